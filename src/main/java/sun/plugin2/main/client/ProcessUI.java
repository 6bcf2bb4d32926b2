/*
 * A process-wide single instance holding one flag; inflateDockIcon only sets it to true and
 * nothing here clears it, so once inflated it stays so.
 */
package sun.plugin2.main.client;

/**
 * The applet process's dock icon. The process starts with none; this machine
 * has no dock, so only whether it has been inflated is kept.
 */
public class ProcessUI {
    private static final ProcessUI INSTANCE = new ProcessUI();

    private boolean inflated;

    public static ProcessUI getInstance() {
        return INSTANCE;
    }

    public boolean isInflated() {
        return inflated;
    }

    public void inflateDockIcon() {
        inflated = true;
    }
}
