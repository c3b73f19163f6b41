package sybeLia;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads "--name value" pairs of a tool's command line. An option added without a default is
 * required; setValue presets a value that an argument on the command line replaces.
 */
public class ArgsParser {

    /**
     * Insertion order is kept, so help lines and missing-option reports follow the order the
     * options were added.
     */
    private LinkedHashMap<String, String> helpMap = new LinkedHashMap<String, String>();
    private HashMap<String, String> defaultMap = new HashMap<String, String>();
    private HashMap<String, String> valueMap = new HashMap<String, String>();
    private StringBuilder errInfo = new StringBuilder();

    /**
     * Adds a required option.
     */
    public void addArgs(String name, String help) {
        helpMap.put(name, help);
    }

    /**
     * Adds an optional option holding defaultValue when it is not given.
     */
    public void addArgs(String name, String help, String defaultValue) {
        helpMap.put(name, help);
        defaultMap.put(name, defaultValue);
    }

    /**
     * Presets the value of an option; an argument of the same name replaces it.
     */
    public void setValue(String name, String value) {
        valueMap.put(name, value);
    }

    /**
     * Returns false, with the reasons in getErrInfo, on an unknown option, an option without a
     * value, or a required option that is neither given nor preset.
     */
    public boolean parseArgs(String[] args) {
        // Only the error text is reset per call; valueMap keeps values from setValue and from
        // earlier parses, and those still count below.
        errInfo = new StringBuilder();
        if (args == null) {
            args = new String[0];
        }
        for (int i = 0; i < args.length; i++) {
            String curName = args[i];
            if (!helpMap.containsKey(curName)) {
                errInfo.append("Unknown option: ").append(curName).append("\n");
                continue;
            }
            // A following token that is itself an option name counts as no value and is not
            // consumed, so "--a --b x" reports --a and still sets --b to x.
            if (i + 1 >= args.length || helpMap.containsKey(args[i + 1])) {
                errInfo.append("No value given for option: ").append(curName).append("\n");
                continue;
            }
            // Step past the value so it is not read as the next option name.
            i++;
            valueMap.put(curName, args[i]);
        }
        // Checked after the loop so that a value preset by setValue also satisfies a required
        // option.
        for (String curName : helpMap.keySet()) {
            if (!defaultMap.containsKey(curName) && !valueMap.containsKey(curName)) {
                errInfo.append("Missing required option: ").append(curName).append("\n");
            }
        }
        return errInfo.length() == 0;
    }

    /**
     * The given or preset value, else the default, else null.
     */
    public String getValue(String name) {
        if (valueMap.containsKey(name)) {
            return valueMap.get(name);
        }
        return defaultMap.get(name);
    }

    public String getErrInfo() {
        // Trim drops the "\n" after the last reason; empty after a successful parse.
        return errInfo.toString().trim();
    }

    public String getHelpinfo() {
        StringBuilder help = new StringBuilder("Usage:\n");
        for (String curName : helpMap.keySet()) {
            help.append("\t").append(curName).append("\t").append(helpMap.get(curName));
            if (defaultMap.containsKey(curName)) {
                help.append("\t[default: ").append(defaultMap.get(curName)).append("]\n");
            } else {
                help.append("\t[required]\n");
            }
        }
        return help.toString();
    }
}
