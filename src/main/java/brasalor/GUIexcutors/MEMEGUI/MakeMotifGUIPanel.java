package brasalor.GUIexcutors.MEMEGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.GenerateMotifFromSequences;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * this is a GUI panel for the generation of motifs matrix files
 */
public class MakeMotifGUIPanel extends JPanel {

    /**
	 * Creates new form MakeMotifGUIPanel
	 */
    public MakeMotifGUIPanel() {
        // Builds the components with English defaults. The localized strings below then overwrite
        // them, so initComponents must run first.
        initComponents();

        Locale locale = TBtools.locale;
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/MakeMotifGUIPanel", locale);

        // The bundle key IdTextArea below overwrites this text, so the text area ends up showing
        // that later key's value.
        IdTextArea.setText(rb.getString("MakeMotifGUIPanel.this.IdTextArea"));
        jLabel1.setText(rb.getString("jLabel1"));
        jPanel4.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel4")));
        jLabel11.setText(rb.getString("jLabel11"));
        jPanel12.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel12")));
        OutDirTextField.setText(rb.getString("OutDirTextField"));
        OutputDirButton.setText(rb.getString("OutputDirButton"));
        StartButton.setText(rb.getString("StartButton"));
        jPanel3.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel3")));
        IdListButton.setText(rb.getString("IdListButton"));
        IdTextArea.setText(rb.getString("IdTextArea"));

        StartButton.setBackground(TBtools.blueColor);
        // Replaces the placeholder String model set in initComponents. From here on
        // getSelectedItem() returns a MotifMolType, which the cast in the Start handler depends
        // on.
        motifTypeCombobox.setModel(new DefaultComboBoxModel<GenerateMotifFromSequences.MotifMolType>(GenerateMotifFromSequences.MotifMolType.values()));
        // The drop target is bound to this panel but hands the dropped path to the listener for
        // OutDirTextField. ACTION_LINK means nothing is copied or moved.
        OutDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutDirTextField), true));
        OutDirTextField.setDragEnabled(true);
        // Dropped files are handled by the listener for IdTextArea.
        IdTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(IdTextArea), true));
        IdTextArea.setDragEnabled(true);
        IdTextArea.setFont(new Font("SansSerif", Font.PLAIN, 11));

        IdListButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BufferedReader br = null;
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    // A curDir of "." opens the chooser in the process's working directory.
                    jfc.setCurrentDirectory(new File(curDir));
                    if (jfc.showOpenDialog(MakeMotifGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    // curDir is shared by both choosers, so the next dialog opens from the last
                    // choice. Here it is set to the file's own path, not its parent directory.
                    curDir = jfc.getSelectedFile().getPath();
                    br = new BufferedReader(new FileReader(jfc.getSelectedFile()));
                    // Cleared only after a file is approved, so cancelling keeps the current
                    // contents. Each line is appended with "\n", so the area always ends with a
                    // newline.
                    IdTextArea.setText("");
                    String inline = null;
                    while ((inline = br.readLine()) != null) {
                        IdTextArea.append(inline + "\n");
                    }
                    // Closing here as well as in finally is harmless. Closing an already closed
                    // reader has no effect.
                    br.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ex) {
                            Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        });

        OutputDirButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showOpenDialog(MakeMotifGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();
                // The absolute path is shown so the later trim() and File construction don't
                // depend on the working directory.
                OutDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        StartButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                new Thread() {
                    @Override
                    public void run() {
                        // These Swing calls run off the event thread. The button stays disabled
                        // until the finally block, so a second click cannot start an overlapping
                        // run.
                        StartButton.setEnabled(false);
                        StartButton.setText("Running");
                        try {
                            // Runs on a fresh thread so the Swing event thread stays responsive
                            // while process() works. The whole text area is written out, '#' lines
                            // included, and the trailing newline makes sure the last line is
                            // terminated.
                            File inSeqFile = File.createTempFile("idListFile", "txt");
                            inSeqFile.deleteOnExit();
                            BufferedWriter idbw = new BufferedWriter(new FileWriter(inSeqFile));
                            idbw.write(IdTextArea.getText() + "\n");
                            idbw.close();
                            // Taken as typed, apart from trimming. If nothing was dropped or
                            // chosen, this is still the placeholder sentence, and that is passed
                            // to process() as a path.
                            File outFile = new File(OutDirTextField.getText().trim());
                            GenerateMotifFromSequences.MotifMolType mmt = (GenerateMotifFromSequences.MotifMolType) motifTypeCombobox.getSelectedItem();
                            GenerateMotifFromSequences gmfs = new GenerateMotifFromSequences();
                            gmfs.setInSeqLines(inSeqFile);
                            gmfs.setOutMotifMatrix(outFile);
                            gmfs.setMoleculeType(mmt);
                            gmfs.process();
                            try {
                                // The return value 0 is JOptionPane.YES_OPTION. "No", "Cancel" and
                                // closing the dialog all skip opening the directory.
                                int isJump = JOptionPane.showConfirmDialog(null, "Finished ! Jump to the resultant directory ?");
                                if (isJump == 0) {
                                    // This re-reads the field without trim(), so it can differ
                                    // from outFile when the text has surrounding spaces.
                                    Desktop.getDesktop().open(new File(OutDirTextField.getText()));
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // Runs on success, on any exception and after the confirm dialog, so
                            // the button is always re-enabled. The label is reset to the
                            // hard-coded "Start", not the localized text set in the constructor.
                            StartButton.setEnabled(true);
                            StartButton.setText("Start");
                        }
                    }
                }.start();
            }
        });

        MyPopupMenu.installToTextComponent(IdTextArea);
        MyPopupMenu.installToTextComponent(OutDirTextField);
    }

    /**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel4 = new JPanel();
        motifTypeCombobox = new JComboBox<>();
        jLabel11 = new JLabel();
        jPanel12 = new JPanel();
        OutDirTextField = new JTextField();
        OutputDirButton = new JButton();
        StartButton = new JButton();
        jPanel3 = new JPanel();
        IdListButton = new JButton();
        jScrollPane1 = new JScrollPane();
        IdTextArea = new JTextArea();

        // Same style plus bold, and 9 points larger than the default label font.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize() + 9));
        jLabel1.setText("Simple Motif Matrix Generate");

        jPanel4.setBorder(BorderFactory.createTitledBorder("Other  Paramers"));

        // Placeholder items only, replaced by the enum model in the constructor.
        motifTypeCombobox.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jLabel11.setText("Moleculor Type:");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel11)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(motifTypeCombobox, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(motifTypeCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel11))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel12.setBorder(BorderFactory.createTitledBorder("Set Output/Working Directory"));

        OutDirTextField.setText("Drag the output/working Diretory here");
        // Delegates to an empty handler, so pressing Enter in the field does nothing.
        OutDirTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OutDirTextFieldActionPerformed(evt);
            }
        });

        OutputDirButton.setText("....");
        // Delegates to an empty handler. The real directory chooser is the listener added in the
        // constructor, and both fire on a click.
        OutputDirButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OutputDirButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
                jPanel12Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel12Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(OutDirTextField)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(OutputDirButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        jPanel12Layout.setVerticalGroup(
                jPanel12Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel12Layout.createSequentialGroup()
                                .addGroup(jPanel12Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(OutDirTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(OutputDirButton))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        StartButton.setText("Start");

        jPanel3.setBorder(BorderFactory.createTitledBorder("Set Input ID list"));

        // Has no listener here. The file-loading listener is attached in the constructor.
        IdListButton.setText("....");

        IdTextArea.setColumns(20);
        IdTextArea.setRows(5);
        // Default hint text. The constructor replaces it with localized strings.
        IdTextArea.setText("#Paste sequences here.\n#AGCTAGCTAGCATCGACTAGCT\n#AGCTAGCTAGCACAGACAAGCT\n#AGCTAGCTAGCATCGACTAGCT\n#....");
        jScrollPane1.setViewportView(IdTextArea);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)))
                                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(178, 178, 178)
                                .addComponent(jLabel1)
                                .addContainerGap(124, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel12, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(28, 28, 28)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
    }

    /**
     * Empty. It only exists as the target of the listener wired in initComponents.
     */
    private void OutDirTextFieldActionPerformed(ActionEvent evt) {
    }

    /**
     * Empty. The working listener is added in the constructor.
     */
    private void OutputDirButtonActionPerformed(ActionEvent evt) {
    }

    private JButton IdListButton;
    private JTextArea IdTextArea;
    private JTextField OutDirTextField;
    private JButton OutputDirButton;
    private JButton StartButton;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JPanel jPanel12;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    /**
     * Raw type, because the model changes from String placeholders to MotifMolType values.
     */
    private JComboBox motifTypeCombobox;

    /**
     * Starting directory for both file choosers, updated after each approved choice.
     */
    String curDir = ".";

}
