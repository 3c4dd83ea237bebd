/*
 * Drives the game's front end inside a 128×128 view centred on the screen: a timed splash, then a
 * menu state machine (state 0 splash, 1 main menu, 2 resume menu, 3 records, 4 info, 5 help) until
 * play begins. The constructor loads images and scores and starts a thread whose run method times
 * the splash, builds the GameThread and picks the first menu. paint draws the current state into a
 * shared back buffer and copies it through a clipped, translated view. Six names and scores, the
 * sound flag and lastRecord are stored together as one record in the "Drug" record store. A record
 * in "DrugSave" decides whether the resume menu is offered. During play, keyPressed turns each key
 * into a single keyState value, with keyDigit for digits, and keyReleased clears it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * A Runnable whose run method is the startup thread that the constructor starts.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Shown for the first 2.5 seconds; run sets it to null both to free it and to make drawSplash
     * switch to the loading image.
     */
    public static Image splashImage;
    /**
     * Drawn once, after the splash is dropped and while the GameThread is being built.
     */
    public static Image loadingImage;
    /**
     * Four images filled by Bablo.loadImageRes; drawInfo uses index 0, and drawMenu puts 2 and 3
     * on either side of the selected item.
     */
    public static Image[] arrowImages;
    
    /**
     * Built by run before any menu appears; the menu branch of drawState calls drawBackground on
     * it, so menus need it to be non-null.
     */
    public static GameThread gameScreen;
    /**
     * 0 splash, 1 main menu, 2 resume menu, 3 records, 4 info, 5 help; drawState and keyPressed
     * both switch on it.
     */
    public static int state;
    /**
     * Created on the first paint at 128×128; every state draws here in view coordinates, and its
     * content stays between paints.
     */
    public static Image backBuffer;

    /**
     * Holds the shown array by reference, so when updateSoundLabel writes into it, it changes
     * Bablo.MenuMain or Bablo.MenuMainResume itself.
     */
    private static String[] menuItems;
    private static int menuIndex;
    
    /**
     * True while run's startup loop is active; keyPressed ignores keys then, and keyReleased does
     * not clear keyState.
     */
    public static boolean running;
    /**
     * 1 for the first info page, 2 for the second.
     */
    public static int infoPage;
    /**
     * Set by showResumeMenu and cleared by showMainMenu; it picks slot 3 or 2 for the sound label
     * and the menu that records and help return to.
     */
    public static boolean canResume;
    
    private static Thread thread;
    /**
     * Left and top edge of the 128×128 view on the real screen; forced to 0 when the screen is too
     * small.
     */
    public static int offsetX;
    public static int offsetY;
    public static int screenWidth;
    public static int screenHeight;
    
    /**
     * Store "DrugSave"; here only the size of its record 1 is checked, to see whether a saved game
     * exists.
     */
    public static RecordStore saveStore;
    /**
     * Store "Drug"; saveScores keeps it at exactly one record with the score table and settings.
     */
    public static RecordStore drugStore;
    
    /**
     * Kept in descending order by insertRecord; a zero score marks the end of the filled entries
     * for drawRecords.
     */
    public static int[] scores = {0, 0, 0, 0, 0, 0};
    public static String[] names = {"", "", "", "", "", ""};
    public static boolean soundOn = true;
    public static boolean sfxOn = true;
    
    /**
     * Key codes chosen by detectSoftKeys; 0 means no code was found.
     */
    public static int leftSoftKey;
    public static int rightSoftKey;
    
    /**
     * True while menus are shown; startGame and resumeGame clear it, which hands drawing and keys
     * over to gameplay.
     */
    public static boolean menuActive;
    /**
     * Each press overwrites it with one code (1 up, 2 down, 4 left, 8 right, 16 digit, 512 star,
     * 1024 pound, 2048 fire, 4096 left soft); codes are not combined.
     */
    public static int keyState;
    public static int pendingKey;
    
    public static int itemColor = 0xff00ff;
    public static int selectedColor = 0xffff00;
    
    /**
     * Item i is centred at y = menuY + i * menuSpacing, and the arrows sit menuWidth / 2 + 10 px
     * from the centre line.
     */
    public static short menuY = 24;
    public static short menuSpacing = 14;
    public static short menuWidth = 80;
    
    /**
     * paint fills the whole screen black once when this is set, then resets it.
     */
    public static boolean needsClear;
    /**
     * Makes drawSplash draw the loading image only once; the back buffer keeps it for later
     * paints.
     */
    public static boolean splashDrawn;
    /**
     * Persisted with the scores; clearScores sets it to -1.
     */
    public static int lastRecord;
    /**
     * The digit that goes with keyState 16.
     */
    public static int keyDigit;
    /**
     * When set, choosing continue resumes at once without calling GameThread.loadSave.
     */
    public static boolean hasProgress;
    /**
     * These five are loaded lazily by drawHelp the first time it runs.
     */
    public Image upImage;
    public Image downImage;
    public Image leftImage;
    public Image rightImage;
    public Image fireImage;
    
    // Picks soft key codes by vendor API presence, then by key names
    public final void detectSoftKeys() {
        // Zero marks a slot as not found; the scan below relies on this to fill in defaults.
        leftSoftKey = 0;
        rightSoftKey = 0;
        try {
            // The vendor class being present is enough to fix -1 and -4; ClassNotFoundException
            // moves on to the next probe.
            Class.forName("com.siemens.mp.game.Light");
            leftSoftKey = -1;
            rightSoftKey = -4;
        }
        catch (ClassNotFoundException ex1) {
            try {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                // Code -21's key name picks between negative and positive codes 21 and 22; a
                // missing class or a getKeyName exception falls through to the generic probe.
                if (super.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    leftSoftKey = -21;
                    rightSoftKey = -22;
                }
                else {
                    leftSoftKey = 21;
                    rightSoftKey = 22;
                }
            }
            catch (Exception ex2) {
                try {
                    // MIDP getKeyName throws IllegalArgumentException for codes the device lacks,
                    // which ends this try early; a match on -6 overrides one on 21.
                    if (super.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                        leftSoftKey = 21;
                        rightSoftKey = 22;
                    }
                    if (super.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                        leftSoftKey = -6;
                        rightSoftKey = -7;
                    }
                }
                catch (Exception ex3) {}
                // Scans codes -127 to 126; a name containing SOFT and 1 sets left, SOFT and 2 sets
                // right, and later matches override earlier ones. Each invalid code's exception
                // fills any slot still 0 with -6 or -7.
                int n = -127;
                
                while (n < 127) {
                    try {
                        if (super.getKeyName(n).toUpperCase().indexOf("SOFT") >= 0) {
                            if (super.getKeyName(n).indexOf("1") >= 0) {
                                leftSoftKey = n;
                            }
                            if (super.getKeyName(n).indexOf("2") >= 0) {
                                rightSoftKey = n;
                            }
                        }
                    }
                    catch (Exception ex3) {
                        if (leftSoftKey == 0) {
                            leftSoftKey = -6;
                        }
                        if (rightSoftKey == 0) {
                            rightSoftKey = -7;
                        }
                    }
                    ++n;
                }
            }
        }
    }
 
    public GameCanvas() {
        keyState = 0;
        state = 0;
        this.detectSoftKeys();
        GameCanvas.screenWidth = super.getWidth();
        GameCanvas.screenHeight = super.getHeight();
        // Centres the view: on a 176×208 screen, offsetX = 88 - 64 = 24 and offsetY = 104 - 64 =
        // 40; a screen under 124 px gets 0 instead, e.g. width 100 gives 0 rather than -14.
        GameCanvas.offsetX = GameCanvas.screenWidth / 2 - 64;
        GameCanvas.offsetY = GameCanvas.screenHeight / 2 - 64;
        if (GameCanvas.screenWidth + 4 < 128) {
            GameCanvas.offsetX = 0;
        }
        if (GameCanvas.screenHeight + 4 < 128) {
            GameCanvas.offsetY = 0;
        }
        // Stays 0 if the stores fail to open, which sends the branch below to clearScores.
        int numRecords = 0;
        arrowImages = new Image[4];

        boolean[] loadFlags = new boolean[4];
        for (int idx = 0; idx < loadFlags.length; idx++) {
            loadFlags[idx] = true;
        }

        // Load failures are swallowed and leave the image fields null.
        try {
            splashImage = Image.createImage("/128Lite/l");
            loadingImage = Image.createImage("/128Lite/s");
            Bablo.loadImageRes(arrowImages, loadFlags, "/128Lite/arrow", false);
        }
        catch (Exception ex) {}
        try {
            drugStore = RecordStore.openRecordStore("Drug", true);
            saveStore = RecordStore.openRecordStore("DrugSave", true);
            numRecords = drugStore.getNumRecords();
        }
        catch (Exception ex2) {}
        // Exactly one record means a saved table; a new empty store, or any other count, is reset
        // by clearScores, which also writes the defaults.
        if (numRecords != 1) {
            clearScores();
        }
        else {
            loadScores();
        }
        menuActive = true;
        // handleMenuKey finds the sound toggle by == against getText(17) and getText(27), so these
        // slots must hold the strings that getText returns.
        if (soundOn) {
            Bablo.MenuMain[2] = Bablo.Localization.getText(17);
            Bablo.MenuMainResume[3] = Bablo.Localization.getText(17);
        }
        else {
            Bablo.MenuMainResume[3] = Bablo.Localization.getText(27);
            Bablo.MenuMain[2] = Bablo.Localization.getText(27);
        }
        (thread = new Thread(this)).start();
        Bablo.PlayMusic();
    }
    
    public final void drawProgressBar(final Graphics graphics) {
        // A 64×10 frame at (32,108) with a red fill up to 60 px wide: 3 of 4 frames loaded gives
        // 60 * 3 / 4 = 45 px; multiplying first keeps integer precision, and framesNeeded must be
        // nonzero.
        graphics.setColor(0x63A06D);
        graphics.fillRect(32, 108, 64, 10);
        graphics.setColor(0xFF0000);
        graphics.fillRect(34, 110, 60 * GameThread.framesLoaded / GameThread.framesNeeded, 6);
    }
    
    public final void insertRecord(final String name, final int score) {
        int i = 0;
        // Stops at the first score below the new one, so equal scores stay ahead of the newcomer;
        // e.g. {50,40,30,0,0,0} and 35 stop at i = 2.
        for (i = 0; i < GameCanvas.names.length && GameCanvas.scores[i] >= score; ++i) {}
        if (i < GameCanvas.names.length) {
            int n2 = 0;
            // Shifts entries from i down by one, dropping the sixth; the example becomes
            // {50,40,35,30,0,0}. A score not above the sixth leaves i = 6 and inserts nothing, but
            // the table is saved either way.
            for (n2 = GameCanvas.names.length - 1; n2 > i; --n2) {
                GameCanvas.names[n2] = GameCanvas.names[n2 - 1];
                GameCanvas.scores[n2] = GameCanvas.scores[n2 - 1];
            }
            GameCanvas.names[i] = name;
            GameCanvas.scores[i] = score;
        }
        saveScores();
    }
    
    public final void paint(final Graphics graphics) {
        // Runs before any clip is set, so it also blacks out the screen area outside the view.
        if (GameCanvas.needsClear) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 480);
            GameCanvas.needsClear = false;
        }
        if (GameCanvas.backBuffer == null) {
            GameCanvas.backBuffer = Image.createImage(128, 128);
        }
        this.drawState(GameCanvas.backBuffer.getGraphics());
        // After the clip and translate, drawing the buffer at 0,0 places it at offsetX, offsetY on
        // the screen.
        this.setClipView(graphics);
        graphics.drawImage(GameCanvas.backBuffer, 0, 0, Bablo.LEFTTOP);
    }
    
    public final void drawState(final Graphics graphics) {        
        // Checked in order: loading bar, splash in state 0, game screen outside menus, then the
        // menu states.
        if (Bablo.loading) {
            drawProgressBar(graphics);
            return;
        }
        if (GameCanvas.state == 0) {
            this.drawSplash(graphics);
            return;
        }
        if (GameCanvas.gameScreen != null && !GameCanvas.menuActive) {
            GameCanvas.gameScreen.drawScreen(graphics);
            return;
        }
        if (GameCanvas.menuActive) {
            // Each menu screen is drawn over the game's background.
            GameCanvas.gameScreen.drawBackground(graphics);
            switch (GameCanvas.state) {
                case 1:
                case 2: {
                    this.drawMenu(graphics);
                    return;
                }
                case 3: {
                    this.drawRecords(graphics);
                    return;
                }
                case 4: {
                    this.drawInfo(graphics);
                    break;
                }
                case 5: {
                    this.drawHelp(graphics);
                }
            }
        }
    }
    
    private void setClipView(final Graphics graphics) {
        graphics.setClip(GameCanvas.offsetX, GameCanvas.offsetY, 128, 128);
        graphics.translate(GameCanvas.offsetX, GameCanvas.offsetY);
    }
    
    public final void run() {
        // The loop only polls time; after 2.5 s of splash it runs the whole startup once, and
        // clearing running ends it.
        try {
            this.flushScreen();
            Thread.yield();
            long currentTimeMillis = System.currentTimeMillis();
            GameCanvas.running = true;
            GameCanvas.needsClear = true;
            while (GameCanvas.running) {
                // splashImage is set to null before flushScreen so drawSplash paints the loading
                // image; splashDrawn is reset so that happens once.
                if (GameCanvas.state == 0 && System.currentTimeMillis() - currentTimeMillis > 2500L) {
                    GameCanvas.needsClear = true;
                    GameCanvas.splashImage = null;
                    System.gc();
                    GameCanvas.splashDrawn = false;
                    this.flushScreen();
                    Thread.yield();
                    currentTimeMillis = System.currentTimeMillis();
                    // The GameThread is built while the loading image is on screen; the wait below
                    // keeps that image shown for at least 1.25 s from here.
                    GameCanvas.gameScreen = new GameThread();
                    while (System.currentTimeMillis() - currentTimeMillis < 1250L) {
                        Thread.yield();
                    }
                    // A record in DrugSave opens the resume menu; otherwise the main menu is
                    // shown.
                    if (this.hasSavedGame()) {
                        this.showResumeMenu();
                    }
                    else {
                        this.showMainMenu();
                    }
                    this.flushScreen();
                    Thread.yield();
                    // Ends the loop and, because keyPressed checks this flag, starts taking menu
                    // keys.
                    GameCanvas.running = false;
                }
                Thread.yield();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so it runs when the loop ends and also after an exception.
        GameCanvas.gameScreen.start();
    }
    
    public static final void clearScores() {
        try {
            // Only scores are zeroed; names stay as they were, and drawRecords hides them because
            // of the zero scores.
            for (int n = 0; n < GameCanvas.scores.length; ++n) {
                GameCanvas.scores[n] = 0;
            }
            GameCanvas.lastRecord = -1;
            GameCanvas.soundOn = true;
            saveScores();
        }
        catch (Exception ex) {}
    }
    
    public final boolean hasSavedGame() {
        try {
            // A save exists only when record 1 has bytes; a missing record, a closed store or a
            // null store throws and counts as no save.
            return saveStore.getRecordSize(1) > 0;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public static final void loadScores() {
        try {
            int recordSize;
            // Reads the same layout saveScores writes: six UTF name and int score pairs, then
            // soundOn as a boolean and lastRecord as an int.
            if ((recordSize = GameCanvas.drugStore.getRecordSize(1)) > 0) {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(GameCanvas.drugStore.getRecord(1));
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                for (int n = 0; n < GameCanvas.scores.length; ++n) {
                    GameCanvas.names[n] = dataInputStream.readUTF();
                    GameCanvas.scores[n] = dataInputStream.readInt();
                }
                GameCanvas.soundOn = dataInputStream.readBoolean();
                GameCanvas.lastRecord = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
        }
        catch (Exception ex) {
            // A short or unreadable record falls back to defaults, which clearScores also writes
            // back; names read before the failure are kept.
            clearScores();
        }
    }
    
    public final void showMainMenu() {
        GameCanvas.canResume = false;
        GameCanvas.state = 1;
        GameCanvas.menuIndex = 0;
        this.showMenu(Bablo.MenuMain);
    }
    
    public static final void saveScores() {
        try {
            // Deleting and reopening the store instead of overwriting keeps it at exactly one
            // record, so the constructor's count of 1 holds; a new store gives the added record ID
            // 1, which loadScores reads.
            if (GameCanvas.drugStore.getNumRecords() > 0) {
                GameCanvas.drugStore.closeRecordStore();
                RecordStore.deleteRecordStore("Drug");
                GameCanvas.drugStore = RecordStore.openRecordStore("Drug", true);
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int n = 0; n < GameCanvas.scores.length; ++n) {
                dataOutputStream.writeUTF(GameCanvas.names[n]);
                dataOutputStream.writeInt(GameCanvas.scores[n]);
            }
            dataOutputStream.writeBoolean(GameCanvas.soundOn);
            dataOutputStream.writeInt(GameCanvas.lastRecord);
            dataOutputStream.flush();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Any exception on the way is swallowed, which leaves the table unsaved.
            GameCanvas.drugStore.addRecord(byteArray, 0, byteArray.length);
            dataOutputStream.close();
            byteArrayOutputStream.close();
        }
        catch (Exception ex) {}
    }
    
    private void showMenu(final String[] menuItems) {
        GameCanvas.menuItems = menuItems;
        // Both branches start the selection at the first item, whichever array is shown.
        if (menuItems.equals(Bablo.MenuMain) || menuItems.equals(Bablo.MenuMainResume)) {
            GameCanvas.menuIndex = 0;
        }
        else {
            GameCanvas.menuIndex = 0;
        }
    }
    
    private void drawInfo(final Graphics graphics) {
        if (GameCanvas.infoPage == 1) {
            for (int i = 0; i < Bablo.Info.length; ++i) {
                Bablo.drawStringImage(graphics, Bablo.Info[i], 64, 10 + (64 - Bablo.Info.length / 2 * 8) + (i - 2) * 11, Bablo.HCENTERVCENTER);
            }
            // Index 0 of the arrow images marks that page 1 leads on to page 2.
            graphics.drawImage(GameCanvas.arrowImages[0], 64, 123, Bablo.HCENTERVCENTER);
        }
        else {
            for (int j = 0; j < Bablo.Info1.length; ++j) {
                Bablo.drawStringImage(graphics, Bablo.Info1[j], 64, 10 + (64 - Bablo.Info1.length / 2 * 8) + (j - 2) * 11, Bablo.HCENTERVCENTER);
            }
            // The hint is centred half a font height above y 126.
            Bablo.drawStringImage(graphics, "Нажмите 5 для выхода", 64, 126 - FontRenderer.getMetric(FontRenderer.PIXEL_FONT) / 2, Bablo.HCENTERVCENTER);
        }
    }
    
    private void drawMenu(final Graphics graphics) {
        for (int i = 0; i < GameCanvas.menuItems.length; ++i) {
            if (i == GameCanvas.menuIndex) {
                graphics.setColor(GameCanvas.selectedColor);
            }
            else {
                graphics.setColor(GameCanvas.itemColor);
            }
            if (i == GameCanvas.menuIndex) {
                // With the defaults, item 2 sits at y = 24 + 2 * 14 = 52 and its arrows at x = 64
                // - 40 - 10 = 14 and 64 + 40 + 10 = 114.
                graphics.drawImage(GameCanvas.arrowImages[2], 64 - GameCanvas.menuWidth / 2 - 10, GameCanvas.menuY + i * GameCanvas.menuSpacing, Bablo.HCENTERVCENTER);
                graphics.drawImage(GameCanvas.arrowImages[3], 64 + GameCanvas.menuWidth / 2 + 10, GameCanvas.menuY + i * GameCanvas.menuSpacing, Bablo.HCENTERVCENTER);
            }
            Bablo.drawStringImage(graphics, GameCanvas.menuItems[i], 64, GameCanvas.menuY + i * GameCanvas.menuSpacing, Bablo.HCENTERVCENTER);
        }
        // Right-aligned at x 125, one font height above y 126.
        Bablo.drawStringImage(graphics, "ВЫХОД:#", 125, 126 - FontRenderer.getMetric(FontRenderer.PIXEL_FONT), Bablo.RIGHTTOP);
    }
    
    private void drawSplash(final Graphics graphics) {
        // After run clears splashImage, the black fill and loading image are drawn on the first
        // paint only; later paints just show the buffer again.
        if (GameCanvas.splashImage == null) {
            if (!GameCanvas.splashDrawn) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(GameCanvas.loadingImage, 64, 64, Bablo.HCENTERVCENTER);
            }
            GameCanvas.splashDrawn = true;
        }
        else {
            // While the splash is still loaded, each paint fills white and centres it at 64,64.
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(GameCanvas.splashImage, 64, 64, Bablo.HCENTERVCENTER);
        }
    }
    
    private void drawRecords(final Graphics graphics) {
        Bablo.drawStringImage(graphics, "Рекорды", 64, 10, Bablo.HCENTERVCENTER);
        int n2 = 0;
        // Stops at the first zero score; rows sit at y = 10 + 14 * (i + 1), i.e. 24, 38, 52 and so
        // on.
        for (int i = 0; i < GameCanvas.names.length && GameCanvas.scores[i] != 0; ++i) {
            Bablo.drawStringImage(graphics, GameCanvas.names[i] + "  " + GameCanvas.scores[i], 64, 10 + 14 * (i + 1), Bablo.HCENTERVCENTER);
            ++n2;
        }
        // A zero first score means no row was drawn, so the empty-table message is shown.
        if (n2 == 0) {
            Bablo.drawStringImage(graphics, "Таблица пуста", 64, 64, Bablo.HCENTERVCENTER);
        }
    }
    
    public final void flushScreen() {
        // repaint queues a paint, and serviceRepaints blocks until it is done, so callers go on
        // with the screen already updated.
        super.repaint();
        super.serviceRepaints();
    }
    
    public final void keyPressed(final int keyCode) {
        // No key works while run's startup loop is active.
        if (GameCanvas.running) {
            return;
        }
        if (GameCanvas.menuActive) {
            // States 1, 2 and 4 navigate; on records (3) or help (5) any key returns to the resume
            // menu if canResume, otherwise to the main menu.
            switch (GameCanvas.state) {
                case 4:
                case 1:
                case 2: {
                    this.handleMenuKey(keyCode);
                    return;
                }
                case 3:
                case 5: {
                    if (GameCanvas.canResume) {
                        this.showResumeMenu();
                    }
                    else {
                        this.showMainMenu();
                    }
                    this.flushScreen();
                    return;
                }
                default: {}
            }
        }
        else {
            // In play, the right soft key pauses through Bablo.Instance.pauseApp; the left soft
            // key sets 4096.
            if (keyCode == GameCanvas.leftSoftKey || keyCode == GameCanvas.rightSoftKey) {
                if (keyCode == GameCanvas.rightSoftKey) {
                    Bablo.Instance.pauseApp();
                    return;
                }
                GameCanvas.keyState = 4096;
            }
            else {
                // MIDP game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8 map to 1, 4, 8, 2 and
                // 2048; other actions leave keyState as it was. The key-code switch below then
                // overrides for digits, star and pound.
                switch (super.getGameAction(keyCode)) {
                    case 1: {
                        GameCanvas.keyState = 1;
                        break;
                    }
                    case 2: {
                        GameCanvas.keyState = 4;
                        break;
                    }
                    case 5: {
                        GameCanvas.keyState = 8;
                        break;
                    }
                    case 6: {
                        GameCanvas.keyState = 2;
                        break;
                    }
                    case 8: {
                        GameCanvas.keyState = 2048;
                        break;
                    }
                }
                // Digit keys report their digit; 2, 4, 5, 6 and 8 do so only while a choice is awaited
                switch (keyCode) {
                    // Codes 48 to 57 are KEY_NUM0 to KEY_NUM9; 42 is star (512) and 35 is pound
                    // (1024).
                    case 48: {
                        GameCanvas.keyState = 16;
                        GameCanvas.keyDigit = 0;
                        return;
                    }
                    case 49: {
                        GameCanvas.keyState = 16;
                        GameCanvas.keyDigit = 1;
                        return;
                    }
                    case 50: {
                        GameCanvas.keyState = 1;
                        if (GameThread.dialogOpen && GameCanvas.gameScreen.confirmBlocked) {
                            GameCanvas.keyState = 16;
                            GameCanvas.keyDigit = 2;
                        }
                        return;
                    }
                    case 51: {
                        GameCanvas.keyState = 16;
                        GameCanvas.keyDigit = 3;
                        return;
                    }
                    case 52: {
                        GameCanvas.keyState = 4;
                        if (GameThread.dialogOpen && GameCanvas.gameScreen.confirmBlocked) {
                            GameCanvas.keyState = 16;
                            GameCanvas.keyDigit = 4;
                        }
                        return;
                    }
                    case 53: {
                        GameCanvas.keyState = 2048;
                        if (GameThread.dialogOpen && GameCanvas.gameScreen.confirmBlocked) {
                            GameCanvas.keyState = 16;
                            GameCanvas.keyDigit = 5;
                        }
                        return;
                    }
                    case 54: {
                        GameCanvas.keyState = 8;
                        if (GameThread.dialogOpen && GameCanvas.gameScreen.confirmBlocked) {
                            GameCanvas.keyState = 16;
                            GameCanvas.keyDigit = 6;
                        }
                        return;
                    }
                    case 55: {
                        GameCanvas.keyState = 16;
                        GameCanvas.keyDigit = 7;
                        return;
                    }
                    case 56: {
                        GameCanvas.keyState = 2;
                        if (GameThread.dialogOpen && GameCanvas.gameScreen.confirmBlocked) {
                            GameCanvas.keyState = 16;
                            GameCanvas.keyDigit = 8;
                        }
                        return;
                    }
                    case 57: {
                        GameCanvas.keyState = 16;
                        GameCanvas.keyDigit = 9;
                        return;
                    }
                    case 42: {
                        GameCanvas.keyState = 512;
                        return;
                    }
                    case 35: {
                        GameCanvas.keyState = 1024;
                        return;
                    }
                    default: {}
                }
            }
        }
    }
    
    public final void keyReleased(final int keyCode) {
        // Keys act only on press in menus; in play, releasing any key clears keyState.
        if (!GameCanvas.menuActive && !GameCanvas.running) {
            GameCanvas.keyState = 0;
        }
    }
    
    private void handleMenuKey(int keyCode) {
        int action = 0;
        // Key 5 is always fire, and 8 and 2 become down and up whatever game action the device
        // reports.
        if (keyCode == KEY_NUM5) {
            action = FIRE;
            if (keyCode == GameCanvas.leftSoftKey || keyCode == GameCanvas.rightSoftKey) {
                action = FIRE;
            }
        }
        else {
            action = super.getGameAction(keyCode);
        }
        if (keyCode == KEY_NUM8) {
            action = DOWN;
        }
        if (keyCode == KEY_NUM2) {
            action = UP;
        }
        if (keyCode == GameCanvas.leftSoftKey) {
            action = FIRE;
        }
        // Pound or the right soft key stops music and exits the MIDlet before any other action
        // runs.
        if (keyCode == KEY_POUND || keyCode == GameCanvas.rightSoftKey) {
            Bablo.StopMusic();
            Bablo.Instance.destroyApp(false);
            Bablo.Instance.notifyDestroyed();
            return;
        }
        switch (action) {
            case UP: {
                // Adding length - 1 before the modulo wraps upward without going negative: index 0
                // of 4 items gives (0 + 3) % 4 = 3.
                GameCanvas.menuIndex = (GameCanvas.menuIndex + GameCanvas.menuItems.length - 1) % GameCanvas.menuItems.length;
                this.flushScreen();
                break;
            }
            case DOWN: {
                // On the info screen, down turns to page 2 instead of moving the selection.
                if (GameCanvas.state == 4) {
                    GameCanvas.infoPage = 2;
                    this.flushScreen();
                    break;
                }
                GameCanvas.menuIndex = (GameCanvas.menuIndex + 1) % GameCanvas.menuItems.length;
                this.flushScreen();
                 break;
            }
            case FIRE: {
                // Fire on info page 1 turns the page; on page 2 it returns to the resume menu if a
                // save exists, otherwise to the main menu.
                if (GameCanvas.state == 4 && GameCanvas.infoPage == 1) {
                    GameCanvas.infoPage = 2;
                    this.flushScreen();
                    return;
                }
                if (GameCanvas.state == 4) {
                    if (this.hasSavedGame()) {
                        this.showResumeMenu();
                    }
                    else {
                        this.showMainMenu();
                    }
                    GameCanvas.menuIndex = 0;
                    this.flushScreen();
                    return;
                }
                // Items are matched with ==, so a menu string matches only if it is the same
                // instance; Java interns equal string literals, which the literal comparisons
                // below depend on.
                if (GameCanvas.menuItems[GameCanvas.menuIndex] == Bablo.MenuMain[0]) {
                    this.startGame();
                    return;
                }
                // While the toggle shows text 17, choosing it turns sound off and the label
                // becomes text 27; choosing text 27 does the reverse.
                if (GameCanvas.menuItems[GameCanvas.menuIndex] == Bablo.Localization.getText(17)) {
                    this.disableSound();
                    this.updateSoundLabel();
                    this.flushScreen();
                    return;
                }
                if (GameCanvas.menuItems[GameCanvas.menuIndex] == Bablo.Localization.getText(27)) {
                    this.enableSound();
                    this.updateSoundLabel();
                    this.flushScreen();
                    return;
                }
                if (GameCanvas.menuItems[GameCanvas.menuIndex] == Bablo.Localization.getText(14)) {
                    GameCanvas.state = 4;
                    GameCanvas.infoPage = 1;
                    this.flushScreen();
                    return;
                }
                if (GameCanvas.menuItems[GameCanvas.menuIndex] == "РЕКОРДЫ") {
                    GameCanvas.state = 3;
                    this.flushScreen();
                    break;
                }
                // With hasProgress set the current game just resumes; otherwise
                // GameThread.loadSave runs first.
                if (GameCanvas.menuItems[GameCanvas.menuIndex] == "ПРОДОЛЖИТЬ") {
                    if (GameCanvas.hasProgress) {
                        this.resumeGame();
                        return;
                    }
                    GameThread.loadSave();
                    this.resumeGame();
                    break;
                }
                else {
                    break;
                }
            }
        }
    }
    
    public final void startGame() {
        // Clearing menuActive hands drawState and keyPressed over to gameplay; startNewGame is
        // called last.
        System.gc();
        GameThread.running = true;
        GameCanvas.menuActive = false;
        GameCanvas.gameScreen.startNewGame();
    }
    
    public final void resumeGame() {
        GameThread.running = true;
        GameCanvas.menuActive = false;
        System.gc();
    }
    
    public final void showResumeMenu() {
        GameCanvas.canResume = true;
        GameCanvas.state = 2;
        this.showMenu(Bablo.MenuMainResume);
    }
    
    public final void enableSound() {
        // soundOn is stored in the same record as the scores, so saveScores persists it.
        GameCanvas.soundOn = true;
        Bablo.ReplayMusic();
        saveScores();
        this.updateSoundLabel();
    }
    
    public final void disableSound() {
        Bablo.StopMusic();
        GameCanvas.soundOn = false;
        saveScores();
        this.updateSoundLabel();
    }
    
    public final void updateSoundLabel() {
        // The sound toggle is item 2 of the main menu and item 3 of the resume menu; canResume
        // picks which slot of the shown array to rewrite.
        int index = 2;
        if (GameCanvas.canResume) {
            index = 3;
        }
        if (GameCanvas.soundOn) {
            GameCanvas.menuItems[index] = Bablo.Localization.getText(17);
        }
        else {
            GameCanvas.menuItems[index] = Bablo.Localization.getText(27);
        }
        // Copies the label into both menu arrays so the other menu shows the same state when it is
        // opened.
        Bablo.MenuMain[2] = GameCanvas.menuItems[index];
        Bablo.MenuMainResume[3] = GameCanvas.menuItems[index];
    }
    
    public final void drawHelp(final Graphics graphics) {
        graphics.setColor(0xC9A760);
        graphics.fillRect(0, 0, 240, 320);
        // The five images load only on the first call, keyed on upImage being null; failures are
        // swallowed.
        if (this.upImage == null) {
            try {
                this.upImage = Image.createImage("/128Lite/up.png");
                this.leftImage = Image.createImage("/128Lite/left.png");
                this.rightImage = Image.createImage("/128Lite/right.png");
                this.downImage = Image.createImage("/128Lite/down.png");
                this.fireImage = Image.createImage("/128Lite/fire.png");
            }
            catch (Exception ex) {}
        }
        graphics.setColor(0xC9A760);
        graphics.fillRect(0, 0, 240, 320);
        // The images form a cross: right at (24,40), left at (104,40), up at (64,10), fire at
        // (64,40) and down at (64,70), each with a caption 10 px below.
        graphics.drawImage(this.rightImage, 24, 90 - 50, Bablo.HCENTERVCENTER);
        Bablo.drawStringImage(graphics, "вправо", 24, 100 - 50, Bablo.HCENTERVCENTER);
        graphics.drawImage(this.leftImage, 104, 90 - 50, Bablo.HCENTERVCENTER);
        Bablo.drawStringImage(graphics, "влево", 104, 100 - 50, Bablo.HCENTERVCENTER);
        graphics.drawImage(this.upImage, 64, 60 - 50, Bablo.HCENTERVCENTER);
        Bablo.drawStringImage(graphics, "дальше", 64, 70 - 50, Bablo.HCENTERVCENTER);
        graphics.drawImage(this.downImage, 64, 120 - 50, Bablo.HCENTERVCENTER);
        Bablo.drawStringImage(graphics, "ближе", 64, 130 - 50, Bablo.HCENTERVCENTER);
        graphics.drawImage(this.fireImage, 64, 90 - 50, Bablo.HCENTERVCENTER);
        Bablo.drawStringImage(graphics, "действие", 64, 100 - 50, Bablo.HCENTERVCENTER);
        // The text is wrapped into a box 108 px wide at (10,95).
        FontRenderer.drawFitted(graphics, "Вы играете за Няню, ваша  задача, выполнять задания которые Вам поручают. ", 10, 30 + 65, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
    }
}
