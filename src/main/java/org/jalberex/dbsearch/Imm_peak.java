/*
 * A peak tagged with an amino-acid character; equality compares only that character.
 */
package org.jalberex.dbsearch;

public class Imm_peak extends Peak
{
    char imm_aa;
    public Imm_peak(double m, double i, char c)
    {
	super(m, i);
	imm_aa = c;
    }
    public boolean equals(Object o)
    {
	if(o instanceof Imm_peak)
	    {
		return imm_aa == ((Imm_peak)o).imm_aa;
	    }
	else
	    return false;
    }
}
