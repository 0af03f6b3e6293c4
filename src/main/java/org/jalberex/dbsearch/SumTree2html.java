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
 * Collects result rows from all matching files in the working directory into one HTML table
 * written to sumTreeOUT.html.
 */
public class SumTree2html {

  String outFileName;
  BufferedWriter bw;
  ArrayList allTreePeptides; //store all peptide sequences by searching T's
  
  SumTree2html() {
    outFileName = "sumTreeOUT.html";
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
    // dir.list returns null if the directory cannot be read, which throws inside the loop and is
    // caught.
    String[] allOutFiles = dir.list(new OutFileFilter());

    try {

      BufferedReader br = null;
      RE delim  = null;
      String line = null;             //each line of .out file
      String[] tempStrs = null;

      delim = new RE("\\s");

      for (int i = 0; i < allOutFiles.length; i++) {
        br = new BufferedReader(new FileReader(allOutFiles[i]));
        //get to the search entries for the spectra precursors
        while ( ((line=br.readLine()) != null) && !line.startsWith("="));
        if (line != null) {
          //read out the first line after "="s
          line = br.readLine();
          while ( (line = br.readLine()) != null) {
            tempStrs = delim.split(line);
            // Each row needs at least five whitespace-split tokens, the fifth numeric; a short or
            // blank line, such as a second table's heading, is skipped.
            try {
              LineUnit newLine = new LineUnit(allOutFiles[i], tempStrs[0], tempStrs[1], tempStrs[2],
                                              tempStrs[3], Double.parseDouble(tempStrs[4]));
              allTreePeptides.add(newLine);
            } catch (Exception e) {
              System.out.println("Skipped in " + allOutFiles[i] + ": " + line);
            }
          }
        }
        br.close();

      }


    } catch (Exception e) {
      System.out.println("Error happend in reading all tree out files!");
      e.printStackTrace();
    }
  }

  //write out html heade
  public void outputHeader() {

    try {
      bw.write("<html>\n");
      bw.write("<head><title>Tree Search Result html summary</title></head>\n");
      bw.write("<body>\n");
    } catch (Exception e) {
      System.out.println("Error happened in writing out header.");
      e.printStackTrace();
    }
  }

  //write out html body
  public void outputBody() {
    try {

      //sort all peptides according its score from large to small
      Collections.sort(allTreePeptides);

      //write out body table
      bw.write("<table border=1>\n");
      bw.write("<TR align=center>\n");
      bw.write(" <TD nowrap>File</TD><TD nowrap>Peptide Sequence </TD>");
      bw.write("<TD nowrap>Peptide ID</TD><TD nowrap>MassDiff</TD><TD nowrap>Matched Ions</TD>");
      bw.write("<TD nowrap>Score</TD>");
      bw.newLine();
      bw.write("</TR>\n");

      if (!allTreePeptides.isEmpty()) {
        LineUnit line = null;
        for (int i = 0; i < allTreePeptides.size(); i++) {
          line = (LineUnit) allTreePeptides.get(i);
          bw.write("<TR align=left>\n");
          // Values are written without HTML escaping.
          bw.write("<TD nowrap><A href=" + line.fileName + ">" + line.fileName + "</A></TD>\n");
          bw.write("<TD nowrap>" + line.seq + "</TD>");
          bw.write("<TD nowrap>" + line.ID + "</TD>");
          bw.write("<TD nowrap>" + line.massdiff + "</TD>");
          bw.write("<TD nowrap>" + line.matchIons + "</TD>");
          bw.write("<TD nowrap>" + line.prob + "</TD>");
          bw.newLine();
          bw.write("</TR>\n");
        }
      }


    } catch (Exception e) {
      System.out.println("Error happened in writing out the body.");
      e.printStackTrace();
    }
  }

  //write out html footer
  public void outputFooter() {

    try {

      bw.write("</table>");
      bw.newLine();
      bw.write("</body>");
      bw.newLine();
      bw.write("</html>");
      bw.newLine();
      
      // The writer is closed only here, so the footer must be written last.
      bw.close();

    } catch (Exception e) {
      System.out.println("Error happened in writing out footer!");
      e.printStackTrace();
    }
  }


  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    SumTree2html combineHtml = new SumTree2html();
    combineHtml.readAllFiles();
    combineHtml.outputHeader();
    combineHtml.outputBody();
    combineHtml.outputFooter();
    
  }
}
