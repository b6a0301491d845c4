/*
 * Computes statistics for one equation file whose blocks are separated by empty lines.
 * checkEqsforSingleFile reads each line's Z terms as instance, round and bit. It counts equations
 * per block by number of distinct instances j, by begin/middle/end part and by min-max round
 * range, and it collects the bits seen per round over the whole file. It then writes four _stats_
 * files next to the input. Per-block counters live in fields that are snapshotted into the ForR
 * maps at every block end. integrete and integreteDetails read bitMap and bitMapDetail, so they
 * are only meaningful after checkEqsforSingleFile.
 */
package com.evdaren.deepelimlin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SingleFileCheck {
    String path;
    int ROUND;
    int insX;
    /**
     * Every equation with at least one Z term, in file order.
     */
    List eqList=new ArrayList();

    public SingleFileCheck(String path, int ROUND, int insX) {
        this.path=path;
        this.ROUND=ROUND;
        this.insX=insX;
    }

    /**
     * Reads the equations of the file block by block (blocks are separated by empty lines)
     * and writes statistics per block, per round and per bit.
     */
    public void checkEqsforSingleFile() throws FileNotFoundException, Exception{
        // After k empty lines r is k-1, so the block being read has index r+1, which is why eqKey
        // uses r+1.
        int r=-1;
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        try {            
            String line="";
            while((line=reader.readLine())!=null){
                line=line.trim();
                // Reset per line; min staying at 99999 means no Z term has been seen on the line.
                int max=0;
                int min=99999;
                // An empty line closes a block: the counts gathered so far are stored under the
                // new r, then reset. The lines after the last empty line are stored after the loop.
                if (line.length()<1){
                  // A leading empty line, or consecutive empty lines, store empty maps as blocks
                  // of their own.
                  r++;
                        jCountForR.put(r, jCount);
                        partCountForR.put(r, partCount);
                        maxMinMapForR.put(r, maxMinMap);
                        maxMinMap=new HashMap<Integer,HashMap>();
                        jCount=new HashMap<Integer,Integer>();
                        partCount=new HashMap<String,Integer>();
                   }
                String bitString="";
                String bitDetail="";
                String partInfo="";
                String eqKey="r"+(r+1);
                String[] tmp=line.split("[+]");
                // Lines with fewer than three '+'-separated terms are not counted anywhere.
                if(tmp.length>2){                    
                    int jcount=0;
                    int pcount=0;
                    // has equations and with k
                    boolean hasK=false;
                    boolean endPart=false;
                    boolean beginPart=false;
                    boolean middlePart=false;
                    HashSet<String> hasJ=new HashSet<String>();
                    int j=0;
                    Equations eq=new Equations(line);
                    for(int i=0;i<tmp.length;i++){
                        // A term starting with Z is read as <two chars><instance>_<round>_<bit>:
                        // for example, ZR3_5_12 gives instance 3, round 5 and bit 12.
                        if(!tmp[i].startsWith("ek")){
                            if(tmp[i].startsWith("k_")){
                                hasK=true;
                            }else if(tmp[i].startsWith("Z")){
                               String index=tmp[i].split("_")[0].substring(2);
                               hasJ.add(index);
                               int round=Integer.parseInt(tmp[i].split("_")[1]);
                               int bit=Integer.parseInt(tmp[i].split("_")[2]);
                               int instance=Integer.parseInt(tmp[i].split("_")[0].substring(2));
                               bitString+=round+"_"+bit+",";
                               // Instance and bit are padded to three digits, e.g. 5_i003_012.
                               bitDetail+=round+"_i"+fill0(instance)+"_"+fill0(bit)+",";
                               // With ROUND=10, ROUND/3 is 3 and ROUND/3*2 is 6, so rounds 0 to 3
                               // are begin, 4 to 6 middle and 7 up end. One line can set several
                               // flags.
                               if(round<=ROUND/3)
                                   beginPart=true;
                               else if(round>ROUND/3*2)
                                   endPart=true;
                               else
                                   middlePart=true;
                               if(round<=min){
                                   min=round;
                               }
                               if(round>=max){
                                   max=round;
                               }
                            }
                        }
                    }
                    // Once min reaches ROUND/2, the two values are swapped, so max ends below min.
                    // Example with ROUND=10: rounds 7 and 8 give min=8, max=7.
                    if(min!=99999&&min>=ROUND/2){
                        int tmpV=max;
                        max=min;
                        min=tmpV;
                    }
                    // A line without Z terms gets the empty label and is still counted.
                    partInfo=getPart(beginPart,middlePart,endPart);
                    if(partCount.containsKey(partInfo)){
                            pcount=partCount.get(partInfo);
                            pcount+=1;
                            partCount.put(partInfo, pcount);
                    }else{
                        partCount.put(partInfo,1);
                    }
                    
                    // j counts distinct instance indices, so two terms of instance 3 count once.
                    // Lines with j=0 are counted in jCount under 0 but feed no other statistic.
                    j=hasJ.size();
                    eqKey=eqKey+"j"+j;
                    if(jCount.containsKey(j)){
                        jcount = jCount.get(j);
                        jcount++;
                    }
                    else{
                        jcount=1;
                    }
                    jCount.put(j, jcount);
                    // bit statistics
                    // example: bitString=8_28,8_6,8_10,8_30,8_18,8_22,8_25,8_3,8_13,8_5,8_17,8_9,8_21,8_29,8_1
                    if(j>=1){
                        // bitMap and bitMapDetail are never reset at block ends, so they gather
                        // bits over the whole file.
                        String[] tmpBit=bitString.split(",");
                        for(int i=0;i<tmpBit.length;i++){
                            int round=Integer.parseInt(tmpBit[i].split("_")[0]);
                            int bit=Integer.parseInt(tmpBit[i].split("_")[1]);
                            if(bitMap.containsKey(round)){
                                HashSet tmpSet=bitMap.get(round);
                                tmpSet.add(bit);
                                bitMap.put(round, tmpSet);
                            }else{
                                HashSet tmpSet=new HashSet();
                                tmpSet.add(bit);
                                bitMap.put(round, tmpSet);
                            }
                        }
                        String[] tmpBitDetail=bitDetail.split(",");
                        for(int i=0;i<tmpBitDetail.length;i++){
                            // Example: 8_i003_012 splits into round 8 and the detail i003_012.
                            int round=Integer.parseInt(tmpBitDetail[i].split("_")[0]);
                            // ins_bit
                            String detail=tmpBitDetail[i].split("_")[1]+"_"+tmpBitDetail[i].split("_")[2];
                            if(bitMapDetail.containsKey(round)){
                                HashSet tmpSet=bitMapDetail.get(round);
                                tmpSet.add(detail);
                                bitMapDetail.put(round, tmpSet);
                            }else{
                                HashSet tmpSet=new HashSet();
                                tmpSet.add(detail);
                                bitMapDetail.put(round, tmpSet);
                            }
                        }
                    }
                    if(min!=99999){
                        String maxMin=min+"-"+max;
                        // The key is plain concatenation: block 0, j=2 and rounds 3 to 5 give
                        // r0j23-5. The same string is rebuilt when writing.
                        eqKey=eqKey+maxMin;
                        if(maxMinMap.containsKey(j)){
                            HashMap tmpMap=maxMinMap.get(j);
                            if(tmpMap.containsKey(maxMin)){
                                int countMaxMin=(Integer)tmpMap.get(maxMin);
                                countMaxMin+=1;
                                tmpMap.put(maxMin, countMaxMin);
                            }else{
                                tmpMap.put(maxMin, 1);
                            }
                            maxMinMap.put(j, tmpMap);
                        }else{
                        HashMap tmpMap=new HashMap();             
                        tmpMap.put(maxMin, 1);
                        maxMinMap.put(j, tmpMap);
                        }
                    }

                    
                    // setMax has to precede setBits, which keeps only the bits at the round held
                    // in max.
                    if(j>0){
                        eq.setHasK(hasK);
                        eq.setMax(max);
                        eq.setMin(min);
                        eq.setJ(j);
                        eq.setR(r);
                        eq.setRounds(line);
                        eq.setBits(bitString);
                        eq.setROUNDS(ROUND);
                        
                        if(eqMap.containsKey(eqKey)){
                                List l=eqMap.get(eqKey);
                                l.add(eq);
                                eqMap.put(eqKey,l);
                    }else{
                        List l=new ArrayList();
                        l.add(eq);
                        eqMap.put(eqKey,l);
                    }
                        eqList.add(eq);
                    }
                }
            }
            // the lines after the last empty line, when any of them was counted
            if(!jCount.isEmpty()){
                r++;
                jCountForR.put(r, jCount);
                partCountForR.put(r, partCount);
                maxMinMapForR.put(r, maxMinMap);
            }
            PrintWriter writerSimple = new PrintWriter(path.split("[.]txt")[0]+"_stats_Simple.txt", "UTF-8");
            PrintWriter writerComplete = new PrintWriter(path.split("[.]txt")[0]+"_stats_Complete.txt", "UTF-8");
            PrintWriter writerRoundBits = new PrintWriter(path.split("[.]txt")[0]+"_stats_RoundBits.txt", "UTF-8");
            PrintWriter writerRoundBitsDetail = new PrintWriter(path.split("[.]txt")[0]+"_stats_RoundBitsDetail.txt", "UTF-8");
            // Every block from 0 to r has a snapshot, since each increment of r stores one. With
            // r=-1 nothing is written here, but the files are still created.
            for(int i = 0;i<=r;i++){
                writerSimple.println("\tr"+i);
                writerComplete.println("\tr"+i);
                HashMap<Integer,Integer> tmpJCount=jCountForR.get(i);
                HashMap<Integer,HashMap> tmpMaxMin=maxMinMapForR.get(i);
                // Lines with no Z term have j=0 and no min-max entry, so they reach the else
                // branch and print their count with a dash. The other j values print one line per
                // min-max range, and the complete file also lists each equation in rewritten form.
                for(int key:tmpJCount.keySet()){
                   int tmpv=tmpJCount.get(key);
                   String maxMin="-";
                   if(tmpMaxMin.containsKey(key)){
                       for(Object maxminKey:tmpMaxMin.get(key).keySet()){
                           String eqk="r"+i+"j"+key+maxminKey;
                            if(eqMap.containsKey(eqk)){
                                    List tmpList=eqMap.get(eqk);
                                    String res=getRes(tmpList,tmpv);
                                    writerSimple.println(key+"\t"+maxminKey+"\t"+res);
                                    writerComplete.println(key+"\t"+maxminKey+"\t"+res);
                                    for(Object eq:tmpList){
                                        Equations eqTmp=(Equations) eq;
                                        writerComplete.println("\t\t"+eqTmp.rewrite()); 
                                    }
                            }                         
                       }
                   }
                   else{
                       writerSimple.println(key+"\t"+tmpv+"\t"+maxMin);
                       writerComplete.println(key+"\t"+tmpv+"\t"+maxMin);
                   }
                }
            }

            // Lines follow HashMap order of rounds, each giving R<round>, the number of distinct
            // entries and the set.
            for(int round:bitMap.keySet()){
                writerRoundBits.println("R"+round+"\t"+bitMap.get(round).size()+"\t"+bitMap.get(round).toString());
            }
            
            for(int round:bitMapDetail.keySet()){
                writerRoundBitsDetail.println("R"+round+"\t"+bitMapDetail.get(round).size()+"\t"+bitMapDetail.get(round).toString());
            }
            writerSimple.close();
            writerComplete.close();
            writerRoundBits.close();
            writerRoundBitsDetail.close();
        } catch (Exception ex) {
            throw ex;
        } finally {
            reader.close();
        }
    }

    /**
     * Labels are joined in fixed order: begin and end give /begin/end, and no flag gives an empty
     * string.
     */
    private String getPart(boolean beginPart, boolean middlePart, boolean endPart) {
        String part="";
        if(beginPart)
            part+="/begin";
        if(middlePart)
            part+="/middle";
        if(endPart)
            part+="/end";
        return part;
    }

    /**
     * Splits the equations of one j and min-max group by whether more than one distinct bit occurs
     * at their max round, and lists the padded R_<max>_<bit> entries of each side. totalEq is the
     * count of all equations with that j in the block, so singleSize=2/5 means two of five. An
     * empty side adds nothing, but the tab between the two parts is always written.
     */
    private String getRes(List tmpList,int totalEq) {
        String res="";
        int singleSize=0;
        int multSize=0;
        HashSet bitsMul=new HashSet();
        HashSet bitsSingle=new HashSet();
        String bitSingle="";
        String bitMult="";
        for(Object eq:tmpList){
            Equations eqTmp=(Equations) eq;
            if(eqTmp.getSize()>1){
                multSize++;
                for(Object i:eqTmp.getBitSet()){
                    bitsMul.add("R_"+fill0(eqTmp.getMax())+"_"+fill0((int)i)+" ");
                }
            }else{
                singleSize++;
                for(Object i:eqTmp.getBitSet()){
                    bitsSingle.add("R_"+fill0(eqTmp.getMax())+"_"+fill0((int)i)+" ");
                }
            }
        }
        if(singleSize>0){
            bitSingle+="singleSize="+singleSize+"/"+totalEq+"\t";
            for(Object s:bitsSingle){
                bitSingle+=s;
            }
        }
        if(multSize>0){
            bitMult+="multSize="+multSize+"/"+totalEq+"\t";
            for(Object s:bitsMul){
                bitMult+=s;
            }
        }
        res+=bitSingle+"\t"+bitMult;
        return res;
    }

    /**
     * Left-pads to at least three characters: 7 gives 007, while 1234 is unchanged.
     */
    private String fill0(int max) {
        String tmp=max+"";
        while(tmp.length()<3){
            tmp="0"+tmp;
        }
        return tmp;
    }

    
    /**
     * Per-block counters, replaced by new maps at each block end: j to count, and part label to
     * count.
     */
    HashMap<Integer,Integer> jCount=new HashMap<Integer,Integer>();
    HashMap<String,Integer> partCount=new HashMap<String,Integer>();
    /**
     * <p>key: r
     * <p>value: map of j to count
     */
    HashMap<Integer,HashMap> jCountForR=new HashMap<Integer,HashMap>();
    /**
     * Block index to that block's partCount map.
     */
    HashMap<Integer,HashMap> partCountForR=new HashMap<Integer,HashMap>();
    /**
     * <p>key:j
     * <p>value:maxminmap-->
     * <p>key:max-min
     * <p>value:count
     */
    HashMap<Integer,HashMap> maxMinMap=new HashMap<Integer,HashMap>();
    /**
     * Block index to that block's maxMinMap.
     */
    HashMap<Integer,HashMap> maxMinMapForR=new HashMap<Integer,HashMap>();
    // round to bits
    HashMap<Integer,HashSet> bitMap=new HashMap<Integer,HashSet>();
    // round to details (instance_bit)
    HashMap<Integer,HashSet> bitMapDetail=new HashMap<Integer,HashSet>();
    /**
     * Key r<block>j<j><min>-<max>; value is the list of Equations in that group, in file order.
     */
    HashMap<String,List> eqMap=new HashMap<String,List>();
    

    /**
     * Adds this file's bits per round into the set stored for this insX, creating the round map or
     * set when missing. The given map is mutated and returned, and rounds absent from bitMap keep
     * their contents.
     */
    HashMap<Integer, HashMap<Integer, HashSet>> integrete(HashMap<Integer, HashMap<Integer, HashSet>> file3) {
        for(int round:bitMap.keySet()){
            if(file3.containsKey(round)){
                HashMap tmpMap=file3.get(round);
                HashSet realSet=new HashSet();
                if(tmpMap.containsKey(insX ))
                    realSet=file3.get(round).get(insX);
                HashSet<Integer> tmpSet=bitMap.get(round);
                for(int i:tmpSet){
                    realSet.add(i);
                }
                tmpMap.put(insX,realSet);
                file3.put(round, tmpMap);
            }else{
                HashMap tmpMap=new HashMap();
                HashSet realSet=new HashSet();
                HashSet<Integer> tmpSet=bitMap.get(round);
                for(int i:tmpSet){
                    realSet.add(i);
                }
                tmpMap.put(insX,realSet);
                file3.put(round, tmpMap);
            }
        }
        return file3;
    }

    /**
     * Same merge as integrete, using bitMapDetail's instance_bit strings.
     */
    HashMap<Integer, HashMap<Integer, HashSet>> integreteDetails(HashMap<Integer, HashMap<Integer, HashSet>> file4) {
        for(int round:bitMapDetail.keySet()){
            if(file4.containsKey(round)){
                HashMap tmpMap=file4.get(round);
                HashSet realSet=new HashSet();
                if(tmpMap.containsKey(insX ))
                    realSet=file4.get(round).get(insX);
                HashSet<String> tmpSet=bitMapDetail.get(round);
                for(String i:tmpSet){
                    realSet.add(i);
                }
                tmpMap.put(insX,realSet);
                file4.put(round, tmpMap);
            }else{
                HashMap tmpMap=new HashMap();
                HashSet realSet=new HashSet();
                HashSet<String> tmpSet=bitMapDetail.get(round);
                for(String i:tmpSet){
                    realSet.add(i);
                }
                tmpMap.put(insX,realSet);
                file4.put(round, tmpMap);
            }
        }
        return file4;
    }
}
