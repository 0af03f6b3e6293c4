/*
 * Orders Out2SumUnit objects by z_value from highest to lowest, so sorting with it puts the
 * largest z-score first.
 */
package org.jalberex.dbsearch;

import java.util.Comparator;

class ZvalComparator implements Comparator {
    public int compare (Object o1, Object o2)
    {
        double z_score1 = ((Out2SumUnit) o1).z_value;
        double z_score2 = ((Out2SumUnit) o2).z_value;

        if (z_score1 > z_score2) {
            return -1;
        } else if (z_score1 == z_score2) {
            return 0;
        }
        return 1;
    }
}
