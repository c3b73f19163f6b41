/*
 * Drives three plot tools of the main window through their Swing panels. Each test opens a panel
 * from its menu, types input into the panel's named fields, queues a click on Start and waits for
 * what the run produces. The PCA and Sequence Logo tests read the drawn elements of the plot they
 * wait for. The Venn test finds the diagram window by its save button and checks the ID list files
 * written through a file chooser.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;

/**
 * The plot panels of the main window's Graphics menu, opened from their menu items and run on
 * small inputs under Xvfb; the plots are checked through the elements of the window they open.
 */
public class TBtoolsGraphicsPanelsTest extends MenuPanelTest {

    @Test
    public void simplePcaSeparatesTheSampleGroupsOnItsPlot() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("Simple PCA");
        // Samples in columns (the panel's default); A1/A2 and B1/B2 have like profiles.
        set(panel, "IdTextArea", "# genes x samples\ngene\tA1\tA2\tB1\tB2\n"
                + "G1\t1\t2\t10\t11\nG2\t5\t5\t1\t2\nG3\t2\t1\t8\t9\n");
        clickLater((AbstractButton) field(panel, "StartButton"));
        JIGBasePanel plot = waitForPlot("PCA Analysis");
        HashMap<String, Double> pc1 = new HashMap<String, Double>();
        // Each circle is one sample: its text is the sample name, and the x of its first point is
        // read as its first principal component.
        for (JIGElement point : elements(plot, JIGConstants.ElementType.Circle)) {
            pc1.put(point.getText(), point.getPoints()[0].getX());
        }
        // JSAT reads the sample names as categories, in lower case.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a1", "a2", "b1", "b2")), pc1.keySet());
        // within is the larger spread inside either group; if a1 and a2 lay 0.3 apart and b1 and
        // b2 0.5 apart, a1 and b1 would have to lie more than 2.5 apart.
        double within = Math.max(Math.abs(pc1.get("a1") - pc1.get("a2")), Math.abs(pc1.get("b1") - pc1.get("b2")));
        assertTrue(pc1.toString(), Math.abs(pc1.get("a1") - pc1.get("b1")) > 5 * within);
    }

    @Test
    public void vennOfTwoListsSavesTheUniqueAndCommonIds() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("Venn Diagram (up to 6 Sets)");
        set(panel, "sampleLabelTextField1", "A");
        set(panel, "sampleIdTextArea1", "a\nb\nc\n\n");
        set(panel, "sampleLabelTextField2", "B");
        set(panel, "sampleIdTextArea2", "b\nc\nd\ne\n");
        clickLater((AbstractButton) field(panel, "StartButton"));
        Window venn = waitForWindow("venn window", new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // The Venn window is told apart as any Frame other than the main window that holds
                // a button with the save text.
                return w instanceof Frame && w != window && !findAll(w, AbstractButton.class, new Filter<AbstractButton>() {
                    @Override
                    public boolean accept(AbstractButton b) {
                        return "Save ID Lists To Files".equals(b.getText());
                    }
                }).isEmpty();
            }
        });
        clickLater(button(venn, "Save ID Lists To Files"));
        // The chosen name acts as a prefix, and each list file is named from it and the set
        // labels, as in venn.A.uniq.1.txt.
        chooseFile(new File(tmp.getRoot(), "venn"));
        final File common = new File(tmp.getRoot(), "venn.A.and.B.common.2.txt");
        waitFor("lists saved", new Condition() {
            @Override
            public boolean holds() {
                // File.length gives 0 for a file that does not exist yet, so this waits both for
                // the file to be created and for it to get content.
                return common.length() > 0;
            }
        });
        // Set A is a, b, c (its blank lines count for nothing) and B is b, c, d, e, so only a is
        // unique to A; every line ends in CRLF.
        assertEquals("a\r\n", read(new File(tmp.getRoot(), "venn.A.uniq.1.txt")));
        assertEquals(new HashSet<String>(java.util.Arrays.asList("d", "e")),
                new HashSet<String>(java.util.Arrays.asList(read(new File(tmp.getRoot(), "venn.B.uniq.2.txt")).split("\r\n"))));
        assertEquals(new HashSet<String>(java.util.Arrays.asList("b", "c")),
                new HashSet<String>(java.util.Arrays.asList(read(common).split("\r\n"))));
    }

    @Test
    public void sequenceLogoStacksTheLettersOfEachColumn() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("Sequence Logo");
        set(panel, "IdTextArea", "# aligned sites\nACGT\nACGA\n\nacga\n");
        clickLater((AbstractButton) field(panel, "StartButton"));
        JIGBasePanel plot = waitForPlot("");
        // Column four holds T in ACGT and A in ACGA and acga, so the lower-case row must count as
        // A for A to outweigh T two to one; the comment line and the blank line add no letters.
        List<String> letters = new ArrayList<String>();
        for (JIGElement shape : elements(plot, JIGConstants.ElementType.TextShape)) {
            letters.add(shape.getText());
        }
        // One letter per column, the last column stacking the rarer T under A.
        assertEquals(java.util.Arrays.asList("A", "C", "G", "T", "A"), letters);
    }
}
