package brasalor.bioIO.GeneOntology.EnrichMent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnricherTest {

    @Test
    public void pValueIsTheUpperTailIncludingTheObservedCount() {
        Enricher en = new Enricher();
        en.setAllBalls(20).setAllWhiteBalls(3).setAllSelectBalls(7).setAllSelectWhiteBalls(2).doHyperGeometric();
        // P(X=2) + P(X=3) = (C(3,2)C(17,5) + C(3,3)C(17,4)) / C(20,7)
        assertEquals((3.0 * 6188 + 2380) / 77520, en.getPValue(), 1e-12);
        assertEquals((2.0 / 7) / (3.0 / 20), en.getEnrichment(), 1e-12);

        en.setAllSelectWhiteBalls(0).doHyperGeometric();
        assertEquals(1.0, en.getPValue(), 1e-12);
    }
}
