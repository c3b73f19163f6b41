/*
 * Builds a Swing panel that takes FASTA text, whether typed, dropped or loaded from a file, and
 * writes a transformed copy into an output area according to the control boxes. One shared
 * ActionListener does all the work. It writes the input to a temp file and reads records back with
 * FastaReader. For each record it strips digits and whitespace, optionally applies the reverse
 * and/or complement calls, and reflows the sequence to a line width. It then swaps between T and
 * U, changes case, and appends ID and/or sequence lines. That listener is registered on the
 * transform, format and case controls and on Refresh, and the Only IDs and Only Seqs boxes call it
 * directly after clearing each other, so each change rebuilds the whole output. initComponents
 * must run before the constructor's relabelling, because it creates every component that later
 * gets its bundle text.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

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
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * Holds no sequence model of its own: the input text area is the only source, and the output area
 * is rebuilt from it on each trigger. curDir is the only state outside the components.
 */
public class FastaSeqManipulatorGUI extends javax.swing.JPanel {

    /**
     * Starting location for the file chooser. After each pick it holds the chosen file's path, and
     * JFileChooser uses a file's parent folder when given a file, so the next dialog opens where
     * the last file was.
     */
    private String curDir = ".";

    /**
     * Creates new form FastaSeqManipulatorGUI
     */
    public FastaSeqManipulatorGUI() {
        // Must come first, because it creates every component that the lines below relabel, wire
        // and configure.
        initComponents();
        Locale locale = TBtools.locale;
        // Labels come from the bundle for TBtools.locale and replace the English defaults set in
        // initComponents. A missing key makes getString throw MissingResourceException, and the
        // panel is then not built.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/FastaSeqManipulatorGUI", locale);

        titleLabel.setText(rb.getString("jLabel1"));
        inputSeqPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        InputSeqButton.setText(rb.getString("InputSeqButton"));
        outputSeqPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel2")));
        controlPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel3")));
        reverseCheckBox.setText(rb.getString("reverseCheckBox"));
        complementCheckBox.setText(rb.getString("complementCheckBox"));
        RNACheckBox.setText(rb.getString("RNACheckBox"));
        dividerLabel.setText(rb.getString("jLabel3"));
        basesPerLineLabel.setText(rb.getString("jLabel2"));
        // This also replaces the default width of 60 with the bundle's value, which each rebuild
        // later parses as an integer.
        BasesPerLineTextField.setText(rb.getString("BasesPerLineTextField"));
        refreshButton.setText(rb.getString("refreshButton"));
        upCaseCheckBox.setText(rb.getString("upCaseCheckBox"));
        lowCaseCheckBox.setText(rb.getString("lowCaseCheckBox"));
        seqInOneLineCheckBox.setText(rb.getString("seqInOneLineCheckBox"));
        cleanButton.setText(rb.getString("cleanButton"));

        refreshButton.setBackground(TBtools.blueColor);
        // Starts in one-line mode, so the first rebuild passes a line width of 0 and ignores the
        // bases-per-line field until this box is cleared.
        seqInOneLineCheckBox.setSelected(true);
        InputSeqTextArea.setLineWrap(true);

        //set input textArea drop
        InputSeqTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(InputSeqTextArea), true));
        // Drops onto the input area are handed to DragDropFileEnterListener with ACTION_LINK. Drag
        // is enabled too, so selected input text can also be dragged out.
        InputSeqTextArea.setDragEnabled(true);

        // A fixed-width font makes reflowed sequence lines of equal base count line up on screen.
        OutputSeqTextArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        // Loads a chosen file into the input area. It does not trigger a rebuild, so Refresh or
        // another control is needed before the output reflects the new input.
        InputSeqButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                BufferedReader br = null;
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    jfc.setCurrentDirectory(new File(curDir));
                    // Cancelling or closing the dialog leaves both curDir and the current input
                    // untouched.
                    if (jfc.showOpenDialog(FastaSeqManipulatorGUI.this) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    curDir = jfc.getSelectedFile().getPath();
                    br = new BufferedReader(new FileReader(jfc.getSelectedFile()));
                    // The area is cleared only once the file has opened. readLine drops each line
                    // terminator and the loop re-adds a newline, so files with CRLF endings arrive
                    // with plain LF endings.
                    InputSeqTextArea.setText("");
                    String inline = null;
                    while ((inline = br.readLine()) != null) {
                        InputSeqTextArea.append(inline + "\n");
                    }
                    br.close();
                } catch (FileNotFoundException ex) {
                    // Read failures are only logged; the input area may then hold just the lines
                    // read before the error.
                    Logger.getLogger(FastaSeqManipulatorGUI.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(FastaSeqManipulatorGUI.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    // Releases the reader when reading fails part way; on success the close inside
                    // the try has already run.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ex) {
                            Logger.getLogger(FastaSeqManipulatorGUI.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        });

        // Keeps UpperCase and LowerCase mutually exclusive. Selecting one clears the other, and
        // deselecting leaves the partner unchanged.
        upCaseCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (upCaseCheckBox.isSelected()) {
                    lowCaseCheckBox.setSelected(false);
                }
            }
        });
        lowCaseCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (lowCaseCheckBox.isSelected()) {
                    upCaseCheckBox.setSelected(false);
                }
            }
        });
        // Clears only the output; the input stays, and the next rebuild fills the output again
        // from it.
        cleanButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                OutputSeqTextArea.setText("");
            }
        });
        /* Rebuilds the output from the input and the current control settings */
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Swing notifies this listener before the case listeners added earlier, so the
                // UpperCase/LowerCase exclusion is applied here as well.
                if (e.getSource() == upCaseCheckBox && upCaseCheckBox.isSelected()) {
                    lowCaseCheckBox.setSelected(false);
                }
                if (e.getSource() == lowCaseCheckBox && lowCaseCheckBox.isSelected()) {
                    upCaseCheckBox.setSelected(false);
                }
                // With nothing to parse, a dialog is shown and the existing output is left exactly
                // as it was.
                if (InputSeqTextArea.getText().isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Pleease set input sequence before manipulate it....");
                    return;
                }
                try {
                    boolean isReverse = reverseCheckBox.isSelected();
                    boolean isComplement = complementCheckBox.isSelected();

                    // FastaReader reads from a file, so the input text is written to a fresh temp
                    // file on every rebuild. deleteOnExit removes each of these files only when
                    // the JVM ends.
                    File tmpIn = File.createTempFile("TBtools", "fasta");
                    tmpIn.deleteOnExit();
                    BufferedWriter bw = new BufferedWriter(new FileWriter(tmpIn));
                    String queryString = InputSeqTextArea.getText();
                    // Headerless text becomes one record with ID Query; for example, pasted ACGT
                    // is written as a record headed >Query. Its header is suppressed again when
                    // the output is built.
                    if (!queryString.startsWith(">")) {
                        queryString = ">Query\n" + queryString;
                    }
                    System.err.println(queryString);
                    // The extra trailing newline ends the last record's final line in the temp
                    // file.
                    bw.write(queryString + "\n");
                    bw.close();
                    int basePerLine;
                    // Seq In One Line wins over the width field: width 0 is passed and the output
                    // area wraps on screen instead. Otherwise wrapping is off, so each formatted
                    // line shows exactly as produced.
                    if (seqInOneLineCheckBox.isSelected()) {
                        basePerLine = 0;
                        OutputSeqTextArea.setLineWrap(true);
                    } else {
                        // Parsed on every rebuild, so editing the field and pressing Enter applies
                        // the new width straight away.
                        basePerLine = Integer.parseInt(BasesPerLineTextField.getText());
                        OutputSeqTextArea.setLineWrap(false);
                    }
                    // Output is cleared only after the temp file is written and the width is
                    // known, then refilled record by record.
                    OutputSeqTextArea.setText("");
                    FastaReader fr = new FastaReader(tmpIn);
                    while (fr.hasNext()) {
                        Fasta curFa = fr.getNext();

                        // Digits and whitespace are stripped before any transform. For example,
                        // the numbered, spaced text 1 ACGT 61 TTAA becomes ACGTTTAA.
                        curFa.setSeq(curFa.getSeq().replaceAll("[0-9]|\\s+", ""));
                        String curId, curSeq;
                        // Any record whose ID starts with Query, including the wrapper added
                        // above, gets no header line, so pasted raw sequence comes back as raw
                        // sequence.
                        if (curFa.getId().startsWith("Query")) {
                            curId = "";
                        } else {
                            curId = ">" + curFa.getId() + "\n";
                        }
                        // Four cases come from the two boxes. In each transformed case, line
                        // breaks are removed from the result and it is placed in a fresh Fasta, so
                        // getFormatSeq reflows a single unbroken sequence to basePerLine.
                        if (isReverse & isComplement) {
                            Fasta formatFa = new Fasta();
                            formatFa.setSeq(curFa.getRevAndComp().replaceAll("\\r?\\n", ""));
                            curSeq = formatFa.getFormatSeq(basePerLine) + "\n";
                        } else if (isReverse & !isComplement) {
                            Fasta formatFa = new Fasta();
                            formatFa.setSeq(curFa.getReverse().replaceAll("\\r?\\n", ""));
                            curSeq = formatFa.getFormatSeq(basePerLine) + "\n";
                        } else if (!isReverse & isComplement) {
                            Fasta formatFa = new Fasta();
                            formatFa.setSeq(curFa.getComplement().replaceAll("\\r?\\n", ""));
                            curSeq = formatFa.getFormatSeq(basePerLine) + "\n";
                        } else {
                            // With neither box selected, the cleaned record is formatted directly,
                            // without building a new Fasta.
                            curSeq = curFa.getFormatSeq(basePerLine) + "\n";
                        }
                        /*RNA*/

                        if (RNACheckBox.isSelected()) {
                            // Applies to the sequence text only, never the ID line. Leaving RNA
                            // unchecked converts U back to T: ACGU becomes ACGT, while ACGT with
                            // RNA checked becomes ACGU. Both upper- and lower-case letters are
                            // handled.
                            curSeq = curSeq.replace('T', 'U').replace('t', 'u');
                        } else {
                            curSeq = curSeq.replace('U', 'T').replace('u', 't');
                        }
                        /*CASE*/
                        if (lowCaseCheckBox.isSelected()) {
                            // Case is applied after the RNA step, so RNA plus LowerCase turns ACGT
                            // into acgu. The case listeners clear the partner box, so at most one
                            // of these two branches changes the text.
                            curSeq = curSeq.toLowerCase();
                        }
                        if (upCaseCheckBox.isSelected()) {
                            curSeq = curSeq.toUpperCase();
                        }

                        System.err.println(OnlySeqsCheckBox.isSelected());
                        System.err.println(OnlyIDsCheckBox.isSelected());
                        // There are three output modes. With both boxes clear, the header is
                        // appended and then the sequence. Only Seqs drops the header. Only IDs
                        // appends the ID without its > but with its newline, so record chr1 prints
                        // chr1. Query records have an empty header and print nothing in Only IDs
                        // mode.
                        if (!OnlySeqsCheckBox.isSelected()) {
                            if (OnlyIDsCheckBox.isSelected()) {
                                if (!curId.isEmpty()) {
                                    OutputSeqTextArea.append(curId.substring(1));
                                }
                            } else {
                                OutputSeqTextArea.append(curId);
                            }
                        }
                        if (!OnlyIDsCheckBox.isSelected()) {
                            OutputSeqTextArea.append(curSeq);
                        }

                    }
                } catch (IOException ex) {
                    // Temp file or reader errors are only logged; the output may then hold the
                    // records appended before the failure.
                    Logger.getLogger(FastaSeqManipulatorGUI.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        };
        // The box clears its partner before calling the shared listener directly, so the rebuild
        // sees the final pair of states. al itself is never registered on these two boxes.
        OnlySeqsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (OnlySeqsCheckBox.isSelected()) {
                    OnlyIDsCheckBox.setSelected(false);
                }
                al.actionPerformed(ae);
            }
        });

        OnlyIDsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (OnlyIDsCheckBox.isSelected()) {
                    OnlySeqsCheckBox.setSelected(false);
                }
                al.actionPerformed(ae);
            }
        });
        // Each of these controls triggers a full rebuild. Enter in the width field fires an action
        // event, which also reaches the empty generated handler.
        complementCheckBox.addActionListener(al);
        reverseCheckBox.addActionListener(al);
        refreshButton.addActionListener(al);
        BasesPerLineTextField.addActionListener(al);
        RNACheckBox.addActionListener(al);
        // The case boxes also carry the exclusion listeners added above; the exclusion inside al
        // is what this rebuild depends on for a consistent case state.
        upCaseCheckBox.addActionListener(al);
        lowCaseCheckBox.addActionListener(al);
        seqInOneLineCheckBox.addActionListener(al);

        /*Popup menu */

        MyPopupMenu.installToTextComponent(BasesPerLineTextField);
        // The input, output and width fields share MyPopupMenu, installed after all other wiring.
        MyPopupMenu.installToTextComponent(InputSeqTextArea);
        MyPopupMenu.installToTextComponent(OutputSeqTextArea);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All components are created before any layout, so the GroupLayout blocks below can
        // reference each of them.
        titleLabel = new JLabel();
        inputSeqPanel = new JPanel();
        InputSeqScrollPane = new JScrollPane();
        InputSeqTextArea = new JTextArea();
        InputSeqButton = new JButton();
        outputSeqPanel = new JPanel();
        OutputSeqScrollPane = new JScrollPane();
        OutputSeqTextArea = new JTextArea();
        controlPanel = new JPanel();
        reverseCheckBox = new JCheckBox();
        complementCheckBox = new JCheckBox();
        RNACheckBox = new JCheckBox();
        dividerLabel = new JLabel();
        basesPerLineLabel = new JLabel();
        BasesPerLineTextField = new JTextField();
        refreshButton = new JButton();
        upCaseCheckBox = new JCheckBox();
        lowCaseCheckBox = new JCheckBox();
        seqInOneLineCheckBox = new JCheckBox();
        cleanButton = new JButton();
        OnlyIDsCheckBox = new JCheckBox();
        OnlySeqsCheckBox = new JCheckBox();

        // The title uses the current font, made bold and 9 points larger.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD, titleLabel.getFont().getSize()+9));
        titleLabel.setText("Fasta Sequence Manipulator");

        // These English titles and labels are placeholders that the constructor overwrites from
        // the resource bundle.
        inputSeqPanel.setBorder(BorderFactory.createTitledBorder("Input Seq"));

        InputSeqTextArea.setColumns(20);
        InputSeqTextArea.setRows(5);
        InputSeqScrollPane.setViewportView(InputSeqTextArea);

        InputSeqButton.setText("....");

        GroupLayout inputSeqPanelLayout = new GroupLayout(inputSeqPanel);
        inputSeqPanel.setLayout(inputSeqPanelLayout);
        // The load button keeps a fixed 69 pixel width beside the input scroll pane, which takes
        // the rest of the row.
        inputSeqPanelLayout.setHorizontalGroup(inputSeqPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inputSeqPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(InputSeqScrollPane)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(InputSeqButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        inputSeqPanelLayout.setVerticalGroup(inputSeqPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inputSeqPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(inputSeqPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(InputSeqButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(InputSeqScrollPane, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                .addContainerGap())
        );

        outputSeqPanel.setBorder(BorderFactory.createTitledBorder("Output Seq"));

        OutputSeqTextArea.setColumns(20);
        OutputSeqTextArea.setRows(5);
        OutputSeqScrollPane.setViewportView(OutputSeqTextArea);

        GroupLayout outputSeqPanelLayout = new GroupLayout(outputSeqPanel);
        outputSeqPanel.setLayout(outputSeqPanelLayout);
        outputSeqPanelLayout.setHorizontalGroup(outputSeqPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outputSeqPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutputSeqScrollPane)
                .addContainerGap())
        );
        outputSeqPanelLayout.setVerticalGroup(outputSeqPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outputSeqPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutputSeqScrollPane, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                .addContainerGap())
        );

        controlPanel.setBorder(BorderFactory.createTitledBorder("Control Panel"));

        // Control texts set here are replaced from the bundle, except the Only IDs and Only Seqs
        // labels, which the constructor never sets and so always show these English texts.
        reverseCheckBox.setText("Reverse");

        complementCheckBox.setText("Complement");

        RNACheckBox.setText("RNA");

        dividerLabel.setText("||");

        basesPerLineLabel.setText("BasesPerLine:");

        // Default width of 60 bases, replaced by the bundle value in the constructor.
        BasesPerLineTextField.setText("60");
        // Routes Enter to the empty generated handler; the rebuild comes from the listener the
        // constructor adds to this same field.
        BasesPerLineTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BasesPerLineTextFieldActionPerformed(evt);
            }
        });

        refreshButton.setText("Refresh");

        upCaseCheckBox.setText("UpperCase");

        lowCaseCheckBox.setText("LowerCase");

        seqInOneLineCheckBox.setText("Seq In One Line");

        cleanButton.setText("Clean");

        OnlyIDsCheckBox.setText("Only IDs");

        OnlySeqsCheckBox.setText("Only Seqs");

        // The control grid places reverse, complement and RNA on the top row with Only IDs and
        // Only Seqs below. Then come the case column, the divider, the width controls, and the
        // Clean and Refresh buttons at 139 by 53 pixels.
        GroupLayout controlPanelLayout = new GroupLayout(controlPanel);
        controlPanel.setLayout(controlPanelLayout);
        controlPanelLayout.setHorizontalGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(controlPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(controlPanelLayout.createSequentialGroup()
                        .addComponent(reverseCheckBox)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(complementCheckBox)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(RNACheckBox))
                    .addGroup(controlPanelLayout.createSequentialGroup()
                        .addComponent(OnlyIDsCheckBox)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(OnlySeqsCheckBox)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lowCaseCheckBox)
                    .addComponent(upCaseCheckBox))
                .addGap(8, 8, 8)
                .addComponent(dividerLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(controlPanelLayout.createSequentialGroup()
                        .addComponent(basesPerLineLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(BasesPerLineTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addComponent(seqInOneLineCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cleanButton, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        controlPanelLayout.setVerticalGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(controlPanelLayout.createSequentialGroup()
                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(controlPanelLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(RNACheckBox)
                                .addComponent(complementCheckBox)
                                .addComponent(reverseCheckBox))
                            .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(upCaseCheckBox)
                                .addComponent(seqInOneLineCheckBox)))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lowCaseCheckBox)
                            .addComponent(basesPerLineLabel)
                            .addComponent(BasesPerLineTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(OnlyIDsCheckBox)
                            .addComponent(OnlySeqsCheckBox)))
                    .addGroup(controlPanelLayout.createSequentialGroup()
                        .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(controlPanelLayout.createSequentialGroup()
                                .addGap(37, 37, 37)
                                .addComponent(dividerLabel))
                            .addGroup(controlPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(cleanButton, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Stacks title, input panel, control panel and output panel from top to bottom. Only the
        // output panel has an unbounded maximum height, so it takes any extra vertical space while
        // input and controls stay at their preferred size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(219, 219, 219)
                        .addComponent(titleLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(inputSeqPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(outputSeqPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(controlPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(inputSeqPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(controlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(outputSeqPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Left empty: pressing Enter in the width field rebuilds through the shared listener
     * registered in the constructor, not through this handler.
     */
    private void BasesPerLineTextFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_BasesPerLineTextFieldActionPerformed
    }//GEN-LAST:event_BasesPerLineTextFieldActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField BasesPerLineTextField;
    /**
     * Opens the file chooser and replaces the input text with the chosen file's lines.
     */
    private JButton InputSeqButton;
    /**
     * Source text for every rebuild, whether typed, pasted, dropped or loaded by the file button.
     * Only a leading > marks it as FASTA; otherwise it is wrapped as Query.
     */
    private JTextArea InputSeqTextArea;
    /**
     * Only IDs and Only Seqs clear each other when selected; with both clear, headers and
     * sequences are both written.
     */
    private JCheckBox OnlyIDsCheckBox;
    private JCheckBox OnlySeqsCheckBox;
    /**
     * Cleared and refilled on every rebuild, so hand edits here are lost at the next trigger.
     */
    private JTextArea OutputSeqTextArea;
    private JCheckBox RNACheckBox;
    private JButton cleanButton;
    private JCheckBox complementCheckBox;
    private JLabel titleLabel;
    private JLabel basesPerLineLabel;
    private JLabel dividerLabel;
    private JPanel inputSeqPanel;
    private JPanel outputSeqPanel;
    private JPanel controlPanel;
    private JScrollPane InputSeqScrollPane;
    private JScrollPane OutputSeqScrollPane;
    private JCheckBox lowCaseCheckBox;
    private JButton refreshButton;
    private JCheckBox reverseCheckBox;
    /**
     * Selected at construction; while selected, a width of 0 is passed and the width field is
     * ignored.
     */
    private JCheckBox seqInOneLineCheckBox;
    /**
     * Paired with lowCaseCheckBox; the listeners keep at most one of the two selected.
     */
    private JCheckBox upCaseCheckBox;
    // End of variables declaration//GEN-END:variables
}
