/*
 * Merges several GFF3 or GTF annotation files into one GFF3 file and sets aside, per chromosome,
 * the regions where the inputs' annotations overlap. batchprocess runs the steps in order:
 * fixEachGxfFile passes each input through GXFFix into a temporary file, and fixDuplicatedID
 * renames IDs and Parents already used by an earlier file and rewrites everything as GFF3. Two
 * passes over those files then find the conflict regions and route records by them. Records
 * outside every conflict region go to the merged file, and records touching one go to that
 * region's own file, tagged with their source. The input list, merged file and conflict prefix
 * must be set before batchprocess.
 */
package brasalor.bioIO.GXF;

import brasalor.bioDoer.GXFUtils.GXFfixer.GXFFix;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.DevTools;

public class GXFcat {

          /**
           * Input files in the order given. This order decides which file keeps an ID unchanged in
           * fixDuplicatedID.
           */
          private ArrayList<File> inGxfFileArr;
          /**
           * Output for records that fall in no conflict region; it is set through setFinalGXF.
           */
          private File mergedGXF;
          /**
           * Its absolute path is the stem of each conflict file, named stem.chromosome.start.end.
           */
          private File conflictGXFprefix;

          public ArrayList<File> getInGxfFileArr() {
                    return inGxfFileArr;
          }

          public void setInGxfFileArr(ArrayList<File> inGxfFileArr) {
                    this.inGxfFileArr = inGxfFileArr;
          }

          public File getFinalGXF() {
                    return mergedGXF;
          }

          public void setFinalGXF(File finalGXF) {
                    this.mergedGXF = finalGXF;
          }

          public File getConflictGXFprefix() {
                    return conflictGXFprefix;
          }

          public void setConflictGXFprefix(File conflictGXFprefix) {
                    this.conflictGXFprefix = conflictGXFprefix;
          }

          public void batchprocess() throws IOException {
                    ArrayList<File> fixedGxfFileArr = fixEachGxfFile(inGxfFileArr);
                    ArrayList<File> matchDuplicatedIdFileArr = fixDuplicatedID(fixedGxfFileArr);

                    DevTools.recordLog("Start Merging");
                    // Collects, for each chromosome, one [min start, max end] span per input file.
                    // Overlap is therefore judged between whole files, not between single
                    // features.
                    HashMap<String, ArrayList<long[]>> chr2RegionMap = new HashMap<>();
                    for (File curGxfFile : matchDuplicatedIdFileArr) {
                              HashMap<String, long[]> grRegionMap = new HashMap<>();

                              GXFReader gxfReader = new GXFReader(curGxfFile);
                              GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();

                              boolean isGtf = false;
                              GXFconverter gxfConvert = null;

                              if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
                                        isGtf = true;
                                        gxfConvert = new GXFconverter();
                              }

                              while (gxfReader.hasNext()) {
                                        GXF curGxf = gxfReader.getNext();

                                        if (isGtf) {
                                                  // GTF records are converted to GFF3 form first, as
                                                  // in the other passes over these files.
                                                  gxfConvert.gtf2gff(curGxf);
                                        }

                                        String chrId = curGxf.getChrId();
                                        // Coordinates are parsed as whole numbers here, so a
                                        // coordinate with a decimal point raises
                                        // NumberFormatException.
                                        long startPos = Long.parseLong(curGxf.getStart());
                                        long endPos = Long.parseLong(curGxf.getEnd());

                                        // The first record on a chromosome seeds the span, and
                                        // later records widen it. For example, records 100-200 and
                                        // 150-900 give [100, 900].
                                        if (!grRegionMap.containsKey(chrId)) {
                                                  grRegionMap.put(chrId, new long[]{startPos, endPos});
                                        }

                                        long[] curRegion = grRegionMap.get(chrId);
                                        if (curRegion[0] > startPos) {
                                                  curRegion[0] = startPos;
                                        }
                                        if (curRegion[1] < endPos) {
                                                  curRegion[1] = endPos;
                                        }
                              }

                              gxfReader.close();

                              // Each file adds at most one span per chromosome to the shared map.
                              for (String curChrId : grRegionMap.keySet()) {
                                        if (!chr2RegionMap.containsKey(curChrId)) {
                                                  chr2RegionMap.put(curChrId, new ArrayList<long[]>());
                                        }
                                        chr2RegionMap.get(curChrId).add(grRegionMap.get(curChrId));
                              }
                    }

                    //确定冲突的区域
                    HashMap<String, ArrayList<long[]>> chr2conflictRegion = new HashMap<>();
                    for (String chrId : chr2RegionMap.keySet()) {
                              ArrayList<long[]> allOverlaps = new ArrayList<>();
                              ArrayList<long[]> allRange = chr2RegionMap.get(chrId);
                              // With this order, a span that shares its start with a longer span
                              // comes after it, so the sweep below treats it as contained.
                              Collections.sort(allRange, new Comparator<long[]>() {
                                        @Override
                                        public int compare(long[] o1, long[] o2) {//按照第一个数从小到大排序，如果第一个数相同则按照第二个数从大到小排序
                                                  int startComp = Long.compare(o1[0], o2[0]);
                                                  if (startComp != 0) {
                                                            return startComp;
                                                  }

                                                  int endComp = -Long.compare(o1[1], o2[1]);
                                                  return endComp;
                                        }
                              });

                              // Sweeps the sorted spans while preRange holds a running end. Every
                              // chromosome in chr2RegionMap has at least one span, so get(0) finds
                              // one. preRange is the first span's own array, and its end is
                              // changed in place.
                              long[] preRange = allRange.get(0);
                              for (int i = 1; i < allRange.size(); i++) {
                                        long[] curRange = allRange.get(i);
                                        // A gap means no overlap, and the running end jumps to
                                        // this span's end.
                                        if (preRange[1] < curRange[0]) {
                                                  preRange[1] = curRange[1];
                                          
                                        } else if (preRange[1] >= curRange[1]) {
                                                  // A span wholly inside the running range becomes a
                                                  // conflict as it stands. For example, running end
                                                  // 500 and span [200, 400] record [200, 400].
                                                  allOverlaps.add(curRange);
                                        } else {//preRange[1] < curRange[1] && preRange[1] >= curRange[0]
                                                  // A partial overlap records the shared part and then
                                                  // extends the running end. For example, running end
                                                  // 500 and span [300, 800] record [300, 500], and the
                                                  // end becomes 800.
                                                  allOverlaps.add(new long[]{curRange[0], preRange[1]});
                                                  preRange[1] = curRange[1];
                                        }
                              }
                              ArrayList<long[]> mergedOverlapRange = new ArrayList<>();
                              // Overlaps are produced in order of start, so folding each one into
                              // the last kept range is enough to merge them. For example, [300,
                              // 500] and [450, 700] become [300, 700] by changing the kept array
                              // in place.
                              if (!allOverlaps.isEmpty()) {
                                        mergedOverlapRange.add(allOverlaps.get(0));
                                        for (int curI = 1; curI < allOverlaps.size(); curI++) {
                                                  long[] curOverlapRange = allOverlaps.get(curI);
                                                  long[] preOverlapRange = mergedOverlapRange.get(mergedOverlapRange.size() - 1);
                                                  if(preOverlapRange[1] < curOverlapRange[0]){
                                                            mergedOverlapRange.add(curOverlapRange);
                                                  }else if(preOverlapRange[1] < curOverlapRange[1]){
                                                            preOverlapRange[1] = curOverlapRange[1];
                                                  }
                                        }

                              }
                              // Every chromosome seen gets an entry, and the list may be empty.
                              chr2conflictRegion.put(chrId, mergedOverlapRange);
                    }

                    //获取最终合并的GXF输出文件
                    //内存里保存了各个冲突的文件
                    HashMap<long[], Gff3Writer> conflictRegion2File = new HashMap<>();
                    for (String curChrId : chr2conflictRegion.keySet()) {
                              if (!chr2conflictRegion.get(curChrId).isEmpty()) {
                                        for (long[] curRange : chr2conflictRegion.get(curChrId)) {
                                                  DevTools.VarPrint(curChrId, curRange[0] + "\t" + curRange[1]);
                                                  // One writer is opened per conflict range, and all
                                                  // stay open until every input has been read. The
                                                  // map's long[] keys hash by identity, and the second
                                                  // pass looks writers up with these same array
                                                  // objects from chr2conflictRegion, so the lookup
                                                  // matches.
                                                  conflictRegion2File.put(curRange, new Gff3Writer(new File(conflictGXFprefix.getAbsolutePath() + "." + curChrId + "." + curRange[0] + "." + curRange[1])));
                                        }
                              }
                    }
                    Gff3Writer mergedGw = new Gff3Writer(this.mergedGXF);

                    // Second pass over the same renamed files, sending each record either to the
                    // merged file or to one conflict file.
                    for (File curGxfFile : matchDuplicatedIdFileArr) {
                              GXFReader gxfReader = new GXFReader(curGxfFile);
                              GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
                              boolean isGtf = false;
                              GXFconverter gxfConvert = null;
                              if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
                                        isGtf = true;
                                        gxfConvert = new GXFconverter();
                              }
                              while (gxfReader.hasNext()) {
                                        GXF curGxf = gxfReader.getNext();
                                        if (isGtf) {
                                                  gxfConvert.gtf2gff(curGxf);
                                        }

                                        String chrId = curGxf.getChrId();
                                        long startPos = Long.parseLong(curGxf.getStart());
                                        long endPos = Long.parseLong(curGxf.getEnd());

                                        // A chromosome with an empty conflict list also ends up in
                                        // the merged file, because no range in the loop below
                                        // matches.
                                        if (!chr2conflictRegion.containsKey(chrId)) {
                                                  mergedGw.writeOneGff3Record(curGxf);
                                        } else {
                                                  boolean inConflictRegion = false;
                                                  long[] conflictRange = null;
                                                  for (long[] curRange : chr2conflictRegion.get(chrId)) {
                                                            // Closed-interval overlap test, where the first
                                                            // matching range wins. For example, a record 480-520
                                                            // meets range [300, 500] because 480 <= 500 and 520
                                                            // >= 300.
                                                            if (startPos <= curRange[1] && endPos >= curRange[0]) {
                                                                      inConflictRegion = true;
                                                                      conflictRange = curRange;
                                                                      break;
                                                            }
                                                  }
                                                  if (inConflictRegion) {
                                                            LinkedHashSet<String> newSet = new LinkedHashSet<>();
                                                            // Tags the record with its input file name,
                                                            // replacing any earlier DupSource:
                                                            // "a.gff3.GXFcat.0.fixed.GXFcat.DuplicatedID.fixed"
                                                            // becomes "a.gff3". The dots in the pattern match
                                                            // any character.
                                                            newSet.add(curGxfFile.getName().replaceFirst(".GXFcat.*$", ""));
                                                            curGxf.getAttributes().put("DupSource", newSet);
                                                            // The whole record goes to that conflict file, even
                                                            // if only part of it lies inside the range.
                                                            conflictRegion2File.get(conflictRange).writeOneGff3Record(curGxf);
                                                  } else {
                                                            mergedGw.writeOneGff3Record(curGxf);
                                                  }
                                        }

                              }
                              gxfReader.close();
                    }

                    // Conflict writers and then the merged writer are closed only after all inputs
                    // have been written.
                    for (Gff3Writer curGw : conflictRegion2File.values()) {
                              curGw.close();
                    }

                    mergedGw.close();

          }

          /**
           * Rewrites each file as GFF3 in a new temporary directory. Any ID or Parent value that
           * an earlier file already used gets .dupflag.N appended, where N is the file's 1-based
           * position. For example, if the first file has gene1 and the third file also has ID
           * gene1, the third file's copy becomes gene1.dupflag.3. The returned list keeps the
           * input order.
           */
          private ArrayList<File> fixDuplicatedID(ArrayList<File> fixedGxfFileArr) throws IOException {
                    ArrayList<File> matchDuplicatedIdFileArr = new ArrayList<>();

                    HashSet<String> duplicatedIDSet = new HashSet<>();
                    // A temporary directory separate from the one used by fixEachGxfFile.
                    File tmpDir = Files.createTempDirectory("TBtools.FixGxf").toFile();
                    int curDupCount = 1;
                    for (File inCurGxfFile : fixedGxfFileArr) {
                              String curDupFlag = ".dupflag." + curDupCount ;// suffix appended to duplicated IDs
                              curDupCount++;

                              // Names end in .GXFcat.DuplicatedID.fixed, which the DupSource tag
                              // in batchprocess strips off again.
                              File fixedGxfFile = new File(tmpDir, inCurGxfFile.getName() + ".GXFcat.DuplicatedID.fixed");
                              matchDuplicatedIdFileArr.add(fixedGxfFile);

                              GXFReader gxfReader = new GXFReader(inCurGxfFile);
                              GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
                              boolean isGtf = false;
                              GXFconverter gxfConvert = null;
                              if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
                                        isGtf = true;
                                        gxfConvert = new GXFconverter();
                              }
                              Gff3Writer gfw = new Gff3Writer(fixedGxfFile);

                              // IDs and Parents seen in this file. They join duplicatedIDSet only
                              // after the whole file is done, so repeats within one file are never
                              // renamed and the first file keeps all its names.
                              HashSet<String> curIdHashSeq = new HashSet<>();
                              while (gxfReader.hasNext()) {
                                        GXF curGxf = gxfReader.getNext();
                                        if (isGtf) {
                                                  gxfConvert.gtf2gff(curGxf);
                                        }

                                        LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();

                                        String curId = null;
                                        if (curAttr.containsKey("ID")) {
                                                  // Only the first ID value is checked. If it is
                                                  // renamed, the ID set is replaced by that single
                                                  // renamed value.
                                                  curId = curAttr.get("ID").iterator().next();
                                                  curIdHashSeq.add(curId);
                                                  if (duplicatedIDSet.contains(curId)) {
                                                            //fix
                                                            LinkedHashSet<String> deDupIDs = new LinkedHashSet<>();
                                                            deDupIDs.add(curId + curDupFlag);
                                                            curAttr.put("ID", deDupIDs);
                                                  }
                                        }

                                        String curParent = null;
                                        if (curAttr.containsKey("Parent")) {
                                                  // Parent values join the same set as IDs, and both
                                                  // get the same suffix, so a child still points at
                                                  // its renamed parent in this file. Every Parent
                                                  // value is checked and renamed on its own.
                                                  LinkedHashSet<String> deDupIDs = new LinkedHashSet<>();
                                                  for (String curParentValue : curAttr.get("Parent")) {
                                                            curParent = curParentValue;
                                                            curIdHashSeq.add(curParent);
                                                            if (duplicatedIDSet.contains(curParent)) {
                                                                      //fix
                                                                      deDupIDs.add(curParent + curDupFlag);
                                                            } else {
                                                                      deDupIDs.add(curParent);
                                                            }
                                                  }
                                                  curAttr.put("Parent", deDupIDs);
                                        }

                                        gfw.writeOneGff3Record(curGxf);
                              }

                              duplicatedIDSet.addAll(curIdHashSeq);
                              gxfReader.close();
                              gfw.close();
                    }
                    return matchDuplicatedIdFileArr;
          }

          /**
           * Runs GXFFix on every input and writes each result into one shared temporary directory.
           * The running index in each name stops two inputs with the same file name, from
           * different folders, from overwriting each other. For example, a.gff3 as the first input
           * becomes a.gff3.GXFcat.0.fixed.
           */
          private ArrayList<File> fixEachGxfFile(ArrayList<File> inGxfFileArr) throws IOException {
                    File tmpDir = Files.createTempDirectory("TBtools.FixGxf").toFile();
                    ArrayList<File> fixedGxfFileArr = new ArrayList<>();
                    for (File inCurGxfFile : inGxfFileArr) {
                              DevTools.recordLog("Check and fix " + inCurGxfFile.getName());
                              File fixedGxfFile = new File(tmpDir, inCurGxfFile.getName() + ".GXFcat." + fixedGxfFileArr.size() + ".fixed");
                              GXFFix gf = new GXFFix();
                              gf.setInGXF(inCurGxfFile);
                              gf.setOutGXF(fixedGxfFile);
                              gf.process();
                              DevTools.recordLog("Fixed " + inCurGxfFile.getName());
                              fixedGxfFileArr.add(fixedGxfFile);
                    }
                    return fixedGxfFileArr;
          }

          /**
           * Merges every .gff3 file found in one folder, writing a merged file and conflict files
           * under a fixed path.
           */
          public static void main(String[] args) throws IOException {
                    GXFcat gxfCat = new GXFcat();
                    File finalGxf = new File("C:\\Users\\alex\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\test\\final.gxf");
                    File conflictGxf = new File("C:\\Users\\alex\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\test\\final.conflict");
                    ArrayList<File> inGXFFileArr = new ArrayList<>();
                    for (File curFile : new File("C:\\Users\\alex\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\unchecked").listFiles()) {
                              if (curFile.getName().endsWith(".gff3")) {
                                        inGXFFileArr.add(curFile);
                              }
                    }
                    gxfCat.setFinalGXF(finalGxf);
                    gxfCat.setConflictGXFprefix(conflictGxf);
                    gxfCat.setInGxfFileArr(inGXFFileArr);
                    gxfCat.batchprocess();

          }

}
