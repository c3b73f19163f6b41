/*
 * Builds one composite figure from several optional inputs and shows it in a Swing window. The
 * figure places a phylogenetic tree, MEME motif tracks, CDD domain tracks, sequence-length bars
 * with domain boxes, and gene structures from a GFF-style file side by side from left to right,
 * with a legend column at the end. Callers set input files and flags through the setters, then
 * call plot, which reads every file itself. The tree's leaf order, or else an ID list, becomes a
 * shared row order handed to the track drawers so rows line up across panels. A running x offset
 * advances after each panel, and each panel's legend entries are gathered into the final column.
 */
package brasalor.bioDoer.MEME.DrawMotifPattern;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeView;
import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.GeneStructure.ParseGeneStructureFromGXF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileTools;

/*
 * <p>
 * Cross-protein motif arrangement diagram based on GarteRo, showing the motif
 * arrangement together with conserved domain architecture, gene structure and
 * phyletic relationship.
 *
 * Background graphic is specified by following input.
 * Newick tree string
 * MEME xml result
 * All of the input can be used in a separated mode.
 */
public class DrawAmazingMetaPlot {

    /**
     * Passed to the tree view as its branch-label switch; off by default.
     */
    private boolean showbranchAnno = false;
    /**
     * Passed to the MEME drawer to choose whether motif numbers are drawn.
     */
    private boolean motifNum = true;
    /**
     * Passed to the gene-structure drawer as its phase display switch.
     */
    private boolean phase = true;
    /**
     * Shared by every track drawer as its gradient-fill setting.
     */
    private boolean gradient = true;
    /**
     * When null, plot skips both the motif panel and the dashed cover layer that is placed on that
     * panel's area.
     */
    private File memeXmlFile;
    /**
     * Read as one ID per line and used as the row order only when no tree string is set.
     */
    private File idListFile;
    /**
     * An empty string means there is no tree, so the tree panel is skipped and the track drawers
     * label rows with gene names themselves.
     */
    private String newickTreeString = "";
    /**
     * Gene structure source; it needs a tree string or an ID list, otherwise plot shows a dialog
     * and draws nothing.
     */
    private File gff3File;
    /**
     * Lines of ID, protein start, protein end and name, which are mapped onto CDS coordinates
     * through the parsed gene structures before drawing.
     */
    private File proteinDomainInfo;
    /**
     * Uses the same line layout as the protein domain file, but its positions go onto the gene
     * structure panel as given, without translation.
     */
    private File mRNADomainInfo;
    /**
     * Holds old and new names separated by a tab or whitespace; the resulting map goes to the tree
     * view and to every track drawer.
     */
    private File geneRenameFile;
    /**
     * This dash pattern is handed only to the dashed cover layer over the MEME panel.
     */
    private String dashPatString = "1,3,1";

    /**
     * The CDD panel is drawn only when both this FASTA file and the CDD result file are set.
     */
    private File inFastaFile;
    private File cddResultFile;
    /**
     * Sequence-length file for a standalone length panel; it is used only together with the domain
     * position file.
     */
    private File inSeqLenFile;
    private File inDomainPosFile;
    /**
     * This length file and its domain-position partner are drawn as a dashed overlay in the MEME
     * panel's own area, so both are ignored when no MEME file is set.
     */
    private File inCoverMEMESeqLenFile;
    private File inCoverMEMEDomainPosFile;

    public File getMemeXmlFile() {
        return memeXmlFile;
    }

    public void setMemeXmlFile(File memeXmlFile) {
        this.memeXmlFile = memeXmlFile;
    }

    public String getNewickTreeString() {
        return newickTreeString;
    }

    public void setNewickTreeString(String newickTreeString) {
        this.newickTreeString = newickTreeString;
    }

    public File getGff3File() {
        return gff3File;
    }

    public void setGff3File(File gff3File) {
        this.gff3File = gff3File;
    }

    public File getProteinDomainInfo() {
        return proteinDomainInfo;
    }

    public void setProteinDomainInfo(File proteinDomainInfo) {
        this.proteinDomainInfo = proteinDomainInfo;
    }

    public File getmRNADomainInfo() {
        return mRNADomainInfo;
    }

    public void setmRNADomainInfo(File mRNADomainInfo) {
        this.mRNADomainInfo = mRNADomainInfo;
    }

    public File getGeneRenameFile() {
        return geneRenameFile;
    }

    public void setGeneRenameFile(File geneRenameFile) {
        this.geneRenameFile = geneRenameFile;
    }

    /**
     * Canvas size in pixels. Panel widths are integer multiples of width/8, and each track panel
     * spans from y 20 to this height.
     */
    private int totalGraphWidth = 800;
    private int totalGraphHeight = 600;

    public int getTotalGraphWidth() {
        return totalGraphWidth;
    }

    public void setTotalGraphWidth(int totalGraphWidth) {
        this.totalGraphWidth = totalGraphWidth;
    }

    public int getTotalGraphHeight() {
        return totalGraphHeight;
    }

    public void setTotalGraphHeight(int totalGraphHeight) {
        this.totalGraphHeight = totalGraphHeight;
    }

    public File getIdListFile() {
        return idListFile;
    }

    public void setIdListFile(File idListFile) {
        this.idListFile = idListFile;
    }

    public boolean isGradient() {
        return gradient;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public boolean isMotifNum() {
        return motifNum;
    }

    public void setMotifNum(boolean motifNum) {
        this.motifNum = motifNum;
    }

    public boolean isPhase() {
        return phase;
    }

    public void setPhase(boolean phase) {
        this.phase = phase;
    }

    public boolean isShowbranchAnno() {
        return showbranchAnno;
    }

    public void setShowbranchAnno(boolean showbranchAnno) {
        this.showbranchAnno = showbranchAnno;
    }

    public File getInFastaFile() {
        return inFastaFile;
    }

    public void setInFastaFile(File inFastaFile) {
        this.inFastaFile = inFastaFile;
    }

    public File getCddResultFile() {
        return cddResultFile;
    }

    public void setCddResultFile(File cddResultFile) {
        this.cddResultFile = cddResultFile;
    }

    public File getInSeqLenFile() {
        return inSeqLenFile;
    }

    public void setInSeqLenFile(File inSeqLenFile) {
        this.inSeqLenFile = inSeqLenFile;
    }

    public File getInDomainPosFile() {
        return inDomainPosFile;
    }

    public void setInDomainPosFile(File inDomainPosFile) {
        this.inDomainPosFile = inDomainPosFile;
    }
    /**
     * Branch transform passed to the tree layout before positions are computed; the default is the
     * cladogram form.
     */
    private PhyloTreeMan.TreeBranchTranForm treeLayOut = PhyloTreeMan.TreeBranchTranForm.Cladogram;

    public PhyloTreeMan.TreeBranchTranForm getTreeLayOut() {
        return treeLayOut;
    }

    public void setTreeLayOut(PhyloTreeMan.TreeBranchTranForm treeLayOut) {
        this.treeLayOut = treeLayOut;
    }

    public File getInCoverMEMESeqLenFile() {
        return inCoverMEMESeqLenFile;
    }

    public void setInCoverMEMESeqLenFile(File inCoverMEMESeqLenFile) {
        this.inCoverMEMESeqLenFile = inCoverMEMESeqLenFile;
    }

    public File getInCoverMEMEDomainPosFile() {
        return inCoverMEMEDomainPosFile;
    }

    public void setInCoverMEMEDomainPosFile(File inCoverMEMEDomainPosFile) {
        this.inCoverMEMEDomainPosFile = inCoverMEMEDomainPosFile;
    }

    public String getDashPatString() {
        return dashPatString;
    }

    public void setDashPatString(String dashPatString) {
        this.dashPatString = dashPatString;
    }

    /**
     * Runs a sample configuration with MEME motifs under a cladogram with branch labels, plus a
     * dashed domain cover, on a 2000 by 2800 canvas, using fixed local input paths.
     */
    public static void main(String[] args) throws Exception {
        DrawAmazingMetaPlot damp = new DrawAmazingMetaPlot();
        File memeFile = new File("E:\\bHLH家族分析\\结题报告\\5.家族成员Motifs结构域和基因结构分析\\meme.xml");
        String newickString = FileTools.fileToString(new File("E:\\bHLH家族分析\\结题报告\\4.家族成员进化树构建\\Cq.bHLH.pep.trimal.iqtree.treefile"));
        File inSeqLen = new File("E:\\bHLH家族分析\\结题报告\\5.家族成员Motifs结构域和基因结构分析\\Cq.bHLH.pep.length");
        File inDomain = new File("E:\\bHLH家族分析\\结题报告\\5.家族成员Motifs结构域和基因结构分析\\Cq.filtered.pep.local.hitdata.HLH.Clean.DomainHit.txt");
        damp.setMemeXmlFile(memeFile);
        damp.setNewickTreeString(newickString);
        damp.setGradient(true);
        damp.setPhase(true);
        damp.setMotifNum(false);
        damp.setShowbranchAnno(true);
        damp.setTotalGraphWidth(2000);
        damp.setTotalGraphHeight(2800);
        damp.setInCoverMEMESeqLenFile(inSeqLen);
        damp.setInCoverMEMEDomainPosFile(inDomain);
        damp.setDashPatString("1,3,1");
        damp.setTreeLayOut(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        damp.plot();
    }

    /**
     * Reads all configured inputs and opens the figure window. It returns early without drawing
     * when a GFF file is set but neither an ID list nor a tree supplies a row order. Files are
     * opened with FileReader, so a missing file throws before any window is built.
     */
    public void plot() throws IOException, Exception {
        if (gff3File != null && idListFile == null) {

            if (newickTreeString.isEmpty()) {
                JOptionPane.showMessageDialog(null, "ID list or newickTreeString is needed for Gene Structure Visulation\n"
                                                    + "\tTo fix the problem, add ID listfile/newickTreeString or remove gff3 file");
                return;
            }
        }

        // Left edge for the next panel; each block below advances it by the width that block used
        // or by a fixed gap.
        double curStartX = 20;

        // Stays empty when no rename file is set, so the drawers receive an empty map and never
        // null.
        HashMap<String, String> renameMap = new HashMap<>();

        if (geneRenameFile != null) {
            BufferedReader renameMapBr = new BufferedReader(new FileReader(geneRenameFile));
            String reNameLine;
            while ((reNameLine = renameMapBr.readLine()) != null) {
                // Skips comment lines and lines that are blank or whitespace only.
                if (reNameLine.startsWith("#") || reNameLine.matches("^\\s*$")) {
                    continue;
                }
                // Tab is tried first so that new names may contain spaces. Otherwise the line is
                // cut at the first whitespace run into at most two parts, so 'g1  bHLH 1' gives g1
                // and 'bHLH 1'.
                String[] nameMapArr = reNameLine.split("\t");
                if (nameMapArr.length < 2) {
                    nameMapArr = reNameLine.split("\\s+", 2);
                }
                // A later line for the same old name replaces the earlier mapping.
                renameMap.put(nameMapArr[0], nameMapArr[1]);
            }
            renameMapBr.close();
        }

        ArrayList<JIGSubPanel> jspArr = new ArrayList<>();

        // Shared canvas; every sub panel is created against it and then registered with
        // addSubPanel.
        JIGBasePanel jigPanel = new JIGBasePanel(totalGraphWidth, totalGraphHeight);

            // Shared row order. When it stays empty, the MEME, CDD and sequence drawers are never
            // given a rank, but the gene-structure drawer still receives it.
            ArrayList<String> definedRank = new ArrayList<>();
            if (!newickTreeString.isEmpty()) {
                PhyloTreeMan ptn = new PhyloTreeMan();
                PhyloTreeNode rootNode = ptn.build(newickTreeString);
                // Temporary file that receives the computed tree layout; it is removed when the
                // JVM exits.
                File TreePlotFile = File.createTempFile("TBtools", "treePos");

                TreePlotFile.deleteOnExit();
                // Layout settings must be applied before calcForPlotEignine, which writes the
                // positions that the view and the rank reader below both read back.
                ptn.setTranFormType(treeLayOut);
                ptn.setStartPlotY(1f);
                ptn.calcForPlotEignine(rootNode, TreePlotFile);

                PhyloTreeView ptv = new PhyloTreeView();
                ptv.setShowBranchLabel(showbranchAnno);
                ptv.setGeneNameMapping(renameMap);
                JIGSubPanel treePanel = ptv.showTree(TreePlotFile, jigPanel);
                treePanel.setDrawColor(null);
                Point2D[] treePanelSize = treePanel.getPoints();
                // At width 2000, 2000/8 = 250, so the tree spans x 20 to 220 and runs from y 20 to
                // the full height, leaving a 50 px gap before the next panel.
                treePanelSize[0].setLocation(curStartX, 20);
                treePanelSize[1].setLocation(curStartX + (totalGraphWidth / 8) - 50, totalGraphHeight);
                jigPanel.addSubPanel(treePanel);
                // At width 2000 the next panel starts at x 270.
                curStartX += (totalGraphWidth / 8);
                jspArr.add(treePanel);
                // the leaf order of the laid-out tree defines the row order of the other panels
                BufferedReader br = new BufferedReader(new FileReader(TreePlotFile));
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    // Only the first tab-separated field of each layout line is kept, in file
                    // order.
                    definedRank.add(inLine.split("\t")[0]);
                }
                br.close();

            } else if (idListFile != null) {
                // Without a tree, a fixed 80 px margin takes the place of the tree column.
                curStartX += 80;
                BufferedReader br = new BufferedReader(new FileReader(idListFile));
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    definedRank.add(inLine);
                }
                br.close();
            } else {
                // With neither a tree nor an ID list there is no row order, and only the 80 px
                // margin is reserved.
                curStartX += 80;
            }
            JIGSubPanel memePanel = null;
            if (memeXmlFile != null) {
                DrawMotifPatternFromMEMEResult dmp = new DrawMotifPatternFromMEMEResult();
                dmp.setInFile(memeXmlFile);
                dmp.setGradient(gradient);
                if (!definedRank.isEmpty()) {
                    dmp.setDefinedRankOrSubSet(definedRank);
                }
                dmp.setShowLegend(false);
                // Gene names are drawn on the track only when no tree labels the rows.
                dmp.setShowGeneName(newickTreeString.isEmpty());
                dmp.setRenameMap(renameMap);
                dmp.setShowMotifNum(motifNum);
                memePanel = dmp.postGraph(newickTreeString, jigPanel);
                memePanel.setDrawColor(null);
                Point2D[] memePanelSize = memePanel.getPoints();
                // The first point sits at the bottom edge and the second at y 20. width/8*4 uses
                // integer division, so width 805 gives 100*4 = 400 and not 402. At width 2000 with
                // start 270, the panel spans x 315 to 1220.
                memePanelSize[0].setLocation(curStartX + (45), totalGraphHeight);
                memePanelSize[1].setLocation(curStartX + (totalGraphWidth / 8 * 4) - 50, 20);
                jigPanel.addSubPanel(memePanel);

                // Reserves half the width, 1000 at width 2000, so the next panel starts at 1270.
                curStartX += (totalGraphWidth / 8 * 4);
                jspArr.add(memePanel);
            }else{
                // Without a MEME panel, only a 55 px gap is reserved.
                curStartX += 55;
            }

            if (inFastaFile != null && cddResultFile != null) {

                // The CDD panel uses the same 45 px lead-in, 50 px trailing gap and half-width
                // slot as the motif panel.
                DrawMotifPatternFromCDDResult dmp = new DrawMotifPatternFromCDDResult();
                if (!definedRank.isEmpty()) {
                    dmp.setDefinedRankOrSubSet(definedRank);
                }
                dmp.setInFile(cddResultFile);
                dmp.setInFasta(inFastaFile);
                dmp.setGradient(gradient);
                dmp.setNullElementType(JIGConstants.ElementType.Rectangle);
                dmp.setShowLegend(false);
                dmp.setShowGeneName(newickTreeString.isEmpty());
                dmp.setRenameMap(renameMap);
                JIGSubPanel cddPanel = dmp.postGraph(newickTreeString, jigPanel);
                cddPanel.setDrawColor(null);
                Point2D[] memePanelSize = cddPanel.getPoints();
                memePanelSize[0].setLocation(curStartX + (45), totalGraphHeight);
                memePanelSize[1].setLocation(curStartX + (totalGraphWidth / 8 * 4) - 50, 20);
                jigPanel.addSubPanel(cddPanel);

                curStartX += (totalGraphWidth / 8 * 4);
                jspArr.add(cddPanel);
            }

            // The cover layer reuses the MEME panel's corner coordinates, so it adds no width and
            // curStartX is not advanced.
            if (memePanel != null && inCoverMEMESeqLenFile != null && inCoverMEMEDomainPosFile != null) {
                HashMap<String, ArrayList<DomainPos>> additionalDomain = new HashMap<>();
                BufferedReader br = new BufferedReader(new FileReader(inCoverMEMEDomainPosFile));
                String curID;
                // each line: ID start end domainName
                while ((curID = br.readLine()) != null) {
                    if (curID.startsWith("#") || curID.matches("^\\s*$")) {
                        continue;
                    }
                    // A leading '>' is removed so FASTA header lines can be used as IDs.
                    curID = curID.replaceFirst("^>", "");
                    // Lines without two integer columns are ignored. For example, 'g1 10 55 HLH'
                    // becomes ID g1, start 10 and length 55 - 10 + 1 = 46, so the end position is
                    // inclusive.
                    if (curID.matches("^.*\\s+(\\d+)\\s+(\\d+)\\s+(.*)\\s*$")) {
                        String[] curIdInfo = curID.replaceAll("^(.*)\\s+(\\d+)\\s+(\\d+)\\s+(.*)\\s*$", "$1\t$2\t$3\t$4").split("\t");
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx(curIdInfo[3]);
                        curDp.setStart(Integer.parseInt(curIdInfo[1]));
                        curDp.setLength(Integer.parseInt(curIdInfo[2]) - Integer.parseInt(curIdInfo[1]) + 1);
                        // Several lines for one ID build up a list under that ID in file order.
                        if (additionalDomain.containsKey(curIdInfo[0])) {
                            additionalDomain.get(curIdInfo[0]).add(curDp);
                        } else {
                            ArrayList<DomainPos> newDpArr = new ArrayList<>();
                            newDpArr.add(curDp);
                            additionalDomain.put(curIdInfo[0], newDpArr);
                        }
                    }
                }
                br.close();

                DrawSequenceFromSeqLenInfo dmp = new DrawSequenceFromSeqLenInfo();
                dmp.setInFile(inCoverMEMESeqLenFile);
                dmp.setAdditionalDomain(additionalDomain);
                dmp.setOnlyCoverDashRect(true);
                if (!definedRank.isEmpty()) {
                    dmp.setDefinedRankOrSubSet(definedRank);
                }
                dmp.setGradient(gradient);
                dmp.setNullElementType(JIGConstants.ElementType.Rectangle);
                dmp.setShowLegend(false);
                dmp.setShowGeneName(newickTreeString.isEmpty());
                dmp.setRenameMap(renameMap);
                dmp.setDashPatString(dashPatString);
                JIGSubPanel cddPanel = dmp.postGraph(newickTreeString, jigPanel);
                cddPanel.setDrawColor(null);
                // overlay the dashed domain cover onto the MEME panel area
                Point2D[] memePanelSize = memePanel.getPoints();
                Point2D[] cddPanelSize = cddPanel.getPoints();
                // Coordinates are copied so the overlay covers exactly the MEME panel's rectangle.
                cddPanelSize[0].setLocation(memePanelSize[0].getX(), memePanelSize[0].getY());
                cddPanelSize[1].setLocation(memePanelSize[1].getX(), memePanelSize[1].getY());
                jigPanel.addSubPanel(cddPanel);
                jspArr.add(cddPanel);
            }

            // Standalone length panel with domain boxes. Its file is parsed with the same line
            // rules as the cover file above, and the panel fills the next half-width slot.
            if (inSeqLenFile != null && inDomainPosFile != null) {
                HashMap<String, ArrayList<DomainPos>> additionalDomain = new HashMap<>();
                BufferedReader br = new BufferedReader(new FileReader(inDomainPosFile));
                String curID;
                while ((curID = br.readLine()) != null) {
                    if (curID.startsWith("#") || curID.matches("^\\s*$")) {
                        continue;
                    }
                    curID = curID.replaceFirst("^>", "");
                    if (curID.matches("^.*\\s+(\\d+)\\s+(\\d+)\\s+(.*)\\s*$")) {
                        String[] curIdInfo = curID.replaceAll("^(.*)\\s+(\\d+)\\s+(\\d+)\\s+(.*)\\s*$", "$1\t$2\t$3\t$4").split("\t");
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx(curIdInfo[3]);
                        curDp.setStart(Integer.parseInt(curIdInfo[1]));
                        curDp.setLength(Integer.parseInt(curIdInfo[2]) - Integer.parseInt(curIdInfo[1]) + 1);
                        if (additionalDomain.containsKey(curIdInfo[0])) {
                            additionalDomain.get(curIdInfo[0]).add(curDp);
                        } else {
                            ArrayList<DomainPos> newDpArr = new ArrayList<>();
                            newDpArr.add(curDp);
                            additionalDomain.put(curIdInfo[0], newDpArr);
                        }
                    }
                }
                br.close();

                DrawSequenceFromSeqLenInfo dmp = new DrawSequenceFromSeqLenInfo();
                dmp.setInFile(inSeqLenFile);
                dmp.setAdditionalDomain(additionalDomain);
                if (!definedRank.isEmpty()) {
                    dmp.setDefinedRankOrSubSet(definedRank);
                }
                dmp.setGradient(gradient);
                dmp.setNullElementType(JIGConstants.ElementType.Rectangle);
                dmp.setShowLegend(false);
                dmp.setShowGeneName(newickTreeString.isEmpty());
                dmp.setRenameMap(renameMap);
                JIGSubPanel cddPanel = dmp.postGraph(newickTreeString, jigPanel);
                cddPanel.setDrawColor(null);
                Point2D[] memePanelSize = cddPanel.getPoints();
                memePanelSize[0].setLocation(curStartX + (45), totalGraphHeight);
                memePanelSize[1].setLocation(curStartX + (totalGraphWidth / 8 * 4) - 50, 20);
                jigPanel.addSubPanel(cddPanel);

                curStartX += (totalGraphWidth / 8 * 4);
                jspArr.add(cddPanel);
            }

            if (gff3File != null) {
                // Diagnostic output goes to standard error and is not part of the figure.
                System.err.println("definedRank:" + definedRank);
                DrawGeneStructureFromGXFfile dmpGff3 = new DrawGeneStructureFromGXFfile();
                dmpGff3.setInFile(gff3File);
                dmpGff3.setShowChrName(true);
                dmpGff3.setGradient(gradient);
                dmpGff3.setIsShowPhase(phase);
                // Names are shown here only when there is neither a tree nor a MEME file.
                dmpGff3.setShowGeneName(newickTreeString.isEmpty() && memeXmlFile == null);
                dmpGff3.setShowLegend(false);
                // Unlike the other drawers, this one always receives definedRank, even when it is
                // empty.
                dmpGff3.setDefinedRankOrSubSet(definedRank);
                dmpGff3.setRenameMap(renameMap);
                if (proteinDomainInfo != null) {
                    // first pass: collect the IDs whose gene structures are needed
                    BufferedReader dmInfobr = new BufferedReader(new FileReader(proteinDomainInfo));
                    HashSet<String> retainedD = new HashSet<>();
                    String curID;
                    while ((curID = dmInfobr.readLine()) != null) {
                        // Each line must hold an ID, two integers and a name with optional
                        // trailing spaces. The ID is cut to its first whitespace-free token and
                        // stripped of '>', so '>g1.t1 desc 5 80 HLH' gives g1.t1 with 5, 80 and
                        // HLH.
                        if (curID.matches("^.*\\s+(\\d+)\\s+(\\d+)\\s+(.*?)\\s*$")) {
                            String[] curIdInfo = curID.replaceAll("^(.*)\\s+(\\d+)\\s+(\\d+)\\s+(.+?)\\s*$", "$1\t$2\t$3\t$4").split("\t");
                            curIdInfo[0] = curIdInfo[0].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "").trim();
                            retainedD.add(curIdInfo[0]);
                        }
                    }
                    System.err.println("retainedD:" + retainedD);
                    HashMap<String, ArrayList<DomainPos>> curAddDomainInfo = new HashMap<>();

                    System.err.println("Retained for protein coord:" + retainedD);
                    ParseGeneStructureFromGXF pgsg = new ParseGeneStructureFromGXF();
                    // The ID restriction must be set before parse, and the second pass converts
                    // its coordinates against these parsed structures.
                    pgsg.setRetainIDList(retainedD);
                    pgsg.parse(gff3File);
                    dmInfobr.close();

                    // second pass: translate protein coordinates onto the CDS
                    dmInfobr = new BufferedReader(new FileReader(proteinDomainInfo));
                    while ((curID = dmInfobr.readLine()) != null) {
                        if (curID.matches("^.*\\s+(\\d+)\\s+(\\d+)\\s+(.*?)\\s*$")) {
                            String[] curIdInfo = curID.replaceAll("^(.*)\\s+(\\d+)\\s+(\\d+)\\s+(.+?)\\s*$", "$1\t$2\t$3\t$4").split("\t");
                            curIdInfo[0] = curIdInfo[0].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "").trim();

                            ArrayList<DomainPos> newDpArr = new ArrayList<>();
                            try {
                                // The ID, domain name and protein start and end go to
                                // transFormatProteinCoord2CDS, and the DomainPos list it returns
                                // is appended. If the call throws, the line is reported and the ID
                                // still gets an entry, which may be an empty list.
                                newDpArr.addAll(pgsg.transFormatProteinCoord2CDS(curIdInfo[0], curIdInfo[3], Integer.parseInt(curIdInfo[1]), Integer.parseInt(curIdInfo[2])));
                            } catch (Exception e) {
                                System.err.println("Error encounter when processing " + curID);
                                e.printStackTrace();
                            }
                            if (curAddDomainInfo.containsKey(curIdInfo[0])) {
                                curAddDomainInfo.get(curIdInfo[0]).addAll(newDpArr);
                            } else {
                                curAddDomainInfo.put(curIdInfo[0], newDpArr);
                            }
                        }
                    }
                    pgsg = null;
                    dmInfobr.close();
                    System.err.println("curAddDomainInfo:" + curAddDomainInfo);
                    // Merging keeps any domains the drawer already holds. Lists are joined per
                    // gene, and genes new to the drawer get their list as it is.
                    if (dmpGff3.getAdditionalDomain() == null) {
                        dmpGff3.setAdditionalDomain(curAddDomainInfo);
                    } else {
                        HashMap<String, ArrayList<DomainPos>> curAdditionInfo = dmpGff3.getAdditionalDomain();
                        for (String curGene : curAddDomainInfo.keySet()) {
                            if (curAdditionInfo.containsKey(curGene)) {
                                curAdditionInfo.get(curGene).addAll(curAddDomainInfo.get(curGene));
                            } else {
                                curAdditionInfo.put(curGene, curAddDomainInfo.get(curGene));
                            }
                        }
                    }
                }
                // mRNA domains skip coordinate translation, and start and inclusive end become a
                // DomainPos directly. Because this block runs after the protein block, these
                // entries follow the protein-derived ones for the same gene.
                if (mRNADomainInfo != null) {
                    BufferedReader dmInfobr = new BufferedReader(new FileReader(mRNADomainInfo));
                    HashMap<String, ArrayList<DomainPos>> curAddDomainInfo = new HashMap<>();
                    String curID;
                    while ((curID = dmInfobr.readLine()) != null) {
                        if (curID.matches("^.*\\s+(\\d+)\\s+(\\d+)\\s+(.*?)\\s*$")) {
                            String[] curIdInfo = curID.replaceAll("^(.*)\\s+(\\d+)\\s+(\\d+)\\s+(.+?)\\s*$", "$1\t$2\t$3\t$4").split("\t");
                            curIdInfo[0] = curIdInfo[0].replaceAll("^(\\S+).*?$", "$1").replaceFirst("^>", "").trim();

                            ArrayList<DomainPos> newDpArr = new ArrayList<>();
                            try {
                                DomainPos curDp = new DomainPos();
                                curDp.setIdx(curIdInfo[3]);
                                curDp.setStart(Integer.parseInt(curIdInfo[1]));
                                curDp.setLength(Integer.parseInt(curIdInfo[2]) - Integer.parseInt(curIdInfo[1]) + 1);
                                newDpArr.add(curDp);
                            } catch (Exception e) {
                                System.err.println("Error encounter when processing " + curID);
                                e.printStackTrace();
                            }
                            if (curAddDomainInfo.containsKey(curIdInfo[0])) {
                                curAddDomainInfo.get(curIdInfo[0]).addAll(newDpArr);
                            } else {
                                curAddDomainInfo.put(curIdInfo[0], newDpArr);
                            }
                        }
                    }

                    dmInfobr.close();
                    if (dmpGff3.getAdditionalDomain() == null) {
                        dmpGff3.setAdditionalDomain(curAddDomainInfo);
                    } else {
                        HashMap<String, ArrayList<DomainPos>> curAdditionInfo = dmpGff3.getAdditionalDomain();
                        for (String curGene : curAddDomainInfo.keySet()) {
                            if (curAdditionInfo.containsKey(curGene)) {
                                curAdditionInfo.get(curGene).addAll(curAddDomainInfo.get(curGene));
                            } else {
                                curAdditionInfo.put(curGene, curAddDomainInfo.get(curGene));
                            }
                        }
                    }
                }

                JIGSubPanel gff3Panel = dmpGff3.postGraph(newickTreeString, jigPanel);
                gff3Panel.setDrawColor(null);
                Point2D[] gff3PanelSize = gff3Panel.getPoints();
                // This panel has no 45 px lead-in and no 50 px trailing gap, and it spans x from
                // curStartX to curStartX + width/8*4.
                gff3PanelSize[0].setLocation(curStartX, totalGraphHeight);
                gff3PanelSize[1].setLocation(curStartX + totalGraphWidth / 8 * 4, 20);
                jigPanel.addSubPanel(gff3Panel);

                curStartX += (totalGraphWidth / 8 * 4);
                jspArr.add(gff3Panel);
            }
            // The legend column collects entries from every panel created above.
            JIGSubPanel legendSubPanel = new JIGSubPanel();
            // The column is 100 px wide at the current x offset. Its scalars are built with the
            // same range on both sides, 0 to 100 across and 0 to the canvas height down, and the
            // shapes below are placed in those units.
            legendSubPanel.setPoints(new Point2D[]{new Point2D.Double(curStartX, 20), new Point2D.Double(curStartX + 100, totalGraphHeight)});
            legendSubPanel.setPanelScalarX(new Scalar(0, 100, 0, 100));
            legendSubPanel.setPanelScalarY(new Scalar(0, totalGraphHeight, 0, totalGraphHeight));
            Font legendFont = new Font("Arial", Font.PLAIN, 11);
            double curLegendY = 10;
            boolean isLegend = false;
            // Panels are visited in the order they were added, so legend groups follow the
            // left-to-right layout.
            for (JIGSubPanel curJsp : jspArr) {
                LinkedHashMap<String, JIGElement> legendMap = curJsp.getLegendMap();
                if (legendMap != null) {
                    isLegend = true;
                    for (String curLegendName : legendMap.keySet()) {
                        /**
                         * Draw shape piece
                         */
                        JIGElement refLegendShape = legendMap.get(curLegendName);
                        // Each shape is deep-cloned before it is moved, so the source panel's
                        // legend element keeps its own points.
                        JIGElement curLegendShape = refLegendShape.deepClone();
                        // The shape box is 30 by 13 at the current y, and its text starts at x 33
                        // beside it.
                        curLegendShape.setPoints(new Point2D[]{new Point2D.Double(0, curLegendY), new Point2D.Double(30, curLegendY + 13)});
                        legendSubPanel.addElement(curLegendShape);
                        /**
                         * Draw text piece
                         */
                        JIGElement legendText = new JIGElement();
                        legendText.setElementType(JIGConstants.ElementType.Text);
                        legendText.setPoints(new Point2D[]{new Point2D.Double(33, curLegendY)});
                        legendText.setRelativePosArr(new Float[]{0f, 1f});
                        legendText.setText(curLegendName);
                        legendText.setFont(legendFont);
                        legendText.setDrawColor(Color.DARK_GRAY);
                        legendSubPanel.addElement(legendText);
                        // Rows step by 16 px and each group ends with an extra 26 px. Two entries
                        // starting at y 10 sit at 10 and 26, and the next group starts at 68.
                        curLegendY += 16f;
                    }
                    curLegendY += 26f;
                }
            }
            // The column is added only if at least one panel supplied a legend map.
            if (isLegend) {
                jigPanel.addSubPanel(legendSubPanel);
            }
        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        // Closing hides and disposes only this frame and does not exit the JVM, so a calling
        // program keeps running.
        curJf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        curJf.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                curJf.setVisible(false);
                curJf.dispose();
            }
        });
        curJf.setLayout(new BorderLayout());
        
        // The canvas sits in a scroll pane, so a figure larger than the screen can still be
        // scrolled.
        JScrollPane jsp = new JScrollPane(jigPanel);
        curJf.add(jsp, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        // The save, undo and redo controls come from the canvas itself and sit below it.
        buttonPanel.add(jigPanel.getSaveGraphButton());
        buttonPanel.add(jigPanel.getUndoButton());
        buttonPanel.add(jigPanel.getRedoButton());
        curJf.add(buttonPanel, BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
    }
}
