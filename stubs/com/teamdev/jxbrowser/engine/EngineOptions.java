/*
 * Plain stand-in for the JxBrowser library (an embedded browser engine that no public package
 * registry serves), with only the members that brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel and
 * CustomPopupHandler call. It renders nothing: BrowserView shows the address of the page, and the
 * panel's "Open in WebBrowser" button hands that address to the desktop web browser.
 */
package com.teamdev.jxbrowser.engine;

/**
 * Nothing is rendered, so the options hold nothing.
 */
public final class EngineOptions {

    private EngineOptions() {
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public EngineOptions build() {
            return new EngineOptions();
        }
    }
}
