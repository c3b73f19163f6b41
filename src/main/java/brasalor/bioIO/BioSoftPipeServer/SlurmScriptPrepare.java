/*
 * Fills a text template with values and writes the result to the output script. Each {n}
 * placeholder is replaced, where n is a 1-based position in the argument array. main reads the
 * template, the comma-separated values and an optional output path from the command line. When no
 * path is given, it prints the script.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.FileTools;

/**
 * 根据一个模板和一些传入的参数，构造脚本
 * 默认参数使用数字1，2，3.。被包围在{}中，来指定文本当中的替换字符，使用--replaceArr来提供替换数字所对应的字符串，用逗号进行分隔
 */
public class SlurmScriptPrepare {

    private File inTemplate;
    private String[] inArgs;
    private File outScript;

    public File getInTemplate() {
        return inTemplate;
    }

    public void setInTemplate(File inTemplate) {
        this.inTemplate = inTemplate;
    }

    public String[] getInArgs() {
        return inArgs;
    }

    public void setInArgs(String[] inArgs) {
        this.inArgs = inArgs;
    }

    public File getOutScript() {
        return outScript;
    }

    public void setOutScript(File outScript) {
        this.outScript = outScript;
    }

    public void process() throws FileNotFoundException, IOException {
        // Only braces around digits match, so "${HOME}" stays as it is while "${1}" becomes "$"
        // followed by the first value.
        Pattern argPattern = Pattern.compile("\\{(\\d+)\\}");
        String template = FileTools.fileToString(inTemplate);
        Matcher matcher = argPattern.matcher(template);
        StringBuilder infoSb = new StringBuilder();
        int preEnd = 0;
        // Text between matches is copied word for word and each match is replaced by its value.
        // With values a,b the template "cd {2} && run {1}" gives "cd b && run a". A number may
        // repeat, but {0} or a number above the array length throws
        // ArrayIndexOutOfBoundsException.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            infoSb.append(template.substring(preEnd, start));
            infoSb.append(this.inArgs[Integer.parseInt(matcher.group(1)) - 1]);
            preEnd = end;
        }
        // The tail after the last match is kept, or the whole template when nothing matches, and a
        // newline is appended.
        infoSb.append(template.substring(preEnd, template.length()));
        BufferedWriter bw = new BufferedWriter(new FileWriter(outScript));
        bw.write(infoSb.toString());
        bw.newLine();
        bw.close();
    }

    public static void main(String[] args) throws IOException {

        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inTemp", "Set input template");
        ap.addArgs("--replaceArr", "Set replace array,seperated by comma");
        ap.addArgs("--outScript", "Set output file", "");

        if (ap.parseArgs(args)) {
            File inTempFile = new File(ap.getValue("--inTemp"));
            // Values are split on commas, so a value cannot itself contain a comma.
            String[] replaceMap = ap.getValue("--replaceArr").split(",");
            File outFile;
            // An empty --outScript, its default, writes to a temp file that is deleted at exit and
            // printed to stdout.
            if (ap.getValue("--outScript").isEmpty()) {
                outFile = File.createTempFile("tmp", "script");
                outFile.deleteOnExit();
            } else {
                outFile = new File(ap.getValue("--outScript"));
            }
            SlurmScriptPrepare ssp = new SlurmScriptPrepare();
            ssp.setInTemplate(inTempFile);
            ssp.setInArgs(replaceMap);
            ssp.setOutScript(outFile);
            ssp.process();
            if (ap.getValue("--outScript").isEmpty()) {
                System.out.println(FileTools.fileToString(outFile));
            }
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());

        }

    }
}
