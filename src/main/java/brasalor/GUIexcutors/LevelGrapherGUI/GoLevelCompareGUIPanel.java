/*
 * Each gene set is named by a file path on its own line of the text area, which also takes dropped
 * files. The Start job reads every listed file into a set of trimmed IDs keyed by the file name.
 * It stops with a message at the first line that is neither blank nor a file. It needs two or more
 * sets before handing them, with the OBO file, the gene-to-GO table and the level, to
 * GoLevelTable.write.
 */
package brasalor.GUIexcutors.LevelGrapherGUI;

import brasalor.GUIexcutors.PanelForm;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.GUItools.DragDropMultiFilePathListener;

/**
 * GO Level Compare: the counts of GO Level Counter for two or more gene sets side by side, one
 * column per gene ID list (named by its file), all annotated by the same gene-to-GO table.
 */
public class GoLevelCompareGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GO Level Compare");
    private final JTextField oboField = form.file("GO Database (go-basic.obo)", PanelForm.INPUT);
    private final JTextField gene2GoField = form.file("Gene-to-GO Table (gene<TAB>GO IDs)", PanelForm.INPUT);
    /**
     * This field is assigned in the constructor rather than here because form.file adds its row
     * when called. Assigning it after the sets row places the output row below the ID-list box.
     */
    private final JTextField outField;
    private final JTextField levelField = form.number("GO level", 2);
    /**
     * The area is not registered with the form, so Start's own checks ignore it and the job
     * validates its lines instead.
     */
    private final JTextArea setsArea = new JTextArea(3, 60);

    public GoLevelCompareGUIPanel() {
        setsArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropMultiFilePathListener(setsArea), true));
        JScrollPane setsPane = new JScrollPane(setsArea);
        setsPane.setBorder(BorderFactory.createTitledBorder("Gene ID Lists (drop two or more files; one path a line)"));
        form.options(setsPane);
        outField = form.file("Output Table", PanelForm.OUTPUT);
        form.options("GO Level:", levelField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The LinkedHashMap keeps the columns in the order the paths were listed. Two
                // files with the same name share one key, so the later one replaces the earlier.
                // For example, a/genes.txt and b/genes.txt give a single column.
                LinkedHashMap<String, HashSet<String>> sets = new LinkedHashMap<String, HashSet<String>>();
                for (String path : setsArea.getText().split("\n")) {
                    File set = new File(path.trim());
                    if (set.isFile()) {
                        HashSet<String> ids = new HashSet<String>();
                        for (String id : Files.readAllLines(set.toPath())) {
                            ids.add(id.trim());
                        }
                        sets.put(set.getName(), ids);
                    } else if (!path.trim().isEmpty()) {
                        return "Not a file: " + path.trim();
                    }
                }
                // The check counts distinct file names, so two same-named files count as one set.
                if (sets.size() < 2) {
                    return "Please set two or more gene ID lists.";
                }
                File out = PanelForm.fileOf(outField);
                // The map is never empty here, so GoLevelTable uses these columns instead of its
                // single GeneCount column.
                GoLevelTable.write(PanelForm.fileOf(oboField), PanelForm.fileOf(gene2GoField), PanelForm.intOf(levelField), sets, out);
                return "GO Level Comparing Finished:\n" + out.getAbsolutePath();
            }
        });
    }
}
