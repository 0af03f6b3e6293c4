/*
 * Drives PepFactory on one protein at a time and lists the peptides as front.seq.end, in lower
 * case with '-' at a protein end. The tests cover cleavage with enzyme 1 and the frame search when
 * enzymeNum is 0, where actualEnzNum sets the missed-cleavage rule. They also cover variable
 * modification, where an upper-case letter marks the unmodified form.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PepFactoryTest {

    /**
     * Each test changes these settings between its calls to peptides.
     */
    Parameter param = new Parameter();

    /** The peptides of a protein, as "front.seq.end". */
    List<String> peptides(String protein, double precursorMH) {
        PepFactory factory = new PepFactory(param, new SeqUtility());
        // The precursor MH is set before the sequence and before process.
        factory.setPrecursorMH(precursorMH);
        factory.setSequence(new Sequence("P1", "NONE", protein));
        factory.process();
        List<String> peps = new ArrayList<>();
        for (Object o : factory.getPeptides()) {
            Peptide pep = (Peptide) o;
            peps.add(pep.frontChar + "." + pep.pepSeq + "." + pep.endChar);
        }
        return peps;
    }

    @Test
    public void cleaveProcessJoinsPiecesUpToMaxMissedCleavages() {
        param.enzymeNum = 1;
        param.numEnds = 2;
        param.maxMissCleavage = 1;
        // A 10000 Da tolerance admits every piece, so only the cleavage rules filter.
        param.precursorPepErr = 10000;
        // GGKAARLL cuts after K and R into GGK, AAR and LL, and one missed cleavage adds GGKAAR
        // and AARLL.
        assertEquals(Arrays.asList("-.ggk.a", "-.ggkaar.l", "k.aar.l", "k.aarll.-", "r.ll.-"),
                peptides("GGKAARLL", 0));
        // the cut before the last residue still lets the peptide run on to the end
        assertEquals(Arrays.asList("-.ggk.a", "-.ggkaar.l", "k.aar.l", "k.aarl.-"), peptides("GGKAARL", 0));
    }

    @Test
    public void frameProcessWithoutEnzymeKeepsFramesWithinMissedCleavages() {
        param.actualEnzNum = 1;
        param.precursorPepErr = 0.05;
        // LKDEAR lies within 0.04 Da of LQDEAR but misses the cut after K
        assertEquals(Arrays.asList("g.lqdear.g"), peptides("GLQDEARGGLKDEARG", TestFiles.mh("LQDEAR")));
        // Allowing one missed cleavage lets LKDEAR in, with its K left uncut.
        param.maxMissCleavage = 1;
        assertEquals(Arrays.asList("g.lqdear.g", "l.lkdear.g"), peptides("GLQDEARGLLKDEARG", TestFiles.mh("LQDEAR")));
    }

    @Test
    public void variableModificationGivesModifiedAndUnmodifiedForms() {
        param.actualEnzNum = 1;
        param.precursorPepErr = 0.05;
        param.dynamicMod = "m";
        param.dynamicModValue['m'] = 15.995;
        assertEquals(Arrays.asList("k.aMslr.g"), peptides("GGKAMSLRGG", TestFiles.mh("AMSLR")));
        // Adding 15.995 to the precursor selects the modified form, with the m in lower case.
        assertEquals(Arrays.asList("k.amslr.g"), peptides("GGKAMSLRGG", TestFiles.mh("AMSLR") + 15.995));
    }
}
