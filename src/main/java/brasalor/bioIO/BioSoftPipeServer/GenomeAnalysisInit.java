/*
 * Prepares a genome for later analysis: from a genome FASTA and a GFF3 or GTF annotation it
 * writes, into a working directory, a prefixed genome FASTA, representative CDS and protein FASTA,
 * and a representative GFF3. process runs the steps in a fixed order: check the directory, link or
 * copy the genome, predict the ID attribute pair, filter the annotation to representative
 * features, extract CDS, translate to protein, then rewrite IDs with the prefix. Intermediate
 * files are collected as they are made and deleted at the end. getCDSFiles and cds2pep are helpers
 * called only from process.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.GXFUtils.GXFToRepresentativeGXF;
import brasalor.bioDoer.GXFUtils.GxfIDAppender;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.FastaIDAppender;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;
import brasalor.bioIO.GTF.ExtractFeaturefromGTFandGenome;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.ORF.Translater;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.util.ArrayList;

import sybeLia.ArgsParser;
import sybeLia.CopyFileUtil;
import sybeLia.DeleteFileUtil;

public class GenomeAnalysisInit {

    private File wkDirectory;

    public File getWkDirectory() {
        return wkDirectory;
    }

    public void setWkDirectory(File wkDirectory) {
        this.wkDirectory = wkDirectory;
    }
    private File inGenome;

    public File getInGenome() {
        return inGenome;
    }

    public void setInGenome(File inGenome) {
        this.inGenome = inGenome;
    }
    private File inGxf;

    public File getInGxf() {
        return inGxf;
    }

    public void setInGxf(File inGxf) {
        this.inGxf = inGxf;
    }

    public String getIdPrefix() {
        return idPrefix;
    }

    public void setIdPrefix(String idPrefix) {
        this.idPrefix = idPrefix;
    }

    /**
     * Prefix handed to the ID appenders for every final output; the empty default is passed
     * through as is.
     */
    private String idPrefix = "";

    /**
     * wkDirectory, inGenome and inGxf must be set before calling.
     */
    public void process() throws IOException, InterruptedException {
        // Temporary files gathered here are deleted only after the final outputs are written; an
        // exception earlier leaves them in the working directory.
        ArrayList<File> tmpFileArr = new ArrayList<>();
        // A missing directory is created with its parents; an existing path must be a writable
        // directory.
        if (!wkDirectory.exists() && (!wkDirectory.mkdirs())) {
            throw new IOException("Can't create an output directory with path \n [" + wkDirectory.getAbsolutePath() + "]");
        } else if (!(wkDirectory.isDirectory() && wkDirectory.canWrite())) {
            throw new IOException("Please set a valid working directory.\n" + wkDirectory.getAbsolutePath() + " is not a valid Directory.");
        }
        // The genome is read through "<name>.link" in the working directory; a hard link avoids a
        // copy, and when the file system refuses the link the genome is copied instead. An
        // existing link file is reused without checking its content.
        File genomeLink = new File(wkDirectory, inGenome.getName() + ".link");
        if (!genomeLink.exists()) {
            try {
                Files.createLink(genomeLink.toPath(), inGenome.toPath());
            } catch (FileSystemException e) {
                System.err.println("...Fail to create link from " + inGenome.getAbsolutePath() + " to " + genomeLink.getAbsolutePath() + " .");
                CopyFileUtil.copyFile(inGenome.getAbsolutePath(), genomeLink.getAbsolutePath(), true);
            }
        }
        //预测Representative IDs
        System.err.println("===> Predict Representative Feature IDs.... <===");
        // Both returned names must be present; element 0 also drives the representative filtering
        // below, and both go to the CDS extractor.
        String[] predictIDs = GXFToRepresentativeGXF.predictIds(inGxf);
        if (predictIDs[0] == null || predictIDs[1] == null) {
            throw new IOException(("Annotation file of " + inGxf.getAbsolutePath() + " do not posses CDS<=>Parent/transcript_id."));
        }
        System.err.println("For Genome:" + predictIDs[0] + "\t" + predictIDs[1]);
        System.err.println("===> Finished Representative Feature IDs.... <===");
        //获取Represenntative GXF
        System.err.println("===> Get Representative GXF files.... <===");
        // createTempFile adds a random part to the name and throws IllegalArgumentException if the
        // genome file name is shorter than three characters.
        File represenrGXF = File.createTempFile(this.inGenome.getName(),".gxf",wkDirectory);
        tmpFileArr.add(represenrGXF);
        GXFToRepresentativeGXF.filter(inGxf, represenrGXF, predictIDs[0], "");
        System.err.println("===> Finished Representative GXF files.... <===");
        System.err.println("===> Finished Extract Gene Position Info. .... <===");
        System.err.println("===> Get Representative CDS files.... <===");
        //获取CDS和PEp文件
        File cds = File.createTempFile(this.inGenome.getName(),".cds",wkDirectory);
        tmpFileArr.add(cds);
        // Extraction reads the link in the working directory rather than the original genome path.
        this.getCDSFiles(genomeLink, represenrGXF, predictIDs, cds);
        System.err.println("===> Finished Representative CDS files.... <===");
        System.err.println("===> Get Representative Protein files.... <===");
        File pep = File.createTempFile(inGenome.getName(), ".pep", wkDirectory);
        tmpFileArr.add(pep);
        this.cds2pep(cds, pep);
        System.err.println("===> Finished Representative Protein files.... <===");
        // Output names drop a trailing ".fasta" or ".fna": "ath.fasta" gives "ath.genome.fa",
        // "ath.cds" and "ath.pep", while "ath.fa" is not matched and gives "ath.fa.genome.fa".
        FastaIDAppender.process(genomeLink, new File(this.wkDirectory,inGenome.getName().replaceAll("\\.f(ast|n)a$", "")+".genome.fa"), idPrefix);
        FastaIDAppender.process(cds, new File(this.wkDirectory,inGenome.getName().replaceAll("\\.f(ast|n)a$", "")+".cds"), idPrefix);
        FastaIDAppender.process(pep, new File(this.wkDirectory,inGenome.getName().replaceAll("\\.f(ast|n)a$", "")+".pep"), idPrefix);
        // A trailing gff, gtf or gff3 ending is stripped, e.g. "ath.gff3" becomes
        // "ath.representative.gff3".
        GxfIDAppender.process(represenrGXF, new File(this.wkDirectory,inGxf.getName().replaceAll(".g(t|f)f3?$", "")+".representative.gff3"), idPrefix);
        for (File curFile : tmpFileArr) {
            DeleteFileUtil.deleteFile(curFile.getAbsolutePath());
        }
        // The link is removed only when the JVM exits.
        genomeLink.deleteOnExit();
        // Prints true or false for whether each file derived from the link name could be deleted.
        System.err.println(new File(genomeLink.getAbsolutePath()+".TBtools.fa").delete());
        System.err.println(new File(genomeLink.getAbsolutePath()+".TBtools.fa.fai").delete());
    }

    /**
     * Chooses the extractor by detected format: GFF3 goes to the GFF3 extractor and any other
     * result is treated as GTF; idSet carries the two attribute names from predictIds, and the
     * extractor's result is printed to stderr.
     */
    private void getCDSFiles(File inGenome, File inGxf, String[] idSet, File outCDS) throws IOException {
        GussorOfGtfAndGff.FileType curFileType = GussorOfGtfAndGff.predictFileType(inGxf);
        if (curFileType.equals(GussorOfGtfAndGff.FileType.GFF3)) {
            ExtractFeaturefromGFF3andGenome Efgg = new ExtractFeaturefromGFF3andGenome();
            Efgg.setGff3File(inGxf.getAbsolutePath());
            Efgg.setOutFeatureFile(outCDS.getAbsolutePath());
            Efgg.setInGenome(inGenome.getAbsolutePath());
            System.err.println(Efgg.process(idSet[0], idSet[1], false).toString());
            Efgg.close();
        } else {
            ExtractFeaturefromGTFandGenome Efgg = new ExtractFeaturefromGTFandGenome();
            Efgg.setGtfFile(inGxf.getAbsolutePath());
            Efgg.setOutFeatureFile(outCDS.getAbsolutePath());
            Efgg.setInGenome(inGenome.getAbsolutePath());
            System.err.println(Efgg.process(idSet[0], idSet[1], false).toString());//CDS
        }
    }

    /**
     * Translates each CDS record into one protein line under the same formatted ID; whitespace is
     * removed first so a sequence wrapped over several lines is translated as one string.
     */
    private void cds2pep(File inCDS, File outPep) throws IOException {
        Translater tl = new Translater();
        FastaReader fr = new FastaReader(inCDS);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outPep));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            bw.write(">" + curFa.getFormatId() + "\n");
            bw.write(tl.translate(curFa.getSeq().replaceAll("\\s+", "")) + "\n");
        }
        bw.close();
    }

    /**
     * Command-line entry; --idPrefix is optional and defaults to empty.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--wkDir", "Set working directory");
        ap.addArgs("--inGenome", "Set genome sequence file");
        ap.addArgs("--inGxf", "Set gene structure annnotation file of genome");
        ap.addArgs("--idPrefix", "Specify id prefix for genome", "");
        if (ap.parseArgs(args)) {
            File wkdir = new File(ap.getValue("--wkDir"));
            File inGenome = new File(ap.getValue("--inGenome"));
            File inGxf = new File(ap.getValue("--inGxf"));
            String idPrefix = ap.getValue("--idPrefix");
            GenomeAnalysisInit osmx = new GenomeAnalysisInit();
            osmx.setInGenome(inGenome);
            osmx.setInGxf(inGxf);
            osmx.setIdPrefix(idPrefix);
            osmx.setWkDirectory(wkdir);
            osmx.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
