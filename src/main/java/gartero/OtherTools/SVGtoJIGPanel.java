/*
 * Converts an SVG file into a JIGSubPanel of drawable JIGElements. convert parses the XML with
 * JDOM, sets the panel's two corner points from the root size, and hands the root to parseEle.
 * parseEle walks the tree depth first. It pushes each group's transform and clip-path down to its
 * children as ":::"-joined lists, collects CSS rules and clip paths from defs and style elements,
 * and copies style declarations onto shape attributes before dispatching each shape to its parse_
 * method. Every parse_ method builds one element, adds it to the panel and returns it. Shared
 * instance state (class2Style, the two clip maps, processEle, curStroke, the font sets) builds up
 * in document order, so a definition only affects elements that come after it, and one converter
 * instance keeps that state across calls.
 */
package gartero.OtherTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import sybeLia.ArgsParser;
import sybeLia.FileTools;

public class SVGtoJIGPanel{

	/**
	 * Builds the document, reads the drawing area, and fills a new panel by walking the tree. The
	 * panel's points are (startX,startY) and (endX,endY); with a viewBox, its third and fourth
	 * numbers go straight into the second point.
	 */
	public JIGSubPanel convert(File inSVG) throws JDOMException, IOException{
		SAXBuilder builder = new SAXBuilder();
        builder.setValidation(false);
        // Validation is off and every external entity resolves to an empty InputSource, so no DTD
        // or entity is fetched while parsing.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                // 忽略所有外部实体
                return new InputSource();
            }
        });
		
		//Skip load DTD field
		Document doc;
		try{
			doc = builder.build(inSVG);
		}catch(IOException | JDOMException se){
			// If the first parse fails, the file text is read again with each "<!DOCTYPE ...>"
			// removed up to its first ">" and parsed once more. A second failure is thrown to the
			// caller.
			doc = builder.build(
						FileTools.string2File(
							FileTools.fileToString(inSVG).replaceAll("<!DOCTYPE .*?>",""))); //there has some special format for loading doctypes, ignore them firstly
		}
		
		Element rootEl = doc.getRootElement();
		double startX, startY, endX, endY;
		if(rootEl.getAttribute("viewBox")!=null){
			// The viewBox must hold at least four whitespace-separated numbers; fewer pieces throw
			// ArrayIndexOutOfBoundsException.
			String[] pageSize = rootEl.getAttribute("viewBox").getValue().split("\\s+");
			startX = Double.parseDouble(pageSize[0]);
			startY = Double.parseDouble(pageSize[1]);
			
			endX = Double.parseDouble(pageSize[2]);
			endY = Double.parseDouble(pageSize[3]);
		}else{
			startX = 0;
			startY = 0;
			// Without a viewBox, width and height are both required and must be bare numbers. For
			// example, width="100" height="50" gives points (0,0) and (100,50), while "100px"
			// makes parseDouble throw.
			endX = Double.parseDouble(rootEl.getAttribute("width").getValue());
			endY = Double.parseDouble(rootEl.getAttribute("height").getValue());
		}
		JIGSubPanel subPanel = new JIGSubPanel();
		Point2D[] panelPoints = new Point2D[]{
			new Point2D.Double(startX,startY),
			new Point2D.Double(endX,endY)
		};
		subPanel.setPoints(panelPoints);
		parseEle(rootEl, subPanel);
		return(subPanel);
	}
	
	/**
	 * Maps a CSS class name, without its dot, to the text of its declarations. Rules for the same
	 * class are appended, so the text can hold repeated properties. The key "svg" holds the inline
	 * style of g and svg elements, and parseEle applies it to every later shape.
	 */
	HashMap<String,String> class2Style = new HashMap();
	/**
	 * Group 1 is the selector list, which must start with "."; group 3 is the brace block. Because
	 * of the reluctant ".+?", each rule matches on its own, and a block that spans line breaks
	 * does not match. For example, ".st0,.st1{fill:#E31A1C;}" gives ".st0,.st1" and
	 * "{fill:#E31A1C;}".
	 */
	Pattern cssPattern = Pattern.compile("(\\.([^\\{\\}]+)+)\\s*(\\{.+?\\})");
	private void parseCSSfill(String inString){//"#st59{fill:#E31A1C;}" => ("", ".st59","#E31A1C")
		System.err.println("parseCSSfill:"+inString);
		int processCounst = 0;
		Matcher m = cssPattern.matcher(inString);
		while(m.find()){
			String value = m.group(3);
			// Drops the outer braces, so "{fill:#E31A1C;}" becomes "fill:#E31A1C;".
			value = value.substring(1, value.length()-1); //[{]008c95;}[}]
			for(String key : m.group(1).split(",")){
				// Each comma-separated selector is trimmed and loses its first character (the
				// dot), so " .st1" becomes "st1".
				key = key.trim().substring(1);
				if(class2Style.containsKey(key)){
					// Declarations are appended with no separator, so joining "fill:red;" and
					// "stroke:blue;" depends on the first one ending in ";".
					class2Style.put(key, class2Style.get(key)+value);
				}else{
					class2Style.put(key, value);
				}
			}
			processCounst++;
		}		
		// A warning is printed when no rule in the text matched the pattern.
		if(processCounst==0){
			System.err.println("[Warning]: Unsupport CSS Style:"+inString);
		}
		
	}
	
	/**
	 * Keyed by clipPath id: the JIGElement built from the clip's first child element.
	 * applyClipPath links it to each shape that uses that id.
	 */
	HashMap<String,JIGElement> clipPath2JIGEle = new HashMap();
	/**
	 * Keyed by clipPath id: the SVG child element the clip shape came from. parseEle appends group
	 * transforms to its transform attribute, and applyClipPath later applies them to the matching
	 * JIGElement.
	 */
	HashMap<String,Element> clipPath2SVGEle = new HashMap();
	/**
	 * Last non-zero stroke width seen by parse_path; it starts at 0 and serves as the width for a
	 * path whose stroke-width is 0.
	 */
	private float curStroke;
	/**
	 * Only the first child element of the clipPath is read. An empty clipPath makes next() throw,
	 * and an unsupported shape stores null under the id. The parse_ calls used here also add the
	 * clip shape to the panel as an ordinary element.
	 */
	private void parseClipPath(Element clippingElement, JIGSubPanel subPanel)
			throws NumberFormatException, IOException {
		String curId = clippingElement.getAttributeValue("id");
		Element curElement = (Element)clippingElement.getChildren().iterator().next();
		JIGElement clipElement = null;
		if(curElement.getName().equals("line")){
			clipElement = parse_line(curElement, subPanel);
		}else if(curElement.getName().equals("rect")){
			clipElement = parse_rect(curElement, subPanel);
		}else if(curElement.getName().equals("circle")){
			clipElement = parse_circle(curElement, subPanel);
		}else if(curElement.getName().equals("ellipse")){
			clipElement = parse_ellipse(curElement, subPanel);
		}else if(curElement.getName().equals("polygon")){
			clipElement = parse_polygon(curElement, subPanel);
		}else if(curElement.getName().equals("polyline")){
			clipElement = parse_polyline(curElement, subPanel);
		}else if(curElement.getName().equals("path")){
			clipElement = parse_path(curElement, subPanel);
		}
		clipPath2JIGEle.put(curId, clipElement);
		clipPath2SVGEle.put(curId, curElement);
		
	}
	
	/**
	 * Containers (g, svg) recurse into their children, defs and style elements feed the CSS and
	 * clip maps, and any other element gets its styles copied onto attributes and is dispatched by
	 * name to a parse_ method.
	 */
	private void parseEle(Element curElement, JIGSubPanel subPanel) throws IOException{
		if(curElement.getName().equals("g") || curElement.getName().equals("svg")){
			if(curElement.getAttribute("style")!=null){
				// The inline style is wrapped as a ".svg{...}" rule, so parseCSSfill stores it
				// under the key "svg". From then on it applies to every shape parsed later, not
				// only to this group's children.
				parseCSSfill(".svg{"+curElement.getAttributeValue("style")+"}");
			}
			List groupAttr = curElement.getAttributes();
			if(curElement.getAttribute("clip-path")!=null){
				// Only the first ":::" entry is used, and the id is taken from "url(#id)". For
				// example, "url(#clip1):::url(#clip0)" gives "clip1".
				String clipID = curElement.getAttributeValue("clip-path").split(":::")[0].replaceAll("url\\(#(.*)\\)", "$1");
				Element curClipElement = clipPath2SVGEle.get(clipID);
				// The group's transform is appended to the clip shape's own transform, so that
				// when applyClipPath transforms the clip it moves with the group it clips.
				if(curClipElement!=null && !groupAttr.isEmpty()){
					for(Object attrObj:groupAttr){
						Attribute curAttr = (Attribute)attrObj;
						   if(curAttr.getName().equals("transform")){
							   if(curClipElement.getAttribute(curAttr.getName())==null){
								   curClipElement.setAttribute(curAttr.getName(), curAttr.getValue());
							   }else{
								   curClipElement.setAttribute(curAttr.getName(),  curClipElement.getAttributeValue(curAttr.getName())+":::"+curAttr.getValue());
							   }
							}
					}
				}
			}
			List<Element> groupEle = curElement.getChildren();
			for(Element curChildElement:groupEle){
				// The child's own value stays first and the group's is appended after ":::". For
				// example, a child with translate(5 0) inside a group with matrix(...) ends up
				// with "translate(5 0):::matrix(...)". applyTransform reads the list left to
				// right, so the inner transform is applied before the outer one.
				if(!groupAttr.isEmpty()){//copy group transform to sub element
					for(Object attrObj:groupAttr){
						Attribute curAttr = (Attribute)attrObj;
						if(curAttr.getName().equals("transform")||curAttr.getName().equals("clip-path")){
							if(curChildElement.getAttribute(curAttr.getName())==null){
								curChildElement.setAttribute(curAttr.getName(), curAttr.getValue());
							}else{
								curChildElement.setAttribute(curAttr.getName(),  curChildElement.getAttributeValue(curAttr.getName())+":::"+curAttr.getValue());
							}
						}	
					}
				}
				parseEle(curChildElement, subPanel);
			}
		}else if(curElement.getName().equals("defs")){
			// Only direct style and clipPath children of defs are read. Nothing inside defs goes
			// through parseEle, so clip shapes there receive no group transform at this point.
			for(Object curObj:curElement.getContent()){
				if(curObj instanceof Element){
					Element curEle = (Element)curObj;
					if(curEle.getName().equals("style")){
						parseCSSfill(curEle.getText());
					}else if(curEle.getName().equals("clipPath")){//<clipPath inkscape:collect="always" id="clipPath4524">
						parseClipPath(curEle, subPanel);
					}
				}
			}
		}else if(curElement.getName().equals("style")){
			// A style element is read as CSS when it has no type or type "text/css"; any other
			// type is only reported.
			if(curElement.getAttributeValue("type")==null || curElement.getAttributeValue("type").equals("text/css")){// <style type="text/css">
				System.err.println("Meet CSS:"+curElement);
				parseCSSfill(curElement.getText());
			}else{
				System.err.println("[Warning]: Unhandle CSS Style:"+curElement);
			}
		}else{
			//加入 style 解析
			if(class2Style.containsKey("svg")){
				// The "svg" declarations are applied first, then the element's own style, then its
				// classes. Each setAttribute overwrites the previous value, so a class value wins
				// over inline style. For example, "fill:red; stroke:none" becomes fill="red" and
				// stroke="none".
				for(String curStyle:class2Style.get("svg").split(";\\s*")){
					if(curStyle.trim().isEmpty()){
						continue;
					}
					// The limit of 2 keeps colons inside the value, as in url(...). A declaration
					// with no ":" leaves no second piece, and styleCols[1] throws.
					String[] styleCols = curStyle.split(":",2);
					// Only one leading dash is removed, so "-inkscape-font-specification" becomes
					// "inkscape-font-specification".
					if(styleCols[0].trim().startsWith("-")){
						System.err.println("[Warning]: Invalid Style Tag Started with \"-\": =>"+styleCols[0].trim());
						styleCols[0] = styleCols[0].trim().substring(1);
					}
					curElement.setAttribute(styleCols[0].trim(), styleCols[1].trim());
				}
			}
			if(curElement.getAttribute("style")!=null){
				for(String curStyle:curElement.getAttributeValue("style").split(";\\s*")){
					if(curStyle.trim().isEmpty()){
						continue;
					}
					String[] styleCols = curStyle.split(":",2);
					if(styleCols[0].trim().startsWith("-")){
						System.err.println("[Warning]: Invalid Style Tag Started with \"-\": =>"+styleCols[0].trim());
						styleCols[0] = styleCols[0].trim().substring(1);
					}
					curElement.setAttribute(styleCols[0].trim(), styleCols[1].trim());
				}
			}
			if(curElement.getAttribute("class")!=null){
				String curClassArr = curElement.getAttributeValue("class");
				// Classes are separated by whitespace, and each one is looked up on its own.
				for(String curClass:curClassArr.split("\\s+")){
					if(class2Style.containsKey(curClass)){
						// Class declarations are split on ";"; blank pieces, such as one after a
						// final "; ", are skipped, and names and values are trimmed.
						for(String curStyle:class2Style.get(curClass).split(";")){
							if(curStyle.trim().isEmpty()){
								continue;
							}
							String[] styleCols = curStyle.split(":",2);
							curElement.setAttribute(styleCols[0].trim(), styleCols[1].trim());
						}
					}else{
						System.err.println("class2Style:"+class2Style);
						System.err.println("[Warning]: Unkown CSS Class =>"+curClass);
					}
				}
			}
	
			// The elements returned by the parse_ methods are already in the panel, so they are
			// not needed here.
			if(curElement.getName().equals("line")){
				parse_line(curElement, subPanel);
			}else if(curElement.getName().equals("text")){
				path_text(curElement, subPanel);
			}else if(curElement.getName().equals("rect")){
				parse_rect(curElement, subPanel);
			}else if(curElement.getName().equals("circle")){
				parse_circle(curElement, subPanel);
			}else if(curElement.getName().equals("ellipse")){
				parse_ellipse(curElement, subPanel);
			}else if(curElement.getName().equals("polygon")){
				parse_polygon(curElement, subPanel);
			}else if(curElement.getName().equals("polyline")){
				parse_polyline(curElement, subPanel);
			}else if(curElement.getName().equals("path")){
				parse_path(curElement,subPanel);
			}else{
				System.err.println("Skip Ele:"+curElement);
				System.err.println("CurEleName:"+curElement.getName());
				System.err.println("CurEleNameAttr:"+curElement.getAttributes());
			}
		}
	}
	
	/**
	 * The d attribute and the new element are passed to SVGPathParser.injectPath2Element. An
	 * IOException from it is logged and the element is still styled and added.
	 */
	private JIGElement parse_path(Element curElement, JIGSubPanel subPanel) throws NumberFormatException, IOException {
		JIGElement curJIGEle = new JIGElement();
		curJIGEle.setElementType(JIGConstants.ElementType.Path);
		String pathInfo = curElement.getAttributeValue("d");
		try {
			SVGPathParser.injectPath2Element(pathInfo, curJIGEle);
		} catch (IOException ex) {
			Logger.getLogger(SVGtoJIGPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			String strokeWidth = curElement.getAttributeValue("stroke-width");
			// A trailing "px" is removed, so "2px" gives 2.
			float inStroke = Float.parseFloat(strokeWidth.replaceFirst("px\\s*$", "").trim());
			if(inStroke==0){//zero width falls back to the previous stroke
				inStroke = curStroke;
			}
			curJIGEle.setDrawStroke(inStroke);
			// The field is updated even when the fallback was used, so a run of zero-width paths
			// keeps the last real width.
			curStroke = inStroke;
		}
		if(curElement.getAttribute("stroke-dasharray")!=null){
			// Values may be separated by commas, spaces or both, so "4, 2" gives [4, 2].
			String[] dashPattern = curElement.getAttributeValue("stroke-dasharray").trim().split("[,\\s]+");
			float[] dashPatternArr = new float[dashPattern.length];
			int i = 0;
			for(String curValue:dashPattern){
				dashPatternArr[i] = Float.parseFloat(curValue);
				i++;
			}
			curJIGEle.setDashPattern(dashPatternArr);
		}
		
		if(curElement.getAttribute("fill-rule")!=null){
			if(curElement.getAttributeValue("fill-rule").equals("evenodd")){
				curJIGEle.setFillRule(JIGConstants.FillRule.EvenOdd);
			}else if(curElement.getAttributeValue("fill-rule").equals("nonzero")){
				curJIGEle.setFillRule(JIGConstants.FillRule.NonZero);
			}else{
				System.err.println("[Warning]: Unknow Fill Rule:"+curElement.getAttributeValue("fill-rule"));
			}
		}
		// The fill alpha is the smaller of fill-opacity and opacity. For example, 0.8 and 0.5 give
		// 0.5. With opacity alone and no fill-opacity, no alpha is set.
		if(curElement.getAttribute("fill-opacity")!=null){
			float fillAlpha = Float.parseFloat(curElement.getAttributeValue("fill-opacity"));
			float globalAlpha = 1f;
			if(curElement.getAttribute("opacity")!=null){
				globalAlpha = Float.parseFloat(curElement.getAttributeValue("opacity"));
			}
			if(fillAlpha<globalAlpha){
				curJIGEle.setFillAlpha(fillAlpha);
			}else{//opacity caps fill-opacity
				curJIGEle.setFillAlpha(globalAlpha);
			}
		}
		if(curElement.getAttribute("stroke-opacity")!=null){
			float drawAlpha = Float.parseFloat(curElement.getAttributeValue("stroke-opacity"));
			float globalAlpha = 1f;
			if(curElement.getAttribute("opacity")!=null){
				globalAlpha = Float.parseFloat(curElement.getAttributeValue("opacity"));
			}
			if(drawAlpha<globalAlpha){
				curJIGEle.setDrawAlpha(drawAlpha);
			}else{//opacity caps stroke-opacity
				curJIGEle.setDrawAlpha(globalAlpha);
			}
		}
		
		if(curElement.getAttribute("fill")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("fill"));
			curJIGEle.setFillColor(curColor);
		}
		// With neither stroke nor fill, the path gets a black fill. An explicit fill="none"
		// instead gives a null fill color through parseColor.
		if(curElement.getAttribute("stroke")==null && curElement.getAttribute("fill")==null){
			curJIGEle.setFillColor(Color.BLACK);
		}
		// The transform is applied before clipping because it moves the points the element was
		// just given.
		applyTransform(curElement, curJIGEle);
		applyClipPath(curElement, curJIGEle);
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}
	/**
	 * Clip-path SVG elements whose transform has already been applied to their shared JIGElement.
	 * Because the clip element is shared, each clip shape is transformed at most once per
	 * converter instance.
	 */
	HashSet<Element> processEle = new HashSet();
	
	
	/**
	 * Resolves each ":::" entry of clip-path to a stored clip element and chains them, each entry
	 * clipping the previous one, then gives the shape the first entry's clip. For example,
	 * "url(#a):::url(#b)" sets a's clip to b and the shape's clip to a.
	 */
	private void applyClipPath(Element clipElement, JIGElement curJIGEle) throws IOException {
		if(clipElement.getAttribute("clip-path")!=null){//clip-path="url(#clipPath278)"
			String clipArr = clipElement.getAttributeValue("clip-path");
			String[] clipStrArr = clipArr.split(":::");
			JIGElement preEle = null;
			for(int curI=0; curI<clipStrArr.length; curI++){
				String clipID = clipStrArr[curI].replaceAll("url\\(#(.*)\\)", "$1");
				JIGElement curClipEle = clipPath2JIGEle.get(clipID);
				Element clipStyleEle = clipPath2SVGEle.get(clipID);
				if(clipStyleEle!=null && clipStyleEle.getAttribute("transform")!=null){
					if(processEle.contains(clipStyleEle)){
						// This continue also skips the chaining below, so preEle stays on the last
						// entry that was linked.
						continue;//Skip after the first
					}
					processEle.add(clipStyleEle);
					applyTransform(clipStyleEle, curClipEle);
				}
				if(preEle!=null){
					preEle.setClipEle(curClipEle);
				}
				preEle = curClipEle;
			}
			// The shape's clip is the first entry, the one that came from the element itself or
			// its nearest group.
			String clipID = clipStrArr[0].replaceAll("url\\(#(.*)\\)", "$1");
			if(clipPath2JIGEle.get(clipID)!=null){
				JIGElement curClipEle = clipPath2JIGEle.get(clipID);
				curJIGEle.setClipEle(curClipEle);
			}
		}
	}
	
	
	/**
	 * The -180 warning prints only while this is true, and printing sets it back to false. Nothing
	 * shown here sets it to true.
	 */
	public static boolean skipAngleRotateWarning = false;
	/**
	 * Installed font family names, loaded by selectFontFamily on its first call.
	 */
	HashSet<String> fontFamilyNamesMap;
	/**
	 * Applies each ":::" transform in order to the element's points. Only matrix and translate are
	 * handled. A rect keeps its points and receives only a center-anchored rotation angle; any
	 * other element has every point mapped through the matrix.
	 */
	private void applyTransform(Element curElement, JIGElement curJIGEle) throws IOException, NumberFormatException {
		if(curElement.getAttribute("transform")!=null){
			String transformArr = curElement.getAttributeValue("transform");
			for(String transform:transformArr.split(":::")){
				if(transform.startsWith("matrix")){
					// substring(7) drops "matrix(" and the last character drops ")". Six numbers
					// are required.
					String[] value = transform.substring(7, transform.length()-1).split("[,\\s]+");
					double a = Double.parseDouble(value[0]);
					double b = Double.parseDouble(value[1]);
					double c = Double.parseDouble(value[2]);
					double d = Double.parseDouble(value[3]);
					double e = Double.parseDouble(value[4]);
					double f = Double.parseDouble(value[5]);
					// decomposeMatrix returns half the rotation, so it is doubled here. For
					// example, matrix(0 1 -1 0 0 0), a 90-degree turn, gives 45 doubled to 90.
					// matrix(-1 0 0 -1 0 0) gives -180, which is not stored.
					float angle = (float)decomposeMatrix(a,b,c,d,e,f)*2f;
					if(curElement.getName().equals("rect")){
						if(angle!=-180){
							curJIGEle.setAngle(angle);
							curJIGEle.setRotateAnchorMode(JIGConstants.Anchor.Center);
						}else{
								if(skipAngleRotateWarning){
									skipAngleRotateWarning = false;
									System.err.println("[Warning]: Angle is -180, Skip rotate...");
								}
						}

					}else{
						// Each point becomes (a*x + c*y + e, b*x + d*y + f). For example, (1,2)
						// under matrix(2 0 0 2 10 0) becomes (12,4).
						for(Point2D curP:curJIGEle.getPoints()){
							double preXcoord = curP.getX();
							double preYcoord = curP.getY();
							//[a*x + c*y + e, b*x + d*y + f]
							   curP.setLocation(a*preXcoord+c*preYcoord+e, b*preXcoord+d*preYcoord+f);
						}
						if(angle!=-180 && !curElement.getName().equals("path")){//!= -180 degree
							System.err.println("[Warning]: Unknow Element, Skip rotate...");
						}
					}
				}else if(transform.startsWith("translate")){
					//"translate(472.164 694.38)":::"scale(0.96)"
					ArrayList<Double> xnyStep = SVGPathParser.processStep(transform.replaceAll("translate\\((.*?)\\)", "$1"));
					double xStep = xnyStep.get(0);
					double yStep = xnyStep.get(1);
					// A path whose parser set no points reaches this with null points, so the
					// translate is skipped.
					if(curJIGEle.getPoints()!=null){
						for(Point2D curP:curJIGEle.getPoints()){
							double preXcoord = curP.getX();
							double preYcoord = curP.getY();
							curP.setLocation(preXcoord + xStep, preYcoord + yStep);
						}
					}
				}else{
					System.err.println("[Warning]: Skip Unknow Transform:"+transform);
				}
			}
		}
	}
	/**
	 * The points attribute is read as x,y pairs. For example, "0,0 10,5" gives (0,0) and (10,5);
	 * an odd count of numbers makes the last get(i+1) throw. The local curStroke shadows the
	 * field, so polylines do not change the width parse_path falls back to.
	 */
	private JIGElement parse_polyline(Element curElement, JIGSubPanel subPanel) throws NumberFormatException {
		JIGElement curJIGEle = new JIGElement();
		curJIGEle.setElementType(JIGConstants.ElementType.PolyLine);
		ArrayList<Double> posValus = SVGPathParser.processStep(curElement.getAttributeValue("points"));
		Point2D[] curPointArr = new Point2D[posValus.size()/2];
		int curI = 0;
		for(int i=0; i<posValus.size(); i=i+2){
			double curX = posValus.get(i);
			double curY = posValus.get(i+1);
			curPointArr[curI++] = new Point2D.Double(curX,curY);
		}
		curJIGEle.setPoints(curPointArr);
		applyShapeTransform(curElement, curJIGEle);
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			// stroke-width must be a bare number here; a "px" suffix throws NumberFormatException.
			float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
			curJIGEle.setDrawStroke(curStroke);
		}
		if(curElement.getAttribute("fill")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("fill"));
			curJIGEle.setFillColor(curColor);
		}
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}
	/**
	 * Built the same way as parse_polyline, from x,y pairs in the points attribute, with only the
	 * element type differing.
	 */
	private JIGElement parse_polygon(Element curElement, JIGSubPanel subPanel) throws NumberFormatException {
		JIGElement curJIGEle = new JIGElement();
		curJIGEle.setElementType(JIGConstants.ElementType.Polygon);
		ArrayList<Double> curDoubleArr = SVGPathParser.processStep(curElement.getAttributeValue("points"));
		Point2D[] curPointArr = new Point2D[curDoubleArr.size()/2];
		int curI = 0;
		for(int i=0; i<curDoubleArr.size(); i=i+2){
			curPointArr[curI++] = new Point2D.Double(curDoubleArr.get(i),curDoubleArr.get(i+1));
		}
		curJIGEle.setPoints(curPointArr);
		applyShapeTransform(curElement, curJIGEle);
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
			curJIGEle.setDrawStroke(curStroke);
		}
		if(curElement.getAttribute("fill")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("fill"));
			curJIGEle.setFillColor(curColor);
		}
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}
	/**
	 * The center is (cx,cy), or (0,0) unless both are given. Only the center is transformed, and
	 * then the bounding box is built around it, so a scale in the matrix leaves the radii
	 * unchanged. For example, cx=10 cy=20 rx=5 ry=3 with translate(100 0) gives (105,17) and
	 * (115,23). The transform is applied even inside a clipPath.
	 */
	private JIGElement parse_ellipse(Element curElement, JIGSubPanel subPanel) throws NumberFormatException, IOException {
		JIGElement curJIGEle = new JIGElement();
		curJIGEle.setElementType(JIGConstants.ElementType.Eclipse);
		
		double cx = 0, cy =0;
		if(curElement.getAttributeValue("cx")!=null&&curElement.getAttributeValue("cy")!=null){
			cx = Double.parseDouble(curElement.getAttributeValue("cx"));
			cy = Double.parseDouble(curElement.getAttributeValue("cy"));
		}
		Point2D[] curPointArr = new Point2D[]{new Point2D.Double(cx,cy)};
		curJIGEle.setPoints(curPointArr);
		applyTransform(curElement, curJIGEle);
		applyClipPath(curElement, curJIGEle);
		// rx and ry are both required.
		double rx = Double.parseDouble(curElement.getAttributeValue("rx"));
		double ry = Double.parseDouble(curElement.getAttributeValue("ry"));
		double x1 = curPointArr[0].getX()-rx;
		double y1 = curPointArr[0].getY()-ry;
		double x2 = curPointArr[0].getX()+rx;
		double y2 = curPointArr[0].getY()+ry;
		curJIGEle.setPoints(new Point2D[]{new Point2D.Double(x1,y1),new Point2D.Double(x2,y2)});
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
			curJIGEle.setDrawStroke(curStroke);
		}
		if(curElement.getAttribute("stroke-dasharray")!=null){
			String[] dashStrArr = curElement.getAttributeValue("stroke-dasharray").trim().split("[,\\s]+");
			float[] dashArray = new float[dashStrArr.length];
			int curI = 0;
			for(String curStr:dashStrArr){
				dashArray[curI++] = Float.parseFloat(curStr);
			}
			curJIGEle.setDashPattern(dashArray);
		}
		if(curElement.getAttribute("fill")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("fill"));
			curJIGEle.setFillColor(curColor);
		}
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}
	/**
	 * Stores the horizontal diameter as two points, (cx-r,cy) and (cx+r,cy). For example, cx=10
	 * cy=5 r=2 gives (8,5) and (12,5), and a transform then moves both points.
	 */
	private JIGElement parse_circle(Element curElement, JIGSubPanel subPanel) throws NumberFormatException {
		JIGElement curJIGEle = new JIGElement();
		//Note:<circle cx="66.8607" cy="71.5639" r="3.5965"
		curJIGEle.setElementType(JIGConstants.ElementType.Circle);
		double cx = Double.parseDouble(curElement.getAttributeValue("cx"));
		double cy = Double.parseDouble(curElement.getAttributeValue("cy"));
		double r = Double.parseDouble(curElement.getAttributeValue("r"));
		double x1 = cx - r;
		double y1 = cy;
		double x2 = cx + r;
		double y2 = cy;
		Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1,y1),new Point2D.Double(x2,y2)};
		curJIGEle.setPoints(curPointArr);
		applyShapeTransform(curElement, curJIGEle);
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
			curJIGEle.setDrawStroke(curStroke);
		}
		if(curElement.getAttribute("fill")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("fill"));
			curJIGEle.setFillColor(curColor);
		}
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}
	private void applyShapeTransform(Element curElement, JIGElement curJIGEle) {
		// A clipPath's own shape is moved later by applyClipPath, once, when an element uses it.
		if(curElement.getParentElement()!=null && curElement.getParentElement().getName().equals("clipPath")){
			return;
		}
		// The IOException is logged instead of thrown, so the polyline, polygon and circle parsers
		// do not declare it.
		try {
			applyTransform(curElement, curJIGEle);
			applyClipPath(curElement, curJIGEle);
		} catch (IOException ex) {
			Logger.getLogger(SVGtoJIGPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	/**
	 * x and y default to 0, and width and height are required. The points are the top-left and
	 * bottom-right corners, so x=10 y=20 width=30 height=5 gives (10,20) and (40,25). The
	 * transform here applies even inside a clipPath.
	 */
	private JIGElement parse_rect(Element curElement, JIGSubPanel subPanel) throws NumberFormatException, IOException {
		JIGElement curJIGEle = new JIGElement();
		curJIGEle.setElementType(JIGConstants.ElementType.Rectangle);//Rectangle
		double x1;
		if(curElement.getAttributeValue("x")!=null){// <rect x="502.02" y="235.2" width="14.96" height="4"/>
			x1 = Double.parseDouble(curElement.getAttributeValue("x"));
		}else{
			x1 = 0;
		}
		double y1;
		if(curElement.getAttributeValue("y")!=null){
			y1 = Double.parseDouble(curElement.getAttributeValue("y"));
		}else{
			y1 = 0;
		}
		double x2 = x1 + Double.parseDouble(curElement.getAttributeValue("width"));
		double y2 = y1 + Double.parseDouble(curElement.getAttributeValue("height"));
		Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1,y1),new Point2D.Double(x2,y2)};
		curJIGEle.setPoints(curPointArr);
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			// Only a "px" at the very end is removed, with no trailing space allowed.
			float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width").replaceFirst("px$", ""));
			curJIGEle.setDrawStroke(curStroke);
		}
		if(curElement.getAttribute("stroke-dasharray")!=null){
			String[] dashStrArr = curElement.getAttributeValue("stroke-dasharray").trim().split("[,\\s]+");
			float[] dashArray = new float[dashStrArr.length];
			int curI = 0;
			for(String curStr:dashStrArr){
				dashArray[curI++] = Float.parseFloat(curStr);
			}
			curJIGEle.setDashPattern(dashArray);
		}
		if(curElement.getAttribute("fill")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("fill"));
			curJIGEle.setFillColor(curColor);
		}
		// Styles are set before the transform. For a rect, applyTransform only sets the rotation
		// angle, so the order does not affect the corner points.
		applyTransform(curElement, curJIGEle);
		applyClipPath(curElement, curJIGEle);
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}
	/**
	 * A text element with a transform becomes one element per tspan and per leading text run, each
	 * positioned through applyTextTranform. Without a transform it becomes a single element at its
	 * x and y, holding all its text.
	 */
	private void path_text(Element curElement, JIGSubPanel subPanel) throws NumberFormatException {
		String transformArr = curElement.getAttributeValue("transform");
		if(transformArr!=null){
			JIGElement curJIGEle = new JIGElement();
			curJIGEle.setElementType(JIGConstants.ElementType.Text);
			//Compute Anchor with transform
			double[] anchorXnY = new double[3];
			applyTextTranform(transformArr, curElement, anchorXnY, curJIGEle);
			double anchorX = anchorXnY[0];
			double anchorY = anchorXnY[1];
			// Scale factor from the matrix entries, used below to scale the font size.
			double fontSizeScale = anchorXnY[2];

			String family = "arial";
			if(curElement.getAttributeValue("font-family")!=null){
				// font-family is split on commas, and the first installed family is used, falling
				// back to "arial".
				family = selectFontFamily(curElement.getAttributeValue("font-family").split(",\\s*"));
			}
			float fontSize = 14;
			if(curElement.getAttributeValue("font-size")!=null){
				String fontSizeStr = curElement.getAttributeValue("font-size");
				fontSizeStr = fontSizeStr.replaceFirst("px\\s*$", "").trim();
				fontSize = Float.parseFloat(fontSizeStr);
				// For example, font-size 12 with matrix(2 0 0 2 ...) gives 24. When there is no
				// font-size, the default 14 is not scaled.
				if(fontSizeScale>1e-10){
					fontSize *= fontSizeScale;
				}
			}
			Font curFont = new Font(family,Font.PLAIN,100);	
			// deriveFont with a float argument sets the size, so the 100 above never takes effect.
			curFont = curFont.deriveFont(fontSize);
			curJIGEle.setFont(curFont);
			if(curElement.getAttribute("stroke")!=null){
				Color curColor = parseColor(curElement.getAttributeValue("stroke"));
				curJIGEle.setDrawColor(curColor);
			}
			if(curElement.getAttribute("stroke-width")!=null){
				float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
				curJIGEle.setDrawStroke(curStroke);
			}
			if(curJIGEle.getDrawColor()==null){
				curJIGEle.setDrawColor(Color.BLACK);
			}
			double stepX = 0, stepY = 0;
			JIGElement preTextSpanEle = null;
			//text on position with span
			for(Object obj:curElement.getContent()){//May with multiple elements
				if(obj instanceof Text){
					try {
						String curTextStr = ((Text)obj).getText();
						// Text after a tspan, including whitespace between tspans, is appended to
						// that tspan's element. Only text before the first tspan becomes its own
						// element.
						if(preTextSpanEle!=null){
							preTextSpanEle.setText(preTextSpanEle.getText()+curTextStr);
						}else{
							JIGElement curText = curJIGEle.deepClone();
							curText.setText(curTextStr);
							curText.setPoints(new Point2D[]{new Point2D.Double(anchorX+stepX, anchorY+stepY)});
							subPanel.addElement(curText);
						}
					} catch (CloneNotSupportedException ex) {
						Logger.getLogger(SVGtoJIGPanel.class.getName()).log(Level.SEVERE, null, ex);
					}
					continue;
				}
				try {
					// Content that is neither Text nor Element, such as an XML comment, fails this
					// cast. Only CloneNotSupportedException is caught here.
					Element curSpanEle = (Element)obj;
					if(curSpanEle.getAttribute("x")!=null){
						stepX = Double.parseDouble(curSpanEle.getAttributeValue("x"));
						// With x present, y is required too.
						stepY = Double.parseDouble(curSpanEle.getAttributeValue("y"));
						//Handle style
						if(curSpanEle.getAttribute("style")!=null){
							//style="letter-spacing:-0.01em"
							for(String curStyle:curSpanEle.getAttributeValue("style").split(";")){
								String[] keyAndVal = curStyle.split(":");
								if(keyAndVal[0].equals("letter-spacing")){
									if(keyAndVal[1].endsWith("em")){
										stepX += curJIGEle.getFont().getSize2D()*Double.parseDouble(
												keyAndVal[1].replaceFirst("em$",""));
									}else{
										System.err.println("[Warning:] unknown tspan style unit(NOT em?):"+curStyle);
									}
								}else{
									System.err.println("[Warning:] unknown tspan style:"+curStyle);
								}
							}
						}
					}else{
						System.err.println("[Warning:] text span has not x & y:"+curSpanEle.getText());
						stepX = 0;
						stepY = 0;
					}
					JIGElement curText = curJIGEle.deepClone();
					curText.setText(curSpanEle.getValue());
					applyTextTranform(transformArr, curSpanEle, anchorXnY, curText);
					// The position is recomputed from the tspan's own x and y through the text's
					// transform, replacing the step values set above.
					stepX = anchorXnY[0];
					stepY = anchorXnY[1];
					curText.setPoints(new Point2D[]{new Point2D.Double(stepX, stepY)});
					subPanel.addElement(curText);
					preTextSpanEle = curText;
				} catch (CloneNotSupportedException ex) {
					Logger.getLogger(SVGtoJIGPanel.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}else{//Handle text without transform
			JIGElement curJIGEle = new JIGElement();
			curJIGEle.setElementType(JIGConstants.ElementType.Text);
			// Without a transform, x and y are required on the text element.
			double x = Double.parseDouble(curElement.getAttributeValue("x"));
			double y = Double.parseDouble(curElement.getAttributeValue("y"));
			Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x,y)};
			curJIGEle.setPoints(curPointArr);
			String family = null;
			float fontSize = 14;
			if(curElement.getChildren().isEmpty()){
				curJIGEle.setText(curElement.getValue());
				family = "arial";
				if(curElement.getAttributeValue("font-family")!=null){
					// The family is used as written, without selectFontFamily, so a list like
					// "Arial, sans-serif" is passed as one name.
					family = curElement.getAttributeValue("font-family");
				}
				fontSize = 14;
				if(curElement.getAttributeValue("font-size")!=null){
					String fontSizeStr = curElement.getAttributeValue("font-size");
					fontSizeStr = fontSizeStr.replaceFirst("px\\s*$", "").trim();
					fontSize = Float.parseFloat(fontSizeStr);
				}
				Font curFont = new Font(family,Font.PLAIN,100);	
				curFont = curFont.deriveFont(fontSize);
				curJIGEle.setFont(curFont);
			}else{
				// The text of all child elements is joined, and the font comes from the first
				// child only. Text nodes directly under the element are not included.
				StringBuilder curText = new StringBuilder();
				for(Object textEle:curElement.getChildren()){
					curText.append(((Element)textEle).getValue());
				}
				curJIGEle.setText(curText.toString());
				Element firstTextSpan = (Element)curElement.getChildren().get(0);
				family = "arial";
				if(firstTextSpan.getAttributeValue("font-family")!=null){
					family = firstTextSpan.getAttributeValue("font-family");
				}
				fontSize = 14;
				if(firstTextSpan.getAttributeValue("font-size")!=null){
					fontSize = Float.parseFloat(firstTextSpan.getAttributeValue("font-size").replaceFirst("px\\s*$", "").trim());
				}
				Font curFont = new Font(family,Font.PLAIN,100);	
				curFont = curFont.deriveFont(fontSize);
				curJIGEle.setFont(curFont);
			}
			if(curElement.getAttribute("stroke")!=null){
				// The color is read with parseColor.
				Color curColor = parseColor(curElement.getAttributeValue("stroke"));
				curJIGEle.setDrawColor(curColor);
			}
			if(curElement.getAttribute("stroke-width")!=null){
				float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
				curJIGEle.setDrawStroke(curStroke);
			}
			if(curJIGEle.getDrawColor()==null){
				curJIGEle.setDrawColor(Color.BLACK);
			}
			subPanel.addElement(curJIGEle);
		}
	}
	
	/**
	 * Applies each ":::" entry to the element's x and y, with "px" suffixes removed. Translate
	 * entries add their steps; matrix entries are read as six values after a 7-character prefix,
	 * and other entries are skipped. The scale is the product of each matrix's sqrt(a*a+b*b), for
	 * example two unrotated entries with a of 2 and 0.5 give 1. The result goes into anchorXnY as
	 * x, y, scale.
	 */
	private void applyTextTranform(String transformArr, Element curElement, double[] anchorXnY, JIGElement curJIGEle) throws NumberFormatException {
		// x and y default to 0, and a trailing "px" is removed.
		double preXcoord = 0, preYcoord = 0;
		if(curElement.getAttribute("x")!=null){
			preXcoord = Double.parseDouble(curElement.getAttributeValue("x").replaceFirst("\\s*px$", ""));
		}
		if(curElement.getAttribute("y")!=null){
			preYcoord = Double.parseDouble(curElement.getAttributeValue("y").replaceFirst("\\s*px$", ""));
		}
		double preScale = 1;
		for(String transform:transformArr.split(":::")){		
			// Tested with contains, so any entry mentioning translate is read as one.
			if(transform.contains("translate")){
				ArrayList<Double> curSteps = SVGPathParser.processStep(transform.replaceAll("translate\\((.*?)\\)", "$1"));
				double[] anchorPos = new double[2];
				anchorPos[0] = curSteps.get(0);
				anchorPos[1] = curSteps.get(1);
				preXcoord = preXcoord+anchorPos[0];
				preYcoord = preYcoord+anchorPos[1];
			}else if(transform.startsWith("matrix")){
				String[] value = transform.substring(7, transform.length()-1).trim().split("[,\\s]+");
				double a = Double.parseDouble(value[0]);
				double b = Double.parseDouble(value[1]);
				double c = Double.parseDouble(value[2]);
				double d = Double.parseDouble(value[3]);
				double e = Double.parseDouble(value[4]);
				double f = Double.parseDouble(value[5]);
				// The point is mapped as in applyTransform. For example, x=10 y=0 with matrix(2 0
				// 0 2 5 5) becomes (25,5).
				anchorXnY[0] = a*preXcoord+c*preYcoord+e;
				anchorXnY[1] = b*preXcoord+d*preYcoord+f;
				preXcoord = anchorXnY[0];
				preYcoord = anchorXnY[1];
				//Apply Scale
				preScale = preScale*Math.hypot(a, b);
				// Each matrix entry replaces the previous angle, so the last matrix with an angle
				// other than -180 decides it.
				float angle = (float)decomposeMatrix(a,b,c,d,e,f)*2f;
				if(angle!=-180){
					curJIGEle.setAngle((float)decomposeMatrix(a,b,c,d,e,f)*2f);
					//Set Angle Mode
					curJIGEle.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
				}else{
						if(skipAngleRotateWarning){
							skipAngleRotateWarning = false;
							System.err.println("[Warning]: Angle is -180, Skip rotate...");
						}
				}
			}else{
				System.err.println("[Warning]: Skip Unknow Transform:"+transform);
			}
		}
		anchorXnY[0] = preXcoord;
		anchorXnY[1] = preYcoord;
		anchorXnY[2] = preScale;
	}
	/**
	 * Handles its own matrix and translate entries instead of calling applyTransform, and applies
	 * no clip-path. Both endpoints are mapped, also inside a clipPath.
	 */
	private JIGElement parse_line(Element curElement, JIGSubPanel subPanel) throws NumberFormatException {
		JIGElement curJIGEle = new JIGElement();
		//Note:<line stroke="#333" stroke-width="5" stroke-miterlimit="10" x1="145.5" y1="272.776" x2="105.988" y2="218.056"/>
		curJIGEle.setElementType(JIGConstants.ElementType.Line);
		double x1 = Double.parseDouble(curElement.getAttributeValue("x1"));
		double x2 = Double.parseDouble(curElement.getAttributeValue("x2"));
		double y1 = Double.parseDouble(curElement.getAttributeValue("y1"));
		double y2 = Double.parseDouble(curElement.getAttributeValue("y2"));
		Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1,y1),new Point2D.Double(x2,y2)};
		curJIGEle.setPoints(curPointArr);
		
		String transformArr = curElement.getAttributeValue("transform");
		if(transformArr!=null){
			for(String transform:transformArr.split(":::")){
			if(transform.startsWith("matrix")){
				String[] value = transform.substring(7, transform.length()-1).trim().split("[,\\s]+");
				double a = Double.parseDouble(value[0]);
				double b = Double.parseDouble(value[1]);
				double c = Double.parseDouble(value[2]);
				double d = Double.parseDouble(value[3]);
				double e = Double.parseDouble(value[4]);
				double f = Double.parseDouble(value[5]);
				for(Point2D curP:curJIGEle.getPoints()){
					double preXcoord = curP.getX();
					double preYcoord = curP.getY();
					curP.setLocation(a*preXcoord+c*preYcoord+e, b*preXcoord+d*preYcoord+f);
				}
			}else if(transform.startsWith("translate")){
				//"translate(660.17 69.773)"
				String[] value = transform.substring(10, transform.length()-1).trim().split("[,\\s]+");
				double xStep = Double.parseDouble(value[0]);
				double yStep = Double.parseDouble(value[1]);
				if(curJIGEle.getPoints()!=null){
					for(Point2D curP:curJIGEle.getPoints()){
						double preXcoord = curP.getX();
						double preYcoord = curP.getY();
						curP.setLocation(preXcoord + xStep, preYcoord + yStep);
					}
				}
			}else{
				System.err.println("[Warning]: IOException Unsupported Transformation:"+transform);
			}
			}
		}
		if(curElement.getAttribute("stroke")!=null){
			Color curColor = parseColor(curElement.getAttributeValue("stroke"));
			curJIGEle.setDrawColor(curColor);
		}
		if(curElement.getAttribute("stroke-width")!=null){
			float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width").replaceFirst("px$", ""));
			curJIGEle.setDrawStroke(curStroke);
		}
		if(curElement.getAttribute("stroke-dasharray")!=null){
			String[] dashStrArr = curElement.getAttributeValue("stroke-dasharray").trim().split("[,\\s]+");
			float[] dashArray = new float[dashStrArr.length];
			int curI = 0;
			for(String curStr:dashStrArr){
				dashArray[curI++] = Float.parseFloat(curStr);
			}
			curJIGEle.setDashPattern(dashArray);
		}
		subPanel.addElement(curJIGEle);
		return curJIGEle;
	}

	/**
	 * Converts one fixed file and shows the panel in a window with a save button.
	 */
	public static void main1(String[] args) throws JDOMException, IOException{
		File inFile = new File("C:\\Users\\demo_user\\Desktop\\博士毕业论文\\for_eFP_Figure\\荔枝花eFPBrowser.svg");
		SVGtoJIGPanel sjp = new SVGtoJIGPanel();
		JIGSubPanel curSubPanel = sjp.convert(inFile);
		JIGBasePanel jg = new JIGBasePanel();
		
		jg.addSubPanel(curSubPanel);
		JScrollPane jsp = new JScrollPane(jg);
		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp,BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(),BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);
	}
	
	
	/**
	 * Converts the file and shows the result through JIGUtils.quickShow.
	 */
	public static void test(File inSVG) throws IOException, JDOMException{
		SVGtoJIGPanel sjp = new SVGtoJIGPanel();
			JIGUtils.quickShow(new JIGSubPanel[]{sjp.convert(inSVG)});
	}
	
	/**
	 * Set to false after the first unknown color, so the warning prints once per run unless
	 * something resets it.
	 */
	public static boolean parsingColorCodeWarning = true;
	/**
	 * Supports hex, "rgb(r,g,b)" with integer parts, black, white and "none", which returns null
	 * so callers store no color. Any other name, such as "red", becomes RGB(227,26,28). For
	 * example, "#E31A1C" parses as 0xE31A1C and "rgb(255,255,128)" as (255,255,128).
	 */
	public Color parseColor(String colorStr){
		Color curColor;
		// The short form "#fff" is special-cased, since parsing "fff" as hex would give a dark
		// blue. Other three-digit codes are expanded to six digits, so "#ccc" is read as "#cccccc".
		if(colorStr.equals("#fff")){
			curColor = new Color(255,255,255);
		}else if(colorStr.startsWith("#")){
			curColor = new Color(Integer.parseInt(colorStr.length()==4 ? colorStr.substring(1).replaceAll("(.)", "$1$1") : colorStr.substring(1),16));
		}else if(colorStr.startsWith("rgb(")){
			//rgb(255,255,128)
			String[] rgbColor = colorStr.substring(4,colorStr.length()-1).split(",\\s*");
			// Percent values such as "50%" make parseInt throw.
			curColor = new Color(Integer.parseInt(rgbColor[0]),Integer.parseInt(rgbColor[1]),Integer.parseInt(rgbColor[2]));
		}else if(colorStr.toLowerCase().equals("black")){
			curColor = Color.BLACK;//RGB(0,0,0)
		}else if(colorStr.toLowerCase().equals("white")){
			curColor = Color.white;//RGB(255,255,255)
		}else if(colorStr.equals("none")){
			curColor = null;
		}else{
			if(parsingColorCodeWarning){
				System.err.println("[Parsing Color Exception]: Soft Warning, "+colorStr+" is NOT a valid Color Code."+
						"\n                           I have replace it with a new one, RGB(227,26,28).");
				parsingColorCodeWarning = false;
			}
			curColor = new Color(227,26,28);
		}
		return(curColor);
	}
	/**
	 * Estimates the rotation angle, in degrees, of the affine matrix [a b c d e f].
	 */
	public double decomposeMatrix(double a, double b, double c, double d, double e, double f){
		// e and f do not affect the result. For a pure rotation by t (a=cos t, b=sin t, c=-sin t,
		// d=cos t), F and G are 0 and a2 is -t, so the value returned is t/2 in degrees, which is
		// why callers double it.
		double E = (a+d)/2;
		double F = (a-d)/2;
		double G = (c+b)/2;
		double H = (c-b)/2;
		double a1 = Math.atan2(G, F);
		double a2 = Math.atan2(H, E);
		double phi = (a2+a1)/2;
		return -phi*180f/Math.PI;
	}
	
	/**
	 * Maps romanized Chinese family names to their installed names. It is filled together with
	 * fontFamilyNamesMap on the first selectFontFamily call.
	 */
	HashMap<String, String> fontFamilyTranslateMap = new HashMap();
	/**
	 * Returns the first candidate that is installed, either directly or through
	 * fontFamilyTranslateMap, after hyphens are turned into spaces. For example, "STheiti-Light"
	 * is checked as "STheiti Light". Quoted names are not unquoted. When nothing matches, it
	 * returns "arial".
	 */
	public String selectFontFamily(String... inString) {
		if(fontFamilyNamesMap==null){
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			String[] fontFamilyNames = ge.getAvailableFontFamilyNames();// get font family names
			fontFamilyNamesMap = new HashSet(Arrays.asList(fontFamilyNames));
			fontFamilyTranslateMap.put("DengXian", "等线");
			fontFamilyTranslateMap.put("YouYuan", "幼圆");
			fontFamilyTranslateMap.put("WeiRuanYaHei", "微软雅黑");
			fontFamilyTranslateMap.put("HeiTi", "黑体");
			fontFamilyTranslateMap.put("SongTi", "宋体");
		}
		for(String curFontFamily:inString){
			if(curFontFamily.contains("-")){//STheiti-Light
				curFontFamily = curFontFamily.replace("-", " ");
			}
			if(fontFamilyNamesMap.contains(curFontFamily)){
				return(curFontFamily);
			}else if(fontFamilyTranslateMap.containsKey(curFontFamily) 
					&& fontFamilyNamesMap.contains(fontFamilyTranslateMap.get(curFontFamily))){
				return(fontFamilyTranslateMap.get(curFontFamily));
			}else{
				System.err.println("[Warning]: Skip font family:"+curFontFamily);
			}
		}
		System.err.println("[Warning]: No valid Font Match: "+Arrays.asList(inString));
		return("arial");
	}	
	
	/**
	 * Reads --inSVG and --outJIG, converts the SVG, saves the panel as a project with
	 * JIGSubProject.saveSubProject, and shows it. If the arguments do not parse, it prints the
	 * parser's error and help text instead.
	 */
	public static void main(String[] args) throws JDOMException, IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inSVG","Set input SVG file, output from Adobe Illustractor (Turn OFF CSS style) is recommended. ");
		ap.addArgs("--outJIG","Set outpyt GarteRo project file");
		// Default values are set before parseArgs runs.
		ap.setValue("--inSVG", "C:\\Users\\demo_user\\Desktop\\AutoPathwayAnnoPipelne\\AutoPathwayAnnoPipelne.svg");
		ap.setValue("--outJIG", "C:\\Users\\demo_user\\Desktop\\AutoPathwayAnnoPipelne\\AutoPathwayAnnoPipelne.jig");
		
		if(ap.parseArgs(args)){
			try {
				File inSVG = new File(ap.getValue("--inSVG"));
				File outJIG = new File(ap.getValue("--outJIG"));
				JIGSubProject curSubPro = new JIGSubProject();
				SVGtoJIGPanel sjp = new SVGtoJIGPanel();
				JIGSubPanel curSubPanel = sjp.convert(inSVG);
				curSubPro.saveSubProject(curSubPanel, outJIG);
					JIGUtils.quickShow(new JIGSubPanel[]{curSubPanel});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JDOMException e) {
				e.printStackTrace();
			}
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
	
	
}
