/*
 * Holds one duplex result: query and target sequences with their structures, the hit range on
 * each, and an energy value, all set and read through the accessors.
 */
package brasalor.bioIO.RNAfold;

/**
 * @description: 该类是RNAplex程序输出文件的封装类
 */
public class DuplexInfo {
	private String querySeq;
	private String queryStruct;
	private String targetSeq;
	private String targetStruct;
	/**
	 * Two-element ranges that toString reads as [0] and [1]; the setters store the array as given.
	 */
	private int[] queryHitRange;
	private int[] targetHitRange;
	private double mfe;

	public String getQuerySeq() {
		return querySeq;
	}

	public void setQuerySeq(String querySeq) {
		this.querySeq = querySeq;
	}

	public String getQueryStruct() {
		return queryStruct;
	}

	public void setQueryStruct(String queryStruct) {
		this.queryStruct = queryStruct;
	}

	public String getTargetSeq() {
		return targetSeq;
	}

	public void setTargetSeq(String targetSeq) {
		this.targetSeq = targetSeq;
	}

	public String getTargetStruct() {
		return targetStruct;
	}

	public void setTargetStruct(String targetStruct) {
		this.targetStruct = targetStruct;
	}

	public int[] getQueryHitRange() {
		return queryHitRange;
	}

	public void setQueryHitRange(int[] queryHitRange) {
		this.queryHitRange = queryHitRange;
	}

	public int[] getTargetHitRange() {
		return targetHitRange;
	}

	public void setTargetHitRange(int[] targetHitRange) {
		this.targetHitRange = targetHitRange;
	}

	public double getMfe() {
		return mfe;
	}

	public void setMfe(double mfe) {
		this.mfe = mfe;
	}

	@Override
	public String toString() {
		// Both hit ranges must be set with at least two elements, otherwise this throws instead of
		// printing; the two ends of each range are separated by a tab.
		return "DuplexInfo{" +
				"querySeq=" + this.querySeq +
				", queryStruct=" + this.queryStruct +
				", targetSeq=" + this.targetSeq +
				", targetStruct=" + this.targetStruct +
				", queryHitRange=" + this.queryHitRange[0] + "\t" + this.queryHitRange[1] +
				", targetHitRange=" + this.targetHitRange[0] + "\t" + this.targetHitRange[1] +
				", mfe=" + this.mfe +
				'}';
	}
}
