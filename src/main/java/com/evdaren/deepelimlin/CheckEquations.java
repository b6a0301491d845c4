/*
 * Runs the equation statistics for a series of instance counts. For each count, SubEqFiles writes
 * a copy of the equation file that keeps only lines whose ZR/ZL instance indices are below that
 * count, and SingleFileCheck writes statistics for that copy. Each copy's per-round bit sets are
 * merged into two maps keyed by round and then by instance count, which printFilePrime writes out
 * at the end. Without a third argument, the largest count is PreproFile's largest index plus one.
 */
package com.evdaren.deepelimlin;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CheckEquations {

    /**
     * @param args the command line arguments: equation file path, number of rounds
     *             and optionally the number of instances
     */
    public static void main(String[] args) throws Exception {
        String path=args[0];
        PreproFile preProcessing = new PreproFile(path);
        int ROUND=Integer.parseInt(args[1]);
        int insX=0;
        if(args.length>2){
            insX=Integer.parseInt(args[2]);
        }else{
            insX=preProcessing.getInsX();
        }
        HashMap<Integer,HashMap<Integer,HashSet>> file3=new HashMap<Integer,HashMap<Integer,HashSet>>();
        HashMap<Integer,HashMap<Integer,HashSet>> file4=new HashMap<Integer,HashMap<Integer,HashSet>>();
        List<Integer> insXs=generateList(insX);
        for(int i:insXs){
            // Example: path eqs.txt and i=4 give eqs_ins4.txt; only the text before the first
            // ".txt" is kept.
            String newPath=path.split("[.]txt")[0]+"_ins"+i+".txt";
            SubEqFiles sef=new SubEqFiles(path,ROUND,i);
            sef.rewrite(newPath);
            SingleFileCheck sfc=new SingleFileCheck(newPath,ROUND,i);
            sfc.checkEqsforSingleFile();
            // Both calls mutate and return the same map, so each instance count's bits accumulate
            // under their own insX key.
            file3=sfc.integrete(file3);
            file4=sfc.integreteDetails(file4);
        }
        printFilePrime(file3,path,3);
        printFilePrime(file4,path,4);
    }

    // instance counts below insX: powers of two and three times powers of two, followed by insX itself
    private static List generateList(int insX) {
        List insXs=new ArrayList();
        double i=1;
        double power=1;
        double i2=3;
        int n=1;
        // With insX=10 this yields 1,3,2,6,4,8 and then appends 10; insX=8 gives 1,3,2,6,4,8; an
        // insX of 1 or less gives just [insX]. The list is not sorted and holds no duplicates.
        while (i<insX){
            insXs.add((int)i);
            if(i2<insX){
                insXs.add((int)i2);
                i2=2*i2;
            }
            i=Math.pow(2, power);
            power++;
        }
        insXs.add(insX);
        return insXs;
    }

    private static void printFilePrime(HashMap<Integer, HashMap<Integer, HashSet>> file3,String path,int version) throws FileNotFoundException, UnsupportedEncodingException {
        for(int round:file3.keySet()){
            String filePath="";
            if(version==3)
                filePath=path.split("[.]txt")[0]+"_round"+round+"_insStats.txt";
            else if(version==4)
                filePath=path.split("[.]txt")[0]+"_round"+round+"_insStatsDetail.txt";
            // One file per round; lines follow HashMap order of instance counts, each giving
            // K<count>, the set size and the set.
            PrintWriter writer = new PrintWriter(filePath, "UTF-8");
            for(int insX:file3.get(round).keySet()){
                writer.println("K"+insX+"\t"+file3.get(round).get(insX).size()+"\t"+file3.get(round).get(insX));
            }
            writer.close();
        }
    }
}
