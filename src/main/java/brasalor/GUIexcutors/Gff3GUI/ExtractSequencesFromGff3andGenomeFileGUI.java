/*
 * Configures an ExtractFeaturefromGFF3andGenome from the form, runs process with the feature name,
 * ID tag and header choice, closes it, and returns the tail of its report with the finish message.
 * check only tests that the non-empty block counts parse; call passes them on as raw text. The
 * feature and ID tag boxes are plain text fields placed in the Feature row, starting at CDS and
 * Parent.
 */
package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Sequence Extract: one FASTA entry for each value of the ID tag among the records of the
 * feature, its blocks joined in coordinate order and reverse complemented on the minus strand,
 * with optional flanks (see ExtractFeaturefromGFF3andGenome). The tag is a GTF key, such as
 * transcript_id, for a GTF file.
 */
public class ExtractSequencesFromGff3andGenomeFileGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Sequence Extract");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField genomeTextField = form.file("Set the Genome FASTA File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output FASTA File", PanelForm.OUTPUT);
    private final JTextField featureTextField = new JTextField("CDS", 8);
    private final JTextField idTagTextField = new JTextField("Parent", 8);
    private final JCheckBox keepAttrCheckBox = new JCheckBox("Keep attributes in the headers", true);
    private final JTextField upTextField = form.number("Upstream bases", 0);
    private final JTextField downTextField = form.number("Downstream bases", 0);
    private final JCheckBox onlyFlankCheckBox = new JCheckBox("Only the flanks");
    private final JCheckBox addNCheckBox = new JCheckBox("Fill short flanks with N");
    // may stay empty (no limit), so Start checks them itself
    private final JTextField minCountTextField = new JTextField(5);
    private final JTextField maxCountTextField = new JTextField(5);

    public ExtractSequencesFromGff3andGenomeFileGUI() {
        form.row("Feature", "Feature:", featureTextField, "ID tag:", idTagTextField, keepAttrCheckBox);
        form.row("Flanks", "Upstream bases:", upTextField, "Downstream bases:", downTextField, onlyFlankCheckBox, addNCheckBox);
        form.row("Block counts (empty: no limit)", "Min:", minCountTextField, "Max:", maxCountTextField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                try {
                    // Only non-empty fields are parsed, and the parsed value is discarded, so this
                    // is purely a format test. An empty field passes as no limit, while a value
                    // that makes intOf throw NumberFormatException ends in the message below.
                    for (JTextField f : new JTextField[]{minCountTextField, maxCountTextField}) {
                        if (!f.getText().trim().isEmpty()) {
                            PanelForm.intOf(f);
                        }
                    }
                    // null means both block count fields passed the test.
                    return null;
                } catch (NumberFormatException ex) {
                    return "Block counts must be whole numbers.";
                }
            }

            @Override
            public String call() throws Exception {
                ExtractFeaturefromGFF3andGenome efgg = new ExtractFeaturefromGFF3andGenome();
                efgg.setGff3File(PanelForm.fileOf(inTextField).getPath());
                efgg.setInGenome(PanelForm.fileOf(genomeTextField).getPath());
                efgg.setOutFeatureFile(PanelForm.fileOf(outTextField).getPath());
                efgg.setUpStreamBases(PanelForm.intOf(upTextField));
                efgg.setDownStreamBases(PanelForm.intOf(downTextField));
                efgg.setOnlyUpOrDownStreamBases(onlyFlankCheckBox.isSelected());
                efgg.setAddUpDownN(addNCheckBox.isSelected());
                // The trimmed text is passed rather than a number, so an empty field reaches the
                // extractor as an empty string, the no-limit case.
                efgg.setMinFearureSize(minCountTextField.getText().trim());
                efgg.setMaxFeatureSize(maxCountTextField.getText().trim());
                // Runs after all the setters. The returned object's text is the report, and the
                // return below keeps only the part from the last "Extract " on.
                String info = efgg.process(featureTextField.getText().trim(), idTagTextField.getText().trim(), keepAttrCheckBox.isSelected()).toString();
                // Closed right after process, before the report is cut and returned.
                efgg.close();
                // The warnings before the count name every record without the tag.
                return info.substring(info.lastIndexOf("Extract ")) + "\n" + PanelForm.done("GXF Sequence Extract", PanelForm.fileOf(outTextField));
            }
        });
    }
}
