package brasalor.sRNA.Browser;

import java.io.IOException;

import gartero.engine.JIGSubPanel;

/**
 * One track of the sRNA browser: draws the region chr:start-end into a sub-panel of
 * panelWidth x panelHeight pixels.
 */
public abstract class genomeTrack {

	/**
	 * Public and 0 by default; they must be set before show is called, since show reads them to
	 * size the panel.
	 */
	public int panelWidth;
	public int panelHeight;

	public void setPanelWidth(int panelWidth) {
		this.panelWidth = panelWidth;
	}

	public void setPanelHeight(int panelHeight) {
		this.panelHeight = panelHeight;
	}

	/**
	 * Builds a new panel on each call. The sequence track treats end as inclusive.
	 */
	public abstract JIGSubPanel show(String curChr, long start, long end) throws IOException;
}
