/*
 * Manual demonstrations of the drawing engine, each building a JIGSubPanel, filling it with
 * JIGElement shapes and showing it in a window, plus two plain AWT probes for clipping and screen
 * scale. The engine tests share one pattern. They set the sub-panel's two corner points and its X
 * and Y Scalar objects. They then create elements with a type, points and colours, add them, and
 * optionally call polar. Finally they attach the sub-panel to a JIGBasePanel, which sits inside a
 * JScrollPane with the base panel's save button below it. test6 and test7 hand the sub-panel to
 * JIGUtils.quickShow instead, and only test9 runs from main.
 */
package gartero.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.OtherTools.ColorMapperAdvanced;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;

public class JIGTest {

	//基本元素、锚点、链接、事件、刷新。
	public static void test1() throws Exception {
		// The sub-panel corners and both Scalars below reuse the same 600 and 800 extents as this
		// base panel.
		JIGBasePanel jg = new JIGBasePanel(600, 800);
		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(600, 800) });
		polarPanel.setPanelScalarX(new Scalar(0, 600, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 800, 0, 800));

		JIGElement textEle = new JIGElement();
		textEle.setElementType(JIGConstants.ElementType.Image);
		textEle.setText("C:\\Users\\demo\\AppData\\Roaming\\Tencent\\QQ\\PushHead\\10000.gif");
		textEle.setPoints(new Point2D[] { new Point2D.Double(300, 300), new Point2D.Double(600, 600) });
		polarPanel.addElement(textEle);

		JIGElement rect1 = new JIGElement();
		rect1.setElementType(JIGConstants.ElementType.Rectangle);
		rect1.setPoints(new Point2D[] { new Point2D.Double(100, 100), new Point2D.Double(200, 200) });
		rect1.setFillColor(Color.RED);
		polarPanel.addElement(rect1);

		JIGElement rect2 = new JIGElement();
		rect2.setElementType(JIGConstants.ElementType.Rectangle);
		rect2.setPoints(new Point2D[] { new Point2D.Double(400, 400), new Point2D.Double(500, 500) });
		rect2.setFillColor(Color.RED);
		polarPanel.addElement(rect2);

		JIGElement horizionTrapezium = new JIGElement();
		horizionTrapezium.setComponentType(JIGConstants.ComponentType.Link);
		horizionTrapezium.setElementType(JIGConstants.ElementType.HorizonalTrapezium);
		horizionTrapezium.setElementType(JIGConstants.ElementType.BrezierRegion);
		// Corners are taken from rect1 in order and then from rect2 in reverse, giving (100,100),
		// (200,200), (500,500), (400,400) as the region's four points.
		horizionTrapezium.setPoints(new Point2D[] { rect1.getPoints()[0], rect1.getPoints()[1], rect2.getPoints()[1],
				rect2.getPoints()[0] });
		horizionTrapezium.setInfo(new JIGElement[] { rect1, rect2 });
		horizionTrapezium.setFillColor(Color.DARK_GRAY);
		polarPanel.addElement(horizionTrapezium, false);
		// The JIGAction callback receives a JIGElement argument, which this handler ignores; it
		// only prints a fixed line to standard error.
		polarPanel.addAction(horizionTrapezium, new JIGAction() {
			@Override
			public void run(JIGElement curEle) {
				System.err.println("Hello World...");
			}
		});

		// The link is added after both rectangles are in the sub-panel and after the region above
		// has been given them as info.
		polarPanel.addLink(rect1, rect2);

		double[] curDouble = new double[] { 100, 200, 300, 400, 500 };
		// The sort guarantees ascending order, which the min and max taken from the first and last
		// entries below rely on; the literal is already ascending, so it matters only if the
		// values change.
		Arrays.sort(curDouble);

		ArrayList<Double> doubleArr = new ArrayList<Double>();
		for (double cDouble : curDouble)
			doubleArr.add(cDouble);

		ArrayList<Color> definedColorAnchor = new ArrayList<Color>();
		definedColorAnchor.add(Color.red);
		definedColorAnchor.add(Color.BLUE);
		definedColorAnchor.add(Color.ORANGE);
		definedColorAnchor.add(Color.GREEN);
		definedColorAnchor.add(Color.MAGENTA);
		// Five colour anchors are passed along with five data values, one anchor per value.
		ColorMapperAdvanced cma = new ColorMapperAdvanced(definedColorAnchor, doubleArr);

		System.err.println(cma.getDefinedColorAnchor());
		System.err.println(cma.getDefinedDataRange());

		double minD = curDouble[0];
		double maxD = curDouble[curDouble.length - 1];
		// With min 100 and max 500 the step is 4, so the loop stacks strips from y 100 upward,
		// each 4 units tall between x 300 and 400, roughly 100 of them; repeated floating addition
		// can shift where the last one ends.
		double stepSize = (maxD - minD) / 100;

		for (double curValue = minD; curValue < maxD; curValue += stepSize) {
			JIGElement curRect = new JIGElement();
			curRect.setElementType(JIGConstants.ElementType.Rectangle);
			// Fill and outline take the same mapped colour, so neighbouring strips show no
			// contrasting border.
			curRect.setFillColor(cma.getColorOf(curValue));
			curRect.setDrawStroke(1);
			curRect.setDrawColor(cma.getColorOf(curValue));
			curRect.setPoints(new Point2D[] { new Point2D.Double(300, curValue),
					new Point2D.Double(400, (curValue + stepSize)) });
			polarPanel.addElement(curRect);
		}

		//设置旋转属性
		float i = 15;
		// Rotation about (300,300) by 45 is applied to whatever getElementList returns at this
		// point, so this loop must stay after every addElement call above.
		for (JIGElement curEle : polarPanel.getElementList()) {
			curEle.setDesignatedRotatePoint(new Point2D.Double(300, 300));
			curEle.setDesignatedRotateAngle(45);
			i += 15;
		}

		jg.addSubPanel(polarPanel);

		JScrollPane jsp = new JScrollPane(jg);
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		// The save button comes from the base panel and sits under the scroll area; pack then
		// sizes the frame to the preferred sizes of both.
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);
	}

	public static void test2() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);

		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(600, 800) });
		// X uses 0..100 and Y uses 0..360 as the first pair, with 600 and 800 as the second, so
		// each of the 360 strips below is one unit of the Y range.
		polarPanel.setPanelScalarX(new Scalar(0, 100, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 360, 0, 800));

		float ColorS = 1;
		float ColorB = 1;
		int step = 1;
		for (int curI = 0; curI < 360; curI += step) {
			// Because curI stays below 360, curJ always equals curI; the modulo matters only if
			// the loop bound grows.
			int curJ = curI % 360;
			JIGElement curEle = new JIGElement();
			curEle.setElementType(JIGConstants.ElementType.Rectangle);
			curEle.setPoints(new Point2D[] { new Point2D.Double(0, curJ), new Point2D.Double(100, (curJ + step)) });
			System.err.println(Color.getHSBColor((1.0f / 360) * curJ, ColorS, ColorB));
			// Hue is curJ as a fraction of the circle, e.g. curJ 90 gives 0.25, with full
			// saturation and brightness, so the strips sweep the colour wheel once from bottom to
			// top.
			curEle.setFillColor(Color.getHSBColor((1.0f / 360) * curJ, ColorS, ColorB));
			curEle.setDrawColor(Color.getHSBColor((1.0f / 360) * curJ, ColorS, ColorB));
			polarPanel.addElement(curEle);
		}

		// polar is called after every element is added and before the sub-panel is attached to the
		// base panel.
		polarPanel.polar(JIGConstants.Direction.Left);
		jg.addSubPanel(polarPanel);

		JScrollPane jsp = new JScrollPane(jg);
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);

	}

	public static void test3() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);

		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(600, 800) });
		polarPanel.setPanelScalarX(new Scalar(0, 100, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 100, 0, 600));

		JIGElement upArrow = new JIGElement();
		upArrow.setElementType(JIGConstants.ElementType.ArrowTowardSouth);
		// The arrow type takes three points, where the rectangles in the other tests take two
		// corners.
		upArrow.setPoints(
				new Point2D[] { new Point2D.Double(10, 10), new Point2D.Double(30, 50), new Point2D.Double(15, 45) });
		upArrow.setDrawColor(Color.BLACK);
		upArrow.setFillColor(Color.ORANGE);
		polarPanel.addElement(upArrow);

		polarPanel.polar(JIGConstants.Direction.Left);
		jg.addSubPanel(polarPanel);

		JScrollPane jsp = new JScrollPane(jg);
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);

	}
	
	public static void test4() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);
		// The uiScale property is null unless it was set at launch; it is printed next to the
		// screen size and window bounds for comparison.
		System.err.println(System.getProperty("sun.java2d.uiScale"));
		System.err.println("java.awt.Toolkit.getDefaultToolkit().getScreenSize().width:"+java.awt.Toolkit.getDefaultToolkit().getScreenSize().width);
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    // getMaximumWindowBounds gives the area usable by windows, which can be smaller than the
	    // screen size printed above.
	    Rectangle rec= env.getMaximumWindowBounds();
	    System.out.println("Rectangle: " + rec);
	    System.out.println("Rectangle center x: " + rec.getCenterX());
	    System.out.println("Rectangle center y: " + rec.getCenterY());
	    System.out.println("Environment center point: " + env.getCenterPoint());
	    System.out.println("Environment center point x: " + env.getCenterPoint().getX());
	    System.out.println("Environment center point y: " + env.getCenterPoint().getY());
	    
		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(600, 800) });
		polarPanel.setPanelScalarX(new Scalar(0, 100, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 100, 0, 600));

		JIGElement text = new JIGElement();
		text.setElementType(JIGConstants.ElementType.Text);
		text.setText("Hello World");
		text.setFont(new Font("arial", Font.PLAIN, 24));
		text.setPoints(
				new Point2D[] { new Point2D.Double(10, 10)});
		text.setDrawColor(Color.BLACK);
		text.setFillColor(Color.ORANGE);
		
		JIGElement Rect = new JIGElement();
		Rect.setElementType(JIGConstants.ElementType.Rectangle);
		Rect.setFont(new Font("arial", Font.PLAIN, 24));
		Rect.setPoints(
				new Point2D[] { new Point2D.Double(10, 10),new Point2D.Double(30, 50) });
		Rect.setDrawColor(Color.RED);
		Rect.setFillColor(Color.ORANGE);
		// Both elements go into the same sub-panel, the rectangle first and the text second.
		polarPanel.addElement(Rect);
		polarPanel.addElement(text);

		jg.addSubPanel(polarPanel);

		JScrollPane jsp = new JScrollPane(jg);
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);

	}
	
	public static void test5() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);

		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(600, 800) });
		polarPanel.setPanelScalarX(new Scalar(0, 100, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 100, 0, 600));

		JIGElement upArrow = new JIGElement();
		upArrow.setElementType(JIGConstants.ElementType.Rectangle);
		upArrow.setPoints(
				new Point2D[] { new Point2D.Double(20, 0), new Point2D.Double(60, 50)});
		upArrow.setDrawColor(Color.BLACK);
		upArrow.setFillColor(Color.ORANGE);
		polarPanel.addElement(upArrow);

		polarPanel.polar(JIGConstants.Direction.Left);
		jg.addSubPanel(polarPanel);

		JScrollPane jsp = new JScrollPane(jg);
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);

	}
	
	//图形添加
	public static void test6() {
		JIGSubPanel curSubPanel = new JIGSubPanel();
		curSubPanel.setPoints(new Point2D[] { new Point2D.Double(100, 100), new Point2D.Double(300, 300) });
		// i takes the values 1, 21, 41, 61 and 81, giving five 20-unit bands from y 1 up to y 101
		// across x 100 to 300.
		for(int i=1;i<=100;i+=20) {
			JIGElement curEle = new JIGElement();
			curEle.setElementType(JIGConstants.ElementType.Rectangle);
			curEle.setPoints(new Point2D[] { new Point2D.Double(100, i), new Point2D.Double(300, i+20) });
			curEle.setFillColor(ColorPalette.getRandColor());
			curSubPanel.addElement(curEle);
			curEle.setDesignatedRotatePoint(new Point2D.Double(200, 200));
			curEle.setDesignatedRotateAngle(45);
		}
		// No Scalars are set on this sub-panel; sizing and display are left to JIGUtils.quickShow.
		JIGUtils.quickShow(new JIGSubPanel[] { curSubPanel });
	}
	
	
	public static void test7() throws Exception {
		JIGSubPanel jsp = new JIGSubPanel();
		jsp.setPoints(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(600,400) });
		
		JIGElement ele_1 = new JIGElement();
		ele_1.setElementType(JIGConstants.ElementType.Rectangle);
		ele_1.setFillColor(Color.CYAN);
		ele_1.setPoints(new Point2D[] { new Point2D.Double(200, 0), new Point2D.Double(300, 100) });
		jsp.addElement(ele_1);
		
		// One cyan square from (200,0) to (300,100) is the only content when polar runs on a 600
		// by 400 sub-panel.
		jsp.polar(JIGConstants.Direction.Left);
		
		JIGUtils.quickShow(new JIGSubPanel[] { jsp });
	}
	
	
	public static void test8() throws Exception {
		JPanel newJP = new JPanel() {
			@Override
			public void paint(Graphics griphics) {
				Graphics2D g2d = (Graphics2D) griphics;
				// clearRect fills with the background colour set just before it, so each repaint
				// starts from a white canvas.
				g2d.setBackground(Color.WHITE);
				g2d.clearRect(0, 0, getWidth(), getHeight());
				// The original clip is saved first so that the second fill can be drawn without
				// the circle clip after it is restored.
				Shape originalClip = g2d.getClip();

				Shape circle = new Ellipse2D.Double(100, 100, 50, 50);
				Shape rect1 = new Rectangle2D.Double(100, 100, 300, 300);
				g2d.setClip(circle);
				Shape rect2 = new Rectangle2D.Double(150, 150, 300, 300);
				// With the circle as the clip, only the part of rect1 inside the 50-pixel circle
				// at (100,100) is painted, so a filled disc appears.
				g2d.fill(rect1);
				g2d.setClip(originalClip);
				// After the clip is restored, rect2 is painted in full from (150,150).
				g2d.fill(rect2);
				
				g2d.dispose();
			}
		};

		JFrame curJf = new JFrame();
		curJf.setSize(600, 600);
		curJf.add(newJP);
		curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		curJf.setVisible(true);

	}
	
	public static void test9() {
		
		GraphicsEnvironment ge = GraphicsEnvironment
			     .getLocalGraphicsEnvironment();
			  GraphicsDevice[] gs = ge.getScreenDevices();

			  for (GraphicsDevice g : gs) {
			      DisplayMode dm = g.getDisplayMode();
			      int screenWidth = dm.getWidth();
			      int screenHeight = dm.getHeight();
			      // The toolkit reports one resolution, so every device in the loop is divided by
			      // the same DPI value.
			      int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();

			      // Integer division drops the fraction, e.g. 1920 pixels at 96 DPI gives 20
			      // inches.
			      int widthInInch = screenWidth / screenResolution;
			      int heightInInch = screenHeight / screenResolution;

			      System.out.println("Width: " + screenWidth + " Height: " + screenHeight);
			      System.out.println("Width in Inch: " + widthInInch + " Height in Inch: " + heightInInch);
			      System.out.println("Screen resolution (DPI): " + screenResolution);
			      // The scale is DPI relative to 96, e.g. 144 DPI prints 150%.
			      System.out.println("Scale Percent: " + ((100 * screenResolution) / 96)+"%");
			  }
	}

	public static void main(String[] args) throws Exception {
		// Only test9 runs; the other tests are reached by changing this call.
		test9();
	}
}
