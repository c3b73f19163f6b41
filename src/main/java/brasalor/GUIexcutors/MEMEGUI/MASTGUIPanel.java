/*
 * Builds a Swing form that collects a sequence file, a motif file, an output directory and MAST
 * thresholds, then runs QuickRunMAST on a background thread. The constructor first calls
 * initComponents to create and lay out every widget with built-in English text. It then replaces
 * that text from a locale-specific resource bundle, wires drag-and-drop and file-chooser buttons
 * into the path fields, and installs popup menus. The three choosers share the curDir field, so
 * each dialog opens where the last choice was made. The Start listener reads the fields only at
 * click time, checks the output directory, parses the numbers, hands everything to QuickRunMAST
 * through setters and calls process, then offers to open the output directory.
 */
package brasalor.GUIexcutors.MEMEGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.QuickRunMAST;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFilePathListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * All run settings live in the widgets and in curDir; nothing is cached between runs, so each
 * Start click reads the current field contents afresh.
 */
public class MASTGUIPanel extends JPanel {

    /**
     * Creates new form MASTGUIPanel
     */
    public MASTGUIPanel() {
        // initComponents must run first because it creates every field used below; moving any of
        // the following lines above it would throw NullPointerException.
        initComponents();
        Locale locale = TBtools.locale;
        // The bundle is chosen by TBtools.locale. getBundle throws MissingResourceException if no
        // bundle matches the base name, and each getString below throws the same if its key is
        // absent, so one renamed key breaks construction of the whole panel. Keys follow
        // form-builder names (e.g. jLabel1 for the title), not the field names.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/MASTGUIPanel", locale);
        titleLabel.setText(rb.getString("jLabel1"));
        OtherParasPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel4")));
        motifsToBeUsedLabel.setText(rb.getString("jLabel7"));
        motifPvalueLabel.setText(rb.getString("jLabel3"));
        // These lines overwrite the numeric defaults 0.0001 and 10 set in initComponents, so the
        // bundle's values are what the Start listener parses first; a bundle value that is not a
        // number makes a run fail until the user edits the field.
        motifPvalueTextField.setText(rb.getString("motifPvalueTextField"));
        sequenceEvalueLabel.setText(rb.getString("jLabel9"));
        sequecnceEvalueTextField.setText(rb.getString("sequecnceEvalueTextField"));
        OtherParaLabel.setText(rb.getString("jLabel10"));
        motifsToBeUsedHintLabel.setText(rb.getString("jLabel2"));

        OutDirPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel12")));
        OutDirTextField.setText(rb.getString("OutDirTextField"));
        OutputDirButton.setText(rb.getString("OutputDirButton"));
        InputSequenceFilePanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel5")));
        InputSequenceFileTextField.setText(rb.getString("InputSequenceFileTextField"));
        InputSequenceFileButton.setText(rb.getString("InputSequenceFileButton"));
        StartButton.setText(rb.getString("StartButton"));
        InputMotifFilePanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel6")));
        InputMotifFileTextField.setText(rb.getString("InputMotifFileTextField"));
        InputMotifFileButton.setText(rb.getString("InputMotifFileButton"));

        // Only the colour is set here; the button's enabled state and label are switched by the
        // Start listener during a run.
        StartButton.setBackground(TBtools.blueColor);

        // Each path field gets its own DropTarget whose listener writes the dropped path into that
        // same field: the file listener for the sequence and motif fields, the directory listener
        // for the output field. ACTION_LINK is the drop action accepted, and the final true makes
        // the target active at once.
        InputSequenceFileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathListener(InputSequenceFileTextField), true));
        InputSequenceFileTextField.setDragEnabled(true);

        InputMotifFileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathListener(InputMotifFileTextField), true));
        InputMotifFileTextField.setDragEnabled(true);

        OutDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutDirTextField), true));
        OutDirTextField.setDragEnabled(true);

        // The file and directory buttons also get a handler in initComponents whose target method
        // is empty; the choosers registered here do the actual work, so changes to chooser
        // behaviour belong in these listeners.
        InputSequenceFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // curDir starts as ".", the process working directory, and then follows the user's
                // last choice across all three choosers.
                jfc.setCurrentDirectory(new File(curDir));
                int state = jfc.showOpenDialog(MASTGUIPanel.this);
                // Cancel, closing the dialog or a chooser error returns here without touching the
                // field or curDir.
                if (state != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // For a file the parent directory is remembered, e.g. choosing /data/seq.fa sets
                // curDir to /data, so the motif chooser opens there next.
                curDir = jfc.getSelectedFile().getParent();
                InputSequenceFileTextField.setText(jfc.getSelectedFile().getAbsolutePath());

            }
        });

        InputMotifFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BufferedReader br = null;
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                int state = jfc.showOpenDialog(MASTGUIPanel.this);
                if (state != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // Same rule as the sequence chooser: the motif file's parent becomes the shared
                // starting directory.
                curDir = jfc.getSelectedFile().getParent();
                InputMotifFileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        OutputDirButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                int state = jfc.showOpenDialog(MASTGUIPanel.this);
                if (state != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // For a directory the chosen folder itself is remembered, so the next chooser
                // opens inside it rather than beside it.
                curDir = jfc.getSelectedFile().getPath();
                OutDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        StartButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                // The run goes on a new thread so the MAST call does not block the event thread
                // while it works; the button is disabled for the run's length so a second click
                // cannot start a parallel run.
                new Thread() {
                    @Override
                    public void run() {
                        StartButton.setEnabled(false);
                        StartButton.setText("Running");
                        try {
                            // Trimming drops spaces picked up from typed or pasted paths. Only the
                            // output directory is checked here: it must exist and be writable,
                            // else the IOException is logged by the outer catch and no MAST run
                            // starts. The input files are passed on without checks.
                            File workingDir = new File(OutDirTextField.getText().trim());
                            if (!workingDir.exists()) {
                                throw new IOException("Working Directoy [" + workingDir.getAbsolutePath() + "] is not exists.");
                            }
                            if (!workingDir.canWrite()) {
                                throw new IOException("Working Directoy [" + workingDir.getAbsolutePath() + "] can't be written.");
                            }
                            File inSequenceFile = new File(InputSequenceFileTextField.getText().trim());
                            File inMotifFile = new File(InputMotifFileTextField.getText().trim());
                            String motifToUse=motifsToBeUsedTextField.getText();
                            // Strips every run of double quotes, single quotes and whitespace, so
                            // an entry like " 1, 3 " becomes 1,3 and '1 ,3' becomes 1,3; an empty
                            // field stays empty, which the hint label describes as using all
                            // motifs.
                            motifToUse=motifToUse.replaceAll("[\"'\\s]+", ""); //remove "'+space
                            // Double.parseDouble ignores leading and trailing whitespace and
                            // accepts forms like 1e-4; an empty or non-numeric field throws
                            // NumberFormatException, which the outer catch logs before
                            // QuickRunMAST is created.
                            double motifPvalue=Double.parseDouble(motifPvalueTextField.getText());
                            double maxEvalue=Double.parseDouble(sequecnceEvalueTextField.getText());
                          
                            // All settings go in through setters before process is called; process
                            // runs on this background thread, and the dialog below appears only if
                            // it returns without throwing.
                            QuickRunMAST qrm = new QuickRunMAST();
                            qrm.setSequenceFile(inSequenceFile);
                            qrm.setMotifFile(inMotifFile);
                            qrm.setWorkingDir(workingDir);
                            qrm.setMaxMotifPvalue(motifPvalue);
                            qrm.setMaxSequenceEvalue(maxEvalue);
                            qrm.setMotifToUse(motifToUse);
                            // Passed exactly as typed, neither trimmed nor parsed.
                            qrm.setOtherParas(OtherParaTextField.getText());
                            qrm.process();

                            try {
                                // showConfirmDialog offers yes, no and cancel; yes has the same
                                // value as OK_OPTION, so only yes opens the directory through the
                                // platform's default handler for folders.
                                int isJump = JOptionPane.showConfirmDialog(null, "Finished ! Jump to the resultant directory ?");
                                if (isJump == JOptionPane.OK_OPTION) {
                                    Desktop.getDesktop().open(new File(OutDirTextField.getText()));
                                }
                            } catch (IOException ex) {
                                // A failure to open the directory is caught and logged here on its
                                // own, so it does not count as a failed run and the outer catch
                                // never sees it.
                                Logger.getLogger(MASTGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        } catch (Exception ex) {
                            // Any failure from the directory check, number parsing or the MAST run
                            // lands here and is logged at SEVERE; no message dialog is shown, so
                            // the log is where a failed run shows up.
                            Logger.getLogger(MASTGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // finally restores the button on every path, success or failure, so
                            // the form can be run again.
                            StartButton.setEnabled(true);
                            StartButton.setText("Start");
                        }
                    }
                }.start();
            }
        });
        //Popup supports
         MyPopupMenu.installToTextComponent(this.InputSequenceFileTextField);
         // Popup menus are installed on the three path fields and the other-parameters field; the
         // motif-selection field and the two number fields get none.
         MyPopupMenu.installToTextComponent(this.OtherParaTextField);
         MyPopupMenu.installToTextComponent(this.InputMotifFileTextField);
         MyPopupMenu.installToTextComponent(this.OutDirTextField);
    }
    /**
     * Shared by all three choosers. As an instance field initializer it is assigned before the
     * constructor body runs, so the listeners see "." on their first use.
     */
    String curDir = ".";

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every widget is created before any layout code touches it, since the GroupLayout groups
        // below refer to all of them.
        titleLabel = new JLabel();
        OtherParasPanel = new JPanel();
        motifsToBeUsedLabel = new JLabel();
        motifsToBeUsedTextField = new JTextField();
        motifPvalueLabel = new JLabel();
        motifPvalueTextField = new JTextField();
        sequenceEvalueLabel = new JLabel();
        sequecnceEvalueTextField = new JTextField();
        OtherParaLabel = new JLabel();
        OtherParaTextField = new JTextField();
        motifsToBeUsedHintLabel = new JLabel();
        OutDirPanel = new JPanel();
        OutDirTextField = new JTextField();
        OutputDirButton = new JButton();
        InputSequenceFilePanel = new JPanel();
        InputSequenceFileTextField = new JTextField();
        InputSequenceFileButton = new JButton();
        StartButton = new JButton();
        InputMotifFilePanel = new JPanel();
        InputMotifFileTextField = new JTextField();
        InputMotifFileButton = new JButton();

        // ORing in BOLD keeps any existing style bits, and the size grows by 9 points, e.g. a
        // 12-point default font becomes a 21-point bold title. The text set next is replaced by
        // the bundle in the constructor.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setText("Simple MAST Wrapper");

        OtherParasPanel.setBorder(BorderFactory.createTitledBorder("Other  Paramers"));

        motifsToBeUsedLabel.setText("Motifs used for mining:");

        motifPvalueLabel.setText("Maximum Motif P-value:");

        motifPvalueTextField.setText("0.0001");

        sequenceEvalueLabel.setText("Max Sequence E-value:");

        sequecnceEvalueTextField.setText("10");
        // Pressing Enter in the field fires this listener; its target method has an empty body, so
        // Enter changes nothing.
        sequecnceEvalueTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sequecnceEvalueTextFieldActionPerformed(evt);
            }
        });

        OtherParaLabel.setText("Other Parameters:");

        OtherParaTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OtherParaTextFieldActionPerformed(evt);
            }
        });

        motifsToBeUsedHintLabel.setText("Default to use all motifs;\"1\" use the first motif;\"1,3\" use the first and the third. "); 

        GroupLayout OtherParasPanelLayout = new GroupLayout(OtherParasPanel);
        OtherParasPanel.setLayout(OtherParasPanelLayout);
        // Horizontally the panel is two columns: labels right-aligned under the TRAILING group,
        // then after an unrelated gap the fields. The motif label is indented 28 pixels. The three
        // short fields sit in a non-resizable parallel group, so they keep the width of the widest
        // preferred one and line up; the hint label follows, and a 0-to-max gap takes any spare
        // width. The other-parameters field spans the whole field column.
        OtherParasPanelLayout.setHorizontalGroup(
                OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(OtherParasPanelLayout.createSequentialGroup()
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(OtherParaLabel)
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(motifPvalueLabel, GroupLayout.Alignment.TRAILING)
                .addGroup(OtherParasPanelLayout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addComponent(motifsToBeUsedLabel)))
                .addGroup(GroupLayout.Alignment.TRAILING, OtherParasPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sequenceEvalueLabel))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(OtherParaTextField)
                .addGroup(OtherParasPanelLayout.createSequentialGroup()
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(motifPvalueTextField)
                .addComponent(sequecnceEvalueTextField)
                .addComponent(motifsToBeUsedTextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(motifsToBeUsedHintLabel)
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                );
        // Vertically the four rows stack with related gaps; BASELINE groups align each label's
        // text with its field's text, and the PREFERRED_SIZE bounds pin each field to its
        // preferred height. The last container gap can grow without limit, taking any extra height
        // below the final row.
        OtherParasPanelLayout.setVerticalGroup(
                OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(OtherParasPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(motifsToBeUsedLabel)
                .addComponent(motifsToBeUsedTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(motifsToBeUsedHintLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(motifPvalueLabel)
                .addComponent(motifPvalueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(sequenceEvalueLabel)
                .addComponent(sequecnceEvalueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(OtherParasPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(OtherParaLabel)
                .addComponent(OtherParaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        OutDirPanel.setBorder(BorderFactory.createTitledBorder("Set Output/Working Directory"));

        // Replaced by the bundle value in the constructor; whatever text remains when Start is
        // pressed is read as a path, so an unchanged prompt fails the existence check.
        OutDirTextField.setText("Drag the output/working Diretory here");
        OutDirTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OutDirTextFieldActionPerformed(evt);
            }
        });

        OutputDirButton.setText("....");
        OutputDirButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OutputDirButtonActionPerformed(evt);
            }
        });

        // The text field stretches to fill the row while the PREFERRED_SIZE bounds fix the button
        // at 70 pixels wide.
        GroupLayout OutDirPanelLayout = new GroupLayout(OutDirPanel);
        OutDirPanel.setLayout(OutDirPanelLayout);
        OutDirPanelLayout.setHorizontalGroup(
                OutDirPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(OutDirPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutDirTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutputDirButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        // Field and button share a baseline, and the growable container gap below keeps them at
        // the top of the panel.
        OutDirPanelLayout.setVerticalGroup(
                OutDirPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(OutDirPanelLayout.createSequentialGroup()
                .addGroup(OutDirPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(OutDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(OutputDirButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        InputSequenceFilePanel.setBorder(BorderFactory.createTitledBorder("Set Nuclitide/Protein Sequences for mining"));

        InputSequenceFileTextField.setText("Drag the input query sequnces file in fasta format");
        InputSequenceFileTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                InputSequenceFileTextFieldActionPerformed(evt);
            }
        });

        InputSequenceFileButton.setText("....");
        InputSequenceFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                InputSequenceFileButtonActionPerformed(evt);
            }
        });

        GroupLayout InputSequenceFilePanelLayout = new GroupLayout(InputSequenceFilePanel);
        InputSequenceFilePanel.setLayout(InputSequenceFilePanelLayout);
        // Same row pattern as the output panel, but with fixed 7 and 9 pixel margins instead of
        // container gaps.
        InputSequenceFilePanelLayout.setHorizontalGroup(
                InputSequenceFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(InputSequenceFilePanelLayout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addComponent(InputSequenceFileTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(InputSequenceFileButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9))
                );
        InputSequenceFilePanelLayout.setVerticalGroup(
                InputSequenceFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(InputSequenceFilePanelLayout.createSequentialGroup()
                .addGroup(InputSequenceFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(InputSequenceFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(InputSequenceFileButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The constructor replaces this with the bundle text, and the Start listener swaps it with
        // "Running" and "Start" around each run.
        StartButton.setText("Start");

        InputMotifFilePanel.setBorder(BorderFactory.createTitledBorder("Set Motifs File for mining"));

        InputMotifFileTextField.setText("Drag the input motifs file in xml/other format");
        InputMotifFileTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                InputMotifFileTextFieldActionPerformed(evt);
            }
        });

        InputMotifFileButton.setText("....");
        InputMotifFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                InputMotifFileButtonActionPerformed(evt);
            }
        });

        GroupLayout InputMotifFilePanelLayout = new GroupLayout(InputMotifFilePanel);
        InputMotifFilePanel.setLayout(InputMotifFilePanelLayout);
        // Mirrors the sequence-file row, with the same 7 and 9 pixel margins and a 70-pixel
        // button.
        InputMotifFilePanelLayout.setHorizontalGroup(
                InputMotifFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(InputMotifFilePanelLayout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addComponent(InputMotifFileTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(InputMotifFileButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9))
                );
        InputMotifFilePanelLayout.setVerticalGroup(
                InputMotifFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(InputMotifFilePanelLayout.createSequentialGroup()
                .addGroup(InputMotifFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(InputMotifFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(InputMotifFileButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Every section shares one leading column that stretches to the panel width; the title
        // sits alone on its own row, indented 233 pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(233, 233, 233)
                .addComponent(titleLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(InputSequenceFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(OtherParasPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(OutDirPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(InputMotifFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        // Top-to-bottom order: title (29 pixels high after a 28-pixel top gap), sequence file,
        // motif file, output directory, other parameters, Start. Start is the only item with an
        // unbounded maximum height, with a 47-pixel preference, so it takes up extra height when
        // the panel grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(InputSequenceFilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputMotifFilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutDirPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OtherParasPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                .addContainerGap())
                );
    }

    /**
     * This and the following methods are the targets of listeners registered in initComponents;
     * each body is empty, so they run alongside the constructor's listeners without adding
     * behaviour.
     */
    private void OutDirTextFieldActionPerformed(ActionEvent evt) {
    }

    private void InputSequenceFileTextFieldActionPerformed(ActionEvent evt) {
    }

    private void OutputDirButtonActionPerformed(ActionEvent evt) {
    }

    private void InputSequenceFileButtonActionPerformed(ActionEvent evt) {
    }

    private void sequecnceEvalueTextFieldActionPerformed(ActionEvent evt) {
    }

    private void OtherParaTextFieldActionPerformed(ActionEvent evt) {
    }

    private void InputMotifFileTextFieldActionPerformed(ActionEvent evt) {
    }

    private void InputMotifFileButtonActionPerformed(ActionEvent evt) {
    }
    // Variables declaration
    private JTextField InputMotifFileTextField;
    /**
     * Fields are assigned only in initComponents; the constructor and every listener rely on them
     * being non-null after that call.
     */
    private JButton InputMotifFileButton;
    private JTextField InputSequenceFileTextField;
    private JButton InputSequenceFileButton;
    private JTextField OtherParaTextField;
    private JTextField OutDirTextField;
    private JButton OutputDirButton;
    /**
     * Its enabled state and label serve as the run indicator, switched off when a run begins and
     * restored in the finally block.
     */
    private JButton StartButton;
    private JLabel titleLabel;
    private JLabel OtherParaLabel;
    private JLabel motifsToBeUsedHintLabel;
    private JLabel motifPvalueLabel;
    private JLabel motifsToBeUsedLabel;
    private JLabel sequenceEvalueLabel;
    private JPanel OutDirPanel;
    private JPanel OtherParasPanel;
    private JPanel InputSequenceFilePanel;
    private JPanel InputMotifFilePanel;
    /**
     * Parsed as a double on each Start click with no range check, so 0 or a negative value reaches
     * QuickRunMAST as is.
     */
    private JTextField motifPvalueTextField;
    /**
     * Read raw and stripped of quotes and whitespace before it goes to setMotifToUse; an empty
     * value is passed on as an empty string.
     */
    private JTextField motifsToBeUsedTextField;
    /**
     * Parsed the same way as the motif P-value and passed to setMaxSequenceEvalue.
     */
    private JTextField sequecnceEvalueTextField;
    // End of variables declaration
}
