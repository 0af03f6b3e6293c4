/*
 * Checks the cut rules of enzymes 1 and 8 through test, which takes the residue before and the
 * residue after a site in either case. Each test calls getCleaveString before test.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CleaveTest {

    @Test
    public void trypsinCutsAfterKOrRButNotBeforeP() {
        Cleave trypsin = new Cleave(1);
        trypsin.getCleaveString();
        assertTrue(trypsin.test('k', 'a'));
        assertTrue(trypsin.test('R', 'G'));
        // A proline after K blocks the trypsin cut.
        assertFalse(trypsin.test('k', 'p'));
        assertFalse(trypsin.test('a', 'k'));
    }

    @Test
    public void aspNCutsBeforeD() {
        Cleave aspN = new Cleave(8);
        aspN.getCleaveString();
        assertTrue(aspN.test('a', 'd'));
        assertFalse(aspN.test('d', 'a'));
    }
}
