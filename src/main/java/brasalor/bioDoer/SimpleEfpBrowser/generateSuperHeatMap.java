/*
 * Draws a per-gene expression heat map on a template picture whose regions are painted in
 * sample-specific colors. On the first call to showHeatMapOf, initExp loads a tab-separated
 * expression matrix and a sample-to-color file, cross-checks their sample names and registers a
 * TGA reader; both maps then stay in fields. Given a gene id, each template region whose color is
 * a sample code is recolored through a ColorMapper built from that gene's values, which may be
 * log-transformed. A color-bar legend is added, and the result is shown in a window or saved;
 * .html output yields an SVG page whose script recolors shapes and adds tooltips. With a null gene
 * id the template is shown unchanged, each shape carrying its color code as a tooltip, and sizes
 * and legend positions computed on one call are written back to fields that later calls reuse.
 */
package brasalor.bioDoer.SimpleEfpBrowser;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.heatmap.logLegendLabelType;
import com.twelvemonkeys.imageio.plugins.tga.TGAImageReaderSpi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapper;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.SVGtoJIGPanel;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;

import org.jdom.JDOMException;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

/**
 * Configured through the setters, at least the three input files, before showHeatMapOf is called;
 * no constructor arguments are needed.
 */
public class generateSuperHeatMap {
	
	
	//input Files
	private File inTGAFile;
	/**
	 * Each line holds a sample name, a tab and a color code parsed by ColorPalette.parseRGBString;
	 * only the first two columns are read.
	 */
	private File SampleName2CodeFile;
	/**
	 * The first line is a header whose columns from the second on name samples; each later line
	 * starts with a gene id followed by numeric values in header order.
	 */
	private File ExpressMatrixFile;
	
	
	/**
	 * The template picture; .svg and .jig files are accepted as well as .tga, and its colors are
	 * what color2Sample is matched against.
	 */
	public File getInTGAFile(){
		return this.inTGAFile;
	}
	public void setInTGAFile(File inTGAFile){
		this.inTGAFile=inTGAFile;
	}
	public File getSampleName2CodeFile(){
		return this.SampleName2CodeFile;
	}
	public void setSampleName2CodeFile(File SampleName2CodeFile){
		this.SampleName2CodeFile=SampleName2CodeFile;
	}
	public File getExpressMatrixFile(){
		return this.ExpressMatrixFile;
	}
	public void setExpressMatrixFile(File ExpressMatrixFile){
		this.ExpressMatrixFile=ExpressMatrixFile;
	}
	/**
	 * Setting this back to false makes the next showHeatMapOf reload both files into the existing
	 * maps, where repeated keys are replaced and all other entries stay.
	 */
	public boolean isInit() {
		return init;
	}
	public void setInit(boolean init) {
		this.init = init;
	}
	public double getFixedMidColorValue() {
		return fixedMidColorValue;
	}
	public void setFixedMidColorValue(double fixedMidColorValue) {
		this.fixedMidColorValue = fixedMidColorValue;
	}
	public Color getMinValueColor() {
		return minValueColor;
	}
	public void setMinValueColor(Color minValueColor) {
		this.minValueColor = minValueColor;
	}
	
	/**
	 * The string overloads parse with parseRGBString, the same parser used for the color file.
	 */
	public void setMinValueColor(String minValueColor) {
		this.minValueColor = ColorPalette.parseRGBString(minValueColor);
	}
	
	public Color getMidColor() {
		return midColor;
	}
	public void setMidColor(Color midColor) {
		this.midColor = midColor;
	}
	public void setMidColor(String midColor) {
		this.midColor = ColorPalette.parseRGBString(midColor);
	}
	public Color getMaxValueColor() {
		return maxValueColor;
	}
	public void setMaxValueColor(Color maxValueColor) {
		this.maxValueColor = maxValueColor;
	}
	public void setMaxValueColor(String maxValueColor) {
		this.maxValueColor = ColorPalette.parseRGBString(maxValueColor);
	}
	public File getOutImageFile() {
		return outImageFile;
	}
	public void setOutImageFile(File outImageFile) {
		this.outImageFile = outImageFile;
	}
	/**
	 * When true, values are log-transformed before color mapping, so the legend's break values are
	 * exponents.
	 */
	public boolean isLogScale() {
		return logScale;
	}
	public void setLogScale(boolean logScale) {
		this.logScale = logScale;
	}
	public double getLogBase() {
		return logBase;
	}
	public void setLogBase(double logBase) {
		this.logBase = logBase;
	}
	public double getLogWithValue() {
		return logWithValue;
	}
	public void setLogWithValue(double logWithValue) {
		this.logWithValue = logWithValue;
	}
	public logLegendLabelType getLegendLabelType() {
		return legendLabelType;
	}
	public void setLegendLabelType(logLegendLabelType legendLabelType) {
		this.legendLabelType = legendLabelType;
	}
	public ArrayList<Double> getPredefinedBreaks() {
		return predefinedBreaks;
	}
	public void setPredefinedBreaks(ArrayList<Double> predefinedBreaks) {
		this.predefinedBreaks = predefinedBreaks;
	}
	public Font getLegendNameFont() {
		return legendNameFont;
	}
	public void setLegendNameFont(Font legendNameFont) {
		this.legendNameFont = legendNameFont;
	}
	public String getLegendValueFormatString() {
		return legendValueFormatString;
	}
	public void setLegendValueFormatString(String legendValueFormatString) {
		this.legendValueFormatString = legendValueFormatString;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	public int getImgStartX() {
		return imgStartX;
	}
	public void setImgStartX(int imgStartX) {
		this.imgStartX = imgStartX;
	}
	public int getImgStartY() {
		return imgStartY;
	}
	public void setImgStartY(int imgStartY) {
		this.imgStartY = imgStartY;
	}
	public int getLegendX() {
		return legendX;
	}
	public void setLegendX(int legendX) {
		this.legendX = legendX;
	}
	public int getLegendY() {
		return legendY;
	}
	public void setLegendY(int legendY) {
		this.legendY = legendY;
	}
	public int getLegendWidth() {
		return legendWidth;
	}
	public void setLegendWidth(int legendWidth) {
		this.legendWidth = legendWidth;
	}
	public int getLegendHeight() {
		return legendHeight;
	}
	public void setLegendHeight(int legendHeight) {
		this.legendHeight = legendHeight;
	}
	public Color getNaColor() {
		return naColor;
	}
	public void setNaColor(Color naColor) {
		this.naColor = naColor;
	}
	
	/**
	 * Gene id to sample name to value, in file order; filled by initExp and read on every call.
	 */
	private final LinkedHashMap<String,LinkedHashMap<String,Double>> gene2Sample2Value=new LinkedHashMap<String,LinkedHashMap<String,Double>>();
	/**
	 * Full ARGB color code to sample name; template pixels and element colors are looked up by
	 * this key.
	 */
	private final LinkedHashMap<Integer,String> color2Sample=new LinkedHashMap<Integer,String>();
	
	
	
	/**
	 * Set to true once initExp has run from showHeatMapOf.
	 */
	private boolean  init=false ;   
	
	/**
	 * Zero means the template's size is used; after a call these hold the size actually drawn.
	 */
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Color for regions whose sample has no value for the gene, and in the vector path also for
	 * NaN values left by the log transform.
	 */
	private Color naColor=Color.LIGHT_GRAY;
	/**
	 * Loads the two input files into gene2Sample2Value and color2Sample, warns about sample names
	 * found in only one of them and registers the TGA image reader; it adds to the existing maps
	 * rather than clearing them.
	 */
	private void initExp() throws IOException{
		// A missing matrix file is not an error: the map stays empty, and every later gene lookup
		// prints a message and returns null.
		if(this.ExpressMatrixFile.exists()){
			
			
			BioFileReader_charSet expressBr=new BioFileReader_charSet(ExpressMatrixFile);
			String inLine=expressBr.readLine();
			// Column 0 of the header is the gene-id column, so header index i names the sample for
			// value column i.
			String[] columnNames=inLine.split("\t");
			int sampleNum=columnNames.length-1;
			while ((inLine=expressBr.readLine())!=null) {
				String[] expVauleS=inLine.split("\t");
				try {
					String geneName=expVauleS[0];
					LinkedHashMap<String,Double> curSample2Values=new LinkedHashMap<String,Double>(sampleNum);
					for (int curI = 1; curI < expVauleS.length; curI++) {
						// Values are trimmed before parsing, and a non-numeric cell makes
						// parseDouble throw NumberFormatException, which is not wrapped. Rows
						// shorter than the header leave trailing samples absent, and those samples
						// later get naColor; rows longer than the header overrun columnNames and
						// become an IOException naming the line.
						curSample2Values.put(columnNames[curI], Double.parseDouble(expVauleS[curI].trim()));
					}
					// A repeated gene id replaces the earlier row.
					gene2Sample2Value.put(geneName, curSample2Values);
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new IOException("Error occur when parsing line: ["+inLine+"  ]");
				}
			}
			expressBr.close();
			
		}
		
		
		
		
		// A missing color file likewise leaves color2Sample empty, and then no template color
		// counts as a sample.
		if(this.SampleName2CodeFile.exists()){
			BioFileReader_charSet sampleColorCodeBr=new BioFileReader_charSet(SampleName2CodeFile);
			String inLine;
			while ((inLine=sampleColorCodeBr.readLine())!=null) {
				String[] curCol=inLine.split("\t");
				try {
					// The key is the full ARGB int from Color.getRGB. A line without a tab
					// overruns curCol and becomes an IOException; a repeated color keeps the last
					// sample name.
					color2Sample.put(ColorPalette.parseRGBString(curCol[1]).getRGB(), curCol[0]);
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new IOException("Error occur when parsing line: ["+inLine+"  ]");
				}
			}
			sampleColorCodeBr.close();
		}
		
		//check sample in two files
		if(!color2Sample.isEmpty() && !gene2Sample2Value.isEmpty()){
			//miss Sample In color File
			ArrayList<String> missSampleInColorFile=new ArrayList<String>();
			// First list: samples in the color file that no gene row has a value for.
			for(String curSample: color2Sample.values()){
				boolean flag=false;
				for(LinkedHashMap<String,Double> sample2Value: gene2Sample2Value.values()){
					if(sample2Value.containsKey(curSample)){
						flag=true;
					}
				}
				if (!flag) {
					missSampleInColorFile.add(curSample);
				}
			}
			//miss Sample In Exp Matrix File
			ArrayList<String> missSampleInExpFile=new ArrayList<String>();
			// Second list: matrix samples with no color code, added once for each gene row that
			// contains them, so a name can repeat.
			for(LinkedHashMap<String,Double> sample2Value: gene2Sample2Value.values()){
				for(String curSample : sample2Value.keySet()){
					boolean flag=false;
					if(color2Sample.values().contains(curSample)){
						flag=true;
					}
					if (!flag) {
						missSampleInExpFile.add(curSample);
					}
				}
			}
			if(!missSampleInColorFile.isEmpty()){
				System.err.println("[Warning]:Miss Samples in Color Code File:\n"+StringTools.join(missSampleInColorFile,"\n"));
			}
			if(!missSampleInExpFile.isEmpty()){
				System.err.println("[Warning]:Miss Samples in Gene Exp File:\n"+StringTools.join(missSampleInExpFile,"\n"));
			}
		}
		
		
		// Registering the TGA reader with the default IIORegistry lets ImageIO.read decode .tga
		// templates; this runs on the first showHeatMapOf call, before either branch reads an
		// image.
		final IIORegistry registry = IIORegistry.getDefaultInstance();
		registry.registerServiceProvider(new TGAImageReaderSpi());
		
	}
	
	
	public double getFixedLegendMaxValue() {
		return fixedLegendMaxValue;
	}
	public void setFixedLegendMaxValue(double fixedLegendMaxValue) {
		this.fixedLegendMaxValue = fixedLegendMaxValue;
	}
	public double getFixedLegendMinValue() {
		return fixedLegendMinValue;
	}
	public void setFixedLegendMinValue(double fixedLegendMinValue) {
		this.fixedLegendMinValue = fixedLegendMinValue;
	}
	
	/**
	 * NaN means no fixed middle value for the color scale.
	 */
	private double fixedMidColorValue =Double.NaN;
	private   Color minValueColor = Color.BLUE;
	private Color midColor=Color.WHITE;
	private Color maxValueColor = Color.RED;
	private File outImageFile;
	private boolean logScale = false;
	private double logBase = 2;
	/**
	 * Pseudo-count added before the log and subtracted after the inverse power; with the default
	 * 1, a zero value maps to 0.
	 */
	private double logWithValue = 1;
	/**
	 * Consulted only when logScale is true.
	 */
	private  logLegendLabelType legendLabelType = logLegendLabelType.Normal;
	/**
	 * Null means the computed tick values label the legend.
	 */
	private ArrayList<Double> predefinedBreaks = null;
	
	private Font legendNameFont = new Font("Arial", Font.PLAIN, 12);
	/**
	 * DecimalFormat pattern for legend labels; with "0.00" a break of 2 prints as 2.00.
	 */
	private String legendValueFormatString = "0.00";
	/**
	 * Offset of the template on the canvas; the vector path adds a further 150.
	 */
	private int imgStartX=50;
	private int imgStartY=50;
	/**
	 * Negative values request automatic placement, and the computed position is stored back here.
	 */
	private int legendX=-1;
	private int legendY=-1;
	/**
	 * A zero width or height is reset to 80 or 300 while drawing.
	 */
	private int legendWidth=80;
	private int legendHeight=300;
	/**
	 * Both must be non-NaN for the fixed range to apply.
	 */
	private double fixedLegendMaxValue=Double.NaN;
	private double fixedLegendMinValue=Double.NaN;
	
	
	
	
	public boolean isIsLabel() {
		return isLabel;
	}

	public void setIsLabel(boolean isLabel) {
		this.isLabel = isLabel;
	}

	/**
	 * When true, a fixed gray text line is added near the bottom-right of the heat map.
	 */
	private boolean isLabel =false;
	/**
	 * Parsed vector template, cached on first use and reused by every later call in either mode.
	 */
	JIGSubPanel svgSubPanel=null;
	/**
	 * Returns the assembled JIGBasePanel in both modes, or null when the gene id is not in the
	 * matrix. A null outImageFile opens a window, a name ending in .html writes an interactive
	 * page, and any other name goes to save2Graph.
	 */
	public JIGBasePanel showHeatMapOf(String inGeneName) throws IOException, JDOMException, CloneNotSupportedException  {
			// initExp runs once per object; the maps and the reader registration then persist.
			if(!init){
				this.initExp();
				init=true;
			}
			//init with a geneName
			if(inGeneName!=null){
				HashSet<Color> colorSet=new HashSet<Color>();
				

				if(!gene2Sample2Value.containsKey(inGeneName)){
					System.err.println("Expression Matrix Do NOT Pocess Gene:["+inGeneName+"]");
					return null;
				}
				
				LinkedHashMap<String,Double> oriGene2Exp=gene2Sample2Value.get(inGeneName);
				// Works on a copy so the log transform never alters the stored matrix; without it
				// a second call for the same gene would take the log of values already logged.
				LinkedHashMap<String,Double>gene2Exp=new LinkedHashMap<String,Double>(oriGene2Exp.size());
				
				for(String curSample:oriGene2Exp.keySet()){
					double curValue= oriGene2Exp.get(curSample);
					gene2Exp.put(curSample, curValue);
				}
				
				// With base 2 and logWithValue 1, a value of 7 becomes log2(8) = 3; values at or
				// below -logWithValue become NaN.
				if(logScale){
					for(String curSample: gene2Exp.keySet()){
						gene2Exp.put(curSample, getLog(gene2Exp.get(curSample),logBase,false));
					}
				}
				
				ArrayList<String> curValues=new ArrayList<>();
				//set value Range
				if(!Double.isNaN(fixedLegendMaxValue) && !Double.isNaN(fixedLegendMinValue)){
					curValues.add(Double.toString(fixedLegendMinValue));
					curValues.add(Double.toString(fixedLegendMaxValue));

				}else{
					for(double  curDouble: gene2Exp.values()){
						curValues.add(Double.toString(curDouble));
					}
				}
				
				System.err.println(curValues);
				ColorMapper gc;
				// NaN, the default for fixedMidColorValue, selects the four-argument constructor;
				// a set value is passed to the five-argument one along with the three colors.
				if(!Double.isNaN(fixedMidColorValue)){
					gc = new ColorMapper(curValues, fixedMidColorValue, minValueColor, midColor, maxValueColor);
				}else{
					gc = new ColorMapper(curValues, minValueColor, midColor, maxValueColor);
				}
				
				JIGSubPanel curSubPanel;
				double fold=1d;
				
				// The file extension alone, case-insensitive, picks raster recoloring for .tga or
				// shape recoloring for .svg and .jig.
				if(this.inTGAFile.getName().toLowerCase().endsWith(".tga")){
					BufferedImage curbi=ImageIO.read(this.inTGAFile);
					// A zero size is replaced by the raster's size and kept in the field; unlike
					// the vector path, no aspect-ratio adjustment follows.
					if(imageWidth==0){
						imageWidth=curbi.getWidth();
					}
					if(imageHeight==0){
						imageHeight=curbi.getHeight();
					}
					//change color in tga
					for (int curX = 0; curX < curbi.getWidth(); curX++) {
						for (int curY = 0; curY < curbi.getHeight(); curY++) {
							int curColor=curbi.getRGB(curX, curY);
							// Each pixel whose ARGB value, alpha included, equals a sample color
							// code is repainted; every other pixel stays as drawn.
							if(color2Sample.containsKey(curColor)){
								// A sample with no value for this gene falls back to naColor, as
								// the SVG path does.
								Double curExpValue=gene2Exp.get(color2Sample.get(curColor));
								Color replaceColor=curExpValue==null?this.naColor:gc.getColorOf(Double.toString(curExpValue));
								curbi.setRGB(curX, curY,replaceColor.getRGB());
							}
						}
					}
					// The recolored raster goes through a temporary PNG that the image element
					// refers to by path, so the file is deleted only when the JVM exits.
					File tmpPng=File.createTempFile("TBtools", "tmpPng");
					ImageIO.write(curbi, "png", tmpPng);
					tmpPng.deleteOnExit();
					
					curSubPanel=new JIGSubPanel();
					// The sub-panel box reaches 150 beyond the image's far edges and the image
					// element 50, leaving room for the label anchored at the image's bottom-right
					// corner.
					curSubPanel.setPoints(new Point2D[]{new Point2D.Double(this.imgStartX, this.imgStartY),new Point2D.Double(imgStartX+imageWidth+150, imgStartY+imageHeight+150)});
					JIGElement imageEle=new JIGElement();
					imageEle.setElementType(ElementType.Image);
					imageEle.setText(tmpPng.getAbsolutePath());
					imageEle.setDrawColor(Color.BLACK);
					imageEle.setPoints(new Point2D[]{ new Point2D.Double(this.imgStartX, this.imgStartY), new Point2D.Double(imgStartX+imageWidth+50, imgStartY+imageHeight+50)});
					curSubPanel.addElement(imageEle);
					
					//add attribute Label
					
					if(isLabel){
						JIGElement curLabel;
						curLabel=new JIGElement();
						curLabel.setText("This figure was prepared by TBtools");
						curLabel.setElementType(ElementType.Text);
						curLabel.setFont(new Font("arial", Font.BOLD, 12));
						curLabel.setDrawColor(Color.GRAY);
						curLabel.setPoints(new Point2D[]{new Point2D.Double(imgStartX+imageWidth+50, imgStartY+imageHeight+50)});
						curLabel.setRelativePosArr(new Float[]{-1.0f,1.0f});
						curLabel.setAttachingEle(imageEle);
						curLabel.setAttachingRelativePosArr(new Float[]{1.0f,1.0f});
						curSubPanel.addElement(curLabel);
					}
					
				}else{
					//读取svg或jig类型文件并解析
					if(this.inTGAFile.getName().toLowerCase().endsWith(".svg") || this.inTGAFile.getName().toLowerCase().endsWith(".jig")){
						// Because only a null cache triggers parsing, changing inTGAFile after the
						// first call has no effect on vector templates.
						if(svgSubPanel==null){
							if(this.inTGAFile.getName().toLowerCase().endsWith(".svg") ){
								SVGtoJIGPanel sjp=new SVGtoJIGPanel();
								svgSubPanel =sjp.convert(inTGAFile);
							}else{
								JIGSubProject jsp=new JIGSubProject();
								svgSubPanel=jsp.readSubProject(inTGAFile);
							}
						}
						// Template width and height are the absolute differences between its two
						// corner points.
						Point2D[] curPArr=svgSubPanel.getPoints();
						double curWidth=Math.abs(curPArr[0].getX()-curPArr[1].getX());
						double curHeight=Math.abs(curPArr[0].getY()-curPArr[1].getY());
						
						curSubPanel=new JIGSubPanel();
						curSubPanel.setPanelScalarX(new Scalar(imgStartX+150, imgStartX+curWidth+150, imgStartX+150, imgStartX+curWidth+150));
						curSubPanel.setPanelScalarY(new Scalar(imgStartY+150, imgStartY+curHeight+150, imgStartY+150, imgStartY+curHeight+150));
						
						double maxX=0;
						double maxY=0;
						DecimalFormat valueFormat=new DecimalFormat(".##");
						for(JIGElement curEle: svgSubPanel.getElementList()){
							// Each element is deep-cloned so recoloring never touches the cached
							// template that the next gene reuses.
							JIGElement forkEle=curEle.deepClone();
							
							//replace Gene Exp Color
							
							if(forkEle.getFillColor()!=null && this.color2Sample.containsKey(forkEle.getFillColor().getRGB())){

								String curSample=this.color2Sample.get(forkEle.getFillColor().getRGB());
								double curExpValue;
								Color mappedColor;
								if(gene2Exp.containsKey(curSample)){
									curExpValue=gene2Exp.get(curSample);
									if(Double.isNaN(curExpValue)){
										mappedColor=this.naColor;
									}else{
										mappedColor=gc.getColorOf(Double.toString(curExpValue));
									}
									
								}else{
									curExpValue=Double.NaN;
									mappedColor=this.naColor;
								}
								
								// For HTML output the fill is left unchanged and the mapping goes
								// into info for the page script; otherwise the element is
								// recolored now and info becomes an HTML tooltip.
								if(this.outImageFile!=null && this.outImageFile.getName().toLowerCase().endsWith(".html")){
									//output HTML
									if(curSample.contains("\t")  ||  curSample.contains(" ") ){
										throw new IOException("Sample ID shouldn't contain space if output format is HTML.["+curSample+"]");
									}
									Color originColor=forkEle.getFillColor();
									//log
									if(this.logScale){
										// Undoes the log so the page shows the matrix scale: a
										// stored 3 with base 2 and logWithValue 1 shows as 7,
										// while a raw -0.5 that getLog treated as zero comes back
										// as 0.
										curExpValue=powerLog(curExpValue, logBase, false);
									}
									// Tab-separated fields read back when the page is written:
									// gene, value formatted with ".##" so 3.456 becomes 3.46,
									// sample, original fill as r,g,b and mapped color as r,g,b.
									forkEle.setInfo(inGeneName+"\t"+valueFormat.format(curExpValue)+"\t"+curSample
												+"\t"+originColor.getRed()+","+originColor.getGreen()+","+originColor.getBlue()
												+"\t"+mappedColor.getRed()+","+mappedColor.getGreen()+","+mappedColor.getBlue());
									
								}else{
									//Visulize in GUI
									//change the ele color
									forkEle.setFillColor(mappedColor);
									// Same inversion as in the HTML branch, so the tooltip value
									// is on the matrix's own scale.
									if(this.logScale){
										curExpValue=powerLog(curExpValue, logBase, false);
									}
									//set info
									forkEle.setInfo("<html>" + "  geneName: "
											+ "<font color=#2b3964><b>" + inGeneName + "</b></font><br>" + "    value: "
											+ "<font color=#dd4e42><b>" + curExpValue + "</b></font><br>" + "   sample: "
											+ "<font color=#ea1b26><b>" + curSample + "</b></font></html> ");
								}
								
							}
							
							// Stroke colors are matched on their own, so an outline carrying a
							// sample code is recolored too; only the fill match sets info.
							if(forkEle.getDrawColor()!=null && this.color2Sample.containsKey(forkEle.getDrawColor().getRGB())){
								String curSample=this.color2Sample.get(forkEle.getDrawColor().getRGB());
								Color mappedColor;
								if(gene2Exp.containsKey(curSample)){
									double curExpValue=gene2Exp.get(curSample);
									if(Double.isNaN(curExpValue)){
										mappedColor=this.naColor;
									}else{
										mappedColor=gc.getColorOf(Double.toString(curExpValue));
									}
								}else{
									double curExpValue=Double.NaN;
									mappedColor=this.naColor;
								}
								
								forkEle.setDrawColor(mappedColor);
							}
							curSubPanel.addElement(forkEle,false);
							
							//add clipEle
							
							JIGElement clipEleIter=forkEle;
							// Clip elements hang off each element as a chain, and every link is
							// added so the copy keeps its clipping.
							while((clipEleIter=clipEleIter.getClipEle())!=null){
								curSubPanel.addElement(clipEleIter,false);
							}
							
							//track the max coordinates for the label position
							
							Point2D[] curPoArr=forkEle.getPoints();
							// Tracks the largest template coordinates, before scaling, so the
							// label goes at the largest x and 50 below the largest y.
							for(Point2D curP: curPoArr){
								if(maxX<curP.getX()){
									maxX=curP.getX();
								}
								if(maxY<curP.getY()){
									maxY=curP.getY();
								}
							}
							
						}
						
						if(isLabel){
							JIGElement curLabel=new JIGElement();
							curLabel.setText("This figure was prepared by TBtools");
							curLabel.setElementType(ElementType.Text);
							curLabel.setFont(new Font("arial", Font.BOLD, 12));
							curLabel.setDrawColor(Color.GRAY);
							curLabel.setPoints(new Point2D[]{new Point2D.Double(maxX, maxY+50)});
							curLabel.setRelativePosArr(new Float[]{-1.0f,1.0f});
							curSubPanel.addElement(curLabel);
						}
						
						
						// A zero size defaults to the template's own size, kept in the field.
						if(imageWidth==0){
							this.imageWidth=(int) curWidth;
						}
						if(imageHeight==0){
							this.imageHeight=(int) curHeight;
						}
						
						// Enlarges one side so the output keeps the template's aspect ratio. For a
						// 200 by 100 template and a requested 500 by 600, 500/600 is below 2, so
						// width becomes 600*200/100 = 1200; a requested 500 by 100 instead gives
						// height 500/2 = 250.
						if((double)imageWidth/imageHeight>curWidth/curHeight){
							imageHeight=(int)(imageWidth/(curWidth/curHeight));
						}else if((double)imageWidth/imageHeight<curWidth/curHeight){
							imageWidth=(int)(imageHeight*curWidth/curHeight);
						}
						
						// With the 1200 wide output above and a 200 wide template, fold is
						// (150+1200)/200 = 6.75, so the scaled template width equals the canvas
						// width; raster templates keep fold 1.
						fold=(150+imageWidth)/curWidth;
					}else{
						// Any other extension is rejected before a panel is built.
						throw new IOException("Only accept .tga or .svg image...");
					}
				}
				
				
				// The canvas adds a 150-unit margin to each dimension.
				JIGBasePanel jg = new JIGBasePanel(this.imageWidth+150, this.imageHeight+150);
				
				
				jg.addSubPanel(curSubPanel);
				jg.scaleSubPanel(curSubPanel, fold,true);
				
				
				
				//===============================================================Legend
				JIGSubPanel legendPanel=new JIGSubPanel();
				
				// Automatic placement puts the legend 20 units right of the largest x among the
				// heat map's elements, read after scaleSubPanel has run; the result is stored in
				// legendX, so later calls keep that position even for a wider template.
				if(this.legendX<0){
					double maxX=0;
					for(JIGElement curEle : curSubPanel.getElementList()){
						for(Point2D curP : curEle.getPoints()){
							if(maxX<curP.getX()){
								maxX=curP.getX();
							}
						}
					}
					this.legendX=(int)maxX+20;
				}
				if(this.legendY<0){
					this.legendY=50;
				}
				if(this.legendWidth==0){
					this.legendWidth=80;
				}
				if(this.legendHeight==0){
					this.legendHeight=300;
				}
				legendPanel.setComponentType(ComponentType.Panel);
				legendPanel.setPoints(new Point2D[]{new Point2D.Double(this.legendX,  this.legendY),new Point2D.Double(this.legendX+this.legendWidth,  this.legendY+this.legendHeight)});
				legendPanel.setDrawColor(null);
				
				int totalLegendRect=100;
				
				// Legend rectangles and labels below use local units, x 0 to 2 and y 0 to 200,
				// which these Scalars pair with the legend's pixel box.
				Scalar panelXScalar=new Scalar(0,2,this.legendX,this.legendX+this.legendWidth);
				Scalar panelYScalar=new Scalar(0,totalLegendRect*2,this.legendY,this.legendY+this.legendHeight);
				
				legendPanel.setPanelScalarX(panelXScalar);
				legendPanel.setPanelScalarY(panelYScalar);
				
				
				double minColorValue=gc.getMin();
				double maxColorValue=gc.getMax();
				// The bar covers the tick list computed around the mapper's min and max, from its
				// first value to its last.
				ArrayList<Double> bestArr=AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
				// Built with positions 100 and 0 against the first and last ticks; getScale turns
				// a strip index into a value, and getUnScale turns a break value into a position.
				Scalar value2DrawScalar=new Scalar(totalLegendRect,0,bestArr.get(0),bestArr.get(bestArr.size()-1));
				
				
				// One hundred one-unit strips, each filled and outlined with the color for the
				// value at its index, form a continuous bar.
				for(int curI=0;curI<totalLegendRect;curI++){
					Color curColor=gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
					
					JIGElement curLegendRect=new JIGElement();
					curLegendRect.setElementType(ElementType.Rectangle);
					curLegendRect.setFillColor(curColor);
					curLegendRect.setDrawColor(curColor);
					curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2d,curI),new Point2D.Double(0.8d,curI+1)});
					curLegendRect.setSkipSelection(true);
					legendPanel.addElement(curLegendRect);
				}
				
				// A black outline spanning all 100 strips, with no fill set.
				JIGElement curLegendRect=new JIGElement();
				curLegendRect.setElementType(ElementType.Rectangle);
				
				curLegendRect.setDrawColor(Color.BLACK);

				
				curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2d,0),new Point2D.Double(0.8d,totalLegendRect)});
				curLegendRect.setSkipSelection(true);
				legendPanel.addElement(curLegendRect);
				
				// predefinedBreaks change only which values get labels; each label is still
				// positioned by the same value scale as the bar.
				ArrayList<Double> breakArr=bestArr;
				if(this.predefinedBreaks!=null){
					breakArr=this.predefinedBreaks;
				}
				
				DecimalFormat legendDf=new DecimalFormat(legendValueFormatString);
				for(double curStep: breakArr){
					// In log mode the break values are exponents. BaseWithPower draws the base
					// with the exponent as a smaller superscript, PowerOnly draws only the
					// exponent, and any other type prints base^exponent - logWithValue. With base 2
					// and logWithValue 1, a break of 3 shows as 2 with a small 3, as 3, or as 7.00.
					if(logScale){
						if(this.legendLabelType==logLegendLabelType.BaseWithPower){
							
							JIGElement curLabel=new JIGElement();
							curLabel.setElementType(ElementType.Text);
							curLabel.setDrawColor(Color.gray);
							
							curLabel.setFont(this.legendNameFont);
							curLabel.setPoints(new Point2D[]{new Point2D.Double(1,value2DrawScalar.getUnScale(curStep))});
							curLabel.setRelativePosArr(new Float[]{0f,0.5f});
							curLabel.setText(legendDf.format(this.logBase));
								
							legendPanel.addElement(curLabel);
							
							JIGElement curPowerLabel=new JIGElement();
							curPowerLabel.setElementType(ElementType.Text);
							curPowerLabel.setDrawColor(Color.gray);
							
							curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize()*0.77)));
							
							curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(1,value2DrawScalar.getUnScale(curStep))});
							curPowerLabel.setRelativePosArr(new Float[]{0f,0f});
							curPowerLabel.setAttachingEle(curLabel);
							curPowerLabel.setAttachingRelativePosArr(new Float[]{1f,0f});
							
							curPowerLabel.setText(legendDf.format(curStep));
								
							legendPanel.addElement(curPowerLabel);
							
							
						}else if(this.legendLabelType==logLegendLabelType.PowerOnly){
							JIGElement curLabel=new JIGElement();
							curLabel.setElementType(ElementType.Text);
							curLabel.setDrawColor(Color.gray);
							
							curLabel.setFont(this.legendNameFont);
							curLabel.setPoints(new Point2D[]{new Point2D.Double(1,value2DrawScalar.getUnScale(curStep))});
							curLabel.setRelativePosArr(new Float[]{0f,0.5f});
							
							curLabel.setText(legendDf.format(curStep));
								
							legendPanel.addElement(curLabel);
						}else{
							
							JIGElement curLabel=new JIGElement();
							curLabel.setElementType(ElementType.Text);
							curLabel.setDrawColor(Color.gray);
							
							curLabel.setFont(this.legendNameFont);
							curLabel.setPoints(new Point2D[]{new Point2D.Double(1,value2DrawScalar.getUnScale(curStep))});
							curLabel.setRelativePosArr(new Float[]{0f,0.5f});
							
							curLabel.setText(legendDf.format(powerLog(curStep, this.logBase, false)));
								
							legendPanel.addElement(curLabel);
							
						}
					}else{
						JIGElement curLabel=new JIGElement();
						curLabel.setElementType(ElementType.Text);
						curLabel.setDrawColor(Color.gray);
						
						curLabel.setFont(this.legendNameFont);
						curLabel.setPoints(new Point2D[]{new Point2D.Double(1,value2DrawScalar.getUnScale(curStep))});
						curLabel.setRelativePosArr(new Float[]{0f,0.5f});
						
						curLabel.setText(legendDf.format(curStep));
							
						legendPanel.addElement(curLabel);
					}
					
				}
				
				jg.addSubPanel(legendPanel);
				
				if(this.outImageFile!=null){
					// For names without .html, the output format is chosen inside save2Graph.
					if(this.outImageFile.getName().toLowerCase().endsWith(".html")){
						BufferedWriter bw=new BufferedWriter(new FileWriter(this.outImageFile));
						bw.write("<html>");
						bw.write("<head>");
						// The gene id is HTML-escaped because it lands in markup.
						bw.write("<title>"+escapeHtml(inGeneName)+" - Generated by Fancy Heatmap in TBtools"+"</title>");
						bw.write("<script src=\"https://unpkg.com/popper.js@1\"></script>");
						bw.write("<script src=\"https://unpkg.com/tippy.js@5\"></script>");
						bw.write("<script>");
						bw.write("window.onload = function () {");
						// Only the direct children of the first svg element are visited, so shapes
						// nested inside a group are left unchanged.
						bw.write("    var curSVGEleArr = document.getElementsByTagName(\"svg\")[0].children;");
						bw.write("    for (i = 0; i < curSVGEleArr.length; i++) {");
						
						//将已经被替换颜色的元素设置为新的id，工具提示信息也绑定同样的id
						
						//collectors color to infomation
						HashMap<Color,Color> color2NewColor=new HashMap<Color,Color>();
						HashMap<Color,String> inColor2Sample=new HashMap<Color,String>();
						HashMap<String,String> sample2Value=new HashMap<String, String>();
						// Rebuilds the mappings from the tab-separated info that the HTML branch
						// stored: field 1 value, 2 sample, 3 original RGB, 4 mapped RGB. Elements
						// without info are skipped.
						for(JIGElement curEle : curSubPanel.getElementList()){
							
							if(curEle.getInfo()==null){
								continue;
							}
							String[] infoArr=((String)(curEle.getInfo())).split("\t");
							color2NewColor.put(ColorPalette.parseRGBString(infoArr[3]), ColorPalette.parseRGBString(infoArr[4]));
							inColor2Sample.put(ColorPalette.parseRGBString(infoArr[3]),infoArr[2]);
							sample2Value.put(infoArr[2],infoArr[1]);
						}
						for(Color curColor : inColor2Sample.keySet()){
							Color newColor=color2NewColor.get(curColor);
							String curSample=inColor2Sample.get(curColor);
							// Matching is on the inline style.fill string, which browsers report
							// as "rgb(r, g, b)" with a space after each comma, so the generated
							// literal uses that spacing.
							bw.write("        if (curSVGEleArr[i].style.fill === 'rgb("+curColor.getRed()+", "+curColor.getGreen()+", "+curColor.getBlue()+")') {");
							// The sample name becomes the element id so the tippy calls below can
							// find it by id. Samples with spaces or tabs were already rejected
							// when the info was built, because an id may not contain whitespace.
							bw.write("            curSVGEleArr[i].id = \""+escapeJs(curSample)+"\";");
							bw.write("            curSVGEleArr[i].style.fill = 'rgb("+newColor.getRed()+", "+newColor.getGreen()+", "+newColor.getBlue()+")';");
							bw.write("        }");
						}
						
						bw.write("    }");
						
						// One tooltip per sample, found by the id the loop above assigned; a value
						// that StringTools.isNumber rejects shows "Missing" instead of a number.
						for(String curSample: sample2Value.keySet()){
							if(!StringTools.isNumber(sample2Value.get(curSample))){
								bw.write("    tippy(document.getElementById(\""+escapeJs(curSample)+"\"), {");
								bw.write("        content: '"+escapeJs(escapeHtml(curSample))+"<br /><strong>Missing</strong>',");
								bw.write("        followCursor: true");
								bw.write("    });");
							}else{
								bw.write("    tippy(document.getElementById(\""+escapeJs(curSample)+"\"), {");
								bw.write("        content: '"+escapeJs(escapeHtml(curSample))+"<br /><strong>"+escapeJs(escapeHtml(sample2Value.get(curSample)))+"</strong>',");
								bw.write("        followCursor: true");
								bw.write("    });");
							}
							
						}
						
						
						bw.write("};");
						bw.write("</script>");
						bw.newLine();
						bw.write("</head>");
						bw.newLine();
						
						//read SVG content
						File tmpSVG=File.createTempFile("TBtools", ".svg");
						jg.save2Graph(tmpSVG);
						BufferedReader br=new BufferedReader(new FileReader(tmpSVG));
						String inLine;
						boolean printFlag=false;
						while((inLine=br.readLine())!=null){
							if(inLine.startsWith("<svg")){
								printFlag=true;
							}
							if(printFlag){
								bw.write(inLine);
								bw.newLine();
							}
						}
						br.close();
						tmpSVG.delete();
						
						
						
						
						bw.write("</html>");
						bw.newLine();
						bw.close();
						
					}else{
						jg.save2Graph(this.outImageFile);
					}
					
				}else{
					// With no output file the panel appears in a scrollable window with its save
					// button below; closing the window disposes it without exiting the program.
					JScrollPane jsp=new JScrollPane(jg);
					JFrame curJf=new JFrame();
					curJf.setTitle("Super GeneExpression HeatMap by Dev(dev@mail.example), inspired by eFP browser");
					curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					curJf.setLayout(new BorderLayout());
					curJf.add( jsp,BorderLayout.CENTER );
					curJf.add(jg.getSaveGraphButton(),BorderLayout.SOUTH);
					curJf.pack();
					curJf.setVisible(true);
				}
				
				return jg;
			}else{//display the template with its color codes
					// Template-only view: no colors are mapped and no legend is drawn, so the
					// color codes in the template can be inspected.
					double fold=1d;
					
					
					JIGSubPanel curSubPanel;
					if(this.inTGAFile.getName().toLowerCase().endsWith(".tga")){
						BufferedImage curbi=ImageIO.read(this.inTGAFile);
						if(imageWidth==0){
							imageWidth=curbi.getWidth();
						}
						if(imageHeight==0){
							imageHeight=curbi.getHeight();
						}
						File tmpPng=File.createTempFile("TBtools", "tmpPng");
						ImageIO.write(curbi, "png", tmpPng);
						tmpPng.deleteOnExit();
						
						curSubPanel=new JIGSubPanel();
						// The raster is placed at a fixed 50,50 rather than at imgStartX and
						// imgStartY, and is not recolored.
						curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50, 50),new Point2D.Double(imageWidth+200, imageHeight+200)});
						JIGElement imageEle=new JIGElement();
						imageEle.setElementType(ElementType.Image);
						imageEle.setText(tmpPng.getAbsolutePath());
						imageEle.setDrawColor(Color.BLACK);
						imageEle.setPoints(new Point2D[]{ new Point2D.Double(50, 50), new Point2D.Double(imageWidth+50, imageHeight+50)});
						curSubPanel.addElement(imageEle);
					}else{
						//读取svg或jig类型文件并解析
						if(svgSubPanel==null){
							if(this.inTGAFile.getName().toLowerCase().endsWith(".svg") ){
								SVGtoJIGPanel sjp=new SVGtoJIGPanel();
								svgSubPanel =sjp.convert(inTGAFile);
							}else{
								JIGSubProject jsp=new JIGSubProject();
								svgSubPanel=jsp.readSubProject(inTGAFile);
							}
						}
						Point2D[] curPArr=svgSubPanel.getPoints();
						
						double curWidth=Math.abs(curPArr[0].getX()-curPArr[1].getX());
						double curHeight=Math.abs(curPArr[0].getY()-curPArr[1].getY());
						
						curSubPanel=new JIGSubPanel();
						
						curSubPanel.setPoints(new Point2D[]{new Point2D.Double(imgStartX+150, imgStartY+150),new Point2D.Double(imgStartX+150+curWidth, imgStartY+150+curHeight)});
						
						for(JIGElement curEle: svgSubPanel.getElementList()){
							JIGElement forkEle=curEle.deepClone();
							// ClipPath components are not added directly; a clip element still
							// reaches the panel through the getClipEle chain of the element that
							// uses it.
							if(curEle.getComponentType()==ComponentType.ClipPath)
							{
								continue;
							}
							
							//example rgb(240,25,6)
							Color colorInfo=null;
							
							// The tooltip shows the fill color, or the stroke color when there is
							// no fill, as R,G,B with a swatch; elements with neither get no
							// tooltip.
							if(forkEle.getFillColor()!=null){
								colorInfo=forkEle.getFillColor();
							}else if(forkEle.getDrawColor()!=null){
								colorInfo=forkEle.getDrawColor();
							}
							if(colorInfo!=null){
								forkEle.setInfo("<html> Color Code: <font color=#"+ColorPalette.toHexFromColor(colorInfo).substring(4)+"><b>"+"●"+"</b></font>:"+colorInfo.getRed()+"," +colorInfo.getGreen()+ ","+colorInfo.getBlue()+"</html>");
							}
							
							curSubPanel.addElement(forkEle,false);
							
							//add clipEle
							JIGElement clipEleIter=forkEle;
							while((clipEleIter=clipEleIter.getClipEle())!=null){
								curSubPanel.addElement(clipEleIter,false);
							}
						}
						System.err.println("curSubPanel:"+curSubPanel.getElementList().size());
						DevTools.VarPrint("imageWidth:",Integer.toString(this.imageWidth));
						DevTools.VarPrint("imageHeight:",Integer.toString(this.imageHeight));
						DevTools.VarPrint("curWidth:",Double.toString(curWidth));
						DevTools.VarPrint("curHeight:",Double.toString(curHeight));
						if(imageWidth==0){
							this.imageWidth=(int) curWidth;
						}
						if(imageHeight==0){
							this.imageHeight=(int) curHeight;
						}
						
						
						
						if((double)imageWidth/imageHeight>curWidth/curHeight){
							imageHeight=(int)(imageWidth/(curWidth/curHeight));
						}else if((double)imageWidth/imageHeight<curWidth/curHeight){
							imageWidth=(int)(imageHeight*curWidth/curHeight);
						}
						
						System.err.println("imageWidth:"+imageWidth);
						System.err.println("imageHeight:"+imageHeight);
						
						//check Width and height
						if((imageWidth*imageHeight>Integer.MAX_VALUE) || (imageHeight*imageWidth<0)){
							DevTools.recordLog("Image Size too big:" + imageWidth + " X " + imageHeight);
							// When this branch runs, width is set to 12000 and height scaled by
							// the same factor, keeping the ratio: a 24000 by 36000 size would
							// become 12000 by 18000.
							imageHeight = (int) ((12000d / imageWidth) * imageHeight);
							imageWidth = 12000;
						}
						
						// Same scale factor as in the gene path: template width times fold equals
						// the canvas width.
						fold=(150+imageWidth)/curWidth;
						System.err.println("imageWidth:"+imageWidth);
						System.err.println("curWidth:"+curWidth);
						System.err.println("fold:"+fold);
					}
					
					JIGBasePanel jg = new JIGBasePanel(this.imageWidth+150, this.imageHeight+150);
					jg.addSubPanel(curSubPanel);
					jg.scaleSubPanel(curSubPanel, fold,true);
					

					
					// In this view an .html name gets no page wrapper; the file goes straight to
					// save2Graph.
					if(this.outImageFile!=null){
						System.err.println("outImageFile:"+outImageFile);
						System.err.println("this.imageWidth:"+this.imageWidth);
						System.err.println("this.imageHeight:"+this.imageHeight);
						System.err.println("fold:"+fold);
						jg.save2Graph(this.outImageFile);
					}else{
						// Tooltips are switched on so hovering shows the color codes set above.
						jg.setShowToolTips(true);
						JScrollPane jsp=new JScrollPane(jg);
						JFrame curJf=new JFrame();
						curJf.setTitle("Super GeneExpression HeatMap by Dev(dev@mail.example), inspired by eFP browser");
						curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						curJf.setLayout(new BorderLayout());
						curJf.add( jsp,BorderLayout.CENTER );
						curJf.add(jg.getSaveGraphButton(),BorderLayout.SOUTH);
						curJf.pack();
						curJf.setVisible(true);
					}
					return jg;
				}
				
			
	}
	
	
	/**
	 * Log of inDouble + logWithValue in the given base, with inputs at or below zero treated as
	 * zero: with base 2 and logWithValue 1, 3 gives 2 and -0.5 gives log2(1) = 0. When inDouble +
	 * logWithValue is zero or less, as for -2, it prints a warning and returns NaN. isGetNegative
	 * flips the sign, and each call in this class passes false.
	 */
	private double getLog(double inDouble,double base,boolean isGetNegative){
		double returnDouble;
		if(inDouble<=0){
			if(inDouble+logWithValue<=0){
				System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
				return Double.NaN;
			}
			returnDouble=(Math.log(0+logWithValue)/Math.log(base));
		}else{
			returnDouble=(Math.log(inDouble+logWithValue)/Math.log(base));
		}
		if(isGetNegative){
			return -returnDouble;
		}
		return returnDouble;
	}
	
	/**
	 * Replaces the five characters that are special in HTML text and attribute values with
	 * entities, so "<a&b>" becomes "&lt;a&amp;b&gt;".
	 */
	private static String escapeHtml(String text){
		StringBuilder sb=new StringBuilder(text.length());
		for(char c : text.toCharArray()){
			switch(c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String escapeJs(String text){
		StringBuilder sb=new StringBuilder(text.length());
		for(char c : text.toCharArray()){
			if(Character.isLetterOrDigit(c) || c=='_' || c=='-' || c=='.' || c==' '){
				sb.append(c);
			}else{
				sb.append(String.format("\\u%04X", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Inverse of getLog: base raised to the value, minus logWithValue, so 3 with base 2 and
	 * logWithValue 1 gives 7; NaN stays NaN.
	 */
	private double powerLog(double inDouble,double base,boolean isNegative){
		if(isNegative){
			return Math.pow(base, -inDouble)-logWithValue;
		}else{
			return Math.pow(base, inDouble)-logWithValue;
		}
	}
	
	
	/**
	 * Command-line entry: declares the options, parses them, copies them into a new instance and
	 * draws one gene's map or the template view.
	 */
	public static void main(String[] args) throws IOException, JDOMException, CloneNotSupportedException {
		
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inTGA", "Set input TGA file");
		ap.addArgs("--inSample2CC", "Set sample 2 color code file");
		ap.addArgs("--expMat", "Set input expression matrix");
		ap.addArgs("--outImg", "Set output image file [.pdf|.jpg|.png|.svg]","");
		ap.addArgs("--geneId", "Set gene ID to visulize");
		// Width and height 0 tell showHeatMapOf to take the template's size.
		ap.addArgs("--imageWidth", "Set image width, 0 means the width of input TGA image","0");
		ap.addArgs("--imageHeight", "Set image height, 0 means the height of input TGA image","0");
		// imgX and imgY default to 0 here, overriding the field default of 50.
		ap.addArgs("--imgX", "Set x location of img","0");
		ap.addArgs("--imgY", "Set y location of img","0");
		ap.addArgs("--minColor", "Set color code for min value","");
		ap.addArgs("--midColor", "Set color code for mid value","");
		ap.addArgs("--maxColor", "Set color code for max value","");
		
		ap.addArgs("--maxLegendValue", "Set max value for color scale","");
		ap.addArgs("--minLegendValue", "Set min value for color scale","");
		// "auto" becomes -1 below, which triggers automatic legend placement.
		ap.addArgs("--legendX", "Set x location of legend","auto");
		ap.addArgs("--legendY", "Set y location of legend","auto");
		ap.addArgs("--legendWidth", "Set width of legend","80");
		ap.addArgs("--legendHeight", "Set height of legend","300");
		
		// Values set here come before parseArgs; the options are read back through getValue after
		// parsing.
		ap.setValue("--inTGA", "C:\\Users\\user\\Desktop\\testLineStroke.svg");
		ap.setValue("--inSample2CC", "C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\龙眼\\龙眼-组合-svg\\龙眼卡通热图-input\\龙眼卡通热图-input\\颜色-花.txt");
		ap.setValue("--expMat", "C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\龙眼\\龙眼-组合-svg\\龙眼卡通热图-input\\龙眼卡通热图-input\\基因表达矩阵-花.txt");
		ap.setValue("--outImg", "");
		ap.setValue("--geneId", "");
		ap.setValue("--imageWidth", "500");
		ap.setValue("--imageHeight", "600");
		
		ap.setValue("--legendX","250");
		ap.setValue("--legendY","450");
		
		
		// When parsing fails, the error and help text are printed and nothing is drawn.
		if(ap.parseArgs(args)){
			
			File inTGAFile=new File(ap.getValue("--inTGA"));
			File inSample2Color=new File(ap.getValue("--inSample2CC"));
			File inExpMatrix=new File(ap.getValue("--expMat"));
			String outTmg=ap.getValue("--outImg");
			String geneId=ap.getValue("--geneId");
			int imgX=Integer.parseInt(ap.getValue("--imgX"));
			int imgY=Integer.parseInt(ap.getValue("--imgY"));
			String minColorCode=ap.getValue("--minColor");
			String midColorCode=ap.getValue("--midColor");
			String maxColorCode=ap.getValue("--maxColor");
			
			int legendX=-1;
			if(!ap.getValue("--legendX").equals("auto")){
				legendX=Integer.parseInt(ap.getValue("--legendX"));
			}
			
			int legendY=-1;
			if(!ap.getValue("--legendY").equals("auto")){
				legendY=Integer.parseInt(ap.getValue("--legendY"));
			}
			
			
			
			generateSuperHeatMap gshm=new generateSuperHeatMap();
			gshm.setImgStartX(imgX);
			gshm.setImgStartY(imgY);
			
			// Empty color strings keep the blue, white and red defaults.
			if(!minColorCode.isEmpty()){
				gshm.setMinValueColor(minColorCode);
			}
			if(!midColorCode.isEmpty()){
				gshm.setMidColor(midColorCode);
			}
			if(!maxColorCode.isEmpty()){
				gshm.setMaxValueColor(maxColorCode);
			}
			gshm.setLegendX(legendX);
			gshm.setLegendY(legendY);
			
			gshm.setLegendWidth(Integer.parseInt(ap.getValue("--legendWidth")));
			gshm.setLegendHeight(Integer.parseInt(ap.getValue("--legendHeight")));
			// Each bound is set only when given, and showHeatMapOf uses them only when both are
			// set.
			if(!ap.getValue("--minLegendValue").isEmpty()){
				gshm.setFixedLegendMinValue(Double.parseDouble(ap.getValue("--minLegendValue")));
				
			}
			if(!ap.getValue("--maxLegendValue").isEmpty()){
				gshm.setFixedLegendMaxValue(Double.parseDouble(ap.getValue("--maxLegendValue")));
			}
			
			
			
			
			gshm.setInTGAFile(inTGAFile);
			gshm.setSampleName2CodeFile(inSample2Color);
			gshm.setExpressMatrixFile(inExpMatrix);
			if(!outTmg.isEmpty()){
				gshm.setOutImageFile(new File(ap.getValue("--outImg")));
			}
			gshm.setImageWidth(Integer.parseInt(ap.getValue("--imageWidth")));
			gshm.setImageHeight(Integer.parseInt(ap.getValue("--imageHeight")));
			// The command-line tool always adds the gray text label.
			gshm.setIsLabel(true);
			DevTools.recordLog("Start");
			// An empty gene id selects the template view.
			if(geneId.isEmpty()){
				gshm.showHeatMapOf(null);
			}else{
				gshm.showHeatMapOf(geneId);
			}
			
			DevTools.recordLog("End");
			
		}else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
			
		}
		
		
	}

}
