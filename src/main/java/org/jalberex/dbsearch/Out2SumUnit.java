/*
 * One summary row: five text columns copied from a hit line, the z value used for fitting, and the
 * probability and p-value that Out2Sum.process fills in after creation with -1 values.
 */
package org.jalberex.dbsearch;

class Out2SumUnit{
	String filename;
	String pep_seq;
	String pep_id;
	String mass_massdiff;
	String match_total_ion_num;
	String log_final_score;
	
	double z_value;
	double prob_score;
	double p_value;
	
	Out2SumUnit(String fname, String pep_seq, String pep_id, String mass_massdiff, 
			String match_total_ion_num, String log_final_score, double z, double prob_score, double p_value)
	{
		filename=fname;
		this.pep_seq=pep_seq;
		this.pep_id=pep_id;
		this.mass_massdiff=mass_massdiff;
		this.match_total_ion_num=match_total_ion_num;
		this.log_final_score=log_final_score;
		
		z_value=z;
		this.prob_score=prob_score;
		this.p_value=p_value;
	}
}
