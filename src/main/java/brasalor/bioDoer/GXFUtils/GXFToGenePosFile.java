/*
 * Writes a gene position table and a chromosome length table from a GFF3/GTF file, reading the
 * input twice. The first pass collects every attribute key found on mRNA or transcript records, so
 * that every later row lists the same keys in the same order. The second pass tracks the largest
 * coordinate on each chromosome, merges the spans of target-feature records (CDS by default) by
 * their Parent, and writes one row per mRNA or transcript. Parents of target features that never
 * appeared as such an ID are appended at the end from their merged spans. GTF records go through
 * GXFconverter.gtf2gff before their attributes are read.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.Region.GenomeRegion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class GXFToGenePosFile {

	public static void parse(File inGXFfile, File chrLenFile, File outGenePosFile) throws IOException {
		// The default pattern "cds" is matched against the feature column ignoring case, so it
		// matches "CDS".
		parse(inGXFfile, chrLenFile, outGenePosFile, "cds");
	}

	public static void parse(File inGXFfile, File chrLenFile, File outGenePosFile, String featurePattern)
			throws IOException {
		System.err.println("Use Feature:" + featurePattern);
		BufferedWriter chrLenBw = new BufferedWriter(new FileWriter(chrLenFile));
		BufferedWriter genePosBw = new BufferedWriter(new FileWriter(outGenePosFile));

		LinkedHashMap<String, Long> chrLen = new LinkedHashMap<>();
		LinkedHashSet<String> attrList = new LinkedHashSet<>();

		GXFReader gxfReader = new GXFReader(inGXFfile);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
		boolean isGtf = false;
		GXFconverter gxfConvert = null;
		// matches() requires the whole feature to be "mRNA" or "transcript" in any case, so a
		// feature such as "mRNA_region" is not counted.
		Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
		if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
			isGtf = true;
			gxfConvert = new GXFconverter();
		}

		while (gxfReader.hasNext()) {
			GXF curGxf = gxfReader.getNext();
			if (!mRNAFlag.matcher(curGxf.getFeature()).matches()) {
				continue;
			}
			if (isGtf) {
				gxfConvert.gtf2gff(curGxf);
			}
			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			// Keys from all matching records are merged in first-seen order, which becomes the
			// column order of the rows.
			for (String curKey : curAttr.keySet()) {
				attrList.add(curKey);
			}
		}
		gxfReader.close();

		GXFReader secondReader = new GXFReader(inGXFfile);

		GussorOfGtfAndGff.FileType secondFileType = secondReader.getGffOrGtf();
		boolean isSecondGtf = false;
		GXFconverter secondConverter = null;
		Pattern secondMRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
		Pattern cdsFlag = Pattern.compile(featurePattern, Pattern.CASE_INSENSITIVE);
		if (secondFileType == GussorOfGtfAndGff.FileType.GTF) {
			isSecondGtf = true;
			secondConverter = new GXFconverter();
		}
		LinkedHashMap<String, GenomeRegion> cdsParent2Region = new LinkedHashMap<>();
		HashSet<String> processGeneIDs = new HashSet<>();
		while (secondReader.hasNext()) {
			GXF curGxf = secondReader.getNext();

			String curChr = curGxf.getChrId();
			long startPos = Long.parseLong(curGxf.getStart());
			long endPos = Long.parseLong(curGxf.getEnd());

			// A chromosome's length is the largest start or end seen on any of its records; e.g.
			// records on chr1 ending at 500 and then at 900 leave 900.
			if (chrLen.containsKey(curChr)) {
				long curLen = chrLen.get(curChr);
				if (curLen < startPos) {
					chrLen.put(curChr, startPos);
				}
				if (curLen < endPos) {
					chrLen.put(curChr, endPos);
				}
			} else {
				// The first record of a chromosome sets its length to the larger of its two
				// coordinates.
				if (startPos < endPos) {
					chrLen.put(curChr, endPos);
				} else {
					chrLen.put(curChr, startPos);
				}
			}

			// A feature that matches the target pattern takes this branch even if it is also an
			// mRNA or transcript, and is then not written as a row.
			if (cdsFlag.matcher(curGxf.getFeature()).matches()) {
				if (isSecondGtf) {
					secondConverter.gtf2gff(curGxf);
				}
				// Process cds.
				if (!curGxf.getAttributes().containsKey("Parent")) {
					// A matching feature with no Parent is printed and skipped.
					System.err.println(curGxf.getOriginalRegord());
					continue;
				}
				// Only the first Parent value is used as the grouping key.
				String transID = curGxf.getAttributes().get("Parent").iterator().next();
				// The span widens to cover every piece; e.g. CDS rows for t1 at 100-200 and
				// 300-450 give t1 100-450.
				if (cdsParent2Region.containsKey(transID)) {
					GenomeRegion gr = cdsParent2Region.get(transID);
					if (gr.getStartPos() > startPos) {
						gr.setStartPos(startPos);
					}
					if (gr.getEndPos() < endPos) {
						gr.setEndPos(endPos);
					}
				} else {
					GenomeRegion gr = new GenomeRegion(curChr, transID, startPos, endPos, true);
					cdsParent2Region.put(transID, gr);
				}
			} else {
				if (secondMRNAFlag.matcher(curGxf.getFeature()).matches()) {
					if (isSecondGtf) {
						secondConverter.gtf2gff(curGxf);
					}
					// This first ID value is the key that is later compared with the CDS parents.
					String geneID = curGxf.getAttributes().get("ID").iterator().next();
					processGeneIDs.add(geneID);
					StringBuilder printSB = new StringBuilder();
					printSB.append(curChr).append("\t").append(geneID).append("\t").append(startPos).append("\t")
							.append(endPos).append("\t").append(curGxf.getStrand());
					LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
					// Each row holds the chromosome, ID, start, end and strand, followed by a key
					// and value pair for every collected key.
					for (String curKey : attrList) {
						if (curAttr.containsKey(curKey)) {
							LinkedHashSet<String> curValues = curAttr.get(curKey);
							StringBuilder curValueString = new StringBuilder();
							for (String curValue : curValues) {
								curValueString.append(curValue).append(";;;");
							}
							// Multiple values are joined with ";;;", and the trailing separator is
							// removed, so {a,b} gives "a;;;b".
							printSB.append("\t").append(curKey).append("\t").append(curValueString.delete(
									curValueString.length() - 3, curValueString.length()));
						} else {
							// A key missing from this record is filled with the ID plus "-NA",
							// e.g. "t1-NA".
							printSB.append("\t").append(curKey).append("\t").append(geneID).append("-NA");
						}
					}
					genePosBw.write(printSB.toString());
					genePosBw.newLine();
				}
			}
		}
		boolean warningAlready = false;
		// A parent that never matched an mRNA or transcript ID gets a four-column line built only
		// from its merged span; the notice is printed just once.
		for (String curCDSParent : cdsParent2Region.keySet()) {
			if (processGeneIDs.contains(curCDSParent)) {
				continue;
			} else {
				if (!warningAlready) {
					warningAlready = true;
					System.err.println("Fixed CDS to Parent Info. Automately.");
				}
				GenomeRegion curGr = cdsParent2Region.get(curCDSParent);
				genePosBw.write(curGr.getChr() + "\t" + curGr.getFeatureName() + "\t" + curGr.getStartPos() + "\t"
						+ curGr.getEndPos());
				genePosBw.newLine();

			}
		}
		secondReader.close();

		genePosBw.close();

		for (String curChr : chrLen.keySet()) {
			curChr = curChr.replaceAll("^(\\S+).*?$", "$1");
			chrLenBw.write(curChr + "\t" + chrLen.get(curChr));
			chrLenBw.newLine();
		}
		chrLenBw.close();
	}

	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inGXF", "Set input GFF3/GTF File");
		ap.addArgs("--outGenePos", "Set output Gene Position File");
		ap.addArgs("--outChrLen", "Set output Chromosome Length Info File");
		ap.addArgs("--feature", "Set target feature", "cds");
		ap.setValue("--inGXF",
				"D:\\demoUser数据\\NCBI Genome\\GCF_001540865.1_ASM154086v1_genomic.gff");
		ap.setValue("--outGenePos",
				"D:\\demoUser数据\\NCBI Genome\\genePos.txt");
		ap.setValue("--outChrLen",
				"D:\\demoUser数据\\NCBI Genome\\chrLenInfo.txt");
		ap.setValue("--feature", "exon");
		if (ap.parseArgs(args)) {
			File inGXF = new File(ap.getValue("--inGXF"));
			File outGenePos = new File(ap.getValue("--outGenePos"));
			File outChrLen = new File(ap.getValue("--outChrLen"));
			String targetFeature = ap.getValue("--feature");
			parse(inGXF, outChrLen, outGenePos, targetFeature);
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
