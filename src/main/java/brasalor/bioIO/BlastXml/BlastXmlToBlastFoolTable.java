/*
 * Turns a BLAST XML report into a tab-separated table with one row per HSP, built from a
 * BlastTableRecord with the subject's definition id and remaining definition text added at the
 * end. BlastXmlReaderBigFile hands over one Iteration at a time. Each Hit in that Iteration yields
 * its HSPs, and each HSP is written out as soon as its values are filled in. The header row is
 * written first, the writer is flushed after each iteration, and it is closed once the reader has
 * nothing left.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.xml.stream.XMLStreamException;

/**
 * Convert Blast XML output file into a tabular table, one line per HSP,
 * with the subject definition id and text appended to each line.<br>
 */
public class BlastXmlToBlastFoolTable {

    /**
     * Wraps both paths in File objects and delegates to the File overload.
     */
    public static void xml2ShowerTable(String inXml, String outTable) throws IOException, XMLStreamException {
        xml2ShowerTable(new File(inXml), new File(outTable));
    }

    public static void xml2ShowerTable(File inBlastXMLfile, File outBlastTableFile) throws IOException, XMLStreamException {
        // The "#" pattern prints no fraction digits and is used for the bit score; "##.###" keeps
        // at most three decimals for the identity percentage.
        DecimalFormat TextFormater = new DecimalFormat("#");
        DecimalFormat TextFormater3 = new DecimalFormat("##.###");
        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(inBlastXMLfile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outBlastTableFile));
        String headerInfo = "QueryID\tSubjectID\tIdentity\tAlignmentLen\tMismatch\tGapOpen" +
                "\tQueryStart\tQueryEnd\tSubjectStart\tSubjectEnd\tE-value\tBitScore\tSubjectDefID\tSubjectDef";
        bw.write(headerInfo.trim() + "\n");
        while (bxr.hasNext()) {
            StringBuilder sb0 = new StringBuilder();
            Iteration ita = bxr.getNext();
            // Only the first whitespace-separated token of the query definition is kept: "seq1
            // putative kinase" becomes "seq1".
            String queryDef = ita.getQueryDef().split("\\s+")[0];
            String queryLen = ita.getQueryLen();
            for (Hit ahit : ita.getHitArr()) {
                // One record is shared by all HSPs of a hit; the query and subject ids stay fixed,
                // and every per-HSP field is set again before each row is written.
                BlastTableRecord btr = new BlastTableRecord();
                btr.setQseqid(queryDef);
                btr.setSseqid(ahit.getHitId());
                // The limit of 2 splits only at the first whitespace run: "AT1G01010 NAC domain
                // protein" gives id "AT1G01010" and text "NAC domain protein", while a definition
                // with no whitespace keeps the "-" placeholder.
                String[] hitDefInfo = ahit.getHitDef().split("\\s+", 2);
                String hitdefId = hitDefInfo[0];
                String hitdefDef = "-";
                if (hitDefInfo.length == 2) {
                    hitdefDef = hitDefInfo[1];
                }
                for (Hsp ahsp : ahit.getHitHspArr()) {
                    btr.setLength(ahsp.getHspAlignLen());
                    // Bit score is rounded to an integer: 51.6 gives 52.
                    btr.setBitscore(TextFormater.format(Double.parseDouble(ahsp.getHspBitScore())));
                    btr.setEvalue(ahsp.getHspEvalue());
                    btr.setGapopen(ahsp.getHspGaps());
                    // Mismatches are the alignment length minus the identical positions, for
                    // example 120 - 110 = 10.
                    btr.setMismatch(Integer.toString(Integer.parseInt(ahsp.getHspAlignLen())
                                - Integer.parseInt(ahsp.getHspIdentity())));
                    // Identity percent is identities over alignment length times 100: 110 / 120 *
                    // 100 = 91.6666..., printed as "91.667".
                    btr.setPident(TextFormater3.format((Double.parseDouble(ahsp.getHspIdentity())
                            / Double.parseDouble(ahsp.getHspAlignLen())) * 100.0));
                    btr.setSstart(ahsp.getHspHitFrom());
                    btr.setSend(ahsp.getHspHitTo());
                    btr.setQstart(ahsp.getHspQueryFrom());
                    btr.setQend(ahsp.getHspQueryTo());

                    bw.write(btr.toString()+"\t"+hitdefId+"\t"+hitdefDef+"\n");

                }
            }
            // Flushing per iteration puts each finished query's rows into the file before the next
            // one is parsed.
            bw.flush();
        }
        bw.close();
    }

    /**
     * Runs the conversion on a fixed pair of input and output paths.
     */
    public static void main(String[] args) throws IOException, XMLStreamException {
        xml2ShowerTable("C:\\Users\\user\\Documents\\TBtools2979778812827512181.blastOut",
                "C:\\Users\\user\\Documents\\TBtools2979778812827512181.blastOut.xls");
    }
}
