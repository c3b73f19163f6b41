package brasalor.bioIO.SeqFormatConvert.PAML;

import brasalor.bioIO.SeqFormatConvert.seqFactory.Seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads PAML sequential sequence files: a header line "nseq length", then each sequence as a name
 * followed by its bases. The name ends at two spaces (the bases may follow on the same line) or at
 * the end of its line. A file that does not agree with its header throws an IOException.
 */
public class PamlReader {

    private final BufferedReader br;
    private final int nseq;
    private final int seqLen;
    private int readCount = 0;

    public PamlReader(File inFile) throws IOException {
        br = new BufferedReader(new FileReader(inFile));
        String header = nextNonEmptyLine();
        // Only the first two numbers count; anything after them on the header line is ignored.
        Matcher m = header == null ? null : Pattern.compile("^\\s*(\\d+)\\s+(\\d+)").matcher(header);
        if (m == null || !m.find()) {
            // The reader is closed before throwing, since no caller gets this object.
            br.close();
            throw new IOException("No PAML header line (number of sequences and length)");
        }
        nseq = Integer.parseInt(m.group(1));
        seqLen = Integer.parseInt(m.group(2));
    }

    public boolean hasNext() throws IOException {
        // The count comes from the header, so anything after the nseq-th sequence is never read.
        // The reader is closed once hasNext returns false.
        if (readCount < nseq) {
            return true;
        }
        br.close();
        return false;
    }

    public Seq getNext() throws IOException {
        String nameLine = nextNonEmptyLine();
        if (nameLine == null) {
            throw new IOException("PAML file ends before sequence " + (readCount + 1) + " of " + nseq);
        }
        // A single space does not end the name, so "seq 1  ACGT" gives the name "seq 1". "seq1
        // ACGT" is all name, with no bases.
        String[] nameAndSeq = nameLine.trim().split("\\s{2,}", 2);
        StringBuilder seq = new StringBuilder(nameAndSeq.length > 1 ? nameAndSeq[1].replaceAll("\\s+", "") : "");
        // Lines are appended until at least seqLen bases are read; a header length of 0 reads no
        // sequence lines. A line that goes past seqLen is caught just below.
        while (seq.length() < seqLen) {
            String inLine = nextNonEmptyLine();
            if (inLine == null) {
                throw new IOException("PAML file ends inside sequence " + nameAndSeq[0]);
            }
            seq.append(inLine.replaceAll("\\s+", ""));
        }
        if (seq.length() != seqLen) {
            throw new IOException("Sequence " + nameAndSeq[0] + " is longer than " + seqLen);
        }
        readCount++;
        Seq curSeq = new Seq();
        curSeq.setId(nameAndSeq[0]);
        curSeq.setSeq(seq.toString());
        return curSeq;
    }

    private String nextNonEmptyLine() throws IOException {
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (!inLine.trim().isEmpty()) {
                return inLine;
            }
        }
        return null;
    }
}
