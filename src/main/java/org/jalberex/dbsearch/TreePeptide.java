/*
 * Holds one peptide hit with its precursor index, match text and prob, ordered for sorting by
 * prob.
 */
package org.jalberex.dbsearch;

public class TreePeptide implements Comparable {

  int precursorIndex;
  Peptide pep;
  String matchAndTotal;
  double prob;
  TreePeptide(int precursorIndex, Peptide pep, String matchAndTotal, double prob) {
    this.precursorIndex = precursorIndex;
    this.pep = pep;
    this.matchAndTotal = matchAndTotal;
    this.prob = prob;
  }

  //enable automatic ranking for printFinalResult of IDtree
  public int compareTo(Object o) {
    double score = ((TreePeptide)o).prob;
    // The order is reversed so a higher prob sorts first: 0.9 against 0.4 returns -1.
    return (this.prob > score ? -1 : (this.prob == score ? 0 : 1));
  }

}
