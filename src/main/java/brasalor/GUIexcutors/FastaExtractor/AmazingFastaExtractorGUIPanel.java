/*
 * A Swing panel that extracts FASTA records or subsequences. It first makes or reuses an indexed
 * copy of an input FASTA file, then looks up each line of an ID list against it. The shared seaf
 * extractor is prepared by QuitInit or by the Initialize button. Start stays disabled until one of
 * them has run. Start then launches a worker thread that copies the ID text to a temporary file
 * and parses it line by line. Each line goes to a whole-record or range lookup depending on its
 * column count and the option checkboxes, and the hits are written to the chosen output file or
 * shown in a dialog. Lines with no hit are listed at the end.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.awt.Dimension;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;
import sybeLia.GUItools.ShowMessage;

/**
 * Each instance holds one extractor, and the options and paths are read from the widgets at the
 * moment Start runs, so changing a checkbox between runs changes only the next run.
 */
public class AmazingFastaExtractorGUIPanel extends javax.swing.JPanel {
    /**
     * Starting location for all three file choosers. Each approved choice overwrites it with the
     * chosen file's own path, and JFileChooser opens the parent folder when given a non-directory,
     * so the next dialog starts beside the last picked file.
     */
    private String curDir = ".";
    /**
     * Shared by QuitInit, the Initialize handler and the Start worker thread. Its lookup calls in
     * the Start thread rely on initialize having been called first with the formatted FASTA path
     * and its index path.
     */
    SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
    

    /**
     * Initializes the extractor for a given file without user interaction. The absolute path goes
     * into the input field, and the text is then read back from that field, so both paths derive
     * from the same string. For "/data/g.fa" the paths are "/data/g.fa.TBtools.fa" and
     * "/data/g.fa.TBtools.fa.fai". An IOException from formatting or initialization propagates to
     * the caller, and in that case the buttons below keep their previous state.
     */
    public void QuitInit(File inFasta) throws IOException{
        InFastaFilePathTextField.setText(inFasta.getAbsolutePath());
        String inFastaFile = InFastaFilePathTextField.getText();
        // Only the index file's existence decides reuse. The formatted copy is assumed to sit
        // beside it under the same prefix, and an index left over from an earlier run is reused
        // without being rebuilt.
        if (new File(inFastaFile + ".TBtools.fa.fai").exists()) {
            seaf.initialize(inFastaFile + ".TBtools.fa", inFastaFile + ".TBtools.fa.fai");
        } else {
            // Writes a formatted copy of the input next to it, then initializes from that copy.
            // The lines that follow expect the index at the copy's path plus ".fai".
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(new File(inFastaFile), 60, new File(inFastaFile + ".TBtools.fa"));
            String inFa = inFastaFile + ".TBtools.fa";
            String inFAindex = inFastaFile + ".TBtools.fa.fai";
            seaf.initialize(inFa, inFAindex);
        }
        // Once initialized here, the input path can no longer be changed: Initialize and the
        // chooser are disabled and the field is read-only. The panel is thereby bound to this one
        // file for its lifetime.
        StartButton.setEnabled(true);
        this.InitializeButton.setEnabled(false);
        this.SelectFastaButton.setEnabled(false);
        this.InFastaFilePathTextField.setEditable(false);
    }
    
    

    /**
     * initComponents must run first, because every widget field is null until it does. The
     * localized texts below then overwrite the English defaults it sets, and only after that are
     * the listeners attached.
     */
    public AmazingFastaExtractorGUIPanel() {

        initComponents();
        final Locale locale = TBtools.locale;
        // Texts come from the bundle for TBtools.locale. ResourceBundle.getString throws
        // MissingResourceException for any absent key, which would abort construction.
        ResourceBundle rb = ResourceBundle
                .getBundle("biocjava/i18n/AmazingFastaExtractorGUIPanel", locale);
        // This value is replaced a few lines later by the "IdTextArea" key, so that key decides
        // the initial example text in the ID area.
        this.IdTextArea.setText(rb.getString("AmazingFastaExtractorGUIPanel.this.IdTextArea"));
        this.StartButton.setText(rb.getString("StartButton"));
        this.titleLabel.setText(rb.getString("jLabel1"));
        this.inFastaPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel2")));
        this.InFastaFilePathTextField.setText(rb.getString("InFastaFilePathTextField"));
        this.SelectFastaButton.setText(rb.getString("SelectFastaButton"));
        this.InitializeButton.setText(rb.getString("InitializeButton"));
        this.outFastaPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel4")));
        // This localized placeholder is the text captured into originalText further down. Start
        // treats an output field that still shows exactly this text as "no output file chosen".
        this.OutFastaFilePathTextField.setText(rb.getString("OutFastaFilePathTextField"));
        this.OutFastaButton.setText(rb.getString("OutFastaButton"));
        this.idListPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel3")));
        this.IdListButton.setText(rb.getString("IdListButton"));
        this.IdTextArea.setText(rb.getString("IdTextArea"));
        this.otherOptionsPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        this.showInDialogCheckBox.setText(rb.getString("showInDialogCheckBox"));
        this.UsePatternCheckBox.setText(rb.getString("UsePatternCheckBox"));
        this.CaseInsensitiveCheckBox.setText(rb.getString("CaseInsensitiveCheckBox"));
        this.DontTreatSpaceAsColSepCheckBox.setText(rb.getString("DontTreatSpaceAsColSepCheckBox"));
        this.WholdWordMatchCheckBox.setText(rb.getString("WholdWordMatchCheckBox"));

        StartButton.setBackground(TBtools.blueColor);

        // Disabled until an initialization succeeds, so a run can never reach seaf before it has
        // been initialized.
        StartButton.setEnabled(false);
        // Same reuse-or-build logic as QuitInit, but driven by whatever text is currently in the
        // input field, and it leaves the input controls editable. It runs on the event thread, so
        // the panel does not respond while a large file is being formatted. On IOException it only
        // logs, and Start stays in its previous state.
        InitializeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{
                    String inFastaFile = InFastaFilePathTextField.getText();
                    if (new File(inFastaFile + ".TBtools.fa.fai").exists()) {
                        seaf.initialize(inFastaFile + ".TBtools.fa", inFastaFile + ".TBtools.fa.fai");
                    } else {
                        MakeFastaIndex.FormatBigFastaFileAndMakeIndex(new File(inFastaFile), 60, new File(inFastaFile + ".TBtools.fa"));
                        String inFa = inFastaFile + ".TBtools.fa";
                        String inFAindex = inFastaFile + ".TBtools.fa.fai";
                        seaf.initialize(inFa, inFAindex);
                    }
                    // showMessageDialog is modal, so Start becomes enabled only after the user
                    // dismisses the notice.
                    JOptionPane.showMessageDialog(AmazingFastaExtractorGUIPanel.this,"Initialize Finished...");
                    StartButton.setEnabled(true);
                }catch(IOException ex){
                    Logger.getLogger(AmazingFastaExtractorGUIPanel.class.getName()).log(Level.SEVERE,null,ex);
                }
            }
        });
        // Drop support for the three inputs. Each uses its own listener from the GUI tools
        // package, bound to the component it fills, and accepts link actions.
        InFastaFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(this.InFastaFilePathTextField), true));
        InFastaFilePathTextField.setDragEnabled(true);
        OutFastaFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(this.OutFastaFilePathTextField), true));
        OutFastaFilePathTextField.setDragEnabled(true);
        IdTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(this.IdTextArea), true));
        IdTextArea.setDragEnabled(true);
        IdTextArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
        // Replaces the ID area's content with a chosen text file, one line at a time with "\n"
        // re-added, so the area always ends with a newline. Cancelling the chooser leaves the area
        // unchanged.
        IdListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BufferedReader br = null;
               try{
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showOpenDialog(AmazingFastaExtractorGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                // Remembers the chosen file's path, so the ID, FASTA and output choosers all
                // reopen in the same place.
                curDir = jfc.getSelectedFile().getPath();
                br = new BufferedReader(new FileReader(jfc.getSelectedFile()));
                String inline;
                // Cleared only after the reader has been opened, so a FileNotFoundException leaves
                // the previous text in place.
                IdTextArea.setText("");
                while ((inline = br.readLine()) != null) {
                    IdTextArea.append(inline + "\n");
                }
                br.close();
            }catch(FileNotFoundException ex){
                Logger.getLogger(AmazingFastaExtractorGUIPanel.class.getName()).log(Level.SEVERE,null,ex);
            }catch(IOException ex){
                Logger.getLogger(AmazingFastaExtractorGUIPanel.class.getName()).log(Level.SEVERE,null,ex);
            }finally{
                   // The reader may already be closed by the normal path. The null check covers a
                   // failure before it was created, for example when the file cannot be opened.
                   try {
                       if (br != null) {
                           br.close();
                       }
                   } catch (IOException ex) {
                Logger.getLogger(AmazingFastaExtractorGUIPanel.class.getName()).log(Level.SEVERE,null,ex);
                   }
               }
            }
        });
        // Only fills the path field. The extractor is not touched, so the user still has to press
        // Initialize for the new file.
        SelectFastaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showOpenDialog(AmazingFastaExtractorGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();              
                InFastaFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }

        });
        // Uses a save dialog so a file that does not yet exist can be named. Nothing is created
        // here; the file is written only when Start runs.
        OutFastaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(curDir));
                if (jfc.showSaveDialog(AmazingFastaExtractorGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                curDir = jfc.getSelectedFile().getPath();
                OutFastaFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }

        });
        // Captured once, after localization. Start compares the live field text against this value
        // to decide whether the user supplied an output path.
        final String originalText = OutFastaFilePathTextField.getText();
        // Each click spawns a new thread so long extractions do not run on the event thread. Start
        // is disabled at the top of the run and re-enabled in finally, which keeps one run at a
        // time per click sequence.
        StartButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new Thread() {

                    @Override
                    public void run() {
                        try {

                            StartButton.setEnabled(false);
                            // Pattern and case options are read once per run. The column separator
                            // and word-match options are read again for every line.
                            boolean isPattern = UsePatternCheckBox.isSelected();
                            boolean isCaseInSensitive = CaseInsensitiveCheckBox.isSelected();
                            
                            // The ID text is copied to a temporary file so the same line reader
                            // serves both output branches. The extra "\n" terminates the last
                            // line. deleteOnExit removes the file when the JVM exits, not after
                            // this run.
                            File idListFile = File.createTempFile("idListFile", "txt");
                            idListFile.deleteOnExit();                      
                            BufferedWriter idbw = new BufferedWriter(new FileWriter(idListFile));
                            idbw.write(IdTextArea.getText() + "\n");
                            idbw.close();
                            String inline;
                            BufferedReader br;
                        
                            String[] info;
                            // Holds the raw, unmodified input lines that produced no record. It is
                            // reported after either branch finishes.
                            ArrayList<String> unHitIdArr = new ArrayList<>();
                        

                            // Output path left untouched: fall back to showing the result in a dialog
                            if ((OutFastaFilePathTextField.getText()).equals(originalText)) {
                                // Ticking the box makes this run go to the dialog branch. The tick
                                // stays, so later runs also show results in a dialog until it is
                                // cleared by hand.
                                showInDialogCheckBox.setSelected(true);
                            }
                            if (showInDialogCheckBox.isSelected()) {
                                // Hits are first written to a temporary file and then read back to
                                // build the text shown in the dialog.
                                File outFile = File.createTempFile("TBtools", ".FastaExtracter.tmp");
                                outFile.deleteOnExit();    
                                br = new BufferedReader(new FileReader(idListFile));
                                BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
                            
                                while ((inline = br.readLine()) != null) {
                                    // Comment lines starting with "#" and lines that are empty or
                                    // whitespace-only are skipped. They are neither looked up nor
                                    // counted as misses.
                                    if(inline.startsWith("#") || 
                                       inline.matches("^\\s*$")){
                                        continue;
                                    }
                                    // By default any run of whitespace separates columns. With the
                                    // tab option only single tabs do, so an ID containing spaces
                                    // stays whole: "Chr_1 100 200" gives 3 fields by default but 1
                                    // field with tabs.
                                    String columnSep= "\\s+";
                                    if(DontTreatSpaceAsColSepCheckBox.isSelected()){
                                        columnSep = "\t";                                   
                                    }
                                
                                   // With the whitespace separator, a line that begins with
                                   // whitespace yields an empty first field, because String.split
                                   // keeps a leading empty element.
                                   info = inline.split(columnSep);
                                    int infoArrLen = info.length;
                                    // Range columns that are not numeric: treat the whole line as one id
                                    if((infoArrLen == 3 || infoArrLen == 4) && 
                                       (!info[infoArrLen-2].matches("\\d+") ||
                                       !info[infoArrLen-1].matches("\\d+")) ){
                                        // Example: "gene 1 abc" has 3 fields, but its last field
                                        // is not all digits, so the whole line "gene 1 abc"
                                        // becomes the single field and is handled as one ID.
                                        info = new String[1];
                                        info[0] = inline;                                   
                                    }
                                    if(WholdWordMatchCheckBox.isSelected()){
                                        // Wraps the first field in regex word boundaries. Lookups
                                        // that receive info[0] see the wrapped form, but the exact
                                        // whole-record lookup below uses the raw line and is
                                        // unaffected.
                                        info[0] = "\\b"+info[0]+"\\b" ;
                                    }
                                    // Writes the first field and the field count to standard error
                                    // for every processed line.
                                    System.err.println(info[0]); 
                                    System.err.println(info.length);
                                    // Dispatch by field count. One or two fields mean a
                                    // whole-record lookup; four mean ID, chromosome, start and
                                    // end; three mean chromosome, start and end. With the sample
                                    // text, "Unigene_1" gives 1 field, "Chr_1 100000 102000" gives
                                    // 3, and "FinalGeneID Chr_1 100000 120000" gives 4. A line
                                    // with five or more fields matches no branch and is neither
                                    // written nor reported.
                                    if (info.length <= 2) {
                                        if (isPattern) {
                                            if (isCaseInSensitive) {
                                                // The pattern lookup may return several records, and
                                                // each is written followed by a newline. An empty
                                                // result records the raw line as a miss. With two
                                                // fields, for example "A B", only "A" is used as the
                                                // pattern here.
                                                ArrayList<Fasta> curFaArr = seaf.getFastaByIdPattern(info[0], isCaseInSensitive);
                                                if (curFaArr.size() == 0) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                for(Fasta curFa : curFaArr){
                                                    bw.write(curFa+"\n");
                                                }
                                            } else {
                                                // Same handling as the case-insensitive call, using
                                                // the overload without the flag.
                                                ArrayList<Fasta> curFaArr = seaf.getFastaByIdPattern(info[0]);
                                                if (curFaArr.size() == 0) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                for (Fasta curFa : curFaArr) {
                                                    bw.write(curFa + "\n");
                                                }
                                            }
                                        } else {
                                            // The exact lookup receives the whole raw line, not
                                            // info[0], so a two-field line "A B" is looked up as
                                            // "A B". A null return counts as a miss.
                                            Fasta curFa = seaf.getOneFasta(inline);
                                            if (curFa == null) {
                                                unHitIdArr.add(inline);
                                                continue;
                                            }
                                            bw.write(curFa + "\n");
                                        }
                                    } else if (info.length == 4) {
                                        if(isPattern){
                                            if(isCaseInSensitive){
                                               ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0],info[1],isCaseInSensitive,Integer.parseInt(info[2]),Integer.parseInt(info[3]));
                                               if(curFaArr.size() == 0){
                                                   unHitIdArr.add(inline);
                                                   continue;
                                               }
                                               for(Fasta curFa : curFaArr){
                                                   bw.write(curFa+"\n");
                                               }
                                           }else{
                                               ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], info[1], Integer.parseInt(info[2]), Integer.parseInt(info[3]));
                                               if (curFaArr.size() == 0) {
                                                   unHitIdArr.add(inline);
                                                   continue;
                                               }
                                               for (Fasta curFa : curFaArr) {
                                                   bw.write(curFa + "\n");
                                               }
                                           }
                                        }else{
                                            // The non-pattern range lookup returns at most one
                                            // record, and null means no hit.
                                            Fasta curFa = seaf.getOneFastaSubSeq(info[0], info[1], Integer.parseInt(info[2]), Integer.parseInt(info[3]));
                                            if (curFa == null) {
                                                unHitIdArr.add(inline);
                                                continue;
                                            }
                                            bw.write(curFa + "\n");
                                        }
                                    } else if (info.length == 3) {
                                        if (isPattern) {
                                            if (isCaseInSensitive) {
                                                // isEmpty here is the same test as size() == 0 in
                                                // the other branches.
                                                ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], isCaseInSensitive, Integer.parseInt(info[1]), Integer.parseInt(info[2]));
                                                if (curFaArr.isEmpty()) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                for (Fasta curFa : curFaArr) {
                                                    bw.write(curFa + "\n");
                                                }
                                            } else {
                                                ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], Integer.parseInt(info[1]), Integer.parseInt(info[2]));
                                                if (curFaArr.isEmpty()) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                for (Fasta curFa : curFaArr) {
                                                    bw.write(curFa + "\n");
                                                }
                                            }
                                        } else {
                                            Fasta curFa = seaf.getOneFastaSubSeq(info[0], Integer.parseInt(info[1]), Integer.parseInt(info[2]));
                                            if (curFa == null) {
                                                unHitIdArr.add(inline);
                                                continue;
                                            }
                                            bw.write(curFa + "\n");
                                        }
                                    }
                                }

                                // The writer must be closed before the file is read back,
                                // otherwise buffered records would be missing from the dialog
                                // text.
                                bw.close();
                                br.close();
                                StringBuilder sb = new StringBuilder();
                            
                                // Rebuilds the text for display. Each header gets a newline after
                                // it, sequence lines are joined with nothing between them, and
                                // "\r\n" goes before every header but the first. Example:
                                // ">a","ACG","TT",">b","GG" becomes ">a\nACGTT\r\n>b\nGG".
                                br = new BufferedReader(new FileReader(outFile));
                                boolean flag = false;
                                while ((inline = br.readLine()) != null) {
                                    if(inline.startsWith(">")){
                                        // flag marks that the first header has been seen, so no
                                        // separator is placed before the opening record.
                                        if(!flag){ 
                                            flag = true;
                                        }else{
                                            sb.append("\r\n");
                                        }                               
                                    }
                                    sb.append(inline);

                                    if (inline.startsWith(">")) {
                                        sb.append("\n");
                                    }
                                }
                                br.close();
                                // Shows the assembled text in a window titled "Extracted Fasta".
                                ShowMessage sm = new ShowMessage("Extracted Fasta", sb.toString());
                                sm.setVisible(true);

                            } else {
                                // An existing directory is rejected with a message, and no records
                                // are written in this case.
                                if (new File(OutFastaFilePathTextField.getText()).isDirectory()) {
                                    JOptionPane.showMessageDialog(null, "Please set the full path include outfile Name of output file.");

                                } else {
                                    // FileWriter(File) truncates an existing file, so each run
                                    // replaces the previous output rather than appending to it.
                                    File outFile = new File(OutFastaFilePathTextField.getText());
                                    BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
                                    br = new BufferedReader(new FileReader(idListFile));
                                    // Same skip, split, numeric-check and word-boundary rules as
                                    // the dialog branch, but hits go straight into the chosen
                                    // output file.
                                    while ((inline = br.readLine()) != null) {        
                                        if(inline.startsWith("#") || 
                                           inline.matches("^\\s*$")){
                                            continue;
                                        }
                                        String columnSep= "\\s+";
                                        if(DontTreatSpaceAsColSepCheckBox.isSelected()){
                                            columnSep = "\t";                                        
                                        }
                                        // Example with the tab option on: "Chr_1\t100000\t102000"
                                        // gives 3 fields, and "my gene" stays a single field.
                                        info = inline.split(columnSep);
                                        int infoArrLen = info.length;
                                        if((infoArrLen == 3 || infoArrLen == 4 ) && 
                                           (!info[infoArrLen-2].matches("\\d+") ||
                                           !info[infoArrLen-1].matches("\\d+")) ){
                                                // The line is kept whole as one ID when either of
                                                // the last two columns is not all digits.
                                                info = new String[1];
                                                info[0] = inline;
                                        
                                        }
                                        if(WholdWordMatchCheckBox.isSelected()){
                                            info[0] = "\\b"+info[0]+"\\b" ;
                                        }
                                        System.err.println(info[0]); 
                                        System.err.println(info.length);
                                        // One or two fields give a whole-record lookup, exactly as
                                        // in the dialog branch.
                                        if (info.length <= 2) {
                                            if (isPattern){
                                                if(isCaseInSensitive){
                                                    ArrayList<Fasta> curFaArr = seaf.getFastaByIdPattern(info[0], isCaseInSensitive);
                                                    if (curFaArr.size() == 0) {
                                                        unHitIdArr.add(inline);
                                                        continue;
                                                    }
                                                    for (Fasta curFa : curFaArr) {
                                                        bw.write(curFa + "\n");
                                                    }
                                                }else{                  
                                                     ArrayList<Fasta> curFaArr = seaf.getFastaByIdPattern(info[0]);
                                                    if (curFaArr.size() == 0) {
                                                        unHitIdArr.add(inline);
                                                        continue;
                                                    }
                                                    for (Fasta curFa : curFaArr) {
                                                        bw.write(curFa + "\n");
                                                    }
                                                }
                                            }else {
                                                // As above, the exact lookup gets the full raw line
                                                // rather than the split or wrapped first field.
                                                Fasta curFa = seaf.getOneFasta(inline);
                                                if (curFa == null) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                bw.write(curFa + "\n");
                                            }
                                        } else if (info.length == 4) {
                                            if (isPattern) {
                                                if (isCaseInSensitive) {
                                                    ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], info[1], isCaseInSensitive, Integer.parseInt(info[2]), Integer.parseInt(info[3]));
                                                    if (curFaArr.size() == 0) {
                                                        unHitIdArr.add(inline);
                                                        continue;
                                                    }
                                                    for (Fasta curFa : curFaArr) {
                                                        bw.write(curFa + "\n");
                                                    }
                                                } else {
                                                    ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], info[1], Integer.parseInt(info[2]), Integer.parseInt(info[3]));
                                                    if (curFaArr.size() == 0) {
                                                        unHitIdArr.add(inline);
                                                        continue;
                                                    }
                                                    for (Fasta curFa : curFaArr) {
                                                        bw.write(curFa + "\n");
                                                    }
                                                }
                                            } else {
                                                Fasta curFa = seaf.getOneFastaSubSeq(info[0], info[1], Integer.parseInt(info[2]), Integer.parseInt(info[3]));
                                                if (curFa == null) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                bw.write(curFa + "\n");
                                            }
                                        } else if (info.length == 3) {
                                            if (isPattern) {
                                                if (isCaseInSensitive) {
                                                    ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], isCaseInSensitive, Integer.parseInt(info[1]), Integer.parseInt(info[2]));
                                                    if (curFaArr.isEmpty()) {
                                                        unHitIdArr.add(inline);
                                                        continue;
                                                    }
                                                    for (Fasta curFa : curFaArr) {
                                                        bw.write(curFa + "\n");
                                                    }
                                                } else {
                                                    ArrayList<Fasta> curFaArr = seaf.getFastaByIdPatternSubSeq(info[0], Integer.parseInt(info[1]), Integer.parseInt(info[2]));
                                                    if (curFaArr.isEmpty()) {
                                                        unHitIdArr.add(inline);
                                                        continue;
                                                    }
                                                    for (Fasta curFa : curFaArr) {
                                                        bw.write(curFa + "\n");
                                                    }
                                                }
                                            } else {
                                                Fasta curFa = seaf.getOneFastaSubSeq(info[0], Integer.parseInt(info[1]), Integer.parseInt(info[2]));
                                                if (curFa == null) {
                                                    unHitIdArr.add(inline);
                                                    continue;
                                                }
                                                bw.write(curFa + "\n");
                                            }

                                        }

                                    }
                                    // Closing flushes the buffered records to the output file.
                                    bw.close();
                                    br.close();

                                }

                            }                    
                            // No misses gives a simple notice. Otherwise a resizable dialog lists
                            // each raw line that found nothing, one per row, so they can be
                            // selected and copied.
                            if(unHitIdArr.isEmpty()){
                                JOptionPane.showMessageDialog(null,"Extarct Finished...,All Record Found and Extracted.");
                            }else{ 
                                // A default JDialog is not modal, so this window does not block,
                                // and Start is re-enabled in finally while it is still open.
                                JDialog infoDia = new JDialog();                                                           
                                infoDia.setTitle("Miss Ids...");
                                JTextArea infoTextArea = new JTextArea();
                                JScrollPane infoScrollPanel = new JScrollPane(infoTextArea);
                                infoDia.add(infoScrollPanel);
                                infoTextArea.setText("Sorry...The following Record Are Not Found in fasta file:\n");
                                for(String unFoundId : unHitIdArr){
                                    infoTextArea.append(unFoundId+"\n");
                                }
                                infoTextArea.append("[U may use Ctrl/Cmd+A Ctrl/Cmd+C to copy this Info]\n");
                                infoTextArea.append("[If miss ids is only Space... Ignore this Message and All Records Were Extracted.]\n");
                                // The preferred size is set before pack so the dialog opens at 600
                                // by 300 pixels whatever the list length; the scroll pane handles
                                // longer lists.
                                infoDia.setPreferredSize(new Dimension(600,300));
                                infoDia.pack();
                                infoDia.setVisible(true);
                               }                            

                        } catch (IOException ex) {
                            Logger.getLogger(AmazingFastaExtractorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(AmazingFastaExtractorGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // Re-enables Start after success or failure, so a failed run does not
                            // leave the panel unusable.
                            StartButton.setEnabled(true);
                        }
                    }

                }.start();
            }
        });
        // Adds the shared popup menu to the three editable text components.
        MyPopupMenu.installToTextComponent(IdTextArea);
        MyPopupMenu.installToTextComponent(InFastaFilePathTextField);
        MyPopupMenu.installToTextComponent(OutFastaFilePathTextField);

    }

    /**
     * Creates every widget, gives it English default texts that the constructor then replaces with
     * localized ones, and arranges it with GroupLayout. The constructor calls it before any field
     * is used.
     */
    private void initComponents() {

        StartButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        inFastaPanel = new javax.swing.JPanel();
        InFastaFilePathTextField = new javax.swing.JTextField();
        SelectFastaButton = new javax.swing.JButton();
        InitializeButton = new javax.swing.JButton();
        outFastaPanel = new javax.swing.JPanel();
        OutFastaFilePathTextField = new javax.swing.JTextField();
        OutFastaButton = new javax.swing.JButton();
        idListPanel = new javax.swing.JPanel();
        IdListButton = new javax.swing.JButton();
        IdScrollPane = new javax.swing.JScrollPane();
        IdTextArea = new javax.swing.JTextArea();
        otherOptionsPanel = new javax.swing.JPanel();
        showInDialogCheckBox = new javax.swing.JCheckBox();
        UsePatternCheckBox = new javax.swing.JCheckBox();
        CaseInsensitiveCheckBox = new javax.swing.JCheckBox();
        DontTreatSpaceAsColSepCheckBox = new javax.swing.JCheckBox();
        WholdWordMatchCheckBox = new javax.swing.JCheckBox();

        StartButton.setText("Start"); // NOI18N

        // Title uses the current font, made bold and 9 points larger.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setText("Amazing Fasta Extractor"); // NOI18N

        inFastaPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Fasta File")); // NOI18N

        InFastaFilePathTextField.setText("Drag a Fasta File Over here"); // NOI18N

        SelectFastaButton.setText("...."); // NOI18N

        // Initialize is drawn bold, 3 points smaller and in red.
        InitializeButton.setFont(InitializeButton.getFont().deriveFont(InitializeButton.getFont().getStyle() | java.awt.Font.BOLD, InitializeButton.getFont().getSize() - 3));
        InitializeButton.setForeground(new java.awt.Color(255, 51, 51));
        InitializeButton.setText("Initialize"); // NOI18N

        // Input row: the path field has a fixed preferred width of 561, the chooser button takes
        // the spare width, and Initialize keeps its natural size.
        GroupLayout inFastaPanelLayout = new GroupLayout(inFastaPanel);
        inFastaPanel.setLayout(inFastaPanelLayout);
        inFastaPanelLayout.setHorizontalGroup(
            inFastaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inFastaPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(InFastaFilePathTextField, GroupLayout.PREFERRED_SIZE, 561, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SelectFastaButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(InitializeButton)
                .addContainerGap())
        );
        inFastaPanelLayout.setVerticalGroup(
            inFastaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inFastaPanelLayout.createSequentialGroup()
                .addGroup(inFastaPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(InFastaFilePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SelectFastaButton)
                    .addComponent(InitializeButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        outFastaPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Output Fasta File")); // NOI18N

        OutFastaFilePathTextField.setText("Drag the output Diretory here"); // NOI18N
        OutFastaFilePathTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OutFastaFilePathTextFieldActionPerformed(evt);
            }
        });

        OutFastaButton.setText("...."); // NOI18N

        // Output row: the path field stretches and the chooser button is fixed at 70 wide.
        GroupLayout outFastaPanelLayout = new GroupLayout(outFastaPanel);
        outFastaPanel.setLayout(outFastaPanelLayout);
        outFastaPanelLayout.setHorizontalGroup(
            outFastaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outFastaPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutFastaFilePathTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OutFastaButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        outFastaPanelLayout.setVerticalGroup(
            outFastaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outFastaPanelLayout.createSequentialGroup()
                .addGroup(outFastaPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(OutFastaFilePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(OutFastaButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        idListPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input ID list")); // NOI18N

        IdListButton.setText("...."); // NOI18N

        IdTextArea.setColumns(20);
        IdTextArea.setRows(5);
        // The sample shows the three line shapes the parser accepts. Its "#" lines are skipped
        // when run, so running it unchanged looks up only the sample IDs and ranges. The
        // constructor replaces this text with the localized version.
        IdTextArea.setText("##### Examples for One Gene ###########\nUnigene_1\nUnigene_2\n" +
"##### Examples for Chr Range #########\n### ChrID\tStartPos\tEndPos\nChr_1\t100000\t102000\n" +
"### GeneID\tChrID\tStartPos\tEndPos #########\nFinalGeneID\tChr_1\t100000\t120000");
        IdScrollPane.setViewportView(IdTextArea);

        // ID row: the scroll pane stretches and the load button is fixed at 69 wide. Vertically
        // the button fills the row height.
        GroupLayout idListPanelLayout = new GroupLayout(idListPanel);
        idListPanel.setLayout(idListPanelLayout);
        idListPanelLayout.setHorizontalGroup(
            idListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(idListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(IdScrollPane)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        idListPanelLayout.setVerticalGroup(
            idListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(idListPanelLayout.createSequentialGroup()
                .addGroup(idListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(idListPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(IdScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        otherOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Other Options")); // NOI18N

        showInDialogCheckBox.setText("Just Show In Dialog"); // NOI18N

        UsePatternCheckBox.setText("Fasta Header Pattern Match"); // NOI18N
        UsePatternCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                UsePatternCheckBoxActionPerformed(evt);
            }
        });

        CaseInsensitiveCheckBox.setText("Case InSensitive?"); // NOI18N

        DontTreatSpaceAsColSepCheckBox.setText("Use Tab(\\t) as Column seperator"); // NOI18N

        WholdWordMatchCheckBox.setText("Whole Word Match"); // NOI18N

        // The checkboxes are stacked in one left-aligned column, with at least 50 pixels of
        // trailing gap.
        GroupLayout otherOptionsPanelLayout = new GroupLayout(otherOptionsPanel);
        otherOptionsPanel.setLayout(otherOptionsPanelLayout);
        otherOptionsPanelLayout.setHorizontalGroup(
            otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(otherOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(showInDialogCheckBox)
                    .addComponent(UsePatternCheckBox)
                    .addComponent(CaseInsensitiveCheckBox)
                    .addComponent(DontTreatSpaceAsColSepCheckBox)
                    .addComponent(WholdWordMatchCheckBox))
                .addContainerGap(50, Short.MAX_VALUE))
        );
        otherOptionsPanelLayout.setVerticalGroup(
            otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(otherOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(showInDialogCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(UsePatternCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(WholdWordMatchCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(CaseInsensitiveCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(DontTreatSpaceAsColSepCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Top to bottom: centered title, input panel, output panel, then the ID list beside the
        // options, and a full-width Start button 39 pixels tall.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(titleLabel)
                        .addGap(263, 263, 263))
                    .addComponent(outFastaPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(idListPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(otherOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(inFastaPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(titleLabel)
                .addGap(18, 18, 18)
                .addComponent(inFastaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outFastaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(idListPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(otherOptionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    private void OutFastaFilePathTextFieldActionPerformed(ActionEvent evt) {
    }

    private void UsePatternCheckBoxActionPerformed(ActionEvent evt) {
    }
    private javax.swing.JCheckBox CaseInsensitiveCheckBox;
    private javax.swing.JCheckBox DontTreatSpaceAsColSepCheckBox;
    private javax.swing.JButton IdListButton;
    /**
     * Its full text is copied to a temporary file on each run, and every non-comment, non-blank
     * line becomes one query.
     */
    private javax.swing.JTextArea IdTextArea;
    private javax.swing.JTextField InFastaFilePathTextField;
    private javax.swing.JButton InitializeButton;
    private javax.swing.JButton OutFastaButton;
    /**
     * Compared against originalText on each run. An unchanged field forces dialog output instead
     * of writing a file.
     */
    private javax.swing.JTextField OutFastaFilePathTextField;
    private javax.swing.JButton SelectFastaButton;
    private javax.swing.JButton StartButton;
    /**
     * Switches every lookup from exact ID matching to header pattern matching.
     */
    private javax.swing.JCheckBox UsePatternCheckBox;
    /**
     * When ticked, the first field of each line is wrapped in word boundaries before lookup.
     */
    private javax.swing.JCheckBox WholdWordMatchCheckBox;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel otherOptionsPanel;
    private javax.swing.JPanel inFastaPanel;
    private javax.swing.JPanel idListPanel;
    private javax.swing.JPanel outFastaPanel;
    private javax.swing.JScrollPane IdScrollPane;
    /**
     * Chooses dialog output over file output. Start also ticks it when no output path was set.
     */
    private javax.swing.JCheckBox showInDialogCheckBox;
}
