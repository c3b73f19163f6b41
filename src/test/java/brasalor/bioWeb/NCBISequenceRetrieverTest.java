/*
 * Checks that NCBISequenceRetriever finds the genes that match a species and a gene term and
 * writes a FASTA of their proteins. It also writes a map file named after the output with
 * ".gene2protein.map.txt" added. Gene and protein records are written under gene/ and protein/ and
 * served by a LocalWebStandIn reached through the ncbi.eutils.url property.
 */
package brasalor.bioWeb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class NCBISequenceRetrieverTest {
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
     * Builds one gene record with a status attribute, an organism, a description, and a single
     * locus entry with a fixed heading. Inside that entry, each "ACC.VER" protein becomes a
     * peptide product.
     */
    private static String gene(String id, String status, String org, String desc, String... proteins) {
        StringBuilder products = new StringBuilder();
        for (String p : proteins) {
            products.append("<Gene-commentary><Gene-commentary_type value=\"peptide\">8</Gene-commentary_type>")
                    .append("<Gene-commentary_accession>").append(p.split("\\.")[0]).append("</Gene-commentary_accession>")
                    .append("<Gene-commentary_version>").append(p.split("\\.")[1]).append("</Gene-commentary_version></Gene-commentary>");
        }
        return "<Entrezgene><Entrezgene_track-info><Gene-track><Gene-track_geneid>" + id + "</Gene-track_geneid>"
                + "<Gene-track_status value=\"" + status + "\">0</Gene-track_status></Gene-track></Entrezgene_track-info>"
                + "<Entrezgene_source><BioSource><BioSource_org><Org-ref><Org-ref_taxname>" + org + "</Org-ref_taxname>"
                + "</Org-ref></BioSource_org></BioSource></Entrezgene_source>"
                + "<Entrezgene_gene><Gene-ref><Gene-ref_desc>" + desc + "</Gene-ref_desc></Gene-ref></Entrezgene_gene>"
                + "<Entrezgene_locus><Gene-commentary><Gene-commentary_heading>Reference ICSASG_v2 Primary Assembly"
                + "</Gene-commentary_heading><Gene-commentary_products>" + products
                + "</Gene-commentary_products></Gene-commentary></Entrezgene_locus></Entrezgene>";
    }

    @Test
    public void liveGenesOfTheSpeciesAreMappedToTheirFirstRefSeqProtein() throws Exception {
        String desc = "elongation of very long-chain fatty acids protein 5";
        new File(data, "gene").mkdirs();
        // Only gene 101 is both live and from Salmo salar. Gene 102 is discontinued, and gene 103
        // belongs to another species.
        Files.write(new File(data, "gene/genes.xml").toPath(), ("<Entrezgene-Set>"
                + gene("101", "live", "Salmo salar", desc, "NP_001136.1", "XP_014000.1")
                + gene("102", "discontinued", "Salmo salar", desc, "XP_015000.1")
                + gene("103", "live", "Danio rerio", desc, "NP_956747.1")
                + "</Entrezgene-Set>").getBytes(StandardCharsets.UTF_8));
        new File(data, "protein").mkdirs();
        Files.write(new File(data, "protein/pep.fa").toPath(), (">NP_001136.1 elovl5 [Salmo salar]\nMEAFDSL\n"
                + ">XP_014000.1 elovl5 isoform X1 [Salmo salar]\nMEAFDSLKK\n>NP_956747.1 elovl5 [Danio rerio]\nMETF\n")
                .getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "salmo.pep.fa");

        NCBISequenceRetriever nsr = new NCBISequenceRetriever();
        nsr.setSleepSeconds(0);
        nsr.setSpeciesTerm("Salmo salar");
        // The gene term is the opening part of the description shared by all three genes, so only
        // status and species can tell them apart.
        nsr.setGeneTerm("elongation of very long-chain fatty acids");
        nsr.setOutFile(out);
        nsr.process();

        String nl = System.lineSeparator();
        // Only the first listed protein, NP_001136.1, is written, even though XP_014000.1 is
        // served too. Lines end with the platform separator, and a blank line follows the record.
        assertEquals(">NP_001136.1 elovl5 [Salmo salar]" + nl + "MEAFDSL" + nl + nl,
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // A map line holds the gene ID, the locus heading, the description and all the gene's
        // proteins in list form. Replacing the separator lets the comparison pass on any platform.
        assertEquals("101\tReference ICSASG_v2 Primary Assembly\t" + desc + "\t[NP_001136.1, XP_014000.1]\n",
                new String(Files.readAllBytes(new File(out.getPath() + ".gene2protein.map.txt").toPath()),
                        StandardCharsets.UTF_8).replace(nl, "\n"));
    }
}
