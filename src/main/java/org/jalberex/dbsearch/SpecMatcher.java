package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Scores candidate peptides against one parsed spectrum; param, spec, seqUtil and precursorCharge
 * must all be set before match is called.
 */
public class SpecMatcher {

  public Parameter param = null; //summary of parameter setting
  public Spectrum spec = null; //summary of parsed spectrum
  public SeqUtility seqUtil = null; //a pool of commonly used  methods and variables
  public int precursorCharge = 0; //precursor ion charge
  
  public DoubleArrayList baysScore; //array of all score
  /**
   * Holds PepScore entries; add2TopScore keeps at most param.numOutputLines of them, but only
   * sorts when the list is already full.
   */
  public ArrayList topPepScore; //score for the top X scoring peptides

  public SpecMatcher() {
    baysScore = new DoubleArrayList(100);
    topPepScore = new ArrayList(10);
  }

  //return all the peptide score
  public DoubleArrayList getAllScore() {
    return baysScore;
  }

  //return the score for top X candidate peptides
  public ArrayList getTopScore() {
    return topPepScore;
  }
  
  public void setParam(Parameter param) {
    this.param = param;
  }
  public void setSpec(Spectrum spec) {
    this.spec = spec;
  }
  public void setUtility(SeqUtility seqUtil) {
    this.seqUtil = seqUtil;
  }
  public void setCharge(int precursorCharge) {
    this.precursorCharge = precursorCharge;
  }
  
  //Obtain matching score for a list of peptide
  //Main function
  public void match(ArrayList candiPepList) {

    // Both ion lists are allocated once per call and cleared per peptide, so their contents are
    // valid only for the peptide being scored.
    DoubleArrayList theoIonList = new DoubleArrayList(50);
    DoubleArrayList theoIonList_halfCharge = new DoubleArrayList(50);
    double immScore = 0.0;
    double logScore_missPeaks = 0.0;
    int totalIons = 0; int matchedTheoIons = 0;
    double totalScore = 0.0;
    Peptide candiPep = null;

    // Scores are appended to baysScore in candidate order, so index i of baysScore belongs to
    // candiPepList.get(i); the list is never cleared between calls.
    for (int i = 0; i < candiPepList.size(); i++) {
          
      candiPep = (Peptide) candiPepList.get(i);

      //////dump up unfinished theoretical fragment ions lists to reuse//////////
      if (!theoIonList.isEmpty()) theoIonList.clear();
      if (!theoIonList_halfCharge.isEmpty()) theoIonList_halfCharge.clear();
      
      //////Prepare theoretical fragment ion list for subsequent scoring//////
      totalIons = candiPep.pepSeq.length() *
              (param.ionType['a'] + param.ionType['b'] + param.ionType['c'] +
              param.ionType['x'] + param.ionType['y'] + param.ionType['z']);
      // totalIons counts one ion per residue per enabled ion type, matching the number of singly
      // charged ions getTheoIons adds; half-charge ions are not counted, so matched ions can
      // exceed totalIons when precursorCharge > 2.
      getTheoIons(theoIonList, theoIonList_halfCharge, candiPep.pepSeq);

      ///////////////////////Evidence scoring//////////////////////////////////
      //calcluate peak score for all the matched ions
      immScore = getImmScore(candiPep.pepSeq);
      // getHitScore sorts both lists in place; result[0] is the log score and result[1] the
      // matched ion count stored as a double.
      double[] hitScore = getHitScore(theoIonList, theoIonList_halfCharge);

      //calculate log part of hit peak score
      double logScore_hitPeaks = hitScore[0];
      // A negative miss count is possible when half-charge matches push matchedTheoIons above
      // totalIons, which turns the miss term into a bonus.
      matchedTheoIons = (int)hitScore[1];

      //calculate -log(m/z range)*#missPeaks
      logScore_missPeaks = getMissScore(totalIons - matchedTheoIons);

      //combine all scores
      totalScore = immScore + logScore_hitPeaks + logScore_missPeaks;

      //write out matching score for the current peptide
      baysScore.add(totalScore);

      //update top Bayesian matched score
      add2TopScore(matchedTheoIons, totalIons, totalScore, candiPep);
    }//for

  }//match

  //add a peak and its score to TopPepScore list
  //automatically avoid duplicate entries in the ArrayList
  //baysComparator can automatically reorder entries
  public void add2TopScore(int matchedTheoIons, int totalIons,
                           double totalScore, Peptide pep) {

    // The -1 fills the secondProb slot; duplicate detection below relies on PepScore.equals.
    PepScore candiPepScore = new PepScore(pep, totalScore, -1,
                                          matchedTheoIons, totalIons);
    if (!topPepScore.contains(candiPepScore)) {
      // While below capacity, entries are added unsorted; the list is sorted only once it is full.
      if (topPepScore.size() < param.numOutputLines)  //array List is less than top number
        topPepScore.add(candiPepScore);
      else { //array List exceeds the numOutputLines
        // Sorting before comparing makes the last element the weakest entry under baysComparator,
        // so it is the one replaced.
        Collections.sort(topPepScore, new baysComparator());
        // A tie with the weakest score does not replace it; the first peptide seen keeps its
        // place.
        if (totalScore > ( (PepScore) topPepScore.get(topPepScore.size() - 1)).
            baysScore) {
          topPepScore.remove(topPepScore.size() - 1);
          topPepScore.add(candiPepScore);
        }
      }
    } //if
  }

  //populate a list of theoretical ions
  public void getTheoIons(DoubleArrayList theoIonList,
                          DoubleArrayList theoIonList_halfCharge,
                          String pepSeq) {


    // Each enabled type adds its offset plus 1.008 and the N-terminal modification ('<'); x, y and
    // z use the C-terminal modification ('>') instead.
    if (param.ionType['a'] != 0) //a-ion
      addABCTheoIons(seqUtil.mw_A + seqUtil.mw_H + param.modLight['<'], //N-terminal modification
                     theoIonList, theoIonList_halfCharge, pepSeq);
    if (param.ionType['b'] != 0) //b-ion
      addABCTheoIons(seqUtil.mw_B + seqUtil.mw_H + param.modLight['<'], //N-terminal modification
                     theoIonList, theoIonList_halfCharge, pepSeq);
    if (param.ionType['c'] != 0) //c-ion
      addABCTheoIons(seqUtil.mw_C + seqUtil.mw_H + param.modLight['<'], //N-terminal modification
                     theoIonList, theoIonList_halfCharge, pepSeq);
    if (param.ionType['x'] != 0) //x-ion
      addXYZTheoIons(seqUtil.mw_X + seqUtil.mw_H + param.modLight['>'], //C-terminal modification
                     theoIonList, theoIonList_halfCharge, pepSeq);
    if (param.ionType['y'] != 0) //y-ion
      addXYZTheoIons(seqUtil.mw_Y + seqUtil.mw_H + param.modLight['>'], //C-terminal modification
                     theoIonList, theoIonList_halfCharge, pepSeq);
    if (param.ionType['z'] != 0) //z-ion
      addXYZTheoIons(seqUtil.mw_Z + seqUtil.mw_H + param.modLight['>'], //C-terminal modification
                     theoIonList, theoIonList_halfCharge, pepSeq);

  }

  //add a-ion, b-ion or c-ion
  //startMass = ion type offset plus N-terminal modification
  public void addABCTheoIons(double startMass, DoubleArrayList theoIonList,
                             DoubleArrayList theoIonList_halfCharge,
                             String pepSeq) {

    // Masses are cumulative prefix sums: for pepSeq "AB" two ions are added, startMass +
    // residue(A) and that plus residue(B).
    double mass = startMass;
    char aa = '\0';

    for (int i = 0; i < pepSeq.length(); i++) {
      //get amino acid character
      aa = pepSeq.charAt(i);

      //calculate b-ion
      if (param.fragMassType == 1) //average masses
        mass += param.modLight[aa] +
            seqUtil.avgWeightAA[aa] + param.dynamicModValue[aa];
      else { //monoisotopic masses
        // Only fragMassType == 1 selects average masses; any other value falls through to
        // monoisotopic.
        mass += param.modLight[aa] +
            seqUtil.monoWeightAA[aa] + param.dynamicModValue[aa];
      }
      //last b-ion: add C-terminal modification
      if (i == pepSeq.length() - 1)
        mass += param.modLight['>'];

      //add mass to theoretical ions list
      theoIonList.add(mass);
      //add half charge mz to theoretical ions list
      if (precursorCharge > 2) {
        // Doubly charged m/z: with mass 1000.0 this gives (1000.0 + 1.008) / 2 = 500.504.
        double mz = (mass + seqUtil.mw_H) / 2;
        theoIonList_halfCharge.add(mz);
      }

    } //for

  }

  //Add X-ion, Y-ion, or Z-ion
  //startMass = ion type offset plus C-terminal modification
  public void addXYZTheoIons(double startMass, DoubleArrayList theoIonList,
                             DoubleArrayList theoIonList_halfCharge,
                             String pepSeq) {

    // Suffix sums walk from the C-terminal residue, so the last ion includes the whole sequence
    // plus the N-terminal modification.
    double mass = startMass;
    char aa = '\0';

    //process in an reverse fashion
    for (int i = pepSeq.length() - 1; i >= 0; i--) {
      //get amino acid character
      aa = pepSeq.charAt(i);

      //calculate y-ion
      if (param.fragMassType == 1) //average masses
        mass += param.modLight[aa] +
            seqUtil.avgWeightAA[aa] + param.dynamicModValue[aa];
      else { //monoisotopic masses
        mass += param.modLight[aa] +
            seqUtil.monoWeightAA[aa] + param.dynamicModValue[aa];
      }
      //last y-ion: add N-terminal modification
      if (i == 0)
        mass += param.modLight['<'];

      //add mass to theoretical ions list
      theoIonList.add(mass);
      //add half charge mz to theoretical ions list
      if (precursorCharge > 2) {
        double mz = (mass + seqUtil.mw_H) / 2;
        theoIonList_halfCharge.add(mz);
      }

    } //for

  }

  /**
   * get score for matching immonium ions
   * Score = sum of log(immonium_peak_intensity)
   * @param pepSeq - peptide sequence
   * @return score for matching immonium ions
   */
  public double getImmScore(String pepSeq) {

    double score = 0.0;
    Imm_peak imm_peak = null;

    // Every immonium peak whose residue letter occurs anywhere in pepSeq adds log(intensity) once,
    // however often that residue repeats.
    for (int i = 0; i < spec.immList.size(); i++) {
      imm_peak = (Imm_peak) spec.immList.get(i);
      //peptide sequence has these immonium peaks weak pairing
      if (pepSeq.indexOf(imm_peak.imm_aa) != -1)
        score += Math.log(imm_peak.intensity);

    }

    return score;

  }


  /**
   * determine the log portion of hitPeak score
   * also, it returns the matched theoretical number in the result
   * @param theoIonList  theoretical ion mass list with weight of 1
   * @param theoIonList_halfCharge
   * @return logScore + (number of matched peaks)*log(number of matched peaks)
   */
  public double[] getHitScore(DoubleArrayList theoIonList,
                                     DoubleArrayList theoIonList_halfCharge) {

    double[] result = new double[2];

    double theoIon = 0.0;
    double massLowBound = 0.0;
    double massHighBound = 0.0;
    Peak hitPeak = null;
    double massDiff = 0.0;
    //errWindowSize is the number of standard deviation
    //errWindowSize assumes that 95% of the probability falls withing this range
    double errWindowSize = param.fragPepErr > 1 ? 1 : param.fragPepErr;
    double stdev = 0.0;
    double logScore = 0.0;
    int numMatchedTheoIons = 0;
    double sqrt_2pi = Math.sqrt(2*Math.PI);
    ArrayList peakList = null;
    int peakHash = -1;

    // Sorting happens in place, so the caller's lists come back reordered.
    theoIonList.sort();
    if (theoIonList_halfCharge.size() > 0) theoIonList_halfCharge.sort();

    //calculate score for 1+ theoretical ions
    for (int i = 0; i < theoIonList.size(); i++) {

      //get next theoretical ion mass
      theoIon = theoIonList.get(i);

      massLowBound = theoIon - errWindowSize;
      massHighBound = theoIon + errWindowSize;

      //obtain peakList for the current window and select from it a matching peak
      peakHash = (Math.round((float) theoIon) / 100) *
                 100;
      // Only one bucket is searched, so a peak within tolerance that lies across a hundred
      // boundary (theo 199.8, peak 200.3) is not found.
      if (spec.peakIndex.containsKey(new Integer(peakHash))) {
         peakList = (ArrayList) spec.peakIndex.get(new Integer(peakHash));
         //to-do: treat multiple matched peaks differently
         if (!peakList.isEmpty())
           hitPeak = PeakSearch.selectPeak( massLowBound,
                                            massHighBound, peakList);
         else hitPeak = null;
      } else hitPeak = null;

      //currently, use sigma = errWindowSize/2 as the std. dev for distrubtion
      stdev = 2*errWindowSize/4;

      //add up theoretical ion score
      if (hitPeak != null) {
        numMatchedTheoIons++;
        //calculate matching score for the current theoretical ion
        //assuming the difference between the experimental mass and the
        //theoretical mass follows a normal distribution
        //Using logrithm to reduce the impact of large numbers
        double quant1, quant2, quant3;
        //1st term 
        quant1 = Math.log(hitPeak.intensity);
        //2nd term
        quant2 = Math.log(sqrt_2pi);
        //3rd term
        massDiff = theoIon - hitPeak.mass;
        quant3 = massDiff*massDiff/(2*stdev*stdev);
        // Adds the log of a normal density of the mass error, weighted by log intensity;
        // intensities at or below zero would give -Infinity or NaN.
        logScore += quant1 - quant2 - Math.log(stdev) - quant3;
      } //hitPeak

    } //1+ theoretical ions

    //Calculate matching score for half charge
    if (theoIonList_halfCharge.size() > 0) {

      // Same scoring as the singly charged loop, but half-charge matches are not added to
      // numMatchedTheoIons.
      for (int i = 0; i < theoIonList_halfCharge.size(); i++) {
        //get next theoretical ion mass
        theoIon = theoIonList_halfCharge.get(i);

        massLowBound = theoIon - errWindowSize;
        massHighBound = theoIon + errWindowSize;
        //obtain peakList for the current window and select from it a matching peak
        peakHash = (Math.round((float) theoIon) / 100) *
                   100;
        if (spec.peakIndex.containsKey(new Integer(peakHash))) {
           peakList = (ArrayList) spec.peakIndex.get(new Integer(peakHash));
           //to-do: treat multiple matched peaks differently
           if (!peakList.isEmpty())
             hitPeak = PeakSearch.selectPeak( massLowBound,
                                              massHighBound, peakList);
           else hitPeak = null;
        } else hitPeak = null;

        stdev = 2*errWindowSize/4;
        if (hitPeak != null) {
          //calculate matching score for the current theoretical ion
          //assuming the difference between the experimental mass and the
          //theoretical mass follows a normal distribution
          //Using logrithm to reduce the impact of large numbers
          double quant1, quant2, quant3;
          //1st term 
          quant1 = Math.log(hitPeak.intensity);
          //2nd term
          quant2 = Math.log(sqrt_2pi);
          //3rd term
          massDiff = theoIon - hitPeak.mass;
          quant3 = massDiff*massDiff/(2*stdev*stdev);
          logScore += quant1 - quant2 - Math.log(stdev) - quant3;
        } //if
      } //all half charge theoretical ions

    } //if

    //calculate the first summand of the hyper-geom. likelihood ratio
    //plus n*ln(n)
    if (numMatchedTheoIons != 0)
      logScore += numMatchedTheoIons * Math.log(numMatchedTheoIons);

    result[0] = logScore;
    result[1] = numMatchedTheoIons;
    return result;

  }

  /**
   * calculate -log(m/z range of spectrum)*#missed peaks
   * @param numMissgTheoIons - #missed theoretical peaks or unmatched peaks
   * @return score for unmatched peaks: -log(m/z range of spectrum)*#missed peaks
   */
  public double getMissScore(int numMissgTheoIons) {

    //calculate m/z range of the current spectrum
    Peak firstPeak = (Peak) spec.peakList.get(0);
    // Assumes peakList is non-empty and sorted by mass, which truncatePeakList ensures.
    Peak lastPeak = (Peak)spec.peakList.get(spec.peakList.size() - 1);
    double mzRange = 0.0;
    // A single-mass spectrum uses range 1 so the log is 0 rather than -Infinity.
    if (firstPeak.mass == lastPeak.mass) mzRange = 1;
    else
      mzRange = lastPeak.mass - firstPeak.mass;
    double missScore = numMissgTheoIons*(-Math.log(mzRange));
    return missScore;

  }

}
