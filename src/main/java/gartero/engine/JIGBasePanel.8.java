package gartero.engine;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import gartero.OtherTools.JIGUtils;

import org.jdom.JDOMException;

public class JIGBasePanel extends JPanel implements MouseWheelListener,MouseListener,MouseMotionListener,ActionListener {
    private int subPanelCount=0;
    /**
     * Insertion-ordered, so iteration and merging follow the order panels were added.
     */
    private LinkedHashMap<Integer,JIGSubPanel> subPanelMap=new LinkedHashMap<Integer,JIGSubPanel>();
    // Temp files holding the unpolarized state of each panel, keyed by panel id
    private LinkedHashMap<Integer,File> subPanelPolarTmp=new LinkedHashMap<Integer,File>();
    private JIGElement selectedEle=null;
    
    /**
     * Insertion-ordered and free of duplicates. "Merge Selected Panels" walks it in the order
     * elements were selected.
     */
    LinkedHashSet<JIGElement> curSelectedEleArr=new LinkedHashSet<JIGElement>();

    /**
     * Builds the "Panel Editor" submenu for the panel that owns selectedEle. selectedEle must be
     * non-null on entry. The point of me is where "Add an Element" places new elements.
     */
    private JMenu getPanelManager(final MouseEvent me) {
        // Resolved once when the menu is built, so every action below works on this panel even if
        // the selection changes while a dialog is open.
        final JIGSubPanel selectedPanel=getSubPanelMap().get(selectedEle.getPanelId());

        JMenu ppm = new JMenu("Panel Editor");

        JMenuItem addElement = new JMenuItem("Add an Element");
        ppm.add(addElement);
        addElement.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                final JDialog curDialog=new JDialog();
                curDialog.setLocationByPlatform(true);
                curDialog.setAlwaysOnTop(true);
                curDialog.setTitle("Set Parameters for a New Element");
                // Two rows: type label with its combo, then the Cancel and Add buttons.
                curDialog.setLayout(new GridLayout(2,2));
                curDialog.add(new JLabel("ElementType"));
                final JComboBox elementTypeBox = new JComboBox();
                // Only these four types can be added from this dialog.
                elementTypeBox.setModel(new DefaultComboBoxModel(new JIGConstants.ElementType[] { JIGConstants.ElementType.Text, JIGConstants.ElementType.Rectangle, JIGConstants.ElementType.RoundRectangle, JIGConstants.ElementType.Eclipse }) );
                curDialog.add( elementTypeBox );

                JButton cancelButton=new JButton("Cancel");
                curDialog.add(cancelButton);
                JButton addButton=new JButton("Add");
                curDialog.add(addButton);

                cancelButton.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        curDialog.setVisible(false);
                        curDialog.dispose();
                    }
                });

                addButton.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Uses the click that opened the menu, not the dialog position. The new
                        // element spans 100 by 100 from there, for example (40,60) to (140,160).
                        Point location=me.getPoint();
                        Point2D[] pointArr=new Point2D[]{
                            new Point2D.Double(location.getX(),location.getY()),
                            new Point2D.Double(location.getX()+100,location.getY()+100),
                        };
                        JIGElement newEle=new JIGElement();
                        newEle.setElementType( (JIGConstants.ElementType) elementTypeBox.getSelectedItem() );
                        newEle.setPoints(pointArr);
                        newEle.setFillColor(Color.ORANGE);
                        newEle.setDrawColor(Color.BLACK);
                        // Text elements get no fill. Every other type keeps the orange fill set
                        // above.
                        if(newEle.getElementType()==JIGConstants.ElementType.Text){
                            newEle.setText("New Text");
                            newEle.setFillColor(null);
                        }
                        selectedPanel.addElement(newEle, false);
                        repaint();
                    }
                });
                curDialog.pack();
                curDialog.setVisible(true);
            }
        });

        JMenuItem savePanelButton = new JMenuItem("Save Panel");
        savePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc=new JFileChooser();
                // Cancel or close leaves everything unsaved.
                if(jfc.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION){
                    return;
                }

                JIGSubProject jsp=new JIGSubProject();
                jsp.saveSubProject(selectedPanel, jfc.getSelectedFile());
            }
        });

        JMenuItem copyPanelButton = new JMenuItem("Copy Panel");
        copyPanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    File tmpFile=File.createTempFile("TBtools", ".SubPanel.Obj");
                    JIGSubProject jsp=new JIGSubProject();
                    jsp.saveSubProject(selectedPanel, tmpFile);

                    // The clipboard carries the path of the saved panel file
                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    Clipboard clipboard = toolkit.getSystemClipboard();
                    StringSelection stringSel = new StringSelection(tmpFile.getAbsolutePath());
                    clipboard.setContents(stringSel, null);

                } catch (IOException ex) {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        JMenuItem pastePanelButton = new JMenuItem("Paste Panel");
        pastePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                Transferable  clipT=clipboard.getContents(null);
                if(clipT!=null && clipT.isDataFlavorSupported(DataFlavor.stringFlavor)){
                    try {
                        // Any string on the clipboard is taken as a file path. A failed read is
                        // only logged.
                        File tmpObj = new File( (String) clipT.getTransferData(DataFlavor.stringFlavor) );

                        JIGSubProject jsp=new JIGSubProject();
                        JIGBasePanel.this.addSubPanel(jsp.readSubProject(tmpObj));
                        repaint();
                        // The parent is refreshed too, because the pasted panel may lie outside
                        // this panel's previously painted area.
                        getParent().update(getGraphics());
                    } catch (UnsupportedFlavorException ex) {
                        Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (JDOMException ex) {
                        Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        JMenuItem deletePanelButton = new JMenuItem("Delete Panel");
        deletePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the map entry is removed. Any polar temp file kept for this id stays in
                // subPanelPolarTmp.
                subPanelMap.remove( Integer.valueOf(selectedPanel.getPanelId()) );
                repaint();
                getParent().update(getGraphics());
            }
        });
        
        JMenuItem copyGraph2Clipboard=new JMenuItem("Copy Graph");
        copyGraph2Clipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.err.println("Copy...");
                JIGBasePanel.this.setClipboardImage();
            }
        });

        JMenuItem editPanel=new JMenuItem("Edit Panel");
        editPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Point2D[] curPointArr=selectedPanel.getPoints();
                // Points holding the min X, min Y, max X and max Y of the panel
                Point2D[] minXminYmaxXmaxYPointArr=new Point2D[4];
                double minX=Double.MAX_VALUE;
                // -Double.MAX_VALUE, not Double.MIN_VALUE, because MIN_VALUE is the smallest
                // positive double and would fail for negative coordinates.
                double maxX=-Double.MAX_VALUE;
                double minY=Double.MAX_VALUE;
                double maxY=-Double.MAX_VALUE;
                // Strict comparisons keep the first point on ties, so one point can hold both the
                // min X and the min Y slot. With no points, the slots stay null and the fields
                // show ±Double.MAX_VALUE.
                for(Point2D curPoint:curPointArr){
                    double curX=curPoint.getX();
                    double curY=curPoint.getY();
                    if(minX>curX){
                        minXminYmaxXmaxYPointArr[0]=curPoint;
                        minX=curX;
                    }
                    if(maxX<curX){
                        minXminYmaxXmaxYPointArr[2]=curPoint;
                        maxX=curX;
                    }
                    if(minY>curY){
                        minXminYmaxXmaxYPointArr[1]=curPoint;
                        minY=curY;
                    }
                    if(maxY<curY){
                        minXminYmaxXmaxYPointArr[3]=curPoint;
                        maxY=curY;
                    }
                }

                final JDialog editPanelDialog=new JDialog();
                editPanelDialog.setAlwaysOnTop(true);
                editPanelDialog.setTitle("Edit Panel:["+selectedPanel.getPanelId()+"]");
                // Two rows: X controls on top and Y controls below, each showing start and end
                // beside the size.
                editPanelDialog.setLayout(new GridLayout(2,1));
                
                JPanel xPanel=new JPanel();
                xPanel.setLayout(new GridLayout(1,2));
                JPanel xPosPanel=new JPanel();
                xPosPanel.setLayout(new GridLayout(2,2));
                xPanel.add( xPosPanel );
                JPanel wPanel=new JPanel();
                wPanel.setLayout(new GridLayout(1,2));
                xPanel.add( wPanel );
                editPanelDialog.add(xPanel);
                xPosPanel.add(new JLabel("startX:"));
                final JTextField startXTextField=new JTextField(Double.toString(minX));
                xPosPanel.add(startXTextField);
                wPanel.add(new JLabel("width:"));
                final JTextField widthTextField=new JTextField(Double.toString(maxX-minX));
                wPanel.add(widthTextField);
                xPosPanel.add(new JLabel("endX:"));
                final JTextField endXTextField=new JTextField(Double.toString(maxX));
                xPosPanel.add(endXTextField);
                
                JPanel yPanel=new JPanel();
                yPanel.setLayout(new GridLayout(1,2));
                JPanel yPosPanel=new JPanel();
                yPosPanel.setLayout(new GridLayout(2,2));
                yPanel.add( yPosPanel );
                JPanel hPanel=new JPanel();
                hPanel.setLayout(new GridLayout(1,2));
                yPanel.add( hPanel );
                editPanelDialog.add(yPanel);
                yPosPanel.add(new JLabel("startY:"));
                final JTextField startYTextField=new JTextField(Double.toString(minY));
                yPosPanel.add(startYTextField);
                hPanel.add(new JLabel("height:"));
               final JTextField heightTextField=new JTextField(Double.toString(maxY-minY));
                hPanel.add(heightTextField);
                yPosPanel.add(new JLabel("endY:"));
                final JTextField endYTextField=new JTextField(Double.toString(maxY));
                yPosPanel.add(endYTextField);

                // Each "Edit Panel" click builds a new dialog. Disposing on close releases it
                // together with its listeners.
                editPanelDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                // Moves the corner points that hold both extremes to the entered bounds
                final ActionListener refreshAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double maxX=Double.parseDouble(endXTextField.getText());
                        double maxY=Double.parseDouble(endYTextField.getText());
                        // Only a point that is extreme in both X and Y, i.e. a corner, is moved,
                        // and it is moved in place on the Point2D objects from getPoints. Example:
                        // points (10,20) and (110,120) fill slots 0/1 and 2/3. Entering endX 200
                        // moves the second point to (200,120). A shape with no such corner point
                        // does not move.
                        if( minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1] ){
                            minXminYmaxXmaxYPointArr[0].setLocation(minX, minY);
                        }
                        if( minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3] ){
                            minXminYmaxXmaxYPointArr[0].setLocation(minX, maxY);
                        }
                        if( minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1] ){
                            minXminYmaxXmaxYPointArr[2].setLocation(maxX, minY);
                        }
                        if( minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3] ){
                            minXminYmaxXmaxYPointArr[2].setLocation(maxX, maxY);
                        }
                        repaint();
                    }
                };

                // Changing a start field keeps width and height and shifts the end. Example:
                // startX 50 with width 100 gives endX 150.
                final ActionListener moveAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double width=Double.parseDouble(widthTextField.getText());
                        double height=Double.parseDouble(heightTextField.getText());
                        endXTextField.setText(Double.toString(minX+width));
                        endYTextField.setText(Double.toString(minY+height));
                        refreshAc.actionPerformed(null);
                    }
                };
                // JTextField fires ActionEvent only on Enter, so typing alone changes nothing.
                startXTextField.addActionListener(moveAc);
                startYTextField.addActionListener(moveAc);
                
                // Changing an end field keeps the start and recomputes the size. Example: startX
                // 10 and endX 110 give width 100.
                ActionListener endPointChangeAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double maxX=Double.parseDouble(endXTextField.getText());
                        double maxY=Double.parseDouble(endYTextField.getText());
                        widthTextField.setText(Double.toString(maxX-minX));
                        heightTextField.setText(Double.toString(maxY-minY));
                        refreshAc.actionPerformed(null);
                    }
                };
                endXTextField.addActionListener(endPointChangeAc);
                endYTextField.addActionListener(endPointChangeAc);
     
                // Resizes around the current center
                ActionListener startAndEndPointChangeAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double width=Double.parseDouble(widthTextField.getText());
                        double height=Double.parseDouble(heightTextField.getText());
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double maxX=Double.parseDouble(endXTextField.getText());
                        double maxY=Double.parseDouble(endYTextField.getText());
                        double midX=(maxX+minX)/2;
                        double midY=(maxY+minY)/2;
                        startXTextField.setText(Double.toString(midX-width/2));
                        endXTextField.setText(Double.toString(midX+width/2));
                        startYTextField.setText(Double.toString(midY-height/2));
                        endYTextField.setText(Double.toString(midY+height/2));
                        refreshAc.actionPerformed(null);
                    }
                };
                widthTextField.addActionListener(startAndEndPointChangeAc);
                heightTextField.addActionListener(startAndEndPointChangeAc);

                editPanelDialog.pack();
                editPanelDialog.setVisible(true);
                
            }
        });
        
        JMenuItem mergePanelIterm=new JMenuItem("Merge All Panels");
        mergePanelIterm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With zero or one panel there is nothing to merge. The map is cleared before the
                // merged panel is added, so it ends with exactly one panel.
                if(getSubPanelMap().keySet().size()>1){
                    JIGSubPanel[] panelToMerge=new JIGSubPanel[getSubPanelMap().keySet().size()];
                    // values() of a LinkedHashMap keeps insertion order, so panels reach
                    // mergedPanel in the order they were added.
                    getSubPanelMap().values().toArray(panelToMerge);
                    JIGSubPanel mergeSubPanel=JIGUtils.mergedPanel(panelToMerge);
                    getSubPanelMap().clear();
                    addSubPanel(mergeSubPanel);
                    repaint();
                }
            }
        });
        JMenuItem mergeSelectedPanelIterm=new JMenuItem("Merge Selected Panels");
        mergeSelectedPanelIterm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ArrayList<JIGSubPanel> selectedPanels=new ArrayList<JIGSubPanel>();
                // A selected panel is used directly, and any other element contributes its owning
                // panel. A panel appears once per selected element, so the list can hold
                // duplicates.
                for(JIGElement curSelectedEle:curSelectedEleArr){
                    if(curSelectedEle.getComponentType()==JIGConstants.ComponentType.Panel){
                        selectedPanels.add( (JIGSubPanel)curSelectedEle);
                    }else{
                        selectedPanels.add( getSubPanelMap().get(curSelectedEle.getPanelId()));
                    }
                }
                JIGSubPanel[] panelToMerge=new JIGSubPanel[selectedPanels.size()];
                selectedPanels.toArray(panelToMerge);
                JIGSubPanel mergeSubPanel=JIGUtils.mergedPanel(panelToMerge);
                for(JIGSubPanel subPaneltoMerge:panelToMerge){
                    removeSubPanel(subPaneltoMerge);
                    // Only panels are dropped from the selection. Selected elements inside merged
                    // panels stay in curSelectedEleArr.
                    if(curSelectedEleArr.contains(subPaneltoMerge))
                        curSelectedEleArr.remove(subPaneltoMerge);
                }
                addSubPanel(mergeSubPanel);
                repaint();
            }
        });

        JMenuItem polarPanelItem=new JMenuItem("Polar Panel");
        polarPanelItem.addActionListener(new ActionListener() {
            // Captured when the menu is built, so all polar runs from this dialog use the same key
            // into subPanelPolarTmp.
            int subPanelId=selectedPanel.getPanelId();

            @Override
            public void actionPerformed(ActionEvent e) {
                final JDialog polarDialog=new JDialog();
                polarDialog.setTitle("Polar Options");
                // Seven rows: direction, step, start angle, end angle, font checkbox, switch
                // button and clear button.
                polarDialog.setLayout(new GridLayout(7,1));
                JPanel polarDirPanel=new JPanel();
                polarDirPanel.setLayout(new GridLayout(1,2));
                polarDirPanel.add(new JLabel("Polar Direction:"));
                final JComboBox dirCombo=new JComboBox();
                dirCombo.setModel( new DefaultComboBoxModel(JIGConstants.Direction.values()) );
                polarDirPanel.add(dirCombo);
                polarDialog.add(polarDirPanel);
                JPanel polarStepPanel=new JPanel();
                polarStepPanel.setLayout(new GridLayout(1,2));
                polarStepPanel.add(new JLabel("Inner Step:"));
                final JTextField polarStepText=new JTextField();
                // The defaults, step 10 and angles 0 to 360, describe a full circle.
                polarStepText.setText("10");
                polarStepPanel.add(polarStepText);
                polarDialog.add(polarStepPanel);
                JPanel polarStartAnglePanel=new JPanel();
                polarStartAnglePanel.setLayout(new GridLayout(1,2));
                polarStartAnglePanel.add(new JLabel("Start Angle:"));
                final JTextField polarStartAngleText=new JTextField();
                polarStartAngleText.setText("0");
                polarStartAnglePanel.add(polarStartAngleText);
                polarDialog.add(polarStartAnglePanel);
                JPanel polarEndAnglePanel=new JPanel();
                polarEndAnglePanel.setLayout(new GridLayout(1,2));
                polarEndAnglePanel.add(new JLabel("End Angle:"));
                final JTextField polarEndAngleText=new JTextField();
                polarEndAngleText.setText("360");
                polarEndAnglePanel.add(polarEndAngleText);
                polarDialog.add(polarEndAnglePanel);

                final JCheckBox scaleFontJCheckBox=new JCheckBox("Scale Font Size?");
                scaleFontJCheckBox.setSelected(false);
                polarDialog.add(scaleFontJCheckBox);

                JButton polarButton=new JButton("Polar Switch");
                polarDialog.add(polarButton);
                ActionListener ac=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JIGSubProject jsp=new JIGSubProject();
                        JIGConstants.Direction polarDir=(JIGConstants.Direction)dirCombo.getSelectedItem();
                        // A non-numeric angle throws here, outside the try, before any panel is
                        // saved or replaced.
                        double startAngle=Double.parseDouble(polarStartAngleText.getText());
                        double endAngle=Double.parseDouble(polarEndAngleText.getText());
                        try{
                            JIGSubPanel curSubPanel;
                            // When a saved copy exists, the panel is reloaded from it and polar is
                            // applied to the fresh copy. Repeated runs therefore start from the
                            // same unpolarized geometry instead of stacking transforms.
                            if(subPanelPolarTmp.containsKey(subPanelId)){
                                // Restart from the saved unpolarized state
                                curSubPanel=jsp.readSubProject(subPanelPolarTmp.get(subPanelId));
                                removeSubPanel(subPanelCount);
                                addSubPanel(curSubPanel);
                            }else{
                                // The first run saves the current panel before transforming it.
                                // The map entry then serves every later run and the "Cleat Polar"
                                // button.
                                curSubPanel=selectedPanel;
                                File tmpSubPanelFile=File.createTempFile("TBtools", "SubPanel");
                                // The file is removed when the JVM exits normally, not when the
                                // panel is deleted.
                                tmpSubPanelFile.deleteOnExit();
                                jsp.saveSubProject(curSubPanel, tmpSubPanelFile);
                                subPanelPolarTmp.put(subPanelId, tmpSubPanelFile);
                            }
                            // A non-integer step such as "10.5" throws NumberFormatException,
                            // which the last catch logs. On a first run the unpolarized copy has
                            // already been saved by then.
                            curSubPanel.polarRStep=Integer.parseInt(polarStepText.getText());
                            curSubPanel.scalePolarFont=scaleFontJCheckBox.isSelected();
                            curSubPanel.polar(polarDir, startAngle, endAngle);
                            repaint();
                        } catch (JDOMException ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        }                        
                    }
                };
                // The listener fires on a combo change, on Enter in any text field and on the
                // button, so every edit re-runs polar from the saved state.
                dirCombo.addActionListener(ac);
                polarStepText.addActionListener(ac);
                polarStartAngleText.addActionListener(ac);
                polarEndAngleText.addActionListener(ac);
                polarButton.addActionListener(ac);
                JButton cancelButton=new JButton("Cleat Polar");
                // Restores the saved unpolarized panel. The map entry is kept, so a later polar
                // run still starts from that same saved state.
                cancelButton.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JIGSubProject jsp=new JIGSubProject();
                        int subPanelId=selectedPanel.getPanelId();
                        if(subPanelPolarTmp.containsKey(subPanelId)){
                            try {
                                JIGSubPanel curSubPanel=jsp.readSubProject(subPanelPolarTmp.get(subPanelId));
                                removeSubPanel(subPanelCount);
                                addSubPanel(curSubPanel);
                                repaint();
                            } catch (JDOMException ex) {
                                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (IOException ex) {
                                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                        }
                    }
                });
                polarDialog.add(cancelButton);
                
                polarDialog.setLocationByPlatform(true);
                polarDialog.pack();
                polarDialog.setVisible(true);
                polarDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);                    
            }
        });

        // "Add an Element" was added at creation, so it heads the menu above these items.
        ppm.add(editPanel);
        ppm.add(copyGraph2Clipboard);
        ppm.add(new JSeparator());
        ppm.add(savePanelButton);
        ppm.add(copyPanelButton);
        ppm.add(pastePanelButton);
        ppm.add(deletePanelButton);
        ppm.add(mergeSelectedPanelIterm);
        ppm.add(mergePanelIterm);
        ppm.add(polarPanelItem);
        return ppm;
    }

}
