/*
 * Reads a chromosome layout, a gene position table, a gene pair list and optional highlight lists
 * from whitespace-separated text files, and builds a JIGSubPanel with one row of chromosome bars
 * per genome and curves joining paired genes. Callers set the input files and options through the
 * setters, then call plot, which does all the work in one pass. Each file is parsed into local
 * maps, and per-chromosome Scalars are derived from the layout and the largest gene coordinate
 * seen on each chromosome. Bars, labels and markers are then added row by row and the pair curves
 * last. Links that touch no highlighted gene and have no color of their own are handed to
 * JIGUtils.collaspeElements before the panel is returned. All maps are local to plot, so it can
 * run again after the fields change.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ShowMessage;
import sybeLia.Pair;

/**
 *
 * @Function:This function is designed for comparing genes between multiple 
 * species 
 */
public class MultipleSpeciesSyteny {

    /**
     * Optional file of chromosome regions to outline on the bars, with chromosome, start and end
     * columns; lines with fewer than three columns are reported and skipped.
     */
    private File highlightRegionFile;
    /**
     * Optional file of gene names, one per line, each optionally followed by an R,G,B color;
     * listed genes color their links and, while showHighlightGenePos is set, get a clickable
     * marker.
     */
    private File highlightGeneListFile;
    /**
     * Required layout file whose lines are either "genome: chr chr ..." or "genome: R,G,B: chr chr
     * ..."; a leading "-" on a chromosome flips its axis, and line order sets the row order.
     */
    private File chrLayoutFile;
    /**
     * Required pair file with a from gene, a to gene and an optional color string handed to
     * ColorPalette.parseRGBString; blank lines are skipped.
     */
    private File genePairInfoFile;
    /**
     * Required gene position table with chromosome, gene name, start and end as the first four
     * columns; the largest coordinate per chromosome becomes that chromosome's drawn length.
     */
    private File inSimplifiedGff;

    public File getChrLayoutFile() {
        return chrLayoutFile;
    }

    public void setChrLayoutFile(File chrLayoutFile) {
        this.chrLayoutFile = chrLayoutFile;
    }

    public File getGenePairInfoFile() {
        return genePairInfoFile;
    }

    public void setGenePairInfoFile(File genePairInfoFile) {
        this.genePairInfoFile = genePairInfoFile;
    }

    public File getInSimplifiedGff() {
        return inSimplifiedGff;
    }

    public void setInSimplifiedGff(File inSimplifiedGff) {
        this.inSimplifiedGff = inSimplifiedGff;
    }

    public File getHighlightGeneListFile() {
        return highlightGeneListFile;
    }

    public void setHighlightGeneListFile(File highlightGeneListFile) {
        this.highlightGeneListFile = highlightGeneListFile;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public File getHighlightRegionFile() {
        return highlightRegionFile;
    }

    public void setHighlightRegionFile(File highlightRegionFile) {
        this.highlightRegionFile = highlightRegionFile;
    }

    public boolean isShowHighlightGenePos() {
        return showHighlightGenePos;
    }

    public void setShowHighlightGenePos(boolean showHighlightGenePos) {
        this.showHighlightGenePos = showHighlightGenePos;
    }
    /**
     * Pixel width of the panel; chromosome rows run from x = 200 to this value, the first 200
     * pixels being kept for genome labels.
     */
    private int totalWidth = 1200;
    /**
     * Pixel height of the panel, shared by the layout rows plus two spare rows.
     */
    private int totalHeight = 600;
    /**
     * Controls only the down-triangle markers of highlighted genes; link coloring from the
     * highlight list still applies when false.
     */
    private boolean showHighlightGenePos = true;

    /**
     * Holds one line of the gene position table; start may be greater than end, and both are kept
     * as read.
     */
    private class geneInfo {

        // simple class to save gene infomation from gff file 
        // attributes ,streets gff file is quite complex ,it is not worth ti restore 
        // all the information in the gff file
        String chr;
        String name;
        long startPos;
        long endPos;

        @Override
        public String toString() {
            // This text is what the message window shows when a highlighted gene marker is
            // clicked.
            return "geneInfo{" + "chr=" + chr + ", name=" + name + ", startPos=" + startPos + ", endPos=" + endPos + '}';
        }

    }

    /**
     * One line of the highlight region file; color keeps the default green unless the line
     * supplies one.
     */
    private class region {

        // a class to save a region infomation from region file
        String chr;
        int startPos;
        int endPos;
        Color color = new Color(34, 157, 33);
    }

    /**
     * Parsing comes first because x positions need every chromosome length, and curve endpoints
     * need every chromosome Scalar. Unreadable files, short lines or malformed numbers throw out
     * of this method. A CloneNotSupportedException from collapsing links is logged instead, and
     * the panel is still returned.
     */
    public JIGSubPanel plot() throws FileNotFoundException, IOException, CloneNotSupportedException, Exception {
        // when printing more than two or species, if  
        // gene pairs may become so many that it is hard to inspect
        // so I tend to allow user to high light certian gene pairs which may be of 
        // interest
        HashMap<String, Color> highLightGeneMap;
        highLightGeneMap = new HashMap<String, Color>();
        // Without a highlight gene file this map stays empty, so no gene marker is drawn and every
        // link without a pair color is collapsed.
        if (this.highlightGeneListFile != null) {
            //# highlight genes
            String inLine;
            BufferedReader br = new BufferedReader(new FileReader(this.highlightGeneListFile));
            while ((inLine = br.readLine()) != null) {
                String[] curInfo = inLine.split("\\s+");
                // Exactly two columns give a name plus a color, e.g. "geneA 255,0,0" maps geneA to
                // red; any other column count, three or more included, falls to blue. A later line
                // for the same gene replaces its earlier color.
                if (curInfo.length == 2) {
                    // if user prefer to offer a color for the gene
                    String[] colorRGB = curInfo[1].split(",");
                    highLightGeneMap.put(curInfo[0], new Color(Integer.parseInt(colorRGB[0]), Integer.parseInt(colorRGB[1]), Integer.parseInt(colorRGB[2])));
                } else {
                    // otherwise the gene link of the gene will be clored with blue
                    highLightGeneMap.put(curInfo[0], Color.BLUE);
                }
            }
            br.close();
        }

        HashMap<String, ArrayList<region>> chr2HighLightRegionMap;

        //some times, use wanna to highlight some regions in the chrs for this situation
        // a simple class was established to facilitate 
        // such process
        
        chr2HighLightRegionMap = new HashMap<String, ArrayList<region>>();
        // Without a region file this map stays empty and no region outlines are drawn.
        if (this.highlightRegionFile != null) {
            String inLine;
            BufferedReader br = new BufferedReader(new FileReader(this.highlightRegionFile));
            while ((inLine = br.readLine()) != null) {
                String[] curInfo = inLine.split("\\s+");
                // Positions are parsed as int here, unlike the long gene positions, so values
                // above Integer.MAX_VALUE throw NumberFormatException.
                if (curInfo.length >= 3) {
                    region newRegion = new region();
                    newRegion.chr = curInfo[0];
                    newRegion.startPos = Integer.parseInt(curInfo[1]);
                    newRegion.endPos = Integer.parseInt(curInfo[2]);
                    // The color is read from index 4, so only lines with five or more columns set
                    // it; a fourth column alone leaves the default green.
                    if (curInfo.length > 4) {
                        String[] colorRGB = curInfo[4].split(",");
                        Color curColor = new Color(Integer.parseInt(colorRGB[0]), Integer.parseInt(colorRGB[1]), Integer.parseInt(colorRGB[2]));
                        newRegion.color = curColor;
                    }
                    // Regions are grouped by chromosome name in file order; a repeated region is
                    // kept and drawn again.
                    if (chr2HighLightRegionMap.containsKey(curInfo[0])) {
                        chr2HighLightRegionMap.get(curInfo[0]).add(newRegion);
                    } else {
                        ArrayList<region> regionArr = new ArrayList<region>();
                        regionArr.add(newRegion);
                        chr2HighLightRegionMap.put(curInfo[0], regionArr);
                    }
                } else {
                    System.err.println("Invalid highlight region:" + inLine);
                }
            }
            br.close();
        }
        
        
        // Optional per-genome color used for that genome's label, bar outline, inner bar fill and
        // chromosome names; genomes without one are drawn in black.
        HashMap<String, Color> genome2Color;
        //LinkedHashMap for storing the order 
        LinkedHashMap<String, String[]> chrLayoutArr;
        genome2Color = new HashMap<String, Color>();
        chrLayoutArr = new LinkedHashMap<String, String[]>();
        
        String inLine;
        // process the chr layout file 
        BufferedReader chrLayoutBr = new BufferedReader(new FileReader(this.chrLayoutFile));
        // a hashset saving the reverse list 
        LinkedHashSet<String> revChr = new LinkedHashSet<String>();
        // split(":\\s*") cuts at every colon, so two parts make a plain line, three a colored
        // line, and any other count, such as a line with no colon, is skipped silently.
        while ((inLine = chrLayoutBr.readLine()) != null) {
            String[] chrInfo = inLine.split(":\\s*");
            // e.g. "Sb: -chr1 chr2" stores genome Sb with chr1 and chr2 and records chr1 as
            // reversed.
            if (chrInfo.length == 2) {
                String[] curChrArr = chrInfo[1].split("\\s+");
                String[] modChrArr = new String[curChrArr.length];
                for (int i = 0; i < curChrArr.length; i++) {
                    if (curChrArr[i].startsWith("-")) {
                        // symbol - marks the element of the chr list 
                        // as reverse element directly
                        modChrArr[i] = curChrArr[i].substring(1);
                        // revChr is keyed by chromosome name alone, so a chromosome marked with
                        // "-" on one line is flipped wherever that name appears in any genome
                        // line.
                        revChr.add(modChrArr[i]);
                    } else {
                        // the order is not changed for elements without "-"
                        modChrArr[i] = curChrArr[i];
                    }
                }
                // A repeated genome name replaces its earlier chromosome list but keeps the first
                // line's place in the LinkedHashMap order.
                chrLayoutArr.put(chrInfo[0], modChrArr);
            } else if (chrInfo.length == 3) {
                // for some analysis including more than three genome ,
                // such as pan-genome or pan-genome-analysis
                // we may care about diff part of the genome
                // therefore , to add some color to the genome may help user achieve this goal
                String[] colotRGB = chrInfo[1].split(",");
                // e.g. "Ss: 200,0,0: chrA chrB" stores genome Ss in dark red, then reads its
                // chromosome list from the third part.
                genome2Color.put(chrInfo[0], new Color(Integer.parseInt(colotRGB[0]), Integer.parseInt(colotRGB[1]), Integer.parseInt(colotRGB[2])));
                String[] curChrArr = chrInfo[2].split("\\s+");
                String[] modChrArr = new String[curChrArr.length];
                for (int i = 0; i < curChrArr.length; i++) {
                    if (curChrArr[i].startsWith("-")) {
                        modChrArr[i] = curChrArr[i].substring(1);
                        revChr.add(modChrArr[i]);
                    } else {
                        modChrArr[i] = curChrArr[i];
                    }
                }
                chrLayoutArr.put(chrInfo[0], modChrArr);

            }
        }
        chrLayoutBr.close();

        HashMap<String, ArrayList<String>> chr2GenesMap;
        HashMap<String, geneInfo> gene2Info;
        HashMap<String, Long> chr2LenMap;
        chr2GenesMap = new HashMap<String, ArrayList<String>>();
        gene2Info = new HashMap<String, geneInfo>();
        chr2LenMap = new HashMap<String, Long>();

        BufferedReader simplifiedGffBr = new BufferedReader(new FileReader(this.inSimplifiedGff));
        // Each line needs at least four columns; a blank or short line throws
        // ArrayIndexOutOfBoundsException and a non-numeric position throws NumberFormatException,
        // ending plot.
        while ((inLine = simplifiedGffBr.readLine()) != null) {
            String[] curChrArr = inLine.split("\\s+");
            geneInfo curGeneInfo = new geneInfo();
            String chr = curChrArr[0];
            String name = curChrArr[1];
            long curStart = Long.parseLong(curChrArr[2]);
            long curEnd = Long.parseLong(curChrArr[3]);
            curGeneInfo.chr = chr;
            curGeneInfo.name = name;
            curGeneInfo.startPos = curStart;
            curGeneInfo.endPos = curEnd;
            // A gene name seen twice keeps only its last coordinates here, while chr2GenesMap
            // lists it once per line.
            gene2Info.put(name, curGeneInfo);
            if (chr2GenesMap.containsKey(chr)) {
                chr2GenesMap.get(chr).add(name);
            } else {
                ArrayList<String> geneArr = new ArrayList<String>();
                geneArr.add(name);
                chr2GenesMap.put(chr, geneArr);
            }
            // The chromosome length is the largest start or end seen, taking the larger of the two
            // on each line; e.g. genes at 100-500 and 9000-8000 on chr1 give chr1 a length of
            // 9000.
            if (chr2LenMap.containsKey(chr)) {
                long curLens = chr2LenMap.get(chr);
                if (curStart > curEnd) {
                    if (curLens < curStart) {
                        chr2LenMap.put(chr, curStart);
                    }
                } else {
                    if (curLens < curEnd) {
                        chr2LenMap.put(chr, curEnd);
                    }
                }
            } else {
                if (curStart > curEnd) {
                    chr2LenMap.put(chr, curStart);
                } else {
                    chr2LenMap.put(chr, curEnd);
                }
            }
        }
        simplifiedGffBr.close();

        HashMap<String, ArrayList<String>> genePairMap;
        HashMap<Pair<String>, Color> pairLinkColorMap;
        genePairMap = new HashMap<String, ArrayList<String>>();
        pairLinkColorMap = new HashMap<Pair<String>, Color>();
        BufferedReader genePairInfoBr = new BufferedReader(new FileReader(this.genePairInfoFile));
        while ((inLine = genePairInfoBr.readLine()) != null) {
            // matches tests the whole line, so only empty lines or lines made of whitespace are
            // skipped.
            if (inLine.matches("\\s*")) {
                continue;
            }
            String[] curMaps = inLine.split("\\s+");
            // One from gene can pair with many to genes; a repeated pair is stored twice and drawn
            // twice.
            if (genePairMap.containsKey(curMaps[0])) {
                genePairMap.get(curMaps[0]).add(curMaps[1]);
            } else {
                ArrayList<String> curToGenes = new ArrayList<String>();
                curToGenes.add(curMaps[1]);
                genePairMap.put(curMaps[0], curToGenes);
            }
            // The color is keyed by the (from, to) Pair, so a later line for the same pair
            // replaces its color.
            if (curMaps.length > 2) {
                // if specfic color is preferred to draw the line 
                pairLinkColorMap.put(new Pair<String>(curMaps[0], curMaps[1]), ColorPalette.parseRGBString(curMaps[2]));
            }
        }
        genePairInfoBr.close();


        // The panel spans pixel corners (0,0) to (totalWidth,totalHeight).
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0),
                    new Point2D.Double(this.totalWidth, this.totalHeight)
                });

        // X panel units are used one-to-one as pixels.
        Scalar panelScalarX = new Scalar(0, this.totalWidth, 0, this.totalWidth);
        // Y panel units are rows from 0 to layout size + 2, with the output pair given as
        // (totalHeight, 0), reversed against the input order. With three genomes and the default
        // 600 pixels, each row is 120 pixels and the genomes take rows 1, 2 and 3.
        Scalar panelScalarY = new Scalar(0, chrLayoutArr.size() + 2, this.totalHeight, 0);
        curSubPanel.setPanelScalarX(panelScalarX);
        curSubPanel.setPanelScalarY(panelScalarY);

        HashMap<String, Scalar> chr2XScalarMap = new HashMap<String, Scalar>();
        // transfer the xaxis value to x position of the graph 
        HashMap<String, Scalar> chr2YScalarMap = new HashMap<String, Scalar>();
        // transfer the yaxis value to y position of the graph 
        double curYPos = 1;
        // Pixels kept left of every chromosome row for the genome label, which is anchored 10
        // pixels left of this x.
        int genomeLabelSpace = 200;
        //set a space for the genome label
        for (String curChrLabel : chrLayoutArr.keySet()) {
            //////traversal of chr layout byte analyzing graph layout 
            String[] curGenomeOfChrs = chrLayoutArr.get(curChrLabel);
            // Chromosomes missing from the position table add nothing to the genome length and are
            // reported both here and in the placement loop below.
            double totalGenomeLen = 0;
            // init the value for the total genome length
            for (String curChr : curGenomeOfChrs) {
                if (chr2LenMap.containsKey(curChr)) {
                    totalGenomeLen += chr2LenMap.get(curChr);
                } else {
                    System.err.println("gff file do not contain chr:" + curChr);
                }
            }
            // e.g. chromosomes of 900 and 100 give a length of 1000 and a gap of 20 after each;
            // the span 0..1040 is then given pixels 200..totalWidth, so with width 1200 the first
            // chromosome runs from 200 to about 1065 and the second from about 1085 to about 1181.
            double stepWidth = totalGenomeLen / 50;
            // the gap after every chr is 1/50 of the total genome length
            double totalStepWidth = curGenomeOfChrs.length * stepWidth;
            Scalar chr2Xscalar = new Scalar(0, totalGenomeLen + totalStepWidth, genomeLabelSpace, this.totalWidth);
            double curXPos = 0;
            for (String curChr : curGenomeOfChrs) {
                if (chr2LenMap.containsKey(curChr)) {
                    long curLen = chr2LenMap.get(curChr);
                    Scalar curChrScalarX;
                    // A reversed chromosome gets the input range curLen..0 over the same pixel
                    // span, so coordinate 0 lands at its right end and curLen at its left.
                    if (revChr.contains(curChr) == true) {
                        // the layout has reversed the order of corespoding chr 
                        curChrScalarX = new Scalar(curLen, 0, chr2Xscalar.getScale(curXPos), chr2Xscalar.getScale(curXPos + curLen));
                    } else {
                        curChrScalarX = new Scalar(0, curLen, chr2Xscalar.getScale(curXPos), chr2Xscalar.getScale(curXPos + curLen));
                    }
                    // save the value
                    chr2XScalarMap.put(curChr, curChrScalarX);
                    // get the x pos of the next chr
                    curXPos += curLen + stepWidth;
                    // as there is only one line of the chr list, set y to 0-1
                    Scalar curChrScalarY = new Scalar(0, 1, curYPos, curYPos + 1);
                    // Chromosome y units 0..1 cover one row, from curYPos to curYPos+1; bars use
                    // only 0..0.1 of it.
                    chr2YScalarMap.put(curChr, curChrScalarY);
                } else {
                    System.err.println("gff file do not contain chr:" + curChr);
                }
            }
            // y pos must update simultaneously
            curYPos++;
        }

        // Starts at 1 and is raised before use, so the first genome's elements get group 2, the
        // next 3, and so on; every bar, name, marker and region of one genome shares its id.
        int curBarGroupId = 1;
        // Reset so the labels land on the same rows the Scalar loop assigned.
        curYPos = 1;
        //////////traversal of chr layout byte analyzing for generating chr layout
        for (String curChrLabel : chrLayoutArr.keySet()) {
            ++curBarGroupId;
            String[] curGenomeOfChrs = chrLayoutArr.get(curChrLabel);
            JIGElement curGenomeLabelText = new JIGElement();
            curGenomeLabelText.setElementType(JIGConstants.ElementType.Text);
            curGenomeLabelText.setText(curChrLabel);
            curGenomeLabelText.setFont(new Font("Arial", Font.BOLD, 24));
            if (genome2Color.containsKey(curChrLabel)) {
                curGenomeLabelText.setDrawColor(genome2Color.get(curChrLabel));
            } else {
                curGenomeLabelText.setDrawColor(Color.BLACK);
            }

            curGenomeLabelText.setFillColor(Color.WHITE);
            curGenomeLabelText.setFillAlpha(0.6f);
            // The genome label sits 10 pixels left of the chromosome area, on the genome's row,
            // even when the line's first chromosome is missing from the gff.
            curGenomeLabelText.setPoints(new Point2D[]{new Point2D.Double(genomeLabelSpace - 10, curYPos++)});
            // -1->+-100% of the font size,0.66(1-1/3)->1/3的字体高度
            curGenomeLabelText.setRelativePosArr(new Float[]{-1f, 0.66f});

            curSubPanel.addElement(curGenomeLabelText);

            for (String curChr : curGenomeOfChrs) {
                // genetrate chr bar 
                Scalar curChrScalarX = chr2XScalarMap.get(curChr);
                Scalar curChrScalarY = chr2YScalarMap.get(curChr);
                if (curChrScalarX == null || curChrScalarY == null) {
                    // chr missing from the gff file was already reported, skip its bar
                    continue;
                }
                JIGElement curChrBar = new JIGElement();
                curChrBar.setElementType(JIGConstants.ElementType.RoundRectangle);
                // The outer bar spans the chromosome's whole pixel range and runs from 0 to 0.1 of
                // its row in y.
                curChrBar.setPoints(new Point2D[]{
                            new Point2D.Double(curChrScalarX.getScale(curChrScalarX.getInMin()), curChrScalarY.getScale(curChrScalarY.getInMin())),
                            new Point2D.Double(curChrScalarX.getScale(curChrScalarX.getInMax()), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1))
                        });
                curSubPanel.addElement(curChrBar);
                curChrBar.setFillColor(Color.WHITE);

                if (genome2Color.containsKey(curChrLabel)) {
                    curChrBar.setDrawColor(genome2Color.get(curChrLabel));
                } else {
                    curChrBar.setDrawColor(Color.BLACK);
                }
                curChrBar.setGroupId(curBarGroupId);

                // generate the inner chr bar
                JIGElement curChrInnerBar = new JIGElement();
                curChrInnerBar.setElementType(JIGConstants.ElementType.RoundRectangle);

                curChrInnerBar.setPoints(new Point2D[]{
                            // here we want to inner chr bar to be a little shoter than outer ones 
                            // so at first ,we try to get the value of the length of the chr 
                            // then get the 5% or 95% of the length 
                            // then translate the calue to pixels
                            //and minus or adding some pixels to make sure it is shoter than the outer one 
                            new Point2D.Double(curSubPanel.getPanelScalarX().
                                    getScale(curChrScalarX.getScale(Math.max(curChrScalarX.getInMax(), curChrScalarX.getInMin()) * 0.05)),
                            curSubPanel.getPanelScalarY().getScale(curChrScalarY.getScale(curChrScalarY.getInMax() * 0)) - 3),
                            new Point2D.Double(curSubPanel.getPanelScalarX().
                                    getScale(curChrScalarX.getScale(Math.max(curChrScalarX.getInMax(), curChrScalarX.getInMin()) * 0.95)),
                            curSubPanel.getPanelScalarY().getScale(curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1)) + 3)
                        });

                // Unlike the other elements, the inner bar's points are already converted to
                // pixels with the panel Scalars, and it is added with the extra false argument.
                // Math.max yields curLen for normal and reversed chromosomes alike, so the bar
                // covers 5% to 95% of the length. The -3 and +3 pixel shifts pull its bottom and
                // top edges inward, e.g. a 12-pixel bar on 120-pixel rows becomes 6 pixels tall.
                curSubPanel.addElement(curChrInnerBar, false);
                // No outline, so only the genome-colored fill shows inside the outer bar.
                curChrInnerBar.setDrawColor(null);
                if (genome2Color.containsKey(curChrLabel)) {
                    curChrInnerBar.setFillColor(genome2Color.get(curChrLabel));
                } else {
                    curChrInnerBar.setFillColor(Color.BLACK);
                }
                curChrInnerBar.setGroupId(curBarGroupId);

                JIGElement curChrText = new JIGElement();
                curChrText.setElementType(JIGConstants.ElementType.Text);
                curChrText.setText(curChr);
                // The name is anchored at the midpoint of the bar's two x ends, at the bar's base
                // y.
                curChrText.setRelativePosArr(new Float[]{-0.5f, -0.2f});
                curChrText.setPoints(new Point2D[]{new Point2D.Double((curChrScalarX.getScale(curChrScalarX.getInMin()) + curChrScalarX.getScale(curChrScalarX.getInMax())) / 2,
                            curChrScalarY.getScale(curChrScalarY.getInMin()))});
                curSubPanel.addElement(curChrText);
                curChrText.setFillColor(Color.WHITE);
                curChrText.setFillAlpha(0.6f);
                if (genome2Color.containsKey(curChrLabel)) {
                    curChrText.setDrawColor(genome2Color.get(curChrLabel));
                } else {
                    curChrText.setDrawColor(Color.BLACK);
                }


                curChrText.setGroupId(curBarGroupId);


                if (chr2GenesMap.containsKey(curChr)) {
                    // setmark for the gene position
                    // at present,only genes in the listfile are satisfied
                    ArrayList<String> curGeneList = chr2GenesMap.get(curChr);
                    for (String curGene : curGeneList) {
                        // Markers appear only for genes that are both in the highlight list and on
                        // a chromosome in the layout, and only while showHighlightGenePos is true.
                        if (highLightGeneMap.containsKey(curGene) && this.showHighlightGenePos) {
                            JIGElement curGeneHighlightTriangle = new JIGElement();
                            curGeneHighlightTriangle.setElementType(JIGConstants.ElementType.DonwTriangle);
                            // The triangle starts at the gene's start coordinate, and its second
                            // point is offset in x by the panel's getUnZeroScale(10); it reaches
                            // 0.06 of the row, below the bar's 0.1 top.
                            curGeneHighlightTriangle.setPoints(new Point2D[]{
                                        new Point2D.Double(curChrScalarX.getScale(gene2Info.get(curGene).startPos), curChrScalarY.getScale(curChrScalarY.getInMin())),
                                        new Point2D.Double(curChrScalarX.getScale(gene2Info.get(curGene).startPos) + curSubPanel.getPanelScalarX().getUnZeroScale(10), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.06))
                                    });
                            curSubPanel.addElement(curGeneHighlightTriangle);
                            curGeneHighlightTriangle.setDrawColor(Color.RED);

                            curGeneHighlightTriangle.setGroupId(curBarGroupId);
                            curGeneHighlightTriangle.setRelativePosArr(new Float[]{-0.5f, -1f});
                            // Clicking the marker opens a message window with the gene's stored
                            // fields; curGene is fixed for each loop pass, so each action reports
                            // its own gene.
                            curSubPanel.addAction(curGeneHighlightTriangle, new JIGAction() {
                                @Override
                                public void run(JIGElement curEle) {
                                    ShowMessage sm = new ShowMessage("Cur Gene", gene2Info.get(curGene).toString());
                                    sm.setVisible(true);
                                }
                            });

                        }
                    }
                }

                // Regions on chromosomes absent from the layout are never drawn, because this runs
                // only inside the loop over layout chromosomes.
                if (chr2HighLightRegionMap.containsKey(curChr)) {
                    for (region curHighlightRegion : chr2HighLightRegionMap.get(curChr)) {
                        JIGElement curGeneHighlightRect = new JIGElement();
                        curGeneHighlightRect.setElementType(JIGConstants.ElementType.Rectangle);
                        // The outline spans the region's start to end over the full bar height and
                        // is marked to skip selection, as is the triangle below.
                        curGeneHighlightRect.setPoints(new Point2D[]{
                                    new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.startPos), curChrScalarY.getScale(curChrScalarY.getInMin())),
                                    new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.endPos), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1))
                                });
                        curSubPanel.addElement(curGeneHighlightRect);
                        curGeneHighlightRect.setDrawColor(curHighlightRegion.color);
                        curGeneHighlightRect.setSkipSelection(true);
                        curGeneHighlightRect.setGroupId(curBarGroupId);

                        JIGElement curGeneHighlightTriangle = new JIGElement();
                        curGeneHighlightTriangle.setElementType(JIGConstants.ElementType.UpTriangle);
                        // An up-triangle at the region start, from 0.04 to 0.1 of the row, is
                        // drawn in the region's color next to the outline.
                        curGeneHighlightTriangle.setPoints(new Point2D[]{
                                    new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.startPos), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.04)),
                                    new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.startPos) + curSubPanel.getPanelScalarX().getUnZeroScale(10), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1))
                                });
                        curSubPanel.addElement(curGeneHighlightTriangle);
                        curGeneHighlightTriangle.setDrawColor(curHighlightRegion.color);
                        curGeneHighlightTriangle.setSkipSelection(true);
                        curGeneHighlightTriangle.setGroupId(curBarGroupId);
                        curGeneHighlightTriangle.setRelativePosArr(new Float[]{-0.5f, 1.0f});


                    }
                }
            }
        }

        // genetrate connection line 
        JIGElement linkStyle = new JIGElement();
        // Light gray default for links that get neither a pair color nor a highlight color; each
        // link is a deep clone of this template with its own points and colors.
        Color lineColor = new Color(240, 240, 240);
        linkStyle.setDrawColor(lineColor);
        linkStyle.setElementType(JIGConstants.ElementType.Brezier);
        linkStyle.setPoints(new Point2D[]{});
        ArrayList<JIGElement> mergeLink = new ArrayList<JIGElement>();
        for (String fromGene : genePairMap.keySet()) {
            ArrayList<String> toGeneArr = genePairMap.get(fromGene);
            for (String toGene : toGeneArr) {
                // one from gene to multiple to pair 
                if (gene2Info.containsKey(fromGene) && gene2Info.containsKey(toGene)) {
                    if (chr2XScalarMap.containsKey(gene2Info.get(fromGene).chr) == false
                            || chr2YScalarMap.containsKey(gene2Info.get(fromGene).chr) == false
                            || chr2XScalarMap.containsKey(gene2Info.get(toGene).chr) == false
                            || chr2YScalarMap.containsKey(gene2Info.get(toGene).chr) == false) {
                        continue;
                        // one or two chr of the gene is not mentioned in
                        // the chr layout file, so they will be nor drawn 
                        // just skip them
                    }
                    Scalar fromChrScalarX = chr2XScalarMap.get(gene2Info.get(fromGene).chr);
                    Scalar fromChrScalarY = chr2YScalarMap.get(gene2Info.get(fromGene).chr);

                    Scalar toChrScalarX = chr2XScalarMap.get(gene2Info.get(toGene).chr);
                    Scalar toChrScalarY = chr2YScalarMap.get(gene2Info.get(toGene).chr);
                    JIGElement linkBackgroundSegments = linkStyle.deepClone();

                    // getOutMin of a chromosome's y Scalar holds its row. When the from row is
                    // smaller, the curve leaves the from bar at its 0.1 edge and ends at the to
                    // bar's 0 edge, so it crosses the gap between the rows. Otherwise, including
                    // two chromosomes on the same row, the edges are swapped. Both ends sit at the
                    // genes' start coordinates.
                    if (fromChrScalarY.getOutMin() < toChrScalarY.getOutMin()) {
                        linkBackgroundSegments.setPoints(new Point2D[]{
                                    new Point2D.Double(fromChrScalarX.getScale(gene2Info.get(fromGene).startPos), fromChrScalarY.getScale(fromChrScalarY.getInMax() * 0.1)),
                                    new Point2D.Double(toChrScalarX.getScale(gene2Info.get(toGene).startPos), toChrScalarY.getScale(toChrScalarY.getInMin()))
                                });
                    } else {
                        linkBackgroundSegments.setPoints(new Point2D[]{
                                    new Point2D.Double(fromChrScalarX.getScale(gene2Info.get(fromGene).startPos), fromChrScalarY.getScale(fromChrScalarY.getInMin())),
                                    new Point2D.Double(toChrScalarX.getScale(gene2Info.get(toGene).startPos), toChrScalarY.getScale(toChrScalarY.getInMax() * 0.1))
                                });
                    }
                    curSubPanel.addElement(linkBackgroundSegments);
                    // set color for link if gene is marked
                    if (pairLinkColorMap.containsKey(new Pair<String>(fromGene, toGene))) {
                        linkBackgroundSegments.setDrawColor(pairLinkColorMap.get(new Pair<String>(fromGene, toGene)));
                        linkBackgroundSegments.setDrawAlpha(pairLinkColorMap.get(new Pair<String>(fromGene, toGene)).getAlpha() / 255f);
                    } else {
                        // Links touching a highlighted gene get rank 0. All others get rank -1000,
                        // keep the gray default and are set aside for collapsing, and continue
                        // skips the coloring below.
                        if (highLightGeneMap.containsKey(fromGene) || highLightGeneMap.containsKey(toGene)) {
                            linkBackgroundSegments.setRank(0);
                        } else {
                            // links without highlighted genes are collected to be collapsed
                            linkBackgroundSegments.setRank(-1000);
                            mergeLink.add(linkBackgroundSegments);
                            continue;
                        }
                        // When both genes are highlighted, the from gene's color is used.
                        if (highLightGeneMap.containsKey(fromGene)) {
                            linkBackgroundSegments.setDrawColor(highLightGeneMap.get(fromGene));
                        } else {
                            linkBackgroundSegments.setDrawColor(highLightGeneMap.get(toGene));
                        }
                    }
                }
            }
        }
        // Only gray links with neither a highlight nor a pair color are collapsed; the count and
        // progress lines go to standard error.
        try {
            System.err.println(mergeLink.size());
            System.err.println("Collaspe Links");
            JIGUtils.collaspeElements(curSubPanel, mergeLink, 100);
            System.err.println("Finished...");

        } catch (CloneNotSupportedException ex) {
            // A clone failure while collapsing is logged rather than thrown, and the panel is
            // still returned.
            Logger.getLogger(MultipleSpeciesSyteny.class.getName()).log(Level.SEVERE, null, ex);
        }
        return curSubPanel;
    }

    /**
     * Sample run that sets the layout, position, pair and highlight gene files and leaves the
     * region file unset. It then builds the panel, wraps it in a JIGBasePanel inside a scroll pane
     * and shows it in a frame that exits the program on close.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, CloneNotSupportedException, Exception {
        File genePairInfoFile = new File("E:\\Download\\cowtransfer (1)\\Mutiple.links");
        File inSimplifiedGff = new File("E:\\Download\\cowtransfer (1)\\Sb_SsMutiplegene.pos");
        File chrLayoutFile = new File("E:\\Download\\cowtransfer (1)\\Chrlayout.txt");
        File highlightGeneListFile = new File("E:\\Download\\cowtransfer (1)\\idlist.txt");
        JIGBasePanel jbp = new JIGBasePanel();
        MultipleSpeciesSyteny mss = new MultipleSpeciesSyteny();
        mss.setChrLayoutFile(chrLayoutFile);
        mss.setInSimplifiedGff(inSimplifiedGff);
        mss.setGenePairInfoFile(genePairInfoFile);
        mss.setHighlightGeneListFile(highlightGeneListFile);
        mss.setShowHighlightGenePos(true);
        JIGSubPanel curSubPanel = mss.plot();
        jbp.addSubPanel(curSubPanel);
        JFrame curJf = new JFrame();
        curJf.setLayout(new BorderLayout());
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JScrollPane curJsp = new JScrollPane(jbp);
        curJf.add(curJsp, BorderLayout.CENTER);
        curJf.pack();
        curJf.setVisible(true);
    }
}
