/*
 * Holds amino-acid residue mass tables indexed directly by character code, with average and
 * monoisotopic masses, plus constants for hydrogen, ammonia, water and ion-type offsets. Callers
 * look up a residue as array[ch], so summing over a string gives residue totals; e.g. monoisotopic
 * "GA" is 57.0214636 + 71.0371136 = 128.0585772. Upper and lower case letters hold identical
 * values, so sequence case does not change a mass. All fields are public and mutable, and every
 * holder of one instance shares them.
 */
package org.jalberex.dbsearch;

public class SeqUtility {
    public double[] avgWeightAA;
    public double[] monoWeightAA; 

    public double mw_H, mw_NH3, mw_water;
    public double mw_A, mw_B, mw_C, mw_X, mw_Y, mw_Z;

    public SeqUtility()
    {
	// Size 128 covers every ASCII code; letters never assigned read as 0.0, and chars at or above
	// 128 throw ArrayIndexOutOfBoundsException.
	avgWeightAA = new double[128];
  	monoWeightAA = new double[128];
  	mw_H = 1.008;
  	mw_NH3 = 17.016;
  	mw_water = 18.011; 

	// ion offset
  	mw_A = -27.995;
  	mw_B = -0.0016;
  	mw_C = 17.027;
  	mw_X = 43.98; 
  	mw_Y = 18.006;
  	mw_Z = 0.979;
	
	// average mass, using unmodified mass
  	avgWeightAA['F']=147.17656;
  	avgWeightAA['D']=115.08860;
  	avgWeightAA['T']=101.10508;
  	avgWeightAA['G']=57.051920;
  	avgWeightAA['S']=87.0782;
  	avgWeightAA['V']=99.132560;
  	avgWeightAA['K']=128.17408;
  	avgWeightAA['L']=113.15944;
  	avgWeightAA['Y']=163.17596;
  	avgWeightAA['I']=113.15944;
  	avgWeightAA['Q']=128.13072;
  	avgWeightAA['X']=113.15944; // L or I
  	avgWeightAA['A']=71.07880;
  	avgWeightAA['E']=129.11548;
  	avgWeightAA['W']=186.2132;
  	avgWeightAA['Z']=128.62310; // E or Q
  	avgWeightAA['P']=97.116680;
  	avgWeightAA['B']=114.59622; // D or N
  	avgWeightAA['R']=156.18748;
  	avgWeightAA['C']=103.1388;
  	avgWeightAA['N']=114.10384;
  	avgWeightAA['O']=114.1472;
  	avgWeightAA['M']=131.19256;
  	avgWeightAA['H']=137.14108;

  	// Lower-case copies of the table above, so lower-case residues weigh the same.
  	avgWeightAA['f']=147.17656;
  	avgWeightAA['d']=115.08860;
  	avgWeightAA['t']=101.10508;
  	avgWeightAA['g']=57.051920;
  	avgWeightAA['s']=87.0782;
  	avgWeightAA['v']=99.132560;
  	avgWeightAA['k']=128.17408;
  	avgWeightAA['l']=113.15944;
  	avgWeightAA['y']=163.17596;
  	avgWeightAA['i']=113.15944;
  	avgWeightAA['q']=128.13072;
  	avgWeightAA['x']=113.15944; // L or I
  	avgWeightAA['a']=71.07880;
  	avgWeightAA['e']=129.11548;
  	avgWeightAA['w']=186.2132;
  	avgWeightAA['z']=128.62310; // E or Q
  	avgWeightAA['p']=97.116680;
  	avgWeightAA['b']=114.59622; // D or N
  	avgWeightAA['r']=156.18748;
  	avgWeightAA['c']=103.1388;
  	avgWeightAA['n']=114.10384;
  	avgWeightAA['o']=114.1472;
  	avgWeightAA['m']=131.19256;
  	avgWeightAA['h']=137.14108;


	// monoisotop mass, using unmodified mass
  	monoWeightAA['F']=147.0684136;
  	monoWeightAA['D']=115.0269428;
  	monoWeightAA['T']=101.0476782;
  	monoWeightAA['G']=57.0214636;
  	monoWeightAA['S']=87.0320282;
  	monoWeightAA['V']=99.0684136;
  	monoWeightAA['K']=128.0949626;
  	monoWeightAA['L']=113.0840636;
  	monoWeightAA['Y']=163.0633282;
  	monoWeightAA['I']=113.0840636;
  	monoWeightAA['Q']=128.0585772;
  	monoWeightAA['X']=113.0840636;
  	monoWeightAA['A']=71.0371136;
  	monoWeightAA['E']=129.0425928;
  	monoWeightAA['W']=186.0793126;
  	// Z is the mean of E and Q: (129.0425928 + 128.0585772) / 2 = 128.550585.
  	monoWeightAA['Z']=128.550585;
  	monoWeightAA['P']=97.0527636;
  	// B is the mean of D and N: (115.0269428 + 114.0429272) / 2 = 114.534935.
  	monoWeightAA['B']=114.534935;
  	monoWeightAA['R']=156.1011106;
  	monoWeightAA['C']=103.0091854;
  	monoWeightAA['N']=114.0429272;
  	monoWeightAA['O']=114.0793126;
  	monoWeightAA['M']=131.0404854;
  	monoWeightAA['H']=137.0589116;

  	// Lower-case copies of the monoisotopic table above.
  	monoWeightAA['f']=147.0684136;
  	monoWeightAA['d']=115.0269428;
  	monoWeightAA['t']=101.0476782;
   	monoWeightAA['g']=57.0214636;
  	monoWeightAA['s']=87.0320282;
  	monoWeightAA['v']=99.0684136;
  	monoWeightAA['k']=128.0949626;
  	monoWeightAA['l']=113.0840636;
  	monoWeightAA['y']=163.0633282;
  	monoWeightAA['i']=113.0840636;
  	monoWeightAA['q']=128.0585772;
  	monoWeightAA['x']=113.0840636;
  	monoWeightAA['a']=71.0371136;
  	monoWeightAA['e']=129.0425928;
  	monoWeightAA['w']=186.0793126;
  	monoWeightAA['z']=128.550585;
  	monoWeightAA['p']=97.0527636;
  	monoWeightAA['b']=114.534935;
  	monoWeightAA['r']=156.1011106;
  	monoWeightAA['c']=103.0091854;
  	monoWeightAA['n']=114.0429272;
  	monoWeightAA['o']=114.0793126;
  	monoWeightAA['m']=131.0404854;
  	monoWeightAA['h']=137.0589116;
    }
}
