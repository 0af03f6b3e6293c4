/*
 * Orders Peak objects by ascending intensity; any argument that is not a Peak throws
 * ClassCastException.
 */
package org.jalberex.dbsearch;

import java.util.Comparator;

class AscendComparator implements Comparator {

    public int compare(Object a, Object b) {
        double first = ((Peak) a).intensity;
        double second = ((Peak) b).intensity;
        return (first < second ? -1 : (first == second ? 0 : 1));
    }
}
