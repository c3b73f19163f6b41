package brasalor.bioDoer.GarteRoToolkit.GelImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.MathTools;

/**
 * Like Marker, but bands are placed by gelPosition on a log scale bounded by the lane's own
 * shortest and longest fragments.
 */
public class Marker1{

	public JIGSubPanel run(double[] fragmentLenArr){
		System.err.println("MathTools.getMax(fragmentLenArr):"+MathTools.getMax(fragmentLenArr));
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
	
	/*
	 * converts a fragment length with 0.56*x + 0.00037*x^1.882061,
	 * x being the length divided by 1000
	 */
	private double tranToKbps(double fragmentLen){
		// With x = 1 (1000) this gives 0.56037, so 560.37; with x = 2 it gives 1.12 + 0.00136,
		// about 1121.4. The power term grows faster and dominates for large lengths.
		double  len=fragmentLen/1000.0;
		
		double basic_wt_unit = 0.56;
		double intercept = 0.00037;
		double power = 1.882061;
		
		double formulaRight = basic_wt_unit*(len)+intercept * Math.pow( (len) ,power);

		
		return formulaRight*1000;
	}
	
	/*
	 * maps a fragment length to a position on the gel, using a log scale
	 * relative to the smallest and largest fragments of the sorted array,
	 * clamped to [MinGel, MaxGel]
	 */
	public double gelPosition(double[] d_fragl, double d, boolean kbp,int MinGel,int MaxGel,double OverRange){

		//fragl:	fragment of Marker sorted increasively
		//d: 		fragment of product 
		//kbp: size for fragment
		//OverRange: position used for fragments larger than the largest one, if not negative

		double fragl[]=d_fragl;
		if(kbp){
			fragl = new double[d_fragl.length];
			for (int i = 0; i < d_fragl.length; i++) {
				fragl[i] = tranToKbps(d_fragl[i]);
			}
		}
		
		// The expression reduces to MaxGel - (MaxGel-MinGel)*(ln d - ln f0)/(ln fN - ln f0), where
		// f0 is the first entry and fN the last. So f0 lands on MaxGel and fN on MinGel. For
		// example, MinGel 0, MaxGel 1000 and fragl 100..10000 put d = 1000 at 500.
		double a =   (MaxGel - MinGel) * Math.log(fragl[0]) / Math.log(fragl[fragl.length-1]);
		double b = MaxGel-MinGel;

		
		//if KBP transfer to natural number
		if(kbp){ //Test Gel
			// d is converted the same way as fragl above.
			d = tranToKbps(d);
		}
		
		// fragl must be ascending with distinct ends, and fN must not be 1. A single length or
		// equal ends divides by zero.
		double x = MaxGel - (MaxGel-MinGel) / (b-a) * ((MaxGel-MinGel) * Math.log(d) / (Math.log(fragl[fragl.length-1])) - a );

		if(x>MaxGel)x=MaxGel;
		if(x<MinGel)x=MinGel;
		// Applied after the clamps, so a d past the last entry gets OverRange whatever the clamp
		// gave. A negative OverRange turns this off.
		if(OverRange>=0&&d > fragl[fragl.length-1]) x=OverRange;
		
		return x;
	}
	
	/*---------------------------------Main Method----------------------------------------*/
	/**
	 * 
	 * @param fragmentLenArr point between (1,2000), in which marker positioned
	 * @return a sub panel for marker, need to add to the final panel
	 */
	public JIGSubPanel run(double[] fragmentLenArr, double maxFragmentRange){

		

		/*---------------------------------Trans length to position ----------------------------------------*/
		//sort frag array first
		Arrays.sort(fragmentLenArr);
		
		//locate the frag with relativePos(px)
		double[] positionArr=new double[fragmentLenArr.length];
		// Arrays.sort above reorders the caller's array in place. gelPosition needs index 0 and
		// the last index to be the extremes, and labels follow the sorted order.
		for (int i = 0; i < fragmentLenArr.length; i++) {
			
			positionArr[i]=gelPosition(fragmentLenArr,fragmentLenArr[i],  true, 0, 1000, 0);
			
		}

		//find the biggest one by using the length of smallest fragment
		maxFragmentRange = gelPosition(fragmentLenArr,fragmentLenArr[0],  true, 0, 1000, 0);


		/*---------------------------------Build the panel ----------------------------------------*/
		int panelHeight = 600;
		int leftMarkgin = 50;
		// The last two Scalar arguments both come from leftMarkgin, giving 50 and 200 at the
		// current value.
		Scalar scalarX = new Scalar(0, 0.5, leftMarkgin,leftMarkgin*4);
		
		// The Y input spans 0 to the computed extreme position plus 100.
		Scalar scalarY = new Scalar(0, maxFragmentRange+100, 0,panelHeight);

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


		/*---------------------------------add elements: text and marks----------------------------------------*/
		ArrayList<JIGElement> overlappedTextEle=new ArrayList<JIGElement>();
		for (int i = 0; i < positionArr.length; i++) {

			/*curAttr settings, 3 random numbers*/
			double widthRandomFactor=0.7+Math.random()*0.3;
			int blightRandomFactor=(int) (180+75*Math.random());
			double heightRandomFactor=0.7+Math.random()*0.3;

			/*mark setting*/
			Point2D centuralPoint;
			// With sizes shown, the band moves from 0.25 to 0.185 to leave room for the label at
			// 0.34.
			if (showSize) {
				centuralPoint = new Point2D.Double(scalarX.getScale(0.185), scalarY.getScale(positionArr[i]));
			}else {
				centuralPoint = new Point2D.Double(scalarX.getScale(0.25), scalarY.getScale(positionArr[i]));
			}


			JIGElement curEle = new JIGElement();
			curEle.setElementType(JIGConstants.ElementType.CuteShape);
			curEle.setText(Double.toString(fragmentLenArr[i]));

			// Ten-point outline; the ends flare to 0.1+0.05*widthRandomFactor at the -6 corners
			// and 0.1+0.04*widthRandomFactor at the +4 corners.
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
				// "##" drops fraction digits with half-even rounding: 797.6 → "798".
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

				// Collected so the labels are spread only after every band is placed.
				overlappedTextEle.add(labelEle);
			}
		}


		/*---------------------------------draw the lane label----------------------------------------*/
		if (laneLabel!=null) {
			// laneLabel stays on the instance between calls, so main sets it before each run.
			JIGElement labelEle = new JIGElement();
			labelEle.setElementType(JIGConstants.ElementType.Text);
			labelEle.setText(laneLabel);
			labelEle.setFont(new Font("arial", Font.PLAIN, 24));
			labelEle.setPoints(new Point2D[]{new Point2D.Double(
					(scalarX.getOutMax()+scalarX.getOutMin())/2, 
					scalarY.getOutMax()+10)});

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
				ju.ElementVerticalSpread(overlappedTextEle, 2);
			}
		}


		return subPanel;
	}


	public static void main(String[] args) throws IOException {


		ArgsParser ap=new ArgsParser();
		ap.addArgs("--MarkerRange", "Set Maker Range, for example [2000,1500,1000,750,500,250,100]", "2000,1500,1000,750,500,250,100");
		ap.addArgs("--FragmentRangeArr", "Set Fragment Range Array, for example, three PCR Products [798;1233,228;1688,1598]", "798;1233,228;1688,1598");
		ap.addArgs("--LaneLabels", "Set Labels for Each Lane, [DL2000,Cultivar_1,Cultivar_2,Cultivar_3]", "DL2000,Cultivar_1,Cultivar_2,Cultivar_3");
		ap.addArgs("--outGraph", "Set Output Graph", "");
		
		/*---------------------------------for test----------------------------------------*/
		ap.setValue("--MarkerRange","6800000,5700000,4600000,3500000,1500000");
		ap.setValue("--FragmentRangeArr","6800000,5700000,4600000,3500000,1500000");
		// Two labels cover the marker lane plus the single fragment lane, since the fragment
		// string above contains no ';'.
		ap.setValue("--LaneLabels", "Marker,Fragment");
		
		if (ap.parseArgs(args)) {

			ArrayList<JIGSubPanel> subPanelArr=new ArrayList<JIGSubPanel>();
			double limitedRange = 0;
			/*obtain the lane labels*/
			String []laneLabels = ap.getValue("--LaneLabels").split(",");
			// One label is used per lane, marker first. Too few labels throws
			// ArrayIndexOutOfBoundsException.
			int labelIndex = 0;

			Marker1 mk=new Marker1();

			/*custom Marker first*/
			String []rangeArr = ap.getValue("--MarkerRange").split(",");
			double markerRanges[]=new double[rangeArr.length];
			for (int curI = 0; curI < rangeArr.length; curI++) {
				markerRanges[curI] = Double.parseDouble(rangeArr[curI]);
			}
			
			/*decide the limited range*/
			limitedRange = MathTools.getMin(markerRanges);
			
			mk.setLaneLabel(laneLabels[labelIndex++]);
			subPanelArr.add(mk.run(markerRanges,limitedRange));



			/*the other lanes*/
			String[] rangeArrIn = ap.getValue("--FragmentRangeArr").split(";");
			// ';' separates lanes and ',' separates bands; an empty or non-numeric token throws
			// NumberFormatException.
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
			subPanelArr.toArray(panelArr);
			



			/*set the location of elements*/
			int panelWidth=149;
			int panelInterval=0;
			int startPos=0;
			// Each lane is shifted right by 149 more than the one before: 0, 149, 298, and so on.
			for (JIGSubPanel curSubPanel : subPanelArr) {
				Point2D[] curPoints = curSubPanel.getPoints();
				curPoints[0].setLocation(curPoints[0].getX()+startPos, curPoints[0].getY());
				curPoints[1].setLocation(curPoints[1].getX()+startPos, curPoints[1].getY());

				startPos+=(panelWidth+panelInterval);
			}


			/*output*/
			if (ap.getValue("--outGraph").isEmpty()) {
				// An empty --outGraph, the default, shows the panels instead of saving them.
				JIGUtils.quickShow(panelArr);
			}else {

				JIGUtils.quickSave(new File(ap.getValue("--outGraph")), panelArr);

			}

		}else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
