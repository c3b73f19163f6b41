/*
 * Patches a reference gene-annotation file with a patch file by grouping overlapping features and
 * deciding, group by group, which side's records go to the output. process first normalizes both
 * inputs: cleanGXF runs GXFFix and keeps only transcript, CDS and exon lines, then decollaspeGXF
 * splits multi-parent records and rewrites attributes in one shared key order held in attrList.
 * sortSolution externally sorts the union of both normalized files, which is then swept to build
 * merged start-end ranges per chromosome. Each file is then sorted the same way and read in
 * lockstep, range by range, writing novel, deleted, patched or conflicting records to sibling
 * files of the output path. A final two-pass scan moves any line whose ID repeats, or whose Parent
 * is such an ID, out of the output into a conflict-ID file.
 */
package brasalor.bioIO.GXF;

import com.google.code.externalsorting.ExternalSort;
import brasalor.bioDoer.GXFUtils.GXFfixer.GXFFix;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import sybeLia.CurrTime;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * 
 * Patches a reference GXF file with a patch GXF file, region by region
 * of overlapping features.
 * 
 */
public class GXFPatch {

	/**
	 * process replaces both input fields with their decollapsed temporary copies and deletes those
	 * before returning, so after a run these getters return deleted temp paths.
	 */
	private File inRefGXF;
	private File inPatchGXF;
	/**
	 * Base path for every output: the final file itself plus siblings named by appending
	 * .region.success.tmp, .region.deleted.gff3, .region.conflict.patch.gff3 and
	 * .region.conflict.ID.gff3.
	 */
	private File outPatchGXF;
	/**
	 * Union of attribute keys from both inputs, reference keys first in first-seen order; filled
	 * at the start of process and read by decollaspeGXF, so it must be set before that method
	 * runs.
	 */
	LinkedHashSet<String> attrList;

	public File getInRefGXF() {
		return inRefGXF;
	}

	public void setInRefGXF(File inRefGXF) {
		this.inRefGXF = inRefGXF;
	}

	public File getInPatchGXF() {
		return inPatchGXF;
	}

	public void setInPatchGXF(File inPatchGXF) {
		this.inPatchGXF = inPatchGXF;
	}

	public File getOutPatchGXF() {
		return outPatchGXF;
	}

	public void setOutPatchGXF(File outPatchGXF) {
		this.outPatchGXF = outPatchGXF;
	}

	public void process() throws IOException {

		attrList = new LinkedHashSet<String>();
		attrList.addAll(collectAttrList(this.inRefGXF));
		attrList.addAll(collectAttrList(this.inPatchGXF));
		/*
		 * Fix both GXF files and keep only transcript-level
		 * features, then split records having several parents
		 * into one record per parent.
		 */

		File inRefCleanFile = cleanGXF(this.inRefGXF);
		File inPatchCleanFile = cleanGXF(this.inPatchGXF);

		// From here on the fields point at the normalized files, so the clean intermediates are no
		// longer needed and are removed.
		this.inRefGXF = decollaspeGXF(inRefCleanFile);
		this.inPatchGXF = decollaspeGXF(inPatchCleanFile);

		inRefCleanFile.delete();
		inPatchCleanFile.delete();

		/*
		 * Merge files
		 */

		Comparator<String> regionLinCompator = new Comparator<String>() {

			@Override
			public int compare(String first, String second) {
				// Orders lines by chromosome name in plain string order, then ascending start,
				// then descending end, so (chr1,100,500) precedes (chr1,100,300) and the longest
				// feature at a start leads. Columns 3 and 4 must parse as longs, so every line
				// needs at least five tab fields and no header lines.
				String[] info_1 = first.split("\t");
				String chr_1 = info_1[0];
				long start_1 = Long.parseLong(info_1[3]);
				long end_1 = Long.parseLong(info_1[4]);

				String[] info_2 = second.split("\t");
				String chr_2 = info_2[0];
				long start_2 = Long.parseLong(info_2[3]);
				long end_2 = Long.parseLong(info_2[4]);

				int chrComp = chr_1.compareTo(chr_2);
				if (chrComp != 0) {
					return chrComp;
				}

				int startComp = Long.compare(start_1, start_2);
				if (startComp != 0) {
					return startComp;
				}

				int endComp = Long.compare(end_1, end_2);
				if (endComp != 0) {
					return -endComp;
				}

				return 0;
			}
		};

		// Concatenates the normalized reference and patch lines so one sort yields overlap ranges
		// covering features from both sides.
		File tmpMergedGXF = File.createTempFile("tmpMergedGXF", ".gxf");
		BufferedWriter bw = new BufferedWriter(new FileWriter(tmpMergedGXF));
		BufferedReader br = new BufferedReader(new FileReader(inRefGXF));
		String inLine;
		while ((inLine = br.readLine()) != null) {
			bw.write(inLine);
			bw.newLine();
		}
		br.close();
		br = new BufferedReader(new FileReader(inPatchGXF));
		while ((inLine = br.readLine()) != null) {
			bw.write(inLine);
			bw.newLine();
		}
		br.close();
		bw.close();

		File tmpSortedGXF = File.createTempFile("tmpSortedGXF", ".gxf");
		sortSolution(tmpMergedGXF, tmpSortedGXF, regionLinCompator);
		tmpMergedGXF.delete();

		// Merged ranges per chromosome, in sorted order; LinkedHashMap keeps chromosomes in the
		// order the sorted file lists them, the same order the per-file sorts produce later.
		LinkedHashMap<String, ArrayList<long[]>> chr2OverlapRegionGroups = new LinkedHashMap<String, ArrayList<long[]>>();

		GXFReader gxfReader = new GXFReader(tmpSortedGXF);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();

		boolean isGtf = false;
		GXFconverter gxfConvert = null;
		// The reader guesses the format; if it reports GTF, each record is converted to GFF-style
		// attributes before use.
		if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
			isGtf = true;
			gxfConvert = new GXFconverter();
		}

		while (gxfReader.hasNext()) {
			GXF curGxf = gxfReader.getNext();
			if (isGtf) {
				gxfConvert.gtf2gff(curGxf);
			}

			/*
			 * Check overlap
			 */
			String chr = curGxf.getChrId();
			long curStartPos = Long.parseLong(curGxf.getStart());
			long curEndPos = Long.parseLong(curGxf.getEnd());

			if (!chr2OverlapRegionGroups.containsKey(chr)) {
				chr2OverlapRegionGroups.put(chr, new ArrayList<long[]>());
			}

			ArrayList<long[]> overlapGroups = chr2OverlapRegionGroups.get(chr);
			if (overlapGroups.isEmpty()) {
				overlapGroups.add(new long[] { curStartPos, curEndPos });
			} else {
				// Because lines arrive sorted by start, a feature joins the last range when its
				// start is at or before that range's end, stretching the end if needed. Example:
				// 100-500, 300-800, 800-850, 900-1000 give ranges [100,850] and [900,1000].
				if (curStartPos > overlapGroups.get(overlapGroups.size() - 1)[1]) {
					overlapGroups.add(new long[] { curStartPos, curEndPos });
				} else {
					if (overlapGroups.get(overlapGroups.size() - 1)[1] < curEndPos) {
						overlapGroups.get(overlapGroups.size() - 1)[1] = curEndPos;
					}
				}
			}

		}

		/*
		 * Now start the comparison
		 */

		Comparator<GXF> gxfinCompator = new Comparator<GXF>() {

			@Override
			public int compare(GXF first, GXF second) {

				// Same order as the line comparator plus the feature type as a final key, so two
				// groups holding the same records sort identically and their concatenated lines
				// can be compared as strings.
				String chr_1 = first.getChrId();
				long start_1 = Long.parseLong(first.getStart());
				long end_1 = Long.parseLong(first.getEnd());

				String chr_2 = second.getChrId();
				long start_2 = Long.parseLong(second.getStart());
				long end_2 = Long.parseLong(second.getEnd());

				int chrComp = chr_1.compareTo(chr_2);
				if (chrComp != 0) {
					return chrComp;
				}

				int startComp = Long.compare(start_1, start_2);
				if (startComp != 0) {
					return startComp;
				}

				int endComp = Long.compare(end_1, end_2);
				if (endComp != 0) {
					return -endComp;
				}

				int featureCmp = first.getFeature().compareTo(second.getFeature());

				return featureCmp;
			}
		};

		// Each side is sorted with the line comparator so its records follow the same chromosome
		// and start order as the ranges built above, letting both readers move forward only.
		File tmpSortedRefGXF = File.createTempFile("tmpSortedRefGXF", ".gxf");
		sortSolution(inRefGXF, tmpSortedRefGXF, regionLinCompator);
		File tmpSortedPatchGXF = File.createTempFile("tmpSortedPatchGXF", ".gxf");
		sortSolution(inPatchGXF, tmpSortedPatchGXF, regionLinCompator);

		GXFReader gxfReader_1 = new GXFReader(tmpSortedRefGXF);
		GXFReader gxfReader_2 = new GXFReader(tmpSortedPatchGXF);
		// Each reader keeps one look-ahead record; preGXF_1 and preGXF_2 carry the first record
		// not yet assigned to a range across range and chromosome iterations.
		GXF preGXF_1 = gxfReader_1.getNext();
		GXF preGXF_2 = gxfReader_2.getNext();
		BufferedWriter successPatchBw = new BufferedWriter(new FileWriter(this.outPatchGXF.getAbsolutePath() + ".region.success.tmp"));
		BufferedWriter deleteOriBw = new BufferedWriter(new FileWriter(this.outPatchGXF.getAbsolutePath() + ".region.deleted.gff3"));
		BufferedWriter conflicBw = new BufferedWriter(new FileWriter(this.outPatchGXF.getAbsolutePath() + ".region.conflict.patch.gff3"));

		for (String curChr : chr2OverlapRegionGroups.keySet()) {

			ArrayList<long[]> rangeArr = chr2OverlapRegionGroups.get(curChr);
			System.err.println("Processing " + curChr);

			for (long[] curRange : rangeArr) {

				ArrayList<GXF> gxfGroup_1 = new ArrayList<GXF>();
				// Takes records while they are on the current chromosome and start at or before
				// the range end; earlier records were taken by earlier ranges. A record on another
				// chromosome stops the loop and waits for its own chromosome.
				while (preGXF_1 != null) {
					boolean flag = true;
					if (!preGXF_1.getChrId().equals(curChr)) {
						flag = false;
					}
					if (Long.parseLong(preGXF_1.getStart()) > curRange[1]) {
						flag = false;
					}
					if (!flag) {
						break;
					} else {
						gxfGroup_1.add(preGXF_1);
						preGXF_1 = gxfReader_1.hasNext() ? gxfReader_1.getNext() : null;
					}
				}

				ArrayList<GXF> gxfGroup_2 = new ArrayList<GXF>();
				while (preGXF_2 != null) {
					boolean flag = true;
					if (!preGXF_2.getChrId().equals(curChr)) {
						flag = false;
					}
					if (Long.parseLong(preGXF_2.getStart()) > curRange[1]) {
						flag = false;
					}
					if (!flag) {
						break;
					} else {
						gxfGroup_2.add(preGXF_2);
						preGXF_2 = gxfReader_2.hasNext() ? gxfReader_2.getNext() : null;
					}
				}

				/*
				 * Start processing
				 */
				if (gxfGroup_1.isEmpty() && gxfGroup_2.isEmpty()) {
					// When neither side has records in the range, the break ends the range loop
					// for this chromosome and moves on to the next one.
					System.err.println("Finished " + curChr + "\tcurRange:" + curRange[0] + "-" + curRange[1]);
					break;
				} else if (gxfGroup_1.isEmpty()) {

					// Only the patch has records here, so they go to the success file with a novel
					// tag appended after each original record.
					for (GXF curGXF : gxfGroup_2) {
						successPatchBw.write(curGXF.getOriginalRegord());
						successPatchBw.write(";gsaman=\"novel:" + CurrTime.fetchClean() + "\"");
						successPatchBw.newLine();
					}

				} else if (gxfGroup_2.isEmpty()) {

					// Only the reference has records here, so they go to the deleted file with a
					// delete tag and are left out of the output.
					for (GXF curGXF : gxfGroup_1) {
						deleteOriBw.write(curGXF.getOriginalRegord());
						deleteOriBw.write(";gsaman=\"delete:" + CurrTime.fetchClean() + "\"");
						deleteOriBw.newLine();
					}

				} else {

					// Both sides have records; each group is sorted before its original lines are
					// concatenated, so the comparison does not depend on read order.
					StringBuilder sb_1 = new StringBuilder();
					Collections.sort(gxfGroup_1, gxfinCompator);
					for (GXF curGxf : gxfGroup_1) {
						sb_1.append(curGxf.getOriginalRegord());
					}

					StringBuilder sb_2 = new StringBuilder();
					Collections.sort(gxfGroup_2, gxfinCompator);
					for (GXF curGxf : gxfGroup_2) {
						sb_2.append(curGxf.getOriginalRegord());
					}

					// Identical text means the patch changes nothing here, so the patch lines are
					// kept without a new tag.
					if (sb_1.toString().equals(sb_2.toString())) {
						for (GXF curGXF : gxfGroup_2) {
							successPatchBw.write(curGXF.getOriginalRegord());
							successPatchBw.newLine();
						}
					} else {

						// If the reference group carries no earlier patch tag, the patch lines
						// replace it with a patch tag. Otherwise both versions go to the conflict
						// file between marker lines, reference first, and neither reaches the
						// output.
						if (sb_1.indexOf("gsaman=\"patch:") == -1) {
							for (GXF curGXF : gxfGroup_2) {
								successPatchBw.write(curGXF.getOriginalRegord());
								successPatchBw.write(";gsaman=\"patch:" + CurrTime.fetchClean() + "\"");
								successPatchBw.newLine();
							}
						} else {
							conflicBw.write(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
							conflicBw.newLine();
							for (GXF curGXF : gxfGroup_1) {
								conflicBw.write(curGXF.getOriginalRegord());
								conflicBw.newLine();
							}
							conflicBw.write("==================================================================");
							conflicBw.newLine();
							for (GXF curGXF : gxfGroup_2) {
								conflicBw.write(curGXF.getOriginalRegord());
								conflicBw.write(";gsaman=\"patch:" + CurrTime.fetchClean() + "\"");
								conflicBw.newLine();
							}
							conflicBw.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
							conflicBw.newLine();
						}
					}
				}
			}
		}

		gxfReader_1.close();
		gxfReader_2.close();
		tmpSortedRefGXF.delete();
		tmpSortedPatchGXF.delete();

		// These are the decollapsed temp files, not the caller's inputs, because process
		// reassigned the fields.
		inRefGXF.delete();
		inPatchGXF.delete();
		successPatchBw.close();
		deleteOriBw.close();
		conflicBw.close();

		tmpSortedGXF.delete();
		tmpMergedGXF.delete();

		BufferedWriter successBwFinal = new BufferedWriter(new FileWriter(this.outPatchGXF));
		BufferedWriter conflicIDBw = new BufferedWriter(new FileWriter(this.outPatchGXF.getAbsolutePath() + ".region.conflict.ID.gff3"));

		// First pass over the success lines: any ID seen on more than one line lands in
		// conflictHash. Example: two kept lines with ID=g1.t1 make g1.t1 a conflict. A full pass
		// is needed before writing, since a repeat may appear at the very end.
		HashSet<String> seedIDHash = new HashSet<String>();
		HashSet<String> conflictHash = new HashSet<String>();

		GXFReader successBr = new GXFReader(new File(this.outPatchGXF.getAbsolutePath() + ".region.success.tmp"));
		while (successBr.hasNext()) {
			GXF curGxf = successBr.getNext();
			if (curGxf.getAttributes().containsKey("ID")) {
				Iterator<String> idIter = curGxf.getAttributes().get("ID").iterator();
				while (idIter.hasNext()) {
					String curID = idIter.next();

					if (seedIDHash.contains(curID)) {
						conflictHash.add(curID);
					} else {
						seedIDHash.add(curID);
					}

				}
			}
		}
		successBr.close();

		// Second pass: a line goes to the conflict-ID file if its own ID or any Parent is in
		// conflictHash, so exons and CDS whose Parent is g1.t1 follow it; every other line forms
		// the final output.
		successBr = new GXFReader(new File(this.outPatchGXF.getAbsolutePath() + ".region.success.tmp"));
		while (successBr.hasNext()) {
			GXF curGxf = successBr.getNext();
			boolean isConflict = false;
			if (curGxf.getAttributes().containsKey("ID")) {
				Iterator<String> idIter = curGxf.getAttributes().get("ID").iterator();
				while (idIter.hasNext()) {
					String curID = idIter.next();
					if (conflictHash.contains(curID)) {
						isConflict = true;
						break;
					}
				}
			}
			if (curGxf.getAttributes().containsKey("Parent")) {
				Iterator<String> idIter = curGxf.getAttributes().get("Parent").iterator();
				while (idIter.hasNext()) {
					String curID = idIter.next();
					if (conflictHash.contains(curID)) {
						isConflict = true;
						break;
					}
				}
			}
			if (isConflict) {
				conflicIDBw.write(curGxf.getOriginalRegord());
				conflicIDBw.newLine();
			} else {
				successBwFinal.write(curGxf.getOriginalRegord());
				successBwFinal.newLine();
			}
		}
		successBr.close();
		conflicIDBw.close();
		successBwFinal.close();

		// The success file is only an intermediate; the output file now holds its non-conflicting
		// lines.
		new File(this.outPatchGXF.getAbsolutePath() + ".region.success.tmp").delete();

	}

	/**
	 * Runs GXFFix on the input, then copies only the accepted non-comment lines into a second temp
	 * file and deletes the intermediate fixed file.
	 */
	private File cleanGXF(File inGxf) throws IOException {

		DevTools.recordLog("Fixing GXF [" + inGxf.getName() + "]");

		// Temp files go beside the input and are marked deleteOnExit, so they are removed when the
		// JVM exits even if a later step throws.
		File tmpFixGxf = File.createTempFile("TBtools", "Gxf", inGxf.getParentFile());
		tmpFixGxf.deleteOnExit();

		GXFFix gxfFix = new GXFFix();
		gxfFix.setInGXF(inGxf);
		gxfFix.setOutGXF(tmpFixGxf);
		gxfFix.process();

		File cleanFixGxf = File.createTempFile("TBtools", "Gxf", inGxf.getParentFile());
		cleanFixGxf.deleteOnExit();

		BufferedWriter bw = new BufferedWriter(new FileWriter(cleanFixGxf));
		BioFileReader_charSet bio = new BioFileReader_charSet(tmpFixGxf);
		String inLine;
		while ((inLine = bio.readLine()) != null) {
			// GXFFix's output opens with its "##gff-version 3" line, which has no type column.
			if (inLine.startsWith("#")) {
				continue;
			}

			String[] curCols = inLine.split("\t");

			// Keeps transcript-level features and anything whose type contains "cds" or "exon" in
			// any case, so gene records are dropped. Every other line needs at least three
			// tab-separated columns.
			if (curCols[2].equals("mRNA") || curCols[2].equals("antisense lncRNA") || curCols[2].equals("antisense RNA") || curCols[2].equals("ncRNA")
					|| curCols[2].equals("pseudogenic_transcript") || curCols[2].equals("transcript") || curCols[2].equals("lncRNA") || curCols[2].equals("miRNA")
					|| curCols[2].equals("miRNA_primary_transcript") || curCols[2].equals("PHAS21") || curCols[2].equals("PHAS24") || curCols[2].toLowerCase().contains("cds")
					|| curCols[2].toLowerCase().contains("exon")) {
				bw.write(inLine);
				bw.newLine();
			}

		}
		bio.close();

		tmpFixGxf.delete();

		bw.close();

		return cleanFixGxf;
	}

	/**
	 * Writes a new temp file in which each record with more than one Parent becomes one line per
	 * parent with the other attributes copied, and attributes appear in attrList order as
	 * key=v1,v2 separated by semicolons. Example: an exon with Parent=t1,t2 yields two exon lines,
	 * one with Parent=t1 and one with Parent=t2.
	 */
	private File decollaspeGXF(File inGXF) throws IOException {

		File tmpCollaspedFile = File.createTempFile("TBtools", ".tmpDellosped");
		BufferedWriter bw = new BufferedWriter(new FileWriter(tmpCollaspedFile));

		GXFReader gxfReader = new GXFReader(inGXF);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();

		boolean isGtf = false;
		GXFconverter gxfConvert = null;
		if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
			isGtf = true;
			gxfConvert = new GXFconverter();
		}

		while (gxfReader.hasNext()) {
			GXF curGxf = gxfReader.getNext();
			if (isGtf) {
				gxfConvert.gtf2gff(curGxf);
			}

			// Records whose source column contains TBtools are dropped and never reach the patch
			// step.
			if (curGxf.getSource().contains("TBtools")) {
				continue;
			}

			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			ArrayList<LinkedHashMap<String, LinkedHashSet<String>>> decollaspedAttr = new ArrayList<LinkedHashMap<String, LinkedHashSet<String>>>();

			if (curAttr.containsKey("Parent") && curAttr.get("Parent").size() > 1) {
				for (String curParent : curAttr.get("Parent")) {
					LinkedHashMap<String, LinkedHashSet<String>> curParentAttr = new LinkedHashMap<String, LinkedHashSet<String>>();
					for (String curKey : curAttr.keySet()) {
						if (curKey.equals("Parent")) {
							LinkedHashSet<String> curParentArr = new LinkedHashSet<String>();
							curParentArr.add(curParent);
							curParentAttr.put("Parent", curParentArr);
						} else {
							// Each per-parent map gets its own copy of every other value set, so
							// the split records share no set instances.
							curParentAttr.put(curKey, (LinkedHashSet<String>) curAttr.get(curKey).clone());
						}
					}
					decollaspedAttr.add(curParentAttr);
				}
			} else {
				decollaspedAttr.add(curAttr);
			}

			for (LinkedHashMap<String, LinkedHashSet<String>> iterAttr : decollaspedAttr) {
				StringBuilder recordSb = new StringBuilder();
				recordSb.append(curGxf.getChrId()).append("\t");
				recordSb.append(curGxf.getSource()).append("\t");
				recordSb.append(curGxf.getFeature()).append("\t");
				// Start and end are reparsed as longs, so a non-numeric coordinate throws
				// NumberFormatException here.
				recordSb.append(Long.parseLong(curGxf.getStart())).append("\t");
				recordSb.append(Long.parseLong(curGxf.getEnd())).append("\t");
				recordSb.append(curGxf.getScore()).append("\t");
				recordSb.append(curGxf.getStrand()).append("\t");
				recordSb.append(curGxf.getPhase()).append("\t");

				// Keys are written in the shared attrList order rather than each record's own
				// order, so equal records from the two files produce identical text for the group
				// comparison in process.
				for (String curKey : this.attrList) {

					if (!iterAttr.containsKey(curKey)) {
						continue;
					}

					StringBuilder mergedValues = new StringBuilder();

					for (String curValue : iterAttr.get(curKey)) {
						mergedValues.append(curValue).append(",");
					}
					mergedValues.deleteCharAt(mergedValues.length() - 1);

					recordSb.append(curKey).append("=").append(mergedValues.toString()).append(";");
				}

				if (recordSb.length() > 0) {
					recordSb.deleteCharAt(recordSb.length() - 1);
				}

				bw.write(recordSb.toString());
				bw.newLine();
			}
		}

		bw.close();

		return tmpCollaspedFile;
	}

	/**
	 * Gathers attribute keys in first-seen order across all records, after GTF conversion when the
	 * reader guesses GTF, so they match the keys decollaspeGXF looks up.
	 */
	private LinkedHashSet<String> collectAttrList(File inGXFfile) throws IOException {
		LinkedHashSet<String> attrList = new LinkedHashSet<String>();

		GXFReader gxfReader = new GXFReader(inGXFfile);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();

		boolean isGtf = false;
		GXFconverter gxfConvert = null;
		if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
			isGtf = true;
			gxfConvert = new GXFconverter();
		}

		while (gxfReader.hasNext()) {
			GXF curGxf = gxfReader.getNext();
			if (isGtf) {
				gxfConvert.gtf2gff(curGxf);
			}

			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			for (String curKey : curAttr.keySet()) {
				attrList.add(curKey);
			}
		}

		gxfReader.close();

		return attrList;
	}

	/**
	 * External merge sort with the caller's comparator: sortInBatch writes sorted chunk files,
	 * within the memory limit, into the input's directory, and mergeSortedFiles merges them into
	 * outFile, overwriting it because append is false. Duplicate lines are kept because distinct
	 * is false.
	 */
	private void sortSolution(File inFile, File outFile, Comparator<String> specificCpmparator) throws IOException {

		// the memory size for read and write buffered chunk
		int readBufferedChunkSize = 50 * 1024 * 1024;

		// maximum memory in bytes used for sorting
		long maxMemory = (long) 4 * 1024L * 1024L * 1024L;

		// maximum number of temporary files
		int maxtmpfiles = 1024;

		// Charset for reading and writing input files
		Charset cs = Charset.defaultCharset();

		// whether equal lines will be thrown away
		boolean distinct = false;

		// number of header lines in the input you wish to skip
		int skipHeaderLines = 0;

		// compress temporary files
		boolean usegzip = false;

		// print the number of temporary files
		boolean verbose = false;

		File tempFileStore = inFile.getParentFile().getAbsoluteFile();

		Comparator<String> comparator = specificCpmparator;

		BufferedReader br = new BufferedReader(new FileReader(inFile), readBufferedChunkSize);

		List<File> sortedFiles = ExternalSort.sortInBatch(br, inFile.length(), comparator, maxtmpfiles, maxMemory, cs, tempFileStore, distinct, skipHeaderLines, usegzip);

		if (verbose) {
			System.out.println("created " + sortedFiles.size() + " tmp files");
		}

		ExternalSort.mergeSortedFiles(sortedFiles, outFile, comparator, cs, distinct, false, usegzip);

	}

	/**
	 * Runs one patch with fixed local input and output paths.
	 */
	public static void main(String[] args) throws IOException {
		GXFPatch gxfPatch = new GXFPatch();
		gxfPatch.setInRefGXF(new File("C:\\Users\\someuser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\MHRS3_nonTE.gff3"));
		gxfPatch.setInPatchGXF(new File("C:\\Users\\someuser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\unchecked\\Chr01-Chr02_checked.gff3"));
		gxfPatch.setOutPatchGXF(new File("C:\\Users\\someuser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\unchecked\\Chr01-Chr02_checked.patchOut.gff3"));
		gxfPatch.process();
	}

}
