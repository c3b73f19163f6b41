/*
 * One merged-input row: a locus span with its ratio and count.
 */
package brasalor.sRNA.Miner.hcsiRNA;

public class repeatStatResult {
	public String chr;
	public long startPos;
	public long endPos;
	public double repeatSpeciesRatio;
	public double specieNum;
}
