package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.bioDoer.GarteRoToolkit.Paf.PafGenomeComp;
import brasalor.bioDoer.GarteRoToolkit.Paf.PafGenomeComp.ColorMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * PAF Viz: draws the query sequences of a PAF alignment file (minimap2's output) in a row above
 * the target sequences, and links the two sides of each alignment at least the minimum length
 * long (see PafGenomeComp).
 */
public class PAFVizGUIPanel extends JPanel {

    public PAFVizGUIPanel() {
        final JTextField pafTextField = new JTextField();
        final JTextField sizeTextField = new JTextField("1600", 5);
        final JTextField minLenTextField = new JTextField("10000", 7);
        final JTextField seedTextField = new JTextField("-1", 5);
        final JComboBox<ColorMode> colorModeComboBox = new JComboBox<ColorMode>(ColorMode.values());
        final JCheckBox switchCheckBox = new JCheckBox("Switch Query and Target");
        final JButton startButton = SyntenyPanelKit.layout(this, "PAF Viz",
                GUItools.fileRow(this, "Set the PAF File", pafTextField, false),
                SyntenyPanelKit.optionRow("Options", "Graph Size:", sizeTextField, "Minimum Alignment Length:", minLenTextField,
                        "Colour By:", colorModeComboBox, "Colour Seed:", seedTextField, switchCheckBox));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(PAFVizGUIPanel.this, pafTextField);
                final int[] options = in == null ? null : SyntenyPanelKit.ints(PAFVizGUIPanel.this, sizeTextField, minLenTextField, seedTextField);
                if (options == null) {
                    return;
                }
                final ColorMode colorMode = (ColorMode) colorModeComboBox.getSelectedItem();
                final boolean switchQnT = switchCheckBox.isSelected();
                GUItools.runJob(PAFVizGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        PafGenomeComp pgc = new PafGenomeComp();
                        pgc.setInPaf(in[0]);
                        pgc.setGraphSize(options[0]);
                        pgc.setMinAlnLen(options[1]);
                        pgc.setColorRandSeed(options[2]);
                        pgc.setCurColorMode(colorMode);
                        pgc.setSwitchQnT(switchQnT);
                        SyntenyPanelKit.showPlot("PAF Viz", pgc.process());
                        return null;
                    }
                });
            }
        });
    }
}
