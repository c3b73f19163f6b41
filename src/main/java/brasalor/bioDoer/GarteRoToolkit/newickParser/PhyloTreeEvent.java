/*
 * Abstract callback with one no-argument action for tree events.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

public abstract class PhyloTreeEvent {
    abstract public void action();
}
