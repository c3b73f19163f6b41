/*
 * Reads a tab-separated set table into a map from set name to ID set, then copies the form's
 * numbers and its six ranking choices onto a new UpSetPlotControl and shows it. A default
 * UpSetPlotControl supplies only the starting field values and combo selections. The run reads
 * every setting back from the widgets. All of this happens inside the Start job, so the table is
 * read again on each run.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.UpSetPloter.UpSetPlot;
import brasalor.bioDoer.GarteRoToolkit.UpSetPloter.UpSetPlotControl;

/**
 * UpSet Plot: opens the UpSet window of UpSetPlotControl on the sets of a table, a column a set:
 * the first line names the sets, the lines below hold their IDs (empty cells are skipped). The
 * intersections are ranked by up to three keys, each in its own order.
 */
public class UpSetPlotGUIPanel extends JPanel {

    /**
     * Read only for starting values; the run builds its own control, so nothing set on this
     * instance reaches the plot.
     */
    private final UpSetPlotControl defaults = new UpSetPlotControl();
    private final PanelForm form = new PanelForm(this, "UpSet Plot");
    private final JTextField tableTextField = form.file("Set the Set Table (a column a set, its name on the first line)", PanelForm.INPUT);
    private final JTextField minSizeTextField = form.number("Min Size", defaults.getMinOverlapSetSize());
    private final JTextField barWidthTextField = form.decimal("Bar Width", defaults.getBarWidth());
    private final JComboBox<UpSetPlot.rankKey> firstComboBox = new JComboBox<UpSetPlot.rankKey>(UpSetPlot.rankKey.values());
    private final JComboBox<UpSetPlot.rankKey> secondComboBox = new JComboBox<UpSetPlot.rankKey>(UpSetPlot.rankKey.values());
    private final JComboBox<UpSetPlot.rankKey> thirdComboBox = new JComboBox<UpSetPlot.rankKey>(UpSetPlot.rankKey.values());
    private final JComboBox<UpSetPlot.rankMode> sizeModeComboBox = new JComboBox<UpSetPlot.rankMode>(UpSetPlot.rankMode.values());
    private final JComboBox<UpSetPlot.rankMode> countModeComboBox = new JComboBox<UpSetPlot.rankMode>(UpSetPlot.rankMode.values());
    private final JComboBox<UpSetPlot.rankMode> nameModeComboBox = new JComboBox<UpSetPlot.rankMode>(UpSetPlot.rankMode.values());

    public UpSetPlotGUIPanel() {
        // Preselects the control's own default ranking, so an untouched form asks for that same
        // ranking.
        firstComboBox.setSelectedItem(defaults.getFristRank());
        secondComboBox.setSelectedItem(defaults.getSecondRank());
        thirdComboBox.setSelectedItem(defaults.getThirdRank());
        sizeModeComboBox.setSelectedItem(defaults.getSetSizeRankMode());
        countModeComboBox.setSelectedItem(defaults.getSetCountRankMode());
        nameModeComboBox.setSelectedItem(defaults.getSetNameRankMode());
        form.row("Intersections", "Min Size:", minSizeTextField, "Bar Width:", barWidthTextField);
        form.row("Rank by", firstComboBox, "then", secondComboBox, "then", thirdComboBox);
        form.row("Rank Order", "Size:", sizeModeComboBox, "Count:", countModeComboBox, "Name:", nameModeComboBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The LinkedHashMap keeps the sets in header order. columns holds the same HashSet
                // objects by position, because data cells are matched to sets by column index, not
                // by name. With a repeated header name, the later column replaces the earlier one
                // in the map, so the earlier column's IDs are read but not passed on.
                LinkedHashMap<String, HashSet<String>> sets = new LinkedHashMap<String, HashSet<String>>();
                ArrayList<HashSet<String>> columns = new ArrayList<HashSet<String>>();
                BufferedReader br = new BufferedReader(new FileReader(PanelForm.fileOf(tableTextField)));
                for (String name : br.readLine().split("\t")) {
                    columns.add(new HashSet<String>());
                    sets.put(name.trim(), columns.get(columns.size() - 1));
                }
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    // split drops trailing empty cells, and the bound on columns.size() ignores
                    // cells past the header. With header A<TAB>B, the row x<TAB><TAB>y puts x in
                    // A, skips the empty cell and ignores y.
                    String[] ids = inLine.split("\t");
                    for (int i = 0; i < ids.length && i < columns.size(); i++) {
                        if (!ids[i].trim().isEmpty()) {
                            // Trimmed IDs go into a HashSet, so an ID repeated within one column
                            // counts once.
                            columns.get(i).add(ids[i].trim());
                        }
                    }
                }
                br.close();
                // A fresh control for each run; every setting below comes from the widgets, not
                // from defaults.
                UpSetPlotControl upc = new UpSetPlotControl();
                upc.setInSetHashMap(sets);
                upc.setMinOverlapSetSize(PanelForm.intOf(minSizeTextField));
                upc.setBarWidth(PanelForm.doubleOf(barWidthTextField));
                upc.setFristRank((UpSetPlot.rankKey) firstComboBox.getSelectedItem());
                upc.setSecondRank((UpSetPlot.rankKey) secondComboBox.getSelectedItem());
                upc.setThirdRank((UpSetPlot.rankKey) thirdComboBox.getSelectedItem());
                upc.setSetSizeRankMode((UpSetPlot.rankMode) sizeModeComboBox.getSelectedItem());
                upc.setSetCountRankMode((UpSetPlot.rankMode) countModeComboBox.getSelectedItem());
                upc.setSetNameRankMode((UpSetPlot.rankMode) nameModeComboBox.getSelectedItem());
                upc.show();
                return null;
            }
        });
    }
}
