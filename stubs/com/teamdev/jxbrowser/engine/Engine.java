/*
 * Plain stand-in for the JxBrowser library (an embedded browser engine that no public package
 * registry serves), with only the members that brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel and
 * CustomPopupHandler call. It renders nothing: BrowserView shows the address of the page, and the
 * panel's "Open in WebBrowser" button hands that address to the desktop web browser.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

public final class Engine {

    private Engine() {
    }

    public static Engine newInstance(EngineOptions options) {
        // The options are ignored and no Chromium process starts, unlike JxBrowser.
        return new Engine();
    }

    public Browser newBrowser() {
        return new Browser();
    }

    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
