/*
 * Loads a circular or straight genome plot setup from tab-separated files, draws it in a
 * scrollable window, and opens a control dialog that redraws the plot whenever a setting changes.
 * readConfigDir fills in default input paths inside a folder and reads track definitions and
 * drawing parameters into a default JIGSuperCircos. process then reads the chromosome, link and
 * gene files, plots once with those defaults, and builds the Swing controls, each seeded from the
 * defaults. A local refresh class rebuilds a fresh JIGSuperCircos from the current widget values
 * and the shared chromosome, link, gene and track data on every edit. A save action writes five
 * files back in the layouts the loaders read, so a saved folder can be passed to readConfigDir
 * again.
 */
package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.Circos.LinkObj;
import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.OtherTools.ColorPalette;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

/**
 * Holds the input file references and the parsed data shared between loading, drawing, redrawing
 * and saving. readConfigDir is optional, but it only affects the first plot and the widgets'
 * starting values when it runs before process, because process copies initialJSC into the widgets.
 */
public class AmazingSuperCircos {

    /**
     * @return the leftUpSpace
     */
    public int getLeftUpSpace() {
        return leftUpSpace;
    }

    /**
     * @param leftUpSpace the leftUpSpace to set
     */
    public void setLeftUpSpace(int leftUpSpace) {
        // process reads this field for the first plot, and every redraw reads it again, so a later
        // change shows up at the next redraw. It also overrides any LeftUp Space value loaded from
        // OtherPara.tab.
        this.leftUpSpace = leftUpSpace;
    }

    /**
     * @return the inChrInfo
     */
    public File getInChrInfo() {
        return inChrInfo;
    }

    /**
     * @param inChrInfo the inChrInfo to set
     */
    public void setInChrInfo(File inChrInfo) {
        // Required before process, which opens this file unconditionally. readConfigDir only sets
        // it when it is still null, so a file set here wins over the folder default ChrInfo.tab.
        this.inChrInfo = inChrInfo;
    }

    /**
     * @return the linkInfo
     */
    public File getLinkInfo() {
        return linkInfo;
    }

    /**
     * @param linkInfo the linkInfo to set
     */
    public void setLinkInfo(File linkInfo) {
        // Optional. When it is null or the file does not exist at process time, no links are read.
        // Set it before readConfigDir to override the folder default LinkRegion.tab.
        this.linkInfo = linkInfo;
    }

    /**
     * @return the geneInfo
     */
    public File getGeneInfo() {
        return geneInfo;
    }

    /**
     * @param geneInfo the geneInfo to set
     */
    public void setGeneInfo(File geneInfo) {
        // Optional. When it is null or missing at process time, no gene labels are read. Set it
        // before readConfigDir to override the folder default GenePos.tab.
        this.geneInfo = geneInfo;
    }

    /**
     * @return the trackArr
     */
    public ArrayList<JIGSuperTrack> getTrackArr() {
        return trackArr;
    }

    /**
     * @param trackArr the trackArr to set
     */
    public void setTrackArr(ArrayList<JIGSuperTrack> trackArr) {
        // The list is stored by reference, not rebuilt. readConfigDir appends to it, so tracks set
        // here and tracks read from TrackInfo.tab both end up in the plot.
        this.trackArr = trackArr;
    }

    /**
     * Each data line holds a name, then either a length or a start-end range, then an optional
     * R,G,B colour column.
     */
    private File inChrInfo;//Chr len,range,color
    /**
     * Optional file of linked region pairs, six columns plus an optional RGBA colour column.
     */
    private File linkInfo;
    /**
     * Optional gene label file with chromosome, name, start and end, plus an optional colour
     * column.
     */
    private File geneInfo;
    /**
     * Track definitions. The first plot, every redraw and the save action all share this same list
     * instance.
     */
    private ArrayList<JIGSuperTrack> trackArr; 

    /**
     * Pixel margin pushed into the plot settings by process and by every redraw.
     */
    private int leftUpSpace = 50; //left up space

    /**
     * Gene features grouped by chromosome name, in the order each chromosome first appears. Stays
     * null when no gene file was read, and then the save action skips GenePos.tab.
     */
    private LinkedHashMap<String, ArrayList<chrFeature>> LabelFeaturePosMap;
    /**
     * Filled by process in reverse file order. Stays null when no link file was read, and then the
     * save action skips LinkRegion.tab.
     */
    private ArrayList<LinkObj> linkRegionArr; //Linked Obj;
    /**
     * Chromosome name mapped to {start, end}, in file order.
     */
    private LinkedHashMap<String, long[]> chrLenMap;
    /**
     * Only chromosomes whose third column is present and non-empty get an entry here.
     */
    private LinkedHashMap<String, Color> chrColorMap;
    /**
     * Collects the settings from readConfigDir, draws the first plot, and supplies every widget's
     * starting value. Redraws build their own instance and never change this one.
     */
    private JIGSuperCircos initialJSC = new JIGSuperCircos();  //default

    /**
     * Points each still-null input file at its default name in configDir, without checking that it
     * exists. Then it loads TrackInfo.tab and OtherPara.tab if they are present. Both files hold
     * one key, a tab, then a value per line. Unknown keys are skipped. A known key with no
     * tab-separated value throws ArrayIndexOutOfBoundsException, and a bad number or enum name
     * throws as well.
     */
    public void readConfigDir(File configDir) throws FileNotFoundException, IOException, Exception {
        if (this.inChrInfo == null) {
            this.inChrInfo = new File(configDir + File.separator + "ChrInfo.tab");
        }
        if (this.linkInfo == null) {
            this.linkInfo = new File(configDir + File.separator + "LinkRegion.tab");
        }
        if (this.geneInfo == null) {
            this.geneInfo = new File(configDir + File.separator + "GenePos.tab");
        }
        // Appends to an existing list instead of replacing it, so calling this method twice adds
        // every track from the file twice.
        if (trackArr == null) {
            trackArr = new ArrayList<>();
        }
        //Load Track Information
        File trackInfo = new File(configDir + File.separator + "TrackInfo.tab");
        // Without TrackInfo.tab the track list is left exactly as it was given.
        if (trackInfo.exists()) {
            String[] curCols;
            BufferedReader trackBr = new BufferedReader(new FileReader(trackInfo));
            String inLine;
            // Every key below applies to the most recently started track. A Track File line must
            // therefore come before the other keys of its track, and a key that appears before the
            // first Track File line has no track to set.
            JIGSuperTrack jst = null;
            while ((inLine = trackBr.readLine()) != null) {
                curCols = inLine.split("\t");
                // Starts a new track and adds it to the list at once, so the track order in the
                // file becomes the drawing list order.
                if (curCols[0].equals("Track File:")) {
                    jst = new JIGSuperTrack();
                    this.trackArr.add(jst);
                    jst.setInTabFile(new File(curCols[1]));
                } else if (curCols[0].equals("Track Type:")) {
                    // The value must be the exact name of a TrackType constant. Any other text
                    // makes valueOf throw IllegalArgumentException.
                    jst.setInTrackType(JIGSuperTrack.TrackType.valueOf(curCols[1]));
                } else if (curCols[0].equals("Track StartPos:")) {
                    jst.setTrackStartPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Track EndPos:")) {
                    jst.setTrackEndPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Track BinMode:")) {
                    // The save action writes the literal text null when a track has no bin mode.
                    // That text is skipped here, so the mode stays unset instead of failing in
                    // valueOf.
                    if (!curCols[1].equals("null")) {
                        jst.setBinMode(BinningSlim.BinningMode.valueOf(curCols[1]));
                    }
                } else if (curCols[0].equals("Track BinSize:")) {
                    jst.setBinSize(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Track BorderColor:")) {
                    // Colours are R,G,B text parsed by ColorPalette, which matches what the save
                    // action writes.
                    jst.setDrawColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("Track OneColor:")) {
                    jst.setEleMentColorOne(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("Track TwoColor:")) {
                    jst.setEleMentColorTwo(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("Track ThreeColor:")) {
                    jst.setEleMentColorThree(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("Track ColorByChr:")) {
                    // Boolean.parseBoolean returns true only for the text true, ignoring case. Any
                    // other value, including a typo, gives false.
                    jst.setColorByChr(Boolean.parseBoolean(curCols[1]));
                } else if (curCols[0].equals("Track ElementStroke:")) {
                    // Parsed as a float, so a value such as 1.5 is accepted.
                    jst.setElementStroke(Float.parseFloat(curCols[1]));
                }
            }
            trackBr.close();
        }

        File otherParaFile = new File(configDir + File.separator + "OtherPara.tab");
        // Every setting here goes into initialJSC. Without OtherPara.tab the JIGSuperCircos
        // defaults apply.
        if (otherParaFile.exists()) {
            String[] curCols;
            BufferedReader br = new BufferedReader(new FileReader(otherParaFile));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                curCols = inLine.split("\t");
                // The key is matched exactly as Cirlize:, which is the same spelling the save
                // action writes.
                if (curCols[0].equals("Cirlize:")) {
                    this.initialJSC.setCirclize(Boolean.parseBoolean(curCols[1]));
                } else if (curCols[0].equals("Graph Width:")) {
                    this.initialJSC.setGraphWidth(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Graph Height:")) {
                    this.initialJSC.setGraphHeight(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("LeftUp Space:")) {
                    // process overwrites this value with the leftUpSpace field before anything is
                    // drawn.
                    this.initialJSC.setLeftUpSpace(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Start Angle:")) {
                    this.initialJSC.setStartAngle(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("End Angle:")) {
                    this.initialJSC.setEndAngle(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("ChrBar StartPos:")) {
                    this.initialJSC.setChrBarStartPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("ChrBar EndPos:")) {
                    this.initialJSC.setChrBarEndPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("ChrLabel Pos:")) {
                    // The key ChrLabel Pos is stored as the chromosome label start position.
                    this.initialJSC.setChrLabelStartPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Interval Ratio:")) {
                    // Parsed as an integer, so a fractional ratio such as 0.5 throws
                    // NumberFormatException.
                    this.initialJSC.setIntervalLenRatio(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("ChrBorder Color:")) {
                    this.initialJSC.setChrBorderColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("ChrFill Color:")) {
                    this.initialJSC.setChrFillColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("Label StartPos:")) {
                    this.initialJSC.setGeneLabelStartPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Label EndPos:")) {
                    this.initialJSC.setGeneLabelEndPos(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Label Color:")) {
                    this.initialJSC.setGeneLabelColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("Label Font:")) {
                    // Font text is family, style and size separated by commas. Style is the
                    // java.awt.Font integer (0 plain, 1 bold, 2 italic), so Arial,1,12 gives bold
                    // 12-point Arial. The same format is written by the save action.
                    String[] fontInfo = curCols[1].split(",");
                    Font curFont = new Font(fontInfo[0], Integer.parseInt(fontInfo[1]), Integer.parseInt(fontInfo[2]));
                    this.initialJSC.setGeneLabelFont(curFont);
                } else if (curCols[0].equals("ShowLabel:")) {
                    this.initialJSC.setShowGeneLabel(Boolean.parseBoolean(curCols[1]));
                } else if (curCols[0].equals("ChrLabel Color:")) {
                    this.initialJSC.setChrLabelColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("ChrLabel Font:")) {
                    String[] fontInfo = curCols[1].split(",");
                    Font curFont = new Font(fontInfo[0], Integer.parseInt(fontInfo[1]), Integer.parseInt(fontInfo[2]));
                    this.initialJSC.setChrLabelFont(curFont);
                } else if (curCols[0].equals("ChrLabel Type:")) {
                    // The value must be an ElementType constant name, as stored from the
                    // chromosome label direction combo box.
                    this.initialJSC.setChrLabelTextType(JIGConstants.ElementType.valueOf(curCols[1]));
                } else if (curCols[0].equals("ChrBorder Size:")) {
                    this.initialJSC.setChrBorderStrokeSize(Float.parseFloat(curCols[1]));
                } else if (curCols[0].equals("Link Pos:")) {
                    // The key Link Pos is stored as linkEndY.
                    this.initialJSC.setLinkEndY(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Link Stroke:")) {
                    this.initialJSC.setLinkStrokeSize(Float.parseFloat(curCols[1]));
                } else if (curCols[0].equals("Reduce Obj:")) {
                    this.initialJSC.setReduceLinkObj(Boolean.parseBoolean(curCols[1]));
                } else if (curCols[0].equals("Tick Color:")) {
                    this.initialJSC.setTickColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("MajorTick Len:")) {
                    this.initialJSC.setMajorTickLen(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("MajorTick Interval:")) {
                    this.initialJSC.setMajorTickInterval(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("MinorTick Len:")) {
                    this.initialJSC.setMinorTickLen(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("MinorTick Interval:")) {
                    this.initialJSC.setMinorTickInterval(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("Tick Text Space:")) {
                    this.initialJSC.setTickTextSpace(Integer.parseInt(curCols[1]));
                } else if (curCols[0].equals("TickLabel Base:")) {
                    // The value must be a TickLabelBase constant name.
                    this.initialJSC.setTickLabels(JIGSuperCircos.TickLabelBase.valueOf(curCols[1]));
                } else if (curCols[0].equals("TickLabel Format:")) {
                    // Kept as raw text, so everything after the tab is taken as the format.
                    this.initialJSC.setTickLabelFormat(curCols[1]);
                } else if (curCols[0].equals("TickLabel Color:")) {
                    this.initialJSC.setTickLabelColor(ColorPalette.parseRGBString(curCols[1]));
                } else if (curCols[0].equals("TickLabel Font:")) {
                    String[] fontInfo = curCols[1].split(",");
                    Font curFont = new Font(fontInfo[0], Integer.parseInt(fontInfo[1]), Integer.parseInt(fontInfo[2]));
                    this.initialJSC.setTickLabelFont(curFont);
                } else if (curCols[0].equals("Overlap Weight:")) {
                    // The text overlap weight is read as a float.
                    this.initialJSC.setTextOverlapWeight(Float.parseFloat(curCols[1]));
                } else if (curCols[0].equals("Median Mean:")) {
                    this.initialJSC.setMedianAsMean(Boolean.parseBoolean(curCols[1]));
                }else if (curCols[0].equals("Quantile Scale:")){
                    this.initialJSC.setQuantileMapping(Boolean.parseBoolean(curCols[1]));
                }else if (curCols[0].equals("Show Chr Label:")){
                    this.initialJSC.setShowChrLabel(Boolean.parseBoolean(curCols[1]));
                }else if (curCols[0].equals("Show Chr Bar:")){
                    this.initialJSC.setShowChrBar(Boolean.parseBoolean(curCols[1]));
                }else if (curCols[0].equals("Show Interval Tick:")){
                    this.initialJSC.setShowIntervalTick(Boolean.parseBoolean(curCols[1]));
                }else if (curCols[0].equals("Link Seg Color:")){
                    this.initialJSC.setLinkSegmentColor(ColorPalette.parseRGBString(curCols[1]));
                }
            }
            br.close();
        }

    }

    /**
     * Reads the chromosome file, which is required, then the link and gene files if they exist. It
     * plots once with initialJSC and builds the window and the control dialog. The window appears
     * at the end; the dialog appears only when its button is pressed. Each call opens a new window
     * with its own widgets and its own redraw logic.
     */
    public void process() throws FileNotFoundException, IOException, Exception {
        // Lets process run even when neither readConfigDir nor setTrackArr was called.
        if (this.trackArr == null) {
            this.trackArr = new ArrayList<>();
        }
        // Replaces any LeftUp Space value loaded from OtherPara.tab with this object's field,
        // which defaults to 50.
        this.initialJSC.setLeftUpSpace(leftUpSpace);

        String[] cols;
        String[] rangeArr;
        String[] curRGBA;
        String inLine;

        //Read ChrInfo
        chrLenMap = new LinkedHashMap<>();
        chrColorMap = new LinkedHashMap<>();
        // inChrInfo must name a readable file. Nothing else in this method runs before this read,
        // so a bad chromosome file stops process before any window is built.
        BufferedReader chrBr = new BufferedReader(new FileReader(inChrInfo));
        while ((inLine = chrBr.readLine()) != null) {
            // In all three input files, lines starting with # and blank or whitespace-only lines
            // are skipped.
            if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                continue;
            }
            cols = inLine.split("\t");
            // The second column is either a length or a range split on - or :. For example 1000
            // gives one part, stored as {0, 1000}, while 200:900 or 200-900 give {200, 900}. Parts
            // beyond the second are ignored, and a missing second column throws.
            rangeArr = cols[1].split("[-:]");
            if (rangeArr.length < 2) {
                // A repeated chromosome name replaces the earlier range, but LinkedHashMap keeps
                // that name at its first position in the order.
                chrLenMap.put(cols[0], new long[]{0, Long.parseLong(cols[1])});
            } else {
                chrLenMap.put(cols[0], new long[]{Long.parseLong(rangeArr[0]), Long.parseLong(rangeArr[1])});
            }
            // The colour column is optional. An empty third column leaves the chromosome without
            // an entry in chrColorMap.
            if (cols.length > 2) {
                String curRGB = cols[2];
                if (!curRGB.isEmpty()) {
                    Color curColor = ColorPalette.parseRGBString(curRGB);
                    this.chrColorMap.put(cols[0], curColor);
                }
            }
        }
        chrBr.close();
        // Both maps are handed over by reference. Every redraw and the save action reuse the same
        // maps afterwards.
        this.initialJSC.setChrLen(chrLenMap);
        this.initialJSC.setChrColorMap(this.chrColorMap);

        //Keep the original track files
        for (JIGSuperTrack curJst : trackArr) {
            // Only fills oriTabFile when it is unset, so a repeated call keeps the first file. The
            // save action writes this path, never inTabFile.
            if (curJst.getOriTabFile() == null) {
                curJst.setOriTabFile(curJst.getInTabFile());
            }
        }
        this.initialJSC.setTrackArr(trackArr);

        //Read LinkInfo
        if (linkInfo != null && linkInfo.exists()) {
            this.linkRegionArr = new ArrayList<>();
            BufferedReader linkBr = new BufferedReader(new FileReader(linkInfo));
            while ((inLine = linkBr.readLine()) != null) {
                if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                    continue;
                }
                cols = inLine.split("\t");
                // Rows with six or more columns are kept; shorter rows are dropped without notice.
                // The columns are source chromosome, start and end, then target chromosome, start
                // and end.
                if (cols.length > 5) {
                    LinkObj curLinkObj = new LinkObj();
                    chrFeature fromFeature = new chrFeature();
                    fromFeature.chrName = cols[0];
                    // Positions are parsed as int even though chromosome ranges are long, so a
                    // coordinate above Integer.MAX_VALUE throws NumberFormatException.
                    fromFeature.startPos = Integer.parseInt(cols[1]);
                    fromFeature.endPos = Integer.parseInt(cols[2]);
                    chrFeature toFeature = new chrFeature();
                    toFeature.chrName = cols[3];
                    toFeature.startPos = Integer.parseInt(cols[4]);
                    toFeature.endPos = Integer.parseInt(cols[5]);
                    curLinkObj.fromFeature = fromFeature;
                    curLinkObj.toFeature = toFeature;

                    if (cols.length > 6) {
                        // The seventh column is parsed as RGBA and split into a Color plus a
                        // separate alpha float, both stored on the link.
                        curRGBA = ColorPalette.parseRGBAString(cols[6]);
                        Color curColor = ColorPalette.getColorByRGBArr(curRGBA);
                        float curAlpha = ColorPalette.getAlphaByRGBArr(curRGBA);
                        curLinkObj.color = curColor;
                        curLinkObj.alpha = curAlpha;
                    } else {
                        // Links with no colour column get a light grey at full opacity.
                        curLinkObj.color = new Color(240, 240, 240);
                        curLinkObj.alpha = 1.0f;
                    }
                    this.linkRegionArr.add(curLinkObj);
                }

            }
            linkBr.close();
            //链接的顺序的考虑一下
            Collections.reverse(linkRegionArr);
            // The list was reversed just above, so the first file row ends up last in the list.
            // The save action walks the list backwards, so rows A, B, C are held as C, B, A and
            // saved as A, B, C again.
            this.initialJSC.setLinkedRegion(linkRegionArr);
        }

        //Read Gene Pos Info if exist
        if (geneInfo != null && geneInfo.exists()) {
            this.LabelFeaturePosMap = new LinkedHashMap<>();
            BufferedReader geneInfoBr = new BufferedReader(new FileReader(geneInfo));
            while ((inLine = geneInfoBr.readLine()) != null) {
                if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                    continue;
                }
                cols = inLine.split("\t");
                // A row needs at least four columns: chromosome, feature name, start and end.
                // Shorter rows are dropped.
                if (cols.length > 3) {
                    chrFeature geneFeature = new chrFeature();
                    geneFeature.chrName = cols[0];
                    geneFeature.featureName = cols[1];
                    geneFeature.startPos = Integer.parseInt(cols[2]);
                    geneFeature.endPos = Integer.parseInt(cols[3]);
                    if (cols.length > 4) {
                        // A fifth column counts as a label colour only when it contains a comma.
                        // Any other text leaves setColor null, so the plot's general gene label
                        // colour is used.
                        if (cols[4].contains(",")) {
                            Color curLabelColor = ColorPalette.parseRGBString(cols[4]);
                            geneFeature.setColor = curLabelColor;
                        }
                    }
                    // Features are grouped under their chromosome name and keep their file order
                    // within each group.
                    if (this.LabelFeaturePosMap.containsKey(geneFeature.chrName)) {
                        this.LabelFeaturePosMap.get(geneFeature.chrName).add(geneFeature);
                    } else {
                        ArrayList<chrFeature> newFeatureArr = new ArrayList<>();
                        newFeatureArr.add(geneFeature);
                        this.LabelFeaturePosMap.put(geneFeature.chrName, newFeatureArr);
                    }
                }
            }
            geneInfoBr.close();
            this.initialJSC.setGenePos(this.LabelFeaturePosMap);
        }

        // The drawing panel is 800 by 800 and runs eight threads. Every subpanel produced by plot
        // is added to this panel.
        JIGBasePanel jbp = new JIGBasePanel(800,800);
        jbp.setNumberOfThread(8);
        JScrollPane jscorllP = new JScrollPane(jbp);
       
        
        // The frame takes its size from the drawing panel, and the pack call at the end adjusts it
        // to the layout. Closing it disposes only this frame.
        JFrame curJf = new JFrame();
        curJf.setSize(jbp.getSize());
        curJf.setPreferredSize(jbp.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jscorllP, BorderLayout.CENTER);
        
       
        //control panel
        JButton controlButton = new JButton("Show Control Dialog");
        controlButton.setFont(new Font("Arial",Font.BOLD,24));
        controlButton.setBackground(TBtools.blueColor);
        JPanel controlButtonPanel = new JPanel();
        controlButtonPanel.setLayout(new FlowLayout());
        controlButtonPanel.add(controlButton);
        curJf.add(controlButtonPanel,BorderLayout.NORTH);
        
       
       // One dialog per process call, built once and reused. Its three grid rows hold the upper
       // panel (layout, angles, chromosome bar and label style), the lower panel (gene labels,
       // ticks, links, visibility and buttons) and the other panel (gene label positions, colour
       // scaling and tick sizes).
       final JDialog controlDialog = new JDialog();
       controlDialog.setLayout(new GridLayout(3,1));
       controlButton.addActionListener(new ActionListener(){
           @Override
           public void actionPerformed(ActionEvent ae) {
              // Shows the dialog only when it is hidden. Pressing the button while the dialog is
              // open does nothing.
              if(!controlDialog.isVisible()){
                 controlDialog.setVisible(true);
              }
              
           }
       });
       
       //upper
       JPanel upControlPanel = new JPanel();
       
       controlDialog.add(upControlPanel);
       
       JPanel straightPanel = new JPanel();
       straightPanel.setLayout(new GridLayout(2,1));
       upControlPanel.add(straightPanel);
       // Toggles between the circular and the straight layout. Its listener is attached below, so
       // each click redraws at once.
       final JCheckBox circlizeCheckBox =new JCheckBox("Circlize!");
       circlizeCheckBox.setSelected(initialJSC.isCirclize());
       straightPanel.add(circlizeCheckBox);
       JPanel strainghtHeightPanel = new JPanel();
       strainghtHeightPanel.setLayout(new GridLayout(1,2));
       strainghtHeightPanel.add(new JLabel("Straight Height:"));
       // Height used only by the straight layout. In circular mode the redraw uses the width for
       // both dimensions and ignores this field.
       final JTextField graphHeightText = new JTextField(Integer.toString(initialJSC.getGraphHeight()));
       strainghtHeightPanel.add(graphHeightText);
       straightPanel.add(strainghtHeightPanel);
       
       //global control panel
       JPanel globalControlPanel = new JPanel();
       globalControlPanel.setLayout(new GridLayout(3, 2));
       JLabel graphWidthLabel = new JLabel("Graph Width:");
       // Like every text field here, it holds a number as text. The text is parsed only at redraw
       // time, so bad input shows up there and not while typing.
       final JTextField grapWidthText = new JTextField();
       grapWidthText.setText(Integer.toString(initialJSC.getGraphWidth()));
       JLabel startAngleLabel = new JLabel("StartAngle:");
       // Start and end angles are parsed as integers, so a value such as 90.5 fails the redraw.
       final JTextField startAngleText = new JTextField(Integer.toString(initialJSC.getStartAngle()));
       JLabel endAngleLabel = new JLabel("EndAngle:");
       final JTextField endAngleText = new JTextField(Integer.toString(initialJSC.getEndAngle()));
       globalControlPanel.add(graphWidthLabel);
       globalControlPanel.add(grapWidthText);
       globalControlPanel.add(startAngleLabel);
       globalControlPanel.add(startAngleText);
       globalControlPanel.add(endAngleLabel);
       globalControlPanel.add(endAngleText);
       upControlPanel.add(globalControlPanel);
              
       //chr bar control panel
       JPanel chrBarControlPanel = new JPanel();
       chrBarControlPanel.setLayout(new GridLayout(3,2));
       JLabel chrBarStartPosLabel = new JLabel("ChrBarStartPos:");
       // The chromosome bar start and end positions are read as integers at each redraw.
       final JTextField chrBarStartPosText = new JTextField(Integer.toString(initialJSC.getChrBarStartPos()));
       JLabel chrBarEndPosLabel = new JLabel("ChrBarEndPos:");
       final JTextField chrBarEndPosText = new JTextField(Integer.toString(initialJSC.getChrBarEndPos()));
       
       JLabel chrLabelSrartPos = new JLabel("ChrLabelPos");
       final JTextField chrLabelPosText = new JTextField(Integer.toString(initialJSC.getChrLabelStartPos()));
       
       
       chrBarControlPanel.add(chrBarStartPosLabel);
       chrBarControlPanel.add(chrBarStartPosText);
       chrBarControlPanel.add(chrBarEndPosLabel);
       chrBarControlPanel.add(chrBarEndPosText);
       chrBarControlPanel.add(chrLabelSrartPos);
       chrBarControlPanel.add(chrLabelPosText);
       upControlPanel.add(chrBarControlPanel);
       
       //chr bar Style control panel
       JPanel chrBarStyleControlPanel = new JPanel();
       chrBarStyleControlPanel.setLayout(new GridLayout(3,2));
       JLabel intervalRatioLabel = new JLabel("IntervalLenRatio:");
       final JTextField intervalRatioText = new JTextField(Integer.toString(initialJSC.getIntervalLenRatio()));
       JLabel chrBarBorderColorLabel = new JLabel("ChrBarBorderColor:");
       // Colour buttons store their colour as their background. The redraw and the save action
       // both read the colour back from there, and the colour listener changes it.
       final JButton chrBarBorderColorButton = new JButton();
       chrBarBorderColorButton.setBackground(initialJSC.getChrBorderColor());
       JLabel chrBarFillColorLabel = new JLabel("ChrBarFillColor:");
       final JButton chrBarFillColorButton = new JButton();
       chrBarFillColorButton.setBackground(initialJSC.getChrFillColor());
       chrBarStyleControlPanel.add(intervalRatioLabel);
       chrBarStyleControlPanel.add(intervalRatioText);
       chrBarStyleControlPanel.add(chrBarBorderColorLabel);
       chrBarStyleControlPanel.add(chrBarBorderColorButton);
       chrBarStyleControlPanel.add(chrBarFillColorLabel);
       chrBarStyleControlPanel.add(chrBarFillColorButton);
       upControlPanel.add(chrBarStyleControlPanel);
       
       
       //chr Label Style Panel, 
       JPanel chrLabelStylePanel = new JPanel();
       chrLabelStylePanel.setLayout(new GridLayout(4, 1));
       
       JPanel labelTextOverlapWeightPanel = new JPanel();
       labelTextOverlapWeightPanel.setLayout(new GridLayout(1,2));
       final JLabel overlapWeightLabel = new JLabel("OverlapWeight:");
       // Shown with Float.toString, so the field starts with text such as 1.0, which
       // Float.parseFloat reads back at redraw time.
       final JTextField overlapWeightText = new JTextField(Float.toString(initialJSC.getTextOverlapWeight()));
       labelTextOverlapWeightPanel.add(overlapWeightLabel);
       labelTextOverlapWeightPanel.add(overlapWeightText);

       JPanel chrLabelColorPanel = new JPanel();
       chrLabelColorPanel.setLayout(new GridLayout(1,2));
       JLabel chrLabelColorLabel = new JLabel("ChrLabelColor:");
       final JButton chrLabelColorButton = new JButton();
       chrLabelColorButton.setBackground(initialJSC.getChrLabelColor());
       chrLabelColorButton.setBackground(initialJSC.getChrLabelColor());
       
       JPanel chrLabelTextTypePanel = new JPanel();
       chrLabelTextTypePanel.setLayout(new GridLayout(1,2));
       JLabel chrLabelTextTypeLabel = new JLabel("ChrLabelDirect:");
       // The direction choice is limited to these four text types. If initialJSC holds another
       // type, setSelectedItem finds no match and the box keeps its first entry.
       final JComboBox chrLabelTextTypeBox = new JComboBox(new JIGConstants.ElementType[]{JIGConstants.ElementType.TextPolarIn,JIGConstants.ElementType.TextPolarOut,
                                                                             JIGConstants.ElementType.TextRayIn,JIGConstants.ElementType.TextRayOut });
       chrLabelTextTypeBox.setSelectedItem(initialJSC.getChrLabelTextType());
       chrLabelTextTypePanel.add(chrLabelTextTypeLabel);
       chrLabelTextTypePanel.add(chrLabelTextTypeBox);
       
       // Font buttons show and store their font through setFont. The font listener replaces it,
       // and the redraw and save action read it back.
       final JButton chrLabelFontButton = new JButton("ChrLabelFont");
       chrLabelFontButton.setFont(initialJSC.getChrLabelFont());
       
       chrLabelColorPanel.add(chrLabelColorLabel);
       chrLabelColorPanel.add(chrLabelColorButton);
       
       chrLabelStylePanel.add(labelTextOverlapWeightPanel);
       chrLabelStylePanel.add(chrLabelColorPanel);
       chrLabelStylePanel.add(chrLabelTextTypePanel);
       chrLabelStylePanel.add(chrLabelFontButton);
       
       upControlPanel.add(chrLabelStylePanel);
       
       
       
       //down
       JPanel downControlPanel = new JPanel();
       //gene label control panel
       JPanel geneLabelStyleControlPanel = new JPanel();
       geneLabelStyleControlPanel.setLayout(new GridLayout(2,2));
       downControlPanel.add(geneLabelStyleControlPanel);
       // Unlike most fields, which are read only at redraw, this checkbox's state also decides
       // whether the redraw ends with an extra scroll pane update.
       final JCheckBox showGeneLabelCheckBox = new JCheckBox("Show Gene Label？");
       geneLabelStyleControlPanel.add(showGeneLabelCheckBox);
       showGeneLabelCheckBox.setSelected(initialJSC.isShowGeneLabel());
       
       final JButton geneLabelFontButton = new JButton("GeneLabelFont");
       geneLabelFontButton.setFont(initialJSC.getGeneLabelFont());
       geneLabelStyleControlPanel.add(geneLabelFontButton);
       
       geneLabelStyleControlPanel.add(new JLabel("Segment Color:"));
       // The blank text gives the button some width, so its background acts as a colour swatch.
       final JButton featureSegColorButton = new JButton("    ");
       featureSegColorButton.setBackground(initialJSC.getLinkSegmentColor());
       geneLabelStyleControlPanel.add(featureSegColorButton);
       
       
       
       JPanel geneLabelPosControlPanel  = new JPanel();
       geneLabelPosControlPanel .setLayout(new GridLayout(2, 2));
       JLabel geneLabelStartPosLabel = new JLabel("GeneLabelStartPos:");
       // The gene label start and end positions have their listeners attached further down. The
       // panel holding them is placed in the third dialog row.
       final JTextField geneLabelStartPosText = new JTextField(Integer.toString(initialJSC.getGeneLabelStartPos()));
       JLabel geneLabelEndPosLabel = new JLabel("GeneLabelEndPos:");
       final JTextField geneLabelEndPosText = new JTextField(Integer.toString(initialJSC.getGeneLabelEndPos()));
       geneLabelPosControlPanel .add(geneLabelStartPosLabel);
       geneLabelPosControlPanel .add(geneLabelStartPosText);
       geneLabelPosControlPanel .add(geneLabelEndPosLabel);
       geneLabelPosControlPanel .add(geneLabelEndPosText);


       
       JPanel tickLabelControlPanel = new JPanel();
       tickLabelControlPanel.setLayout(new GridLayout(4,2));

       JLabel tickLabelBaseLabel = new JLabel("TickLabelBase:");
       
       final JComboBox tickLabelComboBox = new JComboBox();
       // The model lists every TickLabelBase constant, so any stored value can be selected.
       tickLabelComboBox.setModel(new DefaultComboBoxModel(JIGSuperCircos.TickLabelBase.values()));
       tickLabelComboBox.setSelectedItem(initialJSC.getTickLabels());
       
       JLabel tickLabelFormatLable = new JLabel("TickValueFormat:");
       // The tick label format is passed to the plot as free text, with no check here.
       final JTextField tickLabelFormarText = new JTextField();
       tickLabelFormarText.setText(initialJSC.getTickLabelFormat());
       
       final JButton tickLabelFontButton = new JButton("TickLabelFont");
       tickLabelFontButton.setFont(initialJSC.getTickLabelFont());
       JPanel tickLabelFontPosPanel = new JPanel();
       JLabel tickLabelColor = new JLabel("TickLabelColor:");
       final JButton tickLabelColorButton = new JButton("    ");
       tickLabelColorButton.setBackground(initialJSC.getTickLabelColor());
       
       tickLabelControlPanel.add(tickLabelBaseLabel);
       tickLabelControlPanel.add(tickLabelComboBox);
       tickLabelControlPanel.add(tickLabelFormatLable);
       tickLabelControlPanel.add(tickLabelFormarText);
       tickLabelControlPanel.add(tickLabelColor);
       tickLabelControlPanel.add(tickLabelColor);
       tickLabelControlPanel.add(tickLabelColorButton);
       tickLabelControlPanel.add(tickLabelFontPosPanel);
       tickLabelControlPanel.add(tickLabelFontButton);
       downControlPanel.add(tickLabelControlPanel);
       
       
       
       //Link Control Panel
       JPanel linkControlPanel = new JPanel();
       linkControlPanel.setLayout(new GridLayout(5, 2));
       JLabel geneLabelColor = new JLabel("GeneLabelColor");
       final JButton geneLabelColorButton = new JButton();
       geneLabelColorButton.setBackground(initialJSC.getGeneLabelColor());
       JLabel chrBordeeSizeLabel = new JLabel("ChrBarBorderSize:");
       // The chromosome border size is shown and parsed as a float.
       final JTextField chrBorderSizeText = new JTextField(Float.toString(initialJSC.getChrBorderStrokeSize()));
       linkControlPanel.add(geneLabelColor);
       linkControlPanel.add(geneLabelColorButton);
       linkControlPanel.add(chrBordeeSizeLabel);
       linkControlPanel.add(chrBorderSizeText);
       
       
       JLabel linkPosLabel = new JLabel("LinkPos:");
       final JTextField linkPosText = new JTextField(Integer.toString(initialJSC.getLinkEndY()));
       // A redraw runs as soon as this box is ticked or cleared.
       final JCheckBox reduceLinkObj = new JCheckBox("Reducu LinkObj");
       reduceLinkObj.setSelected(initialJSC.isReduceLinkObj());
       JLabel linkStrokeSizeLabel = new JLabel("LinkSize:");
       final JTextField linkStrokeSizeText = new JTextField(Float.toString(initialJSC.getLinkStrokeSize()));
       
       linkControlPanel.add(linkPosLabel);
       linkControlPanel.add(linkPosText);
       linkControlPanel.add(linkStrokeSizeLabel);
       linkControlPanel.add(linkStrokeSizeText);
       linkControlPanel.add(new JLabel());
       linkControlPanel.add(reduceLinkObj);
       downControlPanel.add(linkControlPanel);
       
       
       JPanel showMajorSettingPanel = new JPanel();
       showMajorSettingPanel.setLayout(new GridLayout(3,1));
       // These three checkboxes switch chromosome labels, chromosome bars and interval ticks on or
       // off, each with an immediate redraw.
       final JCheckBox showChrLabelBox = new JCheckBox("Show Chr Labels");
       showChrLabelBox.setSelected(initialJSC.isShowChrLabel());
       final JCheckBox showChrBarBox = new JCheckBox("Show Chr Bar");
       showChrBarBox.setSelected(initialJSC.isShowChrBar());
       
       final JCheckBox showChrTick = new JCheckBox("Show Interval Tick");
       showChrTick.setSelected(initialJSC.isShowIntervalTick());
       
       showMajorSettingPanel.add(showChrLabelBox);
       showMajorSettingPanel.add(showChrBarBox);
       showMajorSettingPanel.add(showChrTick);
       
        //button panel
        downControlPanel.add(showMajorSettingPanel);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(2,1));
        // Reuses the drawing panel's own save-graph button and adds a listener that shows a
        // citation notice. That listener runs alongside any action the panel itself gives the
        // button.
        JButton saveButton = jbp.getSaveGraphButton();
        saveButton.setText("Save Graph");
        saveButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                JOptionPane.showMessageDialog(null, "Please Cite the Following Publications\nTBtools(Molecular Plant:10.1016/j.molp.2020.06.009) \nand Advanced Circos Function(iMeta:10.1002/imt2.35).");
            }
           
        });
        buttonPanel.add(saveButton);
        // Redraws from the current widget values. Its listener is attached below, together with
        // the other widgets.
        JButton refreshButton = new JButton("Refresh Graph");
        buttonPanel.add(refreshButton);
        downControlPanel.add(buttonPanel);
        
       controlDialog.add(downControlPanel);
       
       //Other Setting Panel
       JPanel otherControlPanel = new JPanel();
       // The third dialog row holds the gene label positions, the colour scaling options and the
       // tick size controls.
       otherControlPanel.add(geneLabelPosControlPanel);
       JPanel somePanel = new JPanel();
       somePanel.setLayout(new GridLayout(3,1));
       otherControlPanel.add(somePanel);
       
       // These two checkboxes set how values map to colours (median as mean, quantile scaling).
       // They are passed to every redraw.
       final JCheckBox medianAsMeanCheckBox = new JCheckBox("Color Scale with Median");
       medianAsMeanCheckBox.setSelected(initialJSC.isMedianAsMean());
       somePanel.add(medianAsMeanCheckBox);
       
       final JCheckBox quantileColorMappingCheckBox = new JCheckBox("Color Quantile Scaling");
       quantileColorMappingCheckBox.setSelected(initialJSC.isQuantileMapping());
       somePanel.add(quantileColorMappingCheckBox);
       
       JPanel tickColorPanel = new JPanel();
       tickColorPanel.setLayout(new GridLayout(1,2));
       JLabel tickColorLabel = new JLabel("Tick Color:");
       tickColorPanel.add(tickColorLabel);
       // The tick colour is a colour button like the others, so the colour listener below also
       // handles it.
       final JButton tickColorButton = new JButton();
       tickColorPanel.add(tickColorButton);
       tickColorButton.setBackground(initialJSC.getTickColor());
       
       somePanel.add(tickColorPanel);
       
       // Tick interval, length and text spacing are all integers. A redraw reads them every time,
       // even when a different control triggered it.
       JPanel tickControlPanel = new JPanel();
       tickControlPanel.setLayout(new GridLayout(3,2));
       JPanel majorTickIntervalPanel = new JPanel();
       majorTickIntervalPanel.setLayout(new GridLayout(1,2));
       tickControlPanel.add(majorTickIntervalPanel);
       majorTickIntervalPanel.add(new JLabel("MajorTick Interval:"));
       final JTextField majorTickIntervalText = new JTextField(Integer.toString(initialJSC.getMajorTickInterval()));
       majorTickIntervalPanel.add(majorTickIntervalText);
       
       JPanel majorTickLenPanel = new JPanel();
       majorTickLenPanel.setLayout(new GridLayout(1,2));
       tickControlPanel.add(majorTickLenPanel);
       majorTickLenPanel.add(new JLabel("MajorTick Len:"));
       final JTextField majorTickLenText = new JTextField(Integer.toString(initialJSC.getMajorTickLen()));
       majorTickLenPanel.add(majorTickLenText);
       
       JPanel minorTickIntervalPanel = new JPanel();
       minorTickIntervalPanel.setLayout(new GridLayout(1,2));
       tickControlPanel.add(minorTickIntervalPanel);
       minorTickIntervalPanel.add(new JLabel("MinorTick Interval:"));
       final JTextField minorTickIntervalText = new JTextField(Integer.toString(initialJSC.getMinorTickInterval()));
       minorTickIntervalPanel.add(minorTickIntervalText);

       JPanel minorTickLenPanel = new JPanel();
       minorTickLenPanel.setLayout(new GridLayout(1,2));
       tickControlPanel.add(minorTickLenPanel);
       minorTickLenPanel.add(new JLabel("MinorTick Len:"));
       final JTextField minorTickLenText = new JTextField(Integer.toString(initialJSC.getMinorTickLen()));
       minorTickLenPanel.add(minorTickLenText);
       
       JPanel tickTextSpacePanel = new JPanel();
       tickTextSpacePanel.setLayout(new GridLayout(1, 2));
       tickControlPanel.add(tickTextSpacePanel);
       tickTextSpacePanel.add(new JLabel("Tick Text Space:"));
       final JTextField tickTextSpaceText = new JTextField(Integer.toString(initialJSC.getTickTextSpace()));
       tickTextSpacePanel.add(tickTextSpaceText);
       
       
       otherControlPanel.add(tickControlPanel);
       
       
       
       controlDialog.add(otherControlPanel);
        
       
        
        
        //*Plot Part*
        linkControlPanel.add(linkPosLabel);
        linkControlPanel.add(linkPosText);
        
        //run plot
        JIGSubPanel[] subPanels = initialJSC.plot();
        // The first plot uses initialJSC, before the redraw logic exists. Each returned subpanel
        // is added to the drawing panel one at a time.
        for (JIGSubPanel subPanel : subPanels) {
            jbp.addSubPanel(subPanel);
        }
        
        
        // Sizes the dialog to its three rows now, so it opens at full size the first time it is
        // shown.
        controlDialog.pack();
        
       
        // The redraw step shared by every listener. It builds a new JIGSuperCircos from the data
        // read earlier plus the widget values, clears the panel, plots and repaints. Every number
        // is parsed before the panel is cleared, so a NumberFormatException from bad text leaves
        // the previous plot in place.
        class refresh{
           public void run() throws Exception{
               JIGSuperCircos jsc = new JIGSuperCircos();
               // The same map and list instances read by process are passed to every redraw.
               jsc.setChrLen(chrLenMap);
               jsc.setChrColorMap(chrColorMap);
               jsc.setGenePos(LabelFeaturePosMap);
               
               jsc.setLinkedRegion(linkRegionArr);
               jsc.setTrackArr(trackArr);
               
               jsc.setCirclize(circlizeCheckBox.isSelected());
               jsc.setGraphWidth(Integer.parseInt(grapWidthText.getText()));
               // In circular mode both dimensions come from the width field. For example, a width
               // of 1000 gives a 1000 by 1000 graph whatever the height field says.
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
               jsc.setChrBorderColor(chrBarBorderColorButton.getBackground());
               jsc.setChrFillColor(chrBarFillColorButton.getBackground());
               jsc.setGeneLabelStartPos(Integer.parseInt(geneLabelStartPosText.getText()));
               jsc.setGeneLabelEndPos(Integer.parseInt(geneLabelEndPosText.getText()));
               jsc.setGeneLabelColor(geneLabelColorButton.getBackground());
               jsc.setChrLabelColor(chrLabelColorButton.getBackground());
               jsc.setChrLabelFont(chrLabelFontButton.getFont());
               jsc.setLinkEndY(Integer.parseInt(linkPosText.getText()));
               jsc.setReduceLinkObj(reduceLinkObj.isSelected());
               jsc.setLinkStrokeSize(Float.parseFloat(linkStrokeSizeText.getText()));
               jsc.setGeneLabelFont(geneLabelFontButton.getFont());
               jsc.setChrBorderStrokeSize(Float.parseFloat(chrBorderSizeText.getText()));
               jsc.setShowGeneLabel(showGeneLabelCheckBox.isSelected());
               jsc.setTickColor(tickColorButton.getBackground());
               // Reads the field when the redraw runs, so a later setLeftUpSpace call shows up at
               // the next redraw.
               jsc.setLeftUpSpace(leftUpSpace);
               jsc.setMedianAsMean(medianAsMeanCheckBox.isSelected());
               jsc.setQuantileMapping(quantileColorMappingCheckBox.isSelected());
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
               jsc.setTickLabels((JIGSuperCircos.TickLabelBase)tickLabelComboBox.getSelectedItem());
               jsc.setLinkSegmentColor(featureSegColorButton.getBackground());
               jsc.setChrLabelTextType((JIGConstants.ElementType)chrLabelTextTypeBox.getSelectedItem());
               
               // Cleared only after every widget value has been parsed. If plot itself throws
               // after this point, the old subpanels are already gone.
               jbp.getSubPanelMap().clear();
               JIGSubPanel[] subPanels = jsc.plot();
               for (JIGSubPanel subPanel : subPanels) {
                   jbp.addSubPanel(subPanel);
               }
               jbp.repaint();
               // Puts the drawing panel back as the scroll pane's view after the repaint.
               jscorllP.setViewportView(jbp);
               if(showGeneLabelCheckBox.isSelected()){
                    jscorllP.update(jbp.getGraphics());
               }
           }
       }
        // A single redraw instance serves all three listener kinds below.
        final refresh re = new refresh();
        
        // Text fields fire this only when Enter is pressed, so typing alone does not redraw.
        // Checkboxes, the combo boxes and the refresh button fire it on each action. Any
        // exception, including bad number text, is logged at SEVERE and the window carries on.
        ActionListener commonAc = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
               try {
                   re.run();
               } catch (Exception ex) {
                   Logger.getLogger(AmazingSuperCircos.class.getName()).log(Level.SEVERE, null, ex);
               }
            }
        };
        
        medianAsMeanCheckBox.addActionListener(commonAc);
        quantileColorMappingCheckBox.addActionListener(commonAc);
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
        tickTextSpaceText.addActionListener(commonAc);
        
        ActionListener colorButtonAc = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Every colour button shares this listener. The button that fired is taken
                    // from the event source, and its current background seeds the shared colour
                    // selector.
                    JButton curButton = (JButton)ae.getSource();
                    Color curOriginColor = curButton.getBackground();
                    ColorSelector cpda = ColorSelector.getInstance();
                    cpda.display(curOriginColor);
                   
                    Color downColor = cpda.getSelectedColor();
                    // The != compares object references, so a colour returned as a new but equal
                    // object still triggers a redraw.
                    if(downColor!=curOriginColor){
                        curButton.setBackground(downColor);
                        re.run();
                    }
                    
                } catch (IOException ex) {
                    Logger.getLogger(AmazingSuperCircos.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(AmazingSuperCircos.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        
        ActionListener fontButtonAc = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton = (JButton)ae.getSource();
                    // The dialog is modal, so setVisible blocks until it closes. The button then
                    // takes selectFont, and a redraw follows every time, even when the font did
                    // not change.
                    FontDialog fd = new FontDialog(curButton.getFont());
                   
                    fd.setModal(true);
                    fd.setVisible(true);
                    curButton.setFont(fd.selectFont);
                    re.run();
                    
                } catch (Exception ex) {
                    Logger.getLogger(AmazingSuperCircos.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        
        
        // These text fields also redraw through the shared listener, again only when Enter is
        // pressed in them.
        refreshButton.addActionListener(commonAc);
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
        
        
        // The colour listener writes the new colour to the button's background before it redraws,
        // so the redraw reads the new value.
        chrBarBorderColorButton.addActionListener(colorButtonAc);
        chrBarFillColorButton.addActionListener(colorButtonAc);
        chrLabelColorButton.addActionListener(colorButtonAc);
        geneLabelColorButton.addActionListener(colorButtonAc);
        tickColorButton.addActionListener(colorButtonAc);
        tickLabelColorButton.addActionListener(colorButtonAc);
        featureSegColorButton.addActionListener(colorButtonAc);
        
        // The three font buttons share the modal font dialog listener.
        chrLabelFontButton.addActionListener(fontButtonAc);
        geneLabelFontButton.addActionListener(fontButtonAc);
        tickLabelFontButton.addActionListener(fontButtonAc);

        // Saves the current settings and data into a folder as the five files readConfigDir and
        // process read.
        final JButton saveCtl = new JButton("Save Curr Setting");
        saveCtl.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser saveSettingFiles = new JFileChooser();
                // Only a directory can be picked. The fixed file names below are added inside it.
                saveSettingFiles.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int curI = saveSettingFiles.showSaveDialog(null);
                if(curI==JFileChooser.APPROVE_OPTION){
                    try {
                        // FileWriter replaces any existing file with the same name. GenePos.tab
                        // and LinkRegion.tab are written only when that data was loaded, so older
                        // copies of those two files stay in the folder otherwise.
                        String outDirPath = saveSettingFiles.getSelectedFile().getAbsolutePath()+File.separator;
                        BufferedWriter bw = new BufferedWriter(new FileWriter(outDirPath+"ChrInfo.tab"));
                        for(String curChr:chrLenMap.keySet()){
                            if(chrColorMap.containsKey(curChr)){
                                Color curChrColor = chrColorMap.get(curChr);
                                // The range is always written as start:end, so {0, 1000} becomes
                                // 0:1000, which the loader reads back as a two-part range. The
                                // chromosome colour is written as R,G,B with no alpha.
                                bw.write(curChr+"\t"+chrLenMap.get(curChr)[0]+":"+chrLenMap.get(curChr)[1]+"\t"+curChrColor.getRed()+","+
                                         curChrColor.getGreen()+","+curChrColor.getBlue());
                            }else{
                                bw.write(curChr+"\t"+chrLenMap.get(curChr)[0]+":"+chrLenMap.get(curChr)[1]);
                            }
                            
                            bw.newLine();
                        }
                        bw.close();
                        //Gene Feature info
                        if(LabelFeaturePosMap!=null){
                            bw = new BufferedWriter(new FileWriter(outDirPath+"GenePos.tab"));
                            for(String curChr:LabelFeaturePosMap.keySet()){
                                ArrayList<chrFeature> curGeneFeatureArr = LabelFeaturePosMap.get(curChr);
                                for(chrFeature curCf:curGeneFeatureArr){
                                    // A feature with no colour gets no fifth column, which the
                                    // loader reads back as no colour.
                                    bw.write(curCf.chrName+"\t"+curCf.featureName+"\t"+curCf.getStartPos()+"\t"+curCf.getEndPos());
                                    if(curCf.setColor!=null){
                                        bw.write("\t"+curCf.setColor.getRed()+","+curCf.setColor.getGreen()+","+curCf.setColor.getBlue());
                                    }
                                    bw.newLine();
                                }
                            }
                            bw.close();
                        }
                        //Link Info
                        if(linkRegionArr!=null){
                            bw = new BufferedWriter(new FileWriter(outDirPath+"LinkRegion.tab"));
                            // Walks the list backwards to undo the reversal done after reading, so
                            // the file keeps its original row order.
                            for(int curIndex=linkRegionArr.size()-1;curIndex>=0;curIndex--){
                                LinkObj curLink = linkRegionArr.get(curIndex);
                                bw.write(curLink.fromFeature.chrName+"\t"+curLink.fromFeature.startPos+"\t"+curLink.fromFeature.endPos+
                                         "\t"+curLink.toFeature.chrName+"\t"+curLink.toFeature.startPos+"\t"+curLink.toFeature.endPos);
                                if(curLink.color!=null){
                                    // The link colour is written as R,G,B followed by the alpha
                                    // float, for example 255,0,0,0.5.
                                    bw.write("\t"+curLink.color.getRed()+","+curLink.color.getGreen()+","+curLink.color.getBlue()+","+Float.toString(curLink.alpha));
                                }
                                bw.newLine();
                            }
                            bw.close();
                        }
                        //Track Info
                        bw = new BufferedWriter(new FileWriter(outDirPath+"TrackInfo.tab"));
                        for(JIGSuperTrack curJst:trackArr){
                            // Writes the path first recorded in process, as an absolute path, so
                            // the saved folder can point at track files elsewhere.
                            bw.write("Track File:\t"+curJst.getOriTabFile().getAbsolutePath());
                            bw.newLine();
                            bw.write("Track Type:\t"+curJst.getInTrackType());
                            bw.newLine();
                            bw.write("Track StartPos:\t"+curJst.getTrackStartPos());
                            bw.newLine();
                            bw.write("Track EndPos:\t"+curJst.getTrackEndPos());
                            bw.newLine();
                            // Writes the text null when no bin mode is set, and readConfigDir
                            // skips that value.
                            bw.write("Track BinMode:\t"+curJst.getBinMode());
                            bw.newLine();
                            bw.write("Track BinSize:\t"+curJst.getBinSize());
                            bw.newLine();
                            
                            // The border colour line is written only when a draw colour is set.
                            // Otherwise it is left out, and on reload the JIGSuperTrack default
                            // applies.
                            if(curJst.getDrawColor()!=null){
                                bw.write("Track BorderColor:\t"+curJst.getDrawColor().getRed()+","+curJst.getDrawColor().getGreen()+","+curJst.getDrawColor().getBlue());
                                bw.newLine();
                            }
                            
                            if(curJst.getFillColor()!=null){
                                bw.write("Track FillColor:\t"+curJst.getFillColor().getRed()+","+curJst.getFillColor().getGreen()+","+curJst.getFillColor().getBlue());
                                bw.newLine();
                            }
                            
                            bw.write("Track OneColor:\t"+curJst.getEleMentColorOne().getRed()+","+curJst.getEleMentColorOne().getGreen()+","+curJst.getEleMentColorOne().getBlue());
                            bw.newLine();
                            bw.write("Track TwoColor:\t"+curJst.getEleMentColorTwo().getRed()+","+curJst.getEleMentColorTwo().getGreen()+","+curJst.getEleMentColorTwo().getBlue());
                            bw.newLine();
                            bw.write("Track ThreeColor:\t"+curJst.getEleMentColorThree().getRed()+","+curJst.getEleMentColorThree().getGreen()+","+curJst.getEleMentColorThree().getBlue());
                            bw.newLine();
                            bw.write("Track ColorByChr:\t"+curJst.isColorByChr());
                            bw.newLine();
                            bw.write("Track ElementStroke:\t"+curJst.getElementStroke());
                            bw.newLine();
                            
                        }
                        bw.close();
                        //other parameter
                        bw = new BufferedWriter(new FileWriter(outDirPath+"OtherPara.tab"));
                        // Values are written from the widgets as they stand, not from the last
                        // successful redraw, so text that never parsed is saved as it is. Keys and
                        // value formats match what readConfigDir parses.
                        bw.write("Cirlize:\t"+circlizeCheckBox.isSelected());
                        bw.newLine();
                        bw.write("Graph Width:\t"+grapWidthText.getText());
                        bw.newLine();
                        // Saved even in circular mode, where redraws ignore it, so switching back
                        // to the straight layout after a reload restores it.
                        bw.write("Graph Height:\t"+graphHeightText.getText());
                        bw.newLine();
                        // Written from the field. On reload, process overwrites it with the field
                        // of the loading object.
                        bw.write("LeftUp Space:\t"+leftUpSpace);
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
                        bw.write("ChrBorder Color:\t"+chrBarBorderColorButton.getBackground().getRed()+","+
                                 chrBarBorderColorButton.getBackground().getGreen()+","+chrBarBorderColorButton.getBackground().getBlue());
                        bw.newLine();
                        bw.write("ChrFill Color:\t"+chrBarFillColorButton.getBackground().getRed()+","+
                                chrBarFillColorButton. getBackground().getGreen()+","+chrBarFillColorButton.getBackground().getBlue());
                        bw.newLine();
                        bw.write("Label StartPos:\t"+geneLabelStartPosText.getText());
                        bw.newLine();
                        bw.write("Label EndPos:\t"+geneLabelEndPosText.getText());
                        bw.newLine();
                        bw.write("Label Color:\t"+geneLabelColorButton.getBackground().getRed()+","+
                                 geneLabelColorButton.getBackground().getGreen()+","+geneLabelColorButton.getBackground().getBlue());
                        bw.newLine();
                        // Font format is family, style and size, matching the split on commas in
                        // readConfigDir.
                        bw.write("Label Font:\t"+geneLabelFontButton.getFont().getFamily()+","+
                                   geneLabelFontButton.getFont().getStyle()+","+geneLabelFontButton.getFont().getSize());
                        bw.newLine();
                        bw.write("ShowLabel:\t"+showGeneLabelCheckBox.isSelected());
                        bw.newLine();
                        bw.write("ChrLabel Color:\t"+chrLabelColorButton.getBackground().getRed()+","+
                                 chrLabelColorButton.getBackground().getGreen()+","+chrLabelColorButton.getBackground().getBlue());
                        bw.newLine();
                        bw.write("ChrLabel Font:\t"+chrLabelFontButton.getFont().getFamily()+","+
                                chrLabelFontButton.getFont().getStyle()+","+chrLabelFontButton.getFont().getSize());
                        bw.newLine();
                        // Saves the selected chromosome label direction, which the loader passes
                        // to ElementType.valueOf.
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
                        bw.write("Tick Color:\t"+tickColorButton.getBackground().getRed()+","+
                                 tickColorButton.getBackground().getGreen()+","+tickColorButton.getBackground().getBlue());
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
                        // Saves the selected tick label base, which the loader passes to
                        // TickLabelBase.valueOf.
                        bw.write("TickLabel Base:\t"+tickLabelComboBox.getSelectedItem());
                        bw.newLine();
                        bw.write("TickLabel Format:\t"+tickLabelFormarText.getText());
                        bw.newLine();
                        bw.write("TickLabel Color:\t"+tickLabelColorButton.getBackground().getRed()+","+
                                 tickLabelColorButton.getBackground().getGreen()+","+tickLabelColorButton.getBackground().getBlue());
                        bw.newLine();
                        bw.write("TickLabel Font:\t"+tickLabelFontButton.getFont().getFamily()+","+
                                 tickLabelFontButton.getFont().getStyle()+","+tickLabelFontButton.getFont().getSize());
                        bw.newLine();
                        bw.write("Overlap Weight:\t"+overlapWeightText.getText());
                        bw.newLine();
                        bw.write("Median Mean:\t"+medianAsMeanCheckBox.isSelected());
                        bw.newLine();
                        bw.write("Quantile Scale:\t"+quantileColorMappingCheckBox.isSelected());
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
                        
                    } catch (IOException ex) {
                        Logger.getLogger(AmazingSuperCircos.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
       
        });
        // The bottom strip of the window holds the settings save button and the drawing panel's
        // save-graph button.
        JPanel savePanel = new JPanel();
        savePanel.setLayout(new FlowLayout());
        savePanel.add(saveCtl);
        savePanel.add(jbp.getSaveGraphButton());
        
        curJf.add(savePanel,BorderLayout.SOUTH);
        // pack resizes the frame to the layout's preferred size before it is shown.
        curJf.pack();
        curJf.setVisible(true);

    }

    /**
     * Demo run. It sets a chromosome file and two heatmap tracks directly and calls process
     * without readConfigDir. No link or gene file is read, and the plot settings stay at the
     * JIGSuperCircos defaults apart from leftUpSpace.
     */
    public static void main(String[] args) throws Exception {
        AmazingSuperCircos jcac = new AmazingSuperCircos();
        jcac.setInChrInfo(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\ChrLen.withColor.txt"));
        
        ArrayList<JIGSuperTrack> curTrackArr = new ArrayList<>();
        // First heatmap track between positions 110 and 130, with bin size 100000, three and one
        // colours set, and a black border colour.
        JIGSuperTrack hightJst = new JIGSuperTrack();
        hightJst.setInTabFile(new File("C:\\Users\\demo\\Desktop\\cowtransfer\\8. Advanced Circos\\GeneDensity.xls"));
        hightJst.setInTrackType(JIGSuperTrack.TrackType.HeatMap);
        hightJst.setTrackStartPos(110);
        hightJst.setTrackEndPos(130);
        hightJst.setEleMentColorThree(new Color(255,255,153));
        hightJst.setEleMentColorOne(Color.RED);
        hightJst.setBinSize(100000);
        hightJst.setDrawColor(Color.BLACK);
        curTrackArr.add(hightJst);
        // The list is held by reference, so tracks added to it after this call are still included.
        jcac.setTrackArr(curTrackArr);
        
        // Second heatmap track between positions 135 and 155, with all three element colours set
        // and no draw colour.
        JIGSuperTrack hightJst1 = new JIGSuperTrack();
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
        
        // Builds and shows the window. The demo ends here, and the control dialog drives
        // everything after this.
        jcac.process();
        
    }

}
