/*
 * Checks two fits on small hand-made data. GetProbDis fits gamma and normal parameters to scores
 * split into true and false groups, and FitNormal trims outliers.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;

import cern.colt.list.DoubleArrayList;

import org.junit.Test;

public class StatisticsTest {

    @Test
    public void getProbDisFitsSeparatedGroupsByTheirMoments() {
        GetProbDis gpd = new GetProbDis();
        gpd.set_z_value(new double[] {11, 10, 9, 4, 3.5, 3, 2.5, 2});
        gpd.set_initial_param();

        double[] fit = gpd.cal_dis_parameter();

        // false matches: mean 3, variance 0.5, less the shift of 1: shape 8, scale 0.25
        assertEquals(8, fit[0], 1e-6);
        assertEquals(0.25, fit[1], 1e-6);
        // Five scores fall in the false group.
        assertEquals(5, fit[2], 1e-6);
        assertEquals(1, fit[3], 0);
        // The log of 5040, which is 7!, equals ln Gamma(8) for shape 8.
        assertEquals(Math.log(5040), fit[4], 1e-6);
        // true matches: mean 10, variance 2/3
        assertEquals(3, fit[5], 1e-6);
        assertEquals(10, fit[6], 1e-6);
        assertEquals(Math.sqrt(2.0 / 3), fit[7], 1e-6);
    }

    @Test
    public void fitNormalDropsScoresThreeDeviationsOut() {
        DoubleArrayList scores = new DoubleArrayList();
        for (int i = 0; i < 20; i++)
            scores.add(i);
        // 1000 lies far more than three deviations out and is dropped.
        scores.add(1000);
        FitNormal fit = new FitNormal(scores);

        fit.find_param();

        assertEquals(9.5, fit.get_mean(), 1e-9);
        // The scores 0 to 19 have mean 9.5 and sample variance 665 / 19 = 35.
        assertEquals(Math.sqrt(35), fit.get_stddev(), 1e-9);
    }
}
