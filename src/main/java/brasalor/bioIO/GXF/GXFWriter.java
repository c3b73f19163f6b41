/*
 * Writes GXF records as tab-separated lines, one line per writeOneRecord call. The attribute
 * column is formatted as GFF3 or GTF according to the type given to the constructor. close must be
 * called to flush the buffered output to the file.
 */
package brasalor.bioIO.GXF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class GXFWriter {
          private BufferedWriter bw;
          private GussorOfGtfAndGff.FileType gffOrGtf;

          public GXFWriter(File inOutGtfFile, GussorOfGtfAndGff.FileType gffOrGtf) throws IOException {
                    this.bw = new BufferedWriter(new FileWriter(inOutGtfFile));
                    this.gffOrGtf = gffOrGtf;
          }

          /**
           * Writes the eight fixed columns as their stored strings, each followed by a tab. Then
           * come the attributes, in the map's insertion order.
           */
          public void writeOneRecord(GXF inGtf) throws IOException {
                    StringBuilder curSb = new StringBuilder();
                    curSb.append(inGtf.getChrId()).append("\t").append(inGtf.getSource()).append("\t").append(inGtf.getFeature()).append("\t").
                            append(inGtf.getStart()).append("\t").append(inGtf.getEnd()).append("\t").append(inGtf.getScore()).append("\t").
                            append(inGtf.getStrand()).append("\t").append(inGtf.getPhase()).append("\t");

                    LinkedHashMap<String, LinkedHashSet<String>> curAttMap = inGtf.getAttributes();
                    // GFF3 pairs are written as key=values and any other type as key values, with
                    // values joined by commas and each pair ended by ';'. For example, ID {g1} and
                    // Parent {t1, t2} give "ID=g1;Parent=t1,t2;" in GFF3 and "ID g1;Parent t1,t2;"
                    // otherwise.
                    if (this.gffOrGtf == GussorOfGtfAndGff.FileType.GFF3) {
                              for (String curKey : curAttMap.keySet()) {
                                        curSb.append(curKey).append("=");
                                        LinkedHashSet<String> curValues = curAttMap.get(curKey);
                                        StringBuilder valueSb = new StringBuilder();
                                        for (String curValue : curValues) {
                                                  valueSb.append(curValue).append(",");
                                        }
                                        curSb.append(valueSb.deleteCharAt(valueSb.length() - 1));
                                        curSb.append(";");
                              }
                    } else {
                              for (String curKey : curAttMap.keySet()) {
                                        curSb.append(curKey).append(" ");
                                        LinkedHashSet<String> curValues = curAttMap.get(curKey);
                                        StringBuilder valueSb = new StringBuilder();
                                        for (String curValue : curValues) {
                                                  valueSb.append(curValue).append(",");
                                        }
                                        curSb.append(valueSb.deleteCharAt(valueSb.length() - 1));
                                        curSb.append(";");
                              }
                    }
                    // Drops the last character before the newline. That is normally the final ';',
                    // but with no attributes it is the tab after the phase column, leaving eight
                    // columns.
                    bw.write(curSb.deleteCharAt(curSb.length() - 1).toString() + "\n");
          }

          public void close() throws IOException {
                    this.bw.close();
          }
}
