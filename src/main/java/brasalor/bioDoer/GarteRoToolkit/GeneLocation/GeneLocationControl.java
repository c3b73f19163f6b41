/*
 * Opens a window that draws a gene-location plot and lets the user adjust its look. The input
 * files and label flag set on this object are passed once to a GeneLocation at the start of
 * process. That GeneLocation then supplies the size and the first sub panel of a JIGBasePanel.
 * After that, every style value lives in a Swing control, and one shared local refresh routine
 * copies all controls back into the same GeneLocation, replots and repaints. Exporting a config
 * writes the GeneLocation's current values as key=value lines. Loading a config fills the controls
 * from such a file and then runs the same refresh.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;


import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import gartero.OtherTools.ColorPalette;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class GeneLocationControl{
    /**
     * Input files for the plot. Each is read only when process copies it into the GeneLocation, so
     * calling a setter after process has no effect on a window that is already open.
     */
    private File inGenePosFile;
    private File inGenomeLen;
    private File genePairInfo;
    private File geneColorMapInfo;
    private File chrHeatMapData;
    public File getInGenePosFile() {
        return inGenePosFile;
    }
    public void setInGenePosFile(File inGenePosFile) {
        this.inGenePosFile = inGenePosFile;
    }
    public File getInGenomeLen() {
        return inGenomeLen;
    }
    public void setInGenomeLen(File inGenomeLen) {
        this.inGenomeLen = inGenomeLen;
    }
    public File getGenePairInfo() {
        return genePairInfo;
    }
    public void setGenePairInfo(File genePairInfo) {
        this.genePairInfo = genePairInfo;
    }
    public File getGeneColorMapInfo() {
        return geneColorMapInfo;
    }
    public void setGeneColorMapInfo(File geneColorMapInfo) {
        this.geneColorMapInfo = geneColorMapInfo;
    }

    public boolean isShowGeneLabel() {
        return showGeneLabel;
    }

    public void setShowGeneLabel(boolean showGeneLabel) {
        this.showGeneLabel = showGeneLabel;
    }

    public File getChrHeatMapData() {
        return chrHeatMapData;
    }

    public void setChrHeatMapData(File chrHeatMapData) {
        this.chrHeatMapData = chrHeatMapData;
    }

    
    /**
     * Defaults to true. Like the files, it only seeds the plotter once; after that the check box
     * holds the live value.
     */
    private boolean showGeneLabel=true;
    /**
     * Builds the plotter, the drawing panel and the whole control frame, shows the frame and
     * returns. All later work happens in the listeners attached here. An IOException raised before
     * the frame is shown ends the call without opening a window.
     */
    public void process() throws IOException
    {
        GeneLocation gl=new GeneLocation();
        gl.setInGenePosFile(inGenePosFile);
        gl.setInGenomeLen(inGenomeLen);
        gl.setGenePairinfo(genePairInfo);
        gl.setGeneColorMapInfo(geneColorMapInfo);
        gl.setShowGeneLabel(showGeneLabel);
        gl.setChrHeatMapData(chrHeatMapData);
            
        // The panel takes the plotter's default total size, read before any control exists, and
        // the frame below copies this size.
        final JIGBasePanel jigPanel=new JIGBasePanel(gl.getTotalWidth(),gl.getTotalHeight());
        jigPanel.addSubPanel(gl.plot());
                
        // The scroll pane lets a plot larger than the frame be scrolled instead of clipped.
        JScrollPane jsp=new JScrollPane(jigPanel); 
        JFrame curJf=new JFrame();
        curJf.setSize(jigPanel.getSize());
        // The frame's preferred size is set explicitly, so the pack call at the end keeps the plot
        // size rather than fitting the frame to the controls.
        curJf.setPreferredSize(jigPanel.getSize());
        
        curJf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp,BorderLayout.CENTER);
                
        JPanel buttonPanel=new JPanel();
        curJf.add(buttonPanel,BorderLayout.SOUTH);
        
        JPanel upControlPanel=new JPanel();
        curJf.add(upControlPanel,BorderLayout.NORTH);
                
        JPanel graphSizePanel=new JPanel();
        graphSizePanel.setLayout(new GridLayout(3,2));
        JLabel graphWidth=new JLabel("Graph Width:");
        final JTextField graphWidthText=new JTextField();
        // Each field starts with the plotter's current value. From here on the fields, not the
        // plotter, are what a refresh reads, so a value typed here takes effect only on the next
        // refresh.
        graphWidthText.setText(Integer.toString(gl.getTotalWidth()));
        JLabel graphHeight=new JLabel("Graph Height:");
        final JTextField graphHeightText=new JTextField();
        graphHeightText.setText(Integer.toString(gl.getTotalHeight()));
        
        JLabel mergeShapeDistLabel=new JLabel("MergeShapeDist:");
        final JTextField mergeShapeText=new JTextField();
        mergeShapeText.setText(Integer.toString(gl.getMergeClusterDist()));
        
        graphSizePanel.add(graphWidth);
        graphSizePanel.add(graphWidthText);
        graphSizePanel.add(graphHeight);
        graphSizePanel.add(graphHeightText);
        graphSizePanel.add(mergeShapeDistLabel);
        graphSizePanel.add(mergeShapeText);
        
        // The north panel holds four control groups: size, fonts, chromosome bar and link style,
        // plus the bar colour group added below.
        upControlPanel.add(graphSizePanel);
        
        
        JPanel fontPanel=new JPanel();
        fontPanel.setLayout(new GridLayout(3,1));
        final JButton chrFontButton=new JButton("Chr Label Font");
        // The button's own font stores the chosen font; the refresh reads it back with getFont, so
        // this button is both display and state.
        chrFontButton.setFont(gl.getChrLabelFont());
        
        final JButton geneFontButton=new JButton("Gene Label Font");
        geneFontButton.setFont(gl.getGeneLabelFont());
        
        final JCheckBox showGeneLabelCheckBox=new JCheckBox("Show Gene Label");
        // The check box is seeded from the plotter, which received the showGeneLabel field above,
        // so it matches whatever was set before process.
        showGeneLabelCheckBox.setSelected(gl.isShowGeneLabel());
        
        fontPanel.add(chrFontButton);fontPanel.add(geneFontButton);fontPanel.add(showGeneLabelCheckBox);
        upControlPanel.add(fontPanel);
        
        JPanel chrBarPanel=new JPanel();
        chrBarPanel.setLayout(new GridLayout(3,2));
        JLabel chrWidthLabel=new JLabel("Chr Width Raito:");
        final JTextField chrWidthText=new JTextField();
        chrWidthText.setText(Double.toString(gl.getChrWidth()));
        
        JLabel textIntervalLabel=new JLabel("Text Interval:");
        final JTextField textIntervalText=new JTextField();
        textIntervalText.setText(Double.toString(gl.getTextInterval()));

        JLabel expandGeneRangeLabel=new JLabel("Expand GeneRange:");
        final JTextField expandGeneRangeText=new JTextField();
        expandGeneRangeText.setText(Integer.toString(gl.getExpandFlankBase()));
        
        chrBarPanel.add(chrWidthLabel);chrBarPanel.add(chrWidthText);
        chrBarPanel.add(textIntervalLabel);chrBarPanel.add(textIntervalText);
        chrBarPanel.add(expandGeneRangeLabel);chrBarPanel.add(expandGeneRangeText);
        
        upControlPanel.add(chrBarPanel);
        
        JPanel linkStylePanel=new JPanel();
        linkStylePanel.setLayout(new GridLayout(3,2));
        
        JLabel linkColorLabel=new JLabel("Link Color:");
        final JButton linkColorButton=new JButton();
        // Colour buttons keep their colour as their background. The refresh reads getBackground,
        // and the colour listener below replaces it.
        linkColorButton.setBackground(gl.getLinkColor());
        
        JLabel linkStrokeSizeLabel=new JLabel("Link Stroke:");
        final JTextField linkStrokeText=new JTextField();
        linkStrokeText.setText(Float.toString(gl.getLinkStrokeSize()));
        
        JLabel shapeSizeLabel=new JLabel("Shape Size:");
        final JTextField shapeSizeText=new JTextField();
        shapeSizeText.setText(Integer.toString(gl.getShapeSize()));
        
        linkStylePanel.add(linkColorLabel);linkStylePanel.add(linkColorButton);
        linkStylePanel.add(linkStrokeSizeLabel);linkStylePanel.add(linkStrokeText);
        linkStylePanel.add(shapeSizeLabel);linkStylePanel.add(shapeSizeText);
        
        upControlPanel.add(linkStylePanel);
        
        JPanel chrSigPanel=new JPanel();
        chrSigPanel.setLayout(new GridLayout(3,2));
        JLabel chrBarColorLabel=new JLabel("Chr Bar Color:");
        final JButton chrBarColorButton=new JButton();
        chrBarColorButton.setBackground(gl.getChrBarColor());
        
        JLabel chrBarBorderColorLabel=new JLabel("Chr Bar Border:");
        final JButton chrBarBorderColorButton=new JButton();
        chrBarBorderColorButton.setBackground(gl.getChrBoarderColor());
        
        JLabel chrBarBorderStrokeLabel=new JLabel("Bar Border Stroke:");
        // The constructor text is overwritten on the next line by the plotter's stroke value.
        final JTextField chrBarBorderStrokeText=new JTextField("Border Stroke Text:");
        chrBarBorderStrokeText.setText(Float.toString(gl.getChrBarBorderStroke()));
        
        
        chrSigPanel.add(chrBarColorLabel);chrSigPanel.add(chrBarColorButton);
        chrSigPanel.add(chrBarBorderColorLabel);chrSigPanel.add(chrBarBorderColorButton);
        chrSigPanel.add(chrBarBorderStrokeLabel);chrSigPanel.add(chrBarBorderStrokeText);
        
        upControlPanel.add(chrSigPanel);
        
        JPanel chrOtherPanel=new JPanel();
        chrOtherPanel.setLayout(new GridLayout(2,2));
        JLabel chrLabelColorLabel=new JLabel("Chr Label Color:");
        final JButton chrLabelColorButton=new JButton();
        chrLabelColorButton.setBackground(gl.getChrLabelColor());
        
        JLabel chrGeneRectColor=new JLabel("Gene Rect Color:");
        final JButton chrGeneRectColorButton=new JButton();
        chrGeneRectColorButton.setBackground(gl.getChrGeneRectColor());
        chrOtherPanel.add(chrLabelColorLabel);chrOtherPanel.add(chrLabelColorButton);
        chrOtherPanel.add(chrGeneRectColor);chrOtherPanel.add(chrGeneRectColorButton);
        
        // The chromosome label and gene rect group, and the label segment group, sit in the south
        // panel next to the action buttons rather than in the north panel.
        buttonPanel.add(chrOtherPanel);
        
        JPanel labelSegmentPanel=new JPanel();  
        labelSegmentPanel.setLayout(new GridLayout(2,2));
        
        JLabel segmentColor=new JLabel("Label Segment Color:");
        final JButton segmentColorButton=new JButton();
        segmentColorButton.setBackground(gl.getGeneLabelSegmentColor());
        
        JLabel segemnetStrokelabel=new JLabel("Label Segment Stroke:");
        final JTextField sementStokeText=new JTextField();
        sementStokeText.setText(Float.toString(gl.getGeneLabelSegmentStroke()));
        
        labelSegmentPanel.add(segmentColor);labelSegmentPanel.add(segmentColorButton);
        labelSegmentPanel.add(segemnetStrokelabel);labelSegmentPanel.add(sementStokeText);
        
        buttonPanel.add(labelSegmentPanel);
        
        JButton undoButton=new JButton("Undo");
        buttonPanel.add(undoButton);
        // Undo and redo go straight to the base panel's own history. A CloneNotSupportedException
        // is only logged and the view stays as it was.
        undoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    jigPanel.undo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        JButton redoButton=new JButton("Redo");
        buttonPanel.add(redoButton);
        redoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    jigPanel.redo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // The save button is supplied and handled by the base panel itself; it is only placed in
        // this row.
        JButton saveGraphButton=jigPanel.getSaveGraphButton();
        buttonPanel.add(saveGraphButton);

        JButton refreshButton=new JButton("Refresh");
        // The refresh button gets the shared refresh listener further down, like the text fields.
        buttonPanel.add(refreshButton);

        JButton exportConfigButton=new JButton("Export Config");
        final JButton loadConfigButton=new JButton("Load Config");
        buttonPanel.add(exportConfigButton);
        // Both config buttons get their listeners after the refresh routine is defined, since
        // loading ends with a refresh.
        buttonPanel.add(loadConfigButton);
        // Copies the current control values into the plot settings and redraws the graph
        class refreshEngine{
            /**
             * Applies the fields in the order written before plotting. If a parse fails part-way,
             * for example on a blank width box, the setters already called keep their new values
             * in the plotter, but nothing is replotted or repainted.
             */
            public void run() throws IOException
            {
                gl.setTotalWidth(Integer.parseInt(graphWidthText.getText()));
                gl.setTotalHeight(Integer.parseInt(graphHeightText.getText()));
                
                // Fonts come from the buttons' fonts, not from a dialog, so they always reflect
                // the last choice made or loaded.
                gl.setChrLabelFont(chrFontButton.getFont());
                gl.setGeneLabelFont(geneFontButton.getFont());
                
                gl.setChrWidth(Double.parseDouble(chrWidthText.getText()));
                gl.setTextInterval(Double.parseDouble(textIntervalText.getText()));
                
                
                gl.setLinkColor(linkColorButton.getBackground());
                gl.setLinkStrokeSize(Float.parseFloat(linkStrokeText.getText()));
                
                gl.setChrBarColor(chrBarColorButton.getBackground());
                gl.setChrBoarderColor(chrBarBorderColorButton.getBackground());
                gl.setChrBarBorderStroke(Float.parseFloat(chrBarBorderStrokeText.getText()));
                
                gl.setChrLabelColor(chrLabelColorButton.getBackground());
                gl.setChrGeneRectColor(chrGeneRectColorButton.getBackground());
                
                gl.setGeneLabelSegmentColor(segmentColorButton.getBackground());
                gl.setGeneLabelSegmentStroke(Float.parseFloat(sementStokeText.getText()));
                gl.setShowGeneLabel(showGeneLabelCheckBox.isSelected());
                // These three integer settings were added last, so a bad value here is found only
                // after every style setter above has run.
                gl.setExpandFlankBase(Integer.parseInt(expandGeneRangeText.getText()));
                gl.setMergeClusterDist(Integer.parseInt(mergeShapeText.getText()));
                gl.setShapeSize(Integer.parseInt(shapeSizeText.getText()));
                
                // Clearing the map first leaves only the freshly plotted sub panel in the base
                // panel.
                jigPanel.getSubPanelMap().clear();
                JIGSubPanel jsp=gl.plot();
                jigPanel.addSubPanel(jsp);
                jigPanel.repaint();                
                // Besides the queued repaint, this forces the parent to paint right away with the
                // panel's graphics, so the new plot shows without waiting for the event queue.
                jigPanel.getParent().update(jigPanel.getGraphics());

            }
        }
        // This single instance is shared by the load, common, colour and font listeners, so every
        // path refreshes in the same way.
        final refreshEngine re=new refreshEngine();
        ActionListener exportConfig=new ActionListener(){
            // Saves the plotter's values, not the text fields. Edits not yet applied by a refresh
            // are therefore left out of the file.
            public void actionPerformed(ActionEvent ae) {
                JFileChooser jfc=new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int selcet=jfc.showSaveDialog(null);
                // A cancelled dialog writes nothing.
                if(selcet==JFileChooser.APPROVE_OPTION)
                {
                    BufferedWriter bw=null;
                    try {
                        File configFile=jfc.getSelectedFile();
                        bw=new BufferedWriter(new FileWriter(configFile));
                        // The loader skips this bracketed header, along with any line starting
                        // with #.
                        bw.write("[Gene Location]");bw.newLine();
                        bw.write("Graph Width=");bw.write(Integer.toString(gl.getTotalWidth()));bw.newLine();
                        bw.write("Graph Height=");bw.write(Integer.toString(gl.getTotalHeight()));bw.newLine();
                        bw.write("Chr Label Font=");
                        // A font is saved as family,style,size. For example, a bold 12-point Arial
                        // is written as Arial,1,12, since Font.BOLD is 1, and the loader splits it
                        // back on the commas.
                        bw.write(gl.getChrLabelFont().getFamily()+","+gl.getChrLabelFont().getStyle()+","+gl.getChrLabelFont().getSize());bw.newLine();
                            
                        bw.write("Gene Label Font=");bw.write(gl.getGeneLabelFont().getFamily()+","+gl.getGeneLabelFont().getStyle()+","+gl.getGeneLabelFont().getSize());bw.newLine();
                        bw.write("Chr Width Ratio=");bw.write(Double.toString(gl.getChrWidth()));bw.newLine();
                        bw.write("Text Interval Ratio=");bw.write(Double.toString(gl.getTextInterval()));bw.newLine();
                        
                        // A colour keeps only red, green and blue, so any alpha is lost. Pure red
                        // is written as 255,0,0 and read back through ColorPalette.parseRGBString.
                        bw.write("Link Segment Color=");bw.write(gl.getLinkColor().getRed()+","+gl.getLinkColor().getGreen()+","+gl.getLinkColor().getBlue());bw.newLine();
                        bw.write("Link Stroke Size=");bw.write(Float.toString(gl.getLinkStrokeSize()));bw.newLine();
                        
                        bw.write("Chr Bar Color=");bw.write(gl.getChrBarColor().getRed()+","+gl.getChrBarColor().getGreen()+","+gl.getChrBarColor().getBlue());bw.newLine();
                        bw.write("Chr Border Color=");bw.write(gl.getChrBoarderColor().getRed()+","+gl.getChrBoarderColor().getGreen()+","+gl.getChrBoarderColor().getBlue());bw.newLine();
                        bw.write("Chr Border Stroke Size=");bw.write(Float.toString(gl.getChrBarBorderStroke()));bw.newLine();
                        bw.write("Chr Label Color=");bw.write(gl.getChrLabelColor().getRed()+","+gl.getChrLabelColor().getGreen()+","+gl.getChrLabelColor().getBlue());bw.newLine();
                        bw.write("Chr Gene Rect Color=");bw.write(gl.getChrGeneRectColor().getRed()+","+gl.getChrGeneRectColor().getGreen()+","+gl.getChrGeneRectColor().getBlue());bw.newLine();
                        bw.write("Gene Segment Color=");bw.write(gl.getGeneLabelSegmentColor().getRed()+","+gl.getGeneLabelSegmentColor().getGreen()+","+gl.getGeneLabelSegmentColor().getBlue());bw.newLine();
                        bw.write("Gene Segment Stroke Size=");bw.write(Float.toString(gl.getGeneLabelSegmentStroke()));bw.newLine();
                        // Written as true or false, which Boolean.parseBoolean on the loading side
                        // turns back into the same value.
                        bw.write("Show Gene Label=");bw.write(Boolean.toString(gl.isShowGeneLabel()));bw.newLine();
                        bw.write("Expand Gene Range=");bw.write(Integer.toString(gl.getExpandFlankBase()));bw.newLine();
                        bw.write("Merge Cluster Dist=");bw.write(Integer.toString(gl.getMergeClusterDist()));bw.newLine();
                        // Key names differ from the on-screen labels, for example Link Segment
                        // Color for the link colour. The loader must use exactly these strings.
                        bw.write("Shape Size=");bw.write(Integer.toString(gl.getShapeSize()));bw.newLine();
                    } catch (IOException ex) {
                        Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    finally
                    {
                        // Closing flushes the buffered lines to the file. It runs in finally so
                        // the file is closed even when a write threw.
                        try {
                            if(bw!=null)
                                bw.close();
                        } catch (IOException ex) {
                            Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        };
        exportConfigButton.addActionListener(exportConfig);
        ActionListener loadConfig=new ActionListener(){
            // Changes only the controls; the plotter is updated by the refresh at the end. That
            // refresh runs whether or not the dialog was approved, so a cancel still reapplies the
            // current fields.
            public void actionPerformed(ActionEvent ae) {
                try {
                    JFileChooser jfc=new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    int selcet=jfc.showOpenDialog(null);
                    if(selcet==JFileChooser.APPROVE_OPTION)
                    {
                        BufferedReader br=new BufferedReader(new FileReader(jfc.getSelectedFile()));
                        String inLine=null;
                        while(((inLine=br.readLine())!=null))
                        {
                            // Section headers and # comment lines are ignored wherever they appear
                            // in the file.
                            if(!(inLine.startsWith("[")||inLine.startsWith("#")))
                            {
                                // A line without = is skipped, so blank lines are harmless.
                                if(inLine.contains("="))
                                {
                                    // The limit of 2 keeps any later = inside the value. For
                                    // example, a=b=c gives key a and value b=c.
                                    String[] key2value=inLine.split("=", 2);
                                    String key=key2value[0];
                                    String value=key2value[1];
                                    // matches needs the whole key to fit the pattern. These keys
                                    // hold only letters and spaces, so this acts as exact, case-
                                    // and space-sensitive equality. A key such as "Graph Width "
                                    // with a trailing space matches nothing, and unknown keys are
                                    // ignored.
                                    if(key.matches("Graph Width"))
                                        graphWidthText.setText(value);
                                    else if(key.matches("Graph Height"))
                                        graphHeightText.setText(value);
                                    else if(key.matches("Chr Label Font"))
                                    {
                                        // The value is split on every comma, so a family name
                                        // containing a comma would shift the style and size parts.
                                        String [] fontInfo=value.split(",");
                                        // Style and size must be integers; a non-numeric part
                                        // throws NumberFormatException here.
                                        Font curFont=new Font(fontInfo[0],Integer.parseInt(fontInfo[1]),Integer.parseInt(fontInfo[2]));
                                        chrFontButton.setFont(curFont);
                                    }   
                                    else if(key.matches("Gene Label Font"))
                                    {
                                        String [] fontInfo=value.split(",");
                                        Font curFont=new Font(fontInfo[0],Integer.parseInt(fontInfo[1]),Integer.parseInt(fontInfo[2]));
                                        geneFontButton.setFont(curFont);
                                    }
                                    else if(key.matches("Chr Width Ratio"))
                                    {
                                        chrWidthText.setText(value);
                                    }
                                    else if(key.matches("Text Interval Ratio"))
                                    {
                                        textIntervalText.setText(value);
                                    }
                                    else if(key.matches("Link Segment Color"))
                                    {
                                        // The colour string is handed to
                                        // ColorPalette.parseRGBString, the same r,g,b form that
                                        // export writes.
                                        linkColorButton.setBackground(ColorPalette.parseRGBString(value));
                                    }
                                    else if(key.matches("Link Stroke Size"))
                                    {
                                        linkStrokeText.setText(value);
                                    }
                                    else if(key.matches("Chr Bar Color"))
                                    {
                                        chrBarColorButton.setBackground(ColorPalette.parseRGBString(value));
                                    }
                                    else if(key.matches("Chr Border Color"))
                                    {
                                        chrBarBorderColorButton.setBackground(ColorPalette.parseRGBString(value));
                                    }
                                    else if(key.matches("Chr Border Stroke Size"))
                                    {
                                        chrBarBorderStrokeText.setText(value);
                                    }
                                    else if(key.matches("Chr Label Color"))
                                    {
                                        chrLabelColorButton.setBackground(ColorPalette.parseRGBString(value));
                                    }
                                    else if(key.matches("Chr Gene Rect Color"))
                                    {
                                        chrGeneRectColorButton.setBackground(ColorPalette.parseRGBString(value));
                                    }
                                    else if(key.matches("Gene Segment Color"))
                                    {
                                        segmentColorButton.setBackground(ColorPalette.parseRGBString(value));
                                    }
                                    else if(key.matches("Gene Segment Stroke Size"))
                                    {
                                        sementStokeText.setText(value);
                                    }
                                    else if(key.matches("Show Gene Label"))
                                    {
                                        // parseBoolean gives true only for "true" in any case; any
                                        // other text unchecks the box.
                                        showGeneLabelCheckBox.setSelected(Boolean.parseBoolean(value));
                                    }
                                    else if(key.matches("Expand Gene Range"))
                                    {
                                        expandGeneRangeText.setText(value);
                                    }
                                    else if(key.matches("Merge Cluster Dist"))
                                    {
                                        mergeShapeText.setText(value);
                                    }
                                    else if(key.matches("Shape Size"))
                                    {
                                        shapeSizeText.setText(value);
                                    }
                                }
                            }
                        }
                    }
                    // Applies everything just loaded in one pass, so later lines in the file
                    // override earlier duplicates of the same key.
                    re.run();
                } catch (IOException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        loadConfigButton.addActionListener(loadConfig);

        
        // Text fields fire this on Enter, the check box on each toggle and the refresh button on
        // click. Catching Exception means a bad number is logged and the view is left unchanged.
        ActionListener commonAc=new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try 
                {
                   re.run();
                } catch (Exception ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        
        // One listener serves all six colour buttons and finds its button through the event
        // source.
        ActionListener  colorButtonAc=new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton=(JButton)ae.getSource();
                    Color curOriginColor=curButton.getBackground();
                    // getInstance returns a shared selector, which is seeded with the button's
                    // current colour before it is shown.
                    ColorSelector cpda=ColorSelector.getInstance();
                    
                    cpda.display(curOriginColor);
                    
                    Color downColor=cpda.getSelectedColor();
                    // This is a reference comparison. A refresh happens only when a different
                    // Color object comes back; an equal-valued new object still triggers one.
                    if(downColor!=curOriginColor)
                    {
                        curButton.setBackground(downColor);
                        re.run();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        
        // Serves both font buttons. The modal dialog makes setVisible block until it closes, and
        // selectFont is read after that.
        ActionListener fontButtonAc=new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton=(JButton)ae.getSource();
                    
                    FontDialog fd=new FontDialog(curButton.getFont());
                    fd.setModal(true);
                    fd.setVisible(true);
                    
                    curButton.setFont(fd.selectFont);
                    // The refresh runs after every dialog close, whether or not the font changed.
                    re.run();
                    
                } catch (Exception ex) 
                {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        // All numeric fields share the common refresh, so pressing Enter in any one of them
        // reapplies every field at once.
        graphWidthText.addActionListener(commonAc);graphHeightText.addActionListener(commonAc);
        chrWidthText.addActionListener(commonAc);textIntervalText.addActionListener(commonAc);linkStrokeText.addActionListener(commonAc);chrBarBorderStrokeText.addActionListener(commonAc);
        sementStokeText.addActionListener(commonAc);refreshButton.addActionListener(commonAc);showGeneLabelCheckBox.addActionListener(commonAc);expandGeneRangeText.addActionListener(commonAc);
        mergeShapeText.addActionListener(commonAc);shapeSizeText.addActionListener(commonAc);
        
        // All six colour buttons share the colour listener, which updates the background and then
        // refreshes.
        linkColorButton.addActionListener(colorButtonAc);chrBarColorButton.addActionListener(colorButtonAc);chrBarBorderColorButton.addActionListener(colorButtonAc);
        chrLabelColorButton.addActionListener(colorButtonAc);chrGeneRectColorButton.addActionListener(colorButtonAc);segmentColorButton.addActionListener(colorButtonAc);
        
        chrFontButton.addActionListener(fontButtonAc);geneFontButton.addActionListener(fontButtonAc);

        // Pack is called after all groups are added, so the layouts are computed once with every
        // control present.
        curJf.pack();
        curJf.setVisible(true);
        // Forces an immediate first paint of the initial plot after the frame becomes visible.
        jigPanel.getParent().update(jigPanel.getGraphics());
    }
    /**
     * Manual launch with fixed input paths. The pair and heat-map files are never set, so they
     * reach the plotter as null, and the label flag keeps its default of true.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, InterruptedException 
    {
        File inGenomeLen=new File("C:\\Users\\user\\Documents\\Tencent Files\\100000000\\FileRecv\\基因位置\\chrlength.txt");
        File inGenePosFile=new File("C:\\Users\\user\\Documents\\Tencent Files\\100000000\\FileRecv\\基因位置\\CHR-gene.txt");
        File inGeneColorMapInfo=new File("C:\\Users\\user\\Documents\\Tencent Files\\100000000\\FileRecv\\基因位置\\genen.txt");
        GeneLocationControl gl=new GeneLocationControl();
        gl.setInGenomeLen(inGenomeLen);
        gl.setInGenePosFile(inGenePosFile);
        gl.setGeneColorMapInfo(inGeneColorMapInfo);
        gl.process();
    }
    
}
