/*
 * Counts representative transcripts per genomic bin. process reduces the input to one transcript
 * per gene through GXFToRepresentativeGXF.filter, and writes each remaining transcript as a
 * chromosome, start, end, 1 row to a temporary file. It then hands that file to BinningSlim in Sum
 * mode with binSize. inGXF and outGeneRecordFile must be set before process, and the other
 * settings have defaults.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.BinningSlim;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

public class GeneDensityProfiler {
  /* in */
  private File inGXF;
  /* out */
  private File outGeneRecordFile;

  public File getInGXF() {
    return inGXF;
  }

  public void setInGXF(File inGXF) {
    this.inGXF = inGXF;
  }

  public File getOutGeneRecordFile() {
    return outGeneRecordFile;
  }

  public void setOutGeneRecordFile(File outGeneRecordFile) {
    this.outGeneRecordFile = outGeneRecordFile;
  }

  public int getBinSize() {
    return binSize;
  }

  public void setBinSize(int binSize) {
    this.binSize = binSize;
  }

  public String getDefinedFeatureTag() {
    return definedFeatureTag;
  }

  public void setDefinedFeatureTag(String definedFeatureTag) {
    this.definedFeatureTag = definedFeatureTag;
  }

  public File getChrLengthFile() {
    return chrLengthFile;
  }

  public void setChrLengthFile(File chrLengthFile) {
    this.chrLengthFile = chrLengthFile;
  }

  /* args */
  private int binSize = 100000;
  /**
   * When left null, process fills it from predictIds, and the predicted value stays set for later
   * calls on the same object.
   */
  private String definedFeatureTag = null;
  /**
   * Null selects binning without chromosome lengths.
   */
  private File chrLengthFile = null;

  public void process() throws IOException {
    File tmpRepresentativeGXF = File.createTempFile("TBtools", ".gxf");
    File tmpGenePosFile = File.createTempFile("TBtools", ".gpos");

    if (definedFeatureTag == null) {
      String[] predictIDs = GXFToRepresentativeGXF.predictIds(inGXF);
      definedFeatureTag = predictIDs[0];
    }
    // The three-argument filter adds no attached features. Only transcript records of the filtered
    // file are read below.
    GXFToRepresentativeGXF.filter(inGXF, tmpRepresentativeGXF, definedFeatureTag);

    Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
    GXFReader gxfReader = new GXFReader(tmpRepresentativeGXF);
    BufferedWriter bw = new BufferedWriter(new FileWriter(tmpGenePosFile));
    while (gxfReader.hasNext()) {
      GXF curGxf = gxfReader.getNext();
      if (!mRNAFlag.matcher(curGxf.getFeature()).matches()) {
        continue;
      }

      String chr = curGxf.getChrId();
      long curStart = Long.parseLong(curGxf.getStart());
      long curEnd = Long.parseLong(curGxf.getEnd());

      // Each row has weight 1, so the per-bin sum is the number of representative transcripts
      // assigned to that bin.
      bw.write(chr + "\t" + curStart + "\t" + curEnd + "\t1");
      bw.newLine();
    }
    bw.close();
    gxfReader.close();

    // With a length file, the overload that also takes chromosome lengths is used.
    if (chrLengthFile != null) {
      BinningSlim.binning(tmpGenePosFile, chrLengthFile, outGeneRecordFile, BinningSlim.BinningMode.Sum, binSize);
    } else {
      BinningSlim.binning(tmpGenePosFile, outGeneRecordFile, BinningSlim.BinningMode.Sum, binSize);
    }
  }

  /**
   * Runs process on fixed local files with a 100000 bin size and a predicted feature type.
   */
  public static void main(String[] args) throws IOException {
    File inGXF = new File("C:\\Users\\user\\Desktop\\其他人的项目\\张三\\BZR1\\Lchinesis_genome.Chr.gff3");
    File outGeneDensity = new File("C:\\Users\\user\\Desktop\\其他人的项目\\张三\\BZR1\\Lchinesis_genome.Chr.GeneDensity.tab.xls");
    int binSize = 100000;

    GeneDensityProfiler gdpf = new GeneDensityProfiler();
    gdpf.setBinSize(binSize);
    gdpf.setInGXF(inGXF);
    gdpf.setOutGeneRecordFile(outGeneDensity);
    gdpf.process();
  }
}
