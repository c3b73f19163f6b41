/*
 * Builds a vocanoPlot from an input file and column settings, then shows its two sub panels in a
 * scrollable JIGBasePanel inside a frame. A separate control dialog is attached to that frame, and
 * its fields start from the first plot's defaults. Each user edit in the dialog goes through one
 * shared refresh object: pressing Enter in a text field, toggling the checkbox, picking a color or
 * font, or loading a gene list. Refresh builds a new vocanoPlot from the stored fields plus the
 * current widget values and replaces the panel's sub panels. inData and the column settings are
 * read when process() starts, so they must be set first.
 */
package brasalor.bioDoer.GarteRoToolkit.VocanoPlot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class vocanoPlotControl {

    /**
     * Input table copied into every vocanoPlot built here. process() uses it at once for the first
     * plot, so it is set before that call, as main does.
     */
    private File inData;

    public File getInData() {
        return inData;
    }

    public void setInData(File inData) {
        this.inData = inData;
    }

    public boolean isLog2FoldChange() {
        return log2FoldChange;
    }

    public void setLog2FoldChange(boolean log2FoldChange) {
        this.log2FoldChange = log2FoldChange;
    }

    public boolean isNegLogPvalue() {
        return negLogPvalue;
    }

    public void setNegLogPvalue(boolean negLogPvalue) {
        this.negLogPvalue = negLogPvalue;
    }

    public int getGeneNameIndex() {
        return geneNameIndex;
    }

    public void setGeneNameIndex(int geneNameIndex) {
        this.geneNameIndex = geneNameIndex;
    }

    public int getFoldChangeIndex() {
        return foldChangeIndex;
    }

    public void setFoldChangeIndex(int foldChangeIndex) {
        this.foldChangeIndex = foldChangeIndex;
    }

    public int getPvalueIndex() {
        return pvalueIndex;
    }

    public void setPvalueIndex(int pvalueIndex) {
        this.pvalueIndex = pvalueIndex;
    }

    public LinkedHashSet<String> getShowGeneLabelArr() {
        return showGeneLabelArr;
    }

    public void setShowGeneLabelArr(LinkedHashSet<String> showGeneLabelArr) {
        this.showGeneLabelArr = showGeneLabelArr;
    }

    /**
     * Passed unchanged to each vocanoPlot. It is off by default, and main turns it on.
     */
    private boolean log2FoldChange = false;
    /**
     * Passed unchanged to each vocanoPlot and on by default.
     */
    private boolean negLogPvalue = true;
    /**
     * The column indices for gene name, fold change and p-value default to 0, 1 and 2. They are
     * copied into each vocanoPlot along with inData.
     */
    private int geneNameIndex = 0;
    private int foldChangeIndex = 1;
    private int pvalueIndex = 2;
    /**
     * Genes to label. This stays null until a setter or the Highlight Genes button creates it. The
     * same set object is handed to each new plot, so names added later appear at the next refresh.
     */
    private LinkedHashSet<String> showGeneLabelArr;

    /**
     * Builds the first plot and all windows, then returns, and later redraws run only from
     * listeners. Exceptions from the first vocanoPlot.show() propagate to the caller, whereas
     * errors during refresh are only logged.
     */
    public void process() throws IOException, Exception {
        // This first instance only seeds the dialog fields with its defaults and draws the initial
        // plot; refresh never reuses it.
        vocanoPlot vp = new vocanoPlot();

        vp.setInData(this.inData);
        vp.setLog2FoldChange(this.log2FoldChange);
        vp.setNegLogPvalue(this.negLogPvalue);
        vp.setGeneNameIndex(this.geneNameIndex);
        vp.setFoldChangeIndex(this.foldChangeIndex);
        vp.setPvalueIndex(this.pvalueIndex);
        vp.setShowGeneLabelArr(this.showGeneLabelArr);
        /**
         * 控制面板开始
         */
        JPanel mainPanelUp = new JPanel();
        mainPanelUp.setLayout(new FlowLayout());

        JPanel cutOffControlPanel = new JPanel();
        // Four label and field rows. Their text comes from the plot's defaults via
        // Double.toString, so an untouched refresh parses the same values back.
        cutOffControlPanel.setLayout(new GridLayout(4, 2));
        JLabel pvalueCutoffLabel = new JLabel("pvalue:");
        JTextField pvalueCutoffText = new JTextField();
        pvalueCutoffText.setText(Double.toString(vp.getPvalueCutOff()));
        JLabel foldChangeLabel = new JLabel("foldChange:");
        JTextField foldChangeText = new JTextField(Double.toString(vp.getFoldChangeCutOff()));

        JLabel normPointSizeLabel = new JLabel("normPointSize:");
        JTextField normPointSizeText = new JTextField(Double.toString(vp.getNormPointSize()));

        JLabel sigPointSizeLabel = new JLabel("sigPointSize:");
        JTextField sigPointSizeText = new JTextField(Double.toString(vp.getSigPointSize()));

        cutOffControlPanel.add(pvalueCutoffLabel);
        cutOffControlPanel.add(pvalueCutoffText);
        cutOffControlPanel.add(foldChangeLabel);
        cutOffControlPanel.add(foldChangeText);
        cutOffControlPanel.add(normPointSizeLabel);
        cutOffControlPanel.add(normPointSizeText);
        cutOffControlPanel.add(sigPointSizeLabel);
        cutOffControlPanel.add(sigPointSizeText);
        mainPanelUp.add(cutOffControlPanel);

        JPanel colorControlPanel = new JPanel();
        // Four rows hold three color rows plus the checkbox in the last row. Each button's
        // background is the color itself: refresh reads it back with getBackground, so the button
        // is the only place the chosen color is kept.
        colorControlPanel.setLayout(new GridLayout(4, 2));

        JLabel noSigColorLabel = new JLabel("noSigColor:");
        JButton noSigColorButton = new JButton();
        noSigColorButton.setBackground(vp.getNoSigColor());
        JLabel downChangeColorLabel = new JLabel("downChangeColor:");
        JButton downChangeColorButton = new JButton();
        downChangeColorButton.setBackground(vp.getDownChangeColor());
        JLabel upChangeColorLabel = new JLabel("upChangeColor:");
        JButton upChangeColorButton = new JButton();
        upChangeColorButton.setBackground(vp.getUpChangeColor());
        colorControlPanel.add(noSigColorLabel);
        colorControlPanel.add(noSigColorButton);
        colorControlPanel.add(downChangeColorLabel);
        colorControlPanel.add(downChangeColorButton);
        colorControlPanel.add(upChangeColorLabel);
        colorControlPanel.add(upChangeColorButton);
        JCheckBox sizeByAreaCheckBox = new JCheckBox("Size By FoldChange");
        // Read back with isSelected on each refresh and passed to setIsSizeAreaPoint.
        sizeByAreaCheckBox.setSelected(vp.isIsSizeAreaPoint());
        colorControlPanel.add(sizeByAreaCheckBox);

        mainPanelUp.add(colorControlPanel);

        JPanel graphControlPanel = new JPanel();
        // Integer fields for the plot bounds. A non-integer entry makes Integer.parseInt throw
        // inside refresh, which logs the error and leaves the old plot on screen.
        graphControlPanel.setLayout(new GridLayout(4, 2));
        JLabel graphStartXLabel = new JLabel("graphStartX:");
        JTextField graphStartXText = new JTextField();
        graphStartXText.setText(Integer.toString(vp.getMainPanelStartX()));
        JLabel graphEndXLabel = new JLabel("graphEndX:");
        JTextField graphEndXText = new JTextField(Integer.toString(vp.getMainPanelEndX()));
        JLabel graphStartYLabel = new JLabel("graphStartY:");
        JTextField graphStartYText = new JTextField(Integer.toString(vp.getMainPanelStartY()));
        JLabel graphEndYLabel = new JLabel("graphEndY:");
        JTextField graphEndYText = new JTextField(Integer.toString(vp.getMainPanelEndY()));

        graphControlPanel.add(graphStartXLabel);
        graphControlPanel.add(graphStartXText);
        graphControlPanel.add(graphEndXLabel);
        graphControlPanel.add(graphEndXText);
        graphControlPanel.add(graphStartYLabel);
        graphControlPanel.add(graphStartYText);
        graphControlPanel.add(graphEndYLabel);
        graphControlPanel.add(graphEndYText);
        mainPanelUp.add(graphControlPanel);

        JPanel mainPanelDown = new JPanel();
        mainPanelDown.setLayout(new FlowLayout());
        JPanel labControlPanel = new JPanel();
        labControlPanel.setLayout(new GridLayout(4, 2));
        JLabel xLabTextLabel = new JLabel("xLabText:");
        JTextField xLabTextText = new JTextField();
        xLabTextText.setText(vp.getxLabText());
        JLabel yLabTextLabel = new JLabel("yLabText:");
        JTextField yLabTextText = new JTextField(vp.getyLabText());
        JLabel tickTextFormatLabel = new JLabel("tickTextFormat:");
        JTextField tickTextFormatText = new JTextField(vp.getTickTextFormat());
        JLabel showTopChangeNumLabel = new JLabel("showTopChangeNum:");
        // Parsed as an int in refresh, with the same failure handling as the other numeric fields.
        JTextField showTopChangeNumText = new JTextField(Integer.toString(vp.getShowTopChangeNum()));

        labControlPanel.add(xLabTextLabel);
        labControlPanel.add(xLabTextText);
        labControlPanel.add(yLabTextLabel);
        labControlPanel.add(yLabTextText);
        labControlPanel.add(tickTextFormatLabel);
        labControlPanel.add(tickTextFormatText);
        labControlPanel.add(showTopChangeNumLabel);
        labControlPanel.add(showTopChangeNumText);
        mainPanelDown.add(labControlPanel);

        JPanel fontControlPanel = new JPanel();
        fontControlPanel.setLayout(new GridLayout(2, 1));
        JButton labFontButton = new JButton("labFont");
        // As with colors, each font is kept only on its button and read back with getFont during
        // refresh.
        labFontButton.setFont(vp.getLabFont());
        JButton legendFontButton = new JButton("legendFont");
        legendFontButton.setFont(vp.getLabFont());

        fontControlPanel.add(labFontButton);
        fontControlPanel.add(legendFontButton);
        mainPanelDown.add(fontControlPanel);

        JPanel otherControlPanel = new JPanel();
        otherControlPanel.setLayout(new GridLayout(1, 1));
        JButton geneLabelArrButton = new JButton("Highlight Genes");
        otherControlPanel.add(geneLabelArrButton);
        mainPanelDown.add(otherControlPanel);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayout(2, 1));
        /**
         * 控制面板结束
         */
        mainPanel.add(mainPanelUp);
        mainPanel.add(mainPanelDown);

        JIGBasePanel jigPanel = new JIGBasePanel();
        // Preferred size of 700 by 800. The frame copies it both here and again just before pack.
        jigPanel.setPreferredSize(new Dimension(700, 800));
        // show() builds the plot. Only the first two sub panels it returns are added, so the array
        // must hold at least two.
        JIGSubPanel[] curSubPanelArr = vp.show();
        jigPanel.addSubPanel(curSubPanelArr[0]);
        jigPanel.addSubPanel(curSubPanelArr[1]);
        JScrollPane jscorllP = new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setLayout(new BorderLayout());
        curJf.add(jscorllP, BorderLayout.CENTER);
        curJf.setPreferredSize(jigPanel.getPreferredSize());
        jigPanel.setShowToolTips(true);
        // The dialog is owned by the frame and stays above other windows. It is packed now but
        // stays hidden until the Show Control Panel button is pressed.
        JDialog controlDialog = new JDialog(curJf);
        controlDialog.setAlwaysOnTop(true);
        controlDialog.setTitle("Vocano Plot Control Dialog");
        controlDialog.setLayout(new BorderLayout());
        controlDialog.add(mainPanel, BorderLayout.CENTER);
        controlDialog.pack();
        /*
        添加刷新图像的行为
         */
        class refresh {

            public void run() {
                try {
                    // A fresh plot is built per redraw. Data settings come from the enclosing
                    // object's fields as they are now, and display settings come from the widgets.
                    vocanoPlot vp = new vocanoPlot();

                    vp.setInData(vocanoPlotControl.this.inData);
                    vp.setLog2FoldChange(vocanoPlotControl.this.log2FoldChange);
                    vp.setNegLogPvalue(vocanoPlotControl.this.negLogPvalue);
                    vp.setGeneNameIndex(vocanoPlotControl.this.geneNameIndex);
                    vp.setFoldChangeIndex(vocanoPlotControl.this.foldChangeIndex);
                    vp.setPvalueIndex(vocanoPlotControl.this.pvalueIndex);
                    vp.setShowGeneLabelArr(vocanoPlotControl.this.showGeneLabelArr);

                    // All parsing happens before the panel is cleared. A NumberFormatException
                    // here therefore skips the swap, and the previous plot stays. Example:
                    // entering 0.05x in the pvalue field and pressing Enter logs the error and
                    // changes nothing on screen.
                    vp.setPvalueCutOff(Double.parseDouble(pvalueCutoffText.getText()));
                    vp.setFoldChangeCutOff(Double.parseDouble(foldChangeText.getText()));
                    vp.setNormPointSize(Double.parseDouble(normPointSizeText.getText()));
                    vp.setSigPointSize(Double.parseDouble(sigPointSizeText.getText()));
                    vp.setMainPanelStartX(Integer.parseInt(graphStartXText.getText()));
                    vp.setMainPanelEndX(Integer.parseInt(graphEndXText.getText()));
                    vp.setMainPanelStartY(Integer.parseInt(graphStartYText.getText()));
                    vp.setMainPanelEndY(Integer.parseInt(graphEndYText.getText()));
                    vp.setxLabText(xLabTextText.getText());
                    vp.setyLabText(yLabTextText.getText());
                    vp.setTickTextFormat(tickTextFormatText.getText());
                    vp.setShowTopChangeNum(Integer.parseInt(showTopChangeNumText.getText()));
                    vp.setNoSigColor(noSigColorButton.getBackground());
                    vp.setDownChangeColor(downChangeColorButton.getBackground());
                    vp.setUpChangeColor(upChangeColorButton.getBackground());
                    vp.setLabFont(labFontButton.getFont());
                    vp.setLegendFont(legendFontButton.getFont());
                    vp.setIsSizeAreaPoint(sizeByAreaCheckBox.isSelected());

                    // Removes the previous pair of sub panels, so that only the pair from this
                    // show() call remains in the panel.
                    jigPanel.getSubPanelMap().clear();
                    JIGSubPanel[] curSubPanelArr = vp.show();
                    jigPanel.addSubPanel(curSubPanelArr[0]);
                    jigPanel.addSubPanel(curSubPanelArr[1]);
                    jigPanel.repaint();
                    jscorllP.setViewportView(jigPanel);
                    jscorllP.update(jigPanel.getGraphics());

                } catch (IOException ex) {
                    Logger.getLogger(vocanoPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(vocanoPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Shared by every listener below, so each kind of edit triggers the same full rebuild.
        final refresh re = new refresh();
        // Text fields fire this when Enter is pressed, and the checkbox fires it on each toggle.
        ActionListener refreshAi = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                re.run();
            }
        };
        /**
         * 添加选取颜色的行为
         */
        ActionListener colorButtonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // One listener serves all three color buttons. The event source tells which
                    // button, and so which color, to change.
                    JButton curButton = (JButton) ae.getSource();
                    Color curOriginColor = curButton.getBackground();
                    ColorSelector cpda = ColorSelector.getInstance();
                    // The selector opens starting from the button's current color.
                    // getSelectedColor is read only after display returns.
                    cpda.display(curOriginColor);
                    Color downColor = cpda.getSelectedColor();
                    // Reference comparison: the button is recolored and the plot rebuilt only when
                    // the selector returns a different Color object from the button's current
                    // background.
                    if (downColor != curOriginColor) {
                        curButton.setBackground(downColor);
                        re.run();
                    }
                } catch (Exception ex) {
                    Logger.getLogger(vocanoPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        ActionListener fontButtonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton = (JButton) ae.getSource();
                    // Shared by both font buttons in the same way as the colors. The dialog opens
                    // with the clicked button's font.
                    FontDialog fd = new FontDialog(curButton.getFont());
                    // The dialog is modal, so setVisible blocks until it closes. selectFont is
                    // then read and applied to the button before the redraw.
                    fd.setModal(true);
                    fd.setVisible(true);
                    curButton.setFont(fd.selectFont);
                    re.run();
                } catch (Exception ex) {
                    Logger.getLogger(vocanoPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        geneLabelArrButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int opt = jfc.showOpenDialog(null);
                if (opt == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Created lazily. Because this is a field, refresh picks up the new set
                        // even when the first plot received null.
                        if (vocanoPlotControl.this.showGeneLabelArr == null) {
                            vocanoPlotControl.this.showGeneLabelArr = new LinkedHashSet<>();
                        }
                        BufferedReader br = null;
                        File hightLightFile = jfc.getSelectedFile();
                        br = new BufferedReader(new FileReader(hightLightFile));
                        String inLine;
                        while ((inLine = br.readLine()) != null) {
                            // Each line, trimmed, is one gene name. The set drops repeats and
                            // keeps file order. Loading another file adds to the names already
                            // there rather than replacing them.
                            vocanoPlotControl.this.showGeneLabelArr.add(inLine.trim());
                            System.err.println("HighLight Gene:" + inLine);
                        }
                        br.close();
                        // Redraws once, after the whole file has been read.
                        re.run();

                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(vocanoPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(vocanoPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        // Wired after all widgets and listeners exist. Only user actions fire these; calls to
        // setText in code do not.
        pvalueCutoffText.addActionListener(refreshAi);
        foldChangeText.addActionListener(refreshAi);
        normPointSizeText.addActionListener(refreshAi);
        sigPointSizeText.addActionListener(refreshAi);
        graphStartXText.addActionListener(refreshAi);
        graphEndXText.addActionListener(refreshAi);
        graphStartYText.addActionListener(refreshAi);
        graphEndYText.addActionListener(refreshAi);
        xLabTextText.addActionListener(refreshAi);
        yLabTextText.addActionListener(refreshAi);
        tickTextFormatText.addActionListener(refreshAi);
        showTopChangeNumText.addActionListener(refreshAi);
        sizeByAreaCheckBox.addActionListener(refreshAi);
        noSigColorButton.addActionListener(colorButtonAc);
        downChangeColorButton.addActionListener(colorButtonAc);
        upChangeColorButton.addActionListener(colorButtonAc);
        labFontButton.addActionListener(fontButtonAc);
        legendFontButton.addActionListener(fontButtonAc);

        /*
        添加总窗口的显示控制
         */
        final JButton controlButton = new JButton("Show Control Panel");
        controlButton.setFont(new Font("arial", Font.BOLD, 24));
        // Placed above the scroll pane. Closing the dialog only hides it, and this button shows it
        // again.
        curJf.add(controlButton, BorderLayout.NORTH);
        controlButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!controlDialog.isVisible()) {
                    controlDialog.setVisible(true);
                }
            }
        });

        curJf.setTitle("Vocano Plot by Sample Author (author@mail.example)");
        curJf.setPreferredSize(jigPanel.getPreferredSize());
        curJf.pack();
        // Disposing the frame also disposes the control dialog that it owns.
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setVisible(true);
    }

    /**
     * Demo entry point: it points at a fixed local file, enables log2FoldChange and opens the
     * windows with the default columns 0, 1 and 2.
     */
    public static void main(String[] args) throws IOException, Exception {
        vocanoPlotControl vpc = new vocanoPlotControl();
        vpc.setInData(new File("C:\\Users\\user\\Documents\\Data Files\\user-0000\\FileStorage\\File\\2019-03\\GSE112358_FPKM.mRNA.med23.txt"));
        vpc.setLog2FoldChange(true);
        vpc.process();
    }
}
