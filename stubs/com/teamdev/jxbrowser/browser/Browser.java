/*
 * Plain stand-in for the JxBrowser library (an embedded browser engine that no public package
 * registry serves), with only the members that brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel and
 * CustomPopupHandler call. It renders nothing: BrowserView shows the address of the page, and the
 * panel's "Open in WebBrowser" button hands that address to the desktop web browser.
 */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.navigation.Navigation;

public final class Browser {

    private final Navigation navigation = new Navigation();

    public Navigation navigation() {
        return navigation;
    }

    /**
     * Address of the current page, "" before the first load.
     */
    public String url() {
        return navigation.currentUrl();
    }

    /**
     * With nothing rendered no popup is ever asked for, so the callback is not kept.
     */
    public <C> void set(Class<C> callbackClass, C callback) {
    }
}
