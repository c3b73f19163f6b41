package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

/**
 * One feature of a circos track: its start and end on the chromosome and its text.
 */
public class JIGCircosTrackInfo {

    /**
     * Nothing here orders or checks the two positions.
     */
    public double startPos;
    public double endPos;
    public String info;
}
