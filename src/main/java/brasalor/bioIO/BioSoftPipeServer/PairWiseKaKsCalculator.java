/*
 * Computes Ka/Ks for listed gene pairs from their coding sequences. When no peptide file is given,
 * the CDS are first translated into a temporary peptide FASTA. CDS and peptides are then loaded
 * into id-to-sequence maps, and the pair file is read one line at a time. For each pair the
 * peptides are aligned, the alignment is mapped back onto the CDS as a codon alignment, and
 * DnDsCalculate yields one tab-separated row under a fixed header. The three worker methods differ
 * in the aligner they use. paraCalc hands the pair file to ParaRunner, whose tasks each call
 * process2 on maps they only read; main picks the path from --inPep and --inCPU.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioDoer.Aligner.Needlman2.Aligner;
import brasalor.bioDoer.FileUtils.ParaRunner;
import brasalor.bioDoer.FileUtils.ParaTask;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.KaKs.DnDsCalculate;
import brasalor.bioIO.KaKs.dndsCalcResult;
import brasalor.bioIO.ORF.Translater;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class PairWiseKaKsCalculator {

    /**
     * Each CDS is translated with its whitespace removed, so the translator sees contiguous
     * codons, and written to a temporary peptide FASTA. The work then goes to the file-based
     * overload, and the temporary file is deleted only after that call returns.
     */
    public void process(File inCDSFile, File inGenePairFile, File outKaksFile) throws IOException, InterruptedException {

        System.err.println("Translate All CDS to Pep with Standard Codon Table.");
        File inPepFile = File.createTempFile("pep.", ".seq");
        Translater tl = new Translater();
        FastaReader fr = new FastaReader(inCDSFile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(inPepFile));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            bw.write(">" + curFa.getId() + "\n");
            bw.write(tl.translate(curFa.getSeq().replaceAll("\\s+", "")) + "\n");
        }
        bw.close();
        process(inCDSFile, inPepFile, inGenePairFile, outKaksFile);
        inPepFile.delete();
    }

    /**
     * Both files go through file2seqMap, so a pair is handled only when its ids are keys of both
     * the CDS map and the peptide map; the two files must therefore use matching ids.
     */
    public void process(File inCDSFile, File inPepFile, File inGenePairFile, File outKaksFile) throws IOException, InterruptedException {

        HashMap<String, String> id2CDS = file2seqMap(inCDSFile);
        HashMap<String, String> id2Pep = file2seqMap(inPepFile);
        process(id2CDS, id2Pep, inGenePairFile, outKaksFile);
    }

    /**
     * Sequential worker. For each pair it writes the two peptides and the two CDS to temporary
     * FASTA files, runs runMUSCLE on the peptides, and turns that alignment into a codon alignment
     * file with pepAln2CodonAln. It reads back the first two records and computes Ka/Ks from them.
     * Each codon alignment is also appended to an AXT-style temporary file. The output file is
     * truncated and starts with a 13-column header.
     */
    public void process(HashMap<String, String> id2CDS, HashMap<String, String> id2Pep, File inGenePairFile, File outKaksFile) throws IOException, InterruptedException {
        QuickRunMUSCLE muscle = new QuickRunMUSCLE();
        DnDsCalculate ddc = new DnDsCalculate();
        BioFileReader_charSet genePairBr = new BioFileReader_charSet(inGenePairFile);

        BufferedWriter kaksBw = new BufferedWriter(new FileWriter(outKaksFile));
        kaksBw.write("Seq_1\tSeq_2\tKa\tKs\tKa_Ks\tEffectiveLen\tAverageS-sites\tAverageN-sites\tcN\tcS\tpN\tpS\tNote");
        kaksBw.newLine();

        // deleteOnExit removes the AXT file when the JVM exits, not when this method returns.
        File tmpAxtFile = File.createTempFile("TBtools", ".axt");
        tmpAxtFile.deleteOnExit();
        BufferedWriter axtBw = new BufferedWriter(new FileWriter(tmpAxtFile));

        String inLine;
        while ((inLine = genePairBr.readLine()) != null) {
            // The tab split comes first, and only its first two columns are used. If a line has no
            // tab, it must split on whitespace into exactly two tokens: "geneA geneB" gives two
            // and passes, while "geneA" alone, or a line with leading spaces (which yields an
            // empty first token), gives a different count and aborts the whole run with an
            // IOException.
            String[] curCols = inLine.split("\t");
            if (curCols.length == 1) {
                curCols = inLine.split("\\s+");
                if (curCols.length != 2) {
                    throw new IOException("Please provide gene pairs info with a tab-delimited file of two columns, other than line:" + inLine);
                }
            }
            // Each id is trimmed to its first non-whitespace run, and then one leading '>' is
            // dropped, so ">geneA note" becomes "geneA", matching a FASTA header pasted into the
            // pair file.
            String gene_1 = curCols[0].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "");
            String gene_2 = curCols[1].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "");

            // Pairs with an id absent from either map are reported on stderr and skipped, and no
            // row is written for them.
            if (!id2Pep.containsKey(gene_1) || !id2Pep.containsKey(gene_2) || !id2CDS.containsKey(gene_1) || !id2CDS.containsKey(gene_2)) {
                System.err.println(gene_1 + " or " + gene_2 + " does Not Exist in Sequences file.\n");
                continue;
            }

            String pep_1 = id2Pep.get(gene_1);
            String pep_2 = id2Pep.get(gene_2);
            // Only one trailing stop symbol is stripped, so "MKV*" becomes "MKV" while "MKV**"
            // becomes "MKV*".
            if (pep_1.endsWith("*")) {
                pep_1 = pep_1.substring(0, pep_1.length() - 1);
            }
            if (pep_2.endsWith("*")) {
                pep_2 = pep_2.substring(0, pep_2.length() - 1);
            }
            String cds_1 = id2CDS.get(gene_1);
            String cds_2 = id2CDS.get(gene_2);
            // A CDS whose length is not a multiple of three cannot be split into whole codons; for
            // example 301 % 3 = 1, so that pair is skipped with a warning and the loop continues.
            if ((cds_1.length() % 3) != 0 || (cds_2.length() % 3) != 0) {
                System.err.println("Exception:TBtools Big Warning:\n" + "CDS of " + gene_1 + " or " + gene_2 + " do not have length in fold of 3 bases.\n"
                        + "Skip Such Calculation...\n"
                        + "Mission Continue...");
                continue;
            }

            // Gene_1 is written before gene_2 in both the peptide and the CDS temporary files.
            // These per-pair files are deleted at the end of the iteration.
            File tmpPep = File.createTempFile("pep.", ".fa");
            BufferedWriter pepTmp = new BufferedWriter(new FileWriter(tmpPep));
            pepTmp.write(">" + gene_1);
            pepTmp.newLine();
            pepTmp.write(pep_1);
            pepTmp.newLine();
            pepTmp.write(">" + gene_2);
            pepTmp.newLine();
            pepTmp.write(pep_2);
            pepTmp.newLine();
            pepTmp.close();

            File tmpCds = File.createTempFile("cds.", ".fa");
            BufferedWriter cdsTmp = new BufferedWriter(new FileWriter(tmpCds));
            cdsTmp.write(">" + gene_1);
            cdsTmp.newLine();
            cdsTmp.write(cds_1);
            cdsTmp.newLine();
            cdsTmp.write(">" + gene_2);
            cdsTmp.newLine();
            cdsTmp.write(cds_2);
            cdsTmp.newLine();
            cdsTmp.close();

            File tmpAln = File.createTempFile("seq.", ".Aln");
            // The peptide alignment must finish writing tmpAln before transformat reads it
            // together with tmpCds.
            muscle.runMUSCLE(tmpPep, tmpAln);
            File tmpCodonAln = File.createTempFile("codon.", ".Aln");
            pepAln2CodonAln.transformat(tmpCds, tmpAln, tmpCodonAln);
            FastaReader codonAlnFr = new FastaReader(tmpCodonAln);
            // The first two records of the codon alignment stand for the pair. The id columns of
            // the output row come from these records' formatted ids, not from gene_1 and gene_2.
            Fasta fa_1 = codonAlnFr.getNext();
            Fasta fa_2 = codonAlnFr.getNext();

            // One AXT-style block per pair: a header line joining both formatted ids, the two
            // gapped codon sequences, then a blank separator line.
            axtBw.write(fa_1.getFormatId() + fa_2.getFormatId());
            axtBw.newLine();
            axtBw.write(fa_1.getSeq().replaceAll("\\s+", ""));
            axtBw.newLine();
            axtBw.write(fa_2.getSeq().replaceAll("\\s+", ""));
            axtBw.newLine();
            axtBw.newLine();

            // Whitespace is removed from both aligned sequences so that codon positions line up
            // before getPairWiseDnDs compares them.
            dndsCalcResult dsdn = ddc.getPairWiseDnDs(fa_1.getSeq().replaceAll("\\s+", ""), fa_2.getSeq().replaceAll("\\s+", ""));
            kaksBw.write(fa_1.getFormatId() + "\t" + fa_2.getFormatId() + "\t" + dsdn.toString());
            kaksBw.newLine();

            tmpPep.delete();
            tmpCds.delete();
            tmpAln.delete();
        }

        axtBw.close();

        genePairBr.close();
        kaksBw.close();

    }

    /**
     * Same loop as process, but the peptides are aligned in memory with Aligner, so no temporary
     * files are made. One Aligner instance is reused by resetting both sequences on every pair,
     * and the row ids are the parsed gene_1 and gene_2.
     */
    public void process02(HashMap<String, String> id2CDS, HashMap<String, String> id2Pep, File inGenePairFile, File outKaksFile) throws IOException, InterruptedException {

        DnDsCalculate ddc = new DnDsCalculate();
        BioFileReader_charSet genePairBr = new BioFileReader_charSet(inGenePairFile);

        BufferedWriter kaksBw = new BufferedWriter(new FileWriter(outKaksFile));
        kaksBw.write("Seq_1\tSeq_2\tKa\tKs\tKa_Ks\tEffectiveLen\tAverageS-sites\tAverageN-sites\tcN\tcS\tpN\tpS\tNote");
        kaksBw.newLine();

        Aligner al = new Aligner();
        String inLine;
        while ((inLine = genePairBr.readLine()) != null) {
            String[] curCols = inLine.split("\t");
            if (curCols.length == 1) {
                curCols = inLine.split("\\s+");
                if (curCols.length != 2) {
                    throw new IOException("Please provide gene pairs info with a tab-delimited file of two columns, other than line:" + inLine);
                }
            }
            String gene_1 = curCols[0].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "");
            String gene_2 = curCols[1].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "");

            if (!id2Pep.containsKey(gene_1) || !id2Pep.containsKey(gene_2) || !id2CDS.containsKey(gene_1) || !id2CDS.containsKey(gene_2)) {
                System.err.println(gene_1 + " or " + gene_2 + " does Not Exist in Sequences file.\n");
                continue;
            }

            String pep_1 = id2Pep.get(gene_1);
            String pep_2 = id2Pep.get(gene_2);
            if (pep_1.endsWith("*")) {
                pep_1 = pep_1.substring(0, pep_1.length() - 1);
            }
            if (pep_2.endsWith("*")) {
                pep_2 = pep_2.substring(0, pep_2.length() - 1);
            }
            String cds_1 = id2CDS.get(gene_1);
            String cds_2 = id2CDS.get(gene_2);
            if ((cds_1.length() % 3) != 0 || (cds_2.length() % 3) != 0) {
                System.err.println("Exception:TBtools Big Warning:\n" + "CDS of " + gene_1 + " or " + gene_2 + " do not have length in fold of 3 bases.\n"
                        + "Skip Such Calculation...\n"
                        + "Mission Continue...");
                continue;
            }
            al.setSeq_1(pep_1);
            al.setSeq_2(pep_2);
            // Element 0 of needleWunsch's result is used as the aligned first peptide and element
            // 1 as the second. Each is projected onto its own CDS to give the two codon strings.
            String[] pepAln = al.needleWunsch();
            dndsCalcResult dsdn = ddc.getPairWiseDnDs(pepAln2CodonAln.transformat(cds_1, pepAln[0]), pepAln2CodonAln.transformat(cds_2, pepAln[1]));
            kaksBw.write(gene_1 + "\t" + gene_2 + "\t" + dsdn.toString());
            kaksBw.newLine();
        }

        genePairBr.close();
        kaksBw.close();

    }

    /**
     * Same loop again, aligning with NeedleManWunschAlign set to FASTA output with the fixed ids
     * Query and Subject; this is the worker that paraCalc's tasks call. The aligner is built once
     * and only its two sequences change per pair.
     */
    public void process2(HashMap<String, String> id2CDS, HashMap<String, String> id2Pep, File inGenePairFile, File outKaksFile) throws IOException, InterruptedException {

        DnDsCalculate ddc = new DnDsCalculate();
        BioFileReader_charSet genePairBr = new BioFileReader_charSet(inGenePairFile);

        BufferedWriter kaksBw = new BufferedWriter(new FileWriter(outKaksFile));
        kaksBw.write("Seq_1\tSeq_2\tKa\tKs\tKa_Ks\tEffectiveLen\tAverageS-sites\tAverageN-sites\tcN\tcS\tpN\tpS\tNote");
        kaksBw.newLine();

        NeedleManWunschAlign mnwa = new NeedleManWunschAlign();
        mnwa.setxId("Query");
        mnwa.setyId("Subject");
        mnwa.setOutFormat(NeedleManWunschAlign.ALNFORMAT.FASTA);
        String inLine;
        while ((inLine = genePairBr.readLine()) != null) {
            String[] curCols = inLine.split("\t");
            if (curCols.length == 1) {
                curCols = inLine.split("\\s+");
                if (curCols.length != 2) {
                    throw new IOException("Please provide gene pairs info with a tab-delimited file of two columns, other than line:" + inLine);
                }
            }
            String gene_1 = curCols[0].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "");
            String gene_2 = curCols[1].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "");

            if (!id2Pep.containsKey(gene_1) || !id2Pep.containsKey(gene_2) || !id2CDS.containsKey(gene_1) || !id2CDS.containsKey(gene_2)) {
                System.err.println(gene_1 + " or " + gene_2 + " does Not Exist in Sequences file.\n");
                continue;
            }

            String pep_1 = id2Pep.get(gene_1);
            String pep_2 = id2Pep.get(gene_2);
            if (pep_1.endsWith("*")) {
                pep_1 = pep_1.substring(0, pep_1.length() - 1);
            }
            if (pep_2.endsWith("*")) {
                pep_2 = pep_2.substring(0, pep_2.length() - 1);
            }
            String cds_1 = id2CDS.get(gene_1);
            String cds_2 = id2CDS.get(gene_2);
            if ((cds_1.length() % 3) != 0 || (cds_2.length() % 3) != 0) {
                System.err.println("Exception:TBtools Big Warning:\n" + "CDS of " + gene_1 + " or " + gene_2 + " do not have length in fold of 3 bases.\n"
                        + "Skip Such Calculation...\n"
                        + "Mission Continue...");
                continue;
            }
            mnwa.setxSeq(pep_1);
            mnwa.setySeq(pep_2);
            // The FASTA text is split into lines, and elements 1 and 3 are taken as the two
            // aligned sequences. This assumes the layout ">Query", sequence, ">Subject", sequence,
            // each on a single line.
            String[] pepAln = mnwa.align().toString().split("\n");
            dndsCalcResult dsdn = ddc.getPairWiseDnDs(pepAln2CodonAln.transformat(cds_1, pepAln[1]), pepAln2CodonAln.transformat(cds_2, pepAln[3]));
            kaksBw.write(gene_1 + "\t" + gene_2 + "\t" + dsdn.toString());
            kaksBw.newLine();
        }

        genePairBr.close();
        kaksBw.close();

    }

    /**
     * Keys are each record's formatted id, and values are the sequence with all whitespace
     * removed. With duplicate ids the later record replaces the earlier. An empty file gives an
     * empty map, so every pair is skipped.
     */
    private HashMap<String, String> file2seqMap(File inFaFile) throws IOException {
        FastaReader fr = new FastaReader(inFaFile);
        HashMap<String, String> id2Seq = new HashMap<>();
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            id2Seq.put(curFa.getFormatId(), curFa.getSeq().replaceAll("\\s+", ""));
        }
        return id2Seq;
    }

    /**
     * Parallel counterpart of the single-file process. It translates every CDS into a temporary
     * peptide FASTA, delegates, and deletes that file once the delegate returns.
     */
    public void paraCalc(File inCDSFile, File inGenePairFile, File outKaksFile, int numberOfThreads) throws IOException {
        System.err.println("Translate All CDS to Pep with Standard Codon Table.");
        File inPepFile = File.createTempFile("pep.", ".seq");
        Translater tl = new Translater();
        FastaReader fr = new FastaReader(inCDSFile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(inPepFile));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            bw.write(">" + curFa.getId() + "\n");
            bw.write(tl.translate(curFa.getSeq().replaceAll("\\s+", "")) + "\n");
        }
        bw.close();
        paraCalc(inCDSFile, inPepFile, inGenePairFile, outKaksFile, numberOfThreads);
        inPepFile.delete();
    }

    public void paraCalc(File inCDSFile, File inPepFile, File inGenePairFile, File outKaksFile, int numberOfThreads) throws IOException {
        // The maps are built once, before any task starts, and every task reads the same two
        // instances.
        HashMap<String, String> id2CDS = file2seqMap(inCDSFile);
        HashMap<String, String> id2Pep = file2seqMap(inPepFile);
        ParaRunner pr = new ParaRunner();
        pr.setInLineFile(inGenePairFile);
        pr.setOutFile(outKaksFile);
        pr.setNumberOfThreads(numberOfThreads);
        // Each task gets its own calculator and runs process2 on the inLineFile and outFile that
        // ParaRunner passes in. Exceptions are logged inside the task rather than thrown, so they
        // do not reach the caller of pr.process.
        pr.setParaTask(new ParaTask() {
            @Override
            public void run(File inLineFile, File outFile) {
                try {
                    PairWiseKaKsCalculator pwkc = new PairWiseKaKsCalculator();
                    pwkc.process2(id2CDS, id2Pep, inLineFile, outFile);
                } catch (IOException ex) {
                    Logger.getLogger(PairWiseKaKsCalculator.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(PairWiseKaKsCalculator.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        pr.process();
    }

    /**
     * --inCPU defaults to "0", which selects the sequential process; any positive value selects
     * paraCalc with that many threads. A non-numeric value makes Integer.parseInt throw. An empty
     * --inPep, the default, selects the overloads that translate the CDS first.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inCDS", "set input CDS file");
        ap.addArgs("--inGenePair", "set input gene pair info");
        ap.addArgs("--outKaks", "set output kaks file");
        ap.addArgs("--inCPU", "set number of threads to invoke for parallel calculation", "0");
        ap.addArgs("--inPep", "set Optional Pep file", "");
        ap.setValue("--inCDS", "F:\\Users\\someuser\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\KaksTesting\\cds.txt");
        ap.setValue("--inGenePair", "F:\\Users\\someuser\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\KaksTesting\\genePairs.txt");
        ap.setValue("--outKaks", "F:\\Users\\someuser\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\KaksTesting\\Check.xls.txt");

        if (ap.parseArgs(args)) {
            File inCDS = new File(ap.getValue("--inCDS"));
            File inGenePair = new File(ap.getValue("--inGenePair"));
            File outKaks = new File(ap.getValue("--outKaks"));
            File inPep = null;
            if (!ap.getValue("--inPep").isEmpty()) {
                inPep = new File(ap.getValue("--inPep"));
            }
            int cpu = Integer.parseInt(ap.getValue("--inCPU"));

            PairWiseKaKsCalculator pwkc = new PairWiseKaKsCalculator();
            // Four-way dispatch on whether a peptide file was given and whether the thread count
            // is positive.
            if (inPep == null) {
                if (cpu > 0) {
                    pwkc.paraCalc(inCDS, inGenePair, outKaks, cpu);
                } else {
                    pwkc.process(inCDS, inGenePair, outKaks);
                }
            } else {
                if (cpu > 0) {
                    pwkc.paraCalc(inCDS, inPep, inGenePair, outKaks, cpu);
                } else {
                    pwkc.process(inCDS, inPep, inGenePair, outKaks);
                }
            }

        } else {
            // On a parse failure only the error and help text are printed, and no computation
            // runs.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
