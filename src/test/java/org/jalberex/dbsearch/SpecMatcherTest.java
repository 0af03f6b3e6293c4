/*
 * Runs the search steps in process on example spectrum s03 and checks the best-scoring peptide
 * after sorting. The spectrum is read, truncated, normalized and indexed first. Then each database
 * sequence has its peptides generated, matched and cleared. The parameters, spectrum, utility and
 * charge are all set on the matcher before any match.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class SpecMatcherTest {

    @Test
    public void plantedPeptideOfASpectrumScoresFirst() {
        Parameter param = new Parameter();
        param.precursorPepErr = 1.0;
        param.fragPepErr = 0.4;
        param.actualEnzNum = 1;
        param.maxMissCleavage = 2;
        param.numOutputLines = 10;
        // Only b and y ions are used, set through the ion letters as readParamFile would set them.
        param.ionType['b'] = param.ionType['y'] = 1;
        Spectrum spec = new Spectrum("example/s03.dta");   // GQQIQIGIFTLR of SYN001
        spec.readSpec();
        spec.truncatePeakList();
        spec.normalize();
        spec.buildIndex();
        SeqUtility seqUtil = new SeqUtility();
        PepFactory pepFactory = new PepFactory(param, seqUtil);
        pepFactory.setPrecursorMH(spec.getPrecursorMH());
        SpecMatcher matcher = new SpecMatcher();
        matcher.setParam(param);
        matcher.setSpec(spec);
        matcher.setUtility(seqUtil);
        matcher.setCharge(spec.getPrecursorCharge());

        SequenceFactory db = new SequenceFactory("example/proteins.fasta");
        // The database is loaded batch by batch until done.
        while (!db.done()) {
            db.loadNext();
            for (Object seq : db.getSequences()) {
                pepFactory.setSequence((Sequence) seq);
                pepFactory.process();
                matcher.match(pepFactory.getPeptides());
                // Each sequence's peptides are cleared after they are matched.
                pepFactory.emptyPeptides();
            }
        }

        ArrayList top = matcher.getTopScore();
        // The 10 kept scores are sorted with baysComparator so that the best comes first.
        Collections.sort(top, new baysComparator());
        assertEquals(10, top.size());
        Peptide best = ((PepScore) top.get(0)).pep;
        assertEquals("r.gqqiqigiftlr.l", best.frontChar + "." + best.pepSeq + "." + best.endChar);
        assertEquals("SYN001", best.pepID);
    }
}
