/*
 * Searches for small sets of columns that tell apart the rows of a tab-separated status table. It
 * does this by repeatedly sampling a random batch of columns and handing each batch to MarkerDist
 * for greedy selection. process copies the first column plus the sampled columns into a temporary
 * file, runs MarkerDist on it and returns its "[columns] => count" text. parallelProcess runs many
 * such trials on a thread pool, each on a fresh instance carrying inTab, batchMarkerNum and
 * targetMarkerNum, and merges every chosen column name into candidateSet. inTab must be set before
 * either call.
 */
package brasalor.bioDoer.markerDesign;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.ArgsParser;
import sybeLia.FileTools;

public class BigMarkerRandomDesign{

    public File getInTab() {
        return inTab;
    }

    public void setInTab(File inTab) {
        this.inTab = inTab;
    }

    public int getTargetMarkerNum() {
        return targetMarkerNum;
    }

    public void setTargetMarkerNum(int targetMarkerNum) {
        this.targetMarkerNum = targetMarkerNum;
    }

    public int getBatchMarkerNum() {
        return batchMarkerNum;
    }

    public void setBatchMarkerNum(int batchMarkerNum) {
        this.batchMarkerNum = batchMarkerNum;
    }

    /**
     * Table read by process; every line needs at least as many tab-separated fields as the first
     * line, since column indices are drawn from the header width.
     */
    public File inTab;
    /**
     * Number of column indices drawn per trial; draws are with replacement, so a batch can hold
     * fewer distinct columns than this.
     */
    private int batchMarkerNum=1000;
    /**
     * Passed to MarkerDist as its maximum number of selected columns.
     */
    private int targetMarkerNum=9;
    public String process() throws FileNotFoundException, IOException, Exception{
        BufferedReader br=new BufferedReader(new FileReader(this.inTab));
        // The width of the first line sets the range of indices drawn below; a table with a single
        // column makes nextInt(0) throw.
        String[] headerCols=FileTools.head(this.inTab, 1).split("\n")[0].split("\t");
        int size=headerCols.length;
        Random rand=new Random();
        ArrayList<Integer> hitCols=new ArrayList<Integer>();
        for(int i=0;i<this.batchMarkerNum;i++){
            // Draws from 1 to size-1, keeping column 0 out of the random part; with 5 fields, for
            // example, indices fall in 1..4.
            hitCols.add(rand.nextInt(size-1)+1);
        }
        // Column 0 goes first so the temporary table keeps the row-name column MarkerDist reads as
        // row names; the header line is copied too, so column names survive.
        hitCols.add(0, 0);
        File tmpFile= File.createTempFile("TBtools", ".randomCols");
        
        BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
        String inLine;
        while((inLine=br.readLine())!=null){
            String[] curCols=inLine.split("\t");
            StringBuilder curStr=new StringBuilder();
            for (Integer curI : hitCols) {
                curStr.append(curCols[curI]);
                curStr.append("\t");
            }
            // Drops the trailing tab left after the last field.
            curStr.deleteCharAt(curStr.length()-1);
            bw.write(curStr.toString());
            bw.newLine();
        }
        br.close();
        bw.close();
        MarkerDist md=new MarkerDist();
        md.setInMarker(tmpFile);
        md.setMaxPoint(this.targetMarkerNum);
        String result=md.process();
        // The temporary table is only needed for the MarkerDist call, so it is removed once the
        // result text is in hand.
        tmpFile.delete();
        return result;
    }

    /**
     * Filled by parallelProcess workers; every update synchronizes on the set itself.
     */
    volatile HashSet<String> candidateSet=new HashSet<>();
    
    public void parallelProcess(int nThreads,int numberOfTry) throws InterruptedException, FileNotFoundException, IOException, Exception{
        ExecutorService executor=Executors.newFixedThreadPool(nThreads);
        for(int i=0;i<numberOfTry;i++){
            executor.submit(new Runnable(){
                @Override
                public void run(){
                    try {
                        // Each task gets its own instance, so trials share only the settings
                        // copied here and the outer object's candidateSet.
                        BigMarkerRandomDesign bmrd=new BigMarkerRandomDesign();
                        bmrd.setInTab(BigMarkerRandomDesign.this.inTab);
                        bmrd.setBatchMarkerNum(BigMarkerRandomDesign.this.batchMarkerNum);
                        bmrd.setTargetMarkerNum(BigMarkerRandomDesign.this.targetMarkerNum);
                        String result=bmrd.process();
                        System.out.println(result);
                        // Parses the text built by MarkerDist.checkSeperatedResult: "[a, b, c] =>
                        // 7" split on brackets gives "", "a, b, c" and " => 7", and element 1
                        // split on commas yields a, b and c.
                        String[] cols=result.split("[\\[\\]]")[1].split(",\\s*");
                        // the set is shared by all worker threads
                        synchronized(candidateSet){
                            for(String curCol:cols){
                                candidateSet.add(curCol);
                            }
                        }
                    } catch (Exception ex) {
                        // A failing trial is logged and skipped; the other trials and the summary
                        // below still run.
                        Logger.getLogger(BigMarkerRandomDesign.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }
        // shutdown lets queued trials finish without accepting new ones, and awaitTermination
        // blocks up to a day so the summary sees the merged columns.
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.DAYS);
        System.err.println("Finished");
        System.err.println("candidateSet:"+candidateSet.size());
        System.err.println("candidateSet:"+candidateSet);
        
    }
    
    /**
     * Runs 1000 sequential trials with fixed settings and discards each result; MarkerDist still
     * prints its progress to standard error.
     */
    public static void main1(String[] args) throws IOException, Exception{
        File inTab=new File("I:\\重测序标记开发\\five0_transpose_remove_two.txt");
        for(int i=0;i<1000;i++){
            BigMarkerRandomDesign bmrd=new BigMarkerRandomDesign();
            bmrd.setInTab(inTab);
            bmrd.setBatchMarkerNum(1000);
            bmrd.setTargetMarkerNum(9);
            bmrd.process();
        }
        
    }
    
    public static void main(String[] args) throws InterruptedException, IOException, Exception{
        ArgsParser ap=new ArgsParser();
        ap.addArgs("--inMakerStatus","Set an input file recording all marker status, 0-1 matrix");
        ap.addArgs("--batchSize","how many locus to be randomly selected for marker combination test? I recomand a number aproximally (100*targetMarkerNum)","1000");
        ap.addArgs("--targetMarkerNum","maximum number of marker you want to obtain?","10");
        ap.addArgs("--numberOfThreads","number of threads to be used for combination test?","8");
        ap.addArgs("--numberOfTest","how many times for conbination test?","1000");           
        ap.setValue("--inMakerStatus", "I:\\重测序标记开发\\represenatative.marker1.txt");
        ap.setValue("--batchSize","1000");
        ap.setValue("--targetMarkerNum","10");
        ap.setValue("--numberOfThreads","16");
        ap.setValue("--numberOfTest","200");
        // Values are converted only when parsing succeeds; Integer.parseInt throws
        // NumberFormatException on non-numeric text.
        if(ap.parseArgs(args)){
            File inMarkerStatusTab=new File(ap.getValue("--inMakerStatus"));
            int batchSize=Integer.parseInt(ap.getValue("--batchSize"));
            int targetNum=Integer.parseInt(ap.getValue("--targetMarkerNum"));
            int numberOfThreads=Integer.parseInt(ap.getValue("--numberOfThreads"));
            int numberOfTry=Integer.parseInt(ap.getValue("--numberOfTest"));
            BigMarkerRandomDesign bmrd=new BigMarkerRandomDesign();
            bmrd.setInTab(inMarkerStatusTab);
            bmrd.setBatchMarkerNum(batchSize);
            bmrd.setTargetMarkerNum(targetNum);
            bmrd.parallelProcess(numberOfThreads, numberOfTry);
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
        
    }
}
