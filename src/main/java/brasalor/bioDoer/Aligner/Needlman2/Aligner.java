/*
 * Aligns two protein strings globally with a Needleman–Wunsch dynamic program, using separate
 * gap-open and gap-extension costs and a substitution table loaded on first use, and rescores
 * given alignments with the same costs. needleWunsch fills a score grid and a matching direction
 * grid column by column. It picks each cell's move by sorting three candidate tuples, then walks
 * the direction grid back from the bottom-right corner to build the gapped strings. score and
 * needleWunsch share the gap settings and the table, and each loads the table if it is still null,
 * so either may be called first. main runs one alignment of the built-in sequences and prints
 * scores of several fixed alignments to standard error.
 */
package brasalor.bioDoer.Aligner.Needlman2;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class Aligner {

    public String getSeq_1() {
        return seq_1;
    }

    public void setSeq_1(String seq_1) {
        this.seq_1 = seq_1;
    }

    public String getSeq_2() {
        return seq_2;
    }

    public void setSeq_2(String seq_2) {
        this.seq_2 = seq_2;
    }

    /**
     * seq_1 runs along the columns of the grids and seq_2 along the rows; these defaults are used
     * unless the setters replace them.
     */
    private String seq_1 = "DEQRKAALDKLENASEDSLLGQGLKVFDSSVETITTGTWQALGSAWKSGSLL";
    private String seq_2 = "DRLRRSALDRLEKAGEDSLLGQASPLLSSDSLNLIADCSVESFTSGTWTALGSAWKGGSNL";


    /**
     * Both costs are added to a score, so they are negative: a gap run of three costs -10 + -1 +
     * -1 = -12.
     */
    private int gapOpen = -10;
    private int gapExtension = -1;

    /**
     * When false, leading gaps cost nothing: needleWunsch zeroes the first row and column, and
     * score strips leading gap columns before summing. When true, the border falls by gapExtension
     * per cell, so column 0 of row 3 holds -3.
     */
    private boolean endGapPenalty = false;

    /**
     * Keys are two residue characters joined as "A-B". The field is null until first use, when
     * BLOSUM62 fills it.
     */
    private HashMap<String, Integer> scoreingMatrix;

    /**
     * Move stored per cell: Left pairs a seq_1 character with a gap, Up pairs a seq_2 character
     * with a gap, and LeftUp pairs one of each.
     */
    public enum Direction {Left, Up, LeftUp}

    ;

    /**
     * Returns the two gapped strings of equal length, seq_1's first. Throws IOException if loading
     * the table fails.
     */
    public String[] needleWunsch() throws IOException {
        if (scoreingMatrix == null) {
            ScoringMatrix sm = new ScoringMatrix();
            scoreingMatrix = sm.BLOSUM62();
        }


        // Each dimension gets one extra border row or column for the empty prefix.
        int colNum = seq_1.length() + 1;
        int rowNum = seq_2.length() + 1;

        int[][] scoreMatrix = new int[rowNum][colNum];
        Direction[][] directMat = new Direction[rowNum][colNum];

        //Init values
        scoreMatrix[0][0] = 0;

        for (int i = 1; i < rowNum; i++) {
            if (endGapPenalty) {
                scoreMatrix[i][0] = scoreMatrix[i - 1][0] + gapExtension;
            } else {
                scoreMatrix[i][0] = 0;
            }

            // Border cells point toward the origin so the traceback can reach it, and a gap along
            // the border counts as an extension in the fill loop. directMat[0][0] stays null, so
            // cell (1,1) sees neither Left nor Up and pays gapOpen for both gap moves.
            directMat[i][0] = Direction.Up;
        }
        for (int i = 1; i < colNum; i++) {
            if (endGapPenalty) {
                scoreMatrix[0][i] = scoreMatrix[0][i - 1] + gapExtension;
            } else {
                scoreMatrix[0][i] = 0;
            }

            directMat[0][i] = Direction.Left;
        }

        // Column-major order still fills each cell's left, upper and diagonal neighbours before
        // the cell itself.
        for (int colIndex = 1; colIndex < colNum; colIndex++) {
            for (int rowIndex = 1; rowIndex < rowNum; rowIndex++) {
                char char_1 = seq_1.charAt(colIndex - 1);
                char char_2 = seq_2.charAt(rowIndex - 1);
                // A character pair absent from the table yields null, and unboxing it throws
                // NullPointerException.
                int curScore = scoreingMatrix.get(char_1 + "-" + char_2);
                int leftScore = scoreMatrix[rowIndex][colIndex - 1];//left
                int upScore = scoreMatrix[rowIndex - 1][colIndex];//up
                int leftUpScore = scoreMatrix[rowIndex - 1][colIndex - 1];//left up diagonal

                int leftToScore, upToScore, leftUpToScore;

                // A gap extends only if the neighbour's own chosen move had the same direction.
                // For example, with leftScore 5, a neighbour reached by Left gives 5 + -1 = 4,
                // otherwise 5 + -10 = -5.
                if (directMat[rowIndex][colIndex - 1] == Direction.Left) {
                    leftToScore = leftScore + gapExtension;
                } else {
                    leftToScore = leftScore + gapOpen;
                }

                if (directMat[rowIndex - 1][colIndex] == Direction.Up) {
                    upToScore = upScore + gapExtension;
                } else {
                    upToScore = upScore + gapOpen;
                }

                leftUpToScore = leftUpScore + curScore;

                tuple leftTuple = new tuple();
                leftTuple.direct = Direction.Left;
                leftTuple.fromScore = leftScore;
                leftTuple.toScore = leftToScore;

                tuple UpTuple = new tuple();
                UpTuple.direct = Direction.Up;
                UpTuple.fromScore = upScore;
                UpTuple.toScore = upToScore;

                tuple LeftUpTuple = new tuple();
                LeftUpTuple.direct = Direction.LeftUp;
                LeftUpTuple.fromScore = leftUpScore;
                LeftUpTuple.toScore = leftUpToScore;

                // Sorting puts the highest toScore first, breaking ties in favour of the higher
                // fromScore, so element 0 supplies both the cell's score and its move.
                tuple[] threeTuple = new tuple[]{LeftUpTuple, leftTuple, UpTuple};
                Arrays.sort(threeTuple);

                directMat[rowIndex][colIndex] = threeTuple[0].direct;
                int maxScore = threeTuple[0].toScore;

                scoreMatrix[rowIndex][colIndex] = maxScore;
            }
        }

        int startColIndex = colNum - 1;
        int startRowIndex = rowNum - 1;
        StringBuilder seq_1_AlnSb = new StringBuilder();
        StringBuilder seq_2_AlnSb = new StringBuilder();
        // Walks back from the bottom-right corner, appending characters end-first, and stops as
        // soon as either index reaches the border.
        while (startRowIndex > 0 && startColIndex > 0) {
            Direction curDir = directMat[startRowIndex][startColIndex];

            if (curDir == Direction.LeftUp) {
                seq_1_AlnSb.append(seq_1.charAt(startColIndex - 1));
                seq_2_AlnSb.append(seq_2.charAt(startRowIndex - 1));

                startRowIndex--;
                startColIndex--;
            } else if (curDir == Direction.Left) {
                seq_1_AlnSb.append(seq_1.charAt(startColIndex - 1));
                seq_2_AlnSb.append("-");

                startColIndex--;
            } else {
                seq_1_AlnSb.append("-");
                seq_2_AlnSb.append(seq_2.charAt(startRowIndex - 1));

                startRowIndex--;
            }


        }

        // Post-decrement makes the index name the next unused character: with startRowIndex 2, the
        // loop appends seq_2 characters 1 then 0, each paired with a gap. At most one of these two
        // loops runs.
        while (startRowIndex-- > 0) {
            seq_1_AlnSb.append("-");
            seq_2_AlnSb.append(seq_2.charAt(startRowIndex));
        }
        while (startColIndex-- > 0) {
            seq_1_AlnSb.append(seq_1.charAt(startColIndex));
            seq_2_AlnSb.append("-");
        }

        // Both builders were filled end-first, so reversing them gives the left-to-right
        // alignment.
        return new String[]{seq_1_AlnSb.reverse().toString(), seq_2_AlnSb.reverse().toString()};


    }


    /**
     * Prints tab-separated rows to standard error, using the first row's width for every row.
     */
    public void printMatrix(int[][] matrix) {
        for (int rIndex = 0; rIndex < matrix.length; rIndex++) {
            for (int cIndex = 0; cIndex < matrix[0].length; cIndex++) {
                System.err.print(matrix[rIndex][cIndex]);
                System.err.print("\t");
            }
            System.err.println("");
        }

    }

    /**
     * Returns Integer.MIN_VALUE when called with no values.
     */
    private int getMax(int... values) {
        int maxVal = Integer.MIN_VALUE;

        for (int iterValue : values) {
            if (maxVal < iterValue) {
                maxVal = iterValue;
            }
        }

        return maxVal;
    }

    /**
     * Prints the total of substitution and gap scores for two aligned strings instead of returning
     * it. Length comes from aln1, so an aln2 shorter than aln1 makes charAt throw.
     */
    public void score(String aln1, String aln2) throws IOException {
        if (scoreingMatrix == null) {
            ScoringMatrix sm = new ScoringMatrix();
            scoreingMatrix = sm.BLOSUM62();
        }

        if (!endGapPenalty) {
            // Ends as the last index of the longer leading gap run in either string. For example,
            // "---AB" and "-XYZ" give 2, so both strings lose their first three columns.
            int startPos = -1;

            for (int i = 0; i < aln1.length(); i++) {
                if (aln1.charAt(i) == '-') {
                    if (startPos < i) {
                        startPos = i;
                    }
                } else {
                    break;
                }
            }

            for (int i = 0; i < aln2.length(); i++) {
                if (aln2.charAt(i) == '-') {
                    if (startPos < i) {
                        startPos = i;
                    }
                } else {
                    break;
                }
            }
            System.err.println("startPos:" + startPos);

            if (startPos >= 0) {
                aln1 = aln1.substring(startPos + 1);
                aln2 = aln2.substring(startPos + 1);
            }
        }


        int len = aln1.length();


        int sumVal = 0;
        char preC1 = 0;
        char preC2 = 0;
        for (int i = 0; i < len; i++) {
            char c1 = aln1.charAt(i);
            char c2 = aln2.charAt(i);

            // A column with a gap in aln1 is charged here even if aln2 also has a gap there. A run
            // extends only while the character last recorded for that same string was a gap, so
            // "--" costs -10 then -1.
            if (c1 == '-') {
                if (preC1 == '-') {
                    sumVal = sumVal + gapExtension;
                } else {
                    sumVal = sumVal + gapOpen;

                }
                preC1 = c1;
            } else if (c2 == '-') {
                if (preC2 == '-') {
                    sumVal = sumVal + gapExtension;
                } else {
                    sumVal = sumVal + gapOpen;
                }
                preC2 = c2;
            } else {
                preC1 = c1;
                preC2 = c2;
                // Uses the same "A-B" key format as the fill loop in needleWunsch.
                sumVal += scoreingMatrix.get(c1 + "-" + c2);
            }
        }

        System.err.println(sumVal);
    }


    /**
     * Same layout as the int overload; the unset corner cell prints as null.
     */
    public void printMatrix(Direction[][] matrix) {
        for (int rIndex = 0; rIndex < matrix.length; rIndex++) {
            for (int cIndex = 0; cIndex < matrix[0].length; cIndex++) {
                System.err.print(matrix[rIndex][cIndex]);
                System.err.print("\t");
            }
            System.err.println("");
        }

    }

    /**
     * Candidate move for one cell: toScore is the score the cell would get by this move, and
     * fromScore is the neighbour's score before the step.
     */
    class tuple implements Comparable<tuple> {
        Direction direct;
        int toScore;
        int fromScore;

        @Override
        public String toString() {
            return "tuple{" +
                    "direct=" + direct +
                    ", toScore=" + toScore +
                    ", fromScore=" + fromScore +
                    '}';
        }

        /**
         * Negating the comparisons sorts the candidates in descending score order.
         */
        @Override
        public int compareTo(tuple o) {
            int toScoreCmp = Integer.compare(this.toScore, o.toScore);

            if (toScoreCmp != 0) {
                return -toScoreCmp;
            } else {
                int fromScoreCmp = Integer.compare(this.fromScore, o.fromScore);
                if (fromScoreCmp != 0) {
                    return -fromScoreCmp;
                } else {
                    return -1;
                }
            }
        }
    }


    /**
     * Aligns the default sequences and discards the result, then prints each label followed by the
     * score of a fixed alignment pair.
     */
    public static void main(String[] args) throws IOException {
        System.err.println("CJ");
        Aligner al = new Aligner();
        al.needleWunsch();

        System.err.println("MUSCLE");
        al.score("-------------MSGEQPPAAAAAEAAAAAEQQAGSGGGGGWGGWG---LSIFS-------EISRNAVEVAKSA---IADIQQPPEQDVGTGDGEEKEKEKAAEGGGEEDEQ-------RKAALDKLENASEDSLLGQGLKVF---------DSSVETITTGTWQALGSAWKSGSLLVQKLETSASSLAETIQQGELPAKASVIAPTILETGKSFTAKGMEVLERVGKETMEFIIEETGMDVDKGTGEGDPQTEEEQFEEVSFDRCFYIYGGPDQLEELEALSSHYALLFNRKKGKLVAGQKTYYDGKLKEIQQIFSLSTKIDEDGPDSNKGKKIEAADSDSDAEMKKLCDSSVSKAAKMAAGFTTALGGLSPNEIVKRTTNRLETIHSEGVHRLSEMCCLAVSQLLLLGKSVISASSKPKNED-DENDVKIEWPEDPISKAKIIRWKAQSISVDIEKVSASFATGISDVAEAYMAAIQNALADKKDDLSNQNSVQEKAKYISNHLNTDQTSAVSKLQDALQYLAYVVVCSSMPNV",
                "MEEGGEEIQQKRRPSEEEEQEEGPKSQPQQPQQPQQQQGGGGWRGWGISSLSVFSDLQKAAEEISRNAVEVAKNAAKGITEMQQPSSPAATADPSESAAEHDASDLGGEESESESDGDRLRRSALDRLEKAGEDSLLGQASPLLSSDSLNLIADCSVESFTSGTWTALGSAWKGGSNLVHMLESSAANLADTIQQGSLPAKASSLAPSIIETGKSFTAKGMEVLERVGKETMELLIEETGLEVEQSHDEVDQQAEEEQFEEVTFDRCFYIYGGPDQLEELEALSSHYALLFNRRKAKLLSEQKSFYDGKLKEIQQIFNLGTEYEESGQDSDKGKGIETADIDGDVEMKKLRDSSVSKAANMAAGFTSALGGLAANEIMQRTTDRLETLHSEGVHRLSELCCFAVSQLLTLGKSVISSANKAKSEESDGDNEKIDWPEDSVLKAKIIRFKAQSMSGDVERVSSSFMTGISDIIEAYLAAIQSASSDKQDGLPQQKSIQEKANAISYHLRADQTSALGKIQDALQYLAYVVLSTSMPSV");

        System.err.println("Biojava - and Manual Edit");
        al.score("-------------MSGEQPPAAAAAEAAAAAEQQAGSGGGGGWGGWG---LSIFS-------EISRNAVEVAKSA---IADIQQPPEQDVGTGDGEEKEKEKAAEGGGEEDEQ-------RKAALDKLENASEDSLLGQGLK---------VFDSSVETITTGTWQALGSAWKSGSLLVQKLETSASSLAETIQQGELPAKASVIAPTILETGKSFTAKGMEVLERVGKETMEFIIEETGMDVDKGTGEGDPQTEEEQFEEVSFDRCFYIYGGPDQLEELEALSSHYALLFNRKKGKLVAGQKTYYDGKLKEIQQIFSLSTKIDEDGPDSNKGKKIEAADSDSDAEMKKLCDSSVSKAAKMAAGFTTALGGLSPNEIVKRTTNRLETIHSEGVHRLSEMCCLAVSQLLLLGKSVISASSKPKNEDDEND-VKIEWPEDPISKAKIIRWKAQSISVDIEKVSASFATGISDVAEAYMAAIQNALADKKDDLSNQNSVQEKAKYISNHLNTDQTSAVSKLQDALQYLAYVVVCSSMPNV",
                "MEEGGEEIQQKRRPSEEEEQEEGPKSQPQQPQQPQQQQGGGGWRGWGISSLSVFSDLQKAAEEISRNAVEVAKNAAKGITEMQQPSSPAATADPSESAAEHDASDLGGEESESESDGDRLRRSALDRLEKAGEDSLLGQASPLLSSDSLNLIADCSVESFTSGTWTALGSAWKGGSNLVHMLESSAANLADTIQQGSLPAKASSLAPSIIETGKSFTAKGMEVLERVGKETMELLIEETGLEVEQSHDEVDQQAEEEQFEEVTFDRCFYIYGGPDQLEELEALSSHYALLFNRRKAKLLSEQKSFYDGKLKEIQQIFNLGTEYEESGQDSDKGKGIETADIDGDVEMKKLRDSSVSKAANMAAGFTSALGGLAANEIMQRTTDRLETLHSEGVHRLSELCCFAVSQLLTLGKSVISSANKAKSEESDGDNEKIDWPEDSVLKAKIIRFKAQSMSGDVERVSSSFMTGISDIIEAYLAAIQSASSDKQDGLPQQKSIQEKANAISYHLRADQTSALGKIQDALQYLAYVVLSTSMPSV");

        System.err.println("EMBOSS");
        al.score("-----------------MSGEQPPAAAAAEAAAAAEQQAGSGGGGGWGGWG---LSIFS-------EISRNAVEVAKSA---IADIQQPPEQDVGTGDGEEKEKEKAAEGGGEEDEQ-------RKAALDKLENASEDSLLGQGLK---------VFDSSVETITTGTWQALGSAWKSGSLLVQKLETSASSLAETIQQGELPAKASVIAPTILETGKSFTAKGMEVLERVGKETMEFIIEETGMDVDKGTGEGDPQTEEEQFEEVSFDRCFYIYGGPDQLEELEALSSHYALLFNRKKGKLVAGQKTYYDGKLKEIQQIFSLSTKIDEDGPDSNKGKKIEAADSDSDAEMKKLCDSSVSKAAKMAAGFTTALGGLSPNEIVKRTTNRLETIHSEGVHRLSEMCCLAVSQLLLLGKSVISASSKPKNEDDEND-VKIEWPEDPISKAKIIRWKAQSISVDIEKVSASFATGISDVAEAYMAAIQNALADKKDDLSNQNSVQEKAKYISNHLNTDQTSAVSKLQDALQYLAYVVVCSSMPNV",
                "MEEGGEEIQQKRRPSEEEEQEEGPKSQPQQPQQPQQQQ----GGGGWRGWGISSLSVFSDLQKAAEEISRNAVEVAKNAAKGITEMQQPSSPAATADPSESAAEHDASDLGGEESESESDGDRLRRSALDRLEKAGEDSLLGQASPLLSSDSLNLIADCSVESFTSGTWTALGSAWKGGSNLVHMLESSAANLADTIQQGSLPAKASSLAPSIIETGKSFTAKGMEVLERVGKETMELLIEETGLEVEQSHDEVDQQAEEEQFEEVTFDRCFYIYGGPDQLEELEALSSHYALLFNRRKAKLLSEQKSFYDGKLKEIQQIFNLGTEYEESGQDSDKGKGIETADIDGDVEMKKLRDSSVSKAANMAAGFTSALGGLAANEIMQRTTDRLETLHSEGVHRLSELCCFAVSQLLTLGKSVISSANKAKSEESDGDNEKIDWPEDSVLKAKIIRFKAQSMSGDVERVSSSFMTGISDIIEAYLAAIQSASSDKQDGLPQQKSIQEKANAISYHLRADQTSALGKIQDALQYLAYVVLSTSMPSV");
        System.err.println("============");

        // The three-gap run in the second string costs -10 + -1 + -1 = -12. The next call splits
        // it into runs of one and two, costing -10 + -10 + -1 = -21, plus substitution scores in
        // both cases.
        al.score("QGLKVFDSSVETI", "QASPLLSS---TT");
        al.score("QGLKVFDSSVETI", "QASPLL-SS--TT");

    }
}
