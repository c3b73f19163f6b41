/*
 * Builds a Swing panel that runs an alignment trimming job through QuickTrimAL and can then draw
 * the result. The constructor first calls initComponents to create and lay out the widgets with
 * English defaults. It then replaces their texts from a locale resource bundle, fills the two
 * combo boxes from QuickTrimAL enums, and attaches drag-and-drop, file choosers, popup menus and
 * the Start listener. Start runs on a new thread: it reads input from a file path or from pasted
 * text written to a temporary FASTA file, configures QuickTrimAL from the parameter widgets, and
 * sends output to a chosen file or back into the output text area. FASTA results then go to
 * showGraph, which builds an MSAviewer layout and shows or saves it.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.MSA.MSAviewer;
import brasalor.bioIO.BioSoftPipeServer.QuickTrimAL;

import java.awt.BorderLayout;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * A plain JPanel that callers place in their own container; apart from dialogs, the only frame it
 * opens is the alignment viewer created in showGraph.
 */
public class TrimalGUIPanel extends javax.swing.JPanel {

    /**
     * Starting location for both file choosers, shared by the input and output buttons. It is set
     * to the chosen file's own path, not its folder. JFileChooser.setCurrentDirectory uses a
     * non-directory's parent, so the next dialog opens in that file's folder. The initial "." is
     * the process working directory.
     */
    private String curDir = ".";

    public TrimalGUIPanel() {
        // Must run first: every widget field is null until initComponents assigns it, and every
        // later line here dereferences those fields.
        initComponents();

        Locale locale = TBtools.locale;
        // Texts set in initComponents are English defaults, and each one below is overwritten with
        // the value for TBtools.locale. A key missing from the bundle makes getString throw
        // MissingResourceException, and the panel then fails to build.
        ResourceBundle rb
                = ResourceBundle.getBundle("biocjava/i18n/TrimalGUIPanel", locale);
        SeqOutputTextArea.setText(rb.getString("TrimalGUIPanel.this.SeqOutputTextArea"));
        titleLabel.setText(rb.getString("jLabel1"));
        FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
        InFilePathTextField.setText(rb.getString("InFilePathTextField"));
        SelectInFileButton.setText(rb.getString("SelectInFileButton"));
        // Both panels are already in this tabbed pane from initComponents. JTabbedPane.addTab
        // first removes a component that is already present, so these calls retitle the tabs
        // rather than duplicate them. After the first call the order is Seq, File, and the second
        // call moves Seq back to the end, giving File, Seq again.
        InputTabbedPane1.addTab(rb.getString("InputFileTabbedPane1"), FileInputPanel);
        InputTabbedPane1.addTab(rb.getString("InputTextTabbedPane1"), SeqInputPanel);
        FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
        OutputFilePathTextField.setText(rb.getString("OutputFilePathTextField"));
        SelectOutButton.setText(rb.getString("SelectOutButton"));
        // Same re-add pattern as the input tabs, ending with the file tab first and the text-area
        // tab second, both under localized titles.
        OutputFileTabbedPane.addTab(rb.getString("OutputFileTabbedPane"), FileOutputPanel);
        OutputFileTabbedPane.addTab(rb.getString("OutputTextTabbedPane"), SeqOutputPanel);
        StartButton.setText(rb.getString("StartButton"));
        TrimmingParametersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        TrimmingModeLabel.setText(rb.getString("jLabel7"));
        outFormatLabel.setText(rb.getString("jLabel8"));
        
        StartButton.setBackground(TBtools.blueColor);

        // Replaces the placeholder string models from initComponents with enum models. The Start
        // listener casts getSelectedItem() directly to QuickTrimAL.OUTFORMAT and AUTOMOD, so these
        // models must keep holding enum values.
        outFormatComboBox.setModel(new DefaultComboBoxModel<QuickTrimAL.OUTFORMAT>(QuickTrimAL.OUTFORMAT.values()));
        // FASTA is preselected, so unless the user changes it the run ends by offering the
        // alignment viewer.
        outFormatComboBox.setSelectedItem(QuickTrimAL.OUTFORMAT.FASTA);
        TrimmingModeComboBox.setModel(new DefaultComboBoxModel<QuickTrimAL.AUTOMOD>(QuickTrimAL.AUTOMOD.values()));
        TrimmingModeComboBox.setSelectedItem(QuickTrimAL.AUTOMOD.ML_AUTOMATED1);

        // Each text component gets its own DropTarget with ACTION_LINK and active set to true,
        // wired to a listener built around that component. The input path field uses a
        // preview-dialog listener, the output path field a dir-path listener, and both text areas
        // the enter listener.
        InFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFilePathAndTextPreviewDialogListener(InFilePathTextField), true));
        InFilePathTextField.setDragEnabled(true);

        OutputFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileDirPathListener(OutputFilePathTextField), true));
        OutputFilePathTextField.setDragEnabled(true);

        SeqInputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);
        // A fixed-width font keeps each character the same width, so aligned sequence columns stay
        // in line in the text areas.
        SeqInputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));

        SeqOutputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqOutputTextArea), true));
        SeqOutputTextArea.setDragEnabled(true);
        SeqOutputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));

        SelectInFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new chooser is built on every click, so curDir is the only thing that carries
                // the last location from one dialog to the next.
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // A cancelled or closed dialog, or one with no selected file, returns early and
                // leaves both the path field and curDir unchanged.
                if (jfc.showOpenDialog(TrimalGUIPanel.this) != JFileChooser.APPROVE_OPTION
                        || jfc.getSelectedFile() == null) {
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();
                InFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        SelectOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The output button uses showSaveDialog so that a file name which does not exist
                // yet can be typed. Like the input button, it updates curDir, so both buttons
                // share one last-visited location.
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showSaveDialog(TrimalGUIPanel.this) != JFileChooser.APPROVE_OPTION
                        || jfc.getSelectedFile() == null) {
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();
                OutputFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        StartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The work runs on a fresh thread so the trimming call and the file I/O stay off
                // the event dispatch thread. The button is disabled for the run and re-enabled in
                // finally, including after the early return for an invalid output path.
                Thread curthread = new Thread() {
                    public void run() {
                        try {
                            StartButton.setEnabled(false);
                            String inFile = "";
                            // The visible input tab decides the source. The file tab passes the
                            // path text exactly as typed, and any other tab writes the text area
                            // to a temporary file.
                            if (InputTabbedPane1.getSelectedComponent() == FileInputPanel) {
                                inFile = InFilePathTextField.getText();
                            } else {
                                // Temporary input file with a .fa suffix, marked for deletion at
                                // normal JVM exit.
                                File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
                                tmpSeqFile.deleteOnExit();
                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq = SeqInputTextArea.getText();
                                // plain sequence without a FASTA header gets a default one
                                if (!inputSeq.startsWith(">")) {
                                    // Example: pasted text ACGT-A is written as the line
                                    // >TBtoolsInSeq followed by ACGT-A. Text that already starts
                                    // with > is written unchanged, and empty text becomes the
                                    // header line alone.
                                    inputSeq = ">TBtoolsInSeq\n" + inputSeq;
                                }
                                bw.write(inputSeq);
                                bw.close();
                                inFile = tmpSeqFile.getAbsolutePath();
                            }
                            // Parameters are read from the widgets on this worker thread at the
                            // moment of the run, not when they were changed.
                            QuickTrimAL qta = new QuickTrimAL();
                            qta.setInFile(new File(inFile));
                            qta.setOutfmt((QuickTrimAL.OUTFORMAT) outFormatComboBox.getSelectedItem());

                            qta.setTrimMode((QuickTrimAL.AUTOMOD) TrimmingModeComboBox.getSelectedItem());
                            qta.setKeepallheader(keepHeaderCheckBox.isSelected());

                            // The visible output tab chooses between writing to a user file and
                            // writing to a temporary file shown in the text area.
                            if (OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel) {
                                String outFile = OutputFilePathTextField.getText();
                                // Rejected targets are an empty path, text equal to the
                                // placeholder string set in initComponents, and an existing
                                // directory. The return leaves run() inside the try, so finally
                                // still re-enables Start.
                                if (outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory()) {
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                    return;
                                }
                                qta.setOutFile(new File(outFile));
                                // trim must finish before showGraph reads the same file, and only
                                // FASTA output is handed to the viewer, which parses the file as
                                // alignment text.
                                qta.trim();
                                if (qta.getOutfmt() == QuickTrimAL.OUTFORMAT.FASTA) {
                                    showGraph(new File(outFile));
                                }
                                JOptionPane.showMessageDialog(null, "Congratulation! Trimming Finished.\n The Output Info was saved in " + new File(outFile).getAbsolutePath());
                            } else {
                                // Text-area output still goes through a file: trimming writes to a
                                // temp file (prefix TBtools, suffix tmp, deleted at normal JVM
                                // exit), which is then read back.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();
                                qta.setOutFile(tmpOutFile);
                                qta.trim();
                                // The area is cleared first so results from an earlier run are not
                                // kept. readLine strips each line ending and \r\n is appended
                                // instead, so the area shows CRLF endings whatever the file used.
                                SeqOutputTextArea.setText("");
                                BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));
                                String inline;
                                while ((inline = br.readLine()) != null) {
                                    SeqOutputTextArea.append(inline + "\r\n");
                                }
                                br.close();
                                // The viewer is given the same temp file after it has been read
                                // back, so the file must still exist at this point.
                                if (qta.getOutfmt() == QuickTrimAL.OUTFORMAT.FASTA) {
                                    showGraph(tmpOutFile);
                                }
                                JOptionPane.showMessageDialog(null, "Congratulation! Trimming Finished.\nThe Output Info was placed in Output TextArea");
                            }

                        } catch (IOException ex) {
                            // All three handlers do the same thing: they log at SEVERE and show
                            // the exception message in a dialog. The final Exception handler also
                            // catches runtime failures, such as an empty sub-panel list in
                            // showGraph.
                            Logger.getLogger(TrimalGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Trimming failed:\n" + ex.getMessage());
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TrimalGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Trimming failed:\n" + ex.getMessage());
                        } catch (Exception ex) {
                            Logger.getLogger(TrimalGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Trimming failed:\n" + ex.getMessage());
                        } finally {
                            StartButton.setEnabled(true);
                        }
                    }
                };
                // start, not run, so actionPerformed returns at once and the click handler ends
                // before the trimming begins.
                curthread.start();

            }
        });

        // Attaches the MyPopupMenu context menu to each of the four editable text components: both
        // path fields and both text areas.
        MyPopupMenu.installToTextComponent(SeqInputTextArea);
        MyPopupMenu.installToTextComponent(InFilePathTextField);
        MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        MyPopupMenu.installToTextComponent(OutputFilePathTextField);

    }

    /**
     * Asks whether to display, save or skip a view of the alignment in inMSAfile, then lays it out
     * with MSAviewer on a JIGBasePanel. It is called from the worker thread only after a FASTA
     * trim, and any exception it throws propagates to the Start listener's catch blocks.
     */
    private void showGraph(File inMSAfile) throws Exception {
        // Option indices matter: 0 shows a window, 1 saves to a file and 2 skips. Closing the
        // dialog returns CLOSED_OPTION (-1), which also skips.
        String[] options = {"Display Directly", "<html>Save to file directly<br />(.svg recommanded)</html>", "Skip"};
        int select = JOptionPane.showOptionDialog(null,
                "To visulize the resultant alignment:", "Choose it!",
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, options, options[0]);
        if (select == JOptionPane.CLOSED_OPTION) {
            return;
        }
        if (select == 2) {
            return;
        }
        // An empty outGraph means the view is shown in a window. If the save chooser under option
        // 1 is cancelled, outGraph stays empty and the code falls through to the window, so a
        // cancelled save still displays the view.
        String outGraph = "";
        if (select == 1) {
            JFileChooser jfc = new JFileChooser();
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int selected = jfc.showSaveDialog(null);
            if (selected == JFileChooser.APPROVE_OPTION) {
                File outFile = jfc.getSelectedFile();
                outGraph = outFile.getAbsolutePath();
            }
        }

        // MSAviewer returns a list of sub-panels, and the last one is taken as the alignment panel
        // whose two corner points set the drawing size. An empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        MSAviewer msav = new MSAviewer();
        msav.setInMSAtextFile(inMSAfile);
        ArrayList<JIGSubPanel> curSubPanelArr = msav.processed();
        JIGSubPanel alnPanel = curSubPanelArr.get(curSubPanelArr.size() - 1);
        // Width and height are absolute differences, so the order of the two points does not
        // matter, and the results are truncated to int. Example: points (40.5, 30) and (840.9,
        // 230) give width 800 and height 200, and with the 200-pixel margin the base panel becomes
        // 1000 by 400.
        int curWidth = (int) Math.abs(alnPanel.getPoints()[0].getX() - alnPanel.getPoints()[1].getX());
        int curHeight = (int) Math.abs(alnPanel.getPoints()[0].getY() - alnPanel.getPoints()[1].getY());
        JIGBasePanel jg = new JIGBasePanel(curWidth + 200, curHeight + 200);
        // Every sub-panel is added in list order, not only the one that was measured.
        for (JIGSubPanel curSubPanel : curSubPanelArr) {
            jg.addSubPanel(curSubPanel);
        }
        if (!outGraph.isEmpty()) {
            // Writes the composed panel to the path chosen in the save dialog, and no window is
            // opened.
            jg.save2Graph(new File(outGraph));
        } else {
            // Viewer window: the panel scrolls in the centre with its own save button below.
            // DISPOSE_ON_CLOSE closes only this frame and not the application, and pack sizes the
            // frame from the preferred sizes of its contents.
            JScrollPane jsp = new JScrollPane(jg);
            JFrame curJf = new JFrame();
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            curJf.setLayout(new BorderLayout());
            curJf.add(jsp, BorderLayout.CENTER);
            curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
            curJf.pack();
            curJf.setVisible(true);
        }
    }

    /**
     * Creates every widget field and lays the panel out with GroupLayout, using English texts and
     * placeholder combo items that the constructor later replaces. It also gives Start a listener
     * that forwards to StartButtonActionPerformed.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        InputTabbedPane1 = new javax.swing.JTabbedPane();
        FileInputPanel = new javax.swing.JPanel();
        InFilePathTextField = new javax.swing.JTextField();
        SelectInFileButton = new javax.swing.JButton();
        SeqInputPanel = new javax.swing.JPanel();
        SeqInputScrollPane = new javax.swing.JScrollPane();
        SeqInputTextArea = new javax.swing.JTextArea();
        OutputFileTabbedPane = new javax.swing.JTabbedPane();
        FileOutputPanel = new javax.swing.JPanel();
        OutputFilePathTextField = new javax.swing.JTextField();
        SelectOutButton = new javax.swing.JButton();
        SeqOutputPanel = new javax.swing.JPanel();
        SeqOutputScrollPane = new javax.swing.JScrollPane();
        SeqOutputTextArea = new javax.swing.JTextArea();
        StartButton = new javax.swing.JButton();
        TrimmingParametersPanel = new javax.swing.JPanel();
        TrimmingModeLabel = new javax.swing.JLabel();
        TrimmingModeComboBox = new javax.swing.JComboBox<>();
        outFormatLabel = new javax.swing.JLabel();
        outFormatComboBox = new javax.swing.JComboBox<>();
        keepHeaderCheckBox = new javax.swing.JCheckBox();

        // The title is bold and 9 points larger than the default label font. The style is OR-ed
        // in, so existing style bits are kept.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setText("Quick Run TrimAL");

        FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Fasta File"));

        InFilePathTextField.setText("Drag a Fasta File or Table Over here");

        SelectInFileButton.setText("....");

        javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(FileInputPanel);
        FileInputPanel.setLayout(FileInputPanelLayout);
        // Input file row: the text field grows from a 596-pixel preferred width to any width, and
        // the chooser button stays 71 pixels wide, with container gaps at both ends.
        FileInputPanelLayout.setHorizontalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(InFilePathTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SelectInFileButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically the row starts 18 pixels down. The button prefers 45 pixels and the field
        // sits in the same non-resizable parallel group, and any remaining height goes to the
        // bottom gap.
        FileInputPanelLayout.setVerticalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(SelectInFileButton, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                    .addComponent(InFilePathTextField))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        // The pasted-sequence area fills its tab, preferring 705 by 97 pixels and growing in both
        // directions.
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
        );
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
        );

        InputTabbedPane1.addTab("Seq Input", SeqInputPanel);

        FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

        OutputFilePathTextField.setText("Drag a File Over here");

        SelectOutButton.setText("....");

        javax.swing.GroupLayout FileOutputPanelLayout = new javax.swing.GroupLayout(FileOutputPanel);
        FileOutputPanel.setLayout(FileOutputPanelLayout);
        // Uses the same 596/71 widths and the same 18/45 vertical sizes as the input file row.
        FileOutputPanelLayout.setHorizontalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutputFilePathTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SelectOutButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        FileOutputPanelLayout.setVerticalGroup(
            FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileOutputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(SelectOutButton, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                    .addComponent(OutputFilePathTextField))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
        );

        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        StartButton.setFont(StartButton.getFont().deriveFont(StartButton.getFont().getStyle() | java.awt.Font.BOLD, StartButton.getFont().getSize()+3));
        StartButton.setText("Start");
        StartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StartButtonActionPerformed(evt);
            }
        });

        TrimmingParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Trimming Parameters"));

        TrimmingModeLabel.setText("Trimming Mode:");

        // Placeholder items. The constructor swaps in QuickTrimAL.AUTOMOD and OUTFORMAT models
        // before the panel is used.
        TrimmingModeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        outFormatLabel.setText("Output Format:");

        outFormatComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        keepHeaderCheckBox.setText("Keep All Header");

        javax.swing.GroupLayout TrimmingParametersPanelLayout = new javax.swing.GroupLayout(TrimmingParametersPanel);
        TrimmingParametersPanel.setLayout(TrimmingParametersPanelLayout);
        // Parameters panel: the mode combo stretches within a non-resizable group, while the
        // format combo is fixed at 207 pixels, and a trailing gap of at least 226 pixels follows
        // on the right.
        TrimmingParametersPanelLayout.setHorizontalGroup(
            TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(TrimmingParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addGroup(TrimmingParametersPanelLayout.createSequentialGroup()
                            .addComponent(TrimmingModeLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(TrimmingModeComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(TrimmingParametersPanelLayout.createSequentialGroup()
                            .addComponent(outFormatLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(outFormatComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 207, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(keepHeaderCheckBox))
                .addContainerGap(226, Short.MAX_VALUE))
        );
        TrimmingParametersPanelLayout.setVerticalGroup(
            TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(TrimmingParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(TrimmingModeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(TrimmingModeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(outFormatLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(outFormatComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(keepHeaderCheckBox)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        // Main layout: the input tabs sit on top at a fixed 126 pixels high. Below them Start
        // stands beside the parameters panel and takes all spare width and height in that row, and
        // the output tabs come last. The title is placed 264 pixels from the left edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(TrimmingParametersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(264, 264, 264)
                .addComponent(titleLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(TrimmingParametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    private void StartButtonActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Widget fields start out null and are assigned only in initComponents, which the constructor
     * calls before touching any of them.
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
    /**
     * Raw JComboBox. After construction its items are QuickTrimAL.AUTOMOD values, which the Start
     * listener casts without checking.
     */
    private javax.swing.JComboBox TrimmingModeComboBox;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel TrimmingModeLabel;
    private javax.swing.JLabel outFormatLabel;
    private javax.swing.JPanel TrimmingParametersPanel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    /**
     * Read when Start is pressed and passed to setKeepallheader.
     */
    private javax.swing.JCheckBox keepHeaderCheckBox;
    /**
     * Raw JComboBox. After construction its items are QuickTrimAL.OUTFORMAT values, and the
     * selected value also decides whether the viewer is offered.
     */
    private javax.swing.JComboBox outFormatComboBox;
}
