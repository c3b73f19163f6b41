package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioDoer.GarteRoToolkit.qPCRBarPlot.barPlotWithErrorBar;
import brasalor.bioDoer.LinuxPipe.SimpleQPCRProcessser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * qPCR Result Summary: reads rows of sample, reference gene Ct and target gene Ct (tab-separated)
 * and writes each sample's mean and standard deviation of 2^-ddCt, the first sample being the
 * calibrator (see SimpleQPCRProcessser); the summary can be drawn as a bar plot with error bars.
 */
public class qPCRResultSummaryGUIPanel extends JPanel {

    public qPCRResultSummaryGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JCheckBox plotCheckBox = new JCheckBox("Show a Bar Plot", true);
        final JButton startButton = ToolPanelKit.layout(this, "qPCR Result Summary",
                GUItools.fileRow(this, "Set the Ct Table (sample, reference Ct, target Ct)", inTextField, false),
                GUItools.fileRow(this, "Set the Output Summary", outTextField, true, plotCheckBox));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(qPCRResultSummaryGUIPanel.this, inTextField)
                        || !ToolPanelKit.outputsSet(qPCRResultSummaryGUIPanel.this, outTextField)) {
                    return;
                }
                final SimpleQPCRProcessser sqp = new SimpleQPCRProcessser();
                sqp.setInqPCRTabFile(ToolPanelKit.file(inTextField));
                sqp.setOutProcessedFile(ToolPanelKit.file(outTextField));
                final boolean plot = plotCheckBox.isSelected();
                GUItools.runJob(qPCRResultSummaryGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        sqp.process();
                        if (plot) {
                            barPlotWithErrorBar bp = new barPlotWithErrorBar();
                            bp.setInFile(sqp.getOutProcessedFile());
                            bp.plot();
                        }
                        return ToolPanelKit.finished(sqp.getOutProcessedFile());
                    }
                });
            }
        });
    }
}
