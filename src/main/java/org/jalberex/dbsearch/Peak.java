package org.jalberex.dbsearch;

/**
 * A spectrum peak: its m/z and its intensity
 */
public class Peak
{
   public double mass;
   public double intensity;

   public Peak(double mass, double intensity)
   {
      this.mass = mass;
      this.intensity = intensity;
   }

   public String toString()
   {
      // Tab-separated, e.g. "100.07\t20.0".
      return (new StringBuffer().append(mass).append("\t").append(intensity)).toString();
   }
}
