package org.jalberex.dbsearch;

import java.io.BufferedReader;
import java.io.FileReader;

import org.apache.regexp.RE;

/**
 * Search settings, read from search_param.txt in the working directory; the per-residue tables are
 * indexed by the residue character, as in SeqUtility.
 */
public class Parameter
{
   public String dbPath;              //FASTA database
   public double precursorPepErr;     //precursor mass tolerance (Da)
   public double fragPepErr;          //fragment mass tolerance (Da)
   public int precursorMassType;      //0 monoisotopic, else average
   public int fragMassType;           //1 average, else monoisotopic
   public int enzymeNum;              //index into Cleave.enzymeCut, 0 is no enzyme
   public int actualEnzNum;           //missed cleavage rule when enzymeNum is 0
   public int numEnds;                //enzymatic ends, 1 or 2
   public int maxMissCleavage;
   public int numOutputLines;         //top peptides reported per precursor
   public int[] ionType;              //weight of the ion letters a b c x y z
   public double[] modLight;          //static modification, '<' N-terminal and '>' C-terminal
   public String dynamicMod;          //residues with a variable modification, lower case
   public double[] dynamicModValue;   //variable modification mass, on the lower-case letter only

   public Parameter()
   {
      // 128 entries cover every ASCII character used as an index; only a code above 127 would
      // throw.
      ionType = new int[128];
      modLight = new double[128];
      dynamicMod = "";
      dynamicModValue = new double[128];
   }

   /**
    * Lines are "name=value" with the field's name; '#' starts a comment line. ionType lists ion
    * letters, modLight and dynamicMod list residue letters each followed by a mass.
    */
   public void readParamFile()
   {
      try{
         // The path is relative, so the file is read from the working directory; a missing file is
         // caught below and every field keeps its default.
         BufferedReader reader = new BufferedReader(new FileReader("search_param.txt"));
         RE delim = new RE("\\s+");
         String line;
         while( (line=reader.readLine())!=null )
         {
            line = line.trim();
            if(line.length() == 0 || line.startsWith("#"))
               continue;
            // A line that is neither blank nor a comment and has no '=' throws here, and the catch
            // below then ends the whole read, so later lines are skipped.
            String name = line.substring(0, line.indexOf('=')).trim();
            String value = line.substring(line.indexOf('=') + 1).trim();
            String[] values = delim.split(value);
            // Unknown names are skipped without notice.
            if(name.equals("dbPath"))
               dbPath = value;
            else if(name.equals("precursorPepErr"))
               precursorPepErr = Double.parseDouble(value);
            else if(name.equals("fragPepErr"))
               fragPepErr = Double.parseDouble(value);
            else if(name.equals("precursorMassType"))
               precursorMassType = Integer.parseInt(value);
            else if(name.equals("fragMassType"))
               fragMassType = Integer.parseInt(value);
            else if(name.equals("enzymeNum"))
               enzymeNum = Integer.parseInt(value);
            else if(name.equals("actualEnzNum"))
               actualEnzNum = Integer.parseInt(value);
            else if(name.equals("numEnds"))
               numEnds = Integer.parseInt(value);
            else if(name.equals("maxMissCleavage"))
               maxMissCleavage = Integer.parseInt(value);
            else if(name.equals("numOutputLines"))
               numOutputLines = Integer.parseInt(value);
            else if(name.equals("ionType"))
            {
               // Every letter of every token is marked, so "b y" and "by" both set 'b' and 'y'.
               for(int i = 0; i < values.length; i++)
                  for(int j = 0; j < values[i].length(); j++)
                     ionType[values[i].charAt(j)] = 1;
            }
            else if(name.equals("modLight"))
            {
               // Tokens pair up as letters then a mass, e.g. "C 57.021 M 15.995"; an odd last
               // token is ignored, and a letter given again takes the later mass.
               for(int i = 0; i + 1 < values.length; i += 2)
                  for(int j = 0; j < values[i].length(); j++)
                  {
                     // both cases, since sequences are searched in lower case
                     modLight[Character.toUpperCase(values[i].charAt(j))] = Double.parseDouble(values[i + 1]);
                     modLight[Character.toLowerCase(values[i].charAt(j))] = Double.parseDouble(values[i + 1]);
                  }
            }
            else if(name.equals("dynamicMod"))
            {
               for(int i = 0; i + 1 < values.length; i += 2)
                  for(int j = 0; j < values[i].length(); j++)
                  {
                     // an upper-case residue stands for the unmodified form, so it adds nothing
                     char aa = Character.toLowerCase(values[i].charAt(j));
                     // Letters only accumulate, across repeated dynamicMod lines too; a letter
                     // listed twice appears twice here, with the last mass given.
                     dynamicMod = dynamicMod + aa;
                     dynamicModValue[aa] = Double.parseDouble(values[i + 1]);
                  }
            }
         }
         reader.close();
      }catch(Exception e)
      {
         // The error is only printed; fields parsed before the failing line keep their new values.
         System.out.println("Error happened in reading search_param.txt!");
         e.printStackTrace();
      }
   }

   public boolean isDynamic()
   {
      // True once any dynamicMod letter is read, even if its mass is 0.
      return dynamicMod.length() > 0;
   }

   public int getEnzymeNum()
   {
      return enzymeNum;
   }

   public int getNumEnzymaticEnds()
   {
      return numEnds;
   }
}
