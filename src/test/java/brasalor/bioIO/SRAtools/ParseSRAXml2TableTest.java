/*
 * Runs ParseSRAXml2Table's command line on an EXPERIMENT_PACKAGE_SET made of two packages built by
 * SRANum2InfoTest.pkg. It checks the run table, with one row per package after the header, and a
 * side file, written at the output path plus ".StudyInfo.tab.xls", with one line per study.
 */
package brasalor.bioIO.SRAtools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseSRAXml2TableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDownloadedPackageSetBecomesRunRowsLinksAndStudyInfo() throws Exception {
        // the XML as saved from SRA
        File xml = new File(tmp.getRoot(), "SraExperimentPackage.xml");
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<EXPERIMENT_PACKAGE_SET>\n"
                + SRANum2InfoTest.pkg("1", "Litchi chinensis") + "\n" + SRANum2InfoTest.pkg("2", "Litchi chinensis")
                + "\n</EXPERIMENT_PACKAGE_SET>\n").getBytes(StandardCharsets.UTF_8));
        // The output file is not created beforehand; main writes both it and the study file.
        File out = new File(tmp.getRoot(), "sra.xls");

        ParseSRAXml2Table.main(new String[]{"--sraFullXML", xml.getPath(), "--outTab", out.getPath()});

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // The header, then one row per experiment package.
        assertEquals(3, rows.size());
        // Runs of one experiment are joined by commas in the first column; their download paths
        // are joined by ';' in each link column, one column per source (NCBI, DDBJ and NCBI's
        // private ftp). The folder SRR001 in each path equals the first six characters of the run
        // id SRR0011, and the last column carries the sample attribute as "[tissue]:fruit 1".
        assertEquals(Arrays.asList("SRR0011,SRR0012", "SRX001", "exp1", "SRX001", "small RNA 1", "SRP001", "2020-01-01 10:00:00",
                "SRS001", "lib1", "miRNA-Seq", "TRANSCRIPTOMIC", "size fractionation", "HiSeq 2500", "fruit sample 1", "SRS001",
                "Litchi chinensis",
                "ftp://ftp-trace.ncbi.nih.gov/sra/sra-instant/reads/ByRun/sra/SRR/SRR001/SRR0011/SRR0011.sra;"
                        + "ftp://ftp-trace.ncbi.nih.gov/sra/sra-instant/reads/ByRun/sra/SRR/SRR001/SRR0012/SRR0012.sra",
                "https://sra.example/SRR0011",
                "ftp://ftp.ddbj.nig.ac.jp/ddbj_database/dra/sralite/ByExp/litesra/SRX/SRX001/SRX001/SRR0011/SRR0011.sra;"
                        + "ftp://ftp.ddbj.nig.ac.jp/ddbj_database/dra/sralite/ByExp/litesra/SRX/SRX001/SRX001/SRR0012/SRR0012.sra",
                "anonftp@ftp-private.ncbi.nlm.nih.gov:/sra/sra-instant/reads/ByRun/sra/SRR/SRR001/SRR0011/SRR0011.sra;"
                        + "anonftp@ftp-private.ncbi.nlm.nih.gov:/sra/sra-instant/reads/ByRun/sra/SRR/SRR001/SRR0012/SRR0012.sra",
                "[tissue]:fruit 1"), Arrays.asList(rows.get(1).split("\t")));
        // one line per study, however many experiments it has
        assertEquals(Arrays.asList("SRP001\tLitchi sRNA atlas\tFruit and leaf"),
                Files.readAllLines(new File(out.getPath() + ".StudyInfo.tab.xls").toPath(), StandardCharsets.UTF_8));
    }
}
