/*
 * Runs ProtParamWrapper's main on a one-protein FASTA, with the expasy.web.url property pointing
 * at a LocalWebStandIn. It compares the output table, a header and one row of values, line for
 * line.
 */
package brasalor.bioWeb;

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

public class ProtParamWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;

    @Before
    public void startStandIn() throws Exception {
        web = new LocalWebStandIn(0, tmp.newFolder("web"));
        web.start();
        System.setProperty("expasy.web.url", web.baseUrl());
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("expasy.web.url");
    }

    @Test
    public void eachProteinGetsItsComputedParameters() throws Exception {
        File fa = tmp.newFile("pep.fa");
        // The sequence is split over 36 + 26 lines of residues, so a count of 62 shows the lines
        // were joined. The ID column keeps only the first word of the header.
        Files.write(fa.toPath(), Arrays.asList(">pep1 some protein", "MAKEIVKELLPLIRVYKDGSVERLLSSENVAASPED",
                "PQTGVSSKDIVIADNPYVSARIFLPK"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "pep.tab");

        ProtParamWrapper.main(new String[]{"--inFa", fa.getPath(), "--outTab", out.getPath()});

        // reference values of the same sequence from Biopython's ProtParam
        assertEquals(Arrays.asList("Sequence ID\tNumber of Amino Acid\tMolecular Weight\tTheoretical pI\tInstability Index"
                + "\tAliphatic Index\tGrand Average of Hydropathicity",
                "pep1\t62\t6798.77\t5.21\t38.95\t110.00\t-0.069"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
