/*
 * Scores one peptide sequence against a caller-supplied list of peaks instead of the spectrum's
 * index, and returns the result instead of keeping a top list. match combines getImmScore2 for
 * immonium peaks, getHitScore2 for fragment matches and this class's getMissScore for unmatched
 * ions. It returns a list of the Double final score followed by the matched peak masses.
 * getMissScore reads the first and last entries of peaksInWin as the lowest and highest mass, so
 * that list must be non-empty and ordered by mass.
 */
package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

import java.util.ArrayList;

public class TreeSpecMatcher2 extends SpecMatcher {

    public TreeSpecMatcher2() {
        super();
    }

    public ArrayList match(String pepSeq, ArrayList peaksInWin, ArrayList immPeaks) {
        DoubleArrayList theoIonList = new DoubleArrayList(50),
                theoIonList_halfCharge = new DoubleArrayList(50);
        int totalIons = 0;

        // If b and y are each 1 and the other ionType flags 0, a 12-residue sequence expects 24
        // ions.
        totalIons = pepSeq.length() * (param.ionType['a']
                + param.ionType['b'] + param.ionType['c'] + param.ionType['x'] + param.ionType['y'] + param.ionType['z']);
        getTheoIons(theoIonList, theoIonList_halfCharge, pepSeq);
        // getImmScore2 adds ln intensity once per immonium peak whose residue occurs anywhere in
        // the sequence, however often it occurs.
        double immScore = getImmScore2(immPeaks, pepSeq);

        // calculate tree hit score
        ArrayList returnValue = getHitScore2(theoIonList, theoIonList_halfCharge, peaksInWin);
        double HitScore = ((Double) returnValue.get(0)).doubleValue();
        int num_of_hits = ((Integer) returnValue.get(1)).intValue();
        DoubleArrayList masses = (DoubleArrayList) returnValue.get(2);

        // Uses the overload below, whose per-miss penalty depends on the mass span of peaksInWin.
        double missedScore = getMissScore(totalIons - num_of_hits, peaksInWin);
        double finalScore = immScore + HitScore + missedScore;
        // The caller gets the score at position 0 and the matched masses at position 1.
        ArrayList scores = new ArrayList(2);
        scores.add(new Double(finalScore));
        scores.add(masses);
        return scores;
    }

    public double getImmScore2(ArrayList immPeaks, String pepSeq) {
        double score = 0;
        for (int i = 0; i < immPeaks.size(); i++) {
            Imm_peak immPeak = (Imm_peak) immPeaks.get(i);
            if (pepSeq.indexOf(immPeak.imm_aa) != -1) {
                score += Math.log(immPeak.intensity);
            }
        }
        return score;
    }

    /**
     * this method will calculate the sum of the peaks' intesitiy based on the difference between masses of the
     * predicted peaks and the the mass from the spectra
     */
    public ArrayList getHitScore2 (DoubleArrayList theoIonList,
                                   DoubleArrayList theoIonList_halfCharge, ArrayList peaksInWin) {
        // Both lists are sorted in place, so the caller's lists stay in ascending order
        // afterwards.
        theoIonList.sort();
        if (theoIonList_halfCharge.size () > 0) theoIonList_halfCharge.sort();

        double sum = 0;
        Peak currentPeak = null;
        double lowerBound = 0, upperBound = 0;
        int hitNum = 0;

        double errWindowSize = 0, stdev = 0;
        // Same cap as TreeSpecMatcher: a fragment error of 1.5 becomes a window of plus or minus 1
        // and a stdev of 0.5.
        errWindowSize = (param.fragPepErr > 1) ? 1 : param.fragPepErr;
        stdev = 2 * errWindowSize / 4;
        double sqrt_2pi = Math.sqrt(2 * Math.PI);

        DoubleArrayList masses = new DoubleArrayList(10);

        // for every singly charged ion we are searching for the matched peak
        for (int i = 0; i < theoIonList.size(); i++) {
            double theoIon = theoIonList.get(i);
            lowerBound = theoIon - errWindowSize;
            upperBound = theoIon + errWindowSize;
            // The whole peaksInWin list is searched for every ion; an empty list gives no hit.
            currentPeak = (!peaksInWin.isEmpty()) ?
                    PeakSearch.selectPeak(lowerBound, upperBound, peaksInWin) : null;

            if (currentPeak != null) {
                hitNum++;
                // Adds the log of intensity times the Gaussian density of the mass error, so
                // closer peaks score higher.
                sum += Math.log(currentPeak.intensity) - Math.log(sqrt_2pi)
                        - Math.log(stdev) - (theoIon - currentPeak.mass)
                        * (theoIon - currentPeak.mass) / (2 * stdev * stdev);
                masses.add(currentPeak.mass);
            } // if
        } // for

        if (theoIonList_halfCharge.size() > 0) {
            // As in SpecMatcher.getHitScore, hits of the half-charge ions are not counted, since
            // totalIons counts only singly charged ions
            for (int i = 0; i < theoIonList_halfCharge.size(); i++) {
                double theoIon = theoIonList_halfCharge.get(i);
                lowerBound = theoIon - errWindowSize;
                upperBound = theoIon + errWindowSize;
                currentPeak = (!peaksInWin.isEmpty()) ?
                        PeakSearch.selectPeak(lowerBound, upperBound, peaksInWin) : null;

                if (currentPeak != null) {
                    sum += Math.log(currentPeak.intensity) - Math.log(sqrt_2pi)
                            - Math.log(stdev) - (theoIon - currentPeak.mass)
                            * (theoIon - currentPeak.mass) / (2 * stdev * stdev);
                    masses.add(currentPeak.mass);
                } // if
            } // for
        }

        // Only singly charged hits count in hitNum, so 3 hits add 3 times ln 3, about 3.30.
        if (hitNum != 0) sum = sum + (hitNum * Math.log(hitNum));

        // Same three-element layout as getTreeHitScore, read by match by position.
        ArrayList returnValue = new ArrayList(3);
        returnValue.add(new Double (sum));
        returnValue.add(new Integer (hitNum));
        returnValue.add(masses);
        return returnValue;
    }

    /**
     * Each miss costs ln of the peak mass span; peaks from 200 to 1200 span 1000, about 6.91, so 5
     * misses give about -34.5. Equal end masses use a span of 1 and cost nothing, and an empty
     * list throws IndexOutOfBoundsException.
     */
    public double getMissScore (int numOfDiffHits, ArrayList peaksInWin) {
        double minMass = ((Peak) peaksInWin.get(0)).mass;
        double maxMass = ((Peak) peaksInWin.get(peaksInWin.size() - 1)).mass;
        double massRange = (minMass == maxMass) ? 1 : (maxMass - minMass);
        return -Math.log(massRange) * numOfDiffHits;
    }
}
