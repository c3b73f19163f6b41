/*
 * Builds and queries a byte-offset index over a tab-separated alignment file, so that records
 * overlapping a genomic region can be read without scanning the whole file. The input is first
 * ordered by chromosome, start and end with an external merge sort. One pass then records, per
 * chromosome, the byte span of each run of records sharing a start bin and of each run sharing an
 * end bin, in a gzipped .ain file beside it. init loads that file into two maps and opens the
 * sorted file for random reads; fetchRegionRecord unions the spans touching a region, reads them
 * with one seek and filters lines by overlap. Sorting, indexing and querying all use the same
 * column indices, bin size and header prefix, so these must be set first and kept unchanged when
 * an existing index is reused.
 */
package brasalor.sRNA.Indexer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Holds one open sorted file and its loaded index; init must run before fetchRegionRecord, test or
 * close, since all three use the maps or the file handle that init creates.
 */
public class AlignIndexer {

    public int getBinSize() {
        return binSize;
    }

    /**
     * Bin numbers in an existing .ain file were computed with the bin size in force when it was
     * built, and init reuses such a file while usePreBuildIndex is true, so changing this
     * afterwards makes queries look in the wrong bins.
     */
    public void setBinSize(int binSize) {
        this.binSize = binSize;
    }

    public String getHeaderStartString() {
        return headerStartString;
    }

    public void setHeaderStartString(String headerStartString) {
        this.headerStartString = headerStartString;
    }

    public int getChrColIndex() {
        return chrColIndex;
    }

    /**
     * This and the two position indices are zero-based columns after splitting a line on the
     * separator; a data line with fewer columns throws during sorting or indexing.
     */
    public void setChrColIndex(int chrColIndex) {
        this.chrColIndex = chrColIndex;
    }

    public int getStartPosIndex() {
        return startPosIndex;
    }

    public void setStartPosIndex(int startPosIndex) {
        this.startPosIndex = startPosIndex;
    }

    public int getEndPosIndex() {
        return endPosIndex;
    }

    public void setEndPosIndex(int endPosIndex) {
        this.endPosIndex = endPosIndex;
    }

    public RandomAccessFile getRaf() {
        return raf;
    }

    /**
     * fetchRegionRecord and test read through whatever handle is set here; init replaces it with a
     * new one.
     */
    public void setRaf(RandomAccessFile raf) {
        this.raf = raf;
    }

    public LinkedHashMap<String, LinkedHashMap<Long, Long[]>> getStartBINindex() {
        return startBINindex;
    }

    public void setStartBINindex(LinkedHashMap<String, LinkedHashMap<Long, Long[]>> startBINindex) {
        this.startBINindex = startBINindex;
    }

    public boolean isUsePreBuildIndex() {
        return usePreBuildIndex;
    }

    /**
     * When true, quickBuildIndex skips sorting and indexing if both outputs exist, and init skips
     * building if the .ain exists, without checking that they match the current input or settings.
     */
    public void setUsePreBuildIndex(boolean usePreBuildIndex) {
        this.usePreBuildIndex = usePreBuildIndex;
    }

    /**
     * Bin width in position units; getBIN divides by it.
     */
    private int binSize = 5000;
    /**
     * Lines with this prefix sort first and are not indexed, but they still count toward byte
     * offsets.
     */
    private String headerStartString = "#";
    private int chrColIndex;
    private int startPosIndex;
    private int endPosIndex;
    private String colSeparator = "\t";
    private RandomAccessFile raf;
    private String sortedSuffix = ".sorted";
    /**
     * Per chromosome, maps each start bin to a {first byte, byte past last} span of the sorted
     * file; the header span loads under the chromosome name Header with bin 0.
     */
    private LinkedHashMap<String, LinkedHashMap<Long, Long[]>> startBINindex;
    /**
     * Same shape keyed by end bin; a bin that occurs in several runs is held as one merged span.
     */
    private LinkedHashMap<String, LinkedHashMap<Long, Long[]>> endBINindex;
    /**
     * First column of each index line, telling init which map the line belongs to.
     */
    private String startBINFlag = "0";
    private String endBINFlag = "1";
    private boolean usePreBuildIndex = true;
    
    public AlignIndexer() {}

    /**
     * Walks the sorted file once, with curSite as the offset of the current line, counted as its
     * characters plus one newline. A start-bin run is written as flag, chromosome, bin, run start
     * and run end when its bin or chromosome changes, and end-bin runs likewise, so each written
     * end offset is where the next run begins. Example with binSize 5000: records starting at 100,
     * 4900 and 5200 have start bins 0, 0 and 1, so the first two form one run and the third opens
     * the next.
     */
    private void BuildIndex(File sortedAln, File outIndexFile) throws IOException {
        System.err.println("...Building Index...");
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outIndexFile))),5*1024*1024);
        BufferedReader br = new BufferedReader(new FileReader(sortedAln), 5*1024*1024);
        String inline;
        // The pre values hold the open run's bin and first offset for each kind; preChr stays null
        // until the first data line.
        long preStartBIN = 0, preEndBIN = 0;
        String preChr = null;
        long preStartSite = 0, preEndSite = 0;
        long curSite = 0;
        while ((inline = br.readLine()) != null) {
            if (!inline.startsWith(headerStartString)) {
                String[] curCols = inline.split(colSeparator);
                long curStartBIN = getBIN(Long.parseLong(curCols[startPosIndex]));
                long curEndBIN = getBIN(Long.parseLong(curCols[endPosIndex]));
                // The header span runs from 0 to this line for both kinds, and is empty when the
                // file has no header.
                if (preChr == null) {//firstloop
                    bw.write(startBINFlag+"\tHeader\t0\t" + preStartSite + "\t" + curSite + "\n");
                    bw.write(endBINFlag+"\tHeader\t0\t" + preEndSite + "\t" + curSite + "\n");
                    preStartBIN = curStartBIN;
                    preEndBIN = curEndBIN;
                    preChr = curCols[chrColIndex];
                    preStartSite = curSite;
                    preEndSite = curSite;
                } else if (!curCols[chrColIndex].equals(preChr)) {//Chr changed
                    bw.write(startBINFlag+"\t" + preChr + "\t" + preStartBIN + "\t" + preStartSite + "\t" + curSite + "\n");
                    bw.write(endBINFlag+"\t" + preChr + "\t" + preEndBIN + "\t" + preEndSite + "\t" + curSite + "\n");
                    preStartBIN = curStartBIN;
                    preEndBIN = curEndBIN;
                    preChr = curCols[chrColIndex];
                    preStartSite = curSite;
                    preEndSite = curSite;
                } else {
                    // With the file ordered by start, start bins only rise within a chromosome and
                    // each forms a single run; end bins can drop back, so one end bin can be
                    // written several times.
                    if (curStartBIN != preStartBIN) {
                        bw.write(startBINFlag+"\t" + preChr + "\t" + preStartBIN + "\t" + preStartSite + "\t" + curSite + "\n");
                        preStartBIN = curStartBIN;
                        preStartSite = curSite;
                    }
                    if (curEndBIN != preEndBIN) {
                        bw.write(endBINFlag+"\t" + preChr + "\t" + preEndBIN + "\t" + preEndSite + "\t" + curSite + "\n");
                        preEndBIN = curEndBIN;
                        preEndSite = curSite;
                    }
                }
            }            
            // Header lines advance the offset too, so later spans still point past them.
            curSite = curSite + inline.length() + 1;
        }
        // Flushes the runs still open at end of file, but only when they hold at least one line.
        if (preStartSite != curSite) {
            bw.write(startBINFlag+"\t" + preChr + "\t" + preStartBIN + "\t" + preStartSite + "\t" + curSite + "\n");
        }
        if(preEndSite!=curSite){
            bw.write(endBINFlag+"\t" + preChr + "\t" + preEndBIN + "\t" + preEndSite + "\t" + curSite + "\n");
        }
        bw.close();
    }

    /**
     * Produces <input>.sorted and <input>.sorted.ain, e.g. reads.aln gives reads.aln.sorted and
     * reads.aln.sorted.ain; nothing is loaded, so the .sorted file is then passed to init, whose
     * index name matches.
     */
    public void quickBuildIndex(File inTabFile) throws IOException {
        File sortedAln = new File(inTabFile.getAbsolutePath() + sortedSuffix);
        File ainFile = new File(inTabFile.getAbsolutePath() + sortedSuffix + ".ain");
        if (usePreBuildIndex && sortedAln.exists() && ainFile.exists() && ainFile.canRead()) {
            System.err.println("...Index exists, skip...");
        } else {
            System.err.println("...Sorting Aln File...");
            sortByPos(inTabFile, sortedAln);
            BuildIndex(sortedAln, ainFile);
        }
    }

    public void init(File inPositionSortedAln) throws FileNotFoundException, IOException {
        File outIndexFile=new File(inPositionSortedAln.getAbsolutePath() + ".ain");
        if (usePreBuildIndex && outIndexFile.exists()) {
            System.err.println("... .gin file exists, skip Index Building...");
        } else {
            BuildIndex(inPositionSortedAln,outIndexFile);
        }
        startBINindex = new LinkedHashMap<String, LinkedHashMap<Long, Long[]>>();
        endBINindex = new LinkedHashMap<String, LinkedHashMap<Long, Long[]>>();
        raf = new RandomAccessFile(inPositionSortedAln, "r");
        String inline;
        BufferedReader br=new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(outIndexFile))));
        while ((inline = br.readLine()) != null) {
            // Index columns are flag, chromosome, bin, first byte offset and offset past the last
            // byte.
            String[] cols = inline.split("\t");
            String flag = cols[0];
            String chr = cols[1];
            Long bin = Long.parseLong(cols[2]);
            long startOffset = Long.parseLong(cols[3]);
            long endOffset = Long.parseLong(cols[4]);
            // A repeated end bin has its runs merged into one span, from the lowest start offset
            // to the highest end offset.
            if (flag.equals(startBINFlag)) {
                if (startBINindex.containsKey(chr)) {
                    // BuildIndex writes each start bin once per chromosome, so a plain put loses
                    // nothing here.
                    startBINindex.get(chr).put(bin, new Long[]{startOffset, endOffset});
                } else {
                    LinkedHashMap<Long, Long[]> nMap = new LinkedHashMap<Long, Long[]>();
                    nMap.put(bin, new Long[]{startOffset, endOffset});
                    startBINindex.put(chr, nMap);
                }
            } else {
                if (endBINindex.containsKey(chr)) {
                    // Example: runs 300 to 800 and 1500 to 2100 for the same end bin become 300 to
                    // 2100.
                    Long[] prevSpan = endBINindex.get(chr).get(bin);
                    if (prevSpan != null) {
                        startOffset = Math.min(startOffset, prevSpan[0]);
                        endOffset = Math.max(endOffset, prevSpan[1]);
                    }
                    endBINindex.get(chr).put(bin, new Long[]{startOffset, endOffset});
                } else {
                    LinkedHashMap<Long, Long[]> nMap = new LinkedHashMap<Long, Long[]>();
                    nMap.put(bin, new Long[]{startOffset, endOffset});
                    endBINindex.put(chr, nMap);
                }
            }
        }
        br.close();
        System.err.println("...Index Building Fininshed...");
    }

    /**
     * Integer division, e.g. 12345 with binSize 5000 gives bin 2; positions 10000 to 14999 all
     * share that bin.
     */
    public long getBIN(long inPos) {
        return inPos / binSize;
    }

    /**
     * Returns, in file order, every line whose closed interval [start, end] overlaps the query. It
     * takes the smallest first offset and largest end offset over the start-bin and end-bin spans
     * of each bin in range, widens that for records spanning the region, reads the whole span at
     * once and keeps lines passing the overlap test. Example with binSize 5000 and query 12000 to
     * 16000: bins 2 and 3 are looked up in both maps.
     */
    public ArrayList<String> fetchRegionRecord(String chr, long startPos, long endPos) throws IOException {
        ArrayList<String> overlapSAMArr = new ArrayList<String>();
        // Reversed bounds are swapped, so (16000, 12000) acts as (12000, 16000).
        if (startPos > endPos) {
            long tmpStartPos = startPos;
            startPos = endPos;
            endPos = tmpStartPos;
        }
        long startBIN = getBIN(startPos);
        long endBIN = getBIN(endPos);
        // Sentinels; if no span is found both stay put and the method returns an empty list.
        long startSite = Long.MAX_VALUE;
        long endSite = Long.MIN_VALUE;
        // A record starting in range has its start bin in range, and one ending in range has its
        // end bin there.
        for (long curBIN = startBIN; curBIN <= endBIN; ++curBIN) {
            if (startBINindex.containsKey(chr) && startBINindex.get(chr).containsKey(curBIN)) {//fetch start site
                Long[] curOffset = startBINindex.get(chr).get(curBIN);
                if (startSite > curOffset[0]) {
                    startSite = curOffset[0];
                }
                if (endSite < curOffset[1]) {
                    endSite = curOffset[1];
                }
            }
            else{
                // Printed for each bin with no entry; the loop goes on.
                System.err.println("Not in StartBIN.");
            }
            if (endBINindex.containsKey(chr) && endBINindex.get(chr).containsKey(curBIN)) {//fetch end site
                Long[] curOffset = endBINindex.get(chr).get(curBIN);
                if (startSite > curOffset[0]) {
                    startSite = curOffset[0];
                }
                if (endSite < curOffset[1]) {
                    endSite = curOffset[1];
                }
            } 
            else{
                System.err.println("Not in EndBIN.");
            }
        }
        // A record that starts before the range and ends after it has neither bin in the range.
        // The first record of each later end bin may be one, and the read then runs from it to
        // the end of the last start bin before the range's end.
        if (startBINindex.containsKey(chr) && endBINindex.containsKey(chr)) {
            // Every end bin above endBIN is visited, so startSite ends at the smallest of their
            // first offsets.
            for (Long curBIN : endBINindex.get(chr).keySet()) {
                if (curBIN > endBIN && startSite > endBINindex.get(chr).get(curBIN)[0]) {
                    startSite = endBINindex.get(chr).get(curBIN)[0];
                }
            }
            // Every start bin below startBIN is visited, so endSite reaches at least the end of
            // the last of them.
            for (Long curBIN : startBINindex.get(chr).keySet()) {
                if (curBIN < startBIN && endSite < startBINindex.get(chr).get(curBIN)[1]) {
                    endSite = startBINindex.get(chr).get(curBIN)[1];
                }
            }
        }
        // Nothing matched this chromosome and range, so no read is made.
        if (startSite == Long.MAX_VALUE || endSite == Long.MIN_VALUE) {
            return overlapSAMArr;
        }
        // The span is read in one piece, so its length must fit in an int.
        byte[] curByte = new byte[(int) (endSite - startSite)];
        raf.seek(startSite);
        raf.read(curByte);
        // The span may hold lines outside the query, which the test below drops; splitting on an
        // optional carriage return keeps it off line ends.
        for (String curLine : new String(curByte).split("\r?\n")) {
            String[] curCols = curLine.split(colSeparator);
            // Lines too short to hold both positions are reported and skipped rather than parsed.
            if(curCols.length<=startPosIndex||curCols.length<=endPosIndex){
                System.err.println("Some Thing Not Good For BINing Indexer, It maybe caused by non-valid char:"+new String(curByte));
                System.err.println("curLine:"+curLine);
            }
            else if (Long.parseLong(curCols[startPosIndex]) <= endPos && Long.parseLong(curCols[endPosIndex])>=startPos) {
                overlapSAMArr.add(curLine);
            }
        }
        return overlapSAMArr;
    }

    /**
     * Orders header lines first, equal to each other, then by chromosome name as a plain string
     * comparison, so Chr10 comes before Chr2. Ties go by start ascending and then end descending,
     * so the longest record at a start comes first. BuildIndex relies on this
     * chromosome-then-start order.
     */
    public void sortByPos(File inFile,File outFile) throws IOException {
        sortSolution(inFile, outFile, new Comparator<String>() {
            @Override
            public int compare(String r1, String r2) {
                if(r1.startsWith(headerStartString)&&r2.startsWith(headerStartString)){
                    return 0;
                }
                if(r1.startsWith(headerStartString)){
                    return -1;
                }
                if(r2.startsWith(headerStartString)){
                    return 1;
                }
                String[] preCols = r1.split(colSeparator);
                String[] nextCols = r2.split(colSeparator);
                int chrComp;
                if ((chrComp = preCols[chrColIndex].compareTo(nextCols[chrColIndex])) > 0) {
                    return 1;
                } else if (chrComp < 0) {
                    return -1;
                }
                if(Long.parseLong(preCols[startPosIndex])>Long.parseLong(nextCols[startPosIndex])){//start Pos
                    return 1;
                }
                if(Long.parseLong(preCols[startPosIndex])<Long.parseLong(nextCols[startPosIndex])){
                    return -1;
                }
                if(Long.parseLong(preCols[endPosIndex])>Long.parseLong(nextCols[endPosIndex])){//end Pos
                    return -1;
                }
                if(Long.parseLong(preCols[endPosIndex])<Long.parseLong(nextCols[endPosIndex])){
                    return 1;
                }
                return 0;
            }
        
        });
    }
    
    /**
     * Uses the external-sort library to write sorted temporary chunks into the input's own
     * directory, within 4 GiB of memory and at most 1024 chunk files, then merges them into
     * outFile with the same comparator. Duplicates are kept, the library skips no header lines,
     * and all files are plain text in the platform default charset.
     */
    private void sortSolution(File inFile, File outFile, Comparator<String> specificCpmparator) throws IOException {
	int readBufferedChunkSize=50*1024*1024;
	long maxMemory = (long)4 * 1024 * 1024 * 1024;
	int maxtmpfiles=1024;
	Charset cs = Charset.defaultCharset(); 
	boolean distinct=false; 
	int skipHeaderLines=0;
	boolean usegzip=false; 
	boolean verbose=true; 
	File tempFileStore=new File(inFile.getAbsoluteFile().getParentFile().getAbsolutePath()); 
        Comparator<String> comparator =specificCpmparator;
	//generate sorted segment file
	BufferedReader br=new BufferedReader(new FileReader(inFile),readBufferedChunkSize);
        List<File> l = ExternalSort.sortInBatch(br,inFile.length(), comparator, maxtmpfiles,maxMemory, cs,tempFileStore, distinct, skipHeaderLines, usegzip); 
	if (verbose) {
            System.out.println("created "+l.size()+" tmp files"); 
        }  
	ExternalSort.mergeSortedFiles(l, outFile, comparator, cs, distinct, false, usegzip);
    } 
    
    /**
     * Releases the handle opened by init; before init raf is null and this throws.
     */
    public void close() throws IOException {
        raf.close();
    }

    /**
     * Writes out the bytes of each start-bin span, in the order the maps were loaded, which begins
     * with the header span.
     */
    public void test() throws FileNotFoundException, IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File("C:\\Users\\user\\Desktop\\TBtools课程\\AddAmazingOptionalGeneViewer\\TAIR10_GFF3_genes.gff.Test")));
        for (String chr : startBINindex.keySet()) {
            for (Long curBIN : startBINindex.get(chr).keySet()) {
                Long[] curOffset = startBINindex.get(chr).get(curBIN);
                byte[] curByte = new byte[(int) (curOffset[1] - curOffset[0])];
                raf.seek(curOffset[0]);
                raf.read(curByte);
                bw.write(new String(curByte));
            }
        }
        bw.close();
    }
    
    /**
     * Demo run: loads the index for an already sorted file with 10000-wide bins and zero-based
     * columns 2, 3 and 4, then prints the records overlapping one region of Chr5.
     */
    public static void main(String[] args) throws IOException {
        File inAln = new File("E:\\Tmp\\bud_2.5-3mm_2_raw.mc.aln.sorted");
        AlignIndexer boi = new AlignIndexer();
        boi.setBinSize(10000);
        boi.setChrColIndex(2);
        boi.setStartPosIndex(3);
        boi.setEndPosIndex(4);
        boi.setUsePreBuildIndex(true);
        
        boi.init(inAln);
        for (String curLine : boi.fetchRegionRecord("Chr5", 9406404, 9409000)) {
            System.err.println(curLine);
        }   
    }

    public static final int DEFAULTMAXTEMPFILES = 1024;
}
