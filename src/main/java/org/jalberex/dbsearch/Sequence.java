package org.jalberex.dbsearch;

/*
 * A class to model protein sequence
 */
public class Sequence{
    /*
     * The string is used to keep the sequence Id (truncated
     * version of descStr).
     */
    public java.lang.String seqID;

    /*
     * descStr refers to the first line in the FASTA sequence
     */
    public java.lang.String seqDesc;

    /*
     * sequence is the protein sequence string starting from the
     * second line.
     */
    public java.lang.String seqString;

    /*
     * construtor to initial Sequence object.
     */
    public Sequence(java.lang.String proId,
		    java.lang.String desc,
		    java.lang.String sequence){
	// Fields are stored as given, with no copying or checks.
	seqID = proId;
	seqDesc = desc;
	seqString = sequence;
    }

    public java.lang.String toString(){
	StringBuffer strBuffer = new StringBuffer().append(seqID).append("\t");
	strBuffer = strBuffer.append(seqDesc).append("\n");
	strBuffer = strBuffer.append(seqString).append("\n");
	return strBuffer.toString();
    }

}
