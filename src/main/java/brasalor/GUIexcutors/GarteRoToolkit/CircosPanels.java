package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.Circos.JIGCircos;
import brasalor.bioDoer.GarteRoToolkit.Circos.JIGCircosAdvanced;
import brasalor.bioDoer.GarteRoToolkit.Circos.LinkObj;
import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;

import gartero.OtherTools.JIGUtils;

import sybeLia.GUItools.GUItools;

/**
 * The two circos panels: the chromosomes of a length table (chromosome, length) around a circle,
 * the genes of a position table (gene, chromosome, start, end) labelled at their starts, and the
 * gene pairs of an optional table (gene, gene) linked across it; drawn by JIGCircos (Circle Gene
 * Viewer) or JIGCircosAdvanced (Simple Circos) and shown in a window.
 */
final class CircosPanels {

    private CircosPanels() {
    }

    static void layOut(final JPanel panel, String title, final boolean advanced) {
        final JTextField lengthTextField = new JTextField();
        final JTextField positionTextField = new JTextField();
        final JTextField pairTextField = new JTextField();
        final JCheckBox labelCheckBox = new JCheckBox("Show Gene Labels", true);
        final JTextField startTextField = new JTextField("0", 4);
        final JTextField endTextField = new JTextField("360", 4);
        PlotPanels.layOut(panel, title, new PlotPanels.Job() {
            int startAngle;
            int endAngle;

            @Override
            public String check() {
                startAngle = Integer.parseInt(startTextField.getText().trim());
                endAngle = Integer.parseInt(endTextField.getText().trim());
                return PlotPanels.checkFiles(new JTextField[]{lengthTextField, positionTextField}, pairTextField);
            }

            @Override
            public String call() throws Exception {
                LinkedHashMap<String, Long> chrLen = new LinkedHashMap<String, Long>();
                for (String[] cols : rows(PlotPanels.file(lengthTextField))) {
                    chrLen.put(cols[0], Long.parseLong(cols[1]));
                }
                LinkedHashMap<String, ArrayList<chrFeature>> genePos = new LinkedHashMap<String, ArrayList<chrFeature>>();
                HashMap<String, chrFeature> features = new HashMap<String, chrFeature>();
                for (String[] cols : rows(PlotPanels.file(positionTextField))) {
                    chrFeature cf = new chrFeature();
                    cf.featureName = cols[0];
                    cf.chrName = cols[1];
                    cf.startPos = Long.parseLong(cols[2]);
                    cf.endPos = Long.parseLong(cols[3]);
                    features.put(cf.featureName, cf);
                    if (!genePos.containsKey(cf.chrName)) {
                        genePos.put(cf.chrName, new ArrayList<chrFeature>());
                    }
                    genePos.get(cf.chrName).add(cf);
                }
                ArrayList<LinkObj> links = new ArrayList<LinkObj>();
                File pairs = PlotPanels.file(pairTextField);
                for (String[] cols : pairs == null ? new ArrayList<String[]>() : rows(pairs)) {
                    if (features.containsKey(cols[0]) && features.containsKey(cols[1])) {
                        LinkObj link = new LinkObj();
                        link.fromFeature = features.get(cols[0]);
                        link.toFeature = features.get(cols[1]);
                        links.add(link);
                    }
                }
                if (advanced) {
                    LinkedHashMap<String, Integer> intLen = new LinkedHashMap<String, Integer>();
                    for (String chr : chrLen.keySet()) {
                        intLen.put(chr, chrLen.get(chr).intValue());
                    }
                    JIGCircosAdvanced jc = new JIGCircosAdvanced();
                    jc.setChrLen(intLen);
                    jc.setGenePos(genePos);
                    jc.setLinkedRegion(links);
                    jc.setShowGeneLabel(labelCheckBox.isSelected());
                    jc.setStartAngle(startAngle);
                    jc.setEndAngle(endAngle);
                    JIGUtils.quickShow(jc.plot());
                } else {
                    JIGCircos jc = new JIGCircos();
                    jc.setChrLen(chrLen);
                    jc.setGenePos(genePos);
                    jc.setLinkedRegion(links);
                    jc.setShowGeneLabel(labelCheckBox.isSelected());
                    jc.setStartAngle(startAngle);
                    jc.setEndAngle(endAngle);
                    JIGUtils.quickShow(jc.plot());
                }
                return null;
            }
        }, GUItools.fileRow(panel, "Set the Chromosome Lengths (chromosome, length)", lengthTextField, false),
                GUItools.fileRow(panel, "Set the Gene Positions (gene, chromosome, start, end)", positionTextField, false),
                GUItools.fileRow(panel, "Gene Pairs to Link (optional; gene, gene)", pairTextField, false),
                PlotPanels.optionRow("Options", labelCheckBox, new JLabel("Start Angle:"), startTextField, new JLabel("End Angle:"), endTextField));
    }

    /**
     * The tab-separated fields of each line, blank lines and lines starting with "#" left out.
     */
    private static List<String[]> rows(File table) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
