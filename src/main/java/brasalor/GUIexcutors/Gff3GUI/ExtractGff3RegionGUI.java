package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioIO.GXF.gxfTree.OverlapGeneModels;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF Region Extract: the mRNA models that regions (chr, strand, start, end, other columns) fall
 * on or near, each after "#" lines that tell which feature each region hits (see
 * OverlapGeneModels).
 */
public class ExtractGff3RegionGUI extends GxfToolPanel {

    private final JTextField extendTextField = numberField("0");
    private final JCheckBox ignoreStrandCheckBox = new JCheckBox("Ignore strand");
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField regionTextField = inputRow("Set the Region File (chr<TAB>strand<TAB>start<TAB>end<TAB>...)");
    private final JTextField outTextField = outputRow("Set the Output File");

    public ExtractGff3RegionGUI() {
        super("GXF Region Extract");
        optionRow("Options", new JLabel("Flank length:"), extendTextField, ignoreStrandCheckBox);
    }

    @Override
    protected String run() throws Exception {
        OverlapGeneModels.main(new String[]{"--inGxf", file(inTextField).getPath(), "--regionFile", file(regionTextField).getPath(),
            "--outGxf", file(outTextField).getPath(), "--ignoreStrand", Boolean.toString(ignoreStrandCheckBox.isSelected()),
            "--extendLen", Integer.toString(number(extendTextField))});
        return done(outTextField);
    }
}
