/*
 * Indexes a tab-delimited file of positioned records so that records overlapping a region can be
 * read without scanning the whole file. init first makes sure two files exist. One is a copy of
 * the input, sorted by chromosome and start position, written next to it. The other is a gzipped
 * index listing, for each chromosome and bin, the byte range of that bin's contiguous block in the
 * sorted copy. Both are built by quickBuildIndex through an external merge sort. init then loads
 * the index into BINindex and opens the sorted copy with a RandomAccessFile, which
 * fetchRegionRecord and test use to seek straight to a block, so init must run before either. A
 * record is filed only under the bin of its start position.
 */
package brasalor.bioDoer.BINingIndex;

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

/*
For Tab Delimited File that has some continuous position range For Search

BIN Size is Defined by User; a position belongs to BIN position/binSize

E.G
BIN size= 5000
    Range[0,5000) Belongs To BIN 0
    Range[5000,10000) Belongs To BIN 1
    Range[10000,15000) Belongs To BIN 2
 */
public class BINingIndexer {

    public int getBinSize() {
        return binSize;
    }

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

    public void setRaf(RandomAccessFile raf) {
        this.raf = raf;
    }

    public LinkedHashMap<String, LinkedHashMap<Long, Long[]>> getBINindex() {
        return BINindex;
    }

    public void setBINindex(LinkedHashMap<String, LinkedHashMap<Long, Long[]>> BINindex) {
        this.BINindex = BINindex;
    }

    public boolean isUsePreBuildIndex() {
        return usePreBuildIndex;
    }

    public void setUsePreBuildIndex(boolean usePreBuildIndex) {
        this.usePreBuildIndex = usePreBuildIndex;
    }

    private int binSize = 5000;
    /**
     * Lines beginning with this prefix count as headers: the sort puts them before all data and
     * block building never parses them.
     */
    private String headerStartString = "#";
    private int chrColIndex = 0;
    private int startPosIndex = 1;
    private int endPosIndex = 2;
    private String colSeparator = "\t";
    private RandomAccessFile raf;
    /**
     * Appended to the input's absolute path to name the sorted copy that quickBuildIndex writes
     * and init opens.
     */
    private String sortedSuffix = ".TBtools";
    private LinkedHashMap<String,LinkedHashMap<Long,Long[]>> BINindex; // Chr -> BIN -> byte offsets [start,end) of the BIN in the sorted file
    /**
     * When true, existing sorted and index files are reused instead of rebuilt; they are
     * recognised by name only, not checked against the input.
     */
    private boolean usePreBuildIndex = true;
    public static final int DEFAULTMAXTEMPFILES = 1024;


    private void quickBuildIndex(File inTabFile,File outIndexFile) throws IOException {
        System.err.println("...Sorting Tab File...");


        //Sort According To Start Pos&&End Pos && ChrCol
        File tmpSortedFile =new File(inTabFile.getAbsolutePath()+this.sortedSuffix);
        // With reuse on and a sorted copy present, sorting is skipped but the index is still
        // rebuilt from that copy.
        if (usePreBuildIndex && tmpSortedFile.exists()){
            System.err.println("...SortedPosFile exists, skip position sorting step...");
        }else {
            // Blank and whitespace-only lines are removed first because the comparator would throw
            // when indexing their missing position columns.
            File tmpFile =new File(inTabFile.getAbsolutePath()+".tmpClean");
            BufferedReader brTmp = new BufferedReader(new FileReader(inTabFile));
            BufferedWriter bwTmp = new BufferedWriter(new FileWriter(tmpFile));
            String inLine;
            while ((inLine = brTmp.readLine()) != null){
                if (inLine.matches("\\s*"))
                    continue;
                bwTmp.write(inLine);
                bwTmp.write("\n");
            }
            bwTmp.close();
            brTmp.close();
            System.err.println("...Sorting Tab File File by Pos ...");
            sortByPos(tmpFile,tmpSortedFile);
            // The cleaned intermediate is deleted once the sorted copy has been written.
            tmpFile.delete();
        }


        System.err.println("...Building Index...");

        this.BINindex = new LinkedHashMap<>();
        // One gzipped row per block: chromosome, bin, start offset and end offset, tab-separated.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outIndexFile))));
        BufferedReader br = new BufferedReader(new FileReader(tmpSortedFile),5242880);
        String inline;
        // preChr, preBIN and preSite describe the open block; curSite is the byte offset of the
        // line now being read.
        long preBIN = 0L;
        String preChr = null;
        long preSite = 0;
        long curSite = 0;
        while ((inline = br.readLine())!= null){
            //If Not Start With HeaderStart String
            if (!inline.startsWith(this.headerStartString)){
                String [] curCols = inline.split(this.colSeparator);
                // Bins use the start column only, so with bin size 2000 a record spanning
                // 3900–4100 is found only in bin 1.
                long curBIN = getBIN(Long.parseLong(curCols[startPosIndex]));
                // The first data line closes the run of leading header lines: with 120 bytes of
                // headers the row Header 0 0 120 is written and the first data block starts at
                // offset 120.
                if (preChr == null){
                    bw.write("Header"+"\t"+"0"+"\t"+preSite+"\t"+curSite+"\n");
                    preBIN = curBIN;
                    preChr = curCols[chrColIndex];
                    preSite = curSite;
                }else {
                    // A block ends when the chromosome or the bin changes; since lines are sorted
                    // by chromosome then start, each (chromosome, bin) pair forms one contiguous
                    // run and gets exactly one row.
                    if (!curCols[chrColIndex].equals(preChr)){
                        bw.write(preChr+"\t"+preBIN+"\t"+preSite+"\t"+curSite+"\n");
                        preBIN = curBIN;
                        preChr = curCols[chrColIndex];
                        preSite = curSite;
                    }else {
                        if (curBIN != preBIN){
                            bw.write(preChr+"\t"+preBIN+"\t"+preSite+"\t"+curSite+"\n");
                            preBIN = curBIN;
                            preSite = curSite;
                        }
                    }
                }
            }
            // Every line, header or data, advances the offset by its encoded length in the default
            // charset plus the platform line separator that the merge step writes after it.
            curSite = curSite + inline.getBytes(Charset.defaultCharset()).length + System.lineSeparator().length();
        }
        br.close();
        // Closes the last open block. With only header lines preChr is still null, so that row's
        // chromosome field is the text null; an empty file writes no row.
        if (preSite != curSite){
            bw.write(preChr+"\t"+preBIN+"\t"+preSite+"\t"+curSite+"\n");
        }

        bw.close();
    }

    /**
     * Rebuilds unless reuse is on and both the sorted copy and the index already exist; in either
     * case BINindex is then filled by reading the gzipped index back from disk.
     */
    public void init(File inTabFile,File outIndexFile) throws FileNotFoundException, IOException {
        File sortedTabFile = new File(inTabFile.getAbsolutePath()+this.sortedSuffix);
        if (usePreBuildIndex && sortedTabFile.exists() && outIndexFile.exists()){
            System.err.println("... .gin file exists, skip Index Building...");
        }else {
            quickBuildIndex(inTabFile,outIndexFile);
        }
        this.BINindex = new LinkedHashMap<>();
        // Kept open as a field so later fetches can seek into the sorted copy without reopening
        // it.
        this.raf = new RandomAccessFile(sortedTabFile,"r");
        BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(outIndexFile))));
        String inline ;
        while ((inline = br.readLine())!= null){
            String[] cols =inline.split("\t");
            String chr = cols[0];
            Long bin = Long.parseLong(cols[1]);
            long startOffset = Long.parseLong(cols[2]);
            long endOffset = Long.parseLong(cols[3]);
            // Rows of one chromosome are adjacent in the index, so each inner map is filled in bin
            // order, giving chr -> bin -> {start, end}.
            if (BINindex.containsKey(chr)){
                BINindex.get(chr).put(bin,new Long[]{startOffset,endOffset});
            }else {
                LinkedHashMap<Long, Long[]> nMap = new LinkedHashMap<>();
                nMap.put(bin,new Long[]{startOffset,endOffset});
                BINindex.put(chr,nMap);
            }
        }
        br.close();
        System.err.println("...Index Building Fininshed...");
    }

    /**
     * Integer division floors positions into bins: with binSize 2000, 4001 and 5900 both fall in
     * bin 2, and 6000 begins bin 3.
     */
    public long getBIN(long inPos){
        return inPos/this.binSize;
    }

    /**
     * Returns the lines whose start–end range overlaps the query, both ends inclusive, reading
     * each indexed bin up to the bin of endPos as one byte block. A reversed query is swapped
     * first, so (5900, 4001) behaves like (4001, 5900). Bins missing from the chromosome's map
     * hold no record starts and are skipped.
     */
    public ArrayList<String> fetchRegionRecord(String chr,long startPos,long endPos) throws IOException {
        ArrayList<String> overlapSAMArr = new ArrayList<>();
        //Exchange Pos If Needed
        if (startPos>endPos){
            long tmpStartPos = startPos;
            startPos = endPos;
            endPos = tmpStartPos;
        }
        long startBIN = getBIN(startPos);
        long endBIN = getBIN(endPos);
        System.err.println("startBIN:"+startBIN);
        System.err.println("endBIN:"+endBIN);
        for (long curBIN = Math.min(0L, startBIN) ; curBIN<=endBIN;curBIN++){
            if (!this.BINindex.get(chr).containsKey(curBIN)){
                System.err.println("Empty BIN: "+ curBIN);
                continue;
            }
            System.err.println("curBIN:"+ curBIN);
            Long [] curOffset = this.BINindex.get(chr).get(curBIN);
            // A whole block is read into one array, so its byte length must fit in an int.
            byte [] curByte = new byte[(int)(curOffset[1]-curOffset[0])];
            this.raf.seek(curOffset[0]);
            this.raf.read(curByte);
            // Splitting on \r?\n accepts either line ending; bytes are decoded with the default
            // charset, the same one used when the offsets were counted.
            for (String curLine : new String(curByte).split("\r?\n")){
                String [] curCols = curLine.split(this.colSeparator);
                // Lines too short to hold both position columns are reported and skipped instead
                // of parsed.
                if (curCols.length<=this.startPosIndex || curCols.length<=this.endPosIndex){
                    System.err.println("Some Thing Not Good For BINing Indexer, It maybe caused by non-valid char:"+new String(curByte));
                    System.err.println("curLine:"+curLine);
                    continue;
                }
                // For the query 4001–5900, a record at 5900–6100 is kept, while one at 3000–4000
                // is not.
                if (Long.parseLong(curCols[this.startPosIndex]) <= endPos && Long.parseLong(curCols[this.endPosIndex])>=startPos){
                    overlapSAMArr.add(curLine);
                }
            }
        }
        return overlapSAMArr;
    }

    /**
     * Orders header lines before all data, then by chromosome text, then by start ascending, then
     * by end descending, so among records with equal starts the longest comes first. Chromosomes
     * compare as strings, so Chr10 sorts before Chr2.
     */
    public void sortByPos(File inFile,File outFile) throws IOException {
        sortSolution(inFile, outFile, new Comparator<String>() {
            @Override
            public int compare(String r1, String r2) {
                if (r1.startsWith(headerStartString) && r2.startsWith(headerStartString)){
                    return 0;
                }else if (r1.startsWith(headerStartString)){
                    return -1;
                }else if (r2.startsWith(headerStartString)){
                    return 1;
                }else{
                    String[] preCols = r1.split(colSeparator);
                    String[] nextCols = r2.split(colSeparator);
                    int chrComp = preCols[chrColIndex].compareTo(nextCols[chrColIndex]);
                    if (chrComp>0){
                        return 1;
                    }else if(chrComp<0){
                        return -1;
                    }else {
                        if (Long.parseLong(preCols[startPosIndex])>Long.parseLong(nextCols[startPosIndex])){
                            return 1;
                        }else if (Long.parseLong(preCols[startPosIndex])<Long.parseLong(nextCols[startPosIndex])){
                            return -1;
                        }else {
                            if (Long.parseLong(preCols[endPosIndex])>Long.parseLong(nextCols[endPosIndex])){
                                return -1;
                            }else if (Long.parseLong(preCols[endPosIndex])<Long.parseLong(nextCols[endPosIndex])){
                                return 1;
                            }else {
                                return 0;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sorts with the external-sort library: the input is cut into sorted temporary files in its
     * own directory, at most 1024 under a 4 GB memory budget, then merged into outFile,
     * overwriting it. Duplicates are kept, no leading lines are skipped and nothing is gzipped.
     * The default charset matches the one quickBuildIndex uses to count bytes.
     */
    private void sortSolution(File inFile, File outFile, Comparator<String> specificCpmparator) throws IOException {
        int readBufferedChunkSize=50*1024*1024;
        long maxMemory=4*1024L*1024*1024;
        int maxtmpfiles=1024;
        Charset cs= Charset.defaultCharset();
        boolean distinct=false;
        int skipHeaderLines=0;
        boolean usegzip=false;
        boolean verbose=true;
        File tempFileStore=inFile.getParentFile().getAbsoluteFile();
        Comparator<String> comparator=specificCpmparator;
        BufferedReader br = new BufferedReader(new FileReader(inFile),readBufferedChunkSize);
        List<File> l=ExternalSort.sortInBatch(br, inFile.length(), comparator, maxtmpfiles, maxMemory, cs,tempFileStore, distinct, skipHeaderLines, usegzip);
        if (verbose) {
            System.out.println("created "+l.size()+" tmp files");
        }
        ExternalSort.mergeSortedFiles(l,outFile, comparator, cs, distinct, false, usegzip);
    }
    /**
     * Writes every indexed block back out in index order, reading each byte range from the sorted
     * copy. Consecutive rows share boundary offsets and start at offset 0, so the output
     * reproduces the sorted file, headers included. Comparing it with the sorted copy shows
     * whether the offsets line up.
     */
    public void test() throws FileNotFoundException, IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File("C:\\Users\\user\\Desktop\\TBtools课程\\AddAmazingOptionalGeneViewer\\TAIR10_GFF3_genes.gff.Test")));

        for (String chr : this.BINindex.keySet()){
            for (Long curBIN : this.BINindex.get(chr).keySet()){
                Long [] curOffset = this.BINindex.get(chr).get(curBIN);
                byte[] curByte = new byte[(int) (curOffset[1]-curOffset[0])];
                this.raf.seek(curOffset[0]);
                this.raf.read(curByte);
                bw.write(new String(curByte));
            }
        }
        bw.close();
    }

    /**
     * Forces a fresh build for a GFF-style file, with chromosome in column 0, start and end in
     * columns 3 and 4, and 2000-position bins. It then prints the records overlapping Chr1
     * 4001–5900.
     */
    public static void main(String[] args) throws IOException {

        File inGff = new File("C:\\Users\\user\\Desktop\\TBtools课程\\AddAmazingOptionalGeneViewer\\TAIR10_GFF3_genes.gff");
        File outSAI = new File("C:\\Users\\user\\Desktop\\TBtools课程\\AddAmazingOptionalGeneViewer\\TAIR10_GFF3_genes.gff.gin");
        BINingIndexer bi = new BINingIndexer();
        bi.setBinSize(2000);
        bi.setChrColIndex(0);
        bi.setStartPosIndex(3);
        bi.setEndPosIndex(4);
        bi.setUsePreBuildIndex(false);
        bi.init(inGff,outSAI);
        for (String curLine : bi.fetchRegionRecord("Chr1",4001,5900)){
            System.err.println(curLine);
        }
    }
}
