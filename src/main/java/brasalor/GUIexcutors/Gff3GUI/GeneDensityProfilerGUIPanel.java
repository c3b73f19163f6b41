package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GeneDensityProfiler;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Gene Density Profile: the number of genes (one representative transcript each, by the middle
 * of the transcript) in each window of the chromosomes (see GeneDensityProfiler).
 */
public class GeneDensityProfilerGUIPanel extends GxfToolPanel {

    private final JTextField binTextField = numberField("100000");
    private final JTextField featureTextField = new JTextField(8);
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField chrLenTextField = optionalInputRow("Set the Chromosome Length File (chr<TAB>length; optional)");
    private final JTextField outTextField = outputRow("Set the Output Table (chr, start, end, count)");

    public GeneDensityProfilerGUIPanel() {
        super("Gene Density Profile");
        optionRow("Options", new JLabel("Window size:"), binTextField,
                new JLabel("Feature measured (empty: the CDS feature of the file):"), featureTextField);
    }

    @Override
    protected String run() throws Exception {
        GeneDensityProfiler gdp = new GeneDensityProfiler();
        gdp.setInGXF(file(inTextField));
        gdp.setChrLengthFile(file(chrLenTextField));
        gdp.setOutGeneRecordFile(file(outTextField));
        gdp.setBinSize(number(binTextField));
        if (!featureTextField.getText().trim().isEmpty()) {
            gdp.setDefinedFeatureTag(featureTextField.getText().trim());
        }
        gdp.process();
        return done(outTextField);
    }
}
