/*
 * Colours KEGG pathway maps by gene. It reads a gene-to-K-number table and a gene-to-RGB table,
 * then processes each pathway HTML page in an input directory together with the PNG of the same
 * name. For each page it writes a rewritten HTML image map with gene tooltips, plus a PNG whose
 * matching rectangles are painted in the genes' colours. mapGeneOnMap drives the run: the two
 * readers must fill the lookup tables before any page is processed, and cleanHtmlFile fills the
 * per-map K-to-gene table that the summary writers read. generateHtmlSummaryHtml also builds the
 * gene-to-pathway index, so it must run before generateGene2PathHtml and before the optional
 * removal of maps no gene reached.
 */
package brasalor.bioDoer.Kegg.PathMap;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;

import gartero.OtherTools.ColorPalette;

import sybeLia.ArgsParser;
import sybeLia.CopyFileUtil;

/**
 * All lookup tables are instance fields that one run fills and nothing clears, so a second
 * mapGeneOnMap call on the same instance adds to the earlier data.
 */
public class MapGeneOnKeggMapDefinedColor {
  /**
   * A directory, not a single file: mapGeneOnMap lists it and pairs each NNNNN.html with the
   * NNNNN.png beside it.
   */
  private File inHtmlAndPngFile;
  private File outDir;
  private File inGene2KoFile;
  private File inGene2Color;

  public File getInHtmlAndPngFile() {
    return inHtmlAndPngFile;
  }

  public void setInHtmlAndPngFile(File inHtmlAndPngFile) {
    this.inHtmlAndPngFile = inHtmlAndPngFile;
  }

  public File getOutDir() {
    return outDir;
  }

  public void setOutDir(File outDir) {
    this.outDir = outDir;
  }

  public File getInGene2KoFile() {
    return inGene2KoFile;
  }

  public void setInGene2KoFile(File inGene2KoFile) {
    this.inGene2KoFile = inGene2KoFile;
  }

  public File getInGene2Color() {
    return inGene2Color;
  }

  public void setInGene2Color(File inGene2Color) {
    this.inGene2Color = inGene2Color;
  }

  public boolean isCleanEmptyMap() {
    return cleanEmptyMap;
  }

  public void setCleanEmptyMap(boolean cleanEmptyMap) {
    this.cleanEmptyMap = cleanEmptyMap;
  }

  /**
   * Gene to its K numbers, in file order; K numbers repeated on later lines for the same gene are
   * dropped. Filled by readGene2KOmap.
   */
  private HashMap<String, ArrayList<String>> gene2Knum = new HashMap<String, ArrayList<String>>();
  /**
   * Reverse of gene2Knum: K number to the distinct genes carrying it. cleanHtmlFile looks up each
   * area's K numbers here.
   */
  private HashMap<String, ArrayList<String>> Knum2gene = new HashMap<String, ArrayList<String>>();
  /**
   * Gene to its parsed colour. A gene absent here is never drawn or listed, even if it has K
   * numbers.
   */
  private HashMap<String, Color> gene2Color = new HashMap<String, Color>();
  /**
   * Map id to the pathway title taken from its HTML. Summary tables print null for an id that was
   * never named.
   */
  private HashMap<String, String> mapId2mapName = new HashMap<String, String>();
  /**
   * When true, mapGeneOnMap deletes output map files whose id no coloured gene reached.
   */
  private boolean cleanEmptyMap = false;
  /**
   * Map id to K number to the coloured genes found on that map. Only maps with at least one such
   * gene get an entry, in processing order.
   */
  LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> mapId2Kid2GeneList = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>();
  /**
   * Gene to K number to map ids, derived from mapId2Kid2GeneList by generateHtmlSummaryHtml. Map
   * ids are kept distinct, so repeated summary passes don't duplicate them.
   */
  LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> Gene2Kids2MapId = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>();

  /**
   * Output names get a "map" prefix: 00010.html becomes map00010.html and map00010.png in outDir.
   * Files written before an IOException stay in place.
   */
  public void mapGeneOnMap() throws IOException {
    this.readGene2KOmap();
    this.readGene2Color();

    // listFiles gives null if the path is not a readable directory, and the loop below then
    // throws.
    File[] fileArr = inHtmlAndPngFile.listFiles();

    for (File curFile : fileArr) {
      String curHtmlName = curFile.getName();
      String curHtmlFilePath = curFile.getAbsolutePath();

      if (curHtmlName.endsWith(".html")) {
        String curMapNum = curHtmlName.replace(".html", "");
        // These four map ids are skipped and get no output files.
        if (curMapNum.equals("01100") || curMapNum.equals("01110") || curMapNum.equals("01120")
            || curMapNum.equals("01130"))
          continue;
        // The source image must sit next to the HTML and share its numeric stem.
        String curPngFilePath = curFile.getParent() + File.separator + curMapNum + ".png";
        String outHtmlFilePath = outDir + File.separator + "map" + curHtmlName;
        String outPngFilePath = outDir + File.separator + "map" + curMapNum + ".png";
        this.cleanHtmlFile(curMapNum, curHtmlFilePath, outHtmlFilePath, curPngFilePath, outPngFilePath);
      }

      // This runs after every directory entry rather than once at the end, so both summaries are
      // rewritten each time and the last pass reflects every map processed. If the directory is
      // empty, neither summary is written.
      this.generateHtmlSummaryHtml(outDir + File.separator + "000.TBtools.Path2Gene.summary.html");
      // Must follow the call above, which refreshes the Gene2Kids2MapId data this page lists.
      this.generateGene2PathHtml(outDir + File.separator + "000.TBtools.Gene2Path.summary.html");
    }

    // Gene2Kids2MapId only holds maps with a coloured gene, so every other map file is removed.
    // With no processed maps at all, every output file starting with "map" is deleted.
    if (this.cleanEmptyMap) {
      HashSet<String> validPathMaps = new HashSet<String>();
      for (String curGene : this.Gene2Kids2MapId.keySet()) {
        for (ArrayList<String> curMaps : this.Gene2Kids2MapId.get(curGene).values())
          validPathMaps.addAll(curMaps);
      }
      for (File inFile : outDir.listFiles()) {
        if (inFile.getName().startsWith("map")) {
          // Strips the prefix and either extension to get the id, e.g. map00010.png gives 00010.
          // The two summary files don't start with "map" and are kept.
          String id = inFile.getName().replaceFirst("map", "").replace(".png", "").replace(".html", "");
          if (!validPathMaps.contains(id))
            inFile.delete();
        }
      }
    }
  }

  /**
   * Writes one table row per map in mapId2Kid2GeneList. As a side effect it fills Gene2Kids2MapId,
   * the index generateGene2PathHtml reads.
   */
  private void generateHtmlSummaryHtml(String outFilePath) throws IOException, IOException {
    BufferedWriter summaryHtmlBw = new BufferedWriter(new FileWriter(outFilePath));
    summaryHtmlBw.write("" +
        "        <!DOCTYPE html>\n" +
        "<html>\n" +
        "    <head>\n" +
        "        <title>Pineapple Gene Database</title>\n" +
        "        <meta charset=\"UTF-8\">\n" +
        "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
        "        <style type = \"text/css\">\n" +
        "            table.gridtable {  \n" +
        "                font-family: verdana,arial,sans-serif;  \n" +
        "                font-size:11px;  \n" +
        "                color:#333333;  \n" +
        "                border-width: 1px;  \n" +
        "                border-color: #666666;  \n" +
        "                border-collapse: collapse;  \n" +
        "            }  \n" +
        "            table.gridtable th {  \n" +
        "                border-width: 1px;  \n" +
        "                padding: 8px;  \n" +
        "                border-style: solid;  \n" +
        "                border-color: #666666;  \n" +
        "                background-color: #dedede;  \n" +
        "            }  \n" +
        "            table.gridtable td {  \n" +
        "                border-width: 1px;  \n" +
        "                padding: 8px;  \n" +
        "                border-style: solid;  \n" +
        "                border-color: #666666;  \n" +
        "                background-color: #ffffff;  \n" +
        "            }  \n" +
        "        </style>\n" +
        "    </head>\n" +
        "\n" +
        "    <body>\n" +
        "        <table class=\"gridtable\">  \n" +
        "            <tr>  \n" +
        "                <th>Pathway ID</th><th>Pathway Name</th><th>K num And Gene IDs</th>  \n" +
        "            </tr>  ");

    for (String curMapId : mapId2Kid2GeneList.keySet()) {
      LinkedHashMap<String, ArrayList<String>> curKid2GeneList = mapId2Kid2GeneList.get(curMapId);
      summaryHtmlBw
          .write("            <tr>  \n" +
              "                <td><a href=\"map" + curMapId + ".html\">map" + curMapId + "</a></td><td>"
              + mapId2mapName.get(curMapId) + "</td><td>");
      StringBuilder sb = new StringBuilder();
      for (String curKid : curKid2GeneList.keySet()) {
        // Each K number is shown with the ArrayList toString form, e.g. K00844 holding genes g1
        // and g2 shows K00844:[g1, g2].
        sb.append(curKid).append(":").append(curKid2GeneList.get(curKid).toString()).append("<br />");
      }
      // Drops the trailing "<br />" (six characters). The builder is never empty, because a map is
      // only listed once it has a K number with genes.
      sb.delete(sb.length() - 6, sb.length());
      summaryHtmlBw.write(sb.toString());
      summaryHtmlBw.write("</td>  \n" +
          "            </tr>  ");

      // Inverts this map's K-to-gene table into Gene2Kids2MapId. For example, gene g1 under K00844
      // on map 00010 gives g1 -> K00844 -> [00010]; a later map with the same pair appends its id
      // only if it is new.
      for (String curK : curKid2GeneList.keySet()) {
        for (String curGene : curKid2GeneList.get(curK)) {
          if (Gene2Kids2MapId.containsKey(curGene)) {
            LinkedHashMap<String, ArrayList<String>> curKnum2Pathmap = Gene2Kids2MapId.get(curGene);
            if (curKnum2Pathmap.containsKey(curK)) {
              if (!curKnum2Pathmap.get(curK).contains(curMapId))
                curKnum2Pathmap.get(curK).add(curMapId);
            }
            else {
              ArrayList<String> newPathArr = new ArrayList<String>();
              newPathArr.add(curMapId);
              curKnum2Pathmap.put(curK, newPathArr);
            }
          }
          else {
            LinkedHashMap<String, ArrayList<String>> newKnum2PathMap = new LinkedHashMap<String, ArrayList<String>>();
            ArrayList<String> curPathArr = new ArrayList<String>();
            curPathArr.add(curMapId);
            newKnum2PathMap.put(curK, curPathArr);
            Gene2Kids2MapId.put(curGene, newKnum2PathMap);
          }
        }
      }
    }

    summaryHtmlBw.write("        </table> \n" +
        "    </body>\n" +
        "</html>");
    summaryHtmlBw.close();
  }

  /**
   * Writes one row per gene in Gene2Kids2MapId, listing each K number with a link to every map it
   * was found on, followed by that map's name.
   */
  private void generateGene2PathHtml(String outHtmlPath) throws IOException {
    BufferedWriter summaryHtmlBw = new BufferedWriter(new FileWriter(outHtmlPath));
    summaryHtmlBw.write("        " +
        "<!DOCTYPE html>\n" +
        "<html>\n" +
        "    <head>\n" +
        "        <title>Pineapple Gene Database</title>\n" +
        "        <meta charset=\"UTF-8\">\n" +
        "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
        "        <style type = \"text/css\">\n" +
        "            table.gridtable {  \n" +
        "                font-family: verdana,arial,sans-serif;  \n" +
        "                font-size:11px;  \n" +
        "                color:#333333;  \n" +
        "                border-width: 1px;  \n" +
        "                border-color: #666666;  \n" +
        "                border-collapse: collapse;  \n" +
        "            }  \n" +
        "            table.gridtable th {  \n" +
        "                border-width: 1px;  \n" +
        "                padding: 8px;  \n" +
        "                border-style: solid;  \n" +
        "                border-color: #666666;  \n" +
        "                background-color: #dedede;  \n" +
        "            }  \n" +
        "            table.gridtable td {  \n" +
        "                border-width: 1px;  \n" +
        "                padding: 8px;  \n" +
        "                border-style: solid;  \n" +
        "                border-color: #666666;  \n" +
        "                background-color: #ffffff;  \n" +
        "            }  \n" +
        "        </style>\n" +
        "    </head>\n" +
        "\n" +
        "    <body>\n" +
        "        <table class=\"gridtable\">  \n" +
        "            <tr>  \n" +
        "                <th>Gene ID</th><th>K num And Pathway Name</th> \n" +
        "            </tr>  ");

    for (String curGene : Gene2Kids2MapId.keySet()) {
      LinkedHashMap<String, ArrayList<String>> curKid2Path = Gene2Kids2MapId.get(curGene);

      summaryHtmlBw
          .write("            <tr>  \n" +
              "                <td>" + curGene + "</td><td>");
      StringBuilder sb = new StringBuilder();
      for (String curKid : curKid2Path.keySet()) {
        for (String curPath : curKid2Path.get(curKid)) {
          sb.append(curKid).append(":")
              .append("<a href=\"map").append(curPath).append(".html\">map").append(curPath).append("</a> ")
              .append(mapId2mapName.get(curPath)).append("<br />");
        }
      }
      // Same six-character trim of the last "<br />". Each gene entry holds at least one map, so
      // the builder is not empty.
      sb.delete(sb.length() - 6, sb.length());
      summaryHtmlBw.write(sb.toString());
      summaryHtmlBw.write("</td>  \n" +
          "            </tr>  ");
    }

    summaryHtmlBw.write("        </table> \n" +
        "    </body>\n" +
        "</html>");
    summaryHtmlBw.close();
  }

  /**
   * Builds gene2Knum from the gene-to-K file, then derives Knum2gene from it.
   */
  private void readGene2KOmap() throws IOException {
    BufferedReader readGene2Knum = new BufferedReader(new FileReader(this.inGene2KoFile));
    String inline = null;
    while ((inline = readGene2Knum.readLine()) != null) {
      // Tab is the expected separator. A line without a tab is re-split on any whitespace, and one
      // that still has a single field, such as a blank line, is skipped.
      String[] info = inline.split("\t");
      int len = info.length;
      if (len < 2) {
        info = inline.split("\\s+");
        len = info.length;
        if (info.length == 1)
          continue;
      }

      String gene = info[0];
      ArrayList<String> curKArr = new ArrayList<String>();
      // With three or more fields, every field after the gene counts. Fields starting with K are
      // taken as is, with comma lists split; any other field is padded, e.g. 123 becomes K00123,
      // while a field of five or more characters only gains the K.
      if (len > 2) {
        for (int i = 1; i < len; i++) {
          if (info[i].startsWith("K")) {
            if (info[i].contains(",")) {
              String[] Knum = info[i].split(",");
              curKArr.addAll(Arrays.asList(Knum));
            }
            else
              curKArr.add(info[i]);
          }
          else {
            // bare numbers are padded to the K00000 form
            int zeroCount = 5 - info[i].length();
            StringBuilder sb = new StringBuilder();
            sb.append("K");
            for (int j = zeroCount; j > 0; j--)
              sb.append("0");
            sb.append(info[i]);
            curKArr.add(sb.toString());
          }
        }
      }
      else {
        // With exactly two fields, the second is split on commas and taken verbatim with no
        // padding, so bare numbers stay bare.
        String[] Knum = info[1].split(",");
        curKArr.addAll(Arrays.asList(Knum));
      }
      // A gene seen on an earlier line keeps its list and gains only the K numbers not already in
      // it.
      if (gene2Knum.containsKey(gene)) {
        ArrayList<String> curArr = gene2Knum.get(gene);
        for (String curK : curKArr) {
          if (curArr.contains(curK))
            continue;
          curArr.add(curK);
        }
        continue;
      }
      this.gene2Knum.put(gene, curKArr);
    }
    readGene2Knum.close();

    // Reverse index: each gene is added at most once per K number.
    for (String curGene : this.gene2Knum.keySet()) {
      ArrayList<String> curKArr = this.gene2Knum.get(curGene);
      for (String curK : curKArr) {
        if (this.Knum2gene.containsKey(curK)) {
          if (this.Knum2gene.get(curK).contains(curGene))
            continue;
          this.Knum2gene.get(curK).add(curGene);
        }
        else {
          ArrayList<String> newGeneArr = new ArrayList<String>();
          newGeneArr.add(curGene);
          this.Knum2gene.put(curK, newGeneArr);
        }
      }
    }
  }

  /**
   * Reads gene-tab-colour lines into gene2Color, leaving the colour parsing to
   * ColorPalette.parseRGBString.
   */
  private void readGene2Color() throws FileNotFoundException, IOException {
    String inline;
    BufferedReader br = new BufferedReader(new FileReader(this.inGene2Color));
    while ((inline = br.readLine()) != null) {
      String[] geneAndColor = inline.split("\t");
      // Any failure on a line, including a missing second column, is printed and that line is
      // skipped. A gene listed twice keeps its last colour.
      try {
        Color curColor = ColorPalette.parseRGBString(geneAndColor[1]);
        this.gene2Color.put(geneAndColor[0], curColor);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }
    br.close();
  }

  /**
   * Rewrites one KEGG page: it keeps the map title, rebuilds each image-map area with a gene
   * tooltip and points the image at the local PNG. It then paints stripes over rect areas that
   * have coloured genes, or copies the PNG unchanged when no area has any.
   */
  private void cleanHtmlFile(String mapID, String inHtmlFile, String outHtmlFile, String inPngFile, String outPngFile)
      throws FileNotFoundException, IOException {
    String inline;
    BufferedReader br = new BufferedReader(new FileReader(inHtmlFile));
    BufferedWriter bw = new BufferedWriter(new FileWriter(outHtmlFile));
    // Stored in mapId2Kid2GeneList as the same object once non-empty, so later areas of this page
    // keep updating that entry.
    LinkedHashMap<String, ArrayList<String>> curKnum2GeneList = new LinkedHashMap<String, ArrayList<String>>();
    // The first pass reads only up to a line that is exactly "<body>" and copies none of it. Its
    // "KEGG PATHWAY: name - Reference pathway" line supplies the map name.
    while ((inline = br.readLine()) != null) {
      if (inline.startsWith("KEGG PATHWAY:")) {
        String curMapName = inline.replaceFirst("KEGG PATHWAY: (.*) - Reference pathway", "$1");
        this.mapId2mapName.put(mapID, curMapName);
      }
      if (inline.matches("<body>")) {
        bw.write("\n<body>\n");
        break;
      }
    }

    bw.write("" +
        "<html>\n" +
        "<head>\n" +
        "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
        "<title>");
    // If no pathway title line was seen, the lookup gives null and the title reads mapnull.
    bw.write("map" + this.mapId2mapName.get(mapID));
    bw.write("" +
        "</title>\n" +
        "<style type=\"text/css\">\n" +
        "area {cursor: pointer;}\n" +
        "</style>\n" +
        "<script type=\"text/javascript\">\n" +
        "<!--\n" +
        "function showInfo(info) {\n" +
        "\tobj = document.getElementById(\"result\");\n" +
        "\tobj.innerHTML = \"<div style='cursor: pointer; position: absolute; right: 5px; color: #000;' onclick='javascript: document.getElementById(\\\"result\\\").style.display = \\\"none\\\";' title='close'>X</div>\" + info;\n" +
        "\tobj.style.top = document.body.scrollTop;\n" +
        "\tobj.style.left = document.body.scrollLeft;\n" +
        "\tobj.style.display = \"\";\n}\n" +
        "</script>\n" +
        "</head>");

    ArrayList<KeggPathwayShapeInfo> drawShapeList = new ArrayList<KeggPathwayShapeInfo>();

    // The second pass writes only area, map and img lines, each rebuilt. Every other line after
    // the body tag is dropped.
    while ((inline = br.readLine()) != null) {
      if (inline.startsWith("<area ")) {
        String curShape = "";
        String curCoords = "";
        String curHref = "";

        inline = inline.replaceFirst("<area ", "");
        // Attributes are expected to be tab-separated key=value pairs. Splitting on "=" keeps only
        // the text before any second "=" inside a value.
        String[] attrKeyAndValue = inline.split("\t");

        ArrayList<String> curKArr = new ArrayList<String>();
        for (String curAttr : attrKeyAndValue) {
          if (curAttr.contains("=")) {
            String[] keyAndValue = curAttr.split("=");
            if (keyAndValue[0].equals("shape"))
              curShape = keyAndValue[1];
            else if (keyAndValue[0].equals("coords"))
              curCoords = keyAndValue[1];
            else if (keyAndValue[0].equals("href")) {
              keyAndValue[1] = keyAndValue[1].replaceFirst("^\"", "");
              keyAndValue[1] = keyAndValue[1].replaceFirst("\"$", "");
              // The href must contain a "?". Its query is split on "+" and only tokens like K00844
              // are kept, so other ids in the link are ignored.
              String[] curInfoArr = keyAndValue[1].split("\\?")[1].split("\\+");
              for (String curInfo : curInfoArr) {
                if (curInfo.matches("K\\d+"))
                  curKArr.add(curInfo);
              }
              // The link host comes from the kegg.link.url system property, falling back to a
              // built-in default, with the page's relative href appended.
              curHref = System.getProperty("kegg.link.url", "http://www.genome.jp") + keyAndValue[1] + "";
            }
          }
        }

        // For each K number of this area, records the genes carrying it that also have a colour,
        // in Knum2gene order. Genes with no colour are left out of both this table and the
        // summary.
        LinkedHashMap<String, LinkedHashMap<String, Color>> Knum2Genes2Color = new LinkedHashMap<String, LinkedHashMap<String, Color>>();
        for (String curK : curKArr) {
          if (!this.Knum2gene.containsKey(curK))
            continue;
          ArrayList<String> curGeneList = new ArrayList<String>();
          ArrayList<String> curGeneArr = this.Knum2gene.get(curK);
          for (String curGenes : curGeneArr) {
            if (this.gene2Color.containsKey(curGenes)) {
              Color curColor = this.gene2Color.get(curGenes);
              curGeneList.add(curGenes);
              if (Knum2Genes2Color.containsKey(curK)) {
                Knum2Genes2Color.get(curK).put(curGenes, curColor);
              }
              else {
                LinkedHashMap<String, Color> curGene2Color = new LinkedHashMap<String, Color>();
                curGene2Color.put(curGenes, curColor);
                Knum2Genes2Color.put(curK, curGene2Color);
              }
            }
          }
          if (!curGeneList.isEmpty())
            curKnum2GeneList.put(curK, curGeneList);
        }

        if (!curKnum2GeneList.isEmpty())
          this.mapId2Kid2GeneList.put(mapID, curKnum2GeneList);

        // Areas without coloured genes are still written, as plain links without a tooltip.
        String areaInfo = "<area shape='" + curShape + "' coords='" + curCoords + "' href='" + curHref + "'";

        if (!Knum2Genes2Color.isEmpty()) {
          KeggPathwayShapeInfo curKPSI = new KeggPathwayShapeInfo();
          curKPSI.setShape(curShape);
          curKPSI.setCoord(curCoords);

          areaInfo = areaInfo + " onmouseover='javascript: showInfo(\"<ul>";

          if (!Knum2Genes2Color.isEmpty()) {
            // Distinct colours in first-seen order, so two genes with the same colour give one
            // stripe.
            LinkedHashSet<Color> colorSet = new LinkedHashSet<Color>();
            // The tooltip HTML sits inside a JavaScript string within a single-quoted attribute,
            // so its inner quotes are written as backslash-escaped double quotes.
            areaInfo = areaInfo + "<li style=\\\"color: #de5145;\\\"> <ul><li>";
            for (String curK : Knum2Genes2Color.keySet()) {
              areaInfo = areaInfo + curK + ": ";
              for (String curGenes : Knum2Genes2Color.get(curK).keySet()) {
                areaInfo = areaInfo + curGenes + " ";
                colorSet.add(this.gene2Color.get(curGenes));
              }
            }
            areaInfo = areaInfo + "</li></ul></li>";
            curKPSI.setColorArr(colorSet);
          }

          areaInfo = areaInfo + "</ul>\");'";
          drawShapeList.add(curKPSI);
        }
        bw.write(areaInfo + " />\n");
      }
      else if (inline.startsWith("<map ")) {
        // Renames the image map so the usemap of the rewritten img line refers to it.
        bw.write("<map name=\"map" + mapID + "\">\n");
      }
      else if (inline.startsWith("<img ")) {
        bw.write("<img src='./map" + mapID + ".png' usemap='#map" + mapID + "' />\n");
      }
    }
    bw.write("" +
        "</map>\n" +
        "<div id='result' style='position: absolute; width: 50%; border: 1px solid #000; background-color: #ffce41; filter: alpha(opacity=95); " +
        "opacity: 0.95; font-size: 12px; padding-right: 20px; display: none;' " +
        "onmouseover=\"javascript: this.style.filter = 'alpha(opacity=100)'; this.style.opacity = 1;\" " +
        "onmouseout=\"javascript: this.style.filter = 'alpha(opacity=95)'; this.style.opacity = 0.95;\"></div>\n" +
        "</body>\n" +
        "</html>");
    bw.close();
    br.close();

    // Painting happens only when at least one area has a coloured gene; otherwise the source PNG
    // is copied as is.
    if (!drawShapeList.isEmpty()) {
      File f = new File(inPngFile);
      BufferedImage readImage = ImageIO.read(f);
      // drawn on a full-colour copy: a palette (indexed-colour) map, as KEGG serves them, would
      // lose the colours drawn on it
      BufferedImage image = new BufferedImage(readImage.getWidth(), readImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      g.drawImage(readImage, 0, 0, null);
      g.setStroke(new BasicStroke(3f));
      // Fills are 60% opaque over the original, so the underlying drawing shows through.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
      Color oriColor = g.getColor();
      for (KeggPathwayShapeInfo curShapeInfo : drawShapeList) {
        String shape = curShapeInfo.getShape();
        // Only rect areas are painted; circle areas and any other shape add nothing to the image.
        if (shape.equals("rect")) {
          String[] coords = curShapeInfo.getCoord().split(",");
          double x1 = Double.parseDouble(coords[0]);
          double y1 = Double.parseDouble(coords[1]);
          double x2 = Double.parseDouble(coords[2]);
          double y2 = Double.parseDouble(coords[3]);

          // split the box into equal vertical stripes, one per color
          double numberOfColor = curShapeInfo.getColorArr().size();
          // For example, x1 = 100 and x2 = 146 with two colours give a stepSize of 23 and stripes
          // starting at 100 and 123.
          double stepSize = (x2 - x1) / numberOfColor;
          double curStepSize = x1;
          for (Color curColor : curShapeInfo.getColorArr()) {
            Rectangle2D rect = new Rectangle2D.Double(curStepSize, y1, stepSize, y2 - y1);
            g.setColor(curColor);
            g.fill(rect);
            curStepSize = curStepSize + stepSize;
          }
        }
        else if (shape.equals("circle"))
          ;
        // Restores the starting colour before the next shape.
        g.setColor(oriColor);
      }
      g.dispose();
      File fout = new File(outPngFile);
      ImageIO.write(image, "PNG", fout);
    }
    else
      CopyFileUtil.copyFile(inPngFile, outPngFile, true);
  }

  /**
   * Command-line entry point. All five options are registered, with --cleanEmptyMap defaulting to
   * false.
   */
  public static void main(String[] args) throws IOException {
    ArgsParser ap = new ArgsParser();
    ap.addArgs("--gene2Color", "Set input gene2Color file, formated as \"gene\\tR,G,B\"");
    ap.addArgs("--gene2ko", "Set input gene2Knum file, formated as \"gene\\tKnum1,Knum2,Knum3...\"");
    ap.addArgs("--inMapDir", "Set input directory, which contains all html file and all png file");
    ap.addArgs("--cleanEmptyMap", "Whether to remove Empty Pathway Map [true|false]", "false");
    ap.addArgs("--outMapDir", "Set output directory");

    if (ap.parseArgs(args)) {
      String gene2ColorFile = ap.getValue("--gene2Color");
      String gene2KoFile = ap.getValue("--gene2ko");
      String inHtmlAndPngDir = ap.getValue("--inMapDir");
      String outDir = ap.getValue("--outMapDir");
      String cleanEmptyMap = ap.getValue("--cleanEmptyMap");
      
      // Runs only when both tables and the input directory exist; otherwise only the help text is
      // printed.
      if (new File(gene2ColorFile).exists() && new File(gene2KoFile).exists() && new File(inHtmlAndPngDir).exists()) {
        File curDirFile = new File(outDir);
        // A missing output directory is created along with its parents. An existing path that is
        // not a directory is an error.
        if (!curDirFile.exists())
          curDirFile.mkdirs();
        else if (!curDirFile.isDirectory())
          throw new IOException(outDir + " is not a valid output directory.");

        MapGeneOnKeggMapDefinedColor mgkm = new MapGeneOnKeggMapDefinedColor();
        mgkm.setInGene2Color(new File(gene2ColorFile));
        mgkm.setInGene2KoFile(new File(gene2KoFile));
        mgkm.setInHtmlAndPngFile(new File(inHtmlAndPngDir));
        // Boolean.parseBoolean treats anything other than "true", in any letter case, as false.
        mgkm.setCleanEmptyMap(Boolean.parseBoolean(cleanEmptyMap));
        mgkm.setOutDir(curDirFile);
        mgkm.mapGeneOnMap();

      }
      else
        System.err.println(ap.getHelpinfo());
    }
    else {
      System.err.println(ap.getErrInfo());
      System.err.println(ap.getHelpinfo());
    }
  }
}
