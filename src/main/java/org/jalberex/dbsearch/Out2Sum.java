/*
 * Summarizes a directory of result files: readin takes the first line of each file accepted by
 * OutFileFilter and keeps hits scoring between 1 and 25. process fits a gamma-plus-normal mixture
 * to those scores through GetProbDis, gives each hit a posterior probability and a gamma tail
 * p-value, and writes the fitted parameters to dis_param.txt, which IDtree reads. output writes a
 * tab-separated table sorted by ProbComparator. The calls must run in that order, since output
 * needs the name set in readin and the values set in process.
 */
package org.jalberex.dbsearch;

import cern.jet.stat.Probability;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.regexp.RE;

public class Out2Sum{
	/**
	 * One Out2SumUnit per file whose first line passed the score test.
	 */
	ArrayList out_score; //store lineunits
	String sumOUTname;
	String curDir;
	Out2Sum(String curDir)
	{
		this.curDir=curDir;
		out_score=new ArrayList(3000);
	}
	public void readin(){
		try{
			String line=null;
			String files[];
			int dotIndex=-1;
			RE re=new RE("\\t");
			String[] split;
			double score;
			
			File f=new File(curDir);
			files=f.list(new OutFileFilter());
			// The summary name is the first listed file up to its first dot, so
			// "sample.0001.dta.out" gives "sample.sumOUT"; an empty listing throws and is reported
			// by the outer catch.
			dotIndex=files[0].indexOf(".");
			sumOUTname=files[0].substring(0,dotIndex)+".sumOUT";
			BufferedReader reader=null;
			for(int i=0;i<files.length;i++)
			{
				System.out.println("processing file "+files[i]);
				// Files are opened in curDir, which need not be the working directory.
				reader=new BufferedReader(new FileReader(new File(curDir,files[i])));
				line=reader.readLine();
				if(line!=null)
				{
					split=re.split(line);
					try{
						// Column 5 becomes the z value used for fitting; columns 0 to 4 are kept
						// as text.
						score=Double.parseDouble(split[5]);
						//add to queue
						if(score>1&&score<25)
						out_score.add(new Out2SumUnit(files[i],split[0],split[1],split[2],split[3],split[4],score,-1,-1));
					}catch(Exception e){
						// A file whose first line is not a hit line, such as a tree search's, is skipped.
						System.out.println("Skipped "+files[i]);
					}
				}
				reader.close();
			}
		}catch(Exception e){
			System.out.println("Error happened in readin_file! ");
			e.printStackTrace();
		}
	}
	
	public void process(){
		//sort
		Collections.sort(out_score,new ZvalComparator());
		
		double[] zvalue=new double[out_score.size()];
		for(int i=0;i<out_score.size();i++)
			zvalue[i]=((Out2SumUnit)out_score.get(i)).z_value;
		
		GetProbDis gpd=new GetProbDis();
		gpd.set_z_value(zvalue);
		gpd.set_initial_param();
		//fit the distribution parameters
		double[] params=gpd.cal_dis_parameter();
		
		double alpha,beta,Nn;
		double gamma,gammaln;
		double Np,z0,sigma;
		double pd,ps;
		
		alpha=params[0];
		beta=params[1];
		Nn=params[2];
		gamma=params[3];
		gammaln=params[4];
		Np=params[5];
		z0=params[6];
		sigma=params[7];
		ps=pd=0.0;
		
		for(int i=0;i<out_score.size();i++)
		{
			Out2SumUnit one=(Out2SumUnit)out_score.get(i);
			// The same floor IDtree uses; hits at or below z0 - sigma get probability 0 and
			// p-value 1.
			if(one.z_value>z0-sigma)
			{
				//calculate the probability of E belongs to true peptide
				ps=Np*(1/Math.sqrt(2*Math.PI)/sigma)*
				Math.exp(-(one.z_value-z0)*(one.z_value-z0)/2.0/sigma/sigma);
				
				//calculate the probability of E belongs to false peptide
				pd=(alpha-1)*Math.log(one.z_value-gamma)-(one.z_value-gamma)/beta-alpha*Math.log(beta)-gammaln;
				pd=Nn*Math.exp(pd);
				//calculate the final probability
				one.prob_score=ps/(ps+pd);
				
				// Tail of the fitted false-match gamma (shape alpha, scale beta, shifted by gamma);
				// colt takes the rate first and the shape second.
				one.p_value=Probability.gammaComplemented(1/beta,alpha,one.z_value-gamma);
			}
			else
			{
				one.prob_score=0.0;
				one.p_value=1.0;
			}
		}
		//output distribution parameters to file dis_param.txt
		
		try{
			// Written to the working directory, not curDir, which is where IDtree reads it.
			BufferedWriter writer=new BufferedWriter(new FileWriter("dis_param.txt"));
			writer.write("alpha="+alpha+"\n");
			writer.write("beta="+beta+"\n");
			writer.write("Nn="+Nn+"\n");
			writer.write("gamma="+gamma+"\n");
			writer.write("gammaln="+gammaln+"\n");
			writer.write("Np="+Np+"\n");
			writer.write("z0="+z0+"\n");
			writer.write("sigma="+sigma+"\n");
			writer.close();
		}catch(Exception e){
			System.out.println("Error happened in output dis_params.txt!");
			e.printStackTrace();
		}
	}

	public void output()
	{
		Collections.sort(out_score,new ProbComparator());
		Out2SumUnit unit;
		DecimalFormat df=new DecimalFormat("0.000");
		try{
			BufferedWriter writer=null;
			// The summary file is also created relative to the working directory.
			writer=new BufferedWriter(new FileWriter(sumOUTname));
			writer.write("FileName\tPEP_SEQ\tPEP_ID\tCAL_MASS(MASS_DIFF_TO_PRECURSOR)\tMATCH_ION(TOTAL_ION)\t");
			writer.write("BAYS_SCORE\tZ_VALUE\tPROB_VALUE\tP_VALUE\n");
			
			for(int i=0;i<out_score.size();i++)
			{
				unit=(Out2SumUnit)out_score.get(i);
				writer.write(unit.filename+"\t"+unit.pep_seq+"\t"+unit.pep_id+"\t"+
						unit.mass_massdiff+"\t"+unit.match_total_ion_num+"\t"+unit.log_final_score+"\t"+
						df.format(unit.z_value)+"\t"+df.format(unit.prob_score)+"\t"+df.format(unit.p_value));
				writer.newLine();
			}
			writer.close();
		}catch(Exception e)
		{
			System.out.println("Error happened in writing out sumOUT file!");
			e.printStackTrace();
		}
	}
	
	public static void main(String args[])
	{
		Out2Sum summary = null;
		if(args.length==0)
		{
			System.out.println("Usage: java Out2Sum current_directory(has the .dta.out files)");
			System.exit(1);
		}
		else
		{
			summary=new Out2Sum(args[0]);
		}
		summary.readin();
		summary.process();
		summary.output();		
	}

}
