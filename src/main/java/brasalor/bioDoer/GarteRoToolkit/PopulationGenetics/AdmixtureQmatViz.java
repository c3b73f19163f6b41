/*
 * Reads files of whitespace-separated per-sample component ratios and turns each file into a
 * stacked-bar subpanel, with one column per row of the file and one colored rectangle per
 * component. process(File) parses a file into Qinfo rows, reorders them according to sortMode, and
 * then adds rectangles, an optional K label and, when sampleIDFile is set, one rotated ID label
 * per column. process(File[]) calls it once per file and shifts each panel downward so the panels
 * stack. The ID list in sampleIDArr is shared state: both the Lexical sort and the ID labels index
 * it by each row's original position.
 */
package brasalor.bioDoer.GarteRoToolkit.PopulationGenetics;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class AdmixtureQmatViz {
    public File getSampleIDFile() {
        return sampleIDFile;
    }
    public void setSampleIDFile(File sampleIDFile) {
        this.sampleIDFile = sampleIDFile;
    }
    public SortMode getSortMode() {
        return sortMode;
    }
    public void setSortMode(SortMode sortMode) {
        this.sortMode = sortMode;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getPanelInterval() {
        return panelInterval;
    }
    public void setPanelInterval(int panelInterval) {
        this.panelInterval = panelInterval;
    }
    public boolean iskLabel() {
        return kLabel;
    }
    public void setkLabel(boolean kLabel) {
        this.kLabel = kLabel;
    }

    public Font getLabelFont() {
        return labelFont;
    }
    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public ArrayList<String> getSampleIDArr() {
        return sampleIDArr;
    }
    public void setSampleIDArr(ArrayList<String> sampleIDArr) {
        this.sampleIDArr = sampleIDArr;
    }

    /**
     * Qraito groups rows by their largest component and sorts each group by that ratio, largest
     * first; Lexical orders rows by their sample ID string; None keeps file order.
     */
    public enum SortMode {Qraito,Lexical,None};

    /**
     * Panel width, passed with the row count to the X Scalar.
     */
    private int width=1200;
    /**
     * Panel height, passed with the ratio range 0 to 1 to the Y Scalar; it is also part of the
     * vertical step between stacked panels.
     */
    private int height=100;
    /**
     * Gap that process(File[]) adds below each panel before placing the next one.
     */
    private int panelInterval=50;
    /**
     * When true, each panel gets a rotated "K=n" label to the right of its bars.
     */
    private boolean kLabel=true;

    private SortMode sortMode=SortMode.Qraito;
    /**
     * Used as is for sample IDs and at twice its size for the K label.
     */
    private Font labelFont=new Font("arial", Font.PLAIN, 15);
    /**
     * When non-null, its lines are loaded into sampleIDArr and drawn under the columns; the
     * Lexical sort also depends on them.
     */
    private File sampleIDFile;

    /**
     * Builds one panel per file in array order and shifts each panel's first two points down by a
     * running offset that grows by height+panelInterval; with the defaults 100 and 50 the offsets
     * are 0, 150, 300 and so on.
     */
    public JIGSubPanel[] process(File[] inQFiles) throws IOException {
        JIGSubPanel[] subPanelArr=new JIGSubPanel[inQFiles.length];
        int startPos=0;
        for(int curI=0;curI<inQFiles.length;curI++) {
            subPanelArr[curI]=process(inQFiles[curI]);
            Point2D[] curPoints=subPanelArr[curI].getPoints();
            curPoints[0].setLocation(curPoints[0].getX(),curPoints[0].getY()+startPos);
            curPoints[1].setLocation(curPoints[1].getX(),curPoints[1].getY()+startPos);
            startPos=startPos+height+panelInterval;
        }
        return subPanelArr;
    }

    /**
     * Sample IDs in file order: entry n names row n of a Q file, so the ID file must list samples
     * in the same order as the Q rows.
     */
    ArrayList<String> sampleIDArr=new ArrayList<>();

    public JIGSubPanel process(File inQ) throws FileNotFoundException, IOException {
        // Appends every line of the ID file, blank lines included, so each line's position matches
        // the Q row with the same index.
        if(sampleIDFile!=null) {
            BufferedReader idbr=new BufferedReader(new FileReader(sampleIDFile));
            String inIDLine;
            while((inIDLine=idbr.readLine())!=null) {
                sampleIDArr.add(inIDLine);
            }
            idbr.close();
        }

        BufferedReader br=new BufferedReader(new FileReader(inQ));
        String inLine=null;
        ArrayList<Qinfo> popQdist=new ArrayList<Qinfo>();

        // curIndex records each row's original position, which survives sorting and is later used
        // to look up its ID.
        int curIndex=0;
        while((inLine=br.readLine())!=null) {
            // Each line must hold only whitespace-separated numbers, since every token goes
            // through parseDouble; the token count is that row's number of components K.
            String[] cols=inLine.split("\\s+");
            int kNum=cols.length;

            Qinfo qi=new Qinfo();
            qi.index=curIndex;
            double[] allRaito=new double[kNum];
            for(int i=0;i<kNum;i++) {
                allRaito[i]=Double.parseDouble(cols[i]);
            }
            qi.qVector=allRaito;
            popQdist.add(qi);
            curIndex++;
        }
        br.close();
        if(sortMode!=SortMode.None) {
            if(sortMode==SortMode.Lexical) {
                Collections.sort(popQdist, new Comparator<Qinfo>() {
                     @Override
                     public int compare(Qinfo o1, Qinfo o2) {
                          return sampleIDArr.get(o1.index).compareTo(sampleIDArr.get(o2.index));
                     }
                });
            }else {
                // group samples by their dominant component, then sort each group by that component's ratio, descending
                ArrayList<ArrayList<Qinfo>> qValGroup=new ArrayList<ArrayList<Qinfo>>();
                // One bucket per component, sized by the first row's K.
                for(int curX=0;curX<popQdist.get(0).qVector.length;curX++) {
                    qValGroup.add(new ArrayList<Qinfo>());
                }
                for(Qinfo curQ:popQdist) {
                    double[] ratioArr=curQ.qVector;
                    int curI=0;
                    // Scans for the largest ratio; strict less-than keeps the first index on ties,
                    // and a row with no positive value stays in bucket 0. For example, [0.1, 0.6,
                    // 0.3] goes to bucket 1.
                    double maxValue=0.0;
                    for(int curJ=0;curJ<ratioArr.length;curJ++) {
                        double curValue=ratioArr[curJ];
                        if(maxValue<curValue) {
                            maxValue=curValue;
                            curI=curJ;
                        }
                    }
                    curQ.maxPopIndex=curI;
                    qValGroup.get(curI).add(curQ);
                }
                Comparator<Qinfo> qComparator= new Comparator<Qinfo>() {
                     @Override
                     public int compare(Qinfo o1, Qinfo o2) {
                          // Negated so that larger dominant ratios come first within a bucket.
                          return -Double.compare(o1.qVector[o1.maxPopIndex],o2.qVector[o2.maxPopIndex]);
                     }
                };
                // Refills the list bucket by bucket, so component 0's group comes first, then
                // component 1's, and so on.
                popQdist.clear();
                for(ArrayList<Qinfo> curGroup:qValGroup) {
                    Collections.sort(curGroup,qComparator);
                    popQdist.addAll(curGroup);
                }
                
            }
        }
        JIGSubPanel curSubPanel=new JIGSubPanel();
        // Column i spans data x from i to i+1, so the X range covers the row count; the Y range
        // covers ratios 0 to 1.
        Scalar Xscalar=new Scalar(0,popQdist.size(),0,width);
        Scalar Yscalar=new Scalar(0,1,0,height);

        curSubPanel.setPanelScalarX(Xscalar);
        curSubPanel.setPanelScalarY(Yscalar);

        // Colors are chosen by the row count but indexed by component number curK.
        ArrayList<Color> colorSet=ColorPalette.autoSelect(popQdist.size());
        HashMap<Integer,Integer> k2GrpId=new HashMap<Integer, Integer>();
        for(int i=0;i<popQdist.size();i++) {
            Qinfo curQinfo=popQdist.get(i);
            // Rectangles stack upward from 0: a row [0.2, 0.5, 0.3] gives spans 0–0.2, 0.2–0.7 and
            // 0.7–1.0 in column i.
            double cumRatio=0.0;
            for(int curK=0;curK<curQinfo.qVector.length;curK++) {
                double curRatio=curQinfo.qVector[curK];
                JIGElement curRect=new JIGElement();

                curRect.setElementType(JIGConstants.ElementType.Rectangle);
                curRect.setPoints(new Point2D[] {new Point2D.Double(i,cumRatio),new Point2D.Double(i+1,cumRatio+curRatio)});
                curRect.setFillColor(colorSet.get(curK));

                // All rectangles of one component share a single group ID, taken from the subpanel
                // the first time that component is seen.
                if(!k2GrpId.containsKey(curK)) {
                    k2GrpId.put(curK, curSubPanel.getNewGroupID());
                }
                curRect.setGroupId(k2GrpId.get(curK));
                curSubPanel.addElement(curRect);
                cumRatio+=curRatio;
            }
        }
        if(kLabel) {
            JIGElement curText=new JIGElement();
            curText.setElementType(JIGConstants.ElementType.Text);
            curText.setDrawColor(Color.BLACK);
            // K is read from the first row after sorting.
            curText.setText("K="+Integer.toString(popQdist.get(0).qVector.length));
            // Placed 10 units to the right of the scaled end of the sample axis at half height,
            // then rotated by -90 degrees.
            curText.setPoints(new Point2D[]{new Point2D.Double(Xscalar.getScale(popQdist.size())+10,Yscalar.getScale(0.5))});
            curText.setRelativePosArr(new Float[] {-0.5f,-0.5f});
            curText.setFont(labelFont.deriveFont(labelFont.getSize2D()*2));
            curText.setAngle(-90);
            curText.setRotateAnchorMode(JIGConstants.Anchor.DownRight);
            curSubPanel.addElement(curText,false);
        }

        if(sampleIDFile!=null) {
            for(int i=0;i<popQdist.size();i++) {
                Qinfo curQinfo=popQdist.get(i);
                JIGElement curText=new JIGElement();
                curText.setElementType(JIGConstants.ElementType.Text);
                curText.setDrawColor(Color.BLACK);
                // Looks up the ID by the row's original index, so each label stays with its bar
                // after sorting.
                curText.setText(sampleIDArr.get(curQinfo.index));
                // Centered on the column at i+0.5 and placed 5 units beyond the scaled top of the
                // ratio axis.
                curText.setPoints(new Point2D[]{new Point2D.Double(Xscalar.getScale(i+0.5),Yscalar.getScale(1)+5)});
                curText.setRelativePosArr(new Float[] {-1.0f,0.5f});
                curText.setRotateAnchorMode(JIGConstants.Anchor.MidRight);
                curText.setAngle(-90);
                curText.setFont(labelFont);
                curSubPanel.addElement(curText,false);

            }
        }
        return curSubPanel;
    }
    /**
     * Example run: builds stacked panels for a list of Q files with an ID file and Qraito sorting,
     * then passes them to JIGUtils.quickShow.
     */
    public static void main(String[] args) throws IOException {
        File allQFiles=new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.5.Q");
        File[] qFileArr=new File[] {
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.2.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.3.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.4.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.5.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.6.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.7.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.8.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.9.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.10.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.11.Q"),
                new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.12.Q"),
        };
        File sampleNameFile=new File("C:\\Users\\user\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\PossibleSampleOrder.txt");
        AdmixtureQmatViz aqv=new AdmixtureQmatViz();
        aqv.setSampleIDFile(sampleNameFile);
        aqv.setSortMode(SortMode.Qraito);
        JIGUtils.quickShow(aqv.process(qFileArr));
    }

}
