/*
 * Carries the statistics reported for one predicted miRNA candidate: the precursor's chromosome,
 * strand and span, the method label, the mature and star sequences, the abundance figures and
 * strand bias, and the precursor sequence with its fold structure, free energy and arm. Fields are
 * public and unchecked. toString lists them in the same order as the .tab header columns that
 * follow miRNA_ID in miRNAminerCLI.
 */
package brasalor.sRNA.Miner.miRNA;

public class miRNAStatResult {
	public String chrId;
	public String strand;
	public long precursorStart;
	public long precursorEnd;
	public String method;

	public String matureSeq;
	public String starSeq;
	public double humpDomanince;
	public double matureAbundance;
	public double loopAbundance;
	public double starAbundance;
	public double otherAbundance;
	public double strandBias;

	public String precusorSeq;
	public String foldStructure;
	public double mfe;
	public String ARM;

	@Override
	public String toString() {
		return "miRNAStatResult{" +
				"chrId=" + chrId +
				", strand=" + strand +
				", precursorStart=" + precursorStart +
				", precursorEnd=" + precursorEnd +
				", method=" + method +
				", matureSeq=" + matureSeq +
				", starSeq=" + starSeq +
				", humpDomanince=" + humpDomanince +
				", matureAbundance=" + matureAbundance +
				", loopAbundance=" + loopAbundance +
				", starAbundance=" + starAbundance +
				", otherAbundance=" + otherAbundance +
				", strandBias=" + strandBias +
				", precusorSeq=" + precusorSeq +
				", foldStructure=" + foldStructure +
				", mfe=" + mfe +
				", ARM=" + ARM +
				'}';
	}

}
