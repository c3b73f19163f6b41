/*
 * Reads tab-separated rows from a plain or gzip file as idmappingTerm objects, keeping one
 * non-blank line read ahead. setIdmappingFile must run first: it wraps the file in a byte-counting
 * stream, detects gzip from the first two bytes and preloads the first line. After that, hasNext
 * and getNext walk the rows, and getReadingProgress turns the counters into a percentage.
 */
package brasalor.bioDoer.GeneOntology.Annotation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Streams the rows of UniProt's idmapping_selected.tab, plain or gzip-compressed, and reports
 * how much of the file has been read.
 */
public class idmappingReader {

    private BufferedReader reader;
    private String nextLine;
    /**
     * Starts at 1 and is clamped to at least 1, so the progress division never divides by zero,
     * even for an empty file.
     */
    private long fileLength = 1;
    /**
     * Counts raw file bytes (compressed bytes for gzip), so it runs ahead of the rows returned by
     * however much the buffers have read; volatile so that another thread polling progress sees
     * the latest value.
     */
    private volatile long bytesRead = 0;
    private volatile boolean finished = false;

    public void setIdmappingFile(File idmappingFile) throws IOException {
        fileLength = Math.max(1, idmappingFile.length());
        bytesRead = 0;
        finished = false;
        // Counting sits below the BufferedInputStream, so the two header bytes replayed by reset
        // are not counted twice.
        InputStream counted = new BufferedInputStream(new FilterInputStream(new FileInputStream(idmappingFile)) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    bytesRead++;
                }
                return b;
            }

            @Override
            public int read(byte[] buf, int off, int len) throws IOException {
                int n = super.read(buf, off, len);
                if (n > 0) {
                    bytesRead += n;
                }
                return n;
            }
        });
        // gzip files are recognised by their magic bytes, not by their name
        counted.mark(2);
        int b1 = counted.read();
        int b2 = counted.read();
        counted.reset();
        // An empty file gives b1 == -1, so it is read as plain text, yields no line, and finishes
        // at once.
        InputStream in = (b1 == 0x1f && b2 == 0x8b) ? new GZIPInputStream(counted) : counted;
        reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // Preloading means hasNext can answer without touching the stream.
        nextLine = readDataLine();
    }

    private String readDataLine() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                return line;
            }
        }
        reader.close();
        finished = true;
        return null;
    }

    public boolean hasNext() {
        return nextLine != null;
    }

    public idmappingTerm getNext() throws IOException {
        // Precondition: hasNext is true. A limit of -1 keeps trailing empty columns, so "A\t\t"
        // gives three columns, not one.
        idmappingTerm curTerm = new idmappingTerm(nextLine.split("\t", -1));
        nextLine = readDataLine();
        return curTerm;
    }

    /**
     * percent (0-100) of the file's bytes read so far, or Float.MAX_VALUE once the whole file has
     * been read
     */
    public float getReadingProgress() {
        if (finished) {
            return Float.MAX_VALUE;
        }
        // Example: 50,000 of 200,000 bytes read gives 25.0.
        return (float) (100.0 * bytesRead / fileLength);
    }
}
