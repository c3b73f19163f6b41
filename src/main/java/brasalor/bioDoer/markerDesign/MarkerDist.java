/*
 * Picks a set of columns from a tab-separated 0/1 table with row and column names, favouring
 * columns that differ strongly from each other. getDistanceMap gives every pair of columns a
 * distance that ignores swapping 0 and 1. process seeds the selection with the farthest pair, then
 * greedily adds the column with the largest summed distance to those already chosen.
 * checkSeperatedResult reports how many distinct row patterns the chosen columns produce. inMarker
 * must be set before process.
 */
package brasalor.bioDoer.markerDesign;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;

public class MarkerDist {

    public File getInMarker() {
        return inMarker;
    }

    public void setInMarker(File inMarker) {
        this.inMarker = inMarker;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    private File inMarker;
    /**
     * Upper bound on selected columns, though the selection always starts with the two seed
     * columns.
     */
    private int maxPoint=30;
    
    public String process() throws IOException, Exception{
        DataFrameReader dfr=new DataFrameReader().setColSep("\t").setIsRowNames(true).setIsColNames(true).setInFileTable(this.inMarker);
        SimpleDataframe sdf=dfr.loadFromFile();
        LinkedHashMap<String,LinkedHashMap<String,Double>> distMap=getDistanceMap(sdf);
        LinkedHashSet<String> selectedPoint=new LinkedHashSet<String>();
        ArrayList<Double> distArr=new ArrayList<Double>();
        double maxDist=0;
        String fromPointStr=null,toPointStr=null;
        // The strict comparison keeps the first pair met with the largest distance, in the map's
        // insertion order.
        for (String fromPoint : distMap.keySet()) {
            for (String toPoint : distMap.get(fromPoint).keySet()) {
                double curDist=distMap.get(fromPoint).get(toPoint);
                if(maxDist<curDist){
                    maxDist=curDist;
                    fromPointStr=fromPoint;
                    toPointStr=toPoint;
                }
            }
        }
        selectedPoint.add(fromPointStr);
        selectedPoint.add(toPointStr);
        distArr.add(maxDist);
        String[] colNames=sdf.getColNames();
        int maxSize=colNames.length;
        // Stops at maxPoint columns or when every column is selected; with maxPoint 9 and 50
        // columns, seven columns are added after the seed pair.
        while(selectedPoint.size()<this.maxPoint && selectedPoint.size()<maxSize){
            double maxDist1=0;
            String findPoint=null;
            for (String curCol : colNames) {
                if(!selectedPoint.contains(curCol)){
                    double curDist=0;
                    for (String selectedP : selectedPoint) {
                        // curCol is never already selected here, and the map holds both directions
                        // of each pair, so every lookup finds an entry.
                        curDist+=distMap.get(curCol).get(selectedP);
                    }
                    if(maxDist1<curDist){
                        maxDist1=curDist;
                        findPoint=curCol;
                    }
                }
            }
            // No unselected column has a positive summed distance, so the loop ends early.
            if(findPoint==null){
                break;
            }
            selectedPoint.add(findPoint);
            distArr.add(maxDist1);
            // Called for its progress line on standard error; the return value is not kept here.
            this.checkSeperatedResult(selectedPoint, sdf);
        }
        // The returned "[col, col] => count" text is what BigMarkerRandomDesign parses back into
        // column names.
        return this.checkSeperatedResult(selectedPoint, sdf);
    }
    
    /**
     * Builds a signature for each row by appending that row's values from the given columns in
     * order, then counts the distinct signatures. For example, rows with values (0,1), (0,1) and
     * (1,0) give "0.01.0", "0.01.0" and "1.00.0", so the count is 2. Rows are matched by index, so
     * each column must hold one value per row name.
     */
    public String checkSeperatedResult(LinkedHashSet<String> inCols,SimpleDataframe sdf){
        ArrayList<StringBuilder> rowUniq=new ArrayList<StringBuilder>();
        for (String curRow : sdf.getRowNames()) {
            rowUniq.add(new StringBuilder());
        }
        for (String cols : inCols) {
            double[] curDouble=sdf.getCol(cols);
            for(int i=0;i<curDouble.length;i++){
                double curD=curDouble[i];
                rowUniq.get(i).append(curD);
            }
        }
        HashSet<String> inSet=new HashSet<String>();
        for (StringBuilder curSb : rowUniq) {
            inSet.add(curSb.toString());
        }
        System.err.println(inCols+" => "+inSet.size());
        return inCols+" => "+inSet.size();
    }
    
    /**
     * For each unordered pair of columns it computes d_f, the summed absolute difference, and d_r,
     * the summed difference against the second column flipped as |x-1|, then stores the smaller
     * value under both columns. For example, (0,1,1) against (1,0,0) gives d_f 3 and d_r 0, so the
     * distance is 0: exact complements count as identical. No column gets an entry for itself, and
     * a single-column table yields an empty map.
     */
    public LinkedHashMap<String,LinkedHashMap<String,Double>> getDistanceMap(SimpleDataframe inDataFrame) throws Exception{
        LinkedHashMap<String,LinkedHashMap<String,Double>> distanceMap=new LinkedHashMap<String,LinkedHashMap<String,Double>>();
            String[] colNames=inDataFrame.getColNames();
            int size=colNames.length;
            for(int index=0;index<size;index++){
                String curSample1=colNames[index];
                for(int indexIn=index+1;indexIn<size;indexIn++){
                    String curSample2=colNames[indexIn];
                    double[] statusArr_1=inDataFrame.getCol(curSample1);
                    double[] statusArr_2=inDataFrame.getCol(curSample2);
                    int diff=0;
                    for(int i=0;i<statusArr_1.length;i++){
                        // diff is an int, so each compound addition truncates the running sum;
                        // whole-number data such as 0/1 is unaffected.
                        diff+=Math.abs(statusArr_1[i]-statusArr_2[i]);
                    }
                    double dist_f=diff;diff=0;
                    for(int i=0;i<statusArr_1.length;i++){
                        diff+=Math.abs(statusArr_1[i]-Math.abs(statusArr_2[i]-1));
                    }
                    double dist_r=diff;
                    double distance;
                    if(dist_f>dist_r){
                        distance=dist_r;
                    }else{
                        distance=dist_f;
                    }
                    if(distanceMap.containsKey(curSample1)){
                        distanceMap.get(curSample1).put(curSample2, distance);
                    }else{
                        LinkedHashMap<String,Double> newDistMap=new LinkedHashMap<String,Double>();
                        newDistMap.put(curSample2, distance);
                        distanceMap.put(curSample1, newDistMap);
                    }
                    if(distanceMap.containsKey(curSample2)){
                        distanceMap.get(curSample2).put(curSample1, distance);
                    }else{
                        LinkedHashMap<String,Double> newDistMap=new LinkedHashMap<String,Double>();
                        newDistMap.put(curSample1, distance);
                        distanceMap.put(curSample2, newDistMap);
                    }
                }
            }
        return distanceMap;
    }
    
    
    public static void main(String[] args) throws IOException, Exception{
        File inMarketInfo=new File("I:\\重测序标记开发\\represenatative.marker1.txt");
        MarkerDist md=new MarkerDist();
        md.setMaxPoint(20);
        md.setInMarker(inMarketInfo);
        md.process();
    }
}
