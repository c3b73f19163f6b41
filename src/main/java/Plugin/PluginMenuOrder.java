/*
 * Assigns menu placement to installed plugins by writing a MenuConfig.ini into each plugin
 * directory under the user's .Plugin folder that lacks one. process() lists the folder, compares
 * each subdirectory's exact name against a fixed set of names, and writes the string held in the
 * matching field through FileUtils.stringToFile. Existing config files are left untouched, and
 * directories whose names are not in the set get no file.
 */
package Plugin;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.FileUtils.FileUtils;

import java.io.File;
import java.io.IOException;

public class PluginMenuOrder {

    /**
     * The six author fields share the prefix "R-plugin" and differ only in the part after the tab;
     * several directory names map to the same field.
     */
    private String authorA = "R-plugin\tAuthor A";
    private String authorB = "R-plugin\tAuthor B";
    private String authorC = "R-plugin\tAuthor C";
    private String authorD = "R-plugin\tAuthor D";
    private String authorE = "R-plugin\tAuthor E";
    private String authorF = "R-plugin\tAuthor F";

    /**
     * These three RNAseq strings also carry a tab between two parts.
     */
    private String qulityControl = "RNAseq\tQualiti Control";
    private String DirectExp = "RNAseq\tDirect Exp";
    private String genomeRef = "RNAseq\tGenome Ref";
    /**
     * Single-part strings with no tab.
     */
    private String compareGenomic = "Comparative Genomics";
    private String geneFamily = "Gene Family";

    /**
     * Calling this again writes nothing for directories already configured, because every write is
     * guarded by an existence check.
     */
    public void process() throws IOException {
        File pluginDir = new File(TBtools.USERHOME(), ".Plugin");
        // A missing folder only prints a notice; no directory is created.
        if (pluginDir != null && pluginDir.exists()) {
            for (File curFile : pluginDir.listFiles()) {
                // Plain files in the folder are skipped.
                if (curFile.isDirectory()) {
                    // This guard keeps any config already present, so changing a plugin's menu
                    // string here takes effect only after its MenuConfig.ini is removed.
                    if (!new File(curFile, "MenuConfig.ini").exists()) {
                        // Names must match exactly, including case and spaces, or no config is
                        // written.
                        if (curFile.getName().equals("GOBubblePlot")) {
                            FileUtils.stringToFile(authorA, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("BatchEnrichment")) {
                            FileUtils.stringToFile(authorA, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Bubble_shiny")) {
                            FileUtils.stringToFile(authorA, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("OneStepWGCNA")) {
                            FileUtils.stringToFile(authorA, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Barplot_shiny")) {
                            FileUtils.stringToFile(authorB, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Sample_Distance")) {
                            FileUtils.stringToFile(authorC, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("CorrPlot")) {
                            FileUtils.stringToFile(authorD, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("SuperCorrPlot")) {
                            FileUtils.stringToFile(authorD, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Batch DEGs Analysis Tools")) {
                            FileUtils.stringToFile(authorD, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Sankey_Plots")) {
                            FileUtils.stringToFile(authorE, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("DifferentialGeneExpressionAnalysis_DESeq2_Wrapper")) {
                            FileUtils.stringToFile(authorF, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("OneStepMCScanX-SuperFast")) {
                            // Two directory names map to the same untabbed string.
                            FileUtils.stringToFile(compareGenomic, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Quick Genome Dot Plot")) {
                            FileUtils.stringToFile(compareGenomic, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Plugin_BatchSMART")) {
                            // Four directory names share the geneFamily string.
                            FileUtils.stringToFile(geneFamily, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Advanced HMMer Search")) {
                            FileUtils.stringToFile(geneFamily, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Newick_Rename")) {
                            FileUtils.stringToFile(geneFamily, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Batch_MEME_Motif_Viz")) {
                            FileUtils.stringToFile(geneFamily, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("SRAtoFastq")) {
                            // Three directory names share the qulityControl string.
                            FileUtils.stringToFile(qulityControl, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("FastQC")) {
                            FileUtils.stringToFile(qulityControl, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Trimmomatic")) {
                            FileUtils.stringToFile(qulityControl, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Kallisto Super Wrapper V3")) {
                            FileUtils.stringToFile(DirectExp, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Hisat2_Build_Simple_Wrapper")) {
                            // Four directory names share the genomeRef string.
                            FileUtils.stringToFile(genomeRef, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Hisat2_Align_Simple_Wrapper")) {
                            FileUtils.stringToFile(genomeRef, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Stringtie_Assembly")) {
                            FileUtils.stringToFile(genomeRef, new File(curFile, "MenuConfig.ini"));

                        } else if (curFile.getName().equals("Stringtie_Quantify")) {
                            FileUtils.stringToFile(genomeRef, new File(curFile, "MenuConfig.ini"));

                        }

                    }

                }
            }
        } else {
            // Reported on stderr only; the method returns normally.
            System.err.println("No Plugin Installed.");
        }
    }
}
