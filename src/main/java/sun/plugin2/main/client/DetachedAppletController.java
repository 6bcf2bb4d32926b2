/*
 * Keeps one undecorated frame per applet frame. showFrame first copies the applet frame's current
 * bounds onto it, so it always covers that frame exactly, and only then shows it if hidden.
 * hideFrame only hides it, so the same frame is reused.
 */
package sun.plugin2.main.client;

import java.awt.Frame;

/** Shows and hides the detach frame of one applet frame. */
public class DetachedAppletController {
    /** An undecorated frame laid over the applet frame. */
    public static class DetachFrame extends Frame {
        DetachFrame() {
            setUndecorated(true);
        }
    }

    private final PluginEmbeddedFrame appletFrame;
    final DetachFrame frame = new DetachFrame();

    DetachedAppletController(PluginEmbeddedFrame appletFrame) {
        this.appletFrame = appletFrame;
    }

    public void showFrame() {
        frame.setBounds(appletFrame.getBounds());
        if (!frame.isVisible())
            frame.setVisible(true);
    }

    public void hideFrame() {
        frame.setVisible(false);
    }
}
