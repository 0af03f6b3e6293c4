/*
 * Rewrites every file in the working directory whose name ends in "dta" into ./TreeDir, putting a
 * precursor block built from the first line ahead of the rest. process picks the files and output
 * names, and output converts one file at a time.
 */
package org.jalberex.dbsearch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.apache.regexp.RE;

public class DTA2treeDTA {

  public void process() {
      try {
        File treedir = new File("./TreeDir");
        // The result of mkdir is not checked, so an existing TreeDir is simply reused.
        treedir.mkdir();
        File dtadir = new File(".");

        // Any name ending in "dta" is taken, so every output gets "tree.dta" in place of the last
        // "dta" in its name.
        String dtaFiles[] = dtadir.list( new DtaFileFilter() );
        int index = -1;
        String fnOut = null;
        for( int i=0; i<dtaFiles.length; i++ ) {
            index = dtaFiles[i].lastIndexOf("dta");
            fnOut = dtaFiles[i].substring(0, index)+"tree.dta";
            output(dtaFiles[i], treedir, fnOut);
        }
      }
      catch(Exception e) {
          System.out.println("Error in making directories!");
          e.printStackTrace();
      }
  }

  public void output(String thedtaFile, File thetreeDir, 
                     String theoutFile) {
      // Errors are caught here per file, so one bad file does not stop the loop in process.
      try {
          BufferedReader reader = new BufferedReader(new FileReader(thedtaFile));
          String line = null;
          RE delim = new RE("\\s");
          // The first line needs at least two whitespace-separated fields; "1234.5 2" is written
          // as 1234.5, 1.0 and 2 joined by tabs.
          String [] temp = delim.split(reader.readLine());
          BufferedWriter writer = new BufferedWriter(
          new FileWriter( new File(thetreeDir, theoutFile) ) );
          writer.write("<precursor>\n");
          writer.write(temp[0]+"\t"+"1.0"+"\t"+temp[1]);
          writer.newLine();
          writer.write("</precursor>\n");

          // Every line after the first is copied unchanged after the precursor block.
          while((line = reader.readLine()) != null) {
             writer.write(line);
             writer.newLine();
          }
          reader.close();
          writer.close();
      }
      catch(Exception e) {
          System.out.println("Error happened in writing out files!");
          e.printStackTrace();
      }
  }

  public static void main(String[] args) {
      DTA2treeDTA d2t = new DTA2treeDTA();
      d2t.process();
  }
}
