/*
 * Computes relative expression by the 2^-ddCt method from a tab-separated table of Ct values.
 * process reads rows of name, reference Ct and target Ct, and groups them by name in first-seen
 * order. It normalises each row by its group's mean reference Ct, then compares every group
 * against the first one, which serves as the control. For each group it reports the mean and
 * standard deviation of the 2^-ddCt values, to the output file if one is set and otherwise to
 * standard output, with qPCRResult rows carrying the intermediate values between passes.
 */
package brasalor.bioDoer.LinuxPipe;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import sybeLia.MathTools;

public class SimpleQPCRProcessser {

    private File inqPCRTabFile;
    private File outProcessedFile;

    public File getInqPCRTabFile() {
        return inqPCRTabFile;
    }

    public void setInqPCRTabFile(File inqPCRTabFile) {
        this.inqPCRTabFile = inqPCRTabFile;
    }

    public File getOutProcessedFile() {
        return outProcessedFile;
    }

    public void setOutProcessedFile(File outProcessedFile) {
        this.outProcessedFile = outProcessedFile;
    }

    /**
     * Matches strings made only of digits, dots and spaces. A header row, or any cell with a sign,
     * a letter or an exponent, fails the match, and its line is skipped.
     */
    private Pattern doublePat = Pattern.compile("[\\d. ]+");

    /**
     * Runs process on fixed file paths rather than on command-line arguments.
     */
    public static void main(String[] args) throws IOException {
        File inFile = new File("C:\\Users\\user\\Documents\\qPCRData\\qPCR.tab");
        File outFile = new File("C:\\Users\\user\\Documents\\qPCRData\\qPCR.out.xls");
        SimpleQPCRProcessser sqp = new SimpleQPCRProcessser();
        sqp.setInqPCRTabFile(inFile);
        sqp.setOutProcessedFile(outFile);

        sqp.process();

    }

    public void process() throws FileNotFoundException, IOException {
        LinkedHashMap<String, ArrayList<qPCRResult>> curPCRResultMap = new LinkedHashMap<>();
        BufferedReader br = new BufferedReader(new FileReader(this.inqPCRTabFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Each line needs at least three tab-separated columns. Any columns after the third
            // are ignored.
            String[] curCols = inLine.split("\t");

            if(!doublePat.matcher(curCols[1]).matches() || !doublePat.matcher(curCols[2]).matches()){
                System.err.println("Skip:" + inLine);
                continue;
            }
            String name = curCols[0];
            // trim is needed because the pattern lets spaces surround the number.
            double control = Double.parseDouble(curCols[1].trim());
            double exp = Double.parseDouble(curCols[2].trim());

            qPCRResult qpr = new qPCRResult();
            qpr.name = name;
            qpr.refCtArr = control;
            qpr.geneCtArr = exp;
            // The LinkedHashMap keeps names in first-seen order, and that order decides which
            // group is the control.
            if (curPCRResultMap.containsKey(name)) {

                curPCRResultMap.get(name).add(qpr);
            } else {
                ArrayList<qPCRResult> qPCRArr = new ArrayList<qPCRResult>();
                qPCRArr.add(qpr);
                curPCRResultMap.put(name, qPCRArr);

            }
        }
        br.close();

        String[] keyNames = new String[curPCRResultMap.size()];
        curPCRResultMap.keySet().toArray(keyNames);
        for (String curName : keyNames) {
            //获取当前基因的所有参考基因检测结果
            ArrayList<qPCRResult> curResultArr = curPCRResultMap.get(curName);
            // The mean reference Ct is taken over the group's own rows, and it is subtracted from
            // every row's target Ct. Reference Cts of 20 and 22 give a mean of 21, so target Cts
            // of 25 and 27 become 4 and 6.
            double meanActin = 0;
            for (qPCRResult curResult : curResultArr) {
                meanActin += curResult.refCtArr;
            }
            meanActin = meanActin / (double) curResultArr.size();
            for (qPCRResult curResult : curResultArr) {
                curResult.minusRefCt = curResult.geneCtArr - meanActin;
            }
        }

        // the first sample is used as the control
        double meanControlMinusRefCt = 0.0D;

        // The input needs at least one valid line, because keyNames[0] names the control group. In
        // the example above, the control's values 4 and 6 average to 5.
        for (qPCRResult curResult : curPCRResultMap.get(keyNames[0])) {
            meanControlMinusRefCt += curResult.minusRefCt;
        }

        meanControlMinusRefCt = meanControlMinusRefCt / (double) (curPCRResultMap.get(keyNames[0]).size());

        LinkedHashMap<String, qPCRStatResult> sample2ResultMap = new LinkedHashMap<>();

        for (String curName : keyNames) {
            qPCRStatResult qrr = new qPCRStatResult();
            qrr.name = curName;
            ArrayList<qPCRResult> curResultArr = curPCRResultMap.get(curName);
            ArrayList<Double> inDoubles = new ArrayList<Double>();
            for (qPCRResult curResult : curResultArr) {
                // A row in another group with a minusRefCt of 3 gets ddCt 3 - 5 = -2, and 2^2 = 4,
                // four times the control. Control rows average a ddCt of 0, but their individual
                // 2^-ddCt values, 2 and 0.5 here, average 1.25 rather than 1.
                curResult.deltaDeltaCt = curResult.minusRefCt - meanControlMinusRefCt;
                curResult.powerDeltaDeltaCt = Math.pow(2.0, (-curResult.deltaDeltaCt));
                inDoubles.add(curResult.powerDeltaDeltaCt);
            }

            qrr.mean = MathTools.getMean(inDoubles);
            qrr.sd = MathTools.getSd(inDoubles);
            sample2ResultMap.put(curName, qrr);
        }

        BufferedWriter bw = null;
        // When no output file is set, the same table is printed to standard output.
        if (outProcessedFile != null) {
            bw = new BufferedWriter(new FileWriter(outProcessedFile));
            bw.write("Sample\tMean\tStdev");
            bw.newLine();
        }else {
            System.out.println("Sample\tMean\tStdev");
        }

        for (qPCRStatResult curResult : sample2ResultMap.values()) {
            if(bw == null) {
                System.out.println(curResult.name + "\t" + curResult.mean + "\t" + curResult.sd );
            }else {
                bw.write(curResult.name + "\t" + curResult.mean + "\t" + curResult.sd);
                bw.newLine();
            }
            
        }
        
        // Only the file writer needs closing; standard output is left open.
        if(bw != null){
            bw.close();
        }

    }

}
