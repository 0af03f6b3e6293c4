/*
 * Pairs one candidate peptide with its score, z-score and ion match counts, and prints as the
 * peptide followed by a tab and the score.
 */
package org.jalberex.dbsearch;

/**
 * Score of a candidate peptide
 */
public class PepScore
{
   public Peptide pep;
   public double baysScore;
   public double zScore;
   public int numMatchedIons;
   public int numTotalIons;

   public PepScore(Peptide inPep, double score, double zScore, int pepCount, int totalPepCount)
   {
      pep = inPep;
      baysScore = score;
      this.zScore = zScore;
      numMatchedIons = pepCount;
      numTotalIons = totalPepCount;
   }

   /**
    * Equality looks only at the peptide string, so the same residues from different proteins or
    * flanks count as equal, while a case difference marking a dynamic modification does not.
    */
   public boolean equals(Object obj)
   {
      if(obj instanceof PepScore)
      {
         String thisPepSeq = ((PepScore) obj).pep.pepSeq;
         return pep.pepSeq.equals(thisPepSeq);
      }
      return false;
   }

   public String toString()
   {
      return (new StringBuffer().append(pep).append("\t").append(baysScore)).toString();
   }
}
