/*
 * Swing panel that takes FASTA sequences from a file path or pasted text, collects alignment
 * settings and an output target, and runs an alignment through QuickRunMUSCLEv5 on a background
 * thread. The constructor first builds the designer layout, then swaps in the real method list,
 * drop targets, file-chooser actions and the Start action. In the Start action, the selected tab
 * of each tabbed pane decides how data flows: pasted text goes through a temporary FASTA file, and
 * text-area output goes through a temporary result file that is read back line by line. After a
 * successful run, showGraph offers to render the result with MSAviewer on a JIGBasePanel, shown in
 * a window or saved to a file. The two chooser buttons share curDir so that each dialog opens
 * where the last one left off.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.MSA.MSAviewer;
import brasalor.bioIO.BioSoftPipeServer.QuickRunMUSCLEv5;

import java.awt.BorderLayout;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * A self-contained panel: all state lives in the designer fields and curDir, and each run reads
 * the current field values when Start is pressed, not when they are edited.
 */
public class MuscleV5GUIPanel extends JPanel {

    /**
     * Starting folder for both file choosers. After each approved choice it holds the chosen
     * file's path, not its folder, and JFileChooser then opens in that file's parent directory.
     */
    private String     curDir = ".";

    /**
     * initComponents must run first because every component field stays null until it creates
     * them; the code after it overrides designer defaults such as the placeholder combo items.
     */
    public MuscleV5GUIPanel() {
        initComponents();
        StartButton.setBackground(TBtools.blueColor);

        // Replaces the four placeholder strings set in initComponents with the ALIGNMETHOD enum
        // values, which is what lets the Start action cast getSelectedItem() to that enum.
        alignMethodComboBox.setModel(new DefaultComboBoxModel<>(QuickRunMUSCLEv5.ALIGNMETHOD.values()));
        // The file path field accepts link drops through its own listener; the final true argument
        // creates the drop target in the active state.
        InFilePathTextField.setDropTarget( //
                new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(InFilePathTextField), true));
        InFilePathTextField.setDragEnabled(true);

        // The output field uses a different listener type from the input field; what it writes
        // into the field is defined by that listener.
        OutputFilePathTextField.setDropTarget( //
                new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(OutputFilePathTextField), true));
        OutputFilePathTextField.setDragEnabled(true);

        // Drops onto the sequence area are handled by a third listener type, also used for the
        // output area below.
        SeqInputTextArea.setDropTarget( //
                new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);
        // Monospaced font keeps aligned sequence columns lined up character for character; style 0
        // is plain and 11 is the point size.
        SeqInputTextArea.setFont(new java.awt.Font("Monospaced", 0, 11));

        SeqOutputTextArea.setDropTarget( //
                new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(SeqOutputTextArea), true));
        SeqOutputTextArea.setDragEnabled(true);
        SeqOutputTextArea.setFont(new java.awt.Font("Monospaced", 0, 11));

        // Picks an input file and writes its absolute path into the path field; typing or dropping
        // a path there works equally well, since Start only reads the field text.
        SelectInFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(jfc.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // Cancel, close or error returns early, leaving both the field and curDir as they
                // were.
                if (jfc.showOpenDialog(MuscleV5GUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                curDir = jfc.getSelectedFile().getPath();
                InFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        // Uses a save dialog, so the chosen output file need not exist yet; whether it is
        // acceptable is only checked when Start runs.
        SelectOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(jfc.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                // As with the input chooser, anything other than approval leaves the field and
                // curDir untouched.
                if (jfc.showSaveDialog(MuscleV5GUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                curDir = jfc.getSelectedFile().getPath();
                OutputFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });


        // Registered in addition to the designer listener set up in initComponents; Swing calls
        // both on each click, and this one does the actual work.
        StartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The alignment and file I/O run on a new thread, so the event thread is not held
                // for the length of the run.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            // Disabled for the whole run, including the wait on every dialog; the
                            // finally block turns it back on on every path.
                            StartButton.setEnabled(false);
                            String inFile = "";
                            // Compares the selected tab by identity with the file panel; any other
                            // tab means the pasted-text path.
                            if (InputTabbedPane1.getSelectedComponent() == FileInputPanel) {
                                // The field text is used as-is, so whatever it holds, including
                                // its initial text, becomes the input path.
                                inFile = InFilePathTextField.getText();
                            } else {
                                // A fresh uniquely named file for each run; deleteOnExit removes
                                // it only when the JVM exits, not when the alignment ends.
                                File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
                                tmpSeqFile.deleteOnExit();
                                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq = SeqInputTextArea.getText();
                                // Text without a leading '>' is treated as one bare sequence and
                                // gets a fixed header line. For example, "ACGT" is written as the
                                // header followed by ACGT. Text that begins with a blank line or
                                // spaces before '>' also gets the header.
                                if (!inputSeq.startsWith(">")) {
                                    inputSeq = ">TBtoolsInSeq\n" + inputSeq;
                                }
                                bw.write(inputSeq);
                                bw.close();
                                inFile = tmpSeqFile.getAbsolutePath();
                            }

                            // A new runner for each click, so settings from one run never carry
                            // over to the next.
                            QuickRunMUSCLEv5 qrm = new QuickRunMUSCLEv5();
                            // A non-numeric or empty value in any of these fields throws
                            // NumberFormatException before MUSCLE starts. The catch-all block
                            // below logs it and tells the user.
                            qrm.setConsitersIteration(Integer.parseInt(consistersIterationTextField.getText()));
                            // The parsed values go straight to the setters with no range check;
                            // the defaults from initComponents are 2, 100 and 0.
                            qrm.setRefineIteration(Integer.parseInt(refineIterationTextField.getText()));
                            qrm.setNumberOfThreads(Integer.parseInt(numberOfThreadsTextField.getText()));
                            // Safe to cast only because the constructor set an enum model; the
                            // designer's String items would fail here.
                            qrm.setAlignMethod((QuickRunMUSCLEv5.ALIGNMETHOD)alignMethodComboBox.getSelectedItem());

                            // Output mode is chosen by the selected output tab, just as the input
                            // tab chose the input mode.
                            if (OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel) {
                                String outFile = OutputFilePathTextField.getText();
                                // Rejects an empty path, the unchanged placeholder text (it must
                                // match the text set in initComponents exactly), or an existing
                                // directory. The user is warned, nothing runs, and finally
                                // re-enables the button.
                                if (outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory()) {
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                } else {
                                    // Runs synchronously on this worker thread; the success
                                    // message below appears only after both the alignment and the
                                    // visualization prompt have returned.
                                    qrm.runMUSCLE(new File(inFile), new File(outFile));
                                    // If showGraph throws, the result file is already written, but
                                    // control jumps to the catch blocks and the user sees the
                                    // failure message.
                                    showGraph(new File(outFile));
                                    JOptionPane.showMessageDialog(null, "Congratulation! Alignment Finished.\n The Output Info was saved in " + new File(outFile).getAbsolutePath());
                                }
                            } else {
                                // No leading dot in the suffix, so the name is the prefix, random
                                // digits and "tmp" run together, with no extension.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();
                                qrm.runMUSCLE(new File(inFile), tmpOutFile);

                                // Cleared first so each run replaces, rather than appends to, the
                                // previous output.
                                SeqOutputTextArea.setText("");
                                BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));
                                String inline;
                                while ((inline = br.readLine()) != null) {
                                    // Each line is re-terminated with CRLF whatever line endings
                                    // the result file used, and the last line also gets one.
                                    SeqOutputTextArea.append(inline + "\r\n");
                                }
                                br.close();
                                // The view is built from the temporary file, which still exists at
                                // this point because it is only deleted at JVM exit.
                                showGraph(tmpOutFile);
                                JOptionPane.showMessageDialog(null, "Congratulation! Alignment Finished.\nThe Output Info was placed in Output TextArea");
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(MuscleV5GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Alignment failed:\n" + ex.getMessage());
                        } catch (InterruptedException ex) {
                            Logger.getLogger(MuscleV5GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Alignment failed:\n" + ex.getMessage());
                        } catch (Exception ex) {
                            Logger.getLogger(MuscleV5GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Alignment failed:\n" + ex.getMessage());
                        }finally {
                            StartButton.setEnabled(true);

                        }
                    }

                }.start();

            }
        });
        // Context menus go on all four text components: the two path fields and the two sequence
        // areas.
        MyPopupMenu.installToTextComponent(SeqInputTextArea);
        MyPopupMenu.installToTextComponent(InFilePathTextField);

        MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        MyPopupMenu.installToTextComponent(OutputFilePathTextField);
    }

    /**
     * Asks how to show the alignment in inMSAfile, then either saves a rendered graph or opens it
     * in a new window; a rendering error from MSAviewer or JIGBasePanel propagates to the caller's
     * catch blocks.
     */
    private void showGraph(File inMSAfile) throws Exception {
        String options[] = {"Display Directly", "<html>Save to file directly<br />(.svg recommanded)</html>", "Skip"};
        // showOptionDialog returns the index of the chosen button: 0 display, 1 save, 2 skip, or
        // -1 if the dialog is closed without a choice.
        int select = JOptionPane.showOptionDialog(null, "To visulize the resultant alignment:",
                "Choose it!", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        // Closing the dialog is treated the same as choosing Skip: nothing is rendered.
        if (select == -1) {
            return;
        }
        if (select == 2) {
            return;
        }

        // An empty string means "display in a window"; only a non-empty path switches to saving.
        String outGraph = "";

        // If the save chooser is cancelled, outGraph stays empty, so the flow falls through and
        // the graph is displayed instead of saved.
        if (select == 1) {
            JFileChooser jfc = new JFileChooser();
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int selected = jfc.showSaveDialog(null);
            if (selected == JFileChooser.APPROVE_OPTION) {
                File outFile = jfc.getSelectedFile();
                outGraph = outFile.getAbsolutePath();
            }
        }

        MSAviewer msav = new MSAviewer();
        msav.setInMSAtextFile(inMSAfile);
        // processed() returns the sub-panels to draw; the code treats the last one as the
        // alignment and uses its size for the whole canvas.
        ArrayList<JIGSubPanel> curSubPanelArr = msav.processed();
        JIGSubPanel alnPanel = curSubPanelArr.get(curSubPanelArr.size() - 1);
        // Width and height are the absolute distances between the panel's first two points, so
        // point order does not matter. For example, (50,20) and (850,420) give 800 by 400, and the
        // base panel is then 1000 by 600 with the 200-pixel allowance.
        int curWidth = (int) Math.abs(alnPanel.getPoints()[0].getX() - alnPanel.getPoints()[1].getX());
        int curHeight = (int) Math.abs(alnPanel.getPoints()[0].getY() - alnPanel.getPoints()[1].getY());
        JIGBasePanel jg = new JIGBasePanel(curWidth + 200, curHeight + 200);
        // Every sub-panel from processed(), including the one measured above, is added to the base
        // panel in list order.
        for (JIGSubPanel curSubPanel : curSubPanelArr) {
            jg.addSubPanel(curSubPanel);
        }

        if (!outGraph.isEmpty()) {
            // Writes the graph to the chosen path; the file format is decided by save2Graph, not
            // here.
            jg.save2Graph(new File(outGraph));
        } else {
            // The scroll pane lets graphs larger than the screen be panned; the frame's own save
            // button gives a second chance to export after viewing.
            JScrollPane jsp = new JScrollPane(jg);
            JFrame curJf = new JFrame();
            // DISPOSE_ON_CLOSE closes only this viewer window, never the application.
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            curJf.setLayout(new BorderLayout());
            curJf.add(jsp, BorderLayout.CENTER);
            curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
            // pack sizes the window from the preferred sizes of the scroll pane and the save
            // button before it is shown.
            curJf.pack();
            curJf.setVisible(true);
        }
    }

    /**
     * Designer-generated layout code: it creates every component field, sets labels and default
     * texts, and arranges the panels with GroupLayout; the constructor relies on it running before
     * anything else touches a field.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        titleLabel = new JLabel();
        InputTabbedPane1 = new JTabbedPane();
        FileInputPanel = new JPanel();
        InFilePathTextField = new JTextField();
        SelectInFileButton = new JButton();
        SeqInputPanel = new JPanel();
        SeqInputScrollPane = new JScrollPane();
        SeqInputTextArea = new JTextArea();
        OutputFileTabbedPane = new JTabbedPane();
        FileOutputPanel = new JPanel();
        OutputFilePathTextField = new JTextField();
        SelectOutButton = new JButton();
        outputNoteLabel = new JLabel();
        SeqOutputPanel = new JPanel();
        SeqOutputScrollPane = new JScrollPane();
        SeqOutputTextArea = new JTextArea();
        StartButton = new JButton();
        AlignmentParametersPanel = new JPanel();
        numberOfThreadsLabel = new JLabel();
        numberOfThreadsTextField = new JTextField();
        refineIterationLabel = new JLabel();
        refineIterationTextField = new JTextField();
        alignMethodLabel = new JLabel();
        alignMethodComboBox = new JComboBox<>();
        consistersIterationLabel = new JLabel();
        consistersIterationTextField = new JTextField();
        alignMethodHintLabel = new JLabel();

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 18));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Muscle Wrapper (version 5)");

        // The titled border labels the file tab's content; the tab title itself is set by addTab
        // below.
        FileInputPanel.setBorder(BorderFactory.createTitledBorder("Set Input Fasta File"));

        // Initial hint text; the Start action reads this field verbatim and does not compare it to
        // this string.
        InFilePathTextField.setText("Drag a Fasta File or Table Over here");

        SelectInFileButton.setText("....");

        GroupLayout FileInputPanelLayout = new GroupLayout(FileInputPanel);
        FileInputPanel.setLayout(FileInputPanelLayout);
        FileInputPanelLayout.setHorizontalGroup(
            FileInputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(FileInputPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(InFilePathTextField, GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(SelectInFileButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
        FileInputPanelLayout.setVerticalGroup(
            FileInputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(FileInputPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(FileInputPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(SelectInFileButton, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                        .addComponent(InFilePathTextField))
                    .addGap(16, 16, 16))
        );
        // Tab order matters only for display; the Start action tells tabs apart by panel identity,
        // not by index.
        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        GroupLayout SeqInputPanelLayout = new GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(SeqInputScrollPane, GroupLayout.DEFAULT_SIZE, 717, Short.MAX_VALUE)
        );
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(SeqInputScrollPane)
        );

        InputTabbedPane1.addTab("Seq Input", SeqInputPanel);

        FileOutputPanel.setBorder(BorderFactory.createTitledBorder("Set Output File"));

        // This exact string is compared in the Start action to detect an output path that was
        // never set, so the two must stay identical.
        OutputFilePathTextField.setText("Drag a File Over here");

        SelectOutButton.setText("....");

        outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getStyle() | java.awt.Font.BOLD, outputNoteLabel.getFont().getSize() + 3));
        // The label text describes the output choice; in the code, the selected tab decides where
        // output goes, and an invalid path on the file tab only triggers a warning.
        outputNoteLabel.setText("Note: without setting a valid dir path, result will showed in Output TextArea.");

        GroupLayout FileOutputPanelLayout = new GroupLayout(FileOutputPanel);
        FileOutputPanel.setLayout(FileOutputPanelLayout);
        FileOutputPanelLayout.setHorizontalGroup(
            FileOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(FileOutputPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(FileOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(FileOutputPanelLayout.createSequentialGroup()
                            .addComponent(outputNoteLabel)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(FileOutputPanelLayout.createSequentialGroup()
                            .addComponent(OutputFilePathTextField)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(SelectOutButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        FileOutputPanelLayout.setVerticalGroup(
            FileOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(FileOutputPanelLayout.createSequentialGroup()
                    .addGap(18, 18, 18)
                    .addGroup(FileOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(SelectOutButton, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                        .addComponent(OutputFilePathTextField))
                    .addGap(18, 18, 18)
                    .addComponent(outputNoteLabel)
                    .addGap(13, 13, 13))
        );
        // The file tab is added first and is therefore selected at startup, so output goes to a
        // file unless the user switches tabs.
        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        GroupLayout SeqOutputPanelLayout = new GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(SeqOutputScrollPane, GroupLayout.DEFAULT_SIZE, 717, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(SeqOutputScrollPane, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
        );

        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        // Enlarges the current font by 3 points and adds bold while keeping any existing style
        // bits.
        StartButton.setFont(StartButton.getFont().deriveFont(StartButton.getFont().getStyle() | java.awt.Font.BOLD, StartButton.getFont().getSize() + 3));
        StartButton.setText("Start Alignment");
        // Forwards to StartButtonActionPerformed; the alignment itself is started by the listener
        // added in the constructor.
        StartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                StartButtonActionPerformed(evt);
            }
        });

        AlignmentParametersPanel.setBorder(BorderFactory.createTitledBorder("Alignment Parameters"));

        numberOfThreadsLabel.setText("Number of Threads:");

        // Default thread count, parsed with Integer.parseInt when Start runs.
        numberOfThreadsTextField.setText("0");

        refineIterationLabel.setText("Refine Iteration:");

        // Default refine iteration count, parsed as an int when Start runs.
        refineIterationTextField.setText("100");

        alignMethodLabel.setText("Align Methods:");

        // Placeholder items that the constructor replaces with the ALIGNMETHOD values before the
        // panel is used.
        alignMethodComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        consistersIterationLabel.setText("Consiters Iteration:");

        // Default for the iteration count passed to setConsitersIteration.
        consistersIterationTextField.setText("2");

        alignMethodHintLabel.setText("super5 for big data");

        // Two rows of label and field pairs: threads and refine iterations on the left, method and
        // the other iteration count on the right, with the hint label after the method box.
        GroupLayout AlignmentParametersPanelLayout = new GroupLayout(AlignmentParametersPanel);
        AlignmentParametersPanel.setLayout(AlignmentParametersPanelLayout);
        AlignmentParametersPanelLayout.setHorizontalGroup(
            AlignmentParametersPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(AlignmentParametersPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(AlignmentParametersPanelLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(numberOfThreadsLabel)
                        .addComponent(refineIterationLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(AlignmentParametersPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(numberOfThreadsTextField, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(refineIterationTextField, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(AlignmentParametersPanelLayout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(AlignmentParametersPanelLayout.createSequentialGroup()
                            .addComponent(alignMethodLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(alignMethodComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(AlignmentParametersPanelLayout.createSequentialGroup()
                            .addComponent(consistersIterationLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(consistersIterationTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(alignMethodHintLabel)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        AlignmentParametersPanelLayout.setVerticalGroup(
            AlignmentParametersPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(AlignmentParametersPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(AlignmentParametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(numberOfThreadsLabel)
                        .addComponent(numberOfThreadsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(alignMethodLabel)
                        .addComponent(alignMethodComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(alignMethodHintLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(AlignmentParametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(refineIterationLabel)
                        .addComponent(refineIterationTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(consistersIterationLabel)
                        .addComponent(consistersIterationTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Top-level stack: title, input tabs, then the Start button beside the parameter panel,
        // then the output tabs, each stretching to the panel width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(OutputFileTabbedPane)
                        .addComponent(InputTabbedPane1, Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(AlignmentParametersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        // Only the title and Start button have fixed heights (72 and 88); the tabbed panes take
        // their natural heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(InputTabbedPane1)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                        .addComponent(AlignmentParametersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(10, 10, 10)
                    .addComponent(OutputFileTabbedPane)
                    .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty designer handler reached through the listener added in initComponents; the run itself
     * is driven by the constructor's Start listener.
     */
    private void StartButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_StartButtonActionPerformed
    }//GEN-LAST:event_StartButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel FileInputPanel;
    /**
     * Compared by reference with OutputFileTabbedPane's selected component to choose file output.
     */
    private JPanel FileOutputPanel;
    private JTextField InFilePathTextField;
    /**
     * Its selected component decides between reading a file path and writing the pasted text to a
     * temporary file.
     */
    private JTabbedPane InputTabbedPane1;
    private JTextField OutputFilePathTextField;
    private JTabbedPane OutputFileTabbedPane;
    private JButton SelectInFileButton;
    private JButton SelectOutButton;
    private JPanel SeqInputPanel;
    private JTextArea SeqInputTextArea;
    private JPanel SeqOutputPanel;
    private JTextArea SeqOutputTextArea;
    /**
     * Has two action listeners, and its enabled state is switched by the worker thread around each
     * run.
     */
    private JButton StartButton;
    private ButtonGroup buttonGroup1;
    private JLabel titleLabel;
    private JLabel alignMethodLabel;
    private JLabel outputNoteLabel;
    private JLabel numberOfThreadsLabel;
    private JLabel refineIterationLabel;
    private JLabel consistersIterationLabel;
    private JLabel alignMethodHintLabel;
    private JPanel AlignmentParametersPanel;
    private JScrollPane SeqInputScrollPane;
    private JScrollPane SeqOutputScrollPane;
    /**
     * Raw type; after the constructor runs, its items are ALIGNMETHOD constants, not the
     * designer's placeholder strings.
     */
    private JComboBox alignMethodComboBox;
    private JTextField consistersIterationTextField;
    private JTextField numberOfThreadsTextField;
    private JTextField refineIterationTextField;
    // End of variables declaration//GEN-END:variables

}
