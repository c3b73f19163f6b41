package gartero.engine;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

    private JIGElement selectedEle = null;

        /**
         * Builds the "Meta Control" menu item for the sub-panel that owns the selected element. It
         * returns null when that panel has no meta controls, so callers must check for null before
         * adding the item. selectedEle must be non-null here, because it is dereferenced at once.
         */
        private JMenuItem getMetaControlManager() {
        JIGSubPanel selectedPanel = getSubPanelMap().get(selectedEle.getPanelId());
        JMenuItem ppm = new JMenuItem("Meta Control");
        LinkedHashMap<JIGControl, ArrayList<JIGElement>> metaControlMap = selectedPanel.getMetaControlMap();
        if (metaControlMap.isEmpty()) {
            return null;
        }
        System.err.println("selectedPanel:" + selectedPanel);
        // One dialog is built per call and shared by every click on the returned item. Its rows
        // keep the values they were created with, rather than being rebuilt on each opening.
        JDialog curDialog = new JDialog();
        curDialog.setTitle("Meta Control");
        curDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel mainJPanel = new JPanel();
        curDialog.setLayout(new BorderLayout());
        curDialog.add(mainJPanel);
        curDialog.pack();
        BoxLayout bl = new BoxLayout(mainJPanel, BoxLayout.Y_AXIS);
        mainJPanel.setLayout(bl);

        // one row per meta control, each editing all of its target elements at once
        for (JIGControl curCc : metaControlMap.keySet()) {
            String notation = curCc.note;
            final JIGConstants.ControlGoal cgoal = curCc.controlGoal;
            // This is the list held in the map, not a copy. The listeners below edit whatever
            // elements it holds at click time.
            final ArrayList<JIGElement> targetEleList = metaControlMap.get(curCc);
            if (cgoal == JIGConstants.ControlGoal.FillColor) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                JButton colorButton = new JButton();
                curPanel.add(note, BorderLayout.WEST);
                curPanel.add(colorButton, BorderLayout.CENTER);
                colorButton.setBackground(targetEleList.get(0).getFillColor());
                colorButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JButton curButton = (JButton) e.getSource();
                        // The colour is re-read from the first target on each click, so the button
                        // catches up with changes made elsewhere before the selector opens.
                        Color curOriginColor = targetEleList.get(0).getFillColor();
                        curButton.setBackground(curOriginColor);
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color selectColor = cpda.getSelectedColor();
                        // This compares references, so any new Color instance counts as a change,
                        // even one equal in value. Nothing is applied only when the selector hands
                        // back the very object it was shown.
                        if (selectColor != curOriginColor) {
                            // Unlike the other rows, fill colour goes to every target, Panel
                            // elements included.
                            for (JIGElement curEle : targetEleList) {
                                curEle.setFillColor(selectColor);
                            }
                            curButton.setBackground(selectColor);
                            JIGBasePanel.this.repaint();
                        }
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.FillAlpha) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null alpha on the first target shows as 1.0, meaning fully opaque.
                float curAlpha = 1.0f;
                if (targetEleList.get(0).getFillAlpha() != null) {
                    curAlpha = targetEleList.get(0).getFillAlpha();
                }
                final JTextField fillAlphaTextField = new JTextField(Float.toString(curAlpha));
                curPanel.add(fillAlphaTextField,BorderLayout.CENTER);
                // Text-field rows apply their value only when Enter fires the action event.
                fillAlphaTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                // The same text is parsed for each target. Non-numeric text throws
                                // NumberFormatException at the first non-Panel target, so no
                                // element changes.
                                curSelectedEle.setFillAlpha(Float.parseFloat(fillAlphaTextField.getText()));
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.BorderColor) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                final JButton drawColorButton = new JButton();
                curPanel.add(drawColorButton,BorderLayout.CENTER);
                drawColorButton.setBackground(targetEleList.get(0).getDrawColor());
                drawColorButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JButton curButton = (JButton) e.getSource();
                        // The border colour is re-read on each click. Unlike the fill row, the
                        // button is only repainted once a new colour is chosen.
                        Color curOriginColor = targetEleList.get(0).getDrawColor();
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color selectColor = cpda.getSelectedColor();
                        if (selectColor != curOriginColor) {
                            for (JIGElement curSelectedEle : targetEleList) {
                                if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                    curSelectedEle.setDrawColor(selectColor);
                                }
                            }
                            curButton.setBackground(selectColor);
                            JIGBasePanel.this.repaint();
                        }
                    }
                }); 
            } else if (cgoal == JIGConstants.ControlGoal.BorderAlpha) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null border alpha on the first target shows as 1.0.
                float curAlpha = 1.0f;
                if (targetEleList.get(0).getDrawAlpha() != null) {
                    curAlpha = targetEleList.get(0).getDrawAlpha();
                }
                final JTextField drawAlphaTextField = new JTextField(Float.toString(curAlpha));
                curPanel.add(drawAlphaTextField,BorderLayout.CENTER);
                drawAlphaTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setDrawAlpha(Float.parseFloat(drawAlphaTextField.getText()));
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                }); 
            } else if (cgoal == JIGConstants.ControlGoal.BorderStroke) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null stroke width on the first target shows as 1.0.
                float curStroke = 1.0f;
                if (targetEleList.get(0).getDrawStroke() != null) {
                    curStroke = targetEleList.get(0).getDrawStroke();
                }
                final JTextField strokeTextField = new JTextField(Float.toString(curStroke));
                curPanel.add(strokeTextField,BorderLayout.CENTER);
                strokeTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setDrawStroke(Float.parseFloat(strokeTextField.getText()));
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.RotateAngle) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null angle on the first target shows as 0.
                Float curAngle = 0f;
                if (targetEleList.get(0).getAngle() != null) {
                    curAngle = targetEleList.get(0).getAngle();
                }
                final JTextField angleTextField = new JTextField(Float.toString(curAngle));
                curPanel.add(angleTextField,BorderLayout.CENTER);
                angleTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                // The angle is set before refreshAnglePoint runs, so the refresh
                                // works from the new value.
                                curSelectedEle.setAngle(Float.parseFloat(angleTextField.getText()));
                                refreshAnglePoint(curSelectedEle);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.Font) {
                // The button text is drawn in the first target's font, so it previews the current
                // setting.
                final JButton fontItem = new JButton(notation);
                mainJPanel.add(fontItem);
                fontItem.setFont(targetEleList.get(0).getFont());
                fontItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JButton curItem = (JButton) e.getSource();
                        // The dialog starts from the button's font, not from the targets, and the
                        // button font is updated after every pick.
                        FontDialog fd = new FontDialog(curItem.getFont());
                        // Because the dialog is modal, setVisible blocks until it closes. Only
                        // then is selectFont read.
                        fd.setModal(true);
                        fd.setVisible(true);
                        curItem.setFont(fd.selectFont);
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setFont(fd.selectFont);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.ElementType){
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                JComboBox eleTypeMenu = new JComboBox(); 
                eleTypeMenu.setModel(new DefaultComboBoxModel(JIGConstants.ElementType.values()));
                // The initial selection is made before the listener is attached, so setting it
                // does not rewrite the targets.
                eleTypeMenu.setSelectedItem(targetEleList.get(0).getElementType());
                curPanel.add(eleTypeMenu,BorderLayout.CENTER);
                eleTypeMenu.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Every value in the model is an ElementType, so this cast always holds
                        // for the selected item.
                        JIGConstants.ElementType curEleType = (JIGConstants.ElementType) ((JComboBox) ae.getSource()).getSelectedItem();
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setElementType(curEleType);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                }); 
            } else if (cgoal == JIGConstants.ControlGoal.GradientType) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                JComboBox eleTypeMenu = new JComboBox(); 
                eleTypeMenu.setModel(new DefaultComboBoxModel(JIGConstants.GradientType.values()));
                // Selected before the listener is attached, for the same reason as the
                // element-type row.
                eleTypeMenu.setSelectedItem(targetEleList.get(0).getGradientType());
                curPanel.add(eleTypeMenu,BorderLayout.CENTER);
                eleTypeMenu.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        JIGConstants.GradientType curEleType = (JIGConstants.GradientType) ((JComboBox) ae.getSource()).getSelectedItem();
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setGradientType(curEleType);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                }); 
            }
        }

        ppm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // A click while the dialog is already open does nothing. After it is closed and
                // disposed, the same dialog and its rows are shown again.
                if (!curDialog.isVisible()) {
                    curDialog.setVisible(true);
                }
            }
        });

        return ppm;
    }
}
