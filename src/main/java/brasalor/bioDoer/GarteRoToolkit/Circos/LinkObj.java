/*
 * Pairs two features as one link; plot fills its arc with color.
 */
package brasalor.bioDoer.GarteRoToolkit.Circos;

import java.awt.Color;

/**
 * link info
 */
public class LinkObj {

    public chrFeature fromFeature;
    public chrFeature toFeature;
    public Color color=Color.lightGray;
    public float alpha=1;
}
