/*
 * Accepts any file whose name ends in "out", in any folder, with no check for a dot before the
 * suffix.
 */
package org.jalberex.dbsearch;

import java.io.File;
import java.io.FilenameFilter;

public class OutFileFilter implements FilenameFilter {
    public boolean accept(final File dir, final String name) {
       // Matches by suffix only, like DtaFileFilter.
       if(name.endsWith("out")) return true;
       else return false;
    }
}
