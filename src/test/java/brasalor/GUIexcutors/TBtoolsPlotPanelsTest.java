/*
 * Drives the Graphics-menu plot panels end to end and checks what they draw. Each test writes
 * small tab-separated, FASTA, GFF, SVG or TGA inputs, opens a panel by its menu item, fills its
 * named fields, presses Start, then waits for the plot window and reads its elements, or reads the
 * files the panel saved. The private helpers turn those elements into lists that can be compared
 * with short literals: texts, bar heights relative to the first bar, gene spans as fractions of a
 * chromosome, and pixel colours of painted templates. Every step runs in the same order: open,
 * fill, optionally change a control on the EDT, start, wait, answer dialogs. Files come from the
 * inherited temporary folder and output helpers.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Test;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.heatmap;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;

/**
 * The plot panels of the Graphics menu (heatmaps, colour scheme, UpSet, omics plots, gene
 * location, circos, random selector), opened from their menu items and run on small files under
 * Xvfb; the plots are checked through the elements of the windows they open, or the files saved.
 */
public class TBtoolsPlotPanelsTest extends MenuPanelTest {

    /**
     * Opens the panel from its menu item, types each file's path (or text) into the panel's field
     * of the name before it, and presses Start.
     */
    private static void run(String menuItem, Object... namesAndFiles) throws Exception {
        // Names and values alternate in the varargs. Files become absolute paths and everything
        // else is cast to String, so a value of any other type throws ClassCastException. An empty
        // call still opens the panel and starts it with no field set.
        String[] texts = new String[namesAndFiles.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = namesAndFiles[i] instanceof File ? ((File) namesAndFiles[i]).getAbsolutePath() : (String) namesAndFiles[i];
        }
        // Opening and starting happen in one go, so tests that must change a control in between
        // call open and start themselves.
        start(open(menuItem, texts));
    }

    /**
     * Collects the strings of every Text element in drawing order, so tests can check labels with
     * containsAll regardless of where they sit.
     */
    private static List<String> texts(JIGBasePanel plot) {
        List<String> texts = new ArrayList<String>();
        // A Text element whose text is null adds a null entry, which containsAll ignores unless
        // null is asked for.
        for (JIGElement e : elements(plot, JIGConstants.ElementType.Text)) {
            texts.add(e.getText());
        }
        return texts;
    }

    @Test
    public void heatMapPaintsTheLowestAndHighestCellsInTheEndColours() throws Exception {
        File matrix = writeFile("m.tab", "gene\tS1\tS2\nG1\t1\t2\nG2\t3\t4\n");
        run("HeatMap", "matrixTextField", matrix);
        JIGBasePanel plot = waitForPlot("HeatMap");
        // the four cells row by row: 1 in the low colour, 4 in the high one
        List<JIGElement> cells = elements(plot, JIGConstants.ElementType.Rectangle).subList(0, 4);
        // The first and fourth rectangles are the cells holding 1 and 4. The assertions depend on
        // the cells being the first four rectangles drawn, before any legend rectangles.
        assertEquals(new Color(44, 88, 175), cells.get(0).getFillColor());
        assertEquals(new Color(210, 47, 42), cells.get(3).getFillColor());
        // Row names appear as text labels, so a plot that dropped the gene column would fail here.
        assertTrue(texts(plot).containsAll(Arrays.asList("G1", "G2")));
    }

    @Test
    public void heatMapExportsItsDataUnderOneHeaderLine() throws Exception {
        File matrix = writeFile("e.tab", "gene\tS1\tS2\nG1\t1\t2\nG2\t3\t4\n");
        run("HeatMap", "matrixTextField", matrix);
        JIGBasePanel plot = waitForPlot("HeatMap");
        // The control dialog is reached from the frame that holds the plot, not from the panel, so
        // the frame is found as the plot's window ancestor.
        clickLater(button(javax.swing.SwingUtilities.getWindowAncestor(plot), "Show Control Dialog"));
        // The folder is created before the export click so the file chooser answered next can be
        // pointed at it.
        File outDir = tmp.newFolder("heatOut");
        // The button label is matched exactly as the panel spells it.
        clickLater(button(waitForDialogTitled("Control Dialog"), "Exprot Data"));
        chooseFile(outDir);
        answerOptionPane("Export Data Finished", "OK");
        // The export writes a fixed file name into the chosen folder, so the test can read it
        // without listing the folder.
        List<String> lines = java.nio.file.Files.readAllLines(new File(outDir, "HeatMap.Curr.HeatMap.Sorted.Data.tab.xls").toPath());
        // Three lines means one header line plus one line per gene, with no extra header repeated.
        assertEquals(3, lines.size());
        // The header starts with an empty first cell followed by the sample names, so it begins
        // with a tab and then S1.
        assertTrue(lines.get(0), lines.get(0).startsWith("\tS"));
    }

    @Test
    public void heatMapLogLegendInPlainNumbersReadsTheValuesBeforeTheLog() throws Exception {
        // With log2(value + 1), 0, 3, 7 and 15 map to 0, 2, 3 and 4, so the legend ends fall
        // exactly on whole log steps.
        File matrix = writeFile("l.tab", "gene\tS1\tS2\nG1\t0\t3\nG2\t7\t15\n");
        run("HeatMap", "matrixTextField", matrix);
        final Window frame = javax.swing.SwingUtilities.getWindowAncestor(waitForPlot("HeatMap"));
        clickLater(button(frame, "Show Control Dialog"));
        final Dialog control = waitForDialogTitled("Control Dialog");
        // Both changes run in one EDT task, so the label type is already Normal when the log-scale
        // button redraws the plot.
        onEdt(new Runnable() {
            @Override
            public void run() {
                // The combo box has no field name to look it up by, so it is found as the one
                // whose first item is a legend label type.
                find(control, JComboBox.class, new Filter<JComboBox>() {
                    @Override
                    public boolean accept(JComboBox box) {
                        return box.getItemAt(0) instanceof heatmap.logLegendLabelType;
                    }
                }).setSelectedItem(heatmap.logLegendLabelType.Normal);
                button(control, "Log Scale?").doClick();
            }
        });
        // log2(value + 1) runs from 0 to 4, and its legend reads the values 0 to 15, not 1 to 16
        List<String> texts = texts(find(frame, JIGBasePanel.class, null));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0.00", "3.00", "7.00", "15.00")));
    }

    @Test
    public void colorSchemeSamplesTheGradientEvenly() throws Exception {
        // Five samples over the three default colours give stops at 0, 0.5, 1, 1.5 and 2 colour
        // steps.
        run("Color Scheme Generator", "numberTextField", "5");
        // blue, white, red by default: halfway between two colours each channel is truncated
        assertEquals("0,0,255\t0xFF0000FF\n127,127,255\t0xFF7F7FFF\n255,255,255\t0xFFFFFFFF\n"
                + "255,127,127\t0xFFFF7F7F\n255,0,0\t0xFFFF0000\n",
                find(waitForDialogTitled("Color Scheme"), JTextArea.class, null).getText());
    }

    @Test
    public void cubicHeatMapShowsTheLastGroupOfEachGeneOnItsFrontFace() throws Exception {
        // Row G1 spans 0 to 999 so the scale runs over three decades. Row G2 is all ones and lands
        // near the bottom.
        File matrix = writeFile("m.tab", "gene\ta1\ta2\tb1\tb2\nG1\t0\t9\t99\t999\nG2\t1\t1\t1\t1\n");
        // The group file gives each sample a first-level group (A or B) and a second-level one (x
        // or y), which become the cube's axes.
        File groups = writeFile("g.tab", "a1\tA\tx\na2\tA\ty\nb1\tB\tx\nb2\tB\ty\n");
        run("Cubic HeatMap", "matrixTextField", matrix, "groupTextField", groups);
        JIGBasePanel plot = waitForPlot("Quick Show");
        List<String> front = new ArrayList<String>();
        for (JIGElement cell : elements(plot, JIGConstants.ElementType.Rectangle)) {
            // Only the rectangles that carry info, the sample, subgroup and value, are treated as
            // the front face. Side and legend rectangles are skipped.
            if (cell.getInfo() != null) {
                // Only the red channel is kept, enough to tell low, mid and high apart on the
                // default scale.
                front.add(cell.getInfo() + " " + cell.getFillColor().getRed());
            }
        }
        // log10 of value + 1: 999 is the top of the scale, the ones sit a tenth of the way up
        assertEquals(Arrays.asList("B - x:99.00 230", "B - y:999.00 210", "B - x:1.00 83", "B - y:1.00 83"), front);
        assertTrue(texts(plot).containsAll(Arrays.asList("A", "B", "x", "y", "G1", "G2")));
    }

    @Test
    public void cubicHeatMapOnALinearScaleTakesMissingCellsAndThousandsSeparators() throws Exception {
        // The value 1,200 must parse as 1200 and NA must come through as NaN rather than failing
        // the run.
        File matrix = writeFile("m.tab", "gene\ta1\ta2\tb1\tb2\nG1\t1\t2\t1,200\tNA\n");
        File groups = writeFile("g.tab", "a1\tA\tx\na2\tA\ty\nb1\tB\tx\nb2\tB\ty\n");
        // The panel is opened without starting, so the log-scale box can be cleared before Start.
        Component panel = open("Cubic HeatMap", "matrixTextField", matrix.getPath(), "groupTextField", groups.getPath());
        final JCheckBox logScale = field(panel, "logScaleCheckBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Swing components are changed on the EDT so the change is in place before start
                // reads the panel.
                logScale.setSelected(false);
            }
        });
        start(panel);
        List<Object> front = new ArrayList<Object>();
        for (JIGElement cell : elements(waitForPlot("Quick Show"), JIGConstants.ElementType.Rectangle)) {
            if (cell.getInfo() != null) {
                front.add(cell.getInfo());
            }
        }
        // On the linear scale the front face still holds the B group. The NA cell carries NaN in
        // its info instead of being dropped.
        assertEquals(Arrays.asList("B - x:1200.00", "B - y:NaN"), front);
    }

    @Test
    public void layoutHeatMapColoursEachSampleOfTheLayoutPerGene() throws Exception {
        // The layout grid is two by two, with NA marking an empty slot.
        File layout = writeFile("l.tab", "S1\tS2\nS3\tNA\n");
        File matrix = writeFile("m.tab", "gene\tS1\tS2\tS3\nG1\t1\t2\t3\nG2\t3\t2\t1\n");
        run("Layout HeatMap", "layoutTextField", layout, "matrixTextField", matrix);
        // The plot title is matched with an empty string.
        JIGBasePanel plot = waitForPlot("");
        List<String> tiles = new ArrayList<String>();
        for (JIGElement tile : elements(plot, JIGConstants.ElementType.Rectangle)) {
            // Only tiles with text count. Layout tiles have no fill, so their entries carry no red
            // value.
            if (tile.getText() != null) {
                tiles.add(tile.getText() + (tile.getFillColor() == null ? "" : " " + tile.getFillColor().getRed()));
            }
        }
        // the layout's three samples (no tile for NA), then each gene's values low, mid, high
        assertEquals(Arrays.asList("S1", "S2", "S3", "S1 44", "S2 240", "S3 210", "S1 210", "S2 240", "S3 44"), tiles);
    }

    private File tga(String name, Color... columns) throws IOException {
        // Each colour becomes a 10 by 10 pixel column, so pixel x of 5, 15 and 25 falls in the
        // first, second and third column.
        BufferedImage img = new BufferedImage(columns.length * 10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < columns.length; i++) {
            g.setColor(columns[i]);
            g.fillRect(i * 10, 0, 10, 10);
        }
        g.dispose();
        File f = out(name);
        // ImageIO.write returns false when no TGA writer is present, so the assertion stops the
        // test before an empty file is used as a template.
        assertTrue(ImageIO.write(img, "tga", f));
        return f;
    }

    @Test
    public void prepareSuperHeatMapListsTheTemplateColours() throws Exception {
        // Red appears twice, which checks that a colour met again is not listed a second time.
        File template = tga("tpl.tga", Color.RED, Color.GREEN, Color.RED);
        File table = out("codes.tab");
        File legend = out("codes.png");
        run("Prepare Super HeatMap Template", "imageTextField", template, "tableTextField", table, "legendTextField", legend);
        answerOptionPane("Prepare Super HeatMap Template finished", "OK");
        // the colours in the order a column-by-column scan meets them, the Sample column left to fill
        assertEquals("#Sample\tColorCode\n\t255,0,0\n\t0,255,0\n", read(table));
        BufferedImage swatches = ImageIO.read(legend);
        HashSet<Integer> colours = new HashSet<Integer>();
        // Every pixel of the legend is scanned and its alpha masked off. The test then checks that
        // both template colours appear, without depending on where the swatches are.
        for (int x = 0; x < swatches.getWidth(); x++) {
            for (int y = 0; y < swatches.getHeight(); y++) {
                colours.add(swatches.getRGB(x, y) & 0xffffff);
            }
        }
        assertTrue(colours.containsAll(Arrays.asList(0xff0000, 0x00ff00)));
    }

    @Test
    public void superHeatMapBrowserPaintsEachRegionByItsSampleExpression() throws Exception {
        // Two regions filled in the code colours: red for leaf and green for root.
        File tpl = writeFile("tpl.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\" viewBox=\"0 0 200 100\">\n"
                + "<rect x=\"10\" y=\"10\" width=\"80\" height=\"80\" fill=\"#ff0000\" stroke=\"#000000\"/>\n"
                + "<rect x=\"110\" y=\"10\" width=\"80\" height=\"80\" fill=\"#00ff00\" stroke=\"#000000\"/>\n</svg>\n");
        // The code table maps each sample name to the template colour of its region.
        File cc = writeFile("cc.txt", "leaf\t255,0,0\nroot\t0,255,0\n");
        File exp = writeFile("exp.txt", "gene\tleaf\troot\nG1\t1\t10\nG2\t5\t5\n");
        // The gene field names the matrix row whose values colour the regions.
        run("Super HeatMap Browser", "templateTextField", tpl, "codeTextField", cc, "matrixTextField", exp, "geneTextField", "G1");
        JIGBasePanel plot = waitForPlot("Super GeneExpression HeatMap");
        // leaf (1, the minimum) in blue, root (10, the maximum) in red; the code colours are gone
        List<JIGElement> regions = elements(plot, JIGConstants.ElementType.Rectangle);
        assertEquals(Color.BLUE, regions.get(0).getFillColor());
        assertEquals(Color.RED, regions.get(1).getFillColor());
        // The legend's maximum label is 10.00, the largest value in the chosen row.
        assertTrue(texts(plot).contains("10.00"));
    }

    @Test
    public void superHeatMapBrowserPaintsATgaRegionWithoutAValueInTheNaColour() throws Exception {
        File template = tga("tpl.tga", Color.RED, Color.GREEN, Color.BLUE);
        // Stem has a code colour, but the matrix row has no stem value, so its region gets no
        // expression colour.
        File cc = writeFile("cc.txt", "leaf\t255,0,0\nroot\t0,255,0\nstem\t0,0,255\n");
        File exp = writeFile("exp.txt", "gene\tleaf\troot\tstem\nG1\t1\t10\n");
        run("Super HeatMap Browser", "templateTextField", template, "codeTextField", cc, "matrixTextField", exp, "geneTextField", "G1");
        JIGElement image = elements(waitForPlot("Super GeneExpression HeatMap"), JIGConstants.ElementType.Image).get(0);
        // The image element's text is the path of the painted template, which is read back to test
        // its pixels.
        BufferedImage img = ImageIO.read(new File(image.getText()));
        // the row has no stem value: leaf low, root high, stem light gray
        assertEquals("ff ff0000 c0c0c0", Integer.toHexString(img.getRGB(5, 5) & 0xffffff) + " "
                + Integer.toHexString(img.getRGB(15, 5) & 0xffffff) + " " + Integer.toHexString(img.getRGB(25, 5) & 0xffffff));
    }

    @Test
    public void multipleSuperHeatMapsStackOneCopyOfTheTemplatePerMatrix() throws Exception {
        // White is not in the code table, so the first column must stay white in every copy.
        File template = tga("tpl.tga", Color.WHITE, Color.RED, Color.GREEN);
        File cc = writeFile("cc.txt", "leaf\t255,0,0\nroot\t0,255,0\n");
        File m1 = writeFile("m1.txt", "gene\tleaf\troot\nG1\t1\t10\n");
        File m2 = writeFile("m2.txt", "gene\tleaf\troot\nG1\t10\t1\n");
        Component panel = open("Multiple Super HeatMaps", "templateTextField", template.getAbsolutePath(), "codeTextField",
                cc.getAbsolutePath(), "geneTextField", "G1");
        set(field(panel, "matrixListPanel"), "fileTextArea", m1.getAbsolutePath() + "\n" + m2.getAbsolutePath() + "\n");
        start(panel);
        List<JIGElement> copies = elements(waitForPlot("Super GeneExpression HeatMap"), JIGConstants.ElementType.Image);
        // One image per matrix. The y values checked below differ by 10, the template's height.
        assertEquals(2, copies.size());
        // one scale for both: leaf then root of the first matrix is low then high, of the second high then low
        List<String> painted = new ArrayList<String>();
        for (JIGElement copy : copies) {
            BufferedImage img = ImageIO.read(new File(copy.getText()));
            // The columns are sampled at x of 5, 15 and 25, with the y of each copy's first point
            // appended, giving the layout and colours in one string.
            painted.add(Integer.toHexString(img.getRGB(5, 5) & 0xffffff) + " " + Integer.toHexString(img.getRGB(15, 5) & 0xffffff)
                    + " " + Integer.toHexString(img.getRGB(25, 5) & 0xffffff) + " y" + (int) copy.getPoints()[0].getY());
        }
        assertEquals(Arrays.asList("ffffff ff ff0000 y50", "ffffff ff0000 ff y60"), painted);
    }

    /**
     * The heights of the rectangles filled with the colour, in drawing order, as multiples of the
     * first one's.
     */
    private static List<Double> barHeights(JIGBasePanel plot, Color fill) {
        List<Double> heights = new ArrayList<Double>();
        for (JIGElement bar : elements(plot, JIGConstants.ElementType.Rectangle)) {
            if (fill.equals(bar.getFillColor())) {
                // A bar's height is the vertical distance between its first two points. abs keeps
                // it positive whichever corner comes first.
                heights.add(Math.abs(bar.getPoints()[1].getY() - bar.getPoints()[0].getY()));
            }
        }
        // The loop runs backwards so the first height is replaced last. Going forwards would turn
        // it into 1.0 first and leave the others undivided. Each ratio is rounded to two decimals,
        // so 1 over 2 gives 0.5.
        for (int i = heights.size() - 1; i >= 0; i--) {
            heights.set(i, Math.round(heights.get(i) / heights.get(0) * 100) / 100.0);
        }
        return heights;
    }

    @Test
    public void upSetPlotCountsTheExclusiveIntersectionsOfTheTableColumns() throws Exception {
        // Columns of unequal length pad with empty cells. S1 is {a,b,c,d}, S2 is {c,d,e} and S3 is
        // {d,f}, and empty cells must not count as an item.
        File table = writeFile("sets.tab", "S1\tS2\tS3\na\tc\td\nb\td\tf\nc\te\t\nd\t\t\n");
        run("UpSet Plot", "tableTextField", table);
        JIGBasePanel plot = waitForPlot("UpSet Plot by");
        // S1 only {a,b} first, then the four single items: S1&S2 {c}, S1&S2&S3 {d}, S2 {e}, S3 {f}
        assertEquals(Arrays.asList(1.0, 0.5, 0.5, 0.5, 0.5), barHeights(plot, new Color(64, 64, 64)));
        assertTrue(texts(plot).containsAll(Arrays.asList("S1", "S2", "S3")));
    }

    @Test
    public void quickUpSetPlotTakesASetPerListFile() throws Exception {
        // Each list file's name becomes its set's label, so the files are named after samples.
        File s1 = writeFile("leaf", "a\nb\nc\nd\n");
        File s2 = writeFile("root", "c\nd\ne\n");
        Component panel = open("Quick UpSet Plot");
        set(field(panel, "listPanel"), "fileTextArea", s1.getAbsolutePath() + "\n" + s2.getAbsolutePath() + "\n");
        start(panel);
        JIGBasePanel plot = waitForPlot("UpSet Plot");
        // leaf only {a,b} and leaf&root {c,d}, then root only {e}
        assertEquals(Arrays.asList(1.0, 1.0, 0.5), barHeights(plot, new Color(64, 64, 64)));
        assertTrue(texts(plot).containsAll(Arrays.asList("leaf", "root")));
    }

    @Test
    public void volcanoPlotColoursTheSignificantChanges() throws Exception {
        // Gene weak passes the fold-change cut but not the p cut, and flat passes neither, so both
        // stay grey.
        File data = writeFile("de.tab", "gene\tlog2fc\tp\nup1\t3\t0.001\ndown1\t-3\t0.0001\nflat\t0.1\t0.5\nweak\t2\t0.2\n");
        run("Volcano Plot", "dataTextField", data);
        List<String> points = new ArrayList<String>();
        // Only circles with text are genes. Others, such as legend marks, are skipped.
        for (JIGElement point : elements(waitForPlot("Vocano Plot"), JIGConstants.ElementType.Circle)) {
            if (point.getText() != null) {
                points.add(point.getText() + " " + Integer.toHexString(point.getFillColor().getRGB() & 0xffffff));
            }
        }
        // p at most 0.01 and |log2 fold change| above 1: red up, blue down; the others grey
        assertEquals(new HashSet<String>(Arrays.asList("up1 ff0000", "down1 ff", "flat 808080", "weak 808080")), new HashSet<String>(points));
    }

    @Test
    public void degsDistPlotDrawsUpAndDownCountsAboveAndBelowOneBaseline() throws Exception {
        // The header line starts with # and must not be read as a comparison.
        File stat = writeFile("deg.tab", "#comparison\tup\tdown\nCK-vs-T1\t120\t80\nCK-vs-T2\t40\t60\n");
        run("DEGs Dist Plot", "statTextField", stat);
        JIGBasePanel plot = waitForPlot("DEGs Dist Plot");
        // the legend's swatch comes last in each colour
        assertEquals(Arrays.asList(1.0, 0.33, 0.07), barHeights(plot, new Color(228, 26, 28)));
        // Down counts 80 and 60 give 1 and 0.75.
        assertEquals(Arrays.asList(1.0, 0.75, 0.1), barHeights(plot, new Color(55, 126, 184)));
        // Counts are shown with two decimals as bar labels, beside the comparison names.
        assertTrue(texts(plot).containsAll(Arrays.asList("CK-vs-T1", "CK-vs-T2", "120.00", "80.00", "40.00", "60.00")));
    }

    /**
     * Where each gene's mark lies along its chromosome's bar, as fractions of the bar from its
     * start ("0.10-0.15"), in drawing order.
     */
    private static List<String> geneSpans(JIGBasePanel plot) {
        List<String> spans = new ArrayList<String>();
        // Every gene rectangle is paired with each chromosome bar that starts at the same x. A
        // gene matching no bar adds nothing, and one matching two adds two spans.
        for (JIGElement gene : elements(plot, JIGConstants.ElementType.Rectangle)) {
            for (JIGElement chr : elements(plot, JIGConstants.ElementType.RoundRectangle)) {
                if (gene.getPoints()[0].getX() == chr.getPoints()[0].getX()) {
                    double top = chr.getPoints()[0].getY();
                    double length = chr.getPoints()[1].getY() - top;
                    // Offsets from the bar's top are divided by its length. For example, 3000 to
                    // 3400 on a 6000 bar gives 0.50-0.57.
                    spans.add(String.format("%.2f-%.2f", (gene.getPoints()[0].getY() - top) / length, (gene.getPoints()[1].getY() - top) / length));
                }
            }
        }
        return spans;
    }

    @Test
    public void geneLocationAdvancedPlacesTheGenesAlongTheirChromosomes() throws Exception {
        File len = writeFile("chr.len", "Chr1\t10000\nChr2\t6000\n");
        File pos = writeFile("pos.txt", "geneA\tChr1\t1000\t1500\ngeneB\tChr2\t3000\t3400\n");
        run("Gene Location Visualize (Advanced)", "lengthTextField", len, "positionTextField", pos);
        JIGBasePanel plot = waitForPlot("");
        // GeneB on Chr2 is drawn first: 3000 to 3400 of 6000, then 1000 to 1500 of 10000 on Chr1.
        assertEquals(Arrays.asList("0.50-0.57", "0.10-0.15"), geneSpans(plot));
        assertTrue(texts(plot).containsAll(Arrays.asList("Chr1", "Chr2", "geneA", "geneB")));
    }

    @Test
    public void geneLocationFromGxfShowsTheListedGenesOnTheirChromosomes() throws Exception {
        File gff = writeFile("a.gff3", "##gff-version 3\nChr1\tsrc\tgene\t1000\t1500\t.\t+\t.\tID=geneA\nChr1\tsrc\tgene\t8000\t10000\t.\t+\t.\tID=geneC\n"
                + "Chr2\tsrc\tgene\t3000\t3400\t.\t-\t.\tID=geneB\nChr3\tsrc\tgene\t10\t400\t.\t-\t.\tID=geneD\n");
        File ids = writeFile("ids.txt", "geneA\ngeneB\n");
        run("Gene Location Visualize from GXF", "gxfTextField", gff, "idTextField", ids);
        JIGBasePanel plot = waitForPlot("");
        // Chr1 runs to its last feature (10000), Chr2 to 3400; Chr3 has no listed gene
        assertEquals(Arrays.asList("0.88-1.00", "0.10-0.15"), geneSpans(plot));
        List<String> texts = texts(plot);
        assertTrue(texts.containsAll(Arrays.asList("Chr1", "Chr2", "geneA", "geneB")));
        // GeneC shares Chr1 but is not listed, and Chr3 holds only an unlisted gene, so neither
        // may be drawn.
        assertTrue(!texts.contains("Chr3") && !texts.contains("geneC"));
    }

    @Test
    public void geneOnGenomeFromFastaTakesTheChromosomeLengthsFromTheSequences() throws Exception {
        // Chr1 is 100 A's on one line. The Chr2 header has a description after a space, which must
        // not become part of the name.
        File fa = writeFile("g.fa", ">Chr1\n" + new String(new char[100]).replace('\0', 'A') + "\n>Chr2 second\nACGTACGTAC\n");
        File pos = writeFile("pos.txt", "geneA\tChr1\t10\t20\ngeneB\tChr2\t3\t5\n");
        run("Gene on Genome (from Fasta)", "genomeTextField", fa, "positionTextField", pos);
        // 100 and 10 bases
        assertEquals(Arrays.asList("0.30-0.50", "0.10-0.20"), geneSpans(waitForPlot("Quick Show")));
    }

    @Test
    public void geneOnGenomeFromInfoTableSavesTheGraph() throws Exception {
        File len = writeFile("chr.len", "Chr1\t10000\nChr2\t6000\n");
        File pos = writeFile("pos.txt", "geneA\tChr1\t1000\t1500\ngeneB\tChr2\t3000\t3400\n");
        File graph = out("gl.svg");
        // This panel writes the graph to the out field instead of only showing it, so the test
        // checks the SVG's texts.
        run("Gene on Genome (from Info Table)", "genomeTextField", len, "positionTextField", pos, "outTextField", graph);
        answerOptionPane("Gene on Genome (from Info Table) finished", "OK");
        assertTrue(gartero.engine.JIGWindowFinder.svgTexts(graph).containsAll(Arrays.asList("Chr1", "Chr2", "geneA", "geneB")));
    }

    /**
     * Opens a circos panel on three chromosomes, three genes and two pairs (one naming an
     * unknown gene), and returns its plot.
     */
    private JIGBasePanel circos(String menuItem) throws Exception {
        File len = writeFile("chr.len", "LG1\t1000\nLG2\t800\nLG3\t600\n");
        File pos = writeFile("pos.txt", "Unigene_1\tLG1\t300\t400\nUnigene_2\tLG2\t300\t400\nUnigene_3\tLG2\t400\t500\n");
        // The second pair names Unigene_9, which is absent from the position file, so only the
        // first pair can be linked.
        File pairs = writeFile("pairs.txt", "Unigene_1\tUnigene_2\nUnigene_1\tUnigene_9\n");
        run(menuItem, "lengthTextField", len, "positionTextField", pos, "pairTextField", pairs);
        JIGBasePanel plot = waitForPlot(menuItem);
        // Every chromosome and gene is labelled, including Unigene_3, which takes part in no pair.
        assertTrue(texts(plot).containsAll(Arrays.asList("LG1", "LG2", "LG3", "Unigene_1", "Unigene_2", "Unigene_3")));
        return plot;
    }

    @Test
    public void circleGeneViewerLinksTheKnownPair() throws Exception {
        assertEquals(1, elements(circos("Circle Gene Viewer"), JIGConstants.ElementType.ArcInLink).size());
    }

    @Test
    public void circleGeneViewerStartsTheFirstChromosomeAtTheStartAngle() throws Exception {
        // The first ring is LG1, the first chromosome in the length file.
        JIGElement lg1 = elements(circos("Circle Gene Viewer"), JIGConstants.ElementType.Ring).get(0);
        Point2D start = lg1.getPoints()[0];
        // Point 0 is the ring's start and point 4 its centre. The angle is checked through these
        // points rather than through a stored angle.
        Point2D centre = lg1.getPoints()[4];
        // start angle 0: level with the centre, on its right
        assertEquals(centre.getY(), start.getY(), 0.5);
        assertTrue(start.getX() > centre.getX());
    }

    @Test
    public void simpleCircosJoinsTheKnownPairWithARibbon() throws Exception {
        assertEquals(1, elements(circos("Simple Circos"), JIGConstants.ElementType.ArcRegion).size());
    }

    @Test
    public void randomSelectorFlashesEveryLineOfTheList() throws Exception {
        File list = writeFile("names.txt", "alpha\nbeta\ngamma\n");
        run("Random Selector", "listTextField", list);
        // The first Text element is held and read again on each poll, as the selector changes its
        // text in place.
        final JIGElement shown = elements(waitForPlot(""), JIGConstants.ElementType.Text).get(0);
        final HashSet<String> seen = new HashSet<String>();
        // no line comes again before all have been shown
        waitFor("every line shown", new Condition() {
            @Override
            public boolean holds() {
                // Each poll records whichever line is on show, so waitFor keeps polling until all
                // three lines have been seen.
                seen.add(shown.getText());
                return seen.size() == 3;
            }
        });
        // The set equality also fails if any text other than the three lines was shown.
        assertEquals(new HashSet<String>(Arrays.asList("alpha", "beta", "gamma")), seen);
    }

    @Test
    public void startWithAnInputMissingOrAWordForANumberSaysSoAndRunsNothing() throws Exception {
        // With no field set, Start must stop at the first required input and show its message.
        run("HeatMap");
        answerOptionPane("Please set an existing file or folder: Set the Expression Matrix", "OK");
        // The gene column field takes a whole number, and the word first must be rejected before
        // any plot is drawn.
        run("Volcano Plot", "dataTextField", writeFile("de.tab", "g\t1\t0.1\n"), "geneColumnTextField", "first");
        answerOptionPane("Gene Column must be a whole number.", "OK");
        // No frame but the test's own window may be showing, so neither failed start opened a plot
        // window.
        for (Frame f : Frame.getFrames()) {
            assertTrue(f == window || !f.isShowing());
        }
    }
}
