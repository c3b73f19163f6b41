package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brasalor.bioDoer.MEME.GeneStructure.GetGeneStructureFromGxfTest;
import brasalor.bioDoer.MEME.MemeSuiteXmlSamples;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JViewport;

import org.junit.Test;

import QuataRel.Element.ElementRect;
import QuataRel.Element.ElementText;
import QuataRel.Element.GeomElement;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import jjplot2.JJplot2GUI;
import webstub.LocalWebStandIn;

/**
 * The panels of the GO &amp; KEGG menu and of the BioSequence Structure Illustrator menu, opened
 * from their menu items and run on small inputs under Xvfb: the output files are checked, or what
 * the plot window drew.
 */
public class TBtoolsGoKeggMotifPanelsTest extends MenuPanelTest {

    /**
     * Builds one OBO [Term] stanza whose id gets the "GO:" prefix; more holds extra tag lines,
     * each ending in a newline, so every stanza ends in a blank line whether more is empty or not.
     */
    private static String term(String id, String name, String nameSpace, String more) {
        return "[Term]\nid: GO:" + id + "\nname: " + name + "\nnamespace: " + nameSpace + "\n" + more + "\n";
    }

    /**
     * levels: 1 the roots; 2 alpha (in goslim_plant), beta and binding; 3 alpha part (part_of alpha)
     */
    private File obo() throws IOException {
        // The header comes first, then six terms under two namespace roots, then a Typedef
        // declaring part_of, so that the relationship line of alpha part links it to alpha.
        return writeFile("go.obo", "format-version: 1.2\n\n" + term("0008150", "biological_process", "biological_process", "")
                + term("0000001", "alpha process", "biological_process", "is_a: GO:0008150 ! biological_process\nsubset: goslim_plant\n")
                + term("0000002", "beta process", "biological_process", "is_a: GO:0008150\n")
                + term("0000003", "alpha part", "biological_process", "relationship: part_of GO:0000001 ! alpha process\n")
                + term("0003674", "molecular_function", "molecular_function", "")
                + term("0000010", "binding", "molecular_function", "is_a: GO:0003674\n") + "[Typedef]\nid: part_of\n");
    }

    /**
     * g1..g6 carry alpha part (g1 binding too), g7..g20 beta
     */
    private File gene2Go() throws IOException {
        // g1 is written before the loop so it can carry a second term; the loop starts at 2 so g1
        // is not repeated, which gives 6 genes on alpha part, 14 on beta and 1 on binding.
        StringBuilder sb = new StringBuilder("g1\tGO:0000003,GO:0000010\n");
        for (int i = 2; i <= 20; i++) {
            sb.append("g").append(i).append(i <= 6 ? "\tGO:0000003\n" : "\tGO:0000002\n");
        }
        return writeFile("gene2go.txt", sb.toString());
    }

    /**
     * Writes one line of prefix plus number for each i from from to to, inclusive: ("g", 1, 7)
     * gives g1 to g7, seven lines; from greater than to gives an empty file.
     */
    private File lines(String name, String prefix, int from, int to) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            sb.append(prefix).append(i).append('\n');
        }
        return writeFile(name, sb.toString());
    }

    /**
     * readAllLines yields no empty last entry for a closing newline, so the lists compared in the
     * tests hold only the written rows.
     */
    private static List<String> rows(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    private static Window plotWindow(final String title) throws Exception {
        return waitForWindow("plot window", new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // A non-empty title is matched exactly by itself; an empty title must also hold a
                // JIGBasePanel, so that some other untitled frame is not taken; the main window is
                // never matched.
                return w instanceof Frame && w != window && ((Frame) w).getTitle().equals(title)
                        && (!title.isEmpty() || !findAll(w, JIGBasePanel.class, null).isEmpty());
            }
        });
    }

    /**
     * what the parts of the opened plot drew: per sub-panel its texts and the "start-end" of its
     * filled boxes, in the sub-panel's own units
     */
    private static List<List<String>> plotted() throws Exception {
        // Plot windows opened by these panels are untitled, hence the empty title.
        JIGBasePanel plot = find(plotWindow(""), JIGBasePanel.class, null);
        List<List<String>> parts = new ArrayList<List<String>>();
        // Parts follow the iteration order of the sub-panel map, and the tests index them with
        // get(0) and get(1), so they rely on that order.
        for (JIGSubPanel sub : plot.getSubPanelMap().values()) {
            List<String> drawn = new ArrayList<String>();
            for (JIGElement e : sub.getElementList()) {
                if (e.getElementType() == JIGConstants.ElementType.Text) {
                    drawn.add(e.getText().trim());
                } else if (e.getElementType() == JIGConstants.ElementType.Rectangle && e.getFillColor() != null) {
                    // The two x points are mapped back from pixels to the sub-panel's units and
                    // rounded; a bar drawn from 0 to 3.0 units reads "0-3".
                    drawn.add(Math.round(sub.getPanelScalarX().getUnScale(e.getPoints()[0].getX())) + "-"
                            + Math.round(sub.getPanelScalarX().getUnScale(e.getPoints()[1].getX())));
                }
            }
            parts.add(drawn);
        }
        return parts;
    }

    /**
     * what the JJplot2 "Motif/Domain Shower" window drew: its texts and the "start-end" of its
     * feature boxes
     */
    private static List<String> motifShower() throws Exception {
        // The window's first viewport shows the drawing canvas, and the JJplot2GUI that owns the
        // canvas is read from a field of it by reflection.
        Component canvas = find(plotWindow("Motif/Domain Shower"), JViewport.class, null).getView();
        JJplot2GUI plot = field(canvas, "this$0");
        List<String> drawn = new ArrayList<String>();
        for (GeomElement e : plot.getGeomElementArr()) {
            if (e instanceof ElementText) {
                // Texts and rectangle bounds are private fields of the elements, read by name
                // through field(); the x bounds are Doubles and are rounded to whole positions.
                drawn.add((String) field(e, "text"));
            } else if (e instanceof ElementRect) {
                drawn.add(Math.round((Double) field(e, "inX1")) + "-" + Math.round((Double) field(e, "inX2")));
            }
        }
        return drawn;
    }

    private static List<String> boxes(List<String> drawn) {
        List<String> boxes = new ArrayList<String>();
        for (String d : drawn) {
            // Keeps only entries shaped like "12-34", in their drawn order, so labels drop out and
            // the remaining ranges can be compared as an ordered list.
            if (d.matches("\\d+-\\d+")) {
                boxes.add(d);
            }
        }
        return boxes;
    }

    /**
     * Makes a 22-column tab-separated row, empty apart from column 0 (accession), column 3
     * (RefSeq) and column 6 (GO terms), so the job has to read those columns by position.
     */
    private static String idmappingRow(String accession, String refSeq, String go) {
        String[] cols = new String[22];
        Arrays.fill(cols, "");
        cols[0] = accession;
        cols[3] = refSeq;
        cols[6] = go;
        return String.join("\t", cols) + "\n";
    }

    @Test
    public void goAnnotationGivesEachGeneTheGoTermsOfItsHitsInTheIdMapping() throws Exception {
        File idmapping = writeFile("idmapping_selected.tab", idmappingRow("P11111", "NP_000001.1", "GO:0005634; GO:0003677")
                + idmappingRow("P22222", "NP_000002.1", "GO:0016020") + idmappingRow("P33333", "NP_000003.1", ""));
        // geneA hits P11111 through the middle field of a "sp|…|…" name and P22222 through its
        // RefSeq id; geneC's only hit has no GO terms, which is why the message counts 2 genes.
        File hits = writeFile("hits.tab", "geneA\tsp|P11111|NAC1_ARATH\t98.5\ngeneA\tNP_000002.1\t80.0\n"
                + "geneB\tNP_000002.1\t99.0\ngeneC\tP33333\t90.0\n");
        File out = out("gene2go.txt");
        Component panel = open("GO Annotation", "idmappingField", idmapping, "genesField", hits, "outField", out);
        startAndConfirm(panel, "2 genes annotated");
        // geneA's terms are those of its first hit followed by those of its second, joined by
        // commas.
        assertEquals(Arrays.asList("geneA\tGO:0005634,GO:0003677,GO:0016020", "geneB\tGO:0016020"), rows(out));
        // the prepared ID-to-GO table stays beside the ID mapping for the next run
        assertTrue(new File(idmapping.getPath() + ".GO.table.gz").isFile());
    }

    @Test
    public void goEnrichmentReportsTheTermsOfTheSelectedGenesAndTheirAncestors() throws Exception {
        // g1 to g7: g1 to g6 carry alpha part (and so alpha), g7 carries beta.
        File selected = lines("selected.txt", "g", 1, 7);
        File outDir = out("enrichment");
        Component panel = open("GO Enrichment", "oboField", obo(), "gene2GoField", gene2Go(), "selectedField", selected,
                "outDirField", outDir);
        startAndConfirm(panel, "GO Enrichment Finished");
        List<String> rows = rows(new File(outDir, "selected.txt.GO.Enrichment.final.xls"));
        // alpha part and its ancestor alpha: 6 of the 7 selected genes, against 6 of 20
        assertEquals(3, rows.size());
        HashSet<String> ids = new HashSet<String>();
        for (String row : rows.subList(1, 3)) {
            String[] cols = row.split("\t");
            ids.add(cols[2]);
            assertEquals(Arrays.asList("Biological process", "6", "6", "7", "20"),
                    Arrays.asList(cols[0], cols[6], cols[7], cols[8], cols[9]));
            // With 6 annotated among 20 and 7 drawn, seeing 6 is the most possible, so the
            // hypergeometric tail has one term: C(6,6)·C(14,1)/C(20,7) = 14/77520.
            assertEquals(14.0 / 77520.0, Double.parseDouble(cols[4]), 1e-12);
        }
        assertEquals(new HashSet<String>(Arrays.asList("GO:0000001", "GO:0000003")), ids);
    }

    @Test
    public void goLevelCounterCountsTheGenesUnderEachTermOfTheLevel() throws Exception {
        File out = out("level2.txt");
        // No level is typed, so the panel's own level is used; the expected rows are the level-2
        // terms of obo().
        Component panel = open("GO Level Counter", "oboField", obo(), "gene2GoField", gene2Go(), "outField", out);
        startAndConfirm(panel, "GO Level Counting Finished");
        // alpha counts g1 to g6 through part_of from alpha part, beta counts g7 to g20, and
        // binding counts only g1; the root terms and alpha part itself are not listed.
        assertEquals(Arrays.asList("GO_ID\tNamespace\tGO_Name\tGeneCount", "GO:0000001\tbiological_process\talpha process\t6",
                "GO:0000002\tbiological_process\tbeta process\t14", "GO:0000010\tmolecular_function\tbinding\t1"), rows(out));
    }

    @Test
    public void goLevelCompareCountsEachGeneListInItsOwnColumn() throws Exception {
        File a = writeFile("A.txt", "g1\ng2\ng7\n");
        File b = lines("B.txt", "g", 7, 10);
        File out = out("compare.txt");
        // Each gene list path goes on its own line of the text area, and its file name becomes the
        // column header.
        Component panel = open("GO Level Compare", "oboField", obo(), "gene2GoField", gene2Go(), "outField", out,
                "setsArea", a.getPath() + "\n" + b.getPath() + "\n");
        startAndConfirm(panel, "GO Level Comparing Finished");
        // A (g1, g2, g7) gives alpha 2, beta 1 and binding 1; B (g7 to g10) gives beta 4 and
        // nothing else.
        assertEquals(Arrays.asList("GO_ID\tNamespace\tGO_Name\tA.txt\tB.txt", "GO:0000001\tbiological_process\talpha process\t2\t0",
                "GO:0000002\tbiological_process\tbeta process\t1\t4", "GO:0000010\tmolecular_function\tbinding\t1\t0"), rows(out));
    }

    @Test
    public void goTermParserListsTheGenesOfEachTermWithAncestorsAdded() throws Exception {
        File out = out("parsed.txt");
        Component panel = open("GO Term Parser", "oboField", obo(), "gene2GoField", gene2Go(), "outField", out);
        startAndConfirm(panel, "GO Term Parsing Finished");
        HashMap<String, HashSet<String>> genes = new HashMap<String, HashSet<String>>();
        for (String row : rows(out)) {
            String[] cols = row.split("\t");
            // The key joins the first three columns; the fourth is a comma list of genes, so gene
            // order does not matter.
            genes.put(cols[0] + "\t" + cols[1] + "\t" + cols[2], new HashSet<String>(Arrays.asList(cols[3].split(","))));
        }
        // All six terms appear because each has at least one gene once ancestors are added; ids
        // are printed without "GO:" or leading zeros, as in "1" and "8150".
        assertEquals(6, genes.size());
        assertEquals(new HashSet<String>(Arrays.asList("g1", "g2", "g3", "g4", "g5", "g6")), genes.get("1\tbiological_process\talpha process"));
        // Every gene reaches the biological_process root: g1 to g6 through alpha part and alpha,
        // g7 to g20 through beta.
        assertEquals(20, genes.get("8150\tbiological_process\tbiological_process").size());
        assertEquals(Collections.singleton("g1"), genes.get("3674\tmolecular_function\tmolecular_function"));
    }

    @Test
    public void prepareForBingoWritesOneGeneEqualsGoNumberLinePerTerm() throws Exception {
        // The terms of AT1 are separated by ';', unlike the ',' in gene2Go(), and the genes are
        // out of order.
        File in = writeFile("gene2go.txt", "AT2\tGO:0000002\nAT1\tGO:0000010;GO:0000003\n");
        File out = out("bingo.anno");
        Component panel = open("Prepare GO Annotation for BiNGO", "gene2GoField", in, "outField", out, "speciesField", "Arabidopsis thaliana");
        startAndConfirm(panel, "BiNGO Annotation File Written");
        // After the species header, lines are sorted by gene and then by term, one per term, with
        // "GO:" dropped.
        assertEquals(Arrays.asList("(species=Arabidopsis thaliana)(type=Full)(curator=GO)", "AT1 = 0000003", "AT1 = 0000010",
                "AT2 = 0000002"), rows(out));
    }

    @Test
    public void keggEnrichmentTestsThePathwaysAndClassesOfTheSelectedGenes() throws Exception {
        // The columns are K number, gene symbol, pathway, class and top class; each gene is tested
        // at all three levels.
        File ref = writeFile("kegg.ref", "K00001\tADH\tGlycolysis / Gluconeogenesis\tCarbohydrate metabolism\tMetabolism\n"
                + "K00002\tTIR1\tPlant hormone signal transduction\tSignal transduction\tEnvironmental Information Processing\n");
        StringBuilder anno = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            anno.append("g").append(i).append(i <= 6 ? "\tK00001\n" : "\tK00002\n");
        }
        File out = out("kegg.enrichment.xls");
        Component panel = open("KEGG Enrichment", "refField", ref, "annoField", writeFile("gene2k.txt", anno.toString()),
                "selectedField", lines("selected.txt", "g", 1, 7), "outField", out);
        startAndConfirm(panel, "KEGG Enrichment Finished");
        // The full table is checked only by its row count; the .final.xls beside it holds the rows
        // checked below.
        assertEquals(7, rows(out).size());
        List<String> enriched = rows(new File(out.getPath() + ".final.xls"));
        HashSet<String> terms = new HashSet<String>();
        for (String row : enriched.subList(1, enriched.size())) {
            String[] cols = row.split("\t");
            terms.add(cols[0]);
            // Every kept level is K00001's, with 6 of 7 selected against 6 of 20, so the p-value
            // is the same 14/77520 as in the GO test; the K00002 levels are absent from the final
            // file.
            assertEquals(Arrays.asList("6", "7", "6", "20"), Arrays.asList(cols[2], cols[3], cols[4], cols[5]));
            assertEquals(14.0 / 77520.0, Double.parseDouble(cols[6]), 1e-12);
        }
        assertEquals(new HashSet<String>(Arrays.asList("Glycolysis / Gluconeogenesis", "Carbohydrate metabolism", "Metabolism")), terms);
    }

    @Test
    public void keggMapDrawerDownloadsTheMapsThenPaintsTheBoxesOfTheColouredGenes() throws Exception {
        // The map list names one map, 00010, and the map page has a single rect area (10,10 to
        // 30,20) linked to K00844.
        writeFile("web/kegg/br08901.keg", "+C\tMap number\n!\nA<b>Metabolism</b>\nB  Carbohydrate metabolism\n"
                + "C    00010  Glycolysis / Gluconeogenesis\n!\n");
        writeFile("web/kegg/map00010.html", "<html>\nKEGG PATHWAY: Glycolysis / Gluconeogenesis - Reference pathway\n<body>\n"
                + "<map name=\"mapdata\">\n<area shape=rect\tcoords=10,10,30,20\thref=\"/dbget-bin/www_bget?K00844\"\t/>\n"
                + "<img src=\"/kegg/pathway/map/map00010.png\" usemap=\"#mapdata\" />\n");
        // The map image starts all white, so red at (20,15), inside that area, can only come from
        // the job's painting.
        BufferedImage white = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                white.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        ImageIO.write(white, "PNG", out("web/kegg/map00010.png"));
        LocalWebStandIn web = new LocalWebStandIn(0, out("web"));
        web.start();
        System.setProperty("kegg.web.url", web.baseUrl());
        try {
            File maps = out("maps");
            File out = out("out");
            // g1's K00844 is on the area and has a colour; g2's K01810 is on no area and has no
            // colour.
            Component panel = open("KEGG Pathway Map Drawer", "gene2KoField", writeFile("gene2ko.txt", "g1\tK00844\ng2\tK01810\n"),
                    "gene2ColorField", writeFile("colors.txt", "g1\t255,0,0\n"), "mapDirField", maps, "outDirField", out);
            startAndConfirm(panel, "KEGG Maps Drawn");
            assertTrue(new File(maps, "00010.png").isFile());
            Color inBox = new Color(ImageIO.read(new File(out, "map00010.png")).getRGB(20, 15));
            // Green and blue are only required to be low rather than zero, so light blending over
            // the white pixel still passes.
            assertTrue(inBox.toString(), inBox.getRed() == 255 && inBox.getGreen() < 120 && inBox.getBlue() < 120);
            assertTrue(new String(Files.readAllBytes(new File(out, "000.TBtools.Gene2Path.summary.html").toPath()), StandardCharsets.UTF_8)
                    .contains("<td>g1</td><td>K00844:<a href=\"map00010.html\">map00010</a> Glycolysis / Gluconeogenesis"));
        } finally {
            // Stopping the server and clearing the property in finally keeps later tests from
            // reaching a stopped server.
            web.stop();
            System.clearProperty("kegg.web.url");
        }
    }

    @Test
    public void eggnogMapperHelperSplitsTheAnnotationsIntoTablesPerKind() throws Exception {
        // One eggNOG-mapper row: column 7 is the description, 8 the preferred name, 9 the GO list,
        // 10 the EC number ("-") and 11 the ko list.
        File in = writeFile("out.emapper.annotations", "g1\t3702.AT1G01010.1\t1e-50\t200.0\tCOG1@1|root\t33090|Viridiplantae\tK\t"
                + "NAC domain\tNAC001\tGO:0003700,GO:0005634\t-\tko:K00001,ko:K00002\tmap00010\t-\t-\t-\t-\t-\t-\t-\tNAM\n");
        File outDir = out("emapper");
        Component panel = open("eggNOG-mapper Helper", "inField", in, "outDirField", outDir);
        startAndConfirm(panel, "eggNOG-mapper Annotation Split Finished");
        assertEquals(Arrays.asList("g1\tNAC domain(NAC001)"), rows(new File(outDir, in.getName() + ".description.txt")));
        assertEquals(Arrays.asList("g1\tGO:0003700", "g1\tGO:0005634"), rows(new File(outDir, in.getName() + ".GO.txt")));
        assertEquals(Arrays.asList("g1\tK00001", "g1\tK00002"), rows(new File(outDir, in.getName() + ".KEGG_Knum.txt")));
        // The EC column holds only "-", so its table is written but has no rows.
        assertEquals(Arrays.asList(), rows(new File(outDir, in.getName() + ".KEGG_EC.txt")));
    }

    @Test
    public void enrichmentGraphDrawsABarOfMinusLogPForTheTopTerms() throws Exception {
        // Of three terms, maxTermsField 2 keeps the two smallest p-values, A (0.001) and B (0.01);
        // C (0.5) is dropped.
        File table = writeFile("enrichment.xls", "Term Name\tMainClass\tp-value\nA\tM1\t0.001\nB\tM2\t0.01\nC\tM1\t0.5\n");
        Component panel = open("Enrichment Graph", "tableField", table, "maxTermsField", "2");
        // This job shows no message when done, so the test reads the plot straight away.
        start(panel);
        List<String> bars = null;
        // The bar part is the last sub-panel holding label A; the bar lengths are -log10 p: 0.001
        // gives 0-3 and 0.01 gives 0-2.
        for (List<String> part : plotted()) {
            if (part.contains("A")) {
                bars = part;
            }
        }
        assertTrue(bars.containsAll(Arrays.asList("0-3", "B", "0-2")));
        assertFalse(bars.contains("C"));
    }

    @Test
    public void geneStructureViewDrawsTheTreeAndTheMotifsInTheTreeOrder() throws Exception {
        File meme = MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), true);
        Component panel = open("Gene Structure View (Advanced)", "treeField", writeFile("tree.nwk", "(seqB:0.1,seqA:0.2);\n"),
                "memeField", meme);
        start(panel);
        List<List<String>> parts = plotted();
        // Part 0 holds the tree's leaf labels, and part 1 holds the motif boxes.
        assertTrue(parts.get(0).containsAll(Arrays.asList("seqB", "seqA")));
        // motif sites (start .. start+width-1), seqB's row first as in the tree
        assertEquals(Arrays.asList("1-6", "5-10", "21-24", "13-18"), boxes(parts.get(1)));
    }

    @Test
    public void simpleBioSequenceViewerDrawsTheRegionsOnTheSequenceBars() throws Exception {
        Component panel = open("Simple BioSequence Viewer", "seqLenField", writeFile("len.txt", "g1\t100\ng2\t40\n"),
                "domainField", writeFile("regions.txt", "g2 10 30 HLH\ng1 50 90 bZIP\n"));
        start(panel);
        List<String> drawn = plotted().get(0);
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("g1", "g2", "50-90", "10-30")));
    }

    @Test
    public void memeMastMotifPatternDrawsTheMastHitsOnTheirSequence() throws Exception {
        Component panel = open("MEME/MAST Motif Pattern", "xmlField", MemeSuiteXmlSamples.writeMastXml(tmp.newFile("mast.xml")));
        start(panel);
        List<String> drawn = motifShower();
        // MAST hits starting at 3 and 9 with width 4 are drawn from start to start+width-1: 3-6
        // and 9-12.
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("s1", "3-6", "9-12", "Motif 1")));
    }

    @Test
    public void ncbiCddDomainPatternDrawsTheHitsOnTheFastaProteins() throws Exception {
        File fasta = writeFile("pep.fa", ">P1 first protein\nMAAAAAAAAA\nAAAAAAAAAA\n>P2\nMKKKKKKKKK\n");
        // The Query column carries the FASTA header after "Q#n - >", which is how each hit is tied
        // to P1 (20 residues) or P2 (10).
        File cdd = writeFile("hitdata.txt", "#Batch CD-search tool\tNIH/NLM/NCBI\n\nQuery\tHit type\tPSSM-ID\tFrom\tTo\tE-Value\tBitscore\t"
                + "Accession\tShort name\tIncomplete\tSuperfamily\nQ#1 - >P1 first protein\tspecific\t100\t3\t12\t1e-10\t50\tcd00001\tNAM\t-\tcl00001\n"
                + "Q#2 - >P2\tspecific\t100\t2\t5\t1e-10\t50\tcd00001\tNAM\t-\tcl00001\n");
        Component panel = open("NCBI CDD Domain Pattern", "cddField", cdd, "fastaField", fasta);
        start(panel);
        List<List<String>> parts = plotted();
        assertTrue(parts.get(0).containsAll(Arrays.asList("P1", "P2", "3-12", "2-5")));
        // Part 1 holds the domain names (the Short name column) rather than the protein rows.
        assertTrue(parts.get(1).contains("NAM"));
    }

    @Test
    public void geneStructureFromGxfDrawsUtrAndCdsFromTheFivePrimeEnds() throws Exception {
        final Component panel = open("Gene Structure from GXF", "gxfField", GetGeneStructureFromGxfTest.writeGff3(tmp.newFile("g.gff3")));
        onEdt(new Runnable() {
            @Override
            public void run() {
                // The chromosome name option is switched on, on the event thread, before Start, so
                // labels read "mrna1 (chr1)".
                button((Container) panel, "Show Chromosome Name").doClick();
            }
        });
        start(panel);
        List<String> drawn = motifShower();
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("mrna1 (chr1)", "nc2 (chr2)")));
        // Six boxes in the drawn order, each given from the feature's 5' end rather than from
        // chromosome coordinates.
        assertEquals(Arrays.asList("0-100", "100-200", "400-700", "700-900", "0-100", "250-300"), boxes(drawn));
    }

    @Test
    public void parseMastXmlWritesOneRowPerMotifHit() throws Exception {
        File out = out("mast.tab");
        Component panel = open("Parse MAST XML to Motif Info Table", "xmlField", MemeSuiteXmlSamples.writeMastXml(tmp.newFile("mast.xml")),
                "outField", out);
        startAndConfirm(panel, "Motif Table Written");
        // Seq length 12 and motif id 0, with the same two hits as in the MAST plot test, given
        // here as start and length rather than start-end.
        assertEquals(Arrays.asList("SeqID\tSeqLength\tMotifId\tStart\tLength", "s1\t12\t0\t3\t4", "s1\t12\t0\t9\t4"), rows(out));
    }

    @Test
    public void plantCareClassifyAddsTheClassesOfEachElement() throws Exception {
        String abre = "AT1G01010\tABRE\tACGTG\t120\t5\t+\tArabidopsis thaliana\tcis-acting element involved in the abscisic acid responsiveness";
        String unnamed = "AT1G01010\tUnnamed__1\tCTCC\t40\t4\t+\tArabidopsis thaliana\t";
        File out = out("classified.xls");
        Component panel = open("Simple PlantCARE Classify", "inField", writeFile("plantCARE.tab", abre + "\n" + unnamed + "\n"), "outField", out);
        startAndConfirm(panel, "PlantCARE Classify Finished");
        // Each input row is kept whole with two class columns appended: a known element gets its
        // classes, and an unnamed one gets NA twice.
        assertEquals(Arrays.asList(abre + "\tPhytohormone responsive\tAbscisic acid responsiveness", unnamed + "\tNA\tNA"), rows(out));
    }

    @Test
    public void startTellsOfAMissingInputFileOrANumberThatIsNotOne() throws Exception {
        Component panel = open("KEGG Enrichment", "refField", out("none.ref"));
        start(panel);
        // The message names the field by its label; no other field was filled, and the check stops
        // at the missing file.
        answerOptionPane("Please set an existing file or folder: KEGG Reference", "OK");
        File out = out("level.txt");
        panel = open("GO Level Counter", "oboField", obo(), "gene2GoField", gene2Go(), "outField", out, "levelField", "two");
        start(panel);
        answerOptionPane("GO level must be a whole number.", "OK");
        // The level check failed before the job ran, so the output file was never made.
        assertFalse(out.exists());
    }
}
