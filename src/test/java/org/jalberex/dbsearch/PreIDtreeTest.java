/*
 * Plants VGTPDEIDGK's singly charged b and y fragments plus two noise peaks in a doubly charged
 * tree spectrum and runs PreIDtree. It then checks x.tree.out: first the precursor block, then the
 * top hit with its protein, its match count and its matched ion masses.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreIDtreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesPlantedPeptideFirstWithItsProteinAndMatchedIons() throws Exception {
        File dir = tmp.getRoot();
        TestFiles.copyExample(dir, "search_param.txt", "proteins.fasta");
        String pep = "VGTPDEIDGK";   // of SYN008
        String peaks = TestFiles.fragments(pep, 1) + "250.3 20.0\n612.7 15.0\n";
        TestFiles.write(new File(dir, "x.tree.dta"),
                TestFiles.treeSpectrum(new String[] {pep}, new int[] {2}, peaks));

        TestFiles.run(dir, "PreIDtree", "x.tree.dta");

        String[] lines = TestFiles.read(new File(dir, "x.tree.out")).split("\n");
        assertEquals("<precursor>", lines[0]);
        // The precursor line starts with the planted MH+ and the charge.
        assertTrue(lines[1], lines[1].startsWith(TestFiles.mh(pep) + "\t2\t"));
        String[] top = lines[3].split("\t");
        assertEquals("r.vgtpdeidgk.a", top[0]);
        assertEquals("SYN008", top[1]);
        // A ten-residue peptide plants nine b and nine y ions, and all 18 match while the noise
        // peaks do not.
        assertEquals("18/20", top[3]);
        // The matched-ion line is a bracketed, comma-separated list with one mass per match.
        assertEquals(18, lines[4].split(",").length);
        assertTrue(lines[4], lines[4].startsWith("[100.07"));
    }
}
