/*
 * Builds a dialog with an input path, an output path and a format selector beside each; dropping a
 * file on the input field fills it, guesses its format with seqDefinition.predictSeqType and
 * proposes an output name from the chosen output format's suffix. Start runs SeqConverter on a
 * background thread with the two paths and formats, after rejecting a folder as output, an Unknown
 * format or identical formats. The components are locals captured by the listeners, so all state
 * lives in the text fields and combo boxes rather than in fields of the dialog.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Sequence format convertor
 *
 **/
public class SequenceFormatConvertorDialog extends JDialog {
    public SequenceFormatConvertorDialog() {
        // Suffix per format for the proposed output name; Unknown has no entry, and the output
        // list offers only formats that have one, so the lookups in the listeners always find a
        // value.
        HashMap<seqDefinition.SeqFormatType, String> formatSuffix = new HashMap<>();
        formatSuffix.put(seqDefinition.SeqFormatType.Clustal, ".aln");
        formatSuffix.put(seqDefinition.SeqFormatType.Fasta, ".fasta");
        formatSuffix.put(seqDefinition.SeqFormatType.MEGA, ".meg");
        formatSuffix.put(seqDefinition.SeqFormatType.Nexus, ".nex");
        formatSuffix.put(seqDefinition.SeqFormatType.PAML, ".pml");
        formatSuffix.put(seqDefinition.SeqFormatType.Phylip, ".phy");
        
        
        setTitle("Sequence Format Convertor");
        
        JPanel mainPanel = new JPanel();
        this.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);
        
        // The input list adds Clustal and Unknown to the output formats; Unknown is what a failed
        // guess selects, and Start refuses it until the user picks another.
        final JComboBox inFormatComboBox = new JComboBox();
        inFormatComboBox.setModel(
            new DefaultComboBoxModel(new seqDefinition.SeqFormatType[] {
                seqDefinition.SeqFormatType.Clustal,
                seqDefinition.SeqFormatType.Fasta,
                seqDefinition.SeqFormatType.MEGA,
                seqDefinition.SeqFormatType.Nexus,
                seqDefinition.SeqFormatType.PAML,
                seqDefinition.SeqFormatType.Phylip,
                seqDefinition.SeqFormatType.Unknown
            }
        ));
        inFormatComboBox.setPreferredSize(new Dimension(80, 25));
        
        
        final JComboBox outFormatComboBox= new JComboBox();
        outFormatComboBox.setModel(
            new DefaultComboBoxModel(new seqDefinition.SeqFormatType[] {
                seqDefinition.SeqFormatType.PAML,
                seqDefinition.SeqFormatType.Phylip,
                seqDefinition.SeqFormatType.Fasta,
                seqDefinition.SeqFormatType.MEGA,
                seqDefinition.SeqFormatType.Nexus
            }
        ));
        outFormatComboBox.setPreferredSize(new Dimension(80, 25));

        final JTextField inFileTextField = new JTextField();
        inFileTextField.setPreferredSize(new Dimension(300, 25));
        final JTextField outFileTextField = new JTextField();
        outFileTextField.setPreferredSize(new Dimension(300, 25));
        
        
        // Changing the output format re-derives the output path from the input path, not from the
        // output field's text, so a folder or hand-typed name there is replaced; an empty output
        // field is left alone.
        outFormatComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(!outFileTextField.getText().isEmpty()) {                    
                    // The pattern replaces everything from the first dot of the file name to the
                    // end, so "a.b.fas" becomes "a.fasta" and dots in folder names are kept; a name
                    // with no dot gets the suffix appended.
                    outFileTextField.setText(inFileTextField.getText().replaceFirst("([.][^/\\\\]*)?$", formatSuffix.get((seqDefinition.SeqFormatType)outFormatComboBox.getSelectedItem())));
                }
            }
        });
        
        inFileTextField.setDropTarget(new DropTarget(SequenceFormatConvertorDialog.this, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The drop is accepted before the flavour is checked, so a drop that is not a file
                // list is accepted and then ignored.
                dtde.acceptDrop(DnDConstants.ACTION_LINK);
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    try {
                        Transferable tf = dtde.getTransferable(); // 得到拖放上来的文件的保存位置 
                        List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor); //建立一个数组，用来存储拖放上来的文件信息
                        // Only the first existing regular file in the dropped list is used;
                        // folders and missing paths are skipped.
                        for (File f : list) {
                            if (f.exists() && f.isFile()) {
                                String outFilePath = f.getAbsolutePath();
                                inFileTextField.setText(outFilePath);
                                // The input path is already shown when the guess runs, so an
                                // IOException from reading the file lands in the catch below with
                                // the path set and the format and output unchanged.
                                seqDefinition.SeqFormatType inSeqFormatType = seqDefinition.predictSeqType(f);
                                int itemCount = inFormatComboBox.getItemCount();
                                for(int i = 0; i < itemCount; i++) {
                                    // Enum constants are singletons, so == finds the matching
                                    // entry, and the loop always finds one because the input list
                                    // holds every SeqFormatType value.
                                    if(inFormatComboBox.getItemAt(i) == inSeqFormatType) {
                                        inFormatComboBox.setSelectedIndex(i);
                                        break;
                                    }
                                }
                                // Example: dropping /data/run.1/genes.aln with Phylip selected
                                // gives /data/run.1/genes.phy.
                                outFileTextField.setText(inFileTextField.getText().replaceFirst("([.][^/\\\\]*)?$", formatSuffix.get((seqDefinition.SeqFormatType)outFormatComboBox.getSelectedItem())));
                                break;
                            } else if (f.exists() && f.isDirectory()) {
                            }
                        }
                    } catch (UnsupportedFlavorException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
        
        outFileTextField.setDropTarget(new DropTarget(SequenceFormatConvertorDialog.this, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                dtde.acceptDrop(DnDConstants.ACTION_LINK);
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    try {
                        Transferable tf = dtde.getTransferable(); // 得到拖放上来的文件的保存位置 
                        List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor); //建立一个数组，用来存储拖放上来的文件信息
                        for (File f : list) {
                            if (f.exists() && f.isFile()) {
                                // A dropped file contributes only its folder, which Start rejects
                                // as a directory until a file name is typed after it.
                                outFileTextField.setText(f.getParent());
                                break;
                            } else if (f.exists() && f.isDirectory()) {
                                // No break here, so among several dropped folders the last one
                                // wins, unless a later regular file replaces it with its parent
                                // folder.
                                outFileTextField.setText(f.getAbsolutePath());
                            }
                        }
                    } catch (UnsupportedFlavorException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));

        JPanel inPanel = new JPanel(), outPanel = new JPanel();
        inPanel.setLayout(new BorderLayout());
        outPanel.setLayout(new BorderLayout());

        inPanel.add(new JLabel("Original File:"), BorderLayout.NORTH);
        inPanel.add(inFileTextField, BorderLayout.CENTER);

        outPanel.add(new JLabel("Output File:"), BorderLayout.NORTH);
        outPanel.add(outFileTextField, BorderLayout.CENTER);
        
        inPanel.add(inFormatComboBox, BorderLayout.EAST);
        outPanel.add(outFormatComboBox, BorderLayout.EAST);
        
        JPanel subMainPanel = new JPanel();
        subMainPanel.setLayout(new GridLayout(2, 1));
        subMainPanel.add(inPanel);
        subMainPanel.add(outPanel);
        
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(subMainPanel, BorderLayout.CENTER);
        
        JPanel controlPanel = new JPanel();
        
        
        
        final JButton startButton = new JButton("Start");
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // The conversion runs off the event thread so the dialog keeps repainting; the
                // four values are read once when the run starts.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        String inFile = inFileTextField.getText();
                        String outFile = outFileTextField.getText();
                        seqDefinition.SeqFormatType inFormat = (seqDefinition.SeqFormatType) inFormatComboBox.getSelectedItem();
                        seqDefinition.SeqFormatType outFormat = (seqDefinition.SeqFormatType) outFormatComboBox.getSelectedItem();

                        // Checks run in this order and only the first failing one is reported; an
                        // output path that does not exist yet passes the folder test.
                        if (new File(outFile).isDirectory()) {
                            JOptionPane.showMessageDialog(null, "Please complete the output file name and try again.");
                        } else if (inFormat == seqDefinition.SeqFormatType.Unknown) {
                            JOptionPane.showMessageDialog(null, "In Sequence Format Unknown...\nPlease set one and try again.");
                        } else if (outFormat == seqDefinition.SeqFormatType.Unknown) {
                            JOptionPane.showMessageDialog(null, "Out Sequence Format Unknown...\nPlease set one and try again.");
                        } else if (inFormat == outFormat) {
                            JOptionPane.showMessageDialog(null, "Same format...");
                        } else {
                            try {
                                
                                // The button stays disabled during the conversion, and the finally
                                // block re-enables it even when transformat throws, whose
                                // exception is only logged.
                                startButton.setEnabled(false);
                                
                                // Both paths and the output format are set before transformat,
                                // which receives the input format as its argument.
                                SeqConverter sfc = new SeqConverter();
                                sfc.setInFile(new File(inFile));
                                sfc.setOutFile(new File(outFile));
                                sfc.setOutFormat(outFormat);
                                sfc.transformat(inFormat);
                                
                            } catch (Exception ex) {
                                Logger.getLogger(SequenceFormatConvertorDialog.class.getName()).log(Level.SEVERE, null, ex);
                            } finally {
                                startButton.setEnabled(true);
                            }
                        }
                    }
                    
                };
                
                t.start();
            }
        });
        
        controlPanel.add(startButton);
        
        JButton closeButton = new JButton("Close");
        controlPanel.add(closeButton);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SequenceFormatConvertorDialog.this.dispose();
            }
        });
        
        this.add(controlPanel, BorderLayout.SOUTH);
        
        // Closing the window disposes it, like the Close button, and pack sizes it from the
        // preferred sizes set above.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.pack();
    }

    /**
     * Builds and shows the dialog on the calling thread; CJ calls it from the event thread with no
     * arguments and directly from main with a "debug" argument.
     */
    public static void main(String[] args) {
        SequenceFormatConvertorDialog std = new SequenceFormatConvertorDialog();
        std.setVisible(true);
    }
}
