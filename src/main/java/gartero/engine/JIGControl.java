/*
 * Pairs a free-text note with a ControlGoal naming which element property a control changes.
 */
package gartero.engine;

import gartero.engine.JIGConstants.ControlGoal;

public class JIGControl {

    public String note;

    public JIGControl(String note, ControlGoal controlGoal) {
        this.note = note;
        this.controlGoal = controlGoal;
    }

    public ControlGoal controlGoal = ControlGoal.None;

}
