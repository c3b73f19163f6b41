/*
 * Plain stand-in for the JxBrowser library (an embedded browser engine that no public package
 * registry serves), with only the members that brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel and
 * CustomPopupHandler call. It renders nothing: BrowserView shows the address of the page, and the
 * panel's "Open in WebBrowser" button hands that address to the desktop web browser.
 */
package com.teamdev.jxbrowser.engine;

public final class EngineOptions {

    private final RenderingMode renderingMode;

    private EngineOptions(RenderingMode renderingMode) {
        this.renderingMode = renderingMode;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public static final class Builder {

        private final RenderingMode renderingMode;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public EngineOptions build() {
            return new EngineOptions(renderingMode);
        }
    }
}
