package sun.plugin2.main.client;

import com.apple.eawt.Application;
import com.sun.deploy.trace.Trace;
import com.sun.deploy.trace.TraceLevel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.SwingUtilities;

/**
 * A centralized listener for AWT key, mouse and window events in the plugin.
 * It inflates the dock icon, brings the applet process to the foreground
 * when ordinary windows open or activate, tracks the active applet frame
 * and shows or hides its detach frame.
 */
public class Plugin2EventListener implements MacOSXKeyHandler.Listener, AWTEventListener {
    /**
     * Created eagerly, so the AWT and key-handler listeners are registered once, when this class
     * is first loaded.
     */
    static Plugin2EventListener INSTANCE = new Plugin2EventListener();

    // Enables tracing of each dispatched event
    static boolean debugEvents = false;

    boolean dockIconInflated;
    PluginEmbeddedFrame activeAppletFrame;

    private Plugin2EventListener() {
        dockIconInflated = false;
        // The motion mask is needed for MOUSE_MOVED. Drag and click events are delivered too, but
        // the switch ignores them.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK
                                                              | AWTEvent.MOUSE_EVENT_MASK
                                                              | AWTEvent.MOUSE_MOTION_EVENT_MASK
                                                              | AWTEvent.WINDOW_EVENT_MASK);
        MacOSXKeyHandler.getInstance().addListener(this);
    }

    public static Plugin2EventListener getInstance() {
        return INSTANCE;
    }

    /**
     * Shows or hides the detach frame as soon as the command or shift key is pressed or released.
     */
    public void keyChanged(long modifiers) {
        updateAppletDetachFrame();
    }

    public void dispatchWindowEvent(WindowEvent evt) {
        Window window = (Window) evt.getSource();
        switch (evt.getID()) {
        case WindowEvent.WINDOW_OPENED:
        case WindowEvent.WINDOW_ACTIVATED:
            // Inflate the dock icon in response to certain opened or
            // activated events which show that the Java application is
            // actually doing something.
            if (shouldInflateDockIcon(window)) {
                inflateDockIcon();
            }
            // Bring this applet process to the foreground in response to
            // certain opened or activated events
            if (affectsApplicationLevel(window)) {
                activateAppletProcess();
            }
            // Remember if this is the currently active applet frame
            if (window instanceof PluginEmbeddedFrame) {
                // Reactivating the same frame leaves the field unchanged. The break only leaves
                // the switch.
                if (activeAppletFrame != null && window == activeAppletFrame) {
                    break;
                }
                activeAppletFrame = (PluginEmbeddedFrame) window;
            }
            break;
        }
    }

    public void eventDispatched(AWTEvent evt) {
        if (evt instanceof WindowEvent) {
            if (debugEvents) {
                Trace.println("Handling window event", TraceLevel.UI);
            }
            dispatchWindowEvent((WindowEvent) evt);
        } else {
            if (debugEvents) {
                Trace.println("Handling key/mouse event", TraceLevel.UI);
            }
            switch (evt.getID()) {
            // These are the key and mouse events we care about
            case KeyEvent.KEY_PRESSED:
            case KeyEvent.KEY_RELEASED:
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_ENTERED:
                // This runs before the active frame is updated below, so it uses the controller of
                // the frame that was active before this event.
                updateAppletDetachFrame();
                // If this is a key or mouse event delivered to a PluginEmbeddedFrame,
                // remember that frame as the active one
                Object obj = evt.getSource();
                // Events whose source is not a Component cannot name an applet frame.
                if (!(obj instanceof Component))
                    break;
                Window window = SwingUtilities.getWindowAncestor((Component) obj);
                if (!(window instanceof PluginEmbeddedFrame))
                    break;
                activeAppletFrame = (PluginEmbeddedFrame) window;
                break;
            }
        }
    }

    /** Plugin frames, detach frames and popup windows are not considered
        ordinary windows; every other non-null window is. */
    private boolean isOrdinaryWindow(Window window) {
	if(window == null) {
          return false;
	}
	if(!(	(window instanceof PluginEmbeddedFrame) ||
		(window instanceof DetachedAppletController.DetachFrame) ||
		(window.getType() == Window.Type.POPUP))) {
          return true;
	}

	return false;
    }

    /** Whether we should inflate the dock icon in response to a window
        being opened or activated. Modal dialogs and windows that are
        not ordinary never inflate it, and it is inflated only once. */
    private boolean shouldInflateDockIcon(Window window) {
        if (dockIconInflated)
            return false;
        // A modal dialog never inflates the icon, even if it is an ordinary window.
        if (window instanceof Dialog &&
            (((Dialog) window).isModal())) {
            return false;
        }
        return isOrdinaryWindow(window);
    }

    /** For certain opened and activated events, bring the current
        applet into the foreground via the requestForeground API of
        Application. */
    private boolean affectsApplicationLevel(Window window) {
        return isOrdinaryWindow(window);
    }

    /**
     * Static so it can be called from outside the event path. It reads and writes the flag on
     * INSTANCE, so the dock icon is inflated at most once per process.
     */
    static void inflateDockIcon() {
        if (INSTANCE.dockIconInflated)
            return;
        // The flag is set before the privileged block runs. If ProcessUI reports it is already
        // inflated, no later event will try again.
        INSTANCE.dockIconInflated = true;
        Trace.println("Inflating dock icon", TraceLevel.UI);
        // The privileged block keeps less-privileged code on the call stack from limiting these
        // calls.
        AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    ProcessUI p = ProcessUI.getInstance();
                    if (p.isInflated()) {
                        // Already inflated elsewhere
                        return null;
                    }
                    Application app = Application.getApplication();
                    // Re-set the current dock icon image before inflating
                    app.setDockIconImage(app.getDockIconImage());
                    p.inflateDockIcon();
                    return null;
                }
            });
    }

    static void activateAppletProcess() {
        AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    Application app = Application.getApplication();
                    app.requestForeground(true);
                    return null;
                }
            });
    }

    private void updateAppletDetachFrame() {
        if (debugEvents) {
            Trace.println("Testing for applet detach", TraceLevel.UI);
        }
        // If both modifier keys are down then show the detach frame,
        // else hide it
        MacOSXKeyHandler handler = MacOSXKeyHandler.getInstance();
        DetachedAppletController controller = getDetachedAppletController();
        // Nothing is shown or hidden until an applet frame has become active.
        if (controller == null)
            return;
        // The frame is shown only while both key masks are down, so releasing either key hides
        // it at once.
        if (handler.isKeyDown(MacOSXKeyHandler.COMMAND_KEY_MASK) &&
            handler.isKeyDown(MacOSXKeyHandler.SHIFT_KEY_MASK)) {
            controller.showFrame();
        } else {
            controller.hideFrame();
        }
    }

    private DetachedAppletController getDetachedAppletController() {
        if (activeAppletFrame == null)
            return null;
        return activeAppletFrame.getDetachedAppletController();
    }
}
