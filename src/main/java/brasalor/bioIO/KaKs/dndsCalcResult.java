/*
 * Holds the figures of one pairwise Ka/Ks calculation, which DnDsCalculate.getPairWiseDnDs fills
 * field by field.
 */
package brasalor.bioIO.KaKs;

public class dndsCalcResult {

	public double Ka;
	public double Ks;
	public double Ka_Ks;
	
	public int effectiveLen;
	public double averageSsite;
	public double averageNsite;
	public double cN;
	public double cS;
	public double pN;
	public double pS;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(Double.toString(Ka)).append("\t");
		sb.append(Double.toString(Ks)).append("\t");
		sb.append(Double.toString(Ka_Ks)).append("\t");
		sb.append(Double.toString(effectiveLen)).append("\t");
		sb.append(Double.toString(averageSsite)).append("\t");
		sb.append(Double.toString(averageNsite)).append("\t");
		sb.append(Double.toString(cN)).append("\t");
		sb.append(Double.toString(cS)).append("\t");
		sb.append(Double.toString(pN)).append("\t");
		sb.append(Double.toString(pS)).append("\t");
		sb.append(note);
		return sb.toString();
	}
	
	/**
	 * Stays empty unless the divergence warning is set, which leaves the last column blank.
	 */
	public String note ="";
	

	
}
