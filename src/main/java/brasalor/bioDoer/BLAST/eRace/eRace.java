package brasalor.bioDoer.BLAST.eRace;

import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;
import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioIO.FastX.CheckFxType;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.FastX.FastqReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * eRACE, an in-silico RACE (rapid amplification of cDNA ends): each seed sequence is extended at
 * both ends from reads. In each round the seed is searched with blastn against a database of the
 * reads; a read whose alignment reaches an end of the seed, over at least minOverlap bases at no
 * less than minIdentity percent, and runs on beyond that end offers the part beyond it, and the
 * longest such part is added at each end. Rounds stop when no read extends the seed, or after
 * maxRound rounds. The extended seeds are written as FASTA under their own names.
 */
public class eRace {

    private static final String READS_DB = "reads.fa";

    private File seedFasta;
    /**
     * FASTQ or FASTA.
     */
    private File readsFile;
    private File outFasta;
    private int minOverlap = 30;
    private double minIdentity = 95;
    private String evalue = "1e-5";
    private int maxRound = 10;
    private int threadNum = 2;

    public void setSeedFasta(File seedFasta) {
        this.seedFasta = seedFasta;
    }

    public void setReadsFile(File readsFile) {
        this.readsFile = readsFile;
    }

    public void setOutFasta(File outFasta) {
        this.outFasta = outFasta;
    }

    public void setMinOverlap(int minOverlap) {
        this.minOverlap = minOverlap;
    }

    public void setMinIdentity(double minIdentity) {
        this.minIdentity = minIdentity;
    }

    public void setEvalue(String evalue) {
        this.evalue = evalue;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public void process() throws IOException, InterruptedException {
        // The reads database, the per-round query and the hits table all live here, and the
        // finally block removes them.
        File workDir = Files.createTempDirectory("eRace").toFile();
        try {
            // The reads are named by their index in the database, and kept for their overhangs.
            ArrayList<String> reads = new ArrayList<String>();
            File readsFasta = new File(workDir, READS_DB);
            BufferedWriter bw = new BufferedWriter(new FileWriter(readsFasta));
            if (CheckFxType.check(readsFile.getAbsolutePath()) == CheckFxType.FxType.Fastq) {
                FastqReader fqr = new FastqReader(readsFile);
                while (fqr.hasNext()) {
                    addRead(reads, fqr.getNext().getSeq(), bw);
                }
            } else {
                FastaReader fr = new FastaReader(readsFile);
                while (fr.hasNext()) {
                    addRead(reads, fr.getNext().getSeq(), bw);
                }
            }
            bw.close();
            MakeBlastDBonTheFly mbdf = new MakeBlastDBonTheFly();
            mbdf.setInFile(readsFasta);
            mbdf.setOutFile(readsFasta);
            mbdf.process();

            BufferedWriter out = new BufferedWriter(new FileWriter(outFasta));
            FastaReader seeds = new FastaReader(seedFasta);
            while (seeds.hasNext()) {
                Fasta seed = seeds.getNext();
                // Whitespace is stripped and the case raised, as for the reads, so the overhangs
                // joined to it match its form.
                String contig = seed.getSeq().replaceAll("\\s+", "").toUpperCase();
                for (int round = 0; round < maxRound; round++) {
                    String extended = extendOnce(contig, reads, workDir);
                    // A round that adds nothing ends the loop early. With maxRound 0, the seed is
                    // written only cleaned.
                    if (extended.equals(contig)) {
                        break;
                    }
                    contig = extended;
                }
                // The extended contig is written on one line under the seed's own id.
                out.write(">" + seed.getId() + "\n" + contig + "\n");
            }
            out.close();
        } finally {
            // Only files directly in workDir are deleted, and then the folder itself.
            for (File f : workDir.listFiles()) {
                f.delete();
            }
            workDir.delete();
        }
    }

    private static void addRead(ArrayList<String> reads, String seq, BufferedWriter bw) throws IOException {
        seq = seq.replaceAll("\\s+", "").toUpperCase();
        // A read's id is "r" plus its index in reads, which the hits parsing turns back into the
        // index: "r12" gives reads.get(12).
        bw.write(">r" + reads.size() + "\n" + seq + "\n");
        reads.add(seq);
    }

    /**
     * The contig with the longest overhang of the reads found at each of its ends added.
     */
    private String extendOnce(String contig, ArrayList<String> reads, File workDir) throws IOException, InterruptedException {
        File query = new File(workDir, "contig.fa");
        File hits = new File(workDir, "hits.tab");
        // contig.fa and hits.tab are overwritten each round.
        Files.write(query.toPath(), (">contig\n" + contig + "\n").getBytes("UTF-8"));
        ArrayList<String> commands = new ArrayList<String>(Arrays.asList("blastn", "-query", query.getAbsolutePath(),
                "-db", READS_DB, "-out", hits.getAbsolutePath(), "-outfmt", "6 sseqid pident length qstart qend sstart send",
                "-evalue", evalue, "-num_threads", Integer.toString(threadNum), "-max_target_seqs", Integer.toString(Math.max(1, reads.size()))));
        CompareTwoSeqSet.runBlastCommand(commands, workDir);
        String left = "";
        String right = "";
        BufferedReader br = new BufferedReader(new FileReader(hits));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            // Column 1 is pident and column 2 the alignment length, checked against minIdentity
            // and minOverlap.
            if (Double.parseDouble(cols[1]) < minIdentity || Integer.parseInt(cols[2]) < minOverlap) {
                continue;
            }
            String read = reads.get(Integer.parseInt(cols[0].substring(1)));
            int queryStart = Integer.parseInt(cols[3]);
            int queryEnd = Integer.parseInt(cols[4]);
            int readStart = Integer.parseInt(cols[5]);
            int readEnd = Integer.parseInt(cols[6]);
            // A read on the minus strand is turned to the contig's strand, and its positions with it.
            if (readStart > readEnd) {
                read = CommonNuc.RC(read, false);
                readStart = read.length() - readStart + 1;
                readEnd = read.length() - readEnd + 1;
            }
            // The alignment starts at the contig's first base, so the read bases before readStart
            // lie past the left end: readStart 21 offers 20 bases. Only the longest offer is kept.
            if (queryStart == 1 && readStart - 1 > left.length()) {
                left = read.substring(0, readStart - 1);
            }
            // The alignment ends at the contig's last base. A read of length 100 with readEnd 60
            // offers the 40 bases from index 60 on. Only the longest offer is kept.
            if (queryEnd == contig.length() && read.length() - readEnd > right.length()) {
                right = read.substring(readEnd);
            }
        }
        br.close();
        return left + contig + right;
    }
}
