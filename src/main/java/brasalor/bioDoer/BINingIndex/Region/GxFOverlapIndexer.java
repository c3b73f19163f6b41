/*
 * Builds and queries an on-disk overlap index for tab-separated feature records such as genome
 * annotations. A first pass drops blank lines, "#"-prefixed lines, unparsable records and records
 * longer than 1,000,000. An external sort then orders the rest by chromosome, start ascending and
 * end descending, and a sweep merges overlapping records into one line per group in a file named
 * after the input plus sortedSuffix. A gzip index maps each chromosome and each bin of group
 * starts and group ends to the byte range of those group lines. init must run before
 * fetchRegionRecord or test, since it loads both bin maps, the per-chromosome largest end bin and
 * the RandomAccessFile they read through.
 */
package brasalor.bioDoer.BINingIndex.Region;

import com.google.code.externalsorting.ExternalSort;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p>
 * BIN: genome is split into fixed-size bins, and every record is
 * summarized within the bins
 * </p>
 *
 * <p>
 * Overlapping records are grouped into one line of a sorted group file, and
 * the file offsets of the groups are indexed by the bins of their start and
 * end positions.
 * </p>
 */
public class GxFOverlapIndexer {

    /**
     * Width of one bin in positions; getBIN divides by it, so with the default 2,000,000 a
     * position of 3,500,000 falls in bin 1.
     */
    private int binSize = 2000 * 1000;
    /**
     * Prefix of lines the sort places first and the index pass skips; the cleaning pass in
     * quickBuildIndex tests a literal "#" instead.
     */
    private String headerStartString = "#";
    /**
     * Zero-based column positions of chromosome, start and end in each input record, used by
     * cleaning, sorting and the field-count check at query time.
     */
    private int chrColIndex = 0;
    private int startPosIndex = 1;
    private int endPosIndex = 2;
    /**
     * Field separator used by the sort, the index pass and queries; the cleaning and grouping
     * passes split on a literal tab.
     */
    private String colSeparator = "\t";
    /**
     * Opened read-only on the group file by init and kept open for every later query.
     */
    private RandomAccessFile raf;
    /**
     * Appended to the input's absolute path to name the group file, whose presence is part of the
     * test for reusing a built index.
     */
    private String sortedSuffix = ".TBtools.gp";
    /**
     * Chromosome to bin to {first byte, end byte exclusive} of the group lines whose start lies in
     * that bin, filled by init from flag-0 index lines.
     */
    private LinkedHashMap<String, LinkedHashMap<Long, Long[]>> startBINindex;
    /**
     * Same layout as startBINindex, keyed by the bin of each group's end and filled from the other
     * index lines.
     */
    private LinkedHashMap<String, LinkedHashMap<Long, Long[]>> endBINindex;
    /**
     * Three U+001E characters written after every record inside a group line; split treats it as a
     * regex, but it has no special characters, so it splits literally.
     */
    private String recordSep = "\u001E" + "\u001E" + "\u001E";
    /**
     * First column of each index line, telling init which of the two maps the line belongs to.
     */
    private String startBINFlag = "0";
    private String endBINFlag = "1";
    /**
     * When true, an existing group file and index file are reused instead of rebuilt.
     */
    private boolean usePreBuildIndex = true;

    /**
     * Rebuilds the group file and the gzip index unless reuse is on and both exist. The index pass
     * reads the group file once, counting bytes to record where each bin's run of group lines
     * begins and ends.
     */
    private void quickBuildIndex(File inTabFile, File outIndexFile) throws IOException {
        /*
         * 
         * Legends for BIN index file
         *
         * header handler is "#"
         *
         */
        File groupTmp = new File(inTabFile.getAbsolutePath() + sortedSuffix);
        String inLine;
        System.err.println("usePreBuildIndex:" + usePreBuildIndex);
        // Same reuse test as init, plus readability of the group file; when it passes, nothing is
        // sorted or rewritten.
        if (usePreBuildIndex && groupTmp.exists() && groupTmp.canRead() && outIndexFile.exists()) {
            System.err.println("...Index exists, skip...");
            return;
        } else {
            System.err.println("...Sorting Tab File...");
            // The sorted copy lives in the system temp directory and is removed at JVM exit; the
            // cleaned copy and sortSolution's chunk files go beside the input, so that directory
            // must be writable.
            File tmpSortedFile = File.createTempFile("TBtools.", ".sorted");
            tmpSortedFile.deleteOnExit();
            File tmpFile = new File(inTabFile.getAbsolutePath() + ".tmpClean");
            {
                //Removing non-valid lines and regions over 1 Mb
                BufferedReader brTmp = new BufferedReader(new FileReader(inTabFile));
                BufferedWriter bwTmp = new BufferedWriter(new FileWriter(tmpFile));
                while ((inLine = brTmp.readLine()) != null) {
                    // Lines that are all whitespace or start with "#" never reach the sort.
                    if (inLine.matches("\\s*") || inLine.startsWith("#")) {
                        continue;
                    }
                    // A record is dropped when a needed column is missing or its start or end is
                    // not an int; the chromosome is read only so a missing column is caught here.
                    String[] curCols = inLine.split("\t");
                    int curStart;
                    int curEnd;
                    try {
                        String curChr = curCols[chrColIndex];
                        curStart = Integer.parseInt(curCols[startPosIndex]);
                        curEnd = Integer.parseInt(curCols[endPosIndex]);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        continue;
                    }
                    // Only over-long features are dropped; an end before the start gives a
                    // negative length and is kept. Example: start 100 and end 1,000,200 give
                    // 1,000,100, which is skipped.
                    int curLength = curEnd - curStart;
                    if (curLength > (1000 * 1000)) {
                        System.err.println("Skipping For Feature >1Mb :[" + inLine + "]");
                        continue;
                    }
                    bwTmp.write(inLine);
                    bwTmp.write("\n");
                }
                bwTmp.close();
                brTmp.close();
            }

            {
                System.err.println("...Sorting Tab File File by Pos ...");
                // sortByPos writes tmpSortedFile; the cleaned copy is removed once the sorted copy
                // exists.
                sortByPos(tmpFile, tmpSortedFile);
                tmpFile.delete();
            }

            {
                BufferedReader sortBr = new BufferedReader(new FileReader(tmpSortedFile), 5 * 1024 * 1024);
                /*
                * Dealing With Sorted Tab File File to GroupedFile
                 */
                BufferedWriter groupBw = new BufferedWriter(new BufferedWriter(new FileWriter(groupTmp)));
                // Collects every record of the open group, each followed by recordSep.
                StringBuilder recordSb = new StringBuilder();

                // The first sorted line seeds the group; with no valid records this throws
                // IOException before the index is written, leaving an empty group file.
                inLine = sortBr.readLine();
                if (inLine == null) {
                    throw new IOException("..Sorted Tab File is Empty...");
                }
                String[] curCols = inLine.split("\t");
                String curChr = curCols[chrColIndex];
                int curStart = Integer.parseInt(curCols[startPosIndex]);
                int curEnd = Integer.parseInt(curCols[endPosIndex]);
                String groupChr = curChr;
                int groupStart = curStart;
                int groupEnd = curEnd;
                recordSb.append(inLine).append(recordSep);
                while ((inLine = sortBr.readLine()) != null) {
                    curCols = inLine.split("\t");
                    curChr = curCols[chrColIndex];
                    curStart = Integer.parseInt(curCols[startPosIndex]);
                    curEnd = Integer.parseInt(curCols[endPosIndex]);
                    // Groups never span chromosomes. A record joins the open group when its start
                    // is not beyond the group's end, which can only grow; start order means no
                    // later record can reach back into a closed group. Example: A 100-200, B
                    // 150-300 and C 301-400 give one group 100-300 holding A and B, then a group
                    // starting at C.
                    if (groupChr.equals(curChr)) {
                        if (curStart > groupEnd) {
                            // Group line layout: chromosome, group start, group end, then the
                            // records, each followed by recordSep.
                            groupBw.write(groupChr + "\t" + Integer.toString(groupStart) + "\t" + Integer.toString(groupEnd) + "\t" + recordSb);
                            groupBw.write("\n");
                            // The record that closed the group is appended below, so it opens the
                            // new group.
                            recordSb.delete(0, recordSb.length());
                            groupStart = curStart;
                            groupEnd = curEnd;
                        } else if (groupEnd < curEnd) {
                            groupEnd = curEnd;
                        }
                    } else {

                        groupBw.write(groupChr + "\t" + Integer.toString(groupStart) + "\t" + Integer.toString(groupEnd) + "\t" + recordSb);
                        groupBw.write("\n");
                        recordSb.delete(0, recordSb.length());
                        groupChr = curChr;
                        groupStart = curStart;
                        groupEnd = curEnd;
                    }
                    recordSb.append(inLine).append(recordSep);
                }
                // Flushes the group still open at end of input.
                groupBw.write(groupChr + "\t" + Integer.toString(groupStart) + "\t" + Integer.toString(groupEnd) + "\t" + recordSb);
                groupBw.write("\n");
                groupBw.close();
                sortBr.close();
            }
        }

        /*
        * Than, Building Index
         */
        System.err.println("...Building Index...");
        // Index line layout: flag, chromosome, bin, first byte, end byte (exclusive) in the group
        // file.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outIndexFile))));
        BufferedReader br = new BufferedReader(new FileReader(groupTmp), 5 * 1024 * 1024);

        // Offsets count each group line's bytes plus one for the newline written after it.
        // For example, with group lines of length 30 and 45, the second line starts at 31 and the
        // third at 77.
        long preStartBIN = 0;
        long preEndBIN = 0;
        // preStartBIN/preStartSite and preEndBIN/preEndSite hold the bin and first byte of the
        // open start and end runs; a run is written when its bin changes, when the chromosome
        // changes, or when input ends.
        String preChr = null;
        long preStartSite = 0;
        long preEndSite = 0;
        // Byte offset of the line being read in the group file.
        long curSite = 0;
        String inline;
        // Offsets use the platform default charset, the same one FileWriter used for the group
        // file, and the +1 per line matches the single "\n" written after each group line.
        while ((inline = br.readLine()) != null) {
            // Skipped lines still add their bytes to curSite, so later offsets stay aligned with
            // the file.
            if (inline.startsWith(headerStartString)) {
                //header lines are skipped
            } else {
                String[] curCols = inline.split(colSeparator);
                // Group lines hold the group's start and end in columns 1 and 2, whatever the
                // input column indexes are.
                long curStartBIN = getBIN(Long.parseLong(curCols[1]));
                long curEndBIN = getBIN(Long.parseLong(curCols[2]));
                // On the first group line, a pseudo-chromosome "Header" entry with bin 0 covers
                // any bytes before it, then both runs open at this line.
                if (preChr == null) {
                    bw.write(startBINFlag + "\t" + "Header" + "\t" + 0 + "\t" + preStartSite + "\t" + curSite + "\n");
                    bw.write(endBINFlag + "\t" + "Header" + "\t" + 0 + "\t" + preEndSite + "\t" + curSite + "\n");

                    preStartBIN = curStartBIN;
                    preEndBIN = curEndBIN;
                    preChr = curCols[0];

                    preStartSite = curSite;
                    preEndSite = curSite;
                } else if (!curCols[0].equals(preChr)) {
                    bw.write(startBINFlag + "\t" + preChr + "\t" + preStartBIN + "\t" + preStartSite + "\t" + curSite + "\n");
                    bw.write(endBINFlag + "\t" + preChr + "\t" + preEndBIN + "\t" + preEndSite + "\t" + curSite + "\n");

                    preStartBIN = curStartBIN;
                    preEndBIN = curEndBIN;
                    preChr = curCols[0];

                    preStartSite = curSite;
                    preEndSite = curSite;
                } else {
                    // Start and end runs close independently. Example with binSize 10,000: groups
                    // 5,000-9,000, 9,500-12,000 and 15,000-16,000 keep start bin 0 for the first
                    // two lines, but the end bin moves from 0 to 1 at the second, so the end run
                    // for bin 0 covers only the first line.
                    if (curStartBIN != preStartBIN) {
                        bw.write(startBINFlag + "\t" + preChr + "\t" + preStartBIN + "\t" + preStartSite + "\t" + curSite + "\n");
                        preStartBIN = curStartBIN;
                        preStartSite = curSite;
                    }
                    if (curEndBIN != preEndBIN) {
                        bw.write(endBINFlag + "\t" + preChr + "\t" + preEndBIN + "\t" + preEndSite + "\t" + curSite + "\n");
                        preEndBIN = curEndBIN;
                        preEndSite = curSite;
                    }
                }
            }
            /*
            * the "\n" is lost
             */
            curSite = curSite + inline.getBytes(Charset.defaultCharset()).length + 1;

        }
        // Closes the runs still open for the last chromosome; their end byte is the counted file
        // length.
        if (preStartSite != curSite) {
            bw.write(startBINFlag + "\t" + preChr + "\t" + preStartBIN + "\t" + preStartSite + "\t" + curSite + "\n");
        }
        if (preEndSite != curSite) {
            bw.write(endBINFlag + "\t" + preChr + "\t" + preEndBIN + "\t" + preEndSite + "\t" + curSite + "\n");
        }
        bw.close();
    }

    /**
     * @return the binSize
     */
    public int getBinSize() {
        return binSize;
    }

    /**
     * @param binSize
     *            the binSize to set
     */
    public void setBinSize(int binSize) {
        // Stored bins are compared with getBIN of query positions, so the size in effect when
        // querying must match the one used to build the index.
        this.binSize = binSize;
    }

    /**
     * @return the headerStartString
     */
    public String getHeaderStartString() {
        return headerStartString;
    }

    /**
     * @param headerStartString
     *            the headerStartString to set
     */
    public void setHeaderStartString(String headerStartString) {
        this.headerStartString = headerStartString;
    }

    /**
     * @return the chrColIndex
     */
    public int getChrColIndex() {
        return chrColIndex;
    }

    /**
     * @param chrColIndex
     *            the chrColIndex to set
     */
    public void setChrColIndex(int chrColIndex) {
        this.chrColIndex = chrColIndex;
    }

    /**
     * @return the startPosIndex
     */
    public int getStartPosIndex() {
        return startPosIndex;
    }

    /**
     * @param startPosIndex
     *            the startPosIndex to set
     */
    public void setStartPosIndex(int startPosIndex) {
        this.startPosIndex = startPosIndex;
    }

    /**
     * @return the endPosIndex
     */
    public int getEndPosIndex() {
        return endPosIndex;
    }

    /**
     * @param endPosIndex
     *            the endPosIndex to set
     */
    public void setEndPosIndex(int endPosIndex) {
        this.endPosIndex = endPosIndex;
    }

    /**
     * @return the raf
     */
    public RandomAccessFile getRaf() {
        return raf;
    }

    /**
     * @param raf
     *            the raf to set
     */
    public void setRaf(RandomAccessFile raf) {
        this.raf = raf;
    }

    /**
     * @return the startBINindex
     */
    public LinkedHashMap<String, LinkedHashMap<Long, Long[]>> getStartBINindex() {
        return startBINindex;
    }

    /**
     * @param startBINindex
     *            the startBINindex to set
     */
    public void setStartBINindex(LinkedHashMap<String, LinkedHashMap<Long, Long[]>> startBINindex) {
        this.startBINindex = startBINindex;
    }

    /**
     * @return the usePreBuildIndex
     */
    public boolean isUsePreBuildIndex() {
        return usePreBuildIndex;
    }

    /**
     * @param usePreBuildIndex
     *            the usePreBuildIndex to set
     */
    public void setUsePreBuildIndex(boolean usePreBuildIndex) {
        this.usePreBuildIndex = usePreBuildIndex;
    }

    /**
     * Filled only from end-bin index lines; fetchRegionRecord bounds its upward end-bin search
     * with it.
     */
    private HashMap<String, Long> maxChrEndBIN = new HashMap<>();//largest end bin per chromosome

    /**
     * Default maximum of temporary files.
     *
     */
    public static final int DEFAULTMAXTEMPFILES = 1024;

    /**
     * Builds the index files when reuse is off or either file is missing, then loads the whole
     * gzip index into memory and opens the group file for random reads. A repeated chromosome and
     * bin pair prints a warning, and the later offsets replace the earlier ones.
     */
    public void init(File inTabFile, File outIndexFile) throws FileNotFoundException, IOException {
        /*
        * For querying files, the grouped file and the gin file must exist
         */
        {
            File sortedTabFile = new File(inTabFile.getAbsolutePath() + sortedSuffix);
            if (usePreBuildIndex && sortedTabFile.exists() && outIndexFile.exists()) {
                System.err.println("... .gin file exists, skip Index Building...");
            } else {
                quickBuildIndex(inTabFile, outIndexFile);
            }
        }
        startBINindex = new LinkedHashMap<>();
        endBINindex = new LinkedHashMap<>();
        File sortedTabFile = new File(inTabFile.getAbsolutePath() + sortedSuffix);
        // The handle stays open for the object's lifetime; fetchRegionRecord and test seek on it.
        raf = new RandomAccessFile(sortedTabFile, "r");
        {
            //each index line holds the file offsets of the groups in one bin
            BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(outIndexFile))));
            String inline;
            while ((inline = br.readLine()) != null) {
                /*
                * Legend
                *
         * flag: 0 start bin, 1 end bin
         * flag chrName bin startOffset endOffset
                 */
                String[] cols = inline.split("\t");
                String flag = cols[0];
                String chr = cols[1];
                Long bin = Long.parseLong(cols[2]);
                long startOffset = Long.parseLong(cols[3]);
                long endOffset = Long.parseLong(cols[4]);
                // Any flag other than startBINFlag is treated as an end-bin line.
                if (flag.equals(startBINFlag)) {
                    if (startBINindex.containsKey(chr)) {
                        if (startBINindex.get(chr).containsKey(bin)) {
                            System.err.println(".....Warning: duplicated BIN.....Bug!!!!");
                        }
                        startBINindex.get(chr).put(bin, new Long[]{startOffset, endOffset});
                    } else {
                        LinkedHashMap<Long, Long[]> nMap = new LinkedHashMap<>();
                        nMap.put(bin, new Long[]{startOffset, endOffset});
                        startBINindex.put(chr, nMap);
                    }
                } else {//endFlag
                    // Both branches update maxChrEndBIN the same way, keeping the largest end bin
                    // seen per chromosome.
                    if (endBINindex.containsKey(chr)) {
                        if (maxChrEndBIN.containsKey(chr)) {
                            if (maxChrEndBIN.get(chr) < bin) {
                                maxChrEndBIN.put(chr, bin);
                            }
                        } else {
                            maxChrEndBIN.put(chr, bin);
                        }
                        if (endBINindex.get(chr).containsKey(bin)) {
                            System.err.println(".....Warning: duplicated BIN.....Bug!!!!");
                        }
                        endBINindex.get(chr).put(bin, new Long[]{startOffset, endOffset});
                    } else {
                        LinkedHashMap<Long, Long[]> nMap = new LinkedHashMap<>();
                        nMap.put(bin, new Long[]{startOffset, endOffset});
                        endBINindex.put(chr, nMap);
                        if (maxChrEndBIN.containsKey(chr)) {
                            if (maxChrEndBIN.get(chr) < bin) {
                                maxChrEndBIN.put(chr, bin);
                            }
                        } else {
                            maxChrEndBIN.put(chr, bin);
                        }
                    }
                }
            }
            br.close();
        }

        System.err.println("...Index Building Fininshed...");

    }

    /**
     * Integer division, so each bin covers binSize consecutive positions: with binSize 10,000,
     * positions 39,226 and 45,226 map to bins 3 and 4.
     */
    public long getBIN(long inPos) {
        return (inPos / binSize);
    }

    /**
     * Returns the records of every group overlapping the closed range [startPos, endPos] on chr,
     * or an empty list when the chromosome is absent or no scanned bin is indexed. Overlap is
     * tested per group, so a matching group contributes all its records, including any that lie
     * outside the range.
     */
    public ArrayList<String> fetchRegionRecord(String chr, long startPos, long endPos) throws IOException {
        ArrayList<String> overlapSAMArr = new ArrayList<>();
        // Reversed bounds are swapped, so 45,226..39,226 queries the same range as 39,226..45,226.
        if (startPos > endPos) {
            long tmpStartPos = startPos;
            startPos = endPos;
            endPos = tmpStartPos;
        }
        long startBIN = getBIN(startPos);
        long endBIN = getBIN(endPos);
        System.err.println("startBIN:" + startBIN);
        System.err.println("endBIN:" + endBIN);
        // Only the start-bin map is checked; the end-bin map and maxChrEndBIN are then read for
        // the same chromosome.
        if (!startBINindex.containsKey(chr)) {
            System.err.println("[Warning]: " + chr + " could not be found in GXF file.");
            return overlapSAMArr;
        }
        /*
        * Finding right start Bin
         */
        while (!startBINindex.get(chr).containsKey(startBIN) && (startBIN > 0)) {
            // Walks down to the nearest bin that has a start entry, stopping at bin 0, so the scan
            // reaches back to groups that began before the query's own bin.
            startBIN--;
        }
        // Only a negative start position gives a negative bin; the loop leaves it unchanged, and
        // this clamps it to 0.
        if (startBIN < 0) {
            startBIN = 0;
        }
        /*
        * Finding right end Bin
         */
        System.err.println("endBINindex.get(chr):" + endBINindex.get(chr));
        System.err.println("endBINindex.get(chr).containsKey(endBIN):" + endBINindex.get(chr).containsKey(endBIN));
        System.err.println("maxChrEndBIN.get(chr):" + maxChrEndBIN.get(chr));

        // Walks up to the nearest bin with an end entry, no further than the chromosome's largest
        // end bin.
        while (!endBINindex.get(chr).containsKey(endBIN) && (endBIN < maxChrEndBIN.get(chr))) {
            endBIN++;
        }

        System.err.println("fixed startBIN:" + startBIN);
        System.err.println("fixed endBIN:" + endBIN);
        long startSite = Long.MAX_VALUE;
        long endSite = Long.MIN_VALUE;
        // Merges the byte ranges of every start and end entry in the scanned bins into one span,
        // from the smallest first byte to the largest end byte. Example: a start entry {0, 500}
        // and end entries {0, 480} and {480, 900} give bytes 0 to 900.
        for (long curBIN = startBIN; curBIN <= endBIN; curBIN++) {
            if (startBINindex.containsKey(chr)) {
                if (startBINindex.get(chr).containsKey(curBIN)) {
                    Long[] curOffset = startBINindex.get(chr).get(curBIN);
                    if (startSite > curOffset[0]) {
                        startSite = curOffset[0];
                    }
                    if (endSite < curOffset[1]) {
                        endSite = curOffset[1];
                    }
                }
            }
            if (endBINindex.containsKey(chr)) {
                if (endBINindex.get(chr).containsKey(curBIN)) {
                    Long[] curOffset = endBINindex.get(chr).get(curBIN);
                    if (startSite > curOffset[0]) {
                        startSite = curOffset[0];
                    }
                    if (endSite < curOffset[1]) {
                        endSite = curOffset[1];
                    }
                }
            }
        }
        // Sentinels still in place mean no entry fell in the scanned bins.
        if ((startSite == Long.MAX_VALUE) || (endSite == Long.MIN_VALUE)) {
            return (overlapSAMArr);
        }
        // The whole span is read into one buffer, so its length must fit in an int; every group
        // line inside the span is read and left to the overlap test below.
        byte[] curByte = new byte[(int) (endSite - startSite)];
        raf.seek(startSite);
        raf.read(curByte);
        /*
        * Identifing overlap
         */

        for (String curGroupLines : new String(curByte).split("\r?\n")) {
            // A limit of 4 keeps all records in the fourth field even though they contain the
            // separator.
            String[] curGroupArr = curGroupLines.split(colSeparator, 4);

            // Closed-interval overlap: a group 39,000-39,226 matches a query starting at 39,226.
            if ((Long.parseLong(curGroupArr[1]) <= (endPos)) && (Long.parseLong(curGroupArr[2]) >= (startPos))) {
                //the group overlaps the query region
                for (String curLine : curGroupArr[3].split(recordSep)) {
                    String[] curGroup = curLine.split(colSeparator);
                    // A record is reported only if its field count is at least both column
                    // indexes; otherwise the buffer and the record are printed to standard error.
                    if ((curGroup.length < (startPosIndex)) || (curGroup.length < (endPosIndex))) {
                        System.err.println("Some Thing Not Good For BINing Indexer, It maybe caused by non-valid char:" + (new String(curByte)));
                        System.err.println("curLine:" + curLine);
                    } else {
                        // Surrounding whitespace is trimmed from each returned record.
                        overlapSAMArr.add(curLine.trim());
                    }
                }
            }
        }
        return overlapSAMArr;
    }

    /**
     * Sorts inFile into outFile with an external merge sort: header-prefixed lines first, then
     * chromosome in String.compareTo order (so "Chr10" precedes "Chr2"), then start ascending, and
     * for equal starts the longer record first.
     */
    public void sortByPos(File inFile, File outFile) throws IOException {
        Comparator<String> tPreLineIsBigger = new Comparator<String>() {
            @Override
            public int compare(String r1, String r2) {
                if (r1.startsWith(headerStartString) && r2.startsWith(headerStartString)) {
                    return 0;
                } else if (r1.startsWith(headerStartString)) {
                    return -1;
                } else if (r2.startsWith(headerStartString)) {
                    return 1;
                }

                String[] preCols = r1.split(colSeparator);
                String[] nextCols = r2.split(colSeparator);
                // Chromosomes compare as plain case-sensitive strings, character by character.
                int chrComp = preCols[chrColIndex].compareTo(nextCols[chrColIndex]);
                if (chrComp > 0) {
                    return 1;
                } else if (chrComp < 0) {
                    return -1;
                } else {
                    // Positions are parsed as long on every comparison; a non-numeric field throws
                    // NumberFormatException out of the sort.
                    if (Long.parseLong(preCols[startPosIndex]) > Long.parseLong(nextCols[startPosIndex])) {
                        return 1;
                    } else if (Long.parseLong(preCols[startPosIndex]) < Long.parseLong(nextCols[startPosIndex])) {
                        return -1;
                    } else {
                        // Example: 100-500 sorts before 100-300.
                        if (Long.parseLong(preCols[endPosIndex]) > Long.parseLong(nextCols[endPosIndex])) {
                            /*
                             * 
                             * region with higher end position would cover the region with lower end position
                             *      --------------------
                             *       ----------------
                             *
                             *
                             */
                            return -1;
                        } else if (Long.parseLong(preCols[endPosIndex]) < Long.parseLong(nextCols[endPosIndex])) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }

        };

        sortSolution(inFile, outFile, tPreLineIsBigger);
    }

    /**
     * Runs the two phases of ExternalSort: sortInBatch cuts the input into sorted chunk files
     * within a 4 GiB memory budget and at most DEFAULTMAXTEMPFILES files, then mergeSortedFiles
     * merges them into outFile. Duplicates are kept, no header lines are skipped and nothing is
     * gzip-compressed.
     */
    private void sortSolution(File inFile, File outFile, final Comparator<String> specificCpmparator) throws IOException {
        // 5 * 1024 * 1024 * 10 gives a 50 MiB read buffer.
        int readBufferedChunkSize = 5 * 1024 * 1024 * 10;
        long maxMemory = (long) 1024 * 1024 * 1024 * 4;
        int maxtmpfiles = DEFAULTMAXTEMPFILES;
        final Charset cs = Charset.defaultCharset();
        final boolean distinct = false;
        final int skipHeaderLines = 0;
        final boolean usegzip = false;
        final boolean verbose = true;
        // inFile must have a parent directory, or getParentFile returns null; quickBuildIndex
        // passes a file built from an absolute path.
        final File tempFileStore = inFile.getParentFile().getAbsoluteFile();
        final Comparator<String> comparator = specificCpmparator;

        BufferedReader br = new BufferedReader(new FileReader(inFile), readBufferedChunkSize);

        //in the first step, the sorted data is saved into disk
        List<File> l = ExternalSort.sortInBatch(br, inFile.length(), comparator, maxtmpfiles, maxMemory, cs,
                tempFileStore, distinct, skipHeaderLines, usegzip);
        // The chunk count goes to standard output, unlike the progress messages elsewhere, which
        // use standard error.
        if (verbose) {
            System.out.println("created " + l.size() + " tmp files");
        }
        //in the second step, the sorted inputs are merged, and the merged file is saved into the output file
        ExternalSort.mergeSortedFiles(l, outFile, comparator, cs, distinct, false, usegzip);

    }

    /**
     * Writes the group-file byte range of each chromosome's start bins, in load order, to a fixed
     * local output file; end-bin entries are not written, and init must run first.
     */
    public void test() throws FileNotFoundException, IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File("C:\\Users\\demo\\Desktop\\TBtools\u8bfe\u7a0b\\AddAmazingOptionalGeneViewer\\TAIR10_GFF3_genes.gff.Test")));
        for (String chr : startBINindex.keySet()) {
            for (Long curBIN : startBINindex.get(chr).keySet()) {
                Long[] curOffset = startBINindex.get(chr).get(curBIN);
                // Each range is read whole into one buffer, so its length must fit in an int.
                byte[] curByte = new byte[(int) (curOffset[1] - curOffset[0])];
                raf.seek(curOffset[0]);
                raf.read(curByte);
                bw.write(new String(curByte));
            }
        }
        bw.close();
    }

    /**
     * @param args
     *            the command line arguments
     *
     */
    public static void main(String[] args) throws IOException {
        File inGff = new File("I:\\IDMTemp\\Lchinesis_genome.editedv3.Chr.gff3");
        File outSAI = new File("I:\\IDMTemp\\Lchinesis_genome.editedv3.Chr.gff3.gin");

        GxFOverlapIndexer boi = new GxFOverlapIndexer();
        // Column indexes 3 and 4 select the fourth and fifth tab fields as start and end; a bin
        // size of 10,000 replaces the default 2,000,000.
        boi.setBinSize(10000);
        boi.setChrColIndex(0);
        boi.setStartPosIndex(3);
        boi.setEndPosIndex(4);
        // Reuse is off, so every run rebuilds the group and index files.
        boi.setUsePreBuildIndex(false);
        boi.init(inGff, outSAI);
        // The query starts from bins 3 and 4 of Chr13 before the downward and upward bin
        // adjustment.
        ArrayList<String> fetchLines = boi.fetchRegionRecord("Chr13", 39226, 45226);
        for (String curLine : fetchLines) {
            System.err.println(curLine);
        }
    }

}
