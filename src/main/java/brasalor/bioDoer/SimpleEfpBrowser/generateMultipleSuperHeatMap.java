/*
 * Colors a template image once per expression matrix for one gene, then lays out the results with
 * a gradient legend. Pixels whose RGB value matches an entry in the sample color-code table are
 * repainted with a color from one shared min/mid/max ColorMapper, which is built over the gene's
 * values from every matrix. The first showHeatMapOf call loads all matrices and the color-code
 * table into the two maps, registers a TGA reader with ImageIO and sets init, so later calls reuse
 * the loaded data. The recolored copies are stacked vertically beside a 100-step color bar with
 * tick labels. The resulting JIGBasePanel is saved to outImageFile when that is set, and shown in
 * a window otherwise. A null gene lays out the unmodified template with no legend.
 */
package brasalor.bioDoer.SimpleEfpBrowser;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.heatmap;
import com.twelvemonkeys.imageio.plugins.tga.TGAImageReaderSpi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapper;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * 
 * change the heat map based on the efp browser
 *
 */
public class generateMultipleSuperHeatMap {
	/**
	 * Template image read through ImageIO; showHeatMapOf reads it only after initExp has
	 * registered the TGA reader.
	 */
	private File inTGAFile;
	/**
	 * Tab-separated lines holding a sample name in column 0 and an RGB string for
	 * ColorPalette.parseRGBString in column 1; no header line is skipped, so every line must
	 * parse.
	 */
	private File SampleName2CodeFile;

	public File getInTGAFile() {
		return inTGAFile;
	}

	public void setInTGAFile(File inTGAFile) {
		this.inTGAFile = inTGAFile;
	}

	public File getSampleName2CodeFile() {
		return SampleName2CodeFile;
	}

	public void setSampleName2CodeFile(File SampleName2CodeFile) {
		this.SampleName2CodeFile = SampleName2CodeFile;
	}

	public boolean isInit() {
		return init;
	}

	/**
	 * Setting this true before the first showHeatMapOf call stops that call from running initExp.
	 */
	public void setInit(boolean init) {
		this.init = init;
	}

	public double getFixedMidColorValue() {
		return fixedMidColorValue;
	}

	/**
	 * NaN, the default, selects the ColorMapper constructor without a fixed middle value; any
	 * other value is passed to ColorMapper as the middle value.
	 */
	public void setFixedMidColorValue(double fixedMidColorValue) {
		this.fixedMidColorValue = fixedMidColorValue;
	}

	public Color getMinValueColor() {
		return minValueColor;
	}

	public void setMinValueColor(Color minValueColor) {
		this.minValueColor = minValueColor;
	}

	public Color getMidColor() {
		return midColor;
	}

	public void setMidColor(Color midColor) {
		this.midColor = midColor;
	}

	public Color getMaxValueColor() {
		return maxValueColor;
	}

	public void setMaxValueColor(Color maxValueColor) {
		this.maxValueColor = maxValueColor;
	}

	public File getOutImageFile() {
		return outImageFile;
	}

	public void setOutImageFile(File outImageFile) {
		this.outImageFile = outImageFile;
	}

	public boolean isLogScale() {
		return logScale;
	}

	/**
	 * Affects both the colors, which are computed on log values, and the legend labels, which
	 * choose among the logLegendLabelType styles.
	 */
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

	/**
	 * Pseudocount added before taking the log in getLog, and subtracted again when Normal legend
	 * labels convert ticks back to raw values.
	 */
	public void setLogWithValue(double logWithValue) {
		this.logWithValue = logWithValue;
	}

	public heatmap.logLegendLabelType getLegendLabelType() {
		return legendLabelType;
	}

	public void setLegendLabelType(heatmap.logLegendLabelType legendLabelType) {
		this.legendLabelType = legendLabelType;
	}

	public ArrayList<Double> getPredefinedBreaks() {
		return predefinedBreaks;
	}

	/**
	 * When non-null these values replace the computed ticks only as label positions; the color
	 * bar's value range still comes from the computed ticks.
	 */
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

	/**
	 * 0 means the template's own width; showHeatMapOf overwrites the field with that width, so the
	 * size found on the first call is kept for later calls.
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public ArrayList<File> getExpressMatrixFileArr() {
		return ExpressMatrixFileArr;
	}

	/**
	 * List order sets the top-to-bottom stacking order of the recolored images.
	 */
	public void setExpressMatrixFileArr(ArrayList<File> ExpressMatrixFileArr) {
		this.ExpressMatrixFileArr = ExpressMatrixFileArr;
	}
	private ArrayList<File> ExpressMatrixFileArr;
	/**
	 * Keyed by matrix file, then by the row's first field, then by header column name, holding the
	 * parsed value.
	 */
	private final LinkedHashMap<File,LinkedHashMap<String,LinkedHashMap<String,Double>>> sample2gene2Sample2Value=new LinkedHashMap();
	/**
	 * Maps the packed int from Color.getRGB() to a sample name; when two lines give the same
	 * color, the later line's sample replaces the earlier one.
	 */
	private final LinkedHashMap<Integer,String> color2Sample=new LinkedHashMap();
	private boolean init=false;
	
	private int imageWidth;
	private int imageHeight;

	/**
	 * Loads every matrix and the color-code table and registers the TGA reader. In each matrix the
	 * first line is the header, and each later row is keyed by its first field, so a repeated gene
	 * name keeps only the last row. A row must not have more fields than the header, and every
	 * value field must parse as a double.
	 */
	private void initExp() throws IOException {
		for(File ExpressMatrixFile:ExpressMatrixFileArr) {
			LinkedHashMap<String, LinkedHashMap<String,Double>> gene2Sample2Value=new LinkedHashMap();
			BioFileReader_charSet expressBr= new BioFileReader_charSet(ExpressMatrixFile);
			String inLine=expressBr.readLine();
			String[] columnNames= inLine.split("\t");
			// Used only as the initial capacity of each row's map.
			int sampleNum=columnNames.length-1;
			while((inLine=expressBr.readLine())!=null) {
				String []expVauleS=inLine.split("\t");
				String geneName=expVauleS[0];
				LinkedHashMap<String,Double> curSample2Values=new LinkedHashMap(sampleNum);
				// Starts at 1 because field 0 is the gene name; value i is stored under header
				// column i.
				for(int curI=1;curI<expVauleS.length;curI++) {
					curSample2Values.put(columnNames[curI],Double.parseDouble(expVauleS[curI]));
				}
				gene2Sample2Value.put(geneName, curSample2Values);
			}
			expressBr.close();
			sample2gene2Sample2Value.put(ExpressMatrixFile,gene2Sample2Value);
		}

		BioFileReader_charSet sampleColorCodeBr=new BioFileReader_charSet(SampleName2CodeFile);
		String inLine;
		while((inLine=sampleColorCodeBr.readLine())!=null) {
			String[] curCol = inLine.split("\t");
			// A pixel matches only when BufferedImage.getRGB returns exactly this int, alpha byte
			// included.
			color2Sample.put(ColorPalette.parseRGBString(curCol[1]).getRGB(),curCol[0]);
		}
		sampleColorCodeBr.close();
		
		//add the tga driver
        IIORegistry registry = IIORegistry.getDefaultInstance();
        // Lets ImageIO.read decode the .tga template used by showHeatMapOf.
        registry.registerServiceProvider(new TGAImageReaderSpi());
	}
	
	private double fixedMidColorValue=Double.NaN;
	
	private Color minValueColor=Color.BLUE;
	private Color midColor=Color.WHITE;
	private Color maxValueColor=Color.RED;
	private File outImageFile;
	
	private boolean logScale=true;
	private double logBase=2d;
    private double logWithValue=1d;
	private heatmap.logLegendLabelType legendLabelType=heatmap.logLegendLabelType.Normal; 
	private ArrayList<Double> predefinedBreaks=null;//if not null, we will draw the ledgend with it
	private Font legendNameFont=new Font("Arial", Font.PLAIN, 12);
	private String legendValueFormatString="0.00";
	
	public JIGBasePanel showHeatMapOf(String inGeneName) throws IOException {
		if(!init) {
			initExp();
			init=true;
		}
		// A gene name produces recolored images plus a legend; null falls to the else branch.
		if(inGeneName!=null) {
			LinkedHashMap<File,LinkedHashMap<String,Double>> file2gene2Value=new LinkedHashMap();

			/////to generate the colorMapper
			ArrayList<String> curValues = new ArrayList();
			for(File ExpressMatrixFile:ExpressMatrixFileArr) {
				LinkedHashMap<String, LinkedHashMap<String, Double>> gene2Sample2Value =sample2gene2Sample2Value.get(ExpressMatrixFile);
				System.err.println("sample2gene2Sample2Value:"+sample2gene2Sample2Value);
				// The gene must exist in every matrix; the check runs for each matrix before any
				// image work starts.
				if(!gene2Sample2Value.containsKey(inGeneName)) throw new IOException("Expression Matrix Do NOT Pocess Gene:["+inGeneName+"]");
				LinkedHashMap<String,Double> oriGene2Exp = gene2Sample2Value.get(inGeneName);
				// Working copy, so the log transform below does not overwrite the cached values in
				// sample2gene2Sample2Value.
				LinkedHashMap<String,Double> gene2Exp = new LinkedHashMap(oriGene2Exp.size());
				for(String curSample:oriGene2Exp.keySet()) {
					double curValue =oriGene2Exp.get(curSample);
					gene2Exp.put(curSample,curValue);
				}
				//whether to logScale
				if(logScale) {
					for(String curSample:gene2Exp.keySet()) {
						// With base 2 and logWithValue 1, a value of 3 becomes log2(4) = 2 and a
						// value of 0 becomes 0; a value at or below -logWithValue becomes NaN.
						gene2Exp.put(curSample,getLog(gene2Exp.get(curSample),logBase,false));
					}
				}
				// Values from all matrices are pooled into one list so that a single ColorMapper
				// gives every stacked image the same scale.
				for(double curDouble:gene2Exp.values()) {
					curValues.add(Double.toString(curDouble));
				}
				file2gene2Value.put(ExpressMatrixFile, gene2Exp);
			}
			
					ColorMapper gc;
            if(!Double.isNaN(fixedMidColorValue)) {
            	 gc=new ColorMapper(curValues, fixedMidColorValue, minValueColor, midColor, maxValueColor);
            }else {
            	System.err.println("...");
            	 gc=new ColorMapper(curValues, minValueColor, midColor, maxValueColor);
            }
            System.err.println(gc);
            
			// This first read only supplies the default width and height.
			BufferedImage curbi = ImageIO.read(inTGAFile);
			if(imageWidth==0) imageWidth=curbi.getWidth();
			if(imageHeight==0) imageHeight=curbi.getHeight();
            
            
            JIGSubPanel curSubPanel = new JIGSubPanel();
            // Sized for every stacked image plus margins; for example, a 400x300 template with two
            // matrices spans (50,50) to (600,800).
            curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50, 50),new Point2D.Double(50+imageWidth+150,50+imageHeight*ExpressMatrixFileArr.size()+150)});
			LinkedHashMap<File,File> file2image=new LinkedHashMap();
			double curStartY=0;
			for(File ExpressMatrixFile:ExpressMatrixFileArr) {
				LinkedHashMap<String,Double> gene2Exp = file2gene2Value.get(ExpressMatrixFile);
				// The template is re-read for each matrix, so each recoloring starts from the
				// original colors and not from the previous matrix's result.
				BufferedImage curbi1 = ImageIO.read(inTGAFile);
				/////begin color
				for(int curX=0;curX<curbi1.getWidth();curX++){
					for(int curY= 0;curY<curbi1.getHeight();curY++){
						int curColor=curbi1.getRGB(curX, curY);
						// Pixels whose color is not in the code table, such as outlines and
						// background, are left unchanged.
						if(color2Sample.containsKey(curColor)) {
							// A sample with no value in this file is drawn in light gray.
							Double curExpValue= gene2Exp.get(color2Sample.get(curColor));
							Color replaceColor=curExpValue==null?Color.LIGHT_GRAY:gc.getColorOf(Double.toString(curExpValue));
							curbi1.setRGB(curX, curY, replaceColor.getRGB());
						}
					}
				}
				// The image element receives only the file path, so the PNG must exist until the
				// panel is drawn or saved; deleteOnExit removes it when the JVM exits.
				File tmpPng=File.createTempFile("TBtools", "tmpPng");
				ImageIO.write(curbi1, "png", tmpPng);	
				tmpPng.deleteOnExit();
				file2image.put(ExpressMatrixFile, tmpPng);
			gartero.engine.JIGElement imageEle=new gartero.engine.JIGElement();
			imageEle.setElementType(JIGConstants.ElementType.Image);
			imageEle.setText(tmpPng.getAbsolutePath());
			imageEle.setDrawColor(Color.BLACK);
			// Every image shares the same x position, and its top is offset by curStartY; it is
			// given an imageWidth by imageHeight box.
			imageEle.setPoints(new Point2D[]{new Point2D.Double(50d, 50d+curStartY), new Point2D.Double(imageWidth+ 50, imageHeight+curStartY+ 50)});
			curSubPanel.addElement(imageEle);
			// Moves the next matrix's image directly below this one.
			curStartY+=imageHeight;
			}

			
			/////draw legend
			JIGSubPanel legendPanel= new JIGSubPanel();
			// The legend starts 20 px right of the image column and is 80 by 300 px.
			int legendX=imageWidth+50+20;
			final int legendY=50;
			legendPanel.setComponentType(gartero.engine.JIGConstants.ComponentType.Panel);
			legendPanel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY), new Point2D.Double(legendX+80, legendY+300)});
			legendPanel.setDrawColor(null);
			final int totalLegendRect=100;
			// The x range 0 to 2 is paired with the legend's pixel width and the y range 0 to 200
			// with its height; the bars below use x 0.2 to 0.8 and y 0 to 100.
			Scalar panelXScalar=new Scalar(0, 2, legendX, legendX+80);
			Scalar panelYScalar=new Scalar(0, totalLegendRect*2, legendY, legendY+300);
			legendPanel.setPanelScalarX(panelXScalar);
			legendPanel.setPanelScalarY(panelYScalar);
			double minColorValue= gc.getMin();
			double maxColorValue= gc.getMax();
			System.err.println("minColorValue:"+minColorValue);
			System.err.println("maxColorValue:"+maxColorValue);
			// Tick values spanning the color mapper's min and max; the first and last entries also
			// set the bar's value range.
			ArrayList<Double> bestArr= gartero.OtherTools.AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
			System.err.println("bestArr:"+bestArr);
			// Pairs bar index 100 with the first tick and 0 with the last; getScale turns an index
			// into a value, and getUnScale turns a tick value back into a y position on the same
			// axis.
			Scalar value2DrawScalar=new Scalar(totalLegendRect, 0,  bestArr.get(0), bestArr.get(bestArr.size()-1));
			// 100 one-unit rectangles, each filled with the color of its index's value, form the
			// gradient.
			for(int curI=0;curI<totalLegendRect;curI++){
				Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
				gartero.engine.JIGElement curLegendRect=new gartero.engine.JIGElement();
				curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
				curLegendRect.setFillColor(curColor);
				curLegendRect.setDrawColor(curColor);
				curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, curI),new Point2D.Double(0.8, curI+1)});
				legendPanel.addElement(curLegendRect);
			}
			
			////draw the legend border rect
			gartero.engine.JIGElement curLegendRect=new gartero.engine.JIGElement();
			curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
			curLegendRect.setDrawColor(Color.BLACK);
			// Outline spanning the full 0 to 100 extent of the bars.
			curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, 0),new Point2D.Double(0.8, totalLegendRect)});
			legendPanel.addElement(curLegendRect);
			
			/////draw small breaks
			ArrayList<Double> breakArr= bestArr;
			// A predefined break outside the computed tick range is placed outside the bar's
			// extent.
			if(predefinedBreaks!=null) 				breakArr=predefinedBreaks;
			DecimalFormat legendDf=new DecimalFormat(legendValueFormatString);
			for(double curStep:breakArr) {
				// Under log scale the tick values are in log units; legendLabelType chooses how
				// they are printed.
				if(logScale){
					//draw the log value
					if(legendLabelType==heatmap.logLegendLabelType.BaseWithPower) {
						gartero.engine.JIGElement curLabel=new gartero.engine.JIGElement();
						  curLabel.setElementType(JIGConstants.ElementType.Text);
						  curLabel.setDrawColor(Color.gray);
						  curLabel.setFont(legendNameFont);
						  curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
						  curLabel.setRelativePosArr(new Float[]{0F,0.5F});
						  curLabel.setText(legendDf.format(logBase));
						  legendPanel.addElement(curLabel);

						  gartero.engine.JIGElement curPowerLabel=new gartero.engine.JIGElement();
						  curPowerLabel.setElementType(JIGConstants.ElementType.Text);
						  curPowerLabel.setDrawColor(Color.gray);
						  curPowerLabel.setFont(legendNameFont.deriveFont((float)(legendNameFont.getSize()*0.77)));
						  curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
						  curPowerLabel.setRelativePosArr(new Float[]{0F,0F});
						  curPowerLabel.setAttachingEle(curLabel);
						  curPowerLabel.setAttachingRelativePosArr(new Float[]{1F,0F});
						  curPowerLabel.setText(legendDf.format(curStep));
						  legendPanel.addElement(curPowerLabel);
					}else if(legendLabelType==heatmap.logLegendLabelType.PowerOnly){
						gartero.engine.JIGElement curLabel=new gartero.engine.JIGElement();
						curLabel.setElementType(JIGConstants.ElementType.Text);
						curLabel.setDrawColor(Color.gray);
						curLabel.setFont(legendNameFont);
						curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
						curLabel.setRelativePosArr(new Float[]{0F,0.5F});
						curLabel.setText(legendDf.format(curStep));
						legendPanel.addElement(curLabel);
					}else {
						gartero.engine.JIGElement curLabel=new gartero.engine.JIGElement();
						  curLabel.setElementType(JIGConstants.ElementType.Text);
						  curLabel.setDrawColor(Color.gray);
						  curLabel.setFont(legendNameFont);
						  curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
						  curLabel.setRelativePosArr(new Float[]{0F,0.5F});
						  // Converts a tick back to the raw scale: with base 2, tick 3 and
						  // logWithValue 1 the label is 2^3 - 1 = 7.00.
						  curLabel.setText(legendDf.format(Math.pow(logBase, curStep)-logWithValue));
						  legendPanel.addElement(curLabel);
					}
				}else{
					gartero.engine.JIGElement curLabel=new gartero.engine.JIGElement();
					curLabel.setElementType(JIGConstants.ElementType.Text);
					curLabel.setDrawColor(Color.gray);
					curLabel.setFont(legendNameFont);
					curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
					curLabel.setRelativePosArr(new Float[]{0F, 0.5F});
					curLabel.setText(legendDf.format(curStep));
					legendPanel.addElement(curLabel);
				}
			}
		// Same size as the extent formula used for curSubPanel.
		JIGBasePanel jg=new JIGBasePanel(50+imageWidth+150,50+imageHeight*ExpressMatrixFileArr.size()+150);
		 jg.addSubPanel(curSubPanel);
		 jg.addSubPanel(legendPanel);
		 
			 
			

			 // With an output file the panel is saved and no window opens; otherwise it is shown
			 // in a scrollable frame with the panel's save button.
			 if(outImageFile!=null) jg.save2Graph(outImageFile);
			 else {
				 JScrollPane jsp=new JScrollPane(jg);			
			JFrame curJf=new JFrame();
			curJf.setTitle("Super GeneExpression HeatMap by Example Dev(dev@mail.example), inspired by eFP browser");
			// Closing the window disposes only this frame and does not exit the JVM.
			curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					 curJf.setLayout(new BorderLayout());
					 curJf.add(jsp,BorderLayout.CENTER);
					 curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
					 curJf.pack();
					 curJf.setVisible(true);
			 }
			 

            return jg;
		}else {
			// With no gene, the template is laid out as read, with no recoloring and no legend.
			BufferedImage curbi = ImageIO.read(inTGAFile);
			if(imageWidth==0) imageWidth=curbi.getWidth();
			if(imageHeight==0) imageHeight=curbi.getHeight();

            JIGBasePanel jg=new JIGBasePanel(imageWidth+150,imageHeight+150);

			/////ori one
			File tmpPng=File.createTempFile("TBtools", "tmpPng");
			ImageIO.write(curbi, "png", tmpPng);	
			tmpPng.deleteOnExit();
            JIGSubPanel curSubPanel = new JIGSubPanel();
			// This single-image layout leaves a 150 px margin instead of the legend column.
			curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50, 50),new Point2D.Double(imageWidth+200,imageHeight+100)});
			gartero.engine.JIGElement imageEle=new gartero.engine.JIGElement();
			imageEle.setElementType(JIGConstants.ElementType.Image);
			imageEle.setText(tmpPng.getAbsolutePath());
			imageEle.setDrawColor(Color.BLACK);
			imageEle.setPoints(new Point2D[]{new Point2D.Double(50d, 50d), new Point2D.Double(imageWidth+ 50, imageHeight+ 50)});
			 curSubPanel.addElement(imageEle);
			 jg.addSubPanel(curSubPanel);
			 

			 
			 if(outImageFile!=null) jg.save2Graph(outImageFile);
			 else {
				 JScrollPane jsp=new JScrollPane(jg);			
			JFrame curJf=new JFrame();
			curJf.setTitle("Super GeneExpression HeatMap by Example Dev(dev@mail.example), inspired by eFP browser");
						 curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						 curJf.setLayout(new BorderLayout());
						 curJf.add(jsp,BorderLayout.CENTER);
						 curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
						 curJf.pack();
						 curJf.setVisible(true);
			 }
						 
			 
            return jg;
			
		}

		

	}

	/**
	 * Returns log base `base` of inDouble + logWithValue. An input at or below 0 whose sum with
	 * logWithValue is still positive yields log(logWithValue); for example, -0.5 with pseudocount
	 * 1 gives 0. A sum at or below 0 returns NaN after printing a warning. isGetNegative flips the
	 * sign, and showHeatMapOf always passes false.
	 */
	private double getLog(double inDouble,double base,boolean isGetNegative){
		double returnDouble;
		if(inDouble<=0d){
			if(((inDouble+logWithValue)<=0d)){
				System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
				return Double.NaN;
			}else{
				returnDouble=Math.log(0d+logWithValue)/Math.log(base);
			}
		}else returnDouble=Math.log(inDouble+logWithValue)/Math.log(base);
		if(isGetNegative) returnDouble=-returnDouble;
		return returnDouble;
	}
	
	private double powerLog(double inDouble, double base,boolean isNegative) {
		if(isNegative) return  Math.pow(-inDouble+logWithValue, base);
        else return  Math.pow(inDouble+logWithValue, base);
	}
	
	/**
	 * Command-line entry. The setValue calls act as defaults that parseArgs may override.
	 */
	public static void main(String[] args) throws IOException {
		// imageWidth and imageHeight default to "0", which makes showHeatMapOf use the template's
		// own size.
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inTGA", "Set input TGA file");
		ap.addArgs("--inSample2CC", "Set sample 2 color code file");
		ap.addArgs("--expMat", "Set input expression matrix");
		ap.addArgs("--outImg", "Set output image file [.pdf|.jpg|.png|.svg]");
		

		ap.addArgs("--geneId", "Set gene ID to visulize");
		ap.addArgs("--imageWidth", "Set image width, 0 means the width of input TGA image","0");
		ap.addArgs("--imageHeight", "Set image height, 0 means the height of input TGA image","0");


		ap.setValue("--inTGA", "C:\\Users\\user\\Desktop\\\u83e0\u841d\u679c\u5b9e\u8f6c\u5f55\u7ec4\u6587\u7ae0\u64b0\u5199\\Figures and Tables\\Pineapple_efp_image.tga");
		ap.setValue("--inSample2CC", "C:\\Users\\user\\Desktop\\\u83e0\u841d\u679c\u5b9e\u8f6c\u5f55\u7ec4\u6587\u7ae0\u64b0\u5199\\Figures and Tables\\Pineapple_efp_image.colorCode.tab.xls");
		ap.setValue("--expMat", "C:\\Users\\user\\Desktop\\\u83e0\u841d\u679c\u5b9e\u8f6c\u5f55\u7ec4\u6587\u7ae0\u64b0\u5199\\Figures and Tables\\ExpressData.txt");
		ap.setValue("--outImg", "C:\\Users\\user\\Desktop\\\u83e0\u841d\u679c\u5b9e\u8f6c\u5f55\u7ec4\u6587\u7ae0\u64b0\u5199\\Figures and Tables\\ExpressData.jpg");

		ap.setValue("--geneId", "Unigene1");
		if(ap.parseArgs(args)) {
			File inTGAFile=new File(ap.getValue("--inTGA"));
			File inSample2Color=new File(ap.getValue("--inSample2CC"));
			File inExpMatrix=new File(ap.getValue("--expMat"));
			File outImg=new File(ap.getValue("--outImg"));
			String geneId=ap.getValue("--geneId");

			generateMultipleSuperHeatMap gshm=new generateMultipleSuperHeatMap();
			gshm.setInTGAFile(inTGAFile);
			gshm.setSampleName2CodeFile(inSample2Color);
			// The command line accepts one matrix, so its output holds a single recolored image.
			ArrayList<File> expressMatrixFileArr=new ArrayList();
			expressMatrixFileArr.add(inExpMatrix);
			gshm.setExpressMatrixFileArr(expressMatrixFileArr);
			gshm.setOutImageFile(outImg);

			// A non-integer value for the size options makes parseInt throw NumberFormatException.
			gshm.setImageWidth(Integer.parseInt(ap.getValue("--imageWidth")));
			gshm.setImageHeight(Integer.parseInt(ap.getValue("--imageHeight")));


			gshm.initExp();

			gshm.showHeatMapOf(geneId);
		}else {
			// When parseArgs fails, only the error and the help text are printed; nothing is
			// drawn.
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
	
	
}
