/*
 * Static deletion helpers that report success as a boolean instead of throwing; deleteDirectory
 * empties a tree depth first before removing the directory itself.
 */
package sybeLia;

import java.io.File;

/**
 * Deletes files and directory trees.
 */
public class DeleteFileUtil {

    /**
     * False for a directory or a missing path.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the directory with everything in it; true when it is gone.
     */
    public static boolean deleteDirectory(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.isDirectory()) {
            return false;
        }
        File[] children = dirFile.listFiles();
        if (children != null) {
            for (File curFile : children) {
                // A link to a directory goes to delete() below, which removes the link without
                // entering its target.
                if (curFile.isDirectory() && !java.nio.file.Files.isSymbolicLink(curFile.toPath())) {
                    if (!deleteDirectory(curFile.getAbsolutePath())) {
                        return false;
                    }
                } else if (!curFile.delete()) {
                    return false;
                }
            }
        }
        return dirFile.delete();
    }
}
