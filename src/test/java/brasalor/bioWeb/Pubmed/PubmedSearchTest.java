package brasalor.bioWeb.Pubmed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class PubmedSearchTest {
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

    @Test
    public void articlesWithAllWordsGetOneRowEach() throws Exception {
        new File(data, "pubmed").mkdirs();
        // Article 111 has both words in its title. Article 222 lacks "miRNA". Article 333 has
        // "miRNA" in its title and "litchi" only in its abstract, with a capital missing. So two
        // rows are expected, and matching must span title and abstract without regard to case.
        Files.write(new File(data, "pubmed/set.xml").toPath(), ("<PubmedArticleSet>"
                + PubmedFetchTest.article("111", "Litchi miRNA in fruit", "Abstract one.", "10.1/a")
                + PubmedFetchTest.article("222", "Litchi fruit colour", "No small RNA here.", "10.1/b")
                + PubmedFetchTest.article("333", "miRNA in rice", "About litchi too.", "10.1/c")
                + "</PubmedArticleSet>").getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "hits.xls");

        PubmedSearch ps = new PubmedSearch();
        // The run of spaces in the query still has to yield two words.
        ps.process("litchi   miRNA", out);

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, rows.size());
        // The columns are journal, abbreviation, title, year, both impact factors, DOI, authors
        // and abstract. Both impact factors print as null because no journal table is set in this
        // test.
        assertEquals("The Plant Journal\tPlant J.\tLitchi miRNA in fruit\t2020\tnull\tnull\t10.1/a\t[Wei Chen, Na Li]\tAbstract one.",
                rows.get(0));
        assertEquals("miRNA in rice", rows.get(1).split("\t")[2]);
        // Status is expected to reach 100 once process returns.
        assertEquals(100f, ps.getStatus(), 0.001f);
    }
}
