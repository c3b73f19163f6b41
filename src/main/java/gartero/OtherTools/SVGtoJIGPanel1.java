/*
 * Converts an SVG file into one JIGSubPanel of drawing elements. convert parses the file with
 * JDOM, sizes the panel from the root's viewBox or its width and height, then walks the tree
 * depth-first through parseEle. parseEle descends into svg and g elements, collects CSS class
 * rules from style elements, copies those rules onto later elements as attributes, and turns line,
 * text, rect, circle, ellipse, polygon, polyline and path elements into JIGElement objects, added
 * to the panel in document order. Path data is rewritten so each command letter carries one point
 * group before its coordinates are read. The static methods show a converted file, run a
 * render-and-compare check, and save a panel as a project file.
 */
package gartero.OtherTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

import sybeLia.ArgsParser;
import sybeLia.FileTools;

/**
 * Holds the CSS class map built while parsing. The map is never cleared, so one instance that
 * converts several files keeps the classes of earlier files for later ones.
 */
public class SVGtoJIGPanel1 {

    /**
     * Parses inSVG and returns a new panel whose two points come from the page size and whose
     * elements come from parseEle. JDOM parse errors and I/O errors are passed to the caller.
     */
    public JIGSubPanel convert(File inSVG) throws JDOMException, IOException {

        SAXBuilder builder = new SAXBuilder();
        // These three features stop the parser from fetching external entities or the external DTD
        // while it builds the tree.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        System.err.println("Building Document");
        Document doc;
        try {
            doc = builder.build(inSVG);
        } catch (SocketException se) {
            //the DOCTYPE could not be fetched: parse again without it
            doc = builder.build(
                    FileTools.string2File(FileTools.fileToString(inSVG)
                    .replaceAll("<!DOCTYPE .*?>", ""))
            );
        }
        Element rootEl = doc.getRootElement();

        double startX, startY, endX, endY;
        // A viewBox such as "0 0 595 842" is split on whitespace, and its four numbers become the
        // panel points (0,0) and (595,842) directly. The values must be separated by whitespace,
        // not by commas.
        if (rootEl.getAttribute("viewBox") != null) {
            String viewBoxStr = rootEl.getAttribute("viewBox").getValue();
            String[] pageSize = viewBoxStr.split("\\s+");
            startX = Double.parseDouble(pageSize[0]);
            startY = Double.parseDouble(pageSize[1]);
            endX = Double.parseDouble(pageSize[2]);
            endY = Double.parseDouble(pageSize[3]);
        } else {
            // Without a viewBox the page starts at the origin and ends at (width, height). Both
            // attributes must then be present as plain numbers, for example "800" rather than
            // "800px".
            startX = 0;
            startY = 0;
            endX = Double.parseDouble(rootEl.getAttribute("width").getValue());
            endY = Double.parseDouble(rootEl.getAttribute("height").getValue());
        }

        //generate Box
        JIGSubPanel subPanel = new JIGSubPanel();
        Point2D[] panelPoints = new Point2D[]{new Point2D.Double(startX, startY), new Point2D.Double(endX, endY)};
        subPanel.setPoints(panelPoints);
        // Elements are added while the tree is walked, so the panel's element order follows
        // document order.
        parseEle(rootEl, subPanel);
        return (subPanel);
    }

    /**
     * Maps a CSS class name to its declaration text, for example "st0" to
     * "fill:#FF0000;stroke:none;". A style element fills the map, and every later element reads
     * it. So a class is known only to elements that come after its style element in document
     * order, and a later rule with the same name replaces the earlier one.
     */
    HashMap<String, String> class2Style = new HashMap<>();
    /**
     * Colors are read as SVGtoJIGPanel reads them: "#abc" is "#aabbcc", "none" gives no color and
     * any text it does not know is replaced with RGB(227,26,28).
     */
    private final SVGtoJIGPanel colorReader = new SVGtoJIGPanel();
    /**
     * For ".st0{fill:none;}" group 1 is "st0" and group 2 is "fill:none;". Dot does not match a
     * line break by default, so each rule must sit on a single line to be found.
     */
    Pattern cssPattern = Pattern.compile("\\.(.*)\\{(.*?)\\}");

    /**
     * Stores every rule the pattern finds in inString into class2Style. It warns once when nothing
     * is found, for example for a sheet with only element or id selectors.
     */
    private void parseCSSfill(String inString) {
        int processCounst = 0;
        Matcher m = cssPattern.matcher(inString);
        while (m.find()) {
            class2Style.put(m.group(1), m.group(2));
            processCounst++;
        }
        // processCounst counts the rules found, and it is used only to decide this warning.
        if (processCounst == 0) {
            System.err.println("[Warning]: Unsupport CSS Style:" + inString);
        }

    }

    /**
     * Converts one element, recursing into the children of svg and g. A style element feeds
     * class2Style and returns. Any other element first gets the declarations of its known classes
     * written onto it as attributes, which overwrite an attribute of the same name. It is then
     * converted according to its tag name.
     */
    @SuppressWarnings(value = "null")
    private void parseEle(Element curElement, JIGSubPanel subPanel) {
        // svg and g add nothing themselves. Their children are converted in document order, which
        // lets a style element fill class2Style before the shapes that use its classes.
        if (curElement.getName().equals("g") || curElement.getName().equals("svg")) {
            List<Element> groupEle = curElement.getChildren();
            for (Element curGroupElement : groupEle) {
                parseEle(curGroupElement, subPanel);
            }
            return;
        } else if (curElement.getName().equals("style")) {
            // A style element without a type attribute is read as CSS, which is the SVG default.
            if (curElement.getAttributeValue("type") == null || curElement.getAttributeValue("type").equals("text/css")) {
                System.err.println("Meet CSS:" + curElement);
                parseCSSfill(curElement.getText());
            } else {
                System.err.println("[Warning]: Unhandle CSS Style:" + curElement);
            }
            return;
        } else {
            // Classes are applied in the order listed, so with class="st0 st1" a property set by
            // both ends with the value from st1. The declarations become attributes on the JDOM
            // element itself, so the shape code below reads class styles and inline attributes in
            // the same way.
            if (curElement.getAttribute("class") != null) {
                String curClassArr = curElement.getAttributeValue("class");
                //SVG may include more than one CSS Class
                for (String curClass : curClassArr.split("\\s+")) {
                    if (class2Style.containsKey(curClass)) {
                        for (String curStyle : class2Style.get(curClass).split(";")) {
                            // The limit of 2 keeps any further colons in the value. Blank pieces,
                            // such as one after a final "; ", are skipped.
                            if (curStyle.trim().isEmpty()) {
                                continue;
                            }
                            String[] styleCols = curStyle.split(":", 2);//split at the first colon only
                            curElement.setAttribute(styleCols[0].trim(), styleCols[1].trim());
                        }
                    } else {
                        System.err.println("[Warning]: Unkown CSS Class =>" + curClass);
                    }
                }
            }
        }

        // A line keeps its two end points in SVG order, (x1,y1) then (x2,y2). All four coordinates
        // must be present.
        if (curElement.getName().equals("line")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Line);
            double x1 = Double.parseDouble(curElement.getAttributeValue("x1"));
            double x2 = Double.parseDouble(curElement.getAttributeValue("x2"));
            double y1 = Double.parseDouble(curElement.getAttributeValue("y1"));
            double y2 = Double.parseDouble(curElement.getAttributeValue("y2"));
            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);
            if (curElement.getAttribute("stroke") != null) {
                // Colors are read by colorReader, so "#ff0000" and a short "#f00" both give red.
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                // stroke-width must be a plain number here and in every branch below; a unit such
                // as "2px" makes parseFloat throw.
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("text")) {
            String transform = curElement.getAttributeValue("transform");
            boolean TextSpan = false;
            for (Iterator curIter = curElement.getDescendants(); curIter.hasNext();) {
                Object curO = curIter.next();
                if (curO instanceof Element) {
                    if (((Element) curO).getName().equals("tspan")) {
                        TextSpan = true;
                        break;
                    }
                }
            }

            System.err.println(" Parse PPT SVG Text..");
            double anchorX = 0, anchorY = 0;

            // The text anchor comes from transform only, either "translate(x y)" or the fifth and
            // sixth values of "matrix(a b c d e f)"; any other transform is skipped with a warning,
            // leaving the anchor at 0,0. A text element without transform reaches contains on a
            // null value.
            if (transform.contains("translate")) {
                //transform="translate(29.3 687.095)"
                String[] anchorPos = transform.replaceAll("translate\\((.*?)\\)", "$1").split("\\s+");
                // The two translate values must be separated by whitespace. With the example above
                // they become the anchor (29.3, 687.095).
                anchorX = Double.parseDouble(anchorPos[0]);
                anchorY = Double.parseDouble(anchorPos[1]);
            } else if (transform.startsWith("matrix")) {
                //transform="matrix(1 0 0 1 29.3 687.0952)"
                String[] value = transform.substring(7, transform.length() - 1).split("\\s+");
                // substring(7, length - 1) removes "matrix(" and the closing parenthesis, so the
                // value must end in ")". Only the translation values e and f are used, so the
                // scale and rotation in a to d have no effect on text.
                anchorX = Double.parseDouble(value[4]);
                anchorY = Double.parseDouble(value[5]);
            } else {
                System.err.println("[Warning]: Skip Unknow Transform:" + transform);
            }

            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Text);
            // The family falls back to "arial" and the size to 14 when these attributes are
            // absent.
            String family = "arial";
            if (curElement.getAttributeValue("font-family") != null) {
                family = curElement.getAttributeValue("font-family");
            }
            float fontSize = 14;
            if (curElement.getAttributeValue("font-size") != null) {
                String fontSizeStr = curElement.getAttributeValue("font-size");
                // A trailing "px" and any spaces after it are removed, so "12px" gives 12. Other
                // units such as "pt" or "em" make parseFloat throw.
                fontSize = Float.parseFloat(fontSizeStr.replaceFirst("px\\s*$", "").trim());
            }

            // The font is created at size 100 and then given the float size through deriveFont.
            // This keeps fractional sizes such as 10.5, which the int size of the constructor
            // cannot hold.
            Font curFont = new Font(family, Font.PLAIN, 100);
            curFont = curFont.deriveFont(fontSize);
            
            curJIGEle.setFont(curFont);
            
            
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            // Text with no stroke is drawn black. colorReader returns no color for "none", so
            // stroke="none" also ends up black here.
            if (curJIGEle.getDrawColor() == null) {
                curJIGEle.setDrawColor(Color.black);
            }

            //text after a tspan is appended to that tspan's element
            double stepX = 0, stepY = 0;
            JIGElement preTextSpanEle = null;
            // getContent gives the direct children in order. Text before the first tspan becomes
            // its own element at the anchor itself, because stepX and stepY are still 0 then. Text
            // after a tspan is joined to that tspan's element and gets no position of its own.
            for (Object obj : curElement.getContent()) {
                if (obj instanceof Text) {
                    try {
                        String curTextStr = ((Text) obj).getText();
                        if (preTextSpanEle != null) {
                            preTextSpanEle.setText(preTextSpanEle.getText() + curTextStr);
                        } else {
                            // Each piece is made from curJIGEle.deepClone(), so it carries the
                            // font, color and stroke set above and gets its own text and point.
                            // curJIGEle itself is not added to the panel in this branch.
                            JIGElement curText = curJIGEle.deepClone();
                            curText.setText(curTextStr);
                            curText.setPoints(new Point2D[]{new Point2D.Double(anchorX + stepX, anchorY + stepY)});
                            subPanel.addElement(curText);
                        }

                    } catch (CloneNotSupportedException ex) {
                        Logger.getLogger(SVGtoJIGPanel1.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    try {
                        Element curSpanEle = (Element) obj;
                        // Every tspan needs numeric x and y attributes. getValue gives the text of
                        // the tspan together with all its descendants.
                        stepX = Double.parseDouble(curSpanEle.getAttributeValue("x"));
                        stepY = Double.parseDouble(curSpanEle.getAttributeValue("y"));
                        JIGElement curText = curJIGEle.deepClone();
                        curText.setText(curSpanEle.getValue());
                        curText.setPoints(new Point2D[]{new Point2D.Double(anchorX + stepX, anchorY + stepY)});
                        subPanel.addElement(curText);
                        // Remembered so that the text nodes that follow are joined to this piece.
                        // For example, "<tspan>AB</tspan>C" gives one element with the text "ABC".
                        preTextSpanEle = curText;
                    } catch (CloneNotSupportedException ex) {
                        Logger.getLogger(SVGtoJIGPanel1.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } else if (curElement.getName().equals("rect")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Rectangle);

            // The rectangle is stored as its top-left and bottom-right corners, so x=2 y=3
            // width=10 height=4 gives (2,3) and (12,7). All four attributes must be present, and
            // the corner radii rx and ry are not read.
            double x1 = Double.parseDouble(curElement.getAttributeValue("x"));
            double y1 = Double.parseDouble(curElement.getAttributeValue("y"));
            double x2 = x1 + Double.parseDouble(curElement.getAttributeValue("width"));
            double y2 = y1 + Double.parseDouble(curElement.getAttributeValue("height"));

            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                // fill="none" sets an explicit null fill. With no fill attribute at all, the fill
                // color is left as JIGElement sets it. The same rule holds in each shape branch
                // below.
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);//note, the fill color is null
                } else {
                    Color curColor = colorReader.parseColor(curElement.getAttributeValue("fill"));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("circle")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Circle);
            double cx = Double.parseDouble(curElement.getAttributeValue("cx"));
            double cy = Double.parseDouble(curElement.getAttributeValue("cy"));
            double r = Double.parseDouble(curElement.getAttributeValue("r"));
            // A circle is stored as the two ends of its horizontal diameter. cx=10 cy=5 r=3 gives
            // (7,5) and (13,5), so the radius is half the distance between the two points.
            double x1 = cx - r;
            double y1 = cy;
            double x2 = cx + r;
            double y2 = cy;

            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = colorReader.parseColor(curElement.getAttributeValue("fill"));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("ellipse")) {//椭圆：圆心 + 横轴半径rx + 纵轴半径ry
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Eclipse);
            double cx = Double.parseDouble(curElement.getAttributeValue("cx"));
            double cy = Double.parseDouble(curElement.getAttributeValue("cy"));
            double rx = Double.parseDouble(curElement.getAttributeValue("rx"));
            double ry = Double.parseDouble(curElement.getAttributeValue("ry"));

            // An ellipse is stored as the corners of its bounding box. cx=10 cy=5 rx=4 ry=2 gives
            // (6,3) and (14,7).
            double x1 = cx - rx;
            double y1 = cy - ry;
            double x2 = cx + rx;
            double y2 = cy + ry;

            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = colorReader.parseColor(curElement.getAttributeValue("fill"));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("polygon")) {//closed polygon
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Polygon);
            // Leading and trailing blanks are trimmed, so they add no empty token. Each token must
            // then be one "x,y" pair with no space around the comma, so "0,0 10,0 10,10" gives
            // three points.
            String[] pointInfo = curElement.getAttributeValue("points").trim().split("\\s+");

            Point2D[] curPointArr = new Point2D[pointInfo.length];
            int curI = 0;
            for (String curPointInfo : pointInfo) {
                String[] xY = curPointInfo.split(",");
                double curX = Double.parseDouble(xY[0]);
                double curY = Double.parseDouble(xY[1]);
                curPointArr[curI++] = new Point2D.Double(curX, curY);
            }
            curJIGEle.setPoints(curPointArr);
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = colorReader.parseColor(curElement.getAttributeValue("fill"));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("polyline")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.PolyLine);
            //Points (polyline与polygon不同之处在于，它开头和结尾没有封闭)
            String[] pointInfo = curElement.getAttributeValue("points").trim().split("\\s+");

            // Points are read exactly as for polygon; only the element type set above differs.
            Point2D[] curPointArr = new Point2D[pointInfo.length];
            int curI = 0;
            for (String curPointInfo : pointInfo) {
                String[] xY = curPointInfo.split(",");
                double curX = Double.parseDouble(xY[0]);
                double curY = Double.parseDouble(xY[1]);
                curPointArr[curI++] = new Point2D.Double(curX, curY);
            }
            curJIGEle.setPoints(curPointArr);
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = colorReader.parseColor(curElement.getAttributeValue("fill"));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("path")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Path);

            // The d attribute must be present. Its text is normalized by three passes below and
            // then read one command at a time.
            String pathInfo = curElement.getAttributeValue("d");

            // pathPattern splits d into a command letter and the run of digits, dots, e, commas,
            // whitespace and minus signs after it. posPattern then takes one number at a time from
            // that run, together with any separators in front of it.
            Pattern pathPattern = Pattern.compile("([MLHVCSQTAZmlhvcsqtaz])([\\d.e,\\s-]*)");
            Pattern posPattern = Pattern.compile("[,\\s-]*[\\de.-]+");

            //处理数字中的负号  27-1.2-.124变为 27 -1.2 -.124
            if (pathInfo.contains("-")) {
                // A space is put before each minus that follows a digit, so "27-1.2-.124" becomes
                // "27 -1.2 -.124" and the passes that count spaces see separate numbers. A minus
                // after e, as in "1e-5", stays joined, as does a minus after a letter, comma or
                // space.
                StringBuilder sb = new StringBuilder();
                char[] charArr = pathInfo.toCharArray();
                for (char curC : charArr) {
                    if (curC == '-') {
                        if (Character.toString(sb.charAt(sb.length() - 1)).matches("\\d")) {
                            sb.append(" ");
                        }
                    }
                    sb.append(curC);
                }

                pathInfo = sb.toString();
            }

            //M/L followed by several coordinate pairs: insert an L before every further pair
            //  M76 80 82 85 88 80 => M76 80 L82 85 L88 80
            Pattern multiplMposPattern = Pattern.compile("[ML]([\\de.,-]+\\s+){2,}");
            // The pattern only tests whether some M or L is followed by at least two numbers that
            // each end in a space; if so, the whole string is rewritten. The rewrite matters
            // because the M/L branch below keeps only the first pair of each command.
            Matcher multiplMposMatcher = multiplMposPattern.matcher(pathInfo);
            if (multiplMposMatcher.find()) {
                StringBuilder sb = new StringBuilder();
                char[] charArr = pathInfo.toCharArray();
                boolean inMLoop = false;
                // inMLoop is true while the numbers of an uppercase M or L are read, and
                // spaceCount counts the spaces since the last completed pair. pendingL asks for an
                // L before the next number, and pathPattern later reads each inserted L as a
                // command of its own.
                int spaceCount = 0;
                boolean pendingL = false;
                for (char curC : charArr) {
                    if (curC == 'M' || curC == 'L') {
                        inMLoop = true;
                        pendingL = false;
                    } else if (Character.toString(curC).matches("[\\de.,-]")) { //a number
                        if (pendingL) {
                            sb.append("L");
                            pendingL = false;
                        }
                    } else if (curC == ' ') {
                        // sb holds everything appended so far, so this compares the space with the
                        // character just before it.
                        if (sb.charAt(sb.length() - 1) != ' ') {//not two continuous spaces
                            if (inMLoop) {//Space after M/L
                                spaceCount++;
                                // Every second space after an M or L closes an x,y pair, so an L
                                // is inserted before the next pair. For "M76 80 82 85" the space
                                // after 80 marks an L that is written before 82, giving
                                // "M76 80 L82 85"; no L is written unless a number follows.
                                // Doubled spaces are counted once because of the check above.
                                if (spaceCount > 1) {//two coordinates (x, y)
                                    pendingL = true;
                                    spaceCount = 0;
                                }
                            }
                        }
                    } else {//Other letters
                        // Any other character ends the run and drops a pending L, including
                        // lowercase m and l, other command letters, tabs and newlines.
                        spaceCount = 0;
                        pendingL = false;
                        inMLoop = false;
                    }
                    sb.append(curC);
                }
                pathInfo = sb.toString();
            }

            //C followed by several parameter sets: insert a C before every further set
            Pattern multiplMposPattern1 = Pattern.compile("C([\\de.,-]+?\\s+){6,}");
            // Runs on the output of the M/L pass. The test needs six or more numbers, each ending
            // in a space, after an uppercase C; runs after a lowercase c are not split.
            Matcher multiplMposMatcher1 = multiplMposPattern1.matcher(pathInfo);
            if (multiplMposMatcher1.find()) {
                StringBuilder sb = new StringBuilder();
                char[] charArr = pathInfo.toCharArray();
                boolean inMLoop = false;
                int spaceCount = 0;
                boolean pendingC = false;
                for (char curC : charArr) {
                    if (curC == 'C') {
                        inMLoop = true;
                        pendingC = false;
                    } else if (Character.toString(curC).matches("[\\de.,-]")) { //a number
                        if (pendingC) {
                            sb.append("C");
                            pendingC = false;
                        }
                    } else if (curC == ' ') {
                        if (sb.charAt(sb.length() - 1) != ' ') {//not two continuous spaces
                            if (inMLoop) {//Space after C
                                spaceCount++;
                                // The sixth space closes the three control and end points of one
                                // segment. It marks a C that is written before the next number,
                                // so no C is written unless another set follows.
                                if (spaceCount > 5) {//three coordinate pairs
                                    pendingC = true;
                                    spaceCount = 0;
                                }
                            }
                        }
                    } else {//Other letters
                        spaceCount = 0;
                        pendingC = false;
                        inMLoop = false;
                    }
                    sb.append(curC);
                }
                // For "C1 2 3 4 5 6 7 8 9 10 11 12" the result is "C1 2 3 4 5 6 C7 8 9 10 11 12".
                // The C branch below then gets one set of six values per command.
                pathInfo = sb.toString();
            }
            System.err.println("Final Path: " + pathInfo);

            Matcher pathMatcher = pathPattern.matcher(pathInfo);

            Point2D point;
            // preX and preY hold the current point, and relative commands add to it. It starts at
            // (0,0), so a leading relative m is measured from the origin.
            double preX = 0, preY = 0;

            // stepInfo collects one letter per command, such as "MLCZ". curPointArr gets that
            // command's points: one for M, L, T, H and V, two for S and Q, three for C, none for A
            // and Z. H and V add their point only when a number follows them.
            StringBuilder stepInfo = new StringBuilder();
            ArrayList<Point2D> curPointArr = new ArrayList<>();
            while (pathMatcher.find()) {
                String curStep = pathMatcher.group(1);
                stepInfo.append(curStep);

                String curPosArr = pathMatcher.group(2).trim();

                Matcher posMatcher = posPattern.matcher(curPosArr);

                // M, L and T each store one point. posArr holds up to four numbers and only the
                // first pair is used, which is why the M/L pass splits longer runs into separate L
                // commands.
                if (curStep.equals("M") || curStep.equals("m") || curStep.equals("L") || curStep.equals("l") || curStep.equals("T") || curStep.equals("t")) {
                    double[] posArr = new double[4];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        // A match can start with separators, so it is trimmed and a leading comma
                        // is removed. A leading minus stays as the sign.
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }
                    if (curStep.equals("M") || curStep.equals("L") || curStep.equals("T")) {
                        preX = posArr[0];
                        preY = posArr[1];
                    } else {
                        // The relative forms add to the current point, so after M10 20 the command
                        // "l5 -3" moves it to (15,17).
                        preX += posArr[0];
                        preY += posArr[1];
                    }
                    point = new Point2D.Double(preX, preY);
                    curPointArr.add(point);

                } else if (curStep.equals("H") || curStep.equals("h")) {//Horizontal line: only the X coordinate changes
                    // H and h change only x and keep the current y. After M10 20, "h5" adds the
                    // point (15,20).
                    if (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        if (curStep.equals("H")) {
                            preX = Double.parseDouble(curPos);
                        } else {
                            preX += Double.parseDouble(curPos);
                        }
                        point = new Point2D.Double(preX, preY);
                        curPointArr.add(point);
                    }

                } else if (curStep.equals("V") || curStep.equals("v")) {//Vertical line: only the Y coordinate changes
                    if (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        if (curStep.equals("V")) {
                            preY = Double.parseDouble(curPos);
                        } else {
                            preY += Double.parseDouble(curPos);
                        }
                        point = new Point2D.Double(preX, preY);
                        curPointArr.add(point);
                    }

                } else if (curStep.equals("S") || curStep.equals("s") || curStep.equals("Q") || curStep.equals("q")) {
                    // S and Q store their first pair as a control point and their second pair as
                    // the end point, which becomes the current point. Only the first four numbers
                    // are used.
                    double[] posArr = new double[6];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }

                    if (curStep.equals("S") || curStep.equals("Q")) {
                        preX = posArr[2];
                        preY = posArr[3];
                    } else {
                        // In the relative form both pairs are offsets from the point before this
                        // segment. From (10,10), "q5 5 10 0" gives (15,15) and (20,10).
                        posArr[0] += preX;
                        posArr[2] += preX;
                        posArr[1] += preY;
                        posArr[3] += preY;
                        preX = posArr[2];
                        preY = posArr[3];
                    }
                    curPointArr.add(new Point2D.Double(posArr[0], posArr[1]));
                    curPointArr.add(new Point2D.Double(posArr[2], posArr[3]));
                } else if (curStep.equals("C") || curStep.equals("c")) {
                    // C reads two control points and an end point, and the end point becomes the
                    // current point.
                    double[] posArr = new double[6];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }
                    if (curStep.equals("C") || curStep.equals("S") || curStep.equals("Q")) {
                        preX = posArr[4];
                        preY = posArr[5];
                    } else {
                        // In the relative form all three pairs are offsets from the start of the
                        // segment. From (10,10), "c1 2 3 4 5 6" gives (11,12), (13,14) and
                        // (15,16), and the current point becomes (15,16).
                        posArr[0] += preX;
                        posArr[2] += preX;
                        posArr[4] += preX;
                        posArr[1] += preY;
                        posArr[3] += preY;
                        posArr[5] += preY;
                        preX = posArr[4];
                        preY = posArr[5];
                    }
                    curPointArr.add(new Point2D.Double(posArr[0], posArr[1]));
                    curPointArr.add(new Point2D.Double(posArr[2], posArr[3]));
                    curPointArr.add(new Point2D.Double(posArr[4], posArr[5]));
                } else if (curStep.equals("A") || curStep.equals("a")) {
                    // An arc reads seven values, and the end point is at indexes 5 and 6. No point
                    // is added for an arc. For the lowercase form, the current point moves to the
                    // arc's end so that later relative commands start from there.
                    double[] posArr = new double[7];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }
                    if (curStep.equals("a")) {
                        posArr[5] += preX;
                        posArr[6] += preY;
                        preX = posArr[5];
                        preY = posArr[6];
                    }
                    System.err.println("...SVG A/a command is Not supported in the current GarteRo version...");
                }

            }
            // The letter string, such as "MLCZ", is stored as the element's text next to its
            // points. The per-letter point counts above are what tie the two together.
            curJIGEle.setText(stepInfo.toString());
            Point2D[] pArr = new Point2D[curPointArr.size()];
            for (int curI = 0; curI < pArr.length; curI++) {
                pArr[curI] = curPointArr.get(curI);
            }
            curJIGEle.setPoints(pArr);

            if (curElement.getAttribute("stroke") != null) {
                Color curColor = colorReader.parseColor(curElement.getAttributeValue("stroke"));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("stroke-dasharray") != null) {
                // Dash values may be separated by commas, whitespace or both, so "4,2", "4 2" and
                // "4, 2" all give {4, 2}.
                String[] dashPattern = curElement.getAttributeValue("stroke-dasharray").trim().split("[,\\s]+");
                // Each dash value must be a plain number, because a unit makes parseFloat throw.
                float[] dashPatternArr = new float[dashPattern.length];
                int i = 0;
                for (String curValue : dashPattern) {
                    dashPatternArr[i] = Float.parseFloat(curValue);
                    i++;
                }
                curJIGEle.setDashPattern(dashPatternArr);
            }

            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = colorReader.parseColor(curElement.getAttributeValue("fill"));
                    curJIGEle.setFillColor(curColor);
                }
            }
            // A path with neither stroke nor fill, counting those copied from CSS classes, is
            // filled black, as SVG fills by default. fill="none" keeps its null fill, because a
            // fill attribute exists.
            if (curElement.getAttribute("stroke") == null && curElement.getAttribute("fill") == null) {
                curJIGEle.setFillColor(Color.black);
            }

            //处理transform
            if (curElement.getAttribute("transform") != null && !curElement.getAttributeValue("transform").startsWith("matrix")) {
                // Only matrix transforms are applied to paths. Translate, scale, rotate and other
                // forms are logged, and the points stay in SVG coordinates.
                System.err.println("[Warning]: Skip Unknow Transform:" + curElement.getAttributeValue("transform"));
            } else if (curElement.getAttribute("transform") != null) {
                /*
transform="matrix(a b c d e f)
 | a b 0 |
 | c d 0 |
 | e f 1 |
x' = a*x + c*y + e, y' = b*x + d*y + f
 */
                String transform = curElement.getAttributeValue("transform");
                // The value must be exactly "matrix(", six whitespace-separated numbers and ")".
                // With comma separators the split gives too few parts.
                String[] value = transform.substring(7, transform.length() - 1).split("\\s+");
                double a = Double.parseDouble(value[0]),
                        b = Double.parseDouble(value[1]),
                        c = Double.parseDouble(value[2]),
                        d = Double.parseDouble(value[3]),
                        e = Double.parseDouble(value[4]),
                        f = Double.parseDouble(value[5]);

                // Each point from getPoints is set to the result of the matrix. matrix(1 0 0 1 10
                // 20) moves (5,5) to (15,25), and matrix(2 0 0 2 0 0) moves it to (10,10).
                for (Point2D curP : curJIGEle.getPoints()) {
                    double preXcoord = curP.getX(), preYcoord = curP.getY();
                    curP.setLocation(a * preXcoord + c * preYcoord + e, b * preXcoord + d * preYcoord + f);
                }
            }

            subPanel.addElement(curJIGEle);
        } else {
            // Any other tag, such as image or defs, is logged with its attributes and adds
            // nothing. Its children are not visited, so a style element inside defs is never read.
            System.err.println("Skip Ele:" + curElement);
            System.err.println("CurEleName:" + curElement.getName());
            System.err.println("CurEleNameAttr:" + curElement.getAttributes());
        }
    }

    /**
     * Converts one fixed file and shows it in a scroll pane, in a window that exits the program
     * when closed. The panel's save button is placed below the scroll pane.
     */
    public static void main1(String[] args) throws JDOMException, IOException {
        File inFile = new File("C:\\Users\\user\\Desktop\\博士毕业论文\\for_eFP_Figure\\荔枝花eFPBrowser.svg");

        SVGtoJIGPanel1 sjp = new SVGtoJIGPanel1();
        JIGSubPanel curSubPanel = sjp.convert(inFile);
        JIGBasePanel jg = new JIGBasePanel();
        jg.addSubPanel(curSubPanel);
        JScrollPane jsp = new JScrollPane(jg);
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * Regression check for one SVG. On the first run, a reference JPG named after the file with
     * ".jpg" added, such as "a.svg.jpg", is written beside it. Each run then renders again to a
     * temporary file and compares the contents of the two files as text; a mismatch prints FAIL
     * and shows a dialog.
     */
    public static void test(File inSVG) throws IOException, JDOMException {
        File targetJPG = new File(inSVG.getParent(), inSVG.getName() + ".jpg");
        if (!targetJPG.exists()) {
            System.err.println("Producing testing JPG for later Check...");
            SVGtoJIGPanel1 sjp = new SVGtoJIGPanel1();
            JIGUtils.quickSave(targetJPG, sjp.convert(inSVG));
        }

        // A fresh converter is used, so class rules from the reference run are not carried over.
        File tmpJIG = File.createTempFile("TBtools", ".jpg");
        SVGtoJIGPanel1 sjp = new SVGtoJIGPanel1();
        JIGUtils.quickSave(tmpJIG, sjp.convert(inSVG));

        if (FileTools.fileToString(targetJPG).equals(FileTools.fileToString(tmpJIG))) {
            System.err.println(inSVG.getName() + ":PASS");
        } else {
            System.err.println(inSVG.getName() + ":FAIL");
            JOptionPane.showMessageDialog(null, inSVG.getName() + ":FAIL");
        }
        tmpJIG.delete();
    }

    /**
     * Command-line entry point. --inSVG and --outJIG name the input and output files, with values
     * preset before parseArgs reads args. On success the panel is saved as a project file and also
     * shown.
     */
    public static void main(String[] args) throws JDOMException, IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inSVG", "Set input SVG file, output from Adobe Illustractor (Turn OFF CSS style) is recommended. ");
        ap.addArgs("--outJIG", "Set outpyt GarteRo project file");

        ap.setValue("--inSVG", "C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\小桐子\\小桐子-删除多余标签.svg");
        ap.setValue("--outJIG", "C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\小桐子\\小桐子-删除多余标签.svg.jig");

        if (ap.parseArgs(args)) {
            try {
                File inSVG = new File(ap.getValue("--inSVG"));
                File outJIG = new File(ap.getValue("--outJIG"));
                JIGSubProject jsp = new JIGSubProject();

                SVGtoJIGPanel1 sjp = new SVGtoJIGPanel1();
                jsp.saveSubProject(sjp.convert(inSVG), outJIG);
                // The file is converted a second time for display with the same sjp, so its map
                // still holds the class rules from the first conversion.
                JIGUtils.quickShow(new JIGSubPanel[]{sjp.convert(inSVG)});

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

        // These regression checks run after the conversion whether or not the arguments parsed,
        // each one against a fixed file.
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\铁皮石斛\\Dendrobium officinale Img.svg"));//1
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\小桐子\\小桐子-删除多余标签.svg"));//2
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\迷迭香\\迷迭香.svg"));//3
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\茶树-用户A\\一芽三叶.svg"));//4
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\人参\\ginseng.svg"));//5
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\艾纳香\\20220804Blumea.RSLBF4.svg"));//6
        test(new File("C:\\Users\\user\\Desktop\\eFP Graph SVG 收录\\大蒜-用户B\\garlic-eFP-picture.svg"));//7
    }
}
