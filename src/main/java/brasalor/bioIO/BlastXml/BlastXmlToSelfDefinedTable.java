/*
 * Turns a BLAST XML report into a tab-separated table with one summary row per hit instead of one
 * row per HSP. Each hit's HSPs are condensed by HitStatisticsInfo, which is built from the query
 * length and the blast type that the reader reports once. If a hit cannot be summarised, the error
 * is printed to stderr, that row is skipped and a flag is set. Once the file is closed, that flag
 * makes the method print a warning and show a message dialog. main fills in the input and output
 * paths from the command-line options.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import sybeLia.ArgsParser;

/**
 * This is a class for generate BlastXML report into Self-defined table report.
 * <br>
 */
public class BlastXmlToSelfDefinedTable {

    public static void xml2table(File inBlastXMLfile, File outBlastTableFile) throws IOException, Exception {
        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(inBlastXMLfile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outBlastTableFile));
        String headerInfo = "Query_def\tQuery_len\tSubject_id\tSubject_def\tSubject_accession\tSubject_Len\tWeightCoverage" +
                "\tSubject_Min_evalue\tSubject_Mean_evalue\tSubject_Max_evalue\tQuery_Start\tQuery_End\tSubject_Start\tSubject_End" +
                "\tMin_Identity\tMax_Identity\tMin_BitScore\tMax_BitScore\tQuery_NonOverlapped_Hsp_Num\tSubject_NonOverlapped_Hsp_Num";
        bw.write(headerInfo.trim() + "\n");
        // The blast type is read once from the reader and passed to every hit's statistics call.
        BlastConstants.BlastType blastType = bxr.getBlastType();
        boolean isSomethingNotGood = false;
        while (bxr.hasNext()) {
            StringBuilder sb0 = new StringBuilder();
            Iteration ita = bxr.getNext();
            String queryLen = ita.getQueryLen();
            // The query definition and length form a prefix that is copied into every hit row of
            // this iteration.
            sb0.append(ita.getQueryDef()).append("\t").append(ita.getQueryLen()).append("\t");
            for (Hit ahit : ita.getHitArr()) {
                // A failure on one hit drops only that hit's row; later hits and iterations are
                // still written.
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(sb0.toString());
                    sb.append(ahit.getHitId()).append("\t").
                            append(ahit.getHitDef()).append("\t").
                            append(ahit.getHitAccession()).append("\t").
                            append(ahit.getHitLen()).append("\t");
                    // The query length is passed as the string read from the iteration.
                    HitStatisticsInfo hsi = ahit.getHitStatisticsInfo(queryLen, blastType);
                    // The WeightCoverage column is the larger of the query and subject confidence
                    // coverages: 0.8 and 0.6 give 0.8.
                    sb.append(Math.max(hsi.getConfidenceQueryCoverage(), hsi.getConfidenceSubjectCoverage())).append("\t").
                            append(hsi.getMinEvalue()).append("\t").
                            append((hsi.getMinEvalue() + hsi.getMaxEvalue()) / 2.0).append("\t").
                            append(hsi.getMaxEvalue()).append("\t").
                            append(hsi.getMinQueryStart()).append("\t").
                            append(hsi.getMaxQueryEnd()).append("\t").
                            append(hsi.getMinSubjectStart()).append("\t").
                            append(hsi.getMaxSubjectEnd()).append("\t").
                            append(hsi.getMinIdentityPercent()).append("\t").
                            append(hsi.getMaxIdentityPercent()).append("\t").
                            append(hsi.getMinBitScore()).append("\t").
                            append(hsi.getMaxBitScore()).append("\t").
                            append(hsi.getQueryNonOverlappedHspNum()).append("\t").
                            append(hsi.getSubjectNonOverlappedHspNum()).append("\t");
                    // Trimming removes the tab left after the last column.
                    bw.write(sb.toString().trim() + "\n");
                } catch (Exception e) {
                    System.err.println("Can not process Hit:==>" + ahit);
                    isSomethingNotGood = true;
                }
            }
            bw.flush();
        }
        bw.close();
        // The warning comes after the writer is closed, so the rows that did succeed are already
        // in the file.
        if (isSomethingNotGood) {
            System.err.println("Some record is INVALID....\nPlease check the runing log");
            JOptionPane.showMessageDialog(null, "Some record is INVALID....\nPlease check the runing log");
        }

    }

    /**
     * Wraps both paths in File objects and delegates to the File overload.
     */
    public static void xml2table(String inXmlFilePath, String outTableFilePath) throws IOException, Exception {
        xml2table(new File(inXmlFilePath), new File(outTableFilePath));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inBlastxXML", "set input blastXML file");
        ap.addArgs("--outTable", "set output TBtools blastx table file");
        // If parsing fails, the parser's error and help text go to stderr and no conversion runs.
        if (ap.parseArgs(args)) {
            String inXmlFilePath = ap.getValue("--inBlastxXML");
            String outTableFilePath = ap.getValue("--outTable");
            xml2table(inXmlFilePath, outTableFilePath);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
