/*
 * Builds a Swing panel that shows a web page in an embedded browser, with back, forward and
 * open-in-desktop-browser buttons in a row above it. The constructor creates its own engine and
 * browser, places the browser view in the centre, makes popups load in that same view, and loads
 * the given URL last, once everything is wired. The engine is closed when the panel leaves its
 * displayed hierarchy. The main method shows one panel in a frame for a manual run.
 */
package brasalor.GUIexcutors.WebGuiApp;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * WebGuiJPanel: A JPanel for displaying web pages using JxBrowser.
 * 
 * This class provides a JPanel that uses JxBrowser to render HTML content.
 */
public class WebGuiJPanel extends JPanel {

    /**
     * Each panel owns a separate engine, so every instance starts its own browser engine and must
     * release it in removeNotify.
     */
    private final Engine engine;
    private final Browser browser;
    public WebGuiJPanel(String inUrl) {
     System.setProperty("jxbrowser.license.key", "YOUR_JXBROWSER_LICENSE_KEY");
     setLayout(new BorderLayout());
     // 創建 JxBrowser Engine 和 Browser
     engine = Engine.newInstance(
             EngineOptions.newBuilder(RenderingMode.HARDWARE_ACCELERATED).build()
     );
     
     browser = engine.newBrowser();
     
     // 創建 BrowserView，並添加到 JPanel
     BrowserView browserView = BrowserView.newInstance(browser);
     add(browserView, BorderLayout.CENTER);
     
     // 設置彈出窗口的處理方式
     browser.set(CreatePopupCallback.class, new CustomPopupHandler(browserView));
     
     // 設置控制按鈕面板
     JPanel controlPanel = new JPanel();
     // One row of three equal-width cells, filled in the order the buttons are added below.
     controlPanel.setLayout(new GridLayout(1, 3));
     JButton backButton = new JButton("<<<<<<<<<<<<");
     JButton forwardButton = new JButton(">>>>>>>>>>>>");
     JButton openOutSideButton = new JButton("Open in WebBrowser");
     // 添加按鈕事件監聽器
     backButton.addActionListener(e -> browser.navigation().goBack());
     forwardButton.addActionListener(e -> browser.navigation().goForward());
     openOutSideButton.addActionListener(
        new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e){
            try {
                // The current page address is turned into a URI for the desktop browser; any
                // failure here is only logged, and the panel stays as it was.
                URL link = new URL(browser.url());
                Desktop.getDesktop().browse(link.toURI());
            } catch (MalformedURLException ex) {
                Logger.getLogger(WebGuiJPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (URISyntaxException ex) {
                Logger.getLogger(WebGuiJPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(WebGuiJPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    });
     
    controlPanel.add(backButton);
    controlPanel.add(forwardButton);
    controlPanel.add(openOutSideButton);
    // 添加控制面板到組件
    add(controlPanel, BorderLayout.NORTH);
     
    // 載入 URL
    browser.navigation().loadUrl(inUrl);
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // Guards against closing the same engine again when removeNotify runs a second time.
        if (!engine.isClosed()) {
            engine.close();
        }
    }

    // 主方法：用於直接執行此 JPanel 類別進行測試
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("JxBrowser 示例");
            // Closing the frame exits the JVM, which also ends the engine process.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(800, 600);
                WebGuiJPanel browserPanel = new WebGuiJPanel("https://www.google.com");
            frame.add(browserPanel);
            frame.setVisible(true);
        });
    }
}
