package brasalor;

/**
 * Anchor class of the program's jar: its code-source location tells the main window where the
 * program is installed, and so where its bundled "bin" folder of helper programs is.
 */
public class BrasaLor {
}
