/*
 * Runs principal component analysis on a tab-separated table and draws the first two components as
 * a scatter plot. doPCA must run first. It reads the table, transposing it into a temporary file
 * unless samples already lie along rows, and centres each variable. It can also standardise each
 * variable, and it then replaces dataSet with the component scores. postGraph reads those scores,
 * plus an optional style file of per-sample colours, and builds a JIGSubPanel. The panel holds one
 * circle per sample, an optional linked label for each, and axes, ticks and titles that give each
 * component's share of variance.
 */
package brasalor.bioDoer.GarteRoToolkit.PCAanalysis;

import brasalor.bioDoer.Table.TableTransposer;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import jsat.SimpleDataSet;
import jsat.classifiers.DataPoint;
import jsat.datatransform.DataTransform;
import jsat.datatransform.PCA;
import jsat.datatransform.StandardizeTransform;
import jsat.datatransform.ZeroMeanTransform;
import jsat.io.CSV;

import sybeLia.MathTools;

public class PCAanalysis {

	private File inTabFile;
	/**
	 * rowName means the input file's first column holds names, and colName means its first line is
	 * a header; doPCA swaps their roles when it reads a transposed copy.
	 */
	private boolean rowName;
	private boolean colName;

	/**
	 * @return the inTabFile
	 */
	public File getInTabFile() {
		return inTabFile;
	}

	/**
	 * @param inTabFile
	 *            the inTabFile to set
	 */
	public void setInTabFile(File inTabFile) {
		this.inTabFile = inTabFile;
	}

	/**
	 * @return the rowName
	 */
	public boolean isRowName() {
		return rowName;
	}

	/**
	 * @param rowName
	 *            the rowName to set
	 */
	public void setRowName(boolean rowName) {
		this.rowName = rowName;
	}

	/**
	 * @return the colName
	 */
	public boolean isColName() {
		return colName;
	}

	/**
	 * @param colName
	 *            the colName to set
	 */
	public void setColName(boolean colName) {
		this.colName = colName;
	}

	/**
	 * @return the processDirect
	 */
	public ProcessDirect getProcessDirect() {
		return processDirect;
	}

	/**
	 * @param processDirect
	 *            the processDirect to set
	 */
	public void setProcessDirect(ProcessDirect processDirect) {
		this.processDirect = processDirect;
	}

	/**
	 * Rows reads the file as it is, with one sample per line. Columns transposes it first, so that
	 * each input column becomes a sample. A null value also takes the transposing path, but then
	 * neither the name flag nor the header flag is applied.
	 */
	private ProcessDirect processDirect;
	
	/**
	 * @return the scale
	 */
	public boolean isScale() {
		return scale;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(boolean scale) {
		this.scale = scale;
	}

	/**
	 * @return the pointSize
	 */
	public double getPointSize() {
		return pointSize;
	}

	/**
	 * @param pointSize
	 *            the pointSize to set
	 */
	public void setPointSize(double pointSize) {
		this.pointSize = pointSize;
	}

	/**
	 * @return the showLabel
	 */
	public boolean isShowLabel() {
		return showLabel;
	}

	/**
	 * @param showLabel
	 *            the showLabel to set
	 */
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	/**
	 * @return the inStyleFile
	 */
	public File getInStyleFile() {
		return inStyleFile;
	}

	/**
	 * @param inStyleFile
	 *            the inStyleFile to set
	 */
	public void setInStyleFile(File inStyleFile) {
		this.inStyleFile = inStyleFile;
	}
	/**
	 * When true, doPCA standardises each centred variable so that variables with large values do
	 * not dominate the components.
	 */
	private boolean scale = true;
	
	/**
	 * Width and height of each circle, in panel units, added to the point's scaled position.
	 */
	private double pointSize = 5.0;
	private DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Filled by doPCA with each sample's component scores; postGraph reads it, so it fails if
	 * doPCA has not run.
	 */
	private SimpleDataSet dataSet;
	private ArrayList<Double> varianceProportion;
	private boolean showLabel=true;
	private File inStyleFile;
	/**
	 * Both style maps are keyed by lower-case sample name and are rebuilt on every postGraph call.
	 */
	private HashMap<String,Color> labelColorMap;
	private HashMap<String,Color> pointColorMap;
	
	public enum ProcessDirect {
		Columns, Rows;
	}

	public void doPCA() throws IOException {
		System.err.println("Data Initialize....");
		File toFile;
		if (this.processDirect == ProcessDirect.Rows) {
			toFile = this.inTabFile;
		} else {
			// TableTransposer writes the rotated table to the temporary file; deleteOnExit removes
			// that file only when the JVM exits, not at the end of this method.
			TableTransposer tt = new TableTransposer();
			tt.setInTable(this.inTabFile);
			File tmpFile = File.createTempFile("TBtools", "tmp");
			tmpFile.deleteOnExit();
			tt.setOutTable(tmpFile);
			tt.rotate();
			toFile = tmpFile;
		}
		System.err.println("Reading Data....");
		// Holds the column indices that CSV.read keeps as categorical values instead of numbers.
		HashSet<Integer> classification = new HashSet<Integer>();
		// The first column of the table being read is taken as the categorical sample name only
		// when that table's names lie along its rows; without it, postGraph names each point by
		// its place in the table, from 1.
		if (this.processDirect == ProcessDirect.Rows && this.rowName || this.processDirect == ProcessDirect.Columns
				&& this.colName) {
			classification.add(0);
		}
		// One header line is skipped only when the table being read has one, and '#' starts a
		// comment.
		if (this.processDirect == ProcessDirect.Rows && this.colName || this.processDirect == ProcessDirect.Columns
				&& this.rowName) {

			dataSet = CSV.read(new BufferedReader(new FileReader(toFile)), '\t', 1, '#', classification);
		} else {
			dataSet = CSV.read(new BufferedReader(new FileReader(toFile)), '\t', 0, '#', classification);
		}
		System.err.println("Data Scaling...");
		// PCA needs zero-mean data, so centring always runs, even when scale is false.
		DataTransform zeroMean = new ZeroMeanTransform(dataSet);
		dataSet.applyTransform(zeroMean);

		if (this.scale) {
			DataTransform StandardizeTransform = new StandardizeTransform(dataSet);
			dataSet.applyTransform(StandardizeTransform);
		}
		System.err.println("PCA analysis...");
		// Asks for at most 50 components with threshold 1e-20; afterwards postGraph treats numeric
		// indices 0 and 1 as the first two components.
		DataTransform pca = new PCA(dataSet, 50, 1e-20);
		dataSet.applyTransform(pca);
	}

	/**
	 * Needs doPCA to have left at least one sample with at least two numeric values in dataSet.
	 * Otherwise getDataPoint(0) or get(1) throws.
	 */
	public JIGSubPanel postGraph() throws IOException {
		System.err.println("Posting Graph...");
		this.labelColorMap = new HashMap<>();
		this.pointColorMap = new HashMap<>();
		if(this.inStyleFile!=null){
			BufferedReader br = new BufferedReader(new FileReader(this.inStyleFile));
			String inLine;
			while((inLine=br.readLine())!=null){
				// Lines that start with '#' or contain only whitespace are skipped.
				if(inLine.startsWith("#") || inLine.matches("\\s*"))
					continue;
				String[] columns = inLine.split("\t");
				// A line with fewer than two tab-separated fields is reported and skipped. An
				// empty colour field leaves that colour unset, so the default is used:
				// "S1\t\t0,0,255" sets only the label colour of s1.
				if(columns.length<2){
					System.err.println("Style Info line should be given in at least Two Columns. [SampleName\tR,G,B\tR,G,B]");
					continue;
				}
				String sampleName = columns[0];
				String pointColor = columns[1];
				if(!pointColor.isEmpty())
					this.pointColorMap.put(sampleName.toLowerCase(),ColorPalette.parseRGBString(pointColor));
				if(columns.length>2){
					String labelColor = columns[2];
					if(!labelColor.isEmpty())
						labelColorMap.put(sampleName.toLowerCase(), ColorPalette.parseRGBString(labelColor));
				}
			}
			br.close();
		}
		System.err.println("labelColorMap:"+labelColorMap);
		System.err.println("pointColorMap:"+this.pointColorMap);
		// Bounds start at the opposite extremes so that the first sample replaces all four.
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		// One list per component, sized from the first sample; each list collects that component's
		// scores across all samples.
		ArrayList<ArrayList<Double>> calcVarArr = new ArrayList<>();
		for(int ii=0;ii<dataSet.getDataPoint(0).getNumericalValues().length();ii++){
			calcVarArr.add(new ArrayList<Double>());
		}
		for (int i = 0; i < dataSet.getSampleSize(); i++) {
			DataPoint dataPoint = dataSet.getDataPoint(i);
			double curX = dataPoint.getNumericalValues().get(0);
			double curY = dataPoint.getNumericalValues().get(1);
			// The name is the first categorical value, or the 1-based row position when there is
			// no categorical column; here it is computed but only the bounds and scores are used.
			String sampleName= dataPoint.getCategoricalValues().length==0 ? String.valueOf(i+1) : dataPoint.getCategoricalData()[0].getOptionName(dataPoint.getCategoricalValues()[0]);
			if (minX > curX)
				minX = curX;
			if (maxX < curX)
				maxX = curX;
			if (minY > curY)
				minY = curY;
			if (maxY < curY)
				maxY = curY;
			for(int curI=0;curI<dataPoint.getNumericalValues().length();curI++){
				calcVarArr.get(curI).add(dataPoint.getNumericalValues().get(curI));
			}
		}
		ArrayList<Double> allVar = new ArrayList<>();
		ArrayList<Double> varianceProportion = new ArrayList<>();
		// Keeps variances only while each is no larger than the one before. For variances 4, 2, 1,
		// 3 the loop stops at 3, so three are kept.
		for(ArrayList<Double> inDoubleArr : calcVarArr){
			System.err.println(MathTools.getVar(inDoubleArr));
			Double curVar = MathTools.getVar(inDoubleArr);
			if(!allVar.isEmpty() && allVar.get(allVar.size()-1)<curVar)
				break;
			allVar.add(curVar);
		}
		System.err.println("Effective PC variance:"+allVar.size());
		// Proportions are shares of the kept variances only. With 4, 2 and 1 the sum is 7, giving
		// about 0.571, 0.286 and 0.143.
		double sumVar = MathTools.getSum(allVar);
		for(double curVar : allVar){
			System.err.println("Variance Proportion: "+curVar/sumVar);
			varianceProportion.add(curVar/sumVar);
		}

		// Each range is widened by a twentieth of its span on each side. For minX -2 and maxX 8
		// the span is 10, so the x bounds become 8.5 and -2.5. A zero span adds no padding.
		double xRange = maxX - minX;
		double yRange = maxY - minY;
		JIGSubPanel curSubPanel = new JIGSubPanel();
		curSubPanel.setPoints(new Point2D[] { new Point2D.Double(100, 100), new Point2D.Double(700, 700) });
		// The x bounds are passed maximum first and the y bounds minimum first, both mapped onto 0
		// to 800.
		Scalar xScalar = new Scalar(maxX + xRange / 20, minX - xRange / 20, 0, 800);
		Scalar yScalar = new Scalar(minY - yRange / 20, maxY + yRange / 20, 0, 800);
		curSubPanel.setPanelScalarX(xScalar);
		curSubPanel.setPanelScalarY(yScalar);
		// Points and labels get coordinates that are already scaled and are added with false as
		// the second argument.
		for (int i = 0; i < dataSet.getSampleSize(); i++) {
			DataPoint dataPoint = dataSet.getDataPoint(i);
			double curX = dataPoint.getNumericalValues().get(0);
			double curY = dataPoint.getNumericalValues().get(1);
			String sampleName= dataPoint.getCategoricalValues().length==0 ? String.valueOf(i+1) : dataPoint.getCategoricalData()[0].getOptionName(dataPoint.getCategoricalValues()[0]);
			// style maps are keyed by lower-case sample names
			String styleKey = sampleName.toLowerCase();
			JIGElement curPoint = new JIGElement();
			curPoint.setElementType(ElementType.Circle);
			// Samples absent from the style maps get a red fill and a black label.
			if(this.pointColorMap.containsKey(styleKey))
				curPoint.setFillColor(this.pointColorMap.get(styleKey));
			else
				curPoint.setFillColor(Color.RED);
			// The circle spans from the scaled position to that position plus pointSize in both
			// directions.
			curPoint.setPoints(new Point2D[] { new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(curY)),
					new Point2D.Double(xScalar.getScale(curX) + this.pointSize, yScalar.getScale(curY)
							+ this.pointSize) });
			curPoint.setRelativePosArr(new Float[]{-0.5F,-0.5F});
			curPoint.setText(sampleName);
			curSubPanel.addElement(curPoint,false);
			if(this.showLabel){
				JIGElement curLabel = new JIGElement();
				curLabel.setElementType(ElementType.Text);
				curLabel.setText(sampleName);
				if(this.labelColorMap.containsKey(styleKey)){
					curLabel.setDrawColor(this.labelColorMap.get(styleKey));
				}else		
					curLabel.setDrawColor(Color.BLACK);
				// The label sits 10 units away in y from the circle's scaled position.
				curLabel.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(curY)-10.0)});
				curLabel.setRelativePosArr(new Float[]{-0.5F,0F});
				curLabel.setLinkPointAnchorMode(Anchor.Center);
				curSubPanel.addElement(curLabel, false);
				// Links the label to its circle, using the centre anchor set above.
				curSubPanel.addLink(curPoint,curLabel);
			}
		}
		
		// Axis breaks come from the unpadded data bounds, not the padded scalar range.
		ArrayList<Double> xBreaks =  AxisUtils.predictBestInteveralArr(minX, maxX);
		ArrayList<Double> yBreaks = AxisUtils.predictBestInteveralArr(minY, maxY);
		
		// Both axis lines are given break values in data units and added with the one-argument
		// addElement, unlike the pre-scaled ticks and labels.
		JIGElement curXaxisLine = new JIGElement();
		curXaxisLine.setElementType(ElementType.Line);
		curXaxisLine.setDrawColor(Color.BLACK);
		// The x axis runs from the first to the last x break at the level of the last y break.
		curXaxisLine.setPoints(new Point2D[]{new Point2D.Double(xBreaks.get(0), yBreaks.get(yBreaks.size()-1)),new Point2D.Double(xBreaks.get(xBreaks.size()-1), yBreaks.get(yBreaks.size()-1))});
		curSubPanel.addElement(curXaxisLine);
		
		JIGElement curYaxisLine = new JIGElement();
		curYaxisLine.setElementType(ElementType.Line);
		curYaxisLine.setDrawColor(Color.BLACK);
		// The y axis is drawn at the last x break and spans the first to the last y break.
		curYaxisLine.setPoints(new Point2D[]{new Point2D.Double(xBreaks.get(xBreaks.size()-1), yBreaks.get(0)),new Point2D.Double(xBreaks.get(xBreaks.size()-1), yBreaks.get(yBreaks.size()-1))});
		curSubPanel.addElement(curYaxisLine);
		
		// Each x tick is 5 units long from the x axis, and its number, formatted to one decimal,
		// sits 10 units further out.
		for(double curDouble : xBreaks){
			JIGElement curTick=new JIGElement();
			curTick.setElementType(ElementType.Line);
			curTick.setDrawColor(Color.BLACK);
			curTick.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curDouble), yScalar.getScale(yBreaks.get(yBreaks.size()-1))),new Point2D.Double(xScalar.getScale(curDouble), yScalar.getScale(yBreaks.get(yBreaks.size()-1))+5.0)});
			curSubPanel.addElement(curTick,false);
			
			JIGElement curText = new JIGElement();
			curText.setElementType(ElementType.Text);
			curText.setDrawColor(Color.BLACK);
			curText.setText(df.format(curDouble));
			curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curDouble), yScalar.getScale(yBreaks.get(yBreaks.size()-1))+10.0)});
			curText.setRelativePosArr(new Float[]{-0.5F,1F});
			curSubPanel.addElement(curText,false);
		}
		
		// Y ticks run 5 units toward smaller x from the y axis, with their numbers 10 units away.
		for(double curDouble : yBreaks){
			JIGElement curTick=new JIGElement();
			curTick.setElementType(ElementType.Line);
			curTick.setDrawColor(Color.BLACK);
			curTick.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(xBreaks.get(xBreaks.size()-1)), yScalar.getScale(curDouble)),new Point2D.Double(xScalar.getScale(xBreaks.get(xBreaks.size()-1))-5.0, yScalar.getScale(curDouble))});
			curSubPanel.addElement(curTick,false);
			
			JIGElement curText = new JIGElement();
			curText.setElementType(ElementType.Text);
			curText.setDrawColor(Color.BLACK);
			curText.setText(df.format(curDouble));
			curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(xBreaks.get(xBreaks.size()-1))-10.0,  yScalar.getScale(curDouble))});
			curText.setRelativePosArr(new Float[]{-1F,.5F});
			curSubPanel.addElement(curText,false);
		}
		
		DecimalFormat ratioDf = new DecimalFormat("0.00");
		JIGElement curText = new JIGElement();
		curText.setElementType(ElementType.Text);
		curText.setDrawColor(Color.BLACK);
		// Shows the proportion as a percentage with two decimals, so 0.5714 becomes "57.14%".
		curText.setText("Principle Component 1 ("+ratioDf.format(varianceProportion.get(0)*100)+"%)");
		curText.setFont(new Font("Arial",Font.BOLD,18));
		curText.setPoints(new Point2D[]{new Point2D.Double((xScalar.getOutMin()+xScalar.getOutMax())/2.0, yScalar.getScale(yBreaks.get(yBreaks.size()-1))+30.0)});
		curText.setRelativePosArr(new Float[]{-0.5F,1F});
		curSubPanel.addElement(curText,false);
		
		JIGElement curText1 = new JIGElement();
		curText1.setElementType(ElementType.Text);
		curText1.setDrawColor(Color.BLACK);
		// get(1) needs at least two kept variances; if the second component's variance exceeds the
		// first, only one is kept and this throws.
		curText1.setText("Principle Component 2 ("+ratioDf.format(varianceProportion.get(1)*100)+"%)");
		curText1.setFont(new Font("Arial",Font.BOLD,18));
		// The second title is centred on the output y range, 60 units from the y axis, and rotated
		// 90 degrees about its centre.
		curText1.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(xBreaks.get(xBreaks.size()-1))-60.0,  (yScalar.getOutMin()+yScalar.getOutMax())/2.0)});
		curText1.setRelativePosArr(new Float[]{-0.5F,1F});
		curText1.setRotateAnchorMode(Anchor.Center);
		curText1.setAngle(90F);
		curSubPanel.addElement(curText1,false);
		return curSubPanel;
	}

	/**
	 * Same pipeline on the file named by the first argument, except that no header is skipped, 6
	 * components are kept, scaling is off, and it prints diagnostics only.
	 */
	public static void test(String[] args) throws IOException {
		// args[0] must name the input table; the first column is always read as the sample name.
		File inFile = new File(args[0]);
		HashSet<Integer> classification = new HashSet<Integer>();
		classification.add(0);
		SimpleDataSet dataSet = CSV.read(new BufferedReader(new FileReader(inFile)), '\t', 0, '#', classification);
		DataTransform zeroMean = new ZeroMeanTransform(dataSet);
		dataSet.applyTransform(zeroMean);

		boolean scale = false;
		if (scale) {
			DataTransform StandardizeTransform = new StandardizeTransform(dataSet);
			dataSet.applyTransform(StandardizeTransform);
		}

		// Keeps at most 6 components, unlike the 50 used by doPCA.
		DataTransform pca = new PCA(dataSet, 6, 1e-20);
		dataSet.applyTransform(pca);

		System.out.println("There are " + dataSet.getNumFeatures() + " features for this data set.");
		System.out.println(dataSet.getNumCategoricalVars() + " categorical features");
		System.out.println("They are:");

		for (int i = 0; i < dataSet.getNumCategoricalVars(); i++)
			System.out.println("\t" + dataSet.getCategoryName(i));

		System.out.println(dataSet.getNumNumericalVars() + " numerical features");
		System.out.println("They are:");

		for (int i = 0; i < dataSet.getNumNumericalVars(); i++)
			System.out.println("\t" + dataSet.getNumericName(i));

		System.out.println("\nThe whole data set");

		ArrayList<ArrayList<Double>> calcVarArr = new ArrayList<>();
		for(int ii=0;ii<dataSet.getDataPoint(0).getNumericalValues().length();ii++){
			calcVarArr.add(new ArrayList<Double>());
		}
		for (int i = 0; i < dataSet.getSampleSize(); i++) {
			DataPoint dataPoint = dataSet.getDataPoint(i);
			System.err.println(dataPoint);
			for(int curI=0;curI<dataPoint.getNumericalValues().length();curI++){
				calcVarArr.get(curI).add(dataPoint.getNumericalValues().get(curI));
			}
		}
		System.err.println(calcVarArr);

		// Same stopping rule as postGraph: collection ends at the first variance larger than the
		// previous one.
		ArrayList<Double> allVar = new ArrayList<>();
		for(ArrayList<Double> inDoubleArr : calcVarArr){
			System.err.println(MathTools.getVar(inDoubleArr));
			Double curVar = MathTools.getVar(inDoubleArr);
			if(!allVar.isEmpty() && allVar.get(allVar.size()-1)<curVar)
				break;
			allVar.add(curVar);
		}
		System.err.println(allVar);
		double sumVar = MathTools.getSum(allVar);
		for(double curVar : allVar){
			System.err.println("Variance Proportion: "+curVar/sumVar);
		}
	}

	/**
	 * Entry point that only runs the diagnostic test pipeline on args.
	 */
	public static void main(String[] args) throws IOException {
		test(args);
	}
}
