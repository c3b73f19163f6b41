/*
 * Parses a sectioned text config in a single pass and turns it into drawable panels: a
 * "[TYPE]:Tree" section configures a TreeBase, and every other "[TYPE]:" section becomes a
 * TreeAppendTrack whose body is copied to a temporary file. After parsing, the tree is
 * initialised, nodes are flipped and the tree panel is drawn first, because each track needs the
 * tree's leaf y positions and a fork of its y scalar. If autopolar is enabled, all panels are
 * merged into one polar panel. The polar settings and scaleFactor are instance fields written only
 * when their keys appear, so on a repeated call an absent key keeps the value from the previous
 * call.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.FontStyle;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * TreeTreeTree: a tree with appended tracks, built from a config file.
 */
public class TreeTreeTree {

    /**
     * Config file read by showMeYourPower; it has to be set before that call.
     */
    private File inConfig;

    /**
     * Method getInConfig returns the InConfig of this TreeTreeTree object.
     *
     * @return the InConfig (type File) of this TreeTreeTree object.
     *
     */
    public File getInConfig() {
        return inConfig;
    }

    /**
     * Method setInConfig sets the InConfig of this TreeTreeTree object.
     *
     * @param  inConfig the InConfig of this TreeTreeTree object.
     *
     */
    public void setInConfig(File inConfig) {
        this.inConfig = inConfig;
    }

    /**
     * Method getScaleFactor returns the scaleFactor of this TreeTreeTree object.
     *
     * @return the scaleFactor (type double) of this TreeTreeTree object.
     *
     */
    public double getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Method setScaleFactor sets the scaleFactor of this TreeTreeTree object.
     *
     * @param  scaleFactor the scaleFactor of this TreeTreeTree object.
     *
     */
    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Set by the "autopolar" setting; when true, the tree and all tracks are merged into a single
     * panel and bent into polar form.
     */
    private boolean autoPolar = false;
    /**
     * Radial step passed to the merged panel's polarRStep when autoPolar is on.
     */
    private int innerStep = 10;
    /**
     * Angle range in degrees for the polar transform; the defaults 0 to 360 give a full circle.
     */
    private double startAngle = 0;
    private double endAngle = 360;
    /**
     * Overwritten by a "[SCALE]:" line anywhere in the config.
     */
    private double scaleFactor = 1;

    /**
     * Returns the tree panel first, followed by one panel per track in config order, or a single
     * merged panel when autoPolar is set. A malformed number or an unknown enum name in the config
     * raises an exception from parseDouble, parseInt or valueOf.
     */
    public ArrayList<JIGSubPanel> showMeYourPower() throws IOException, Exception {


        TreeBase tb = new TreeBase();
        // Default layout, which a "layout" setting can replace.
        tb.setTranFormType(TreeBase.TreeBranchTranForm.Cladogram);

        BioFileReader_charSet bioR = new BioFileReader_charSet(inConfig);
        String inLine = bioR.readLine();
        String newickString = null;
        // Defaults used when the Tree section omits sizes: tracks start 50 past the tree width and
        // are 300 wide, so the default width of 300 gives startX 350 and endX 650.
        double treeHeight = 800;
        double treeWidth = 300;
        double startX = treeWidth + 50;
        double endX = startX + 300;
        // Styles are kept in two levels: a style id maps to one style object, and each clade or
        // node name maps to that shared object, so a style defined once can be reused by many
        // profile lines.
        LinkedHashMap<String, CladeStyle> id2CladeStyle = new LinkedHashMap<String, CladeStyle>();
        LinkedHashMap<String, CladeStyle> clade2style = new LinkedHashMap<String, CladeStyle>();

        LinkedHashMap<String, NodeStyle> id2NodeStyle = new LinkedHashMap<String, NodeStyle>();
        LinkedHashMap<String, NodeStyle> node2style = new LinkedHashMap<String, NodeStyle>();

        ArrayList<String> flipNodeArr = new ArrayList<String>();

        // The non-greedy group 1 stops at the first colon and group 2 takes the rest, so
        // "leaffontsize:12" gives "leaffontsize" and "12", and a value may itself contain colons.
        // The line is trimmed first, and a line with no colon does not match.
        Pattern attrPattern = Pattern.compile("(\\S+?):(.*)");

        ArrayList<TreeAppendTrack> trackArr = new ArrayList<TreeAppendTrack>();
        while (inLine != null) {
            if (inLine.startsWith("[SCALE]:")) {
                // substring(8) drops the eight characters of "[SCALE]:", so "[SCALE]: 1.5" yields
                // 1.5.
                scaleFactor = Double.parseDouble(inLine.substring(8).trim());
                inLine = bioR.readLine();
                continue;
            }
            // lines outside any [TYPE] section are skipped
            if (!inLine.startsWith("[TYPE]:")) {
                inLine = bioR.readLine();
                continue;
            }
            // The inner loop reads the Tree section up to the next "[TYPE]:" line. [HEIGHT],
            // [WIDTH] and [NEWICK] lines have to come before the subsections, and the subsections
            // have to appear in the order they are tested below. The header line that ends a
            // subsection is examined only by the later if blocks; otherwise it is lost when the
            // loop reads its next line.
            if (inLine.startsWith("[TYPE]:Tree")) {
                while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[TYPE]:")) {
                    // The limit of 2 keeps every colon after the first, so a Newick string with
                    // branch lengths such as "(A:0.1,B:0.2);" stays whole.
                    String[] infoArr = inLine.split(":", 2);
                    if (infoArr[0].equals("[HEIGHT]")) {
                        treeHeight = Double.parseDouble(infoArr[1]);
                    } else if (infoArr[0].equals("[WIDTH]")) {
                        treeWidth = Double.parseDouble(infoArr[1]);
                    } else if (infoArr[0].equals("[NEWICK]")) {
                        newickString = infoArr[1];
                    } else if (inLine.startsWith("[setting]")) {
                        // New font styles are handed to tb and then filled in by the attribute
                        // lines that follow.
                        FontStyle leafFontStyle = new FontStyle();
                        FontStyle branchFontStyle = new FontStyle();

                        tb.setLeafDefaultFontStyle(leafFontStyle);
                        tb.setBranchDefaultFontStyle(branchFontStyle);

                        // A subsection ends at any line that starts with "["; that line stays in
                        // inLine for the checks that follow.
                        while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[")) {

                            Matcher curM = attrPattern.matcher(inLine.trim());
                            if (curM.matches()) {
                                String attr = curM.group(1);
                                String value = curM.group(2);

                                if (attr.equals("layout")) {
                                    // valueOf throws IllegalArgumentException when the value is
                                    // not an exact TreeBranchTranForm constant name.
                                    tb.setTranFormType(TreeBase.TreeBranchTranForm.valueOf(value));
                                } else if (attr.equals("holdername")) {
                                    // For every yes/no setting, only the exact text "yes" enables
                                    // it; any other value disables it.
                                    if (value.equals("yes")) {
                                        tb.setShowHolderNodeName(true);
                                    } else {
                                        tb.setShowHolderNodeName(false);
                                    }
                                } else if (attr.equals("branchlabel")) {
                                    if (value.equals("yes")) {
                                        tb.setShowBranchLabel(true);
                                    } else {
                                        tb.setShowBranchLabel(false);
                                    }
                                } else if (attr.equals("branchfontcolor")) {
                                    Color branchFontColor = ColorPalette.parseRGBString(value);
                                    tb.setBranchFontDefaultColor(branchFontColor);
                                } else if (attr.equals("branchfontfamily")) {
                                    branchFontStyle.family = value;
                                } else if (attr.equals("branchfontbold")) {
                                    if (value.equals("yes")) {
                                        branchFontStyle.bold = true;
                                    } else {
                                        branchFontStyle.bold = false;
                                    }
                                } else if (attr.equals("branchfontitalic")) {
                                    if (value.equals("yes")) {
                                        branchFontStyle.italic = true;
                                    } else {
                                        branchFontStyle.italic = false;
                                    }
                                } else if (attr.equals("branchfontsize")) {
                                    branchFontStyle.size = Integer.parseInt(value);
                                } else if (attr.equals("leaffontcolor")) {
                                    Color leafFontColor = ColorPalette.parseRGBString(value);
                                    tb.setLeafFontDefaultColor(leafFontColor);
                                } else if (attr.equals("leaffontfamily")) {
                                    leafFontStyle.family = value;
                                } else if (attr.equals("leaffontbold")) {
                                    if (value.equals("yes")) {
                                        leafFontStyle.bold = true;
                                    } else {
                                        leafFontStyle.bold = false;
                                    }
                                } else if (attr.equals("leaffontitalic")) {
                                    if (value.equals("yes")) {
                                        leafFontStyle.italic = true;
                                    } else {
                                        leafFontStyle.italic = false;
                                    }
                                } else if (attr.equals("leaffontsize")) {
                                    leafFontStyle.size = Integer.parseInt(value);
                                } else if (attr.equals("leafname")) {
                                    if (value.equals("yes")) {
                                        tb.setShowNodeName(true);
                                    } else {
                                        tb.setShowNodeName(false);
                                    }
                                } else if (attr.equals("autopolar")) {
                                    if (value.equals("yes")) {
                                        autoPolar = true;
                                    } else {
                                        autoPolar = false;
                                    }
                                } else if (attr.equals("innerstep")) {
                                    // These polar values are stored in fields rather than locals
                                    // and are used after parsing, in the autoPolar block.
                                    innerStep = Integer.parseInt(value);
                                } else if (attr.equals("startangle")) {
                                    startAngle = Double.parseDouble(value);
                                } else if (attr.equals("endangle")) {
                                    endAngle = Double.parseDouble(value);
                                } else if (attr.equals("alignleaf")) {
                                    if (value.equals("yes")) {
                                        tb.setAlignLeafName(true);
                                    } else {
                                        tb.setAlignLeafName(false);
                                    }
                                } else if (attr.equals("aligndashpattern")) {
                                    // Values are separated by "###" or a tab, so "5###3" becomes
                                    // {5.0, 3.0}. A single value gives a length-1 array, which
                                    // fails the test below and leaves the pattern unchanged.
                                    String[] dashPattern = value.split("(###)|\t");
                                    if (dashPattern.length > 1) {
                                        float[] dashPatternF = new float[dashPattern.length];
                                        for (int curI = 0; curI < dashPattern.length; curI++) {
                                            dashPatternF[curI] = Float.parseFloat(dashPattern[curI]);
                                        }
                                        tb.setAlignDashPattern(dashPatternF);

                                    }
                                } else if (attr.equals("showAxis")) {
                                    if (value.equals("yes")) {
                                        tb.setPlotAxis(true);
                                    } else {
                                        tb.setPlotAxis(false);
                                    }
                                }
                            } else {
                                // A line that does not match attrPattern, including a blank line,
                                // is reported and ignored.
                                System.err.println("skip attr value: " + inLine);
                            }
                        }
                    }

                    // flipnode names are only collected here; they are applied in this order after
                    // tb.init.
                    if(inLine != null && inLine.startsWith("[manipulation]")){
                        while ((inLine=bioR.readLine()) != null && !inLine.startsWith("[")){
                            Matcher curM = attrPattern.matcher(inLine.trim());
                            if (curM.matches()) {
                                String attr = curM.group(1);
                                String value = curM.group(2);

                                if(attr.equals("flipnode")){
                                    flipNodeArr.add(value);
                                }
                            }else{
                                System.err.println("skip attr value: " + inLine);
                            }
                        }
                    }

                    if (inLine != null && inLine.startsWith("[cladestyle]")) {
                        String styleID = "";
                        while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[")) {
                            // A line of the form "=id=" starts a new style, and the attribute
                            // lines after it fill that style. An attribute line must follow such a
                            // header, otherwise curStyle is null. Reusing an id replaces the
                            // earlier style object.
                            if (inLine.matches("=(.*)=")) {
                                styleID = inLine.replaceAll("=(.*)=", "$1");
                                id2CladeStyle.put(styleID, new CladeStyle());
                                continue;
                            }
                            CladeStyle curStyle = id2CladeStyle.get(styleID);
                            Matcher curM = attrPattern.matcher(inLine.trim());
                            if (curM.matches()) {
                                String attr = curM.group(1);
                                String value = curM.group(2);
                                // Attribute names are compared exactly and case-sensitively,
                                // spelled as written here, including "hightLightColor" and
                                // "hightLightAplpha".
                                if (attr.equals("hightLightColor")) {
                                    curStyle.hightlightColor = ColorPalette.parseRGBString(value);
                                } else if (attr.equals("lineStroke")) {
                                    curStyle.lineStroke = Float.parseFloat(value);
                                } else if (attr.equals("lineColor")) {
                                    curStyle.lineColor = ColorPalette.parseRGBString(value);
                                } else if (attr.equals("leaffontColor")) {
                                    curStyle.leaveFontColor = ColorPalette.parseRGBString(value);
                                } else if (attr.equals("hightLightAplpha")) {
                                    curStyle.hightlightAlpha = Float.parseFloat(value);
                                }
                            } else {
                                System.err.println("skip attr value: " + inLine);
                            }
                        }
                    }
                    if (inLine != null && inLine.startsWith("[cladeprofile]")) {
                        while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[")) {
                            // Each profile line is a name and a style id separated by "###" or a
                            // tab. For example, "cladeA\tred" maps cladeA to the style defined as
                            // "=red=". A line with no separator is skipped, and an unknown id is
                            // reported.
                            String[] nodeStyleInfo = inLine.split("(###)|\t", 2);
                            if (nodeStyleInfo.length < 2) {
                                continue;
                            }
                            if (id2CladeStyle.containsKey(nodeStyleInfo[1])) {
                                clade2style.put(nodeStyleInfo[0], id2CladeStyle.get(nodeStyleInfo[1]));
                            } else {
                                System.err.println("style:" + nodeStyleInfo[1] + " is not exists.");
                            }
                        }
                    }
                    if (inLine != null && inLine.startsWith("[nodestyle]")) {
                        String styleID = "";
                        while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[")) {
                            if (inLine.matches("=(.*)=")) {
                                styleID = inLine.replaceAll("=(.*)=", "$1");
                                id2NodeStyle.put(styleID, new NodeStyle());
                                continue;
                            }
                            NodeStyle curStyle = id2NodeStyle.get(styleID);
                            Matcher curM = attrPattern.matcher(inLine.trim());
                            if (curM.matches()) {
                                String attr = curM.group(1);
                                String value = curM.group(2);
                                if (attr.equals("shape")) {
                                    curStyle.setShape(JIGConstants.ElementType.valueOf(value));
                                } else if (attr.equals("fillcolor")) {
                                    curStyle.setFillcolor(ColorPalette.parseRGBString(value));
                                } else if (attr.equals("drawcolor")) {
                                    curStyle.setDrawcolor(ColorPalette.parseRGBString(value));
                                } else if (attr.equals("size")) {
                                    curStyle.setSize(Float.parseFloat(value));
                                }
                            } else {
                                System.err.println("skip attr value: " + inLine);
                            }
                        }
                    }

                    if (inLine != null && inLine.startsWith("[nodeprofile]")) {
                        while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[")) {
                            String[] nodeStyleInfo = inLine.split("(###)|\t", 2);
                            if (nodeStyleInfo.length < 2) {
                                continue;
                            }
                            if (id2NodeStyle.containsKey(nodeStyleInfo[1])) {
                                node2style.put(nodeStyleInfo[0], id2NodeStyle.get(nodeStyleInfo[1]));
                            } else {
                                System.err.println("style:" + nodeStyleInfo[1] + " is not exists.");
                            }
                        }
                    }
                    // Leaving the loop here keeps the "[TYPE]:" line in inLine, so the track block
                    // below handles it in the same outer iteration.
                    if (inLine!=null && inLine.startsWith("[TYPE]:")) {
                        break;
                    }
                }
                // Default track x range recomputed from the parsed width; for example, [WIDTH]:400
                // gives startX 450 and endX 750.
                startX = treeWidth + 50;
                endX = startX + 300;
            }
            // The text after the first colon names the track type, so "[TYPE]:Bar" gives "Bar".
            // When this block ends, inLine holds the next "[TYPE]:" line or null, and the outer
            // loop reprocesses it without reading further.
            if (inLine != null && inLine.startsWith("[TYPE]:")) {
                String type = inLine.split(":")[1];
                TreeAppendTrack curTrack = new TreeAppendTrack();
                trackArr.add(curTrack);
                curTrack.setTrackType(TreeAppendTrack.TreeTrackType.valueOf(type));
                // The track body, minus its [STARTX] and [ENDX] lines, is copied to a temporary
                // file that the track reads when its panel is built; the file is deleted after
                // generalPanel.
                File tmpFile = File.createTempFile("TBtols", "tmp");
                BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
                while ((inLine = bioR.readLine()) != null && !inLine.startsWith("[TYPE]:")) {
                    // startX and endX are locals shared across sections, so a value set by one
                    // track carries into later tracks unless they override it or a later Tree
                    // section resets it.
                    if (inLine.startsWith("[STARTX]")) {
                        startX = Double.parseDouble(inLine.split(":")[1]);
                    } else if (inLine.startsWith("[ENDX]")) {
                        endX = Double.parseDouble(inLine.split(":")[1]);
                    } else {
                        bw.write(inLine);
                        bw.newLine();
                    }
                }
                bw.close();
                // Every track spans the whole tree height, using the treeHeight parsed so far.
                curTrack.setDimension(new double[]{startX, 0, endX, treeHeight});
                curTrack.setInFile(tmpFile);
            }
        }
        bioR.close();

        // Newick text and style maps are set before init, and flipping comes after init.
        tb.setInNewickStringS(newickString);
        tb.setClade2Style(clade2style);
        tb.setNode2Style(node2style);
        tb.init();
        tb.flipNode(flipNodeArr);

        
        // The casts truncate fractional sizes, so 800.7 becomes 800.
        tb.setPanelHeight((int) treeHeight);
        tb.setPanelWidth((int) treeWidth);

        ArrayList<JIGSubPanel> subPanelArr = new ArrayList<JIGSubPanel>();
        // The tree must be drawn before the tracks, because getPosHashMap and the panel's y scalar
        // are read from it below.
        JIGSubPanel treePanel = tb.showTree();
        subPanelArr.add(treePanel);

        LinkedHashMap<String, Double> name2YPos = tb.getPosHashMap();
        for (TreeAppendTrack curTrack : trackArr) {
            // Each track gets its own fork of the tree's y scalar along with the leaf name to y
            // position map, so its rows line up with the tree's leaves.
            Scalar curYScalar = treePanel.getPanelScalarY().forkScalar();
            curTrack.setyScalar(curYScalar);
            curTrack.setName2YPos(name2YPos);
            JIGSubPanel curTrackPanel = curTrack.generalPanel();
            curTrack.getInFile().delete();
            subPanelArr.add(curTrackPanel);
        }

        if (autoPolar) {
            JIGSubPanel[] panelToMerge = new JIGSubPanel[subPanelArr.size()];
            subPanelArr.toArray(panelToMerge);
            // The merged panel replaces the whole list, so the caller then receives exactly one
            // panel.
            JIGSubPanel mergeSubPanel = JIGUtils.mergedPanel(panelToMerge);
            mergeSubPanel.polarRStep = innerStep;
            mergeSubPanel.polar(JIGConstants.Direction.Left, startAngle, endAngle);
            subPanelArr.clear();
            subPanelArr.add(mergeSubPanel);
        }

        return subPanelArr;
    }

    /**
     * Method main
     *
     * @param  args     an array of  String objects.
     *
     */
    public static void main(String[] args) throws Exception {
        // Delegates to TreeTreeTreeControl, which opens the viewer window.
        TreeTreeTreeControl.main(args);
    }
}
