/*
 * Builds a Swing viewer for a layout heatmap drawn from an expression file, a layout file and a
 * renaming file, plus a separate dialog of widgets that edit its drawing settings. process()
 * creates a LayoutHeatmap and seeds each widget from that heatmap's getters. It then places the
 * plotted sub-panels in a scrolling base panel and wires listeners. Every listener ends in one
 * local refresh routine, which copies all widget states back into the heatmap, clears the base
 * panel and plots again. Colors are stored only as button backgrounds and fonts as button fonts,
 * so the refresh reads them back from those buttons.
 */
package brasalor.bioDoer.GarteRoToolkit.HeatMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

/**
 * Holds the three input file locations and builds the interactive viewer from them; the defaults
 * are fixed absolute Windows-style paths, so callers on other machines must set the files before
 * process().
 */
public class LayoutHeatmapControl {

    /**
     * @return the layoutFile
     */
    public File getLayoutFile() {
        return layoutFile;
    }

    /**
     * @param layoutFile the layoutFile to set
     */
    public void setLayoutFile(File layoutFile) {
        // Takes effect only if called before process(), which passes the field to the heatmap
        // once, at startup.
        this.layoutFile = layoutFile;
    }

    /**
     * @return the inExpFile
     */
    public File getInExpFile() {
        return inExpFile;
    }

    /**
     * @param inExpFile the inExpFile to set
     */
    public void setInExpFile(File inExpFile) {
        // Like the layout file, read once by process() when the heatmap is configured.
        this.inExpFile = inExpFile;
    }

    /**
     * @return the renamingInfo
     */
    public File getRenamingInfo() {
        return renamingInfo;
    }

    /**
     * @param renamingInfo the renamingInfo to set
     */
    public void setRenamingInfo(File renamingInfo) {
        this.renamingInfo = renamingInfo;
    }

    /**
     * Backslashes are escaped Java string separators; constructing a File does not check that the
     * path exists.
     */
    private File layoutFile = new File("I:\\TBtools用户测试数据\\layoutHeatmap\\SampleLayout.txt");
    private File inExpFile = new File("I:\\TBtools用户测试数据\\layoutHeatmap\\Exp.txt");
    private File renamingInfo = new File("I:\\TBtools用户测试数据\\layoutHeatmap\\renamingInfo.txt");

    /**
     * Exceptions from the first plot() propagate to the caller, while later failures during
     * refreshes are logged instead. Widgets are built and seeded before any listener is attached,
     * so the setup calls do not trigger a redraw.
     */
    public void process() throws IOException, CloneNotSupportedException {
        // Preset palettes: entries 0, 1 and 2 become the min, mid and max colors, and an optional
        // fourth entry becomes the border color. The lucky-color listener turns the border off for
        // three-entry rows such as {GREEN, BLACK, RED}.
        final Color[][] luckyColorScheme = {
            {new Color(44, 88, 175), new Color(240, 234, 174), new Color(210, 47, 42), new Color(255, 255, 255)},
            {new Color(16, 153, 249), new Color(255, 255, 255), new Color(229, 0, 18), new Color(0, 0, 0)},
            {Color.GREEN, Color.BLACK, Color.RED},
            {Color.GREEN, Color.WHITE, Color.RED, Color.WHITE},
            {Color.white, Color.PINK, Color.RED, Color.WHITE},
            {Color.BLUE, Color.WHITE, Color.yellow, Color.BLACK},
            {Color.white, Color.PINK, Color.RED, Color.BLACK},
            {Color.white, Color.PINK, Color.RED, Color.BLACK},
            {new Color(128, 255, 255), new Color(255, 255, 255), new Color(255, 128, 255)},
            {new Color(2, 153, 217), new Color(240, 234, 174), new Color(234, 112, 45), new Color(255, 255, 255)},};

        // The input files must be set before plot() is first called below.
        LayoutHeatmap lh = new LayoutHeatmap();
        lh.setInExpFile(inExpFile);
        lh.setLayoutFile(layoutFile);
        lh.setRenamingInfo(renamingInfo);

        // JPanel's default FlowLayout lays the setting groups side by side in one row, wrapping
        // when the dialog is narrow.
        JPanel controlPanel = new JPanel();

        JPanel cellSettingPanel = new JPanel();
        // GridLayout fills row by row, so each label must be added right before its field to keep
        // the label-field pairs aligned.
        cellSettingPanel.setLayout(new GridLayout(3, 2));
        cellSettingPanel.add(new JLabel("cellWidth:"));
        // The text is parsed with Integer.parseInt only when a refresh runs, so this field must
        // hold a whole number at that time.
        JTextField cellWidthTextField = new JTextField(Integer.toString(lh.getCellWidth()));
        cellSettingPanel.add(cellWidthTextField);
        cellSettingPanel.add(new JLabel("cellHeight:", SwingConstants.RIGHT));
        JTextField cellHeightTextField = new JTextField(Integer.toString(lh.getCellHeight()));
        cellSettingPanel.add(cellHeightTextField);
        cellSettingPanel.add(new JLabel("yGap:", SwingConstants.RIGHT));
        JTextField yGapTextField = new JTextField(Integer.toString(lh.getyGap()));
        cellSettingPanel.add(yGapTextField);
        controlPanel.add(cellSettingPanel);

        JPanel logScalePanel = new JPanel();
        logScalePanel.setLayout(new GridLayout(3, 2));
        // An empty label fills the left cell so the check box lands in the right column under the
        // fields.
        logScalePanel.add(new JLabel(""));
        JCheckBox logScaleCheckBox = new JCheckBox("logScale");
        logScaleCheckBox.setSelected(lh.isLogScale());
        logScalePanel.add(logScaleCheckBox);
        logScalePanel.add(new JLabel("logBase:", SwingConstants.RIGHT));
        JTextField logBaseTextField = new JTextField(Double.toString(lh.getLogBase()));
        logScalePanel.add(logBaseTextField);
        logScalePanel.add(new JLabel("logWithValue:", SwingConstants.RIGHT));
        JTextField logWithValueTextField = new JTextField(Double.toString(lh.getLogWithValue()));
        logScalePanel.add(logWithValueTextField);
        controlPanel.add(logScalePanel);

        JPanel geneScalePanel = new JPanel();
        geneScalePanel.setLayout(new GridLayout(2, 2));
        geneScalePanel.add(new JLabel(""));
        JCheckBox GeneScaleCheckBox = new JCheckBox("GeneScale");
        GeneScaleCheckBox.setSelected(lh.isRowScale());
        geneScalePanel.add(GeneScaleCheckBox);
        geneScalePanel.add(new JLabel("Method:", SwingConstants.RIGHT));
        // The combo lists every heatmap2.scaleMethod constant; work() casts the selected item back
        // to that enum.
        JComboBox geneScaleMethodJcb = new JComboBox(heatmap2.scaleMethod.values());
        // setSelectedItem fires an action event, but commonAc is attached to this combo only
        // later, so no refresh runs during setup.
        geneScaleMethodJcb.setSelectedItem(heatmap2.scaleMethod.ZeroToOne);
        geneScalePanel.add(geneScaleMethodJcb);
        controlPanel.add(geneScalePanel);

        JPanel colorMappingPanel = new JPanel();
        colorMappingPanel.setLayout(new GridLayout(4, 2));
        colorMappingPanel.add(new JLabel("Min:"));
        // The blank text keeps the button small; its background is the stored color that work()
        // reads back.
        JButton minColorButton = new JButton("   ");
        minColorButton.setBackground(lh.getMinValueColor());
        colorMappingPanel.add(minColorButton);
        colorMappingPanel.add(new JLabel("Mid:"));
        JButton MidColorButton = new JButton("   ");
        MidColorButton.setBackground(lh.getMidColor());
        colorMappingPanel.add(MidColorButton);
        colorMappingPanel.add(new JLabel("Max:"));
        JButton MaxColorButton = new JButton("   ");
        MaxColorButton.setBackground(lh.getMaxValueColor());
        colorMappingPanel.add(MaxColorButton);
        colorMappingPanel.add(new JLabel("NaN:"));
        JButton NanColorButton = new JButton("   ");
        NanColorButton.setBackground(lh.getNaNColor());
        colorMappingPanel.add(NanColorButton);
        controlPanel.add(colorMappingPanel);

        JPanel borderPanel = new JPanel();
        borderPanel.setLayout(new GridLayout(3, 2));
        borderPanel.add(new JLabel(""));
        JCheckBox borderColorCheckBox = new JCheckBox("BorderColor");
        borderColorCheckBox.setSelected(lh.isIsBoarderColor());
        borderPanel.add(borderColorCheckBox);
        borderPanel.add(new JLabel("BorderColor:", SwingConstants.RIGHT));
        JButton BorderColorButton = new JButton("   ");
        BorderColorButton.setBackground(lh.getBoarderColor());
        borderPanel.add(BorderColorButton);
        borderPanel.add(new JLabel("BorderStroke:", SwingConstants.RIGHT));
        // Written with Float.toString so that Float.parseFloat in work() can read the default
        // value back unchanged.
        JTextField BorderStrokeTextField = new JTextField(Float.toString(lh.getBorderStroke()));
        borderPanel.add(BorderStrokeTextField);

        controlPanel.add(borderPanel);

        JPanel legendPanel = new JPanel();
        legendPanel.setLayout(new GridLayout(4, 2));
        legendPanel.add(new JLabel(""));
        JCheckBox showLegendCheckBox = new JCheckBox("ShowLegend");
        showLegendCheckBox.setSelected(lh.isShowLegend());
        legendPanel.add(showLegendCheckBox);
        legendPanel.add(new JLabel("LogLegendType:", SwingConstants.RIGHT));
        JComboBox logLegendTypeJcb = new JComboBox(heatmap2.logLegendLabelType.values());
        logLegendTypeJcb.setSelectedItem(lh.getLegendLabelType());
        legendPanel.add(logLegendTypeJcb);
        legendPanel.add(new JLabel("LegendColor:", SwingConstants.RIGHT));
        JButton LegendColorButton = new JButton("   ");
        LegendColorButton.setBackground(lh.getLegendLabelColor());
        legendPanel.add(LegendColorButton);
        legendPanel.add(new JLabel(""));
        // The button shows its own caption in the legend font, and that button font is the value
        // passed to setLegendNameFont.
        JButton legendNameFont = new JButton("Legend Font");
        legendNameFont.setFont(lh.getLegendNameFont());
        legendPanel.add(legendNameFont);

        controlPanel.add(legendPanel);

        JPanel showValuePanel = new JPanel();
        showValuePanel.setLayout(new GridLayout(5, 2));
        showValuePanel.add(new JLabel(""));
        JCheckBox showValueCheckBox = new JCheckBox("ShowValue");
        showValueCheckBox.setSelected(lh.isShowValue());
        showValuePanel.add(showValueCheckBox);
        
        showValuePanel.add(new JLabel(""));
        JCheckBox oriValueCheckBox = new JCheckBox("OriValue");
        oriValueCheckBox.setSelected(lh.isShowOriginValue());
        showValuePanel.add(oriValueCheckBox);
        
        showValuePanel.add(new JLabel("ValueFormat:", SwingConstants.RIGHT));
        // The format string is passed to setValueDfString as typed, without any check here.
        JTextField valueFormatTextField = new JTextField(lh.getValueDfString());
        showValuePanel.add(valueFormatTextField);
        
        showValuePanel.add(new JLabel("ValueColor:", SwingConstants.RIGHT));
        JButton ValueColorButton = new JButton("   ");
        ValueColorButton.setBackground(lh.getValueColor());
        showValuePanel.add(ValueColorButton);
        
        showValuePanel.add(new JLabel(""));
        JButton valueFontButton = new JButton("Value Font");
        valueFontButton.setFont(lh.getValueFont());
        showValuePanel.add(valueFontButton);
        controlPanel.add(showValuePanel);

        // One dialog is built and reused; closing it only hides it, and the control button shows
        // it again. Always-on-top keeps it above the main frame.
        final JDialog controlDialog = new JDialog();
        controlDialog.setTitle("Control Dialog");
        controlDialog.add(controlPanel);
        controlDialog.pack();
        controlDialog.setAlwaysOnTop(true);

        JFrame mainFrame = new JFrame();
        mainFrame.setLayout(new BorderLayout());
        JButton controlButton = new JButton("Control Panel");
        controlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The button only shows a hidden dialog; clicking while the dialog is already
                // visible does nothing.
                if (!controlDialog.isVisible()) {
                    controlDialog.setVisible(true);
                }
            }
        });
        controlButton.setBackground(Color.ORANGE);
        controlButton.setForeground(Color.BLACK);
        controlButton.setFont(new Font("arial", Font.BOLD, 28));

        mainFrame.add(controlButton, BorderLayout.NORTH);

        JPanel downControlPanel = new JPanel();
        JButton luckColorButton = new JButton("Lucy Color!");
        luckColorButton.setFont(new Font("arial", Font.BOLD, 28));
        luckColorButton.setForeground(Color.RED);
        downControlPanel.add(luckColorButton);
        mainFrame.add(downControlPanel, BorderLayout.SOUTH);

        // One sub-panel is added to the base panel for each element that plot() returns.
        JIGBasePanel jbp = new JIGBasePanel();
        for (JIGSubPanel curSubPanel : lh.plot()) {
            jbp.addSubPanel(curSubPanel);
        }
        // The sub-panels are copied into an array because JIGUtils.bestFitSize takes an array
        // rather than the map's values.
        JIGSubPanel[] curArr = new JIGSubPanel[jbp.getSubPanelMap().size()];
        jbp.getSubPanelMap().values().toArray(curArr);
        double[] bestFitSize = JIGUtils.bestFitSize(curArr);
        // Prints the panel's sizes before its preferred size is overridden.
        System.err.println(jbp.getPreferredSize());
        System.err.println(jbp.getSize());
        // Indices 2 and 3 minus 0 and 1 give the width and height, with a 50-pixel margin added.
        // For example, bounds {10, 20, 410, 320} give a 450 by 350 preferred size; the int cast
        // drops any fraction.
        jbp.setPreferredSize(new Dimension((int) (bestFitSize[2] - bestFitSize[0]) + 50, (int) (bestFitSize[3] - bestFitSize[1]) + 50));
        // The scroll pane lets plots larger than the frame be scrolled instead of clipped.
        mainFrame.add(new JScrollPane(jbp), BorderLayout.CENTER);

        mainFrame.pack();
        // Disposing rather than exiting releases this frame only, not the whole JVM.
        mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        mainFrame.setVisible(true);

        // Copies the control values into the heatmap and redraws it
        class refreshGraph {

            /**
             * Applies the widget values in a fixed order and then plots again. Only IOException
             * and CloneNotSupportedException are caught, and both are logged at SEVERE.
             */
            void work() {
                try {
                    // The setters run one after another, so a parse failure in a later field
                    // leaves the earlier values applied and skips the re-plot.
                    lh.setCellWidth(Integer.parseInt(cellWidthTextField.getText()));
                    lh.setCellHeight(Integer.parseInt(cellHeightTextField.getText()));
                    lh.setyGap(Integer.parseInt(yGapTextField.getText()));
                    lh.setLogScale(logScaleCheckBox.isSelected());
                    lh.setLogBase(Double.parseDouble(logBaseTextField.getText()));
                    lh.setLogWithValue(Double.parseDouble(logWithValueTextField.getText()));
                    lh.setRowScale(GeneScaleCheckBox.isSelected());
                    // The cast matches the combo's contents, which are the heatmap2.scaleMethod
                    // constants.
                    lh.setRowAndColScaleMethod((heatmap2.scaleMethod) geneScaleMethodJcb.getSelectedItem());
                    lh.setMinValueColor(minColorButton.getBackground());
                    lh.setMidColor(MidColorButton.getBackground());
                    lh.setMaxValueColor(MaxColorButton.getBackground());
                    lh.setNaNColor(NanColorButton.getBackground());
                    lh.setIsBoarderColor(borderColorCheckBox.isSelected());
                    lh.setBoarderColor(BorderColorButton.getBackground());
                    lh.setBorderStroke(Float.parseFloat(BorderStrokeTextField.getText()));
                    lh.setShowLegend(showLegendCheckBox.isSelected());
                    lh.setLegendLabelType((heatmap2.logLegendLabelType) logLegendTypeJcb.getSelectedItem());
                    lh.setLegendLabelColor(LegendColorButton.getBackground());
                    lh.setLegendNameFont(legendNameFont.getFont());
                    
                    lh.setShowValue(showValueCheckBox.isSelected());
                    lh.setShowOriginValue(oriValueCheckBox.isSelected());
                    lh.setValueDfString(valueFormatTextField.getText());
                    lh.setValueColor(ValueColorButton.getBackground());
                    lh.setValueFont(valueFontButton.getFont());

                    // The old sub-panels are cleared first, so the base panel holds only the
                    // output of this plot() call, made after every setting is applied.
                    jbp.getSubPanelMap().clear();
                    for (JIGSubPanel curSubPanel : lh.plot()) {
                        jbp.addSubPanel(curSubPanel);
                        jbp.repaint();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(LayoutHeatmapControl.class.getName()).log(Level.SEVERE, null, ex);
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(LayoutHeatmapControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        // A single refresher shared by all the listeners below, so each one applies the same full
        // set of settings.
        final refreshGraph re = new refreshGraph();

        // Fires on Enter in a text field, on a toggle of a check box and on a selection in a combo
        // box.
        ActionListener commonAc = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                re.work();
            }
        };

        // Opens the shared ColorSelector with the clicked button's current color and then reads
        // back the selection. If the returned color is not the same object as the original, it
        // becomes the button's background and triggers a refresh. Any exception is logged rather
        // than thrown.
        ActionListener colorAc = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton = (JButton) ae.getSource();
                    Color curOriginColor = curButton.getBackground();
                    ColorSelector cpda = ColorSelector.getInstance();
                    cpda.display(curOriginColor);
                    Color downColor = cpda.getSelectedColor();
                    if (downColor != curOriginColor) {
                        curButton.setBackground(downColor);
                        re.work();
                    }
                } catch (Exception ex) {
                    Logger.getLogger(heatmap2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };

        // The modal dialog blocks setVisible until it is closed; its selectFont field then becomes
        // the button's font, and the refresh runs whether or not the font changed.
        ActionListener fontAc = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton = (JButton) ae.getSource();
                    FontDialog fd = new FontDialog(curButton.getFont());
                    fd.setModal(true);
                    fd.setVisible(true);
                    curButton.setFont(fd.selectFont);
                    re.work();
                } catch (Exception ex) {
                    Logger.getLogger(heatmap2.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        };

        // Plain inputs use commonAc, color buttons use colorAc and font buttons use fontAc, so
        // every widget ends in re.work().
        cellWidthTextField.addActionListener(commonAc);
        cellHeightTextField.addActionListener(commonAc);
        yGapTextField.addActionListener(commonAc);
        logScaleCheckBox.addActionListener(commonAc);
        logBaseTextField.addActionListener(commonAc);
        logWithValueTextField.addActionListener(commonAc);
        GeneScaleCheckBox.addActionListener(commonAc);
        geneScaleMethodJcb.addActionListener(commonAc);
        minColorButton.addActionListener(colorAc);
        MidColorButton.addActionListener(colorAc);
        MaxColorButton.addActionListener(colorAc);
        NanColorButton.addActionListener(colorAc);
        borderColorCheckBox.addActionListener(commonAc);
        BorderColorButton.addActionListener(colorAc);
        BorderStrokeTextField.addActionListener(commonAc);

        showLegendCheckBox.addActionListener(commonAc);
        logLegendTypeJcb.addActionListener(commonAc);
        LegendColorButton.addActionListener(colorAc);

        showValueCheckBox.addActionListener(commonAc);
        oriValueCheckBox.addActionListener(commonAc);
        valueFormatTextField.addActionListener(commonAc);
        ValueColorButton.addActionListener(colorAc);
        
        legendNameFont.addActionListener(fontAc);
        valueFontButton.addActionListener(fontAc);
        
        // Picks a random preset and writes it into the widgets, then refreshes so that work()
        // reads it back from them. setSelected on a check box fires no action event, so only one
        // refresh runs.
        luckColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Math.random() lies in [0, 1), so scaling by the 10 rows and truncating gives
                    // an index from 0 to 9. For example, 0.37 gives row 3, {GREEN, WHITE, RED,
                    // WHITE}, which turns the border on in white.
                    Color[] curLucyColorScheme = luckyColorScheme[(int) (Math.random() * luckyColorScheme.length)];
                    minColorButton.setBackground(curLucyColorScheme[0]);
                    MidColorButton.setBackground(curLucyColorScheme[1]);
                    MaxColorButton.setBackground(curLucyColorScheme[2]);
                    // The NaN color is never changed here; a three-entry row turns the border off
                    // but leaves the border button's previous color in place.
                    if(curLucyColorScheme.length>3){
                        borderColorCheckBox.setSelected(true);
                        BorderColorButton.setBackground(curLucyColorScheme[3]);
                    }else{
                        borderColorCheckBox.setSelected(false);
                    }
                    re.work();
                } catch (Exception ex) {
                    Logger.getLogger(LayoutHeatmapControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * Runs with the default file paths, since no setter is called before process().
     */
    public static void main(String args[]) throws IOException, CloneNotSupportedException {
        LayoutHeatmapControl lhc = new LayoutHeatmapControl();
        lhc.process();
    }


    
}
