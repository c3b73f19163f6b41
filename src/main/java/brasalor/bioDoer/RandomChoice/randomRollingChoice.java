/*
 * Shows a list of labels in a window that scroll downward like a reel and slow to a stop when
 * Enter is pressed. randomPanel stacks the labels upward, measures a line height and shows the
 * panel. A timer then moves every label by stepSize on each tick, wraps a label that passes endY
 * back above the top one, and highlights the label crossing the middle band. The Enter handler and
 * the timer share towardStop, wait and stepSize to run the slowdown, the pause and the restart.
 */
package brasalor.bioDoer.RandomChoice;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class randomRollingChoice {
	private int startX = 300;
	private int startY = 0;
	private int endY = 800;
	private double stepSize = 10.0;
	private boolean towardStop = false;
	private boolean wait = false;
	private String[] strArr = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N" };
	private int panelWidth = 800;
	private int panelHieght = 800;
	private JIGElement curHighlightRect = new JIGElement();
	private Font curFont = new Font("Arial", Font.BOLD, 32);
	private JIGUtils ju = new JIGUtils();

	/**
	 * A null array falls back to the letters A to N. The method changes startY and endY, so a
	 * second call on the same instance starts from the values the first call left.
	 */
	public JIGSubPanel randomPanel(String[] strArr) {
		// 定义默认的string String []
		if (strArr == null) {
			strArr = this.strArr;
		}
		// 定义subpanel
		final JIGSubPanel curSubPanel = new JIGSubPanel();
		curSubPanel.setPoints(new Point2D[] {
				new Point2D.Double(0, 0),
				new Point2D.Double(panelWidth, panelHieght) });
		// 定义字符的高度 矩形
		Rectangle2D rect = null;
		{
			JIGElement curTex = new JIGElement();
			curTex.setElementType(JIGConstants.ElementType.Text);
			curTex.setText("ABCDE");
			curTex.setFont(curFont);
			curTex.setPoints(new Point2D[] { new Point2D.Double(0, 0) });
			rect = ju.calcuShape(curTex).getBounds2D();
			// When all labels fit in the panel, the wrap limit becomes the bottom of a centred
			// block: with a line height of 40 and four labels, endY = 400 + 80 = 480.
			if (rect.getHeight() * strArr.length < panelHieght) {
				// 默认居中 高度全部用完
				endY = (int) (panelHieght / 2 + rect.getHeight()
						* strArr.length / 2);
			}
		}
		// 定义结果矩形示例
		{
			curHighlightRect.setElementType(JIGConstants.ElementType.Rectangle);
			curHighlightRect.setPoints(new Point2D[] {
					new Point2D.Double(0, panelHieght / 2 - 5),
					new Point2D.Double(panelWidth, panelHieght / 2 + 5) });
			curHighlightRect.setFillColor(Color.ORANGE);
			curHighlightRect.setFillAlpha(0.6f);
			curSubPanel.addElement(curHighlightRect);
		}
		// 依次向上排列放置文字
		for (String curS : strArr) {
			JIGElement curText = new JIGElement();
			curText.setElementType(JIGConstants.ElementType.Text);
			curText.setText(curS);
			curText.setDrawColor(Color.BLACK);
			curText.setFont(curFont);
			curText.setPoints(new Point2D[] { new Point2D.Double(startX, startY) });
			curText.setRelativePosArr(new Float[] { -.5f, .5f });
			// The first label sits at y 0, and each next one sits a line height plus 10 higher, so
			// every label after the first starts above the visible area.
			startY -= rect.getHeight() + 10;
			curSubPanel.addElement(curText);
		}
		// 开始随机滚动
		final double fontHeight = rect.getBounds2D().getHeight();
		{
			// 显示
			JIGBasePanel curJbp = JIGUtils
					.quickShow(true, new JIGSubPanel[] { curSubPanel });
			// 按下enter键的时候开始减速停止滚动
			curJbp.registerKeyboardAction(new ActionListener() {
				// Enter starts the slowdown and also clears wait, so after a stop the next Enter
				// resumes scrolling and at once begins slowing again.
				@Override
				public void actionPerformed(ActionEvent e) {
					towardStop = true;
					wait = false;
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			// 定时器, cancelled when the frame is closed
			final java.util.Timer timer = new java.util.Timer();
			// The task first runs after 200 ms and then every 10 ms. topEle starts as the last
			// element added, which is the highest label.
			timer.schedule(new TimerTask() {
				// 初始化 最后加入的文字位于最顶端
				JIGElement topEle = curSubPanel.getElementList().getLast();

				@Override
				public void run() {
					if (wait) {
						return;
					}
					// 移动到底端则重新移动到最上面
					for (JIGElement curEle : curSubPanel.getElementList()) {
						if (curEle.getElementType() != JIGConstants.ElementType.Text) {
							continue;
						}
						// 显示到面板底部
						Point2D curP = curEle.getPoints()[0];
						// A label that would pass endY jumps to 10 plus a line height above the
						// current top label, which keeps the original spacing, and it becomes the
						// new top.
						if (curP.getY() + stepSize > endY) {
							// 重新更新一个位置
							curP.setLocation(curP.getX(), topEle.getPoints()[0]
									.getY() - 10 - fontHeight);
							// 定义为最顶端的
							topEle = curEle;
						} else {
							curP.setLocation(curP.getX(), curP.getY() + stepSize);
							// This band is the same area as curHighlightRect. A label touching it
							// is drawn red at 1.2 times the font size, 32 to 38.4, and any other
							// label reverts to the normal look.
							if (ju.calcuShape(curEle).intersects(
									new Rectangle2D.Double(0, panelHieght / 2
											- 5, panelWidth, 10))) {
								curEle.setFont(curFont.deriveFont(curFont
										.getSize() * 1.2f));
								curEle.setDrawColor(Color.RED);
							} else {
								curEle.setDrawColor(Color.BLACK);
								curEle.setFont(curFont);
							}
						}
					}
					// 如果停止了则抽奖
					if (towardStop) {
						// Starting from 10, the slowdown takes about 60 + 250 + 100 + 1000 = 1410
						// ticks, roughly 14 seconds at 10 ms a tick. At zero the reel pauses and
						// the next speed is set to 10, 11 or 12.
						if (stepSize > 7) {
							stepSize -= 0.05;
						} else if (stepSize > 2) {
							stepSize -= 0.02;
						} else if (stepSize > 1) {
							stepSize -= 0.01;
						} else if (stepSize > 0) {
							stepSize -= 0.001;
						} else {
							stepSize = 10 + (int) (Math.random() * 3);
							towardStop = false;
							wait = true;
						}
					}
					curSubPanel.refreshBasePanel();
				}
			}, 200, 10);
			// Cancelling the timer on close stops its thread, which as a non-daemon thread would
			// otherwise keep the JVM running.
			SwingUtilities.getWindowAncestor(curJbp).addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					timer.cancel();
				}
			});
		}
		return null;
	}

	public static void main(String[] args) {
		randomRollingChoice rrc = new randomRollingChoice();
		rrc.randomPanel(new String[] { "1", "2", "3", "4" });
	}
}
