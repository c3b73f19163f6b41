package Plugin;

import javax.swing.JPanel;

/**
 * Contract for a plugin: it supplies its own panel and a short name.
 */
public interface PluginInterface {
    /**
     * Generate Plugin JPanel
     * @return JPanel
     */
	JPanel  generatePanel();
    /**
     * Return short Plugin Name
     * @return Short name for plugin
     */
    String  getPluginName();

}
