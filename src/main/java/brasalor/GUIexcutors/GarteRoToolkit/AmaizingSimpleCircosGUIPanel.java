package brasalor.GUIexcutors.GarteRoToolkit;

/**
 * Simple Circos: chromosomes, spread gene labels and gene-pair ribbons around a circle, drawn by
 * JIGCircosAdvanced from the tables of CircleGeneViewerGUIPanel.
 */
public class AmaizingSimpleCircosGUIPanel extends CircleGeneViewerGUIPanel {

    public AmaizingSimpleCircosGUIPanel() {
        // Only this constructor argument differs from CircleGeneViewerGUIPanel.
        super(true);
    }
}
