package sybeLia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies one file.
 */
public class CopyFileUtil {

    /**
     * Copies src to dest, replacing an existing dest only when overlay is true; false when src is
     * not a file, dest exists without overlay, or the copy fails.
     */
    public static boolean copyFile(String src, String dest, boolean overlay) {
        File srcFile = new File(src);
        File destFile = new File(dest);
        if (!srcFile.isFile()) {
            System.err.println("Source file not found: " + src);
            return false;
        }
        // With overlay false an existing dest is left untouched and false is returned.
        if (destFile.exists() && !overlay) {
            return false;
        }
        try {
            // The absolute form gives a relative name like "out.txt" a parent. If mkdirs fails,
            // the copy below throws instead.
            File parent = destFile.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Replacing is allowed here because the overlay check has already run.
            Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
