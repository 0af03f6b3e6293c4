/*
 * A summary row holding a file name, hit text fields and a probability; its natural order puts
 * higher probability first.
 */
package org.jalberex.dbsearch;

class LineUnit implements Comparable
{
    String fileName;
    String seq;
    String ID;
    String massdiff;
    String matchIons;
    double prob;
	
    LineUnit(String fileName, String seq, String ID, String massdiff, String matchIons,
	     double prob)
    {
	this.fileName = fileName;
	this.seq = seq;
	this.ID = ID;
	this.massdiff = massdiff;
	this.matchIons = matchIons;
	this.prob = prob;
    }

    // need to implement Comparable interface
	public int compareTo(Object o)
	{
		double prob2 = ((LineUnit)o).prob;
		// A higher prob returns -1, so sorting gives descending probability.
		return (this.prob > prob2) ? -1 : ((this.prob == prob2) ? 0 : 1);
	}

}
