/*
 * Writes twenty out files named run.N.out into a subfolder and runs Out2Sum on that folder from
 * its parent. It checks dis_param.txt for eight fitted values. It also checks that run.sumOUT
 * lists the kept hits, one per row, by falling probability. Each row's P_VALUE must match the
 * gamma tail computed from the fit.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.jet.stat.Gamma;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Out2SumTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void summarisesTheNamedFolderByProbabilityWithTheFittedTail() throws Exception {
        File dir = tmp.getRoot();
        File hits = tmp.newFolder("hits");
        // Eighteen scores lie between 1 and 25, and 0.5 and 30.0 are the two that must stay out of
        // the summary.
        double[] z = {1.6, 2.0, 2.3, 2.6, 2.9, 3.1, 3.4, 3.8, 4.2, 4.7, 5.3, 6.0,
                      6.4, 7.0, 7.6, 8.1, 8.9, 9.5, 0.5, 30.0};
        for (int i = 0; i < z.length; i++)
            TestFiles.write(new File(hits, "run." + (10 + i) + ".out"),
                    "k.peptide.l\tSYN0" + (10 + i) + "\t1000.0(0.1)\t9/20\t-12.5\t" + z[i] + "\n[NULL]\n");

        TestFiles.run(dir, "Out2Sum", "hits");

        Map<String, Double> fit = new HashMap<>();
        for (String line : TestFiles.read(new File(dir, "dis_param.txt")).split("\n"))
            fit.put(line.split("=")[0], Double.parseDouble(line.split("=")[1]));
        assertEquals(8, fit.size());
        String[] rows = TestFiles.read(new File(dir, "run.sumOUT")).split("\n");
        assertTrue(rows[0], rows[0].endsWith("PROB_VALUE\tP_VALUE"));
        // There is a header plus eighteen rows, so only the files scoring 0.5 and 30.0 are
        // missing.
        assertEquals(19, rows.length);
        double lastProb = 1;
        for (int i = 1; i < rows.length; i++) {
            String[] col = rows[i].split("\t");
            assertEquals(9, col.length);
            double zval = Double.parseDouble(col[6]), prob = Double.parseDouble(col[7]);
            assertTrue(zval > 1 && zval < 25);
            // Probabilities must never rise from one row to the next.
            assertTrue(rows[i], prob <= lastProb);
            lastProb = prob;
            // P_VALUE is the upper incomplete gamma Q(alpha, (z - gamma) / beta) above z0 - sigma
            // and 1 below it. For example, gamma 1 and beta 0.5 turn z 3 into Q(alpha, 4).
            double tail = zval > fit.get("z0") - fit.get("sigma")
                    ? Gamma.incompleteGammaComplement(fit.get("alpha"), (zval - fit.get("gamma")) / fit.get("beta"))
                    : 1;
            assertEquals(rows[i], tail, Double.parseDouble(col[8]), 0.0006);
        }
    }
}
