package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.HeatmapControl;

import sybeLia.FileTools;
import sybeLia.GUItools.GUItools;

/**
 * HeatMap: opens the heatmap window of HeatmapControl (with its control dialog) on an expression
 * matrix, with the optional row and column annotations (group files: type, class, name; colour
 * files: name, R,G,B) and row and column trees (Newick files).
 */
public class AmazingHeatMapGUIPanel extends JPanel {

    public AmazingHeatMapGUIPanel() {
        final JTextField matrixTextField = new JTextField();
        final JTextField rowGroupTextField = new JTextField();
        final JTextField colGroupTextField = new JTextField();
        final JTextField rowColorTextField = new JTextField();
        final JTextField colColorTextField = new JTextField();
        final JTextField rowTreeTextField = new JTextField();
        final JTextField colTreeTextField = new JTextField();
        PlotPanels.layOut(this, "HeatMap", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{matrixTextField}, rowGroupTextField, colGroupTextField,
                        rowColorTextField, colColorTextField, rowTreeTextField, colTreeTextField);
            }

            @Override
            public String call() throws Exception {
                HeatmapControl hc = new HeatmapControl();
                hc.setInFile(PlotPanels.file(matrixTextField));
                hc.setInRowGroupFile(PlotPanels.file(rowGroupTextField));
                hc.setInColGroupFile(PlotPanels.file(colGroupTextField));
                hc.setInRowColorFile(PlotPanels.file(rowColorTextField));
                hc.setInColColorFile(PlotPanels.file(colColorTextField));
                hc.setRowNwkTree(newick(rowTreeTextField));
                hc.setColNwkTree(newick(colTreeTextField));
                hc.showMeTheHeatMap();
                return null;
            }
        }, GUItools.fileRow(this, "Set the Expression Matrix (a row a gene, a column a sample)", matrixTextField, false),
                GUItools.fileRow(this, "Row Group File (optional)", rowGroupTextField, false),
                GUItools.fileRow(this, "Column Group File (optional)", colGroupTextField, false),
                GUItools.fileRow(this, "Row Colour File (optional)", rowColorTextField, false),
                GUItools.fileRow(this, "Column Colour File (optional)", colColorTextField, false),
                GUItools.fileRow(this, "Row Tree, Newick (optional)", rowTreeTextField, false),
                GUItools.fileRow(this, "Column Tree, Newick (optional)", colTreeTextField, false));
    }

    private static String newick(JTextField treeTextField) throws Exception {
        File tree = PlotPanels.file(treeTextField);
        return tree == null ? null : FileTools.fileToString(tree).trim();
    }
}
