package brasalor.bioIO.RNAfold;

import java.util.Locale;

/**
 * @description: one RNAfold result: the folded sequence, its dot-bracket structure and the
 * minimum free energy, as RNAfold prints them.
 */
public class FoldInfo {
	private String inpuSeq;
	private String foldStructure;
	private double mfe;

	public String getInpuSeq() {
		return inpuSeq;
	}

	public void setInpuSeq(String inpuSeq) {
		this.inpuSeq = inpuSeq;
	}

	public String getFoldStructure() {
		return foldStructure;
	}

	public void setFoldStructure(String foldStructure) {
		this.foldStructure = foldStructure;
	}

	public double getMfe() {
		return mfe;
	}

	public void setMfe(double mfe) {
		this.mfe = mfe;
	}

	/**
	 * The two lines RNAfold writes, for example "GGGAAACCC" then "(((...))) ( -1.20)".
	 */
	@Override
	public String toString() {
		// Locale.ROOT keeps the decimal point a '.' in every default locale. "%6.2f" pads to width
		// 6, so -1.2 prints as " -1.20".
		return inpuSeq + "\n" + foldStructure + " (" + String.format(Locale.ROOT, "%6.2f", mfe) + ")";
	}
}
