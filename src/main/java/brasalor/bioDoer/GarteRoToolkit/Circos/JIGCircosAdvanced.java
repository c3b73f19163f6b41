/*
 * Lays out a circular chromosome plot on a JIGSubPanel: chromosomes from chrLen become bars placed
 * end to end along one x axis, with a gap after each; features from genePos become text labels,
 * each tied to a small circle; each LinkObj in linkedRegion becomes an arc region joining two
 * feature spans. chrLen must be set before plot, and the other fields have defaults. plot fills
 * chrScalarMap first, and the gene and link passes look positions up in it, so features on
 * chromosomes absent from chrLen are skipped with a warning. After all elements are added, the
 * panel is flipped, labels go through a vertical overlap pass, and polar is applied with
 * startAngle and endAngle.
 */
package brasalor.bioDoer.GarteRoToolkit.Circos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.Direction;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class JIGCircosAdvanced {

    /**
     * Keyed by chromosome name; plot only uses keys that also appear in chrLen, and reads each
     * feature's startPos, featureName and setColor.
     */
    private LinkedHashMap<String, ArrayList<chrFeature>> genePos; //  chr->{gene,pos}
    /**
     * Optional: when a featureName is a key here, its value becomes the label text instead of the
     * name.
     */
    private HashMap<String, String> geneRenameMap;
    /**
     * Each entry becomes one arc region; entries whose chromosomes are not in chrLen are skipped.
     */
    private ArrayList<LinkObj> linkedRegion;
    /**
     * Insertion order sets the order of chromosomes along the track; the values are lengths,
     * summed into a long by plot.
     */
    private LinkedHashMap<String, Integer> chrLen;

    public LinkedHashMap<String, Integer> getChrLen() {
        return chrLen;
    }

    public void setChrLen(LinkedHashMap<String, Integer> chrLen) {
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
    private int graphWidth = 800;
    private int graphHeight = 800;
    /**
     * The gap between chromosomes is totalSeqLen divided by this, so zero makes plot throw
     * ArithmeticException, and a total below this value gives a zero gap.
     */
    private int intervalLenRatio = 50;
    private int chrBarStartPos = 80;
    private int chrBarEndPos = 90;
    private int startAngle = 0;
    private int endAngle = 360;
    /**
     * Set once from the default chrBarEndPos (90 + 5 = 95); a later setChrBarEndPos call does not
     * move it.
     */
    private int chrLabelStartPos = chrBarEndPos + 5;
    /**
     * With the defaults this is (80 - 30) - 5 = 45, also fixed when the object is created; both
     * gene label positions below copy this value.
     */
    private int linkEndY = (chrBarStartPos - 30) - 5;
    private Color linkColor = Color.lightGray;
    private float linkStrokeSize = 3f;
    private int geneLabelStartPos = linkEndY;
    private int geneLabelEndPos = linkEndY;
    private Color geneLabelColor = Color.DARK_GRAY;
    private Color chrBorderColor = Color.BLACK;
    private Color chrFillColor = Color.lightGray;
    private float chrBorderStrokeSize = 3f;
    private Color chrLabelColor = Color.ORANGE;
    private Font chrLabelFont = new Font("Arial", Font.BOLD, 18);
    private Font geneLabelFont = new Font("Time New Roman", Font.PLAIN, 14);
    private float textOverlapWeight = 0.5f;
    private boolean showGeneLabel = true;
    /**
     * Filled by plot with one Scalar per chromosome and never cleared there, so entries from an
     * earlier call stay unless the same name overwrites them.
     */
    private HashMap<String, Scalar> chrScalarMap = new HashMap<String, Scalar>();
    /**
     * Added to both corners of the sub panel, so with the defaults the plot area runs from
     * (150,150) to (950,950).
     */
    private int leftUpSpace = 150;

    /**
     * chromosomes come from chrLen, gene labels from genePos, links from linkedRegion
     *
     * @throws Exception
     */
    public JIGSubPanel plot() throws Exception {
        JIGSubPanel subPanel = new JIGSubPanel();
        subPanel.setPoints(new Point2D[]{new Point2D.Double(leftUpSpace, leftUpSpace),
            new Point2D.Double(graphWidth + leftUpSpace, graphHeight + leftUpSpace)});
        // Summed as long so many large int lengths cannot overflow the total; a null chrLen throws
        // NullPointerException here.
        long totalSeqLen = 0;
        for (int curLen : chrLen.values()) {
            totalSeqLen = totalSeqLen + curLen;
        }
        // With main's data: 1000 + 800 + 600 = 2400, so intervalLen = 2400 / 50 = 48 by integer
        // division.
        long intervalLen = totalSeqLen / intervalLenRatio; // ratio of totalLen/intervalLen
        // Every chromosome, the last included, gets a trailing gap: 2400 + 48 * 3 = 2544, which
        // equals cumLen after the loop below.
        long totalGraphSeqLen = totalSeqLen + intervalLen * chrLen.size();
        Scalar xScalar = new Scalar(0, totalGraphSeqLen, 0, graphWidth);
        // Only gene label, circle and link heights go through yScalar; chromosome bars and
        // chromosome labels use chrBarStartPos, chrBarEndPos and chrLabelStartPos directly.
        Scalar yScalar = new Scalar(100, 0, 0, graphHeight);
        subPanel.setPanelScalarX(xScalar);
        subPanel.setPanelScalarY(yScalar);
        // add chromosome
        long cumLen = 0;
        // Holds one bar per chromosome during the loop; the overlap pass later gets only the
        // single whole-track bar put here after the loop.
        HashMap<String, JIGElement> chr2ele = new HashMap<String, JIGElement>();
        HashMap<String, ArrayList<JIGElement>> chr2geneLabelArr = new HashMap<String, ArrayList<JIGElement>>();
        for (String chrId : chrLen.keySet()) {
            JIGElement curChrBar = new JIGElement();
            curChrBar.setElementType(ElementType.Rectangle);
            // The bar spans cumLen to cumLen + length; with main's data LG2 runs from 1048 to
            // 1848.
            curChrBar.setPoints(new Point2D[]{new Point2D.Double(cumLen, chrBarStartPos), new Point2D.Double(cumLen + chrLen.get(chrId), chrBarEndPos)});
            curChrBar.setDrawColor(chrBorderColor);
            curChrBar.setFillColor(chrFillColor);
            curChrBar.setDrawStroke(chrBorderStrokeSize);
            subPanel.addElement(curChrBar);
            chr2ele.put(chrId, curChrBar); // for JIGUtils.textVerticalOverlap
            // label chr name
            JIGElement chrLabel = new JIGElement();
            chrLabel.setElementType(ElementType.Text);
            chrLabel.setText(chrId);
            chrLabel.setFont(chrLabelFont);
            chrLabel.setDrawColor(chrLabelColor);
            // The label sits at the bar's midpoint; length / 2 is integer division, so LG1 gets 0
            // + 1000 / 2 = 500.
            chrLabel.setPoints(new Point2D[]{
                        new Point2D.Double(cumLen + chrLen.get(chrId) / 2, chrLabelStartPos)
                    });
            subPanel.addElement(chrLabel);
            // add chr scalar info
            Scalar curChrScalar = new Scalar(0, chrLen.get(chrId), xScalar.getScale(cumLen), xScalar.getScale(cumLen + chrLen.get(chrId)));
            chrScalarMap.put(chrId, curChrScalar);
            // Advanced only after the scalar is built, because the scalar uses this bar's start.
            cumLen = cumLen + chrLen.get(chrId) + intervalLen; // add interval
        }
        // add gene
        if (genePos == null) {
            System.err.println("No Gene Label to show...");
        } else {
            for (String chrName : genePos.keySet()) {
                // Chromosomes missing from chrLen have no scalar, so all their features are
                // skipped.
                if (!this.chrScalarMap.containsKey(chrName)) {
                    System.err.println("Warning: Can't find Info of Chr [" + chrName + "]");
                    continue;
                }
                Scalar curXScalar = this.chrScalarMap.get(chrName);
                // With showGeneLabel off, no labels or circles are added, and the overlap pass
                // gets an empty label list.
                if (this.showGeneLabel) {
                    for (chrFeature curCf : genePos.get(chrName)) {
                        // A null setColor hides just this feature; chrFeature starts it as black.
                        if (curCf.setColor == null) {// per element have color set=>more flexible
                            continue;
                        }
                        // label gene Name
                        JIGElement geneLabel = new JIGElement();
                        geneLabel.setElementType(ElementType.Text);
                        if (geneRenameMap != null && geneRenameMap.containsKey(curCf.featureName)) {
                            geneLabel.setText(geneRenameMap.get(curCf.featureName));
                        } else {
                            geneLabel.setText(curCf.featureName);
                        }
                        geneLabel.setFont(this.geneLabelFont);
                        geneLabel.setDrawColor(curCf.setColor);
                        // The label's x is the scaled startPos; endPos plays no part in labels.
                        geneLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(curXScalar.getScale(curCf.startPos), yScalar.getScale(geneLabelStartPos))
                                });
                        subPanel.addElement(geneLabel, false);
                        // create a circos point
                        JIGElement curLinkCircos = new JIGElement();
                        curLinkCircos.setElementType(ElementType.Circle);
                        // Both points are equal and sit at geneLabelEndPos, which by default
                        // equals geneLabelStartPos, so the circle starts where its label does.
                        curLinkCircos.setPoints(new Point2D[]{
                                    new Point2D.Double(curXScalar.getScale(curCf.startPos), yScalar.getScale(geneLabelEndPos)),
                                    new Point2D.Double(curXScalar.getScale(curCf.startPos), yScalar.getScale(geneLabelEndPos))
                                });
                        curLinkCircos.setDrawColor(Color.RED);
                        subPanel.addElement(curLinkCircos, false);
                        // The link from label to circle attaches at the label's first point.
                        geneLabel.setLinkPointAnchorMode(Anchor.FirstPoint);
                        subPanel.addLink(geneLabel, curLinkCircos);
                        // Labels are grouped per chromosome here but merged into one list before
                        // the overlap pass.
                        if (chr2geneLabelArr.containsKey(chrName)) {
                            chr2geneLabelArr.get(chrName).add(geneLabel);
                        } else {
                            ArrayList<JIGElement> labelArr = new ArrayList<JIGElement>();
                            labelArr.add(geneLabel);
                            chr2geneLabelArr.put(chrName, labelArr);
                        }
                    }
                }
            }
        }
        if (linkedRegion == null) {
            System.err.println("No Gene Link to show...");
        } else {
            for (LinkObj curLinkInfo : linkedRegion) {
                chrFeature curFromCf = curLinkInfo.fromFeature;
                chrFeature curToCf = curLinkInfo.toFeature;
                // A link is dropped when either end lies on a chromosome not in chrLen.
                if (!chrScalarMap.containsKey(curFromCf.chrName)) {
                    System.err.println("chr [" + curFromCf + "] is not in ploting list.");
                    continue;
                }
                if (!chrScalarMap.containsKey(curToCf.chrName)) {
                    System.err.println("chr [" + curToCf + "] is not in ploting list.");
                    continue;
                }
                Scalar curFromXScalar = this.chrScalarMap.get(curFromCf.chrName);
                Scalar curToXScalar = this.chrScalarMap.get(curToCf.chrName);
                // Each end goes through its own chromosome's scalar, so one link can join two
                // different chromosomes.
                double startX = curFromXScalar.getScale(curFromCf.startPos);
                double endX = curToXScalar.getScale(curToCf.startPos);
                // startY and endY hold the scaled x of each feature's endPos, not heights.
                double startY = curFromXScalar.getScale(curFromCf.endPos);
                double endY = curToXScalar.getScale(curToCf.endPos);
                JIGElement curLink = new JIGElement();
                curLink.setElementType(ElementType.ArcRegion);
                curLink.setDrawColor(curLinkInfo.color);
                curLink.setDrawStroke(this.linkStrokeSize);
                curLink.setFillColor(curLinkInfo.color);
                // Point order is from-start, from-end, to-start, to-end, all at the linkEndY
                // height.
                curLink.setPoints(new Point2D[]{
                            new Point2D.Double(startX, yScalar.getScale(linkEndY)),
                            new Point2D.Double(startY, yScalar.getScale(linkEndY)),
                            new Point2D.Double(endX, yScalar.getScale(linkEndY)),
                            new Point2D.Double(endY, yScalar.getScale(linkEndY))
                        });
                // Links go in through addFirstElement, as the whole bar does below, while
                // chromosome bars and labels use addElement.
                subPanel.addFirstElement(curLink, false);
            }
        }
        // One bar from 0 to cumLen covers the full track with every gap; with main's data that is
        // 0 to 2544.
        JIGElement wholeBar = new JIGElement();
        wholeBar.setElementType(ElementType.Rectangle);
        wholeBar.setPoints(new Point2D[]{new Point2D.Double(0, chrBarStartPos),
                    new Point2D.Double(cumLen, chrBarEndPos)});
        subPanel.addFirstElement(wholeBar);
        // The overlap pass then sees one group: this bar with the labels of every chromosome.
        chr2ele.clear();
        chr2ele.put("Whole", wholeBar);
        ArrayList<JIGElement> allGeneLabelEle = new ArrayList<JIGElement>();
        for (ArrayList<JIGElement> curGeneLabels : chr2geneLabelArr.values()) {
            allGeneLabelEle.addAll(curGeneLabels);
        }
        chr2geneLabelArr.clear();
        chr2geneLabelArr.put("Whole", allGeneLabelEle);
        // The flip comes before both the overlap pass and the polar call, so each of them works on
        // the flipped layout.
        subPanel.flip(Direction.Up, Direction.Right);
        JIGBasePanel jbp = new JIGBasePanel();
        jbp.addSubPanel(subPanel);
        System.err.println(jbp.getSubPanelMap());
        JScrollPane jsp = new JScrollPane(jbp);
        // The base panel is wrapped in a scroll pane inside a frame, which is packed before the
        // overlap pass runs; closing the frame ends the JVM.
        JFrame curJf = new JFrame();
        curJf.setSize(jbp.getSize());
        curJf.setPreferredSize(jbp.getSize());
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        curJf.pack();
        // overlap labels
        JIGUtils.textVerticalOverlap(jbp, subPanel, chr2ele, chr2geneLabelArr, textOverlapWeight);
        // polar
        subPanel.polar(Direction.Left, startAngle, endAngle);
        return subPanel;
    }

    public static void main(String[] args) throws Exception {
        // Demo with three chromosomes totalling 2400, three features on LG1 and LG2 (LG3 shows
        // only its bar and label), and one link from Unigene_1 to Unigene_2 in LinkObj's default
        // light gray.
        JIGCircosAdvanced jc = new JIGCircosAdvanced();
        //add chromosome info
        LinkedHashMap<String, Integer> chrLen = new LinkedHashMap<String, Integer>();
        chrLen.put("LG1", 1000);
        chrLen.put("LG2", 800);
        chrLen.put("LG3", 600);
        jc.setChrLen(chrLen);
        //add gene positions
        LinkedHashMap<String, ArrayList<chrFeature>> genePos = new LinkedHashMap<String, ArrayList<chrFeature>>();
        ArrayList<chrFeature> chr1FeatureArr = new ArrayList<chrFeature>();
        chrFeature cf = new chrFeature();
        cf.chrName = "LG1";
        cf.startPos = 600;
        cf.endPos = 400;
        cf.featureName = "Unigene_1";
        chr1FeatureArr.add(cf);
        
        genePos.put("LG1", chr1FeatureArr);
        ArrayList<chrFeature> chr2FeatureArr = new ArrayList<chrFeature>();
        chrFeature cf2 = new chrFeature();
        cf2.chrName = "LG2";
        cf2.startPos = 300;
        cf2.endPos = 400;
        cf2.featureName = "Unigene_2";
        chr2FeatureArr.add(cf2);
        
        chrFeature cf20 = new chrFeature();
        cf20.chrName = "LG2";
        cf20.startPos = 310;
        cf20.endPos = 410;
        cf20.featureName = "Unigene_5";
        chr2FeatureArr.add(cf20);
        
        chrFeature cf3 = new chrFeature();
        cf3.chrName = "LG2";
        cf3.startPos = 400;
        cf3.endPos = 500;
        cf3.featureName = "Unigene_3";
        chr2FeatureArr.add(cf3);
        genePos.put("LG2", chr2FeatureArr);
        jc.setGenePos(genePos);
        //add linked region from Unigene_1 on LG1 to Unigene_2 on LG2
        ArrayList<LinkObj> allLinkArr = new ArrayList<LinkObj>();
        HashMap<chrFeature, chrFeature> linkedPos = new HashMap<chrFeature, chrFeature>();
        linkedPos.put(cf, cf2);
        LinkObj curLink = new LinkObj();
        curLink.fromFeature = cf;
        curLink.toFeature = cf2;
        allLinkArr.add(curLink);
        jc.setLinkedRegion(allLinkArr);
        jc.plot();
    }
}
