/*
 * Builds a Swing form that collects the settings for one QuickRunMEME run: an input sequence file,
 * an output directory, a motif count, minimum and maximum motif widths, a maximum E-value, a
 * site-distribution mode and free-form extra parameters. The constructor first builds and lays out
 * the components, then replaces their English texts with strings from a locale bundle, and then
 * wires up the file choosers, drag and drop, popup menus and the Start button. The two chooser
 * buttons share the curDir field, so each dialog opens where the last pick was made. Start parses
 * every field on a new thread, configures a QuickRunMEME instance, calls process() and then offers
 * to open the output directory.
 */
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
 * The raw JComboBox field and the raw DefaultComboBoxModel built from the enum values are what
 * need the unchecked and rawtypes suppressions.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "serial" })
public class MEMEGUIPanel extends javax.swing.JPanel {

	// Starts at "." and is updated by both chooser buttons: to the parent of a chosen input file,
	// or to the chosen output directory itself.
	String curDir = ".";

	// Construction order matters: components must exist before any text is set, and every listener
	// reads fields that initComponents fills in.
	public MEMEGUIPanel() {
		// Every component field is null until this call returns, so every later statement in the
		// constructor depends on running after it.
		initComponents();
		Locale locale = TBtools.locale;

		// ResourceBundle.getBundle throws MissingResourceException when the bundle or a requested
		// key is absent, so a missing string makes construction of the panel fail.
		ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/MEMEGUIPanel", locale);

		titleLabel.setText(rb.getString("jLabel1"));
		OtherParasPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel4")));
		NumOfMotifsLabel.setText(rb.getString("jLabel2"));

		// The starting values of the numeric fields also come from the bundle, replacing the "3",
		// "6", "50" and "10" set in initComponents, so the bundle must hold text that parseInt or
		// parseDouble accept.
		NumOfMotifsTextField.setText(rb.getString("NumOfMotifsTextField"));
		minWidthLabel.setText(rb.getString("jLabel7"));

		minWidthTextField.setText(rb.getString("minWidthTextField"));
		maxWidthLabel.setText(rb.getString("jLabel3"));

		maxWidthTextField.setText(rb.getString("maxWidthTextField"));
		maxEvalueLabel.setText(rb.getString("jLabel9"));

		maxEvalueTextField.setText(rb.getString("maxEvalueTextField"));
		OtherParaLabel.setText(rb.getString("jLabel10"));
		motifModeLabel.setText(rb.getString("jLabel11"));

		
		
		OutDirPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel12")));

		OutDirTextField.setText(rb.getString("OutDirTextField"));

		OutputDirButton.setText(rb.getString("OutputDirButton"));

		InputQueryPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel5")));

		InputQueryTextField.setText(rb.getString("InputQueryTextField"));

		InputQueryFileButton.setText(rb.getString("InputQueryFileButton"));

		StartButton.setText(rb.getString("StartButton"));
		StartButton.setBackground(TBtools.blueColor);
		// Replaces the four-string model from initComponents with the SITEDISTRIBUTION constants,
		// which is what lets the Start handler cast the selected item straight to that enum.
		motifModeCombobox.setModel(new javax.swing.DefaultComboBoxModel(QuickRunMEME.SITEDISTRIBUTION.values()));

		// The drop target uses ACTION_LINK, and the listener given the text field handles what is
		// dropped on it; the output field gets a separate listener class.
		InputQueryTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFilePathListener(InputQueryTextField), true));
		InputQueryTextField.setDragEnabled(true);

		OutDirTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK,
				new DragDropFileDirPathListener(OutDirTextField), true));
		OutDirTextField.setDragEnabled(true);

		InputQueryFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new chooser is created on each click, so only curDir carries the last location
				// from one dialog to the next.
				JFileChooser jfc = new JFileChooser();
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jfc.setCurrentDirectory(new File(curDir));
				// Cancelling or closing the dialog returns early and leaves both the text field
				// and curDir unchanged.
				if (jfc.showOpenDialog(MEMEGUIPanel.this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				// The parent directory is stored, not the file, so the next dialog opens in the
				// folder that held this file.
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
				// getPath of the chosen directory itself is stored, so the next dialog, whether
				// for input or output, opens inside that directory.
				curDir = jfc.getSelectedFile().getPath();
				OutDirTextField.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		});

		StartButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				// The run executes on a fresh thread, so the event thread stays free while
				// process() works; the button is disabled for the length of the run and re-enabled
				// in the finally block.
				new Thread() {
					public void run() {
					MEMEGUIPanel.this.StartButton.setEnabled(false);
					MEMEGUIPanel.this.StartButton.setText("Running");
					try {

						
						// The output text is trimmed before use; if the directory is missing,
						// mkdirs also creates any missing parents, and a false result is turned
						// into an IOException.
						File workingDir = new File(OutDirTextField.getText().trim());
						if (!workingDir.exists()) {
							if (!workingDir.mkdirs()) {
								throw new IOException("Working Directoy [" + workingDir.getAbsolutePath()
										+ "] can't be created.");
							}
						}
						// The write check runs after any creation, so an existing read-only
						// directory is rejected before QuickRunMEME is configured.
						if (!workingDir.canWrite()) {
							throw new IOException("Working Directoy [" + workingDir.getAbsolutePath()
									+ "] can't be written.");
						}

						// Parsing happens only after the directory has been checked, so a bad
						// number still leaves behind any directory just created; the number fields
						// are not trimmed, so a value such as " 3" makes parseInt throw.
						File inQuery = new File(InputQueryTextField.getText().trim());
						int numberOfMotifs = Integer.parseInt(NumOfMotifsTextField.getText());
						// This cast holds because the constructor installed the SITEDISTRIBUTION
						// constants as the combo box model.
						QuickRunMEME.SITEDISTRIBUTION miningMode = (QuickRunMEME.SITEDISTRIBUTION) motifModeCombobox
								.getSelectedItem();
						int minMotifWidth = Integer.parseInt(minWidthTextField.getText());
						int maxMotifWidth = Integer.parseInt(maxWidthTextField.getText());
						double maxEvalue = Double.parseDouble(maxEvalueTextField.getText());

						
						// Every value is set through a setter before process() is called; the
						// extra-parameter text is passed exactly as typed, and it is empty unless
						// the user entered something.
						QuickRunMEME qrm = new QuickRunMEME();
						qrm.setInFile(inQuery);
						qrm.setWorkingDir(workingDir);
						qrm.setMaxEvalue(maxEvalue);
						qrm.setNumberOfMotif(numberOfMotifs);
						qrm.setMiningMode(miningMode);
						qrm.setMinMotifWidth(minMotifWidth);
						qrm.setMaxMotifWidth(maxMotifWidth);
						qrm.setOtherParas(OtherParaTextField.getText());
						qrm.process();
						// The confirm dialog appears only when process() returns without throwing;
						// an IOException from opening the folder is only logged here, with no
						// error dialog shown.
						try {

							// showConfirmDialog can return yes, no or cancel, and only the yes
							// answer opens the output directory in the desktop file browser.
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
					// Runs on both success and failure, and restores the literal "Start" text
					// rather than the bundle string set in the constructor.
					MEMEGUIPanel.this.StartButton.setEnabled(true);
					MEMEGUIPanel.this.StartButton.setText("Start");}
					}
				}.start();

			}
		});

		// Three text fields get no popup menu: minimum width, maximum width and maximum E-value.
		MyPopupMenu.installToTextComponent(InputQueryTextField);
		MyPopupMenu.installToTextComponent(OtherParaTextField);
		MyPopupMenu.installToTextComponent(NumOfMotifsTextField);

		MyPopupMenu.installToTextComponent(OutDirTextField);

	}

	// Creates every component with English default texts and nests three titled panels plus the
	// title and Start button in GroupLayouts; the constructor later overwrites most of these texts
	// from the bundle.
	private void initComponents() {

		titleLabel = new JLabel();
		OtherParasPanel = new JPanel();
		NumOfMotifsLabel = new JLabel();
		NumOfMotifsTextField = new JTextField();
		minWidthLabel = new JLabel();
		minWidthTextField = new JTextField();
		maxWidthLabel = new JLabel();
		maxWidthTextField = new JTextField();
		maxEvalueLabel = new JLabel();
		maxEvalueTextField = new JTextField();
		OtherParaLabel = new JLabel();
		OtherParaTextField = new JTextField();
		motifModeCombobox = new JComboBox<>();
		motifModeLabel = new JLabel();
		OutDirPanel = new JPanel();
		OutDirTextField = new JTextField();
		OutputDirButton = new JButton();
		InputQueryPanel = new JPanel();
		InputQueryTextField = new JTextField();
		InputQueryFileButton = new JButton();
		StartButton = new JButton();

		// Keeps the current font style, adds bold, and makes the title 9 points larger than the
		// default label font.
		titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD,
				titleLabel.getFont().getSize() + 9));
		titleLabel.setText("Simple MEME Wrapper");

		OtherParasPanel.setBorder(BorderFactory.createTitledBorder("Other  Paramers"));

		NumOfMotifsLabel.setText("Num Of Motifs to find:");

		NumOfMotifsTextField.setText("3");

		minWidthLabel.setText("Minimum Motif Width:");

		minWidthTextField.setText("6");

		maxWidthLabel.setText("Maximum Motif Width:");

		maxWidthTextField.setText("50");

		maxEvalueLabel.setText("Max E-value:");

		maxEvalueTextField.setText("10");
		// Pressing Enter in this field is forwarded to maxEvalueTextFieldActionPerformed further
		// down.
		maxEvalueTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				maxEvalueTextFieldActionPerformed(evt);
			}
		});

		OtherParaLabel.setText("Other Parameters:");

		OtherParaTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OtherParaTextFieldActionPerformed(evt);
			}
		});

		// Temporary string items; the constructor replaces this model with the SITEDISTRIBUTION
		// constants before the panel is shown.
		motifModeCombobox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		motifModeLabel.setText("Mode:");

		GroupLayout OtherParasPanelLayout = new GroupLayout(OtherParasPanel);
		OtherParasPanel.setLayout(OtherParasPanelLayout);
		// Right-aligns the labels in one column and puts the four number fields in a second column
		// that does not resize, so they share one width set by the E-value field's preferred 47
		// pixels; the mode label and a 192-pixel combo box follow on the right, and the
		// extra-parameter field spans the full width.
		OtherParasPanelLayout.setHorizontalGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(OtherParasPanelLayout.createSequentialGroup().addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.TRAILING)
				.addComponent(OtherParaLabel)
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(maxWidthLabel, Alignment.TRAILING).addGroup(OtherParasPanelLayout.createSequentialGroup().addGap(28, 28, 28).addComponent(minWidthLabel)))
						.addGroup(Alignment.TRAILING, OtherParasPanelLayout.createSequentialGroup().addContainerGap().addComponent(maxEvalueLabel)))
						.addComponent(NumOfMotifsLabel, Alignment.TRAILING)))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(OtherParasPanelLayout.createSequentialGroup()
								.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.TRAILING, false)
										.addComponent(maxEvalueTextField, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
										.addComponent(maxWidthTextField, Alignment.LEADING)
										.addComponent(minWidthTextField, Alignment.LEADING)
										.addComponent(NumOfMotifsTextField, Alignment.LEADING))
								.addGap(29, 29, 29)
								.addComponent(motifModeLabel)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(motifModeCombobox, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE))
						.addComponent(OtherParaTextField))
				.addContainerGap()));
		// Lines up each label and field on a common baseline, one row per setting, with the mode
		// label and combo box sharing the first row with the motif count.
		OtherParasPanelLayout.setVerticalGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(OtherParasPanelLayout.createSequentialGroup().addContainerGap()
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(NumOfMotifsLabel)
						.addComponent(NumOfMotifsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(motifModeCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(motifModeLabel))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(minWidthLabel).addComponent(minWidthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(maxWidthLabel).addComponent(maxWidthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(maxEvalueLabel).addComponent(maxEvalueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(OtherParasPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(OtherParaLabel).addComponent(OtherParaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		OutDirPanel.setBorder(BorderFactory.createTitledBorder("Set Output/Working Directory"));

		OutDirTextField.setText("Drag the output/working Diretory here");
		OutDirTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OutDirTextFieldActionPerformed(evt);
			}
		});

		OutputDirButton.setText("....");
		// This forwarding listener sits beside the chooser listener that the constructor adds
		// later, so one click reaches both.
		OutputDirButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				OutputDirButtonActionPerformed(evt);
			}
		});

		GroupLayout OutDirPanelLayout = new GroupLayout(OutDirPanel);
		OutDirPanel.setLayout(OutDirPanelLayout);
		// The text field takes all the spare width, and the chooser button is fixed at 70 pixels.
		OutDirPanelLayout.setHorizontalGroup(OutDirPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(OutDirPanelLayout.createSequentialGroup().addContainerGap().addComponent(OutDirTextField).addPreferredGap(ComponentPlacement.RELATED).addComponent(OutputDirButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		OutDirPanelLayout.setVerticalGroup(OutDirPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(OutDirPanelLayout.createSequentialGroup().addGroup(OutDirPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(OutDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(OutputDirButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		InputQueryPanel.setBorder(BorderFactory.createTitledBorder("Set Nuclitide/Protein Sequences for mining"));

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

		GroupLayout InputQueryPanelLayout = new GroupLayout(InputQueryPanel);
		InputQueryPanel.setLayout(InputQueryPanelLayout);
		// Uses fixed 7- and 9-pixel side gaps in place of container gaps; the button is 70 pixels
		// wide, as in the output panel.
		InputQueryPanelLayout.setHorizontalGroup(InputQueryPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(InputQueryPanelLayout.createSequentialGroup().addGap(7, 7, 7).addComponent(InputQueryTextField).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(InputQueryFileButton, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addGap(9, 9, 9)));
		InputQueryPanelLayout.setVerticalGroup(InputQueryPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(InputQueryPanelLayout.createSequentialGroup().addGroup(InputQueryPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(InputQueryTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(InputQueryFileButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		StartButton.setText("Start");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The three panels and the Start button stretch to the full panel width, while the title
		// sits at a fixed 233-pixel offset from the left.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(InputQueryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(OutDirPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(OtherParasPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
				.addGroup(layout.createSequentialGroup().addGap(233, 233, 233).addComponent(titleLabel).addContainerGap(247, Short.MAX_VALUE)));
		// Stacks the title, input panel, output panel, parameter panel and Start button from top
		// to bottom; only the Start button can grow, starting from a preferred height of 56, so it
		// takes up any extra vertical space.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(28, 28, 28).addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(InputQueryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(OutDirPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(OtherParasPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(StartButton, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE).addContainerGap()));

	}

	private JTextField InputQueryTextField;

	private JPanel InputQueryPanel;

	private JButton InputQueryFileButton;

	private JTextField OutDirTextField;

	private JPanel OutDirPanel;

	private JLabel maxWidthLabel;

	private JLabel maxEvalueLabel;

	private JPanel OtherParasPanel;

	private JLabel titleLabel;

	private JButton OutputDirButton;

	private JButton StartButton;

	private JTextField maxWidthTextField;

	private JLabel motifModeLabel;

	private JTextField NumOfMotifsTextField;

	// Left raw so that it can hold both the string model from initComponents and the enum model
	// from the constructor.
	private JComboBox motifModeCombobox;

	private JTextField OtherParaTextField;

	private JLabel OtherParaLabel;

	private JLabel minWidthLabel;

	private JLabel NumOfMotifsLabel;

	private JTextField minWidthTextField;

	// Read with Double.parseDouble when Start is pressed, so scientific notation such as 1e-5 is
	// accepted.
	private JTextField maxEvalueTextField;

	// Reached when Enter is pressed in the output-directory field, through the listener registered
	// in initComponents.
	private void OutDirTextFieldActionPerformed(ActionEvent evt) {
	}

	private void InputQueryTextFieldActionPerformed(ActionEvent evt) {
	}

	private void OutputDirButtonActionPerformed(ActionEvent evt) {
	}

	// Reached through the forwarding listener on the input chooser button; the file dialog itself
	// comes from the constructor's listener.
	private void InputQueryFileButtonActionPerformed(ActionEvent evt) {
	}

	private void maxEvalueTextFieldActionPerformed(ActionEvent evt) {
	}

	private void OtherParaTextFieldActionPerformed(ActionEvent evt) {
	}

}
