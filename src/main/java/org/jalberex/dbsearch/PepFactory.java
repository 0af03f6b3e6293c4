package org.jalberex.dbsearch;

import java.util.ArrayList;

/**
 * PepFactory is the engine to generate all possible peptides from
 * a sequence.  There are two modes, Frame shift and Cleave.
 * Frame shift is to generate peptides by sliding a precursor mass
 * frame along the amino acids in the sequence.
 * Cleave is to generate peptides in the known enzymatic cleave rules.
 * The Cleave is also needed to implement missed site cleavages.
 */
public class PepFactory
{
   Parameter param;
   Sequence thisSequence;
   SeqUtility seqUtil;
   double precursorMH;
   ArrayList pepList;

   /**
    * @param param, the object passes the setting parameters
    * @param seqUtil, the object that takes the function of retrieving amino acid mass
    */
   public PepFactory(Parameter param, SeqUtility seqUtil)
   {
      this.param = param;
      this.seqUtil = seqUtil;
      pepList = new ArrayList(500);
   }

   /**
    * @param d, precursor peptide mass + proton
    */
   public void setPrecursorMH(double d)
   {
	  precursorMH = d;
   }

   /**
    * @param sequence
    */
   public void setSequence(Sequence sequence)
   {
	  thisSequence = sequence;
   }

   /**
    * @return list of peptides with precursor mass match
    */
   public ArrayList getPeptides()
   {
	  return pepList;
   }

   /**
    * A wrapper that determines the peptide extract mode
    */
   public void process()
   {
	  if(param.getEnzymeNum() == 0 ||  // 0 is Unknown
		 param.getNumEnzymaticEnds() == 1)
	  {
		 frameProcess();
	  }
	  else
	  {
		 cleaveProcess();
	  }
   }

   /**
    * Empty the peptide list
    */
   public void emptyPeptides()
   {
	  pepList.clear();
   }

   /**
    * Frame Shift method to generate peptides
    */
   public void frameProcess()
   {
	  // Initiate variable
	  String seqString = thisSequence.seqString.toLowerCase();
	  StringBuffer pepstring = new StringBuffer();
	  int frontIndex = 0;
	  int windIndex = 0;
	  // The running mass starts at 19.0185 plus the N- and C-terminal static mods, keyed '<' and
	  // '>' in modLight, so a frame's mass is directly comparable to precursorMH.
	  double totalMass = 19.0185 + param.modLight['<'] + param.modLight['>'];
	  double aaMass = 0;
	  boolean appendNext = true;
	  
	  // slide along the sequence
	  while(windIndex < seqString.length())
	  {
		 // Exclude any 'special' characters NOT [A-Z]
		 if(seqString.charAt(windIndex) < 'a' ||
			seqString.charAt(windIndex) > 'z')
		 {
			// A character outside a-z ends the frame: the window restarts just after it with an
			// empty buffer and the base terminal mass, so no peptide ever spans it.
			windIndex++;
			frontIndex = windIndex;
			pepstring.delete(0, pepstring.length());
			totalMass = 19.0185 + param.modLight['<'] + param.modLight['>'];
			continue;
		 }

		 // Extract an amino acids
		 // If true, append the amino acid [string].append('A')
		 // else the amino acid at windIndex is already in the frame
		 if(appendNext)
		 {
			pepstring.append(seqString.charAt(windIndex));
			if(param.precursorMassType == 0)
			{
			   aaMass = seqUtil.monoWeightAA[seqString.charAt(windIndex)];
			   totalMass += aaMass;
			}
			else
			{
			   aaMass = seqUtil.avgWeightAA[seqString.charAt(windIndex)];
			   totalMass += aaMass;
			}
			
			// Static and dynamic mod masses are always added on top of the residue mass, so the
			// frame holds the fully modified mass until containDynamic subtracts the dynamic part.
			aaMass = param.modLight[seqString.charAt(windIndex)] +
			   param.dynamicModValue[seqString.charAt(windIndex)];
			totalMass += aaMass;
		 }

		 // Check against the mass from the precursor peptide
		 // Case 1: less than - 'Slip' the cleaved peptide
		 // Case 2: in range of cleaved peptide
		 // Case 3: great than - 'Throw' the cleaved peptide
		 if(totalMass < precursorMH - param.precursorPepErr)  // slide on
		 {
			windIndex++;
			appendNext = true;
		 }
		 else if(totalMass >= precursorMH - param.precursorPepErr &&
				 totalMass <= precursorMH + param.precursorPepErr)
		 {
			// Assign the Upstream Protein flanking amino acid
			char upstreamC;
			if(frontIndex == 0)
			{
			   upstreamC = '-';
			}
			else
			{
			   upstreamC = seqString.charAt(frontIndex - 1);
			}
			// Assign the Downstream Protein flanking amino acid
			char downstreamC;
			// '-' marks a protein terminus on either side, which isProper uses to relax the enzyme
			// rule at that end.
			if(windIndex == seqString.length() - 1) 
			{
			   downstreamC = '-';
			}
			else
			{
			   downstreamC = seqString.charAt(windIndex + 1);
			}
			
			// Check if the generated peptide matched with digest rules
			// Add the cleaved peptide into list
			if(isProper(pepstring, upstreamC, downstreamC))
			{
			   pepList.add(new Peptide(upstreamC, pepstring.toString(),
									   downstreamC, totalMass,
									   thisSequence.seqID, thisSequence.seqDesc));
			}

			// Cut the first amino acid in the stringBuffer
			frontIndex++;
			pepstring.deleteCharAt(0);
			if(param.precursorMassType == 0)
			{
			   totalMass -= seqUtil.monoWeightAA[seqString.charAt(frontIndex - 1)];
			}
			else
			{
			   totalMass -= seqUtil.avgWeightAA[seqString.charAt(frontIndex - 1)];
			}

			// subtract the static and dynamic modified mass
			totalMass -= param.modLight[seqString.charAt(frontIndex - 1)] +
			   param.dynamicModValue[seqString.charAt(frontIndex - 1)];
			windIndex++;
			appendNext = true;
		 }
		 else    // greater than: drop the first amino acid and check the frame again
		 {
			// A frame too heavy with every dynamic mod applied may still match if some mods are
			// absent, so it is tested before the front residue is dropped.
			if(param.isDynamic() && hasDynamic(pepstring)) // consider modifications
			{
			   // Assign the Upstream Protein flanking amino acid
			   char upstreamC;
			   if(frontIndex == 0)
			   {
				  upstreamC = '-';
			   }
			   else
			   {
				  upstreamC = seqString.charAt(frontIndex - 1);
			   }
			   // Assign the Downstream Protein flanking amino acid
			   char downstreamC;
			   if(windIndex == seqString.length() - 1)
			   {
				  downstreamC = '-';
			   }
			   else
			   {
				  downstreamC = seqString.charAt(windIndex + 1);
			   }

			   // Check if the generated peptide is in the range with dynamic
			   // deduction.  Add Save the cleaved peptide into list
			   double[] correctedMH = containDynamic(totalMass, pepstring);
			   // Status 1 means the all-unmodified form fits; the peptide is then reported with
			   // modifiable residues capitalised and the reduced mass.
			   if((int) correctedMH[0] == 1 && isProper(pepstring, upstreamC, downstreamC))
			   {
				  pepList.add(new Peptide(upstreamC, getFullDynamicString(pepstring),
										  downstreamC, correctedMH[1],
										  thisSequence.seqID, thisSequence.seqDesc));
			   }
			   else if((int) correctedMH[0] == 2) // consider multiple modification
			   {
				  ArrayList allPeps = getAllModPeps(pepstring);
				  fillPepList(allPeps, upstreamC, downstreamC);
			   }
			}

			// Cut the first amino acid in the stringBuffer
			frontIndex++;
			pepstring.deleteCharAt(0);
			if(param.precursorMassType == 0)
			{
			   totalMass -= seqUtil.monoWeightAA[seqString.charAt(frontIndex - 1)];
			}
			else
			{
			   totalMass -= seqUtil.avgWeightAA[seqString.charAt(frontIndex - 1)];
			}

			// subtract the static and dynamic modified mass
			totalMass -= param.modLight[seqString.charAt(frontIndex - 1)] +
			   param.dynamicModValue[seqString.charAt(frontIndex - 1)];
			// The window does not advance here, so the shorter frame is rechecked with the same
			// right end on the next pass.
			appendNext = false;
		 }
	  }
   }

   /**
    * Check if the peptide holds any amino acid with a dynamic modification
    */
   public boolean hasDynamic(StringBuffer strB)
   {
	  // look for a dynamic modification
	  for(int i = 0; i < strB.length(); i++)
	  {
		 if(param.dynamicModValue[strB.charAt(i)] != 0)
		 {
			return true;
		 }
	  }
	  
	  return false;
   }

   /**
    * Check if this mass is in existance by substracting the dynamic 
    * and the precursor from $(delta) below or up $(delta)
    */
   public double[] containDynamic(double totalMH, StringBuffer strB)
   {
	  double[] status = new double[2];
	  double deMass = totalMH;

	  // subtract the dynamic modification
	  for(int i = 0; i < strB.length(); i++)
	  {
		 deMass -= param.dynamicModValue[strB.charAt(i)];
	  }
	  
	  // compare the deducted mass with the precursor mass
	  if(deMass > precursorMH + param.precursorPepErr)
	  {
		 // still greater than
		 status[0] = 0;
		 status[1] = deMass;
	  }
	  else if(deMass >= precursorMH - param.precursorPepErr &&
			  deMass <= precursorMH + param.precursorPepErr)
	  {
		 // in range
		 status[0] = 1;
		 status[1] = deMass;
	  }
	  else
	  {
		 // multiple deduction
		 status[0] = 2;
		 status[1] = deMass;
	  }
	  return status;
   }

   /**
    * Mark the dynamically modified amino acids
    * by Capital form
    */
   public String getFullDynamicString(StringBuffer pepstring)
   {
	  StringBuffer result = new StringBuffer();
	  char aa = '\n';
	  for(int i = 0; i < pepstring.length(); i++)
	  {
		 aa = pepstring.charAt(i);
		 if(param.dynamicModValue[aa] != 0)
		 {
			result.append(Character.toUpperCase(aa));
		 }
		 else
		 {
			result.append(aa);
		 }
	  }

	  return result.toString();
   }

   /**
    * Generate all the possible modified peptides.  
    * Each amino acid with a dynamic modification appears both
    * unmodified (lower case) and modified (Capital form)
    */
   public ArrayList getAllModPeps(StringBuffer pepstring)
   {
	  ArrayList allModPepList = new ArrayList(20);
	  int index = 0;
	  for(int i = 0; i < pepstring.length(); i++)
	  {
		 if(allModPepList.isEmpty())
		 {
			if(param.dynamicModValue[pepstring.charAt(i)] != 0)
			{
			   allModPepList.add(pepstring.substring(i, i + 1).toUpperCase());
			}
			allModPepList.add(pepstring.substring(i, i + 1));
		 }
		 else
		 {  
			// Only the first index entries come from the previous round; new strings are appended
			// after them and the old prefixes are then cleared.
			index = allModPepList.size();  // size before this round
			for(int j = 0; j < index; j++)
			{
			   if(param.dynamicModValue[pepstring.charAt(i)] != 0)
			   {
				  allModPepList.add(
					 (new StringBuffer()).append(allModPepList.get(j)).append(
						pepstring.substring(i, i + 1).toUpperCase()).toString());
			   }
			   allModPepList.add(
				  (new StringBuffer()).append(allModPepList.get(j)).append(
					 pepstring.substring(i, i + 1)).toString());
			}
			
			allModPepList.subList(0, index).clear(); // delete previous items
		 }
	  }
	  
	  return allModPepList;
   }

   /**
    * Fill the peptide list (pepList) with allMods
    */
   public void fillPepList(ArrayList allMods, char upstreamC, char downstreamC)
   {
	  double totalMH = 0;
	  for(int i = 0; i < allMods.size(); i++)
	  {
		 // compute the mass of this modified form
		 totalMH = calMass((String) allMods.get(i));
		 if(totalMH >= precursorMH - param.precursorPepErr &&
			totalMH <= precursorMH + param.precursorPepErr &&
			isProper(new StringBuffer((String) allMods.get(i)), upstreamC, downstreamC))
		 {
			pepList.add(new Peptide(upstreamC, (String) allMods.get(i), downstreamC,
									totalMH, thisSequence.seqID, thisSequence.seqDesc));
		 }
	  }
   }

   /** 
    * Compute the mass from the character string
    */
   public double calMass(String pepstring)
   {
	  double mass = 19.0185 + param.modLight['<'];
	  for(int i = 0; i < pepstring.length(); i++)
	  {
		 if(param.precursorMassType == 0)
		 {
			mass = mass + seqUtil.monoWeightAA[pepstring.charAt(i)] + param.modLight[pepstring.charAt(i)] +
			   param.dynamicModValue[pepstring.charAt(i)];
		 }
		 else
		 {
			mass = mass + seqUtil.avgWeightAA[pepstring.charAt(i)] + param.modLight[pepstring.charAt(i)] +
			   param.dynamicModValue[pepstring.charAt(i)];
		 }
	  }
	  mass += param.modLight['>'];
	  
	  return mass;
   }

   /**
    * Check is the generated peptide is proper by enzyme rule
    */
   public boolean isProper(StringBuffer pepstring, char upstreamC, char downstreamC)
   {
	  // Initiate local variables
	  boolean result = false;

	  // checkCleavage with enzyme queue (KRkr, FWYfwy, Rr, Mm, Ww, Pp, Ee, Dd, ...)
	  // and exception (Pp)
	  // KRkr, The front and the end amino acids are both checked
	  // FWYfwy, The front and the end amino acids are both checked
	  if(param.enzymeNum == 0) // if unknown use default
	  {
		 // An actualEnzNum outside 1..11 leaves result false, so every candidate is rejected.
		 switch(param.actualEnzNum)
		 {
		 case 1:   // trypsin
			result = checkCleavage(pepstring, "KRkr", "Pp");
			break;
		 case 2:   // chymotrypsin
			result = checkCleavage(pepstring, "FWYfwy", "Pp");
			break;
		 case 3:   // Clostripain - Arginyl Endopeptidase
			result = checkCleavage(pepstring, "Rr", "");
			break;
		 case 4:   // cyanogen-Bromide (Met)
			result = checkCleavage(pepstring, "Mm", "");
			break;
		 case 5:   // iodineWTryptophane
			result = checkCleavage(pepstring, "Ww", "");
			break;
		 case 6:   // proline
			result = checkCleavage(pepstring, "Pp", "");
			break;
		 case 7:   // GluC
			result = checkCleavage(pepstring, "Ee", "");
			break;
		 case 8:   // AspN
			result = checkCleavage(pepstring, "Dd", "");
			break;
		 case 9:
			result = checkCleavage(pepstring, "FWYLfwyl", "Pp");
			break;
		 case 10:  // AL(I/V)L
			result = checkCleavage(pepstring, "ALIValiv", "Pp");
			break;
		 case 11:  // Nonspecific
			result = checkCleavage(pepstring, "ALIVKRWFYalivkrwfy", "Pp");
			break;
		 }
	  }
	  else
	  {
		 // One ends enzymatic
		 if(param.numEnds == 1) 
		 {
			// Initiate local variables
			char last;
			// The peptide must be non-empty; charAt(length - 1) throws on an empty buffer.
			last = pepstring.charAt(pepstring.length() - 1);
			
			// Control flow: excludes (-.-)
			if(upstreamC != '-' && downstreamC != '-')
			{
			   switch(param.enzymeNum)
			   {
			   case 1:	// trypsin
				  if(upstreamC == 'k' || upstreamC == 'r' ||
					 upstreamC == 'K' || upstreamC == 'R' ||
					 last == 'k' || last == 'r' ||
					 last == 'K' || last == 'R')
				  {
					 result = checkCleavage(pepstring, "KRkr", "Pp");
				  }
				  break;
			   case 2:	// chymotrypsin
				  if("FWY".indexOf(upstreamC) != -1 || "fwy".indexOf(upstreamC) != -1 ||
					 "FWY".indexOf(last) != -1 || "fwy".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "FWYfwy", "Pp");
				  }			
				  break;
			   case 3:	// Clostripain - Arginyl Endopeptidase
				  if(upstreamC == 'R' || upstreamC == 'r' ||
					 last == 'R' || last == 'r')
				  {
					 result = checkCleavage(pepstring, "Rr", "");
				  }
				  break;
			   case 4:	// cyanogen-Bromide (Met)
				  if(upstreamC == 'M' || upstreamC == 'm' ||
					 last == 'M' || last == 'm')
				  {
					 result = checkCleavage(pepstring, "Mm", "");
				  }
				  break;
			   case 5:	// iodineWTryptophane
				  if(upstreamC == 'W' || upstreamC == 'w' ||
					 last == 'W' || last == 'w')
				  {
					 result = checkCleavage(pepstring, "Ww", "");
				  }
				  break;
			   case 6:	// proline
				  if(upstreamC == 'P' || upstreamC == 'p' ||
					 last == 'P' || last == 'p')
				  {
					 result = checkCleavage(pepstring, "Pp", "");
				  }
				  break;
			   case 7:	// GluC
				  if(upstreamC == 'E' || upstreamC == 'e' ||
					 last == 'E' || last == 'e')
				  {
					 result = checkCleavage(pepstring, "Ee", "");
				  }
				  break;
			   case 8:	// AspN
				  if(upstreamC == 'D' || upstreamC == 'd' ||
					 last == 'D' || last == 'd')
				  {
					 result = checkCleavage(pepstring, "Dd", "");
				  }
				  break;
			   case 9:
				  if("FWYLfwyl".indexOf(upstreamC) != -1 ||
					 "FWYLfwyl".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "FWYLfwyl", "Pp");
				  }
				  break;
			   case 10:	// aliphatic residues
				  if("ALIValiv".indexOf(upstreamC) != -1 ||
					 "ALIValiv".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "ALIValiv", "Pp");
				  }
				  break;
			   case 11:	// nonspecific
				  if("ALIVKRWFYalivkrwfy".indexOf(upstreamC) != -1 ||
					 "ALIVKRWFYalivkrwfy".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "ALIVKRWFYalivkrwfy", "Pp");
				  }
				  break;
			   }
			}
			// downstream 
			else if(downstreamC != '-')
			{
			   switch(param.enzymeNum)
			   {
			   case 1:	// trypsin
				  if(last == 'k' || last == 'r' || last == 'K' || last == 'R')
				  {
					 result = checkCleavage(pepstring, "KRkr", "Pp");
				  }
				  break;
			   case 2:	// chymotrypsin
				  if("FWY".indexOf(last) != -1 || "fwy".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "FWYfwy", "Pp");
				  }			
				  break;
			   case 3:	// Clostripain - Arginyl Endopeptidase
				  if(last == 'R' || last == 'r')
				  {
					 result = checkCleavage(pepstring, "Rr", "");
				  }
				  break;
			   case 4:	// cyanogen-Bromide (Met)
				  if(last == 'M' || last == 'm')
				  {
					 result = checkCleavage(pepstring, "Mm", "");
				  }
				  break;
			   case 5:	// iodineWTryptophane
				  if(last == 'W' || last == 'w')
				  {
					 result = checkCleavage(pepstring, "Ww", "");
				  }
				  break;
			   case 6:	// proline
				  if(last == 'P' || last == 'p')
				  {
					 result = checkCleavage(pepstring, "Pp", "");
				  }
				  break;
			   case 7:	// GluC
				  if(last == 'E' || last == 'e')
				  {
					 result = checkCleavage(pepstring, "Ee", "");
				  }
				  break;
			   case 8:	// AspN
				  if(last == 'D' || last == 'd')
				  {
					 result = checkCleavage(pepstring, "Dd", "");
				  }
				  break;
			   case 9:
				  if("FWYLfwyl".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "FWYLfwyl", "Pp");
				  }
				  break;
			   case 10:	// aliphatic residues
				  if("ALIValiv".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "ALIValiv", "Pp");
				  }
				  break;
			   case 11:	// nonspecific
				  if("ALIVKRWFYalivkrwfy".indexOf(last) != -1)
				  {
					 result = checkCleavage(pepstring, "ALIVKRWFYalivkrwfy", "Pp");
				  }
				  break;
			   }
			}
			// upstream
			else
			{
			   switch(param.enzymeNum)
			   {
			   case 1:	// trypsin
				  if(upstreamC == 'k' || upstreamC == 'r' ||
					 upstreamC == 'K' || upstreamC == 'R')
				  {
					 result = checkCleavage(pepstring, "KRkr", "Pp");
				  }
				  break;
			   case 2:	// chymotrypsin
				  if("FWY".indexOf(upstreamC) != -1 || "fwy".indexOf(upstreamC) != -1)
				  {
					 result = checkCleavage(pepstring, "FWYfwy", "Pp");
				  }			
				  break;
			   case 3:	// Clostripain - Arginyl Endopeptidase
				  if(upstreamC == 'R' || upstreamC == 'r')
				  {
					 result = checkCleavage(pepstring, "Rr", "");
				  }
				  break;
			   case 4:	// cyanogen-Bromide (Met)
				  if(upstreamC == 'M' || upstreamC == 'm')
				  {
					 result = checkCleavage(pepstring, "Mm", "");
				  }
				  break;
			   case 5:	// iodineWTryptophane
				  if(upstreamC == 'W' || upstreamC == 'w')
				  {
					 result = checkCleavage(pepstring, "Ww", "");
				  }
				  break;
			   case 6:	// proline
				  if(upstreamC == 'P' || upstreamC == 'p')
				  {
					 result = checkCleavage(pepstring, "Pp", "");
				  }
				  break;
			   case 7:	// GluC
				  if(upstreamC == 'E' || upstreamC == 'e')
				  {
					 result = checkCleavage(pepstring, "Ee", "");
				  }
				  break;
			   case 8:	// AspN
				  if(upstreamC == 'D' || upstreamC == 'd')
				  {
					 result = checkCleavage(pepstring, "Dd", "");
				  }
				  break;
			   case 9:
				  if("FWYLfwyl".indexOf(upstreamC) != -1)
				  {
					 result = checkCleavage(pepstring, "FWYLfwyl", "Pp");
				  }
				  break;
			   case 10:	// aliphatic residues
				  if("ALIValiv".indexOf(upstreamC) != -1)
				  {
					 result = checkCleavage(pepstring, "ALIValiv", "Pp");
				  }
				  break;
			   case 11:	// nonspecific
				  if("ALIVKRWFYalivkrwfy".indexOf(upstreamC) != -1)
				  {
					 result = checkCleavage(pepstring, "ALIVKRWFYalivkrwfy", "Pp");
				  }
				  break;
			   }
			}
		 }
		 else // Two enzymatic ends
		 {
			result = false;
		 }
	  }
	  // end of process
	  return(result);
   }

   /**
    * Count the cleavage sites in the peptide string other than
    * the last site and check them against the max. missed cleavages
    */
   public boolean checkCleavage(StringBuffer str, String cleaveSite, String exception)
   {
	  char aa = '?';
	  int missed = 0;
	  for(int j = 0; j < str.length() - 1; j++)
	  {
		 aa = str.charAt(j);
		 if(exception.equals(""))
		 {
			if(cleaveSite.indexOf(aa) != -1)
			{
			   missed++;
			}
		 }
		 else
		 {
			if(cleaveSite.indexOf(aa) != -1 && 
			   exception.indexOf(str.charAt(j + 1)) == -1)
			{
			   missed++;
			}
		 }
	  }
	  if(missed > param.maxMissCleavage)
	  {
		 return false;
	  }
	  else
	  {
		 return true;
	  }
   }

   /**
    * Cleavage method to generate peptides
    */
   public void cleaveProcess()
   {
	  // Initiate local variables
	  String seqString = thisSequence.seqString.toLowerCase();
	  int frontIndex = 0;
	  int windIndex = 0;
	  int missed = 0;
	  int secondary = 0;
	  Cleave cleave = new Cleave(param.enzymeNum);
	  cleave.getCleaveString();

	  // Generate the peptides through cutting
	  while(frontIndex < seqString.length() - 1)
	  {
		 windIndex = frontIndex;

		 // Run down til the end
		 while(windIndex < seqString.length())
		 {
			// Run till reach the cleaved site
			while(windIndex < seqString.length() - 1)
			{
			   // cleave.test looks at the pair (residue, next residue), so a cut can fall between
			   // windIndex and windIndex+1.
			   if(cleave.test(seqString.charAt(windIndex), seqString.charAt(windIndex + 1)))
			   {
				  if(missed == 0)
				  {
					 // secondary records the end of the first fragment from this start; if
					 // frontIndex is not itself a cut site, the scan jumps to it.
					 secondary = windIndex + 1;
				  }
				  break;
			   }
			   windIndex++;
			   if(windIndex == seqString.length() - 1)
			   {
				  if(missed == 0)
				  {
					 secondary = windIndex + 1;
				  }
				  break;
			   }
			}
			// Only proper when not exceed Max. number of missed site 
			if(missed <= param.maxMissCleavage && windIndex < seqString.length())
			{
			   addPepList(seqString, frontIndex, windIndex);
			   windIndex++;
			}
			// Each pass of this loop extends the peptide through one more cut site, up to
			// maxMissCleavage missed sites.
			if(missed > param.maxMissCleavage)
			{
			   break;
			}
			missed++;
		 }
		 // Increase the frontIndex until hit upon a cleaved site
		 missed = 0;
		 // If a cut follows frontIndex the next start is frontIndex+1; otherwise it jumps to
		 // secondary. Lowercasing the sequence means upper-case cleave characters never match
		 // here.
		 if(cleave.test(seqString.charAt(frontIndex),
						seqString.charAt(frontIndex + 1)))
		 {
			frontIndex++;
		 }
		 else
		 {
			frontIndex = secondary;
		 }
	  }
   }

   /** 
    * Compute the mass, check against the MS data,
    * add the peptide to the pepList
    */
   public void addPepList(String seqString, int start, int end)
   {
	  // Take out the peptide segment for weight computation
	  StringBuffer buffer = new StringBuffer(seqString.substring(start, end + 1));
	  double totalMass = 0.0;
	  double[] corrected = null;
	  char upstreamC;
	  char downstreamC;
	  // Assign the Upstream Protein flanking amino acid
	  if(start == 0)
	  {
		 upstreamC = '-';
	  }
	  else
	  {
		 upstreamC = seqString.charAt(start - 1);
	  }
	  
	  // Assign the Downstream Protein flanking amino acid
	  if(end == seqString.length() - 1)
	  {
		 downstreamC = '-';
	  }
	  else
	  {
		 downstreamC = seqString.charAt(end + 1);
	  }

	  // calculate the peptide mass
	  totalMass = calMass(buffer.toString());

	  // Check if in range of precursor mass
	  if(totalMass >= precursorMH - param.precursorPepErr &&
		 totalMass <= precursorMH + param.precursorPepErr)
	  {
		 pepList.add(new Peptide(upstreamC, buffer.toString(), downstreamC,
								 totalMass, thisSequence.seqID, thisSequence.seqDesc));
	  }
	  else
	  {
		 // Only too-heavy peptides with a modifiable residue are rechecked without dynamic mods. A
		 // peptide too light with static mods alone is never rechecked.
		 if(totalMass > precursorMH + param.precursorPepErr && // consider modifications
			param.isDynamic() && hasDynamic(buffer))
		 {
			// Check if the generated peptide is in the range with dynamic
			// deduction.  Add Save the cleaved peptide into list
			corrected = containDynamic(totalMass, buffer);
			if((int) corrected[0] == 1)
			{
			   pepList.add(new Peptide(upstreamC, getFullDynamicString(buffer),
									   downstreamC, corrected[1],
									   thisSequence.seqID, thisSequence.seqDesc));
			}
			else if((int) corrected[0] == 2) // consider multiple modification
			{
			   ArrayList allPeps = getAllModPeps(buffer);
			   totalMass = 0;
			   for(int i = 0; i < allPeps.size(); i++)
			   {
				  // compute the mass of this modified form
				  totalMass = calMass((String) allPeps.get(i));
				  // Check if in range of precursor mass
				  if(totalMass >= precursorMH - param.precursorPepErr &&
					 totalMass <= precursorMH + param.precursorPepErr)
				  {
					 pepList.add(new Peptide(upstreamC, (String) allPeps.get(i), downstreamC,
											 totalMass, thisSequence.seqID, thisSequence.seqDesc));
				  }
			   }
			}
		 }
	  }
   }
}   // end of Peptide Factory
