/*
 * Writes a list of records as one NEXUS DATA block. writeAnexusFile derives ntax, nchar and
 * datatype from the list and pads ids to a common width. It writes the matrix either one record
 * per line or in a numbered '[n] id' layout, as seqInOnLine chooses, with gapString in the Format
 * line. Set both before writing; the writer is closed after a successful write, so an instance
 * writes one file.
 */
package brasalor.bioIO.SeqFormatConvert.Nexus;

import brasalor.bioIO.SeqFormatConvert.seqFactory.Seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/*
 * 写nexus文件时，因为需要再文件头中写入序列信息，而这些序列信息是数组中所有序列共有的，所以需要先将所有序列获取到
*/
public class NexusWriter {

    public String getGapString() {
        return gapString;
    }

    public void setGapString(String gapString) {
        this.gapString = gapString;
    }

    public boolean isSeqInOnLine() {
        return seqInOnLine;
    }

    public void setSeqInOnLine(boolean seqInOnLine) {
        this.seqInOnLine = seqInOnLine;
    }
    //----仅供写文件用
    private String gapString="-";
    /**
     * true gives id and sequence on one line; false gives a '[n] id' line followed by the sequence
     * line.
     */
    private boolean seqInOnLine=true;

    private BufferedWriter bw;

    public NexusWriter(File outFile) throws IOException {
        // FileWriter creates or truncates the file here, before anything is written.
        bw = new BufferedWriter(new FileWriter(outFile));

    }

    /**
     * All records are needed up front because ntax and nchar in the header come from the whole
     * list. nchar is the first record's length with whitespace removed. An empty list throws, and
     * the writer is closed only on success.
     */
    public void writeAnexusFile(ArrayList<Nexus> nexusArr) throws IOException {
        if (!nexusArr.isEmpty()) {
            int ntax = nexusArr.size();
            Nexus fistNexus = nexusArr.get(0);
            int nchar = fistNexus.getSeq().replaceAll("\\s+","").length();
            // Only the first record's type decides the datatype; anything other than RNA or DNA,
            // null included, is written as PROTEIN.
            Seq.MolecularType mt = fistNexus.getSeqType();
            String formatType;
            if (mt == Seq.MolecularType.RNA) {
                formatType = "RNA";
            } else if (mt == Seq.MolecularType.DNA) {
                formatType = "DNA";
            } else {
                formatType = "PROTEIN";
            }
            //写Header info
            bw.write("#NEXUS\n");
            bw.write("\n");
            bw.write("Begin data;\n");
            bw.write("\tDimensions ntax=" + ntax + " nchar=" + nchar + ";\n");
            bw.write("\tFormat datatype=" + formatType + " gap=" + gapString + " missing=?;\n");
            //写序列信息
            //将最大ID字符数+4 作为保持整个序列起始格式整齐排列的最大距离。
            int index,maxIdLen=0,curLen;
            //获取最大的id长度
            for (Nexus nexus : nexusArr) {
                curLen=nexus.getId().length();
                if(maxIdLen<curLen){
                    maxIdLen=curLen;
                }
            }
            //将id长度+4之后作为最大基准值，保证所有id在标准长度之后具备相同的间隙。
            maxIdLen+=4;
            if(seqInOnLine){
                //开始写入序列
                bw.write("\tMatrix\n");
                for(Nexus nexus:nexusArr){
                    String curId=nexus.getId();
                    curLen=curId.length();
                    for(index=curLen;index<maxIdLen;index++){
                        curId+=" ";
                    }
                    // Whitespace is stripped just as when nchar was counted.
                    bw.write(curId+" "+nexus.getSeq().replaceAll("\\s+","")+"\n");
                }
                // The tab and ';' alone on a line match NexusReader's end-of-matrix pattern.
                bw.write("\t;\n");
                bw.write("End;\n");
            }else{
                int count=1;
                //开始写入序列
                bw.write("MATRIX\n");
                for(Nexus nexus:nexusArr){
                    String curId=nexus.getId();
                    curLen=curId.length();
                    for(index=curLen;index<maxIdLen;index++){
                        curId+=" ";
                    }
                    // Numbering starts at 1. The id keeps its padding, so this line ends in
                    // spaces.
                    bw.write("["+count+"] "+curId+"\n"+nexus.getSeq().replaceAll("\\s+","")+"\n");
                    count++;
                }
                bw.write(";\n");
                bw.write("END;\n");
            }
            bw.close();

        } else {
            throw new IOException("The input NexusArr is Empty...Will not write anything out.");
        }
    }

}
