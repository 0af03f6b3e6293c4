package org.jalberex.dbsearch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.regexp.RE;

/**
 * Writes the same rows as SumTree2html as tab-separated text to sumTreeOUT.xls.
 */
public class SumTree2xls {

  String outFileName;
  BufferedWriter bw;
  ArrayList allTreePeptides; //store all peptide sequences by searching T's
  
  SumTree2xls() {
    outFileName = "sumTreeOUT.xls";
    allTreePeptides = new ArrayList(1000);
    try {
      bw = new BufferedWriter(new FileWriter(outFileName));
    } catch (Exception e) {
      System.out.println("Error happened in open outFileName.");
      e.printStackTrace();
    }

  }

  //read in all .out files
  public void readAllFiles() {

    //read out all the files in the current directory that has extension _OUT
    File dir = new File(".");
    String[] allOutFiles = dir.list(new OutFileFilter());

    try {

      BufferedReader br = null;
      RE delim  = null;
      String line = null;             //each line of .out file
      String[] tempStrs = null;

      delim = new RE("\\s");

      for (int i = 0; i < allOutFiles.length; i++) {
        System.out.println("Processing " + allOutFiles[i]);
        br = new BufferedReader(new FileReader(allOutFiles[i]));
        //get to the search entries for the spectra precursors
        while ( ((line=br.readLine()) != null) && !line.startsWith("="));
        if (line != null ) {
          //read out the first line after "="s
          line = br.readLine();
          while ( (line = br.readLine()) != null) {
            tempStrs = delim.split(line);
            try {
              LineUnit newLine = new LineUnit(allOutFiles[i], tempStrs[0], tempStrs[1], tempStrs[2],
                                              tempStrs[3], Double.parseDouble(tempStrs[4]));
              allTreePeptides.add(newLine);
            } catch (Exception e) {
              // A line that is not a row, such as a second table's heading, is skipped.
              System.out.println("Skipped in " + allOutFiles[i] + ": " + line);
            }
          } //while
        } //if
        
        br.close();

      }


    } catch (Exception e) {
      System.out.println("Error happend in reading all tree out files!");
      e.printStackTrace();
    }
  }

  //write out tab-delimited body
  public void outputBody() {
    try {

      //sort all peptides according its score from large to small
      Collections.sort(allTreePeptides);

      if (!allTreePeptides.isEmpty()) {
        LineUnit line = null;
        for (int i = 0; i < allTreePeptides.size(); i++) {
          line = (LineUnit) allTreePeptides.get(i);
          bw.write(line.fileName + "\t" +
                   line.seq + "\t" +
                   line.ID + "\t" +
                   line.massdiff + "\t");
        bw.write(line.matchIons + "\t" +
                 line.prob);
        bw.newLine();

        } //for
      } //if

      // Closing here flushes the file; without it buffered rows would be lost.
      bw.close();
    } catch (Exception e) {
      System.out.println("Error happened in writing out the body.");
      e.printStackTrace();
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    SumTree2xls combineXls = new SumTree2xls();
    combineXls.readAllFiles();
    combineXls.outputBody();
    
  }
}
