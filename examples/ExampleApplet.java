/*
 * An applet whose only content is a button; each press creates and shows a new decorated 240 by
 * 120 frame at x 420, y 0.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;

/** An example applet: its button opens an ordinary window. */
public class ExampleApplet extends Applet {
    public void init() {
        Button button = new Button("Open a window");
        button.addActionListener(evt -> {
            Frame window = new Frame("A window");
            window.setBounds(420, 0, 240, 120);
            window.setVisible(true);
        });
        add(button);
    }
}
