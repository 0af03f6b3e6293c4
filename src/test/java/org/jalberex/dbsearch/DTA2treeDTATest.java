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

        TestFiles.run(dir, "DTA2treeDTA");

        String dta = TestFiles.read(new File(dir, "s01.dta"));
        String[] head = dta.substring(0, dta.indexOf('\n')).split(" ");
        assertEquals("<precursor>\n" + head[0] + "\t1.0\t" + head[1] + "\n</precursor>\n"
                + dta.substring(dta.indexOf('\n') + 1),
                TestFiles.read(new File(dir, "TreeDir/s01.tree.dta")));
    }
}
