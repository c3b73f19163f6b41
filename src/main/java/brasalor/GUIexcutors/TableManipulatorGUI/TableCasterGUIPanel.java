/*
 * A Swing panel lets the user pick a table file or paste text as input, then runs a TableCast job
 * and writes the result either to a chosen file or into an output text area. The constructor
 * builds the form with initComponents, then replaces its texts with strings from a locale-specific
 * resource bundle and wires the file choosers, drag-and-drop and popup menus. Both choosers share
 * the curDir field. The Start button runs the job on a new thread. Which tab is selected in each
 * tabbed pane decides where the input comes from and where the output goes. Temporary files pass
 * pasted text in and carry text-area output back out.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.Table.TableCast;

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
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

public class TableCasterGUIPanel extends javax.swing.JPanel {
    /**
     * Last path accepted in the input chooser, and the starting location for both choosers; it
     * begins as the working directory.
     */
    String curDir = ".";
    BigTableViewer bfv;
 // Variables declaration - do not modify
    private javax.swing.JPanel FileInputPanel;
    private javax.swing.JPanel FileOutputPanel;
    /**
     * Its selected tab picks the input source when Start runs: the file panel means the path
     * field, any other tab means the pasted text.
     */
    private javax.swing.JTabbedPane InputTabbedPane1;
    private javax.swing.ButtonGroup MatchModeButtonGroup;
    private javax.swing.JButton OutTableDirButton;
    private javax.swing.JTextField OutTableFilePathTextField;
    /**
     * Its selected tab picks the output target: the file panel means the path field, any other tab
     * means the output text area.
     */
    private javax.swing.JTabbedPane OutputFileTabbedPane;
    private javax.swing.ButtonGroup SelectionModeButtonGroup;
    private javax.swing.JPanel SeqInputPanel;
    private javax.swing.JTextArea SeqInputTextArea;
    private javax.swing.JPanel SeqOutputPanel;
    private javax.swing.JTextArea SeqOutputTextArea;
    private javax.swing.JButton StartButton;
    private javax.swing.JButton inTableButton;
    private javax.swing.JTextField inTableTextField;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel outputNoteLabel;
    private javax.swing.JLabel inputNoteLabel;
    private javax.swing.JScrollPane SeqInputScrollPane;
    private javax.swing.JScrollPane SeqOutputScrollPane;
    
    /** Creates new form TableCasterGUIPanel */
    public TableCasterGUIPanel() {

        initComponents();
         Locale locale = TBtools.locale;
        // getBundle and each getString below throw MissingResourceException when the bundle or a
        // key is absent, so a missing key stops construction of the panel.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/TableCasterGUIPanel", locale);

          // This text only shows until a text-area run clears the area before writing results into
          // it.
          this.SeqOutputTextArea.setText(rb.getString("TableCasterGUIPanel.this.SeqOutputTextArea"));
         titleLabel.setText(rb.getString("jLabel2"));
         
       this.FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
          this.inTableTextField.setText(rb.getString("inTableTextField"));
          this.inTableButton.setText(rb.getString("inTableButton"));
          inputNoteLabel.setText(rb.getString("jLabel5"));
         // JTabbedPane removes a component that is already in the pane before inserting it again,
         // so these calls replace the English titles set in initComponents rather than adding
         // duplicate tabs. Re-adding the file panel first and the sequence panel second keeps the
         // original tab order.
         InputTabbedPane1.addTab(rb.getString("InputFileTabbedPane1"), FileInputPanel);
         InputTabbedPane1.addTab(rb.getString("InputSeqTabbedPane1"), SeqInputPanel);
         
          this.FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
        outputNoteLabel.setText(rb.getString("jLabel4"));
        this.OutTableFilePathTextField.setText(rb.getString("OutTableFilePathTextField"));
        this.OutTableDirButton.setText(rb.getString("OutTableDirButton"));
        OutputFileTabbedPane.addTab(rb.getString("OutputFileTabbedPane"), FileOutputPanel);
        OutputFileTabbedPane.addTab(rb.getString("OutputSeqTabbedPane"), SeqOutputPanel);
        
        this.StartButton.setText(rb.getString("StartButton"));
        // The Start button's colour comes from the shared TBtools setting, so it matches the
        // application's other panels.
        this.StartButton.setBackground( TBtools.blueColor );

        // Each drop target uses the link action with a listener bound to one field. The output
        // field's listener takes the dropped file or folder path.
        this.OutTableFilePathTextField.setDropTarget( new DropTarget( this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener( this.OutTableFilePathTextField ), true ) );
        this.OutTableFilePathTextField.setDragEnabled( true );        

        // The input field's listener takes a dropped file's path and opens a text preview dialog.
        this.inTableTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener( this.inTableTextField), true));
        this.inTableTextField.setDragEnabled(true);
        // The paste area gets a different listener that puts a dropped file into the area, not its
        // path.
        this.SeqInputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(SeqInputTextArea), true));
        this.SeqInputTextArea.setDragEnabled(true);
        // A monospaced font keeps table columns and sequence text aligned in both areas.
        SeqInputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        SeqOutputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));

        inTableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File( curDir ));
                // Cancelling, or confirming with nothing selected, leaves both the field and
                // curDir unchanged.
                if (jfc.showOpenDialog(TableCasterGUIPanel.this) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // curDir holds the chosen file itself, not its folder.
                // JFileChooser.setCurrentDirectory falls back to the parent of a non-directory, so
                // after picking data/a.tsv the next dialog opens in data.
                curDir = jfc.getSelectedFile().getPath();
                inTableTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        OutTableDirButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                JFileChooser jfc = new JFileChooser();
                // Even in the save dialog only files can be chosen, but a typed name that does not
                // exist yet is accepted.
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // The output chooser starts from the last input location, but choosing a file
                // here does not update curDir.
                jfc.setCurrentDirectory(new File( curDir ));
                // A cancelled save dialog keeps whatever path the field already holds.
                if (jfc.showSaveDialog(TableCasterGUIPanel.this) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // The field receives the path of the output file picked or named.
                OutTableFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });


        StartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                // The job runs off the event dispatch thread, so the window keeps repainting
                // during a long run.
                new Thread() {

                    public void run() {
                        try {
                            // Disabling the button stops a second run from starting while this one
                            // works. The finally block turns it back on whether the run succeeds,
                            // fails or is refused.
                            StartButton.setEnabled(false);
                            // A new TableCast is made for every run, so no input or output setting
                            // carries over from an earlier click.
                            TableCast tc = new TableCast();

                            // input
                            String inFile;
                            // This compares object references with the panel instance, so it
                            // depends on the tab components staying the same objects that were
                            // added in the constructor.
                            if(InputTabbedPane1.getSelectedComponent() == FileInputPanel){
                                inFile = inTableTextField.getText();
                            }else{
                               // Pasted text is passed to TableCast through a fresh temp file on
                               // each run. deleteOnExit removes it only when the JVM ends, so temp
                               // files from repeated runs stay until then.
                               File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa" );
                               tmpSeqFile.deleteOnExit();
                               // FileWriter encodes with the platform default charset. The text is
                               // written exactly as typed, with no line ending added.
                               BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
                               String inputSeq = SeqInputTextArea.getText();
                               bw.write(inputSeq);
                               // Closing flushes the writer, which TableCast needs before it reads
                               // the file.
                               bw.close();
                               inFile = tmpSeqFile.getAbsolutePath();
                            }
                            // The path is taken as it stands, with no existence check here.
                            // Whatever the field holds, including its initial prompt text, becomes
                            // the input file.
                            tc.setInFile( new File( inFile ) );


                            // output
                            String outFile = OutTableFilePathTextField.getText();
                            // The output path is read from its field even in text-area mode, but
                            // there it is ignored.
                            if(OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel){// output as file
                                // A run goes ahead only when the path is non-empty, is not the
                                // literal prompt "Drag a File Over here", and is not an existing
                                // directory. For example "" or an existing folder gives the
                                // warning, while "out.txt" runs and resolves against the working
                                // directory.
                                if( ! (outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory())  ){
                                    tc.setOutFile( new File( outFile ) );
                                    tc.process();
                                    // The dialog reports the absolute path, so a relative name
                                    // such as out.txt is shown fully resolved. A null parent
                                    // centres the dialog on the screen.
                                    JOptionPane.showMessageDialog(null, "Congratulation! Collasping Finished and the Output Info was saved in "+new File(outFile).getAbsolutePath());
                                }else{
                                    JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");                                    
                                }
                            }else{//output as TextArea
                                // createTempFile puts a random part between the "TBtools" prefix
                                // and the "tmp" suffix, so concurrent or repeated runs never share
                                // a file.
                                File tmpOutFile = File.createTempFile("TBtools",   "tmp" );
                                tmpOutFile.deleteOnExit();
                                tc.setOutFile( tmpOutFile );
                                tc.process();                               

                                //Read the temp Out File to Out TextArea
                                SeqOutputTextArea.setText("");
                                // Lines are read one by one and each one gets "\r\n" appended,
                                // whatever line endings the file used. Three lines a, b, c become
                                // "a\r\nb\r\nc\r\n", with a trailing break after the last line.
                                BufferedReader br = new BufferedReader(new FileReader( tmpOutFile ));
                                String inline;
                                while (( inline= br.readLine()) != null) {
                                    SeqOutputTextArea.append( inline+"\r\n" );
                                }
                                br.close();

                                // Success is reported only after every line has been copied into
                                // the area.
                                JOptionPane.showMessageDialog(null, "Congratulation! Casting Finished and the Output Info was placed in Output TextArea");
                            } 
                        } catch (IOException ex) {
                            // Input and output failures, such as a temp file that cannot be
                            // created, are only logged. No dialog appears, so the user just sees
                            // the button turn back on.
                            Logger.getLogger(TableCasterGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            // Any other exception from TableCast is handled the same way: logged
                            // at SEVERE and otherwise silent.
                            Logger.getLogger(TableCasterGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // Re-enabling here covers all three paths: success, a refused output
                            // path, and an exception.
                            StartButton.setEnabled(true);
                        }
                    }
                }.start();
            }

        });

        // Each of the four text components gets the shared right-click menu from MyPopupMenu.
        MyPopupMenu.installToTextComponent( this.SeqInputTextArea );
        MyPopupMenu.installToTextComponent( this.SeqOutputTextArea );
        MyPopupMenu.installToTextComponent( this.inTableTextField );
        MyPopupMenu.installToTextComponent( this.OutTableFilePathTextField )

          ;
    }

      /** This method is called from within the constructor to
       * initialize the form.
       * WARNING: Do NOT modify this code. The content of this method is
       * always regenerated by the Form Editor.
       */
      //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
      private void initComponents() {

          // All components are created before any layout is built, because the GroupLayout groups
          // below refer to them.
          MatchModeButtonGroup = new javax.swing.ButtonGroup();
          SelectionModeButtonGroup = new javax.swing.ButtonGroup();
          titleLabel = new javax.swing.JLabel();
          InputTabbedPane1 = new javax.swing.JTabbedPane();
          FileInputPanel = new javax.swing.JPanel();
          inTableTextField = new javax.swing.JTextField();
          inTableButton = new javax.swing.JButton();
          inputNoteLabel = new javax.swing.JLabel();
          SeqInputPanel = new javax.swing.JPanel();
          SeqInputScrollPane = new javax.swing.JScrollPane();
          SeqInputTextArea = new javax.swing.JTextArea();
          OutputFileTabbedPane = new javax.swing.JTabbedPane();
          FileOutputPanel = new javax.swing.JPanel();
          outputNoteLabel = new javax.swing.JLabel();
          OutTableFilePathTextField = new javax.swing.JTextField();
          OutTableDirButton = new javax.swing.JButton();
          SeqOutputPanel = new javax.swing.JPanel();
          SeqOutputScrollPane = new javax.swing.JScrollPane();
          SeqOutputTextArea = new javax.swing.JTextArea();
          StartButton = new javax.swing.JButton();

          // The title keeps its current style with bold added and is 9 points larger than the
          // default label font.
          titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+9));
          titleLabel.setText("Table Caster");

          // This English border title is later replaced by the bundle's FileInputPanel string.
          FileInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Fasta File"));

          inTableTextField.setText("Drag input table file here");

          inTableButton.setText("....");

          // Both note labels are drawn one point smaller than the default font.
          inputNoteLabel.setFont(inputNoteLabel.getFont().deriveFont(inputNoteLabel.getFont().getSize()-1f));
          inputNoteLabel.setText("Note: paste in text shoule set other options by hand....");

          javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(FileInputPanel);
          FileInputPanel.setLayout(FileInputPanelLayout);
          // The input field stretches, while the chooser button stays 76 pixels wide with a
          // 9-pixel gap to the panel edge.
          FileInputPanelLayout.setHorizontalGroup(
              FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(FileInputPanelLayout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(FileInputPanelLayout.createSequentialGroup()
                          .addComponent(inTableTextField)
                          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                          .addComponent(inTableButton, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                          .addGap(9, 9, 9))
                      .addGroup(FileInputPanelLayout.createSequentialGroup()
                          .addComponent(inputNoteLabel)
                          .addContainerGap(256, Short.MAX_VALUE)))
                  )
          );
          // The field and button share one row. The button's preferred height is 30, and the note
          // label sits below a flexible gap.
          FileInputPanelLayout.setVerticalGroup(
              FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(FileInputPanelLayout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(FileInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                      .addComponent(inTableTextField)
                      .addComponent(inTableButton, javax.swing.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(inputNoteLabel)
                  .addContainerGap())
          );

          // This title lasts only until the constructor re-adds the tab with its localized title.
          InputTabbedPane1.addTab("File Input", FileInputPanel);

          SeqInputTextArea.setColumns(20);
          SeqInputTextArea.setRows(5);
          // The paste area scrolls inside its pane, so long input does not grow the panel.
          SeqInputScrollPane.setViewportView(SeqInputTextArea);

          javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(SeqInputPanel);
          SeqInputPanel.setLayout(SeqInputPanelLayout);
          SeqInputPanelLayout.setHorizontalGroup(
              SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
          );
          SeqInputPanelLayout.setVerticalGroup(
              SeqInputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(SeqInputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
          );

          InputTabbedPane1.addTab("Paste Input", SeqInputPanel);

          FileOutputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output File"));

          outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getSize()-1f));
          outputNoteLabel.setText("Note: without setting a valid dir path, result will showed in Output TextArea.");

          // Placeholder text is replaced from the bundle in the constructor.
          OutTableFilePathTextField.setText("Drag the output Diretory here");
          OutTableFilePathTextField.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  OutTableFilePathTextFieldActionPerformed(evt);
              }
          });

          OutTableDirButton.setText("....");

          javax.swing.GroupLayout FileOutputPanelLayout = new javax.swing.GroupLayout(FileOutputPanel);
          FileOutputPanel.setLayout(FileOutputPanelLayout);
          // The output path field is fixed at 564 pixels wide, and a flexible gap pushes the
          // 74-pixel button to the right edge.
          FileOutputPanelLayout.setHorizontalGroup(
              FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(FileOutputPanelLayout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addGroup(FileOutputPanelLayout.createSequentialGroup()
                          .addComponent(OutTableFilePathTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 564, javax.swing.GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                          .addComponent(OutTableDirButton, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE))
                      .addGroup(FileOutputPanelLayout.createSequentialGroup()
                          .addComponent(outputNoteLabel)
                          .addGap(0, 0, Short.MAX_VALUE)))
                  .addContainerGap())
          );
          // An 18-pixel top gap sits above the field and button row, with the note label under it.
          FileOutputPanelLayout.setVerticalGroup(
              FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(FileOutputPanelLayout.createSequentialGroup()
                  .addGap(18, 18, 18)
                  .addGroup(FileOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                      .addComponent(OutTableDirButton, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                      .addComponent(OutTableFilePathTextField))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(outputNoteLabel)
                  .addContainerGap(20, Short.MAX_VALUE))
          );

          OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

          SeqOutputTextArea.setColumns(20);
          SeqOutputTextArea.setRows(5);
          // The output area also scrolls, so a large result stays inside the output tab.
          SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

          javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(SeqOutputPanel);
          SeqOutputPanel.setLayout(SeqOutputPanelLayout);
          SeqOutputPanelLayout.setHorizontalGroup(
              SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
          );
          SeqOutputPanelLayout.setVerticalGroup(
              SeqOutputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(SeqOutputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
          );

          OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

          StartButton.setText("Start");

          // Horizontally, the two tabbed panes and the Start button share one column with
          // container gaps on both sides. The title is placed 261 pixels from the left edge.
          javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
          this.setLayout(layout);
          layout.setHorizontalGroup(
              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                      .addComponent(InputTabbedPane1)
                      .addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                      .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addContainerGap())
              .addGroup(layout.createSequentialGroup()
                  .addGap(261, 261, 261)
                  .addComponent(titleLabel)
                  .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          );
          // Vertically, the order is title, input tabs fixed at 134 pixels, Start button fixed at
          // 71 pixels, then the output tabs. The output tabs have no fixed size and take up any
          // extra height.
          layout.setVerticalGroup(
              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                  .addGap(18, 18, 18)
                  .addComponent(titleLabel)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(InputTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(StartButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(OutputFileTabbedPane)
                  .addGap(14, 14, 14))
          );
      }// </editor-fold>//GEN-END:initComponents

      private void OutTableFilePathTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OutTableFilePathTextFieldActionPerformed
      }//GEN-LAST:event_OutTableFilePathTextFieldActionPerformed

}
