package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

/**
 * A node of IDtree's tree: a candidate peptide of one precursor, its probability and the masses of
 * the peaks it matched.
 */
public class TreeElement {

  int precursorIndex;
  String pepSeq;
  double prob;
  /**
   * Stored as given, so later changes to the caller's list show here.
   */
  DoubleArrayList matchedIons;

  TreeElement(int precursorIndex, String pepSeq, double prob, DoubleArrayList matchedIons) {
    this.precursorIndex = precursorIndex;
    this.pepSeq = pepSeq;
    this.prob = prob;
    this.matchedIons = matchedIons;
  }

}
