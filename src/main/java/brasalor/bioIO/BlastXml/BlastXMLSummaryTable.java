/*
 * Writes one summary row per BLAST XML iteration. The row holds the query's first token and the
 * two most frequent words across the top `hitNum` hit definitions, each with its count. Up to six
 * raw hit definitions follow. Iterations with no collected definitions get "No Hit Found" instead.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import sybeLia.ArgsParser;
import sybeLia.DevTools;

/**
 * 根据Blast的XML结果输出汇总表格。
 * <p>
 * 该汇总表格每行表示一条query的blast比对结果，包括hit描述中出现次数最多的两个词及前几条hit描述，或者如果没有hit则显示No Hit Found
 * <p>
 * --hitNum 为可选参数，如果没有设置，则使用默认值20
 *
 */
public class BlastXMLSummaryTable {
    public int getHitNum() {
        return hitNum;
    }

    public void setHitNum(int hitNum) {
        this.hitNum = hitNum;
    }

    /**
     * Caps how many leading hits per query are read. With 0 or a negative value no definitions are
     * collected, so every query is reported as "No Hit Found".
     */
    private int hitNum = 20;

    public void summary(File inBlastXMLfile, File outSummaryTab) throws IOException, XMLStreamException {
        // Words in this set are skipped after lowercasing. Counting itself is case-sensitive, so
        // "Kinase" and "kinase" are tallied separately.
        HashSet<String> fileredWords = new HashSet<String>();
        fileredWords.add("protein");
        fileredWords.add("proteins");
        fileredWords.add("predicted");
        fileredWords.add("putative");
        fileredWords.add("like");
        fileredWords.add("of");
        fileredWords.add("probable");
        fileredWords.add("from");
        fileredWords.add("isoform");
        fileredWords.add("the");
        fileredWords.add("to");
        fileredWords.add("member");
        fileredWords.add("recname:");
        fileredWords.add("altname:");
        fileredWords.add("flags:");
        fileredWords.add("precursor");
        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(inBlastXMLfile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outSummaryTab));
        while (bxr.hasNext()) {
            ArrayList<String> lines = new ArrayList<String>();

            Iteration ita = bxr.getNext();
            // Only the text before the first whitespace of the query definition is written as the
            // row key.
            String queryDef = ita.getQueryDef().split("\\s+")[0];
            int hitCount = 0;
            for (Hit ahit : ita.getHitArr()) {
                hitCount++;
                if (hitCount > hitNum) {
                    break;
                }
                ahit.getHitId();
                String hitDef = ahit.getHitDef();
                lines.add(hitDef);
            }
            if (lines.isEmpty()) {
                bw.write(queryDef + "\t" + "No Hit Found");
                bw.newLine();
            } else {
                //统计保留下来的关键字
                HashMap<String, Integer> word2Count = new HashMap<String, Integer>();
                for (String curLine : lines) {
                    // Anything from "OS=" onward is cut, so only the descriptive part is counted.
                    int swissprotIndex = curLine.indexOf("OS=");
                    if (swissprotIndex != -1) { //可能是swissport的注释格式
                        curLine = curLine.substring(0, swissprotIndex);
                    }
                    // Removes bracketed text made of two whitespace-free tokens separated by one
                    // space, and the literal "Full=", before splitting into words.
                    curLine = curLine.replaceAll("\\[\\S+ \\S+\\]", "").replaceAll("Full=", "");
                    for (String curWord :
                            curLine.split("\\s+")) {
                        if (curWord.length() < 2 || fileredWords.contains(curWord.toLowerCase())) { //filter and skip "of","member","from","protein",etc.
                            continue;
                        }
                        if (word2Count.containsKey(curWord)) {
                            word2Count.put(curWord, word2Count.get(curWord) + 1);
                        } else {
                            word2Count.put(curWord, 1);
                        }
                    }
                }
                ArrayList<Map.Entry<String, Integer>> sortedMap = new ArrayList<Map.Entry<String, Integer>>(word2Count.entrySet());
                // Sorts by descending count. The sort is stable, so ties keep the map's iteration
                // order, which is unspecified.
                Collections.sort(sortedMap, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> t, Map.Entry<String, Integer> t1) {
                        return -Integer.compare(t.getValue(), t1.getValue());
                    }
                });
                // Row shape depends on the word count: none writes two empty fields, one writes
                // "word(n)" and an empty field, two or more write both. For example, "kinase" seen
                // 3 times is written as "kinase(3)".
                if (sortedMap.isEmpty()) {
                    bw.write(queryDef + "\t" + "\t");
                } else if (sortedMap.size() < 2) {
                    bw.write(queryDef + "\t" + sortedMap.get(0).getKey() + "(" + sortedMap.get(0).getValue() + ")" + "\t");
                } else
                    bw.write(queryDef + "\t" + sortedMap.get(0).getKey() + "(" + sortedMap.get(0).getValue() + ")" + "\t" +
                            sortedMap.get(1).getKey() + "(" + sortedMap.get(1).getValue() + ")");
                // The post-decrement check lets i go 5,4,3,2,1,0 before breaking, so at most six
                // definitions are written.
                int i = 5;
                for (String curLine : lines) {
                    if (i-- < 0) {
                        break;
                    }
                    bw.write("\t" + curLine);
                }
                bw.newLine();

            }
        }
        bxr.close();
        bw.close();
    }

    public static void main(String[] args) throws IOException, XMLStreamException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inXML", "Set input blast XML file");
        ap.addArgs("--hitNum", "Use top N hits", "20");
        ap.addArgs("--outTab", "Set output table");
        // Input and output defaults are set before parsing, so command-line values replace them.
        ap.setValue("--inXML", "C:\\Users\\exampleuser\\Desktop\\细胞壁\\IJMS约稿\\数据分析结果\\注释检索\\APE\\58YM622S013-Alignment.xml");

        ap.setValue("--outTab", "C:\\Users\\exampleuser\\Desktop\\细胞壁\\IJMS约稿\\数据分析结果\\注释检索\\APE\\58YM622S013-Alignment.xls");
        if (ap.parseArgs(args)) {
            File inXML = new File(ap.getValue("--inXML"));
            File outTable = new File(ap.getValue("--outTab"));
            BlastXMLSummaryTable bxst = new BlastXMLSummaryTable();
            bxst.setHitNum(Integer.parseInt(ap.getValue("--hitNum")));
            bxst.summary(inXML, outTable);
            DevTools.FilePrint(outTable);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
