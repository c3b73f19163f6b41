/*
 * Splits three sets of strings into the seven regions of a three-set Venn diagram, then draws
 * three fixed circles with a count in each region using the JIG drawing classes. The regions come
 * from exact ID matching through GetOverlapSets, or from region overlap through RegionUtils when
 * regionMode is on. Callers set the labels and input sets, and optionally an output graph file, an
 * ID-list output path and the mode, and then call showVenn3, which does all the work in one pass.
 * Clicking a count label opens a message window that lists that region's IDs. The ID lists can
 * also be written to seven text files, either up front through outPutFile or later from a button.
 * main builds an instance from command-line options and three list files.
 */
package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import brasalor.bioDoer.Table.RegionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.GUItools.ShowMessage;

/**
 * Holds one three-set comparison: it is configured through setters and then drawn by one call to
 * showVenn3, which replaces every result set.
 */
public class Venn3 {

    public String getSampleId1() {
        return sampleId1;
    }

    /**
     * @param sampleId1 the sampleId1 to set
     */
    public void setSampleId1(String sampleId1) {
        this.sampleId1 = sampleId1;
    }

    /**
     * @return the sampleId2
     */
    public String getSampleId2() {
        return sampleId2;
    }

    /**
     * @param sampleId2 the sampleId2 to set
     */
    public void setSampleId2(String sampleId2) {
        this.sampleId2 = sampleId2;
    }

    /**
     * @return the sampleSet1
     */
    public HashSet<String> getSampleSet1() {
        return sampleSet1;
    }

    /**
     * @param sampleSet1 the sampleSet1 to set
     */
    public void setSampleSet1(HashSet<String> sampleSet1) {
        this.sampleSet1 = sampleSet1;
    }

    /**
     * @return the sampleSet2
     */
    public HashSet<String> getSampleSet2() {
        return sampleSet2;
    }

    /**
     * @param sampleSet2 the sampleSet2 to set
     */
    public void setSampleSet2(HashSet<String> sampleSet2) {
        this.sampleSet2 = sampleSet2;
    }

    /**
     * @return the sampleId3
     */
    public String getSampleId3() {
        return sampleId3;
    }

    /**
     * @param sampleId3 the sampleId3 to set
     */
    public void setSampleId3(String sampleId3) {
        this.sampleId3 = sampleId3;
    }

    /**
     * @return the sampleSet3
     */
    public HashSet<String> getSampleSet3() {
        return sampleSet3;
    }

    /**
     * @param sampleSet3 the sampleSet3 to set
     */
    public void setSampleSet3(HashSet<String> sampleSet3) {
        this.sampleSet3 = sampleSet3;
    }

    /**
     * @return the sampleUniq1
     */
    public HashSet<String> getSampleUniq1() {
        return sampleUniq1;
    }

    /**
     * @param sampleUniq1 the sampleUniq1 to set
     */
    public void setSampleUniq1(HashSet<String> sampleUniq1) {
        this.sampleUniq1 = sampleUniq1;
    }

    /**
     * @return the sampleUniq2
     */
    public HashSet<String> getSampleUniq2() {
        return sampleUniq2;
    }

    /**
     * @param sampleUniq2 the sampleUniq2 to set
     */
    public void setSampleUniq2(HashSet<String> sampleUniq2) {
        this.sampleUniq2 = sampleUniq2;
    }

    /**
     * @return the sampleUniq3
     */
    public HashSet<String> getSampleUniq3() {
        return sampleUniq3;
    }

    /**
     * @param sampleUniq3 the sampleUniq3 to set
     */
    public void setSampleUniq3(HashSet<String> sampleUniq3) {
        this.sampleUniq3 = sampleUniq3;
    }

    /**
     * @return the s1ands2
     */
    public HashSet<String> getS1ands2() {
        return s1ands2;
    }

    /**
     * @param s1ands2 the s1ands2 to set
     */
    public void setS1ands2(HashSet<String> s1ands2) {
        this.s1ands2 = s1ands2;
    }

    /**
     * @return the s2ands3
     */
    public HashSet<String> getS2ands3() {
        return s2ands3;
    }

    /**
     * @param s2ands3 the s2ands3 to set
     */
    public void setS2ands3(HashSet<String> s2ands3) {
        this.s2ands3 = s2ands3;
    }

    /**
     * @return the s1ands3
     */
    public HashSet<String> getS1ands3() {
        return s1ands3;
    }

    /**
     * @param s1ands3 the s1ands3 to set
     */
    public void setS1ands3(HashSet<String> s1ands3) {
        this.s1ands3 = s1ands3;
    }

    /**
     * @return the sampleCOMM
     */
    public HashSet<String> getSampleCOMM() {
        return sampleCOMM;
    }

    /**
     * @param sampleCOMM the sampleCOMM to set
     */
    public void setSampleCOMM(HashSet<String> sampleCOMM) {
        this.sampleCOMM = sampleCOMM;
    }

    /**
     * @return the outGraph
     */
    public File getOutGraph() {
        return outGraph;
    }

    /**
     * @param outGraph the outGraph to set
     */
    public void setOutGraph(File outGraph) {
        this.outGraph = outGraph;
    }

    /**
     * @return the outPutFile
     */
    public File getOutPutFile() {
        return outPutFile;
    }

    /**
     * @param outPutFile the outPutFile to set
     */
    public void setOutPutFile(File outPutFile) {
        this.outPutFile = outPutFile;
    }

    /**
     * @return the regionMode
     */
    public boolean isRegionMode() {
        return regionMode;
    }

    /**
     * @param regionMode the regionMode to set
     */
    public void setRegionMode(boolean regionMode) {
        this.regionMode = regionMode;
    }
    /**
     * Labels of the three sets; they name the circles, title the pop-ups, key the overlap maps and
     * form the output file names, so they must be distinct.
     */
    private String sampleId1 = null;
    private String sampleId2 = null;
    private String sampleId3 = null;
    /**
     * Input sets as the caller supplied them; region mode copies them into lists, while ID mode
     * passes these same objects to GetOverlapSets.
     */
    private HashSet<String> sampleSet1 = new HashSet<String>();
    private HashSet<String> sampleSet2 = new HashSet<String>();
    private HashSet<String> sampleSet3 = new HashSet<String>();
    /**
     * Result sets, one per Venn region: showVenn3 assigns each from the RegionUtils or
     * GetOverlapSets lookup for one, two or all three labels, so any value set before the call is
     * discarded.
     */
    private HashSet<String> sampleUniq1 = new HashSet<String>();
    private HashSet<String> sampleUniq2 = new HashSet<String>();
    private HashSet<String> sampleUniq3 = new HashSet<String>();
    private HashSet<String> s1ands2 = new HashSet<String>();
    private HashSet<String> s2ands3 = new HashSet<String>();
    private HashSet<String> s1ands3 = new HashSet<String>();
    private HashSet<String> sampleCOMM = new HashSet<String>();
    /**
     * setIDFont draws the three set labels in bold; setOverlapFont draws the seven region counts.
     */
    private Font setIDFont = new Font("Arial", Font.BOLD, 14);
    private Font setOverlapFont = new Font("Arial", Font.PLAIN, 14);
    /**
     * outGraph, when non-null, makes showVenn3 save the drawing instead of opening a window;
     * outPutFile, when non-null, makes it write the seven ID lists before drawing.
     */
    private File outGraph;
    private File outPutFile;
    /**
     * Chooses RegionUtils over GetOverlapSets in showVenn3; it is false by default, and main
     * leaves it false unless --regionMode parses as true.
     */
    private boolean regionMode = false;

    /**
     * Computes the seven region sets, builds the diagram, then either saves it or shows it; the
     * labels and input sets must be set first, and it throws whatever the overlap helpers, the
     * file writes or save2Graph throw.
     */
    public void showVenn3() throws Exception {
        if (regionMode) {
            // Region mode gives RegionUtils a map from each label to a list copy of its set, then
            // reads back the one-, two- and three-label overlaps; each result is copied into a new
            // HashSet, so the fields do not share RegionUtils' lists.
            HashMap<String, ArrayList<String>> regionMap = new HashMap<String, ArrayList<String>>();
            regionMap.put(sampleId1, new ArrayList<String>(sampleSet1));
            regionMap.put(sampleId2, new ArrayList<String>(sampleSet2));
            regionMap.put(sampleId3, new ArrayList<String>(sampleSet3));
            RegionUtils ru = new RegionUtils();
            ru.setRegionMap(regionMap);
            ru.compute();
            sampleUniq1 = new HashSet<String>(ru.getOverlapRegionOf(sampleId1));
            sampleUniq2 = new HashSet<String>(ru.getOverlapRegionOf(sampleId2));
            sampleUniq3 = new HashSet<String>(ru.getOverlapRegionOf(sampleId3));
            s1ands2 = new HashSet<String>(ru.getOverlapRegionOf(sampleId1, sampleId2));
            s2ands3 = new HashSet<String>(ru.getOverlapRegionOf(sampleId2, sampleId3));
            s1ands3 = new HashSet<String>(ru.getOverlapRegionOf(sampleId1, sampleId3));
            sampleCOMM = new HashSet<String>(ru.getOverlapRegionOf(sampleId1, sampleId2, sampleId3));
        } else {
            // ID mode maps each label to its input set; a repeated label would overwrite the
            // earlier entry and leave one set out of the computation.
            HashMap<String, HashSet<String>> curHashMap = new HashMap<String, HashSet<String>>();
            curHashMap.put(sampleId1, sampleSet1);
            curHashMap.put(sampleId2, sampleSet2);
            curHashMap.put(sampleId3, sampleSet3);
            GetOverlapSets gos = new GetOverlapSets();
            gos.setInSetHashMap(curHashMap);
            // The map returned by getOverlap replaces the input map; it is read by the single
            // labels and by the combined keys from getOverlapSetStringKey, and every one of the
            // seven lookups must find a set, because the loops below iterate each field.
            curHashMap = gos.getOverlap();
            sampleUniq1 = curHashMap.get(sampleId1);
            sampleUniq2 = curHashMap.get(sampleId2);
            sampleUniq3 = curHashMap.get(sampleId3);
            s1ands2 = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(sampleId1, sampleId2));
            s2ands3 = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(sampleId2, sampleId3));
            s1ands3 = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(sampleId1, sampleId3));
            sampleCOMM = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(sampleId1, sampleId2, sampleId3));
        }
        // Each region's IDs are joined one per line here, so the click actions below can show the
        // text without touching the sets again; the order follows HashSet iteration and is not
        // sorted.
        StringBuilder uniq1 = new StringBuilder();
        StringBuilder uniq2 = new StringBuilder();
        StringBuilder uniq3 = new StringBuilder();
        StringBuilder comm1and2 = new StringBuilder();
        StringBuilder comm2and3 = new StringBuilder();
        StringBuilder comm1and3 = new StringBuilder();
        StringBuilder comm = new StringBuilder();
        for (String sb1 : sampleUniq1) {
            uniq1.append(sb1).append("\n");
        }
        for (String sb2 : sampleUniq2) {
            uniq2.append(sb2).append("\n");
        }
        for (String sb3 : sampleUniq3) {
            uniq3.append(sb3).append("\n");
        }
        for (String s12 : s1ands2) {
            comm1and2.append(s12).append("\n");
        }
        for (String s23 : s2ands3) {
            comm2and3.append(s23).append("\n");
        }
        for (String s13 : s1ands3) {
            comm1and3.append(s13).append("\n");
        }
        for (String cm : sampleCOMM) {
            comm.append(cm).append("\n");
        }
        // A 600 by 600 base panel holds one sub-panel, whose two corner points are given as
        // (50,50) and (450,450).
        JIGBasePanel curJbp = new JIGBasePanel(600, 600);
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50.0, 50.0), new Point2D.Double(450.0, 450.0)});
        // Both scalars take 0 and 10 as their first pair and 0 and 450 as their second; for Y the
        // first pair is reversed, 10 then 0. Every element point below lies in this 0 to 10 space.
        Scalar panelScalarX = new Scalar(0.0, 10.0, 0.0, 450.0);
        Scalar panelScalarY = new Scalar(10.0, 0.0, 0.0, 450.0);
        curSubPanel.setPanelScalarX(panelScalarX);
        curSubPanel.setPanelScalarY(panelScalarY);
        // Each circle gets two points on one horizontal line, five units apart: x 1 to 6 at y 4
        // for the first, x 4 to 9 at y 4 for the second, x 2.5 to 7.5 at y 6.5 for the third, so
        // the first two pairs share the x range 4 to 6.
        JIGElement curEE_1 = new JIGElement();
        curEE_1.setElementType(JIGConstants.ElementType.Circle);
        curEE_1.setPoints(new Point2D[]{new Point2D.Double(1.0, 4.0), new Point2D.Double(6.0, 4.0)});
        curEE_1.setDrawColor(Color.BLACK);
        curEE_1.setFillColor(new Color(31, 120, 180));
        curEE_1.setFillAlpha(0.6f);
        curEE_1.setFixedPosX(true);
        curEE_1.setFixedPosY(true);

        curSubPanel.addElement(curEE_1);

        // Pattern "0" prints the set sizes as plain integers with no grouping separators.
        DecimalFormat df = new DecimalFormat("0");

        // Count for set 1 alone, placed at x 2.5, left of x 4 where the second circle's points
        // begin; clicking it pops up the joined IDs of sampleUniq1.
        JIGElement curLabel_1 = new JIGElement();
        curLabel_1.setElementType(JIGConstants.ElementType.Text);
        curLabel_1.setDrawColor(Color.BLACK);
        curLabel_1.setPoints(new Point2D[]{new Point2D.Double(2.5, 3.25)});
        curSubPanel.addElement(curLabel_1);
        curLabel_1.setText(df.format(sampleUniq1.size()));
        curLabel_1.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_1.setFont(setOverlapFont);
        // The action captures the local builder uniq1, which is already complete here, while
        // sampleId1 is the field and is read only when the click happens.
        curSubPanel.addAction(curLabel_1, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId1 + " Uniq", uniq1.toString());
                sm.setVisible(true);
            }
        });

        // Set label 1 sits at y 2.0, away from the counts at y 3.25, and uses a relative position
        // of -1 along x instead of the -0.5 the counts use.
        JIGElement curSetLabel_1 = new JIGElement();
        curSetLabel_1.setElementType(JIGConstants.ElementType.Text);
        curSetLabel_1.setDrawColor(Color.BLACK);
        curSetLabel_1.setPoints(new Point2D[]{new Point2D.Double(1.5, 2.0)});
        curSetLabel_1.setText(sampleId1);
        curSetLabel_1.setFont(setIDFont);
        curSetLabel_1.setRelativePosArr(new Float[]{-1.0f, 0.0f});
        curSubPanel.addElement(curSetLabel_1);


        JIGElement curEE_2 = new JIGElement();
        curEE_2.setElementType(JIGConstants.ElementType.Circle);
        curEE_2.setPoints(new Point2D[]{new Point2D.Double(4.0, 4.0), new Point2D.Double(9.0, 4.0)});
        curEE_2.setDrawColor(Color.BLACK);
        curEE_2.setFillColor(new Color(230, 85, 13));
        curEE_2.setFillAlpha(0.6f);
        curEE_2.setFixedPosX(true);
        curEE_2.setFixedPosY(true);
        curSubPanel.addElement(curEE_2);

        // Count for set 2 alone at x 7.5, right of x 6 where the first circle's points end.
        JIGElement curLabel_2 = new JIGElement();
        curLabel_2.setElementType(JIGConstants.ElementType.Text);
        curLabel_2.setDrawColor(Color.BLACK);
        curLabel_2.setPoints(new Point2D[]{new Point2D.Double(7.5, 3.25)});
        curSubPanel.addElement(curLabel_2);
        curLabel_2.setText(df.format(sampleUniq2.size()));
        curLabel_2.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_2.setFont(setOverlapFont);
        curSubPanel.addAction(curLabel_2, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId2 + " Uniq", uniq2.toString());
                sm.setVisible(true);
            }
        });

        JIGElement curSetLabel_2 = new JIGElement();
        curSetLabel_2.setElementType(JIGConstants.ElementType.Text);
        curSetLabel_2.setDrawColor(Color.BLACK);
        curSetLabel_2.setPoints(new Point2D[]{new Point2D.Double(8.5, 2.0)});
        curSetLabel_2.setText(sampleId2);
        curSetLabel_2.setRelativePosArr(new Float[]{0.0f, 0.0f});
        curSetLabel_2.setFont(setIDFont);

        curSubPanel.addElement(curSetLabel_2);

        JIGElement curEE_3 = new JIGElement();
        curEE_3.setElementType(JIGConstants.ElementType.Circle);
        curEE_3.setPoints(new Point2D[]{new Point2D.Double(2.5, 6.5), new Point2D.Double(7.5, 6.5)});
        curEE_3.setDrawColor(Color.BLACK);
        curEE_3.setFillColor(new Color(153, 153, 153));
        curEE_3.setFillAlpha(0.6f);
        curEE_3.setFixedPosX(true);
        curEE_3.setFixedPosY(true);
        curSubPanel.addElement(curEE_3);

        // Count for set 3 alone at y 7.5, past the y range 3.25 to 5.375 used by the other counts,
        // on the centre line x 5.0.
        JIGElement curLabel_3 = new JIGElement();
        curLabel_3.setElementType(JIGConstants.ElementType.Text);
        curLabel_3.setDrawColor(Color.BLACK);
        curLabel_3.setPoints(new Point2D[]{new Point2D.Double(5.0, 7.5)});
        curSubPanel.addElement(curLabel_3);
        curLabel_3.setText(df.format(sampleUniq3.size()));
        curLabel_3.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_3.setFont(setOverlapFont);
        curSubPanel.addAction(curLabel_3, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId3 + " Uniq", uniq3.toString());
                sm.setVisible(true);
            }
        });

        // Set label 3 is placed at y 9.15, near the 10 end of the data range.
        JIGElement curSetLabel_3 = new JIGElement();
        curSetLabel_3.setElementType(JIGConstants.ElementType.Text);
        curSetLabel_3.setDrawColor(Color.BLACK);
        curSetLabel_3.setPoints(new Point2D[]{new Point2D.Double(5.0, 9.15)});
        curSetLabel_3.setText(sampleId3);
        curSetLabel_3.setRelativePosArr(new Float[]{-0.5f, 0.0f});
        curSetLabel_3.setFont(setIDFont);

        curSubPanel.addElement(curSetLabel_3);


        // Count for sets 1 and 2 at x 5.0, the midpoint of the x range 4 to 6 shared by the first
        // two circles' points.
        JIGElement curLabel_1_2 = new JIGElement();
        curLabel_1_2.setElementType(JIGConstants.ElementType.Text);
        curLabel_1_2.setDrawColor(Color.BLACK);
        curLabel_1_2.setPoints(new Point2D[]{new Point2D.Double(5.0, 3.25)});
        curSubPanel.addElement(curLabel_1_2);
        curLabel_1_2.setText(df.format(s1ands2.size()));
        curLabel_1_2.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_1_2.setFont(setOverlapFont);
        curSubPanel.addAction(curLabel_1_2, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId1 + " and " + sampleId2 + " Comm IDs", comm1and2.toString());
                sm.setVisible(true);
            }
        });

        // Count for sets 2 and 3 at (6.25, 5.375): 6.25 is midway between 5.0 and 7.5, and 5.375
        // lies between the circles' y values 4 and 6.5.
        JIGElement curLabel_2_3 = new JIGElement();
        curLabel_2_3.setElementType(JIGConstants.ElementType.Text);
        curLabel_2_3.setDrawColor(Color.BLACK);
        curLabel_2_3.setPoints(new Point2D[]{new Point2D.Double(6.25, 5.375)});
        curSubPanel.addElement(curLabel_2_3);
        curLabel_2_3.setText(df.format(s2ands3.size()));
        curLabel_2_3.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_2_3.setFont(setOverlapFont);

        curSubPanel.addAction(curLabel_2_3, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId2 + " and " + sampleId3 + " Comm IDs", comm2and3.toString());
                sm.setVisible(true);
            }
        });

        // Count for sets 1 and 3 at (3.75, 5.375), the mirror of the 2-and-3 count about x 5.0.
        JIGElement curLabel_1_3 = new JIGElement();
        curLabel_1_3.setElementType(JIGConstants.ElementType.Text);
        curLabel_1_3.setDrawColor(Color.BLACK);
        curLabel_1_3.setPoints(new Point2D[]{new Point2D.Double(3.75, 5.375)});
        curSubPanel.addElement(curLabel_1_3);
        curLabel_1_3.setText(df.format(s1ands3.size()));
        curLabel_1_3.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_1_3.setFont(setOverlapFont);

        curSubPanel.addAction(curLabel_1_3, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId1 + " and " + sampleId3 + " Comm IDs", comm1and3.toString());
                sm.setVisible(true);
            }
        });

        // Count for all three sets at (5.0, 4.75), on the same x as the 1-and-2 count but at a
        // larger y.
        JIGElement curLabel_1_2_3 = new JIGElement();
        curLabel_1_2_3.setElementType(JIGConstants.ElementType.Text);
        curLabel_1_2_3.setDrawColor(Color.BLACK);
        curLabel_1_2_3.setPoints(new Point2D[]{new Point2D.Double(5.0, 4.75)});
        curSubPanel.addElement(curLabel_1_2_3);
        curLabel_1_2_3.setText(df.format(sampleCOMM.size()));
        curLabel_1_2_3.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_1_2_3.setFont(setOverlapFont);

        curSubPanel.addAction(curLabel_1_2_3, new JIGAction() {

            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage("Common IDs", comm.toString());
                sm.setVisible(true);
            }
        });

        // The button asks for a save path and passes it to saveAllList; only an IOException is
        // caught and logged, and cancelling the dialog writes nothing.
        JButton savAllIdListButton = new JButton("Save ID Lists To Files");
        savAllIdListButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    JFileChooser jfc = new JFileChooser();
                    int result = jfc.showSaveDialog(null);
                    if (result == JFileChooser.APPROVE_OPTION) {
                        // This local shadows the outPutFile field, so a path picked here does not
                        // change the field.
                        File outPutFile = jfc.getSelectedFile();
                        saveAllList(outPutFile);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Venn2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        curJbp.addSubPanel(curSubPanel);
        // Lists are written before drawing, so a failed write throws out of showVenn3 and neither
        // the window nor the graph file is produced.
        if (outPutFile != null) {
            saveAllList(outPutFile);
        }
        // Without outGraph, a frame shows the panel in a scroll pane with the ID-list button and
        // the panel's own save-graph button; closing it disposes only this frame.
        if (outGraph == null) {
            JScrollPane jsp = new JScrollPane(curJbp);
            JFrame curJf = new JFrame();
            curJf.setSize(curJbp.getPreferredSize());
            curJf.setPreferredSize(curJbp.getPreferredSize());
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            curJf.setLayout(new BorderLayout());
            curJf.add(jsp, BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            buttonPanel.add(savAllIdListButton);
            buttonPanel.add(curJbp.getSaveGraphButton());
            curJf.add(buttonPanel, BorderLayout.SOUTH);
            // pack resizes the frame from its contents' preferred sizes, after the explicit sizes
            // set above.
            curJf.pack();
            curJf.setVisible(true);
        } else {
            // The panel is written to outGraph and no frame or button is shown.
            curJbp.save2Graph(outGraph);
        }
    }

    // A directory receives the plain set files; any other path serves as a file-name prefix in its parent directory.
    private void saveAllList(File outPutFile) throws IOException {
        // The seven base names come from the labels: .uniq for single sets, and labels joined by
        // .and. and ended with .common for overlaps. These locals shadow the fields, so this. is
        // needed to read the labels.
        String sampleId1 = this.sampleId1 + ".uniq";
        String sampleId2 = this.sampleId2 + ".uniq";
        String sampleId3 = this.sampleId3 + ".uniq";
        String sample1andSample2commonId = this.sampleId1 + ".and." + this.sampleId2 + ".common";
        String sample1andSample3commonId = this.sampleId1 + ".and." + this.sampleId3 + ".common";
        String sample2andSample3commonId = this.sampleId2 + ".and." + this.sampleId3 + ".common";
        String sample1andsample2andSample3commonId = this.sampleId1 + ".and." + this.sampleId2 + ".and." + this.sampleId3 + ".common";
        String outDir;
        // With labels A, B and C and a non-directory path out/run, the set-1 name becomes
        // run.A.uniq and files go into the absolute path of out; a directory /d instead keeps the
        // bare name A.uniq inside /d.
        if (outPutFile.isDirectory()) {
            outDir = outPutFile.getAbsolutePath();
        } else {
            sampleId1 = outPutFile.getName() + "." + sampleId1;
            sampleId2 = outPutFile.getName() + "." + sampleId2;
            sampleId3 = outPutFile.getName() + "." + sampleId3;
            sample1andSample2commonId = outPutFile.getName() + "." + sample1andSample2commonId;
            sample1andSample3commonId = outPutFile.getName() + "." + sample1andSample3commonId;
            sample2andSample3commonId = outPutFile.getName() + "." + sample2andSample3commonId;
            sample1andsample2andSample3commonId = outPutFile.getName() + "." + sample1andsample2andSample3commonId;
            outDir = outPutFile.getAbsoluteFile().getParentFile().getAbsolutePath();
        }
        // Each region's size goes into its file name, so with 3 IDs only in A the file is
        // A.uniq.3.txt, and files from runs with different sizes sit side by side instead of
        // replacing each other.
        File outFileSampleID1 = new File(outDir + File.separator + sampleId1 + "." + sampleUniq1.size() + ".txt");
        File outFileSampleID2 = new File(outDir + File.separator + sampleId2 + "." + sampleUniq2.size() + ".txt");
        File outFileSampleID3 = new File(outDir + File.separator + sampleId3 + "." + sampleUniq3.size() + ".txt");
        File outFileSampleID1andSmapleID2Common = new File(outDir + File.separator + sample1andSample2commonId + "." + s1ands2.size() + ".txt");
        File outFileSampleID1andSmapleID3Common = new File(outDir + File.separator + sample1andSample3commonId + "." + s1ands3.size() + ".txt");
        File outFileSampleID2andSmapleID3Common = new File(outDir + File.separator + sample2andSample3commonId + "." + s2ands3.size() + ".txt");
        File outFileSampleID1andSmapleID2andSampleID3Common = new File(outDir + File.separator + sample1andsample2andSample3commonId + "." + sampleCOMM.size() + ".txt");
        // The seven files are written in this order; if one write throws, the later ones are not
        // attempted.
        saveList2File(sampleUniq1, outFileSampleID1);
        saveList2File(sampleUniq2, outFileSampleID2);
        saveList2File(sampleUniq3, outFileSampleID3);
        saveList2File(s1ands2, outFileSampleID1andSmapleID2Common);
        saveList2File(s1ands3, outFileSampleID1andSmapleID3Common);
        saveList2File(s2ands3, outFileSampleID2andSmapleID3Common);
        saveList2File(sampleCOMM, outFileSampleID1andSmapleID2andSampleID3Common);
    }

    /**
     * FileWriter truncates an existing file, and an empty set still yields an empty file; IDs are
     * written in HashSet order, each ended by CRLF on every platform.
     */
    private void saveList2File(HashSet<String> inList, File outFile) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        for (String curId : inList) {
            bw.write(curId + "\r\n");
        }
        bw.flush();
        bw.close();
    }

    /**
     * Reads three ID list files named by --List1 to --List3, one trimmed ID per line, so duplicate
     * lines collapse into one set entry, and runs showVenn3 with the parsed options.
     */
    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--List1", "Set the first Id list file");
        ap.addArgs("--List2", "Set the second Id list file");
        ap.addArgs("--List3", "Set the third Id list file");
        ap.addArgs("--label1", "Set the label of the first id list file", "sample 1");
        ap.addArgs("--label2", "Set the label of the second id list file", "sample 2");
        ap.addArgs("--label3", "Set the label of the third id list file", "sample 3");
        // Defaults are strings: regionMode is true only when Boolean.parseBoolean accepts the
        // value, and the literal "null" for --graph and --prefix means the option was not given,
        // so a path named null cannot be chosen.
        ap.addArgs("--regionMode", "Overlaping regions Instead of ID matching", "false");
        ap.addArgs("--graph", "Set output graph", "null");
        ap.addArgs("--prefix", "Set output overlap set id file prefix", "null");
        // On a parse failure the error and help text go to standard error, and nothing is read or
        // drawn.
        if (ap.parseArgs(args)) {
            String file1 = ap.getValue("--List1");
            String file2 = ap.getValue("--List2");
            String file3 = ap.getValue("--List3");
            String label1 = ap.getValue("--label1");
            String label2 = ap.getValue("--label2");
            String label3 = ap.getValue("--label3");
            HashSet<String> sample1 = new HashSet<String>();
            HashSet<String> sample2 = new HashSet<String>();
            HashSet<String> sample3 = new HashSet<String>();
            BufferedReader br1 = new BufferedReader(new FileReader(file1));
            String inline;
            while ((inline = br1.readLine()) != null) {
                sample1.add(inline.trim());
            }
            br1.close();
            BufferedReader br2 = new BufferedReader(new FileReader(file2));
            while ((inline = br2.readLine()) != null) {
                sample2.add(inline.trim());
            }
            br2.close();
            BufferedReader br3 = new BufferedReader(new FileReader(file3));
            while ((inline = br3.readLine()) != null) {
                sample3.add(inline.trim());
            }
            br3.close();
            Venn3 vg = new Venn3();
            vg.setSampleId1(label1);
            vg.setSampleId2(label2);
            vg.setSampleId3(label3);
            vg.setSampleSet1(sample1);
            vg.setSampleSet2(sample2);
            vg.setSampleSet3(sample3);
            vg.setRegionMode(Boolean.parseBoolean(ap.getValue("--regionMode")));
            // With --graph the diagram is saved instead of shown; with --prefix the seven lists
            // are written first, following saveAllList's directory-or-prefix rule.
            if (!ap.getValue("--graph").equals("null")) {
                vg.setOutGraph(new File(ap.getValue("--graph")));
            }
            if (!ap.getValue("--prefix").equals("null")) {
                vg.setOutPutFile(new File(ap.getValue("--prefix")));
            }
            vg.showVenn3();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
