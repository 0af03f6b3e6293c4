/*
 * Sorts Out2SumUnit records by prob_score, highest first; equal scores compare as 0.
 */
package org.jalberex.dbsearch;

import java.util.Comparator;

class ProbComparator implements Comparator{
    public int compare(Object unit1, Object unit2){
	double probScore1 = ((Out2SumUnit)unit1).prob_score;
	double probScore2 = ((Out2SumUnit)unit2).prob_score;

	return (probScore1>probScore2)?-1: ((probScore1==probScore2) ? 0 : 1);
    }
}
