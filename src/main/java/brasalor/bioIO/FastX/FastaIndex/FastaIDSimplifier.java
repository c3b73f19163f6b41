package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * Reduces each header to a bare ID, trying known database-style prefixes before the plain
 * fallback.
 */
public class FastaIDSimplifier {
	public static void process(File inFile,File outFile) throws IOException{
		process(inFile,outFile,false,null);
	}
	public static void process(File inFile,File outFile,boolean rmVersionID) throws IOException{
		process(inFile,outFile,rmVersionID,null);
	}
	public static void process(File inFile,File outFile,boolean rmVersionID,String specifySepPattern) throws IOException{
		// Order matters: the first matching pattern wins, and the final plain pattern would also
		// match "gi" and similar headers, so specific ones must stay ahead of it.
		Pattern []allIDpattern = {Pattern.compile("^>transcript:(\\S+)"),			//>transcript:ENST00000538764.1 cds chromosome:GRCh38:6:170454325:170455826
				Pattern.compile("^>gb\\|(\\S+)\\|"),			//>gb|BT023284.1| Arabidopsis thaliana clone BT023284
				Pattern.compile("^>emb\\|(\\S+)\\|"),			//>emb|X62813.1| P.infestans mRNA
				Pattern.compile("^>dbj\\|(\\S+)\\|"),			//>dbj|<AB002480.1| POLY-A SITE
				Pattern.compile("^>pir\\|\\|(\\S+)"),			//>pir||T10096 taxol 2''-hydroxylase
				Pattern.compile("^>prf\\|\\|(\\S+)"),			//>prf||1704359G gene cyclin 1
				Pattern.compile("^>sp\\|(\\S+)\\|"),			//>sp|P01013|OVALX_CHICK GENE X PROTEIN (OVALBUMIN-RELATED)
				Pattern.compile("^>pdb\\|(\\S+)\\|"),			//>pdb|157L| Chain L, Complex Between Bacillus Subtilis Nprb And The Inh
				Pattern.compile("^>pat\\|\\S+\\|(\\S+)"),		//>pat|US|RE33188-S1| Drosophila sex peptide SPLFKTPDGTYEKVKYFP
				Pattern.compile("^>bbs\\|(\\S+)"),				//>bbs|138597| sod [human, keratinocytes, Peptide, 153 aa]
				Pattern.compile("^>gnl\\|\\S+\\|(\\S+)"),			//>gnl|BL_ORD_ID|1| QPPP protein [Arabidopsis thaliana]
				Pattern.compile("^>ref\\|(\\S+)\\|"),			//>ref|NP_000014.3| alpha-2-macroglobulin precursor [Homo sapiens]
				Pattern.compile("^>lcl\\|(\\S+)"),				//>lcl|HPL00000914 DNA-3-methyladenine glycosylase I
				Pattern.compile("^>gi\\|(\\S+?)\\|"),			//>gi|4435845|gb|H06707.1| H06707 gnl|NCI_CGAP_Co8|R82887
				Pattern.compile("^>([-\\w.:]+)")				//plain ID, e.g. >geneID description
				};
		Pattern sepP = null;
		if(specifySepPattern != null){
			sepP = Pattern.compile(specifySepPattern);
		}
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		FastaChunkReader bfcr = new FastaChunkReader(inFile,8192);
		String curId;
		Matcher m;
		while(bfcr.hasNext()){
			StringBuilder idSb = new StringBuilder();
			while(bfcr.isIdChunk()&&bfcr.hasNext()){
				idSb.append(bfcr.getNext());
			}
			
			curId = idSb.toString();
			
			for (Pattern idSimplifierPat : allIDpattern) {
				m = idSimplifierPat.matcher(curId);
				if(m.find()){
					if(rmVersionID){
						// Strips a trailing version, so "NP_000014.3" becomes "NP_000014".
						curId = m.group(1).replaceAll("\\.\\d+$", "");
					}else{
						curId = m.group(1);
					}
					break;
				}
			}
			
			if(sepP != null){
				// An optional separator regex cuts the ID further, keeping the text before the
				// first separator.
				curId = sepP.split(curId)[0];
			}
			
			// If no pattern matched, the full header with its description is written after an
			// extra '>'.
			bw.write(">"+curId);
			while(!bfcr.isIdChunk()&&bfcr.hasNext()){
				bw.write(bfcr.getNext());
			}
		}
		bw.close();
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFa","Set input fasta file");
		ap.addArgs("--outFa","Set output fasta file");
		ap.addArgs("--rmVersion","Whether to remove version number .\\d+$","true");
		
		if(ap.parseArgs(args)){
			String inFile = ap.getValue("--inFa");
			String outFile = ap.getValue("--outFa");
			boolean rmVersion = Boolean.parseBoolean(ap.getValue("--rmVersion"));
			process(new File(inFile),new File(outFile),rmVersion);
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
