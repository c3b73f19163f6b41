package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF Sequence Extract: one FASTA entry for each value of the ID tag among the records of the
 * feature, its blocks joined in coordinate order and reverse complemented on the minus strand,
 * with optional flanks (see ExtractFeaturefromGFF3andGenome). The tag is a GTF key, such as
 * transcript_id, for a GTF file.
 */
public class ExtractSequencesFromGff3andGenomeFileGUI extends GxfToolPanel {

    private final JTextField featureTextField = new JTextField("CDS", 8);
    private final JTextField idTagTextField = new JTextField("Parent", 8);
    private final JCheckBox keepAttrCheckBox = new JCheckBox("Keep attributes in the headers", true);
    private final JTextField upTextField = numberField("0");
    private final JTextField downTextField = numberField("0");
    private final JCheckBox onlyFlankCheckBox = new JCheckBox("Only the flanks");
    private final JCheckBox addNCheckBox = new JCheckBox("Fill short flanks with N");
    private final JTextField minCountTextField = numberField("");
    private final JTextField maxCountTextField = numberField("");
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField genomeTextField = inputRow("Set the Genome FASTA File");
    private final JTextField outTextField = outputRow("Set the Output FASTA File");

    public ExtractSequencesFromGff3andGenomeFileGUI() {
        super("GXF Sequence Extract");
        optionRow("Feature", new JLabel("Feature:"), featureTextField, new JLabel("ID tag:"), idTagTextField, keepAttrCheckBox);
        optionRow("Flanks", new JLabel("Upstream bases:"), upTextField, new JLabel("Downstream bases:"), downTextField, onlyFlankCheckBox, addNCheckBox);
        optionRow("Block counts (empty: no limit)", new JLabel("Min:"), minCountTextField, new JLabel("Max:"), maxCountTextField);
    }

    @Override
    protected String run() throws Exception {
        ExtractFeaturefromGFF3andGenome efgg = new ExtractFeaturefromGFF3andGenome();
        efgg.setGff3File(file(inTextField).getPath());
        efgg.setInGenome(file(genomeTextField).getPath());
        efgg.setOutFeatureFile(file(outTextField).getPath());
        efgg.setUpStreamBases(number(upTextField));
        efgg.setDownStreamBases(number(downTextField));
        efgg.setOnlyUpOrDownStreamBases(onlyFlankCheckBox.isSelected());
        efgg.setAddUpDownN(addNCheckBox.isSelected());
        efgg.setMinFearureSize(minCountTextField.getText().trim());
        efgg.setMaxFeatureSize(maxCountTextField.getText().trim());
        String info = efgg.process(featureTextField.getText().trim(), idTagTextField.getText().trim(), keepAttrCheckBox.isSelected()).toString();
        efgg.close();
        // The warnings before the count name every record without the tag.
        return info.substring(info.lastIndexOf("Extract ")) + "\n" + done(outTextField);
    }
}
