/*
 * Turns each phased locus in a tab-separated prediction table into FASTA records cut from an
 * indexed genome. For each row it writes one record for the whole locus, extended outward to whole
 * phase units, tagged _pre. It then writes, for every in-phase position in the locus, plus-strand
 * and minus-strand windows of phasLen bases. These are repeated at offsets from -unpreciseBase to
 * +unpreciseBase. The genome index is built once at the start of proecess, and every row is read
 * through it.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * input phas locus result, output the repeated phasiRNA sequences. use Contig
 * position
 * 
 */
public class PhasiRNASequenceGenerater {
	private File inPhasLocusFile;
	private File inGenomeFile;
	private File outPhasiRnaFile;

	private int phasLen;

	public File getInPhasLocusFile() {
		return inPhasLocusFile;
	}

	public void setInPhasLocusFile(File inPhasLocusFile) {
		this.inPhasLocusFile = inPhasLocusFile;
	}

	public File getInGenomeFile() {
		return inGenomeFile;
	}

	public void setInGenomeFile(File inGenomeFile) {
		this.inGenomeFile = inGenomeFile;
	}

	public File getOutPhasiRnaFile() {
		return outPhasiRnaFile;
	}

	public void setOutPhasiRnaFile(File outPhasiRnaFile) {
		this.outPhasiRnaFile = outPhasiRnaFile;
	}

	public int getPhasLen() {
		return phasLen;
	}

	public void setPhasLen(int phasLen) {
		this.phasLen = phasLen;
	}

	public int getUnpreciseBase() {
		return unpreciseBase;
	}

	public void setUnpreciseBase(int unpreciseBase) {
		this.unpreciseBase = unpreciseBase;
	}

	/**
	 * With 0, each in-phase position yields one plus-strand and one minus-strand record; with n,
	 * each yields 2n+1 of each.
	 */
	private int unpreciseBase = 0; // if set estimated phase position unprecise

	public void proecess() throws IOException, Exception {

		// read inGenomeFile
		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		seaf.quickInitFile(inGenomeFile);

		// init bw
		BufferedWriter bw = new BufferedWriter(new FileWriter(outPhasiRnaFile));

		// init row read of inphasLocus
		BioFileReader_charSet bir = new BioFileReader_charSet(inPhasLocusFile);

		String inLine;
		while ((inLine = bir.readLine()) != null) {
			// PHASMerger's header line
			if (inLine.startsWith("PHASID")) {
				// Any line starting with PHASID is treated as a header and produces no output.
				continue;
			}
			String cols[] = inLine.split("\t");
			int maxPhas = Integer.parseInt(cols[8]);
			// Positions are compared by curPos % phasLen, which only ranges over 0..phasLen-1. A
			// phase reported as phasLen is therefore mapped to 0 so that it can match.
			if (maxPhas == phasLen) {
				maxPhas = 0;
			}

			String curChr = cols[1];
			int curStart = Integer.parseInt(cols[2]);
			int curEnd = Integer.parseInt(cols[3]);

			// For phasLen 21, start 1000, end 1100 and phase 13, phasStart is 47*21+13 = 1000 and
			// phasEnd is 53*21+13 = 1126. The _pre record is therefore taken from 1000 to 1125.
			long phasStart = (curStart) / phasLen * phasLen + maxPhas;
			long phasEnd = (curEnd / (phasLen) + 1) * phasLen + maxPhas;

			Fasta preFa = seaf.getOneFastaSubSeq(curChr, phasStart, phasEnd - 1);
			bw.write(">" + preFa.getId().replaceAll("\\s+", "_") + "_pre");
			bw.newLine();
			bw.write(preFa.getFormatSeq());
			bw.newLine();

			// The end is the 5' end of the last phased read, so it is included.
			for (int curPos = curStart; curPos <= curEnd; curPos++) {
				// Only positions in the same register as the reported phase emit records; with
				// phasLen 21 and phase 13 these are 1000, 1021, 1042 and so on.
				if (curPos % phasLen == maxPhas) {
					for (int curUnPrecise = -unpreciseBase; curUnPrecise <= unpreciseBase; curUnPrecise++) {
						// The plus window for position 1000 with offset 0 spans 1000 to 1020,
						// phasLen bases.
						Fasta curFa = seaf.getOneFastaSubSeq(curChr, curPos + curUnPrecise, curPos + phasLen - 1
								+ curUnPrecise);
						bw.write(">" + curFa.getId().replaceAll("\\s+", "_") + "_plus_" + curUnPrecise);
						bw.newLine();
						bw.write(curFa.getFormatSeq());
						bw.newLine();
					}

					for (int curUnPrecise = -unpreciseBase; curUnPrecise <= unpreciseBase; curUnPrecise++) {
						// The coordinates are passed high first, then low. For position 1000 and
						// offset 0 these are 1018 and 998, the plus window moved two bases left.
						Fasta curFa = seaf.getOneFastaSubSeq(curChr, curPos + phasLen - 1 - 2 + curUnPrecise, curPos
								- 2 + curUnPrecise);
						bw.write(">" + curFa.getId().replaceAll("\\s+", "_") + "_minus_" + curUnPrecise);
						bw.newLine();
						bw.write(curFa.getFormatSeq());
						bw.newLine();
					}
				}
			}
		}

		// close bw
		bw.close();
		bir.close();
	}

	public static void main(String[] args) throws Exception {
		ArgsParser ap = new ArgsParser();

		ap.addArgs("--inGenome", "Set input Genome Sequence file");
		ap.addArgs("--inPhasResult",
				"Set input phas prediction result, in which column 0 is PhasID, column 1 is ChrID, column 2 is StartPos, column 3 is EndPos, column 8 is MaxPhas");
		ap.addArgs("--outFile", "Set output file to store phasiRNAs sequencing");
		ap.addArgs("--phasLen", "Set length of phasiRNAs");
		// unpreciseBases defaults to 0, while --phasLen has no default and must be given.
		ap.addArgs("--unpreciseBases", "Set unprecise base to allow", "0");

		if (ap.parseArgs(args)) {
			File inGenome = new File(ap.getValue("--inGenome"));
			File inPhasResult = new File(ap.getValue("--inPhasResult"));
			File outPhasiRNAs = new File(ap.getValue("--outFile"));

			int phasLen = Integer.parseInt(ap.getValue("--phasLen"));
			int unpreciseBases = Integer.parseInt(ap.getValue("--unpreciseBases"));

			PhasiRNASequenceGenerater prsg = new PhasiRNASequenceGenerater();
			prsg.setInGenomeFile(inGenome);
			prsg.setInPhasLocusFile(inPhasResult);
			prsg.setPhasLen(phasLen);
			prsg.setOutPhasiRnaFile(outPhasiRNAs);
			prsg.setUnpreciseBase(unpreciseBases);
			prsg.proecess();
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
