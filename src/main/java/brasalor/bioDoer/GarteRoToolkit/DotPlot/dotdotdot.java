/*
 * Builds a gene-order dot plot that compares two genomes, or one genome with itself, as a
 * JIGSubPanel of drawing elements. process reads a tab-separated feature file into per-chromosome
 * lists sorted by start. It then reads a layout file whose first genome is laid out along Y and
 * whose second is laid out along X, giving each feature a rank position on each axis. It adds grey
 * axis lines, chromosome boundary lines with labels, optional highlight lines for listed genes,
 * and one filled circle per distinct gene pair, colored from a numeric column through a
 * three-anchor continuous color map. Inputs and options must be set through the setters before
 * process is called; main maps command-line arguments onto them and saves the returned panel.
 */
package brasalor.bioDoer.GarteRoToolkit.DotPlot;

import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import gartero.OtherTools.ColorMapperContinous;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;

/**
 * Holds the input files and display options as mutable state; each process call reopens every file
 * and builds a new panel, so an instance can be reconfigured and run again.
 */
public class dotdotdot {

    private File inGff;
    /**
     * Tab-separated pairs: gene names in the first two columns, plus an optional numeric value in
     * column colorIndex.
     */
    private File genePair;
    /**
     * Each line gives a genome name, a colon, then whitespace-separated chromosome names; only the
     * first two genome lines become the Y and X axes.
     */
    private File chrLayoutFile;
    /**
     * Optional; while it is null, process skips the whole highlight step.
     */
    private File highLightGeneFile;

    public File getInGff() {
        return inGff;
    }

    public void setInGff(File inGff) {
        this.inGff = inGff;
    }

    public File getGenePair() {
        return genePair;
    }

    public void setGenePair(File genePair) {
        this.genePair = genePair;
    }

    public File getChrLayoutFile() {
        return chrLayoutFile;
    }

    public void setChrLayoutFile(File chrLayoutFile) {
        this.chrLayoutFile = chrLayoutFile;
    }

    public double getPointSize() {
        return pointSize;
    }

    public void setPointSize(double pointSize) {
        this.pointSize = pointSize;
    }

    public double getHighConfValue() {
        return highConfValue;
    }

    public void setHighConfValue(double highConfValue) {
        this.highConfValue = highConfValue;
    }

    public double getMidConfValue() {
        return midConfValue;
    }

    public void setMidConfValue(double midConfValue) {
        this.midConfValue = midConfValue;
    }

    public double getLowConfValue() {
        return lowConfValue;
    }

    public void setLowConfValue(double lowConfValue) {
        this.lowConfValue = lowConfValue;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public Color getHighColor() {
        return highColor;
    }

    public void setHighColor(Color highColor) {
        this.highColor = highColor;
    }

    public Color getMidColor() {
        return midColor;
    }

    public void setMidColor(Color midColor) {
        this.midColor = midColor;
    }

    public Color getLowColor() {
        return lowColor;
    }

    public void setLowColor(Color lowColor) {
        this.lowColor = lowColor;
    }

    public boolean isIsMirror() {
        return isMirror;
    }

    public void setIsMirror(boolean isMirror) {
        this.isMirror = isMirror;
    }

    public File getHighLightGeneFile() {
        return highLightGeneFile;
    }

    public void setHighLightGeneFile(File highLightGeneFile) {
        this.highLightGeneFile = highLightGeneFile;
    }
    
    /**
     * These defaults apply only when process runs without the matching setter; main calls every
     * one of these setters with its own argument defaults.
     */
    private double pointSize = 0.5;
    /**
     * The three values go to the color map in this order as anchors for highColor, midColor and
     * lowColor; with the defaults, the smallest value is the high anchor.
     */
    double highConfValue = Math.pow(10, -300);
    double midConfValue = Math.pow(10, -200);
    double lowConfValue = Math.pow(10, -100);
    /**
     * Zero-based column of the gene-pair file that is read for the color value; lines with too few
     * columns keep the default dot color.
     */
    private int colorIndex = 10;
    private Color highColor = new Color(151, 23, 61);
    private Color midColor = new Color(253, 245, 184);
    private Color lowColor = Color.BLUE;
    private boolean isMirror = false;
    
    /**
     * Runs the whole pipeline and returns a fresh panel. It throws if a required file cannot be
     * opened, if a feature line has fewer than four columns or non-integer coordinates, if a
     * layout line lacks a colon, or if the layout file has no usable line.
     */
    public JIGSubPanel process() throws FileNotFoundException, IOException {
        LinkedHashMap<String, ArrayList<chrFeature>> chr2genes = new LinkedHashMap<String, ArrayList<chrFeature>>();
        // Features are grouped by chromosome in first-seen order; duplicate feature names are all
        // kept in the list.
        BufferedReader gffBr = new BufferedReader(new FileReader(inGff), 5242880);
        String inLine;
        while ((inLine = gffBr.readLine()) != null) {
            if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                continue;
            }
            // Columns used are chromosome, feature name, start and end; any further columns are
            // ignored.
            String[] curCols = inLine.split("\t");
            chrFeature curFeature = new chrFeature();
            curFeature.chrName = curCols[0];
            curFeature.featureName = curCols[1];
            curFeature.startPos = Integer.parseInt(curCols[2]);
            curFeature.endPos = Integer.parseInt(curCols[3]);
            if (chr2genes.containsKey(curFeature.chrName)) {
                chr2genes.get(curFeature.chrName).add(curFeature);
            } else {
                ArrayList<chrFeature> newFeatureArr = new ArrayList<chrFeature>();
                newFeatureArr.add(curFeature);
                chr2genes.put(curFeature.chrName, newFeatureArr);
            }
        }
        gffBr.close();
        // Sorting by start makes a feature's rank along an axis follow genomic order; List.sort is
        // stable, so equal starts keep their file order.
        for (String curChr : chr2genes.keySet()) {
            ArrayList<chrFeature> curGenes = chr2genes.get(curChr);
            curGenes.sort(new Comparator<chrFeature>() {
                @Override
                public int compare(chrFeature t, chrFeature t1) {
                    if (t.startPos < t1.startPos) {
                        return -1;
                    } else if (t.startPos > t1.startPos) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        LinkedHashMap<String, ArrayList<String>> genome2chrs = new LinkedHashMap<String, ArrayList<String>>();
        BufferedReader layoutBr = new BufferedReader(new FileReader(chrLayoutFile));
        while ((inLine = layoutBr.readLine()) != null) {
            if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                continue;
            }
            // Removes a ':r,g,b:' color token, so 'G1:255,0,0:chr1 chr2' parses the same way as
            // 'G1:chr1 chr2'.
            inLine = inLine.replaceAll(":\\d+,\\d+,\\d+:", ":");
            // Splits on the first colon only. A genome name repeated on a later line replaces the
            // earlier chromosome list.
            String[] curCols = inLine.split(":", 2);
            String genomeName = curCols[0];
            // Leading whitespace after the colon yields an empty first name; it matches no feature
            // chromosome and is skipped later.
            String[] chrNames = curCols[1].split("\\s+");
            ArrayList<String> curChrArr = new ArrayList<String>();
            for (String curChr : chrNames) {
                curChrArr.add(curChr.trim());
            }
            genome2chrs.put(genomeName, curChrArr);
        }
        layoutBr.close();
        // The first layout line is the Y genome and the second is the X genome. With one line the
        // genome is plotted against itself, and lines after the second are ignored. An empty
        // layout file makes next throw.
        Iterator<String> genomeIter = genome2chrs.keySet().iterator();
        String yGenomeName = genomeIter.next();
        String xGenomeName;
        if (genomeIter.hasNext()) {
            xGenomeName = genomeIter.next();
        } else {
            xGenomeName = yGenomeName;
        }

        LinkedHashMap<String, Integer> gene2Ypos = new LinkedHashMap<String, Integer>();
        LinkedHashMap<String, Integer> gene2Xpos = new LinkedHashMap<String, Integer>();
        LinkedHashMap<String, Integer> chr2Ypos = new LinkedHashMap<String, Integer>();
        LinkedHashMap<String, Integer> chr2Xpos = new LinkedHashMap<String, Integer>();

        // Positions are 1-based ranks across all chromosomes in layout order, and chr2Ypos stores
        // the position just past each chromosome's last gene. With 3 genes on chr1 and 2 on chr2,
        // the genes get 1..3 and 4..5, chr2Ypos holds chr1=4 and chr2=6, and curY ends at 6.
        int curY = 1;
        for (String curChr : genome2chrs.get(yGenomeName)) {
            // Layout chromosomes that are absent from the feature file get no positions and no
            // boundary line.
            if (!chr2genes.containsKey(curChr)) {
                continue;
            }
            ArrayList<chrFeature> curGenes = chr2genes.get(curChr);
            for (chrFeature curF : curGenes) {
                // A feature name that appears twice keeps its last position.
                gene2Ypos.put(curF.featureName, curY);
                curY++;
            }
            chr2Ypos.put(curChr, curY);
        }
        // Same numbering for the X genome; when X and Y are the same genome, both maps hold
        // identical positions.
        int curX = 1;
        for (String curChr : genome2chrs.get(xGenomeName)) {
            if (!chr2genes.containsKey(curChr)) {
                continue;
            }
            ArrayList<chrFeature> curGenes = chr2genes.get(curChr);
            if (curGenes == null) {
                System.err.println("Chrmosome [" + curChr + "] do not have any Feature.");
                continue;
            }
            for (chrFeature curF : curGenes) {
                gene2Xpos.put(curF.featureName, curX);
                curX++;
            }
            chr2Xpos.put(curChr, curX);
        }
        // Height scales the 800-wide panel by the ratio of the axis lengths using integer
        // division; for example, curY=101 and curX=201 give 800*101/201 = 401.
        int width = 800;
        int height = width * curY / curX;
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50, 50), new Point2D.Double(50 + width, 50 + height)});
        // Both axes span 0 to count+1, so the first and last genes sit inside the edges; the Y
        // range is passed high-to-low, the reverse of X.
        Scalar panelScalarX = new Scalar(0, curX + 1, 50, width);
        Scalar panelScalarY = new Scalar(curY + 1, 0, 50, height);
        // Dot diameter in data units; it is computed from the X scalar and reused on both axes
        // when each circle is built.
        double pointR = panelScalarX.getUnZeroScale(pointSize);
        curSubPanel.setPanelScalarX(panelScalarX);
        curSubPanel.setPanelScalarY(panelScalarY);
        //////////////// genome Y background
        JIGElement hLine = new JIGElement();
        hLine.setElementType(JIGConstants.ElementType.Line);
        // Horizontal line at Y=0 across the full X range.
        hLine.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(curX + 1, 0)});
        hLine.setDrawColor(Color.lightGray);
        curSubPanel.addElement(hLine);
        /////////////// Chr Background
        int preY = 0;
        for (String curYChr : chr2Ypos.keySet()) {
            JIGElement hLine1 = new JIGElement();
            hLine1.setElementType(JIGConstants.ElementType.Line);
            hLine1.setPoints(new Point2D[]{new Point2D.Double(0, chr2Ypos.get(curYChr)), new Point2D.Double(curX + 1, chr2Ypos.get(curYChr))});
            hLine1.setDrawColor(Color.lightGray);
            curSubPanel.addElement(hLine1);
            JIGElement hChrLabel = new JIGElement();
            hChrLabel.setElementType(JIGConstants.ElementType.Text);
            hChrLabel.setText(curYChr);
            hChrLabel.setFont(new Font("Arial", Font.BOLD, 14));
            hChrLabel.setRelativePosArr(new Float[]{-1.0f, 0.5f});
            hChrLabel.setPoints(new Point2D[]{new Point2D.Double(panelScalarX.getUnZeroScale(-10), (preY + chr2Ypos.get(curYChr)) / 2)});
            hChrLabel.setDrawColor(Color.BLACK);
            curSubPanel.addElement(hChrLabel);
            preY = chr2Ypos.get(curYChr);
        }
        ////////////// genome X background
        JIGElement vLine = new JIGElement();
        vLine.setElementType(JIGConstants.ElementType.Line);
        // Vertical line at X=0 across the full Y range.
        vLine.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(0, curY + 1)});
        vLine.setDrawColor(Color.lightGray);
        curSubPanel.addElement(vLine);
        //////////// Chr Background
        int preX = 0;
        for (String curXChr : chr2Xpos.keySet()) {
            JIGElement vLine1 = new JIGElement();
            vLine1.setElementType(JIGConstants.ElementType.Line);
            vLine1.setPoints(new Point2D[]{new Point2D.Double(chr2Xpos.get(curXChr), 0), new Point2D.Double(chr2Xpos.get(curXChr), curY + 1)});
            vLine1.setDrawColor(Color.lightGray);
            curSubPanel.addElement(vLine1);
            ////////////// Chr x label
            JIGElement vChrLabel = new JIGElement();
            vChrLabel.setElementType(JIGConstants.ElementType.Text);
            vChrLabel.setText(curXChr);
            vChrLabel.setFont(new Font("Arial", Font.BOLD, 14));
            vChrLabel.setRotateBeforeMove(true);
            vChrLabel.setRelativePosArr(new Float[]{-1.0f, 1.0f});
            vChrLabel.setPoints(new Point2D[]{new Point2D.Double((preX + chr2Xpos.get(curXChr)) / 2, panelScalarY.getUnZeroScale(5))});
            vChrLabel.setDrawColor(Color.BLACK);
            vChrLabel.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
            vChrLabel.setAngle(-30);
            curSubPanel.addElement(vChrLabel);
            preX = chr2Xpos.get(curXChr);
        }
        // Opened here but read only after the highlight elements are added, so highlight lines
        // come before the dots in the panel's element order.
        BufferedReader genePairBr = new BufferedReader(new FileReader(genePair));
        // Holds the unordered pair keys already seen; only the first line for a pair is drawn, so
        // that line sets its color.
        HashSet<String> curHashSet = new HashSet<String>();
        ColorMapperContinous cmc = new ColorMapperContinous();
        // The anchors pair by index: highConfValue with highColor, midConfValue with midColor,
        // lowConfValue with lowColor.
        ArrayList<Double> predefinedRange = new ArrayList<Double>();
        predefinedRange.add(highConfValue);
        predefinedRange.add(midConfValue);
        predefinedRange.add(lowConfValue);
        ArrayList<Color> predefinedColor = new ArrayList<Color>();
        predefinedColor.add(highColor);
        predefinedColor.add(midColor);
        predefinedColor.add(lowColor);
        cmc.setDefinedDataRange(predefinedRange);
        cmc.setDefinedColorAnchor(predefinedColor);
        // Init runs after both anchor lists are set and before any getColorOf lookup.
        cmc.Init();
        LinkedHashMap<String, Color> gene2Color = new LinkedHashMap<String, Color>();
        // Highlight lines hold a gene name and an optional RGB string. Without the second column
        // the gene is drawn in red, and a repeated gene keeps its last color.
        if (highLightGeneFile != null) {
            BufferedReader highlightGenesBr = new BufferedReader(new FileReader(highLightGeneFile));
            while ((inLine = highlightGenesBr.readLine()) != null) {
                if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                    continue;
                }
                String[] curCols = inLine.split("\t");
                String curGene = curCols[0];
                Color curColor = Color.RED;
                if (curCols.length > 1) {
                    curColor = ColorPalette.parseRGBString(curCols[1]);
                }
                gene2Color.put(curGene, curColor);
            }
            highlightGenesBr.close();
            if (!gene2Color.isEmpty()) {
                // A gene found on the X genome gets a full-height vertical line with a rotated
                // label at Y=curY+1. A gene found on the Y genome gets a full-width horizontal
                // line with a label just beyond X=curX+1. In a self plot a gene gets both.
                for (String curGene : gene2Color.keySet()) {
                    if (gene2Xpos.containsKey(curGene)) {
                        double curGeneX = gene2Xpos.get(curGene);
                        JIGElement vLine1 = new JIGElement();
                        vLine1.setElementType(JIGConstants.ElementType.Line);
                        vLine1.setPoints(new Point2D[]{new Point2D.Double(curGeneX, 0), new Point2D.Double(curGeneX, curY + 1)});
                        vLine1.setDrawColor(gene2Color.get(curGene));
                        curSubPanel.addElement(vLine1);
                        JIGElement vGeneLabel = new JIGElement();
                        vGeneLabel.setElementType(JIGConstants.ElementType.Text);
                        vGeneLabel.setText(curGene);
                        vGeneLabel.setRelativePosArr(new Float[]{-1.0f, 1.0f});
                        vGeneLabel.setPoints(new Point2D[]{new Point2D.Double(curGeneX, curY + 1)});
                        vGeneLabel.setDrawColor(gene2Color.get(curGene));
                        vGeneLabel.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
                        vGeneLabel.setAngle(-30);
                        curSubPanel.addElement(vGeneLabel);
                    }
                    if (gene2Ypos.containsKey(curGene)) {
                        double curGeneY = gene2Ypos.get(curGene);
                        JIGElement hLine1 = new JIGElement();
                        hLine1.setElementType(JIGConstants.ElementType.Line);
                        hLine1.setPoints(new Point2D[]{new Point2D.Double(0, curGeneY), new Point2D.Double(curX + 1, curGeneY)});
                        hLine1.setDrawColor(gene2Color.get(curGene));
                        curSubPanel.addElement(hLine1);
                        JIGElement hGeneLabel = new JIGElement();
                        hGeneLabel.setElementType(JIGConstants.ElementType.Text);
                        hGeneLabel.setText(curGene);
                        hGeneLabel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                        hGeneLabel.setPoints(new Point2D[]{new Point2D.Double(curX + 1 + panelScalarX.getUnZeroScale(5), curGeneY)});
                        hGeneLabel.setDrawColor(gene2Color.get(curGene));
                        curSubPanel.addElement(hGeneLabel);
                    }
                }
            }
        }
        // Set by the first unparsable color value, so only that first NumberFormatException is
        // printed; affected dots stay dark grey.
        boolean formatExceptionReport = false;
        while ((inLine = genePairBr.readLine()) != null) {
            if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                continue;
            }
            String[] curCols = inLine.split("\t");
            // NaN marks a dot as not placed; it stays NaN only if neither orientation finds both
            // genes.
            double x = Double.NaN;
            double y = Double.NaN;
            String gene_1 = curCols[0];
            String gene_2 = curCols[1];
            // order-independent key so A-B and B-A count as the same pair
            String curGenePair;
            // The larger name goes first, so both (a, b) and (b, a) become 'b#==#a'.
            if (gene_1.compareTo(gene_2) >= 0) {
                curGenePair = gene_1 + "#==#" + gene_2;
            } else {
                curGenePair = gene_2 + "#==#" + gene_1;
            }
            // The key is recorded before placement is checked, so a pair that cannot be placed
            // still blocks its later duplicates.
            if (curHashSet.contains(curGenePair)) {
                continue;
            } else {
                curHashSet.add(curGenePair);
            }
            Color curDotColor = Color.DARK_GRAY;
            // colorIndex must be below the column count; otherwise the dot stays dark grey.
            if (curCols.length > colorIndex) {
                try {
                    curDotColor = cmc.getColorOf(Double.parseDouble(curCols[colorIndex]));
                } catch (NumberFormatException nfe) {
                    if (!formatExceptionReport) {
                        formatExceptionReport = true;
                        System.err.println(nfe);
                    }
                }
            }
            // gene_1 on X with gene_2 on Y is tried first; in a self plot that test always
            // matches, so the dot lands at gene_1's position on X and gene_2's position on Y.
            if (gene2Xpos.containsKey(gene_1) && gene2Ypos.containsKey(gene_2)) {
                x = gene2Xpos.get(gene_1);
                y = gene2Ypos.get(gene_2);
            } else if (gene2Xpos.containsKey(gene_2) && gene2Ypos.containsKey(gene_1)) {
                x = gene2Xpos.get(gene_2);
                y = gene2Ypos.get(gene_1);
            }
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                JIGElement dotEle = new JIGElement();
                dotEle.setElementType(JIGConstants.ElementType.Circle);
                // Bounding box of side pointR centered on (x, y).
                dotEle.setPoints(new Point2D[]{new Point2D.Double(x - pointR / 2, y - pointR / 2), new Point2D.Double(x + pointR / 2, y + pointR / 2)});
                dotEle.setFillColor(curDotColor);

                // The pair key is attached as the element's text.
                dotEle.setText(curGenePair);
                curSubPanel.addElement(dotEle);

                // Reflects the dot across the diagonal by swapping x and y; a dot with x == y is
                // not duplicated. The swap assumes both axes share positions, as they do in a self
                // plot.
                if (isMirror && x != y) {
                    JIGElement dotEle_mirr = new JIGElement();
                    dotEle_mirr.setElementType(JIGConstants.ElementType.Circle);
                    dotEle_mirr.setPoints(new Point2D[]{new Point2D.Double(y - pointR / 2, x - pointR / 2), new Point2D.Double(y + pointR / 2, x + pointR / 2)});
                    dotEle_mirr.setFillColor(curDotColor);
                    dotEle_mirr.setText(curGenePair);
                    curSubPanel.addElement(dotEle_mirr);
                }

            }
        }
        genePairBr.close();
        return curSubPanel;
    }

    /**
     * Every option is parsed and passed to a setter before process runs, and the panel is then
     * saved to --outGraph; if argument parsing fails, the error and help text are printed instead.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGff", "set input simplified GFF file");
        ap.addArgs("--genePair", "set input gene pair info which could contain color info");
        ap.addArgs("--chrLayout", "set input chr layout info");
        ap.addArgs("--outGraph", "set output graph path, suffixed with .pdf .jpg .png .svg is allowed");
        ap.addArgs("--isMirror", "set whether to Mirror (please set it for one genome)", "false");
        ap.addArgs("--highlightGene", "set gene list to highlight", "");
        ap.addArgs("--pointSize", "set point size", "1");
        ap.addArgs("--highConfValue", "set value of high value for color", "1e-300");
        ap.addArgs("--midConfValue", "set value of mid value for color", "1e-200");
        ap.addArgs("--lowConfValue", "set value of low value for color", "1e-100");
        ap.addArgs("--colorColIndex", "set which column contain values for color mapping", "10");
        ap.addArgs("--highColor", "set RGB for high value", "151,23,61");
        ap.addArgs("--midColor", "set RGB for mid value", "235,245,184");
        ap.addArgs("--lowColor", "set RGB for low value", "0,0,255");
        if (ap.parseArgs(args)) {
            File gffFile = new File(ap.getValue("--inGff"));
            File chrLayoutFile = new File(ap.getValue("--chrLayout"));
            File genePairInfo = new File(ap.getValue("--genePair"));
            File outGraph = new File(ap.getValue("--outGraph"));
            // An empty --highlightGene, the default, leaves the highlight file null, so process
            // skips highlighting.
            File highlightGene = null;
            if (!ap.getValue("--highlightGene").isEmpty()) {
                highlightGene = new File(ap.getValue("--highlightGene"));
            }
            double pointSize = Double.parseDouble(ap.getValue("--pointSize"));
            double highConfValue = Double.parseDouble(ap.getValue("--highConfValue"));
            double midConfValue = Double.parseDouble(ap.getValue("--midConfValue"));
            double lowConfValue = Double.parseDouble(ap.getValue("--lowConfValue"));
            int colorColIndex = Integer.parseInt(ap.getValue("--colorColIndex"));
            // Colors are parsed from 'r,g,b' strings, the same format as the defaults above.
            Color highColor = ColorPalette.parseRGBString(ap.getValue("--highColor"));
            Color midColor = ColorPalette.parseRGBString(ap.getValue("--midColor"));
            Color lowColor = ColorPalette.parseRGBString(ap.getValue("--lowColor"));
            boolean isMirror = Boolean.parseBoolean(ap.getValue("--isMirror"));

            dotdotdot ddd = new dotdotdot();
            ddd.setPointSize(pointSize);
            ddd.setChrLayoutFile(chrLayoutFile);
            ddd.setInGff(gffFile);
            ddd.setGenePair(genePairInfo);

            ddd.setHighConfValue(highConfValue);
            ddd.setMidConfValue(midConfValue);
            ddd.setLowConfValue(lowConfValue);
            ddd.setColorIndex(colorColIndex);
            ddd.setHighColor(highColor);
            ddd.setMidColor(midColor);
            ddd.setLowColor(lowColor);
            ddd.setIsMirror(isMirror);
            if (highlightGene != null) {
                ddd.setHighLightGeneFile(highlightGene);
            }
            JIGSubPanel curSubPanel = ddd.process();
            JIGUtils.quickSave(outGraph, curSubPanel);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
