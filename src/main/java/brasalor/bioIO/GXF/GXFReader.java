/*
 * Reads a GFF3 or GTF annotation file one feature line at a time and turns each line into a GXF
 * record. The constructor opens the file and reads ahead to the first line that is neither a '#'
 * comment nor blank. It then picks a GFF3 or GTF attribute parser from the detected format.
 * Callers loop with hasNext and getNext: inline holds the next unread data line, getNext parses it
 * and reads ahead again, and hasNext closes the stream once that lookahead is null.
 */
package brasalor.bioIO.GXF;

import brasalor.bioIO.GXF.AttrParser.AttributeParser;
import brasalor.bioIO.GXF.AttrParser.GFFAttrParser;
import brasalor.bioIO.GXF.AttrParser.GTFAttrParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class GXFReader {
          private BufferedReader br;
          private String inline;
          private GussorOfGtfAndGff.FileType gffOrGtf;
          private AttributeParser ap;

          public GussorOfGtfAndGff.FileType getGffOrGtf() {
                    return gffOrGtf;
          }

          /**
           * Asks GussorOfGtfAndGff to predict the format only when none is set yet, then binds the
           * matching attribute parser. Any other prediction throws an IOException, so a
           * constructed reader always has a parser.
           */
          private void initializeAp(File inGXFfile) throws IOException {
                    if (getGffOrGtf() == null) {
                              gffOrGtf = GussorOfGtfAndGff.predictFileType(inGXFfile);
                    }
                    if (getGffOrGtf() == GussorOfGtfAndGff.FileType.GFF3) {
                              this.ap = new GFFAttrParser();
                    } else if (getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF) {
                              this.ap = new GTFAttrParser();
                    } else {
                              throw new IOException("TBtools can not decide whether input file is GFF3 or GTF format....");
                    }
          }

          public GXFReader(File inGXFfile) throws FileNotFoundException, IOException {
                    br = new BufferedReader(new FileReader(inGXFfile));
                    // Primes the one-line lookahead before the parser is chosen. An empty or
                    // comment-only file leaves inline null, so the first hasNext returns false.
                    readLineWithFilter();
                    initializeAp(inGXFfile);
          }

          /**
           * Reports whether a lookahead line remains. On false it also closes the stream, so a
           * loop run to the end needs no separate close.
           */
          public boolean hasNext() throws IOException {
                    if (inline == null) {
                              br.close();
                              return false;
                    }
                    return true;
          }

          // skips comment lines and blank lines
          private String readLineWithFilter() throws IOException {
                    // The loop body is empty because the condition does the work: it reads into
                    // inline and keeps going while the line starts with '#' or is only whitespace,
                    // stopping at a data line or at end of file.
                    while (((inline = br.readLine()) != null) && (inline.startsWith("#") || inline.trim().isEmpty())) {

                    }
                    return inline;
          }
          int gxfCounts = 0;

          /**
           * Parses the lookahead line in inline, so call it only after hasNext returned true. It
           * reads ahead to the next data line before returning.
           */
          public GXF getNext() throws IOException {
                    GXF curGXF = new GXF();

                    // Splits on tabs only. Columns 0 to 7 are sequence, source, feature, start,
                    // end, score, strand and phase, and column 8 holds the attributes.
                    String[] curInfo = inline.split("\t");
                    if (curInfo.length < 7) {
                              System.err.println("Invalid line:[" + inline + "].");
                    }

                    String seqName = curInfo[0];
                    String source = curInfo[1];
                    String feature = curInfo[2];
                    String start = curInfo[3];
                    String end = curInfo[4];

                    String score = curInfo[5];
                    String strand = curInfo[6];
                    String phase = curInfo[7];

                    if (start.isEmpty() || end.isEmpty()) {
                              throw new IOException("Start or End Pos is Empty.\n=====\n" + inline + "\n======\n");
                    }

                    // Coordinates are compared as numbers but kept as their original strings, with
                    // the smaller one as start. For example, start "500" and end "100" give start
                    // "100" and end "500".
                    if ((Double.parseDouble(start) > Double.parseDouble(end))) {
                              String tmp = start;
                              start = end;
                              end = tmp;
                    }
                    curGXF.setChrId(seqName);
                    curGXF.setSource(source);
                    curGXF.setFeature(feature);
                    curGXF.setStart(start);
                    curGXF.setEnd(end);
                    curGXF.setScore(score);
                    curGXF.setStrand(strand);
                    curGXF.setPhase(phase);

                    // The attribute column is optional. If parsing it fails, the error and the
                    // line are printed, and the record is still returned without attributes set
                    // from this line.
                    if (curInfo.length >= 9) {
                              String attribute = curInfo[8];
                              try {
                                        curGXF.setAttributes(ap.parse(attribute));
                              } catch (Exception e) {
                                        e.printStackTrace();
                                        System.err.println("[" + inline + "]");
                              }

                    }

                    curGXF.setOriginalRegord(inline);

                    readLineWithFilter();

                    return curGXF;

          }

          /**
           * Parses one line the way getNext does but leaves the reader's lookahead untouched. An
           * attribute parse error is not caught here and reaches the caller.
           */
          public GXF parseOneString(String gxfLine) throws IOException {
                    GXF curGXF = new GXF();

                    String[] curInfo = gxfLine.split("\t");

                    String seqName = curInfo[0];
                    String source = curInfo[1];
                    String feature = curInfo[2];
                    String start = curInfo[3];
                    String end = curInfo[4];

                    String score = curInfo[5];
                    String strand = curInfo[6];
                    String phase = curInfo[7];

                    if ((Double.parseDouble(start) > Double.parseDouble(end))) {
                              String tmp = start;
                              start = end;
                              end = tmp;
                    }

                    curGXF.setChrId(seqName);
                    curGXF.setSource(source);
                    curGXF.setFeature(feature);
                    curGXF.setStart(start);
                    curGXF.setEnd(end);
                    curGXF.setScore(score);
                    curGXF.setStrand(strand);
                    curGXF.setPhase(phase);

                    if (curInfo.length >= 9) {
                              String attribute = curInfo[8];
                              curGXF.setAttributes(ap.parse(attribute));
                    }
                    curGXF.setOriginalRegord(gxfLine);
                    return curGXF;
          }

          public void close() throws IOException {
                    br.close();
          }

          /**
           * Prints every record of one file to standard error, letting hasNext close the reader at
           * the end.
           */
          public static void main(String[] args) throws IOException {
                    GXFReader gf = new GXFReader(new File("C:\\Users\\alex\\Desktop\\荔枝24phasiRNA 项目文档与数据\\putao\\merged.gene.gtf"));
                    while (gf.hasNext()) {
                              System.err.println(gf.getNext());
                    }
          }
}
