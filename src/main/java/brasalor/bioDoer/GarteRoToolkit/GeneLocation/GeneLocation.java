/*
 * Draws a chromosome map: it reads chromosome lengths, feature positions and optional colour, pair
 * and heat-map files, then builds a JIG panel with one vertical bar per chromosome, a megabase
 * axis, coloured feature blocks, side labels or shape markers, and links between labelled
 * features. Settings live in fields with defaults, changed by the setters or by loadConfig, and
 * plot() reads them all, so every setting must be made before plot is called. plot() runs in
 * stages that share local maps: colour map, feature positions (optionally merged into clusters per
 * marker shape and colour), chromosome lengths, panel and axis, heat-map strips, feature blocks
 * with labels, pair links, and last a vertical spread of labels per chromosome. main passes
 * command-line files to the setters and then shows or saves the result.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

import brasalor.bioIO.Region.GenomeRegion;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapper;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.GUItools.ShowMessage;

/**
 * Holds every drawing setting as a mutable field. An instance is configured and then plot() is
 * called; plot keeps all data it reads in local maps, so each call rereads the files.
 */
public class GeneLocation {

    /**
     * Each accessor below only reads or replaces one field. None checks its argument, so a null
     * font, colour or stroke reaches the drawing code as given.
     */
    public Font getGeneLabelFont() {
        return geneLabelFont;
    }

    public void setGeneLabelFont(Font geneLabelFont) {
        this.geneLabelFont = geneLabelFont;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    /**
     * Width and height size the base panel that plot creates; plot is the only reader.
     */
    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public double getChrWidth() {
        return chrWidth;
    }

    public void setChrWidth(double chrWidth) {
        this.chrWidth = chrWidth;
    }

    public double getTextInterval() {
        return textInterval;
    }

    public void setTextInterval(double textInterval) {
        this.textInterval = textInterval;
    }

    public Font getChrLabelFont() {
        return chrLabelFont;
    }

    public void setChrLabelFont(Font chrLabelFont) {
        this.chrLabelFont = chrLabelFont;
    }

    public File getInGenePosFile() {
        return inGenePosFile;
    }

    public void setInGenePosFile(File inGenePosFile) {
        this.inGenePosFile = inGenePosFile;
    }

    public File getInGenomeLen() {
        return inGenomeLen;
    }

    public void setInGenomeLen(File inGenomeLen) {
        this.inGenomeLen = inGenomeLen;
    }

    public File getGenePairinfo() {
        return genePairinfo;
    }

    public void setGenePairinfo(File genePairinfo) {
        this.genePairinfo = genePairinfo;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public float getLinkStrokeSize() {
        return linkStrokeSize;
    }

    public void setLinkStrokeSize(float linkStrokeSize) {
        this.linkStrokeSize = linkStrokeSize;
    }

    public Color getChrLabelColor() {
        return chrLabelColor;
    }

    public void setChrLabelColor(Color chrLabelColor) {
        this.chrLabelColor = chrLabelColor;
    }

    public Color getChrBarColor() {
        return chrBarColor;
    }

    public void setChrBarColor(Color chrBarColor) {
        this.chrBarColor = chrBarColor;
    }

    public Color getChrBoarderColor() {
        return chrBoarderColor;
    }

    public void setChrBoarderColor(Color chrBoarderColor) {
        this.chrBoarderColor = chrBoarderColor;
    }

    public Color getChrGeneRectColor() {
        return chrGeneRectColor;
    }

    public void setChrGeneRectColor(Color chrGeneRectColor) {
        this.chrGeneRectColor = chrGeneRectColor;
    }

    public Color getGeneLabelSegmentColor() {
        return geneLabelSegmentColor;
    }

    public void setGeneLabelSegmentColor(Color geneLabelSegmentColor) {
        this.geneLabelSegmentColor = geneLabelSegmentColor;
    }

    public Float getGeneLabelSegmentStroke() {
        return geneLabelSegmentStroke;
    }

    public void setGeneLabelSegmentStroke(Float geneLabelSegmentStroke) {
        this.geneLabelSegmentStroke = geneLabelSegmentStroke;
    }

    public Float getChrBarBorderStroke() {
        return chrBarBorderStroke;
    }

    public void setChrBarBorderStroke(Float chrBarBorderStroke) {
        this.chrBarBorderStroke = chrBarBorderStroke;
    }

    public File getGeneColorMapInfo() {
        return geneColorMapInfo;
    }

    public void setGeneColorMapInfo(File geneColorMapInfo) {
        this.geneColorMapInfo = geneColorMapInfo;
    }

    public boolean isShowGeneLabel() {
        return showGeneLabel;
    }

    public void setShowGeneLabel(boolean showGeneLabel) {
        this.showGeneLabel = showGeneLabel;
    }

    public int getExpandFlankBase() {
        return expandFlankBase;
    }

    public void setExpandFlankBase(int expandFlankBase) {
        this.expandFlankBase = expandFlankBase;
    }

    public File getChrHeatMapData() {
        return chrHeatMapData;
    }

    public void setChrHeatMapData(File chrHeatMapData) {
        this.chrHeatMapData = chrHeatMapData;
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

    public int getShapeSize() {
        return shapeSize;
    }

    public void setShapeSize(int shapeSize) {
        this.shapeSize = shapeSize;
    }

    public int getMergeClusterDist() {
        return mergeClusterDist;
    }

    /**
     * Zero or a negative distance turns clustering off in plot. A positive one takes effect only
     * when the feature file carries a fifth, shape column.
     */
    public void setMergeClusterDist(int mergeClusterDist) {
        this.mergeClusterDist = mergeClusterDist;
    }

    public int getElementJitter() {
        return elementJitter;
    }

    public void setElementJitter(int elementJitter) {
        this.elementJitter = elementJitter;
    }
    /**
     * Defaults used until a setter or loadConfig changes them; sizes are in pixels unless noted.
     */
    private Font chrLabelFont = new Font("Arial", Font.BOLD, 18);
    private Font geneLabelFont = new Font("Arial", Font.PLAIN, 12);
    private int totalWidth = 1600;
    private int totalHeight = 1000;
    /**
     * Half the width of a chromosome bar in data x units, where neighbouring chromosomes sit one
     * unit apart; 0.1 makes each bar a fifth of the spacing.
     */
    private double chrWidth = 0.1;
    /**
     * Gap, in the same x units, between a bar's right edge and its labels or markers; also the
     * length of each axis tick.
     */
    private double textInterval = 0.2;
    private Color linkColor = Color.RED;
    private float linkStrokeSize = (float) 1.5;
    private Color chrLabelColor = Color.ORANGE;
    private Color chrBarColor = Color.WHITE;
    private Color chrBoarderColor = Color.BLACK;
    private Color chrGeneRectColor = Color.BLUE;
    private Color geneLabelSegmentColor = Color.GRAY;
    private Float geneLabelSegmentStroke = (float) 1.0;
    private Float chrBarBorderStroke = (float) 1.0;
    private File inGenePosFile;
    private File inGenomeLen;
    private File genePairinfo;
    private File geneColorMapInfo;
    /**
     * Heat-map file. Only its setter sets it, and while it is null no heat-map strips are drawn.
     */
    private File chrHeatMapData = null;
    /**
     * Low, middle and high ends of the heat-map colour scale handed to ColorMapper.
     */
    private Color minValueColor = new Color(44, 88, 175);
    private Color midColor = new Color(240, 234, 174);
    private Color maxValueColor = new Color(210, 47, 42);
    private boolean showGeneLabel = true;
    /**
     * Bases added to both ends of every feature block. For example, 500 turns a 1000-2000 feature
     * into a 500-2500 block.
     */
    private int expandFlankBase = 0;
    /**
     * Edge length in pixels of the shape markers and the offset of their count text.
     */
    private int shapeSize = 10;
    private int pixelLabelInterval = 5;
    /**
     * Distance in bases handed to GenomeRegion.overlap when clustering shaped features.
     */
    private int mergeClusterDist = 10000;
    /**
     * Spacing value passed to JIGUtils.ElementVerticalSpread for each chromosome's labels.
     */
    private int elementJitter = 7;

    /**
     * Applies settings from a text file of Key=Value lines. Lines that start with '[' or '#', and
     * lines without '=', are skipped, and unknown keys are ignored. Neither key nor value is
     * trimmed, so 'Graph Width = 800' matches no key. A malformed number throws
     * NumberFormatException out of the method, and the settings already applied stay in place.
     */
    public void loadConfig(File inConfig) throws FileNotFoundException, IOException {

        BufferedReader br = new BufferedReader(new FileReader(inConfig));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (inLine.startsWith("[") || inLine.startsWith("#") || !inLine.contains("=")) {
                continue;
            }
            // Splitting at the first '=' only keeps any later '=' inside the value.
            String[] key2value = inLine.split("=", 2);
            String key = key2value[0];
            String value = key2value[1];
            // matches tests the whole key as a regular expression. These keys hold no special
            // characters, so each test acts as an exact string comparison.
            if (key.matches("Graph Width")) {
                int curVaule = Integer.parseInt(value);
                this.setTotalWidth(curVaule);
            } else if (key.matches("Graph Height")) {
                int curVaule = Integer.parseInt(value);
                this.setTotalHeight(curVaule);
            } else if (key.matches("Chr Label Font")) {
                // Value is name,style,size with the numeric style of java.awt.Font. For example,
                // 'Arial,1,20' gives bold 20-point Arial.
                String[] fontInfo = value.split(",");
                Font curFont = new Font(fontInfo[0], Integer.parseInt(fontInfo[1]), Integer.parseInt(fontInfo[2]));
                this.setChrLabelFont(curFont);
            } else if (key.matches("Gene Label Font")) {
                String[] fontInfo = value.split(",");
                Font curFont = new Font(fontInfo[0], Integer.parseInt(fontInfo[1]), Integer.parseInt(fontInfo[2]));
                this.setGeneLabelFont(curFont);
            } else if (key.matches("Chr Width Ratio")) {
                double curValue = Double.parseDouble(value);
                this.setChrWidth(curValue);
            } else if (key.matches("Text Interval Ratio")) {
                double curValue = Double.parseDouble(value);
                this.setTextInterval(curValue);
            } else if (key.matches("Link Segment Color")) {
                // Colour values go through ColorPalette.parseRGBString, the same parser used for
                // the colour file.
                Color curValue = ColorPalette.parseRGBString(value);
                this.setLinkColor(curValue);
            } else if (key.matches("Link Stroke Size")) {
                float curValue = Float.parseFloat(value);
                this.setLinkStrokeSize(curValue);
            } else if (key.matches("Chr Bar Color")) {
                Color curValue = ColorPalette.parseRGBString(value);
                this.setChrBarColor(curValue);
            } else if (key.matches("Chr Border Color")) {
                Color curValue = ColorPalette.parseRGBString(value);
                this.setChrBoarderColor(curValue);
            } else if (key.matches("Chr Border Stroke Size")) {
                float curValue = Float.parseFloat(value);
                this.setChrBarBorderStroke(curValue);
            } else if (key.matches("Chr Label Color")) {
                Color curValue = ColorPalette.parseRGBString(value);
                this.setChrLabelColor(curValue);
            } else if (key.matches("Chr Gene Rect Color")) {
                Color curValue = ColorPalette.parseRGBString(value);
                this.setChrGeneRectColor(curValue);
            } else if (key.matches("Gene Segment Color")) {
                Color curValue = ColorPalette.parseRGBString(value);
                this.setGeneLabelSegmentColor(curValue);
            } else if (key.matches("Gene Segment Stroke Size")) {
                Float curValue = Float.parseFloat(value);
                this.setGeneLabelSegmentStroke(curValue);
            } else if (key.matches("Show Gene Label")) {
                boolean curValue = Boolean.parseBoolean(value);
                this.setShowGeneLabel(curValue);
            } else if (key.matches("Expand Gene Range")) {
                // Expand Gene Range sets the flank padding in bases applied to every feature
                // block.
                int curValue = Integer.parseInt(value);
                this.setExpandFlankBase(curValue);
            } else if (key.matches("Merge Cluster Dist")) {
                int curValue = Integer.parseInt(value);
                this.setMergeClusterDist(curValue);
            } else if (key.matches("Shape Size")) {
                int curValue = Integer.parseInt(value);
                this.setShapeSize(curValue);
            }
        }
        br.close();
    }

    /**
     * Builds the whole figure from the configured files and returns the main sub-panel, already
     * added to a new base panel. inGenePosFile and inGenomeLen must be set; the colour, pair and
     * heat-map files are optional.
     */
    public JIGSubPanel plot() throws FileNotFoundException, IOException {
        // Feature name to colour, keyed by the plain name as written in the colour file without
        // any shape suffix.
        HashMap<String, Color> gene2RGBcolorString = new HashMap<String, Color>();
        if (geneColorMapInfo != null) {
            BufferedReader colorReader = new BufferedReader(new FileReader(geneColorMapInfo));
            String curline = null;
            while ((curline = colorReader.readLine()) != null) {
                System.err.println("cur Color Map Line:" + curline);
                // Each line is name<TAB>value, and quote characters are stripped from the value
                // first.
                String[] curInfo = curline.split("\t");
                curInfo[1] = curInfo[1].replaceAll("[\"']", "");
                try {
                    // A value without a comma is read as a number and only its sign counts: 2.5
                    // gives red, -0.3 gives blue and 0 gives black. A value containing commas is
                    // parsed as an RGB string.
                    if (!curInfo[1].contains(",")) {
                        if (Double.parseDouble(curInfo[1]) > 0) {
                            gene2RGBcolorString.put(curInfo[0], Color.RED);
                        } else if (Double.parseDouble(curInfo[1]) < 0) {
                            gene2RGBcolorString.put(curInfo[0], Color.BLUE);
                        } else {
                            gene2RGBcolorString.put(curInfo[0], Color.BLACK);
                        }
                    } else {
                        gene2RGBcolorString.put(curInfo[0], ColorPalette.parseRGBString(curInfo[1]));
                    }
                } catch (Exception e) {
                    // A value that fails to parse prints its stack trace, that line is skipped and
                    // reading goes on.
                    e.printStackTrace();
                }
            }
        }

        // genePosMap holds name to {start, end}. gene2ChrMap and chr2geneMap keep file order and
        // group names by chromosome.
        HashMap<String, long[]> genePosMap = new HashMap<String, long[]>();
        LinkedHashMap<String, String> gene2ChrMap = new LinkedHashMap<String, String>();
        LinkedHashMap<String, ArrayList<String>> chr2geneMap = new LinkedHashMap<String, ArrayList<String>>();

        BufferedReader genPosBr = new BufferedReader(new FileReader(inGenePosFile));
        String inline = null;
        boolean shapeInput = false;
        while ((inline = genPosBr.readLine()) != null) {
            // Columns are name, chromosome, start, end and an optional shape code.
            String[] curInfo = inline.split("\t");
            String geneName = curInfo[0];
            String chrName = curInfo[1];
            long curStartPos = Long.parseLong(curInfo[2]);
            long curEndPos = Long.parseLong(curInfo[3]);
            // optional fifth column selects the marker shape, appended to the name after ":::"
            if (curInfo.length > 4) {
                // Any fifth column switches shapeInput on, even if its code is not 0, 1 or 2; such
                // a code leaves the name without a suffix. For example, 'geneA chr1 100 200 2' is
                // stored as geneA:::Triangle.
                shapeInput = true;
                if (curInfo[4].equals("0")) {
                    geneName += ":::" + JIGConstants.ElementType.Circle;
                } else if (curInfo[4].equals("1")) {
                    geneName += ":::" + JIGConstants.ElementType.Rectangle;
                } else if (curInfo[4].equals("2")) {
                    geneName += ":::" + JIGConstants.ElementType.Triangle;
                }
            }
            // A repeated name overwrites its position and chromosome but is appended to
            // chr2geneMap again.
            genePosMap.put(geneName, new long[]{curStartPos, curEndPos});
            gene2ChrMap.put(geneName, chrName);

            if (chr2geneMap.containsKey(chrName)) {
                chr2geneMap.get(chrName).add(geneName);
            } else {
                ArrayList<String> newGeneArr = new ArrayList<String>();
                newGeneArr.add(geneName);
                chr2geneMap.put(chrName, newGeneArr);
            }
        }
        genPosBr.close();

        //merge shape data if required
        HashMap<String, ArrayList<GenomeRegion>> merge2OriginArr=new HashMap<String, ArrayList<GenomeRegion>>();
        // Merging runs only when a positive distance is set and shape columns were seen. A name
        // without a ":::" suffix gets a group of its own, so it is never merged.
        if (mergeClusterDist > 0 && shapeInput) {
            // Features are grouped by marker key: the shape name, followed by '-' and the colour's
            // text when the plain name has a colour. Features with the same shape but different
            // colours therefore never merge.
            HashMap<String, ArrayList<GenomeRegion>> curShapeGroup = new HashMap<String, ArrayList<GenomeRegion>>();
            for (String geneName : genePosMap.keySet()) {
                String[] info = geneName.split(":::");
                // An unshaped name gets a key unique to that feature, so it stays a cluster of one
                // and keeps its name.
                String curShape = info.length > 1 ? info[1] : ":::" + geneName;
                if (gene2RGBcolorString.containsKey(info[0])) {
                    curShape += "-" + gene2RGBcolorString.get(info[0]);
                }
                long[] startAndEnd = genePosMap.get(geneName);
                String chr = gene2ChrMap.get(geneName);

                if (curShapeGroup.containsKey(curShape)) {
                    curShapeGroup.get(curShape).add(new GenomeRegion(chr, geneName, startAndEnd[0], startAndEnd[1], true));
                } else {
                    curShapeGroup.put(curShape, new ArrayList<GenomeRegion>());
                    curShapeGroup.get(curShape).add(new GenomeRegion(chr, geneName, startAndEnd[0], startAndEnd[1], true));
                }
            }
            ArrayList<ArrayList<ArrayList<GenomeRegion>>> allMergeShapeGroup = new ArrayList<ArrayList<ArrayList<GenomeRegion>>>();
            // Each group is sorted by GenomeRegion's ordering and walked once. A region joins the
            // current cluster while overlap with the cluster's last member, using mergeClusterDist
            // as allowance, is true; otherwise a new cluster starts. A group always holds at least
            // one region, so the first next() has an element.
            for (ArrayList<GenomeRegion> grArr : curShapeGroup.values()) {
                Collections.sort(grArr);
                ArrayList<ArrayList<GenomeRegion>> grGroupArr = new ArrayList<ArrayList<GenomeRegion>>();
                ArrayList<GenomeRegion> curGroup = new ArrayList<GenomeRegion>();
                grGroupArr.add(curGroup);
                Iterator<GenomeRegion> curIter = grArr.iterator();
                curGroup.add(curIter.next());
                while (curIter.hasNext()) {
                    GenomeRegion curGr = curIter.next();
                    // The test is only against the last member, so a chain of close neighbours can
                    // build a cluster wider than the distance.
                    if (!curGr.overlap(curGroup.get(curGroup.size() - 1), mergeClusterDist)) {
                        curGroup = new ArrayList<GenomeRegion>();
                        grGroupArr.add(curGroup);
                    }
                    curGroup.add(curGr);
                }
                allMergeShapeGroup.add(grGroupArr);
            }

            //update
            genePosMap.clear();
            // The three maps are rebuilt with one entry per cluster, which replaces the input
            // features for all later drawing.
            gene2ChrMap.clear();
            chr2geneMap.clear();
            for (ArrayList<ArrayList<GenomeRegion>> grGroupArr : allMergeShapeGroup) {
                for (ArrayList<GenomeRegion> curGr : grGroupArr) {
                    // A cluster spans from its first member's start to its last member's end. For
                    // example, if a:::Circle at 100-200 and b:::Circle at 5000-5100 form one
                    // cluster, the result is a:::Circle###2 spanning 100-5100; a lone shaped
                    // feature still gets ###1.
                    long startPos = curGr.get(0).getStartPos();
                    long endPos = curGr.get(curGr.size() - 1).getEndPos();
                    String chrName = curGr.get(0).getChr();
                    // merged name: first member's name plus member count after "###" for shaped members
                    String geneName = curGr.get(0).getFeatureName().contains(":::") ? curGr.get(0).getFeatureName() + "###" + curGr.size() : curGr.get(0).getFeatureName();

                    // Keeps the member list under the merged name, so the click action further
                    // down can list the original features.
                    merge2OriginArr.put(geneName, curGr);

                    genePosMap.put(geneName, new long[]{startPos, endPos});
                    gene2ChrMap.put(geneName, chrName);

                    if (chr2geneMap.containsKey(chrName)) {
                        chr2geneMap.get(chrName).add(geneName);
                    } else {
                        ArrayList<String> newGeneArr = new ArrayList<String>();
                        newGeneArr.add(geneName);
                        chr2geneMap.put(chrName, newGeneArr);
                    }
                }
            }
        }

        // Chromosome lengths in file order, which is also the left-to-right order of the bars.
        // maxChrLen sets the y range and totalChrNum the x range.
        LinkedHashMap<String, Long> chrLenMap = new LinkedHashMap<String, Long>();
        BufferedReader chrLenBr = new BufferedReader(new FileReader(inGenomeLen));
        long maxChrLen = 0;
        int totalChrNum = 0;
        while ((inline = chrLenBr.readLine()) != null) {
            // Lines holding only whitespace are skipped.
            if (inline.matches("\\s*")) {
                continue;
            }
            String[] curInfo = inline.split("\t");
            long curLen = Long.parseLong(curInfo[1]);
            chrLenMap.put(curInfo[0], curLen);
            if (maxChrLen < curLen) {
                maxChrLen = curLen;
            }
            totalChrNum++;
        }
        chrLenBr.close();
        System.err.println("Maximum maxChrLen: " + maxChrLen);

        //initialize JIG panel
        JIGBasePanel jigPanel = new JIGBasePanel(this.totalWidth, this.totalHeight);
        // The sub-panel spans from (20,20) to width-40 by two thirds of the height minus 60, in
        // base-panel pixels.
        JIGSubPanel mainGraphPanel = new JIGSubPanel();
        mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
        mainGraphPanel.setPoints(new Point2D[]{new Point2D.Double(20, 20), new Point2D.Double(jigPanel.getWidth() - 40, 2.0 / 3.0 * jigPanel.getHeight() - 60)});

        // Data x runs from 0 to the chromosome count plus 1, so the bars at 1..n keep one unit of
        // margin on each side; the pixel range is 20 to width-40.
        Scalar panelScalarX = new Scalar(0, totalChrNum + 1, 20, jigPanel.getWidth() - 40);
        // Data y runs from 0 to the longest length plus a tenth (integer division), mapped from
        // height-40 up to 20, so position 0 is at the bottom. For example, a longest length of
        // 200,000,000 gives a top of 220,000,000.
        Scalar panelScalarY = new Scalar(0, maxChrLen + maxChrLen / 10, jigPanel.getHeight() - 40, 20);
        mainGraphPanel.setPanelScalarX(panelScalarX);
        mainGraphPanel.setPanelScalarY(panelScalarY);
        jigPanel.addSubPanel(mainGraphPanel);

        //===========================================================================
        //plot chr bar
        //chr -> x position
        HashMap<String, Double> chr2x = new HashMap<String, Double>();
        // Data x of the next chromosome bar; it starts at 1 and grows by one per chromosome.
        double curX = 1;
        // Tick positions come from AxisUtils, and the axis line at x=0 runs from the first to the
        // last of them.
        ArrayList<Double> bestInterval = AxisUtils.predictBestInteveralArr(0, maxChrLen);
        JIGElement axisLine = new JIGElement();
        axisLine.setElementType(JIGConstants.ElementType.Line);
        axisLine.setPoints(new Point2D[]{new Point2D.Double(0, bestInterval.get(0)), new Point2D.Double(0, bestInterval.get(bestInterval.size() - 1))});
        axisLine.setDrawColor(Color.BLACK);
        mainGraphPanel.addElement(axisLine);

        // Tick text is the value in whole megabases: 50,000,000 gives '50 Mb', and 2,500,000 gives
        // 2.5, which '##' rounds half-even to '2 Mb'.
        DecimalFormat df = new DecimalFormat("##");
        for (double curDouble : bestInterval) {
            JIGElement axisTick = new JIGElement();
            axisTick.setElementType(JIGConstants.ElementType.Line);
            // Each tick runs from the axis to textInterval units right of it.
            axisTick.setPoints(new Point2D[]{new Point2D.Double(0, curDouble), new Point2D.Double(0 + textInterval, curDouble)});
            axisTick.setDrawColor(Color.BLACK);
            mainGraphPanel.addElement(axisTick);

            JIGElement axisTickText = new JIGElement();
            axisTickText.setElementType(JIGConstants.ElementType.Text);
            axisTickText.setText(df.format(curDouble / 1000000) + " Mb");
            // The text is rotated -90 degrees around its lower-left corner before it is placed at
            // the tick end.
            axisTickText.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
            axisTickText.setRelativePosArr(new Float[]{1.5f, 0.5f});
            axisTickText.setRotateBeforeMove(true);
            axisTickText.setAngle(-90);
            axisTickText.setPoints(new Point2D[]{new Point2D.Double(0 + textInterval, curDouble)});
            axisTickText.setDrawColor(Color.BLACK);

            mainGraphPanel.addElement(axisTickText);
        }
        //load chr heatmap data
        LinkedHashMap<String, ArrayList<ChrRegionData>> chr2RegionInfoArr = new LinkedHashMap<String, ArrayList<ChrRegionData>>();
        // allValues holds the raw value text of the rows that will be drawn and is used to fit the
        // colour scale.
        ArrayList<String> allValues = new ArrayList<String>();
        if (this.chrHeatMapData != null) {
            BioFileReader_charSet bio = new BioFileReader_charSet(this.chrHeatMapData);
            String inLine = null;
            while ((inLine = bio.readLine()) != null) {
                // Columns are chromosome, start, end and value. The numbers are parsed before the
                // chromosome check, so a malformed row throws even when its chromosome is not
                // drawn.
                String[] curCols = inLine.split("\t");
                ChrRegionData curCrd = new ChrRegionData();
                curCrd.chrId = curCols[0];
                curCrd.startPos = Long.parseLong(curCols[1]);
                curCrd.endPos = Long.parseLong(curCols[2]);
                curCrd.regionValue = Double.parseDouble(curCols[3]);

                // Rows on chromosomes missing from the length file are dropped before their value
                // is collected, so they do not stretch the colour scale.
                if (!chrLenMap.containsKey(curCrd.chrId)) {
                    continue;
                }
                allValues.add(curCols[3]);

                if (chr2RegionInfoArr.containsKey(curCrd.chrId)) {
                    chr2RegionInfoArr.get(curCrd.chrId).add(curCrd);
                } else {
                    ArrayList<ChrRegionData> crdArr = new ArrayList<ChrRegionData>();
                    crdArr.add(curCrd);
                    chr2RegionInfoArr.put(curCrd.chrId, crdArr);
                }
            }
            bio.close();
        }
        //colorMapper
        ColorMapper cm = null;
        // cm stays null when no heat-map rows were kept. In that case chr2RegionInfoArr is empty
        // as well, so the strip loop that uses cm does not run.
        if (!allValues.isEmpty()) {
            cm = new ColorMapper(allValues, minValueColor, midColor, maxValueColor);
        }

        // chr2grpID gives each chromosome one JIG group id. Its label, heat-map strips, feature
        // blocks, labels and connector lines all share that id.
        HashMap<String, JIGElement> chr2ele = new HashMap<String, JIGElement>();
        HashMap<String, Integer> chr2grpID = new HashMap<String, Integer>();
        for (String curChr : chrLenMap.keySet()) {
            JIGElement chrBar = new JIGElement();
            chrBar.setElementType(JIGConstants.ElementType.RoundRectangle);
            // The bar spans chrWidth on either side of its x, and from 0 to the chromosome length,
            // in data units.
            chrBar.setPoints(new Point2D[]{new Point2D.Double(curX - chrWidth, 0), new Point2D.Double(curX + chrWidth, chrLenMap.get(curChr))});
            chrBar.setFillColor(this.chrBarColor);
            chrBar.setDrawColor(this.chrBoarderColor);
            chrBar.setDrawStroke(chrBarBorderStroke);
            // getNewGroupID hands out a fresh id for each bar.
            chrBar.setGroupId(jigPanel.getNewGroupID());
            chr2grpID.put(curChr, chrBar.getGroupId());
            chr2x.put(curChr, curX);
            chr2ele.put(curChr, chrBar);
            mainGraphPanel.addElement(chrBar);

            JIGElement chrLabel = new JIGElement();
            chrLabel.setElementType(JIGConstants.ElementType.Text);
            chrLabel.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
            chrLabel.setDrawColor(this.chrLabelColor);
            chrLabel.setFont(chrLabelFont);
            chrLabel.setText(curChr);
            // The label sits two half-widths left of the bar centre at half the length, rotated
            // -90 degrees so it reads along the bar.
            chrLabel.setPoints(new Point2D[]{new Point2D.Double(curX - 2 * chrWidth, chrLenMap.get(curChr) / 2)});
            chrLabel.setRotateBeforeMove(true);
            chrLabel.setAngle(-90);
            chrLabel.setRelativePosArr(new Float[]{0f, 0.5f});
            chrLabel.setGroupId(chrBar.getGroupId());
            mainGraphPanel.addElement(chrLabel);

            curX++;
        }

        //===========================================================================
        //plot all chrRegionInfo
        for (String chrCur : chr2RegionInfoArr.keySet()) {
            // This repeats the length check; every key already passed it while the file was
            // loaded.
            if (!chrLenMap.containsKey(chrCur)) {
                continue;
            }
            ArrayList<ChrRegionData> crdArr = chr2RegionInfoArr.get(chrCur);
            for (ChrRegionData curCrd : crdArr) {
                JIGElement curGeneRect = new JIGElement();
                curGeneRect.setElementType(JIGConstants.ElementType.Rectangle);
                // The colour comes from the ColorMapper, looked up by the Double.toString text of
                // the value.
                curGeneRect.setFillColor(cm.getColorOf(Double.toString(curCrd.regionValue)));
                // Coordinates are converted to pixels here and the element is added with false,
                // the same pairing used for the shape markers further down. The strip is inset
                // from the bar by one border stroke on the left and two on the right, so the bar
                // border stays visible.
                curGeneRect.setPoints(new Point2D[]{
                    new Point2D.Double(panelScalarX.getScale(chr2x.get(curCrd.chrId) - chrWidth) + chrBarBorderStroke,
                            panelScalarY.getScale(curCrd.startPos)),
                    new Point2D.Double(panelScalarX.getScale(chr2x.get(curCrd.chrId) + chrWidth) - chrBarBorderStroke - chrBarBorderStroke,
                            panelScalarY.getScale(curCrd.endPos))
                });
                mainGraphPanel.addElement(curGeneRect, false);
                curGeneRect.setGroupId(chr2grpID.get(curCrd.chrId));
            }

        }
        //plot each gene
        HashMap<String, ArrayList<JIGElement>> chr2geneLabelArr = new HashMap<String, ArrayList<JIGElement>>();
        HashMap<String, JIGElement> gene2LabelEle = new HashMap<String, JIGElement>();
        HashMap<String, String> label2Chr = new HashMap<String, String>();

        //Element for label link line
        JIGElement segmentLinkStyle = new JIGElement();
        // Template for the connector lines. Its colour and stroke are copied to each pair of
        // connectors, and it is passed as their link style.
        segmentLinkStyle.setDrawColor(this.geneLabelSegmentColor);
        segmentLinkStyle.setDrawStroke(geneLabelSegmentStroke);
        segmentLinkStyle.setElementType(JIGConstants.ElementType.Line);

        for (String curGene : genePosMap.keySet()) {
            String curChr = gene2ChrMap.get(curGene);
            // Features on chromosomes missing from the length file are reported on standard error
            // and skipped.
            if (!chr2x.containsKey(curChr)) {
                System.err.println("[Warning]: Chr of " + curGene + " is not exist.[" + curChr + "]");
                continue;
            }
            long[] curPos = genePosMap.get(curGene);
            JIGElement curGeneRect = new JIGElement();
            curGeneRect.setElementType(JIGConstants.ElementType.Rectangle);

            // The block colour is looked up with the stored name as it is, including any ':::' or
            // '###' suffix. Without a match the default block colour is used.
            if (gene2RGBcolorString.containsKey(curGene)) {
                curGeneRect.setFillColor(gene2RGBcolorString.get(curGene));
            } else {
                System.err.println("[Warning]: Color of [" + curGene + "] not found. Set color to default...chrGeneRectColor");
                curGeneRect.setFillColor(chrGeneRectColor);
            }
            // The block spans the bar width and the feature range, widened by expandFlankBase at
            // both ends, in data units.
            curGeneRect.setPoints(new Point2D[]{new Point2D.Double(chr2x.get(curChr) - chrWidth, curPos[0] - this.expandFlankBase), new Point2D.Double(chr2x.get(curChr) + chrWidth, curPos[1] + this.expandFlankBase)});
            mainGraphPanel.addElement(curGeneRect);

            // With labels off, only the blocks are drawn; no markers, connectors or pair links
            // follow.
            if (showGeneLabel == true) {
                JIGElement curGeneLabel = new JIGElement();
                curGeneLabel.setRelativePosArr(new Float[]{0f, 0.5f});

                //check shape
                String originId = curGene;
                // originId keeps the full stored name because curGene is reassigned below, and the
                // anonymous action can only capture effectively final locals; originId is also the
                // key into merge2OriginArr. Shaped names lose their '###count' part here, so a
                // merged feature becomes name:::Shape again.
                if (curGene.contains(":::")) {
                    String count=null;
                    if (curGene.contains("###")){
                        String [] info=curGene.split("###");
                        curGene=info[0];
                        count=info[1];
                    }

                    // The suffix must be an ElementType constant name; the names built while
                    // reading are only Circle, Rectangle or Triangle.
                    JIGConstants.ElementType curElementType = JIGConstants.ElementType.valueOf(curGene.split(":::")[1]);

                    curGeneLabel.setElementType(curElementType);

                    curGeneLabel.setText(curGene.split(":::")[0]);
                    if (gene2RGBcolorString.containsKey(curGene.split(":::")[0])) {
                        curGeneLabel.setFillColor(gene2RGBcolorString.get(curGene.split(":::")[0]));
                        curGeneLabel.setDrawColor(gene2RGBcolorString.get(curGene.split(":::")[0]));
                    } else {
                        // Without a colour the marker is filled red and its outline colour is left
                        // unset.
                        curGeneLabel.setFillColor(Color.red);
                    }
                    // Markers are placed in pixels: x is textInterval right of the bar edge and y
                    // is the feature end.
                    double x = panelScalarX.getScale(chr2x.get(curChr) + chrWidth + textInterval);
                    double y = panelScalarY.getScale(curPos[1]);
                    // Example with shapeSize 10 at (500,300): the Rectangle covers 500-510 by
                    // 300-310, the Circle gets two points on y=310, and the Triangle has its apex
                    // at (505,300) and its base corners at (500,310) and (510,310).
                    if (curElementType == JIGConstants.ElementType.Rectangle) {
                        curGeneLabel.setPoints(new Point2D[]{
                            new Point2D.Double(x, y),
                            new Point2D.Double(x + shapeSize, y + shapeSize)
                        });
                    } else if (curElementType == JIGConstants.ElementType.Circle) {
                        // The Circle uses a lower relative anchor, 0.625 instead of 0.5.
                        curGeneLabel.setRelativePosArr(new Float[]{0f, 0.625f});
                        curGeneLabel.setPoints(new Point2D[]{
                            new Point2D.Double(x, y + shapeSize),
                            new Point2D.Double(x + shapeSize, y + shapeSize)
                        });
                    } else if (curElementType == JIGConstants.ElementType.Triangle) {
                        curGeneLabel.setPoints(new Point2D[]{
                            new Point2D.Double(x + shapeSize / 2.0, y),
                            new Point2D.Double(x, y + shapeSize),
                            new Point2D.Double(x + shapeSize, y + shapeSize)
                        });
                    }
                    mainGraphPanel.addElement(curGeneLabel, false);
                    if (count != null) {
                        JIGElement countTextEle = new JIGElement();
                        countTextEle.setElementType(JIGConstants.ElementType.Text);
                        // Count text is anchored to the marker's right side. shapeSize/2 is
                        // integer division, so 7 gives 3.
                        countTextEle.setPoints(new Point2D[]{new Point2D.Double(x+shapeSize, y + shapeSize/2)});
                        countTextEle.setAttachingEle(curGeneLabel);
                        countTextEle.setAttachingRelativePosArr(new Float[]{1.2f, 1f});
                        countTextEle.setText(count);

                        if (gene2RGBcolorString.containsKey(curGene.split(":::")[0])) {
                        countTextEle.setDrawColor(gene2RGBcolorString.get(curGene.split(":::")[0]));
                        } else {
                            countTextEle.setDrawColor(Color.BLACK);
                        }
                        mainGraphPanel.addElement(countTextEle, false);

                        // Only merged names have a member list, so only they get the action. It
                        // opens a window that lists each original's name, chromosome, start and
                        // end, separated by tabs.
                        if (merge2OriginArr.containsKey(originId)){
                            JIGAction jia=new JIGAction(){
                                    @Override
                                    public void run(JIGElement curEle) {
                                        StringBuilder sb=new StringBuilder();
                                        for (GenomeRegion curRegion:merge2OriginArr.get(originId)){
                                            sb.append(curRegion.getFeatureName()).append("\t").append(curRegion.getChr()).append("\t").append(curRegion.getStartPos())
                                                    .append("\t").append(curRegion.getEndPos()).append("\n");
                                        }
                                        ShowMessage sm=new ShowMessage("Curr Merged Gene Arr", sb.toString());
                                        sm.setVisible(true);
                                    }
                                };
                            // The same action is attached to both the marker and its count text. A
                            // failure is logged and plotting continues.
                            try {
                                mainGraphPanel.addAction(curGeneLabel, jia);
                                mainGraphPanel.addAction(countTextEle, jia);
                            } catch (Exception ex) {
                                Logger.getLogger(GeneLocation.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }  else {
                            System.err.println("originID:"+originId);
                        }
                    }
                } else {
                    // An unshaped label is plain text placed in data units at the feature end,
                    // textInterval right of the bar.
                    curGeneLabel.setElementType(JIGConstants.ElementType.Text);
                    curGeneLabel.setText(curGene);
                    curGeneLabel.setFillColor(Color.WHITE);
                    if (gene2RGBcolorString.containsKey(curGene)) {
                        curGeneLabel.setDrawColor(gene2RGBcolorString.get(curGene));
                    } else {
                        curGeneLabel.setDrawColor(Color.red);
                    }
                    curGeneLabel.setPoints(new Point2D[]{new Point2D.Double(chr2x.get(curChr) + chrWidth + textInterval, curPos[1])});
                    mainGraphPanel.addElement(curGeneLabel);
                }
                // Font and the right-middle link anchor are set for both marker and text labels,
                // so pair links attach at the right side.
                curGeneLabel.setFont(geneLabelFont);
                curGeneLabel.setLinkPointAnchorMode(JIGConstants.Anchor.MidRight);
                // Labels are keyed by curGene. For shaped features that key is name:::Shape
                // without the count, so the pair file must use that form for them, and the plain
                // name for text labels.
                gene2LabelEle.put(curGene, curGeneLabel);
                label2Chr.put(curGene, curChr);
                // Labels are collected per chromosome for the vertical spreading at the end.
                if (chr2geneLabelArr.containsKey(curChr)) {
                    chr2geneLabelArr.get(curChr).add(curGeneLabel);
                } else {
                    ArrayList<JIGElement> geneLabelArr = new ArrayList<JIGElement>();
                    geneLabelArr.add(curGeneLabel);
                    chr2geneLabelArr.put(curChr, geneLabelArr);
                }

                //Element for linking line
                JIGElement geneLabelRect = new JIGElement();
                // Two short connector segments, 5 pixels long, are made at the bar edge at the
                // feature midpoint. geneLabelRect is attached to the label at its left middle,
                // shifted one width left, so it follows the label; curGeneRectOut stays at the
                // bar, and addLink joins the two. The midpoint uses long division: start 101 and
                // end 200 give 150.
                geneLabelRect.setElementType(JIGConstants.ElementType.Line);
                geneLabelRect.setLinkPointAnchorMode(JIGConstants.Anchor.MidLeft);
                geneLabelRect.setDrawColor(segmentLinkStyle.getDrawColor());
                geneLabelRect.setDrawStroke(segmentLinkStyle.getDrawStroke());
                geneLabelRect.setPoints(new Point2D[]{
                    new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(chr2x.get(curChr) + chrWidth), mainGraphPanel.getPanelScalarY().getScale((curPos[0] + curPos[1]) / 2)),
                    new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(chr2x.get(curChr) + chrWidth) + 5, mainGraphPanel.getPanelScalarY().getScale((curPos[0] + curPos[1]) / 2))});
                geneLabelRect.setAttachingEle(curGeneLabel);
                geneLabelRect.setAttachingRelativePosArr(new Float[]{0f, 0.5f});
                geneLabelRect.setRelativePosArr(new Float[]{-1f, 0f});
                mainGraphPanel.addElement(geneLabelRect, false);

                JIGElement curGeneRectOut = new JIGElement();
                curGeneRectOut.setElementType(JIGConstants.ElementType.Line);
                curGeneRectOut.setDrawColor(segmentLinkStyle.getDrawColor());
                curGeneRectOut.setDrawStroke(segmentLinkStyle.getDrawStroke());

                curGeneRectOut.setLinkPointAnchorMode(JIGConstants.Anchor.MidRight);
                curGeneRectOut.setPoints(new Point2D[]{
                    new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(chr2x.get(curChr) + chrWidth), mainGraphPanel.getPanelScalarY().getScale((curPos[0] + curPos[1]) / 2)),
                    new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(chr2x.get(curChr) + chrWidth) + 5, mainGraphPanel.getPanelScalarY().getScale((curPos[0] + curPos[1]) / 2))});
                mainGraphPanel.addElement(curGeneRectOut, false);
                mainGraphPanel.addLink(curGeneRectOut, geneLabelRect, segmentLinkStyle);

                //set Group id
                int curChrGrpId = chr2grpID.get(curChr);
                // Putting the block, label and both connectors in the chromosome's group ties them
                // to its bar.
                curGeneRect.setGroupId(curChrGrpId);
                curGeneLabel.setGroupId(curChrGrpId);
                geneLabelRect.setGroupId(curChrGrpId);
                curGeneRectOut.setGroupId(curChrGrpId);
            }
        }

        //add links between gene labels
        if (genePairinfo != null && showGeneLabel == true) {
            // Each pair line is from<TAB>to, and a link is drawn only when both names are label
            // keys. Names on the same chromosome get a RightBubbleLink, and others a straight
            // Line.
            JIGElement linkStyle = new JIGElement();
            linkStyle.setDrawColor(this.linkColor);
            linkStyle.setDrawStroke(this.linkStrokeSize);
            BufferedReader linkBr = new BufferedReader(new FileReader(this.genePairinfo));
            String inLine = null;
            while ((inLine = linkBr.readLine()) != null) {
                String[] linkInfo = inLine.split("\t");
                if (gene2LabelEle.containsKey(linkInfo[0])) {
                    System.err.println("Contain from gene:" + linkInfo[0]);
                    System.err.println(gene2ChrMap.get(linkInfo[0]));
                }
                if (gene2LabelEle.containsKey(linkInfo[1])) {
                    System.err.println("Contain to gene:" + linkInfo[1]);
                    System.err.println(gene2ChrMap.get(linkInfo[1]));
                }
                if (gene2LabelEle.containsKey(linkInfo[0]) && gene2LabelEle.containsKey(linkInfo[1])) {
                    System.err.println("linkInfo:" + linkInfo);
                    // label2Chr gives both ends' chromosomes, which decide the link form before
                    // addLink.
                    if (label2Chr.get(linkInfo[0]).equals(label2Chr.get(linkInfo[1]))) {
                        linkStyle.setElementType(JIGConstants.ElementType.RightBubbleLink);
                    } else {
                        linkStyle.setElementType(JIGConstants.ElementType.Line);
                    }
                    mainGraphPanel.addLink(gene2LabelEle.get(linkInfo[0]), gene2LabelEle.get(linkInfo[1]), linkStyle);
                }
            }
            linkBr.close();
        }

        // ElementVerticalSpread runs once per chromosome's label list with elementJitter, so only
        // labels that share a chromosome are spread together.
        JIGUtils ju = new JIGUtils();
        for (String curChr : chr2geneLabelArr.keySet()) {
            ju.ElementVerticalSpread(chr2geneLabelArr.get(curChr), elementJitter);
        }

        // The base panel is repainted after all elements and links are in place; the returned
        // sub-panel stays attached to it.
        jigPanel.repaint();
        return mainGraphPanel;
    }

    /**
     * Command-line entry. --ChrLen and --FeaturePos are required, and the other options default to
     * an empty string.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, InterruptedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--ChrLen", "Set ChrLen File");
        ap.addArgs("--FeaturePos", "Set Feature Position File, [FeatureName\\tChrID\\tStartPos\\tEndPos]");
        ap.addArgs("--FeatureColor", "Set Feature Color Map, [FeatureName\\tColor]", "");
        ap.addArgs("--GraphConfig", "Set Graph Config", "");
        ap.addArgs("--OutGraph", "Set Out Graph File", "");

        if (ap.parseArgs(args)) {
            GeneLocation gl = new GeneLocation();

            File inChr = new File(ap.getValue("--ChrLen"));
            gl.setInGenomeLen(inChr);

            File inGenePos = new File(ap.getValue("--FeaturePos"));
            gl.setInGenePosFile(inGenePos);

            // Empty options are skipped, leaving their fields null or at their defaults.
            if (!ap.getValue("--FeatureColor").isEmpty()) {
                File inGeneColor = new File(ap.getValue("--FeatureColor"));
                gl.setGeneColorMapInfo(inGeneColor);
            }

            // The config is read after the file options are set. It holds no key for input files,
            // so it only changes drawing settings.
            if (!ap.getValue("--GraphConfig").isEmpty()) {
                File inConifg = new File(ap.getValue("--GraphConfig"));
                gl.loadConfig(inConifg);
            }

            // Without --OutGraph the plot is shown in a window; otherwise it is saved to the named
            // file.
            if (ap.getValue("--OutGraph").isEmpty()) {
                JIGUtils.quickShow(new JIGSubPanel[]{gl.plot()});
            } else {
                JIGUtils.quickSave(new File(ap.getValue("--OutGraph")), gl.plot());
            }

        } else {
            // On a parse failure the error and the usage text are printed to standard error, and
            // nothing is drawn.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
