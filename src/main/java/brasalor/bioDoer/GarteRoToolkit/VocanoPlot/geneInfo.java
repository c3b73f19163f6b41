/*
 * Holds one gene's name, fold change and p-value. toString wraps them in an HTML string with bold
 * colored values, which Swing components render as HTML.
 */
package brasalor.bioDoer.GarteRoToolkit.VocanoPlot;

class geneInfo {

    String geneName;
    double FoldChange;
    double pvalue;

    @Override
    public String toString() {
        return "<html>  geneName: <font color=#2b3964><b>" + geneName + "</b></font><br>FoldChange: <font color=#dd4e42><b>" + FoldChange + "</b></font><br>    pvalue: <font color=#ea1b26><b>" + pvalue + "</b></font></html> ";
    }

}
