/*
 * Provides a Swing panel that converts between FASTA and table files by calling FastaTable.fa2tab
 * or FastaTable.tab2fa. Input comes either from a file path or from text pasted into a text area,
 * and pasted text is first written to a temporary file. Output goes either to a chosen file or to
 * a temporary file that is then read back into the output text area. Each click on the Convert
 * button runs on a new thread, which disables the button until it finishes. The two file choosers
 * share one remembered location, curDir.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.Fasta.Tools.FastaTable;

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
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * A panel whose constructor builds the form, replaces its default English texts with localized
 * ones, and wires file choosers, drag-and-drop, popup menus and the conversion action.
 */
public class Fasta2TableGUIPanel extends javax.swing.JPanel {

    /**
     * Starting folder for both file choosers. It starts at "." and is replaced by the last
     * approved file's path. JFileChooser.setCurrentDirectory uses a non-directory's parent, so the
     * next dialog opens in that file's folder.
     */
    private String curDir = ".";

    /**
     * initComponents must run first, because every component field used below stays null until it
     * creates them. The bundle strings then overwrite the default English texts set there.
     */
    public Fasta2TableGUIPanel() {
        initComponents();
        Locale locale = TBtools.locale;
        // Loaded with the locale held in TBtools.locale. ResourceBundle.getBundle and getString
        // throw MissingResourceException if the bundle or any key below is absent, so the panel
        // would not be constructed.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/Fasta2TableGUIPanel", locale);
        SeqOutputTextArea.setText(rb.getString("Fasta2TableGUIPanel.this.SeqOutputTextArea"));
        titleLabel.setText(rb.getString("jLabel1"));
        FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
        InFilePathTextField.setText(rb.getString("InFilePathTextField"));
        SelectInFileButton.setText(rb.getString("SelectInFileButton"));
        inputNoteLabel.setText(rb.getString("jLabel2"));
        FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
        OutputFilePathTextField.setText(rb.getString("OutputFilePathTextField"));
        SelectOutButton.setText(rb.getString("SelectOutButton"));
        outputNoteLabel.setText(rb.getString("jLabel3"));
        StartButton.setText(rb.getString("StartButton"));
        convertDirPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        tab2fastaRadioButton.setText(rb.getString("tab2fastaRadioButton"));
        fasta2tabRadioButton.setText(rb.getString("fasta2tabRadioButton"));

        // Only the Convert button gets the shared blue colour.
        this.StartButton.setBackground(TBtools.blueColor);
        // Each of the four text components gets its own DropTarget using ACTION_LINK. It is active
        // from the start and has a listener built around that component. The path fields and the
        // text areas use different listener classes.
        InFilePathTextField.setDropTarget(new DropTarget(Fasta2TableGUIPanel.this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(InFilePathTextField), true));
        InFilePathTextField.setDragEnabled(true);
        OutputFilePathTextField.setDropTarget(new DropTarget(Fasta2TableGUIPanel.this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutputFilePathTextField), true));
        OutputFilePathTextField.setDragEnabled(true);

        SeqInputTextArea.setDropTarget(new DropTarget(Fasta2TableGUIPanel.this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);
        // Style 0 is Font.PLAIN, so both text areas show plain sans-serif text at size 11.
        SeqInputTextArea.setFont(new java.awt.Font(Font.SANS_SERIF, 0, 11));
        SeqOutputTextArea.setDropTarget(new DropTarget(Fasta2TableGUIPanel.this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(SeqOutputTextArea), true));
        SeqOutputTextArea.setDragEnabled(true);
        SeqOutputTextArea.setFont(new java.awt.Font(Font.SANS_SERIF, 0, 11));

        //bind action to SelectInFileButton
        SelectInFileButton.addActionListener(new java.awt.event.ActionListener() {
            // Lets the user pick an existing input file. Only files can be selected, not
            // directories.
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // On cancel or error the handler returns early, leaving both the path field and
                // curDir unchanged.
                if (jfc.showOpenDialog(Fasta2TableGUIPanel.this) != JFileChooser.APPROVE_OPTION) { //Open the JFileChooser
                    return;
                }
                // The remembered location is shared with the output chooser, so picking an input
                // file also moves where the save dialog opens.
                curDir = jfc.getSelectedFile().getPath();
                InFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        //bind action to SelectOutButton
        SelectOutButton.addActionListener(new java.awt.event.ActionListener() {
            // Same flow as the input chooser, but it uses a save dialog, so the chosen file does
            // not need to exist yet.
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // A cancelled save dialog keeps the previous output path.
                if (jfc.showSaveDialog(Fasta2TableGUIPanel.this) != JFileChooser.APPROVE_OPTION) { //Open the JFileChooser
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();
                OutputFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        //bind action to StartButton
        StartButton.addActionListener(new ActionListener() {
            // Starts a new thread on every click. The conversion and its file I/O therefore run
            // away from the event dispatch thread, and the button is disabled to stop a second run
            // from overlapping.
            public void actionPerformed(ActionEvent e) {
                new Thread() {
                    @Override
                    public void run() {
                        // The two radio buttons share a ButtonGroup and neither is selected
                        // initially, so this catches the state before the user has picked a
                        // direction. The early return happens before the button is disabled.
                        if (!(fasta2tabRadioButton.isSelected() || tab2fastaRadioButton.isSelected())) {

                            JOptionPane.showMessageDialog(null, "Please Selecte a Convertion Direction...");
                            return;
                        }

                        try {
                            // Re-enabled in the finally block, so every exit path turns it back
                            // on, whether it returns early, completes or logs an IOException.
                            StartButton.setEnabled(false);
                            String inFile = null;
                            //Set input
                            if (InputTabbedPane1.getSelectedComponent() == FileInputPanel) {

                                // The file-tab path is used exactly as typed or dropped. Any
                                // problem with it shows up later as an IOException from
                                // FastaTable.
                                inFile = InFilePathTextField.getText();
                            } else {
                                // FastaTable works on File objects, so pasted text is staged in a
                                // temp file. deleteOnExit removes it only when the JVM exits, so
                                // each run leaves one file until then.
                                File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
                                tmpSeqFile.deleteOnExit();

                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq = SeqInputTextArea.getText();
                                // Gives header-less pasted sequence a FASTA header so Fasta to
                                // Table has a record to read. For example, pasting "ACGT" writes
                                // ">TBtoolsInSeq\nACGT". Table to Fasta input is written
                                // unchanged.
                                if (fasta2tabRadioButton.isSelected() && !inputSeq.startsWith(">")) {
                                    inputSeq = ">TBtoolsInSeq\n" + inputSeq;
                                }
                                bw.write(inputSeq);
                                // The writer must be closed before FastaTable reads the file, so
                                // that all buffered text is flushed to disk.
                                bw.close();
                                inFile = tmpSeqFile.getAbsolutePath();

                            }
                            //Then output
                            String outFile = OutputFilePathTextField.getText();

                            // The destination is chosen by which output tab is showing, not by
                            // whether a path has been filled in.
                            if (OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel) {
                                //If Is a file path, then check is availabe
                                if (outFile.isEmpty() || outFile.equals("Drag a File Over here") ||
                                        new File(outFile).isDirectory()) {

                                    // Rejects an empty path, the unchanged English placeholder
                                    // text, and an existing directory. The return still passes
                                    // through finally, so the button comes back on.
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                    return;
                                } else {
                                    // The selected radio button decides the direction. If
                                    // fasta2tab is not selected, tab2fa runs, because the check
                                    // above guarantees one of the two is selected.
                                    if (fasta2tabRadioButton.isSelected()) {
                                        FastaTable.fa2tab(new File(inFile),
                                                new File(outFile));

                                    } else {
                                        FastaTable.tab2fa(new File(inFile),
                                                new File(outFile));

                                    }
                                    // Reports the absolute form of the output path, so a relative
                                    // entry shows where it was resolved.
                                    JOptionPane.showMessageDialog(null, "Congratulation! Covertion Finished and the Output Info was saved in " + (new File(outFile)).getAbsolutePath());
                                }
                            } else {
                                // Text-area output goes through a temp file, because FastaTable
                                // only writes to files. The result is then read back line by line.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();
                                if (fasta2tabRadioButton.isSelected()) {
                                    FastaTable.fa2tab(new File(inFile),
                                            tmpOutFile);

                                } else {
                                    FastaTable.tab2fa(new File(inFile),
                                            tmpOutFile);
                                }
                                String inline;
                                // Clears earlier results first, so each run replaces rather than
                                // appends. Lines are rejoined with "\r\n" whatever endings the
                                // temp file used.
                                SeqOutputTextArea.setText("");
                                BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));
                                while ((inline = br.readLine()) != null) {
                                    SeqOutputTextArea.append(inline + "\r\n");
                                }
                                br.close();
                                JOptionPane.showMessageDialog(null, "Congratulation! Covertion Finished and the Output Info was placed in Output TextArea");
                            }

                        } catch (IOException ex) {
                            // Only IOException is caught here. It is logged at SEVERE with no
                            // dialog, so the user sees no success message. Other exceptions leave
                            // run, but finally still executes.
                            Logger.getLogger(Fasta2TableGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            StartButton.setEnabled(true);

                        }
                    }
                }.start();
            }
        });
        // Adds the shared popup menu to the four editable text components, the two path fields and
        // the two text areas.
        MyPopupMenu.installToTextComponent(SeqInputTextArea);
        MyPopupMenu.installToTextComponent(InFilePathTextField);
        MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        MyPopupMenu.installToTextComponent(OutputFilePathTextField);


    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every component and sets default English texts and titles. The constructor
        // replaces those texts afterwards, so changes to strings here only show when the bundle
        // values match.
        directionButtonGroup = new javax.swing.ButtonGroup();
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
        convertDirPanel = new javax.swing.JPanel();
        tab2fastaRadioButton = new javax.swing.JRadioButton();
        fasta2tabRadioButton = new javax.swing.JRadioButton();

        // The title is bold and 9 points larger than the default label font. The input note is 3
        // points larger and the output note is 1 point smaller.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setText("Fasta and Table Converter");

        FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Fasta File"));

        InFilePathTextField.setText("Drag a Fasta File or Table Over here");

        SelectInFileButton.setText("....");

        inputNoteLabel.setFont(inputNoteLabel.getFont().deriveFont(inputNoteLabel.getFont().getSize() + 3.0f));
        inputNoteLabel.setText("Note: If input file is a table, the last column must be the sequence.");

        // Horizontally, the path field stretches (preferred 696, unbounded max) while the chooser
        // button stays fixed at 71 pixels. The note label sits on its own row below.
        javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(FileInputPanel);
        FileInputPanel.setLayout(FileInputPanelLayout);
        FileInputPanelLayout.setHorizontalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(FileInputPanelLayout.createSequentialGroup()
                        .addComponent(inputNoteLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(FileInputPanelLayout.createSequentialGroup()
                        .addComponent(InFilePathTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 696, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SelectInFileButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the non-resizable parallel group keeps the path field and button the same
        // height, with the button preferring 45. Fixed 18-pixel gaps separate the rows.
        FileInputPanelLayout.setVerticalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(SelectInFileButton, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                    .addComponent(InFilePathTextField))
                .addGap(18, 18, 18)
                .addComponent(inputNoteLabel)
                .addContainerGap(20, Short.MAX_VALUE))
        );

        // The start handler tests whether the selected tab component is FileInputPanel. Any other
        // tab, here the Seq Input panel, means pasted text is used.
        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE)
        );
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
        );

        InputTabbedPane1.addTab("Seq Input", SeqInputPanel);

        FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

        OutputFilePathTextField.setText("Drag a File Over here");

        SelectOutButton.setText("....");

        outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getSize() - 1.0f));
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

        // Same rule for output: selecting FileOutputPanel means file output, and anything else
        // means the text area.
        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
        );

        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        StartButton.setText("Convert ! ");
        // Forwards clicks to StartButtonActionPerformed. The conversion itself runs in the
        // listener that the constructor adds after this method returns.
        StartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StartButtonActionPerformed(evt);
            }
        });

        convertDirPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Convert Directory"));

        // Putting both radio buttons in one ButtonGroup keeps at most one selected. Neither is set
        // selected here, so the start handler's no-direction check can trigger.
        directionButtonGroup.add(tab2fastaRadioButton);
        tab2fastaRadioButton.setText("Table to Fasta");

        directionButtonGroup.add(fasta2tabRadioButton);
        fasta2tabRadioButton.setText("Fasta to Table");
        fasta2tabRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fasta2tabRadioButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout convertDirPanelLayout = new javax.swing.GroupLayout(convertDirPanel);
        convertDirPanel.setLayout(convertDirPanelLayout);
        convertDirPanelLayout.setHorizontalGroup(
            convertDirPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, convertDirPanelLayout.createSequentialGroup()
                .addGap(38, 38, 38)
                .addComponent(fasta2tabRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tab2fastaRadioButton)
                .addContainerGap(22, Short.MAX_VALUE))
        );
        convertDirPanelLayout.setVerticalGroup(
            convertDirPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(convertDirPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(convertDirPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tab2fastaRadioButton)
                    .addComponent(fasta2tabRadioButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Main layout: the input tabs are held at 175 pixels high, and the output tabs take the
        // remaining vertical space. The direction panel and Convert button share a row, with the
        // button stretching across the leftover width. The title is offset 250 pixels from the
        // left.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(convertDirPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(InputTabbedPane1))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(250, 250, 250)
                .addComponent(titleLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Top-to-bottom order: title, input tabs, direction and button row, then output tabs.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(convertDirPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutputFileTabbedPane)
                .addContainerGap())
        );
    }

    /**
     * Receives the clicks forwarded by the listener in initComponents. Its body is empty.
     */
    private void StartButtonActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void fasta2tabRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * These component fields are all assigned in initComponents and stay null before it runs.
     */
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
    private javax.swing.ButtonGroup directionButtonGroup;
    private javax.swing.JRadioButton fasta2tabRadioButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel inputNoteLabel;
    private javax.swing.JLabel outputNoteLabel;
    private javax.swing.JPanel convertDirPanel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    private javax.swing.JRadioButton tab2fastaRadioButton;
}
