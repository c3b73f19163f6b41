/*
 * Renders one figure per phased-locus record. Each figure shows plus- and minus-strand small RNA
 * abundance by 5' position and read length, a phasing-score trace below, and optional trigger
 * cleavage marks drawn across all panels. process first reads an optional trigger table into
 * chr2triggerInfo, then parses the locus list and groups records by the sorted alignment file each
 * one points to, computing one library scale factor per file. For each record it fetches alignment
 * lines within 50 nt of the locus through an index. processRegion bins them into per-position,
 * per-strand, per-length counts and gets scores from PHASscoreCalc; makeGraph lays out six
 * sub-panels and saves them as outDir/<phasID>.<format>. The setters must be called before
 * process, as main does.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.sRNA.Indexer.AlignIndexer;
import brasalor.sRNA.Miner.AlignReader;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

public class PHASMergedListToGraphAdvanced {

	/**
	 * Optional tab-separated trigger table; when it is null, process loads no rows and makeGraph
	 * draws no cleavage marks.
	 */
	private File inTriggerInfo;

	/*
	 * PhaseRecordBeta await for ploting, if file format is PHASMerge's output,
	 * inDir should be set. if file format is from PhasMiner, inDir should not
	 * be set...
	 */
	private File inMergedList;
	/**
	 * Base directory used only for records that name a best sample; process throws an IOException
	 * as soon as such a record appears and this path does not exist.
	 */
	private File inDir;

	/*
	 * output directory
	 */
	private File outDir;

	/*
	 * phase length
	 */
	private int phasLen;

	/*
	 * output file format
	 */
	private String format;

	public File getInMergedList() {
		return inMergedList;
	}

	public void setInMergedList(File inMergedList) {
		this.inMergedList = inMergedList;
	}

	public File getInDir() {
		return inDir;
	}

	public void setInDir(File inDir) {
		this.inDir = inDir;
	}

	public File getOutDir() {
		return outDir;
	}

	public void setOutDir(File outDir) {
		this.outDir = outDir;
	}

	public int getPhasLen() {
		return phasLen;
	}

	public void setPhasLen(int phasLen) {
		this.phasLen = phasLen;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public long getNormLibSize() {
		return normLibSize;
	}

	public void setNormLibSize(long normLibSize) {
		this.normLibSize = normLibSize;
	}

	public boolean isTopPHASmax() {
		return topPHASmax;
	}

	public void setTopPHASmax(boolean topPHASmax) {
		this.topPHASmax = topPHASmax;
	}

	public File getInTriggerInfo() {
		return inTriggerInfo;
	}

	public void setInTriggerInfo(File inTriggerInfo) {
		this.inTriggerInfo = inTriggerInfo;
	}

	/**
	 * Target library size for normalisation; 0 leaves the scale factor as NaN for PHASscoreCalc.
	 * main always overwrites this default with the --normLibSize value, whose own default is 0.
	 */
	private long normLibSize = 20000000;

	/**
	 * When true, the abundance axis is capped near the fifth-largest non-zero count instead of the
	 * fixed 50; main never changes it, so command-line runs always use the capped axis.
	 */
	private boolean topPHASmax = true;

	/**
	 * Trigger rows keyed by chromosome, filled by process and read by makeGraph to draw cut marks
	 * for the record's chromosome. Rows are only ever appended, so they persist for the life of
	 * the object.
	 */
	private HashMap<String, ArrayList<TriggerInfo>> chr2triggerInfo = new HashMap<String, ArrayList<TriggerInfo>>();

	/**
	 * process
	 *
	 * @throws IOException
	 * @throws Exception
	 */
	public void process() throws IOException, Exception {
		String inLine;

		/*
		 * load trigger info
		 */
		if (inTriggerInfo != null) {
			// Columns used: 0 id, 1 chromosome, 2 start, 3 end, 4 trigger position, 5 optional
			// strand; columns 3 and 4 must be numeric too or Long.parseLong throws.
			BioFileReader_charSet bio = new BioFileReader_charSet(inTriggerInfo);
			while ((inLine = bio.readLine()) != null) {
				String[] cols = inLine.split("\t");
				// Rows whose third column is not numeric, such as a header, are logged and
				// skipped. A missing sixth (strand) column leaves the strand empty.
				if (StringTools.isNumber(cols[2])) {
					TriggerInfo ti = new TriggerInfo();
					ti.id = cols[0];
					ti.chr = cols[1];
					ti.startPos = Long.parseLong(cols[2]);
					ti.endPos = Long.parseLong(cols[3]);
					ti.triggerPos = Long.parseLong(cols[4]);
					ti.strand = cols.length > 5 ? cols[5] : "";

					if (!chr2triggerInfo.containsKey(ti.chr)) {
						chr2triggerInfo.put(ti.chr, new ArrayList<TriggerInfo>());
					}
					ArrayList<TriggerInfo> sRna2CleavePos = chr2triggerInfo
							.get(ti.chr);
					sRna2CleavePos.add(ti);
				} else {
					DevTools.recordLog("Skip line:" + inLine);
				}
			}
			bio.close();
		}

		/*
		 * 将所有的PHAS聚类到exp.aln.sorted文件下
		 */
		BioFileReader_charSet bio = new BioFileReader_charSet(inMergedList);
		// Maps each resolved alignment file to the records that read from it, so every file is
		// scanned for its total and indexed only once.
		HashMap<File, ArrayList<PhaseRecord>> file2Phas = new HashMap<File, ArrayList<PhaseRecord>>();
		int totalRecordCount = 0;
		while ((inLine = bio.readLine()) != null) {
			// Header rows of either naming are skipped; any other line must parse, or parseLine
			// throws a NumberFormatException and the whole run stops.
			if (!inLine.startsWith("PHASID") && !inLine.startsWith("PHAS_ID")) {
				PhaseRecord curPr = parseLine(inLine);
				totalRecordCount++;

				File sortedFile;

				// A short PhasMiner row has no best sample, so its alignment file is the list's
				// own path cut after the last "sorted": /data/lib1.aln.sorted.phas.txt becomes
				// /data/lib1.aln.sorted. A path without "sorted" does not match the regex and is
				// kept unchanged.
				if (curPr.bestSample == null) {
					sortedFile = new File(inMergedList.getAbsolutePath()
							.replaceAll("^(.*.sorted).*?$", "$1"));
				} else {

					if (!inDir.exists()) {
						throw new IOException(
								"--inDir should be setted if you are making graph for PhasMerger Result.");
					}
					// The best-sample name is trimmed with the same regex and resolved under
					// inDir, so lib2.aln.sorted.xyz maps to inDir/lib2.aln.sorted.
					sortedFile = new File(inDir.getAbsolutePath(),
							curPr.bestSample.replaceAll("^(.*.sorted).*?$", "$1"));

				}

				// Existence is checked only when a file is first seen; a missing file aborts the
				// whole run before any figure is drawn.
				if (file2Phas.containsKey(sortedFile)) {
					file2Phas.get(sortedFile).add(curPr);
				} else {
					if (sortedFile.exists()) {
						ArrayList<PhaseRecord> newArr = new ArrayList<PhaseRecord>();
						newArr.add(curPr);
						file2Phas.put(sortedFile, newArr);
					} else {
						throw new IOException(sortedFile.getAbsolutePath()
								+ " is not exists.");
					}
				}
			}
		}
		bio.close();

		// Progress counter shared across all files, so the messages count records overall rather
		// than per file.
		int processedCount = 1;
		// HashMap key order, so the files, and the order in which figures are written, follow no
		// fixed sequence.
		for (File curFile : file2Phas.keySet()) {
			double scaleFactor = Double.NaN;


            // The library total counts each read id once, so a read aligned to several loci adds
            // its abundance a single time. For example, a unique-read total of 4,000,000 with
            // normLibSize 20,000,000 gives a factor of 5.0.
            if(normLibSize!=0)
            {
                System.err.println("...Normlized Lib Size to "+normLibSize +"....");
                double totalAbundance=0 ;

                HashSet<String> seenIds =new HashSet<String>();

                // This reader makes one full pass over the file for the total and is closed before
                // the indexer opens the same file.
                AlignReader ar= new AlignReader(curFile);
                while(ar.hasNext()){
                    sRnaAlignent sa=ar.getNext();
                    if(seenIds.contains(sa.id)) continue;
                    seenIds.add(sa.id);
                    totalAbundance+=sa.abundance;
                }
                seenIds.clear();
                ar.close();

                // normLibSize is widened to double here, so this is floating-point division, not
                // integer division.
                scaleFactor=normLibSize/totalAbundance;

            }


			// One calculator per file carries that file's factor and the phase length into every
			// record drawn from it.
			PHASscoreCalc pc = new PHASscoreCalc();
			pc.setPhasLen(phasLen);
			pc.setScaleFactor(scaleFactor);

			ArrayList<PhaseRecord> curPrArr = file2Phas.get(curFile);

			// Bins of 10,000 bases over columns 2, 3 and 4 (chromosome, start, end), which matches
			// the alignment line layout that processRegion parses back.
			AlignIndexer ai = new AlignIndexer();
			ai.setBinSize(10000);
			ai.setChrColIndex(2);
			ai.setStartPosIndex(3);
			ai.setEndPosIndex(4);
			ai.setUsePreBuildIndex(true);
			ai.init(curFile);

			for (PhaseRecord curPr : curPrArr) {

				// The fetch pads the locus by 50 nt on each side, the same pad processRegion
				// passes to makeGraph, so the counted reads and the plotted window agree.
				processRegion(ai.fetchRegionRecord(curPr.chrID,
						curPr.startPos - 50, curPr.endPos + 50), curPr, pc);

				if (processedCount++ % 100 == 0) {
					System.out.println(processedCount + " records processed.");
				}
			}

		}

	}

	/**
	 * parse Line
	 *
	 * @param inLine
	 * @return
	 */
	private PhaseRecord parseLine(String inLine) {
		// Rows with more than 15 columns are treated as PhasMerger output and every field is read.
		// Shorter rows give only id, chromosome, start and end, plus the phase when a ninth column
		// exists.
		String[] info = inLine.split("\t");
		PhaseRecord curPr = new PhaseRecord();
		if (info.length > 15) {
			curPr.phasID = info[0];
			curPr.chrID = info[1];
			curPr.startPos = Long.parseLong(info[2]);
			curPr.endPos = Long.parseLong(info[3]);
			curPr.locusLen = Integer.parseInt(info[4]);
			curPr.libNum = Integer.parseInt(info[5]);
			curPr.pvalue = Double.parseDouble(info[6]);
			curPr.phasHit = Integer.parseInt(info[7]);
			curPr.phase = Integer.parseInt(info[8]);
			curPr.averageHitPos = Double.parseDouble(info[9]);
			curPr.phasRatio = Double.parseDouble(info[10]);
			curPr.abundance = Double.parseDouble(info[11]);
			curPr.phaseScore = Double.parseDouble(info[12]);
			curPr.note = info[13];
			curPr.bestRegion = info[14];
			curPr.bestSample = info[15];
		} else {
			// bestSample is not set on this path, and that is what sends process to derive the
			// alignment file from the list's own path.
			curPr.phasID = info[0];
			curPr.chrID = info[1];
			curPr.startPos = Long.parseLong(info[2]);
			curPr.endPos = Long.parseLong(info[3]);
			if (info.length > 8) {
				curPr.phase = Integer.parseInt(info[8]);
			}
		}
		return curPr;
	}

	/**
	 * load aln tab mode lines.
	 *
	 * @param inAlnLines
	 * @param curPr
	 * @param pc
	 * @throws IOException
	 */
	public void processRegion(ArrayList<String> inAlnLines, PhaseRecord curPr,
			PHASscoreCalc pc) throws IOException {

		// Keys are 5' positions, kept sorted so makeGraph can walk positions in order and stop at
		// the first one past the window end.
		TreeMap<Long, long[]> pos2StrandedReadCounts = new TreeMap<Long, long[]>();
		ArrayList<sRnaAlignent> inAlnArr = new ArrayList<sRnaAlignent>();

		for (String curLine : inAlnLines) {
			// Alignment columns read: 0 id, 1 sequence, 2 chromosome, 3 start, 5 abundance, 6
			// strand, 7 hit count; column 4 is not read here.
			String[] curSrArr = curLine.split("\t");
			sRnaAlignent curSr = new sRnaAlignent();
			curSr.id = curSrArr[0];
			curSr.seq = curSrArr[1];
			curSr.chr = curSrArr[2];
			curSr.startPos = Long.parseLong(curSrArr[3]);
			curSr.abundance=Long.parseLong(curSrArr[5]);
			curSr.strand = curSrArr[6];
			curSr.hitPos = Integer.parseInt(curSrArr[7]);
			inAlnArr.add(curSr);

			// A minus-strand read's 5' end is its rightmost base, so its key is start + length -
			// 1: a 21 nt read at 1000 on "-" is counted at 1020. Any strand value other than "-"
			// counts as plus.
			boolean isNegStrand = curSr.strand.equals("-");
			int curReadLen = curSr.seq.length();
			long curStartPos;
			if (isNegStrand) {
				curStartPos = curSr.startPos + curReadLen - 1;
			} else {
				curStartPos = curSr.startPos;
			}

			long[] curCount;
			if (pos2StrandedReadCounts.containsKey(curStartPos)) {
				curCount = pos2StrandedReadCounts.get(curStartPos);
			} else {
				// Slot layout per position: plus strand 0..4 for lengths 20-or-other, 21, 22, 23,
				// 24; minus strand 5..9 in the same order. makeGraph decodes slot i back to a
				// length with this same table, so both must change together.
				curCount = new long[10];
				pos2StrandedReadCounts.put(curStartPos, curCount);
			}
			// The abundance goes through a double and back into the long slot by the compound
			// assignment's implicit cast; whole counts below 2^53 stay exact.
			double curAbundance = curSr.abundance;
			if (curReadLen == 24) {
				if (isNegStrand) {
					curCount[9] += curAbundance;
				} else {
					curCount[4] += curAbundance;
				}
			} else if (curReadLen == 21) {
				if (isNegStrand) {
					curCount[6] += curAbundance;
				} else {
					curCount[1] += curAbundance;
				}
			} else if (curReadLen == 22) {
				if (isNegStrand) {
					curCount[7] += curAbundance;
				} else {
					curCount[2] += curAbundance;
				}
			} else if (curReadLen != 23) {
				if (isNegStrand) {
					curCount[5] += curAbundance;
				} else {
					curCount[0] += curAbundance;
				}
			} else {
				// Only 23 nt reads land here. Other lengths share the 20 slot, so makeGraph
				// draws them in the "other" colour.
				if (isNegStrand) {
					curCount[8] += curAbundance;
				} else {
					curCount[3] += curAbundance;
				}
			}
		}

		// Every parsed read, including reads outside the plotted window, goes to the score
		// calculator; the returned map is keyed by genome position.
		TreeMap<Long, Double> pos2Score = pc.calcPhasScore(inAlnArr);

		// The window is recomputed from the record with the same 50 nt pad used for the fetch in
		// process.
		makeGraph(curPr.startPos - 50, curPr.endPos + 50,
				pos2StrandedReadCounts, pos2Score, curPr);

	}

	/**
	 * Colours per read length. getColorByLen chooses among them, and the legend, the dots and the
	 * score line all take their colours from it.
	 */
	public static Color readLenColor21 = new Color(0, 204, 204);
	public static Color readLenColor22 = new Color(0, 128, 0);
	public static Color readLenColor23 = new Color(102, 0, 204);
	public static Color readLenColor24 = new Color(204, 102, 0);
	public static Color readLenColorOther = new Color(96, 96, 96);

	/**
	 * Lengths 21 to 24 get their own colour; every other length, shorter or longer, gets the grey
	 * 'other' colour, which is why the legend's "<=20" and ">=25" entries match.
	 */
	public Color getColorByLen(int curReadSeqLen) {
		Color c;
		if (curReadSeqLen == 21) {
			c = PHASMergedListToGraphAdvanced.readLenColor21;
		} else if (curReadSeqLen == 22) {
			c = PHASMergedListToGraphAdvanced.readLenColor22;
		} else if (curReadSeqLen == 23) {
			c = PHASMergedListToGraphAdvanced.readLenColor23;
		} else if (curReadSeqLen == 24) {
			c = PHASMergedListToGraphAdvanced.readLenColor24;
		} else {
			c = PHASMergedListToGraphAdvanced.readLenColorOther;
		}
		return c;
	}

	/*
	 * this ju is used for elements overlap removing...
	 */
	JIGUtils ju = new JIGUtils();

	/**
	 * make graph
	 *
	 * @param startPos
	 * @param endPos
	 * @param pos2StrandedReadCounts
	 * @param pos2Score
	 * @param pr
	 * @throws IOException
	 */
	public void makeGraph(long startPos, long endPos,
			TreeMap<Long, long[]> pos2StrandedReadCounts,
			TreeMap<Long, Double> pos2Score, PhaseRecord pr) throws IOException {

		// The peak score position anchors the phase grid. Ties keep the earliest position because
		// only a strictly larger score replaces it; with no positive score it stays 0, outside any
		// window that starts above 0, so no phase lines are drawn.
		long maxPhasPos = 0;
		double maxPhasScore = 0;

		for (long curPos : pos2Score.keySet()) {
			if (maxPhasScore < pos2Score.get(curPos)) {
				maxPhasScore = pos2Score.get(curPos);
				maxPhasPos = curPos;
			}
		}

		// Layout in pixels: plus panel from 0 to 200, a 20 px gap, then the minus panel from 220
		// to 420. shapeSize is a dot's half-width and whiteSapce the frame margin.
		double width = 1000;
		double Height = 200;
		double downHeight = 200;
		double maxAbudance = 50;
		double shapeSize = 4;
		double gapHeight = 20;
		double whiteSapce = 15;

		long max = 0;
		// The cap is the fifth-largest non-zero slot count, or the largest when there are fewer
		// than five. Counts 1, 2, 50, 60, 70, 80 and 900 give index 7 - 5 = 2, a cap of 50, and
		// the four larger counts are drawn clipped.
		if (topPHASmax && !pos2StrandedReadCounts.isEmpty()) {
			long end = pos2StrandedReadCounts.lastKey();
			long start = pos2StrandedReadCounts.firstKey();
			long size = (end - start) + 1;
			long maxPhasCount = 5;

			ArrayList<Long> vallReadLenCount = new ArrayList<Long>();

			int curIndex = 0;
			// start and end are the first and last keys, so these bounds never skip a position
			// here.
			for (long curPos : pos2StrandedReadCounts.keySet()) {
				if (curPos < start) {
					continue;
				} else if (curPos > end) {
					break;
				}
				long[] curCountArr = pos2StrandedReadCounts.get(curPos);
				for (long curCount : curCountArr) {
					if (curCount != 0) {
						vallReadLenCount.add(curCount);
					}
				}
			}
			Collections.sort(vallReadLenCount);
			if (vallReadLenCount.size() >= maxPhasCount) {
				max = vallReadLenCount.get(vallReadLenCount.size()
						- (int) maxPhasCount);
			} else {
				max = vallReadLenCount.get(vallReadLenCount.size() - 1);
			}
			// Caps below 10 are raised to 10, so the axis never spans less than 0 to 10.
			if (max > 10) {
				maxAbudance = max;
			} else {
				maxAbudance = 10;
			}
		}

		// The tick step comes from AxisUtils for the capped abundance range and is shared by both
		// strand panels.
		double bestInterval = AxisUtils.predictBestInteveral(maxAbudance,
				3, 4, true);

		// borderPanel has no scalars, so its elements are placed directly in pixels: a frame
		// around both strand panels with an extra 30 px left margin for the rotated axis title.
		JIGSubPanel borderPanel = new JIGSubPanel();
		borderPanel.setPoints(new Point2D[] {
				new Point2D.Double(0 - whiteSapce - 30, 0 - whiteSapce),
				new Point2D.Double(width + whiteSapce, Height + gapHeight
						+ Height + whiteSapce) });
		JIGElement borderRect = new JIGElement();
		borderRect.setElementType(ElementType.Rectangle);
		borderRect.setDrawColor(Color.BLACK);
		borderRect.setPoints(new Point2D[] {
				new Point2D.Double(0 - whiteSapce - 30, 0 - whiteSapce),
				new Point2D.Double(width + whiteSapce, Height + gapHeight
						+ Height + whiteSapce) });
		borderPanel.addElement(borderRect, false);

		JIGElement sizeDenoteLabelText = new JIGElement();
		sizeDenoteLabelText.setText("Small RNA Size");
		sizeDenoteLabelText.setElementType(ElementType.Text);
		sizeDenoteLabelText.setFont(new Font("Arail", Font.PLAIN, 18));
		sizeDenoteLabelText.setDrawColor(Color.GRAY);
		sizeDenoteLabelText.setPoints(new Point2D[] { new Point2D.Double(
				width - 70, 0 + whiteSapce * 2 + 5) });
		sizeDenoteLabelText.setRelativePosArr(new Float[] { -1f, 0f });

		borderPanel.addElement(sizeDenoteLabelText);

		// Legend entries sit 35 px apart starting 230 px left of the right edge; the first and
		// last are moved 10 px further out.
		int stepSize = 35;
		JIGElement len21LabelText = new JIGElement();
		len21LabelText.setText("<=20");
		len21LabelText.setElementType(ElementType.Text);
		len21LabelText.setFont(new Font("Arail", Font.BOLD, 18));
		// getColorByLen(20) and getColorByLen(25) both return the 'other' grey, so the two outer
		// legend entries share one colour.
		len21LabelText
				.setDrawColor(getColorByLen(20));
		len21LabelText.setPoints(new Point2D[] { new Point2D.Double(width - 230
				- 10, 0 + whiteSapce * 2 + 30) });
		len21LabelText.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText);


		JIGElement len21LabelText1 = new JIGElement();
		len21LabelText1.setText("21");
		len21LabelText1.setElementType(ElementType.Text);
		len21LabelText1.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText1
				.setDrawColor(getColorByLen(21));
		len21LabelText1
				.setPoints(new Point2D[] { new Point2D.Double(width - 230
						+ stepSize * 1, 0 + whiteSapce * 2 + 30) });
		len21LabelText1.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText1);

		JIGElement len21LabelText2 = new JIGElement();
		len21LabelText2.setText("22");
		len21LabelText2.setElementType(ElementType.Text);
		len21LabelText2.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText2
				.setDrawColor(getColorByLen(22));
		len21LabelText2
				.setPoints(new Point2D[] { new Point2D.Double(width - 230
						+ stepSize * 2, 0 + whiteSapce * 2 + 30) });
		len21LabelText2.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText2);

		JIGElement len21LabelText3 = new JIGElement();
		len21LabelText3.setText("23");
		len21LabelText3.setElementType(ElementType.Text);
		len21LabelText3.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText3
				.setDrawColor(getColorByLen(23));
		len21LabelText3
				.setPoints(new Point2D[] { new Point2D.Double(width - 230
						+ stepSize * 3, 0 + whiteSapce * 2 + 30) });
		len21LabelText3.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText3);

		JIGElement len21LabelText4 = new JIGElement();
		len21LabelText4.setText("24");
		len21LabelText4.setElementType(ElementType.Text);
		len21LabelText4.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText4
				.setDrawColor(getColorByLen(24));
		len21LabelText4
				.setPoints(new Point2D[] { new Point2D.Double(width - 230
						+ stepSize * 4, 0 + whiteSapce * 2 + 30) });
		len21LabelText4.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText4);

		JIGElement len21LabelText5 = new JIGElement();
		len21LabelText5.setText(">=25");
		len21LabelText5.setElementType(ElementType.Text);
		len21LabelText5.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText5
				.setDrawColor(getColorByLen(25));
		len21LabelText5.setPoints(new Point2D[] { new Point2D.Double(width - 230
						+ stepSize * 5 + 10, 0 + whiteSapce * 2 + 30) });
		len21LabelText5.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText5);

		JIGElement curReadCountPanelLabel = new JIGElement();
		curReadCountPanelLabel.setText("sRNA Abundance");
		curReadCountPanelLabel.setElementType(ElementType.Text);
		curReadCountPanelLabel.setDrawColor(Color.GRAY);
		curReadCountPanelLabel.setFont(new Font("Arial", Font.PLAIN, 24));
		curReadCountPanelLabel.setAngle(-90);
		curReadCountPanelLabel.setRelativePosArr(new Float[] { -0.5f, 0.5f });
		curReadCountPanelLabel.setRotateAnchorMode(Anchor.Center);
		curReadCountPanelLabel
				.setPoints(new Point2D[] { new Point2D.Double(0 - whiteSapce
						- 20 - 25, (Height + gapHeight + Height) / 2) });
		borderPanel.addElement(curReadCountPanelLabel);

		// Both strand panels map startPos..endPos onto 0..1000 px in X but keep separate Y
		// scalars.
		JIGSubPanel upReadCountPanel = new JIGSubPanel();
		JIGSubPanel downReadCountPanel = new JIGSubPanel();

		// Pixel Y runs downward, so abundance 0 maps to 200 (the panel bottom) and the cap maps to
		// 0 (its top).
		Scalar upRcScalarX = new Scalar(startPos, endPos, 0, width);
		Scalar upRcScalarY = new Scalar(0, maxAbudance, Height, 0);

		upReadCountPanel.setPanelScalarX(upRcScalarX);
		upReadCountPanel.setPanelScalarY(upRcScalarY);

		// Gridlines are given in data coordinates and inserted first so dots draw over them.
		// Labels are converted to pixels with the panel scalars and added with the false flag, as
		// every pixel-placed element here is.
		for (int curAbun = 0; curAbun <= maxAbudance; curAbun += bestInterval) {
			JIGElement curLine = new JIGElement();
			curLine.setElementType(ElementType.Line);
			curLine.setPoints(new Point2D[] {
					new Point2D.Double(startPos, curAbun),
					new Point2D.Double(endPos, curAbun) });
			if (curAbun == 0) {
				curLine.setDrawColor(Color.BLACK);
				curLine.setDrawStroke(2);
			} else {
				curLine.setDrawColor(Color.lightGray);
				curLine.setDashPattern(new float[] { 3, 3, 3 });
				curLine.setDrawStroke(1.5f);
			}
			upReadCountPanel.addFirstElement(curLine);

			JIGElement curText = new JIGElement();
			curText.setText(Integer.toString(curAbun));
			curText.setElementType(ElementType.Text);
			curText.setPoints(new Point2D[] { new Point2D.Double(
					upReadCountPanel.getPanelScalarX().getScale(startPos) - 10,
					upReadCountPanel.getPanelScalarY().getScale(curAbun)) });
			curText.setRelativePosArr(new Float[] { -1f, 0.5f });
			upReadCountPanel.addElement(curText, false);
			curText.setDrawColor(Color.BLACK);

		}

		// -----add phase line
		if (maxPhasPos >= startPos && maxPhasPos <= endPos) {
			// Phase gridlines run every phasLen bases from the peak in both directions; the
			// backward loop starts one period back so the peak line is drawn once.
			for (long curPos = maxPhasPos; curPos <= endPos; curPos += phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(ElementType.Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] {
						new Point2D.Double(curPos, upReadCountPanel
								.getPanelScalarY().getInMin()),
						new Point2D.Double(curPos, upReadCountPanel
								.getPanelScalarY().getInMax()) });
				upReadCountPanel.addFirstElement(curEle);
			}
			for (long curPos = maxPhasPos - phasLen; curPos >= startPos; curPos -= phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(ElementType.Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] {
						new Point2D.Double(curPos, upReadCountPanel
								.getPanelScalarY().getInMin()),
						new Point2D.Double(curPos, upReadCountPanel
								.getPanelScalarY().getInMax()) });
				upReadCountPanel.addFirstElement(curEle);
			}
		}

		// The minus panel maps 0 to 220 and -cap to 420, so negated minus-strand counts grow
		// downward from the gap.
		Scalar downRcScalarX = new Scalar(startPos, endPos, 0, width);
		Scalar downRcScalarY = new Scalar(0, -maxAbudance, Height + gapHeight,
				Height + gapHeight + Height);

		downReadCountPanel.setPanelScalarX(downRcScalarX);
		downReadCountPanel.setPanelScalarY(downRcScalarY);

		if (maxPhasPos >= startPos && maxPhasPos <= endPos) {
			// Minus-strand gridlines sit 3 bases left of the plus ones, matching the 3-base
			// difference between the minus and plus phase formulas further down (pos + 4 versus
			// pos + 1).
			for (long curPos = maxPhasPos - 3; curPos <= endPos; curPos += phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(ElementType.Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] {
						new Point2D.Double(curPos, downReadCountPanel
								.getPanelScalarY().getInMin()),
						new Point2D.Double(curPos, downReadCountPanel
								.getPanelScalarY().getInMax()) });
				downReadCountPanel.addFirstElement(curEle);
			}
			for (long curPos = maxPhasPos - phasLen - 3; curPos >= startPos; curPos -= phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(ElementType.Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] {
						new Point2D.Double(curPos, downReadCountPanel
								.getPanelScalarY().getInMin()),
						new Point2D.Double(curPos, downReadCountPanel
								.getPanelScalarY().getInMax()) });
				downReadCountPanel.addFirstElement(curEle);
			}
		}

		// Values are negative in data space, but the labels print the magnitude, so both panels
		// read as positive counts.
		for (int curAbun = 0; curAbun >= -maxAbudance; curAbun -= bestInterval) {
			JIGElement curLine = new JIGElement();
			curLine.setElementType(ElementType.Line);
			curLine.setPoints(new Point2D[] {
					new Point2D.Double(startPos, curAbun),
					new Point2D.Double(endPos, curAbun) });
			if (curAbun == 0) {
				curLine.setDrawColor(Color.BLACK);
				curLine.setDrawStroke(2);
			} else {
				curLine.setDrawColor(Color.lightGray);
				curLine.setDashPattern(new float[] { 3, 3, 3 });
				curLine.setDrawStroke(1.5f);
			}
			downReadCountPanel.addFirstElement(curLine);

			JIGElement curText = new JIGElement();
			curText.setText(Integer.toString(-curAbun));
			curText.setElementType(ElementType.Text);
			curText.setPoints(new Point2D[] { new Point2D.Double(
					downReadCountPanel.getPanelScalarX().getScale(startPos)
							- 10, downReadCountPanel.getPanelScalarY()
							.getScale(curAbun)) });
			curText.setRelativePosArr(new Float[] { -1f, 0.5f });
			downReadCountPanel.addElement(curText, false);
			curText.setDrawColor(Color.BLACK);

		}

		// Only positions inside the window are drawn; since keys are sorted, the loop stops at the
		// first key past endPos.
		for (long curPos : pos2StrandedReadCounts.keySet()) {
			if (curPos < startPos) {
				continue;
			} else if (curPos > endPos) {
				break;
			}
			long[] curAbunArr = pos2StrandedReadCounts.get(curPos);
			for (int i = 0; i < curAbunArr.length; i++) {
				double curAbundance = curAbunArr[i];
				if (curAbundance <= 0) {
					continue;
				} else {
					int curReadLen;
					// Slot index decodes back to a read length with the table fixed in
					// processRegion; slots 0 and 5 hold 20 nt reads and every length without a
					// slot of its own.
					if (i == 0 || i == 5) {
						curReadLen = 20;
					} else if (i == 1 || i == 6) {
						curReadLen = 21;
					} else if (i == 2 || i == 7) {
						curReadLen = 22;
					} else if (i == 3 || i == 8) {
						curReadLen = 23;
					} else if (i == 4 || i == 9) {
						curReadLen = 24;
					} else {
						curReadLen = 30;
					}
					Color curColor = getColorByLen(curReadLen);
					Scalar curScalarY;
					Scalar curScaleX;
					// Slots 5 to 9 are minus strand: they use the lower panel's scalars and are
					// negated so they plot below zero.
					if (i >= 5) {
						curScalarY = downRcScalarY;
						curScaleX = downRcScalarX;
						curAbundance = -curAbundance;
					} else {
						curScaleX = upRcScalarX;
						curScalarY = upRcScalarY;
					}

					JIGElement curCircle = new JIGElement();
					curCircle.setFillColor(curColor);

					// A count above the cap is clipped to it and drawn as a triangle 2 px larger
					// than a dot, pointing away from zero. Its real value is printed 15 px beyond
					// the panel edge, converted to pixels and added with the false flag.
					if (Math.abs(curAbundance) > maxAbudance) {
						if (curAbundance > 0) {
							JIGElement exceedText = new JIGElement();
							exceedText.setText(Integer.toString((int) curAbundance));
							exceedText.setElementType(ElementType.Text);
							exceedText.setDrawColor(Color.BLACK);
							exceedText.setFont(new Font("Arial", Font.PLAIN, 14));
							exceedText.setPoints(new Point2D[] {
									new Point2D.Double(
											curScaleX.getScale(curPos),
											curScalarY.getScale(maxAbudance)
													- shapeSize - 2 - 15),

							});
							exceedText.setRelativePosArr(new Float[] { -0.5f,
									0f });
							upReadCountPanel.addElement(exceedText, false);

							curAbundance = maxAbudance;
							curCircle.setElementType(ElementType.UpTriangle);
						} else {

							JIGElement exceedText = new JIGElement();
							exceedText.setText(Integer.toString((int) -curAbundance));
							exceedText.setElementType(ElementType.Text);
							exceedText.setDrawColor(Color.BLACK);
							exceedText.setFont(new Font("Arial", Font.PLAIN, 14));
							exceedText.setPoints(new Point2D[] {
									new Point2D.Double(
											curScaleX.getScale(curPos),
											curScalarY.getScale(-maxAbudance)
													+ shapeSize + 2 + 15),

							});
							exceedText.setRelativePosArr(new Float[] { -0.5f,
									1f });
							downReadCountPanel.addElement(exceedText, false);

							curAbundance = -maxAbudance;
							curCircle.setElementType(ElementType.DonwTriangle);
						}

						curCircle.setPoints(new Point2D[] {
								new Point2D.Double(
										curScaleX.getScale(curPos) - shapeSize
												- 2, curScalarY
												.getScale(curAbundance)
												- shapeSize - 2),
								new Point2D.Double(
										curScaleX.getScale(curPos) + shapeSize
												+ 2, curScalarY
												.getScale(curAbundance)
												+ shapeSize + 2) });
					} else {
						// An in-range count is a circle in an 8 px box centred on its pixel
						// position.
						curCircle.setElementType(ElementType.Circle);
						curCircle.setPoints(new Point2D[] {
								new Point2D.Double(curScaleX.getScale(curPos)
										- shapeSize, curScalarY
										.getScale(curAbundance) - shapeSize),
								new Point2D.Double(curScaleX.getScale(curPos)
										+ shapeSize, curScalarY
										.getScale(curAbundance) + shapeSize) });

					}

					long curPosPhase;
					JIGSubPanel curSubPanel;
					if (i >= 5) {
						// Phase runs 1..phasLen: plus uses (pos + 1) mod phasLen, minus uses (pos
						// + 4) mod phasLen, and a remainder of 0 becomes phasLen. With phasLen 21,
						// a plus read at 41 gives 42 mod 21 = 0, so phase 21; a minus key at 38
						// also gives 21.
						curPosPhase = (curPos + 2 + 1 + 1) % phasLen;
						curSubPanel = downReadCountPanel;
					} else {
						curPosPhase = (curPos + 1) % phasLen;
						curSubPanel = upReadCountPanel;
					}

					if (curPosPhase == 0) {
						curPosPhase = phasLen;
					}
					boolean addFirst = true;
					// A record without a phase takes one from the peak: maxPhasPos 1000 with
					// phasLen 21 gives 1000 mod 21 + 1 = 14. This writes into the record itself,
					// so every later dot of the record reuses that value.
					if (pr.phase == 0) {
						pr.phase = (int) (maxPhasPos % phasLen + 1);
					}
					// Reads exactly phasLen nt long and in the record's phase get a black outline;
					// both branches add the dot the same way.
					if (curPosPhase == pr.phase && curReadLen == phasLen) {
						addFirst = false;
						curCircle.setDrawColor(Color.BLACK);

						curSubPanel.addElement(curCircle, false);
					} else {
						curSubPanel.addElement(curCircle, false);
					}

				}
			}
		}

		// The score panel spans pixels 485 (score maximum) to 685 (score 0), below the strand
		// frame; its border adds 15 px margins and so ends at 700.
		double phasStartY = Height + gapHeight + Height + gapHeight + Height
				+ gapHeight + 25;
		double phasEndY = gapHeight + Height + gapHeight + Height + gapHeight + 25;

		JIGSubPanel phasBorderPanel = new JIGSubPanel();
		phasBorderPanel.setPoints(new Point2D[] {
				new Point2D.Double(0 - whiteSapce - 30, phasEndY - whiteSapce),
				new Point2D.Double(width + whiteSapce, phasStartY + whiteSapce) });
		JIGElement phasBorderRect = new JIGElement();
		phasBorderRect.setElementType(ElementType.Rectangle);
		phasBorderRect.setDrawColor(Color.BLACK);
		phasBorderRect.setPoints(new Point2D[] {
				new Point2D.Double(0 - whiteSapce - 30, phasEndY - whiteSapce),
				new Point2D.Double(width + whiteSapce, phasStartY + whiteSapce) });
		phasBorderPanel.addElement(phasBorderRect, false);

		JIGElement phasPanelLabel = new JIGElement();
		phasPanelLabel.setText("Phasing Score");
		phasPanelLabel.setElementType(ElementType.Text);
		phasPanelLabel.setDrawColor(Color.GRAY);
		phasPanelLabel.setFont(new Font("Arial", Font.PLAIN, 24));
		phasPanelLabel.setAngle(-90);
		phasPanelLabel.setRelativePosArr(new Float[] { -0.5f, 0.5f });
		phasPanelLabel.setRotateAnchorMode(Anchor.Center);
		phasPanelLabel.setPoints(new Point2D[] { new Point2D.Double(0
				- whiteSapce - 20 - 25 - 5, (phasEndY + phasStartY) / 2) });
		phasBorderPanel.addElement(phasPanelLabel);

		// Same maximum as maxPhasScore above, taken again to become the top of the score panel's Y
		// scalar.
		double maxPhasScore1 = 0;
		for (double curD : pos2Score.values()) {
			if (maxPhasScore1 < curD) {
				maxPhasScore1 = curD;
			}
		}
		// The step is cast to int, so the score ticks fall on whole numbers.
		double bestPhasBreaks = (int) AxisUtils.predictBestInteveral(
				maxPhasScore1, 3, 5, true);

		JIGSubPanel phasScorePanel = new JIGSubPanel();
		Scalar psRcScalarX = new Scalar(startPos, endPos, 0, width);
		Scalar psRcScalarY = new Scalar(0, maxPhasScore1, phasStartY, phasEndY);
		phasScorePanel.setPanelScalarX(psRcScalarX);
		phasScorePanel.setPanelScalarY(psRcScalarY);

		// Score-panel phase lines follow the plus-strand grid, without the 3-base shift.
		if (maxPhasPos >= startPos && maxPhasPos <= endPos) {
			for (long curPos = maxPhasPos; curPos <= endPos; curPos += phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(ElementType.Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos,
						maxPhasScore1),
						new Point2D.Double(curPos, 0.0) });
				phasScorePanel.addElement(curEle);
			}
			for (long curPos = maxPhasPos - phasLen; curPos >= startPos; curPos -= phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(ElementType.Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos,
						maxPhasScore1),
						new Point2D.Double(curPos, 0.0) });
				phasScorePanel.addElement(curEle);
			}
		}

		JIGElement curLine = new JIGElement();
		curLine.setElementType(ElementType.PolyLine);
		curLine.setDrawColor(getColorByLen(phasLen));
		curLine.setDrawStroke(1.5f);

		ArrayList<Point2D> curPArr = new ArrayList<Point2D>();
		// The trace drops to 0 across unscored stretches: when the next scored position is more
		// than one base after the previous, zero points go one base after the previous and one
		// base before the next. Scores at 1000 then 1005 add (1001, 0) and (1004, 0). Starting
		// prePos 15 bases in means a first score within 16 bases of the window start gets no
		// lead-in zeros.
		long prePos = startPos + 15;
		for (long curPos : pos2Score.keySet()) {
			if (curPos < startPos) {
				continue;
			} else if (curPos > endPos) {
				break;
			}

			if (prePos < curPos - 1) {
				curPArr.add(new Point2D.Double(prePos + 1, 0));
				curPArr.add(new Point2D.Double(curPos - 1, 0));
			}

			double curValue = pos2Score.get(curPos);

			curPArr.add(new Point2D.Double(curPos, curValue));
			prePos = curPos;

		}
		// A trailing zero run out to endPos - 1 is added only when the last score lies more than
		// 50 bases before the window end.
		if (prePos < endPos - 50) {
			curPArr.add(new Point2D.Double(prePos, 0));
			curPArr.add(new Point2D.Double(endPos - 1, 0));
		}

		Point2D[] pArr = new Point2D[curPArr.size()];
		curPArr.toArray(pArr);

		curLine.setPoints(pArr);
		phasScorePanel.addElement(curLine);

		// A dashed gridline is drawn at each nonzero tick; the zero tick gets only its label.
		for (int curScore = 0; curScore <= maxPhasScore1; curScore += bestPhasBreaks) {

			if (curScore != 0) {
				JIGElement curPhasTickLine = new JIGElement();
				curPhasTickLine.setElementType(ElementType.Line);
				curPhasTickLine.setPoints(new Point2D[] {
						new Point2D.Double(startPos, curScore),
						new Point2D.Double(endPos, curScore) });
				curPhasTickLine.setDashPattern(new float[] { 3, 3, 3 });
				curPhasTickLine.setDrawColor(Color.lightGray);
				curPhasTickLine.setDrawStroke(1.5f);
				phasScorePanel.addElement(curPhasTickLine);
			}

			JIGElement curText = new JIGElement();
			curText.setText(Integer.toString(curScore));
			curText.setElementType(ElementType.Text);
			curText.setPoints(new Point2D[] { new Point2D.Double(
					phasScorePanel.getPanelScalarX().getScale(startPos) - 10,
					phasScorePanel.getPanelScalarY().getScale(curScore)) });
			curText.setRelativePosArr(new Float[] { -1f, 0.5f });
			phasScorePanel.addElement(curText, false);
			curText.setDrawColor(Color.BLACK);
		}

		JIGElement axisLine = new JIGElement();
		axisLine.setElementType(ElementType.Line);
		axisLine.setDrawColor(Color.black);
		axisLine.setPoints(new Point2D[] {
				new Point2D.Double(psRcScalarX.getScale(startPos), phasStartY
						+ whiteSapce),
				new Point2D.Double(psRcScalarX.getScale(endPos), phasStartY
						+ whiteSapce) });

		// Tick positions from AxisUtils are filtered to the window, and the break relies on them
		// coming in ascending order. Each tick runs from pixel 700 to 705, with its label at 710.
		ArrayList<Double> posBreaks = AxisUtils.predictBestInteveralArr(
				startPos, endPos);
		for (double curDouble : posBreaks) {
			if (curDouble < startPos) {
				continue;
			} else if (curDouble > endPos) {
				break;
			}
			// Positions are truncated to int both for placement and for the label text.
			int curPos = (int) curDouble;

			JIGElement curTick = new JIGElement();
			curTick.setDrawColor(Color.BLACK);
			curTick.setElementType(ElementType.Line);
			curTick.setPoints(new Point2D[] {
					new Point2D.Double(psRcScalarX.getScale(curPos),
							phasStartY + whiteSapce),
					new Point2D.Double(psRcScalarX.getScale(curPos),
							phasStartY + whiteSapce + 5) });
			phasScorePanel.addElement(curTick, false);

			JIGElement curTickText = new JIGElement();
			curTickText.setText(Integer.toString(curPos));
			curTickText.setElementType(ElementType.Text);
			curTickText.setPoints(new Point2D[] { new Point2D.Double(
					psRcScalarX.getScale(curPos), phasStartY + whiteSapce + 5
							+ 5) });
			curTickText.setDrawColor(Color.GRAY);
			curTickText.setFont(new Font("Arial", Font.BOLD, 16));
			curTickText.setRelativePosArr(new Float[] { -0.5f, 1f });
			phasScorePanel.addElement(curTickText, false);
		}

		// The chromosome name sits 20 px left of the window midpoint, at pixel 760, below the tick
		// labels.
		JIGElement curChrText = new JIGElement();
		curChrText.setText(pr.chrID);
		curChrText.setElementType(ElementType.Text);
		curChrText.setPoints(new Point2D[] { new Point2D.Double(
				psRcScalarX.getScale((startPos + endPos) / 2) - 20, phasStartY
						+ whiteSapce + 5 + 5 + 50) });
		curChrText.setDrawColor(Color.GRAY);
		curChrText.setFont(new Font("Arial", Font.BOLD, 22));
		curChrText.setRelativePosArr(new Float[] { -0.5f, 0f });
		phasScorePanel.addElement(curChrText, false);

		// cutting position
		double minY = borderPanel.getPoints()[0].getY() - 50;
		// minY above is 50 px over the strand frame's top edge (-15 - 50 = -65), and maxY is the
		// bottom of the score border (700), so a cut line crosses every panel.
		double maxY = phasBorderPanel.getPoints()[1].getY();

		Scalar highlightScalarX = new Scalar(startPos, endPos, 0, width);
		// Y maps minY..maxY onto itself, so elements here give Y in pixels while X stays in genome
		// positions.
		Scalar highlightScalarY = new Scalar(minY, maxY, minY, maxY);
		JIGSubPanel highPanel = new JIGSubPanel();
		highPanel.setPanelScalarX(highlightScalarX);
		highPanel.setPanelScalarY(highlightScalarY);

		ArrayList<JIGElement> textOverlapList = new ArrayList<JIGElement>();
		// Only trigger rows on pr.chrID are drawn. The strip axis is drawn when that chromosome
		// has a hit.
		for (String curChr : chr2triggerInfo.keySet()) {
			if (!curChr.equals(pr.chrID)) {
				continue;
			}
			ArrayList<TriggerInfo> sRNAcleaveInfo = chr2triggerInfo.get(curChr);

			boolean isFoundTrigger = false;
			for (TriggerInfo curTriggerInfo : sRNAcleaveInfo) {
				// Only triggers strictly inside the window are drawn; a minus-strand trigger is
				// dark blue, and any other strand, including an empty one, is red.
				if (curTriggerInfo.triggerPos > startPos
						&& curTriggerInfo.triggerPos < endPos) {
					isFoundTrigger = true;
					Color cutShapeColor = Color.RED;
					if (curTriggerInfo.strand.equals("-")) {
						cutShapeColor = new Color(0, 0, 153);
					}

					long position = curTriggerInfo.triggerPos;

					JIGElement curRect = new JIGElement();
					curRect.setElementType(ElementType.Rectangle);
					curRect.setFillColor(cutShapeColor);
					curRect.setFillAlpha(0.6f);
					// The 20 px bar covers the trigger's start to end, the dashed line marks the
					// trigger position, and the "id:position" label sits 5 px above the bar.
					curRect.setPoints(new Point2D[] {
							new Point2D.Double(curTriggerInfo.startPos, minY - 20),
							new Point2D.Double(curTriggerInfo.endPos, minY) });
					highPanel.addElement(curRect);

					JIGElement cuttingLine = new JIGElement();
					cuttingLine.setElementType(ElementType.Line);
					cuttingLine.setDrawColor(cutShapeColor);
					cuttingLine.setDashPattern(new float[] { 3, 3, 3 });
					cuttingLine.setPoints(new Point2D[] {
							new Point2D.Double(position, minY),
							new Point2D.Double(position, maxY) });
					highPanel.addElement(cuttingLine);

					JIGElement curLabel = new JIGElement();
					curLabel.setElementType(ElementType.Text);
					curLabel.setText(curTriggerInfo.id + ":" + Long.toString(position));
					curLabel.setDrawColor(Color.BLACK);
					curLabel.setPoints(new Point2D[] { new Point2D.Double(
							highlightScalarX.getScale(position),
							minY - 20 - 5) });
					curLabel.setRelativePosArr(new Float[] { -0.5f, 0f });
					highPanel.addElement(curLabel, false);
					// Labels are collected here so overlapping ones can be spread apart once all
					// triggers are placed.
					textOverlapList.add(curLabel);
				}
			}

			// The strip gets its own position axis at minY - 10 only when at least one trigger was
			// drawn, reusing the score panel's X scalar and the same AxisUtils ticks.
			if (isFoundTrigger) {
				JIGElement inAxisLine = new JIGElement();
				inAxisLine.setElementType(ElementType.Line);
				inAxisLine.setDrawColor(Color.black);
				inAxisLine.setPoints(new Point2D[] {
						new Point2D.Double(psRcScalarX.getScale(startPos),
								minY - 10),
						new Point2D.Double(psRcScalarX.getScale(endPos), minY
								- 10) });
				highPanel.addFirstElement(inAxisLine, false);

				ArrayList<Double> inPosBreaks = AxisUtils
						.predictBestInteveralArr(startPos, endPos);
				for (double curDouble : inPosBreaks) {
					if (curDouble < startPos) {
						continue;
					} else if (curDouble > endPos) {
						break;
					}
					int curPos = (int) curDouble;

					JIGElement curTick = new JIGElement();
					curTick.setDrawColor(Color.BLACK);
					curTick.setElementType(ElementType.Line);
					curTick.setPoints(new Point2D[] {
							new Point2D.Double(psRcScalarX.getScale(curPos),
									minY - 10),
							new Point2D.Double(psRcScalarX.getScale(curPos),
									minY - 10 + 5) });
					highPanel.addFirstElement(curTick, false);

					JIGElement curTickText = new JIGElement();
					curTickText.setText(Integer.toString(curPos));
					curTickText.setElementType(ElementType.Text);
					curTickText.setPoints(new Point2D[] { new Point2D.Double(
							psRcScalarX.getScale(curPos), minY - 10 + 5 + 5) });
					curTickText.setDrawColor(Color.GRAY);
					curTickText.setFont(new Font("Arial", Font.BOLD, 16));
					curTickText.setRelativePosArr(new Float[] { -0.5f, 1f });
					highPanel.addFirstElement(curTickText, false);
				}

			}
		}

		// spread trigger labels vertically so they do not overlap
		if (!textOverlapList.isEmpty()) {
			ju.ElementVerticalSpread(textOverlapList, 3);
		}

		// The six sub-panels are saved together to outDir/<phasID>.<format>, so two records with
		// the same id overwrite each other's file.
		JIGSubPanel[] inSubPanelArr = { upReadCountPanel, downReadCountPanel,
				borderPanel, phasBorderPanel, phasScorePanel, highPanel };
		JIGUtils.quickSave(new File(outDir, pr.phasID + "." + format),
				inSubPanelArr);

	}

	/**
	 * Command-line entry: --inDir defaults to the relative path "Guess", which only
	 * PhasMerger-format records need, and --normLibSize defaults to 0, turning normalisation off.
	 */
	public static void main(String[] args) throws IOException, Exception {
		ArgsParser ap = new ArgsParser();

		ap.addArgs("--inPhasList",
				"Set input phaslist from PhasMerger (--inDir should be setted) or PhasMiner");
		ap.addArgs("--phasLen", "Set phas length");
		ap.addArgs("--inDir",
				"Set input data directory, where all .aln.sorted and .aln.sorted.ain are placed.",
				"Guess");
		ap.addArgs("--outDir", "Set output directory to save all Graph");
		ap.addArgs("--outFormat", "Set output graph format [jpg|pdf|png|svg]",
				"pdf");

		ap.addArgs(
				"--normLibSize",
				"Set libsize for nomalization, which would be calc as '(count/hitPos)*normLibSize/totalMappedReadNum'",
				"0");

		ap.addArgs(
				"--trigerInfo",
				"Set sRNA-directed cleave position, formatted as \"sRnaId\\tChromosome\\tStartPos\\tEndPos\\tCleavePosition\"",
				"");

		// On a parse failure the parser's error text and help are printed to stderr and no figure
		// is made.
		if (ap.parseArgs(args)) {
			File inPhasList = new File(ap.getValue("--inPhasList"));
			int phasLen = Integer.parseInt(ap.getValue("--phasLen"));
			// --inDir is always set, even to its default, so the existence check in process
			// decides whether it can be used.
			File inDir = new File(ap.getValue("--inDir"));
			File outDIr = new File(ap.getValue("--outDir"));
			String format = ap.getValue("--outFormat");

			String triggerPos = ap.getValue("--trigerInfo");

			PHASMergedListToGraphAdvanced pmltg = new PHASMergedListToGraphAdvanced();
			pmltg.setInDir(inDir);
			pmltg.setInMergedList(inPhasList);
			pmltg.setOutDir(outDIr);
			pmltg.setPhasLen(phasLen);
			pmltg.setFormat(format);
			// Long.parseLong throws on a non-numeric --normLibSize before process starts.
			pmltg.setNormLibSize(Long.parseLong(ap.getValue("--normLibSize")));

			// A trigger path that is empty or does not exist is ignored without a message, leaving
			// every figure without cut marks.
			if (!triggerPos.isEmpty() && (new File(triggerPos)).exists()) {
				pmltg.setInTriggerInfo(new File(triggerPos));
			}
			pmltg.process();
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

	/**
	 * One row of the trigger table: startPos to endPos is drawn as a bar, triggerPos as a dashed
	 * cut line, and a strand of "-" selects the blue colour. As an inner class, each instance is
	 * tied to the enclosing object.
	 */
	class TriggerInfo {
		String id;
		String chr;
		long startPos;
		long endPos;
		long triggerPos;
		String strand;
	}
}
