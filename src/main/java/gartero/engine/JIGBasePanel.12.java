package gartero.engine;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;

import org.jdom.JDOMException;

public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

	private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<Integer, JIGSubPanel>();

	private boolean showVerticalLine = false;
	private boolean showHorizonLine = false;
	private boolean showToolTips = false;

	private boolean isEditingGraphMode = false;

	HashMap<JIGSubPanel, Boolean> subpanel2TooltipFlag = new HashMap<JIGSubPanel, Boolean>();

	private double hitRegionHeight = 1;
	private double hitRegionWidth = 1;


	/**
	 * Factor for growing element shapes in hit tests outside editing mode.
	 */
	private double intervalFold = 1.0;

	int mousePosX = 0;
	int mousePosY = 0;

	@Override
	public void mouseMoved(MouseEvent e) {
		if (showToolTips) {
			Point2D p = e.getPoint();
			// The hit region is a hitRegionWidth by hitRegionHeight box centred on the cursor, 1
			// by 1 by default.
			Rectangle2D hitRegion = new Rectangle2D.Double(p.getX() - hitRegionWidth / 2.0, p.getY() - hitRegionHeight / 2.0, hitRegionWidth, hitRegionHeight);

			JIGElement curOverEle = null;
			ArrayList<JIGElement> curHitLinkEleArr = new ArrayList<JIGElement>();
			for (JIGSubPanel curSubPanel : subPanelMap.values()) {

				// Only sub panels whose flag is true are searched, and every sub panel in
				// subPanelMap needs an entry here because the Boolean is unboxed.
				if (subpanel2TooltipFlag.get(curSubPanel) == false) {
					continue;
				}

				for (JIGElement curEle : curSubPanel.getElementList()) {

					// Elements without info never get a tooltip, which also keeps the toString
					// call below from seeing null.
					if (curEle.getInfo() == null) {
						continue;
					}

					Shape sp = getShape(curEle, (Graphics2D) getGraphics());
					if (!isEditingGraphMode) {//没有在编辑模式的话，就扩大一些范围
						// The scale is about the origin, not the shape's centre, so it also moves
						// the shape: with intervalFold 2, a shape spanning x 100 to 110 tests as
						// 200 to 220. At the default 1.0 nothing changes.
						sp = AffineTransform.getScaleInstance(intervalFold, intervalFold).createTransformedShape(sp);
					}

					if (sp.intersects(hitRegion)) {
						if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
							curHitLinkEleArr.add(curEle);
						} else {
							// Among non-link elements the last one hit wins, in sub panel
							// insertion order and then element order.
							curOverEle = curEle;
						}
					}
				}
			}

			// A link only supplies the tooltip when no other element is under the cursor, and then
			// the first link hit is used.
			if (curOverEle == null && curHitLinkEleArr.isEmpty() == false) {
				curOverEle = curHitLinkEleArr.get(0);
			}

			if (curOverEle != null) {
				setToolTipText(curOverEle.getInfo().toString());
			} else {
				setToolTipText("");
			}
		}


		// The cursor position is stored only while a guide line is shown, and repainting redraws
		// the lines at it.
		if (showVerticalLine || showHorizonLine) {
			mousePosX = e.getX();
			mousePosY = e.getY();
			repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}



	public static void test1() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);


		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(400, 800)});
		polarPanel.setPanelScalarX(new Scalar(0, 600, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 800, 0, 800));

		Color[] colorArr = {Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE, Color.CYAN, Color.PINK, Color.MAGENTA, Color.YELLOW
		};

		JIGControl rectFillColorControl = new JIGControl("Rect Fill Color:", JIGConstants.ControlGoal.FillColor);
		JIGControl elementTypeControl = new JIGControl("Change All Shape:", JIGConstants.ControlGoal.ElementType);


		ArrayList<JIGElement> eleArr = new ArrayList<JIGElement>();

		// curI runs 0 to 700, so curI / 100 indexes all 8 colours; each rectangle spans (curI,
		// curI) to (curI + 150, curI + 100).
		for (int curI = 0; curI < 800; curI += 100) {
			JIGElement oneRect = new JIGElement();
			oneRect.setElementType(JIGConstants.ElementType.Rectangle);
			oneRect.setText(Integer.toString(curI));
			oneRect.setFillColor(colorArr[curI / 100]);
			oneRect.setDrawColor(Color.black);
			Point2D startPoint = new Point2D.Double(curI, curI);
			Point2D endPoint = new Point2D.Double(curI + 50 + 100, curI + 100);
			oneRect.setPoints(new Point2D[]{startPoint, endPoint});

			oneRect.setRotateAnchorMode(JIGConstants.Anchor.MidUp);

			polarPanel.addElement(oneRect);//add to instance
			polarPanel.addMetaControl(rectFillColorControl, oneRect);
			// Every rectangle shares the fill colour control, but only those at 0, 200, 400 and
			// 600 join the shape type control.
			if (curI % 200 == 0) {
				polarPanel.addMetaControl(elementTypeControl, oneRect);
			}
			JIGElement oneText = new JIGElement();
			oneText.setElementType(JIGConstants.ElementType.Text);
			oneText.setText(Integer.toString(curI) + "1000000");
			oneText.setDrawColor(Color.BLACK);
			oneText.setPoints(new Point2D[]{new Point2D.Double(curI, curI)});
			polarPanel.addElement(oneText);
			eleArr.add(oneRect);
		}


		System.err.println(polarPanel.getMetaControlMap().size());
		JIGElement linkEleStyle = new JIGElement();
		linkEleStyle.setFillColor(Color.lightGray);
		linkEleStyle.setElementType(JIGConstants.ElementType.BrezierRegion);
		// Links join each rectangle to the next, giving 7 links for 8 rectangles, all drawn with
		// the one shared style element.
		for (int curI = 0; curI < eleArr.size() - 1; curI++) {
			polarPanel.addLink(eleArr.get(curI), eleArr.get(curI + 1), linkEleStyle);
		}
		jg.addSubPanel(polarPanel);


		JScrollPane jsp = new JScrollPane(jg);


		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);
	}

	public static void test2() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);


		JIGSubPanel testSubPanel = new JIGSubPanel();
		testSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(600, 800)});

		JIGElement rect = new JIGElement();
		rect.setElementType(JIGConstants.ElementType.Rectangle);
		rect.setPoints(new Point2D[]{new Point2D.Double(-300, 100), new Point2D.Double(300, 400)});
		rect.setFillColor(Color.yellow);
		testSubPanel.addElement(rect);

		jg.addSubPanel(testSubPanel);


		testSubPanel.polar(JIGConstants.Direction.Left);
		JScrollPane jsp = new JScrollPane(jg);


		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();


		curJf.setVisible(true);
	}




	public static void test6() {
		JIGSubPanel curSub = new JIGSubPanel();
		curSub.setPanelScalarX(new Scalar(0, 1000, 0, 1000));
		curSub.setPanelScalarY(new Scalar(0, 1000, 0, 1000));
		JIGElement circles = new JIGElement();
		circles.setPoints(new Point2D[]{new Point2D.Double(100, 200), new Point2D.Double(200, 300), new Point2D.Double(150, 250), new Point2D.Double(250, 350)});
		circles.setFillColor(Color.yellow);
		circles.setElementType(JIGConstants.ElementType.Point);
		curSub.addElement(circles);
		JIGUtils.quickShow(new JIGSubPanel[]{curSub});
	}

	public static void test7() {
		JIGSubPanel curSub = new JIGSubPanel();
		curSub.setPanelScalarX(new Scalar(0, 1000, 0, 1000));
		curSub.setPanelScalarY(new Scalar(0, 1000, 0, 1000));


		JIGElement circles = new JIGElement();
		circles.setPoints(new Point2D[]{new Point2D.Double(100, 200), new Point2D.Double(200, 300), new Point2D.Double(150, 250), new Point2D.Double(250, 350)});
		circles.setFillColor(Color.yellow);
		circles.setElementType(JIGConstants.ElementType.Point);
		curSub.addElement(circles);
		JIGUtils.quickShow(new JIGSubPanel[]{curSub});
	}

	public static void test8() {
		JIGSubPanel curSub = new JIGSubPanel();
		curSub.setPanelScalarX(new Scalar(0, 1000, 0, 1000));
		curSub.setPanelScalarY(new Scalar(0, 1000, 0, 1000));


		JIGElement clipCircle = new JIGElement();
		clipCircle.setPoints(new Point2D[]{new Point2D.Double(100, 200), new Point2D.Double(200, 300)});
		clipCircle.setFillColor(Color.RED);
		clipCircle.setElementType(JIGConstants.ElementType.Eclipse);
		curSub.addElement(clipCircle);


		JIGElement circles = new JIGElement();
		circles.setPoints(new Point2D[]{new Point2D.Double(150, 250), new Point2D.Double(250, 350)});
		circles.setFillColor(Color.yellow);
		circles.setElementType(JIGConstants.ElementType.Eclipse);
		// The clip element is also added to the panel, so it is drawn as well; the yellow circle
		// shows only where the two boxes overlap, x 150 to 200 and y 250 to 300.
		circles.setClipEle(clipCircle);
		curSub.addElement(circles);


		JIGUtils.quickShow(new JIGSubPanel[]{curSub});
	}

	public static void main(String[] args) throws JDOMException, IOException, Exception {
		// Only test8 runs.
		test8();
	}

}
