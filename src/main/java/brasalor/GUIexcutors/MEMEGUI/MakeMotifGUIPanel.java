/*
 * Builds a Swing panel that gathers sequence lines, an output path and a molecule type, then runs
 * GenerateMotifFromSequences on a background thread. The constructor must call initComponents
 * first, because that creates every component field. It then replaces the default texts with
 * strings from a locale resource bundle, swaps the combo box model for the MotifMolType values,
 * and wires up drag-and-drop, popup menus and three button listeners. The file button loads a text
 * file into the text area and the folder button fills the output field; both choosers open at the
 * shared curDir and update it. Start writes the text area to a temporary file, passes it to the
 * generator with the output path and the selected type, and then offers to open the output
 * location.
 */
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
        initComponents();

        // getString throws MissingResourceException when a key is absent, so every key read below
        // must exist in this bundle for the locale or one of its fallbacks, or construction fails.
        Locale locale = TBtools.locale;
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/MakeMotifGUIPanel", locale);

        IdTextArea.setText(rb.getString("MakeMotifGUIPanel.this.IdTextArea"));
        titleLabel.setText(rb.getString("jLabel1"));
        OtherParasPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel4")));
        motifTypeLabel.setText(rb.getString("jLabel11"));
        OutDirPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel12")));
        OutDirTextField.setText(rb.getString("OutDirTextField"));
        OutputDirButton.setText(rb.getString("OutputDirButton"));
        StartButton.setText(rb.getString("StartButton"));
        IdListPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel3")));
        IdListButton.setText(rb.getString("IdListButton"));
        // This runs after the earlier IdTextArea assignment in this constructor, so the bundle
        // text under key IdTextArea is what the area finally shows.
        IdTextArea.setText(rb.getString("IdTextArea"));

        StartButton.setBackground(TBtools.blueColor);
        // This replaces the String model set in initComponents, so the Start handler's cast to
        // MotifMolType holds. A DefaultComboBoxModel built from a non-empty array selects its
        // first element, so the first enum constant is the default.
        motifTypeCombobox.setModel(new DefaultComboBoxModel<GenerateMotifFromSequences.MotifMolType>(GenerateMotifFromSequences.MotifMolType.values()));
        // setDropTarget rebinds the target to the text field, so drops land on the field rather
        // than on the panel. Only link-type drops are accepted.
        OutDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutDirTextField), true));
        OutDirTextField.setDragEnabled(true);
        // Drops on the text area go to DragDropFileEnterListener, while the output field uses the
        // directory-path listener.
        IdTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(IdTextArea), true));
        IdTextArea.setDragEnabled(true);
        IdTextArea.setFont(new Font("SansSerif", Font.PLAIN, 11));

        // Loads a chosen text file into the text area and replaces whatever was pasted there.
        IdListButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BufferedReader br = null;
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    // If curDir names a file rather than a folder, JFileChooser opens in that
                    // file's parent instead.
                    jfc.setCurrentDirectory(new File(curDir));
                    if (jfc.showOpenDialog(MakeMotifGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    // curDir stores the chosen file's own path, not its folder. The next chooser
                    // still opens beside it because of the parent fallback above.
                    curDir = jfc.getSelectedFile().getPath();
                    br = new BufferedReader(new FileReader(jfc.getSelectedFile()));
                    // The area is cleared before reading, so an IOException partway through leaves
                    // only the lines read so far.
                    IdTextArea.setText("");
                    String inline = null;
                    while ((inline = br.readLine()) != null) {
                        // readLine strips line terminators, and each line gets "\n" back. For
                        // example, "A\r\nB" becomes "A\nB\n", so the loaded text always ends with
                        // a newline unless the file is empty.
                        IdTextArea.append(inline + "\n");
                    }
                    br.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    // Closes the reader when an exception skipped the close inside the try.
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

        // Chooses a folder and puts its absolute path in the field that Start reads as the output
        // location.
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
                OutDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        StartButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // process runs off the event thread, so the window keeps repainting during a long
                // generation.
                new Thread() {
                    @Override
                    public void run() {
                        // Disabling the button blocks a second run from starting while this one is
                        // in progress.
                        StartButton.setEnabled(false);
                        StartButton.setText("Running");
                        try {
                            // The input goes through a temporary file because the generator takes
                            // a File for its sequence lines. deleteOnExit removes it only when the
                            // JVM exits.
                            File inSeqFile = File.createTempFile("idListFile", "txt");
                            inSeqFile.deleteOnExit();
                            BufferedWriter idbw = new BufferedWriter(new FileWriter(inSeqFile));
                            // The text is written exactly as shown, plus one "\n". Text loaded
                            // from a file already ends in "\n", so the file then ends with a blank
                            // line.
                            idbw.write(IdTextArea.getText() + "\n");
                            idbw.close();
                            // Leading and trailing spaces are trimmed, so a dragged path with
                            // stray whitespace still resolves.
                            File outFile = new File(OutDirTextField.getText().trim());
                            GenerateMotifFromSequences.MotifMolType mmt = (GenerateMotifFromSequences.MotifMolType) motifTypeCombobox.getSelectedItem();
                            GenerateMotifFromSequences gmfs = new GenerateMotifFromSequences();
                            gmfs.setInSeqLines(inSeqFile);
                            gmfs.setOutMotifMatrix(outFile);
                            gmfs.setMoleculeType(mmt);
                            // If process throws, the confirm dialog is skipped and control goes to
                            // the outer catch.
                            gmfs.process();
                            try {
                                // A null parent centres the dialog on the screen. A return of 0 is
                                // YES_OPTION, and No, Cancel or closing the dialog do nothing.
                                int isJump = JOptionPane.showConfirmDialog(null, "Finished ! Jump to the resultant directory ?");
                                if (isJump == 0) {
                                    Desktop.getDesktop().open(new File(OutDirTextField.getText()));
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } catch (Exception ex) {
                            // Any failure in writing or generating is logged only.
                            Logger.getLogger(MakeMotifGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // Runs on both success and failure, so the button always becomes
                            // usable again.
                            StartButton.setEnabled(true);
                            StartButton.setText("Start");
                        }
                    }
                }.start();
            }
        });

        // Adds the shared right-click menu to both editable fields.
        MyPopupMenu.installToTextComponent(IdTextArea);
        MyPopupMenu.installToTextComponent(OutDirTextField);
    }

    /**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every component field. The constructor reads these fields right after this call,
        // so this method must stay its first step.
        titleLabel = new JLabel();
        OtherParasPanel = new JPanel();
        motifTypeCombobox = new JComboBox<>();
        motifTypeLabel = new JLabel();
        OutDirPanel = new JPanel();
        OutDirTextField = new JTextField();
        OutputDirButton = new JButton();
        StartButton = new JButton();
        IdListPanel = new JPanel();
        IdListButton = new JButton();
        IdScrollPane = new JScrollPane();
        IdTextArea = new JTextArea();

        // Keeps the current style, adds bold and adds 9 to the size. For example, a plain 12-point
        // font becomes bold 21-point.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setText("Simple Motif Matrix Generate");

        // The constructor replaces this border and most other texts here with bundle strings.
        OtherParasPanel.setBorder(BorderFactory.createTitledBorder("Other  Paramers"));

        // The constructor replaces this model with the MotifMolType values.
        motifTypeCombobox.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        motifTypeLabel.setText("Moleculor Type:");

        GroupLayout OtherParasPanelLayout = new GroupLayout(OtherParasPanel);
        OtherParasPanel.setLayout(OtherParasPanelLayout);
        // The label sits at its natural width and the combo box is fixed at 192 pixels. The
        // trailing container gap can grow to Short.MAX_VALUE, so it takes up any extra width.
        OtherParasPanelLayout.setHorizontalGroup(
                OtherParasPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(OtherParasPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(motifTypeLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(motifTypeCombobox, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Baseline alignment lines up the label text with the combo box text.
        OtherParasPanelLayout.setVerticalGroup(
                OtherParasPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(OtherParasPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(motifTypeCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(motifTypeLabel))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        OutDirPanel.setBorder(BorderFactory.createTitledBorder("Set Output/Working Directory"));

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

        GroupLayout OutDirPanelLayout = new GroupLayout(OutDirPanel);
        OutDirPanel.setLayout(OutDirPanelLayout);
        // The text field stretches to fill the width, while the button stays fixed at 70 pixels.
        OutDirPanelLayout.setHorizontalGroup(
                OutDirPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(OutDirPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(OutDirTextField)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(OutputDirButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        // The -1 size is GroupLayout.DEFAULT_SIZE, so the field keeps its preferred height.
        OutDirPanelLayout.setVerticalGroup(
                OutDirPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(OutDirPanelLayout.createSequentialGroup()
                                .addGroup(OutDirPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(OutDirTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(OutputDirButton))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        StartButton.setText("Start");

        IdListPanel.setBorder(BorderFactory.createTitledBorder("Set Input ID list"));

        IdListButton.setText("....");

        // Twenty columns and five rows set only the preferred size, because the scroll pane
        // handles overflow.
        IdTextArea.setColumns(20);
        IdTextArea.setRows(5);
        IdTextArea.setText("#Paste sequences here.\n#AGCTAGCTAGCATCGACTAGCT\n#AGCTAGCTAGCACAGACAAGCT\n#AGCTAGCTAGCATCGACTAGCT\n#....");
        IdScrollPane.setViewportView(IdTextArea);

        GroupLayout IdListPanelLayout = new GroupLayout(IdListPanel);
        IdListPanel.setLayout(IdListPanelLayout);
        // The scroll pane takes the remaining width beside a 69-pixel button. The UNRELATED gap
        // separates them more widely than a RELATED one would.
        IdListPanelLayout.setHorizontalGroup(
                IdListPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(IdListPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(IdScrollPane)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        // The button may grow to Short.MAX_VALUE, so it stretches to the full height of the ID
        // panel. The scroll pane prefers 116 pixels and can also grow.
        IdListPanelLayout.setVerticalGroup(
                IdListPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(IdListPanelLayout.createSequentialGroup()
                                .addGroup(IdListPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(IdListPanelLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(IdScrollPane, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)))
                                .addContainerGap())
        );

        // The outer layout stacks the title, ID panel, output panel, parameter panel and Start
        // button from top to bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The title starts 178 pixels from the left edge. Its right gap is at least 124 pixels and
        // can grow, while the panels and the button all stretch to the full width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(178, 178, 178)
                                .addComponent(titleLabel)
                                .addContainerGap(124, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(IdListPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(OtherParasPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(OutDirPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Only IdListPanel has Short.MAX_VALUE as its maximum here, so any extra height goes to
        // the ID list. The title stays 29 pixels tall and the Start button 45.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(28, 28, 28)
                                .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(IdListPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(OutDirPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(OtherParasPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
    }

    private void OutDirTextFieldActionPerformed(ActionEvent evt) {
    }

    private void OutputDirButtonActionPerformed(ActionEvent evt) {
    }

    private JButton IdListButton;
    private JTextArea IdTextArea;
    private JTextField OutDirTextField;
    private JButton OutputDirButton;
    private JButton StartButton;
    private JLabel titleLabel;
    private JLabel motifTypeLabel;
    private JPanel OutDirPanel;
    private JPanel IdListPanel;
    private JPanel OtherParasPanel;
    private JScrollPane IdScrollPane;
    /**
     * This is a raw type, so it holds the String model from initComponents first and then the
     * MotifMolType model set in the constructor.
     */
    private JComboBox motifTypeCombobox;

    /**
     * Both file choosers share this start location. It begins at "." and each chooser replaces it
     * with the path it last selected.
     */
    String curDir = ".";

}
