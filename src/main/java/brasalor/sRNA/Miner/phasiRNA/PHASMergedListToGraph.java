/*
 * Draws one figure for each phased small-RNA locus in a PHAS list, whether the list is merged
 * across samples or comes from a single sample. process loads the optional cleavage-site table
 * into chr2triggerInfo. It then groups list records by the sorted alignment file they need, and
 * for each file computes a library scale factor, opens an AlignIndexer and passes each locus's
 * padded region to processRegion. processRegion adds up read abundance by 5' position, strand and
 * length, and gets per-position scores from PHASscoreCalc. makeGraph lays out mirrored plus/minus
 * abundance panels, a score panel and a cleavage overlay, then saves them with JIGUtils.quickSave.
 * All setters must be called before process.
 */
package brasalor.sRNA.Miner.phasiRNA;

import static java.lang.Math.abs;
import static gartero.engine.JIGConstants.ElementType.*;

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
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

/**
 * Holds the settings given through setters plus the cleavage records loaded by process; one
 * instance renders every locus of one list.
 */
public class PHASMergedListToGraph {

	/**
	 * Optional tab-separated cleavage-site table; while it is null, process loads nothing and
	 * makeGraph draws no cleavage marks.
	 */
	private File inTriggerInfo;

	/**
	 * PHAS list to render; for records without a best sample, its own path also locates the sorted
	 * alignment file.
	 */
	private File inMergedList;
	/**
	 * Directory of per-sample sorted alignment files; it must exist whenever any record names a
	 * best sample.
	 */
	private File inDir;
	/**
	 * Each figure is written here, named by the record's phasID with the format as extension.
	 */
	private File outDir;
	/**
	 * Phase period in nt: it sets guide-line spacing, the modulus of the phase test in makeGraph,
	 * the read length that gets outlined, and the score line colour.
	 */
	private int phasLen;
	/**
	 * Image type, appended to the output file name; main's help lists jpg, pdf, png or svg.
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
	 * Target library size for normalisation; 0 skips the library scan and leaves the scale factor
	 * NaN. main replaces this default with its own parsed value.
	 */
	private long normLibSize = 20000000;

	/**
	 * When true, makeGraph takes the abundance axis limit from the data (fifth-largest nonzero
	 * slot count, at least 10) instead of the fixed 50.
	 */
	private boolean topPHASmax = true;

	/**
	 * Cleavage records grouped by chromosome, filled once in process and read by every makeGraph
	 * call.
	 */
	private HashMap<String, ArrayList<TriggerInfo>> chr2triggerInfo = new HashMap<String, ArrayList<TriggerInfo>>();

	/**
	 * Runs two passes: it first files every record under the alignment file it needs, so each file
	 * is scanned and indexed once, then renders each group. Records keep list order within a file,
	 * but files are visited in HashMap order.
	 */
	public void process() throws IOException, Exception {
		//预加载靶位点信息
		if (inTriggerInfo != null) {
			// Expected columns are id, chromosome, region start, region end, cleavage position and
			// an optional strand; a missing strand becomes an empty string, which is coloured like
			// plus.
			BioFileReader_charSet bio = new BioFileReader_charSet(inTriggerInfo);
			String inLine;
			while ((inLine = bio.readLine()) != null) {
				String[] cols = inLine.split("\t");
				// A non-numeric third column marks a header or malformed line, which is logged and
				// skipped.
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
					ArrayList<TriggerInfo> sRna2CleavePos = chr2triggerInfo.get(ti.chr);
					sRna2CleavePos.add(ti);
				} else {
					DevTools.recordLog("Skip line:" + inLine);
				}
			}
			bio.close();
		}

		BioFileReader_charSet bio = new BioFileReader_charSet(inMergedList);
		HashMap<File, ArrayList<PhaseRecord>> file2Phas = new HashMap<File, ArrayList<PhaseRecord>>();
		String inLine;

		int totalRecordCount = 0;
		while ((inLine = bio.readLine()) != null) {
			// Header lines of either list flavour are skipped before parsing.
			if (inLine.startsWith("PHASID") || inLine.startsWith("PHAS_ID")) {
				continue;
			}
			PhaseRecord curPr = parseLine(inLine);
			totalRecordCount++;
			File sortedFile;
			// Short list lines leave bestSample null, so the alignment file comes from trimming
			// the list's own path after its last match of the .sorted pattern; for example
			// lib1.aln.sorted.phas.txt gives lib1.aln.sorted.
			if (curPr.bestSample == null) {
				sortedFile = new File(inMergedList.getAbsolutePath().replaceAll("^(.*.sorted).*?$", "$1"));
			} else {
				// A named sample is resolved inside inDir with the same suffix trimming.
				if (!inDir.exists()) {
					throw new IOException("--inDir should be setted if you are making graph for PhasMerger Result.");
				}
				sortedFile = new File(inDir.getAbsolutePath(), curPr.bestSample.replaceAll("^(.*.sorted).*?$", "$1"));
			}

			// Existence is checked only when a file is first seen; later records for that file
			// reuse its list.
			if (file2Phas.containsKey(sortedFile)) {
				file2Phas.get(sortedFile).add(curPr);
			} else {
				if (!sortedFile.exists()) {
					throw new IOException(sortedFile.getAbsolutePath() + " is not exists.");
				}
				ArrayList<PhaseRecord> newArr = new ArrayList<PhaseRecord>();
				newArr.add(curPr);
				file2Phas.put(sortedFile, newArr);
			}
		}
		bio.close();

		int processedCount = 1;
		for (File curFile : file2Phas.keySet()) {
			//正式处理每个文件

			double scaleFactor = Double.NaN;
			// The scale factor is normLibSize divided by the total abundance of distinct read ids.
			// A read mapped to several places has several lines, so only its first line counts.
			// Example: 20,000,000 / 5,000,000 gives 4.
			if (normLibSize != 0) {
				System.err.println("..." + "Normlized Lib Size to " + normLibSize + "....");
				double totalAbundance = 0;
				HashSet<String> seenIds = new HashSet<String>();
				AlignReader ar = new AlignReader(curFile);
				while (ar.hasNext()) {
					sRnaAlignent sa = ar.getNext();
					if (seenIds.contains(sa.id)) {
						continue;
					}
					seenIds.add(sa.id);
					totalAbundance += sa.abundance;
				}
				seenIds.clear();
				ar.close();
				// With no reads the total is 0, and the double division yields Infinity rather
				// than throwing.
				scaleFactor = normLibSize / totalAbundance;
			}
			// One calculator per file, because each library has its own scale factor.
			PHASscoreCalc pc = new PHASscoreCalc();
			pc.setPhasLen(phasLen);
			pc.setScaleFactor(scaleFactor);

			ArrayList<PhaseRecord> curPrArr = file2Phas.get(curFile);
			// Columns 2, 3 and 4 of the alignment lines give chromosome, start and end;
			// processRegion reads the same chromosome and start columns.
			AlignIndexer ai = new AlignIndexer();
			ai.setBinSize(10000);
			ai.setChrColIndex(2);
			ai.setStartPosIndex(3);
			ai.setEndPosIndex(4);
			ai.setUsePreBuildIndex(true);
			ai.init(curFile);
			for (PhaseRecord curPr : curPrArr) {
				// Alignments are fetched 50 nt beyond each end of the locus; processRegion pads
				// the drawn window by the same 50 nt, so both offsets must change together.
				processRegion(ai.fetchRegionRecord(curPr.chrID, curPr.startPos - 50, curPr.endPos + 50), curPr, pc);
				// The progress counter keeps running across all files rather than restarting for
				// each one.
				if (processedCount++ % 100 == 0) {
					System.out.println(processedCount + " records processed.");
				}
			}
		}

	}

	private PhaseRecord parseLine(String inLine) {
		String[] info = inLine.split("\t");
		PhaseRecord curPr = new PhaseRecord();

		// More than 15 columns is the merged layout, with best region and best sample in columns
		// 14 and 15.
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
			// Shorter lines supply only id, chromosome, coordinates and phase, which still needs
			// at least 9 columns; the other fields keep their defaults and bestSample stays null.
			curPr.phasID = info[0];
			curPr.chrID = info[1];
			curPr.startPos = Long.parseLong(info[2]);
			curPr.endPos = Long.parseLong(info[3]);
			curPr.phase = Integer.parseInt(info[8]);
		}

		return curPr;
	}

	/**
	 * Parses the fetched alignment lines, counts abundance by 5' end, strand and length, scores
	 * phasing, then draws the padded window.
	 */
	public void processRegion(ArrayList<String> inAlnLines, PhaseRecord curPr, PHASscoreCalc pc) throws IOException {
		// Keyed by each read's 5' end and sorted by position; each value holds ten abundance
		// slots, five per strand.
		TreeMap<Long, long[]> pos2StrandedReadCounts = new TreeMap<Long, long[]>();
		ArrayList<sRnaAlignent> inAlnArr = new ArrayList<sRnaAlignent>();
		for (String curLine : inAlnLines) {
			// Columns used: 0 id, 1 sequence, 2 chromosome, 3 start, 5 abundance, 6 strand, 7 hit
			// count; column 4 is read only by the indexer.
			String[] curSrArr = curLine.split("\t");
			sRnaAlignent curSr = new sRnaAlignent();
			curSr.id = curSrArr[0];
			curSr.seq = curSrArr[1];
			curSr.chr = curSrArr[2];
			curSr.startPos = Long.parseLong(curSrArr[3]);
			curSr.abundance = Long.parseLong(curSrArr[5]);
			curSr.strand = curSrArr[6];
			curSr.hitPos = Integer.parseInt(curSrArr[7]);

			// Every parsed alignment goes to the score calculator, whatever its length.
			inAlnArr.add(curSr);

			boolean isNegStrand = curSr.strand.equals("-");
			int curReadLen = curSr.seq.length();
			long curStartPos;
			// On the minus strand the 5' end is the rightmost base: a 21-nt read starting at 100
			// is keyed at 120.
			if (isNegStrand) {
				curStartPos = curSr.startPos + curReadLen - 1;
			} else {
				curStartPos = curSr.startPos;
			}
			long[] curCount;
			if (pos2StrandedReadCounts.containsKey(curStartPos)) {
				curCount = pos2StrandedReadCounts.get(curStartPos);
			} else {
				curCount = new long[10];
				// Slot layout per strand: 20 nt or any other length, 21 nt, 22 nt, 23 nt, then 24 nt.
				// Minus strand uses the same layout shifted by 5.
				pos2StrandedReadCounts.put(curStartPos, curCount); //0-4 for plus stranded, 5-9 for minus stranded
			}

			// Each compound assignment adds the double to the slot and narrows the sum back to
			// long.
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
				if (isNegStrand) {
					curCount[8] += curAbundance;
				} else {
					curCount[3] += curAbundance;
				}
			}
		}

		// Scores use all fetched alignments, including those in the 50-nt padding.
		TreeMap<Long, Double> pos2Score = pc.calcPhasScore(inAlnArr);

		// The drawn window is the locus plus 50 nt on each side, the same range process fetched.
		makeGraph(curPr.startPos - 50, curPr.endPos + 50, pos2StrandedReadCounts, pos2Score, curPr);

	}

	/**
	 * Colours shared by data markers, legend and score line; lengths outside 21 to 24 all use
	 * readLenColorOther.
	 */
	public static Color readLenColor21 = new Color(0, 204, 204);
	public static Color readLenColor22 = new Color(0, 128, 0);
	public static Color readLenColor23 = new Color(102, 0, 204);
	public static Color readLenColor24 = new Color(204, 102, 0);
	public static Color readLenColorOther = new Color(96, 96, 96);

	/**
	 * The legend asks for 20 and 25 here just to get readLenColorOther for its "<=20" and ">=25"
	 * entries.
	 */
	public Color getColorByLen(int curReadSeqLen) {
		Color c;
		if (curReadSeqLen == 21) {
			c = readLenColor21;
		} else if (curReadSeqLen == 22) {
			c = readLenColor22;
		} else if (curReadSeqLen == 23) {
			c = readLenColor23;
		} else if (curReadSeqLen == 24) {
			c = readLenColor24;
		} else {
			c = readLenColorOther;
		}
		return c;
	}

	/**
	 * Used to spread the collected cleavage labels.
	 */
	JIGUtils ju = new JIGUtils();

	/**
	 * Builds six sub-panels in one pixel space: a border with legend, plus- and minus-strand
	 * abundance panels stacked with a 20-px gap, a score panel below, and an overlay across them
	 * for cleavage sites. Every data panel maps the window to x 0 to 1000, so vertical guides line
	 * up across panels.
	 */
	public void makeGraph(long startPos, long endPos, TreeMap<Long, long[]> pos2StrandedReadCounts, TreeMap<Long, Double> pos2Score, PhaseRecord pr) throws IOException {
		//找到最大的phasPos
		long maxPhasPos = 0;
		// Ties keep the earliest position because the test is strict; with no positive score
		// maxPhasPos stays 0, and guides are drawn only if it lies inside the window.
		double maxPhasScore = 0;
		for (long curPos : pos2Score.keySet()) {
			if (maxPhasScore < pos2Score.get(curPos)) {
				maxPhasScore = pos2Score.get(curPos);
				maxPhasPos = curPos;
			}
		}

		/**
		 *---------------------------------------------------------------------------------------
		 * 首先定义 JIGSubPanel，作图面板,数据单位均为像素，其中数据区域有以下面板×3
		 *---------------------------------------------------------------------------------------
		 */
		double width = 1000;
		// Each abundance panel is 200 px tall, shapeSize is the marker half-width in px, and
		// whiteSapce is the margin between data and borders.
		double Height = 200;
		double downHeight = 200;
		// Axis limit used when topPHASmax is off or no reads were counted.
		double maxAbudance = 50;
		double shapeSize = 4;
		double gapHeight = 20;
		double whiteSapce = 15;

		long max = 0;
		// The auto limit uses the fifth-largest count, so a few very high positions are drawn as
		// capped triangles instead of squeezing the rest flat.
		if (topPHASmax && !pos2StrandedReadCounts.isEmpty()) {
			long end = pos2StrandedReadCounts.lastKey();
			long start = pos2StrandedReadCounts.firstKey();
			long size = end - start + 1;
			long maxPhasCount = 5;

			ArrayList<Long> vallReadLenCount = new ArrayList<Long>();
			int curIndex = 0;

			for (long curPos : pos2StrandedReadCounts.keySet()) {
				if (curPos >= start && curPos <= end) {
					long[] curCountArr = pos2StrandedReadCounts.get(curPos);
					for (long curCount : curCountArr) {
						if (curCount != 0) {
							vallReadLenCount.add(curCount);
						}
					}
				}
			}
			// After an ascending sort, index size-5 is the fifth-largest. Example: 1, 3, 8, 12,
			// 40, 90, 300 gives index 2, value 8, which is below 10, so the limit becomes 10.
			Collections.sort(vallReadLenCount);
			if (vallReadLenCount.size() >= maxPhasCount) {
				max = vallReadLenCount.get(vallReadLenCount.size() - (int) maxPhasCount);
			} else {
				max = vallReadLenCount.get(vallReadLenCount.size() - 1);
			}

			if (max > 10) {
				maxAbudance = max;
			} else {
				maxAbudance = 10;
			}
		}
		System.err.println("maxAbudance" + ":" + maxAbudance);
		// AxisUtils supplies the tick interval for the chosen limit.
		double bestInterval = AxisUtils.predictBestInteveral(maxAbudance, 3, 4, true); //总共3格

		JIGSubPanel borderPanel = new JIGSubPanel();
		// The border box holds both abundance panels (pixels 0 to 420) plus margins, with 30 px
		// extra on the left for the rotated label.
		borderPanel.setPoints(new Point2D[] { new Point2D.Double(-whiteSapce - 30, 0 - whiteSapce), new Point2D.Double(width + whiteSapce, Height + gapHeight + Height + whiteSapce) });
		JIGElement borderRect = new JIGElement();
		borderRect.setElementType(Rectangle);
		borderRect.setDrawColor(Color.BLACK);
		borderRect.setPoints(new Point2D[] { new Point2D.Double(-whiteSapce - 30, 0 - whiteSapce), new Point2D.Double(width + whiteSapce, Height + gapHeight + Height + whiteSapce) });
		borderPanel.addElement(borderRect, false);
		//label
		JIGElement sizeDenoteLabelText = new JIGElement();
		sizeDenoteLabelText.setText("Small RNA Size");
		sizeDenoteLabelText.setElementType(Text);
		sizeDenoteLabelText.setFont(new Font("Arail", Font.PLAIN, 18));
		sizeDenoteLabelText.setDrawColor(Color.GRAY);
		sizeDenoteLabelText.setPoints(new Point2D[] { new Point2D.Double(width - 70, 0 + whiteSapce * 2 + 5) });
		sizeDenoteLabelText.setRelativePosArr(new Float[] { -1f, 0f });
		borderPanel.addElement(sizeDenoteLabelText);

		// Legend entries are 35 px apart, starting at x 770; the "<=20" and ">=25" entries are
		// shifted 10 px outward, leaving room for their wider text.
		int stepSize = 35;

		JIGElement len21LabelText = new JIGElement();
		len21LabelText.setText("<=20");
		len21LabelText.setElementType(Text);
		len21LabelText.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText.setDrawColor(getColorByLen(20));
		len21LabelText.setPoints(new Point2D[] { new Point2D.Double(width - 230 - 10, 0 + whiteSapce * 2 + 30) });
		len21LabelText.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText);

		JIGElement len21LabelText1 = new JIGElement();
		len21LabelText1.setText("21");
		len21LabelText1.setElementType(Text);
		len21LabelText1.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText1.setDrawColor(getColorByLen(21));
		len21LabelText1.setPoints(new Point2D[] { new Point2D.Double(width - 230 + stepSize * 1, 0 + whiteSapce * 2 + 30) });
		len21LabelText1.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText1);

		JIGElement len21LabelText2 = new JIGElement();
		len21LabelText2.setText("22");
		len21LabelText2.setElementType(Text);
		len21LabelText2.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText2.setDrawColor(getColorByLen(22));
		len21LabelText2.setPoints(new Point2D[] { new Point2D.Double(width - 230 + stepSize * 2, 0 + whiteSapce * 2 + 30) });
		len21LabelText2.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText2);

		JIGElement len21LabelText3 = new JIGElement();
		len21LabelText3.setText("23");
		len21LabelText3.setElementType(Text);
		len21LabelText3.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText3.setDrawColor(getColorByLen(23));
		len21LabelText3.setPoints(new Point2D[] { new Point2D.Double(width - 230 + stepSize * 3, 0 + whiteSapce * 2 + 30) });
		len21LabelText3.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText3);

		JIGElement len21LabelText4 = new JIGElement();
		len21LabelText4.setText("24");
		len21LabelText4.setElementType(Text);
		len21LabelText4.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText4.setDrawColor(getColorByLen(24));
		len21LabelText4.setPoints(new Point2D[] { new Point2D.Double(width - 230 + stepSize * 4, 0 + whiteSapce * 2 + 30) });
		len21LabelText4.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText4);

		JIGElement len21LabelText5 = new JIGElement();
		len21LabelText5.setText(">=25");
		len21LabelText5.setElementType(Text);
		len21LabelText5.setFont(new Font("Arail", Font.BOLD, 18));
		len21LabelText5.setDrawColor(getColorByLen(25));
		len21LabelText5.setPoints(new Point2D[] { new Point2D.Double(width - 230 + stepSize * 5 + 10, 0 + whiteSapce * 2 + 30) });
		len21LabelText5.setRelativePosArr(new Float[] { -0.5f, 0f });
		borderPanel.addElement(len21LabelText5);

		//左侧label
		JIGElement curReadCountPanelLabel = new JIGElement();
		curReadCountPanelLabel.setText("sRNA Abundance");
		curReadCountPanelLabel.setElementType(Text);
		curReadCountPanelLabel.setDrawColor(Color.GRAY);
		curReadCountPanelLabel.setFont(new Font("Arial", Font.PLAIN, 24));
		curReadCountPanelLabel.setAngle(-90f);
		curReadCountPanelLabel.setRelativePosArr(new Float[] { -0.5f, 0.5f });
		curReadCountPanelLabel.setRotateAnchorMode(JIGConstants.Anchor.Center);
		// The rotated axis title is centred vertically over both abundance panels, at 210 px.
		curReadCountPanelLabel.setPoints(new Point2D[] { new Point2D.Double(-whiteSapce - 20 - 25, (Height + gapHeight + Height) / 2) });
		borderPanel.addElement(curReadCountPanelLabel);

		JIGSubPanel upReadCountPanel = new JIGSubPanel();
		JIGSubPanel downReadCountPanel = new JIGSubPanel();

		// Abundance 0 maps to pixel 200 and the limit to pixel 0, so larger counts sit higher.
		Scalar upRcScalarX = new Scalar(startPos, endPos, 0, width);
		Scalar upRcScalarY = new Scalar(0, maxAbudance, Height, 0);

		upReadCountPanel.setPanelScalarX(upRcScalarX);
		upReadCountPanel.setPanelScalarY(upRcScalarY);
		//添加坐标刻度
		for (int curAbun = 0; curAbun <= maxAbudance; curAbun += bestInterval) {
			JIGElement curLine = new JIGElement();
			curLine.setElementType(Line);
			curLine.setPoints(new Point2D[] { new Point2D.Double(startPos, curAbun), new Point2D.Double(endPos, curAbun) });
			if (curAbun == 0) {
				curLine.setDrawColor(Color.BLACK);
				curLine.setDrawStroke(2f);
			} else { //灰色网格
				curLine.setDrawColor(Color.lightGray);
				curLine.setDashPattern(new float[] { 3, 3, 3 });
				curLine.setDrawStroke(1.5f);
			}
			upReadCountPanel.addFirstElement(curLine);

			JIGElement curText = new JIGElement();
			curText.setText(Integer.toString(curAbun));
			curText.setElementType(Text);
			curText.setPoints(new Point2D[] { new Point2D.Double(upReadCountPanel.getPanelScalarX().getScale(startPos) - 10, upReadCountPanel.getPanelScalarY().getScale(curAbun)) });
			curText.setRelativePosArr(new Float[] { -1f, 0.5f });
			upReadCountPanel.addElement(curText, false);
			curText.setDrawColor(Color.BLACK);
		}

		//添加phasing点线标记

		if (maxPhasPos >= startPos && maxPhasPos <= endPos) {
			for (long curPos = maxPhasPos; curPos <= endPos; curPos += phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos, upReadCountPanel.getPanelScalarY().getInMin()), new Point2D.Double(curPos, upReadCountPanel.getPanelScalarY().getInMax()) });
				upReadCountPanel.addFirstElement(curEle);
			}

			for (long curPos = maxPhasPos - phasLen; curPos >= startPos; curPos -= phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos, upReadCountPanel.getPanelScalarY().getInMin()), new Point2D.Double(curPos, upReadCountPanel.getPanelScalarY().getInMax()) });
				upReadCountPanel.addFirstElement(curEle);
			}
		}

		Scalar downRcScalarX = new Scalar(startPos, endPos, 0, width);
		// Mirrored mapping: 0 sits at pixel 220, just under the gap, and minus the limit at pixel
		// 420, so negated minus-strand counts grow downward.
		Scalar downRcScalarY = new Scalar(0, -maxAbudance, Height + gapHeight, Height + gapHeight + Height);

		downReadCountPanel.setPanelScalarX(downRcScalarX);
		downReadCountPanel.setPanelScalarY(downRcScalarY);

		// Minus-strand guides sit 3 nt left of the plus-strand ones. The phase test below adds 4
		// on minus but 1 on plus, so these lines carry the same phase as the plus guides. With
		// phasLen 21, plus 104 and minus 101 both give phase 21.
		if (maxPhasPos >= startPos && maxPhasPos <= endPos) {
			for (long curPos = maxPhasPos - 3; curPos <= endPos; curPos += phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos, downReadCountPanel.getPanelScalarY().getInMin()), new Point2D.Double(curPos, downReadCountPanel.getPanelScalarY().getInMax()) });
				downReadCountPanel.addFirstElement(curEle);
			}
			for (long curPos = maxPhasPos - phasLen - 3; curPos >= startPos; curPos -= phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos, downReadCountPanel.getPanelScalarY().getInMin()), new Point2D.Double(curPos, downReadCountPanel.getPanelScalarY().getInMax()) });
				downReadCountPanel.addFirstElement(curEle);
			}
		}

		// Ticks run down to minus the limit; labels print the negated value, so the numbers read
		// positive.
		for (int curAbun = 0; curAbun >= -maxAbudance; curAbun -= bestInterval) {
			JIGElement curLine = new JIGElement();
			curLine.setElementType(Line);
			curLine.setPoints(new Point2D[] { new Point2D.Double(startPos, curAbun), new Point2D.Double(endPos, curAbun) });
			if (curAbun == 0) {
				curLine.setDrawColor(Color.BLACK);
				curLine.setDrawStroke(2f);
			} else {
				curLine.setDrawColor(Color.lightGray);
				curLine.setDashPattern(new float[] { 3, 3, 3 });
				curLine.setDrawStroke(1.5f);
			}
			downReadCountPanel.addFirstElement(curLine);

			JIGElement curText = new JIGElement();
			curText.setText(Integer.toString(-curAbun));
			curText.setElementType(Text);
			curText.setPoints(new Point2D[] { new Point2D.Double(downReadCountPanel.getPanelScalarX().getScale(startPos) - 10, downReadCountPanel.getPanelScalarY().getScale(curAbun)) });
			curText.setRelativePosArr(new Float[] { -1f, 0.5f });
			downReadCountPanel.addElement(curText, false);
			curText.setDrawColor(Color.BLACK);
		}

		// Only keys inside the window are drawn, and each positive slot becomes one marker.
		for (long curPos : pos2StrandedReadCounts.keySet()) {
			if (curPos < startPos || curPos > endPos) {
				continue;
			}
			long[] curAbunArr = pos2StrandedReadCounts.get(curPos);
			for (int i = 0; i < curAbunArr.length; i++) {
				double curAbundance = curAbunArr[i];
				if (curAbundance <= 0) {
					continue;
				}
				int curReadLen;
				// The slot index maps back to a length for colour: slots 0 and 5 use 20 (the other
				// colour), and 1 to 4 and 6 to 9 use 21 to 24.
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
				// Slots 5 to 9 hold the minus strand: these use the mirrored scalars and are
				// negated to fall below zero.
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

				// Counts beyond the limit are clamped to it and drawn as a triangle 2 px larger
				// than a circle. The true count is printed just past the axis end: above it on
				// plus, below it on minus.
				if (abs(curAbundance) > maxAbudance) { //triangle for too high
					if (curAbundance > 0) {
						JIGElement exceedText = new JIGElement();
						exceedText.setText(Integer.toString((int) (curAbundance)));
						exceedText.setElementType(Text);
						exceedText.setDrawColor(Color.BLACK);
						exceedText.setFont(new Font("Arial", Font.PLAIN, 14));
						exceedText.setPoints(new Point2D[] { new Point2D.Double(curScaleX.getScale(curPos), curScalarY.getScale(maxAbudance) - shapeSize - 2 - 15) });
						exceedText.setRelativePosArr(new Float[] { -0.5f, 0f });
						upReadCountPanel.addElement(exceedText, false);

						curAbundance = maxAbudance;
						curCircle.setElementType(UpTriangle);
					} else {
						JIGElement exceedText = new JIGElement();
						exceedText.setText(Integer.toString((int) (-curAbundance)));
						exceedText.setElementType(Text);
						exceedText.setDrawColor(Color.BLACK);
						exceedText.setFont(new Font("Arial", Font.PLAIN, 14));
						exceedText.setPoints(new Point2D[] { new Point2D.Double(curScaleX.getScale(curPos), curScalarY.getScale(-maxAbudance) + shapeSize + 2 + 15) });
						exceedText.setRelativePosArr(new Float[] { -0.5f, 1f });
						downReadCountPanel.addElement(exceedText, false);

						curAbundance = -maxAbudance;
						curCircle.setElementType(DonwTriangle);
					}
					curCircle.setPoints(new Point2D[] { new Point2D.Double(curScaleX.getScale(curPos) - shapeSize - 2, curScalarY.getScale(curAbundance) - shapeSize - 2), new Point2D.Double(curScaleX.getScale(curPos) + shapeSize + 2, curScalarY.getScale(curAbundance) + shapeSize + 2) });
				} else {
					curCircle.setElementType(Circle);
					// A normal circle fills an 8-px box around the mapped point.
					curCircle.setPoints(new Point2D[] { new Point2D.Double(curScaleX.getScale(curPos) - shapeSize, curScalarY.getScale(curAbundance) - shapeSize), new Point2D.Double(curScaleX.getScale(curPos) + shapeSize, curScalarY.getScale(curAbundance) + shapeSize) });
				}

				// Phase is 1-based: (pos + 1) mod phasLen on plus, (pos + 4) mod phasLen on minus,
				// with 0 turned into phasLen. Example, phasLen 21 on plus: position 104 gives 105
				// mod 21 = 0, so phase 21.
				long curPosPhase;
				JIGSubPanel curSubPanel;
				if (i >= 5) {
					curPosPhase = (curPos + 2 + 1 + 1) % phasLen; //+4处理，使其处于检测范围内
					curSubPanel = downReadCountPanel;
				} else {
					curPosPhase = (curPos + 1) % phasLen;
					curSubPanel = upReadCountPanel;
				}
				if (curPosPhase == 0) {
					curPosPhase = phasLen;
				}

				boolean addFirst = true;
				// A marker is outlined in black when its phase equals the record's phase and its
				// read length equals phasLen.
				if (curPosPhase == pr.phase && curReadLen == phasLen) {
					addFirst = false;
					curCircle.setDrawColor(Color.BLACK); //外重
					curSubPanel.addElement(curCircle, false);
				} else {
					curSubPanel.addElement(curCircle, false);
				}

			}
		}

		//创建phasScore panel

		double phasStartY = Height + gapHeight + Height + gapHeight + Height + gapHeight + 25;
		// The score panel spans pixel 485 (phasEndY, top) to 685 (phasStartY, bottom); both sums
		// include three gaps and 25 px, and phasStartY adds one more Height. It starts below the
		// abundance border, which ends at 435.
		double phasEndY = gapHeight + Height + gapHeight + Height + gapHeight + 25;

		JIGSubPanel phasBorderPanel = new JIGSubPanel();
		// The score border keeps the same left and right margins as the abundance border.
		phasBorderPanel.setPoints(new Point2D[] { new Point2D.Double(-whiteSapce - 30, phasEndY - whiteSapce), new Point2D.Double(width + whiteSapce, phasStartY + whiteSapce) });
		JIGElement phasBorderRect = new JIGElement();
		phasBorderRect.setElementType(Rectangle);
		phasBorderRect.setDrawColor(Color.BLACK);
		phasBorderRect.setPoints(new Point2D[] { new Point2D.Double(-whiteSapce - 30, phasEndY - whiteSapce), new Point2D.Double(width + whiteSapce, phasStartY + whiteSapce) });
		phasBorderPanel.addElement(phasBorderRect, false);

		JIGElement phasPanelLabel = new JIGElement();
		phasPanelLabel.setText("Phasing Score");
		phasPanelLabel.setElementType(Text);
		phasPanelLabel.setDrawColor(Color.GRAY);
		phasPanelLabel.setFont(new Font("Arial", Font.PLAIN, 24));
		phasPanelLabel.setAngle(-90f);
		phasPanelLabel.setRelativePosArr(new Float[] { -0.5f, 0.5f });
		phasPanelLabel.setRotateAnchorMode(JIGConstants.Anchor.Center);
		phasPanelLabel.setPoints(new Point2D[] { new Point2D.Double(-whiteSapce - 20 - 25 - 5, (phasEndY + phasStartY) / 2) });
		phasBorderPanel.addElement(phasPanelLabel);

		// The largest score sets the top of the score axis.
		double maxPhasScore1 = 0;
		for (double curD : pos2Score.values()) {
			if (maxPhasScore1 < curD) {
				maxPhasScore1 = curD;
			}
		}
		// The interval is truncated to an int, so score labels are whole numbers.
		double bestPhasBreaks = (int) AxisUtils.predictBestInteveral(maxPhasScore1, 3, 5, true); //总共m格

		JIGSubPanel phasScorePanel = new JIGSubPanel();
		Scalar psRcScalarX = new Scalar(startPos, endPos, 0, width);
		// Score 0 maps to the bottom pixel 685 and the maximum score to 485.
		Scalar psRcScalarY = new Scalar(0, maxPhasScore1, phasStartY, phasEndY);

		phasScorePanel.setPanelScalarX(psRcScalarX);
		phasScorePanel.setPanelScalarY(psRcScalarY);
		//添加phasing点线标记
		if (maxPhasPos >= startPos && maxPhasPos <= endPos) {
			for (long curPos = maxPhasPos; curPos <= endPos; curPos += phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos, maxPhasScore1), new Point2D.Double(curPos, 0) });
				phasScorePanel.addElement(curEle);
			}

			for (long curPos = maxPhasPos - phasLen; curPos >= startPos; curPos -= phasLen) {
				JIGElement curEle = new JIGElement();
				curEle.setElementType(Line);
				curEle.setDashPattern(new float[] { 3, 3, 3 });
				curEle.setDrawColor(new Color(222, 222, 222));
				curEle.setDrawStroke(1.5f);
				curEle.setPoints(new Point2D[] { new Point2D.Double(curPos, maxPhasScore1), new Point2D.Double(curPos, 0) });
				phasScorePanel.addElement(curEle);
			}
		}

		//绘制分数线
		JIGElement curLine = new JIGElement();
		curLine.setElementType(PolyLine);
		curLine.setDrawColor(getColorByLen(phasLen));
		curLine.setDrawStroke(1.5f);
		ArrayList<Point2D> curPArr = new ArrayList<Point2D>();
		// Gaps in the scores are drawn at zero. If the previous position is more than 1 nt behind,
		// zero points at prePos+1 and curPos-1 are added first. Example: prePos 1015, curPos 1030
		// adds (1016, 0), (1029, 0), then (1030, score). Starting at startPos+15 suppresses a drop
		// before the first score unless that score lies beyond startPos+16.
		long prePos = startPos + 15;
		for (long curPos : pos2Score.keySet()) {
			if (curPos < startPos || curPos > endPos) {
				continue;
			}
			if (prePos < curPos - 1) {
				curPArr.add(new Point2D.Double(prePos + 1, 0));
				curPArr.add(new Point2D.Double(curPos - 1, 0));
			}
			double curValue = pos2Score.get(curPos);
			curPArr.add(new Point2D.Double(curPos, curValue));
			prePos = curPos;
		}
		// If the last score lies more than 50 nt before the window end, the line continues at zero
		// to endPos-1.
		if (prePos < endPos - 50) {
			curPArr.add(new Point2D.Double(prePos, 0));
			curPArr.add(new Point2D.Double(endPos - 1, 0));
		}
		Point2D[] pArr = new Point2D[curPArr.size()];
		curPArr.toArray(pArr);
		curLine.setPoints(pArr);
		phasScorePanel.addElement(curLine);

		// Score ticks get a label at each step; the zero step gets no grid line because it is the
		// baseline.
		for (int curScore = 0; curScore <= maxPhasScore1; curScore += bestPhasBreaks) {
			if (curScore != 0) {
				JIGElement curPhasTickLine = new JIGElement();
				curPhasTickLine.setElementType(Line);
				curPhasTickLine.setPoints(new Point2D[] { new Point2D.Double(startPos, curScore), new Point2D.Double(endPos, curScore) });
				curPhasTickLine.setDashPattern(new float[] { 3, 3, 3 });
				curPhasTickLine.setDrawColor(Color.lightGray);
				curPhasTickLine.setDrawStroke(1.5f);
				phasScorePanel.addElement(curPhasTickLine);
			}

			JIGElement curText = new JIGElement();
			curText.setText(Integer.toString(curScore));
			curText.setElementType(Text);
			curText.setPoints(new Point2D[] { new Point2D.Double(phasScorePanel.getPanelScalarX().getScale(startPos) - 10, phasScorePanel.getPanelScalarY().getScale(curScore)) });
			curText.setRelativePosArr(new Float[] { -1f, 0.5f });
			phasScorePanel.addElement(curText, false);
			curText.setDrawColor(Color.BLACK);
		}

		//绘制phasScore轴
		JIGElement axisLine = new JIGElement();
		axisLine.setElementType(Line);
		axisLine.setDrawColor(Color.black);
		axisLine.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale(startPos), phasStartY + whiteSapce), new Point2D.Double(psRcScalarX.getScale(endPos), phasStartY + whiteSapce) });

		// Coordinate ticks sit 15 px below the score band. Breaks before the window are skipped,
		// and the loop stops at the first break past endPos, which assumes ascending breaks.
		ArrayList<Double> posBreaks = AxisUtils.predictBestInteveralArr(startPos, endPos);

		for (double curDouble : posBreaks) {
			if (curDouble < startPos) {
				continue;
			}
			if (curDouble > endPos) {
				break;
			}
			int curPos = (int) curDouble;
			JIGElement curTick = new JIGElement();
			curTick.setDrawColor(Color.BLACK);
			curTick.setElementType(Line);
			curTick.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale(curPos), phasStartY + whiteSapce), new Point2D.Double(psRcScalarX.getScale(curPos), phasStartY + whiteSapce + 5) });
			phasScorePanel.addElement(curTick, false);

			JIGElement curTickText = new JIGElement();
			curTickText.setText(Integer.toString(curPos));
			curTickText.setElementType(Text);
			curTickText.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale(curPos), phasStartY + whiteSapce + 5 + 5) });
			curTickText.setDrawColor(Color.GRAY);
			curTickText.setFont(new Font("Arial", Font.BOLD, 16));
			curTickText.setRelativePosArr(new Float[] { -0.5f, 1f });
			phasScorePanel.addElement(curTickText, false);

		}

		JIGElement curChrText = new JIGElement();
		curChrText.setText(pr.chrID);
		curChrText.setElementType(Text);
		// The chromosome name sits under the tick labels near the middle of the window.
		curChrText.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale((startPos + endPos) / 2) - 20, phasStartY + whiteSapce + 5 + 5 + 50) });
		curChrText.setDrawColor(Color.GRAY);
		curChrText.setFont(new Font("Arial", Font.BOLD, 22));
		curChrText.setRelativePosArr(new Float[] { -0.5f, 0f });
		phasScorePanel.addElement(curChrText, false);

		//绘制高亮触发点位置

		double minY = borderPanel.getPoints()[0].getY() - 50;
		double maxY = phasBorderPanel.getPoints()[1].getY();
		Scalar highlightScalarX = new Scalar(startPos, endPos, 0, width);
		Scalar highlightScalarY = new Scalar(minY, maxY, minY, maxY);

		JIGSubPanel highPanel = new JIGSubPanel();
		highPanel.setPanelScalarX(highlightScalarX);
		highPanel.setPanelScalarY(highlightScalarY);

		//绘制剪切位点、positions
		ArrayList<JIGElement> textOverlapList = new ArrayList<JIGElement>();
		// Only the record's chromosome is looked at; a trigger is drawn when its cleavage position
		// lies strictly inside the window.
		for (String curChr : chr2triggerInfo.keySet()) {
			if (!curChr.equals(pr.chrID)) {
				continue;
			}
			ArrayList<TriggerInfo> sRNAcleaveInfo = chr2triggerInfo.get(curChr);
			boolean isFoundTrigger = false;
			for (TriggerInfo curTriggerInfo : sRNAcleaveInfo) {
				if (curTriggerInfo.triggerPos > startPos && curTriggerInfo.triggerPos < endPos) {
					isFoundTrigger = true;
					Color cutShapeColor = Color.RED;
					// Minus-strand sites are dark blue; every other strand value, including empty,
					// is red.
					if (curTriggerInfo.strand.equals("-")) {
						cutShapeColor = new Color(0, 0, 153);
					}

					long position = curTriggerInfo.triggerPos;

					JIGElement curRect = new JIGElement();
					curRect.setElementType(Rectangle);

					curRect.setFillColor(cutShapeColor);
					curRect.setFillAlpha(0.6f);
					// The rectangle spans the trigger's start to end in the 20-px strip above
					// minY; the dashed line runs from minY through every panel at the cleavage
					// position.
					curRect.setPoints(new Point2D[] { new Point2D.Double(curTriggerInfo.startPos, minY - 20), new Point2D.Double(curTriggerInfo.endPos, minY) });
					highPanel.addElement(curRect);

					JIGElement cuttingLine = new JIGElement();
					cuttingLine.setElementType(Line);
					cuttingLine.setDrawColor(cutShapeColor);
					cuttingLine.setDashPattern(new float[] { 3, 3, 3 });
					cuttingLine.setPoints(new Point2D[] { new Point2D.Double(position, minY), new Point2D.Double(position, maxY) });
					highPanel.addElement(cuttingLine);

					JIGElement curLabel = new JIGElement();
					curLabel.setElementType(Text);
					curLabel.setText(curTriggerInfo.id + ":" + Long.toString(position));
					curLabel.setDrawColor(Color.BLACK);
					// Labels sit 5 px above the strip and are collected so overlapping ones can be
					// spread afterwards.
					curLabel.setPoints(new Point2D[] { new Point2D.Double(highlightScalarX.getScale(position), minY - 20 - 5) });
					curLabel.setRelativePosArr(new Float[] { -0.5f, 0f });
					highPanel.addElement(curLabel, false);
					textOverlapList.add(curLabel);

				}
			}
			//绘制坐标轴
			if (isFoundTrigger) {
				// Once any trigger on this chromosome was drawn, a second coordinate axis at
				// minY-10 gives the strip its own ruler.
				JIGElement inAxisLine = new JIGElement();
				inAxisLine.setElementType(Line);
				inAxisLine.setDrawColor(Color.black);
				inAxisLine.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale(startPos), minY - 10), new Point2D.Double(psRcScalarX.getScale(endPos), minY - 10) });
				highPanel.addFirstElement(inAxisLine, false);

				ArrayList<Double> inPosBreaks = AxisUtils.predictBestInteveralArr(startPos, endPos);
				for (double curDouble : inPosBreaks) {
					if (curDouble < startPos) {
						continue;
					}
					if (curDouble > endPos) {
						break;
					}
					int curPos = (int) curDouble;
					JIGElement curTick = new JIGElement();
					curTick.setDrawColor(Color.BLACK);
					curTick.setElementType(Line);
					curTick.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale(curPos), minY - 10), new Point2D.Double(psRcScalarX.getScale(curPos), minY - 10 + 5) });
					highPanel.addFirstElement(curTick, false);
					JIGElement curTickText = new JIGElement();
					curTickText.setText(Integer.toString(curPos));
					curTickText.setElementType(Text);
					curTickText.setPoints(new Point2D[] { new Point2D.Double(psRcScalarX.getScale(curPos), minY - 10 + 5 + 5) });
					curTickText.setDrawColor(Color.GRAY);
					curTickText.setFont(new Font("Arial", Font.BOLD, 16));
					curTickText.setRelativePosArr(new Float[] { -0.5f, 1f });
					highPanel.addFirstElement(curTickText, false);
				}

			}

		}

		if (!textOverlapList.isEmpty()) { //处理位点标签重叠
			ju.ElementVerticalSpread(textOverlapList, 3);
		}

		// The six panels go to quickSave in this order as one figure.
		JIGSubPanel[] inSubPanelArr = new JIGSubPanel[] { upReadCountPanel, downReadCountPanel, borderPanel, phasBorderPanel, phasScorePanel, highPanel };
		JIGUtils.quickSave(new File(outDir, pr.phasID + "." + format), inSubPanelArr);

	}

	/**
	 * Command-line entry: reads the options, configures one instance and runs process.
	 */
	public static void main(String[] args) throws IOException, Exception {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inPhasList", "Set input phaslist from PhasMerger (--inDir should be setted) or PhasMiner");
		ap.addArgs("--phasLen", "Set phas length");
		ap.addArgs("--inDir", "Set input data directory, where all .aln.sorted and .aln.sorted.ain are placed.", "Guess");
		ap.addArgs("--outDir", "Set output directory to save all Graph");
		ap.addArgs("--outFormat", "Set output graph format [jpg|pdf|png|svg]", "pdf");
		// Here normLibSize defaults to 0, which skips normalisation, unlike the field's own
		// default.
		ap.addArgs("--normLibSize", "Set libsize for nomalization, which would be calc as '(count/hitPos)*normLibSize/totalMappedReadNum'", "0");
		ap.addArgs("--trigerInfo", "Set sRNA-directed cleave position, formatted as \"sRnaId\\tChromosome\\tStartPos\\tEndPos\\tCleavePosition\"", "");

		ap.setValue("--inPhasList", "C:\\Users\\user01\\Desktop\\pineapple_gene_curation\\Tmp\\testLoci.txt");
		ap.setValue("--phasLen", "21");
		ap.setValue("--inDir", "C:\\Users\\user01\\Desktop\\pineapple_gene_curation\\Tmp");
		ap.setValue("--outDir", "C:\\Users\\user01\\Desktop\\pineapple_gene_curation\\Tmp");
		ap.setValue("--outFormat", "png");
		ap.setValue("--trigerInfo", "C:\\Users\\user01\\Desktop\\pineapple_gene_curation\\Tmp\\miRtargetSites.txt");

		if (ap.parseArgs(args)) {
			File inPhasList = new File(ap.getValue("--inPhasList"));
			int phasLen = Integer.parseInt(ap.getValue("--phasLen"));
			File inDir = new File(ap.getValue("--inDir"));
			File outDIr = new File(ap.getValue("--outDir"));
			String format = ap.getValue("--outFormat");
			String triggerPos = ap.getValue("--trigerInfo");

			PHASMergedListToGraph pmltg = new PHASMergedListToGraph();
			pmltg.setInDir(inDir);
			pmltg.setInMergedList(inPhasList);
			pmltg.setOutDir(outDIr);
			pmltg.setPhasLen(phasLen);
			pmltg.setFormat(format);
			pmltg.setNormLibSize(Long.parseLong(ap.getValue("--normLibSize")));
			// The trigger file is optional: an empty or missing path leaves inTriggerInfo null,
			// and no cleavage marks are drawn.
			if (!triggerPos.isEmpty() && new File(triggerPos).exists()) {
				pmltg.setInTriggerInfo(new File(triggerPos));
			}
			pmltg.process();

		} else {
			// On a failed parse it prints the parser error and help, and nothing is processed.
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
