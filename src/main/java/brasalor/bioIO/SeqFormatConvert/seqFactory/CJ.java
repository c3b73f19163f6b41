/*
 * Entry point that picks the interface: with no arguments the conversion dialog is built on the
 * Swing event thread, a first argument of exactly "debug" in any case also opens the dialog, and
 * any other first argument passes all arguments to SeqConverter.main.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class CJ {

    /**
     * @param args the command line arguments
     */
    public static void main(final String[] args) throws Exception {
        if (args.length > 0) {
            Pattern p = Pattern.compile("debug", Pattern.CASE_INSENSITIVE);
            if (p.matcher(args[0]).matches()) {
                SequenceFormatConvertorDialog.main(args);
            } else {
                SeqConverter.main(args);
            }
        } else {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        SequenceFormatConvertorDialog.main(args);
                    } catch (Exception e) {
                        // Reached if the dialog throws; SeqConverter.main then gets the same empty
                        // array, and a failure there is only logged.
                        try {
                            SeqConverter.main(args);
                        } catch (Exception ex) {
                            Logger.getLogger(CJ.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
        }
    }
}
