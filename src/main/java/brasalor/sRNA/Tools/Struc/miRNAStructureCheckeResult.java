/*
 * Records the outcome of checking a candidate miRNA against a folded precursor: the method used,
 * whether it succeeded and, on failure, one reason from a fixed list, plus the final fold,
 * coordinates, sequences and structural measurements. The class only stores values through setters
 * and returns them through getters; nothing here ties status to failReason or checks that
 * coordinates are ordered. A fresh instance has null enums and strings and zero numbers, so status
 * reads null, not FAIL, until a setter runs.
 */
package brasalor.sRNA.Tools.Struc;

import brasalor.bioIO.RNAfold.FoldStructureAnalyzer;

import java.util.Arrays;

public class miRNAStructureCheckeResult {

    /**
     * Method labels recorded in usedMethod; nothing in this class interprets them.
     */
    public enum  UseMethod{
        FFW1,FFW2;
    }

    /**
     * Setting SUCCESS does not clear failReason; callers manage both fields themselves.
     */
    public enum Status{
        FAIL,SUCCESS;
    }

    //when status fail
    public enum FailReason{miRNANotInPrecursor,starNotInPrecursor,NoValidStar,NoValidPrecursor,BadNovoDuplex,BadContextDuplex,maxEnergy,minSpace,maxSpace,minPair,maxBulge,maxSizeDiff,maxAsy,maxMatureAsy,minMatureAsy,maxSTARAsy,minSTARAsy,matureInvalidARM,STARInvalidARM,maxMisM}


    /**
     * Set by the caller to the method that produced the final values.
     */
    private UseMethod usedMethod;
    private Status status;
    private FailReason failReason;

    //fold structure
    private String finalFoldSeq;
    private String finalFoldStructure;

    //precursor coordinate
    private long finalPrecursorStart;
    /**
     * Coordinates are held as long, unlike the int ranges used by the duplex checks; each start
     * and end pair is stored as given.
     */
    private long finalPrecursorEnd;

    private long finalMatureStart;
    private long finalMatureEnd;

    private long finalStarStart;
    private long finalStarEnd;

    /**
     * Mature and star sequences as set by the caller, printed by toString alongside their
     * coordinates.
     */
    private String finalMatureSeq;
    private String finalStarSeq;

    //structure info
    private int space;

    private int sizeDiff;
    /**
     * Kept by reference: setAsymMatrix stores the caller's array and getAsymMatrix returns that
     * same array, so edits on either side are shared; toString shows null when it is unset.
     */
    private int [] asymMatrix;

    /**
     * Stored as a double and printed as-is; it is 0.0 until set.
     */
    private double mfe;
    private int maturePairCounts;
    private int starPairCounts;

    /**
     * Arm labels use FoldStructureAnalyzer's ARM type and are printed by its toString.
     */
    private FoldStructureAnalyzer.ARM matureARM;
    private FoldStructureAnalyzer.ARM starARM;


    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public FailReason getFailReason() {
        return failReason;
    }

    public void setFailReason(FailReason failReason) {
        this.failReason = failReason;
    }


    public String getFinalFoldSeq() {
        return finalFoldSeq;
    }

    public void setFinalFoldSeq(String finalFoldSeq) {
        this.finalFoldSeq = finalFoldSeq;
    }

    public double getMfe() {
        return mfe;
    }

    public void setMfe(double mfe) {
        this.mfe = mfe;
    }

    public String getFinalStarSeq() {
        return finalStarSeq;
    }

    public void setFinalStarSeq(String finalStarSeq) {
        this.finalStarSeq = finalStarSeq;
    }

    public UseMethod getUsedMethod() {
        return usedMethod;
    }

    public void setUsedMethod(UseMethod usedMethod) {
        this.usedMethod = usedMethod;
    }


    public String getFinalFoldStructure() {
        return finalFoldStructure;
    }

    public void setFinalFoldStructure(String finalFoldStructure) {
        this.finalFoldStructure = finalFoldStructure;
    }

    public String getFinalMatureSeq() {
        return finalMatureSeq;
    }

    public void setFinalMatureSeq(String finalMatureSeq) {
        this.finalMatureSeq = finalMatureSeq;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getSizeDiff() {
        return sizeDiff;
    }

    public void setSizeDiff(int sizeDiff) {
        this.sizeDiff = sizeDiff;
    }

    public int[] getAsymMatrix() {
        return asymMatrix;
    }

    public void setAsymMatrix(int[] asymMatrix) {
        this.asymMatrix = asymMatrix;
    }

    public FoldStructureAnalyzer.ARM getMatureARM() {
        return matureARM;
    }

    public void setMatureARM(FoldStructureAnalyzer.ARM matureARM) {
        this.matureARM = matureARM;
    }

    public FoldStructureAnalyzer.ARM getStarARM() {
        return starARM;
    }

    public void setStarARM(FoldStructureAnalyzer.ARM starARM) {
        this.starARM = starARM;
    }

    public int getMaturePairCounts() {
        return maturePairCounts;
    }

    public void setMaturePairCounts(int maturePairCounts) {
        this.maturePairCounts = maturePairCounts;
    }

    public int getStarPairCounts() {
        return starPairCounts;
    }

    public void setStarPairCounts(int starPairCounts) {
        this.starPairCounts = starPairCounts;
    }

    public long getFinalPrecursorStart() {
        return finalPrecursorStart;
    }

    public void setFinalPrecursorStart(long finalPrecursorStart) {
        this.finalPrecursorStart = finalPrecursorStart;
    }

    public long getFinalPrecursorEnd() {
        return finalPrecursorEnd;
    }

    public void setFinalPrecursorEnd(long finalPrecursorEnd) {
        this.finalPrecursorEnd = finalPrecursorEnd;
    }

    public long getFinalMatureStart() {
        return finalMatureStart;
    }

    public void setFinalMatureStart(long finalMatureStart) {
        this.finalMatureStart = finalMatureStart;
    }

    public long getFinalMatureEnd() {
        return finalMatureEnd;
    }

    public void setFinalMatureEnd(long finalMatureEnd) {
        this.finalMatureEnd = finalMatureEnd;
    }

    public long getFinalStarStart() {
        return finalStarStart;
    }

    public void setFinalStarStart(long finalStarStart) {
        this.finalStarStart = finalStarStart;
    }

    public long getFinalStarEnd() {
        return finalStarEnd;
    }

    public void setFinalStarEnd(long finalStarEnd) {
        this.finalStarEnd = finalStarEnd;
    }

    /**
     * Lists every field in declaration order, printing the asymmetry array's contents through
     * Arrays.toString.
     */
    @Override
    public String toString() {
        return "miRNAStructureCheckeResult{" +
                "usedMethod=" + usedMethod +
                ", status=" + status +
                ", failReason=" + failReason +
                ", finalFoldSeq=" + finalFoldSeq +
                ", finalFoldStructure=" + finalFoldStructure +
                ", finalPrecursorStart=" + finalPrecursorStart +
                ", finalPrecursorEnd=" + finalPrecursorEnd +
                ", finalMatureStart=" + finalMatureStart +
                ", finalMatureEnd=" + finalMatureEnd +
                ", finalStarStart=" + finalStarStart +
                ", finalStarEnd=" + finalStarEnd +
                ", finalMatureSeq=" + finalMatureSeq +
                ", finalStarSeq=" + finalStarSeq +
                ", space=" + space +
                ", sizeDiff=" + sizeDiff +
                ", asymMatrix=" + Arrays.toString(asymMatrix) +
                ", mfe=" + mfe +
                ", maturePairCounts=" + maturePairCounts +
                ", starPairCounts=" + starPairCounts +
                ", matureARM=" + matureARM +
                ", starARM=" + starARM +
                '}';
    }
}
