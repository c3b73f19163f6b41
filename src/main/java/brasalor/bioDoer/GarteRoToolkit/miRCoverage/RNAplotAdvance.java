/*
 * Turns an RNAplot PostScript layout into a JIGSubPanel that draws one circle and one letter per
 * base, with links for the base pairs and the backbone. transformat reads the sequence, the
 * coordinates and the pair list from the file, scales them into the panel, and fills pos2Circle
 * and pos2BaseText, keyed by zero-based base position. When interactive, it also builds a control
 * dialog: typed text marks matching positions in curHitIndex and draws overlay rings, and the
 * colour, stroke and font controls restyle the elements at those positions. selectEle reuses the
 * parsed sequence and position maps, so transformat must run first. main folds a sequence, writes
 * a temporary PostScript file, converts it, fills mapped subsequences with colours, and then
 * either saves the graph or shows it in a window.
 */
package brasalor.bioDoer.GarteRoToolkit.miRCoverage;

import brasalor.bioIO.RNAfold.FoldInfo;
import brasalor.bioIO.RNAfold.RNAfoldInvoker;
import brasalor.bioIO.RNAfold.RNAplotInvoker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class RNAplotAdvance {

	public boolean isIsInteractive() {
		return isInteractive;
	}

	public void setIsInteractive(boolean isInteractive) {
		this.isInteractive = isInteractive;
	}

	/**
	 * Returns the live map, not a copy, so changes to it affect what the listeners and selectEle
	 * later look up.
	 */
	public HashMap<Integer, JIGElement> getPos2Circle() {
		return pos2Circle;
	}

	public void setPos2Circle(HashMap<Integer, JIGElement> pos2Circle) {
		this.pos2Circle = pos2Circle;
	}

	public HashMap<Integer, JIGElement> getPos2BaseText() {
		return pos2BaseText;
	}

	public void setPos2BaseText(HashMap<Integer, JIGElement> pos2BaseText) {
		this.pos2BaseText = pos2BaseText;
	}

	/**
	 * fontSize sets the base letters and the dialog's font button; circleR is the half-width of
	 * each base circle in the file's coordinate units.
	 */
	int fontSize=12;
	double circleR=4.5;
	
	private String curSeq;
	/**
	 * Shared by selectEle and the dialog's caret listener; each clears it before filling it with
	 * zero-based positions of matching bases.
	 */
	private HashSet<Integer> curHitIndex=new HashSet<Integer>();
	/**
	 * Both position maps are filled by transformat with keys from 0 to sequence length minus 1 and
	 * are read by every listener and by selectEle.
	 */
	private HashMap<Integer,JIGElement> pos2Circle=new HashMap<Integer,JIGElement>();
	private HashMap<Integer,JIGElement> pos2BaseText=new HashMap<Integer,JIGElement>();
	private Color highLightColor=new Color(205,16,9);
	
	/**
	 * Must be set before transformat, because transformat only reads it once when deciding whether
	 * to build the control dialog.
	 */
	boolean isInteractive=true;
	/**
	 *  Return a subPanel graph can be added into a BasePan as an Element or displayed directly .
	 */
	public JIGSubPanel transformat(File inRNAplotPsFile,boolean verticalPlot) throws FileNotFoundException,IOException,Exception{


		StringBuilder seqSb=new StringBuilder();

		LinkedHashMap<Integer,double[]> base2pos=new  LinkedHashMap<Integer,double[]>();
		BufferedReader br=new BufferedReader(new FileReader(inRNAplotPsFile));
		String inLine;
		String curPosArr[];
		String curLinkArr[];

		/*Read input sequences and their corresponding coordinates*/
		while((inLine=br.readLine())!=null&&!inLine.startsWith("/sequence")){}
		while((inLine=br.readLine())!=null&&!inLine.startsWith(")")){
			// Each line between the /sequence line and the closing ')' line loses its final
			// character, the PostScript line-continuation mark, so only base letters are kept.
			seqSb.append(inLine.substring(0, inLine.length()-1));
		}
		curSeq=seqSb.toString();
		// Coordinates are stored under a running zero-based counter, so the n-th coordinate line
		// belongs to the n-th base of curSeq.
		while((inLine=br.readLine())!=null&&!inLine.startsWith("/coor")){}
		int curCount=0;
		while((inLine=br.readLine())!=null&&!inLine.startsWith("] def")){
			// Brackets are stripped and the text is split on single spaces, so a line "[12.5
			// 40.0]" yields x=12.5 and y=40.0.
			curPosArr=inLine.replaceAll("[\\[\\]]", "").split(" ");
			base2pos.put(curCount,new double[]{Double.parseDouble(curPosArr[0]),Double.parseDouble(curPosArr[1])});

			curCount++;
		}
		/*Read input the link-pairs*/
		LinkedHashMap<Integer,Integer> links=new LinkedHashMap<Integer,Integer>();
		while((inLine=br.readLine())!=null&&!inLine.startsWith("/pairs")){}
		while((inLine=br.readLine())!=null&&!inLine.startsWith("] def")){
			curLinkArr=inLine.replaceAll("[\\[\\]]", "").split(" ");
			// The file numbers pairs from 1, so both ends are shifted to zero-based positions to
			// match base2pos and the element maps; a repeated first position replaces its earlier
			// partner.
			links.put(Integer.parseInt(curLinkArr[0])-1, Integer.parseInt(curLinkArr[1])-1);
		}
		br.close();

		/*Calculate the region of the all points in the base2pos*/
		double minX=Double.MAX_VALUE;
		// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double and
		// would break the max search for negative coordinates.
		double maxX=-Double.MAX_VALUE;
		double minY=Double.MAX_VALUE;
		double maxY=-Double.MAX_VALUE;
		for(double[] curPosArr2:base2pos.values()){
			if(minX>curPosArr2[0]){
				minX=curPosArr2[0];
			}
			if(maxX<curPosArr2[0]){
				maxX=curPosArr2[0];
			}
			if(minY>curPosArr2[1]){
				minY=curPosArr2[1];
			}
			if(maxY<curPosArr2[1]){
				maxY=curPosArr2[1];
			}

		}
		// The bounding-box extent becomes the sub panel's size; for example, x from 10 to 310
		// gives a width of 300.
		double totalWidth=maxX-minX;
		double totalHeight=maxY-minY;


		JIGSubPanel  subPanel= new JIGSubPanel();
		if(verticalPlot){
			// Vertical mode keeps file x as panel x; the Y scalar gets maxY before minY, the
			// reverse of the X argument order.
			subPanel.setPoints(new Point2D[]{new Point2D.Double(0,0),new Point2D.Double(totalWidth,totalHeight)});
			subPanel.setPanelScalarX(new Scalar(minX,maxX, 0, totalWidth));
			subPanel.setPanelScalarY(new Scalar(maxY,minY, 0, totalHeight));
		}
		else{
			// Horizontal mode swaps the axes: the panel is height by width, file y feeds panel x
			// and file x feeds panel y, and every element below swaps its coordinates the same
			// way.
			subPanel.setPoints(new Point2D[]{new Point2D.Double(0,0),new Point2D.Double(totalHeight,totalWidth)});
			subPanel.setPanelScalarX(new Scalar(maxY,minY, 0, totalHeight));
			subPanel.setPanelScalarY(new Scalar(minX,maxX, 0, totalWidth));
		}
		

		// Starting at Integer.MIN_VALUE and incrementing gives each circle its own group id; each
		// letter later copies the id of the circle at the same position.
		int grpID=Integer.MIN_VALUE;
		JIGElement curCircle;
		for (int curI=0;curI<seqSb.length();curI++){
			curCircle=new JIGElement();
			curCircle.setElementType(JIGConstants.ElementType.Circle);
			curCircle.setDrawColor(Color.BLACK);
			curCircle.setDrawStroke(1f);
			curCircle.setFillColor(Color.WHITE);
			if(verticalPlot){
				// The circle's box is the base centre plus or minus circleR; a base at (100,50)
				// with radius 4.5 gives corners (95.5,45.5) and (104.5,54.5).
				curCircle.setPoints(new Point2D[]{new Point2D.Double(base2pos.get(curI)[0]-circleR,base2pos.get(curI)[1]-circleR),new Point2D.Double(base2pos.get(curI)[0]+circleR,base2pos.get(curI)[1]+circleR)});
			}
			else{
				curCircle.setPoints(new Point2D[]{new Point2D.Double(base2pos.get(curI)[1]-circleR,base2pos.get(curI)[0]-circleR),new Point2D.Double(base2pos.get(curI)[1]+circleR,base2pos.get(curI)[0]+circleR)});
			}

			
			
			
			curCircle.setGroupId(grpID++);
			pos2Circle.put(curI, curCircle);
			subPanel.addElement(curCircle);

			
		}
		JIGElement curBaseText;
		for (int curI=0;curI<seqSb.length();curI++){

			curBaseText=new JIGElement();
			curBaseText.setElementType(JIGConstants.ElementType.Text);
			curBaseText.setDrawColor(Color.BLACK);
			curBaseText.setFont(new Font("Arial", Font.PLAIN, fontSize));
			curBaseText.setText(String.valueOf(seqSb.charAt(curI)));
			curBaseText.setRelativePosArr(new Float[]{-0.55f,0.5f});
			if(verticalPlot){
				curBaseText.setPoints(new Point2D[]{new Point2D.Double(base2pos.get(curI)[0],base2pos.get(curI)[1])});
			}
			else{
				curBaseText.setPoints(new Point2D[]{new Point2D.Double(base2pos.get(curI)[1],base2pos.get(curI)[0])});
			}
			
			
			
			// Runs after the circle loop, because it reads the group id from the circle already
			// stored at this position.
			curBaseText.setGroupId(pos2Circle.get(curI).getGroupId());
			pos2BaseText.put(curI, curBaseText);
			
			subPanel.addElement(curBaseText);

			
		}

		// Pair links join the letter elements, not the circles, using the zero-based partner
		// positions parsed above.
		for (int curI:links.keySet()){
			subPanel.addLink(pos2BaseText.get(curI), pos2BaseText.get(links.get(curI)));
		}
		// Backbone links join each base to the next, giving length minus 1 links; a one-base
		// sequence gets none.
		for (int curI=0;curI<seqSb.length()-1;curI++){
			subPanel.addLink(pos2BaseText.get(curI), pos2BaseText.get(curI+1));
		}
		

		
		// Everything in this branch is captured by listeners that act on this subPanel and on the
		// two position maps.
		if(isInteractive){
			/*Add control dialog with the subPanel*/
			final JDialog controlDialog=new JDialog();
			controlDialog.setTitle("Control Dialog");

			final JPanel controlPanel=new JPanel();
			controlDialog.add(controlPanel);
			controlPanel.setLayout(new BorderLayout());
			final JTextArea highlightText=new JTextArea(10,20);
			highlightText.setLineWrap(true);
			highlightText.setText("Please paste/enter the sequences to be highlight");
			JScrollPane textJsp=new JScrollPane(highlightText);
			controlPanel.add(textJsp, BorderLayout.CENTER);

			/*Set the buttonPanel and it's function*/
			JPanel buttonPanel=new JPanel();
			controlPanel.add(buttonPanel, BorderLayout.SOUTH);

			/*Initial set of circle's border Color */
			final JPanel colorPanel=new JPanel();
			buttonPanel.add(colorPanel);
			colorPanel.setLayout(new GridLayout(2, 2));
			colorPanel.add(new JLabel("Circle Border:"));
			final  JButton circleBorderColorButton=new JButton();
			// These initial button colours only show until the first caret event with text, which
			// replaces them with values read from a highlighted base.
			circleBorderColorButton.setBackground(null);
			colorPanel.add(circleBorderColorButton);
			colorPanel.add(new JLabel("Circle Fill:"));

			/*Initial set of circle's Fill Color */
			final JButton circleFillColorButton=new JButton();
			circleFillColorButton.setBackground(Color.BLACK);
			colorPanel.add(circleFillColorButton);

			/*Initial set of  circle's border Stroke*/
			JPanel  fontPanel=new JPanel();
			fontPanel.setLayout(new GridLayout(2, 2));
			fontPanel.add(new JLabel("Border Stroke:"));
			final JTextField strokeText= new JTextField();
			strokeText.setText("1.0");
			fontPanel.add(strokeText);
			fontPanel.add(new JLabel("Font Color:"));

			/*Initial set of  Font Color*/
			final JButton fontColorButton=new JButton();
			fontColorButton.setBackground(Color.BLACK);
			fontPanel.add(fontColorButton);
			buttonPanel.add(fontPanel);

			/*Initial set of  Font Style*/
			final JButton fontStyleButton=new JButton("Bast Text Font");
			fontStyleButton.setFont(new Font("Arial", Font.PLAIN, fontSize));
			
			buttonPanel.add(fontStyleButton);


			/* pack all*/
			controlDialog.pack();

			/*Add actionListener for those button*/
			final LinkedHashMap<Integer,JIGElement> pos2HightCicle=new LinkedHashMap<Integer,JIGElement>();
			highlightText.addCaretListener(new CaretListener() {

				@Override
				public void caretUpdate(CaretEvent ce) {
					// Every caret event first removes the previous overlays and clears the hits,
					// so highlights reflect only the current text.
					for (JIGElement curEle:pos2HightCicle.values()){
						subPanel.removeElement(curEle);
					}
					pos2HightCicle.clear();
					curHitIndex.clear();
					String curText=((JTextArea)ce.getSource()).getText();
					// Whitespace-only text leaves nothing highlighted and only repaints.
					if(!curText.matches("\\s*")){
						int curIndex=0;
						// Input is trimmed, upper-cased and T becomes U so DNA text matches the
						// RNA sequence; for example " acgt " becomes "ACGU".
						curText=curText.trim().toUpperCase().replaceAll("T", "U");
						while ((curIndex=curSeq.indexOf(curText,curIndex))!=-1){
							System.err.println("curIndex:"+curIndex);
							System.err.println("curText:"+curText);
							for(int curI=curIndex;curI<curIndex+curText.length();curI++){
								curHitIndex.add(curI);
							}
							// Advancing by one rather than by the match length also finds
							// overlapping matches; "AA" in "AAA" hits at 0 and 1, marking
							// positions 0, 1 and 2, and the set removes duplicates.
							curIndex+=1;
						}
						// These defaults feed the controls when nothing matches; otherwise the
						// controls show the style of whichever hit position the set yields last.
						Color circleBorderColor=null;
						Color circleFillColor=Color.BLACK;
						Color fontColor=Color.BLACK;
						float circleStroke=1f;
						Font fontStyle= new Font("Arial", Font.PLAIN, fontSize);
						if(!curHitIndex.isEmpty()){
							System.err.println(curHitIndex);
							for (int curI:curHitIndex){
								JIGElement curCircle=pos2Circle.get(curI);
								circleBorderColor=curCircle.getDrawColor();
								circleFillColor=curCircle.getFillColor();
								System.err.println("curCircle:"+curCircle);
								circleStroke=curCircle.getDrawStroke();
								fontColor=pos2BaseText.get(curI).getDrawColor();
								fontStyle=pos2BaseText.get(curI).getFont();
								/*Add highlight elements in JIGs*/
								Point2D[] oriPointArr=curCircle.getPoints();
								JIGElement curHighlightCircle=new JIGElement();
								curHighlightCircle.setElementType(JIGConstants.ElementType.Circle);
								curHighlightCircle.setDrawStroke(3f);
								curHighlightCircle.setDrawColor(highLightColor);
								
								
								curHighlightCircle.setDrawAlpha(0.5f);
								
								// The overlay box is the base circle's box grown by 2 units on
								// each side, drawn as a thick, half-transparent ring around the
								// base.
								curHighlightCircle.setPoints(new Point2D[]{new Point2D.Double(oriPointArr[0].getX()-2,oriPointArr[0].getY()-2),new Point2D.Double(oriPointArr[1].getX()+2,oriPointArr[1].getY()+2)});
								pos2HightCicle.put(curI, curHighlightCircle);
								subPanel.addElement(curHighlightCircle,false);
							}
						}
						circleBorderColorButton.setBackground(circleBorderColor);
						circleFillColorButton.setBackground(circleFillColor);
						fontColorButton.setBackground(fontColor);
						fontStyleButton.setFont(fontStyle);
						strokeText.setText(Float.toString(circleStroke));
						
						subPanel.refreshBasePanel();
					}
					else{
						subPanel.refreshBasePanel();
					}
				}
			});

			/*Do not close the dialog directly,but deleted all highlight element at first ,then disposed the dialog*/
			controlDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			controlDialog.addWindowListener(new WindowAdapter() {       
				public void windowClosing(WindowEvent e) {
					for (JIGElement curEle:pos2HightCicle.values()){
						subPanel.removeElement(curEle);
					}
					pos2HightCicle.clear();
					curHitIndex.clear();
					subPanel.refreshBasePanel();
					((JDialog)e.getSource()).dispose();
				}
			});
			circleBorderColorButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					JButton curButton=(JButton)ae.getSource();
					Color curOriginColor=curButton.getBackground();
					ColorSelector cpda=ColorSelector.getInstance();
					cpda.display(curOriginColor);
					Color downColor=cpda.getSelectedColor();
					System.err.println("downColor:"+downColor);
					// The colours are compared by reference, so a chosen colour equal in value but
					// held in a different object still counts as a change.
					if(downColor!=curOriginColor){
						curButton.setBackground(downColor);
						// The new colour goes to the base circles at the highlighted positions,
						// not to the overlay rings.
						if(!pos2HightCicle.isEmpty()){
							for (int curI:pos2HightCicle.keySet()){
								pos2Circle.get(curI).setDrawColor(downColor);
							}
						}
						subPanel.refreshBasePanel();
					}
				}
			});
			circleFillColorButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					JButton curButton=(JButton)ae.getSource();
					Color curOriginColor=curButton.getBackground();
					ColorSelector cpda=ColorSelector.getInstance();
					cpda.display(curOriginColor);
					Color downColor=cpda.getSelectedColor();
					if(downColor!=curOriginColor){
						// A chosen colour of exactly RGB 238,238,238 is turned into null, which
						// clears the fill of the highlighted circles.
						if(downColor.getRed()==238&&downColor.getBlue()==238&&downColor.getGreen()==238){
							downColor=null;
						}
						curButton.setBackground(downColor);
						if(!pos2HightCicle.isEmpty()){
							for (int curI:pos2HightCicle.keySet()){
								pos2Circle.get(curI).setFillColor(downColor);
							}
						}
						subPanel.refreshBasePanel();
					}
				}
			});
			fontColorButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					JButton curButton=(JButton)ae.getSource();
					Color curOriginColor=curButton.getBackground();
					ColorSelector cpda=ColorSelector.getInstance();
					cpda.display(curOriginColor);
					Color downColor=cpda.getSelectedColor();
					if(downColor!=curOriginColor){
						curButton.setBackground(downColor);
						if(!pos2HightCicle.isEmpty()){
							for (int curI:pos2HightCicle.keySet()){
								pos2BaseText.get(curI).setDrawColor(downColor);
							}
						}
						subPanel.refreshBasePanel();
					}
				}
			});
			strokeText.addCaretListener(new  CaretListener(){
				public void caretUpdate(CaretEvent ce){
					// Empty text is skipped so parseFloat is not called on it; any other value
					// becomes the border stroke of every highlighted base circle.
					if(!((JTextField)ce.getSource()).getText().isEmpty()){
						float newStroke=Float.parseFloat(((JTextField)ce.getSource()).getText());
						if(!pos2HightCicle.isEmpty()){
							for (int curI:pos2HightCicle.keySet()){
								pos2Circle.get(curI).setDrawStroke(newStroke);
							}
						}
						subPanel.refreshBasePanel();
					}
				}
			});

			/*Set the font adjust dialog*/
			fontStyleButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					JButton curButton=(JButton)ae.getSource();
					FontDialog fd=new FontDialog(curButton.getFont());
					// Setting modal before setVisible makes setVisible block until the font dialog
					// closes, so selectFont is read only after the user has chosen.
					fd.setModal(true);
					fd.setVisible(true);
					curButton.setFont(fd.selectFont);
					if(!pos2HightCicle.isEmpty()){
						for (int curI:pos2HightCicle.keySet()){
							pos2BaseText.get(curI).setFont(fd.selectFont);
						}
					}
					subPanel.refreshBasePanel();

				}
			});
			/*Important step.Add the pop-up dialogue window to subPanel*/
			subPanel.addAction(subPanel, new JIGAction() {

				@Override
				public void run(JIGElement curEle) {
					controlDialog.setVisible(true);

				}
			});
		}
		return subPanel;
	}
	
	/**
	 * Requires transformat to have run, since it reads curSeq and pos2Circle. Matching is exact
	 * and case-sensitive, with no T-to-U conversion, and overlapping hits are found as in the
	 * dialog. It overwrites the shared curHitIndex and returns the base circles, in set order, for
	 * the caller to restyle.
	 */
	public ArrayList<JIGElement> selectEle(String inSeqText){
		int curIndex=0;
		curHitIndex.clear();
		while ((curIndex=curSeq.indexOf(inSeqText,curIndex))!=-1){
			for(int curI=curIndex;curI<curIndex+inSeqText.length();curI++){
				curHitIndex.add(curI);
			}
			curIndex+=1;
		}
		ArrayList<JIGElement> hitEleArr=new ArrayList<JIGElement>();
		if(!curHitIndex.isEmpty()){
			for (int curI:curHitIndex){
				JIGElement curCircle=pos2Circle.get(curI);
				hitEleArr.add(curCircle);
			}
		}
		return hitEleArr;
		
	}
	
	public static void main(String[] args) throws IOException,Exception{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inPre", "Set input precursor sequence, for example CAAGAGAAACGCAAAGAAACUGACAGAAGAGAGUGAGCACACAAAGGCAAUUUGCAUAUCAUUGCACUUGCUUCUCUUGCGUGCUCACUGCUCUUUCUGUCAGAUUCCGGUGCUGAUCUCUUU");
		ap.addArgs("--outGraph", "Set output graphfile path, suffix will defined the output graph format, for example out.pdf ; keep it empty will pop up graph window","");
		ap.addArgs("--colorMap","Set color map String, formated as 'Sequences1=R,G,B;Sequences2=R,G,B;...',"
				+ "for example UGACAGAAGAGAGUGAGCAC=209,69,36;GCUCACUGCUCUUUCUGUCAGA=62,188,41");
		ap.addArgs("--vertical", "Plot miRNA on vertical [TRUE|FALSE]", "FALSE");
		/*Default values*/
		ap.setValue("--inPre", "CAAGAGAAACGCAAAGAAACUGACAGAAGAGAGUGAGCACACAAAGGCAAUUUGCAUAUCAUUGCACUUGCUUCUCUUGCGUGCUCACUGCUCUUUCUGUCAGAUUCCGGUGCUGAUCUCUUU");
		ap.setValue("--colorMap","UGACAGAAGAGAGUGAGCAC=209,69,36;GCUCACUGCUCUUUCUGUCAGA=62,188,41");
		ap.setValue("--outGraph","");
		if(ap.parseArgs(args)){
			String preSeq=ap.getValue("--inPre");
			String colorMap=ap.getValue("--colorMap");
			String directGraph=ap.getValue("--outGraph");
			String isVertival=ap.getValue("--vertical");
			// The folded structure is written to a temporary PostScript file, which transformat
			// then parses.
			FoldInfo fif=RNAfoldInvoker.fold(preSeq);
			File curPsFile=File.createTempFile("TBtools", "foldPs");
			RNAplotInvoker.generatePlotPsFile(fif, curPsFile);
			RNAplotAdvance rpa =new RNAplotAdvance();
			// The control dialog is only built when no output file is given, because the graph is
			// then shown on screen.
			rpa.setIsInteractive(directGraph.isEmpty()?true:false);
			JIGSubPanel curSubPanel=rpa.transformat(curPsFile,Boolean.parseBoolean(isVertival));
			// The base panel gets the sub panel's extent plus 50 in each direction, and the sub
			// panel is then placed with a 25-unit margin; an extent of 300 by 200 gives a 350 by
			// 250 base panel if it reports its built size.
			JIGBasePanel jbp=new JIGBasePanel((int)curSubPanel.getPoints()[1].getX()+50, (int)curSubPanel.getPoints()[1].getY()+50);
			jbp.addSubPanel(curSubPanel);
			curSubPanel.setPoints(new Point2D[]{new Point2D.Double(25, 25), new Point2D.Double(jbp.getWidth()-25,jbp.getHeight()-25)});
			ArrayList<JIGElement> curJIGEleArr;
			// Each entry has the form "SEQUENCE=R,G,B" and sets the fill of every matching base
			// circle; later entries overwrite earlier ones where their matches overlap.
			for (String curColorMap:colorMap.split(";")){
				String[] curMap=curColorMap.split("=");
				curJIGEleArr=rpa.selectEle(curMap[0]);
				String[]  rgbArr=curMap[1].split(",");
				Color curColor=new Color(Integer.parseInt(rgbArr[0]),Integer.parseInt(rgbArr[1]),Integer.parseInt(rgbArr[2]));
				for (JIGElement curEle:curJIGEleArr){
					curEle.setFillColor(curColor);
				}
				jbp.repaint();
			}
			
			// With an output path, the graph is saved in the format given by the file suffix, and
			// the program exits.
			if(!directGraph.isEmpty()){
				jbp.save2Graph(new File(directGraph));
				System.exit(0);
			}
			else{

				JScrollPane jsp = new JScrollPane(jbp);
				JFrame curJf=new JFrame();
				curJf.setSize(jbp.getSize());
				curJf.setPreferredSize(new Dimension(jbp.getSize().width+50,jbp.getSize().height+50));
				curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				curJf.setLayout(new BorderLayout());
				curJf.add(jsp, BorderLayout.CENTER);
				curJf.pack();
				curJf.setVisible(true);
			}
			// Runs straight after the window is shown, because setVisible does not block; the file
			// is already fully read by transformat.
			curPsFile.delete();


		}
		else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
			
		}
	}
		
}
