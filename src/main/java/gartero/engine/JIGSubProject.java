/*
 * Saves a sub-panel and its drawing elements as gzip-compressed XML, and rebuilds them from such a
 * file. On save, ele2XML turns the panel's own element and each non-anchor element into a
 * JIGElement node, and scalar2XML writes the panel's X and Y scalars. On read, xmlEle2JIGElement
 * fills elements field by field and records attaching and clipping ids in two instance maps. For
 * that reason readSubProject clears those maps first and resolves the ids only after every element
 * has been added. Link elements are held back during the read and reconnected afterwards by
 * matching their end points to other elements' link points.
 */
package gartero.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import sybeLia.DevTools;

/**
 * The two id maps are per-instance state that a read fills and consumes, so concurrent reads on
 * one instance would share them.
 */
public class JIGSubProject 
{
	/**
	 * Appends the four range bounds as children in the order inMin, inMax, outMin, outMax.
	 * readSubProject reads them back by name and passes them to the Scalar constructor in that
	 * same order.
	 */
	private void scalar2XML(final Element scalarEle, final Scalar inScalar)
	{	
		final Element inMin = new Element("inMin");
		inMin.addContent(Double.toString(inScalar.getInMin()));
		final Element inMax = new Element("inMax");
		inMax.addContent(Double.toString(inScalar.getInMax()));
		final Element outMin = new Element("outMin");
		outMin.addContent(Double.toString(inScalar.getOutMin()));
		final Element outMax = new Element("outMax");
		outMax.addContent(Double.toString(inScalar.getOutMax()));
		scalarEle.addContent(inMin);
		scalarEle.addContent(inMax);
		scalarEle.addContent(outMin);
		scalarEle.addContent(outMax);
	}
	
    /**
     * Most properties are written only when non-null, so on read a missing child means its setter
     * is simply not called. The text, PointsArr, elemnetId, groupId, rank and panelId children are
     * always written.
     */
    private Element ele2XML(final JIGElement curEle)
	{
    	final Element curXMLEle = new Element("JIGElement");
		if(curEle.getAngle() != null)
		{			
			final Element Angle = new Element("Angle");
			Angle.addContent(Float.toString(curEle.getAngle()));
			curXMLEle.addContent(Angle);
		}
				
		if(curEle.getInfo() != null)
		{
			final Element Info = new Element("Info");
			Info.addContent(curEle.getInfo().toString());
			curXMLEle.addContent(Info);
		}
		if(curEle.getLinkPoint() != null)
		{
			final Element LinkPoint = new Element("LinkPoint");
			LinkPoint.setAttribute("x", Double.toString(curEle.getLinkPoint().getX()));
			LinkPoint.setAttribute("y", Double.toString(curEle.getLinkPoint().getY()));
			curXMLEle.addContent(LinkPoint);
		}
		if(curEle.getAnglePoint() != null)
		{
			final Element AnglePoint = new Element("AnglePoint");
			AnglePoint.setAttribute("x", Double.toString(curEle.getAnglePoint().getX()));
			AnglePoint.setAttribute("y", Double.toString(curEle.getAnglePoint().getY()));
			curXMLEle.addContent(AnglePoint);
		}
		if(curEle.getAttachingEle() != null)
		{
			final Element attachingEle = new Element("AttachingEleId");
			// Only the attached element's id is stored, not the element itself; readSubProject
			// maps it back to an object once every element exists.
			attachingEle.setAttribute("AttachingEleId", Integer.toString(curEle.getAttachingEle().getElemnetId()));
			curXMLEle.addContent(attachingEle);
		}
		if(curEle.getAttachingRelativePosArr() != null)
		{
			final Element attachingRelativePoint = new Element("AttachingRelativePoints");
			// Only the first two entries of the array are written, as x and y.
			attachingRelativePoint.setAttribute("x", Double.toString(curEle.getAttachingRelativePosArr()[0]));
			attachingRelativePoint.setAttribute("y", Double.toString(curEle.getAttachingRelativePosArr()[1]));
			curXMLEle.addContent(attachingRelativePoint);
		}
		if(curEle.getClipEle() != null)
		{
			final Element clipEle = new Element("ClipEleId");
			clipEle.setAttribute("ClipEleId", Integer.toString(curEle.getClipEle().getElemnetId()));
			curXMLEle.addContent(clipEle);
		}
		
		// The text is stored both as the value attribute and as element content, but
		// xmlEle2JIGElement reads back only the attribute.
		final Element text = new Element("text");
		if(curEle.getText() != null)
		{
			text.setAttribute("value", curEle.getText());;
		}
		text.addContent(curEle.getText());
		curXMLEle.addContent(text);
		
		if(curEle.getFont() != null)
		{
			final Element font = new Element("font");
			font.setAttribute("family", curEle.getFont().getFamily());
			// The attribute name used here must match the one xmlEle2JIGElement reads. The value
			// is the int from Font.getStyle, e.g. Font.BOLD|Font.ITALIC gives 3.
			font.setAttribute("sytle", Integer.toString(curEle.getFont().getStyle()));
			font.setAttribute("size", Integer.toString(curEle.getFont().getSize()));
			curXMLEle.addContent(font);
		}
		
		final Element points = new Element("PointsArr");;
		// Points are written in array order and the reader rebuilds the array in that same order.
		// This matters because saveSubProject and link matching use indexes 0 and 1.
		for(final Point2D curPoint : curEle.getPoints())
		{
			final Element curPointEle = new Element("Point");
			curPointEle.setAttribute("x", Double.toString(curPoint.getX()));
			curPointEle.setAttribute("y", Double.toString(curPoint.getY()));
			points.addContent(curPointEle);
		}
		curXMLEle.addContent(points);
		if(curEle.getElementType() != null)
		{
			final Element elementType = new Element("elementType");
			elementType.addContent(curEle.getElementType().toString());
			curXMLEle.addContent(elementType);
		}
		
		if(curEle.getComponentType() != null)
		{
			final Element componentType = new Element("componentType");
			componentType.addContent(curEle.getComponentType().toString());
			curXMLEle.addContent(componentType);
		}
		
		if(curEle.getGradientType() != null)
		{
			final Element gradientType = new Element("gradientType");
			gradientType.addContent(curEle.getGradientType().toString());
			curXMLEle.addContent(gradientType);
		}
		if(curEle.getFillColor() != null)
		{
			final Element FillColor = new Element("FillColor");
			FillColor.addContent(Integer.toString(curEle.getFillColor().getRGB()));
			curXMLEle.addContent(FillColor);
		}
		if(curEle.getFillAlpha() != null)
		{
			final Element FillAlpha = new Element("FillAlpha");
			FillAlpha.addContent(Float.toString(curEle.getFillAlpha()));
			curXMLEle.addContent(FillAlpha);
		}
		if(curEle.getDrawColor() != null)
		{
			final Element DrawColor = new Element("DrawColor");
			DrawColor.addContent(Integer.toString(curEle.getDrawColor().getRGB()));
			curXMLEle.addContent(DrawColor);
		}
		if(curEle.getDrawAlpha() != null)
		{
			final Element DrawAlpha = new Element("DrawAlpha");
			DrawAlpha.addContent(Float.toString(curEle.getDrawAlpha()));
			curXMLEle.addContent(DrawAlpha);
		}
		if(curEle.getDrawStroke() != null)
		{
			final Element DrawStroke = new Element("DrawStroke");
			DrawStroke.addContent(Float.toString(curEle.getDrawStroke()));
			curXMLEle.addContent(DrawStroke);
		}
		
		if(curEle.getDashPattern() != null)
		{
			final Element DashPattern = new Element("DashPattern");
			final StringBuilder sb = new StringBuilder();
			// Values are joined with semicolons and the trailing separator is removed, e.g. {5.0,
			// 2.5} becomes "5.0;2.5", which the reader splits on ";".
			for(final float curFloat : curEle.getDashPattern())
			{
				sb.append(curFloat);
				sb.append(";");
			}
			DashPattern.addContent(sb.deleteCharAt(sb.length()-1).toString());
			curXMLEle.addContent(DashPattern);
		}
		if(curEle.getRotateAnchorMode() != null)
		{
			final Element rotateAnchorMode = new Element("rotateAnchorMode");
			rotateAnchorMode.addContent(curEle.getRotateAnchorMode().toString());
			curXMLEle.addContent(rotateAnchorMode);
		}
		
		if(curEle.getRelativePosArr() != null)
		{
			final Element relativePosArr = new Element("relativePosArr");
			relativePosArr.setAttribute("x", Float.toString(curEle.getRelativePosArr()[0]));
			relativePosArr.setAttribute("y", Float.toString(curEle.getRelativePosArr()[1]));
			curXMLEle.addContent(relativePosArr);
		}
		
		// This id is the key that AttachingEleId and ClipEleId references in other elements point
		// to.
		final Element elemnetId = new Element("elemnetId");
		elemnetId.addContent(Integer.toString(curEle.getElemnetId()));
		curXMLEle.addContent(elemnetId);
		
		final Element groupId = new Element("groupId");
		groupId.addContent(Integer.toString(curEle.getGroupId()));
		curXMLEle.addContent(groupId);
		
		final Element rank = new Element("rank");
		rank.addContent(Integer.toString(curEle.getRank()));
		curXMLEle.addContent(rank);
		
		final Element panelId = new Element("panelId");
		panelId.addContent(Integer.toString(curEle.getPanelId()));
		curXMLEle.addContent(panelId);

		return curXMLEle;
	}
    
	/**
	 * Writes the panel as root attributes, then its own element under PanelElemnent, then its X/Y
	 * scalars, then its elements, and streams the document through gzip to the file.
	 */
	public void saveSubProject(final JIGSubPanel curSubPanel, final File outPorjectFile)
	{
		final Element root = new Element("JIGSubPanel");
		final Document document = new Document(root);
		
		// Read back into the new panel's curTotalMeetElementCount on load.
		root.setAttribute("curTotalMeetElementCount", Integer.toString(curSubPanel.curTotalMeetElementCount));
		root.setAttribute("panelId", Integer.toString(curSubPanel.getPanelId()));
		
		final Element panelInfo = new Element("PanelElemnent");
		panelInfo.addContent(ele2XML(curSubPanel));
		root.addContent(panelInfo);
		
		// When the panel has no scalars yet, identity scalars are built from its first two points
		// and stored on the panel itself, so saving also changes the panel. E.g. points (10,20)
		// and (110,220) give an X scalar mapping 10..110 to 10..110 and a Y scalar mapping 20..220
		// to 20..220.
		if(curSubPanel.getPanelScalarX() == null) //no Data
		{
			final Point2D[] curPanelPointArr = curSubPanel.getPoints();
			curSubPanel.setPanelScalarX(new Scalar(curPanelPointArr[0].getX(), curPanelPointArr[1].getX(), curPanelPointArr[0].getX(), curPanelPointArr[1].getX()));
			curSubPanel.setPanelScalarY(new Scalar(curPanelPointArr[0].getY(), curPanelPointArr[1].getY(), curPanelPointArr[0].getY(), curPanelPointArr[1].getY()));
		}
		
		final Element scalar = new Element("Scalar");
		final Element scalarX = new Element("PanelScalarX");
		scalar2XML(scalarX, curSubPanel.getPanelScalarX());		
		final Element scalarY = new Element("PanelScalarY");
		scalar2XML(scalarY, curSubPanel.getPanelScalarY());
		scalar.addContent(scalarX);
		scalar.addContent(scalarY);
		root.addContent(scalar);
		
		final Element allEle = new Element("JIGElements");
		for(final JIGElement curEle : curSubPanel.getElementList())
		{
			// Anchor points are not saved.
			if(curEle.getComponentType() != null && curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint)
			{
				continue;
			}

			allEle.addContent(ele2XML(curEle));
		}
		root.addContent(allEle);
		
		final XMLOutputter XMLOut = new XMLOutputter(FormatXML());
		try
		{
			// FileNotFoundException is caught before IOException because it is a subclass of it;
			// both are rethrown unchecked with the file named in the message.
			final GZIPOutputStream go = new GZIPOutputStream(new FileOutputStream(outPorjectFile));
			XMLOut.output(document, go);
			go.close();
		}
		catch (final FileNotFoundException e) 
		{
			throw new RuntimeException("Cannot create project file " + outPorjectFile, e);
		}
		catch (final IOException e) 
		{
			throw new RuntimeException("Cannot write project file " + outPorjectFile, e);
		}
	}
	
	/**
	 * Maps an element's id to the id of the element it attaches to. xmlEle2JIGElement fills it,
	 * and the end of readSubProject resolves it.
	 */
	private HashMap<Integer, Integer> ele2AttachingEle = new HashMap<Integer, Integer>();
	/**
	 * Maps an element's id to the id of its clip element, filled and resolved the same way as the
	 * attaching map.
	 */
	private HashMap<Integer, Integer> clipEleIdMapping = new HashMap<Integer, Integer>();
	/**
	 * Rebuilds a panel in stages: root attributes and the panel element, then scalars, then plain
	 * elements, then links, attachments and clips, because these last need the referenced elements
	 * already in the panel. Parse errors surface as JDOMException and stream errors as
	 * IOException.
	 */
	public JIGSubPanel readSubProject(final File inPorjectFile) throws JDOMException, IOException
	{
		// The maps persist across calls, so entries from a previous read must be dropped before
		// this read fills them.
		ele2AttachingEle.clear();
		clipEleIdMapping.clear();
		
		final SAXBuilder builder = new SAXBuilder();
		// Project files never need external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		final Document doc = builder.build(new GZIPInputStream(new FileInputStream(inPorjectFile)));
		final Element rootEl = doc.getRootElement();
		
		final JIGSubPanel curSubPanel = new JIGSubPanel();
		
		// Both root attributes are required; Integer.parseInt throws when either is absent.
		curSubPanel.curTotalMeetElementCount = Integer.parseInt(rootEl.getAttributeValue("curTotalMeetElementCount"));
		curSubPanel.setPanelId(Integer.parseInt(rootEl.getAttributeValue("panelId")));
		
		final Element panelEleInfo = rootEl.getChild("PanelElemnent").getChild("JIGElement");
		
		// The panel is itself a JIGElement, so the same per-field reader fills it, and any attach
		// or clip ids it carries go into the shared maps too.
		xmlEle2JIGElement(panelEleInfo, curSubPanel);
		
		final Element scalar = rootEl.getChild("Scalar");
		final Element scalarX = scalar.getChild("PanelScalarX");
		final Scalar panelScalarX = new Scalar(Double.parseDouble(scalarX.getChildText("inMin")), 
												   Double.parseDouble(scalarX.getChildText("inMax")), 
												   Double.parseDouble(scalarX.getChildText("outMin")), 
												   Double.parseDouble(scalarX.getChildText("outMax")));
		
		final Element scalarY = scalar.getChild("PanelScalarY");
		final Scalar panelScalarY = new Scalar(Double.parseDouble(scalarY.getChildText("inMin")), 
				   						    Double.parseDouble(scalarY.getChildText("inMax")), 
				   						    Double.parseDouble(scalarY.getChildText("outMin")), 
				   						    Double.parseDouble(scalarY.getChildText("outMax")));
		curSubPanel.setPanelScalarX(panelScalarX);
		curSubPanel.setPanelScalarY(panelScalarY);
		
		final ArrayList<JIGElement> linkingEle = new ArrayList<JIGElement>();
		final ArrayList<JIGElement> linkedEle = new ArrayList<JIGElement>();
		
		// Non-link elements are added in file order. Links wait because each joins two elements
		// that are found by position.
		for(final Object curEle : rootEl.getChild("JIGElements").getChildren("JIGElement"))
		{
			final Element e = (Element)curEle;
			final JIGElement newEle = new JIGElement();
			xmlEle2JIGElement(e, newEle);
			
			if(newEle.getComponentType() == JIGConstants.ComponentType.Link) //Do NOT add the linking element just now
			{
				linkingEle.add(newEle);
			}
			else
			{
				// The saved rank is captured before addElement and set again afterwards, so the
				// file's rank wins over whatever addElement leaves in it.
				final int curRankId = newEle.getRank(); 
				curSubPanel.addElement(newEle, false);
				newEle.setRank(curRankId);
				// Only elements with a link point can be link endpoints, so only they are kept as
				// candidates for matching.
				if(newEle.getLinkPoint() != null)
				{
					linkedEle.add(newEle); 
				}
			}
		}
		// A link is reconnected only when both of its ends are found; otherwise it is not added to
		// the panel.
		final ArrayList<JIGElement[]> toLink = new ArrayList<JIGElement[]>();
		for(final JIGElement curLink : linkingEle)
		{
			final Point2D[] curLinkedPointArr = curLink.getPoints();	
			JIGElement fromEle = null;
			JIGElement toEle = null;
			// Point 0 of the link is compared with each candidate's link point for the from end,
			// and point 1 for the to end, using exact double equality on the parsed values. If
			// several elements match an end, the last one in the list is used. An element that
			// matches both ends is taken as the from end only.
			for(final JIGElement curLinkedEle : linkedEle)
			{
				final Point2D curLinedPoint = curLinkedEle.getLinkPoint();
				if(curLinedPoint.getX() == curLinkedPointArr[0].getX() && curLinedPoint.getY() == curLinkedPointArr[0].getY())
				{
					fromEle = curLinkedEle;
				}
				else if(curLinedPoint.getX() == curLinkedPointArr[1].getX() && curLinedPoint.getY() == curLinkedPointArr[1].getY())
				{
					toEle = curLinkedEle;
				}
			}
			
			if(fromEle != null && toEle != null)
			{
				toLink.add(new JIGElement[]{fromEle, toEle, curLink});
			}
		}
		
		// Links are added only after matching finishes. The element addLink returns then gets the
		// rank saved in the file.
		for(final JIGElement[] curLinkArr : toLink)
		{
			final JIGElement curLink = curSubPanel.addLink(curLinkArr[0], curLinkArr[1], curLinkArr[2]);
			curLink.setRank(curLinkArr[2].getRank());
		}
		
		// Ids are resolved to objects by scanning the panel's element list once and keeping only
		// elements that appear as a key or a value. E.g. entries 7->3 and 9->3 look up elements 3,
		// 7 and 9 before setAttachingEle is called on 7 and 9.
		if(!ele2AttachingEle.isEmpty())
		{
			DevTools.recordLog("Attaching Elements...");
			final HashSet<Integer> attachedEle = new HashSet<Integer>();
			attachedEle.addAll(ele2AttachingEle.keySet());
			attachedEle.addAll(ele2AttachingEle.values());
			final HashMap<Integer, JIGElement> id2Element = new HashMap<Integer, JIGElement>();
			
			for(final JIGElement eleMent : curSubPanel.getElementList())
			{
				if(attachedEle.contains(eleMent.getElemnetId()))
				{
					id2Element.put(eleMent.getElemnetId(), eleMent);
				}
			}
			for(int curInt : ele2AttachingEle.keySet())
			{
				final int attachEle = ele2AttachingEle.get(curInt);
				final JIGElement curInEle = id2Element.get(curInt);
				final JIGElement attachInEle = id2Element.get(attachEle);
				curInEle.setAttachingEle(attachInEle);
			}
			attachedEle.clear();
		}
		
		// Same resolution as for attachments, applied to clip references through setClipEle.
		if(!clipEleIdMapping.isEmpty())
		{
			DevTools.recordLog("Clipping Elements...");
			final HashSet<Integer> clipEleHash = new HashSet<Integer>();
			clipEleHash.addAll(clipEleIdMapping.keySet());
			clipEleHash.addAll(clipEleIdMapping.values());
			final HashMap<Integer, JIGElement> id2Element = new HashMap<Integer, JIGElement>();
			
			for(final JIGElement eleMent : curSubPanel.getElementList())
			{
				if(clipEleHash.contains(eleMent.getElemnetId()))
				{
					id2Element.put(eleMent.getElemnetId(), eleMent);
				}
			}
			for(int curInt : clipEleIdMapping.keySet())
			{
				final int clipEleId = clipEleIdMapping.get(curInt);
				final JIGElement curInEle = id2Element.get(curInt);
				final JIGElement attachInEle = id2Element.get(clipEleId);
				curInEle.setClipEle(attachInEle);
			}
			clipEleHash.clear();
		}
		
		return curSubPanel;

	}
	
	/**
	 * Copies each child of inEle that is present onto curJIGEle and leaves fields with no matching
	 * child untouched. Enum fields use valueOf, so a name outside the enum throws
	 * IllegalArgumentException.
	 */
	public void xmlEle2JIGElement(final Element inEle, final JIGElement curJIGEle)
	{
		final Element textEle = inEle.getChild("text");
		if(textEle != null)
		{
			// Only the value attribute is read; the element's text content is ignored.
			curJIGEle.setText(textEle.getAttributeValue("value"));
		}
		
		final Element font = inEle.getChild("font");
		if(font != null)
		{
			final String fontFamily = font.getAttributeValue("family");
			final String fontstyle  = font.getAttributeValue("sytle");
			final String fontSize = font.getAttributeValue("size");
			final Font curFont = new Font(fontFamily, Integer.parseInt(fontstyle), Integer.parseInt(fontSize));
			curJIGEle.setFont(curFont);
		}
		
		final Element panelPointArr = inEle.getChild("PointsArr");
		if(panelPointArr != null)
		{
			final ArrayList<Point2D> pointArrList = new ArrayList<Point2D>();
			for(final Object curPointEle : panelPointArr.getChildren("Point"))
			{
				final Element e = (Element)curPointEle;
				pointArrList.add(new Point2D.Double(Double.parseDouble(e.getAttributeValue("x")), Double.parseDouble(e.getAttributeValue("y"))));
			}
			final Point2D[] point2DArr = new Point2D[pointArrList.size()];
			// Copies the list into an array sized to the point count, so an empty PointsArr gives
			// a zero-length array.
			for(int i=0; i<pointArrList.size(); i++)	point2DArr[i]=pointArrList.get(i);
			curJIGEle.setPoints(point2DArr);
		}
		
		final Element elementType = inEle.getChild("elementType");
		if(elementType != null)
		{
			curJIGEle.setElementType(JIGConstants.ElementType.valueOf(elementType.getValue()));
		}
		
		final Element componentType = inEle.getChild("componentType");
		if(componentType != null)
		{
			curJIGEle.setComponentType(JIGConstants.ComponentType.valueOf(componentType.getValue()));
		}
		
		final Element gradientType = inEle.getChild("gradientType");
		if(gradientType != null)
		{
			curJIGEle.setGradientType(JIGConstants.GradientType.valueOf(gradientType.getValue()));
		}
		
		final Element FillColor = inEle.getChild("FillColor");
		if(FillColor != null)
		{
			// new Color(int) treats the int as opaque RGB and ignores the alpha byte that getRGB
			// wrote, so opacity comes back only through FillAlpha and DrawAlpha.
			curJIGEle.setFillColor(new Color(Integer.parseInt(FillColor.getValue())));
		}
		
		final Element FillAlpha = inEle.getChild("FillAlpha");
		if(FillAlpha != null)
		{
			curJIGEle.setFillAlpha(Float.parseFloat(FillAlpha.getValue()));
		}
		
		final Element DrawColor = inEle.getChild("DrawColor");
		if(DrawColor != null)
		{
			curJIGEle.setDrawColor(new Color(Integer.parseInt(DrawColor.getValue())));
		}
		
		final Element DrawAlpha = inEle.getChild("DrawAlpha");
		if(DrawAlpha != null)
		{
			curJIGEle.setDrawAlpha(Float.parseFloat(DrawAlpha.getValue()));
		}
		
		final Element DrawStroke = inEle.getChild("DrawStroke");
		if(DrawStroke != null)
		{
			curJIGEle.setDrawStroke(Float.parseFloat(DrawStroke.getValue()));
		}
		
		final Element DashPattern = inEle.getChild("DashPattern");
		if(DashPattern != null)
		{
			// Parses the semicolon-joined list back into floats, e.g. "5.0;2.5" gives {5.0f,
			// 2.5f}.
			final String[] curDashArr = DashPattern.getValue().split(";");
			final float[] dashArr = new float[curDashArr.length];
			for(int curI=0; curI<curDashArr.length; curI++)
			{
				dashArr[curI] = Float.parseFloat(curDashArr[curI]);
			}
			curJIGEle.setDashPattern(dashArr);
		}
			
		final Element Angle = inEle.getChild("Angle");
		if(Angle != null)
		{
			curJIGEle.setAngle(Float.parseFloat(Angle.getValue()));
		}
		
		final Element Info = inEle.getChild("Info");
		if(Info != null)
		{
			curJIGEle.setInfo(Info.getValue());
		}
		
		final Element rotateAnchorMode = inEle.getChild("rotateAnchorMode");
		if(rotateAnchorMode != null)
		{
			curJIGEle.setRotateAnchorMode(JIGConstants.Anchor.valueOf(rotateAnchorMode.getValue()));
		}
		
		final Element relativePosArr = inEle.getChild("relativePosArr");
		if(relativePosArr != null)
		{
			final Float[] curRelativePointArr = new Float[]{Float.parseFloat(relativePosArr.getAttributeValue("x")),
															Float.parseFloat(relativePosArr.getAttributeValue("y"))};
			curJIGEle.setRelativePosArr(curRelativePointArr);
		}
		
		// elemnetId must be set before the AttachingEleId and ClipEleId children below are
		// handled, because their map keys come from getElemnetId.
		final Element elemnetId = inEle.getChild("elemnetId");
		if(elemnetId != null)
		{
			curJIGEle.setElemnetId(Integer.parseInt(elemnetId.getValue()));
		}
		
		final Element groupId = inEle.getChild("groupId");
		if(groupId != null)
		{
			curJIGEle.setGroupId(Integer.parseInt(groupId.getValue()));
		}
		
		final Element rank = inEle.getChild("rank");
		if(rank != null)
		{
			curJIGEle.setRank(Integer.parseInt(rank.getValue()));
		}
		
		final Element panelId = inEle.getChild("panelId");
		if(panelId != null)
		{
			curJIGEle.setPanelId(Integer.parseInt(panelId.getValue()));
		}
		final Element LinkPoint = inEle.getChild("LinkPoint");
		if(LinkPoint != null)
		{
			final Point2D curLP = new Point2D.Double(Double.parseDouble(LinkPoint.getAttributeValue("x")),Double.parseDouble(LinkPoint.getAttributeValue("y")));
			curJIGEle.setLinkPoint(curLP);
		}
		
		final Element anglePoint = inEle.getChild("AnglePoint");
		if(anglePoint != null)
		{
			final Point2D curLP = new Point2D.Double(Double.parseDouble(anglePoint.getAttributeValue("x")),Double.parseDouble(anglePoint.getAttributeValue("y")));
			curJIGEle.setAnglePoint(curLP);
		}
		
		final Element attachingEleId = inEle.getChild("AttachingEleId");
		if(attachingEleId != null)
		{
			final String attatchId = attachingEleId.getAttributeValue("AttachingEleId");
			// Only the id is recorded here because the referenced element may not have been read
			// yet; readSubProject connects the objects later.
			ele2AttachingEle.put(curJIGEle.getElemnetId(), Integer.parseInt(attatchId));
		}
		
		final Element AttachingRelativePoints = inEle.getChild("AttachingRelativePoints");
		if(AttachingRelativePoints != null)
		{
			curJIGEle.setAttachingRelativePosArr(new Float[]{Float.parseFloat(AttachingRelativePoints.getAttributeValue("x")),
					Float.parseFloat(AttachingRelativePoints.getAttributeValue("y"))});
		}
		
		final Element ClipEleId = inEle.getChild("ClipEleId");
		if(ClipEleId != null)
		{
			final String clipEleId = ClipEleId.getAttributeValue("ClipEleId");
			clipEleIdMapping.put(curJIGEle.getElemnetId(), Integer.parseInt(clipEleId));
		}
	}
	///////////////////////////Static Method////////////////////////////////////////////
    public static Format FormatXML()
    {
        final Format format = Format.getCompactFormat();
        format.setEncoding("utf-8");
        format.setIndent(" ");
        return format;
    }
    
    /**
     * Loads a sub-project file and puts its panel on a JIGBasePanel. The result is shown in a
     * scrollable window that exits the program when it is closed.
     */
    public static void main(String[] args) throws JDOMException, IOException {
    	final JIGSubProject curSubProject = new JIGSubProject();
    	
    	final JIGSubPanel curSubPanel = curSubProject.readSubProject(new File("C:\\Users\\user\\Desktop\\motif_html_xml\\JIGplot.xml"));
    	
        final JIGBasePanel jg = new JIGBasePanel();
        jg.addSubPanel(curSubPanel);
        
        final JScrollPane jsp = new JScrollPane(jg); 
		final JFrame curJf = new JFrame(); 
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
		curJf.setLayout(new BorderLayout()); 
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.pack(); 
		curJf.setVisible(true); 
		
    }
}
