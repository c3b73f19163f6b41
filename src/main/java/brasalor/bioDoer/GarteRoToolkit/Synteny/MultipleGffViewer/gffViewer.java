/*
 * Draws a gene-model track for one region of a GFF-style annotation file. init must run first: it
 * builds a binned position index beside the file and returns each sequence's largest end
 * coordinate. show then pulls the region's records through that index into a temporary file,
 * builds a parent-child tree of them, and groups overlapping mRNAs into clusters. Each cluster is
 * stacked into rows, where every mRNA is a line with its CDS and UTR boxes and a name label. The
 * labels from the last show call are kept so removeOverlapLabel can drop colliding ones
 * afterwards.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleGffViewer;

import brasalor.bioDoer.BINingIndex.BINingIndexer;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.gxfTree.BuildGxfTree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

public class gffViewer extends genomeTrack {

    /**
     * Parent-child tree and raw record line per node from the last show call; plotMRNA reads both.
     */
    private WonderfulTree wft;
    private HashMap<String, String> node2info;
    /**
     * Created by init, and show fetches through it, so init must run before show.
     */
    private BINingIndexer bi;
    /**
     * CDS and UTR fill for plus-strand mRNAs and for every other strand.
     */
    private Color positiveColor=Color.ORANGE;
    private Color negativeColor=new Color(13,168,236);
    /**
     * Fixes the track's vertical span at 100 to 200 on the parent panel.
     */
    public gffViewer(JIGBasePanel jigPanel) {
        this.setPanelStartY(100);
        this.setPanelEndY(200);
        this.setJigPanel(jigPanel);
    }

    /**
     * Indexes in bins of 10000, using column 0 for the chromosome and columns 3 and 4 for start
     * and end, and writes the index to the file's path plus ".gin". The returned map keeps
     * sequences in first-seen order with the largest end seen for each; ends 500, 9000 and 4000 on
     * one sequence give 9000.
     */
    public LinkedHashMap<String, Integer> init() throws IOException {
        File inGff = getInFile();
        File outSAI = new File(getInFile().getAbsolutePath() + ".gin");
        bi = new BINingIndexer();
        bi.setBinSize(10000);
        bi.setChrColIndex(0);
        bi.setStartPosIndex(3);
        bi.setEndPosIndex(4);
        bi.init(inGff, outSAI);
        LinkedHashMap<String, Integer> seqLenMap = new LinkedHashMap<>();
        GXFReader gxfreader = new GXFReader(inGff);
        while (gxfreader.hasNext()) {
            GXF curGxf = gxfreader.getNext();
            String seqName = curGxf.getChrId();
            int curEndPos = Integer.parseInt(curGxf.getEnd());
            if (seqLenMap.containsKey(seqName)) {
                if (seqLenMap.get(seqName) < curEndPos) {
                    seqLenMap.put(seqName, curEndPos);
                }
            } else {
                seqLenMap.put(seqName, curEndPos);
            }
        }
        gxfreader.close();
        return seqLenMap;
    }

    /**
     * Matched with find, so any feature type containing "cds" or "utr" in any case counts, such as
     * "five_prime_UTR".
     */
    final Pattern cdsPattern = Pattern.compile("cds", Pattern.CASE_INSENSITIVE);
    final Pattern utrPattern = Pattern.compile("utr", Pattern.CASE_INSENSITIVE);
    /**
     * Label elements from the latest show call, consumed by removeOverlapLabel.
     */
    private ArrayList<JIGElement> curLabelEle ;
    public JIGSubPanel show(String curChr, int start, int end) throws IOException {
        // Fetched lines go to a temporary file because the tree builder takes a file. curLine
        // counts them so that an empty region skips tree building.
        File tmpFile = File.createTempFile("TBtools", "Curr.GXF.part");
        BufferedWriter tmpBw = new BufferedWriter(new FileWriter(tmpFile));
        int curLine = 0;
        boolean rc=false;
        // A descending request is swapped into ascending order for fetching and filtering; rc
        // keeps the direction for the x scale.
        if(start > end){
            rc=true;
            int tmp=start;
            start=end;
            end=tmp;
        }
        for (String inLine : bi.fetchRegionRecord(curChr, start, end)) {
            tmpBw.write(inLine);
            tmpBw.newLine();
            curLine++;
        }
        tmpBw.close();

        final JIGSubPanel mainGraphPanel = new JIGSubPanel();
        mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
        mainGraphPanel.setPoints(new Point2D[]{new Point2D.Double(0, getPanelStartY()), new Point2D.Double(getJigPanel().getWidth(), getPanelEndY())});
        mainGraphPanel.setDrawStroke(1);
        Scalar panelScalarX = new Scalar(start, end, 0, getJigPanel().getWidth());
        // The scalar is built with its genomic bounds reversed, so the region is laid out in the
        // requested descending direction.
        if(rc){
            panelScalarX = new Scalar(end, start, 0, getJigPanel().getWidth());
        }
        // Vertical layout works in a 0 to 100 unit range mapped onto the track's y span.
        final Scalar panelScalarY = new Scalar(0, 100, getPanelStartY(), getPanelEndY());
        mainGraphPanel.setPanelScalarX(panelScalarX);
        mainGraphPanel.setPanelScalarY(panelScalarY);
        if (curLine != 0) {
            BuildGxfTree bgt = new BuildGxfTree();
            bgt.setInGxfFile(tmpFile);
            bgt.buildTree();
            node2info = bgt.getCurGXFMap();
            wft = bgt.getWft();
            // group the mRNAs of the region into clusters of overlapping records
            ArrayList<ArrayList<String>> nodeCluster = new ArrayList<>();
            for (String curNode : node2info.keySet()) {
                String[] curCols = node2info.get(curNode).split("\t");
                // Only mRNA records on the requested chromosome that overlap start..end inclusive
                // are clustered.
                if (!curCols[0].equals(curChr)) {
                    continue;
                }
                if (!curCols[2].equals("mRNA")) {
                    continue;
                }
                long startPos = Long.parseLong(curCols[3]);
                long endPos = Long.parseLong(curCols[4]);
                if ((endPos >= start) && (startPos <= end)) {
                    boolean inCluster = false;
                    // An mRNA joins the first cluster holding any member it overlaps; otherwise it
                    // opens a new cluster. A record that would bridge two existing clusters joins
                    // only the first, and cluster order follows the tree map's key order.
                    for (ArrayList<String> curCluster : nodeCluster) {
                        for (String inNode : curCluster) {
                            String[] inCols = node2info.get(inNode).split("\t");
                            long inStart = Long.parseLong(inCols[3]);
                            long inEnd = Long.parseLong(inCols[4]);
                            if ((inStart <= endPos) && (inEnd >= startPos)) {
                                inCluster = true;
                                break;
                            }
                        }
                        if (inCluster) {
                            curCluster.add(curNode);
                            break;
                        }
                    }
                    if (!inCluster) {
                        ArrayList<String> newCluster = new ArrayList<>();
                        newCluster.add(curNode);
                        nodeCluster.add(newCluster);
                    }
                }
            }

            // Orders node ids by the start column of their record, so each cluster is laid out
            // left to right.
            Comparator curComp = new Comparator<String>() {
                @Override
                public int compare(String t, String t1) {
                    long s1 = Long.parseLong(node2info.get(t).split("\t")[3]);
                    long s2 = Long.parseLong(node2info.get(t1).split("\t")[3]);
                    if (s1 > s2) {
                        return 1;
                    } else if (s1 < s2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
            int maxCluserSize = 0;
            for (ArrayList<String> curCluster : nodeCluster) {
                if (maxCluserSize < curCluster.size()) {
                    maxCluserSize = curCluster.size();
                }
            }
            // Rows share the 80 units below y 20, sized by the largest cluster. With at most 4
            // mRNAs per cluster the step is 20 and rows fall at about 26.7, 46.7, 66.7 and 86.7.
            // Every cluster starts from the same top row.
            double stepSize = 80.000 / maxCluserSize;
            double curYstart = 20;
            curLabelEle = new ArrayList<>();
            for (ArrayList<String> curCluster : nodeCluster) {
                Collections.sort(curCluster, curComp);
                curLabelEle.addAll(recursivePlotMRNA(curCluster, start, curYstart + (stepSize / 3), stepSize, mainGraphPanel));
            }
        }
        tmpFile.delete();
        String curFileName = this.getInFile().getAbsoluteFile().getName();
        JIGElement fileNameLabel = new JIGElement();
        fileNameLabel.setElementType(JIGConstants.ElementType.Text);
        fileNameLabel.setText(curFileName);
        // The file name is placed at the region's smaller coordinate and at y 0 of the unit range.
        fileNameLabel.setPoints(new Point2D[]{new Point2D.Double(start, 0)});
        fileNameLabel.setRelativePosArr(new Float[]{0F, 1F});
        fileNameLabel.setDrawColor(Color.ORANGE);
        fileNameLabel.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
        mainGraphPanel.addElement(fileNameLabel);
        return mainGraphPanel;
    }

    /**
     * Sorts labels by y, then x, and walks them while keeping the bounds of the last kept label; a
     * label whose bounds intersect those is removed from the panel. Each label is compared only
     * with the most recent kept label, not with all earlier ones.
     */
    public void removeOverlapLabel(JIGSubPanel mainGraphPanel) {
        if (curLabelEle == null || curLabelEle.isEmpty()) {
            return;
        }
        Rectangle preShape = null;
        ArrayList<JIGElement> ele2rm = new ArrayList<JIGElement>();
        Collections.sort(curLabelEle, new java.util.Comparator<JIGElement>() {
            @Override
            public int compare(JIGElement t, JIGElement t1) {
                double x1 = t.getPoints()[0].getX();
                double x2 = t1.getPoints()[0].getX();
                double y1 = t.getPoints()[0].getY();
                double y2 = t1.getPoints()[0].getY();
                if (y1 > y2) {
                    return 1;
                } else if (y1 < y2) {
                    return -1;
                }
                if (x1 > x2) {
                    return 1;
                } else if (x1 < x2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (JIGElement curEle : curLabelEle) {
            Shape curShape = getJigPanel().getShape(curEle);
            if (preShape != null) {
                if (preShape.intersects(curShape.getBounds())) {
                    ele2rm.add(curEle);
                    continue;
                }
            }
            preShape = curShape.getBounds();
        }
        for (JIGElement rmEle : ele2rm) {
            mainGraphPanel.removeElement(rmEle);
        }
    }

    /**
     * Consumes curCluster, which must be sorted by start. Each pass takes the first remaining
     * mRNA, packs onto the same row every later mRNA starting after the last placed end, then
     * moves down one step. For A 100-500, B 300-800 and C 600-900, row one holds A and C and row
     * two holds B. Returns the label of every plotted mRNA.
     */
    private ArrayList<JIGElement> recursivePlotMRNA(ArrayList<String> curCluster, long minStartPos, double startY, double stepSize, JIGSubPanel mainGraphPanel) {
        ArrayList<JIGElement> plotLabels = new ArrayList<>();
        while (curCluster.size() > 0) {
            String curNode = curCluster.get(0);
            String[] curCols = this.node2info.get(curNode).split("\t");
            long startPos = Long.parseLong(curCols[3]);
            long endPos = Long.parseLong(curCols[4]);
            boolean isNegative = false;
            // Any strand other than "+" counts as negative.
            if (!curCols[6].equals("+")) {
                isNegative = true;
            }
            plotLabels.add(plotMRNA(curNode, startPos, endPos, startY, isNegative, stepSize, mainGraphPanel));
            curCluster.remove(0);
            // place further non-overlapping mRNAs on the same row
            long curMinStartPos = endPos;
            ArrayList<String> plotedMRNA = new ArrayList<>();
            for (String remainMRNA : curCluster) {
                String[] inCols = node2info.get(remainMRNA).split("\t");
                long startIn = Long.parseLong(inCols[3]);
                long endIn = Long.parseLong(inCols[4]);
                boolean isInNegative = false;
                if (!inCols[6].equals("+")) {
                    isInNegative = true;
                }
                // The test is strictly greater, so an mRNA starting exactly at the previous end
                // moves to a later row.
                if (startIn > curMinStartPos) {
                    curMinStartPos = endIn;
                    plotLabels.add(plotMRNA(remainMRNA, startIn, endIn, startY, isInNegative, stepSize, mainGraphPanel));
                    plotedMRNA.add(remainMRNA);
                }
            }
            // The cluster shrinks on every pass, which ends the loop once all mRNAs are placed.
            curCluster.removeAll(plotedMRNA);
            startY += stepSize;
        }
        return plotLabels;
    }

    /**
     * Draws the mRNA as a 2-pixel blue line at startY, its name centred at the midpoint and offset
     * by a third of the step, and boxes for its direct CDS and UTR children. All of them share one
     * new group id from the parent panel. Returns the label for overlap removal.
     */
    private JIGElement plotMRNA(String curNode, double startPos, double endPos, double startY, boolean isNegative, double stepSize, JIGSubPanel mainGraphPanel) {
        JIGElement mRNArect = new JIGElement();
        mRNArect.setElementType(JIGConstants.ElementType.Line);
        mRNArect.setPoints(new Point2D[]{new Point2D.Double(startPos, startY), new Point2D.Double(endPos, startY)});
        mRNArect.setDrawColor(Color.BLUE);
        mRNArect.setDrawStroke(2);
        int curGroupId = getJigPanel().getNewGroupID();
        mRNArect.setGroupId(curGroupId);
        mainGraphPanel.addElement(mRNArect);

        JIGElement mRNAlabel = new JIGElement();
        mRNAlabel.setElementType(JIGConstants.ElementType.Text);
        mRNAlabel.setText(curNode);
        mRNAlabel.setPoints(new Point2D[]{new Point2D.Double((startPos + endPos) / 2F, startY + (stepSize / 3))});
        mRNAlabel.setRelativePosArr(new Float[]{-0.5F, 1F});
        mRNAlabel.setDrawColor(Color.BLACK);
        mRNAlabel.setGroupId(curGroupId);
        mainGraphPanel.addElement(mRNAlabel);

        if (wft.getDirectChildrenList(curNode) != null) {
            for (String curChild : wft.getDirectChildrenList(curNode)) {
                String[] info = node2info.get(curChild).split("\t");
                if (cdsPattern.matcher(info[2]).find()) {
                    JIGElement cds = new JIGElement();
                    cds.setElementType(JIGConstants.ElementType.Rectangle);
                    // CDS boxes span a third of the step on either side of the row and UTR boxes a
                    // fifth, so UTRs draw thinner; children of other types, such as exons, are not
                    // drawn.
                    cds.setPoints(new Point2D[]{new Point2D.Double(Integer.parseInt(info[3]), startY - stepSize / 3), new Point2D.Double(Integer.parseInt(info[4]), startY + stepSize / 3)});
                    if(!isNegative){
                        cds.setFillColor(positiveColor);
                    }else{
                        cds.setFillColor(negativeColor);
                    }
                    cds.setGroupId(curGroupId);
                    mainGraphPanel.addElement(cds);
                } else if (utrPattern.matcher(info[2]).find()) {
                    JIGElement utr = new JIGElement();
                    utr.setElementType(JIGConstants.ElementType.Rectangle);
                    utr.setPoints(new Point2D[]{new Point2D.Double(Integer.parseInt(info[3]), startY - stepSize / 5), new Point2D.Double(Integer.parseInt(info[4]), startY + stepSize / 5)});
                    if(!isNegative){
                        utr.setFillColor(positiveColor);
                    }else{
                        utr.setFillColor(negativeColor);
                    }
                    utr.setGroupId(curGroupId);
                    mainGraphPanel.addElement(utr);
                }
            }
        }
        return mRNAlabel;
    }
}
