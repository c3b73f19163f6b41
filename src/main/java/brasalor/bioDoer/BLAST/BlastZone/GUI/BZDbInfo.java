/*
 * Holds a database's file, name and molecule type, displayed as "(type): name".
 */
package brasalor.bioDoer.BLAST.BlastZone.GUI;

import java.io.File;

public class BZDbInfo {

    public File dbFile;
    public String dbName;
    public String dbMolType;

    @Override
    public String toString() {
        return "(" + dbMolType + "): " + dbName;
    }
}
