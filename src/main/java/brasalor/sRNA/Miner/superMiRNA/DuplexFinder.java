/*
 * Loads alignments from a tab-separated file, keeping those with hitPos at most maxHitPos, and
 * makes sure a reformatted genome FASTA and its index exist beside the input genome. Each kept
 * alignment with abundance at least minMatureAbundance is paired with every other kept alignment.
 * Both reads get a flanking window cut from the genome, and the two windows are joined with an N
 * linker and checked with miRNAStructureChecker.FFW2. Pairs that pass are printed to standard
 * error. The work grows with the square of the number of kept alignments, and each pair costs one
 * genome extraction for the subject.
 */
package brasalor.sRNA.Miner.superMiRNA;

import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.SeqTools.CommonNuc;
import brasalor.sRNA.Miner.sRnaAlignent;
import brasalor.sRNA.Tools.Struc.DuplexChecker;
import brasalor.sRNA.Tools.Struc.miRNAStructureCheckeResult;
import brasalor.sRNA.Tools.Struc.miRNAStructureChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;

public class DuplexFinder {

    public File getInAlnFile() {
        return inAlnFile;
    }

    public void setInAlnFile(File inAlnFile) {
        this.inAlnFile = inAlnFile;
    }

    public File getInGenomeFa() {
        return inGenomeFa;
    }

    public void setInGenomeFa(File inGenomeFa) {
        this.inGenomeFa = inGenomeFa;
    }

    public int getMinMatureAbundance() {
        return minMatureAbundance;
    }

    public void setMinMatureAbundance(int minMatureAbundance) {
        this.minMatureAbundance = minMatureAbundance;
    }

    public int getMaxHitPos() {
        return maxHitPos;
    }

    public void setMaxHitPos(int maxHitPos) {
        this.maxHitPos = maxHitPos;
    }
    private File inAlnFile;
    private File inGenomeFa;
    /**
     * The field default is 10, but main overrides it with its own default of 100.
     */
    private int minMatureAbundance = 10;
    private int maxHitPos = 2;
    private File superMIRregion;
    private DuplexChecker duplexChecker = new DuplexChecker();
    private miRNAStructureChecker miRNAStructureChecker=new miRNAStructureChecker();

    public DuplexFinder() throws IOException, InterruptedException {
    }

    /**
     * inAlnFile and inGenomeFa must be set first. Each line needs seven columns: id, chromosome,
     * start, sequence, abundance, strand and hitPos.
     */
    public void process() throws FileNotFoundException, IOException, InterruptedException, Exception {
        BufferedReader br = new BufferedReader(new FileReader(inAlnFile));
        ArrayList<sRnaAlignent> saArr = new ArrayList<sRnaAlignent>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            sRnaAlignent sa = new sRnaAlignent();
            sa.id = cols[0];
            sa.chr = cols[1];
            sa.startPos = Long.parseLong(cols[2]);
            sa.seq = cols[3];
            sa.abundance = Long.parseLong(cols[4]);
            sa.strand = cols[5];
            sa.hitPos = Integer.parseInt(cols[6]);
            // Filtered rows are dropped at load time, so they take part neither as query nor as
            // subject.
            if (sa.hitPos > maxHitPos) {
                continue;
            }
            saArr.add(sa);
        }
        br.close();
        // The cached genome and index paths come from the input's absolute path plus
        // ".TBtools.fa". When both exist they are reused even if the input genome has changed;
        // delete them to rebuild.
        File inGenomeFile = new File(inGenomeFa.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa");
        File inGenomeFileIndex = new File(inGenomeFa.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa.fai");
        if (inGenomeFile.exists() && inGenomeFileIndex.exists()) {
            System.err.println("...FA index exists, skip...");
        } else {
            System.err.println("...Format Fasta File and Build FA index...");
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inGenomeFa, 60, inGenomeFile);
        }
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        // The coordinate base is set before initialize, and the window arithmetic below passes
        // alignment start positions unchanged.
        seaf.setZeroStart(true);
        seaf.initialize(inGenomeFile, inGenomeFileIndex);
        for (sRnaAlignent fromSa : saArr) {
            // The abundance threshold limits queries only. Any kept alignment can be a subject,
            // whatever its abundance.
            if (fromSa.abundance < minMatureAbundance) {
                continue;
            }
            String querySeq;
            String queryArmSeq;
            long preStartPos;
            if (fromSa.strand.equals("+")) {
                querySeq = fromSa.seq;
                // The window spans startPos-50 to startPos+length+50. For a 21 nt read at 1000
                // that is 950 to 1071. Whitespace is stripped from the extracted sequence.
                queryArmSeq=seaf.getOneFastaSubSeq(fromSa.chr, fromSa.startPos-50, fromSa.startPos+fromSa.seq.length()+50).getSeq().replaceAll("\\s+", "");
                // preStartPos is the query window's start on both strands and is passed to FFW2
                // together with the query's strand.
                preStartPos=fromSa.startPos-50;
            } else {
                querySeq = CommonNuc.RC(fromSa.seq, true);
                // On the minus strand the same window is taken and then
                // reverse-complemented, so the arm and querySeq share one orientation.
                queryArmSeq=CommonNuc.RC(seaf.getOneFastaSubSeq(fromSa.chr, fromSa.startPos-50, fromSa.startPos+fromSa.seq.length()+50).getSeq(), true).replaceAll("\\s+", "");
                preStartPos=fromSa.startPos-50;
            }
            for (sRnaAlignent toSa : saArr) {
                // The identity test only skips a record paired with itself. Each pair of
                // qualifying reads is tried in both orders, A then B and B then A.
                if(fromSa==toSa){
                    continue;
                }
                String toSeq;
                String subjectArmSeq;
                if (toSa.strand.equals("+")) {
                    toSeq = toSa.seq;
                    subjectArmSeq=seaf.getOneFastaSubSeq(toSa.chr, toSa.startPos-50, toSa.startPos+toSa.seq.length()+50).getSeq().replaceAll("\\s+", "");
                } else {
                    toSeq = CommonNuc.RC(toSa.seq, true);
                    subjectArmSeq=CommonNuc.RC(seaf.getOneFastaSubSeq(toSa.chr, toSa.startPos-50, toSa.startPos+toSa.seq.length()+50).getSeq(), true).replaceAll("\\s+", "");
                }
                // join both arms with an N linker to form a pseudo-precursor for folding
                String curPrecursorSeq=queryArmSeq+"NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"+subjectArmSeq;
                // FFW2 gets the joined arms, both read sequences in window orientation, the query
                // window start and the query strand. Only a SUCCESS status is printed.
                miRNAStructureCheckeResult mscNovo=miRNAStructureChecker.FFW2(curPrecursorSeq, querySeq, toSeq,preStartPos, fromSa.strand);
                if(mscNovo.getStatus()==miRNAStructureCheckeResult.Status.SUCCESS){
                    // Results share standard error with the status messages above. The columns are
                    // both windows' chromosome, start and end, the reads as stored, both arms,
                    // then fold, mature, star and mature pair count.
                    System.err.println(fromSa.chr
                            +"\t"+(fromSa.startPos-50)
                            +"\t"+(fromSa.startPos+fromSa.seq.length()+50)
                            +"\t"+toSa.chr
                            +"\t"+(toSa.startPos-50)
                            +"\t"+(toSa.startPos+toSa.seq.length()+50)
                            +"\t"+fromSa.seq
                            +"\t"+toSa.seq
                            +"\t"+queryArmSeq
                            +"\t"+subjectArmSeq
                            +"\t"+mscNovo.getFinalFoldSeq()
                            +"\t"+mscNovo.getFinalMatureSeq()
                            +"\t"+mscNovo.getFinalStarSeq()
                            +"\t"+mscNovo.getMaturePairCounts());
                }
            }
        }
    }

    /**
     * setValue presets --inRegionInfo and --inGenomeFa before parsing. --minMatureAbundance
     * defaults to 100 and --maxHitPos to 2, both parsed as int.
     */
    public static void main(String[] args) throws IOException, InterruptedException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inRegionInfo", "set input region for duplexfold");
        ap.addArgs("--inGenomeFa", "set input genome sequnce file for seq extract");
        ap.addArgs("--minMatureAbundance", "set minimum Mature Abundance", "100");
        ap.addArgs("--maxHitPos", "set maximum Hit Pos", "2");
        ap.setValue("--inRegionInfo", "H:\\IGVData\\Litchi\\Carpopodium.fq.mc.bowtie.aln.sorted.region");
        ap.setValue("--inGenomeFa", "H:\\IGVData\\Litchi\\全长转录组\\litchi_BMerged2A.genome.fna");
        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inRegionInfo"));
            File inGenome = new File(ap.getValue("--inGenomeFa"));
            int minMatureAbundance = Integer.parseInt(ap.getValue("--minMatureAbundance"));
            int maxHitPos = Integer.parseInt(ap.getValue("--maxHitPos"));
            DuplexFinder df = new DuplexFinder();
            df.setInAlnFile(inFile);
            df.setInGenomeFa(inGenome);
            df.setMinMatureAbundance(minMatureAbundance);
            df.setMaxHitPos(maxHitPos);
            df.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
