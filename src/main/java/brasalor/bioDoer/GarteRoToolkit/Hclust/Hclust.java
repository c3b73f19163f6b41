/*
 * Builds a binary dendrogram by agglomerative hierarchical clustering over a map of pairwise
 * sample distances. The map comes either ready-made through the map setter or from a tab-separated
 * file, and buildDendrogram reads it together with the chosen linkage method. Each sample starts
 * as its own Cluster holding a leaf PhyloTreeNode. Every round scans all cluster pairs, asks
 * CulateClusterDistance for their linkage distance, and mergedTwoCluster joins the closest two
 * under a new internal node. Rounds repeat until one cluster is left, whose node is returned as
 * the root, so the map and method must be set before buildDendrogram is called.
 */
package brasalor.bioDoer.GarteRoToolkit.Hclust;

import brasalor.bioDoer.GarteRoToolkit.Dist.GetDistanceMap;
import gartero.dataframe.DfMaker;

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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.MathTools;

/**
 * use this class to generate Dendrogram from a Distance Matrix <br>
 * usge:<br>
 *             Hclust hc = new Hclust();<br>
 *             hc.setDistanceMap(distanceTable); <br>
 *             PhyloTreeNode rootNode = hc.buildDendrogram(); <br>
 *
 */
public class Hclust {

    /**
     * 距离计算方法 
     * 单连锁聚类方法：  ci和cj之间的距离为两类靠的最近的两个分类单元之间的距离
     * 完全连锁聚类方法：ci和cj之间的距离为两类相距最远的两个分类单元之间的距离
     * 平均连锁聚类方法：ci和cj之间的距离为两类中所有点之间距离的平均
     * 中位数连锁聚类方法： 
     */
    public enum Method {Single,Complete,Average,Median};
    
    
    public LinkedHashMap<String, LinkedHashMap<String, Double>> getDistanceMap() {
        return distanceMap;
    }

    /**
     * The outer keys decide which samples become leaves and in what order, and every sample needs
     * a distance to every other sample in both lookup directions.
     */
    public void setDistanceMap(LinkedHashMap<String, LinkedHashMap<String, Double>> distanceMap) {
        this.distanceMap = distanceMap;
    }

    

    public Method getUseClusteringMethod() {
        return useClusteringMethod;
    }

    /**
     * With null, no branch in CulateClusterDistance matches and every linkage distance becomes 0.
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
        // Each call starts a fresh map; every line must read sample, sample, distance separated by
        // tabs, and a line with fewer than three fields or a non-numeric distance throws.
        distanceMap=new LinkedHashMap<String, LinkedHashMap<String,Double>>();
        BufferedReader br=new BufferedReader(new FileReader(inDistanceTable));
        String inline;
        while((inline=br.readLine())!=null) {
            String[]info=inline.split("\t");
            String curSample1=info[0];
            String curSample2=info[1];
            double distance=Double.parseDouble(info[2]);
            
            // The distance is stored under both orders so lookups work whichever sample comes
            // first, and a repeated pair keeps the value from its last line; for example the line
            // A, B, 2.5 gives A->B = 2.5 and B->A = 2.5.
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
     * Needs at least two samples, because rootNode is only set by a merge.
     */
    public PhyloTreeNode buildDendrogram() {
        //初始化，每一个节点就是一个簇
        ArrayList<Cluster> allClusterArr=new ArrayList<Cluster>();
        // Leaves follow the map's insertion order, and this starting order later decides ties and
        // child order.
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
        
        // Each round removes two clusters and adds one, so n samples take n-1 rounds; on a fresh
        // instance, 4 samples give Node_0, Node_1 and Node_2, with Node_2 as the root.
        while(allClusterArr.size()>1) {
            //1、计算簇间距离，遍历每个簇，计算各簇两两之间的距离，得到距离最小的两个簇，将其合并，更新各簇
            double minDist=Double.MAX_VALUE;
            Cluster mergedCluster1=null;
            Cluster mergedCluster2=null;
            double mergedLen=0;
            // Every ordered pair is visited, so each distance is computed twice per round; the
            // strict < keeps the first closest pair met in list order when distances tie.
            for(Cluster curCluster1:allClusterArr) {
                for(Cluster curCluster2:allClusterArr) {
                    if(curCluster1==curCluster2) {//自己的时候跳过
                        continue;
                    }
                    double curDist=CulateClusterDistance(curCluster1, curCluster2);
                    if(curDist<minDist) {
                        minDist=curDist;
                        mergedCluster1=curCluster1;
                        mergedCluster2=curCluster2;
                        mergedLen=curDist;
                    }
                }
            }
            // Only the newest merge node is kept, and it is the root once the loop ends.
            rootNode=mergedTwoCluster(allClusterArr,mergedCluster1,mergedCluster2,mergedLen);
        }//mergedTwoCluster 把allClusterArr里面的全部都整合成1个，就不会在运行了
        
        //将得到的根节点加入到一个伪节点中，以此方便形成所有部署在很好的分枝内，不乱
        PhyloTreeNode fakeNode=new PhyloTreeNode();
        fakeNode.children= new ArrayList<PhyloTreeNode>();
        fakeNode.children.add(rootNode);
        rootNode.parent=fakeNode;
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
     * Joins two clusters under a new internal node whose branchLen is the merge distance, and
     * makes it the parent of both former representative nodes.
     */
    private PhyloTreeNode mergedTwoCluster(ArrayList<Cluster> allClusterArr, Cluster Cluster1, Cluster Cluster2, double dist) {
        Cluster mergedCluster=new Cluster();
        
        // nodeCounts lives on the instance and is never reset, so a second build on the same
        // object continues numbering; after a 4-sample build the next names start at Node_3.
        String curNodeName="Node_"+(nodeCounts++);
        
        PhyloTreeNode ptn=new PhyloTreeNode();
        ptn.branchLen=dist;
        ptn.nodeName=curNodeName;
        ptn.nodeType="Node";
        ArrayList<PhyloTreeNode> children=new ArrayList<PhyloTreeNode>();
        ptn.children=children;
        // Children are ordered Cluster1 then Cluster2, the order in which the scan found the pair.
        ptn.children.add(Cluster1.getReprensentativaNode());
        ptn.children.add(Cluster2.getReprensentativaNode());
        Cluster1.getReprensentativaNode().parent=ptn;
        Cluster2.getReprensentativaNode().parent=ptn;
        mergedCluster.setReprensentativaNode(ptn);
        // The union of both sample sets is what later linkage calls iterate over for the new
        // cluster.
        mergedCluster.getNodeHashSet().addAll(Cluster1.getNodeHashSet());
        mergedCluster.getNodeHashSet().addAll(Cluster2.getNodeHashSet());
        
        // Appending and then removing keeps the other clusters in their relative order, with the
        // merged one at the end.
        allClusterArr.add(mergedCluster);//新的簇包含历史簇的所有点，把它加入到簇集合中，然后合成新的，就不再用管旧的簇
        allClusterArr.remove(Cluster1);
        allClusterArr.remove(Cluster2);
        return ptn;
    }

    /**
     * Collects the distance from every sample of the first cluster to every sample of the second,
     * so cost grows with the product of the cluster sizes.
     */
    private double CulateClusterDistance(Cluster Cluster1,Cluster Cluster2) {
        ArrayList<Double>tmpDistArr=new ArrayList<Double>();
        
        LinkedHashSet<String> sampleInCluster1=Cluster1.getNodeHashSet();
        LinkedHashSet<String> sampleInCluster2=Cluster2.getNodeHashSet();
        
        for(String curSample1:sampleInCluster1) {
            for(String curSample2:sampleInCluster2) {
                tmpDistArr.add(distanceMap.get(curSample1).get(curSample2));
            }
        }
        
        // Using the enum's definitions, clusters {A,B} and {C} with d(A,C)=2 and d(B,C)=6 give 2
        // under Single, 6 under Complete and 4 under Average.
        if(useClusteringMethod==Method.Single) {
            return MathTools.getMin(tmpDistArr);
        }else if(useClusteringMethod==Method.Complete) {
            return MathTools.getMax(tmpDistArr);
        }else if(useClusteringMethod==Method.Average) {
            return MathTools.getMean(tmpDistArr);
        }else if(useClusteringMethod==Method.Median) {
            return MathTools.getMedian(tmpDistArr);
        }
        
        // Reached only when the method is null.
        return 0;
    }
    
    
    /**
     * Demo run that builds Euclidean distances from a table with row and column names and clusters
     * them with complete linkage. It then prints a hash of the tree's Newick text and whether it
     * equals a fixed value, and exits.
     */
    public static void main(String[] args) throws IOException, Exception {
        String inFile="D:\\\u5E74\u7EC8\u603B\u7ED3\\TestCluster.txt";
        
        GetDistanceMap gdm=new GetDistanceMap();
        gdm.setUseMethod(GetDistanceMap.DistMethod.Euclidean);
        LinkedHashMap<String, LinkedHashMap<String, Double>> distMap=
                gdm.getDistanceMap(new DfMaker().setInFileTable(inFile).setIsRowNames(true).setIsColNames(true).loadFromFile());
        
        
        Hclust hc=new Hclust();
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
        
        // Plot layout passes through a temporary file: calcForPlotEignine writes it and showTree
        // reads it into a sub-panel.
        File tmpPlotFile=File.createTempFile("TBtools", "treePlotInfo");
        ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        ptm.calcForPlotEignine(rootNode, tmpPlotFile);
        
        PhyloTreeView ptv=new PhyloTreeView();
        JIGSubPanel treePanel=ptv.showTree(tmpPlotFile, jigPanel);
        treePanel.setDrawColor(null);
        // The sub-panel's two corner points set its drawing box, from 20,20 to 30 px short of the
        // right edge at full height.
        Point2D[] treePanelSize=treePanel.getPoints();
        treePanelSize[0].setLocation(20, 20);
        treePanelSize[1].setLocation(totalGraphWidth-30, totalGraphHeight);
        jigPanel.addSubPanel(treePanel);
        
        JFrame curJf=new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        // Closing is handled by the listener, which hides and disposes the frame instead of
        // exiting the JVM.
        curJf.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );
        curJf.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                curJf.setVisible(false);
                curJf.dispose();
            }
        });
        
        curJf.setLayout(new BorderLayout());
        // The scroll pane lets a graph larger than the window still be viewed.
        JScrollPane jsp=new JScrollPane(jigPanel);
        curJf.add(jsp,BorderLayout.CENTER);
        
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(jigPanel.getSaveGraphButton());
        buttonPanel.add(jigPanel.getUndoButton());
        buttonPanel.add(jigPanel.getRedoButton());
        curJf.add(buttonPanel,BorderLayout.SOUTH);
        
        curJf.pack();
        
        curJf.setVisible(true);
    }
    
    
    
}
