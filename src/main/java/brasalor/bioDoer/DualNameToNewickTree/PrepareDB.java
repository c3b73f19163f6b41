/*
 * Builds the gzip tab database that BuildTreeFromDualNames reads, one level tag, child and parent
 * per line. Order-to-parent links come from a bundled resource. Family-to-order links come from
 * GetFamilyToOrder's download, followed by bundled additions. Genus-to-family links come from
 * GetGenusToFamily's download, followed by bundled additions. The reader keeps the last parent
 * seen for a name, so each bundled list overrides downloaded entries for the same name.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import sybeLia.getJarBinFile;

public class PrepareDB {

	public File getOutDbFile() {
		return outDbFile;
	}

	public void setOutDbFile(File outDbFile) {
		this.outDbFile = outDbFile;
	}

	/**
	 * The reader compares the first column with these exact values, so a database written with
	 * other values has all its lines ignored.
	 */
	public static String ORDER_TO_TREE = "Level0";
	public static String FAMILY_TO_ORDER = "Level1";
	public static String GENUS_TO_FAMILY = "Level2";
	private File outDbFile;

	private final int bufferedSize = 8192;

	public void process() throws IOException {
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				new GZIPOutputStream(new FileOutputStream(outDbFile))),
				bufferedSize);
		
		String tempfile=getJarBinFile.getStripts(getClass(), "/brasalor/bioDoer/DualNameToNewickTree/APGIV_And_CJAdd", "APGIV_And_CJAdd", "tab");

		BufferedReader br = new BufferedReader(new FileReader(tempfile));
		String inLine;
		// Each resource line needs at least two tab fields; a parent written as the text "null"
		// marks an order the reader ties to its shared base node.
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			System.err.println(ORDER_TO_TREE+"\t"+cols[0] + "\t" + cols[1]);
			bw.write(ORDER_TO_TREE+"\t"+cols[0] + "\t" + cols[1]);
			bw.newLine();

		}
		br.close();

		// Each downloaded list passes through a temp file that is deleted once its lines are
		// copied.
		File tmpOne = File.createTempFile("TBtools", "tmp");
		GetFamilyToOrder gfo = new GetFamilyToOrder();

		gfo.setOutFile(tmpOne);
		gfo.process();

		br = new BufferedReader(new FileReader(tmpOne));

		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			bw.write(FAMILY_TO_ORDER+"\t"+cols[0] + "\t" + cols[1]);
			bw.newLine();
		}

		br.close();
		tmpOne.delete();
		
		String temp=getJarBinFile.getStripts(getClass(), "/brasalor/bioDoer/DualNameToNewickTree/CJAddFamilyToOrder", "CJAddFamilyToOrder", "tab");

		br = new BufferedReader(new FileReader(temp));
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			System.err.println("inLine:"+inLine);
			System.err.println(FAMILY_TO_ORDER+"\t"+cols[0] + "\t" + cols[1]);
			bw.write(FAMILY_TO_ORDER+"\t"+cols[0] + "\t" + cols[1]);
			bw.newLine();
		}
		br.close();
		
		File tmpTwo = File.createTempFile("TBtools", "tmp");
		GetGenusToFamily gpl = new GetGenusToFamily();
		gpl.setOutFile(tmpTwo);
		gpl.process();
		br = new BufferedReader(new FileReader(tmpTwo));
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			bw.write(GENUS_TO_FAMILY+"\t"+cols[0] + "\t" + cols[1]);
			bw.newLine();
		}
		br.close();
		tmpTwo.delete();
		
		String temp1=getJarBinFile.getStripts(getClass(), "/brasalor/bioDoer/DualNameToNewickTree/CJAddGenusToFamily", "CJAddGenusToFamily", "tab");
		
		

		br = new BufferedReader(new FileReader(temp1));
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			System.err.println(GENUS_TO_FAMILY+"\t"+cols[0] + "\t" + cols[1]);
			bw.write(GENUS_TO_FAMILY+"\t"+cols[0] + "\t" + cols[1]);
			bw.newLine();
		}
		br.close();
		// Closing the writer last finishes the gzip stream; without it the file lacks its trailer
		// and the reader's GZIPInputStream fails at the end.
		bw.close();
	}

	/**
	 * Sample run that writes the database to a fixed local path.
	 */
	public static void main(String[] args) throws IOException {
		File outDBFile = new File(
				"C:\\Users\\exampleuser\\Desktop\\使用cytoscape和TBtools抽取进化树\\db.gz");
		PrepareDB pdb=new PrepareDB();
		pdb.setOutDbFile(outDBFile);
		pdb.process();

	}

}
