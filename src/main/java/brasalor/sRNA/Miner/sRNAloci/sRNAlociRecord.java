/*
 * One parsed locus row, filled field by field by sRNAlociMerger.
 */
package brasalor.sRNA.Miner.sRNAloci;

public class sRNAlociRecord {
    public String chrID;
    public long startPos;
    public long endPos;
    public double totalAbundance;
    public int totalSpecies;
}
