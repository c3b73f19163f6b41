/*
 * Holds how one tree node marker is drawn: its shape, size, fill colour and outline colour, read
 * and written only through the getters and setters. Size defaults to 0.1, and the shape and both
 * colours stay null until they are set.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;

import gartero.engine.JIGConstants;

public class NodeStyle {
    public JIGConstants.ElementType getShape() {
        return shape;
    }

    public void setShape(JIGConstants.ElementType shape) {
        this.shape = shape;
    }
    /**
     * This default is used for any node whose size is never set.
     */
    private float size = 0.1f;
    private JIGConstants.ElementType shape;
    private Color fillcolor;
    private Color drawcolor;

    
    public Color getFillcolor() {
        return fillcolor;
    }

    public void setFillcolor(Color fillcolor) {
        this.fillcolor = fillcolor;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public Color getDrawcolor() {
        return drawcolor;
    }

    public void setDrawcolor(Color drawcolor) {
        this.drawcolor = drawcolor;
    }
    
}
