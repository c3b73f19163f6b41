/*
 * Exercises the gel drawing tools: Marker and Marker1 main runs are checked by counting the text
 * labels in the exported SVG, and Marker1.run is checked on the vertical order of its bands. Band
 * positions are read straight from the panel elements, with no file involved.
 */
package brasalor.bioDoer.GarteRoToolkit.GelImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGWindowFinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class MarkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsMarkerLaneAndOneLanePerFragmentGroup() throws Exception {
        File out = new File(tmp.getRoot(), "gel.svg");
        // FragmentRangeArr separates lanes with ';' and bands within a lane with ',', giving lane
        // L1 with 800 and lane L2 with 1500 and 300; LaneLabels name the marker lane first, then
        // each fragment lane.
        Marker.main(new String[]{"--MarkerRange", "2000,1000,500", "--FragmentRangeArr", "800;1500,300",
            "--LaneLabels", "M,L1,L2", "--outGraph", out.getPath()});
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        // band sizes labelled beside the bands, lane labels under the lanes
        assertTrue(texts.containsAll(java.util.Arrays.asList("2000", "1000", "500", "M", "800", "L1", "1500", "300", "L2")));
        // Nine texts in all: three marker sizes, three fragment sizes and three lane labels, with
        // no other text in the figure.
        assertEquals(9, texts.size());
    }

    @Test
    public void marker1ArgumentsReplaceItsPresetValues() throws Exception {
        File out = new File(tmp.getRoot(), "gel1.svg");
        Marker1.main(new String[]{"--MarkerRange", "2000,1000,500", "--FragmentRangeArr", "800",
            "--LaneLabels", "M,L1", "--outGraph", out.getPath()});
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        assertTrue(texts.containsAll(java.util.Arrays.asList("2000", "1000", "500", "M", "800", "L1")));
        // Six texts: three marker sizes, one fragment size and two lane labels, so none of
        // Marker1's preset values remain.
        assertEquals(6, texts.size());
    }

    @Test
    public void marker1PutsLongerFragmentsNearerTheWells() throws Exception {
        // Sizes are given out of order, so band placement must follow size, not input position.
        JIGSubPanel lane = new Marker1().run(new double[]{2000, 500, 1000});
        java.util.HashMap<String, Double> bandY = new java.util.HashMap<String, Double>();
        for (JIGElement e : lane.getElementList()) {
            // Only CuteShape elements are bands; their text holds the size as a double string such
            // as 2000.0.
            if (e.getElementType() == JIGConstants.ElementType.CuteShape) {
                // the band's outline spans at most 6 px above and below its centre
                double sum = 0;
                for (java.awt.geom.Point2D p : e.getPoints()) {
                    sum += p.getY();
                }
                // A band's centre y is the mean y of its outline points.
                bandY.put(e.getText(), sum / e.getPoints().length);
            }
        }
        // A gap above 12 px keeps two outlines of up to 6 px each way apart; smaller y is higher
        // up, so 2000 sits above 1000, which sits above 500.
        assertTrue(bandY.toString(), bandY.get("2000.0") + 12 < bandY.get("1000.0"));
        assertTrue(bandY.toString(), bandY.get("1000.0") + 12 < bandY.get("500.0"));
    }
}
