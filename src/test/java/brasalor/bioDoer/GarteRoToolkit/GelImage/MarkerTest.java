package brasalor.bioDoer.GarteRoToolkit.GelImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class MarkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static ArrayList<String> texts(File svgFile) throws Exception {
        String svg = new String(Files.readAllBytes(svgFile.toPath()), StandardCharsets.UTF_8);
        ArrayList<String> texts = new ArrayList<String>();
        Matcher m = Pattern.compile("<text[^>]*>([^<]*)<").matcher(svg);
        while (m.find()) {
            texts.add(m.group(1));
        }
        return texts;
    }

    @Test
    public void drawsMarkerLaneAndOneLanePerFragmentGroup() throws Exception {
        File out = new File(tmp.getRoot(), "gel.svg");
        Marker.main(new String[]{"--MarkerRange", "2000,1000,500", "--FragmentRangeArr", "800;1500,300",
            "--LaneLabels", "M,L1,L2", "--outGraph", out.getPath()});
        ArrayList<String> texts = texts(out);
        // band sizes labelled beside the bands, lane labels under the lanes
        assertTrue(texts.containsAll(java.util.Arrays.asList("2000", "1000", "500", "M", "800", "L1", "1500", "300", "L2")));
        assertEquals(9, texts.size());
    }

    @Test
    public void marker1ArgumentsReplaceItsPresetValues() throws Exception {
        File out = new File(tmp.getRoot(), "gel1.svg");
        Marker1.main(new String[]{"--MarkerRange", "2000,1000,500", "--FragmentRangeArr", "800",
            "--LaneLabels", "M,L1", "--outGraph", out.getPath()});
        ArrayList<String> texts = texts(out);
        assertTrue(texts.containsAll(java.util.Arrays.asList("2000", "1000", "500", "M", "800", "L1")));
        assertEquals(6, texts.size());
    }
}
