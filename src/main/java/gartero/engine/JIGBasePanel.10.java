package gartero.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGConstants.GradientType;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

/**
 * A panel that takes mouse, wheel, motion and action events and owns the sub-panels and the
 * element selection. Its element menu edits the selected element, the elements that share its
 * group id, or the whole selection.
 */
public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

    /**
     * Sub-panels are kept in insertion order under their Integer keys, and the delete actions walk
     * the values in that order.
     */
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<Integer, JIGSubPanel>();

    private JIGElement selectedEle = null;

    /**
     * Builds the "Elements Editor" menu with three submenus: the current element, every element
     * sharing its group id, and the selection set. selectedEle must be non-null when this runs,
     * because its colours, stroke, angle, font, text, alpha, rank and point count seed the
     * controls. Listeners read selectedEle again when they fire, so they act on whatever is
     * selected then.
     */
    private JMenu getElementManager() {
        JMenu eleEditPpm = new JMenu("Elements Editor");
        JMenu CurrEleMenu = new JMenu("Curr. Element");

        JPanel fillColorPanel = new JPanel();
        fillColorPanel.setLayout(new GridLayout(1, 2));
        fillColorPanel.add(new JLabel("Fill Color"));
        JButton fillColorButton = new JButton();
        fillColorButton.setBackground(selectedEle.getFillColor());
        fillColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton curButton = (JButton) e.getSource();
                Color curOriginColor = selectedEle.getFillColor();
                // Resets the button to the element's current colour before the selector opens. The
                // newly picked colour is not shown on the button.
                curButton.setBackground(curOriginColor);
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                // This compares references. If the selector returns the same Color instance it was
                // given, nothing is set or repainted; an equal but distinct instance still counts
                // as a change.
                if (selectColor != curOriginColor) {
                    selectedEle.setFillColor(selectColor);
                    repaint();
                }
            }
        });

        JPanel drawColorPanel = new JPanel();
        drawColorPanel.setLayout(new GridLayout(1, 2));
        drawColorPanel.add(new JLabel("Boarder Color"));
        JButton drawColorButton = new JButton();
        drawColorButton.setBackground(selectedEle.getDrawColor());
        drawColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color curOriginColor = selectedEle.getDrawColor();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    selectedEle.setDrawColor(selectColor);
                    repaint();
                }
            }
        });

        JPanel drawStrokePanel = new JPanel();
        drawStrokePanel.setLayout(new GridLayout(1, 2));
        drawStrokePanel.add(new JLabel("Boarder Stroke"));
        // An element without a stroke shows 1.0 in this field.
        float curStroke = 1f;
        if (selectedEle.getDrawStroke() != null) {
            curStroke = selectedEle.getDrawStroke();
        }
        JMenuItem fontItem = new JMenuItem("Curr. Font");
        fontItem.setFont(selectedEle.getFont());
        fontItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem curItem = (JMenuItem) e.getSource();

                FontDialog fd = new FontDialog(curItem.getFont());
                fd.setModal(true);
                // The dialog is modal, so setVisible blocks until it closes and selectFont is read
                // only afterwards.
                fd.setVisible(true);
                // The menu item shows the chosen font as a preview and passes it back to the
                // dialog the next time it opens.
                curItem.setFont(fd.selectFont);

                Font curFont = selectedEle.getFont();
                // Fonts are compared with equals, so choosing an equal font does not reapply it or
                // repaint.
                if (!(curFont.equals(fd.selectFont))) {
                    selectedEle.setFont(fd.selectFont);
                    repaint();
                }
            }
        });
        JTextField strokeTextField = new JTextField(Float.toString(curStroke));
        drawStrokePanel.add(strokeTextField);
        strokeTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Float.parseFloat throws NumberFormatException on text that is not a number. The
                // exception leaves the element unchanged and skips the repaint.
                selectedEle.setDrawStroke(Float.parseFloat(strokeTextField.getText()));
                repaint();
            }
        });

        JPanel anglePanel = new JPanel();
        anglePanel.setLayout(new GridLayout(1, 2));
        anglePanel.add(new JLabel("Rotate Angle"));
        // An element without an angle shows 0.0 in this field.
        Float curAngle = 0f;
        if (selectedEle.getAngle() != null) {
            curAngle = selectedEle.getAngle();
        }
        JTextField angleTextField = new JTextField(Float.toString(curAngle));
        anglePanel.add(angleTextField);
        angleTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectedEle.setAngle(Float.parseFloat(angleTextField.getText()));
                // refreshAnglePoint runs after setAngle so that it sees the new angle.
                refreshAnglePoint(selectedEle);
                repaint();
            }
        });

		 JPanel textPanel = new JPanel();
		 textPanel.setLayout(new GridLayout(1, 2));
		 textPanel.add(new JLabel("Curr. Text:"));
		 JTextField textField = new JTextField(selectedEle.getText());
		 textPanel.add(textField);
		 textField.addActionListener(new ActionListener() {

			 @Override
			 public void actionPerformed(ActionEvent e) {
				selectedEle.setText(textField.getText());
				repaint();
			 }
		 });

        JMenu eleTypeMenu = new JMenu("Element Type");
        for (ElementType curType : ElementType.values()) {
            JMenuItem curItem = new JMenuItem(curType.toString());
            eleTypeMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // valueOf parses the item label back into the constant. This works only while
                    // the label equals toString() and toString() returns the constant's name;
                    // otherwise valueOf throws IllegalArgumentException.
                    selectedEle.setElementType(ElementType.valueOf(((JMenuItem) e.getSource()).getText()));
                    repaint();
                }
            });

        }

        JMenu gradientMenu = new JMenu("Gradient Type");
        for (GradientType curGradientType : GradientType.values()) {
            JMenuItem curItem = new JMenuItem(curGradientType.toString());
            gradientMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedEle.setGradientType(GradientType.valueOf(((JMenuItem) e.getSource()).getText()));
                    repaint();
                }
            });
        }

        JPanel fillAlphaPanel = new JPanel();
        fillAlphaPanel.setLayout(new GridLayout(1, 2));
        fillAlphaPanel.add(new JLabel("Fill Alpha"));
        float curAlpha = 1f;
        if (selectedEle.getFillAlpha() != null) {
            curAlpha = selectedEle.getFillAlpha();
        }
        JTextField fillAlphaTextField = new JTextField(Float.toString(curAlpha));
        fillAlphaPanel.add(fillAlphaTextField);
        fillAlphaTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectedEle.setFillAlpha(Float.parseFloat(fillAlphaTextField.getText()));
                repaint();
            }
        });

        // The box editor is offered only for two-point elements, because its corner matching
        // assumes exactly two points.
        if (selectedEle.getPoints().length == 2) {
            JMenuItem editPanel = new JMenuItem("Edit Element");
            editPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Point2D[] curPointArr = selectedEle.getPoints();
                    // slots: 0 = point with min x, 1 = min y, 2 = max x, 3 = max y
                    Point2D[] minXminYmaxXmaxYPointArr = new Point2D[4];
                    double minX = Double.MAX_VALUE;
                    // The max sentinels start at -Double.MAX_VALUE, not Double.MIN_VALUE.
                    // Double.MIN_VALUE is the smallest positive double, and any negative
                    // coordinate would fail to beat it.
                    double maxX = -Double.MAX_VALUE;
                    double minY = Double.MAX_VALUE;
                    double maxY = -Double.MAX_VALUE;
                    double curX, curY;
                    for (Point2D curPoint : curPointArr) {
                        curX = curPoint.getX();
                        curY = curPoint.getY();
                        if (minX > curX) {
                            minXminYmaxXmaxYPointArr[0] = curPoint;
                            minX = curX;
                        }
                        if (maxX < curX) {
                            minXminYmaxXmaxYPointArr[2] = curPoint;
                            maxX = curX;
                        }
                        if (minY > curY) {
                            minXminYmaxXmaxYPointArr[1] = curPoint;
                            minY = curY;
                        }
                        if (maxY < curY) {
                            minXminYmaxXmaxYPointArr[3] = curPoint;
                            maxY = curY;
                        }
                    }

                    JDialog editDialog = new JDialog();
                    editDialog.setAlwaysOnTop(true);
                    editDialog.setTitle("Edit Element:[" + selectedEle.getElemnetId() + "]");
                    editDialog.setLayout(new GridLayout(2, 1));

                    JPanel xPanel = new JPanel();
                    xPanel.setLayout(new GridLayout(1, 2));

                    JPanel xPosPanel = new JPanel();
                    xPosPanel.setLayout(new GridLayout(2, 2));
                    xPanel.add(xPosPanel);

                    JPanel wPanel = new JPanel();
                    wPanel.setLayout(new GridLayout(1, 2));
                    xPanel.add(wPanel);

                    editDialog.add(xPanel);
                    xPosPanel.add(new JLabel("startX:"));
                    JTextField startXTextField = new JTextField(Double.toString(minX));
                    xPosPanel.add(startXTextField);
                    wPanel.add(new JLabel("width:"));
                    JTextField widthTextField = new JTextField(Double.toString(maxX - minX));
                    wPanel.add(widthTextField);
                    xPosPanel.add(new JLabel("endX:"));
                    JTextField endXTextField = new JTextField(Double.toString(maxX));
                    xPosPanel.add(endXTextField);

                    JPanel yPanel = new JPanel();
                    yPanel.setLayout(new GridLayout(1, 2));

                    JPanel yPosPanel = new JPanel();
                    yPosPanel.setLayout(new GridLayout(2, 2));
                    yPanel.add(yPosPanel);

                    JPanel hPanel = new JPanel();
                    hPanel.setLayout(new GridLayout(1, 2));
                    yPanel.add(hPanel);

                    editDialog.add(yPanel);
                    yPosPanel.add(new JLabel("startY:"));
                    JTextField startYTextField = new JTextField(Double.toString(minY));
                    yPosPanel.add(startYTextField);
                    hPanel.add(new JLabel("height:"));
                    JTextField heightTextField = new JTextField(Double.toString(maxY - minY));
                    hPanel.add(heightTextField);
                    yPosPanel.add(new JLabel("endY:"));
                    JTextField endYTextField = new JTextField(Double.toString(maxY));
                    yPosPanel.add(endYTextField);

                    editDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                    // The other three listeners call this directly with a null event, so it must
                    // not read its argument. It writes the typed start and end values into the two
                    // points and leaves the width and height fields as they are.
                    ActionListener refreshAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            // Points are matched to corners by identity. For two points (10,40)
                            // and (50,20), slots 0 and 3 hold the first and slots 1 and 2 hold the
                            // second. The first point becomes (minX, maxY) and the second (maxX,
                            // minY), which keeps the element's diagonal direction. Only the points
                            // in the min-x and max-x slots are moved, each placed by whichever y
                            // slot it also fills.
                            if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                minXminYmaxXmaxYPointArr[0].setLocation(minX, minY);
                            }
                            if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                minXminYmaxXmaxYPointArr[0].setLocation(minX, maxY);
                            }
                            if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                minXminYmaxXmaxYPointArr[2].setLocation(maxX, minY);
                            }
                            if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                minXminYmaxXmaxYPointArr[2].setLocation(maxX, maxY);
                            }
                            repaint();
                        }
                    };
                    ActionListener moveAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());

                            // The end fields are rewritten before refreshAc runs because refreshAc
                            // reads only the start and end fields. A start edit therefore moves
                            // the element and keeps its size. Example: start 10 with width 20
                            // gives end 30.
                            endXTextField.setText(Double.toString(minX + width));
                            endYTextField.setText(Double.toString(minY + height));
                            refreshAc.actionPerformed(null);
                        }
                    };

                    startXTextField.addActionListener(moveAc);
                    startYTextField.addActionListener(moveAc);

                    ActionListener endPointChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            // An end edit keeps the start fixed and derives the size from it.
                            // Example: start 10 and end 35 give width 25.
                            widthTextField.setText(Double.toString(maxX - minX));
                            heightTextField.setText(Double.toString(maxY - minY));
                            refreshAc.actionPerformed(null);
                        }
                    };
                    endXTextField.addActionListener(endPointChangeAc);
                    endYTextField.addActionListener(endPointChangeAc);

                    ActionListener startAndEndPointChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            // The midpoint is taken from the current start and end before any
                            // field is overwritten, so a size edit grows or shrinks the element
                            // about its centre. Example: start 10, end 30 and width typed as 40
                            // give mid 20, start 0 and end 40.
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            // setText does not fire a JTextField's action listeners, so these
                            // writes do not trigger the start or end listeners. refreshAc is
                            // called explicitly instead.
                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));
                            refreshAc.actionPerformed(null);
                        }
                    };
                    widthTextField.addActionListener(startAndEndPointChangeAc);
                    heightTextField.addActionListener(startAndEndPointChangeAc);
                    // new JDialog() is modeless, so setVisible returns at once. The field
                    // listeners stay live until the dialog is disposed on close.
                    editDialog.pack();
                    editDialog.setVisible(true);
                }
            });
            CurrEleMenu.add(editPanel);
        }

        JMenuItem deleteElement = new JMenuItem("Delete Element");
        deleteElement.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Stops after the first sub-panel that holds the element. An element listed in
                // several sub-panels is removed from the first one only, in the map's insertion
                // order.
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    if (curSubPanel.getElementList().contains(selectedEle)) {
                        curSubPanel.getElementList().remove(selectedEle);
                        break;
                    }
                }
                repaint();
            }
        });
        CurrEleMenu.add(deleteElement);

        JPanel elemenetRankPanel = new JPanel();
        elemenetRankPanel.setLayout(new GridLayout(1, 2));
        elemenetRankPanel.add(new JLabel("Z-Rank"));
        int rank = 0;
        if (selectedEle.getRank() != 0) {
            rank = selectedEle.getRank();
        }
        JTextField zRankTextField = new JTextField(Integer.toString(rank));
        elemenetRankPanel.add(zRankTextField);
        zRankTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectedEle.setRank(Integer.parseInt(zRankTextField.getText()));
                repaint();
            }
        });

        fillColorPanel.add(fillColorButton);
        drawColorPanel.add(drawColorButton);
        CurrEleMenu.add(fillColorPanel);
        CurrEleMenu.add(fillAlphaPanel);
        CurrEleMenu.add(drawColorPanel);
        CurrEleMenu.add(drawStrokePanel);
        CurrEleMenu.add(anglePanel);
        CurrEleMenu.add(fontItem);
		 CurrEleMenu.add(textPanel);
        CurrEleMenu.add(eleTypeMenu);
        CurrEleMenu.add(gradientMenu);
        CurrEleMenu.add(elemenetRankPanel);

        JMenu groupMenu = new JMenu("Group Elements");

        JPanel groupFillColorPanel = new JPanel();
        groupFillColorPanel.setLayout(new GridLayout(1, 2));
        groupFillColorPanel.add(new JLabel("Fill Color"));
        JButton groupFillColorButton = new JButton();
        groupFillColorButton.setBackground(selectedEle.getFillColor());
        groupFillColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton curButton = (JButton) e.getSource();
                Color curOriginColor = selectedEle.getFillColor();
                curButton.setBackground(curOriginColor);
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    // The selected element is set directly as well as through the group loop. It
                    // therefore changes even if elementIterator does not return it.
                    selectedEle.setFillColor(selectColor);
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        // Group membership is decided by comparing getGroupId() values with ==.
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setFillColor(selectColor);
                        }
                    }
                    repaint();
                }
            }
        });

        JPanel groupDrawColorPanel = new JPanel();
        groupDrawColorPanel.setLayout(new GridLayout(1, 2));
        groupDrawColorPanel.add(new JLabel("Boarder Color"));
        JButton groupDrawColorButton = new JButton();
        groupDrawColorButton.setBackground(selectedEle.getDrawColor());
        groupDrawColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color curOriginColor = selectedEle.getDrawColor();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    selectedEle.setDrawColor(selectColor);
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setDrawColor(selectColor);
                        }
                    }

                    repaint();
                }
            }
        });

        JPanel groupDrawStrokePanel = new JPanel();
        groupDrawStrokePanel.setLayout(new GridLayout(1, 2));
        groupDrawStrokePanel.add(new JLabel("Boarder Stroke"));
        // Defaults to Float.MIN_VALUE, the smallest positive float. An element without a stroke
        // therefore shows "1.4E-45" here, while the other two stroke fields show "1.0".
        float groupCurStroke = Float.MIN_VALUE;
        if (selectedEle.getDrawStroke() != null) {
            groupCurStroke = selectedEle.getDrawStroke();
        }
        JTextField groupStrokeTextField = new JTextField(Float.toString(groupCurStroke));
        groupDrawStrokePanel.add(groupStrokeTextField);
        groupStrokeTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        // The text is parsed inside the loop, once per matching member. Bad text
                        // throws at the first match, before any member has been changed.
                        curE.setDrawStroke(Float.parseFloat(groupStrokeTextField.getText()));
                    }
                }
                repaint();
            }
        });

        JMenuItem fontItem1 = new JMenuItem("Curr. Font");
        fontItem1.setFont(selectedEle.getFont());
        fontItem1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem curItem = (JMenuItem) e.getSource();
                FontDialog fd = new FontDialog(curItem.getFont());
                fd.setModal(true);
                fd.setVisible(true);
                curItem.setFont(fd.selectFont);
                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        curE.setFont(fd.selectFont);
                    }
                }
                repaint();
            }
        });

        JMenu groupEleTypeMenu = new JMenu("Element Type");
        for (ElementType curType : ElementType.values()) {
            JMenuItem curItem = new JMenuItem(curType.toString());
            groupEleTypeMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setElementType(ElementType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });

        }

        JMenu groupGradientMenu = new JMenu("Gradient Type");
        for (GradientType curGradientType : GradientType.values()) {
            JMenuItem curItem = new JMenuItem(curGradientType.toString());
            groupGradientMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setGradientType(GradientType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });
        }

        JPanel fillAlphaPanel1 = new JPanel();
        fillAlphaPanel1.setLayout(new GridLayout(1, 2));
        fillAlphaPanel1.add(new JLabel("Fill Alpha"));
        float curAlpha1 = 1f;
        if (selectedEle.getFillAlpha() != null) {
            curAlpha1 = selectedEle.getFillAlpha();
        }
        JTextField fillAlphaTextField1 = new JTextField(Float.toString(curAlpha1));
        fillAlphaPanel1.add(fillAlphaTextField1);
        fillAlphaTextField1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        curE.setFillAlpha(Float.parseFloat(fillAlphaTextField1.getText()));
                    }
                }
                repaint();
            }
        });

        JPanel anglePanel1 = new JPanel();
        anglePanel1.setLayout(new GridLayout(1, 2));
        anglePanel1.add(new JLabel("Rotate Angle"));
        Float curAngle1 = 0f;
        if (selectedEle.getAngle() != null) {
            curAngle1 = selectedEle.getAngle();
        }
        JTextField angleTextField1 = new JTextField(Float.toString(curAngle1));
        anglePanel1.add(angleTextField1);
        angleTextField1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        curE.setAngle(Float.parseFloat(angleTextField1.getText()));
                        // Each member's angle point is refreshed right after its own angle is set.
                        refreshAnglePoint(curE);
                    }
                }
                repaint();
            }
        });

        // Only the selected element's point count is checked here. Group members are then edited
        // through calcMinMaxAnchor whatever their point count.
        if (selectedEle.getPoints().length == 2) {
            JMenuItem editPanel = new JMenuItem("Edit Elements");
            editPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Point2D[] curPointArr = selectedEle.getPoints();
                    // Slots are read as 0 = min x, 1 = min y, 2 = max x, 3 = max y. This is the
                    // same layout the single-element editor builds.
                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curPointArr);
                    double minX = minXminYmaxXmaxYPointArr[0].getX();
                    double minY = minXminYmaxXmaxYPointArr[1].getY();
                    double maxX = minXminYmaxXmaxYPointArr[2].getX();
                    double maxY = minXminYmaxXmaxYPointArr[3].getY();

                    JDialog editDialog = new JDialog();
                    editDialog.setAlwaysOnTop(true);
                    editDialog.setTitle("Edit Element:[" + selectedEle.getElemnetId() + "]");
                    editDialog.setLayout(new GridLayout(2, 1));

                    JPanel xPanel = new JPanel();
                    xPanel.setLayout(new GridLayout(1, 2));

                    JPanel xPosPanel = new JPanel();
                    xPosPanel.setLayout(new GridLayout(2, 2));
                    xPanel.add(xPosPanel);

                    JPanel wPanel = new JPanel();
                    wPanel.setLayout(new GridLayout(1, 2));
                    xPanel.add(wPanel);

                    editDialog.add(xPanel);
                    xPosPanel.add(new JLabel("startX:"));
                    JTextField startXTextField = new JTextField(Double.toString(minX));
                    xPosPanel.add(startXTextField);
                    wPanel.add(new JLabel("width:"));
                    JTextField widthTextField = new JTextField(Double.toString(maxX - minX));
                    wPanel.add(widthTextField);
                    xPosPanel.add(new JLabel("endX:"));
                    JTextField endXTextField = new JTextField(Double.toString(maxX));
                    xPosPanel.add(endXTextField);

                    JPanel yPanel = new JPanel();
                    yPanel.setLayout(new GridLayout(1, 2));

                    JPanel yPosPanel = new JPanel();
                    yPosPanel.setLayout(new GridLayout(2, 2));
                    yPanel.add(yPosPanel);

                    JPanel hPanel = new JPanel();
                    hPanel.setLayout(new GridLayout(1, 2));
                    yPanel.add(hPanel);

                    editDialog.add(yPanel);
                    yPosPanel.add(new JLabel("startY:"));
                    JTextField startYTextField = new JTextField(Double.toString(minY));
                    yPosPanel.add(startYTextField);
                    hPanel.add(new JLabel("height:"));
                    JTextField heightTextField = new JTextField(Double.toString(maxY - minY));
                    hPanel.add(heightTextField);
                    yPosPanel.add(new JLabel("endY:"));
                    JTextField endYTextField = new JTextField(Double.toString(maxY));
                    yPosPanel.add(endYTextField);
                    editDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                    ActionListener MoveAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double definedMinX = Double.parseDouble(startXTextField.getText());
                            double definedMinY = Double.parseDouble(startYTextField.getText());
                            double definedMaxX = Double.parseDouble(endXTextField.getText());
                            double definedMaxY = Double.parseDouble(endYTextField.getText());
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            // These anchors are read again on every Enter. Any change already made
                            // to those Point2D objects counts, so the offsets are measured from
                            // where the points are now.
                            double preMinX = minXminYmaxXmaxYPointArr[0].getX();
                            double preMinY = minXminYmaxXmaxYPointArr[1].getY();
                            double preMaxX = minXminYmaxXmaxYPointArr[2].getX();
                            double preMaxY = minXminYmaxXmaxYPointArr[3].getY();
                            double intervalMinX = definedMinX - preMinX;
                            double intervalMinY = definedMinY - preMinY;
                            double intervalMaxX = definedMaxX - preMaxX;
                            double intervalMaxY = definedMaxY - preMaxY;

                            double intervalX, intervalY;
                            // On each axis the offset is whichever of the start-edge or end-edge
                            // change has the larger magnitude, and both edges of every member move
                            // by it. Editing one end therefore moves the elements instead of
                            // resizing them. Example: start 10 changed to 15 with end 30 unchanged
                            // gives intervalMinX 5 and intervalMaxX 0, so every member shifts
                            // right by 5.
                            if (Math.abs(intervalMinX) > Math.abs(intervalMaxX)) {
                                intervalX = intervalMinX;
                            } else {
                                intervalX = intervalMaxX;
                            }
                            if (Math.abs(intervalMinY) > Math.abs(intervalMaxY)) {
                                intervalY = intervalMinY;
                            } else {
                                intervalY = intervalMaxY;
                            }
                            System.err.println("intervalX:" + intervalX);
                            System.err.println("intervalY:" + intervalY);

                            // Returns early when neither axis moved by more than 1E-6. Pressing
                            // Enter on an unedited field then changes no element and leaves the
                            // end fields untouched.
                            if ((Math.abs(intervalX) <= 1E-6) && (Math.abs(intervalY) <= 1E-6)) {
                                System.err.println("Skippp....");
                                return;
                            }
                            Iterator curEleIter = elementIterator();
                            JIGElement curSelectedEle;
                            while (curEleIter.hasNext()) {
                                curSelectedEle = (JIGElement) curEleIter.next();
                                if (curSelectedEle.getGroupId() == selectedEle.getGroupId()) {
                                    // Declared inside the loop, this array shadows the dialog's
                                    // anchor array for the rest of the loop body. The corner tests
                                    // below therefore act on the current group member's own
                                    // points, while the preMin and preMax reads above still use
                                    // the dialog's array taken from the selected element.
                                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                    double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                    double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                    double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                    double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                    double fixedMinX = curMinX + intervalX;
                                    double fixedMinY = curMinY + intervalY;
                                    double fixedMaxX = curMaxX + intervalX;
                                    double fixedMaxY = curMaxY + intervalY;

                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                    }
                                }
                            }

                            // After a move the end fields are rewritten as start + width and start
                            // + height. The width and height fields keep what was typed.
                            endXTextField.setText(Double.toString(definedMinX + width));
                            endYTextField.setText(Double.toString(definedMinY + height));
                            repaint();
                        }
                    };

                    // All four position fields share MoveAc. An end edit therefore moves the whole
                    // group by that end's change rather than resizing it.
                    startXTextField.addActionListener(MoveAc);
                    startYTextField.addActionListener(MoveAc);
                    endXTextField.addActionListener(MoveAc);
                    endYTextField.addActionListener(MoveAc);

                    ActionListener widthChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            // The dialog fields are re-centred on both axes from the typed width
                            // and height, but the loop below applies only the width.
                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            Iterator curEleIter = elementIterator();
                            JIGElement curSelectedEle;
                            while (curEleIter.hasNext()) {
                                curSelectedEle = (JIGElement) curEleIter.next();
                                if (curSelectedEle.getGroupId() == selectedEle.getGroupId()) {
                                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                    double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                    double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                    double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                    double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                    // Each group member keeps its own horizontal centre and its y
                                    // extent, and takes the typed width as its width. Example: a
                                    // member spanning x 0..10 with width 20 becomes -5..15.
                                    double fixedWidth = width;
                                    double fixedMidX = (curMinX + curMaxX) / 2;
                                    double fixedMinX = fixedMidX - (fixedWidth / 2);
                                    double fixedMaxX = fixedMidX + (fixedWidth / 2);
                                    double fixedMinY = curMinY;
                                    double fixedMaxY = curMaxY;

                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                    }
                                }
                            }
                            repaint();
                        }
                    };
                    widthTextField.addActionListener(widthChangeAc);

                    ActionListener heightChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            Iterator curEleIter = elementIterator();
                            JIGElement curSelectedEle;
                            while (curEleIter.hasNext()) {
                                curSelectedEle = (JIGElement) curEleIter.next();
                                if (curSelectedEle.getGroupId() == selectedEle.getGroupId()) {
                                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                    double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                    double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                    double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                    double curMaxY = minXminYmaxXmaxYPointArr[3].getY();

                                    // Each group member keeps its own vertical centre and its x
                                    // extent, and takes the typed height. Example: a member
                                    // spanning y 0..10 with height 4 becomes 3..7.
                                    double fixedHeight = height;
                                    double fixedMidY = (curMinY + curMaxY) / 2;
                                    double fixedMinX = curMinX;
                                    double fixedMaxX = curMaxX;
                                    double fixedMinY = fixedMidY - (fixedHeight / 2);
                                    double fixedMaxY = fixedMidY + (fixedHeight / 2);

                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                    }

                                }
                            }
                            repaint();
                        }
                    };
                    heightTextField.addActionListener(heightChangeAc);
                    editDialog.pack();
                    editDialog.setVisible(true);
                }
            });
            groupMenu.add(editPanel);
        }
        groupFillColorPanel.add(groupFillColorButton);
        groupDrawColorPanel.add(groupDrawColorButton);

        groupMenu.add(groupFillColorPanel);
        groupMenu.add(groupDrawColorPanel);
		 groupMenu.add(groupDrawStrokePanel);
        groupMenu.add(anglePanel1);
        groupMenu.add(fontItem1);
        groupMenu.add(fillAlphaPanel1);
        groupMenu.add(groupEleTypeMenu);
        groupMenu.add(groupGradientMenu);

        JMenu selectedEleArrMenu = new JMenu("Selected Elements");

        JPanel fillColorPanel1 = new JPanel();
        fillColorPanel1.setLayout(new GridLayout(1, 2));
        fillColorPanel1.add(new JLabel("Fill Color"));
        JButton fillColorButton1 = new JButton();
        fillColorButton1.setBackground(selectedEle.getFillColor());
        fillColorButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton curButton = (JButton) e.getSource();
                Color curOriginColor = selectedEle.getFillColor();
                curButton.setBackground(curOriginColor);
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        // Panel components are left out of every property change made from this
                        // submenu.
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setFillColor(selectColor);
                        }
                    }
                    repaint();
                }
            }
        });

        JPanel drawColorPanel1 = new JPanel();
        drawColorPanel1.setLayout(new GridLayout(1, 2));
        drawColorPanel1.add(new JLabel("Boarder Color"));
        JButton drawColorButton1 = new JButton();
        drawColorButton1.setBackground(selectedEle.getDrawColor());
        drawColorButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color curOriginColor = selectedEle.getDrawColor();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setDrawColor(selectColor);
                        }
                    }
                    repaint();
                }
            }
        });

        JPanel drawStrokePanel1 = new JPanel();
        drawStrokePanel1.setLayout(new GridLayout(1, 2));
        drawStrokePanel1.add(new JLabel("Boarder Stroke"));
        float curStroke1 = 1f;
        if (selectedEle.getDrawStroke() != null) {
            curStroke1 = selectedEle.getDrawStroke();
        }
        JTextField strokeTextField1 = new JTextField(Float.toString(curStroke1));
        drawStrokePanel1.add(strokeTextField1);
        strokeTextField1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setDrawStroke(Float.parseFloat(strokeTextField1.getText()));
                    }
                }
                repaint();
            }
        });

        JMenuItem fontItem2 = new JMenuItem("Curr. Font");
        fontItem2.setFont(selectedEle.getFont());
        fontItem2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem curItem = (JMenuItem) e.getSource();
                FontDialog fd = new FontDialog(curItem.getFont());
                fd.setModal(true);
                fd.setVisible(true);
                curItem.setFont(fd.selectFont);
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setFont(fd.selectFont);
                    }
                }
                repaint();
            }
        });

        JPanel fillAlphaPanel2 = new JPanel();
        fillAlphaPanel2.setLayout(new GridLayout(1, 2));
        fillAlphaPanel2.add(new JLabel("Fill Alpha"));
        float curAlpha2 = 1f;
        if (selectedEle.getFillAlpha() != null) {
            curAlpha2 = selectedEle.getFillAlpha();
        }
        JTextField fillAlphaTextField2 = new JTextField(Float.toString(curAlpha2));
        fillAlphaPanel2.add(fillAlphaTextField2);
        fillAlphaTextField2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setFillAlpha(Float.parseFloat(fillAlphaTextField2.getText()));
                    }
                }
                repaint();
            }
        });

        JMenu eleTypeMenu1 = new JMenu("Element Type");
        for (ElementType curType : ElementType.values()) {
            JMenuItem curItem = new JMenuItem(curType.toString());
            eleTypeMenu1.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The label is parsed again for each element, so every non-Panel element in
                    // the selection gets the same constant.
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setElementType(ElementType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });

        }

        JMenu gradientMenu1 = new JMenu("Gradient Type");
        for (GradientType curGradientType : GradientType.values()) {
            JMenuItem curItem = new JMenuItem(curGradientType.toString());
            gradientMenu1.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setGradientType(GradientType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });
        }

        JMenuItem deleteElementsItem = new JMenuItem("Delete Elements");
        deleteElementsItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Every selected element is checked against every sub-panel, so an element listed
                // in several is removed from all of them. The selection set itself keeps its
                // entries.
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSubPanel.getElementList().contains(curSelectedEle)) {
                            curSubPanel.getElementList().remove(curSelectedEle);
                        }
                    }
                }
                repaint();
            }
        });

        JPanel anglePanel2 = new JPanel();
        anglePanel2.setLayout(new GridLayout(1, 2));
        anglePanel2.add(new JLabel("Rotate Angle"));
        Float curAngle2 = 0f;
        if (selectedEle.getAngle() != null) {
            curAngle2 = selectedEle.getAngle();
        }
        JTextField angleTextField2 = new JTextField(Float.toString(curAngle2));
        anglePanel2.add(angleTextField2);
        angleTextField2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setAngle(Float.parseFloat(angleTextField2.getText()));
                        refreshAnglePoint(curSelectedEle);
                    }
                }
                repaint();
            }
        });

        // Only the selected element's point count is checked. Every element in the selection is
        // then moved or resized by the dialog below.
        if (selectedEle.getPoints().length == 2) {
            JMenuItem editPanel = new JMenuItem("Edit Elements");
            editPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Point2D[] curPointArr = selectedEle.getPoints();
                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curPointArr);
                    double minX = minXminYmaxXmaxYPointArr[0].getX();
                    double minY = minXminYmaxXmaxYPointArr[1].getY();
                    double maxX = minXminYmaxXmaxYPointArr[2].getX();
                    double maxY = minXminYmaxXmaxYPointArr[3].getY();

                    JDialog editDialog = new JDialog();
                    editDialog.setAlwaysOnTop(true);
                    editDialog.setTitle("Edit Element:[" + selectedEle.getElemnetId() + "]");
                    editDialog.setLayout(new GridLayout(2, 1));

                    JPanel xPanel = new JPanel();
                    xPanel.setLayout(new GridLayout(1, 2));

                    JPanel xPosPanel = new JPanel();
                    xPosPanel.setLayout(new GridLayout(2, 2));
                    xPanel.add(xPosPanel);

                    JPanel wPanel = new JPanel();
                    wPanel.setLayout(new GridLayout(1, 2));
                    xPanel.add(wPanel);

                    editDialog.add(xPanel);
                    xPosPanel.add(new JLabel("startX:"));
                    JTextField startXTextField = new JTextField(Double.toString(minX));
                    xPosPanel.add(startXTextField);
                    wPanel.add(new JLabel("width:"));
                    JTextField widthTextField = new JTextField(Double.toString(maxX - minX));
                    wPanel.add(widthTextField);
                    xPosPanel.add(new JLabel("endX:"));
                    JTextField endXTextField = new JTextField(Double.toString(maxX));
                    xPosPanel.add(endXTextField);

                    JPanel yPanel = new JPanel();
                    yPanel.setLayout(new GridLayout(1, 2));

                    JPanel yPosPanel = new JPanel();
                    yPosPanel.setLayout(new GridLayout(2, 2));
                    yPanel.add(yPosPanel);

                    JPanel hPanel = new JPanel();
                    hPanel.setLayout(new GridLayout(1, 2));
                    yPanel.add(hPanel);

                    editDialog.add(yPanel);
                    yPosPanel.add(new JLabel("startY:"));
                    JTextField startYTextField = new JTextField(Double.toString(minY));
                    yPosPanel.add(startYTextField);
                    hPanel.add(new JLabel("height:"));
                    JTextField heightTextField = new JTextField(Double.toString(maxY - minY));
                    hPanel.add(heightTextField);
                    yPosPanel.add(new JLabel("endY:"));
                    JTextField endYTextField = new JTextField(Double.toString(maxY));
                    yPosPanel.add(endYTextField);
                    editDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                    ActionListener MoveAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double definedMinX = Double.parseDouble(startXTextField.getText());
                            double definedMinY = Double.parseDouble(startYTextField.getText());
                            double definedMaxX = Double.parseDouble(endXTextField.getText());
                            double definedMaxY = Double.parseDouble(endYTextField.getText());
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double preMinX = minXminYmaxXmaxYPointArr[0].getX();
                            double preMinY = minXminYmaxXmaxYPointArr[1].getY();
                            double preMaxX = minXminYmaxXmaxYPointArr[2].getX();
                            double preMaxY = minXminYmaxXmaxYPointArr[3].getY();
                            double intervalMinX = definedMinX - preMinX;
                            double intervalMinY = definedMinY - preMinY;
                            double intervalMaxX = definedMaxX - preMaxX;
                            double intervalMaxY = definedMaxY - preMaxY;

                            double intervalX, intervalY;
                            if (Math.abs(intervalMinX) > Math.abs(intervalMaxX)) {
                                intervalX = intervalMinX;
                            } else {
                                intervalX = intervalMaxX;
                            }
                            if (Math.abs(intervalMinY) > Math.abs(intervalMaxY)) {
                                intervalY = intervalMinY;
                            } else {
                                intervalY = intervalMaxY;
                            }
                            System.err.println("intervalX:" + intervalX);
                            System.err.println("intervalY:" + intervalY);

                            if ((Math.abs(intervalX) <= 1E-6) && (Math.abs(intervalY) <= 1E-6)) {
                                System.err.println("Skippp....");
                                return;
                            }

                            // Every selected element is moved here, Panel components included.
                            for (JIGElement curSelectedEle : curSelectedEleArr) {
                                Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                double fixedMinX = curMinX + intervalX;
                                double fixedMinY = curMinY + intervalY;
                                double fixedMaxX = curMaxX + intervalX;
                                double fixedMaxY = curMaxY + intervalY;

                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                }
                            }

                            endXTextField.setText(Double.toString(definedMinX + width));
                            endYTextField.setText(Double.toString(definedMinY + height));
                            repaint();
                        }
                    };

                    startXTextField.addActionListener(MoveAc);
                    startYTextField.addActionListener(MoveAc);
                    endXTextField.addActionListener(MoveAc);
                    endYTextField.addActionListener(MoveAc);

                    ActionListener widthChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            for (JIGElement curSelectedEle : curSelectedEleArr) {
                                Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                double fixedWidth = width;
                                double fixedMidX = (curMinX + curMaxX) / 2;
                                double fixedMinX = fixedMidX - (fixedWidth / 2);
                                double fixedMaxX = fixedMidX + (fixedWidth / 2);
                                double fixedMinY = curMinY;
                                double fixedMaxY = curMaxY;

                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                }
                            }
                            repaint();
                        }
                    };
                    widthTextField.addActionListener(widthChangeAc);

                    ActionListener heightChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            for (JIGElement curSelectedEle : curSelectedEleArr) {
                                Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                double curMaxY = minXminYmaxXmaxYPointArr[3].getY();

                                double fixedHeight = height;
                                double fixedMidY = (curMinY + curMaxY) / 2;
                                double fixedMinX = curMinX;
                                double fixedMaxX = curMaxX;
                                double fixedMinY = fixedMidY - (fixedHeight / 2);
                                double fixedMaxY = fixedMidY + (fixedHeight / 2);

                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                }

                            }
                            repaint();
                        }
                    };
                    heightTextField.addActionListener(heightChangeAc);
                    editDialog.pack();
                    editDialog.setVisible(true);
                }
            });
            selectedEleArrMenu.add(editPanel);
        }

        JMenu alignMenu = new JMenu("Align Elements");

        JMenuItem leftAlignItem = new JMenuItem("Left");
        leftAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                double minX = Double.MAX_VALUE;
                HashMap<JIGElement, Double> ele2edge = new HashMap();
                // Alignment works in two passes. The target edge is found from all bounds before
                // anything moves, and each element's own edge is cached so the second pass does
                // not depend on bounds that change as points shift. Example: left edges 10 and 25
                // leave the first element in place and move the second left by 15.
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (minX > curBound.getMinX()) {
                        minX = curBound.getMinX();
                    }
                    ele2edge.put(curSelectedEle, curBound.getMinX());
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    double intervalX = ele2edge.get(curSelectedEle) - minX;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX() - intervalX, curP.getY());
                    }
                    // The angle point and the designated rotate point move by the same offset, so
                    // rotation stays anchored to the same place relative to the shape.
                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX() - intervalX, curSelectedEle.getAnglePoint().getY());
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX() - intervalX, curSelectedEle.getDesignatedRotatePoint().getY());
                    }
                }
                repaint();
            }
        });

        JMenuItem rightAlignItem = new JMenuItem("Right");
        rightAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                double maxX = -Double.MAX_VALUE;
                HashMap<JIGElement, Double> ele2edge = new HashMap();
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (maxX < curBound.getMaxX()) {
                        maxX = curBound.getMaxX();
                    }
                    ele2edge.put(curSelectedEle, curBound.getMaxX());
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    // The offset here is zero or negative, so subtracting it moves each element
                    // right. Example: right edges 40 and 60 give -20 for the first element, which
                    // moves right by 20.
                    double intervalX = ele2edge.get(curSelectedEle) - maxX;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX() - intervalX, curP.getY());
                    }

                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX() - intervalX, curSelectedEle.getAnglePoint().getY());
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX() - intervalX, curSelectedEle.getDesignatedRotatePoint().getY());
                    }
                }
                repaint();
            }
        });

        JMenuItem upAlignItem = new JMenuItem("Up");
        upAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // With an empty selection minY stays at Double.MAX_VALUE, and the second loop has
                // nothing to move.
                double minY = Double.MAX_VALUE;
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (minY > curBound.getMinY()) {
                        minY = curBound.getMinY();
                    }
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    // Each element's bounds are taken again here rather than cached from the first
                    // pass. Only that element's own points have moved since then.
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    double invervalY = curBound.getMinY() - minY;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX(), curP.getY() - invervalY);
                    }
                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX(), curSelectedEle.getAnglePoint().getY() - invervalY);
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX(), curSelectedEle.getDesignatedRotatePoint().getY() - invervalY);
                    }
                }
                repaint();
            }
        });

        JMenuItem downAlignItem = new JMenuItem("Down");
        downAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                double maxY = -Double.MAX_VALUE;
                HashMap<JIGElement, Double> ele2edge = new HashMap();
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (maxY < curBound.getMaxY()) {
                        maxY = curBound.getMaxY();
                    }
                    ele2edge.put(curSelectedEle, curBound.getMaxY());
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    // The offset is zero or negative, so subtracting it moves each element down to
                    // the lowest bottom edge. Example: bottom edges 30 and 50 give -20 for the
                    // first element.
                    double invervalY = ele2edge.get(curSelectedEle) - maxY;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX(), curP.getY() - invervalY);
                    }

                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX(), curSelectedEle.getAnglePoint().getY() - invervalY);
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX(), curSelectedEle.getDesignatedRotatePoint().getY() - invervalY);
                    }
                }
                repaint();
            }
        });

        alignMenu.add(leftAlignItem);
        alignMenu.add(rightAlignItem);
        alignMenu.add(upAlignItem);
        alignMenu.add(downAlignItem);

        fillColorPanel1.add(fillColorButton1);
        drawColorPanel1.add(drawColorButton1);
        selectedEleArrMenu.add(fillColorPanel1);
        selectedEleArrMenu.add(fillAlphaPanel2);
        selectedEleArrMenu.add(drawColorPanel1);
        selectedEleArrMenu.add(drawStrokePanel1);
        selectedEleArrMenu.add(anglePanel2);
        selectedEleArrMenu.add(fontItem2);
        selectedEleArrMenu.add(alignMenu);
        selectedEleArrMenu.add(eleTypeMenu1);
        selectedEleArrMenu.add(gradientMenu1);
        selectedEleArrMenu.add(deleteElementsItem);

        // The submenus are added in this order: current element, group, then selection.
        eleEditPpm.add(CurrEleMenu);
        eleEditPpm.add(groupMenu);
        eleEditPpm.add(selectedEleArrMenu);
        return eleEditPpm;
    }

    /**
     * The set keeps insertion order and holds no duplicates, so each bulk action applies to every
     * selected element once, in the order they were added. Listeners read this field when they
     * fire, not when the menu is built.
     */
    LinkedHashSet<JIGElement> curSelectedEleArr = new LinkedHashSet<JIGElement>();

}
