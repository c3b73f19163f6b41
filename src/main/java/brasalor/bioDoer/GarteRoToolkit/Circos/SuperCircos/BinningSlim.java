package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import sybeLia.MathTools;

/**
 * The normal class to process data.
 */
public class BinningSlim {

    /**
     * The enum instance to decide which types of data we want input. "Mean"
     * means we want the average values of some parts. "Sum" means we want the
     * sum of some parts' values "Min" means we need the minimum values of some
     * parts. "Max" means we need the maximum values of some parts. "Median"
     * means we want the median values of some parts. "None"means
     * we want just the original values and don't want do any process.
     */
    public enum BinningMode {

        Mean, Sum, Min, Max, Median, None
    }

    /**
     * The main method to do binning operations. Please note,if you want to set
     * binning mode as "BinningMode.None" please use another method which don't
     * need an inChrLengthFile inParameter.
     *
     * @param inTabFile    The input tab file (four columns sorted by chromsome):
     *                     Chromsome 'Start' 'End' 'Value' etc.I will use
     *                     '\t'as the delimiter.
     *                     This is also the input track file.
     * @param inChrLengthFile
     * @param outTabFile   The out processed tab file (four columns sorted by chromsome):
     *                     Chromsome 'Start' 'End' 'Value' etc.I will use
     *                     '\t'as the delimiter.
     *                     This is also the input slim file.
     * @param bm           The BinningMode instance to show to what
     *                     degree we should process the data.
     * @param binSize
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static void binning(File inTabFile, File inChrLengthFile, File outTabFile, BinningMode bm, int binSize) throws FileNotFoundException, IOException {
        //chrs and their maximum values.
        LinkedHashMap<String, Long> chr2MaxRange = new LinkedHashMap<>();
        // Chromosome extents come from the length file when one is given, otherwise from the
        // largest End in the input itself. Either way this map decides which chromosomes are
        // written and how many bins each gets.
        if (inChrLengthFile != null) {
            BufferedReader br = new BufferedReader(new FileReader(inChrLengthFile));
            String inLine = null;
            while ((inLine = br.readLine()) != null) {
                String[] cols = inLine.split("\t");
                String curChr = cols[0];
                // Every line must be "chr<TAB>length" with a numeric second column; a header or
                // comment line throws NumberFormatException. A chromosome listed twice keeps its
                // largest length.
                long length = Long.parseLong(cols[1]);
                if (chr2MaxRange.containsKey(curChr)) {
                    if (chr2MaxRange.get(curChr) < length) {
                        chr2MaxRange.put(curChr, length);
                    }
                } else {
                    chr2MaxRange.put(curChr, length);
                }
            }
            br.close();
        } else {
            //firstly I will determine the maximum value for every chr.
            BufferedReader br = new BufferedReader(new FileReader(inTabFile));
            // Without a length file the input is read twice. This pass only finds the largest End
            // per chromosome, and the next one bins the values.
            String inLine = null;
            while ((inLine = br.readLine()) != null) {
                String[] curCols = inLine.split("\t");
                String curChr = curCols[0].trim();
                long endPos = Long.parseLong(curCols[2].trim());
                if (chr2MaxRange.containsKey(curChr)) {
                    if (chr2MaxRange.get(curChr) < endPos) {
                        chr2MaxRange.put(curChr, endPos);
                    }
                } else {
                    chr2MaxRange.put(curChr, endPos);
                }
            }
            br.close();
        }
        //each chr have a distribution of double values.
        LinkedHashMap<String, LinkedHashMap<Long, ArrayList<Double>>> chr2Bin2ValueArr = new LinkedHashMap<>();
        BufferedReader br = new BufferedReader(new FileReader(inTabFile));
        String inLine = null;
        while ((inLine = br.readLine()) != null) {
            String[] curCols = inLine.split("\t");
            String curChr = curCols[0].trim();
            // Columns are chr, start, end, value. A line with fewer than four columns throws
            // ArrayIndexOutOfBoundsException, and a non-numeric field throws
            // NumberFormatException.
            double curValue = Double.parseDouble(curCols[3].trim());
            //put the value into the corrsponding bins.
            long midPos = (Long.parseLong(curCols[1].trim()) + Long.parseLong(curCols[2].trim())) / 2l;
            // Each record goes wholly into the bin holding its midpoint, even if it spans several
            // bins. Example: start 150000, end 250000 and binSize 100000 give midpoint 200000 and
            // bin 2. binSize must be nonzero or this throws ArithmeticException.
            long curBin = (midPos) / binSize;
            if (chr2Bin2ValueArr.containsKey(curChr)) {
                LinkedHashMap<Long, ArrayList<Double>> curChr2Bin = chr2Bin2ValueArr.get(curChr);
                if (curChr2Bin.containsKey(curBin)) {
                    curChr2Bin.get(curBin).add(curValue);
                } else {
                    ArrayList<Double> valueArr = new ArrayList<>();
                    valueArr.add(curValue);
                    curChr2Bin.put(curBin, valueArr);
                }
            } else {
                LinkedHashMap<Long, ArrayList<Double>> curChr2Bin = new LinkedHashMap<>();
                ArrayList<Double> valueArr = new ArrayList<>();
                valueArr.add(curValue);
                curChr2Bin.put(curBin, valueArr);
                chr2Bin2ValueArr.put(curChr, curChr2Bin);
            }

        }
        br.close();
        //write to the file.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
        // Output follows chr2MaxRange order. With a length file, chromosomes absent from it are
        // dropped, and listed chromosomes with no data still get rows.
        for (String curChr : chr2MaxRange.keySet()) {
            LinkedHashMap<Long, ArrayList<Double>> curChr2Bin = chr2Bin2ValueArr.get(curChr);
            long maxEnd = chr2MaxRange.get(curChr);
            long maxBin = (maxEnd) / binSize;
            // Every bin from 0 to maxBin is written, including empty ones with value 0.0. Example:
            // maxEnd 250000 and binSize 100000 give bins 0, 1 and 2.
            for (int iterBin = 0; iterBin <= maxBin; iterBin++) {
                long curBin = iterBin;

                double binValue = 0.0;
                //chromosomes without any values keep zero in every bin.
                if (curChr2Bin != null && curChr2Bin.containsKey(curBin)) {
                    ArrayList<Double> curDoubleArr = curChr2Bin.get(curBin);
                    if (bm == BinningMode.Mean) {
                        binValue = MathTools.getMean(curDoubleArr);
                    } else if (bm == BinningMode.Min) {
                        binValue = MathTools.getMin(curDoubleArr);
                    } else if (bm == BinningMode.Max) {
                        binValue = MathTools.getMax(curDoubleArr);
                    } else if (bm == BinningMode.Median) {
                        binValue = MathTools.getMedian(curDoubleArr);
                    } else {
                        // Sum and every other mode, None and null included, end here.
                        binValue = MathTools.getSum(curDoubleArr);
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(curChr);
                sb.append("\t");
                sb.append(Long.toString(binSize * curBin));
                sb.append("\t");

                // Bin ends are clipped to the chromosome extent, so the last row of the example
                // above runs from 200000 to 250000.
                long curEnd = binSize * (curBin + 1l);
                if (curEnd > chr2MaxRange.get(curChr)) {
                    curEnd = chr2MaxRange.get(curChr);
                }
                sb.append(Long.toString(curEnd));
                sb.append("\t");
                sb.append(Double.toString(binValue));
                bw.write(sb.toString());
                bw.newLine();
            }
        }
        bw.close();
    }

    /**
     * The main method to do binning operations.(will consume more memories as
     * i'll keep chromsome positions in memory every time.)
     *
     * @param inTabFile  The input tab file (four columns sorted by chromsome):
     *                   Chromsome 'Start' 'End' 'Value' etc.I will use
     *                   '\t'as the delimiter.
     *                   This is also the input track file.
     * @param outTabFile The out processed tab file (four columns sorted by chromsome):
     *                   Chromsome 'Start' 'End' 'Value' etc.I will use
     *                   '\t'as the delimiter.
     *                   This is also the input slim file.
     * @param bm         The BinningMode instance to show to what
     *                   degree we should process the data.
     * @param binSize
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static void binning(File inTabFile, File outTabFile, BinningMode bm, int binSize) throws FileNotFoundException, IOException {
        // None copies the input line for line without parsing, so rows of any shape pass through
        // unchanged.
        if (bm == BinningMode.None) {
            //don't process anything. just output the original files.
            BufferedReader br = new BufferedReader(new FileReader(inTabFile));
            String inLine = null;
            BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
            while ((inLine = br.readLine()) != null) {
                bw.write(inLine);
                bw.newLine();
            }
            br.close();
            bw.close();
        } else {
            BufferedReader br = new BufferedReader(new FileReader(inTabFile));
            //each chr have a distribution of double values.
            LinkedHashMap<String, LinkedHashMap<Long, ArrayList<Double>>> chr2Bin2ValueArr = new LinkedHashMap<>();
            //chrs and their maximum values.
            LinkedHashMap<String, Long> chr2MaxRange = new LinkedHashMap<>();
            String inLine = null;
            // A single pass collects both the per-chromosome extent and the bin values, so every
            // bin list is held in memory until writing.
            while ((inLine = br.readLine()) != null) {
                String[] curCols = inLine.split("\t");
                String curChr = curCols[0].trim();
                double curValue = Double.parseDouble(curCols[3].trim());
                //put the value into the corrsponding bins.
                long midPos = (Long.parseLong(curCols[1].trim()) + Long.parseLong(curCols[2].trim())) / 2l;
                long curBin = (midPos) / binSize;
                long endPos = Long.parseLong(curCols[2].trim());
                if (chr2MaxRange.containsKey(curChr)) {
                    if (chr2MaxRange.get(curChr) < endPos) {
                        chr2MaxRange.put(curChr, endPos);
                    }
                } else {
                    chr2MaxRange.put(curChr, endPos);
                }

                if (chr2Bin2ValueArr.containsKey(curChr)) {
                    LinkedHashMap<Long, ArrayList<Double>> curChr2Bin = chr2Bin2ValueArr.get(curChr);
                    if (curChr2Bin.containsKey(curBin)) {
                        curChr2Bin.get(curBin).add(curValue);
                    } else {
                        ArrayList<Double> valueArr = new ArrayList<>();
                        valueArr.add(curValue);
                        curChr2Bin.put(curBin, valueArr);
                    }
                } else {
                    LinkedHashMap<Long, ArrayList<Double>> curChr2Bin = new LinkedHashMap<>();
                    ArrayList<Double> valueArr = new ArrayList<>();
                    valueArr.add(curValue);
                    curChr2Bin.put(curBin, valueArr);
                    chr2Bin2ValueArr.put(curChr, curChr2Bin);
                }

            }
            br.close();
            //write to the file.
            BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
            // Only bins that received a value are written. They follow first-seen order per
            // chromosome rather than numeric order, so unsorted input gives unsorted output, and
            // gaps have no rows.
            for (String curChr : chr2Bin2ValueArr.keySet()) {
                LinkedHashMap<Long, ArrayList<Double>> curChr2Bin = chr2Bin2ValueArr.get(curChr);
                for (Long curBin : curChr2Bin.keySet()) {
                    ArrayList<Double> curDoubleArr = curChr2Bin.get(curBin);
                    double binValue = 0.0;
                    if (bm == BinningMode.Mean) {
                        binValue = MathTools.getMean(curDoubleArr);
                    } else if (bm == BinningMode.Min) {
                        binValue = MathTools.getMin(curDoubleArr);
                    } else if (bm == BinningMode.Max) {
                        binValue = MathTools.getMax(curDoubleArr);
                    } else if (bm == BinningMode.Median) {
                        binValue = MathTools.getMedian(curDoubleArr);
                    } else {
                        binValue = MathTools.getSum(curDoubleArr);
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(curChr);
                    sb.append("\t");
                    sb.append(Long.toString(binSize * curBin));
                    sb.append("\t");
                    // Same clipping as the other overload: the end never passes the largest End
                    // seen for this chromosome.
                    long curEnd = binSize * (curBin + 1l);
                    if (curEnd > chr2MaxRange.get(curChr)) {
                        curEnd = chr2MaxRange.get(curChr);
                    }
                    sb.append(Long.toString(curEnd));
                    sb.append("\t");
                    sb.append(Double.toString(binValue));
                    bw.write(sb.toString());
                    bw.newLine();
                }

            }
            bw.close();
        }
    }

    /**
     * The entrance of this class.
     *
     * @param args
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws IOException {
        // Both overloads run on the same input in Sum mode. The second passes a null length file,
        // so extents come from the data and empty bins are written as zero.
        BinningSlim.binning(new File("H:\\Users\\demo_user\\Downloads\\cowtransfer (6)\\TrakFile.Cache\\SAMPLE_gene.txt67574226"), new File("H:\\Users\\demo_user\\Downloads\\cowtransfer (6)\\TrakFile.Cache\\SAMPLE_gene.txt67574226.slim"), BinningMode.Sum, 100000);
        BinningSlim.binning(new File("H:\\Users\\demo_user\\Downloads\\cowtransfer (6)\\TrakFile.Cache\\SAMPLE_gene.txt67574226"), null, new File("H:\\Users\\demo_user\\Downloads\\cowtransfer (6)\\TrakFile.Cache\\SAMPLE_gene.txt67574226.slim11"), BinningMode.Sum, 100000);

    }
}
