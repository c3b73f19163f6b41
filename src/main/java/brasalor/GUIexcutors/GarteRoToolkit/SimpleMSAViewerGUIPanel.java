/*
 * Reads an alignment file and the display options, and on start configures an MSAviewer. It turns
 * the list from processed() into an array of panels and passes that array, with the optional
 * output graph file, to showOrSave. The output field is the only file here that may be left empty.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.MSA.MSAviewer;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.engine.JIGSubPanel;

/**
 * Simple MSA Viewer: draws a multiple alignment (FASTA, or another format it recognises) in
 * wrapped blocks, each under the logo of its columns (see MSAviewer); in a window, or saved to the
 * output graph.
 */
public class SimpleMSAViewerGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Simple MSA Viewer");
    private final JTextField inField = form.file("Set the Multiple Alignment", PanelForm.INPUT);
    private final JTextField perLineField = form.number("Columns per Line", 80);
    private final JCheckBox idBox = new JCheckBox("Show Sequence IDs", true);
    private final JCheckBox fillBox = new JCheckBox("Fill Bases", true);
    private final JCheckBox colorBox = new JCheckBox("Color Bases", false);
    /**
     * Assigned in the constructor rather than inline, so its PanelForm.file call comes after
     * form.row: the calls run in the order input, display options, output.
     */
    private final JTextField graphField;

    public SimpleMSAViewerGUIPanel() {
        form.row("Display", "Columns per Line:", perLineField, idBox, fillBox, colorBox);
        graphField = form.file("Set the Output Graph (optional; empty: shown in a window)", PanelForm.OPTIONAL_OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                MSAviewer msav = new MSAviewer();
                msav.setInMSAtextFile(PanelForm.fileOf(inField));
                // The columns per line come from intOf on the field, which starts at 80; the check
                // boxes pass their ticked state directly.
                msav.setCharPerLine(PanelForm.intOf(perLineField));
                msav.setShowSeqId(idBox.isSelected());
                msav.setFillBase(fillBox.isSelected());
                msav.setColorBase(colorBox.isSelected());
                return PanelForm.showOrSave("Simple MSA Viewer", PanelForm.fileOf(graphField), msav.processed().toArray(new JIGSubPanel[0]));
            }
        });
    }
}
