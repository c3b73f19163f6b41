/*
 * Base for command-line predictors. It holds the input file and an optional chromosome region, and
 * processChain streams the alignment file into a mineChain. The first record seeds the chain. Each
 * later record inside the region is added, records outside it are dropped, and harvest flushes the
 * final chain. Subclasses supply predict.
 */
package brasalor.sRNA.Miner;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class XXXminerCLI {
    public static int defaultReaderBufferSize =50*1024*1024;
    private File inFile;
    private String limitedChrRegion;
    public abstract void predict() throws Exception;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public String getLimitedChrRegion() {
        return limitedChrRegion;
    }

    public void setLimitedChrRegion(String limitedChrRegion) {
        this.limitedChrRegion = limitedChrRegion;
    }

    public void processChain(mineChain curMineChain) throws Exception {
        String curChr = null;
        long curStart = -1;
        long curEnd = -1;

        if (limitedChrRegion != null) {
            // Accepts text such as "chr1:1,000-2,000", giving chr1, 1000 and 2000. Any run of '-',
            // ':', '.' or whitespace separates the parts. If the text does not match, all three
            // bounds stay unset and no record is filtered.
            Pattern norlmalPattern = Pattern.compile("([\\w.]+)(?:(?:[-:.]|\\s)+)([,\\d]+)(?:(?:[-:.]|\\s)+)([,\\d]+)\\s*");

            Matcher curM = norlmalPattern.matcher(limitedChrRegion);
            if (curM.matches()) {
                curChr = curM.group(1);
                curStart = Long.parseLong(curM.group(2).replaceAll(",", ""));
                curEnd = Long.parseLong(curM.group(3).replaceAll(",", ""));
            }
        }

        AlignReader bowtieTableReader = new AlignReader(getInFile(),defaultReaderBufferSize);


        System.err.println("...Start prediction...");
        if (bowtieTableReader.hasNext()) {
            // The first record seeds the chain without being checked against the region.
            curMineChain.init(bowtieTableReader.getNext());
            System.err.println(">>>>>>>>>>>");
            while (bowtieTableReader.hasNext()) {

                sRnaAlignent curBr = bowtieTableReader.getNext();
                // Each bound applies only when set, and both are inclusive: with 1000-2000, starts
                // 1000 and 2000 pass and 999 is skipped.
                if (
                        (curChr != null && (!curBr.chr.equals(curChr))) ||
                                (curStart >= 0 && curBr.startPos < curStart) ||
                                (curEnd >= 0 && curBr.startPos > curEnd)
                        ) {
                    continue;
                }

                curMineChain.add(curBr);

            }

            // Without this, the last chain built would never reach the miner.
            curMineChain.harvest();
        } else {
            System.err.println("...Input mapping file is Empty...");
        }
    }


}
