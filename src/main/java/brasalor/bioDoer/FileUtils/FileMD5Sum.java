package brasalor.bioDoer.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksum of a file.
 */
public class FileMD5Sum {

    /**
     * Lower-case hex MD5 of the file's bytes, written as a number: leading zeros are not padded
     * (the checksums the callers compare with are in that form). A read failure is thrown as an
     * UncheckedIOException.
     */
    public static String digest(File inFile) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(inFile));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Signum 1 keeps the digest positive. A digest starting with byte 0x0a prints as "a...",
        // so the text can be shorter than 32 characters.
        return new BigInteger(1, md.digest()).toString(16);
    }
}
