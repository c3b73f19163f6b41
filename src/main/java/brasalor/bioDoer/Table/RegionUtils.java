/*
 * Merges overlapping genomic regions drawn from several named samples. compute tags each region
 * line with its sample name as a last column. It sorts all lines by chromosome, then start, then
 * longer region first, and sweeps them once, folding each line into the last merged region when
 * they overlap. Merged regions keep every contributing line joined by a separator.
 * getOverlapRegionOf reads the sample names back from those lines and filters on them. It relies
 * on mergedRegionArr, which compute sets, so compute must run first.
 */
package brasalor.bioDoer.Table;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import sybeLia.FileReader.BioFileReader_charSet;

public class RegionUtils {



    public HashMap<String, ArrayList<String>> getRegionMap() {
        return regionMap;
    }

    public void setRegionMap(HashMap<String, ArrayList<String>> regionMap) {
        this.regionMap = regionMap;
    }

    /**
     * These indexes are used only by the sort comparator; parseRegionString reads columns 0, 1 and
     * 2 directly.
     */
    private String sep="\t";
    private int chrColIndex=0;
    private int startIndex=1;
    private int endIndex=2;
    private HashMap<String,ArrayList<String>> regionMap;
    /**
     * This joins the source lines of a merged region; getSampleNames splits on it, so no input
     * line may contain this text.
     */
    private String sampleRecordSep="#TBtools#";
    private LinkedList<Region> mergedRegionArr;

    /**
     * Returns the toString text of every merged region whose sample set equals the given titles,
     * not merely includes them.
     */
    public ArrayList<String> getOverlapRegionOf(String... titles) {
        ArrayList<String> returnRegion=new ArrayList<>();
        for(Region curRegion:mergedRegionArr){
            HashSet<String> curSamples=getSampleNames(curRegion);
            // The set-size check makes the match exact. For example, a region supported by Set_1
            // and Set_2 is returned for ("Set_1","Set_2") but not for ("Set_1") alone.
            if(curSamples.size()!=titles.length){
                continue;
            }
            int hitCount=0;
            for(String curTitle:titles){
                if(curSamples.contains(curTitle)){
                    hitCount++;
                }
            }
            if (hitCount==titles.length){
                returnRegion.add(curRegion.toString());
            }
        }
        return returnRegion;
    }

    private HashSet<String> getSampleNames(Region inRegion) {
        String[] info=inRegion.originRecord.split(sampleRecordSep);
        HashSet<String> curHashSet=new HashSet<>(regionMap.size());
        for(String curRegion:info){
            String[] curCols=curRegion.split(sep);
            // The sample name is the last tab field because compute appended it, so sample names
            // must not contain the separator.
            curHashSet.add(curCols[curCols.length-1]);
        }
        return curHashSet;
    }

    public LinkedList<Region> compute(){
        LinkedList<String> allRegion=new LinkedList<String>();
        for(String curSample:regionMap.keySet()){
            ArrayList<String> curRegionSet=regionMap.get(curSample);
            for(String inRegion:curRegionSet){
                // Each tagged line is "chr, start, end, …, sample". The sample tag travels with
                // the line through sorting and merging.
                allRegion.add(inRegion+sep+curSample);
            }
        }
        // Chromosomes compare as strings, so "chr10" sorts before "chr2". Equal starts put the
        // longer region first; for example, chr1 100-500 precedes chr1 100-200, which precedes
        // chr1 150-300.
        Collections.sort(allRegion, new Comparator<String>() {
            @Override
            public int compare(String t, String t1) {
                String[] info_1=t.split(sep);
                String[] info_2=t1.split(sep);
                int chrComp=info_1[chrColIndex].compareTo(info_2[chrColIndex]);
                if(chrComp==0){
                    int startComp=Long.compare(Long.parseLong(info_1[startIndex]),Long.parseLong(info_2[startIndex]));
                    if(startComp==0){
                        // same start: the longer region comes first
                        int endComp=Long.compare(Long.parseLong(info_1[endIndex]),Long.parseLong(info_2[endIndex]));
                        if(endComp==0){
                            return 0;
                        }else {
                            return -endComp;
                        }
                    }else {
                        return startComp;
                    }
                }
                return chrComp;
            }
        });
        mergedRegionArr =new LinkedList<>();
        // At least one region line overall is required; removeFirst on an empty list throws.
        mergedRegionArr.add(parseRegionString(allRegion.removeFirst()));
        while (!allRegion.isEmpty()){
            Region curRegion=parseRegionString(allRegion.removeFirst());
            // Because lines arrive sorted by start, only the last merged region can overlap the
            // next line. For example, 100-300 then 250-400 merge into 100-400, and a following
            // 401-500 starts a new region.
            if(isRegionOverlap(mergedRegionArr.getLast(), curRegion)){
                // A region contained in the current one must not shrink its end, so end only
                // grows.
                if(mergedRegionArr.getLast().end < curRegion.end){
                    mergedRegionArr.getLast().end=curRegion.end;
                }
                StringBuilder builder=new StringBuilder();
                // The absorbed line is appended, so the merged record lists every sample that
                // contributed.
                mergedRegionArr.getLast().originRecord=builder.append(mergedRegionArr.getLast().originRecord).append(sampleRecordSep).append(curRegion.originRecord).toString();
            }else {
                mergedRegionArr.add(curRegion);
            }
        }
        return mergedRegionArr;
    }

    private boolean isRegionOverlap(Region region_1, Region region_2) {
        if(!region_1.chr.equals(region_2.chr)){
            return false;
        }
        // Bounds are inclusive: regions that only touch, such as 100-200 and 200-300, count as
        // overlapping.
        if (region_1.start>region_2.end){
            return false;
        }
        if(region_1.end < region_2.start){
            return false;
        }
        return true;
    }

    private Region parseRegionString(String regionString) {
        String[] info=regionString.split(sep);
        Region curRegion=new Region();
        curRegion.chr=info[0];
        // Start and end must parse as longs; otherwise NumberFormatException is thrown.
        curRegion.start=Long.parseLong(info[1]);
        curRegion.end=Long.parseLong(info[2]);
        curRegion.originRecord=regionString;
        return curRegion;
    }


    /**
     * Reads each file's lines as the regions of its key, puts each list under that key, and merges
     * them across both sets.
     */
    public static void main(String[] args) throws IOException {
        LinkedHashMap<String,File> id2Files=new LinkedHashMap<>();
        id2Files.put("Set_1",new File("H:\\PlantsRNADatabase\\prepareFigs\\Fig1C\\ShortStack.miRNA.region"));
        id2Files.put("Set_2",new File("H:\\PlantsRNADatabase\\prepareFigs\\Fig1C\\sRNAminer.region"));
        HashMap<String,ArrayList<String>> regionMap=new HashMap<>();
        for(String curID:id2Files.keySet()){
            ArrayList<String> curInfo=new ArrayList<>();
            BioFileReader_charSet bio=new BioFileReader_charSet(id2Files.get(curID));
            String inLine;
            while ((inLine=bio.readLine())!=null){
                curInfo.add(inLine);
            }
            bio.close();
            regionMap.put(curID,curInfo);
        }
        RegionUtils ru=new RegionUtils();
        ru.setRegionMap(regionMap);
        ru.compute();
    }
}
