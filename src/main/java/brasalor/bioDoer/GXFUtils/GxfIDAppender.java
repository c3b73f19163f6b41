/*
 * Adds a prefix to chromosome names and to the identifier attributes of every record in a GFF3 or
 * GTF file, writing the result in the same format. process streams records from a reader to a
 * writer of the detected type and edits each record before writing it. main maps the --inGff,
 * --outGff and --prefix options onto process.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GXFWriter;
import brasalor.bioIO.GXF.GussorOfGtfAndGff.FileType;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;

public class GxfIDAppender {
  /**
   * 为染色体名和ID类属性加上前缀
   *
   * @param inGXFfile             输入的GXF文件
   * @param outGXF        输出的GXF文件
   * @param appendString  前缀
   * @throws IOException IO异常
   */
  public static void process(File inGXFfile, File outGXF,
                             String appendString) throws IOException {
    GXFReader gxfReader = new GXFReader(inGXFfile);
    FileType curGXFtype = gxfReader.getGffOrGtf();

    GXFWriter gxfWriter = new GXFWriter(outGXF, curGXFtype);

    String[] attrKeys;
    // GFF3 prefixes ID and Parent, and any other type prefixes gene_id and transcript_id. Other
    // attributes such as Name keep their values. Example: prefix "A_" turns Chr1 with ID=g1 into
    // A_Chr1 with ID=A_g1.
    if (curGXFtype == FileType.GFF3) {
      attrKeys = new String[]{"ID", "Parent"};
    } else {
      attrKeys = new String[]{"gene_id", "transcript_id"};
    }

    LinkedHashSet<String> curValues;
    LinkedHashSet<String> modValues;
    //-------------------------------------------------------
    while (gxfReader.hasNext()) {
      GXF curGxf = gxfReader.getNext();
      curGxf.setChrId(appendString + curGxf.getChrId());
      LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
      for (String curKey : attrKeys) {
        if (curAttr.containsKey(curKey)) {
          // 已有
          curValues = curAttr.get(curKey);
          // 修改
          modValues = new LinkedHashSet<>();
          for (String curValue : curValues) {
            modValues.add(appendString + curValue);
          }
          curValues.clear();
          curValues.addAll(modValues);
        }
      }
      gxfWriter.writeOneRecord(curGxf);
    }
    gxfReader.close();
    gxfWriter.close();
  }

  /**
   * 命令行入口.
   *
   * @param args args
   * @throws IOException IO异常
   */
  public static void main(String[] args) throws IOException {
    ArgsParser ap = new ArgsParser();
    ap.addArgs("--inGff", "set input gff file");
    ap.addArgs("--outGff", "set output gff file");
    ap.addArgs("--prefix", "set input prefix");
    if (ap.parseArgs(args)) {
      File inGff = new File(ap.getValue("--inGff"));
      File outGff = new File(ap.getValue("--outGff"));
      String prefix = ap.getValue("--prefix");
      GxfIDAppender.process(inGff, outGff, prefix);
    } else {
      System.err.println(ap.getErrInfo());
      System.err.println(ap.getHelpinfo());
    }
  }
}
