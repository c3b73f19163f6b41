package brasalor.bioIO.BlastXml;

import java.util.ArrayList;

/**
 * One {@code <Hit>} of a BLAST XML iteration (Hit_num, Hit_id, Hit_def, Hit_accession, Hit_len,
 * as strings) and its HSPs.
 */
public class Hit {

    /**
     * All values start as "", so a tag missing from the XML reads as empty, not null.
     */
    private String hitNum = "";
    private String hitId = "";
    private String hitDef = "";
    private String hitAccession = "";
    private String hitLen = "";
    private ArrayList<Hsp> hitHspArr = new ArrayList<Hsp>();

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
    }

    public String getHitId() {
        return hitId;
    }

    public void setHitId(String hitId) {
        this.hitId = hitId;
    }

    public String getHitDef() {
        return hitDef;
    }

    public void setHitDef(String hitDef) {
        this.hitDef = hitDef;
    }

    public String getHitAccession() {
        return hitAccession;
    }

    public void setHitAccession(String hitAccession) {
        this.hitAccession = hitAccession;
    }

    public String getHitLen() {
        return hitLen;
    }

    public void setHitLen(String hitLen) {
        this.hitLen = hitLen;
    }

    public ArrayList<Hsp> getHitHspArr() {
        return hitHspArr;
    }

    public void setHitHspArr(ArrayList<Hsp> hitHspArr) {
        this.hitHspArr = hitHspArr;
    }

    /**
     * Summarises the HSPs of this hit against a query of length queryLen.
     * <p>
     * Ranges and extremes are taken over all HSPs; a reversed range (minus strand or negative
     * frame, from greater than to) counts from its smaller end. Identity percent is identities
     * over alignment length times 100.
     * <p>
     * Coverage only counts confident HSPs: taken in the report's order (best first), an HSP
     * whose query range overlaps one already kept is left out on the query side, and likewise on
     * the subject side. The kept lengths over queryLen (or Hit_len) give the coverage, and their
     * number the non-overlapped HSP count. BLAST reports every coordinate in the units of its own
     * sequence (nucleotides for a translated nucleotide sequence, as is its length), so the
     * coverage is the same plain ratio whatever the blastType of the report.
     *
     * @throws NumberFormatException if a value needed is not a number (the HSP or queryLen)
     * @throws IllegalStateException if the hit has no HSP
     */
    public HitStatisticsInfo getHitStatisticsInfo(String queryLen, BlastConstants.BlastType blastType) {
        // Checked first so the sentinels below are always replaced by at least one HSP before
        // being returned.
        if (hitHspArr == null || hitHspArr.isEmpty()) {
            throw new IllegalStateException("Hit [" + hitId + "] has no HSP.");
        }
        // Both lengths are parsed before any HSP; a queryLen or Hit_len of 0 gives an infinite or
        // NaN coverage.
        double queryLength = Double.parseDouble(queryLen);
        double subjectLength = Double.parseDouble(hitLen);
        HitStatisticsInfo hsi = new HitStatisticsInfo();
        hsi.minQueryStart = Integer.MAX_VALUE;
        hsi.maxQueryEnd = Integer.MIN_VALUE;
        hsi.minSubjectStart = Integer.MAX_VALUE;
        hsi.maxSubjectEnd = Integer.MIN_VALUE;
        hsi.minEvalue = Double.MAX_VALUE;
        // -MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double and would beat
        // any negative value.
        hsi.maxEvalue = -Double.MAX_VALUE;
        hsi.minBitScore = Double.MAX_VALUE;
        hsi.maxBitScore = -Double.MAX_VALUE;
        hsi.minIdentityPercent = Double.MAX_VALUE;
        hsi.maxIdentityPercent = -Double.MAX_VALUE;
        ArrayList<PosInfo> keptQuery = new ArrayList<PosInfo>();
        ArrayList<PosInfo> keptSubject = new ArrayList<PosInfo>();
        long coveredQuery = 0;
        long coveredSubject = 0;
        for (Hsp curHsp : hitHspArr) {
            PosInfo queryPos = toPos(curHsp.getHspQueryFrom(), curHsp.getHspQueryTo());
            PosInfo subjectPos = toPos(curHsp.getHspHitFrom(), curHsp.getHspHitTo());
            hsi.minQueryStart = Math.min(hsi.minQueryStart, queryPos.getStart());
            hsi.maxQueryEnd = Math.max(hsi.maxQueryEnd, queryPos.getEnd());
            hsi.minSubjectStart = Math.min(hsi.minSubjectStart, subjectPos.getStart());
            hsi.maxSubjectEnd = Math.max(hsi.maxSubjectEnd, subjectPos.getEnd());

            double evalue = Double.parseDouble(curHsp.getHspEvalue());
            double bitScore = Double.parseDouble(curHsp.getHspBitScore());
            // e.g. 90 identities over an alignment length of 100 give 90.0.
            double identityPercent = Double.parseDouble(curHsp.getHspIdentity())
                    / Double.parseDouble(curHsp.getHspAlignLen()) * 100.0;
            hsi.minEvalue = Math.min(hsi.minEvalue, evalue);
            hsi.maxEvalue = Math.max(hsi.maxEvalue, evalue);
            hsi.minBitScore = Math.min(hsi.minBitScore, bitScore);
            hsi.maxBitScore = Math.max(hsi.maxBitScore, bitScore);
            hsi.minIdentityPercent = Math.min(hsi.minIdentityPercent, identityPercent);
            hsi.maxIdentityPercent = Math.max(hsi.maxIdentityPercent, identityPercent);

            // The first HSP on an area wins: a later one overlapping any kept range adds nothing,
            // even the part reaching past it. e.g. query ranges 1-100, 50-150, 200-250 keep 1-100
            // and 200-250, 151 positions, so a 300-long query has coverage 151 / 300 = 0.503.
            if (!overlapsAny(queryPos, keptQuery)) {
                keptQuery.add(queryPos);
                // Plus 1 because both ends are included, e.g. 1-100 is 100 positions.
                coveredQuery += queryPos.getEnd() - queryPos.getStart() + 1;
            }
            // Decided apart from the query side, so the query and subject counts can differ.
            if (!overlapsAny(subjectPos, keptSubject)) {
                keptSubject.add(subjectPos);
                coveredSubject += subjectPos.getEnd() - subjectPos.getStart() + 1;
            }
        }
        hsi.queryNonOverlappedHspNum = keptQuery.size();
        hsi.subjectNonOverlappedHspNum = keptSubject.size();
        // queryLength is a double, so this is not an integer division.
        hsi.confidenceQueryCoverage = coveredQuery / queryLength;
        hsi.confidenceSubjectCoverage = coveredSubject / subjectLength;
        return hsi;
    }

    /**
     * Orders the two ends so start is never greater than end, e.g. from 300 to 101 gives 101-300;
     * a non-numeric or "" value throws NumberFormatException.
     */
    private static PosInfo toPos(String from, String to) {
        int start = Integer.parseInt(from);
        int end = Integer.parseInt(to);
        PosInfo pos = new PosInfo();
        pos.setStart(Math.min(start, end));
        pos.setEnd(Math.max(start, end));
        return pos;
    }

    /**
     * Closed ranges: sharing a single position counts as an overlap.
     */
    private static boolean overlapsAny(PosInfo pos, ArrayList<PosInfo> keptArr) {
        for (PosInfo kept : keptArr) {
            // e.g. 1-100 and 100-150 overlap; 1-100 and 101-150 do not.
            if (pos.getStart() <= kept.getEnd() && kept.getStart() <= pos.getEnd()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Hit_num: " + hitNum + "\tHit_id: " + hitId + "\tHit_def: " + hitDef;
    }
}
