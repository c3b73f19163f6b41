package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

import brasalor.bioDoer.GarteRoToolkit.Circos.LinkObj;
import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import gartero.OtherTools.ColorPalette;

/**
 * The control class to draw beautiful and flexible circos plots.
 */
public class JIGSuperCircosControl {

    /**
     * The chromsome lengths and names file.(tab seperated).This field is
     * required. Example: "chr1 113195"
     */
    private File inChrInfo;
    /**
     * The link information file. If you don't want to draw links. Just leave
     * this parameter as null. And fill in the left fields of this object.
     * Example:" Chr1 33663749 33798219 Chr2 33663749 33798219", optionally
     * followed by a color column.
     */
    private File linkInfo;
    /**
     * The Gene positions.(tab seperated).This field can be null. If you just
     * want to display Chr bars.Example: "Chromosome_11 Chocr11600 67095841
     * 67096608".
     */
    private File geneInfo;
    /**
     * The information about how to draw mini-tracks(including the TrackType and
     * the information files)in the center don't forget to fill in the suggest
     * information for drawing the tracks(see the methods :setTrackStartPos and
     * setTrackEndPos)or you may get unexcepted plots.
     */
    private ArrayList<JIGSuperTrack> trackArr;

    /**
     * Get the chromsome lengths and names file.
     *
     * @return The chromsome lengths and names file.
     */
    public File getInChrInfo() {
        return inChrInfo;
    }

    /**
     * Set the chromsome lengths and names file.
     *
     * @param inChrInfo The chromsome lengths and names file.
     */
    public void setInChrInfo(File inChrInfo) {
        this.inChrInfo = inChrInfo;
    }

    /**
     * Get the link pair file.
     *
     * @return The link pair file.
     */
    public File getLinkInfo() {
        return linkInfo;
    }

    /**
     * Set the link pair file.
     *
     * @param linkInfo The link pair file.
     */
    public void setLinkInfo(File linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * Get the gene informative file.
     *
     * @return The gene informative file.
     */
    public File getGeneInfo() {
        return geneInfo;
    }

    /**
     * Set the gene informative file.
     *
     * @param geneInfo The gene informative file.
     */
    public void setGeneInfo(File geneInfo) {
        this.geneInfo = geneInfo;
    }

    /**
     * Get the mini-tracks' paintting information. Please note this method can
     * return null object if you haven't set any infomation in JIGSuperTrack
     * instance.
     *
     * @return An ArrayList object stored JIGSuperTrack.
     */
    public ArrayList<JIGSuperTrack> getTrackArr() {
        return trackArr;
    }

    /**
     * Set the minitracks' paintting information. Please don't forget to fill in
     * the suggested start/end radius(see the methods:
     * setTrackStartPos/setTrackEndPos in JIGSuperTrack)inofrmation otherwise
     * the tracks may overlap the chromsome bars, gene labels or link arc.
     *
     * @param trackArr An ArrayList object stored JIGSuperTrack.
     */
    public void setTrackArr(ArrayList<JIGSuperTrack> trackArr) {
        this.trackArr = trackArr;
    }

    /**
     * The method to draw the Circos plot. The effect of this method maybe
     * affected by the parameters you set in the JIGSuperTrack.
     *
     * @throws java.io.FileNotFoundException
     */
    public void plot() throws FileNotFoundException, IOException, Exception {
        // Reads the chromosome, link and gene files in that order, hands them to JIGSuperCircos,
        // applies fixed layout values and draws. inChrInfo must be set, since FileReader throws
        // NullPointerException on a null file.
        JIGSuperCircos jsc = new JIGSuperCircos();
        //read the chr positions firstly and 
        //set the information about the chromsomes we want to draw.
        LinkedHashMap<String, long[]> chrLenMap = new LinkedHashMap<>();
        BufferedReader chrBr = new BufferedReader(new FileReader(inChrInfo));
        String inLine = null;
        while ((inLine = chrBr.readLine()) != null) {
            if (!inLine.startsWith("#") && !inLine.matches("\\s*")) {
                String[] cols = inLine.split("\t");
                // The second column is either a length or a range. "113195" gives {0, 113195}, and
                // "1000-5000" or "1000:5000" gives {1000, 5000}. Lines starting with "#" and blank
                // lines are skipped.
                String[] rangeArr = cols[1].split("[-:]");
                if (rangeArr.length < 2) {
                    // A repeated chromosome name overwrites the earlier range but keeps its first
                    // position in the map, and map order is the order handed to setChrLen.
                    chrLenMap.put(cols[0], new long[]{0l, Long.parseLong(cols[1])});
                } else {
                    chrLenMap.put(cols[0], new long[]{Long.parseLong(rangeArr[0]), Long.parseLong(rangeArr[1])});
                }

            }
        }
        chrBr.close();
        jsc.setChrLen(chrLenMap);
        //set the link region.if you want
        //the length of each element should be at least 6.Example:This one means: I want to draw links between "Chr1" from 23 to 44 and "Chr"2 from 33 to "55"
        //"Chr1 23 44 Chr2 33 55"
        if (linkInfo != null) {
            ArrayList<LinkObj> linkRegionArr = new ArrayList<>();
            BufferedReader linkBr = new BufferedReader(new FileReader(linkInfo));
            while ((inLine = linkBr.readLine()) != null) {
                if (!inLine.startsWith("#") && !inLine.matches("\\s*")) {
                    String[] cols = inLine.split("\t");
                    // Link lines with fewer than six columns are skipped without error.
                    if (cols.length > 5){
                        LinkObj curLinkObj = new LinkObj();
                        //from feature.
                        chrFeature fromFeature = new chrFeature();
                        fromFeature.chrName = cols[0];
                        // Link and gene positions are parsed as int, so values above
                        // Integer.MAX_VALUE throw NumberFormatException even though chromosome
                        // ranges are long.
                        fromFeature.startPos = Integer.parseInt(cols[1]);
                        fromFeature.endPos = Integer.parseInt(cols[2]);
                        //to feature.
                        chrFeature toFeature = new chrFeature();
                        toFeature.chrName = cols[3];
                        toFeature.startPos = Integer.parseInt(cols[4]);
                        toFeature.endPos = Integer.parseInt(cols[5]);
                        curLinkObj.fromFeature = fromFeature;
                        curLinkObj.toFeature = toFeature;
                        // An optional seventh column sets the link colour through
                        // ColorPalette.parseRGBString. Without it the link gets light grey (240,
                        // 240, 240).
                        if(cols.length>6){
                            Color curColor = ColorPalette.parseRGBString(cols[6]);
                            curLinkObj.color = curColor;
                        }else{
                            curLinkObj.color = new Color(240,240,240);
                        }
                        linkRegionArr.add(curLinkObj);
                    }
                }
            }
            linkBr.close();
            jsc.setLinkedRegion(linkRegionArr);
        }
        //set the gene positions.if you want
        //the length of each element should be at least 4.
        if (geneInfo != null) {
            LinkedHashMap<String, ArrayList<chrFeature>> genePosMap = new LinkedHashMap<>();
            BufferedReader genePosBr = new BufferedReader(new FileReader(geneInfo));
            while ((inLine = genePosBr.readLine()) != null) {
                if (!inLine.startsWith("#") && !inLine.matches("\\s*")) {
                    String[] cols = inLine.split("\t");
                    // Gene lines need chr, name, start and end; shorter lines are skipped. Genes
                    // are grouped per chromosome in first-seen order.
                    if (cols.length > 3) {
                        chrFeature geneFeature = new chrFeature();
                        geneFeature.chrName = cols[0];
                        geneFeature.featureName = cols[1];
                        geneFeature.startPos = Integer.parseInt(cols[2]);
                        geneFeature.endPos = Integer.parseInt(cols[3]);
                        if (genePosMap.containsKey(geneFeature.chrName)) {
                            genePosMap.get(geneFeature.chrName).add(geneFeature);
                        } else {
                            ArrayList<chrFeature> newFeatureArr = new ArrayList<>();
                            newFeatureArr.add(geneFeature);
                            genePosMap.put(geneFeature.chrName, newFeatureArr);
                        }
                    }
                }
            }
            genePosBr.close();
            jsc.setGenePos(genePosMap);
        }
        //the track informations
        if (trackArr != null) {
            jsc.setTrackArr(trackArr);
        }
        //set some configurations.
        jsc.setGeneLabelStartPos(95);
        jsc.setGeneLabelEndPos(90);
        jsc.setLinkEndY(75);
        jsc.setLinkStrokeSize(1f);
        jsc.setChrLabelFont(new Font("Arial", Font.BOLD, 14));
        jsc.setChrBarStartPos(87);
        jsc.setChrFillColor(Color.YELLOW);
        jsc.setChrLabelStartPos(77);
        jsc.setTextOverlapWeight(0.16f);
        jsc.setChrBorderStrokeSize(1f);
        jsc.plot();
    }

    /**
     * The main entrance and example of this class.
     *
     * @param args
     */
    public static void main(String[] args) throws IOException, Exception {
        JIGSuperCircosControl jcac = new JIGSuperCircosControl();
        jcac.setInChrInfo(new File("D:\\荔枝基因组项目相关文件\\Allelic_pairs\\Allelic_pairs\\Allelic.DiffExp.Result\\Circos\\litchi.chrLen"));
        
        // Each track carries its own tab file, type, start/end range and bin size. Here one file
        // feeds three tracks with the disjoint ranges 120-130, 140-150 and 100-110.
        ArrayList<JIGSuperTrack> curTrackArr = new ArrayList<>(); //heatmap.
        JIGSuperTrack heatMapJst = new JIGSuperTrack();
        heatMapJst.setInTabFile(new File("D:\\荔枝基因组项目相关文件\\Allelic_pairs\\Allelic_pairs\\Allelic.DiffExp.Result\\Circos\\ExpOne.txt"));
        heatMapJst.setInTrackType(JIGSuperTrack.TrackType.HeatMap);
        heatMapJst.setTrackStartPos(120);
        heatMapJst.setTrackEndPos(130);
        heatMapJst.setDrawColor(Color.RED);
        heatMapJst.setEleMentColorOne(new Color(255, 102, 102));
        heatMapJst.setEleMentColorTwo(new Color(255, 0, 51));
        heatMapJst.setEleMentColorThree(new Color(172, 18, 42));
        heatMapJst.setBinSize(50000);
        curTrackArr.add(heatMapJst);

        JIGSuperTrack barJst = new JIGSuperTrack();
        barJst.setInTabFile(new File("D:\\荔枝基因组项目相关文件\\Allelic_pairs\\Allelic_pairs\\Allelic.DiffExp.Result\\Circos\\ExpOne.txt"));
        barJst.setInTrackType(JIGSuperTrack.TrackType.Line);
        barJst.setTrackStartPos(140);
        barJst.setTrackEndPos(150);
        barJst.setDrawColor(Color.ORANGE);
        barJst.setEleMentColorOne(Color.RED);
        barJst.setBinSize(100000);
        curTrackArr.add(barJst);
        JIGSuperTrack lineJst = new JIGSuperTrack();
        lineJst.setInTabFile(new File("D:\\荔枝基因组项目相关文件\\Allelic_pairs\\Allelic_pairs\\Allelic.DiffExp.Result\\Circos\\ExpOne.txt"));
        lineJst.setInTrackType(JIGSuperTrack.TrackType.Bar);
        lineJst.setTrackStartPos(100);
        lineJst.setTrackEndPos(110);
        lineJst.setDrawColor(Color.CYAN);
        lineJst.setEleMentColorOne(Color.BLUE);
        lineJst.setBinSize(500000);
        curTrackArr.add(lineJst);

        
        jcac.setTrackArr(curTrackArr);
        jcac.plot();
    }
}
