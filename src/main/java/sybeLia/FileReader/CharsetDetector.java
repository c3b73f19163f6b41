/*
 * Finds a charset for a file by decoding its bytes, after decompression for names ending in ".gz",
 * with strict decoders, and returns the first candidate that decodes all the content without
 * error. detectCharset(File) tries a short fixed list ahead of every charset the JVM offers. The
 * String[] overload tries only the names it is given. Both stop at the first success and return
 * null if no candidate succeeds. The private per-charset check reads the file in 1 MiB steps,
 * while process and identify decode a whole byte array in one call.
 */
package sybeLia.FileReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.zip.GZIPInputStream;

/**
 * Picks a charset by trying candidates in order and returning the first whose strict decoder
 * accepts the whole file.
 */
public class CharsetDetector {

    /**
     * Each quick name is inserted at index 0, so the final order is UTF-8, GBK, ISO-8859-1,
     * ISO-8859-7, windows-1253, then all names alphabetically, and these five appear again there.
     * ISO-8859-1 maps every byte value, so a readable file normally gets a result by the third
     * candidate.
     */
    public Charset detectCharset(File f) {
        Charset charset = null;

        SortedMap<String, Charset> charsets = Charset.availableCharsets();
        ArrayList<String> availableChatSet = new ArrayList<String>();
        availableChatSet.addAll(charsets.keySet());

        // common charsets are moved to the front so they are tried first
        String[] charsetsToBeTested = new String[]{"windows-1253", "ISO-8859-7", "ISO-8859-1", "GBK", "UTF-8"};
        for (String quickCharset : charsetsToBeTested) {
            availableChatSet.add(0, quickCharset);
        }

        for (String name : availableChatSet) {
            charset = detectCharset(f, Charset.forName(name));
            if (charset != null) {
                break;             
            }
        }

        return charset;
    }

    /**
     * Charset.forName throws for an unknown or unsupported name outside any try block, so a bad
     * name aborts the search instead of being skipped.
     */
    public Charset detectCharset(File f, String[] charsets) {

        Charset charset = null;

        for (String charsetName : charsets) {
            charset = detectCharset(f, Charset.forName(charsetName));
            if (charset != null) {
                break;
            }
        }

        return charset;
    }
   
    /**
     * Decodes the raw file bytes with gzip not undone and REPORT on both error kinds. Both
     * outcomes only print the charset name and return nothing.
     */
    public void process(File inFile, String chatSetName) throws IOException{

        // Read the file into a byte array
        byte[] data = Files.readAllBytes(inFile.toPath());

        CharsetDecoder decoder = Charset.forName(chatSetName).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            decoder.decode(ByteBuffer.wrap(data));
            System.out.println("Finished Detected charset: " + chatSetName);
        } catch (CharacterCodingException e) {
            System.out.println("Detected charset: " + decoder.charset().name());
        }

    }

    /**
     * Returns the given charset if it decodes the whole file strictly, otherwise null. Any
     * exception along the way, such as an unreadable file, corrupt gzip data or a charset that
     * cannot make a decoder, also yields null, so the caller moves on to the next candidate.
     */
    private Charset detectCharset(File f, Charset charset) {
        try {

            BufferedInputStream input;
            if (f.getName().endsWith(".gz")) {
                input = new BufferedInputStream(new GZIPInputStream(new FileInputStream(f)));
            } else {
                input = new BufferedInputStream(new FileInputStream(f));
            }

            CharsetDecoder decoder = charset.newDecoder();
            decoder.reset();

            byte[] buffer = new byte[1024 * 1024];
            // Decoded chars are never used, only error results, so out is cleared after every
            // call.
            CharBuffer out = CharBuffer.allocate(buffer.length);
            boolean identified = true;
            // Every byte read must decode; a sequence cut at the end of a read is kept and
            // completed by the next read.
            // An empty input has nothing to decode, so every charset reads it.
            boolean isEmpty = true;
            int n;
            int kept = 0;
            // Each read appends after the kept bytes. With endOfInput false, a sequence cut at the
            // end stays in `in`. For example, in UTF-8, if a read ends after 2 bytes of a 3-byte
            // character, kept becomes 2, those bytes move to the front, and the next read fills
            // from index 2.
            while (identified && ((n = input.read(buffer, kept, buffer.length - kept)) != -1)) {
                isEmpty = false;
                ByteBuffer in = ByteBuffer.wrap(buffer, 0, kept + n);
                identified = !decoder.decode(in, out, false).isError();
                out.clear();
                kept = in.remaining();
                System.arraycopy(buffer, in.position(), buffer, 0, kept);
            }
            // Passing endOfInput true turns any still-unfinished trailing sequence into an error,
            // and flush lets the decoder report trailing state.
            if (identified && !isEmpty) {
                identified = !decoder.decode(ByteBuffer.wrap(buffer, 0, kept), out, true).isError()
                        && !decoder.flush(out).isError();
            }

            input.close();

            // An empty file is accepted by the first candidate, which is UTF-8 in the default
            // order.
            if (identified || isEmpty) {
                return charset;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false when the decoder reports malformed or unmappable input under the actions it
     * already has.
     */
    private boolean identify(byte[] bytes, CharsetDecoder decoder) {
        try {
            decoder.decode(ByteBuffer.wrap(bytes));
        } catch (CharacterCodingException e) {
            return false;
        }
        return true;
    }

    public static void main1(String[] args) {

        CharsetDetector cd = new CharsetDetector();

        Charset dectedCharSet = cd.detectCharset(new File("C:\\Users\\devuser\\.TBtools\\.Plugin\\Plugin Creator\\bin\\script.r"));

        System.err.println("dectedCharSet:" + dectedCharSet);
    }

    /**
     * After detection, prints the file decoded in that charset without gzip handling, or a message
     * when no charset fit.
     */
    public static void main2(String[] args) throws IOException {

        File f = new File("C:\\Users\\devuser\\Desktop\\着丝粒\\FimoOut\\副本辣椒种质资源.txt");
        CharsetDetector cd = new CharsetDetector();
        Charset charset = cd.detectCharset(f);
        System.err.println("charset:" + charset);
        if (charset != null) {
            try {
                InputStreamReader reader = new InputStreamReader(new FileInputStream(f), charset);
                int c = 0;
                while ((c = reader.read()) != -1) {
                    System.out.print((char) c);
                }
                reader.close();
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        } else {
            System.out.println("Unrecognized charset.");
        }

    }

    /**
     * Lists each available charset with its encoder's maximum bytes per character, skipping
     * charsets that cannot encode.
     */
    public static void main(String[] args) {

        SortedMap<String, Charset> charsets = Charset.availableCharsets();
        ArrayList<String> availableChatSet = new ArrayList<String>();
        availableChatSet.addAll(charsets.keySet());

        for (Charset charset : charsets.values()) {
            try {
                CharsetEncoder encoder = charset.newEncoder();
                float maxBytesPerChar = encoder.maxBytesPerChar();
                System.out.println("Character set: " + charset.displayName());
                System.out.println("Max bytes per character: " + maxBytesPerChar);
            } catch (UnsupportedOperationException e) {
                // Character set does not support encoding, so skip it
            }
        }

    }

}
