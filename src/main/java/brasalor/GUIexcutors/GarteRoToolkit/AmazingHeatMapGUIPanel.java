/*
 * Collects an expression matrix, four optional group and colour files and two optional Newick
 * trees. It then opens HeatmapControl's window on them. Files go in as File objects. Each tree
 * goes in as its trimmed text, read by the newick helper. A fresh control object is made per
 * start.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.HeatMap.HeatmapControl;

import sybeLia.FileTools;

/**
 * HeatMap: opens the heatmap window of HeatmapControl (with its control dialog) on an expression
 * matrix, with the optional row and column annotations (group files: type, class, name; colour
 * files: name, R,G,B) and row and column trees (Newick files).
 */
public class AmazingHeatMapGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "HeatMap");
    private final JTextField matrixTextField = form.file("Set the Expression Matrix (a row a gene, a column a sample)", PanelForm.INPUT);
    private final JTextField rowGroupTextField = form.file("Row Group File (optional)", PanelForm.OPTIONAL);
    private final JTextField colGroupTextField = form.file("Column Group File (optional)", PanelForm.OPTIONAL);
    private final JTextField rowColorTextField = form.file("Row Colour File (optional)", PanelForm.OPTIONAL);
    private final JTextField colColorTextField = form.file("Column Colour File (optional)", PanelForm.OPTIONAL);
    private final JTextField rowTreeTextField = form.file("Row Tree, Newick (optional)", PanelForm.OPTIONAL);
    private final JTextField colTreeTextField = form.file("Column Tree, Newick (optional)", PanelForm.OPTIONAL);

    public AmazingHeatMapGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // New on each start, so a tree or file left out now is not kept from an earlier
                // run.
                HeatmapControl hc = new HeatmapControl();
                hc.setInFile(PanelForm.fileOf(matrixTextField));
                hc.setInRowGroupFile(PanelForm.fileOf(rowGroupTextField));
                hc.setInColGroupFile(PanelForm.fileOf(colGroupTextField));
                hc.setInRowColorFile(PanelForm.fileOf(rowColorTextField));
                hc.setInColColorFile(PanelForm.fileOf(colColorTextField));
                // Row and column trees use the same helper. Either may be null, which lets the
                // heat map be drawn without that tree.
                hc.setRowNwkTree(newick(rowTreeTextField));
                hc.setColNwkTree(newick(colTreeTextField));
                hc.showMeTheHeatMap();
                return null;
            }
        });
    }

    /**
     * Returns null when fileOf gives no file. Otherwise it returns the whole file as one trimmed
     * string, so a final newline after the ';' is not part of the tree text.
     */
    private static String newick(JTextField treeTextField) throws Exception {
        File tree = PanelForm.fileOf(treeTextField);
        return tree == null ? null : FileTools.fileToString(tree).trim();
    }
}
