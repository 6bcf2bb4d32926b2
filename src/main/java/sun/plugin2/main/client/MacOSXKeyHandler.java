/*
 * Turns each dispatched key event's held modifiers into a mask with only the command and shift
 * bits and stores it. Only when the mask differs from the stored one does it call every listener,
 * in the order added, with the new mask.
 */
package sun.plugin2.main.client;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the modifier keys that the user holds, from the process's AWT key
 * events, as Mac OS X modifier masks, and tells its listeners when the held
 * set changes.
 */
public class MacOSXKeyHandler implements AWTEventListener {
    public interface Listener {
        void keyChanged(long modifiers);
    }

    // Mac OS X modifier masks; AWT's meta is the command key
    static final long SHIFT_KEY_MASK = 1L << 17;
    static final long COMMAND_KEY_MASK = 1L << 20;

    /**
     * Created when Plugin2EventListener first asks for it, so this listener
     * hears each key event after that one.
     */
    private static final MacOSXKeyHandler INSTANCE = new MacOSXKeyHandler();

    private final List<Listener> listeners = new ArrayList<>();
    private long modifiers;

    private MacOSXKeyHandler() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    }

    public static MacOSXKeyHandler getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * True when any bit of mask is held, so passing both masks asks for either key, not both
     * together.
     */
    public boolean isKeyDown(long mask) {
        return (modifiers & mask) != 0;
    }

    public void eventDispatched(AWTEvent evt) {
        int held = ((KeyEvent) evt).getModifiersEx();
        long mods = 0;
        if ((held & InputEvent.META_DOWN_MASK) != 0)
            mods |= COMMAND_KEY_MASK;
        if ((held & InputEvent.SHIFT_DOWN_MASK) != 0)
            mods |= SHIFT_KEY_MASK;
        // Example: pressing command from nothing gives 1<<20 and one call; a repeat of that press
        // gives the same mask and no call; control alone from nothing maps to 0 and makes no call.
        if (mods == modifiers)
            return;
        modifiers = mods;
        for (Listener listener : listeners) {
            listener.keyChanged(mods);
        }
    }
}
