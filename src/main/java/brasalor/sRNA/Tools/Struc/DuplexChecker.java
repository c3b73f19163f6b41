/*
 * Judges whether two small RNA sequences form an acceptable duplex, either by folding them
 * together with an RNAduplexServer or by reading an existing fold from a FoldStructureAnalyzer.
 * The two folding checks trim unpaired '.' ends from the returned structures to tighten the hit
 * ranges, count '(' as pairs and derive an overhang for each strand. The context check scans the
 * analyzer's pair table instead. Every check builds a DuplexCheckResult marked not good, fills in
 * the measurements and sets it good only after its thresholds pass, so callers get the numbers
 * even on failure.
 */
package brasalor.sRNA.Tools.Struc;

import brasalor.bioIO.RNAfold.DuplexInfo;
import brasalor.bioIO.RNAfold.FoldStructureAnalyzer;
import brasalor.bioIO.RNAfold.Server.RNAduplexServer;

import java.io.IOException;
import java.util.HashMap;

public class DuplexChecker {
    /**
     * ---XXXXXXXXXXXXX----
     * ----XXXXXXXXXXXXX---
     *
     * at least 13 pairs
     * max 4 nt overhang at every side
     */
    private RNAduplexServer rnaDuplexServer;
    /**
     * Each checker owns one RNAduplexServer for its lifetime, and both folding checks send their
     * pairs through it; exceptions from creating it propagate to the caller.
     */
    public DuplexChecker() throws IOException, InterruptedException {
        this.rnaDuplexServer = new RNAduplexServer();
    }
    /**
     * Folds inMir1 as query against inMir2 as target; unlike the ARM variant, it rejects negative
     * overhangs as well as ones above 4.
     */
    public DuplexCheckResult likeMirDuplexNovo(String inMir1,String inMir2) throws IOException, InterruptedException {
        int len1=inMir1.length();
        int len2=inMir2.length();

        // The hit ranges are read before trimming; the loops below move each end inward by the
        // number of '.' characters at that end of the matching structure string.
        DuplexInfo di=this.rnaDuplexServer.fold(inMir1,inMir2);
        String queryStructure= di.getQueryStruct();
        String subjectStructure=di.getTargetStruct();
        int queryStart=di.getQueryHitRange()[0];
        int queryEnd=di.getQueryHitRange()[1];
        int subjectStart=di.getTargetHitRange()[0];
        int subjectEnd=di.getTargetHitRange()[1];

        char [] queryStructureCharArr=queryStructure.toCharArray();

        // For a query structure beginning '..((' the count is 2, so a queryStart of 5 becomes 7;
        // an empty structure leaves every offset at 0 and the ranges unchanged.
        int queryStructureStartOffSet=0;
        for(char curChar:queryStructureCharArr){
            if(curChar=='.'){
                queryStructureStartOffSet++;
            }else{
                break;
            }
        }
        queryStart+=queryStructureStartOffSet;

        int queryStructureEndOffset=0;
        for(int curPos=queryStructureCharArr.length-1;curPos>=0;curPos--){
            if(queryStructureCharArr[curPos]=='.'){
                queryStructureEndOffset++;
            }else{
                break;
            }
        }
        queryEnd-=queryStructureEndOffset;

        char []subjectStructureCharArr=subjectStructure.toCharArray();
        // Same trimming applied to the target structure and its hit range.
        int subjectStructureStartOffset=0;
        for(char curChar:subjectStructureCharArr){
            if(curChar=='.'){
                subjectStructureStartOffset++;
            }else{
                break;
            }
        }
        subjectStart+=subjectStructureStartOffset;
        int subjectStructureEndOffSet=0;
        for(int curPos=subjectStructureCharArr.length-1;curPos>=0;curPos--){
            if(subjectStructureCharArr[curPos]=='.'){
                subjectStructureEndOffSet++;
            }else{
                break;
            }
        }
        subjectEnd-=subjectStructureEndOffSet;

        // Only '(' in the query structure is counted, so each pair is counted once, from the query
        // side.
        int pairNum=0;
        for(char curChar:queryStructureCharArr){
            if(curChar=='('){
                pairNum++;
            }
        }
        // Each overhang is one strand's unpaired tail after its trimmed hit minus the other
        // strand's unpaired head: len2=22, subjectEnd=19, queryStart=3 gives 22-19-(3-1) = 1;
        // len1=22, queryEnd=20, subjectStart=2 gives 22-20-(2-1) = 1.
        int queryOverhang=len2-subjectEnd-(queryStart-1);
        int subjectOverhang=len1-queryEnd-(subjectStart-1);

        // Starts as not good with all measurements already set, so each early return below still
        // reports the measured values.
        DuplexCheckResult dcr=new DuplexCheckResult();
        dcr.setGood(false);
        dcr.setPariCounts(pairNum);
        dcr.setQueryOverhang(queryOverhang);
        dcr.setSubjectOverhang(subjectOverhang);

        if(pairNum<13){
            return dcr;
        }
        // A negative value means the unpaired head on one strand is longer than the matching tail
        // on the other.
        if(queryOverhang<0||subjectOverhang<0){
            return dcr;
        }
        if(queryOverhang>4||subjectOverhang>4){
            return dcr;
        }
        dcr.setGood(true);
        return dcr;
    }

    /**
     * Same fold, trimming and measurements as likeMirDuplexNovo, but only the 13-pair minimum
     * decides the result; the overhangs are reported and never tested.
     */
    public DuplexCheckResult likeMirDuplexARMNovo(String inARM1, String inARM2)throws IOException, InterruptedException{
        int len1=inARM1.length();
        int len2=inARM2.length();

        DuplexInfo di=this.rnaDuplexServer.fold(inARM1,inARM2);
        String queryStructure= di.getQueryStruct();
        String subjectStructure=di.getTargetStruct();
        int queryStart=di.getQueryHitRange()[0];
        int queryEnd=di.getQueryHitRange()[1];
        int subjectStart=di.getTargetHitRange()[0];
        int subjectEnd=di.getTargetHitRange()[1];

        char [] queryStructureCharArr=queryStructure.toCharArray();

        int queryStructureStartOffSet=0;
        for(char curChar:queryStructureCharArr){
            if(curChar=='.'){
                queryStructureStartOffSet++;
            }else{
                break;
            }
        }
        queryStart+=queryStructureStartOffSet;

        int queryStructureEndOffset=0;
        for(int curPos=queryStructureCharArr.length-1;curPos>=0;curPos--){
            if(queryStructureCharArr[curPos]=='.'){
                queryStructureEndOffset++;
            }else{
                break;
            }
        }
        queryEnd-=queryStructureEndOffset;

        char []subjectStructureCharArr=subjectStructure.toCharArray();
        int subjectStructureStartOffset=0;
        for(char curChar:subjectStructureCharArr){
            if(curChar=='.'){
                subjectStructureStartOffset++;
            }else{
                break;
            }
        }
        subjectStart+=subjectStructureStartOffset;
        int subjectStructureEndOffSet=0;
        for(int curPos=subjectStructureCharArr.length-1;curPos>=0;curPos--){
            if(subjectStructureCharArr[curPos]=='.'){
                subjectStructureEndOffSet++;
            }else{
                break;
            }
        }
        subjectEnd-=subjectStructureEndOffSet;

        int pairNum=0;
        for(char curChar:queryStructureCharArr){
            if(curChar=='('){
                pairNum++;
            }
        }
        int queryOverhang=len2-subjectEnd-(queryStart-1);
        int subjectOverhang=len1-queryEnd-(subjectStart-1);

        DuplexCheckResult dcr=new DuplexCheckResult();
        dcr.setGood(false);
        dcr.setPariCounts(pairNum);
        dcr.setQueryOverhang(queryOverhang);
        dcr.setSubjectOverhang(subjectOverhang);

        if(pairNum<13){
            return dcr;
        }
        dcr.setGood(true);
        return dcr;

    }

    /**
     * Works on a fold already held by fsa instead of calling the server, so it declares no IO
     * exceptions; both sequences are located with getMiRNAPos.
     */
    public DuplexCheckResult likeMirDuplexContext(String inMir1,String inMir2, FoldStructureAnalyzer fsa){

        int  [] queryRange=fsa.getMiRNAPos(inMir1);
        int  [] subjectRange=fsa.getMiRNAPos(inMir2);

        // Positions that are not keys in this table are skipped by every scan below.
        HashMap<Integer,Integer> pairTable=fsa.getPariInfo();

        //make sure query <= subject
        if(queryRange[0]>subjectRange[0]){
            //swap query and sbuject
            int [] tmp=subjectRange;
            // After the swap the query is whichever range starts earlier, which the overhang
            // formulas below rely on.
            subjectRange=queryRange;
            queryRange=tmp;
        }

        // check pairs

        int s1=-1;
        // These stay at -1 when no query position pairs into the subject range; the matching
        // overhang then stays 0, and the pair count is 0, so the 13-pair test fails.
        int e1=-1;
        int s2=-1;
        int e2=-1;

        //the start of arm1 in the map of arm2
        for(int curPos=queryRange[0];curPos<queryRange[1];curPos++){
            // Scans the query range with its end excluded and accepts a partner only inside the
            // subject range with both ends included; the first hit gives s1 and its partner e2.
            if(pairTable.containsKey(curPos)){
                int hitPos=pairTable.get(curPos);
                if(hitPos<=subjectRange[1]&&hitPos>=subjectRange[0]){
                    s1=curPos;e2=hitPos;break;
                }
            }
        }
        //the end of arm1 in the map of arm2
        for(int curPos=queryRange[1]-1;curPos>=queryRange[0];curPos--){
            // The mirror scan from the query end finds the last paired query position e1 and its
            // partner s2.
            if(pairTable.containsKey(curPos)){
                int hitPos=pairTable.get(curPos);
                if(hitPos<=subjectRange[1]&&hitPos>=subjectRange[0]){
                    e1=curPos;s2=hitPos;break;
                }
            }
        }
        int pairNum=0;

        int queryOverhang=0;
        int subjectOverhang=0;

        //count pairs
        for(int curPos=queryRange[0];curPos<queryRange[1];curPos++){
            // Counts every query position whose partner falls in the subject range, using the same
            // bounds as the two scans above.
            if(pairTable.containsKey(curPos)){
                int hitPos=pairTable.get(curPos);
                if(hitPos<=subjectRange[1]&&hitPos>=subjectRange[0]){
                   pairNum++;
                }
            }
        }
        //compute arm1 overhang
        if (s1>=0&&e2>=0){
             // Unpaired subject bases after e2 minus unpaired query bases before s1:
             // subjectRange[1]=81, e2=79, s1=12 and queryRange[0]=10 give 2-2 = 0.
             queryOverhang=(subjectRange[1])-(e2)-((s1)-(queryRange[0]));
        }
        //compute arm2 overhang
        if(e1>=0&&s2>=0){
            // Unpaired query bases after e1 minus unpaired subject bases before s2.
            subjectOverhang=(queryRange[1])-(e1)-((s2)-(subjectRange[0]));
        }
        DuplexCheckResult dcr=new DuplexCheckResult();
        dcr.setGood(false);
        dcr.setPariCounts(pairNum);
        dcr.setQueryOverhang(queryOverhang);
        dcr.setSubjectOverhang(subjectOverhang);

        // Unlike likeMirDuplexNovo, this check sets no upper limit of 4 on either overhang.
        if(pairNum<13){
            return dcr;
        }

        //check overhang

        //fail only if both overhangs are negative
        if(queryOverhang<0&&subjectOverhang<0){
            return dcr;
        }
        dcr.setGood(true);
        return dcr;
    }


    /**
     * Demo that folds one fixed pair through a fresh server and prints the result to standard
     * error.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        DuplexChecker dc=new DuplexChecker();
        System.err.println(dc.likeMirDuplexNovo("AAGGTTGTTATTGATGGGTAACC","TTACCTATCAATGACAACCCTT"));
    }

}
