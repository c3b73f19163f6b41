/*
 * Carries display data for one pathway-map shape (shape, coordinate text, colors, up/down flags)
 * through plain accessors that do no checks.
 */
package brasalor.bioDoer.Kegg.PathMap;

import java.awt.Color;
import java.util.LinkedHashSet;

public class KeggPathwayShapeInfo {
    /**
     * Keeps colors in first-added order and drops duplicates; stays null until setColorArr is
     * called.
     */
    private LinkedHashSet<Color> colorArr;
    private String shape;
    private String coord;
    /**
     * Both flags default to false, and nothing stops both being true.
     */
    private boolean isUp,isDown;

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public boolean isIsUp() {
        return isUp;
    }

    public void setIsUp(boolean isUp) {
        this.isUp = isUp;
    }

    public boolean isIsDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public LinkedHashSet<Color> getColorArr() {
        return colorArr;
    }

    /**
     * Stores the caller's set itself, so later changes to it show here.
     */
    public void setColorArr(LinkedHashSet<Color> colorArr) {
        this.colorArr = colorArr;
    }

}
