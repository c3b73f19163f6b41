/*
 * Builds a Swing panel that lists local sequence databases as a tree, runs BLAST searches of a
 * query against the selected ones, and opens graphical or text views of the result or a
 * phylogenetic tree built from the top hits. The tree is rebuilt from the configured database
 * folder by scanning for sequence index files, and each database node carries the base path and
 * molecule type that the search, fetch and tree actions read. Database building, searching and
 * tree building each run on a new thread and keep their buttons disabled until done. The output
 * text field holds the result path shared by the search, view and tree actions. When several
 * databases are selected, the search names each result after its position in the selection, and
 * the tree builder reads the same names back, so the two must stay in step.
 */
package brasalor.bioDoer.BLAST.BlastZone.GUI;

import NorriTo.DirectorySelectPanel;
import NorriTo.FileAndPasteInputPanel;
import NorriTo.FileAndPasteOutputPanel;
import NorriTo.FileInputPanel;

import brasalor.GUIexcutors.BioFileViewer.Editor.BigTextEditor;
import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.BLAST.BlastZone.BlastZone.BZconfig;
import brasalor.bioDoer.BLAST.BlastZone.BlastZone.BlastOnTheFly;
import brasalor.bioDoer.BLAST.BlastZone.BlastZone.FecthSeqFromDB;
import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;
import brasalor.bioDoer.GarteRoToolkit.BlastVisulization.ncbiPileUpPlot;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioIO.BioSoftPipeServer.OneStepMLTree;
import brasalor.bioIO.BlastXml.BlastXMLToPairwise;
import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.BlastXmlReaderBigFile;
import brasalor.bioIO.BlastXml.Hit;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.stream.XMLStreamException;

import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileTools;
import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.MyPopupMenu;
import sybeLia.StringTools;

/**
 * Components are created by initComponents and wired to their behaviour afterwards in the
 * constructor, so all fields below are null until initComponents has run.
 */
public class BlastZoneGUIPanel extends JPanel {

	/**
	 * Holds the database root folder plus a one-shot target folder flag that the "Add Database"
	 * menu item sets and the next database build consumes.
	 */
	BZconfig bzConfig;
	/**
	 * Root of the database tree; its BZDbDir user object is reused across reloads and only its
	 * dbFile and children change.
	 */
	DefaultMutableTreeNode rootNode;
	DefaultTreeModel treeModel;
	/**
	 * Start folder of the output directory chooser, replaced by the last folder picked so the next
	 * chooser opens there.
	 */
	File curDir = new File(".");

	/**
	 * Order matters here: the config is loaded and the root node and model exist before
	 * initComponents builds the widgets, and the listeners are attached only after that. The try
	 * block covers config loading and the wiring that depends on it.
	 */
	public BlastZoneGUIPanel() {
		try {
			// The config is read first because the root node and the database path field both need
			// its folder.
			this.bzConfig = new BZconfig();
			BZDbDir bzdd = new BZDbDir();
			bzdd.dbFile = bzConfig.getDbDir();
			System.err.println("bzdd.dbFile:" + bzdd.dbFile);
			rootNode = new DefaultMutableTreeNode(bzdd);
			treeModel = new DefaultTreeModel(rootNode);

			// Creates every component and lays them out; each field used below must come after
			// this call.
			initComponents();
			StartButton.setBackground(TBtools.blueColor);
			TextViewButton.setForeground(Color.RED);
			VisualizeButton.setForeground(Color.RED);
			queryInputPanel.setSelectedIndex(1);
			// Shows the current root folder as an absolute path so the Config dialog opens with it
			// filled in.
			this.DatabaseSelectPanel.getFileTextField().setText(bzConfig.getDbDir().getAbsoluteFile().getAbsolutePath());

			databaseConfigButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					// The dialog object is reused; it is packed and shown only when not already
					// open, so repeated clicks do not re-pack a visible dialog.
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
						// The chosen folder becomes the new root in the config, and the tree is
						// then rescanned from it, dropping all previous nodes.
						File currDbPath = DatabaseSelectPanel.fetchInputFile();
						bzConfig.setDbDir(currDbPath);
						reInitTreeNode();
					} catch (IOException ex) {
						Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			});
			dataBaseTree.setModel(treeModel);
			// Folder nodes are drawn in orange (255, 127, 0) with the platform directory icon;
			// database nodes get the file icon. The foreground set here is applied after the
			// default renderer has coloured the label.
			dataBaseTree.setCellRenderer(new DefaultTreeCellRenderer() {
				private Icon dirIcon = UIManager.getIcon("FileView.directoryIcon");
				private Icon fileIcon = UIManager.getIcon("FileView.fileIcon");

				@Override
				public Component getTreeCellRendererComponent(JTree tree,
						Object value, boolean selected, boolean expanded,
						boolean isLeaf, int row, boolean focused) {
					Component c = super.getTreeCellRendererComponent(tree, value,
							selected, expanded, isLeaf, row, focused);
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
			// Fills the tree from the configured folder before the user can select anything.
			reInitTreeNode();
			// Replaces the placeholder model from initComponents. "Guess" is not a program name;
			// Start and tree building turn it into one of the four types from the query and
			// database molecule types.
			blastTypetCombobox.setModel(new DefaultComboBoxModel<>(new String[]{"Guess", "blastn", "blastp", "blastx", "tblastn", "tblastx"}));
			// The model holds the OUTBLASTFMT constants themselves, so later code compares the
			// selected item by identity with those constants.
			outFmtCombobox.setModel(new DefaultComboBoxModel(BlastOnTheFly.OUTBLASTFMT.values()));

			databaseAddButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					if (!databaseBuildDialog.isVisible()) {
						databaseBuildDialog.pack();
						databaseBuildDialog.setVisible(true);
					}
				}
			});
			// Clears the placeholder text that initComponents put in the name field.
			dbNameTextField.setText("");

			buildDBButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					// The build runs off the event thread. The button is disabled for its duration
					// and re-enabled in finally, which also runs on the early returns for a
					// missing name or file.
					new Thread() {
						@Override
						public void run() {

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
								File inFile = inDatabase;
								File outFile;
								// The flag is set by the "Add Database" popup item on a folder
								// node and cleared here, so only the build right after that menu
								// choice goes into the chosen folder. Example: after picking that
								// item on folder "plants", name "rice" builds plants/rice, and the
								// next build from "+" goes to the root folder again.
								if (bzConfig.isUseTempPath()) {
									outFile = new File(bzConfig.getTempPath(), curName);
									bzConfig.setUseTempPath(false);
								} else {
									outFile = new File(bzConfig.getDbDir(), curName);
								}
								// The database is written under outFile as a base path. The tree
								// is rescanned only after process returns, so the new node appears
								// once the build is complete.
								MakeBlastDBonTheFly mbdf = new MakeBlastDBonTheFly();
								mbdf.setInFile(inFile);
								mbdf.setOutFile(outFile);
								mbdf.process();
								reInitTreeNode();
								JOptionPane.showMessageDialog(null, "Database [" + curName + "] is built.");

							} catch (IOException ex) {
								Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
							} catch (InterruptedException ex) {
								Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
							} finally {
								buildDBButton.setEnabled(true);
							}
						}
					}
					.start();
				}
			});

			// Deletes the selected database's files from disk after confirmation; folder nodes
			// cannot be deleted here.
			databaseDeleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					if (dataBaseTree.getSelectionPath() == null) {
						JOptionPane.showMessageDialog(null, "Please select a database to delete.");
						return;
					}
					// Only BZDbInfo nodes are accepted; a selected folder gets the same prompt as
					// having no selection.
					Object selO = ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
					if (!(selO instanceof BZDbInfo)) {
						JOptionPane.showMessageDialog(null, "Please select a database to delete.");
						return;
					}
					BZDbInfo curSelectBzDb = (BZDbInfo) selO;
					// OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so answering Yes
					// confirms the deletion, while No or Cancel leave the files alone.
					int choose = JOptionPane.showConfirmDialog(null, "Delete database [" + curSelectBzDb.dbName + "]?");
					if (choose == JOptionPane.OK_OPTION) {

						for (File curFile : curSelectBzDb.dbFile.getParentFile().listFiles()) {
							// Database files on disk carry the encoded name, so each name is
							// decoded before the prefix match. Every file in the folder whose
							// decoded name is the database's base name followed only by an
							// optional volume number and an extension is deleted, which covers
							// all of its index and volume files.
							String curName = StringTools.decodeIntStrToNonAsciiStr(curFile.getName());
							String baseName = curSelectBzDb.dbFile.getName();
							// Example with base name "genes": "genes.psq" leaves ".psq" and
							// "genes.00.psq" leaves ".00.psq", which both match and are deleted;
							// "genes2.psq" leaves "2.psq", which does not match, so a database
							// whose name only starts with the same text is kept.
							if (curName.startsWith(baseName) && curName.substring(baseName.length()).matches("(\\.\\d+)?\\.[A-Za-z]+")) {
								curFile.delete();
							}
						}
						try {
							reInitTreeNode();
						} catch (IOException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
						JOptionPane.showMessageDialog(null, "Database [" + curSelectBzDb.dbName + "] is deleted.");
					}
				}
			});

			// Paths dropped on the output field are handled by a DragDropFileDirPathListener bound
			// to that field.
			OutXMLDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_REFERENCE, new DragDropFileDirPathListener(OutXMLDirTextField), true));
			OutXMLDirTextField.setDragEnabled(true);
			OutputDirButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only folders can be picked. The field then holds a directory, which Start
					// rejects until a file name is appended.
					JFileChooser jfc = new JFileChooser();
					jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					jfc.setCurrentDirectory(curDir);
					jfc.showOpenDialog(BlastZoneGUIPanel.this);
					curDir = jfc.getSelectedFile();
					OutXMLDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
				}
			});

			makeTmpFileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// A fresh temp file becomes the output path; it is removed when the JVM
						// exits, so results written there do not outlive the session.
						File tmpFile = File.createTempFile("TBtools", ".blastTmp");
						tmpFile.deleteOnExit();
						OutXMLDirTextField.setText(tmpFile.getAbsolutePath());
					} catch (IOException ex) {
						Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			});

			VisualizeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The check looks at the format chosen in the combo box, not at the file
					// itself, so the combo box must still show the format the file was written
					// with.
					if (outFmtCombobox.getSelectedItem() != BlastOnTheFly.OUTBLASTFMT.XML) {
						JOptionPane.showMessageDialog(null, "Sorry, Only output XML can't be Visualized by TBtools");
						return;
					}
					File outXMLFile = new File(OutXMLDirTextField.getText());
					if (!outXMLFile.exists()) {
						JOptionPane.showMessageDialog(null, "Sorry, you should provide a valid Blast out file");
						return;
					} else if (outXMLFile.isFile() == false) {
						JOptionPane.showMessageDialog(null, "Sorry, TBtools cann't find the output blast result " + OutXMLDirTextField.getText());
						return;
					}
					// Because the dialog is modal, setVisible blocks until the user closes it, and
					// the choice is read only after that; closing without changing it keeps the
					// first mode.
					JDialog jd = new JDialog();
					jd.setTitle("Please select a visulization mode");
					jd.setLayout(new BorderLayout());
					jd.setLocationByPlatform(true);
					JComboBox visulizationModes = new JComboBox();
					visulizationModes.setModel(new DefaultComboBoxModel(
							new String[]{"Imitate NCBI-WebPage",
								"Alignment Shower",
								"Dot Plot",
								"Pileup Graph"}));
					jd.add(visulizationModes, BorderLayout.CENTER);
					jd.setModal(true);
					jd.pack();
					jd.setVisible(true);
					String selectedMode = visulizationModes.getSelectedItem().toString();
					try {
						// Only the first iteration, meaning the first query in the file, is read
						// and shown; a first query with no hits ends here with a message.
						BlastXmlReader bxr = new BlastXmlReader();
						bxr.setTargetFile(outXMLFile);
						Iteration ita = bxr.getNextIteration();
						if (ita.getHitArr().isEmpty()) {
							JOptionPane.showMessageDialog(null, "Sorry. No Blast Hits was found for \n\t" + ita.getQueryDef());
							return;
						}
						if (selectedMode.equals("Imitate NCBI-WebPage")) {
							ncbiPileUpPlot.process(outXMLFile);
						} else if (selectedMode.equals("Alignment Shower")) {
							BlastAlignmentShowerGUI bas = new BlastAlignmentShowerGUI();
							bas.setIta(ita);
							// Each single-alignment view starts at hit number 1.
							bas.setShowHitNum(Integer.parseInt("1"));
							bas.showOneAlignment();
						} else if (selectedMode.equals("Dot Plot")) {
							DotPlot dp = new DotPlot();
							dp.setInIteration(ita);
							dp.setShowHitNum(Integer.parseInt("1"));
							dp.process();
						} else if (selectedMode.equals("Pileup Graph")) {
							BlastXmlPileupGrapher bpg = new BlastXmlPileupGrapher();
							bpg.setInIteration(ita);
							bpg.setShowName(true);
							bpg.setSortByStart(false);
							bpg.setShowHitNum(100000);
							bpg.process();
						}
					} catch (IOException ex) {
						Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
					} catch (Exception ex) {
						Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			});
			TextViewButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					File outXMLFile = new File(OutXMLDirTextField.getText());
					if (!outXMLFile.exists()) {
						JOptionPane.showMessageDialog(null, "Sorry, you should provide a valid Blast out file");
						return;
					} else if (outXMLFile.isFile() == false) {
						JOptionPane.showMessageDialog(null, "Sorry, TBtools cann't find the output blast result " + OutXMLDirTextField.getText());
						return;
					}
					try {
						File toView = null;
						// XML output is converted into pairwise text in a temp file for reading;
						// any other format is opened as it is.
						if (outFmtCombobox.getSelectedItem() == BlastOnTheFly.OUTBLASTFMT.XML) {
							toView = File.createTempFile("TBtools", ".tmpBlastView");
							toView.deleteOnExit();
							BlastXMLToPairwise.parse(outXMLFile, toView);
						} else if (outFmtCombobox.getSelectedItem() == BlastOnTheFly.OUTBLASTFMT.Pairwise) {
							toView = outXMLFile;
						} else {
							toView = outXMLFile;
						}
						// edit builds the viewer panel and view shows it. The following lines walk
						// four parents up to the dialog that holds the panel, cast it to JDialog,
						// and resize it to 1200 by 800.
						BigTextEditor bte = new BigTextEditor();
						JPanel curJP = bte.edit(toView);
						bte.view(curJP);
						((JDialog) curJP.getParent().getParent().getParent().getParent()).setPreferredSize(new Dimension(1200, 800));
						((JDialog) curJP.getParent().getParent().getParent().getParent()).pack();
					} catch (IOException ex) {
						Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
					} catch (Exception ex) {
						Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			});

		} catch (IOException ex) {
			Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Ticking short mode sets the e-value to 1000 and unticking it sets 1e-5, the initial
		// value, overwriting anything typed by hand in either case.
		shortCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (shortCheckBox.isSelected()) {
					eValueTextField.setText("1000");
				} else {
					eValueTextField.setText("1e-5");
				}
			}
		});
		// The placeholder text is captured before any edit. Start treats an output field that
		// still equals it as unset and makes a temp file instead.
		final String defaultOutPathNote = OutXMLDirTextField.getText();
		StartButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

				// The whole search runs on a new thread. The button shows "Running..." and is
				// restored in finally, which also covers the early return for an empty selection.
				new Thread() {
					@Override
					public void run() {

						StartButton.setEnabled(false);
						StartButton.setText("Running...");
						try {
							if (dataBaseTree.getSelectionPath() == null) {
								JOptionPane.showMessageDialog(null, "Please select a database for analysis.");
								return;
							}
							TreePath[] tpArr = dataBaseTree.getSelectionPaths();
							// Folder nodes in the selection are skipped but still use up an index,
							// so i is the position in the selection array, which is also the
							// numbering the tree builder expects.
							for (int i = 0; i < tpArr.length; i++) {
								TreePath tp = tpArr[i];

								if (!(((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject() instanceof BZDbInfo)) {
									System.err.println("...Skip directory...");
									continue;
								}

								BZDbInfo curSelectBzDb = (BZDbInfo) ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
								File tmpSubject = curSelectBzDb.dbFile;

								String outXML = OutXMLDirTextField.getText();

								// Define the output file
								if (defaultOutPathNote.equals(outXML)) {
									// The field is updated to the temp path so later iterations
									// and the view buttons use this same file rather than making a
									// new one.
									File tmpFile = File.createTempFile("TBtools", ".blastTmp");
									tmpFile.deleteOnExit();
									OutXMLDirTextField.setText(tmpFile.getAbsolutePath());
									outXML = tmpFile.getAbsolutePath();
								} else if (new File(outXML).isDirectory()) {
									JOptionPane.showMessageDialog(null, "Please COMPLETE the output XML File Name, Not just leave a Directory Path....");
									throw new Exception("Please COMPLETE the output XML File Name, Not just leave a Directory Path....");
								}
								// Example: output "/r/out.xml" with three databases selected
								// writes out.xml, out.xml.1 and out.xml.2. The field keeps the
								// base path, which is what the tree builder and the view buttons
								// read.
								if (i > 0) {
									outXML = outXML + "." + Integer.toString(i);
								}
								File tmpQuery = queryInputPanel.fetchInputFile();

								// Check the format of query file
								if (FileTools.head(tmpQuery, 1).startsWith(">") == false) {
									// Input without a leading '>' header is rewritten in place as
									// one record named "Query", so the file returned by the panel
									// is changed on disk.
									String queryS = ">Query\n" + FileTools.fileToString(tmpQuery);
									BufferedWriter bw = new BufferedWriter(new FileWriter(tmpQuery));
									bw.write(queryS + "\n");
									bw.close();
								}
								BlastOnTheFly.OUTBLASTFMT curOutFmt = (BlastOnTheFly.OUTBLASTFMT) outFmtCombobox.getSelectedItem();
								String blastType = (String) blastTypetCombobox.getSelectedItem();

								// Configure the blast type
								if (blastType.equals("Guess")) {
									String queryType;
									// The decision table is: nucl query and nucl database give
									// blastn, nucl and prot give blastx, prot and nucl give
									// tblastn, and prot and prot give blastp. The database type
									// comes from the sequence file extension found by
									// recrusiveBuildTree.
									if (GuessMolecularType.isNuclFile(tmpQuery)) {
										queryType = "nucl";
									} else {
										queryType = "prot";
									}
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

								// Start blast
								BlastOnTheFly botf = new BlastOnTheFly();
								botf.setQueryFile(tmpQuery);
								botf.setSubjectFile(tmpSubject);
								botf.setOutFile(new File(outXML));
								botf.setBlastType(blastType);
								botf.setOutFmt(curOutFmt);
								botf.setShortQuery(shortCheckBox.isSelected());
								// These fields are parsed on every iteration. Text that is not a
								// number throws, and the outer catch logs it, so the current and
								// any later databases are not searched.
								botf.setEvalue(Double.parseDouble(eValueTextField.getText()));
								botf.setNumberOfHis(Integer.parseInt(numberOfHitsTextField.getText()));
								botf.setNumOfThread(Integer.parseInt(numberOfThreadsTextField.getText()));
								botf.process();
							}
							try {
								// After all databases are done, the user may open the location of
								// the base output path; the numbered files for the other databases
								// sit beside it.
								int isJump = JOptionPane.showConfirmDialog(null, "Finished! Jump to the resultant directory?");
								if (isJump == JOptionPane.OK_OPTION) {
									BrowseFileLocation.browse(new File(OutXMLDirTextField.getText()));
								}
							} catch (IOException ex) {
								Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
							}
						} catch (Exception ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} finally {
							StartButton.setEnabled(true);
							StartButton.setText("Start");
						}
					}
				}
				.start();
			}
		});
		// Builds one tree from the top hits of every selected database's result plus the query, on
		// a new thread, with both Start and tree building disabled until it ends.
		buildTreeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				new Thread() {
					@Override
					public void run() {

						try {
							// Hit IDs collected across all databases; its size decides below
							// whether bootstrapping is used.
							HashSet<String> totalIDs = new HashSet<>();
							StartButton.setEnabled(false);
							buildTreeButton.setEnabled(false);
							File tmpQuery = queryInputPanel.fetchInputFile();
							// The combined input for the tree gets the fetched hit sequences of
							// each database and, last, the query.
							File tmpAddSeqFile = File.createTempFile("Sequence", ".forTree");
							tmpAddSeqFile.deleteOnExit();
							BufferedWriter bw = new BufferedWriter(new FileWriter(tmpAddSeqFile));
							File inFile = new File(OutXMLDirTextField.getText());
							if (!inFile.exists()) {
								JOptionPane.showMessageDialog(null, "No Valid BLAST Result Detected.");
								return;
							}
							if (outFmtCombobox.getSelectedItem() != BlastOnTheFly.OUTBLASTFMT.XML) {
								JOptionPane.showMessageDialog(null, "Sorry, Only output XML can't be Visualized by TBtools");
								return;
							}
							// The loop uses the same selection index numbering as Start, so result
							// files and databases line up only if the selection has not changed
							// since the search.
							TreePath[] tpArr = dataBaseTree.getSelectionPaths();
							for (int oi = 0; oi < tpArr.length; oi++) {
								TreePath tp = tpArr[oi];
								Object curO = ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
								if (curO instanceof BZDbDir) {
									continue;
								}
								int numOfSeqForTreeBuild = Integer.parseInt(topNumForTreeBuildTextField.getText());
								HashSet<String> targetIDs = new HashSet<>();
								File curFile;
								if (oi > 0) {
									// Matches Start's naming: index 0 reads the base path and
									// index n reads the base path with ".n" appended.
									curFile = new File(inFile.getAbsolutePath() + "." + Integer.toString(oi));
								} else // use default out blast file
								{
									curFile = inFile;
								}
								// Reads iterations one at a time from the file, so all queries in
								// a multi-query result contribute hits.
								BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(curFile);
								while (bxr.hasNext()) {
									Iteration ita = bxr.getNext();
									String queryDef = ita.getQueryDef().split("\\s+")[0];
									int i = 0;
									for (Hit ahit : ita.getHitArr()) {
										// The index is checked before it is incremented, so with
										// Top set to 5 the hits at positions 0 through 5 pass and
										// the loop breaks at the seventh, taking up to six hits
										// per query.
										if ((i++) > numOfSeqForTreeBuild) {
											break;
										}
										// The ID is the first whitespace-separated token of the
										// hit definition; splitting into at most two parts keeps
										// the rest of the description in one piece.
										String[] hitDefInfo = ahit.getHitDef().split("\\s+", 2);
										String hitdefId = hitDefInfo[0];
										System.err.println("hitdefId:" + hitdefId);
										// The set removes IDs repeated across queries of the same
										// database.
										targetIDs.add(hitdefId);
									}
								}
								bxr.close();
								// Folder nodes were skipped above, so the node here is taken to be
								// a database.
								BZDbInfo curSelectBzDb = (BZDbInfo) ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
								// Check the format of query file
								if (FileTools.head(tmpQuery, 1).startsWith(">") == false) {
									String queryS = ">Query\n" + FileTools.fileToString(tmpQuery);
									BufferedWriter bw11 = new BufferedWriter(new FileWriter(tmpQuery));
									bw11.write(queryS + "\n");
									bw11.close();
								}
								String blastType = (String) blastTypetCombobox.getSelectedItem();
								// Configure the blast type
								if (blastType.equals("Guess")) {
									String queryType;
									if (GuessMolecularType.isNuclFile(tmpQuery)) {
										queryType = "nucl";
									} else {
										queryType = "prot";
									}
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

								// Only Support protein Here...
								if (!blastType.equals("blastp")) {
									// The return ends the whole tree build, including the
									// remaining databases; finally still re-enables both buttons.
									JOptionPane.showMessageDialog(null, "Sorry, Only BLASTP is Supported Currently.");
									return;
								}

								// Fetch the hit sequences from the database
								if (targetIDs.isEmpty()) {
									// A database with no usable hits only shows a message; the
									// loop goes on to the next database.
									JOptionPane.showMessageDialog(null, "Sorry, No Vaild Blast Hit for Tree Build.");
								} else {
									totalIDs.addAll(targetIDs);
									// The ID list is written one per line to a temp file,
									// sequences for those IDs are extracted from this database
									// into another temp file, and that text is appended to the
									// combined file.
									File tmpSeqIds = File.createTempFile("TBtools", "tmp");
									File tmpSequence = File.createTempFile("TBtools", "Sequences");
									FileTools.string2File(StringTools.join(targetIDs, "\n"), tmpSeqIds);
									FecthSeqFromDB fs = new FecthSeqFromDB();
									fs.setDbFile(curSelectBzDb.dbFile);
									fs.setInFile(tmpSeqIds);
									fs.setOutFile(tmpSequence);
									fs.process();
									tmpSequence.deleteOnExit();
									tmpSeqIds.delete();
									bw.write(FileTools.fileToString(tmpSequence));
								}
							}
							// The query is appended after every database's hits, so it is the last
							// set of records in the tree input.
							bw.write(FileTools.fileToString(tmpQuery));
							bw.close();
							OneStepMLTree osmt = new OneStepMLTree();
							osmt.setInPepFile(tmpAddSeqFile);
							// The count is the distinct hit IDs plus one for the query. Example: 2
							// IDs give 3, below 4, so bootstrap is 0; 3 IDs give 4, so bootstrap
							// is 1000.
							if (totalIDs.size() + 1 < 4) {
								System.err.println("[CJ_Note]:Less Than Four Sequence for ML Tree Building... Disable Bootstrap.");
								osmt.setBbTime(0);
							} else {
								osmt.setBbTime(1000);
							}
							osmt.setThreads(2);
							// Redo is on and clean is off; the outputs are named from the temp
							// prefix created next.
							osmt.setRedo(true);
							osmt.setClean(false);
							File tmpIQTree = File.createTempFile("TBtools", "tree");
							osmt.setOutFilePrefix(tmpIQTree);
							osmt.process();
							// The tree file name is the prefix path plus a fixed suffix that
							// OneStepMLTree is expected to write under that prefix.
							File treeFile = new File(tmpIQTree.getAbsolutePath() + ".IQtree.treefile");
							PhyloTreeMan ptm = new PhyloTreeMan();
							JIGSubPanel curTreePanel = ptm.quickPlotTree(FileTools.fileToString(treeFile));
							// Highlight the query
							HashSet<String> originIds = new HashSet<>();
							// IDs are the header text after '>' up to the first whitespace.
							// Example: ">Query" gives "Query" and ">AT1 desc" gives "AT1".
							for (String curLine : FileTools.fileToString(tmpQuery).split("[\r\n]+")) {
								if (curLine.startsWith(">")) {
									originIds.add(curLine.replaceAll("^>(\\S+).*?$", "$1"));
								}
							}
							// Text elements whose trimmed text equals a query ID are drawn in red,
							// which marks the query leaves in the plotted tree.
							for (JIGElement curEle : curTreePanel.getElementList()) {
								if (curEle.getElementType() == JIGConstants.ElementType.Text) {
									if (originIds.contains(curEle.getText().trim())) {
										curEle.setDrawColor(Color.RED);
									}
								}
							}

						} catch (XMLStreamException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} catch (IOException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} catch (InterruptedException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} catch (Exception ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} finally {
							StartButton.setEnabled(true);
							buildTreeButton.setEnabled(true);
						}
					}
				}
				.start();
			}
		});

		// Right-click menu for the database tree. Each item reads the current selection, which the
		// mouse listener sets to the node under the pointer just before the menu is shown.
		final JPopupMenu pm = new JPopupMenu();
		JMenuItem fetchSequenceItem = new JMenuItem("Fetch Sequences");
		JMenuItem addDatabaseItem = new JMenuItem("Add Database");
		new JMenuItem("Del Database");
		JMenuItem addSubDirectoryItem = new JMenuItem("Add Sub-Directory");
		new JMenuItem("Del Sub-Directory");
		pm.add(fetchSequenceItem);
		pm.add(addDatabaseItem);
		pm.add(addSubDirectoryItem);

		// Creates subfolders under a selected folder node. The dialog stays open so several names
		// can be added in turn, and "Done" closes it.
		addSubDirectoryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The node is captured once when the dialog opens, so every Add creates folders
				// under that same folder even if the tree is rebuilt meanwhile.
				final Object curO = ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
				System.err.println("curO:" + curO);
				if (!(curO instanceof BZDbDir)) {
					return;
				}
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
				JButton cancelButton = new JButton("Done");
				addButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						String name = curTextField.getText().trim();
						if (name.isEmpty()) {
							JOptionPane.showMessageDialog(null, "Can not create a directory without a name.");
							return;
						}
						// The new folder is made inside the folder node's path and the tree is
						// rescanned so it shows up at once.
						new File(((BZDbDir) curO).dbFile, name).mkdir();
						try {
							reInitTreeNode();
						} catch (IOException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				});
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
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
			}
		});

		// Opens a dialog that extracts sequences for a list of IDs from the selected database;
		// folder nodes are ignored.
		fetchSequenceItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				Object curO = ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
				if (curO instanceof BZDbDir) {
					return;
				}
				final BZDbInfo curSelectBzDb = (BZDbInfo) ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
				JDialog fetchSeqDialog = new JDialog();
				fetchSeqDialog.setTitle("Fetch Sequences from " + curSelectBzDb.dbName);
				FileAndPasteInputPanel inputPanel = new FileAndPasteInputPanel();
				FileAndPasteOutputPanel outPanel = new FileAndPasteOutputPanel();
				JPanel mainPanel = new JPanel();
				GridBagLayout gbl = new GridBagLayout();
				mainPanel.setLayout(gbl);
				fetchSeqDialog.add(mainPanel);
				// One constraints object is reused for all three components;
				// GridBagLayout.setConstraints stores a copy, so changing gbc afterwards does not
				// affect components already placed.
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.gridheight = 4;
				gbc.weightx = 1;
				gbc.weighty = 1;
				gbc.fill = GridBagConstraints.BOTH;
				mainPanel.add(inputPanel);
				inputPanel.setSelectedIndex(1);
				gbl.setConstraints(inputPanel, gbc);
				// The input panel spans rows 0 to 3 and the output panel rows 4 to 7, both with
				// the same weights, so they share the height equally.
				gbc.gridy = 4;
				mainPanel.add(outPanel);
				outPanel.setSelectedIndex(1);
				gbl.setConstraints(outPanel, gbc);
				JButton startButton = new JButton("Fetch");
				startButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						try {
							// Runs on the event thread, so the dialog does not respond until the
							// extraction finishes.
							FecthSeqFromDB fs = new FecthSeqFromDB();
							fs.setDbFile(curSelectBzDb.dbFile);
							fs.setInFile(inputPanel.fetchInputFile());
							fs.setOutFile(outPanel.fetchOutputFile());
							fs.process();
							// Refreshes the output panel so it shows what was just written.
							outPanel.updateOutput();
						} catch (IOException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} catch (InterruptedException ex) {
							Logger.getLogger(BlastZoneGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				});
				// The button takes one row at 8 with a weight of 0.1, so nearly all extra height
				// goes to the two panels.
				gbc.gridheight = 1;
				gbc.gridy = 8;
				gbc.weighty = 0.1;
				mainPanel.add(startButton);
				gbl.setConstraints(startButton, gbc);
				fetchSeqDialog.setLocationByPlatform(true);
				fetchSeqDialog.setPreferredSize(new Dimension(600, 400));
				fetchSeqDialog.pack();
				fetchSeqDialog.setVisible(true);
			}
		});
		// Used on a folder node, this routes the next database build into that folder by setting
		// the config's one-shot temp path before opening the build dialog.
		addDatabaseItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				Object curO = ((DefaultMutableTreeNode) dataBaseTree.getSelectionPath().getLastPathComponent()).getUserObject();
				if (curO instanceof BZDbDir) {
					bzConfig.setUseTempPath(true);
					bzConfig.setTempPath(((BZDbDir) curO).dbFile);
					if (!databaseBuildDialog.isVisible()) {
						databaseBuildDialog.pack();
						databaseBuildDialog.setVisible(true);
					}
				} else {
					return;
				}
			}
		});
		// Only mouseClicked is used. A right-button click first selects the node under the
		// pointer, so the popup items act on that node rather than on an earlier selection.
		dataBaseTree.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent me) {
				if (me.getButton() == MouseEvent.BUTTON3) {
					TreePath path = dataBaseTree.getPathForLocation(me.getX(), me.getY());
					dataBaseTree.setSelectionPath(path);
					pm.show(dataBaseTree, me.getX(), me.getY());
				}
			}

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

		// Adds the shared text popup menu to the output path field.
		MyPopupMenu.installToTextComponent(OutXMLDirTextField);
	}

	/**
	 * Rescans the configured folder into the tree. It is called after a config change, a build, a
	 * delete and a new subfolder. The model is reloaded so the JTree sees the new children, and
	 * then every node is expanded.
	 */
	private void reInitTreeNode() throws IOException {
		File databaseDir = bzConfig.getDbDir();
		// The root keeps its BZDbDir user object; only the children are replaced. The dbFile of
		// that object is set to the current root folder.
		((BZDbDir) this.rootNode.getUserObject()).dbFile = databaseDir;
		this.rootNode.removeAllChildren();
		recrusiveBuildTree(databaseDir, this.rootNode);
		this.treeModel.reload();
		expandTree(this.dataBaseTree, new TreePath(rootNode));
	}

	/**
	 * Walks the folder depth first. Each subfolder becomes a BZDbDir node, and each protein (.psq)
	 * or nucleotide (.nsq) sequence file becomes a BZDbInfo node whose dbFile is the folder joined
	 * with the decoded name. The order of nodes follows listFiles.
	 */
	private void recrusiveBuildTree(File dir, DefaultMutableTreeNode parentNode) {
		// Names seen in this folder only. Volume files such as "plants.00.psq" and "plants.01.psq"
		// both reduce to "plants" and yield one node.
		HashSet<String> deDup = new HashSet<>();
		// A missing or unreadable dir adds no children.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File curFile : files) {
			if (curFile.isDirectory()) {
				BZDbDir bzdd = new BZDbDir();
				bzdd.dbFile = curFile;
				DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzdd);
				parentNode.add(curNode);
				recrusiveBuildTree(curFile, curNode);
			} else if (curFile.getName().matches(".*?\\.\\d\\d\\.psq$")) {
				BZDbInfo bzd = new BZDbInfo();
				bzd.dbName = curFile.getName().replaceFirst("\\.\\d\\d\\.psq$", "");
				bzd.dbName = StringTools.decodeIntStrToNonAsciiStr(bzd.dbName);
				if (!deDup.contains(bzd.dbName)) {
					deDup.add(bzd.dbName);
					// dbFile is a base path with no extension, which is the form the search, fetch
					// and delete code expect.
					bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
					bzd.dbMolType = "prot";
					DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
					parentNode.add(curNode);
				}
			} else if (curFile.getName().endsWith(".psq")) {
				BZDbInfo bzd = new BZDbInfo();
				bzd.dbName = curFile.getName().replaceFirst(".psq$", "");
				bzd.dbName = StringTools.decodeIntStrToNonAsciiStr(bzd.dbName);
				bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
				bzd.dbMolType = "prot";
				DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
				parentNode.add(curNode);
			} else if (curFile.getName().matches(".*?\\.\\d\\d\\.nsq$")) {
				BZDbInfo bzd = new BZDbInfo();
				bzd.dbName = curFile.getName().replaceFirst("\\.\\d\\d\\.nsq$", "");
				bzd.dbName = StringTools.decodeIntStrToNonAsciiStr(bzd.dbName);
				if (!deDup.contains(bzd.dbName)) {
					deDup.add(bzd.dbName);
					bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
					// Databases found through .nsq files are marked "nucl", which the blast type
					// guess uses as the subject type.
					bzd.dbMolType = "nucl";
					DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
					parentNode.add(curNode);
				}
			} else if (curFile.getName().endsWith(".nsq")) {
				BZDbInfo bzd = new BZDbInfo();
				bzd.dbName = curFile.getName().replaceFirst(".nsq$", "");
				bzd.dbName = StringTools.decodeIntStrToNonAsciiStr(bzd.dbName);
				bzd.dbFile = new File(curFile.getParentFile(), bzd.dbName);
				bzd.dbMolType = "nucl";
				DefaultMutableTreeNode curNode = new DefaultMutableTreeNode(bzd);
				parentNode.add(curNode);
			}
		}
	}

	/**
	 * Expands children before their parent, recursing through the whole subtree, so every folder
	 * in the rebuilt tree ends up open.
	 */
	private void expandTree(JTree tree, TreePath parent) {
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
	 * Shows the panel alone in a frame; closing the frame exits the JVM.
	 */
	public static void main(String[] args) {
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.add(new BlastZoneGUIPanel());
		curJf.pack();
		curJf.setVisible(true);
	}

	/**
	 * Creates every component, sets placeholder text and models, and lays out the two dialogs and
	 * the main panel with GroupLayout. Behaviour is attached afterwards in the constructor.
	 */
	private void initComponents() {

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
		blastTypetCombobox = new JComboBox<>();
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
		buildTreeButton = new JButton();
		topNumForTreeBuildLabel = new JLabel();
		topNumForTreeBuildTextField = new JTextField();
		sequencesForTreeLabel = new JLabel();

		configDatabasePathLabel.setHorizontalAlignment(SwingConstants.CENTER);
		configDatabasePathLabel.setText("Config Database Path");

		currentDbLabel.setText("Curr DB:");

		confirmDBButton.setText("OK");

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
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(DatabaseSelectPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		databaseConfigDialogLayout.setVerticalGroup(
				databaseConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(databaseConfigDialogLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(configDatabasePathLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(databaseConfigDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(DatabaseSelectPanel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
				.addComponent(currentDbLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGap(18, 18, 18)
				.addComponent(confirmDBButton)
				.addGap(12, 12, 12))
		);

		selectDbFileLabel.setHorizontalAlignment(SwingConstants.CENTER);
		selectDbFileLabel.setText("Select a File for DB Building");

		dbFilePathLabel.setText("File Path:");

		buildDBButton.setText("OK");
		buildDBButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				buildDBButtonActionPerformed(evt);
			}
		});

		dbNameLabel.setText("  DB Name:");

		// Placeholder text that the constructor clears.
		dbNameTextField.setText("jTextField1");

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
				.addComponent(dbFilePathLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 96, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(datbaseInputPanel, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
				.addComponent(dbFilePathLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(databaseBuildDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(dbNameTextField, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
				.addComponent(dbNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(buildDBButton)
				.addContainerGap())
		);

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
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(databaseDeleteButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(databaseConfigButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		databasesPanelLayout.setVerticalGroup(
				databasesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(databasesPanelLayout.createSequentialGroup()
				.addComponent(dataBaseTreeScrollPane, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(databasesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(databaseAddButton, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE)
				.addComponent(databaseDeleteButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(databaseConfigButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
		);

		queryPanel.setBorder(BorderFactory.createTitledBorder("Query"));

		GroupLayout queryPanelLayout = new GroupLayout(queryPanel);
		queryPanel.setLayout(queryPanelLayout);
		queryPanelLayout.setHorizontalGroup(
				queryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(queryPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(queryInputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);
		queryPanelLayout.setVerticalGroup(
				queryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(queryInputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);

		parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));

		outFmtLabel.setFont(outFmtLabel.getFont().deriveFont(outFmtLabel.getFont().getStyle() & ~Font.BOLD));
		outFmtLabel.setText("Outfmt:");

		// Placeholder items that the constructor replaces with the OUTBLASTFMT values.
		outFmtCombobox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

		blastTypeLabel.setText("BlastType:");

		// Placeholder items that the constructor replaces with "Guess" and the five program names.
		blastTypetCombobox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

		numberOfHitsLabel.setText("Hits:");

		numberOfThreadsLabel.setText("CPUs:");

		// Defaults of 20 hits, 2 threads and an e-value of 1e-5, parsed as numbers each time Start
		// runs.
		numberOfHitsTextField.setText("20");

		numberOfThreadsTextField.setText("2");

		eValueLabel.setText("Evalue:");

		eValueTextField.setText("1e-5");

		shortCheckBox.setText("Short Mode");

		GroupLayout parametersPanelLayout = new GroupLayout(parametersPanel);
		parametersPanel.setLayout(parametersPanelLayout);
		parametersPanelLayout.setHorizontalGroup(
				parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(parametersPanelLayout.createSequentialGroup()
				.addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(parametersPanelLayout.createSequentialGroup()
				.addGap(42, 42, 42)
				.addComponent(outFmtLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(outFmtCombobox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(parametersPanelLayout.createSequentialGroup()
				.addGap(15, 15, 15)
				.addComponent(blastTypeLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(blastTypetCombobox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(numberOfHitsLabel)
				.addComponent(numberOfThreadsLabel))
				.addGap(3, 3, 3)
				.addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(numberOfHitsTextField)
				.addComponent(numberOfThreadsTextField))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(parametersPanelLayout.createSequentialGroup()
				.addComponent(eValueLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(parametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(outFmtLabel)
				.addComponent(outFmtCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(numberOfThreadsLabel)
				.addComponent(numberOfThreadsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(shortCheckBox)))
		);

		outXMLPanel.setBorder(BorderFactory.createTitledBorder("Set Output Blast XML File"));

		// The constructor saves this exact text as the "not set" marker for the output path, so
		// changing it here changes what Start treats as unset.
		OutXMLDirTextField.setText("Try drag the output Diretory here");
		OutXMLDirTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				OutXMLDirTextFieldActionPerformed(evt);
			}
		});

		OutputDirButton.setText("....");

		makeTmpFileButton.setText("Temp");

		GroupLayout outXMLPanelLayout = new GroupLayout(outXMLPanel);
		outXMLPanel.setLayout(outXMLPanelLayout);
		outXMLPanelLayout.setHorizontalGroup(
				outXMLPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(outXMLPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(makeTmpFileButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(OutXMLDirTextField, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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

		StartButton.setText("Start");

		VisualizeButton.setFont(VisualizeButton.getFont().deriveFont(VisualizeButton.getFont().getStyle() | Font.BOLD, VisualizeButton.getFont().getSize() - 1));
		VisualizeButton.setForeground(new Color(255, 102, 0));
		VisualizeButton.setText("Visulize");

		TextViewButton.setFont(TextViewButton.getFont().deriveFont(TextViewButton.getFont().getStyle() | Font.BOLD, TextViewButton.getFont().getSize() - 1));
		TextViewButton.setForeground(new Color(255, 102, 0));
		TextViewButton.setText("TextView");

		buildTreeButton.setText("Build a PhyloTree");

		topNumForTreeBuildLabel.setText("Top");

		// Default Top value used by the tree builder; it is parsed as an integer for each selected
		// database.
		topNumForTreeBuildTextField.setText("5");
		topNumForTreeBuildTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				topNumForTreeBuildTextFieldActionPerformed(evt);
			}
		});

		sequencesForTreeLabel.setText("Sequences for Tree");

		// Main layout: the database panel on the left; on the right, query, parameters, output
		// path and a bottom row with Start, the two view buttons, and the tree controls.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(databasesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(queryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(parametersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addComponent(outXMLPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(VisualizeButton, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
				.addComponent(TextViewButton, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(buildTreeButton, GroupLayout.PREFERRED_SIZE, 339, GroupLayout.PREFERRED_SIZE)
				.addGroup(layout.createSequentialGroup()
				.addGap(9, 9, 9)
				.addComponent(topNumForTreeBuildLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(topNumForTreeBuildTextField, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(sequencesForTreeLabel, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)))))
				.addContainerGap())
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(databasesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createSequentialGroup()
				.addComponent(queryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(parametersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(outXMLPanel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(VisualizeButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
				.addComponent(buildTreeButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(TextViewButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
				.addComponent(topNumForTreeBuildLabel)
				.addComponent(topNumForTreeBuildTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(sequencesForTreeLabel)))
				.addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
				.addContainerGap())
		);
	}

	private void OutXMLDirTextFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_OutXMLDirTextFieldActionPerformed
	}//GEN-LAST:event_OutXMLDirTextFieldActionPerformed

	/**
	 * Does nothing; the database build itself is done by the listener added in the constructor.
	 */
	private void buildDBButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buildDBButtonActionPerformed
	}//GEN-LAST:event_buildDBButtonActionPerformed

	private void topNumForTreeBuildTextFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_topNumForTreeBuildTextFieldActionPerformed
	}//GEN-LAST:event_topNumForTreeBuildTextFieldActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private DirectorySelectPanel DatabaseSelectPanel;
	/**
	 * Holds the shared result path. Start writes to it, the view buttons read it, and the tree
	 * builder derives the numbered per-database files from it.
	 */
	private JTextField OutXMLDirTextField;
	private JButton OutputDirButton;
	private JButton StartButton;
	private JButton TextViewButton;
	private JButton VisualizeButton;
	private JComboBox blastTypetCombobox;
	private JButton buildDBButton;
	private JButton buildTreeButton;
	private JButton confirmDBButton;
	/**
	 * Database tree; selection paths drive Start, delete, tree build and the popup menu items.
	 */
	private JTree dataBaseTree;
	private JButton databaseAddButton;
	private JDialog databaseBuildDialog;
	private JButton databaseConfigButton;
	private JDialog databaseConfigDialog;
	private JButton databaseDeleteButton;
	private FileInputPanel datbaseInputPanel;
	private JTextField dbNameTextField;
	private JTextField eValueTextField;
	private FileAndPasteInputPanel queryInputPanel;
	private JLabel blastTypeLabel;
	private JLabel eValueLabel;
	private JLabel topNumForTreeBuildLabel;
	private JLabel sequencesForTreeLabel;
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
	private JComboBox outFmtCombobox;
	private JCheckBox shortCheckBox;
	private JTextField topNumForTreeBuildTextField;
	// End of variables declaration//GEN-END:variables
}
