/*
 * Copies a given file over each same-named file that FindFileUtil finds under the directory
 * returned by TBtools.USERHOME(). Each copy's success or failure is reported on standard error.
 */
package brasalor.bioDoer.UpdateFiles;

import brasalor.GUIexcutors.TBtools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.CopyFileUtil;
import sybeLia.FindFileUtil;

public class UpdateFile {

    public static void replaceFile(File newFile) throws IOException {
        File userHome = TBtools.USERHOME();
        ArrayList<File> foundFile = new ArrayList<>();
        FindFileUtil.findFiles(userHome.getAbsolutePath(), newFile.getName(), foundFile);
        // With no matches, this message is printed and the loop below does nothing.
        if (foundFile.isEmpty()) {
            System.err.println("No File Match:" + newFile.getName());
        }
        for (File curFile : foundFile) {
                // CopyFileUtil returns a boolean that decides which message is printed.
                if(CopyFileUtil.copyFile(newFile.getAbsolutePath(), curFile.getAbsolutePath(), true)){
                    System.err.println("Finished Update:"+curFile.getAbsolutePath());
                }else{
                    System.err.println("Failed Update:"+curFile.getAbsolutePath());
                }
        }
    }

    /**
     * Runs replaceFile on one hard-coded jar path.
     */
    public static void main(String[] args) throws IOException {

        replaceFile(new File("C:\\Users\\sampleuser\\Documents\\Downloads\\Plugin_StringTieQuantify.jar"));
    }
}
