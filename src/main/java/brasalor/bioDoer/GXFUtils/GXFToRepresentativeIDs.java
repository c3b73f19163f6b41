/*
 * Picks one representative transcript per gene from a GFF3 or GTF file and writes it as a
 * tab-separated table. parse reads the annotation once, grouping transcript records under their
 * gene and summing, for each parent transcript, the lengths of records that match featurePattern.
 * Afterwards each gene's transcripts are sorted by that sum, and the longest is written as
 * transcript ID, gene ID and length. Transcripts that appear only as feature parents are appended
 * with a "No Valid Parent." marker. GXFToRepresentativeGXF.filter consumes this table, and main
 * exposes parse on the command line.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff.FileType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * <pre>
 * 根据GTF或者是GFF3来获取精简的ID.主要分为如下步骤：
 * 1. 读取GTF或者是GFF文件并获取精简的ID文件
 * 2. 输出未发现的有效parent
 * </pre>
 */
public class GXFToRepresentativeIDs {

  public static void parse(File inGXFfile, File tranRepresentativeFile, String featurePattern) throws IOException {

    // already and exceptionFlag make the missing-target-feature and missing-gene warnings print
    // only once per run.
    boolean already = false;
    boolean exceptionFlag = true;

    BufferedWriter representativeBw = new BufferedWriter(new FileWriter(tranRepresentativeFile));

    GXFReader gxfReader = new GXFReader(inGXFfile);
    FileType curGXFtype = gxfReader.getGffOrGtf();
    boolean isGtf = false;
    GXFconverter gxfConvert = null;
    Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
    Pattern cdsFlag = Pattern.compile(featurePattern, Pattern.CASE_INSENSITIVE);

    if (curGXFtype == FileType.GTF) {
      isGtf = true;
      gxfConvert = new GXFconverter();
    }

    // 先获取一下读取的文件中的gene => mRNA map.和mRNA Len Map
    // 有可能这里的mRNA可以是transcript
    // chrID ## geneID; mRNA->CDS
    LinkedHashMap<String, ArrayList<String>> gene2transMap = new LinkedHashMap<>();
    HashMap<String, Long> tranLenMap = new HashMap<>();

    String sep = "#TBtools#";
    while (gxfReader.hasNext()) {
      GXF curGxf = gxfReader.getNext();
      // Coordinates are parsed for every record before its type is checked, so a non-numeric start
      // or end on any line throws NumberFormatException.
      long startPos = Long.parseLong(curGxf.getStart());
      long endPos = Long.parseLong(curGxf.getEnd());

      if (mRNAFlag.matcher(curGxf.getFeature()).matches()) {
        if (isGtf) {
          gxfConvert.gtf2gff(curGxf);
        }
        // Only the first ID value names the transcript.
        String transID = curGxf.getAttributes().get("ID").iterator().next();
        // 加上chr前缀
        transID = curGxf.getChrId() + sep + transID;
        String geneID = null;
        // 基本上是以Parent为主
        if (curGxf.getAttributes().containsKey("Parent")) {
          geneID = curGxf.getAttributes().get("Parent").iterator().next();
        } else if (curGxf.getAttributes().containsKey("parent")) {
          geneID = curGxf.getAttributes().get("parent").iterator().next();
        } else if (curGxf.getAttributes().containsKey("gene_id")) {
          geneID = curGxf.getAttributes().get("gene_id").iterator().next();
        } else if (curGxf.getAttributes().containsKey("geneID")) {
          geneID = curGxf.getAttributes().get("geneID").iterator().next();
        } else if (curGxf.getAttributes().containsKey("gene")) {
          geneID = curGxf.getAttributes().get("gene").iterator().next();
        } else if (curGxf.getAttributes().containsKey("Gene_id")) {
          geneID = curGxf.getAttributes().get("Gene_id").iterator().next();
        } else if (curGxf.getAttributes().containsKey("Name")) {
          geneID = curGxf.getAttributes().get("Name").iterator().next();
        } else if (curGxf.getAttributes().containsKey("name")) {
          geneID = curGxf.getAttributes().get("name").iterator().next();
        }
        if (geneID != null) {
          geneID = curGxf.getChrId() + sep + geneID; // 加上了chr前缀
        }

        // 没有有效的gene ID时，将该mRNA自身视为一个位点
        if (geneID == null || geneID.equals(transID)) {
          if (exceptionFlag) {
            System.err.println("\nSoft Exception => [Warning]\nLine: [" + curGxf.getOriginalRegord()
                    + "] is do not posses attributes like  parent, geneID .\n" +
                    "It is possible that the gene structure annotation file do not possess isoforms. \n" +
                    "So you don't need to extarct representative ID list.\n====================");
            System.err.println("Please note that, from now on, each mRNA/transcript will be treated as representative of one locus.");
            exceptionFlag = false;
          }
          geneID = transID;
        }

        if (gene2transMap.containsKey(geneID)) {
          gene2transMap.get(geneID).add(transID);
        } else {
          // 新建一个空数组
          ArrayList<String> curTranList = new ArrayList<>();
          curTranList.add(transID);
          gene2transMap.put(geneID, curTranList);
        }
      } else if (cdsFlag.matcher(curGxf.getFeature()).matches()) {
        try {
          if (isGtf) {
            gxfConvert.gtf2gff(curGxf);
          }
          //CDS长度
          long curLen = 0;
          // Lengths are inclusive and independent of coordinate order. Example: a CDS at 100..250
          // adds 151, and a second one at 400..450 under the same parent brings the total to 202.
          // A record with several Parent values adds its length to each of them.
          curLen = Math.abs(endPos - startPos) + 1;

          for (String parentID : curGxf.getAttributes().get("Parent")) {
            // 加上chr前缀
            String transID = curGxf.getChrId() + sep + parentID;

            if (tranLenMap.containsKey(transID)) {
              tranLenMap.put(transID, (tranLenMap.get(transID) + curLen));
            } else {
              tranLenMap.put(transID, curLen);
            }
          }
        } catch (NullPointerException ne) {
          // A feature missing Parent is printed and skipped.
          System.err.println(curGxf.getOriginalRegord());
        }
      }
    }
    gxfReader.close();

    // 如果是GTF，就在过程中先转换为GFF即可

    // 按长度从大到小排序
    Comparator<String> cp = new Comparator<String>() {
      public int compare(String t, String t1) {
        long l1 = tranLenMap.get(t);
        long l2 = tranLenMap.get(t1);
        if (l1 > l2) {
          return -1;
        } else if (l2 > l1) {
          return 1;
        }
        return 0;
      }
    };
    // 为了防止没有gene到tran的偶遇
    if (gene2transMap.isEmpty()) {
      System.err.println("\n=======================\nGene to Transcript/mRNA map is empty...\n" +
              "It is possible that the gene structure annotation file do not possess isoforms. \n");
      for (String curTranID : tranLenMap.keySet()) {
        ArrayList<String> curTranArr = new ArrayList<>();
        curTranArr.add(curTranID);
        gene2transMap.put(curTranID, curTranArr);
      }

    }
    // Equal counts only trigger a note that genes seem to have one transcript each, and processing
    // continues unchanged.
    if (gene2transMap.keySet().size() == tranLenMap.keySet().size()) {
      System.err.println("==================\nIt is possible that the gene structure annotation file do not possess isoforms. \n" +
              "So you don't need to extarct longest id list.\n============================\n");
    }

    for (String curGeneID : gene2transMap.keySet()) {
      ArrayList<String> curTranIDArr = gene2transMap.get(curGeneID);
      //一些gff,featurePattern==mRNA, ID就是mRNA的ID。而我们要获取的就是mRNA的长度
      boolean isPossessTargetFeature = false;
      for (String curTran : curTranIDArr) {
        if (tranLenMap.containsKey(curTran)) {
          isPossessTargetFeature = true;
        } else {
          // Transcripts without a target feature get length 0, so the comparator never unboxes
          // null. Any sibling with a target feature has length at least 1 and ranks ahead of them.
          tranLenMap.put(curTran, 0L);
        }
      }
      // A gene where no transcript carries the target feature writes no line.
      if (isPossessTargetFeature) {
        Collections.sort(curTranIDArr, cp);
        // split(sep)[1] strips the chromosome prefix, so the key Chr1 + sep + T1 is written as T1.
        String tranID = curTranIDArr.get(0).split(sep)[1];
        String geneID = curGeneID.split(sep)[1];
        representativeBw.write(tranID + "\t" + geneID + "\t" + tranLenMap.get(curTranIDArr.get(0)));
        representativeBw.newLine();
      } else {
        if (!already) {
          System.err.println("Exception, only Warning:" + "[" + curGeneID + "] do not possess target feature:" + featurePattern
                  + ".\nPlease note that this is only a warning, which means that in most cases, the result is of no problem.\n Similar warning will not showed.");
          already = true;
        }
      }
    }
    // 补充输出没有有效parent的转录本
    boolean fixNoParent = true;
    // Every transcript grouped under a gene is collected, including those given length 0 above.
    // This leaves the next loop only the parents of target features that never appeared as
    // transcript records.
    HashSet<String> transWithParentIds = new HashSet<>();
    for (ArrayList<String> curIds : gene2transMap.values()) {
      transWithParentIds.addAll(curIds);
    }


    for (String curTrans : tranLenMap.keySet()) {
      if (transWithParentIds.contains(curTrans)) {
        continue;
      }
      if (fixNoParent) {
        System.err.println("Exception, only Warning: Input file is a valid gff3 file." +
                " Some transcript do not have valid parent." +
                " TBtools has fixed it, which means in most cases, the resultant file is of no problem." +
                " Please check it manually.");
        fixNoParent = false;
      }
      long curLen = tranLenMap.get(curTrans);
      curTrans = curTrans.split(sep)[1];
      // Such a transcript is written with its own ID in the gene column, so filter can also keep a
      // record whose ID matches it through the gene-ID rule.
      representativeBw.write(curTrans + "\t" + curTrans + "\t" + curLen + "\tNo Valid Parent.");
      representativeBw.newLine();
    }

    representativeBw.close();
  }

  /**
   * 命令行入口.
   *
   * @param args args
   * @throws IOException IO异常
   */
  public static void main(String[] args) throws IOException {
    ArgsParser ap = new ArgsParser();
    ap.addArgs("--inGXF", "Set input GFF3/GTF File");
    ap.addArgs("--outRepresentative", "Set output Gene Position File");
    // featureID may be any regular expression, matched case-insensitively against the whole
    // feature column.
    ap.addArgs("--featureID", "Set feature ID, for example: CDS, Exon, UTR", "CDS");

    if (ap.parseArgs(args)) {
      File inGXF = new File(ap.getValue("--inGXF"));
      File outRepresentative = new File(ap.getValue("--outRepresentative"));
      String featureID = ap.getValue("--featureID");
      GXFToRepresentativeIDs.parse(inGXF, outRepresentative, featureID);
    } else {
      System.err.println(ap.getErrInfo());
      System.err.println(ap.getHelpinfo());
    }
  }
}
