/*
 * Keeps a species name, a prefix, a genome file and a GFF3 file as private fields alongside a
 * no-argument process method.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.SyntenyBrowser;

import java.io.File;

public class BulidIndex {
    private String inSpeName;
    private String inPrefix;
    private File inGenome;
    private File inGFF3;

    public void process(){

    }
}
