package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JPanel;

/**
 * Circle Gene Viewer: chromosomes, gene labels and gene links around a circle, drawn by JIGCircos
 * (see CircosPanels).
 */
public class CircleGeneViewerGUIPanel extends JPanel {

    public CircleGeneViewerGUIPanel() {
        CircosPanels.layOut(this, "Circle Gene Viewer", false);
    }
}
