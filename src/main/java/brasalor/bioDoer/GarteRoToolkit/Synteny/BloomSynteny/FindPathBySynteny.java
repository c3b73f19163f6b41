/*
 * Builds a stacked synteny picture: it starts from a region in the first GFF-like table and, for
 * each later table, finds genes paired with the previous row's genes, clusters them into regions
 * and draws each region as a panel linked back to the row above. init loads the symmetric
 * gene-pair map and, per file, chromosome gene lists sorted and ranked. process then parses the
 * region, walks the files in array order, fills allSubPanels and row2SubPanel, and centres each
 * row. hightlightGene must run after process, because it only walks the panels that process
 * stored. main runs a fixed demo, and main1 drives the same steps from command-line arguments.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class FindPathBySynteny {

    private String region;
    private File[] inGffFileArr;
    private String[] inGenomeLabel;
    private File inGenePairedFile;

    public String getRegion() {
        return region;
    }

    /**
     * Accepted forms are "chr#start#end", "startGene#endGene" or a single gene name. Any other
     * number of "#"-separated parts is treated as a single gene that uses only the first part.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    public File[] getInGffFileArr() {
        return inGffFileArr;
    }

    public void setInGffFileArr(File[] inGffFileArr) {
        this.inGffFileArr = inGffFileArr;
    }

    public String[] getInGenomeLabel() {
        return inGenomeLabel;
    }

    public void setInGenomeLabel(String[] inGenomeLabel) {
        this.inGenomeLabel = inGenomeLabel;
    }

    public File getInGenePairedFile() {
        return inGenePairedFile;
    }

    public void setInGenePairedFile(File inGenePairedFile) {
        this.inGenePairedFile = inGenePairedFile;
    }

    public int getMaxRankDist() {
        return maxRankDist;
    }

    /**
     * Largest rank gap between neighbouring matched genes on one chromosome that still keeps them
     * in the same cluster during process.
     */
    public void setMaxRankDist(int maxRankDist) {
        this.maxRankDist = maxRankDist;
    }
    /**
     * Per input file, chromosome name to that chromosome's genes, sorted and ranked by init; every
     * lookup in process goes through this map.
     */
    private final HashMap<File, HashMap<String, ArrayList<GeneInfo>>> file2chr2geneInfo = new HashMap<File, HashMap<String, ArrayList<GeneInfo>>>();
    private final HashMap<File, GeneArrPanel> file2GeneArrPanel = new HashMap<File, GeneArrPanel>();
    /**
     * Symmetric adjacency: each pair line "a b" adds b to a's list and a to b's list, so lookups
     * work from either side; a pair repeated in the file leaves repeated entries.
     */
    private final HashMap<String, ArrayList<String>> genePairedMap = new HashMap<String, ArrayList<String>>();
    /**
     * Every panel built by the last process call, in drawing order, which is also the array
     * process returns and the set hightlightGene scans.
     */
    private ArrayList<JIGSubPanel> allSubPanels = new ArrayList<JIGSubPanel>();
    /**
     * Panels grouped by the file whose row they belong to, kept in insertion order, used only to
     * centre each row against the widest one.
     */
    private LinkedHashMap<File, ArrayList<JIGSubPanel>> row2SubPanel = new LinkedHashMap<File, ArrayList<JIGSubPanel>>();
    /**
     * Set once init has loaded the files, so later process calls reuse the loaded data and do not
     * re-read files set afterwards.
     */
    boolean init = false;
    private boolean showAllGeneLabels = false;
    private int subpanelWidth = 600;
    private float textLabelAngle = -10.0f;
    private int incrementY = 150;
    private int maxRankDist = 20;

    /**
     * Needs inGenePairedFile and inGffFileArr set; pair lines need at least two tab-separated
     * columns, and annotation lines need chromosome, name, start and end, with an optional strand
     * column.
     */
    private void init() throws IOException {
        //Load gene pairs
        BioFileReader_charSet bio = new BioFileReader_charSet(inGenePairedFile);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            String[] info = inLine.split("\t");
            if (genePairedMap.containsKey(info[0])) {
                genePairedMap.get(info[0]).add(info[1]);
            } else {
                ArrayList<String> geneArr = new ArrayList<String>();
                geneArr.add(info[1]);
                genePairedMap.put(info[0], geneArr);
            }
            if (genePairedMap.containsKey(info[1])) {
                genePairedMap.get(info[1]).add(info[0]);
            } else {
                ArrayList<String> geneArr = new ArrayList<String>();
                geneArr.add(info[0]);
                genePairedMap.put(info[1], geneArr);
            }
        }
        bio.close();
        //Read Gff -> chromosome to gene list
        for (File curGff : inGffFileArr) {
            HashMap<String, ArrayList<GeneInfo>> chr2geneInfo = new HashMap<String, ArrayList<GeneInfo>>();
            GeneArrPanel geneArrGenerator = new GeneArrPanel();
            bio = new BioFileReader_charSet(curGff);
            while ((inLine = bio.readLine()) != null) {
                String[] info = inLine.split("\t");
                String chr = info[0];
                GeneInfo curGene = new GeneInfo();
                curGene.geneName = info[1];
                curGene.chrName = chr;
                curGene.startPos = Integer.parseInt(info[2]);
                curGene.endPos = Integer.parseInt(info[3]);
                if (info.length > 4) {
                    // Only a literal "+" counts as the forward strand; a missing fifth column
                    // defaults to forward.
                    curGene.positiveStrand = info[4].equals("+");
                } else {
                    curGene.positiveStrand = true;
                }
                if (chr2geneInfo.containsKey(chr)) {
                    chr2geneInfo.get(chr).add(curGene);
                } else {
                    ArrayList<GeneInfo> geneArr = new ArrayList<GeneInfo>();
                    geneArr.add(curGene);
                    chr2geneInfo.put(chr, geneArr);
                }
            }
            bio.close();
            //Sort, rank
            for (ArrayList<GeneInfo> curGeneInfoArr : chr2geneInfo.values()) {
                Collections.sort(curGeneInfoArr);
                //rank
                int curRank = 0;
                for (GeneInfo curGene : curGeneInfoArr) {
                    curGene.rank = curRank++;
                }
            }
            geneArrGenerator.setChr2geneInfo(chr2geneInfo);
            file2chr2geneInfo.put(curGff, chr2geneInfo);
            file2GeneArrPanel.put(curGff, geneArrGenerator);
        }
        init = true;
    }

    /**
     * Returns the genes overlapping [start, end]: a gene ending before start is skipped, and the
     * scan stops at the first gene starting after end. The early stop relies on the order set by
     * the sort in init.
     */
    private ArrayList<GeneInfo> getGeneArr(HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo, String chr, int start, int end) {
        ArrayList<GeneInfo> geneArr = new ArrayList<GeneInfo>();
        for (GeneInfo curGene : chr2GeneInfo.get(chr)) {
            if (curGene.endPos < start) {
                continue;
            }
            if (curGene.startPos > end) {
                break;
            }
            geneArr.add(curGene);
        }
        return geneArr;
    }

    /**
     * Returns panels in drawing order: the query panel first, then each later file's panels row by
     * row. Row y grows by incrementY each time a file yields at least one matched gene.
     */
    public JIGSubPanel[] process() throws IOException, Exception {
        if (!init) {
            init();
        }
        //Parse Region
        String[] regionInfo = region.split("#");
        MergedRegion queryRegion = new MergedRegion();
        // Coordinate form: the chromosome and bounds are used as given, with no lookup in the
        // annotation data.
        if (regionInfo.length == 3) {
            String chr = regionInfo[0];
            int startPos = Integer.parseInt(regionInfo[1]);
            int endPos = Integer.parseInt(regionInfo[2]);
            queryRegion.chr = chr;
            queryRegion.start = startPos;
            queryRegion.end = endPos;
        } else if (regionInfo.length == 2) {
            // Two-gene form: looks up both names in the first file and takes the smallest start
            // and largest end of every match, so the region covers both genes whichever comes
            // first.
            String startGene = regionInfo[0];
            String endGene = regionInfo[1];

            HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[0]);
            String chrStart = null, chrEnd = null;
            int startPos = Integer.MAX_VALUE, endPos = Integer.MIN_VALUE;
            for (String curChr : chr2GeneInfo.keySet()) {
                for (GeneInfo curGene : chr2GeneInfo.get(curChr)) {
                    if (curGene.geneName.equals(startGene)) {
                        chrStart = curChr;
                        if (startPos > curGene.startPos) {
                            startPos = curGene.startPos;
                        }
                        if (endPos < curGene.endPos) {
                            endPos = curGene.endPos;
                        }
                    }
                    if (curGene.geneName.equals(endGene)) {
                        chrEnd = curChr;
                        if (startPos > curGene.startPos) {
                            startPos = curGene.startPos;
                        }
                        if (endPos < curGene.endPos) {
                            endPos = curGene.endPos;
                        }
                    }
                }
            }
            if (!chrStart.equals(chrEnd)) {
                throw new IOException("FromGene is not located in the same chr as EndGene.");
            }
            queryRegion.chr = chrStart;
            queryRegion.start = startPos;
            queryRegion.end = endPos;
        } else {
            // Single-gene form: the region spans up to 10 genes on each side of the target,
            // clamped to the chromosome's list. For example, at index 5 in a list of 12, the
            // indices run 0 to 11.
            String targetGene = regionInfo[0];
            //Search in first gff
            HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[0]);
            // The labelled block lets the break leave both loops at the first match found in the
            // map's iteration order.
            Foo:
            {//Try every chromosome
                for (String curChr : chr2GeneInfo.keySet()) {
                    for (GeneInfo curGene : chr2GeneInfo.get(curChr)) {
                        if (curGene.geneName.equals(targetGene)) {
                            //Get around gene
                            int curIndex = chr2GeneInfo.get(curChr).indexOf(curGene);
                            int startIndex = curIndex - 10;
                            int endIndex = curIndex + 10;
                            if (startIndex < 0) {
                                startIndex = 0;
                            }
                            if (endIndex > chr2GeneInfo.get(curChr).size() - 1) {
                                endIndex = chr2GeneInfo.get(curChr).size() - 1;
                            }
                            queryRegion.chr = curChr;
                            queryRegion.start = chr2GeneInfo.get(curChr).get(startIndex).startPos;
                            // The end uses the last window gene's start position, not its end, so
                            // that gene's body extends past the region bound.
                            queryRegion.end = chr2GeneInfo.get(curChr).get(endIndex).startPos;
                            break Foo;
                        }
                    }
                }
            }


        }

        //Draw 
        int fileIndex = 0;
        //Get initial gene array panel, add to result
        JIGSubPanel curSubPanel = file2GeneArrPanel.get(inGffFileArr[fileIndex]).getRegionPanel(queryRegion.chr, queryRegion.start, queryRegion.end);
        allSubPanels.clear();
        allSubPanels.add(curSubPanel);
        ArrayList<JIGSubPanel> subPanelArr = new ArrayList<JIGSubPanel>();
        subPanelArr.add(curSubPanel);
        row2SubPanel.put(inGffFileArr[fileIndex], subPanelArr);
        //Link and go on.    
        ArrayList<MergedRegion> preMergedRegions = new ArrayList<MergedRegion>();
        preMergedRegions.add(queryRegion);
        HashMap<MergedRegion, JIGSubPanel> mergedRegion2Panel = new HashMap<MergedRegion, JIGSubPanel>();
        mergedRegion2Panel.put(queryRegion, curSubPanel);
        int startY = 0;
        int incrementX = 50;
        startY += incrementY;
        // Index of the file whose regions are in preMergedRegions; it moves forward only when a
        // file produced matches.
        int linkRank = -1;
        int preFileIndex = 0;
        // Each pass targets file curIndex + 1. When a file has no matches, the continue below
        // leaves preMergedRegions, preFileIndex and startY untouched, so the next file is searched
        // from the same previous row and drawn at the same height.
        for (int curIndex = 0; curIndex < inGffFileArr.length - 1; curIndex++) {
            int startX = 0;
            //Find corresponding gene array in result

            ArrayList<GeneInfo> subjectGeneInfo = new ArrayList<GeneInfo>();
            for (MergedRegion curQueryRegion : preMergedRegions) {
                // Previous regions belong to file preFileIndex, so their genes are looked up in
                // that file's map. Paired genes are searched in file curIndex + 1.
                HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[preFileIndex]);
                if (!chr2GeneInfo.containsKey(curQueryRegion.chr)) {
                    continue;
                }
                ArrayList<GeneInfo> geneArr = getGeneArr(chr2GeneInfo, curQueryRegion.chr, curQueryRegion.start, curQueryRegion.end);

                // A set, so a target gene paired with several query genes is collected only once
                // per previous region.
                HashSet<String> matchGeneArr = new HashSet<String>();
                for (GeneInfo queryGeneInfo : geneArr) {
                    String fromGeneName = queryGeneInfo.geneName;
                    //Find mapped gene
                    if (genePairedMap.containsKey(fromGeneName)) {
                        ArrayList<String> mappedGeneArr = genePairedMap.get(fromGeneName);
                        matchGeneArr.addAll(mappedGeneArr);
                    }
                }
                //Get target gene info
                HashMap<String, ArrayList<GeneInfo>> targetChr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[curIndex + 1]);
                // Scans every chromosome of the target file for the paired names, so one target
                // gene can still be added once per previous region that matched it.
                for (ArrayList<GeneInfo> targetGeneArr : targetChr2GeneInfo.values()) {
                    for (GeneInfo targetGeneInfo : targetGeneArr) {
                        if (matchGeneArr.contains(targetGeneInfo.geneName)) {
                            subjectGeneInfo.add(targetGeneInfo);
                        }
                    }
                }
            }
            if (subjectGeneInfo.isEmpty()) {
                continue;
            }
            //Try to Merge
            Collections.sort(subjectGeneInfo);
            //Merge
            ArrayList<ArrayList<GeneInfo>> groupGeneInfo = new ArrayList<ArrayList<GeneInfo>>();
            ArrayList<GeneInfo> curGroup = new ArrayList<GeneInfo>();
            curGroup.add(subjectGeneInfo.get(0));
            groupGeneInfo.add(curGroup);
            // Greedy clustering on consecutive sorted genes. With maxRankDist 20, ranks 3, 15 and
            // 40 on one chromosome give the groups {3, 15} and {40}, because 15 − 3 = 12 fits and
            // 40 − 15 = 25 does not. A change of chromosome always starts a new group.
            for (int curI = 1; curI < subjectGeneInfo.size(); curI++) {
                GeneInfo iterGeneInfo = subjectGeneInfo.get(curI);
                ArrayList<GeneInfo> lastGroup = groupGeneInfo.get(groupGeneInfo.size() - 1);
                GeneInfo lastGroupedGene = lastGroup.get(lastGroup.size() - 1);
                boolean grouped = false;
                if (lastGroupedGene.chrName.equals(iterGeneInfo.chrName)) {
                    if (Math.abs(lastGroupedGene.rank - iterGeneInfo.rank) <= maxRankDist) {
                        lastGroup.add(iterGeneInfo);
                        grouped = true;
                    }
                }
                if (!grouped) {
                    ArrayList<GeneInfo> newGroup = new ArrayList<GeneInfo>();
                    newGroup.add(iterGeneInfo);
                    groupGeneInfo.add(newGroup);
                }
            }
            //Remove groups with fewer than 5 genes.
            ArrayList<ArrayList<GeneInfo>> groupToRm = new ArrayList<ArrayList<GeneInfo>>();
            for (ArrayList<GeneInfo> iterGroup : groupGeneInfo) {
                if (iterGroup.size() < 5) {
                    groupToRm.add(iterGroup);
                }
            }
            // If every group is dropped, mergedRegions ends up empty, and later files then find no
            // seed genes.
            groupGeneInfo.removeAll(groupToRm);
            //Convert each group to a region
            ArrayList<MergedRegion> mergedRegions = new ArrayList<MergedRegion>();
            // Each region runs from the first gene's start to the last gene's end, in the group's
            // sorted order.
            for (ArrayList<GeneInfo> iterGroup : groupGeneInfo) {
                MergedRegion curRegion = new MergedRegion();
                curRegion.chr = iterGroup.get(0).chrName;
                curRegion.start = iterGroup.get(0).startPos;
                curRegion.end = iterGroup.get(iterGroup.size() - 1).endPos;
                mergedRegions.add(curRegion);
            }
            //Draw
            for (MergedRegion curMergedRegion : mergedRegions) {
                // Panels in a row sit left to right, each subpanelWidth wide and 50 high,
                // separated by incrementX; startX restarts at 0 for each row.
                JIGSubPanel newPanel = file2GeneArrPanel.get(inGffFileArr[curIndex + 1]).getRegionPanel(curMergedRegion.chr, curMergedRegion.start, curMergedRegion.end);
                newPanel.setPoints(new Point2D[]{new Point2D.Double(startX, startY), new Point2D.Double(startX + subpanelWidth, startY + 50)});
                startX += subpanelWidth + incrementX;

                allSubPanels.add(newPanel);
                mergedRegion2Panel.put(curMergedRegion, newPanel);
                //Add to row2SubPanel
                if (row2SubPanel.containsKey(inGffFileArr[curIndex + 1])) {
                    row2SubPanel.get(inGffFileArr[curIndex + 1]).add(newPanel);
                } else {
                    ArrayList<JIGSubPanel> subPanelArr1 = new ArrayList<JIGSubPanel>();
                    subPanelArr1.add(newPanel);
                    row2SubPanel.put(inGffFileArr[curIndex + 1], subPanelArr1);
                }
            }
            //Get From Eles
            HashMap<String, JIGElement> geneName2Ele = new HashMap<String, JIGElement>();
            for (MergedRegion preRegions : preMergedRegions) {
                JIGSubPanel prePanel = mergedRegion2Panel.get(preRegions);
                for (JIGElement curEle : prePanel.getElementList()) {
                    if (curEle.getText() != null) {
                        geneName2Ele.put(curEle.getText(), curEle);
                    }
                }
            }

            // The loop variable names the newly drawn regions, so links are added to the new panel
            // and run from its gene elements to paired elements in the row above.
            for (MergedRegion preRegions : mergedRegions) {
                JIGSubPanel prePanel = mergedRegion2Panel.get(preRegions);
                //Get link
                LinkedHashMap<JIGElement, ArrayList<JIGElement>> matchEles = new LinkedHashMap<JIGElement, ArrayList<JIGElement>>();
                for (JIGElement curEle : prePanel.getElementList()) {
                    if (curEle.getText() == null) {
                        continue;
                    }
                    if (!genePairedMap.containsKey(curEle.getText())) {
                        continue;
                    }
                    ArrayList<String> matchIds = genePairedMap.get(curEle.getText());
                    for (String curMatch : matchIds) {
                        if (geneName2Ele.containsKey(curMatch)) {
                            JIGElement hitEle = geneName2Ele.get(curMatch);
                            if (matchEles.containsKey(curEle)) {
                                matchEles.get(curEle).add(hitEle);
                            } else {
                                ArrayList<JIGElement> hitEleArr = new ArrayList<JIGElement>();
                                hitEleArr.add(hitEle);
                                matchEles.put(curEle, hitEleArr);
                            }
                        }
                    }
                }
                //Draw Link
                JIGElement linkStyle = new JIGElement();
                linkStyle.setElementType(JIGConstants.ElementType.BrezierRegion);
                linkStyle.setFillColor(new Color(200, 200, 200));
                linkStyle.setFillAlpha(0.6f);
                for (JIGElement curEle : matchEles.keySet()) {
                    for (JIGElement hitEle : matchEles.get(curEle)) {
                        JIGElement curLink = prePanel.addLink(curEle, hitEle, linkStyle);
                        curLink.setText(curEle.getText() + "#" + hitEle.getText());
                    }
                }
            }



            // Done only after a file produced matches, so the next row moves down and later files
            // are searched from this row's regions.
            startY += incrementY;
            preMergedRegions = mergedRegions;
            preFileIndex = curIndex + 1;
        }
        //Center Gff
        int maxPanelCount = 0;
        for (ArrayList<JIGSubPanel> curArr : row2SubPanel.values()) {
            if (maxPanelCount < curArr.size()) {
                maxPanelCount = curArr.size();
            }
        }
        int centerX = (subpanelWidth + incrementX) * maxPanelCount - incrementX;
        centerX /= 2;
        for (ArrayList<JIGSubPanel> curArr : row2SubPanel.values()) {
            int curMidX = (subpanelWidth + incrementX) * curArr.size() - incrementX;
            curMidX /= 2;
            int stepX = centerX - curMidX;
            for (JIGSubPanel iterSubPanel : curArr) {
                iterSubPanel.getPoints()[0].setLocation(iterSubPanel.getPoints()[0].getX() + stepX, iterSubPanel.getPoints()[0].getY());
                iterSubPanel.getPoints()[1].setLocation(iterSubPanel.getPoints()[1].getX() + stepX, iterSubPanel.getPoints()[1].getY());
            }
        }
        JIGSubPanel[] subPanelArr1 = new JIGSubPanel[allSubPanels.size()];
        allSubPanels.toArray(subPanelArr1);
        return subPanelArr1;
    }

    /**
     * Colours the given gene and every gene reachable from it through the pair map, as long as
     * each step names an existing element. Rectangle outlines turn red and get a text label, and
     * link regions whose "#"-separated text holds a highlighted name are filled orange.
     */
    public void hightlightGene(String hightlightGene) {
        // Only rectangles and link regions that have text take part; these texts limit which names
        // the search may expand to.
        HashSet<String> allEleTexts = new HashSet<String>();
        ArrayList<JIGElement> allEleToIter = new ArrayList<JIGElement>();
        for (JIGSubPanel iterSubPanel : allSubPanels) {
            for (JIGElement curEle : iterSubPanel.getElementList()) {
                if (curEle.getElementType() == JIGConstants.ElementType.Rectangle
                        || curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) {
                    if (curEle.getText() != null) {
                        allEleToIter.add(curEle);
                        allEleTexts.add(curEle.getText());
                    }
                }
            }
        }
        HashSet<String> toHighlight = new HashSet<String>();
        HashSet<String> alreadyHight = new HashSet<String>();

        toHighlight.add(hightlightGene);
        // Each round adds the partners of found names, then drops names already handled and names
        // with no element, so the set empties once no new reachable name remains. For example,
        // with A–B and B–C, the rounds visit A, then B, then C.
        while (toHighlight.size() > 0) {
            for (JIGElement curEle : allEleToIter) {
                String curText = curEle.getText();
                if (toHighlight.contains(curText)) {
                    alreadyHight.add(curText);
                    ArrayList<String> matchIds = genePairedMap.get(curEle.getText());
                    if (matchIds != null) {
                        toHighlight.addAll(matchIds);
                    }
                }
            }
            //Remove already hight lighted;
            toHighlight.removeAll(alreadyHight);
            //Remove the gene which do not have an object
            ArrayList<String> rmNodes = new ArrayList<String>();
            for (String curIterText : toHighlight) {
                if (!allEleTexts.contains(curIterText)) {
                    rmNodes.add(curIterText);
                }
            }
            toHighlight.removeAll(rmNodes);

            // Prints the names highlighted so far once per round, so earlier names are printed
            // again in later rounds.
            for (String curHighlightGene : alreadyHight) {
                System.out.println(curHighlightGene);
            }
        }
        for (JIGSubPanel iterSubPanel : allSubPanels) {
            // Labels are collected and added after the scan so the panel's element list is not
            // changed while it is being iterated.
            ArrayList<JIGElement> textLabelEles = new ArrayList<JIGElement>();
            for (JIGElement curEle : iterSubPanel.getElementList()) {
                if (curEle.getElementType() == JIGConstants.ElementType.Rectangle
                        || curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) {
                    if (curEle.getText() != null) {
                        for (String curAlreadyHightText : alreadyHight) {
                            // When all labels are shown, every gene rectangle gets a label here,
                            // and highlighted ones get no extra label below.
                            if (showAllGeneLabels && curEle.getElementType() != JIGConstants.ElementType.BrezierRegion) {
                                try {
                                    JIGElement textLabelEle = curEle.deepClone();
                                    textLabelEle.setAttachingEle(curEle);
                                    textLabelEle.setElementType(JIGConstants.ElementType.Text);
                                    textLabelEles.add(textLabelEle);
                                } catch (CloneNotSupportedException ex) {
                                    Logger.getLogger(FindPathBySynteny.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                            // The text is matched as whole "#"-separated names, so a link text
                            // "a#b" matches both of its genes.
                            if (("#" + curEle.getText() + "#").contains("#" + curAlreadyHightText + "#")) {
                                if (curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) {
                                    curEle.setFillColor(Color.ORANGE);
                                } else {
                                    curEle.setDrawColor(Color.RED);
                                    curEle.setDrawStroke(2.0f);
                                    if (!showAllGeneLabels) {
                                        try {
                                            JIGElement textLabelEle = curEle.deepClone();
                                            textLabelEle.setAttachingEle(curEle);
                                            textLabelEle.setElementType(JIGConstants.ElementType.Text);
                                            textLabelEles.add(textLabelEle);
                                        } catch (CloneNotSupportedException ex) {
                                            Logger.getLogger(FindPathBySynteny.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Each label is a clone drawn in black text with no fill, attached to its source
            // element and rotated by textLabelAngle about its lower-left corner.
            for (JIGElement curEle : textLabelEles) {
                curEle.setFillColor(null);
                curEle.setDrawColor(Color.BLACK);
                curEle.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
                curEle.setAngle(textLabelAngle);
                iterSubPanel.addElement(curEle, false);
            }
        }
    }

    /**
     * Fixed demo: the region is given as two gene names, so process resolves it in the first file
     * and the result is shown in a window with tooltips.
     */
    public static void main(String[] args) throws IOException, Exception {
        File[] inGff = new File[]{
            new File("I:\\FindSyntenyPathTestingData\\Litchi_chinensis.gff"),
            new File("I:\\FindSyntenyPathTestingData\\Citrus_sinensis.gff"),
            new File("I:\\FindSyntenyPathTestingData\\Vitis_vinifera.gff"),
            new File("I:\\FindSyntenyPathTestingData\\Nelumbo_nucifera.gff")
        };
        File inGenePairedFile = new File("I:\\FindSyntenyPathTestingData\\all.genepairs");
        String region = "Litchi_chinensis-LITCHI001693.m1#Litchi_chinensis-LITCHI001738.m8";
        FindPathBySynteny fpbs = new FindPathBySynteny();
        fpbs.setInGffFileArr(inGff);
        fpbs.setInGenePairedFile(inGenePairedFile);
        fpbs.setRegion(region);
        JIGSubPanel[] jbp = fpbs.process();
        JIGUtils.quickShow(jbp).setShowToolTips(true);
    }

    /**
     * Command-line entry point. It builds the same object as main, optionally highlights after
     * process, because highlighting walks the panels process built, and saves the panels to the
     * image file; on a parse failure it prints the error and help text.
     */
    public static void main1(String[] args) throws IOException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGffArr", "Set input gff files, seperated by comma");
        ap.addArgs("--inGenePairs", "Set input gene pair file");
        ap.addArgs("--inRegion", "Defined a start gene with \"GeneID\" or Defined a start region,\"ChrID#StartPos#EndPos\" or \"StartGeneID#EndGeneID\"");
        ap.addArgs("--highlightGene", "Set a gene id to highlight", "");
        ap.addArgs("--outGraph", "Set output image file path");
        if (ap.parseArgs(args)) {
            // File paths are split on commas with any surrounding whitespace, and their order sets
            // the order of the rows.
            String[] FilePath = ap.getValue("--inGffArr").split("\\s*,\\s*");
            File[] gffFiles = new File[FilePath.length];
            for (int curI = 0; curI < gffFiles.length; curI++) {
                gffFiles[curI] = new File(FilePath[curI]);
            }
            File inGenePairedFile = new File(ap.getValue("--inGenePairs"));
            String region = ap.getValue("--inRegion");
            File outImageFile = new File(ap.getValue("--outGraph"));
            String highlightGene = ap.getValue("--highlightGene");
            FindPathBySynteny fpbs = new FindPathBySynteny();
            fpbs.setInGffFileArr(gffFiles);
            fpbs.setInGenePairedFile(inGenePairedFile);
            fpbs.setRegion(region);
            JIGSubPanel[] jbp = fpbs.process();
            // The highlight option defaults to an empty string, so highlighting runs only when a
            // gene id is supplied.
            if (!highlightGene.isEmpty()) {
                fpbs.hightlightGene(highlightGene);
            }
            JIGUtils.quickSave(outImageFile, jbp);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
