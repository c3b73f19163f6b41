/*
 * Computes the Pearson correlation between rows of a gene expression matrix and writes
 * tab-separated lines of first gene, second gene and coefficient. The matrix is loaded with row
 * names as gene IDs and a header of column names. With no pair file, every ordered pair of
 * distinct genes is tested and only coefficients with absolute value at least 0.85 are written, so
 * a kept pair appears twice, as A-B and B-A. With a pair file, each line's first two tab fields
 * are looked up and every non-NaN coefficient is written. The setters must be called before
 * process.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.GarteRoToolkit.Dist.DistanceAdvanced;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;
import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;

public class GenePairExpCorr {

    private File inExpMat;
    private File inGenePair;
    private File outTab;

    public File getInExpMat() {
        return inExpMat;
    }

    public void setInExpMat(File inExpMat) {
        this.inExpMat = inExpMat;
    }

    public File getInGenePair() {
        return inGenePair;
    }

    public void setInGenePair(File inGenePair) {
        this.inGenePair = inGenePair;
    }

    public File getOutTab() {
        return outTab;
    }

    public void setOutTab(File outTab) {
        this.outTab = outTab;
    }

    /**
     * Cut-off used only in the all-pairs mode; it compares the absolute value, so r = -0.9 is kept
     * (0.9 >= 0.85) while r = 0.8 is dropped.
     */
    private double minAbsCorrForGlobalCal = 0.85;
    /**
     * Opened at the start of process, so the output file is created or truncated before the matrix
     * is even loaded.
     */
    BufferedWriter bw;

    /**
     * Needs inExpMat and outTab set; a null inGenePair selects the all-pairs branch.
     */
    public void process() throws IOException, Exception {
        bw = new BufferedWriter(new FileWriter(outTab));
        SimpleDataframe expMat = new DataFrameReader().setInFileTable(inExpMat).setIsRowNames(true).setIsColNames(true).loadFromFile();
        if (inGenePair == null) {
            DevTools.recordLog("No Gene Pair Info Found. Calculate Corr for All Gene Pairs.");
            // Progress counter over outer genes: it is checked before the increment, so the
            // message appears as the 100th, 200th, ... outer gene begins.
            int count = 1;
            String[] allGeneNames = expMat.getRowNames();
            for (String gene_1 : allGeneNames) {
                if (count % 100 == 0) {
                    DevTools.recordLog(count + " processed.");
                }
                count++;
                // The inner loop covers every gene again, so n genes give n*(n-1) comparisons,
                // e.g. 1000 genes mean 999,000 coefficients.
                for (String gene_2 : allGeneNames) {
                    // Self-pairs are skipped by name equality.
                    if (gene_1.equals(gene_2)) {
                        continue;
                    }
                    double[] geneExp_1 = expMat.getRow(gene_1);
                    double[] geneExp_2 = expMat.getRow(gene_2);
                    if (geneExp_1 == null) {
                        System.err.println("Gene [" + gene_1 + "] does not exist in exp matrix");
                        continue;
                    }
                    if (geneExp_2 == null) {
                        System.err.println("Gene [" + gene_2 + "] does not exist in exp matrix");
                        continue;
                    }
                    double pearsonCorr = DistanceAdvanced.getPearsonCorrelationCoefficient(geneExp_1, geneExp_2);
                    // NaN results are dropped together with weak ones.
                    if (Double.isNaN(pearsonCorr) || Math.abs(pearsonCorr) < minAbsCorrForGlobalCal) {
                        continue;
                    }
                    bw.write(gene_1 + "\t" + gene_2 + "\t" + pearsonCorr);
                    bw.newLine();
                }
            }
            bw.close();
        } else {
            BioFileReader_charSet bio = new BioFileReader_charSet(this.inGenePair);
            String inLine;
            while ((inLine = bio.readLine()) != null) {
                // Each line needs at least two tab-separated fields or indexing throws; any extra
                // columns are ignored.
                String[] info = inLine.split("\t");
                String gene_1 = info[0];
                String gene_2 = info[1];
                double[] geneExp_1 = expMat.getRow(gene_1);
                double[] geneExp_2 = expMat.getRow(gene_2);
                // Names absent from the matrix are reported on stderr and the line is skipped, so
                // one bad pair does not stop the run.
                if (geneExp_1 == null) {
                    System.err.println("Gene [" + gene_1 + "] does not exist in exp matrix");
                    continue;
                }
                if (geneExp_2 == null) {
                    System.err.println("Gene [" + gene_2 + "] does not exist in exp matrix");
                    continue;
                }
                double pearsonCorr = DistanceAdvanced.getPearsonCorrelationCoefficient(geneExp_1, geneExp_2);
                // No threshold here: every requested pair with a numeric coefficient is written,
                // including values near zero.
                if (Double.isNaN(pearsonCorr)) {
                    continue;
                }
                bw.write(gene_1 + "\t" + gene_2 + "\t" + pearsonCorr);
                bw.newLine();
            }
            bio.close();
        }
        bw.close();
    }

    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inExpMat", "set input gene expression pattern");
        // The empty default is what later selects the all-pairs mode.
        ap.addArgs("--genePair", "set gene pairs for pearson corr calculation", "");
        ap.addArgs("--outTab", "set output tab-delimited file");
        ap.setValue("--inExpMat", "E:\\Tmp\\11111111\\helloworld2\\gene.filtered.TPM.xls");
        ap.setValue("--outTab", "E:\\Tmp\\11111111\\helloworld2\\pearson.corr.tab.xls");
        if (ap.parseArgs(args)) {
            File inExpMat = new File(ap.getValue("--inExpMat"));
            File inGenePair = null;
            // An empty value leaves inGenePair null.
            if (!ap.getValue("--genePair").isEmpty()) {
                inGenePair = new File(ap.getValue("--genePair"));
            }
            File outTab = new File(ap.getValue("--outTab"));
            GenePairExpCorr gpec = new GenePairExpCorr();
            gpec.setInExpMat(inExpMat);
            gpec.setInGenePair(inGenePair);
            gpec.setOutTab(outTab);
            gpec.process();
        } else {
            // When parsing fails only the error and help text are printed; nothing is computed.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
