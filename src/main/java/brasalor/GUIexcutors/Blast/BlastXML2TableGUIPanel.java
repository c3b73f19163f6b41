package brasalor.GUIexcutors.Blast;

import brasalor.bioIO.BlastXml.BlastXMLSummaryTable;
import brasalor.bioIO.BlastXml.BlastXmlToBlastFoolTable;
import brasalor.bioIO.BlastXml.BlastXmlToSelfDefinedTable;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * BLASTXML to Table: writes a BLAST XML file (-outfmt 5) as a table, one row per hit with its HSPs
 * summed up (BlastXmlToSelfDefinedTable), one row per HSP (BlastXmlToBlastFoolTable), or one row
 * per query with its hits' most frequent words and descriptions (BlastXMLSummaryTable).
 */
public class BlastXML2TableGUIPanel extends BlastToolPanel {

    static final String PER_HIT = "One row per hit";
    static final String PER_HSP = "One row per HSP";
    static final String PER_QUERY = "One row per query (hit descriptions)";

    private final JTextField xmlTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JComboBox<String> tableTypeComboBox = new JComboBox<String>(new String[]{PER_HIT, PER_HSP, PER_QUERY});
    private final JTextField hitNumTextField = new JTextField("20", 4);

    public BlastXML2TableGUIPanel() {
        layOut("BLASTXML to Table",
                GUItools.fileRow(this, "Set the BLAST XML File (-outfmt 5)", xmlTextField, false),
                optionRow("Options", "Table:", tableTypeComboBox, "Hits read per query (one row per query):", hitNumTextField),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
    }

    @Override
    Callable<String> job() {
        final File xml = inputFile(xmlTextField, "BLAST XML file");
        final File out = xml == null ? null : outputFile(outTextField, "output table");
        if (out == null) {
            return null;
        }
        final int hitNum = intValue(hitNumTextField, "The number of hits");
        final Object tableType = tableTypeComboBox.getSelectedItem();
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (tableType.equals(PER_HIT)) {
                    BlastXmlToSelfDefinedTable.xml2table(xml, out);
                } else if (tableType.equals(PER_HSP)) {
                    BlastXmlToBlastFoolTable.xml2ShowerTable(xml, out);
                } else {
                    BlastXMLSummaryTable bxst = new BlastXMLSummaryTable();
                    bxst.setHitNum(hitNum);
                    bxst.summary(xml, out);
                }
                return "Table Written:\n" + out.getAbsolutePath();
            }
        };
    }
}
