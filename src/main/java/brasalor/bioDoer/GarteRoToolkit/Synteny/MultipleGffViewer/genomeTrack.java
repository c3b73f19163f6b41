package brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleGffViewer;

import java.io.File;
import java.io.IOException;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * A track drawn into a horizontal band (panelStartY to panelEndY) of a JIGBasePanel from one
 * input file.
 */
public abstract class genomeTrack {

    /**
     * The band is set only through the int setters, so both bounds always hold whole numbers even
     * though they are stored and returned as doubles.
     */
    private double panelStartY;
    private double panelEndY;
    private JIGBasePanel jigPanel;
    private File inFile;

    /**
     * Draws the region start..end of chromosome chr and returns the panel holding it.
     */
    public abstract JIGSubPanel show(String chr, int start, int end) throws IOException;

    public double getPanelStartY() {
        return panelStartY;
    }

    public void setPanelStartY(int panelStartY) {
        this.panelStartY = panelStartY;
    }

    public double getPanelEndY() {
        return panelEndY;
    }

    public void setPanelEndY(int panelEndY) {
        this.panelEndY = panelEndY;
    }

    public JIGBasePanel getJigPanel() {
        return jigPanel;
    }

    public void setJigPanel(JIGBasePanel jigPanel) {
        this.jigPanel = jigPanel;
    }

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }
}
