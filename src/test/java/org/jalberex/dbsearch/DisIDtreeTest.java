/*
 * Writes fourteen tree out files whose top hits carry the given z-scores, runs DisIDtree in the
 * folder and checks dis_param.txt. It must hold eight name=value lines, in a fixed order and all
 * finite. Their counts must cover the scores above 1, and z0 must sit among the true hits.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DisIDtreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fitsTopZScoresOfTrueAndFalseHits() throws Exception {
        File dir = tmp.getRoot();
        // There are five high scores, eight low ones and 0.6, which is the only score below 1.
        double[] top = {9.2, 10.1, 11.4, 12.0, 13.3, 1.8, 2.1, 2.4, 2.7, 3.0, 3.3, 3.7, 4.1, 0.6};
        for (int i = 0; i < top.length; i++)
            TestFiles.write(new File(dir, "s" + i + ".tree.out"), "<precursor>\n1000.5\t2\t-120.0\t20.0\n"
                    + "</precursor>\nk.peptide.l\tSYN001\t1000.5(0.0)\t9/20\t-10.0\t" + top[i] + "\n[NULL]\n"
                    + "r.another.g\tSYN002\t1000.4(-0.1)\t2/20\t-110.0\t0.5\n[NULL]\n");

        TestFiles.run(dir, "DisIDtree");

        String[] names = {"alpha", "beta", "Nn", "gamma", "gammaln", "Np", "z0", "sigma"};
        String[] lines = TestFiles.read(new File(dir, "dis_param.txt")).split("\n");
        assertEquals(names.length, lines.length);
        double[] fit = new double[names.length];
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], lines[i].split("=")[0]);
            fit[i] = Double.parseDouble(lines[i].split("=")[1]);
            assertTrue(lines[i], Double.isFinite(fit[i]));
        }
        // Nn and Np together count the 13 top scores above 1, so 0.6 and the second hits are left
        // out.
        assertEquals("the 13 z-scores above 1", 13, fit[2] + fit[5], 1e-6);
        // z0 must lie above 9 and below 13.3, the highest true score.
        assertTrue(lines[6], fit[6] > 9 && fit[6] < 13.3);
    }
}
