/*
 * Fills a Spectrum peak by peak through fillSpec. It checks how truncatePeakList thins the list
 * and how immonium masses are routed.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpectrumTest {

    @Test
    public void truncatePeakListKeepsTheHundredStrongestPeaksOfEachRegion() {
        Spectrum spec = new Spectrum("unused.dta");
        // masses 200..649, intensity rising with mass; the regions split at 349 and 498
        for (int i = 0; i < 450; i++)
            spec.fillSpec(200 + i, 1 + i);

        spec.truncatePeakList();

        // Intensity rises with mass, so each region keeps its 100 highest masses: 249 to 348, 398
        // to 497 and 550 to 649.
        assertEquals(300, spec.peakList.size());
        int k = 0;
        for (int[] kept : new int[][] {{249, 348}, {398, 497}, {550, 649}})
            for (int mass = kept[0]; mass <= kept[1]; mass++)
                assertEquals(mass, ((Peak) spec.peakList.get(k++)).mass, 0);
    }

    @Test
    public void immoniumMassesGoToImmList() {
        Spectrum spec = new Spectrum("unused.dta");
        // 86.1 yields two immonium entries, L then I, and 110.0 yields H; only 300.2 stays a peak.
        spec.fillSpec(86.1, 50);
        spec.fillSpec(110.0, 40);
        spec.fillSpec(300.2, 30);

        assertEquals(3, spec.immList.size());
        assertEquals('L', ((Imm_peak) spec.immList.get(0)).imm_aa);
        assertEquals('I', ((Imm_peak) spec.immList.get(1)).imm_aa);
        assertEquals('H', ((Imm_peak) spec.immList.get(2)).imm_aa);
        assertEquals(1, spec.peakList.size());
        assertEquals(300.2, ((Peak) spec.peakList.get(0)).mass, 0);
    }
}
