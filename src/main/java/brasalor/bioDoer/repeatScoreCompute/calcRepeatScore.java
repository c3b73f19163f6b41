/*
 * Scores how repetitive each base of a FASTA genome is from k-mer counts and writes the scores as
 * runs. process builds a Jellyfish count database beside the genome unless one already exists,
 * indexes the FASTA, then walks each sequence in windows. In each window it queries the count of
 * every stepSize-th k-mer through a JellyfishServer and adds that count to the bases the k-mer
 * covers. Each base's summed count becomes an integer score, and neighbouring bases are merged
 * into runs written as chromosome, start, end and score.
 */
package brasalor.bioDoer.repeatScoreCompute;

import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.RNAfold.Server.JellyfishServer;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;
import sybeLia.SystemCommander;

/**
 * 重复序列评分计算器
 * 基于Jellyfish的kmer计数，计算基因组各区段的重复序列评分
 */
public class calcRepeatScore {

    public File getInGenomeSequence() {
        return inGenomeSequence;
    }

    public void setInGenomeSequence(File inGenomeSequence) {
        this.inGenomeSequence = inGenomeSequence;
    }

    public File getOutRepeatFile() {
        return outRepeatFile;
    }

    public void setOutRepeatFile(File outRepeatFile) {
        this.outRepeatFile = outRepeatFile;
    }

    public int getKmerSize() {
        return kmerSize;
    }

    public void setKmerSize(int kmerSize) {
        this.kmerSize = kmerSize;
    }

    public int getMinFreq() {
        return minFreq;
    }

    public void setMinFreq(int minFreq) {
        this.minFreq = minFreq;
    }

    private File inGenomeSequence;
    private File outRepeatFile;
    /**
     * Defaults used by process; minFreq is passed to jellyfish as -L, so k-mers counted fewer
     * times are left out of the database.
     */
    private int kmerSize = 15;
    private int stepSize = 3;
    private int minFreq = 10;
    private int bufferSize = 15000;
    private int numOfThreads = 60;
    private String suffix = ".kmer.jf";
    public void process() throws IOException, InterruptedException, Exception {
        // For k=15 the database is genome.fa.15.kmer.jf, so each k gets its own file and an
        // existing one is reused as is.
        File jfDb = new File(this.inGenomeSequence.getAbsolutePath() + ".".concat(Integer.toString(kmerSize)) + suffix);
        if ( !jfDb.exists() ){
            // 1.1 使用Jellyfish count构建Kmer频率数据库
            // 构建命令
            String cmd = "jellyfish count -m " + kmerSize + " -s 2000M -t " + numOfThreads + " -L " + minFreq + " -C " + inGenomeSequence.getAbsolutePath() + " -o " + jfDb.getAbsolutePath();
            // 执行命令
            executeCommand(cmd);
        }

        // 1.2 建立基因组序列索引
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        seaf.setZeroStart(true);
        seaf.quickInitFile(inGenomeSequence);
        LinkedHashMap<String, FAindex> faIndex = seaf.getFaIndex();

        JellyfishServer jfs = new JellyfishServer(jfDb);

        BufferedWriter bw = new BufferedWriter(new FileWriter(this.outRepeatFile));

        // 2 逐个染色体进行计算
        for(String curChr : faIndex.keySet()){
            FAindex curIndex = faIndex.get(curChr);
            long curChrLen = curIndex.getLength();
            double preValue = 0;
            long prePos = 0;
            System.err.println("Processing " + curChr );
            // Each window reads bufferSize+kmerSize bases, overlapping the next window by kmerSize
            // so k-mers crossing the boundary are still counted.
            // Sized bufferSize+kmerSize; innerPos stays below curSeq.length()-kmerSize and the
            // inner loop adds at most kmerSize-2, so every index fits.
            long posCounts[] = new long[bufferSize + kmerSize];
            // Windows advance by bufferSize but each read runs kmerSize further; with the defaults
            // they cover 0-15015, 15000-30015 and so on.
            for(long curPos = 0 ; curPos < curChrLen ; curPos+=bufferSize){
                String curSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curPos, curPos+bufferSize+kmerSize).getSeq());
                // Only every stepSize-th start is queried; with k=15 and step 3 an inner base lies
                // under several queried k-mers, so its total is a sum.
                for(int innerPos = 0 ; innerPos < curSeq.length()-kmerSize ; innerPos+=stepSize){
                    String curKmer = curSeq.substring(innerPos, innerPos+kmerSize);

                    // 每个kmer单独查询一次服务
                    long curCount = jfs.query(curKmer);
                    // Covers kmerSize-1 bases from innerPos; for example, innerPos 6 with k=15
                    // adds to indices 6 to 19.
                    for(int curInnerPos = innerPos ; curInnerPos < innerPos+kmerSize-1;curInnerPos++){
                        posCounts[curInnerPos] += curCount;
                    }
                }

                for ( int curI = 0 ; curI < bufferSize ; curI++ ){
                    // 分值为log2(count/4)，上限为10
                    int curValue;

                    if ( posCounts[curI] == 0 ) {
                        curValue = 0;
                    }else{
                        // The cast truncates toward zero: count 100 gives log2(25)≈4.64 → 4, count
                        // 3 gives ≈-0.42 → 0, count 2 gives -1; 4096 or more reaches the cap of
                        // 10.
                        curValue = (int) (Math.log( posCounts[curI]/4.0)/Math.log(2));

                        if ( curValue > 10 ){
                            curValue = 10;
                        }
                    }


                    // 处理信息
                    if ( Math.abs(curValue - preValue) <= 1 ){
                        // 处于同一个范围，就不用处理了
                    }
                    else{
                        // 跳区间，这个时候更新区间
                        bw.write(curChr +"\t" + prePos + "\t" + (curPos + curI) + "\t" + preValue);
                        bw.newLine();

                        // A score more than 1 from the run's score closes that run, written with
                        // the old preValue as a double such as 4.0, and opens a new run here.
                        prePos = curPos + curI;
                        preValue = curValue;
                    }

                    posCounts[curI] = 0;
                }
                // The last kmerSize totals belong to the first kmerSize bases of the next window,
                // so they move to the front and that window's counts add onto them.
                for ( int i = 0 ; i < kmerSize ; i++ ){
                    posCounts[i] = posCounts[posCounts.length - kmerSize + i];
                    posCounts[posCounts.length - kmerSize + i] = 0;
                }
            }
            // the run still open at the chromosome's end
            if ( prePos < curChrLen ){
                bw.write(curChr +"\t" + prePos + "\t" + curChrLen + "\t" + preValue);
                bw.newLine();
            }
        }

        bw.close();
        jfs.close();
    }

    /**
     * Runs from the genome's directory; the same command string serves Linux and Windows.
     */
    private void executeCommand(String command) throws IOException, InterruptedException {
        // 建立一个命令执行器
        SystemCommander sc = new SystemCommander();

        // 设置命令集
        ArrayList<String> linuxCommands = new ArrayList<>();
        linuxCommands.add(command);
        sc.setLinuxCommandsArr(linuxCommands);
        sc.setWinCommandsArr(linuxCommands);
        sc.excuteCommandsAndOutputMergedStd(this.inGenomeSequence.getAbsoluteFile().getParent());
    }
    /**
     * Only the input and output files come from the command line; the other settings keep their
     * defaults.
     */
    public static void main(String[] args) throws IOException, InterruptedException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGenomeFa","Set input genome sequence file in fasta format");
        ap.addArgs("--outRepeatFile","Set output repeat score file");
        if ( ap.parseArgs(args) ){
            File inGenome = new File(ap.getValue("--inGenomeFa"));
            File outFile = new File(ap.getValue("--outRepeatFile"));
            calcRepeatScore crs = new calcRepeatScore();
            crs.setInGenomeSequence(inGenome);
            crs.setOutRepeatFile(outFile);
            crs.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
