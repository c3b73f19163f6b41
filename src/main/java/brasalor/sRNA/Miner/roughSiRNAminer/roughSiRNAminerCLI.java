/*
 * Holds settings only: two files, separator "-" and thresholds 10 and 5.
 */
package brasalor.sRNA.Miner.roughSiRNAminer;

import java.io.File;

public class roughSiRNAminerCLI {
    private File inMcFile;
    private File outPair;
    private String AbundanceSep = "-";
    private long minMatureAbundance = 10;
    private long minStarAbundance = 5;
}
