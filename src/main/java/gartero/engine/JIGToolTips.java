/*
 * A tooltip that shows its tip text in a line-wrapping, scrollable text area at a fixed 200 by 100
 * size, and hides itself when no tip text is set.
 */
package gartero.engine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolTip;

public class JIGToolTips extends JToolTip {

	private JTextArea infoTextArea = new JTextArea();

	public JIGToolTips() {
		infoTextArea.setLineWrap(true);
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(infoTextArea), BorderLayout.CENTER);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(200, 100);
	}

	@Override
	public void paintComponent(Graphics g) {
		// Instead of drawing, each paint pass copies the current tip text into the text area, and
		// null text hides the tooltip.
		if (this.getTipText() != null) {
			setVisible(true);
			infoTextArea.setText(this.getTipText());
		} else {
			setVisible(false);
			infoTextArea.setText(null);
		}
	}

}
