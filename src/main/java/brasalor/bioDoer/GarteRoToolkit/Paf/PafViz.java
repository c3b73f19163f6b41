package brasalor.bioDoer.GarteRoToolkit.Paf;

/**
 * Settings shared by the PAF viewers.
 */
public class PafViz {

    /**
     * Chromosome order: by name with numbers compared as versions, or longest first.
     */
    public enum ChrSort {
        NameVersion, Length
    }
}
