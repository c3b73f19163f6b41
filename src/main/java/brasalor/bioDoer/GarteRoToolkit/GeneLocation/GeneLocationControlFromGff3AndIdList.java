/*
 * Builds a chromosome gene-location figure from a GFF3 or GTF annotation and a list of gene IDs,
 * then shows it in a Swing window whose controls re-plot it. Inputs are set through the setters
 * first. process then reads the rename table, the ID list and the annotation, works out chromosome
 * lengths and the positions of the listed genes, optionally filters and reorders chromosomes, and
 * writes tab-separated temporary files. It passes those files, with renamed copies of the optional
 * gene-pair and gene-colour files, to one GeneLocation whose plot sits in a JIGBasePanel. Each
 * later control event copies the widget values back into that same GeneLocation and replaces the
 * panel's plot.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

/**
 * Holds input files and display flags as plain fields. Nothing is read until process runs, so the
 * setters may be called in any order before it.
 */
public class GeneLocationControlFromGff3AndIdList {
    /**
     * Optional heat-map file handed unchanged to GeneLocation; unlike the pair and colour files it
     * is not rewritten through the rename table.
     */
    private File chrHeatMapData;

    public File getInGeneIDListFile() {
        return inGeneIDListFile;
    }

    public void setInGeneIDListFile(File inGeneIDListFile) {
        this.inGeneIDListFile = inGeneIDListFile;
    }

    public File getInGXFfile() {
        return inGXFfile;
    }

    public void setInGXFfile(File inGXFfile) {
        this.inGXFfile = inGXFfile;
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

    public boolean isOnlyShowMappedChr() {
        return onlyShowMappedChr;
    }

    public void setOnlyShowMappedChr(boolean onlyShowMappedChr) {
        this.onlyShowMappedChr = onlyShowMappedChr;
    }

    public File getRankedChrListFile() {
        return rankedChrListFile;
    }

    public void setRankedChrListFile(File rankedChrListFile) {
        this.rankedChrListFile = rankedChrListFile;
    }

    public File getGeneRenameFile() {
        return geneRenameFile;
    }

    public void setGeneRenameFile(File geneRenameFile) {
        this.geneRenameFile = geneRenameFile;
    }

    public boolean isShowGeneLabels() {
        return showGeneLabels;
    }

    public void setShowGeneLabels(boolean showGeneLabels) {
        this.showGeneLabels = showGeneLabels;
    }

    public File getChrHeatMapData() {
        return chrHeatMapData;
    }

    public void setChrHeatMapData(File chrHeatMapData) {
        this.chrHeatMapData = chrHeatMapData;
    }

    /**
     * Package-visible and true by default, so chromosomes holding none of the listed genes are
     * dropped from the figure unless this is cleared.
     */
    boolean onlyShowMappedChr = true;
    /**
     * Required; one gene ID per line. Each line is trimmed, so a blank line adds an empty string
     * to the ID set.
     */
    private File inGeneIDListFile;
    /**
     * Required annotation; GXFReader reports whether it is GTF, in which case each kept record is
     * converted to GFF form before its attributes are read.
     */
    private File inGXFfile;
    /**
     * Optional; when it lists at least one chromosome it decides which chromosomes appear and in
     * what order.
     */
    private File rankedChrListFile;
    /**
     * Optional tab-separated table whose first column is an annotation ID and whose second is the
     * label written in its place into every output file.
     */
    private File geneRenameFile;
    /**
     * Optional tab-separated gene pairs; its IDs are passed through the rename table before
     * plotting.
     */
    private File genePairInfo;
    /**
     * Optional tab-separated gene-to-colour table; only its gene column is renamed.
     */
    private File geneColorMapInfo;
    /**
     * Initial label setting only; once the window is open, the "Show Gene Label" checkbox drives
     * it.
     */
    private boolean showGeneLabels = true;

    /**
     * Needs inGeneIDListFile and inGXFfile set. An IOException from reading input, from an
     * annotation record lacking an ID tag, or from creating temporary files ends the call before
     * any window is built. The window is built and shown on the calling thread.
     */
    public void process() throws IOException {
    //process rename file
        HashMap<String, String> renameMap = new HashMap<String, String>();
        // Without a rename file the map stays empty, so every later rename lookup leaves names
        // unchanged.
        if (geneRenameFile != null){
            BioFileReader_charSet renameBr = new BioFileReader_charSet(geneRenameFile);
            String inLine;
            while ((inLine = renameBr.readLine()) != null){
                String[] colInfo = inLine.split("\t");
                // Each line needs at least one tab, or colInfo[1] throws and process stops. A
                // repeated first column keeps the last mapping read.
                renameMap.put(colInfo[0], colInfo[1]);
            }
            renameBr.close();
        }
        //process ID list
        BufferedReader br = new BufferedReader(new FileReader(inGeneIDListFile));
        HashSet<String> retainIDList = new HashSet<String>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Trimming lets IDs with stray spaces or Windows line endings still match annotation
            // IDs exactly. Duplicates collapse in the set.
            inLine = inLine.trim();
            retainIDList.add(inLine);
        }
        br.close();
        //process whole genome file
        LinkedHashMap<String, Long> chrLen = new LinkedHashMap<String, Long>();
        LinkedHashMap<String, ArrayList<chrFeature>> genePos = new LinkedHashMap<String, ArrayList<chrFeature>>();
        HashMap<String, chrFeature> gene2Cf = new HashMap<String, chrFeature>();
        GXFReader gxfReader = new GXFReader(inGXFfile);
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        // Used with matches(), so the whole feature column must be "mRNA", "transcript" or "gene"
        // in any case; "exon", "CDS" or "mRNA_region" are skipped.
        Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)|(?:gene)", Pattern.CASE_INSENSITIVE);
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            String curChr = curGxf.getChrId();
            long startPos = Long.parseLong(curGxf.getStart());
            long endPos = Long.parseLong(curGxf.getEnd());
            // A chromosome's length is the largest coordinate on any record, whatever its feature
            // type. Example: a first record 100..500 stores 500; a later 300..1200 compares 1200
            // with 500 and stores 1200.
            if (chrLen.containsKey(curChr)) {
                long curLen = chrLen.get(curChr).longValue();
                if (curLen < startPos) {
                    chrLen.put(curChr, startPos);
                }
                if (curLen < endPos) {
                    chrLen.put(curChr, endPos);
                }
            } else {
                // For the first record, the larger of start and end is stored, so reversed
                // coordinates still give the right length.
                if (startPos < endPos) {
                    chrLen.put(curChr, endPos);
                } else {
                    chrLen.put(curChr, startPos);
                }
            }
            //collect gene information;
            if (!mRNAFlag.matcher(curGxf.getFeature()).matches()) {
                continue;
            }
            // The converter is created only for GTF input, so this call is reached only when
            // gxfConvert is non-null.
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            //find ID
            String curIDkeys = null;
            // The first tag present in this order wins. A record with both ID and Name is keyed by
            // ID.
            for (String curPotentialKeys : new String[]{"ID", "Name", "gene", "gbkey"}) {
                if (curGxf.getAttributes().containsKey(curPotentialKeys)) {
                    curIDkeys = curPotentialKeys;
                    break;
                }
            }
            if (curIDkeys == null) {
                // A gene, mRNA or transcript record carrying none of the four tags aborts the
                // whole run rather than being skipped.
                throw new IOException(curGxf.getAttributes().toString() + "do not pocess gene id tag like: [ID, Name, gene, gbkey]");
            }
            // Attributes map to collections of values; only the first value of the chosen tag is
            // compared with the ID list.
            String geneID = curGxf.getAttributes().get(curIDkeys).iterator().next();
            //filter ID;
            if (!retainIDList.contains(geneID)) {
                continue;
            }
            chrFeature curCf = new chrFeature();
            curCf.chrName = curChr;
            curCf.startPos = startPos;
            curCf.endPos = endPos;
            curCf.featureName = geneID;
            gene2Cf.put(curCf.featureName, curCf);
            // Genes are grouped per chromosome in annotation order. A gene record and an mRNA
            // record that share a listed ID both enter the list.
            if (genePos.containsKey(curChr)) {
                genePos.get(curChr).add(curCf);
            } else {
                ArrayList<chrFeature> cfArr = new ArrayList<chrFeature>();
                cfArr.add(curCf);
                genePos.put(curChr, cfArr);
            }
        }
        gxfReader.close();
        //filter chrLen
        if (onlyShowMappedChr){
            LinkedHashMap<String, Long> modChrLen = new LinkedHashMap<String, Long>();
            for (String retainChr:genePos.keySet()){
                if (chrLen.containsKey(retainChr)){
                    modChrLen.put(retainChr, chrLen.get(retainChr));
                }
            }
            chrLen = modChrLen;
        }
        if (rankedChrListFile != null) {
            BufferedReader rankChrBr = new BufferedReader(new FileReader(rankedChrListFile));
            LinkedHashSet<String> chrRank = new LinkedHashSet<String>();
            while ((inLine = rankChrBr.readLine()) != null) {
                // Whitespace-only and "#" lines are skipped. Other lines are kept untrimmed, so a
                // trailing space stops a chromosome from matching. Duplicates collapse, keeping
                // first position.
                if (inLine.matches("\\s*") || inLine.startsWith("#")) {
                    continue;
                }
                chrRank.add(inLine);
            }
            rankChrBr.close();
            // A file with only blank or comment lines leaves chrRank empty, and the earlier order
            // and filtering stand.
            if (!chrRank.isEmpty()) {
                LinkedHashMap<String, Long> modChrLen = new LinkedHashMap<String, Long>();
                // Chromosomes named in the file but absent from chrLen, either unseen in the
                // annotation or dropped by onlyShowMappedChr, are silently omitted.
                for (String curChr : chrRank) {
                    if (chrLen.containsKey(curChr)) {
                        modChrLen.put(curChr, chrLen.get(curChr));
                    }
                }
                chrLen = modChrLen;
                //filter genePos;
                LinkedHashMap<String, ArrayList<chrFeature>> modGenePos = new LinkedHashMap<String, ArrayList<chrFeature>>();
                // genePos is rebuilt in the new chromosome order, and genes on chromosomes left
                // out of the ranking are dropped with them.
                for (String curChr : chrLen.keySet()) {
                    if (genePos.containsKey(curChr)) {
                        modGenePos.put(curChr, genePos.get(curChr));
                    }
                }
                genePos = modGenePos;
            }
        }
        


        //write genomeLen
        File inGenomeLenFile = File.createTempFile("TBtools", "GenomeLen");
        inGenomeLenFile.deleteOnExit();
        BufferedWriter genomeLenBw = new BufferedWriter(new FileWriter(inGenomeLenFile));
        for (String curChr : chrLen.keySet()) {
            genomeLenBw.write(curChr + "\t" + chrLen.get(curChr));
            genomeLenBw.newLine();
        }
        genomeLenBw.close();

        //write genePos
        File inGenePosFile = File.createTempFile("TBtools", "genePos");
        inGenePosFile.deleteOnExit();
        BufferedWriter genePosBw = new BufferedWriter(new FileWriter(inGenePosFile));
        for (String curChr : genePos.keySet()) {
            ArrayList<chrFeature> curCfArr = genePos.get(curChr);
            for (chrFeature curCf : curCfArr) {
                if (renameMap.containsKey(curCf.featureName)){
                    curCf.featureName = renameMap.get(curCf.featureName);
                }
                genePosBw.write(curCf.featureName + "\t" + curCf.chrName + "\t" + curCf.startPos + "\t" + curCf.endPos);
                genePosBw.newLine();
            }
        }
        genePosBw.close();
        //update genePairInfo
        File renameGenePairFile = this.genePairInfo;
        if (genePairInfo != null){
            renameGenePairFile = File.createTempFile("TBtools", "genePairRename");
            renameGenePairFile.deleteOnExit();
            BufferedWriter curGenePairBw = new BufferedWriter(new FileWriter(renameGenePairFile));
            BufferedReader curGenePairBr = new BufferedReader(new FileReader(genePairInfo));
            while ((inLine = curGenePairBr.readLine()) != null){
                // Each line must have at least two tab-separated fields or indexing throws. Any
                // columns past the second are not copied.
                String[] curPair = inLine.split("\t");
                if (renameMap.containsKey(curPair[0])){
                    curPair[0] = renameMap.get(curPair[0]);
                }
                if (renameMap.containsKey(curPair[1])){
                    curPair[1] = renameMap.get(curPair[1]);
                }
                // Both members are renamed with the same table as the gene positions, so the pair
                // names keep matching the renamed gene labels.
                curGenePairBw.write(curPair[0] + "\t" + curPair[1]);
                curGenePairBw.newLine();
            }
            curGenePairBw.close();
            curGenePairBr.close();
        }
        //update geneColorInfo
        File renameGeneColorFile = this.geneColorMapInfo;
        if (geneColorMapInfo != null){
            renameGeneColorFile = File.createTempFile("TBtools", "geneColorFile");
            renameGeneColorFile.deleteOnExit();
            BufferedWriter curGeneColorBw = new BufferedWriter(new FileWriter(renameGeneColorFile));
            BufferedReader curGeneColorBr = new BufferedReader(new FileReader(geneColorMapInfo));
            while ((inLine = curGeneColorBr.readLine()) != null){
                String[] curPair = inLine.split("\t");
                if (renameMap.containsKey(curPair[0])){
                    curPair[0] = renameMap.get(curPair[0]);
                }
                curGeneColorBw.write(curPair[0] + "\t" + curPair[1]);
                curGeneColorBw.newLine();
            }
            curGeneColorBw.close();
            curGeneColorBr.close();
        }
        // Every plot input is now a file path. gl is reused by all the listeners below, so later
        // refreshes keep these files and only change style settings.
        GeneLocation gl = new GeneLocation();
        gl.setInGenePosFile(inGenePosFile);
        gl.setInGenomeLen(inGenomeLenFile);
        gl.setGenePairinfo(renameGenePairFile);
        gl.setGeneColorMapInfo(renameGeneColorFile);
        gl.setShowGeneLabel(showGeneLabels);
        gl.setChrHeatMapData(chrHeatMapData);
        //create interface;
        JIGBasePanel jigPanel = new JIGBasePanel(gl.getTotalWidth(), gl.getTotalHeight());
        jigPanel.addSubPanel(gl.plot());
        JScrollPane jsp =new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
                curJf.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                curJf.setLayout(new BorderLayout());
                curJf.add(jsp, BorderLayout.CENTER);
                JPanel buttonPanel = new JPanel();
                curJf.add(buttonPanel, BorderLayout.SOUTH);
                // The north strip gets size, font, chromosome-bar, link and chromosome-colour
                // controls; the south strip gets label colours, segment style and the undo, redo,
                // save and refresh buttons.
                JPanel upControlPanel = new JPanel();
                curJf.add(upControlPanel, BorderLayout.NORTH);

                JPanel graphSizePanel = new JPanel();
                graphSizePanel.setLayout(new GridLayout(2, 2));
                JLabel graphWidth = new JLabel("Graph Width:");
                final JTextField graphWidthText = new JTextField();
                // Each control starts from gl's current value. A refresh with nothing edited
                // therefore re-plots the same settings.
                graphWidthText.setText(Integer.toString(gl.getTotalWidth()));
                JLabel graphHeight = new JLabel("Graph Height:");
                final JTextField graphHeightText = new JTextField();
                graphHeightText.setText(Integer.toString(gl.getTotalHeight()));
                graphSizePanel.add(graphWidth);
                graphSizePanel.add(graphWidthText);
                graphSizePanel.add(graphHeight);
                graphSizePanel.add(graphHeightText);

                upControlPanel.add(graphSizePanel);

                JPanel fontPanel = new JPanel();
                fontPanel.setLayout(new GridLayout(3, 1));
                final JButton chrFontButton = new JButton("Chr Label Font");
                chrFontButton.setFont(gl.getChrLabelFont());
                final JButton geneFontButton = new JButton("Gene Label Font");
                geneFontButton.setFont(gl.getGeneLabelFont());
                final JCheckBox showGeneLabelCheckBox = new JCheckBox("Show Gene Label");
                showGeneLabelCheckBox.setSelected(gl.isShowGeneLabel());
                fontPanel.add(chrFontButton);
                fontPanel.add(geneFontButton);
                fontPanel.add(showGeneLabelCheckBox);

                upControlPanel.add(fontPanel);

                JPanel chrBarPanel = new JPanel();
                chrBarPanel.setLayout(new GridLayout(3, 2));
                JLabel chrWidthLabel = new JLabel("Chr Width Raito:");
                final JTextField chrWidthText = new JTextField();
                chrWidthText.setText(Double.toString(gl.getChrWidth()));
                JLabel textIntervalLabel = new JLabel("Text Interval:");
                final JTextField textIntervalText = new JTextField();
                textIntervalText.setText(Double.toString(gl.getTextInterval()));
                JLabel expandGeneRangeLabel = new JLabel("Expand GeneRange:");
                final JTextField expandGeneRangeText = new JTextField();
                expandGeneRangeText.setText(Integer.toString(gl.getExpandFlankBase()));

                chrBarPanel.add(chrWidthLabel);
                chrBarPanel.add(chrWidthText);
                chrBarPanel.add(textIntervalLabel);
                chrBarPanel.add(textIntervalText);
                chrBarPanel.add(expandGeneRangeLabel);
                chrBarPanel.add(expandGeneRangeText);
                upControlPanel.add(chrBarPanel);

                JPanel linkStylePanel = new JPanel();
                linkStylePanel.setLayout(new GridLayout(2, 2));
                JLabel linkColorLabel = new JLabel("Link Color:");
                final JButton linkColorButton = new JButton();
                linkColorButton.setBackground(gl.getLinkColor());
                JLabel linkStrokeSizeLabel = new JLabel("Link Stroke:");
                final JTextField linkStrokeText = new JTextField();
                linkStrokeText.setText(Float.toString(gl.getLinkStrokeSize()));

                linkStylePanel.add(linkColorLabel);
                linkStylePanel.add(linkColorButton);
                linkStylePanel.add(linkStrokeSizeLabel);
                linkStylePanel.add(linkStrokeText);
                upControlPanel.add(linkStylePanel);



                JPanel chrSigPanel = new JPanel();
                chrSigPanel.setLayout(new GridLayout(3, 2));
                JLabel chrBarColorLabel = new JLabel("Chr Bar Color:");
                final JButton chrBarColorButton = new JButton();
                chrBarColorButton.setBackground(gl.getChrBarColor());
                JLabel chrBarBorderColorLabel = new JLabel("Chr Bar Border:");
                final JButton chrBarBorderColorButton = new JButton();
                chrBarBorderColorButton.setBackground(gl.getChrBoarderColor());
                JLabel chrBarBorderStrokeLabel = new JLabel("Bar Border Stroke:");
                // The constructor text is replaced at once by the current stroke value.
                final JTextField chrBarBorderStrokeText = new JTextField("Border Stroke Text:");
                chrBarBorderStrokeText.setText(Float.toString(gl.getChrBarBorderStroke()));
                chrSigPanel.add(chrBarColorLabel);
                chrSigPanel.add(chrBarColorButton);
                chrSigPanel.add(chrBarBorderColorLabel);
                chrSigPanel.add(chrBarBorderColorButton);
                chrSigPanel.add(chrBarBorderStrokeLabel);
                chrSigPanel.add(chrBarBorderStrokeText);
                upControlPanel.add(chrSigPanel);

                JPanel chrOtherPanel = new JPanel();
                chrOtherPanel.setLayout(new GridLayout(2, 2));
                JLabel chrLabelColorLabel = new JLabel("Chr Label Color:");
                final JButton chrLabelColorButton = new JButton();
                chrLabelColorButton.setBackground(gl.getChrLabelColor());
                JLabel chrGeneRectColor = new JLabel("Gene Rect Color:");
                final JButton chrGeneRectColorButton = new JButton();
                chrGeneRectColorButton.setBackground(gl.getChrGeneRectColor());
                chrOtherPanel.add(chrLabelColorLabel);
                chrOtherPanel.add(chrLabelColorButton);
                chrOtherPanel.add(chrGeneRectColor);
                chrOtherPanel.add(chrGeneRectColorButton);

                buttonPanel.add(chrOtherPanel);

                JPanel labelSegmentPanel = new JPanel();
                labelSegmentPanel.setLayout(new GridLayout(2, 2));
                JLabel segmentColor = new JLabel("Label Segment Color:");
                final JButton segmentColorButton = new JButton();
                segmentColorButton.setBackground(gl.getGeneLabelSegmentColor());
                JLabel segemnetStrokelabel = new JLabel("Label Segment Stroke:");
                final JTextField sementStokeText = new JTextField();
                sementStokeText.setText(Float.toString(gl.getGeneLabelSegmentStroke()));

                labelSegmentPanel.add(segmentColor);
                labelSegmentPanel.add(segmentColorButton);
                labelSegmentPanel.add(segemnetStrokelabel);
                labelSegmentPanel.add(sementStokeText);
                buttonPanel.add(labelSegmentPanel);

                // Undo and redo go to the base panel's own history. A CloneNotSupportedException
                // from it is logged and the window stays open.
                JButton undoButton = new JButton("Undo");
                buttonPanel.add(undoButton);
                undoButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            jigPanel.undo();
                        } catch (CloneNotSupportedException ex) {
                            Logger.getLogger(GeneLocationControlFromGff3AndIdList.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                });

                JButton redoButton = new JButton("Redo");
                buttonPanel.add(redoButton);
                redoButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            jigPanel.redo();
                        } catch (CloneNotSupportedException ex) {
                            Logger.getLogger(GeneLocationControlFromGff3AndIdList.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                });

                JButton saveGraphButton = jigPanel.getSaveGraphButton();
                buttonPanel.add(saveGraphButton);

                final JButton refreshButton = new JButton("Refresh");
                buttonPanel.add(refreshButton);
                // A local class lets all three listener kinds share one re-plot routine that reads
                // every control.
                class refreshEngine {

                    public void run() throws IOException {
                        // Setters run in order, so a text field that fails to parse throws partway
                        // through. Settings before it are already applied to gl, and nothing is
                        // re-plotted.
                        gl.setTotalWidth(Integer.parseInt(graphWidthText.getText()));
                        gl.setTotalHeight(Integer.parseInt(graphHeightText.getText()));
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
                        gl.setExpandFlankBase(Integer.parseInt(expandGeneRangeText.getText()));
                        //re plot all
                        jigPanel.getSubPanelMap().clear();
                        JIGSubPanel jsp = gl.plot();
                        jigPanel.addSubPanel(jsp);
                        jigPanel.repaint();
                        //update interface
                        jigPanel.getParent().update(jigPanel.getGraphics());
                    }
                }
                final refreshEngine re = new refreshEngine();
                // Any exception from a refresh, including number-format errors, is logged here and
                // the window stays usable.
                ActionListener commonAc = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        try{
                            re.run();
                        }catch (Exception ex) {
                                    Logger.getLogger(GeneLocationControlFromGff3AndIdList.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                };
                ActionListener colorButtonAc = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            // One listener serves all six colour buttons; the clicked button is
                            // both the source of the starting colour and where the choice is
                            // stored.
                            JButton curButton = (JButton) ae.getSource();
                            Color curOriginColor = curButton.getBackground();
                            ColorSelector cpda = ColorSelector.getInstance();
                            cpda.display(curOriginColor);
                            Color downColor = cpda.getSelectedColor();
                            // The selected colour is compared by reference. If the selector hands
                            // back the same Color object, the button and plot are left unchanged.
                            if (downColor != curOriginColor) {
                                curButton.setBackground(downColor);
                                re.run();
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(GeneLocationControlFromGff3AndIdList.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(GeneLocationControlFromGff3AndIdList.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                };
                ActionListener fontButtonAc = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            JButton curButton = (JButton) ae.getSource();
                            FontDialog fd = new FontDialog(curButton.getFont());
                            // The modal dialog blocks here until closed. Its selected font is then
                            // applied and the plot refreshed, whether or not the font changed.
                            fd.setModal(true);
                            fd.setVisible(true);
                            curButton.setFont(fd.selectFont);
                            re.run();
                        } catch (Exception ex) {
                            Logger.getLogger(GeneLocationControlFromGff3AndIdList.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                };

                // Text fields fire on Enter, so typing alone does nothing until Enter or Refresh
                // is pressed. The checkbox fires on each toggle.
                graphWidthText.addActionListener(commonAc);
                graphHeightText.addActionListener(commonAc);
                chrWidthText.addActionListener(commonAc);
                textIntervalText.addActionListener(commonAc);
                linkStrokeText.addActionListener(commonAc);
                chrBarBorderStrokeText.addActionListener(commonAc);
                sementStokeText.addActionListener(commonAc);
                refreshButton.addActionListener(commonAc);
                showGeneLabelCheckBox.addActionListener(commonAc);
                expandGeneRangeText.addActionListener(commonAc);

                linkColorButton.addActionListener(colorButtonAc);
                chrBarColorButton.addActionListener(colorButtonAc);
                chrBarBorderColorButton.addActionListener(colorButtonAc);
                chrLabelColorButton.addActionListener(colorButtonAc);
                chrGeneRectColorButton.addActionListener(colorButtonAc);
                segmentColorButton.addActionListener(colorButtonAc);
                chrFontButton.addActionListener(fontButtonAc);
                geneFontButton.addActionListener(fontButtonAc);
                // pack sizes the frame from the preferred size set above, then the panel is
                // redrawn once inside its now visible parent.
                curJf.pack();
                curJf.setVisible(true);
                jigPanel.getParent().update(jigPanel.getGraphics());


    }

    /**
     * Runs process once with fixed local paths for annotation, ID list, pairs, rename table and
     * chromosome list. The colour map and heat-map data stay null.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, InterruptedException {
        File gffFile = new File("G:\\其他人的项目\\SampleUser\\Litchi_chinensis.genome.gff3");
        File idFile = new File("G:\\其他人的项目\\SampleUser\\CDPK.IDs.txt");
        File pairFile = new File("G:\\其他人的项目\\SampleUser\\CDPK.pairlist.txt");
        File renameFile = new File("G:\\其他人的项目\\SampleUser\\CDPK.rename.list.txt");
        File showChrListFile = new File("G:\\其他人的项目\\SampleUser\\ChrIDs.txt");
        GeneLocationControlFromGff3AndIdList gl = new GeneLocationControlFromGff3AndIdList();
        gl.setInGXFfile(gffFile);
        gl.setGenePairInfo(pairFile);
        gl.setInGeneIDListFile(idFile);
        gl.setRankedChrListFile(showChrListFile);
        gl.setGeneRenameFile(renameFile);
        gl.process();
    }
}
