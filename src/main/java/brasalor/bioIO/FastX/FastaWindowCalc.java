/*
 * Computes per-window base statistics for a FASTA file; inFasta and outFile must be set first.
 * process reformats and indexes the input in a temporary folder, cuts it into overlapping windows,
 * then counts bases in each window. It writes GC skew, GC ratio and N ratio to outFile's path plus
 * .GCskew, .GCratio and .Nratio, then deletes the folder.
 */
package brasalor.bioIO.FastX;

import brasalor.bioIO.FastX.FastaIndex.Fragment.FastaFragmenter;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import sybeLia.DeleteFileUtil;

public class FastaWindowCalc {

    private File inFasta;

    public File getInFasta() {
        return inFasta;
    }

    public void setInFasta(File inFasta) {
        this.inFasta = inFasta;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    private int windowSize = 10000;
    public int getWindowOverlap() {
        return windowOverlap;
    }

    public void setWindowOverlap(int windowOverlap) {
        this.windowOverlap = windowOverlap;
    }

    private int  windowOverlap=1000;
    private File outFile;

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public void process() throws IOException, Exception {
        
        // An overlap equal to the window size becomes size minus one, e.g. 10000 and 10000 become
        // 10000 and 9999.
        if(windowSize==windowOverlap){
            System.err.println("windowSize equal windowOverlap, change to step size 1 bp.");
            windowOverlap=windowSize-1;
        }
        
        // The temporary folder is made in the output file's directory, which must therefore exist
        // and be writable.
        File tmpWkDir = Files.createTempDirectory(outFile.getAbsoluteFile().getParentFile().toPath(), "FragmentTmp").toFile();
        File outFa = new File(tmpWkDir, "tmpFa");
        File fragmentFa = new File(tmpWkDir, "tmpFragFa");

        MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inFasta, 60, outFa);
        // The fragmenter reads the '.fai' index written beside the reformatted FASTA, so
        // formatting must run first.
        FastaFragmenter.fragment(outFa, new File(outFa.getAbsolutePath() + ".fai"), fragmentFa, windowSize, windowOverlap);

        BufferedWriter gcSkewBw = new BufferedWriter(new FileWriter(outFile.getAbsolutePath() + ".GCskew"));
        BufferedWriter gcRatioBw = new BufferedWriter(new FileWriter(outFile.getAbsolutePath() + ".GCratio"));
        BufferedWriter nRatioBw = new BufferedWriter(new FileWriter(outFile.getAbsolutePath() + ".Nratio"));

        FastaReader fr = new FastaReader(fragmentFa);
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            String id = curFa.getId().trim();
            // Strips all whitespace, including the newlines FastaReader keeps on each line.
            String seq = curFa.getSeq().trim().replaceAll("\\s+", "");

            int Acount = 0;
            int Tcount = 0;
            int Ccount = 0;
            int Gcount = 0;
            int Ncount = 0;

            // Any character other than A, T, C or G, in either case, counts as N, so ambiguity
            // codes such as R or Y land there too.
            for (char c : seq.toCharArray()) {
                if (c != 'A' && c != 'a') {
                    if (c != 'T' && c != 't') {
                        if (c != 'C' && c != 'c') {
                            if (c != 'G' && c != 'g') {

                                Ncount++;

                            } else {

                                Gcount++;

                            }

                        } else {
                            Ccount++;
                        }
                    } else {

                        Tcount++;

                    }

                } else {

                    Acount++;

                }

            }
            int seqLen = seq.length();

            // Splits at ':::' and '...' into at most three fields that form the first three
            // columns, e.g. '>Chr1:::1...10000' gives '>Chr1', '1' and '10000'; an id with fewer
            // fields throws.
            String seqInfo[] = id.split("(:::)|(\\.\\.\\.)", 3);
            // Skew is (G - C) / (G + C), e.g. 30 G and 20 C give 0.2.
            gcSkewBw.write(seqInfo[0] + "\t" + seqInfo[1] + "\t" + seqInfo[2] + "\t" + (float) (Gcount - Ccount) / (Gcount + Ccount));
            gcSkewBw.newLine();
            // Ratios divide by the full window length, e.g. 50 G plus C in 100 bases gives 0.5.
            gcRatioBw.write(seqInfo[0] + "\t" + seqInfo[1] + "\t" + seqInfo[2] + "\t" + (float) (Gcount + Ccount) / seqLen);
            gcRatioBw.newLine();
            nRatioBw.write(seqInfo[0] + "\t" + seqInfo[1] + "\t" + seqInfo[2] + "\t" + (float) Ncount / seqLen);
            nRatioBw.newLine();

        }
        gcSkewBw.close();
        gcRatioBw.close();
        nRatioBw.close();
        fr.close();

        DeleteFileUtil.deleteDirectory(tmpWkDir.getAbsolutePath());
    }

    public static void main(String[] args) throws Exception {
        File inFasta = new File("D:\\AmazingSuperCircos示例数据\\111\\Arabidopsis_thaliana.genome.fna");
        File outFragStat = new File("D:\\AmazingSuperCircos示例数据\\111\\Arabidopsis_thaliana.genome.fna.fragStat");
        FastaWindowCalc fwc = new FastaWindowCalc();
        fwc.setInFasta(inFasta);
        fwc.setOutFile(outFragStat);
        fwc.process();
    }
}
