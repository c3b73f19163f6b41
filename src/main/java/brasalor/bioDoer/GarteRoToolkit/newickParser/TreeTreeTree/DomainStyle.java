/*
 * Holds the drawing settings for one domain shape: which shape, its height, its border and its
 * fill with alpha and gradient, all as public fields with no defaults.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;

import gartero.engine.JIGConstants;

public class DomainStyle {
    public JIGConstants.ElementType shape;
    public double height;
    public float borderWidth;
    public Color borderColor;
    public Color fillColor;
    public float fillAlpha;
    public String fillGradient;

    @Override
    public String toString() {
        // Lists every field, which makes style objects easy to inspect in logs.
        return "DomainStyle{" + "shape=" + shape + ", height=" + height + ", borderWidth=" + borderWidth + ", borderColor=" + borderColor + ", fillColor=" + fillColor + ", fillAlpha=" + fillAlpha + ", fillGradient=" + fillGradient + '}';
    }
}
