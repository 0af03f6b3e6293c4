/*
 * Accepts any name ending in "dta", with or without a dot before it, in any directory.
 */
package org.jalberex.dbsearch;

import java.io.File;
import java.io.FilenameFilter;

public class DtaFileFilter implements FilenameFilter {
    public boolean accept(final File dir, final String name) {
       if(name.endsWith("dta")) return true;
       else return false;
    }
}
