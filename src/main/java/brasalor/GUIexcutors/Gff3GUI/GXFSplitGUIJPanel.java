package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioIO.GXF.GXFsplit;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF Split: splits the transcript, exon and CDS lines of a GFF3/GTF file into files
 * "prefix.split.N.gxf" of about the same number of genes, overlapping models in one file (see
 * GXFsplit).
 */
public class GXFSplitGUIJPanel extends GxfToolPanel {

    private final JTextField numTextField = numberField("8");
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output Prefix (files prefix.split.N.gxf)");

    public GXFSplitGUIJPanel() {
        super("GXF Split");
        optionRow("Options", new JLabel("Number of files:"), numTextField);
    }

    @Override
    protected String run() throws Exception {
        GXFsplit gs = new GXFsplit();
        gs.setInRefGXF(file(inTextField));
        gs.setOutSplitGXFPrefix(file(outTextField));
        gs.setNumOfFile(number(numTextField));
        gs.process();
        return "Finished. Output:\n" + file(outTextField).getAbsolutePath() + ".split.*.gxf";
    }
}
