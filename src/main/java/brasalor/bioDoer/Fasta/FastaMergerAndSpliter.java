/*
 * Static FASTA utilities. Merge concatenates files into one output, and gives any file that does
 * not start with '>' its file name as a header. Split writes records read by FastaReader into
 * numbered files of a set size. SplitAsOneSeq writes each record to its own file named after its
 * sanitized ID. main only tests a regex against a literal.
 */
package brasalor.bioDoer.Fasta;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.FastaChunkReader;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FastaMergerAndSpliter {

    public static void main(String[] args) throws IOException {
        String seq=">AY531391.1 Schizaphis graminum mitochondrion, complete genome\n" +
                "asdas";
        // Without DOTALL, '.' stops at the "\n" in the literal, and matches() needs the whole
        // string, so this prints false.
        System.err.println(seq.matches("^\\s*>.*"));
    }

    /**
     * 如果这里给入的文件包含ID，就不带入文件名，否则将文件名作为Id加到每个单独的fasta开头
     */
    public static void Merge(ArrayList<String> inFastaFilePath,String outFile) throws FileNotFoundException, IOException{

        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));

        for (String curFile : inFastaFilePath) {
            boolean containIDs=true;
            char[] firstChar = new char[1000];
            FileReader fr = new FileReader(curFile);

            fr.read(firstChar);
            fr.close();

            if(!new String(firstChar).trim().startsWith(">"))//文件开头可能存在一些空格
            {
                System.err.println(new String(firstChar));
                containIDs=false;
            }

            if(containIDs){
                // Header and sequence chunks are copied unchanged. curSeq keeps the last sequence
                // chunk for the newline check that follows.
                FastaChunkReader bfcr = new FastaChunkReader(new File(curFile),8192);
                String curSeq="";
                while (bfcr.hasNext()) {
                    while (bfcr.isIdChunk() && bfcr.hasNext()) {
                        bw.write(bfcr.getNext());

                    }
                  
                    while (!bfcr.isIdChunk() && bfcr.hasNext()) {
                        curSeq=bfcr.getNext();
                        bw.write(curSeq);
                    }
                }
                //如果上一个序列结尾没有换行,则加上
                if(!curSeq.substring(curSeq.length()-1).contains("\n")){
                    bw.write("\n");
                }
            }else {

                // A file with no header is wrapped under its own name, for example ">seq1.txt",
                // and its lines are copied one by one.
                bw.write(">" + new File(curFile).getName());
                bw.newLine();
                BufferedReader br = new BufferedReader(new FileReader(curFile));
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    bw.write(inLine);
                    bw.newLine();
                }
            br.close();
            }
        }
        bw.close();
    }


    public static void Split(String inFastaFile,String outPrefix,int maxNumInOneFasta) throws IOException{

        // counts numbers the output files from 1, giving "out.1.fa", "out.2.fa" and so on for the
        // prefix "out". curCounts is the number of records in the open file.
        int counts=1;
        int curCounts=0;

        FastaReader fr = new FastaReader(inFastaFile);
        Fasta curFa;
        BufferedWriter bw=new BufferedWriter(new FileWriter(outPrefix+"."+counts+".fa"));
        while (fr.hasNext()) {
            if(curCounts<maxNumInOneFasta){
                curCounts++;
                curFa=fr.getNext();
                bw.write(">"+curFa.getId()+"\n"+curFa.getSeq().trim()+"\n");
            }else{
                bw.close();
                counts++;
                bw=new BufferedWriter(new FileWriter(outPrefix+"."+counts+".fa"));
                curCounts=0;
            }
           
        }
         bw.close();
    }
     public static void SplitAsOneSeq(String inFastaFile,String outPrefix) throws IOException{

        FastaReader fr = new FastaReader(inFastaFile);
        Fasta curFa;
        
        String parentPath;
        // Output goes into outPrefix when it is a directory, and otherwise into the directory that
        // holds it.
        if(new File(outPrefix).isDirectory()){
            parentPath=outPrefix;
        }else {
            parentPath = new File(outPrefix).getAbsoluteFile().getParent();
        }
        String id;
        BufferedWriter bw;
        while (fr.hasNext()) {
                curFa=fr.getNext();
                // Every character other than an ASCII letter or digit becomes '_', so "AY531391.1"
                // becomes the file "AY531391_1.fa".
                id=curFa.getFormatId().replaceAll("[^a-zA-Z0-9]", "_");
                bw=new BufferedWriter(new FileWriter(parentPath+ File.separator+id+".fa"));
                bw.write(">"+curFa.getId()+"\n"+curFa.getSeq().trim()+"\n");
                bw.close();
        }

    }

    
}
