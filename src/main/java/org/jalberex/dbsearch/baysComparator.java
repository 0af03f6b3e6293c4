/*
 * Orders PepScore objects by baysScore, highest first; add2TopScore uses this so the lowest score
 * ends up last.
 */
package org.jalberex.dbsearch;

import java.util.Comparator;

public class baysComparator implements Comparator {
    public int compare (Object o1, Object o2)
    {
        double p1 = ((PepScore) o1).baysScore;
        double p2 = ((PepScore) o2).baysScore;

        if (p1 > p2) {
            return -1;
        } else if (p1 == p2) {
            return 0;
        }
        return 1;
    }
}
