/*
 * Builds a dot plot of BLAST hits from a tab-separated BLAST table by reading the file twice and
 * drawing with the JIG engine. The first pass records, for each query name and each subject name,
 * the lowest and highest coordinate seen in any hit. Those spans are sorted by name and laid end
 * to end on each axis, each name getting its own Scalar for its slice, with a grey divider after
 * every slice. The second pass maps each long enough hit through those Scalars into one line
 * segment. main shows the single resulting sub panel in a Swing window.
 */
package brasalor.bioDoer.BLAST.wholeGenomeBlastN;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Holds the input table and plot size; all the work happens in show(), which can be called more
 * than once because it keeps no state between calls.
 */
public class wholeGenomeDotPlot {
    //read in blast results(tab(name has no space))
    private File inBlastTab6 = new File("D:\\AmazingSuperCircos\u793a\u4f8b\u6570\u636e\\111\\blastAndParse.tab.xls");
    private double minIdentity = 0.1; //0.1 means 10%
    private double maxEvalue = 0.00001;
    private double minLen = 10;
    private double minScore = 10;
    /**
     * The sub panel spans (0,0) to (graphWidth, graphHeight), and the divider lines run out to
     * these edges.
     */
    private int graphWidth = 800;
    private int graphHeight = 800;

    /**
     * Returns a one-element array with the finished sub panel. The table is read in full twice, so
     * it must not change between the two passes.
     */
    public JIGSubPanel[] show() throws FileNotFoundException, IOException {
        //first let's parse the blast results
        //Query chr start-->end
        LinkedHashMap<String, Long> queryChr2startBase = new LinkedHashMap<String, Long>();
        // Keys keep first-seen order, but the axis layout does not depend on it, because the names
        // are sorted before slices are assigned.
        LinkedHashMap<String, Long> queryChr2endBase = new LinkedHashMap<String, Long>();
        //Subject chr start-->end
        LinkedHashMap<String, Long> subjectChr2startBase = new LinkedHashMap<String, Long>();
        LinkedHashMap<String, Long> subjectChr2endBase = new LinkedHashMap<String, Long>();

        String inLine;
        BioFileReader_charSet br = new BioFileReader_charSet(inBlastTab6);
        while ((inLine = br.readLine()) != null) {
            // Columns follow the usual BLAST tabular layout; a row with fewer than twelve fields
            // or a non-numeric field throws, because nothing catches the exception.
            String[] curCols = inLine.split("\t");
            String queryChr = curCols[0];
            String subjectChr = curCols[1];
            //curCols[6]	curCols[7]	curCols[8]	curCols[9]	curCols[10]
            //Q_Star	Q_End	S_Start	S_End	evalue
            long queryStartPos = Long.parseLong(curCols[6]);
            long queryEndPos = Long.parseLong(curCols[7]);
            long subjectStartPos = Long.parseLong(curCols[8]);
            long subjectEndPos = Long.parseLong(curCols[9]);
            // Only coordinates are compared, not names, so a hit between two different sequences
            // with the same four numbers is dropped as well.
            if (queryStartPos == subjectStartPos && queryEndPos == subjectEndPos) //align to it self
            {
                continue;
            }
            //make sure queryStart < queryEnd
            if (queryStartPos > queryEndPos) {
                long tmpPos = queryStartPos;
                queryStartPos = queryEndPos;
                queryEndPos = tmpPos;
            }
            if (subjectStartPos > subjectEndPos) {
                long tmpPos = subjectStartPos;
                subjectStartPos = subjectEndPos;
                subjectEndPos = tmpPos;
            }
                //put the query information
            if (queryChr2startBase.containsKey(queryChr)) {
                if (queryChr2startBase.get(queryChr) > queryStartPos) {
                    queryChr2startBase.put(queryChr, queryStartPos);
                }
            } else {
                queryChr2startBase.put(queryChr, queryStartPos);
            }
            if (queryChr2endBase.containsKey(queryChr)) {
                if (queryChr2endBase.get(queryChr) < queryEndPos) {
                    queryChr2endBase.put(queryChr, queryEndPos);
                }
            } else {
                queryChr2endBase.put(queryChr, queryEndPos);
            }
            //put the subject information
            if (subjectChr2startBase.containsKey(subjectChr)) {
                if (subjectChr2startBase.get(subjectChr) > subjectStartPos) {
                    subjectChr2startBase.put(subjectChr, subjectStartPos);
                }
            } else {
                subjectChr2startBase.put(subjectChr, subjectStartPos);
            }
            if (subjectChr2endBase.containsKey(subjectChr)) {
                if (subjectChr2endBase.get(subjectChr) < subjectEndPos) {
                    subjectChr2endBase.put(subjectChr, subjectEndPos);
                }
            } else {
                subjectChr2endBase.put(subjectChr, subjectEndPos);
            }
        }
        br.close();

        JIGSubPanel mainSubPanel = new JIGSubPanel();
        mainSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(graphWidth, graphHeight)});

        //let's set the X axis
        long queryGenomeLen = 0l;
        long subjectGenomeLen = 0l;

        for (String curQueryChr : queryChr2startBase.keySet()) {
            long startPos = queryChr2startBase.get(curQueryChr);
            long endPos = queryChr2endBase.get(curQueryChr);
            // Inclusive length: 100..900 gives 801. The genome length is the sum of hit spans, so
            // bases before the first hit or after the last one are not drawn.
            long curLen = endPos - startPos + 1l;
            queryGenomeLen += curLen;
        }

        for (String curSubject : subjectChr2startBase.keySet()) {
            long startPos = subjectChr2startBase.get(curSubject);
            long endPos = subjectChr2endBase.get(curSubject);
            long curLen = endPos - startPos + 1l;
            subjectGenomeLen += curLen;
        }

        // Converts a cumulative offset in 0..queryGenomeLen to a panel coordinate in
        // 0..graphHeight; every query slice edge is taken from it.
        Scalar queryChrScalar = new Scalar(0, queryGenomeLen, 0, graphHeight);
        LinkedHashMap<String, Scalar> queryChr2Scalar = new LinkedHashMap<String, Scalar>();
        long curQueryPos = 0l;

        //let sort the keys (by name prefix, then by numeric suffix)
        Comparator<String> cp = new Comparator<String>() {
            // The lazy first group and the greedy second group split a name at its trailing digit
            // run, so chr10 gives chr and 10, and chr2 then sorts before chr10, unlike plain
            // string order.
            Pattern curP = Pattern.compile("(.*?)(\\d*)");

            @Override
            public int compare(String t, String t1) {
                Matcher m1 = curP.matcher(t);
                Matcher m2 = curP.matcher(t1);


                // The matches() return value is ignored. The pattern accepts any name, so
                // group(1) is always available.
                m1.matches();
                m2.matches();
                // Prefixes are compared as text first; the numeric suffix only breaks ties.
                int curComp = m1.group(1).compareTo(m2.group(1));

                if (curComp == 0) {
                    // When either name has no trailing digits, group(2) is empty and the names
                    // are ordered by that text. Suffixes beyond int range also throw.
                    if (m1.group(2).isEmpty() || m2.group(2).isEmpty()) {
                        return m1.group(2).compareTo(m2.group(2));
                    }
                    // Suffixes are compared as numbers, so chr01 and chr1 compare as equal.
                    if(Integer.parseInt(m1.group(2))>Integer.parseInt(m2.group(2)))
                    {
                        return 1;
                    }
                    else if(Integer.parseInt(m1.group(2))<Integer.parseInt(m2.group(2)))
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }
                    
                } else {
                    return curComp;
                }

            }
        };

        ArrayList<String> sortedQueryChrs = new ArrayList<String>();
        sortedQueryChrs.addAll(queryChr2startBase.keySet());
        // Both axes use the same comparator, so names shared by query and subject come in the same
        // order on both axes.
        Collections.sort(sortedQueryChrs, cp);

        for (String curQueryChr : sortedQueryChrs) {
            long startPos = queryChr2startBase.get(curQueryChr);
            long endPos = queryChr2endBase.get(curQueryChr);
            long curChrLen = endPos - startPos + 1l;
            // curQueryPos advances by each span, so slices abut: spans of 801 and 1199 give
            // offsets 0, 801 and 2000, and the last slice ends at the panel edge.
            Scalar curScalar = new Scalar(startPos, endPos, queryChrScalar.getScale(curQueryPos), queryChrScalar.getScale(curQueryPos + curChrLen));
            queryChr2Scalar.put(curQueryChr, curScalar);
            curQueryPos = curQueryPos + curChrLen;

            //Add the line
            JIGElement curEle = new JIGElement();
            curEle.setElementType(JIGConstants.ElementType.Line);
            curEle.setDrawColor(Color.lightGray);
            // Drawn after curQueryPos is advanced, so each vertical divider marks the end of a
            // slice: there is none at 0 and the last one sits on the far edge.
            curEle.setPoints(new Point2D[]{new Point2D.Double(queryChrScalar.getScale(curQueryPos), 0), new Point2D.Double(queryChrScalar.getScale(curQueryPos), graphHeight)});
            mainSubPanel.addElement(curEle, false);
        }

        //let's set the Y axis
        Scalar subjectChrScalar = new Scalar(0, subjectGenomeLen, 0, graphHeight);
        LinkedHashMap<String, Scalar> subjectChr2Scalar = new LinkedHashMap<String, Scalar>();
        long curSubjectPos = 0l;

        ArrayList<String> sortedSubjectChrs = new ArrayList<String>();
        sortedSubjectChrs.addAll(subjectChr2startBase.keySet());
        Collections.sort(sortedSubjectChrs, cp);


        for (String curSubjectChr : sortedSubjectChrs) {
            long startPos = subjectChr2startBase.get(curSubjectChr);
            long endPos = subjectChr2endBase.get(curSubjectChr);
            long curChrLen = endPos - startPos + 1l;

            // Same layout for subjects on the other axis; the dividers are horizontal because y is
            // the fixed coordinate.
            Scalar curScalar = new Scalar(startPos, endPos, subjectChrScalar.getScale(curSubjectPos), subjectChrScalar.getScale(curSubjectPos + curChrLen));
            subjectChr2Scalar.put(curSubjectChr, curScalar);
            curSubjectPos = curSubjectPos + curChrLen;

            //Add the line
            JIGElement curEle = new JIGElement();
            curEle.setElementType(JIGConstants.ElementType.Line);
            curEle.setDrawColor(Color.lightGray);
            curEle.setPoints(new Point2D[]{new Point2D.Double(0, subjectChrScalar.getScale(curSubjectPos)), new Point2D.Double(graphWidth, subjectChrScalar.getScale(curSubjectPos))});
            mainSubPanel.addElement(curEle, false);
        }


        //put the lines to the PlotPanel
        long filterCount = 0l;
        // The second pass keeps the field order used in the first. Any hit skipped in the first
        // pass as a self alignment is skipped here too.
        br = new BioFileReader_charSet(inBlastTab6);
        while ((inLine = br.readLine()) != null) {
            String[] curCols = inLine.split("\t");
            String queryChr = curCols[0];
            String subjectChr = curCols[1];
            long queryStartPos = Long.parseLong(curCols[6]);
            long queryEndPos = Long.parseLong(curCols[7]);
            long subjectStartPos = Long.parseLong(curCols[8]);
            long subjectEndPos = Long.parseLong(curCols[9]);
            if (queryStartPos == subjectStartPos && queryEndPos == subjectEndPos) //align to it self
            {
                continue;
            }
            //curCols[2]	curCols[3]	curCols[10]	curCols[11]
            //Identity	AlignmentLen	Evalue	BitScore
            double curIdentity = Double.parseDouble(curCols[2]);
            long alignmentLen = Long.parseLong(curCols[3]);
            double evalue = Double.parseDouble(curCols[10]);
            double bitScore = Double.parseDouble(curCols[11]);

            //Filter
            if(alignmentLen<300)
            {
                continue;
            }
            //draw the line
            double queryStart = queryChr2Scalar.get(queryChr).getScale(queryStartPos);
            double queryEnd = queryChr2Scalar.get(queryChr).getScale(queryEndPos);

            double subjectStart = subjectChr2Scalar.get(subjectChr).getScale(subjectStartPos);
            double subjectEnd = subjectChr2Scalar.get(subjectChr).getScale(subjectEndPos);

            JIGElement curLine = new JIGElement();
            curLine.setElementType(JIGConstants.ElementType.Line);
            curLine.setPoints(new Point2D[]{new Point2D.Double(queryStart, subjectStart), new Point2D.Double(queryEnd, subjectEnd)});
            curLine.setDrawStroke(1);
            curLine.setDrawColor(Color.BLACK);
            // Attaches HTML text with the query and subject ranges on two lines, using the
            // coordinates as read.
            curLine.setInfo("<html>" + queryChr + ":" + queryStartPos + "-" + queryEndPos + "<br>" + subjectChr + ":" + subjectStartPos + "-" + subjectEndPos + "</html>");
            // Hits with bit score above 300 are drawn red at width 2; all others stay black at
            // width 1.
            if (bitScore > 300) {
                curLine.setDrawStroke(2);
                curLine.setDrawColor(Color.red);
            }
            mainSubPanel.addElement(curLine);
        }

        System.err.println("Filter " + filterCount + " counts...");
        br.close();

        //return
        return new JIGSubPanel[]{mainSubPanel};
    }

    /**
     * Builds an 800 by 800 base panel, adds the first sub panel from show(), and shows it inside a
     * scroll pane.
     */
    public static void main(String[] args) throws IOException {
        wholeGenomeDotPlot wgd = new wholeGenomeDotPlot();
        
        //create the jigPanel
        JIGBasePanel jigPanel = new JIGBasePanel();
        jigPanel.setPreferredSize(new Dimension(800,800));

        //let's get the elements
        JIGSubPanel[] curSubPanelArr = wgd.show();
        jigPanel.addSubPanel(curSubPanelArr[0]);


        JFrame curJf = new JFrame();
        curJf.add(new JScrollPane(jigPanel));
        curJf.setTitle("Whole Genome Blast Plot by J. Doe (jdoe@example.com)");

        curJf.setPreferredSize(jigPanel.getPreferredSize());
        curJf.pack();
        // DISPOSE_ON_CLOSE closes only this window and does not call System.exit.
        curJf.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        curJf.setVisible(true);
    }
}
