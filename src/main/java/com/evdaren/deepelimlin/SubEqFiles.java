/*
 * Writes a filtered copy of an equation file for one instance count, so SingleFileCheck can
 * compute statistics as if only instances below that count existed.
 */
package com.evdaren.deepelimlin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class SubEqFiles {
    String path;
    int ROUND;
    int insX;

    public SubEqFiles(String path, int ROUND, int insX) {
        this.path=path;
        this.ROUND=ROUND;
        this.insX=insX;
    }

    // copies the file, dropping lines that use an instance index of insX or above
    void rewrite(String newPath) throws FileNotFoundException, Exception{
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        PrintWriter writerNewFile = new PrintWriter(newPath, "UTF-8");
        try {            
            String line="";
            while((line=reader.readLine())!=null){
                boolean writeLine=true;
                // Lines without ZR or ZL, including the empty lines that separate blocks, are
                // always copied, so the block numbering seen by SingleFileCheck is kept.
                if(line.contains("ZR")||line.contains("ZL")){
                    String tmp[]=line.split("[+]");
                    for(int i=0;i<tmp.length;i++){
                        if(tmp[i].contains("ZR")){
                            int index=Integer.parseInt(tmp[i].split("_")[0].replace("ZR", ""));
                            // Example with insX=4: a line containing ZL4_2_7 is dropped, while one
                            // whose terms are all below 4, such as ZL3_2_7, is kept.
                            if(index>=insX)
                                writeLine=false;
                        }else if(tmp[i].contains("ZL")){
                            int index=Integer.parseInt(tmp[i].split("_")[0].replace("ZL", ""));
                            if(index>=insX)
                                writeLine=false;
                        }
                    }
                }
                if(writeLine)
                    writerNewFile.println(line);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            reader.close();
            writerNewFile.close();
        }
    }
    
}
