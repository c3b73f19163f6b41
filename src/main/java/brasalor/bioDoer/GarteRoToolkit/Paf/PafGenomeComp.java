/*
 * Draws a two-track synteny view of PAF alignments: query chromosomes as black bars along the top,
 * target chromosomes along the bottom, and one filled link per kept alignment joining the two.
 * process reads and filters records, optionally swaps query and target, orders chromosomes with
 * versionCompare, then lays each track out end to end by cumulative length. Alignment coordinates
 * pass through two scalings: first from chromosome-local to a genome-wide offset, then from that
 * offset to pixels. process reads every configured field once, so setters must be called before
 * it; main shows the result and main1 sets the fields from command-line arguments.
 */
package brasalor.bioDoer.GarteRoToolkit.Paf;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

public class PafGenomeComp {
	private File inPaf ;

	public File getInPaf() {
		return inPaf;
	}

	public void setInPaf(File inPaf) {
		this.inPaf = inPaf;
	}

	public int getGraphSize() {
		return graphSize;
	}

	public void setGraphSize(int graphSize) {
		this.graphSize = graphSize;
	}

	public int getColorRandSeed() {
		return colorRandSeed;
	}

	public void setColorRandSeed(int colorRandSeed) {
		this.colorRandSeed = colorRandSeed;
	}

	public ColorMode getCurColorMode() {
		return curColorMode;
	}

	public void setCurColorMode(ColorMode curColorMode) {
		this.curColorMode = curColorMode;
	}

	public boolean isSwitchQnT() {
		return switchQnT;
	}

	public void setSwitchQnT(boolean switchQnT) {
		this.switchQnT = switchQnT;
	}

	/**
	 * Target colours each link by its target chromosome, Query by its query chromosome, and None
	 * leaves every link light gray.
	 */
	public enum ColorMode {
		Target, Query, None
	}

	public int getMinAlnLen() {
		return minAlnLen;
	}

	public void setMinAlnLen(int minAlnLen) {
		this.minAlnLen = minAlnLen;
	}

	public boolean isRcColor() {
		return rcColor;
	}

	public void setRcColor(boolean rcColor) {
		this.rcColor = rcColor;
	}

	/**
	 * Pixel width of the query track; the target track width is derived from it by the ratio of
	 * total target length to total query length.
	 */
	private int graphSize = 1600 ;

	/**
	 * Passed to ColorPalette.fixSeed before any chromosome colour is drawn.
	 */
	private int colorRandSeed = -1 ;
	private ColorMode curColorMode = ColorMode.Target ;


	private boolean switchQnT = false;

	/**
	 * Records whose alignment block length alen is below this are dropped while reading; 0 or a
	 * negative value keeps every record.
	 */
	private int minAlnLen = 10000 ;
	private boolean rcColor = false ;

	public JIGSubPanel process() throws IOException {
		// With no input set, a built-in default path is read instead.
		if(inPaf == null){
			inPaf = new File("E:\\Weixin\\WeChat Files\\wxid_sampleuser01\\FileStorage\\File\\2023-07\\busco_assessment\\hifiasm.l0u.asm.hic.p_ctg.gfa.fa.2.musa2.paf");
		}

		HashMap<String, Long> qChrLenMap = new HashMap<>() ;
		HashMap<String, Long> tChrLenMap = new HashMap<>() ;

		ArrayList<PafRecord> curPafArr = new ArrayList<>() ;
		BioFileReader_charSet bio = new BioFileReader_charSet(inPaf) ;
		String inLine ;
		while((inLine = bio.readLine()) != null){

			PafRecord curPaf = PafRecord.parseLine(inLine) ;
			// The filter runs before the swap, and the swap copies alen unchanged, so switching
			// tracks never changes which records survive.
			if(minAlnLen > 0 && minAlnLen > curPaf.alen){
				continue;
			}

			// The new record exchanges query and target names, lengths and coordinates, but keeps
			// the strand character as is, since it describes the relative orientation of the pair.
			if(switchQnT){
				PafRecord sPaf = new PafRecord() ;
				sPaf.qname = curPaf.tname;
				sPaf.qstart = curPaf.tstart ;
				sPaf.qend = curPaf.tend ;
				sPaf.qlen = curPaf.tlen;
				sPaf.qstrand = curPaf.qstrand;

				sPaf.tname = curPaf.qname;
				sPaf.tlen = curPaf.qlen ;
				sPaf.tstart = curPaf.qstart ;
				sPaf.tend = curPaf.qend ;

				// Copy left data
				sPaf.nmisMatch = curPaf.nmisMatch;
				sPaf.alen = curPaf.alen;
				sPaf.mapq = curPaf.mapq;
				sPaf.tags = curPaf.tags;

				curPaf = sPaf ;
			}
			curPafArr.add(curPaf) ;

			// Only the first record seen for a name sets its length; later records with the same
			// name and another length are ignored.
			if(! qChrLenMap.containsKey(curPaf.qname)){
				qChrLenMap.put(curPaf.qname, curPaf.qlen) ;
			}

			if(! tChrLenMap.containsKey(curPaf.tname)){
				tChrLenMap.put(curPaf.tname, curPaf.tlen) ;
			}

		}
		bio.close();

		// Sort qChrLenMap to qChrLenMapList in term of entry
		ArrayList<Map.Entry<String, Long>> qChrLenMapList = new ArrayList<>(qChrLenMap.entrySet());


		// This name order fixes the left-to-right placement on each track and also the order in
		// which colours are drawn.
		Collections.sort(qChrLenMapList, new Comparator<Map.Entry<String, Long>>() {

			@Override
			public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
				return versionCompare(entry1.getKey(), entry2.getKey());
			}
		});

		System.err.println(
				qChrLenMapList
		);
		ArrayList<Map.Entry<String, Long>> tChrLenMapList = new ArrayList<>(tChrLenMap.entrySet());

		Collections.sort(tChrLenMapList, new Comparator<Map.Entry<String, Long>>() {

			@Override
			public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
				return versionCompare(entry1.getKey(), entry2.getKey());
			}
		});
		System.err.println(
				tChrLenMapList
		);

		// Total genome lengths, summed over distinct chromosome names.
		long querySumLen =0 ;
			for(Map.Entry<String, Long> curEntry : qChrLenMapList){
			querySumLen += curEntry.getValue();
		}

		long toSumLen =0 ;
		for(Map.Entry<String, Long> curEntry : tChrLenMapList){
			toSumLen += curEntry.getValue();
		}

		HashMap<String, Scalar> qChr2Scalar = new HashMap<>() ;
		long curRealPos = 0 ;

		// Each chromosome's local range 1..curLen is mapped onto curRealPos..curRealPos+curLen of
		// a genome-wide axis, and the next span starts one past the end: lengths 100 then 50 give
		// spans 0..100 and 101..151.
		for(Map.Entry<String, Long> curEntry : qChrLenMapList){

			long curLen = curEntry.getValue();
			Scalar curScalar = new Scalar(1, curLen, curRealPos, curRealPos + curLen) ;

			qChr2Scalar.put(curEntry.getKey(), curScalar) ;
			curRealPos += (curLen) + 1 ;
		}

		HashMap<String, Scalar> tChr2Scalar = new HashMap<>() ;
		curRealPos = 0 ;

		for(Map.Entry<String, Long> curEntry : tChrLenMapList){

			long curLen = curEntry.getValue();
			Scalar curScalar = new Scalar(1, curLen, curRealPos, curRealPos + curLen) ;

			tChr2Scalar.put(curEntry.getKey(), curScalar) ;
			curRealPos += (curLen) + 1 ;
		}

		HashMap<String, Color> definedColorMap = new HashMap<>() ;

		// Seeding comes before the colour loops, which draw one colour per name in sorted order,
		// so the name-to-colour assignment depends on both the seed and that order.
		ColorPalette.fixSeed(colorRandSeed);

		// Only the chosen side gets colours; in None mode the map stays empty and every link falls
		// back to light gray.
		if(curColorMode == ColorMode.Target){
			for(Map.Entry<String, Long> curEntry : tChrLenMapList){
				definedColorMap.put(curEntry.getKey(), ColorPalette.getRandColor());
			}
		}else if(curColorMode == ColorMode.Query){
			for(Map.Entry<String, Long> curEntry : qChrLenMapList){
				definedColorMap.put(curEntry.getKey(), ColorPalette.getRandColor());
			}
		}

		// Query offsets 0..querySumLen map to 0..graphSize pixels, and the target track keeps the
		// same pixels per base: with a query total of 1000, a target total of 500 and graphSize
		// 1600, the target track spans 0..800.
		Scalar queryScalar = new Scalar(0, querySumLen,0, graphSize) ;
		Scalar subjectScalar = new Scalar(0, toSumLen,0, (double) toSumLen/querySumLen * graphSize) ;

		JIGSubPanel curSubPanel = new JIGSubPanel() ;

		curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0,0), new Point2D.Double(graphSize, 200)});

		// qPos walks the query genome end to end with no gap between chromosomes, giving each
		// bar's start and end offsets before pixel scaling.
		long qPos = 0 ;
		HashMap<String, Integer> qChrGrpIdMap = new HashMap<>() ;

		for(Map.Entry<String, Long> curEntry : qChrLenMapList){
			String curChr = curEntry.getKey() ;
			long curLen = curEntry.getValue() ;

			JIGElement curEle = new JIGElement() ;
			curEle.setElementType(JIGConstants.ElementType.Rectangle);

			curEle.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(qPos),0 ), new Point2D.Double(queryScalar.getScale(qPos + curLen),10)});
			curEle.setDrawColor(Color.BLACK);
			curEle.setDrawStroke(2);

			curSubPanel.addElement(curEle,false);
			// Each chromosome bar opens a new group id, and its label and every alignment segment
			// on that chromosome reuse it through qChrGrpIdMap.
			curEle.setGroupId(curSubPanel.getNewGroupID());
			qChrGrpIdMap.put(curChr, curEle.getGroupId()) ;

			// Label it
			JIGElement curLabelEle = new JIGElement() ;
			curLabelEle.setElementType(JIGConstants.ElementType.Text);
			curLabelEle.setText(curChr);
			// The label is anchored over the bar's midpoint at y -10, above the bar; curLen/2 is
			// integer division, so an odd length of 101 gives an offset of 50.
			curLabelEle.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(qPos + curLen/2 ),-10)});
			curLabelEle.setRelativePosArr(new Float[]{-0.5f, 0f});
			curLabelEle.setFont(new Font("Arial", Font.PLAIN, 18));
			curLabelEle.setDrawColor(Color.BLACK);
			curSubPanel.addElement(curLabelEle, false);
			curLabelEle.setGroupId(curEle.getGroupId());

			qPos += curLen ;
		}

		long sPos = 0 ;
		HashMap<String, Integer> sChrGrpIdMap = new HashMap<>() ;

		for(Map.Entry<String, Long> curEntry : tChrLenMapList){
			String curChr = curEntry.getKey() ;
			long curLen = curEntry.getValue() ;

			JIGElement curEle = new JIGElement() ;
			curEle.setElementType(JIGConstants.ElementType.Rectangle);

			// Target bars lie at y 290..300 with their labels below at y 305, and use a vertical
			// relative offset of 1 where the query labels use 0.
			curEle.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(sPos), 290),
					new Point2D.Double(subjectScalar.getScale(sPos + curLen),300 )});
			curEle.setDrawColor(Color.BLACK);
			curEle.setDrawStroke(2);
			curSubPanel.addElement(curEle,false);
			curEle.setGroupId(curSubPanel.getNewGroupID());
			sChrGrpIdMap.put(curChr, curEle.getGroupId()) ;

			// Label it
			JIGElement curLabelEle = new JIGElement() ;
			curLabelEle.setElementType(JIGConstants.ElementType.Text);
			curLabelEle.setText(curChr);
			curLabelEle.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(sPos + curLen/2 ),305)});
			curLabelEle.setRelativePosArr(new Float[]{-0.5f, 1f});
			curLabelEle.setFont(new Font("Arial", Font.PLAIN, 18));
			curLabelEle.setDrawColor(Color.BLACK);
			curSubPanel.addElement(curLabelEle, false);
			curLabelEle.setGroupId(curEle.getGroupId());

			sPos += curLen ;

		}


		// One template element is shared by every link; addLink copies its fill, which is set to the
		// colour-mode colour of each link, or light gray without one.
		JIGElement exampleLink = new JIGElement() ;
		exampleLink.setElementType(JIGConstants.ElementType.BrezierRegion);
		exampleLink.setFillColor(Color.lightGray);

		// Each kept record becomes two zero-height segments joined by a link: one on the bottom
		// edge of its query bar (y 10) and one on the top edge of its target bar (y 290).
		for(PafRecord curPaf : curPafArr){

			JIGElement qSeg = new JIGElement() ;
			qSeg.setElementType(JIGConstants.ElementType.Rectangle);

			// The chromosome scalar turns a local coordinate into a genome-wide offset, and
			// queryScalar turns that offset into pixels; every qname here has a scalar because
			// both the maps and curPafArr were filled from the same records.
			qSeg.setPoints(new Point2D[]{
					new Point2D.Double(queryScalar.getScale(qChr2Scalar.get(curPaf.qname).getScale(curPaf.qstart)), 10),
					new Point2D.Double(queryScalar.getScale(qChr2Scalar.get(curPaf.qname).getScale(curPaf.qend)), 10)

			});

			qSeg.setGroupId(qChrGrpIdMap.get(curPaf.qname));

			JIGElement sSeg = new JIGElement() ;
			sSeg.setElementType(JIGConstants.ElementType.Rectangle);
			sSeg.setPoints(new Point2D[]{
					new Point2D.Double(subjectScalar.getScale(tChr2Scalar.get(curPaf.tname).getScale(curPaf.tstart)), 290),
					new Point2D.Double(subjectScalar.getScale(tChr2Scalar.get(curPaf.tname).getScale(curPaf.tend)), 290)
			});

			// Segments take their chromosome's group id, so they share a group with its bar and
			// label.
			sSeg.setGroupId(sChrGrpIdMap.get(curPaf.tname));

			curSubPanel.addElement(qSeg, false);
			curSubPanel.addElement(sSeg, false);
			// Target and None both key on the target name; in None mode the lookup misses and
			// light gray is used.
			String colorKey = curColorMode == ColorMode.Query ? curPaf.qname : curPaf.tname ;
			// The fill must be set on the shared template before each addLink call, because the
			// same template is reused for every record.
			exampleLink.setFillColor(definedColorMap.containsKey(colorKey) ? definedColorMap.get(colorKey) : Color.lightGray);
			curSubPanel.addLink(qSeg, sSeg, exampleLink);

		}

		return curSubPanel ;

	}

	/**
	 * Names made of a non-digit prefix followed by digits or dots compare by prefix, then
	 * numerically, so "Chr2" sorts before "Chr10". Matching names sort before names that do
	 * not match, and two names that do not match are compared as plain strings.
	 */
	public int versionCompare(String name1, String name2){
		// \D+ takes every leading non-digit, underscores included, so "scaffold_12" splits into
		// "scaffold_" and "12", while "ptg000001l" does not match because it ends in a letter.
		Pattern groupNameNumPat = Pattern.compile("^(\\D+)([.\\d]+)$", Pattern.CASE_INSENSITIVE) ;

		Matcher matcher1 = groupNameNumPat.matcher(name1) ;
		Matcher matcher2 = groupNameNumPat.matcher(name2)  ;

		if(matcher1.matches() && matcher2.matches()){
			String str_1 = matcher1.group(1) ;
			String str_2 = matcher2.group(1) ;

			System.err.println("str_1:" + str_1);
			System.err.println("str_2:" + str_2);

			String val_1 = matcher1.group(2) ;
			String val_2 = matcher2.group(2) ;

			// Prefixes compare case-sensitively, so "Chr" sorts before "chr" ('C' is 67, 'c' is
			// 99).
			int strComp = str_1.compareTo(str_2) ;
			if(strComp != 0){
				System.err.println("str_1:" + str_1);
				System.err.println("str_2:" + str_2);
				return strComp ;
			}else{
				System.err.println("val_1:" + val_1);
				System.err.println("val_2:" + val_2);

				int valComp = StringTools.compareVersionParts(val_1, val_2);
				System.err.println("valComp:" + valComp);
				return valComp ;
			}

		}else if(matcher1.matches() != matcher2.matches()){
			// Exactly one name matches here, and it is ordered first whichever argument it is,
			// which keeps the comparison antisymmetric.
			return matcher1.matches() ? -1 : 1 ;
		}else{

			System.err.println("t1:" + name1) ;
			System.err.println("t2:" + name2) ;
			return name1.compareTo(name2) ;
		}
	}

	/**
	 * Runs process with every default, including the built-in input path, and displays the panel
	 * through JIGUtils.quickShow.
	 */
	public static void main(String[] args) throws IOException {

		PafGenomeComp pv = new PafGenomeComp() ;
		JIGUtils.quickShow(new JIGSubPanel[]{pv.process()});


	}

	/**
	 * --inPaf and --outGraph are declared without a default value while the other options have
	 * one; the finished panel is written with JIGUtils.quickSave.
	 */
	public static void main1(String[] args) throws IOException {

		ArgsParser ap = new ArgsParser() ;
		ap.addArgs("--inPaf", "Set input file in PAF format.") ;
		ap.addArgs("--outGraph", "Set output file path") ;
		ap.addArgs("--size", "Set graph size", "600") ;
		// "0410" is parsed by Integer.parseInt as decimal 410; the leading zero does not make it
		// octal.
		ap.addArgs("--colorSeed", "Set color random seed", "0410") ;
		ap.addArgs("--colorMode", "Set color mode [Taregt|Query|None]", "Target") ;
		ap.addArgs("--switchQnT", "Whether to switch Query and Target", "false") ;

		// The default 0 turns length filtering off, because process filters only when minAlnLen is
		// above 0.
		ap.addArgs("--minLen", "Minimum length of alignment", "0") ;

		if(ap.parseArgs(args)){

			File inPAF = new File(ap.getValue("--inPaf")) ;
			File outGraph = new File(ap.getValue("--outGraph")) ;
			int size = Integer.parseInt(ap.getValue("--size")) ;
			int seed = Integer.parseInt(ap.getValue("--colorSeed")) ;
			// ColorMode.valueOf needs the exact constant name Target, Query or None, case
			// included; any other text throws IllegalArgumentException.
			ColorMode curColorMode = ColorMode.valueOf(ap.getValue("--colorMode")) ;
			boolean switchQnT = Boolean.parseBoolean(ap.getValue("--switchQnT")) ;
			int minAlnLen = Integer.parseInt(ap.getValue("--minLen")) ;
			PafGenomeComp pv = new PafGenomeComp() ;
			pv.setInPaf(inPAF);
			pv.setGraphSize(size);
			pv.setCurColorMode(curColorMode);
			pv.setColorRandSeed(seed);
			pv.setSwitchQnT(switchQnT);

			pv.setMinAlnLen(minAlnLen);
			JIGUtils.quickSave(outGraph, pv.process());

		}else{

			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}
}
