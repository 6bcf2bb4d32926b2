// A stand-in for the Mac desktop's application services, which this machine lacks (there is no dock).
package com.apple.eawt;

import java.awt.Image;

/** Prints on standard output what the desktop is asked to do. */
public class Application {
    private static final Application INSTANCE = new Application();

    private Image dockIconImage;

    public static Application getApplication() {
        return INSTANCE;
    }

    public Image getDockIconImage() {
        return dockIconImage;
    }

    public void setDockIconImage(Image image) {
        dockIconImage = image;
        System.out.println("setDockIconImage " + image);
    }

    /**
     * Only prints here; the real Application brings the application to the foreground.
     */
    public void requestForeground(boolean allWindows) {
        System.out.println("requestForeground " + allWindows);
    }
}
