/*
 * A frame that builds its own DetachedAppletController while it is constructed, passing itself, so
 * each applet frame gets exactly one detach frame.
 */
package sun.plugin2.main.client;

import java.awt.Frame;

/** The frame that holds an applet, with the controller of its own detach frame. */
public class PluginEmbeddedFrame extends Frame {
    private final DetachedAppletController detachedAppletController =
        new DetachedAppletController(this);

    public DetachedAppletController getDetachedAppletController() {
        return detachedAppletController;
    }
}
