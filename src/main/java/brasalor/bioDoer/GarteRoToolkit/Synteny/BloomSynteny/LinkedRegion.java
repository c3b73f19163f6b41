/*
 * Pairs a source chromosome range with a target range, plus gray default fill and alpha.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny;

import java.awt.Color;

public class LinkedRegion {
    String fromChr;
    int fromStartPos;
    int fromEndPos;
    String toChr;
    int toStartPos;
    int toEndPos;  
    Color fillColor=Color.gray;
    float alpha=0.6f;
}
