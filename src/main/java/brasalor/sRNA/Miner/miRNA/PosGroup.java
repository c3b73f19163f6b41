/*
 * Bundles a position value, one representative alignment, a list of alignments and a total
 * abundance into a single mutable record. All four fields are set and read through plain accessors
 * with no checks. Nothing keeps totalAbundance in step with the alignments in tagGroup, so whoever
 * fills the group must set both. toString prints every field, including each alignment in the
 * list.
 */
package brasalor.sRNA.Miner.miRNA;

import brasalor.sRNA.Miner.sRnaAlignent;

import java.util.ArrayList;

public class PosGroup {

    private long StrandMappedPosition;
    private sRnaAlignent representativeBr;
    private ArrayList<sRnaAlignent> tagGroup;
    private long totalAbundance;

    public ArrayList<sRnaAlignent> getTagGroup() {
        return tagGroup;
    }

    public void setTagGroup(ArrayList<sRnaAlignent> tagGroup) {
        this.tagGroup = tagGroup;
    }

    public long getTotalAbundance() {
        return totalAbundance;
    }

    public void setTotalAbundance(long totalAbundance) {
        this.totalAbundance = totalAbundance;
    }

    public sRnaAlignent getRepresentativeBr() {
        return representativeBr;
    }

    public void setRepresentativeBr(sRnaAlignent representativeBr) {
        this.representativeBr = representativeBr;
    }

    public long getStrandMappedPosition() {
        return StrandMappedPosition;
    }

    public void setStrandMappedPosition(long StrandMappedPosition) {
        this.StrandMappedPosition = StrandMappedPosition;
    }

    @Override
    public String toString() {
        return "PosGroup{" + "StrandMappedPosition=" + StrandMappedPosition + ", representativeBr=" + representativeBr + ", tagGroup=" + tagGroup + ", totalAbundance=" + totalAbundance + '}';
    }

}
