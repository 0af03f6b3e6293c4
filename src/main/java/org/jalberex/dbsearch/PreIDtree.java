/*
 * Searches one spectrum file against a FASTA protein database and writes the best peptide matches
 * for each precursor to an output file. The constructor builds the shared Parameter, SeqUtility,
 * Spectrum and PepFactory. initialize must run next, because it loads the parameters (including
 * the database path), prepares the spectrum and derives the output name. processAll then calls
 * process once per precursor. process streams the database through PepFactory into a fresh
 * TreeSpecMatcher, fits a normal distribution to every score and passes the sorted top hits to
 * reportTopScore.
 */
package org.jalberex.dbsearch;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PreIDtree
{
    /**
     * treeSpecMatch and seqFactory are replaced on each process call, while the other fields live
     * for the whole run.
     */
    Parameter param;
    Spectrum spec;
    SequenceFactory seqFactory;
    PepFactory pepFactory;
    TreeSpecMatcher treeSpecMatch;
    SeqUtility seqUtil;

    String inputFileName;
    String outFileName;

    PreIDtree(String fileName){
	param = new Parameter();
	seqUtil = new SeqUtility();
	spec = new Spectrum(fileName);
	pepFactory = new PepFactory(param, seqUtil);
	inputFileName = fileName;
    }

    /**
     * Must run before processAll, since process reads param.dbPath, which is only loaded here.
     */
    public void initialize(){
	param.readParamFile();
	spec.readMultiPrecursorSpec();
	spec.truncatePeakList();
	spec.normalize();
	spec.buildIndex();

	// The output name is everything before the last "dta" plus "out", so "a.dta" becomes "a.out";
	// a name without "dta" gives -1 here and substring throws.
	int position = inputFileName.lastIndexOf("dta");
	outFileName = new StringBuffer().append(inputFileName.substring(0, position)).append("out").toString();
    }

    /**
     * Builds the flanked form, e.g. 'K', "PEPTIDE", 'R' gives "K.PEPTIDE.R".
     */
    public String getPepSeq(String pepSeq,
				      char frontFlank,
				      char endFlank){

	StringBuffer strBuffer = new StringBuffer().append(frontFlank);
	strBuffer.append(".");
	strBuffer.append(pepSeq);
	strBuffer.append(".");
	strBuffer.append(endFlank);

	return strBuffer.toString();
    }

    /**
     * Gives the mass and its offset from the precursor, e.g. 1000.34 against 1000.0 with "0.0"
     * gives "1000.3(0.3)".
     */
    public String getPepMass(DecimalFormat df, 
				       double pepMass,
				       double corrctPrecursorMH){

	StringBuffer strBuffer = null;
	strBuffer = new StringBuffer(df.format(pepMass));
	strBuffer.append("(");
	strBuffer.append(df.format(pepMass - corrctPrecursorMH));
	strBuffer.append(")");

	return strBuffer.toString();
    }

    /**
     * A zero stddev returns "0" instead of dividing by zero; e.g. score 12, mean 10, stddev 4
     * gives "0.5".
     */
    public String getZScore(DecimalFormat df,
				      double baysScore,
				      double mean,
				      double stddev){
	if(stddev == 0.0){
	    return "0";
	}
	else {
	    return df.format((baysScore - mean)/stddev);
	}
    }

    public void processAll(){
	PrecursorPeak pLabel = null;
	// Iterate over all precursors.
	for(int m = 0; m<spec.precursorList.size(); m++){
	    // Each precursor is searched on its own, so a spectrum with several precursors yields
	    // several blocks in the same output file.
	    pLabel = (PrecursorPeak)spec.precursorList.get(m);
	    process(pLabel.mass, pLabel.charge);
	}
    }

    public void process(double correctMH, int charge){
	Sequence seq = null;
	// A new factory is needed per precursor because readDone is never reset, so the database is
	// reread for every precursor.
	seqFactory = new SequenceFactory(param.dbPath);

	ArrayList sequences = null;
	pepFactory.setPrecursorMH(correctMH);
	// initialize the TreeSpecMatcher.
	treeSpecMatch = new TreeSpecMatcher();
	treeSpecMatch.setParam(param);
	treeSpecMatch.setUtility(seqUtil);
	treeSpecMatch.setSpec(spec);
	treeSpecMatch.setCharge(charge);
	
	// loadNext sets done only after reaching the file end inside the call, so the final partial
	// batch is still matched.
	while(!seqFactory.done()){
	    seqFactory.loadNext();
	    sequences = seqFactory.getSequences();
	    for(int i = 0 ; i<sequences.size(); i++){
		seq = (Sequence) sequences.get(i);
		pepFactory.setSequence(seq);
		pepFactory.process();
		treeSpecMatch.match(pepFactory.getPeptides());
		// The same pepFactory serves every sequence, so its peptides are emptied after each match.
		pepFactory.emptyPeptides();
	    }
	}

	// The fit covers every score seen across the whole database and supplies the mean and stddev
	// for the z-scores.
	FitNormal analysis = new FitNormal(treeSpecMatch.getAllScore());
	analysis.find_param();
	double mean = analysis.get_mean();
	double stddev = analysis.get_stddev();

	ArrayList topScore = treeSpecMatch.getTopScore();
	
	Collections.sort(topScore, new baysComparator());
	// report topScore
	reportTopScore(correctMH, charge, topScore, mean, stddev);
    }

    public void reportTopScore(double correctMH,
			       int charge,
			       ArrayList topScore,
			       double mean,
			       double stddev){
	BufferedWriter bw = null;
	TreePepScore matchRecord = null;
	Peptide pep = null;
	// Locale.US keeps '.' as the decimal separator whatever the default locale is.
	DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

	try {
	    // Append mode means each precursor adds its block after earlier ones, and a rerun adds to
	    // an existing file.
	    bw = new BufferedWriter(new FileWriter(outFileName, true));
	    bw.write("<precursor>\n");
	    bw.write((new StringBuffer().append(correctMH).append("\t").append(charge).append("\t").append(mean).append("\t").append(stddev)).toString());
	    bw.newLine();
	    bw.write("</precursor>\n");

	    for(int i=0;i<topScore.size();i++){
		matchRecord = (TreePepScore)topScore.get(i);
		pep = matchRecord.pep;
		// Line layout: flanked sequence, pepID, mass(offset), matched/total ions, score, z-score,
		// tab separated.
		bw.write((new StringBuffer().append(getPepSeq(pep.pepSeq, pep.frontChar, pep.endChar)).append("\t").append(pep.pepID).append("\t").append(getPepMass(df, pep.pepMass, correctMH)).append("\t").append(matchRecord.numMatchedIons).append("/").append(matchRecord.numTotalIons).append("\t").append(df.format(matchRecord.baysScore)).append("\t").append(getZScore(df, matchRecord.baysScore, mean, stddev))).toString());
		bw.newLine();

		bw.write("[");
		// get matched ion mass in this precursor
		if(matchRecord.matchedMass.isEmpty()){
		    bw.write("NULL]\n");
		}
		else {
		    // Stops one short so the last mass is followed by "]" rather than a comma.
		    for(int j = 0; j<matchRecord.matchedMass.size()-1; j++){
			bw.write((new StringBuffer().append(matchRecord.matchedMass.get(j)).append(",")).toString());
		    }
		    bw.write((new StringBuffer().append(matchRecord.matchedMass.get(matchRecord.matchedMass.size()-1)).append("]")).toString());
		    bw.newLine();
		}
	    }

	    bw.close();
	}
	catch(Exception e){
	    System.out.println("Error happened in output result!");
	    e.printStackTrace();
	}
    }

    public static void main(String[] args)
    {
	if(args.length==0){
	    System.out.println("Usage: java PreIDtree your_spec.dta");
	    System.exit(1);
	}
	else{
	    PreIDtree test = new PreIDtree(args[0]);
	    test.initialize();
	    test.processAll();
	}
    }
}
