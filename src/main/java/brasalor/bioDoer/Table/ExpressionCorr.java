/*
 * Computes pairwise Pearson correlations between the sample columns of an expression table. It
 * reads the table column-wise into one list of values per sample. It fills a nested map with the
 * correlation for every ordered pair of samples, including each sample with itself. It then writes
 * a square tab-separated matrix with sample names as both row and column labels.
 */
package brasalor.bioDoer.Table;

import brasalor.bioDoer.GarteRoToolkit.Dist.DistanceAdvanced;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpressionCorr {
    private File inFPKM;
    private File outCorrMat;

    public File getInFPKM() {
        return inFPKM;
    }

    public void setInFPKM(File inFPKM) {
        this.inFPKM = inFPKM;
    }

    public File getOutCorrMat() {
        return outCorrMat;
    }

    public void setOutCorrMat(File outCorrMat) {
        this.outCorrMat = outCorrMat;
    }

    public void process() throws FileNotFoundException, IOException, Exception {
        BufferedReader br=new BufferedReader(new FileReader(inFPKM));
        // The first header field labels the ID column, so sample i is at columnNames[i] and its
        // values are at colExpCol index i-1.
        String header=br.readLine();
        String[] columnNames=header.split("\t");
        ArrayList<ArrayList<Double>> colExpCol=new ArrayList<>();
        for(int i=1;i<columnNames.length;i++){
            colExpCol.add(new ArrayList<>());
        }
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols=inLine.split("\t");
            for(int i=1;i<columnNames.length;i++){
                // Every data row needs a parseable number in each header column after the first; a
                // short row or a non-numeric cell throws and stops processing.
                double curValue=Double.parseDouble(cols[i]);
                colExpCol.get(i-1).add(curValue);
            }
        }
        br.close();
        // Keys are sample names, so two header columns with the same name share one inner map, and
        // later values overwrite earlier ones.
        HashMap<String,HashMap<String,Double>> sample2CorrMap=new HashMap<>();
        for(int i=0;i<colExpCol.size();i++){
            for(int j=0;j<colExpCol.size();j++){
                if(!sample2CorrMap.containsKey(columnNames[i+1])){
                    sample2CorrMap.put(columnNames[i+1],new HashMap<>());
                }
                double corr= DistanceAdvanced.getPearsonCorrelationCoefficient(colExpCol.get(i),colExpCol.get(j));
                sample2CorrMap.get(columnNames[i+1]).put(columnNames[j+1],corr);
            }
        }
        BufferedWriter bw=new BufferedWriter(new FileWriter(outCorrMat));
        bw.write("\t");
        StringBuilder headerSb=new StringBuilder();
        for(int i=1;i<columnNames.length;i++){
            headerSb.append(columnNames[i]).append("\t");
        }
        // deleteCharAt drops the trailing tab; this needs at least one sample column, since an
        // empty builder has no last character.
        bw.write(headerSb.deleteCharAt(headerSb.length()-1).toString());
        bw.newLine();
        // ".####" prints up to four decimals, rounded half-even, with no leading zero: 0.95
        // becomes ".95", -0.5 becomes "-.5" and 1.0 becomes "1".
        DecimalFormat df=new DecimalFormat(".####");
        for(int i=1;i<columnNames.length;i++){
            StringBuilder lineSb=new StringBuilder();
            lineSb.append(columnNames[i]).append("\t");
            for(int j=1;j<columnNames.length;j++){
                double corr=sample2CorrMap.get(columnNames[i]).get(columnNames[j]);
                lineSb.append(df.format(corr)).append("\t");
            }
            bw.write(lineSb.deleteCharAt(lineSb.length()-1).toString());
            bw.newLine();
        }
        bw.close();
    }

    public static void main(String[] args) throws IOException, Exception {
        ExpressionCorr ec=new ExpressionCorr();
        ec.setInFPKM(new File("G:\\博士期间工作\\荔枝花性歧化课题\\2022年04月03日出图\\All.Gene.FPKM.rename.sorted.rmOutLiner.xls"));
        ec.setOutCorrMat(new File("G:\\博士期间工作\\荔枝花性歧化课题\\2022年04月03日出图\\CorrMat.tab.xls"));
        ec.process();
    }
}
