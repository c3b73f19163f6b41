/*
 * Carries one candidate small RNA locus between processing steps. It holds read abundances split
 * by region and by strand, two summary scores, location and method labels, the structure-check
 * result and the aligned reads behind the candidate. It has no logic of its own: the private
 * fields are written only by plain setters, read by getters and printed by toString. Unset doubles
 * stay 0.0 and unset references stay null.
 */
package brasalor.sRNA.Tools.Struc;

import brasalor.sRNA.Miner.sRnaAlignent;

import java.util.ArrayList;

public class PotentialMir {
    /**
     * These four abundances are split up/down and by the two strand labels in their names;
     * toString leaves them out, so they are visible only through their getters.
     */
    private double upCurrStrandAbundance;
    private double upRCStrandAbundance;
    private double downCurrStrandAbundance;
    private double downRCStrandAbundance;


    /**
     * Abundances attributed to the other, mature, star and loop parts of the candidate; how reads
     * are divided among them is decided by whoever sets them.
     */
    private double otherAbundance;
    private double matureAbundance;
    private double starAbundance;
    private double loopAbundance;

    /**
     * Both scores are stored exactly as given; nothing here computes or bounds them.
     */
    private double humpDominace;
    private double strandBias;
    /**
     * Location and labelling strings, stored and printed as given.
     */
    private String chr;
    private String strand;
    private String method;
    /**
     * Structure-check outcome; toString embeds that object's own full toString output.
     */
    private miRNAStructureCheckeResult msc;

    @Override
    public String toString() {
        return "PotentialMir{" +
                "otherAbundance=" + otherAbundance +
                ", matureAbundance=" + matureAbundance +
                ", starAbundance=" + starAbundance +
                ", loopAbundance=" + loopAbundance +
                ", humpDominace=" + humpDominace +
                ", strandBias=" + strandBias +
                ", chr=" + chr +
                ", strand=" + strand +
                ", method=" + method +
                ", msc=" + msc +
                ", precursorReads=" + precursorReads +
                '}';
    }

    /**
     * Aligned reads backing the candidate, printed last by toString.
     */
    private ArrayList<sRnaAlignent> precursorReads;

    public ArrayList<sRnaAlignent> getPrecursorReads() {
        return precursorReads;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getPrecursorReads.
     */
    public void setPrecursorReads(ArrayList<sRnaAlignent> precursorReads) {
        this.precursorReads = precursorReads;
    }

    public double getMatureAbundance() {
        return matureAbundance;
    }

    public void setMatureAbundance(double matureAbundance) {
        this.matureAbundance = matureAbundance;
    }

    public double getStarAbundance() {
        return starAbundance;
    }

    public void setStarAbundance(double starAbundance) {
        this.starAbundance = starAbundance;
    }

    public double getLoopAbundance() {
        return loopAbundance;
    }

    public void setLoopAbundance(double loopAbundance) {
        this.loopAbundance = loopAbundance;
    }

    public double getOtherAbundance() {
        return otherAbundance;
    }

    public void setOtherAbundance(double otherAbundance) {
        this.otherAbundance = otherAbundance;
    }

    public double getUpCurrStrandAbundance() {
        return upCurrStrandAbundance;
    }

    public void setUpCurrStrandAbundance(double upCurrStrandAbundance) {
        this.upCurrStrandAbundance = upCurrStrandAbundance;
    }

    public double getUpRCStrandAbundance() {
        return upRCStrandAbundance;
    }

    public void setUpRCStrandAbundance(double upRCStrandAbundance) {
        this.upRCStrandAbundance = upRCStrandAbundance;
    }

    public double getDownCurrStrandAbundance() {
        return downCurrStrandAbundance;
    }

    public void setDownCurrStrandAbundance(double downCurrStrandAbundance) {
        this.downCurrStrandAbundance = downCurrStrandAbundance;
    }

    public double getDownRCStrandAbundance() {
        return downRCStrandAbundance;
    }

    public void setDownRCStrandAbundance(double downRCStrandAbundance) {
        this.downRCStrandAbundance = downRCStrandAbundance;
    }

    public String getChr() {
        return chr;
    }

    public void setChr(String chr) {
        this.chr = chr;
    }

    public String getStrand() {
        return strand;
    }

    public void setStrand(String strand) {
        this.strand = strand;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public miRNAStructureCheckeResult getMsc() {
        return msc;
    }

    public void setMsc(miRNAStructureCheckeResult msc) {
        this.msc = msc;
    }

    public double getHumpDominace() {
        return humpDominace;
    }

    public void setHumpDominace(double humpDominace) {
        this.humpDominace = humpDominace;
    }

    public double getStrandBias() {
        return strandBias;
    }

    public void setStrandBias(double strandBias) {
        this.strandBias = strandBias;
    }
}
