/*
 * Holds the drawing settings for one clade: a highlight colour with its alpha, the branch line's
 * colour, alpha and stroke width, and the font and colour for leaf labels. Every field is public
 * and also has a getter and setter, so reads and writes through either route touch the same value.
 * The tree code maps node names to an instance of this class, and one instance can serve several
 * nodes at once.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;
import java.awt.Font;

public class CladeStyle {
    public Color hightlightColor;
    public float hightlightAlpha;
    public Color lineColor;
    public float lineAlpha;
    /**
     * Line width, set to 2 by the caller in this document; no default is assigned, so an unset
     * stroke stays 0.
     */
    public float lineStroke;    
    public Color leaveFontColor;
    public Font leaveFont;        

    public Color getHightlightColor() {
        return hightlightColor;
    }

    public void setHightlightColor(Color hightlightColor) {
        this.hightlightColor = hightlightColor;
    }


    public float getHightlightAlpha() {
        return hightlightAlpha;
    }

    public void setHightlightAlpha(float hightlightAlpha) {
        this.hightlightAlpha = hightlightAlpha;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public float getLineAlpha() {
        return lineAlpha;
    }

    public void setLineAlpha(float lineAlpha) {
        this.lineAlpha = lineAlpha;
    }

    public float getLineStroke() {
        return lineStroke;
    }

    public void setLineStroke(float lineStroke) {
        this.lineStroke = lineStroke;
    }

    public Color getLeaveFontColor() {
        return leaveFontColor;
    }

    public void setLeaveFontColor(Color leaveFontColor) {
        this.leaveFontColor = leaveFontColor;
    }

    
    public Font getLeaveFont() {
        return leaveFont;
    }

    public void setLeaveFont(Font leaveFont) {
        this.leaveFont = leaveFont;
    }
}
