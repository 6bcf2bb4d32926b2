/*
 * Loads the class named by args[0] through its no-argument constructor and places it in a 400 by
 * 300 PluginEmbeddedFrame whose closing exits the JVM. It shows that frame, then runs init and
 * start.
 */
package sun.plugin2.main.client;

import java.applet.Applet;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Starts the applet process: runs the applet class named by the first argument. */
public class PluginMain {
    public static void main(String[] args) throws Exception {
        // First, so the listener sees every window
        Plugin2EventListener.getInstance();
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        PluginEmbeddedFrame frame = new PluginEmbeddedFrame();
        frame.add(applet);
        frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    System.exit(0);
                }
            });
        frame.setSize(400, 300);
        frame.setVisible(true);
        applet.init();
        applet.start();
        // Lays out any components that init added after the frame was already showing.
        frame.validate();
    }
}
