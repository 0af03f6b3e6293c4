/*
 * Holds one candidate peptide made by the peptide factory: its residues, the flanking residue on
 * each side ('-' at a protein end), its computed MH mass, and the source entry name and
 * description.
 */
package org.jalberex.dbsearch;

/**
 * A candidate peptide with its flanking amino acids
 */
public class Peptide
{
   public char frontChar;
   public String pepSeq;
   public char endChar;
   public double pepMass;
   public String pepID;   // Sequence entry name
   public String pepDesc; // Description of sequence

   public Peptide(char frontChar, String pepSeq, char endChar, 
				  double pepMass, String pepID, String pepDesc)
   {
	  this.frontChar = frontChar;
	  this.pepSeq = pepSeq;
	  this.endChar = endChar;
	  this.pepMass = pepMass;
	  this.pepID = pepID;
	  this.pepDesc = pepDesc;
   }

   public String toString()
   {
      // Prints the flanks around the sequence, dot-separated, then a tab and the mass; for example
      // 'k', "aefr", '-' gives "k.aefr.-" then the mass.
      return (new StringBuffer().append(frontChar).append(".").append(pepSeq).append(".").append(endChar).
              append("\t").append(pepMass)).toString();
   }
}
