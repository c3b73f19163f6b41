/*
 * Builds a four-set Venn diagram drawn with overlapping ellipses, counts the IDs in each of the
 * fifteen regions, and can write each region's IDs to its own text file. Callers, or main from the
 * command line, set four titles and four ID sets, then call getOverlap, which fills the fifteen
 * region fields, then getVennGraph, which reads those fields to place the counts and optionally
 * saves the lists and the image. The region fields are the state shared between these steps, so
 * getOverlap must run first or every count shows as zero. Without an output graph file the diagram
 * opens in a window whose buttons save the lists or the image.
 */
package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import brasalor.bioDoer.Table.RegionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.GUItools.ShowMessage;

/**
 * Four-set Venn diagram drawn with ellipses, one ID list per set.
 */
public class Venn4Ellipse  {

    /**
     * Titles serve three roles: map keys when overlaps are computed, labels on the diagram, and
     * parts of the saved file names, so two equal titles collapse into one map entry.
     */
    private String titleA, titleB, titleC, titleD;

    public HashSet<String> getInArrA() {
        return inArrA;
    }

    /**
     * Keeps the caller's set by reference, so changes made to it before getOverlap runs are
     * included in the result.
     */
    public void setInArrA(HashSet<String> inArrA) {
        this.inArrA = inArrA;
    }

    public HashSet<String> getInArrB() {
        return inArrB;
    }

    public void setInArrB(HashSet<String> inArrB) {
        this.inArrB = inArrB;
    }

    public HashSet<String> getInArrC() {
        return inArrC;
    }

    public void setInArrC(HashSet<String> inArrC) {
        this.inArrC = inArrC;
    }

    public HashSet<String> getInArrD() {
        return inArrD;
    }

    public void setInArrD(HashSet<String> inArrD) {
        this.inArrD = inArrD;
    }

    public String getTitleA() {
        return titleA;
    }

    public void setTitleA(String titleA) {
        this.titleA = titleA;
    }

    public String getTitleB() {
        return titleB;
    }

    public void setTitleB(String titleB) {
        this.titleB = titleB;
    }

    public String getTitleC() {
        return titleC;
    }

    public void setTitleC(String titleC) {
        this.titleC = titleC;
    }

    public String getTitleD() {
        return titleD;
    }

    public void setTitleD(String titleD) {
        this.titleD = titleD;
    }
    /**
     * Raw input sets, one per ellipse; these are read only in getOverlap.
     */
    private HashSet<String> inArrA, inArrB, inArrC, inArrD;
    /**
     * One set per Venn region: single letters hold IDs unique to that input, joined letters hold
     * IDs common to exactly that group. They start empty, so drawing or saving before getOverlap
     * gives zero counts and empty files.
     */
    private HashSet<String> A = new HashSet<String>(), B = new HashSet<String>(),
            C = new HashSet<String>(), D = new HashSet<String>(), A_B = new HashSet<String>(),
            A_C = new HashSet<String>(), A_D = new HashSet<String>(), A_B_C = new HashSet<String>(),
            A_B_D = new HashSet<String>(), A_C_D = new HashSet<String>(), A_B_C_D = new HashSet<String>(), B_C = new HashSet<String>(),
            B_D = new HashSet<String>(), B_C_D = new HashSet<String>(), C_D = new HashSet<String>();
    /**
     * outGraph, when set, sends the diagram to a file instead of a window; outPutFile, when set,
     * makes getVennGraph save all region lists before showing or saving the graph.
     */
    private File outGraph, outPutFile;

    public File getOutGraph() {
        return outGraph;
    }

    public void setOutGraph(File outGraph) {
        this.outGraph = outGraph;
    }

    public File getOutPutFile() {
        return outPutFile;
    }

    public void setOutPutFile(File outPutFile) {
        this.outPutFile = outPutFile;
    }

    /**
     * Fills the fifteen region fields from the four input sets; the titles double as the keys used
     * to pull each region back out.
     */
    public void getOverlap() {
        if (regionMode) {
            HashMap<String, ArrayList<String>> regionMap = new HashMap<String, ArrayList<String>>();
            regionMap.put(this.titleA, new ArrayList<String>(this.inArrA));
            regionMap.put(this.titleB, new ArrayList<String>(this.inArrB));
            regionMap.put(this.titleC, new ArrayList<String>(this.inArrC));
            regionMap.put(this.titleD, new ArrayList<String>(this.inArrD));
            //region math
            RegionUtils ru = new RegionUtils();
            ru.setRegionMap(regionMap);
            ru.compute();
            A = new HashSet<String>(ru.getOverlapRegionOf(this.titleA));
            B = new HashSet<String>(ru.getOverlapRegionOf(this.titleB));
            C = new HashSet<String>(ru.getOverlapRegionOf(this.titleC));
            D = new HashSet<String>(ru.getOverlapRegionOf(this.titleD));

            A_B = new HashSet<String>(ru.getOverlapRegionOf((this.titleA), (this.titleB)));
            A_B_C = new HashSet<String>(ru.getOverlapRegionOf((this.titleA), (this.titleB), (this.titleC)));
            A_B_D = new HashSet<String>(ru.getOverlapRegionOf(titleA, titleB, titleD));
            A_C = new HashSet<String>(ru.getOverlapRegionOf(titleA, titleC));
            A_D = new HashSet<String>(ru.getOverlapRegionOf(titleA, titleD));
            A_C_D = new HashSet<String>(ru.getOverlapRegionOf(titleA, titleC, titleD));
            B_C = new HashSet<String>(ru.getOverlapRegionOf(titleB, titleC));
            B_C_D = new HashSet<String>(ru.getOverlapRegionOf(titleB, titleC, titleD));
            B_D = new HashSet<String>(ru.getOverlapRegionOf(titleB, titleD));
            A_B_C_D = new HashSet<String>(ru.getOverlapRegionOf(titleA, titleB, titleC, titleD));
            C_D = new HashSet<String>(ru.getOverlapRegionOf(titleC, titleD));
        } else {
            //format input information
            HashMap<String, HashSet<String>> curHashMap = new HashMap<String, HashSet<String>>();
            // Titles are keys here, so a duplicate title replaces the earlier set and only three
            // inputs are passed on.
            curHashMap.put(titleA, inArrA);
            curHashMap.put(titleB, inArrB);
            curHashMap.put(titleC, inArrC);
            curHashMap.put(titleD, inArrD);
            //get overlap map
            GetOverlapSets gos = new GetOverlapSets();
            gos.setInSetHashMap(curHashMap);
            // The returned map replaces the input map; single titles look up unique regions and
            // the combined keys built by getOverlapSetStringKey look up shared ones.
            curHashMap = gos.getOverlap();
            // Prints the whole region map to standard error for inspection.
            System.err.println(curHashMap);
            // Region fields are reassigned to whatever the map holds under each key, replacing the
            // empty sets from the field initializers.
            A = curHashMap.get(titleA);
            B = curHashMap.get(titleB);
            C = curHashMap.get(titleC);
            D = curHashMap.get(titleD);
            // Keys are built with the same helper and title order as the overlap map uses, so a
            // different order here could miss the entry.
            A_B = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleB));
            A_B_C = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleB, titleC));
            A_B_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleB, titleD));
            A_C = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleC));
            A_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleD));
            A_C_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleC, titleD));
            B_C = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleB, titleC));
            B_C_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleB, titleC, titleD));
            B_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleB, titleD));
            A_B_C_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleA, titleB, titleC, titleD));
            C_D = curHashMap.get(GetOverlapSets.getOverlapSetStringKey(titleC, titleD));
        }

        System.err.println("Get Overlap...");
    }
    /**
     * Created at the start of getVennGraph; drawText reads setOverlapFont, so it must not be
     * called before that.
     */
    private Font setIDFont, setOverlapFont;
    private boolean regionMode = false;

    /**
     * Lays out four ellipses, their titles and fifteen clickable counts on a 700 by 700 panel,
     * then saves the lists if outPutFile is set and either writes the image to outGraph or opens a
     * window.
     */
    public void getVennGraph() throws Exception {
        setIDFont = new Font("Arial", Font.BOLD, 14);
        setOverlapFont = new Font("Arial", Font.PLAIN, 14);
        //create panel
        JIGBasePanel curJbp = new JIGBasePanel(700, 700);
        //create sub panel
        JIGSubPanel curSubPanel = new JIGSubPanel();
        // The sub panel spans from 50,50 to 700,700 inside the 700 by 700 base panel; all element
        // positions below are given in the 0 to 60 coordinates set on the scalars.
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50D, 50D), new Point2D.Double(700, 700)});

        Scalar panelScalarX = new Scalar(0, 60, 0, 700);
        // The Y scalar gives its first two bounds in the reverse order of the X scalar, the only
        // difference between the two.
        Scalar panelScalarY = new Scalar(60, 0, 0, 700);
        curSubPanel.setPanelScalarX(panelScalarX);
        curSubPanel.setPanelScalarY(panelScalarY);
        //put the elements into subpanel
        //draw ellipse
        Color colorA = new Color(0xe588a6);
        Color colorB = new Color(0xffbc00);
        Color colorC = new Color(0x0ac5ad);
        Color colorD = new Color(0x3faae2);
        // A shared alpha below one keeps each fill translucent, so overlapping areas show blended
        // colours and the outlines stay visible.
        float fillAlpha = 0.32f;
        JIGElement epA = new JIGElement();
        epA.setElementType(ElementType.Eclipse);
        // Each ellipse is set by two corner points spanning 20 units wide and 30 tall; B is A
        // moved by 5,5 and D is C moved by 5,-5, and the opposite rotations of A and B against C
        // and D make the shapes cross.
        epA.setPoints(new Point2D[]{new Point2D.Double(25D, 15D), new Point2D.Double(45D, 45D)});
        epA.setDrawColor(Color.BLACK);
        epA.setFillColor(colorA);
        epA.setFillAlpha(fillAlpha);
        epA.setAngle(-45);
        // All four ellipses rotate about the same MidDown anchor, so their angle and corner points
        // must be changed together to keep the regions where the count positions expect them.
        epA.setRotateAnchorMode(Anchor.MidDown);
        // Fixed X and Y positions are set on every ellipse.
        epA.setFixedPosX(true);
        epA.setFixedPosY(true);
        curSubPanel.addElement(epA);

        JIGElement epB = new JIGElement();
        epB.setElementType(ElementType.Eclipse);
        epB.setPoints(new Point2D[]{new Point2D.Double(30D, 20D), new Point2D.Double(50D, 50D)});
        epB.setDrawColor(Color.BLACK);
        epB.setFillColor(colorB);
        epB.setFillAlpha(fillAlpha);
        epB.setAngle(-45);
        epB.setRotateAnchorMode(Anchor.MidDown);
        epB.setFixedPosX(true);
        epB.setFixedPosY(true);
        curSubPanel.addElement(epB);

        JIGElement epC = new JIGElement();
        epC.setElementType(ElementType.Eclipse);
        epC.setPoints(new Point2D[]{new Point2D.Double(10D, 20D), new Point2D.Double(30D, 50D)});
        epC.setDrawColor(Color.BLACK);
        epC.setFillColor(colorC);
        epC.setFillAlpha(fillAlpha);
        epC.setRotateAnchorMode(Anchor.MidDown);
        epC.setAngle(45);
        epC.setFixedPosX(true);
        epC.setFixedPosY(true);
        curSubPanel.addElement(epC);

        JIGElement epD = new JIGElement();
        epD.setElementType(ElementType.Eclipse);
        epD.setPoints(new Point2D[]{new Point2D.Double(15D, 15D), new Point2D.Double(35D, 45D)});
        epD.setDrawColor(Color.BLACK);
        epD.setFillColor(colorD);
        epD.setFillAlpha(fillAlpha);
        epD.setAngle(45);
        epD.setRotateAnchorMode(Anchor.MidDown);
        epD.setFixedPosX(true);
        epD.setFixedPosY(true);
        curSubPanel.addElement(epD);

        //draw text
        JIGElement AText = new JIGElement();
        AText.setElementType(ElementType.Text);
        AText.setText(titleA);
        // Title positions are fixed coordinates in the same 0 to 60 space as the ellipses.
        AText.setPoints(new Point2D[]{new Point2D.Double(12D, 20D)});
        AText.setDrawColor(Color.BLACK);
        // A uses a relative offset of -1 on X, B and C use -0.5, and D sets none.
        AText.setRelativePosArr(new Float[]{-1f, 0f});
        AText.setFont(setIDFont);
        curSubPanel.addElement(AText);

        JIGElement BText = new JIGElement();
        BText.setElementType(ElementType.Text);
        BText.setText(titleB);
        BText.setPoints(new Point2D[]{new Point2D.Double(22.5D, 45D)});
        BText.setDrawColor(Color.BLACK);
        BText.setRelativePosArr(new Float[]{-0.5f, 0f});
        BText.setFont(setIDFont);
        curSubPanel.addElement(BText);

        JIGElement CText = new JIGElement();
        CText.setElementType(ElementType.Text);
        CText.setText(titleC);
        CText.setPoints(new Point2D[]{new Point2D.Double(37.5D, 45D)});
        CText.setDrawColor(Color.BLACK);
        CText.setRelativePosArr(new Float[]{-0.5f, 0f});
        CText.setFont(setIDFont);
        curSubPanel.addElement(CText);

        JIGElement DText = new JIGElement();
        DText.setElementType(ElementType.Text);
        DText.setText(titleD);
        DText.setPoints(new Point2D[]{new Point2D.Double(48D, 20D)});
        DText.setDrawColor(Color.BLACK);
        DText.setFont(setIDFont);
        curSubPanel.addElement(DText);
        //draw ID list count
        drawText(curSubPanel, 15D, 30D, A, titleA + " Uniq");
        drawText(curSubPanel, 22.5d, 40D, B, titleB + " Uniq");
        drawText(curSubPanel, 37.5d, 40D, C, titleC + " Uniq");
        drawText(curSubPanel, 45D, 30D, D, titleD + " Uniq");
        drawText(curSubPanel, 18.75d, 35D, A_B, titleA + " and " + titleB + " Common");
        drawText(curSubPanel, 20d, 22.5D, A_C, titleA + " and " + titleC + " Common");
        drawText(curSubPanel, 30d, 15D, A_D, titleA + " and " + titleD + " Common");
        drawText(curSubPanel, 22.5d, 30D, A_B_C, titleA + " , " + titleB + " and " + titleC + " Common");
        drawText(curSubPanel, 35d, 19.5D, A_B_D, titleA + " , " + titleB + " and " + titleD + " Common");
        drawText(curSubPanel, 25d, 19.5D, A_C_D, titleA + " , " + titleC + " and " + titleD + " Common");
        drawText(curSubPanel, 30d, 25D, A_B_C_D, titleA + " , " + titleB + " , " + titleC + " and " + titleD + " Common");
        drawText(curSubPanel, 30d, 37.5D, B_C, titleB + " and " + titleC + " Common");
        drawText(curSubPanel, 40d, 22.5D, B_D, titleB + " and " + titleD + " Common");
        drawText(curSubPanel, 37.5d, 30D, B_C_D, titleB + " , " + titleC + " and " + titleD + " Common");
        drawText(curSubPanel, 41.25d, 35D, C_D, titleC + " and " + titleD + " Common");

        //draw save all id list button
        JButton savAllIdListButton = new JButton("Save ID Lists To Files");
        // Clicking asks for a target in a save dialog; a selected directory keeps plain names, any
        // other path becomes a name prefix, as saveAllList decides.
        savAllIdListButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    JFileChooser jfc = new JFileChooser();
                    int option = jfc.showSaveDialog(null);
                    // Cancelling or closing the dialog saves nothing.
                    if (option == JFileChooser.APPROVE_OPTION) {
                        File outPutFile = jfc.getSelectedFile();
                        saveAllList(outPutFile);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Venn2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        curJbp.addSubPanel(curSubPanel);

        //save id list
        if (outPutFile != null) {
            // Lists are written before the graph is saved or shown, so a write failure throws from
            // getVennGraph before any window appears.
            saveAllList(outPutFile);
        }

        //show graph
        //draw a JFrame for JIGBasePanel
        if (outGraph != null) {
            // With an output graph file no window is built, so the two save buttons never appear.
            curJbp.save2Graph(outGraph);
        } else {
            JScrollPane jsp = new JScrollPane(curJbp);
            JFrame curJf = new JFrame();
            curJf.setSize(curJbp.getPreferredSize());
            curJf.setPreferredSize(curJbp.getPreferredSize());
            // DISPOSE_ON_CLOSE closes only this window rather than exiting the program.
            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            curJf.setLayout(new BorderLayout());
            curJf.add(jsp, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            buttonPanel.add(savAllIdListButton);
            // The image-save button comes from the base panel, next to this class's list-save
            // button.
            buttonPanel.add(curJbp.getSaveGraphButton());
            curJf.add(buttonPanel, BorderLayout.SOUTH);
            curJf.pack();
            curJf.setVisible(true);
        }
    }

    /**
     * Writes each of the fifteen regions to its own file, naming it from the titles and adding the
     * region size and a .txt suffix.
     */
    private void saveAllList(File outPutFile) throws IOException {
        //get file name
        String sA = titleA + ".uniq";
        String sB = titleB + ".uniq";
        String sC = titleC + ".uniq";
        String sD = titleD + ".uniq";
        String sA_B = titleA + ".and." + titleB + ".common";
        String sA_C = titleA + ".and." + titleC + ".common";
        String sA_D = titleA + ".and." + titleD + ".common";
        String sA_B_C = titleA + ".and." + titleB + ".and." + titleC + ".common";
        String sA_B_D = titleA + ".and." + titleB + ".and." + titleD + ".common";
        String sA_C_D = titleA + ".and." + titleC + ".and." + titleD + ".common";
        String sA_B_C_D = titleA + ".and." + titleB + ".and." + titleC + ".and." + titleD + ".common";
        String sB_C = titleB + ".and." + titleC + ".common";
        String sB_D = titleB + ".and." + titleD + ".common";
        String sB_C_D = titleB + ".and." + titleC + ".and." + titleD + ".common";
        String sC_D = titleC + ".and." + titleD + ".common";

        //a directory keeps the plain names, a file name becomes the prefix
        String outDir;
        // isDirectory is false for a path that does not exist yet, so such a path is treated as a
        // prefix rather than a folder.
        if (outPutFile.isDirectory()) {
            outDir = outPutFile.getAbsolutePath();
        } else {
            // Example: for /tmp/run1, not a directory, with titleA s1 and 12 unique IDs, sA
            // becomes run1.s1.uniq and the file is /tmp/run1.s1.uniq.12.txt; for an existing
            // directory /tmp/out it would be /tmp/out/s1.uniq.12.txt.
            sA = outPutFile.getName() + "." + sA;
            sB = outPutFile.getName() + "." + sB;
            sC = outPutFile.getName() + "." + sC;
            sD = outPutFile.getName() + "." + sD;
            sA_B = outPutFile.getName() + "." + sA_B;
            sA_C = outPutFile.getName() + "." + sA_C;
            sA_D = outPutFile.getName() + "." + sA_D;
            sA_B_C = outPutFile.getName() + "." + sA_B_C;
            sA_B_D = outPutFile.getName() + "." + sA_B_D;
            sA_C_D = outPutFile.getName() + "." + sA_C_D;
            sA_B_C_D = outPutFile.getName() + "." + sA_B_C_D;
            sB_C = outPutFile.getName() + "." + sB_C;
            sB_D = outPutFile.getName() + "." + sB_D;
            sB_C_D = outPutFile.getName() + "." + sB_C_D;
            sC_D = outPutFile.getName() + "." + sC_D;
            // getAbsoluteFile is taken first so a bare relative name still resolves to the working
            // directory as its parent.
            outDir = outPutFile.getAbsoluteFile().getParentFile().getAbsolutePath();
        }
        // Putting the region size in the name means files from runs with different counts do not
        // overwrite each other, while identical titles and counts do.
        File outsA = new File(outDir + File.separator + sA + "." + A.size() + ".txt");
        File outsB = new File(outDir + File.separator + sB + "." + B.size() + ".txt");
        File outsC = new File(outDir + File.separator + sC + "." + C.size() + ".txt");
        File outsD = new File(outDir + File.separator + sD + "." + D.size() + ".txt");
        File outsAandsB = new File(outDir + File.separator + sA_B + "." + A_B.size() + ".txt");
        File outsAandsC = new File(outDir + File.separator + sA_C + "." + A_C.size() + ".txt");
        File outsAandsD = new File(outDir + File.separator + sA_D + "." + A_D.size() + ".txt");
        File outsAandsBandsC = new File(outDir + File.separator + sA_B_C + "." + A_B_C.size() + ".txt");
        File outsAandsBandsD = new File(outDir + File.separator + sA_B_D + "." + A_B_D.size() + ".txt");
        File outsAandsCandsD = new File(outDir + File.separator + sA_C_D + "." + A_C_D.size() + ".txt");
        File outsAandsBandsCandsD = new File(outDir + File.separator + sA_B_C_D + "." + A_B_C_D.size() + ".txt");
        File outsBandsC = new File(outDir + File.separator + sB_C + "." + B_C.size() + ".txt");
        File outsBandsD = new File(outDir + File.separator + sB_D + "." + B_D.size() + ".txt");
        File outsBandsCandsD = new File(outDir + File.separator + sB_C_D + "." + B_C_D.size() + ".txt");
        File outsCandsD = new File(outDir + File.separator + sC_D + "." + C_D.size() + ".txt");
        //save
        saveList2File(A, outsA);
        saveList2File(B, outsB);
        saveList2File(C, outsC);
        saveList2File(D, outsD);
        saveList2File(A_B, outsAandsB);
        saveList2File(A_C, outsAandsC);
        saveList2File(A_D, outsAandsD);
        saveList2File(A_B_C, outsAandsBandsC);
        saveList2File(A_B_D, outsAandsBandsD);
        saveList2File(A_C_D, outsAandsCandsD);
        saveList2File(A_B_C_D, outsAandsBandsCandsD);
        saveList2File(B_C, outsBandsC);
        saveList2File(B_D, outsBandsD);
        saveList2File(B_C_D, outsBandsCandsD);
        saveList2File(C_D, outsCandsD);
    }

    /**
     * Writes one ID per line, each ending in a carriage return and line feed; the order follows
     * HashSet iteration, so it is not sorted and may differ between runs.
     */
    private void saveList2File(HashSet<String> inList, File outFile) throws IOException {
        // FileWriter creates the file or truncates an existing one.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        for (String curId : inList) {
            bw.write(curId + "\r\n");
        }
        bw.flush();
        bw.close();
    }

    /**
     * Adds a count label for one region at x1,y1 and attaches a click action that lists that
     * region's IDs.
     */
    private void drawText(JIGSubPanel curSubPanel, double x1, double y1, final HashSet<String> showArr, final String showTitle) throws Exception {
        JIGElement curText = new JIGElement();
        curText.setElementType(ElementType.Text);
        // Only the size is drawn; the IDs themselves appear only when the label is clicked.
        curText.setText(Integer.toString(showArr.size()));
        curText.setPoints(new Point2D[]{new Point2D.Double(x1, y1)});
        curText.setDrawColor(Color.BLACK);
        curText.setRelativePosArr(new Float[]{-0.5f, 0f});
        curText.setFont(setOverlapFont);
        curSubPanel.addElement(curText);
        // showArr and showTitle are captured by the action, so the popup shows the set as it is at
        // click time, and a later reassignment of the region field is not seen here.
        curSubPanel.addAction(curText, new JIGAction() {
            @Override
            public void run(JIGElement curEle) {
                StringBuilder tmpSb = new StringBuilder();
                for (String curSb : showArr) {
                    // IDs are joined one per line in HashSet order for the popup text.
                    tmpSb.append(curSb).append("\n");
                }
                ShowMessage sm = new ShowMessage(showTitle, tmpSb.toString());
                sm.setVisible(true);
            }
        });
    }

    /**
     * Command-line entry: reads four ID list files, one ID per line, labels them, and runs
     * getOverlap then getVennGraph in that required order.
     */
    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--List1", "Set the first Id list file");
        ap.addArgs("--List2", "Set the second Id list file");
        ap.addArgs("--List3", "Set the third Id list file");
        ap.addArgs("--List4", "Set the forth Id list file");
        // Labels default to sample 1 through sample 4 when not given.
        ap.addArgs("--label1", "Set the label of the first id list file", "sample 1");
        ap.addArgs("--label2", "Set the label of the second id list file", "sample 2");
        ap.addArgs("--label3", "Set the label of the third id list file", "sample 3");
        ap.addArgs("--label4", "Set the label of the forth id list file", "sample 4");
        // The literal text null is the default that means not set; it is compared as a string
        // below.
        ap.addArgs("--graph", "Set output graph", "null");
        ap.addArgs("--prefix", "Set output overlap set id file prefix", "null");
        // If parsing fails, the error and help text are printed to standard error and nothing is
        // read.
        if (ap.parseArgs(args)) {
            String file1 = ap.getValue("--List1");
            String file2 = ap.getValue("--List2");
            String file3 = ap.getValue("--List3");
            String file4 = ap.getValue("--List4");
            String label1 = ap.getValue("--label1");
            String label2 = ap.getValue("--label2");
            String label3 = ap.getValue("--label3");
            String label4 = ap.getValue("--label4");
            //Read in all id lists
            HashSet<String> sample1 = new HashSet<String>();
            HashSet<String> sample2 = new HashSet<String>();
            HashSet<String> sample3 = new HashSet<String>();
            HashSet<String> sample4 = new HashSet<String>();
            BufferedReader br1 = new BufferedReader(new FileReader(file1));
            String inline;
            while ((inline = br1.readLine()) != null) {
                // Lines are trimmed, so IDs differing only in surrounding spaces merge, and the
                // set also drops repeated lines; a blank line still adds one empty ID.
                sample1.add(inline.trim());
            }
            br1.close();

            BufferedReader br2 = new BufferedReader(new FileReader(file2));
            while ((inline = br2.readLine()) != null) {
                sample2.add(inline.trim());
            }
            br2.close();

            BufferedReader br3 = new BufferedReader(new FileReader(file3));
            while ((inline = br3.readLine()) != null) {
                sample3.add(inline.trim());
            }
            br3.close();

            BufferedReader br4 = new BufferedReader(new FileReader(file4));
            while ((inline = br4.readLine()) != null) {
                sample4.add(inline.trim());
            }
            br4.close();
            //format input information
            Venn4Ellipse vg = new Venn4Ellipse();
            vg.setTitleA(label1);
            vg.setTitleB(label2);
            vg.setTitleC(label3);
            vg.setTitleD(label4);

            vg.setInArrA(sample1);
            vg.setInArrB(sample2);
            vg.setInArrC(sample3);
            vg.setInArrD(sample4);

            // A graph path makes getVennGraph save an image instead of opening a window.
            if (!ap.getValue("--graph").equals("null")) {
                vg.setOutGraph(new File(ap.getValue("--graph")));
            }
            // Despite the option name, this path follows the rule in saveAllList: an existing
            // directory holds plain names, anything else becomes a prefix in its parent directory.
            if (!ap.getValue("--prefix").equals("null")) {
                vg.setOutPutFile(new File(ap.getValue("--prefix")));
            }
            // getOverlap must run before getVennGraph, because the diagram and saved lists read
            // the region fields it fills.
            vg.getOverlap();
            vg.getVennGraph();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
