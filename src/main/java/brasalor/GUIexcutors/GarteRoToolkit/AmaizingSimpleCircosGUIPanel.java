package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JPanel;

/**
 * Simple Circos: chromosomes, spread gene labels and gene-pair ribbons around a circle, drawn by
 * JIGCircosAdvanced (see CircosPanels).
 */
public class AmaizingSimpleCircosGUIPanel extends JPanel {

    public AmaizingSimpleCircosGUIPanel() {
        CircosPanels.layOut(this, "Simple Circos", true);
    }
}
