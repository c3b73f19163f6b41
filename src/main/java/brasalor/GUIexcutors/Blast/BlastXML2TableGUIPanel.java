/*
 * Turns the chosen table type into one of three converters. The start callback reads the XML and
 * output paths, compares the selected item with the three label constants and calls the matching
 * converter, then reports the output through PanelForm.done. Only the per-query branch reads the
 * hit count; the other two branches ignore that field.
 */
package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BlastXml.BlastXMLSummaryTable;
import brasalor.bioIO.BlastXml.BlastXmlToBlastFoolTable;
import brasalor.bioIO.BlastXml.BlastXmlToSelfDefinedTable;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * BLASTXML to Table: writes a BLAST XML file (-outfmt 5) as a table, one row per hit with its HSPs
 * summed up (BlastXmlToSelfDefinedTable), one row per HSP (BlastXmlToBlastFoolTable), or one row
 * per query with its hits' most frequent words and descriptions (BlastXMLSummaryTable).
 */
public class BlastXML2TableGUIPanel extends JPanel {

    /**
     * The labels fill the menu and are also the keys the start callback compares against, so
     * editing one label's text changes both the menu entry and the branch it selects.
     */
    static final String PER_HIT = "One row per hit";
    static final String PER_HSP = "One row per HSP";
    static final String PER_QUERY = "One row per query (hit descriptions)";

    private final PanelForm form = new PanelForm(this, "BLASTXML to Table");
    private final JTextField xmlTextField = form.file("BLAST XML File (-outfmt 5)", PanelForm.INPUT);
    private final JComboBox<String> tableTypeComboBox = new JComboBox<String>(new String[]{PER_HIT, PER_HSP, PER_QUERY});
    private final JTextField hitNumTextField = form.number("The number of hits", 20);
    /**
     * Assigned in the constructor after form.row rather than at its declaration, because field
     * initializers run before the constructor body.
     */
    private final JTextField outTextField;

    public BlastXML2TableGUIPanel() {
        form.row("Options", "Table:", tableTypeComboBox, "Hits read per query (one row per query):", hitNumTextField);
        outTextField = form.file("Output Table", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File xml = PanelForm.fileOf(xmlTextField);
                File out = PanelForm.fileOf(outTextField);
                // Compared by equals, so any item that is neither PER_HIT nor PER_HSP falls
                // through to the per-query branch.
                Object tableType = tableTypeComboBox.getSelectedItem();
                if (tableType.equals(PER_HIT)) {
                    BlastXmlToSelfDefinedTable.xml2table(xml, out);
                } else if (tableType.equals(PER_HSP)) {
                    BlastXmlToBlastFoolTable.xml2ShowerTable(xml, out);
                } else {
                    BlastXMLSummaryTable bxst = new BlastXMLSummaryTable();
                    // The hit count is parsed only here, so a non-number in that field fails only
                    // when the per-query table is chosen.
                    bxst.setHitNum(PanelForm.intOf(hitNumTextField));
                    bxst.summary(xml, out);
                }
                return PanelForm.done("BLASTXML to Table", out);
            }
        });
    }
}
