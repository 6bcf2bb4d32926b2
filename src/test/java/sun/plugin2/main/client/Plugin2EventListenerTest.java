/*
 * Drives Plugin2EventListener through real windows and synthetic events sent on the event dispatch
 * thread, then waits with a Robot until the queue is idle. Each test then checks the detach frame,
 * the ProcessUI flag, or what the stubs printed into a buffer that replaces System.out. listen and
 * disposeWindows bracket every test, so no window or output leaks into the next.
 */
package sun.plugin2.main.client;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job, through real AWT windows. Runs in name order: the detach test needs that no
 * applet frame has been active yet, and the dock icon is inflated once per process.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Plugin2EventListenerTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    public static class StartedApplet extends Applet {
        boolean initialised, started;

        public void init() {
            initialised = true;
        }

        public void start() {
            started = true;
        }
    }

    @Before
    public void listen() {
        Plugin2EventListener.getInstance();
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void disposeWindows() {
        // Window.getWindows also returns windows made by earlier tests and by PluginMain.main.
        // dispose sends no windowClosing, so PluginMain's frame goes without calling System.exit.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        System.setOut(stdout);
    }

    /** Shows the window, lets its events arrive, disposes it and returns what was printed. */
    private String shown(Window window) throws Exception {
        out.reset();
        window.setSize(200, 100);
        // Shown on the event thread. For the modal Dialog, setVisible blocks there in its own
        // event loop while this thread goes on, and the dispose below ends it.
        EventQueue.invokeLater(() -> window.setVisible(true));
        settle();
        window.dispose();
        return out.toString();
    }

    private static void settle() throws Exception {
        Robot robot = new Robot();
        // The first wait empties the queue, the delay leaves time for later window events to be
        // posted, and the second wait handles those.
        robot.waitForIdle();
        robot.delay(300);
        robot.waitForIdle();
    }

    private static Window popup() {
        Window popup = new Window((Frame) null);
        popup.setType(Window.Type.POPUP);
        return popup;
    }

    private static void dispatch(Component source, int id, int keyCode, int modifiers) throws Exception {
        // dispatchEvent passes the event to every registered AWTEventListener, such as
        // MacOSXKeyHandler. invokeAndWait returns only after they have run, so the next assertion
        // sees the new state.
        EventQueue.invokeAndWait(() -> source.dispatchEvent(
            new KeyEvent(source, id, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    private static void commandThenShift(Component source) throws Exception {
        dispatch(source, KeyEvent.KEY_PRESSED, KeyEvent.VK_META, KeyEvent.META_DOWN_MASK);
        dispatch(source, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT,
                 KeyEvent.META_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
    }

    @Test
    public void detachFrameShownWhileCommandAndShiftAreHeld() throws Exception {
        // Key events reach the listeners only from a showing component; a popup is no ordinary window.
        Window popup = popup();
        Button elsewhere = new Button();
        popup.add(elsewhere);
        popup.setVisible(true);
        PluginEmbeddedFrame frame = new PluginEmbeddedFrame();
        Button inApplet = new Button();
        frame.add(inApplet);
        frame.setBounds(10, 20, 200, 100);
        Window detach = frame.getDetachedAppletController().frame;

        // No applet frame has been active yet, so command and shift held together must not show
        // the detach frame.
        commandThenShift(elsewhere);
        assertFalse(detach.isVisible());
        dispatch(elsewhere, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, KeyEvent.META_DOWN_MASK);
        dispatch(elsewhere, KeyEvent.KEY_RELEASED, KeyEvent.VK_META, 0);

        // After a mouse move at 1,1 inside the applet frame's button, the same keys must show the
        // detach frame over that frame's bounds, 10,20 by 200,100.
        EventQueue.invokeAndWait(() -> inApplet.dispatchEvent(
            new MouseEvent(inApplet, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false)));
        commandThenShift(elsewhere);
        assertTrue(detach.isVisible());
        assertEquals(frame.getBounds(), detach.getBounds());
        // Releasing shift while command is still held must hide it again, so both keys are needed.
        dispatch(elsewhere, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, KeyEvent.META_DOWN_MASK);
        assertFalse(detach.isVisible());
        // Command is released too, since the held set lives in one shared MacOSXKeyHandler and
        // would otherwise carry into later tests.
        dispatch(elsewhere, KeyEvent.KEY_RELEASED, KeyEvent.VK_META, 0);
    }

    @Test
    public void dockIconInflatedOnceByTheFirstOrdinaryWindow() throws Exception {
        // The modal dialog, applet frame, detach frame and popup are each shown first, and none
        // may inflate the icon. This name sorts before the foreground test, whose plain Frame
        // would otherwise inflate it first.
        for (Window window : new Window[] { new Dialog((Frame) null, true), new PluginEmbeddedFrame(),
                                            new DetachedAppletController.DetachFrame(), popup() }) {
            assertFalse(shown(window).contains("Inflating dock icon"));
        }
        assertFalse(ProcessUI.getInstance().isInflated());
        String first = shown(new Frame());
        assertTrue(first.contains("UI: Inflating dock icon") && first.contains("setDockIconImage"));
        assertTrue(ProcessUI.getInstance().isInflated());
        assertFalse(shown(new Frame()).contains("Inflating dock icon"));
    }

    @Test
    public void foregroundRequestedByOrdinaryWindowsAndModalDialogs() throws Exception {
        for (Window window : new Window[] { new PluginEmbeddedFrame(),
                                            new DetachedAppletController.DetachFrame(), popup() }) {
            assertFalse(shown(window).contains("requestForeground"));
        }
        // Unlike the icon, the request is not once-only: plain frames have already been shown by
        // the dock test, and this Frame must still print the stub's allWindows argument true.
        assertTrue(shown(new Dialog((Frame) null, true)).contains("requestForeground true"));
        assertTrue(shown(new Frame()).contains("requestForeground true"));
    }

    @Test
    public void startShowsTheAppletInitialisedAndStarted() throws Exception {
        PluginMain.main(new String[] { StartedApplet.class.getName() });
        settle();
        Frame frame = Arrays.stream(Frame.getFrames())
            .filter(f -> f instanceof PluginEmbeddedFrame && f.isShowing()).findFirst().get();
        StartedApplet applet = (StartedApplet) frame.getComponent(0);
        assertTrue(applet.initialised && applet.started);
    }
}
