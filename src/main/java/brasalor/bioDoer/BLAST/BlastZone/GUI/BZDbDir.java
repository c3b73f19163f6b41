/*
 * Wraps a database file so that lists display only its file name.
 */
package brasalor.bioDoer.BLAST.BlastZone.GUI;

import java.io.File;

public class BZDbDir {

    public File dbFile;

    @Override
    public String toString() {
        return dbFile.getName();
    }
}
