/*
 * Builds a MEME-format letter-probability matrix from aligned sequences given one per line.
 * process reads the whole input first, keeping lines that are neither blank nor starting with "#".
 * It then walks column by column, counting letters across all rows, and writes one tab-separated
 * row of frequencies per column in the order of the chosen alphabet. The input file, output file
 * and molecule type must be set before process is called; main fills them from command-line
 * options.
 */
package brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class GenerateMotifFromSequences {

    /**
     * Both must be set before process; the output is opened first, so it is created or truncated
     * even if reading the input then fails.
     */
    private File inSeqLines, outMotifMatrix;

    public File getInSeqLines() {
        return inSeqLines;
    }

    public void setInSeqLines(File inSeqLines) {
        this.inSeqLines = inSeqLines;
    }

    public File getOutMotifMatrix() {
        return outMotifMatrix;
    }

    public void setOutMotifMatrix(File outMotifMatrix) {
        this.outMotifMatrix = outMotifMatrix;
    }

    public MotifMolType getMoleculeType() {
        return moleculeType;
    }

    public void setMoleculeType(MotifMolType moleculeType) {
        this.moleculeType = moleculeType;
    }
    /**
     * Selects the alphabet used for the ALPHABET line and for the column order of every row; DNA
     * unless changed.
     */
    private MotifMolType moleculeType = MotifMolType.DNA;

    public static enum MotifMolType {

        DNA, RNA, Protein
    }

    public void process() throws FileNotFoundException, IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outMotifMatrix));
        // Alphabet letters in the order their frequencies are written on each row; Protein has 20
        // letters, so each protein row holds 20 values.
        LinkedHashMap<MotifMolType, String> curMmMap = new LinkedHashMap<MotifMolType, String>();
        curMmMap.put(MotifMolType.DNA, "ACGT");
        curMmMap.put(MotifMolType.RNA, "ACGU");
        curMmMap.put(MotifMolType.Protein, "ACDEFGHIKLMNPQRSTVWY");

        bw.write("MEME version 4");
        bw.newLine();
        bw.write("ALPHABET= " + curMmMap.get(moleculeType));
        bw.newLine();
        bw.write("MOTIF TBtools");
        bw.newLine();
        bw.write("letter-probability matrix:");
        bw.newLine();
        BufferedReader br = new BufferedReader(new FileReader(inSeqLines));
        String inLine;
        ArrayList<String> rowS = new ArrayList<String>();
        while ((inLine = br.readLine()) != null) {
            // A line of only whitespace counts as blank; other lines are kept whole without
            // trimming, so leading spaces count as columns.
            if (!inLine.startsWith("#") && !inLine.matches("^\\s*$")) {
                rowS.add(inLine);
            }
        }
        br.close();
        char[] curCharArr = curMmMap.get(moleculeType).toCharArray();
        // The first kept row fixes the column count; every other row must be at least this long or
        // charAt throws, and longer rows add only their first colNum characters. With no kept rows
        // at all, get(0) throws.
        int colNum = rowS.get(0).length();

        for (int curPos = 0; curPos < colNum; curPos++) {
            LinkedHashMap<Character, Integer> baseCounts = new LinkedHashMap<Character, Integer>();
            for (String curRow : rowS) {
                // Case-folded here so that "a" and "A" tally together, since the alphabet letters
                // are upper case.
                char curChar = Character.toUpperCase(curRow.charAt(curPos));
                if (baseCounts.containsKey(curChar)) {
                    baseCounts.put(curChar, baseCounts.get(curChar) + 1);
                } else {
                    baseCounts.put(curChar, 1);
                }
            }
            //the key point is to make sum(p)=1
            double sumFreq = 0;
            // Lowercase letters are counted as uppercase. Other characters outside the alphabet,
            // such as gaps, are left out, and frequencies are taken over alphabet letters only.
            int validCount = 0;
            for (char alphaChar : curCharArr) {
                if (baseCounts.containsKey(alphaChar)) {
                    validCount += baseCounts.get(alphaChar);
                }
            }
            for (int curCindex = 0; curCindex < curCharArr.length; curCindex++) {
                char curChar = curCharArr[curCindex];
                double curFreq;
                if (validCount == 0) {
                    // No alphabet letter in this column, for instance a column of gaps: every
                    // letter gets an even share, 0.25 each for DNA.
                    curFreq = 1.0 / curCharArr.length;
                } else if (curCindex == curCharArr.length - 1) {
                    // The last letter takes whatever is left so the row sums to exactly 1 despite
                    // rounding. Example for DNA with column A, A, C, "-": validCount is 3, A gets
                    // 0.666..., C 0.333..., G 0, and T gets 1 minus their sum, which is 0 up to
                    // floating-point rounding.
                    curFreq = 1 - sumFreq;
                } else if (baseCounts.containsKey(curChar)) {
                    curFreq = (double) baseCounts.get(curChar) / (double) validCount;
                } else {
                    curFreq = 0;
                }
                sumFreq += curFreq;
                bw.write(Double.toString(curFreq));
                if (curCindex == curCharArr.length - 1) {
                    bw.newLine();
                } else {
                    bw.write("\t");
                }
            }
        }
        bw.close();
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--seqFile", "Set input sequence in plain text, one sequence per line");
        ap.addArgs("--outMotif", "Set output MOTIF format file");
        ap.addArgs("--moleculeType", "Set moleculeType,[DNA|RNA|Protein]");

        // Defaults, used when the matching option is absent from args.
        ap.setValue("--seqFile", "C:\\Users\\user\\Desktop\\seq.txt");
        ap.setValue("--outMotif", "C:\\Users\\user\\Desktop\\seq.Matrix.txt");
        ap.setValue("--moleculeType", "DNA");

        if (ap.parseArgs(args)) {
            File inSeqFile = new File(ap.getValue("--seqFile"));
            File outMotif = new File(ap.getValue("--outMotif"));
            // valueOf is case-sensitive and accepts only DNA, RNA or Protein; anything else throws
            // IllegalArgumentException.
            MotifMolType mmt = MotifMolType.valueOf(ap.getValue("--moleculeType"));

            GenerateMotifFromSequences gmfs = new GenerateMotifFromSequences();
            gmfs.setInSeqLines(inSeqFile);
            gmfs.setOutMotifMatrix(outMotif);
            gmfs.setMoleculeType(mmt);
            gmfs.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
