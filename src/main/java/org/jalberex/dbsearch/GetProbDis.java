/*
 * Splits z-scores into a normal component and a gamma component shifted by gamma, by iterating:
 * pVal[j] holds the share of score j assigned to the normal part. Calls must run set_z_value,
 * set_initial_param, then cal_dis_parameter, which refits both parts from weighted moments until
 * no share moves by more than 0.001.
 */
package org.jalberex.dbsearch;

public class GetProbDis{
	GetProbDis()
	{
	}

	public void set_z_value(double []zValues)
	{
		this.zVal = zValues;
	}


	public void set_initial_param()
	{
		int i;
		// Scores above half of zVal[0] start fully normal, the rest fully gamma; with zVal[0] = 8
		// a score of 4 starts as gamma and 4.1 as normal.
		zVal_cutoff = zVal[0]/2.0;
		pVal = new double[zVal.length];
		for(i = 0;i < zVal.length;i++)
		{
			if(zVal[i] <= zVal_cutoff)
				pVal[i] = 0.0;
			else
				pVal[i] = 1.0;
		}
		dataNum = zVal.length;
	}

	public double[] cal_dis_parameter()
	{
		double ep;
		double tolerance = 1.0E-3;
		double ss;
		double ngr;
		double na;
		double alpha;
		double beta;
		double np;
		double z0;
		double sigma;
		double p0;
		int j;
		double ga1;
		double maxep;
    double params[] = new double[8];
		double temp1;
		double temp2;
		double temp3;
		
		do
		{	
			for(j = 0;j < 5;j++)
			{
				sum[j] = 0.0;
			}
			
			for(j = 0;j<dataNum;j++)
			{
				sum[0] += pVal[j];
				sum[1] += pVal[j]*zVal[j];
				sum[2] +=pVal[j]*zVal[j]*zVal[j];
				sum[3] +=zVal[j];
				sum[4] +=zVal[j]*zVal[j];
			}

			na = dataNum - sum[0];//skew_na
			ss = (sum[3]-sum[1])/na;//rz
			ep = (sum[4]-sum[2])/na-ss*ss;//ep
			// Gamma shape and scale come from the mean and variance of the gamma-weighted scores,
			// measured from the shift.
			alpha = (ss-gamma)*(ss-gamma)/ep;//alpha
			beta = ep/(ss-gamma);//beta
			np = sum[0];//normal_np
			z0 = sum[1]/sum[0];
			ep = sum[2]/sum[0]-z0*z0;
			sigma = Math.sqrt(ep);
			p0 = np*(1.0/Math.sqrt(2.0*Math.PI)/sigma);
			maxep = 0.0;
			for(j = 0;j < dataNum;j++)
			{
				ga1 = pVal[j];
				// normal component
				temp1 = p0*Math.exp(-(zVal[j]-z0)*(zVal[j]-z0)/2.0/ep);
				// gamma component
				temp2 = na*Math.exp((alpha-1.0)*Math.log(zVal[j]-gamma)-(zVal[j]-gamma)/beta-alpha*Math.log(beta)-gammln(alpha));
				temp3 = temp1 + temp2;
				// Each new share is the normal density's part of the total density at that score;
				// every score must exceed gamma for the log.
				pVal[j] = temp1/temp3;
				if(Math.abs(pVal[j]-ga1) > maxep)	{
					maxep = Math.abs(pVal[j]-ga1);
				}
			}
		}
		while(maxep > tolerance);

		ngr = gammln(alpha);

		params[0] = alpha;
		params[1] = beta;
		params[2] = na;
		params[3] = gamma;
		params[4] = ngr;
		params[5] = np;
		params[6] = z0;
		params[7] = sigma;


		return params;
	}

	public double gammln(double xx)
	{
		double cof[] = new double[6];
		double stp,x,tmp,ser,y;
		int j;
		cof[0]=76.18009172947146;
		cof[1]=-86.50532032941678;
		cof[2]=24.01409824083091;
		cof[3]=-1.231739572450155;
		cof[4]=1.208650973866179e-3;
		cof[5]=-5.395239384953e-6;
		stp = 2.5066282746310007;
		x = xx;
		y = x;
		tmp = x+5.5;
		tmp = (x+0.5)*Math.log(tmp) - tmp;
		ser = 1.000000000190015;

		for(j = 0;j <= 5;j++)
		{
			ser+=cof[j]/(++y);
		}
		return tmp+Math.log(stp*ser/x);

	}

	double pVal[];
	double zVal[];
	double zVal_cutoff;
	int dataNum;
	double gamma = 1.0;
	double sum[] = new double[5];
}
