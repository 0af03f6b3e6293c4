/*
 * Runs PreIDtree and then IDtree, each in its own JVM, on tree spectra built from example
 * peptides. It checks the table IDtree appends to the out file after a line of equals signs. setUp
 * copies the search settings and the protein database and writes a fixed dis_param.txt, so the
 * probabilities do not depend on a fit. Each spectrum plants one or two peptides' b and y
 * fragments under their precursor lines, and one test adds two noise peaks.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IDtreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File dir;

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        TestFiles.copyExample(dir, "search_param.txt", "proteins.fasta");
        // These are fixed distribution parameters in the eight-line format that DisIDtree writes.
        TestFiles.write(new File(dir, "dis_param.txt"), "alpha=4.6\nbeta=0.559\nNn=20\ngamma=1.0\n"
                + "gammaln=2.594\nNp=10\nz0=10.0\nsigma=3.0\n");
    }

    String[] search(String spectrum) throws Exception {
        // The default spectrum is x.tree in the test folder, with no extra JVM options.
        return search("x.tree", spectrum, "");
    }

    /**
     * PreIDtree then IDtree on the tree spectrum path.dta, in JVMs given these options; returns the
     * rows IDtree appends.
     */
    String[] search(String path, String spectrum, String javaOptions) throws Exception {
        TestFiles.write(new File(dir, path + ".dta"), spectrum);
        // PreIDtree turns path.dta into path.out, and IDtree then reads path.out and appends its
        // table to it.
        for (String[] run : new String[][] {{"PreIDtree", path + ".dta"}, {"IDtree", path + ".out"}}) {
            ProcessBuilder program = TestFiles.program(dir, run[0], run[1]);
            // JAVA_TOOL_OPTIONS passes options such as a locale to each JVM without changing its
            // command line.
            program.environment().put("JAVA_TOOL_OPTIONS", javaOptions);
            // output reads all of the process's output and waits for it, so IDtree starts only
            // after PreIDtree has ended.
            TestFiles.output(program.start());
        }
        String out = TestFiles.read(new File(dir, path + ".out"));
        // The rows run from the separator on: section[0] is the separator, section[1] the header,
        // and each later entry is one peptide.
        String[] section = out.substring(out.indexOf("========")).split("\n");
        assertEquals("PEPTIDE\tPEP_ID\tMASS_DIFF\tMATCH_IONS\tFINAL_PROB", section[1]);
        return section;
    }

    @Test
    public void appendsPlantedPeptideWithItsProbabilityAndLeavesFalseHitOut() throws Exception {
        String pep = "GQQIQIGIFTLR";   // of SYN001
        String[] rows = search(TestFiles.treeSpectrum(new String[] {pep}, new int[] {2},
                TestFiles.fragments(pep, 1) + "333.3 20.0\n777.7 20.0\n"));

        // The table holds the separator, the header and only the planted peptide.
        assertEquals(3, rows.length);
        assertTrue(rows[2], rows[2].startsWith("R.GQQIQIGIFTLR.L\tSYN001\t"));
        assertTrue(rows[2], rows[2].endsWith("\t1.00"));
        String out = TestFiles.read(new File(dir, "x.tree.out"));
        // Index 5 is the second hit, after the three precursor lines, the top hit and its
        // matched-ion line. So the search did list a competitor that the table leaves out.
        assertTrue("a false hit is in the search", out.split("\n")[5].matches(".*\tSYN\\d+\t.*"));
    }

    @Test
    public void searchesASpectrumInAFolderWhoseNameHoldsDtaAndOut() throws Exception {
        // The folder name holds both "dta" and "out" ahead of the file's own suffix.
        new File(dir, "dta_out").mkdir();
        String pep = "GQQIQIGIFTLR";   // of SYN001
        String[] rows = search("dta_out/x.tree", TestFiles.treeSpectrum(new String[] {pep}, new int[] {2},
                TestFiles.fragments(pep, 1)), "");

        assertTrue(rows[2], rows[2].startsWith("R.GQQIQIGIFTLR.L\tSYN001\t"));
    }

    @Test
    public void rescoresSiblingsWithThePrecursorsCharge() throws Exception {
        assertSiblingsRescored("");
    }

    @Test
    public void readsBackItsNumbersUnderADecimalCommaLocale() throws Exception {
        // Under a German locale decimals print with a comma, and the run must still read back its
        // own numbers.
        assertSiblingsRescored("-Duser.language=de -Duser.country=DE");
    }

    void assertSiblingsRescored(String javaOptions) throws Exception {
        // One doubly and one triply charged peptide share the spectrum, and their fragments are
        // planted singly and doubly charged.
        String doubly = "EAQLSIPLEK", triply = "LFDQNIPVDGLIPVK";   // of SYN017 and SYN022
        String[] rows = search("x.tree", TestFiles.treeSpectrum(new String[] {doubly, triply}, new int[] {2, 3},
                TestFiles.fragments(doubly, 1) + TestFiles.fragments(triply, 2)), javaOptions);

        // The table holds the separator, the header and one row for each peptide.
        assertEquals(4, rows.length);
        for (int i = 2; i < 4; i++) {
            assertTrue(rows[i], rows[i].contains(".EAQLSIPLEK.") || rows[i].contains(".LFDQNIPVDGLIPVK."));
            // The probability is the text after the last tab; the tab is kept but parseDouble
            // trims it as whitespace.
            assertTrue(rows[i], Double.parseDouble(rows[i].substring(rows[i].lastIndexOf('\t'))) > 0.9);
        }
    }
}
