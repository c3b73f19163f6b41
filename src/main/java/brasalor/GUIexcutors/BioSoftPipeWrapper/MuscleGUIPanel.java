/*
 * Builds a Swing panel that aligns sequences with MUSCLE and then offers to draw the result. The
 * constructor calls initComponents first, so the generated layout exists. It then replaces the
 * generated labels with localized text and the format list with the real QuickRunMUSCLE formats.
 * Last, it wires the file choosers, the drop targets and the Start action. On Start, a background
 * thread reads the tab choices to pick a file or pasted-text input and a file or text-area output.
 * It runs QuickRunMUSCLE and hands the aligned file to showGraph, which builds the picture from
 * the viewer's sub-panels. Both file choosers share the remembered curDir path.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.MSA.MSAviewer;
import brasalor.bioIO.BioSoftPipeServer.QuickRunMUSCLE;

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
 * Panel holding the whole MUSCLE form; all of its state lives in the generated component fields
 * plus curDir.
 */
public class MuscleGUIPanel extends javax.swing.JPanel {

    /**
     * Creates new form MuscleGUIPanel
     */
    public MuscleGUIPanel() {
        // This must run before the block below, because that block sets text on components that
        // initComponents creates.
        initComponents();
        
        {
            Locale locale=TBtools.locale;
            // Loads the bundle for TBtools.locale; a missing bundle or key throws
            // MissingResourceException out of the constructor. Every label that follows is then
            // overwritten with localized text.
            ResourceBundle rb= ResourceBundle.getBundle("biocjava/i18n/MuscleGUIPanel", locale);
            SeqOutputTextArea.setText(rb.getString("MuscleGUIPanel.this.SeqOutputTextArea")); // NOI18N
            titleLabel.setText(rb.getString("jLabel1")); // NOI18N
            FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("FileInputPanel"))); // NOI18N
            InFilePathTextField.setText(rb.getString("InFilePathTextField")); // NOI18N
            SelectInFileButton.setText(rb.getString("SelectInFileButton")); // NOI18N
            // JTabbedPane removes a component's existing tab before adding it again. Re-adding
            // FileInputPanel and SeqInputPanel therefore relabels the two tabs without duplicating
            // them, and the order stays file first, text second.
            InputTabbedPane1.addTab(rb.getString("InputFileTabbedPane1"), FileInputPanel); // NOI18N
            InputTabbedPane1.addTab(rb.getString("InputTextTabbedPane1"), SeqInputPanel); // NOI18N
            FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("FileOutputPanel"))); // NOI18N
            OutputFilePathTextField.setText(rb.getString("OutputFilePathTextField")); // NOI18N
            SelectOutButton.setText(rb.getString("SelectOutButton")); // NOI18N
            outputNoteLabel.setText(rb.getString("jLabel3")); // NOI18N
            OutputFileTabbedPane.addTab(rb.getString("OutputFileTabbedPane"), FileOutputPanel); // NOI18N
            OutputFileTabbedPane.addTab(rb.getString("OutputTextTabbedPane"), SeqOutputPanel); // NOI18N
            StartButton.setText(rb.getString("StartButton")); // NOI18N
            AlignmentParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel1"))); // NOI18N
            maxIterationLabel.setText(rb.getString("jLabel4")); // NOI18N
            maxIterationTextField.setText(rb.getString("maxIterationTextField")); // NOI18N
            maxHoursLabel.setText(rb.getString("jLabel5")); // NOI18N
            maxHoursTextField.setText(rb.getString("maxHoursTextField")); // NOI18N
            OutFormatLabel.setText(rb.getString("jLabel2")); // NOI18N
        }
        
        StartButton.setBackground(TBtools.blueColor);
        // Replaces the generated "Item 1".."Item 4" strings with the QuickRunMUSCLE.OutFormat
        // constants. The cast in the Start thread depends on this swap having happened.
        OutFormatComboBox.setModel(new DefaultComboBoxModel<>(QuickRunMUSCLE.OutFormat.values()));
        
        // Each drop target accepts link drops over the panel and passes them to a listener bound
        // to one field. The path field uses a preview-dialog listener and the output field uses a
        // directory-path listener.
        InFilePathTextField.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK,
                new DragDropFilePathAndTextPreviewDialogListener(InFilePathTextField), true));
        InFilePathTextField.setDragEnabled(true);
        
        OutputFilePathTextField.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK,
                new DragDropFileDirPathListener(OutputFilePathTextField), true));
        OutputFilePathTextField.setDragEnabled(true);
        
        // The two text areas get the same kind of drop listener, and they switch to an 11-point
        // monospaced font so alignment columns line up.
        SeqInputTextArea.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqInputTextArea), true));
        SeqInputTextArea.setDragEnabled(true);
        SeqInputTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
        
        SeqOutputTextArea.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK,
                new DragDropFileEnterListener(SeqOutputTextArea), true));
        SeqOutputTextArea.setDragEnabled(true);
        SeqOutputTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));

        // Opens a file-only chooser and copies the chosen absolute path into the input field;
        // cancelling leaves the field unchanged.
        this.SelectInFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc=new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // curDir starts as "." (the working directory) and is shared with the output
                // chooser, so whichever chooser was used last sets where the next one opens.
                jfc.setCurrentDirectory(new File(curDir));
                if(jfc.showOpenDialog(MuscleGUIPanel.this) != JFileChooser.APPROVE_OPTION) return;
                // Stores the selected file's own path, not its parent folder, as the next starting
                // location.
                curDir = jfc.getSelectedFile().getPath();
                MuscleGUIPanel.this.InFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        
        // Mirrors the input chooser but uses a save dialog, so a file that does not exist yet can
        // be named as output.
        this.SelectOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc=new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if(jfc.showSaveDialog(MuscleGUIPanel.this) != JFileChooser.APPROVE_OPTION) return;
                curDir = jfc.getSelectedFile().getPath();
                MuscleGUIPanel.this.OutputFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        
        // Each click starts a new thread so MUSCLE runs off the Swing event thread; the whole run,
        // from reading input to showing the graph, happens inside it.
        this.StartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new Thread(){
                    @Override
                    public void run(){
                        try{
                            // The button is disabled for the length of the run and re-enabled in
                            // the finally block. This stops a second run from starting on this
                            // button until the first ends, whether it succeeds or fails.
                            MuscleGUIPanel.this.StartButton.setEnabled(false);
                            String inFile="";
                        
                            // The selected input tab decides the source. The file tab uses the
                            // path field exactly as typed, with no existence check here. Any other
                            // tab writes the pasted text to a temporary FASTA file.
                            if(MuscleGUIPanel.this.InputTabbedPane1.getSelectedComponent() == MuscleGUIPanel.this.FileInputPanel){
                                inFile = MuscleGUIPanel.this.InFilePathTextField.getText();
                            }else{
                                // The temp file gets the suffix ".tmpSeq.fa" and is marked for
                                // deletion when the JVM exits, not when the run ends.
                                File tmpSeqFile=File.createTempFile("TBtools.", ".tmpSeq.fa");
                                tmpSeqFile.deleteOnExit();
                                BufferedWriter bw=new BufferedWriter(new FileWriter(tmpSeqFile));
                                String inputSeq=MuscleGUIPanel.this.SeqInputTextArea.getText();
                                // Pasted text without a FASTA header gets one. For example, "ACGT"
                                // becomes ">TBtoolsInSeq\nACGT", so the file still parses as a
                                // single record. Text that already starts with ">" is written
                                // unchanged.
                                if(!inputSeq.startsWith(">")) inputSeq=">TBtoolsInSeq\n"+inputSeq;
                                bw.write(inputSeq);
                                bw.close();
                                inFile = tmpSeqFile.getAbsolutePath();
                            }
                        
                            // A fresh runner is built for each click, so settings from an earlier
                            // run never carry over.
                            QuickRunMUSCLE qrm=new QuickRunMUSCLE();
                            // parseInt throws NumberFormatException on empty or non-numeric text.
                            // The generic catch below logs it and tells the user.
                            qrm.setMaxHours(Integer.parseInt(MuscleGUIPanel.this.maxHoursTextField.getText()));
                            // Both numbers are passed through without any range check; only
                            // parsing can reject them.
                            qrm.setMaxIteration(Integer.parseInt(MuscleGUIPanel.this.maxIterationTextField.getText()));
                            // The cast succeeds because the constructor filled the combo box with
                            // OutFormat constants.
                            qrm.setOutfmt((QuickRunMUSCLE.OutFormat)MuscleGUIPanel.this.OutFormatComboBox.getSelectedItem());

                            String outFile="";
                            // The selected output tab decides the destination: a named file, or a
                            // temporary file whose contents are copied into the output text area.
                            if(MuscleGUIPanel.this.OutputFileTabbedPane.getSelectedComponent() == MuscleGUIPanel.this.FileOutputPanel){
                                outFile = MuscleGUIPanel.this.OutputFilePathTextField.getText();
                                // The run is refused if the path is empty, equals the generated
                                // placeholder "Drag a File Over here", or names an existing
                                // directory. A refused run shows a message and ends without
                                // running MUSCLE, and the button is still re-enabled.
                                if(outFile.isEmpty() ||      
                                        outFile.equals("Drag a File Over here") || 
                                        new File(outFile).isDirectory()){
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
                                }else{
                                    // Aligns the chosen input into the named file, then offers to
                                    // visualize that same file before announcing success.
                                    qrm.runMUSCLE(new File(inFile),new File(outFile));
                                    // showGraph runs before the success message, so the user
                                    // answers the visualization dialog first.
                                    showGraph(new File(outFile));
                                    JOptionPane.showMessageDialog(null,"Congratulation! Alignment Finished.\n The Output Info was saved in "+new File(outFile).getAbsolutePath());
                                }
                            }else{
                                // The temp output is marked for deletion on exit; it only needs to
                                // live long enough to be read back and drawn.
                                File tmpOutFile = File.createTempFile("TBtools", "tmp");
                                tmpOutFile.deleteOnExit();
                                qrm.runMUSCLE(new File(inFile),tmpOutFile);
                                // The text area is cleared first so the result replaces any
                                // earlier output instead of adding to it.
                                MuscleGUIPanel.this.SeqOutputTextArea.setText("");
                                BufferedReader br=new BufferedReader(new FileReader(tmpOutFile));
                                String inline="";
                                while((inline=br.readLine()) != null){
                                    // Lines are appended with "\r\n" whatever the file's own line
                                    // endings were. For example, a three-line result becomes three
                                    // CRLF-terminated lines in the area.
                                    MuscleGUIPanel.this.SeqOutputTextArea.append(inline+"\r\n");
                                }
                                br.close();
                                // The visualization reads the temp file, which still exists
                                // because it is only deleted at JVM exit.
                                showGraph(tmpOutFile);
                                JOptionPane.showMessageDialog(null,"Congratulation! Alignment Finished.\nThe Output Info was placed in Output TextArea");
                            }
                        } catch (IOException ex) {
                            // All three catch blocks log at SEVERE and show the exception message.
                            // The last block also catches the NumberFormatException from the
                            // parameter fields and any exception thrown from showGraph.
                            Logger.getLogger(MuscleGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Alignment failed:\n" + ex.getMessage());
                        } catch (InterruptedException ex) {
                            Logger.getLogger(MuscleGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Alignment failed:\n" + ex.getMessage());
                        } catch (Exception ex){
                            Logger.getLogger(MuscleGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Alignment failed:\n" + ex.getMessage());
                        } finally{
                            // Runs on success, refusal and failure alike, so the button is never
                            // left disabled.
                            MuscleGUIPanel.this.StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });
        
        // Adds the shared popup menu to both path fields and both sequence areas.
        MyPopupMenu.installToTextComponent(this.SeqInputTextArea);
        MyPopupMenu.installToTextComponent(InFilePathTextField);
        MyPopupMenu.installToTextComponent(SeqOutputTextArea);
        MyPopupMenu.installToTextComponent(OutputFilePathTextField);
    }

    /**
     * Asks how to show an aligned file, then builds an MSAviewer picture and either saves it to
     * disk or opens it in a new window. Exceptions from the viewer or the save propagate to the
     * Start thread's catch blocks.
     */
    private void showGraph(File inMSAfile) throws Exception{
        String[] options = {"Display Directly","<html>Save to file directly<br />(.svg recommanded)</html>", "Skip"};
        // The button index picks the path: 0 displays, 1 saves, 2 skips. Closing the dialog
        // returns -1, which is treated like skip.
        int select = JOptionPane.showOptionDialog(
                null,
                "To visulize the resultant alignment:",
                "Choose it!",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
        if(select == -1)return;
        if(select == 2)return;
        String outGraph="";
        // If a save chooser is cancelled, outGraph stays empty. The method then falls through to
        // the on-screen window instead of doing nothing.
        if(select==1){
            JFileChooser jfc=new JFileChooser();
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int selected = jfc.showSaveDialog(null);
            if(selected == JFileChooser.APPROVE_OPTION){
                File outFile=jfc.getSelectedFile();
                outGraph = outFile.getAbsolutePath();
            }
        }
        
        // The viewer reads the aligned file and returns its drawing as a list of sub-panels.
        MSAviewer msav=new MSAviewer();
        msav.setInMSAtextFile(inMSAfile);
        ArrayList<JIGSubPanel> curSubPanelArr = msav.processed();
        // The last sub-panel in the list is taken as the alignment and used for sizing. An empty
        // list makes get(-1) throw, and that exception reaches the caller's catch.
        JIGSubPanel alnPanel=curSubPanelArr.get(curSubPanelArr.size()-1);
            // Width and height are the absolute distances between the panel's first two corner
            // points, so the order of the points does not matter.
            int curWidth = (int)Math.abs(alnPanel.getPoints()[0].getX() - alnPanel.getPoints()[1].getX());
            int curHeight = (int)Math.abs(alnPanel.getPoints()[0].getY() - alnPanel.getPoints()[1].getY());
        // Adds a 200-pixel margin on each axis. For example, corner points (0,0) and (800,300)
        // give an 800×300 alignment and a 1000×500 base panel.
        JIGBasePanel jg=new JIGBasePanel(curWidth+200,curHeight+200);
        
        // Every sub-panel, not just the one used for sizing, is drawn on the base panel.
        for(JIGSubPanel curSubPanel : curSubPanelArr){
            jg.addSubPanel(curSubPanel);
        }
        
        // A non-empty outGraph means a save target was chosen, so the picture is written to that
        // file and no window appears.
        if(!outGraph.isEmpty()){
            jg.save2Graph(new File(outGraph));
        }else{
            // Otherwise the picture goes in a scroll pane, since it can be larger than the screen.
            JScrollPane jsp=new JScrollPane (jg);

            JFrame curJf=new JFrame();
            // DISPOSE_ON_CLOSE closes only this viewer window and leaves the application running.
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            curJf.setLayout(new BorderLayout());

            curJf.add(jsp,BorderLayout.CENTER);
            // The base panel's own save button sits under the picture, so a displayed graph can
            // still be saved later.
            curJf.add(jg.getSaveGraphButton(),BorderLayout.SOUTH);

            curJf.pack();
            curJf.setVisible(true);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form setup. The constructor later replaces much of its text, the tab labels
        // and the combo-box items.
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
        outputNoteLabel = new javax.swing.JLabel();
        SeqOutputPanel = new javax.swing.JPanel();
        SeqOutputScrollPane = new javax.swing.JScrollPane();
        SeqOutputTextArea = new javax.swing.JTextArea();
        StartButton = new javax.swing.JButton();
        AlignmentParametersPanel = new javax.swing.JPanel();
        maxIterationLabel = new javax.swing.JLabel();
        maxIterationTextField = new javax.swing.JTextField();
        maxHoursLabel = new javax.swing.JLabel();
        maxHoursTextField = new javax.swing.JTextField();
        OutFormatLabel = new javax.swing.JLabel();
        OutFormatComboBox = new javax.swing.JComboBox<>();

        // The title keeps its current style plus bold and grows by 9 points; for example, a
        // 12-point font becomes 21-point bold.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+9));
        titleLabel.setText("Muscle Wrapper");

        FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Fasta File"));

        InFilePathTextField.setText("Drag a Fasta File or Table Over here");

        SelectInFileButton.setText("....");

        // Puts the input path field and a fixed 71-pixel chooser button on one row, with the field
        // taking the extra width.
        javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(FileInputPanel);
        FileInputPanel.setLayout(FileInputPanelLayout);
        FileInputPanelLayout.setHorizontalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(InFilePathTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SelectInFileButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        FileInputPanelLayout.setVerticalGroup(
            FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(FileInputPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(SelectInFileButton, javax.swing.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                    .addComponent(InFilePathTextField))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tab order matters: the Start thread compares the selected component with FileInputPanel,
        // and any other tab counts as text input.
        InputTabbedPane1.addTab("File Input", FileInputPanel);

        SeqInputTextArea.setColumns(20);
        SeqInputTextArea.setRows(5);
        SeqInputScrollPane.setViewportView(SeqInputTextArea);

        javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
        SeqInputPanel.setLayout(SeqInputPanelLayout);
        SeqInputPanelLayout.setHorizontalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 820, Short.MAX_VALUE)
        );
        SeqInputPanelLayout.setVerticalGroup(
            SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
        );

        InputTabbedPane1.addTab("Seq Input", SeqInputPanel);

        FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

        OutputFilePathTextField.setText("Drag a File Over here");

        SelectOutButton.setText("....");

        // Bolds the note and enlarges it by 3 points, as is done for the Start button below.
        outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getStyle() | java.awt.Font.BOLD, outputNoteLabel.getFont().getSize()+3));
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

        OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

        SeqOutputTextArea.setColumns(20);
        SeqOutputTextArea.setRows(5);
        SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

        javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
        SeqOutputPanel.setLayout(SeqOutputPanelLayout);
        SeqOutputPanelLayout.setHorizontalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 820, Short.MAX_VALUE)
        );
        SeqOutputPanelLayout.setVerticalGroup(
            SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
        );

        OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

        StartButton.setFont(StartButton.getFont().deriveFont(StartButton.getFont().getStyle() | java.awt.Font.BOLD, StartButton.getFont().getSize()+3));
        StartButton.setText("Start Alignment");
        // This generated listener forwards to StartButtonActionPerformed. The constructor adds its
        // own listener to the same button, so each click notifies both.
        StartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                StartButtonActionPerformed(evt);
            }
        });

        AlignmentParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Alignment Parameters"));

        maxIterationLabel.setText("Maximum Iteration:");

        // Generated default iteration limit. Text typed here must parse as an int when Start is
        // pressed.
        maxIterationTextField.setText("16");

        maxHoursLabel.setText("Maximum Hours:");

        // Generated default hours value, passed to QuickRunMUSCLE as an int like the iteration
        // field.
        maxHoursTextField.setText("0");

        OutFormatLabel.setText("OutFormat:");

        // Placeholder items only; the constructor swaps in the OutFormat model right after
        // initComponents returns.
        OutFormatComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        javax.swing.GroupLayout AlignmentParametersPanelLayout = new javax.swing.GroupLayout(AlignmentParametersPanel);
        AlignmentParametersPanel.setLayout(AlignmentParametersPanelLayout);
        AlignmentParametersPanelLayout.setHorizontalGroup(
            AlignmentParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(AlignmentParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(AlignmentParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(maxIterationLabel)
                    .addComponent(maxHoursLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AlignmentParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(maxIterationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(maxHoursTextField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(OutFormatLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutFormatComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        AlignmentParametersPanelLayout.setVerticalGroup(
            AlignmentParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(AlignmentParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(AlignmentParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(maxIterationLabel)
                    .addComponent(maxIterationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(OutFormatLabel)
                    .addComponent(OutFormatComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AlignmentParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(maxHoursLabel)
                    .addComponent(maxHoursTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The top level stacks the title, the input tabs, a row with the Start button and
        // parameters, and the output tabs. Both tab panes stretch to the panel's width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(InputTabbedPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(AlignmentParametersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(259, 259, 259)
                .addComponent(titleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(276, 276, 276))
        );
        // The input tabs stay at 126 pixels and the output tabs at 173. Only the row holding the
        // Start button and the parameters can grow vertically.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(AlignmentParametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Target of the generated Start listener. The alignment run itself comes from the listener
     * added in the constructor.
     */
    private void StartButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StartButtonActionPerformed
    }//GEN-LAST:event_StartButtonActionPerformed
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel FileInputPanel;
    private javax.swing.JPanel FileOutputPanel;
    private javax.swing.JTextField InFilePathTextField;
    private javax.swing.JTabbedPane InputTabbedPane1;
    /**
     * Raw-typed box whose items are OutFormat constants after construction; getSelectedItem is
     * cast to OutFormat when Start is pressed.
     */
    private javax.swing.JComboBox OutFormatComboBox;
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
    private javax.swing.JLabel OutFormatLabel;
    private javax.swing.JLabel outputNoteLabel;
    private javax.swing.JLabel maxIterationLabel;
    private javax.swing.JLabel maxHoursLabel;
    private javax.swing.JPanel AlignmentParametersPanel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    private javax.swing.JTextField maxHoursTextField;
    private javax.swing.JTextField maxIterationTextField;
    // End of variables declaration//GEN-END:variables
    private String curDir=".";
}
