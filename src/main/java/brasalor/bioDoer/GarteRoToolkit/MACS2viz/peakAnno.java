/*
 * Annotates MACS2 peaks with nearby genes. The feature file is simplified into a temporary copy,
 * and that copy is indexed by position in 10 kb bins. Each peak summit is then looked up in a
 * window of dist bases on both sides. Each gene or transcript record found there is reduced to a
 * gene identifier and kept only if the summit lies in a strand-aware range that reaches dist bases
 * past the feature's 5' side. Every kept gene gives one output row: the unchanged peak line, then
 * the identifier and the strand. All three files must be set before process, which opens and
 * closes every stream itself.
 */
package brasalor.bioDoer.GarteRoToolkit.MACS2viz;

import brasalor.bioDoer.BINingIndex.Region.GxFOverlapIndexer;
import brasalor.bioDoer.FileCleaner;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class peakAnno {

    private File inGXF;
    private File inMACS2Peak;
    private File outGeneList;

    public File getInGXF() {
        return inGXF;
    }

    public void setInGXF(File inGXF) {
        this.inGXF = inGXF;
    }

    public File getInMACS2Peak() {
        return inMACS2Peak;
    }

    public void setInMACS2Peak(File inMACS2Peak) {
        this.inMACS2Peak = inMACS2Peak;
    }

    public File getOutGeneList() {
        return outGeneList;
    }

    public void setOutGeneList(File outGeneList) {
        this.outGeneList = outGeneList;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }
    /**
     * Bases searched on each side of a summit, and also how far each gene's accepted range reaches
     * beyond its 5' end; main replaces this 2000 default with its own --dist default of 1000.
     */
    private int dist=2000;

    public void process() throws IOException {
        /*
         * 0. 对基因组结构信息进行简化
         * 1. 对基因组结构信息建index
         * 2. 对peak逐个查找
         * 2.1 将峰顶左右dist范围内相交的gff记录取出来
         * 2.1.1 取出基因id（gene取ID，mRNA/transcript取Parent）
         * 2.1.2 若基因处于forward，peak位置在[起始-dist, 终止)内则记录
         * 2.1.3 若基因处于reverse，peak位置在(起始, 终止+dist]内则记录
         * 3. 将记录结果输出
         */
        
        //step 0
        File tmpGxf=File.createTempFile("TBtools", ".gxf");
        File tmpGin=File.createTempFile("TBtools", ".gin");
        // The index and the per-record parser both read this simplified copy, so the records the
        // index returns are lines of tmpGxf rather than of inGXF.
        FileCleaner.simplifyFile(inGXF, tmpGxf);
        
        //step 1
        GxFOverlapIndexer boi = new GxFOverlapIndexer();
        // Column indexes are zero-based: 0 is the sequence name, and 3 and 4 are the feature start
        // and end in the GFF/GTF column layout.
        boi.setBinSize(10000);
        boi.setChrColIndex(0);
        boi.setStartPosIndex(3);
        boi.setEndPosIndex(4);
        boi.setUsePreBuildIndex(true);
        boi.init(tmpGxf, tmpGin);
        
        //step 2
        BioFileReader_charSet bio=new BioFileReader_charSet(inMACS2Peak);
        GXFReader gxfReader = new GXFReader(tmpGxf);
        // The format is detected once, and each GTF record later goes through gtf2gff before the
        // ID, Parent, geneID and gene_name lookups below.
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf=false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        // mRNAFlag matches mRNA anywhere, or transcript followed by a word boundary, so transcript
        // matches but transcript_region does not; geneFlag matches gene anywhere, for example
        // pseudogene, and is tested first.
        Pattern mRNAFlag=Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
        Pattern geneFlag=Pattern.compile("gene", Pattern.CASE_INSENSITIVE);
        BufferedWriter bw=new BufferedWriter(new FileWriter(outGeneList));
        
        String inLine=null;
        while((inLine=bio.readLine())!=null){
            String[] info = inLine.split("\t");
            // A second column equal to "start" marks the MACS2 header row; comment and blank rows
            // are skipped too.
            if(info.length < 5 || info[1].equals("start"))
                continue;
            String chr = info[0];
            // Column 4 holds the summit coordinate; a non-numeric value there throws
            // NumberFormatException and ends the run.
            long curPeakPos=Long.parseLong(info[4]);
            // Holds id-tab-strand strings, so a gene and a transcript whose Parent is that gene's
            // ID add only one row per peak; a HashSet has no fixed order, so neither do the rows
            // for one peak.
            HashSet<String> relatedGenes=new HashSet<String>();
            ArrayList<String> regionRecords = boi.fetchRegionRecord(chr, curPeakPos-dist, curPeakPos+dist);
            
            for(String curLine:regionRecords){
                GXF curGxf = gxfReader.parseOneString(curLine);
                if (isGtf) {
                    gxfConvert.gtf2gff(curGxf);
                }
                
                String id=null;
                if(geneFlag.matcher(curGxf.getFeature()).find()){
                    if(curGxf.getAttributes().containsKey("ID")){
                        // Only the first value of a multi-valued attribute is used.
                        id=curGxf.getAttributes().get("ID").iterator().next();
                    }else if(curGxf.getAttributes().containsKey("geneID")){
                        id=curGxf.getAttributes().get("geneID").iterator().next();
                    }else if(curGxf.getAttributes().containsKey("gene_name")){
                        id=curGxf.getAttributes().get("gene_name").iterator().next();
                    }
                }else if(mRNAFlag.matcher(curGxf.getFeature()).find()){
                    if(curGxf.getAttributes().containsKey("Parent")){
                        id=curGxf.getAttributes().get("Parent").iterator().next();
                    }else if(curGxf.getAttributes().containsKey("geneID")){
                        id=curGxf.getAttributes().get("geneID").iterator().next();
                    }else if(curGxf.getAttributes().containsKey("gene_name")){
                        id=curGxf.getAttributes().get("gene_name").iterator().next();
                    }
                }
                // Records of other feature types, such as exon or CDS, and records with none of
                // the listed keys add nothing.
                if(id==null)
                    continue;
                long startPos=Long.parseLong(curGxf.getStart());
                long endPos=Long.parseLong(curGxf.getEnd());
                long minPos,maxPos;
                // Ordering start and end into min and max keeps the range checks valid even when
                // start is greater than end.
                if(startPos<endPos){
                    minPos=startPos;
                    maxPos=endPos;
                }else{
                    minPos=endPos;
                    maxPos=startPos;
                }
                // With dist 2000 and a feature at 5000-8000, a + strand keeps summits 3000 to
                // 7999; any other strand, including '.', keeps summits 5001 to 10000.
                if(curGxf.getStrand().equals("+")){
                    if(curPeakPos<maxPos && curPeakPos>=minPos-dist){
                        relatedGenes.add(id+"\t"+curGxf.getStrand());
                    }
                }else{
                    if(curPeakPos>minPos && curPeakPos<=maxPos+dist){
                        relatedGenes.add(id+"\t"+curGxf.getStrand());
                    }
                }
            }
            
            
            // Peaks with no matching gene are left out of the output entirely.
            if(relatedGenes.isEmpty())
                continue;
            
            
            for(String curGene:relatedGenes){
                bw.write(inLine+"\t"+curGene);
                bw.newLine();
            }
            
        }
        
        gxfReader.close();
        bio.close();
        bw.close();
        
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap=new ArgsParser();
        ap.addArgs("--inGXF", "set input genome gff3 file");
        ap.addArgs("--peakInfo", "set input peak info");
        ap.addArgs("--outTab", "set output gene list");
        // This default of 1000 is always passed to setDist, so a command-line run never uses the
        // field's 2000.
        ap.addArgs("--dist", "set maximum distance to 5'-UTR", "1000");
        // When parsing fails, only the error text and the usage help are printed, and no files are
        // read.
        if(ap.parseArgs(args)){
            
            File inGxf=new File(ap.getValue("--inGXF"));
            File inPeakInfo=new File(ap.getValue("--peakInfo"));
            File outGeneList=new File(ap.getValue("--outTab"));
            int dist=Integer.parseInt(ap.getValue("--dist"));
            
            peakAnno pdt=new peakAnno();
            pdt.setInGXF(inGxf);
            pdt.setInMACS2Peak(inPeakInfo);
            pdt.setOutGeneList(outGeneList);
            pdt.setDist(dist);
            pdt.process();
            
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
