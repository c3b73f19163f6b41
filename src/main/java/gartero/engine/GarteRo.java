/*
 * Builds a demo window from two stacked sub-panels on one base panel. Each sub-panel is given its
 * pixel rectangle and two Scalar objects that pair the 0–100 range with the panel's pixel bounds.
 * It is then filled with rectangles, text, a circle, links and click actions. The first panel's
 * contents are switched to polar layout once they are added. The circle's action recolors every
 * rectangle element across all sub-panels after pushing them onto the base panel's undo history,
 * and the Undo and Redo buttons replay that history.
 */
package gartero.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGConstants.GradientType;

public class GarteRo
{
	/**
	 * Kept as a field rather than a local so the anonymous actions and button listeners below can
	 * reach the base panel after plot returns.
	 */
	JIGBasePanel jigPanel;
	public void plot() throws FontFormatException, IOException, Exception
	{
		jigPanel = new JIGBasePanel(800,600);
		Point2D panelStartPoint = new Point2D.Double(20, 20);
		// The arithmetic is in doubles; if the base panel reports 800x600, this end point is (760,
		// 340).
		Point2D panelEndPoint = new Point2D.Double(jigPanel.getWidth()-40, jigPanel.getHeight()*2d/3d-60);
		double panelStartX = panelStartPoint.getX();
		double panelEndX = panelEndPoint.getX();
		double panelStartY = panelStartPoint.getY();
		double panelEndY = panelEndPoint.getY();
		JIGSubPanel mainGraphPanel = new JIGSubPanel();
		mainGraphPanel.setComponentType(ComponentType.Panel);
		mainGraphPanel.setPoints(new Point2D[]{panelStartPoint,panelEndPoint});
		mainGraphPanel.setDrawColor(Color.BLACK);
		mainGraphPanel.setDrawStroke(10f);
		mainGraphPanel.setPanelId(1);
		Scalar panelScalarX = new Scalar(0,100,panelStartX,panelEndX);
		// The Y pixel bounds are passed bottom edge first, the reverse of the X scalar's order, so
		// the vertical axis runs opposite to the X axis.
		Scalar panelScalarY = new Scalar(0,100,panelEndY,panelStartY);

		mainGraphPanel.setPanelScalarX(panelScalarX);
		mainGraphPanel.setPanelScalarY(panelScalarY);
		jigPanel.addSubPanel(mainGraphPanel);

		JIGElement cubic = new JIGElement();
		cubic.setElementType(ElementType.Rectangle);
		Point2D[] cubicPoint = new Point2D[]{new Point2D.Double(30,30),new Point2D.Double(60,60)};
		cubic.setPoints(cubicPoint);
		cubic.setDrawColor(Color.BLUE);
		cubic.setFillColor(Color.YELLOW);
        cubic.setGradientType(GradientType.Yes);
        // The rotation anchor and the 45 degree angle only take effect in the panel's drawing
        // code; nothing here rotates the points.
        cubic.setRotateAnchorMode(Anchor.UpLeft);
		cubic.setRelativePosArr(new Float[]{1f,1f});
        cubic.setAngle(45f);
		mainGraphPanel.addElement(cubic);

		JIGElement relativePosText = new JIGElement();
		relativePosText.setElementType(ElementType.Text);
		relativePosText.setText("Test Ele Relative Pos...");
		relativePosText.setPoints(new Point2D[]{new Point2D.Double(0,0)});
		// The text's own point is (0,0), and it is tied to cubic rather than placed independently.
		relativePosText.setAttachingEle(cubic);
	    relativePosText.setDrawColor(Color.BLACK);
		mainGraphPanel.addElement(relativePosText);
		//test group functionality
		JIGElement cubic2 = new JIGElement();
		cubic2.setElementType(ElementType.Rectangle);
		Point2D[] cubic2Point = new Point2D[]{new Point2D.Double(30,30),new Point2D.Double(60,60)};
		cubic2.setPoints(cubic2Point);
		cubic2.setDrawColor(Color.BLUE);
		cubic2.setFillColor(Color.YELLOW);
        cubic2.setGradientType(GradientType.Yes);
		// Unlike cubic, this rectangle has no angle or relative position, only a group id.
		cubic2.setGroupId(3);
		mainGraphPanel.addElement(cubic2);

		JIGElement text = new JIGElement();
		text.setElementType(ElementType.Text);
		Point2D[] textPoint = new Point2D[]{new Point2D.Double(30,30)};
		text.setPoints(textPoint);
		text.setDrawColor(Color.BLUE);
		text.setFillColor(Color.GRAY);
		text.setRelativePosArr(new Float[]{-1f,0.5f});
		text.setRotateAnchorMode(Anchor.MidRight);
        text.setAngle(30f);
        text.setText("'AT1G59750.1'");
		text.setFont(new Font("Arial", Font.BOLD,20));
		JIGAction curJia = new JIGAction()
        {
           public void run(JIGElement curEle)
            {
                JOptionPane.showMessageDialog(null, curEle.getElementType());
            };          
        };
		// The message action is registered for cubic, not for the text being configured around it,
		// and shows the clicked element's type.
		mainGraphPanel.addAction(cubic, curJia);

		mainGraphPanel.addElement(text);

		JIGElement linkStyleEle = new JIGElement();
		linkStyleEle.setElementType(ElementType.Brezier);

		linkStyleEle.setDrawColor(Color.RED);
		linkStyleEle.setDrawAlpha(0.4f);

		// Only the first link gets a style element, a red Brezier at 0.4 alpha; the second link is
		// added with none.
		mainGraphPanel.addLink(cubic,text,linkStyleEle);
		mainGraphPanel.addLink(cubic2,text);

		// Called only after all four elements and both links are on this panel, so everything
		// listed so far is included in the polar layout.
		mainGraphPanel.polar(JIGConstants.Direction.Left,0d,360d);

		// Integer arithmetic here, unlike the first panel: 600*2/3 is 400, so with a 600 high
		// panel the start y is 360, 20 pixels below the first panel's end at 340.
		Point2D secondpanelStartPoint = new Point2D.Double(20, jigPanel.getHeight()*2/3-40);
		Point2D secondpanelEndPoint = new Point2D.Double(jigPanel.getWidth()-40, jigPanel.getHeight()-60);
		JIGSubPanel secondGraphPanel = new JIGSubPanel();
		secondGraphPanel.setComponentType(ComponentType.Panel);
		secondGraphPanel.setPoints(new Point2D[]{secondpanelStartPoint,secondpanelEndPoint});
		secondGraphPanel.setDrawColor(Color.CYAN);
		secondGraphPanel.setDrawStroke(10f);
		secondGraphPanel.setPanelId(2);
		double secondpanelStartX = secondpanelStartPoint.getX();
		double secondpanelEndX = secondpanelEndPoint.getX();
		double secondpanelStartY = secondpanelStartPoint.getY();
		double secondpanelEndY = secondpanelEndPoint.getY();
		Scalar secondpanelScalarX = new Scalar(0,100,secondpanelStartX,secondpanelEndX);
		Scalar secondpanelScalarY = new Scalar(0,100,secondpanelEndY,secondpanelStartY);
		secondGraphPanel.setPanelScalarX(secondpanelScalarX);
		secondGraphPanel.setPanelScalarY(secondpanelScalarY);

		jigPanel.addSubPanel(secondGraphPanel);

		JIGElement circle = new JIGElement();
		circle.setElementType(ElementType.Circle);
		circle.setPoints(new Point2D[]{new Point2D.Double(10,10),new Point2D.Double(30,30)});
		circle.setFillColor(Color.yellow);
        circle.setGradientType(GradientType.Yes);
		secondGraphPanel.addElement(circle);

		JIGAction curJi = new JIGAction()
        {
           public void run(JIGElement curEle)
            {
                try {
                    // Gathers elements from every sub-panel, not just the one holding the circle.
                    ArrayList<JIGElement> histArr = new ArrayList();
                    for (JIGSubPanel curSubPanel: jigPanel.getSubPanelMap().values())
                    {
                        for (JIGElement curEleIter: curSubPanel.getElementList())
                        {
                            // Skips entries whose component type is Panel and keeps only Rectangle
                            // elements, so cubic and cubic2 qualify but text and the circle do
                            // not.
                            if (curEleIter.getComponentType()!=ComponentType.Panel && curEleIter.getElementType() == ElementType.Rectangle)
                            {
                                histArr.add(curEleIter);                                
                            }
                        }
                    }
                    // The collected list goes to the undo history before any fill color is
                    // changed; undoPush can throw CloneNotSupportedException, which aborts the
                    // recolor.
                    jigPanel.undoPush(histArr);
                    for (JIGElement toChange: histArr)
                    {
                        toChange.setFillColor(Color.RED);
                    }

                    // Forces a redraw so the new fill colors show without waiting for another
                    // paint event.
                    jigPanel.repaint();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(GarteRo.class.getName()).log(Level.SEVERE, null, ex);
                }



            };
           
        };
		secondGraphPanel.addAction(circle, curJi);
		// Wrapping the base panel in a scroll pane lets it stay at its own size even when the
		// frame is smaller.
		JScrollPane jsp = new JScrollPane(jigPanel);
		JFrame curJf = new JFrame();
		// These sizes are superseded by pack below, which sizes the frame from its children's
		// preferred sizes.
		curJf.setSize(jigPanel.getSize());
		curJf.setPreferredSize(jigPanel.getSize());
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		curJf.add(buttonPanel, BorderLayout.SOUTH);

		JButton undoButton = new JButton("Undo");
		buttonPanel.add(undoButton);
		undoButton.addActionListener(new ActionListener() 
        {           
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try 
                {
                    // Undo and redo both go through the base panel's history; a
                    // CloneNotSupportedException is only logged and the click has no other effect.
                    jigPanel.undo();
                } catch (CloneNotSupportedException ex) 
                {
                    Logger.getLogger(GarteRo.class.getName()).log(Level.SEVERE, null, ex);
                }                
            }
        });

		JButton redoButton = new JButton("Redo");
		buttonPanel.add(redoButton);
		redoButton.addActionListener(new ActionListener()
		{           
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                try {
                    jigPanel.redo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(GarteRo.class.getName()).log(Level.SEVERE, null, ex);
                }                
            }
        });

		// The save button is created by the base panel, so its behavior lives there.
		buttonPanel.add(jigPanel.getSaveGraphButton());

		curJf.pack();
		curJf.setVisible(true);
		// Repaints once the frame is shown so the sub-panels and elements are drawn at the final
		// size.
		jigPanel.repaint();

	}
	public static void main(String[] args) throws IOException, FontFormatException, Exception
    {
		new GarteRo().plot();
	}
}
