/*
 * Registers Blast Zone as a plugin: the host gets its display name and a new BlastZoneGUIPanel on
 * each generatePanel call.
 */
package brasalor.bioDoer.BLAST.BlastZone.Plugin;

import Plugin.PluginInterface;

import brasalor.bioDoer.BLAST.BlastZone.GUI.BlastZoneGUIPanel;

import javax.swing.JPanel;

public class PluginInject implements PluginInterface {

    @Override
    public JPanel generatePanel() {
        return new BlastZoneGUIPanel();
    }

    @Override
    public String getPluginName() {
        return "Blast Zone";
    }
}
