/*
 * Draws a multi-genome synteny plot. Genomes appear as stacked rows of chromosome bars, with
 * curved links between paired genes and optional marks for highlighted genes and regions. plot()
 * reads the whitespace-separated text inputs in a fixed order (highlight genes, highlight regions,
 * chromosome layout, gene positions, gene pairs) into local maps, then builds one JIGSubPanel. A
 * per-chromosome X scalar and Y scalar are built from the layout and the largest coordinate seen
 * on each chromosome, and every later drawing step uses them. A chromosome missing from the
 * position file therefore gets no scalars and is skipped by bars, marks and links alike. The
 * setters choose the input files and panel size and must be called before plot(); main wires them
 * to a window.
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

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ShowMessage;

/**
 * Holds only configuration. Each call to plot() rereads every configured file into local maps and
 * returns a new panel, so nothing from one call is kept for the next.
 */
public class MultipleSpeciesSytenyAdvanced {

    /**
     * Optional; when null no regions are marked. A line needs at least chromosome, start and end,
     * and an optional fourth r,g,b token overrides the default green. Shorter lines are reported
     * on standard error and skipped.
     */
    private File highlightRegionFile; //regionFile[chr, startPos, endPos,color]
    /**
     * Optional; when null no gene is highlighted. A line with exactly two tokens takes its second
     * token as r,g,b; any other token count makes the gene blue.
     */
    private File highlightGeneListFile; //highlightGeneListFile [gene  r,g,b]

    public File getChrLayoutFile() {
        return chrLayoutFile;
    }

    public void setChrLayoutFile(File chrLayoutFile) {
        this.chrLayoutFile = chrLayoutFile;
    }
    /**
     * Required. Each line is either label:chromosomes or label:r,g,b:chromosomes, and one plot row
     * is drawn per distinct label in file order. A leading minus on a chromosome name flips its
     * direction.
     */
    private File chrLayoutFile;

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
    /**
     * Required. The first two whitespace-separated tokens of each non-blank line form one link
     * from the first gene to the second.
     */
    private File genePairInfoFile; // fromGene toGene
    /**
     * Required. Every line must hold at least four whitespace-separated tokens, or parsing throws;
     * start may be larger than end.
     */
    private File inSimplifiedGff; //chr gene startPos endPos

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
     * Panel size in panel units. The width is also the right edge of every genome row, whose
     * chromosomes begin 200 units in.
     */
    private int totalWidth = 1200;
    private int totalHeight = 600;
    /**
     * Gates only the red down-triangles on highlighted genes; links are still coloured from the
     * highlight list when this is false.
     */
    private boolean showHighlightGenePos = true;

    /**
     * One line of the position file. When a gene name repeats, the later line wins in the lookup
     * map, but the name is added to the chromosome's gene list each time.
     */
    private class geneInfo {

        String chr;
        String name;
        int startPos;
        int endPos;

        @Override
        public String toString() {
            return "geneInfo{" + "chr=" + chr + ", name=" + name + ", startPos=" + startPos + ", endPos=" + endPos + '}';
        }
    }

    /**
     * One highlight region; its color stays this green unless the line supplies r,g,b.
     */
    private class region {

        String chr;
        int startPos;
        int endPos;
        Color color = new Color(34, 157, 33);

    }

    /**
     * Builds and returns a new subpanel. Unreadable files or malformed numbers in any input
     * propagate as exceptions. A CloneNotSupportedException from the final collapse step is logged
     * instead, and the panel is still returned.
     */
    public JIGSubPanel plot() throws FileNotFoundException, IOException, CloneNotSupportedException, Exception {
        //--Reading highlight  gene part
        HashMap<String, Color> highLightGeneMap = new HashMap<>();
        if (highlightGeneListFile != null) {
            BufferedReader br = new BufferedReader(new FileReader(highlightGeneListFile));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String[] curInfo = inLine.split("\\s+");
                // Example: "geneA 255,0,0" maps geneA to red. "geneA" alone, or with three tokens,
                // maps it to blue.
                if (curInfo.length == 2) {

                    String[] colorRGB = curInfo[1].split(",");
                    highLightGeneMap.put(curInfo[0], new Color(Integer.parseInt(colorRGB[0]), Integer.parseInt(colorRGB[1]), Integer.parseInt(colorRGB[2])));
                } else {
                    highLightGeneMap.put(curInfo[0], Color.BLUE);
                }
            }
            br.close();
        }
        // ---Reading highlight region file
        HashMap<String, ArrayList<region>> chr2HighLightRegionMap = new HashMap<>();
        if (highlightRegionFile != null) {
            BufferedReader br = new BufferedReader(new FileReader(highlightRegionFile));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String[] curInfo = inLine.split("\\s+");
                if (curInfo.length >= 3) {
                    region newRegion = new region();
                    newRegion.chr = curInfo[0];
                    newRegion.startPos = Integer.parseInt(curInfo[1]);
                    newRegion.endPos = Integer.parseInt(curInfo[2]);
                    if (curInfo.length > 3) {
                        String[] colorRGB = curInfo[3].split(",");
                        Color curColor = new Color(Integer.parseInt(colorRGB[0]), Integer.parseInt(colorRGB[1]), Integer.parseInt(colorRGB[2]));
                        newRegion.color = curColor;
                    }
                    // Regions are grouped per chromosome so the drawing loop can fetch them by the
                    // chromosome it is drawing.
                    if (chr2HighLightRegionMap.containsKey(curInfo[0])) {
                        chr2HighLightRegionMap.get(curInfo[0]).add(newRegion);
                    } else {
                        ArrayList<region> regionArr = new ArrayList<>();
                        regionArr.add(newRegion);
                        chr2HighLightRegionMap.put(curInfo[0], regionArr);
                    }
                } else {
                    System.err.println("Invalid highlight region:" + inLine);
                }

            }
            br.close();

        }

        //----Reading chr layout data ------ 
        HashMap<String, Color> genome2Color = new HashMap<String, Color>();
        LinkedHashMap<String, String[]> chrLayoutArr = new LinkedHashMap<>();

        BufferedReader chrLayoutBr = new BufferedReader(new FileReader(chrLayoutFile));
        LinkedHashSet<String> revChr = new LinkedHashSet<>();
        String inLine;
        while ((inLine = chrLayoutBr.readLine()) != null) {
            // Splitting on a colon plus any following spaces gives two parts for label:chrs and
            // three for label:r,g,b:chrs. Lines with any other count are ignored.
            String[] chrInfo = inLine.split(":\\s*");
            if (chrInfo.length == 2) {
                String[] curChrArr = chrInfo[1].split("\\s+");
                String[] modChrArr = new String[curChrArr.length];
                for (int i = 0; i < curChrArr.length; i++) {
                    // The minus is stripped and the bare name goes into revChr, which is shared
                    // across rows, so the flip applies wherever that name is drawn.
                    if (curChrArr[i].startsWith("-")) {
                        modChrArr[i] = curChrArr[i].substring(1);
                        revChr.add(modChrArr[i]);
                    } else {
                        modChrArr[i] = curChrArr[i];
                    }
                }
                // A repeated label replaces the earlier chromosome list but keeps the row's first
                // position, because LinkedHashMap keeps the original insertion order.
                chrLayoutArr.put(chrInfo[0], modChrArr);
            } else if (chrInfo.length == 3) {
                // The middle field must hold three comma-separated integers. It colours the row
                // label, bar outlines, inner bars and chromosome names of that row.
                String[] colotRGB = chrInfo[1].split(",");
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

        //---Reading Gene Information and Gene Pairs Information
        HashMap<String, ArrayList<String>> chr2GenesMap = new HashMap<>();
        HashMap<String, geneInfo> gene2Info = new HashMap<>();
        HashMap<String, Integer> chr2LenMap = new HashMap<>();

        // Each line is taken as chromosome, gene, start, end; blank lines are not skipped here.
        BufferedReader simplifiedGffBr = new BufferedReader(new FileReader(inSimplifiedGff));
        while ((inLine = simplifiedGffBr.readLine()) != null) {
            String[] curChrArr = inLine.split("\\s+");
            geneInfo curGeneInfo = new geneInfo();
            String chr = curChrArr[0];
            String name = curChrArr[1];
            int curStart = Integer.parseInt(curChrArr[2]);
            int curEnd = Integer.parseInt(curChrArr[3]);
            curGeneInfo.chr = chr;
            curGeneInfo.name = name;
            curGeneInfo.startPos = curStart;
            curGeneInfo.endPos = curEnd;
            gene2Info.put(name, curGeneInfo);
            if (chr2GenesMap.containsKey(chr)) {
                chr2GenesMap.get(chr).add(name);
            } else {
                ArrayList<String> geneArr = new ArrayList<>();
                geneArr.add(name);
                chr2GenesMap.put(chr, geneArr);
            }
            // A chromosome's length is the largest coordinate of any gene on it, taking the bigger
            // of start and end. For example, genes 100-500 and 900-700 give 900.
            if (chr2LenMap.containsKey(chr)) {
                int curLens = chr2LenMap.get(chr);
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

        HashMap<String, ArrayList<String>> genePairMap = new HashMap<>();
        BufferedReader genePairInfoBr = new BufferedReader(new FileReader(genePairInfoFile));
        while ((inLine = genePairInfoBr.readLine()) != null) {
            // Blank or whitespace-only lines are skipped, unlike in the other readers.
            if (inLine.matches("\\s*")) {
                continue;
            }
            String[] curMaps = inLine.split("\\s+");
            // A gene may map to several partners, and each partner becomes its own link.
            if (genePairMap.containsKey(curMaps[0])) {
                genePairMap.get(curMaps[0]).add(curMaps[1]);
            } else {
                ArrayList<String> curToGenes = new ArrayList<>();
                curToGenes.add(curMaps[1]);
                genePairMap.put(curMaps[0], curToGenes);
            }

        }
        genePairInfoBr.close();
        //---Plotting code -------
        //------set parameter ------
        JIGSubPanel curSubPanel = new JIGSubPanel();

        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(totalWidth, totalHeight)});

        Scalar panelScalarX = new Scalar(0, totalWidth, 0, totalWidth);
        // Y input covers one unit per genome row plus one unit of margin before the first row and
        // after the last, mapped from totalHeight down to 0. With three rows the range is 0..5, so
        // each row band gets 600/5 = 120 units.
        Scalar panelScalarY = new Scalar(0, chrLayoutArr.size() + 2, totalHeight, 0);
        curSubPanel.setPanelScalarX(panelScalarX);
        curSubPanel.setPanelScalarY(panelScalarY);

        HashMap<String, Scalar> chr2XScalarMap = new HashMap<>();
        HashMap<String, Scalar> chr2YScalarMap = new HashMap<>();

        double curYPos = 1;
        // Width left of the chromosome bars reserved for the row label.
        int genomeLabelSpace = 200;
        for (String curChrLabel : chrLayoutArr.keySet()) {
            String[] curGenomeOfChrs = chrLayoutArr.get(curChrLabel);
            double totalGenomeLen = 0;
            for (String curChr : curGenomeOfChrs) {
                if (chr2LenMap.containsKey(curChr)) {
                    totalGenomeLen += +chr2LenMap.get(curChr);
                } else {
                    System.err.println("gff file do not contain chr:" + curChr);
                }
            }

            // Each gap between chromosomes is one fiftieth of the row's total length, and one gap
            // is counted per listed chromosome, including absent ones and one after the last.
            // Example: lengths 1000 and 1500 give total 2500, gap 50 and input 0..2600 mapped onto
            // 200..1200. Chromosome one then spans x 200 to 584.6 and chromosome two 603.8 to
            // 1180.8.
            double stepWidth = totalGenomeLen / 50;
            double totalStepWidth = curGenomeOfChrs.length * stepWidth;
            Scalar chr2Xscalar = new Scalar(0, totalGenomeLen + totalStepWidth, genomeLabelSpace, totalWidth);
            double curXPos = 0;

            for (String curChr : curGenomeOfChrs) {
                if (chr2LenMap.containsKey(curChr)) {

                    int curLen = chr2LenMap.get(curChr);
                    Scalar curChrScalarX;
                    // For a reversed chromosome the input range runs from its length down to 0, so
                    // its end lands on the left edge and gene positions read right to left.
                    if (revChr.contains(curChr)) {
                        curChrScalarX = new Scalar(curLen, 0, chr2Xscalar.getScale(curXPos), chr2Xscalar.getScale(curXPos + curLen));
                    } else {
                        curChrScalarX = new Scalar(0, curLen, chr2Xscalar.getScale(curXPos), chr2Xscalar.getScale(curXPos + curLen));
                    }

                    chr2XScalarMap.put(curChr, curChrScalarX);
                    // The row cursor advances by length plus one gap, in row coordinates, before
                    // the next chromosome is placed.
                    curXPos += (curLen + stepWidth);
                    // Maps 0..1 onto the row band curYPos..curYPos+1. Drawing uses only 0..0.1 of
                    // it, so bars fill the first tenth of the band and links cross the rest.
                    Scalar curChrScalarY = new Scalar(0, 1, curYPos, curYPos + 1);
                    chr2YScalarMap.put(curChr, curChrScalarY);
                } else {
                    System.err.println("gff file do not contain chr:" + curChr);
                }
            }

            curYPos += 1;
        }
        //-----CurSubPanel details and method-----
        int curBarGroupId = 1;
        // Reset so this pass visits the same row bands as the scalar pass above.
        curYPos = 1;
        for (String curChrLabel : chrLayoutArr.keySet()) {

            curBarGroupId++;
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
            curGenomeLabelText.setFillAlpha(0.60f);

            // The label sits 10 units left of the chromosome area, on the genome's row, even when
            // the row's first chromosome is missing from the gene position file.
            curGenomeLabelText.setPoints(new Point2D[]{new Point2D.Double(genomeLabelSpace - 10, curYPos++)});
            curGenomeLabelText.setRelativePosArr(new Float[]{-1.0f, 0.66f});
            curSubPanel.addElement(curGenomeLabelText);

            for (String curChr : curGenomeOfChrs) {
                // Both scalars exist only for chromosomes found in the gene position file. A
                // chromosome listed in the layout but absent there is not drawn.
                Scalar curChrScalarX = chr2XScalarMap.get(curChr);
                Scalar curChrScalarY = chr2YScalarMap.get(curChr);
                if (curChrScalarX == null || curChrScalarY == null) {
                    continue;
                }

                // Outer bar, from the chromosome's start to its end, between inner Y 0 and 0.1.
                JIGElement curChrBar = new JIGElement();
                curChrBar.setElementType(JIGConstants.ElementType.RoundRectangle);
                curChrBar.setPoints(new Point2D[]{new Point2D.Double(curChrScalarX.getScale(curChrScalarX.getInMin()), curChrScalarY.getScale(curChrScalarY.getInMin())),
                    new Point2D.Double(curChrScalarX.getScale(curChrScalarX.getInMax()), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1))});
                curSubPanel.addElement(curChrBar);
                curChrBar.setFillColor(Color.WHITE);
                if (genome2Color.containsKey(curChrLabel)) {
                    curChrBar.setDrawColor(genome2Color.get(curChrLabel));
                } else {
                    curChrBar.setDrawColor(Color.BLACK);
                }
                curChrBar.setGroupId(curBarGroupId);

                JIGElement curChrInnerBar = new JIGElement();
                curChrInnerBar.setElementType(JIGConstants.ElementType.RoundRectangle);
                // Inset 5% of the chromosome's length from each end; taking the larger input bound
                // gives that length whichever way the chromosome runs. Unlike the outer bar, these
                // points go through the panel scalars and the element is added with the extra
                // false argument. The -3 and +3 offsets apply after that conversion.
                curChrInnerBar.setPoints(new Point2D[]{new Point2D.Double(curSubPanel.getPanelScalarX().getScale(curChrScalarX.getScale(Math.max(curChrScalarX.getInMax(), curChrScalarX.getInMin()) * 0.05)),
                    curSubPanel.getPanelScalarY().getScale(curChrScalarY.getScale(curChrScalarY.getInMax() * 0)) - 3),
                    new Point2D.Double(curSubPanel.getPanelScalarX().getScale(curChrScalarX.getScale(Math.max(curChrScalarX.getInMax(), curChrScalarX.getInMin()) * 0.95)),
                            curSubPanel.getPanelScalarY().getScale(curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1)) + 3)});
                curSubPanel.addElement(curChrInnerBar,false);
                // No outline is drawn; only the fill in the genome colour shows.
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
                curChrText.setRelativePosArr(new Float[]{-0.5f, -0.2f});
                // The name is centred between the bar's two ends on the bar's base line.
                curChrText.setPoints(new Point2D[]{new Point2D.Double((curChrScalarX.getScale(curChrScalarX.getInMin()) + curChrScalarX.getScale(curChrScalarX.getInMax())) / 2, curChrScalarY.getScale(curChrScalarY.getInMin()))});
                curSubPanel.addElement(curChrText);
                curChrText.setFillColor(Color.WHITE);
                curChrText.setFillAlpha(0.60f);
                if (genome2Color.containsKey(curChrLabel)) {
                    curChrText.setDrawColor(genome2Color.get(curChrLabel));
                } else {
                    curChrText.setDrawColor(Color.BLACK);
                }
                curChrText.setGroupId(curBarGroupId);

                if (chr2GenesMap.containsKey(curChr)) {
                    ArrayList<String> curGeneList = chr2GenesMap.get(curChr);
                    for (String curGene : curGeneList) {
                        // The mark is always red and sits at the gene's start coordinate; the
                        // colour from the highlight list is used only for links.
                        if (highLightGeneMap.containsKey(curGene) && showHighlightGenePos) {
                            JIGElement curGeneHighlightTriangle = new JIGElement();
                            curGeneHighlightTriangle.setElementType(JIGConstants.ElementType.DonwTriangle);
                            curGeneHighlightTriangle.setPoints(new Point2D[]{
                                new Point2D.Double(curChrScalarX.getScale(gene2Info.get(curGene).startPos), curChrScalarY.getScale(curChrScalarY.getInMin())),
                                new Point2D.Double(curChrScalarX.getScale(gene2Info.get(curGene).startPos) + curSubPanel.getPanelScalarX().getUnZeroScale(10.0), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.06))});
                            curSubPanel.addElement(curGeneHighlightTriangle);
                            curGeneHighlightTriangle.setDrawColor(Color.RED);
                            curGeneHighlightTriangle.setGroupId(curBarGroupId);
                            curGeneHighlightTriangle.setRelativePosArr(new Float[]{-0.5f, -1.0f});

                            // Clicking the mark opens a message window with the gene's chromosome,
                            // name and coordinates from geneInfo.toString().
                            curSubPanel.addAction(curGeneHighlightTriangle, new JIGAction(){
                                @Override
                                public void run(JIGElement curEle) {
                                    ShowMessage sm=new ShowMessage("Cur Gene", gene2Info.get(curGene).toString());
                                    sm.setVisible(true);
                                }
                            });
                        }
                    }
                }

                if (chr2HighLightRegionMap.containsKey(curChr)) {
                    for (region curHighlightRegion : chr2HighLightRegionMap.get(curChr)) {

                        JIGElement curGeneHighlightRect = new JIGElement();
                        curGeneHighlightRect.setElementType(JIGConstants.ElementType.Rectangle);
                        // Spans the region from start to end over the full bar height; both this
                        // rectangle and its marker are excluded from selection.
                        curGeneHighlightRect.setPoints(new Point2D[]{
                            new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.startPos), curChrScalarY.getScale(curChrScalarY.getInMin())),
                            new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.endPos), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1))});
                        curSubPanel.addElement(curGeneHighlightRect);
                        curGeneHighlightRect.setDrawColor(curHighlightRegion.color);
                        curGeneHighlightRect.setSkipSelection(true);
                        curGeneHighlightRect.setGroupId(curBarGroupId);

                        JIGElement curGeneHighlightTriangle = new JIGElement();
                        curGeneHighlightTriangle.setElementType(JIGConstants.ElementType.UpTriangle);
                        // Up-triangle at the region's start covering inner Y 0.04 to 0.1, in the
                        // region's colour.
                        curGeneHighlightTriangle.setPoints(new Point2D[]{
                            new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.startPos), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.04)),
                            new Point2D.Double(curChrScalarX.getScale(curHighlightRegion.startPos) + curSubPanel.getPanelScalarX().getUnZeroScale(10.0), curChrScalarY.getScale(curChrScalarY.getInMax() * 0.1))});
                        curSubPanel.addElement(curGeneHighlightTriangle);
                        curGeneHighlightTriangle.setDrawColor(curHighlightRegion.color);
                        curGeneHighlightTriangle.setSkipSelection(true);
                        curGeneHighlightTriangle.setGroupId(curBarGroupId);
                        curGeneHighlightTriangle.setRelativePosArr(new Float[]{-0.5f, 1.0f});
                    }
                }

            }
        }
        //--------Link plotting Method ----------

        JIGElement linkStyle = new JIGElement();
        Color lineColor=new Color(240, 240, 240);
        linkStyle.setDrawColor(lineColor);
        linkStyle.setElementType(JIGConstants.ElementType.Brezier);
        linkStyle.setPoints(new Point2D[]{});
        ArrayList<JIGElement> mergeLink = new ArrayList<>();
        for (String fromGene : genePairMap.keySet()) {
            ArrayList<String> toGeneArr = genePairMap.get(fromGene);
            for (String toGene : toGeneArr) {
                // A pair is drawn only when both genes are in the position file and both of their
                // chromosomes received scalars, meaning each was placed in some layout row.
                if (gene2Info.containsKey(fromGene) && gene2Info.containsKey(toGene) && chr2XScalarMap.containsKey(gene2Info.get(fromGene).chr) && chr2YScalarMap.containsKey(gene2Info.get(fromGene).chr) && chr2XScalarMap.containsKey(gene2Info.get(toGene).chr) && chr2YScalarMap.containsKey(gene2Info.get(toGene).chr)) {
                    Scalar fromChrScalarX = chr2XScalarMap.get(gene2Info.get(fromGene).chr);
                    Scalar fromChrScalarY = chr2YScalarMap.get(gene2Info.get(fromGene).chr);
                    Scalar toChrScalarX = chr2XScalarMap.get(gene2Info.get(toGene).chr);
                    Scalar toChrScalarY = chr2YScalarMap.get(gene2Info.get(toGene).chr);

                    JIGElement linkBackgroundSegments = linkStyle.deepClone();
                    // Endpoints join the facing bar edges. When the source band starts lower in Y
                    // input, the link leaves the source bar's 0.1 edge and ends at the target's 0
                    // edge. Otherwise, including pairs on one row, the edges are swapped.
                    if (fromChrScalarY.getOutMin() < toChrScalarY.getOutMin()) {
                        linkBackgroundSegments.setPoints(new Point2D[]{new Point2D.Double(fromChrScalarX.getScale(gene2Info.get(fromGene).startPos), fromChrScalarY.getScale(fromChrScalarY.getInMax() * 0.1)),
                            new Point2D.Double(toChrScalarX.getScale(gene2Info.get(toGene).startPos), toChrScalarY.getScale(toChrScalarY.getInMin()))});
                    } else {
                        linkBackgroundSegments.setPoints(new Point2D[]{new Point2D.Double(fromChrScalarX.getScale(gene2Info.get(fromGene).startPos), fromChrScalarY.getScale(fromChrScalarY.getInMin())),
                            new Point2D.Double(toChrScalarX.getScale(gene2Info.get(toGene).startPos), toChrScalarY.getScale(toChrScalarY.getInMax() * 0.1))});
                    }

                    curSubPanel.addElement(linkBackgroundSegments);
                    // If either gene is highlighted, the link gets rank 0 and takes the source
                    // gene's colour, falling back to the target's, and it stays out of the
                    // collapse step.
                    if (highLightGeneMap.containsKey(fromGene)||highLightGeneMap.containsKey(toGene)) {
                        linkBackgroundSegments.setRank(0);
                        if(highLightGeneMap.containsKey(fromGene)){
                            linkBackgroundSegments.setDrawColor(highLightGeneMap.get(fromGene));
                        }else{
                           linkBackgroundSegments.setDrawColor(highLightGeneMap.get(toGene));
                        }
                    } else {
                        // Plain links get rank -1000 and are collected for collapsing.
                        linkBackgroundSegments.setRank(-1000);
                        mergeLink.add(linkBackgroundSegments);
                    }
                }
            }
        }
        try {
            System.err.println(mergeLink.size());
            System.err.println("Collaspe Links");
            // Only the plain grey links are handed to JIGUtils.collaspeElements, together with the
            // panel and the value 100; the count and progress lines go to standard error.
            JIGUtils.collaspeElements(curSubPanel, mergeLink, 100);
            System.err.println("Finished...");

        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(MultipleSpeciesSytenyAdvanced.class.getName()).log(Level.SEVERE, null, ex);
        }

        return curSubPanel;
    }

    /**
     * Runs one plot from fixed local paths with a gene highlight list but no region file. It shows
     * the result in a scrollable window that exits the program on close.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, CloneNotSupportedException, Exception {
        File genePairInfoFile = new File("E:\\Download\\cowtransfer (1)\\Mutiple.links");
        File inSimplifiedGff = new File("E:\\Download\\cowtransfer (1)\\Sb_SsMutiplegene.pos");
        File chrLayoutFile = new File("E:\\Download\\cowtransfer (1)\\Chrlayout.txt");
        File highlightGeneListFile = new File("E:\\Download\\cowtransfer (1)\\idlist.txt");
        JIGBasePanel jbp = new JIGBasePanel();
          
        MultipleSpeciesSytenyAdvanced mss = new MultipleSpeciesSytenyAdvanced();

        mss.setChrLayoutFile(chrLayoutFile);
        mss.setInSimplifiedGff(inSimplifiedGff);
        mss.setGenePairInfoFile(genePairInfoFile);
        mss.setHighlightGeneListFile(highlightGeneListFile);
        mss.setShowHighlightGenePos(true);
        // Called after every setter, since plot() reads the files only at this point.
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
