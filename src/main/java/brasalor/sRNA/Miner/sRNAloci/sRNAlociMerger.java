/*
 * Reads tab-separated locus rows from every listed file, sorts them by chromosome, start and end,
 * and groups rows on one chromosome that overlap the running extent of the current group. Each
 * group is written as one merged locus from its smallest start to its largest end, with the
 * largest abundance and species count among its rows and the number of rows merged. Output goes to
 * outFile when it is set, otherwise to standard output. main reads the list of input paths from a
 * file, configures a merger and calls process.
 */
package brasalor.sRNA.Miner.sRNAloci;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import sybeLia.ArgsParser;

public class sRNAlociMerger {

    private File outFile;
    private ArrayList<File> sRNAlociFiles;

    public ArrayList<File> getsRNAlociFiles() {
        return sRNAlociFiles;
    }

    public void setsRNAlociFiles(ArrayList<File> sRNAlociFiles) {
        this.sRNAlociFiles = sRNAlociFiles;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    /**
     * sRNAlociFiles must be set and hold at least one data row in total, since the grouping starts
     * from allPsr.get(0). Every line is parsed as data, so a header line would fail with
     * NumberFormatException.
     */
    public void process() throws FileNotFoundException, IOException {
        ArrayList<sRNAlociRecord> allPsr = new ArrayList<sRNAlociRecord>();
        for (File curFile : sRNAlociFiles) {
            BufferedReader br = new BufferedReader(new FileReader(curFile));
            String inLine = null;
            while ((inLine = br.readLine()) != null) {
                // Columns used: chromosome, start, end, abundance as double, species count as int;
                // any further columns are ignored.
                String[] cols = inLine.split("\t");
                sRNAlociRecord curLoci = new sRNAlociRecord();
                curLoci.chrID = cols[0];
                curLoci.startPos = Long.parseLong(cols[1]);
                curLoci.endPos = Long.parseLong(cols[2]);
                curLoci.totalAbundance = Double.parseDouble(cols[3]);
                curLoci.totalSpecies = Integer.parseInt(cols[4]);
                allPsr.add(curLoci);
            }
            br.close();
        }
        // Chromosomes compare as plain strings, so "chr10" sorts before "chr2". The grouping below
        // depends on this order: rows of one chromosome are adjacent and their starts never
        // decrease.
        Collections.sort(allPsr, new Comparator<sRNAlociRecord>() {

            @Override
            public int compare(sRNAlociRecord t, sRNAlociRecord t1) {
                int comp = t.chrID.compareTo(t1.chrID);
                if (comp > 0) {
                    return 1;
                } else if (comp < 0) {
                    return -1;
                } else {
                    if (t.startPos < t1.startPos) {
                        return -1;
                    } else if (t.startPos > t1.startPos) {
                        return 1;
                    } else {
                        if (t.endPos > t1.endPos) {
                            return 1;
                        } else if (t.endPos < t1.endPos) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
        ArrayList<ArrayList<sRNAlociRecord>> groupArr = new ArrayList<ArrayList<sRNAlociRecord>>();
        ArrayList<sRNAlociRecord> firstGroup = new ArrayList<sRNAlociRecord>();
        firstGroup.add(allPsr.get(0));
        groupArr.add(firstGroup);
        // groupEnd is the furthest end in the open group, not the last row's end, so a short row
        // inside a long one cannot close the group early. Example: 100-500, 150-200, 300-400 keeps
        // groupEnd at 500, and 300 < 500 joins the same group.
        long groupEnd = allPsr.get(0).endPos;
        for (int curIndex = 1; curIndex < allPsr.size(); ++curIndex) {
            sRNAlociRecord curPsr = allPsr.get(curIndex);
            sRNAlociRecord prePsr = allPsr.get(curIndex - 1);
            // A record is compared with the furthest end reached by the open group. It joins the
            // open group when it starts strictly before that end. Abutting loci start a new group:
            // 100-200 followed by 200-250 gives two groups.
            if (curPsr.chrID.equals(prePsr.chrID)) {
                if (curPsr.startPos < groupEnd) {
                    groupArr.get(groupArr.size() - 1).add(curPsr);
                    groupEnd = Math.max(groupEnd, curPsr.endPos);
                } else {
                    ArrayList<sRNAlociRecord> newGroup = new ArrayList<sRNAlociRecord>();
                    newGroup.add(curPsr);
                    groupArr.add(newGroup);
                    groupEnd = curPsr.endPos;
                }
            } else {
                // A change of chromosome always opens a new group and resets groupEnd, because
                // ends on different chromosomes cannot be compared.
                ArrayList<sRNAlociRecord> newGroup = new ArrayList<sRNAlociRecord>();
                newGroup.add(curPsr);
                groupArr.add(newGroup);
                groupEnd = curPsr.endPos;
            }
        }
        String header = "sRNAloci_ID\tChr_ID\tStart_Pos\tEnd_Pos\tTotalAbundance\tSpeciesNum\tLibNum";
        BufferedWriter bw = null;
        if (outFile != null) {
            bw = new BufferedWriter(new FileWriter(outFile));
            bw.write(header + "\n");
        } else {
            System.out.println(header);
        }
        // "##.##" keeps at most two decimals and drops trailing zeros, with no limit on integer
        // digits: 12.50 prints "12.5", 3.456 prints "3.46", 1234.0 prints "1234".
        DecimalFormat df = new DecimalFormat("##.##");
        int curLociCount = 1;
        for (ArrayList<sRNAlociRecord> psrGroup : groupArr) {
            String chrId = psrGroup.get(0).chrID;
            long startPos = Long.MAX_VALUE;
            long endPos = Long.MIN_VALUE;
            // The count of rows merged into this group, written in the LibNum column.
            int libNum = psrGroup.size();
            // Both maxima start at the most negative double, so the first row always replaces
            // them. maxSpeciesNum is a double, so a count of 7 prints as "7.0".
            double maxAbundance = -1 * Double.MAX_VALUE;
            double maxSpeciesNum = -1 * Double.MAX_VALUE;
            for (sRNAlociRecord curPsr : psrGroup) {
                if (maxAbundance < curPsr.totalAbundance) {
                    maxAbundance = curPsr.totalAbundance;
                }
                if (maxSpeciesNum < curPsr.totalSpecies) {
                    maxSpeciesNum = curPsr.totalSpecies;
                }
                if (startPos > curPsr.startPos) {
                    startPos = curPsr.startPos;
                }
                if (endPos < curPsr.endPos) {
                    endPos = curPsr.endPos;
                }
            }
            // Loci are numbered from 1 in sorted order, running on across chromosomes rather than
            // restarting for each one.
            String result = "sRNALoci_" + curLociCount + "\t"
                    + chrId + "\t"
                    + startPos + "\t"
                    + endPos + "\t"
                    + df.format(maxAbundance) + "\t"
                    + maxSpeciesNum + "\t"
                    + libNum;
            if (bw != null) {
                bw.write(result + "\n");
            } else {
                System.out.println(result);
            }
            ++curLociCount;
        }
        if (bw != null) {
            bw.close();
        }
    }

    /**
     * The list file holds one input path per line. Blank lines and lines beginning with "#" are
     * skipped, and paths are trimmed. The "#" test runs on the untrimmed line, so "  #x" is kept
     * as a path. An --outFile of "STDOUT", the default, leaves outFile null and sends output to
     * the console.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFileList", "Set input file which contain all HcsiRNAminer Result to be merged");
        ap.addArgs("--outFile", "Set output file", "STDOUT");
        if (ap.parseArgs(args)) {
            String inFilePath = ap.getValue("--inFileList");
            String outFilePath = ap.getValue("--outFile");
            ArrayList<File> inFileArr = new ArrayList<File>();
            BufferedReader br = new BufferedReader(new FileReader(inFilePath));
            String inLine = null;
            while ((inLine = br.readLine()) != null) {
                if (!inLine.matches("\\s*") && !inLine.startsWith("#")) {
                    inFileArr.add(new File(inLine.trim()));
                }
            }
            br.close();
            sRNAlociMerger pm = new sRNAlociMerger();
            pm.setsRNAlociFiles(inFileArr);
            if (!outFilePath.equals("STDOUT")) {
                pm.setOutFile(new File(outFilePath));
            }
            pm.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
