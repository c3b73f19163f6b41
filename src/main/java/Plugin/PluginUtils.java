package Plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JPanel;

/**
 * Loads an installed plug-in. A plug-in is a folder under the plug-in directory holding its jar
 * (and the jars it needs, in sub-folders too); its entry is the first concrete class implementing
 * PluginInterface found in the jars at the top of the folder, made with its no-argument
 * constructor.
 */
public class PluginUtils {

    /**
     * Returns {plug-in name, plug-in panel}.
     */
    public static Object[] readPluginDirJAR(File pluginDir) throws InvocationTargetException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, MalformedURLException {
        // Every jar anywhere under the folder goes on the class path, so libraries kept in
        // sub-folders resolve.
        ArrayList<File> allJars = new ArrayList<File>();
        collectJars(pluginDir, allJars);
        URL[] urls = new URL[allJars.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = allJars.get(i).toURI().toURL();
        }
        // The program's own classes (PluginInterface first of all) come from the parent loader.
        URLClassLoader loader = new URLClassLoader(urls, PluginUtils.class.getClassLoader());
        Class<?> entryClass = null;
        // The entry is searched only in jars directly in the folder, in the unsorted order
        // listFiles returns. The first match wins.
        for (File curFile : pluginDir.listFiles()) {
            if (entryClass == null && curFile.isFile() && curFile.getName().endsWith(".jar")) {
                entryClass = findEntryClass(curFile, loader);
            }
        }
        if (entryClass == null) {
            throw new ClassNotFoundException("No class implementing " + PluginInterface.class.getName() + " in " + pluginDir.getAbsolutePath());
        }
        // Needs a no-argument constructor; an exception thrown by it arrives wrapped in
        // InvocationTargetException.
        PluginInterface plugin = (PluginInterface) entryClass.getDeclaredConstructor().newInstance();
        JPanel pluginPanel = plugin.generatePanel();
        // The loader stays open: the panel's classes may still load further classes through it.
        return new Object[]{plugin.getPluginName(), pluginPanel};
    }

    private static void collectJars(File curFile, ArrayList<File> jars) {
        if (curFile.isDirectory()) {
            File[] subFiles = curFile.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    collectJars(subFile, jars);
                }
            }
        } else if (curFile.getName().endsWith(".jar")) {
            jars.add(curFile);
        }
    }

    private static Class<?> findEntryClass(File jar, ClassLoader loader) throws ClassNotFoundException {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(jar);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                // Nested and anonymous classes, whose names hold "$", are never taken as the
                // entry.
                if (!entryName.endsWith(".class") || entryName.contains("$")) {
                    continue;
                }
                // For example "a/b/Main.class" becomes "a.b.Main"; 6 is the length of ".class".
                String className = entryName.substring(0, entryName.length() - 6).replace('/', '.');
                Class<?> curClass;
                try {
                    // Not initialized: only the type is looked at here.
                    curClass = Class.forName(className, false, loader);
                } catch (LinkageError le) {
                    continue;
                }
                // The entry must be concrete: neither an interface nor abstract.
                if (PluginInterface.class.isAssignableFrom(curClass) && !curClass.isInterface() && !Modifier.isAbstract(curClass.getModifiers())) {
                    return curClass;
                }
            }
            // No entry in this jar; the caller goes on with the next top-level jar.
            return null;
        } catch (IOException ex) {
            throw new ClassNotFoundException("Can't read plug-in jar " + jar.getAbsolutePath(), ex);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException ex) {
                    // Only the entry list was read.
                }
            }
        }
    }
}
