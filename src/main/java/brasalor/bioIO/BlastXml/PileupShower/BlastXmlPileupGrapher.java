/*
 * Draws one BLAST iteration as a pileup: each kept hit gets its own horizontal row, and each of
 * its HSPs is a bar spanning its query coordinates, beneath a bar for the whole query. The caller
 * sets the iteration and any thresholds through the setters, then calls process. process reads the
 * first showHitNum hits, drops HSPs through filterHsp, can thin overlapping HSPs with fixORFArr on
 * the query and subject sides separately, and drops hits whose summed HSP length covers too little
 * of the query or subject. The surviving query-side HSP lists are rendered into a JJplot2GUI
 * window, with click actions that open detail messages unless more than 500 rows are drawn.
 */
package brasalor.bioIO.BlastXml.PileupShower;

import QuataRel.Advance.JJAction;
import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Element.ElementRect;
import QuataRel.Element.ElementText;
import QuataRel.Element.GeomElement;
import QuataRel.Tools.GeomConstants;

import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Hit;
import brasalor.bioIO.BlastXml.Hsp;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import jjplot2.JJplot2GUI;

import sybeLia.GUItools.ShowMessage;

/**
 * display each blast HSP region along the query
 *
 */
public class BlastXmlPileupGrapher {


    /**
     * Defaults sit at the extremes of their types, so unless a setter changes them no HSP or hit
     * is dropped by these checks. Coverage and identity are fractions of a length, e.g. 0.5 for
     * half, not percentages.
     */
    private double minQueryCoverage = Double.NEGATIVE_INFINITY;
    private double minSubjectCoverage = Double.NEGATIVE_INFINITY;
    private int minAlignmentLen = Integer.MIN_VALUE; 
    private int maxMisMatch = Integer.MAX_VALUE;
    private double minHspIdentity = Double.NEGATIVE_INFINITY;
    private double maxEvalue = Double.POSITIVE_INFINITY;
    boolean filterQueryOverlapHsp = false;//filter out the overlapped hsps in query
    boolean filterSubjectOverlapHsp = false; //filter out the overlapped hsps in subject
    /**
     * When true, rows follow each hit's smallest query start through hitCleanInfo.compareTo
     * instead of the hits' order in the iteration.
     */
    private boolean sortByStart = false;
    /**
     * When true, the query label and every subject label are written as text at the horizontal
     * middle of their rows.
     */
    private boolean showName = false;

    /**
     * Must be set before process is called, which reads the query id, definition, length and hit
     * list from it.
     */
    private Iteration inIteration;
    private int showHitNum = 20; //max number of hits shown for the iteration

    public BlastXmlPileupGrapher() {
    }

    public Iteration getInIteration() {
        return inIteration;
    }

    public void setInIteration(Iteration inIteration) {
        this.inIteration = inIteration;
    }

    public int getShowHitNum() {
        return showHitNum;
    }

    public void setShowHitNum(int showHitNum) {
        this.showHitNum = showHitNum;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public boolean isSortByStart() {
        return sortByStart;
    }

    public void setSortByStart(boolean sortByStart) {
        this.sortByStart = sortByStart;
    }

    public int getMinAlignmentLen() {
        return minAlignmentLen;
    }

    public void setMinAlignmentLen(int minAlignmentLen) {
        this.minAlignmentLen = minAlignmentLen;
    }

    public int getMaxMisMatch() {
        return maxMisMatch;
    }

    public void setMaxMisMatch(int maxMisMatch) {
        this.maxMisMatch = maxMisMatch;
    }

    public double getMinHspIdentity() {
        return minHspIdentity;
    }

    public void setMinHspIdentity(double minHspIdentity) {
        this.minHspIdentity = minHspIdentity;
    }

    public double getMinSubjectCoverage() {
        return minSubjectCoverage;
    }

    public void setMinSubjectCoverage(double minSubjectCoverage) {
        this.minSubjectCoverage = minSubjectCoverage;
    }

    public double getMaxEvalue() {
        return maxEvalue;
    }

    public void setMaxEvalue(double maxEvalue) {
        this.maxEvalue = maxEvalue;
    }

    public boolean isFilterQueryOverlapHsp() {
        return filterQueryOverlapHsp;
    }

    public void setFilterQueryOverlapHsp(boolean filterQueryOverlapHsp) {
        this.filterQueryOverlapHsp = filterQueryOverlapHsp;
    }

    public boolean isFilterSubjectOverlapHsp() {
        return filterSubjectOverlapHsp;
    }

    public void setFilterSubjectOverlapHsp(boolean filterSubjectOverlapHsp) {
        this.filterSubjectOverlapHsp = filterSubjectOverlapHsp;
    }

    public double getMinQueryCoverage() {
        return minQueryCoverage;
    }

    public void setMinQueryCoverage(double minQueryCoverage) {
        this.minQueryCoverage = minQueryCoverage;
    }

    /**
     * Filters and draws the hits of inIteration in one pass, then shows the window. Numeric values
     * of the iteration, hits and HSPs are held as strings and parsed here, so a non-numeric value
     * makes parseInt or parseDouble throw and stops the whole plot.
     */
    public void process() throws IOException, Exception {

        // Joins the first whitespace-separated token of the query id and of the query definition
        // with an underscore, e.g. id "q1 x" and definition "contig7 len=900" give "q1_contig7".
        // Each subject label is built from the hit id and definition by the same rule.
        String queryId = inIteration.getQueryId().split("\\s+")[0] + "_" + inIteration.getQueryDef().split("\\s+")[0];
        String queryLen = inIteration.getQueryLen();

        ArrayList<Hit> HitArr = inIteration.getHitArr();
        int totoalSize = HitArr.size();

        // With no hits only a message is given, through a dialog or, if showing it throws, on
        // standard error; processing then goes on and draws just the query bar.
        if (totoalSize == 0) {
            try {
                JOptionPane.showMessageDialog(null, "Sorry, current query " + queryId + " contain no hits");

            } catch (Exception e) {
                System.err.println("Sorry, current query " + queryId + " contain no hits");
            }
        }

        // Keyed by subject label in the order hits pass the tests; the value is that hit's
        // query-side HSP list, which alone is drawn, while hitArr keeps the matching extents for
        // sorting. A repeated label replaces the earlier list in the map while hitArr still
        // receives a second entry.
        LinkedHashMap<String, ArrayList<hspCleanInfo>> cleanHspMap = new LinkedHashMap<>();
        ArrayList<hitCleanInfo> hitArr=new ArrayList<>();
        // Only the first showHitNum hits are examined, counted before any filtering, so fewer rows
        // than showHitNum can appear.
        for (int hitCounts = 0; hitCounts < showHitNum && hitCounts < totoalSize; hitCounts++) {

            Hit curHit = HitArr.get(hitCounts);
            hitCleanInfo curHitCleanInfo=new hitCleanInfo();
            String subjectId = curHit.getHitId().split("\\s+")[0] + "_" + curHit.getHitDef().split("\\s+")[0];

            // Start at the extremes so the first kept HSP sets both; afterwards they hold the
            // smallest query start and largest query end over every HSP that passed filterHsp,
            // taken before any overlap thinning.
            int hitStart = Integer.MAX_VALUE;
            int hitEnd = Integer.MIN_VALUE;

            ArrayList<Hsp> HspArr = curHit.getHitHspArr();

            ArrayList<hspCleanInfo> HspQueryCleanArr = new ArrayList<>();
            ArrayList<hspCleanInfo> HspSubjectCleanArr = new ArrayList<>();

            for (Hsp curHsp : HspArr) {

                //filter
                if (filterHsp(curHsp)) {
                    continue;
                }

                //cache the query HSPs

                int queryStart = Integer.parseInt(curHsp.getHspQueryFrom());
                int queryEnd = Integer.parseInt(curHsp.getHspQueryTo());

                // Coordinates that run downward, e.g. from 500 to 200, are swapped to start 200,
                // end 500, so every later length end - start + 1 is positive.
                if (queryStart > queryEnd) {
                    int tmp = queryEnd;
                    queryEnd = queryStart;
                    queryStart = tmp;
                }

                //cache the hit HSPs
                int subjectStart = Integer.parseInt(curHsp.getHspHitFrom());
                int subjectEnd = Integer.parseInt(curHsp.getHspHitTo());

                if (subjectStart > subjectEnd) {
                    int tmp = subjectEnd;
                    subjectEnd = subjectStart;
                    subjectStart = tmp;
                }

                if (hitStart > queryStart) {
                    hitStart = queryStart;
                }
                if (hitEnd < queryEnd) {
                    hitEnd = queryEnd;
                }

                // Each HSP is wrapped twice, once with query and once with subject coordinates, so
                // the two sides can be thinned and measured independently while both keep the same
                // Hsp for the click text.
                hspCleanInfo hciQuery = new hspCleanInfo();
                hciQuery.setStart(queryStart);
                hciQuery.setEnd(queryEnd);
                hciQuery.setHsp(curHsp);
                HspQueryCleanArr.add(hciQuery);

                hspCleanInfo hicSubject = new hspCleanInfo();
                hicSubject.setStart(subjectStart);
                hicSubject.setEnd(subjectEnd);
                hicSubject.setHsp(curHsp);
                HspSubjectCleanArr.add(hicSubject);
            }//the end of per hsp

            // A hit with no HSP left after filterHsp gets no row.
            if (HspQueryCleanArr.isEmpty()) {
                System.err.println("Filter empry Clean Hsp");
                continue;
            } else {

                //the validified query HSPs of current HIT
                ArrayList<hspCleanInfo> curHspQueryCleanArr;
                // fixORFArr sorts the list it is given in place and returns a new list holding
                // only the HSPs it keeps.
                if (filterQueryOverlapHsp) {
                    curHspQueryCleanArr = fixORFArr(HspQueryCleanArr);
                } else {
                    curHspQueryCleanArr = HspQueryCleanArr;
                }

                //the validified subject HSPs of current HIT
                ArrayList<hspCleanInfo> curHapSubjectCleanArr;
                if (filterSubjectOverlapHsp) {
                    curHapSubjectCleanArr = fixORFArr(HspSubjectCleanArr);
                } else {
                    curHapSubjectCleanArr = HspSubjectCleanArr;
                }

                if (curHspQueryCleanArr.isEmpty()) {
                    System.err.println("Filter empry Clean Hsp 1");

                    continue;
                }
                
                
                if (curHapSubjectCleanArr.isEmpty()) {
                    System.err.println("Filter empry Clean Hsp 2");

                    continue;
                }

                // Coverage numerators sum inclusive HSP lengths; with overlap thinning off,
                // overlapping HSPs each add their full length.
                int cummulateQueryConfidentAlignmentLen = 0;
                for (hspCleanInfo curHspInfo : curHspQueryCleanArr) {

                    cummulateQueryConfidentAlignmentLen += (curHspInfo.end - curHspInfo.start + 1);

                }

                int cummulateSubjectConfidentAlignmentLen = 0;
                for (hspCleanInfo curHspInfo : curHapSubjectCleanArr) {
                    cummulateSubjectConfidentAlignmentLen += (curHspInfo.end - curHspInfo.start + 1);

                }

                //filter
                double queryLenDouble = Double.parseDouble(queryLen);
                // Example: query length 1000 with kept HSPs 1-100 and 201-400 gives (100 + 200) /
                // 1000 = 0.3, so the hit is dropped when minQueryCoverage is above 0.3. The
                // divisor is a double, so this is not integer division.
                if (cummulateQueryConfidentAlignmentLen / queryLenDouble < minQueryCoverage) {
                    System.err.println("Filter queryCov:\t" + cummulateQueryConfidentAlignmentLen);
                    continue;
                }

                double subjectLen = Double.parseDouble(curHit.getHitLen());
                // The same test against the hit's own length uses the subject-side list, which may
                // have been thinned differently from the query side.
                if (cummulateSubjectConfidentAlignmentLen / subjectLen < minSubjectCoverage) {
                    System.err.println("Filter subjectCov:\t" + cummulateSubjectConfidentAlignmentLen);
                    continue;
                }

                // Only hits passing every test are recorded in the map and in hitArr.
                curHitCleanInfo.setMinStart(hitStart);
                curHitCleanInfo.setMaxEnd(hitEnd);

                curHitCleanInfo.setHitName(subjectId);
                cleanHspMap.put(subjectId, curHspQueryCleanArr);
                hitArr.add(curHitCleanInfo);
            }
        }

        //housekeeping
        int finalWidth = Integer.parseInt(queryLen);
        int finalHeight = cleanHspMap.keySet().size();
        
        double midWidth = finalWidth/2.0;
        
        boolean clickable=true;
        // Above 500 rows no click action is attached to any bar.
        if(finalHeight>500) clickable=false;

        JJplot2GUI jpGui = JJplot2GUI.prepareBackgroundCoordinate(finalWidth, finalHeight + 4, 800, 600);

        double queryBarHeight = 1;
        // When one y unit scales to under 5, the query bar takes the data height that YunZeroScale
        // gives for 5, so the bar keeps a minimum thickness however many rows there are.
        if(jpGui.getScalar().YzeroScale(1)<5)
        {
            queryBarHeight = jpGui.getScalar().YunZeroScale(5);
        }
        
        //creat the query region rect
        ElementRect queryBar = ElementRect.getOneRect(0, finalHeight + 2, finalWidth, finalHeight + 2+queryBarHeight, jpGui.getScalar());
        queryBar.setColorAlpha(0.0f);
        queryBar.setFill(Color.RED);
        
        if(clickable)
        {
            // Clicking the query bar shows the full query id, definition and length rather than
            // the shortened label.
            queryBar.addMyAction(new JJAction() {

                @Override
                public void act(JJMouseAdapter jjma, GeomElement ge) {

                    String info = "QueryId: " + inIteration.getQueryId()
                            +"\nQueryDef: " + inIteration.getQueryDef()
                            +"\nQueryLen: " +inIteration.getQueryLen() ;
                    ShowMessage sm = new ShowMessage("QueryInfo", info);
                    sm.setVisible(true);
                }
            });
        }
        
        jpGui.AddElement(queryBar);

        //creat the name text
        if(showName){
        // Placed half a unit up inside the query bar and centred by a rotate mode that shifts the
        // text by half its own bounds.
        ElementText queryNameText = ElementText.getOneText(midWidth, finalHeight +2 +0.5, queryId, jpGui.getScalar());
        queryNameText.setRotateMode(GeomConstants.TextRotate.MoveHalfLeftAndHalfDownByTextBounds);
        queryNameText.setFill(Color.BLUE);
        queryNameText.setFillAlpha(0.68f);
        jpGui.AddElement(queryNameText);
        }

        //display HSP on the plot
        int drawYpos = finalHeight;//used for current drawYpos
        //sort
        Set<String> iteraArr = cleanHspMap.keySet();
        // hitCleanInfo.compareTo puts larger minStart first, so the hit whose HSPs start furthest
        // along the query is drawn nearest the query bar. The LinkedHashSet keeps that order, and
        // a repeated name keeps only its first position.
        if(sortByStart){
            Object[] sortedHit=hitArr.toArray();
            Arrays.sort(sortedHit);
            
            iteraArr=new LinkedHashSet<String>();
            for(Object curO :sortedHit)
            {
                iteraArr.add(((hitCleanInfo)curO).hitName);
            }
        }
        

        //start
        for (final String subject : iteraArr) {
            ArrayList<hspCleanInfo> curHspCleanArr = cleanHspMap.get(subject);
            // The loop variables are final so the click action can capture them.
            for (final hspCleanInfo curInfo : curHspCleanArr) {

                double start = curInfo.getStart();
                double end = curInfo.getEnd();

                // Each HSP bar is 0.6 units tall, centred on its row, leaving a gap between
                // neighbouring rows.
                ElementRect hspBar = ElementRect.getOneRect(start, drawYpos - 0.3, end, drawYpos + 0.3, jpGui.getScalar());
                hspBar.setFillAlpha(0.68f);

                hspBar.setFill(Color.GRAY);//set defualt filling color

                
                if (clickable) {
                    hspBar.addMyAction(new JJAction() {

                        @Override
                        public void act(JJMouseAdapter jjma, GeomElement ge) {

                            // The click text gives the subject label followed by the Hsp's own
                            // toString.
                            String info = "SubjectId:\t"+ subject+"\n"+ curInfo.getHsp().toString();
                            ShowMessage sm = new ShowMessage("SubjectInfo", info);
                            sm.setVisible(true);
                        }
                    });
                }

                jpGui.AddElement(hspBar);
            }
            
            if(showName){
            ElementText subjectNameText = ElementText.getOneText(midWidth, drawYpos, subject, jpGui.getScalar());
            subjectNameText.setRotateMode(GeomConstants.TextRotate.MoveHalfLeftAndHalfDownByTextBounds);
            subjectNameText.setFill(Color.BLUE);
            subjectNameText.setFillAlpha(0.68f);
            jpGui.AddElement(subjectNameText);
            }

            // Decremented once per subject, so each subject gets exactly one row however many bars
            // it has.
            drawYpos--;
        }//end

        // Shows the window, titled with the query label, only after every element has been added.
        jpGui.JustShowIt_ShowAfterPrepare(queryId);


    }

    /**
     * filter a HSP according to the alignment length, identity, mismatch and evalue thresholds
     *
     * @param ahsp the HSP to check
     * @return true if the HSP should be filtered out
     */
    private boolean filterHsp(Hsp ahsp) {

        boolean isfiter = false;

        // Any one failing test marks the HSP, and all four tests are evaluated regardless.
        if (Integer.parseInt(ahsp.getHspAlignLen()) < minAlignmentLen) {
            isfiter = true;
        }

        // Identity is identical positions over alignment length, e.g. 90 / 100 = 0.9, compared to
        // minHspIdentity as a fraction.
        if (Double.parseDouble(ahsp.getHspIdentity()) / Double.parseDouble(ahsp.getHspAlignLen()) < minHspIdentity) {
            isfiter = true;
        }

        // Mismatches are taken as alignment length minus identical positions, so gap columns count
        // too: 100 - 90 = 10.
        if (Integer.parseInt(ahsp.getHspAlignLen()) - Integer.parseInt(ahsp.getHspIdentity()) > maxMisMatch) {
            isfiter = true;
        }

        if (Double.parseDouble(ahsp.getHspEvalue()) > maxEvalue) {
            isfiter = true;
        }

        return isfiter;
    }

    /**
     * HSP local class
     */
    class hspCleanInfo implements Comparable<hspCleanInfo> {

        /**
         * The Hsp is kept so a click can show its details; start and end are one side's
         * coordinates with start <= end.
         */
        private Hsp hsp;
        private String showInfo;
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getShowInfo() {
            return showInfo;
        }

        public void setShowInfo(String showInfo) {
            this.showInfo = showInfo;
        }

        public Hsp getHsp() {
            return hsp;
        }

        public void setHsp(Hsp hsp) {
            this.hsp = hsp;
        }
        
        
        /**
         * Orders by span end - start, longest first, so fixORFArr considers longer HSPs before
         * shorter ones; equal spans compare as 0, and Collections.sort keeps their earlier order.
         */
        @Override
        public int compareTo(hspCleanInfo o)
        {
            if (this.end-this.start < o.end-o.start) {
                return 1;
            }else if (this.end-this.start> o.end - o.start) {
                return -1;
            }
            return 0;

        }
    }
    
    /**
     * One kept hit's label with its query extent (smallest start, largest end), used only to
     * choose drawing order when sortByStart is set.
     */
    class hitCleanInfo implements Comparable<hitCleanInfo>
    {
        private String hitName;
        private int minStart;
        private int  maxEnd;

        public String getHitName() {
            return hitName;
        }

        public void setHitName(String hitName) {
            this.hitName = hitName;
        }

        public int getMinStart() {
            return minStart;
        }

        public void setMinStart(int minStart) {
            this.minStart = minStart;
        }

        public int getMaxEnd() {
            return maxEnd;
        }

        public void setMaxEnd(int maxEnd) {
            this.maxEnd = maxEnd;
        }

        @Override
        public String toString() {
            return "hitCleanInfo{" + "hitName=" + hitName + ", minStart=" + minStart + ", maxEnd=" + maxEnd + '}';
        }
        
        /**
         * Larger minStart sorts first, giving descending order; ties return 0.
         */
        @Override
        public int compareTo(hitCleanInfo  o)
        {
            if (this.minStart< o.minStart) {
                return 1;
            }else if (this.minStart> o.minStart) {
                return -1;
            }
          return 0;
        }
    }

    /**
     * 为了取出覆盖各命中区域更多的ORF
     *
     */
    private ArrayList<hspCleanInfo> fixORFArr(ArrayList<hspCleanInfo> curORFArr) {

        // Greedy thinning: after sorting longest first, each HSP is kept only if it shares no
        // position with any already kept one, so longer HSPs win overlaps.
        ArrayList<hspCleanInfo> fixedORFArr = new ArrayList<hspCleanInfo>();

        //采用排序法
        Collections.sort(curORFArr);

        //将已经保留下来的ORF的所覆盖的区域取出，比如{{2,5},{8,12}},存放在一个ArrayList中待比较
        ArrayList<ArrayList<Integer>> previousRegions = new ArrayList<>();

        //搜索区域，对将不被纳入的ORF除名
        for (hspCleanInfo curHSP : curORFArr) {
            int curStart = curHSP.getStart();
            int curEnd = curHSP.getEnd();
            boolean isKeep = true;
            //遍历已经被颚选的区域
            for (ArrayList<Integer> seenRegion : previousRegions) {
                int preStart = seenRegion.get(0);
                int preEnd = seenRegion.get(1);
                int minStart = (curStart > preStart) ? preStart : curStart;
                int maxEnd = (curEnd > preEnd) ? curEnd : preEnd;
                // Two closed regions overlap or share an endpoint when their combined span is at
                // most the sum of their spans. Kept {2,5} with current {8,12}: 12 - 2 = 10 > 3 + 4
                // = 7, kept; {4,9}: 7 <= 3 + 5 = 8, dropped; {6,8}: 6 > 3 + 2 = 5, kept as
                // adjacent; {5,8}: 6 <= 6, dropped for sharing position 5.
                if (maxEnd - minStart <= (preEnd - preStart) + (curEnd - curStart)) {
                    isKeep = false;
                    break;
                }
            }

            //if keep this region
            if (isKeep) {
                fixedORFArr.add(curHSP);
                ArrayList<Integer> newSeenRegion = new ArrayList<>();
                newSeenRegion.add(curStart);
                newSeenRegion.add(curEnd);
                previousRegions.add(newSeenRegion);
            }
        }

        return fixedORFArr;

    }

    /**
     * Reads a BLAST XML file and plots up to 10000 hits of its first iteration with default
     * thresholds, so nothing is filtered.
     */
    public static void main(String[] args) throws IOException, Exception {
        //input 
        String inXML = "D:\\FqBlastTest\\Cov";

        BlastXmlReader bxr = new BlastXmlReader();
        bxr.setTargetFile(new File(inXML));

        // Only the first iteration is plotted; later ones are never read.
        if (bxr.hasNext()) {
            Iteration ita = bxr.getNextIteration();

            BlastXmlPileupGrapher dp = new BlastXmlPileupGrapher();
            dp.setInIteration(ita);
            dp.setShowHitNum(10000);
            dp.process();

        }

    }
}
