/*
 * Parses FASTA36 -m10 alignment output into Iteration objects, one per query block, each holding
 * its Hit list and each hit its Hsp list. iterator() opens the file, splits it at query-label
 * lines and parses the first block ahead of time; each next() returns the buffered block and
 * parses the following one, so parsing runs one block ahead of the caller. While each block is
 * parsed, its best-scores table also adds sequence lengths to chrLenMap, which grows across all
 * blocks. The state is per instance and unsynchronized, and iterator() must be called before
 * anything that reads slr or chrLenMap.
 */
package brasalor.bioIO.FastaAligner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.SingleLabelIterator;
import sybeLia.SingleLabelReaderAdvance;

/**
 * Non thread safe
 */
public class Fasta36m10Reader {

    /**
     * Sequence name to length, filled from every block's best-scores lines; the first length seen
     * for a name is kept. It is null until iterator() runs, and each iterator() call starts it
     * empty.
     */
    private HashMap<String, Long> chrLenMap;

    public HashMap<String, Long> getChrLenMap() {
        return chrLenMap;
    }
    private File inM10File;
    /**
     * Look-ahead buffer: the parsed block the next call to next() returns, or null once the input
     * is used up.
     */
    private Iteration curIter;

    public Fasta36m10Reader(File inM10File) {
        this.inM10File = inM10File;
    }
    private SingleLabelReaderAdvance slr = null;

    /**
     * Scans from the line after 'The best scores are:' up to the first line starting with '>>>'.
     * Each line matching getLenPattern adds its name and length; e.g. 'chr1 ( 43270923) [f] 51
     * 29.4 0.12' gives chr1 to 43270923. Without the marker line, i ends past size and nothing is
     * added. chrLenMap must already exist, which iterator() ensures.
     */
    public void extractLenMapFromFasta36Header(ArrayList<String> IterationArr) {
        int size = IterationArr.size();
        int i = 0;
        for (i = 0; i < size; i++) {
            String curLine = IterationArr.get(i);
            if (curLine.startsWith("The best scores are:")) {
                break;
            }
        }
        i++;
        for (; i < size; i++) {
            String curLine = IterationArr.get(i);
            if (curLine.startsWith(">>>")) {
                break;
            }
            //ENST00000373434_((+)(10Kb)[E]::ENST00000373434_(+)(7925nt) (@10kb) [E] 160.0  1.5e-92 N
            Matcher matcher = getLenPattern.matcher(curLine);
            if (matcher.matches()) {
                if (!chrLenMap.containsKey(matcher.group(1))) {
                    chrLenMap.put(matcher.group(1), Long.parseLong(matcher.group(2)));
                }
            }
        }
    }
    /**
     * Group 1 is the first whitespace-free token and group 2 the digits inside parentheses; as the
     * .* before it is greedy, the last such number that still lets the rest match is taken. The
     * line must end with a one-character tag in brackets, two numbers (the second may carry an
     * exponent) and one more token.
     */
    Pattern getLenPattern = Pattern.compile("^(\\S+).*\\(\\s*([0-9]+)\\).*\\[\\w\\]\\s+[0-9.]+\\s+[0-9.]+(?:[eE][-+]?[0-9]+)?\\s+\\S+$");

    /**
     * Each call starts a new reader on the file and empties chrLenMap; blocks begin at lines like
     * '  1>>>...'. While curIter is null, the first block is parsed here, so hasNext() is true
     * only if a block was found. The returned iterator's remove() does nothing, and its next()
     * logs an IOException and returns null.
     */
    public Iterator iterator() throws IOException {
        slr = new SingleLabelReaderAdvance();
        slr.setIsSkipHeader(true);
        slr.setLabelPattenString("^\\s*\\d+>>>.*$");
        slr.setTargetFile(inM10File);
        chrLenMap = new HashMap<String, Long>();
        while (slr.hasNext() && curIter == null) {
            curIter = extractIterationInfoFromArr(slr.getNext());
        }

        return new Iterator() {
            public boolean hasNext() {
                return hasNextIteration();
            }

            public Iteration next() {
                try {
                    return getNextIteration();
                } catch (IOException ex) {
                    Logger.getLogger(Fasta36m10Reader.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            }

            public void remove() {
            }
        };
    }

    private boolean hasNextIteration() {
        return curIter != null;
    }

    /**
     * Hands back the buffered block and refills curIter with the next one; when the reader has no
     * more blocks, curIter becomes null, so hasNext() turns false after this block is returned.
     */
    private Iteration getNextIteration() throws IOException {
        Iteration tmpIter = curIter;
        if (slr.hasNext()) {
            do {
                if (slr.hasNext()) {
                    curIter = extractIterationInfoFromArr(slr.getNext());
                } else {
                    return tmpIter;
                }
            } while (curIter == null);
        } else {
            curIter = null;
        }
        return tmpIter;
    }

    /**
     * Each header field keeps the last matching line up to '; mp_Parameters:', where the scan
     * stops; a key that never appears is set as an empty string. Hits are still parsed from the
     * whole block, not from where this scan stopped.
     */
    private Iteration extractIterationInfoFromArr(ArrayList<String> inArr) throws IOException {
        extractLenMapFromFasta36Header(inArr);

        Iteration curIteration = new Iteration();
        String description = "";
        String pg_name = "";
        String pg_ver = "";
        String pg_argv = "";
        String pg_ver_rel = "";
        String pg_matrix = "";
        String pg_open_ext = "";
        String pg_ktup = "";
        String pg_join_E = "";
        String pg_optcut_E = "";
        String mp_extrap = "";
        String mp_stats = "";
        String mp_KS = "";
        String mp_Algorithm = "";
        String mp_Parameters = "";
        for (String curLine : inArr) {
            if (curLine.matches("^\\s*\\d+>>>.*$")) {
                description = curLine;
            } else if (curLine.startsWith("; pg_name:")) {
                pg_name = curLine;
            } else if (curLine.startsWith("; pg_ver:")) {
                pg_ver = curLine;
            } else if (curLine.startsWith("; pg_argv:")) {
                pg_argv = curLine;
            } else if (curLine.startsWith("; pg_ver_rel:")) {
                pg_ver_rel = curLine;
            } else if (curLine.startsWith("; pg_matrix:")) {
                pg_matrix = curLine;
            } else if (curLine.startsWith("; pg_open-ext:")) {
                pg_open_ext = curLine;
            } else if (curLine.startsWith("; pg_ktup:")) {
                pg_ktup = curLine;
            } else if (curLine.startsWith("; pg_join_E():")) {
                pg_join_E = curLine;
            } else if (curLine.startsWith("; pg_optcut_E():")) {
                pg_optcut_E = curLine;
            } else if (curLine.startsWith("; mp_extrap:")) {
                mp_extrap = curLine;
            } else if (curLine.startsWith("; mp_stats:")) {
                mp_stats = curLine;
            } else if (curLine.startsWith("; mp_KS:")) {
                mp_KS = curLine;
            } else if (curLine.startsWith("; mp_Algorithm:")) {
                mp_Algorithm = curLine;
            } else if (curLine.startsWith("; mp_Parameters:")) {
                mp_Parameters = curLine;
                break;
            }
        }
        curIteration.setDescription(description.replaceFirst("^\\s*\\d+>>>", "").trim());
        curIteration.setPg_name(pg_name.replaceFirst("; pg_name:", "").trim());
        curIteration.setPg_ver(pg_ver.replaceFirst("; pg_ver:", "").trim());
        curIteration.setPg_argv(pg_argv.replaceFirst("; pg_argv:", "").trim());
        curIteration.setPg_ver_rel(pg_ver_rel.replaceFirst("; pg_ver_rel:", "").trim());
        curIteration.setPg_matrix(pg_matrix.replaceFirst("; pg_matrix:", "").trim());
        curIteration.setPg_open_ext(pg_open_ext.replaceFirst("; pg_open-ext:", "").trim());
        curIteration.setPg_ktup(pg_ktup.replaceFirst("; pg_ktup:", "").trim());
        // Parentheses are escaped here because replaceFirst takes a regex, while startsWith above
        // matches them literally.
        curIteration.setPg_join_E(pg_join_E.replaceFirst("; pg_join_E\\(\\):", "").trim());
        curIteration.setPg_optcut_E(pg_optcut_E.replaceFirst("; pg_optcut_E\\(\\):", "").trim());
        // replaceAll removes every occurrence of the key text, not only the leading one.
        curIteration.setMp_extrap(mp_extrap.replaceAll("; mp_extrap:", "").trim());
        curIteration.setMp_stats(mp_stats.replaceAll("; mp_stats:", "").trim());
        curIteration.setMp_KS(mp_KS.replaceAll("; mp_KS:", "").trim());
        curIteration.setMp_Algorithm(mp_Algorithm.replaceAll("; mp_Algorithm:", "").trim());
        curIteration.setMp_Parameters(mp_Parameters.replaceAll("; mp_Parameters:", "").trim());

        ArrayList<Hit> hitArr = extractHitsFromArr(inArr);
        curIteration.setHitArr(hitArr);
        return curIteration;
    }

    /**
     * Splits the block at lines starting with '>>' but not '>>>', one piece per hit, and takes the
     * hit description as the header line without its leading '>>'.
     */
    private ArrayList<Hit> extractHitsFromArr(ArrayList<String> inHitsArr) throws IOException {
        ArrayList<Hit> hits = new ArrayList<Hit>();
        SingleLabelIterator slt = new SingleLabelIterator();
        slt.setLabelPattenString("^>>[^>]");
        slt.setTagetArray(inHitsArr);
        while (slt.hasNext()) {
            ArrayList<String> curHitArr = slt.getNext();
            Hit curHit = new Hit();
            curHit.setDescription(curHitArr.get(0).replaceFirst("^>>", "").trim());
            // Dropping one '>' leaves the header starting with a single '>', so it matches the
            // '^>[^>]' label that extractHspsFromArr splits on.
            curHitArr.set(0, curHitArr.get(0).replaceFirst(">", ""));
            ArrayList<Hsp> hspArr = extractHspsFromArr(curHitArr);
            curHit.setHspArr(hspArr);
            hits.add(curHit);
        }
        return hits;
    }

    /**
     * Walks the hit's pieces, split at single-'>' lines, through three states that repeat per HSP:
     * a score piece, a query piece, then a subject piece. An Hsp is added only when its subject
     * piece is read, so pieces that end before that add nothing for that HSP.
     */
    private ArrayList<Hsp> extractHspsFromArr(ArrayList<String> inHspsArr) throws IOException {
        ArrayList<Hsp> hsps = new ArrayList<Hsp>();
        SingleLabelIterator slt = new SingleLabelIterator();
        slt.setLabelPattenString("^>[^>]");
        slt.setTagetArray(inHspsArr);

        int hspCountStat = 1;// 1: score lines, 2: query block, 3: subject block

        Hsp curHsp = new Hsp();
        while (slt.hasNext()) {
            ArrayList<String> aHspArr = slt.getNext();

            int size = aHspArr.size();
            // A new Hsp starts here. The scan ends at '; bs_overlap:'; only if a line matching
            // none of the keys comes before that does the state move to 2, so the next piece is
            // read as the query. Otherwise the state stays 1 and the next piece is read as scores
            // again.
            if (hspCountStat == 1) {
                curHsp = new Hsp();
                int i = 0;
                for (; i < size; i++) {
                    // ssearch36 writes these values as "; sw_*" where fasta36 writes "; fa_*" and
                    // "; bs_ident/sim/overlap", so its keys are read as the fasta36 ones.
                    String curLine = aHspArr.get(i).replaceFirst("^; sw_(ident|sim|overlap):", "; bs_$1:").replaceFirst("^; sw_", "; fa_");
                    if (curLine.startsWith("; fa_frame:")) {
                        curHsp.setFa_frame(curLine.replaceFirst("; fa_frame:", "").trim());
                    } else if (curLine.startsWith("; fa_initn:")) {
                        curHsp.setFa_initn(curLine.replaceFirst("; fa_initn:", "").trim());
                    } else if (curLine.startsWith("; fa_init1:")) {
                        curHsp.setFa_init1(curLine.replaceFirst("; fa_init1:", "").trim());
                    } else if (curLine.startsWith("; fa_opt:")) {
                        curHsp.setFa_opt(curLine.replaceFirst("; fa_opt:", "").trim());
                    } else if (curLine.startsWith("; fa_z-score:")) {
                        curHsp.setFa_z_score(curLine.replaceFirst("; fa_z-score:", "").trim());
                    } else if (curLine.startsWith("; fa_bits:")) {
                        curHsp.setFa_bits(curLine.replaceFirst("; fa_bits:", "").trim());
                    } else if (curLine.startsWith("; fa_expect:")) {
                        curHsp.setFa_expect(curLine.replaceFirst("; fa_expect:", "").trim());
                    } else if (curLine.startsWith("; bs_ident:")) {
                        curHsp.setBs_ident(curLine.replaceFirst("; bs_ident:", "").trim());
                    } else if (curLine.startsWith("; bs_sim:")) {
                        curHsp.setBs_sim(curLine.replaceFirst("; bs_sim:", "").trim());
                    } else if (curLine.startsWith("; bs_overlap:")) {
                        curHsp.setBs_overlap(curLine.replaceFirst("; bs_overlap:", "").trim());
                        break;
                    } else {
                        hspCountStat = 2;
                    }
                }
            } else if (hspCountStat == 2) {
                int i = 0;
                for (; i < size; i++) {
                    String curLine = aHspArr.get(i);
                    if (curLine.startsWith(">")) {
                        curHsp.setQueryName(curLine.replaceFirst("^>", "").trim());
                    } else if (curLine.startsWith("; sq_len:")) {
                        curHsp.setQuery_sq_len(curLine.replaceFirst("; sq_len:", "").trim());
                    } else if (curLine.startsWith("; sq_offset:")) {
                        curHsp.setQuery_sq_offset(curLine.replaceFirst("; sq_offset:", "").trim());
                    } else if (curLine.startsWith("; sq_type:")) {
                        curHsp.setQuery_sq_type(curLine.replaceFirst("; sq_type:", "").trim());
                    } else if (curLine.startsWith("; al_start:")) {
                        curHsp.setQuery_al_start(curLine.replaceFirst("; al_start:", "").trim());
                    } else if (curLine.startsWith("; al_stop:")) {
                        curHsp.setQuery_al_stop(curLine.replaceFirst("; al_stop:", "").trim());
                    } else if (curLine.startsWith("; al_display_start:")) {
                        curHsp.setQuery_al_display_start(curLine.replaceFirst("; al_display_start:", "").trim());
                        StringBuilder sb = new StringBuilder();
                        for (i++;
                                i < size;
                                i++) {
                            curLine = aHspArr.get(i);
                            sb.append(curLine);
                        }
                        curHsp.setQuery_alignment_string(sb.toString());
                    }
                }
                hspCountStat = 3;
            } else if (hspCountStat == 3) {
                int i = 0;
                for (; i < size; i++) {
                    String curLine = aHspArr.get(i);
                    if (curLine.startsWith(">")) {
                        curHsp.setSubjectName(curLine.replaceFirst("^>", "").trim());
                    } else if (curLine.startsWith("; sq_len:")) {
                        curHsp.setSubject_sq_len(curLine.replaceFirst("; sq_len:", "").trim());
                    } else if (curLine.startsWith("; sq_offset:")) {
                        curHsp.setSubject_sq_offset(curLine.replaceFirst("; sq_offset:", "").trim());
                    } else if (curLine.startsWith("; sq_type:")) {
                        curHsp.setSubject_sq_type(curLine.replaceFirst("; sq_type:", "").trim());
                    } else if (curLine.startsWith("; al_start:")) {
                        curHsp.setSubject_al_start(curLine.replaceFirst("; al_start:", "").trim());
                    } else if (curLine.startsWith("; al_stop:")) {
                        curHsp.setSubject_al_stop(curLine.replaceFirst("; al_stop:", "").trim());
                    } else if (curLine.startsWith("; al_display_start:")) {
                        curHsp.setSubject_al_display_start(curLine.replaceFirst("; al_display_start:", "").trim());
                        i++;
                        StringBuilder sb = new StringBuilder();
                        for (;
                                i < size;
                                i++) {
                            curLine = aHspArr.get(i);
                            if (curLine.startsWith(";")) {
                                break;
                            }
                            int curIndex = curLine.indexOf(">");
                            if (curIndex != -1) {
                                curLine = curLine.substring(0, curIndex);
                            }
                            sb.append(curLine);
                        }
                        curHsp.setSubject_alignment_string(sb.toString());
                        i++;
                        StringBuilder consSb = new StringBuilder();
                        for (;
                                i < size;
                                i++) {
                            curLine = aHspArr.get(i);
                            if (curLine.startsWith(">")) {
                                break;
                            }
                            consSb.append(curLine);
                        }
                        curHsp.setAl_cons(consSb.toString());
                        break;
                    }
                }
                // The finished Hsp is stored and the state returns to 1, so the next piece begins
                // a new HSP.
                hsps.add(curHsp);
                hspCountStat = 1;
            }
        }
        return hsps;
    }

    /**
     * Prints the query and subject names, alignments and consensus of every HSP in a fixed input
     * file to standard error.
     */
    public static void main(String[] args) throws IOException {
        String inM10File = "C:\\Users\\user\\Desktop\\miR2275挖掘所有植物基因组最终使用Version_1\\test\\新建文件夹\\sRNA_fasta36_rcgenome.m10";
        Fasta36m10Reader f36r = new Fasta36m10Reader(new File(inM10File));
        Iterator curIterator = f36r.iterator();
        while (curIterator.hasNext()) {
            Iteration it = (Iteration) curIterator.next();
            System.err.println("Description:\t" + it.getDescription());
            ArrayList<Hit> hitArr = it.getHitArr();
            for (Hit curHit : hitArr) {
                ArrayList<Hsp> hspArr = curHit.getHspArr();
                for (Hsp curHsp : hspArr) {
                    System.err.println("getQueryName:\t" + curHsp.getQueryName());
                    System.err.println("getQuery_alignment:\t" + curHsp.getQuery_alignment_string());
                    System.err.println("getSubjectName:\t" + curHsp.getSubjectName());
                    System.err.println("getSubject_alignment:\t" + curHsp.getSubject_alignment_string());
                    System.err.println("getAl_cons:\t" + curHsp.getAl_cons());
                }
            }
        }
    }
}
