/*
 * Builds a Swing window that shows a heatmap and lets the user edit how it is drawn. The setters
 * store an input file, optional row and column annotation files and optional Newick strings.
 * showMeTheHeatMap then loads localized labels, passes those inputs to one heatmap object and
 * shows its first rendered panel in a scroll pane. Control widgets sit around that panel and in a
 * separate dialog, each seeded from the heatmap's current settings. When a control fires, a local
 * refresh routine copies every control value back into the same heatmap, renders a new panel and
 * swaps it into the scroll pane. It also moves the listeners of the save, undo and redo buttons,
 * which come from the first panel, over to the new one.
 */
package brasalor.bioDoer.GarteRoToolkit.HeatMap;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.Dist.GetDistanceMap;
import brasalor.bioDoer.GarteRoToolkit.Hclust.HclustAdvanced;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;

import sybeLia.CurrTime;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

/**
 * Holds the inputs for one heatmap window. The file and tree fields are read only once, when
 * showMeTheHeatMap builds the heatmap, so setting them after that call does not change a window
 * that is already open.
 */
public class HeatmapControl 
{

	/**
	 * Optional annotation files for columns and rows. Each is handed unchanged to the heatmap's
	 * matching setter and stays null if never set.
	 */
	private File inColColorFile;
	private File inRowColorFile;
	private File inColGroupFile;
	private File inRowGroupFile;

	public File getInColColorFile() {
		return inColColorFile;
	}

	public void setInColColorFile(File inColColorFile) {
		this.inColColorFile = inColColorFile;
	}

	public File getInRowColorFile() {
		return inRowColorFile;
	}

	public void setInRowColorFile(File inRowColorFile) {
		this.inRowColorFile = inRowColorFile;
	}

	public File getInColGroupFile() {
		return inColGroupFile;
	}

	public void setInColGroupFile(File inColGroupFile) {
		this.inColGroupFile = inColGroupFile;
	}

	public File getInRowGroupFile() {
		return inRowGroupFile;
	}

	public void setInRowGroupFile(File inRowGroupFile) {
		this.inRowGroupFile = inRowGroupFile;
	}
/**
 * Main input file, given to the heatmap as its expression input when the window is built.
 */
private File inFile;  
  
public File getInFile() {  
    return inFile;  
}  
  
public void setInFile(File inFile) {  
    this.inFile = inFile;  
}
public String getRowNwkTree() {
	return rowNwkTree;
}


public void setRowNwkTree(String rowNwkTree) {
	this.rowNwkTree = rowNwkTree;
}


public String getColNwkTree() {
	return colNwkTree;
}


public void setColNwkTree(String colNwkTree) {
	this.colNwkTree = colNwkTree;
}






/**
 * Newick strings for the row and column trees, passed to the heatmap as stored, so any parsing of
 * them happens there.
 */
private String rowNwkTree,colNwkTree;









	
	/**
	 * Starting folder for the export chooser. It is replaced by each folder the user picks, and
	 * because it lives on this object it carries over to later windows shown by the same instance.
	 */
	private String curDir = ".";
	/**
	 * Default label texts. Each label field from here down to the font family is overwritten from
	 * the resource bundle at the start of showMeTheHeatMap, so these literals remain only until
	 * that method runs.
	 */
	private String title="TBtools HeatMap by Demo (demo@mail.example)";
	private String controlDialog="Control Dialog";
	private String autoPolar="Auto Polar";
	private String innerStep="Inner Step:";
	private String startAngle="Start Angle:";
	private String endAngle="End Angle:";
	private String rowNamePolar="Row Name Polar:";
	private String colNamePolar="Col Name Polar:";
	private String showCtrDialog="Show Control Dialog";
	private String logScaleNote="Log Scale?";
        private String logBaseNote="Base:";
	private String logWithNote="LogWith:";
	private String logAndNegNote="Log And Negative?";
	private String limitMaxValue="Limit Max Value:";
	private String limitMinValue="Limit Min Value:";
	private String rowNameNote="Row Names?";
	private String colNameNote="Col Names?";
	private String rowScaleNote="Row Scale?";
	private String noneScaleNote="None";
	private String colScaleNote="Col Scale?";
	private String scaleMethodNote="Scale Method:";
	private String clusterRowNote="Cluster Rows?";
	private String clusterColNote="Cluster Cols?";
	private String showValueNote=" Show Value ";
	private String showOriValueNote="Show Ori Value?";
	private String valueFormatNote="Value Format:";
	private String valueColorNote="Value Color:";
	private String valueFontNote="Value Font";
	private String exportDataNote="Exprot Data";
	private String lowNote="  Low  ";
	private String midNote="  Mid  ";
	private String highNote="  High  ";
	private String naNote="NA:";
	private String gkfNote="Grp Key Font";
	private String glfNote="Grp Label Font";
	private String colorBreakNote="ColorBreaks:";
	private String borderNote=" Boarder ";
	private String tranPosNote="Switch Row And Col?";
	private String downSpaceNote="Down Space:";
	private String rowAngleNote="Row Name Angle:";
	private String logLegendTypeNote="logLegendTextType:";
	private String treeBranchNOte="Tree Brach Label";
	private String tileShapeNote="Tile Shape:";
	private String scaleSizeNote="Scale Size By Area";
	private String distMethodNote="Dist Method:";
	private String  clusterMethodNote="Cluster Method:";
	private String branchTranNote="Branch Form:";
	private String freeCircleNote="Free Circle Size";
	private String maxCircleNote="Max Circle Size:";
	private String minCircleNote="Zero Circle Size:";
	private String colNameSpaceNote="colName Space:";
	private String rowNameSpaceNote="rowName Space:";
	private String defineLegendBrkNote="Define Legend Breaks";
	private String legendBreakTextNote="## One value for break per line:";
	private String applyBreakNote="Apply Legend Breaks";
	private String legendLabelColorNote="Legend Label Color:";
	private String legendValueFormatNote="Legend Value Format:";
	private String legendMaxValueNote="Legend Max Value:";
	private String legendMinValueNote="Legend Min Value:";
	private String fixCellWidthNote="Fixed Cell Width:";
	private String fixCellHeightNote="Fixed Cell Height:";
	private String showLegendNote="Show legend?";
	private String horizonLegendNote="Horizonal legend";
	private String fixMidColorNote="Fixed Mid Color Value:";
	private String annoWidth="AnnoWidth:";
	private String refreshNote="Refresh If Needed";
	private String luckyNote="Lucky Color!";
	private String legendFontNote="Legend Font";
	private String colNameFontNote="Col Name Font";
	private String rowNameFontNote="Row Name Font";
	private String widthNote="Width:";
	private String heightNote="Height:";
	private String treeWidthLabelNote="Tree Width:";
	private String treeHeightLabelNote="Tree Height:";
	private String lineSizeNote="Line Size : ";
	private String lineColorLabelNote="Line Color: ";
	/**
	 * Font family used when the font buttons are rebuilt. Style and size come from the heatmap's
	 * fonts, the family from here.
	 */
	private String fontFamily="Arial";
        
        
    
	/** 
	 * Show My Heat Map
	 * @throws Exception
	 */
	public  void showMeTheHeatMap() throws Exception 
        { 
            // Labels come from the biocjava/i18n/HeatmapControl bundle for the application's
            // locale. getString throws MissingResourceException for any absent key, which ends
            // this method before any window is built.
            Locale locale= TBtools.locale;
            ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/HeatmapControl",locale);
            title= rb.getString("title");
            controlDialog= rb.getString("controlDialog");
            autoPolar= rb.getString("autoPolar");
	    innerStep= rb.getString("innerStep");
	    startAngle= rb.getString("startAngle");
	    endAngle= rb.getString("endAngle");
	    rowNamePolar= rb.getString("rowNamePolar");
	    colNamePolar= rb.getString("colNamePolar");
	    showCtrDialog= rb.getString("showCtrDialog");
	    logScaleNote= rb.getString("logScaleNote");
	    logBaseNote= rb.getString("logBaseNote");
	    logWithNote= rb.getString("logWithNote");
	    logAndNegNote= rb.getString("logAndNegNote");
	    limitMaxValue= rb.getString("limitMaxValue");
	    limitMinValue= rb.getString("limitMinValue");
	    rowNameNote= rb.getString("rowNameNote");
	    colNameNote= rb.getString("colNameNote");
	    rowScaleNote= rb.getString("rowScaleNote");
	    noneScaleNote= rb.getString("noneScaleNote");
	    colScaleNote= rb.getString("colScaleNote");
	    scaleMethodNote= rb.getString("scaleMethodNote");
	    clusterRowNote= rb.getString("clusterRowNote");
	    clusterColNote= rb.getString("clusterColNote");
	    showValueNote= rb.getString("showValueNote");
	    showOriValueNote= rb.getString("showOriValueNote");
	    valueFormatNote= rb.getString("valueFormatNote");
	    valueColorNote= rb.getString("valueColorNote");
	    valueFontNote= rb.getString("valueFontNote");
	    exportDataNote= rb.getString("exportDataNote");
	    lowNote= rb.getString("lowNote");
	    midNote= rb.getString("midNote");
	    highNote= rb.getString("highNote");
	    naNote= rb.getString("naNote");
	    gkfNote= rb.getString("gkfNote");
	    glfNote= rb.getString("glfNote");
	    colorBreakNote= rb.getString("colorBreakNote");
	    borderNote= rb.getString("borderNote");
	    tranPosNote= rb.getString("tranPosNote");
	    downSpaceNote= rb.getString("downSpaceNote");
	    rowAngleNote= rb.getString("rowAngleNote");
	    logLegendTypeNote= rb.getString("logLegendTypeNote");
	    treeBranchNOte= rb.getString("treeBranchNOte");
	    tileShapeNote= rb.getString("tileShapeNote");
	    scaleSizeNote= rb.getString("scaleSizeNote");
	    distMethodNote= rb.getString("distMethodNote");
	    clusterMethodNote= rb.getString("clusterMethodNote");
	    branchTranNote= rb.getString("branchTranNote");
	    freeCircleNote= rb.getString("freeCircleNote");
	    maxCircleNote= rb.getString("maxCircleNote");
	    minCircleNote= rb.getString("minCircleNote");
	    colNameSpaceNote= rb.getString("colNameSpaceNote");
	    rowNameSpaceNote= rb.getString("rowNameSpaceNote");
	    defineLegendBrkNote= rb.getString("defineLegendBrkNote");
	    legendBreakTextNote= rb.getString("legendBreakTextNote");
	    applyBreakNote= rb.getString("applyBreakNote");
	    legendLabelColorNote= rb.getString("legendLabelColorNote");
	    legendValueFormatNote= rb.getString("legendValueFormatNote");
	    legendMaxValueNote= rb.getString("legendMaxValueNote");
	    legendMinValueNote= rb.getString("legendMinValueNote");
	    fixCellWidthNote= rb.getString("fixCellWidthNote");
	    fixCellHeightNote= rb.getString("fixCellHeightNote");
	    showLegendNote= rb.getString("showLegendNote");
	    horizonLegendNote= rb.getString("horizonLegendNote");
	    fixMidColorNote= rb.getString("fixMidColorNote");
	    annoWidth= rb.getString("annoWidth");
	    refreshNote= rb.getString("refreshNote");
	    luckyNote= rb.getString("luckyNote");
	    legendFontNote= rb.getString("legendFontNote");
	    colNameFontNote= rb.getString("colNameFontNote");
	    rowNameFontNote= rb.getString("rowNameFontNote");
	    widthNote= rb.getString("widthNote");
	    heightNote= rb.getString("heightNote");
	    treeWidthLabelNote= rb.getString("treeWidthLabelNote");
	    treeHeightLabelNote= rb.getString("treeHeightLabelNote");
	    lineSizeNote= rb.getString("lineSizeNote");
	    lineColorLabelNote= rb.getString("lineColorLabelNote");
	    fontFamily= rb.getString("fontFamily");
            
		// Colour schemes for the Lucky Color button: each row lists low, mid and high colours, and
		// a fourth entry, where present, is a border colour. Eight of the ten rows have four
		// entries; the other two have three and switch the border off when chosen.
		Color  luckyColorScheme[][]
				=
		{
			{
				new Color(44, 88, 175), new Color(240, 234, 174), new Color(210, 47, 42),new Color(255,255,255)			
			},
			{
				new Color(16, 153, 249), new Color(255, 255, 255), new Color(229, 0, 18), new Color(0,0,0)			
			},	
			{
				Color.GREEN, Color.BLACK, Color.RED
			},
			{
				Color.GREEN, Color.WHITE, Color.RED, Color.WHITE
			},	
			{
				Color.white, Color.PINK, Color.RED, Color.WHITE
			},			
			{
				Color.BLUE, Color.WHITE, Color.yellow, Color.BLACK
			},
			{
				Color.white, Color.PINK, Color.RED, Color.BLACK
			},	
			{
				Color.white, Color.PINK, Color.RED, Color.BLACK
			},
			{
				new Color(128, 255, 255), new Color(255, 255, 255), new Color(255, 128, 255)
			},
			{
				new Color(2, 153, 217), new Color(240, 234, 174), new Color(234, 112, 45),new Color(255,255,255)			
			}
		};		
		// One heatmap object is shared by every listener below. Refreshes change its settings
		// instead of creating a new one, so settings no control touches persist between redraws.
		heatmap ht=new heatmap();
		ht.setInExpFile(this.inFile);
		ht.setRowGroupFile(this.inRowGroupFile);
		ht.setColGroupFile(this.inColGroupFile);
		ht.setColColorFile(this.inColColorFile);
		ht.setRowColorFile(this.inRowColorFile);
		ht.setRowTreeNwk(this.rowNwkTree); 
		ht.setColTreeNwk(this.colNwkTree); 
		// Values are hidden on the first render whatever the heatmap's own default is, and the
		// Show Value checkbox is later seeded from this setting.
		ht.setShowValue(false);
		// First rendered panel. Its save, undo and redo buttons are placed in the window and kept
		// there for the window's whole life, even after refreshes replace the panel itself.
		JIGBasePanel jigPanel=  ht.show();		
		final JFrame curJf=new JFrame();
		curJf.setTitle(title);
		// The size follows the panel, but pack at the end uses the preferred size, so the window
		// opens at 600 by 700 with the panel scrollable inside.
		curJf.setSize(jigPanel.getSize());		
		curJf.setPreferredSize(new Dimension(600,700));
		
		// Closing is handled by the listener below, which hides and disposes the frame. Disposing
		// a window also disposes the windows it owns, which include the control and legend-break
		// dialogs.
		curJf.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		curJf.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent we) 
			{
				curJf.setVisible(false);
				curJf.dispose();
			}
		});		
		curJf.setLayout(new BorderLayout());
		// The heatmap panel lives in this scroll pane. Refreshes replace its viewport view instead
		// of adding components to the frame.
		JScrollPane jsp=new JScrollPane();
		jsp.setViewportView(jigPanel);
		jsp.update(jigPanel.getGraphics());
		curJf.add(jsp, BorderLayout.CENTER);		
		JPanel downButtonPanel=new JPanel();
		JPanel UptotalPanel=new JPanel();
		UptotalPanel.setLayout(new BorderLayout());		
		// Secondary window holding most of the controls. It is owned by the frame and stays hidden
		// until the Show Control Dialog button is pressed.
		final JDialog controlingDialog=new JDialog(curJf);
		controlingDialog.setTitle(controlDialog);
		controlingDialog.setLayout(new BorderLayout());
		controlingDialog.add(UptotalPanel,BorderLayout.CENTER);
		controlingDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);		
		
		// Polar-layout controls, placed in the dialog's south region.
		JPanel directPolarPanel=new JPanel();
		final JCheckBox polarCheckBox=new JCheckBox(autoPolar);
		polarCheckBox.setSelected(ht.isAutoPolar());
		directPolarPanel.add(polarCheckBox);
		JLabel innerStepLabel=new JLabel(innerStep);
		final JTextField innerStepText=new JTextField(Integer.toString(ht.getInnerStep()));
		JLabel startAngleLable=new JLabel(startAngle);
		final JTextField startAngleTextField=new JTextField(Double.toString(ht.getStartAngle()));
		JLabel endAngleLable=new JLabel(endAngle);
		final JTextField endAngleTextField=new JTextField(Double.toString(ht.getEndAngle()));
		JLabel rowNamePolarLabel=new JLabel(rowNamePolar);
		// Only these three text element types are offered. If the heatmap's current value is not
		// among them, setSelectedItem leaves the first item selected, because the combo box is not
		// editable.
		final JComboBox rowNamePolarJCB=new JComboBox(new JIGConstants.ElementType[]{JIGConstants.ElementType.Text,JIGConstants.ElementType.TextRayIn,JIGConstants.ElementType.TextRayOut});
		rowNamePolarJCB.setSelectedItem(ht.getRowNamePolar());
		JLabel colNamePolarLabel=new JLabel(colNamePolar);
		final JComboBox colNamePolarJCB=new JComboBox(new JIGConstants.ElementType[]{JIGConstants.ElementType.TextTangent,JIGConstants.ElementType.TextPolarOut});
		colNamePolarJCB.setSelectedItem(ht.getColNamePolar());
		directPolarPanel.add(innerStepLabel);
		directPolarPanel.add(innerStepText);
		directPolarPanel.add(startAngleLable);
		directPolarPanel.add(startAngleTextField);
		directPolarPanel.add(endAngleLable);
		directPolarPanel.add(endAngleTextField);
		directPolarPanel.add(rowNamePolarLabel);
		directPolarPanel.add(rowNamePolarJCB);
		directPolarPanel.add(colNamePolarLabel);
		directPolarPanel.add(colNamePolarJCB);
		controlingDialog.add(directPolarPanel, BorderLayout.SOUTH);
		JButton showControlPanelButton=new JButton(showCtrDialog);
		// Keeps the current font style, adds bold and sets the size to 24 points.
		showControlPanelButton.setFont(showControlPanelButton.getFont().deriveFont(showControlPanelButton.getFont().getStyle()|Font.BOLD,24f));
		showControlPanelButton.setBackground(TBtools.blueColor);
		showControlPanelButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				// Packs and shows the dialog only while it is hidden, so pressing the button again
				// while the dialog is open leaves its size and position alone.
				if(!controlingDialog.isVisible()) 
				{
					controlingDialog.pack();
					controlingDialog.setVisible(true);
				}
				
			}
		});		
		JPanel controlButtonPanel=new JPanel();
		controlButtonPanel.setLayout(new FlowLayout());
		controlButtonPanel.add(showControlPanelButton);
		curJf.add(controlButtonPanel,BorderLayout.NORTH);		
		JPanel UpControlPanel=new JPanel();
		UptotalPanel.add(UpControlPanel, BorderLayout.CENTER);
		// Log-transform controls: the on/off toggle, the base, the LogWith value and the
		// negative-value toggle. The numbers are parsed only when a refresh runs.
		JPanel logScalePanel=new JPanel();
		logScalePanel.setLayout(new GridLayout(4,1));
		final JCheckBox logScaleCheckBox=new JCheckBox(logScaleNote);
		logScaleCheckBox.setSelected(ht.isLogScale());
		logScalePanel.add(logScaleCheckBox);
		JPanel logScaleBasePanel=new JPanel();
		logScaleBasePanel.setLayout(new GridLayout(1, 2));
		logScaleBasePanel.add(new JLabel(logBaseNote));
		final JTextField logbaseTextField=new JTextField(Double.toString(ht.getLogBase()));
		logScaleBasePanel.add(logbaseTextField);
		logScalePanel.add(logScaleBasePanel);
		JPanel logWithValuePanel=new JPanel();
		logWithValuePanel.setLayout(new GridLayout(1, 2));
		logWithValuePanel.add(new JLabel(logWithNote));
		final JTextField logWithValueTextField=new JTextField(Double.toString(ht.getLogWithValue()));
		logWithValuePanel.add(logWithValueTextField);
		logScalePanel.add(logWithValuePanel);
		final JCheckBox negativeVauleCheckBox=new JCheckBox(logAndNegNote);
		negativeVauleCheckBox.setSelected(ht.isLogAndNegative());
		logScalePanel.add(negativeVauleCheckBox);
		UpControlPanel.add(logScalePanel);

		// Holds the max and min value limits and the show-row-names and show-col-names toggles.
		JPanel namePanel=new JPanel();
		namePanel.setLayout(new GridLayout(4,1));
		JPanel fixMaxValuePanel=new JPanel();
		fixMaxValuePanel.setLayout(new GridLayout(1,2));
		fixMaxValuePanel.add(new JLabel(limitMaxValue));
		final JTextField maxValueTextField=new JTextField(Double.toString(ht.getFixedMaxValue()));
		fixMaxValuePanel.add(maxValueTextField);
		JPanel fixMInValuePanel=new JPanel();
		fixMInValuePanel.setLayout(new GridLayout(1,2));
		fixMInValuePanel.add(new JLabel(limitMinValue));
		final JTextField minValueTextField=new JTextField(Double.toString(ht.getFixedMinValue()));
		fixMInValuePanel.add(minValueTextField);
		namePanel.add(fixMaxValuePanel);
		namePanel.add(fixMInValuePanel);
		final JCheckBox rowNameCheckBox=new JCheckBox(rowNameNote);
		rowNameCheckBox.setSelected(ht.isShowRowNames());
		final JCheckBox colNameCheckBox=new JCheckBox(colNameNote);
		colNameCheckBox.setSelected(ht.isShowColNames());
		namePanel.add(rowNameCheckBox);
		namePanel.add(colNameCheckBox);
		UpControlPanel.add(namePanel);
		// Row, none and column scaling are made mutually exclusive by the ButtonGroup below. None
		// has no heatmap setter of its own; choosing it leaves both row and column scale false
		// when a refresh reads the other two buttons.
		JPanel scalePanel=new JPanel();
		scalePanel.setLayout(new GridLayout(4, 1));
		final JRadioButton rowScaleJRadioButton=new JRadioButton(rowScaleNote);
		rowScaleJRadioButton.setSelected(ht.isRowScale());
		scalePanel.add(rowScaleJRadioButton);
		JRadioButton noneScaleButton=new JRadioButton(noneScaleNote);
		scalePanel.add(noneScaleButton);
		final JRadioButton colScaleJRadioButton=new JRadioButton(colScaleNote);
		colScaleJRadioButton.setSelected(ht.isColumnScale());
		scalePanel.add(colScaleJRadioButton);
		JPanel scaleMethodPanel=new JPanel();
		scaleMethodPanel.setLayout(new GridLayout(1,2));
		scaleMethodPanel.add(new JLabel(scaleMethodNote));
		// Offers every value of the heatmap's scale method enum and preselects the method the
		// heatmap currently holds.
		final JComboBox scaleMethodCombo=new JComboBox(heatmap.scaleMethod.values());
		scaleMethodCombo.setSelectedItem(ht.getRowAndColScaleMethod());


		scaleMethodPanel.add(scaleMethodCombo);
		scalePanel.add(scaleMethodPanel);
		UpControlPanel.add(scalePanel);
		ButtonGroup bg=new ButtonGroup();
		bg.add(rowScaleJRadioButton);
		bg.add(colScaleJRadioButton);
		bg.add(noneScaleButton);
		// When the heatmap starts with neither scaling on, None is selected so the group always
		// shows a choice.
		if(!(ht.isRowScale()||ht.isColumnScale()))
		{
			noneScaleButton.setSelected(true);
		}
		// Also carries the two Show Value toggles. All four check boxes are read only when a
		// refresh runs.
		JPanel clusterPanel=new JPanel();
		clusterPanel.setLayout(new GridLayout(4,1));
		final JCheckBox rowClusterCheckBox=new JCheckBox(clusterRowNote);
		rowClusterCheckBox.setSelected(ht.isClusterRow());
		final JCheckBox colClusterCheckBox=new JCheckBox(clusterColNote);
		colClusterCheckBox.setSelected(ht.isClusterCol());
		clusterPanel.add(rowClusterCheckBox);
		clusterPanel.add(colClusterCheckBox);
		final JCheckBox showValueCheckBox=new JCheckBox(showValueNote);
		showValueCheckBox.setSelected(ht.isShowValue());
		final JCheckBox showOriginalNameCheckBox=new JCheckBox(showOriValueNote);
		showOriginalNameCheckBox.setSelected(ht.isShowOriginalValue());
		clusterPanel.add(showValueCheckBox);
		clusterPanel.add(showOriginalNameCheckBox);
		UpControlPanel.add(clusterPanel);


		JPanel showValuePanel=new JPanel();
		showValuePanel.setLayout(new GridLayout(4,1));
		JPanel valueFormatPanel=new JPanel();
		valueFormatPanel.setLayout(new GridLayout(1, 2));
		valueFormatPanel.add(new JLabel(valueFormatNote));		
		// Format string edited as plain text and passed back to the heatmap unchanged on refresh.
		final JTextField valueFormatText=new JTextField();
		valueFormatText.setText(ht.getValueFormatString());
		valueFormatPanel.add(valueFormatText);
		showValuePanel.add(valueFormatPanel);
		JPanel valueColorPanel=new JPanel();
		valueColorPanel.setLayout(new GridLayout(1,2));
		JLabel colorLabel=new JLabel(valueColorNote);
		// The button's background is the colour setting itself: the colour listener changes it and
		// the refresh routine reads it back, so no separate colour field is kept. The other colour
		// buttons work the same way.
		final JButton colorButton=new JButton();
		colorButton.setBackground(ht.getValueColor());
		valueColorPanel.add(colorLabel);
		valueColorPanel.add(colorButton);
		showValuePanel.add(valueColorPanel);

		// Likewise this button's font is the stored font for value labels; the font listener
		// replaces it and a refresh copies it to the heatmap.
		final JButton valueFontButton=new JButton(valueFontNote);
		valueFontButton.setFont(ht.getValueFont());
		showValuePanel.add(valueFontButton);


		final JButton exprotDataButton=new JButton(exportDataNote);
		showValuePanel.add(exprotDataButton);
		// Asks for a folder and writes the heatmap's current tables there. An IOException from the
		// export is logged and the finished message is not shown.
		exprotDataButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				JFileChooser jfc;
				try 
				{
					jfc = new JFileChooser();
					// Only folders can be picked, and the picked folder is what
					// exportCurrDataframe receives.
					jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					jfc.setCurrentDirectory(new File(curDir));
					// Any result other than approve, including cancel or an error, ends the action
					// without exporting.
					if(jfc.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION)
					{
						return;
					}
					File outDir=jfc.getSelectedFile();
					// nothing chosen (dialog cancelled)
					if(outDir==null)
					{
						return;
					}
					// Remembers the folder so the next export dialog opens there.
					curDir=jfc.getSelectedFile().getPath();
					
					ht.exportCurrDataframe(outDir);
					JOptionPane.showMessageDialog(null, "Export Data Finished.\nData Tables have been saved into [" + outDir.getAbsolutePath() + "]");
				} 
				catch (IOException ex) 
				{
					Logger.getLogger(HeatmapControl.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});

		UpControlPanel.add(showValuePanel);


		JPanel allColorPanel=new JPanel();
		allColorPanel.setLayout(new GridLayout(4,1));



		// GridLayout uses its row count when it is non-zero, so the six components here lay out as
		// two rows of three, with the labels above their colour buttons.
		JPanel colorPanel=new JPanel();
		colorPanel.setLayout(new GridLayout(2,4));
		JLabel minColorLabel=new JLabel(lowNote);
		JLabel midColorLabel=new JLabel(midNote);
		JLabel maxColorLable=new JLabel(highNote);
		final JButton minCololButton=new JButton();
		minCololButton.setBackground(ht.getMinValueColor());
		final JButton midColorButton=new JButton();
		midColorButton.setBackground(ht.getMidColor());
		final JButton maxColorButton=new JButton();
		maxColorButton.setBackground(ht.getMaxValueColor());
		colorPanel.add(minColorLabel);
		colorPanel.add(midColorLabel);
		colorPanel.add(maxColorLable);
		colorPanel.add(minCololButton);
		colorPanel.add(midColorButton);
		colorPanel.add(maxColorButton);
		allColorPanel.add(colorPanel);

		JPanel naColorPanel=new JPanel();
		naColorPanel.add(new JLabel(naNote));
		final JButton naColorButton=new JButton();
		naColorButton.setBackground(ht.getNaNColor());
		naColorPanel.add(naColorButton);
		allColorPanel.add(naColorPanel);


		final JButton groupLegendKeyFontButton=new JButton(gkfNote);
		// The button font is rebuilt in the bundle's font family with the heatmap's style and
		// size. A refresh copies this font back, so the first refresh also puts that family into
		// the heatmap.
		groupLegendKeyFontButton.setFont(new Font(fontFamily,ht.getGroupLegendKeyFont().getStyle(),ht.getGroupLegendKeyFont().getSize()));
		allColorPanel.add(groupLegendKeyFontButton);

		final JButton groupLegendLabelFontButton=new JButton(glfNote);
		groupLegendLabelFontButton.setFont(new Font(fontFamily,ht.getGroupLegendLabelFont().getStyle(),ht.getGroupLegendLabelFont().getSize()));
		allColorPanel.add(groupLegendLabelFontButton);


		UpControlPanel.add(allColorPanel);



		// Colour break count, border toggle with its colour, and border stroke width.
		JPanel boarderColoPanel=new JPanel();
		boarderColoPanel.setLayout(new GridLayout(3,1));

		JPanel breakColorPanel=new JPanel();
		breakColorPanel.setLayout(new GridLayout(1,2));
		breakColorPanel.add(new JLabel(colorBreakNote));
		final JTextField breakColorNumTextField=new JTextField(Integer.toString(ht.getBreakColorNum()));
		breakColorPanel.add(breakColorNumTextField);
		boarderColoPanel.add(breakColorPanel);




		JPanel borderAndColorPanel=new JPanel();
		borderAndColorPanel.setLayout(new GridLayout(1,2));
		final JCheckBox boarderColorCheckBox=new JCheckBox(borderNote);
		boarderColorCheckBox.setSelected(ht.isIsBoarderColor());
		borderAndColorPanel.add(boarderColorCheckBox);
		final JButton boarderColorButton=new JButton();
		boarderColorButton.setBackground(ht.getBoarderColor());
		borderAndColorPanel.add(boarderColorButton);
		boarderColoPanel.add(borderAndColorPanel);
		// This label is a fixed literal and is not read from the bundle.
		JLabel borderStrokeLabel=new JLabel("BorderStroke:");
		final JTextField borderStrokeTextField=new JTextField(Float.toString(ht.getBorderStroke()));
		JPanel borderStrokePanel=new JPanel();
		borderStrokePanel.setLayout(new GridLayout(1,2));
		borderStrokePanel.add(borderStrokeLabel);
		borderStrokePanel.add(borderStrokeTextField);
		boarderColoPanel.add(borderStrokePanel);
		UpControlPanel.add(boarderColoPanel);





		// Taken from the first panel and kept in this dialog. Each refresh moves their listeners
		// to the new panel, so undo and redo act on whatever panel is on screen.
		final JButton undoButton=jigPanel.getUndoButton();
		final JButton redoButton=jigPanel.getRedoButton();
		JPanel redoUndoPanel=new JPanel();
		redoUndoPanel.setLayout(new GridLayout(2,1));
		redoUndoPanel.add(undoButton);
		redoUndoPanel.add(redoButton);
		UpControlPanel.add(redoUndoPanel);


		// Lower part of the control dialog: layout, tile shape, clustering, circle size and legend
		// settings.
		JPanel upOtherPanel=new JPanel();
		UptotalPanel.add(upOtherPanel, BorderLayout.SOUTH);
		JPanel transpotionPanel=new JPanel();
		transpotionPanel.setLayout(new GridLayout(5,1));
		upOtherPanel.add(transpotionPanel);
		final JCheckBox transpositionCheckBox=new JCheckBox(tranPosNote);
		transpositionCheckBox.setSelected(ht.isTransposition());
		transpotionPanel.add(transpositionCheckBox);
		JPanel downSpacePanel=new JPanel();
		downSpacePanel.setLayout(new GridLayout(1, 2));
		downSpacePanel.add(new JLabel(downSpaceNote));
		final JTextField downSpaceText=new JTextField();
		downSpaceText.setText(Integer.toString(ht.getDownSpace()));
		downSpacePanel.add(downSpaceText);
		transpotionPanel.add(downSpacePanel);



		JPanel spinnerPanel=new JPanel();
		JLabel spinnerLabel=new JLabel(rowAngleNote);
		// The angle runs from 0 to 90 in steps of 5 and starts at 90. The model is built from
		// doubles, so the spinner's value is a Double, which the refresh casts to directly.
		SpinnerNumberModel snm=new SpinnerNumberModel(90.0,0.0,90.0,5.0);
		final JSpinner angleSpinner=new JSpinner(snm);
		angleSpinner.setValue(ht.getRowNameAngle());
		spinnerPanel.add(spinnerLabel);
		spinnerPanel.add(angleSpinner);		
		transpotionPanel.add(spinnerPanel);
		JPanel logLegendTextTypePanel=new JPanel();
		logLegendTextTypePanel.setLayout(new GridLayout(1,2));
		logLegendTextTypePanel.add(new JLabel(logLegendTypeNote));
		// Offers every value of the heatmap's log legend label type enum.
		final JComboBox loglegendTextTypeComboBox=new JComboBox(heatmap.logLegendLabelType.values());
		logLegendTextTypePanel.add(loglegendTextTypeComboBox);
		loglegendTextTypeComboBox.setSelectedItem(ht.getLegendLabelType());




		transpotionPanel.add(logLegendTextTypePanel);


		final JCheckBox isShowTreeBrachLabel=new JCheckBox(treeBranchNOte);
		isShowTreeBrachLabel.setSelected(ht.isShowTreeBrachLabel());
		transpotionPanel.add(isShowTreeBrachLabel);

		JPanel tileShapePanel=new JPanel();
		tileShapePanel.setLayout(new GridLayout(5,1));
		JPanel changeShapePanel=new JPanel();		
		JLabel shapTypeComboLabel=new JLabel(tileShapeNote);
		// Eight tile shapes are offered. The heatmap's current shape is preselected if it is one
		// of them.
		JIGConstants.ElementType eleType[]=new JIGConstants.ElementType[]{JIGConstants.ElementType.Rectangle,JIGConstants.ElementType.Circle,JIGConstants.ElementType.RoundRectangle,
			JIGConstants.ElementType.TopLeftTriangle,JIGConstants.ElementType.TopRightTriangle,JIGConstants.ElementType.BottomLeftTriangle,JIGConstants.ElementType.BottomRightTriangle,JIGConstants.ElementType.Brezier};
		changeShapePanel.add(shapTypeComboLabel);
		final JComboBox tileShapeCombo=new JComboBox(eleType);
		changeShapePanel.add(tileShapeCombo);
                
                tileShapeCombo.setSelectedItem(ht.getTileShape());
		tileShapePanel.add(changeShapePanel);
		upOtherPanel.add(tileShapePanel);
		// The check box is added to two panels in turn. A component has only one parent, so the
		// second add moves it into the tile-shape panel.
		final JCheckBox scaleSizeByAreaCheckBox=new JCheckBox(scaleSizeNote);
		scaleSizeByAreaCheckBox.setSelected(ht.isScaleAreaBySize());
		upOtherPanel.add(scaleSizeByAreaCheckBox);
		tileShapePanel.add(scaleSizeByAreaCheckBox);


		JPanel distMethodPanel=new JPanel();
		distMethodPanel.setLayout(new GridLayout(1, 2));
		distMethodPanel.add(new JLabel(distMethodNote));
		// Starts on Euclidean instead of reading the heatmap, so the first refresh sets Euclidean
		// on the heatmap unless the user has picked another method.
		final JComboBox distMethodComboBox=new JComboBox(GetDistanceMap.DistMethod.values());
		distMethodComboBox.setSelectedItem(GetDistanceMap.DistMethod.Euclidean);
		distMethodPanel.add(distMethodComboBox);
		tileShapePanel.add(distMethodPanel);

		JPanel clusterMethodPanel=new JPanel();
		clusterMethodPanel.setLayout(new GridLayout(1, 2));
		clusterMethodPanel.add(new JLabel(clusterMethodNote));
		final JComboBox clustMethodComboBox=new JComboBox(HclustAdvanced.Method.values());
		clustMethodComboBox.setSelectedItem(ht.getClusterMethod());

		clusterMethodPanel.add(clustMethodComboBox);
		tileShapePanel.add(clusterMethodPanel);

		JPanel branchFormPanel=new JPanel();
		branchFormPanel.setLayout(new GridLayout(1, 2));
		branchFormPanel.add(new JLabel(branchTranNote));
		// Offers every branch transform form known to the tree code, preselecting the heatmap's
		// current one.
		final JComboBox branchFormComboBox=new JComboBox(PhyloTreeMan.TreeBranchTranForm.values());
		branchFormComboBox.setSelectedItem(ht.getTreeBranchForm());


		branchFormPanel.add(branchFormComboBox);
		tileShapePanel.add(branchFormPanel);







		// Six rows, filled by the free-size toggle, the max and zero circle sizes, the column and
		// row name spaces, and the legend-break button.
		JPanel circleSizeControlPanel=new JPanel();
		circleSizeControlPanel.setLayout(new GridLayout(6, 1));
		final JCheckBox freeCircleSizeCheckBox=new JCheckBox(freeCircleNote);
		freeCircleSizeCheckBox.setSelected(ht.isFreeCircleSize());
		circleSizeControlPanel.add(freeCircleSizeCheckBox);
		JPanel circleLabelPanel=new JPanel();
		circleLabelPanel.setLayout(new GridLayout(1, 2));
		JLabel circleMaxSizeNote=new JLabel(maxCircleNote);
		circleLabelPanel.add(circleMaxSizeNote);

		final JTextField circlrMaxSizeTextField=new JTextField();
		circlrMaxSizeTextField.setText(Integer.toString(ht.getMaxPointSize()));

		circleLabelPanel.add(circlrMaxSizeTextField);
		circleSizeControlPanel.add(circleLabelPanel);


		JPanel circleTextSizePanel=new JPanel();
		circleTextSizePanel.setLayout(new GridLayout(1,2));
		JLabel circleZeroSizeNote=new JLabel(minCircleNote);
		circleTextSizePanel.add(circleZeroSizeNote);
		final JTextField circlrZeroSizeTextField=new JTextField();
		circlrZeroSizeTextField.setText(Integer.toString(ht.getZeroCircleSize()));
		circleTextSizePanel.add(circlrZeroSizeTextField);
		circleSizeControlPanel.add(circleTextSizePanel);



		JPanel  colNameSpacePanel =new JPanel();
		colNameSpacePanel.setLayout(new GridLayout(1, 2));
		colNameSpacePanel.add(new JLabel(colNameSpaceNote));
		final JTextField colNameSpaceJTextField=new JTextField(Double.toString(ht.getColNameSpace()));
		colNameSpacePanel.add(colNameSpaceJTextField);

		JPanel  rowNameSpacePanel =new JPanel();
		rowNameSpacePanel.setLayout(new GridLayout(1, 2));
		rowNameSpacePanel.add(new JLabel(rowNameSpaceNote));
		final JTextField rowNameSpaceJTextField=new JTextField(Double.toString(ht.getRowNameSpace()));
		rowNameSpacePanel.add(rowNameSpaceJTextField);


		circleSizeControlPanel.add(colNameSpacePanel);
		circleSizeControlPanel.add(rowNameSpacePanel);







		// Legend breaks are typed into a separate always-on-top dialog, one number per line. Its
		// Apply button triggers the same refresh as the other controls.
		final JButton manualLegendBreaksButton=new JButton(defineLegendBrkNote);
		final JDialog legendBreaksDialog=new JDialog(curJf);
		legendBreaksDialog.setAlwaysOnTop(true);
		legendBreaksDialog.setTitle(defineLegendBrkNote);
		legendBreaksDialog.setLayout(new BorderLayout());
		final JTextArea legendBreakTextArea=new JTextArea(30, 50);
		// The hint becomes the first line. The refresh skips lines starting with '#', so the hint
		// is ignored as long as the localized text keeps that prefix.
		legendBreakTextArea.append(legendBreakTextNote);
		legendBreaksDialog.add(legendBreakTextArea, BorderLayout.CENTER);
		final JButton legendBreakApplyButton=new JButton(applyBreakNote);
		legendBreaksDialog.add(legendBreakApplyButton, BorderLayout.SOUTH);
		legendBreaksDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Packed once here, so the text area's 30 rows by 50 columns set its size. Later openings
		// reuse the same dialog and its text.
		legendBreaksDialog.pack();
		manualLegendBreaksButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				// Shows the dialog only while it is hidden. A disposed dialog can be shown again,
				// and its text area keeps what was typed.
				if(!legendBreaksDialog.isVisible()) 
				{
					legendBreaksDialog.setVisible(true);
				}

			}
		});
		circleSizeControlPanel.add(manualLegendBreaksButton);














		upOtherPanel.add(circleSizeControlPanel);





		// Six label-and-field pairs in a 6 by 2 grid: legend label colour, legend value format,
		// fixed legend max and min, and fixed cell width and height.
		JPanel legenedLabelPanel=new JPanel();
		legenedLabelPanel.setLayout(new GridLayout(6,2));
		JLabel legendValueLabelColor=new JLabel(legendLabelColorNote);
		legenedLabelPanel.add(legendValueLabelColor);
		final JButton legendLabelColorButton=new JButton("    ");
		legendLabelColorButton.setBackground(ht.getLegendLabelColor());
		legenedLabelPanel.add(legendLabelColorButton);


		JLabel legendValueFormatLabel=new JLabel(legendValueFormatNote);
		legenedLabelPanel.add(legendValueFormatLabel);

		final JTextField  legendValueFormatTextField=new JTextField();
		legendValueFormatTextField.setText(ht.getLegendValueFormatString());
		legenedLabelPanel.add(legendValueFormatTextField);

		JLabel legendMaxValueLabel=new JLabel(legendMaxValueNote);
		legenedLabelPanel.add(legendMaxValueLabel);

		final JTextField  legendMaxValueTextField=new JTextField();
		legendMaxValueTextField.setText(Double.toString(ht.getFixedLegendMaxValue()));
		legenedLabelPanel.add(legendMaxValueTextField);




		JLabel legendMinValueLabel=new JLabel(legendMinValueNote);
		legenedLabelPanel.add(legendMinValueLabel);

		final JTextField legendMinValueTextField=new JTextField();
		legendMinValueTextField.setText(Double.toString(ht.getFixedLegendMinValue()));
		legenedLabelPanel.add(legendMinValueTextField);




		JLabel fixedCellWidthLabel=new JLabel(fixCellWidthNote);
		legenedLabelPanel.add(fixedCellWidthLabel);

		final JTextField fixedCellWidthTextField=new JTextField();
		fixedCellWidthTextField.setText(Double.toString(ht.getFixCellWidth()));
		legenedLabelPanel.add(fixedCellWidthTextField);



		JLabel fixedCellHeightLabel=new JLabel(fixCellHeightNote);
		legenedLabelPanel.add(fixedCellHeightLabel);

		final JTextField fixedCellHeightTextField=new JTextField();
		fixedCellHeightTextField.setText(Double.toString(ht.getFixCellHeight()));
		legenedLabelPanel.add(fixedCellHeightTextField);




		upOtherPanel.add(legenedLabelPanel);


		// Legend visibility and orientation, the value pinned to the mid colour, and the
		// annotation width.
		JPanel  legendControlPanel=new JPanel();
		legendControlPanel.setLayout(new GridLayout(4, 1));
		final JCheckBox showLegendCheckBox=new JCheckBox(showLegendNote);
		showLegendCheckBox.setSelected(ht.isShowlegend());

		legendControlPanel.add(showLegendCheckBox);

		final JCheckBox  horizonLegendCheckBox=new JCheckBox(horizonLegendNote);
		horizonLegendCheckBox.setSelected(ht.isHorizonLegend());
		legendControlPanel.add(horizonLegendCheckBox);

		JPanel fixedMidColorPanel =new JPanel();
		fixedMidColorPanel.setLayout(new BorderLayout());
		fixedMidColorPanel.add(new JLabel(fixMidColorNote), BorderLayout.CENTER);
		final JTextField  fixedMidColorValueTextField=new JTextField();
		fixedMidColorValueTextField.setText(Double.toString(ht.getFixedMidColorValue()));
		fixedMidColorPanel.add(fixedMidColorValueTextField, BorderLayout.EAST);
		legendControlPanel.add(fixedMidColorPanel);


		JPanel annoWidthPanel=new JPanel();
		annoWidthPanel.setLayout(new GridLayout(1, 2));
		annoWidthPanel.add(new JLabel (annoWidth));
		final JTextField annoWidthJTextField=new JTextField(Integer.toString(ht.getAnnoWidth()));
		annoWidthPanel.add(annoWidthJTextField);
		legendControlPanel.add(annoWidthPanel);
		upOtherPanel.add(legendControlPanel);




		// Created here but placed next to the save button further down. It is wired to both the
		// refresh and the re-cluster listeners.
		final JButton refreshButton=new JButton(refreshNote);
		refreshButton.setForeground(Color.RED);




		// Lives in the bottom strip of the main window, not in the dialog, together with the font,
		// size, tree and line controls.
		JPanel luckColorPanel=new JPanel();
		downButtonPanel.add(luckColorPanel);
		luckColorPanel.setLayout(new GridLayout(2,1));
		JButton luckColorButton=new JButton(luckyNote);
		luckColorButton.setForeground(new Color(209, 69, 36));
		luckColorButton.setFont(new Font(fontFamily,Font.BOLD|Font.ITALIC, 16));
		luckColorPanel.add(luckColorButton);




		final JButton legendNameFontButton=new JButton(legendFontNote);
		// This first font is replaced at once by one in the bundle's family with the heatmap's
		// style and size.
		legendNameFontButton.setFont(ht.getLegendNameFont());
		legendNameFontButton.setFont(new Font(fontFamily,ht.getLegendNameFont().getStyle(),ht.getLegendNameFont().getSize()));
		luckColorPanel.add(legendNameFontButton);
		JPanel fontPanel=new JPanel();
		final JButton colNameFontButton=new JButton(colNameFontNote);
		colNameFontButton.setFont(new Font(fontFamily,ht.getColNameFont().getStyle(),ht.getColNameFont().getSize()));
		final JButton rowNameFontButton=new JButton(rowNameFontNote);
		rowNameFontButton.setFont(new Font(fontFamily,ht.getRowNameFont().getStyle(),ht.getRowNameFont().getSize()));
		fontPanel.setLayout(new GridLayout(2,1));
		fontPanel.add(rowNameFontButton);
		fontPanel.add(colNameFontButton);
		downButtonPanel.add(fontPanel);



		JPanel widthAndHeightPanel=new JPanel();
		widthAndHeightPanel.setLayout(new GridLayout(2,2));
		JLabel graphWidthNote=new JLabel(widthNote);
		// Overall picture size as integers. These two are parsed first in a refresh.
		final JTextField widthTextField=new JTextField(Integer.toString(ht.getTotalGraphWidth()));
		JLabel graphHeightNote=new JLabel(heightNote);
		final JTextField heightTextField=new JTextField(Integer.toString(ht.getTotalGraphHeight()));
		widthAndHeightPanel.add(graphWidthNote);
		widthAndHeightPanel.add(widthTextField);
		widthAndHeightPanel.add(graphHeightNote);
		widthAndHeightPanel.add(heightTextField);
		downButtonPanel.add(widthAndHeightPanel);



		JPanel treeWidthAndHeightPanel=new JPanel();
		treeWidthAndHeightPanel.setLayout(new GridLayout(2,2));
		JLabel treeWidthNote=new JLabel(treeWidthLabelNote);
		// The tree width field reads the column tree's width and the tree height field reads the
		// row tree's height; the refresh writes them back the same way.
		final JTextField treeWidthTextField=new JTextField(Integer.toString(ht.getColTreeWidth()));
		JLabel treeHeightNote=new JLabel(treeHeightLabelNote);
		final JTextField treeHeightTextField=new JTextField(Integer.toString(ht.getRowTreeHeight()));
		treeWidthAndHeightPanel.add(treeWidthNote);
		treeWidthAndHeightPanel.add(treeWidthTextField);
		treeWidthAndHeightPanel.add(treeHeightNote);
		treeWidthAndHeightPanel.add(treeHeightTextField);
		downButtonPanel.add(treeWidthAndHeightPanel);

		JPanel lineControlPanel=new JPanel();
		lineControlPanel.setLayout(new GridLayout(2,2));

		JLabel lineSizeNoteLabel=new JLabel (lineSizeNote);
		lineControlPanel.add(lineSizeNoteLabel);

		// The initial "1" is replaced at once by the heatmap's stroke size.
		final JTextField lineSizeTextField=new JTextField("1");
		lineSizeTextField.setText(Float.toString(ht.getLineStrokeSize()));
		lineControlPanel.add(lineSizeTextField);

		JLabel lineColorNote=new JLabel (lineColorLabelNote);
		lineControlPanel.add(lineColorNote);

		final JButton lineColorButton=new JButton ();
		lineColorButton.setBackground(ht.getTreeLineColor());
		lineControlPanel.add(lineColorButton);
		downButtonPanel.add(lineControlPanel);








		JPanel GraphControlPanel=new JPanel();
		GraphControlPanel.setLayout(new GridLayout(2,1));		
		// Save button from the first panel. Like undo and redo, it is rewired on each refresh.
		final JButton saveButton=jigPanel.getSaveGraphButton();
		GraphControlPanel.add(saveButton);		
		GraphControlPanel.add(refreshButton);		
		downButtonPanel.add(GraphControlPanel);
                
                
                
		curJf.add(downButtonPanel,BorderLayout.SOUTH);		
		// Copies every control value into the heatmap, redraws it and rewires save/undo/redo to the new panel
		class refreshEngine
		{
			/**
			 * Setters run one after another. If a later field fails to parse, the exception leaves
			 * after the earlier values are already set on the heatmap and before any redraw. Each
			 * caller logs the exception, and the old panel stays on screen.
			 */
			public void work() throws Exception
			{				
				// Width and height are parsed before any setter runs, so a bad value in either
				// field leaves the heatmap unchanged.
				Integer width=Integer.parseInt(widthTextField.getText());
				Integer height=Integer.parseInt(heightTextField.getText());
				boolean isRowScale=rowScaleJRadioButton.isSelected();
				boolean isColScale=colScaleJRadioButton.isSelected();
				boolean isShowOriginValue=showOriginalNameCheckBox.isSelected();
				boolean isClusterRow=rowClusterCheckBox.isSelected();
				boolean isClusterCol=colClusterCheckBox.isSelected();
				boolean isShowRowName=rowNameCheckBox.isSelected();	
				boolean isShowColName=colNameCheckBox.isSelected();
				Color minColor=minCololButton.getBackground();
				Color midColor=midColorButton.getBackground();
				Color maxColor=maxColorButton.getBackground();
				Color boarderColor=boarderColorButton.getBackground();
				boolean isBoarderColor=boarderColorCheckBox.isSelected();
				boolean isShowValue=showValueCheckBox.isSelected();
				boolean isLegend=showLegendCheckBox.isSelected();
				int treeWidth=Integer.parseInt(treeWidthTextField.getText());
				int treeHeight=Integer.parseInt(treeHeightTextField.getText());
				ht.setColTreeWidth(treeWidth);
				ht.setRowTreeHeight(treeHeight);
				ht.setTotalGraphWidth(width);
				ht.setTotalGraphHeight(height);
				ht.setRowScale(isRowScale);
				ht.setColumnScale(isColScale);
				ht.setShowOriginalValue(isShowOriginValue);
				ht.setShowValue(isShowValue);
				ht.setClusterRow(isClusterRow);
				ht.setClusterCol(isClusterCol);
				ht.setShowRowNames(isShowRowName);
				ht.setShowColNames(isShowColName);
				ht.setShowlegend(isLegend);
				ht.setMinValueColor(minColor);
				ht.setMidColor(midColor);
				ht.setMaxValueColor(maxColor);
				ht.setBoarderColor(boarderColor);
				ht.setIsBoarderColor(isBoarderColor);
				ht.setColNameFont(colNameFontButton.getFont());
				ht.setRowNameFont(rowNameFontButton.getFont());
				ht.setLegendNameFont(legendNameFontButton.getFont());
				ht.setLogScale(logScaleCheckBox.isSelected());
				ht.setLogBase(Double.parseDouble(logbaseTextField.getText()));
				ht.setLineStrokeSize(Float.parseFloat(lineSizeTextField.getText()));
				ht.setTreeLineColor(lineColorButton.getBackground());
				// The spinner's model holds Doubles, so this cast matches its value.
				ht.setRowNameAngle((Double)angleSpinner.getValue());
				ht.setTileShape((JIGConstants.ElementType)tileShapeCombo.getSelectedItem());
				ht.setTransposition(transpositionCheckBox.isSelected());
				ht.setScaleAreaBySize(scaleSizeByAreaCheckBox.isSelected());
				ht.setMaxPointSize(Integer.parseInt(circlrMaxSizeTextField.getText()));
				ht.setZeroCircleSize(Integer.parseInt(circlrZeroSizeTextField.getText()));
				ht.setFixedLegendMaxValue(Double.parseDouble(legendMaxValueTextField.getText()));
				ht.setFixedLegendMinValue(Double.parseDouble(legendMinValueTextField.getText()));
				ht.setNaNColor( naColorButton.getBackground());
				ht.setFixCellWidth(Double.parseDouble(fixedCellWidthTextField.getText()));
				ht.setFixCellHeight(Double.parseDouble(fixedCellHeightTextField.getText()));
				ht.setValueColor(colorButton.getBackground());
				ht.setValueFont(valueFontButton.getFont());
				ht.setFixedMidColorValue(Double.parseDouble(fixedMidColorValueTextField.getText()));
				ht.setHorizonLegend(horizonLegendCheckBox.isSelected());
				ht.setLogAndNegative(negativeVauleCheckBox.isSelected());	
				ht.setLogWithValue( Double.parseDouble(logWithValueTextField.getText()));
				ht.setFixedMaxValue(Double.parseDouble(maxValueTextField.getText()));
				ht.setFixedMinValue(Double.parseDouble(minValueTextField.getText()));
				ht.setValueFormatString(valueFormatText.getText());
				ht.setDownSpace(Integer.parseInt(downSpaceText.getText()));
				ht.setLegendLabelType((heatmap.logLegendLabelType)loglegendTextTypeComboBox.getSelectedItem());
				ht.setColNameSpace(Float.parseFloat(colNameSpaceJTextField.getText()));
				ht.setRowNameSpace(Float.parseFloat(rowNameSpaceJTextField.getText()));
				ht.setAnnoWidth(Integer.parseInt(annoWidthJTextField.getText()));

				ht.setGroupLegendKeyFont(groupLegendKeyFontButton.getFont());
				ht.setGroupLegendLabelFont(groupLegendLabelFontButton.getFont()); 	


				// Each combo box was built from the enum array it is cast back to here, so the
				// selected item has that type.
				ht.setDistMethod( (GetDistanceMap.DistMethod)distMethodComboBox.getSelectedItem());


				ht.setClusterMethod((HclustAdvanced.Method)clustMethodComboBox.getSelectedItem());

				ht.setRowAndColScaleMethod((heatmap.scaleMethod)scaleMethodCombo.getSelectedItem());


				ht.setLegendValueFormatString(legendValueFormatTextField.getText());




				ht.setShowTreeBrachLabel(isShowTreeBrachLabel.isSelected());
				ht.setAutoPolar(polarCheckBox.isSelected());
				// Polar settings: inner step is parsed as an integer and the two angles as
				// doubles.
				ht.setInnerStep(Integer.parseInt(innerStepText.getText()));
				ht.setStartAngle(Double.parseDouble(startAngleTextField.getText()));
				ht.setEndAngle(Double.parseDouble(endAngleTextField.getText()));

				ht.setFreeCircleSize(freeCircleSizeCheckBox.isSelected());
				ht.setLegendLabelColor(legendLabelColorButton.getBackground());

				ht.setTreeBranchForm((PhyloTreeMan.TreeBranchTranForm) branchFormComboBox.getSelectedItem());

				// Break count parsed as an integer from the field seeded with the heatmap's value.
				ht.setBreakColorNum(Integer.parseInt(breakColorNumTextField.getText()));

				ht.setRowNamePolar((JIGConstants.ElementType)rowNamePolarJCB.getSelectedItem());
				ht.setColNamePolar((JIGConstants.ElementType)colNamePolarJCB.getSelectedItem());

				ht.setBorderStroke(Float.parseFloat(borderStrokeTextField.getText()));



				// The text is split at line ends, with or without a carriage return. Lines
				// starting with '#' or holding only whitespace are skipped, and the first
				// whitespace-separated token of every other line is parsed as a number. For the
				// lines "## hint", "0.5 low", "" and "2" the list becomes [0.5, 2.0].
				ArrayList<Double> manualBreaks=new ArrayList<Double>();
				for(String curLine:	 legendBreakTextArea.getText().split("\r?\n"))
				{
					if(!(curLine.startsWith("#")||(curLine.matches("\\s*"))))
					{
						manualBreaks.add(Double.parseDouble(curLine.split("\\s+")[0]));
					}
				}
				// An empty list leaves the heatmap's breaks as they were, so clearing the text
				// does not remove breaks applied earlier.
				if(!manualBreaks.isEmpty())
				{
					ht.setPredefinedBreaks(manualBreaks);
				}


				// Timestamps before and after rendering and display are written to standard error.
				System.err.println("Ploting:"+CurrTime.fetchPretty());


				// A fresh panel is rendered from the updated heatmap on every refresh.
				JIGBasePanel curJIGPanel=ht.show();
				System.err.println("Ploting:"+CurrTime.fetchPretty());

				// The button keeps its place in the layout. Its first listener is replaced by the
				// first listener of the matching button on the new panel, so saving acts on the
				// new drawing.
				saveButton.removeActionListener(saveButton.getActionListeners()[0]);
				saveButton.addActionListener(curJIGPanel.getSaveGraphButton().getActionListeners()[0]);

				undoButton.removeActionListener(undoButton.getActionListeners()[0]);
				undoButton.addActionListener(curJIGPanel.getUndoButton().getActionListeners()[0]);

				redoButton.removeActionListener(redoButton.getActionListeners()[0]);
				redoButton.addActionListener(curJIGPanel.getRedoButton().getActionListeners()[0]);





				System.err.println("Showing:"+CurrTime.fetchPretty());

				// Replacing the viewport view takes the old panel out of the scroll pane.
				jsp.setViewportView(curJIGPanel);
				jsp.update(curJIGPanel.getGraphics());

				System.err.println("Showing:"+CurrTime.fetchPretty());
			}}
		// One refresh routine, used by every listener below; it reads the local widgets it closes
		// over.
		final refreshEngine re=new refreshEngine();
		// Runs a refresh and turns any exception, such as a number that fails to parse, into a log
		// entry instead of passing it on.
		ActionListener  refreshActionListener=new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					re.work();
				}
				catch (Exception ex)
				{
					Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};		
		// Only raises the heatmap's re-cluster flag. It is attached to the scaling, clustering,
		// transposition, log, value-limit and method controls and to the Refresh button.
		ActionListener reClusterAction= new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				ht.setReCluster(true);
			}
		};
		

		// Text fields fire on Enter, check boxes and radio buttons on click, and combo boxes on a
		// change of selection; each then runs a full refresh. Listeners are added only after every
		// control is seeded, so the setSelected and setSelectedItem calls above trigger no
		// redraws.
		widthTextField.addActionListener(refreshActionListener);
		heightTextField.addActionListener(refreshActionListener);			
		rowScaleJRadioButton.addActionListener(refreshActionListener);
		colScaleJRadioButton.addActionListener(refreshActionListener);
		// None also refreshes, so switching scaling off redraws with both scale flags false.
		noneScaleButton.addActionListener(refreshActionListener);
		showValueCheckBox.addActionListener(refreshActionListener);
		showOriginalNameCheckBox.addActionListener(refreshActionListener);
		rowClusterCheckBox.addActionListener(refreshActionListener);
		colClusterCheckBox.addActionListener(refreshActionListener);
		rowNameCheckBox.addActionListener(refreshActionListener);
		colNameCheckBox.addActionListener(refreshActionListener);
		boarderColorCheckBox.addActionListener(refreshActionListener);
		showLegendCheckBox.addActionListener(refreshActionListener);
		refreshButton.addActionListener(refreshActionListener);
		lineSizeTextField.addActionListener(refreshActionListener);
		treeWidthTextField.addActionListener(refreshActionListener);
		treeHeightTextField.addActionListener(refreshActionListener);
		circlrMaxSizeTextField.addActionListener(refreshActionListener);
		transpositionCheckBox.addActionListener(refreshActionListener);;
		scaleSizeByAreaCheckBox.addActionListener(refreshActionListener);
		circlrZeroSizeTextField.addActionListener(refreshActionListener);;
		negativeVauleCheckBox.addActionListener(refreshActionListener);
		logWithValueTextField.addActionListener(refreshActionListener);
		downSpaceText.addActionListener(refreshActionListener);
		loglegendTextTypeComboBox.addActionListener(refreshActionListener);
		isShowTreeBrachLabel.addActionListener(refreshActionListener);
		polarCheckBox.addActionListener(refreshActionListener);
		innerStepText.addActionListener(refreshActionListener);
		startAngleTextField.addActionListener(refreshActionListener);
		endAngleTextField.addActionListener(refreshActionListener);

		legendValueFormatTextField.addActionListener(refreshActionListener);
		legendMaxValueTextField.addActionListener(refreshActionListener);
		legendMinValueTextField.addActionListener(refreshActionListener);
		fixedCellWidthTextField.addActionListener(refreshActionListener);
		fixedCellHeightTextField.addActionListener(refreshActionListener);
		valueFormatText.addActionListener(refreshActionListener);
		distMethodComboBox.addActionListener(refreshActionListener);
		clustMethodComboBox.addActionListener(refreshActionListener);
		scaleMethodCombo.addActionListener(refreshActionListener);
		legendBreakApplyButton.addActionListener(refreshActionListener);
		fixedMidColorValueTextField.addActionListener(refreshActionListener);
		horizonLegendCheckBox.addActionListener(refreshActionListener);
		// The spinner reports through change events, so it gets its own listener. Each arrow step
		// triggers a full refresh.
		angleSpinner.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent ce) 
			{
				try 
				{
					re.work();
				} 
				catch (Exception ex) 
				{
					Logger.getLogger(HeatmapControl.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});

		tileShapeCombo.addActionListener(refreshActionListener);
		logScaleCheckBox.addActionListener(refreshActionListener);
		logbaseTextField.addActionListener(refreshActionListener);
		maxValueTextField.addActionListener(refreshActionListener);
		minValueTextField.addActionListener(refreshActionListener);
		rowNameSpaceJTextField.addActionListener(refreshActionListener);
		colNameSpaceJTextField.addActionListener(refreshActionListener);
		annoWidthJTextField.addActionListener(refreshActionListener);
		branchFormComboBox.addActionListener(refreshActionListener);

		freeCircleSizeCheckBox.addActionListener(refreshActionListener);

		breakColorNumTextField.addActionListener(refreshActionListener);

		rowNamePolarJCB.addActionListener(refreshActionListener);
		colNamePolarJCB.addActionListener(refreshActionListener);
		borderStrokeTextField.addActionListener(refreshActionListener);

		// Added after refreshActionListener because Swing notifies the most recently added
		// listener first, so the flag is set before the redraw runs.
		rowScaleJRadioButton.addActionListener(reClusterAction);
		colScaleJRadioButton.addActionListener(reClusterAction);
		noneScaleButton.addActionListener(reClusterAction);
		rowClusterCheckBox.addActionListener(reClusterAction);
		colClusterCheckBox.addActionListener(reClusterAction);
		refreshButton.addActionListener(reClusterAction);
		transpositionCheckBox.addActionListener(reClusterAction);
		negativeVauleCheckBox.addActionListener(reClusterAction);
		logWithValueTextField.addActionListener(reClusterAction);
		distMethodComboBox.addActionListener(reClusterAction);
		clustMethodComboBox.addActionListener(reClusterAction);
		scaleMethodCombo.addActionListener(reClusterAction);
		logScaleCheckBox.addActionListener(reClusterAction);
		logbaseTextField.addActionListener(reClusterAction);
		maxValueTextField.addActionListener(reClusterAction);
		minValueTextField.addActionListener(reClusterAction);


		// Opens the colour selector on the clicked button's colour and reads the chosen colour
		// after display returns. The check compares references, so only a different Color object
		// is stored as the button's background and followed by a redraw.
		ActionListener colorPanelActionListener=new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					// The cast holds because this listener is attached only to JButtons.
					JButton curButton= (JButton)ae.getSource();
					Color curOriginColor = curButton.getBackground();

					ColorSelector cpda = ColorSelector.getInstance();
					cpda.display(curOriginColor);
					Color downColor = cpda.getSelectedColor();
					if (downColor != curOriginColor)
					{
						curButton.setBackground(downColor);
						re.work();
					}
				}
				catch (IOException ex)
				{
					Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
				} catch (Exception ex) {
                                    Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
                                }
			}
		};
		// The eight colour buttons share this one listener, which finds its button through the
		// event source.
		legendLabelColorButton.addActionListener(colorPanelActionListener);
		minCololButton.addActionListener(colorPanelActionListener);
		midColorButton.addActionListener(colorPanelActionListener);
		maxColorButton.addActionListener(colorPanelActionListener);
		boarderColorButton.addActionListener(colorPanelActionListener);
		lineColorButton.addActionListener(colorPanelActionListener);
		naColorButton.addActionListener(colorPanelActionListener);
		colorButton.addActionListener(colorPanelActionListener);

		// Opens a modal font dialog on the clicked button's font, stores the chosen font on that
		// button and redraws. Because the dialog is modal, setVisible returns only after it
		// closes, so the chosen font is ready when it is read.
		ActionListener fontActionListener=new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					JButton curButton= (JButton)ae.getSource();
					FontDialog fd=new FontDialog(curButton.getFont());
                                        fd.setModal(true);
					fd.setVisible(true);
					curButton.setFont(fd.selectFont);
					re.work();
				}
				catch (Exception ex)
				{
					Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};
		// The six font buttons share the listener above and are told apart by the event source.
		rowNameFontButton.addActionListener(fontActionListener);
		colNameFontButton.addActionListener(fontActionListener);
		legendNameFontButton.addActionListener(fontActionListener);
		valueFontButton.addActionListener(fontActionListener);
		groupLegendKeyFontButton.addActionListener(fontActionListener);
		groupLegendLabelFontButton.addActionListener(fontActionListener);


		luckColorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					// Math.random() gives a value in [0,1); multiplying by the ten schemes and
					// truncating gives an index from 0 to 9. For 0.37 the index is 3, the green,
					// white, red, white row, whose fourth entry turns the border on in white.
					Color curLucyColorScheme[]=luckyColorScheme[(int)(Math.random()*luckyColorScheme.length)];
					minCololButton.setBackground(curLucyColorScheme[0]);
					midColorButton.setBackground(curLucyColorScheme[1]);
					maxColorButton.setBackground(curLucyColorScheme[2]);
					if(curLucyColorScheme.length>3)
					{
						// setSelected fires no action event, so the work call below does the
						// redraw.
						boarderColorCheckBox.setSelected(true);
						boarderColorButton.setBackground(curLucyColorScheme[3]);
					}
					else
					{
						// A three-colour scheme, such as index 2, turns the border off and leaves
						// the border colour button as it was.
						boarderColorCheckBox.setSelected(false);
					}
					re.work();
				}
				catch (Exception ex)
				{
					Logger.getLogger(HeatmapControl.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});
		// Packs to the preferred size set earlier and shows the window. The control dialog stays
		// hidden until its button is pressed.
		curJf.pack();
		curJf.setVisible(true);
	}


	
	
  /**
   * Starts the heatmap class's own entry point with a null argument array; no HeatmapControl is
   * built here.
   */
  public static void main(String[] args) throws Exception
  {
    heatmap.main(null);
  }
}
