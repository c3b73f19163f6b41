/*
 * Reads a BLAST XML result through BlastXmlReaderBigFile one Iteration (one query) at a time and
 * writes it as a plain-text pairwise report. For each query it writes a header, then a summary
 * table giving each hit's best bit score and lowest E-value across its HSPs. It then writes each
 * hit's HSPs as score lines followed by the alignment in 60-column blocks with running
 * coordinates. The BLAST program type, read once before the loop, sets how many sequence positions
 * one aligned column covers on query and subject, and the coordinate arithmetic depends on that.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * Convert BLAST XML file to pairwise format file.
 */
public class BlastXMLToPairwise {

    /**
     * Convert BLAST XML file to pairwise format file.
     *
     * @param inXML Input XML file
     * @param outTxt Output pairwise file
     * @throws javax.xml.stream.XMLStreamException Exception
     * @throws java.io.IOException Exception
     * @throws java.lang.Exception Exception
     */
    public static void parse(File inXML, File outTxt) throws XMLStreamException, IOException, Exception {
        BlastXmlReaderBigFile bxmlReader = new BlastXmlReaderBigFile(inXML);
        BlastConstants.BlastType curBlastType = bxmlReader.getBlastType();
        // Positions advanced per aligned column, ungapped. Translated sides use 3 because one
        // residue spans a codon. Any program type not listed keeps 1 and 1.
        int queryStep = 1;
        int subjectStep = 1;
        if (curBlastType == BlastConstants.BlastType.BlastN || curBlastType == BlastConstants.BlastType.BlastP) {
            queryStep = 1;
            subjectStep = 1;
        } else if (curBlastType == BlastConstants.BlastType.BlastX) {
            queryStep = 3;
            subjectStep = 1;
        } else if (curBlastType == BlastConstants.BlastType.tBlastN) {
            queryStep = 1;
            subjectStep = 3;
        } else if (curBlastType == BlastConstants.BlastType.tBlastX) {
            queryStep = 3;
            subjectStep = 3;
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTxt));
        while (bxmlReader.hasNext()) {
            Iteration curIteration = bxmlReader.getNext();
            bw.write("Query=" + curIteration.getQueryDef());
            bw.newLine();
            bw.newLine();
            bw.write("Length=" + curIteration.getQueryLen());
            bw.newLine();
            bw.write("                                                                      Score     E");
            bw.newLine();
            bw.write("Sequences producing significant alignments:                          (Bits)  Value");
            bw.newLine();
            for (Hit curhit : curIteration.getHitArr()) {
                bw.write("  ");
                StringBuilder hitDef = new StringBuilder(curhit.getHitDef());
                // Pads or truncates the description to exactly 68 characters so the score column
                // lines up. A 30-character name gets 38 spaces; an 80-character one is cut to 65
                // plus "...".
                if (hitDef.length() < 68) {
                    for (int i = hitDef.length(); i < 68; i++) {
                        hitDef.append(" ");
                    }
                } else {
                    hitDef.delete(65, hitDef.length());
                    hitDef.append("...");
                }
                bw.write(hitDef.toString());
                // Starting at the most negative double lets any parsed score replace it. A hit
                // with no HSPs prints these starting values unchanged.
                double maxScore = -Double.MAX_VALUE; //Double.MIN_VALUE is too small
                double minEvalue = Double.MAX_VALUE;
                for (Hsp curHsp : curhit.getHitHspArr()) {
                    double curScore = Double.parseDouble(curHsp.getHspBitScore());
                    if (maxScore < curScore) {
                        maxScore = curScore;
                    }
                    double curEvalue = Double.parseDouble(curHsp.getHspEvalue());
                    if (minEvalue > curEvalue) {
                        minEvalue = curEvalue;
                    }
                }
                // Left-justified with width 8 and one decimal, followed by four spaces, so the
                // E-value starts under the "Value" heading.
                bw.write(String.format("%-8.1f", maxScore));
                bw.write("    ");
                bw.write(String.format("%.0e", minEvalue));
                bw.newLine();
            }
            bw.newLine();
            bw.newLine();
            for (Hit curhit : curIteration.getHitArr()) {
                bw.write("> " + curhit.getHitDef());
                bw.newLine();
                bw.write("Length=" + curhit.getHitLen());
                bw.newLine();
                bw.newLine();
                for (Hsp curHsp : curhit.getHitHspArr()) {
                    bw.write(" Score = " + String.format("%.1f", Double.parseDouble(curHsp.getHspBitScore())) + " bits (" + curHsp.getHspScore() + "),  Expect = " + String.format("%.0e", Double.parseDouble(curHsp.getHspEvalue())));
                    bw.newLine();
                    bw.write(" Identities = " + curHsp.getHspIdentity() + "/" + curHsp.getHspAlignLen());
                    // Percentages are computed from the string counts. For example, 45 identities
                    // over an alignment length of 50 gives 90%.
                    bw.write(" (" + String.format("%.0f%%", Double.parseDouble(curHsp.getHspIdentity()) / Double.parseDouble(curHsp.getHspAlignLen()) * 100) + "), ");
                    bw.write("Positives = " + curHsp.getHspPositive() + "/" + curHsp.getHspAlignLen());
                    bw.write(" (" + String.format("%.0f%%", Double.parseDouble(curHsp.getHspPositive()) / Double.parseDouble(curHsp.getHspAlignLen()) * 100) + "), ");
                    bw.write("Gaps = " + curHsp.getHspGaps() + "/" + curHsp.getHspAlignLen());
                    bw.write(" (" + String.format("%.0f%%", Double.parseDouble(curHsp.getHspGaps()) / Double.parseDouble(curHsp.getHspAlignLen()) * 100) + "), ");
                    bw.newLine();
                    // A non-negative frame gets an explicit plus sign. A negative frame already
                    // carries its minus.
                    if (curHsp.getHspHitFrame().startsWith("-")) {
                        bw.write(" Frame = " + curHsp.getHspHitFrame());
                    } else {
                        bw.write(" Frame = +" + curHsp.getHspHitFrame());
                    }
                    bw.newLine();
                    bw.newLine();
                    
                    long queryStartPos = Long.parseLong(curHsp.getHspQueryFrom());
                    long queryEndPos = Long.parseLong(curHsp.getHspQueryTo());
                    long subjectStartPos = Long.parseLong(curHsp.getHspHitFrom());
                    long subjectEndPos = Long.parseLong(curHsp.getHspHitTo());
                    boolean subjectMinus = false;
                    // On a negative subject frame the start and end coordinates are swapped, and
                    // subject coordinates then count downward in the blocks below.
                    if (curHsp.getHspHitFrame().startsWith("-")) {
                        subjectMinus = true;
                        long tmpPos = subjectStartPos;
                        subjectStartPos = subjectEndPos;
                        subjectEndPos = tmpPos;
                    }
                    // The largest of the four coordinates sets the column width. For example,
                    // 12345 gives width 5, so starts are right-justified and ends left-justified
                    // to that many characters.
                    long maxPosLen = 0;
                    long[] posArr = new long[]{queryStartPos, queryEndPos, subjectStartPos, subjectEndPos};
                    for (long curPos : posArr) {
                        if (maxPosLen < curPos) {
                            maxPosLen = curPos;
                        }
                    }
                    int curLen = Long.toString(maxPosLen).length();
                   
                    // Full 60-column blocks are written in the loop and the leftover columns after
                    // them. An alignment length of 130 gives two full blocks and a final block of
                    // the last 10 columns.
                    int remainBase = Integer.parseInt(curHsp.getHspAlignLen()) % 60;
                    int realStep = Integer.parseInt(curHsp.getHspAlignLen()) / 60;
                    long preQueryStep = queryStartPos;
                    long preSubjectStep = subjectStartPos;
                    for (int curI = 0; curI < realStep; curI++) {
                        bw.write("Query  " + String.format("%" + curLen + "s  ", preQueryStep));
                        String queryAlignSeq = curHsp.getHspQqueyseq().substring(curI * 60, (curI + 1) * 60);
                        bw.write(queryAlignSeq);
                        int queryGapCount = 0;
                        for (char curChar : queryAlignSeq.toCharArray()) {
                            if (curChar == '-') {
                                queryGapCount++;
                            }
                        }
                        // Only non-gap columns consume sequence. With 5 gaps and a step of 3, the
                        // block advances (60-5)*3 = 165, so a block starting at 1 prints end 165
                        // and the next starts at 166.
                        preQueryStep+=((60-queryGapCount)*queryStep);
                        bw.write("  " + String.format("%-" + curLen + "s  ", preQueryStep - 1));
                        bw.newLine();
                        bw.write("       " + String.format("%" + curLen + "s  ", ""));
                        bw.write(curHsp.getHspMidLine().substring(curI * 60, (curI + 1) * 60));
                        bw.write("  ");
                        bw.newLine();
                        bw.write("Sbjct  " + String.format("%" + curLen + "s  ", preSubjectStep));
                        String subjectAlignSeq = curHsp.getHspHitseq().substring(curI * 60, (curI + 1) * 60);
                        bw.write(subjectAlignSeq);
                        int subjectGapCount = 0;
                        for (char curChar : subjectAlignSeq.toCharArray()) {
                            if (curChar == '-') {
                                subjectGapCount++;
                            }
                        }
                        // On the minus strand the running position decreases, so the printed end
                        // is one above the new position rather than one below.
                        if (subjectMinus) {
                            preSubjectStep-=((60-subjectGapCount)*subjectStep);
                            bw.write("  " + String.format("%-" + curLen + "s  ", preSubjectStep + 1));
                        } else {
                            preSubjectStep+=((60-subjectGapCount)*subjectStep);
                            bw.write("  " + String.format("%-" + curLen + "s  ", preSubjectStep - 1));
                        }
                        bw.newLine();
                        bw.newLine();
                    }
                    // The final block prints the HSP's recorded end coordinates instead of the
                    // running count. When the alignment length is an exact multiple of 60, the
                    // substrings are empty and only the coordinates are written.
                    bw.write("Query  " + String.format("%" + curLen + "s  ", preQueryStep));
                    bw.write(curHsp.getHspQqueyseq().substring(realStep * 60));
                    bw.write("  " + String.format("%-" + curLen + "s  ", queryEndPos));
                    bw.newLine();
                    bw.write("       " + String.format("%" + curLen + "s  ", ""));
                    bw.write(curHsp.getHspMidLine().substring(realStep * 60));
                    bw.write("  ");
                    bw.newLine();
                    bw.write("Sbjct  " + String.format("%" + curLen + "s  ", preSubjectStep));
                    bw.write(curHsp.getHspHitseq().substring(realStep * 60));
                    bw.write("  " + String.format("%-" + curLen + "s  ",  subjectEndPos));
                    bw.newLine();
                    bw.newLine();
                }
            }
        }
        // Runs only after every iteration has been read and written.
        bxmlReader.close();
        bw.close();
    }

    /**
     * Converts one fixed temporary BLAST result file and writes the report beside it with a .txt
     * suffix added.
     */
    public static void main(String[] args) throws XMLStreamException, IOException, Exception {
        BlastXMLToPairwise.parse(new File("C:\\Users\\user\\AppData\\Local\\Temp\\TBtools3220776134495476992.blastTmp"), new File("C:\\Users\\user\\AppData\\Local\\Temp\\TBtools3220776134495476992.blastTmp.txt"));
    }
}
