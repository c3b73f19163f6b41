package gartero.engine;

/**
 * Click action bound to an element with JIGSubPanel.addAction; JIGBasePanel runs every action of
 * the element that was clicked.
 */
public interface JIGAction {

    /**
     * The clicked element is passed, so one action can be bound to several elements.
     */
    void run(JIGElement clickedEle);
}
