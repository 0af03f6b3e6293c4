/*
 * Estimates the mean and standard deviation of a score list after repeatedly dropping outliers.
 * find_param starts from the sample statistics, and find_mean_stddev keeps only scores within
 * three deviations of the current mean, recomputes, and recurses until a pass drops nothing or
 * callCount reaches 1000; results are read through get_mean and get_stddev.
 */
package org.jalberex.dbsearch;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;

public class FitNormal {
    public FitNormal(DoubleArrayList thetotal_peptide_scores) {
        total_peptide_scores = thetotal_peptide_scores;
        callCount = 0;
        // Both values stay at 1000 until find_param has run.
        dis_mean = 1000;
        dis_stddev = 1000;
    }

    public void find_param() {
        // Sorts the caller's list in place, since the field holds that same list object.
        total_peptide_scores.sort();
        double mean = Descriptive.mean(total_peptide_scores);
        double variance = Descriptive.sampleVariance(total_peptide_scores, mean);
        double stddev = Descriptive.standardDeviation(variance);
        find_mean_stddev(mean, stddev, total_peptide_scores);
    }

    public void find_mean_stddev(double dis_mean, double stddev, DoubleArrayList old_peptide_scores) {
        if(stddev == 0)
        {
             this.dis_mean = dis_mean;
             // Zero spread stops trimming at once, storing the mean with a zero deviation.
             this.dis_stddev = 0;
        }
        else
        {
          callCount ++;
          DoubleArrayList new_peptide_scores = new DoubleArrayList(1000);
          double new_mean = change_normal(dis_mean, stddev, new_peptide_scores, old_peptide_scores);
          double new_stddev = Descriptive.standardDeviation(Descriptive.sampleVariance(new_peptide_scores, new_mean));
          if(old_peptide_scores.size() == new_peptide_scores.size())
          {
              build_normal_function(dis_mean, stddev);
          }
          else
          {
              if(callCount < 1000)
              {
                  find_mean_stddev(new_mean, new_stddev, new_peptide_scores);
              }
              else
              {
                  build_normal_function(dis_mean, stddev);
              }
          }
        }
    }

    public double change_normal(double dis_mean, double stddev, DoubleArrayList new_peptide_scores, DoubleArrayList old_peptide_scores) {
        for(int i = 0; i < old_peptide_scores.size(); i++)
        {
          double score = old_peptide_scores.get(i);
          // Strict test: with mean 10 and stddev 2 only scores in the open range 4 to 16 are kept.
          if(Math.abs(score-dis_mean) < 3*stddev)
          {
             new_peptide_scores.add(score);
          }
        }
        return Descriptive.mean(new_peptide_scores);
    }

    public void build_normal_function(double dis_mean, double dis_stddev) {
        this.dis_mean = dis_mean;
        this.dis_stddev = dis_stddev;
    }

    public double get_mean() {
        return dis_mean;
    }

    public double get_stddev() {
        return dis_stddev;
    }

    public DoubleArrayList total_peptide_scores;
    public double dis_mean;
    public double dis_stddev;
    /**
     * Static, so it is shared by all instances; each constructor call resets it.
     */
    static int callCount;
}
