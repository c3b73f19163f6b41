/*
 * Draws a simulated gel lane. Each fragment length becomes a band whose vertical position comes
 * from a log10 formula, drawn as a ten-point shape with random width, height and grey level on a
 * dark background. Each band can carry a size label, and the lane can carry a rotated label. The
 * one-argument run takes the smallest length as the vertical limit and hands off to the
 * two-argument run. main builds a marker lane and then one lane per semicolon group, reusing one
 * Marker and setting its lane label before each run. It then shifts the panels right in 149-unit
 * steps and either shows or saves them.
 */
package brasalor.bioDoer.GarteRoToolkit.GelImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.MathTools;

public class Marker{

	public JIGSubPanel run(double[] fragmentLenArr){
		System.err.println("MathTools.getMax(fragmentLenArr):"+MathTools.getMax(fragmentLenArr));
		// The smallest length is passed as the range because the position formula decreases with
		// length, so the shortest fragment sits lowest.
		return run(fragmentLenArr, MathTools.getMin(fragmentLenArr).doubleValue());
	}
	
	
	/*---------------------------------Getter/Setter----------------------------------------*/
	public boolean isShowSize() {
		return showSize;
	}
	public void setShowSize(boolean showSize) {
		this.showSize = showSize;
	}
	public String getLaneLabel() {
		return laneLabel;
	}
	public void setLaneLabel(String laneLabel) {
		this.laneLabel = laneLabel;
	}
	
	
	
	
	/*---------------------------------Instant Fields----------------------------------------*/
	boolean showSize = true;
	private String laneLabel;
	
	/*---------------------------------Main Method----------------------------------------*/
	/**
	 * 
	 * @param fragmentLenArr point between (1,2000), in which marker positioned
	 * @return a sub panel for marker, need to add to the final panel
	 */
	public JIGSubPanel run(double[] fragmentLenArr, double maxFragmentRange){

		double[] positionArr=new double[fragmentLenArr.length];
		for (int i = 0; i < fragmentLenArr.length; i++) {
			// Maps length to position as floor(-450*log10(len)+1900), so larger fragments get
			// smaller values: 100 gives 1000 and 2000 gives floor(414.5)=414. Lengths above
			// roughly 12,900 would fall below 50 and are clamped to 50.
			positionArr[i]=Math.floor(-450*(Math.log(fragmentLenArr[i])/Math.log(10))+1900);
			if (positionArr[i]<50) {
				positionArr[i]=50;
			}
		}
		
		// Converted with the same formula, so the limit 100 becomes 1000 and the vertical input
		// range of scalarY becomes 0 to 1100.
		maxFragmentRange = Math.floor(-450*(Math.log(maxFragmentRange)/Math.log(10))+1900);


		Scalar scalarX = new Scalar(0, 0.5, 50,200);
		Scalar scalarY = new Scalar(0, maxFragmentRange+100, 0,600);

		//set the basics of panel
		JIGSubPanel subPanel = new JIGSubPanel();
		subPanel.setPanelScalarX(scalarX);
		subPanel.setPanelScalarY(scalarY);

		//set the background color
		JIGElement curRectEle = new JIGElement();
		curRectEle.setElementType(JIGConstants.ElementType.Rectangle);
		curRectEle.setFillColor(new Color(35,35,35));
		curRectEle.setPoints(new Point2D[]{
				new Point2D.Double(scalarX.getInMin(), scalarY.getInMin()),
				new Point2D.Double(scalarX.getInMax(), scalarY.getInMax())
		});
		subPanel.addElement(curRectEle);
		
		
		/*add elements: text and marks*/
		ArrayList<JIGElement> overlappedTextEle=new ArrayList<JIGElement>();
		for (int i = 0; i < positionArr.length; i++) {
			
			/*curAttr settings, 3 random numbers*/
			double widthRandomFactor=0.7+Math.random()*0.3;
			// Grey level is an int from 180 to 254, since the random factor is below 1. The width
			// and height factors lie in [0.7, 1.0).
			int blightRandomFactor=(int) (180+75*Math.random());
			double heightRandomFactor=0.7+Math.random()*0.3;
			
			/*mark setting*/
			Point2D centuralPoint;
			// With size labels on, the band moves left to 0.185 so the text placed at 0.34 has
			// room; otherwise it sits at 0.25.
			if (showSize) {
				centuralPoint = new Point2D.Double(scalarX.getScale(0.185), scalarY.getScale(positionArr[i]));
			}else {
				centuralPoint = new Point2D.Double(scalarX.getScale(0.25), scalarY.getScale(positionArr[i]));
			}
			

			JIGElement curEle = new JIGElement();
			curEle.setElementType(JIGConstants.ElementType.CuteShape);
			// Holds the raw length as Double.toString gives it, e.g. "2000.0"; the visible label
			// is formatted separately below.
			curEle.setText(Double.toString(fragmentLenArr[i]));

			// Ten corners trace the band outline, with the top edge flaring out to 0.1+0.05*width
			// at y-6*height. Only horizontal offsets go through getZeroScale; vertical offsets are
			// added directly.
			curEle.setPoints(new Point2D[] {
					new Point2D.Double(
							centuralPoint.getX(), 
							centuralPoint.getY()-5*heightRandomFactor),
					new Point2D.Double(
							centuralPoint.getX()+scalarX.getZeroScale(0.1), 
							centuralPoint.getY()-5*heightRandomFactor),
					new Point2D.Double(
							centuralPoint.getX()+scalarX.getZeroScale(0.1+0.05*widthRandomFactor), //random here          
							centuralPoint.getY()-6*heightRandomFactor),//random here
					new Point2D.Double(
							centuralPoint.getX()+scalarX.getZeroScale(0.1+0.04*widthRandomFactor),
							centuralPoint.getY()+4*heightRandomFactor),//random here
					new Point2D.Double(
							centuralPoint.getX()+scalarX.getZeroScale(0.1), 
							centuralPoint.getY()+5*heightRandomFactor),
					new Point2D.Double(
							centuralPoint.getX(), 
							centuralPoint.getY()+5),
					new Point2D.Double(
							centuralPoint.getX()-scalarX.getZeroScale(0.1),
							centuralPoint.getY()+5*heightRandomFactor),
					new Point2D.Double(
							centuralPoint.getX()-scalarX.getZeroScale(0.1+0.04*widthRandomFactor),
							centuralPoint.getY()+4*heightRandomFactor),//random
					new Point2D.Double(
							centuralPoint.getX()-scalarX.getZeroScale(0.1+0.05*widthRandomFactor),			
							centuralPoint.getY()-6*heightRandomFactor),//random
					new Point2D.Double(
							centuralPoint.getX()-scalarX.getZeroScale(0.1), 
							centuralPoint.getY()-5*heightRandomFactor),
			});

			curEle.setFillColor(new Color(blightRandomFactor, blightRandomFactor, blightRandomFactor));

			subPanel.addElement(curEle,false);
			

			/*text setting, which would be addreded on subpanel*/
			if (showSize) {
				// The "##" pattern prints no fraction digits, so 1233.6 is shown as "1234".
				DecimalFormat df = new DecimalFormat("##");  
				JIGElement labelEle = new JIGElement();
				labelEle.setElementType(JIGConstants.ElementType.Text);
				labelEle.setText(df.format(fragmentLenArr[i]));
				labelEle.setFont(new Font("arial", Font.PLAIN, 16));
				labelEle.setPoints(new Point2D[]{new Point2D.Double(
						scalarX.getScale(0.34), 
						scalarY.getScale(positionArr[i]))});

				labelEle.setRelativePosArr(new Float[]{0f,0.5f});
				labelEle.setDrawColor(Color.white);
				subPanel.addElement(labelEle, false);
				
				// Labels are collected so the spreading step at the end can compare all of them
				// together once every band is placed.
				overlappedTextEle.add(labelEle);
			}
		}


		/*draw the lane label*/
		if (laneLabel!=null) {
			JIGElement labelEle = new JIGElement();
			labelEle.setElementType(JIGConstants.ElementType.Text);
			labelEle.setText(laneLabel);
			labelEle.setFont(new Font("arial", Font.PLAIN, 24));
			// Horizontally centred on the lane, 10 units beyond the output maximum of scalarY.
			labelEle.setPoints(new Point2D[]{new Point2D.Double(
					(scalarX.getOutMax()+scalarX.getOutMin())/2, 
					scalarY.getOutMax()+10)});

			// Rotated -45 degrees about the upper-right anchor.
			labelEle.setRelativePosArr(new Float[]{-1f,1f});
			labelEle.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
			labelEle.setAngle(-45);
			labelEle.setDrawColor(Color.black);
			subPanel.addElement(labelEle, false);
		}
		
		
		
		/*adjust the labels vertically if labels are overlapped*/
		if (showSize) {
			JIGUtils ju=new JIGUtils();
			if (!overlappedTextEle.isEmpty()) {
				// Runs only when at least one label was added, which needs showSize and a
				// non-empty length array.
				ju.ElementVerticalSpread(overlappedTextEle, 2);
			}
		}
		
		
		return subPanel;
	}
	

	public static void main(String[] args) throws IOException {
		

		ArgsParser ap=new ArgsParser();
		// Default values: seven marker sizes, three fragment lanes and four lane labels, one label
		// per lane.
		ap.addArgs("--MarkerRange", "Set Maker Range, for example [2000,1500,1000,750,500,250,100]", "2000,1500,1000,750,500,250,100");
		ap.addArgs("--FragmentRangeArr", "Set Fragment Range Array, for example, three PCR Products [798;1233,228;1688,1598]", "798;1233,228;1688,1598");
		ap.addArgs("--LaneLabels", "Set Labels for Each Lane, [DL2000,Cultivar_1,Cultivar_2,Cultivar_3]", "DL2000,Cultivar_1,Cultivar_2,Cultivar_3");
		ap.addArgs("--outGraph", "Set Output Graph", "");

		if (ap.parseArgs(args)) {

			ArrayList<JIGSubPanel> subPanelArr=new ArrayList<JIGSubPanel>();
			double limitedRange = 0;
			/*obtain the lane labels*/
			String []laneLabels = ap.getValue("--LaneLabels").split(",");
			// Shared by every lane; there must be at least one label per lane (one marker lane
			// plus one per semicolon group), or the array access throws.
			int labelIndex = 0;

			Marker mk=new Marker();

			/*custom Marker first*/
			String []rangeArr = ap.getValue("--MarkerRange").split(",");
			double markerRanges[]=new double[rangeArr.length];
			for (int curI = 0; curI < rangeArr.length; curI++) {
				markerRanges[curI] = Double.parseDouble(rangeArr[curI]);
			}
			
			/*decide the limited range*/
			limitedRange = MathTools.getMin(markerRanges);
			
			// The label must be set before run, because run reads laneLabel while building the
			// panel.
			mk.setLaneLabel(laneLabels[labelIndex++]);
			// Every lane, including the fragment lanes below, receives the marker's smallest size
			// as its limit, so all lanes share one vertical scale. With the defaults this is 100,
			// giving 0 to 1100.
			subPanelArr.add(mk.run(markerRanges,limitedRange));



			/*the other lanes*/
			String[] rangeArrIn = ap.getValue("--FragmentRangeArr").split(";");
			// Groups are split on ";" and lengths on ",", so the default gives lanes {798},
			// {1233,228} and {1688,1598}.
			for (String rangeArrOne  : rangeArrIn) {

				String []rangeArr1 = rangeArrOne.split(",");

				double markerRanges1[]=new double[rangeArr1.length];
				for (int curI = 0; curI < rangeArr1.length; curI++) {
					markerRanges1[curI] = Double.parseDouble(rangeArr1[curI]);
				}
				
				mk.setLaneLabel(laneLabels[labelIndex++]);
				subPanelArr.add(mk.run(markerRanges1, limitedRange));
			}


			JIGSubPanel panelArr[]=new JIGSubPanel[subPanelArr.size()];
			// The array holds the same panel objects as the list, which the offset loop below
			// works on.
			subPanelArr.toArray(panelArr);
			



			/*set the location of elements*/
			int panelWidth=149;
			int panelInterval=0;
			int startPos=0;
			// Shifts both corner points of each panel right by startPos, which steps 0, 149, 298,
			// 447 with the defaults.
			for (JIGSubPanel curSubPanel : subPanelArr) {
				Point2D[] curPoints = curSubPanel.getPoints();
				curPoints[0].setLocation(curPoints[0].getX()+startPos, curPoints[0].getY());
				curPoints[1].setLocation(curPoints[1].getX()+startPos, curPoints[1].getY());
				
				startPos+=(panelWidth+panelInterval);
			}


			/*output*/
			if (ap.getValue("--outGraph").isEmpty()) {
				// An empty --outGraph means show on screen; otherwise the panels are saved to that
				// file.
				JIGUtils.quickShow(panelArr);
			}else {

				JIGUtils.quickSave(new File(ap.getValue("--outGraph")), panelArr);

			}

		}else {
			// When parsing fails, the error and then the help text are printed, and nothing is
			// drawn.
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
