/*
 * Keeps only the lines of a GFF3 or GTF annotation that belong to one representative transcript
 * per gene. filter first has GXFToRepresentativeIDs.parse write a temporary table of
 * representative transcript and gene IDs, and loads that table into two sets. It then streams the
 * annotation once and decides for each record by its feature type. Transcripts are kept by their
 * own ID, target and attached features by their Parent, and every other record by its ID against
 * the gene set. predictIds inspects a file to suggest a feature type and a linking attribute, and
 * main maps command-line options onto filter.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;
import brasalor.bioIO.GTF.ExtractFeaturefromGTFandGenome;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.GXF.GussorOfGtfAndGff.FileType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * <pre>
 * 根据GTF或者是GFF3来进行GFF3的精简，仅保留特定的ID
 * </pre>
 */
public class GXFToRepresentativeGXF {

  /**
   * Same as the four-argument filter with no attached feature type, so only transcripts, features
   * matching featurePattern and records whose ID is a representative gene are kept.
   */
  public static void filter(File inGXFfile, File tranRepresentativeFile,
                            String featurePattern) throws IOException {
    filter(inGXFfile, tranRepresentativeFile, featurePattern, "");
  }

  /**
   * 根据代表性转录本ID来进行提取
   *
   * @param inGXFfile             输入的GXF文件
   * @param tranRepresentativeFile 精简之后的GXF文件
   * @param featurePattern        CDS
   * @throws IOException IO异常
   */
  public static void filter(File inGXFfile, File tranRepresentativeFile,
                            String featurePattern, String attachID) throws IOException {

    // An attach pattern equal to the feature pattern is dropped, because records matching it are
    // already caught by the featurePattern branch before the attach branch is tested.
    if (attachID.trim().equalsIgnoreCase(featurePattern.trim())) {
      attachID = "";
    }

    File tmpIDs = File.createTempFile("TBtools", ".ids");
    // Each line of the ID table is transcript ID, gene ID and summed feature length,
    // tab-separated, with the chromosome prefix already stripped by parse.
    GXFToRepresentativeIDs.parse(inGXFfile, tmpIDs, featurePattern);

    // 输出精简GXF文件
    BufferedWriter bw = new BufferedWriter(new FileWriter(tranRepresentativeFile));

    //-------------------------------------------------------
    //set up IDs
    HashSet<String> geneIdSet = new HashSet<>();
    HashSet<String> mRNAIdSet = new HashSet<>();
    BioFileReader_charSet bio = new BioFileReader_charSet(tmpIDs);
    String inLine;
    while ((inLine = bio.readLine()) != null) {
      String info[] = inLine.split("\t");
      // For transcripts written with the "No Valid Parent." marker, both columns hold the
      // transcript ID, so that ID lands in both sets. IDs carry no chromosome here, so an ID used
      // on two chromosomes is kept on both.
      mRNAIdSet.add(info[0]);
      geneIdSet.add(info[1]);

    }
    bio.close();
    //-------------------------------------------------------
    GXFReader gxfReader = new GXFReader(inGXFfile);
    FileType curGXFtype = gxfReader.getGffOrGtf();

    boolean isGtf = false;
    GXFconverter gxfConvert = null;
    // matches() needs the whole feature text to match, so this accepts "mRNA" or "transcript" in
    // any case but not "mRNA_TE". featurePattern is matched whole in the same way, so "CDS" does
    // not match "CDS_part".
    Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
    Pattern cdsFlag = Pattern.compile(featurePattern, Pattern.CASE_INSENSITIVE);
    Pattern utrFlag = null;
    if (!(attachID.isEmpty())) {
      utrFlag = Pattern.compile(attachID, Pattern.CASE_INSENSITIVE);
    }

    if (curGXFtype == FileType.GTF) {
      isGtf = true;
      gxfConvert = new GXFconverter();
    }

    //-------------------------------------------------------
    while (gxfReader.hasNext()) {
      GXF curGxf = gxfReader.getNext();

      // GTF records are converted in place so that the ID and Parent lookups below work for both
      // formats. The text written out comes from getOriginalRegord.
      if (isGtf) {
        gxfConvert.gtf2gff(curGxf);
      }

      if (mRNAFlag.matcher(curGxf.getFeature()).matches()) {
        // Only the first ID value is checked against the transcript set.
        String transID = curGxf.getAttributes().get("ID").iterator().next();
        if (mRNAIdSet.contains(transID)) {
          bw.write(curGxf.getOriginalRegord());
          bw.newLine();
        }
      } else if (cdsFlag.matcher(curGxf.getFeature()).matches()) {
        // A CDS shared by several transcripts is kept when any of its parents is representative.
        if (curGxf.getAttributes().containsKey("Parent")
                && !Collections.disjoint(mRNAIdSet, curGxf.getAttributes().get("Parent"))) {
          bw.write(curGxf.getOriginalRegord());
          bw.newLine();
        }
      } else if (utrFlag != null &&
              utrFlag.matcher(curGxf.getFeature()).matches()) {
        // Attached types, such as UTRs under the default ".*UTR.*", use the same any-parent rule
        // as target features.
        if (curGxf.getAttributes().containsKey("Parent")
                && !Collections.disjoint(mRNAIdSet, curGxf.getAttributes().get("Parent"))) {
          bw.write(curGxf.getOriginalRegord());
          bw.newLine();
        }
      } else {
        // 其他记录按gene ID保留
        if (curGxf.getAttributes().containsKey("ID")) {
          // Gene records and any other record whose first ID value equals a representative gene ID
          // pass here. Records with no ID key are dropped.
          String geneID = curGxf.getAttributes().get("ID").iterator().next();
          if (geneIdSet.contains(geneID)) {
            bw.write(curGxf.getOriginalRegord());
            bw.newLine();
          }
        }
      }
    }

    // 删除文件
    tmpIDs.delete();
    bw.close();
  }

  /**
   * Suggests the feature type and linking attribute for a file. The guessed type selects an
   * extractor whose preProcess yields "feature<TAB>attribute" strings, and these are grouped by
   * feature. The result is {the feature named CDS ignoring case, "Parent" for GFF3 or
   * "transcript_id" otherwise}, and either element stays null when no such feature or attribute
   * exists. Example: a GFF3 whose CDS lines carry ID and Parent gives {"CDS", "Parent"}.
   */
  public static String[] predictIds(File inGxf) throws IOException {
    FileType curFileType = GussorOfGtfAndGff.predictFileType(inGxf);
    System.err.println(curFileType);
    LinkedHashSet<String> curInfoArr;
    // Any type other than GFF3 goes to the GTF extractor.
    if (curFileType.equals(FileType.GFF3)) {
      ExtractFeaturefromGFF3andGenome Efgg = new ExtractFeaturefromGFF3andGenome();
      Efgg.setGff3File(inGxf.getAbsolutePath());
      curInfoArr = Efgg.preProcess();
    } else {
      ExtractFeaturefromGTFandGenome Efgg = new ExtractFeaturefromGTFandGenome();
      Efgg.setGtfFile(inGxf.getAbsolutePath());
      curInfoArr = Efgg.preProcess();
    }
    // 按feature汇总对应的属性名
    HashMap<String, ArrayList<String>> featureTag = new HashMap<>();

    for (String curFeatureAndUniqId : curInfoArr) {
      String[] info = curFeatureAndUniqId.split("\t");
      // Entries with no attribute column are reported and skipped.
      if (info.length < 2) {
        System.err.println("Skip Empty Parent Tag.");
        continue;
      }
      if (featureTag.containsKey(info[0])) {
        featureTag.get(info[0]).add(info[1]);
      } else {
        ArrayList<String> newArr = new ArrayList<>();
        newArr.add(info[1]);
        featureTag.put(info[0], newArr);
      }
    }

    String featureId = null;
    String uniqId = null;
    // featureTag is a HashMap, so when several keys equal CDS ignoring case, the one visited last
    // is returned.
    for (String curKey : featureTag.keySet()) {
      if (curKey.equalsIgnoreCase("CDS")) {
        featureId = curKey;
        for (String curUniqID : featureTag.get(curKey)) {
          if (curFileType.equals(FileType.GFF3)) {
            if (curUniqID.equalsIgnoreCase("Parent")) {
              uniqId = curUniqID;
            }
          } else {
            if (curUniqID.equalsIgnoreCase("transcript_id")) {
              uniqId = curUniqID;
            }
          }
        }
      }
    }
    return new String[]{featureId, uniqId};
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
    ap.addArgs("--outRepresentativeGff3", "Set output Gene Position File");
    // With these defaults, the UTR lines of representative transcripts are kept along with their
    // CDS. Passing the same value for attachID as for featureID turns the attach step off.
    ap.addArgs("--featureID", "Set feature ID, for example: CDS, Exon, UTR", "CDS");
    ap.addArgs("--attachID", "Set attach ID which will be used for extraction in addition to feature ID, for example: CDS, Exon, UTR", ".*UTR.*");

    // Values for the two file options are set before args are parsed.
    ap.setValue("--inGXF", "E:\\Weixin\\WeChat Files\\wxid_example\\FileStorage\\File\\2022-11\\new.fixed.gff3");
    ap.setValue("--outRepresentativeGff3", "E:\\Weixin\\WeChat Files\\wxid_example\\FileStorage\\File\\2022-11\\new.novel.gff3");

    if (ap.parseArgs(args)) {
      File inGXF = new File(ap.getValue("--inGXF"));
      File outRepresentative = new File(ap.getValue("--outRepresentativeGff3"));
      String featureID = ap.getValue("--featureID");
      String attachID = ap.getValue("--attachID");
      GXFToRepresentativeGXF.filter(inGXF, outRepresentative, featureID, attachID);
    } else {
      System.err.println(ap.getErrInfo());
      System.err.println(ap.getHelpinfo());
    }
  }
}
