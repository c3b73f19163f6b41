/*
 * Builds the ruler panel for a region. On X, panel coordinates are genome positions mapped to
 * pixels, and Y runs from 0 to 100; every element is placed in those units. The region label sits
 * at the midpoint near the top and the base line at height 60. Each tick is a short line from 60
 * down to 75, with its position written at 45. tickStep picks the spacing, and every element and
 * the panel itself are marked with skipSelection.
 */
package brasalor.sRNA.Browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Coordinate ruler of the sRNA browser: the region name, a base line and labelled ticks at a round
 * step (1, 2 or 5 times a power of ten) giving at most ten intervals.
 */
public class genomeCoordTracker extends genomeTrack {

	@Override
	public JIGSubPanel show(String curChr, long start, long end) {
		JIGSubPanel mainGraphPanel = new JIGSubPanel();
		mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
		mainGraphPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(panelWidth, panelHeight)});
		mainGraphPanel.setDrawStroke((float) 1.0);
		// start maps to pixel 0 and end to panelWidth, so tick positions can be given directly in
		// bases.
		mainGraphPanel.setPanelScalarX(new Scalar(start, end, 0, panelWidth));
		mainGraphPanel.setPanelScalarY(new Scalar(0, 100, 0, panelHeight));

		JIGElement regionLabel = new JIGElement();
		regionLabel.setElementType(JIGConstants.ElementType.Text);
		regionLabel.setText(curChr + ":" + start + "-" + end);
		regionLabel.setPoints(new Point2D[]{new Point2D.Double((start + end) / 2.0, 10)});
		regionLabel.setRelativePosArr(new Float[]{-0.5F, 1F});
		regionLabel.setDrawColor(Color.BLACK);
		regionLabel.setFont(new Font("Arial", Font.BOLD, 12));
		mainGraphPanel.addElement(regionLabel);

		JIGElement baseLine = new JIGElement();
		baseLine.setElementType(JIGConstants.ElementType.Line);
		baseLine.setPoints(new Point2D[]{new Point2D.Double(start, 60), new Point2D.Double(end, 60)});
		baseLine.setDrawColor(Color.DARK_GRAY);
		baseLine.setDrawStroke((float) 1.0);
		mainGraphPanel.addElement(baseLine);

		long step = tickStep(end - start);
		// The first tick is the smallest multiple of step that is not below start: start 1234 with
		// step 200 gives (1433 / 200) * 200 = 1400.
		for (long tick = ((start + step - 1) / step) * step; tick <= end; tick += step) {
			JIGElement tickLine = new JIGElement();
			tickLine.setElementType(JIGConstants.ElementType.Line);
			tickLine.setPoints(new Point2D[]{new Point2D.Double(tick, 60), new Point2D.Double(tick, 75)});
			tickLine.setDrawColor(Color.DARK_GRAY);
			tickLine.setDrawStroke((float) 1.0);
			mainGraphPanel.addElement(tickLine);

			JIGElement tickLabel = new JIGElement();
			tickLabel.setElementType(JIGConstants.ElementType.Text);
			// Positions are printed with the grouping separators of the default locale, such as
			// 12,000.
			tickLabel.setText(String.format("%,d", tick));
			tickLabel.setPoints(new Point2D[]{new Point2D.Double(tick, 45)});
			tickLabel.setRelativePosArr(new Float[]{-0.5F, 0F});
			tickLabel.setDrawColor(Color.BLACK);
			tickLabel.setFont(new Font("Arial", Font.PLAIN, 10));
			mainGraphPanel.addElement(tickLabel);
		}

		for (JIGElement curEle : mainGraphPanel.getElementList()) {
			curEle.setSkipSelection(true);
		}
		mainGraphPanel.setSkipSelection(true);
		return mainGraphPanel;
	}

	/**
	 * Tries 1, 2 and 5 times each power of ten, smallest first, and returns the first step that
	 * leaves at most ten whole intervals. For a region of 3500, every step up to 200 leaves more
	 * than ten, and 500 leaves 7, so 500 is returned. A size of 10 or less gives 1.
	 */
	private static long tickStep(long regionSize) {
		long step = 1;
		while (true) {
			if (regionSize / step <= 10) {
				return step;
			}
			if (regionSize / (step * 2) <= 10) {
				return step * 2;
			}
			if (regionSize / (step * 5) <= 10) {
				return step * 5;
			}
			step *= 10;
		}
	}
}
