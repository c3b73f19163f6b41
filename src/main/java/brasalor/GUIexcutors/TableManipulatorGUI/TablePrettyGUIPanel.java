/*
 * Builds a Swing panel that takes a plain-text table, either pasted into a text area or named as a
 * file, and runs it through TablePretty using a user-chosen input separator, output separator,
 * column limit and from-last flag. The result is either saved to a file or shown in a text area.
 * The constructor first lays out the widgets through initComponents, then replaces their texts
 * from a locale resource bundle and attaches drop targets, popup menus and button listeners.
 * Pressing Start launches a worker thread that reads the option fields. When the paste tab is
 * selected, that thread first writes the pasted text to a temporary input file. It then points
 * TablePretty at either the chosen output file or a temporary file, whose lines are copied into
 * the output text area afterwards. The selected tab of each tabbed pane picks the input source and
 * the output destination, and curDir carries the last chosen input location between file-chooser
 * openings.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.Table.TablePretty;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;

/**
 * Keeps every widget in a field so the anonymous listeners and the Start worker thread can all
 * read them; apart from the widgets, the only state this class keeps itself is curDir.
 */
public class TablePrettyGUIPanel extends javax.swing.JPanel {

    /**
     * Starting folder for both file choosers, where "." means the process working directory. Only
     * the input chooser updates it, and it stores the picked file's path rather than its folder.
     * JFileChooser.setCurrentDirectory falls back to a file's parent, so after picking /data/a.txt
     * the next chooser opens in /data.
     */
    String curDir = ".";

    /**
     * Order matters here: initComponents must run first because every widget field is null until
     * then, and the bundle strings set afterwards overwrite the English texts it assigns.
     */
    public TablePrettyGUIPanel() {
        initComponents();
        java.util.Locale locale = TBtools.locale;
        // getBundle and getString throw MissingResourceException when the bundle with this name,
        // or any key read below, is absent, so a new label needs a matching key in every locale
        // file.
        java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("biocjava/i18n/TablePrettyGUIPanel", locale);

        SeqOutputTextArea.setText(rb.getString("TablePrettyGUIPanel.this.SeqOutputTextArea"));

        titleLabel.setText(rb.getString("jLabel2"));
        // Re-adding a component that is already a tab removes its old tab and appends it again
        // with the bundle title. Calling this for SeqInputPanel before FileInputPanel keeps the
        // paste tab first; reversing the two calls would leave the order File, Paste.
        InputTabbedPane1.addTab(rb.getString("SeqInputPanel"), SeqInputPanel);
        FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
        inTableTextField.setText(rb.getString("inTableTextField"));
        inTableButton.setText(rb.getString("inTableButton"));
        inputNoteLabel.setText(rb.getString("jLabel5"));
        InputTabbedPane1.addTab(rb.getString("FileInputPanel"), FileInputPanel);
        // Same re-add pattern for the output tabs: SeqOutputPanel is re-added before
        // FileOutputPanel so the text-area output stays the first tab.
        OutputFileTabbedPane.addTab(rb.getString("SeqOutputPanel"), SeqOutputPanel);
        FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
        outputNoteLabel.setText(rb.getString("jLabel4"));
        OutTableFilePathTextField.setText(rb.getString("OutTableFilePathTextField"));
        OutTableDirButton.setText(rb.getString("OutTableDirButton"));
        OutputFileTabbedPane.addTab(rb.getString("OutputFileTabbedPane"), FileOutputPanel);
        StartButton.setText(rb.getString("StartButton"));
        otherParametersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        inputSepLabel.setText(rb.getString("jLabel1"));
        // These bundle values replace the separator and column-limit texts set in initComponents,
        // so the bundle decides what a first Start run uses.
        inputSepTextField.setText(rb.getString("inputSepTextField"));
        outputSepLabel.setText(rb.getString("jLabel3"));
        outputSepTextField.setText(rb.getString("outputSepTextField"));
        limitSplitColsLabel.setText(rb.getString("jLabel6"));
        limitSpitColsTextField.setText(rb.getString("limitSpitColsTextField"));
        sepFromLastCheckBox.setText(rb.getString("sepFromLastCheckBox"));
        StartButton.setBackground(TBtools.blueColor);

        // Each path field gets its own DropTarget that accepts link drops and is active at once,
        // with a listener built around the field it serves.
        OutTableFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutTableFilePathTextField), true));
        // Drag enabling lets the field's selected text be dragged out, in addition to files being
        // dropped in.
        OutTableFilePathTextField.setDragEnabled(true);
        inTableTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(inTableTextField), true));
        inTableTextField.setDragEnabled(true);

        // The paste area uses a different listener class from the two path fields, again bound to
        // its own component.
        SeqInputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);

        // Style 0 is Font.PLAIN; a fixed-width face at size 11 keeps separator-aligned columns
        // lined up in both areas.
        SeqInputTextArea.setFont(new java.awt.Font("Monospaced", 0, 11)); // NOI18N
        SeqOutputTextArea.setFont(new java.awt.Font("Monospaced", 0, 11)); // NOI18N

        inTableButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                javax.swing.JFileChooser jfc = new javax.swing.JFileChooser();
                jfc.setFileSelectionMode(jfc.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // Cancelling, closing the dialog or choosing nothing leaves both the field and
                // curDir as they were.
                if (jfc.showOpenDialog(TablePrettyGUIPanel.this) != javax.swing.JFileChooser.APPROVE_OPTION
                        || jfc.getSelectedFile() == null) {
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();
                inTableTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // The output chooser opens a save dialog from curDir but never writes curDir, so every
        // output pick starts wherever the last input file was chosen.
        OutTableDirButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent ae) {
                javax.swing.JFileChooser jfc = new javax.swing.JFileChooser();
                // Only files can be picked or named here, and the chosen file path is copied
                // straight into the output field.
                jfc.setFileSelectionMode(jfc.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showSaveDialog(TablePrettyGUIPanel.this) != javax.swing.JFileChooser.APPROVE_OPTION
                        || jfc.getSelectedFile() == null) {
                    return;
                }
                // The path is taken without checking whether it exists; Start applies its own
                // checks, and only when the File Output tab is selected.
                OutTableFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // All work runs on a new thread so a large table does not block the event thread. The
        // button is off for the run and comes back on in finally on every exit path, including the
        // early validation return and any exception.
        StartButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent ae) {

                new Thread() {

                    @Override
                    public void run() {
                        try {
                            StartButton.setEnabled(false);
                            TablePretty tc = new TablePretty();
                            String inSep = inputSepTextField.getText();
                            String outSep = outputSepTextField.getText();
                            // A value that is not a whole number, such as an empty field or 2.5,
                            // throws NumberFormatException here before any file is touched. The
                            // generic catch below logs it, and no dialog is shown.
                            int limitCols = Integer.parseInt(limitSpitColsTextField.getText());
                            boolean sepFromLast = sepFromLastCheckBox.isSelected();
                            // All four options are pushed into TablePretty before any file is set;
                            // the separator strings are passed exactly as typed, so their meaning
                            // is whatever TablePretty gives them.
                            tc.setInSep(inSep);
                            tc.setOutSep(outSep);
                            tc.setPreDefinedColNum(limitCols);
                            tc.setSepFromLast(sepFromLast);

                            String inFile = "";
                            // The selected tab, not whether a field holds text, picks the source.
                            // With File Input showing, the field's text is used verbatim as a
                            // path, including any placeholder text if nothing was dropped or
                            // chosen.
                            if (InputTabbedPane1.getSelectedComponent() == FileInputPanel) {
                                inFile = inTableTextField.getText();
                            } else {
                                // pasted text goes through a temporary file
                                File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
                                // deleteOnExit removes the file only when the JVM ends, so each
                                // pasted run leaves one temp file in place until the program
                                // closes.
                                tmpSeqFile.deleteOnExit();
                                // FileWriter uses the platform default charset. Closing the writer
                                // before the path is handed on flushes the buffered text; without
                                // that, the table could be read from an empty or partial file.
                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq = SeqInputTextArea.getText();
                                bw.write(inputSeq);
                                bw.close();

                                inFile = tmpSeqFile.getAbsolutePath();
                            }
                            tc.setInTableFile(new File(inFile));

                            String outFile = OutTableFilePathTextField.getText();
                            // Output also follows the selected tab; the path text is read before
                            // this check but is only used on the file branch.
                            if (OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel) {
                                // The run stops when the path is empty, equals this literal text,
                                // or names an existing directory. The return still passes through
                                // finally, so the button is re-enabled.
                                if (outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory()) {
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                    return;
                                }
                                tc.setOutTableFile(new File(outFile));
                                tc.process();
                                // The message shows the absolute form, so a relative entry such as
                                // out.txt appears resolved against the working directory.
                                JOptionPane.showMessageDialog(null, "Congratulation! Split Lines Finished and the Output Info was saved in " + new File(outFile).getAbsolutePath());
                            } else {
                                // With prefix TBtools and suffix tmp (no dot), the name comes out
                                // like TBtools12345tmp in the system temp folder. Like the input
                                // temp file, it is removed only at JVM exit.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();

                                tc.setOutTableFile(tmpOutFile);
                                tc.process();
                                // Clearing first stops a second run from appending below the
                                // previous result.
                                SeqOutputTextArea.setText("");
                                BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));
                                String inline = "";
                                // readLine strips each line ending and every line is re-terminated
                                // with \r\n, so "a\nb" written by TablePretty shows as
                                // "a\r\nb\r\n", with one trailing break.
                                while ((inline = br.readLine()) != null) {
                                    SeqOutputTextArea.append(inline + "\r\n");
                                }
                                br.close();
                                JOptionPane.showMessageDialog(null, "Congratulation! Split Lines Finished and the Output Info was placed in Output TextArea");
                            }
                        } catch (IOException ex) {
                            // Failures are reported only through the logger at SEVERE; the user
                            // gets no dialog, only the re-enabled button.
                            Logger.getLogger(TablePrettyGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(TablePrettyGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });

        // The shared popup menu goes on the two text areas and the two path fields; the option
        // fields get none.
        sybeLia.GUItools.MyPopupMenu.installToTextComponent(SeqInputTextArea);
        sybeLia.GUItools.MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        sybeLia.GUItools.MyPopupMenu.installToTextComponent(inTableTextField);
        sybeLia.GUItools.MyPopupMenu.installToTextComponent(OutTableFilePathTextField);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        MatchModeButtonGroup = new javax.swing.ButtonGroup();
        SelectionModeButtonGroup = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        InputTabbedPane1 = new javax.swing.JTabbedPane();
        SeqInputPanel = new javax.swing.JPanel();
        SeqInputScrollPane = new javax.swing.JScrollPane();
        SeqInputTextArea = new javax.swing.JTextArea();
        FileInputPanel = new javax.swing.JPanel();
        inTableTextField = new javax.swing.JTextField();
        inTableButton = new javax.swing.JButton();
        inputNoteLabel = new javax.swing.JLabel();
        OutputFileTabbedPane = new javax.swing.JTabbedPane();
        SeqOutputPanel = new javax.swing.JPanel();
        SeqOutputScrollPane = new javax.swing.JScrollPane();
        SeqOutputTextArea = new javax.swing.JTextArea();
        FileOutputPanel = new javax.swing.JPanel();
        outputNoteLabel = new javax.swing.JLabel();
        OutTableFilePathTextField = new javax.swing.JTextField();
        OutTableDirButton = new javax.swing.JButton();
        StartButton = new javax.swing.JButton();
        otherParametersPanel = new javax.swing.JPanel();
        inputSepLabel = new javax.swing.JLabel();
        inputSepTextField = new javax.swing.JTextField();
        outputSepLabel = new javax.swing.JLabel();
        outputSepTextField = new javax.swing.JTextField();
        limitSplitColsLabel = new javax.swing.JLabel();
        limitSpitColsTextField = new javax.swing.JTextField();
        sepFromLastCheckBox = new javax.swing.JCheckBox();

        // The title keeps its existing style bits, ORs in bold and grows 9 points above the
        // default label size.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+9));
        titleLabel.setText("Pretty Table");

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        // The paste area fills the tab width from a preferred 637 pixels with a fixed 23-pixel
        // right gap, and it can grow without limit.
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SeqInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 637, Short.MAX_VALUE)
                .addGap(23, 23, 23))
        );
        // Preferred height of 105; the tab itself is held near 134 by the main layout.
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
        );

        InputTabbedPane1.addTab("Paste Input", SeqInputPanel);

        FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input PlainText File"));

        // Placeholder only; the constructor replaces it with the bundle value.
        inTableTextField.setText("Drag input table file here");

        inTableButton.setText("....");

        // Note labels are one point smaller than the default label font.
        inputNoteLabel.setFont(inputNoteLabel.getFont().deriveFont(inputNoteLabel.getFont().getSize()-1f));
        inputNoteLabel.setText("Note: paste in text shoule set other options by hand....");

        javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(FileInputPanel);
        FileInputPanel.setLayout(FileInputPanelLayout);
        FileInputPanelLayout.setHorizontalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(FileInputPanelLayout.createSequentialGroup()
                        .addComponent(inTableTextField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(inTableButton, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(9, 9, 9))
                    .addGroup(FileInputPanelLayout.createSequentialGroup()
                        .addComponent(inputNoteLabel)
                        .addContainerGap(256, Short.MAX_VALUE))))
        );
        // Field and button share a non-resizable row, so both take the larger preferred height, at
        // least 30 from the button.
        FileInputPanelLayout.setVerticalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(inTableTextField)
                    .addComponent(inTableButton, javax.swing.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(inputNoteLabel)
                .addContainerGap())
        );

        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
        );

        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

        outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getSize()-1f));
        outputNoteLabel.setText("Note: without setting a valid dir path, result will showed in Output TextArea.");

        OutTableFilePathTextField.setText("Drag the output Diretory here");
        OutTableFilePathTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OutTableFilePathTextFieldActionPerformed(evt);
            }
        });

        OutTableDirButton.setText("....");

        javax.swing.GroupLayout FileOutputPanelLayout = new javax.swing.GroupLayout(FileOutputPanel);
        FileOutputPanel.setLayout(FileOutputPanelLayout);
        // The output path field is pinned at 564 pixels and the chooser button at 74; the flexible
        // gap between them takes any extra width.
        FileOutputPanelLayout.setHorizontalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(FileOutputPanelLayout.createSequentialGroup()
                        .addComponent(OutTableFilePathTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 564, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(OutTableDirButton, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(FileOutputPanelLayout.createSequentialGroup()
                        .addComponent(outputNoteLabel)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // As in the input panel, the field and button share one fixed row sized to the larger
        // preferred height, 34 for the button.
        FileOutputPanelLayout.setVerticalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(OutTableDirButton, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                    .addComponent(OutTableFilePathTextField))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outputNoteLabel)
                .addContainerGap(44, Short.MAX_VALUE))
        );

        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        StartButton.setText("Start");

        otherParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Other Parameters"));

        inputSepLabel.setText("Input Sep:");

        // The Java literal "\\s+" puts the three characters \s+ in the field; likewise "\\t" below
        // is a backslash followed by t.
        inputSepTextField.setText("\\s+");

        outputSepLabel.setText("Output Sep:");

        outputSepTextField.setText("\\t");

        limitSplitColsLabel.setText("Limit Split Column Num:");

        // 0 is the parsed column limit unless the bundle supplies another value.
        limitSpitColsTextField.setText("0");

        sepFromLastCheckBox.setText("Seperate from Last");

        javax.swing.GroupLayout otherParametersPanelLayout = new javax.swing.GroupLayout(otherParametersPanel);
        otherParametersPanel.setLayout(otherParametersPanelLayout);
        // Two columns: the separator fields at 41 pixels wide on the left, and the limit field at
        // 57 pixels above the checkbox on the right.
        otherParametersPanelLayout.setHorizontalGroup(
            otherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(otherParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(otherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(otherParametersPanelLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(inputSepLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(inputSepTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(otherParametersPanelLayout.createSequentialGroup()
                        .addComponent(outputSepLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(outputSepTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(otherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(otherParametersPanelLayout.createSequentialGroup()
                        .addComponent(limitSplitColsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(limitSpitColsTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(sepFromLastCheckBox))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows are baseline-aligned: input separator beside the column limit, output separator
        // beside the checkbox, with a flexible gap of at least 7 pixels between them.
        otherParametersPanelLayout.setVerticalGroup(
            otherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(otherParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(otherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(inputSepLabel)
                    .addComponent(inputSepTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(limitSplitColsLabel)
                    .addComponent(limitSpitColsTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addGroup(otherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(outputSepLabel)
                    .addComponent(outputSepTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sepFromLastCheckBox))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Input tabs and output tabs span the full width, Start sits at 261 pixels beside the
        // stretchable options panel, and the title is offset 265 pixels from the left edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(InputTabbedPane1)
                    .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(StartButton, javax.swing.GroupLayout.PREFERRED_SIZE, 261, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(otherParametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(265, 265, 265)
                .addComponent(titleLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The input tabs are held at a preferred 134 pixels and the output tabs at 171. Start has
        // an unbounded maximum in a parallel group, so it stretches to the options panel's height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(otherParametersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 171, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void OutTableFilePathTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OutTableFilePathTextFieldActionPerformed
    }//GEN-LAST:event_OutTableFilePathTextFieldActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel FileInputPanel;
    /**
     * When this is the selected output tab, Start writes to the typed path instead of the text
     * area.
     */
    private javax.swing.JPanel FileOutputPanel;
    /**
     * Start compares its selected component with FileInputPanel to choose between the path field
     * and the pasted text.
     */
    private javax.swing.JTabbedPane InputTabbedPane1;
    private javax.swing.ButtonGroup MatchModeButtonGroup;
    private javax.swing.JButton OutTableDirButton;
    private javax.swing.JTextField OutTableFilePathTextField;
    /**
     * Its selected component decides whether Start writes to the output path or fills
     * SeqOutputTextArea through a temp file.
     */
    private javax.swing.JTabbedPane OutputFileTabbedPane;
    private javax.swing.ButtonGroup SelectionModeButtonGroup;
    private javax.swing.JPanel SeqInputPanel;
    /**
     * Its whole text is written to a new temp file on each run made with the paste tab selected.
     */
    private javax.swing.JTextArea SeqInputTextArea;
    private javax.swing.JPanel SeqOutputPanel;
    /**
     * Cleared and refilled after each run that sends output to the text area.
     */
    private javax.swing.JTextArea SeqOutputTextArea;
    /**
     * Turned off by the worker thread for the length of a run.
     */
    private javax.swing.JButton StartButton;
    private javax.swing.JButton inTableButton;
    private javax.swing.JTextField inTableTextField;
    private javax.swing.JTextField inputSepTextField;
    private javax.swing.JLabel inputSepLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel outputSepLabel;
    private javax.swing.JLabel outputNoteLabel;
    private javax.swing.JLabel inputNoteLabel;
    private javax.swing.JLabel limitSplitColsLabel;
    private javax.swing.JPanel otherParametersPanel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    /**
     * Must hold an integer when Start is pressed, because it is read with Integer.parseInt.
     */
    private javax.swing.JTextField limitSpitColsTextField;
    private javax.swing.JTextField outputSepTextField;
    /**
     * Read once per run and passed to setSepFromLast.
     */
    private javax.swing.JCheckBox sepFromLastCheckBox;
    // End of variables declaration//GEN-END:variables
}
