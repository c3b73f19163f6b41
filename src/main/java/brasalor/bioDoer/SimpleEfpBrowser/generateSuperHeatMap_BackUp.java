/*
 * Draws one gene's expression as a coloured picture on a template image whose regions are painted
 * in colours that each stand for one sample. showHeatMapOf calls initExp once to load the
 * tab-separated expression matrix and the table that maps samples to colour codes. It then maps
 * each sample's value, optionally log-transformed, through a ColorMapper. It recolours matching
 * pixels of a TGA image, or matching fill and stroke colours of elements from an SVG or JIG
 * template. A legend of 100 colour bands with break labels is placed beside the picture. The
 * result is saved to a file, written as an HTML page with hover tooltips, or shown in a window; a
 * null gene name draws the template unchanged with colour-code tooltips. Configure through the
 * setters before the first call, because loading happens only once and computed sizes and legend
 * positions are written back into the fields.
 */
package brasalor.bioDoer.SimpleEfpBrowser;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.heatmap;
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
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;

import org.jdom.JDOMException;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

/**
 * Holds every drawing option as a field with getter and setter, plus the loaded expression and
 * colour tables and the parsed vector template, all shared across repeated showHeatMapOf calls on
 * the same instance.
 */
public class generateSuperHeatMap_BackUp {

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

    public File getExpressMatrixFile() {
        return ExpressMatrixFile;
    }

    public void setExpressMatrixFile(File ExpressMatrixFile) {
        this.ExpressMatrixFile = ExpressMatrixFile;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Setting this to true before the first render skips initExp, so both tables stay empty and
     * the TGA reader is not registered by this class.
     */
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
     * Parses the colour text with ColorPalette.parseRGBString; the Color overload above stores the
     * value as given.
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

    public boolean isLogScale() {
        return logScale;
    }

    /**
     * When true, values are log-transformed with logBase after adding logWithValue, and the legend
     * labels follow legendLabelType.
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

    public void setLogWithValue(double logWithValue) {
        this.logWithValue = logWithValue;
    }

    public heatmap.logLegendLabelType getLegendLabelType() {
        return legendLabelType;
    }

    /**
     * Read only when logScale is on; it decides how each legend break is written.
     */
    public void setLegendLabelType(heatmap.logLegendLabelType legendLabelType) {
        this.legendLabelType = legendLabelType;
    }

    public ArrayList<Double> getPredefinedBreaks() {
        return predefinedBreaks;
    }

    /**
     * Replaces only the legend's label positions and texts; the colour bands still span the range
     * chosen by AxisUtils.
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

    /**
     * A DecimalFormat pattern used for every legend label, including the base written by the
     * BaseWithPower style.
     */
    public void setLegendValueFormatString(String legendValueFormatString) {
        this.legendValueFormatString = legendValueFormatString;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Zero means take the width from the source image; rendering writes the derived or
     * aspect-corrected width back here, so later calls start from it.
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

    /**
     * A negative value asks showHeatMapOf to place the legend right of the picture; the computed
     * position is stored and reused by later calls.
     */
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
    private File inTGAFile;
    private File SampleName2CodeFile;
    private File ExpressMatrixFile;
    /**
     * Gene id to (sample column header to value), in file order; a repeated gene id replaces the
     * earlier row.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, Double>> gene2Sample2Value = new LinkedHashMap<>();
    /**
     * Keyed by the packed ARGB int from Color.getRGB, so a pixel or element colour can be looked
     * up directly; two samples with the same colour code leave only the later one.
     */
    private final LinkedHashMap<Integer, String> color2Sample = new LinkedHashMap<>();
    private boolean init = false;
    private int imageWidth;
    private int imageHeight;
    /**
     * Used for a sample that has no value for the current gene, or whose value became NaN through
     * the log transform.
     */
    private Color naColor = Color.LIGHT_GRAY;

    /**
     * Loads the expression matrix, then the colour table, reports samples found in only one of
     * them, and registers the TGA image reader; a file that does not exist is skipped silently and
     * leaves its map empty.
     */
    private void initExp() throws IOException {
        //Read Gene Exp
        //gene id   sample1 sample2 ...
        //Zm000xxx  2   4    
        if (ExpressMatrixFile.exists()) {
            BioFileReader_charSet expressBr = new BioFileReader_charSet(ExpressMatrixFile);
            // The first line is the header: column 0 is the gene id column and columns 1.. name
            // the samples used as inner map keys.
            String inLine = expressBr.readLine();
            String[] columnNames = inLine.split("\t");
            // Used only as the initial capacity of each row's map.
            int sampleNum = columnNames.length - 1;
            while ((inLine = expressBr.readLine()) != null) {
                String[] expVauleS = inLine.split("\t");
                try {
                    String geneName = expVauleS[0];
                    LinkedHashMap<String, Double> curSample2Values = new LinkedHashMap<>(sampleNum);
                    // A row with more fields than the header indexes past columnNames and is
                    // reported as an IOException; a shorter row just lacks the trailing samples,
                    // and a non-numeric field throws NumberFormatException, which this catch does
                    // not handle.
                    for (int curI = 1; curI < expVauleS.length; curI++) {
                        curSample2Values.put(columnNames[curI], Double.parseDouble(expVauleS[curI].trim()));
                    }
                    this.gene2Sample2Value.put(geneName, curSample2Values);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new IOException("Error occur when parsing line: [" + inLine + "  ]");
                }
            }
            expressBr.close();
        }
        //Read Sample Name Color Code File
        //XXXXtreated1\t#AxxZc
        if (SampleName2CodeFile.exists()) {
            BioFileReader_charSet sampleColorCodeBr = new BioFileReader_charSet(SampleName2CodeFile);
            String inLine;
            // The colour file has no header, so every line is read as a sample name, a tab, and a
            // colour code.
            while ((inLine = sampleColorCodeBr.readLine()) != null) {
                String[] curCol = inLine.split("\t");
                try {
                    // A line without a tab has no index 1 and is turned into an IOException naming
                    // the line.
                    this.color2Sample.put(ColorPalette.parseRGBString(curCol[1]).getRGB(), curCol[0]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new IOException("Error occur when parsing line: [" + inLine + "  ]");
                }
            }
            sampleColorCodeBr.close();
        }

        // The cross-check runs only when both files produced entries.
        if (!this.color2Sample.isEmpty() && !this.gene2Sample2Value.isEmpty()) {
            //Check missing Sample in Color File
            ArrayList<String> missSampleInColorFile = new ArrayList<>();
            // Collects colour-table samples that appear as a column in no gene row at all.
            for (String curSample : this.color2Sample.values()) {
                boolean flag = false;
                for (LinkedHashMap<String, Double> sample2Value : this.gene2Sample2Value.values()) {
                    if (sample2Value.containsKey(curSample)) {
                        flag = true;
                    }
                }
                if (flag == false) {
                    missSampleInColorFile.add(curSample);
                }
            }
            ArrayList<String> missSampleInExpFile = new ArrayList<>();

            // Checked per gene row, so an unmatched column is added once for every gene; with 3
            // genes an unmatched column is listed 3 times.
            for (LinkedHashMap<String, Double> sample2Value : this.gene2Sample2Value.values()) {
                for (String curSample : sample2Value.keySet()) {
                    boolean flag = false;
                    if (this.color2Sample.values().contains(curSample)) {
                        flag = true;
                    }
                    if (flag == false) {
                        missSampleInExpFile.add(curSample);
                    }
                }
            }
            if (missSampleInColorFile.isEmpty() == false) {
                System.err.println("[Warning]:Miss Samples in Color Code File:\n" + StringTools.join(missSampleInColorFile, "\n"));
            }
            if (missSampleInExpFile.isEmpty() == false) {
                System.err.println("[Warning]:Miss Samples in Gene Exp File:\n" + StringTools.join(missSampleInExpFile, "\n"));
            }
        }

        // Lets ImageIO.read decode .tga files in showHeatMapOf; it runs inside initExp, so the
        // reader is registered once per instance.
        IIORegistry registry = IIORegistry.getDefaultInstance();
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
     * NaN means ColorMapper is built without a fixed mid value.
     */
    private double fixedMidColorValue = Double.NaN;
    private Color minValueColor = Color.BLUE;
    private Color midColor = Color.WHITE;
    private Color maxValueColor = Color.RED;
    private File outImageFile;
    private boolean logScale = false;
    private double logBase = 2;
    /**
     * Pseudo-count added before taking the log and subtracted again by powerLog; with the default
     * 1 a zero value maps to log(1) = 0.
     */
    private double logWithValue = 1;
    private heatmap.logLegendLabelType legendLabelType = heatmap.logLegendLabelType.Normal;
    private ArrayList<Double> predefinedBreaks = null;
    private Font legendNameFont = new Font("Arial", Font.PLAIN, 12);
    private String legendValueFormatString = "0.00";
    private int imgStartX = 50;
    private int imgStartY = 50;
    /**
     * -1 is the automatic-placement marker tested in showHeatMapOf.
     */
    private int legendX = -1;
    private int legendY = -1;
    private int legendWidth = 80;
    private int legendHeight = 300;

    /**
     * Both bounds must be non-NaN to take effect; setting only one of them leaves the colour range
     * computed from the data.
     */
    private double fixedLegendMaxValue = Double.NaN;
    private double fixedLegendMinValue = Double.NaN;

    public boolean isIsLabel() {
        return isLabel;
    }

    public void setIsLabel(boolean isLabel) {
        this.isLabel = isLabel;
    }
    
    private boolean isLabel = false;

    /**
     * Parsed SVG or JIG template, built on first use and reused by later calls; changing inTGAFile
     * afterwards does not reload it.
     */
    JIGSubPanel svgSubPanel = null;

    /**
     * Renders the heat map for inGeneName and returns the assembled base panel, or null when the
     * gene is not in the matrix; with a null name it renders the uncoloured template instead.
     * Throws IOException for an unsupported template extension or bad input files.
     */
    public JIGBasePanel showHeatMapOf(String inGeneName) throws IOException, JDOMException, CloneNotSupportedException {
        // Loading happens on the first call only, so matrix, colour table and file fields set
        // after that are not read again.
        if (this.init == false) {
            initExp();
            this.init = true;
        }
       
        if (inGeneName != null) {
            HashSet<String> unusedSamples = new HashSet<>();
            
            if (this.gene2Sample2Value.containsKey(inGeneName) == false) {
                System.err.println("Expression Matrix Do NOT Pocess Gene:[" + inGeneName + "]");
                return null;
            }
            
            // Only this row is needed; the gene's samples are the matrix header columns.
            LinkedHashMap<String, Double> oriGene2Exp = this.gene2Sample2Value.get(inGeneName);

            // Copies the row so the log transform below works on the copy and the cached matrix
            // keeps raw values for later calls.
            LinkedHashMap<String, Double> gene2Exp = new LinkedHashMap<>(oriGene2Exp.size());
            for (String curSample : oriGene2Exp.keySet()) {
                double curValue = oriGene2Exp.get(curSample);
                gene2Exp.put(curSample, curValue);
            }
            // getLog maps each value to log_base(value + logWithValue); with base 2 and
            // pseudo-count 1 a value of 7 becomes 3, and a value at or below -1 becomes NaN.
            if (logScale) {
                for (String curSample : gene2Exp.keySet()) {
                    gene2Exp.put(curSample, getLog(gene2Exp.get(curSample), this.logBase, false));
                }
            }

            //Prepare exp min value and max value for color mapper
            ArrayList<String> curValues = new ArrayList<>();
            // The fixed bounds are used as given, so under logScale they must already be in log
            // units, since the gene values they bracket have been transformed.
            if (!Double.isNaN(this.fixedLegendMaxValue) && !Double.isNaN(this.fixedLegendMinValue)) {
                curValues.add(Double.toString(this.fixedLegendMinValue));
                curValues.add(Double.toString(this.fixedLegendMaxValue));
            } else {
                // Without fixed bounds the colour range is set by this gene's own values, so each
                // gene is scaled to its own minimum and maximum.
                for (double curDouble : gene2Exp.values()) {
                    curValues.add(Double.toString(curDouble));
                }
            }
            System.err.println(curValues);
            ColorMapper gc;
            // With a fixed mid value the mid colour is pinned to that value; otherwise the
            // four-argument constructor is used.
            if (!Double.isNaN(this.fixedMidColorValue)) {
                gc = new ColorMapper(curValues, fixedMidColorValue, minValueColor, midColor, maxValueColor);
            } else {
                System.err.println("...");
                gc = new ColorMapper(curValues, minValueColor, midColor, maxValueColor);
            }
            System.err.println(gc);

            JIGSubPanel curSubPanel;
            //Read the Grey Image (TGA)
            if (inTGAFile.getName().toLowerCase().endsWith(".tga")) {
                BufferedImage curbi = ImageIO.read(inTGAFile);
                // Only a zero size is replaced with the image size; the result stays in the field
                // for later calls.
                if (imageWidth == 0) {
                    imageWidth = curbi.getWidth();
                }
                if (imageHeight == 0) {
                    imageHeight = curbi.getHeight();
                }
                // Every pixel whose exact ARGB value matches a colour code is replaced; other
                // pixels, such as outlines and background, are left as they are.
                for (int curX = 0; curX < curbi.getWidth(); curX++) {
                    for (int curY = 0; curY < curbi.getHeight(); curY++) {
                        int curColor = curbi.getRGB(curX, curY);
                        if (this.color2Sample.containsKey(curColor) == false) {

                        } else {
                            // A sample with no value for this gene is drawn in naColor on the TGA
                            // path.
                            Double curExpValue = gene2Exp.get(this.color2Sample.get(curColor));
                            // A sample absent from the row gives null and is drawn in naColor;
                            // present values go through the mapper as text.
                            Color replaceColor = curExpValue == null ? this.naColor : gc.getColorOf(Double.toString(curExpValue));
                            curbi.setRGB(curX, curY, replaceColor.getRGB());
                        }
                    }
                }

                // The image element refers to a file path, so the recoloured bitmap is written to
                // a temporary PNG removed when the JVM exits.
                File tmpPng = File.createTempFile("TBtools", "tmpPng");
                ImageIO.write(curbi, "png", tmpPng);
                tmpPng.deleteOnExit();
                curSubPanel = new JIGSubPanel();
                // The sub-panel extends 150 units right of and below the image area and the image
                // element 50, which leaves room for the label.
                curSubPanel.setPoints(new Point2D[]{new Point2D.Double(imgStartX, imgStartY), new Point2D.Double(imgStartX + imageWidth + 150, imgStartY + imageHeight + 150)});
                JIGElement imageEle = new JIGElement();
                imageEle.setElementType(JIGConstants.ElementType.Image);
                imageEle.setText(tmpPng.getAbsolutePath());
                imageEle.setDrawColor(Color.BLACK);
                imageEle.setPoints(new Point2D[]{new Point2D.Double(imgStartX, imgStartY), new Point2D.Double(imgStartX + imageWidth + 50, imgStartY + imageHeight + 50)});
                curSubPanel.addElement(imageEle);
                System.err.println("isLabel:"+isLabel);
                if (this.isLabel == true) {
                    JIGElement curLabel = new JIGElement();
                    curLabel.setText("This figure was prepared by TBtools");
                    curLabel.setElementType(JIGConstants.ElementType.Text);
                    curLabel.setFont((new java.awt.Font("arial", 1, 12)));
                    curLabel.setDrawColor(Color.GRAY);
                    // The label is anchored at the image element's bottom-right corner, and its
                    // relative position and attachment keep it aligned to that corner.
                    curLabel.setPoints(new Point2D[]{new Point2D.Double(imgStartX + imageWidth + 50, imgStartY + imageHeight + 50)});
                    curLabel.setRelativePosArr(new Float[]{-1F, 1F});
                    curLabel.setAttachingEle(imageEle);
                    curLabel.setAttachingRelativePosArr(new Float[]{1F, 1F});
                    curSubPanel.addElement(curLabel);
                }
            } else if (inTGAFile.getName().toLowerCase().endsWith(".svg") || inTGAFile.getName().toLowerCase().endsWith(".jig")) {
                // Only the first vector render parses the file; later renders clone elements from
                // the cached panel.
                if (this.svgSubPanel == null) {
                    if (inTGAFile.getName().toLowerCase().endsWith(".svg")) {
                        SVGtoJIGPanel sjp = new SVGtoJIGPanel();
                        this.svgSubPanel = sjp.convert(inTGAFile);
                    } else {
                        JIGSubProject jsp = new JIGSubProject();
                        this.svgSubPanel = jsp.readSubProject(inTGAFile);
                    }
                }

                // The template's first two points give its extent, used for the sub-panel size and
                // the aspect ratio below.
                Point2D[] curPArr = this.svgSubPanel.getPoints();
                double curWidth = Math.abs(curPArr[0].getX() - curPArr[1].getX());
                double curHeight = Math.abs(curPArr[0].getY() - curPArr[1].getY());

                curSubPanel = new JIGSubPanel();
                curSubPanel.setPoints(new Point2D[]{new Point2D.Double(imgStartX, imgStartY), new Point2D.Double(imgStartX + curWidth, imgStartY + curHeight)});
                curSubPanel.setPanelScalarX(new Scalar(imgStartX, imgStartX + curWidth + 150, imgStartX, imgStartX + curWidth + 150));
                curSubPanel.setPanelScalarY(new Scalar(imgStartY, imgStartY + curHeight + 150, imgStartY, imgStartY + curHeight + 150));
                double maxX = 0;
                double maxY = 0;

                // Used only for the value field in the HTML info string; for example 3.14159 is
                // written as 3.14.
                DecimalFormat valueFormat = new DecimalFormat(".##");
               
                // Each element is deep-cloned so recolouring leaves the cached template untouched
                // for the next gene.
                for (JIGElement curEle : this.svgSubPanel.getElementList()) {
                    JIGElement forkEle = curEle.deepClone();

                    if (forkEle.getFillColor() != null && this.color2Sample.containsKey(forkEle.getFillColor().getRGB())) {
                        String curSample = this.color2Sample.get(forkEle.getFillColor().getRGB());
                        double curExpValue;
                        Color mappedColor;
                        // Missing samples and NaN values from the log transform both fall back to
                        // naColor; the NaN is kept in curExpValue for the info text.
                        if (gene2Exp.containsKey(curSample)) {
                            curExpValue = gene2Exp.get(curSample);
                            if (Double.isNaN(curExpValue)) {
                                mappedColor = this.naColor;
                            } else {
                                mappedColor = gc.getColorOf(Double.toString(curExpValue));
                            }
                        } else {
                            curExpValue = Double.NaN;
                            mappedColor = this.naColor;
                        }
             

                        // For HTML output the element's fill is not changed here; the page script
                        // recolours it in the browser from the data stored in the info string.
                        if (this.outImageFile != null && this.outImageFile.getName().toLowerCase().endsWith(".html")) {
                            // The sample id becomes an element id in the page, so whitespace
                            // would break the match.
                            if (curSample.contains("\t") || curSample.contains(" ")) {
                                throw new IOException("Sample ID shouldn't contain space if output format is HTML.[" + curSample + "]");
                            }
                            Color originColor = forkEle.getFillColor();
                            // powerLog undoes the transform so the page shows the raw value: 3
                            // with base 2 and pseudo-count 1 gives 2^3 - 1 = 7. A NaN value stays
                            // NaN.
                            if (logScale) {
                                curExpValue = this.powerLog(curExpValue, this.logBase, false);
                            }
                            // Tab-separated fields read back by index in the HTML writer: 0 gene,
                            // 1 formatted value, 2 sample, 3 original RGB, 4 mapped RGB.
                            forkEle.setInfo(inGeneName + "\t" + valueFormat.format(curExpValue) + "\t" + curSample + "\t" + originColor.getRed() + "," + originColor.getGreen() + "," + originColor.getBlue() + "\t" + mappedColor.getRed() + "," + mappedColor.getGreen() + "," + mappedColor.getBlue());
                        } else {
                            // For image or window output the fill is recoloured directly, and the
                            // info holds an HTML tooltip with gene, raw value and sample.
                            forkEle.setFillColor(mappedColor);
                            if (logScale) {
                                curExpValue = this.powerLog(curExpValue, this.logBase, false);
                            }
                            forkEle.setInfo("<html>  geneName: <font color=#2b3964><b>" + inGeneName + "</b></font><br>    value: <font color=#dd4e42><b>" + curExpValue + "</b></font><br>   sample: <font color=#ea1b26><b>" + curSample + "</b></font></html> ");

                        }
                    }
                    // Stroke colours that match a sample are recoloured too. A sample with no
                    // value for this gene is drawn in naColor.
                    if (forkEle.getDrawColor() != null && this.color2Sample.containsKey(forkEle.getDrawColor().getRGB())) {
                        // This lookup is separate from the fill check above, so an element can
                        // have its fill and its stroke mapped to different samples.
                        Double curExpValue = gene2Exp.get(this.color2Sample.get(forkEle.getDrawColor().getRGB()));
                        forkEle.setDrawColor(curExpValue == null ? this.naColor : gc.getColorOf(Double.toString(curExpValue)));
                    }
                    curSubPanel.addElement(forkEle, false);
                    // Tracks the largest x and y over all element points so the label can be
                    // placed below the drawing's lower-right extent.
                    Point2D[] curPoArr = forkEle.getPoints();
                    for (Point2D curP : curPoArr) {
                        if (maxX < curP.getX()) {
                            maxX = curP.getX();
                        }
                        if (maxY < curP.getY()) {
                            maxY = curP.getY();
                        }
                    }
                }
                System.err.println("isLabel:"+isLabel);
                if (this.isLabel == true) {
                    JIGElement curLabel = new JIGElement();
                    curLabel.setText("This figure was prepared by TBtools");
                    curLabel.setElementType(JIGConstants.ElementType.Text);
                    curLabel.setFont((new java.awt.Font("arial", 1, 12)));
                    curLabel.setDrawColor(Color.GRAY);
                    // Set 50 units below the lowest point found, with the same relative position
                    // as the TGA label.
                    curLabel.setPoints(new Point2D[]{new Point2D.Double(maxX, maxY + 50)});
                    curLabel.setRelativePosArr(new Float[]{-1F, 1F});
                    curSubPanel.addElement(curLabel);
                }

                // As with TGA, only a zero size is taken from the template and then kept in the
                // field.
                if (imageWidth == 0) {
                    imageWidth = (int) curWidth;
                }
                if (imageHeight == 0) {
                    imageHeight = (int) curHeight;
                }
                //Fix the image ratio
                if (((double) imageWidth / imageHeight) > (curWidth / curHeight)) {
                    imageHeight = (int) (imageWidth / (curWidth / curHeight));
                } else if (((double) imageWidth / imageHeight) < (curWidth / curHeight)) {
                    imageWidth = (int) (imageHeight * curWidth / curHeight);
                }
                System.err.println("imageWidth:" + imageWidth);
                System.err.println("imageHeight:" + imageHeight);
                // Resets the sub-panel bounds to the corrected size, while the scalars set earlier
                // still describe the template's own coordinate range.
                curSubPanel.setPoints(new Point2D[]{new Point2D.Double(imgStartX, imgStartY), new Point2D.Double(imgStartX + imageWidth, imgStartY + imageHeight)});
            } else {
                // The .jig extension is also accepted above, though the message names only two
                // types.
                throw new IOException("Only accept .tga or .svg image...");
            }

            JIGSubPanel legendPanel = new JIGSubPanel();
            // With auto placement the legend starts 20 units right of the rightmost element point.
            // In the TGA case, with imgStartX 50 and width 400, the image element reaches 500, so
            // the legend starts at 520.
            if (this.legendX < 0) {
                double maxX = 0;
                for (JIGElement curEle : curSubPanel.getElementList()) {
                    for (Point2D curP : curEle.getPoints()) {
                        if (maxX < curP.getX()) {
                            maxX = curP.getX();
                        }
                    }
                }
                this.legendX = (int) maxX + 20;
            }
            if (this.legendY < 0) {
                this.legendY = 50;
            }
            // Zero sizes fall back to the field defaults, 80 wide and 300 high.
            if (this.legendWidth == 0) {
                this.legendWidth = 80;
            }
            if (this.legendHeight == 0) {
                this.legendHeight = 300;
            }

            legendPanel.setComponentType(JIGConstants.ComponentType.Panel);
            legendPanel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY), new Point2D.Double(legendX + this.legendWidth, legendY + this.legendHeight)});
            legendPanel.setDrawColor(null);
            // The bands sit at x 0.2 to 0.8 on a 0 to 2 horizontal scale, and at y 0 to 100 on a
            // vertical scale that runs to 200.
            int totalLegendRect = 100;
            Scalar panelXScalar = new Scalar(0, 2, this.legendX, this.legendX + this.legendWidth);
            Scalar panelYScalar = new Scalar(0, totalLegendRect * 2, this.legendY, this.legendY + this.legendHeight);
            legendPanel.setPanelScalarX(panelXScalar);
            legendPanel.setPanelScalarY(panelYScalar);

            double minColorValue = gc.getMin();
            double maxColorValue = gc.getMax();
            System.err.println("minColorValue:" + minColorValue);
            System.err.println("maxColorValue:" + maxColorValue);
            // AxisUtils proposes readable break values covering the colour range; its first and
            // last entries set the value span of the bands.
            ArrayList<Double> bestArr = AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
            System.err.println("bestArr:" + bestArr);
            // Maps band index to value with index 100 at the first break and 0 at the last, so
            // band 0, drawn first, gets the largest value.
            Scalar value2DrawScalar = new Scalar(totalLegendRect, 0, bestArr.get(0), bestArr.get(bestArr.size() - 1));
           

            for (int curI = 0; curI < totalLegendRect; curI++) {
                // Each band is coloured by the value at its index, so the bar runs through the
                // same mapper used for the picture.
                Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
                JIGElement curLegendRect = new JIGElement();
                curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
                curLegendRect.setFillColor(curColor);
                curLegendRect.setDrawColor(curColor);
                curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, curI), new Point2D.Double(0.8, curI + 1)});
                curLegendRect.setSkipSelection(true);
                legendPanel.addElement(curLegendRect);
            }
            // A black outline drawn over all 100 bands.
            JIGElement curLegendRect = new JIGElement();
            curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
            curLegendRect.setDrawColor(Color.BLACK);
            curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, 0), new Point2D.Double(0.8, totalLegendRect)});
            curLegendRect.setSkipSelection(true);
            legendPanel.addElement(curLegendRect);
            // Custom breaks only change which labels are drawn; each label is placed through
            // getUnScale, so a break outside the axis span lands outside the bands.
            ArrayList<Double> breakArr = bestArr;
            if (this.predefinedBreaks != null) {
                breakArr = this.predefinedBreaks;
            }
            DecimalFormat legendDf = new DecimalFormat(this.legendValueFormatString);
            for (double curStep : breakArr) {
                
                // Under log scale the break values are exponents. BaseWithPower writes the base
                // with the exponent raised at 0.77 of the font size. PowerOnly writes the exponent
                // alone. Any other type writes base^exponent - logWithValue, e.g. 2^3 - 1 = 7.
                if (this.logScale) {
                    if (this.legendLabelType == heatmap.logLegendLabelType.BaseWithPower) {
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(JIGConstants.ElementType.Text);
                        curLabel.setDrawColor(Color.gray);
                        curLabel.setFont(this.legendNameFont);
                        // x = 1 places labels just right of the bands, which end at 0.8; the
                        // vertical position is the band coordinate for the break value.
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0F, 0.5F});
                        curLabel.setText(legendDf.format(this.logBase));
                        legendPanel.addElement(curLabel);
                        
                        JIGElement curPowerLabel = new JIGElement();
                        curPowerLabel.setElementType(JIGConstants.ElementType.Text);
                        curPowerLabel.setDrawColor(Color.gray);
                        // The exponent uses a smaller font derived from the legend font, 12 points
                        // becoming 9.24.
                        curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize() * 0.77)));
                        curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curPowerLabel.setRelativePosArr(new Float[]{0F, 0F});
                        // Attached to the base label's right edge so the exponent follows the base
                        // text, whatever its width.
                        curPowerLabel.setAttachingEle(curLabel);
                        curPowerLabel.setAttachingRelativePosArr(new Float[]{1F, 0F});
                        curPowerLabel.setText(legendDf.format(curStep));
                        legendPanel.addElement(curPowerLabel);
                        
                    } else if (this.legendLabelType == heatmap.logLegendLabelType.PowerOnly) {
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(JIGConstants.ElementType.Text);
                        curLabel.setDrawColor(Color.gray);
                        curLabel.setFont(this.legendNameFont);
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0F, 0.5F});
                        curLabel.setText(legendDf.format(curStep));
                        legendPanel.addElement(curLabel);
                    } else {//absolute value
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(JIGConstants.ElementType.Text);
                        curLabel.setDrawColor(Color.gray);
                        curLabel.setFont(this.legendNameFont);
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0F, 0.5F});
                        // Converts the exponent back to a raw value; with base 2, break 3 and
                        // pseudo-count 1 the label reads 7.00 under the default pattern.
                        curLabel.setText(legendDf.format(this.powerLog(curStep, this.logBase, false)));
                        legendPanel.addElement(curLabel);
                    }
                } else {//No log transform
                    JIGElement curLabel = new JIGElement();
                    curLabel.setElementType(JIGConstants.ElementType.Text);
                    curLabel.setDrawColor(Color.gray);
                    curLabel.setFont(this.legendNameFont);
                    curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                    curLabel.setRelativePosArr(new Float[]{0F, 0.5F});
                    curLabel.setText(legendDf.format(curStep));
                    legendPanel.addElement(curLabel);
                }

            }

            // The canvas is 150 units larger than the image in each direction, room for the image
            // offset and the legend.
            JIGBasePanel jg = new JIGBasePanel(this.imageWidth + 150, this.imageHeight + 150);
            
            jg.addSubPanel(curSubPanel);
            jg.addSubPanel(legendPanel);
            if (this.outImageFile != null) {
                // The HTML page embeds the rendered SVG plus a script that, on load, recolours the
                // SVG elements whose fill matches a sample colour and attaches a hover tooltip to
                // each one.
                if (this.outImageFile.getName().toLowerCase().endsWith(".html")) {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(this.outImageFile));
                    bw.write("<html>");
                    bw.write("<head>");
                    bw.write("<title>" + inGeneName + " - Generated by Fancy Heatmap in TBtools</title>");
                    bw.write("<script src=\"https://unpkg.com/popper.js@1\"></script>");
                    bw.write("<script src=\"https://unpkg.com/tippy.js@5\"></script>");
                    bw.write("<script>");
                    bw.write("window.onload = function () {");
                    bw.write("    var curSVGEleArr = document.getElementsByTagName(\"svg\")[0].children;");
                    bw.write("    for (i = 0; i < curSVGEleArr.length; i++) {");

                    // Rebuilt from the info strings of the fill-matched elements; elements without
                    // info are skipped, and a repeated colour or sample keeps the last entry.
                    HashMap<Color, Color> color2NewColor = new HashMap<>();
                    HashMap<Color, String> inColor2Sample = new HashMap<>();
                    HashMap<String, String> sample2Value = new HashMap<>();
                    for (JIGElement curEle : curSubPanel.getElementList()) {
                        if (curEle.getInfo() == null) {
                            continue;
                        }
                        // Relies on the five-field layout written in the vector HTML branch; other
                        // info formats would not split into these indices.
                        String[] infoArr = ((String) curEle.getInfo()).split("\t");

                        color2NewColor.put(ColorPalette.parseRGBString(infoArr[3]), ColorPalette.parseRGBString(infoArr[4]));
                        inColor2Sample.put(ColorPalette.parseRGBString(infoArr[3]), infoArr[2]);
                        sample2Value.put(infoArr[2], infoArr[1]);

                    }
                    for (Color curColor : inColor2Sample.keySet()) {
                        Color newColor = color2NewColor.get(curColor);
                        String curSample = inColor2Sample.get(curColor);
                        // Compares with the browser's computed "rgb(r, g, b)" text, including the
                        // spaces after the commas, so the format must match exactly.
                        bw.write("        if (curSVGEleArr[i].style.fill === 'rgb(" + curColor.getRed() + ", " + curColor.getGreen() + ", " + curColor.getBlue() + ")') {");
                        // Gives every matching element the sample id, which the tooltip code then
                        // looks up by id.
                        bw.write("            curSVGEleArr[i].id = \"" + curSample + "\";");
                        bw.write("            curSVGEleArr[i].style.fill = 'rgb(" + newColor.getRed() + ", " + newColor.getGreen() + ", " + newColor.getBlue() + ")';");
                        bw.write("        }");
                    }
                    bw.write("    }");
                    
                    
                    for (String curSample : sample2Value.keySet()) {
                        // The element is found by its sample id, which is why whitespace was
                        // rejected earlier.
                        bw.write("    tippy(document.getElementById(\"" + curSample + "\"), {");
                        // The tooltip shows the sample name and its formatted value in bold.
                        bw.write("        content: '" + curSample + "<br /><strong>" + sample2Value.get(curSample) + "</strong>',");
                        bw.write("        followCursor: true");

                        bw.write("    });");
                    }
                    bw.write("};");

                    bw.write("</script>");
                    bw.newLine();
                    
                    bw.write("</head>");
                    bw.newLine();
                    // The panel is saved to a temporary SVG, and only the lines from the first one
                    // starting with "<svg" onward are copied, which leaves out anything written
                    // before the root element.
                    File tmpSVG = File.createTempFile("TBtools", ".svg");
                    jg.save2Graph(tmpSVG);
                    BufferedReader br = new BufferedReader(new FileReader(tmpSVG));
                    String inLine;
                    boolean printFlag = false;
                    while ((inLine = br.readLine()) != null) {
                        if (inLine.startsWith("<svg")) {
                            printFlag = true;
                        }
                        if (printFlag == true) {
                            bw.write(inLine);
                            bw.newLine();
                        }

                    }
                    br.close();
                    // The temporary SVG is removed as soon as it has been copied, unlike the PNG,
                    // which is removed at exit.
                    tmpSVG.delete();
                    bw.write("</html>");
                    bw.newLine();
                    bw.close();
                } else {
                    // Any other extension is handed to save2Graph as is.
                    jg.save2Graph(this.outImageFile);
                }
            } else {
                // With no output file the panel is shown in a scrollable window with a save
                // button; DISPOSE_ON_CLOSE closes only this window, not the application.
                JScrollPane jsp = new JScrollPane(jg);
                JFrame curJf = new JFrame();
                curJf.setTitle("Super GeneExpression HeatMap by JD(jdoe@mail.example), inspired by eFP browser");
                curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                //add scroll pane and save button
                curJf.setLayout(new BorderLayout());
                curJf.add(jsp, BorderLayout.CENTER);
                curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);

                //show the main frame
                curJf.pack();
                curJf.setVisible(true);

            }
            return jg;
        } else {

            // Template-only mode: nothing is recoloured and no legend is built, so matrix values
            // and the colour mapper are not used.
            JIGSubPanel curSubPanel;
            //Read the Grey Image (TGA)
            if (inTGAFile.getName().toLowerCase().endsWith(".tga")) {
                BufferedImage curbi = ImageIO.read(inTGAFile);
                if (imageWidth == 0) {
                    imageWidth = curbi.getWidth();
                }
                if (imageHeight == 0) {
                    imageHeight = curbi.getHeight();
                }
                File tmpPng = File.createTempFile("TBtools", "tmpPng");
                ImageIO.write(curbi, "png", tmpPng);
                tmpPng.deleteOnExit();
                curSubPanel = new JIGSubPanel();
                // These bounds use fixed offsets of 50 rather than imgStartX and imgStartY.
                curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50, 50), new Point2D.Double(imageWidth + 200, imageHeight + 200)});
                JIGElement imageEle = new JIGElement();
                imageEle.setElementType(JIGConstants.ElementType.Image);
                imageEle.setText(tmpPng.getAbsolutePath());
                imageEle.setDrawColor(Color.BLACK);
                imageEle.setPoints(new Point2D[]{new Point2D.Double(50, 50), new Point2D.Double(imageWidth + 50, imageHeight + 50)});
                curSubPanel.addElement(imageEle);

            } else {
                if (this.svgSubPanel == null) {
                    if (inTGAFile.getName().toLowerCase().endsWith(".svg")) {
                        SVGtoJIGPanel sjp = new SVGtoJIGPanel();
                        this.svgSubPanel = sjp.convert(inTGAFile);
                    }else{
                        JIGSubProject jsp = new JIGSubProject();
                        this.svgSubPanel = jsp.readSubProject(inTGAFile);
                    }
                   
                }

                Point2D[] curPArr = this.svgSubPanel.getPoints();
                double curWidth = Math.abs(curPArr[0].getX() - curPArr[1].getX());
                double curHeight = Math.abs(curPArr[0].getY() - curPArr[1].getY());
                curSubPanel = new JIGSubPanel();
                curSubPanel.setPoints(new Point2D[]{new Point2D.Double(imgStartX, imgStartY), new Point2D.Double(imgStartX + curWidth, imgStartY + curHeight)});
                // Unlike the gene branch, these scalars cover the template extent without the
                // extra 150-unit margin.
                curSubPanel.setPanelScalarX(new Scalar(imgStartX, imgStartX + curWidth, imgStartX, imgStartX + curWidth));
                curSubPanel.setPanelScalarY(new Scalar(imgStartY, imgStartY + curHeight, imgStartY, imgStartY + curHeight));
                System.err.println("svgSubPanel:" + this.svgSubPanel.getElementList().size());
                for (JIGElement curEle : this.svgSubPanel.getElementList()) {
                    JIGElement forkEle = curEle.deepClone();
                    // Clip-path elements are not added on their own; the clip chain of each added
                    // element is appended below.
                    if (curEle.getComponentType() == JIGConstants.ComponentType.ClipPath) {
                        continue;
                    }
                    // The fill colour is preferred for the tooltip; the stroke colour is used only
                    // when there is no fill.
                    Color colorInfo = null;
                    if (forkEle.getFillColor() != null) {
                        colorInfo = forkEle.getFillColor();
                    } else if (forkEle.getDrawColor() != null) {
                        colorInfo = forkEle.getDrawColor();
                    }
                    if (colorInfo != null) {
                        // The tooltip shows a coloured dot and the RGB triple, so a user can read
                        // the colour code to enter in the sample colour file.
                        forkEle.setInfo("<html> Color Code: <font color=#" + ColorPalette.toHexFromColor(colorInfo).substring(4) + "><b>" + "\u25cf" + "</b></font>:" + colorInfo.getRed() + "," + colorInfo.getGreen() + "," + colorInfo.getBlue() + "</html>");
                    }
                    curSubPanel.addElement(forkEle, false);
                    JIGElement clipEleIter = forkEle;
                    // Follows each element's chain of clip elements until getClipEle returns null,
                    // adding each one to the panel.
                    while ((clipEleIter = clipEleIter.getClipEle()) != null) {
                        curSubPanel.addElement(clipEleIter, false);
                    }

                }
                System.err.println("curSubPanel:" + curSubPanel.getElementList().size());

                // The same size defaulting and aspect correction as in the gene branch, applied to
                // the template extent.
                if (imageWidth == 0) {
                    imageWidth = (int) curWidth;
                }
                if (imageHeight == 0) {
                    imageHeight = (int) curHeight;
                }

                //Fix the image ratio
                if (((double) imageWidth / imageHeight) > (curWidth / curHeight)) {
                    imageHeight = (int) (imageWidth / (curWidth / curHeight));
                } else if (((double) imageWidth / imageHeight) < (curWidth / curHeight)) {
                    imageWidth = (int) (imageHeight * curWidth / curHeight);
                }
                System.err.println("imageWidth:" + imageWidth);
                System.err.println("imageHeight:" + imageHeight);
                curSubPanel.setPoints(new Point2D[]{new Point2D.Double(imgStartX, imgStartY), new Point2D.Double(imgStartX + imageWidth, imgStartY + imageHeight)});
            }

            JIGBasePanel jg = new JIGBasePanel(this.imageWidth + 150, this.imageHeight + 150);

            jg.addSubPanel(curSubPanel);
            //shall we save the image
            if (this.outImageFile != null) {
                jg.save2Graph(this.outImageFile);
            } else {//We need to show it
                // Tooltips are switched on so hovering shows the colour-code info set above.
                jg.setShowToolTips(true);
                JScrollPane jsp = new JScrollPane(jg);
                JFrame curJf = new JFrame();
                curJf.setTitle("Super GeneExpression HeatMap by JD(jdoe@mail.example), inspired by eFP browser");
                curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                //add scroll pane and save button
                curJf.setLayout(new BorderLayout());
                curJf.add(jsp, BorderLayout.CENTER);
                curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);

                //show the main frame
                curJf.pack();
                curJf.setVisible(true);

            }
            return jg;

        }

    }

    /**
     * Returns log_base(inDouble + logWithValue), negated if isGetNegative. Inputs at or below zero
     * are handled separately: with pseudo-count 1 and base 2, -0.5 gives log2(1) = 0, while -2
     * makes the sum non-positive and returns NaN after a warning.
     */
    private double getLog(double inDouble, double base, boolean isGetNegative) {
        double returnDouble;
        if (inDouble <= 0) {
            if (inDouble + this.logWithValue <= 0) {
                System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
                return Double.NaN;
            } else {
                returnDouble = (Math.log(0 + this.logWithValue)) / Math.log(base);
            }
        } else {
            returnDouble = (Math.log(inDouble + this.logWithValue)) / Math.log(base);
        }
        if (isGetNegative) {
            return -returnDouble;
        }

        return returnDouble;
    }

    /**
     * Inverse of getLog: base^inDouble - logWithValue, with the exponent negated if isNegative;
     * base 2, 3 and pseudo-count 1 give 7, and NaN passes through as NaN.
     */
    private double powerLog(double inDouble, double base, boolean isNegative) {
        if (isNegative) {
            return Math.pow(base, -inDouble) - this.logWithValue;
        } else {
            return Math.pow(base, inDouble) - this.logWithValue;
        }

    }

    /**
     * Command-line entry: reads paths, sizes, colours and legend options into a new instance,
     * turns the label on, and renders either the given gene or, with an empty gene id, the bare
     * template.
     */
    public static void main(String[] args) throws IOException, JDOMException, CloneNotSupportedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inTGA", "Set input TGA file");
        ap.addArgs("--inSample2CC", "Set sample 2 color code file");
        ap.addArgs("--expMat", "Set input expression matrix");
        // An empty output path leaves outImageFile null, so the result is shown in a window.
        ap.addArgs("--outImg", "Set output image file [.pdf|.jpg|.png|.svg]", "");
        ap.addArgs("--geneId", "Set gene ID to visulize");
        ap.addArgs("--imageWidth", "Set image width, 0 means the width of input TGA image", "0");
        ap.addArgs("--imageHeight", "Set image height, 0 means the height of input TGA image", "0");
        ap.addArgs("--imgX", "Set x location of img", "0");
        ap.addArgs("--imgY", "Set y location of img", "0");
        ap.addArgs("--minColor", "Set color code for min value", "");
        ap.addArgs("--midColor", "Set color code for mid value", "");
        ap.addArgs("--maxColor", "Set color code for max value", "");
        ap.addArgs("--maxLegendValue", "Set max value for color scale", "");
        ap.addArgs("--minLegendValue", "Set min value for color scale", "");
        ap.addArgs("--legendX", "Set x location of legend", "auto");
        ap.addArgs("--legendY", "Set y location of legend", "auto");
        ap.addArgs("--legendWidth", "Set width of legend", "80");
        ap.addArgs("--legendHeight", "Set height of legend", "300");
        
        // These values are in place before parseArgs reads the real arguments.
        ap.setValue("--inTGA", "C:\\Users\\demo\\Desktop\\eFP Graph SVG 收录\\龙眼\\龙眼-组合-svg\\龙眼-组合-果.svg");
        ap.setValue("--inSample2CC", "C:\\Users\\demo\\Desktop\\eFP Graph SVG 收录\\木薯\\new\\Color_code_IB.txt");
        ap.setValue("--expMat", "C:\\Users\\demo\\Desktop\\eFP Graph SVG 收录\\木薯\\new\\IBexp.txt");
        ap.setValue("--outImg", "");
        ap.setValue("--geneId", "");
        if (ap.parseArgs(args)) {
            File inTGAFile = new File(ap.getValue("--inTGA"));
            File inSample2Color = new File(ap.getValue("--inSample2CC"));
            File inExpMatrix = new File(ap.getValue("--expMat"));
            String outTmg = ap.getValue("--outImg");
            String geneId = ap.getValue("--geneId");
            int imgX = Integer.parseInt(ap.getValue("--imgX"));
            int imgY = Integer.parseInt(ap.getValue("--imgY"));
            
            String minColorCode = ap.getValue("--minColor");
            String midColorCode = ap.getValue("--midColor");
            String maxColorCode = ap.getValue("--maxColor");
            
            int legendX = -1;
            // "auto" keeps -1, which showHeatMapOf treats as automatic legend placement.
            if (ap.getValue("--legendX").equals("auto") ==false) {
                legendX = Integer.parseInt(ap.getValue("--legendX"));
            }
            
            int legendY = -1;
            if (ap.getValue("--legendY").equals("auto") ==false) {
                legendY = Integer.parseInt(ap.getValue("--legendY"));
            }
            generateSuperHeatMap_BackUp gshm = new generateSuperHeatMap_BackUp();
            gshm.setImgStartX(imgX);
            gshm.setImgStartY(imgY);
            // Empty colour codes keep the field defaults: blue for the minimum, white for the
            // middle and red for the maximum.
            if (minColorCode.isEmpty() == false) {
                gshm.setMinValueColor(minColorCode);
            }
              if (midColorCode.isEmpty() == false) {
                gshm.setMidColor(midColorCode);
            }
              if (maxColorCode.isEmpty() == false) {
                gshm.setMaxValueColor(maxColorCode);
            }
            gshm.setLegendX(legendX);
            gshm.setLegendY(legendY);
            gshm.setLegendWidth(Integer.parseInt(ap.getValue("--legendWidth")));
            gshm.setLegendHeight(Integer.parseInt(ap.getValue("--legendHeight")));
            // Each fixed bound is optional here, but the colour range uses them only when both are
            // given.
            if (ap.getValue("--minLegendValue").isEmpty() == false) {
                gshm.setFixedLegendMinValue(Double.parseDouble(ap.getValue("--minLegendValue")));
            }
            if (ap.getValue("--maxLegendValue").isEmpty() == false) {
                gshm.setFixedLegendMaxValue(Double.parseDouble(ap.getValue("--maxLegendValue")));
            }
            gshm.setInTGAFile(inTGAFile);
            gshm.setSampleName2CodeFile(inSample2Color);
            gshm.setExpressMatrixFile(inExpMatrix);
            if (!outTmg.isEmpty()) {
                gshm.setOutImageFile(new File(ap.getValue("--outImg")));
            }
            // Zero, the default, lets the renderer take the size from the image or template.
            gshm.setImageWidth(Integer.parseInt(ap.getValue("--imageWidth")));
            gshm.setImageHeight(Integer.parseInt(ap.getValue("--imageHeight")));
            gshm.setIsLabel(true);
            // An empty gene id turns into a null argument, which selects template-only mode with
            // colour-code tooltips.
            if (geneId.isEmpty()) {
                gshm.showHeatMapOf(null);
            } else {
                gshm.showHeatMapOf(geneId);
            }
            
        } else {
            // When parsing fails, the parser's error text and the usage help are printed and
            // nothing is drawn.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
