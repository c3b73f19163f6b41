/*
 * Runs GetAAseqAccordingToGeneList.main against entries written under the folder given to
 * LocalWebStandIn, whose base URL is set as the kegg.rest.url system property. The test checks all
 * four output files: FASTA sequences, BRITE classes, pathway maps and annotations. Rows follow the
 * order of the gene list and skip ids that have no entry.
 */
package brasalor.bioDoer.Kegg;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class GetAAseqAccordingToGeneListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        System.setProperty("kegg.rest.url", web.baseUrl());
    }

    @After
    public void stopStandIn() {
        // Clearing the property keeps this base URL from leaking into later tests in the same JVM.
        web.stop();
        System.clearProperty("kegg.rest.url");
    }

    /**
     * Builds one flat-file entry that ends with /// and a trailing newline, so several entries can
     * be concatenated into one file; GetGeneTest uses it too.
     */
    static String entry(String id, String symbol, String ko, String seq) {
        return String.join("\n", "ENTRY       " + id + "         CDS       T00041", "SYMBOL      " + symbol,
                "NAME        (RefSeq) " + symbol + " protein", "ORTHOLOGY   " + ko + "  hexokinase [EC:2.7.1.1]",
                "ORGANISM    ath  Arabidopsis thaliana (thale cress)", "PATHWAY     ath00010  Glycolysis / Gluconeogenesis",
                "BRITE       KEGG Orthology (KO) [BR:ath00001]", "             09100 Metabolism",
                "              09101 Carbohydrate metabolism", "               00010 Glycolysis / Gluconeogenesis [PATH:ath00010]",
                "                " + id + " (" + symbol + ")", "DEFINITION  (RefSeq) " + symbol + " protein",
                "DBLINKS     NCBI-GeneID: 834554", "AASEQ       " + seq.length(), "            " + seq, "///", "");
    }

    @Test
    public void listedGenesGiveSequencesClassesPathwaysAndAnnotations() throws Exception {
        new File(data, "kegg").mkdirs();
        Files.write(new File(data, "kegg/ath.entries").toPath(), (entry("AT5G45180", "HXK9", "K00844", "MSTAGKV")
                + entry("AT1G01010", "NAC1", "K00845", "MEDQV")).getBytes(StandardCharsets.UTF_8));
        File list = tmp.newFile("genes.txt");
        // Only the first tab-separated column is taken as the id. The output keeps the ath: prefix
        // and orders genes as listed here, not as in the entries file.
        Files.write(list.toPath(), Arrays.asList("ath:AT1G01010\tsecond column", "ath:AT9G99999", "ath:AT5G45180"), StandardCharsets.UTF_8);
        String out = tmp.getRoot().getPath() + File.separator;
        // AT9G99999 is not known to KEGG: it is left out

        GetAAseqAccordingToGeneList.main(new String[]{"--inGeneList", list.getPath(), "--outAAseq", out + "aa.fa",
            "--outClassification", out + "class.txt", "--outPathWayMap", out + "path.txt", "--outAAanno", out + "anno.txt"});

        // Each header is the id, a tab, the K number in brackets and DBLINKS in angle brackets;
        // the sequence follows on one line.
        assertEquals(Arrays.asList(">ath:AT1G01010\t[K00845]<NCBI-GeneID: 834554>", "MEDQV",
                ">ath:AT5G45180\t[K00844]<NCBI-GeneID: 834554>", "MSTAGKV"), read(out + "aa.fa"));
        // Each line holds the id and then the four levels of one BRITE row.
        assertEquals(Arrays.asList("ath:AT1G01010\t09100 Metabolism\t09101 Carbohydrate metabolism\t"
                + "00010 Glycolysis / Gluconeogenesis [PATH:ath00010]\tAT1G01010 (NAC1)",
                "ath:AT5G45180\t09100 Metabolism\t09101 Carbohydrate metabolism\t"
                + "00010 Glycolysis / Gluconeogenesis [PATH:ath00010]\tAT5G45180 (HXK9)"), read(out + "class.txt"));
        // A pathway is written as map id and definition joined by a colon.
        assertEquals(Arrays.asList("ath:AT1G01010\tath00010:Glycolysis / Gluconeogenesis",
                "ath:AT5G45180\tath00010:Glycolysis / Gluconeogenesis"), read(out + "path.txt"));
        // Annotation columns are id, symbol, K number, K definition and definition.
        assertEquals(Arrays.asList("ath:AT1G01010\tNAC1\tK00845\thexokinase [EC:2.7.1.1]\t(RefSeq) NAC1 protein",
                "ath:AT5G45180\tHXK9\tK00844\thexokinase [EC:2.7.1.1]\t(RefSeq) HXK9 protein"), read(out + "anno.txt"));
    }

    private static java.util.List<String> read(String path) throws Exception {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }
}
