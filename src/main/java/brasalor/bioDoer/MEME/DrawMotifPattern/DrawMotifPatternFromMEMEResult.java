/*
 * Draws parsed motif or domain search results as one horizontal row per sequence, with a colored
 * box at each feature's position, the gene name on the left, usually a position axis underneath,
 * and a color legend on the right. metaParser reads the file set by setInFile and chooses a parser
 * from the XML root element name. Both postGraph variants call it first. They then reorder or
 * subset the rows, merge in extra features, and assign each feature id a palette index before
 * drawing. The no-argument postGraph builds and shows its own JJplot2GUI window, while
 * postGraph(newick, panel) returns a JIGSubPanel whose rows can follow the leaf order of a Newick
 * tree. Every option field is read during drawing, so setters must be called before either
 * postGraph call.
 */
package brasalor.bioDoer.MEME.DrawMotifPattern;

import QuataRel.Advance.JJAction;
import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Element.ElementRect;
import QuataRel.Element.ElementRoundRect;
import QuataRel.Element.ElementSegment;
import QuataRel.Element.ElementText;
import QuataRel.Element.GeomElement;
import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.MastParser;
import brasalor.bioDoer.MEME.MemeParser;
import brasalor.bioDoer.MEME.SeqDomainInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGControl;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import jjplot2.JJplot2GUI;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import sybeLia.GUItools.ColorSelector;

/**
 * Holds drawing options in mutable fields and computes nothing until a postGraph call. Each call
 * re-parses inFile, so edits made to the parsed objects while drawing do not carry over into the
 * next call; the exception is DomainPos objects taken from additionalDomain.
 */
public class DrawMotifPatternFromMEMEResult {
	
	public String getDashPatString() {
		return dashPatString;
	}

	public void setDashPatString(String dashPatString) {
		this.dashPatString = dashPatString;
	}

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public int getMaxMotif() {
		return maxMotif;
	}

	public void setMaxMotif(int maxMotif) {
		this.maxMotif = maxMotif;
	}

	public ArrayList<String> getDefinedRankOrSubSet() {
		return definedRankOrSubSet;
	}

	public void setDefinedRankOrSubSet(ArrayList<String> definedRankOrSubSet) {
		this.definedRankOrSubSet = definedRankOrSubSet;
	}

	public ArrayList<String> getRetainedDomainList() {
		return retainedDomainList;
	}

	public void setRetainedDomainList(ArrayList<String> retainedDomainList) {
		this.retainedDomainList = retainedDomainList;
	}

	public boolean isIsShowPhase() {
		return isShowPhase;
	}

	public void setIsShowPhase(boolean isShowPhase) {
		this.isShowPhase = isShowPhase;
	}

	public HashMap<String, ArrayList<DomainPos>> getAdditionalDomain() {
		return additionalDomain;
	}

	public void setAdditionalDomain(HashMap<String, ArrayList<DomainPos>> additionalDomain) {
		this.additionalDomain = additionalDomain;
	}

	public HashMap<String, String> getSeqNotationInfo() {
		return seqNotationInfo;
	}

	public void setSeqNotationInfo(HashMap<String, String> seqNotationInfo) {
		this.seqNotationInfo = seqNotationInfo;
	}

	public boolean isShowMotifNum() {
		return showMotifNum;
	}

	public void setShowMotifNum(boolean showMotifNum) {
		this.showMotifNum = showMotifNum;
	}
        
    public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

    
	/**
	 * When true, each feature whose phase is not null gets its phase text drawn at the feature's
	 * last position, on the +0.33 edge of its box.
	 */
	private boolean isShowPhase = true;
	/**
	 * Filters only non-numeric feature ids that have not yet received a palette index. A null or
	 * empty list keeps every feature, and purely numeric ids are never filtered.
	 */
	private ArrayList<String> retainedDomainList;
	private File inFile;
	/**
	 * Threshold at which a palette index sets the warning flag. It does not limit how many
	 * features are drawn, because indices past the base palette fall on random colors appended to
	 * the palette list.
	 */
	private int maxMotif  = 26;
	/**
	 * Gene names that give both the order and the subset of rows. Names with no parsed sequence
	 * are reported on stderr, and a name listed twice is drawn once, at its first position.
	 */
	private ArrayList<String> definedRankOrSubSet;
	/**
	 * Extra features per sequence name, appended to that sequence's parsed list. The DomainPos
	 * objects themselves go into the list, so length normalization rewrites their start and length
	 * inside this caller-owned map.
	 */
	private HashMap<String,ArrayList<DomainPos>> additionalDomain;
	/**
	 * Per-name annotation text. Only the no-argument postGraph draws it, to the right of the
	 * longest sequence, and it pushes that method's legend further right.
	 */
	private HashMap<String,String> seqNotationInfo;
	private boolean showMotifNum = true;
	/**
	 * When true, real positions are discarded and each row's features are laid out as equal-width
	 * slots in their list order; the position axis is then omitted in the window path.
	 */
	private boolean lenNorm = false;
        private boolean showLegend = true;
	/**
	 * In the window path Oval renders as a round rectangle; in the panel path every shape other
	 * than RoundRect renders as a plain rectangle.
	 */
	public static enum MotifShape {RoundRect,Rect,Oval};
	/**
	 * Read only by the no-argument postGraph. Middle, Down and Up draw the sequence baseline at
	 * row offset 0, -0.33 or +0.33. Splice draws no baseline and instead draws peaked connectors
	 * over the gaps between features.
	 */
	public static enum LineStyle {Middle,Up,Down,Splice};
	     
    public boolean isGradient() {
        return gradient;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public MotifShape getMotifShape() {
        return motifShape;
    }

    public void setMotifShape(MotifShape motifShape) {
        this.motifShape = motifShape;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }
	public HashMap<String, String> getRenameMap() {
		return renameMap;
	}

	public void setRenameMap(HashMap<String, String> renameMap) {
		this.renameMap = renameMap;
	}
        
    public JIGConstants.ElementType getNullElementType() {
		return nullElementType;
	}

	public void setNullElementType(JIGConstants.ElementType nullElementType) {
		this.nullElementType = nullElementType;
	}

    public boolean isOnlyCoverDashRect() {
        return onlyCoverDashRect;
    }

    public void setOnlyCoverDashRect(boolean onlyCoverDashRect) {
        this.onlyCoverDashRect = onlyCoverDashRect;
    }
        
	private boolean gradient = false;
        /**
         * Panel path only: when true, backbones, gene names and the axis are omitted, and each
         * feature becomes an unfilled dashed outline in its palette color, padded by the panel
         * scalars' conversion of 3 on every side.
         */
        private boolean onlyCoverDashRect = false;
	private MotifShape motifShape  = MotifShape.Rect;
	private LineStyle lineStyle  = LineStyle.Middle;
	private HashMap<String,String> renameMap;
	/**
	 * Panel path backbone type. Line draws a gray 1.5-wide line at the row center. Any other type
	 * fills the row's -0.33..+0.33 band in light gray, with a thin gray border when gradient is
	 * on.
	 */
	private JIGConstants.ElementType nullElementType = JIGConstants.ElementType.Line;
        
	/**
	 * Builds and shows a standalone window. Throws after a message dialog when definedRankOrSubSet
	 * matches no parsed name; a partial match draws only the matched names.
	 */
	public void postGraph() throws JDOMException, IOException, Exception{
            
		// Set when any feature's palette index reaches maxMotif. It is checked only after the
		// window is shown, so the warning appears once, on top of the finished drawing.
		boolean isTooMuchMotif = false;
		ArrayList<SeqDomainInfo>  SeqDomainInfoArr = metaParser();
		if (null != definedRankOrSubSet){
			// Keyed by sequence name; when two parsed sequences share a name, the later one
			// replaces the earlier.
			HashMap<String ,SeqDomainInfo> SeqDomainInfoMap = new HashMap<String, SeqDomainInfo>();
			for(SeqDomainInfo curSdi : SeqDomainInfoArr){
				SeqDomainInfoMap.put(curSdi.getName(), curSdi);
			}
			SeqDomainInfoArr.clear();
			int totalMatchedGeneNum = 0;
			for (String curGene : definedRankOrSubSet){
				if (SeqDomainInfoMap.containsKey(curGene)){
					// The list's contains check skips a sequence already placed, so
					// totalMatchedGeneNum counts distinct matches only.
					if (!SeqDomainInfoArr.contains(SeqDomainInfoMap.get(curGene)))
					{
						SeqDomainInfoArr.add(SeqDomainInfoMap.get(curGene));
						totalMatchedGeneNum++;
					}
				}else{
					System.err.println("TBtools can't found gene with name: "+curGene);
				}
			}
			if (totalMatchedGeneNum == 0){
				JOptionPane.showMessageDialog(null, "Invalid Defined Gene Name List.\nPlease Change/Clear the defined Gene Name List.");
				throw new Exception("Invalid Defined Gene Name List.\nPlease Change/Clear the defined Gene Name List.");
			}
		}
		
		// Merging after subsetting limits extra features to rows that will be drawn. Merging
		// before the sort below lets them interleave with parsed features by position.
		if (additionalDomain != null){
			for (SeqDomainInfo curSdi: SeqDomainInfoArr){
				String curName = curSdi.getName();
				if (additionalDomain.containsKey(curName)){
					curSdi.getDomainList().addAll(additionalDomain.get(curName));
				}
			}
		}
		// Distinct feature ids across all drawn rows; its size sets the slot width when lengths
		// are normalized.
		HashSet<String> motifSpecies = new HashSet<String>();
			
		// Rows are drawn from y = maxHeight+1 down to y = 2, and the axis goes on y = 1. The
		// canvas height of maxHeight+2 fits all of them; for 3 sequences the rows sit at 4, 3 and
		// 2.
		long maxHeight = SeqDomainInfoArr.size();
		long maxLen = 0;
		for(SeqDomainInfo curSdi: SeqDomainInfoArr){
			long curLen = curSdi.getLength();
			if (maxLen < curLen){
				maxLen = curLen;
			}	
			for (DomainPos curDp : curSdi.getDomainList()){
				motifSpecies.add(curDp.getIdx());
			}
			// The domain list is copied to an array, sorted by start position and written back,
			// so rows draw in position order including appended extra domains.
			ArrayList<DomainPos> dpArr = curSdi.getDomainList();
			DomainPos[] sortedDPs = new DomainPos[dpArr.size()];
			dpArr.toArray(sortedDPs);
			Arrays.sort(sortedDPs);
			curSdi.getDomainList().clear();
			curSdi.getDomainList().addAll(Arrays.asList(sortedDPs));
		}
		if (lenNorm){
			// Example: maxLen 1000 and 5 distinct ids give width 1000/6 ≈ 166.67 and step 33.33. A
			// row with 3 features gets length 566 and starts 0, 200 and 400, and each box is 166
			// long after the int cast.
			double motifNormWidth = maxLen/((motifSpecies.size())*1.2);
			double motifNormStep = motifNormWidth * 0.2;
			for(SeqDomainInfo curSdi: SeqDomainInfoArr){
				int totalDomainSize = curSdi.getDomainList().size();
				double newLen = totalDomainSize*motifNormWidth + ((totalDomainSize-1)*motifNormStep);
				curSdi.setLength((long) newLen);
				long curStart = 0;
				for (DomainPos curDp : curSdi.getDomainList()){
					curDp.setStart(curStart);
					curDp.setLength((int) motifNormWidth);
					curStart += motifNormWidth + motifNormStep;
				}
			}
			
		}
		
		// The horizontal data range is 0..maxLen and the vertical range is 0..maxHeight+2; the two
		// trailing arguments pass 1600 each.
		JJplot2GUI jpGui = JJplot2GUI.prepareBackgroundCoordinateWithoutAxis((int)(maxLen), (int)maxHeight+2, 1600, 1600 );
		GeomScalar curGs = jpGui.getScalar();
		// Palette indices are used directly as list positions. The 10000 appended random colors
		// cover indices beyond the base palette, so numeric ids larger than the base size still
		// get a color.
		ArrayList<Color> colorPal = ColorPalette.selfdefined_26();
		for (int i = 0; i < 10000; i++){
			colorPal.add(ColorPalette.getRandColor());
		}
		// Insertion-ordered, so legend entries follow the order in which each palette index is
		// first drawn. Putting an index again keeps its original position.
		LinkedHashMap<Integer,Color> fillLegendMap = new LinkedHashMap<Integer, Color>();
		long curY =maxHeight+1;
		System.err.println("Total Sequence: "+SeqDomainInfoArr.size());
		//curColorMap为names相关的动态颜色赋对应，curColorRevMap为动态颜色赋对应的names
		HashMap<String,Integer> curColorMap = new HashMap<String, Integer>();
		HashMap<Integer,String> curColorRevMap = new HashMap<Integer, String>();
		// Collects every box drawn for a palette index, so the legend dialog can recolor or resize
		// all boxes of that feature together.
		HashMap<Integer,ArrayList<GeomElement>> motifId2ElementMap = new HashMap<Integer, ArrayList<GeomElement>>();
		//colorCount为当前动态颜色赋对数目，curY为当前所画数据的位置，domain即motif
		int colorCount = 0;
		ArrayList<GeomElement> hightlightEle = new ArrayList<GeomElement>();
		// Kept so their laid-out right edges can be measured after preparation and the legend
		// shifted past the widest one.
		ArrayList<ElementText> allAnnotationText = new ArrayList<ElementText>();
		for(SeqDomainInfo curSdi: SeqDomainInfoArr){
			if (lineStyle.equals(LineStyle.Middle)){
				jpGui.AddElement(ElementSegment.getOneSegment(0, curY, curSdi.getLength(), curY, curGs));
			}else if (lineStyle.equals(LineStyle.Down)){
				jpGui.AddElement(ElementSegment.getOneSegment(0, curY-.33, curSdi.getLength(), curY-0.33, curGs));
			}else if (lineStyle.equals(LineStyle.Up)){
				jpGui.AddElement(ElementSegment.getOneSegment(0, curY+0.33, curSdi.getLength(), curY+0.33, curGs));
			}
		
			if (seqNotationInfo != null){
				if (seqNotationInfo.containsKey(curSdi.getName())){
					// Annotation x is maxLen + maxLen/50 using long division; for maxLen 1000 the
					// text starts at 1020.
					ElementText curAnnoText = ElementText.getOneText(maxLen+(maxLen/50), curY, seqNotationInfo.get(curSdi.getName()), curGs); 
					curAnnoText.setRotateMode(GeomConstants.TextRotate.MoveHaldDown);
					jpGui.AddElement(curAnnoText);
					allAnnotationText.add(curAnnoText);
				}
			}
			String curGeneName = curSdi.getName();
			// The displayed label can differ from the name, but lookups elsewhere, such as
			// annotations and additional domains, still use the original name.
			if (null != renameMap && !renameMap.isEmpty() && renameMap.containsKey(curGeneName)){
				curGeneName = renameMap.get(curGeneName);
			}
			// The label anchor sits at -maxLen/100 in long division, so it is 0 when maxLen is
			// below 100, and the rotate mode shifts the text left of that point.
			ElementText curLabel = ElementText.getOneText(0-(maxLen)/100, curY, curGeneName, curGs);
			curLabel.setRotateMode(GeomConstants.TextRotate.MoveLittleBigLeftAndHalfDownByTextBounds);
			jpGui.AddElement(curLabel);
			ArrayList<DomainPos> dpArr = curSdi.getDomainList();
			// Boundary list: 0, then each drawn feature's start and inclusive end, then the
			// sequence length. Positions 0-1, 2-3 and so on form the gaps between features.
			// Filtered features add nothing, so they never close a gap.
			ArrayList<Long> splicePosArr = new ArrayList<Long>();
			splicePosArr.add(0l);
			for (DomainPos curDp: dpArr){
				String curIdx = curDp.getIdx();
				int curMotifId;
				// Purely numeric ids use their number as the palette index. Other ids get the next
				// colorCount value in first-seen order and are remembered in both maps. Both kinds
				// share one index space, so a named id given index 0 shares color and legend slot
				// with numeric id 0.
				if (curIdx.matches("\\d+")){
					curMotifId = Integer.parseInt(curIdx);
					// Reaching maxMotif only raises the warning flag; the feature is still drawn,
					// with an appended random color.
					if (curMotifId >= maxMotif){
						isTooMuchMotif = true;
					}
				}else if (curColorMap.containsKey(curIdx)){
					curMotifId = curColorMap.get(curIdx);
				}else{
					// The filter runs only when a named id is seen for the first time. Once
					// retained, later occurrences hit the curColorMap branch above.
					if (retainedDomainList != null && !retainedDomainList.isEmpty() ){
						if(!retainedDomainList.contains(curIdx)){
							continue;
						}
					}
					if (colorCount>=maxMotif){
						isTooMuchMotif = true;
					}
					curMotifId = colorCount;
					curColorMap.put(curIdx, curMotifId);
					curColorRevMap.put(curMotifId, curIdx);
					colorCount++;
				}
				double curStart = (double)curDp.getStart();
				// The end is inclusive: start 10 with length 5 spans 10..14.
				double curEnd = (double)(curDp.getStart()+curDp.getLength())-1;
				GeomElement curErr ;
				if (motifShape.equals(MotifShape.RoundRect)){
					curErr = ElementRoundRect.getOneRect(curStart, curY-0.33, curEnd, curY+0.33, curGs);
				}else if (motifShape.equals(MotifShape.Rect)){
					curErr = ElementRect.getOneRect(curStart, curY-0.33, curEnd, curY+0.33, curGs);
				}else {
					curErr =ElementRoundRect.getOneRect(curStart, curY-0.33, curEnd, curY+0.33, curGs);
				}
				if (gradient){
					curErr.setGradient(true);
				}
				splicePosArr.add(curDp.getStart());
				splicePosArr.add(curDp.getStart()+curDp.getLength()-1);
				curErr.setColorAlpha(0);
				curErr.setFill(colorPal.get(curMotifId));
				// An action carried on the DomainPos, when present, is attached to its box so
				// clicking the box runs it.
				if (curDp.getFunnyAction() != null){
					curErr.addMyAction(curDp.getFunnyAction());
				}
				if (isShowPhase && curDp.getPhase() != null){
					// The phase text is anchored at the feature's inclusive end, on the box's
					// +0.33 edge.
					ElementText curPhaseText = ElementText.getOneText((curDp.getStart()+curDp.getLength())-1, curY+0.33, curDp.getPhase(), curGs);
					curPhaseText.setValueFormat("0");
					jpGui.AddElement(curPhaseText);
				}
				if (motifId2ElementMap.containsKey(curMotifId)){
					motifId2ElementMap.get(curMotifId).add(curErr);
				}else{
					ArrayList<GeomElement> newEle = new ArrayList<GeomElement>();
					newEle.add(curErr);
					motifId2ElementMap.put(curMotifId, newEle);
				}
				fillLegendMap.put(curMotifId, colorPal.get(curMotifId));
				jpGui.AddElement(curErr);
				for (GeomElement curGe : hightlightEle){
					jpGui.AddElement(curGe);
				}	
				if (showMotifNum){
					// Numeric ids are shown 1-based: id 0 is labelled 1, matching the "Motif n"
					// legend text.
					if(curDp.getIdx().matches("^\\d+$")){
						ElementText curMotifIDText = ElementText.getOneText(curDp.getStart()+(curDp.getLength()/2),curY , Integer.toString(Integer.parseInt(curDp.getIdx())+1), curGs);
						curMotifIDText.setValueFormat("0");
						curMotifIDText.setRotateMode(GeomConstants.TextRotate.MoveHalfLeftAndHalfDownByTextBounds);
						jpGui.AddElement(curMotifIDText);
					}
				}
			}
			// Closes the last gap, which runs from the final feature's end to the sequence length.
			splicePosArr.add(curSdi.getLength());
			long prePos = 0;
			// Example: length 100 with features 10..19 and 40..49 gives 0,10,19,40,49,100. The
			// pairs (0,10), (19,40) and (49,100) each draw two segments peaking 0.15 below
			// curY-0.2 at their midpoint, such as 5 for the first pair. Pairs where the first
			// value is not smaller, as with overlapping features, draw nothing.
			if (lineStyle.equals(LineStyle.Splice)){
				for (int i  = 0 , size  = splicePosArr.size(); i < size ; i++){
					if (i%2 == 0){
						prePos = splicePosArr.get(i);
					}else{
						if (prePos < splicePosArr.get(i)){
							long middle = (prePos+splicePosArr.get(i))/2;
							jpGui.AddElement(ElementSegment.getOneSegment(prePos, curY-0.2, middle, (curY-0.2)-0.15, curGs));
							jpGui.AddElement(ElementSegment.getOneSegment(middle, (curY-0.2)-0.15, splicePosArr.get(i), curY-0.2, curGs));
						}
					}
				}
			}
			// After the loop curY is 1, the row that holds the axis.
			curY--;
		}
                Font axisTextFont = new Font("Arial", Font.PLAIN, 12);

 		// Half the pixel width of the glyph "a" in 12-point Arial, converted through the scalar
 		// into a data-space tick length.
 		double oneCharacterWidth = axisTextFont.createGlyphVector(jpGui.getCanvas().getFontMetrics(axisTextFont).getFontRenderContext(), "a").getOutline().getBounds().width /2.0;
 		double xTickLen = jpGui.getScalar().YunZeroScale(oneCharacterWidth);
		int bestInteveral = (int) AxisUtils.predictBestInteveral(maxLen);
		// Rounds the axis end up to a whole interval. If the interval comes back as 200 for maxLen
		// 1030, step is 5, 1000 < 1030, and finalX becomes 1200.
		int step = (int) ((double) maxLen / bestInteveral);
		double finalX = maxLen;
		if (bestInteveral*step < maxLen){
			finalX = bestInteveral * (step+1);
		}   
		// Normalized positions no longer correspond to sequence coordinates, so no axis, ticks or
		// 5'/3' tags are drawn for them.
		if (!lenNorm){
			jpGui.AddElement(ElementSegment.getOneSegment(0, curY, finalX, curY, jpGui.getScalar()));
			// Ticks run from 0 to finalX inclusive, each labelled with its position in "0" format.
			for (double i = 0 ; i <= finalX ; i+=bestInteveral){
				jpGui.AddElement(ElementSegment.getOneSegment(i,curY, i, curY-xTickLen, jpGui.getScalar()));
				ElementText curTickText = ElementText.getOneText(i, curY-xTickLen, Double.toString(i), curGs);
				curTickText.setValueFormat("0");
				curTickText.setRotateMode(GeomConstants.TextRotate.MoveHalfLeftAndLittleBigDownByTextBounds);
				jpGui.AddElement(curTickText);
			}
			ElementText fiveTag = ElementText.getOneText(0, curY, "5'", curGs);
			fiveTag.setRotateMode(GeomConstants.TextRotate.MoveLeftByTextWidth);
			jpGui.AddElement(fiveTag);
			ElementText threeTag = ElementText.getOneText(finalX, curY, "3'", curGs);
			threeTag.setRotateMode(GeomConstants.TextRotate.normal);
			jpGui.AddElement(threeTag);
		}
		jpGui.addSaveGraphButton();
		jpGui.addGraphSettingButton();
		// The window is prepared before the annotation bounds are read below, and shown only after
		// the legend has been added.
		jpGui.JustShowIt_JustPrepare();
		
		double maxOutXAnnoText = 0;
		System.err.println("Before:\t"+maxOutXAnnoText);
		for(ElementText curEt: allAnnotationText){
			if (maxOutXAnnoText < curEt.getOutBounds().MaxX){
				maxOutXAnnoText  = curEt.getOutBounds().MaxX ;
			}
		}
		System.err.println("After:\t"+maxOutXAnnoText);
		// Without annotations the maximum stays 0 and finalX is unchanged; otherwise the widest
		// annotation's right edge is added to finalX.
		finalX = finalX + maxOutXAnnoText;
		// Example with finalX 1200: the box spans x 1300 to 1379, the label starts at 1392, and
		// the first entry sits at y = maxHeight+2 with each later entry one row lower.
		double startLegendY = maxHeight+2;
		double startLegendX = finalX+(finalX/30)+(finalX/20);
		double endLegendX = finalX + (finalX/10) + (finalX/20);
		double startLegendTextX = finalX + 1.1*(finalX/10) + (finalX/20);
		for (int curMotifId :fillLegendMap.keySet()){
			GeomElement curErr ;
			// Every branch here builds a round rectangle, so legend boxes keep that shape whatever
			// motifShape is set to.
			if (motifShape.equals(MotifShape.RoundRect)){
				curErr = ElementRoundRect.getOneRect(startLegendX, startLegendY-0.33, endLegendX-1, startLegendY+0.33, curGs);
			}else if (motifShape.equals(MotifShape.Rect)){
				curErr =ElementRoundRect.getOneRect(startLegendX, startLegendY-0.33, endLegendX-1, startLegendY+0.33, curGs);
			}else {
				curErr = ElementRoundRect.getOneRect(startLegendX, startLegendY-0.33, endLegendX-1, startLegendY+0.33, curGs);	
			}
			if (gradient){
				curErr.setGradient(true);
			}
			curErr.setColorAlpha(0);
			curErr.setFill(fillLegendMap.get(curMotifId));
			jpGui.AddElement(curErr);
			String curTextString = null;
			// Legend labels come from the name map for ids with a named slot; numeric motifs
			// without one are labelled by their number.
			if (curColorRevMap.containsKey(curMotifId)){
				curTextString = curColorRevMap.get(curMotifId);
			}else{
				curTextString = "Motif "+(curMotifId+1);
			}
			ElementText curText = ElementText.getOneText(startLegendTextX, startLegendY, curTextString, curGs);
			curText.setRotateMode(GeomConstants.TextRotate.MoveHaldDown);
			jpGui.AddElement(curText);
			// Clicking a legend box opens a dialog that recolors or resizes every box recorded for
			// that palette index.
			final GeomElement curErrFinal = curErr;
			curErrFinal.addMyAction(new JJAction() {
				@Override
				public void act(JJMouseAdapter jjma, GeomElement ge) {
					final JDialog curJd = new JDialog();
					curJd.setTitle("Modify Height and Color");
					JPanel curJp = new JPanel();
					curJd.add(curJp);
					curJp.setLayout(new GridLayout(3, 1));
					JPanel colorPanel = new JPanel();
					curJp.add(colorPanel);
					colorPanel.setBackground(curErrFinal.getFill());
					colorPanel.addMouseListener(new MouseAdapter(){
						@Override
						public void mouseClicked(MouseEvent me){
							// The boxes are looked up at click time from the map filled during
							// drawing.
							final ArrayList<GeomElement> curElementArr = motifId2ElementMap.get(curMotifId);
							final Color curOriginColor = curErrFinal.getFill();
							ColorSelector cpda = ColorSelector.getInstance();
							cpda.display(curOriginColor);
							final Color upColor = cpda.getSelectedColor();
							// Colors are compared by reference, so the update runs whenever the
							// selector returns a different Color object.
							if (upColor != curOriginColor){
								// The update and refresh run on a new thread, so the click handler
								// returns at once.
								new Thread(){
									@Override
									public void run(){
										try{
											curErrFinal.setFill(upColor);
											for (GeomElement curGe : curElementArr){
												curGe.setFill(upColor);
											}
											colorPanel.setBackground(upColor);
											System.err.println("Begin Color Change...");
											jpGui.refresh();
											System.err.println("Finished Color Change...");
										}catch (Exception ex) {
											Logger.getLogger(DrawMotifPatternFromMEMEResult.class.getName()).log(Level.SEVERE, null, ex);
										}
									}
								}.start();	
							}
						}	
					});
					JPanel heightPanel = new JPanel();
					JLabel curHeightLabel = new JLabel("Set Feature Height:");
					heightPanel.setLayout(new GridLayout(1, 2));
					heightPanel.add(curHeightLabel);
					// The default 0.66 equals the drawn box height, from curY-0.33 to curY+0.33.
					final JTextField heightTextField = new JTextField("0.66");
					heightPanel.add(heightTextField);
					curJp.add(heightPanel);
					JButton  changeHeightButton = new JButton("Change Height");
					curJp.add(changeHeightButton);
					changeHeightButton.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent ae){
							final ArrayList<GeomElement> curElementArr = motifId2ElementMap.get(curMotifId);
							// The height is parsed on the event thread before the worker starts.
							// Text that is not a number throws there, and no box is changed.
							final double curHeight = Double.parseDouble(heightTextField.getText());
							new Thread(){
								@Override
								public void run(){
									try {
										for (GeomElement curGe :curElementArr){
											double startY = curGe.getInY1();
											double endY = curGe.getInY2();
											// Each box keeps its center: a box from 3.67 to 4.33
											// set to height 1 becomes 3.5 to 4.5.
											double midY = (startY +endY)/2;
											curGe.setInY1(midY-curHeight/2);
											curGe.setInY2(midY+curHeight/2);
										}
										jpGui.refresh();
									} catch (Exception ex) {
										Logger.getLogger(DrawMotifPatternFromMEMEResult.class.getName()).log(Level.SEVERE, null, ex);
									}
								}
							}.start();
						}	
					});
					curJd.pack();
					curJd.setVisible(true);
				}
			});
			startLegendY = startLegendY-1;
		}	
		jpGui.setDraggable(true);
		jpGui.JustShowIt_ShowAfterPrepare("Motif/Domain Shower");
		
		
		// The flag is checked only after the window is shown.
		if(isTooMuchMotif){
			JOptionPane.showMessageDialog(null,"There more than 26 feature (bigger than TBtools's default colorPlatte).\n"
					+ "So...Some Colors are Randomly Generated...And U may need to change the file color in the Graphic Dialog");
		}
	}

        
        public boolean isShowGeneName() {
		return showGeneName;
	}

	public void setShowGeneName(boolean showGeneName) {
		this.showGeneName = showGeneName;
	}

	private boolean showGeneName = true;
	/**
	 * Dash lengths for the outline mode, separated by commas with optional whitespace; every entry
	 * must parse as a float.
	 */
	private String dashPatString = "1,3,1";
        
        
	/**
	 * Builds and returns a panel instead of showing a window. Rows follow tree leaves when
	 * newickString is non-empty, otherwise definedRankOrSubSet, otherwise parse order. Throws
	 * IOException when no row remains. Boxes with the same feature id share a group id from
	 * jigPanel, and the dialogs edit a whole group at once.
	 */
	public JIGSubPanel postGraph(String newickString,final JIGBasePanel jigPanel) throws JDOMException, IOException, Exception{
            
		// Parsing happens first, so a malformed dash string throws NumberFormatException before
		// any file is read.
		String[] dashPattern = dashPatString.split("\\s*,\\s*");
		float[] dashParArr = new float[dashPattern.length];
		for (int i = 0 ; i < dashPattern.length ; i++){
			dashParArr[i] = Float.parseFloat(dashPattern[i]);
		}
		// Maps legend label text to its legend rectangle and is handed to the panel; entries with
		// the same text overwrite each other.
		final LinkedHashMap<String,JIGElement> legendMap = new LinkedHashMap<String, JIGElement>();
		
		HashMap<String,SeqDomainInfo> SeqDomainInfoMap = new HashMap<String, SeqDomainInfo>();
		
		final HashMap<Integer,ArrayList<JIGElement>> motifId2ElementMap = new HashMap<Integer, ArrayList<JIGElement>>();
		// Feature id string to every box drawn for it; the legend loop appends each legend
		// rectangle to its id's list.
		final HashMap<String,ArrayList<JIGElement>> domainName2Ele = new HashMap<String, ArrayList<JIGElement>>();
		final HashMap<JIGElement,String> element2DomainType = new HashMap<JIGElement, String>();
		// Feature id string to group id. Boxes and the legend rectangle of one id share it, which
		// is how the group dialogs find them.
		final HashMap<String,Integer> domainType2GroupId = new HashMap<String, Integer>();
		// Attached to every feature box. Shape, color and height changes apply to every element in
		// jigPanel carrying the clicked element's group id.
		final JIGAction curAction = new JIGAction(){
		
			@Override
			public void run(final JIGElement curEle) {
				final int groupId = curEle.getGroupId();
				JDialog curJd = new JDialog();
				curJd.setLayout(new GridLayout(5,1));
				curJd.setTitle("Change Curr Setting");
				
				final JComboBox shapeComobox = new JComboBox();
				shapeComobox.setModel(new DefaultComboBoxModel(JIGConstants.ElementType.values()));
				shapeComobox.setSelectedItem(curEle.getElementType());
				curJd.add(shapeComobox);
				
				JPanel colorPanel = new JPanel();
				colorPanel.setBackground(curEle.getFillColor());
				curJd.add(colorPanel);
				colorPanel.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent me){
						
						final Color curOriginColor = curEle.getFillColor();
						ColorSelector cpda = ColorSelector.getInstance();
						cpda.display(curOriginColor);
						final Color upColor = cpda.getSelectedColor();
						if (upColor != curOriginColor){
							new Thread(){
								@Override
								public void run(){
									try{
										Iterator curEleIter = jigPanel.elementIterator();
										while(curEleIter.hasNext()){
											JIGElement curHitEle = (JIGElement) curEleIter.next();
											if (curHitEle.getGroupId() == groupId){
												curHitEle.setFillColor(upColor);
											}
										}
										colorPanel.setBackground(upColor);
										jigPanel.repaint();
									}catch (Exception ex) {
										Logger.getLogger(DrawMotifPatternFromMEMEResult.class.getName()).log(Level.SEVERE, null, ex);
									}
								}
							}.start();	
						}
					}	
				});
				final DecimalFormat df = new DecimalFormat("#.##");
				JPanel eleHeightPanel = new JPanel();
				eleHeightPanel.setLayout(new GridLayout(1, 2));
				JLabel eleHeightLabel = new JLabel("height:");
				eleHeightPanel.add(eleHeightLabel);
				final JTextField curJText = new JTextField();
				// The initial height is the vertical distance between the element's first two
				// points, formatted to at most two decimals.
				curJText.setText(df.format(Math.abs(curEle.getPoints()[0].getY()-curEle.getPoints()[1].getY())));
				eleHeightPanel.add(curJText);
				curJd.add(eleHeightPanel);
				JButton jb = new JButton("Refresh");
				jb.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent ae) {
						// Shape and height are applied together only when Refresh is pressed; a
						// height that is not a number throws before anything changes.
						JIGConstants.ElementType curJe = (JIGConstants.ElementType) shapeComobox.getSelectedItem();
						double height = Double.parseDouble(curJText.getText());
						Iterator curEleIter = jigPanel.elementIterator();
						while(curEleIter.hasNext()){
							JIGElement curHitEle = (JIGElement) curEleIter.next();
							if (curHitEle.getGroupId() != groupId){
								continue;
							}
							if (curHitEle.getGroupId() == groupId){
								curHitEle.setElementType(curJe);
							}
							Point2D[] curPoint = curHitEle.getPoints();
							double sumY = 0;
							for(Point2D curP : curPoint){
								sumY += curP.getY();
							}
							// Halving the y sum gives the center for the two-point boxes built
							// here. Example: y values 3.67 and 4.33 give center 4.0, and height 1
							// moves them to 3.5 and 4.5.
							double midY = sumY/2;
							double minY = midY - height/2;
							double maxY = midY + height/2;
							for (Point2D curP : curPoint){
								if (curP.getY() > midY){
									curP.setLocation(curP.getX(), maxY);
								}else{
									curP.setLocation(curP.getX(),minY);
								}
							}
						}	
						jigPanel.repaint();
					}
				});
		
				curJd.add(jb);
		
				curJd.pack();
				curJd.setLocationByPlatform(true);
				// Modal, so run blocks until the dialog closes.
				curJd.setModal(true);
				curJd.setVisible(true);
			}
		};


		HashMap<Integer,String> YtoGene = null;
	
		// A non-empty tree takes precedence over definedRankOrSubSet for row order and subset.
		if (newickString != null && !newickString.isEmpty()){
			PhyloTreeMan ptn = new PhyloTreeMan();
			PhyloTreeNode rootNode = ptn.build(newickString);
			System.err.println(rootNode);
			// The tree layout is written to a temporary file that is removed on JVM exit and read
			// back below.
			File TreePlotFile = File.createTempFile("TBtools", "treePos");
			TreePlotFile.deleteOnExit();
			ptn.calcForPlotEignine(rootNode, TreePlotFile);
			
			//从树布局文件读取叶子的Y位置与基因名对应
			BufferedReader br = new BufferedReader(new FileReader(TreePlotFile));
			String inline; 
			YtoGene = new HashMap<Integer,String>();
			while((inline= br.readLine())!= null)
			{
				// Tab-separated layout rows: column 3 marks leaves, column 5 holds the leaf's y,
				// truncated to int, and column 0 holds its name.
				String[] curInfo = inline.split("\t");
				if (curInfo[3].equals("Leaf")){
					YtoGene.put((int)Double.parseDouble(curInfo[5]), curInfo[0]);
				}
			}
			br.close();
		}
		
		boolean isTooMuchMotif = false;
		ArrayList<SeqDomainInfo>  SeqDomainInfoArr = metaParser();
		
		for(SeqDomainInfo curSdi : SeqDomainInfoArr){
			SeqDomainInfoMap.put(curSdi.getName(), curSdi);
		}
		if ( YtoGene != null){
			SeqDomainInfoArr.clear();
			// Rows are taken for leaf y values 1 through the leaf count, in increasing y. Leaves
			// at any other y, and leaf names with no parsed sequence, are left out.
			for(int curI = 1 ; curI <= YtoGene.size();curI++){
				if (YtoGene.containsKey(curI)){
					if(SeqDomainInfoMap.containsKey(YtoGene.get(curI))){
						SeqDomainInfoArr.add(SeqDomainInfoMap.get(YtoGene.get(curI)));
					}
				}	
			}	
		}else if (null != definedRankOrSubSet){ 
			SeqDomainInfoArr.clear();
			for (String curGene : definedRankOrSubSet){
				if (SeqDomainInfoMap.containsKey(curGene)){
					if (!SeqDomainInfoArr.contains(SeqDomainInfoMap.get(curGene)))
						SeqDomainInfoArr.add(SeqDomainInfoMap.get(curGene));
				}else{
					System.err.println("TBtools can't found gene with name: "+curGene);
				}
			}
		}
		
		
		if (additionalDomain != null){
			for (SeqDomainInfo curSdi: SeqDomainInfoArr){
				String curName = curSdi.getName();
				if (additionalDomain.containsKey(curName)){
					curSdi.getDomainList().addAll(additionalDomain.get(curName));
				}
			}
		}
		HashSet<String> motifSpecies = new HashSet<String>();
		// Covers both an empty parse and a tree or name list that matched nothing.
		if (SeqDomainInfoArr.isEmpty()){
			throw new IOException("Input IDs/Newick Tree Taxons do not match domain/motif info.");
		}
		long maxHeight = SeqDomainInfoArr.size();
		long maxLen = 0;
		long maxTextLength = 0;
		for(SeqDomainInfo curSdi: SeqDomainInfoArr){
			long curLen = curSdi.getLength();
			if (maxLen < curLen){
				maxLen = curLen;
			}	
			for (DomainPos curDp : curSdi.getDomainList()){
				motifSpecies.add(curDp.getIdx());
			}
			ArrayList<DomainPos> dpArr = curSdi.getDomainList();
			DomainPos[] sortedDPs = new DomainPos[dpArr.size()];
			dpArr.toArray(sortedDPs);
			curSdi.getDomainList().clear();
			curSdi.getDomainList().addAll(Arrays.asList(sortedDPs));
			if (maxTextLength < curSdi.getName().length()){
				maxTextLength = curSdi.getName().length();
			}
		}
		if (lenNorm){
			double motifNormWidth = maxLen/((motifSpecies.size())*1.2);
			double motifNormStep = motifNormWidth * 0.2;
			for(SeqDomainInfo curSdi: SeqDomainInfoArr){
				int totalDomainSize = curSdi.getDomainList().size();
				double newLen = totalDomainSize*motifNormWidth + ((totalDomainSize-1)*motifNormStep);
				// Same normalization as the window path, with example widths as computed there,
				// but the length and starts are truncated through int.
				curSdi.setLength((int) newLen);
				int curStart = 0;
				for (DomainPos curDp : curSdi.getDomainList()){
					curDp.setStart(curStart);
					curDp.setLength((int) motifNormWidth);
					curStart += motifNormWidth + motifNormStep;
				}
			}	
		}
		
		// Example for 3 sequences: height 28*4 = 112, and the data area runs x 50..550 and y
		// 7..105.
		int totalWidth = 600;
		int totalHeight = 28 * ((int)maxHeight+1);
		double midPanelStart = 50;
		double midPanelEnd = totalWidth-50;
		double yStart = 7;
		double yEnd = totalHeight-7;
		Point2D panelStartPoint = new Point2D.Double(midPanelStart,yStart);
		Point2D panelEndPoint = new Point2D.Double(midPanelEnd,yEnd);
		JIGSubPanel mainGraphPanel = new JIGSubPanel();
		mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
		mainGraphPanel.setPoints(new Point2D[]{panelStartPoint,panelEndPoint});
		mainGraphPanel.setDrawColor(Color.gray);
		// The scalars map data x 0..maxLen onto 50..550 and data y 0..maxHeight+1 onto 7..yEnd.
		Scalar panelScalarX = new Scalar(0, maxLen, panelStartPoint.getX(), panelEndPoint.getX());
		Scalar panelScalarY = new Scalar(0, maxHeight+1, panelStartPoint.getY(), panelEndPoint.getY());
		mainGraphPanel.setPanelScalarX(panelScalarX);
		mainGraphPanel.setPanelScalarY(panelScalarY);
		
		ArrayList<Color> colorPal = ColorPalette.selfdefined_26();
		// Only 500 random colors are appended here, so palette indices are covered up to the base
		// size plus 500.
		for (int i = 0; i < 500; i++){
			colorPal.add(ColorPalette.getRandColor());
		}
		LinkedHashMap<Integer,Color> fillLegendMap = new LinkedHashMap<Integer, Color>();
		// Rows occupy y = maxHeight down to 1, and the axis lands on y = 0; for 3 sequences the
		// rows are 3, 2 and 1.
		long curY =maxHeight;
		System.err.println("Total Sequence: "+SeqDomainInfoArr.size());
		//curColorMap为names相关的动态颜色赋对应，curColorRevMap为动态颜色赋对应的names
		HashMap<String,Integer> curColorMap = new HashMap<String, Integer>();
		HashMap<Integer,String> curColorRevMap = new HashMap<Integer, String>();
		//colorCount为当前动态颜色赋对数目，curY为当前所画数据的位置，domain即motif
		int colorCount = 0;
		ArrayList<JIGElement> geneLineEleArr = new ArrayList<JIGElement>();
		// Every backbone shares this one group id, taken from the clock instead of jigPanel.
		int geneGroupId = (int) System.currentTimeMillis();
		// One fill control and one shape control per palette index. Every filled box of that index
		// registers with the same control, so a single setting changes them all.
		final HashMap<Integer,JIGControl> id2FillControl = new HashMap<Integer, JIGControl>();
		final HashMap<Integer,JIGControl> id2ElementShapeControl = new HashMap<Integer, JIGControl>();
		for(final SeqDomainInfo curSdi: SeqDomainInfoArr){
			if(!onlyCoverDashRect){
				JIGElement curSeqMent = new JIGElement();
				if(nullElementType == JIGConstants.ElementType.Line){
					curSeqMent.setElementType(JIGConstants.ElementType.Line);
					curSeqMent.setPoints(new Point2D[]{new Point2D.Double(0, curY),new Point2D.Double(curSdi.getLength(), curY)});
					curSeqMent.setDrawColor(Color.gray);
					curSeqMent.setDrawStroke(1.5f);
				}else{
					curSeqMent.setElementType(nullElementType);
					curSeqMent.setPoints(new Point2D[]{new Point2D.Double(0, curY-.33),new Point2D.Double(curSdi.getLength(), curY+0.33)});
					curSeqMent.setFillColor(Color.lightGray);
					if(this.isGradient()){
						curSeqMent.setGradientType(JIGConstants.GradientType.Yes);
						curSeqMent.setDrawColor(Color.GRAY);
						curSeqMent.setDrawStroke(0.3f);
					}
				}
				curSeqMent.setGroupId(geneGroupId);
				mainGraphPanel.addElement(curSeqMent);
				geneLineEleArr.add(curSeqMent);
			}
			if (showGeneName && !onlyCoverDashRect){
				JIGElement curLabel = new JIGElement();
				curLabel.setElementType(JIGConstants.ElementType.Text);
				curLabel.setDrawColor(Color.BLACK);
				// The anchor is at -maxLen/100 in long division; the relative position -1, 0.5
				// places the text to its left, vertically centered.
				curLabel.setPoints(new Point2D[]{new Point2D.Double(0-(maxLen)/100, curY)});
				String curGeneName = curSdi.getName();
				if (null != renameMap && !renameMap.isEmpty() && renameMap.containsKey(curGeneName)){
					curGeneName = renameMap.get(curGeneName);
				}
				curLabel.setText(curGeneName);
				curLabel.setRelativePosArr(new Float[]{-1.0f,0.5f});
				mainGraphPanel.addElement(curLabel);
			}
			ArrayList<DomainPos> dpArr = curSdi.getDomainList();
			for (DomainPos curDp: dpArr){
				String curIdx = curDp.getIdx();
				int curMotifId;
				if (curIdx.matches("\\d+")){
					curMotifId = Integer.parseInt(curIdx);
					if (curMotifId >= maxMotif){
						isTooMuchMotif = true;
					}
				}else if (curColorMap.containsKey(curIdx)){
					curMotifId = curColorMap.get(curIdx);
				}else{
					if (retainedDomainList != null && !retainedDomainList.isEmpty() ){
						if(!retainedDomainList.contains(curIdx)){
							continue;
						}
					}
					if (colorCount>=maxMotif){
						isTooMuchMotif = true;
					}
					curMotifId = colorCount;
					curColorMap.put(curIdx, curMotifId);
					curColorRevMap.put(curMotifId, curIdx);
					colorCount++;
				}
				double curStart = (double)curDp.getStart();
				double curEnd = (double)(curDp.getStart()+curDp.getLength())-1;
				JIGElement curErr =new JIGElement(); ;
				if (motifShape.equals(MotifShape.RoundRect)){
					curErr.setElementType(JIGConstants.ElementType.RoundRectangle);
				}else{
					curErr.setElementType(JIGConstants.ElementType.Rectangle);
				}
				if(onlyCoverDashRect){
					double xStep = mainGraphPanel.getPanelScalarX().getUnZeroScale(3);
					double yStep = mainGraphPanel.getPanelScalarY().getUnZeroScale(3);
					// The outline mode builds no fill or shape controls, so these boxes change
					// only through the group dialog.
					curErr.setPoints(new Point2D[]{new Point2D.Double(curStart-xStep, curY-0.33-yStep),new Point2D.Double(curEnd+xStep, curY+0.33+yStep)});
					curErr.setFillColor(null);
					curErr.setDashPattern(dashParArr);
					curErr.setDrawColor(colorPal.get(curMotifId));
				}else{
					curErr.setPoints(new Point2D[]{new Point2D.Double(curStart, curY-0.33),new Point2D.Double(curEnd, curY+0.33)});
					if (this.isGradient()){
						curErr.setGradientType(JIGConstants.GradientType.Yes);
						curErr.setDrawColor(Color.gray);
						curErr.setDrawStroke(0.3f);
					}
					curErr.setFillColor(colorPal.get(curMotifId));
					if(!id2FillControl.containsKey(curMotifId)){
						id2FillControl.put(curMotifId, new JIGControl("Feature: "+curMotifId,JIGConstants.ControlGoal.FillColor));
					}
					mainGraphPanel.addMetaControl(id2FillControl.get(curMotifId),curErr);
					if(!id2ElementShapeControl.containsKey(curMotifId)){
						id2ElementShapeControl.put(curMotifId, new JIGControl("Feature "+curMotifId+" Shape: ",JIGConstants.ControlGoal.ElementType));
					}
					mainGraphPanel.addMetaControl(id2ElementShapeControl.get(curMotifId),curErr);
				}
				if (isShowPhase && curDp.getPhase() != null){
					JIGElement curPhaseText = new JIGElement();
					curPhaseText.setDrawColor(Color.gray);
					curPhaseText.setElementType(JIGConstants.ElementType.Text);
					curPhaseText.setFont(new Font("Arial",Font.PLAIN,8));
					curPhaseText.setText(curDp.getPhase());
					curPhaseText.setPoints(new Point2D[]{new Point2D.Double(((curDp.getStart()+curDp.getLength())-1), curY+0.33)});
					mainGraphPanel.addElement(curPhaseText);
				}
				if (motifId2ElementMap.containsKey(curMotifId)){
					motifId2ElementMap.get(curMotifId).add(curErr);
				}else{
					ArrayList<JIGElement> newEle = new ArrayList<JIGElement>();
					newEle.add(curErr);
					motifId2ElementMap.put(curMotifId, newEle);
				}
				// Records each box's feature id string, which the legend loop also fills for
				// legend rectangles.
				element2DomainType.put(curErr, curIdx);
				fillLegendMap.put(curMotifId, colorPal.get(curMotifId));
				mainGraphPanel.addElement(curErr);
				
				if (domainName2Ele.containsKey(curDp.getIdx())){
					domainName2Ele.get(curDp.getIdx()).add(curErr);
				}else{
					ArrayList<JIGElement> curErrArr = new ArrayList<JIGElement>();
					curErrArr.add(curErr);
					domainName2Ele.put(curDp.getIdx(), curErrArr);
				}
				// The first box of an id takes a new group id from jigPanel, and later boxes and
				// the legend rectangle reuse it.
				if (domainType2GroupId.containsKey(curDp.getIdx())){
					curErr.setGroupId(domainType2GroupId.get(curDp.getIdx()));
				}else{
					int newGroupId = jigPanel.getNewGroupID();
					curErr.setGroupId(newGroupId);
					domainType2GroupId.put(curDp.getIdx(),newGroupId);
				}
				// Every box, filled or outlined, opens the group dialog defined above.
				mainGraphPanel.addAction(curErr, curAction);		
				if (showMotifNum){
					if(curDp.getIdx().matches("^\\d+$")){
						JIGElement curMotifNum = new JIGElement();
						curMotifNum.setDrawColor(Color.BLACK);
						curMotifNum.setElementType(JIGConstants.ElementType.Text);
						curMotifNum.setFont(new Font("Arial",Font.PLAIN,7));
						curMotifNum.setRelativePosArr(new Float[]{-0.5f,0.5f});
						curMotifNum.setText(Integer.toString(Integer.parseInt(curDp.getIdx())+1));
						curMotifNum.setPoints(new Point2D[]{new Point2D.Double(curDp.getStart()+(curDp.getLength()/2),curY)});
						mainGraphPanel.addElement(curMotifNum);
					}
				}	
			}
			curY--;
		}
		
		Font axisTextFont = new Font("Arial", Font.PLAIN, 12);

		System.err.println("maxLen:"+maxLen);
		System.err.println("predictBestInteveral:"+AxisUtils.predictBestInteveral( maxLen,true));
		// The interval comes from the shared axis helper, and finalX is rounded up to a whole
		// interval as in the window path.
		int bestInteveral = (int) AxisUtils.predictBestInteveral(maxLen,5,10,true);
		int step = (int) ((double) maxLen / bestInteveral);
		double finalX = maxLen;
		if (bestInteveral*step < maxLen){
			finalX = bestInteveral * (step+1);
		}   
		
		if (!onlyCoverDashRect){
			JIGElement curAxisLine = new JIGElement();
			curAxisLine.setElementType(JIGConstants.ElementType.Line);
			curAxisLine.setDrawColor(Color.gray);
			curAxisLine.setFont(axisTextFont);
			curAxisLine.setPoints(new Point2D[]{new Point2D.Double(0, curY),new Point2D.Double(finalX, curY)});
			mainGraphPanel.addElement(curAxisLine);
			// The "#" format prints tick positions as whole numbers.
			DecimalFormat df = new DecimalFormat("#");
			for (double i = 0 ; i <= finalX ; i+=bestInteveral){
				JIGElement curAxisTick = new JIGElement();
				curAxisTick.setElementType(JIGConstants.ElementType.Line);
				curAxisTick.setDrawColor(Color.gray);
				curAxisTick.setPoints(new Point2D[]{new Point2D.Double(i,curY), new Point2D.Double(i, curY-0.3)});
				mainGraphPanel.addElement(curAxisTick);
				JIGElement curLabel = new JIGElement();
				curLabel.setElementType(JIGConstants.ElementType.Text);
				curLabel.setDrawColor(Color.BLACK);
				
				curLabel.setPoints(new Point2D[]{new Point2D.Double(i, curY-0.3)});
				curLabel.setText(df.format(i));
				curLabel.setRelativePosArr(new Float[]{-0.5f,1.3f});
				mainGraphPanel.addElement(curLabel);
			}
			JIGElement curfiveTagLabel = new JIGElement();
			curfiveTagLabel.setElementType(JIGConstants.ElementType.Text);
			curfiveTagLabel.setDrawColor(Color.BLACK);
			curfiveTagLabel.setPoints(new Point2D[]{new Point2D.Double(0,curY)});
			curfiveTagLabel.setText("5'");
			curfiveTagLabel.setRelativePosArr(new Float[]{-1.3f,0.3f});
			mainGraphPanel.addElement(curfiveTagLabel);

			JIGElement curthreeTagLabel = new JIGElement();
			curthreeTagLabel.setElementType(JIGConstants.ElementType.Text);
			curthreeTagLabel.setDrawColor(Color.BLACK);
			curthreeTagLabel.setPoints(new Point2D[]{new Point2D.Double(finalX,curY)});
			curthreeTagLabel.setText("3'");
			curthreeTagLabel.setRelativePosArr(new Float[]{0.3f,0.3f});
			mainGraphPanel.addElement(curthreeTagLabel);
		}
		
		// Legend geometry matches the window path, for example x 1300..1379 for finalX 1200, but
		// without any annotation widening.
		double startLegendY = maxHeight+2;
		double startLegendX = finalX+(finalX/30)+(finalX/20);
		double endLegendX = finalX + (finalX/10) + (finalX/20);
		double startLegendTextX = finalX + 1.1*(finalX/10) + (finalX/20);
		for (int curMotifId :fillLegendMap.keySet()){
			JIGElement curLegenedRect = new JIGElement();
			curLegenedRect.setElementType(JIGConstants.ElementType.Rectangle);
			curLegenedRect.setPoints(new Point2D[]{new Point2D.Double(startLegendX, startLegendY-0.33),new Point2D.Double(endLegendX-1, startLegendY+0.33)});
			// showLegend decides only whether the rectangle and label are added to the panel. They
			// are still built, grouped and stored in legendMap.
			if (showLegend) mainGraphPanel.addElement(curLegenedRect);
			if (this.isGradient()){
				curLegenedRect.setGradientType(JIGConstants.GradientType.Yes);
				curLegenedRect.setDrawColor(Color.gray);
				curLegenedRect.setDrawStroke(0.3f);
			}
			curLegenedRect.setFillColor(fillLegendMap.get(curMotifId));
			System.err.println("curColorRevMap: "+curColorRevMap);
			String curTextString = null;
			// A named id's legend rectangle joins the group of that name's boxes.
			if (curColorRevMap.containsKey(curMotifId)){
				curTextString = curColorRevMap.get(curMotifId);
				System.err.println(curColorRevMap.get(curMotifId));
				element2DomainType.put(curLegenedRect, curColorRevMap.get(curMotifId));
				domainName2Ele.get(curColorRevMap.get(curMotifId)).add(curLegenedRect);
				if (domainType2GroupId.containsKey(curTextString)){
					curLegenedRect.setGroupId(domainType2GroupId.get(curTextString));
				}else{
					int newGroupId = jigPanel.getNewGroupID();
					curLegenedRect.setGroupId(newGroupId);
					domainType2GroupId.put(curTextString,newGroupId);
				}
			}else{
				curTextString = "Motif "+(curMotifId+1);
				element2DomainType.put(curLegenedRect, Integer.toString(curMotifId));
				// For an id with no named slot, the lookup uses the decimal id string; a numeric id with
				// leading zeros was stored under its raw text, and the lookup then finds no list.
				domainName2Ele.get(Integer.toString(curMotifId)).add(curLegenedRect);
				// The legend rectangle joins the group stored under the decimal id string, or
				// starts a new one.
				if (domainType2GroupId.containsKey(Integer.toString(curMotifId))){
					curLegenedRect.setGroupId(domainType2GroupId.get(Integer.toString(curMotifId)));
				}else{
					int newGroupId = jigPanel.getNewGroupID();
					curLegenedRect.setGroupId(newGroupId);
					domainType2GroupId.put(Integer.toString(curMotifId),newGroupId);
				}
			}
			JIGElement curLegendLabel = new JIGElement();
			curLegendLabel.setElementType(JIGConstants.ElementType.Text);
			curLegendLabel.setDrawColor(Color.BLACK);
			curLegendLabel.setPoints(new Point2D[]{new Point2D.Double(startLegendTextX, startLegendY)});
			curLegendLabel.setText(curTextString);
			curLegendLabel.setRelativePosArr(new Float[]{0f,0.5f});
			if (showLegend) mainGraphPanel.addElement(curLegendLabel);
			startLegendY = startLegendY-1;
			legendMap.put(curTextString, curLegenedRect);
		}	
		
		if(isTooMuchMotif){
			JOptionPane.showMessageDialog(null,"There more than 26 feature (bigger than TBtools's default colorPlatte).\n"
					+ "So...Some Colors are Randomly Generated...And U may need to change the file color in the Graphic Dialog");
		}
		mainGraphPanel.setLegendMap(legendMap);
		
		// A click on the panel itself opens one dialog for all sequence backbones. Its starting
		// colors and stroke come from the first backbone, and every change applies to all of them.
		mainGraphPanel.addAction(mainGraphPanel, new JIGAction(){
			@Override
			public void run(JIGElement curEle) {
				// no sequence lines exist when only dashed cover rectangles are drawn
				if (geneLineEleArr.isEmpty()){
					return;
				}
				final JDialog geneLineStyleDialog = new JDialog();
				geneLineStyleDialog.setTitle("Change Style Bio-Sequence Segment");
				geneLineStyleDialog.setLayout(new GridLayout(3, 2));
				geneLineStyleDialog.add(new JLabel("Border Color:"));
				final JButton colorButton = new JButton();
				colorButton.setBackground((geneLineEleArr.get(0)).getDrawColor());
				geneLineStyleDialog.add(colorButton);
				geneLineStyleDialog.add(new JLabel("Fill Color:"));
				final JButton fillButton = new JButton();
				fillButton.setBackground((geneLineEleArr.get(0)).getFillColor());
				geneLineStyleDialog.add(fillButton);
				geneLineStyleDialog.add(new JLabel("Stroke Size:"));
				final JTextField strokeText = new JTextField();
				strokeText.setText(Float.toString(geneLineEleArr.get(0).getDrawStroke()));
				geneLineStyleDialog.add(strokeText);
				
				// A JTextField fires its action on Enter, so the stroke is applied only when Enter
				// is pressed; text that is not a number throws.
				strokeText.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						float strokeSize = Float.parseFloat(strokeText.getText());
						for (JIGElement curLine : geneLineEleArr){
							curLine.setDrawStroke(strokeSize);
						}
						mainGraphPanel.refreshBasePanel();
					}
				});
				
				colorButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						final Color curOriginColor = colorButton.getBackground();
						ColorSelector cpda = ColorSelector.getInstance();
						cpda.display(curOriginColor);
						Color selectColor = cpda.getSelectedColor();
						// Colors are compared by reference; any new Color object returned by the
						// selector is applied to every backbone.
						if (selectColor != curOriginColor){
							for (JIGElement curLine : geneLineEleArr){
								curLine.setDrawColor(selectColor);
							}	
							colorButton.setBackground(selectColor);
							mainGraphPanel.refreshBasePanel();
						}
					}
				});
				
				
				fillButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						final Color curOriginColor = fillButton.getBackground();
						ColorSelector cpda = ColorSelector.getInstance();
						cpda.display(curOriginColor);
						Color selectColor = cpda.getSelectedColor();
						if (selectColor != curOriginColor){
							for (JIGElement curLine : geneLineEleArr){
								curLine.setFillColor(selectColor);
							}	
							fillButton.setBackground(selectColor);
							mainGraphPanel.refreshBasePanel();
						}
					}
				});
				
				geneLineStyleDialog.pack();
				geneLineStyleDialog.setVisible(true);
			}	
		});
		
		return mainGraphPanel;
	}

	/**
	 * Returns the first candidate giving 4 to 8 intervals over the range, falling back to 50.
	 * Example: range 1000 skips 50 (20) and 100 (10) and returns 200 (5); range 100 matches
	 * nothing and gets 50.
	 */
	private int predictBestInteveral(int range){
		int[] potentialInteveral = {50,100,200,500,1000,2000,3000,4000,5000,100000};
		int curInteveral = 0;
		for (int tmpInteveral : potentialInteveral){
			double curCount = ((double)range/ tmpInteveral);
			if (curCount >= 4 && curCount<=8){
				curInteveral = tmpInteveral;
				break;
			}
		}
		if (curInteveral == 0){
			curInteveral = 50;
			System.err.println("Can't not predict Best Inteveral...");
		}
		return curInteveral;
	}
	
	/**
	 * The file is parsed once with JDOM, with external general and parameter entities switched
	 * off, only to read the root name. The chosen parser then reads the file again. A root named
	 * MEME goes to MemeParser, and any other root goes to MastParser.
	 */
	public ArrayList<SeqDomainInfo> metaParser() throws JDOMException, IOException{
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(inFile);
		Element rootEl = doc.getRootElement();
		System.err.println("Input file header is: "+rootEl.getName());
		ArrayList<SeqDomainInfo>  SeqDomainInfoArr;
		if (rootEl.getName().equals("MEME")){
			SeqDomainInfoArr = new MemeParser().parseMemeXML(inFile);
		}else {
			SeqDomainInfoArr = new MastParser().parseMastXML(inFile);
		}
		return SeqDomainInfoArr;
	}
	
	
	/**
	 * Prints the shared helper's interval for a range of 2000, with the arguments 5, 10 and true.
	 */
	public static void main(String[] args) throws IOException, Exception{

		System.err.println(AxisUtils.predictBestInteveral( 2000.0,5,10,true));
	}
	
}
