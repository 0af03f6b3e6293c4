package org.jalberex.dbsearch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.regexp.RE;

/**
 * Holds one spectrum: the precursor header, normal peaks, immonium peaks, and a mass bucket index
 * over the peaks.
 */
public class Spectrum {

    public String specFileName;      //raw spectrum file name
    public int precursorCharge;      //precursor ion charge from head line of cleaned spectrum
    public double precursorMH; //precursor m/z from head line of cleaned spectrum
    public ArrayList immList;          //list of immonium peaks
    public ArrayList precursorList;   //for MS/MS/... spectrum
    public ArrayList peakList;
    public HashMap peakIndex;

    public Spectrum(String specFileName) {
        this.specFileName = specFileName;

        precursorCharge = 0;
        precursorMH = 0.0;

        immList = new ArrayList(10);
        precursorList = new ArrayList(5);
        peakList = new ArrayList(200);  //peaks in the spectra
        peakIndex = new HashMap(40);    //index of peaks wrt bucket hash value
    }

    /*
     * Read in spectra from a spectrum file
     */
    public void readSpec() {

        BufferedReader br = null;
        RE delim  = null;
        String line = null;             //temporarily holds each line of spectrum file
        String[] tempStrs = null;
        int lineNo = 0;

        try {

            br = new BufferedReader(new FileReader(specFileName));
            delim = new RE("\\s");

            // Tokens are split on single whitespace characters; lines with repeated spaces give
            // empty tokens and fail to parse.
            while ( (line=br.readLine()) != null) {
                //line size should be 1 for the fist line, 2 for the sequential lines
                tempStrs = delim.split(line);

                //parse the spec file head line: <precursor m/z> <charge>
                lineNo++;
                // Header line holds the precursor mass and charge; every later line is mass then
                // intensity.
                if (lineNo == 1) {
                    precursorMH = Double.parseDouble(tempStrs[0]);
                    precursorCharge = Integer.parseInt(tempStrs[1]);
                    System.out.println("precursorMH " + precursorMH +
                                       " precursorCharge " + precursorCharge);
                    continue;
                }

                fillSpec(Double.parseDouble(tempStrs[0]),
                         Double.parseDouble(tempStrs[1]) );

            } //while

            br.close();

        } catch(Exception e) {
            System.out.println("Error happened in reading in spectrum.");
            e.printStackTrace();
        }

    }

    /*
     * read in spectrum for MS/MS and MS/MS/...
     */
    public void readMultiPrecursorSpec() {

        BufferedReader br = null;
        String line = null;
        String tempStrs[] = null;
        RE delim = null;

        try {

            br = new BufferedReader(new FileReader(specFileName));
            line = null;     //holds each line of spectrum file
            delim = new RE("\\s");

            //read out the first line "<precursor>"
            line = br.readLine();

            //read out the precursor peaks
            // A file with no "</precursor>" line makes readLine return null and this throws, which
            // the catch below reports.
            while (!(line=br.readLine()).equals("</precursor>")) {
              tempStrs = delim.split(line);
              precursorList.add(new PrecursorPeak(Double.parseDouble(tempStrs[0]),
                                           Double.parseDouble(tempStrs[1]),
                                           Integer.parseInt(tempStrs[2])));
            }

            //read out the rest lined
            while ((line=br.readLine()) != null) {
              tempStrs = delim.split(line);
              fillSpec(Double.parseDouble(tempStrs[0]),
                         Double.parseDouble(tempStrs[1]));
            }

            br.close();

        } catch (Exception e) {
            System.out.println("Error happened in reading in multi precursor spec!");
            e.printStackTrace();
        }

    }

    //factored code for reading specs
    public void fillSpec(double mass, double intensity) {

      //check to see if it is an immonium ion
      char possibleImmonium = checkImmIons(mass);

     switch (possibleImmonium) {
          // 'j' is the sentinel from checkImmIons for a normal peak; immonium peaks never enter
          // peakList.
          case 'j':  //not an immonium ion
            peakList.add(new Peak(mass, intensity));
            break;
          // One Leu/Ile peak is stored twice so a peptide with either residue scores it.
          case 'L':  //Leu and Ile are indistinguishable
            immList.add(new Imm_peak(mass, intensity, 'L'));
            immList.add(new Imm_peak(mass, intensity, 'I'));
            break;
          default:  //immonium ions
            immList.add(new Imm_peak(mass, intensity, possibleImmonium));
     }

    }

    /*
     * Determine if a mass could be an immonium ion.
     * Leu and Ile are considered isomorphic and both reported as 'L'.
     * @param possibleImmonium - possible immonium peak
     * @return 1-letter char of immonium amino acid; default: 'j'
     */
    public char checkImmIons(double possibleImmonium) {

          // Each window is plus or minus 0.2 around an integer mass, so 85.8 to 86.2 counts as
          // L/I.
          if (possibleImmonium >= (86-0.2) &&  //considering Ile and Leu as isomorphic
                 possibleImmonium <= (86+0.2))
                return 'L';
        else if (possibleImmonium >= (70-0.2) &&
                 possibleImmonium <= (70+0.2))
                return 'P';
        else if (possibleImmonium >= (110-0.2) &&
                 possibleImmonium <= (110+0.2))
                return 'H';
        else if (possibleImmonium >= (120-0.2) &&
                 possibleImmonium <= (120+0.2))
                return 'F';
        else if (possibleImmonium >= (136-0.2) &&
                 possibleImmonium <= (136+0.2))
                return 'Y';
        else if (possibleImmonium >= (159-0.2) &&
                 possibleImmonium <= (159+0.2))
                return 'W';
        else
                return 'j';
    }

    /**
     * Truncate the new, cleaned spectra
     * retain at most 100 strongest peaks in each of three mass regions
     */
    public void truncatePeakList() {

        // Lists of 300 peaks or fewer are only sorted by mass.
        if (peakList.size() > 300) {
            //truncate peakList once it exceeds 300 peaks
            //retain only 100 highest intensity peaks for every divided region

            List regionPeaks[] = new List[3];
            int i = 0;
            //initialize the array, initial capacity 500 each
            for (i = 0; i < regionPeaks.length; i++)
                regionPeaks[i] = new ArrayList(500);

            //identify the boundaries for defined regions
            int minMass = (int)((Peak)peakList.get(0)).mass;
            int maxMass = (int)((Peak)peakList.get(peakList.size() - 1)).mass;
            // Regions are split by equal mass width, not equal peak counts; bounds start from the
            // exact first mass, not its truncated integer.
            int regionSize = (maxMass - minMass)/regionPeaks.length;
            double lowerBound = ((Peak)peakList.get(0)).mass + regionSize;
            double midBound = lowerBound + regionSize;

            Peak truncatedPeak = null;
            //parse peakList and assign peaks to sub-lists
            for (i = 0; i < peakList.size(); i++) {
                truncatedPeak = (Peak) peakList.get(i);
                if (truncatedPeak.mass < lowerBound) {
                    regionPeaks[0].add(truncatedPeak);
                } else if (truncatedPeak.mass < midBound) {
                    regionPeaks[1].add(truncatedPeak);
                } else {
                    regionPeaks[2].add(truncatedPeak);
                }
            } //for

            System.out.println(regionPeaks[0].size() + "\t" +
                               regionPeaks[1].size() + "\t" +
                               regionPeaks[2].size());
            //sort each sublist and remove not-so-intense peaks
            //retain at most 100 peaks in each region
            for (i = 0; i < regionPeaks.length; i++) {
                if (regionPeaks[i].size() > 100) {
                    // Sorting by descending intensity before cutting keeps the 100 strongest
                    // peaks; the final mass sort restores mass order.
                    Collections.sort(regionPeaks[i], new DescendComparator());
                    regionPeaks[i].subList(100, regionPeaks[i].size()).clear();
                }
            }

            //refill peakList
            peakList.clear();
            for (i = 0; i < regionPeaks.length; i++)
                peakList.addAll(regionPeaks[i]);

        } //if

        //sort peakList according its mass
        Collections.sort(peakList, new MassComparator());

    }

    /**
     * Apply intensity scaling over the entire cleaned spectrum:
     * each fifth of the peak list is rescaled to a maximum of 200.
     */
    public void normalize() {

        int i = 0;

        //normalized generated immonium peak intenisty
        if (immList.size() > 0) {
            // Immonium intensities are scaled so the strongest becomes 200.
            double maxImmIntensity = ((Imm_peak) Collections.max(immList,
                    new AscendComparator())).intensity;
            for (i = 0; i < immList.size(); i++) {
                Imm_peak immPeak = (Imm_peak) immList.get(i);
                immPeak.intensity = (immPeak.intensity/maxImmIntensity)*200.0;
            }
        } //if

        //normalized spectrum by rescaling
        if (peakList.size() < 5) {
            System.out.println("Too few peaks, search aborted!");
            System.exit(1);
        }

        // Chunks are fifthSize long, so a remainder forms an extra short chunk; 12 peaks give
        // chunks of 2 and six chunks, not five.
        int fifthSize = peakList.size()/5;
        List subPeakList = null;
        for (i = 0; i < peakList.size(); i = i + fifthSize) {

            if ( (i + fifthSize) <= peakList.size())
                subPeakList = peakList.subList(i, i + fifthSize);
            else
                subPeakList = peakList.subList(i, peakList.size());
            // subList is a view, so normalizing it rescales the peaks in peakList itself.
            Peak maxPeak = (Peak) Collections.max(subPeakList, new AscendComparator());
            normalizePeakList(subPeakList, maxPeak.intensity);
        }

    }

    /**
     * Normalize a list of peaks
     * @param peakList - list of peaks
     * @param maxIntensity - max intensity among the list
     */

     public void normalizePeakList(List peakList, double maxIntensity) {

         Peak peak = null;
         for(int i = 0; i < peakList.size(); i++) {
             peak = (Peak) peakList.get(i);
             peak.intensity = (peak.intensity/maxIntensity)*200.0;
         }

     }

   /**
    * Requires peakList sorted by mass and non-empty; buckets are created from 0 up to the last
    * peak's key so every peak's key exists.
    */
   public void buildIndex() {

       //Assuming peakList has been sorted according to peak.mass

       //initialize HashMap to contain empty arraylist
       Peak lastPeak = (Peak)peakList.get(peakList.size() -1);
       int maxMass_peakList = (Math.round((float) lastPeak.mass)/100)*100;
       for (int i = 0; i <= maxMass_peakList; i += 100)
         peakIndex.put(new Integer(i), new ArrayList(10));

       //parse peakList, and fill ArrayList to peakIndex
       Peak currentPeak = null;
       int hashValue = -1;
       ArrayList matchedPeakList = null;
       for(int i = 0; i < peakList.size(); i++) {
         currentPeak = (Peak)peakList.get(i);
         // Same key formula as SpecMatcher.getHitScore; changing one without the other breaks
         // lookups.
         hashValue = (Math.round((float) currentPeak.mass)/100)*100;

         //add peaks in current bucket i.e. with the same keyValue
         matchedPeakList = (ArrayList)peakIndex.get(new Integer(hashValue));
         matchedPeakList.add(currentPeak);
       }
   }

    //test index map
    public void testIndex() {

      Map.Entry indexTable = null;
      Integer key = null;
      ArrayList valList = null;

      for (Iterator it = peakIndex.entrySet().iterator(); it.hasNext(); ) {
        indexTable = (Map.Entry)it.next();
        key = (Integer)indexTable.getKey();
        valList = (ArrayList)indexTable.getValue();
        System.out.println("index " + key);
        System.out.println("peaklist " + valList);
      }
    }

    /**
     * accessors
     */
    public int getPrecursorCharge() { return precursorCharge; }
    public double getPrecursorMH() { return precursorMH; }
    public ArrayList getImmList() { return immList; }
    public ArrayList getPeakList() { return peakList; }
    public HashMap getPeakIndex() { return peakIndex; }

}
