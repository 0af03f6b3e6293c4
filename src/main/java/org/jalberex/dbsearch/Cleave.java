/*
 * Decides whether the bond between two residues is cut by the enzyme chosen by index into
 * enzymeCut, whose entries read "N-side|C-side". getCleaveString splits an entry, process turns
 * each half into a residue set and an include flag, and test checks both sides; getCleaveString
 * must run before test, as the sets stay null until it does.
 */
package org.jalberex.dbsearch;

import org.apache.regexp.RE;

public class Cleave {
    public Cleave(int eNumber) {
       enzymeNum = eNumber;
       enzyme_type = 0;
       m_bN = true;
       m_bC = false;
    }

    public void getCleaveString() {
       // Entry 1 uses the fixed rule in test instead, so its sets are never parsed.
       if(enzymeCut[enzymeNum].equals("[KRkr]|{Pp}")) {
          enzyme_type = 1;
       }
       RE reg;
       String temp1 = null;
       String temp2 = null;
       if(enzyme_type == 0) {
          try {
            reg = new RE("\\|");
            // Splits on a literal bar: "[Rr]|{}" gives "[Rr]" for the N side and "{}" for the C
            // side.
            temp1 = reg.split(enzymeCut[enzymeNum])[0];
            temp2 = reg.split(enzymeCut[enzymeNum])[1];
            process(temp1, "n");
            process(temp2, "c");
          }
          catch(Exception e) {
            System.out.println("Error happened in RE!");
            e.printStackTrace();
          } 
       }
    }

    public void process(String temp, String orientation) {

      if(orientation.equals("n")) {
         // Keeps only the characters between the delimiters, so "{Pp}" becomes "Pp"; a leading '['
         // means the residue must be in the set, anything else means it must not.
         nCleave = temp.substring(1, temp.length()-1);
         if(temp.charAt(0)=='[') m_bN = true;
         else m_bN = false;
      } 
      else {
         cCleave = temp.substring(1, temp.length()-1);
         if(temp.charAt(0)=='[') m_bC = true;
         else m_bC = false;
      }
    }     

    public boolean test(char nAA, char cAA) {
       boolean bRet = false;
       if( enzyme_type == 1) {
          if(((nAA == 'K')||(nAA == 'k')||(nAA == 'R')||(nAA == 'r'))
             &&((cAA != 'P')&&(cAA !='p'))) return true;
          else return false;
       }
       else {
          int n = 0;
          int c = 0;
          if( nCleave.indexOf( nAA ) != -1) n = 1;
          if(m_bN) bRet = (n == 1);
          else bRet = (n == 0);
          if(!bRet) return bRet;

          // An empty set never matches, so "{}" with its exclude flag accepts any C-side residue.
          if( cCleave.indexOf( cAA ) != -1) c = 1;
          if(m_bC) bRet = (c == 1);
          else bRet = (c == 0);
          return bRet;
       }        
    }

    String nCleave;
    String cCleave;
    boolean m_bN;
    boolean m_bC;
    int enzyme_type; //0-regular, 1-special
    int enzymeNum;
    String enzymeCut[] = { "", 
                           "[KRkr]|{Pp}",
                           "[FWYfwy]|{Pp}", 
                           "[Rr]|{}",
                           "[Mm]|{}", 
                           "[Ww]|{}", 
                           "[Pp]|{}",
                           "[Ee]|{}",
                           "{}|[Dd]",
                           "[FWYLfwyl]|{Pp}",
                           "[ALIValiv]|{Pp}",
                           "[ALIVKRWFYalivkrwfy]|{Pp}"
                         };

}
