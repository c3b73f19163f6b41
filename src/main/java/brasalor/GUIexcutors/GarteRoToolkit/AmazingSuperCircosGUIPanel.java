/*
 * Builds the input form for a circos-style plot and, when asked, passes the collected file paths
 * and per-track drawing settings to AmazingSuperCircos. The constructor loads localized labels,
 * then lays out three fixed file inputs, a preset-directory button, a scrollable list of track
 * rows, an Add button and a start button. Each Add click builds one row of widgets, records them
 * in a trackComp and appends it to trackCompArr. The start button reads those widgets back in the
 * order they were added and builds one JIGSuperTrack per readable track file. It then applies
 * configDir, if one was chosen, and calls process. The listeners share and mutate curPos,
 * panelCounts, trackCompArr and configDir, so each new row's defaults depend on how many rows came
 * before.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.AmazingSuperCircos;
import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.BinningSlim;
import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.JIGSuperTrack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

public class AmazingSuperCircosGUIPanel extends JPanel {
	/**
	 * Number of track rows added so far. It is the row count for centerPanel's GridLayout, where 0
	 * rows means any number of rows in one column.
	 */
	private int panelCounts = 0;
	/**
	 * Suggested start position for the next track row. Each Add click advances it by trackHeight +
	 * trackStep, so the first row defaults to 100–110, the second to 115–125 and the third to
	 * 130–140.
	 */
	private int curPos = 100;
	/**
	 * Default distance between a new row's start and end positions.
	 */
	private int trackHeight = 10;
	/**
	 * Gap left between one suggested track and the next.
	 */
	private int trackStep = 5;
	/**
	 * Preset directory, set only when the chosen directory holds ChrInfo.tab. It stays null, and
	 * is then ignored at start, until such a directory is picked.
	 */
	private File configDir;
	/**
	 * One entry per added track row, in add order. The start button walks this list to build the
	 * tracks.
	 */
	private ArrayList<trackComp> trackCompArr = new ArrayList<>();
	/**
	 * English fallbacks; the constructor overwrites every one of these from the resource bundle
	 * before any widget uses it.
	 */
	String currTrackTitle = "Curr TackInfo";
	String trackNote = "Drag a input trackin file, Chr\\tStartPos\\tEndPos\\tValus";
	String oneColor = "One Color:";
	String twoColor = "Two Color:";
	String threeColor = "Three Color:";
	String seqLineValue = "SepLine Value:";
	String lineStroke = "Line Stroke:";
	String colorByChr = "Color By Chr";
	String barFill = "Bar Fill:";
	String barBorde = "Bar Border:";
	String endPos = "EndPos:";
	String startPos = "StartPos:";
	String trackTypeText = "TrackType:";
	String parameterText = "Parameters";
	String startButtonText = "Show My Circos Plot!";
	String addButtonText = "Add";
	String inputPanelText = "Input Setting";
	String presetButtonText = "[Optional] Load Preset Configuration...";
	String chrLenLabelText = "Set Input ChrLen file (ChrID\\tLength)";
	String chrLenText = "Drag Chr Length Info file Over here (ChrID\\tLength)";
	String genomeFeatureLabelText = "[Optional] Set Input Genome Feature List (ChrID\\tFeatureName\\tStartPos\\tEndPos[\\tR,G,B])";
	String genomeFeatureText = "Drag Feature Info Here.(ChrID\\tFeatureName\\tStartPos\\tEndPos[\\tR,G,B])";
	String linkedRegionLabelText = "[Optional] Set Linked Info (ChrID\\tStartPos\\tEndPos\\tChrID\\tStartPos\\tEndPos[\\tR,G,B]))";
	String linkedRegionText = "Drag Input Links Info.(ChrID\\tStartPos\\tEndPos\\tChrID\\tStartPos\\tEndPos[\\tR,G,B])";
	String functionLabelText = "Amazing Super Circos";

	public AmazingSuperCircosGUIPanel() {
		Locale locale = TBtools.locale;
		// The bundle is chosen by the shared TBtools locale. ResourceBundle.getString throws
		// MissingResourceException if a key is absent, so each key below must exist in the bundle.
		ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/AmazingSuperCircosGUIPanel", locale);
		currTrackTitle = rb.getString("currTrackTitle");
		trackNote = rb.getString("trackNote");
		oneColor = rb.getString("oneColor");
		twoColor = rb.getString("twoColor");
		threeColor = rb.getString("threeColor");
		seqLineValue = rb.getString("seqLineValue");
		lineStroke = rb.getString("lineStroke");
		colorByChr = rb.getString("colorByChr");
		barFill = rb.getString("barFill");
		barBorde = rb.getString("barBorde");
		endPos = rb.getString("endPos");
		startPos = rb.getString("startPos");
		trackTypeText = rb.getString("trackTypeText");
		parameterText = rb.getString("parameterText");
		startButtonText = rb.getString("startButtonText");
		addButtonText = rb.getString("addButtonText");
		inputPanelText = rb.getString("inputPanelText");
		presetButtonText = rb.getString("presetButtonText");
		chrLenLabelText = rb.getString("chrLenLabelText");
		chrLenText = rb.getString("chrLenText");
		genomeFeatureLabelText = rb.getString("genomeFeatureLabelText");
		genomeFeatureText = rb.getString("genomeFeatureText");
		linkedRegionLabelText = rb.getString("linkedRegionLabelText");
		linkedRegionText = rb.getString("linkedRegionText");
		functionLabelText = rb.getString("functionLabelText");
		setLayout(new BorderLayout());
		JLabel functionLabel = new JLabel(functionLabelText);
		functionLabel.setFont(new Font("Arial", Font.BOLD, 36));
		functionLabel.setHorizontalAlignment(JLabel.CENTER);
		add(functionLabel, BorderLayout.NORTH);
		JPanel allInputPanel = new JPanel();
		add(allInputPanel, BorderLayout.CENTER);
		allInputPanel.setLayout(new BorderLayout());
		JPanel fixedMetaPanel = new JPanel();
		fixedMetaPanel.setLayout(new BorderLayout());
		JPanel fixedInputPanel = new JPanel();
		fixedMetaPanel.add(fixedInputPanel, BorderLayout.CENTER);
		// One grid cell for each of the three fixed inputs added below: chromosome lengths, genome
		// features and links.
		fixedInputPanel.setLayout(new GridLayout(3, 1));
		allInputPanel.add(fixedMetaPanel, BorderLayout.NORTH);
		// generateInputTextPanel returns {panel, textField}. The panel goes into the layout now,
		// and the field is cast back at index 1 so the start button can read its path.
		JComponent[] chrLenComponent = generateInputTextPanel(chrLenLabelText, chrLenText);
		fixedInputPanel.add(chrLenComponent[0]);
		JComponent[] genomeFeatureComponent = generateInputTextPanel(genomeFeatureLabelText, genomeFeatureText);
		fixedInputPanel.add(genomeFeatureComponent[0]);
		JComponent[] linkedRegionComponent = generateInputTextPanel(linkedRegionLabelText, linkedRegionText);
		fixedInputPanel.add(linkedRegionComponent[0]);
		JButton presetConfig = new JButton(presetButtonText);
		fixedMetaPanel.add(presetConfig, BorderLayout.SOUTH);
		presetConfig.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JFileChooser jfc = new JFileChooser();
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Passing null as the parent centres the chooser on the screen rather than on this
				// panel.
				int curSelection = jfc.showOpenDialog(null);
				if (curSelection == JFileChooser.APPROVE_OPTION) {
					// A directory counts as a preset only if it contains ChrInfo.tab. Otherwise
					// configDir keeps its previous value.
					if (new File(jfc.getSelectedFile() + File.separator + "ChrInfo.tab").exists()) {
						configDir = jfc.getSelectedFile();
					} else {
						try {
							// The exception is raised and caught at once, so an invalid directory
							// produces only a log record with a stack trace and no message on
							// screen.
							throw new IOException("Not a valid Amazing Super Circos Config Dir [can't find File: ChrInfo.tab]");
						} catch (IOException ex) {
							Logger.getLogger(AmazingSuperCircosGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}

			}
		});
		JTextField chrLenTextField = (JTextField) chrLenComponent[1];
		JTextField genomeFeatureTextField = (JTextField) genomeFeatureComponent[1];
		JTextField linkedInfoTextField = (JTextField) linkedRegionComponent[1];
		JPanel inputPanel = new JPanel();
		inputPanel.setBorder(new TitledBorder(inputPanelText));
		allInputPanel.add(inputPanel, BorderLayout.CENTER);
		inputPanel.setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		JScrollPane jsp = new JScrollPane(centerPanel);
		// panelCounts is 0 here, so the grid starts empty. The Add listener rebuilds the layout
		// with the new count each time.
		centerPanel.setLayout(new GridLayout(panelCounts, 1));
		jsp.setAutoscrolls(true);
		inputPanel.add(jsp, BorderLayout.CENTER);
		JButton addPanelButton = new JButton(addButtonText);
		inputPanel.add(addPanelButton, BorderLayout.EAST);
		JButton startButton = new JButton(startButtonText);
		startButton.setFont(new Font("Arial", Font.BOLD, 24));
		startButton.setBackground(TBtools.blueColor);
		inputPanel.add(startButton, BorderLayout.SOUTH);
		//generate color parameter;
		ActionListener colorButtonAc = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					JButton curButton = (JButton) ae.getSource();
					Color curOriginColor = curButton.getBackground();
					ColorSelector cpda = ColorSelector.getInstance();
					cpda.display(curOriginColor);
					Color downColor = cpda.getSelectedColor();
					// This is a reference comparison, so the background is reset whenever a
					// different Color object comes back, even one with the same RGB value.
					if (downColor != curOriginColor) {
						curButton.setBackground(downColor);
					}
				} catch (Exception ex) {
					Logger.getLogger(AmazingSuperCircos.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};
		addPanelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// tc gathers references to every input widget of this row, so the start button can
				// read the row later without walking the component tree.
				trackComp tc = new trackComp();
				JPanel trackPanel = new JPanel();
				trackPanel.setBorder(new LineBorder(Color.blue));
				trackPanel.setLayout(new GridLayout(1, 2));
				JPanel controlPanel = new JPanel();
				controlPanel.setBorder(BorderFactory.createTitledBorder(parameterText));
				controlPanel.setLayout(new GridLayout(3, 1));
				JPanel controlOnePanel = new JPanel();
				controlOnePanel.setLayout(new FlowLayout());
				JPanel trackTypePanel = new JPanel();
				trackTypePanel.setLayout(new FlowLayout());
				trackTypePanel.add(new JLabel(trackTypeText));
				// The selected item is cast back to JIGSuperTrack.TrackType at start, so the combo
				// must only ever hold those enum values.
				JComboBox trackTypeComboBox = new JComboBox(JIGSuperTrack.TrackType.values());
				trackTypePanel.add(trackTypeComboBox);
				tc.trackTypeComboBox = trackTypeComboBox;
				controlOnePanel.add(trackTypePanel);
				JPanel trackStartPosPanel = new JPanel();
				trackStartPosPanel.setLayout(new FlowLayout());
				trackStartPosPanel.add(new JLabel(startPos));
				// Start and end defaults come from curPos before it is advanced further down.
				JTextField startPosTextField = new JTextField(Integer.toString(curPos));
				trackStartPosPanel.add(startPosTextField);
				tc.startPosTextField = startPosTextField;
				controlOnePanel.add(trackStartPosPanel);
				JPanel trackEndPosPanel = new JPanel();
				trackEndPosPanel.setLayout(new FlowLayout());
				trackEndPosPanel.add(new JLabel(endPos));
				JTextField endPosTextField = new JTextField(Integer.toString(curPos + trackHeight));
				trackEndPosPanel.add(endPosTextField);
				tc.endPosTextField = endPosTextField;
				controlOnePanel.add(trackEndPosPanel);
				JPanel controlTwoPanel = new JPanel();
				controlTwoPanel.setLayout(new FlowLayout());
				controlPanel.add(controlTwoPanel);
				JPanel binSizePanel = new JPanel();
				binSizePanel.setLayout(new FlowLayout());
				// The binning mode and the bin size, which defaults to 100000, are parsed per
				// track at start. A non-integer bin size makes Integer.parseInt throw, which
				// aborts the whole run.
				JComboBox binModeCombo = new JComboBox(BinningSlim.BinningMode.values());
				binSizePanel.add(binModeCombo);
				tc.binModeCombo = binModeCombo;
				JTextField binSizeTextField = new JTextField(3);
				binSizeTextField.setText("100000");
				tc.binSizeTextField = binSizeTextField;
				binSizePanel.add(binSizeTextField);
				controlTwoPanel.add(binSizePanel);
				// Each row gets its own hidden dialog. It holds the row's border and fill colours,
				// the colour-by-chromosome flag, the stroke, the separator-line value and the
				// fixed min/mid/max fields. These widgets still belong to the row's trackComp
				// whether or not the dialog is ever shown.
				final JDialog moreOptsDialog = new JDialog();
				moreOptsDialog.setTitle("More Opts");
				JPanel moreOptPanel = new JPanel();
				moreOptsDialog.add(moreOptPanel);
				moreOptPanel.setLayout(new GridLayout(4, 1));
				JButton moreOptButton = new JButton("More Opts");
				moreOptButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						// Clicking again while the dialog is open leaves it as is, instead of
						// repacking it.
						if (moreOptsDialog.isVisible()) {
							return;
						}
						moreOptsDialog.pack();
						moreOptsDialog.setVisible(true);
					}
				});
				controlTwoPanel.add(moreOptButton);
				JPanel drawColorPanel = new JPanel();
				drawColorPanel.setLayout(new FlowLayout());
				drawColorPanel.add(new JLabel(barBorde));
				JButton drawColorButton = new JButton("    ");
				drawColorPanel.add(drawColorButton);
				// Only the border button gets an explicit colour. The fill button keeps the
				// look-and-feel default background, and if that equals nullColor (238,238,238),
				// start passes null as the fill colour.
				drawColorButton.setBackground(Color.BLACK);
				tc.drawColorButton = drawColorButton;
				drawColorButton.addActionListener(colorButtonAc);
				moreOptPanel.add(drawColorPanel);
				JPanel fillColorPanel = new JPanel();
				fillColorPanel.setLayout(new FlowLayout());
				fillColorPanel.add(new JLabel(barFill));
				JButton fillColorButton = new JButton("    ");
				fillColorPanel.add(fillColorButton);
				tc.fillColorButton = fillColorButton;
				fillColorButton.addActionListener(colorButtonAc);
				moreOptPanel.add(fillColorPanel);
				JPanel otherParameter = new JPanel();
				otherParameter.setLayout(new FlowLayout());
				JCheckBox colorByChrCheckBox = new JCheckBox(colorByChr);
				otherParameter.add(colorByChrCheckBox);
				tc.colorByChrCheckBox = colorByChrCheckBox;
				JLabel eleStrokeLabel = new JLabel(lineStroke);
				JTextField elementStrokeTextField = new JTextField(5);
				elementStrokeTextField.setText("1");
				otherParameter.add(eleStrokeLabel);
				otherParameter.add(elementStrokeTextField);
				tc.elementStrokeTextField = elementStrokeTextField;
				JLabel midValueLabel = new JLabel(seqLineValue);
				JTextField midValueTextField = new JTextField(5);
				// Double.toString(NaN) yields "NaN", which Double.parseDouble reads back as NaN.
				// An untouched field therefore reaches the track as NaN rather than as a number.
				midValueTextField.setText(Double.toString(Double.NaN));
				otherParameter.add(midValueLabel);
				otherParameter.add(midValueTextField);
				tc.midValueTextField = midValueTextField;
				moreOptPanel.add(otherParameter);
				JPanel controlTextPanel = new JPanel();
				controlTextPanel.setLayout(new FlowLayout());
				moreOptPanel.add(controlTextPanel);
				JPanel oneColorPanel = new JPanel();
				oneColorPanel.setLayout(new FlowLayout());
				oneColorPanel.add(new JLabel("FixMin:"));
				// The fixed min, mid and max values also default to NaN through the same text
				// round trip.
				JTextField fixMinTextField = new JTextField(Double.toString(Double.NaN));
				tc.fixMinValueTextField = fixMinTextField;
				oneColorPanel.add(fixMinTextField);
				controlTextPanel.add(oneColorPanel);
				JPanel twoColorPanel = new JPanel();
				twoColorPanel.setLayout(new FlowLayout());
				twoColorPanel.add(new JLabel("FixMid:"));
				JTextField fixMidTextField = new JTextField(Double.toString(Double.NaN));
				tc.fixMidValueTextField = fixMidTextField;
				twoColorPanel.add(fixMidTextField);
				controlTextPanel.add(twoColorPanel);
				JPanel ThreeColorPanel = new JPanel();
				ThreeColorPanel.setLayout(new FlowLayout());
				ThreeColorPanel.add(new JLabel("FixMax:"));
				JTextField fixMaxTextField = new JTextField(Double.toString(Double.NaN));
				tc.fixMaxValueTextField = fixMaxTextField;
				ThreeColorPanel.add(fixMaxTextField);
				controlTextPanel.add(ThreeColorPanel);
				JPanel controlThreePanel = new JPanel();
				controlThreePanel.setLayout(new FlowLayout());
				// controlPanel has a three-row grid but only receives controlTwoPanel and
				// controlThreePanel. controlOnePanel is placed beside the file input in the left
				// half of the row instead.
				controlPanel.add(controlThreePanel);
				JPanel oneColorPanel1 = new JPanel();
				oneColorPanel1.setLayout(new FlowLayout());
				oneColorPanel1.add(new JLabel(oneColor));
				JButton oneColorButton = new JButton("    ");
				oneColorPanel1.add(oneColorButton);
				oneColorButton.setBackground(Color.RED);
				tc.oneColorButton = oneColorButton;
				oneColorButton.addActionListener(colorButtonAc);
				controlThreePanel.add(oneColorPanel1);
				JPanel twoColorPanel1 = new JPanel();
				twoColorPanel1.setLayout(new FlowLayout());
				twoColorPanel1.add(new JLabel(twoColor));
				JButton twoColorButton = new JButton("    ");
				twoColorButton.setBackground(Color.ORANGE);
				twoColorPanel1.add(twoColorButton);
				tc.twoColorButton = twoColorButton;
				twoColorButton.addActionListener(colorButtonAc);
				controlThreePanel.add(twoColorPanel1);
				JPanel ThreeColorPanel1 = new JPanel();
				ThreeColorPanel1.setLayout(new FlowLayout());
				ThreeColorPanel1.add(new JLabel(threeColor));
				JButton threeColorButton = new JButton("    ");
				threeColorButton.setBackground(Color.YELLOW);
				ThreeColorPanel1.add(threeColorButton);
				tc.threeColorButton = threeColorButton;
				threeColorButton.addActionListener(colorButtonAc);
				controlThreePanel.add(ThreeColorPanel1);
				// Adding a component that already has this parent first removes it, so
				// controlThreePanel still appears only once.
				controlPanel.add(controlThreePanel);
				//control panel finished;
				curPos = curPos + trackHeight + trackStep;
				JComponent[] inputComponents = generateInputTextPanel(currTrackTitle, trackNote);
				JPanel inputPanel = new JPanel();
				inputPanel.setLayout(new GridLayout(2, 1));
				inputPanel.add(inputComponents[0]);
				inputPanel.add(controlOnePanel);
				trackPanel.add(inputPanel);
				trackPanel.add(controlPanel);
				JTextField inputFileTextField = (JTextField) inputComponents[1];
				tc.inputFileTextField = inputFileTextField;
				// The grid is rebuilt with one more row before the new row is added. revalidate
				// makes the scroll pane lay out again so the new row becomes visible.
				centerPanel.setLayout(new GridLayout(++panelCounts, 1));
				centerPanel.add(trackPanel);
				centerPanel.revalidate();
				// tc is stored only after all its fields are set, so every entry the start button
				// reads is complete.
				trackCompArr.add(tc);
			}
		});
		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					// Each fixed input is optional here: a path that does not exist or cannot be
					// read is skipped. A field still showing its hint text normally names no file
					// and is therefore left unset.
					File chrLenFile = new File(chrLenTextField.getText());
					File genomeFeatureFile = new File(genomeFeatureTextField.getText());
					File linkedInfoFile = new File(linkedInfoTextField.getText());
					AmazingSuperCircos asc = new AmazingSuperCircos();
					if (chrLenFile.exists() && chrLenFile.canRead()) {
						asc.setInChrInfo(chrLenFile);
					}
					if (genomeFeatureFile.exists() && genomeFeatureFile.canRead()) {
						asc.setGeneInfo(genomeFeatureFile);
					}
					if (linkedInfoFile.exists() && linkedInfoFile.canRead()) {
						asc.setLinkInfo(linkedInfoFile);
					}
					ArrayList<JIGSuperTrack> jstArr = new ArrayList<>();
					// Rows are processed in add order. A row whose file is missing or unreadable
					// is dropped silently, while a bad number in a kept row throws and ends the
					// whole run in the catch below.
					for (trackComp curTrackComp : trackCompArr) {
						File curTrackFile = new File(curTrackComp.inputFileTextField.getText());
						if (curTrackFile.exists() && curTrackFile.canRead()) {
							JIGSuperTrack.TrackType curTrackType = (JIGSuperTrack.TrackType) curTrackComp.trackTypeComboBox.getSelectedItem();
							int startPos = Integer.parseInt(curTrackComp.startPosTextField.getText());
							int endPos = Integer.parseInt(curTrackComp.endPosTextField.getText());
							int binSize = Integer.parseInt(curTrackComp.binSizeTextField.getText());
							// A button whose background equals nullColor yields null, so an
							// uncoloured button passes null to the track rather than grey.
							Color chrBarBorderColor = checkNullColorOrNot(curTrackComp.drawColorButton);
							Color chrBarFillColor = checkNullColorOrNot(curTrackComp.fillColorButton);
							Color oneColor = checkNullColorOrNot(curTrackComp.oneColorButton);
							Color twoColor = checkNullColorOrNot(curTrackComp.twoColorButton);
							Color threeColor = checkNullColorOrNot(curTrackComp.threeColorButton);
							BinningSlim.BinningMode bm = (BinningSlim.BinningMode) curTrackComp.binModeCombo.getSelectedItem();
							JIGSuperTrack curJst = new JIGSuperTrack();
							curJst.setInTabFile(curTrackFile);
							curJst.setInTrackType(curTrackType);
							curJst.setTrackStartPos(startPos);
							curJst.setTrackEndPos(endPos);
							curJst.setBinSize(binSize);
							curJst.setDrawColor(chrBarBorderColor);
							curJst.setFillColor(chrBarFillColor);
							curJst.setEleMentColorOne(oneColor);
							curJst.setEleMentColorTwo(twoColor);
							curJst.setEleMentColorThree(threeColor);
							curJst.setBinMode(bm);
							curJst.setColorByChr(curTrackComp.colorByChrCheckBox.isSelected());
							// The stroke is parsed as a float. The default "1" gives 1.0f.
							curJst.setElementStroke(Float.parseFloat(curTrackComp.elementStrokeTextField.getText()));
							curJst.setMidValue(Double.parseDouble(curTrackComp.midValueTextField.getText()));
							curJst.setFixMinValue(Double.parseDouble(curTrackComp.fixMinValueTextField.getText()));
							curJst.setFixMidValue(Double.parseDouble(curTrackComp.fixMidValueTextField.getText()));
							curJst.setFixMaxValue(Double.parseDouble(curTrackComp.fixMaxValueTextField.getText()));
							jstArr.add(curJst);
						}
					}
					// The tracks are set before readConfigDir, and the configuration is read last,
					// just before process.
					asc.setTrackArr(jstArr);
					if (configDir != null) {
						asc.readConfigDir(configDir);
					}
					asc.process();
				} catch (Exception ex) {
					Logger.getLogger(AmazingSuperCircosGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});
	}
	/**
	 * Sentinel background meaning "no colour chosen", read by checkNullColorOrNot.
	 */
	private Color nullColor = new Color(238, 238, 238);

	/**
	 * Color.equals compares the packed RGB and alpha, so only an exact (238,238,238) opaque
	 * background counts as unset.
	 */
	private Color checkNullColorOrNot(JButton curButton) {
		if (curButton.getBackground().equals(nullColor)) {
			return null;
		}
		return curButton.getBackground();
	}

	/**
	 * Builds a titled panel with a text field, pre-filled with hint text, and a "..." file chooser
	 * button. The field also accepts dropped files and gets a popup menu. It returns {panel,
	 * field}, and callers cast index 1 to JTextField.
	 */
	private JComponent[] generateInputTextPanel(String panelTitle, String defaultText) {
		JPanel curPanel = new JPanel();
		curPanel.setBorder(BorderFactory.createTitledBorder(panelTitle));
		curPanel.setLayout(new BorderLayout());
		JTextField curTextField = new JTextField(defaultText);
		// The small preferred width does not limit the field, because BorderLayout.CENTER
		// stretches it to the panel's width.
		curTextField.setPreferredSize(new Dimension(10, 25));
		curPanel.add(curTextField, BorderLayout.CENTER);
		JButton chrLenButton = new JButton("...");
		curPanel.add(chrLenButton, BorderLayout.EAST);
		// The drop target uses link actions, and its listener writes into this particular field,
		// so each generated panel receives its own drops.
		curTextField.setDropTarget(new DropTarget(AmazingSuperCircosGUIPanel.this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(curTextField), true));
		curTextField.setDragEnabled(true);
		chrLenButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser jfc = new JFileChooser();
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Cancelling the chooser, or getting no selection back, leaves the field's current
				// text untouched.
				if (jfc.showOpenDialog(curPanel) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
					return;
				}
				// The absolute path is stored, so the start button's new File(getText()) resolves
				// the same file regardless of the working directory.
				curTextField.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		});
		// Installs the shared popup menu on this field.
		MyPopupMenu.installToTextComponent(curTextField);
		return new JComponent[]{curPanel, curTextField};
	}

	/**
	 * Holds references to one track row's widgets. It is filled by the Add listener and read only
	 * by the start button, which parses the current text and selections at click time.
	 */
	private class trackComp {
		JTextField inputFileTextField;
		JComboBox trackTypeComboBox;
		JTextField startPosTextField;
		JTextField endPosTextField;
		JTextField binSizeTextField;
		JButton drawColorButton;
		JButton fillColorButton;
		JButton oneColorButton;
		JButton twoColorButton;
		JButton threeColorButton;
		JComboBox binModeCombo;
		JCheckBox colorByChrCheckBox;
		JTextField elementStrokeTextField;
		JTextField midValueTextField;
		JTextField fixMinValueTextField;
		JTextField fixMidValueTextField;
		JTextField fixMaxValueTextField;
	}
}
