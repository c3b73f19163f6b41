/*
 * Holds one transcript's name, strand and feature ranges as plain get/set pairs with no checks;
 * each setter stores the reference it is given and each getter returns that same object, so a
 * caller that adds to a returned list changes this structure.
 */
package brasalor.bioDoer.MEME.GeneStructure;

import java.util.ArrayList;

/**
 * Layout of one transcript: name, strand, its whole range and the ranges of its exons, CDS and
 * UTRs. A list that the annotation does not give stays null.
 */
public class mRNAStructure {

    private String mRNAName;
    /**
     * The strand is kept as the text it was given; nothing here checks or normalises its value.
     */
    private String strand;
    /**
     * The whole transcript span as one PosRange, apart from the per-feature lists below.
     */
    private PosRange mRNARange;
    private ArrayList<PosRange> exonRangeArr;
    private ArrayList<PosRange> cdsRangeArr;
    private ArrayList<PosRange> utlRangeArr;

    public String getmRNAName() {
        return mRNAName;
    }

    public void setmRNAName(String mRNAName) {
        this.mRNAName = mRNAName;
    }

    public String getStrand() {
        return strand;
    }

    public void setStrand(String strand) {
        this.strand = strand;
    }

    public PosRange getmRNARange() {
        return mRNARange;
    }

    public void setmRNARange(PosRange mRNARange) {
        this.mRNARange = mRNARange;
    }

    public ArrayList<PosRange> getExonRangeArr() {
        return exonRangeArr;
    }

    public void setExonRangeArr(ArrayList<PosRange> exonRangeArr) {
        this.exonRangeArr = exonRangeArr;
    }

    public ArrayList<PosRange> getCdsRangeArr() {
        return cdsRangeArr;
    }

    public void setCdsRangeArr(ArrayList<PosRange> cdsRangeArr) {
        this.cdsRangeArr = cdsRangeArr;
    }

    public ArrayList<PosRange> getUtlRangeArr() {
        return utlRangeArr;
    }

    public void setUtlRangeArr(ArrayList<PosRange> utlRangeArr) {
        this.utlRangeArr = utlRangeArr;
    }
}
