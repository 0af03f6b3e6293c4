/*
 * Runs DTA2treeDTA on a folder of two plain spectra and checks each tree file under TreeDir. The
 * header's two numbers become a precursor block with 1.0 between them, and the peak lines follow
 * unchanged.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DTA2treeDTATest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesPrecursorBlockThenThePeaks() throws Exception {
        File dir = tmp.getRoot();
        TestFiles.copyExample(dir, "s01.dta");
        // "dta" earlier in a name stays in its tree name
        TestFiles.write(new File(dir, "dta02.dta"), TestFiles.read(new File("example", "s02.dta")));

        TestFiles.run(dir, "DTA2treeDTA");

        for (String name : new String[] {"s01", "dta02"}) {
            String dta = TestFiles.read(new File(dir, name + ".dta"));
            // head[0] and head[1] are the two numbers of the first line, split on a single space.
            String[] head = dta.substring(0, dta.indexOf('\n')).split(" ");
            // For s01 the expected file is "<precursor>", then head[0], a tab, 1.0, a tab and
            // head[1], then "</precursor>" and the rest of s01.dta.
            assertEquals("<precursor>\n" + head[0] + "\t1.0\t" + head[1] + "\n</precursor>\n"
                    + dta.substring(dta.indexOf('\n') + 1),
                    TestFiles.read(new File(dir, "TreeDir/" + name + ".tree.dta")));
        }
    }
}
