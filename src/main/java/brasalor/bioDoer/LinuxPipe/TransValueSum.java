/*
 * Collapses a transcript-level expression matrix into a gene-level one by summing each gene's
 * transcript values per sample. sum first loads a two-column transcript-to-gene mapping, then
 * reads the matrix into one transcript-to-value map per sample. It then writes one row per gene,
 * in the order genes first appear in the mapping. Genes come only from the mapping, so matrix
 * transcripts that map to no gene are left out, and mapped transcripts missing from the matrix add
 * nothing but are counted.
 */
package brasalor.bioDoer.LinuxPipe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class TransValueSum {

    /**
     * 对转录本水平的表达量进行加合，这个方法只适合使用TPM，绝对不能用于FPKM和
     * RPKM! Methods than can be used to sum the transcrript value to Gene level,
     * only be used in TPM.. it will be not suit for FPKM and RPKM
     */
    public TransValueSum() {

    }

    private File inTran2GeneMap;
    private File inTab;
    private File outTab;

    public File getInTran2GeneMap() {
        return inTran2GeneMap;
    }

    public void setInTran2GeneMap(File inTran2GeneMap) {
        this.inTran2GeneMap = inTran2GeneMap;
    }

    public File getInTab() {
        return inTab;
    }

    public void setInTab(File inTab) {
        this.inTab = inTab;
    }

    public File getOutTab() {
        return outTab;
    }

    public void setOutTab(File outTab) {
        this.outTab = outTab;
    }

    /**
     * Mapping lines are transcript then gene. The set keeps a transcript listed twice under one
     * gene only once, and a transcript listed under two genes counts toward both.
     */
    public void sum() throws IOException {
        LinkedHashMap<String, HashSet<String>> gene2transMap = new LinkedHashMap<String, HashSet<String>>();
        BioFileReader_charSet bio = new BioFileReader_charSet(this.inTran2GeneMap);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            String[] cols = inLine.split("\t");
            if (gene2transMap.containsKey(cols[1])) {
                gene2transMap.get(cols[1]).add(cols[0]);
            } else {
                HashSet<String> transSet = new HashSet<String>();
                transSet.add(cols[0]);
                gene2transMap.put(cols[1], transSet);
            }
        }

        bio.close();

        // 转录本表达量矩阵
        LinkedHashMap<String, HashMap<String, Double>> sample2Matrix = new LinkedHashMap<String, HashMap<String, Double>>();

        BioFileReader_charSet bio1 = new BioFileReader_charSet(this.inTab);
        // The first line is the header: column 0 labels the id column, and each later column is
        // one sample.
        String[] header = bio1.readLine().split("\t", -1);
        for (int curI = 1; curI < header.length; curI++) {
            sample2Matrix.put(header[curI], new HashMap<String, Double>());
        }
        while ((inLine = bio1.readLine()) != null) {
            String[] cols = inLine.split("\t");
            String tranId = cols[0];
            for (int curI = 1; curI < header.length; curI++) {
                // Every data row must hold a parsable number in each sample column. If a
                // transcript appears in two rows, the later row's values replace the earlier ones.
                sample2Matrix.get(header[curI]).put(tranId, Double.parseDouble(cols[curI]));
            }
        }
        bio1.close();

        BufferedWriter bw = new BufferedWriter(new FileWriter(this.outTab));
        StringBuilder headerSb = new StringBuilder();
        // The header is copied whole, first cell included, so the output columns line up with the
        // input.
        for (String sampleId : header) {
            headerSb.append(sampleId).append("\t");
        }
        // Removes the tab left after the last header cell.
        bw.write(headerSb.deleteCharAt(headerSb.length() - 1).toString());
        bw.newLine();

        HashSet<String> notDetectTrans = new HashSet<String>();
        for (String curGene : gene2transMap.keySet()) {
            StringBuilder sb = new StringBuilder();
            sb.append(curGene).append("\t");
            for (int curI = 1; curI < header.length; curI++) {
                String curSample = header[curI];
                // For example, a gene with transcripts T1 and T2 at 1.5 and 2.5 in one sample gets
                // 4.0 there. If T2 is missing from the matrix, the gene gets 1.5.
                double sumValue = 0;
                for (String curTrans : gene2transMap.get(curGene)) {
                    if (sample2Matrix.get(curSample).containsKey(curTrans)) {
                        sumValue += sample2Matrix.get(curSample).get(curTrans);
                    } else {
                        // Only the first missing transcript prints a warning. The set counts each
                        // missing transcript once, even though it is checked again for every
                        // sample.
                        if(notDetectTrans.isEmpty()){
                            System.err.println("[Warning]: Expression Matrix do not cover transcript:[" + curTrans +"]");
                        }
                        notDetectTrans.add(curTrans);
                    }
                }
                sb.append(sumValue).append("\t");
            }
            bw.write(sb.deleteCharAt(sb.length() - 1).toString());
            bw.newLine();
        }
        // Reports how many distinct mapped transcripts were not found in the matrix.
        System.err.println(notDetectTrans.size() + " transcripts are not detected.");
        bw.close();
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inTab", "Set input transcript express matrix");
        ap.addArgs("--inTran2GeneMap", "Set input transcript id to gene id mapping file");
        ap.addArgs("--outTab", "Set output gene expression matrix");

        if (ap.parseArgs(args)) {
            TransValueSum ttgs = new TransValueSum();
            ttgs.setInTab(new File(ap.getValue("--inTab")));
            ttgs.setInTran2GeneMap(new File(ap.getValue("--inTran2GeneMap")));
            ttgs.setOutTab(new File(ap.getValue("--outTab")));
            ttgs.sum();

        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
