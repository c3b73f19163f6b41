/*
 * Checks QuickDownloadContent against a JDK HttpServer on loopback. digest must follow a 302 from
 * /moved to /text and return the UTF-8 body unchanged, including the non-ASCII letters, tab and
 * newline. saveToFile must throw IOException for a path the server has no context for.
 */
package brasalor.bioWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuickDownloadContentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the system choose a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/text", ex -> {
            byte[] body = "Ärger\tö\nline2".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", "/text");
            // A length of -1 sends no body, and close ends the exchange since nothing is written.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.start();
        // The real port is only known once the server is bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void redirectsAreFollowedAndAMissingPageThrows() throws Exception {
        assertEquals("Ärger\tö\nline2", QuickDownloadContent.digest(base + "/moved"));
        try {
            // No context matches this path, so the server answers 404.
            QuickDownloadContent.saveToFile(base + "/nothing-here", tmp.newFile());
            fail("a 404 reply was saved");
        } catch (IOException expected) {
        }
    }
}
