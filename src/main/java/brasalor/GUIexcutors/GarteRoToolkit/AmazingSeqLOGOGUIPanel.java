/*
 * Provides a panel where the user gathers sequences in one text area by typing, loading a chosen
 * file or dropping onto it, and then builds a sequence logo from them. Both buttons share that
 * text area: the file button replaces its content, and the Start button reads it. On Start, a
 * background thread writes every line that is neither a '#' line nor blank to a temporary file. It
 * then gives that file to makeSeqLogoControl and calls process. initComponents must run before the
 * constructor touches any component, and curDir carries the last chosen path between file dialogs.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.seqLogo.makeSeqLogoControl;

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
import javax.swing.JFileChooser;

import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.MyPopupMenu;

public class AmazingSeqLOGOGUIPanel extends javax.swing.JPanel {

    /**
     * Starts as "." (the working directory) and is replaced by the path of each file the user
     * picks; the next file dialog opens from it.
     */
    private String curDir = ".";

    /**
     * Creates new form AmazingSeqLOGOGUIPanel
     */
    public AmazingSeqLOGOGUIPanel() {
        // Every component field is null until this call, so all the text, drop and listener set-up
        // below depends on it running first.
        initComponents();
        Locale locale = TBtools.locale;
        // Each bundle value overrides the English text that initComponents set; a key missing from
        // the bundle throws MissingResourceException and aborts the constructor.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/AmazingSeqLOGOGUIPanel", locale);
        StartButton.setText(rb.getString("StartButton"));
        titleLabel.setText(rb.getString("jLabel1"));
        sequencesPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel3")));
        IdListButton.setText(rb.getString("IdListButton"));
        // Replaces the built-in sample text with the localized one, so the initComponents default
        // only shows if this line is removed.
        IdTextArea.setText(rb.getString("IdTextArea"));
        StartButton.setBackground(TBtools.blueColor);
        // The drop target accepts only link actions and is active at once (last argument true);
        // dropped content is handled by a listener bound to this same text area.
        IdTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(IdTextArea), true));
        IdTextArea.setDragEnabled(true);
        IdTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // setText leaves the caret at the end of the inserted text, so resetting the selection to
        // 0 brings the view back to the first lines.
        IdTextArea.setSelectionStart(0);
        IdTextArea.setSelectionEnd(0);
        
        
        // Loading replaces the whole text area content with the chosen file, one line at a time.
        IdListButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                BufferedReader br=null;
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    jfc.setCurrentDirectory(new File(curDir));
                    // Cancelling or closing the dialog returns before curDir or the text area is
                    // changed.
                    if (jfc.showOpenDialog(AmazingSeqLOGOGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    curDir=jfc.getSelectedFile().getPath();
                    br = new BufferedReader(new FileReader(jfc.getSelectedFile()));
                    // Reached only after FileReader opened the file; a missing file throws
                    // earlier, so the old text is kept.
                    IdTextArea.setText("");
                    String inline = null;
                    while ((inline = br.readLine()) != null) {
                        // readLine strips the line terminators, so each line gets "\n" again; a
                        // file with CRLF endings ends up with LF-only lines in the area.
                        IdTextArea.append(inline + "\n");
                    }
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(AmazingSeqLOGOGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(AmazingSeqLOGOGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                finally {
                    try {
                        // br is still null when the file could not be opened, hence the check
                        // before closing.
                        if (br != null) {
                            br.close();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(AmazingSeqLOGOGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        
        // The work runs on a new thread so the click handler returns at once; the button stays
        // disabled from the start of the run until the finally block.
        StartButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            StartButton.setEnabled(false);
                            // The name takes the prefix "TBtools" and the suffix "exp".
                            // deleteOnExit removes the file only when the JVM exits, so each run
                            // leaves one file on disk until then.
                            File idListFile = File.createTempFile("TBtools", "exp");
                            idListFile.deleteOnExit();
                            BufferedWriter idbw = new BufferedWriter(new FileWriter(idListFile));
                            // "\r?\n" splits both LF and CRLF text; split drops trailing empty
                            // strings, so final blank lines produce no entries.
                            String[] idlines = IdTextArea.getText().split("\r?\n"); // support mac, linux and windows return
                            for (String curLine : idlines) {
                                // Drops lines whose first character is '#' and lines that are
                                // empty or all whitespace. Of "### note", "   " and "TTAATATT",
                                // only "TTAATATT" is written. " #x" is kept because its first
                                // character is a space.
                                if (curLine.startsWith("#") || curLine.matches("^\\s*$")) {

                                } else {
                                    idbw.write(curLine);
                                    idbw.newLine();
                                }
                            }
                            // Closing flushes the buffer. Without it, makeSeqLogoControl could
                            // read an empty or cut-off file.
                            idbw.close();
                            
                            makeSeqLogoControl mscl=new makeSeqLogoControl();
                            mscl.setInSeqLogoFile(idListFile);
                            mscl.process();
                        } catch (IOException ex) {
                            Logger.getLogger(AmazingSeqLOGOGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(AmazingSeqLOGOGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            StartButton.setEnabled(true);
                        }
                        
                    }
                    
                }.start();
            }
        });
        MyPopupMenu.installToTextComponent(IdTextArea);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        StartButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        sequencesPanel = new javax.swing.JPanel();
        IdListButton = new javax.swing.JButton();
        IdScrollPane = new javax.swing.JScrollPane();
        IdTextArea = new javax.swing.JTextArea();

        StartButton.setText("Start");

        // Bold and 21 points above the inherited size; a 12-point default font becomes 33 points.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize()+21));
        titleLabel.setText("Amazing Simple SeqLogo");

        sequencesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Sequences in Plain Text (One seq per line) or in Fasta Format"));

        IdListButton.setText("....");

        IdTextArea.setColumns(20);
        IdTextArea.setRows(5);
        // The English sample holds '#' help lines followed by DNA sequences one per line, so
        // pressing Start on the default text gives a usable input.
        IdTextArea.setText("### Lines prefixed with '#' will be ignored.\n### Nuclitide and Protein sequences are both supported while other sequences might not properly processed\n### Input sequences could be in two format\n### 1. One seq per line in plain text; 2. One seq multiple lines in Fasta format.\nTTAATATTCCCCAATACCCCAG\nTTGGTTTGCTCCAATATCTTAA\nTTGGTTTGCTCCAATATCCCAT\nTTGGTTTTCTCCAATATCACAA\nATAGTTTCATCCAATATCTTAA\nTCAGTAAACTCCAAAATCTCAT\nTTAGTCAACTCCAACATCTCAT\nTTGGCTTACTCCAATATCTCAA\nTTAATTTCCTCCAATATTTTAT\nTTAATTTCTTCCAACATCTTAA\nTTAATTTCCTCCAATTTCCAAA\nTTAATTTCTTCCAATATCATAT\nATAGTTTCCTCCAAGTTCTCAC\nTTAATCATCCCCAATATCTTAA\nTTGGTTTTCTCCAATATCACAA\nTTGGTTTTCTCCAATATCACAA\nTTGGTTTTCTCCAATATCACAA\nTTAATATTCCCCAATACCCCAG\nTTAATTTTCTCCAATATCACAA\nTAAGTTTCCTCCCATATCTCTA\nTTAGTTTTCACCAATATCTCGA\nTTGGTTTTCTCCAATATCACAA\nTTGGTTTTCTCCAATATCACAA\nTCAGTTTCCTCCGACTTCTTAA\nTTAATTTCCTCCAATTTCCAAA\nTTAGTTCACACCAATATCTTAT\nTTAGTTCACACCAATATCTTAT\nTTAGTTTCCTCCTACATCTCAA\nTTAGTTGCCTCCAAAACCTTAA\nTCAGTTTCCTCTAGCATCTAAG");
        IdScrollPane.setViewportView(IdTextArea);

        // The scroll pane gets its default minimum width, prefers 704 px and can grow without
        // limit. The file button stays fixed at 77 px to its right.
        javax.swing.GroupLayout sequencesPanelLayout = new javax.swing.GroupLayout(sequencesPanel);
        sequencesPanel.setLayout(sequencesPanelLayout);
        sequencesPanelLayout.setHorizontalGroup(
            sequencesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sequencesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(IdScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 704, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IdListButton, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The scroll pane prefers 352 px in height and grows. The file button stretches to the
        // full height of the row.
        sequencesPanelLayout.setVerticalGroup(
            sequencesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sequencesPanelLayout.createSequentialGroup()
                .addGroup(sequencesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(sequencesPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(IdScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))
                    .addComponent(IdListButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // A flexible leading gap pushes the title right, leaving 193 px after it. The sequences
        // panel and Start button span the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(titleLabel)
                .addGap(193, 193, 193))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(sequencesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(StartButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // From top to bottom: a flexible gap of at least 31 px, the title, 18 px, the sequences
        // panel at its preferred height, and a Start button fixed at 35 px.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(31, Short.MAX_VALUE)
                .addComponent(titleLabel)
                .addGap(18, 18, 18)
                .addComponent(sequencesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(StartButton, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton IdListButton;
    /**
     * This is the only source of sequences for Start, and it is also the target of both file
     * loading and drops.
     */
    private javax.swing.JTextArea IdTextArea;
    private javax.swing.JButton StartButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel sequencesPanel;
    private javax.swing.JScrollPane IdScrollPane;
    // End of variables declaration//GEN-END:variables

}
