/*
 * Tests CheckEquations end to end by writing the fixed equation text EQS into a fresh temporary
 * folder, calling CheckEquations.main with that file's path first and any extra arguments after
 * it, then reading back text files it writes next to the input. Each test makes its own run and
 * compares whole files, so expected strings must match tabs, spacing and line order exactly.
 */
package com.evdaren.deepelimlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs CheckEquations.main on an equation file in a temporary folder and reads the files it writes.
 */
public class CheckEquationsTest {
    // three blocks, instances 0 to 2; the copy for one instance ends with an empty line
    static final String EQS="k_3+ZR0_5_2+1\nZR0_2_4+ZL1_3_5+k_7\nheader line\nk_1+k_2+ek_5\n\n"
            +"ZR0_6_1+ZR0_7_2+ZR0_9_3\nZR0_9_3+ZR0_7_2+ZR0_6_1\n\nZR2_8_28+ZL2_8_6+ZR1_7_3\n";

    /**
     * JUnit creates and deletes this folder around each test, so output files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder=new TemporaryFolder();

    /**
     * The equation file is rewritten on every call, and the caller's arguments are shifted one
     * place right so the path stays at index 0.
     */
    private void run(String... args) throws Exception {
        File eqs=new File(folder.getRoot(),"eqs.txt");
        Files.write(eqs.toPath(),EQS.getBytes(StandardCharsets.UTF_8));
        String[] all=new String[args.length+1];
        all[0]=eqs.getPath();
        System.arraycopy(args,0,all,1,args.length);
        CheckEquations.main(all);
    }

    /**
     * readAllLines drops the final line terminator, so a file ending in an empty line yields one
     * trailing empty element and the joined text ends with a single newline.
     */
    private String read(String name) throws Exception {
        return String.join("\n",Files.readAllLines(new File(folder.getRoot(),name).toPath()));
    }

    @Test
    public void roundSummariesListEachInstanceCount() throws Exception {
        run("10","3");
        assertEquals("K1\t1\t[2]\nK2\t1\t[2]\nK3\t2\t[2, 3]",read("eqs_round7_insStats.txt"));
        assertEquals("K1\t1\t[i000_002]\nK2\t1\t[i000_002]\nK3\t2\t[i001_003, i000_002]",
                read("eqs_round7_insStatsDetail.txt"));
        assertEquals("K3\t2\t[6, 28]",read("eqs_round8_insStats.txt"));
    }

    @Test
    public void instanceCountReadFromFile() throws Exception {
        // With no second argument the instance count comes from the equation file, so the summary
        // matches the three-argument run and no eqs_ins4.txt is written.
        run("10");
        assertEquals("K1\t1\t[2]\nK2\t1\t[2]\nK3\t2\t[2, 3]",read("eqs_round7_insStats.txt"));
        assertFalse(new File(folder.getRoot(),"eqs_ins4.txt").exists());
    }

    @Test
    public void filteredCopiesDropLinesOfHigherInstances() throws Exception {
        run("10","3");
        assertEquals("k_3+ZR0_5_2+1\nheader line\nk_1+k_2+ek_5\n\nZR0_6_1+ZR0_7_2+ZR0_9_3\nZR0_9_3+ZR0_7_2+ZR0_6_1\n",
                read("eqs_ins1.txt"));
        // The appended newline makes up for the terminator readAllLines drops; the instance-2 copy
        // drops only the last line, which holds an index-2 term.
        assertEquals(EQS.replace("ZR2_8_28+ZL2_8_6+ZR1_7_3\n",""),read("eqs_ins2.txt")+"\n");
    }

    // the last block is listed, and equations of the same terms in any order count under one min-max
    @Test
    public void blockStatistics() throws Exception {
        run("10","3");
        // Block r1 reports singleSize=2/2 because its two equations hold the same terms in
        // different orders.
        String r1="\tr1\n1\t9-6\tsingleSize=2/2\tR_006_001 \t\n";
        String r2="\tr2\n2\t8-7\tsingleSize=1/1\tR_007_003 \t";
        assertEquals("\tr0\n0\t1\t-\n1\t5-5\tsingleSize=1/1\tR_005_002 \t\n2\t2-3\tsingleSize=1/1\tR_003_005 \t\n"
                +r1+r2,read("eqs_ins3_stats_Simple.txt"));
        assertEquals(Arrays.asList("\tr0","0\t1\t-","1\t5-5\tsingleSize=1/1\tR_005_002 \t",
                "\t\tk_{3}+       ZR0_5_2+       1","2\t2-3\tsingleSize=1/1\tR_003_005 \t",
                "\t\tk_{7}+       ZL1_3_5+       ZR0_2_4","\tr1","1\t9-6\tsingleSize=2/2\tR_006_001 \t",
                "\t\tZR0_6_1+       ZR0_7_2+       ZR0_9_3","\t\tZR0_6_1+       ZR0_7_2+       ZR0_9_3",
                "\tr2","2\t8-7\tsingleSize=1/1\tR_007_003 \t","\t\tZR1_7_3+       ZR2_8_28+ZL2_8_6"),
                Arrays.asList(read("eqs_ins3_stats_Complete.txt").split("\n")));
    }

    @Test
    public void roundBits() throws Exception {
        run("10","3");
        // Each term's middle number gives its R key and the detail entry pairs instance and last
        // number: ZL1_3_5 becomes R3 with i001_005, and ZR0_2_4 becomes R2 with i000_004.
        assertEquals("R2\t1\t[4]\nR3\t1\t[5]\nR5\t1\t[2]\nR6\t1\t[1]\nR7\t2\t[2, 3]\nR8\t2\t[6, 28]\nR9\t1\t[3]",
                read("eqs_ins3_stats_RoundBits.txt"));
        assertEquals("R2\t1\t[i000_004]\nR3\t1\t[i001_005]\nR5\t1\t[i000_002]\nR6\t1\t[i000_001]\n"
                +"R7\t2\t[i001_003, i000_002]\nR8\t2\t[i002_028, i002_006]\nR9\t1\t[i000_003]",
                read("eqs_ins3_stats_RoundBitsDetail.txt"));
    }

    // eqs_ins1.txt ends with an empty line: it closes block r1 and adds no empty block
    @Test
    public void trailingEmptyLineClosesLastBlock() throws Exception {
        run("10","1");
        assertEquals("\tr0\n0\t1\t-\n1\t5-5\tsingleSize=1/1\tR_005_002 \t\n\tr1\n1\t9-6\tsingleSize=2/2\tR_006_001 \t",
                read("eqs_ins1_stats_Simple.txt"));
    }
}
