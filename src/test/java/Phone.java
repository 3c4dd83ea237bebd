import java.util.Calendar;

import org.microemu.app.Headless;

/**
 * Test helper: the phone. It starts the Bablo MIDlet once in MicroEmulator's headless
 * mode (the tests and the game share classes) and presses its keys as a player does.
 */
public class Phone {
    /**
     * The negative codes are the emulator's arrow, fire and right soft keys; STAR and POUND are
     * the character codes of '*' and '#'.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_RIGHT = -7;
    public static final int STAR = 42;
    public static final int POUND = 35;

    public static boolean sawLogo;
    /**
     * Every test class shares one MIDlet in one JVM, so it is launched only once.
     */
    private static boolean started;

    /** Starts the MIDlet and waits for the menu that follows the logo and the loading, and for the game thread's first game. */
    public static synchronized void start() throws Exception {
        if (started)
            return;
        started = true;
        // The system class loader lets the tests read the game's static fields directly; memory
        // RMS keeps the stores in memory only, so they start empty each run.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "Bablo" });
        // Start-up has 20 seconds to reach the menu.
        long end = System.currentTimeMillis() + 20000;
        // the game thread starts with a game of its own: wait until it is set up (named, no longer paused)
        while (GameCanvas.gameScreen == null || GameCanvas.running || GameThread.playerName == null || GameThread.paused) {
            if (GameCanvas.state == 0 && GameCanvas.splashImage != null && GameCanvas.backBuffer != null)
                sawLogo = true;
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("the MIDlet did not reach its menu");
            Thread.sleep(10);
        }
        Thread.sleep(200);
    }

    /** Presses and releases a key, a frame and more apart, keeping the game's day clock in hand. */
    public static void press(int key) throws InterruptedException {
        // Restarting the day clock on every press keeps a day from passing mid-press; only passDay
        // moves it on.
        GameThread.lastPayTime = System.currentTimeMillis();
        Bablo.Menu.keyPressed(key);
        // while a game runs, its thread polls the keys: wait until it has taken the key, then until it polls again
        Thread.sleep(80);
        // Each wait is capped at 5 s; in the menus the game thread is not running, so these loops
        // end at once.
        for (int i = 0; i < 500 && GameThread.running && GameCanvas.keyState != 0; i++)
            Thread.sleep(10);
        Bablo.Menu.keyReleased(key);
        Thread.sleep(80);
        for (int i = 0; i < 500 && GameThread.running && GameCanvas.pendingKey != 0; i++)
            Thread.sleep(10);
    }

    public static void press(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++)
            press(keys.charAt(i));
    }

    /** Closes with 5 every dialog the game shows, until none is open. */
    public static void closeDialogs() throws InterruptedException {
        // At most 50 dialogs, so a dialog that keeps reopening cannot hang a test.
        for (int i = 0; i < 50 && GameThread.dialogOpen; i++)
            press('5');
    }

    /** Makes the game's random table give the same number every time. */
    public static void random(int value) throws Exception {
        start();
        for (int i = 0; i < Bablo.MasRnd.length; i++)
            Bablo.MasRnd[i] = value;
    }

    /** Starts a new game from whichever menu or screen is showing, on the six-place screen. */
    public static void newGame() throws Exception {
        start();
        closeDialogs();
        // In a game: back out of the screens numbered above 200, return to screen 1, then open the
        // pause menu.
        if (!GameCanvas.menuActive) {
            while (GameThread.screen > 200)
                press(LEFT);
            while (GameThread.screen != 1)
                press(POUND);
            press(SOFT_RIGHT);
        }
        // In the pause menu new game is the second item; in the main menu it is the first.
        if (GameCanvas.state == 2)
            press(DOWN);
        press('5');
        // the 10th of March: the days the tests pass meet no first of the month, so no wages and no new regions
        Calendar start = Calendar.getInstance();
        start.set(2027, Calendar.MARCH, 10, 12, 0, 0);
        GameState.startTime = start.getTime().getTime();
    }

    /**
     * Moves the day clock back so that a game day passes, and waits until advanceDay has set the clock
     * again at its end, or waits on a dialog.
     */
    public static void passDay() throws InterruptedException {
        // Moving the clock back 31000 ms is enough for one day to pass; the wait ends when
        // advanceDay resets the clock, when a dialog opens, or after 5 s.
        long moved = GameThread.lastPayTime -= 31000;
        for (int i = 0; i < 500 && GameThread.lastPayTime == moved && !GameThread.dialogOpen; i++)
            Thread.sleep(10);
        Thread.sleep(100);
    }

    /** Opens one of the six places (0 to 5) from the place screen and closes its first-visit talk. */
    public static void openPlace(int place) throws InterruptedException {
        while (GameThread.menuIndex != place)
            press(RIGHT);
        press('5');
        closeDialogs();
    }
}
