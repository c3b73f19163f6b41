/*
 * Builds the MEME and MAST XML samples that several test classes write into their temporary
 * folders. writeMemeXml lays out two sequences with two motifs and, on request, a scanned-sites
 * block whose sites differ from the contributing ones. writeMastXml gives one sequence with two
 * hits of the same motif on opposite strands. Both methods write UTF-8 and return the file they
 * were given, so a call can sit directly inside a setter.
 */
package brasalor.bioDoer.MEME;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Small MEME and MAST XML results, written by the tests that need them.
 */
public class MemeSuiteXmlSamples {

    /**
     * seqA (30) and seqB (20); motif_1 (width 6) and motif_2 (width 4). Contributing and scanned
     * sites differ so a test can tell which were read; positions are 0-based as MEME writes them.
     */
    public static File writeMemeXml(File out, boolean withScannedSites) throws IOException {
        // seqA gets three scanned sites, one of them motif_1 on the minus strand at 12, which no
        // contributing site has. seqB gets motif_1 on the minus strand at 0. With false the block
        // is empty, and the optional scanned_sites_summary in the DOCTYPE is simply absent.
        String scanned = withScannedSites
                ? "<scanned_sites_summary p_thresh=\"0.0001\">\n"
                + "<scanned_sites sequence_id=\"sequence_0\" pvalue=\"1e-6\" num_sites=\"3\">\n"
                + "<scanned_site motif_id=\"motif_1\" strand=\"plus\" position=\"4\" pvalue=\"1e-5\"/>\n"
                + "<scanned_site motif_id=\"motif_2\" strand=\"plus\" position=\"20\" pvalue=\"1e-5\"/>\n"
                + "<scanned_site motif_id=\"motif_1\" strand=\"minus\" position=\"12\" pvalue=\"5e-5\"/>\n"
                + "</scanned_sites>\n"
                + "<scanned_sites sequence_id=\"sequence_1\" pvalue=\"1e-3\" num_sites=\"1\">\n"
                + "<scanned_site motif_id=\"motif_1\" strand=\"minus\" position=\"0\" pvalue=\"1e-5\"/>\n"
                + "</scanned_sites>\n"
                + "</scanned_sites_summary>\n"
                : "";
        // The inline DOCTYPE declares only the content of the MEME element. The sites refer to
        // sequences by the ids sequence_0 and sequence_1, while the drawers label them with the
        // names seqA and seqB. primary_positions is 30 + 20. Each site body holds one letter_ref,
        // so the sample carries positions, strands and widths but no real site letters. The one
        // contributing site of motif_2 has strand none.
        String xml = "<?xml version='1.0' encoding='UTF-8' standalone='yes'?>\n"
                + "<!DOCTYPE MEME[\n<!ELEMENT MEME (training_set, model, motifs, scanned_sites_summary?)>\n]>\n"
                + "<MEME version=\"5.5.0\" release=\"test\">\n"
                + "<training_set primary_sequences=\"seqs.fa\" primary_count=\"2\" primary_positions=\"50\">\n"
                + "<alphabet name=\"DNA\" like=\"dna\"><letter id=\"A\" symbol=\"A\" complement=\"T\"/></alphabet>\n"
                + "<sequence id=\"sequence_0\" name=\"seqA\" length=\"30\" weight=\"1.000000\" />\n"
                + "<sequence id=\"sequence_1\" name=\"seqB\" length=\"20\" weight=\"1.000000\" />\n"
                + "</training_set>\n"
                + "<model><command_line>meme seqs.fa</command_line></model>\n"
                + "<motifs>\n"
                + "<motif id=\"motif_1\" name=\"ACGTAC\" alt=\"MEME-1\" width=\"6\" sites=\"2\" e_value=\"1.0e-002\">\n"
                + "<contributing_sites>\n"
                + "<contributing_site sequence_id=\"sequence_0\" position=\"4\" strand=\"plus\" pvalue=\"1e-5\">"
                + "<left_flank>AAAA</left_flank><site><letter_ref letter_id=\"A\"/></site></contributing_site>\n"
                + "<contributing_site sequence_id=\"sequence_1\" position=\"0\" strand=\"minus\" pvalue=\"1e-5\">"
                + "<site><letter_ref letter_id=\"A\"/></site></contributing_site>\n"
                + "</contributing_sites>\n"
                + "</motif>\n"
                + "<motif id=\"motif_2\" name=\"GGGC\" alt=\"MEME-2\" width=\"4\" sites=\"1\" e_value=\"1.0e-002\">\n"
                + "<contributing_sites>\n"
                + "<contributing_site sequence_id=\"sequence_0\" position=\"20\" strand=\"none\" pvalue=\"1e-5\">"
                + "<site><letter_ref letter_id=\"A\"/></site></contributing_site>\n"
                + "</contributing_sites>\n"
                + "</motif>\n"
                + "</motifs>\n"
                + scanned
                + "</MEME>\n";
        // Written as raw UTF-8 bytes, matching the encoding named in the XML declaration.
        Files.write(out.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return out;
    }

    /**
     * s1 (12 bp) with a motif hit at 3 (plus strand) and at 9 (minus strand), 1-based as MAST
     * writes them; motif 0 is ACGT.
     */
    public static File writeMastXml(File out) throws IOException {
        // Motif 0 is ACGT with length 4, and it is what the idx of each hit points at; the second
        // motif entry is flagged bad. The seg starts at 1 and its data line holds the whole
        // 12-base sequence. The hits at 3 and 9 are read against that line, with rc y marking the
        // minus-strand hit.
        Files.write(out.toPath(), Arrays.asList(
                "<?xml version='1.0' encoding='UTF-8' standalone='yes'?>",
                "<mast version=\"5.5.0\" release=\"test\">",
                "  <motifs>",
                "    <motif db=\"0\" id=\"ACGT\" alt=\"MEME-1\" length=\"4\" nsites=\"2\" evalue=\"1.2e-3\"/>",
                "    <motif db=\"0\" id=\"TTTT\" alt=\"MEME-2\" length=\"4\" nsites=\"1\" evalue=\"5\" bad=\"y\"/>",
                "  </motifs>",
                "  <sequences>",
                "    <sequence db=\"0\" name=\"s1\" comment=\"first\" length=\"12\">",
                "      <score strand=\"both\" combined_pvalue=\"1e-3\" evalue=\"0.1\"/>",
                "      <seg start=\"1\">",
                "        <data>AAACGTAAACGT</data>",
                "        <hit pos=\"3\" idx=\"0\" rc=\"n\" pvalue=\"1e-4\" match=\"++++\"/>",
                "        <hit pos=\"9\" idx=\"0\" rc=\"y\" pvalue=\"1e-4\" match=\"++++\"/>",
                "      </seg>",
                "    </sequence>",
                "  </sequences>",
                "</mast>"), StandardCharsets.UTF_8);
        return out;
    }
}
