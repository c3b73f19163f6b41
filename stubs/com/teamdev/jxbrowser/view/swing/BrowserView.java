/*
 * Plain stand-in for the JxBrowser library (an embedded browser engine that no public package
 * registry serves), with only the members that brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel and
 * CustomPopupHandler call. It renders nothing: BrowserView shows the address of the page, and the
 * panel's "Open in WebBrowser" button hands that address to the desktop web browser.
 */
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class BrowserView extends JPanel {

    private final Browser browser;
    private final JLabel urlLabel = new JLabel("", JLabel.CENTER);

    private BrowserView(Browser browser) {
        this.browser = browser;
        setLayout(new BorderLayout());
        add(urlLabel, BorderLayout.CENTER);
        showUrl();
        browser.navigation().addListener(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showUrl();
                    }
                });
            }
        });
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    public Browser getBrowser() {
        return browser;
    }

    private void showUrl() {
        urlLabel.setText("<html><center>No embedded browser in this build.<br>Page: " + browser.url()
                + "<br>Press \"Open in WebBrowser\" to show it in your web browser.</center></html>");
    }
}
