/*
 * Swing panel that trims a multiple sequence alignment given as a FASTA file or as pasted text,
 * and writes the result to a chosen file or into a text area. The constructor replaces the
 * designer's default texts with localized ones and wires the file choosers, drop targets and the
 * start button. The start handler runs on a new thread: it resolves the input into a file (pasted
 * text goes to a temporary file), runs trimMSA with the cutoff from the ratio field, and then
 * hands the output file to showGraph. showGraph builds an MSAviewer drawing and either saves it or
 * shows it in its own window. Both choosers share curDir, and initComponents must run before any
 * other constructor step.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.MSA.MSAviewer;
import brasalor.bioIO.TrimMSA.trimMSA;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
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

import javax.swing.BorderFactory;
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
 * Holds the whole trimming form; every component field is created in initComponents and stays null
 * until then.
 */
public class MSAtrimmerGUIPanel extends javax.swing.JPanel {

	/**
	 * Starting location for both file choosers. It begins at "." (the working directory) and each
	 * approved selection in either chooser overwrites it, so the next chooser opens near the last
	 * chosen file.
	 */
	private String curDir = ".";
	public MSAtrimmerGUIPanel() {
		// Runs first because every statement below dereferences component fields that this call
		// creates.
		initComponents();
		
		Locale locale = TBtools.locale; 
		// The bundle is looked up for TBtools.locale, and getBundle throws
		// MissingResourceException if no matching bundle exists. Several keys ("jLabel1",
		// "jLabel3", "jPanel1", "jLabel4") still carry form-designer names rather than the names
		// of the fields they label.
		ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/MSAtrimmerGUIPanel", locale);
		SeqOutputTextArea.setText(rb.getString("MSAtrimmerGUIPanel.this.SeqOutputTextArea"));
		titleLabel.setText(rb.getString("jLabel1"));
		FileInputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileInputPanel")));
		InFilePathTextField.setText(rb.getString("InFilePathTextField"));
		SelectInFileButton.setText(rb.getString("SelectInFileButton"));

		// The panels are already tabs from initComponents. JTabbedPane removes a component's old
		// tab when it is added again, so these calls retitle the two tabs and keep their order
		// instead of doubling them.
		InputTabbedPane1.addTab(rb.getString("InputFileTabbedPane1"), FileInputPanel);
		InputTabbedPane1.addTab(rb.getString("InputTextTabbedPane1"), SeqInputPanel);

		FileOutputPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("FileOutputPanel")));
		OutputFilePathTextField.setText(rb.getString("OutputFilePathTextField"));
		SelectOutButton.setText(rb.getString("SelectOutButton"));
		outputNoteLabel.setText(rb.getString("jLabel3"));
		OutputFileTabbedPane.addTab(rb.getString("OutputFileTabbedPane"), FileOutputPanel);
		OutputFileTabbedPane.addTab(rb.getString("OutputTextTabbedPane"), SeqOutputPanel);
		StartButton.setText(rb.getString("StartButton"));
		TrimmingParametersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
		ratioLabel.setText(rb.getString("jLabel4"));
		ratioTextField.setText(rb.getString("ratioTextField"));
		
		
		StartButton.setBackground(TBtools.blueColor);
		// Each drop target works in link mode and starts active, with a listener built around the
		// same text component it serves.
		InFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFilePathAndTextPreviewDialogListener(InFilePathTextField), true));
		InFilePathTextField.setDragEnabled(true);
		
		OutputFilePathTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFileDirPathListener(OutputFilePathTextField), true));
		OutputFilePathTextField.setDragEnabled(true);
		
		SeqInputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFileEnterListener(SeqInputTextArea), true));
		SeqInputTextArea.setDragEnabled(true);
		// A fixed-width font keeps alignment columns lined up row under row in the pasted input.
		SeqInputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
		
		
		SeqOutputTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFileEnterListener(SeqOutputTextArea), true));
		SeqOutputTextArea.setDragEnabled(true);
		SeqOutputTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
		
        // Restricted to files. Cancelling or closing the chooser returns early and leaves both
        // curDir and the path field unchanged.
        SelectInFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            	JFileChooser jfc = new JFileChooser();
            	jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            	jfc.setCurrentDirectory(new File(curDir));
            	int selected = jfc.showOpenDialog(MSAtrimmerGUIPanel.this);
            	if(selected != JFileChooser.APPROVE_OPTION){return;}
            	curDir = jfc.getSelectedFile().getPath();
            	InFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        
        // Uses a save dialog, so the user may name an output file that does not exist yet.
        SelectOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            	JFileChooser jfc = new JFileChooser();
            	jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            	jfc.setCurrentDirectory(new File(curDir));
            	int selected = jfc.showSaveDialog(MSAtrimmerGUIPanel.this);
            	if(selected != JFileChooser.APPROVE_OPTION){return;}
            	// This remembers the chosen output file location for the next chooser, which may be
            	// the input chooser.
            	curDir = jfc.getSelectedFile().getPath();
            	OutputFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        
		
		// The work runs on a fresh thread so that trimming, file input and output and the dialogs
		// do not block the event thread while it runs. The finally block re-enables the button on
		// every exit path, including the early return after a bad output path.
		StartButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				new Thread() {

					@Override
					public void run() {
						try{
							StartButton.setEnabled(false);
							String inFile = "";
							// The input source follows the selected tab, not which field holds
							// text. The file tab passes the path field through unchecked; the
							// other tab writes the pasted text to a file first.
							if(InputTabbedPane1.getSelectedComponent()==  FileInputPanel){
								inFile = InFilePathTextField.getText();

							}else{
								// The temporary file is removed when the JVM exits, not when the
								// run ends, so each text-input run leaves one file until then.
								File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq.fa");
								tmpSeqFile.deleteOnExit();
								BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeqFile));
								String inputSeq = SeqInputTextArea.getText();
								// Text without a leading '>' gets a header line so it reads as a
								// one-record FASTA. For example, "ACGT--A" becomes
								// ">TBtoolsInSeq\nACGT--A". Text that starts with a blank or an
								// empty line also gets the header, because only the first
								// character is checked.
								if(!inputSeq.startsWith(">")){inputSeq = ">TBtoolsInSeq\n" +inputSeq;}
								bw.write(inputSeq);
								bw.close();
								inFile = tmpSeqFile.getAbsolutePath();
							}
							
							// trimMSA is configured through setters and must have ratio, input and
							// output set before process() is called in either branch below.
							trimMSA tm = new trimMSA();
							// A non-numeric ratio throws NumberFormatException. The generic catch
							// logs it, shows it in a dialog, and the finally block re-enables the
							// button. The label asks for a value no greater than 1.
							float ratio = Float.parseFloat(ratioTextField.getText());
							tm.setRatio(ratio);
							// The output mode follows the selected output tab. The file tab writes
							// straight to the named path; the text-area tab writes to a temporary
							// file and copies it into the text area.
							if(OutputFileTabbedPane.getSelectedComponent() == FileOutputPanel){		
								String outFile = OutputFilePathTextField.getText();
								// The path is rejected when it is empty, equals the literal
								// placeholder set in initComponents, or names an existing
								// directory. The check runs after the input temporary file, if
								// any, has already been written.
								if(outFile.isEmpty() || outFile.equals("Drag a File Over here") || new File(outFile).isDirectory()){
									// A null parent centers the dialog on the screen rather than
									// on this panel; the same holds for the other dialogs in this
									// handler.
									JOptionPane.showMessageDialog(null, "Please set a VALID output file or switch to TextArea Output");
									return;
								}
								tm.setInMSAfa(new File(inFile));
								tm.setOutMSAfa(new File(outFile));
								// process() must finish writing outFile before showGraph reads
								// that same file to draw it.
								tm.process();
								showGraph(new File(outFile));
								
								JOptionPane.showMessageDialog(null, "Congratulation! Trimming Finished.\n"+
										" The Output Info was saved in " + new File(outFile).getAbsolutePath());
							}else{
								// The result goes to a temporary file, which is read back line by
								// line. Each line is appended with "\r\n", so the text area shows
								// CRLF line endings whatever endings the file used.
								File tmpOutFile = File.createTempFile("TBtools", "tmp");
								tmpOutFile.deleteOnExit();
								tm.setInMSAfa(new File(inFile));
								tm.setOutMSAfa(tmpOutFile);
								tm.process();
								
								// Clears the previous run's result so the text area holds only
								// this run's output.
								SeqOutputTextArea.setText("");
								BufferedReader br = new BufferedReader(new FileReader(tmpOutFile));		
								String inline = "";
								while((inline = br.readLine()) != null){
									SeqOutputTextArea.append(inline + "\r\n");
								}
								br.close();
								showGraph(tmpOutFile);
								
								JOptionPane.showMessageDialog(null, "Congratulation! Trimming Finished.\n"+
										"The Output Info was placed in Output TextArea");								
							}
							
						} catch (IOException ex) {
							// Covers failures creating, writing or reading the temporary files and
							// any IOException passed up from the trimming or drawing calls. It
							// logs at SEVERE and shows the exception message.
							Logger.getLogger(MSAtrimmerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
							JOptionPane.showMessageDialog(null, "Trimming failed:\n" + ex.getMessage());
						} catch (InterruptedException ex) {
							Logger.getLogger(MSAtrimmerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
							JOptionPane.showMessageDialog(null, "Trimming failed:\n" + ex.getMessage());
						}catch (Exception ex) {
							// Catches everything else, including errors from MSAviewer or the
							// drawing code in showGraph, with the same log-and-dialog handling.
							Logger.getLogger(MSAtrimmerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
							JOptionPane.showMessageDialog(null, "Trimming failed:\n" + ex.getMessage());
						}finally{
							StartButton.setEnabled(true);
						}
						
					}
					
				}.start();	

			}
		});
		
		
		
		// Adds the shared right-click menu to each of the four editable text components.
		MyPopupMenu.installToTextComponent(SeqInputTextArea);
		MyPopupMenu.installToTextComponent(InFilePathTextField);
		MyPopupMenu.installToTextComponent(SeqOutputTextArea);
		MyPopupMenu.installToTextComponent(OutputFilePathTextField);
		
	}
	
	/**
	 * showOptionDialog returns the index of the pressed option, or -1 when the dialog is closed.
	 * So -1 and 2 ("Skip") draw nothing, 0 shows a window, and 1 asks for a target file.
	 */
	private void showGraph(File inMSAfile) throws Exception{
        
    	String[] options = new String[] {"Display Directly", "<html>Save to file directly<br />(.svg recommanded)</html>","Skip"};
    	int select = JOptionPane.showOptionDialog(null, "To visulize the resultant alignment:", "Choose it!",
    			JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
    	if(select == -1 ){return;}
    	if(select == 2){return;}
    	String outGraph = "";
    	// If the save chooser is cancelled, outGraph stays empty and the code below falls through
    	// to the on-screen window, so "Save" followed by cancel still displays the drawing.
    	if(select == 1){
            JFileChooser jfc = new JFileChooser();
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int selected = jfc.showSaveDialog(null);
            if(selected == JFileChooser.APPROVE_OPTION){
                File outFile = jfc.getSelectedFile();
                outGraph = outFile.getAbsolutePath();
            }
        }    	
    	
       
		// The viewer parses the trimmed alignment file and returns its drawing as a list of
		// sub-panels. The last element is taken as the alignment block that sets the canvas size.
		// An empty list makes get(size-1) throw, and the caller's generic catch reports it.
		MSAviewer msav = new MSAviewer();
		msav.setInMSAtextFile(inMSAfile);
		ArrayList<JIGSubPanel> curSubPanelArr = msav.processed();
		JIGSubPanel alnPanel = curSubPanelArr.get(curSubPanelArr.size()-1);
		// The size is the distance between the block's first two points, taken as absolute values
		// so their order does not matter. For example, corners (50,40) and (850,640) give 800×600,
		// and the base panel below becomes 1000×800 with a 200-pixel margin on each axis.
		int curWidth = (int) Math.abs(alnPanel.getPoints()[0].getX() - alnPanel.getPoints()[1].getX());
		int curHeight = (int) Math.abs(alnPanel.getPoints()[0].getY() - alnPanel.getPoints()[1].getY());
		
        JIGBasePanel jg = new JIGBasePanel(curWidth+200, curHeight+200);
        // Every sub-panel, not only the alignment block, is placed on the base panel in list
        // order.
        for(JIGSubPanel curSubPanel : curSubPanelArr){
        	jg.addSubPanel(curSubPanel);
        }
        
    	// A non-empty path means the user picked a save target, so the graph is written without
    	// being shown. Otherwise a new window wraps the panel in a scroll pane and adds the
    	// panel's own save button below it.
    	if(!outGraph.isEmpty()){
    		jg.save2Graph(new File(outGraph));
    	}else{
    		JScrollPane jsp = new JScrollPane(jg);
            JFrame curJf = new JFrame();
            // Disposing only this frame on close keeps the rest of the application running when
            // the viewer window is shut.
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            curJf.setLayout(new BorderLayout());
            curJf.add(jsp, BorderLayout.CENTER);
            curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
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
		TrimmingParametersPanel = new javax.swing.JPanel();
		ratioLabel = new javax.swing.JLabel();
		ratioTextField = new javax.swing.JTextField();

		// Bold 24-point title; the constructor later replaces this text from the resource bundle,
		// as it does for most texts set below.
		titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, 24));
		titleLabel.setText("Simple MSA trimmer");

		FileInputPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Set Input Fasta File"));

		// Placeholder text that a drop or a chooser selection overwrites.
		InFilePathTextField.setText("Drag a Fasta File or Table Over here");

		SelectInFileButton.setText("....");

		// The path field stretches to fill the row while the chooser button stays at a fixed 71
		// pixels wide.
		javax.swing.GroupLayout FileInputPanelLayout = new javax.swing.GroupLayout(
				FileInputPanel);
		FileInputPanel.setLayout(FileInputPanelLayout);
		FileInputPanelLayout
				.setHorizontalGroup(FileInputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								FileInputPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												InFilePathTextField,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												701, Short.MAX_VALUE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												SelectInFileButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												71,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		// An 18-pixel top gap, with the button at least 45 pixels tall and the field sized with it
		// in a non-resizable parallel group.
		FileInputPanelLayout
				.setVerticalGroup(FileInputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								FileInputPanelLayout
										.createSequentialGroup()
										.addGap(18, 18, 18)
										.addGroup(
												FileInputPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																SelectInFileButton,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																45,
																Short.MAX_VALUE)
														.addComponent(
																InFilePathTextField))
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// First registration of the tab; the constructor re-adds the same panel with a localized
		// title.
		InputTabbedPane1.addTab("File Input", FileInputPanel);

		SeqInputTextArea.setColumns(20);
		SeqInputTextArea.setRows(5);
		SeqInputScrollPane.setViewportView(SeqInputTextArea);

		javax.swing.GroupLayout SeqInputPanelLayout = new javax.swing.GroupLayout(
				SeqInputPanel);
		SeqInputPanel.setLayout(SeqInputPanelLayout);
		// The scroll pane fills the whole tab, with a preferred size of 820 by 97.
		SeqInputPanelLayout
				.setHorizontalGroup(SeqInputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(SeqInputScrollPane,
								javax.swing.GroupLayout.DEFAULT_SIZE, 820,
								Short.MAX_VALUE));
		SeqInputPanelLayout
				.setVerticalGroup(SeqInputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(SeqInputScrollPane,
								javax.swing.GroupLayout.DEFAULT_SIZE, 97,
								Short.MAX_VALUE));

		InputTabbedPane1.addTab("Seq Input", SeqInputPanel);

		FileOutputPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Set Output File"));

		// The output field's default text is also the exact value that the start handler rejects
		// as "not set".
		OutputFilePathTextField.setText("Drag a File Over here");

		SelectOutButton.setText("....");

		outputNoteLabel.setFont(outputNoteLabel.getFont().deriveFont(outputNoteLabel.getFont().getStyle() | java.awt.Font.BOLD, 18));
		// Shown under the output path row in bold 18 point.
		outputNoteLabel.setText("Note: without setting a valid dir path, result will showed in Output TextArea.");

		javax.swing.GroupLayout FileOutputPanelLayout = new javax.swing.GroupLayout(
				FileOutputPanel);
		FileOutputPanel.setLayout(FileOutputPanelLayout);
		// The note label and the path row share one leading column. The note's trailing gap may
		// grow, while the path row ends in the fixed 71-pixel button.
		FileOutputPanelLayout
				.setHorizontalGroup(FileOutputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								FileOutputPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												FileOutputPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																FileOutputPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				outputNoteLabel)
																		.addGap(0,
																				0,
																				Short.MAX_VALUE))
														.addGroup(
																FileOutputPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				OutputFilePathTextField)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				SelectOutButton,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				71,
																				javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addContainerGap()));
		FileOutputPanelLayout
				.setVerticalGroup(FileOutputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								FileOutputPanelLayout
										.createSequentialGroup()
										.addGap(18, 18, 18)
										.addGroup(
												FileOutputPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																SelectOutButton,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																45,
																Short.MAX_VALUE)
														.addComponent(
																OutputFilePathTextField))
										.addGap(18, 18, 18)
										.addComponent(outputNoteLabel)
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		OutputFileTabbedPane.addTab("File Output", FileOutputPanel);

		SeqOutputTextArea.setColumns(20);
		SeqOutputTextArea.setRows(5);
		SeqOutputScrollPane.setViewportView(SeqOutputTextArea);

		javax.swing.GroupLayout SeqOutputPanelLayout = new javax.swing.GroupLayout(
				SeqOutputPanel);
		SeqOutputPanel.setLayout(SeqOutputPanelLayout);
		// The output text area fills its tab with a preferred size of 820 by 144.
		SeqOutputPanelLayout
				.setHorizontalGroup(SeqOutputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(SeqOutputScrollPane,
								javax.swing.GroupLayout.DEFAULT_SIZE, 820,
								Short.MAX_VALUE));
		SeqOutputPanelLayout
				.setVerticalGroup(SeqOutputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(SeqOutputScrollPane,
								javax.swing.GroupLayout.DEFAULT_SIZE, 144,
								Short.MAX_VALUE));

		OutputFileTabbedPane.addTab("Output TextArea", SeqOutputPanel);

		StartButton.setFont(StartButton.getFont().deriveFont(StartButton.getFont().getStyle() | java.awt.Font.BOLD, 18));
		StartButton.setText("Start Trimming");
		StartButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				StartButtonActionPerformed(evt);
			}
		});

		TrimmingParametersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Trimming Parameters"));

		ratioLabel.setFont(ratioLabel.getFont().deriveFont(15f));
		ratioLabel.setText("Site Coverage Cutoff(<=1):");

		// Default cutoff, parsed as a float each time a run starts, so edits take effect on the
		// next click.
		ratioTextField.setText("0.95");

		javax.swing.GroupLayout TrimmingParametersPanelLayout = new javax.swing.GroupLayout(TrimmingParametersPanel);
		TrimmingParametersPanel.setLayout(TrimmingParametersPanelLayout);
		// The ratio field is held at 39 pixels wide and does not stretch; the trailing gap absorbs
		// extra width.
		TrimmingParametersPanelLayout.setHorizontalGroup(
			TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(TrimmingParametersPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(ratioLabel)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(ratioTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		TrimmingParametersPanelLayout.setVerticalGroup(
			TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(TrimmingParametersPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(TrimmingParametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(ratioLabel)
					.addComponent(ratioTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(37, Short.MAX_VALUE))
		);

		// The title is right-aligned with a fixed 230-pixel trailing gap. The start button is
		// fixed at 329 pixels wide while the parameters panel takes the rest of that row. Input
		// and output tab panes have fixed heights of 126 and 173, and the button row grows
		// vertically.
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
						.addComponent(StartButton, javax.swing.GroupLayout.PREFERRED_SIZE, 329, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(TrimmingParametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(titleLabel)
				.addGap(230, 230, 230))
		);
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
					.addComponent(TrimmingParametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGap(10, 10, 10)
				.addComponent(OutputFileTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
	}// </editor-fold>//GEN-END:initComponents

private void StartButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StartButtonActionPerformed
}// GEN-LAST:event_StartButtonActionPerformed

// Variables declaration//GEN-BEGIN:variables
private javax.swing.JPanel FileInputPanel;
private javax.swing.JPanel FileOutputPanel;
private javax.swing.JTextField InFilePathTextField;
/**
 * Its selected component decides, at run time, whether input is read from the path field or from
 * the pasted text.
 */
private javax.swing.JTabbedPane InputTabbedPane1;
private javax.swing.JTextField OutputFilePathTextField;
/**
 * Its selected component decides whether the result goes to the named file or into the output text
 * area.
 */
private javax.swing.JTabbedPane OutputFileTabbedPane;
private javax.swing.JButton SelectInFileButton;
private javax.swing.JButton SelectOutButton;
private javax.swing.JPanel SeqInputPanel;
private javax.swing.JTextArea SeqInputTextArea;
private javax.swing.JPanel SeqOutputPanel;
/**
 * Gets the trimmed alignment in text-area mode; it is cleared at the start of each such run.
 */
private javax.swing.JTextArea SeqOutputTextArea;
/**
 * Disabled while a run is in progress and re-enabled when the run ends, whatever the outcome.
 */
private javax.swing.JButton StartButton;
private javax.swing.ButtonGroup buttonGroup1;
private javax.swing.JLabel titleLabel;
private javax.swing.JLabel outputNoteLabel;
private javax.swing.JLabel ratioLabel;
private javax.swing.JPanel TrimmingParametersPanel;
private javax.swing.JScrollPane SeqInputScrollPane;
private javax.swing.JScrollPane SeqOutputScrollPane;
/**
 * Read with Float.parseFloat on every run; the value is passed unchanged to trimMSA.setRatio.
 */
private javax.swing.JTextField ratioTextField;
// End of variables declaration//GEN-END:variables
}
