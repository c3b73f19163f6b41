package brasalor.bioWeb.Pubmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class JournalInfoFetcherTest {

    @After
    public void clearProperty() {
        System.clearProperty("journalInfoUrl");
    }

    @Test
    public void theJournalTableIsFetchedOnceAndLookedUpByUpperCaseName() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final int[] requests = {0};
        server.createContext("/journals.tab", ex -> {
            requests[0]++;
            byte[] body = "# name\tIF\tIF5Y\nPlant Cell\t11.6\t12.1\r\nNAT COMMUN\t16.6\t17.7\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            System.setProperty("journalInfoUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/journals.tab");
            JournalInfoFetcher jif = new JournalInfoFetcher();
            JournalInfo plantCell = jif.fetchInfoByName("PLANT CELL");
            assertEquals("11.6", plantCell.getJournalIf());
            assertEquals("12.1", plantCell.getJournalIf5Y());
            assertEquals("17.7", jif.fetchInfoByName("Nat Commun").getJournalIf5Y());
            assertNull(jif.fetchInfoByName("UNKNOWN JOURNAL"));
            assertEquals(1, requests[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutATableEveryLookupIsNull() throws Exception {
        assertNull(new JournalInfoFetcher().fetchInfoByName("PLANT CELL"));
    }
}
