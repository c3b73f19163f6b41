/*
 * Callback that ParaRunner calls once per split part, reading inFile and writing the results to
 * outFile.
 */
package brasalor.bioDoer.FileUtils;

import java.io.File;

public interface ParaTask {

    public void run(File inFile, File outFile);

}
