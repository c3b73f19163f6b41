package gartero.engine;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import gartero.OtherTools.CalcUtils;

public class JIGBasePanel extends JPanel  implements MouseWheelListener, MouseListener, MouseMotionListener,
        ActionListener {

    private boolean isEditingGraphMode = false;
    /**
     * Furthest right and bottom coordinates reached by anything plotted.
     */
    private double maxGraphicsX = 0;
    private double maxGraphicsY = 0;
    
    private boolean exportingGraph = false;
    private JIGElement selectedEle = null;
    Color shadowColor = new Color(242,33,5);
    
    /**
     * Builds an open arc on the square centered on centerPoint, using the larger of the two radii.
     */
    private Shape getArc(Point2D startArcPoint,Point2D centerPoint, Point2D endArcPoint) {        
        double radius = Math.max(Math.sqrt(Math.pow(startArcPoint.getX() - centerPoint.getX(), 2) + Math.pow(startArcPoint.getY() - centerPoint.getY(), 2)),
                Math.sqrt(Math.pow(endArcPoint.getX() - centerPoint.getX(), 2) + Math.pow(endArcPoint.getY() - centerPoint.getY(), 2)));//取半径最大者，避免deltY与deltX都为0的情况
        double startX = centerPoint.getX() - radius;
        double startY = centerPoint.getY() - radius;
        double width = 2 * radius;
        double height = 2 * radius;
        // Screen y grows downward while Arc2D angles run counterclockwise, so the y differences
        // are taken as center minus point.
        double angleOne = CalcUtils.getAngle(startArcPoint.getX() - centerPoint.getX(), centerPoint.getY() - startArcPoint.getY());
        double angleTwo = CalcUtils.getAngle(endArcPoint.getX() - centerPoint.getX(), centerPoint.getY() - endArcPoint.getY());
        // The extent is the signed difference of the two angles, so the arc runs from the start
        // point toward the end point in whichever direction that sign gives.
        Shape curArc = new Arc2D.Double(startX, startY, width, height, angleOne, angleTwo - angleOne,
                Arc2D.OPEN);
        return curArc;
    }
    
    private Font scaleFont(String text, Rectangle rect, Graphics g) {
        Font font = g.getFont();
        int width = g.getFontMetrics(font).stringWidth(text);
        // The size is scaled so the text width matches rect.width: text 100 px wide at 12pt in a
        // 200 px rect gives 24pt. Height is not considered, and empty text measures 0 wide, which
        // makes the size infinite.
        float fontSize = ((float) rect.width / width)*g.getFont().getSize();
        return g.getFont().deriveFont(fontSize);
    }
    public long sumTime = 0;
    public long getShapeTime = 0;
    /**
     * Intersects the shapes of every element along the clip chain, starting from curEle's clip
     * element; curEle's own shape is left out. The caller must check that getClipEle() is
     * non-null, and the chain must end in an element whose clip element is null.
     */
    private Area getClipArea(JIGElement curEle,Graphics2D grphcs){
        Shape clipShape = getShape(curEle.getClipEle(),grphcs);
        Area area = new Area(clipShape);
        curEle = curEle.getClipEle();
        while(curEle.getClipEle()!=null){
            area.intersect(new Area(getShape(curEle.getClipEle(),grphcs)));
            curEle = curEle.getClipEle();
        }
        return area;
    }

    private void plot(JIGElement curEle,Graphics2D grphcs) {  
        // Saved so the clip set for this element can be put back afterwards.
        Shape defaultClip=grphcs.getClip();
        
        if(curEle.getClipEle()!=null){
            
            Shape clipShape = getClipArea(curEle,grphcs);
            grphcs.setClip(clipShape);
        }
        // Links and link regions keep their stored angle. Only other components get it recomputed
        // while a handle is selected.
        if (curEle.getComponentType() == JIGConstants.ComponentType.Link 
                || curEle.getComponentType() == JIGConstants.ComponentType.LinkRegion) {                        
        }else{
            // While an angle point is dragged, the angle follows that point's position relative to
            // the center of the element's bounds.
            if (curEle.getAnglePoint() != null && selectedEle != null && selectedEle.getComponentType()== JIGConstants.ComponentType.AnglePoint) {
                Rectangle2D bound2D = getShape(curEle, (Graphics2D) getGraphics()).getBounds2D();
                curEle.setAngle((float)CalcUtils.getAngle(curEle.getAnglePoint().getX() - bound2D.getCenterX(),
                        curEle.getAnglePoint().getY() - bound2D.getCenterY()));
            }else if(selectedEle != null&&selectedEle.getComponentType()== JIGConstants.ComponentType.AnchorPoint){//当调相对位置时        
                refreshAnglePoint(curEle);                        
            }
        }
        //绘制文字
        if (curEle.getElementType() == JIGConstants.ElementType.Text 
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut 
                || curEle.getElementType() == JIGConstants.ElementType.TextTangent
                || curEle.getElementType() == JIGConstants.ElementType.TextRayOut 
                || curEle.getElementType() == JIGConstants.ElementType.TextRayIn 
        ) {
            
            // getText() must be non-null here. Empty text gets no background.
            if (curEle.getFillColor() != null&& !(curEle.getText().isEmpty())) {
                Shape curShape = getShape(curEle,grphcs);               
                if (curEle.getFillAlpha() == null) {
                    Color defaultColor = grphcs.getColor();
                    grphcs.setColor(curEle.getFillColor());
                    grphcs.fill(curShape);
                    grphcs.setColor(defaultColor);
                } else {
                    Composite defaultCom = grphcs.getComposite();
                    grphcs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, curEle.getFillAlpha()));
                    Color defaultColor = grphcs.getColor();
                    grphcs.setColor(curEle.getFillColor());
                    // The translucent background fills the integer bounding rectangle of the
                    // shape, while the opaque one fills the shape itself.
                    grphcs.fill(curShape.getBounds());
                    grphcs.setColor(defaultColor);
                    grphcs.setComposite(defaultCom);
                }
            }
            if (curEle.getDrawColor() != null) {
                Color defaultColor = grphcs.getColor();
                grphcs.setColor(curEle.getDrawColor());
                Font defaultFont = grphcs.getFont();                
                grphcs.setFont(curEle.getFont());
                Stroke defaultStoke = grphcs.getStroke();
                // A missing or zero stroke keeps whatever stroke the graphics already has.
                if (curEle.getDrawStroke() != null && curEle.getDrawStroke() != 0.0f) {
                    if (curEle.getDashPattern() != null) {
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(),
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(),
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                }
                Shape curShape;
                if (curEle.isRotateBeforeMove()==false) {
                    curShape = getShape(curEle,grphcs,false,false);
                }else{
                    curShape = getShape(curEle,grphcs,true,false);
                }
                Rectangle2D curBound = curShape.getBounds2D();
                double xStep=0,yStep=0;
                // The offset is a fraction of the text bounds: [0.5, -1] on an 80x20 box gives
                // xStep 40 and yStep -20.
                if(curEle.getRelativePosArr()!=null){//当用户指定了与锚点的相对位置时
                    double width = curBound.getWidth();
                    double height = curBound.getHeight();
                    xStep = curEle.getRelativePosArr()[0] * width;
                    yStep = curEle.getRelativePosArr()[1] * height;
                }     
                // With an angle, the relative offset is applied as a translate before the rotation
                // and removed by the opposite translate after it. Both use the bounds of the same
                // curShape, so they cancel exactly.
                if (curEle.getAngle() != null) {  
                    if (curEle.getRelativePosArr()!=null) {//当用户指定了与锚点的相对位置时
                        Float[] anchorArr = curEle.getRelativePosArr();
                        grphcs.translate(curShape.getBounds2D().getWidth() *anchorArr[0],curShape.getBounds2D().getHeight() * anchorArr[1]);
                    }                  
                    Rectangle2D textOriBound = curBound; 
                    // drawString takes the baseline as y, so the text box runs from y minus its
                    // height up to y; each pivot below is worked out from that box, and Center
                    // turns about (x + w/2, y - h/2).
                    if (curEle.getRotateAnchorMode() == null || curEle.getRotateAnchorMode() == JIGConstants.Anchor.Center) {
                        // Every rotate is paired with the opposite rotate about the same pivot
                        // after the string is drawn, so later elements get the original transform
                        // back. Change both calls of a pair together.
                        grphcs.rotate(Math.toRadians(curEle.getAngle()),
                            curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2,
                            curEle.getPoints()[0].getY() - textOriBound.getHeight() / 2);
                        grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                        grphcs.rotate(Math.toRadians(-curEle.getAngle()),
                            curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2,
                            curEle.getPoints()[0].getY() - textOriBound.getHeight() / 2);
                        
                    }else{
                        if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2, curEle.getPoints()[0].getY() );
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2, curEle.getPoints()[0].getY() );
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                        }else{//down right为默认
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() );
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() );
                        }
                    } 
                    if(curEle.getRelativePosArr()!=null){
                        Float[] anchorArr = curEle.getRelativePosArr();
                        grphcs.translate(-curShape.getBounds2D().getWidth()*anchorArr[0],-curShape.getBounds2D().getHeight()*anchorArr[1]);
                    }
                } else {
                    // Without an angle, the offset moves the baseline point directly.
                    grphcs.drawString(curEle.getText(),
                            (float) (curEle.getPoints()[0].getX()+xStep), (float) (curEle.getPoints()[0].getY()+yStep));
                }
                // Font, color and stroke are restored so the next element starts from the same
                // state.
                grphcs.setFont(defaultFont);
                grphcs.setColor(defaultColor);
                grphcs.setStroke(defaultStoke);
                
                // The text extent is measured after drawing, with the default font restored.
                Rectangle2D curTextBound = getShape(curEle,grphcs).getBounds2D();
                updateMaxGraphicsXY(curTextBound.getMaxX(), curTextBound.getMaxY());
            }
        } else if(curEle.getElementType() == JIGConstants.ElementType.Image) {
            // For images the text field holds the file path.
            String imagePath = curEle.getText();
            ImageIcon imageIcon = new ImageIcon(imagePath);
            Image img = imageIcon.getImage();
            int height = img.getHeight(this);
            int width = img.getWidth(this);
            double ratio = (double) height / width;
            double curWidth = curEle.getPoints()[1].getX() - curEle.getPoints()[0].getX();
            double curHeight = curEle.getPoints()[1].getY() - curEle.getPoints()[0].getY();
            // Keeps the image's aspect ratio inside the box from points[0] to points[1]. A 200x100
            // image (ratio 0.5) in a 300x120 box: 300*0.5 = 150 > 120, so width becomes 240 and
            // height 120.
            if(curWidth * ratio > curHeight) {
                curWidth = curHeight/ratio;
            } else {
                curHeight = curWidth*ratio;
            }
            grphcs.drawImage(img,(int)curEle.getPoints()[0].getX(),
                    (int) curEle.getPoints()[0].getY(),(int)curWidth,(int)curHeight,this);
            updateMaxGraphicsXY(curEle.getPoints()[0].getX() + curWidth, curEle.getPoints()[0].getY() + curHeight);
        } else{
                Shape curShape = getShape(curEle,grphcs);
                // The extent is recorded before drawing, so hidden handles still count.
                updateMaxGraphicsXY(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                // Anchor and angle handles and panel shadows are drawn only while editing and not
                // exporting. Otherwise they are still counted in the drawn extent but not painted.
                if(this.exportingGraph == false&&this.isEditingGraphMode == true) {
                    fillShape(curEle,grphcs,curShape);
                    drawShape(curEle,grphcs,curShape);
                } else{
                    if( curEle.getComponentType() != JIGConstants.ComponentType.AnchorPoint
                            && curEle.getComponentType() != JIGConstants.ComponentType.AnglePoint){
                        // The color is compared by reference, so only an element that holds this
                        // same Color object counts as a panel shadow.
                        if (curEle.getComponentType() == JIGConstants.ComponentType.Panel
                            && curEle.getDrawColor() == shadowColor
                            ) {//过滤掉非编辑模式下面板的阴影边框
                        }else{                            
                            fillShape(curEle,grphcs,curShape);
                            drawShape(curEle,grphcs,curShape);
                        }
                    }
                }
                // Puts back the clip saved on entry so this element's clip does not reach the next
                // one.
                grphcs.setClip( defaultClip);
        }
    }
    
    /**
     * The extents only grow here. Since they start at 0, negative coordinates never lower them.
     */
    private void updateMaxGraphicsXY(double maxX, double maxY) {
        if(this.maxGraphicsX < maxX) {
            this.maxGraphicsX = maxX;
        }
        if(this.maxGraphicsY < maxY) {
            this.maxGraphicsY = maxY;
        }
    }
    
    private void drawShape(JIGElement curEle, Graphics2D grphcs, Shape curShape) {
        if (curEle.getDrawColor() != null) {
            if (curEle.getElementType() == JIGConstants.ElementType.ArcInLink) {
                // Arcs in links are drawn without antialiasing. The hint is switched on again
                // afterwards, whatever it was before.
                grphcs.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
            // Without alpha, a missing or zero stroke becomes width 1. With alpha, the current
            // stroke is kept instead.
            if (curEle.getDrawAlpha() == null) {
                Stroke defaultStoke = grphcs.getStroke();
                float curStrokeSize = 0.0f;
                if (curEle.getDrawStroke() != null && curEle.getDrawStroke() != 0.0f) {
                    curStrokeSize = curEle.getDrawStroke();
                } else {//使用默认边框大小
                    curStrokeSize = 1.f;
                }
                // Rectangles get square or butt caps and miter joins so their corners stay sharp.
                // Other shapes get round ends.
                if (curEle.getElementType() == JIGConstants.ElementType.Rectangle) {
                    if (curEle.getDashPattern() != null) {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_MITER, 10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, BasicStroke.CAP_SQUARE, 
                                BasicStroke.JOIN_MITER, 8f));
                    }
                } else {
                    if (curEle.getDashPattern() != null) {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, 
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, 
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                }
                Color defaultColor = grphcs.getColor();
                grphcs.setColor(curEle.getDrawColor());
                grphcs.draw(curShape);
                grphcs.setColor(defaultColor);
                grphcs.setStroke(defaultStoke);
            } else {
                Composite defaultCom = grphcs.getComposite();
                grphcs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
                        curEle.getDrawAlpha()));
                Stroke defaultStoke = grphcs.getStroke();
                if (curEle.getDrawStroke() != null && curEle.getDrawStroke() != 0.0f) {
                    if (curEle.getDashPattern() != null) {//画虚线
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(), 
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(),
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                }
                Color defaultColor = grphcs.getColor();
                grphcs.setColor(curEle.getDrawColor());
                grphcs.draw(curShape);                
                grphcs.setColor(defaultColor);
                grphcs.setStroke(defaultStoke);
                grphcs.setComposite(defaultCom); 
            }
            if (curEle.getElementType() == JIGConstants.ElementType.ArcInLink) {
                grphcs.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            }
        }
    }
    
    private void fillShape(JIGElement curEle, Graphics2D grphcs, Shape curShape) {
        if (curEle.getFillColor() != null) {
            if (curEle.getFillAlpha() == null) {
                Color defaultColor = grphcs.getColor();
                if (curEle.getGradientType()==JIGConstants.GradientType.Yes) {
                    Paint curPaint= grphcs.getPaint();
                    // Vertical gradient from the fill color at the top of the bounds to white at
                    // 80% of their height. The paint is acyclic, so the rest is solid white: y=10,
                    // h=100 turns white from y=90 on.
                    GradientPaint redtowhite = new GradientPaint(
                            (float)curShape.getBounds().getX(), (float)curShape.getBounds().getY(), curEle.getFillColor(),
                            (float)curShape.getBounds().getX(), (float)(curShape.getBounds().getY()+ curShape.getBounds().getHeight()*0.8), Color.white);
                    grphcs.setPaint(redtowhite);
                    grphcs.fill(curShape);
                    grphcs.setPaint(curPaint);
                } else {
                    grphcs.setColor(curEle.getFillColor());
                    grphcs.fill(curShape);
                    grphcs.setColor(defaultColor);
                }
            } else {
                Composite defaultCom = grphcs.getComposite();
                grphcs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, curEle.getFillAlpha()));
                Color defaultColor = grphcs.getColor();
                if (curEle.getGradientType() == JIGConstants.GradientType.Yes) {
                    Paint curPaint= grphcs.getPaint();
                    GradientPaint redtowhite = new GradientPaint(
                            (float)curShape.getBounds().getX(), (float)curShape.getBounds().getY(), curEle.getFillColor(),
                            (float)curShape.getBounds().getX(), (float)(curShape.getBounds().getY()+ curShape.getBounds().getHeight()*0.8), Color.white);
                    grphcs.setPaint(redtowhite);
                    grphcs.fill(curShape);
                    grphcs.setPaint(curPaint);
                } else {
                    grphcs.setColor(curEle.getFillColor());
                    grphcs.fill(curShape);
                    grphcs.setColor(defaultColor);
                }
                grphcs.setComposite(defaultCom);
            }
        }
    }    
    
    /**
     * Only two-point elements other than lines are adjusted. The points are changed through
     * setLocation on the Point2D objects that getPoints returns.
     */
    private void renderPixelMode(JIGElement curEle) {//按照像素进行渲染
        //两个端点落在同一像素格内时，第二个端点后移一格
        if (curEle.getElementType() == JIGConstants.ElementType.Line) {
            return;//不处理线
        }
        Point2D[] curPointArr = curEle.getPoints();
        if (curPointArr.length == 2) {            
            double x1 = curPointArr[0].getX();
            double x2 = curPointArr[1].getX();
            // The cast truncates toward zero: 3.2 and 3.7 become 3 and 4, which gives a span of
            // one pixel. Note that -0.5 and 0.5 also fall in cell 0. Ends already in different
            // cells are left as they are, fractions included.
            if ((int)x1 == (int)x2) {//取值允许小数，故按所在格子比较
                x1 = (int)x1;
                x2 = (int)x2 + 1;
            }
            double y1 = curPointArr[0].getY();
            double y2 = curPointArr[1].getY();
            if ((int)y1 == (int)y2) {
                y1 = (int)y1;
                y2 = (int)y2 +1;
            }
            curPointArr[0].setLocation(x1, y1);
            curPointArr[1].setLocation(x2, y2);                    
        }
    }
    
    
}
