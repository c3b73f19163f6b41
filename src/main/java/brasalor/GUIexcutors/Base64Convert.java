package brasalor.GUIexcutors;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Base64 text of an image file, for embedding it in an HTML page as a data: URI.
 */
public class Base64Convert {

    public static String GetImageStr(String imagePath) throws IOException {
        // Reads the whole file into memory. A missing file throws NoSuchFileException, which is an
        // IOException.
        byte[] imageBytes = Files.readAllBytes(new File(imagePath).toPath());
        return Base64.getEncoder().encodeToString(imageBytes);
    }
}
