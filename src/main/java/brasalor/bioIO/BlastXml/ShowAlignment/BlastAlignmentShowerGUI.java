/*
 * Draws the hits of one parsed BLAST iteration as pictures. For each of the first showHitNum hits,
 * the query and the hit sequence are drawn as two horizontal bars with tick scales. Each HSP
 * becomes a shaded segment on both bars, joined by a link region whose gray shade follows its bit
 * score, and clicking a link region opens that HSP's details. showOneAlignment builds this on a
 * JIGSubPanel and either shows it or saves it as a TIFF, depending on outTiffPrefix;
 * showOneAlignment0 draws a similar picture with JJplot2GUI and adds buttons for hit details and
 * SVG export. Both drawing methods read the ita field, so setIta has to run before either is
 * called.
 */
package brasalor.bioIO.BlastXml.ShowAlignment;

import QuataRel.Advance.JJAction;
import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Element.ElementPolygon;
import QuataRel.Element.ElementSegment;
import QuataRel.Element.ElementText;
import QuataRel.Element.GeomElement;
import gartero.OtherTools.ColorMapper;
import gartero.OtherTools.Scalar;

import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Hit;
import brasalor.bioIO.BlastXml.Hsp;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapperContinous;
import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGAction;
import gartero.engine.JIGConstants;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import jjplot2.JJplot2GUI;

import sybeLia.GUItools.ShowMessage;
import sybeLia.Pair;

public class BlastAlignmentShowerGUI {

    /**
     * @return the ita
     */
    public Iteration getIta() {
        return ita;
    }

    /**
     * @param ita the ita to set
     */
    public void setIta(Iteration ita) {
        this.ita = ita;
    }

    /**
     * @return the showHitNum
     */
    public int getShowHitNum() {
        return showHitNum;
    }

    /**
     * @param showHitNum the showHitNum to set
     */
    public void setShowHitNum(int showHitNum) {
        this.showHitNum = showHitNum;
    }

    /**
     * @param outTiffPrefix when set, each alignment is saved as a TIFF file with this path
     * prefix instead of being shown in a window
     */
    public void setOutTiffPrefix(String outTiffPrefix) {
        this.outTiffPrefix = outTiffPrefix;
    }
    
    
    
    /**
     * The iteration whose hits are drawn. Both drawing methods call methods on it, so running them
     * while it is null throws NullPointerException.
     */
    private Iteration ita;
    /**
     * Upper bound on the hits drawn per call, counted from the start of the hit list; zero or a
     * negative value draws nothing.
     */
    private int showHitNum = 1;
    /**
     * Null means each panel opens in a window; any non-null value makes showOneAlignment write
     * files instead. showOneAlignment0 does not read it.
     */
    private String outTiffPrefix;
    
    
    
    /**
     * Builds one panel per hit: the query bar on y 50 to 100 with ticks above it, the subject bar
     * on y 500 to 550 with ticks below it, and HSP link regions filling the gap from y 100 to 500.
     * Lengths and coordinates are parsed with Long.parseLong and bit scores with
     * Double.parseDouble, so a non-numeric field ends the call with NumberFormatException.
     */
    public void showOneAlignment() throws Exception{
        int count = 0;
        for (Hit ahit : ita.getHitArr()){
            // count is post-incremented, so with showHitNum 3 the hits seen at counts 0, 1 and 2
            // pass and the fourth breaks. After the test, count holds the 1-based number of the
            // current hit, which names the TIFF file.
            if (count++ >= showHitNum)
                break;
            String queryName = ita.getQueryDef();
            long queryLen = Long.parseLong(ita.getQueryLen());
            String subjectName = ahit.getHitDef();
            long subjectLen = Long.parseLong(ahit.getHitLen());
            
            JIGSubPanel curSubPanel = new JIGSubPanel();
            curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0,0), new Point2D.Double(600,800)});
            // Two group ids split the drawing: every query-side element below is tagged with
            // queryGrpId and every subject-side element with subjectGrpId.
            int subjectGrpId = curSubPanel.getNewGroupID();
            int queryGrpId = curSubPanel.getNewGroupID();
            // Query positions become x coordinates through this scalar, built from 1..queryLen and
            // 0..800. The subject gets its own scalar with the same 0..800 output, so the two bars
            // are scaled independently of each other.
            Scalar queryScalar = new Scalar(1,queryLen,0,800);
            // add the query_element {seq and sacle bar}
            JIGElement querySeqBar = new JIGElement();
            querySeqBar.setElementType(ElementType.Rectangle);
            querySeqBar.setDrawColor(Color.BLACK);
            // The outline spans positions 0 to queryLen on the y 50 to 100 band; the HSP
            // rectangles drawn later on the same band overlay it.
            querySeqBar.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(0), 50), new Point2D.Double(queryScalar.getScale(queryLen), 100)});
            curSubPanel.addElement(querySeqBar);
            // The tick step comes from AxisUtils. The loop variable is an int, so i += step
            // narrows the sum to int on every pass, and a fractional step is truncated each time.
            double bestQueryBreaks = AxisUtils.predictBestInteveral(queryLen,5,10,true);
            for (int i = 0; i <= queryLen; i+= bestQueryBreaks){
                // add the tick segment
                JIGElement curTickSeg = new JIGElement(); 
                curTickSeg.setElementType(ElementType.Line);
                curTickSeg.setDrawColor(Color.black);
                curTickSeg.setPoints(new Point2D[] {new Point2D.Double(queryScalar.getScale(i), 50), new Point2D.Double(queryScalar.getScale(i),45)});
                curSubPanel.addElement(curTickSeg);
                // add the text value
                JIGElement curTickText = new JIGElement();
                curTickText.setElementType(ElementType.Text);
                curTickText.setText(Integer.toString(i));
                curTickText.setRelativePosArr(new Float[]{-0.5f,0f});
                curTickText.setDrawColor(Color.black);
                curTickText.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(i), 40)});
                curSubPanel.addElement(curTickText);
                // set the group id 
                curTickSeg.setGroupId(queryGrpId);
                curTickText.setGroupId(queryGrpId);
            }
            // add the query infomatino text 
            JIGElement queryInfoText = new JIGElement();
            queryInfoText.setDrawColor(Color.BLACK);
            queryInfoText.setElementType(ElementType.Text);
            queryInfoText.setText(queryName + " (" + queryLen + ")");
            // queryLen/2 is long division, so an odd length centres the name on the lower half
            // position; for example, 301 gives 150.
            queryInfoText.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(queryLen/2), 10)});
            queryInfoText.setRelativePosArr (new Float[] { -0.5f,0f });
            curSubPanel.addElement(queryInfoText);
            querySeqBar.setGroupId(queryGrpId);
            queryInfoText.setGroupId(queryGrpId);
            
            
            // add the subject_element {seq and scale bar}
            Scalar subjectScalar = new Scalar(1,subjectLen,0,800);
            JIGElement subjectSeqBar = new JIGElement();
            subjectSeqBar.setElementType(ElementType.Rectangle);
            subjectSeqBar.setDrawColor(Color.BLACK);
            // Same layout as the query bar, moved down to the y 500 to 550 band; its ticks grow
            // downward from 550 to 555 and the labels sit at y 560.
            subjectSeqBar.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(0), 500), new Point2D.Double(subjectScalar.getScale(subjectLen), 550)});
            curSubPanel.addElement(subjectSeqBar);
            double bestSubjectBreaks = AxisUtils.predictBestInteveral(subjectLen,5,10,true);
            for (int i = 0; i <= subjectLen; i+= bestSubjectBreaks){
                // add the tick segment
                JIGElement curTickSeg = new JIGElement(); 
                curTickSeg.setElementType(ElementType.Line);
                curTickSeg.setDrawColor(Color.black);
                curTickSeg.setPoints(new Point2D[] {new Point2D.Double(subjectScalar.getScale(i), 550), new Point2D.Double(subjectScalar.getScale(i),555)});
                curSubPanel.addElement(curTickSeg);
                // add the text value
                JIGElement curTickText = new JIGElement();
                curTickText.setElementType(ElementType.Text);
                curTickText.setText(Integer.toString(i));
                curTickText.setRelativePosArr(new Float[]{-0.5f,1f});
                curTickText.setDrawColor(Color.black);
                curTickText.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(i), 560)});
                curSubPanel.addElement(curTickText);
                // set group id 
                curTickSeg.setGroupId(subjectGrpId);
                curTickText.setGroupId(subjectGrpId);
            }
            // add the subject information
            JIGElement subjectInfoText = new JIGElement();
            subjectInfoText.setDrawColor(Color.BLACK);
            subjectInfoText.setElementType(ElementType.Text);
            subjectInfoText.setText(subjectName + " (" + subjectLen + ")");
            // subjectLen/2 is long division like the query side, and the name sits at y 590, below
            // the tick labels.
            subjectInfoText.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(subjectLen/2), 590)});
            subjectInfoText.setRelativePosArr (new Float[] { -0.5f, 1f });
            curSubPanel.addElement(subjectInfoText);
            subjectSeqBar.setGroupId(subjectGrpId);
            subjectInfoText.setGroupId(subjectGrpId);
            
            // add the hsp element {including hspseg and corresponding link region}
            ArrayList<Hsp> HspArr = ahit.getHitHspArr();
            ArrayList<Pair<Pair>> hspPairs = new ArrayList<Pair<Pair>>();
            ArrayList<Double> scoreArr = new ArrayList<Double>();
            for (Hsp ahsp : HspArr){
                long queryStart = Long.parseLong(ahsp.getHspQueryFrom());
                long queryEnd = Long.parseLong(ahsp.getHspQueryTo());
                long subjectStart = Long.parseLong(ahsp.getHspHitFrom());
                long subjectEnd = Long.parseLong(ahsp.getHspHitTo());
                Pair<Long> quertPosPair = new Pair<Long>(queryStart,queryEnd);
                Pair<Long> subjectPosPair = new Pair<Long>(subjectStart,subjectEnd);
                Pair<Pair> hspPair = new Pair<Pair>(quertPosPair,subjectPosPair);
                hspPairs.add(hspPair);
                scoreArr.add(Double.parseDouble(ahsp.getHspBitScore()));
            }

            // A single HSP would give the colour mapper one value, so two neighbours (score minus
            // one and score plus one) are added. For example, one HSP scoring 80 gives the input
            // 80, 79, 81. The drawing loop only reads indices below hspPairs.size(), so the
            // padding entries are never drawn.
            if (scoreArr.size() == 1){
                scoreArr.add(scoreArr.get(0) - 1);
                scoreArr.add(scoreArr.get(0) + 1);
            }
            // Scores map continuously between a light gray anchor and a dark gray anchor; Init
            // runs after the anchors and the input list are set.
            ColorMapperContinous cmc = new ColorMapperContinous();
            ArrayList<Color> gray2dark = new ArrayList<Color>();
            gray2dark.add(Color.lightGray);
            gray2dark.add(Color.DARK_GRAY);
            cmc.setDefinedColorAnchor(gray2dark);
            cmc.setInArr(scoreArr);
            cmc.Init();
            
            int i = 0;
            // Each HSP yields three elements that share one fill colour: a rectangle on the query
            // bar, a rectangle on the subject bar, and the link region between them.
            for (Pair<Pair> curPP : hspPairs){
                double curScore =  scoreArr.get(i);
                Pair<Long> queryPair =  curPP.getFirstElement();
                Pair<Long> subjectPair =  curPP.getSecondElement();
                // add the query seg 
                JIGElement querySeqRect = new JIGElement();
                querySeqRect.setElementType(ElementType.Rectangle);
                querySeqRect.setFillColor(cmc.getColorOf(curScore));
                querySeqRect.setFillAlpha(0.6f);
                querySeqRect.setDrawColor(Color.DARK_GRAY);
                querySeqRect.setDrawStroke(1f);
                querySeqRect.setDashPattern(new float[]{1f,3f,1f});
                querySeqRect.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(queryPair.getFirstElement()),50), new Point2D.Double(queryScalar.getScale(queryPair.getSecondElement()),100)});
                querySeqRect.setGroupId(queryGrpId);
                curSubPanel.addElement(querySeqRect);
                // add the subject seg
                JIGElement subjectSeqRect = new JIGElement();
                subjectSeqRect.setElementType(ElementType.Rectangle);
                subjectSeqRect.setFillColor(cmc.getColorOf(curScore));
                subjectSeqRect.setFillAlpha(0.6f);
                subjectSeqRect.setDrawColor(Color.DARK_GRAY);
                subjectSeqRect.setDrawStroke(1f);
                subjectSeqRect.setDashPattern(new float[]{1f,3f,1f});
                subjectSeqRect.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(subjectPair.getFirstElement()),500), new Point2D.Double(subjectScalar.getScale(subjectPair.getSecondElement()),550)});
                subjectSeqRect.setGroupId(subjectGrpId);
                curSubPanel.addElement(subjectSeqRect);
                // add the hsp link region 
                JIGElement linkRegion = new JIGElement();
                linkRegion.setFillColor(cmc.getColorOf(curScore));
                linkRegion.setDrawColor(Color.DARK_GRAY);
                linkRegion.setDrawStroke(1f);
                linkRegion.setDashPattern(new float[]{1f,3f,1f});
                linkRegion.setFillAlpha(0.6f);
                linkRegion.setElementType(JIGConstants.ElementType.HorizonalTrapezium);
                // Vertices run query start and query end at y 100, then subject end and subject
                // start at y 500. When both ranges run low to high, the four points trace the
                // outline without crossing; a range given high to low swaps its two x values.
                linkRegion.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(queryPair.getFirstElement()), 100), 
                new Point2D.Double(queryScalar.getScale(queryPair.getSecondElement()), 100), 
                new Point2D.Double(subjectScalar.getScale(subjectPair.getSecondElement()), 500),
                new Point2D.Double(subjectScalar.getScale(subjectPair.getFirstElement()), 500)});
                curSubPanel.addElement(linkRegion);
                
                // add the hsp link region action
                Hsp curHsp = HspArr.get(i);
                // Only the link region gets a click action; the two bar rectangles carry none.
                curSubPanel.addAction(linkRegion, new JIGAction() {
                    @Override
                    public void run(JIGElement curEle) {
                        String queryStart = curHsp.getHspQueryFrom();
                        String hitStart = curHsp.getHspHitFrom();
                        // The two padding loops left-pad the shorter start string with spaces
                        // until both have equal length. For example, starts "5" and "1200" become
                        // "   5" and "1200", so both sequence lines begin at the same column.
                        for (int curI = queryStart.length() - hitStart.length(); curI > 0; curI--)
                           hitStart = " " + hitStart;
                        for (int curI = hitStart.length() - queryStart.length(); curI > 0; curI--)
                           queryStart = " " + queryStart;
                        // midInterval is as long as the padded start. Added to the 15 fixed
                        // characters (10 for "     Query", 1 for the strand sign, 1 for "(", and 3
                        // for "): "), it puts the midline directly under the two sequences.
                        String midInterval = "";
                        for (int curSpaceLen = hitStart.length();curSpaceLen > 0 ;curSpaceLen--)
                            midInterval += " ";
                        String queryEnd = curHsp.getHspQueryTo();
                        String hitEnd = curHsp.getHspHitTo();
                        StringBuilder curInfo = new StringBuilder();
                        // The strand sign is "-" when the from coordinate is greater than the to
                        // coordinate and "+" otherwise; for example, query from 900 to 400 prints
                        // "Query-".
                        curInfo.append("  QueryDef: ").append(queryName).append("\n")
                                .append("SubjectDef: ").append(subjectName).append("\n")
                                .append("   E-value: ").append(curHsp.getHspEvalue()).append("\n")
                                .append(" Bit-score: ").append(curHsp.getHspBitScore()).append("\n")
                                .append("  Identity: ").append(curHsp.getHspIdentity()).append("\n")
                                .append("=======================================================").append("\n")
                                .append("     Query").append(Double.parseDouble(curHsp.getHspQueryFrom()) > Double.parseDouble(curHsp.getHspQueryTo()) ? "-" : "+").append("(").append(queryStart).append("): ").append(curHsp.getHspQqueyseq()).append(" ").append("(").append(queryEnd).append(")").append("\n")
                                .append("          ").append("     ").append(midInterval).append(curHsp.getHspMidLine()).append("\n")
                                .append("   Subject").append(Double.parseDouble(curHsp.getHspHitFrom()) > Double.parseDouble(curHsp.getHspHitTo()) ? "-" : "+").append("(").append(hitStart).append("): ").append(curHsp.getHspHitseq()).append(" ").append("(").append(hitEnd).append(")").append("\n");

                        // as a pop inter frame
                        JDialog curDialog = new JDialog();
                        curDialog.setTitle("Curr Align Info");
                        curDialog.setLayout(new BorderLayout());
                        JTextArea curJta = new JTextArea();
                        curDialog.add(new JScrollPane(curJta));
                        curJta.setText(curInfo.toString());
                        curJta.setFont(new Font("Monospaced", Font.PLAIN, 12));
                        curDialog.setPreferredSize(new Dimension(600,250));
                        curDialog.pack();
                        curDialog.setLocationByPlatform(true);
                        curDialog.setVisible(true);
                    }
                });
                // Advances i in step with hspPairs so that scoreArr.get(i) and HspArr.get(i) match
                // curPP.
                i+=1;
            }              
            // Called once per hit, so showHitNum windows open, or with a prefix showHitNum files
            // "<prefix>.<query id>.Hit<n>.tiff" are written.
            if (outTiffPrefix != null) {
                // Query id characters other than letters, digits, underscore, dot and hyphen
                // become underscores. For example, prefix "out", query id "lcl|seq 1" and the
                // second hit give "out.lcl_seq_1.Hit2.tiff".
                JIGUtils.quickSave(new File(outTiffPrefix + "." + ita.getQueryId().replaceAll("[^\\w.-]", "_") + ".Hit" + count + ".tiff"), curSubPanel);
            } else {
                JIGUtils.quickShow(curSubPanel); 
            }
        }
    }
    
    /**
     * Draws each hit with JJplot2GUI in coordinates running 0 to 100: the query line at y 100, the
     * subject line at y 0, and the HSP polygons between them. Unlike showOneAlignment, positions
     * stay strings until they are plotted, the scalars start at 0, and every hit opens its own
     * window with an info button and an SVG export button.
     */
    public void showOneAlignment0() throws IOException, Exception{
        int count = 0;
        for (Hit ahit : ita.getHitArr()){
            if (count++ >= showHitNum)
                break;
            String queryName = ita.getQueryDef();
            String queryLen = ita.getQueryLen();
            String subjectName = ahit.getHitDef();
            String subjectLen = ahit.getHitLen();
            
            ArrayList<String> queryStartArr = new ArrayList<String>();
            ArrayList<String> queryEndArr = new ArrayList<String>();
            ArrayList<String> subjectStartArr = new ArrayList<String>();
            ArrayList<String> subjectEndArr = new ArrayList<String>();
            ArrayList<String> scoreArr = new ArrayList<String>();
            
            ArrayList<Hsp> HspArr = ahit.getHitHspArr();
            for (Hsp ahsp : HspArr){
                String queryStart = ahsp.getHspQueryFrom();
                String queryEnd = ahsp.getHspQueryTo();
                String subjectStart = ahsp.getHspHitFrom();
                String subjectEnd = ahsp.getHspHitTo();
                queryStartArr.add(queryStart);
                queryEndArr.add(queryEnd);
                subjectStartArr.add(subjectStart);
                subjectEndArr.add(subjectEnd);
                scoreArr.add(ahsp.getHspBitScore());
            }
            
            // Both scalars take 0..length and 0..100, the span the ticks and polygons use; the
            // tick labels pass plot positions through getUnScale and LenStringFormater.
            Scalar queryScalar = new Scalar(0.0,Double.parseDouble(queryLen),0.0,100.0);
            Scalar subjectScalar = new Scalar(0.0,Double.parseDouble(subjectLen),0.0,100.0);
            JJplot2GUI jp2 = JJplot2GUI.prepareBackgroundCoordinateWithoutAxis(100,100,800,600);
            jp2.setLeftAxis(false).setDownAxis(false);
            jp2.AddElement(ElementText.getOneText(10.0, 130, "Query: " + queryName, jp2.getScalar()));
            jp2.AddElement(ElementSegment.getOneSegment(0, 100, 100, 100, jp2.getScalar()));
            
            // add the tick information of query
            boolean dodgeFlag = false;
            for (int queryIndex = 0 ; queryIndex <= 100; queryIndex+=10){
                if (dodgeFlag){
                    jp2.AddElement(ElementSegment.getOneSegment(queryIndex, 100, queryIndex, 109, jp2.getScalar()));
                    jp2.AddElement(ElementText.getOneText(queryIndex - 4, 111, LenStringFormater(Double.toString(queryScalar.getUnScale(queryIndex)), queryLen), jp2.getScalar()).setValueFormat("0"));
                    dodgeFlag = false;
                }else{
                    jp2.AddElement(ElementSegment.getOneSegment(queryIndex, 100, queryIndex, 102, jp2.getScalar()));
                    jp2.AddElement(ElementText.getOneText(queryIndex - 4, 103, LenStringFormater(Double.toString(queryScalar.getUnScale(queryIndex)), queryLen), jp2.getScalar()).setValueFormat("0"));
                    dodgeFlag = true;
                }
            }

            // add the hsp elements
            Double queryStartY = 100.0;
            Double queryEndY = 100.0;
            Double subjectStartY = 0.0;
            Double subjectEndY = 0.0;
            // Picks the gray shade from the bit score strings across three anchors, running from
            // light to dark.
            ColorMapper gc = new ColorMapper(scoreArr,new Color(200,200,200),new Color(150,150,150),new Color(100,100,100));
            for (int index = 0; index < queryStartArr.size(); index++){
                // polygon vertices of the hsp link region
                ArrayList<Double> inDouble = new ArrayList<Double>();
                inDouble.add(queryScalar.getScale(Double.parseDouble(queryStartArr.get(index))));
                inDouble.add(queryStartY);
                inDouble.add(queryScalar.getScale(Double.parseDouble(queryEndArr.get(index))));
                inDouble.add(queryEndY);
                inDouble.add(subjectScalar.getScale(Double.parseDouble(subjectEndArr.get(index))));
                inDouble.add(subjectEndY);
                inDouble.add(subjectScalar.getScale(Double.parseDouble(subjectStartArr.get(index))));
                inDouble.add(subjectStartY);
                Hsp curHsp =  HspArr.get(index);
                // The polygon is filled by score at half alpha; clicking it opens a message
                // listing fields of the Hsp captured for this index.
                jp2.AddElement(ElementPolygon.getOnePloygon(inDouble,jp2.getScalar()).setFill(gc.getColorOf(curHsp.getHspBitScore())).setFillAlpha(0.5f).addMyAction(new JJAction() {
                    @Override
                    public void act(JJMouseAdapter jjma, GeomElement ge) {
                        ShowMessage sm = new ShowMessage("Alignment Info",("Bit Score: "+ curHsp.getHspScore() +"\n"+ 
                                "E value: "+ curHsp.getHspEvalue() +"\n"+ 
                                "Query Start: "+ curHsp.getHspQueryFrom() +"\n"+ 
                                "Query End: "+ curHsp.getHspQueryTo() +"\n"+ 
                                "Query Frame: "+ curHsp.getHspQueryFrame() +"\n"+ 
                                "Subject Start: "+ curHsp.getHspHitFrom() +"\n"+ 
                                "Subject End: "+ curHsp.getHspHitTo() +"\n"+ 
                                "Subject Frame: "+ curHsp.getHspHitFrame() +"\n"+ 
                                "Alignment Length: "+ curHsp.getHspAlignLen() +"\n"));
                        sm.setVisible(true);
                    }
                }));
            }

            // add the subject information
            jp2.AddElement(ElementSegment.getOneSegment(0, 0, 100, 0, jp2.getScalar()));
            jp2.AddElement(ElementText.getOneText(10.0, -38.0, "Subject: " + subjectName, jp2.getScalar()));
            
            // Reset so the subject ticks alternate from 0 in the same way. They grow downward:
            // short ticks reach -2 with labels at -8, and long ones reach -7 with labels at -14.
            dodgeFlag = false;
            for (int subjectIndex = 0 ; subjectIndex <= 100; subjectIndex+=10){
                if (dodgeFlag){
                    jp2.AddElement(ElementSegment.getOneSegment(subjectIndex, 0, subjectIndex, -7, jp2.getScalar()));
                    jp2.AddElement(ElementText.getOneText(subjectIndex - 4, -14, LenStringFormater(Double.toString(subjectScalar.getUnScale(subjectIndex)),subjectLen), jp2.getScalar()).setValueFormat("0"));
                    dodgeFlag = false;
                }else{
                    jp2.AddElement(ElementSegment.getOneSegment(subjectIndex, 0, subjectIndex, -2, jp2.getScalar()));
                    jp2.AddElement(ElementText.getOneText(subjectIndex - 4, -8, LenStringFormater(Double.toString(subjectScalar.getUnScale(subjectIndex)),subjectLen), jp2.getScalar()).setValueFormat("0"));
                    dodgeFlag = true;
                }
            }
            JButton getInfoButton = new JButton("Get Cur Blast Hit Info");
            // The listener captures this loop's ahit, so each window's button reports its own hit.
            getInfoButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ShowMessage sm = new ShowMessage("Alignment Info",(
                            "Query Name:" +queryName + "\n" +
                            "Query Len:" + queryLen + "\n" +
                            "Subject Def: "+ ahit.getHitDef() + "\n" + 
                            "Subject Len: "+ ahit.getHitLen() + "\n" + 
                            "Subject GI: " + ahit.getHitId() + "\n" + 
                            "Subject Accession: " + ahit.getHitAccession() + "\n"));
                    sm.setVisible(true);
                }
            });

            JButton saveSVGButton = new JButton("Export Image as .SVG File");
            saveSVGButton.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e){
                    try {
                        JFileChooser jfc = new JFileChooser();
                        // Cancelling, or approving without a selected file, returns without
                        // writing anything.
                        if (jfc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null)
                            return;
                        String outFilePath = jfc.getSelectedFile().getAbsolutePath();
                        // The .svg extension is appended unless the path already ends with it;
                        // "plot" becomes "plot.svg", and "plot.svg" stays as it is.
                        if (!outFilePath.endsWith(".svg"))
                            outFilePath +=  ".svg";
                        jp2.print(outFilePath);
                    } catch (IOException ex) {
                        // An IOException from the export is logged at SEVERE and not shown in the
                        // window.
                        Logger.getLogger(BlastAlignmentShowerGUI.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            
            jp2.getDownPanel().add(getInfoButton);
            jp2.getDownPanel().add(saveSVGButton);
            // The window title joins the query name and the hit definition; the loop opens one
            // window per hit.
            jp2.JustShowIt(queryName + " to " + ahit.getHitDef());
        }
    }
   
    
    /**
     * Shortens a tick label according to how many characters maxLen has. Under 5, inLen comes back
     * unchanged; 5 to 7 divides by 1000 and appends kb; 8 to 10 divides by 1,000,000 and appends
     * mb, both with one decimal. For example, maxLen "250000" has 6 characters, so "125000.0"
     * becomes "125.0kb".
     */
    public String LenStringFormater(String inLen, String maxLen){
        DecimalFormat labelTextFormater = new DecimalFormat("0.0");
        // The length is taken from the text, so any sign or decimal point in maxLen counts as a
        // character too.
        int numLen = String.valueOf(maxLen).length();
        double substrNum = 0;
        String suffixString = "";
        if (numLen < 5)
            return inLen;
        else if (numLen < 8){
            substrNum = Double.parseDouble("1000");
            suffixString = "kb";
        }else if (numLen < 11){
            substrNum = Double.parseDouble("1000000");
            suffixString = "mb";
        }
        return labelTextFormater.format(Double.parseDouble(inLen)/substrNum)+suffixString;
    }
   
   
    /**
     * Reads a BLAST XML file and draws up to three hits of its first iteration with
     * showOneAlignment. No TIFF prefix is set, so each hit opens in a window.
     */
    public static void main(String[] args) throws IOException, Exception {
        BlastXmlReader bxr = new BlastXmlReader();
        String inBlastXML = "C:\\Users\\sampleuser\\Documents\\blast\\result.xml";
        String NumOfHitPerQuery = "3";
        bxr.setTargetFile(new File(inBlastXML));
        // Only one getNextIteration call is made, so only the first query in the file is drawn.
        Iteration ita = bxr.getNextIteration();
        BlastAlignmentShowerGUI bas = new BlastAlignmentShowerGUI();
        bas.setIta(ita);
        bas.setShowHitNum(Integer.parseInt(NumOfHitPerQuery));
        bas.showOneAlignment();
    }
    
}
