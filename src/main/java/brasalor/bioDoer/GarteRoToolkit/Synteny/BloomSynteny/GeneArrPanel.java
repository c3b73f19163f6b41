/*
 * Draws one horizontal gene track for a genomic window. A tab-separated gene table (chromosome,
 * name, start, end, strand) is read into per-chromosome lists on the first region request. Each
 * request builds a subpanel with a gray backbone bar, one colored rectangle per gene in the
 * window, and a centered coordinate label. A window can be given by chromosome and coordinates, or
 * by two gene names, which resolves the span and then calls the coordinate form. Size and colors
 * must be set before a request to affect it.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;

public class GeneArrPanel {
    private File inSimGff;
    private String inLabel;

    public File getInSimGff() {
        return inSimGff;
    }

    public void setInSimGff(File inSimGff) {
        this.inSimGff = inSimGff;
    }

    public String getInLabel() {
        return inLabel;
    }

    public void setInLabel(String inLabel) {
        this.inLabel = inLabel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Color getPositiveColor() {
        return positiveColor;
    }

    public void setPositiveColor(Color positiveColor) {
        this.positiveColor = positiveColor;
    }

    public Color getNegativeColor() {
        return negativeColor;
    }

    public void setNegativeColor(Color negativeColor) {
        this.negativeColor = negativeColor;
    }

    public HashMap<String, ArrayList<GeneInfo>> getChr2geneInfo() {
        return chr2geneInfo;
    }

    public void setChr2geneInfo(HashMap<String, ArrayList<GeneInfo>> chr2geneInfo) {
        this.chr2geneInfo = chr2geneInfo;
    }

    /**
     * Panel size in pixels. The genomic window maps onto x from insetX to width minus insetX, so
     * 20 to 580 with the defaults, and the unit height maps onto y from 5 to 45.
     */
    private int width = 600;
    private int height = 50;
    private int insetX = 20;
    private int insetY = 5;
    private Color positiveColor = new Color(51, 82, 164);
    private Color negativeColor = new Color(11, 129, 64);
    /**
     * Genes per chromosome in file order; it stays null until the first request or a setter call.
     */
    private HashMap<String, ArrayList<GeneInfo>> chr2geneInfo;
    /**
     * Each line needs at least five tab-separated columns, and start and end must parse as
     * integers, or the read stops with an exception. When a map was supplied through
     * setChr2geneInfo, this is never called, so the file is not read.
     */
    private void init() throws IOException {
        if (chr2geneInfo == null) {
            chr2geneInfo = new HashMap<String, ArrayList<GeneInfo>>();
        }
        BioFileReader_charSet bio = new BioFileReader_charSet(inSimGff);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            String[] info = inLine.split("\t");
            String chr = info[0];
            final GeneInfo curGene = new GeneInfo();
            curGene.geneName = info[1];
            curGene.startPos = Integer.parseInt(info[2]);
            curGene.endPos = Integer.parseInt(info[3]);
            // Only an exact "+" marks the positive strand; "-", "." or anything else counts as
            // negative.
            curGene.positiveStrand = info[4].equals("+");
            // Genes keep their file order within a chromosome; nothing sorts them here.
            if (chr2geneInfo.containsKey(chr)) {
                chr2geneInfo.get(chr).add(curGene);
            } else {
                ArrayList<GeneInfo> geneArr = new ArrayList<GeneInfo>();
                geneArr.add(curGene);
                chr2geneInfo.put(chr, geneArr);
            }
        }
        bio.close();
    }

    /**
     * Finds both genes by exact name across all chromosomes and keeps the smallest start and
     * largest end of the matches, so argument order does not matter. A start gene at 1000-2000 and
     * an end gene at 5000-6000 give the window 1000-6000. The chromosome is that of whichever gene
     * matched last.
     */
    public JIGSubPanel getRegionPanel(String startGene, String endGene) throws IOException {
        if (chr2geneInfo == null) {
            init();
        }
        
        String chr=null;
        int startPos=Integer.MAX_VALUE, endPos=Integer.MIN_VALUE;
        boolean isStartHit=false,isEndHit=false;
        for(String curChr:chr2geneInfo.keySet()){
            for(GeneInfo curGene:chr2geneInfo.get(curChr)){
                if(curGene.geneName.equals(startGene)){
                    isStartHit=true;
                    chr=curChr;
                    if(startPos > curGene.startPos){
                        startPos = curGene.startPos;
                    }
                    if(endPos < curGene.endPos){
                        endPos=curGene.endPos;
                    }
                }
                if(curGene.geneName.equals(endGene)){
                    isEndHit=true;
                    chr=curChr;
                    if(startPos > curGene.startPos){
                        startPos = curGene.startPos;
                    }
                    if(endPos < curGene.endPos){
                        endPos=curGene.endPos;
                    }
                }
                // Scanning stops once both names are seen; a name repeated before that point still
                // widens the window.
                if(isStartHit && isEndHit){
                    break;
                }
            }
            if(isStartHit && isEndHit){
                break;
            }
        }
        // When both names are equal, a single match sets both flags.
        if(isStartHit && isEndHit){
            return getRegionPanel(chr, startPos, endPos);
        }else{
            throw new IOException("Can't found gene ["+startGene+"] or ["+endGene+"] in gfffile ["+inSimGff.getName()+"].");
        }
    }

    /**
     * Keeps genes overlapping startPos..endPos inclusive. The scan stops at the first gene
     * starting after endPos, so it relies on each chromosome's genes being listed in ascending
     * start order. It also overwrites inLabel with the window text: chr1, 100 and 5000 give
     * "chr1:100-5000".
     */
    public JIGSubPanel getRegionPanel(String chr, int startPos, int endPos) throws IOException {
        System.err.println("Processing "+ chr +" " + startPos + " " + endPos);
        if (chr2geneInfo == null) {
            init();
        }
        if (!chr2geneInfo.containsKey(chr)) {
            throw new IOException("Can't found chr [" + chr + "] in gfffile [" + inSimGff.getName() + "].");
        }
        final ArrayList<GeneInfo> gene2graphics = new ArrayList<GeneInfo>();
        for (GeneInfo curGene : chr2geneInfo.get(chr)) {
            if (curGene.endPos < startPos) {
                continue;
            }
            if (curGene.startPos > endPos) {
                break;
            }
            gene2graphics.add(curGene);
        }

        // The x scalar is built from the genomic window and the pixel span between the insets; the
        // y scalar uses a 0 to 1 range, which the gene rectangles fill.
        final Scalar panelScalarX = new Scalar(startPos, endPos, insetX, width - insetX);
        final Scalar panelScalarY = new Scalar(0, 1, insetY, height - insetY);
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(width, height)});
        curSubPanel.setPanelScalarX(panelScalarX);
        curSubPanel.setPanelScalarY(panelScalarY);
        curSubPanel.setIndependentScalar(true);

        JIGElement genomeBar = new JIGElement();
        genomeBar.setElementType(JIGConstants.ElementType.Rectangle);
        genomeBar.setFillColor(new Color(222, 222, 222));
        // The backbone spans the full panel width, matching the panel corners, and covers the band
        // from 0.1 to 0.9 of the unit height.
        genomeBar.setPoints(new Point2D[]{new Point2D.Double(0, panelScalarY.getScale(0.1)),
            new Point2D.Double(width, panelScalarY.getScale(0.9))});
        genomeBar.setSkipSelection(true);
        curSubPanel.addElement(genomeBar, false);

        for (GeneInfo curGene : gene2graphics) {
            JIGElement geneEle = new JIGElement();
            geneEle.setElementType(JIGConstants.ElementType.Rectangle);
            geneEle.setFillColor(curGene.positiveStrand ? positiveColor : negativeColor);
            // Gene rectangles use genomic start and end directly, with the gene name as both text
            // and info.
            geneEle.setPoints(new Point2D[]{new Point2D.Double(curGene.startPos, 0.0), new Point2D.Double(curGene.endPos, 1.0)});
            geneEle.setText(curGene.geneName);
            geneEle.setInfo(curGene.geneName);
            geneEle.setFixedPosX(true);
            geneEle.setFixedPosY(true);
            curSubPanel.addElement(geneEle);
        }

        inLabel=chr+":"+startPos+"-"+endPos;
        JIGElement curLabel = new JIGElement();
        curLabel.setText(inLabel);
        curLabel.setElementType(JIGConstants.ElementType.Text);
        // Anchored at the horizontal centre of the bottom edge.
        curLabel.setPoints(new Point2D[]{new Point2D.Double(width / 2, height)});
        curLabel.setDrawColor(Color.BLACK);
        curLabel.setRelativePosArr(new Float[]{-0.5F, 1.0F});
        curSubPanel.addElement(curLabel, false);
        return curSubPanel;
    }

    public static void main(String[] args) throws IOException {
        GeneArrPanel gp = new GeneArrPanel();
        gp.setInSimGff(new File("J:\\Desktop_BackUp\\JJplot2测试数据\\test\\test\\pineapple.gff"));
        JIGSubPanel curSubPanel = gp.getRegionPanel("Aco000001.1", "Aco000043.1");
        JIGUtils.quickShow(new JIGSubPanel[]{curSubPanel});
    }
}
