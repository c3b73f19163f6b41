package brasalor.bioWeb;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class SSPostTestWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        // The tool reads the server address from this property; teardown clears it.
        System.setProperty("sequence.server.url", web.baseUrl() + "sequenceserver/");
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("sequence.server.url");
    }

    @Test
    public void theSearchIsPostedAndItsReportFollowedAndPrinted() throws Exception {
        new File(data, "blastdb").mkdirs();
        // the tool searches three fixed database IDs
        Files.write(new File(data, "blastdb/5ae83af4915027db2406cdec5670ddd8.fa").toPath(),
                ">hitAT1 carboxylesterase\nMAKEIVKELLPLIRVYKDGSVERLLSSENVAASPEDPQTGVSSKDIVIADNPYVSARIFLPKSHHTNNKLPIFLYFHGGAF\n"
                        .getBytes(StandardCharsets.UTF_8));
        // Neither unrelated entry may appear anywhere in the printed report.
        Files.write(new File(data, "blastdb/4ac1b6fc515b383a06148048dc4ba3e0.fa").toPath(),
                ">unrelated1\nWWWWHHHHCCCCPPPPGGGGWWWWHHHHCCCC\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "blastdb/a707ed4cec51c52c9435fae19d8d49a4.fa").toPath(),
                ">unrelated2\nCCCCPPPPWWWWGGGGHHHHCCCCPPPPWWWW\n".getBytes(StandardCharsets.UTF_8));

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes every println into the buffer before it is read.
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        try {
            SSPostTestWrapper.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        // Decoded as UTF-8 to match the encoding the PrintStream was given.
        String report = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("statusCode:200"));
        assertTrue(report, report.contains("hitAT1 carboxylesterase"));
        assertTrue(report, !report.contains("unrelated"));
    }
}
