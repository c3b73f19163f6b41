package brasalor.bioWeb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
    private static final byte[] BINARY = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 10, 13};

    @Before
    public void startServer() throws IOException {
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
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/image", ex -> {
            ex.sendResponseHeaders(200, BINARY.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(BINARY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void digestReadsUtf8AndFollowsRedirects() throws Exception {
        assertEquals("Ärger\tö\nline2", QuickDownloadContent.digest(base + "/moved"));
    }

    @Test
    public void saveToFileAndSaveImageKeepTheBytes() throws Exception {
        File out = tmp.newFile("map.png");
        QuickDownloadContent.saveImage(base + "/image", out);
        assertArrayEquals(BINARY, Files.readAllBytes(out.toPath()));
        QuickDownloadContent.saveToFile(base + "/text", out);
        assertEquals("Ärger\tö\nline2", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingPageThrows() throws Exception {
        try {
            QuickDownloadContent.saveToFile(base + "/nothing-here", tmp.newFile());
            fail("a 404 reply was saved");
        } catch (IOException expected) {
        }
    }
}
