/*
 * Orders Peak objects by descending intensity, highest first; any non-Peak argument throws
 * ClassCastException.
 */
package org.jalberex.dbsearch;

import java.util.Comparator;

class DescendComparator implements Comparator {

   public int compare(Object a, Object b) {
        double first = ((Peak) a).intensity;
        double second = ((Peak) b).intensity;
        return (first > second ? -1 : (first == second ? 0 : 1));
    }
}
