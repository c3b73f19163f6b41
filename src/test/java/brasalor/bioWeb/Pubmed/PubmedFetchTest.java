package brasalor.bioWeb.Pubmed;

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

public class PubmedFetchTest {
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
        // journalInfoUrl is set inside the test rather than in setup, but it is cleared here so it
        // cannot reach another test.
        System.clearProperty("journalInfoUrl");
    }

    /**
     * The PMID goes in twice, as the PMID element and as the pubmed ArticleId. The affiliation
     * carries a run of spaces between words.
     */
    static String article(String pmid, String title, String abstractText, String doi) {
        return "<PubmedArticle><MedlineCitation><PMID Version=\"1\">" + pmid + "</PMID><Article><Journal><JournalIssue>"
                + "<PubDate><Year>2020</Year><Month>Mar</Month></PubDate></JournalIssue><Title>The Plant Journal</Title>"
                + "<ISOAbbreviation>Plant J.</ISOAbbreviation></Journal><ArticleTitle>" + title + "</ArticleTitle>"
                + "<Abstract><AbstractText>" + abstractText + "</AbstractText></Abstract><AuthorList><Author>"
                + "<LastName>Chen</LastName><ForeName>Wei</ForeName><Initials>W</Initials><AffiliationInfo><Affiliation>"
                + "South China   Agricultural University</Affiliation></AffiliationInfo></Author><Author><LastName>Li</LastName>"
                + "<ForeName>Na</ForeName><Initials>N</Initials></Author></AuthorList></Article></MedlineCitation>"
                + "<PubmedData><ArticleIdList><ArticleId IdType=\"pubmed\">" + pmid + "</ArticleId><ArticleId IdType=\"doi\">"
                + doi + "</ArticleId></ArticleIdList></PubmedData></PubmedArticle>";
    }

    @Test
    public void aRecordIsReadIntoItsArticleInfoWithItsJournalsImpactFactors() throws Exception {
        new File(data, "pubmed").mkdirs();
        // The set holds two articles, and the assertions expect only the one whose PMID was asked
        // for.
        Files.write(new File(data, "pubmed/set.xml").toPath(), ("<PubmedArticleSet>"
                + article("32158116", "Litchi miRNAs in fruit abscission", "Small RNAs\n   regulate   abscission.", "10.1111/tpj.1")
                + article("32158117", "Another paper", "Text.", "10.1111/tpj.2") + "</PubmedArticleSet>").getBytes(StandardCharsets.UTF_8));
        // the table names the journal without its leading "The"
        File journals = tmp.newFile("journals.tab");
        // A header line starting with '#' comes first, then name, IF and five-year IF. "Plant
        // journal" also differs in case from the record's journal, yet 6.4 and 7.1 are expected,
        // so the lookup must ignore both differences.
        Files.write(journals.toPath(), "# name\tIF\tIF5Y\nPlant Cell\t11.6\t12.1\nPlant journal\t6.4\t7.1\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("journalInfoUrl", journals.toURI().toString());

        // The PMID is padded with spaces, and the record is still expected to be found.
        ArticleInfo ai = new PubmedFetch().fetch(" 32158116 ");

        assertEquals("Litchi miRNAs in fruit abscission", ai.getTitle());
        assertEquals("The Plant Journal", ai.getJournal());
        assertEquals("Plant J.", ai.getJournalAbbr());
        assertEquals("2020", ai.getPublishYear());
        // The newline and runs of spaces in the abstract are expected to collapse to single
        // spaces.
        assertEquals("Small RNAs regulate abscission.", ai.getAbstract());
        assertEquals("10.1111/tpj.1", ai.getDoiString());
        
        // Each author is expected as fore name then last name, in document order.
        assertEquals("[Wei Chen, Na Li]", ai.getAuthorList().toString());
        assertEquals("6.4", ai.getImpactFactor());
        assertEquals("7.1", ai.getImpactFactor5year());
    }
}
