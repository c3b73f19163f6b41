/*
 * Sends every popup a page asks for back into the browser behind the given view: the target URL is
 * loaded there and the popup window is never created.
 */
package brasalor.GUIexcutors.WebGuiApp;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.view.swing.BrowserView;

public class CustomPopupHandler implements CreatePopupCallback {

        private final BrowserView parentBrowserView;

        public CustomPopupHandler(BrowserView parentBrowserView) {
            this.parentBrowserView = parentBrowserView;
        }

        @Override
        public Response on(Params params) {
            // 在父瀏覽器中打開新的 URL
            Browser parentBrowser = parentBrowserView.getBrowser();
            // The current page is replaced, so going back returns to the page that asked for the
            // popup.
            parentBrowser.navigation().loadUrl(params.targetUrl());

            // 阻止彈出新視窗
            return Response.suppress();
        }
    }
