/*
 * One Q-file row: original index, ratios and its dominant component.
 */
package brasalor.bioDoer.GarteRoToolkit.PopulationGenetics;

public class Qinfo {
    public int index;
    public double[] qVector;
    public int maxPopIndex;
}
