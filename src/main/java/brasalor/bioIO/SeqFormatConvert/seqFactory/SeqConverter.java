/*
 * Converts a sequence file from one format to another by loading every record into a list of Seq
 * and writing that list back out. main parses the options and resolves the input format, guessing
 * it with predictSeqType when given "auto". It then sets the input file, output file and output
 * format and calls transformat, which needs both files set beforehand. read turns each input
 * format into Seq objects, parsing Clustal and MEGA in this class and the others through their
 * readers. transformat refuses an empty result, and write emits the list in outFormat, which
 * defaults to Fasta.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqFormatConvert.Nexus.Nexus;
import brasalor.bioIO.SeqFormatConvert.Nexus.NexusReader;
import brasalor.bioIO.SeqFormatConvert.Nexus.NexusWriter;
import brasalor.bioIO.SeqFormatConvert.PAML.PamlReader;
import brasalor.bioIO.SeqFormatConvert.Phylip.PhylipReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import sybeLia.ArgsParser;

/**
 * Converts a sequence or alignment file between the formats of seqDefinition.SeqFormatType:
 * the input is read in the format given to transformat and written in the out format.
 */
public class SeqConverter {

    /**
     * Every input branch reads this file, so it must be set before transformat; nothing here
     * checks that it was.
     */
    private File inFile;
    private File outFile;
    /**
     * Stays Fasta unless setOutFormat is called.
     */
    private seqDefinition.SeqFormatType outFormat = seqDefinition.SeqFormatType.Fasta;

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public void setOutFormat(seqDefinition.SeqFormatType outFormat) {
        this.outFormat = outFormat;
    }

    /**
     * Reads inFile as inFormat and writes all its sequences to outFile as the out format.
     */
    public void transformat(seqDefinition.SeqFormatType inFormat) throws Exception {
        ArrayList<Seq> seqs = read(inFormat);
        // The empty check has to come before write, which takes the length of the first sequence
        // and would fail on an empty list.
        if (seqs.isEmpty()) {
            throw new IOException("No sequence read from " + inFile + " as " + inFormat);
        }
        write(seqs);
    }

    private ArrayList<Seq> read(seqDefinition.SeqFormatType inFormat) throws Exception {
        ArrayList<Seq> seqs = new ArrayList<Seq>();
        // A null inFormat throws NullPointerException at this switch, before the default branch is
        // reached.
        switch (inFormat) {
            case Fasta: {
                FastaReader fr = new FastaReader(inFile);
                while (fr.hasNext()) {
                    Fasta curFa = fr.getNext();
                    // names in the other formats end at whitespace, so the header's first word is kept
                    seqs.add(newSeq(curFa.getFormatId(), curFa.getSeq()));
                }
                break;
            }
            case Phylip: {
                for (Map.Entry<String, String> entry : new PhylipReader(inFile).getPhylipRecords().entrySet()) {
                    seqs.add(newSeq(entry.getKey(), entry.getValue()));
                }
                break;
            }
            case PAML: {
                PamlReader pr = new PamlReader(inFile);
                while (pr.hasNext()) {
                    // PAML records are added exactly as the reader returns them, without passing
                    // through newSeq, so no whitespace is stripped on this path.
                    seqs.add(pr.getNext());
                }
                break;
            }
            case Nexus: {
                NexusReader nr = new NexusReader(inFile);
                while (nr.hasNext()) {
                    Nexus curNexus = nr.getNext();
                    seqs.add(newSeq(curNexus.getId(), curNexus.getSeq()));
                }
                break;
            }
            case Clustal:
                // Clustal and MEGA are parsed in this class, and the list they return replaces the
                // empty one.
                seqs = readClustal();
                break;
            case MEGA:
                seqs = readMega();
                break;
            default:
                throw new IOException("Unknown input sequence format");
        }
        return seqs;
    }

    /**
     * Blocks of "name sequence [count]" lines; the CLUSTAL header and the conservation lines
     * (which start with a space) are skipped.
     */
    private ArrayList<Seq> readClustal() throws IOException {
        // Insertion order keeps sequences in the order their names first appear, and appending per
        // name joins the blocks of an interleaved file into one sequence each.
        LinkedHashMap<String, StringBuilder> id2seq = new LinkedHashMap<String, StringBuilder>();
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Blank lines, the header line and lines starting with whitespace, such as the
            // conservation line, are skipped.
            if (inLine.trim().isEmpty() || Character.isWhitespace(inLine.charAt(0))
                    || inLine.toUpperCase().startsWith("CLUSTAL")) {
                continue;
            }
            // For "seq1   ACGT--  6" the columns are seq1, ACGT-- and 6; only the first two are
            // used, so the trailing count is ignored.
            String[] cols = inLine.split("\\s+");
            // A lone name with no sequence column is dropped rather than creating an empty entry.
            if (cols.length < 2) {
                continue;
            }
            if (!id2seq.containsKey(cols[0])) {
                id2seq.put(cols[0], new StringBuilder());
            }
            id2seq.get(cols[0]).append(cols[1]);
        }
        br.close();
        return toSeqs(id2seq);
    }

    /**
     * "#name" starts a sequence (bases may follow on the same line, and a name may come back in
     * later blocks); "!" commands up to their ';' and [comments] are skipped.
     */
    private ArrayList<Seq> readMega() throws IOException {
        LinkedHashMap<String, StringBuilder> id2seq = new LinkedHashMap<String, StringBuilder>();
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inLine;
        String curId = null;
        boolean inCommand = false;
        while ((inLine = br.readLine()) != null) {
            // Bracketed comments are removed within one line only: "ACG[x]T" becomes "ACGT", but a
            // comment spanning several lines is not stripped.
            String line = inLine.replaceAll("\\[[^\\]]*\\]", "").trim();
            // A command runs until a line containing ';'. So "!Title a;" is skipped on its own,
            // while "!Format" followed by "datatype=dna;" skips both lines, the closing one
            // included.
            if (inCommand || line.startsWith("!")) {
                inCommand = !line.contains(";");
                continue;
            }
            // The "#MEGA" header would otherwise be taken as a sequence named MEGA by the '#'
            // branch below.
            if (line.isEmpty() || line.toUpperCase().startsWith("#MEGA")) {
                continue;
            }
            if (line.startsWith("#")) {
                // A split limit of 2 keeps all bases after the name together: "#s1 ACG TTA" gives
                // the name s1 and "ACG TTA", which is appended as ACGTTA.
                String[] nameAndSeq = line.substring(1).split("\\s+", 2);
                curId = nameAndSeq[0];
                if (!id2seq.containsKey(curId)) {
                    id2seq.put(curId, new StringBuilder());
                }
                if (nameAndSeq.length > 1) {
                    id2seq.get(curId).append(nameAndSeq[1].replaceAll("\\s+", ""));
                }
            } else if (curId != null) {
                id2seq.get(curId).append(line.replaceAll("\\s+", ""));
            }
        }
        br.close();
        return toSeqs(id2seq);
    }

    private void write(ArrayList<Seq> seqs) throws IOException {
        // Nexus output goes through NexusWriter and returns before the plain-text writer below is
        // opened.
        if (outFormat == seqDefinition.SeqFormatType.Nexus) {
            ArrayList<Nexus> nexusArr = new ArrayList<Nexus>();
            for (Seq curSeq : seqs) {
                Nexus curNexus = new Nexus();
                curNexus.setId(curSeq.getId());
                curNexus.setSeq(curSeq.getSeq());
                nexusArr.add(curNexus);
            }
            new NexusWriter(outFile).writeAnexusFile(nexusArr);
            return;
        }
        // The longest name sets the padding width of the Phylip and Clustal rows.
        int maxIdLen = 0;
        for (Seq curSeq : seqs) {
            maxIdLen = Math.max(maxIdLen, curSeq.getId().length());
        }
        // The first sequence's length is written as the alignment length in the Phylip and PAML
        // headers and bounds the Clustal blocks; the other sequences' lengths are not compared
        // with it.
        int seqLen = seqs.get(0).getSeq().length();
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        switch (outFormat) {
            case Fasta:
                for (Seq curSeq : seqs) {
                    bw.write(">" + curSeq.getId() + "\n" + curSeq.getFormatSeq() + "\n");
                }
                break;
            case Phylip:
                // With the names a and abc the width is 5, so the row for a reads "a" and four
                // spaces, followed by its bases.
                bw.write(" " + seqs.size() + " " + seqLen + "\n");
                for (Seq curSeq : seqs) {
                    bw.write(pad(curSeq.getId(), maxIdLen + 2) + curSeq.getSeq() + "\n");
                }
                break;
            case PAML:
                bw.write("  " + seqs.size() + "  " + seqLen + "\n\n");
                for (Seq curSeq : seqs) {
                    bw.write(curSeq.getId() + "\n" + curSeq.getFormatSeq() + "\n\n");
                }
                break;
            case MEGA:
                bw.write("#MEGA\n!Title " + outFile.getName() + ";\n\n");
                for (Seq curSeq : seqs) {
                    bw.write("#" + curSeq.getId() + "\n" + curSeq.getFormatSeq() + "\n\n");
                }
                break;
            case Clustal:
                bw.write("CLUSTAL W multiple sequence alignment\n\n");
                // Columns go out in blocks of 60, each preceded by a blank line; a length of 130
                // gives blocks starting at 0, 60 and 120, the last one 10 wide.
                for (int blockStart = 0; blockStart < seqLen; blockStart += 60) {
                    bw.write("\n");
                    for (Seq curSeq : seqs) {
                        String s = curSeq.getSeq();
                        bw.write(pad(curSeq.getId(), maxIdLen + 4)
                                + s.substring(Math.min(blockStart, s.length()), Math.min(blockStart + 60, s.length())) + "\n");
                    }
                }
                break;
            default:
                // The writer is closed before throwing so that the file handle is released.
                bw.close();
                throw new IOException("Unknown output sequence format");
        }
        bw.close();
    }

    /**
     * Every sequence built here has all whitespace removed, including the line breaks of wrapped
     * input.
     */
    private static Seq newSeq(String id, String seq) {
        Seq curSeq = new Seq();
        curSeq.setId(id);
        curSeq.setSeq(seq.replaceAll("\\s+", ""));
        return curSeq;
    }

    private static ArrayList<Seq> toSeqs(LinkedHashMap<String, StringBuilder> id2seq) {
        ArrayList<Seq> seqs = new ArrayList<Seq>();
        for (Map.Entry<String, StringBuilder> entry : id2seq.entrySet()) {
            seqs.add(newSeq(entry.getKey(), entry.getValue().toString()));
        }
        return seqs;
    }

    private static String pad(String id, int width) {
        StringBuilder sb = new StringBuilder(id);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFile", "Set input sequence file");
        ap.addArgs("--outFile", "Set output sequence file");
        ap.addArgs("--outFormat", "Set output format [Fasta|Clustal|MEGA|PAML|Phylip|Nexus]", "Fasta");
        ap.addArgs("--inFormat", "Set input format [Fasta|Clustal|MEGA|PAML|Phylip|Nexus|auto]", "auto");
        // When parsing fails, the parser's error and help text go to standard error and nothing is
        // converted.
        if (ap.parseArgs(args)) {
            File in = new File(ap.getValue("--inFile"));
            // "auto" asks predictSeqType to guess the format from the input file; any other value
            // must name a format.
            seqDefinition.SeqFormatType inFormat = ap.getValue("--inFormat").equalsIgnoreCase("auto")
                    ? seqDefinition.predictSeqType(in) : parseFormat(ap.getValue("--inFormat"));
            SeqConverter sc = new SeqConverter();
            sc.setInFile(in);
            sc.setOutFile(new File(ap.getValue("--outFile")));
            sc.setOutFormat(parseFormat(ap.getValue("--outFormat")));
            sc.transformat(inFormat);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

    /**
     * Matches enum constant names while ignoring case, so phylip and PHYLIP both give Phylip; a
     * name that matches nothing throws IllegalArgumentException.
     */
    private static seqDefinition.SeqFormatType parseFormat(String name) {
        for (seqDefinition.SeqFormatType type : seqDefinition.SeqFormatType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown sequence format: " + name);
    }
}
