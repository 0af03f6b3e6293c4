/*
 * Orders peaks by ascending mass; equal masses compare as 0.
 */
package org.jalberex.dbsearch;

import java.util.Comparator;

class MassComparator implements Comparator
{    
    public int compare(Object o1, Object o2)
    {
	double m1=((Peak)o1).mass;
	double m2=((Peak)o2).mass;	
	return (m1<m2)? -1 : ((m1==m2)? 0 : 1);
    }
}
