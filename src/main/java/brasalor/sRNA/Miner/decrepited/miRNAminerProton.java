/*
 * Predicts miRNA precursors from small-RNA alignments of one region and writes each hit three
 * ways: a tab-separated record, GFF lines and a text alignment view. work() splits the reads by
 * strand, optionally limited to one chromosome span, and detectAndReportMir then runs once per
 * strand. It groups reads by strand start position, keeps the groups that dominate their
 * neighbourhood as peaks, and tries to fold a precursor downstream and upstream of each peak
 * through the structure checker: first with the neighbouring peak, then with an abundant mate
 * group, then with the peak read alone. additionalInfoCollect scores each fold against the reads
 * of both strands, and reportMir writes the chosen one. The three writers must be set before work
 * runs, and the report counter carries across calls, so IDs keep rising.
 */
package brasalor.sRNA.Miner.decrepited;

import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.SeqTools.CommonNuc;
import brasalor.sRNA.Miner.miRNA.PosGroup;
import brasalor.sRNA.Miner.sRnaAlignent;
import brasalor.sRNA.Tools.Struc.PotentialMir;
import brasalor.sRNA.Tools.Struc.miRNAStructureCheckeResult;
import brasalor.sRNA.Tools.Struc.miRNAStructureChecker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * One instance holds the genome reader, the structure checker, the thresholds and the two strand
 * lists of the current call. work() replaces those lists on every call and additionalInfoCollect
 * reads them through the fields, so calls on one instance must run one after another.
 */
public class miRNAminerProton {

    /**
     * Receives the alignment view of each reported precursor. reportMir writes to it with no null
     * check, so it must be set before work can report anything.
     */
    private BufferedWriter AlnBw;
    /**
     * Receives one tab-separated record per reported precursor. reportMir writes to it first,
     * before the GFF and alignment writers.
     */
    private BufferedWriter TabBw;

    public BufferedWriter getAlnBw() {
        return AlnBw;
    }

    public void setAlnBw(BufferedWriter AlnBw) {
        this.AlnBw = AlnBw;
    }

    public BufferedWriter getTabBw() {
        return TabBw;
    }

    public void setTabBw(BufferedWriter TabBw) {
        this.TabBw = TabBw;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public BufferedWriter getGffBw() {
        return GffBw;
    }

    public void setGffBw(BufferedWriter GffBw) {
        this.GffBw = GffBw;
    }
    /**
     * Receives three GFF lines per reported precursor: the precursor, the mature and the star.
     */
    private BufferedWriter GffBw;
    /**
     * Running count of reports over the life of the instance. reportMir increments it before
     * building the ID, so IDs start at miRP1. detectAndReportMir compares it before and after a
     * pass to decide its return value.
     */
    private int miRNACount = 0;
    private char IdSeperator = '-';
    /**
     * Inclusive bounds on the length of a positional group's representative read. A group whose
     * representative is shorter than 19 or longer than 24 never becomes a peak.
     */
    private int minMatureLen = 19, maxMatureLen = 24;
    /**
     * Only maxStarLen is read here: it sizes the genome window in the single-read folds, together
     * with maxLoopLen and flankLen.
     */
    private int minStarLen = 18, maxStarLen = 24;

    public int getMinLoopLen() {
        return minLoopLen;
    }

    public void setMinLoopLen(int minLoopLen) {
        this.minLoopLen = minLoopLen;
    }
    /**
     * Smallest accepted gap between the two arm reads, inclusive, in both the two-peak test and
     * the mate-group scan.
     */
    private int minLoopLen = 5;

    public int getMaxLoopLen() {
        return maxLoopLen;
    }

    public void setMaxLoopLen(int maxLoopLen) {
        this.maxLoopLen = maxLoopLen;
    }
    /**
     * Largest accepted gap, inclusive. It also lengthens the single-read fold window: 35 + 24 + 25
     * = 84 extra bases beyond the peak read.
     */
    private int maxLoopLen = 35;
    /**
     * Bases added on each outer side of the arms when a precursor window is cut from the genome.
     * The window is then clamped to the chromosome bounds.
     */
    private int flankLen = 25;
    private int minMatureAbundance = 3, minSTARAbundance = 1;
    /**
     * Neighbourhood radius in strand positions. Peaks closer than this to the previous accepted
     * peak are dropped. A peak may not be outweighed by any group within this radius, and the
     * radius also bounds the sum used for peakMineDominance.
     */
    private int mineWidth = 20;
    /**
     * Radius of the narrow region around a peak whose group abundances are summed for the
     * tagPeakDominance ratio.
     */
    private int peakWidth = 2;
    /**
     * A positional group needs at least this total abundance, summed over its reads, to become a
     * peak.
     */
    private int minPosPeakAbundance = 3;
    /**
     * Least share the peak group must hold of the abundance within peakWidth of it. For example,
     * 50 out of 60 gives about 0.83, which passes.
     */
    private float tagPeakDominance = 0.5f;
    /**
     * Least share the peakWidth region must hold of the abundance within mineWidth of the peak.
     */
    private float peakMineDominance = 0.9f;
    private float humpDominance = 0.7f;
    private boolean isSensitive = false;
    /**
     * Genome sequence reader built from the FASTA file and its index. Every arm and precursor
     * sequence is extracted through it.
     */
    private SeqExtracterAccordingFAindex seaf;
    /**
     * Structure checker supplied by the caller. Each fold attempt calls FFW2 with two arms or FFW1
     * with one arm and reads its status, coordinates and MFE.
     */
    private miRNAStructureChecker msc;
    boolean debug = false;

    public String getLimitedChr() {
        return limitedChr;
    }

    public void setLimitedChr(String limitedChr) {
        this.limitedChr = limitedChr;
    }

    public Long getLimitedStartPos() {
        return limitedStartPos;
    }

    public void setLimitedStartPos(Long limitedStartPos) {
        this.limitedStartPos = limitedStartPos;
    }

    public Long getLimitedEndPos() {
        return limitedEndPos;
    }

    public void setLimitedEndPos(Long limitedEndPos) {
        this.limitedEndPos = limitedEndPos;
    }
    private String limitedChr = null;//if the value is not null,then limit prediction within this chromosome and range
    /**
     * Inclusive bounds compared in work against each read's startPos, not its strand start. Either
     * bound may be null to leave that side open.
     */
    private Long limitedStartPos = null;
    private Long limitedEndPos = null;
    /**
     * Orders alignments ascending by strand start position. Both the grouping loop and the range
     * scans in additionalInfoCollect depend on this order.
     */
    private Comparator strandPosComparator;

    /**
     * Opens the genome through the FASTA and index files, builds the position comparator and keeps
     * the given checker. An IOException from opening the genome propagates to the caller.
     */
    public miRNAminerProton(File inFormatedGenomeFa, File inFormatedGenomeFai, miRNAStructureChecker mss) throws IOException {
        seaf = new SeqExtracterAccordingFAindex();
        // Set before initialize, so every later subsequence call takes zero-based coordinates.
        // This matches the precursor start being clamped at 0.
        seaf.setZeroStart(true);
        seaf.initialize(inFormatedGenomeFa, inFormatedGenomeFai);
        // Compares with < and > instead of subtracting, so the long positions never have to be
        // narrowed to an int result.
        strandPosComparator = new Comparator<sRnaAlignent>() {
            public int compare(sRnaAlignent t, sRnaAlignent t1) {
                long tSPos = t.getStrandStartPos();
                long t1SPos = t1.getStrandStartPos();
                if (tSPos < t1SPos) {
                    return -1;
                } else if (tSPos > t1SPos) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
        msc = mss;
    }
    int count = 0;
    int cummuPeakNum = 0;
    /**
     * Both strand lists are kept as fields because each strand's pass also needs the other
     * strand's reads for the strand-bias score.
     */
    ArrayList<sRnaAlignent> positiveStrandTag;
    ArrayList<sRnaAlignent> negativeStrandTag;

    /**
     * Returns true when either strand produced at least one report. The list is copied into an
     * array only to be iterated, and the caller's list is not changed.
     */
    public boolean work(LinkedList<sRnaAlignent> inMine) throws Exception {

        int size = inMine.size();
        sRnaAlignent[] brArr = new sRnaAlignent[size];
        inMine.toArray(brArr);
        // Sized to the full input, since at most every read lands on one strand.
        positiveStrandTag = new ArrayList<sRnaAlignent>(size);
        negativeStrandTag = new ArrayList<sRnaAlignent>(size);
        /*
         load data
         */
        for (int curI = 0; curI < brArr.length; curI++) {
            sRnaAlignent curBr = brArr[curI];
            // The three range tests nest, so a read is kept only when it passes every bound that
            // is set. Limits left null accept everything.
            if (limitedChr == null || curBr.chr.equals(limitedChr)) {//limited Chr
                if (limitedStartPos == null || curBr.startPos >= limitedStartPos) {//limited Start
                    if (limitedEndPos == null || curBr.startPos <= (limitedEndPos)) {//limited End
                        // Any strand value other than "+" goes to the negative list.
                        if (curBr.strand.equals("+")) {
                            positiveStrandTag.add(curBr);
                        } else {
                            negativeStrandTag.add(curBr);
                        }
                    }
                }
            }
        }
        // The negative list is sorted here because the positive pass uses it as the other-strand
        // list in additionalInfoCollect, whose scan stops at the first read past the precursor
        // end. The positive list stays in input order.
        Collections.sort(negativeStrandTag, strandPosComparator);
        // Both passes run before the results are combined, so the negative strand is processed
        // even when the positive strand already reported.
        boolean foundPositive = detectAndReportMir(positiveStrandTag);
        boolean foundNegative = detectAndReportMir(negativeStrandTag);
        return foundPositive || foundNegative;
    }

    /**
     * Processes one strand's reads in five steps: group by position, filter the groups into peaks,
     * try folds on both sides of each peak, score them and report. Returns false at once for an
     * empty list. Otherwise returns whether the report counter rose during this call.
     */
    private boolean detectAndReportMir(ArrayList<sRnaAlignent> Tags) throws Exception {
        if (Tags.isEmpty()) {
            return false;
        }
        // The strand is taken from the first read, and all reads in the list are treated as
        // sharing it.
        String curStrand = Tags.get(0).strand;
        if (curStrand.equals("-")) {
            Collections.sort(Tags, strandPosComparator);
        }

        // The chromosome length used to clamp every precursor window comes from the first read's
        // chromosome, so all tags are expected to lie on one chromosome.
        FAindex curChrFAindex = seaf.getFaIndex().get(Tags.get(0).chr);

        /*
         calculate the positional abundance,group them together
         aggregate the tag according to genomic start position
         */
        ArrayList<PosGroup> posGroupArr = new ArrayList<PosGroup>();
        // Reads with equal strand start positions are adjacent only because the list is ordered by
        // that position. With unordered input, one position could split into several groups.
        PosGroup prePosGroup = null;
        if (debug) {
            System.err.println("Preparing Peak Group.....");
        }
        for (sRnaAlignent curPosBr : Tags) {
            long curAbundance = curPosBr.abundance;

            // A new group starts whenever the position changes. Its total abundance begins with
            // the first read's abundance and grows by each later read at the same position.
            if (prePosGroup == null || prePosGroup.getStrandMappedPosition() != curPosBr.getStrandStartPos()) {
                // start a new positional group
                PosGroup curPosGroup = new PosGroup();
                posGroupArr.add(curPosGroup);
                curPosGroup.setStrandMappedPosition(curPosBr.getStrandStartPos());
                curPosGroup.setTotalAbundance(curAbundance);
                ArrayList<sRnaAlignent> curArr = new ArrayList<sRnaAlignent>();
                curArr.add(curPosBr);
                curPosGroup.setTagGroup(curArr);
                prePosGroup = curPosGroup;
            } else {//prePosGroup.getStrandMappedPosition() == curPosBr.getStrandStartPos()
                prePosGroup.setTotalAbundance(prePosGroup.getTotalAbundance() + curAbundance);
                prePosGroup.getTagGroup().add(curPosBr);
            }
        }

        /*
         filter the peak accoding to filter rule
         */
        if (debug) {
            System.err.println("Filtering Peak Group.....");
        }
        int posGroupSize = posGroupArr.size();
        ArrayList<Integer> peakGroupIndex = new ArrayList<Integer>();
        for (int curIndex = 0; curIndex < posGroupSize; curIndex++) {
            PosGroup curPS = posGroupArr.get(curIndex);
            // Sorts each group's reads and sets the representative read before any filter, because
            // the length filter and the later distance tests read it.
            decideRepresentativeBr(curPS);
            if (debug) {
                System.err.println("Curr Peak Group:" + curPS);
            }
            // The representative is the most abundant read, with ties broken by closeness to 21
            // nt, so only its length decides this filter.
            int representLen = curPS.getRepresentativeBr().seq.length();
            if (representLen > maxMatureLen || representLen < minMatureLen) {//filter too long or too short seq
                if (debug) {
                    System.err.println("Skip Peak... for represent reads len :" + curPS);
                }
                continue;
            }
            long curGroupPosition = curPS.getStrandMappedPosition();
            // Compared only with the last group already accepted as a peak. With mineWidth 20, a
            // candidate at 115 after a peak at 100 is dropped, while one at 120 is kept.
            if (!peakGroupIndex.isEmpty() && (curGroupPosition - (posGroupArr.get(peakGroupIndex.get(peakGroupIndex.size() - 1)).getStrandMappedPosition()) < mineWidth)) {//filter too close positional groups
                if (debug) {
                    System.err.println("Skip Peak... for too close Peak:" + curPS);
                }
                continue;

            }
            long curGroupAbundance = curPS.getTotalAbundance();
            boolean skip = false;
            // Checked against the group's summed abundance, not a single read.
            if (curGroupAbundance < minPosPeakAbundance) {
                skip = true;
                if (debug) {
                    System.err.println("Skip Peak... for minPosPeakAbundance:" + curPS);
                }
            }
            if (skip) {
                continue;
            }
            //skip compared to other Peak
            for (int nextIndex = curIndex + 1; nextIndex < posGroupSize; nextIndex++) {
                PosGroup nextPS = posGroupArr.get(nextIndex);
                // Groups exactly mineWidth away are still compared. The scan stops at the first
                // group beyond the radius, relying on the position order.
                if ((nextPS.getStrandMappedPosition() - curGroupPosition) > mineWidth) {
                    break;
                }
                long nextPosGroupAbundance = nextPS.getTotalAbundance();
                // Only a strictly larger neighbour disqualifies this group. Two equal groups
                // within the radius can both survive this step, though the distance check later
                // removes one of them.
                if (curGroupAbundance < nextPosGroupAbundance) {
                    skip = true;
                    if (debug) {
                        System.err.println("Skip Peak... for nextPosGroupAbundance:" + curPS + ":vs:" + nextPS);
                    }
                    break;
                }
            }
            if (skip) {
                continue;
            }

            // Same test toward earlier positions, so a peak must be at least as abundant as every
            // group within mineWidth on both sides.
            for (int preIndex = curIndex - 1; preIndex >= 0; preIndex--) {
                PosGroup prePS = posGroupArr.get(preIndex);
                if ((curGroupPosition - prePS.getStrandMappedPosition()) > mineWidth) {
                    break;
                }
                long prePosGroupAbundance = prePS.getTotalAbundance();
                if (curGroupAbundance < prePosGroupAbundance) {
                    skip = true;
                    if (debug) {
                        System.err.println("Skip Peak... for prePosGroupAbundance:" + curPS + ":vs:" + prePS);
                    }
                    break;
                }
            }
            if (skip) {
                continue;
            }
            /*
             filter the peak on by TagPeakDominance
             */
            long peakRegionAbundance = curGroupAbundance;
            // Sums the peak and every group within peakWidth on either side, inclusive. Example:
            // the peak at 100 has 50 and a group at 101 has 10, giving a region of 60.
            for (int nextIndex = curIndex + 1; nextIndex < posGroupSize; nextIndex++) {
                PosGroup nextPS = posGroupArr.get(nextIndex);
                if (nextPS.getStrandMappedPosition() - curGroupPosition > peakWidth) {
                    break;
                }
                peakRegionAbundance += nextPS.getTotalAbundance();
            }
            for (int preIndex = curIndex - 1; preIndex >= 0; preIndex--) {
                PosGroup prePS = posGroupArr.get(preIndex);
                if (curGroupPosition - prePS.getStrandMappedPosition() > peakWidth) {
                    break;
                }
                peakRegionAbundance += prePS.getTotalAbundance();
            }
            // With the example, 50 / 60 ≈ 0.83, which is at least 0.5, so the group is kept. A
            // peak with 20 beside a neighbour with 30 gives 0.4 and is skipped.
            if (((double) curGroupAbundance / (double) peakRegionAbundance) < tagPeakDominance) {
                skip = true;
                if (debug) {
                    System.err.println("Skip Peak... for tagPeakDominance:" + curPS);
                    System.err.println("peakRegionAbundance:" + curGroupAbundance);
                    System.err.println("subMineAbundance:" + peakRegionAbundance);
                    System.err.println("ratio:" + ((double) curGroupAbundance / (double) peakRegionAbundance));
                    System.err.println("peakMineDominance:" + tagPeakDominance);
                }
            }
            if (skip) {
                continue;
            }
            /*
             filter the peak on PeakMineDominance
             */
            long subMineAbundance = curGroupAbundance;
            // Sums every group within mineWidth, including the peakWidth region already counted.
            // Continuing the example, another group at 110 with 5 makes the sum 65.
            for (int nextIndex = curIndex + 1; nextIndex < posGroupSize; nextIndex++) {
                PosGroup nextPS = posGroupArr.get(nextIndex);
                if (nextPS.getStrandMappedPosition() - curGroupPosition > mineWidth) {
                    break;
                }
                subMineAbundance += nextPS.getTotalAbundance();
            }
            for (int preIndex = curIndex - 1; preIndex >= 0; preIndex--) {
                PosGroup prePS = posGroupArr.get(preIndex);
                if (curGroupPosition - prePS.getStrandMappedPosition() > mineWidth) {
                    break;
                }
                subMineAbundance += prePS.getTotalAbundance();
            }
            // With the example, 60 / 65 ≈ 0.92, which is at least 0.9, so the group becomes a
            // peak. A group of 10 at 110 would give 60 / 70 ≈ 0.86, and the peak would be
            // rejected.
            if (((double) peakRegionAbundance / (double) subMineAbundance) < peakMineDominance) {
                skip = true;
                if (debug) {

                    System.err.println("Skip Peak... for peakMineDominance:" + curPS);
                    for (int nextIndex = curIndex + 1; nextIndex < posGroupSize; nextIndex++) {
                        PosGroup nextPS = posGroupArr.get(nextIndex);
                        if (nextPS.getStrandMappedPosition() - curGroupPosition > mineWidth) {
                            break;
                        }
                        System.err.println("nextPS:" + nextPS);
                    }
                    for (int preIndex = curIndex - 1; preIndex >= 0; preIndex--) {
                        PosGroup prePS = posGroupArr.get(preIndex);
                        if (curGroupPosition - prePS.getStrandMappedPosition() > mineWidth) {
                            break;
                        }
                        System.err.println("prePS:" + prePS);
                    }

                    System.err.println("peakRegionAbundance:" + peakRegionAbundance);
                    System.err.println("subMineAbundance:" + subMineAbundance);

                    System.err.println("real peakMineDominance:" + ((double) peakRegionAbundance / (double) subMineAbundance));
                    System.err.println("required peakMineDominance:" + peakMineDominance);


                }
            }
            if (skip) {
                continue;
            }
            // Stores the index into the group list, and peakGroupIndex keeps ascending position
            // order. Consecutive entries are the "next" and "previous" peaks used in the two-peak
            // folds.
            peakGroupIndex.add(curIndex);
        }
        int totalPeakIndexNum = peakGroupIndex.size();
        // With no peaks nothing is folded, and the strand's pass reports nothing.
        if (totalPeakIndexNum == 0) {
            if (debug) {
                System.err.println("No Peak Found...");
            }
            return false;
        }
        if (debug) {
            System.err.println("Start Prediction....");
        }
        // Holds positions in peakGroupIndex, not group indexes. Of the indexes added, only the
        // next peak from a successful downstream two-peak fold lies ahead of the loop, so that is
        // the one that makes a later iteration skip a peak.
        HashSet<Integer> usedPeakIndexSet = new HashSet<Integer>();
        // Snapshot of the shared counter, so the return value reflects only reports made in this
        // pass.
        int reportedBefore = miRNACount;
        for (int curPeakIndex = 0; curPeakIndex < totalPeakIndexNum; curPeakIndex++) {
            if (!usedPeakIndexSet.contains(curPeakIndex)) {
                int curGroupIndex = peakGroupIndex.get(curPeakIndex);
                PosGroup curPeakGroup = posGroupArr.get(curGroupIndex);
                if (debug) {
                    System.err.println("Curr Peak:\t" + curPeakGroup);
                }
                // Because the group is already sorted by descending abundance, this returns the
                // same read as the representative, as long as that read's abundance is positive.
                sRnaAlignent curRepresentativeBr = getMostAbundanceRecords(curPeakGroup.getTagGroup());

                PotentialMir downStreamPm = null;
                PotentialMir upStreamPm = null;



                /* Walk Downstream
                 */
                if (debug) {
                    System.err.println("Walk Downstream...");
                }
                boolean downStreamOk = false;
                PosGroup nextPeakGroup = null;
                // The downstream two-peak attempt needs a later peak, so the last peak always goes
                // straight to the fallbacks.
                if (curPeakIndex + 1 < totalPeakIndexNum) {
                    //two peak situation
                    if (debug) {
                        System.err.println("In Two Peak Prediction");
                    }

                    int nextGroupIndex = peakGroupIndex.get(curPeakIndex + 1);
                    nextPeakGroup = posGroupArr.get(nextGroupIndex);
                    sRnaAlignent nextRepresentativeBr = nextPeakGroup.getRepresentativeBr();

                    long dist;
                    // Gap between the two arm reads. On plus, a peak at 100 with a 21-nt read and
                    // a next peak at 140 give 140 − 100 − 21 = 19, inside 5..35. On minus the next
                    // representative's length is subtracted instead, so 22 nt gives 18.
                    if (curStrand.equals("+")) {
                        dist = nextPeakGroup.getStrandMappedPosition() - curPeakGroup.getStrandMappedPosition() - curRepresentativeBr.seq.length();
                    } else {
                        dist = nextPeakGroup.getStrandMappedPosition() - curPeakGroup.getStrandMappedPosition() - nextRepresentativeBr.seq.length();
                    }
                    if (dist >= minLoopLen && dist <= maxLoopLen) {
                        // Once the two peaks are close enough this flag is set so the fold below
                        // is tried; if that fold fails the flag is cleared and the mate-read and
                        // single-arm fallbacks are tried for the downstream side.
                        downStreamOk = true;
                    } else {
                        //too close or too far apart situation,skip downstream
                        if (debug) {
                            System.err.println("Two Peak too Close..." + nextPeakGroup);
                        }
                    }
                    if (downStreamOk) {
                        // The window spans from flankLen before the current read to flankLen after
                        // the end of the next read, in genomic startPos terms. Example: reads at
                        // 1000 and 1040 (22 nt) give 975 to 1087.
                        long precursorStartPos = curRepresentativeBr.startPos - flankLen;
                        long precursorEndPos = nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length() + flankLen;
                        // Clamped so extraction stays within the chromosome; near either end the
                        // flank becomes shorter than flankLen.
                        if (precursorStartPos < 0) {
                            precursorStartPos = 0;
                        }
                        if (precursorEndPos > curChrFAindex.getLength()) {
                            precursorEndPos = curChrFAindex.getLength();
                        }

                        String curChr = curRepresentativeBr.chr;
                        // The arm sequences come from the reference under each representative's
                        // span, not from the read sequences themselves.
                        String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
                        String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, nextRepresentativeBr.startPos, nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length()).getSeq());
                        String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
                        String matureSeq, starSeq;
                        // The more abundant peak supplies the mature sequence. A tie keeps the
                        // current, upstream-in-list peak as mature.
                        if (nextPeakGroup.getTotalAbundance() > curPeakGroup.getTotalAbundance()) {
                            matureSeq = curThreeArmSeq;
                            starSeq = curFiveArmSeq;
                        } else {
                            matureSeq = curFiveArmSeq;
                            starSeq = curThreeArmSeq;
                        }

                        // The precursor is reverse complemented to the transcript direction. The
                        // arms swap places and are reverse complemented, so the five-prime arm
                        // becomes the complement of the later read. Mature and star are
                        // complemented in place, keeping the choice made above.
                        if (curStrand.equals("-")) {
                            if (debug) {
                                System.err.println("Reverse Strand...");
                            }
                            curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
                            String tmpSeq = curFiveArmSeq;
                            curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
                            curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(tmpSeq, false));
                            matureSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(matureSeq, false));
                            starSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(starSeq, false));
                        }

                        // The start passed is the clamped genomic window start, whatever the
                        // strand.
                        miRNAStructureCheckeResult mscNovo = msc.FFW2(curPrecursorSeq, matureSeq, starSeq, precursorStartPos, curStrand);
                        if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
                            downStreamPm = collectMir(mscNovo, curChr, curStrand, "DownStream\tTwoPeak");
                            // Both peaks are marked, so the next peak is not processed again as
                            // its own starting peak.
                            usedPeakIndexSet.add(curPeakIndex);
                            usedPeakIndexSet.add(curPeakIndex + 1);
                            downStreamOk = true;
                            if (debug) {
                                System.err.println("=========SUCCESS===========");
                                System.err.println("==>>>" + mscNovo.toString());
                                System.err.println("============================");
                            }
                        } else {
                            downStreamOk = false;
                            if (debug) {
                                System.err.println("=========FAILED============");
                                System.err.println(curRepresentativeBr);
                                System.err.println("Extract Seq:" + curFiveArmSeq);
                                System.err.println(nextRepresentativeBr);
                                System.err.println("Extract Seq:" + curThreeArmSeq);
                                System.err.println("==>>>" + mscNovo.toString());
                                System.err.println("============================");

                            }
                        }
                    }
                }
                //one peak with a mate read
                if (!downStreamOk) {
                    // Reached when there is no later peak, the gap was out of range, or the
                    // two-peak fold failed. It pairs the peak with the best positional group
                    // downstream, whether or not that group is a peak.
                    if (debug) {
                        System.err.println("In One Peak With Abundance Read Prediction");
                    }
                    //walk down stream to search the tag with most abundance
                    long mostAbundance = 0;
                    PosGroup mostAbundanceNextPS = null;
                    ArrayList<PosGroup> availableNextPS = new ArrayList<PosGroup>();
                    long cummAbundance = 0;
                    // Starts at the group after the current peak in the full group list, so groups
                    // that failed the peak filters can serve as mates.
                    for (int curI = curGroupIndex + 1; curI < posGroupSize; curI++) {
                        PosGroup nextGroup = posGroupArr.get(curI);
                        sRnaAlignent nextRepresentativeBr = nextGroup.getRepresentativeBr();
                        long dist;
                        if (curStrand.equals("+")) {
                            dist = nextGroup.getStrandMappedPosition() - curPeakGroup.getStrandMappedPosition() - curRepresentativeBr.seq.length();
                        } else {
                            dist = nextGroup.getStrandMappedPosition() - curPeakGroup.getStrandMappedPosition() - nextRepresentativeBr.seq.length();
                        }
                        // Groups too close are skipped and the scan goes on. The first group past
                        // maxLoopLen ends it.
                        if (dist < minLoopLen) {
                            continue;
                        } else if (dist > maxLoopLen) {
                            break;
                        } else {
                            long curNextAbundance = nextGroup.getTotalAbundance();
                            if (mostAbundance < curNextAbundance) {
                                mostAbundance = curNextAbundance;
                                mostAbundanceNextPS = nextGroup;
                            }
                            cummAbundance += curNextAbundance;
                            availableNextPS.add(nextGroup);
                        }
                    }
                    if (mostAbundanceNextPS == null) {
                        if (debug) {
                            System.err.println("No PrePS...");
                        }
                        //no candidate mate peak, fall back to folding the representative read alone
                    } else {
                        // Uses the peak's representative read abundance, not the group total.
                        // Example: read 40, candidate groups 30, 5 and 5 give (40 + 30) / (40 +
                        // 40) = 0.875, so it is accepted. A spread of 10, 10 and 10 gives 50 / 70
                        // ≈ 0.71, still at least 0.7.
                        if (((double) (curRepresentativeBr.abundance + mostAbundance) / (cummAbundance + curRepresentativeBr.abundance)) < 0.7) {
                            if (debug) {
                                System.err.println("Not a valid Peak...");
                            }
                        } else {
                            sRnaAlignent nextRepresentativeBr = mostAbundanceNextPS.getRepresentativeBr();
                            long precursorStartPos = curRepresentativeBr.startPos - flankLen;
                            long precursorEndPos = nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length() + flankLen;
                            if (precursorStartPos < 0) {
                                precursorStartPos = 0;
                            }
                            if (precursorEndPos > curChrFAindex.getLength()) {
                                precursorEndPos = curChrFAindex.getLength();
                            }
                            String curChr = curRepresentativeBr.chr;
                            String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
                            String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, nextRepresentativeBr.startPos, nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length()).getSeq());
                            String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
                            String matureSeq, starSeq;
                            // Here the peak read is always the mature and the mate is always the
                            // star, whatever their abundances.
                            matureSeq = curFiveArmSeq;
                            starSeq = curThreeArmSeq;
                            if (curStrand.equals("-")) {
                                if (debug) {
                                    System.err.println("Reverse Strand...");
                                }
                                curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
                                String tmpSeq = curFiveArmSeq;
                                curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
                                curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(tmpSeq, false));
                                matureSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(matureSeq, false));
                                starSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(starSeq, false));
                            }
                            miRNAStructureCheckeResult mscNovo = msc.FFW2(curPrecursorSeq, matureSeq, starSeq, precursorStartPos, curStrand);
                            if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
                                downStreamPm = collectMir(mscNovo, curChr, curStrand, "DownStream\tOnePeakWithMateRead");
                                usedPeakIndexSet.add(curPeakIndex);
                                downStreamOk = true;
                                if (debug) {
                                    System.err.println("=========SUCCESS===========");
                                    System.err.println("==>>>" + mscNovo.toString());
                                    System.err.println("============================");
                                }
                            } else {
                                if (debug) {
                                    System.err.println("==========FAILED============");
                                    System.err.println(curRepresentativeBr);
                                    System.err.println("Extract Seq:" + curFiveArmSeq);
                                    System.err.println(nextRepresentativeBr);
                                    System.err.println("Extract Seq:" + curThreeArmSeq);
                                    System.err.println("==>>>" + mscNovo.toString());
                                    System.err.println("============================");
                                }
                            }
                        }
                    }
                }
                // Last downstream attempt: fold the peak read alone in a window long enough to
                // hold a loop and star of maximum length after it.
                if (!downStreamOk) {
                    if (debug) {
                        System.err.println("In One Peak WithOut Abundance Read Prediction");
                    }
                    long precursorStartPos = curRepresentativeBr.startPos - flankLen;
                    // For a 21-nt read at 1000: 1000 − 25 = 975 to 1000 + 21 + 35 + 24 + 25 =
                    // 1105, giving 130 bases before clamping.
                    long precursorEndPos = curRepresentativeBr.startPos + curRepresentativeBr.seq.length() + maxLoopLen + maxStarLen + flankLen;
                    if (precursorStartPos < 0) {
                        precursorStartPos = 0;
                    }
                    if (precursorEndPos > curChrFAindex.getLength()) {
                        precursorEndPos = curChrFAindex.getLength();
                    }
                    String curChr = curRepresentativeBr.chr;
                    String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
                    String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
                    if (curStrand.equals("-")) {
                        curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
                        curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curFiveArmSeq, false));
                    }
                    // FFW1 gets only one arm. On minus, both the window and the arm are reverse
                    // complemented first.
                    miRNAStructureCheckeResult mscNovo = msc.FFW1(curPrecursorSeq, curFiveArmSeq, precursorStartPos, curStrand);
                    if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
                        downStreamPm = collectMir(mscNovo, curChr, curStrand, "DownStream\tOnePeakWithOutMateRead");
                        usedPeakIndexSet.add(curPeakIndex);
                        downStreamOk = true;
                        if (debug) {
                            System.err.println("=========SUCCESS===========");
                            System.err.println("==>>>" + mscNovo.toString());
                            System.err.println("============================");
                        }
                    } else {
                        if (debug) {
                            System.err.println("==========FAILED============");
                            System.err.println(curRepresentativeBr);
                            System.err.println("Extract Seq:" + curFiveArmSeq);
                            System.err.println("==>>>" + mscNovo.toString());
                            System.err.println("============================");
                        }
                    }
                }
                // The upstream side runs whether or not downstream succeeded. Both sides can yield
                // a candidate, and one is picked after scoring.
                boolean upStreamOk = false;
                /* Walk Upstream
                 */
                if (debug) {
                    System.err.println("Walk Upstream...");
                }

                // Pairs with the previous peak even if that peak already formed part of an earlier
                // report.
                if (curPeakIndex >= 1) {
                    if (debug) {
                        System.err.println("In Two Peak Prediction");
                    }
                    int preGroupIndex = peakGroupIndex.get(curPeakIndex - 1);
                    PosGroup prePeakGroup = posGroupArr.get(preGroupIndex);
                    sRnaAlignent preRepresentativeBr = prePeakGroup.getRepresentativeBr();
                    long dist;
                    // The gap now runs from the earlier read to this peak. On plus, an earlier
                    // peak at 60 with 22 nt and this peak at 100 give 100 − 60 − 22 = 18.
                    if (curStrand.equals("+")) {
                        dist = curPeakGroup.getStrandMappedPosition() - prePeakGroup.getStrandMappedPosition() - preRepresentativeBr.seq.length();
                    } else {
                        dist = curPeakGroup.getStrandMappedPosition() - prePeakGroup.getStrandMappedPosition() - curRepresentativeBr.seq.length();
                    }
                    if (dist >= minLoopLen && dist <= maxLoopLen) {
                        // As downstream, the flag is set by distance and cleared again if the
                        // fold in this branch fails, so both upstream fallbacks still run.
                        upStreamOk = true;
                    }
                    if (upStreamOk) {
                        // The earlier peak's read opens the window and this peak's read closes it,
                        // with flankLen on each side.
                        long precursorStartPos = preRepresentativeBr.startPos - flankLen;
                        long precursorEndPos = curRepresentativeBr.startPos + curRepresentativeBr.seq.length() + flankLen;
                        if (precursorStartPos < 0) {
                            precursorStartPos = 0;
                        }
                        if (precursorEndPos > curChrFAindex.getLength()) {
                            precursorEndPos = curChrFAindex.getLength();
                        }
                        String curChr = curRepresentativeBr.chr;
                        String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, preRepresentativeBr.startPos, preRepresentativeBr.startPos + preRepresentativeBr.seq.length()).getSeq());
                        String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
                        String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
                        String matureSeq, starSeq;
                        // The earlier peak becomes mature only when strictly more abundant. A tie
                        // makes this peak, on the three-prime arm here, the mature.
                        if (prePeakGroup.getTotalAbundance() > curPeakGroup.getTotalAbundance()) {
                            matureSeq = curFiveArmSeq;
                            starSeq = curThreeArmSeq;
                        } else {
                            matureSeq = curThreeArmSeq;
                            starSeq = curFiveArmSeq;
                        }

                        if (curStrand.equals("-")) {
                            if (debug) {
                                System.err.println("Reverse Strand...");
                            }
                            curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
                            String tmpSeq = curFiveArmSeq;
                            curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
                            curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(tmpSeq, false));
                            matureSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(matureSeq, false));
                            starSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(starSeq, false));
                        }

                        miRNAStructureCheckeResult mscNovo = msc.FFW2(curPrecursorSeq, matureSeq, starSeq, precursorStartPos, curStrand);
                        if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
                            upStreamPm = collectMir(mscNovo, curChr, curStrand, "UpStream\tTwoPeak");
                            usedPeakIndexSet.add(curPeakIndex);
                            usedPeakIndexSet.add(curPeakIndex - 1);
                            upStreamOk = true;
                            if (debug) {
                                System.err.println("=========SUCCESS===========");
                                System.err.println("==>>>" + mscNovo.toString());
                                System.err.println("============================");
                            }
                        } else {
                            upStreamOk = false;
                            if (debug) {
                                System.err.println("=========FAILED=============");
                                System.err.println(curRepresentativeBr);
                                System.err.println("Extract Seq:" + curFiveArmSeq);
                                System.err.println(preRepresentativeBr);
                                System.err.println("Extract Seq:" + curThreeArmSeq);
                                System.err.println("==>>>" + mscNovo.toString());
                                System.err.println("============================");
                            }
                        }
                    }
                }
                if (!upStreamOk) {
                    if (debug) {
                        System.err.println("In One Peak With Abundance Read Prediction");
                    }
                    //walk upstream to search the tag with most abundance
                    long cummAbundance = 0;
                    // Same scan as downstream, walking backward through all positional groups from
                    // the one before the current peak.
                    long mostAbundance = 0;
                    PosGroup mostAbundancePrePS = null;
                    ArrayList<PosGroup> availablePrePS = new ArrayList<PosGroup>();
                    for (int curI = curGroupIndex - 1; curI >= 0; curI--) {
                        PosGroup preGroup = posGroupArr.get(curI);
                        sRnaAlignent preRepresentativeBr = preGroup.getRepresentativeBr();
                        long dist;
                        if (curStrand.equals("+")) {
                            dist = curPeakGroup.getStrandMappedPosition() - preGroup.getStrandMappedPosition() - preRepresentativeBr.seq.length();
                        } else {
                            dist = curPeakGroup.getStrandMappedPosition() - preGroup.getStrandMappedPosition() - curRepresentativeBr.seq.length();
                        }
                        if (dist < minLoopLen) {
                            continue;
                        }
                        if (dist > maxLoopLen) {
                            break;
                        }
                        long curPreAbundance = preGroup.getTotalAbundance();
                        if (mostAbundance < curPreAbundance) {
                            mostAbundance = curPreAbundance;
                            mostAbundancePrePS = preGroup;
                        }
                        cummAbundance += curPreAbundance;
                        availablePrePS.add(preGroup);
                    }
                    if (mostAbundancePrePS == null) {
                        if (debug) {
                            System.err.println("No PrePS...");
                        }
                        //no candidate mate peak, fall back to folding the representative read alone
                    } else {
                        // Same 0.7 share test as downstream, using the peak read's own abundance.
                        if (((double) (curRepresentativeBr.abundance + mostAbundance) / (cummAbundance + curRepresentativeBr.abundance)) < 0.7) {
                            if (debug) {
                                System.err.println("Not a valid Peak...");
                            }
                        } else {
                            sRnaAlignent preRepresentativeBr = mostAbundancePrePS.getRepresentativeBr();
                            long precursorStartPos = preRepresentativeBr.startPos - flankLen;
                            long precursorEndPos = curRepresentativeBr.startPos + curRepresentativeBr.seq.length() + flankLen;
                            if (precursorStartPos < 0) {
                                precursorStartPos = 0;
                            }
                            if (precursorEndPos > curChrFAindex.getLength()) {
                                precursorEndPos = curChrFAindex.getLength();
                            }
                            String curChr = curRepresentativeBr.chr;
                            String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, preRepresentativeBr.startPos, preRepresentativeBr.startPos + preRepresentativeBr.seq.length()).getSeq());
                            String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
                            String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
                            String matureSeq, starSeq;
                            // Here the peak read is the three-prime arm and is always the mature.
                            matureSeq = curThreeArmSeq;
                            starSeq = curFiveArmSeq;
                            if (curStrand.equals("-")) {
                                if (debug) {
                                    System.err.println("Reverse Strand...");
                                }
                                curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
                                String tmpSeq = curFiveArmSeq;
                                curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
                                curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(tmpSeq, false));
                                matureSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(matureSeq, false));
                                starSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(starSeq, false));
                            }
                            miRNAStructureCheckeResult mscNovo = msc.FFW2(curPrecursorSeq, matureSeq, starSeq, precursorStartPos, curStrand);
                            if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
                                upStreamPm = collectMir(mscNovo, curChr, curStrand, "UpStream\tOnePeakWithMateRead");
                                usedPeakIndexSet.add(curPeakIndex);
                                upStreamOk = true;
                                if (debug) {
                                    System.err.println("=========SUCCESS===========");
                                    System.err.println("==>>>" + mscNovo.toString());
                                    System.err.println("============================");
                                }
                            } else {
                                if (debug) {
                                    System.err.println("==========FAILED===========");
                                    System.err.println(curRepresentativeBr);
                                    System.err.println("Extract Seq:" + curFiveArmSeq);
                                    System.err.println(preRepresentativeBr);
                                    System.err.println("Extract Seq:" + curThreeArmSeq);
                                    System.err.println("==>>>" + mscNovo.toString());
                                    System.err.println("============================");
                                }
                            }
                        }
                    }
                }
                // Last upstream attempt: fold the peak read alone with room for a maximum star and
                // loop before it.
                if (!upStreamOk) {
                    if (debug) {
                        System.err.println("In One Peak WithOut Abundance Read Prediction");
                    }
                    // For a 21-nt read at 1000: 1000 − 84 = 916 to 1000 + 21 + 25 = 1046, before
                    // clamping.
                    long precursorStartPos = curRepresentativeBr.startPos - maxLoopLen - maxStarLen - flankLen;
                    long precursorEndPos = curRepresentativeBr.startPos + curRepresentativeBr.seq.length() + flankLen;
                    if (precursorStartPos < 0) {
                        precursorStartPos = 0;
                    }
                    if (precursorEndPos > curChrFAindex.getLength()) {
                        precursorEndPos = curChrFAindex.getLength();
                    }
                    String curChr = curRepresentativeBr.chr;
                    String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
                    String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
                    if (curStrand.equals("-")) {
                        curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
                        curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
                    }
                    // A '>' in the extracted text means FASTA header text was returned with the
                    // bases. The exception propagates out of work and stops the whole run.
                    if (curPrecursorSeq.indexOf('>') != -1) {
                        System.err.println("Error Invalid Input:\t" + curPrecursorSeq);
                        throw new InterruptedException("Error Invalid Input:\t" + curPrecursorSeq);
                    }
                    miRNAStructureCheckeResult mscNovo = msc.FFW1(curPrecursorSeq, curThreeArmSeq, precursorStartPos, curStrand);
                    if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
                        upStreamPm = collectMir(mscNovo, curChr, curStrand, "UpStream\tOnePeakWithOutMateRead");
                        usedPeakIndexSet.add(curPeakIndex);
                        upStreamOk = true;
                        if (debug) {
                            System.err.println("=========SUCCESS===========");
                            System.err.println("==>>>" + mscNovo.toString());
                            System.err.println("============================");
                        }
                    } else {
                        if (debug) {
                            System.err.println("=========FAILED============");
                            System.err.println(curRepresentativeBr);
                            System.err.println("Extract Seq:" + curThreeArmSeq);
                            System.err.println("==>>>" + mscNovo.toString());
                            System.err.println("============================");
                        }
                    }
                }
                // Passes the lists so that the first is this strand's reads and the second is the
                // opposite strand's, whichever strand is being processed.
                if (Tags.get(0).strand.equals("+")) {
                    additionalInfoCollect(upStreamPm, downStreamPm, positiveStrandTag, negativeStrandTag);
                } else {
                    additionalInfoCollect(upStreamPm, downStreamPm, negativeStrandTag, positiveStrandTag);
                }

                // When both sides fold, a two-arm (FFW2) result is preferred over a single-arm
                // one. Between two FFW2 results the lower MFE wins, and a tie goes upstream. When
                // only one side folded, that one is reported.
                if (upStreamPm != null && downStreamPm != null) {
                    if (upStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW2 && downStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW2) {
                        // For example, MFEs of −45 upstream and −40 downstream report the upstream
                        // candidate.
                        if (upStreamPm.getMsc().getMfe() <= downStreamPm.getMsc().getMfe()) {
                            reportMir(upStreamPm);
                        } else {
                            reportMir(downStreamPm);
                        }
                    } else if (upStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW2) {
                        reportMir(upStreamPm);
                    } else if (downStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW2) {
                        reportMir(downStreamPm);
                    } else if (upStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW1 && downStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW1) {
                        if (upStreamPm.getMsc().getMfe() >= downStreamPm.getMsc().getMfe()) {
                            reportMir(upStreamPm);
                        } else {
                            reportMir(downStreamPm);
                        }
                    }
                } else if (upStreamPm != null) {
                    reportMir(upStreamPm);
                } else {
                    if (downStreamPm != null) {
                        reportMir(downStreamPm);
                    }
                }
            }
        }
        // Counts only reports from this strand's pass, by comparing with the snapshot taken before
        // the peak loop.
        return miRNACount > reportedBefore;
    }

    /**
     * Wraps a successful checker result with its chromosome, strand and method label. The label
     * holds a tab, so it fills two columns in the tab record.
     */
    private PotentialMir collectMir(miRNAStructureCheckeResult msc, String chr, String strand, String method) {
        PotentialMir pm = new PotentialMir();
        pm.setChr(chr);
        pm.setStrand(strand);
        pm.setMethod(method);
        pm.setMsc(msc);
        return pm;
    }

    /**
     * For each found precursor, collects the reads of both strands whose strand start position
     * lies within the final precursor span, inclusive, and sets hump dominance and strand bias.
     * Each loop stops at the first read past the end, so both lists must ascend by strand start
     * position. The minus list is sorted before the plus pass begins.
     */
    private void additionalInfoCollect(PotentialMir upStreamPm, PotentialMir downStreamPm, ArrayList<sRnaAlignent> curStrandTags, ArrayList<sRnaAlignent> rcStrandTags) {
        if (upStreamPm != null) {
            // Reads are selected by the checker's final precursor span, not by the extraction
            // window built before folding.
            long precursorStartPos = upStreamPm.getMsc().getFinalPrecursorStart();
            long precursorEndPos = upStreamPm.getMsc().getFinalPrecursorEnd();
            String strand = upStreamPm.getStrand();
            String precursorSeq = upStreamPm.getMsc().getFinalFoldSeq();
            String matureSeq = upStreamPm.getMsc().getFinalMatureSeq();
            String starSeq = upStreamPm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't');
            long matureStart;
            // On the minus strand the mature end coordinate is compared with the reads' strand
            // start positions, in place of the mature start.
            if (strand.equals("+")) {
                matureStart = upStreamPm.getMsc().getFinalMatureStart();
            } else {
                matureStart = upStreamPm.getMsc().getFinalMatureEnd();
            }
            ArrayList<sRnaAlignent> precursorReads = new ArrayList<sRnaAlignent>();
            long starStart = upStreamPm.getMsc().getFinalStarStart();
            int matureCounts = 0;
            int startCounts = 0;
            int totalStrandCounts = 0;
            int totalOtherStrandCounts = 0;
            for (sRnaAlignent curPosiTag : curStrandTags) {
                long curMappedPos = curPosiTag.getStrandStartPos();
                if (curMappedPos < precursorStartPos) {
                    continue;
                } else if (curMappedPos > precursorEndPos) {
                    break;
                } else {
                    precursorReads.add(curPosiTag);
                    long curTagAbundance = curPosiTag.abundance;
                    totalStrandCounts += curTagAbundance;

                    // Each window is inclusive and 7 positions wide (±3). A read inside both the
                    // mature and the star window counts toward mature only.
                    if (curMappedPos >= matureStart - 3 && curMappedPos <= matureStart + 3) {
                        matureCounts += curTagAbundance;
                    } else if (curMappedPos >= starStart - 3 && curMappedPos <= starStart + 3) {
                        startCounts += curTagAbundance;
                    }
                }
            }
            // Reads of the opposite strand in the same span only add to the other-strand total.
            // They are appended after the current-strand reads, and reportMir relies on that order
            // for its layout.
            for (sRnaAlignent curNegaTag : rcStrandTags) {
                long curMappedPos = curNegaTag.getStrandStartPos();
                if (curMappedPos < precursorStartPos) {
                    continue;
                } else if (curMappedPos > precursorEndPos) {
                    break;
                } else {
                    precursorReads.add(curNegaTag);
                    long curTagAbundance = curNegaTag.abundance;
                    totalOtherStrandCounts += curTagAbundance;
                }
            }
            // Example: 80 reads at the mature window and 10 at the star window out of 100 on the
            // strand give 0.9.
            double curHumpDominance = (double) (matureCounts + startCounts) / (double) totalStrandCounts;
            // Share of the reads in the span that lie on the precursor's strand. For example, 100
            // on this strand and 25 on the other give 0.8.
            double strandBias = (double) totalStrandCounts / (double) (totalOtherStrandCounts + totalStrandCounts);
            upStreamPm.setPrecursorReads(precursorReads);
            upStreamPm.setHumpDominace(curHumpDominance);
            upStreamPm.setStrandBias(strandBias);
        }
        // Repeats the same collection and scoring for the downstream candidate.
        if (downStreamPm != null) {
            long precursorStartPos = downStreamPm.getMsc().getFinalPrecursorStart();
            long precursorEndPos = downStreamPm.getMsc().getFinalPrecursorEnd();
            String strand = downStreamPm.getStrand();
            String precursorSeq = downStreamPm.getMsc().getFinalFoldSeq();
            String matureSeq = downStreamPm.getMsc().getFinalMatureSeq();
            String starSeq = downStreamPm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't');
            ArrayList<sRnaAlignent> precursorReads = new ArrayList<sRnaAlignent>();
            long matureStart;
            if (strand.equals("+")) {
                matureStart = downStreamPm.getMsc().getFinalMatureStart();
            } else {
                matureStart = downStreamPm.getMsc().getFinalMatureEnd();
            }
            long starStart = downStreamPm.getMsc().getFinalStarStart();
            int matureCounts = 0;
            int startCounts = 0;
            int totalStrandCounts = 0;
            int totalOtherStrandCounts = 0;
            for (sRnaAlignent curPosiTag : curStrandTags) {
                long curMappedPos = curPosiTag.getStrandStartPos();
                if (curMappedPos < precursorStartPos) {
                    continue;
                } else if (curMappedPos > precursorEndPos) {
                    break;
                } else {
                    precursorReads.add(curPosiTag);
                    long curTagAbundance = curPosiTag.abundance;
                    totalStrandCounts += curTagAbundance;

                    if (curMappedPos >= matureStart - 3 && curMappedPos <= matureStart + 3) {
                        matureCounts += curTagAbundance;
                    } else if (curMappedPos >= starStart - 3 && curMappedPos <= starStart + 3) {
                        startCounts += curTagAbundance;
                    }
                }
            }
            for (sRnaAlignent curNegaTag : rcStrandTags) {
                long curMappedPos = curNegaTag.getStrandStartPos();
                if (curMappedPos < precursorStartPos) {
                    continue;
                } else if (curMappedPos > precursorEndPos) {
                    break;
                } else {
                    precursorReads.add(curNegaTag);
                    long curTagAbundance = curNegaTag.abundance;
                    totalOtherStrandCounts += curTagAbundance;
                }
            }
            downStreamPm.setPrecursorReads(precursorReads);
            // The same ratios as upstream, computed from the downstream candidate's own span and
            // windows.
            double curHumpDominance = (double) (matureCounts + startCounts) / (double) totalStrandCounts;
            double strandBias = (double) totalStrandCounts / (double) (totalOtherStrandCounts + totalStrandCounts);
            downStreamPm.setHumpDominace(curHumpDominance);
            downStreamPm.setStrandBias(strandBias);
        }
    }

    /**
     * Assigns the next ID and writes the candidate to the tab, GFF and alignment writers in that
     * order. An IOException from any writer stops the report partway.
     */
    private void reportMir(PotentialMir pm) throws IOException {
        StringBuilder curSb = new StringBuilder();
        // Incremented before use, so the first report of the instance gets miRP1.
        miRNACount++;
        String curMIRID = "miRP" + Integer.toString(miRNACount);
        // Columns: ID, chromosome, strand, precursor start and end, two method columns, mature,
        // star with U→T, hump dominance, strand bias, fold sequence, structure, MFE and mature
        // arm, 15 columns in all.
        curSb.append(curMIRID).append("\t").append(pm.getChr()).append("\t").append(pm.getStrand()).append("\t").append(pm.getMsc().getFinalPrecursorStart()).append("\t").append(pm.getMsc().getFinalPrecursorEnd()).append("\t").append(pm.getMethod()).append("\t").append(pm.getMsc().getFinalMatureSeq()).append("\t").append(pm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't')).append("\t").append(pm.getHumpDominace()).append("\t").append(pm.getStrandBias()).append("\t").append(pm.getMsc().getFinalFoldSeq()).append("\t").append(pm.getMsc().getFinalFoldStructure()).append("\t").append(pm.getMsc().getMfe()).append("\t").append(pm.getMsc().getMatureARM());
        curSb.append("\n");
        TabBw.write(curSb.toString());

        long preStartPos = pm.getMsc().getFinalPrecursorStart();
        long preEndPos = pm.getMsc().getFinalPrecursorEnd();
        String precursorSeq = pm.getMsc().getFinalFoldSeq();
        String precursorFoldStructure = pm.getMsc().getFinalFoldStructure();
        String precursorStrand = pm.getStrand();
        long matureStartPos = pm.getMsc().getFinalMatureStart();
        long matureEndPos = pm.getMsc().getFinalMatureEnd();
        String matureSeq = pm.getMsc().getFinalMatureSeq();
        long starStartPos = pm.getMsc().getFinalStarStart();
        long starEndPos = pm.getMsc().getFinalStarEnd();
        String starSeq = pm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't');

        /*
         write the Gff file
         */

        StringBuilder curGffSb = new StringBuilder();
        // Each line has the nine tab columns, with score and phase as "." and a fixed source text.
        // The precursor line carries the ID. The mature and star lines refer back to it and are
        // written from start + 1 to end − 1: a checker mature of 100..122 appears as 101..121.
        curGffSb.append(pm.getChr()).append("\t")
                .append("TBtools").append("\t")
                .append("miRNA_primary_transcript").append("\t")
                .append(pm.getMsc().getFinalPrecursorStart()).append("\t")
                .append(pm.getMsc().getFinalPrecursorEnd()).append("\t").append(".").append("\t").append(pm.getStrand()).append("\t").append(".").append("\t")
                .append("ID=").append(curMIRID).append(";")
                .append("precursorSeq=").append(precursorSeq).append(";")
                .append("precursorFoldStructure=").append(precursorFoldStructure).append(";")
                .append("\n")
                .append(pm.getChr()).append("\t")
                .append("TBtools").append("\t")
                .append("miRNA").append("\t")
                .append(matureStartPos + 1).append("\t")
                .append(matureEndPos - 1).append("\t").append(".").append("\t").append(pm.getStrand()).append("\t").append(".").append("\t")
                .append("Derives_from=").append(curMIRID).append(";")
                .append("matureSeq=").append(matureSeq)
                .append("\n")
                .append(pm.getChr()).append("\t")
                .append("TBtools").append("\t")
                .append("miRNA").append("\t")
                .append(starStartPos + 1).append("\t")
                .append(starEndPos - 1).append("\t").append(".").append("\t").append(pm.getStrand()).append("\t").append(".").append("\t")
                .append("Derives_from=").append(curMIRID).append(";")
                .append("starSeq=").append(starSeq)
                .append("\n");
        // The GFF text is written only after the tab record, so the two files stay in the same
        // report order.
        GffBw.write(curGffSb.toString());

        /*
         write the Alignment File
         */
        //mask the precursor outside mature and star with '*'
        StringBuilder showSeqSb = new StringBuilder(precursorSeq);
        // Walks every genome coordinate of the precursor, inclusive of both ends. A base stays
        // visible only when it lies strictly inside the mature or the star span; everything else
        // becomes '*'. With a mature of 100..122, coordinates 101..121 stay.
        if (precursorStrand.equals("+")) {
            for (long curStart = preStartPos; curStart <= preEndPos; curStart++) {
                long curPoint = curStart - preStartPos;
                if ((curStart <= matureStartPos || curStart >= matureEndPos) && (curStart <= starStartPos || curStart >= starEndPos)) {
                    showSeqSb.setCharAt((int) curPoint, '*');
                }
            }
        } else {
            // On minus the mask is applied to the reversed string and then reversed back, so the
            // precursor start coordinate maps to the last character of the shown sequence.
            showSeqSb = showSeqSb.reverse();
            for (long curStart = preStartPos; curStart <= preEndPos; curStart++) {
                long curPoint = curStart - preStartPos;
                if ((curStart <= matureStartPos || curStart >= matureEndPos) && (curStart <= starStartPos || curStart >= starEndPos)) {
                    showSeqSb.setCharAt((int) curPoint, '*');
                }
            }
            showSeqSb = showSeqSb.reverse();
        }
        //string the reads along the genome coordinates
        ArrayList<sRnaAlignent> curReads = pm.getPrecursorReads();
        // curSb still holds the tab record, so each alignment block opens with that same line
        // followed by the reads.
        String preStrand = curReads.get(0).strand;
        boolean printed = false;
        for (sRnaAlignent curBr : curReads) {
            String curSeq = curBr.seq;
            int curSeqLen = curSeq.length();
            long curStartPos = curBr.startPos;
            long curEndPos = curStartPos + curSeqLen;
            String curStrand = curBr.strand;
            // The precursor, mask and structure lines are printed once, where the read list
            // switches from the precursor's strand to the other strand. This puts them between the
            // two groups of reads.
            if (!curStrand.equals(preStrand)) {
                printed = true;
                preStrand = curStrand;
                curSb.append(precursorSeq).append("\n");
                curSb.append(showSeqSb).append("\n");
                curSb.append(precursorFoldStructure).append("\n");
            }
            long preSpaceWidth, afterSpaceWidth;
            //place the read relative to the precursor strand
            if (precursorStrand.equals("+")) {
                // On plus, each read is padded by its offset from the precursor start plus one. A
                // read at 980 in a precursor starting at 975 gets 6 spaces.
                preSpaceWidth = curStartPos - preStartPos + 1;
                afterSpaceWidth = preEndPos - curEndPos;
            } else {
                // On minus the padding is mirrored from the precursor end, and the read is reverse
                // complemented, so it lines up with the reverse-complemented fold sequence.
                preSpaceWidth = preEndPos - curEndPos;
                afterSpaceWidth = curStartPos - preStartPos + 1;
                curSeq = CommonNuc.RC(curSeq, false);
            }
            for (int i = 0; i < preSpaceWidth; i++) {
                curSb.append(" ");
            }

            curSb.append(curSeq).append(" ");
            for (int i = 0; i < afterSpaceWidth; i++) {
                curSb.append(" ");
            }
            // Each row ends with the read's ID, abundance, strand, genomic start and hit position.
            curSb.append(curBr.id + " " + Long.toString(curBr.abundance) + " " + curBr.strand + " " + Long.toString(curStartPos) + " " + curBr.hitPos);
            curSb.append("\n");
        }
        // When all reads are on one strand, no switch occurs, and the precursor lines go after the
        // reads.
        if (!printed) {
            curSb.append(precursorSeq).append("\n");
            curSb.append(showSeqSb).append("\n");
            curSb.append(precursorFoldStructure).append("\n");
        }
        curSb.append("==================================================================================================");
        curSb.append("\n");
        // The block ends with a row of '=' so that consecutive reports can be told apart.
        AlnBw.write(curSb.toString());

    }

    /**
     * Returns the first read holding the highest abundance, since a later read must be strictly
     * larger to replace it. Returns null for an empty list or when no read's abundance is above
     * zero.
     */
    private sRnaAlignent getMostAbundanceRecords(ArrayList<sRnaAlignent> inBrArr) {
        sRnaAlignent curMostAbundanceBr = null;
        long curAbundance = 0;
        for (sRnaAlignent curBr : inBrArr) {
            long curBrAbundance = curBr.abundance;
            if (curAbundance < curBrAbundance) {
                curAbundance = curBrAbundance;
                curMostAbundanceBr = curBr;
            }
        }
        return curMostAbundanceBr;
    }

    /**
     * Sorts the group's own read list in place and takes its first read as the representative. The
     * reordered list is what later steps see.
     */
    private void decideRepresentativeBr(PosGroup curPs) {
        // Order: higher abundance first. Then, on equal abundance, the read whose length is closer
        // to 21. Then the shorter read.
        Collections.sort(curPs.getTagGroup(), new Comparator() {

            public int compare(Object t, Object t1) {
                long tAb = ((sRnaAlignent) t).abundance;
                long t1Ab = ((sRnaAlignent) t1).abundance;
                if (tAb > t1Ab) {
                    return -1;
                } else if (t1Ab > tAb) {
                    return 1;
                } else {
                    // Example: two reads of abundance 10 with lengths 24 and 21 give distances 3
                    // and 0, so the 21-nt read comes first.
                    int tInt = Math.abs(((sRnaAlignent) t).seq.length() - 21);
                    int t1Int = Math.abs(((sRnaAlignent) t1).seq.length() - 21);
                    if (tInt < t1Int) {
                        return -1;
                    } else if (tInt > t1Int) {
                        return 1;
                    } else {
                        // Example: lengths 20 and 22 are both 1 from 21, so the 20-nt read comes
                        // first. Equal lengths leave the order to the sort, which is stable.
                        if (((sRnaAlignent) t).seq.length() < ((sRnaAlignent) t1).seq.length()) {
                            return -1;
                        } else if (((sRnaAlignent) t).seq.length() > ((sRnaAlignent) t1).seq.length()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }


            }
        });
        // Requires a non-empty group. Every group built in detectAndReportMir starts with one
        // read.
        curPs.setRepresentativeBr(curPs.getTagGroup().get(0));//return the tag with most abundance
    }
}
