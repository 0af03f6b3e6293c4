/*
 * Extends PepScore with a caller-supplied list of matched masses, kept by reference alongside the
 * peptide, score and ion counts.
 */
package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

public class TreePepScore extends PepScore {

  DoubleArrayList matchedMass;

  TreePepScore(Peptide pep, double baysScore, double secondProb, int matchedIons,
               int totalIons, DoubleArrayList matchedMass) {
    super(pep, baysScore, secondProb, matchedIons, totalIons);
    this.matchedMass = matchedMass;
  }

}
