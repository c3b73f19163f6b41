package brasalor.sRNA;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * ViennaRNA is not served here. For the tools that keep RNAfold and RNAduplex running, this writes
 * two small shell/awk programs under those names into a directory put first on the PATH of a child
 * JVM. They answer each input at once, in the programs' output formats with the simplest folding there is: RNAfold
 * gives the longest perfect hairpin stem (Watson-Crick and G-U pairs, loop of at least 3), RNAduplex
 * the longest perfect antiparallel stretch between its two sequences; the energy is -1.5 per pair.
 */
public class ViennaStandIn {

    /**
     * The two bases are joined and matched whole, so any base outside these six pairs, such as N,
     * never pairs.
     */
    private static final String PAIR = "function pair(a, b) { return (a b) ~ /^(AU|UA|GC|CG|GU|UG)$/ }\n";

    // one awk run per answer, so that every answer leaves at once (awk buffers what it reads)
    private static final String RNAFOLD = "#!/bin/sh\n"
            + "# Test stand-in for ViennaRNA's RNAfold (see ViennaStandIn.java)\n"
            + "case \"$1\" in -h|--help) echo 'RNAfold (test stand-in)'; exit 0;; esac\n"
            + "while IFS= read -r line || [ -n \"$line\" ]; do\n"
            + "awk -v s=\"$line\" '\n" + PAIR
            + "BEGIN {\n"
            + "  s = toupper(s); gsub(/T/, \"U\", s); n = length(s)\n"
            + "  for (i = 1; i <= n; i++) c[i] = substr(s, i, 1)\n"
            + "  best = 0; bi = 0; bj = 0\n"
            + "  for (d = 1; d < n; d++) for (i = 1; i + d <= n; i++) {\n"
            + "    j = i + d; r = 0\n"
            + "    if (pair(c[i], c[j])) { r = 1; if ((i + 1, j - 1) in R) r += R[i + 1, j - 1]; R[i, j] = r }\n"
            + "    L = int((d - 2) / 2); if (r < L) L = r\n"
            + "    if (L > best) { best = L; bi = i; bj = j }\n"
            + "  }\n"
            + "  st = \"\"\n"
            + "  for (i = 1; i <= n; i++) {\n"
            + "    if (best > 0 && i >= bi && i < bi + best) st = st \"(\"\n"
            + "    else if (best > 0 && i > bj - best && i <= bj) st = st \")\"\n"
            + "    else st = st \".\"\n"
            + "  }\n"
            + "  printf \"%s\\n%s (%6.2f)\\n\", s, st, -1.5 * best\n"
            + "}'\n"
            + "line=\n"
            + "done\n";

    /**
     * Input is read two lines at a time, so an odd last line gets no answer. D[i, j] extends a run
     * where a's i pairs with b's j and a's i - 1 with b's j + 1. With no pair at all, ".&. 1,1 :
     * 1,1" is printed at zero energy.
     */
    private static final String RNADUPLEX = "#!/bin/sh\n"
            + "# Test stand-in for ViennaRNA's RNAduplex (see ViennaStandIn.java)\n"
            + "case \"$1\" in -h|--help) echo 'RNAduplex (test stand-in)'; exit 0;; esac\n"
            + "while IFS= read -r a && IFS= read -r b; do\n"
            + "awk -v a=\"$a\" -v b=\"$b\" '\n" + PAIR
            + "BEGIN {\n"
            + "  a = toupper(a); gsub(/T/, \"U\", a); b = toupper(b); gsub(/T/, \"U\", b); m = length(a); n = length(b)\n"
            + "  best = 0; bi = 1; bj = 1\n"
            + "  for (i = 1; i <= m; i++) for (j = n; j >= 1; j--) {\n"
            + "    if (pair(substr(a, i, 1), substr(b, j, 1))) {\n"
            + "      r = 1; if ((i - 1, j + 1) in D) r += D[i - 1, j + 1]; D[i, j] = r\n"
            + "      if (r > best) { best = r; bi = i; bj = j }\n"
            + "    }\n"
            + "  }\n"
            + "  if (best == 0) { printf \".&. 1,1 : 1,1 (%6.2f)\\n\", 0; exit }\n"
            + "  sa = \"\"; sb = \"\"\n"
            + "  for (k = 0; k < best; k++) { sa = sa \"(\"; sb = sb \")\" }\n"
            + "  printf \"%s&%s %d,%d : %d,%d (%6.2f)\\n\", sa, sb, bi - best + 1, bi, bj, bj + best - 1, -1.5 * best\n"
            + "}'\n"
            + "done\n";

    /** writes RNAfold and RNAduplex into dir and returns it */
    public static File writeTo(File dir) throws Exception {
        write(new File(dir, "RNAfold"), RNAFOLD);
        write(new File(dir, "RNAduplex"), RNADUPLEX);
        return dir;
    }

    private static void write(File f, String text) throws Exception {
        // Each line is written with a line separator, so the last line of each script is ended
        // too.
        Files.write(f.toPath(), Arrays.asList(text.split("\n")), StandardCharsets.UTF_8);
        // The scripts must be executable to be run from the PATH.
        f.setExecutable(true);
    }
}
