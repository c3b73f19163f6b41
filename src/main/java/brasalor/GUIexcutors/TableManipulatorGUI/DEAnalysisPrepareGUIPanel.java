/*
 * Swing panel that takes an expression matrix file with a header row and row names. On Start it
 * opens the ComparisonPrepare window, using the matrix's sample columns as the sample list. The
 * Start handler runs on a new thread and disables the button while it reads the header. A finally
 * block re-enables the button whether or not reading succeeded. The layout is built once in
 * initComponents, which the constructor calls before it touches StartButton.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import NorriTo.FileAndPasteInputPanel;

import brasalor.GUIexcutors.TBtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import sybeLia.FileTools;

public class DEAnalysisPrepareGUIPanel extends javax.swing.JPanel {

    /**
     * Must come first, since StartButton is null until initComponents creates it.
     */
    public DEAnalysisPrepareGUIPanel() {
        initComponents();
        StartButton.setBackground(TBtools.blueColor);
        StartButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The file is read off the event thread, so a slow read does not freeze the
                // window.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            StartButton.setEnabled(false);
                            File inFile = expressionMatrixInputPanel.fetchInputFile();
                            ComparisonPrepare cp = new ComparisonPrepare();
                            // sample names are the header columns after the row-name column
                            String sampleNames = FileTools.head(inFile, 1).replaceAll("[\r\n]+","");
                            // A header with any tab is split on tabs, otherwise on commas. The -1
                            // limit keeps trailing empty fields, and copyOfRange from index 1
                            // drops the first field. For example, "gene\tCK_1\tCK_2" yields CK_1
                            // and CK_2.
                            if(sampleNames.contains("\t")){
                                cp.setSampleListData(Arrays.copyOfRange(sampleNames.split("\t",-1), 1, sampleNames.split("\t",-1).length));
                            }else{
                                cp.setSampleListData(Arrays.copyOfRange(sampleNames.split(",",-1), 1, sampleNames.split(",",-1).length));
                            }
                            // process() returns once its window is shown, so the finally block
                            // re-enables Start almost at once and further windows can be opened.
                            cp.process();
                        } catch (IOException ex) {
                            Logger.getLogger(DEAnalysisPrepareGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Creates the title, the titled border around the file input and the Start button, and
     * arranges them with GroupLayout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        expressionMatrixPanel = new javax.swing.JPanel();
        expressionMatrixInputPanel = new NorriTo.FileAndPasteInputPanel();
        StartButton = new javax.swing.JButton();

        // Derives a bold version of the label's font that is 9 points larger.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("Differential Expression Analysis Prepare");

        expressionMatrixPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Expression Mat with Header and Row Name"));

        javax.swing.GroupLayout expressionMatrixPanelLayout = new javax.swing.GroupLayout(expressionMatrixPanel);
        expressionMatrixPanel.setLayout(expressionMatrixPanelLayout);
        expressionMatrixPanelLayout.setHorizontalGroup(
            expressionMatrixPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(expressionMatrixPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(expressionMatrixInputPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The input panel prefers a height of 370 and can grow without limit.
        expressionMatrixPanelLayout.setVerticalGroup(
            expressionMatrixPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, expressionMatrixPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(expressionMatrixInputPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addContainerGap())
        );

        StartButton.setText("Start");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The input area stretches horizontally; Start sits to its right at a fixed width of 98
        // with a 29-pixel right margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(expressionMatrixPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(StartButton, javax.swing.GroupLayout.PREFERRED_SIZE, 98, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(29, 29, 29))
        );
        // The title has a fixed height of 46; the button and input area share the remaining
        // height, with 13-pixel gaps at top and bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(titleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(expressionMatrixPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(13, 13, 13))
        );
    }


    /**
     * Disabled while a Start run is reading the header.
     */
    private javax.swing.JButton StartButton;
    /**
     * Supplies the matrix file that is read on Start.
     */
    private NorriTo.FileAndPasteInputPanel expressionMatrixInputPanel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel expressionMatrixPanel;
}
