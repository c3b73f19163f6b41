package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.qPCRBarPlot.barPlotWithErrorBar;
import brasalor.bioDoer.LinuxPipe.SimpleQPCRProcessser;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * qPCR Result Summary: reads rows of sample, reference gene Ct and target gene Ct (tab-separated)
 * and writes each sample's mean and standard deviation of 2^-ddCt, the first sample being the
 * calibrator (see SimpleQPCRProcessser); the summary can be drawn as a bar plot with error bars.
 */
public class qPCRResultSummaryGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "qPCR Result Summary");
    private final JTextField inField = form.file("Set the Ct Table (sample, reference Ct, target Ct)", PanelForm.INPUT);
    /**
     * Declared before outField, which takes it as a row component. Swapping the two would pass
     * null.
     */
    private final JCheckBox plotBox = new JCheckBox("Show a Bar Plot", true);
    private final JTextField outField = form.file("Set the Output Summary", PanelForm.OUTPUT, plotBox);

    public qPCRResultSummaryGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                SimpleQPCRProcessser sqp = new SimpleQPCRProcessser();
                sqp.setInqPCRTabFile(PanelForm.fileOf(inField));
                sqp.setOutProcessedFile(PanelForm.fileOf(outField));
                sqp.process();
                if (plotBox.isSelected()) {
                    barPlotWithErrorBar bp = new barPlotWithErrorBar();
                    // The plot reads the summary only after process has written it, and uses the
                    // processor's own output file.
                    bp.setInFile(sqp.getOutProcessedFile());
                    bp.plot();
                }
                return PanelForm.done("qPCR Result Summary", sqp.getOutProcessedFile());
            }
        });
    }
}
