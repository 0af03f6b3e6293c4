/*
 * Peak that also carries the charge of a precursor.
 */
package org.jalberex.dbsearch;

public class PrecursorPeak extends Peak{
    int charge;

    public PrecursorPeak(double pmass, 
			 double pintensity,
			 int pcharge){
	super(pmass, pintensity);
	charge = pcharge;
    }
}
