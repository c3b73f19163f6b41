package brasalor.bioIO.GeneOntology.EnrichMent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import sybeLia.ArgsParser;
import sybeLia.CopyFileUtil;
import sybeLia.DeleteFileUtil;
import sybeLia.PadjustBhMethod;
import sybeLia.RowSortAccordingToCols;

/**
 * 1. to generate GO term mapping data format
 * 2. set Selected Gene Sets
 * 3. Do GO hypergeometric test of given selection Set
 */
public class GOTermEnrichment {

    public boolean isCleanMode() {
        return cleanMode;
    }

    public void setCleanMode(boolean cleanMode) {
        this.cleanMode = cleanMode;
    }


    /**
     * how to split the Gene part and GO part of a single line
     */
    private String IntraColSeperator = "\t";
    /**
     * how to create GO ArrayList
     */
    private String InterSeperator = ",";
    GOLevelGetter GoDb;

    /**
     * GeneSet for enrichMent Back Ground
     */
    private HashSet<String> allGenes;
    
    /**
     * interested gene-Sets or partial gene-Sets
     */
    private HashSet<String> selectGenes;
    /**
     * Map that store Relationship Between GO and Genes
     */
    private HashMap<Integer, HashSet<String>> Go2Genes = new HashMap<>();
    /**
     * Map that store Relationship Between GO and Genes
     * after ancestor terms are added
     */
    HashMap<Integer, HashSet<String>> parsedGo2Genes = new HashMap<>();
    /**
     * Map that store Relationship Between Genes and GO
     */
    HashMap<String, HashSet<Integer>> Gene2Go = new HashMap<>();
    /**
     * Map that store Relationship Between Genes and GO
     * after ancestor terms are added
     */
    HashMap<String, HashSet<Integer>> parsedGene2Go = new HashMap<>();
    
    /**
     * if run in clean mode
     */
    private boolean cleanMode=false;
    /**
     * Files written during one run; AutoEnrichMent deletes them at its end only in clean mode.
     */
    private ArrayList<File> tmpFiles=new ArrayList<>();
    

    /**
     * GOLevelGetter Object must be set later via setGoDb
     *
     */
    public GOTermEnrichment() {
        // GoDb and allGenes stay null here. parseAllGO, writeOutParsedGOFile and splitTo3GoPart
        // use GoDb, so setGoDb or prepareForEnrichMent must come first.
        System.err.println("Using null creator... Remenber to Set DB file...");
    }

    public GOLevelGetter getGoDb() {
        return GoDb;
    }

    public void setGoDb(GOLevelGetter GoDb) {
        this.GoDb = GoDb;
    }

    public HashSet<String> getAllGenes() {
        return allGenes;
    }

    public void setAllGenes(HashSet<String> allGenes) {
        this.allGenes = allGenes;
    }

    public HashSet<String> getSelectGenes() {
        return selectGenes;
    }

    public HashMap<Integer, HashSet<String>> getGo2Genes() {
        return Go2Genes;
    }

    public void setGo2Genes(HashMap<Integer, HashSet<String>> Go2Genes) {
        this.Go2Genes = Go2Genes;
        // The reverse map is added to, not rebuilt: pairs already in Gene2Go stay even when they
        // are absent from the new Go2Genes. The other three setters follow the same rule.
        this.Go2GeneToGene2Go(Go2Genes, Gene2Go);//实时更新
    }

    public HashMap<Integer, HashSet<String>> getParsedGo2Genes() {
        return parsedGo2Genes;
    }

    public void setParsedGo2Genes(HashMap<Integer, HashSet<String>> parsedGo2Genes) {
        this.parsedGo2Genes = parsedGo2Genes;
        this.Go2GeneToGene2Go(parsedGo2Genes, parsedGene2Go);//实时更新
    }

    public HashMap<String, HashSet<Integer>> getGene2Go() {
        return Gene2Go;
    }

    public void setGene2Go(HashMap<String, HashSet<Integer>> Gene2Go) {
        this.Gene2Go = Gene2Go;
        this.Gene2GoToGo2Gene(Gene2Go, Go2Genes);//实时更新
    }

    public HashMap<String, HashSet<Integer>> getParsedGene2Go() {
        return parsedGene2Go;
    }

    public void setParsedGene2Go(HashMap<String, HashSet<Integer>> parsedGene2Go) {
        this.parsedGene2Go = parsedGene2Go;
        this.Gene2GoToGo2Gene(parsedGene2Go, parsedGo2Genes);//实时更新
    }

    /**
     * set GOLevelGetter Object needed for getting LevelInfo
     *
     * @param GoDb
     */
    public GOTermEnrichment(GOLevelGetter GoDb) {
        this.GoDb = GoDb;
        Go2Genes = new HashMap<>();
        allGenes = new HashSet<>();
    }

    /**
     * set Selected GeneSet for enrichMent,the file in which each line represents a "Gene"
     *
     * @param selectGenesFile
     * @throws FileNotFoundException
     * @throws IOException
     */
    public GOTermEnrichment setSelectGenes(File selectGenesFile) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(selectGenesFile));
        HashSet<String> curSelectGenes = new HashSet<String>();
        String genes = null;
        while ((genes = br.readLine()) != null) {
            // Lines are trimmed and duplicates collapse; a blank line adds the empty string.
            curSelectGenes.add(genes.trim());
        }
        br.close();
        this.selectGenes = curSelectGenes;

        return this;
    }

    /**
     * set Selected GeneSet for enrichMent,the file in which each line represents a "Gene"
     *
     * @param selectGenesFilePath
     * @throws IOException
     */
    public GOTermEnrichment setSelectGenes(String selectGenesFilePath) throws IOException {
        this.setSelectGenes(new File(selectGenesFilePath));
        return this;
    }

    /**
     * set Selected GeneSet for enrichMent
     *
     * @param InselectGenes
     */
    public GOTermEnrichment setSelectGenes(HashSet<String> InselectGenes) {

        this.selectGenes = InselectGenes;
        return this;
    }

    /**
     * get Currently set InSideseperator
     *
     * @return
     */
    public String getIntraColSeperator() {
        return IntraColSeperator;
    }

    /**
     * set Inside seperator, default is a tab
     *
     * @param IntraColSeperator
     */
    public GOTermEnrichment setIntraColSeperator(String IntraColSeperator) {
        this.IntraColSeperator = IntraColSeperator;
        return this;
    }

    /**
     * get Currently set InterSeperator
     *
     * @return
     */
    public String getInterSeperator() {
        return InterSeperator;
    }

    /**
     * set Inside GO seperator default is ","
     *
     * @param InterSeperator
     */
    public GOTermEnrichment setInterSeperator(String InterSeperator) {
        this.InterSeperator = InterSeperator;
        return this;
    }

    /**
     * read or parse backGroundAnnotation Files
     *
     * @param fileForEnrich
     * @throws IOException
     */
    public GOTermEnrichment readGene2GoFile(File fileForEnrich) throws IOException {

        BufferedReader br = new BufferedReader(new FileReader(fileForEnrich));
        String inline = null;
        while ((inline = br.readLine()) != null) {
            // String.split treats IntraColSeperator as a regular expression and drops trailing
            // empty fields, so "gene\t" yields one column and is skipped just below.
            String[] inlineInfo = inline.split(IntraColSeperator);
            // Lines with a single column or an empty second column are reported and skipped.
            if (inlineInfo.length < 2 || inlineInfo[1].isEmpty()) {
                System.err.println("Skip line with less than two columns [" + inline + "]");
                continue;
            }
            // The gene column is split too, so one line can give several genes the same GO list.
            String[] geneIds = inlineInfo[0].split(InterSeperator);
            ArrayList<String> GoIds = new ArrayList<>();
            //自动试探GoIds中的分隔符可能是","或者";";
            if (inlineInfo.length > 2) {//each go term takes up its own col
                for (int index = 1; index < inlineInfo.length; index++) {
                    if (!inlineInfo[index].isEmpty()) {
                        GoIds.add(inlineInfo[index]);
                    }
                }
            } else {//all the go list take up the same col
                String interSeperator = InterSeperator;
                // A semicolon anywhere in the single GO column overrides InterSeperator for this
                // line only, so "GO:1;GO:2" and "GO:1,GO:2" both split into two ids.
                if (inlineInfo[1].contains(";")) {
                    interSeperator = ";";
                }
                String[] GoIdsArr = inlineInfo[1].split(interSeperator);
                for (String s : GoIdsArr) {
                    if (!s.isEmpty()) {
                        GoIds.add(s);
                    }
                }
            }
            for (String geneId : geneIds) {
                for (String GoId : GoIds) {
                    // Keeps only the characters G, O, colon and digits, so "GO:0036352 " or
                    // "GO:0036352(IEA)" becomes "GO:0036352". A token with none of these becomes
                    // empty and is reported below.
                    GoId = GoId.replaceAll("[^GO:0-9]", "");
                    if (GoId.isEmpty()) {
                        System.err.println("Seems Not GO annotatio info line: " + inline);
                        continue;
                    }
                    String curGO = null;
                    if (GoId.startsWith("GO:")) {
                        curGO = GoId.split(":", -1)[1];
                    } else {
                        curGO = GoId;
                    }
                    // After stripping, stray G or O letters or an empty part after "GO:" would
                    // leave a non-numeric string. Such tokens are reported and skipped, so
                    // parseInt never sees them.
                    if (!curGO.matches("\\d+")) {
                        System.err.println("Seems Not GO annotatio info line: " + inline);
                        continue;
                    }
                    // Leading zeros are lost here, e.g. "0070923" becomes 70923; formatGoNum pads
                    // it back to "GO:0070923" on output.
                    int goid = Integer.parseInt(curGO);
                    if (Go2Genes.containsKey(goid)) {
                        Go2Genes.get(goid).add(geneId);
                    } else {
                        HashSet<String> newGenes = new HashSet<>();
                        newGenes.add(geneId);
                        Go2Genes.put(goid, newGenes);
                    }
                }
            }
        }
        br.close();
        // Both maps are only added to, so reading a second file merges its pairs with those
        // already loaded.
        Go2GeneToGene2Go(Go2Genes, Gene2Go);

        System.err.println("GeneNums:" + Gene2Go.size());
        System.err.println("GoNum:" + Go2Genes.size());
        return this;
    }

    /**
     * read or parse backGroundAnnotation Files
     *
     * @param fileForEnrichPath
     * @throws IOException
     */
    public GOTermEnrichment readGene2GoFile(String fileForEnrichPath) throws IOException {
        this.readGene2GoFile(new File(fileForEnrichPath));
        return this;
    }

    /**
     * somtimes People Have GO to Gene Mapping File for you,so you just need read those Files To Put them in Memory <br>
     * this function should not be used in most cases while ordinally only given a Gene to GO File in which a single line represent a single gene<br>
     * currently it can parse File like following: <br>
     * 549727	GO:0070923
     * 549731	GO:0036353
     * 549731	GO:0036352
     * 549732	GO:0036352,GO:0036353,GO:0070923
     * 549733	GO:0036352
     * 549733	GO:0036353,GO:0070923
     *
     * @param fileForEnrichPath
     * @return
     * @throws IOException
     */
    public GOTermEnrichment readGo2GeneFile(String fileForEnrichPath) throws IOException {
        this.readGo2GeneFile(new File(fileForEnrichPath));
        return this;
    }

    /**
     * somtimes People Have GO to Gene Mapping File for you,so you just need read those Files To Put them in Memory <br>
     * this function should not be used in most cases while ordinally only given a Gene to GO File in which a single line represent a single gene<br>
     * currently it can parse File like following: <br>
     * 549727	GO:0070923
     * 549731	GO:0036353
     * 549731	GO:0036352
     * 549732	GO:0036352,GO:0036353,GO:0070923
     * 549733	GO:0036352
     * 549733	GO:0036353,GO:0070923
     *
     * @param fileForEnrich
     * @return
     * @throws IOException
     */
    public GOTermEnrichment readGo2GeneFile(File fileForEnrich) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(fileForEnrich));
        String inline = null;
        while ((inline = br.readLine()) != null) {
            String[] inlineInfo = inline.split(IntraColSeperator);
            if (inlineInfo.length < 2 || inlineInfo[1].isEmpty()) continue;
            String[] geneIds = inlineInfo[0].split(InterSeperator);
            ArrayList<String> GoIds = new ArrayList<>();
            if (inlineInfo.length > 2) {//each go term takes up its own col
                for (int index = 1; index < inlineInfo.length; index++) {
                    if (!inlineInfo[index].isEmpty()) {
                        GoIds.add(inlineInfo[index]);
                    }
                }
            } else {
                String[] GoIdsArr = inlineInfo[1].split(InterSeperator);
                for (String s : GoIdsArr) {
                    if (!s.isEmpty()) {
                        GoIds.add(s);
                    }
                }
            }
            for (String GoId : GoIds) {
                int goid;
                if (GoId.startsWith("GO:")) {
                    // Unlike readGene2GoFile, tokens are not cleaned. Anything but digits after an
                    // optional "GO:" throws NumberFormatException and ends the read.
                    goid = Integer.parseInt(GoId.split(":")[1]);
                } else {
                    goid = Integer.parseInt(GoId);
                }
                for (String geneId : geneIds) {

                    if (Gene2Go.containsKey(geneId)) {
                        Gene2Go.get(geneId).add(goid);
                    } else {
                        HashSet<Integer> newGos = new HashSet<>();
                        newGos.add(goid);
                        Gene2Go.put(geneId, newGos);
                    }

                }
            }

        }
        br.close();
        Gene2GoToGo2Gene(Gene2Go, Go2Genes);
        System.err.println("GeneNums:" + Gene2Go.size());
        System.err.println("GoNum:" + Go2Genes.size());
        return this;
    }

    /**
     * expand the background annotation of each gene with the ancestor GO terms
     *
     * @return
     */
    public GOTermEnrichment parseAllGO() {

        if (Gene2Go.isEmpty()) {
        }
        for (String geneId : Gene2Go.keySet()) {
            ArrayList<Integer> GoList = new ArrayList<>();
            if (Gene2Go.get(geneId).isEmpty()) {
                System.err.println("GeneId: " + geneId + " do not possess annotation info.");
            }
            GoList.addAll(Gene2Go.get(geneId));
            if (parsedGene2Go.containsKey(geneId)) {
                // Reached only if parsedGene2Go already holds the gene, that is when parseAllGO
                // runs twice on one instance or setParsedGene2Go was called first. The new
                // ancestors are then unioned into the existing set.
                System.err.println("代码是不可能运行到这里的，如果运行到这里的话，我TM也不知道为什么.....");
                parsedGene2Go.get(geneId).addAll(GoDb.getAncestor(GoList));
            } else {
                HashSet<Integer> Gos = new HashSet<>();
                Gos.addAll(GoDb.getAncestor(GoList));
                parsedGene2Go.put(geneId, Gos);
            }
        }
        // parsedGo2Genes is only added to, so it matches parsedGene2Go only while both are filled
        // through this method.
        Gene2GoToGo2Gene(parsedGene2Go, parsedGo2Genes);
        System.err.println("Parsed GeneNums:" + parsedGene2Go.size());
        System.err.println("Parsed GoNum:" + parsedGo2Genes.size());
        return this;
    }


    /**
     * write parsed GO Terms Result out
     *
     * @param outFile
     * @throws IOException
     */
    public void writeOutParsedGOFile(File outFile) throws IOException {
        if (parsedGo2Genes.isEmpty()) {
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        for (int GoId : parsedGo2Genes.keySet()) {
            // Terms missing from the obo hash are skipped, so the file may list fewer terms than
            // parsedGo2Genes. Each row holds the id without padding, namespace, name, then the
            // genes, each followed by a comma.
            if (!this.GoDb.getGoHashDb().containsKey(GoId)) {
                System.err.println("If u are not enriching for goslim, Skip GOID[" + GoId + "]"
                        + " Because it is not included in given obo file and u may need to update the go-basic.obo file\n");
                continue;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(GoId);
            sb.append("\t");
            sb.append(this.GoDb.getGoHashDb().get(GoId).getNameSpace());
            sb.append("\t");
            sb.append(this.GoDb.getGoHashDb().get(GoId).getName());
            sb.append("\t");
            for (String geneId : parsedGo2Genes.get(GoId)) {
                sb.append(geneId);
                sb.append(",");
            }
            sb.append("\n");
            bw.write(sb.toString());
        }
        bw.flush();
        bw.close();
    }

    /**
     * write parsed GO Terms Result out
     *
     * @param outFilePath
     * @throws IOException
     */
    public void writeOutParsedGOFile(String outFilePath) throws IOException {
        this.writeOutParsedGOFile(new File(outFilePath));
    }

    /**
     * add every GO to gene relation of Go2Genes into Gene2Go
     */
    private void Go2GeneToGene2Go(HashMap<Integer, HashSet<String>> Go2Genes, HashMap<String, HashSet<Integer>> Gene2Go) {
        for (int GoId : Go2Genes.keySet()) {
            for (String geneId : Go2Genes.get(GoId)) {
                if (Gene2Go.containsKey(geneId)) {
                    Gene2Go.get(geneId).add(GoId);
                } else {
                    HashSet<Integer> newGOs = new HashSet<>();
                    newGOs.add(GoId);
                    Gene2Go.put(geneId, newGOs);
                }
            }
        }
    }

    /**
     * add every gene to GO relation of Gene2Go into Go2Genes
     */
    void Gene2GoToGo2Gene(HashMap<String, HashSet<Integer>> Gene2Go, HashMap<Integer, HashSet<String>> Go2Genes) {
        for (String GeneId : Gene2Go.keySet()) {
            for (int GoId : Gene2Go.get(GeneId)) {
                if (Go2Genes.containsKey(GoId)) {
                    Go2Genes.get(GoId).add(GeneId);
                } else {
                    HashSet<String> newGenes = new HashSet<>();
                    newGenes.add(GeneId);
                    Go2Genes.put(GoId, newGenes);
                }
            }
        }
    }

    /**
     * split GO termInTo respective NameSpace
     *
     * @param Go2Genes
     * @param nameSpaceShortName MF, CC or BP and their original names are allowed;
     *                           case Sensitive
     * @return
     */
    public GOTermEnrichment splitTo3GoPart(HashMap<Integer, HashSet<String>> Go2Genes, String nameSpaceShortName) {

        String nameSpace = "";
        if (nameSpaceShortName.equals("CC")) {
            nameSpace = "cellular_component";
        } else if (nameSpaceShortName.equals("BP")) {
            nameSpace = "biological_process";
        } else if (nameSpaceShortName.equals("MF")) {
            nameSpace = "molecular_function";
        } else if (nameSpaceShortName.equals("cellular_component")) {
            nameSpace = "cellular_component";
        } else if (nameSpaceShortName.equals("biological_process")) {
            nameSpace = "biological_process";
        } else if (nameSpaceShortName.equals("molecular_function")) {
            nameSpace = "molecular_function";
        } else {
            System.err.println("Error! unknown NameSpace...");
            JOptionPane.showMessageDialog(null, "Error! unknoen NameSpace...");
            // An unknown name shows a Swing dialog, which needs a display, and returns an instance
            // with a null GoDb and empty maps.
            return new GOTermEnrichment(null);
        }
        GOTermEnrichment returnGOTermEnrichMent = new GOTermEnrichment(this.GoDb);
        HashMap<Integer, GOoboTerm> GoHashDb = this.GoDb.getGoHashDb();
        HashMap<Integer, HashSet<String>> curGo2Genes = new HashMap<>();
        for (int GoId : Go2Genes.keySet()) {
            // Ids missing from the obo hash are dropped here, so the split never holds terms that
            // the hash cannot resolve.
            if (!GoHashDb.containsKey(GoId)) {
                System.err.println("If u are not enriching for goslim, Skip GOID[" + GoId + "]"
                        + " Because it is not included in given obo file and u may need to update the go-basic.obo file\n");
                continue;
            }
            if (GoHashDb.get(GoId).getNameSpace().equals(nameSpace)) {
                // The value is the caller's own HashSet, not a copy, so changes made through the
                // returned object reach the caller's map.
                curGo2Genes.put(GoId, Go2Genes.get(GoId));
            }
        }
        returnGOTermEnrichMent.setGo2Genes(curGo2Genes);
        HashMap<String, HashSet<Integer>> curGenes2Go = new HashMap<>();
        // Rebuilds the gene side from the filtered terms only. setGene2Go then merges it back into
        // Go2Genes, which already holds the same pairs, so only Gene2Go actually changes.
        this.Go2GeneToGene2Go(returnGOTermEnrichMent.getGo2Genes(), curGenes2Go);
        returnGOTermEnrichMent.setGene2Go(curGenes2Go);
        System.err.println(nameSpace + ":" + curGenes2Go.keySet().size());
        return returnGOTermEnrichMent;
    }

    /**
     * Just for testing
     */
    public void splitTest() {
        GOTermEnrichment ccUnParsed = this.splitTo3GoPart(this.Go2Genes, "CC");
        GOTermEnrichment ccParsed = this.splitTo3GoPart(this.parsedGo2Genes, "CC");
        System.err.println("UnParsed CC counts: " + ccUnParsed.getGo2Genes().size());
        System.err.println("Parsed CC counts: " + ccParsed.getGo2Genes().size());
    }

    /**
     * Enrichement at given mode, mode may be : Mix, CC, BP, MF or their original names
     *
     * @param mode ["Mix"]/"CC"/"BP"/"MF"
     * @return
     */
    public HashMap<Integer, Enricher> doEnrichMent(HashSet<String> selectedGenes, String mode) {

        HashMap<Integer, Enricher> curEnrich = new HashMap<>();
        GOTermEnrichment curGOTermEnrichMent = new GOTermEnrichment(this.GoDb);
        HashMap<String, HashSet<Integer>> curGene2Go = new HashMap<>();
        // Selected genes absent from the background annotation are left out, so they count neither
        // in allSelectBalls nor under any term.
        for (String geneId : selectedGenes) {
            if (this.parsedGene2Go.containsKey(geneId)) {
                HashSet<Integer> curGoSet = this.parsedGene2Go.get(geneId);
                // Shares the background's parsed set. parseAllGO below puts its expansion into new
                // sets, since this instance's parsedGene2Go starts empty, so the background is not
                // modified.
                curGene2Go.put(geneId, curGoSet);
            } else {
                System.err.println("Skip Selected Gene With Out GO Annotation:" + geneId);
            }
        }
        curGOTermEnrichMent.setGene2Go(curGene2Go);
        curGOTermEnrichMent.parseAllGO();
        // Any mode other than "Mix" goes to splitTo3GoPart. An unrecognized name there leaves both
        // sides empty, so the returned map is empty.
        if (mode.equals("Mix")) {//不区分NameSpace
            // Worked example: 1000 annotated background genes and 50 annotated selected genes,
            // with a term carried by 40 background and 8 selected genes, give allBalls=1000,
            // allSelectBalls=50, allWhiteBalls=40 and allSelectWhiteBalls=8.
            int allBalls = this.parsedGene2Go.size();
            int allSelectBalls = curGOTermEnrichMent.parsedGene2Go.size();
            for (int GoId : curGOTermEnrichMent.parsedGo2Genes.keySet()) {
                // Each selected term comes from the background's parsed sets, expanded again, so
                // it is expected to be a key of the background's parsedGo2Genes too.
                int allWhiteBalls = this.parsedGo2Genes.get(GoId).size();
                int allSelectWhiteBalls = curGOTermEnrichMent.parsedGo2Genes.get(GoId).size();
                Enricher gse = new Enricher();
                gse.setAllBalls(allBalls).setAllSelectBalls(allSelectBalls).setAllWhiteBalls(allWhiteBalls).setAllSelectWhiteBalls(allSelectWhiteBalls).doHyperGeometric();
                curEnrich.put(GoId, gse);
            }
        } else {
            // Splitting keeps only the terms of one namespace, and parseAllGO then recounts. So
            // allBalls here counts only genes with at least one term in that namespace, a smaller
            // background than in Mix mode.
            GOTermEnrichment AllWithMode = this.splitTo3GoPart(this.parsedGo2Genes, mode);
            GOTermEnrichment SelectedWithMode = curGOTermEnrichMent.splitTo3GoPart(curGOTermEnrichMent.parsedGo2Genes, mode);
            System.err.println("Parsed All GO in mode");
            AllWithMode.parseAllGO();//重新统计数量
            System.err.println("Parsed All Selected GO in mode");
            SelectedWithMode.parseAllGO();
            int allBalls = AllWithMode.parsedGene2Go.size();
            int allSelectBalls = SelectedWithMode.parsedGene2Go.size();
            for (int GoId : SelectedWithMode.parsedGo2Genes.keySet()) {
                int allWhiteBalls = AllWithMode.parsedGo2Genes.get(GoId).size();
                int allSelectWhiteBalls = SelectedWithMode.parsedGo2Genes.get(GoId).size();
                Enricher gse = new Enricher();
                gse.setAllBalls(allBalls).setAllSelectBalls(allSelectBalls).setAllWhiteBalls(allWhiteBalls).setAllSelectWhiteBalls(allSelectWhiteBalls).doHyperGeometric();
                curEnrich.put(GoId, gse);
            }
        }
        return curEnrich;
    }

    /**
     * 1.read in backgroud Go annotation Data sets
     * 2.obtain total Go levels info
     * 3.Parsing Background Gene2Go Map
     * Prepare For enrichMent;
     *
     * @param goBasicOboFile
     * @param Gene2GoFile
     * @throws IOException
     */
    public void prepareForEnrichMent(File goBasicOboFile, File Gene2GoFile) throws IOException {
        System.err.println("Parsing GO obo database File....");
        GObasicOboDatabase GOdb = new GObasicOboDatabase();//分析basic dB
        GOdb.setDatabaseFile(goBasicOboFile);
        System.err.println("Making GO Hash database....");
        HashMap<Integer, GOoboTerm> goHashDb = GOdb.makeDB().getDbHash();//转换成hash对象
        GOLevelGetter glg = new GOLevelGetter(goHashDb);
        // The level getter must be set before parseAllGO, which calls GoDb.getAncestor.
        this.setGoDb(glg);
        
        System.err.println("Parsing BackGround File....");
        this.readGene2GoFile(Gene2GoFile);//读入数组以供分析使用
        System.err.println("Parsing All GO term....");
        this.parseAllGO();//分析一遍
        // The parsed background is written next to the background file. main overwrites it once
        // for each selection set.
        String parsedAllGoFilePath = Gene2GoFile.getAbsolutePath() + "_ParsedAllGO.xls";
        System.err.println("Write All Parsed GO Map as " + parsedAllGoFilePath);
        this.writeOutParsedGOFile(parsedAllGoFilePath);//多一个文件与用户;该文件也可以方便用户另作他用。
        this.tmpFiles.add(new File(parsedAllGoFilePath));
        System.err.println("Preparation Finished....");
    }

    /**
     * 1.read in backgroud Go annotation Data sets
     * 2.obtain total Go levels info
     * 3.Parse Background Gene2Go Map
     * Prepare For enrichMent;
     *
     * @param goBasicOboFilePath
     * @param Gene2GoFilePath
     * @throws IOException
     */
    public void prepareForEnrichMent(String goBasicOboFilePath, String Gene2GoFilePath) throws IOException {
        this.prepareForEnrichMent(new File(goBasicOboFilePath), new File(Gene2GoFilePath));
    }

    /**
     * Do Enrichment fo Given select GeneSet
     *
     * @param selectionGenesFile File of selection Set Genes in which one gene occupy a line
     *                           NOTE: must use prepareForEnrichMent(File ,File) or prepareForEnrichMent(String ,String) before call this method
     * @param outDir             OutDir of EnrichMent Result Map
     * @throws IOException
     */
    public void AutoEnrichMent(File selectionGenesFile, String outDir) throws IOException, Exception {

        System.err.println("Begin Auto EnrichMents....");
        System.err.println("Reading Selection Set DataSet....");
        this.setSelectGenes(selectionGenesFile);
        String[] ThreeTermPart = {"MF", "CC", "BP"};
        // Insertion order fixes the section order of the merged file as MF, CC, BP.
        LinkedHashMap<String, File> class2File=new LinkedHashMap<>();
        for (String curTP : ThreeTermPart) {
            System.err.println("Enriching in " + curTP + " ....");
            HashMap<Integer, Enricher> mixResult = this.doEnrichMent(this.getSelectGenes(), curTP);
            String TPOutFile;
            // An empty outDir puts results next to the selection file.
            if (outDir.isEmpty()) {
                TPOutFile = selectionGenesFile.getAbsolutePath() + "." + curTP + "_EnrichResult.xls";
            } else {
                TPOutFile = outDir + File.separator + selectionGenesFile.getName() + "." + curTP + "_EnrichResult.xls";
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(TPOutFile));
            this.tmpFiles.add(new File(TPOutFile));
            //整理header
            bw.write("GO_Name" + "\t");
            bw.write("GO_ID" + "\t");
            bw.write("GO_Level" + "\t");
            bw.write("P_value" + "\t");
            bw.write("EnrichmentScore" + "\t");
            bw.write("HitsGenesCountsInSelectedSet" + "\t");
            bw.write("HitsGenesCountsInBackground" + "\t");
            bw.write("AllGenesCountsInSelectedSet" + "\t");
            bw.write("AllGenesCountsInBackground" + "\t");
            bw.write("GenesOfSelectedSetInGOterm" + "\t");
            bw.write("\n");
            HashMap<Integer, GOoboTerm> goHashDb = this.GoDb.getGoHashDb();
            for (int GoId : mixResult.keySet()) {
                Enricher gse = mixResult.get(GoId);
                StringBuilder sb = new StringBuilder();
                for (String geneId : this.getSelectGenes()) {
                    // Genes are looked up in the background's full parsed map. A row is written
                    // only when at least one selected gene carries the term.
                    if ((this.getParsedGene2Go().containsKey(geneId)) && (this.getParsedGene2Go().get(geneId).contains(GoId))) {
                        sb.append(geneId).append(",");
                    }
                }
                if (sb.length() > 0) {
                    bw.write(goHashDb.get(GoId).getName() + "\t");
                    bw.write(this.formatGoNum(GoId) + "\t");
                    bw.write(this.GoDb.getLevel(GoId) + "\t");
                    bw.write(gse.getPValue() + "\t");
                    bw.write(gse.getEnrichment() + "\t");
                    bw.write(gse.getAllSelectWhiteBalls() + "\t");
                    bw.write(gse.getAllWhiteBalls() + "\t");
                    bw.write(gse.getAllSelectBalls() + "\t");
                    bw.write(gse.getAllBalls() + "\t");
                    bw.write(sb.toString());
                    bw.write("\n");
                }
            }
            bw.flush();
            bw.close();
            // The steps run in this order: a sorted copy, then BH adjustment on the "P_value"
            // column into ".sorted.padjust.xls", then clamping. Only that last file goes into
            // class2File and is merged.
            new RowSortAccordingToCols().sortFile(TPOutFile, "3", "false", TPOutFile + ".sorted.xls", "\t", "true");
            PadjustBhMethod pbm=PadjustBhMethod.getOnePadjustBhMethod(TPOutFile+".sorted.xls", "P_value", "\t", true, TPOutFile+".sorted.padjust.xls");
            pbm.getPadjust();
            fixNegativeValue(TPOutFile+".sorted.padjust.xls");
            // The sorted intermediate is deleted whether or not clean mode is on.
            new File(TPOutFile + ".sorted.xls").delete();
            class2File.put(curTP,new File(TPOutFile+".sorted.padjust.xls"));
            this.tmpFiles.add(new File(TPOutFile+".sorted.padjust.xls"));
        }
        //merge and filter
        File mergedEnrichment;
        if (outDir.isEmpty()){
            mergedEnrichment=new File(selectionGenesFile.getAbsolutePath()+".GO.Enrichment.final.xls");
        }else{
            mergedEnrichment=new File(outDir+File.separator+selectionGenesFile.getName()+".GO.Enrichment.final.xls");
        }
        BufferedWriter bw=new BufferedWriter(new FileWriter(mergedEnrichment));
        bw.write("Class"+"\t");
        bw.write("GO_Name"+"\t");
        bw.write("GO_ID"+"\t");
        bw.write("GO_Level"+"\t");
        bw.write("P_value"+"\t");
        bw.write("EnrichmentScore"+"\t");
        bw.write("HitsGenesCountsInSelectedSet"+"\t");
        bw.write("HitsGenesCountsInBackground"+"\t");
        bw.write("AllGenesCountsInSelectedSet"+"\t");
        bw.write("AllGenesCountsInBackground"+"\t");
        bw.write("GenesOfSelectedSetInGOterm"+"\t");
        bw.write("corrected p-value(BH method)");
        bw.write("\n");
        for (String curClass:class2File.keySet()){
            String inLine=null;
            BufferedReader br=new BufferedReader(new FileReader(class2File.get(curClass)));
            // Skips the header of each per-namespace file; the merged header above adds only the
            // Class column and the corrected p-value name.
            br.readLine();
            while((inLine=br.readLine())!=null){
                String[] curCols=inLine.split("\t");
                // Column 3 is P_value and column 5 is HitsGenesCountsInSelectedSet, so the merged
                // file keeps terms with p at most 0.05 and at least 5 selected genes.
                if (Double.parseDouble(curCols[3]) > 0.05 ) continue;
                if (Double.parseDouble(curCols[5]) < 5) continue;
                String nameSpace;
                if (curClass.equals("CC")){
                    nameSpace="Cellular component";
                }
                else if (curClass.equals("BP")){
                    nameSpace="Biological process";
                }
                else if (curClass.equals("MF")){
                    nameSpace="Molecular function";
                }else{
                    nameSpace="NA";
                }
                bw.write(nameSpace+"\t"+inLine);
                bw.newLine();
            }
            br.close();
        }
        bw.close();
        // Clean mode removes every file in tmpFiles, including the background "_ParsedAllGO.xls"
        // and all per-namespace files, leaving only the merged final file.
        if (this.cleanMode){
            for (File inFile:this.tmpFiles){
                inFile.deleteOnExit();
                DeleteFileUtil.deleteFile(inFile.getAbsolutePath());
            }
        }
        System.err.println("All Enrichment Finished....");

    }

    /**
     * Do Enrichment fo Given select GeneSet with default out dir
     *
     * @param selectionGenesFile File of selection Set Genes in which one gene occupy a line
     *                           NOTE: "prepareForEnrichMent(File ,File) or prepareForEnrichMent(String ,String)" must be call before call this method
     * @throws IOException
     */
    public void AutoEnrichMent(File selectionGenesFile) throws Exception {
        this.AutoEnrichMent(selectionGenesFile, "");

    }

    /**
     * Do Enrichment fo Given select GeneSet with default out dir
     *
     * @param selectionGenesFilePath Path of selection Set Genes in which one gene occupy a line
     *                               NOTE: "prepareForEnrichMent(File ,File) or prepareForEnrichMent(String ,String)" must be call before call this method
     * @throws IOException
     */
    public void AutoEnrichMent(String selectionGenesFilePath) throws IOException, Exception {
        this.AutoEnrichMent(new File(selectionGenesFilePath));
    }
    
    /**
     * clamp the values of columns 3 and 10 into [0, 1]
     * @param inEnrichmentFile - input file
     * @throws IOException 
     */
    private void fixNegativeValue(String inEnrichmentFile) throws IOException{
        // Rows go to a temp file that is copied over the input afterwards, because opening a
        // FileWriter on the input would truncate it before it is read.
        File tmpFile=File.createTempFile("TBtools", "EnrichmentTmp");
        tmpFile.deleteOnExit();
        BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
        BufferedReader br=new BufferedReader(new FileReader(inEnrichmentFile));
        String inline;
        int lineCount=0;
        while ((inline=br.readLine())!=null){
            // The header line is copied unchanged because its fields are not numbers.
            if (lineCount++==0){
                bw.write(inline+"\n");
                continue;
            }
            String[] info=inline.split("\t");
            StringBuilder curString=new StringBuilder();
            int size=info.length;
            for (int index=0;index<size;index++){
                // Column 3 is P_value and column 10 is the value the merged header names the
                // BH-corrected p-value; e.g. -0.0001 is written as 0 and 1.2 as 1. Other fields
                // pass through as text.
                if (index==3 || index==10){
                    double value=Double.parseDouble(info[index]);
                    if (value<0){
                        curString.append("0").append("\t");
                    }else if(value>1){
                        curString.append("1").append("\t");
                    }else{
                        curString.append(info[index]).append("\t");
                    }
                }else{
                    curString.append(info[index]).append("\t");
                }
            }
            // Drops the tab appended after the last field.
            bw.write(curString.deleteCharAt(curString.length()-1)+"\n");
        }
        br.close();
        bw.flush();
        bw.close();
        CopyFileUtil.copyFile(tmpFile.getAbsolutePath(), inEnrichmentFile, true);
        
    }

    /**
     * format input GoId(int) as "GO:" followed by at least 7 digits, e.g. "GO:0001234"
     *
     * @param GoId
     * @return
     */
    public String formatGoNum(int GoId) {

        String goNum = Integer.toString(GoId);
        StringBuilder sb = new StringBuilder();
        sb.append("GO:");
        // Pads to 7 digits, e.g. 5 gives "GO:0000005"; ids of 7 or more digits are written as they
        // are.
        for (int i = 0; i < (7 - goNum.length()); i++) {
            sb.append("0");
        }
        sb.append(goNum);
        return sb.toString();
    }

    /**
     *
     * @throws IOException
     */
    public static void testMain() throws IOException {

        GObasicOboDatabase GOdb = new GObasicOboDatabase();//分析basic Db
        GOdb.setDatabaseFile("D:\\alice电脑备份\\桌面\\alice_computer\\desktop\\binGO的使用\\go-basic.obo");
        HashMap<Integer, GOoboTerm> goHashDb = GOdb.makeDB().getDbHash();//转换成Hash对象
        GOLevelGetter glg = new GOLevelGetter(goHashDb);
        GOTermEnrichment curEnrich = new GOTermEnrichment(glg);
        curEnrich.readGene2GoFile("C:\\Users\\alice\\Desktop\\测试数据\\javaBackground");
        curEnrich.parseAllGO();
        curEnrich.writeOutParsedGOFile("C:\\Users\\alice\\Desktop\\测试数据\\javaBackground.parsed");
        curEnrich.setSelectGenes("C:\\Users\\alice\\Desktop\\测试数据\\selectedGeneSet.txt");
        HashMap<Integer, Enricher> mixResult = curEnrich.doEnrichMent(curEnrich.getSelectGenes(), "Mix");
        BufferedWriter bw = new BufferedWriter(new FileWriter("C:\\Users\\alice\\Desktop\\测试数据\\Mix.txt"));
        for (int GoId : mixResult.keySet()) {
            Enricher gse = mixResult.get(GoId);
            bw.write(GoId + "\t" + gse.getPValue());
        }
        bw.flush();
        bw.close();
    }

    /**
     * get all GOIds belonging to same Level in Ori Gene2GoMap
     * NOTE: u must specified the gene2goFile and get annotation in procedure gene2Go to parsedAllGo at least ones
     * so it cost too much
     *
     * @param num
     * @return
     */
    public HashMap<Integer, HashSet<String>> getOriLevelAt(int num) {

        HashMap<Integer, HashSet<String>> oriGo2GeneOfLevel = new HashMap<>();
        for (int GoNum : Go2Genes.keySet()) {
            // Values are the instance's own sets, not copies, and GoDb must already be set.
            if (GoDb.getLevel(GoNum) == num) {
                oriGo2GeneOfLevel.put(GoNum, Go2Genes.get(GoNum));
            }
        }
        return oriGo2GeneOfLevel;
    }

    /**
     * get all GOIds belonging to same Level in parsed Gene2GoMap
     * NOTE: u must specified the gene2goFile and get annotation in procedure gene2Go to parsedAllGo at least ones
     * so it cost too much
     *
     * @param num
     * @return
     */
    public HashMap<Integer, HashSet<String>> getParsedLevelAt(int num) {
        HashMap<Integer, HashSet<String>> parsedGo2GeneOfLevel = new HashMap<>();
        for (int GoNum : parsedGo2Genes.keySet()) {
            if (GoDb.getLevel(GoNum) == num) {
                parsedGo2GeneOfLevel.put(GoNum, parsedGo2Genes.get(GoNum));
            }
        }
        return parsedGo2GeneOfLevel;
    }

    /**
     * command line entry: enrich each given selection set separately against the gene2Go background
     *
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException, Exception {


        ArgsParser ap = new ArgsParser();
        ap.addArgs("--oboFile", "set the path to <go-basic.obo> file downloaded from \"http://purl.obolibrary.org/obo/go/go-basic.obo\"");
        ap.addArgs("--gene2GoFile", "set gene2Go file in which the first col is geneIds seperated by comma, the second col is goIds seperated by comma, columns were seperated by ");
        ap.addArgs("--selectionSetFiles", "set selection Sets files seprated by comma, several selectedSet will be Enriched seperately");
        ap.addArgs("--cleanMode", "whether to run in clean mode", "false");
        if (ap.parseArgs(args)) {
            String oboDbFilePath = ap.getValue("--oboFile");
            String backFilePath = ap.getValue("--gene2GoFile");
            // Paths are split on commas, so a selection file path cannot contain one.
            String[] allSelectedSet = ap.getValue("--selectionSetFiles").split(",");
            boolean isCleanMode=Boolean.parseBoolean(ap.getValue("--cleanMode"));
            for (String selectionSet : allSelectedSet) {
                
                // A fresh instance per selection set keeps tmpFiles and the loaded maps limited to
                // that run, at the cost of parsing the obo and background files again each time.
                GOTermEnrichment curGOEnrich = new GOTermEnrichment();
                curGOEnrich.setCleanMode(isCleanMode);
                curGOEnrich.prepareForEnrichMent(oboDbFilePath, backFilePath);
                curGOEnrich.AutoEnrichMent(selectionSet);
            }
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
            System.err.println("[Example]:\n"
                    + "\tthisProgram --oboFile go-basic.obo --gene2GoFile Path2gene2GomMapFile --selectionSetFiles setFile1,setFile2,setFile3,setFile4,...\n"
                    + "\tThey will use for Enriched seperately\n");
        }
    }

}
