/*
 * Plain stand-in for the JxBrowser library (an embedded browser engine that no public package
 * registry serves), with only the members that brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel and
 * CustomPopupHandler call. It renders nothing: BrowserView shows the address of the page, and the
 * panel's "Open in WebBrowser" button hands that address to the desktop web browser.
 */
package com.teamdev.jxbrowser.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Page history: loadUrl adds a page after the current one, goBack and goForward move in it.
 */
public final class Navigation {

    private final List<String> history = new ArrayList<String>();
    private int current = -1;
    private final List<Runnable> listeners = new ArrayList<Runnable>();

    public void loadUrl(String url) {
        // This takes effect at once, while JxBrowser's loadUrl returns before the page has loaded.
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        current++;
        fire();
    }

    public void goBack() {
        if (current > 0) {
            current--;
            fire();
        }
    }

    public void goForward() {
        if (current < history.size() - 1) {
            current++;
            fire();
        }
    }

    /**
     * For the stand-in's view: the address shown, "" before the first load.
     */
    public String currentUrl() {
        return current < 0 ? "" : history.get(current);
    }

    /**
     * For the stand-in's view: told after every move.
     */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    private void fire() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
