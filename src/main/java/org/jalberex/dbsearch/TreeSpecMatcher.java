/*
 * Scores each candidate peptide against the spectrum held by the parent matcher and keeps the best
 * ones in topPepScore. For each candidate, match builds singly and half-charge theoretical
 * fragment masses with getTheoIons, then adds an immonium score, a hit score from getTreeHitScore
 * and a miss penalty from getMissScore. It appends the total to baysScore and offers it to
 * add2TopScore. getTreeHitScore finds spectrum peaks through spec.peakIndex, keyed by the ion mass
 * rounded and cut down to a multiple of 100. It returns sum, hit count and matched masses in one
 * list that match reads by position.
 */
package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

import java.util.ArrayList;
import java.util.Collections;

public class TreeSpecMatcher extends SpecMatcher {

    public TreeSpecMatcher() {
        super();
    }

    public void match(ArrayList cand_pep) {
        DoubleArrayList theoIonList = new DoubleArrayList(50),
                theoIonList_halfCharge = new DoubleArrayList(50);
        int totalIons = 0;

        // for every candidate
        for (int j = 0; j < cand_pep.size(); j++) {
            Peptide currentPep = (Peptide) cand_pep.get(j);
            // The two lists are reused for every candidate, so they are emptied here to keep the
            // previous candidate's ions out of this one's score.
            if (!theoIonList.isEmpty()) theoIonList.clear();
            if (!theoIonList_halfCharge.isEmpty()) theoIonList_halfCharge.clear();
            // Expected ion count is sequence length times the summed ionType flags; with b and y
            // at 1 and the rest at 0, a 10-residue peptide gives 20.
            totalIons = currentPep.pepSeq.length() * (param.ionType['a']
                    + param.ionType['b'] + param.ionType['c'] + param.ionType['x'] + param.ionType['y'] + param.ionType['z']);
            getTheoIons(theoIonList, theoIonList_halfCharge, currentPep.pepSeq);
            double immScore = getImmScore(currentPep.pepSeq);

            // calculate tree hit score
            ArrayList returnValue = getTreeHitScore(theoIonList, theoIonList_halfCharge);
            double HitScore = ((Double) returnValue.get(0)).doubleValue();
            int num_of_hits = ((Integer) returnValue.get(1)).intValue();
            DoubleArrayList masses = (DoubleArrayList) returnValue.get(2);

            // Misses are expected ions minus singly charged hits, since getTreeHitScore counts
            // only those in num_of_hits.
            double missedScore = getMissScore(totalIons - num_of_hits);
            double finalScore = immScore + HitScore + missedScore;
            baysScore.add(finalScore);
            add2TopScore(num_of_hits, totalIons, finalScore, currentPep, masses);
        }
    }

    /**
     * Keeps at most param.numOutputLines scores; a score equal to one already held is skipped, and
     * the third constructor argument is passed as -1.
     */
    public void add2TopScore(int num_of_hits, int totalIons,
                             double finalScore, Peptide currentPep, DoubleArrayList masses) {

        TreePepScore currentPepScore = new TreePepScore(currentPep,
                finalScore, -1, num_of_hits, totalIons, masses);

        if (!topPepScore.contains(currentPepScore)) {
            if (topPepScore.size() < param.numOutputLines) {
                topPepScore.add(currentPepScore);
            } else {
                // Sorting descending puts the lowest score last, and it is replaced only by a
                // strictly higher score, so ties keep the older entry.
                Collections.sort(topPepScore, new baysComparator());
                if (finalScore >
                        ((PepScore) topPepScore.get(topPepScore.size() - 1)).baysScore) {
                    topPepScore.remove(topPepScore.size() - 1);
                    topPepScore.add(currentPepScore);
                }
            }
        }
    }

    /**
     * this method will calculate the sum of the peaks' intesitiy based on the difference between masses of the
     * predicted peaks and the the mass from the spectra
     */
    public ArrayList getTreeHitScore
    (DoubleArrayList theoIonList, DoubleArrayList theoIonList_halfCharge) {
        ArrayList returnValue = new ArrayList(3);
        double sum = 0;
        DoubleArrayList masses = new DoubleArrayList(35);
        Peak currentPeak = null;
        double lowerBound = 0, upperBound = 0;
        int peakHash = 0;
        int hitNum = 0;

        double errWindowSize = 0, stdev = 0;
        // Match half-width is capped at 1; a fragment error of 0.4 gives a window of plus or minus
        // 0.4 and stdev of 0.2.
        errWindowSize = (param.fragPepErr > 1) ? 1 : param.fragPepErr;
        // stdev, the sigma of the Gaussian mass-error term, is half the match window.
        stdev = 2 * errWindowSize / 4;
        double sqrt_2pi = Math.sqrt(2 * Math.PI);
        int roundedIon;
        // for every singly charged ion we are searching for the matched peak
        for (int i = 0; i < theoIonList.size(); i++) {
            double theoIon = theoIonList.get(i);
            lowerBound = theoIon - errWindowSize;
            upperBound = theoIon + errWindowSize;
            roundedIon = Math.round((float) theoIon);

            // Integer division drops the last two digits, so an ion of 1234.6 rounds to 1235 and
            // is looked up under key 1200.
            peakHash = roundedIon / 100 * 100;
            if (spec.peakIndex.containsKey(new Integer(peakHash))) {
                ArrayList indexedPeaks = (ArrayList) spec.peakIndex.get(new Integer(peakHash));
                // An empty bucket or a null from selectPeak means no peak in the window for this
                // ion.
                currentPeak = (!indexedPeaks.isEmpty()) ?
                        PeakSearch.selectPeak(lowerBound, upperBound, indexedPeaks) : null;
            } else {
                currentPeak = null;
            }

            if (currentPeak != null) {
                hitNum++;
                // Adds the log of intensity times a Gaussian density of the mass error; with stdev
                // 0.2 and an error of 0.2 the last term is 0.04 / 0.08 = 0.5.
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
                roundedIon = Math.round((float) theoIon);
                peakHash = roundedIon / 100 * 100;
                if (spec.peakIndex.containsKey(new Integer(peakHash))) {
                    ArrayList indexedPeaks = (ArrayList) spec.peakIndex.get(new Integer(peakHash));
                    currentPeak = (!indexedPeaks.isEmpty()) ?
                            PeakSearch.selectPeak(lowerBound, upperBound, indexedPeaks) : null;
                } else {
                    currentPeak = null;
                }

                if (currentPeak != null) {
                    sum += Math.log(currentPeak.intensity) - Math.log(sqrt_2pi)
                            - Math.log(stdev) - (theoIon - currentPeak.mass)
                            * (theoIon - currentPeak.mass) / (2 * stdev * stdev);
                    masses.add(currentPeak.mass);
                } // if
            } // for
        }

        // Skipped at zero hits because ln 0 is minus infinity; 4 hits add 4 ln 4, about 5.55.
        if (hitNum != 0) sum = sum + (hitNum * Math.log(hitNum));

        // Positions 0, 1 and 2 hold the Double sum, Integer hit count and matched masses, in the
        // order match reads them.
        returnValue.add(new Double(sum));
        returnValue.add(new Integer(hitNum));
        returnValue.add(masses);
        return returnValue;
    }

}
