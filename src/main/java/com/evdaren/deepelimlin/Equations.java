/*
 * Holds one equation line and the metadata SingleFileCheck derives from it: the number of distinct
 * instances, the lowest and highest round of its Z terms (possibly swapped), whether a k_ term
 * occurs, and the distinct bits at the round stored in max. setBits filters by max, so setMax must
 * be called before it. rewrite uses eqs, max and min to build the grouped display line printed in
 * the complete statistics file.
 */
package com.evdaren.deepelimlin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public class Equations {
    String eqs;
    int j;
    int ROUNDS;
    int max;
    int min;
    int size;
    String rounds;
    String bits;
    /**
     * Filled only through setBits with Integer bit numbers whose round equals max.
     */
    HashSet bitSet=new HashSet();
    int r;
    boolean hasK;
    public Equations(String eqs){
        this.eqs=eqs;
    }
    
    /**
     * Equality depends on the equation text alone; the metadata fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Equations other = (Equations) obj;
        if (!Objects.equals(this.eqs, other.eqs)) {
            return false;
        }
        return true;
    }

    public boolean isHasK() {
        return hasK;
    }

    public void setHasK(boolean hasK) {
        this.hasK = hasK;
    }
    
    public int getR(){
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }
    public String getEqs() {
        return eqs;
    }

    public void setEqs(String eqs) {
        this.eqs = eqs;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public String getRounds() {
        return rounds;
    }

    public void setRounds(String rounds) {
        this.rounds = rounds;
    }

    public String getBits() {
        return bits;
    }

    /**
     * The input is the comma-separated round_bit list built in SingleFileCheck. For example,
     * "8_28,8_6,7_3," with max=8 adds 28 and 6 and sets size to 2. Bits are added to the existing
     * set, so repeated calls accumulate.
     */
    public void setBits(String bits) {
        this.bits = bits;
        String[] tmp=bits.split(",");
        for(int i=0;i<tmp.length;i++){
            int roundInfo=Integer.parseInt(tmp[i].split("_")[0]);
            int bitInfo=Integer.parseInt(tmp[i].split("_")[1]);
            if(roundInfo==max)
                bitSet.add(bitInfo);
        }
        size=bitSet.size();
    }
    public int getROUNDS() {
        return ROUNDS;
    }

    public void setROUNDS(int ROUNDS) {
        this.ROUNDS = ROUNDS;
    }
    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public HashSet getBitSet() {
        return bitSet;
    }

    public void setBitSet(HashSet bitSet) {
        this.bitSet = bitSet;
    }

    /**
     * a new display format of equations, grouped by key bits and by round from max to min
     */
    public String rewrite(){
        String newEq="";
        HashSet<String> keybitsSet=new HashSet<String>();
        HashMap<Integer,HashSet<String>> round_partList=new HashMap<Integer,HashSet<String>>();
        String plus1="";
        // A k_<n> term contributes n to the key group, and Z terms are grouped by the field after
        // the first underscore (the round). Any other term only causes a trailing 1 to be
        // appended.
        String[] tmp=eqs.split("[+]");
        for(int i=0;i<tmp.length;i++){
            if(tmp[i].startsWith("k_")){
                keybitsSet.add(tmp[i].split("_")[1]);
            }else if(tmp[i].startsWith("Z")){
                int key=Integer.parseInt(tmp[i].split("_")[1]);
                if(round_partList.containsKey(key)){
                    HashSet tmpSet=round_partList.get(key);
                    tmpSet.add(tmp[i]);
                    round_partList.put(key, tmpSet);
                }else{
                    HashSet tmpSet=new HashSet();
                    tmpSet.add(tmp[i]);
                    round_partList.put(key, tmpSet);
                }
            }else{
                plus1+=tmp[i];
            }
        }
        if(!keybitsSet.isEmpty()){
            newEq+="k_{";
            for(String s:keybitsSet){
                newEq+=s+"+";
            }
            newEq=newEq.substring(0, newEq.length()-1);
            newEq+="}+       ";
        }
        // Rounds are walked from max toward min in whichever direction applies, because max is
        // below min when SingleFileCheck swapped them.
        if(this.max>=this.min){
            for(int i=this.max;i>=this.min;i--){
                if(round_partList.containsKey(i)){
                    for(String s:round_partList.get(i)){
                        newEq+=s+"+";
                    }
                    newEq+="       ";
                }
            }
        }else{
            for(int i=this.max;i<=this.min;i++){
                if(round_partList.containsKey(i)){
                    for(String s:round_partList.get(i)){
                        newEq+=s+"+";
                    }
                    newEq+="       ";
                }
            }
        }
        // Every group ends with '+' and seven spaces, so dropping 8 characters trims the last
        // separator. Example: k_5+ZR0_3_7+ZL1_2_4 with max=3, min=2 gives k_{5}+, seven spaces,
        // ZR0_3_7+, seven spaces, ZL1_2_4. The trim relies on at least one group having been
        // written.
        if(plus1.length()>0)
            newEq+="1";
        else
            newEq=newEq.substring(0,newEq.length()-8);
        return newEq;
    }
}
