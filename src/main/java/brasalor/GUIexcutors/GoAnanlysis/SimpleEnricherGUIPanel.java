/*
 * Builds a Swing panel that collects an enrichment table and four column indices, runs
 * SimpleEnricher on a worker thread, and sends its output either to a chosen file or to a text
 * area. Input follows the selected input tab: either a file path, or pasted text that is first
 * saved to a temporary file. Output likewise follows the selected output tab, and in text-area
 * mode a temporary output file is read back line by line. The constructor must call initComponents
 * first, because it then replaces the default texts with strings from a locale bundle and attaches
 * drop targets, popup menus and button actions. The only state kept between actions is curDir, the
 * starting folder for both file choosers.
 */
package brasalor.GUIexcutors.GoAnanlysis;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.GeneOntology.EnrichMent.SimpleEnricher;

import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

public class SimpleEnricherGUIPanel extends javax.swing.JPanel {

    /**
     * Starting point for both file choosers, initially the working directory. Only the input
     * chooser writes it, and it stores the chosen file's own path rather than its folder.
     */
    String curDir = ".";

    /**
     * Builds the widgets, localizes their texts, then wires drag and drop, fonts, the three button
     * actions and the context menus. Every later step uses components that initComponents creates,
     * so that call has to stay first.
     */
    public SimpleEnricherGUIPanel() {
        initComponents();

        // TBtools.locale is read once here, so changing it later does not relabel a panel that is
        // already built.
        Locale locale = TBtools.locale;
        // getString throws MissingResourceException for any key absent from this bundle, so every
        // key used below must exist in each locale file. Keys such as "jLabel2" are looked up
        // exactly as written, whatever the field they now label is called.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/SimpleEnricherGUIPanel", locale);

        // These calls overwrite the texts initComponents set, including the two path placeholders
        // and the default indices. The bundle values are therefore what the user first sees, and
        // what Start parses if the user leaves a field untouched.
        SeqOutputTextArea.setText(rb.getString("SimpleEnricherGUIPanel.this.SeqOutputTextArea"));
        titleLabel.setText(rb.getString("jLabel2"));
        FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
        inTableTextField.setText(rb.getString("inTableTextField"));
        inTableButton.setText(rb.getString("inTableButton"));
        inputNoteLabel.setText(rb.getString("jLabel5"));
        FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
        outputNoteLabel.setText(rb.getString("jLabel4"));
        OutTableFilePathTextField.setText(rb.getString("OutTableFilePathTextField"));
        OutTableDirButton.setText(rb.getString("OutTableDirButton"));
        StartButton.setText(rb.getString("StartButton"));
        OtherParametersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        selectedHitIndexLabel.setText(rb.getString("jLabel1"));
        selectedHitIndexTextField.setText(rb.getString("selectedHitIndexTextField"));
        selectedAnnoIndexLabel.setText(rb.getString("jLabel3"));
        selectedAnnoIndexTextField.setText(rb.getString("selectedAnnoIndexTextField"));
        totalHitIndexLabel.setText(rb.getString("jLabel6"));
        totalHitIndexTextField.setText(rb.getString("totalHitIndexTextField"));
        isHeaderCheckBox.setText(rb.getString("isHeaderCheckBox"));
        totalAnnoIndexLabel.setText(rb.getString("jLabel7"));
        totalAnnoIndexTextField.setText(rb.getString("totalAnnoIndexTextField"));


        // Start is the only control in this panel given the shared TBtools.blueColor background.
        StartButton.setBackground(TBtools.blueColor);
        // Each path field and the paste area gets its own drop listener from sybeLia.GUItools,
        // accepting link drops. setDragEnabled also lets selected text be dragged out of these
        // components.
        OutTableFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileDirPathListener(OutTableFilePathTextField), true));
        OutTableFilePathTextField.setDragEnabled(true);

        inTableTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFilePathAndTextPreviewDialogListener(inTableTextField), true));
        inTableTextField.setDragEnabled(true);

        SeqInputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);


        // Both text areas use an 11-point fixed-width font, so characters in space- or tab-aligned
        // table rows line up.
        SeqInputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        SeqOutputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));

        // Picks an input table. Cancelling or closing the dialog leaves both the field and curDir
        // unchanged.
        inTableButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A new chooser is made on every click, so it remembers nothing itself; its
                // starting folder comes only from curDir.
                final JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showOpenDialog(SimpleEnricherGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                // JFileChooser uses the parent of a non-directory given to setCurrentDirectory, so
                // storing the file path makes both dialogs open next in this file's folder.
                curDir = jfc.getSelectedFile().getPath();
                // The absolute path goes into the field, which Start reads only when File Input is
                // the selected tab.
                inTableTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // Names the output file. Unlike the input button, it reads curDir but never updates it.
        OutTableDirButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                final JFileChooser jfc = new JFileChooser();
                // Only files can be picked or named here. The chosen path fills the output field
                // as it is.
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // A save dialog accepts a name that does not exist yet, so a new output file can
                // be typed in.
                if (jfc.showSaveDialog(SimpleEnricherGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                // Nothing is created or checked here; the path is only tested when Start runs.
                OutTableFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // Reads all settings, runs one enrichment, and routes the result to the file or to the
        // text area.
        StartButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Each click runs its work on a new thread, so the event thread is not held up
                // while process() runs. Swing components are read and updated from this thread.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            // Start stays greyed out for the length of the run. The finally block
                            // turns it back on at every exit.
                            StartButton.setEnabled(false);

                            // A new enricher is made for each run, so no settings carry over from
                            // an earlier run.
                            final SimpleEnricher se = new SimpleEnricher();

                            //reset index.....
                            int selectedHitIndex = Integer.parseInt(selectedHitIndexTextField.getText());
                            // parseInt throws NumberFormatException for anything but a plain
                            // integer, for example an empty field or "2 " with a trailing space.
                            // The generic catch only logs it, so the run stops with no dialog and
                            // nothing processed.
                            int selectedAnnoIndex = Integer.parseInt(selectedAnnoIndexTextField.getText());
                            int totalHitIndex = Integer.parseInt(totalHitIndexTextField.getText());
                            int totalAnnoIndex = Integer.parseInt(totalAnnoIndexTextField.getText());
                            // The checkbox state goes straight to setHeader; the enricher decides
                            // how a header row is handled.
                            boolean isHeader = isHeaderCheckBox.isSelected();

                            // Each text field feeds the setter with the matching name. The order
                            // of these calls makes no difference. Counting TermName as column 0 in
                            // the layout columnLayoutLabel shows, the defaults 1, 2, 3 and 4 fall on
                            // HitInQuery, CountOfQuery, HitInBackground and CountOfBackground.
                            se.setSelectedHitCountIndex(selectedHitIndex);
                            se.setSelectedAnnoCountIndex(selectedAnnoIndex);
                            se.setTotalAnnoCountIndex(totalAnnoIndex);
                            se.setTotalHitCountIndex(totalHitIndex);
                            se.setHeader(isHeader);

                            String inFile;
                            // The mode follows whichever input tab is showing, tested by identity
                            // against FileInputPanel. With the default first tab, Paste Input, the
                            // pasted text is used.
                            if (InputTabbedPane1.getSelectedComponent() == FileInputPanel) {
                                // The path is taken as typed, with no check at this point.
                                inFile = inTableTextField.getText();
                            } else {
                                // setInTable takes a File, so pasted text is saved to a temp file
                                // named like TBtools.<random>.tmpSeq.fa. The enricher then reads
                                // it like any file input.
                                File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
                                // deleteOnExit removes the file only when the JVM shuts down
                                // normally, so each paste run leaves one file in the temp folder
                                // until then.
                                tmpSeqFile.deleteOnExit();
                                // FileWriter writes in the platform default charset.
                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq = SeqInputTextArea.getText();
                                bw.write(inputSeq);
                                // close flushes the buffer before process() reads the file.
                                // Without it the enricher could see a truncated or empty table.
                                bw.close();
                                inFile = tmpSeqFile.getAbsolutePath();
                            }
                            // Both input branches meet here with a single path.
                            se.setInTable(new File(inFile));

                            // The text is read before the tab test but is used only in the file
                            // branch.
                            String outFile = OutTableFilePathTextField.getText();
                            if (OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel) {
                                // Refuses empty text, the given placeholder literal, and a path
                                // that is an existing directory. The result goes to a single file.
                                if (outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory()) {
                                    // The return ends the run early, and the finally block still
                                    // re-enables Start.
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                    return;
                                } else {
                                    se.setOutTable(new File(outFile));

                                    // process() runs on this worker thread. The success message
                                    // below appears only if it returns without throwing.
                                    se.process();

                                    // Shows the absolute form, so a relative name such as out.txt
                                    // appears resolved against the working directory.
                                    JOptionPane.showMessageDialog(null, "Congratulation! Enrichment Ananlysis Finished and the Output Info was saved in " + new File(outFile).getAbsolutePath());

                                }
                            } else {
                                // In text-area mode the enricher still writes a file. Here it is a
                                // temp file named TBtools<random>tmp, with no dot before the
                                // suffix, and it is read back afterwards.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();
                                se.setOutTable(tmpOutFile);

                                se.process();
                                // Clearing first makes each run replace the previous result rather
                                // than add to it.
                                SeqOutputTextArea.setText("");
                                BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));
                                String inline;
                                // readLine drops each line ending and the loop appends "\r\n". A
                                // file holding "a\nb" therefore shows as "a\r\nb\r\n": every
                                // ending becomes CRLF, and the last line always gets one.
                                while ((inline = br.readLine()) != null) {
                                    SeqOutputTextArea.append(inline + "\r\n");
                                }
                                br.close();
                                JOptionPane.showMessageDialog(null, "Congratulation! Enrichment Ananlysis Finished and the Output Info was placed in Output TextArea");
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(SimpleEnricherGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(SimpleEnricherGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // Runs after the early return, after any caught exception and after
                            // normal completion alike.
                            StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });
        
        // Adds the shared popup menu to the two text areas and the two path fields; the index
        // fields get none.
        MyPopupMenu.installToTextComponent(SeqInputTextArea);
        MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        MyPopupMenu.installToTextComponent(inTableTextField);
        MyPopupMenu.installToTextComponent(OutTableFilePathTextField);

    }

    /**
     * Creates every widget, sets default texts and lays out the panel with GroupLayout. It runs
     * before the constructor's own setup, which then replaces many of these texts with bundle
     * strings.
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
        OtherParametersPanel = new javax.swing.JPanel();
        selectedHitIndexLabel = new javax.swing.JLabel();
        selectedHitIndexTextField = new javax.swing.JTextField();
        selectedAnnoIndexLabel = new javax.swing.JLabel();
        selectedAnnoIndexTextField = new javax.swing.JTextField();
        totalHitIndexLabel = new javax.swing.JLabel();
        totalHitIndexTextField = new javax.swing.JTextField();
        isHeaderCheckBox = new javax.swing.JCheckBox();
        totalAnnoIndexLabel = new javax.swing.JLabel();
        totalAnnoIndexTextField = new javax.swing.JTextField();
        columnLayoutLabel = new javax.swing.JLabel();

        // The title is bold and 9 points larger than the inherited label size.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+9));
        titleLabel.setText("Simple Enricher");

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        // The paste area scrolls inside its pane, which starts at 835 by 124 and can grow with the
        // panel.
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
        );
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
        );

        // Added first, Paste Input is tab index 0 and the selected tab by default, so Start uses
        // pasted text unless the user switches tabs.
        InputTabbedPane1.addTab("Paste Input", SeqInputPanel);

        FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input PlainText File"));

        // A placeholder only; the constructor overwrites it with a bundle string.
        inTableTextField.setText("Drag input table file here");

        inTableButton.setText("....");

        // Both note labels are one point smaller than the inherited font.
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
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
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

        // The second input tab. Start treats it as file mode only while it is selected.
        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
        );

        // Output TextArea is likewise the first and default output tab, so results go to
        // SeqOutputTextArea unless File Output is chosen.
        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

        outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getSize()-1f));
        outputNoteLabel.setText("Note: without setting a valid dir path, result will showed in Output TextArea.");

        // Like the input placeholder, this text is replaced in the constructor.
        OutTableFilePathTextField.setText("Drag the output Diretory here");
        // Pressing Enter here calls a handler with an empty body, so it has no effect.
        OutTableFilePathTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OutTableFilePathTextFieldActionPerformed(evt);
            }
        });

        OutTableDirButton.setText("....");

        javax.swing.GroupLayout FileOutputPanelLayout = new javax.swing.GroupLayout(FileOutputPanel);
        FileOutputPanel.setLayout(FileOutputPanelLayout);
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
        FileOutputPanelLayout.setVerticalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(OutTableDirButton, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                    .addComponent(OutTableFilePathTextField))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outputNoteLabel)
                .addContainerGap(42, Short.MAX_VALUE))
        );

        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        StartButton.setText("Start");

        OtherParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Other Parameters"));

        selectedHitIndexLabel.setText("SelectedHitIndex:");

        // The four index defaults set here are overwritten by bundle values before the panel is
        // shown.
        selectedHitIndexTextField.setText("1");

        selectedAnnoIndexLabel.setText("SelectedAnnoIndex:");

        selectedAnnoIndexTextField.setText("2");

        totalHitIndexLabel.setText("TotalHitIndex:");

        totalHitIndexTextField.setText("3");

        isHeaderCheckBox.setText("Header?");

        totalAnnoIndexLabel.setText("TotalAnnoIndex:");

        totalAnnoIndexTextField.setText("4");
        // Pressing Enter in this field also reaches an empty handler.
        totalAnnoIndexTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                totalAnnoIndexTextFieldActionPerformed(evt);
            }
        });

        // The doubled backslash makes the label show the two characters \ and t between names
        // rather than tab gaps. It is a visual guide to the expected column order.
        columnLayoutLabel.setText("TermName\\tHitInQuery\\tCountOfQuery\\tHitInBackground\\tCountOfBackground");

        javax.swing.GroupLayout OtherParametersPanelLayout = new javax.swing.GroupLayout(OtherParametersPanel);
        OtherParametersPanel.setLayout(OtherParametersPanelLayout);
        // Horizontally: the hit and anno labels and fields sit in two label-field column pairs,
        // then the Header? checkbox. The column guide runs below them across the full width.
        OtherParametersPanelLayout.setHorizontalGroup(
            OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(OtherParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(selectedHitIndexLabel)
                    .addComponent(selectedAnnoIndexLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(selectedAnnoIndexTextField)
                    .addComponent(selectedHitIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(totalAnnoIndexLabel)
                    .addComponent(totalHitIndexLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(totalAnnoIndexTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                    .addComponent(totalHitIndexTextField))
                .addGap(28, 28, 28)
                .addComponent(isHeaderCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(OtherParametersPanelLayout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(columnLayoutLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically: the column guide sits on top, followed by the two index rows aligned on
        // their text baselines, with the checkbox near the bottom right.
        OtherParametersPanelLayout.setVerticalGroup(
            OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, OtherParametersPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(columnLayoutLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(OtherParametersPanelLayout.createSequentialGroup()
                        .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(selectedHitIndexLabel)
                            .addComponent(selectedHitIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(totalHitIndexLabel)
                            .addComponent(totalHitIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectedAnnoIndexLabel))
                    .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(OtherParametersPanelLayout.createSequentialGroup()
                            .addGap(22, 22, 22)
                            .addGroup(OtherParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(totalAnnoIndexLabel)
                                .addComponent(totalAnnoIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(selectedAnnoIndexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, OtherParametersPanelLayout.createSequentialGroup()
                            .addComponent(isHeaderCheckBox)
                            .addGap(15, 15, 15))))
                .addContainerGap())
        );

        // At the top level, the title is offset 318 from the left edge. Start is fixed at 204 wide
        // beside the parameters panel, and both tab panes span the full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(StartButton, javax.swing.GroupLayout.PREFERRED_SIZE, 204, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(OtherParametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(OutputFileTabbedPane))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(318, 318, 318)
                .addComponent(titleLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The input tabs are pinned at a height of 159. Start may stretch to the height of the
        // parameters panel it shares a row with.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 159, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(OtherParametersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutputFileTabbedPane)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Called from the Enter listener on the output path field.
     */
    private void OutTableFilePathTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
}

    /**
     * Called from the Enter listener on the total anno index field.
     */
    private void totalAnnoIndexTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel FileInputPanel;
    /**
     * Start compares the selected output tab to this panel by identity to choose file output.
     */
    private javax.swing.JPanel FileOutputPanel;
    /**
     * Its selected component decides between pasted text and file input.
     */
    private javax.swing.JTabbedPane InputTabbedPane1;
    private javax.swing.ButtonGroup MatchModeButtonGroup;
    private javax.swing.JButton OutTableDirButton;
    private javax.swing.JTextField OutTableFilePathTextField;
    /**
     * Its selected component decides between the text area and an output file.
     */
    private javax.swing.JTabbedPane OutputFileTabbedPane;
    private javax.swing.ButtonGroup SelectionModeButtonGroup;
    private javax.swing.JPanel SeqInputPanel;
    private javax.swing.JTextArea SeqInputTextArea;
    private javax.swing.JPanel SeqOutputPanel;
    /**
     * Receives the result in text-area mode and is cleared at the start of each such run.
     */
    private javax.swing.JTextArea SeqOutputTextArea;
    /**
     * Disabled while a run is in progress and re-enabled in the finally block.
     */
    private javax.swing.JButton StartButton;
    private javax.swing.JButton inTableButton;
    private javax.swing.JTextField inTableTextField;
    private javax.swing.JCheckBox isHeaderCheckBox;
    private javax.swing.JLabel selectedHitIndexLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel selectedAnnoIndexLabel;
    private javax.swing.JLabel outputNoteLabel;
    private javax.swing.JLabel inputNoteLabel;
    private javax.swing.JLabel totalHitIndexLabel;
    private javax.swing.JLabel totalAnnoIndexLabel;
    private javax.swing.JLabel columnLayoutLabel;
    private javax.swing.JPanel OtherParametersPanel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    /**
     * The four index fields are parsed as int on every Start click, with no validation before
     * that.
     */
    private javax.swing.JTextField selectedAnnoIndexTextField;
    private javax.swing.JTextField selectedHitIndexTextField;
    private javax.swing.JTextField totalAnnoIndexTextField;
    private javax.swing.JTextField totalHitIndexTextField;
    // End of variables declaration//GEN-END:variables
}
