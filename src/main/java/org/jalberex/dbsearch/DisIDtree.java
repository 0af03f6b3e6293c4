/*
 * Collects z-scores from the files in the working directory that OutFileFilter accepts, fits them
 * with GetProbDis and writes the eight fitted parameters to dis_param.txt. readin fills the shared
 * allZscore list, and process must follow it, since it sorts that list and hands it to the fit.
 */
package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.apache.regexp.RE;

public class DisIDtree {
   DoubleArrayList allZscore;
   DisIDtree() {
       // Initial capacity of 2000; the list grows beyond it as needed.
       allZscore = new DoubleArrayList(2*1000);
   }
   
   public void readin() {
      try {
        String aline = null;
        RE delim = new RE("\\t");
        File currentdir = new File(".");
        String filename[] = currentdir.list(new OutFileFilter());

        double zscore = 0.0;
        for(int i=0; i<filename.length; i++) {
           // A read or parse failure ends all of readin, because the catch sits outside the file
           // loop.
           BufferedReader in = new BufferedReader(new FileReader(filename[i]));
           while((aline = in.readLine())!= null) {
              // The line after each "</precursor>" must be tab-separated, with the z-score in its
              // last field; a precursor with no peptide is followed by the next block or the end.
              if(aline.equals("</precursor>")) {  //read zscore
                 aline = in.readLine();
                 if(aline == null || aline.equals("<precursor>")) continue;
                 String temp[] = delim.split(aline);
                 zscore = Double.parseDouble(temp[temp.length - 1]);
                 // Only scores above 1.0 are kept, which matches GetProbDis taking the log of each
                 // score minus its shift of 1.0.
                 if(zscore > 1.0) allZscore.add(zscore);
              }
           }
           in.close();
        }
      }
      catch(Exception e) {
         System.out.println("Error happened in read in OUT file!");
         e.printStackTrace();
      }   
   }

   public void process() {
      allZscore.sort();
      // Sorting then reversing gives descending order, so zscore[0] is the largest value, from
      // which GetProbDis sets its starting cutoff; at least one score is needed.
      allZscore.reverse();
      double zscore[] = new double[allZscore.size()];
      for(int i=0; i<allZscore.size(); i++) {
         zscore[i] = allZscore.get(i);
      }
      GetProbDis gpd = new GetProbDis();
      gpd.set_z_value(zscore);
      gpd.set_initial_param();
      double param[] = gpd.cal_dis_parameter();
      try {   
        BufferedWriter out = 
        new BufferedWriter(new FileWriter("dis_param.txt"));
        // Each label matches the slot layout returned by cal_dis_parameter.
        out.write("alpha="+param[0]);
        out.newLine();
        out.write("beta="+param[1]);
        out.newLine();
        out.write("Nn="+param[2]);
        out.newLine();
        out.write("gamma="+param[3]);
        out.newLine();
        out.write("gammaln="+param[4]);
        out.newLine();
        out.write("Np="+param[5]);
        out.newLine();
        out.write("z0="+param[6]);
        out.newLine();
        out.write("sigma="+param[7]);
        out.newLine();
        out.close();
      }
      catch(Exception e) {
        System.out.println("Error happened when writing out dis_param.txt!");
        e.printStackTrace();
      }
   } 

   public static void main(String[] args) {
      DisIDtree test = new DisIDtree();
      test.readin();
      test.process(); 
   }
}
