/*
 * Reads a sectioned text file and turns its rows into drawing elements on one JIGSubPanel, placing
 * each row at the y given for its name in name2YPos. The caller sets inFile, dimension, yScalar
 * and name2YPos, then calls generalPanel. generalPanel builds the panel from dimension and yScalar
 * and hands it to one track method chosen by trackType. Each track method rereads inFile with the
 * same loop, collecting [style] settings and [profile] data, plus [seqlength] for domain tracks.
 * It then derives an x scalar from the data, sets it on the panel and adds bars, heatmap cells,
 * domains or text; bar, stacked-bar and domain tracks also add an x axis with ticks. main only
 * forwards to TreeTreeTreeControl.main.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapper;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.FontStyle;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGConstants.GradientType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * All four of inFile, dimension, yScalar and name2YPos must be set before generalPanel, because
 * every track method reads them directly.
 */
public class TreeAppendTrack {
	/**
	 * Each track method opens this file anew. Sections start at a line beginning with "[", such as
	 * [style], [profile] or [seqlength].
	 */
	private File inFile;

	/**
	 * Only BarPlot, TextAnno, StackBar, HeatMap, Domain and ManualAssigned have branches in
	 * generalPanel. Tile, GeneStructure and Motifs produce a panel with corners and a y scalar but
	 * no elements.
	 */
	public static enum TreeTrackType{
		BarPlot,HeatMap,Tile,StackBar,TextAnno,Domain,GeneStructure,Motifs,ManualAssigned;
	}

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public TreeTrackType getTrackType() {
		return trackType;
	}

	public void setTrackType(TreeTrackType trackType) {
		this.trackType = trackType;
	}

	/**
	 * Returns the field's own array, so changes made by the caller reach this track.
	 */
	public double[] getDimension() {
		return dimension;
	}

	public void setDimension(double[] dimension) {
		this.dimension = dimension;
	}

	public Scalar getyScalar() {
		return yScalar;
	}

	public void setyScalar(Scalar yScalar) {
		this.yScalar = yScalar;
	}

	/**
	 * Returns the map itself, not a copy.
	 */
	public LinkedHashMap<String, Double> getName2YPos() {
		return name2YPos;
	}

	public void setName2YPos(LinkedHashMap<String, Double> name2yPos) {
		name2YPos = name2yPos;
	}

	/**
	 * A track whose type is never set is drawn as a bar plot.
	 */
	private TreeTrackType trackType=TreeTrackType.BarPlot;
	/**
	 * Panel corners as {x0, y0, x1, y1}. dimension[0] and dimension[2] also serve as the output
	 * range of every x scalar built below, so at least four entries are required.
	 */
	private double[] dimension;
	/**
	 * Row positions from name2YPos are in this scalar's input units. Its getOutMax() is used as
	 * the output y at which x axes and heatmap labels are drawn.
	 */
	private Scalar yScalar;
	/**
	 * Row name to y position in yScalar input units. Its insertion order sets the drawing order
	 * for every track except Domain, which walks the sequences in [seqlength] order and skips
	 * names missing here.
	 */
	private LinkedHashMap<String, Double> name2YPos;

	public JIGSubPanel generalPanel()throws IOException{
	// The panel takes its y mapping from yScalar. Its x mapping is set later by the chosen track
	// method, once the data range is known.
	JIGSubPanel curSubPanel = new JIGSubPanel();
		Point2D[] panelPoints = {
				new Point2D.Double(dimension[0], dimension[1]),
				new Point2D.Double(dimension[2], dimension[3])
		};
		curSubPanel.setPoints(panelPoints);
		curSubPanel.setIndependentScalar(true);
		curSubPanel.setPanelScalarY(yScalar);

		if(trackType == TreeTrackType.BarPlot){
			barplot(curSubPanel);
		}else if(trackType == TreeTrackType.TextAnno){
			textanno(curSubPanel);
		}else if(trackType == TreeTrackType.StackBar){
			stackbar(curSubPanel);
		}else if(trackType == TreeTrackType.HeatMap){
			heatMap(curSubPanel);
		}
		else if(trackType == TreeTrackType.ManualAssigned||
				trackType == TreeTrackType.Domain){
			domainplot(curSubPanel);
		}

		return curSubPanel;
	}
	/**
	 * Draws one horizontal bar per row, built from touching segments, one segment per profile
	 * column. Segment colours come from a [style] block whose =id= equals the column name, and the
	 * x range is fitted to the largest row total.
	 */
	private void stackbar(JIGSubPanel curSubPanel) throws NumberFormatException, IOException{
		BioFileReader_charSet bioR =new BioFileReader_charSet( inFile);
		LinkedHashMap<String,LinkedHashMap<String,Double>> row2col2value
			= new LinkedHashMap<String, LinkedHashMap<String,Double>>();

		String inLine = bioR.readLine();

		// Starts at the lowest double, so the first row total always replaces it.
		double maxValue = -Double.MAX_VALUE;
		Color barFillColor = Color.DARK_GRAY;
		Color barDrawColor = null;
		float borderWidth = 0;
		double barWidth = 0.8;
		boolean drawAxis = true;

//		line:shape:Rectangle
//		line:borderwidth:0
//		line:bordercolor:100,49,150
//		line:fillcolor:200,150,150
//		line:fillalpha:210
//		line:fiilgradient:GradientOff
		Pattern attrPattern = Pattern.compile("(\\S+?):(.*)");
		// Style ids are matched against profile column names when segments are coloured.
		LinkedHashMap<String,DomainStyle> id2style = new LinkedHashMap<String, DomainStyle>();

		// Each section loop stops on the next line starting with "[" and leaves it in inLine. The
		// next pass of the outer loop then handles that header, and any other line is skipped.
		while(inLine != null){
			if(inLine.startsWith("[style]")){
				String styleID = "";

				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){

					// A line such as "=Up=" opens a new style and makes it current. Attribute
					// lines must follow such a header, because curStyle is looked up by the
					// current id, which starts as "".
					if(inLine.matches("=(.*)=")){
						styleID = inLine.replaceAll("=(.*)=", "$1");
						id2style.put(styleID, new DomainStyle());
						continue;
					}

					DomainStyle curStyle = id2style.get(styleID);

					Matcher curM = attrPattern.matcher(inLine.trim());
					if(curM.matches()){
						String attr = curM.group(1);
						String value = curM.group(2);
						System.err.println("inLine:"+inLine);
						if(attr.equals("shape")){
							curStyle.shape = ElementType.valueOf(value);
						}
						else if(attr.equals("height")){
							curStyle.height = Double.parseDouble(value);
						}
						else if(attr.equals("height")){
							curStyle.height = Double.parseDouble(value);
						}
						else if(attr.equals("borderwidth")){
							System.err.println("value:"+value);
							curStyle.borderWidth = Float.parseFloat(value);
						}
						else if(attr.equals("bordercolor")){
							curStyle.borderColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("fillcolor")){
							curStyle.fillColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("fillalpha")){
							curStyle.fillAlpha = Float.parseFloat(value);
						}
						else if(attr.equals("fiilgradient")){
							curStyle.fillGradient = value;
						}
						else if(attr.equals("axis")){
							// Any value containing "no", such as "no" or "none", turns off the
							// axis for the whole track.
							if(value.contains("no"))drawAxis= false;
						}
					}
					else{
						System.err.println("skip attr value: "+inLine);
					}
				}
			}
			else if(inLine.startsWith("[profile]")){
				// The first line after [profile] must exist and holds column names. Its first cell
				// sits above the row-name column, so names are read from index 1.
				inLine = bioR.readLine();
				String[] colsNames = null;

				if(!inLine.startsWith("[")){
					colsNames = inLine.split("\t");
					while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
						String[] cols = inLine.split("\t");

						LinkedHashMap<String, Double> col2value = new LinkedHashMap<String, Double>();

						double sumValue = 0;
						// Column 0 is the row name. Every later cell is parsed as a number and
						// added to the row total, which decides the axis length.
						for(int i = 1; i< cols.length; i++){
							double curDouble = Double.parseDouble(cols[i]);
							sumValue+=curDouble;
							// Cells are keyed by header name, so a data row must not have more
							// cells than the header line.
							col2value.put(colsNames[i], curDouble);
						}
						row2col2value.put(cols[0], col2value);
						if(maxValue<sumValue){
							maxValue = sumValue;
						}
					}
				}
			}
			else{
				inLine = bioR.readLine();
			}
		}
		bioR.close();

		// The axis end rounds the largest total up past the next multiple of the interval. For
		// example, a maximum of 37 with an interval of 10 gives ((int)3.7 + 1) * 10 = 40.
		double bestInterval = AxisUtils.predictBestInteveral(maxValue);
		double maxScalarValue = ((int)(maxValue/bestInterval) +1)*bestInterval;
		// Maps data 0..maxScalarValue onto the panel's x0..x1, so the longest stack stops short of
		// the right edge.
		Scalar xScalar = new Scalar(
				0, maxScalarValue,
				dimension[0],dimension[2]);
		curSubPanel.setPanelScalarX(xScalar);


		DecimalFormat df = new DecimalFormat("0");
		for(String curName:name2YPos.keySet()){
				double curYpos = name2YPos.get(curName);
			if(row2col2value.containsKey(curName)){

				// Segments are laid end to end in column order. For example, values 2 and 3 give
				// spans 0..2 and 2..5.
				double curXpos = 0;
				LinkedHashMap<String, Double> cols2Value = row2col2value.get(curName);
				for(String curCols:cols2Value.keySet()){
					double appendValue = cols2Value.get(curCols);
					JIGElement curBar = new JIGElement();
					curBar.setElementType(ElementType.Rectangle);
					// The bar spans barWidth around the row centre. For example, y = 4 with width
					// 0.8 gives 3.6 to 4.4, leaving a gap between rows spaced 1 apart.
					curBar.setPoints(new Point2D[]{
							new Point2D.Double(curXpos, curYpos - barWidth/2),
							new Point2D.Double(curXpos + appendValue, curYpos + barWidth/2)
					});
					// A column without a matching style falls back to the track-wide defaults set
					// above.
					if(id2style.containsKey(curCols)){
						DomainStyle curStyle = id2style.get(curCols);
						curBar.setFillColor(curStyle.fillColor);
						curBar.setDrawColor(curStyle.borderColor);
						curBar.setDrawStroke(curStyle.borderWidth);
					}
					else{
						curBar.setFillColor(barFillColor);
						curBar.setDrawColor(barDrawColor);
						curBar.setDrawStroke(borderWidth);
					}
					curSubPanel.addFirstElement(curBar);

					curXpos += appendValue;
				}
				
			}else{
				System.err.println("Skip ["+curName+"] which is not definded in dataset...");
			}

			
		}


		if(drawAxis){
			//draw x axis
			JIGElement axisLine = new JIGElement();
			axisLine.setElementType(ElementType.Line);
			axisLine.setDrawColor(Color.BLACK);

			// Axis points are converted to output coordinates here with getScale and getOutMax,
			// while bars keep data values. Axis elements are therefore added through the
			// two-argument addElement.
			double axisYpos = yScalar.getOutMax();
			axisLine.setPoints(new Point2D[]{
					new Point2D.Double(xScalar.getScale(0), axisYpos),
					new Point2D.Double(xScalar.getScale(maxScalarValue), axisYpos),
			});
			curSubPanel.addElement(axisLine,false);


			DecimalFormat axisDf = new DecimalFormat("0.0");
			// One tick per interval from 0 up to maxScalarValue. For example, with interval 10 and
			// end 40 this gives 0, 10, 20, 30 and 40. Each tick is 5 output units long, and its
			// label sits 5 units further down.
			for(double curPos = 0;curPos<=maxScalarValue;curPos+=bestInterval){
				JIGElement curTick = new JIGElement();
				curTick.setElementType(ElementType.Line);
				curTick.setDrawColor(Color.BLACK);
				curTick.setPoints(new Point2D[]{
						new Point2D.Double(xScalar.getScale(curPos), axisYpos),
						new Point2D.Double(xScalar.getScale(curPos), axisYpos + 5)
				});
				curSubPanel.addElement(curTick,false);

				JIGElement curTickText = new JIGElement();
				curTickText.setText(axisDf.format(curPos));
				curTickText.setElementType(ElementType.Text);
				curTickText.setDrawColor(Color.BLACK);
				curTickText.setPoints(new Point2D[]{
						new Point2D.Double(xScalar.getScale(curPos), axisYpos + 5 + 5)
				});
				curTickText.setRelativePosArr(new Float[]{-0.5f, 1f});

				curSubPanel.addElement(curTickText,false);
			}
		}
	}
	
	
	/**
	 * Draws a grid of unit-wide cells, one row per name and one column per profile column. Each
	 * cell is coloured by ColorMapper from three track-wide colours set in [style].
	 */
	private void heatMap(JIGSubPanel curSubPanel) throws NumberFormatException, IOException{
		BioFileReader_charSet bioR =new BioFileReader_charSet( inFile);
		LinkedHashMap<String,LinkedHashMap<String,Double>> row2col2value
			= new LinkedHashMap<String, LinkedHashMap<String,Double>>();

		String inLine = bioR.readLine();

		Color barFillColor = Color.DARK_GRAY;
		
		Color firstColor = null;
		Color secondColor = null;
		Color thirdColor = null;
		float borderWidth = 0;
		double barWidth = 0.8;

		Pattern attrPattern = Pattern.compile("(\\S+?):(.*)");
		LinkedHashMap<String,DomainStyle> id2style = new LinkedHashMap<String, DomainStyle>();
		// Every cell value is stored as Double.toString text. The same text form is used later in
		// getColorOf, so lookups match what the mapper was built from.
		ArrayList<String> valueArr = new ArrayList<String>();
		
		// Kept outside the loop because the x range and column labels need it after reading. A
		// [profile] section must therefore be present.
		String[] colsNames = null;
		
		while(inLine != null){
			if(inLine.startsWith("[style]")){
				String styleID = "";

				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){

					if(inLine.matches("=(.*)=")){
						styleID = inLine.replaceAll("=(.*)=", "$1");
						id2style.put(styleID, new DomainStyle());
						continue;
					}

					DomainStyle curStyle = id2style.get(styleID);

					Matcher curM = attrPattern.matcher(inLine.trim());
					if(curM.matches()){
						String attr = curM.group(1);
						String value = curM.group(2);
						System.err.println("inLine:"+inLine);
						if(attr.equals("shape")){
							curStyle.shape = ElementType.valueOf(value);
						}
						else if(attr.equals("height")){
							curStyle.height = Double.parseDouble(value);
						}
						else if(attr.equals("height")){
							curStyle.height = Double.parseDouble(value);
						}
						else if(attr.equals("borderwidth")){
							System.err.println("value:"+value);
							curStyle.borderWidth = Float.parseFloat(value);
						}
						else if(attr.equals("firstcolor")){
							firstColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("secondcolor")){
							secondColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("thirdcolor")){
							thirdColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("fillalpha")){
							curStyle.fillAlpha = Float.parseFloat(value);
						}
						else if(attr.equals("fiilgradient")){
							curStyle.fillGradient = value;
						}
					}
					else{
						System.err.println("skip attr value: "+inLine);
					}
				}
			}
			else if(inLine.startsWith("[profile]")){
				inLine = bioR.readLine();

				if(!inLine.startsWith("[")){
					colsNames = inLine.split("\t");
					while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
						String[] cols = inLine.split("\t");

						LinkedHashMap<String, Double> col2value = new LinkedHashMap<String, Double>();

						for(int i = 1; i< cols.length; i++){
							double curDouble = Double.parseDouble(cols[i]);
							col2value.put(colsNames[i], curDouble);
							valueArr.add(Double.toString(curDouble));
						}
						row2col2value.put(cols[0], col2value);
					}
				}
			}
			else{
				inLine = bioR.readLine();
			}
		}
		bioR.close();
		
		// The x range counts data columns, excluding the name column. For example, a header "id A
		// B C" gives 0..3, with cells at 0..1, 1..2 and 2..3.
		Scalar xScalar = new Scalar(
				0, colsNames.length - 1,
				dimension[0],dimension[2]);
		
		System.err.println("valueArr:"+valueArr);
		ColorMapper cm = new 
			ColorMapper(valueArr, 
					firstColor, secondColor, thirdColor);
		
		curSubPanel.setPanelScalarX(xScalar);
		System.err.println("xScalar:"+xScalar);

		for(String curName:name2YPos.keySet()){
				double curYpos = name2YPos.get(curName);
			if(row2col2value.containsKey(curName)){

				double curXpos = 0;
				LinkedHashMap<String, Double> cols2Value = row2col2value.get(curName);
				for(String curCols:cols2Value.keySet()){
					double curValue = cols2Value.get(curCols);
					JIGElement curBar = new JIGElement();
					curBar.setElementType(ElementType.Rectangle);
					// Cells span y ± 0.5, so rows whose positions differ by 1 touch without gaps.
					curBar.setPoints(new Point2D[]{
							new Point2D.Double(curXpos, curYpos - 0.5),
							new Point2D.Double(curXpos + 1, curYpos + 0.5)
					});
					
					curBar.setFillColor(cm.getColorOf(Double.toString(curValue)));
					curBar.setDrawColor(Color.BLACK);
						
					curSubPanel.addFirstElement(curBar);

					curXpos += 1;
				}
			}else{
				System.err.println("Skip ["+curName+"] which is not definded in dataset...");
			}
		}

		
			//draw x axis
			JIGElement axisLine = new JIGElement();
			axisLine.setElementType(ElementType.Line);
			axisLine.setDrawColor(Color.BLACK);

			double axisYpos = yScalar.getOutMax();

			// column labels, one per heatmap column
			for(int curPos = 0;curPos<colsNames.length - 1;curPos++){
				JIGElement curTickText = new JIGElement();
				curTickText.setText(colsNames[curPos + 1]);
				curTickText.setElementType(ElementType.Text);
				curTickText.setDrawColor(Color.BLACK);
				curTickText.setPoints(new Point2D[]{
						new Point2D.Double(xScalar.getScale(curPos + 0.5), axisYpos)
				});
				curTickText.setRelativePosArr(new Float[]{-1f, 1f});
				curTickText.setRotateAnchorMode(Anchor.UpRight);
				curTickText.setAngle(-30);
				curSubPanel.addElement(curTickText,false);
			}

	}
	
	
	
	
	/**
	 * Draws each sequence as a line from 0 to its length, then one shape per annotated region,
	 * styled by the style id given for that region.
	 */
	private void domainplot(JIGSubPanel curSubPanel) throws NumberFormatException, IOException{
		BioFileReader_charSet bioR = new BioFileReader_charSet(inFile);
		// The key and value are split by a colon or a tab and may not contain whitespace. For
		// example, "fillcolor:200,150,150" or "geneA<TAB>350" both match.
		Pattern attrPattern = Pattern.compile("(\\S+)[:\t](\\S+)");
		// Matches a "start=id=end" cell. For example, "12=dom1=80" yields start 12, id "dom1" and
		// end 80.
		Pattern manualAssignedPattern =
			Pattern.compile("(\\d+)=(.*)=(\\d+)");

		String inLine = bioR.readLine();
		LinkedHashMap<String, DomainStyle> id2style
			= new LinkedHashMap<String, DomainStyle>();

		LinkedHashMap<String,SeqAnno> id2seqAnno
			= new LinkedHashMap<String, SeqAnno>();

		// Holds the longest sequence length, which sets the x range. It stays 0 if [seqlength] is
		// empty.
		double maxValue = 0;
		while(inLine != null){
			if(inLine.startsWith("[style]")){
				String styleID = "";
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){

					if(inLine.matches("=(.*)=")){
						styleID = inLine.replaceAll("=(.*)=", "$1");
						id2style.put(styleID, new DomainStyle());
						continue;
					}

					DomainStyle curStyle = id2style.get(styleID);

					Matcher curM = attrPattern.matcher(inLine.trim());
					if(curM.matches()){
						String attr = curM.group(1);
						String value = curM.group(2);
						if(attr.equals("shape")){
							curStyle.shape = ElementType.valueOf(value);
						}
						else if(attr.equals("height")){
							curStyle.height = Double.parseDouble(value);
						}
						else if(attr.equals("height")){
							curStyle.height = Double.parseDouble(value);
						}
						else if(attr.equals("borderwidth")){
							curStyle.borderWidth = Float.parseFloat(value);
						}
						else if(attr.equals("bordercolor")){
							curStyle.borderColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("fillcolor")){
							curStyle.fillColor = ColorPalette.parseRGBString(value);
						}
						else if(attr.equals("fillalpha")){
							curStyle.fillAlpha = Float.parseFloat(value);
						}
						else if(attr.equals("fiilgradient")){
							curStyle.fillGradient = value;
						}
					}
					else{
						System.err.println("skip attr value: "+inLine);
					}
				}
			}
			else if(inLine.startsWith("[seqlength]")){
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
					Matcher curM = attrPattern.matcher(inLine.trim());
					if(curM.matches()){
						String attr = curM.group(1);
						String value = curM.group(2);

						int length = Integer.parseInt(value);
						SeqAnno newSeq = new SeqAnno();
						newSeq.seqId = attr;
						newSeq.seqLength = Integer.parseInt(value);
						if(maxValue<=length)maxValue = length;

						id2seqAnno.put(attr,newSeq);
					}
					else{
						System.err.println("skip attr value: "+inLine);
					}
				}
			}
			else if(inLine.startsWith("[profile]")){

				// Genes are looked up in id2seqAnno as lines are read, so [seqlength] must come
				// before [profile]. Otherwise every gene is skipped.
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
					if(trackType == TreeTrackType.ManualAssigned){
						// Fields are split on "###" or a tab. A line is the gene id followed by
						// any number of start=id=end cells.
						String[] curInfo = inLine.split("(###)|\t");

						if(curInfo.length>=1){
							String geneId = curInfo[0];
							if(id2seqAnno.containsKey(geneId)){
								SeqAnno curSeqAnno = id2seqAnno.get(geneId);
								for(int i = 1;i<curInfo.length;i++){
									String curCol = curInfo[i];
									Matcher curM = manualAssignedPattern.matcher(curCol);
									if(curM.matches()){
										int startPos = Integer.parseInt(curM.group(1));
										int endPos = Integer.parseInt(curM.group(3));
										String domainId = curM.group(2);

										// The map is keyed by int[], which uses identity equality.
										// Each put therefore adds a new entry even for repeated
										// coordinates, and regions keep file order.
										curSeqAnno.pos2DomainStyle.
											put(new int[]{startPos,endPos}, domainId);
									}else{
										System.err.println("Skip domain: "+curCol);
									}
								}
							}else{
								System.err.println("Skip gene without length anno: "+geneId);
							}
						}
					}
					else if(trackType == TreeTrackType.Domain){
						// Each line holds gene, start, end and domain id. Lines with fewer than
						// four fields are ignored without a message.
						String[] curInfo = inLine.split("(###)|\t");

						if(curInfo.length>=4){
							String geneId = curInfo[0];
							if(id2seqAnno.containsKey(geneId)){
								SeqAnno curSeqAnno = id2seqAnno.get(geneId);
								int startPos = Integer.parseInt(curInfo[1]);
								int endPos = Integer.parseInt(curInfo[2]);
								String domainId = curInfo[3];

								curSeqAnno.pos2DomainStyle.
									put(new int[]{startPos,endPos}, domainId);
							}else{
								System.err.println("Skip gene without length anno: "+geneId);
							}
						}
					}
				}
			}
			else{
				inLine = bioR.readLine();
			}
		}
		bioR.close();

		// Rounded up in the same way as in stackbar. For example, a longest length of 350 with
		// interval 100 gives 400.
		double bestInterval = AxisUtils.predictBestInteveral(maxValue);
		double maxScalarValue = ((int)(maxValue/bestInterval) +1)*bestInterval;
		Scalar xScalar = new Scalar(
				0, maxScalarValue,
				dimension[0],dimension[2]);
		curSubPanel.setPanelScalarX(xScalar);
		// Sequences are drawn in [seqlength] order. Only those also present in name2YPos get a
		// row.
		for(String curSeqID:id2seqAnno.keySet()){
			SeqAnno curSeqAnno = id2seqAnno.get(curSeqID);
			
			if(!name2YPos.containsKey(curSeqID)){
				System.err.println("skip seq not in phylotree: "+curSeqID);
				continue;
			}
				double curYpos = name2YPos.get(curSeqID);

			{//draw front line
				// The baseline is given in data coordinates, running from 0 to the sequence length
				// at the row's y.
				JIGElement elementLine = new JIGElement();
				elementLine.setElementType(ElementType.Line);
				elementLine.setDrawColor(Color.BLACK);
				elementLine.setPoints(new Point2D[]{
						new Point2D.Double(0,curYpos),
						new Point2D.Double(curSeqAnno.seqLength,curYpos)
				});

				curSubPanel.addElement(elementLine);
			}
			LinkedHashMap<int[], String> pos2Domain =
				curSeqAnno.pos2DomainStyle;
			for(int[] curPos:pos2Domain.keySet()){
				String curStyleId = pos2Domain.get(curPos);
				// Regions whose id has no [style] block are skipped and not drawn.
				if(!id2style.containsKey(curStyleId)){
					System.err.println("Skip annotation for not style named [" + curStyleId+"]");
					continue;
				}
				DomainStyle curStyle = id2style.get(curStyleId);
				// The shape spans half the style height on each side. For example, height 0.6 at y
				// = 2 gives 1.7 to 2.3.
				double curHeight = curStyle.height / 2;

				JIGElement curDomainEle = new JIGElement();
				curDomainEle.setElementType(curStyle.shape);
				curDomainEle.setPoints(new Point2D[]{
						new Point2D.Double(curPos[0],curYpos - curHeight),
						new Point2D.Double(curPos[1],curYpos + curHeight)
				});
				curDomainEle.setFillColor(curStyle.fillColor);
				curDomainEle.setFillAlpha(curStyle.fillAlpha);
				curDomainEle.setDrawColor(curStyle.borderColor);
				curDomainEle.setDrawStroke(curStyle.borderWidth);
				// fillGradient must hold the exact name of a GradientType constant, because
				// valueOf throws IllegalArgumentException for any other text.
				curDomainEle.setGradientType(GradientType.valueOf(curStyle.fillGradient));

				curSubPanel.addElement(curDomainEle);
			}
		}

		//draw x axis
		JIGElement axisLine = new JIGElement();
		axisLine.setElementType(ElementType.Line);
		axisLine.setDrawColor(Color.BLACK);

		// Unlike the bar tracks, the domain axis is always drawn and its labels are whole numbers.
		double axisYpos = yScalar.getOutMax();
		axisLine.setPoints(new Point2D[]{
				new Point2D.Double(xScalar.getScale(0), axisYpos),
				new Point2D.Double(xScalar.getScale(maxScalarValue), axisYpos),
		});
		curSubPanel.addElement(axisLine,false);


		DecimalFormat df = new DecimalFormat("0");
		for(double curPos = 0;curPos<=maxScalarValue;curPos+=bestInterval){
			JIGElement curTick = new JIGElement();
			curTick.setElementType(ElementType.Line);
			curTick.setDrawColor(Color.BLACK);
			curTick.setPoints(new Point2D[]{
					new Point2D.Double(xScalar.getScale(curPos), axisYpos),
					new Point2D.Double(xScalar.getScale(curPos), axisYpos + 5)
			});
			curSubPanel.addElement(curTick,false);

			JIGElement curTickText = new JIGElement();
			curTickText.setText(df.format(curPos));
			curTickText.setElementType(ElementType.Text);
			curTickText.setDrawColor(Color.BLACK);
			curTickText.setPoints(new Point2D[]{
					new Point2D.Double(xScalar.getScale(curPos), axisYpos + 5 + 5)
			});
			curTickText.setRelativePosArr(new Float[]{-0.5f, 1f});

			curSubPanel.addElement(curTickText,false);
		}

	}

	/**
	 * Draws one bar per row from 0 to its value. The [style] section can fix the maximum, add a
	 * full-width background band and hide the axis.
	 */
	private void barplot(JIGSubPanel curSubPanel) throws NumberFormatException, IOException{
		BioFileReader_charSet bioR =new BioFileReader_charSet( inFile);
		LinkedHashMap<String,Double> name2Value = new LinkedHashMap<String, Double>();

		String inLine = bioR.readLine();

		double maxValue = -Double.MAX_VALUE;
		Color barFillColor = null;
		Color barDrawColor = null;
		Color backColor = null;
		float borderWidth = 0;
		double fixedMax = Double.NaN;
		double barWidth = 0.8;
		boolean drawAxis = true;

		while(inLine != null){
			if(inLine.startsWith("[style]")){
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
					// Splitting on ":" keeps comma-separated colours whole, but any text after a
					// second colon is dropped.
					String[] cols = inLine.split(":");
					if(cols.length < 2)continue;
					String name = cols[0];
					String value = cols[1];
					if(name.equals("fillcolor")){
						barFillColor = ColorPalette.parseRGBString(cols[1]);
					}
					else if(name.equals("backcolor")){
						backColor = ColorPalette.parseRGBString(cols[1]);
					}
					else if(name.equals("drawcolor")){
						barDrawColor = ColorPalette.parseRGBString(cols[1]);
					}
					else if(name.equals("borderwidth")){
						borderWidth = Float.parseFloat(cols[1]);
					}
					else if(name.equals("axis")){
						if(value.contains("no"))drawAxis= false;
					}
					else{
						double valueNum = Double.parseDouble(value);
						if(name.equals("maxvalue")){
							fixedMax = valueNum;
						}else if(name.equals("barwidth")){
							barWidth = valueNum;
						}
					}
				}
			}
			else if(inLine.startsWith("[profile]")){
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
					String[] cols = inLine.split("\t");
					if(cols.length < 2)continue;
					String name = cols[0];
					// Only the second column is read. A later line with the same name overwrites
					// the earlier value.
					double value = Double.parseDouble(cols[1]);
					name2Value.put(name, value);
					if(maxValue<value){
						maxValue = value;
					}
				}
			}
			else{
				inLine = bioR.readLine();
			}
		}
		bioR.close();

		if(barFillColor == null){
			barFillColor = Color.ORANGE;
		}
		// A maxvalue setting replaces the data maximum, so taller bars are clipped below.
		if(!Double.isNaN(fixedMax)){
			maxValue = fixedMax;
		}
		// The bar scale ends at maxValue itself. The axis drawn below extends to the rounded-up
		// maxScalarValue.
		Scalar xScalar = new Scalar(
				0, maxValue,
				dimension[0],dimension[2]);
		curSubPanel.setPanelScalarX(xScalar);

		DecimalFormat df = new DecimalFormat("0");
		for(String curName:name2YPos.keySet()){
			if(name2Value.containsKey(curName)){
				double curYpos = name2YPos.get(curName);
				double curXpos = name2Value.get(curName);

				// values above the maximum are clipped and labelled with their real value
				if(curXpos > maxValue){
					JIGElement curText = new JIGElement();
					curText.setElementType(ElementType.TextPolarIn);
					curText.setRelativePosArr(new Float[]{-1f,0.5f});
					curText.setPoints(new Point2D[]{
							new Point2D.Double(xScalar.getScale(maxValue) -5
									,yScalar.getScale(curYpos))
					});
					curText.setDrawColor(Color.BLACK);
					curText.setText(df.format(curXpos));
					curSubPanel.addElement(curText,false);
					curXpos = maxValue;
				}

				JIGElement curBar = new JIGElement();
				curBar.setElementType(ElementType.Rectangle);
				curBar.setPoints(new Point2D[]{
						new Point2D.Double(0,
								curYpos - barWidth/2),
						new Point2D.Double(curXpos, curYpos + barWidth/2)
				});
				curBar.setFillColor(barFillColor);
				curBar.setDrawColor(barDrawColor);
				curBar.setDrawStroke(borderWidth);
				curSubPanel.addFirstElement(curBar);
			}else{
				System.err.println("Skip ["+curName+"] which is not definded in dataset...");
			}

			// The background band is added for every name in name2YPos, including names without
			// data, and always spans 0..maxValue.
			if(backColor!=null){
					double curYpos = name2YPos.get(curName);
				JIGElement curBarBack = new JIGElement();
				curBarBack.setElementType(ElementType.Rectangle);
				curBarBack.setPoints(new Point2D[]{
						new Point2D.Double(0,
								curYpos - barWidth/2),
						new Point2D.Double(maxValue, curYpos + barWidth/2)
				});
				curBarBack.setFillColor(backColor);
				curSubPanel.addFirstElement(curBarBack);
			}
		}

		// Computed only for the axis. For example, a maximum of 37 with interval 10 gives ticks up
		// to 40.
		double bestInterval = AxisUtils.predictBestInteveral(maxValue);
		double maxScalarValue = ((int)(maxValue/bestInterval) +1)*bestInterval;

		if(drawAxis){
			//draw x axis
			JIGElement axisLine = new JIGElement();
			axisLine.setElementType(ElementType.Line);
			axisLine.setDrawColor(Color.BLACK);

			double axisYpos = yScalar.getOutMax();
			axisLine.setPoints(new Point2D[]{
					new Point2D.Double(xScalar.getScale(0), axisYpos),
					new Point2D.Double(xScalar.getScale(maxScalarValue), axisYpos),
			});
			curSubPanel.addElement(axisLine,false);


			DecimalFormat axisDf = new DecimalFormat("0.0");
			for(double curPos = 0;curPos<=maxScalarValue;curPos+=bestInterval){
				JIGElement curTick = new JIGElement();
				curTick.setElementType(ElementType.Line);
				curTick.setDrawColor(Color.BLACK);
				curTick.setPoints(new Point2D[]{
						new Point2D.Double(xScalar.getScale(curPos), axisYpos),
						new Point2D.Double(xScalar.getScale(curPos), axisYpos + 5)
				});
				curSubPanel.addElement(curTick,false);

				JIGElement curTickText = new JIGElement();
				curTickText.setText(axisDf.format(curPos));
				curTickText.setElementType(ElementType.Text);
				curTickText.setDrawColor(Color.BLACK);
				curTickText.setPoints(new Point2D[]{
						new Point2D.Double(xScalar.getScale(curPos), axisYpos + 5 + 5)
				});
				curTickText.setRelativePosArr(new Float[]{-0.5f, 1f});

				curSubPanel.addElement(curTickText,false);
			}
		}
	}

	/**
	 * Writes each row's annotation text at the panel's left edge, using one font and colour for
	 * the whole track.
	 */
	private void textanno(JIGSubPanel curSubPanel) throws IOException {
		BioFileReader_charSet bioR =new BioFileReader_charSet( inFile);
		LinkedHashMap<String,String> name2Value = new LinkedHashMap<String, String>();

		String inLine = bioR.readLine();

		Color fontColor = Color.BLACK;
		FontStyle fontStyle = new FontStyle();

		while(inLine != null){
			if(inLine.startsWith("[style]")){
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
					// Splitting on ":" means a value such as a font family name cannot contain a
					// colon.
					String[] cols = inLine.split(":");
					if(cols.length < 2)continue;
					String attr = cols[0];
					String value = cols[1];
					if(attr.equals("fontcolor")){
						fontColor = ColorPalette.parseRGBString(value);
					}
					else if(attr.equals("fontfamily")){
						fontStyle.family = value;
					}
					else if(attr.equals("fontbold")){
						// Any value other than exactly "yes" turns bold off.
						if(value.equals("yes"))
							fontStyle.bold = true;
						else
							fontStyle.bold = false;
					}
					else if(attr.equals("fontitalic")){
						if(value.equals("yes"))
							fontStyle.italic = true;
						else
							fontStyle.italic = false;
					}
					else if(attr.equals("fontsize")){
						fontStyle.size = Integer.parseInt(value);
					}
				}
			}
			else if(inLine.startsWith("[profile]")){
				while((inLine = bioR.readLine())!= null && !inLine.startsWith("[")){
					String[] cols = inLine.split("\t");
					if(cols.length < 2)continue;
					String name = cols[0];
					String anno = cols[1];
					name2Value.put(name, anno);
				}
			}
			else{
				inLine = bioR.readLine();
			}
		}
		bioR.close();

		// Data 0..width maps onto x0..x1, so getScale(0) is the panel's left edge.
		Scalar xScalar = new Scalar(
				0, dimension[2] - dimension[0],
				dimension[0],dimension[2]);
		curSubPanel.setPanelScalarX(xScalar);

		for(String curName:name2YPos.keySet()){
			if(name2Value.containsKey(curName)){
					double curYpos = name2YPos.get(curName);
				String anno = name2Value.get(curName);

				JIGElement curText = new JIGElement();
				curText.setElementType(ElementType.Text);
				// Text is anchored at the left edge of the panel and at the row's scaled y
				// position.
				curText.setRelativePosArr(new Float[]{0f,0.5f});
				curText.setPoints(new Point2D[]{
						new Point2D.Double(xScalar.getScale(0)
								,yScalar.getScale(curYpos))
				});
				curText.setFont(fontStyle.getFont());
				curText.setDrawColor(fontColor);
				curText.setText(anno);
				curSubPanel.addElement(curText,false);
			}else{
				System.err.println("Skip ["+curName+"] which is not definded in dataset...");
			}
		}
	}

	/**
	 * Running this class starts TreeTreeTreeControl with the same arguments.
	 */
	public static void main(String[] args) throws Exception {
		TreeTreeTreeControl.main(args);
	}

}
