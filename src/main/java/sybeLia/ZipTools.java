package sybeLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks zip archives (plugin files).
 */
public class ZipTools {

    /**
     * Extracts the archive into destDir; entries that would land outside destDir are skipped.
     */
    public static void upzipFile(String zipFile, String destDir) {
        try {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            // Canonical paths resolve ".." parts, so each entry is judged by where it would really
            // land.
            String destPath = new File(destDir).getCanonicalPath();
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // The separator suffix stops a sibling such as destDir-x from passing the prefix
                // test. An entry resolving to destDir itself is allowed.
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // File entries may come without their directory entries, so parent folders are
                    // made for each file.
                    target.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(target);
                    // Reads from zis end at the end of the current entry; getNextEntry moves on to
                    // the next one.
                    copy(zis, os);
                    os.close();
                }
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs srcDir/entryName (a file or a whole directory) into outZip, entry paths starting at
     * entryName.
     */
    public static void zipFile(String srcDir, String entryName, String outZip) {
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outZip));
            addEntry(zos, new File(srcDir, entryName), entryName);
            zos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // A trailing "/" marks a directory entry, which ZipEntry.isDirectory checks when
            // unpacking.
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null for a directory that can't be read, which is then stored empty.
            if (children != null) {
                for (File curFile : children) {
                    // Entry names always use "/", whatever File.separator is.
                    addEntry(zos, curFile, entryName + "/" + curFile.getName());
                }
            }
        } else {
            zos.putNextEntry(new ZipEntry(entryName));
            InputStream is = new FileInputStream(file);
            copy(is, zos);
            is.close();
            zos.closeEntry();
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }
}
