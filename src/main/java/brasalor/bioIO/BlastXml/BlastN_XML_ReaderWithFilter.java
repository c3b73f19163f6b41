/*
 * Streams BLAST XML iterations and returns copies with weak HSPs and hits removed. `hasNext` pulls
 * iterations from `BlastXmlReaderBigFile` until one keeps at least one hit. It first screens each
 * HSP against the optional thresholds. It then drops hits by confident-HSP count and by query or
 * subject coverage, with optional removal of overlapping HSPs. The result is a new `Iteration`
 * with hits renumbered from 1, stored in `curIteration`. `getNext` only returns that stored value,
 * so `hasNext` must be called before each `getNext`.
 */
package brasalor.bioIO.BlastXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.stream.XMLStreamException;

/**
 * 读取Blast的XML结果，并且对每个读取的Hit/Hsp进行过滤
 */
public class BlastN_XML_ReaderWithFilter {

    public double getHspMinBitScore() {
        return HspMinBitScore;
    }

    public void setHspMinBitScore(double HspMinBitScore) {
        this.HspMinBitScore = HspMinBitScore;
    }

    public double getHspMinScore() {
        return HspMinScore;
    }

    public void setHspMinScore(double HspMinScore) {
        this.HspMinScore = HspMinScore;
    }

    public double getHspMaxEvalue() {
        return HspMaxEvalue;
    }

    public void setHspMaxEvalue(double HspMaxEvalue) {
        this.HspMaxEvalue = HspMaxEvalue;
    }

    public double getHspMinIdentity() {
        return HspMinIdentity;
    }

    public void setHspMinIdentity(double HspMinIdentity) {
        this.HspMinIdentity = HspMinIdentity;
    }

    public int getHspMaxGaps() {
        return HspMaxGaps;
    }

    public void setHspMaxGaps(int HspMaxGaps) {
        this.HspMaxGaps = HspMaxGaps;
    }

    public int getHspMinAlignmentLen() {
        return HspMinAlignmentLen;
    }

    public void setHspMinAlignmentLen(int HspMinAlignmentLen) {
        this.HspMinAlignmentLen = HspMinAlignmentLen;
    }

    public int getHitMaxConfidentHspNum() {
        return HitMaxConfidentHspNum;
    }

    public void setHitMaxConfidentHspNum(int HitMaxConfidentHspNum) {
        this.HitMaxConfidentHspNum = HitMaxConfidentHspNum;
    }

    public double getQueryconfidentCoverage() {
        return QueryconfidentCoverage;
    }

    public void setQueryconfidentCoverage(double QueryconfidentCoverage) {
        this.QueryconfidentCoverage = QueryconfidentCoverage;
    }

    public double getSubjectConfidentCoverage() {
        return SubjectConfidentCoverage;
    }

    public void setSubjectConfidentCoverage(double SubjectConfidentCoverage) {
        this.SubjectConfidentCoverage = SubjectConfidentCoverage;
    }

    public String getInBlastNxml() {
        return inBlastNxml;
    }

    public void setInBlastNxml(String inBlastNxml) {
        this.inBlastNxml = inBlastNxml;
    }

    public Iteration getCurIteration() {
        return curIteration;
    }

    public void setCurIteration(Iteration curIteration) {
        this.curIteration = curIteration;
    }

    public int getCleanIterationCount() {
        return cleanIterationCount;
    }

    public void setCleanIterationCount(int cleanIterationCount) {
        this.cleanIterationCount = cleanIterationCount;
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

    public int getHspMaxMisMatch() {
        return HspMaxMisMatch;
    }

    public void setHspMaxMisMatch(int HspMaxMisMatch) {
        this.HspMaxMisMatch = HspMaxMisMatch;
    }

    public boolean isForceQuerySubjectSameDirection() {
        return ForceQuerySubjectSameDirection;
    }

    public void setForceQuerySubjectSameDirection(boolean ForceQuerySubjectSameDirection) {
        this.ForceQuerySubjectSameDirection = ForceQuerySubjectSameDirection;
    }

    private boolean ForceQuerySubjectSameDirection = false;

    /**
     * 对Hsp列表进行过滤的参数，小于该阈值的Hsp将过滤掉
     */
    private double HspMinBitScore = Double.NaN;
    /**
     * Every threshold starts as NaN or Integer.MIN_VALUE, and that value switches its check off.
     * Setting a threshold to one of those values disables it again.
     */
    private double HspMinScore = Double.NaN;
    private double HspMaxEvalue = Double.NaN;
    private double HspMinIdentity = Double.NaN;
    private int HspMaxGaps = Integer.MIN_VALUE;
    private int HspMinAlignmentLen = Integer.MIN_VALUE;
    private int HspMaxMisMatch = Integer.MIN_VALUE;

    /**
     * 对于一个Hit，如果其中的confidentHsp太多，则表明这个hit可能比较复杂。所以认为其不够confident(哈哈，文字游戏)。
     */
    private int HitMaxConfidentHspNum = Integer.MIN_VALUE;
    /**
     * 对于一个hit来说，这里增加一个Query上所有HSP最小覆盖阈值检查，
     * 如果Hit去掉不confident的Hsp后，其保留下来的Hsp覆盖的长度与查询序列长度之比小于这个阈值，则认为是不confident。
     */
    private double QueryconfidentCoverage = Double.NaN;

    /**
     * 对于一个hit来说，这里增加一个subject上所有HSP最小覆盖阈值检查，
     * 如果Hit去掉不confident的Hsp后，其保留下来的Hsp覆盖的长度与目标序列长度之比小于这个阈值，则认为是不confident。
     */
    private double SubjectConfidentCoverage = Double.NaN;

    /**
     * 是否过滤掉那些query或者target区域与其他hsp发生overlap的hsp
     */
    private boolean filterQueryOverlapHsp = false;
    /**
     * These two flags work independently; the subject check can mark an HSP for removal even when
     * its query span has no overlap.
     */
    private boolean filterSubjectOverlapHsp = false;

    /**
     * Only the accessors use this path; the constructor opens its own argument directly.
     */
    private String inBlastNxml;

    private BlastXmlReaderBigFile bxr;
    private Iteration curIteration;
    /**
     * Numbers returned iterations from 1. It advances for every iteration that has hits, even when
     * all of them are filtered out and the iteration is skipped.
     */
    private int cleanIterationCount = 1;


    public BlastN_XML_ReaderWithFilter(String inBlastNxml) throws IOException, XMLStreamException {
        bxr = new BlastXmlReaderBigFile(new File(inBlastNxml));
    }

    /**
     * Does not advance; calling it twice returns the same iteration, and before any `hasNext` it
     * returns null.
     */
    public Iteration getNext() {

        return this.curIteration;
    }


    public boolean hasNext() throws IOException, XMLStreamException {
        while (bxr.hasNext()) {


            curIteration = bxr.getNext();


            // Iterations with no hits at all are skipped without advancing `cleanIterationCount`.
            ArrayList<Hit> hitArr = curIteration.getHitArr();
            if (hitArr.isEmpty()) {
                continue;
            }

            ArrayList<Hit> cleanHitArr = new ArrayList<Hit>();
            // Surviving hits get consecutive numbers from 1, whatever their original numbers were.
            int remainHitCounts = 1;
            for (Hit curHit : hitArr) {
                boolean hitFilterFlag = false; //如果该值为true，则当前的hit需要过滤掉
                ArrayList<Hsp> curHspArr = curHit.getHitHspArr();
                ArrayList<Hsp> confidentHsp = new ArrayList<Hsp>(); //过滤后保留的Hsp，如果为空，则该Hit将被过滤

                for (Hsp curHsp : curHspArr) {
                    boolean hspFilterFlag = false;
                    // Each enabled check can only set the flag, so an HSP is kept only if it
                    // passes every enabled check. HSP fields are parsed from strings, and a
                    // non-numeric value throws here.
                    if (!Double.isNaN(HspMaxEvalue) && Double.parseDouble(curHsp.getHspEvalue()) > HspMaxEvalue) {
                        hspFilterFlag = true;
                    }
                    if (HspMaxGaps != Integer.MIN_VALUE && Integer.parseInt(curHsp.getHspGaps()) > HspMaxGaps) {
                        hspFilterFlag = true;
                    }
                    if (Integer.MIN_VALUE != HspMinAlignmentLen && Integer.parseInt(curHsp.getHspAlignLen()) < HspMinAlignmentLen) {
                        hspFilterFlag = true;
                    }
                    if (!Double.isNaN(HspMinBitScore) && Double.parseDouble(curHsp.getHspBitScore()) < HspMinBitScore) {
                        hspFilterFlag = true;
                    }
                    // Identity is compared as a fraction of the alignment length: 95 identical
                    // positions over 100 gives 0.95, so a threshold of 95 would reject every HSP.
                    if (!Double.isNaN(HspMinIdentity) && (Double.parseDouble(curHsp.getHspIdentity()) / Double.parseDouble(curHsp.getHspAlignLen())) < HspMinIdentity) {
                        hspFilterFlag = true;
                    }
                    // Mismatches are taken as alignment length minus identical positions, so gaps
                    // also count: 100 - 95 gives 5.
                    if (Integer.MIN_VALUE != HspMaxMisMatch && (Integer.parseInt(curHsp.getHspAlignLen()) - Integer.parseInt(curHsp.getHspIdentity())) > HspMaxMisMatch) {
                        hspFilterFlag = true;
                    }
                    if (!Double.isNaN(HspMinScore) && Double.parseDouble(curHsp.getHspScore()) < HspMinScore) {
                        hspFilterFlag = true;
                    }
                    // A pair of frames passes only when both are positive or both are negative. A
                    // frame of 0 on either side fails.
                    if (ForceQuerySubjectSameDirection) {
                        int queryFrame = Integer.parseInt(curHsp.getHspQueryFrame());
                        int subjectFrame = Integer.parseInt(curHsp.getHspHitFrame());
                        if ((queryFrame > 0 && subjectFrame > 0) || (queryFrame < 0 && subjectFrame < 0)) {

                        } else {
                            hspFilterFlag = true;
                        }
                    }
                    //判断检查完毕
                    if (!hspFilterFlag) {
                        confidentHsp.add(curHsp);
                    }
                }
                //检查当前hit的检查结果
                if (confidentHsp.isEmpty()) { //所有hsp都需要过滤，那么当前的hit就比较可疑。需要过滤掉
                    continue;
                }
                //分别对confidentHsp的query上和subject上进行非overlay的覆盖检查
                if (Integer.MIN_VALUE != HitMaxConfidentHspNum && confidentHsp.size() > HitMaxConfidentHspNum) {
                    hitFilterFlag = true;
                }
                // `confidentHsp` is non-empty here, so index 0 exists in both position arrays
                // below.
                int totalHspNum = confidentHsp.size();
                PosInfo[] subjectInfoArr = new PosInfo[totalHspNum];
                PosInfo[] queryInfoArr = new PosInfo[totalHspNum];
                int count = 0;
                for (Hsp curHsp :
                        confidentHsp) {
                    int queryStart = Integer.parseInt(curHsp.getHspQueryFrom());
                    int queryEnd = Integer.parseInt(curHsp.getHspQueryTo());
                    int subjectStart = Integer.parseInt(curHsp.getHspHitFrom());
                    int subjectEnd = Integer.parseInt(curHsp.getHspHitTo());
                    // Coordinates are swapped so that start is never greater than end on
                    // reverse-strand HSPs; for example, 500..401 becomes 401..500.
                    if (queryStart > queryEnd) {
                        int tmp = queryStart;
                        queryStart = queryEnd;
                        queryEnd = tmp;
                    }
                    if (subjectStart > subjectEnd) {
                        int tmp = subjectStart;
                        subjectStart = subjectEnd;
                        subjectEnd = tmp;
                    }
                    PosInfo curQInfo = new PosInfo();
                    curQInfo.setStart(queryStart);
                    curQInfo.setEnd(queryEnd);
                    // `originalIndex` links each span back to its slot in `confidentHsp`. Sorting
                    // reorders the arrays, so removals must go through this index.
                    curQInfo.setOriginalIndex(count);
                    queryInfoArr[count] = curQInfo;

                    PosInfo curSInfo = new PosInfo();
                    curSInfo.setStart(subjectStart);
                    curSInfo.setEnd(subjectEnd);
                    curSInfo.setOriginalIndex(count);
                    subjectInfoArr[count] = curSInfo;
                    count++;
                }
                // Both arrays are sorted by `PosInfo`'s own natural order. The query and subject
                // orders can differ, so the same array index may refer to different HSPs.
                Arrays.sort(subjectInfoArr);
                Arrays.sort(queryInfoArr);

                //从头开始遍历subjectInfoArr和queryInfoArr，依次取出下一个元素，然后和之前已保留的元素比较。
                //如果有交叉，则认为冲突，此hsp需要过滤
                PosInfo preSubjectPos = subjectInfoArr[0];
                PosInfo preQueryPos = queryInfoArr[0];

                // Lengths count both ends: span 101..200 adds 100. The first span in each sorted
                // array is always kept and seeds the sum.
                int cumulateQueryConfidenceAlignmentLen = preQueryPos.getEnd() - preQueryPos.getStart() + 1;
                int cumulateSubjectConfidenceAlignmentLen = preSubjectPos.getEnd() - preSubjectPos.getStart() + 1;
                ArrayList<PosInfo> seenSubjectPos = new ArrayList<PosInfo>();
                ArrayList<PosInfo> seenQueryPos = new ArrayList<PosInfo>();
                seenSubjectPos.add(preSubjectPos);
                seenQueryPos.add(preQueryPos);
                boolean isHspOverLapFilterMap[] = new boolean[confidentHsp.size()];
                for (int i = 0; i < isHspOverLapFilterMap.length; i++) {
                    isHspOverLapFilterMap[i] = false;
                }
                // Each later span is kept when overlap filtering is off or it overlaps no kept
                // span. Only kept spans add to the coverage sum and to the seen list. When
                // filtering is off, overlapping lengths are summed twice, so coverage can exceed
                // 1.
                for (int index = 1; index < totalHspNum; index++) {  //遍历subjectArr和queryArr
                    PosInfo curSubjectPos = subjectInfoArr[index];
                    if (filterSubjectOverlapHsp && isOverlapWithPrevious(curSubjectPos, seenSubjectPos)) { //出现了overlap
                        isHspOverLapFilterMap[curSubjectPos.getOriginalIndex()] = true;
                    } else { //不过滤overlap，或curSubjectPos和前边的任意pos都没有overlap
                        cumulateSubjectConfidenceAlignmentLen = cumulateSubjectConfidenceAlignmentLen + (curSubjectPos.getEnd() - curSubjectPos.getStart() + 1);
                        seenSubjectPos.add(curSubjectPos);
                    }

                    PosInfo curQueryPos = queryInfoArr[index];
                    if (filterQueryOverlapHsp && isOverlapWithPrevious(curQueryPos, seenQueryPos)) { //出现了overlap
                        isHspOverLapFilterMap[curQueryPos.getOriginalIndex()] = true;
                    } else { //不过滤overlap，或curQueryPos和前边的任意pos都没有overlap
                        cumulateQueryConfidenceAlignmentLen = cumulateQueryConfidenceAlignmentLen + (curQueryPos.getEnd() - curQueryPos.getStart() + 1);
                        seenQueryPos.add(curQueryPos);
                    }
                }

                //对hsp做最终过滤
                ArrayList<Hsp> finallyFilterHsp = new ArrayList<Hsp>();
                // Only HSPs dropped for overlap are removed here. Hit-level rejection is decided
                // separately below.
                for (int i = 0; i < confidentHsp.size(); i++) {
                    if (!isHspOverLapFilterMap[i])
                        finallyFilterHsp.add(confidentHsp.get(i));
                }
                // For example, query length 300 with kept spans 1..100 and 151..250 gives 200 /
                // 300 ≈ 0.667, which is rejected by a threshold of 0.7.
                if ((!Double.isNaN(QueryconfidentCoverage)) && (cumulateQueryConfidenceAlignmentLen / Double.parseDouble(curIteration.getQueryLen())) < QueryconfidentCoverage) {
                    hitFilterFlag = true;
                }
                if ((!Double.isNaN(SubjectConfidentCoverage)) && (cumulateSubjectConfidenceAlignmentLen / Double.parseDouble(curHit.getHitLen())) < SubjectConfidentCoverage) {
                    hitFilterFlag = true;
                }
                if (hitFilterFlag) {
                    continue;
                }
                // The original `Hit` object is changed in place, getting the filtered HSP list and
                // a new number, not a copy.
                Hit cleanHit = curHit;
                cleanHit.setHitHspArr(finallyFilterHsp);
                cleanHit.setHitNum(Integer.toString(remainHitCounts++)); //确保重新排序
                cleanHitArr.add(cleanHit);
            }
            // Only the query definition, ID and length are carried into the new iteration, plus
            // the filtered hits and a new iteration number.
            Iteration cleanIteration = new Iteration();
            cleanIteration.setQueryDef(curIteration.getQueryDef());
            cleanIteration.setQueryId(curIteration.getQueryId());
            cleanIteration.setQueryLen(curIteration.getQueryLen());
            cleanIteration.setHitArr(cleanHitArr);
            cleanIteration.setIterNum(Integer.toString(cleanIterationCount++));
            curIteration = cleanIteration;
            if (cleanHitArr.size() > 0)
                return true;
        }

        return false;
    }

    /**
     * 判断posForCheck是否已经和Pos列表中的某个元素有重复。
     * <p>
     * 判断方法为：
     * 取随机一个posForCheck:A
     * 遍历列表中的每个元素。设列表中的元素为B
     * 取Start(A,B)=min(a.start,b.start)
     * 取End(A,B)=max(a.end,b.end)
     * 如果End(A,B)-Start(A,B)<=(end(A)-start(A))+(end(B)-start(B)),则认为有重复，否则认为没有重复。
     */
    private boolean isOverlapWithPrevious(PosInfo posForCheck, ArrayList<PosInfo> seenPosInfo) {
        // Compares the span against every kept span, so the cost grows with the number already
        // kept.
        boolean overlapFlag = false;

        for (PosInfo curSeenPosInfo : seenPosInfo) {
            int minSubjectStart = posForCheck.getStart() < curSeenPosInfo.getStart() ? posForCheck.getStart() : curSeenPosInfo.getStart();
            int maxSubjectEnd = posForCheck.getEnd() > curSeenPosInfo.getEnd() ? posForCheck.getEnd() : curSeenPosInfo.getEnd();
            // The test compares the union width with the sum of the two widths. For 10..20 and
            // 20..30: 30-10=20 ≤ 10+10, which counts as overlap (shared base 20). For 10..20 and
            // 21..30: 20 > 10+9, so no overlap.
            if ((maxSubjectEnd - minSubjectStart) <= (posForCheck.getEnd() - posForCheck.getStart() + (curSeenPosInfo.getEnd() - curSeenPosInfo.getStart()))) {
                overlapFlag = true;
                break;
            }
        }
        return overlapFlag;
    }
}
