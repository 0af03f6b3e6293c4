package org.jalberex.dbsearch;

/*
 * A class to model protein sequence
 */
public class Sequence{
    /*
     * The string is used to keep the sequence Id (truncated
     * version of descStr).
     */
    public String seqID;

    /*
     * descStr refers to the first line in the FASTA sequence
     */
    public String seqDesc;

    /*
     * sequence is the protein sequence string starting from the
     * second line.
     */
    public String seqString;

    /*
     * construtor to initial Sequence object.
     */
    public Sequence(String proId,
		    String desc,
		    String sequence){
	// Fields are stored as given, with no copying or checks.
	seqID = proId;
	seqDesc = desc;
	seqString = sequence;
    }

    public String toString(){
	StringBuffer strBuffer = new StringBuffer().append(seqID).append("\t");
	strBuffer = strBuffer.append(seqDesc).append("\n");
	strBuffer = strBuffer.append(seqString).append("\n");
	return strBuffer.toString();
    }

}
