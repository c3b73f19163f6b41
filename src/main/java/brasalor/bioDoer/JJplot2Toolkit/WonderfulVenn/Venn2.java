/*
 * Draws a two-set Venn diagram by splitting two string sets into the members found only in the
 * first set, only in the second, and in both, matched either by identical ID or through region
 * overlap. showVenn2 computes these three parts and draws two overlapping filled circles with
 * count labels; clicking a label opens its member list. It adds a hypergeometric p-value when a
 * background size is set. It then either writes the image to a file or opens a window with p-value
 * and save controls. All setters must run before showVenn2, which reads the labels, sets, mode,
 * background and output files at that point. main fills an instance from two ID files and
 * command-line options.
 */
package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import brasalor.bioDoer.Table.RegionUtils;
import brasalor.bioIO.GeneOntology.EnrichMent.Enricher;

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
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.GUItools.ShowMessage;

/**
 * show two sample venn graphics
 */
public class Venn2 {

    /**
     * When non-null, showVenn2 writes the diagram to this file and opens no window.
     */
    private File outGraph;
    /**
     * When non-null, showVenn2 writes the three ID lists right away. This file's name becomes the
     * prefix of each list file, and its parent directory is where they go.
     */
    private File outPutFile;

    public String getSampleId1() {
        return sampleId1;
    }

    public void setSampleId1(String sampleId1) {
        this.sampleId1 = sampleId1;
    }

    public String getSampleId2() {
        return sampleId2;
    }

    public void setSampleId2(String sampleId2) {
        this.sampleId2 = sampleId2;
    }

    public HashSet<String> getSampleSet1() {
        return sampleSet1;
    }

    public void setSampleSet1(HashSet<String> sampleSet1) {
        this.sampleSet1 = sampleSet1;
    }

    public HashSet<String> getSampleSet2() {
        return sampleSet2;
    }

    public void setSampleSet2(HashSet<String> sampleSet2) {
        this.sampleSet2 = sampleSet2;
    }

    public File getOutGraph() {
        return outGraph;
    }

    public void setOutGraph(File outGraph) {
        this.outGraph = outGraph;
    }

    public File getOutPutFile() {
        return outPutFile;
    }

    public void setOutPutFile(File outPutFile) {
        this.outPutFile = outPutFile;
    }

    public boolean isRegionMode() {
        return regionMode;
    }

    public void setRegionMode(boolean regionMode) {
        this.regionMode = regionMode;
    }

    public int getBackGroundNum() {
        return backGroundNum;
    }

    public void setBackGroundNum(int backGroundNum) {
        this.backGroundNum = backGroundNum;
    }

    /**
     * The labels are also used as map keys when splitting the sets. With equal labels, the second
     * put replaces the first, so the two labels must differ.
     */
    private String sampleId1 = null;
    private String sampleId2 = null;
    private HashSet<String> sampleSet1 = new HashSet<String>();
    private HashSet<String> sampleSet2 = new HashSet<String>();

    /**
     * These hold the result of showVenn2: the members only in set 1, only in set 2, and in both.
     * The labels, the p-value and the saved files all read these rather than the input sets.
     */
    private HashSet<String> sampleUniq1 = new HashSet<String>();
    private HashSet<String> sampleUniq2 = new HashSet<String>();
    private HashSet<String> sampleCOMM = new HashSet<String>();

    /**
     * Set names are drawn in the bold font, and the counts and the p-value in the plain one.
     */
    private Font setIDFont = new Font("Arial", Font.BOLD, 14);
    private Font setOverlapFont = new Font("Arial", Font.PLAIN, 14);

    private int backGroundNum = 0; //for pvalue calculation

    private boolean regionMode = false; //in this mode, region in set1 against region in set2,instead of identical ID

    /**
     * This sub-panel holds every circle and text element together with the click actions. It is
     * added to the base panel only after all elements are in place.
     */
    private JIGSubPanel curSubPanel = new JIGSubPanel();

    /**
     * The 600 by 600 base panel that is shown in the window or saved as the image.
     */
    private JIGBasePanel curJbp = new JIGBasePanel(600, 600);

    public void showVenn2() throws Exception {
        Pattern emptyLine = Pattern.compile("^\\s*$");

        // In region mode, RegionUtils receives each set as a list under its label. The
        // single-label query gives the unique part, and the two-label query gives the shared part.
        if (regionMode) {

            HashMap<String, ArrayList<String>> regionMap = new HashMap<String, ArrayList<String>>();
            regionMap.put(sampleId1, new ArrayList<String>(sampleSet1));
            regionMap.put(sampleId2, new ArrayList<String>(sampleSet2));

            RegionUtils ru = new RegionUtils();
            ru.setRegionMap(regionMap);
            ru.compute();
            this.sampleUniq1 = new HashSet<String>(ru.getOverlapRegionOf(sampleId1));
            this.sampleUniq2 = new HashSet<String>(ru.getOverlapRegionOf(sampleId2));
            this.sampleCOMM = new HashSet<String>(ru.getOverlapRegionOf(sampleId1, sampleId2));

        } else {

            // The input sets go into the map by reference. The result map from getOverlap replaces
            // the local map: the unique parts are keyed by each label, and the shared part by the
            // key built from both labels.
            HashMap<String, HashSet<String>> curHashMap = new HashMap<String, HashSet<String>>();
            curHashMap.put(sampleId1, sampleSet1);
            curHashMap.put(sampleId2, sampleSet2);
            GetOverlapSets gos = new GetOverlapSets();
            gos.setInSetHashMap(curHashMap);
            curHashMap = gos.getOverlap();
            this.sampleUniq1 = curHashMap.get(sampleId1);
            this.sampleUniq2 = curHashMap.get(sampleId2);
            this.sampleCOMM = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(sampleId1, sampleId2));
        }

        // Each part is joined into one newline-separated text, built once here. The click actions
        // below show this text, so later changes to the sets do not reach the popups. HashSet
        // gives no order, so the listed order is arbitrary.
        StringBuilder uniq1 = new StringBuilder();
        StringBuilder uniq2 = new StringBuilder();
        StringBuilder comm = new StringBuilder();

        for (String sb1 : sampleUniq1) {
            uniq1.append(sb1).append("\n");
        }

        for (String sb2 : sampleUniq2) {
            uniq2.append(sb2).append("\n");
        }
        for (String cm : sampleCOMM) {
            comm.append(cm).append("\n");
        }

        //draw first circle
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50, 50), new Point2D.Double(450, 450)});

        // The Y scalar lists its range as 10 to 0 where X lists 0 to 10, so the y axis runs
        // opposite to x. The element coordinates below use this 0 to 10 data space.
        Scalar panelScalarX = new Scalar(0, 10, 0, 450);
        Scalar panelScalarY = new Scalar(10, 0, 0, 450);
        this.curSubPanel.setPanelScalarX(panelScalarX);
        this.curSubPanel.setPanelScalarY(panelScalarY);

        JIGElement curEE_1 = new JIGElement();
        curEE_1.setElementType(JIGConstants.ElementType.Circle);
        // Circle 1 spans x 1 to 6 and circle 2 spans x 4 to 9, both at y 5. So they share x 4 to
        // 6, and the overlap count sits at its middle, x 5.
        curEE_1.setPoints(new Point2D[]{new Point2D.Double(1, 5), new Point2D.Double(6, 5)});
        curEE_1.setDrawColor(Color.BLACK);
        curEE_1.setFillColor(new Color(0x1f78b4));
        curEE_1.setFillAlpha(.6f);
        curEE_1.setFixedPosX(true);
        curEE_1.setFixedPosY(true);
        curSubPanel.addElement(curEE_1);

        DecimalFormat df = new DecimalFormat("0");

        //label the edge of the uniq 1
        final JIGElement curLabel_1 = new JIGElement();
        curLabel_1.setElementType(JIGConstants.ElementType.Text);
        curLabel_1.setDrawColor(Color.BLACK);
        // The x position 2.5 lies midway between 1, where circle 1 begins, and 4, where circle 2
        // begins. This puts the count in the part that belongs to set 1 alone.
        curLabel_1.setPoints(new Point2D[]{new Point2D.Double(2.5, 5)});
        curSubPanel.addElement(curLabel_1);
        curLabel_1.setText(df.format(this.sampleUniq1.size()));
        curLabel_1.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_1.setFont(setOverlapFont);

        curSubPanel.addAction(curLabel_1, new JIGAction() {
            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId1 + " Uniq", uniq1.toString());
                sm.setVisible(true);
            }
        });

        //label sample id
        JIGElement curSetLabel_1 = new JIGElement();
        curSetLabel_1.setElementType(JIGConstants.ElementType.Text);
        curSetLabel_1.setDrawColor(Color.BLACK);
        curSetLabel_1.setPoints(new Point2D[]{new Point2D.Double(1.5, 3)});
        curSetLabel_1.setText(this.sampleId1);
        curSetLabel_1.setFont(setIDFont);
        curSetLabel_1.setRelativePosArr(new Float[]{-1f, 0f});
        curSubPanel.addElement(curSetLabel_1);

        //draw second circle
        JIGElement curEE_2 = new JIGElement();
        curEE_2.setElementType(JIGConstants.ElementType.Circle);
        curEE_2.setPoints(new Point2D[]{new Point2D.Double(4, 5), new Point2D.Double(9, 5)});
        curEE_2.setDrawColor(Color.BLACK);
        curEE_2.setFillColor(new Color(0xe6550d));
        curEE_2.setFillAlpha(.6f);
        curEE_2.setFixedPosX(true);
        curEE_2.setFixedPosY(true);
        curSubPanel.addElement(curEE_2);

        //label the edge of the uniq 2
        final JIGElement curLabel_2 = new JIGElement();
        curLabel_2.setElementType(JIGConstants.ElementType.Text);
        curLabel_2.setDrawColor(Color.BLACK);
        // The x position 7.5 lies midway between 6, where circle 1 ends, and 9, where circle 2
        // ends. This puts the count in the part that belongs to set 2 alone.
        curLabel_2.setPoints(new Point2D[]{new Point2D.Double(7.5, 5)});
        curSubPanel.addElement(curLabel_2);
        curLabel_2.setText(df.format(this.sampleUniq2.size()));
        curLabel_2.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_2.setFont(setOverlapFont);
        curSubPanel.addAction(curLabel_2, new JIGAction() {
            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId2 + " Uniq", uniq2.toString());
                sm.setVisible(true);
            }
        });

        //label the Sample id 2
        final JIGElement curSetLabel_2 = new JIGElement();
        curSetLabel_2.setElementType(JIGConstants.ElementType.Text);
        curSetLabel_2.setDrawColor(Color.BLACK);
        curSetLabel_2.setPoints(new Point2D[]{new Point2D.Double(8.5, 3)});
        curSetLabel_2.setText(this.sampleId2);
        curSetLabel_2.setRelativePosArr(new Float[]{0f, 0f});
        curSetLabel_2.setFont(setIDFont);
        curSubPanel.addElement(curSetLabel_2);

        //label the overlap between sampleID1 and sampleID2
        final JIGElement curLabel_1_2 = new JIGElement();
        curLabel_1_2.setElementType(JIGConstants.ElementType.Text);
        curLabel_1_2.setDrawColor(Color.BLACK);
        curLabel_1_2.setPoints(new Point2D[]{new Point2D.Double(5, 5)});
        curSubPanel.addElement(curLabel_1_2);
        curLabel_1_2.setText(df.format(this.sampleCOMM.size()));
        curLabel_1_2.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curLabel_1_2.setFont(setOverlapFont);

        curSubPanel.addAction(curLabel_1_2, new JIGAction() {
            @Override
            public void run(JIGElement curEle) {
                ShowMessage sm = new ShowMessage(sampleId1 + " and " + sampleId2 + " Comm IDs", comm.toString());
                sm.setVisible(true);
            }
        });

        // A background of 0 means no p-value at start. In window mode it can still be computed
        // later with the Calc Pvalue button.
        if (backGroundNum != 0) {
            plotPvalue();
        }

        final JButton savAllIdListButton = new JButton("Save ID Lists To Files");
        savAllIdListButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    JFileChooser jfc = new JFileChooser();
                    // Nothing is written when the dialog is cancelled or no file is chosen.
                    int selected = jfc.showSaveDialog(null);
                    File outPutFile = jfc.getSelectedFile();
                    // The list files are written by the same saveAllList as the automatic save.
                    // Their names come from the chosen file name. An IOException is logged and not
                    // shown to the user.
                    if (selected == JFileChooser.APPROVE_OPTION && outPutFile != null) {
                        saveAllList(outPutFile);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Venn2.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });
        curJbp.addSubPanel(curSubPanel);

        // The lists and the image can both be written in one run. The window opens only when no
        // image file is set.
        if (outPutFile != null) {
            saveAllList(outPutFile);
        }

        if (outGraph != null) {
            curJbp.save2Graph(outGraph);
        } else {

            JScrollPane jsp = new JScrollPane(curJbp);
            JFrame curJf = new JFrame();
            curJf.setSize(curJbp.getPreferredSize());
            curJf.setPreferredSize(curJbp.getPreferredSize());
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            curJf.setLayout(new BorderLayout());
            curJf.add(jsp, BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            final JLabel bgNumLabel = new JLabel("BackgroundNum:");
            buttonPanel.add(bgNumLabel);
            final JTextField bgNumTextField = new JTextField(5);
            bgNumTextField.setHorizontalAlignment(JTextField.RIGHT);
            bgNumTextField.setText("0");
            buttonPanel.add(bgNumTextField);
            final JButton bgNumButton = new JButton("Calc Pvalue");
            bgNumButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Text that is not an integer makes parseInt throw NumberFormatException. In
                    // that case the background and the label stay as they were.
                    int backNum = Integer.parseInt(bgNumTextField.getText());
                    setBackGroundNum(backNum);
                    plotPvalue();
                }
            });
            buttonPanel.add(bgNumButton);

            buttonPanel.add(new JSeparator(SwingConstants.VERTICAL));
            buttonPanel.add(new JLabel("||"));
            buttonPanel.add(new JSeparator(SwingConstants.VERTICAL));
            buttonPanel.add(savAllIdListButton);

            buttonPanel.add(curJbp.getSaveGraphButton());

            curJf.add(buttonPanel, BorderLayout.SOUTH);
            curJf.pack();
            curJf.setVisible(true);
        }

    }
    /**
     * A single label element is reused for every p-value. plotPvalue removes it and adds it again,
     * so pressing the button several times leaves one label, not a stack.
     */
    JIGElement pvalueLabelEle = new JIGElement();

    private void plotPvalue() {
        curSubPanel.removeElement(pvalueLabelEle);
        final BigDecimal pvalue = calcSig();
        // Values below the threshold use scientific notation with two decimals, for example
        // 0.00002 becomes "P=2.00e-05". Larger values use five fixed decimals, for example 0.0123
        // becomes "P=0.01230".
        int cmp = pvalue.compareTo(new BigDecimal(0.0001));
        String pvalueLabel;
        if (cmp < 0) {
            pvalueLabel = String.format("P=%.2e", pvalue);
        } else if (cmp == 0) {
            pvalueLabel = String.format("P=", 0);
        } else {
            pvalueLabel = String.format("P=%.5f", pvalue);
        }
        pvalueLabelEle.setElementType(JIGConstants.ElementType.Text);
        pvalueLabelEle.setDrawColor(Color.BLACK);
        // The point (5, 4.5) places the p-value just off the overlap count at (5, 5), inside the
        // shared part.
        pvalueLabelEle.setPoints(new Point2D[]{new Point2D.Double(5, 4.5)});
        curSubPanel.addElement(pvalueLabelEle);
        pvalueLabelEle.setText(pvalueLabel);
        pvalueLabelEle.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        pvalueLabelEle.setFont(setOverlapFont);
        // Repainting the base panel makes a p-value added from the button appear without any other
        // redraw.
        curJbp.repaint();

    }

    /**
     * Each file name is the chosen name, then the part name, then that part's size, then ".txt".
     * For example, a prefix "out/venn", labels A and B and 12 members only in A give
     * "out/venn.A.uniq.12.txt". The shared file would be "venn.A.and.B.common.N.txt".
     */
    private void saveAllList(File outPutFile) throws IOException {
        String sampleId1 = this.sampleId1 + ".uniq";
        String sampleId2 = this.sampleId2 + ".uniq";
        String sample1andSample2commonId = this.sampleId1 + ".and." + this.sampleId2 + ".common";

        sampleId1 = outPutFile.getName() + "." + sampleId1;
        sampleId2 = outPutFile.getName() + "." + sampleId2;
        sample1andSample2commonId = outPutFile.getName() + "." + sample1andSample2commonId;

        // The absolute path is resolved first, so a bare name with no directory still has a
        // parent: the working directory.
        String outDir = outPutFile.getAbsoluteFile().getParentFile().getAbsolutePath();
        File outFileSampleID1 = new File(outDir + File.separator + sampleId1 + "." + this.sampleUniq1.size() + ".txt");
        File outFileSampleID2 = new File(outDir + File.separator + sampleId2 + "." + this.sampleUniq2.size() + ".txt");
        File outFileSampleID1andSmapleID2Common = new File(outDir + File.separator + sample1andSample2commonId + "." + this.sampleCOMM.size() + ".txt");
        saveList2File(this.sampleUniq1, outFileSampleID1);
        saveList2File(this.sampleUniq2, outFileSampleID2);
        saveList2File(this.sampleCOMM, outFileSampleID1andSmapleID2Common);
    }

    private void saveList2File(HashSet<String> inList, File outFile) throws IOException {
        // Each ID is written on its own line ending in \r\n, in HashSet order. An existing file of
        // the same name is overwritten.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        for (String curId : inList) {
            bw.write(curId + "\r\n");
        }
        bw.flush();
        bw.close();

    }

    /**
     * The hypergeometric test treats the background as the whole population and all of set 1
     * (unique plus shared) as the white balls. All of set 2 is the draw, and the shared count is
     * the white balls drawn. For example, 30 only in set 1, 20 only in set 2, 10 shared and a
     * background of 1000 give 1000, 40, 30 and 10.
     */
    private BigDecimal calcSig() {
        int set1Size = sampleUniq1.size();
        int set2Size = sampleUniq2.size();
        int commonSize = sampleCOMM.size();

        Enricher enricher = new Enricher();
        enricher.setAllBalls(backGroundNum); //总共gene数，及背景
        enricher.setAllWhiteBalls(set1Size + commonSize); //研究组成员个数
        enricher.setAllSelectBalls(set2Size + commonSize); //一次抽出gene个数
        enricher.setAllSelectWhiteBalls(commonSize); //抽出来的研究组成员个数

        enricher.doHyperGeometric();
        return enricher.calcExactHyperGeometric();

    }

    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--List1", "Set the first Id list file");
        ap.addArgs("--List2", "Set the second Id list file");
        ap.addArgs("--label1", "Set the label of the first id list file", "sample 1");
        ap.addArgs("--label2", "Set the label of the second id list file", "sample 2");
        ap.addArgs("--graph", "Set output graph", "null");
        ap.addArgs("--regionMode", "Overlaping regions Instead of ID matching", "false");
        ap.addArgs("--prefix", "Set output overlap set id file prefix", "null");
        ap.addArgs("--bgNum", "Set background number for Overlap Significance Calculation." ,"0");
        ap.setValue("--List1", "C:\\Users\\user1\\Desktop\\JJplot2测试数据\\Venn\\F-24-vs-F-48.genes.filter.annot.xls.ids");
        ap.setValue("--List2", "C:\\Users\\user1\\Desktop\\JJplot2测试数据\\Venn\\F-0-vs-F-48.genes.filter.annot.xls.ids");
        ap.setValue("--bgNum","0");

        if (ap.parseArgs(args)) {
            String file1 = ap.getValue("--List1");
            String file2 = ap.getValue("--List2");

            String label1 = ap.getValue("--label1");
            String label2 = ap.getValue("--label2");

            HashSet<String> sample1 = new HashSet<String>();
            HashSet<String> sample2 = new HashSet<String>();

            // Each line is trimmed and added as one ID, so duplicates collapse. A blank line adds
            // the empty string as an ID.
            BufferedReader br1 = new BufferedReader(new FileReader(file1));
            String inline = null;
            while ((inline = br1.readLine()) != null) {
                sample1.add(inline.trim());
            }
            br1.close();

            BufferedReader br2 = new BufferedReader(new FileReader(file2));
            while ((inline = br2.readLine()) != null) {
                sample2.add(inline.trim());
            }
            br2.close();

            Venn2 vg = new Venn2();
            vg.setSampleId1(label1);
            vg.setSampleId2(label2);
            vg.setSampleSet1(sample1);
            vg.setSampleSet2(sample2);
            vg.setRegionMode(Boolean.parseBoolean(ap.getValue("--regionMode")));

            // "0" is treated as no background and "null" as no output file, matching the option
            // defaults. A non-integer --bgNum makes parseInt throw NumberFormatException.
            if(!ap.getValue("--bgNum").equals("0")){
                vg.setBackGroundNum(Integer.parseInt(ap.getValue("--bgNum")));
            }
            if (!ap.getValue("--graph").equals("null")) {
                vg.setOutGraph(new File(ap.getValue("--graph")));
            }

            if (!ap.getValue("--prefix").equals("null")) {
                vg.setOutPutFile(new File(ap.getValue("--prefix")));
            }
            vg.showVenn2();
        } else {
            // When parsing fails, the error and the option help are printed and nothing is drawn.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
