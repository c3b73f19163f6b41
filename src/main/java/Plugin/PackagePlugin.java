/*
 * Packs a plugin into a zip archive in the same directory, named after it with ".plugin" appended;
 * main unpacks such an archive into its own directory.
 */
package Plugin;

import java.io.File;

import sybeLia.ZipTools;

public class PackagePlugin {
	
	public static void process(File inFile){
		
		ZipTools.zipFile(inFile.getParentFile().getAbsolutePath(), inFile.getName(), 
		inFile.getAbsolutePath()+".plugin");
	}
	
	public static void main(String[] args){
		
		File zipFile=new File("C:\\Users\\user01\\Desktop\\TBtools_Plugins\\Simple Screen Draw.plugin");
		ZipTools.upzipFile(zipFile.getAbsolutePath(), zipFile.getParentFile().getAbsolutePath());
	}

}
