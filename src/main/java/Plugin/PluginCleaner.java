/*
 * Removes plugin directories under the user's .Plugin folder according to two tab-separated lists
 * downloaded from TBtools.officeURL. In the clean list, the second column is either Check, which
 * deletes a directory only when it has no License file, or Delete, which deletes it outright;
 * other values are ignored. blockLicence maps MAC addresses to plugin names and deletes the listed
 * plugins for any MAC of this machine. If it deleted anything, it shows a warning and exits the
 * JVM. isInsideDir keeps every deletion inside .Plugin.
 */
package Plugin;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioWeb.QuickDownloadContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

import sybeLia.DeleteFileUtil;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.MacUtils;

/**
 * Clean the obsolete old version plugins.
 *
 */
public class PluginCleaner {

    private String pluginCleanFile = TBtools.officeURL+"configs/Plugin.clean";
    private String pluginBlockFile = TBtools.officeURL+"configs/Plugin.block";
    
    public void process() throws IOException{
        
        File pluginDir=new File(TBtools.USERHOME(),".Plugin");
        
        File currPluginList=File.createTempFile("TBtools", ".Clean");
        QuickDownloadContent.saveToFile(pluginCleanFile, currPluginList);
        
        BioFileReader_charSet bio=new BioFileReader_charSet(currPluginList);
        String inLine;
        while((inLine=bio.readLine())!=null){
            String[] cols=inLine.split("\t");
            // Names that resolve outside .Plugin are skipped. For example, with .Plugin at
            // /home/u/.Plugin, the name "../docs" resolves to /home/u/docs and is passed over. An
            // empty name resolves to .Plugin itself, which lacks the trailing separator, so the
            // folder itself is never deleted.
            if(!isInsideDir(pluginDir,new File(pluginDir,cols[0]))){
                continue;
            }
            // A line with fewer than two tab-separated columns throws
            // ArrayIndexOutOfBoundsException here and ends the scan.
            if(cols[1].equals("Check")){
                
                if(!new File(new File(pluginDir,cols[0]),"License").exists()){
                    DeleteFileUtil.deleteDirectory(new File(pluginDir,cols[0]).getAbsolutePath());
                }
            }else if(cols[1].equals("Delete")){
                DeleteFileUtil.deleteDirectory(new File(pluginDir,cols[0]).getAbsolutePath());
            }
        }
        bio.close();
    }
    
    public void blockLicence() throws  IOException, InterruptedException{
        
        File pluginDir=new File(TBtools.USERHOME(),".Plugin");
        File currPluginList=File.createTempFile("TBtools", ".Block");
        QuickDownloadContent.saveToFile(pluginBlockFile, currPluginList);
        BioFileReader_charSet bio=new BioFileReader_charSet(currPluginList);
        HashMap<String,ArrayList<String>> blockMac=new HashMap<String,ArrayList<String>>();
        
        String inLine;
        while((inLine=bio.readLine())!=null){
            String[] info=inLine.trim().split("\t");
            // A MAC that appears more than once collects all its plugin names in file order.
            if(!blockMac.containsKey(info[0])){
                blockMac.put(info[0], new ArrayList<String>());
            }
            blockMac.get(info[0]).add(info[1].trim());
        }
        
        for(String curMac:MacUtils.getMac()){
            if(blockMac.containsKey(curMac)){
                boolean flag=false;
                for(String curPlugin:blockMac.get(curMac)){
                    if(!isInsideDir(pluginDir,new File(pluginDir,curPlugin))){
                        continue;
                    }
                    if(new File(pluginDir,curPlugin).exists()){
                        DeleteFileUtil.deleteDirectory(new File(pluginDir,curPlugin).getAbsolutePath());
                        flag=true;
                    }
                }
                // System.exit(0) ends the JVM here, so later MACs and the close call are not
                // reached.
                if(flag){
                    JOptionPane.showMessageDialog(null, "[Warning!]: Please Don't Use Blocked License." );
                    System.exit(0);
                }
            }
        }
        bio.close();
    }
    
    private static boolean isInsideDir(File baseDir, File target) throws IOException{
        // Appending the separator stops a sibling such as .PluginOld from passing the prefix test.
        String basePath=baseDir.getCanonicalPath()+File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }
    
    public static void main(String[] args) throws IOException{
        
        PluginCleaner pc=new PluginCleaner();
        pc.process();
    }
    
}
