package QuataRel.Advance;

import java.awt.Point;

import QuataRel.Element.GeomElement;

/**
 * State shared between a JJMouseAdapter and its canvas: the element under the last press and the
 * press point, both null when no button is held.
 */
public class JJMouseCommunicator {

    private GeomElement selectedElement;
    /**
     * Keeps the Point object passed in, not a copy; changing that Point later changes this state.
     */
    private Point prePos;

    public GeomElement getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(GeomElement selectedElement) {
        this.selectedElement = selectedElement;
    }

    public Point getPrePos() {
        return prePos;
    }

    public void setPrePos(Point prePos) {
        this.prePos = prePos;
    }
}
