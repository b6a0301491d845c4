/*
 * Scans an equation file once, at construction, for the largest instance index and the largest
 * round among its ZR and ZL terms. The instance count is stored as that index plus one, treating
 * indices as starting at zero. A file without such terms yields an instance count of 1 and a round
 * of 0.
 */
package com.evdaren.deepelimlin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

// to get two parameters: ROUND and insX 
public class PreproFile {
    String path;
    int insX;
    int ROUND;
    public PreproFile(String path) throws Exception{
        this.path=path;
        preprocessing();
    }

    public int getInsX() {
        return insX;
    }

    public int getROUND() {
        return ROUND;
    }
    private void preprocessing() throws FileNotFoundException, Exception {
        int maxRound=0;
        int maxInsX=0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        try {            
            String line="";
            while((line=reader.readLine())!=null){
                if(line.contains("ZR")||line.contains("ZL")){
                    String tmp[]=line.split("[+]");
                    for(int i=0;i<tmp.length;i++){
                        if(tmp[i].contains("ZR")){
                            // A term like ZR3_5_12 gives index 3 (the first field with ZR removed)
                            // and round 5 (the second field). A term that does not parse throws
                            // NumberFormatException, which reaches the caller after the reader is
                            // closed.
                            int index=Integer.parseInt(tmp[i].split("_")[0].replace("ZR", ""));
                            int r=Integer.parseInt(tmp[i].split("_")[1]);
                            if(index>maxInsX)
                                maxInsX=index;
                            if(r>maxRound)
                                maxRound=r;
                        }else if(tmp[i].contains("ZL")){
                            int index=Integer.parseInt(tmp[i].split("_")[0].replace("ZL", ""));
                            if(index>maxInsX)
                                maxInsX=index;
                            int r=Integer.parseInt(tmp[i].split("_")[1]);
                            if(r>maxRound)
                                maxRound=r;
                        }
                    }
                }
            }
            this.insX = maxInsX+1;
            this.ROUND = maxRound;
        } catch (Exception ex) {
            throw ex;
        } finally {
            reader.close();
        }
    }
}
