/*
 * Collects the settings for pulling rows out of, or filtering rows from, a delimited table, and
 * passes them to TableRowManipulator. An input file can arrive by drag and drop, by the chooser
 * button, or through QuickInit. Each of these fills the column name, header flag, column separator
 * and annotation flag widgets, either from a BigTableViewer or from fixed defaults. The Start
 * button reads every widget on a worker thread, maps the radio buttons to the two mode enums, runs
 * selectedLines, and then either previews a temporary result or offers to open the output folder.
 * curDir is shared by the three choosers, and orinalText marks an output field left untouched.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.Table.TableRowManipulator;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import sybeLia.FileTools;
import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.MyPopupMenu;
import sybeLia.GUItools.ShowMessage;

public class TableRowManipulatorGUIPanel extends javax.swing.JPanel {

    /**
     * Starting folder for all three choosers. It is "." until QuickInit or the input chooser sets
     * it to the chosen table's parent folder. The output and ID choosers read it but never change
     * it.
     */
    String curDir = ".";
    BigTableViewer bfv;
    private File curSelectedFile;

    /**
     * Fills the input widgets for a known file without asking the user. The column defaults to the
     * first tab-separated field of the file's first line, a header is assumed, the separator is a
     * tab and the annotation flag is "#". getParentFile is dereferenced, so the file's path must
     * include a parent folder.
     */
    public void QuickInit(File selectedFile) {
        try {

            this.curDir = selectedFile.getParentFile().getAbsolutePath();
            inTableTextField.setText(selectedFile.getAbsolutePath());
            // FileTools.head reads the first line, and splitting on a tab gives the first column
            // name. For example, the line "gene\tvalue\tlog2FC" gives "gene".
            selectedColumnTextField.setText(FileTools.head(selectedFile, 1).split("\t")[0]);
            containHeaderCheckBox.setSelected(true);
            // The label's text is itself the separator later given to setColSep, so it holds an
            // actual tab character, which is invisible on screen.
            ColSepLabel.setText("\t");
            annFlagLabel.setText("#");
            // Typing into the path field is turned off. Drag and drop and the chooser button still
            // replace its text through setText.
            inTableTextField.setEditable(false);
            selectedColumnTextField.setText(FileTools.head(selectedFile, 1).split("\t")[0]);
            containHeaderCheckBox.setSelected(true);
            ColSepLabel.setText("\t");
            annFlagLabel.setText("#");
        } catch (IOException ex) {
            // A failed read is logged with no message. The widgets set before the failure keep
            // their new values, and the rest keep their old ones.
            Logger.getLogger(TableRowManipulatorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /***************************************************************************
     * ***************************** Construction
     * i18n *******************************
     */
    public TableRowManipulatorGUIPanel() {
        // initComponents must run first, because every statement below dereferences the widgets it
        // creates.
        initComponents();

        /*  i18n setting ... */
        Locale locale = TBtools.locale;
        // Looks up the bundle for TBtools.locale. A missing bundle or key throws
        // MissingResourceException, and that ends construction.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/TableRowManipulatorGUIPanel", locale);
        // Keys such as "jPanel9", "jLabel4" and "jLabel8" do not follow the field names. When
        // renaming a field, keep its key as it is.
        this.otherParametersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel9"))); // NOI18N
        this.ContainRadioButton.setText(rb.getString("ContainRadioButton")); // NOI18N
        this.MatchRadioButton.setText(rb.getString("MatchRadioButton")); // NOI18N
        this.EqualRadioButton.setText(rb.getString("EqualRadioButton")); // NOI18N
        this.BiggerRadioButton.setText(rb.getString("BiggerRadioButton")); // NOI18N
        this.SmallerRadioButton.setText(rb.getString("SmallerRadioButton")); // NOI18N
        this.ExtractRadioButton.setText(rb.getString("ExtractRadioButton")); // NOI18N
        this.FilterRadioButton.setText(rb.getString("FilterRadioButton")); // NOI18N
        this.dividerLabel.setText(rb.getString("jLabel4")); // NOI18N
        this.CaseSensitiveCheckBox.setText(rb.getString("CaseSensitiveCheckBox")); // NOI18N
        this.matchingModeLabel.setText(rb.getString("jLabel5")); // NOI18N
        this.filterModeLabel.setText(rb.getString("jLabel6")); // NOI18N
        this.isSortCheckBox.setText(rb.getString("isSortCheckBox")); // NOI18N
        this.isRegexCheckBox.setText(rb.getString("isRegexCheckBox")); // NOI18N
        this.titleLabel.setText(rb.getString("jLabel2")); // NOI18N
        this.inTablePanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel6"))); // NOI18N
        // Placeholder texts in the path field, output field and condition area are also replaced
        // from the bundle. The localized output placeholder is the text captured later as
        // orinalText.
        this.inTableTextField.setText(rb.getString("inTableTextField")); // NOI18N
        this.inTableButton.setText(rb.getString("inTableButton")); // NOI18N
        this.selectedColumnLabel.setText(rb.getString("jLabel1")); // NOI18N
        this.containHeaderCheckBox.setText(rb.getString("containHeaderCheckBox")); // NOI18N
        this.colSepCaptionLabel.setText(rb.getString("jLabel3")); // NOI18N
        // Both value labels start out with bundle text. Until a file is chosen, Start passes that
        // text on as the separator and comment string.
        this.ColSepLabel.setText(rb.getString("ColSepLabel")); // NOI18N
        this.annFlagCaptionLabel.setText(rb.getString("jLabel8")); // NOI18N
        this.annFlagLabel.setText(rb.getString("annFlagLabel")); // NOI18N
        this.outTablePanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel8"))); // NOI18N
        this.OutTableFilePathTextField.setText(rb.getString("OutTableFilePathTextField")); // NOI18N
        this.OutTableDirButton.setText(rb.getString("OutTableDirButton")); // NOI18N
        this.conditionTextPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel7"))); // NOI18N
        this.IdListButton.setText(rb.getString("IdListButton")); // NOI18N
        this.IdTextArea1.setText(rb.getString("IdTextArea1")); // NOI18N
        this.StartButton.setText(rb.getString("StartButton")); // NOI18N
        // Only the Start button gets a background colour, taken from TBtools.blueColor.
        this.StartButton.setBackground(TBtools.blueColor);
        // Defaults are sorting on, Match, Extract and case sensitive. Match and Extract each sit
        // in a ButtonGroup, so selecting them here deselects any other button in their group.
        isSortCheckBox.setSelected(true);
        MatchRadioButton.setSelected(true);
        ExtractRadioButton.setSelected(true);
        CaseSensitiveCheckBox.setSelected(true);

        // The output field gets DragDropFileDirPathListener with ACTION_LINK. The DropTarget is
        // built with the panel as its component and then installed on the text field.
        OutTableFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutTableFilePathTextField), true));
        OutTableFilePathTextField.setDragEnabled(true);
        // The condition area gets DragDropFileEnterListener with ACTION_LINK, installed the same
        // way.
        this.IdTextArea1.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(IdTextArea1), true));
        IdTextArea1.setDragEnabled(true);

        // Custom drop handling for the input table. It walks the dropped files, shows them to a
        // BigTableViewer, and copies the viewer's answers into the column, header, separator and
        // flag widgets. Unlike the chooser button, a drop does not update curDir.
        inTableTextField.setDropTarget(new DropTarget(inTableTextField, DnDConstants.ACTION_LINK, new DropTargetAdapter() {
                   @Override
                   public void drop(DropTargetDropEvent e) {
                       // The drop is accepted before its flavour is checked. A drop that is not a
                       // file list is therefore accepted and then ignored.
                       e.acceptDrop(DnDConstants.ACTION_LINK);
                          if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                               try {
                                   Transferable tf = e.getTransferable();
                                   // For javaFileListFlavor, AWT hands over a java.util.List of
                                   // File, hence this unchecked cast.
                                   List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor);
                                   File curFile = null;
                                   // Every existing regular file overwrites the path field and
                                   // curFile, so the last one wins. For example, dropping [dir,
                                   // a.tsv, b.tsv] leaves b.tsv. Folders are skipped. If only
                                   // folders are dropped, curFile stays null and null is passed to
                                   // start.
                                   for (File f : list) {
                                       System.err.println(f.getAbsolutePath());
                                       if (f.exists() && f.isFile()) {
                                           inTableTextField.setText(f.getAbsolutePath());
                                           curFile = f;
                                       } else if (f.exists() && f.isDirectory()) {

                                       }
                                   }
                                   // A new viewer is made for each drop and started with the
                                   // chosen file. Its getters then decide the widget values that
                                   // Start will later use to parse the table.
                                   BigTableViewer bfv = new BigTableViewer();
                                   bfv.start(curFile);
                                   // Only the first entry of getSelectedColumnName is used. An
                                   // empty list throws IndexOutOfBoundsException, so the header,
                                   // separator and flag widgets keep their old values.
                                   selectedColumnTextField.setText(bfv.getSelectedColumnName().get(0));
                                   if(bfv.isIsContainHeader()){
                                       containHeaderCheckBox.setSelected(true);
                                   }else{
                                       containHeaderCheckBox.setSelected(false);
                                   }
                                   ColSepLabel.setText(bfv.getColSep());
                                   annFlagLabel.setText(bfv.getAnnoFlag());

                               } catch (Exception ex) {
                                     // Any failure, including one inside the viewer, is only
                                     // printed to stderr. The user sees no dialog.
                                     ex.printStackTrace();
                              }
                          }
                    }
              }, true));
              inTableTextField.setDragEnabled(true);

        // The chooser path for the input table accepts only files and opens in curDir. Cancelling
        // returns with nothing changed.
        this.inTableButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    jfc.setCurrentDirectory(new File(curDir));
                    if (jfc.showOpenDialog(TableRowManipulatorGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    // start runs before any widget is touched. If it throws IOException, the path
                    // field and curDir keep their old values and the error is logged. Other
                    // exceptions are not caught here.
                    BigTableViewer bfv = new BigTableViewer();
                    File selectedFile = jfc.getSelectedFile();
                    bfv.start(selectedFile);
                    inTableTextField.setText(selectedFile.getAbsolutePath());
                    // Moving curDir to the table's folder makes the output and ID choosers open
                    // there next time.
                    curDir = selectedFile.getParentFile().getAbsolutePath();
                    selectedColumnTextField.setText(bfv.getSelectedColumnName().get(0));
                    if (bfv.isIsContainHeader()) {
                        containHeaderCheckBox.setSelected(true);
                    } else {
                        containHeaderCheckBox.setSelected(false);
                    }
                    ColSepLabel.setText(bfv.getColSep());
                    annFlagLabel.setText(bfv.getAnnoFlag());
                } catch (IOException ex) {
                    Logger.getLogger(TabelMergerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // Opens a save dialog, so a file name that does not exist yet can be typed in. It starts
        // in curDir and leaves curDir unchanged.
        this.OutTableDirButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser jfc = new JFileChooser();
                // This chooser fills the field with the path of the output file picked or named.
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // Cancel or close leaves the current output path in place.
                if (jfc.showSaveDialog(TableRowManipulatorGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                OutTableFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // Reads a chosen text file into the condition area one line at a time. Existing text is
        // kept: lines are appended after it with no leading line break. Start later splits the
        // whole area on line breaks.
        this.IdListButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                BufferedReader br = null;
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    jfc.setCurrentDirectory(new File(curDir));
                    if (jfc.showOpenDialog(TableRowManipulatorGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    File inIDFile = jfc.getSelectedFile();
                    // FileReader decodes with the platform's default charset.
                    br = new BufferedReader(new FileReader(inIDFile));
                    String inline = null;
                    while ((inline = br.readLine()) != null) {
                        // readLine drops each line's "\n" or "\r\n", and a single "\n" is added
                        // back. "g1\r\ng2" therefore becomes "g1\ng2\n".
                        IdTextArea1.append(inline + "\n");
                    }
                    // The finally block closes the reader again so that the error paths are
                    // covered too. Closing a BufferedReader a second time has no effect.
                    br.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(TableRowManipulatorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(TableRowManipulatorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }finally{
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(TableRowManipulatorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        // Captured after the bundle text is set, so it holds the localized placeholder. Start
        // treats an output field still equal to this text as "no output chosen".
        final String orinalText = this.OutTableFilePathTextField.getText();
        /*****************
         * start button
         *******************************************/
        this.StartButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // The work runs on a new thread, so the dialogs and the table processing do not
                // block the event dispatch thread. The finally block re-enables Start on every
                // path, including the early return after the preview.
                new Thread() {

                    @Override
                    public void run() {
                        // check input parameters
                        try {
                            StartButton.setEnabled(false);
                            File tmpOut = null;

                            ///检查数据
                            String outTable = OutTableFilePathTextField.getText();
                            // An existing folder is rejected: a dialog is shown, then an exception
                            // is thrown. The generic catch logs it, and finally re-enables the
                            // button.
                            if (new File(outTable).isDirectory()) {
                                JOptionPane.showMessageDialog(TableRowManipulatorGUIPanel.this,"TBtools: u must complete the output file name, NOT just leave it a directory...");
                                throw new Exception("TBtools: u must complete the output file name, NOT just leave it a directory...");
                            }
                            // output path left untouched: write to a temp file and show the result instead
                            if (outTable.equals(orinalText)) {
                                // The file is created in the default temp folder with prefix
                                // "TBtools" and suffix ".tmp.tab", and is deleted when the JVM
                                // exits. A non-null tmpOut later selects preview mode.
                                tmpOut = File.createTempFile("TBtools", ".tmp.tab");
                                tmpOut.deleteOnExit();
                                outTable = tmpOut.getAbsolutePath();
                            }
                            // The input path is taken as typed and not checked here. An untouched
                            // placeholder is passed on as a file name.
                            File inFile = new File(inTableTextField.getText());

                            String colName = selectedColumnTextField.getText();

                            // The confirm dialog offers Yes, No and Cancel. Yes runs the job and
                            // No shows a hint. Cancel, or closing the dialog, does nothing except
                            // re-enable the button.
                            int options = JOptionPane.showConfirmDialog(null, "the selected column is " + colName);
                            if (options == JOptionPane.YES_OPTION) {
                                // Splitting on runs of \r and \n collapses blank lines. For
                                // example, "g1\r\n\r\ng2\n" gives ["g1","g2"]. A leading line
                                // break still gives a leading "" entry, as in "\ng1" giving
                                // ["","g1"]. An empty area gives [""].
                                String[] selectedArr = IdTextArea1.getText().split("[\r\n]+");

                                ArrayList<String> selectedArrList = new ArrayList<String>();
                                for (String curS : selectedArr) {
                                    // trim removes spaces and tabs at both ends and keeps those
                                    // inside, so " g1\t" becomes "g1".
                                    selectedArrList.add(curS.trim());
                                }

                                ///////////////  用户要抽取的数据的类型，默认是 match
                                TableRowManipulator.ContionMode cm = TableRowManipulator.ContionMode.match;
                                // The five buttons share MatchModeButtonGroup, so at most one is
                                // selected. If none is selected, cm keeps the match default.
                                if (MatchRadioButton.isSelected()) {
                                    cm = TableRowManipulator.ContionMode.match;
                                } else if (ContainRadioButton.isSelected()) {
                                    cm = TableRowManipulator.ContionMode.contain;
                                } else if (EqualRadioButton.isSelected()) {
                                    cm = TableRowManipulator.ContionMode.equal;
                                } else if (BiggerRadioButton.isSelected()) {
                                    cm = TableRowManipulator.ContionMode.bigger;
                                } else if (SmallerRadioButton.isSelected()) {
                                    cm = TableRowManipulator.ContionMode.smaller;
                                }

                                // Extract and Filter share SelectionModeButtonGroup. If neither is
                                // selected, extract stays.
                                TableRowManipulator.SelectedMode sm = TableRowManipulator.SelectedMode.extract;
                                if (ExtractRadioButton.isSelected()) {
                                    sm = TableRowManipulator.SelectedMode.extract;
                                } else if (FilterRadioButton.isSelected()) {
                                    sm = TableRowManipulator.SelectedMode.filter;
                                }

                                // Every setting is copied from the widgets at this moment. The
                                // label texts become the separator and comment string, so whatever
                                // the viewer or QuickInit last put there decides how the table is
                                // read.
                                TableRowManipulator tm = new TableRowManipulator();
                                tm.setInFile(inFile);
                                tm.setColSep(ColSepLabel.getText());
                                tm.setIdList(selectedArrList);
                                tm.setOutFile(new File(outTable));
                                tm.setCoditionMode(cm);
                                tm.setSelectedMode( sm);
                                tm.setContainHeader(containHeaderCheckBox.isSelected());
                                tm.setCommentString(annFlagLabel.getText());
                                tm.setSelectedColumn(colName);
                                tm.setRegex(isRegexCheckBox.isSelected());
                                tm.setCaseSensitive(CaseSensitiveCheckBox.isSelected());

                                // The checkbox value is passed on whichever selection mode is
                                // chosen.
                                if(isSortCheckBox.isSelected()){
                                    tm.setSortByIdList(true);
                                }else {
                                    tm.setSortByIdList(false);
                                }

                                // Runs on this worker thread and blocks it. Its exceptions reach
                                // the catch blocks below.
                                tm.selectedLines();
                                //----------------------- show result..... ------------------------

                                if (tmpOut != null) {
                                    // Preview mode: the whole temporary output is read into one
                                    // string and shown in a ShowMessage window. The return skips
                                    // the open-folder prompt, while finally still re-enables
                                    // Start.
                                    ShowMessage showMessage = new ShowMessage("Seleted lines", FileTools.fileToString(new File(outTable)));
                                    showMessage.setVisible(true);
                                    return;
                                }
                                // On Yes, the output field's text is read again and its parent
                                // folder is opened with Desktop. Any failure there is logged by
                                // the catches below.
                                int openOption = JOptionPane.showConfirmDialog(null, "Table ID Extract Finished...\n Just to the output directory ?", "", JOptionPane.YES_NO_OPTION);
                                if (openOption == JOptionPane.YES_OPTION) {
                                    Desktop.getDesktop().open(new File(OutTableFilePathTextField.getText()).getParentFile());
                                }
                            } else if (options == JOptionPane.NO_OPTION) {
                                // No asks the user to load the input table again so that a
                                // different column can be chosen.
                                JOptionPane.showMessageDialog(null, "Please RESET the input file by Click button or drag the FILE in TextField.\nAnd Just select the corresponding column u r interesting in.");
                            }
                        } catch (IOException ex) {
                            // I/O errors are only logged, and no dialog tells the user.
                            Logger.getLogger(TableRowManipulatorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            // This also catches the folder-check exception and runtime errors such
                            // as a failing Desktop call.
                            Logger.getLogger(TableRowManipulatorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }finally{
                            StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });

        // Popup menus are installed on the condition area and the output field only.
        MyPopupMenu.installToTextComponent(this.IdTextArea1);
        MyPopupMenu.installToTextComponent(this.OutTableFilePathTextField);
    }

    /**
     * Creates the widgets, assigns the radio buttons to their groups, sets default English
     * captions and builds four titled sub-panels plus the overall layout. The constructor replaces
     * most of these captions from the bundle.
     */
    private void initComponents() {

        // The button groups make the radio buttons exclusive, which Start's if/else chains depend
        // on. The first group holds the five matching buttons and the second holds Extract and
        // Filter.
        MatchModeButtonGroup = new javax.swing.ButtonGroup();
        SelectionModeButtonGroup = new javax.swing.ButtonGroup();
        otherParametersPanel = new javax.swing.JPanel();
        ContainRadioButton = new javax.swing.JRadioButton();
        MatchRadioButton = new javax.swing.JRadioButton();
        EqualRadioButton = new javax.swing.JRadioButton();
        BiggerRadioButton = new javax.swing.JRadioButton();
        SmallerRadioButton = new javax.swing.JRadioButton();
        ExtractRadioButton = new javax.swing.JRadioButton();
        FilterRadioButton = new javax.swing.JRadioButton();
        dividerLabel = new javax.swing.JLabel();
        CaseSensitiveCheckBox = new javax.swing.JCheckBox();
        matchingModeLabel = new javax.swing.JLabel();
        filterModeLabel = new javax.swing.JLabel();
        isSortCheckBox = new javax.swing.JCheckBox();
        isRegexCheckBox = new javax.swing.JCheckBox();
        titleLabel = new javax.swing.JLabel();
        inTablePanel = new javax.swing.JPanel();
        inTableTextField = new javax.swing.JTextField();
        inTableButton = new javax.swing.JButton();
        selectedColumnLabel = new javax.swing.JLabel();
        selectedColumnTextField = new javax.swing.JTextField();
        containHeaderCheckBox = new javax.swing.JCheckBox();
        colSepCaptionLabel = new javax.swing.JLabel();
        ColSepLabel = new javax.swing.JLabel();
        annFlagCaptionLabel = new javax.swing.JLabel();
        annFlagLabel = new javax.swing.JLabel();
        outTablePanel = new javax.swing.JPanel();
        OutTableFilePathTextField = new javax.swing.JTextField();
        OutTableDirButton = new javax.swing.JButton();
        conditionTextPanel = new javax.swing.JPanel();
        IdListButton = new javax.swing.JButton();
        IdTextAreaScrollPane = new javax.swing.JScrollPane();
        IdTextArea1 = new javax.swing.JTextArea();
        StartButton = new javax.swing.JButton();

        otherParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Other Paramers"));

        MatchModeButtonGroup.add(ContainRadioButton);
        ContainRadioButton.setText("Contain");
        // Contain, Bigger, Smaller and Extract call handler methods whose bodies are empty. Start
        // reads isSelected directly instead.
        ContainRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ContainRadioButtonActionPerformed(evt);
            }
        });

        MatchModeButtonGroup.add(MatchRadioButton);
        MatchRadioButton.setText("Match");

        MatchModeButtonGroup.add(EqualRadioButton);
        EqualRadioButton.setText("Equal");

        MatchModeButtonGroup.add(BiggerRadioButton);
        BiggerRadioButton.setText("Bigger");
        BiggerRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BiggerRadioButtonActionPerformed(evt);
            }
        });

        MatchModeButtonGroup.add(SmallerRadioButton);
        SmallerRadioButton.setText("Smaller");
        SmallerRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SmallerRadioButtonActionPerformed(evt);
            }
        });

        SelectionModeButtonGroup.add(ExtractRadioButton);
        ExtractRadioButton.setText("Extract");
        ExtractRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExtractRadioButtonActionPerformed(evt);
            }
        });

        SelectionModeButtonGroup.add(FilterRadioButton);
        FilterRadioButton.setText("Filter");

        dividerLabel.setText("|||");

        CaseSensitiveCheckBox.setText("Case Sensitive");

        matchingModeLabel.setText("Matching Mode: ");

        filterModeLabel.setText("Filter Mode: ");

        // Bold, three points smaller than the default font, and drawn in red.
        isSortCheckBox.setFont(isSortCheckBox.getFont().deriveFont(isSortCheckBox.getFont().getStyle() | java.awt.Font.BOLD, isSortCheckBox.getFont().getSize()-3));
        isSortCheckBox.setForeground(new Color(255, 0, 0));
        isSortCheckBox.setText("Sort by Conditions (Extrat Only)");

        isRegexCheckBox.setText("Regex");

        // Row one reads "Matching Mode:", Match, Contain, then Regex, Equal, Bigger and Smaller.
        // Row two reads "Filter Mode:", Extract, Filter, then Case Sensitive, the divider and the
        // sort box. Trailing space absorbs extra width.
        GroupLayout otherParametersPanelLayout = new GroupLayout(otherParametersPanel);
        otherParametersPanel.setLayout(otherParametersPanelLayout);
        otherParametersPanelLayout.setHorizontalGroup(
            otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(otherParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(matchingModeLabel)
                    .addComponent(filterModeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(MatchRadioButton)
                    .addComponent(ExtractRadioButton))
                .addGap(18, 18, 18)
                .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterRadioButton)
                    .addComponent(ContainRadioButton))
                .addGap(18, 18, 18)
                .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(otherParametersPanelLayout.createSequentialGroup()
                        .addComponent(isRegexCheckBox)
                        .addGap(18, 18, 18)
                        .addComponent(EqualRadioButton)
                        .addGap(18, 18, 18)
                        .addComponent(BiggerRadioButton)
                        .addGap(18, 18, 18)
                        .addComponent(SmallerRadioButton))
                    .addGroup(otherParametersPanelLayout.createSequentialGroup()
                        .addComponent(CaseSensitiveCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dividerLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(isSortCheckBox)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The Regex box is fixed at 23 pixels tall. The other widgets in each row are
        // baseline-aligned.
        otherParametersPanelLayout.setVerticalGroup(
            otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(otherParametersPanelLayout.createSequentialGroup()
                .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(isRegexCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(ContainRadioButton)
                        .addComponent(MatchRadioButton)
                        .addComponent(BiggerRadioButton)
                        .addComponent(SmallerRadioButton)
                        .addComponent(matchingModeLabel)
                        .addComponent(EqualRadioButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(otherParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ExtractRadioButton)
                    .addComponent(FilterRadioButton)
                    .addComponent(dividerLabel)
                    .addComponent(CaseSensitiveCheckBox)
                    .addComponent(filterModeLabel)
                    .addComponent(isSortCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ContainRadioButton.getAccessibleContext().setAccessibleDescription("");

        // Bold, nine points larger than the default font.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+9));
        titleLabel.setText("Table Row Extractor And Filter");

        inTablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Table File"));

        inTableTextField.setText("Drag input table file here");

        inTableButton.setText("....");

        selectedColumnLabel.setText("Selected Column:");

        containHeaderCheckBox.setText("is Contain Header");

        colSepCaptionLabel.setText("ColSep:");

        // Five spaces give the value label some width before a value is set. The constructor
        // overwrites this text.
        ColSepLabel.setText("     ");

        annFlagCaptionLabel.setText("AnnoFlag:");

        annFlagLabel.setText("     ");

        GroupLayout inTablePanelLayout = new GroupLayout(inTablePanel);
        inTablePanel.setLayout(inTablePanelLayout);
        // Row one has the path field stretching beside a 154-pixel chooser button. Row two puts
        // the column field at 100 pixels and leaves 67 pixels after the ColSep caption.
        // ColSepLabel comes last, after the annotation flag value.
        inTablePanelLayout.setHorizontalGroup(
            inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inTablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(inTablePanelLayout.createSequentialGroup()
                        .addComponent(inTableTextField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(inTableButton, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addGroup(inTablePanelLayout.createSequentialGroup()
                        .addComponent(selectedColumnLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectedColumnTextField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(containHeaderCheckBox)
                        .addGap(18, 18, 18)
                        .addComponent(colSepCaptionLabel)
                        .addGap(67, 67, 67)
                        .addComponent(annFlagCaptionLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(annFlagLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ColSepLabel)))
                .addContainerGap())
        );
        // The path field is moved down 3 pixels to line up with the button, and there is a
        // 10-pixel gap before the settings row.
        inTablePanelLayout.setVerticalGroup(
            inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inTablePanelLayout.createSequentialGroup()
                .addGroup(inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(inTablePanelLayout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(inTableTextField))
                    .addComponent(inTableButton))
                .addGap(10, 10, 10)
                .addGroup(inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectedColumnLabel)
                    .addComponent(selectedColumnTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(containHeaderCheckBox)
                    .addComponent(colSepCaptionLabel)
                    .addComponent(ColSepLabel)
                    .addComponent(annFlagCaptionLabel)
                    .addComponent(annFlagLabel))
                .addContainerGap())
        );

        outTablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output Table File"));

        // This English placeholder is replaced from the bundle. The bundle value is what
        // orinalText compares against.
        OutTableFilePathTextField.setText("Drag the output Diretory here");
        // Pressing Enter in the field calls an empty handler.
        OutTableFilePathTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OutTableFilePathTextFieldActionPerformed(evt);
            }
        });

        OutTableDirButton.setText("....");

        GroupLayout outTablePanelLayout = new GroupLayout(outTablePanel);
        outTablePanel.setLayout(outTablePanelLayout);
        // The output path field stretches, and the chooser button stays 70 pixels wide.
        outTablePanelLayout.setHorizontalGroup(
            outTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outTablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutTableFilePathTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutTableDirButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        outTablePanelLayout.setVerticalGroup(
            outTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outTablePanelLayout.createSequentialGroup()
                .addGroup(outTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(outTablePanelLayout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(OutTableFilePathTextField))
                    .addComponent(OutTableDirButton))
                .addContainerGap())
        );

        conditionTextPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Condition Text"));

        IdListButton.setText("....");

        // 20 columns by 5 rows is only the preferred size. The scroll pane handles longer lists.
        IdTextArea1.setColumns(20);
        IdTextArea1.setRows(5);
        IdTextArea1.setText("Drag the condition text, like ID list File here");
        IdTextAreaScrollPane.setViewportView(IdTextArea1);

        // The scroll pane takes the spare width and is at least 67 pixels tall. The 69-pixel-wide
        // button stretches vertically to its height.
        GroupLayout conditionTextPanelLayout = new GroupLayout(conditionTextPanel);
        conditionTextPanel.setLayout(conditionTextPanelLayout);
        conditionTextPanelLayout.setHorizontalGroup(
            conditionTextPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(conditionTextPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(IdTextAreaScrollPane)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        conditionTextPanelLayout.setVerticalGroup(
            conditionTextPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(conditionTextPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(conditionTextPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(IdTextAreaScrollPane, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addContainerGap())
        );

        StartButton.setText("Start");

        // Stacks the title, input, output, condition and parameter panels, then a 38-pixel Start
        // button. Only the condition panel grows vertically, and all panels stretch across the
        // width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(216, 216, 216)
                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(159, 159, 159))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(outTablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(conditionTextPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(otherParametersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(inTablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inTablePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outTablePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(conditionTextPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(otherParametersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

/**
 * Empty handler bodies connected in initComponents. Events sent to them change nothing.
 */
private void OutTableFilePathTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
}

private void SmallerRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
}

private void ContainRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
}

private void ExtractRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
}

private void BiggerRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
}

    /**
     * Prints "abc", the trimmed form of "abc\t", to stderr. It does not build or show the panel.
     */
    public static void main(String[] args) {
         System.err.println("abc\t".trim());
    }
    // Variables declaration
    private javax.swing.JLabel ColSepLabel;
    private javax.swing.JRadioButton BiggerRadioButton;
    private javax.swing.JCheckBox CaseSensitiveCheckBox;
    private javax.swing.JRadioButton ContainRadioButton;
    private javax.swing.JRadioButton EqualRadioButton;
    private javax.swing.JRadioButton ExtractRadioButton;
    private javax.swing.JRadioButton FilterRadioButton;
    private javax.swing.JButton IdListButton;
    /**
     * Its full text, split into one condition per line, becomes the ID list at Start.
     */
    private javax.swing.JTextArea IdTextArea1;
    private javax.swing.ButtonGroup MatchModeButtonGroup;
    private javax.swing.JRadioButton MatchRadioButton;
    private javax.swing.JButton OutTableDirButton;
    /**
     * Its text is compared with orinalText to choose between preview mode and a real output file.
     */
    private javax.swing.JTextField OutTableFilePathTextField;
    private javax.swing.ButtonGroup SelectionModeButtonGroup;
    private javax.swing.JRadioButton SmallerRadioButton;
    private javax.swing.JButton StartButton;
    /**
     * Its text is passed as the comment string, filled from the viewer or set to "#" by QuickInit.
     */
    private javax.swing.JLabel annFlagLabel;
    private javax.swing.JCheckBox containHeaderCheckBox;
    private javax.swing.JButton inTableButton;
    private javax.swing.JTextField inTableTextField;
    private javax.swing.JCheckBox isRegexCheckBox;
    private javax.swing.JCheckBox isSortCheckBox;
    private javax.swing.JLabel selectedColumnLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel colSepCaptionLabel;
    private javax.swing.JLabel dividerLabel;
    private javax.swing.JLabel matchingModeLabel;
    private javax.swing.JLabel filterModeLabel;
    private javax.swing.JLabel annFlagCaptionLabel;
    private javax.swing.JPanel inTablePanel;
    private javax.swing.JPanel conditionTextPanel;
    private javax.swing.JPanel outTablePanel;
    private javax.swing.JPanel otherParametersPanel;
    private javax.swing.JScrollPane IdTextAreaScrollPane;
    /**
     * Stays editable, so the user can type over the column name chosen by the viewer. Start shows
     * this text for confirmation before using it.
     */
    private javax.swing.JTextField selectedColumnTextField;
}
