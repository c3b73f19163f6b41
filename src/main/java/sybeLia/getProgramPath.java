package sybeLia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Where the program runs from.
 */
public class getProgramPath {

    /**
     * The directory holding the jar of the class, or the classes directory itself when the class
     * is loaded from a build.
     */
    public static String getJarRealPath(Class owner) {
        String path = owner.getProtectionDomain().getCodeSource().getLocation().getPath();
        try {
            // getPath keeps URL escapes such as %20 for a space, so it is decoded before use as a
            // file name.
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        File location = new File(path);
        // A jar is a file, so its folder is returned. A classes folder is returned as it is.
        if (location.isFile()) {
            location = location.getParentFile();
        }
        return location.getAbsolutePath();
    }
}
