/*
 * Builds a circular genome plot as a JIGSubPanel from chromosome lengths, optional gene features
 * and optional feature-to-feature links. plot() first lays every chromosome end to end on a
 * straight axis, with a fixed gap after each, drawing a bar and a name label for it. It records a
 * per-chromosome Scalar in chrScalarMap, and the gene labels and link arcs use those scalars to
 * turn a base position into a panel x coordinate. Finally it bends the whole panel into polar form
 * between startAngle and endAngle. main assembles a three-chromosome example and shows it in a
 * scrolling Swing window.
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

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * All settings live in mutable fields that plot() reads when it is called, so a setter only
 * affects plots made after it.
 */
public class JIGCircos {

    public LinkedHashMap<String, Long> getChrLen() {
        return this.chrLen;
    }

    public void setChrLen(LinkedHashMap<String, Long> chrLen) {
        this.chrLen = chrLen;
    }

    public LinkedHashMap<String, ArrayList<chrFeature>> getGenePos() {
        return this.genePos;
    }

    public void setGenePos(LinkedHashMap<String, ArrayList<chrFeature>> genePos) {
        this.genePos = genePos;
    }

    public HashMap<String, String> getGeneRenameMap() {
        return this.geneRenameMap;
    }

    public void setGeneRenameMap(HashMap<String, String> geneRenameMap) {
        this.geneRenameMap = geneRenameMap;
    }

    public int getGraphWidth() {
        return this.graphWidth;
    }

    public void setGraphWidth(int graphWidth) {
        this.graphWidth = graphWidth;
    }

    public int getGraphHeight() {
        return this.graphHeight;
    }

    public void setGraphHeight(int graphHeight) {
        this.graphHeight = graphHeight;
    }

    public int getIntervalLenRatio() {
        return this.intervalLenRatio;
    }

    public void setIntervalLenRatio(int intervalLenRatio) {
        this.intervalLenRatio = intervalLenRatio;
    }

    public int getChrBarStartPos() {
        return this.chrBarStartPos;
    }

    /**
     * Only this field changes: geneLabelStartPos (50) and linkEndY (45) were derived from the
     * default 80 when the object was built and are not recomputed.
     */
    public void setChrBarStartPos(int chrBarStartPos) {
        this.chrBarStartPos = chrBarStartPos;
    }

    public int getChrBarEndPos() {
        return this.chrBarEndPos;
    }

    /**
     * chrLabelStartPos keeps its construction-time value of 95 even if the bar end moves, so it
     * may need setting too.
     */
    public void setChrBarEndPos(int chrBarEndPos) {
        this.chrBarEndPos = chrBarEndPos;
    }

    public int getStartAngle() {
        return this.startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getEndAngle() {
        return this.endAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    public int getChrLabelStartPos() {
        return this.chrLabelStartPos;
    }

    public void setChrLabelStartPos(int chrLabelStartPos) {
        this.chrLabelStartPos = chrLabelStartPos;
    }

    public int getGeneLabelStartPos() {
        return this.geneLabelStartPos;
    }

    public void setGeneLabelStartPos(int geneLabelStartPos) {
        this.geneLabelStartPos = geneLabelStartPos;
    }

    public int getLinkEndY() {
        return this.linkEndY;
    }

    public void setLinkEndY(int linkEndY) {
        this.linkEndY = linkEndY;
    }

    public Color getLinkColor() {
        return this.linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public Color getGeneLabelColor() {
        return this.geneLabelColor;
    }

    public void setGeneLabelColor(Color geneLabelColor) {
        this.geneLabelColor = geneLabelColor;
    }

    /**
     * plot() fills this map with one entry per chromosome, so after a plot callers can map base
     * positions to panel x for their own elements.
     */
    public HashMap<String, Scalar> getChrScalarMap() {
        return this.chrScalarMap;
    }

    public void setChrScalarMap(HashMap<String, Scalar> chrScalarMap) {
        this.chrScalarMap = chrScalarMap;
    }

    public Color getChrBorderColor() {
        return this.chrBorderColor;
    }

    public void setChrBorderColor(Color chrBorderColor) {
        this.chrBorderColor = chrBorderColor;
    }

    public Color getChrFillColor() {
        return this.chrFillColor;
    }

    public void setChrFillColor(Color chrFillColor) {
        this.chrFillColor = chrFillColor;
    }

    public Color getChrLabelColor() {
        return this.chrLabelColor;
    }

    public void setChrLabelColor(Color chrLabelColor) {
        this.chrLabelColor = chrLabelColor;
    }

    public Font getChrLabelFont() {
        return this.chrLabelFont;
    }

    public void setChrLabelFont(Font chrLabelFont) {
        this.chrLabelFont = chrLabelFont;
    }

    public Font getGeneLabelFont() {
        return this.geneLabelFont;
    }

    public void setGeneLabelFont(Font geneLabelFont) {
        this.geneLabelFont = geneLabelFont;
    }

    public float getLinkStrokeSize() {
        return this.linkStrokeSize;
    }

    public void setLinkStrokeSize(float linkStrokeSize) {
        this.linkStrokeSize = linkStrokeSize;
    }

    public float getChrBorderStrokeSize() {
        return this.chrBorderStrokeSize;
    }

    public void setChrBorderStrokeSize(float chrBorderStrokeSize) {
        this.chrBorderStrokeSize = chrBorderStrokeSize;
    }

    public boolean isShowGeneLabel() {
        return this.showGeneLabel;
    }

    public void setShowGeneLabel(boolean showGeneLabel) {
        this.showGeneLabel = showGeneLabel;
    }

    public ArrayList<LinkObj> getLinkedRegion() {
        return this.linkedRegion;
    }

    public void setLinkedRegion(ArrayList<LinkObj> linkedRegion) {
        this.linkedRegion = linkedRegion;
    }

    private LinkedHashMap<String, ArrayList<chrFeature>> genePos;
    private HashMap<String, String> geneRenameMap;
    private ArrayList<LinkObj> linkedRegion;
    private LinkedHashMap<String, Long> chrLen;
    /**
     * Panel size in pixels; plot() stretches the laid-out sequence across graphWidth and the
     * 0..100 radial scale across graphHeight.
     */
    private int graphWidth = 800;
    private int graphHeight = 800;
    /**
     * Divisor of the total sequence length giving the gap after each chromosome; it must not be
     * zero, since plot() divides by it with integer division.
     */
    private int intervalLenRatio = 50;
    /**
     * Radial positions such as this one are on a 0..100 scale that yScalar maps onto the panel
     * height.
     */
    private int chrBarStartPos = 80;
    private int chrBarEndPos = 90;
    private int startAngle = 0;
    private int endAngle = 360;
    /**
     * Field initializers run in declaration order, so these three derived positions use the
     * default bar positions: 90+5=95, 80-30=50 and 80-30-5=45.
     */
    private int chrLabelStartPos = this.chrBarEndPos + 5;
    private int geneLabelStartPos = this.chrBarStartPos - 30;
    private int linkEndY = this.chrBarStartPos - 30 - 5;
    private Color linkColor = Color.DARK_GRAY;
    private float linkStrokeSize = 3F;
    private Color geneLabelColor = Color.DARK_GRAY;
    private Color chrBorderColor = Color.BLACK;
    private Color chrFillColor = Color.lightGray;
    private float chrBorderStrokeSize = 3.0F;
    private Color chrLabelColor = Color.ORANGE;
    private Font chrLabelFont = new Font("Arial", Font.BOLD, 18);
    private Font geneLabelFont = new Font("Time New Roman", Font.PLAIN, 14);
    private boolean showGeneLabel = true;
    /**
     * Filled by plot() and never cleared, so entries from an earlier chrLen stay in the map unless
     * a later plot overwrites the same chromosome id.
     */
    private HashMap<String, Scalar> chrScalarMap = new HashMap<>();

    /**
     * chrLen must be set before calling; genePos and linkedRegion may be null and are then only
     * reported on stderr. The order of steps matters: the chromosome loop must fill chrScalarMap
     * before the gene and link loops read it, and polar() runs last so it bends every element
     * added.
     */
    public JIGSubPanel plot() throws Exception {
        JIGSubPanel subPanel = new JIGSubPanel();
        subPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(this.graphWidth, this.graphHeight)});
        // Sums all chromosome lengths; an empty map gives a total, gap and axis span of zero.
        long totalSeqLen = 0;
        for (long l : this.chrLen.values()) {
            long curLen = l;
            totalSeqLen += curLen;
        }
        // gap left after each chromosome
        long intervalLen = totalSeqLen / this.intervalLenRatio;
        // Each chromosome, including the last, gets one gap, so with lengths 1000, 800 and 600 the
        // total is 2400, the gap is 2400/50=48, and the axis spans 2400+48*3=2544.
        long totalGraphSeqLen = totalSeqLen + intervalLen * this.chrLen.size();
        Scalar xScalar = new Scalar(0, totalGraphSeqLen, 0, this.graphWidth);
        // The y range runs from 100 down to 0, so a larger radial value lands nearer the top of
        // the panel before the polar transform.
        Scalar yScalar = new Scalar(100, 0, 0, this.graphHeight);
        subPanel.setPanelScalarX(xScalar);
        subPanel.setPanelScalarY(yScalar);
        long cumLen = 0;
        // LinkedHashMap keeps insertion order, so chromosomes are drawn around the circle in the
        // order they were put into chrLen.
        for (String chrId : this.chrLen.keySet()) {
            JIGElement curChrBar = new JIGElement();
            curChrBar.setElementType(JIGConstants.ElementType.Rectangle);
            // Bar corners are given as raw sequence position and radial value and are added with
            // the default addElement call, unlike gene labels and links, whose points are scaled
            // here.
            curChrBar.setPoints(new Point2D[]{new Point2D.Double(cumLen, this.chrBarStartPos), new Point2D.Double(cumLen + this.chrLen.get(chrId), this.chrBarEndPos)});
            curChrBar.setDrawColor(this.chrBorderColor);
            curChrBar.setFillColor(this.chrFillColor);
            curChrBar.setDrawStroke(this.chrBorderStrokeSize);
            subPanel.addElement(curChrBar);
            JIGElement chrLabel = new JIGElement();
            chrLabel.setElementType(JIGConstants.ElementType.Text);
            chrLabel.setText(chrId);
            chrLabel.setFont(this.chrLabelFont);
            chrLabel.setDrawColor(this.chrLabelColor);
            // The label sits at the chromosome midpoint, using Long integer division, e.g.
            // 1000/2=500 for LG1.
            chrLabel.setPoints(new Point2D[]{new Point2D.Double(cumLen + this.chrLen.get(chrId) / 2, this.chrLabelStartPos)});
            subPanel.addElement(chrLabel);
            // Maps 0..length of this chromosome onto the panel x range that its bar occupies, so
            // later steps can place features by position within the chromosome alone.
            Scalar curChrScalar = new Scalar(0, this.chrLen.get(chrId), xScalar.getScale(cumLen), xScalar.getScale(cumLen + this.chrLen.get(chrId)));
            this.chrScalarMap.put(chrId, curChrScalar);
            // Advances past the chromosome and its gap: in the example LG1 starts at 0, LG2 at
            // 1048 and LG3 at 1048+848=1896.
            cumLen += this.chrLen.get(chrId) + intervalLen;
        }
        if (this.genePos == null) {
            System.err.println("No Gene Label to show...");
        } else {
            for (String chrName : this.genePos.keySet()) {
                // Each genePos key is expected to be a chromosome id from chrLen, since this
                // scalar comes only from the map filled above.
                Scalar curXScalar = this.chrScalarMap.get(chrName);
                if (this.showGeneLabel) {
                    for (chrFeature curCf : this.genePos.get(chrName)) {
                        // A feature with a null setColor gets no label.
                        if (curCf.setColor == null) {
                            continue;
                        }
                        JIGElement geneLabel = new JIGElement();
                        geneLabel.setElementType(JIGConstants.ElementType.Text);
                        // When the rename map has an entry for the feature, its replacement text
                        // is shown; otherwise the feature name is used as is.
                        if ((this.geneRenameMap != null) && (this.geneRenameMap.containsKey(curCf.featureName))) {
                            geneLabel.setText(this.geneRenameMap.get(curCf.featureName));
                        } else {
                            geneLabel.setText(curCf.featureName);
                        }
                        geneLabel.setFont(this.geneLabelFont);
                        geneLabel.setDrawColor(this.geneLabelColor);
                        // The label is anchored at the feature's start position, with both
                        // coordinates already converted to panel units through the scalars.
                        geneLabel.setPoints(new Point2D[]{new Point2D.Double(curXScalar.getScale(curCf.startPos), yScalar.getScale(this.geneLabelStartPos))});
                        // Added with false, matching the pre-scaled point above.
                        subPanel.addElement(geneLabel, false);
                    }
                }
            }
        }
        if (this.linkedRegion == null) {
            System.err.println("No Gene Link to show...");
        } else {
            for (LinkObj curLinkInfo : this.linkedRegion) {
                chrFeature curFromCf = curLinkInfo.fromFeature;
                chrFeature curToCf = curLinkInfo.toFeature;
                // A link is dropped with a message when either end's chromosome was not laid out,
                // because no scalar exists to place it.
                if (!this.chrScalarMap.containsKey(curFromCf.chrName)) {
                    System.err.println("chr [" + curFromCf + "] is not in ploting list.");
                    continue;
                }
                if (!this.chrScalarMap.containsKey(curToCf.chrName)) {
                    System.err.println("chr [" + curToCf + "] is not in ploting list.");
                    continue;
                }
                Scalar curFromXScalar = this.chrScalarMap.get(curFromCf.chrName);
                Scalar curToXScalar = this.chrScalarMap.get(curToCf.chrName);
                // Both ends use the feature start position only; endPos plays no part in the arc.
                double startX = curFromXScalar.getScale(curFromCf.startPos);
                double endX = curToXScalar.getScale(curToCf.startPos);
                JIGElement curLink = new JIGElement();
                curLink.setElementType(JIGConstants.ElementType.ArcInLink);
                curLink.setDrawColor(curLinkInfo.color);
                curLink.setDrawStroke(this.linkStrokeSize);
                // Both endpoints share the linkEndY radius, so after the polar transform the arc
                // joins two points on the same inner circle.
                curLink.setPoints(new Point2D[]{new Point2D.Double(startX, yScalar.getScale(this.linkEndY)), new Point2D.Double(endX, yScalar.getScale(this.linkEndY))});
                subPanel.addElement(curLink, false);
            }
        }
        // Bends the linear layout into an arc from startAngle to endAngle; with the defaults 0 and
        // 360 the chromosomes form a full circle.
        subPanel.polar(JIGConstants.Direction.Down, this.startAngle, this.endAngle);
        return subPanel;
    }

    public static void main(String[] args) throws Exception {
        // Demo: three chromosomes, gene features on LG1 and LG2, and one link from the LG1 feature
        // to the first LG2 feature.
        JIGCircos jc = new JIGCircos();
        LinkedHashMap<String, Long> chrLen = new LinkedHashMap<>();
        chrLen.put("LG1", 1000l);
        chrLen.put("LG2", 800l);
        chrLen.put("LG3", 600l);
        jc.setChrLen(chrLen);
        LinkedHashMap<String, ArrayList<chrFeature>> genePos = new LinkedHashMap<>();
        ArrayList<chrFeature> chr1FeatureArr = new ArrayList<>();
        chrFeature cf = new chrFeature();
        cf.chrName = "LG1";
        cf.startPos = 300;
        cf.endPos = 400;
        cf.featureName = "Unigene_1";
        chr1FeatureArr.add(cf);
        genePos.put("LG1", chr1FeatureArr);
        ArrayList<chrFeature> chr2FeatureArr = new ArrayList<>();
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
        ArrayList<LinkObj> allLinkArr = new ArrayList<>();
        HashMap<chrFeature, chrFeature> linkedPos = new HashMap<>();
        linkedPos.put(cf, cf2);
        LinkObj curLink = new LinkObj();
        curLink.fromFeature = cf;
        curLink.toFeature = cf2;
        allLinkArr.add(curLink);
        jc.setLinkedRegion(allLinkArr);
        JIGBasePanel jbp = new JIGBasePanel();
        // plot() needs chrLen set, and it runs before the sub-panel is added to the base panel.
        JIGSubPanel subPanel = jc.plot();
        jbp.addSubPanel(subPanel);
        System.err.println(jbp.getSubPanelMap());
        JScrollPane jsp = new JScrollPane(jbp);
        JFrame curJf = new JFrame();
        // The frame is sized from the base panel after the sub-panel has been added.
        curJf.setSize(jbp.getSize());
        curJf.setPreferredSize(jbp.getSize());
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        curJf.setVisible(true);
    }
}
