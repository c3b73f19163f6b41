/*
 * Copies a classpath resource into a temporary file that the JVM deletes on exit and returns the
 * file's absolute path, or null when an IOException is caught. Bytes are copied in 1024-byte
 * chunks, so binary content is kept unchanged.
 */
package sybeLia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class getJarBinFile {
	
	public static String getStripts(Class owner,String jarRelativePath2script,String tempfilePrefix,String tempfileSuffix) {
		DataInputStream br;
		String cur_script = null;
		try {

			// Resolved by Class.getResourceAsStream, so a leading / means the classpath root and
			// otherwise the path is relative to owner's package.
			br = new DataInputStream(owner.getResourceAsStream(jarRelativePath2script));

			// A dot is added before the suffix, so pass "sh" rather than ".sh"; createTempFile
			// needs a prefix of at least three chars.
			File tempFile = File.createTempFile(tempfilePrefix, "."+tempfileSuffix );
			tempFile.deleteOnExit();

			FileOutputStream fo = new FileOutputStream(tempFile);
			DataOutputStream temppipe = new DataOutputStream(fo);
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = br.read(buffer)) != -1) {
				temppipe.write(buffer, 0, bytesRead);
			}
			temppipe.close();
			fo.close();
			br.close();
			cur_script = tempFile.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cur_script;
	}

}
