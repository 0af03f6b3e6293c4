/*
 * Builds a tree of peptide identifications for one spectrum that may carry several precursors,
 * then gives each first-level peptide a final probability taken from the tree. The constructor
 * derives the spectrum file, initialize loads search parameters and prepares the peaks, and
 * readDistributionParam loads the score mixture parameters that calInitialPepProb needs.
 * readResultFile must follow both: it puts qualifying hits under the root and starts doSearch.
 * doSearch removes a parent's matched ions from the peaks and rescores sibling peptides against
 * what is left, adding children. calPepProb then averages probabilities down the tree, and
 * printFinalResult appends a table to the result file.
 */
package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import jdsl.core.api.Position;
import jdsl.core.api.PositionIterator;
import jdsl.core.api.Tree;
import jdsl.core.ref.NodeTree;

import org.apache.regexp.RE;

public class IDtree{
    String resultFile;
    String specFile;
    //cutoffs for maintaining  branches
    double p0cutoff;
    /**
     * p0cutoff filters first-level hits in readResultFile; the stricter p1cutoff filters deeper
     * nodes in putOnTree.
     */
    double p1cutoff;
    
    /**
     * Keyed by Integer precursor ID, counted from 1 in the order of the <precursor> blocks; each
     * value is a DoubleArrayList of that block's four numeric columns.
     */
    HashMap precursorMeanStd;
    Parameter param;
    SeqUtility seqUtil;
    Spectrum spec;
    TreeSpecMatcher2 treeSpecMatch2;

    /**
     * The fields from alpha to sigma are the parameters of a two-part score model: a shifted gamma
     * for false matches (alpha, beta, gamma, Nn, gammaln) and a normal for true ones (Np, z0,
     * sigma). Keys missing from dis_param.txt leave them at 0.0.
     */
    double alpha;
    double beta;
    double Nn;
    double gamma;
    double gammaln;//log of gamma function of alpha
    double Np;
    double z0;
    double sigma;
    
    /**
     * The root carries no TreeElement; every other node holds one.
     */
    Tree probTree;
    /**
     * One TreePeptide per first-level hit; calPepProb later replaces its prob and printFinalResult
     * sorts the list.
     */
    ArrayList allPeptides;

    IDtree(String resultFile)
    {
	this.resultFile=resultFile;
	// The spectrum file name is the result name up to the last "out" plus "dta", so "a.dta.out"
	// gives "a.dta.dta"; a name without "out" makes substring throw.
	int n=resultFile.lastIndexOf("out");	
	this.specFile = resultFile.substring(0,n)+"dta";
	p0cutoff = 0.05;
	p1cutoff = 0.5;
		
	precursorMeanStd = new HashMap(10);
	probTree=new NodeTree();
	allPeptides=new ArrayList(50);
	
	param = new Parameter();
	seqUtil=new SeqUtility();
	
	spec = new Spectrum (specFile);   
	treeSpecMatch2 = new TreeSpecMatcher2();	
    }//constructor
    
    public void initialize()
    {
	param.readParamFile();
	spec.readMultiPrecursorSpec(); 
	spec.truncatePeakList();
        spec.normalize();
	treeSpecMatch2.setParam(param);
	treeSpecMatch2.setUtility(seqUtil);
    }

    public void readDistributionParam()
    {	
	try{
	    // Opened relative to the working directory, the same name Out2Sum.process writes.
	    BufferedReader reader = new BufferedReader(new FileReader("dis_param.txt"));
	    
	    RE re = new RE("=");
	    String line;
	    
	    while( (line=reader.readLine())!=null )
	    {
		// Each line splits on "=" into key and value; lines with unknown keys are ignored.
		String[] tmp = re.split(line.trim());
		if(tmp[0].equals("alpha"))
		    alpha=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("beta"))
		    beta=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("Nn"))
		    Nn=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("gamma"))
		    gamma=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("gammaln"))
		    gammaln=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("Np"))
		    Np=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("z0"))
		    z0=Double.parseDouble(tmp[1]);
		else if(tmp[0].equals("sigma"))
		    sigma=Double.parseDouble(tmp[1]);
	    }
	    reader.close();
	}catch(Exception e)
	{
	    System.out.println("Error happened in read distribution dis_param.txt!");
	    e.printStackTrace();
	    // The run stops here because every later probability depends on these values.
	    System.exit(1);
	}
    }//readDistribution over
    
    public void readResultFile()
    {
	String precursorLine,ionLine;
	String[] pepInfo;
	double zVal;
	double prob;
	int precursorID=0;	
	
	//create tree
	Position root = probTree.root();	
	
	try{
	    BufferedReader reader = new BufferedReader(new FileReader(resultFile));
	    RE re = new RE("\\s");
	    RE re2 = new RE(",");
	    String line;
	    while( (line = reader.readLine()) != null )
	    {	
		//this line is the precursor info
		if(line.equals("<precursor>"))
		{
		    // Peptide lines take the ID of the latest block, so the first block's hits get ID 1.
		    precursorID++;
		    precursorLine = reader.readLine();
		    
		    double[] meanStd=new double[4];
		    // Columns 0..3 are kept; column 0 is used as the precursor mass, 1 as the charge, 2 as
		    // the score mean, 3 as the score divisor.
		    meanStd[0]=Double.parseDouble(re.split(precursorLine)[0]);
		    meanStd[1]=Double.parseDouble(re.split(precursorLine)[1]);
		    meanStd[2]=Double.parseDouble(re.split(precursorLine)[2]);
		    meanStd[3]=Double.parseDouble(re.split(precursorLine)[3]);
		    
		    precursorMeanStd.put(new Integer(precursorID), new DoubleArrayList(meanStd));
		}//if this line is precursor info
		else if(!line.equals("</precursor>") && !line.startsWith("["))
		{
		    //this line is the peptide info, the next line holds the m/z values of its matched ions
		    ionLine = reader.readLine();
		    DoubleArrayList matchedIons=new DoubleArrayList(10);
		    // The ion line is read as a bracketed list such as "[201.1,302.2]", whose first and
		    // last characters are dropped before splitting on commas; any "NULL" in it leaves the
		    // list empty.
		    if(ionLine.indexOf("NULL")==-1)
		    {
			String[] ions=re2.split(ionLine.substring(1,ionLine.length()-1));
			for(int k=0;k<ions.length;k++)
			    matchedIons.add(Double.parseDouble(ions[k]));
		    }
		    
		    // Columns are split on whitespace: 0 is the flanked sequence such as "K.ABC.R" (front
		    // K, core "ABC", end R), 1 the ID, 2 the mass as "1234.5(...)", 3 the match count
		    // text, and the last the z value.
		    pepInfo=re.split(line);
		    zVal=Double.parseDouble(pepInfo[pepInfo.length-1]);
		    // A zero z gets probability 0, which always fails the p0cutoff test below.
		    if(zVal==0.0)
			prob=0.0;
		    else
			prob=calInitialPepProb(zVal);
		    
		    // Both tests must pass; for example, with z0 = 3 and sigma = 1 the z value must exceed
		    // 2 and the probability 0.05.
		    if(prob>p0cutoff&&zVal>z0-sigma)
		    {
			Peptide pep = new Peptide(pepInfo[0].charAt(0),pepInfo[0].substring(2,pepInfo[0].length()-2),
						  pepInfo[0].charAt(pepInfo[0].length()-1),getPepMass(pepInfo[2]),pepInfo[1],"NULL");

			allPeptides.add(new TreePeptide(precursorID,pep,pepInfo[3],prob));

			TreeElement element=new TreeElement(precursorID,pepInfo[0],prob,matchedIons);
			probTree.insertLastChild(root,element);
		    }
		}//peptide line
	    }//while
	    reader.close();
	}catch(Exception e)
	{
	    System.out.println("Error happened in reading out file!");
	    // A read error is only reported; the search still runs on whatever was read.
	    e.printStackTrace();
	}//try
	// The search starts at the root with the full peak list.
	doSearch(spec.peakList, spec.immList, root);
    }//readResultFile over
    
    public void doSearch(ArrayList peakList, ArrayList immList, Position parent)
    {
	// With fewer than two children there is nothing to rescore, which ends the recursion.
	if(probTree.numChildren(parent)<=1)
	    return;
	else
	{
	    // One buffer serves all children: minusFrag clears it for each child, and the recursive
	    // call at the end of the loop finishes before the next child overwrites it.
	    ArrayList peakList_next = new ArrayList(50);
	    
	    ArrayList scores = new ArrayList(20);
	    PositionIterator iter=probTree.children(parent);
	    while(iter.hasNext())
	    {
		Position pos=iter.nextPosition();
		//calculate the spectrum minus the fragments of parent pep, and then put them on the candidate					
		minusFrag(peakList_next, peakList,((TreeElement)pos.element()).matchedIons);
		ArrayList candidates=dynamicBuildDB(pos);
		
		int charge=-1;
		String pepSeq = null;
		for(int i=0;i<candidates.size();i++)
		{
		    TreeElement tmp=(TreeElement)(candidates.get(i));
		    // Index 1 of the precursor entry is cast to int and used as the charge.
		    charge=(int)((DoubleArrayList)(precursorMeanStd.get(new Integer(tmp.precursorIndex)))).get(1);
		    treeSpecMatch2.setCharge(charge);

		    pepSeq=tmp.pepSeq;
		    // The flanking characters are stripped so that only the core sequence is matched.
		    scores=treeSpecMatch2.match(pepSeq.substring(2,pepSeq.length()-2),peakList_next,immList);

		    if(!scores.isEmpty())
			putOnTree(tmp,scores,pos);
		}//for every candidates
		// Recurses into pos with the reduced peaks, so the children putOnTree just added are
		// searched against a spectrum without pos's ions.
		doSearch(peakList_next,immList,pos);
	    }//while
	}//else
    }//doSearch
    
    /**
     * Fills peakList_next from peakList; a peak whose mass rounds to one of the matched ions keeps
     * a third of its intensity.
     */
    private void minusFrag(ArrayList peakList_next, ArrayList peakList, DoubleArrayList matchedIons)
    {	
	if(!(peakList_next.isEmpty()))
	    peakList_next.clear();
	
	Peak peak;
	DecimalFormat df=new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
	for(int i=0;i<matchedIons.size();i++)
	{	    
	    // Rounds the ions in place to one decimal, so the element's stored ions stay rounded;
	    // 501.26 becomes 501.3.
	    matchedIons.set(i,Double.parseDouble(df.format(matchedIons.get(i))));
	}
	
	// With no matched ions the same Peak objects are copied over unchanged.
	if(matchedIons.isEmpty())
	{
	    for(int k=0;k<peakList.size();k++)
	    {
		peakList_next.add(peakList.get(k));
	    }
	}
	else
	{
	    //peaks already explained by the parent peptide keep a third of their intensity
	    for(int i=0;i<peakList.size();i++)
	    {
		peak=(Peak)peakList.get(i);
		// Peak masses are rounded the same way, so a peak at 501.28 with intensity 90 matches
		// 501.3 and is added with intensity 30.
		if(matchedIons.contains(Double.parseDouble(df.format(peak.mass))))
		{
		    peakList_next.add(new Peak(peak.mass,peak.intensity/3.0));
		}
		else
		{
		    peakList_next.add(peak);
		}//peak not exist
	    }//for
	}//else
    }

    /**
     * Returns the elements of the positions that probTree.siblings gives for inputNode.
     */
    private ArrayList dynamicBuildDB(Position inputNode)
    {
	ArrayList candidates=new ArrayList(20);
	
	PositionIterator iter;
	iter=probTree.siblings(inputNode);
	TreeElement element_candidate=null;
	Position tmp=null;
		
	while(iter.hasNext())
	{
	    tmp=iter.nextPosition();
	    element_candidate=(TreeElement)(tmp.element());
	    candidates.add(element_candidate);
	}
	return candidates;
    }//dynamicBuildDB
    
    /**
     * Adds a child under parent only if the rescored hit clears p1cutoff and the z floor; scores
     * holds the Double match score at index 0 and the matched ions at index 1.
     */
    private void putOnTree(TreeElement peptide, ArrayList scores, Position parent)
    {	
	double matchScore;
	double Z;
	DoubleArrayList matchedIons;
	
	if(!scores.isEmpty())
	{
	    matchScore=((Double)(scores.get(0))).doubleValue();
	    matchedIons = (DoubleArrayList) (scores.get(1));
	    
	    // Z is the score minus column 2 over column 3 of the candidate's precursor entry; a score
	    // of 30 with 10 and 5 gives Z = 4.
	    Z=(matchScore-((DoubleArrayList)(precursorMeanStd.get(new Integer(peptide.precursorIndex)))).get(2))/
	      (((DoubleArrayList)(precursorMeanStd.get(new Integer(peptide.precursorIndex)))).get(3));
	    
	    double p = calInitialPepProb(Z);
	    if(p>p1cutoff && Z>z0-sigma)	    
	    {
		TreeElement newElement=new TreeElement(peptide.precursorIndex, peptide.pepSeq, p, matchedIons);
		probTree.insertLastChild(parent,newElement);
	    }
	}//if
    }//putOnTree
    
    /**
     * Returns the posterior share of the true-match part: the normal density scaled by Np, over
     * that plus the shifted gamma density scaled by Nn. The gamma density is built in log form
     * with gammaln and then exponentiated. A non-positive E returns 0.
     */
    public double calInitialPepProb(double E)
    {
	double ps=0.0;
	
	if(E<=0.0)
	    return 0;
	else
	{
	    //calculate the probability of E belongs to true peptide
	    ps=Np*(1/Math.sqrt(2*Math.PI)/sigma)*Math.exp(-(E-z0)*(E-z0)/2.0/sigma/sigma);
	    //calculate the probability of E belongs to false peptide
	    double pd=(alpha-1)*Math.log(E-gamma)-(E-gamma)/beta-alpha*Math.log(beta)-gammaln;
	    
	    pd=Nn*Math.exp(pd);
	    
	    ps=ps/(ps+pd);
	}
	
	return ps;
    }//calInitialPepProb
   
    public void calPepProb()
    {
	Position root=probTree.root();
	TreePeptide tp;
	
	for(int i=0;i<allPeptides.size();i++)
	  {
	    tp = (TreePeptide)allPeptides.get(i);
	    // The stored sequence is already the core, without flanks, which is how calCumulantProb
	    // compares it.
	    tp.prob=calCumulantProb(tp.pep.pepSeq,root);
	  }
	
    }//calPepProb

    /**
     * Weighted average over the children of root. A child whose core equals seq adds its prob with
     * weight 1; any other child adds prob times its own subtree's value with weight prob. For
     * example, a matching child of 0.9 and a non-matching child of 0.6 whose subtree gives 0.5
     * yield (0.9 + 0.3) / 1.6 = 0.75. A leaf gives 0.
     */
    public double calCumulantProb(String seq, Position root)    
    {	
	if (probTree.numChildren(root) == 0)  // no child
	    return 0.0;	
	
	double cumulantProb=0.0;
	double weight = 1.0e-50;   //tiny start value avoids division by zero
	
	PositionIterator iter=probTree.children(root);
	Position child;
	TreeElement childElement;
	
	while(iter.hasNext())
	  {
	    child=iter.nextPosition();
	    childElement=(TreeElement)( child.element() );
	    // Node sequences keep their flanks, so the first two and last two characters are dropped
	    // before comparing.
	    if(seq.equals(childElement.pepSeq.substring(2,childElement.pepSeq.length()-2)))
	      {
		cumulantProb=cumulantProb+childElement.prob;		
		weight++;
	      }
	    else
	      {		
		cumulantProb=cumulantProb+childElement.prob*calCumulantProb(seq,child);
		
		weight=weight+childElement.prob;
	      }
	  }
	return cumulantProb/weight;
    }//calCumulantProb
    
    /**
     * Prints the tree in preorder, one sequence and probability per node; the call with null
     * returns at once.
     */
    public void traversal_tree(Position pos)
    {
	if(pos==null)
	  return;

	if(probTree.isRoot(pos))
	  {
	    System.out.println("This is root.");
	  }
	else
	  {
	    TreeElement presElement = (TreeElement)(pos.element());
	    System.out.print(presElement.pepSeq+"\t"+presElement.prob);
	    System.out.println();
	  }
	
	if(probTree.numChildren(pos)>0)
	  {
	    PositionIterator iter=probTree.children(pos);
	    Position child=null;
	    while(iter.hasNext())
	      {
		child=iter.nextPosition();		
		traversal_tree(child);
	    }
	  }
	else
	  traversal_tree(null);
    }//traversal_tree
    
    public void printFinalResult()
    {
	TreePeptide tp;
	double massDiff;
	Collections.sort(allPeptides);
	DecimalFormat form=new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
	try{
	    // The second FileWriter argument appends, so the table follows the existing result file
	    // contents.
	    BufferedWriter writer = new BufferedWriter(new FileWriter(resultFile,true));

	    writer.write("========================================");
	    writer.newLine();
	    writer.write("PEPTIDE\tPEP_ID\tMASS_DIFF\tMATCH_IONS\tFINAL_PROB");
	    writer.newLine();

	    for(int i=0;i<allPeptides.size();i++)
	      {
		tp=(TreePeptide)(allPeptides.get(i));

		// Mass difference is the peptide mass minus column 0 of its precursor entry.
		massDiff=tp.pep.pepMass-((DoubleArrayList)(precursorMeanStd.get(new Integer(tp.precursorIndex)))).get(0);
		
		writer.write(getPepSeq(tp.pep.pepSeq, tp.pep.frontChar, tp.pep.endChar)+'\t'+tp.pep.pepID+'\t'
			     +form.format(tp.pep.pepMass)+"("+form.format(massDiff)+")"+'\t'+tp.matchAndTotal+'\t'
			     +form.format(tp.prob)	); 	     writer.newLine();
	      }	    
	    writer.close();
	}catch(Exception e)
	  {
	    System.out.println("Error happened in Writing out final ");
	    e.printStackTrace();
	  }
	  
    }//printFinalResult
    
    public String getPepSeq(String pepSeq,char frontChar,char endChar)
    {
	StringBuffer buffer=new StringBuffer();
	buffer.append(Character.toUpperCase(frontChar));
	buffer.append(".");

	char charAt;
	for(int i=0;i<pepSeq.length();i++)
	{
	    charAt=pepSeq.charAt(i);
	    if(Character.isLowerCase(charAt))
	    {
		if(param.dynamicMod.indexOf(charAt)!=-1)
		{
		    buffer.append(Character.toUpperCase(charAt));
		    buffer.append('@');
		}
		else
		    buffer.append(Character.toUpperCase(charAt));
	    }
	    else
	    {
		buffer.append(charAt);
	    }
	}
	    
	buffer.append(".");
	buffer.append(Character.toUpperCase(endChar));

	return buffer.toString();
    }
    
    /**
     * Takes the number before the first "(", so "1234.56(0.12)" gives 1234.56; without "(" the
     * substring call throws.
     */
    public double getPepMass(String nominalMass)
    {
	    String numberStr = nominalMass.substring(0, nominalMass.indexOf("("));
	    return Double.parseDouble(numberStr);
   }
    
    public static void main(String[] args)
    {
	IDtree idtree = new IDtree(args[0]);
	
	// initialize and readDistributionParam must both run before readResultFile, which uses the
	// peaks and the mixture parameters.
	idtree.initialize();	
	
	idtree.readDistributionParam();
	idtree.readResultFile();
	idtree.calPepProb();
	idtree.printFinalResult();
    }//main
}//IDtree
