package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

import java.util.ArrayList;

/**
 * Scores one peptide against a given list of peaks and returns its final score and matched masses.
 */
public class TreeSpecMatcher2 extends SpecMatcher {

    public TreeSpecMatcher2() {
        super();
    }

    public ArrayList match(String pepSeq, ArrayList peaksInWin, ArrayList immPeaks) {
        DoubleArrayList b_ions = new DoubleArrayList(50),
                y_ions = new DoubleArrayList(50);
        double pre_mass = 0, scan_time = -1;
        String basename = null;
        double fragPepErrInPPM = 0, fragPepErr = 0;
        double minComb = 0, maxComb = 0, minMass = 0, maxMass = 0,
                bestHitMinMass = 0, bestHitMaxMass = 0, bestHitScore = 0;
        int totalIons = 0, charge = 0;

        // The lists are new, so these clears never run; they matter only if the lists are reused.
        if (!b_ions.isEmpty()) b_ions.clear();
        if (!y_ions.isEmpty()) y_ions.clear();
        totalIons = pepSeq.length() * (param.ionType[(int) 'a']
                + param.ionType[(int) 'b'] + param.ionType[(int) 'c'] + param.ionType[(int) 'x'] + param.ionType[(int) 'y'] + param.ionType[(int) 'z']);
        getTheoIons(b_ions, y_ions, pepSeq);
        double mod_pep_score = 0;
        // Immonium peaks add to the score only if their amino acid occurs in the peptide.
        mod_pep_score = getImmScore2(immPeaks, pepSeq);

        // calculate tree hit score
        ArrayList returnValue = getHitScore2(b_ions, y_ions, peaksInWin);
        double HitScore = ((Double) returnValue.get(0)).doubleValue();
        int num_of_hits = ((Integer) returnValue.get(1)).intValue();
        DoubleArrayList masses = (DoubleArrayList) returnValue.get(2);

        // peaksInWin must not be empty here, because the miss score reads its first and last peak.
        double missedScore = getMissScore(totalIons - num_of_hits, peaksInWin);
        double finalScore = mod_pep_score + HitScore + missedScore;
        // Result holds the final score as a Double at index 0 and the matched masses at index 1.
        ArrayList scores = new ArrayList(2);
        scores.add(new Double(finalScore));
        scores.add(masses);
        return scores;
    }

    public double getImmScore2(ArrayList immPeaks, String pepSeq) {
        double score = 0;
        String aa = null;
        int lastMass = 94;
        for (int i = 0; i < immPeaks.size(); i++) {
            Imm_peak immPeak = (Imm_peak) immPeaks.get(i);
            if (pepSeq.indexOf(immPeak.imm_aa) != -1) {
                // Each matching immonium peak adds the log of its intensity; intensities below 1
                // lower the score.
                score += Math.log(immPeak.intensity);
            }
        }
        return score;
    }

    /**
     * this method will calculate the sum of the peaks' intesitiy based on the difference between masses of the
     * predicted peaks and the the mass from the spectra
     */
    public ArrayList getHitScore2 (DoubleArrayList b_ions, DoubleArrayList y_ions, ArrayList peaksInWin) {
        // Sorting happens in place, so the caller's ion lists come back in ascending order.
        b_ions.sort();
        if (y_ions.size () > 0) y_ions.sort();

        double sum = 0, meanMassDiff = 0;
        double sigma = 0;
        Peak currentPeak = null;
        double hitMassDiff = 0;
        int hitNumInt = -1;
        double lowerBound = 0, upperBound = 0;
        int index = 0, matchedInt = 0, matchedPeakInd = 0;
        int hitNum = 0;

        double interval = 0, twoTolerance = 0;
        // Window half-width is capped at 1, and sigma is half the window, e.g. 0.5 when the error
        // is 1 or more.
        interval = (param.fragPepErr > 1) ? 1 : param.fragPepErr;
        twoTolerance = 2 * interval / 4;
        double a = Math.sqrt(2 * Math.PI);

        DoubleArrayList masses = new DoubleArrayList(10);

        // for every b ion we are searching for the matched peak
        for (int i = 0; i < b_ions.size(); i++) {
            double b_ion = b_ions.get(i);
            lowerBound = b_ion - interval;
            upperBound = b_ion + interval;
            // The whole window list is searched, so there is no bucket-edge limit here.
            currentPeak = (!peaksInWin.isEmpty()) ?
                    (Peak) PeakSearch.selectPeak(lowerBound, upperBound, peaksInWin) : null;

            if (currentPeak != null) {
                hitNum++;
                sum += Math.log(currentPeak.intensity) - Math.log(a)
                        - Math.log(twoTolerance) - (b_ion - currentPeak.mass)
                        * (b_ion - currentPeak.mass) / (2 * twoTolerance * twoTolerance);
                masses.add(currentPeak.mass);
            } // if
        } // for

        if (y_ions.size() > 0) {
            // y_ions holds getTheoIons' doubly charged ions; as in SpecMatcher.getHitScore, their
            // hits are not counted, since totalIons counts only singly charged ions
            for (int i = 0; i < y_ions.size(); i++) {
                double y_ion = y_ions.get(i);
                lowerBound = y_ion - interval;
                upperBound = y_ion + interval;
                currentPeak = (!peaksInWin.isEmpty()) ?
                        (Peak) PeakSearch.selectPeak(lowerBound, upperBound, peaksInWin) : null;

                if (currentPeak != null) {
                    sum += Math.log(currentPeak.intensity) - Math.log(a)
                            - Math.log(twoTolerance) - (y_ion - currentPeak.mass)
                            * (y_ion - currentPeak.mass) / (2 * twoTolerance * twoTolerance);
                    masses.add(currentPeak.mass);
                } // if
            } // for
        }

        // Only singly charged hits count in hitNum, so 3 hits add 3 times ln 3, about 3.30.
        if (hitNum != 0) sum = sum + (hitNum * Math.log(hitNum));

        ArrayList returnValue = new ArrayList(3);
        returnValue.add(new Double (sum));
        returnValue.add(new Integer (hitNum));
        returnValue.add(masses);
        return returnValue;
    }

    /**
     * Each missed ion costs log of the window's mass span, taking the first and last peaks as its
     * ends; peaksInWin must be non-empty and ordered by mass.
     */
    public double getMissScore (int numOfDiffHits, ArrayList peaksInWin) {
        double minMass = ((Peak) peaksInWin.get(0)).mass;
        double maxMass = ((Peak) peaksInWin.get(peaksInWin.size() - 1)).mass;
        double massRange = 0;
        // A span of zero is replaced by 1 so the log stays finite and misses cost nothing.
        massRange = (minMass == maxMass) ? 1 : (maxMass - minMass);
        double logS = 0;
        // With peaks from 200 to 1200 and 5 misses the result is -5 times ln 1000, about -34.5.
        logS = -Math.log(massRange) * numOfDiffHits;
        return logS;
    }
}
