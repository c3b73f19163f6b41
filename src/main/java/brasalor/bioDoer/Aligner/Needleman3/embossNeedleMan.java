/*
 * Fills affine-gap global alignment score arrays for two residue arrays and then traces a path
 * back through them. The arrays m, ix and iy each hold lena rows (positions of a) by lenb columns
 * (positions of b), with row-major index ypos*lenb+xpos, and each must have at least lena*lenb
 * entries. Cells are scored from BLOSUM62, looked up by keys such as "Q-A". Separate end-gap
 * penalties apply on the first and last row and column. The traceback starts at the bottom-right
 * cell and records a direction per visited cell, writing debug lines to stderr.
 */
package brasalor.bioDoer.Aligner.Needleman3;

import brasalor.bioDoer.Aligner.Needlman2.ScoringMatrix;

import java.io.IOException;
import java.util.HashMap;

import sybeLia.DevTools;

public class embossNeedleMan {

    /**
     * Substitution scores keyed by residue, hyphen, residue; reloaded from a new ScoringMatrix on
     * every call.
     */
    private HashMap<String, Integer> sub;

    /**
     * This is for testing and debug purpose.
     *
     * @param args
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws IOException {
        // With these sequences each array needs 13 * 10 = 130 cells, and the penalties are open
        // 10, extend 1, end open 10, end extend 0.5.
        String aSeq = "QGLKVFDSSVETI";
        String bSeq = "QASPLLSSTT";
        
        embossNeedleMan ebnm = new embossNeedleMan();
        ebnm.embAlignPathCalcWithEndGapPenalties(aSeq.toCharArray(),
                bSeq.toCharArray(),
                aSeq.length(),
                bSeq.length(),
                10.0f,
                1.0f,
                10.0f,
                0.5f,
                new float[aSeq.length() * bSeq.length()],
                new float[aSeq.length() * bSeq.length()],
                new float[aSeq.length() * bSeq.length()],
                true);

    }

    public void embAlignPathCalcWithEndGapPenalties(char[] a, char[] b, int lena, int lenb, float gapopen, float gapextend,
            float endgapopen, float endgapextend,
            float[] m, float[] ix, float[] iy,
            boolean endweight) throws IOException {
        float match;

        ScoringMatrix sm = new ScoringMatrix();
        sub = sm.BLOSUM62();
        DevTools.recordLog("embAlignPathCalcWithEndGapPenalties\n");

        // Without end weighting, both end-gap penalties become zero, so leading and trailing gaps
        // cost only gapopen and gapextend where those still apply.
        if (!endweight) {
            endgapopen = 0.0f;
            endgapextend = 0.0f;
            endweight = true;
        }

        int ypos;
        int xpos;
        /* populate the first array position for  m ix  and iy,
         the index=0*/
        match = sub.get(a[0] + "-" + b[0]);
        // The corner's gap states start at the combined open costs, which is -20 with main's
        // values.
        ix[0] = -endgapopen - gapopen;
        iy[0] = -endgapopen - gapopen;
        m[0] = match;

        int cursor = 0;
        int cursorp = 0;
        //populate the first column for m and iy throuth the Y axis
        for (ypos = 1; ypos < lena; ypos++) {
            // Matrirx m is for  match(sub)
            match = sub.get(a[ypos] + "-" + b[0]);

            // Cursor is column 0 of row ypos, and cursorp is the cell directly above it.
            cursor = (ypos * lenb);
            cursorp = ((ypos - 1) * lenb);
            //iy is for gaps in the horizontal direction
            float testog = m[cursorp] - gapopen;
            float testeg = iy[cursorp] - gapextend;
            if (testog >= testeg) {
                iy[cursor] = testog;
            } else {
                iy[cursor] = testeg;
            }

            // A first-column match pays the end-gap cost of the ypos-1 leading gaps, so with end
            // costs 10 and 0.5, ypos 3 gives match - 11.
            m[cursor] = match - (endgapopen + ((ypos - 1) * endgapextend));
            ix[cursor] = -endgapopen - ((float) ypos * endgapextend) - gapopen;

        }
        // These two steps change the last first-column ix by gapopen - endgapopen, which is 0 with
        // main's values; if lena is 1 the loop never runs and cell 0 is changed instead.
        ix[cursor] = ix[cursor] - endgapopen;
        ix[cursor] = ix[cursor] + gapopen;

        //again for the first row for m and ix
        cursor = 0;

        // Mirrors the first-column pass along row 0, swapping the roles of ix and iy.
        for (xpos = 1; xpos < lenb; xpos++) {
            match = sub.get(a[0] + "-" + b[xpos]);
            cursor = xpos;
            cursorp = (xpos - 1);
            float testog = m[cursorp] - gapopen;
            float testeg = ix[cursorp] - gapextend;
            if (testog >= testeg) {
                ix[cursor] = testog;
            } else {
                ix[cursor] = testeg;
            }

            m[cursor] = match - (endgapopen + ((xpos - 1) * endgapextend));
            iy[cursor] = -endgapopen - ((float) xpos * endgapextend) - gapopen;

        }
        iy[cursor] = iy[cursor] - endgapopen;
        iy[cursor] = iy[cursor] + gapopen;

        //now for the middle of the path matrix, away from the 1st row and column.
        int bsha = 0;
        char bconvcode;
        xpos = 1;
        // Walks columns 1 to lenb-1; bsha tracks the column so b[bsha] is its residue, cursor is
        // advanced by lenb before each write so rows start at 1, and cursorp starts on the
        // diagonal predecessor.
        while (xpos != lenb) {
            ypos = 1;
            bsha++;
            bconvcode = b[bsha];
            cursorp = (xpos - 1);
            cursor = xpos;
            xpos++;
            while (ypos < lena) {
                int tmpYpos = ypos;
                match = sub.get(a[ypos] + "-" + bconvcode);
                ypos++;
                cursor += lenb;
                float testog;
                float testeg;
                float mp = m[cursorp];
                float ixp = ix[cursorp];
                float iyp = iy[cursorp];
                // The strict comparisons only pick which of several equal values is used; the sum
                // is always the largest of the three diagonal states plus match.
                if (mp > ixp && mp > iyp) {
                    m[cursor] = mp + match;
                } else if (ixp > iyp) {
                    m[cursor] = ixp + match;
                } else {
                    m[cursor] = iyp + match;
                }
                //iy
                if (xpos == lenb) {
                    cursorp++;
                    testog = m[cursorp] - endgapopen;
                    testeg = iy[cursorp] - endgapextend;
                } else {
                    cursorp++;
                    testog = m[cursorp];
                    if (testog < ix[cursorp]) {
                        testog = ix[cursorp];
                    }
                    testog = testog - gapopen;
                    testeg = iy[cursorp] - gapextend;
                }
                if (testog > testeg) {
                    iy[cursor] = testog;
                } else {
                    iy[cursor] = testeg;
                }
                //ix
                cursorp = cursorp + lenb;
                if (ypos == lena) {
                    cursorp--;
                    testog = m[cursorp] - endgapopen;
                    testeg = ix[cursorp] - endgapextend;
                } else {
                    cursorp--;
                    testog = m[cursorp];
                    if (testog < iy[cursorp]) {
                        testog = iy[cursorp];
                    }
                    testog = testog - gapopen;
                    testeg = ix[cursorp] - gapextend;
                }
                if (testog > testeg) {
                    ix[cursor] = testog;
                } else {
                    ix[cursor] = testeg;
                }
            }
        }

        // The final entry of each array is the bottom-right cell, so these are the three end-state
        // scores.
        System.err.println(m[m.length - 1]);
        System.err.println(ix[ix.length - 1]);
        System.err.println(iy[iy.length - 1]);

        // Directions coded as 1 for left, 2 for down and 0 for diagonal; U_FEPS is the tolerance
        // used for float equality.
        int LEFT = 1;
        int DOWN = 2;
        float U_FEPS = 1.192e-6f;

        int[] compass = new int[lena * lenb];
        // retrace path down array to left most, top most cell
        cursorp = 0;
        cursor = 1;
        xpos = (lenb - 1);
        ypos = (lena - 1);
        // Cursorp now holds the previous step's direction; it starts at 0, so the first step is
        // chosen only by comparing scores, and the loop stops once either index passes below 0.
        while (xpos >= 0 && ypos >= 0) {
            cursor = ((ypos * lenb) + (xpos));

            float mp = m[cursor];

            //if the previous step went left or down, check whether the gap is extended here
            if (cursorp == LEFT && E_FPEQ(((ypos != 0 && ypos != (lena - 1)) ? gapextend : endgapextend),
                    (ix[cursor] - ix[cursor + 1]), U_FEPS)) {
                // Having just moved left, the path stays in the gap while ix differs from the cell
                // to the right by exactly the extend cost, using the end cost on the first and
                // last rows.
                System.err.println("AAAAAAAAAAAAA");
                compass[cursor] = LEFT;
                xpos--;
            } else if (cursorp == DOWN && E_FPEQ(((xpos != 0 && xpos != (lenb - 1)) ? gapextend : endgapextend),
                    (iy[cursor] - iy[cursor + lenb]), U_FEPS)) {
                System.err.println("BBBBBBBBBBBBB");
                compass[cursor] = DOWN;
                ypos--;
            } else if (mp >= ix[cursor] && mp >= iy[cursor]) {
                // When m ties with the gap state matching the previous direction, the gap is
                // continued rather than switching to a diagonal step.
                if (cursorp == LEFT && E_FPEQ(mp, ix[cursor], U_FEPS)) {
                    compass[cursor] = LEFT;
                    xpos--;
                } else if (cursorp == DOWN && E_FPEQ(mp, iy[cursor], U_FEPS)) {
                    compass[cursor] = DOWN;
                    ypos--;
                } else {
                    // A diagonal step consumes one residue from each sequence.
                    compass[cursor] = 0;
                    ypos--;
                    xpos--;
                }
            } else if (ix[cursor] >= iy[cursor] && xpos > -1) {
                System.err.println("CCCCCCCCCCCC");
                compass[cursor] = LEFT;
                xpos--;
            } else if (ypos > -1) {
                compass[cursor] = DOWN;
                System.err.println("DDDDDDDDDD");
                ypos--;
            } else {
                System.err.println("something is seriously wrong in the traceback algorithm");
            }

            // The chosen direction is kept so the next cell can test for gap extension.
            cursorp = compass[cursor];
        }

    }

    /**
     * True only when a lies strictly within c of b; for example, a = 0.5, b = 0.5000005 and c =
     * 1.192e-6 gives true.
     */
    private boolean E_FPEQ(float a, float b, float c) {
        return ((b - c < a && a < b + c));
    }

    /**
     * Prints one tab-separated line per row, taking every row's width from row 0.
     */
    private void printMatrix(float[][] scoreMatrix) {
        for (int xPos = 0; xPos < scoreMatrix.length; xPos++) {
            StringBuilder sb = new StringBuilder();
            for (int yPos = 0; yPos < scoreMatrix[0].length; yPos++) {
                sb.append(scoreMatrix[xPos][yPos]).append("\t");
            }
            System.err.println(sb.toString());
        }
    }
}
