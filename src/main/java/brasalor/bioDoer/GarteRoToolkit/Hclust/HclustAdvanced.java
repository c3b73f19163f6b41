/*
 * Builds a binary dendrogram by agglomerative hierarchical clustering over a map of pairwise
 * sample distances, comparing each unordered cluster pair once per round. Distances come from the
 * map setter or a tab-separated file. buildDendrogram turns each map key into a leaf cluster, asks
 * CulateClusterDistance for every pair, merges the closest two with mergedTwoCluster, and repeats
 * until one cluster is left. Linkage distances already measured for a pair of Cluster objects are
 * served from a cache kept on the instance across rounds. Round and progress counters and a finish
 * message go to standard error.
 */
package brasalor.bioDoer.GarteRoToolkit.Hclust;


import brasalor.bioDoer.GarteRoToolkit.Dist.GetDistanceMapAdvanced;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeView;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;
import sybeLia.MathTools;
import sybeLia.Pair;

/**
 * use this class to generate Dendrogram from a Distance Matrix <br>
 * usge:<br>
 *             HclustAdvanced hc = new HclustAdvanced();<br>
 *             hc.setDistanceMap(distanceTable); <br>
 *             PhyloTreeNode rootNode = hc.buildDendrogram(); <br>
 *
 */
public class HclustAdvanced {

    /**
     * 距离计算方法 
     * 单连锁聚类方法：  ci和cj之间的距离为两类靠的最近的两个分类单元之间的距离
     * 完全连锁聚类方法：ci和cj之间的距离为两类相距最远的两个分类单元之间的距离
     * 平均连锁聚类方法：ci和cj之间的距离为两类中所有点之间距离的平均
     * 中位数连锁聚类方法：ci和cj之间的距离为两类中所有点之间距离的中位数
     */
    public enum Method {Single,Complete,Average,Median};
    
    
    public LinkedHashMap<String, LinkedHashMap<String, Double>> getDistanceMap() {
        return distanceMap;
    }

    /**
     * Outer keys become leaves in insertion order, and distances are looked up as map.get(sample
     * of first cluster).get(sample of second), so the map must hold both directions.
     */
    public void setDistanceMap(LinkedHashMap<String, LinkedHashMap<String, Double>> distanceMap) {
        this.distanceMap = distanceMap;
    }

    

    public Method getUseClusteringMethod() {
        return useClusteringMethod;
    }

    /**
     * The method is read on every uncached distance calculation, so it should be set before
     * buildDendrogram.
     */
    public void setUseClusteringMethod(Method useClusteringMethod) {
        this.useClusteringMethod = useClusteringMethod;
    }
    private Method useClusteringMethod=Method.Complete ;
    private LinkedHashMap<String, LinkedHashMap<String, Double>> distanceMap;
    ArrayList<PhyloTreeNode> allNode=new ArrayList<PhyloTreeNode>();
    
    
    /**
     * 通过外部文件来读取数据
     * @param inDistanceTable
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void setDistanceMap(File inDistanceTable) throws FileNotFoundException, IOException {
        // Each call starts a fresh map; lines are sample, sample, distance separated by tabs, and
        // a malformed line throws from the split indexing or from parseDouble.
        distanceMap=new LinkedHashMap<String, LinkedHashMap<String,Double>>();
        BufferedReader br=new BufferedReader(new FileReader(inDistanceTable));
        String inline;
        while((inline=br.readLine())!=null) {
            String[]info=inline.split("\t");
            String curSample1=info[0];
            String curSample2=info[1];
            double distance=Double.parseDouble(info[2]);
            
            // Both orders are written so either lookup direction works, and a pair seen again
            // keeps its latest value.
            if(distanceMap.containsKey(curSample1)) {
                distanceMap.get(curSample1).put(curSample2, distance);
            }else {
                LinkedHashMap<String, Double>newDistMap=new LinkedHashMap<String, Double>();
                newDistMap.put(curSample2, distance);
                distanceMap.put(curSample1, newDistMap);
            }
            
            if(distanceMap.containsKey(curSample2)) {
                distanceMap.get(curSample2).put(curSample1, distance);
            }else {
                LinkedHashMap<String, Double>newDistMap=new LinkedHashMap<String, Double>();
                newDistMap.put(curSample1, distance);
                distanceMap.put(curSample2, newDistMap);
            }
        }
        
        br.close();
    }
    
    /**
     * Requires at least two samples for rootNode to be set by a merge.
     */
    public PhyloTreeNode buildDendrogram() {
        //初始化，每一个节点就是一个簇
        ArrayList<Cluster> allClusterArr=new ArrayList<Cluster>();
        // Map insertion order fixes the starting list order, which decides ties and child order.
        Set<String> allMergedNode=distanceMap.keySet();
        for(String curSample:allMergedNode) {
            PhyloTreeNode newNode=new PhyloTreeNode();
            newNode.nodeName=curSample;
            newNode.nodeType="Leaf";
            Cluster newCluster=new Cluster();
            newCluster.setReprensentativaNode(newNode);
            newCluster.getNodeHashSet().add(curSample);
            allClusterArr.add(newCluster);
        }
        
        PhyloTreeNode rootNode=null;
        

        // Counts rounds; after the loop it equals the sample count minus one.
        int iterCount=0;
        while(allClusterArr.size()>1) {
            iterCount++;
            //1、计算簇间距离，遍历每个簇，计算各簇两两之间的距离，得到距离最小的两个簇，将其合并，更新各簇
            double minDist=Double.MAX_VALUE;
            Cluster mergedCluster1=null;
            Cluster mergedCluster2=null;
            double mergedLen=0;
            

            // The list changes only after both loops finish, so the size read here holds for the
            // whole scan.
            int size=allClusterArr.size();
            // With 4 clusters the pairs are (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), six calls instead
            // of twelve ordered ones; the strict < keeps the earliest of tied pairs.
            for(int i=0;i<size-1;i++) {
                for(int j=i+1;j<size;j++) {
                    Cluster curCluster1=allClusterArr.get(i);
                    Cluster curCluster2=allClusterArr.get(j);
                    
                    //j从i+1开始，只计算每对不同的簇一次，不会把簇和自己比较
                    double curDist=CulateClusterDistance(curCluster1, curCluster2);
                    if(curDist<minDist) {
                        minDist=curDist;
                        mergedCluster1=curCluster1;
                        mergedCluster2=curCluster2;
                        mergedLen=curDist;
                    }
                    
                }
            }
            
            // Only the newest merge node is kept, and it becomes the root when one cluster
            // remains.
            rootNode=mergedTwoCluster(allClusterArr,mergedCluster1,mergedCluster2,mergedLen);
        }//mergedTwoCluster 把allClusterArr里面的全部都整合成1个，就不会在运行了
        
        //将得到的根节点加入到一个伪节点中，以此方便形成所有部署在很好的分枝内，不乱
        System.err.println("iterCount:"+iterCount);
        System.err.println("shortCount:"+shortCount);
        
        // The wrapper gives the root a parent that holds it as its only child, yet rootNode itself
        // is what gets returned.
        PhyloTreeNode fakeNode=new PhyloTreeNode();
        fakeNode.children= new ArrayList<PhyloTreeNode>();
        fakeNode.children.add(rootNode);
        rootNode.parent=fakeNode;
        System.err.println("hcluster Finished...");
        return rootNode;
        
    }
    
    //表示簇间合并的节点的号码，因为它们两个簇其实都来自于一个树的枝末端的点
    //所以要从这个点出发，到认为合并的两个枝点，然后分别沿着这两个枝点出发，到枝末端的点
    //即深度优先遍历所有点，然后再树形生成就可以
    
    //因为虽然最后合成的是一个ptNode ，但实际上它的树结构总节点数是非常多的，就是上面都是由簇小的
//  ，单独的一个leaf点合成的，所以后面再合成的簇里面，上面就已经合成好了树，但这个新簇
//    下面插一个枝，那就都是所有节点作为一个新的树，放在这枝上的末端，可以用递归来实现
    //递归实现：例如簇1_3，和簇2_1合成新的簇3_2，那么先把簇1里面的所有节点的树，放在枝的一端即簇3_2的左子树那里，
//    然后 就是簇里面的树是深度优先遍历就可以了
    
    //所以这里簇包含了对应的表示簇的整合节点，即一个大的树图，所以才能如此这样
    private int nodeCounts=0;
    /**
     * Creates the internal node joining the two clusters, sets its branchLen to the linkage
     * distance, and makes it the parent of both former representative nodes.
     */
    private PhyloTreeNode mergedTwoCluster(ArrayList<Cluster> allClusterArr, Cluster Cluster1, Cluster Cluster2, double dist) {
        Cluster mergedCluster=new Cluster();
        
        // nodeCounts is never reset, so numbering continues across builds on one instance; a first
        // build over 5 samples yields Node_0 to Node_3.
        String curNodeName="Node_"+(nodeCounts++);
        
        PhyloTreeNode ptn=new PhyloTreeNode();
        ptn.branchLen=dist;
        ptn.nodeName=curNodeName;
        ptn.nodeType="Node";
        ArrayList<PhyloTreeNode> children=new ArrayList<PhyloTreeNode>();
        ptn.children=children;
        // Children are ordered Cluster1 then Cluster2, matching the i<j order of the scan.
        ptn.children.add(Cluster1.getReprensentativaNode());
        ptn.children.add(Cluster2.getReprensentativaNode());
        Cluster1.getReprensentativaNode().parent=ptn;
        Cluster2.getReprensentativaNode().parent=ptn;
        mergedCluster.setReprensentativaNode(ptn);
        // The union of both sample sets is what later linkage calls iterate over.
        mergedCluster.getNodeHashSet().addAll(Cluster1.getNodeHashSet());
        mergedCluster.getNodeHashSet().addAll(Cluster2.getNodeHashSet());
        
        // Surviving clusters keep their relative order and the merged one is appended, so a
        // surviving pair is passed to CulateClusterDistance in the same argument order each round,
        // matching the one direction the cache stores.
        allClusterArr.add(mergedCluster);//新的簇包含历史簇的所有点，把它加入到簇集合中，然后合成新的，就不再用管旧的簇
        allClusterArr.remove(Cluster1);
        allClusterArr.remove(Cluster2);
        return ptn;
    }

    
    private HashMap<Pair,Double> pair2DoubleMap=new HashMap<Pair, Double>();
    private int shortCount=0;
    /**
     * The outer key is the cluster passed first and the inner key the one passed second; only that
     * direction is stored, and entries are added but never cleared.
     */
    private HashMap<Cluster, HashMap<Cluster, Double>> cluster2ClusterDist = new HashMap<Cluster, HashMap<Cluster,Double>>();
    /**
     * Returns the cached value when this ordered pair was measured before; otherwise it gathers
     * all cross-cluster sample distances, reduces them by the linkage method and stores the
     * result.
     */
    private double CulateClusterDistance(Cluster Cluster1,Cluster Cluster2) {
        //已经算过的簇对直接返回缓存的距离
        if(cluster2ClusterDist.containsKey(Cluster1) && cluster2ClusterDist.get(Cluster1).containsKey(Cluster2)) {
            return cluster2ClusterDist.get(Cluster1).get(Cluster2).doubleValue();
        }

        

        
        ArrayList<Double>tmpDistArr=new ArrayList<Double>();
        
        LinkedHashSet<String> sampleInCluster1=Cluster1.getNodeHashSet();
        LinkedHashSet<String> sampleInCluster2=Cluster2.getNodeHashSet();

        double dist;

        
        // Lookups number the product of the two cluster sizes, so 3 samples against 4 give 12; a
        // distance missing from an inner map is added as null.
        for(String curSample1:sampleInCluster1) {
            for(String curSample2:sampleInCluster2) {
                tmpDistArr.add(distanceMap.get(curSample1).get(curSample2));

            }
        }
        
        // Using the enum's definitions, samples {A,B} against {C} with distances 1 and 5 give 1
        // under Single, 5 under Complete and 3 under Average.
        if(useClusteringMethod==Method.Single) {
            dist =  MathTools.getMin(tmpDistArr);
        }else if(useClusteringMethod==Method.Complete) {
            dist =  MathTools.getMax(tmpDistArr);
        }else if(useClusteringMethod==Method.Average) {
            dist =  MathTools.getMean(tmpDistArr);
        }else if(useClusteringMethod==Method.Median) {
            dist = MathTools.getMedian(tmpDistArr);
        }else{
            dist =  0;
        }


        //保存这次的历史聚簇结果
        if(cluster2ClusterDist.containsKey(Cluster1)) {
            cluster2ClusterDist.get(Cluster1).put(Cluster2, dist);

        }else{
            HashMap<Cluster, Double> clusterDist = new HashMap<Cluster, Double>();
            clusterDist.put(Cluster2, dist);
            cluster2ClusterDist.put(Cluster1,clusterDist);

        }

        return dist;

    }
    
    
    /**
     * Demo that reads an expression table with row and column names and transposes it before
     * computing Euclidean distances. It clusters them with complete linkage, prints the Newick
     * text's hash and whether it equals a fixed value, then exits.
     */
    public static void main(String[] args) throws IOException, Exception {
        String inFile="C:\\Users\\exampleuser\\Documents\\Tencent Files\\10000\\FileRecv\\ExpMatrix.txt";
        
        GetDistanceMapAdvanced gdm=new GetDistanceMapAdvanced();
        gdm.setUseMethod(GetDistanceMapAdvanced.DistMethod.Euclidean);
        SimpleDataframe df = new DataFrameReader().setInFileTable(inFile).setIsRowNames(true).setIsColNames(true).loadFromFile();
        LinkedHashMap<String, LinkedHashMap<String, Double>> distMap=
                gdm.getDistanceMap(df.transposition());

        HclustAdvanced hc=new HclustAdvanced();
        hc.setUseClusteringMethod(Method.Complete);
        hc.setDistanceMap(distMap);
        
        PhyloTreeNode rootNode=hc.buildDendrogram();
        int totalGraphWidth=800;
        int totalGraphHeight=600;
        JIGBasePanel jigPanel=new JIGBasePanel(totalGraphWidth, totalGraphHeight);



        PhyloTreeMan ptm=new PhyloTreeMan();
        
       System.err.println( ptm.nodeToNwk(rootNode).hashCode());


       System.err.println("Match:"+(ptm.nodeToNwk(rootNode).hashCode()==1352892889));
       System.exit(0);
        
        // Plot layout passes through a temporary file that calcForPlotEignine writes and showTree
        // reads back into a sub-panel.
        File tmpPlotFile=File.createTempFile("TBtools", "treePlotInfo");
        ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        ptm.calcForPlotEignine(rootNode, tmpPlotFile);
        
        PhyloTreeView ptv=new PhyloTreeView();
        JIGSubPanel treePanel=ptv.showTree(tmpPlotFile, jigPanel);
        treePanel.setDrawColor(null);
        // The two corner points bound the tree drawing, from 20,20 to 30 px short of the right
        // edge at full panel height.
        Point2D[] treePanelSize=treePanel.getPoints();
        treePanelSize[0].setLocation(20, 20);
        treePanelSize[1].setLocation(totalGraphWidth-30, totalGraphHeight);
        jigPanel.addSubPanel(treePanel);
        
        JFrame curJf=new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        // The listener takes over closing, hiding and disposing the frame rather than exiting the
        // JVM.
        curJf.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );
        curJf.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                curJf.setVisible(false);
                curJf.dispose();
            }
        });
        
        curJf.setLayout(new BorderLayout());
        JScrollPane jsp=new JScrollPane(jigPanel);
        curJf.add(jsp,BorderLayout.CENTER);
        
        // Save, undo and redo controls come from the base panel and sit below the scrolling graph.
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(jigPanel.getSaveGraphButton());
        buttonPanel.add(jigPanel.getUndoButton());
        buttonPanel.add(jigPanel.getRedoButton());
        curJf.add(buttonPanel,BorderLayout.SOUTH);
        
        curJf.pack();
        
        curJf.setVisible(true);
    }
    
    
    
}
