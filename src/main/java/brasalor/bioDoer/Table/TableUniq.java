/*
 * Counts how often each distinct value appears in one column of a delimited text file, then writes
 * each value, optionally followed by a tab and its count. process() reads the input once. It can
 * first echo the selected column of a header line, then tallies values in an insertion-ordered
 * map. It writes the entries either by descending count or in first-seen order, to outFile or to
 * standard output. main builds an instance from command-line options and calls process(). inFile
 * must be set before process(); the column index defaults to 0.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import sybeLia.ArgsParser;

public class TableUniq {

    public boolean isSortByFreq() {
        return sortByFreq;
    }

    public void setSortByFreq(boolean sortByFreq) {
        this.sortByFreq = sortByFreq;
    }

    public int getSelectionColumnIndex() {
        return selectionColumnIndex;
    }

    public void setSelectionColumnIndex(int selectionColumnIndex) {
        this.selectionColumnIndex = selectionColumnIndex;
    }

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public String getSeperator() {
        return seperator;
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    public boolean isContainHeader() {
        return containHeader;
    }

    public void setContainHeader(boolean containHeader) {
        this.containHeader = containHeader;
    }

    public String getCommentString() {
        return commentString;
    }

    public void setCommentString(String commentString) {
        this.commentString = commentString;
    }

    public boolean isShowCounts() {
        return showCounts;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    /**
     * When false, output keeps the order in which each value first appeared.
     */
    private boolean sortByFreq=false;
    /**
     * Zero-based index into the split columns; any non-blank, non-comment line with fewer columns
     * throws ArrayIndexOutOfBoundsException.
     */
    private int selectionColumnIndex;
    private File inFile;
    private File outFile;
    /**
     * Passed to String.split, so it is a regular expression: a value such as "|" or "." must be
     * escaped to act literally.
     */
    private String seperator="\t";
    private boolean containHeader=false;
    /**
     * Checked with startsWith, so a comment marker preceded by spaces is not skipped.
     */
    private String commentString="#";
    private boolean showCounts =true;

    public  void process() throws FileNotFoundException, IOException {
        // LinkedHashMap keeps first-seen order, which is both the unsorted output order and the
        // tie order after sorting.
        LinkedHashMap<String,Integer> read2Counts=new LinkedHashMap();
        BufferedReader br=new BufferedReader(new FileReader(inFile));
        BufferedWriter bw=null;
        // A null outFile sends every line to System.out instead.
        if(outFile!=null){
            bw=new BufferedWriter(new FileWriter(outFile));
        }

        String inLine;
        // the header is the first line that is neither blank nor a comment
        if(containHeader){
            while ((inLine = br.readLine()) != null) {
                if (inLine.matches("^\\s*$")) {
                    continue;
                }
                if (inLine.startsWith(commentString)) {
                    continue;
                }
                // Only the selected header column is written, with "Count" as its second column
                // when counts are shown.
                String[] cols = inLine.split(seperator);
                if(bw!=null){
                    if(showCounts){
                        bw.write(cols[selectionColumnIndex]+"\tCount");
                        bw.newLine();
                    }else{
                        bw.write(cols[selectionColumnIndex]);
                        bw.newLine();
                    }

                }else{
                    if(showCounts){
                        System.out.println(cols[selectionColumnIndex]+"\tCount");
                    }else{
                        System.out.println(cols[selectionColumnIndex]);
                    }

                }
                // Only the first qualifying line is the header; the data loop below continues from
                // the same reader position.
                break;
            }
        }

        // Like the header search, this loop skips blank and comment lines.
        while ((inLine = br.readLine()) != null) {
            // Whitespace-only lines are ignored, so they never create an empty-string key.
            if (inLine.matches("^\\s*$")) {
                continue;
            }
            if (inLine.startsWith(commentString)) {
                continue;
            }

            String[] cols = inLine.split(seperator);
            String curValue=cols[selectionColumnIndex];
            // For values A, B, A the map ends as {A=2, B=1}.
            if(read2Counts.containsKey(curValue)){
                int preCounts=read2Counts.get(curValue);
                read2Counts.put(curValue,preCounts+1);
            }else{
                read2Counts.put(curValue,1);
            }

        }
        br.close();

        if(sortByFreq){
            ArrayList<Map.Entry<String,Integer>> sortedMap=new ArrayList<>(read2Counts.entrySet());
            // Sorts by descending count; Collections.sort is stable, so equal counts keep
            // first-seen order, e.g. A=1, B=3, C=1 gives B, A, C.
            Collections.sort(sortedMap, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> firstEntry, Map.Entry<String, Integer> secondEntry) {
                    if(firstEntry.getValue()>secondEntry.getValue()){
                        return -1;
                    }else if(firstEntry.getValue()<secondEntry.getValue()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });

            for(Map.Entry<String, Integer> curEntry:sortedMap){
                String countS;
                if(showCounts){
                    countS="\t"+curEntry.getValue();
                }else{
                    countS="";
                }
                if (bw != null) {
                    bw.write(curEntry.getKey()+countS);
                    bw.newLine();
                } else {
                    System.out.println(curEntry.getKey()+countS);
                }
            }
        }
        else{
            for (String curValue : read2Counts.keySet()) {
                String countS;
                if(showCounts){
                    countS="\t"+read2Counts.get(curValue);
                }else{
                    countS="";
                }
                if (bw != null) {
                    bw.write(curValue+countS);
                    bw.newLine();
                } else {
                    System.out.println(curValue+countS);
                }

            }
        }

        // Closing flushes the buffered writer; without it the output file could be left
        // incomplete.
        if(bw!=null){
            bw.close();
        }


    }

    /**
     * main never calls setContainHeader, so command-line runs treat the first non-blank,
     * non-comment line as data.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap= new ArgsParser();
        ap.addArgs("--inTab", "Set input tab delimited file");
        ap.addArgs("--colIndex", "Set index of column to be manipulated");
        // An empty value is detected below and leaves outFile null, printing results to the
        // console.
        ap.addArgs("--outFile", "Set output tab deliminted file, keep it empty will print to screen","");
        ap.addArgs("--sortByFreq", "Print output in frequency-sorted order", "true");
        ap.addArgs("--showFreq", "Whether to show frequency","true");

        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inTab"));
            // A non-integer value throws NumberFormatException here.
            int columnIndex =Integer.parseInt( ap.getValue("--colIndex"));
            // Boolean.parseBoolean yields false for anything other than "true" in any letter case.
            boolean sortByFreq=Boolean.parseBoolean(ap.getValue("--sortByFreq"));
            boolean showFreq=Boolean.parseBoolean(ap.getValue("--showFreq"));
            TableUniq tu=new TableUniq();
            tu.setInFile(inFile);
            tu.setSelectionColumnIndex(columnIndex);
            tu.setSortByFreq(sortByFreq);
            tu.setShowCounts(showFreq);
            if(!ap.getValue("--outFile").isEmpty()){
                File outFile=new File(ap.getValue("--outFile"));
                tu.setOutFile(outFile);
            }
            tu.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
