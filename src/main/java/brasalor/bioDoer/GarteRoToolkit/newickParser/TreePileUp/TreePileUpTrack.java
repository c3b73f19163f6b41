package brasalor.bioDoer.GarteRoToolkit.newickParser.TreePileUp;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Add track annotation for Tree Pile up
 */
public class TreePileUpTrack
{
	/**
	 * Only BarPlot is drawn by generalPanel; any other type yields an empty panel.
	 */
	public enum TrackType
	{
		BarPlot,
		HeatMap,
		Tile,
		Domain
	}
	
	/**
	 * @return the inFile
	 */
	public File getInFile()
	{
		return inFile;
	}

	/**
	 * @param inFile the inFile to set
	 */
	public void setInFile(File inFile)
	{
		this.inFile = inFile;
	}

	/**
	 * @return the trackType
	 */
	public TrackType getTrackType() {
		return trackType;
	}

	/**
	 * @param trackType the trackType to set
	 */
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	/**
	 * @return the dimension
	 */
	public double[] getDimension() {
		return dimension;
	}

	/**
	 * @param dimension the dimension to set
	 */
	public void setDimension(double[] dimension) {
		this.dimension = dimension;
	}

	/**
	 * @return the yScalar
	 */
	public Scalar getyScalar() {
		return yScalar;
	}

	/**
	 * @param yScalar the yScalar to set
	 */
	public void setyScalar(Scalar yScalar) {
		this.yScalar = yScalar;
	}

	/**
	 * @return the name2YPos
	 */
	public LinkedHashMap<String, Double> getName2YPos() {
		return name2YPos;
	}

	/**
	 * @param name2YPos the name2YPos to set
	 */
	public void setName2YPos(LinkedHashMap<String, Double> name2YPos) {
		this.name2YPos = name2YPos;
	}

	private File inFile;
	private TrackType trackType = TrackType.BarPlot;
	/**
	 * Holds x0, y0, x1, y1 of the panel corners; generalPanel reads all four indexes.
	 */
	private double[] dimension;
	private Scalar yScalar;
	/**
	 * Gives the draw order and Y position of each bar; names missing from the data file are
	 * skipped.
	 */
	private LinkedHashMap<String, Double> name2YPos;

	public TreePileUpTrack()
	{
		//-- All by default --//
	}

	/**
	 * generate known type track panel for diy combination... 
	 * @throws IOException 
	 */
	public JIGSubPanel generalPanel( ) throws IOException
	{
		JIGSubPanel curSubPanel = new JIGSubPanel();
		if (this.trackType == TrackType.BarPlot)
		{
			BioFileReader_charSet bioR = new BioFileReader_charSet(this.inFile);
			String inLine;
			LinkedHashMap<String, Double> name2Value = new LinkedHashMap<String, Double>();
			// Starts below every real value so the first data value always becomes the max; it
			// stays there when the file holds no data lines.
			double maxValue = -Double.MAX_VALUE;
			Color barFillColor = null;
			double fixedMax = Double.NaN;
			// Bar thickness in Y scalar units, centred on each leaf position.
			double barWidth = 0.8; //-- Default --//
			//-- Load Data and Config --//
			while (null != ( inLine = bioR.readLine() ))
			{
				String[] cols = inLine.split("\t");
				String name = cols[0];
				
				//-- Load Config --//
				if (name.equals("fillcolor"))
				{
					barFillColor = ColorPalette.parseRGBString( cols[1] );
					continue;
				}
				
				// Every line except fillcolor needs a numeric second column, or parsing throws.
				double value = Double.parseDouble(cols[1]);
				//-- fix max for bar --//
				if (name.equals("maxvalue"))
				{
					fixedMax = value;
					continue;
				}
				if (name.equals("barwidth"))
				{
					barWidth = value;
					continue;
				}
				
				//-- Normal to Load Data --//
				name2Value.put(name, value);
				if (maxValue < value)
				{
					maxValue = value;
				}

			}
			bioR.close();
			
			if (null == barFillColor)
			{
				barFillColor = Color.ORANGE;
			}
			//-- Fix Max for Formal bars --//
			if (! Double.isNaN( fixedMax ))
			{
				maxValue = fixedMax;
			}
			
			//-- Start Plot --//
			Point2D[] panelPoints = new Point2D[]
					{
						new Point2D.Double(dimension[0], dimension[1]),
						new Point2D.Double(dimension[2], dimension[3])
					};
			curSubPanel.setPoints( panelPoints );
			curSubPanel.setIndependentScalar( true );
			// X maps 0..maxValue onto the panel width; with maxValue 200 and x from 430 to 580, a
			// value of 100 sits at 505.
			Scalar xScalar = new Scalar(0 , maxValue  , dimension[0],dimension[2]);
			curSubPanel.setPanelScalarX( xScalar );
			// Uses the tree's Y scalar so bar centres match leaf rows.
			curSubPanel.setPanelScalarY( yScalar );
			//-- transform the bars --//
			DecimalFormat df = new DecimalFormat("0");
			for (String curName : name2YPos.keySet())
			{
				if (! name2Value.containsKey( curName )  )
				{
					System.err.println("Skip [" + curName + "] which is not definded in dataset...");
					continue;
				}
				double curYpos = name2YPos.get( curName );
				double curXpos = name2Value.get( curName );
				//-- Check max --//
				if (curXpos > maxValue)
				{
					//--print the value text --//
					JIGElement curText = new JIGElement();
					curText.setElementType( JIGConstants.ElementType.TextPolarIn );
					curText.setRelativePosArr(new Float[]{-1f,0.5f});
					curText.setPoints( new Point2D[]{new Point2D.Double( maxValue, curYpos ) });
					curText.setDrawColor( Color.BLACK );
					curText.setText(df.format( curXpos ));
					curSubPanel.addElement( curText);
					curXpos = maxValue;
				}
				
				JIGElement curBar = new JIGElement();
				curBar.setElementType( JIGConstants.ElementType.Rectangle );
				curBar.setPoints
				(
					new Point2D[]
					{
						new Point2D.Double(0, curYpos  - (barWidth / 2)),
						new Point2D.Double(curXpos, curYpos + (barWidth / 2))
					}
				);
				
				//---- Add to Panel ----//
				curBar.setFillColor( barFillColor );
				// Bars go first in the element list so any value text added above stays on top.
				curSubPanel.addFirstElement( curBar );
			}
		}
		return curSubPanel;
	}
}
