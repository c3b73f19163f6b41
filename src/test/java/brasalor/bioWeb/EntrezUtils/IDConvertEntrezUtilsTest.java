/*
 * Checks IDConvertEntrezUtils' command line converting gene IDs to linked protein accessions. The
 * gene records, protein FASTA and nucleotide FASTA are written under gene/, protein/ and nuccore/
 * and served by a LocalWebStandIn reached through the ncbi.eutils.url property. The output must
 * hold one line per input ID.
 */
package brasalor.bioWeb.EntrezUtils;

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

public class IDConvertEntrezUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        System.setProperty("ncbi.eutils.url", web.baseUrl() + "entrez/eutils/");
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("ncbi.eutils.url");
    }

    /**
     * Each product "ACC.VER" is split at its dots into an accession and a version, so every
     * product needs at least one dot.
     */
    private static String gene(String id, String... products) {
        StringBuilder sb = new StringBuilder("<Entrezgene><Entrezgene_track-info><Gene-track><Gene-track_geneid>")
                .append(id).append("</Gene-track_geneid></Gene-track></Entrezgene_track-info><Entrezgene_locus>");
        for (String p : products) {
            sb.append("<Gene-commentary><Gene-commentary_accession>").append(p.split("\\.")[0])
                    .append("</Gene-commentary_accession><Gene-commentary_version>").append(p.split("\\.")[1])
                    .append("</Gene-commentary_version></Gene-commentary>");
        }
        return sb.append("</Entrezgene_locus></Entrezgene>").toString();
    }

    @Test
    public void geneIdsGiveOneRowOfLinkedProteinAccessionsEach() throws Exception {
        new File(data, "gene").mkdirs();
        // Gene 101 links one nucleotide and two protein accessions, and gene 102 links only a
        // nucleotide accession.
        Files.write(new File(data, "gene/g.xml").toPath(), ("<Entrezgene-Set>" + gene("101", "NM_0001.2", "NP_0001.1", "XP_0009.1")
                + gene("102", "NM_0002.1") + "</Entrezgene-Set>").getBytes(StandardCharsets.UTF_8));
        new File(data, "protein").mkdirs();
        Files.write(new File(data, "protein/p.fa").toPath(), ">NP_0001.1 a\nMA\n>XP_0009.1 b\nMK\n".getBytes(StandardCharsets.UTF_8));
        new File(data, "nuccore").mkdirs();
        Files.write(new File(data, "nuccore/n.fa").toPath(), ">NM_0001.2 a\nACGT\n>NM_0002.1 b\nACGT\n".getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        Files.write(ids.toPath(), Arrays.asList("101", "102"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "out.txt");

        IDConvertEntrezUtils.main(new String[]{"--fromDb", "gene", "--toDb", "protein", "--inFile", ids.getPath(),
            "--outFile", out.getPath()});

        // The protein accessions for gene 101 are comma-joined in record order, with NM_0001.2
        // left out. Gene 102 has no protein link but still gets a line, holding only its database
        // and ID.
        assertEquals(Arrays.asList("dbFrom:gene\tId:101\ttoDb:protein\tlinkName:gene_protein\tNP_0001.1,XP_0009.1",
                "dbFrom:gene\tId:102"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
