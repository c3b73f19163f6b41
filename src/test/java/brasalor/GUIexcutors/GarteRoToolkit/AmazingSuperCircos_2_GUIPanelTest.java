/*
 * Drives the circos panel and the AmazingSuperCircos2 window in Swing, then checks each drawing by
 * exporting it to SVG and reading its text elements back. The first test fills the panel's first
 * two text fields with small tab files from the temporary folder and clicks the start button. The
 * second saves a project with a Kb tick-label base and reopens it from disk. Both tests find the
 * drawn window by its title through JIGWindowFinder.waitForPanel, and close() disposes the windows
 * after each test.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.AmazingSuperCircos2;
import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.JIGSuperCircos;
import gartero.engine.JIGWindowFinder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GUI test (run under Xvfb): fills the panel's inputs, presses its start button and exports the
 * circos window that opens.
 */
public class AmazingSuperCircos_2_GUIPanelTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so fixed names such as
     * ChrInfo.tab never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() throws Exception {
        // the circos window asks before closing, so its windows are disposed directly
        JIGWindowFinder.disposeAll();
    }

    /**
     * Collects every component of the given type below root, depth first, each parent before its
     * children, in getComponents order; the field indexes used below depend on that order. Every
     * Swing component is a Container, so the search also walks inside matched components.
     */
    private static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    @Test
    public void startButtonDrawsTheChromosomesAndFeatures() throws Exception {
        File chr = tmp.newFile("ChrInfo.tab");
        // Two chromosomes, ChrA of 10000 bases and ChrB of 8000; both names must later appear in
        // the SVG.
        Files.write(chr.toPath(), "ChrA\t10000\nChrB\t8000\n".getBytes(StandardCharsets.UTF_8));
        File genes = tmp.newFile("GenePos.tab");
        // One gene on ChrA from 1000 to 2000; its name geneX must appear in the drawing.
        Files.write(genes.toPath(), "ChrA\tgeneX\t1000\t2000\n".getBytes(StandardCharsets.UTF_8));
        AtomicReference<JButton> start = new AtomicReference<JButton>();
        // The panel is built and filled on the event thread, and invokeAndWait returns only after
        // the start button has been stored.
        SwingUtilities.invokeAndWait(() -> {
            AmazingSuperCircos_2_GUIPanel panel = new AmazingSuperCircos_2_GUIPanel();
            List<JTextField> fields = all(panel, JTextField.class);
            // chromosome lengths, genome features, linked regions
            fields.get(0).setText(chr.getPath());
            fields.get(1).setText(genes.getPath());
            for (JButton b : all(panel, JButton.class)) {
                // Matched by prefix, so any text after the start words still matches; if no button
                // matches, start stays null and the later click throws.
                if (b.getText().startsWith("Show My Circos")) {
                    start.set(b);
                }
            }
        });
        // the run ends with a modal note, so the click goes on the event queue
        SwingUtilities.invokeLater(() -> start.get().doClick());
        File out = new File(tmp.getRoot(), "circos.svg");
        JIGWindowFinder.waitForPanel("Advanced Circos").save2SVG(out);
        List<String> texts = JIGWindowFinder.svgTexts(out);
        assertTrue(texts.toString(), texts.contains("ChrA") && texts.contains("ChrB"));
        assertTrue(texts.toString(), texts.contains("geneX"));
    }

    @Test
    public void savedProjectOpensWithItsTickLabelBase() throws Exception {
        File chr = tmp.newFile("ChrInfo.tab");
        // One chromosome of 30000000 bases, long enough to carry a tick at 20 Mb.
        Files.write(chr.toPath(), "ChrA\t30000000\n".getBytes(StandardCharsets.UTF_8));
        AmazingSuperCircos2 asc = new AmazingSuperCircos2();
        asc.setInChrInfo(chr);
        // process runs on the event thread; the block returns null only so the lambda has a value.
        onEdt(() -> { asc.process(); return null; });
        JComboBox base = field(asc, "tickLabelComboBox");
        onEdt(() -> base.setSelectedItem(JIGSuperCircos.TickLabelBase.Kb));
        clickLater(button(SwingUtilities.getWindowAncestor(JIGWindowFinder.waitForPanel("Advanced Circos")), "Save Curr Project"));
        File project = new File(tmp.getRoot(), "project");
        chooseFile(project);
        answerOptionPane("Save Project to", "OK");
        // The first drawing is disposed before the reopened project draws its own window under the
        // same title.
        JIGWindowFinder.disposeAll();

        AmazingSuperCircos2 reopened = new AmazingSuperCircos2();
        // The chromosome file is not set again here, so the drawing and its Kb base come from the
        // saved project folder.
        reopened.readConfigDir(project);
        onEdt(() -> { reopened.process(); return null; });
        File out = new File(tmp.getRoot(), "reopened.svg");
        JIGWindowFinder.waitForPanel("Advanced Circos").save2SVG(out);
        // the 20 Mb tick reads 20000 in Kb
        List<String> texts = JIGWindowFinder.svgTexts(out);
        assertTrue(texts.toString(), texts.contains("20000"));
    }
}
