package org.jalberex.dbsearch;

import java.util.ArrayList;

/**
 * Picks the peak that explains a theoretical ion within its mass window.
 */
public class PeakSearch
{
   /**
    * @param peakList, peaks sorted by mass
    * @return the most intense peak with lowMass <= mass <= highMass, or null when none lies there
    */
   public static Peak selectPeak(double lowMass, double highMass, ArrayList peakList)
   {
      Peak best = null;
      Peak peak = null;
      for(int i = 0; i < peakList.size(); i++)
      {
         peak = (Peak) peakList.get(i);
         // The list is sorted by mass, so no later peak can lie in the window.
         if(peak.mass > highMass) break;
         // Strict '>' keeps the lowest-mass peak among equally intense ones.
         if(peak.mass >= lowMass && (best == null || peak.intensity > best.intensity))
         {
            best = peak;
         }
      }
      return best;
   }
}
