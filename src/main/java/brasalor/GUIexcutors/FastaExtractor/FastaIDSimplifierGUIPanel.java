/*
 * Builds a Swing panel that runs FastaIDSimplifier.process on FASTA data and shows where the
 * result goes. Input comes either from a typed or chosen file path or from pasted text, and output
 * goes either to a chosen file or to a text area; the selected tab of each tabbed pane decides
 * which. The constructor must call initComponents first, then replaces the English defaults with
 * localized strings and wires drag-and-drop, the file choosers and the Start action. Both file
 * choosers share curDir. Each Start click processes on a fresh thread with the check box flag and
 * the "remove from" text as options.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.FastX.FastaIndex.FastaIDSimplifier;

import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class FastaIDSimplifierGUIPanel extends javax.swing.JPanel {

    /**
     * Starts at "." and is overwritten by either chooser with the full path of the last selected
     * file, not its folder. JFileChooser falls back to the parent when given a non-directory, so
     * the next dialog opens in that file's folder.
     */
    private String curDir = ".";

    /**
     * Creates new form FastaIDSimplifierGUIPanel
     */
    public FastaIDSimplifierGUIPanel() {
        // Must come first: it creates every component field, so any call below made before it
        // would hit null fields. It also sets English texts that the bundle lookups below then
        // overwrite.
        initComponents();

        Locale locale = TBtools.locale;
        // The bundle is chosen by the static TBtools.locale. A missing bundle or any missing key
        // throws MissingResourceException, and the panel is then never built.
        ResourceBundle rb = ResourceBundle.getBundle(
                "biocjava/i18n/FastaIDSimplifierGUIPanel",locale);

        // The output area starts with localized text. The text-area output branch clears it before
        // appending results.
        SeqOutputTextArea.setText(rb.getString("FastaIDSimplifierGUIPanel.this.SeqOutputTextArea"));

        // Several bundle keys differ from the field they fill (jLabel1, jLabel2, jLabel3,
        // jPanel1). Edits to the bundle must use the keys exactly as written here.
        titleLabel.setText(rb.getString("jLabel1"));

        
        
        
        FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
        InFilePathTextField.setText(rb.getString("InFilePathTextField"));
        SelectInFileButton.setText(rb.getString("SelectInFileButton"));
        inputNoteLabel.setText(rb.getString("jLabel2"));

        FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
        // This replaces the placeholder "Drag a File Over here" set in initComponents. The output
        // check in the Start action compares the path against that English literal.
        OutputFilePathTextField.setText(rb.getString("OutputFilePathTextField"));
        SelectOutButton.setText(rb.getString("SelectOutButton"));
        outputNoteLabel.setText(rb.getString("jLabel3"));

        StartButton.setText(rb.getString("StartButton"));

        parametersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        rmVersionCheckBox.setText(rb.getString("rmVersionCheckBox"));


        // Only the Start button gets the TBtools.blueColor background. The other buttons keep the
        // look-and-feel default.
        StartButton.setBackground(TBtools.blueColor);

        // Each drop target is built around this panel, created active (the last argument true)
        // with ACTION_LINK, and then attached to its field. The input path field uses the
        // preview-dialog listener, while the output path field uses the directory-path listener.
        InFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFilePathAndTextPreviewDialogListener(InFilePathTextField), true));
        InFilePathTextField.setDragEnabled(true);
        OutputFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileDirPathListener(OutputFilePathTextField), true));
        OutputFilePathTextField.setDragEnabled(true);


        // Both text areas take the same file-enter listener. Their font is fixed at 11-point plain
        // SansSerif, independent of the look-and-feel.
        SeqInputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);
        SeqInputTextArea.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));

        SeqOutputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqOutputTextArea), true));
        SeqOutputTextArea.setDragEnabled(true);
        SeqOutputTextArea.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));

        SelectInFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // Cancel or close returns early, so neither curDir nor the path field changes.
                if (jfc.showOpenDialog(FastaIDSimplifierGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                // Stores the file path rather than its folder, which is enough for the next
                // chooser because of the parent fallback.
                curDir = jfc.getSelectedFile().getPath();
                // The absolute path is shown even when curDir was relative, such as the initial
                // ".".
                InFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        SelectOutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // A save dialog lets the user name a file that does not exist yet; FILES_ONLY
                // still prevents picking a folder here.
                if (jfc.showSaveDialog(FastaIDSimplifierGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                // Shares curDir with the input chooser, so choosing an output file also moves
                // where the input chooser opens next time.
                curDir = jfc.getSelectedFile().getPath();
                OutputFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // The Start button also gets the generated listener from initComponents, which calls the
        // empty StartButtonActionPerformed. Only this listener does any work.
        StartButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every click starts a new thread, so reading, processing and writing files run
                // off the event dispatch thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The button stays disabled until the finally block re-enables it, so
                            // a second click cannot start an overlapping run while this one works.
                            StartButton.setEnabled(false);
                            String inFile = "";
                            // The source is decided by the selected tab alone. On the file tab the
                            // field text is used as a path without any check, even if it still
                            // holds the placeholder.
                            if (InputTabbedPane1.getSelectedComponent() == FileInputPanel) {
                                inFile = InFilePathTextField.getText();
                            } else {
                                // Pasted text goes to a temp file named with prefix "TBtools." and
                                // suffix ".tmpSeq.fa" in the default temp directory. deleteOnExit
                                // removes it only when the JVM exits, so each run leaves one file
                                // until then.
                                File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
                                tmpSeqFile.deleteOnExit();
                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq = SeqInputTextArea.getText();
                                // Text without a leading '>' gets a header line so it reads as one
                                // record. For example, "ACGT" becomes ">TBtoolsInSeq\nACGT". Text
                                // that starts with whitespace before its '>' also gets this
                                // header.
                                if (!inputSeq.startsWith(">")) {
                                    inputSeq = ">TBtoolsInSeq\n" + inputSeq;
                                }
                                bw.write(inputSeq);
                                // Closing flushes the buffered text before the path is handed to
                                // process. Without it the temp file could still be empty or partly
                                // written.
                                bw.close();
                                inFile = tmpSeqFile.getAbsolutePath();
                            }

                            // Read on every run but only used when the File Output tab is
                            // selected.
                            String outFile = OutputFilePathTextField.getText();
                            if (OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel) {
                                // Rejects three cases: an empty path, the exact English
                                // placeholder text, or an existing directory. A path to an
                                // existing file is accepted.
                                if (outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory()) {
                                    // Nothing is processed in this case. The finally block still
                                    // re-enables the button.
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                } else {
                                    // An empty field becomes null, so process receives null rather
                                    // than "" when no pattern is given. The text-area branch
                                    // repeats the same conversion.
                                    String removeFromPattern=rmFromTextField.getText();
                                    if(removeFromPattern.isEmpty()){
                                        removeFromPattern=null;
                                    }
                                    // Arguments are the input file, output file, the "remove
                                    // .version" flag and the pattern or null. Only IOException is
                                    // caught below. Any other exception ends the thread after
                                    // finally re-enables the button, and no dialog is shown.
                                    FastaIDSimplifier.process(new File(inFile), new File(outFile),rmVersionCheckBox.isSelected(),removeFromPattern);
                                    // Reached only if process returns normally; the message shows
                                    // the absolute output path.
                                    JOptionPane.showMessageDialog(null, "Congratulation! Simplify Finished and the Output Info was saved in " + new File(outFile).getAbsolutePath());
                                }
                            } else {
                                // For text-area output, process still writes to a file: a temp
                                // file with prefix "TBtools" and suffix "tmp" (no dot). The file
                                // is then read back into the text area and deleted only at JVM
                                // exit.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();
                                String removeFromPattern=rmFromTextField.getText();
                                if(removeFromPattern.isEmpty()){
                                    removeFromPattern=null;
                                }
                                FastaIDSimplifier.process(new File(inFile), tmpOutFile,rmVersionCheckBox.isSelected(),removeFromPattern);
                                // Clears the initial localized text or a previous run's result, so
                                // the area shows only this run's lines.
                                SeqOutputTextArea.setText("");
                                String inline;
                                BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));
                                while ((inline = br.readLine()) != null) {
                                    // readLine strips line endings, so every line is re-terminated
                                    // with "\r\n" whatever the platform. The whole output is held
                                    // in the text area.
                                    SeqOutputTextArea.append(inline + "\r\n");
                                }
                                // Closed only after the full read. If reading throws, the catch
                                // below logs the error and no success dialog appears.
                                br.close();
                                JOptionPane.showMessageDialog(null, "Congratulation! Simplify Finished and the Output Info was placed in Output TextArea");
                            }
                            
                        } catch (IOException ex) {
                            // The error goes only to the log at SEVERE with a null message. The
                            // user sees no dialog, only the button being enabled again.
                            Logger.getLogger(FastaIDSimplifierGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }finally{
                            // Runs on success, on the invalid-output early path and on any
                            // exception, so the button is never left disabled.
                            StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });
        // The popup menu goes on the two text areas and the two path fields. rmFromTextField does
        // not get one.
        MyPopupMenu.installToTextComponent(SeqInputTextArea);
        MyPopupMenu.installToTextComponent(InFilePathTextField);
        MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        MyPopupMenu.installToTextComponent(OutputFilePathTextField);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        InputTabbedPane1 = new javax.swing.JTabbedPane();
        FileInputPanel = new javax.swing.JPanel();
        InFilePathTextField = new javax.swing.JTextField();
        SelectInFileButton = new javax.swing.JButton();
        inputNoteLabel = new javax.swing.JLabel();
        SeqInputPanel = new javax.swing.JPanel();
        SeqInputScrollPane = new javax.swing.JScrollPane();
        SeqInputTextArea = new javax.swing.JTextArea();
        OutputFileTabbedPane = new javax.swing.JTabbedPane();
        FileOutputPanel = new javax.swing.JPanel();
        OutputFilePathTextField = new javax.swing.JTextField();
        SelectOutButton = new javax.swing.JButton();
        outputNoteLabel = new javax.swing.JLabel();
        SeqOutputPanel = new javax.swing.JPanel();
        SeqOutputScrollPane = new javax.swing.JScrollPane();
        SeqOutputTextArea = new javax.swing.JTextArea();
        StartButton = new javax.swing.JButton();
        parametersPanel = new javax.swing.JPanel();
        rmVersionCheckBox = new javax.swing.JCheckBox();
        rmFromLabel = new javax.swing.JLabel();
        rmFromTextField = new javax.swing.JTextField();

        // Keeps the label's current font style, adds bold, and makes it 9 points larger than the
        // default label size.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+9));
        titleLabel.setText("Fasta ID Simplifier");

        FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Fasta File"));

        // English default that the constructor replaces with the localized "InFilePathTextField"
        // string.
        InFilePathTextField.setText("Drag a Fasta File or Table Over here");

        SelectInFileButton.setText("....");

        inputNoteLabel.setFont(inputNoteLabel.getFont());
        // The note says table input needs the sequence as its last column. How tables are read is
        // up to FastaIDSimplifier.process.
        inputNoteLabel.setText("Note: If input file is a table, the last column must be the sequence.");

        javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(FileInputPanel);
        FileInputPanel.setLayout(FileInputPanelLayout);
        // The path field grows from 674 pixels upward, while the chooser button stays fixed at 71
        // pixels. The note row pads the remaining width.
        FileInputPanelLayout.setHorizontalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(FileInputPanelLayout.createSequentialGroup()
                        .addComponent(inputNoteLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(FileInputPanelLayout.createSequentialGroup()
                        .addComponent(InFilePathTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 674, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SelectInFileButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        FileInputPanelLayout.setVerticalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(SelectInFileButton, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                    .addComponent(InFilePathTextField))
                .addGap(18, 18, 18)
                .addComponent(inputNoteLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added first, so File Input is the tab selected at start, and a fresh panel reads input
        // from the path field.
        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 793, Short.MAX_VALUE)
        );
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
        );

        // Selecting this tab makes the Start action write the text area's contents to a temp FASTA
        // file instead of using the path field.
        InputTabbedPane1.addTab("Seq Input", SeqInputPanel);

        FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

        OutputFilePathTextField.setText("Drag a File Over here");

        SelectOutButton.setText("....");

        outputNoteLabel.setFont(outputNoteLabel.getFont());
        outputNoteLabel.setText("Note: without setting a valid dir path, result will showed in Output TextArea.");

        javax.swing.GroupLayout FileOutputPanelLayout = new javax.swing.GroupLayout(FileOutputPanel);
        FileOutputPanel.setLayout(FileOutputPanelLayout);
        FileOutputPanelLayout.setHorizontalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(FileOutputPanelLayout.createSequentialGroup()
                        .addComponent(outputNoteLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(FileOutputPanelLayout.createSequentialGroup()
                        .addComponent(OutputFilePathTextField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SelectOutButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        FileOutputPanelLayout.setVerticalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(SelectOutButton, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                    .addComponent(OutputFilePathTextField))
                .addGap(18, 18, 18)
                .addComponent(outputNoteLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Added first, so File Output is selected at start, and a fresh panel needs a valid output
        // file path.
        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 793, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
        );

        // Selecting this tab sends results to SeqOutputTextArea by way of a temp file.
        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        StartButton.setText("Simplify My Fasta Sequences ...");
        // Generated hook that only calls the empty handler below; the real Start logic is the
        // listener added in the constructor.
        StartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StartButtonActionPerformed(evt);
            }
        });

        parametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Parameters"));

        rmVersionCheckBox.setText("remove .version");

        rmFromLabel.setText("remove from");

        javax.swing.GroupLayout parametersPanelLayout = new javax.swing.GroupLayout(parametersPanel);
        parametersPanel.setLayout(parametersPanelLayout);
        // The pattern field is fixed at 61 pixels wide. The check box follows at the unrelated-gap
        // spacing.
        parametersPanelLayout.setHorizontalGroup(
            parametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(parametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rmFromLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmFromTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(rmVersionCheckBox)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        parametersPanelLayout.setVerticalGroup(
            parametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(parametersPanelLayout.createSequentialGroup()
                .addGroup(parametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rmVersionCheckBox)
                    .addComponent(rmFromLabel)
                    .addComponent(rmFromTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // Top-level layout: the title is indented 287 pixels, and the input tabs are fixed at 175
        // pixels high. The Start button and the parameters panel share one row, and the output tab
        // pane takes the remaining height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(287, 287, 287)
                        .addComponent(titleLabel))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(parametersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(OutputFileTabbedPane)
                            .addComponent(InputTabbedPane1, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addContainerGap())
        );
        // The Start row may stretch from 65 pixels. The output tab pane has no fixed size, so it
        // absorbs vertical resizing.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                    .addComponent(parametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutputFileTabbedPane)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty, so the generated listener has no effect.
     */
    private void StartButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StartButtonActionPerformed
    }//GEN-LAST:event_StartButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel FileInputPanel;
    private javax.swing.JPanel FileOutputPanel;
    private javax.swing.JTextField InFilePathTextField;
    private javax.swing.JTabbedPane InputTabbedPane1;
    private javax.swing.JTextField OutputFilePathTextField;
    private javax.swing.JTabbedPane OutputFileTabbedPane;
    private javax.swing.JButton SelectInFileButton;
    private javax.swing.JButton SelectOutButton;
    private javax.swing.JPanel SeqInputPanel;
    private javax.swing.JTextArea SeqInputTextArea;
    private javax.swing.JPanel SeqOutputPanel;
    private javax.swing.JTextArea SeqOutputTextArea;
    private javax.swing.JButton StartButton;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel inputNoteLabel;
    private javax.swing.JLabel outputNoteLabel;
    private javax.swing.JLabel rmFromLabel;
    private javax.swing.JPanel parametersPanel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    /**
     * Read at each Start click; an empty field means no pattern, passed to process as null.
     */
    private javax.swing.JTextField rmFromTextField;
    /**
     * Its selected state is read at each Start click and passed to process as the "remove
     * .version" flag.
     */
    private javax.swing.JCheckBox rmVersionCheckBox;
    // End of variables declaration//GEN-END:variables
}
