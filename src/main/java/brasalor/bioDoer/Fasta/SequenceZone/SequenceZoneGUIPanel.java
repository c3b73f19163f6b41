/*
 * Builds a Swing panel for running BLAST searches against local databases found under a configured
 * folder. The user picks a database from a tree, gives a query and parameters, and starts a search
 * on a background thread; the result file can then be opened as text or drawn in one of several
 * graphical views. The same panel builds new databases, deletes them and adds sub-folders, and it
 * rescans the tree after each change through reInitTreeNode. bzConfig is shared by the handlers:
 * it holds the database folder and a one-shot target folder for the next build. The output path
 * field is read by Start, Visualize and TextView. The constructor must call initComponents before
 * it touches any component, and it must set the tree model before the first scan.
 */
package brasalor.bioDoer.Fasta.SequenceZone;

import NorriTo.DirectorySelectPanel;
import NorriTo.FileAndPasteInputPanel;
import NorriTo.FileInputPanel;

import brasalor.GUIexcutors.BioFileViewer.Editor.BigTextEditor;
import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.BLAST.BlastZone.BlastZone.BlastOnTheFly;
import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;
import brasalor.bioDoer.BLAST.BlastZone.GUI.BZDbDir;
import brasalor.bioDoer.BLAST.BlastZone.GUI.BZDbInfo;
import brasalor.bioDoer.GarteRoToolkit.BlastVisulization.ncbiPileUpPlot;
import brasalor.bioIO.BlastXml.BlastXMLToPairwise;
import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Iteration;
import brasalor.bioIO.BlastXml.PileupShower.BlastXmlPileupGrapher;
import brasalor.bioIO.BlastXml.ShowAlignment.BlastAlignmentShowerGUI;
import brasalor.bioIO.BlastXml.ShowAlignment.DotPlot;
import brasalor.bioIO.FastX.GuessMolecularType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import sybeLia.FileTools;
import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.MyPopupMenu;

public class SequenceZoneGUIPanel extends JPanel {

    /**
     * Folder where the output chooser opens. Each approved choice replaces it, so the next dialog
     * opens where the last one ended; it starts as the working directory.
     */
    File curDir = new File(".");
    /**
     * Configuration read at construction. It supplies the database folder that the tree scans, and
     * the temp path that redirects the next database build into a chosen sub-folder.
     */
    SZconfig bzConfig;

    /**
     * The root node's user object is a BZDbDir for the database folder. reInitTreeNode keeps this
     * node object and only replaces its children, so the treeModel built around it stays valid for
     * the panel's life.
     */
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel treeModel;

    /**
     * Creates new form SequenceZoneGUIPanel
     */
    public SequenceZoneGUIPanel() {
        // Everything up to the matching catch depends on SZconfig and the first tree scan. An
        // IOException there is logged, and the listeners after the failing call are not attached.
        try {
            // The config is created first because the root node, the tree scan and the database
            // path field all take its database directory.
            bzConfig = new SZconfig();
            BZDbDir bzdd = new BZDbDir();
            bzdd.dbFile = bzConfig.getDbDir();
            System.err.println("bzdd.dbFile:" + bzdd.dbFile);
            // The root node and model exist before initComponents creates the JTree, so the model
            // can be attached as soon as the tree exists.
            rootNode = new DefaultMutableTreeNode(bzdd);
            treeModel = new DefaultTreeModel(rootNode);
            initComponents();

            // These calls override the orange foreground that initComponents gives both view
            // buttons, so they must come after it.
            StartButton.setBackground(TBtools.blueColor);
            TextViewButton.setForeground(Color.RED);
            VisualizeButton.setForeground(Color.RED);

            ////////////Initlize DatabaseSelectPanel
            queryInputPanel.setSelectedIndex(1);

            // The config dialog's path field is filled with the absolute form of the current
            // database folder, so it shows where the tree is read from.
            DatabaseSelectPanel.getFileTextField().setText(bzConfig.getDbDir().getAbsoluteFile().getAbsolutePath());
            databaseConfigButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // The isVisible check stops a second click from re-packing a dialog that is
                    // already open. The same dialog object is reused on every open.
                    if (!databaseConfigDialog.isVisible()) {
                        databaseConfigDialog.pack();
                        databaseConfigDialog.setVisible(true);
                    }
                }
            });

            confirmDBButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    try {
                        databaseConfigDialog.setVisible(false);
                        // The new folder is written to bzConfig before the rescan because
                        // reInitTreeNode reads the folder from the config, not from the panel.
                        File currDbPath = DatabaseSelectPanel.fetchInputFile();
                        bzConfig.setDbDir(currDbPath);
                        reInitTreeNode();
                    } catch (IOException ex) {
                        Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            ///////////Initlize DataBase tree 
            dataBaseTree.setModel(treeModel);
            // Every node in this tree is a DefaultMutableTreeNode, so the cast in the renderer
            // holds. Folder nodes get an orange label and the folder icon, and database nodes get
            // the file icon, both taken from the current look and feel.
            dataBaseTree.setCellRenderer(new DefaultTreeCellRenderer() {
                private Icon dirIcon = UIManager.getIcon("FileView.directoryIcon");
                private Icon fileIcon = UIManager.getIcon("FileView.fileIcon");

                @Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean focused) {
                    Component c = super.getTreeCellRendererComponent(
                            tree, value, selected, expanded, isLeaf, row, focused);
                    Object curO = ((DefaultMutableTreeNode) value).getUserObject();
                    if (curO instanceof BZDbDir) {
                        c.setForeground(new Color(255, 127, 0));
                        setIcon(dirIcon);
                    } else {
                        setIcon(fileIcon);
                    }

                    return c;
                }
            });

            // First scan, done only after the model and renderer are attached so that the expanded
            // tree draws with the custom icons.
            reInitTreeNode();

            // Replaces the placeholder items from initComponents. "Guess" is first, so it is the
            // default and lets Start pick the program from the query and database types.
            blastTypetCombobox.setModel(new DefaultComboBoxModel<String>(new String[]{"Guess", "blastn", "blastp", "blastx", "tblastn", "tblastx"}));
            // The format combo holds OUTBLASTFMT enum values, which Start, Visualize and TextView
            // compare by identity.
            outFmtCombobox.setModel(new DefaultComboBoxModel<BlastOnTheFly.OUTBLASTFMT>(BlastOnTheFly.OUTBLASTFMT.values()));

            databaseAddButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (!databaseBuildDialog.isVisible()) {
                        databaseBuildDialog.pack();
                        databaseBuildDialog.setVisible(true);
                    }
                }
            });
            // Clears the placeholder text that initComponents puts in the name field, so the
            // empty-name check in the build handler works from the start.
            dbNameTextField.setText("");

            buildDBButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // The build runs on its own thread so the window keeps responding. The button
                    // is disabled for the duration, and the finally block re-enables it on every
                    // path, including the early returns for a missing name or file.
                    new Thread() {
                        @Override public void run() {
                            try {
                                buildDBButton.setEnabled(false);
                                File inDatabase = datbaseInputPanel.fetchInputFile();
                                String curName = dbNameTextField.getText();
                                if (curName.isEmpty()) {
                                    JOptionPane.showMessageDialog(null, "Database name is required.");
                                    return;
                                }
                                if (!inDatabase.exists()) {
                                    JOptionPane.showMessageDialog(null, "Database file is no exist.");
                                    return;
                                }
                                // Both checks above must pass before any output path is chosen or
                                // the build starts.
                                File inFile = inDatabase;
                                File outFile;
                                // The temp path is set only by the tree popup's Add Database item
                                // and is cleared here, so it redirects one build only. For
                                // example, Add Database on folder db/fungi with name est writes
                                // db/fungi/est, while the + button writes db/est.
                                if (bzConfig.isUseTempPath()) {
                                    outFile = new File(bzConfig.getTempPath(), curName);
                                    bzConfig.setUseTempPath(false);
                                } else {
                                    outFile = new File(bzConfig.getDbDir(), curName);
                                }
                                MakeBlastDBonTheFly mbdf = new MakeBlastDBonTheFly();
                                mbdf.setInFile(inFile);
                                mbdf.setOutFile(outFile);
                                // MakeBlastDBonTheFly may throw IOException or
                                // InterruptedException; both are caught below and logged, and no
                                // success message is shown.
                                mbdf.process();
                                // The tree is rescanned so that the new database appears as a node
                                // before the success message.
                                reInitTreeNode();
                                JOptionPane.showMessageDialog(null, "Database [" + curName + "] is built.");
                            } catch (IOException ex) {
                                Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (InterruptedException ex) {
                                Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            } finally {
                                buildDBButton.setEnabled(true);
                            }
                        }
                    }.start();
                }
            });
            databaseDeleteButton.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent ae) {
                    // Deletion needs a selected database node. A folder node or no selection only
                    // shows a prompt.
                    if (dataBaseTree.getSelectionPath() == null
                            || !(((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject() instanceof BZDbInfo)) {
                        JOptionPane.showMessageDialog(null, "Please select a database to delete.");
                        return;
                    }
                    BZDbInfo curSelectBzDb = (BZDbInfo) ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
                    // Any answer other than Yes, including closing the dialog, leaves the files
                    // alone.
                    int choose = JOptionPane.showConfirmDialog(null, "Delete database [" + curSelectBzDb.dbName + "]?");
                    if (choose == JOptionPane.YES_OPTION) {
                        // dbFile has no extension, so its parent is the folder holding the volume
                        // and index files. Every file there whose name is the database name, an
                        // optional two-digit volume and one extension is removed; for example,
                        // "est" removes "est.nsq", "est.nin" and "est.00.nsq".
                        for (File curFile : curSelectBzDb.dbFile.getParentFile().listFiles()) {
                            if (curFile.getName().matches(Pattern.quote(curSelectBzDb.dbFile.getName()) + "(\\.\\d\\d)?\\.[^.]+")) {
                                curFile.delete();
                            }
                        }
                        try {
                            // After the files are removed the tree is rebuilt, so the deleted
                            // database's node disappears.
                            reInitTreeNode();
                        } catch (IOException ex) {
                            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        JOptionPane.showMessageDialog(null, "Database [" + curSelectBzDb.dbName + "] is deleted.");
                    }
                }
            });

            // A drop on the output field writes the dropped path into it through
            // DragDropFileDirPathListener.
            OutXMLDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutXMLDirTextField), true));
            OutXMLDirTextField.setDragEnabled(true);

            OutputDirButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    jfc.setCurrentDirectory(curDir);
                    // Cancelling the chooser, or approving with nothing chosen, leaves both the
                    // field and curDir as they were.
                    if (jfc.showOpenDialog(SequenceZoneGUIPanel.this) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                        return;
                    }
                    curDir = jfc.getSelectedFile();
                    OutXMLDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
                }
            });

            makeTmpFileButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    File tmpFile;
                    try {
                        // The temp file is made in the system temp folder and marked for removal
                        // when the JVM exits, so a result written there lasts only for the
                        // session.
                        tmpFile = File.createTempFile("TBtools", ".blastTmp");
                        tmpFile.deleteOnExit();
                        OutXMLDirTextField.setText(tmpFile.getAbsolutePath());
                    } catch (IOException ex) {
                        Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });

            VisualizeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The choice between graphics and a message depends on the format combo, not
                    // on the file's content. With any format other than XML, only the message is
                    // shown.
                    if (outFmtCombobox.getSelectedItem() == BlastOnTheFly.OUTBLASTFMT.XML) {
                        // Despite its name, the field holds the path of the output file. The two
                        // checks demand that it exists and is a regular file, not a folder.
                        File outXMLFile = new File(OutXMLDirTextField.getText());
                        if (!outXMLFile.exists()) {
                            JOptionPane.showMessageDialog(null, "Sorry, you should provide a valid Blast out file");
                            return;
                        } else if (!outXMLFile.isFile()) {
                            JOptionPane.showMessageDialog(null, "Sorry, TBtools cann't find the output blast result " + OutXMLDirTextField.getText());
                            return;
                        }

                        JDialog jd = new JDialog();
                        jd.setTitle("Please select a visulization mode");
                        jd.setLayout(new BorderLayout());
                        jd.setLocationByPlatform(true);
                        JComboBox visulizationModes = new JComboBox();
                        visulizationModes.setModel(new DefaultComboBoxModel(new String[]{"Imitate NCBI-WebPage", "Alignment Shower", "Dot Plot", "Pileup Graph"}));
                        jd.add(visulizationModes, BorderLayout.CENTER);
                        // The dialog is modal, so setVisible blocks until the user closes it, and
                        // only then is the chosen mode read. Closing it without a change keeps the
                        // first item, the NCBI-style view.
                        jd.setModal(true);
                        jd.pack();
                        jd.setVisible(true);
                        String selectedMode = visulizationModes.getSelectedItem().toString();

                        try {
                            BlastXmlReader bxr = new BlastXmlReader();
                            bxr.setTargetFile(outXMLFile);
                            // Only the first iteration, which is the first query in the file, is
                            // read. If it has no hits, a message names the query instead of
                            // drawing anything.
                            Iteration ita = bxr.getNextIteration();
                            if (ita.getHitArr().isEmpty()) {
                                JOptionPane.showMessageDialog(null, "Sorry. No Blast Hits was found for \n\t" + ita.getQueryDef());
                            } else if (selectedMode.equals("Imitate NCBI-WebPage")) {
                                // This view takes the whole file rather than the parsed iteration.
                                ncbiPileUpPlot.process(outXMLFile);
                            } else if (selectedMode.equals("Alignment Shower")) {
                                BlastAlignmentShowerGUI bas = new BlastAlignmentShowerGUI();
                                bas.setIta(ita);
                                // The alignment view and the dot plot below both show hit number 1
                                // of the first iteration.
                                bas.setShowHitNum(Integer.parseInt("1"));
                                bas.showOneAlignment();
                            } else if (selectedMode.equals("Dot Plot")) {
                                DotPlot dp = new DotPlot();

                                dp.setInIteration(ita);
                                dp.setShowHitNum(Integer.parseInt("1"));
                                dp.process();
                            } else if (selectedMode.equals("Pileup Graph")) {
                                // The pileup draws from the same first iteration with hit names
                                // shown and setSortByStart set to false; 100000 is passed as the
                                // hit count.
                                BlastXmlPileupGrapher bpg = new BlastXmlPileupGrapher();
                                bpg.setInIteration(ita);
                                bpg.setShowName(true);
                                bpg.setSortByStart(false);
                                bpg.setShowHitNum(100000);
                                bpg.process();
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "Sorry, Only output XML can't be Visualized by TBtools");
                    }
                }
            });

            TextViewButton.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent ae) {
                    // TextView makes the same two checks on the output path as Visualize.
                    File outXMLFile = new File(OutXMLDirTextField.getText());
                    if (!outXMLFile.exists()) {
                        JOptionPane.showMessageDialog(null, "Sorry, you should provide a valid Blast out file");
                        return;
                    } else if (!outXMLFile.isFile()) {
                        JOptionPane.showMessageDialog(null, "Sorry, TBtools cann't find the output blast result " + OutXMLDirTextField.getText());
                        return;
                    } else {
                        File toView = null;
                        try {
                            // An XML result is turned into pairwise text in a temp file that is
                            // removed at JVM exit. Every other format is opened as written.
                            if (outFmtCombobox.getSelectedItem() == BlastOnTheFly.OUTBLASTFMT.XML) {
                                toView = File.createTempFile("TBtools", ".tmpBlastView");
                                toView.deleteOnExit();
                                BlastXMLToPairwise.parse(outXMLFile, toView);
                            } else if (outFmtCombobox.getSelectedItem() == BlastOnTheFly.OUTBLASTFMT.Pairwise) {
                                toView = outXMLFile;
                            } else {
                                toView = outXMLFile;
                            }
                            BigTextEditor bte = new BigTextEditor();

                            JPanel curJP = bte.edit(toView);
                            // view places the panel in a dialog. The two lines after this call
                            // climb four parents to reach that JDialog and size it to 1200 by 800;
                            // if the nesting differs the cast throws, and the generic catch below
                            // logs it.
                            bte.view(curJP);
                            ((JDialog) curJP.getParent().getParent().getParent().getParent()).setPreferredSize(new Dimension(1200, 800));
                            ((JDialog) curJP.getParent().getParent().getParent().getParent()).pack();
                        } catch (IOException ex) {
                            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
        } catch (IOException ex) {
            // Reached if the config, the first scan or any step before it throws. The listeners
            // below are attached either way because they sit outside the try.
            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Ticking Short Mode sets the E-value to 1000 and unticking sets it to 1e-5, replacing
        // whatever the user typed.
        shortCheckBox.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                if (shortCheckBox.isSelected()) {
                    eValueTextField.setText("1000");
                } else {
                    eValueTextField.setText("1e-5");
                }
            }
        });

        // Captures the field's initial prompt text, set in initComponents, to serve as an "unset"
        // marker. If the field still holds exactly this text when Start runs, a temp output file
        // is used instead.
        final String defaultOutPathNote = OutXMLDirTextField.getText();

        StartButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                // The search runs on a new thread. The button shows "Running..." and stays
                // disabled until the finally block restores it, which also happens on the early
                // returns inside the try.
                new Thread() {
                    @Override public void run() {
                        StartButton.setEnabled(false);
                        StartButton.setText("Running...");

                        try {
                            // A search needs a selected database node. No selection, or a folder
                            // node, ends the run with a prompt.
                            if (dataBaseTree.getSelectionPath() == null) {
                                JOptionPane.showMessageDialog(null, "Please select a database for analysis.");
                                return;
                            } else if (!(((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject() instanceof BZDbInfo)) {
                                JOptionPane.showMessageDialog(null, "Please select a database instead of a directory for analysis.");
                                return;
                            }
                            BZDbInfo curSelectBzDb = (BZDbInfo) ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
                            // dbFile is the database path without extension, as built by
                            // recrusiveBuildTree, and is passed on as the subject.
                            File tmpSubject = curSelectBzDb.dbFile;
                            String outXML = OutXMLDirTextField.getText();
                            // If the output field is untouched, a temp file is created and its
                            // path is written back into the field, so Visualize and TextView later
                            // find the result there.
                            if (defaultOutPathNote.equals(outXML)) {
                                File tmpFile = File.createTempFile("TBtools", ".blastTmp");
                                tmpFile.deleteOnExit();
                                OutXMLDirTextField.setText(tmpFile.getAbsolutePath());
                                outXML = tmpFile.getAbsolutePath();
                            } else if (new File(outXML).isDirectory()) {
                                JOptionPane.showMessageDialog(null, "Please COMPLETE the output XML File Name, Not just leave a Directory Path....");
                                throw new Exception("Please COMPLETE the output XML File Name, Not just leave a Directory Path....");
                            }

                            File tmpQuery = queryInputPanel.fetchInputFile();
                            // A query whose first line does not start with ">" is rewritten in
                            // place with a header. For example, a file holding "ATGC" becomes
                            // ">Query", a newline, "ATGC" and a newline, so the search receives
                            // FASTA input.
                            if (!FileTools.head(tmpQuery, 1).startsWith(">")) {
                                String queryS = ">Query\n" + FileTools.fileToString(tmpQuery);
                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpQuery));
                                bw.write(queryS + "\n");
                                bw.close();
                            }
                            BlastOnTheFly.OUTBLASTFMT curOutFmt = (BlastOnTheFly.OUTBLASTFMT) outFmtCombobox.getSelectedItem();
                            String blastType = (String) blastTypetCombobox.getSelectedItem();

                            // Guess picks the program from the two molecule types: nucl query and
                            // nucl database give blastn, nucl and prot give blastx, prot and nucl
                            // give tblastn, prot and prot give blastp. It never picks tblastx.
                            if (blastType.equals("Guess")) {
                                String queryType;
                                if (GuessMolecularType.isNuclFile(tmpQuery)) {
                                    queryType = "nucl";
                                } else {
                                    queryType = "prot";
                                }
                                // dbMolType comes from the extension seen during the scan, "nucl"
                                // for nsq and "prot" for psq.
                                String subjectType = curSelectBzDb.dbMolType;
                                if (queryType.equals("nucl") && subjectType.equals("nucl")) {
                                    blastType = "blastn";
                                } else if (queryType.equals("nucl") && subjectType.equals("prot")) {
                                    blastType = "blastx";
                                } else if (queryType.equals("prot") && subjectType.equals("nucl")) {
                                    blastType = "tblastn";
                                } else if (queryType.equals("prot") && subjectType.equals("prot")) {
                                    blastType = "blastp";
                                }
                                System.err.println("Decide blastType:[" + blastType + "].");
                            }

                            // Every setting is copied from the form into BlastOnTheFly before
                            // process is called.
                            BlastOnTheFly botf = new BlastOnTheFly();
                            botf.setQueryFile(tmpQuery);
                            botf.setSubjectFile(tmpSubject);
                            botf.setOutFile(new File(outXML));
                            botf.setBlastType(blastType);
                            botf.setOutFmt(curOutFmt);
                            botf.setShortQuery(shortCheckBox.isSelected());
                            // These three numeric fields are parsed here. Text that does not parse
                            // throws NumberFormatException, which the outer catch logs, and no
                            // search starts.
                            botf.setEvalue(Double.parseDouble(eValueTextField.getText()));
                            botf.setNumberOfHis(Integer.parseInt(numberOfHitsTextField.getText()));
                            botf.setNumOfThread(Integer.parseInt(numberOfThreadsTextField.getText()));

                            // The completion prompt below appears only after process returns, so
                            // it follows the end of the search.
                            botf.process();

                            try {
                                int isJump = JOptionPane.showConfirmDialog(null, "Finished! Jump to the resultant directory?");
                                if (isJump == JOptionPane.YES_OPTION) {
                                    // Opens the location of the output file, read again from the
                                    // field, which may hold the temp path set above.
                                    BrowseFileLocation.browse(new File(OutXMLDirTextField.getText()));
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            StartButton.setEnabled(true);
                            StartButton.setText("Start");
                        }
                    }
                }.start();

            }
        });

        // Context menu for the tree. Only the add items are put on it.
        final JPopupMenu pm = new JPopupMenu();
        JMenuItem addDatabaseItem = new JMenuItem("Add Database");
        JMenuItem delDatabaseItem = new JMenuItem("Del Database");
        JMenuItem addSubDirectoryItem = new JMenuItem("Add Sub-Directory");
        JMenuItem delSubDirectoryItem = new JMenuItem("Del Sub-Directory");
        pm.add(addDatabaseItem);
        pm.add(addSubDirectoryItem);
        // Add Sub-Directory acts only when the clicked node is a folder node. On a database node,
        // or with nothing selected, it does nothing.
        addSubDirectoryItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                if (dataBaseTree.getSelectionPath() == null) {
                    return;
                }
                Object curO = ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
                System.err.println("curO:" + curO);
                if (curO instanceof BZDbDir) {
                    final JDialog dirNameDialog = new JDialog();
                    dirNameDialog.setTitle("Directory Name");
                    JLabel curLabel = new JLabel("Name: ");
                    final JTextField curTextField = new JTextField();
                    dirNameDialog.setLayout(new BorderLayout());
                    dirNameDialog.add(curLabel, BorderLayout.WEST);
                    dirNameDialog.add(curTextField, BorderLayout.CENTER);
                    JPanel buttonPanel = new JPanel();
                    buttonPanel.setLayout(new FlowLayout());
                    JButton addButton = new JButton("Add");
                    // The Add button leaves the dialog open so that several folders can be added
                    // in a row. Done closes and disposes it.
                    JButton cancelButton = new JButton("Done");
                    addButton.addActionListener(new ActionListener() {
                        @Override public void actionPerformed(ActionEvent ae) {
                            // The name is trimmed, so a name of only spaces counts as empty and no
                            // folder is made.
                            String name = curTextField.getText().trim();
                            if (name.isEmpty()) {
                                JOptionPane.showMessageDialog(null, "Can not create a directory without a name.");
                            } else {
                                // The new folder is created inside the selected folder node's
                                // folder. The tree is then rebuilt, which replaces every node
                                // under the root.
                                new File(((BZDbDir) curO).dbFile, name).mkdir();
                                try {
                                    reInitTreeNode();
                                } catch (IOException ex) {
                                    Logger.getLogger(SequenceZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    });
                    cancelButton.addActionListener(new ActionListener() {
                        @Override public void actionPerformed(ActionEvent ae) {
                            dirNameDialog.setVisible(false);
                            dirNameDialog.dispose();
                        }
                    });
                    buttonPanel.add(addButton);
                    buttonPanel.add(cancelButton);
                    dirNameDialog.add(buttonPanel, BorderLayout.SOUTH);
                    dirNameDialog.pack();
                    dirNameDialog.setLocationByPlatform(true);
                    dirNameDialog.setVisible(true);
                } else {
                    return;
                }
            }
        });

        addDatabaseItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                if (dataBaseTree.getSelectionPath() == null) {
                    return;
                }
                Object curO = ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
                if (curO instanceof BZDbDir) {
                    // Sets the one-shot redirect that the build handler reads and clears, so the
                    // next database built from the dialog lands in this folder.
                    bzConfig.setUseTempPath(true);
                    bzConfig.setTempPath(((BZDbDir) curO).dbFile);
                    // Opens the same build dialog as the + button. Only the config flag set above
                    // makes the result go into the clicked folder.
                    if (!databaseBuildDialog.isVisible()) {
                        databaseBuildDialog.pack();
                        databaseBuildDialog.setVisible(true);
                    }
                } else {
                    return;
                }
            }
        });

        dataBaseTree.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent me) {
                // A right click first selects the node under the pointer, or clears the selection
                // when the click hits no node, so that the menu items act on what was clicked.
                if (me.getButton() == MouseEvent.BUTTON3) {
                    TreePath path = dataBaseTree.getPathForLocation(me.getX(), me.getY());
                    dataBaseTree.setSelectionPath(path);
                    pm.show(dataBaseTree, me.getX(), me.getY());
                }
            }

            // The other mouse events need no action.
            @Override
            public void mousePressed(MouseEvent me) {
            }

            @Override
            public void mouseReleased(MouseEvent me) {
            }

            @Override
            public void mouseEntered(MouseEvent me) {
            }

            @Override
            public void mouseExited(MouseEvent me) {
            }
        });

        // Installs MyPopupMenu on the output path field.
        MyPopupMenu.installToTextComponent(OutXMLDirTextField);
    }

    /**
     * Rebuilds the whole tree from the folder held in bzConfig. Every action that changes the
     * folder or its files calls this afterward so that the tree matches the disk.
     */
    private void reInitTreeNode() throws IOException {
        File databaseDir = bzConfig.getDbDir();
        // Children are cleared before the rescan so that deleted databases disappear. The root
        // node object itself is kept, with its folder set to the current database directory.
        ((BZDbDir) rootNode.getUserObject()).dbFile = databaseDir;
        rootNode.removeAllChildren();
        recrusiveBuildTree(databaseDir, rootNode);
        // reload tells the JTree that the structure changed. Without it the tree keeps showing the
        // old nodes.
        treeModel.reload();
        // The whole rebuilt tree is expanded, starting from the root.
        expandTree(dataBaseTree, new TreePath(rootNode));
    }

    /**
     * Adds one child for every sub-folder, recursing into it, and one child for every BLAST
     * database found by its sequence file. Names ending in a two-digit volume plus .psq or .nsq
     * are grouped, so nr.00.psq and nr.01.psq give a single node nr, while swiss.psq gives swiss.
     */
    private void recrusiveBuildTree(File dir, DefaultMutableTreeNode parentNode) {
        // The set is local to one folder, so equal database names in different folders each get a
        // node.
        HashSet<String> deDup = new HashSet<String>();
        // A missing or unreadable dir adds no children. Child order follows the order of the
        // array from listFiles, so the tree order is not sorted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File curFile : files) {
            // Every sub-folder becomes a node, even an empty one, so that the user can add
            // databases into it.
            if (curFile.isDirectory()) {
                BZDbDir bzdd = new BZDbDir();
                bzdd.dbFile = curFile;
                DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzdd);
                parentNode.add(curNode);
                recrusiveBuildTree(curFile, curNode);
            } else {
                // The volume pattern is tested before the plain .psq suffix. Otherwise nr.00.psq
                // would also match the suffix test and show as a database named nr.00.
                if (curFile.getName().matches(".*?\\.\\d\\d\\.psq$")) {
                    BZDbInfo bzd = new BZDbInfo();
                    // Removes the volume and extension to get the base name. The database path is
                    // then that name inside the same folder, with no extension.
                    bzd.dbName = curFile.getName().replaceFirst("\\.\\d\\d\\.psq$", "");
                    // Only the first volume seen adds a node; later volumes of the same set are
                    // skipped.
                    if (!deDup.contains(bzd.dbName)) {
                        deDup.add(bzd.dbName);
                        bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
                        bzd.dbMolType = "prot";
                        DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
                        parentNode.add(curNode);
                    }
                } else if (curFile.getName().endsWith(".psq")) {
                    BZDbInfo bzd = new BZDbInfo();
                    bzd.dbName = curFile.getName().replaceFirst(".psq", "");
                    bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
                    bzd.dbMolType = "prot";
                    DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
                    parentNode.add(curNode);
                } else if (curFile.getName().matches(".*?\\.\\d\\d\\.nsq$")) {
                    BZDbInfo bzd = new BZDbInfo();
                    bzd.dbName = curFile.getName().replaceFirst("\\.\\d\\d\\.nsq$", "");
                    if (!deDup.contains(bzd.dbName)) {
                        deDup.add(bzd.dbName);
                        bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
                        bzd.dbMolType = "nucl";
                        DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
                        parentNode.add(curNode);
                    }
                } else if (curFile.getName().endsWith(".nsq")) {
                    BZDbInfo bzd = new BZDbInfo();
                    bzd.dbName = curFile.getName().replaceFirst(".nsq$", "");
                    bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
                    bzd.dbMolType = "nucl";
                    DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
                    parentNode.add(curNode);
                }
            }
        }
    }

    /**
     * jtree expand all nodes
     */
    private void expandTree(JTree tree, TreePath parent) {

        // Walks the tree depth first. Each child path is expanded before its parent, and the
        // parent's expandPath call comes last, so the whole subtree ends up open.
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        if (node.getChildCount() >= 0) {

            for (Enumeration<?> e = node.children(); e.hasMoreElements();) {

                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);

                expandTree(tree, path);
            }
        }

        tree.expandPath(parent);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Standalone entry point: shows the panel alone in a frame that exits the JVM when closed.
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        curJf.add(new SequenceZoneGUIPanel());
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component before any of them is styled or laid out. The constructor later
        // replaces several of the placeholder values set here.
        databaseConfigDialog = new JDialog();
        configDatabasePathLabel = new JLabel();
        DatabaseSelectPanel = new DirectorySelectPanel();
        currentDbLabel = new JLabel();
        confirmDBButton = new JButton();
        databaseBuildDialog = new JDialog();
        selectDbFileLabel = new JLabel();
        dbFilePathLabel = new JLabel();
        buildDBButton = new JButton();
        datbaseInputPanel = new FileInputPanel();
        dbNameLabel = new JLabel();
        dbNameTextField = new JTextField();
        databasesPanel = new JPanel();
        dataBaseTreeScrollPane = new JScrollPane();
        dataBaseTree = new JTree();
        databaseAddButton = new JButton();
        databaseDeleteButton = new JButton();
        databaseConfigButton = new JButton();
        queryPanel = new JPanel();
        queryInputPanel = new FileAndPasteInputPanel();
        parametersPanel = new JPanel();
        outFmtLabel = new JLabel();
        outFmtCombobox = new JComboBox<>();
        blastTypeLabel = new JLabel();
        blastTypetCombobox = new JComboBox<String>();
        numberOfHitsLabel = new JLabel();
        numberOfThreadsLabel = new JLabel();
        numberOfHitsTextField = new JTextField();
        numberOfThreadsTextField = new JTextField();
        eValueLabel = new JLabel();
        eValueTextField = new JTextField();
        shortCheckBox = new JCheckBox();
        outXMLPanel = new JPanel();
        OutXMLDirTextField = new JTextField();
        OutputDirButton = new JButton();
        makeTmpFileButton = new JButton();
        StartButton = new JButton();
        VisualizeButton = new JButton();
        TextViewButton = new JButton();

        configDatabasePathLabel.setFont(new Font("宋体", Font.PLAIN, 24)); // NOI18N
        configDatabasePathLabel.setHorizontalAlignment(SwingConstants.CENTER);
        configDatabasePathLabel.setText("Config Database Path");

        currentDbLabel.setText("Curr DB:");

        confirmDBButton.setText("OK");

        // Config dialog layout: a title across the top, a row holding the "Curr DB:" label and the
        // folder picker, and a full-width OK button below.
        GroupLayout databaseConfigDialogLayout = new GroupLayout(databaseConfigDialog.getContentPane());
        databaseConfigDialog.getContentPane().setLayout(databaseConfigDialogLayout);
        databaseConfigDialogLayout.setHorizontalGroup(
            databaseConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(databaseConfigDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(databaseConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(confirmDBButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(configDatabasePathLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(databaseConfigDialogLayout.createSequentialGroup()
                        .addComponent(currentDbLabel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(DatabaseSelectPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        databaseConfigDialogLayout.setVerticalGroup(
            databaseConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(databaseConfigDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(configDatabasePathLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(databaseConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(DatabaseSelectPanel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                    .addComponent(currentDbLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addComponent(confirmDBButton)
                .addGap(12, 12, 12))
        );

        selectDbFileLabel.setFont(new Font("宋体", Font.PLAIN, 24)); // NOI18N
        selectDbFileLabel.setHorizontalAlignment(SwingConstants.CENTER);
        selectDbFileLabel.setText("Select a File for DB Building");

        dbFilePathLabel.setText("File Path:");

        buildDBButton.setText("OK");
        buildDBButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt) {
                buildDBButtonActionPerformed(evt);
            }
        });

        dbNameLabel.setText("  DB Name:");

        // Placeholder text, cleared by the constructor.
        dbNameTextField.setText("jTextField1");

        // Build dialog layout: a title, then rows for the input file and the database name with
        // their labels aligned, then a full-width OK button.
        GroupLayout databaseBuildDialogLayout = new GroupLayout(databaseBuildDialog.getContentPane());
        databaseBuildDialog.getContentPane().setLayout(databaseBuildDialogLayout);
        databaseBuildDialogLayout.setHorizontalGroup(
            databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(databaseBuildDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buildDBButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(selectDbFileLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(databaseBuildDialogLayout.createSequentialGroup()
                        .addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(dbNameLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(dbFilePathLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(datbaseInputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(dbNameTextField))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        databaseBuildDialogLayout.setVerticalGroup(
            databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(databaseBuildDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectDbFileLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(datbaseInputPanel, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                    .addComponent(dbFilePathLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dbNameTextField, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                    .addComponent(dbNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(buildDBButton)
                .addContainerGap())
        );

        // Left column: the database tree in a scroll pane, with the +, - and Config buttons in a
        // row under it.
        databasesPanel.setBorder(BorderFactory.createTitledBorder("Databases"));

        dataBaseTreeScrollPane.setViewportView(dataBaseTree);

        databaseAddButton.setText("+");

        databaseDeleteButton.setText("-");

        databaseConfigButton.setText("Config");

        GroupLayout databasesPanelLayout = new GroupLayout(databasesPanel);
        databasesPanel.setLayout(databasesPanelLayout);
        databasesPanelLayout.setHorizontalGroup(
            databasesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(databasesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(databasesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dataBaseTreeScrollPane, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                    .addGroup(databasesPanelLayout.createSequentialGroup()
                        .addComponent(databaseAddButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(databaseDeleteButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(databaseConfigButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The tree pane takes 409 pixels of height by default and grows with the panel; the button
        // row stays at its preferred height.
        databasesPanelLayout.setVerticalGroup(
            databasesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(databasesPanelLayout.createSequentialGroup()
                .addComponent(dataBaseTreeScrollPane, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(databasesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(databaseAddButton, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE)
                    .addComponent(databaseDeleteButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(databaseConfigButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        queryPanel.setBorder(BorderFactory.createTitledBorder("Query"));

        // The query input fills the Query box in both directions.
        GroupLayout queryPanelLayout = new GroupLayout(queryPanel);
        queryPanel.setLayout(queryPanelLayout);
        queryPanelLayout.setHorizontalGroup(
            queryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(queryPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(queryInputPanel, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                .addContainerGap())
        );
        queryPanelLayout.setVerticalGroup(
            queryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(queryInputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));

        // The label font keeps its style but drops bold.
        outFmtLabel.setFont(outFmtLabel.getFont().deriveFont(outFmtLabel.getFont().getStyle() & ~Font.BOLD));
        outFmtLabel.setText("Outfmt:");

        // Placeholder items, replaced with the OUTBLASTFMT values in the constructor.
        outFmtCombobox.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        blastTypeLabel.setText("BlastType:");

        // Placeholder items, replaced with the program names in the constructor.
        blastTypetCombobox.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        numberOfHitsLabel.setText("Hits:");

        numberOfThreadsLabel.setText("CPUs:");

        // Start parses these defaults: 20 hits, 2 threads and an E-value of 1e-5. The E-value is
        // also the value that Short Mode restores when unticked.
        numberOfHitsTextField.setText("20");

        numberOfThreadsTextField.setText("2");

        eValueLabel.setText("Evalue:");

        eValueTextField.setText("1e-5");

        shortCheckBox.setText("Short Mode");

        // Two rows of parameters: program type, hits and E-value on the first; output format, CPUs
        // and Short Mode on the second.
        GroupLayout parametersPanelLayout = new GroupLayout(parametersPanel);
        parametersPanel.setLayout(parametersPanelLayout);
        parametersPanelLayout.setHorizontalGroup(
            parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(parametersPanelLayout.createSequentialGroup()
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(parametersPanelLayout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addComponent(outFmtLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(outFmtCombobox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(parametersPanelLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(blastTypeLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(blastTypetCombobox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(numberOfHitsLabel)
                    .addComponent(numberOfThreadsLabel))
                .addGap(3, 3, 3)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(numberOfHitsTextField)
                    .addComponent(numberOfThreadsTextField, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(parametersPanelLayout.createSequentialGroup()
                        .addComponent(eValueLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(eValueTextField))
                    .addGroup(parametersPanelLayout.createSequentialGroup()
                        .addComponent(shortCheckBox)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        parametersPanelLayout.setVerticalGroup(
            parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(parametersPanelLayout.createSequentialGroup()
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blastTypeLabel)
                    .addComponent(blastTypetCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(numberOfHitsLabel)
                    .addComponent(numberOfHitsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(eValueLabel)
                    .addComponent(eValueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(outFmtLabel)
                    .addComponent(outFmtCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(numberOfThreadsLabel)
                    .addComponent(numberOfThreadsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(shortCheckBox))
            )
        );

        outXMLPanel.setBorder(BorderFactory.createTitledBorder("Set Output Blast XML File"));

        // Besides being a prompt, this exact text is the marker that Start compares against,
        // through defaultOutPathNote, to decide whether to use a temp output file.
        OutXMLDirTextField.setText("Try drag the output Diretory here");
        OutXMLDirTextField.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt) {
                OutXMLDirTextFieldActionPerformed(evt);
            }
        });

        OutputDirButton.setText("....");

        makeTmpFileButton.setText("Temp");

        // The Temp button, the path field and the browse button sit in one row. The field's
        // minimum width of 1 lets it shrink or grow with the panel.
        GroupLayout outXMLPanelLayout = new GroupLayout(outXMLPanel);
        outXMLPanel.setLayout(outXMLPanelLayout);
        outXMLPanelLayout.setHorizontalGroup(
            outXMLPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outXMLPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(makeTmpFileButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(OutXMLDirTextField, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(OutputDirButton, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        outXMLPanelLayout.setVerticalGroup(
            outXMLPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outXMLPanelLayout.createSequentialGroup()
                .addGroup(outXMLPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(OutXMLDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(OutputDirButton)
                    .addComponent(makeTmpFileButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The build and search threads reset the Start label to this text when they finish.
        StartButton.setText("Start");

        // Both view buttons get a bold font one point smaller than the default.
        VisualizeButton.setFont(VisualizeButton.getFont().deriveFont(VisualizeButton.getFont().getStyle() | Font.BOLD, VisualizeButton.getFont().getSize()-1));
        VisualizeButton.setForeground(new Color(255, 102, 0));
        VisualizeButton.setText("Visulize");

        TextViewButton.setFont(TextViewButton.getFont().deriveFont(TextViewButton.getFont().getStyle() | Font.BOLD, TextViewButton.getFont().getSize()-1));
        TextViewButton.setForeground(new Color(255, 102, 0));
        TextViewButton.setText("TextView");

        // Main layout: the database panel on the left at its preferred width; on the right, the
        // query, parameters and output boxes stacked, then Start beside a column holding Visualize
        // and TextView.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(databasesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(queryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(parametersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(outXMLPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(VisualizeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(TextViewButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                )
                .addContainerGap())
        );
        // Vertically, the database panel spans the full height, while the query box takes any
        // extra space in the right column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(databasesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(queryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(parametersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(outXMLPanel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(VisualizeButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(TextViewButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                            .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                )
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void OutXMLDirTextFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_OutXMLDirTextFieldActionPerformed
    }//GEN-LAST:event_OutXMLDirTextFieldActionPerformed

    private void buildDBButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buildDBButtonActionPerformed
    }//GEN-LAST:event_buildDBButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private DirectorySelectPanel DatabaseSelectPanel;
    /**
     * Holds the path of the result file. Start writes to it, and Visualize and TextView read it.
     */
    private JTextField OutXMLDirTextField;
    private JButton OutputDirButton;
    private JButton StartButton;
    private JButton TextViewButton;
    private JButton VisualizeButton;
    /**
     * Raw-typed combo; after the constructor it holds program-name strings, which Start casts to
     * String.
     */
    private JComboBox blastTypetCombobox;
    private JButton buildDBButton;
    private JButton confirmDBButton;
    /**
     * Each node holds either a BZDbDir for a folder or a BZDbInfo for a database, and the handlers
     * branch on that type.
     */
    private JTree dataBaseTree;
    private JButton databaseAddButton;
    /**
     * Shared by the + button and the popup's Add Database item; only bzConfig's temp flag tells
     * the two apart.
     */
    private JDialog databaseBuildDialog;
    private JButton databaseConfigButton;
    private JDialog databaseConfigDialog;
    private JButton databaseDeleteButton;
    private FileInputPanel datbaseInputPanel;
    private JTextField dbNameTextField;
    /**
     * Parsed as a double when a search starts; the Short Mode box also rewrites it.
     */
    private JTextField eValueTextField;
    private FileAndPasteInputPanel queryInputPanel;
    private JLabel blastTypeLabel;
    private JLabel eValueLabel;
    private JLabel configDatabasePathLabel;
    private JLabel currentDbLabel;
    private JLabel selectDbFileLabel;
    private JLabel dbFilePathLabel;
    private JLabel dbNameLabel;
    private JLabel numberOfHitsLabel;
    private JLabel outFmtLabel;
    private JLabel numberOfThreadsLabel;
    private JPanel databasesPanel;
    private JPanel outXMLPanel;
    private JPanel queryPanel;
    private JPanel parametersPanel;
    private JScrollPane dataBaseTreeScrollPane;
    private JButton makeTmpFileButton;
    private JTextField numberOfHitsTextField;
    private JTextField numberOfThreadsTextField;
    /**
     * Raw-typed combo; after the constructor it holds OUTBLASTFMT values, which the handlers
     * compare by identity.
     */
    private JComboBox outFmtCombobox;
    private JCheckBox shortCheckBox;
    // End of variables declaration//GEN-END:variables
}
