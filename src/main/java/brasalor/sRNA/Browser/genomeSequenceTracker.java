/*
 * Builds the sequence panel for an inclusive region, reading bases through a FASTA-index extractor
 * that the constructor opens on the genome file. Positions map to pixels on X, and Y runs from 0
 * to 100. When the region has more bases than the panel has pixels, a single bar replaces the
 * bases and no sequence is read. Otherwise each base becomes a full-height box coloured by
 * baseColor, with a white letter when the bases are wide enough. Every element is marked to skip
 * selection.
 */
package brasalor.sRNA.Browser;

import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Reference sequence track of the sRNA browser. Each base is a coloured box (A green, C blue,
 * G orange, T/U red, others grey), lettered when a base is at least 8 pixels wide. A region with
 * more bases than pixels is drawn as a grey bar, without reading the sequence.
 */
public class genomeSequenceTracker extends genomeTrack {

	private SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();

	public genomeSequenceTracker(File inGenomeFile) throws IOException {
		// An IOException from opening the genome file propagates out of the constructor, so no
		// tracker is built without a working extractor.
		seaf.quickInitFile(inGenomeFile);
	}

	/**
	 * Returns the tracker's own extractor instance, not a new one.
	 */
	public SeqExtracterAccordingFAindex getSeaf() {
		return seaf;
	}

	@Override
	public JIGSubPanel show(String curChr, long start, long end) throws IOException {
		JIGSubPanel mainGraphPanel = new JIGSubPanel();
		mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
		mainGraphPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(panelWidth, panelHeight)});
		mainGraphPanel.setDrawStroke((float) 1.0);
		// a base covers [pos, pos+1) on the X axis
		mainGraphPanel.setPanelScalarX(new Scalar(start, end + 1, 0, panelWidth));
		mainGraphPanel.setPanelScalarY(new Scalar(0, 100, 0, panelHeight));

		// Both ends are inclusive: start 100 and end 109 give 10 bases.
		long baseCount = end - start + 1;
		// The bar covers the whole region, from start to end + 1 at heights 20 to 80, and is drawn
		// without fetching any bases.
		if (baseCount > panelWidth) {
			JIGElement bar = new JIGElement();
			bar.setElementType(JIGConstants.ElementType.Rectangle);
			bar.setPoints(new Point2D[]{new Point2D.Double(start, 20), new Point2D.Double(end + 1, 80)});
			bar.setFillColor(Color.LIGHT_GRAY);
			bar.setDrawColor(Color.LIGHT_GRAY);
			mainGraphPanel.addElement(bar);
		} else {
			// Character i of the returned string is drawn at position start + i.
			String seq = seaf.getOneFastaSubSeq(curChr, start, end).getSeq();
			// Letters need at least 8 pixels per base: a 400-pixel panel shows letters for 50
			// bases (8.0) but not for 51 (about 7.8).
			boolean letters = (double) panelWidth / baseCount >= 8;
			for (int i = 0; i < seq.length(); i++) {
				char base = seq.charAt(i);
				long pos = start + i;
				JIGElement baseRect = new JIGElement();
				baseRect.setElementType(JIGConstants.ElementType.Rectangle);
				// Each box spans from pos to pos + 1 horizontally and the full height, so adjacent
				// boxes touch.
				baseRect.setPoints(new Point2D[]{new Point2D.Double(pos, 0), new Point2D.Double(pos + 1, 100)});
				Color baseColor = baseColor(base);
				baseRect.setFillColor(baseColor);
				baseRect.setDrawColor(baseColor);
				mainGraphPanel.addElement(baseRect);
				if (letters) {
					JIGElement baseText = new JIGElement();
					baseText.setElementType(JIGConstants.ElementType.Text);
					baseText.setText(String.valueOf(base));
					// The letter is anchored at the box's centre point, pos + 0.5 across and 50
					// up.
					baseText.setPoints(new Point2D[]{new Point2D.Double(pos + 0.5, 50)});
					baseText.setRelativePosArr(new Float[]{-0.5F, -0.5F});
					baseText.setDrawColor(Color.WHITE);
					baseText.setFont(new Font("Monospaced", Font.BOLD, 10));
					mainGraphPanel.addElement(baseText);
				}
			}
		}
		for (JIGElement curEle : mainGraphPanel.getElementList()) {
			curEle.setSkipSelection(true);
		}
		mainGraphPanel.setSkipSelection(true);
		return mainGraphPanel;
	}

	/**
	 * Bases are compared in upper case, so lower-case bases get the same colours; N, gaps and
	 * other codes fall through to grey.
	 */
	private static Color baseColor(char base) {
		switch (Character.toUpperCase(base)) {
			case 'A':
				return new Color(52, 168, 83);
			case 'C':
				return new Color(66, 133, 244);
			case 'G':
				return new Color(251, 140, 0);
			case 'T':
			case 'U':
				return new Color(234, 67, 53);
			default:
				return Color.GRAY;
		}
	}
}
