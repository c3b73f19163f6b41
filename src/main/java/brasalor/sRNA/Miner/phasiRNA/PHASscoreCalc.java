package brasalor.sRNA.Miner.phasiRNA;

import brasalor.sRNA.Miner.sRnaAlignent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scores phased small-RNA loci: reads are binned by their 5' position, strand and length, then
 * each leading position gets a log score from in-phase versus out-of-phase abundance.
 */
public class PHASscoreCalc {

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getPhasLen() {
        return phasLen;
    }

    public void setPhasLen(int phasLen) {
        this.phasLen = phasLen;
    }
    /**
     * NaN means no scaling: abundances are then used raw, not divided by hit count.
     */
    double scaleFactor = Double.NaN;

    /**
     * indicate the phasi length, reads whose length equals the value of this field will be calculated for phaseScore
     */
    private int phasLen = 21;

    /* remark: the strand in sRNA miner is strand according to the reference, not the reads strand
        for forward mature, when make phased, the end is the very important trigger, so we should deal with the end of the transcript band
     */
    public TreeMap<Long, Double> calcPhasScore(List<sRnaAlignent> mergedGroup) {
        //calc the phas score according to a merged group
        TreeMap<Long, double[]> pos2StrandedReadCounts = new TreeMap<Long, double[]>();
        for (sRnaAlignent curSr : mergedGroup) {
            // Only the exact string "-" counts as negative; any other strand value is treated as
            // forward.
            boolean isNegStrand = curSr.strand.equals("-");
            int curReadLen = curSr.seq.length();
            long curStartPos;
            if (isNegStrand) {
                // For reverse-strand reads the 5' end is the rightmost base, e.g. start 100,
                // length 21 gives key 120.
                curStartPos = curSr.startPos + curReadLen - 1L;
            } else {
                curStartPos = curSr.startPos;
            }
            double[] curCount;
            if (pos2StrandedReadCounts.containsKey(curStartPos)) {
                curCount = pos2StrandedReadCounts.get(curStartPos);
            } else {
                // Ten slots: 0-4 forward and 5-9 reverse, each ordered by length 20, 21, 22,
                // other, 24.
                curCount = new double[10];
                pos2StrandedReadCounts.put(curStartPos, curCount);
            }
            double curAbundance = getLibandHitScaledAbun(curSr);
            //the count is distributed in two dimension, the read strand and the read length
            if (curReadLen == 24) {
                if (isNegStrand) {
                    curCount[9] += curAbundance;
                } else {
                    curCount[4] += curAbundance;
                }
            } else if (curReadLen == 21) {
                if (isNegStrand) {
                    curCount[6] += curAbundance;
                } else {
                    curCount[1] += curAbundance;
                }
            } else if (curReadLen == 22) {
                if (isNegStrand) {
                    curCount[7] += curAbundance;
                } else {
                    curCount[2] += curAbundance;
                }
            } else if (curReadLen == 20) {
                if (isNegStrand) {
                    curCount[5] += curAbundance;
                } else {
                    curCount[0] += curAbundance;
                }
            } else {
                // Any length other than 20, 21, 22 or 24 lands in the shared "other" slot (3 or
                // 8).
                if (isNegStrand) {
                    curCount[8] += curAbundance;
                } else {
                    curCount[3] += curAbundance;
                }
            }
        }
        TreeMap<Long, Double> pos2Score = this.getPos2PhaseScore(pos2StrandedReadCounts);
        return pos2Score;
    }

    private double getLibandHitScaledAbun(sRnaAlignent curSr) {
        if (!Double.isNaN(scaleFactor)) {
            // Divides by hitPos before scaling, so a read with hitPos 0 gives infinity or NaN;
            // abundance 10, hitPos 2, factor 0.5 gives 2.5.
            return (double) curSr.abundance / (double) curSr.hitPos * scaleFactor;
        } else {
            return curSr.abundance;
        }
    }

    /**
     * Splits the positions into region groups, merges the two strands of each group into one read/count array
     * and gets the phase score of each position.
     *
     * @param pos2StrandedReadCounts read counts per position, split by read length and strand
     * @return phase score per leading position
     */
    public TreeMap<Integer, Double> getPos2PhaseScoreInt(TreeMap<Integer, int[]> pos2StrandedReadCounts) {
        //This is the final results, where stores the phasiRNA score at each leading position
        TreeMap<Integer, Double> pos2Score = new TreeMap<Integer, Double>();

        // Fewer than three distinct positions can never reach the three in-phase hits a score
        // needs, so an empty map is returned.
        if (pos2StrandedReadCounts.size() < 3) {
            return pos2Score;
        }

        LinkedList<TreeMap<Integer, int[]>> mergedGroup = new LinkedList<TreeMap<Integer, int[]>>();

        //Merge continuous reads into same group
        TreeMap<Integer, int[]> firstGroup = new TreeMap<Integer, int[]>();
        // The first key is also visited again by the loop below; putting it twice just overwrites
        // the same entry.
        firstGroup.put(pos2StrandedReadCounts.firstKey(), pos2StrandedReadCounts.get(pos2StrandedReadCounts.firstKey()));
        mergedGroup.add(firstGroup);

        //Put the read counts into different overlap region groups.
        for (Map.Entry<Integer, int[]> curEntry : pos2StrandedReadCounts.entrySet()) {
            // A new group starts only when the gap from the group's last position is 5000 or more;
            // e.g. 1000 then 5999 stay together, 1000 then 6000 split.
            if (mergedGroup.getLast().lastKey() + 5000 > curEntry.getKey()) {
                mergedGroup.getLast().put(curEntry.getKey(), curEntry.getValue());
            } else {
                TreeMap<Integer, int[]> newGroup = new TreeMap<Integer, int[]>();
                newGroup.put(curEntry.getKey(), curEntry.getValue());
                mergedGroup.add(newGroup);
            }
        }

        //convert the phasing length into index.
        //      the array stores the read abundance of 5 read length classes on each of the two strands
        int readLenIndex;
        // Must match the slot layout used when counting, or the wrong length class is read.
        if (phasLen == 20) {
            readLenIndex = 0;
        } else if (phasLen == 21) {
            readLenIndex = 1;
        } else if (this.phasLen == 22) {
            readLenIndex = 2;
        } else if (this.phasLen == 24) {
            readLenIndex = 4;
        } else {
            readLenIndex = 3;
        }

        //Go through all the region groups, to calculate the phasiRNA scores of each position 
        for (TreeMap<Integer, int[]> curGroup : mergedGroup) {
            //Construct an unstranded read/count array
            TreeMap<Integer, Double> pos2Abundance = new TreeMap<Integer, Double>();
            // The scan bounds come from the whole group list, not from curGroup, so every group is
            // scanned over the full span of all positions.
            int groupStartPos = mergedGroup.getFirst().firstKey(),
                    groupEndPos = mergedGroup.getLast().lastKey();
            for (int curPos = groupStartPos; curPos <= groupEndPos; curPos++) {
                double positiveAbundance = 0;
                if (curGroup.containsKey(curPos)) {
                    positiveAbundance = curGroup.get(curPos)[readLenIndex];
                }
                double negativeAbundance = 0;
                //Mind the '-2', because we need to consider the pre methylation
                if (curGroup.containsKey(curPos + phasLen - 1 - 2)) {
                    negativeAbundance = curGroup.get(curPos + phasLen - 1 - 2)[readLenIndex + 5];
                }
                double totalAbundance = positiveAbundance + negativeAbundance;
                //we will ignore the position that does not have a read begin leading to it.
                if (totalAbundance != 0) {
                    if (pos2Abundance.containsKey(curPos)) {
                        // Each curPos is visited once per group, so this merge branch is not
                        // expected to run.
                        System.err.println("Should Never Happen....!!!");
                        pos2Abundance.put(curPos, pos2Abundance.get(curPos) + totalAbundance);
                    } else {
                        pos2Abundance.put(curPos, totalAbundance);
                    }
                }
            }


            //There should be at least two reads in this group.
            if (pos2Abundance.size() >= 2) {

                //Determine the sliding window length
                int lastPos = pos2Abundance.lastKey();
                // Every integer between the first and last abundant position is scored, including
                // positions with no reads.
                for (int curPos = pos2Abundance.firstKey(); curPos <= pos2Abundance.lastKey(); curPos++) {
                    int statPos, endPos;
                    //+0-
                    if (curPos < 5 * phasLen) {
                        statPos = curPos;
                        endPos = curPos + 5 * phasLen - 1;
                    } //0+-
                    else if (curPos + 5 * phasLen - 1 > lastPos) {
                        statPos = curPos - 5 * phasLen;
                        endPos = lastPos;
                    } //-+-
                    else {
                        // Full window covers 5 cycles each side: phasLen 21 gives curPos-105 to
                        // curPos+104.
                        statPos = curPos - 5 * phasLen;
                        endPos = curPos + 5 * phasLen - 1;
                    }

                    //Calculate the components of i, pi, ui
                    double pi = 0;
                    double u = 0;
                    double i = 0;
                    for (int n = statPos; n <= endPos; n++) {
                        // Positions a multiple of phasLen away from curPos are in phase; they add
                        // to pi and count toward i, the rest add to u.
                        if ((n - curPos) % (phasLen) == 0) {
                            if (pos2Abundance.containsKey(n)) {
                                i++;
                                pi += pos2Abundance.get(n);
                            }
                        } else if (pos2Abundance.containsKey(n)) {
                            u += pos2Abundance.get(n);
                        }
                    }

                    // Three in-phase hits are required; with i = 2 the exponent would be 0 and the
                    // score always 0.
                    if (i < 3) {
                        //We will ignore the window that can not cover 3 phases
                        continue;
                    }

                    //Calculate the phasiRNA score of current position using the MPSS distribution model
                    double phasScore = Math.log(Math.pow(1 + (10 * pi) / (1 + u), i - 2));
                    pos2Score.put(curPos, phasScore);
                }
            }
        }

        return pos2Score;
    }

    /**
     * Splits the positions into region groups, merges the two strands of each group into one read/count array
     * and gets the phase score of each position.
     *
     * @param pos2StrandedReadCounts read counts per position, split by read length and strand
     * @return phase score per leading position
     */
    public TreeMap<Long, Double> getPos2PhaseScore(TreeMap<Long, double[]> pos2StrandedReadCounts) {
        //This is the final results, where stores the phasiRNA score at each leading position
        TreeMap<Long, Double> pos2Score = new TreeMap<Long, Double>();

        if (pos2StrandedReadCounts.size() < 3) {
            return pos2Score;
        }

        LinkedList<TreeMap<Long, double[]>> mergedGroup = new LinkedList<TreeMap<Long, double[]>>();

        //Merge continuous reads into same group
        TreeMap<Long, double[]> firstGroup = new TreeMap<Long, double[]>();
        firstGroup.put(pos2StrandedReadCounts.firstKey(), pos2StrandedReadCounts.get(pos2StrandedReadCounts.firstKey()));
        mergedGroup.add(firstGroup);

        //Put the read counts into different overlap region groups.
        for (Map.Entry<Long, double[]> curEntry : pos2StrandedReadCounts.entrySet()) {
            if (mergedGroup.getLast().lastKey() + 5000L > curEntry.getKey()) {
                mergedGroup.getLast().put(curEntry.getKey(), curEntry.getValue());
            } else {
                TreeMap<Long, double[]> newGroup = new TreeMap<Long, double[]>();
                newGroup.put(curEntry.getKey(), curEntry.getValue());
                mergedGroup.add(newGroup);
            }
        }

        //convert the phasing length into index.
        //      the array stores the read abundance of 5 read length classes on each of the two strands
        int readLenIndex;
        if (phasLen == 20) {
            readLenIndex = 0;
        } else if (phasLen == 21) {
            readLenIndex = 1;
        } else if (this.phasLen == 22) {
            readLenIndex = 2;
        } else if (this.phasLen == 24) {
            readLenIndex = 4;
        } else {
            readLenIndex = 3;
        }

        //Go through all the region groups, to calculate the phasiRNA scores of each position 
        for (TreeMap<Long, double[]> curGroup : mergedGroup) {
            //Construct an unstranded read/count array
            TreeMap<Long, Double> pos2Abundance = new TreeMap<Long, Double>();
            // As in the int version, bounds span all groups, not just curGroup.
            long groupStartPos = mergedGroup.getFirst().firstKey(),
                    groupEndPos = mergedGroup.getLast().lastKey();
            for (long curPos = groupStartPos; curPos <= groupEndPos; curPos++) {
                double positiveAbundance = 0;
                if (curGroup.containsKey(curPos)) {
                    positiveAbundance = curGroup.get(curPos)[readLenIndex];
                }
                double negativeAbundance = 0;
                //Mind the '-2', because we need to consider the pre methylation
                if (curGroup.containsKey(curPos + phasLen - 1 - 2)) {
                    negativeAbundance = curGroup.get(curPos + phasLen - 1 - 2)[readLenIndex + 5];
                }
                double totalAbundance = positiveAbundance + negativeAbundance;
                //we will ignore the position that does not have a read begin leading to it.
                if (totalAbundance != 0) {
                    if (pos2Abundance.containsKey(curPos)) {
                        System.err.println("Should Never Happen....!!!");
                        pos2Abundance.put(curPos, pos2Abundance.get(curPos) + totalAbundance);
                    } else {
                        pos2Abundance.put(curPos, totalAbundance);
                    }
                }
            }


            //There should be at least two reads in this group.
            if (pos2Abundance.size() >= 2) {

                //Determine the sliding window length
                long lastPos = pos2Abundance.lastKey();

                // Unlike the int version, only keys with nonzero abundance are scored.
                for (Long l : pos2Abundance.keySet()) {
                    long curPos = l;
                    long statPos, endPos;
                    //+0-
                    if (curPos < 5 * phasLen) {
                        statPos = curPos;
                        endPos = curPos + 5 * phasLen - 1;
                    } //0+-
                    else if (curPos + 5 * phasLen - 1 > lastPos) {
                        statPos = curPos - 5 * phasLen;
                        endPos = lastPos;
                    } //-+-
                    else {
                        statPos = curPos - 5 * phasLen;
                        endPos = curPos + 5 * phasLen - 1;
                    }

                    //Calculate the components of i, pi, ui
                    double pi = 0;
                    double u = 0;
                    double i = 0;
                    for (long n = statPos; n <= endPos; n++) {
                        if ((n - curPos) % (phasLen) == 0) {
                            if (pos2Abundance.containsKey(n)) {
                                i++;
                                pi += pos2Abundance.get(n);
                            }
                        } else if (pos2Abundance.containsKey(n)) {
                            u += pos2Abundance.get(n);
                        }
                    }

                    if (i < 3) {
                        //We will ignore the window that can not cover 3 phases
                        continue;
                    }

                    //Calculate the phasiRNA score of current position using the MPSS distribution model
                    double phasScore = Math.log(Math.pow(1 + (10 * pi) / (1 + u), i - 2));
                    pos2Score.put(curPos, phasScore);
                }
            }
        }

        return pos2Score;
    }
}
