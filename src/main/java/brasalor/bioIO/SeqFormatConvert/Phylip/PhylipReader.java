package brasalor.bioIO.SeqFormatConvert.Phylip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a PHYLIP alignment, sequential or interleaved, with names separated from the sequence by
 * whitespace (relaxed PHYLIP). The header line gives the number of sequences and their length;
 * a file that does not agree with it is rejected with an IOException.
 */
public class PhylipReader {

    private final File inFile;

    public PhylipReader(File inFile) {
        this.inFile = inFile;
    }

    /**
     * Name to sequence (whitespace removed), in file order.
     */
    public LinkedHashMap<String, String> getPhylipRecords() throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (!inLine.trim().isEmpty()) {
                // Lines are trimmed and blank lines dropped. Both layouts work on these lines
                // only.
                lines.add(inLine.trim());
            }
        }
        br.close();
        if (lines.isEmpty()) {
            throw new IOException("Empty phylip file");
        }
        Matcher m = Pattern.compile("^(\\d+)\\s+(\\d+)").matcher(lines.get(0));
        if (!m.find()) {
            throw new IOException("No phylip header line (number of sequences and sites)");
        }
        int ntax = Integer.parseInt(m.group(1));
        int nchar = Integer.parseInt(m.group(2));
        // The header is removed so that index 0 is the first name line in both readers.
        lines.remove(0);

        // The interleaved reading is tried first. A file falls through to readSequential only
        // after checked rejects it, or after a name line has no whitespace. A
        // one-line-per-sequence file gives the same result either way.
        LinkedHashMap<String, String> records = readInterleaved(lines, ntax, nchar);
        if (records == null) {
            records = readSequential(lines, ntax, nchar);
        }
        if (records == null) {
            throw new IOException("Sequences do not match the phylip header: " + ntax + " x " + nchar);
        }
        return records;
    }

    /**
     * The first ntax lines hold name and sequence start; later lines come in blocks of ntax
     * sequence-only lines. A single block is the one-line sequential layout.
     */
    private LinkedHashMap<String, String> readInterleaved(ArrayList<String> lines, int ntax, int nchar) {
        // ntax 0 returns before the modulo, which would otherwise divide by zero. A line count
        // that is not a multiple of ntax cannot be interleaved.
        if (ntax == 0 || lines.size() % ntax != 0) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<StringBuilder> seqs = new ArrayList<StringBuilder>();
        for (int i = 0; i < ntax; i++) {
            // Names end at the first whitespace, so a name cannot contain spaces.
            String[] nameAndSeq = lines.get(i).split("\\s+", 2);
            if (nameAndSeq.length < 2) {
                return null;
            }
            names.add(nameAndSeq[0]);
            seqs.add(new StringBuilder(nameAndSeq[1].replaceAll("\\s+", "")));
        }
        for (int i = ntax; i < lines.size(); i++) {
            seqs.get(i % ntax).append(lines.get(i).replaceAll("\\s+", ""));
        }
        return checked(names, seqs, ntax, nchar);
    }

    /**
     * Each record is a name line with the start of its sequence, followed by sequence lines
     * until nchar characters are read.
     */
    private LinkedHashMap<String, String> readSequential(ArrayList<String> lines, int ntax, int nchar) {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<StringBuilder> seqs = new ArrayList<StringBuilder>();
        int i = 0;
        while (i < lines.size()) {
            String[] nameAndSeq = lines.get(i++).split("\\s+", 2);
            if (nameAndSeq.length < 2) {
                return null;
            }
            StringBuilder seq = new StringBuilder(nameAndSeq[1].replaceAll("\\s+", ""));
            // Lines are taken until nchar bases are reached. A line that goes past nchar leaves
            // the sequence too long, and checked rejects it.
            while (seq.length() < nchar && i < lines.size()) {
                seq.append(lines.get(i++).replaceAll("\\s+", ""));
            }
            names.add(nameAndSeq[0]);
            seqs.add(seq);
        }
        return checked(names, seqs, ntax, nchar);
    }

    /**
     * This returns null instead of throwing, so getPhylipRecords can try the other layout.
     */
    private static LinkedHashMap<String, String> checked(ArrayList<String> names, ArrayList<StringBuilder> seqs, int ntax, int nchar) {
        // Leftover lines turned into extra records also fail this count.
        if (names.size() != ntax) {
            return null;
        }
        LinkedHashMap<String, String> records = new LinkedHashMap<String, String>();
        for (int i = 0; i < ntax; i++) {
            // Duplicate names are rejected because the map would merge them into one record.
            if (seqs.get(i).length() != nchar || records.containsKey(names.get(i))) {
                return null;
            }
            records.put(names.get(i), seqs.get(i).toString());
        }
        return records;
    }
}
