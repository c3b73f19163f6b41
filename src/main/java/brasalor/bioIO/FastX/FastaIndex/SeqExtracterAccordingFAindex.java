package brasalor.bioIO.FastX.FastaIndex;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Random access to a FASTA file through its .fai index.
 * <p>
 * Coordinates are 1-based with an inclusive end by default; after setZeroStart(true) the start is
 * 0-based and the end exclusive (BED style). Both give the same bases for the same region, e.g.
 * (1,10) and (0,10) are the first ten bases. A region is clipped to the sequence; a start larger
 * than the end gives the reverse complement of the region between them. Sequences are returned
 * without line breaks; an unknown sequence id gives null.
 */
public class SeqExtracterAccordingFAindex {

    /**
     * Pattern searches return ids in this map's iteration order.
     */
    private LinkedHashMap<String, FAindex> faIndex = new LinkedHashMap<String, FAindex>();
    /**
     * Opened by initialize; every read seeks it, so one instance must not serve two threads at
     * once.
     */
    private RandomAccessFile raf;
    /**
     * Only getOneFastaSubSeq reads this; whole-sequence reads always take every base.
     */
    private boolean zeroStart = false;

    public void setZeroStart(boolean zeroStart) {
        this.zeroStart = zeroStart;
    }

    public LinkedHashMap<String, FAindex> getFaIndex() {
        return faIndex;
    }

    public void initialize(File inFasta, File inFAindex) throws IOException {
        faIndex = MakeFastaIndex.FAindexInit(inFAindex);
        raf = new RandomAccessFile(inFasta, "r");
    }

    public void initialize(String inFasta, String inFAindex) throws IOException {
        initialize(new File(inFasta), new File(inFAindex));
    }

    /**
     * Uses the formatted copy &lt;fasta&gt;.TBtools.fa and its .fai beside the input, building them
     * (60 bases per line) when the index is missing.
     */
    public void quickInitFile(File inFasta) throws IOException {
        String formatedFa = inFasta.getAbsolutePath() + ".TBtools.fa";
        // Only the .fai is checked: a formatted file without its index is rebuilt, and an existing
        // pair is reused as is.
        if (!new File(formatedFa + ".fai").exists()) {
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inFasta, 60, new File(formatedFa));
        }
        initialize(formatedFa, formatedFa + ".fai");
    }

    public void close() throws IOException {
        if (raf != null) {
            raf.close();
        }
    }

    /**
     * The whole sequence, with the full header line of the index as id.
     */
    public Fasta getOneFasta(String seqId) throws IOException {
        FAindex curIndex = faIndex.get(seqId);
        if (curIndex == null) {
            return null;
        }
        return new Fasta(curIndex.getName(), readBases(curIndex, 0, curIndex.getLength()));
    }

    public Fasta getOneFastaSubSeq(String seqId, long start, long end) throws IOException {
        // The default name holds the arguments as given, e.g. chr1:100-1 for a reversed request.
        return getOneFastaSubSeq(seqId + ":" + start + "-" + end, seqId, start, end);
    }

    /**
     * The region of seqId between start and end, named newRecordId.
     */
    public Fasta getOneFastaSubSeq(String newRecordId, String seqId, long start, long end) throws IOException {
        FAindex curIndex = faIndex.get(seqId);
        if (curIndex == null) {
            return null;
        }
        // Swapped first so the read is always ascending; reverse complementing happens after
        // reading.
        boolean isReverse = start > end;
        if (isReverse) {
            long tmp = start;
            start = end;
            end = tmp;
        }
        // to a 0-based, end-exclusive range
        long from = zeroStart ? start : start - 1;
        String seq = readBases(curIndex, from, end);
        if (isReverse) {
            // Same call as Fasta.getRevAndComp, so case and IUPAC codes are treated alike.
            seq = CommonNuc.RC(seq, false);
        }
        return new Fasta(newRecordId, seq);
    }

    public ArrayList<Fasta> getFastaByIdPattern(String idPattern) throws IOException {
        return getFastaByIdPattern(idPattern, false);
    }

    /**
     * Whole sequences whose header line contains a match of the regular expression.
     */
    public ArrayList<Fasta> getFastaByIdPattern(String idPattern, boolean isCaseInSensitive) throws IOException {
        ArrayList<Fasta> result = new ArrayList<Fasta>();
        for (String seqId : getMatchedIds(idPattern, isCaseInSensitive)) {
            result.add(getOneFasta(seqId));
        }
        return result;
    }

    public ArrayList<Fasta> getFastaByIdPatternSubSeq(String idPattern, int start, int end) throws IOException {
        return getFastaByIdPatternSubSeq(idPattern, false, start, end);
    }

    public ArrayList<Fasta> getFastaByIdPatternSubSeq(String idPattern, boolean isCaseInSensitive, int start, int end) throws IOException {
        ArrayList<Fasta> result = new ArrayList<Fasta>();
        for (String seqId : getMatchedIds(idPattern, isCaseInSensitive)) {
            // The int bounds widen to long; a start greater than end still yields the reverse
            // complement.
            result.add(getOneFastaSubSeq(seqId, (long) start, (long) end));
        }
        return result;
    }

    public ArrayList<Fasta> getFastaByIdPatternSubSeq(String newRecordId, String idPattern, int start, int end) throws IOException {
        return getFastaByIdPatternSubSeq(newRecordId, idPattern, false, start, end);
    }

    /**
     * Regions of every matching sequence, each named newRecordId followed by its sequence id.
     */
    public ArrayList<Fasta> getFastaByIdPatternSubSeq(String newRecordId, String idPattern, boolean isCaseInSensitive, int start, int end) throws IOException {
        ArrayList<Fasta> result = new ArrayList<Fasta>();
        for (String seqId : getMatchedIds(idPattern, isCaseInSensitive)) {
            // newRecordId, a space, then the sequence id, so each match gets its own name.
            result.add(getOneFastaSubSeq(newRecordId + " " + seqId, seqId, (long) start, (long) end));
        }
        return result;
    }

    private ArrayList<String> getMatchedIds(String idPattern, boolean isCaseInSensitive) {
        // Compiled once per call; an invalid pattern throws PatternSyntaxException before any
        // read.
        Pattern p = isCaseInSensitive ? Pattern.compile(idPattern, Pattern.CASE_INSENSITIVE) : Pattern.compile(idPattern);
        ArrayList<String> ids = new ArrayList<String>();
        for (Map.Entry<String, FAindex> entry : faIndex.entrySet()) {
            // find, not matches: the pattern may match anywhere in the header, e.g. "chr1" also
            // selects chr10.
            if (p.matcher(entry.getValue().getName()).find()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Bases [from, to) of one sequence (0-based, clipped to the sequence), line breaks removed.
     */
    private String readBases(FAindex curIndex, long from, long to) throws IOException {
        // e.g. asking for 0-100 on a 50-base sequence reads 0-50.
        from = Math.max(0, from);
        to = Math.min(curIndex.getLength(), to);
        // Also covers a region wholly past the end or before the start, which gives "" without
        // touching the file.
        if (from >= to) {
            return "";
        }
        long firstByte = bytePos(curIndex, from);
        // to - 1 is the last wanted base; reading up to its byte leaves out the line break that
        // follows it.
        long lastByte = bytePos(curIndex, to - 1);
        // The span includes line breaks between bases, e.g. 120 bases at 60 per line with "\n"
        // take 121 bytes.
        byte[] buf = new byte[(int) (lastByte - firstByte + 1)];
        raf.seek(firstByte);
        raf.readFully(buf);
        // to - from is the exact base count once line breaks are removed.
        StringBuilder sb = new StringBuilder((int) (to - from));
        for (byte b : buf) {
            if (b != '\n' && b != '\r') {
                // Each byte becomes one char, so the file is read as single-byte text.
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static long bytePos(FAindex curIndex, long basePos) {
        // Full lines before the base times bytes per line, plus the column, e.g. basePerLine 60,
        // lineWidth 61, basePos 130: offset + 2 * 61 + 10 = offset + 132.
        return curIndex.getOffset() + (basePos / curIndex.getBasePerLine()) * curIndex.getLineWidth()
                + basePos % curIndex.getBasePerLine();
    }
}
