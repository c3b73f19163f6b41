/*
 * Runs miRNA prediction from the command line. main reads the options, makes sure a formatted
 * genome FASTA and its index exist beside the input genome, and fills a miRNAminerCLI. predict
 * then builds a structure checker, opens .aln, .tab and .gff3 writers under the output prefix, and
 * hands a configured miRNAminer, wrapped in a mineChain, to the inherited processChain. Settings
 * must be applied before predict, because predict copies them into the miner only once, at its
 * start.
 */
package brasalor.sRNA.Miner.miRNA;

import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;
import brasalor.sRNA.Tools.Struc.miRNAStructureChecker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;

public class miRNAminerCLI extends XXXminerCLI {

	public int getMaxHitPos() {
		return maxHitPos;
	}

	public void setMaxHitPos(int maxHitPos) {
		this.maxHitPos = maxHitPos;
	}

	public File getInFormatedGenomeFa() {
		return inFormatedGenomeFa;
	}

	public void setInFormatedGenomeFa(File inFormatedGenomeFa) {
		this.inFormatedGenomeFa = inFormatedGenomeFa;
	}

	public File getInFormatedGenomeFai() {
		return inFormatedGenomeFai;
	}

	public void setInFormatedGenomeFai(File inFormatedGenomeFai) {
		this.inFormatedGenomeFai = inFormatedGenomeFai;
	}

	public String getOutPrefix() {
		return outPrefix;
	}

	public void setOutPrefix(String outPrefix) {
		this.outPrefix = outPrefix;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	private boolean filteredAndSorted = false;

	private ArrayList<File> tmpFileArr = new ArrayList<File>();

	private int maxHitPos = 20;
	private int maxLoopLen = 300;

	private int minMatureAbundance = 10;
	private char IdSeperator = '-';

	private File inFormatedGenomeFa;
	private File inFormatedGenomeFai;

	private boolean debug;

	private String outPrefix;

	/**
	 * These defaults matter only when the class is configured without main, because main always
	 * overwrites them with parsed values whose own defaults are 20 and 22.
	 */
	private int minMiRLen=19;
	private int maxMiRLen=24;

	public int getMaxLoopLen() {
		return maxLoopLen;
	}

	public void setMaxLoopLen(int maxLoopLen) {
		this.maxLoopLen = maxLoopLen;
	}

	public int getMinMiRLen() {
		return minMiRLen;
	}

	public void setMinMiRLen(int minMiRLen) {
		this.minMiRLen = minMiRLen;
	}

	public int getMaxMiRLen() {
		return maxMiRLen;
	}

	public void setMaxMiRLen(int maxMiRLen) {
		this.maxMiRLen = maxMiRLen;
	}

	@Override
	public void predict() throws Exception {

		miRNAStructureChecker msc = new miRNAStructureChecker();

		// The structure-checker limits are fixed here rather than read from the command line, so
		// every run uses the same energy, bulge, size-difference, asymmetry, pairing and mismatch
		// thresholds.
		msc.setMaxEnergy(-18);
		msc.setMaxMatureBulgeSize(4);
		msc.setMaxSizeDiff(4);
		msc.setMaxAsy(5);
		msc.setMinPair(14);
		msc.setMaxMisMatch(5);

		// The three outputs share outPrefix and differ only in extension; FileWriter opens without
		// append, so existing files of the same name are overwritten.
		BufferedWriter alnbw = new BufferedWriter(new FileWriter(outPrefix + ".aln"));
		BufferedWriter tabbw = new BufferedWriter(new FileWriter(outPrefix + ".tab"));
		BufferedWriter gffbw = new BufferedWriter(new FileWriter(outPrefix + ".gff3"));

		miRNAminer curmiMiner = new miRNAminer(inFormatedGenomeFa, inFormatedGenomeFai, msc);
		curmiMiner.setAlnBw(alnbw);
		curmiMiner.setTabBw(tabbw);
		curmiMiner.setGffBw(gffbw);
		curmiMiner.setMinMatureLen(minMiRLen);
		curmiMiner.setMaxMatureLen(maxMiRLen);
		curmiMiner.setMaxLoopLen(maxLoopLen);
		if (debug) {
			curmiMiner.setDebug(true);
		}

		// The column order matches the fields of miRNAStatResult, preceded by an ID column.
		String header = "miRNA_ID\tChrID\tStrand\tPrecursor_Start\tPrecursor_End\tPredict_Method\tMature_Seq\tStar_Seq\tHump_Domainace\tMature_Abundance\tLoop_Abundance\tStar_Abundance\tOther_Abundance\tStrand_Bias"
				+ "\tPrecursor_Seq\tFold_Structure\tMFE\tMature_ARM";
		// The header is written before the chain runs, so it comes before anything the miner
		// writes through the same writer.
		tabbw.write(header + "\n");

		mineChain curMineChain = new mineChain(curmiMiner);
		// processChain comes from the parent class and drives the miner over the input given to
		// setInFile; the writers are closed only after it returns because the miner writes through
		// them.
		processChain(curMineChain);

		alnbw.close();
		tabbw.close();
		gffbw.close();

	}

	public static void main(String[] args) throws IOException, Exception {

		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inAln", "Set Positon-sorted Aln file");
		ap.addArgs("--outputPrefix", "Set final output table");
		ap.addArgs("--inGenome", "Set input Genome file in fasta format");

		ap.addArgs("--debug", "Whether to open debug mode [true|false]", "false");

		ap.addArgs("--maxLoopLen", "Set max loop Len", "300");
		ap.addArgs("--maxHitPos", "Set max hit pos", "20");

		ap.addArgs("--maxMiRLen", "Set maximum length of miRNA mature sequence", "22");
		ap.addArgs("--minMiRLen", "Set minimum length of miRNA mature sequence", "20");

		ap.addArgs("--limitedRegion", "Set limited region if needed", "All");

		if (ap.parseArgs(args)) {

			String inAln = ap.getValue("--inAln");
			String outPrefix = ap.getValue("--outputPrefix");
			String genomeFilePath = ap.getValue("--inGenome");
			// Integer.parseInt throws NumberFormatException on a non-numeric value, which ends the
			// run before the genome is formatted.
			int maxLoopLen = Integer.parseInt(ap.getValue("--maxLoopLen"));
			int maxHitPos = Integer.parseInt(ap.getValue("--maxHitPos"));
			int minMiRLen = Integer.parseInt(ap.getValue("--minMiRLen"));
			int maxMiRLen = Integer.parseInt(ap.getValue("--maxMiRLen"));

			//Format genome file
			File inGenome = new File(genomeFilePath);
			// The formatted copy and its index are named from the absolute genome path plus a
			// fixed suffix, so they sit next to the input and are reused by later runs.
			File inGenomeFile = new File(inGenome.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa");
			File inGenomeFileIndex = new File(inGenome.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa.fai");
			// Formatting is skipped only when both files exist; if only one is present, formatting
			// runs again. Existing files are not compared with the current genome.
			if (inGenomeFile.exists() && inGenomeFileIndex.exists()) {
				System.err.println("...FA index exists, skip...");
			} else {
				System.err.println("...Format Fasta File and Build FA index...");
				MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inGenome, 60, inGenomeFile);
			}

			miRNAminerCLI src = new miRNAminerCLI();
			src.setInFile(new File(inAln));
			src.setInFormatedGenomeFa(inGenomeFile);
			src.setInFormatedGenomeFai(inGenomeFileIndex);
			src.setMaxMiRLen(maxMiRLen);
			src.setMinMiRLen(minMiRLen);
			src.setOutPrefix(outPrefix);
			src.setMaxHitPos(maxHitPos);
			src.setMaxLoopLen(maxLoopLen);

			// Only the exact string true turns debug on; any other value, such as True, leaves it
			// off.
			if (ap.getValue("--debug").equals("true")) {
				src.setDebug(true);
			}

			// All means no restriction; any other value is passed to the parent class as the
			// region limit.
			if (!ap.getValue("--limitedRegion").equals("All")) {
				src.setLimitedChrRegion(ap.getValue("--limitedRegion"));
			}

			src.predict();

		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}
}
