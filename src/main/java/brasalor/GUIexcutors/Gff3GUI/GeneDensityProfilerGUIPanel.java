/*
 * Collects the inputs of a gene density run and hands them to a GeneDensityProfiler when the form
 * starts: the annotation file, an optional chromosome length file, the output table, the window
 * size and an optional feature name. It then runs the profiler and returns the form's completion
 * message for the output table.
 */
package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GeneDensityProfiler;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Gene Density Profile: the number of genes (one representative transcript each, by the middle
 * of the transcript) in each window of the chromosomes (see GeneDensityProfiler).
 */
public class GeneDensityProfilerGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Gene Density Profile");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField chrLenTextField = form.file("Set the Chromosome Length File (chr<TAB>length; optional)", PanelForm.OPTIONAL);
    private final JTextField outTextField = form.file("Set the Output Table (chr, start, end, count)", PanelForm.OUTPUT);
    /**
     * The window size is preset to 100000 and read back as an int by intOf when the run starts.
     */
    private final JTextField binTextField = form.number("Window size", 100000);
    /**
     * Unlike the fields made by form.file and form.number, this field is built directly, so it
     * only appears in the form through the row call in the constructor.
     */
    private final JTextField featureTextField = new JTextField(8);

    public GeneDensityProfilerGUIPanel() {
        form.row("Options", "Window size:", binTextField, "Feature measured (empty: the CDS feature of the file):", featureTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GeneDensityProfiler gdp = new GeneDensityProfiler();
                gdp.setInGXF(PanelForm.fileOf(inTextField));
                gdp.setChrLengthFile(PanelForm.fileOf(chrLenTextField));
                gdp.setOutGeneRecordFile(PanelForm.fileOf(outTextField));
                gdp.setBinSize(PanelForm.intOf(binTextField));
                // Blank or whitespace-only text leaves the profiler's own feature tag untouched.
                // Both the test and the value use the trimmed text, so " exon " is passed as
                // "exon".
                if (!featureTextField.getText().trim().isEmpty()) {
                    gdp.setDefinedFeatureTag(featureTextField.getText().trim());
                }
                gdp.process();
                return PanelForm.done("Gene Density Profile", PanelForm.fileOf(outTextField));
            }
        });
    }
}
