package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.UpSetPloter.UpSetPlot;
import brasalor.bioDoer.GarteRoToolkit.UpSetPloter.UpSetPlotControl;

import sybeLia.GUItools.GUItools;

/**
 * UpSet Plot: opens the UpSet window of UpSetPlotControl on the sets of a table, a column a set:
 * the first line names the sets, the lines below hold their IDs (empty cells are skipped). The
 * intersections are ranked by up to three keys, each in its own order.
 */
public class UpSetPlotGUIPanel extends JPanel {

    public UpSetPlotGUIPanel() {
        UpSetPlotControl defaults = new UpSetPlotControl();
        final JTextField tableTextField = new JTextField();
        final JTextField minSizeTextField = new JTextField(Integer.toString(defaults.getMinOverlapSetSize()), 4);
        final JTextField barWidthTextField = new JTextField(Double.toString(defaults.getBarWidth()), 4);
        final JComboBox<UpSetPlot.rankKey> firstComboBox = new JComboBox<UpSetPlot.rankKey>(UpSetPlot.rankKey.values());
        firstComboBox.setSelectedItem(defaults.getFristRank());
        final JComboBox<UpSetPlot.rankKey> secondComboBox = new JComboBox<UpSetPlot.rankKey>(UpSetPlot.rankKey.values());
        secondComboBox.setSelectedItem(defaults.getSecondRank());
        final JComboBox<UpSetPlot.rankKey> thirdComboBox = new JComboBox<UpSetPlot.rankKey>(UpSetPlot.rankKey.values());
        thirdComboBox.setSelectedItem(defaults.getThirdRank());
        final JComboBox<UpSetPlot.rankMode> sizeModeComboBox = new JComboBox<UpSetPlot.rankMode>(UpSetPlot.rankMode.values());
        sizeModeComboBox.setSelectedItem(defaults.getSetSizeRankMode());
        final JComboBox<UpSetPlot.rankMode> countModeComboBox = new JComboBox<UpSetPlot.rankMode>(UpSetPlot.rankMode.values());
        countModeComboBox.setSelectedItem(defaults.getSetCountRankMode());
        final JComboBox<UpSetPlot.rankMode> nameModeComboBox = new JComboBox<UpSetPlot.rankMode>(UpSetPlot.rankMode.values());
        nameModeComboBox.setSelectedItem(defaults.getSetNameRankMode());
        PlotPanels.layOut(this, "UpSet Plot", new PlotPanels.Job() {
            int minSize;
            double barWidth;

            @Override
            public String check() {
                minSize = Integer.parseInt(minSizeTextField.getText().trim());
                barWidth = Double.parseDouble(barWidthTextField.getText().trim());
                return PlotPanels.checkFiles(new JTextField[]{tableTextField});
            }

            @Override
            public String call() throws Exception {
                LinkedHashMap<String, HashSet<String>> sets = new LinkedHashMap<String, HashSet<String>>();
                ArrayList<HashSet<String>> columns = new ArrayList<HashSet<String>>();
                BufferedReader br = new BufferedReader(new FileReader(PlotPanels.file(tableTextField)));
                for (String name : br.readLine().split("\t")) {
                    columns.add(new HashSet<String>());
                    sets.put(name.trim(), columns.get(columns.size() - 1));
                }
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    String[] ids = inLine.split("\t");
                    for (int i = 0; i < ids.length && i < columns.size(); i++) {
                        if (!ids[i].trim().isEmpty()) {
                            columns.get(i).add(ids[i].trim());
                        }
                    }
                }
                br.close();
                UpSetPlotControl upc = new UpSetPlotControl();
                upc.setInSetHashMap(sets);
                upc.setMinOverlapSetSize(minSize);
                upc.setBarWidth(barWidth);
                upc.setFristRank((UpSetPlot.rankKey) firstComboBox.getSelectedItem());
                upc.setSecondRank((UpSetPlot.rankKey) secondComboBox.getSelectedItem());
                upc.setThirdRank((UpSetPlot.rankKey) thirdComboBox.getSelectedItem());
                upc.setSetSizeRankMode((UpSetPlot.rankMode) sizeModeComboBox.getSelectedItem());
                upc.setSetCountRankMode((UpSetPlot.rankMode) countModeComboBox.getSelectedItem());
                upc.setSetNameRankMode((UpSetPlot.rankMode) nameModeComboBox.getSelectedItem());
                upc.show();
                return null;
            }
        }, GUItools.fileRow(this, "Set the Set Table (a column a set, its name on the first line)", tableTextField, false),
                PlotPanels.optionRow("Intersections", new JLabel("Min Size:"), minSizeTextField, new JLabel("Bar Width:"), barWidthTextField),
                PlotPanels.optionRow("Rank by", firstComboBox, new JLabel("then"), secondComboBox, new JLabel("then"), thirdComboBox),
                PlotPanels.optionRow("Rank Order", new JLabel("Size:"), sizeModeComboBox, new JLabel("Count:"), countModeComboBox,
                        new JLabel("Name:"), nameModeComboBox));
    }
}
