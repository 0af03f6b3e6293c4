/*
 * Writes two tree out files with IDtree tables and checks SumTree2xls and SumTree2html. Both
 * gather every table row of the out files in the folder and tag each row with its file name. They
 * sort all rows by final probability, highest first. b.tree.out carries its table twice, and both
 * copies appear.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SumTreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File dir;

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        // This precursor block and PreIDtree hit line are shared by both files, and the table rows
        // follow the header.
        String head = "<precursor>\n1000.5\t2\t-120.0\t20.0\n</precursor>\nk.aaa.l\tSYN001\t1000.5(0.0)\t5/10\t-1.0\t9.0\n"
                + "[NULL]\n========================================\nPEPTIDE\tPEP_ID\tMASS_DIFF\tMATCH_IONS\tFINAL_PROB\n";
        TestFiles.write(new File(dir, "a.tree.out"), head + "K.AAA.L\tSYN001\t1000.50(0.01)\t5/10\t0.8\n"
                + "R.BBB.G\tSYN002\t900.40(0.02)\t4/8\t0.95\n");
        // IDtree run twice on b.tree.out appends its table twice
        String table = head.substring(head.indexOf("====")) + "K.CCC.D\tSYN003\t800.30(0.00)\t3/6\t0.99\n";
        // b.tree.out gets the hit block once and the table twice.
        TestFiles.write(new File(dir, "b.tree.out"), head.substring(0, head.indexOf("====")) + table + table);
    }

    @Test
    public void xlsListsRowsOfAllOutFilesHighestProbabilityFirst() throws Exception {
        TestFiles.run(dir, "SumTree2xls");

        // The order is 0.99, 0.99, 0.95 and 0.8, and each line is the file name, a tab and the row
        // text unchanged.
        assertEquals("b.tree.out\tK.CCC.D\tSYN003\t800.30(0.00)\t3/6\t0.99\n"
                + "b.tree.out\tK.CCC.D\tSYN003\t800.30(0.00)\t3/6\t0.99\n"
                + "a.tree.out\tR.BBB.G\tSYN002\t900.40(0.02)\t4/8\t0.95\n"
                + "a.tree.out\tK.AAA.L\tSYN001\t1000.50(0.01)\t5/10\t0.8\n",
                TestFiles.read(new File(dir, "sumTreeOUT.xls")));
    }

    @Test
    public void htmlListsRowsOfAllOutFilesHighestProbabilityFirst() throws Exception {
        TestFiles.run(dir, "SumTree2html");

        String html = TestFiles.read(new File(dir, "sumTreeOUT.html"));
        // Each row's first cell links to its out file, and comparing the offsets checks the order.
        int ccc = html.indexOf("<A href=b.tree.out>b.tree.out</A></TD>\n<TD nowrap>K.CCC.D</TD>");
        int bbb = html.indexOf("<A href=a.tree.out>a.tree.out</A></TD>\n<TD nowrap>R.BBB.G</TD>");
        int aaa = html.indexOf("<A href=a.tree.out>a.tree.out</A></TD>\n<TD nowrap>K.AAA.L</TD>");
        assertTrue(html, 0 < ccc && ccc < bbb && bbb < aaa);
        // Three pieces after splitting mean that K.CCC.D appears exactly twice.
        assertEquals(html, 3, html.split("K.CCC.D").length);
        // The page must close its table, body and html tags at the end.
        assertTrue(html, html.endsWith("</table>\n</body>\n</html>\n"));
    }
}
