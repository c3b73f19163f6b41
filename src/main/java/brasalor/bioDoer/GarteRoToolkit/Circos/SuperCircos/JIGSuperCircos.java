/*
 * Builds a Circos-style genome figure as an array of drawing panels from chromosome ranges, gene
 * features, region links and tab-separated data tracks. Settings live in fields that the setters
 * change, and they are read when plot() runs. plot() lays the chromosomes end to end along the
 * panel's Y axis with a gap after each one. It stores one coordinate Scalar per chromosome in
 * chrScalarMap, and every later step uses those scalars to turn genomic positions into panel
 * pixels. In order, plot() adds bars, labels, ticks, track elements, gene labels and link ribbons,
 * optionally bends everything into a circle, and then builds the legend panels. chrLen must be set
 * before plot() is called; genePos, linkedRegion and trackArr may be null.
 */
package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

import brasalor.bioDoer.GarteRoToolkit.Circos.LinkObj;
import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;
import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.JIGSuperTrack.TrackType;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapperContinous;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.Direction;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.EightNumbers;
import sybeLia.MathTools;

public class JIGSuperCircos{
	public LinkedHashMap<String, long[]> getChrLen() {
		return chrLen;
	}

	public void setChrLen(LinkedHashMap<String, long[]> chrLen) {
		this.chrLen = chrLen;
	}

	public LinkedHashMap<String, ArrayList<chrFeature>> getGenePos() {
		return genePos;
	}

	public void setGenePos(LinkedHashMap<String, ArrayList<chrFeature>> genePos) {
		this.genePos = genePos;
	}

	public HashMap<String, String> getGeneRenameMap() {
		return geneRenameMap;
	}

	public void setGeneRenameMap(HashMap<String, String> geneRenameMap) {
		this.geneRenameMap = geneRenameMap;
	}

	public int getGraphWidth() {
		return graphWidth;
	}

	public void setGraphWidth(int graphWidth) {
		this.graphWidth = graphWidth;
	}

	public int getGraphHeight() {
		return graphHeight;
	}

	public void setGraphHeight(int graphHeight) {
		this.graphHeight = graphHeight;
	}

	public int getIntervalLenRatio() {
		return intervalLenRatio;
	}

	public void setIntervalLenRatio(int intervalLenRatio) {
		this.intervalLenRatio = intervalLenRatio;
	}

	public int getChrBarStartPos() {
		return chrBarStartPos;
	}

	public void setChrBarStartPos(int chrBarStartPos) {
		this.chrBarStartPos = chrBarStartPos;
	}

	public int getChrBarEndPos() {
		return chrBarEndPos;
	}

	public void setChrBarEndPos(int chrBarEndPos) {
		this.chrBarEndPos = chrBarEndPos;
	}

	public int getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(int endAngle) {
		this.endAngle = endAngle;
	}

	public int getChrLabelStartPos() {
		return chrLabelStartPos;
	}

	public void setChrLabelStartPos(int chrLabelStartPos) {
		this.chrLabelStartPos = chrLabelStartPos;
	}

	public int getGeneLabelStartPos() {
		return geneLabelStartPos;
	}

	public void setGeneLabelStartPos(int geneLabelStartPos) {
		this.geneLabelStartPos = geneLabelStartPos;
	}

	public int getLinkEndY() {
		return linkEndY;
	}

	public void setLinkEndY(int linkEndY) {
		this.linkEndY = linkEndY;
	}

	public Color getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(Color linkColor) {
		this.linkColor = linkColor;
	}

	public Color getGeneLabelColor() {
		return geneLabelColor;
	}

	public void setGeneLabelColor(Color geneLabelColor) {
		this.geneLabelColor = geneLabelColor;
	}

	public HashMap<String, Scalar> getChrScalarMap() {
		return chrScalarMap;
	}

	public void setChrScalarMap(HashMap<String, Scalar> chrScalarMap) {
		this.chrScalarMap = chrScalarMap;
	}

	public Color getChrBorderColor() {
		return chrBorderColor;
	}

	public void setChrBorderColor(Color chrBorderColor) {
		this.chrBorderColor = chrBorderColor;
	}

	public Color getChrFillColor() {
		return chrFillColor;
	}

	public void setChrFillColor(Color chrFillColor) {
		this.chrFillColor = chrFillColor;
	}

	public Color getChrLabelColor() {
		return chrLabelColor;
	}

	public void setChrLabelColor(Color chrLabelColor) {
		this.chrLabelColor = chrLabelColor;
	}

	public Font getChrLabelFont() {
		return chrLabelFont;
	}

	public void setChrLabelFont(Font chrLabelFont) {
		this.chrLabelFont = chrLabelFont;
	}

	public Font getGeneLabelFont() {
		return geneLabelFont;
	}

	public void setGeneLabelFont(Font geneLabelFont) {
		this.geneLabelFont = geneLabelFont;
	}

	public float getLinkStrokeSize() {
		return linkStrokeSize;
	}

	public void setLinkStrokeSize(float linkStrokeSize) {
		this.linkStrokeSize = linkStrokeSize;
	}

	public float getChrBorderStrokeSize() {
		return chrBorderStrokeSize;
	}

	public void setChrBorderStrokeSize(float chrBorderStrokeSize) {
		this.chrBorderStrokeSize = chrBorderStrokeSize;
	}

	public boolean isShowGeneLabel() {
		return showGeneLabel;
	}

	public void setShowGeneLabel(boolean showGeneLabel) {
		this.showGeneLabel = showGeneLabel;
	}

	public ArrayList<LinkObj> getLinkedRegion() {
		return linkedRegion;
	}

	public void setLinkedRegion(ArrayList<LinkObj> linkedRegion) {
		this.linkedRegion = linkedRegion;
	}

	public float getTextOverlapWeight() {
		return textOverlapWeight;
	}

	public void setTextOverlapWeight(float textOverlapWeight) {
		this.textOverlapWeight = textOverlapWeight;
	}

	public int getGeneLabelEndPos() {
		return geneLabelEndPos;
	}

	public void setGeneLabelEndPos(int geneLabelEndPos) {
		this.geneLabelEndPos = geneLabelEndPos;
	}

	public int getLeftUpSpace() {
		return leftUpSpace;
	}

	public void setLeftUpSpace(int leftUpSpace) {
		this.leftUpSpace = leftUpSpace;
	}

	public int getMajorTickInterval() {
		return majorTickInterval;
	}

	public void setMajorTickInterval(int majorTickInterval) {
		this.majorTickInterval = majorTickInterval;
	}

	public int getMajorTickLen() {
		return majorTickLen;
	}

	public void setMajorTickLen(int majorTickLen) {
		this.majorTickLen = majorTickLen;
	}

	public int getMinorTickInterval() {
		return minorTickInterval;
	}

	public void setMinorTickInterval(int minorTickInterval) {
		this.minorTickInterval = minorTickInterval;
	}

	public int getMinorTickLen() {
		return minorTickLen;
	}

	public void setMinorTickLen(int minorTickLen) {
		this.minorTickLen = minorTickLen;
	}

	public Color getTickColor() {
		return tickColor;
	}

	public void setTickColor(Color tickColor) {
		this.tickColor = tickColor;
	}

	public boolean isShowChrLabel() {
		return showChrLabel;
	}

	public void setShowChrLabel(boolean showChrLabel) {
		this.showChrLabel = showChrLabel;
	}

	public boolean isShowChrBar() {
		return showChrBar;
	}

	public void setShowChrBar(boolean showChrBar) {
		this.showChrBar = showChrBar;
	}

	public boolean isShowIntervalTick() {
		return showIntervalTick;
	}

	public void setShowIntervalTick(boolean showIntervalTick) {
		this.showIntervalTick = showIntervalTick;
	}

	public int getTickTextSpace() {
		return tickTextSpace;
	}

	public void setTickTextSpace(int tickTextSpace) {
		this.tickTextSpace = tickTextSpace;
	}

	public TextSpreadMode getTextSpreadTogether() {
		return textSpreadTogether;
	}

	public void setTextSpreadTogether(TextSpreadMode textSpreadTogether) {
		this.textSpreadTogether = textSpreadTogether;
	}

	/**
	 * Features to label, grouped by chromosome. A feature is drawn only when its setColor is
	 * non-null, and that colour becomes the label colour.
	 */
	private LinkedHashMap<String, ArrayList<chrFeature>> genePos;//genes
	/**
	 * Maps a feature's featureName to the text shown in its label. Names without an entry are
	 * shown unchanged.
	 */
	private HashMap<String,String> geneRenameMap;          //Rename 
	
	/**
	 * Region pairs drawn as ribbons. When reduceLinkObj is set, they are grouped by the RGB value
	 * of their colour.
	 */
	private ArrayList<LinkObj> linkedRegion; //linked regions in genes
	/**
	 * Chromosome id to {start, end}. Key order sets the drawing order. Lengths use the absolute
	 * difference, so a range may be descending, but ticks are only drawn for ascending ranges.
	 */
	private LinkedHashMap<String, long[]> chrLen; //Chr start End
	/**
	 * Optional per-chromosome colours. They override chrFillColor for the bars and are used by
	 * tracks whose colorByChr flag is on.
	 */
	private LinkedHashMap<String, Color> chrColorMap; //Color for Each chr
	 /**
	  * Pixel size of the main panel. The X axis is addressed in 0 to 150 units that xScalar in
	  * plot() stretches over this width.
	  */
	 private int graphWidth = 800;
	 private int graphHeight = 800;
	 /**
	  * Divisor that sets the gap placed after each chromosome, as a share of the total sequence
	  * length. For example, 1,000,000 bp at ratio 50 gives a 20,000 bp gap. Zero removes the gaps.
	  */
	 private int intervalLenRatio = 50;
	 /**
	  * Inner and outer edge of the chromosome bar, in the 0 to 150 X units.
	  */
	 private int chrBarStartPos = 80;
	 private int chrBarEndPos = 90;
	 /**
	  * Angular span handed to the polar transform when circlize is on.
	  */
	 private int startAngle = 0;
	 private int endAngle = 360;
	 /**
	  * Computed once when the object is created, from the default bar positions, giving 85.
	  * Setting the bar positions later does not move the label.
	  */
	 private int chrLabelStartPos =(chrBarStartPos+chrBarEndPos)/2;
	/**
	 * Together spreads all gene labels as one list. Chromosome spreads each chromosome's labels on
	 * their own.
	 */
	private TextSpreadMode textSpreadTogether = TextSpreadMode.Together;       //All In One 
		/**
		 * X position, in 0 to 150 units, where link ribbons meet the region they connect.
		 */
		private int linkEndY = 79;//Link region pos ,the End
		private Color linkColor = Color.lightGray;
		private float linkStrokeSize = 2.0f;//Link Obj stroke ,default 2
		/**
		 * Start is where the red marker circle sits and end is where the label text sits. Both are
		 * copied from the default chrBarEndPos at construction, giving 90 and 95. An end below the
		 * start makes the labels point inward.
		 */
		private int geneLabelStartPos = chrBarEndPos; //chromosome bar circle pos location
		private int geneLabelEndPos = chrBarEndPos+5;
		private Color geneLabelColor = Color.darkGray;
		private Color chrBorderColor = Color.black;
		private Color chrFillColor = new Color(240,240,240);
		private float chrBorderStrokeSize = 1.0f;
		private Color chrLabelColor = Color.ORANGE;
		private Font chrLabelFont= new Font("Arial",Font.BOLD,18);
		private Font geneLabelFont= new Font("Arial",Font.PLAIN,14);  //genename font on chrom
		/**
		 * The integer division happens before the minus sign, so the 14 pt default gives -7.0. The
		 * value is fixed at construction, so a later setGeneLabelFont call does not change it.
		 */
		private float  textOverlapWeight =- geneLabelFont.getSize()/2; //The overlap weight for textelement MINUS k pixels
		private boolean showGeneLabel = true;
		private boolean showChrLabel = true;
		private boolean showChrBar =true;
		private boolean showIntervalTick = true;
		/**
		 * Filled by plot() with one genomic-to-pixel Y scalar per chromosome. Each call overwrites
		 * the entries for the chromosomes in chrLen.
		 */
		private HashMap<String, Scalar> chrScalarMap =new HashMap<String, Scalar>();
		private int leftUpSpace = 50;
		/**
		 * When true, plot() applies the polar transform, and gene label anchors and link point
		 * sets use their circular forms.
		 */
		private boolean circlize =true;
		/**
		 * Pixel gap between the outer end of a major tick and its label.
		 */
		private int tickTextSpace = 12;//The space for text between tick to scale text
	public boolean isCirclize() {
			return circlize;
		}

		public void setCirclize(boolean circlize) {
			this.circlize = circlize;
		}

	public LinkedHashMap<String, Color> getChrColorMap() {
			return chrColorMap;
		}

		public void setChrColorMap(LinkedHashMap<String, Color> chrColorMap) {
			this.chrColorMap = chrColorMap;
		}

	/**
	 * Both flags are passed only to the heat map colour mapper.
	 */
	private boolean medianAsMean =false;	
	private boolean quantileMapping = false;//default use even max/min mapping

	public boolean isMedianAsMean() {
			return medianAsMean;
		}

		public void setMedianAsMean(boolean medianAsMean) {
			this.medianAsMean = medianAsMean;
		}

		public boolean isQuantileMapping() {
			return quantileMapping;
		}

		public void setQuantileMapping(boolean quantileMapping) {
			this.quantileMapping = quantileMapping;
		}


		public Font getTickLabelFont() {
			return tickLabelFont;
		}

		public void setTickLabelFont(Font tickLabelFont) {
			this.tickLabelFont = tickLabelFont;
		}

		public Color getTickLabelColor() {
			return tickLabelColor;
		}

		public void setTickLabelColor(Color tickLabelColor) {
			this.tickLabelColor = tickLabelColor;
		}

		public TickLabelBase getTickLabels() {
			return tickLabels;
		}

		public void setTickLabels(TickLabelBase tickLabels) {
			this.tickLabels = tickLabels;
		}

		public String getTickLabelFormat() {
			return tickLabelFormat;
		}

		public void setTickLabelFormat(String tickLabelFormat) {
			this.tickLabelFormat = tickLabelFormat;
		}

	/**
	 * Unit for tick and chromosome-range text. Each constant carries a divisor; for example, Mb
	 * turns 25,000,000 into 25.0. None carries 0, and plot() checks for None before formatting
	 * tick labels.
	 */
	public static enum TickLabelBase{
			Mb(1000000),Gb(1000000000),Bp(1),Kb(1000),None(0);
			private int size;

			private TickLabelBase(int size) {
				this.size = size;
			}
			
			/**
			 * The double is divided by the int divisor, so the result stays a double and keeps its
			 * fractional part.
			 */
			public double curValuScale(double inValue){
				return inValue/size;
			}
		}

	public static enum TextSpreadMode{
		Together,Chromosome;
	}

	public Color getLinkSegmentColor() {
			return linkSegmentColor;
		}

		public void setLinkSegmentColor(Color linkSegmentColor) {
			this.linkSegmentColor = linkSegmentColor;
		}

	public ElementType getChrLabelTextType() {
			return chrLabelTextType;
		}

		public void setChrLabelTextType(ElementType chrLabelTextType) {
			this.chrLabelTextType = chrLabelTextType;
		}

	 /**
	  * Tick spacing is in base pairs and tick length is in pixels. A zero interval or zero length
	  * turns that kind of tick off in plot().
	  */
	 private int majorTickInterval = 10000000;
	 private int majorTickLen = 20;
	 private int minorTickInterval = 2000000;
	 private int minorTickLen = 10;
	 private Color tickColor = Color.RED;
	 private Font tickLabelFont = new Font("arial",Font.PLAIN,10);
	 private Color tickLabelColor = Color.BLACK;
	private TickLabelBase tickLabels = TickLabelBase.Mb;
	/**
	 * DecimalFormat pattern for tick labels. "0" prints whole numbers only.
	 */
	private String tickLabelFormat = "0";
	/**
	 * Colour of the straight links plot() adds between each gene label and its marker circle after
	 * the polar step.
	 */
	private Color linkSegmentColor = Color.darkGray;//use to map link to genes


	public boolean isReduceLinkObj() {
			return reduceLinkObj;
		}

		public void setReduceLinkObj(boolean reduceLinkObj) {
			this.reduceLinkObj = reduceLinkObj;
		}

		public boolean isHideLinkObj() {
			return hideLinkObj;
		}

		public void setHideLinkObj(boolean hideLinkObj) {
			this.hideLinkObj = hideLinkObj;
		}

		/**
		 * When true, links that share a colour are packed into shared ArcRegion elements, each
		 * holding many links' points, instead of one element per link.
		 */
		private boolean reduceLinkObj = true;
	private boolean hideLinkObj  = false;
	/**
	 * DecimalFormat pattern for the value text beside each heat map legend.
	 */
	private  String legendTextFormat = "0.00";

	public String getLegendTextFormat() {
			return legendTextFormat;
		}

		public void setLegendTextFormat(String legendTextFormat) {
			this.legendTextFormat = legendTextFormat;
		}

		public ArrayList<JIGSuperTrack> getTrackArr() {
			return trackArr;
		}

		public void setTrackArr(ArrayList<JIGSuperTrack> trackArr) {
			this.trackArr = trackArr;
		}
		/**
		 * Data tracks drawn in list order. plot() may replace a track's input file with a binned
		 * temporary copy.
		 */
		private ArrayList<JIGSuperTrack> trackArr;   

	/**
	 * Element type for chromosome labels. The default TextPolarOut is the same type tick labels
	 * use.
	 */
	private ElementType chrLabelTextType=ElementType.TextPolarOut;


	/**
	 * Returns the main panel first, then one colour-bar legend panel per HeatMap track in track
	 * order, then one category legend panel. The category panel is always added, even when it is
	 * empty. File reading errors, bad numbers and track lines with fewer than four columns end the
	 * call with an exception.
	 */
	public JIGSubPanel[] plot() throws Exception{
	ArrayList<JIGSubPanel> subPanelArr = new ArrayList<JIGSubPanel>();
	ArrayList<ColorMapperContinous> colorScalarArr = new ArrayList<ColorMapperContinous>();
	LinkedHashMap<String, Color> feature2ColorLegendMap = new LinkedHashMap<String, Color>();
		JIGSubPanel subPanel = new JIGSubPanel();
		subPanelArr.add(subPanel);//add the subpanel
		// The panel box is shifted by leftUpSpace on both axes, so the figure's top-left corner
		// sits at (leftUpSpace, leftUpSpace).
		subPanel.setPoints(
				new Point2D[]{new Point2D.Double(leftUpSpace,leftUpSpace),new Point2D.Double(graphWidth+leftUpSpace,graphHeight+leftUpSpace)});
		
		long totalSeqLen = 0;
		
		long minChrLen = Integer.MAX_VALUE;
	
		
		// Adds up the absolute length of each chromosome. This total sizes both the gaps and the Y
		// axis.
		for(long[] curLen : chrLen.values()){
			long curIntervalLen = Math.abs(curLen[1]-curLen[0]);
			totalSeqLen+=curIntervalLen;
			if(minChrLen>curIntervalLen){
				minChrLen = curIntervalLen;
			}
		}
		long intervalLen;
		if(intervalLenRatio==0)
			intervalLen = 0;
		else
			intervalLen = totalSeqLen/intervalLenRatio;
		
		// One gap per chromosome, including the last. For example, 1,000,000 bp, five chromosomes
		// and a 20,000 bp gap give 1,100,000.
		long totalGraphSeqLen =totalSeqLen +intervalLen*chrLen.size();
		
		// X runs over abstract 0 to 150 radial units. Y runs over the stacked sequence, gaps
		// included, mapped onto the panel height.
		Scalar xScalar = new Scalar(0,150,0,graphWidth);
		Scalar yScalar = new Scalar(0.,totalGraphSeqLen,0,graphHeight);
		
		subPanel.setPanelScalarX(xScalar);
		subPanel.setPanelScalarY(yScalar);
	
		long cumLen = 0;
		
		
		HashMap<String, JIGElement> chr2ele = new HashMap<String, JIGElement>();
		HashMap<String, ArrayList<JIGElement>> chr2geneLabelArr = new HashMap<String, ArrayList<JIGElement>>();
		DecimalFormat df = new DecimalFormat(tickLabelFormat);
		// cumLen is the Y offset where the current chromosome's slot begins. It grows by that
		// chromosome's length plus one gap on each pass.
		for(String chrId: chrLen.keySet()){
			long curChrRegionLen = Math.abs(chrLen.get(chrId)[1]-chrLen.get(chrId)[0]);
			JIGElement curChrBar = new JIGElement();
			curChrBar.setElementType(ElementType.Rectangle);
			// The bar is given in panel units (the radial 0 to 150 range and cumulative base
			// pairs) and is added with plain addElement. Most later elements are instead given
			// coordinates already passed through the scalars and are added with the false flag.
			curChrBar.setPoints(new Point2D[]{new Point2D.Double(chrBarStartPos,cumLen),new Point2D.Double(chrBarEndPos,cumLen+curChrRegionLen)});
			curChrBar.setDrawColor(chrBorderColor);
			
			if(chrColorMap!=null && chrColorMap.containsKey(chrId)){
				curChrBar.setFillColor(chrColorMap.get(chrId));
			}else{
				curChrBar.setFillColor(chrFillColor);
			}
			
			
			curChrBar.setDrawStroke(chrBorderStrokeSize);
			// The bar is always built and stored in chr2ele, even when showChrBar hides it.
			if(showChrBar)
				subPanel.addElement(curChrBar);
			chr2ele.put(chrId, curChrBar);
			
			//add Label for Chr
			JIGElement chrLabel = new JIGElement();
			chrLabel.setElementType(chrLabelTextType);
			DecimalFormat chrDf = new DecimalFormat(".0");
			// A range that starts at 0 shows only the id. Otherwise the range is appended in
			// tickLabels units; for example, 1,500,000 to 3,000,000 with Mb gives "chr : 1.5 - 3.0
			// Mb".
			if(chrLen.get(chrId)[0]==0){
				chrLabel.setText(chrId);
			}else{
				chrLabel.setText(chrId+" : "+
			chrDf.format((tickLabels.curValuScale(chrLen.get(chrId)[0])))+" - "+
				chrDf.format((tickLabels.curValuScale(chrLen.get(chrId)[1])))+" "+tickLabels.name());
			}
			chrLabel.setFont(chrLabelFont);
			chrLabel.setDrawColor(chrLabelColor);
			// The label is centred on the slot along Y and rotated 90 degrees.
			chrLabel.setPoints(new Point2D[]{new Point2D.Double(chrLabelStartPos,cumLen+curChrRegionLen/2)});
			
			chrLabel.setAngle(90);
			if(showChrLabel)
				subPanel.addElement(chrLabel);
			// Maps this chromosome's own coordinates onto the pixel span of its slot. For example,
			// with a 1,100,000 bp axis on 800 px, a slot from 220,000 to 420,000 maps to about 160
			// to 305.5 px.
			Scalar curChrScalar = new Scalar(
					chrLen.get(chrId)[0], chrLen.get(chrId)[1],
					yScalar.getScale(cumLen), yScalar.getScale(cumLen+curChrRegionLen)
					);
			chrScalarMap.put(chrId, curChrScalar);
			
			// The gap is added after every chromosome. This matches totalGraphSeqLen, which counts
			// chrLen.size() gaps.
			cumLen = cumLen + curChrRegionLen+intervalLen;
		}
		

		
		/*
		 * Add Major Scale Line and Text
		 */
		
		if(majorTickInterval!=0 && showIntervalTick){
			// Ticks start at each chromosome's first coordinate and step upward. A descending
			// range fails the loop test at once and gets no ticks.
			for(String chrName: chrLen.keySet()){//for chrName
				long curChrStart = chrLen.get(chrName)[0];
				long curChrEnd = chrLen.get(chrName)[1];
				Scalar curYScalar = chrScalarMap.get(chrName);
				int curTickTextCount = 0;
				for(long curPos = curChrStart;curPos<=curChrEnd;curPos+=majorTickInterval){
					if(majorTickLen!=0){
						//write Major Tick
						JIGElement curMajorTickLine = new JIGElement();
						curMajorTickLine.setElementType(ElementType.Line);
						// A tick is a short radial line starting at the bar's outer edge and
						// running majorTickLen pixels outward.
						curMajorTickLine.setPoints(new Point2D[]{
								new Point2D.Double(xScalar.getScale(chrBarEndPos),curYScalar.getScale(curPos)),
								new Point2D.Double(xScalar.getScale(chrBarEndPos)+majorTickLen,curYScalar.getScale(curPos))
						});
						curMajorTickLine.setDrawColor(tickColor);
						subPanel.addFirstElement(curMajorTickLine,false);
					}
					
					if(tickLabels!=TickLabelBase.None){
						//text painter for text
						JIGElement curMajorTickLabel=new JIGElement();
						// The label counts intervals from the chromosome start, not the absolute
						// position. With start 5,000,000, a 10,000,000 interval and Mb, ticks at
						// 5M, 15M and 25M read 0, 10 and 20.
						curMajorTickLabel.setText(df.format(tickLabels.curValuScale(curTickTextCount*majorTickInterval)));
						
							// The text is anchored at its left edge and vertically centred on the
							// tick.
							curMajorTickLabel.setRelativePosArr(new Float[]{0f,.5f});
					curMajorTickLabel.setElementType(ElementType.TextPolarOut);
						
						curMajorTickLabel.setPoints(new Point2D[]{
								new Point2D.Double(xScalar.getScale(chrBarEndPos)+majorTickLen+tickTextSpace,curYScalar.getScale(curPos))
						});
						curMajorTickLabel.setDrawColor(tickLabelColor);
						curMajorTickLabel.setFont(tickLabelFont);
						subPanel.addFirstElement(curMajorTickLabel,false);
					}
					
					curTickTextCount++;
					if(minorTickInterval !=0 && minorTickLen!=0){
						// Minor ticks fill the space after each major tick and stop before the
						// next major tick or the chromosome end. A 10M major and 2M minor interval
						// give four minor ticks, at +2, +4, +6 and +8M.
						for(long minorPos = curPos+minorTickInterval;minorPos<Math.min(curPos+majorTickInterval,curChrEnd);minorPos+=minorTickInterval){
							//write minor Tick
							JIGElement curMinorTickLine = new JIGElement();
							curMinorTickLine.setElementType(ElementType.Line);
							curMinorTickLine.setPoints(new Point2D[]{
									new Point2D.Double(xScalar.getScale(chrBarEndPos),curYScalar.getScale(minorPos)),
									new Point2D.Double(xScalar.getScale(chrBarEndPos)+minorTickLen,curYScalar.getScale(minorPos))
							});
							curMinorTickLine.setDrawColor(tickColor);
							subPanel.addFirstElement(curMinorTickLine,false);
						}
					}
					
				}
			}
		}
		
		
	
		//Add TrackObject to the object
		if(trackArr!=null && !trackArr.isEmpty()){
			for(JIGSuperTrack curJst: trackArr){
				// Numeric tracks with a non-zero bin size are binned into a temporary file first.
				// The track is then pointed at that file, so the track object keeps the binned
				// path after plot() returns.
				if(curJst.getInTrackType() != TrackType.Tile && curJst.getInTrackType() != TrackType.Triangle 
						&& curJst.getInTrackType() !=TrackType.Arrow && curJst.getBinSize()!=0){
					File tmpFile = File.createTempFile("TBtools", "tmpBin");
					System.err.println("Tmp File:"+tmpFile.getAbsolutePath());
					BinningSlim.binning(curJst.getInTabFile(), tmpFile, curJst.getBinMode(), curJst.getBinSize());
					curJst.setInTabFile(tmpFile);
				}
				LinkedHashMap<String, ArrayList<JIGCircosTrackInfo>> chrTrackInfo = new LinkedHashMap<String, ArrayList<JIGCircosTrackInfo>>();
				TrackType curTrackType= curJst.getInTrackType();
				BufferedReader tabBr = new BufferedReader(new FileReader(curJst.getInTabFile()));
				String inLine;

				while((inLine = tabBr.readLine())!=null){
					// Lines starting with # and lines of only whitespace are skipped.
					if(inLine.startsWith("#") || inLine.matches("\\s*")) //skip Head line
						continue;

					
					// Both branches read the same four columns. The split limit of 4 keeps any
					// further tabs inside the fourth field: Tile, Triangle and Arrow store a
					// colour and an optional legend name there, while numeric tracks store a
					// single number.
					if(curTrackType == TrackType.Tile || curTrackType == TrackType.Triangle  || curTrackType == TrackType.Arrow){
						String[] curInfo = inLine.split("\t",4);
						if(curInfo.length<4){
							throw new IOException("Line:["+inLine+"]"+curJst.getInTabFile()+" do not possess Four Columns.");
						}
						//get the pair
						String curChr=curInfo[0].trim();
						// Rows for chromosomes not in chrLen are skipped with a message.
						if(!chrScalarMap.containsKey(curChr)){
							System.err.println("Skip "+curChr);
							continue;
						}
						// Positions must parse as int. A decimal, a non-number or a value beyond
						// int range throws NumberFormatException and ends plot().
						int curStartPos = Integer.parseInt(curInfo[1].trim());
						int curEndPos = Integer.parseInt(curInfo[2].trim());
						String curValues =(curInfo[3].trim());
						
						JIGCircosTrackInfo curTrackInfo = new JIGCircosTrackInfo();
						curTrackInfo.startPos = curStartPos;
						curTrackInfo.endPos = curEndPos;
						curTrackInfo.info = curValues;

						if(chrTrackInfo.containsKey(curChr)){
							chrTrackInfo.get(curChr).add(curTrackInfo);
						}else{
							ArrayList<JIGCircosTrackInfo> trackInfoArr =new ArrayList<JIGCircosTrackInfo>();
							trackInfoArr.add(curTrackInfo);
							chrTrackInfo.put(curChr, trackInfoArr);
						}
					}else{
						String[] curInfo = inLine.split("\t",4);
						if(curInfo.length<4){
							throw new IOException("Line:["+inLine+"]"+curJst.getInTabFile()+" do not possess Four Columns.");
						}
						//get the pair
						String curChr=curInfo[0].trim();
						
						if(!chrScalarMap.containsKey(curChr)){
							System.err.println("Skip "+curChr);
							continue;
						}
						int curStartPos = Integer.parseInt(curInfo[1].trim());
						int curEndPos = Integer.parseInt(curInfo[2].trim());
						String curValues =(curInfo[3].trim());
	
						JIGCircosTrackInfo curTrackInfo = new JIGCircosTrackInfo();
						curTrackInfo.startPos = curStartPos;
						curTrackInfo.endPos = curEndPos;
						curTrackInfo.info = curValues;

						if(chrTrackInfo.containsKey(curChr)){
							chrTrackInfo.get(curChr).add(curTrackInfo);
						}else{
							ArrayList<JIGCircosTrackInfo> trackInfoArr = new ArrayList<JIGCircosTrackInfo>();
							trackInfoArr.add(curTrackInfo);
							chrTrackInfo.put(curChr, trackInfoArr);
						}
					}

				}
				// Gives every chromosome a list, possibly empty, so the drawing loops below can
				// index without null checks. Chromosomes seen in the file keep file order, and the
				// rest are appended after them.
				for(String curChrId : chrLen.keySet()){
					if(!chrTrackInfo.containsKey(curChrId)){
						chrTrackInfo.put(curChrId, new ArrayList<JIGCircosTrackInfo>());
					}
				}

				tabBr.close();
				//now we have all the information in memory ,just plot them
				
				int startXPos = curJst.getTrackStartPos();
				int endXPos = curJst.getTrackEndPos();
				
				if(curTrackType == TrackType.Tile || curTrackType == TrackType.Triangle  || curTrackType == TrackType.Arrow){
					for(String curChr:chrTrackInfo.keySet()){
						Scalar curYScalar = chrScalarMap.get(curChr);
						long curChrStart = chrLen.get(curChr)[0];
						long curChrEnd = chrLen.get(curChr)[1];
						// The optional background fill spans the whole chromosome and is added
						// before the features, so it sits under them in element order.
						if(curJst.getFillColor()!=null){
							JIGElement curBar = new JIGElement();
							curBar.setElementType(ElementType.Rectangle);
							curBar.setPoints(new Point2D[]{
									new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)),
									new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd))
							});
							curBar.setFillColor(curJst.getFillColor());
							subPanel.addElement(curBar,false);
						}
						// Features are clipped to the chromosome range using min and max, so
						// reversed coordinates on either side still compare correctly. Features
						// entirely outside the range are dropped.
						long curChrMax = Math.max(curChrStart, curChrEnd);
						long curChrMin = Math.min(curChrStart, curChrEnd);
						ArrayList<JIGCircosTrackInfo> trackInfoArr = chrTrackInfo.get(curChr);
						for(JIGCircosTrackInfo jcti:trackInfoArr){
							JIGElement curTile = new JIGElement();
							double curFeatureStart = jcti.startPos;
							double curFeatureEnd = jcti.endPos;
							double curFeatureMin = Math.min(
									curFeatureStart, curFeatureEnd);
							double curFeatureMax  = Math.max(
									curFeatureStart,curFeatureEnd);
							
							if(curFeatureMax<curChrMin || curFeatureMin > curChrMax){
								continue;
							}
							if(curFeatureMax > curChrMax)
								curFeatureMax =curChrMax;
							if(curFeatureMin < curChrMin)
								curFeatureMin = curChrMin;
							
							// The triangle's base lies along the track's start radius across the
							// feature. Its tip points to the end radius at the feature's midpoint.
							if(curTrackType == TrackType.Triangle){
								curTile.setElementType(ElementType.TriangleNoPolar);
								curTile.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curFeatureMin)),
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curFeatureMax)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale((curFeatureMin+curFeatureMax)/2.))
								});
							}else if(curTrackType == TrackType.Tile){
								curTile.setElementType(ElementType.Rectangle);
								curTile.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curFeatureMin)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curFeatureMax))
								});
							}else if(curTrackType == TrackType.Arrow){
							
								//start pos and end pos
								double intervalX=Math.abs(xScalar.getScale(startXPos)-xScalar.getScale(endXPos));
								double intervalY=Math.abs(curYScalar.getScale(curFeatureMin)-curYScalar.getScale(curFeatureMax));
								double controlX,controlY;
								if(startXPos>endXPos){
									controlX=xScalar.getScale(startXPos)+ intervalX*0.25;
									
								}else{
									controlX=xScalar.getScale(startXPos)+intervalX*0.25;
								}
								if(jcti.startPos>jcti.endPos){
									curTile.setElementType(ElementType.ArrowTowardNorth);
									controlY=curYScalar.getScale(curFeatureMax)-intervalY*0.6;
									
									
								}else{
									curTile.setElementType(ElementType.ArrowTowardSouth);
									controlY=curYScalar.getScale(curFeatureMin)+intervalY*0.6;
								}
								curTile.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curFeatureMin)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curFeatureMax)),
										new Point2D.Double(controlX,controlY)
								});
							}

							// The first tab-separated field is parsed as the tile colour. An
							// optional second field names a legend category; a later tile with the
							// same name replaces that category's colour.
							String[] curInfo = jcti.info.split("\t");
							Color curColor = ColorPalette.parseRGBAfloatString(curInfo[0]);
							curTile.setFillColor(curColor);
							curTile.setDrawColor(curTile.getFillColor());
							
							if(curInfo.length>1){
								feature2ColorLegendMap.put(curInfo[1], curColor);
							}

							
							subPanel.addElement(curTile,false);
						}
						// The outline is added after the features so it lies on top in element
						// order.
						if(curJst.getDrawColor()!=null){
							JIGElement curBar = new JIGElement();
							curBar.setElementType(ElementType.Rectangle);
							curBar.setPoints(new Point2D[]{
									new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)),
									new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd))
							});
							curBar.setDrawColor(curJst.getDrawColor());
							subPanel.addElement(curBar,false);
						}
					}
				}else{
					//for Track Average Statistics
					ArrayList<Double> allValue = new ArrayList<Double>();
					//accumulate data
					for(String curChr:chrTrackInfo.keySet()){
						ArrayList<JIGCircosTrackInfo> iterJst =chrTrackInfo.get(curChr);
						long curChrStart = chrLen.get(curChr)[0];
						long curChrEnd = chrLen.get(curChr)[1];
						
						long curChrMax = Math.max(curChrStart, curChrEnd);
						long curChrMin = Math.min(curChrStart, curChrEnd);
						for(JIGCircosTrackInfo curJstInfo:iterJst){
							double curFeatureMin = Math.min(curJstInfo.startPos, curJstInfo.endPos);
							double curFeatureMax = Math.max(curJstInfo.startPos, curJstInfo.endPos);
							if(curFeatureMax<curChrMin || curFeatureMin> curChrMax){
								continue;
							}
							double curValue =Double.parseDouble(curJstInfo.info);
							allValue.add(curValue);
						}
					}
					
					// Only the min and max fields are used here. A fixed min or max on the track,
					// when not NaN, replaces the data value.
					EightNumbers en = MathTools.eightNum(allValue);
					double minValue =en.min;
					double maxValue = en.max;
					if(!Double.isNaN(curJst.getFixMinValue()))
						minValue = curJst.getFixMinValue();
					if(!Double.isNaN(curJst.getFixMaxValue()))
						maxValue= curJst.getFixMaxValue();
					if(curTrackType == TrackType.HeatMap){
						
						// When all three fixed values are given, the colour mapper is fed just
						// those three numbers instead of the data, so its range comes from the
						// fixed values.
						if(!Double.isNaN(curJst.getFixMinValue())
								&& !Double.isNaN(curJst.getFixMaxValue()) && !Double.isNaN(curJst.getFixMidValue())){
							allValue = new ArrayList<Double>();
							allValue.add(curJst.getFixMinValue());
							allValue.add(curJst.getFixMidValue());
							allValue.add(curJst.getFixMaxValue());
						}
						
						ColorMapperContinous curColorScalar = new ColorMapperContinous();
						curColorScalar.setInArr(allValue);
						curColorScalar.setMedianAsMid(medianAsMean);
						curColorScalar.setQualtileMapping(quantileMapping);
						// Anchor colours are listed in the order three, two, one, the reverse of
						// their getter numbering.
						ArrayList<Color> preDefinedColor = new ArrayList<Color>();
						
						preDefinedColor.add(curJst.getEleMentColorThree());
						preDefinedColor.add(curJst.getEleMentColorTwo());
						preDefinedColor.add(curJst.getEleMentColorOne());
						
						curColorScalar.setDefinedColorAnchor(preDefinedColor);
						// Init is called after inputs, flags and anchors are all set, and before
						// any getColorOf call.
						curColorScalar.Init();
						
						// Kept so that one colour-bar legend panel is built for this track after
						// the main drawing.
						colorScalarArr.add(curColorScalar);
						for(String curChr:chrTrackInfo.keySet()){
							Scalar curYScalar = chrScalarMap.get(curChr);
							long curChrStart = chrLen.get(curChr)[0];
							long curChrEnd = chrLen.get(curChr)[1];
							long curChrMax = Math.max(curChrStart, curChrEnd);
							long curChrMin = Math.min(curChrStart, curChrEnd);
							ArrayList<JIGCircosTrackInfo> trackInfoArr = chrTrackInfo.get(curChr);
							for(JIGCircosTrackInfo jcti:trackInfoArr){
								double curFeatureMin = Math.min(jcti.startPos, jcti.endPos);
								double curFeatureMax = Math.max(jcti.startPos, jcti.endPos);
								if(curFeatureMax<curChrMin || curFeatureMin> curChrMax){
									continue;
								}
								if(curFeatureMax > curChrMax)
									curFeatureMax =curChrMax;
								if(curFeatureMin < curChrMin)
									curFeatureMin = curChrMin;
								
								
								JIGElement curTile = new JIGElement();
								curTile.setElementType(ElementType.Rectangle);
								curTile.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curFeatureMin)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curFeatureMax))
								});
								curTile.setFillColor(curColorScalar.getColorOf(Double.parseDouble(jcti.info)));
								
								subPanel.addElement(curTile,false);
							}
							if(curJst.getDrawColor()!=null || curJst.getFillColor()!=null){
								JIGElement curBar = new JIGElement();
								curBar.setElementType(ElementType.Rectangle);
								// The frame is widened by half a pixel at each chromosome end.
								curBar.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)-0.5),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd)+0.5)
								});
								curBar.setDrawColor(curJst.getDrawColor());
								curBar.setFillColor(curJst.getFillColor());
								subPanel.addElement(curBar,false);
							}
							
						}
					}else if(curTrackType == TrackType.Bar ){
						
						// Maps a value from minValue to maxValue onto the track's radial pixel
						// span. At the default 800 px width, positions 100 to 110 become about
						// 533.3 to 586.7 px, so with min 0 and max 10 a value of 5 lands at 560
						// px.
						Scalar heightScalar = new Scalar(minValue,maxValue,xScalar.getScale(startXPos),xScalar.getScale(endXPos));
						
						for(String curChr : chrTrackInfo.keySet()){
							Scalar curYScalar = chrScalarMap.get(curChr);
							long curChrStart = chrLen.get(curChr)[0];
							long curChrEnd = chrLen.get(curChr)[1];
							long curChrMax = Math.max(curChrStart, curChrEnd);
							long curChrMin = Math.min(curChrStart, curChrEnd);
							if(curJst.getFillColor()!=null){
								JIGElement curBar = new JIGElement();
								curBar.setElementType(ElementType.Rectangle);
								curBar.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd))
								});
								if(curJst.getFillColor()!=null)
									curBar.setFillColor(curJst.getFillColor());
								subPanel.addElement(curBar,false);
							}
							ArrayList<JIGCircosTrackInfo> trackInfoArr = chrTrackInfo.get(curChr);
							for(JIGCircosTrackInfo jcti:trackInfoArr){
								double curFeatureMin = Math.min(jcti.startPos, jcti.endPos);
								double curFeatureMax = Math.max(jcti.startPos, jcti.endPos);
								if(curFeatureMax<curChrMin || curFeatureMin> curChrMax){
									continue;
								}
								if(curFeatureMax > curChrMax)
									curFeatureMax =curChrMax;
								if(curFeatureMin < curChrMin)
									curFeatureMin = curChrMin;
								
								
								JIGElement curTile = new JIGElement();
								curTile.setElementType(ElementType.Rectangle);
								// Each bar rises from the minValue radius to the feature's value
								// and spans the clipped feature along Y.
								curTile.setPoints(new Point2D[]{
										new Point2D.Double(heightScalar.getScale(minValue),curYScalar.getScale(curFeatureMin)),
										new Point2D.Double(heightScalar.getScale(Double.parseDouble(jcti.info)),
												curYScalar.getScale(curFeatureMax))
								});
								// The stroke is only set when it differs from 1, so the element's
								// default applies otherwise.
								if(curJst.getElementStroke()!=1f)
									curTile.setDrawStroke(curJst.getElementStroke());
								
								// colorByChr takes effect only when the chromosome has an entry in
								// chrColorMap. Otherwise colour one is used for both fill and
								// outline.
								if(curJst.isColorByChr() && chrColorMap!=null && chrColorMap.containsKey(curChr) ){
									curTile.setFillColor(chrColorMap.get(curChr));
									curTile.setDrawColor(chrColorMap.get(curChr));
									}
								else{
									curTile.setFillColor(curJst.getEleMentColorOne());
									curTile.setDrawColor(curJst.getEleMentColorOne());
								}
								
								subPanel.addElement(curTile,false);
							}
							if(curJst.getDrawColor()!=null ){
								JIGElement curBar = new JIGElement();
								curBar.setElementType(ElementType.Rectangle);
								curBar.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd))
								});
								if(curJst.getDrawColor()!=null)
									curBar.setDrawColor(curJst.getDrawColor());
								
								subPanel.addElement(curBar,false);
							}
							
						}
					}else if(curTrackType == TrackType.Line){//Line Track
						// A NaN mid value draws one polyline per chromosome. Any other value
						// splits the line where values cross it.
						double midValue = curJst.getMidValue();
						Scalar heightScalar = new Scalar(minValue,maxValue,xScalar.getScale(startXPos),xScalar.getScale(endXPos));
						
						for(String curChr : chrTrackInfo.keySet()){
							Scalar curYScalar = chrScalarMap.get(curChr);
							long curChrStart = chrLen.get(curChr)[0];
							long curChrEnd = chrLen.get(curChr)[1];
							
							long curChrMax = Math.max(curChrStart, curChrEnd);
							long curChrMin = Math.min(curChrStart, curChrEnd);
							
							if(curJst.getDrawColor()!=null || curJst.getFillColor()!=null){
								JIGElement curBar = new JIGElement();
								curBar.setElementType(ElementType.Rectangle);
								curBar.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd))
								});
								if(curJst.getDrawColor()!=null)
									curBar.setDrawColor(curJst.getDrawColor());
								if(curJst.getFillColor()!=null)
									curBar.setFillColor(curJst.getFillColor());
								subPanel.addElement(curBar,false);
							}
							ArrayList<JIGCircosTrackInfo> trackInfoArr = chrTrackInfo.get(curChr);
							if(trackInfoArr.isEmpty()){
								continue;
							}
							// Sorting by start makes the polyline run along the chromosome. This
							// sorts the stored list in place.
							Collections.sort(trackInfoArr, new Comparator<JIGCircosTrackInfo>() {//make the trackInfoArr in order
								@Override
								public int compare(JIGCircosTrackInfo t, JIGCircosTrackInfo t1) {
									if(t.startPos < t1.startPos)
										return -1;
									else if(t.startPos > t1.startPos)
										return 1;
									else
										return 0;
								}
							});
							if(Double.isNaN(midValue)){//Just draw a line
								JIGElement curLineEle = new JIGElement();
								curLineEle.setElementType(ElementType.PolyLine);
								ArrayList<Point2D> allPoints = new ArrayList<Point2D>();
								
								for(JIGCircosTrackInfo jcti:trackInfoArr){
									double curFeatureMin = Math.min(jcti.startPos, jcti.endPos);
									double curFeatureMax = Math.max(jcti.startPos, jcti.endPos);
									if(curFeatureMax<curChrMin || curFeatureMin> curChrMax){
										continue;
									}
									if(curFeatureMax > curChrMax)
										curFeatureMax =curChrMax;
									if(curFeatureMin < curChrMin)
										curFeatureMin = curChrMin;
									
									// Each feature adds two points at the same height, one at its
									// start and one at its end, so the line forms flat steps
									// across features.
									allPoints.add(new Point2D.Double(heightScalar.getScale(Double.parseDouble(jcti.info)),
											curYScalar.getScale(curFeatureMin)));
									allPoints.add(new Point2D.Double(heightScalar.getScale(Double.parseDouble(jcti.info)),
											curYScalar.getScale(curFeatureMax)));
								}
								Point2D[] curPointArr = new Point2D[allPoints.size()];
								allPoints.toArray(curPointArr);
								curLineEle.setPoints(curPointArr);
								if(curJst.getElementStroke()!=1f)
									curLineEle.setDrawStroke(curJst.getElementStroke());
								if(curJst.isColorByChr() && chrColorMap!=null && chrColorMap.containsKey(curChr) ){
									curLineEle.setDrawColor(chrColorMap.get(curChr));
								}else{
									curLineEle.setDrawColor(curJst.getEleMentColorOne());
								}
								curLineEle.setSkipSelection(true);
								subPanel.addElement(curLineEle,false);
							}else{//Split the line into segments coloured by the side of midValue
								//judge the first status
								boolean previousStatus =  Double.parseDouble(trackInfoArr.get(0).info)>midValue;
								JIGElement curLineEle = new JIGElement();;
								curLineEle.setElementType(ElementType.PolyLine);
								ArrayList<Point2D> allPoints = new ArrayList<Point2D>();
								
								int curI = 0;
								for(JIGCircosTrackInfo jcti:trackInfoArr){
									double curFeatureMin = Math.min(jcti.startPos, jcti.endPos);
									double curFeatureMax = Math.max(jcti.startPos, jcti.endPos);
									if(curFeatureMax<curChrMin || curFeatureMin> curChrMax){
										continue;
									}
									if(curFeatureMax > curChrMax)
										curFeatureMax =curChrMax;
									if(curFeatureMin < curChrMin)
										curFeatureMin = curChrMin;
									
									double curValue = Double.parseDouble(jcti.info);
									
									boolean curStatus ;
									if(curValue>midValue){
										curStatus = true;
									}else{
										curStatus = false;
									}
									
									// When the side changes, the current polyline is closed with a
									// point 1 px inside the mid radius at the last Y. The next
									// polyline starts on the mid radius at that same Y, so the two
									// pieces meet near the mid line. Above the mid value uses
									// colour one and below uses colour two.
									if(previousStatus != curStatus){//End the previous plot
										Color curColor ;
										if(previousStatus){
											curColor = curJst.getEleMentColorOne();
										}else{
											curColor = curJst.getEleMentColorTwo();
										}
										// If nothing has been collected yet, only a message is
										// printed and the current polyline keeps growing.
										if(allPoints.isEmpty()){
											System.err.println(curChr+"...Empty...");
										}else{
											Point2D lastPoint = allPoints.get(allPoints.size()-1);
											allPoints.add(new Point2D.Double(heightScalar.getScale(midValue)-1,
													lastPoint.getY()));
											
											Point2D[] curPointArr = new Point2D[allPoints.size()];
											allPoints.toArray(curPointArr);
											curLineEle.setPoints(curPointArr);
											if(curJst.isColorByChr() && chrColorMap!=null && chrColorMap.containsKey(curChr) ){
												curLineEle.setDrawColor(chrColorMap.get(curChr));
											}else{
												curLineEle.setDrawColor(curColor);
											}
											
											if(curJst.getElementStroke()!=1f)
												curLineEle.setDrawStroke(curJst.getElementStroke());
													curLineEle.setSkipSelection(true);
											subPanel.addElement(curLineEle,false);
											
											curLineEle = new JIGElement();
											curLineEle.setElementType(ElementType.PolyLine);
											allPoints = new ArrayList<Point2D>();
											allPoints.add(new Point2D.Double(heightScalar.getScale(midValue),
													lastPoint.getY()));
										}
										
									}
										allPoints.add(new Point2D.Double(heightScalar.getScale(curValue),
												curYScalar.getScale(curFeatureMin)));
										allPoints.add(new Point2D.Double(heightScalar.getScale(curValue),
												curYScalar.getScale(curFeatureMax)));
										
										previousStatus = curStatus;
								}
								
							
								// The last open polyline takes its colour from the side of the
								// last feature drawn.
								Color curColor;
								
								if(previousStatus){
									curColor = curJst.getEleMentColorOne();
								}else{
									curColor = curJst.getEleMentColorTwo();
								}

								Point2D[] curPointArr = new Point2D[allPoints.size()];
								allPoints.toArray(curPointArr);
								curLineEle.setPoints(curPointArr);
								curLineEle.setDrawColor(curColor);
								if(curJst.getElementStroke()!=1f)
									curLineEle.setDrawStroke(curJst.getElementStroke());
										curLineEle.setSkipSelection(true);
								subPanel.addElement(curLineEle,false);

							}

						}
					}else if(curTrackType == TrackType.Point ){
					double midValue = curJst.getMidValue();
						Scalar heightScalar = new Scalar(minValue,maxValue,xScalar.getScale(startXPos),xScalar.getScale(endXPos));
						
						for(String curChr : chrTrackInfo.keySet()){
							Scalar curYScalar = chrScalarMap.get(curChr);
							long curChrStart = chrLen.get(curChr)[0];
							long curChrEnd = chrLen.get(curChr)[1];
							long curChrMax = Math.max(curChrStart, curChrEnd);
							long curChrMin = Math.min(curChrStart, curChrEnd);
							if(curJst.getDrawColor()!=null || curJst.getFillColor()!=null){
								JIGElement curBar = new JIGElement();
								curBar.setElementType(ElementType.Rectangle);
								curBar.setPoints(new Point2D[]{
										new Point2D.Double(xScalar.getScale(startXPos),curYScalar.getScale(curChrStart)),
										new Point2D.Double(xScalar.getScale(endXPos),curYScalar.getScale(curChrEnd))
								});
								if(curJst.getDrawColor()!=null)
									curBar.setDrawColor(curJst.getDrawColor());
								if(curJst.getFillColor()!=null)
									curBar.setFillColor(curJst.getFillColor());
								subPanel.addElement(curBar,false);
							}
							ArrayList<JIGCircosTrackInfo> trackInfoArr = chrTrackInfo.get(curChr);
							for(JIGCircosTrackInfo jcti:trackInfoArr){
								double curFeatureMin = Math.min(jcti.startPos, jcti.endPos);
								double curFeatureMax = Math.max(jcti.startPos, jcti.endPos);
								if(curFeatureMax<curChrMin || curFeatureMin> curChrMax){
									continue;
								}
								if(curFeatureMax > curChrMax)
									curFeatureMax =curChrMax;
								if(curFeatureMin < curChrMin)
									curFeatureMin = curChrMin;
								
								
								// Each feature becomes one Point element carrying two coordinates,
								// at its clipped start and end, both at the value's radius.
								JIGElement curPoint = new JIGElement();
								curPoint.setElementType(ElementType.Point);
								ArrayList<Point2D> allPoints = new ArrayList<Point2D>();
								
								allPoints.add(new Point2D.Double(heightScalar.getScale(Double.parseDouble(jcti.info)),
										curYScalar.getScale(curFeatureMin)));
								allPoints.add(new Point2D.Double(heightScalar.getScale(Double.parseDouble(jcti.info)),
										curYScalar.getScale(curFeatureMax)));
								

								Point2D[] curPointArr = new Point2D[allPoints.size()];
								allPoints.toArray(curPointArr);
								curPoint.setPoints(curPointArr);
								if(curJst.isColorByChr() && chrColorMap!=null && chrColorMap.containsKey(curChr) ){
									curPoint.setDrawColor(chrColorMap.get(curChr));
								}else{
									curPoint.setDrawColor(curJst.getEleMentColorOne());
								}
								subPanel.addElement(curPoint,false);
								
							}
							
						}
					}
					
				}
			}
		}
		/*
		 * Add Gene Label
		 */
		ArrayList<JIGElement> linkPairEle =new ArrayList<JIGElement>();//used to define link obj between gene and region
		if(genePos==null){
			System.err.println("No Gene Label to show...");
		}else{
			for(String chrName: genePos.keySet()){
				if(!chrScalarMap.containsKey(chrName)){
					System.err.println("Warning: Can't find Info of Chr ["+chrName+"]");
					continue;
				}
				Scalar curYScalar = chrScalarMap.get(chrName);
				if(showGeneLabel){
					for(chrFeature curCf : genePos.get(chrName)){
						// A null setColor hides the feature, so the colour doubles as a visibility
						// switch.
						if(curCf.setColor==null){
							continue;
						}
						// The range check compares against the chromosome's configured start and
						// end. A feature is kept if any part of it falls inside the range.
						if(curCf.startPos>curYScalar.getInMax()){
							System.err.println("Skip Input Feature ["+curCf.getFeatureName()+"] with start pos ("+curCf.startPos+") locate out of range on "+curCf.chrName+" with length ("+(int)curYScalar.getInMax()+")");
							continue;
						}
						if(curCf.endPos<curYScalar.getInMin()){
							System.err.println("Skip Input Feature ["+curCf.getFeatureName()+"] with end pos ("+curCf.endPos+") locate out of range on "+curCf.chrName+" with startpos ("+(int)curYScalar.getInMin()+")");
							continue;
						}
						
						JIGElement geneLabel = new JIGElement();
						geneLabel.setElementType(ElementType.Text);
						if(geneRenameMap!=null&& geneRenameMap.containsKey(curCf.featureName)){
							geneLabel.setText(geneRenameMap.get(curCf.featureName));
						}else{
							geneLabel.setText(curCf.featureName);
						}
						geneLabel.setFont(geneLabelFont);
						geneLabel.setDrawColor(curCf.setColor);
						// The text sits at geneLabelEndPos, level with the feature start.
						geneLabel.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(geneLabelEndPos),
								curYScalar.getScale(curCf.startPos))});
						if(geneLabelEndPos<geneLabelStartPos)
							geneLabel.setElementType(ElementType.TextPolarIn);
						subPanel.addElement(geneLabel,false);

						// A zero-size circle marks where the label's link starts on the start
						// radius.
						JIGElement curGeneLabelLink = new JIGElement();
						curGeneLabelLink.setElementType(ElementType.Circle);
						curGeneLabelLink.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(geneLabelStartPos),
								curYScalar.getScale(curCf.startPos)),
								new Point2D.Double(xScalar.getScale(geneLabelStartPos),
								curYScalar.getScale(curCf.startPos))
						});
						curGeneLabelLink.setDrawColor(Color.RED);
						subPanel.addElement(curGeneLabelLink,false);
						// In circular mode the link attaches to the label's first point. Otherwise
						// the text is centred vertically and the link attaches at its middle-left.
						if(circlize){
							geneLabel.setLinkPointAnchorMode(Anchor.FirstPoint);
						}else{
							geneLabel.setRelativePosArr(new Float[]{0.f,.5f});
							geneLabel.setLinkPointAnchorMode(Anchor.MidLeft);
						}
						// Label and marker are stored as consecutive pairs. The loop after the
						// polar step reads them two at a time, so this order must be kept.
						linkPairEle.add(geneLabel);
						linkPairEle.add(curGeneLabelLink);
						// Labels are also grouped per chromosome for the spreading step.
						if(chr2geneLabelArr.containsKey(chrName)){
							chr2geneLabelArr.get(chrName).add(geneLabel);
						}else{
							ArrayList<JIGElement> labelArr = new ArrayList<JIGElement>();
							labelArr.add(geneLabel);
							chr2geneLabelArr.put(chrName, labelArr);
						}
					}
				}

			}
		}
		

		/*
		 * Add Link To Network
		 */
		if(linkedRegion==null){
			System.err.println("No Gene Link to show...");
		}else if(!hideLinkObj){
			if(!reduceLinkObj){
				for(LinkObj curLinkInfo:linkedRegion ){
					chrFeature curFromCf = curLinkInfo.fromFeature;
					chrFeature curToCf = curLinkInfo.toFeature;
					if(!chrScalarMap.containsKey(curFromCf.chrName) || !chrScalarMap.containsKey(curToCf.chrName))
						continue;

					Scalar curFromYScalar = chrScalarMap.get(curFromCf.chrName);
					Scalar curToYScalar = chrScalarMap.get(curToCf.chrName);
					
					// Despite their names, startX and startY are the scaled Y positions of the
					// from feature's start and end, and endX and endY are those of the to feature.
					double startX = curFromYScalar.getScale(curFromCf.startPos);
					double endX = curToYScalar.getScale(curToCf.startPos);
					double startY = curFromYScalar.getScale(curFromCf.endPos);
					double endY = curToYScalar.getScale(curToCf.endPos);

					JIGElement curLink = new JIGElement();
					curLink.setElementType(ElementType.ArcRegion);
					curLink.setDrawColor(curLinkInfo.color);
					curLink.setDrawStroke(linkStrokeSize);
					curLink.setFillColor(curLinkInfo.color);
					curLink.setFillAlpha(curLinkInfo.alpha);
					curLink.setDrawAlpha(curLinkInfo.alpha);
					// The non-circular form adds a fifth point at radius 0. Its Y is the mean of
					// the two regions' centre positions.
					if(!circlize)//for unpolar case
						curLink.setPoints(new Point2D[]{
							new Point2D.Double(xScalar.getScale(linkEndY),startX),
							new Point2D.Double(xScalar.getScale(linkEndY),startY),
							new Point2D.Double(xScalar.getScale(linkEndY),endX),
							new Point2D.Double(xScalar.getScale(linkEndY),endY),
							new Point2D.Double(xScalar.getScale(0),((startX+startY)/2+(endX+endY)/2)/2)
						});
					else
						curLink.setPoints(new Point2D[]{
								new Point2D.Double(xScalar.getScale(linkEndY),startX),
								new Point2D.Double(xScalar.getScale(linkEndY),startY),
								new Point2D.Double(xScalar.getScale(linkEndY),endX),
								new Point2D.Double(xScalar.getScale(linkEndY),endY),
							});
					subPanel.addElement(curLink,false);
				}
			}else{//Category by color, packing the links of one color into shared elements

				// Groups links by the colour's getRGB value, which includes alpha, while keeping
				// first-seen order. The per-element alpha comes separately from the first link of
				// each chunk.
				LinkedHashMap<Integer, ArrayList<LinkObj>> color2Links = new LinkedHashMap<Integer, ArrayList<LinkObj>>();
				for(LinkObj curLink: linkedRegion){
					if(color2Links.containsKey(curLink.color.getRGB())){
						color2Links.get(curLink.color.getRGB()).add(curLink);
					}else{
						ArrayList<LinkObj> newLinkGroup = new ArrayList<LinkObj>();
						newLinkGroup.add(curLink);
						color2Links.put(curLink.color.getRGB(), newLinkGroup);
					}
				}

				for(int curColor:color2Links.keySet()){
					ArrayList<LinkObj> curLinkGroup =color2Links.get(curColor);
					Color curLinkColor = new Color(curColor);
					// Groups of fewer than 100 links also set a fill colour. Larger groups set
					// only the draw colour.
					if(curLinkGroup.size()<100){
						for(int curI = 0 ;curI<curLinkGroup.size();){
							int count =0;
							JIGElement curLink = new JIGElement();
							curLink.setElementType(ElementType.ArcRegion);
							curLink.setDrawColor(curLinkColor);
							curLink.setDrawStroke(linkStrokeSize);
							curLink.setFillColor(curLinkColor);

							ArrayList<Point2D> pointArr = new ArrayList<Point2D>();
							float firstEleAlpha = curLinkGroup.get(curI).alpha;
							curLink.setFillAlpha(firstEleAlpha);
							curLink.setDrawAlpha(firstEleAlpha);
							
							// Gathers the points of consecutive valid links into one element until
							// the counter passes 100 or the group runs out, then adds the element
							// and leaves the loop. Skipped links advance the index but are not
							// counted.
							while(true){//find all the point and add to points
								if(curI<curLinkGroup.size()){
									LinkObj curLinkInfo = curLinkGroup.get(curI);
									chrFeature curFromCf = curLinkInfo.fromFeature;
									chrFeature curToCf = curLinkInfo.toFeature;
									if(!chrScalarMap.containsKey(curFromCf.chrName) 
											|| !chrScalarMap.containsKey(curToCf.chrName)){
										curI++;
										continue;
									}
									Scalar curFromYScalar = chrScalarMap.get(curFromCf.chrName);
									Scalar curToYScalar = chrScalarMap.get(curToCf.chrName);

									// A link is kept only if each end region lies completely
									// inside its chromosome's range, whatever the order of the
									// coordinates.
									if(!(Math.min(
											curFromYScalar.getInMin(), curFromYScalar.getInMax()
											)<=Math.min(curFromCf.startPos, curFromCf.endPos)
											&& Math.max(curFromYScalar.getInMin(), curFromYScalar.getInMax()
											)>=Math.max(curFromCf.startPos, curFromCf.endPos))){
										System.err.println("Skip linkedRegion ["+curFromCf.chrName+":"+curFromCf.startPos+"-"+curFromCf.endPos+"] locate outof chr range.");
										curI++;
										continue;
									}else if(!(Math.min(
											curToYScalar.getInMin(), curToYScalar.getInMax()
											)<=Math.min(curToCf.startPos, curToCf.endPos)
											&& Math.max(curToYScalar.getInMin(), curToYScalar.getInMax()
											)>=Math.max(curToCf.startPos, curToCf.endPos))){
										System.err.println("Skip linkedRegion ["+curToCf.chrName+":"+curToCf.startPos+"-"+curToCf.endPos+"] locate outof chr range.");
										curI++;
										continue;
									}
									double startX = curFromYScalar.getScale(curFromCf.startPos);
									double endX = curToYScalar.getScale(curToCf.startPos);
									double startY = curFromYScalar.getScale(curFromCf.endPos);
									double endY = curToYScalar.getScale(curToCf.endPos);
									if(!circlize){
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startX));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startY));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),endX));
										pointArr.add( new Point2D.Double(xScalar.getScale(linkEndY),endY));
										pointArr.add( new Point2D.Double(xScalar.getScale(0),
												((startX+startY)/2+(endX+endY)/2)/2));
									}else{
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startX));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startY));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),endX));
										pointArr.add( new Point2D.Double(xScalar.getScale(linkEndY),endY));
									}
									if(count++<100){//Continue
										curI++;
										continue;
									}
								
								}
								// A chunk with no usable links adds nothing and only prints a
								// warning.
								if(pointArr.size()>0){
									Point2D[] curPoints = new Point2D[pointArr.size()];
									pointArr.toArray(curPoints);
									curLink.setPoints(curPoints);
									subPanel.addElement(curLink,false);
								}else{
									System.err.println("[Soft Warning]:exception, chrID of linkedRegion can NOT match any ID in chrLenMap.");
								}
								break;
							}
						}
					}else{

						// Same chunking as above, for groups of 100 links or more.
						for(int curI = 0 ;curI<curLinkGroup.size();){
							int count =0;
							JIGElement curLink = new JIGElement();
							curLink.setElementType(ElementType.ArcRegion);
							curLink.setDrawColor(curLinkColor);
							curLink.setDrawStroke(linkStrokeSize);

							ArrayList<Point2D> pointArr = new ArrayList<Point2D>();
							float firstEleAlpha = curLinkGroup.get(curI).alpha;
							curLink.setFillAlpha(firstEleAlpha);
							curLink.setDrawAlpha(firstEleAlpha);
							
							while(true){//find all the point and add to points
								
								if(curI<curLinkGroup.size()){
									LinkObj curLinkInfo = curLinkGroup.get(curI);
									chrFeature curFromCf = curLinkInfo.fromFeature;
									chrFeature curToCf = curLinkInfo.toFeature;
									if(!chrScalarMap.containsKey(curFromCf.chrName) 
											|| !chrScalarMap.containsKey(curToCf.chrName)){
										curI++;
										continue;
									}
									Scalar curFromYScalar = chrScalarMap.get(curFromCf.chrName);
									Scalar curToYScalar = chrScalarMap.get(curToCf.chrName);

									if(!(Math.min(
											curFromYScalar.getInMin(), curFromYScalar.getInMax()
											)<=Math.min(curFromCf.startPos, curFromCf.endPos)
											&& Math.max(curFromYScalar.getInMin(), curFromYScalar.getInMax()
											)>=Math.max(curFromCf.startPos, curFromCf.endPos))){
										System.err.println("Skip linkedRegion ["+curFromCf.chrName+":"+curFromCf.startPos+"-"+curFromCf.endPos+"] locate outof chr range.");
										curI++;
										continue;
									}else if(!(Math.min(
											curToYScalar.getInMin(), curToYScalar.getInMax()
											)<=Math.min(curToCf.startPos, curToCf.endPos)
											&& Math.max(curToYScalar.getInMin(), curToYScalar.getInMax()
											)>=Math.max(curToCf.startPos, curToCf.endPos))){
										System.err.println("Skip linkedRegion ["+curToCf.chrName+":"+curToCf.startPos+"-"+curToCf.endPos+"] locate outof chr range.");
										curI++;
										continue;
									}
									double startX = curFromYScalar.getScale(curFromCf.startPos);
									double endX = curToYScalar.getScale(curToCf.startPos);
									double startY = curFromYScalar.getScale(curFromCf.endPos);
									double endY = curToYScalar.getScale(curToCf.endPos);
									if(!circlize){
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startX));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startY));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),endX));
										pointArr.add( new Point2D.Double(xScalar.getScale(linkEndY),endY));
										pointArr.add( new Point2D.Double(xScalar.getScale(0),
												((startX+startY)/2+(endX+endY)/2)/2));
									}else{
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startX));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),startY));
										pointArr.add(new Point2D.Double(xScalar.getScale(linkEndY),endX));
										pointArr.add( new Point2D.Double(xScalar.getScale(linkEndY),endY));
									}
									if(count++<100){//Continue
										curI++;
										continue;
									}
								
								}
								if(pointArr.size()>0){
									Point2D[] curPoints = new Point2D[pointArr.size()];
									pointArr.toArray(curPoints);
									curLink.setPoints(curPoints);
									subPanel.addElement(curLink,false);
								}else{
									System.err.println("[Soft Warning]:exception, chrID of linkedRegion can NOT match any ID in chrLenMap.");
								}
								break;
							}
						}
					}
				}
			}
			System.err.println("add Link Finished...");
		}
		System.err.println("All Ele Size:"+subPanel.getElementList().size());

		// Labels are spread before the polar transform, so overlap is resolved along the straight
		// Y axis. textOverlapWeight sets how much overlap is allowed.
		if(!chr2geneLabelArr.isEmpty()){
			if(textSpreadTogether ==TextSpreadMode.Together){
				LinkedList<JIGElement> curList = new LinkedList<JIGElement>();
				for(String curChr : chr2geneLabelArr.keySet()){
					curList.addAll(chr2geneLabelArr.get(curChr));
				}
				JIGUtils ju = new JIGUtils();
				ju.ElementVerticalSpread(curList, textOverlapWeight);
			}else{//Chr based
				for(String curChr:chr2geneLabelArr.keySet()){
					List<JIGElement> curList = chr2geneLabelArr.get(curChr);
					JIGUtils ju = new JIGUtils();
					ju.ElementVerticalSpread(curList, textOverlapWeight);
				}
			}
		}

		// Runs after every main-panel element has been added, and with font scaling off, so text
		// keeps its size when bent around the circle.
		if(circlize){
			subPanel.scalePolarFont = false;
			subPanel.polar(Direction.Left,  startAngle,endAngle);
		}
		
		// Template for every label-to-marker link: a plain line in linkSegmentColor.
		JIGElement featureSegmentStyle = new JIGElement();
		featureSegmentStyle.setComponentType(ComponentType.Link);
        
        featureSegmentStyle.setElementType(ElementType.Line);
        featureSegmentStyle.setDrawColor(linkSegmentColor);
		// Reads the label and marker pairs stored during the gene label pass. The links are added
		// after the polar step.
		for(int i =0;i<linkPairEle.size();i+=2){
            subPanel.addLink(linkPairEle.get(i),linkPairEle.get(i+1),featureSegmentStyle);//Use default feature style for link here
		}
		
		// Legends begin at the main panel's right edge, level with its top.
		Point2D[] curDir = subPanel.getPoints();
		double legendStartX = curDir[1].getX();
		double legendStartY =curDir[0].getY();
		// Builds a colour-bar legend for each heat map mapper, moving right by width plus 100 px
		// each time.
		for(ColorMapperContinous cmc :colorScalarArr){
		int legendWidth =33;
		int legendHeight = 210;
		JIGSubPanel legendPanel = new JIGSubPanel();
		int curGrpId = legendPanel.getNewGroupID();
		legendPanel.setPoints(new Point2D[]{
				new Point2D.Double(legendStartX,legendStartY),
				new Point2D.Double(legendStartX+legendWidth+50., legendStartY+legendHeight+50.)
				
		});
		legendPanel.setIndependentScalar(true);
		// The first and third entries of the mapper's defined range are taken as the low and high
		// ends, and the legend breaks are rounded from them.
		ArrayList<Double> dataArr = cmc.getDefinedDataRange();
		
		ArrayList<Double> breaks = AxisUtils.predictBestInteveralArr(dataArr.get(0),dataArr.get(2));
		double legendMaxValue = breaks.get(breaks.size()-1);
		double  legendMinValue = breaks.get(0);

		// The legend uses its own 0 to 100 coordinates on both axes, mapped onto a 33 by 210 px
		// box.
		Scalar legendScalarX = new Scalar(0,100,legendStartX,legendStartX+legendWidth);
		Scalar legendScalarY = new Scalar(0,100,legendStartY,legendStartY+legendHeight);
		
		legendPanel.setPanelScalarX(legendScalarX);
		legendPanel.setPanelScalarY(legendScalarY);
		// Maps strip index 0 to 100 onto the break range from high to low, so the top strip shows
		// the maximum. With breaks from 0 to 10, strip 50 shows 5.
		Scalar legendColorValueScalar= new Scalar(0,100,legendMaxValue,legendMinValue);
		// 100 one-unit strips, each filled with the mapper's colour for its value, make up the
		// gradient.
		for(int curValue = 0;curValue<100;curValue++){
			JIGElement curLegendRect = new JIGElement();
			curLegendRect.setElementType(ElementType.Rectangle);
			curLegendRect.setPoints(new Point2D[]{
					new Point2D.Double(0,curValue),
					new Point2D.Double(100,curValue+1)
			});
			
			curLegendRect.setFillColor(cmc.getColorOf(legendColorValueScalar.getScale(curValue)));
			curLegendRect.setDrawColor(cmc.getColorOf(legendColorValueScalar.getScale(curValue)));
			legendPanel.addElement(curLegendRect);
			curLegendRect.setGroupId(curGrpId);
		}
		DecimalFormat curDf = new DecimalFormat(legendTextFormat);
		for(double curBreak: breaks){
			JIGElement curTickSeg = new JIGElement();
			curTickSeg.setElementType(ElementType.Line);
			// getUnScale turns a break value back into a strip index, and adding 0.5 centres the
			// white tick on that strip, across the right tenth of the bar.
			curTickSeg.setPoints(new Point2D[]{
					new Point2D.Double(90,legendColorValueScalar.getUnScale(curBreak)+0.5),
					new Point2D.Double(100,legendColorValueScalar.getUnScale(curBreak)+0.5)
			});
			curTickSeg.setDrawColor(Color.WHITE);
			legendPanel.addElement(curTickSeg);
			curTickSeg.setGroupId(curGrpId);
			
			JIGElement curTickText = new JIGElement();
			curTickText.setElementType(ElementType.Text);
			curTickText.setDrawColor(Color.BLACK);
			curTickText.setText(curDf.format(curBreak));
			
			curTickText.setRelativePosArr(new Float[]{0f,.5f});
			// The text position is converted to pixels with the legend's own scalars and placed 5
			// px to the right of the bar.
			curTickText.setPoints(new Point2D[]{
					new Point2D.Double(legendPanel.getPanelScalarX().getScale(100)+5,
							legendPanel.getPanelScalarY().getScale(legendColorValueScalar.getUnScale(curBreak)+0.5))
			});
			legendPanel.addElement(curTickText,false);
			curTickText.setGroupId(curGrpId);
		}
		
		JIGElement curLegendRect = new JIGElement();
		curLegendRect.setElementType(ElementType.Rectangle);
		curLegendRect .setPoints(new Point2D[]{
				new Point2D.Double(0,0),
				new Point2D.Double(100,100)
		});
		curLegendRect.setDrawColor(Color.BLACK);
		legendPanel.addElement(curLegendRect);
		curLegendRect.setGroupId(curGrpId);
		subPanelArr.add(legendPanel);
		
		legendStartX+= legendWidth+50.+50.;
		}
		
		// Category legend for Tile, Triangle and Arrow tracks, placed after the last heat map
		// legend. It is added even when no category names were found.
		JIGSubPanel  tileLegendSubPanel = new JIGSubPanel();
		int legendWidth =33;
				int legendHeight = 210;
		int curGrpId = tileLegendSubPanel.getNewGroupID();
				tileLegendSubPanel.setPoints(new Point2D[]{
						new Point2D.Double(legendStartX,legendStartY),
						new Point2D.Double(legendStartX+legendWidth+50., legendStartY+legendHeight+50.)
						
				});
		double curStartX = legendStartX;
		double curStartY = legendStartY;
		double rectWidth = 30;
		double rectHeight = 16;
		double rectGap = 5;
		// One swatch and one name per category, in first-seen order. Each row sits 21 px below the
		// last (16 px swatch plus 5 px gap).
		for(String curTileType: feature2ColorLegendMap.keySet()){
			Color curLegendColor = feature2ColorLegendMap.get(curTileType);
			
			JIGElement curRect = new JIGElement();
			curRect.setElementType(ElementType.Rectangle);
			curRect.setDrawColor(Color.BLACK);
			curRect.setFillColor(curLegendColor);
			curRect.setPoints(new Point2D[]{
					new Point2D.Double(curStartX,curStartY),
					new Point2D.Double(curStartX+rectWidth,curStartY+rectHeight)
			});

			tileLegendSubPanel.addElement(curRect,false);

			JIGElement curTileText = new JIGElement();
			curTileText.setElementType(ElementType.Text);
			curTileText.setDrawColor(Color.BLACK);
			curTileText.setText(curTileType);
			
			curTileText.setRelativePosArr(new Float[]{0f,.5f});
			curTileText.setPoints(new Point2D[]{
					new Point2D.Double(curStartX+rectWidth+8,curStartY+rectHeight/2.)
			});
			tileLegendSubPanel.addElement(curTileText,false);
			curRect.setGroupId(curGrpId);
			curTileText.setGroupId(curGrpId);
			curStartY += rectHeight+rectGap;;
		}
	subPanelArr.add(tileLegendSubPanel);
	JIGSubPanel [] jigsubpanelarr = new JIGSubPanel[subPanelArr.size()];
	subPanelArr.toArray(jigsubpanelarr);
	
	return jigsubpanelarr;
		
	}
	
	
	/**
	 * Sets up a single Line track from a tab file, with 1,000,000 bp bins, mid value 10, stroke 3
	 * and two segment colours, hands it with a chromosome file to AmazingSuperCircos and calls
	 * process().
	 */
	public static void main1(String[] args) throws Exception{
		AmazingSuperCircos jcac = new AmazingSuperCircos();
		
		jcac.setInChrInfo(new File("D:\\荔枝基因组项目相关文件\\Allelic_pairs\\Allelic_pairs\\Allelic.DiffExp.Result\\Circos\\litchi.chrLen"));
		ArrayList<JIGSuperTrack> curTrackArr =new ArrayList<JIGSuperTrack>();
		JIGSuperTrack lineJst = new JIGSuperTrack();
		lineJst.setInTabFile(new File("D:\\荔枝基因组项目相关文件\\Allelic_pairs\\Allelic_pairs\\Allelic.DiffExp.Result\\Circos\\ExpOne.txt"));
		lineJst.setInTrackType(TrackType.Line);
		lineJst.setTrackStartPos(100);
		lineJst.setTrackEndPos(110);
		lineJst.setDrawColor(Color.CYAN);
		lineJst.setEleMentColorOne(Color.BLUE);
		lineJst.setEleMentColorTwo(Color.GREEN);
		lineJst.setBinSize(1000000);
		lineJst.setElementStroke(3);
		lineJst.setMidValue(10);
		curTrackArr.add(lineJst);
		jcac.setTrackArr(curTrackArr);
		jcac.process();
	}
	
	
	/**
	 * Passes a chromosome file and a gene file to AmazingSuperCircos2 and calls process().
	 */
	public static void main(String[] args) throws Exception{
		AmazingSuperCircos2 jcac = new AmazingSuperCircos2();
		
		jcac.setInChrInfo(new File("C:\\Users\\user\\Downloads\\TextOverlap算法改进\\chr_len.txt"));
		jcac.setGeneInfo(new File("C:\\Users\\user\\Downloads\\TextOverlap算法改进\\geneID.txt"));
		jcac.process();
	}
	
}
