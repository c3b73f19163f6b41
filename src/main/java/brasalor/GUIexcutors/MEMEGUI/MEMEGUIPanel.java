package brasalor.GUIexcutors.MEMEGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.QuickRunMEME;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFilePathListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * Panel that gathers input, output directory and motif settings for a QuickRunMEME run. Its
 * visible texts come from a resource bundle chosen by TBtools.locale.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "serial" })
public class MEMEGUIPanel extends javax.swing.JPanel {

	// Both choosers share this start directory. It begins as the process's working directory and
	// changes only after an approved selection.
	String curDir = ".";

	public MEMEGUIPanel() {
		initComponents();
		Locale locale = TBtools.locale;

		// getBundle throws MissingResourceException when no bundle matches the locale, and
		// getString throws it for any absent key. Every key used below must exist in the bundle.
		ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/MEMEGUIPanel", locale);

		jLabel1.setText(rb.getString("jLabel1"));
		jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel4")));
		jLabel2.setText(rb.getString("jLabel2"));

		// This replaces the design-time default from initComponents with the bundle value.
		// Whatever the bundle holds must parse as an int when Start is pressed, and the same holds
		// for the width and E-value fields below.
		NumOfMotifsTextField.setText(rb.getString("NumOfMotifsTextField"));
		jLabel7.setText(rb.getString("jLabel7"));

		minWidthTextField.setText(rb.getString("minWidthTextField"));
		jLabel3.setText(rb.getString("jLabel3"));

		maxWidthTextField.setText(rb.getString("maxWidthTextField"));
		jLabel9.setText(rb.getString("jLabel9"));

		maxEvalueTextField.setText(rb.getString("maxEvalueTextField"));
		jLabel10.setText(rb.getString("jLabel10"));
		jLabel11.setText(rb.getString("jLabel11"));

		
		
		jPanel12.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel12")));

		OutDirTextField.setText(rb.getString("OutDirTextField"));

		OutputDirButton.setText(rb.getString("OutputDirButton"));

		jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel5")));

		InputQueryTextField.setText(rb.getString("InputQueryTextField"));

		InputQueryFileButton.setText(rb.getString("InputQueryFileButton"));

		StartButton.setText(rb.getString("StartButton"));
		StartButton.setBackground(TBtools.blueColor);
		// Swaps the placeholder strings from initComponents for the QuickRunMEME.SITEDISTRIBUTION
		// constants. The cast when a run starts depends on this model, and DefaultComboBoxModel
		// preselects the first constant.
		motifModeCombobox.setModel(new javax.swing.DefaultComboBoxModel(QuickRunMEME.SITEDISTRIBUTION.values()));

		// The drop is requested as a link action, so the dragged file is referred to by path
		// rather than copied or moved.
		InputQueryTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFilePathListener(InputQueryTextField), true));
		InputQueryTextField.setDragEnabled(true);

		OutDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFileDirPathListener(OutDirTextField), true));
		OutDirTextField.setDragEnabled(true);

		InputQueryFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser jfc = new JFileChooser();
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jfc.setCurrentDirectory(new File(curDir));
				// A cancelled or failed dialog leaves both the field and curDir untouched.
				if (jfc.showOpenDialog(MEMEGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				// The file chooser remembers the file's parent, while the directory chooser
				// remembers the chosen directory itself. Either way the next dialog opens where
				// the last pick was made.
				curDir = jfc.getSelectedFile().getParent();
				InputQueryTextField.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		});

		OutputDirButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser jfc = new JFileChooser();
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				jfc.setCurrentDirectory(new File(curDir));
				if (jfc.showOpenDialog(MEMEGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				curDir = jfc.getSelectedFile().getPath();
				OutDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		});

		StartButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				// The run goes on its own thread so the listener returns at once and the window
				// stays responsive while process() works.
				new Thread() {
					public void run() {
					// Disabling the button stops a second run from starting on top of this one.
					// The finally block turns it back on whether the run succeeds or throws.
					MEMEGUIPanel.this.StartButton.setEnabled(false);
					MEMEGUIPanel.this.StartButton.setText("Running");
					try {

						
						File workingDir = new File(OutDirTextField.getText().trim());
						// mkdirs also creates any missing parent directories. It returns false on
						// failure, which is turned into an exception here so the run stops before
						// MEME is set up.
						if (!workingDir.exists()) {
							if (!workingDir.mkdirs()) {
								throw new IOException("Working Directoy [" + workingDir.getAbsolutePath()
										+ "] can't be created.");
							}
						}
						// The directory is created and checked before any parameter is parsed. A
						// run that later fails on a bad number can still leave a new, empty
						// directory behind.
						if (!workingDir.canWrite()) {
							throw new IOException("Working Directoy [" + workingDir.getAbsolutePath()
									+ "] can't be written.");
						}

						File inQuery = new File(InputQueryTextField.getText().trim());
						// Integer.parseInt does not trim, so " 3" throws NumberFormatException.
						// Double.parseDouble below accepts surrounding blanks, and also forms like
						// "1e-5". Widths and counts are not range-checked here: zero, negative
						// values or min > max go through to QuickRunMEME as typed.
						int numberOfMotifs = Integer.parseInt(NumOfMotifsTextField.getText());
						QuickRunMEME.SITEDISTRIBUTION miningMode = (QuickRunMEME.SITEDISTRIBUTION) motifModeCombobox
								.getSelectedItem();
						int minMotifWidth = Integer.parseInt(minWidthTextField.getText());
						int maxMotifWidth = Integer.parseInt(maxWidthTextField.getText());
						double maxEvalue = Double.parseDouble(maxEvalueTextField.getText());

						
						// Every setter is called before process(), so the wrapper never starts
						// with an unset field.
						QuickRunMEME qrm = new QuickRunMEME();
						qrm.setInFile(inQuery);
						qrm.setWorkingDir(workingDir);
						qrm.setMaxEvalue(maxEvalue);
						qrm.setNumberOfMotif(numberOfMotifs);
						qrm.setMiningMode(miningMode);
						qrm.setMinMotifWidth(minMotifWidth);
						qrm.setMaxMotifWidth(maxMotifWidth);
						qrm.process();
						// The inner catch keeps a failure to open the folder separate from a
						// failed run. The results already exist by this point.
						try {

							// A null parent centres the dialog on the screen. Any answer other
							// than Yes, including Cancel or closing the dialog, skips opening the
							// folder.
							int isJump = JOptionPane.showConfirmDialog(null, "Finished ! Jump to the resultant directory ?");
							if (isJump == JOptionPane.YES_OPTION) {
								Desktop.getDesktop().open(new File(OutDirTextField.getText()));

							}
							
						} catch (IOException ex) {
							Logger.getLogger(MEMEGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}

					} catch (Exception ex) {
						// Every failure ends up here, is logged at SEVERE and is shown in a dialog.
						// This covers a bad number, a directory that can't be created or written,
						// an error from process(), and an unsupported Desktop.
						Logger.getLogger(MEMEGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						JOptionPane.showMessageDialog(null, "Run failed: " + ex, "Error", JOptionPane.ERROR_MESSAGE);
					}
					finally {
					// These lines restore the button after every run, including a failed one.
					MEMEGUIPanel.this.StartButton.setEnabled(true);
					MEMEGUIPanel.this.StartButton.setText("Start");}
					}
				}.start();

			}
		});

		MyPopupMenu.installToTextComponent(InputQueryTextField);
		MyPopupMenu.installToTextComponent(OtherParaTextField);
		MyPopupMenu.installToTextComponent(NumOfMotifsTextField);

		MyPopupMenu.installToTextComponent(OutDirTextField);

	}

	// Builds the components with design-time texts and placeholder combo items. It must run before
	// the constructor touches any field, because the constructor overwrites those texts and the
	// combo model.
	private void initComponents() {

		jLabel1 = new JLabel();
		jPanel4 = new JPanel();
		jLabel2 = new JLabel();
		NumOfMotifsTextField = new JTextField();
		jLabel7 = new JLabel();
		minWidthTextField = new JTextField();
		jLabel3 = new JLabel();
		maxWidthTextField = new JTextField();
		jLabel9 = new JLabel();
		maxEvalueTextField = new JTextField();
		jLabel10 = new JLabel();
		OtherParaTextField = new JTextField();
		motifModeCombobox = new JComboBox<>();
		jLabel11 = new JLabel();
		jPanel12 = new JPanel();
		OutDirTextField = new JTextField();
		OutputDirButton = new JButton();
		jPanel5 = new JPanel();
		InputQueryTextField = new JTextField();
		InputQueryFileButton = new JButton();
		StartButton = new JButton();

		// Keeps the current style bits, adds bold, and makes the title 9 points larger than the
		// default label font.
		jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD,
				jLabel1.getFont().getSize() + 9));
		jLabel1.setText("Simple MEME Wrapper");

		jPanel4.setBorder(BorderFactory.createTitledBorder("Other  Paramers"));

		jLabel2.setText("Num Of Motifs to find:");

		NumOfMotifsTextField.setText("3");

		jLabel7.setText("Minimum Motif Width:");

		minWidthTextField.setText("6");

		jLabel3.setText("Maximum Motif Width:");

		maxWidthTextField.setText("50");

		jLabel9.setText("Max E-value:");

		maxEvalueTextField.setText("10");
		// Pressing Enter in this field calls an empty handler, so it has no effect.
		maxEvalueTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				maxEvalueTextFieldActionPerformed(evt);
			}
		});

		jLabel10.setText("Other Parameters:");

		OtherParaTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OtherParaTextFieldActionPerformed(evt);
			}
		});

		// These placeholders are replaced in the constructor. If they stayed, the enum cast at
		// Start would throw ClassCastException.
		motifModeCombobox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		jLabel11.setText("Mode:");

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGroup(jPanel4Layout.createParallelGroup(Alignment.TRAILING)
				.addComponent(jLabel10)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel3, Alignment.TRAILING).addGroup(jPanel4Layout.createSequentialGroup().addGap(28, 28, 28).addComponent(jLabel7)))
						.addGroup(Alignment.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap().addComponent(jLabel9)))
						.addComponent(jLabel2, Alignment.TRAILING)))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel4Layout.createSequentialGroup()
								.addGroup(jPanel4Layout.createParallelGroup(Alignment.TRAILING, false)
										.addComponent(maxEvalueTextField, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
										.addComponent(maxWidthTextField, Alignment.LEADING)
										.addComponent(minWidthTextField, Alignment.LEADING)
										.addComponent(NumOfMotifsTextField, Alignment.LEADING))
								.addGap(29, 29, 29)
								.addComponent(jLabel11)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(motifModeCombobox, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE))
						.addComponent(OtherParaTextField))
				.addContainerGap()));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel2)
						.addComponent(NumOfMotifsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(motifModeCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel11))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel7).addComponent(minWidthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel3).addComponent(maxWidthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel9).addComponent(maxEvalueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel10).addComponent(OtherParaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel12.setBorder(BorderFactory.createTitledBorder("Set Output/Working Directory"));

		OutDirTextField.setText("Drag the output/working Diretory here");
		OutDirTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OutDirTextFieldActionPerformed(evt);
			}
		});

		// The chooser itself is opened by the listener the constructor adds. This listener calls
		// an empty handler, so the button carries two listeners.
		OutputDirButton.setText("....");
		OutputDirButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OutputDirButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
		jPanel12.setLayout(jPanel12Layout);
		jPanel12Layout.setHorizontalGroup(jPanel12Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel12Layout.createSequentialGroup().addContainerGap().addComponent(OutDirTextField).addPreferredGap(ComponentPlacement.RELATED).addComponent(OutputDirButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		jPanel12Layout.setVerticalGroup(jPanel12Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel12Layout.createSequentialGroup().addGroup(jPanel12Layout.createParallelGroup(Alignment.BASELINE).addComponent(OutDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(OutputDirButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel5.setBorder(BorderFactory.createTitledBorder("Set Nuclitide/Protein Sequences for mining"));

		InputQueryTextField.setText("Drag the input query sequnces file in fasta format");
		InputQueryTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				InputQueryTextFieldActionPerformed(evt);
			}
		});

		InputQueryFileButton.setText("....");
		InputQueryFileButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				InputQueryFileButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel5Layout.createSequentialGroup().addGap(7, 7, 7).addComponent(InputQueryTextField).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(InputQueryFileButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(9, 9, 9)));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel5Layout.createSequentialGroup().addGroup(jPanel5Layout.createParallelGroup(Alignment.BASELINE).addComponent(InputQueryTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(InputQueryFileButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		StartButton.setText("Start");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
				.addGroup(layout.createSequentialGroup().addGap(233, 233, 233).addComponent(jLabel1).addContainerGap(247, Short.MAX_VALUE)));
		// Stacks the title, input, output directory, parameters and Start from top to bottom.
		// Start is the only part that grows vertically, from a preferred height of 56.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(28, 28, 28).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(StartButton, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE).addContainerGap()));

	}

	private JTextField InputQueryTextField;

	private JPanel jPanel5;

	private JButton InputQueryFileButton;

	private JTextField OutDirTextField;

	private JPanel jPanel12;

	private JLabel jLabel3;

	private JLabel jLabel9;

	private JPanel jPanel4;

	private JLabel jLabel1;

	private JButton OutputDirButton;

	private JButton StartButton;

	private JTextField maxWidthTextField;

	private JLabel jLabel11;

	private JTextField NumOfMotifsTextField;

	private JComboBox motifModeCombobox;

	private JTextField OtherParaTextField;

	private JLabel jLabel10;

	private JLabel jLabel7;

	private JLabel jLabel2;

	private JTextField minWidthTextField;

	private JTextField maxEvalueTextField;

	private void OutDirTextFieldActionPerformed(ActionEvent evt) {
	}

	private void InputQueryTextFieldActionPerformed(ActionEvent evt) {
	}

	private void OutputDirButtonActionPerformed(ActionEvent evt) {
	}

	private void InputQueryFileButtonActionPerformed(ActionEvent evt) {
	}

	private void maxEvalueTextFieldActionPerformed(ActionEvent evt) {
	}

	private void OtherParaTextFieldActionPerformed(ActionEvent evt) {
	}

}
