/*
 * Holds one feature on a chromosome: its chromosome name, label name, start and end position, and
 * label color, all read by the plot code.
 */
package brasalor.bioDoer.GarteRoToolkit.Circos;

import java.awt.Color;

public class chrFeature {

    public String chrName;
    public String featureName;
    /**
     * Positions are long, but setStartPos and setEndPos take int, so values set through them stay
     * within int range.
     */
    public long startPos;
    public long endPos;

    public String getChrName() {
        return chrName;
    }

    public void setChrName(String chrName) {
        this.chrName = chrName;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public Color getSetColor() {
        return setColor;
    }

    public void setSetColor(Color setColor) {
        this.setColor = setColor;
    }
    /**
     * Black by default; plot skips the label and circle of any feature whose color is null.
     */
    public Color setColor = Color.BLACK;

    public static void main(String[] args) {

        System.err.println(System.currentTimeMillis());

    }
}
