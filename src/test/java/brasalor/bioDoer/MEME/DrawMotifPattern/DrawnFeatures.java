package brasalor.bioDoer.MEME.DrawMotifPattern;

import java.util.ArrayList;
import java.util.List;

import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Reads back what a drawer put on its panel, in sequence coordinates.
 */
class DrawnFeatures {

    /**
     * "start-end" (inclusive) of each filled rectangle drawn for a feature, legend boxes left out
     */
    static List<String> featureBoxes(JIGSubPanel panel) {
        List<String> boxes = new ArrayList<>();
        for (JIGElement ele : panel.getElementList()) {
            // Only filled rectangles count; rectangles with no fill colour are skipped.
            if (ele.getElementType() != JIGConstants.ElementType.Rectangle || ele.getFillColor() == null) {
                continue;
            }
            // Legend swatches are also filled rectangles, so they are excluded by their presence
            // among the legend map's values.
            if (panel.getLegendMap() != null && panel.getLegendMap().containsValue(ele)) {
                continue;
            }
            // Pixel x is mapped back to sequence coordinates and rounded to the nearest whole
            // position. The first point is the left edge and the second the right edge.
            long start = Math.round(panel.getPanelScalarX().getUnScale(ele.getPoints()[0].getX()));
            long end = Math.round(panel.getPanelScalarX().getUnScale(ele.getPoints()[1].getX()));
            boxes.add(start + "-" + end);
        }
        return boxes;
    }

    /**
     * texts of the panel, in drawing order
     */
    static List<String> texts(JIGSubPanel panel) {
        List<String> texts = new ArrayList<>();
        for (JIGElement ele : panel.getElementList()) {
            // Only Text elements are collected, kept in element-list order.
            if (ele.getElementType() == JIGConstants.ElementType.Text) {
                texts.add(ele.getText());
            }
        }
        return texts;
    }
}
