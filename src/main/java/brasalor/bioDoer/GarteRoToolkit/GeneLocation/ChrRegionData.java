/*
 * Plain holder for a chromosome id, start and end positions, and one numeric value.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

public class ChrRegionData {
	public String chrId;
	public long startPos;
	public long endPos;
	public double regionValue;

}
