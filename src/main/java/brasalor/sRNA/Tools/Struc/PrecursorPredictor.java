/*
 * Estimates precursor bounds around a tag found inside a longer sequence. predict splits the
 * sequence at the tag into a short arm, holding the tag plus some flank, and a long arm holding
 * the rest. It then folds the two arms together with an RNAduplexServer and rejects the fold if
 * too few pairs form. The paired stretch on the long arm is widened to mirror the short arm's
 * unpaired ends, and the result is the 1-based inclusive span covering both arms, or null.
 */
package brasalor.sRNA.Tools.Struc;

import brasalor.bioIO.RNAfold.DuplexInfo;
import brasalor.bioIO.RNAfold.Server.RNAduplexServer;

import java.io.IOException;
import java.util.Arrays;

public class PrecursorPredictor {
    private RNAduplexServer rNAduplexServer;
    public PrecursorPredictor() throws IOException, InterruptedException {
        this.rNAduplexServer=new RNAduplexServer();
    }

    public int[] predict(String seq, String tag) throws IOException, InterruptedException {
        // Defaults are 10 flank bases and at least 15 pairs.
        return predict(seq, tag,10,15);
    }
    public int[] predict(String seq, String tag,int flank, int minPair) throws IOException, InterruptedException {
        int seqLen=seq.length();
        int tagLen=tag.length();
        // 1-based tag coordinates taken from the first occurrence of tag in seq.
        int tagBegin=seq.indexOf(tag)+1;
        int tagEnd=tagBegin+tagLen-1;

        String longArmSeq;
        String shortArmSeq;

        int longArmBegin;
        int longArmEnd;
        int shortArmBegin;
        int shortArmEnd;

        // The arm choice compares the bases before the tag with the bases after it. For seqLen=100
        // and a tag at 11..32, 10 < 68, so the tag is on the 5p side, the short arm is 1..32 and
        // the long arm 33..100. Ties go to the 3p branch.
        String tagArm;

        //check which end the tag is closer to
        if (tagBegin-1<seqLen-tagEnd){
            //tag is more close to 5p
            shortArmSeq=seq.substring(0,tagEnd);
            longArmSeq=seq.substring(tagEnd);

            shortArmBegin=1;
            shortArmEnd=tagEnd;

            longArmBegin=tagEnd+1;
            longArmEnd=seqLen;

             tagArm="5p";
        }else{
            //tag is more close to 3p
            longArmSeq=seq.substring(0,tagBegin-1);
            shortArmSeq=seq.substring(tagBegin-1);

            longArmBegin=1;
            longArmEnd=tagBegin-1;

            shortArmBegin=tagBegin;
            shortArmEnd=seqLen;

            tagArm="3p";
        }

        //check how many flank nt can be included
        if(tagArm.equals("5p")){
            // The 5p short arm is cut to start flank bases before the tag, never before 1:
            // tagBegin=11 with flank 10 gives 1, and tagBegin=30 gives 20.
            shortArmBegin=tagBegin-flank;
            if(shortArmBegin<1){
                shortArmBegin=1;
            }
            shortArmSeq=seq.substring(shortArmBegin-1,shortArmEnd);
        }else{
            // On the 3p side the short arm instead reaches flank bases past the tag, capped at
            // seqLen.
            shortArmEnd=tagEnd+flank;
            if(shortArmEnd>seqLen){
                shortArmEnd=seqLen;
            }
            shortArmSeq=seq.substring(shortArmBegin-1,shortArmEnd);
        }

        //fold
        DuplexInfo  di=this.rNAduplexServer.fold(shortArmSeq,longArmSeq);


        //check pair counts
        String queryStruct= di.getQueryStruct();
        // Pairs are counted from '(' in the short arm's structure; fewer than minPair returns null
        // instead of a range.
        int pairCounts=0;
        for(char curChar:queryStruct.toCharArray()){
            if(curChar=='('){
                pairCounts++;
            }
        }
        if(pairCounts<minPair){
            return null;
        }

        //get coordinate
        String targetStruct= di.getTargetStruct();

        // The query span is rebuilt from the hit end and the structure length, and the target span
        // from the hit start and the structure length. Both are then moved from arm-local to
        // whole-sequence coordinates by adding each arm's begin minus 1.
        int queryBegin=di.getQueryHitRange()[1]+1-queryStruct.length();
        int queryEnd=di.getQueryHitRange()[1];
        int subjectBegin=di.getTargetHitRange()[0];
        int subjectEnd=di.getTargetHitRange()[0]+targetStruct.length()-1;

        queryBegin=queryBegin+shortArmBegin-1;
        queryEnd=queryEnd+shortArmBegin-1;

        subjectBegin=subjectBegin+longArmBegin-1;
        subjectEnd=subjectEnd+longArmBegin-1;

        // These are the short-arm bases left outside the duplex at each end, added to the opposite
        // ends of the long-arm span: with both at 2, a subject of 60..85 widens to 58..87, clamped
        // to 1..seqLen.
        int offsetFive=queryBegin-shortArmBegin;
        int offsetThree=shortArmEnd-queryEnd;

        subjectBegin=subjectBegin-offsetThree;
        if(subjectBegin<1){
            subjectBegin=1;
        }

        subjectEnd=subjectEnd+offsetFive;
        if(subjectEnd>seqLen){
            subjectEnd=seqLen;
        }
        // The final span takes the smaller begin and the larger end of the short arm and the
        // widened subject, giving {1,87} for the example above.
        int finalBegin;
        if(shortArmBegin<subjectBegin){
            finalBegin=shortArmBegin;
        }else{
            finalBegin=subjectBegin;
        }
        int finalEnd;
        if (shortArmEnd>subjectEnd){
            finalEnd=shortArmEnd;
        }else{
            finalEnd=subjectEnd;
        }

        return      new int[]{finalBegin,finalEnd};

    }

    /**
     * Demo run on a fixed sequence and tag that prints the span, or null, to standard error.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        String inSubjectSeq="GTGGCAATCCGAGTTAACGGGTCGGGTTGGACATGATCCGAACACGACCCGATAATTTTTTACACGATTCGAACACGACACGAGAAGGAAACAGGTTGAACCCCCTCAATCCGAACACGACACGATTACTAATGGGTCGACACGAAAATGACCCGATTAACCCGTTTTCTTTACGGGTCATT";
        String inTag="GAGTTAACGGGTCGGGTTGGAC";

        PrecursorPredictor pp=new PrecursorPredictor();
        System.err.println(Arrays.toString(pp.predict(inSubjectSeq, inTag)));
    }

}
