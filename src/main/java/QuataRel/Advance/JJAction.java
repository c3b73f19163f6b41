package QuataRel.Advance;

import QuataRel.Element.GeomElement;

/**
 * Click action of a GeomElement, run by JJMouseAdapter when the element is clicked.
 */
public interface JJAction {

    /**
     * Called with the adapter that saw the click and with the element that was clicked.
     */
    void act(JJMouseAdapter adapter, GeomElement clickedElement);
}
