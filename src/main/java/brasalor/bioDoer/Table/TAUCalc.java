/*
 * Reads an expression table and writes each row back with two leading columns: the sample holding
 * the row's highest value and the row's tau index. The first column of each row is an ID and is
 * left out of both calculations. The new header repeats the original header after those two names.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

/*
Computes the tissue specificity index "tau" for each gene of an expression table.
 Tau ranges from 0 to 1, with 0 being a housekeeping gene (showing no tissue-specific differential expression in any tissue) and
  1 solely being expressed in one tissue.
*/
public class TAUCalc {

    private File inExpTab;
    private File outTAU;

    public File getInExpTab() {
        return inExpTab;
    }

    public void setInExpTab(File inExpTab) {
        this.inExpTab = inExpTab;
    }

    public File getOutTAU() {
        return outTAU;
    }

    public void setOutTAU(File outTAU) {
        this.outTAU = outTAU;
    }

    public void process() throws IOException {
        // The output is opened before the input is read, so it is created or truncated even if
        // reading then fails.
        BufferedWriter bw=new BufferedWriter(new FileWriter(outTAU));
        BioFileReader_charSet bio=new BioFileReader_charSet(inExpTab);
        String header=bio.readLine();
        String[] colNames=header.split("\t");
        StringBuilder sb=new StringBuilder();
        sb.append("Preferred Sample").append("\t");
        sb.append("TAU Index").append("\t");
        for(String curColName:colNames){
            sb.append(curColName).append("\t");
        }
        sb.deleteCharAt(sb.length()-1);
        bw.write(sb.toString());
        bw.newLine();
        String inLine;
        while ((inLine= bio.readLine()) != null) {
            String[] inCols=inLine.split("\t");
            // inCols[0] is the gene ID, so only columns 1..n feed tau. The same columns are
            // scanned for the maximum below.
            double tauIndex=tauCalc(Arrays.copyOfRange(inCols,1,inCols.length));

            int hignExpIndex=0;
            double maxValue=-Double.MAX_VALUE;
            // The strictly-greater test keeps the first column on ties. Negative numbers pass
            // here, so such a row gets a sample name with tau printed as NaN, while a non-numeric
            // cell turns both fields into NA.
            for(int i=1;i<inCols.length;i++){
                String curValue = inCols[i];
                if(!StringTools.isNumber(curValue)){
                    maxValue=Double.NaN;
                    hignExpIndex=-1;
                    break;
                }
                if(maxValue < Double.parseDouble(curValue)){
                    maxValue=Double.parseDouble(curValue);
                    hignExpIndex=i;
                }
            }
            sb.delete(0,sb.length());
            if(Double.isNaN(maxValue)){
                sb.append("NA").append("\t").append("NA").append("\t");
            }else {
                // tauIndex is written with Double's default formatting, at full precision and
                // without rounding.
                sb.append(colNames[hignExpIndex]).append("\t").append(tauIndex).append("\t");
            }
            sb.append(inLine);
            bw.write(sb.toString());
            bw.newLine();
        }
        bw.close();
        bio.close();
    }

    /**
     * Computes tau from the expression values of one gene.
     * @param inCols expression values, one per tissue
     * @return tau, or NaN if any value is non-numeric or negative
     */
    private double tauCalc(String[] inCols){
        double max=-Double.MAX_VALUE;
        ArrayList<Double> dArr=new ArrayList<>(inCols.length);
        for(String curVal:inCols){
            if(!StringTools.isNumber(curVal)){
                return Double.NaN;
            }
            double curValue=Double.parseDouble(curVal);
            if(curValue < 0){
                return Double.NaN;
            }
            if(max < curValue){
                max=curValue;
            }
            dArr.add(curValue);
        }
        // If every value is zero, this returns 0 directly, so the division by max below never
        // divides by zero.
        if(max==0){
            return 0;
        }
        double sum=0;
        for(double curValue:dArr){
            // Example: values 0, 5, 10 give max 10 and terms 1, 0.5, 0. Their sum 1.5 divided by
            // 3-1 = 2 gives tau 0.75. A row with one positive value gives 0/0, which is NaN.
            double x=1-(curValue/max);
            sum+= x;
        }
        return sum/(inCols.length-1);
    }


    public static void main(String[] args) throws IOException {
        TAUCalc tauCalc=new TAUCalc();
        tauCalc.setInExpTab(new File("E:\\Download\\gatk-4.2.5.0\\gatk-4.2.5.0\\All.FPKM.xls"));
        tauCalc.setOutTAU(new File("E:\\Download\\gatk-4.2.5.0\\gatk-4.2.5.0\\All.TAU.xls"));
        tauCalc.process();
    }
}
