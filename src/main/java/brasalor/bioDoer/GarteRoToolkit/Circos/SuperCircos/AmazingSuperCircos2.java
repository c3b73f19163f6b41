/*
 * Loads a genome layout, optional link pairs, labelled features and numeric track files, and draws
 * them with JIGSuperCircos into a scrollable JIGBasePanel. A control dialog then lets the user
 * change the settings and redraw. Setters or readConfigDir must run before process. process parses
 * the input tables into maps shared by the whole object, draws once from initialJSC, and then
 * builds the frame, the dialog and every listener. Each later change goes through refresh.run,
 * which builds a new JIGSuperCircos from those shared maps, the dialog widgets and one trackComp
 * row per track, and then swaps the drawn sub-panels. The project save button writes the same
 * tab-separated files that readConfigDir and process read back, so a saved directory can be
 * reopened.
 */
package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

import NorriTo.DropDownPanel;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.Circos.LinkObj;
import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import gartero.OtherTools.ColorPalette;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGSubPanel;

import sybeLia.CopyFileUtil;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.FontDialog;
import sybeLia.GUItools.MyPopupMenu;

public class AmazingSuperCircos2 {
        
    public int getLeftUpSpace(){
        return leftUpSpace;
    }
    public void setLeftUpSpace(int leftUpSpace){
        this.leftUpSpace=leftUpSpace;
    }
    public File getInChrInfo() {
        return inChrInfo;
    }

    public void setInChrInfo(File inChrInfo) {
        this.inChrInfo = inChrInfo;
    }

    public File getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(File linkInfo) {
        this.linkInfo = linkInfo;
    }

    public File getGeneInfo() {
        return geneInfo;
    }

    public void setGeneInfo(File geneInfo) {
        this.geneInfo = geneInfo;
    }

    public ArrayList<JIGSuperTrack> getTrackArr() {
        return trackArr;
    }

    /**
     * Stores the list and also builds one editable track row in the control dialog for each
     * element. Those rows are what refresh.run later turns back into tracks. Each call adds rows
     * for every element it is given, including tracks that already have a row.
     */
    public void setTrackArr(ArrayList<JIGSuperTrack> trackArr) {
        for(JIGSuperTrack curJst:trackArr){
            addTrackComp(curJst);
        }
        this.trackArr = trackArr;
    }

    /**
     * Paths of the chromosome, link and feature tables. readConfigDir fills only those still null,
     * so a path given through a setter beforehand takes precedence over the directory's default
     * file name.
     */
    private File inChrInfo;
    private File linkInfo;
    private File geneInfo;
    /**
     * Track definitions. Before process it holds the tracks from setters or TrackInfo.tab. Each
     * refresh.run replaces it with a new list rebuilt from the dialog rows, and the project save
     * iterates whichever list is current at that moment.
     */
    private ArrayList<JIGSuperTrack> trackArr;
    private int leftUpSpace=50;
    /**
     * Maps chromosome name to its labelled features in file order. process fills it only when the
     * feature file exists; otherwise it stays null, refresh.run passes the null on, and the
     * project save writes no GenePos.tab.
     */
    private LinkedHashMap<String,ArrayList<chrFeature>> LabelFeaturePosMap;
    /**
     * Link pairs in reverse file order, because process reverses the list after reading it. It
     * stays null when there is no link file, and then no LinkRegion.tab is saved.
     */
    private ArrayList<LinkObj> linkRegionArr;
    /**
     * Maps chromosome name to a two-element {start, end} range. A plain length column yields {0,
     * length}, and iteration follows file order because the map is a LinkedHashMap.
     */
    private LinkedHashMap<String, long[]> chrLenMap;
    /**
     * Optional per-chromosome colors. Chromosomes without a third column have no entry here, and
     * the save writes a color column only for names present in this map.
     */
    private LinkedHashMap<String, Color> chrColorMap;
    /**
     * Holds the defaults plus any values read by readConfigDir. process uses it for the first
     * drawing and to seed every widget. refresh.run builds a fresh object on each redraw and
     * leaves this one as it was.
     */
    private JIGSuperCircos initialJSC=new JIGSuperCircos();
    /**
     * Dialog widgets holding the global drawing settings. refresh.run parses their text on every
     * redraw, and the project save writes that text unchanged. A value that does not parse as a
     * number makes the redraw throw before the existing plot is touched.
     */
    JTextField grapWidthText=new JTextField();
    JTextField leftUpSpaceText=new JTextField();
    JTextField startAngleText=new JTextField();
    JTextField endAngleText=new JTextField();
    JTextField chrBarStartPosText=new JTextField();
    JTextField chrBarEndPosText=new JTextField();
    JTextField chrLabelPosText=new JTextField();
    JTextField intervalRatioText=new JTextField();
    JButton chrBarBorderColorButton=new JButton();
    JButton chrBarFillColorButton=new JButton();
    JTextField overlapWeightText=new JTextField();
    JButton chrLabelColorButton=new JButton();
    JComboBox chrLabelTextTypeBox;
    JComboBox textSpreadModeComobox;
    JButton chrLabelFontButton=new JButton("ChrLabelFont");
    JCheckBox showGeneLabelCheckBox=new JCheckBox("Show Gene Label？");
    JButton geneLabelFontButton=new JButton("GeneLabelFont");
    JButton featureSegColorButton=new JButton("    ");  
    JTextField geneLabelStartPosText=new JTextField();
    JTextField geneLabelEndPosText=new JTextField();
    JComboBox tickLabelComboBox=new JComboBox();
    JTextField tickLabelFormarText=new JTextField();
    JButton tickLabelFontButton=new JButton("TickLabelFont");
    JLabel tickLabelColor=new JLabel("Tick LabelC olor:",JLabel.RIGHT);
    JButton tickLabelColorButton=new JButton("    ");
    JButton geneLabelColorButton=new JButton();    
    /**
     * Seeded here from the default stroke size at construction. process sets it again after any
     * loaded configuration has been applied to initialJSC.
     */
    JTextField chrBorderSizeText=new JTextField(Float.toString(initialJSC.getChrBorderStrokeSize()));
    JTextField linkPosText=new JTextField();
    JCheckBox reduceLinkObj=new JCheckBox("Reducu LinkObj");
    JCheckBox hideLinkObj=new JCheckBox("Hide LinkObj");
    JTextField linkStrokeSizeText=new JTextField();
    JCheckBox showChrLabelBox=new JCheckBox("Show Chr Labels");
    JCheckBox showChrBarBox=new JCheckBox("Show Chr Bar");
    JCheckBox showChrTick=new JCheckBox("Show Interval Tick");
    JCheckBox medianAsMeanCheckBox=new JCheckBox("Color Scale with Median");
    JCheckBox quantileColorMappingCheckBox=new JCheckBox("Color Quantile Scaling");
    JTextField legendTextFormatTextField=new JTextField();
    JButton tickColorButton=new JButton();
    JTextField majorTickIntervalText=new JTextField();
    JTextField majorTickLenText=new JTextField();
    JTextField minorTickIntervalText=new JTextField();
    JTextField minorTickLenText=new JTextField();
    JTextField tickTextSpaceText=new JTextField();
    /**
     * Canvas of 1120 by 1120 that receives the drawn sub-panels. process also uses its size as the
     * frame's starting and preferred size.
     */
    JIGBasePanel jbp=new JIGBasePanel(1120,1120);
    JScrollPane jscorllP=new JScrollPane(jbp);
    JPanel centerPanel=new JPanel();
    /**
     * One redraw helper shared by every listener below, so all redraws read the same widgets and
     * shared maps.
     */
    refresh re=new refresh();
    /**
     * Redraws for any widget event. Parse failures, such as letters typed into a number field,
     * arrive as exceptions and are only logged. All parsing in refresh.run comes before the old
     * sub-panels are cleared, so the previous picture stays on screen.
     */
    ActionListener commonAc=new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent ae) {
            try {
                re.run();
            } catch (Exception ex) {
                Logger.getLogger(AmazingSuperCircos2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    };
    /**
     * Color buttons keep their chosen color as their own background, which refresh.run and the
     * project save read back. The handler opens the shared selector with the current background.
     * It redraws only when getSelectedColor returns a different Color reference from the one the
     * button held.
     */
    ActionListener colorButtonAc=new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent ae) {
            try {
                Color downColor;
                JButton curButton=(JButton) ae.getSource();
                Color curOriginColor=curButton.getBackground();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                downColor=cpda.getSelectedColor();
                if(downColor!=curOriginColor){
                    curButton.setBackground(downColor);
                    re.run();
                }
            } catch (IOException ex) {
                Logger.getLogger(AmazingSuperCircos2.class.getName()).log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
                Logger.getLogger(AmazingSuperCircos2.class.getName()).log(Level.SEVERE, null, ex);
            }           
        }        
    };
    /**
     * Font buttons likewise keep the chosen font as their own font. After the modal FontDialog
     * closes, whatever its selectFont field holds is applied to the button and the plot is
     * redrawn.
     */
    ActionListener fontButtonAc=new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent ae) {
            try{
                JButton curButton=(JButton) ae.getSource();
            FontDialog fd=new FontDialog(curButton.getFont());
            fd.setModal(true);
            fd.setVisible(true);
            curButton.setFont(fd.selectFont);
            re.run();
            }catch(Exception ex){
                Logger.getLogger(AmazingSuperCircos2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    };
    /**
     * Reads a project directory in the layout the save button writes: default table names,
     * TrackInfo.tab with per-track blocks, and OtherPara.tab with global settings. Each settings
     * line is a key, a tab and a value. Unknown keys are ignored and a missing settings file is
     * skipped. Results go into trackArr and initialJSC, so this must run before process, which
     * reads both.
     */
    public void readConfigDir(File configDir) throws FileNotFoundException, IOException, Exception{
        if(inChrInfo==null){
            inChrInfo=new File(configDir+File.separator+"ChrInfo.tab");
        }
        if(linkInfo==null){
            linkInfo=new File(configDir+File.separator+"LinkRegion.tab");
        }
        if(geneInfo==null){
            geneInfo=new File(configDir+File.separator+"GenePos.tab");
        }
        if(trackArr==null){
            trackArr=new ArrayList<JIGSuperTrack>();
        }
        // The project save copies each track file into this cache folder. It is consulted when a
        // track's original path no longer exists.
        File trackInfo=new File(configDir+File.separator+"TrackInfo.tab"); 
        File trackTmpDir=new File(configDir+File.separator+"TrakFile.Cache");
        if(trackInfo.exists()){
            BufferedReader trackBr=new BufferedReader(new FileReader(trackInfo));
            String inLine;
            String[] curCols;
            // The track currently being filled. Every property line applies to the track from the
            // most recent Track File line, so a property line before the first Track File line
            // dereferences null and the load fails.
            JIGSuperTrack jst=null;
            while((inLine=trackBr.readLine())!=null){
                curCols=inLine.split("\t");
                if(curCols[0].equals("Track File:")){
                    jst=new JIGSuperTrack();
                    trackArr.add(jst);
                    // The value has the form originalPath;cacheName. For
                    // "/data/gc.txt;gc.txt12345", the original file is used while it still exists;
                    // otherwise the track reads TrakFile.Cache/gc.txt12345 inside this directory.
                    String[] fileInfoArr=curCols[1].split(";");
                    if(new File(fileInfoArr[0]).exists()){
                        jst.setInTabFile(new File(fileInfoArr[0]));
                    }else{
                        jst.setInTabFile(new File(trackTmpDir,fileInfoArr[1]));
                    }
                }else if(curCols[0].equals("Track Type:")){
                    // Enum values are looked up by constant name, so a name that is not a
                    // TrackType constant throws IllegalArgumentException and stops the whole load.
                    jst.setInTrackType(JIGSuperTrack.TrackType.valueOf(curCols[1]));
                }else if(curCols[0].equals("Track StartPos:")){
                    jst.setTrackStartPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Track EndPos:")){
                    jst.setTrackEndPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Track BinMode:")){
                    // The save writes an unset bin mode through string concatenation, which yields
                    // the text null. That text is skipped here, so the track keeps its default
                    // mode instead of failing in valueOf.
                    if(!curCols[1].equals("null")){
                        jst.setBinMode(BinningSlim.BinningMode.valueOf(curCols[1]));
                    }
                }else if(curCols[0].equals("Track BinSize:")){
                    jst.setBinSize(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Track OneColor:")){
                    // Colors in these files are R,G,B triples as written by the save; alpha is not
                    // stored for track colors.
                    jst.setEleMentColorOne(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Track TwoColor:")){
                    jst.setEleMentColorTwo(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Track ThreeColor:")){
                    jst.setEleMentColorThree(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Track FixMax:")){
                    jst.setFixMaxValue(Double.parseDouble(curCols[1]));
                }else if(curCols[0].equals("Track FixMid:")){
                    jst.setFixMidValue(Double.parseDouble(curCols[1]));
                }else if(curCols[0].equals("Track FixMin:")){
                    jst.setFixMinValue(Double.parseDouble(curCols[1]));
                }else if(curCols[0].equals("Track BorderColor:")){
                    jst.setDrawColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Track FillColor:")){
                    jst.setFillColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Track ColorByChr:")){
                    jst.setColorByChr(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Track ElementStroke:")){
                    jst.setElementStroke(Float.parseFloat(curCols[1]));
                }else if(curCols[0].equals("Track Sep Line Value:")){
                    jst.setMidValue(Double.parseDouble(curCols[1]));
                }
            }
            trackBr.close();
            // Creates a dialog row for every track now in the list, so the loaded tracks appear as
            // editable rows. The list may also hold tracks that were set earlier through
            // setTrackArr.
            setTrackArr(trackArr);
        }
        File otherParaFile=new File(configDir+File.separator+"OtherPara.tab");
        if(otherParaFile.exists()){
            BufferedReader br=new BufferedReader(new FileReader(otherParaFile));
            String inLine;
            String[] curCols;
            while((inLine=br.readLine())!=null){
                curCols=inLine.split("\t");
                // Keys must match the save handler's spelling exactly, including this one. A key
                // spelled differently is silently ignored on reload and the default stays in
                // effect.
                if(curCols[0].equals("Cirlize:")){
                    initialJSC.setCirclize(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Graph Width:")){
                    initialJSC.setGraphWidth(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Graph Height:")){
                    initialJSC.setGraphHeight(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("LeftUp Space:")){
                    System.err.println("Set LeftUp Space:"+curCols[1]);
                    // The value is applied to initialJSC, which process later copies into
                    // leftUpSpaceText. The leftUpSpace field of this class is not touched here.
                    initialJSC.setLeftUpSpace(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Start Angle:")){
                    initialJSC.setStartAngle(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("End Angle:")){
                    initialJSC.setEndAngle(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("ChrBar StartPos:")){
                    initialJSC.setChrBarStartPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("ChrBar EndPos:")){
                    initialJSC.setChrBarEndPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("ChrLabel Pos:")){
                    initialJSC.setChrLabelStartPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Interval Ratio:")){
                    initialJSC.setIntervalLenRatio(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("ChrBorder Color:")){
                    initialJSC.setChrBorderColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("ChrFill Color:")){
                    initialJSC.setChrFillColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Label StartPos:")){
                    initialJSC.setGeneLabelStartPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Label EndPos:")){
                    initialJSC.setGeneLabelEndPos(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Label Color:")){
                    initialJSC.setGeneLabelColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("Label Font:")){
                    String[]  fontInfo=curCols[1].split(",");
                    // Font values are family,style,size as written by the save. For example,
                    // Arial,1,14 gives a 14-point bold Arial, since style 1 is Font.BOLD.
                    Font curFont=new Font(fontInfo[0],Integer.parseInt(fontInfo[1]),Integer.parseInt(fontInfo[2]));
                    initialJSC.setGeneLabelFont(curFont);
                }else if(curCols[0].equals("ShowLabel:")){
                    initialJSC.setShowGeneLabel(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("ChrLabel Color:")){
                    initialJSC.setChrLabelColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("ChrLabel Font:")){
                    String[] fontInfo=curCols[1].split(",");
                    Font curFont=new Font(fontInfo[0],Integer.parseInt(fontInfo[1]),Integer.parseInt(fontInfo[2]));
                    initialJSC.setChrLabelFont(curFont);
                }else if(curCols[0].equals("ChrLabel Type:")){
                    initialJSC.setChrLabelTextType(JIGConstants.ElementType.valueOf(curCols[1]));
                }else if(curCols[0].equals("ChrBorder Size:")){
                    initialJSC.setChrBorderStrokeSize(Float.parseFloat(curCols[1]));
                }else if(curCols[0].equals("Link Pos:")){
                    // The LinkPos field in the dialog and this key both feed setLinkEndY.
                    initialJSC.setLinkEndY(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Link Stroke:")){
                    initialJSC.setLinkStrokeSize(Float.parseFloat(curCols[1]));
                }else if(curCols[0].equals("Reduce Obj:")){
                    initialJSC.setReduceLinkObj(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Hide Obj:")){
                    initialJSC.setHideLinkObj(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Tick Color:")){
                    initialJSC.setTickColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("MajorTick Len:")){
                    initialJSC.setMajorTickLen(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("MajorTick Interval:")){
                    initialJSC.setMajorTickInterval(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("MinorTick Len:")){
                    initialJSC.setMinorTickLen(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("MinorTick Interval:")){
                    initialJSC.setMinorTickInterval(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("Tick Text Space:")){
                    initialJSC.setTickTextSpace(Integer.parseInt(curCols[1]));
                }else if(curCols[0].equals("TickLabel Base:")){
                    // TickLabelBase, TextSpreadMode and ElementType values are all restored by
                    // constant name, matching the save, which writes the selected enum through
                    // string concatenation.
                    initialJSC.setTickLabels(JIGSuperCircos.TickLabelBase.valueOf(curCols[1]));
                }else if(curCols[0].equals("TickLabel Format:")){
                    initialJSC.setTickLabelFormat(curCols[1]);
                }else if(curCols[0].equals("TickLabel Color:")){
                    initialJSC.setTickLabelColor(ColorPalette.parseRGBString(curCols[1]));
                }else if(curCols[0].equals("TickLabel Font:")){
                    String[] fontInfo=curCols[1].split(",");
                    Font curFont=new Font(fontInfo[0],Integer.parseInt(fontInfo[1]),Integer.parseInt(fontInfo[2]));
                    initialJSC.setTickLabelFont(curFont);
                }else if(curCols[0].equals("Overlap Weight:")){
                    initialJSC.setTextOverlapWeight(Float.parseFloat(curCols[1]));
                }else if(curCols[0].equals("Text Spread Mode:")){
                    initialJSC.setTextSpreadTogether(JIGSuperCircos.TextSpreadMode.valueOf(curCols[1]));
                }else if(curCols[0].equals("Median Mean:")){
                    initialJSC.setMedianAsMean(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Quantile Scale:")){
                    initialJSC.setQuantileMapping(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Legend Decimal Format:")){
                    initialJSC.setLegendTextFormat(curCols[1]);
                }else if(curCols[0].equals("Show Chr Label:")){
                    initialJSC.setShowChrLabel(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Show Chr Bar:")){
                    initialJSC.setShowChrBar(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Show Interval Tick:")){
                    initialJSC.setShowIntervalTick(Boolean.parseBoolean(curCols[1]));
                }else if(curCols[0].equals("Link Seg Color:")){
                    initialJSC.setLinkSegmentColor(ColorPalette.parseRGBString(curCols[1]));
                }                
            }            
            br.close();
        }
    }
    /**
     * Dialog holding all settings and the track rows. It is created together with the object, but
     * process fills it and it is shown only through the control button.
     */
    JDialog controlDialog=new JDialog();
    JCheckBox circlizeCheckBox=new JCheckBox("Circlize!");    
    JTextField graphHeightText=new JTextField();
    /**
     * Parses the chromosome, link and feature tables into the shared maps, draws once from
     * initialJSC, and then builds the frame, the control dialog and every listener. inChrInfo must
     * be set before this call. The link and feature files are optional and are skipped when null
     * or absent.
     */
    public void process() throws FileNotFoundException, IOException, Exception{
        controlDialog.setAlwaysOnTop(true);
        
        if(trackArr==null){
            trackArr=new ArrayList<JIGSuperTrack>();
        }       
         //ChrInfo Process
        chrLenMap=new LinkedHashMap<String, long[]>();
        chrColorMap=new LinkedHashMap<String, Color>();
        BufferedReader chrBr=new BufferedReader(new FileReader(inChrInfo));
        String inLine;
        String[] cols;
        while((inLine=chrBr.readLine())!=null){
            // Lines starting with # and lines that are empty or only whitespace are skipped here
            // and in the two other tables.
            if(inLine.startsWith("#")){
                continue;
            }
            if(inLine.matches("\\s*")){
                continue;
            }
            cols=inLine.split("\t");
            // The second column is either a length or a start and an end joined by a colon or
            // hyphen. "chr1\t5000" gives {0,5000}, and "chr1\t1000:5000" gives {1000,5000}. The
            // save writes the colon form, which reloads to the same range.
            String[] rangeArr=cols[1].split("[-:]");
            if(rangeArr.length<2){
                chrLenMap.put(cols[0].trim(), new long[]{0,Long.parseLong(cols[1].trim())});
            }else{
                chrLenMap.put(cols[0].trim(), new long[]{Long.parseLong(rangeArr[0].trim()),Long.parseLong(rangeArr[1].trim())});
            }
            // An optional third column of R,G,B colors the chromosome. An empty third column adds
            // no entry, so that chromosome keeps the drawing's default color.
            if(cols.length>2){
                String curRGB=cols[2];
                if(!curRGB.isEmpty()){
                    Color curColor=ColorPalette.parseRGBString(curRGB);
                    chrColorMap.put(cols[0], curColor);
                }
            }
        }
        chrBr.close();
        initialJSC.setChrLen(chrLenMap);
        initialJSC.setChrColorMap(chrColorMap);
        // Records the file each track was loaded from when none is set yet, so the project save
        // knows which file to copy into the cache.
        for(JIGSuperTrack curJst:trackArr){
            if(curJst.getOriTabFile()==null){
                curJst.setOriTabFile(curJst.getInTabFile());
            }
        }
        initialJSC.setTrackArr(trackArr);
        
        //LinkInfo Process
        if(linkInfo!=null&&linkInfo.exists()){
            // Links need at least six columns: from-chromosome, start, end, to-chromosome, start,
            // end. Shorter lines are dropped without notice, while a non-numeric position throws
            // and aborts process.
            linkRegionArr=new ArrayList<LinkObj>();
            BufferedReader linkBr=new BufferedReader(new FileReader(linkInfo));
            while((inLine=linkBr.readLine())!=null){
                if(inLine.startsWith("#")){
                    continue;
                }
                if(inLine.matches("\\s*")){
                    continue;
                }
                cols=inLine.split("\t");
                if(cols.length>5){
                    LinkObj curLinkObj=new LinkObj();
                    chrFeature fromFeature=new chrFeature();
                    fromFeature.chrName=cols[0].trim();
                    fromFeature.startPos=Long.parseLong(cols[1].trim());
                    fromFeature.endPos=Long.parseLong(cols[2].trim());
                    chrFeature toFeature=new chrFeature();
                    toFeature.chrName=cols[3].trim();
                    toFeature.startPos=Long.parseLong(cols[4].trim());
                    toFeature.endPos=Long.parseLong(cols[5].trim());
                    curLinkObj.fromFeature=fromFeature;
                    curLinkObj.toFeature=toFeature;   
                    // An optional seventh column carries a color plus alpha. Without it, the link
                    // is drawn light gray at 240,240,240 and fully opaque.
                    if(cols.length>6){                        
                        String[] curRGBA=ColorPalette.parseRGBAString(cols[6].trim());
                        Color curColor=ColorPalette.getColorByRGBArr(curRGBA);
                        float curAlpha=ColorPalette.getAlphaByRGBArr(curRGBA);
                        curLinkObj.color=curColor;
                        curLinkObj.alpha=curAlpha;
                    }else{
                        curLinkObj.color=new Color(240,240,240);
                        curLinkObj.alpha=1.0f;
                    }                    
                    linkRegionArr.add(curLinkObj);
                }
            }
            linkBr.close();
            // The list is kept in reverse file order for drawing. The save loop walks it from the
            // end, so LinkRegion.tab comes out in the original order again.
            Collections.reverse(linkRegionArr);
            initialJSC.setLinkedRegion(linkRegionArr);
        }
        
        
        //GenePosProcess
        if(geneInfo!=null&&geneInfo.exists()){
            // Feature rows need at least four columns: chromosome, feature name, start and end.
            // Rows with fewer are skipped.
            LabelFeaturePosMap=new LinkedHashMap<String, ArrayList<chrFeature>>();
            BufferedReader genePosBr=new BufferedReader(new FileReader(geneInfo));
            while((inLine=genePosBr.readLine())!=null){
                if(inLine.startsWith("#")){
                    continue;
                }
                if(inLine.matches("\\s*")){
                    continue;
                }
                cols=inLine.split("\t");
                if(cols.length>3){
                    chrFeature geneFeature=new chrFeature();
                    geneFeature.chrName=cols[0];
                    geneFeature.featureName=cols[1];
                    geneFeature.startPos=Long.parseLong(cols[2]);
                    geneFeature.endPos=Long.parseLong(cols[3]);
                    // A fifth column counts as a label color only when it contains a comma, so a
                    // fifth column that is not a color is ignored rather than parsed.
                    if((cols.length>4)){
                        if(cols[4].contains(",")){
                            String curLabelColorStr=cols[4];
                            Color curLabelColor=ColorPalette.parseRGBString(curLabelColorStr);
                            geneFeature.setColor=curLabelColor;
                        }
                    }
                    // Groups features by chromosome, keeping first-seen chromosome order and file
                    // order within each group.
                    if(LabelFeaturePosMap.containsKey(geneFeature.chrName)){
                        LabelFeaturePosMap.get(geneFeature.chrName).add(geneFeature);
                    }else{
                        ArrayList<chrFeature> newFeatureArr=new ArrayList<chrFeature>();
                        newFeatureArr.add(geneFeature);
                        LabelFeaturePosMap.put(geneFeature.chrName, newFeatureArr);
                    }
                }
            }
            genePosBr.close();            
            initialJSC.setGenePos(LabelFeaturePosMap);
        }
        
        // Declared final because the window listener further down refers to it.
        final JFrame curJf=new JFrame();
        curJf.setTitle("Advanced Circos by J. Doe (jdoe@mail.example)");
        // The frame starts at the canvas size. pack at the end of process recomputes the final
        // size from the preferred sizes of its parts.
        curJf.setSize(jbp.getSize());
        curJf.setPreferredSize(jbp.getSize());
        curJf.setLayout(new BorderLayout());
        
        curJf.add(jscorllP,BorderLayout.CENTER);
        //show Control Dialog Button
        JButton controlButton=new JButton("Show Control Dialog");
        controlButton.setFont(new Font("Arial",Font.BOLD,24));
        controlButton.setBackground(TBtools.blueColor);
        JPanel controlButtonPanel=new JPanel();
        controlButtonPanel.setLayout(new FlowLayout());
        controlButtonPanel.add(controlButton);
        curJf.add(controlButtonPanel,BorderLayout.NORTH);
        // The control dialog starts hidden, and this button is what shows it, both the first time
        // and after the user has closed it.
        controlButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                if(!controlDialog.isVisible()){
                    controlDialog.setVisible(true);
                }
            }
        });        
        
        // From here to the tick fields, each widget is seeded from initialJSC. The defaults, or a
        // loaded configuration, thus appear as the starting values that refresh.run will later
        // read.
        circlizeCheckBox.setSelected(initialJSC.isCirclize());
        graphHeightText.setText(Integer.toString(initialJSC.getGraphHeight()));
        JLabel leftUpSpaceLabel=new JLabel("LeftUp Space:",JLabel.RIGHT);
        System.err.println("initialJSC.getLeftUpSpace():"+initialJSC.getLeftUpSpace());
        leftUpSpaceText.setText(Integer.toString(initialJSC.getLeftUpSpace()));
        JLabel graphWidthLabel=new JLabel("Graph Width:",JLabel.RIGHT);
        grapWidthText.setText(Integer.toString(initialJSC.getGraphWidth()));
        JLabel startAngleLabel=new JLabel("StartAngle:",JLabel.RIGHT);
        startAngleText.setText(Integer.toString(initialJSC.getStartAngle()));
        JLabel endAngleLabel=new JLabel("EndAngle:",JLabel.RIGHT);
        endAngleText.setText(Integer.toString(initialJSC.getEndAngle()));
        JLabel chrBarStartPosLabel=new JLabel("ChrBarStartPos:",JLabel.RIGHT);
        chrBarStartPosText.setText(Integer.toString(initialJSC.getChrBarStartPos()));
        JLabel chrBarEndPosLabel=new JLabel("ChrBarEndPos:",JLabel.RIGHT);
        chrBarEndPosText.setText(Integer.toString(initialJSC.getChrBarEndPos()));
        JLabel chrLabelSrartPos=new JLabel("ChrLabelPos",JLabel.RIGHT);
        chrLabelPosText.setText(Integer.toString(initialJSC.getChrLabelStartPos()));
        JLabel intervalRatioLabel=new JLabel("IntervalLenRatio:",JLabel.RIGHT);
        intervalRatioText.setText(Integer.toString(initialJSC.getIntervalLenRatio()));
        JLabel chrBarBorderColorLabel=new JLabel("ChrBarBorderColor:",JLabel.RIGHT);
        chrBarBorderColorButton.setBackground(initialJSC.getChrBorderColor());
        JLabel chrBarFillColorLabel=new JLabel("ChrBarFillColor:",JLabel.RIGHT);
        chrBarFillColorButton.setBackground(initialJSC.getChrFillColor());
        JLabel overlapWeightLabel=new JLabel("OverlapWeight:",JLabel.RIGHT);
        overlapWeightText.setText(Float.toString(initialJSC.getTextOverlapWeight()));
        JLabel chrLabelColorLabel=new JLabel("ChrLabelColor:",JLabel.RIGHT);
        chrLabelColorButton.setBackground(initialJSC.getChrLabelColor());
        chrLabelColorButton.setBackground(initialJSC.getChrLabelColor());
        JLabel chrLabelTextTypeLabel=new JLabel("ChrLabelDirect:",JLabel.RIGHT);
        // Offers only four label directions. A loaded ChrLabel Type outside these four cannot be
        // selected, and setSelectedItem then leaves the box on its first item.
        chrLabelTextTypeBox=new JComboBox(new JIGConstants.ElementType[]{JIGConstants.ElementType.TextPolarIn,JIGConstants.ElementType.TextPolarOut,JIGConstants.ElementType.TextRayIn,JIGConstants.ElementType.TextRayOut});
        chrLabelTextTypeBox.setSelectedItem(initialJSC.getChrLabelTextType());
        chrLabelFontButton.setFont(initialJSC.getChrLabelFont());
        showGeneLabelCheckBox.setSelected(initialJSC.isShowGeneLabel());
        geneLabelFontButton.setFont(initialJSC.getGeneLabelFont());
        textSpreadModeComobox=new JComboBox(new JIGSuperCircos.TextSpreadMode[]{JIGSuperCircos.TextSpreadMode.Together,JIGSuperCircos.TextSpreadMode.Chromosome});
        textSpreadModeComobox.setSelectedItem(initialJSC.getTextSpreadTogether());
        // This button feeds setLinkSegmentColor, both when seeding here and on every redraw.
        featureSegColorButton.setBackground(initialJSC.getLinkSegmentColor());
        JLabel geneLabelStartPosLabel=new JLabel("GeneLabelStartPos:",JLabel.RIGHT);
        geneLabelStartPosText.setText(Integer.toString(initialJSC.getGeneLabelStartPos()));
        JLabel geneLabelEndPosLabel=new JLabel("GeneLabelEndPos:",JLabel.RIGHT);
        geneLabelEndPosText.setText(Integer.toString(initialJSC.getGeneLabelEndPos()));
        JLabel tickLabelBaseLabel=new JLabel("TickLabelBase:",JLabel.RIGHT);
        // Offers every TickLabelBase constant, unlike the label direction box above, so any loaded
        // base can be selected.
        tickLabelComboBox.setModel(new DefaultComboBoxModel(JIGSuperCircos.TickLabelBase.values()));
        tickLabelComboBox.setSelectedItem(initialJSC.getTickLabels());
        JLabel tickLabelFormatLable=new JLabel("TickValueFormat:",JLabel.RIGHT);
        tickLabelFormarText.setText(initialJSC.getTickLabelFormat());
        tickLabelFontButton.setFont(initialJSC.getTickLabelFont());
        tickLabelColorButton.setBackground(initialJSC.getTickLabelColor());
        JLabel geneLabelColorLabel=new JLabel("GeneLabelColor:",JLabel.RIGHT);
        geneLabelColorButton.setBackground(initialJSC.getGeneLabelColor());
        JLabel chrBordeeSizeLabel=new JLabel("ChrBarBorderSize:",JLabel.RIGHT);
        chrBorderSizeText.setText(Float.toString(initialJSC.getChrBorderStrokeSize()));
        JLabel linkPosLabel=new JLabel("LinkPos:",JLabel.RIGHT);
        linkPosText.setText(Integer.toString(initialJSC.getLinkEndY()));
        reduceLinkObj.setSelected(initialJSC.isReduceLinkObj());
        hideLinkObj.setSelected(initialJSC.isHideLinkObj());
        JLabel linkStrokeSizeLabel=new JLabel("LinkSize:",JLabel.RIGHT);
        linkStrokeSizeText.setText(Float.toString(initialJSC.getLinkStrokeSize()));
        showChrLabelBox.setSelected(initialJSC.isShowChrLabel());
        showChrBarBox.setSelected(initialJSC.isShowChrBar());
        showChrTick.setSelected(initialJSC.isShowIntervalTick());
        // The canvas's own graph save button, relabelled. It is later placed in the frame's bottom
        // bar next to the project save button.
        JButton saveButton=jbp.getSaveGraphButton();
        saveButton.setText("Save Graph");
        JButton refreshButton=new JButton("Refresh Graph");
        medianAsMeanCheckBox.setSelected(initialJSC.isMedianAsMean());
        quantileColorMappingCheckBox.setSelected(initialJSC.isQuantileMapping());
        legendTextFormatTextField.setText(initialJSC.getLegendTextFormat());
        JLabel tickColorLabel=new JLabel("Tick Color:",JLabel.RIGHT);
        tickColorButton.setBackground(initialJSC.getTickColor());
        majorTickIntervalText.setText(Integer.toString(initialJSC.getMajorTickInterval()));
        majorTickLenText.setText(Integer.toString(initialJSC.getMajorTickLen()));
        minorTickIntervalText.setText(Integer.toString(initialJSC.getMinorTickInterval()));
        minorTickLenText.setText(Integer.toString(initialJSC.getMinorTickLen()));
        tickTextSpaceText.setText(Integer.toString(initialJSC.getTickTextSpace()));
        // Writes the current project into a chosen directory as ChrInfo.tab, GenePos.tab,
        // LinkRegion.tab, TrackInfo.tab and OtherPara.tab, in the formats that readConfigDir and
        // process read back. Only IOException is caught and logged. The confirmation message
        // appears only after every file has been written.
        JButton saveCtlButton=new JButton("Save Curr Project");        
        saveCtlButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser saveSettingFiles=new JFileChooser();
                saveSettingFiles.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int curI=saveSettingFiles.showSaveDialog(null);
                if(curI==JFileChooser.APPROVE_OPTION){
                    try {
                        // Creates the chosen directory, including any missing parents, when it
                        // does not exist yet.
                        if(!saveSettingFiles.getSelectedFile().exists()){
                            saveSettingFiles.getSelectedFile().mkdirs();
                        }
                        
                        String outDirPath=saveSettingFiles.getSelectedFile().getAbsolutePath()+File.separator;
                    // Chromosome ranges are written as start:end. For example, chr1 with {0,5000}
                    // and color 255,0,0 becomes "chr1\t0:5000\t255,0,0".
                    BufferedWriter bw=new BufferedWriter(new FileWriter(outDirPath+"ChrInfo.tab"));
                    for(String curChr:chrLenMap.keySet()){
                        if(chrColorMap.containsKey(curChr)){
                            Color curChrColor=chrColorMap.get(curChr);
                            bw.write(curChr+"\t"+chrLenMap.get(curChr)[0]+":"+chrLenMap.get(curChr)[1]+"\t"+curChrColor.getRed()+","+curChrColor.getGreen()+","+curChrColor.getBlue());
                        }else{
                            bw.write(curChr+"\t"+chrLenMap.get(curChr)[0]+":"+chrLenMap.get(curChr)[1]);
                        }
                        bw.newLine();
                    }
                    bw.close();
                    // Feature and link tables are written only when they were loaded. A project
                    // without them has no such files, and on reload the existence checks in
                    // process skip them.
                    if(LabelFeaturePosMap!=null){
                        bw=new BufferedWriter(new FileWriter(outDirPath+"GenePos.tab"));
                        for(String curChr:LabelFeaturePosMap.keySet()){
                            ArrayList<chrFeature> curGeneFeatureArr=LabelFeaturePosMap.get(curChr);
                            for(chrFeature curCf:curGeneFeatureArr){
                                // Columns match what process expects for features: chromosome,
                                // name, start, end and an optional R,G,B color.
                                bw.write(curCf.chrName+"\t"+curCf.featureName+"\t"+curCf.getStartPos()+"\t"+curCf.getEndPos());
                                if(curCf.setColor!=null){
                                    bw.write("\t"+curCf.setColor.getRed()+","+curCf.setColor.getGreen()+","+curCf.setColor.getBlue());
                                }
                                bw.newLine();
                            }
                        }
                        bw.close();
                    }
                    if(linkRegionArr!=null){
                        bw=new BufferedWriter(new FileWriter(outDirPath+"LinkRegion.tab"));
                        for(int curIndex=linkRegionArr.size()-1;curIndex>=0;curIndex--){
                            LinkObj curLink=linkRegionArr.get(curIndex);
                                bw.write(curLink.fromFeature.chrName+"\t"+curLink.fromFeature.startPos+"\t"+curLink.fromFeature.endPos+"\t"
                                        +curLink.toFeature.chrName+"\t"+curLink.toFeature.startPos+"\t"+curLink.toFeature.endPos);
                            if(curLink.color!=null){
                                // Link colors are written as R,G,B,alpha, for example
                                // 240,240,240,1.0 for a link drawn with the default color.
                                bw.write("\t"+curLink.color.getRed()+","+curLink.color.getGreen()+","+curLink.color.getBlue()+","+Float.toString(curLink.alpha));
                            }
                            bw.newLine();
                        }
                        bw.close();
                    }
                    bw=new BufferedWriter(new FileWriter(outDirPath+"TrackInfo.tab"));
                    // Each track file is copied here so the saved project still opens when the
                    // original path has gone.
                    File trackTmpDir=new File(outDirPath+"TrakFile.Cache");
                    if(!trackTmpDir.exists()){
                        trackTmpDir.mkdirs();
                    }
                    for(JIGSuperTrack curJst:trackArr){
                        // Appends a random number below 100000000 to the file name, so two tracks
                        // read from files with the same name usually get different cache names.
                        File tmpTrackFile=new File(trackTmpDir,curJst.getOriTabFile().getName()+new Random().nextInt(100000000));                        
                        CopyFileUtil.copyFile(curJst.getOriTabFile().getAbsolutePath(), tmpTrackFile.getAbsolutePath(),true);
                        // Stores both locations as absolutePath;cacheName, the pair readConfigDir
                        // splits on the semicolon.
                        bw.write("Track File:\t"+ curJst.getOriTabFile().getAbsolutePath()+";"+tmpTrackFile.getName());
                        bw.newLine();
                        bw.write("Track Type:\t"+curJst.getInTrackType());
                        bw.newLine();
                        bw.write("Track StartPos:\t"+curJst.getTrackStartPos());
                        bw.newLine();
                        bw.write("Track EndPos:\t"+curJst.getTrackEndPos());
                        bw.newLine();
                        // An unset bin mode is written as the text null, which readConfigDir
                        // recognises and skips.
                        bw.write("Track BinMode:\t"+curJst.getBinMode());
                        bw.newLine();
                        bw.write("Track BinSize:\t"+curJst.getBinSize());
                        bw.newLine();
                        bw.write("Track OneColor:\t"+curJst.getEleMentColorOne().getRed()+","+curJst.getEleMentColorOne().getGreen()+","+curJst.getEleMentColorOne().getBlue());
                        bw.newLine();
                        bw.write("Track TwoColor:\t"+curJst.getEleMentColorTwo().getRed()+","+curJst.getEleMentColorTwo().getGreen()+","+curJst.getEleMentColorTwo().getBlue());
                        bw.newLine();
                        bw.write("Track ThreeColor:\t"+curJst.getEleMentColorThree().getRed()+","+curJst.getEleMentColorThree().getGreen()+","+curJst.getEleMentColorThree().getBlue());
                        bw.newLine();
                        bw.write("Track FixMax:\t"+curJst.getFixMaxValue());
                        bw.newLine();
                        bw.write("Track FixMid:\t"+curJst.getFixMidValue());
                        bw.newLine();
                        bw.write("Track FixMin:\t"+curJst.getFixMinValue());
                        bw.newLine();
                        // Fill and border colors are written only when set. On reload, an absent
                        // line leaves the track's own default in place.
                        if(curJst.getFillColor()!=null){
                            bw.write("Track FillColor:\t"+curJst.getFillColor().getRed()+","+curJst.getFillColor().getGreen()+","+curJst.getFillColor().getBlue());
                            bw.newLine();
                        }
                        if(curJst.getDrawColor()!=null){
                            bw.write("Track BorderColor:\t"+curJst.getDrawColor().getRed()+","+curJst.getDrawColor().getGreen()+","+curJst.getDrawColor().getBlue());
                            bw.newLine();
                        }
                        bw.write("Track ColorByChr:\t"+curJst.isColorByChr());
                        bw.newLine();
                        bw.write("Track ElementStroke:\t"+curJst.getElementStroke());
                        bw.newLine();
                        bw.write("Track Sep Line Value:\t"+curJst.getMidValue());
                        bw.newLine();
                        }
                    bw.close();
                    // Global settings come from the widgets' current text rather than from the
                    // last drawn plot. Edits not yet applied with Enter or Refresh are saved too,
                    // even ones that do not parse.
                    bw=new BufferedWriter(new FileWriter(outDirPath+"OtherPara.tab"));
                    bw.write("Cirlize:\t"+circlizeCheckBox.isSelected());
                    bw.newLine();
                    bw.write("Graph Width:\t"+grapWidthText.getText());
                    bw.newLine();
                    bw.write("Graph Height:\t"+graphHeightText.getText());
                    bw.newLine();
                    bw.write("LeftUp Space:\t"+leftUpSpaceText.getText());
                    bw.newLine();
                    bw.write("Start Angle:\t"+startAngleText.getText());
                    bw.newLine();
                    bw.write("End Angle:\t"+endAngleText.getText());
                    bw.newLine();
                    bw.write("ChrBar StartPos:\t"+chrBarStartPosText.getText());
                    bw.newLine();
                    bw.write("ChrBar EndPos:\t"+chrBarEndPosText.getText());
                    bw.newLine();
                    bw.write("ChrLabel Pos:\t"+chrLabelPosText.getText());
                    bw.newLine();
                    bw.write("Interval Ratio:\t"+intervalRatioText.getText());
                    bw.newLine();
                    bw.write("ChrBorder Color:\t"+chrBarBorderColorButton.getBackground().getRed()+","+chrBarBorderColorButton.getBackground().getGreen()+","+chrBarBorderColorButton.getBackground().getBlue());
                    bw.newLine();                    
                    bw.write("ChrFill Color:\t"+chrBarFillColorButton.getBackground().getRed()+","+chrBarFillColorButton.getBackground().getGreen()+","+chrBarFillColorButton.getBackground().getBlue());
                    bw.newLine();
                    bw.write("Label StartPos:\t"+geneLabelStartPosText.getText());
                    bw.newLine();
                    bw.write("Label EndPos:\t"+geneLabelEndPosText.getText());
                    bw.newLine();
                    bw.write("Label Color:\t"+geneLabelColorButton.getBackground().getRed()+","+geneLabelColorButton.getBackground().getGreen()+","+geneLabelColorButton.getBackground().getBlue());
                    bw.newLine();
                    bw.write("Label Font:\t"+geneLabelFontButton.getFont().getFamily()+","+geneLabelFontButton.getFont().getStyle()+","+geneLabelFontButton.getFont().getSize());
                    bw.newLine();
                    bw.write("ShowLabel:\t"+showGeneLabelCheckBox.isSelected());
                    bw.newLine();
                    // Enum selections are written through toString, and readConfigDir turns them
                    // back into constants with valueOf.
                    bw.write("Text Spread Mode:\t"+textSpreadModeComobox.getSelectedItem());
                    bw.newLine();
                    bw.write("ChrLabel Color:\t"+chrLabelColorButton.getBackground().getRed()+","+chrLabelColorButton.getBackground().getGreen()+","+chrLabelColorButton.getBackground().getBlue());
                    bw.newLine();
                    bw.write("ChrLabel Font:\t"+chrLabelFontButton.getFont().getFamily()+","+chrLabelFontButton.getFont().getStyle()+","+chrLabelFontButton.getFont().getSize());
                    bw.newLine();
                    bw.write("ChrLabel Type:\t"+chrLabelTextTypeBox.getSelectedItem());
                    bw.newLine();
                    bw.write("ChrBorder Size:\t"+chrBorderSizeText.getText());
                    bw.newLine();
                    bw.write("Link Pos:\t"+linkPosText.getText());
                    bw.newLine();
                    bw.write("Link Stroke:\t"+linkStrokeSizeText.getText());
                    bw.newLine();
                    bw.write("Reduce Obj:\t"+reduceLinkObj.isSelected());
                    bw.newLine();
                    bw.write("Hide Obj:\t"+hideLinkObj.isSelected());
                    bw.newLine();
                    bw.write("Tick Color:\t"+tickColorButton.getBackground().getRed()+","+tickColorButton.getBackground().getGreen()+","+tickColorButton.getBackground().getBlue());
                    bw.newLine();
                    bw.write("MajorTick Len:\t"+majorTickLenText.getText());
                    bw.newLine();
                    bw.write("MajorTick Interval:\t"+majorTickIntervalText.getText());
                    bw.newLine();
                    bw.write("MinorTick Len:\t"+minorTickLenText.getText());
                    bw.newLine();
                    bw.write("MinorTick Interval:\t"+minorTickIntervalText.getText());
                    bw.newLine();
                    bw.write("Tick Text Space:\t"+tickTextSpaceText.getText());
                    bw.newLine();
                    bw.write("TickLabel Base:\t"+tickLabelComboBox.getSelectedItem());
                    bw.newLine();
                    bw.write("TickLabel Format:\t"+tickLabelFormarText.getText());
                    bw.newLine();
                    bw.write("TickLabel Color:\t"+tickLabelColorButton.getBackground().getRed()+","+tickLabelColorButton.getBackground().getGreen()+","+tickLabelColorButton.getBackground().getBlue());
                    bw.newLine();
                    bw.write("TickLabel Font:\t"+tickLabelFontButton.getFont().getFamily()+","+tickLabelFontButton.getFont().getStyle()+","+tickLabelFontButton.getFont().getSize());
                    bw.newLine();
                    bw.write("Overlap Weight:\t"+overlapWeightText.getText());
                    bw.newLine();
                    bw.write("Median Mean:\t"+medianAsMeanCheckBox.isSelected());
                    bw.newLine();
                    bw.write("Quantile Scale:\t"+quantileColorMappingCheckBox.isSelected());
                    bw.newLine();
                    bw.write("Legend Decimal Format:\t"+legendTextFormatTextField.getText());
                    bw.newLine();
                    bw.write("Show Chr Label:\t"+showChrLabelBox.isSelected());
                    bw.newLine();
                    bw.write("Show Chr Bar:\t"+showChrBarBox.isSelected());
                    bw.newLine();
                    bw.write("Show Interval Tick:\t"+showChrTick.isSelected());
                    bw.newLine();
                    bw.write("Link Seg Color:\t"+featureSegColorButton.getBackground().getRed()+","+featureSegColorButton.getBackground().getGreen()+","+featureSegColorButton.getBackground().getBlue());
                    bw.newLine();
                    bw.close();
                    // Reports only the directory's own name, not its full path.
                    JOptionPane.showMessageDialog(null,"Save Project to ["+new File(outDirPath).getName()+"] Finished!");
                    } catch (IOException ex) {
                        Logger.getLogger(AmazingSuperCircos2.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        
        // The first drawing uses initialJSC directly, before any widget is read. Later drawings
        // come only from refresh.run.
        JIGSubPanel[] subPanels=initialJSC.plot();
        for(JIGSubPanel subPanel:subPanels){
            jbp.addSubPanel(subPanel);
        }        
        //Control Dialog Layout
        DropDownPanel mainDropDownPanel=new DropDownPanel();
        
        
        // Each settings group is a grid of label and widget pairs, with an empty JLabel filling
        // the label cell next to a checkbox. Each group is added to the drop-down panel under a
        // centred title.
        JPanel plotSettingPanel=new JPanel();
        // Six rows for twelve components gives two columns. GridLayout derives the column count
        // from the row count, so adding a pair without raising the row count adds a third column.
        plotSettingPanel.setLayout(new GridLayout(6,2));
        plotSettingPanel.add(leftUpSpaceLabel);
        plotSettingPanel.add(leftUpSpaceText);
        plotSettingPanel.add(graphWidthLabel);
        plotSettingPanel.add(grapWidthText);
        // This height is used only when Circlize is off. Otherwise refresh.run reuses the width
        // value for the height.
        plotSettingPanel.add(new JLabel("Straight Height:",JLabel.RIGHT));
        plotSettingPanel.add(graphHeightText);
        plotSettingPanel.add(startAngleLabel);
        plotSettingPanel.add(startAngleText);
        plotSettingPanel.add(endAngleLabel);
        plotSettingPanel.add(endAngleText);
        plotSettingPanel.add(new JLabel(""));
        plotSettingPanel.add(circlizeCheckBox);
        
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Plot Setting")));
        mainDropDownPanel.add(DropDownPanel.packPanel(plotSettingPanel));
        
        JPanel chrBarPanel=new JPanel();
        chrBarPanel.setLayout(new GridLayout(7,2));       
        chrBarPanel.add(intervalRatioLabel);
        chrBarPanel.add(intervalRatioText);
        chrBarPanel.add(chrBarBorderColorLabel);
        chrBarPanel.add(chrBarBorderColorButton);
        chrBarPanel.add(chrBarFillColorLabel);
        chrBarPanel.add(chrBarFillColorButton);
        chrBarPanel.add(chrBordeeSizeLabel);
        chrBarPanel.add(chrBorderSizeText);
        chrBarPanel.add(chrBarStartPosLabel);
        chrBarPanel.add(chrBarStartPosText);
        chrBarPanel.add(chrBarEndPosLabel);
        chrBarPanel.add(chrBarEndPosText);
        chrBarPanel.add(new JLabel(""));
        chrBarPanel.add(showChrBarBox);
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Chr Bar")));
        mainDropDownPanel.add(DropDownPanel.packPanel(chrBarPanel));
        
        JPanel chrLabelPanel=new JPanel();
        chrLabelPanel.setLayout(new GridLayout(4,2));
        chrLabelPanel.add(chrLabelSrartPos);
        chrLabelPanel.add(chrLabelPosText);
        chrLabelPanel.add(chrLabelTextTypeLabel);
        chrLabelPanel.add(chrLabelTextTypeBox);
        chrLabelPanel.add(chrLabelColorLabel);
        chrLabelPanel.add(chrLabelColorButton);
        chrLabelPanel.add(showChrLabelBox);
        chrLabelPanel.add(chrLabelFontButton);
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Chr Label")));
        mainDropDownPanel.add(DropDownPanel.packPanel(chrLabelPanel));
        
        JPanel chrTickPanel=new JPanel();
        chrTickPanel.setLayout(new GridLayout(10,2));
        chrTickPanel.add(new JLabel("MajorTick Interval:",JLabel.RIGHT));
        chrTickPanel.add(majorTickIntervalText);        
        chrTickPanel.add(new JLabel("MajorTick Len:",JLabel.RIGHT));
        chrTickPanel.add(majorTickLenText);
        chrTickPanel.add(new JLabel("MinorTick Interval:",JLabel.RIGHT));
        chrTickPanel.add(minorTickIntervalText);
        chrTickPanel.add(new JLabel("MinorTick Len:",JLabel.RIGHT));
        chrTickPanel.add(minorTickLenText);
        chrTickPanel.add(new JLabel("Tick Text Space:",JLabel.RIGHT));
        chrTickPanel.add(tickTextSpaceText);
        chrTickPanel.add(tickColorLabel);
        chrTickPanel.add(tickColorButton);
        chrTickPanel.add(tickLabelBaseLabel);
        chrTickPanel.add(tickLabelComboBox);
        chrTickPanel.add(tickLabelFormatLable);
        chrTickPanel.add(tickLabelFormarText);
        chrTickPanel.add(tickLabelColor);
        chrTickPanel.add(tickLabelColorButton);
        chrTickPanel.add(showChrTick);
        chrTickPanel.add(tickLabelFontButton);
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Chr Tick")));
        mainDropDownPanel.add(DropDownPanel.packPanel(chrTickPanel));
        
        JPanel linkConfigPanel=new JPanel();
        linkConfigPanel.setLayout(new GridLayout(4,2));
        linkConfigPanel.add(linkStrokeSizeLabel);
        linkConfigPanel.add(linkStrokeSizeText);
        linkConfigPanel.add(linkPosLabel);
        linkConfigPanel.add(linkPosText);
        linkConfigPanel.add(new JLabel(""));
        linkConfigPanel.add(reduceLinkObj);
        linkConfigPanel.add(new JLabel(""));
        linkConfigPanel.add(hideLinkObj);
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Link Region Config",JLabel.RIGHT)));
        mainDropDownPanel.add(DropDownPanel.packPanel(linkConfigPanel));
        
        JPanel featureLabelPanel=new JPanel();
        featureLabelPanel.setLayout(new GridLayout(7,2));
        featureLabelPanel.add(geneLabelStartPosLabel);
        featureLabelPanel.add(geneLabelStartPosText);
        featureLabelPanel.add(geneLabelEndPosLabel);
        featureLabelPanel.add(geneLabelEndPosText);
        featureLabelPanel.add(geneLabelColorLabel);
        featureLabelPanel.add(geneLabelColorButton);
        featureLabelPanel.add(new JLabel("Segment Color:",JLabel.RIGHT));
        featureLabelPanel.add(featureSegColorButton);
        featureLabelPanel.add(overlapWeightLabel);
        featureLabelPanel.add(overlapWeightText);
        featureLabelPanel.add(showGeneLabelCheckBox);
        featureLabelPanel.add(geneLabelFontButton);
        featureLabelPanel.add(new JLabel("Text Spread Mode:",JLabel.RIGHT));
        featureLabelPanel.add(textSpreadModeComobox);    
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Feature Label")));
        mainDropDownPanel.add(DropDownPanel.packPanel(featureLabelPanel));
        
        JPanel heatColorScalePanel=new JPanel();
        // Three stacked rows: the two color scaling checkboxes, then the legend format field with
        // its label.
        heatColorScalePanel.setLayout(new GridLayout(3,1));
        heatColorScalePanel.add(quantileColorMappingCheckBox);
        heatColorScalePanel.add(medianAsMeanCheckBox);
        JPanel legendTextFormatPanel=new JPanel();
        legendTextFormatPanel.setLayout(new BorderLayout());
        legendTextFormatPanel.add(new JLabel("Legend Text Format:",JLabel.RIGHT),BorderLayout.WEST);
        legendTextFormatPanel.add(legendTextFormatTextField,BorderLayout.CENTER);
        heatColorScalePanel.add(legendTextFormatPanel);
        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Heat Color Scale")));
        mainDropDownPanel.add(DropDownPanel.packPanel(heatColorScalePanel));
        
        
        
        // Refresh button on top and scrollable settings groups below, placed on the dialog's west
        // side.
        JPanel controlSubPanel=new JPanel();
        controlSubPanel.setLayout(new BorderLayout());
        controlSubPanel.add(refreshButton,BorderLayout.NORTH);
        controlSubPanel.add(new JScrollPane(mainDropDownPanel),BorderLayout.CENTER);
        

        controlDialog.add(controlSubPanel,BorderLayout.WEST);
        // The dialog is packed at a preferred size of 1200 by 300, leaving most of its width to
        // the track rows in the centre.
        controlDialog.setPreferredSize(new Dimension(1200,300));
        controlDialog.setTitle("Control Dialog");
        controlDialog.setAlwaysOnTop(true);
        controlDialog.pack();
        
        // Text fields fire their action on Enter, and checkboxes and combo boxes fire on each
        // change, so most edits redraw the plot at once.
        medianAsMeanCheckBox.addActionListener(commonAc);
        quantileColorMappingCheckBox.addActionListener(commonAc);
        legendTextFormatTextField.addActionListener(commonAc);
        majorTickIntervalText.addActionListener(commonAc);
        majorTickLenText.addActionListener(commonAc);
        minorTickIntervalText.addActionListener(commonAc);
        minorTickLenText.addActionListener(commonAc);
        geneLabelStartPosText.addActionListener(commonAc);
        geneLabelEndPosText.addActionListener(commonAc);      
        showChrTick.addActionListener(commonAc);
        showChrBarBox.addActionListener(commonAc);
        showChrLabelBox.addActionListener(commonAc);
        graphHeightText.addActionListener(commonAc);        
        circlizeCheckBox.addActionListener(commonAc);
        overlapWeightText.addActionListener(commonAc);
        chrLabelTextTypeBox.addActionListener(commonAc);
        reduceLinkObj.addActionListener(commonAc);
        hideLinkObj.addActionListener(commonAc);
        tickTextSpaceText.addActionListener(commonAc);
        refreshButton.addActionListener(commonAc);
        leftUpSpaceText.addActionListener(commonAc);
        grapWidthText.addActionListener(commonAc);
        startAngleText.addActionListener(commonAc);
        endAngleText.addActionListener(commonAc);
        chrBarStartPosText.addActionListener(commonAc);
        chrBarEndPosText.addActionListener(commonAc);
        chrLabelPosText.addActionListener(commonAc);
        intervalRatioText.addActionListener(commonAc);
        linkStrokeSizeText.addActionListener(commonAc);
        chrBorderSizeText.addActionListener(commonAc);
        showGeneLabelCheckBox.addActionListener(commonAc);
        linkPosText.addActionListener(commonAc);
        tickLabelFormarText.addActionListener(commonAc);
        tickLabelComboBox.addActionListener(commonAc);
        textSpreadModeComobox.addActionListener(commonAc);
        
        // Color and font buttons open their pickers instead of redrawing directly. Their handlers
        // redraw after a choice is made.
        chrBarBorderColorButton.addActionListener(colorButtonAc);
        chrBarFillColorButton.addActionListener(colorButtonAc);
        chrLabelColorButton.addActionListener(colorButtonAc);
        geneLabelColorButton.addActionListener(colorButtonAc);
        tickColorButton.addActionListener(colorButtonAc);
        tickLabelColorButton.addActionListener(colorButtonAc);
        featureSegColorButton.addActionListener(colorButtonAc);
        
        chrLabelFontButton.addActionListener(fontButtonAc);
        geneLabelFontButton.addActionListener(fontButtonAc);
        tickLabelFontButton.addActionListener(fontButtonAc);

    // Track input area: centerPanel stacks one row per track vertically inside a scroll pane, and
    // the Add button appends an empty row.
    JPanel inputPanel = new JPanel();
    inputPanel.setBorder(new TitledBorder(this.inputPanelText));
    this.controlDialog.add(inputPanel, BorderLayout.CENTER);
    inputPanel.setLayout(new BorderLayout());
    JScrollPane jsp = new JScrollPane(this.centerPanel);
    this.centerPanel.setLayout(new BoxLayout(this.centerPanel, BoxLayout.Y_AXIS));
    jsp.setAutoscrolls(true);
    inputPanel.add(jsp, BorderLayout.CENTER);
    JButton addPanelButton = new JButton(this.addButtonText);
    inputPanel.add(addPanelButton, BorderLayout.EAST);
    addPanelButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
            // Adds an empty row with default values at the next free position.
            AmazingSuperCircos2.this.addTrackComp();
      }
    });
        // Bottom bar of the frame. The graph save button is the same component fetched earlier and
        // relabelled.
        JPanel savePanel=new JPanel();
        savePanel.setLayout(new GridLayout(1,3));
        savePanel.add(jbp.getSaveGraphButton());
        savePanel.add(saveCtlButton);
        refreshButton.setFont(refreshButton.getFont().deriveFont(Font.BOLD,18.0f));
        refreshButton.setBackground(Color.ORANGE);
        refreshButton.setForeground(Color.RED);
        curJf.add(savePanel,BorderLayout.SOUTH);
        // Closing goes through a confirmation. Choosing No keeps both the frame and the dialog
        // open.
        curJf.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        curJf.addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e)
            {
                int option = JOptionPane.showConfirmDialog(curJf, "Close and Discard the Curr. Circos Plot?", "Note:", JOptionPane.YES_NO_OPTION);
                if (option==JOptionPane.YES_OPTION)
                {
                    // The dialog is hidden and disposed only when valid. The frame is disposed
                    // after a Yes in either case.
                    if (controlDialog.isValid()) {
                        controlDialog.setVisible(false);
                        controlDialog.dispose();
                    }
                    curJf.setVisible(false);
                    curJf.dispose(); 
                    }
            }
        });
        
        
        curJf.pack();
        curJf.setVisible(true);
    }
    private int panelCounts = 0;
  /**
   * Default radial positions for new rows. Each row starts at curPos and ends at curPos plus
   * trackHeight, then curPos advances by trackHeight plus trackStep, giving 100–110, 115–125,
   * 130–140 and so on.
   */
  private int curPos = 100;
  private int trackHeight = 10;
  private int trackStep = 5;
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
  String trackTypeText = "Track Type:";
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
  /**
   * One entry per dialog row, in the order the rows were added. refresh.run turns them into tracks
   * in this same order.
   */
  private ArrayList<trackComp> trackCompArr = new ArrayList();

  /**
   * References to one row's widgets, kept so refresh.run can read the row back later. It holds no
   * values of its own.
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

  /**
   * Compared with equals, so any button whose background has exactly these RGB and alpha values is
   * read as unset.
   */
  private Color nullColor = new Color(238, 238, 238);

  // A button still showing the default background counts as "no color chosen".
  private Color checkNullColorOrNot(JButton curButton) {
        if (curButton.getBackground().equals(this.nullColor)) {
            return null;
        }
        return curButton.getBackground();
  }

  private void addTrackComp()
  {
        addTrackComp(null);
  }

  /**
   * Builds one track row in centerPanel and registers its widgets in trackCompArr. Given a track,
   * the widgets are filled from it. Given null, they keep the defaults: black border, red, orange
   * and yellow element colors, bin size 100000, stroke 1, and NaN for the fixed and separator
   * values.
   */
  private void addTrackComp(JIGSuperTrack jst)
  {
        AmazingSuperCircos2.trackComp tc = new AmazingSuperCircos2.trackComp();
        JPanel trackPanel = new JPanel();
        trackPanel.setBorder(new LineBorder(Color.blue));

        JPanel controlPanel = new JPanel();
        controlPanel.setBorder(BorderFactory.createTitledBorder(this.parameterText));
        
        JPanel controlOnePanel = new JPanel();
        controlOnePanel.setLayout(new FlowLayout());
        JPanel trackTypePanel = new JPanel();
        trackTypePanel.setLayout(new FlowLayout());
            trackTypePanel.add(new JLabel(this.trackTypeText, JLabel.RIGHT));
        // The order of the track types offered. The first one, HeatMap, is selected for a new row.
        JComboBox trackTypeComboBox = new JComboBox(new JIGSuperTrack.TrackType[] { JIGSuperTrack.TrackType.HeatMap, JIGSuperTrack.TrackType.Line, JIGSuperTrack.TrackType.Bar, JIGSuperTrack.TrackType.Point, JIGSuperTrack.TrackType.Tile, JIGSuperTrack.TrackType.Triangle, JIGSuperTrack.TrackType.Arrow });

        trackTypePanel.add(trackTypeComboBox);
        controlOnePanel.add(trackTypePanel);

        JPanel trackStartPosPanel = new JPanel();
        trackStartPosPanel.setLayout(new FlowLayout());
        trackStartPosPanel.add(new JLabel(this.startPos, JLabel.RIGHT));
        JTextField startPosTextField = new JTextField(Integer.toString(this.curPos));
        trackStartPosPanel.add(startPosTextField);
        controlOnePanel.add(trackStartPosPanel);

        JPanel trackEndPosPanel = new JPanel();
        trackEndPosPanel.setLayout(new FlowLayout());
        trackEndPosPanel.add(new JLabel(this.endPos, JLabel.RIGHT));
        JTextField endPosTextField = new JTextField(Integer.toString(this.curPos + this.trackHeight));
        trackEndPosPanel.add(endPosTextField);
        controlOnePanel.add(trackEndPosPanel);

        // Offers all bin modes, with the first constant selected by default.
        JComboBox binModeCombo = new JComboBox(BinningSlim.BinningMode.values());
        JTextField binSizeTextField = new JTextField(3);
        binSizeTextField.setText("100000");

        JButton drawColorButton = new JButton("    ");
        drawColorButton.setBackground(Color.BLACK);
        drawColorButton.addActionListener(this.colorButtonAc);

        JButton fillColorButton = new JButton("    ");
        // The fill button gets no explicit background, so it starts with the look-and-feel
        // default. checkNullColorOrNot reads that as unset when it equals nullColor.
        fillColorButton.addActionListener(this.colorButtonAc);

        JCheckBox colorByChrCheckBox = new JCheckBox(this.colorByChr);

        JTextField elementStrokeTextField = new JTextField(5);
        elementStrokeTextField.setText("1");

        JTextField sepLineValueTextField = new JTextField(5);
        // Double.toString(Double.NaN) gives "NaN", which Double.parseDouble in refresh.run reads
        // back as NaN.
        sepLineValueTextField.setText(Double.toString(Double.NaN));

        JPanel fixMinPanel = new JPanel();
        fixMinPanel.setLayout(new FlowLayout());
        fixMinPanel.add(new JLabel("FixMin:", JLabel.RIGHT));
        JTextField fixMinTextField = new JTextField(Double.toString(Double.NaN));
        fixMinPanel.add(fixMinTextField);

        JPanel fixMidPanel = new JPanel();
        fixMidPanel.setLayout(new FlowLayout());
        fixMidPanel.add(new JLabel("FixMid:", JLabel.RIGHT));
        JTextField fixMidTextField = new JTextField(Double.toString(Double.NaN));
        fixMidPanel.add(fixMidTextField);

        JPanel fixMaxPanel = new JPanel();
        fixMaxPanel.setLayout(new FlowLayout());
        fixMaxPanel.add(new JLabel("FixMax:", JLabel.RIGHT));
        JTextField fixMaxTextField = new JTextField(Double.toString(Double.NaN));
        fixMaxPanel.add(fixMaxTextField);

        JButton oneColorButton = new JButton("    ");
        oneColorButton.setBackground(Color.RED);
        oneColorButton.addActionListener(this.colorButtonAc);

        JButton twoColorButton = new JButton("    ");
        twoColorButton.setBackground(Color.ORANGE);
        twoColorButton.addActionListener(this.colorButtonAc);

        JButton threeColorButton = new JButton("    ");
        threeColorButton.setBackground(Color.YELLOW);
        threeColorButton.addActionListener(this.colorButtonAc);

        DropDownPanel mainDropDownPanel = new DropDownPanel();

        JPanel binSettingPanel = new JPanel();
        // Two rows for four components gives a two-by-two grid of label and field.
        binSettingPanel.setLayout(new GridLayout(2, 2));

        binSettingPanel.add(new JLabel("BIN Mode:", JLabel.RIGHT));
        binSettingPanel.add(binModeCombo);
        binSettingPanel.add(new JLabel("BIN Size:", JLabel.RIGHT));
        binSettingPanel.add(binSizeTextField);

        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("BIN Setting")));
        mainDropDownPanel.add(DropDownPanel.packPanel(binSettingPanel));

        JPanel colorSettingPanel = new JPanel();
        // Four rows for four components leaves GridLayout with a single column. The color buttons
        // and the three fixed-value panels therefore stack vertically.
        colorSettingPanel.setLayout(new GridLayout(4, 2));
        JPanel colorButtonPanel = new JPanel();
        colorButtonPanel.setLayout(new GridLayout(1, 3));
        colorButtonPanel.add(oneColorButton);
        colorButtonPanel.add(twoColorButton);
        colorButtonPanel.add(threeColorButton);

        colorSettingPanel.add(colorButtonPanel);

        colorSettingPanel.add(fixMaxPanel);
        colorSettingPanel.add(fixMidPanel);
        colorSettingPanel.add(fixMinPanel);

        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Color Setting")));
        mainDropDownPanel.add(DropDownPanel.packPanel(colorSettingPanel));

        JPanel barSettingPanel = new JPanel();
        // Three rows for six components gives two columns: fill, border, and the
        // color-by-chromosome checkbox behind an empty label.
        barSettingPanel.setLayout(new GridLayout(3, 2));

        barSettingPanel.add(new JLabel("Bar Fill:", JLabel.RIGHT));
        barSettingPanel.add(fillColorButton);
        barSettingPanel.add(new JLabel("Bar Border:", JLabel.RIGHT));
        barSettingPanel.add(drawColorButton);
        barSettingPanel.add(new JLabel(""));
        barSettingPanel.add(colorByChrCheckBox);

        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Bar Setting")));
        mainDropDownPanel.add(DropDownPanel.packPanel(barSettingPanel));

        JPanel lineSettingPanel = new JPanel();
        lineSettingPanel.setLayout(new GridLayout(2, 2));

        lineSettingPanel.add(new JLabel("Line Stroke:", JLabel.RIGHT));
        lineSettingPanel.add(elementStrokeTextField);
        lineSettingPanel.add(new JLabel("Sep Line Value:", JLabel.RIGHT));
        lineSettingPanel.add(sepLineValueTextField);

        mainDropDownPanel.add(DropDownPanel.packCenterJComponent(new JLabel("Line Setting")));
        mainDropDownPanel.add(DropDownPanel.packPanel(lineSettingPanel));

        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(new JScrollPane(mainDropDownPanel), "Center");

        // Advances the position even when the row is filled from a track, so later empty rows
        // start after it.
        this.curPos = (this.curPos + this.trackHeight + this.trackStep);
        JComponent[] inputComponents = generateInputTextPanel(this.currTrackTitle, this.trackNote);

        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new BorderLayout());
        inputPanel.add(inputComponents[0], "Center");
        inputPanel.add(controlOnePanel, "South");
        trackPanel.setLayout(new BorderLayout());
        

        JSplitPane hSplitPane=new JSplitPane();
        trackPanel.add(hSplitPane, "Center");
        // When the split pane is resized, the input side gets 80 percent of the extra width.
        hSplitPane.setResizeWeight(0.8);
        hSplitPane.setLeftComponent(inputPanel);
        hSplitPane.setRightComponent(controlPanel);


        // Element 1 of the pair is the path field created in generateInputTextPanel.
        JTextField inputFileTextField = (JTextField)inputComponents[1];
        this.centerPanel.add(trackPanel);
        this.centerPanel.revalidate();
        if(jst!=null){
            // Shows the file the track actually reads, which may be the cached copy when
            // readConfigDir found the original missing.
            inputFileTextField.setText(jst.getInTabFile().getAbsolutePath());
            threeColorButton.setBackground(jst.getEleMentColorThree());
            twoColorButton.setBackground(jst.getEleMentColorTwo());
            oneColorButton.setBackground(jst.getEleMentColorOne());
            fixMaxTextField.setText(Double.toString(jst.getFixMaxValue()));
            fixMidTextField.setText(Double.toString(jst.getFixMidValue()));
            fixMinTextField.setText(Double.toString(jst.getFixMinValue()));
            sepLineValueTextField.setText(Double.toString(jst.getMidValue()));
            // Shows the stroke through Double.toString, for example 1.0, which Float.parseFloat in
            // refresh.run accepts.
            elementStrokeTextField.setText(Double.toString(jst.getElementStroke()));
            colorByChrCheckBox.setSelected(jst.isColorByChr());
            // A null fill or border color leaves the button without a background of its own, so
            // getBackground then returns its container's color.
            fillColorButton.setBackground(jst.getFillColor());
            drawColorButton.setBackground(jst.getDrawColor());
            binSizeTextField.setText(Integer.toString(jst.getBinSize()));
            binModeCombo.setSelectedItem(jst.getBinMode());
            startPosTextField.setText(Integer.toString(jst.getTrackStartPos()));
            endPosTextField.setText(Integer.toString(jst.getTrackEndPos()));
            trackTypeComboBox.setSelectedItem(jst.getInTrackType());
        }

        // Stores the widgets, which refresh.run reads only through these references.
        tc.inputFileTextField = inputFileTextField;
        tc.threeColorButton = threeColorButton;
        tc.twoColorButton = twoColorButton;
        tc.oneColorButton = oneColorButton;
        tc.fixMaxValueTextField = fixMaxTextField;
        tc.fixMidValueTextField = fixMidTextField;
        tc.fixMinValueTextField = fixMinTextField;
        tc.midValueTextField = sepLineValueTextField;
        tc.elementStrokeTextField = elementStrokeTextField;
        tc.colorByChrCheckBox = colorByChrCheckBox;
        tc.fillColorButton = fillColorButton;
        tc.drawColorButton = drawColorButton;
        tc.binSizeTextField = binSizeTextField;
        tc.binModeCombo = binModeCombo;
        tc.startPosTextField = startPosTextField;
        tc.endPosTextField = endPosTextField;
        tc.trackTypeComboBox = trackTypeComboBox;
        this.trackCompArr.add(tc);
  }
    /**
     * Builds a titled panel with a path field and a browse button, and returns the panel at index
     * 0 and the field at index 1. A file dropped on the field is handled by the drop listener. The
     * button fills the field with the absolute path of a chosen file.
     */
    private JComponent[] generateInputTextPanel(String panelTitle, String defaultText) {
        final JPanel curPanel = new JPanel();
        curPanel.setBorder(BorderFactory.createTitledBorder(panelTitle));
        curPanel.setLayout(new BorderLayout());
        final JTextField curTextField = new JTextField(defaultText);
        // Height is fixed at 25. The width comes from the BorderLayout centre slot.
        curTextField.setPreferredSize(new Dimension(10, 25));
        curPanel.add(curTextField, "Center");
        
        JButton chrLenButton = new JButton("...");
        curPanel.add(chrLenButton, "East");
        curTextField.setDropTarget(new DropTarget(curTextField, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(curTextField), true));
        curTextField.setDragEnabled(true);
        chrLenButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (jfc.showOpenDialog(curPanel) == JFileChooser.APPROVE_OPTION) {
                    curTextField.setText(jfc.getSelectedFile().getAbsolutePath());
                }
            }
        });
        MyPopupMenu.installToTextComponent(curTextField);


        return new JComponent[] { curPanel, curTextField };
    }
    /**
     * Rebuilds the whole plot from the current state. It relies on the chromosome, link and
     * feature data that process loads, and on the widgets that process seeds.
     */
    class refresh{
        public void run() throws Exception{
            JIGSuperCircos jsc=new JIGSuperCircos();
            jsc.setChrLen(chrLenMap);
            jsc.setChrColorMap(chrColorMap);
            jsc.setGenePos(LabelFeaturePosMap);
            jsc.setLinkedRegion(linkRegionArr);
            // Replaces trackArr, so from now on earlier tracks exist only through their rows.
            trackArr=new ArrayList<JIGSuperTrack>();
            for(trackComp curTrackComp:trackCompArr){
                File curTrackFile=new File(curTrackComp.inputFileTextField.getText());
                // Rows whose field does not name an existing readable file, including one still
                // showing the hint text, are skipped without notice. A row with a valid file but
                // an unparsable number makes the whole redraw throw.
                if(curTrackFile.exists()&&curTrackFile.canRead()){
                    JIGSuperTrack.TrackType curTrackType=(JIGSuperTrack.TrackType) curTrackComp.trackTypeComboBox.getSelectedItem();
                    int startPos=Integer.parseInt(curTrackComp.startPosTextField.getText());
                    int endPos=Integer.parseInt(curTrackComp.endPosTextField.getText());
                    int binSize=Integer.parseInt(curTrackComp.binSizeTextField.getText());
                    // Buttons still showing nullColor give null colors here, so JIGSuperTrack
                    // receives them as unset.
                    Color chrBarBorderColor=checkNullColorOrNot(curTrackComp.drawColorButton);
                    Color chrBarFillColor=checkNullColorOrNot(curTrackComp.fillColorButton);
                    Color oneColor=checkNullColorOrNot(curTrackComp.oneColorButton);
                    Color twoColor=checkNullColorOrNot(curTrackComp.twoColorButton);
                    Color threeColor=checkNullColorOrNot(curTrackComp.threeColorButton);
                    BinningSlim.BinningMode bm=(BinningSlim.BinningMode) curTrackComp.binModeCombo.getSelectedItem();
                    
                    JIGSuperTrack curJst=new JIGSuperTrack();
                    curJst.setInTabFile(curTrackFile);
                    // The file read for drawing also becomes the one the project save copies into
                    // the cache.
                    curJst.setOriTabFile(curTrackFile);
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
                    curJst.setElementStroke(Float.parseFloat(curTrackComp.elementStrokeTextField.getText()));
                    curJst.setMidValue(Double.parseDouble(curTrackComp.midValueTextField.getText()));
                    curJst.setFixMinValue(Double.parseDouble(curTrackComp.fixMinValueTextField.getText()));
                    curJst.setFixMidValue(Double.parseDouble(curTrackComp.fixMidValueTextField.getText()));
                    curJst.setFixMaxValue(Double.parseDouble(curTrackComp.fixMaxValueTextField.getText()));
                    
                    trackArr.add(curJst);
                }
            }
            jsc.setTrackArr(trackArr);
            jsc.setCirclize(circlizeCheckBox.isSelected());
            jsc.setLeftUpSpace(Integer.parseInt(leftUpSpaceText.getText()));
            jsc.setGraphWidth(Integer.parseInt(grapWidthText.getText()));
            // In circle mode the height is forced to the width. For example, a width of 1000 gives
            // a 1000 by 1000 drawing and the height field is ignored.
            if(circlizeCheckBox.isSelected()){
                jsc.setGraphHeight(Integer.parseInt(grapWidthText.getText()));
            }else{
                jsc.setGraphHeight(Integer.parseInt(graphHeightText.getText()));
            }
            
            jsc.setStartAngle(Integer.parseInt(startAngleText.getText()));
            jsc.setEndAngle(Integer.parseInt(endAngleText.getText()));
            jsc.setChrBarStartPos(Integer.parseInt(chrBarStartPosText.getText()));
            jsc.setChrBarEndPos(Integer.parseInt(chrBarEndPosText.getText()));
            jsc.setChrLabelStartPos(Integer.parseInt(chrLabelPosText.getText()));
            jsc.setIntervalLenRatio(Integer.parseInt(intervalRatioText.getText()));
            // Global colors are read straight from the button backgrounds, without the unset check
            // applied to track colors.
            jsc.setChrBorderColor(chrBarBorderColorButton.getBackground());
            jsc.setChrFillColor(chrBarFillColorButton.getBackground());
            jsc.setGeneLabelStartPos(Integer.parseInt(geneLabelStartPosText.getText()));
            jsc.setGeneLabelEndPos(Integer.parseInt(geneLabelEndPosText.getText()));
            jsc.setGeneLabelColor(geneLabelColorButton.getBackground());
            jsc.setChrLabelColor(chrLabelColorButton.getBackground());
            jsc.setChrLabelFont(chrLabelFontButton.getFont());
            jsc.setLinkEndY(Integer.parseInt(linkPosText.getText()));
            jsc.setReduceLinkObj(reduceLinkObj.isSelected());
            jsc.setHideLinkObj(hideLinkObj.isSelected());
            jsc.setLinkStrokeSize(Float.parseFloat(linkStrokeSizeText.getText()));     
            jsc.setGeneLabelFont(geneLabelFontButton.getFont());
            jsc.setTextSpreadTogether((JIGSuperCircos.TextSpreadMode) textSpreadModeComobox.getSelectedItem());
            jsc.setChrBorderStrokeSize(Float.parseFloat(chrBorderSizeText.getText()));
            jsc.setShowGeneLabel(showGeneLabelCheckBox.isSelected());
            jsc.setTickColor(tickColorButton.getBackground());
            jsc.setMedianAsMean(medianAsMeanCheckBox.isSelected());
            jsc.setQuantileMapping(quantileColorMappingCheckBox.isSelected());
            jsc.setLegendTextFormat(legendTextFormatTextField.getText());
            jsc.setMajorTickInterval(Integer.parseInt(majorTickIntervalText.getText()));
            jsc.setMajorTickLen(Integer.parseInt(majorTickLenText.getText()));
            jsc.setMinorTickInterval(Integer.parseInt(minorTickIntervalText.getText()));
            jsc.setMinorTickLen(Integer.parseInt(minorTickLenText.getText()));
            jsc.setTickTextSpace(Integer.parseInt(tickTextSpaceText.getText()));
            jsc.setTextOverlapWeight(Float.parseFloat(overlapWeightText.getText()));
            jsc.setShowChrLabel(showChrLabelBox.isSelected());
            jsc.setShowChrBar(showChrBarBox.isSelected());
            jsc.setShowIntervalTick(showChrTick.isSelected());
            jsc.setTickLabelColor(tickLabelColorButton.getBackground());
            jsc.setTickLabelFont(tickLabelFontButton.getFont());
            jsc.setTickLabelFormat(tickLabelFormarText.getText());
            jsc.setTickLabels((JIGSuperCircos.TickLabelBase) tickLabelComboBox.getSelectedItem());
            jsc.setLinkSegmentColor(featureSegColorButton.getBackground());
            jsc.setChrLabelTextType((JIGConstants.ElementType) chrLabelTextTypeBox.getSelectedItem());
            // Old sub-panels are removed only after every setting has parsed. The new ones are
            // then added and the canvas repainted.
            jbp.getSubPanelMap().clear();
            JIGSubPanel[] subPanels=jsc.plot();
            for(JIGSubPanel subPanel:subPanels){
                jbp.addSubPanel(subPanel);
            }
            jbp.repaint();
            jscorllP.setViewportView(jbp);
        }
    }
    /**
     * Builds a sample plot from a link table, a chromosome table and three tracks set directly in
     * code, instead of loading a project directory.
     */
    public static void main1(String[] args) throws Exception{
        AmazingSuperCircos2 jcac=new AmazingSuperCircos2();
        jcac.setLinkInfo(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\LinkRegion.tab"));  
        jcac.setInChrInfo(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\ChrLen.withColor.txt"));
        ArrayList<JIGSuperTrack> curTrackArr=new ArrayList<JIGSuperTrack>();
        JIGSuperTrack hightJst=new JIGSuperTrack();
        hightJst.setInTabFile(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\GeneDensity.xls"));
        hightJst.setInTrackType(JIGSuperTrack.TrackType.HeatMap);
        hightJst.setTrackStartPos(110);
        hightJst.setTrackEndPos(130);
        hightJst.setEleMentColorThree(new Color(255,255,153));
        hightJst.setEleMentColorOne(Color.RED);
        hightJst.setBinSize(100000);
        hightJst.setDrawColor(Color.BLACK);        
        curTrackArr.add(hightJst);
        JIGSuperTrack hightJst1=new JIGSuperTrack();
        hightJst1.setInTabFile(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\GeneDensity.xls"));
        hightJst1.setInTrackType(JIGSuperTrack.TrackType.HeatMap);
        hightJst1.setTrackStartPos(135);
        hightJst1.setTrackEndPos(155);
        hightJst1.setEleMentColorThree(Color.BLUE);
        hightJst1.setEleMentColorTwo(new Color(225,225,225));
        hightJst1.setEleMentColorOne(Color.RED);
        hightJst1.setBinSize(100000);
        curTrackArr.add(hightJst1);
        jcac.setTrackArr(curTrackArr);
        JIGSuperTrack hightJst2=new JIGSuperTrack();
        hightJst2.setInTabFile(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\QTLs-Fake.txt"));
        hightJst2.setInTrackType(JIGSuperTrack.TrackType.Arrow);
        hightJst2.setTrackStartPos(135);
        hightJst2.setTrackEndPos(155);
        hightJst2.setEleMentColorThree(Color.BLUE);
        hightJst2.setEleMentColorTwo(new Color(225,225,225));
        hightJst2.setEleMentColorOne(Color.RED);
        hightJst2.setBinSize(100000);
        hightJst2.setDrawColor(Color.gray);
        
        curTrackArr.add(hightJst2);
        jcac.setTrackArr(curTrackArr);
        jcac.process();
    }
    /**
     * Loads a saved project directory and shows it. readConfigDir must come first because process
     * reads the paths, tracks and settings it fills.
     */
    public static void main(String[] args) throws Exception{
        AmazingSuperCircos2 jcac=new AmazingSuperCircos2();
        jcac.readConfigDir(new File("F:\\Users\\demo\\Documents\\Tencent Files\\100000001\\FileRecv\\Demo Project\\Demo Project"));
        jcac.process();
    }
}
