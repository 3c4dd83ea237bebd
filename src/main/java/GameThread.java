/*
 * Runs the game loop on its own thread, draws each screen of a 128-pixel-square trading game, and
 * turns key presses into navigation, trades and modal dialogs. Almost all state is in static
 * fields. `screen` chooses which draw method and input branch apply, and `cursor` or `menuIndex`
 * picks an entry within that screen. `gridWidth`, `gridHeight` and `activeFlags` define the ring
 * that `nextEnabledCell` walks. `run` paces frames at about one per 50 ms, calls `advanceDay` once
 * 30 s have passed, then calls `pollKeys` and `refresh`. `showMessage` and `askNumber` block
 * inside whatever handler called them, running their own refresh and poll loop until
 * `handleSelect` clears `dialogOpen`. Every `advanceDay` ends in `saveGame`, whose field order
 * `loadSave` reads back unchanged.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Every field except confirmBlocked is static, so building a second instance replaces the shared
 * player, shop, icons and layout metrics that the first one draws with.
 */
public final class GameThread extends Thread {
    /**
     * While true, run stays in its inner frame loop, which updates game time, reads keys and
     * redraws.
     */
    public static boolean running;
    /**
     * While true and running is false, run skips the rest of each outer pass and keeps yielding.
     */
    public static boolean paused;
    /**
     * Checked at the top of each outer pass of run; once set, the outer loop exits and the thread
     * ends.
     */
    public static boolean quit;

    /**
     * Timestamp of the current pass, measured against windowStart for pacing and against
     * lastPayTime for the day timer.
     */
    public static long frameTime;
    /**
     * Incremented once per gameplay frame in run; menu-only refreshes do not count.
     */
    public static int frameCount;
    public static int framesNeeded;
    public static int framesLoaded;

    /**
     * Twenty sprite slots filled by loadImages. From the uses here: 0-8 are screen icons, 9 is the
     * selection highlight, 10-12 make the header, 13-15 the panel bar, 16-17 the side arrows, and
     * 18-19 the scrollbar ends.
     */
    public static Image[] icons;
    public static Image background;
    /**
     * Passed to the loader together with icons; the constructor sets every slot to true first.
     */
    public static boolean[] iconLoaded;
    public static GameState player;
    public static ShopCatalog shop;

    /**
     * gridWidth times gridHeight is the modulus nextEnabledCell uses, so each screen must set both
     * through its use*Grid or setupButtons call before the cursor moves.
     */
    public static int gridWidth;
    public static int gridHeight;
    /**
     * Points at allEnabled, buttonEnabled or menuEnabledDefault itself, not a copy.
     * nextEnabledCell skips false entries, so the first gridWidth*gridHeight entries must include
     * a reachable true one, or the search never ends.
     */
    public static boolean[] activeFlags;
    /**
     * Seventy true entries, so any list screen with up to 70 cells can share this array.
     */
    public static boolean[] allEnabled;
    /**
     * Values 1-7 are the top-level screens named by the SCREEN_ constants, 201-204 are the four
     * asset subpages, and 100-103 are the purchase catalogs.
     */
    public static int screen;
    /**
     * Selected cell 0-5 on the places grid; headers also use it to pick the title from menuTitles.
     */
    public static int menuIndex;
    public static int cursor;

    /**
     * Each flag is set on first entry to its section, so that section's first-visit message
     * appears once per run of the program.
     */
    public static boolean bankVisited = false;
    public static boolean realEstateVisited = false;
    public static boolean marketVisited = false;
    public static boolean employmentVisited = false;
    public static boolean airportVisited = false;
    public static boolean ratingVisited = false;

    // layout metrics
    public static int titleHeight;
    /**
     * The layout metrics are read from icon sizes in the constructor and used by drawHeader and
     * drawPanel to tile the header and dialog bar.
     */
    public static int edgeLeftWidth;
    public static int edgeRightWidth;
    public static int middleSegWidth;
    public static int barHeight;
    public static int leftCapWidth;
    public static int rightCapWidth;
    public static int barTileWidth;

    /**
     * Filled by loadItems for the open catalog; buyOrSell reads these arrays at the cursor index.
     */
    public static String[] itemNames;
    public static long[] itemPrices;
    public static int itemCount;

    /**
     * Header titles indexed by menuIndex, in the same order as the six cells of the places grid
     * and the cases of handleSelect.
     */
    public static String[] menuTitles = { "Имущество", "Торговля", "Банк",
            "Аэропорт", "Работники", "Рейтинг" };
    public static boolean[] menuEnabledDefault = { true, true, true, true, true, true };
    /**
     * Start of the current in-game day; run fires advanceDay when more than 30000 ms have passed
     * since this.
     */
    public static long lastPayTime;
    /**
     * Smallest dialog height in modes other than 2000: the bar height plus one pixel-font line.
     */
    public static int bottomY;
    /**
     * Side arrow width plus 4 pixels. It centres the arrows in drawArrows and narrows the account
     * text by two such widths.
     */
    public static int arrowWidth;

    /**
     * Eight labels, two per asset subpage. Button index is (screen - 201) * 2 + column, and the
     * cursor uses the same numbering.
     */
    public static String[] buttonLabels = { "\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c", "\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c", "\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c", "\u041d\u0430\u0439\u0442\u0438", "\u041a\u0438\u043d\u0443\u0442\u044c" };
    /**
     * Rebuilt by setupButtons: even entries stay true, and an odd entry is cleared when its asset
     * is not owned.
     */
    public static boolean[] buttonEnabled = { true, true, true, true, true, true, true, true };
    /**
     * Four bank buttons in a two-column layout; cursor 0-3 selects the matching branch of
     * handleBank.
     */
    public static String[] bottomLabels = { "\u041f\u043e\u043b\u043e\u0436\u0438\u0442\u044c", "\u0421\u043d\u044f\u0442\u044c", "\u041a\u0440\u0435\u0434\u0438\u0442", "\u041d\u0430\u0437\u0430\u0434" };

    /**
     * Ticker state for drawHeader. scrollOffset grows 2 pixels per step up to 90 and scrollPhase
     * cycles 0-3 through date and money.
     */
    public static int scrollOffset = 0;
    public static long lastScrollTime = 0L;
    public static int scrollPhase = 0;
    public static int titleY = 6;
    public static int scrollWidth = 10;

    /**
     * Top-left corners of the dialog buttons, computed by layoutDialog. There are ten slots, so a
     * dialog can have at most ten options.
     */
    public static int[] cellX;
    public static int[] cellY;

    /**
     * Either 0 or 1, flipped by the stats key in pollKeys; while 1, drawScreen shows only the
     * stats panel.
     */
    public static int statsOpen;
    /**
     * Sick days queued by addSickDays and used up by the outermost advanceDay call.
     */
    public static int pendingDays;
    /**
     * True while advanceDay is replaying queued days. It stops randomEvents after the rating step
     * and makes addSickDays ignore new days.
     */
    public static boolean advancingDays;

    public static String[] characterNames = { "\u0411\u043e\u0440\u0438\u0441 \u0411\u0440\u0438\u0442\u0432\u0430",
            "\u0413\u0430\u0440\u0440\u0438 \u0421\u043f\u0438\u043d\u043e\u0433\u0440\u044b\u0437",
            "\u0410\u043d\u0442\u043e\u043d\u0438\u043e \u0414\u0443\u0448\u0435\u0433\u0443\u0431",
            "\u041c\u0430\u0440\u0438\u043e \u041f\u0443\u0437\u043e" };
    public static String playerName;
    /**
     * Capital fixed on day 4. At each later monthly check the player needs one and a half times
     * this; a pass raises it by that factor.
     */
    public static long targetCapital = 0L;

    public static boolean dialogOpen;
    /**
     * 1000 is a plain message, which blocks the direction keys; 2000 is a question with buttons; 1
     * is the funds notice from showDialogMode; -1 means closed.
     */
    public static int dialogMode;
    public static int dialogWidth;
    public static int dialogHeight;
    public static int lineHeight = 20;
    public static int dialogLines;
    public static String dialogText;
    /**
     * Position in dialogOptions, not an option code. It also indexes inputValues and cellX/cellY.
     */
    public static int dialogSelected;
    public static int[] dialogOptions;

    /**
     * Option codes index optionLabels. optionNone marks a numeric input field rather than a
     * button.
     */
    public static int optionNone = 0;
    public static int optionYes = 1;
    public static int optionBuy = 3;
    public static int optionSell = 4;
    public static int optionClose = 7;

    /**
     * Text of each numeric field, indexed by option position. It is filled by setInput, edited by
     * appendDigit and removeDigit, and read by parseInput.
     */
    public static String[] inputValues;
    public static String[] optionLabels = { "", "\u0414\u0430", "\u041d\u0435\u0442", "\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c", "\u041a\u0443\u043f\u0438\u0442\u044c \u0432\u0441\u0435", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0432\u0441\u0435", "\u041e\u0442\u043c\u0435\u043d\u0430" };
    public static int buttonHeight;
    public static int buttonWidth;

    /**
     * Set while the selected dialog option is an input field; askNumber clears it when the dialog
     * returns.
     */
    public boolean confirmBlocked;

    static final int SCREEN_PLACES = 1;
    static final int SCREEN_ACCOUNT = 2;
    static final int SCREEN_CITY = 3;
    static final int SCREEN_TABLE = 4;
    static final int SCREEN_BANK = 5;
    static final int SCREEN_EMPLOYMENT = 6;
    static final int SCREEN_RATING = 7;

    static final String spritePath_128Lite = "/128Lite/pics";
    private static final String backgroundPath = "/128Lite/fon.png";
    /**
     * Record store that saveGame deletes and recreates so it holds only the latest save.
     */
    private static final String saveRecordName = "DrugSave";

    /**
     * Builds the starting state, loads the sprites and derives layout sizes from them. It starts
     * on the 3x2 places grid with all six cells enabled.
     */
    public GameThread() {
        player = new GameState();
        shop = new ShopCatalog();
        // Aliases menuEnabledDefault, so later writes to either array show up in the other.
        activeFlags = menuEnabledDefault;
        gridWidth = 3;
        gridHeight = 2;
        allEnabled = new boolean[70];
        for (int i = 0; i < allEnabled.length; i++) {
            allEnabled[i] = true;
        }
        
        iconLoaded = new boolean[20];
        for (int i = 0; i < iconLoaded.length; i++) {
        	iconLoaded[i] = true;
        }

        icons = new Image[20];

        // Must come before the metric reads below, which take sizes from icons 10 through 16.
        loadImages();

        barHeight = icons[14].getHeight();
        barTileWidth = icons[14].getWidth();
        leftCapWidth = icons[15].getWidth();
        rightCapWidth = icons[13].getWidth();
        titleHeight = icons[11].getHeight();
        middleSegWidth = icons[11].getWidth();
        edgeLeftWidth = icons[10].getWidth();
        edgeRightWidth = icons[12].getWidth();

        buttonHeight = 12;
        buttonWidth = 50;
        cellX = new int[10];
        cellY = new int[10];

        inputValues = new String[10];

        // A single-line dialog is made at least this tall so its text fits under the bar.
        bottomY = barHeight + FontRenderer.getMetric(FontRenderer.PIXEL_FONT);

        arrowWidth = icons[16].getWidth() + 4;

        // Starts the first day's 30-second timer from the moment the game is built.
        lastPayTime = System.currentTimeMillis();
    }

    /**
     * Joins a name with its price in parentheses, as formatted by GameState.formatNumber, for
     * catalog rows.
     */
    public final String formatPriced(String title, long price) {
        return title + "  (" + GameState.formatNumber(price) + ")";
    }

    /**
     * Loads names, prices and count for catalog type 100-103 into the shared item fields that
     * drawMarket and buyOrSell read.
     */
    public final void loadItems(int type) {
        itemNames = GameState.assets.getItemNames(type);
        itemPrices = GameState.assets.getItemPrices(type);
        itemCount = GameState.assets.getItemCounts(type);
    }

    /**
     * Draws one catalog as a list spaced two line heights apart, with a window around the cursor
     * and a scrollbar when not every item fits.
     */
    public final void drawMarket(Graphics g, int type) {
        drawHeader(g, GameState.assets.getItemTitle(type));

        int lineHeight = FontRenderer.getMetric(FontRenderer.PIXEL_FONT) * 3 / 2;
        // With a pixel-font metric of 8 the line height is 12; with titleHeight 20 that gives (128
        // - 20) / 24 = 4 visible rows.
        int visible = (128 - titleHeight) / (2 * lineHeight);
        // Centres the window on the cursor. For example, cursor 5 among 6 items gives start 3 and
        // end 7; the next check clamps these to end 6 and start 2.
        int start = cursor - visible / 2;
        int end = start + visible;

        if (start < 0) {
            start = 0;
            end = visible;
        }
        // Near the end of the list the window slides back so it stays full. Start is floored at 0
        // when the list is shorter than the window.
        if (end > itemCount) {
            end = itemCount;
            start = itemCount - visible;
            if (start < 0) start = 0;
        }

        for (int i = start; i < end; i++) {
            if (i == cursor) {
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the arrow is centred on x = 5
                // beside the text at x = 10.
                g.drawImage(GameCanvas.arrowImages[2], 5, titleHeight + lineHeight / 2 + lineHeight * 2 * (i - start), 17);
            }
            FontRenderer.drawFitted(g, formatPriced(itemNames[i], itemPrices[i]), 10, titleHeight + lineHeight / 2 + lineHeight * 2 * (i - start), 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        }

        drawScrollbar(g, itemCount, visible, start);
    }

    /**
     * Draws one white table row 122 pixels wide at dy below the header. Its dividers at x = 56 and
     * 94 fall just left of the text columns at 8, 61 and 99 used by drawTable and drawBank.
     */
    public final void drawFrame(Graphics g, int dy, int cellHeight, int mode) {
        g.setColor(0xFFFFFF);
        g.drawRect(3, titleHeight + 3 + dy, 122, cellHeight);
        g.drawLine(56, titleHeight + 3 + dy, 56, titleHeight + 3 + cellHeight + dy);
        g.drawLine(94, titleHeight + 3 + dy, 94, titleHeight + 3 + cellHeight + dy);
    }

    /**
     * Shows the market table with a header row and one framed row per item: name, amount held and
     * current local price. It is windowed around the cursor like drawMarket but with single line
     * spacing.
     */
    public final void drawTable(Graphics g) {
        drawHeader(g, menuTitles[1]);

        int lineHeight = FontRenderer.getMetric(FontRenderer.PIXEL_FONT) + 4;
        // visible counts the header row as well as items, and each item row is drawn one row lower
        // (i - start + 1) to leave room for the header.
        int visible = (128 - titleHeight) / lineHeight;
        int start = cursor - visible / 2;
        int end = start + visible;

        if (start < 0) {
            start = 0;
            end = visible;
        }
        if (end > GameState.itemCount) {
            end = GameState.itemCount;
            start = GameState.itemCount - visible;
            if (start < 0) start = 0;
        }

        drawFrame(g, 0, lineHeight, -1);
        FontRenderer.drawFitted(g, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435", 8, titleHeight + lineHeight / 2, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        FontRenderer.drawFitted(g, "\u041a\u043e\u043b-\u0432\u043e", 61, titleHeight + lineHeight / 2, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        FontRenderer.drawFitted(g, "\u0426\u0435\u043d\u0430", 99, titleHeight + lineHeight / 2, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);

        for (int i = start; i < end; i++) {
            // Both branches draw the same frame; only the selected row adds the arrow,
            // right-anchored just left of the name at x = 8.
            if (i == cursor) {
                drawFrame(g, (i - start + 1) * lineHeight, lineHeight, -1);
                g.drawImage(GameCanvas.arrowImages[2], 8, titleHeight + lineHeight / 2 + lineHeight * (i - start + 1), Bablo.RIGHTTOP);
            } else {
                drawFrame(g, (i - start + 1) * lineHeight, lineHeight, -1);
            }
            FontRenderer.drawFitted(g, GameState.itemNames[i], 8, titleHeight + lineHeight / 2 + lineHeight * (i - start + 1), 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "" + GameState.itemAmounts[i], 61, titleHeight + lineHeight / 2 + lineHeight * (i - start + 1), 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            // The price comes from player.getItemPrice using the item's id, not its list position,
            // so it follows the current city's prices.
            FontRenderer.drawFitted(g, "" + player.getItemPrice(GameState.itemIds[i]), 99, titleHeight + lineHeight / 2 + lineHeight * (i - start + 1), 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        }

        drawScrollbar(g, GameState.itemCount, visible, start);
    }

    /**
     * Lists the cities reachable from the current one under a line naming the current city. The
     * window clamps against CityMap.neighborCount.
     */
    public final void drawCity(Graphics g) {
        drawHeader(g, menuTitles[menuIndex]);

        // The line height is two pixels less than the font metric. Rows are two such heights apart
        // and start one line lower than the current-city line.
        int lineHeight = FontRenderer.getMetric(FontRenderer.PIXEL_FONT) - 2;
        Bablo.drawStringImage(g, "\u0412\u0430\u0448 \u0433\u043e\u0440\u043e\u0434 " + CityMap.currentCity, 10, titleHeight + lineHeight / 2, Bablo.LEFTTOP);
        int visible = (128 - titleHeight) / (2 * lineHeight);
        int start = cursor - visible / 2;
        int end = start + visible;

        if (start < 0) {
            start = 0;
            end = visible;
        }
        if (end > CityMap.neighborCount) {
            end = CityMap.neighborCount;
            start = CityMap.neighborCount - visible;
            if (start < 0) start = 0;
        }

        for (int i = start; i < end; i++) {
            if (i == cursor) {
                g.drawImage(GameCanvas.arrowImages[2], 5, titleHeight + lineHeight + lineHeight * 2 * (i - start) + lineHeight, 17);
            }
            FontRenderer.drawFitted(g, CityMap.neighborNames[i], 10, titleHeight + lineHeight + lineHeight * 2 * (i - start) + lineHeight, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        }
    }

    /**
     * Draws the left and right arrows, centred vertically in the area below the header, one at
     * each edge of the screen.
     */
    public final void drawArrows(Graphics g) {
        g.drawImage(icons[16], arrowWidth / 2, 64 + titleHeight / 2, Bablo.HCENTERVCENTER);
        g.drawImage(icons[17], 128 - arrowWidth / 2, 64 + titleHeight / 2, Bablo.HCENTERVCENTER);
    }

    /**
     * Screen 2 lists all four assets with their names. Subpages 201-204 show one asset's detail
     * line with its two action buttons, using the button numbering shared with moveUp, moveLeft
     * and handleSelect.
     */
    public final void drawAccount(Graphics g) {
        drawHeader(g, menuTitles[menuIndex]);

        if (screen == 2) {
            FontRenderer.drawFitted(g, "\u041c\u0430\u0448\u0438\u043d\u0430      " + GameState.assets.getCarName(), 10, titleHeight + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "\u0412\u0430\u0448 \u0434\u043e\u043c     " + GameState.assets.getHouseName(), 10, titleHeight + 16 + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "\u0421\u0430\u043c\u043e\u043b\u0435\u0442     " + GameState.assets.getPlaneName(), 10, titleHeight + 32 + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "\u041b\u044e\u0431\u043e\u0432\u043d\u0438\u0446\u0430   " + GameState.assets.getLoverName(), 10, titleHeight + 48 + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            drawArrows(g);
            return;
        }

        // Always true here, because screen 2 returned above; this branch covers the subpages
        // 201-204.
        if (screen != 2) {
            switch (screen) {
                case 201:
                    FontRenderer.drawFitted(g, "\u041c\u0430\u0448\u0438\u043d\u0430      " + GameState.assets.getCarDescription(), 10, titleHeight + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                    break;
                case 202:
                    FontRenderer.drawFitted(g, "\u0412\u0430\u0448 \u0434\u043e\u043c     " + GameState.assets.getHouseDescription(), 10, titleHeight + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                    break;
                case 203:
                    FontRenderer.drawFitted(g, "\u0421\u0430\u043c\u043e\u043b\u0435\u0442     " + GameState.assets.getPlaneDescription(), 10, titleHeight + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                    break;
                case 204:
                    FontRenderer.drawFitted(g, "\u041b\u044e\u0431\u043e\u0432\u043d\u0438\u0446\u0430   " + GameState.assets.getLoverName(), 10, titleHeight + 4, 128 - arrowWidth * 2, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                    break;
            }

            drawArrows(g);


            for (int i = 0; i < 2; i++) {
                // Screen 203 gives indices 4 and 5. A button is highlighted when the cursor holds
                // that same index, and it is skipped when setupButtons cleared it.
                int index =(screen - 201) * 2 + i ;
                if (buttonEnabled[index]) {
                    // The left button sits at x = 10 and the right at 2 * 10 + 50 = 70, vertically
                    // centred on titleHeight + 32.
                    drawButton(g, (i + 1) * 10 + i * buttonWidth,   titleHeight+32-buttonHeight/2, buttonLabels[index], -1, index == cursor);

                }
            }
        }
    }

    /**
     * Shows the account balance, a table of open loans (amount, date, days left) when there are
     * any, and the four bank buttons below.
     */
    public final void drawBank(Graphics g) {
        drawHeader(g, menuTitles[menuIndex]);

        FontRenderer.drawFitted(g, "\u041d\u0430 \u0432\u0430\u0448\u0435\u043c \u0441\u0447\u0435\u0442\u0443", 10, titleHeight + 6, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        FontRenderer.drawFitted(g, "" + GameState.loans.getBalanceText(), 118, titleHeight + 6, 128, Bablo.RIGHTTOP, FontRenderer.PIXEL_FONT);

        if (GameState.loans.loanCount > 0) {
            drawFrame(g, 12, 12, -1);
            FontRenderer.drawFitted(g, "\u0421\u0443\u043c\u043c\u0430", 8, titleHeight + 12 + 6, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "\u0414\u0430\u0442\u0430", 61, titleHeight + 12 + 6, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "\u0414\u043d\u0435\u0439", 99, titleHeight + 12 + 6, 128, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);

            for (int i = 0; i < GameState.loans.loanCount; i++) {
                // Loan rows start at dy 24 because dy 12 holds the column header row drawn just
                // above.
                drawFrame(g, (i + 2) * 12, 12, -1);
                FontRenderer.drawFitted(g, GameState.formatNumber(GameState.loans.loanTotals[i]), 8, titleHeight + 12 * (i + 2) + 6, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                FontRenderer.drawFitted(g, "" + GameState.loans.loanDates[i], 61, titleHeight + 12 * (i + 2) + 6, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                FontRenderer.drawFitted(g, "" + GameState.loans.daysLeft(i), 99, titleHeight + 12 * (i + 2) + 6, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            }
        }

        // baseY and the loan count both push the buttons down. With no loans the rows land at
        // titleHeight + 30 and + 42; with two loans, baseY 36 puts them at titleHeight + 66 and +
        // 78.
        int baseY = 0;
        if (GameState.loans.loanCount > 0) {
            baseY = 12 + 12 * GameState.loans.loanCount;
        } else {
            baseY =  24;
        }

        for (int i = 0; i < bottomLabels.length; i++) {
            int row = i / 2;
            int col = i % 2;
            drawButton(g, (col + 1) * 10 + col * buttonWidth, titleHeight + (1 + GameState.loans.loanCount + row) * 12 - buttonHeight / 2 + baseY, bottomLabels[i], -1, i == cursor);
        }
    }

    /**
     * Splits the professions into hired and not-hired sections. The cursor holds an index into
     * GameState.hired, while slot counts rows drawn inside a section, so the arrow is placed by
     * where that index appears on screen.
     */
    public final void drawEmployment(Graphics g) {
        drawHeader(g, menuTitles[menuIndex]);

        int hiredCount = 0;
        int offsetY = 0;

        for (int i = 0; i < GameState.hired.length; i++) {
            if (GameState.hired[i]) hiredCount++;
        }

        if (hiredCount > 0) {
            Bablo.drawStringImage(g, "\u0420\u0430\u0431\u043e\u0442\u043d\u0438\u043a\u0438", 64, titleHeight + 6, Bablo.HCENTERVCENTER);
            // The hire section starts 24 pixels plus 12 per hired worker below the first heading,
            // leaving room for that heading and the hired list.
            offsetY = 24;
            int slot = 0;
            for (int i = 0; i < GameState.hired.length; i++) {
                if (GameState.hired[i]) {
                    if (i == cursor) {
                        g.drawImage(GameCanvas.arrowImages[2], 8, titleHeight + 6 + 12 * (slot + 1), Bablo.RIGHTTOP);
                    }
                    FontRenderer.drawFitted(g, GameState.professionNames[i] + " \u0437.\u043f. " + GameState.professionCosts[i], 8, titleHeight + 6 + 12 * (slot + 1), 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                    offsetY += 12;
                    slot++;
                }
            }
        }

        // The hire section appears only while at least one profession is still unhired.
        if (hiredCount < GameState.hired.length) {
            Bablo.drawStringImage(g, "\u041d\u0430\u043d\u044f\u0442\u044c", 64, titleHeight + 6 + offsetY, Bablo.HCENTERVCENTER);
            int slot = 0;
            for (int i = 0; i < GameState.hired.length; i++) {
                if (!GameState.hired[i]) {
                    if (i == cursor) {
                        g.drawImage(GameCanvas.arrowImages[2], 8, titleHeight + 6 + 12 * (slot + 1) + offsetY, Bablo.RIGHTTOP);
                    }
                    FontRenderer.drawFitted(g, GameState.professionNames[i], 8, titleHeight + 6 + 12 * (slot + 1) + offsetY, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
                    slot++;
                }
            }
        }
    }

    /**
     * Draws the six section icons in a 2x3 grid of 35-pixel cells. Column centres are at x = 22,
     * 62 and 102, and icons[9] is drawn under the cell matching menuIndex as a highlight.
     */
    public final void drawPlaces(Graphics g) {
        int gap = (128 - titleHeight - 105) / 4;
        int offsetY = 0;
        drawHeader(g, menuTitles[menuIndex]);

        int item = 0;
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                if (row * 3 + col == menuIndex) {
                    g.drawImage(icons[9], 35 * col + (col + 1) * 5 + 17, titleHeight + 35 * row + (row + 1) * gap + 17, Bablo.HCENTERVCENTER);
                }
                // The icon index runs 0-5 in row-major order, the same numbering menuIndex and
                // handleSelect use.
                g.drawImage(icons[item], 35 * col + (col + 1) * 5 + 17, titleHeight + 35 * row + (row + 1) * gap + 17, Bablo.HCENTERVCENTER);
                item++;
            }
        }
    }

    /**
     * Draws the loaded background, or fills the screen with 0xFF when the background image is
     * missing.
     */
    public final void drawBackground(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, Bablo.LEFTTOP);
        } else {
            g.setColor(0xFF);
            g.fillRect(0, 0, 128, 128);
        }
    }

    /**
     * Sizes the open dialog from its wrapped text and, in mode 2000, adds button rows and computes
     * each button position.
     */
    public final void layoutDialog() {
        dialogWidth = 118;
        dialogLines = FontRenderer.wrapUnlimited(dialogText, dialogWidth, FontRenderer.PIXEL_FONT).length;
        // Each wrapped line adds lineHeight / 2, so 10 pixels with lineHeight 20, plus the bar at
        // the top.
        dialogHeight = dialogLines * lineHeight / 2 + barHeight;
        int textHeight = dialogHeight;

        if (dialogMode == 2000) {
            // Options fill two per row, each row 22 pixels tall (buttonHeight + 10), plus a
            // 10-pixel margin; three options make two rows and add 54.
            dialogHeight += (dialogOptions.length + 1) / 2 * (buttonHeight + 10) + 10;
            for (int i = 0; i < dialogOptions.length; i++) {
                int row = i / 2;
                int col = i % 2;
                // The left column starts at x = 10 and the right at x = 65.
                cellX[i] = (col + 2) * 5 + col * buttonWidth;
                // Example: three wrapped lines and a 10-pixel bar give textHeight 40; three
                // options raise dialogHeight to 94, so row 0 sits at 64 - (47 - 40) / 2 = 61 and
                // row 1 at 83.
                cellY[i] = 64 - (dialogHeight / 2 - textHeight) / 2 + row * (buttonHeight + 10);
                // a lone last button is centred between both columns
                if (i == dialogOptions.length - 1 && i % 2 == 0) {
                    // For a last button alone in column 0 this averages 10 and 65, giving x = 37.
                    cellX[i] = (cellX[i] + (col + 1 + 2) * 5 + (col + 1) * buttonWidth) / 2;
                }
            }
        } else if (dialogHeight < bottomY) {
            dialogHeight = bottomY;
        }
    }

    /**
     * Draws a dialog panel: left bar cap, middle tiles repeated until the right cap's start, right
     * cap anchored at x + w, then a black body under the bar.
     */
    public final void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.drawImage(icons[15], x, y, Bablo.LEFTTOP);
        for (int px = leftCapWidth; px < w - rightCapWidth; px += barTileWidth) {
            g.drawImage(icons[14], x + px, y, Bablo.LEFTTOP);
        }
        g.drawImage(icons[13], x + w, y, Bablo.RIGHTTOP);
        g.setColor(0);
        g.fillRect(x, y + barHeight, w, h - barHeight);
    }

    /**
     * Joins day, month and year with dots, without zero padding.
     */
    public final String dateText() {
        return "" + GameState.dayOfMonth + "." + GameState.month + "." + GameState.year;
    }

    public final String moneyText() {
        return "" + player.money;
    }

    /**
     * Picks the header icon for the current screen; on the places screen it follows menuIndex.
     * Returns null on the catalog screens, where drawHeader then starts the title at x = 0.
     */
    public final Image currentIcon() {
        switch (screen) {
            case SCREEN_PLACES:
                return icons[menuIndex];
            case SCREEN_ACCOUNT:
                return icons[0];
            case SCREEN_CITY:
            case 203:
                return icons[3];
            case SCREEN_TABLE:
                return icons[1];
            case SCREEN_BANK:
                return icons[2];
            case SCREEN_EMPLOYMENT:
                return icons[4];
            case SCREEN_RATING:
                return icons[5];
            case 201:
                return icons[6];
            case 202:
                return icons[7];
            case 204:
                return icons[8];
            default:
                return null;
        }
    }

    /**
     * Prints eight high-score rows, name at x = 3 and score at x = 94, so both score arrays need
     * at least eight entries.
     */
    public final void drawRating(Graphics g) {
        drawHeader(g, menuTitles[menuIndex]);

        int lineHeight = FontRenderer.getMetric(FontRenderer.PIXEL_FONT) - 2;

        for (int i = 0; i < 8; i++) {
            FontRenderer.drawFitted(g, GameState.highScoreNames[i], 3, titleHeight + lineHeight / 2 + 2 * lineHeight * i, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            FontRenderer.drawFitted(g, "" + GameState.highScores[i], 94, titleHeight + lineHeight / 2 + 2 * lineHeight * i, 108, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
        }
    }

    /**
     * Tiles the header from icons 10-12, places the screen icon and title, then draws a ticker
     * that alternates between the date and the money.
     */
    public final void drawHeader(Graphics g, String title) {
        g.drawImage(icons[10], 0, 0, Bablo.LEFTTOP);
        for (int p = edgeLeftWidth; p < 128 - edgeRightWidth; p += middleSegWidth) {
            g.drawImage(icons[11], p, 0, Bablo.LEFTTOP);
        }
        g.drawImage(icons[12], 128, 0, Bablo.RIGHTTOP);

        Image icon = currentIcon();
        int headerOffset = 0;
        if (icon != null) {
            g.drawImage(icon, 0, 0, Bablo.LEFTTOP);
            headerOffset = icon.getWidth() + 5;
        }
        Bablo.drawStringImage(g, title, headerOffset, titleY, Bablo.LEFTTOP);

        // date and money alternate in a scrolling ticker
        int phaseOffset = 90 - scrollOffset;
        // Phases 0 and 2 slide the text in from 90 pixels right of x = 38. Phases 1 and 3 hold it
        // still for a full pass of scrollOffset.
        if (scrollPhase == 1 || scrollPhase == 3) phaseOffset = 0;

        if (scrollPhase == 0 || scrollPhase == 1) {
            Bablo.drawStringImage(g, "\u0414\u0430\u0442\u0430 " + dateText(), 38 + phaseOffset, 14, Bablo.LEFTTOP);
        }
        if (scrollPhase == 2 || scrollPhase == 3) {
            Bablo.drawStringImage(g, "\u0414\u0435\u043d\u0435\u0433 " + moneyText(), 38 + phaseOffset, 14, Bablo.LEFTTOP);
        }

        // Steps by wall-clock time, no more often than every 50 ms, so the ticker speed does not
        // depend on how often the header is drawn. One phase takes 46 steps.
        if (System.currentTimeMillis() - lastScrollTime > 50L) {
            lastScrollTime = System.currentTimeMillis();
            scrollOffset += 2;
            if (scrollOffset > 90) {
                scrollOffset = 0;
                scrollPhase = (scrollPhase + 1) % 4;
            }
        }
    }

    /**
     * Draws a scrollbar on the right edge below the header when more than visible items exist. The
     * thumb's size matches the visible fraction of the list.
     */
    public final void drawScrollbar(Graphics g, int total, int visible, int start) {
        if (total <= visible) return;

        g.setColor(0);
        g.fillRect(128 - scrollWidth, titleHeight, scrollWidth, 128 - titleHeight);
        int trackHeight = 128 - titleHeight;
        int thumbHeight = trackHeight * visible / total;
        // Integer pixels per scroll step. With a 108-pixel track, 4 visible of 10 items gives
        // thumb 43 and travel 65 / 6 = 10.
        int travel = (128 - titleHeight - thumbHeight) / (total - visible);

        g.setColor(0x444444);
        // The last window is pinned to the bottom because truncated travel would stop short: start
        // 6 in the example would end at titleHeight + 103, not 128.
        if (start == total - visible) {
            g.fillRect(128 - scrollWidth, 128 - thumbHeight, scrollWidth, thumbHeight);
        } else {
            g.fillRect(128 - scrollWidth, titleHeight + travel * start, scrollWidth, thumbHeight);
        }

        // Anchors 17 (HCENTER | TOP) and 33 (HCENTER | BOTTOM) cap the track top and bottom.
        g.drawImage(icons[18], 128 - scrollWidth / 2, titleHeight, 17);
        g.drawImage(icons[19], 128 - scrollWidth / 2, 128, 33);
    }

    /**
     * Draws the button outline with the first colour on the bottom and right edges and the second
     * on the top and left, so swapping the colours switches between raised and pressed looks.
     */
    public final void drawBevel(Graphics g, int x, int y, int shadowColor, int lightColor) {
        g.setColor(shadowColor);
        g.drawLine(x, y + buttonHeight, x + buttonWidth, y + buttonHeight);
        g.drawLine(x + buttonWidth, y, x + buttonWidth, y + buttonHeight);
        g.setColor(lightColor);
        g.drawLine(x, y, x, y + buttonHeight);
        g.drawLine(x, y, x + buttonWidth, y);
    }

    /**
     * With inputIndex -1 this draws a plain labelled button. When the indexed dialog option is
     * optionNone it draws a white input field showing that slot's digits instead.
     */
    public final void drawButton(Graphics g, int x, int y, String label, int inputIndex, boolean selected) {
        if (inputIndex != -1 && dialogOptions[inputIndex] == optionNone) {
            // numeric input field
            drawBevel(g, x, y, 0x444444, 0xCCCCCC);
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, buttonWidth, buttonHeight);
            Bablo.drawStringImage(g, inputValues[inputIndex], x + buttonWidth / 2, y + buttonHeight / 2, Bablo.HCENTERVCENTER);
            if (selected) {
                int textWidth = FontRenderer.textWidth(inputValues[inputIndex], FontRenderer.PIXEL_FONT);
                // blinking caret after the entered digits
                if (System.currentTimeMillis() / 200L % 2L == 0L) {
                    g.setColor(0);
                    for (int i = 0; i < 2; i++) {
                        // The caret is two pixels wide and ten tall, placed 2 pixels past the
                        // right end of the centred digits.
                        g.drawLine(x + buttonWidth / 2 + 2 + i + textWidth / 2, y + buttonHeight / 2 - 5 - 1,
                                x + buttonWidth / 2 + 2 + i + textWidth / 2, y + buttonHeight / 2 + 5 - 1);
                    }
                }
            }
            return;
        }
        g.setColor(0);
        g.fillRect(x, y, buttonWidth, buttonHeight);
        // The selected button uses the swapped colours so it looks pressed.
        if (selected) {
            drawBevel(g, x, y, 0xCCCCCC, 0x444444);
        } else {
            drawBevel(g, x, y, 0x444444, 0xCCCCCC);
        }
        Bablo.drawStringImage(g, label, x + buttonWidth / 2, y + buttonHeight / 2, Bablo.HCENTERVCENTER);
    }

    /**
     * Draws the panel centred on (64, 64) with the dialog text. In mode 2000 it adds one button
     * per option at the position layoutDialog stored, with the selected one highlighted.
     */
    public final void drawDialog(Graphics g) {
        if (dialogMode == 2000) {
            drawPanel(g, 64 - dialogWidth / 2, 64 - dialogHeight / 2, dialogWidth, dialogHeight);
            FontRenderer.drawFitted(g, dialogText, 10, 64 - dialogHeight / 2 + 3, 98, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
            for (int i = 0; i < dialogOptions.length; i++) {
                // Labels come from optionLabels by option code, and position i doubles as the
                // input-field index for drawButton.
                drawButton(g, cellX[i], cellY[i], optionLabels[dialogOptions[i]], i, i == dialogSelected);
            }
            return;
        }
        drawPanel(g, 64 - dialogWidth / 2, 64 - dialogHeight / 2, dialogWidth, dialogHeight);
        FontRenderer.drawFitted(g, dialogText, 10, 64 - dialogHeight / 2 + 3, 98, Bablo.LEFTTOP, FontRenderer.PIXEL_FONT);
    }

    /**
     * Draws the stats panel: name, days passed, money and the goal. The goal is targetCapital * 3
     * / 2, the same amount randomEvents checks at each monthly visit.
     */
    public final void drawStats(Graphics g) {
        drawPanel(g, 10, 10, 108, 108);
        Bablo.drawStringImage(g, playerName, 20, 20, Bablo.LEFTTOP);
        Bablo.drawStringImage(g, "\u0414\u043d\u0435\u0439 \u043f\u0440\u043e\u0448\u043b\u043e:" + GameState.day, 20, 40, Bablo.LEFTTOP);
        Bablo.drawStringImage(g, "\u0414\u0435\u043d\u0435\u0433:" + player.getMoneyString(), 20, 60, Bablo.LEFTTOP);
        Bablo.drawStringImage(g, "\u041d\u0430\u0434\u043e \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c:", 20, 80, Bablo.LEFTTOP);
        Bablo.drawStringImage(g, "" + targetCapital * 3L / 2L, 20, 100, Bablo.LEFTTOP);
    }

    /**
     * Drawing order of priority: the stats panel, then an open dialog, then the current screen
     * over the background. Each shown layer returns early, so only one layer is drawn per frame.
     */
    public final void drawScreen(Graphics g) {
        try {
            // While stats or a dialog is showing, the background and screen are not redrawn, so
            // whatever was drawn before stays under the panel.
            if (statsOpen > 0) {
                drawStats(g);
                return;
            }
            if (dialogOpen) {
                drawDialog(g);
                return;
            }

            if (background != null) {
                g.drawImage(background, 0, 0, Bablo.LEFTTOP);
            } else {
                g.setColor(0xFF);
                g.fillRect(0, 0, 128, 128);
            }

            switch (screen) {
                case SCREEN_PLACES:
                    drawPlaces(g);
                    break;
                case SCREEN_ACCOUNT:
                case 201:
                case 202:
                case 203:
                case 204:
                    drawAccount(g);
                    break;
                case SCREEN_CITY:
                    drawCity(g);
                    break;
                case SCREEN_TABLE:
                    drawTable(g);
                    break;
                case SCREEN_BANK:
                    drawBank(g);
                    break;
                case SCREEN_EMPLOYMENT:
                    drawEmployment(g);
                    break;
                case SCREEN_RATING:
                    drawRating(g);
                    break;
                // Screen 101 shows catalog type 102 and screen 102 shows type 101, the same pairs
                // handleSelect loads, so the header title matches the listed items.
                case 100:
                    drawMarket(g, 100);
                    break;
                case 101:
                    drawMarket(g, 102);
                    break;
                case 102:
                    drawMarket(g, 101);
                    break;
                case 103:
                    drawMarket(g, 103);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to a new game on the places screen: fresh state and prices, a random starting city
     * and character name, the starting capital, and day 0 dated from the current time. paused
     * stays true while the state is rebuilt.
     */
    public final void startNewGame() {
        paused = true;
        screen = 1;
        menuIndex = 0;
        player = new GameState();
        player.randomizeBirthday();
        player.updatePrices();
        GameState.cityMap.randomMove();
        int nameIndex = Bablo.nextInt() % characterNames.length;
        playerName = characterNames[nameIndex];
        player.money = GameState.getStartingCapital();
        GameState.startTime = System.currentTimeMillis();
        lastPayTime = System.currentTimeMillis();
        GameState.day = 0;
        GameState.setDate(GameState.startTime);
        paused = false;
    }

    /**
     * Outer loop: exit on quit, idle while paused, run gameplay frames while running, otherwise
     * refresh only while the canvas menu is active. Exceptions end the loop and the thread after
     * printing.
     */
    public final void run() {
        int frameAccumulator = 0;
        long windowStart = System.currentTimeMillis();

        paused = true;
        startNewGame();
        paused = false;

        try {
            while (true) {
                Thread.yield();
                if (quit) {
                    break;
                }
                if (paused) {
                    continue;
                }

                // Busy loop with yields rather than sleeps. frameAccumulator counts frames in the
                // current one-second window and restarts when the window rolls over.
                while (running) {
                    GameCanvas.hasProgress = true;
                    frameTime = System.currentTimeMillis();
                    
                    if (frameTime - windowStart > 1000L) {
                        frameAccumulator = 0;
                        windowStart = frameTime;
                    }
                    Thread.yield();
                    // A frame runs only while fewer than elapsed / 50 frames have run in this
                    // window, capping the rate at about 20 per second. For example, at 120 ms with
                    // two frames done, 100 < 120 lets a third run.
                    if (frameAccumulator * 50 < frameTime - windowStart) {
                        frameAccumulator++;
                        frameCount++;
                        frameTime = System.currentTimeMillis();

                        // one in-game day passes every 30 seconds
                        if (frameTime - lastPayTime > 30000L) {
                            // advanceDay can block in messages and then resets lastPayTime, so a
                            // new day counts its 30 seconds from when those messages close.
                            advanceDay();
                        }

                        pollKeys();
                        refresh();

                        Thread.yield();
                        System.gc();
                    }
                    // Checked on every pass of the running loop, paced or not: pauseApp is called
                    // whenever Bablo.Menu.isShown() is false.
                    if (!Bablo.Menu.isShown()) {
                        Bablo.Instance.pauseApp();
                    }
                }

                // With gameplay stopped and the menu active, only the screen is refreshed, at the
                // same pace; no day timer or key handling runs.
                if (GameCanvas.menuActive) {
                    frameTime = System.currentTimeMillis();
                    if (frameTime - windowStart > 1000L) {
                        frameAccumulator = 0;
                        windowStart = frameTime;
                    }

                    System.gc();
                    Thread.yield();
                    if (frameAccumulator * 50 < frameTime - windowStart) {
                        frameAccumulator++;
                        frameTime = System.currentTimeMillis();
                        refresh();
                    }
                }
            }

            Thread.yield();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every redraw in this code, from run and from the blocking dialog loops, goes through this
     * one call.
     */
    public final void refresh() {
        Bablo.Menu.flushScreen();
    }

    /**
     * Runs once per in-game day after the date moves. It updates the player's state, records a
     * rating every 15 days, then does the monthly capital check and at most one random event.
     */
    public final void randomEvents() {
        player.advanceDay();

        if (GameState.day % 15 == 0 && GameState.day > 0) {
            Bablo.Menu.insertRecord(playerName, player.computeRating());
        }

        // Days replayed for a hospital stay only update the state and the rating; no checks or
        // events fire for them.
        if (advancingDays) return;

        // Checks fall on days 4, 34, 64 and so on. Day 4 only sets the baseline, and later checks
        // compare money against one and a half times it.
        if (GameState.day % 30 == 4) {
            if (GameState.day == 4) {
                showMessage(playerName + ", \u043f\u043e\u0439\u043c\u0438, \u043c\u044b \u0432\u0435\u0434\u044c \u0442\u0435\u0431\u044f \u043d\u0435 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0438\u0432\u0430\u0435\u043c! \u041c\u044b \u043f\u0440\u043e\u0441\u0442\u043e \u0431\u0443\u0434\u0435\u043c \u043f\u0440\u0438\u0445\u043e\u0434\u0438\u0442\u044c \u043a \u0442\u0435\u0431\u0435 \u043a\u0430\u0436\u0434\u044b\u0439 \u043c\u0435\u0441\u044f\u0446 \u0438 \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0442\u044c \u043a\u0430\u043a  \u0443 \u0442\u0435\u0431\u044f \u0434\u0435\u043b\u0430. \u0415\u0441\u043b\u0438 \u0442\u044b \u0437\u0430 \u043c\u0435\u0441\u044f\u0446 \u043d\u0435 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0448\u044c \u0441\u0432\u043e\u0439 \u043a\u0430\u043f\u0438\u0442\u0430\u043b \u043d\u0430 50%, \u043c\u044b \u0442\u0435\u0431\u044f \u0443\u0431\u044c\u0451\u043c. \u0417\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0439 \u0438\u043b\u0438 \u0443\u043c\u0440\u0438. \u0412\u0441\u0442\u0440\u0435\u0442\u0438\u043c\u0441\u044f \u0447\u0435\u0440\u0435\u0437 \u043c\u0435\u0441\u044f\u0446. \u0423\u0434\u0430\u0447\u0438!");
                targetCapital = player.money;
                return;
            }

            // Failure costs the car and the house and keeps the same target. Success raises the
            // target, so from 1000 the needs are 1500 on day 34 and then 2250 on day 64.
            if (targetCapital * 3L / 2L > player.money) {
                showMessage("\u041e\u0439 \u043e\u0439! \u041a\u0430\u043a \u043d\u0435\u0445\u043e\u0440\u043e\u0448\u043e \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0441\u044f! \u0417\u0430 \u0446\u0435\u043b\u044b\u0439 \u043c\u0435\u0441\u044f\u0446 \u0442\u044b \u0442\u0430\u043a \u0438 \u043d\u0435 \u0441\u043c\u043e\u0433 \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 \u0447\u0442\u043e\u0431\u044b \u0441\u043f\u0430\u0441\u0442\u0438 \u0441\u0432\u043e\u044e \u0436\u0430\u043b\u043a\u0443\u044e \u043b\u0435\u043d\u0438\u0432\u0443\u044e \u0442\u0443\u0448\u043a\u0443! \u0423 \u043c\u0435\u043d\u044f \u0441\u0435\u0433\u043e\u0434\u043d\u044f \u0445\u043e\u0440\u043e\u0448\u0435\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043d\u0438\u0435, \u043f\u043e\u044d\u0442\u043e\u043c\u0443 \u043c\u044b \u043f\u0440\u043e\u0441\u0442\u043e \u043e\u0442\u0440\u0435\u0436\u0435\u043c \u0442\u0435\u0431\u0435 \u043f\u0430\u043b\u0435\u0446 \u0438 \u0437\u0430\u0431\u0435\u0440\u0451\u043c \u0442\u0432\u043e\u044e \u043c\u0430\u0448\u0438\u043d\u0443 \u0438 \u043a\u0432\u0430\u0440\u0442\u0438\u0440\u0443.");
                GameState.assets.resetCar();
                GameState.assets.resetHouse();
            } else {
                showMessage("\u041f\u0440\u0438\u0432\u0435\u0442, \u043a\u0430\u043a \u0443\u0441\u043f\u0435\u0445\u0438? \u041d\u0443 \u0432\u043e\u0442 \u0438 \u043f\u0440\u043e\u0448\u0451\u043b \u043c\u0435\u0441\u044f\u0446. \u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0442\u044b \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u043b? \u041e, " + player.money + "! \u041c\u043e\u043b\u043e\u0434\u0435\u0446! \u0421\u0435\u0433\u043e\u0434\u043d\u044f \u0442\u0435\u0431\u0435 \u043f\u043e\u0432\u0435\u0437\u043b\u043e, \u0442\u044b \u043e\u0447\u0435\u043d\u044c \u0443\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u0447\u0443\u0432\u0430\u043a! \u041c\u044b \u0432\u0435\u0440\u043d\u0451\u043c\u0441\u044f \u0435\u0449\u0451 \u0447\u0435\u0440\u0435\u0437 \u043c\u0435\u0441\u044f\u0446 \u0438 \u043f\u0440\u043e\u0432\u0435\u0440\u0438\u043c \u043a\u0430\u043a \u0443 \u0442\u0435\u0431\u044f \u0434\u0435\u043b\u0430 \u0435\u0449\u0451 \u0440\u0430\u0437. \u041f\u043e\u043c\u043d\u0438, \u0443\u0432\u0435\u043b\u0438\u0447\u044c \u043a\u0430\u043f\u0438\u0442\u0430\u043b \u043d\u0430 50% \u0438\u043b\u0438 \u0443\u043c\u0440\u0438!");
                targetCapital = targetCapital * 3L / 2L;
            }
        }

        // Each roll below returns whether or not its event applies, so at most one event happens a
        // day and an earlier roll hides the later ones for that day.
        if (Bablo.nextInt() % 100 < 3) {
            // Car theft and the house fire below apply only to owned assets and are blocked when
            // hired[1] is set; the plane loss below has no such guard.
            if (Assets.carPrice > 0L && !GameState.hired[1]) {
                showMessage("\u0412\u0430\u0448\u0443 \u043c\u0430\u0448\u0438\u043d\u0443 \u0443\u0433\u043d\u0430\u043b\u0438.");
                GameState.assets.resetCar();
            }
            return;
        }

        if (Bablo.nextInt() % 100 < 1) {
            if (Assets.housePrice > 0L && !GameState.hired[1]) {
                showMessage("\u0421\u043b\u0443\u0447\u0438\u043b\u0441\u044f \u043f\u043e\u0436\u0430\u0440, \u0432\u0430\u0448\u0435 \u0436\u0438\u043b\u044c\u0435 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0441\u0433\u043e\u0440\u0435\u043b\u043e.");
                GameState.assets.resetHouse();
            }
            return;
        }

        if (Bablo.nextInt() % 1000 < 1) {
            if (Assets.planePrice > 0L) {
                showMessage("\u0412\u0430\u0448 \u0441\u0430\u043c\u043e\u043b\u0435\u0442 \u0431\u044b\u043b \u0443\u0433\u043d\u0430\u043d \u0442\u0435\u0440\u0440\u043e\u0440\u0438\u0441\u0442\u0430\u043c\u0438.");
                GameState.assets.resetPlane();
            }
            return;
        }

        if (Bablo.nextInt() % 1000 < 10) {
            if (!GameState.hired[1]) {
                // A loss of 1 to 5 per cent of money, truncated to whole hundredths: 12345 with a
                // factor of 3 gives 123 * 3 = 369.
                long amount = player.money / 100L * (1 + Bablo.nextInt() % 5);
                showMessage("\u041d\u0430 \u0432\u0430\u0441 \u043d\u0430\u043f\u0430\u043b\u0438 \u0431\u0430\u043d\u0434\u0438\u0442\u044b, \u043e\u0442\u043e\u0431\u0440\u0430\u043b\u0438 " + amount + " .p");
                player.tryPay(amount);
            }
            return;
        }

        if (Bablo.nextInt() % 1000 < 5) {
            if (!GameState.hired[2]) {
                long amount = player.money / 100L * (1 + Bablo.nextInt() % 5);
                showMessage("\u0423 \u0432\u0430\u0441 \u043e\u0442\u0441\u0443\u0434\u0438\u043b\u0438 " + amount + "p. \u0417\u0430\u0432\u0435\u0434\u0438\u0442\u0435 \u042e\u0440\u0438\u0441\u0442\u0430");
                player.tryPay(amount);
            }
            return;
        }

        if (Bablo.nextInt() % 1000 < 3) {
            if (!GameState.hired[0]) {
                // Two to six days are queued; the outermost advanceDay then replays them right
                // after this day.
                int days = 2 + Bablo.nextInt() % 5;
                showMessage("\u0412\u044b \u0437\u0430\u0431\u043e\u043b\u0435\u043b\u0438. \u0418 \u043f\u0440\u043e\u043b\u0435\u0436\u0438\u0442\u0435 \u0432 \u0431\u043e\u043b\u044c\u043d\u0438\u0446\u0435 " + days + " \u0434\u043d\u0435\u0439.");
                addSickDays(days);
            }
        }
    }

    /**
     * Shows the new-year message, then applies yearly interest to the loans.
     */
    public final void newYearEvent() {
        showMessage("\u0421 \u043d\u043e\u0432\u044b\u043c " + GameState.year + " \u0433\u043e\u0434\u043e\u043c!");
        GameState.loans.accrueInterest();
    }

    /**
     * The date is always recomputed as startTime plus day times 86400000 ms, never stepped, so
     * saved days and dates stay consistent. Each call, nested or not, saves the game at the end.
     */
    public final void advanceDay() {
        GameState.day++;
        if (GameState.day == 1) {
            showMessage("\u0414\u043b\u044f \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u0441\u0442\u0430\u0442\u0443\u0441\u0430 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u0437\u0432\u0435\u0437\u0434\u043e\u0447\u043a\u0443. \u0414\u043b\u044f \u0432\u044b\u0445\u043e\u0434\u0430 \u0432 \u043f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0435\u0435 \u043c\u0435\u043d\u044e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435 \u0440\u0435\u0448\u0435\u0442\u043a\u0443.");
        }

        GameState.setDate(GameState.startTime + GameState.day * 86400000L);

        // Fires when setDate leaves both dayOfMonth and month at 1.
        if (GameState.dayOfMonth == 1 && GameState.month == 1) {
            newYearEvent();
        }

        randomEvents();

        // skip the days spent in hospital
        if (!advancingDays) {
            advancingDays = true;
            int days = pendingDays;
            pendingDays = 0;
            for (int i = 0; i < days; i++) advanceDay();
            advancingDays = false;
        }

        lastPayTime = System.currentTimeMillis();
        saveGame();
    }

    /**
     * Queues sick days for advanceDay to replay; days reported while a replay is running are
     * dropped.
     */
    public final void addSickDays(int days) {
        if (!advancingDays) pendingDays += days;
    }

    /**
     * Opens a message dialog and blocks the game thread until a select press closes it, running
     * redraws and key polling itself because the thread that normally does this is the one
     * waiting. An empty message is skipped.
     */
    public final void showMessage(String message) {
        if (message.equals("")) return;
        showDialog(message);
        while (dialogOpen) {
            refresh();
            Thread.yield();
            pollKeys();
            Thread.yield();
        }
    }

    /**
     * In a dialog this selects the next option and sets confirmBlocked when that option is an
     * input field. On the account screens it walks the eight-button grid and changes subpage when
     * the cursor crosses into the next page's pair.
     */
    public final void moveUp() {
        if (dialogOpen) {
            dialogSelected = (dialogSelected + 1) % dialogOptions.length;
            if (dialogOptions[dialogSelected] == optionNone) {
                confirmBlocked = true;
            } else {
                confirmBlocked = false;
            }
            return;
        }
        switch (screen) {
            case SCREEN_PLACES:
                menuIndex = nextEnabledCell(menuIndex, 1);
                return;
            case SCREEN_ACCOUNT:
                // Entering the subpages always starts on the first button of subpage 201.
                screen = 201;
                cursor = 0;
                return;
            case SCREEN_BANK:
                cursor = (cursor + 1) % 4;
                return;
            case 201:
                cursor = nextEnabledCell(cursor, 1);
                // setupButtons keeps every even button enabled, so a step from any button lands on
                // the next page's first button at most and no page is skipped.
                if (cursor > 1) screen = 202;
                return;
            case 202:
                cursor = nextEnabledCell(cursor, 1);
                if (cursor > 3) screen = 203;
                return;
            case 203:
                cursor = nextEnabledCell(cursor, 1);
                if (cursor > 5) screen = 204;
                return;
            case 204:
                cursor = nextEnabledCell(cursor, 1);
                // Wrapping from 204 back to button 0 returns to the account overview; with button
                // 7 disabled that happens straight from cursor 6.
                if (cursor == 0) screen = SCREEN_ACCOUNT;
                return;
        }
    }

    /**
     * In a dialog this selects the previous option, leaving confirmBlocked as it was. On lists it
     * steps the cursor back by one, since adding the cell count minus one wraps backward.
     */
    public final void moveDown() {
        if (dialogOpen) {
            dialogSelected = (dialogSelected + (dialogOptions.length - 1)) % dialogOptions.length;
            return;
        }
        switch (screen) {
            case SCREEN_PLACES:
                // Step 3 + 6 is 9, which on six cells equals 3, so the highlight switches to the
                // same column of the other row.
                menuIndex = nextEnabledCell(menuIndex, gridWidth + gridWidth * gridHeight);
                return;
            case SCREEN_ACCOUNT:
                // On the 2x4 button grid the step 6 equals moving back two cells, one button pair.
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - gridWidth);
                return;
            case SCREEN_CITY:
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - 1);
                return;
            case SCREEN_TABLE:
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - 1);
                return;
            case SCREEN_BANK:
                cursor = (cursor + 3) % 4;
                return;
            case SCREEN_EMPLOYMENT:
                cursor = nextFreeIndex(-1);
                return;
            case 100:
            case 101:
            case 102:
            case 103:
                // With a one-column grid the step is gridHeight - 1. With 5 items, cursor 0 goes
                // to 4 and cursor 3 to 2.
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - 1);
                return;
        }
    }

    /**
     * Finds the next profession row for the employment cursor. If no later entry has the same
     * hired state as the cursor, the search jumps to the other section; otherwise it stays within
     * the cursor's section. Adding hired.length keeps a step of -1 non-negative in the modulus.
     */
    public final int nextFreeIndex(int step) {
        step += GameState.hired.length;
        boolean next = GameState.hired[cursor];
        int matching = 0;
        for (int i = cursor + 1; i < GameState.hired.length; i++) {
            if (GameState.hired[i] == next) {
                matching++;
            }
        }
        if (matching == 0) {
            for (int i = 0; i < GameState.hired.length; i++) {
                // Example: hired = [true, false, true] with cursor 1. No later entry is false, so
                // this finds the first true one starting from index 2 and returns 2.
                if (GameState.hired[(i * step + cursor + 1) % GameState.hired.length] != next) {
                    return (i * step + cursor + 1) % GameState.hired.length;
                }
            }
        } else {
            for (int i = 0; i < GameState.hired.length; i++) {
                if (GameState.hired[(i * step + cursor + 1) % GameState.hired.length] == next) {
                    return (i * step + cursor + 1) % GameState.hired.length;
                }
            }
        }
        // Reached only when no entry fits the chosen search; the cursor then resets to 0.
        return 0;
    }

    /**
     * In a dialog on an input field this deletes the last digit instead of moving. Otherwise it
     * selects the previous option. On the account pages it moves to the previous button, crossing
     * back a page as moveUp does forward.
     */
    public final void moveLeft() {
        if (dialogOpen) {
            if (dialogOptions[dialogSelected] == optionNone) {
                removeDigit(dialogSelected);
                confirmBlocked = true;
                return;
            }
            dialogSelected = (dialogSelected + (dialogOptions.length - 1)) % dialogOptions.length;
            if (dialogOptions[dialogSelected] == optionNone) {
                confirmBlocked = true;
            } else {
                confirmBlocked = false;
            }
            return;
        }
        switch (screen) {
            case SCREEN_PLACES:
                menuIndex = nextEnabledCell(menuIndex, gridWidth * gridHeight - 1);
                return;
            case SCREEN_ACCOUNT:
                screen = 204;
                // nextEnabledCell(0, 7) on eight cells gives 7, or 6 when the seventh button is
                // disabled, so entry from the left lands on the last subpage's last usable button.
                cursor = nextEnabledCell(0, gridWidth * gridHeight - 1);
                return;
            case SCREEN_BANK:
                cursor = (cursor + 3) % 4;
                return;
            case 201:
                if (cursor == 0) {
                    screen = SCREEN_ACCOUNT;
                } else {
                    cursor = 0;
                }
                return;
            case 202:
                // Moving back from a page's first button also switches to the previous page before
                // the cursor steps back.
                if (cursor == 2) screen = 201;
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - 1);
                return;
            case 203:
                if (cursor == 4) screen = 202;
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - 1);
                return;
            case 204:
                if (cursor == 6) screen = 203;
                cursor = nextEnabledCell(cursor, gridWidth * gridHeight - 1);
                return;
        }
    }

    /**
     * Every cell counts as selectable, which the catalogs need because they have no disabled rows.
     */
    public final void useAllCells() {
        activeFlags = allEnabled;
    }

    /**
     * The one-column grids below make the cursor's cell count equal to the number of rows the
     * matching screen lists.
     */
    public final void useTableGrid() {
        gridWidth = 1;
        gridHeight = GameState.itemCount;
    }

    public final void useBankGrid() {
        gridWidth = 2;
        gridHeight = 1;
    }

    public final void useCityGrid() {
        gridWidth = 1;
        gridHeight = GameState.cityMap.countNeighbors();
    }

    public final void useWorkerGrid() {
        gridWidth = 1;
        gridHeight = GameState.hired.length;
    }

    public final void useRatingGrid() {
        gridWidth = 1;
        gridHeight = GameState.highScoreNames.length;
    }

    /**
     * Uses a 2x4 grid, matching the eight subpage buttons. Even buttons are always enabled; an odd
     * button stays enabled only when its asset is owned, so unowned assets cannot be given up.
     */
    public final void setupButtons() {
        gridWidth = 2;
        gridHeight = 4;
        for (int i = 0; i < buttonEnabled.length; i++) buttonEnabled[i] = true;

        if (!GameState.assets.hasHouse()) buttonEnabled[3] = false;
        if (!GameState.assets.hasPlane()) buttonEnabled[5] = false;
        if (!GameState.assets.hasCar()) buttonEnabled[1] = false;
        if (!GameState.assets.hasLover()) buttonEnabled[7] = false;
    }

    /**
     * Asks whether to buy or sell the selected market item, then asks for an amount with the field
     * prefilled. Sell starts from the held amount and buy from the largest whole amount the money
     * covers. Only the confirm option commits the trade.
     */
    public final void tradeItem() {
        int option = askNumber("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u043f\u0440\u043e\u0434\u0430\u0442\u044c \u0438\u043b\u0438 \u043a\u0443\u043f\u0438\u0442\u044c " + GameState.itemNames[cursor] + "?", new int[] { optionBuy, optionSell, optionClose });

        if (option == optionSell) {
            setInput(0, GameState.itemAmounts[cursor]);
            int amount = askNumber("\u041f\u0440\u043e\u0434\u0430\u0436\u0430 " + GameState.itemNames[cursor] + ".\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e.", new int[] { optionNone, optionYes, optionClose });
            if (amount == optionYes) {
                player.sellItem(GameState.itemIds[cursor], parseInput(0));
            }
        }

        if (option == optionBuy) {
            // For example, money 1000 at price 300 prefills 3.
            setInput(0, player.money / player.getItemPrice(GameState.itemIds[cursor]));
            int amount = askNumber("\u041f\u043e\u043a\u0443\u043f\u043a\u0430 " + GameState.itemNames[cursor] + ".\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e.", new int[] { optionNone, optionYes, optionClose });
            if (amount == optionYes) {
                player.buyItem(GameState.itemIds[cursor], parseInput(0));
            }
        }
    }

    /**
     * Bank buttons 0-3: deposit, withdraw, take a loan, and go back, which is any other cursor.
     * Each amount comes from a numeric dialog and is applied only on confirm.
     */
    public final void handleBank() {
        if (cursor == 0) {
            setInput(0, 0);
            if (askNumber("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0434\u0435\u043d\u0435\u0433 \u043b\u043e\u0436\u0438\u043c \u043d\u0430 \u0441\u0447\u0435\u0442 ?", new int[] { optionNone, optionYes, optionClose }) == optionYes) {
                GameState.loans.deposit(parseInput(0));
            }
            return;
        }

        if (cursor == 1) {
            if (GameState.loans.balance > 0) {
                setInput(0, GameState.loans.balance);
                if (askNumber("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0434\u0435\u043d\u0435\u0433 \u0432\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0441\u043d\u044f\u0442\u044c \u0441\u043e \u0441\u0447\u0435\u0442\u0430 ?", new int[] { optionNone, optionYes, optionClose }) == optionYes) {
                    // Money grows by what withdraw returns, which may differ from the amount
                    // entered.
                    player.money += GameState.loans.withdraw(parseInput(0));
                }
            }
            return;
        }

        if (cursor == 2) {
            // At most five loans can be open at once; further requests get a refusal message.
            if (GameState.loans.loanCount < 5) {
                setInput(0, player.money);
                setInput(1, 30);
                // Field 0 is the amount, prefilled with current money, and field 1 is the term in
                // days, starting at 30. A refused request shows a notice, resets both fields with
                // the term at 12, and asks again until cancelled.
                while (askNumber("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0434\u0435\u043d\u0435\u0433 \u0432\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0432\u0437\u044f\u0442\u044c \u0432 \u043a\u0440\u0435\u0434\u0438\u0442? \u041d\u0430 \u043a\u0430\u043a\u043e\u0439 \u0441\u0440\u043e\u043a?", new int[] { optionNone, optionNone, optionYes, optionClose }) == optionYes) {
                    if (GameState.loans.canBorrow(parseInput(0), parseInput(1))) {
                        // The confirmation shows the repayment total from withInterest. Whether it
                        // is accepted or cancelled, handleBank returns afterwards.
                        if (askNumber("\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u0443\u0434\u0435\u0442\u0435 \u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0447\u0435\u0440\u0435\u0437 " + parseInput(1) + " \u0434. " + GameState.loans.withInterest(parseInput(0), parseInput(1)) + "!", new int[] { optionYes, optionClose }) == optionYes) {
                            GameState.loans.addLoan(parseInput(0), parseInput(1));
                        }
                        return;
                    }
                    showMessage("\u0411\u0430\u043d\u043a \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0434\u0430\u0442\u044c \u0432\u0430\u043c \u0442\u0430\u043a\u043e\u0439 \u043a\u0440\u0435\u0434\u0438\u0442!");
                    setInput(0, player.money);
                    setInput(1, 12);
                }
            } else {
                showMessage("\u0412\u0430\u043c \u043e\u0442\u043a\u0430\u0437\u0430\u043d\u043e \u0432 \u043a\u0440\u0435\u0434\u0438\u0442\u0435.");
            }
            return;
        }

        goBack();
    }

    /**
     * A hired profession at the cursor can be dismissed and an unhired one hired, each after a
     * yes/cancel dialog.
     */
    public final void handleEmployment() {
        if (GameState.hired[cursor]) {
            if (askNumber("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0435\u0433\u043e \u0443\u0432\u043e\u043b\u0438\u0442\u044c?", new int[] { optionYes, optionClose }) == optionYes) {
                player.dismiss(cursor);
            }
            return;
        }
        if (askNumber("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0435\u0433\u043e \u043d\u0430\u043d\u044f\u0442\u044c?", new int[] { optionYes, optionClose }) == optionYes) {
            player.tryHire(cursor);
        }
    }

    /**
     * Select first closes any open dialog, which is what ends the loops in showMessage and
     * askNumber. On the places screen it enters the chosen section and sets that section's grid
     * and active flags. Elsewhere it runs the current screen's action.
     */
    public final void handleSelect() {
        if (dialogOpen) {
            dialogOpen = false;
            dialogMode = -1;
            return;
        }

        if (screen == SCREEN_PLACES) {
            switch (menuIndex) {
                case 0:
                    screen = SCREEN_ACCOUNT;
                    cursor = 0;
                    setupButtons();
                    activeFlags = buttonEnabled;
                    if (!realEstateVisited) {
                        realEstateVisited = true;
                        // This message blocks until closed; activeFlags was already set to the
                        // button array above, so navigation works once it ends.
                        showMessage(playerName + ", \u044d\u0442\u043e \u0432\u0441\u0435 \u0442\u0432\u043e\u0435 \u0438\u043c\u0443\u0449\u0435\u0441\u0442\u0432\u043e! \u042d\u0442\u043e \u0442\u0430\u0447\u043a\u0430, \u043d\u0430 \u043a\u043e\u0442\u043e\u0440\u043e\u0439 \u0442\u044b \u0435\u0437\u0434\u0438\u0448\u044c, \u044d\u0442\u043e \u0442\u0432\u043e\u0439 \u0434\u043e\u043c \u0433\u0434\u0435 \u0442\u044b \u0436\u0438\u0432\u0435\u0448\u044c, \u044d\u0442\u043e \u0442\u0432\u043e\u044f \u043b\u044e\u0431\u043e\u0432\u043d\u0438\u0446\u0430 \u0438 \u0442\u0432\u043e\u0439 \u0441\u0430\u043c\u043e\u043b\u0435\u0442. \u0427\u0435\u043c \u043a\u0440\u0443\u0447\u0435 \u0442\u0432\u043e\u0438 \u0438\u0433\u0440\u0443\u0448\u043a\u0438 - \u0442\u0435\u043c \u043a\u0440\u0443\u0447\u0435 \u0442\u044b \u0441\u0430\u043c, \u043f\u043e\u043c\u043d\u0438 \u044d\u0442\u043e!");
                        return;
                    }
                    break;
                case 1:
                    screen = SCREEN_TABLE;
                    cursor = 0;
                    useTableGrid();
                    if (!marketVisited) {
                        marketVisited = true;
                        showMessage("\u0414\u0430, " + playerName + ", \u044d\u0442\u043e \u0441\u0430\u043c\u043e\u0435 \u0438\u043d\u0442\u0435\u0440\u0435\u0441\u043d\u043e\u0435 - \u043c\u0435\u0441\u0442\u043e \u0434\u043b\u044f \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438! \u0417\u0434\u0435\u0441\u044c \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u043f\u043e\u043a\u0443\u043f\u0430\u0442\u044c \u0438 \u043f\u0435\u0440\u0435\u043f\u0440\u043e\u0434\u0430\u0432\u0430\u0442\u044c \u043f\u043e \u0431\u043e\u043b\u0435\u0435 \u0432\u044b\u0433\u043e\u0434\u043d\u044b\u043c \u0446\u0435\u043d\u0430\u043c \u0440\u0430\u0437\u043d\u044b\u0435 \u0442\u043e\u0432\u0430\u0440\u044b. \u041d\u0430 \u043d\u0435\u043b\u0435\u0433\u0430\u043b\u044c\u043d\u044b\u0445 \u0442\u043e\u0432\u0430\u0440\u0430\u0445 \u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u043d\u0430\u043c\u043d\u043e\u0433\u043e \u0431\u043e\u043b\u044c\u0448\u0435... \u0445\u043e\u0442\u044f \u0440\u0438\u0441\u043a \u0432\u0441\u0435 \u043f\u043e\u0442\u0435\u0440\u044f\u0442\u044c \u0442\u043e\u0436\u0435 \u0432\u0435\u043b\u0438\u043a!");
                    }
                    activeFlags = allEnabled;
                    return;
                case 2:
                    screen = SCREEN_BANK;
                    cursor = 0;
                    if (!bankVisited) {
                        bankVisited = true;
                        showMessage(playerName + ", \u044d\u0442\u043e \u0431\u0430\u043d\u043a! \u0422\u044b \u043a\u043e\u043d\u0435\u0447\u043d\u043e \u0436\u0435 \u0437\u043d\u0430\u0435\u0448\u044c, \u0447\u0442\u043e \u0437\u0434\u0435\u0441\u044c \u0442\u044b \u0440\u0435\u0430\u043b\u044c\u043d\u043e \u043c\u043e\u0436\u0435\u0448\u044c \u0431\u0440\u0430\u0442\u044c \u0434\u0435\u043d\u044c\u0433\u0438 \u0432 \u043a\u0440\u0435\u0434\u0438\u0442 \u0438 \u043b\u043e\u0436\u0438\u0442\u044c \u0438\u0445 \u043f\u043e\u0434 \u043f\u0440\u043e\u0446\u0435\u043d\u0442\u044b. \u041d\u0443, \u0434\u0443\u043c\u0430\u044e, \u0442\u044b \u0432 \u043a\u0443\u0440\u0441\u0435");
                    }
                    useBankGrid();
                    activeFlags = allEnabled;
                    return;
                case 3:
                    screen = SCREEN_CITY;
                    // If no city is set yet, one is picked at random so the neighbour list has a
                    // starting point.
                    if (CityMap.currentCity == null) GameState.cityMap.randomMove();
                    cursor = 0;
                    useCityGrid();
                    activeFlags = allEnabled;
                    if (!airportVisited) {
                        airportVisited = true;
                        showMessage("\u0421\u043b\u0443\u0448\u0430\u0439, " + playerName + ", \u0435\u0441\u043b\u0438 \u0442\u044b \u0445\u043e\u0447\u0435\u0448\u044c \u043f\u043e\u043b\u0435\u0442\u0435\u0442\u044c \u0432 \u0434\u0440\u0443\u0433\u043e\u0439 \u0433\u043e\u0440\u043e\u0434 - \u0438\u0434\u0438 \u0432 \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442! \u0412 \u0434\u0440\u0443\u0433\u0438\u0445 \u0433\u043e\u0440\u043e\u0434\u0430\u0445 \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u0434\u0440\u0443\u0433\u0438\u0435 \u0446\u0435\u043d\u044b \u043d\u0430 \u0442\u043e\u0432\u0430\u0440\u044b, \u043d\u0430 \u044d\u0442\u043e\u043c \u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u043e\u0433\u0440\u043e\u043c\u043d\u044b\u0435 \u0434\u0435\u043d\u044c\u0433\u0438!");
                        return;
                    }
                    break;
                case 4:
                    screen = SCREEN_EMPLOYMENT;
                    cursor = 0;
                    useWorkerGrid();
                    activeFlags = allEnabled;
                    if (!employmentVisited) {
                        employmentVisited = true;
                        showMessage(playerName + ", \u0442\u044b \u0432\u0435\u0434\u044c \u043f\u043e\u043d\u0438\u043c\u0430\u0435\u0448\u044c \u0447\u0442\u043e \u0431\u0435\u0437 \u0433\u0440\u0430\u043c\u043e\u0442\u043d\u043e\u0433\u043e \u044e\u0440\u0438\u0441\u0442\u0430, \u043e\u0445\u0440\u0430\u043d\u044b \u0438 \u0434\u043e\u043a\u0442\u043e\u0440\u0430 \u0442\u044b \u0434\u043e\u043b\u0433\u043e \u043d\u0435 \u043f\u0440\u043e\u0442\u044f\u043d\u0435\u0448\u044c? \u041a\u043e\u0433\u0434\u0430 \u0443 \u0442\u0435\u0431\u044f \u0431\u0443\u0434\u0435\u0442 \u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 - \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e \u043d\u0430\u0439\u043c\u0438 \u0442\u0435\u0445, \u043a\u0442\u043e \u0442\u0435\u0431\u0435 \u043d\u0443\u0436\u0435\u043d!");
                        return;
                    }
                    break;
                case 5:
                    screen = SCREEN_RATING;
                    cursor = 0;
                    useRatingGrid();
                    activeFlags = allEnabled;
                    if (!ratingVisited) {
                        ratingVisited = true;
                        showMessage("\u041a\u043e\u0433\u0434\u0430-\u043d\u0438\u0431\u0443\u0434\u044c \u0442\u044b \u0441\u0442\u0430\u043d\u0435\u0448\u044c \u0441\u0430\u043c\u044b\u043c \u0431\u043e\u0433\u0430\u0442\u044b\u043c \u0438 \u0432\u043b\u0438\u044f\u0442\u0435\u043b\u044c\u043d\u044b\u043c \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u043e\u043c \u0432 \u044d\u0442\u043e\u0439 \u0441\u0442\u0440\u0430\u043d\u0435 \u0438 \u043e\u043a\u0430\u0436\u0435\u0448\u044c\u0441\u044f \u0432 \u044d\u0442\u043e\u043c \u0441\u043f\u0438\u0441\u043a\u0435... \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0430\u043c\u044b\u0435 \u043b\u0443\u0447\u0448\u0438\u0435 \u043f\u043e\u043f\u0430\u0434\u0430\u044e\u0442 \u0432 \u044d\u0442\u043e\u0442 \u0441\u043f\u0438\u0441\u043e\u043a!");
                    }
                    break;
            }
            return;
        }

        if (screen == SCREEN_EMPLOYMENT) {
            handleEmployment();
        } else if (screen == SCREEN_BANK) {
            handleBank();
        } else if (screen == SCREEN_TABLE) {
            tradeItem();
        } else if (screen == SCREEN_CITY) {
            // The fare is charged only without a plane, and the && skips the charge when a plane
            // is owned. A successful flight returns to places and passes a day, which can fire
            // events and saves.
            if (!GameState.assets.hasPlane() && !player.tryPay(GameState.cityMap.travelTime(CityMap.currentCity, CityMap.neighborNames[cursor]))) {
                showMessage("\u0423 \u0432\u0430\u0441 \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 \u0434\u043b\u044f \u043f\u0435\u0440\u0435\u043b\u0435\u0442\u0430.");
            } else {
                GameState.cityMap.moveTo(CityMap.neighborNames[cursor]);
                goBack();
                advanceDay();
            }
        } else if (screen == SCREEN_ACCOUNT) {
            goBack();
        } else if (screen == 201 || screen == 203 || screen == 202 || screen == 204) {
            gridWidth = 1;
            switch (cursor) {
                case 0:
                    screen = 100;
                    loadItems(100);
                    gridHeight = itemCount;
                    useAllCells();
                    cursor = 0;
                    break;
                case 1:
                    GameState.assets.forfeitCar();
                    setupButtons();
                    cursor = 0;
                    break;
                case 2:
                    screen = 102;
                    loadItems(101);
                    gridHeight = itemCount;
                    useAllCells();
                    cursor = 0;
                    break;
                case 3:
                    GameState.assets.forfeitHouse();
                    setupButtons();
                    cursor = 2;
                    break;
                case 4:
                    screen = 101;
                    loadItems(102);
                    gridHeight = itemCount;
                    useAllCells();
                    cursor = 0;
                    break;
                case 5:
                    GameState.assets.forfeitPlane();
                    setupButtons();
                    cursor = 4;
                    break;
                case 6:
                    screen = 103;
                    loadItems(103);
                    gridHeight = itemCount;
                    useAllCells();
                    cursor = 0;
                    break;
                case 7:
                    GameState.assets.resetLover();
                    setupButtons();
                    cursor = 6;
                    break;
            }
            return;
        } else if ((screen == 100 || screen == 102 || screen == 101 || screen == 103) && buyOrSell(cursor)) {
            goBack();
        }
    }

    /**
     * Top-level sections return to the 3x2 places grid. On the places screen, back clears the key
     * state and calls pauseApp. Catalogs return to the account overview with its buttons rebuilt;
     * on subpages 201-204 back does nothing.
     */
    public final void goBack() {
        if (screen == SCREEN_ACCOUNT || screen == SCREEN_CITY || screen == SCREEN_TABLE || screen == SCREEN_BANK || screen == SCREEN_EMPLOYMENT || screen == SCREEN_RATING) {
            screen = SCREEN_PLACES;
            gridWidth = 3;
            gridHeight = 2;
            activeFlags = allEnabled;
        } else if (screen == SCREEN_PLACES) {
            // Clearing both key words keeps the back press from being seen again as a new press.
            GameCanvas.keyState = 0;
            GameCanvas.pendingKey = 0;
            Bablo.Instance.pauseApp();
        } else {
            switch (screen) {
                case 100:
                case 101:
                case 102:
                case 103:
                    screen = SCREEN_ACCOUNT;
                    cursor = 0;
                    gridWidth = 2;
                    gridHeight = 4;
                    setupButtons();
                    activeFlags = buttonEnabled;
                    return;
            }
        }
    }

    /**
     * pendingKey holds the key bits from the previous poll, so each action fires once per press.
     * Direction bits do nothing in message dialogs (mode 1000), and back does nothing while any
     * dialog is open.
     */
    public final void pollKeys() {
        // react to keys only on the press edge
        if ((GameCanvas.pendingKey & 0x200) == 0 && (GameCanvas.keyState & 0x200) != 0) {
            statsOpen = 1 - statsOpen;
        }
        if ((GameCanvas.pendingKey & 4) == 0 && (GameCanvas.keyState & 4) != 0 && dialogMode != 1000) {
            moveLeft();
        }
        if ((GameCanvas.pendingKey & 8) == 0 && (GameCanvas.keyState & 8) != 0 && dialogMode != 1000) {
            moveUp();
        }
        if ((GameCanvas.pendingKey & 1) == 0 && (GameCanvas.keyState & 1) != 0 && dialogMode != 1000) {
            moveDown();
        }
        if ((GameCanvas.pendingKey & 2) == 0 && (GameCanvas.keyState & 2) != 0 && dialogMode != 1000) {
            moveRight();
        }
        if ((GameCanvas.pendingKey & 0x400) == 0 && (GameCanvas.keyState & 0x400) != 0 && !dialogOpen) {
            goBack();
        }
        if ((GameCanvas.pendingKey & 0x800) == 0 && (GameCanvas.keyState & 0x800) != 0) {
            // Key state is moved forward before handleSelect because it may block in a nested
            // dialog loop that polls again. Without that, the same press would count as new, close
            // the fresh dialog at once, and skip the digit check below.
            GameCanvas.pendingKey = GameCanvas.keyState;
            GameCanvas.keyState = 0;
            handleSelect();
            return;
        }
        if ((GameCanvas.pendingKey & 0x10) == 0 && (GameCanvas.keyState & 0x10) != 0) {
            // A digit goes to the selected input field only; appendDigit ignores it otherwise.
            appendDigit(GameCanvas.keyDigit);
        }
        GameCanvas.pendingKey = GameCanvas.keyState;
        GameCanvas.keyState = 0;
    }

    /**
     * In a dialog this selects the next option without touching confirmBlocked. Elsewhere it moves
     * forward: by a row on the places grid, by one button pair on the account grid, and by one
     * entry on lists.
     */
    public final void moveRight() {
        if (dialogOpen) {
            dialogSelected = (dialogSelected + 1) % dialogOptions.length;
            return;
        }
        switch (screen) {
            case SCREEN_PLACES:
                menuIndex = nextEnabledCell(menuIndex, gridWidth);
                return;
            case SCREEN_ACCOUNT:
                cursor = nextEnabledCell(cursor, gridWidth);
                return;
            case SCREEN_CITY:
                cursor = nextEnabledCell(cursor, 1);
                return;
            case SCREEN_TABLE:
                cursor = nextEnabledCell(cursor, 1);
                return;
            case SCREEN_BANK:
                cursor = (cursor + 1) % 4;
                return;
            case SCREEN_EMPLOYMENT:
                cursor = nextFreeIndex(1);
                return;
            case 100:
            case 101:
            case 102:
            case 103:
                cursor = nextEnabledCell(cursor, 1);
                return;
        }
    }

    /**
     * Walks the ring of gridWidth*gridHeight cells by step and returns the first active cell after
     * start. On six cells a step of 5 from 0 returns 5. If start is the only active cell the walk
     * comes back to it, and a zero-cell grid makes the % throw ArithmeticException.
     */
    public final int nextEnabledCell(int start, int step) {
        int index;
        for (index = (start + step) % (gridWidth * gridHeight); !activeFlags[index]; index = (index + step) % (gridWidth * gridHeight)) {
        }
        return index;
    }

    /**
     * A leading "0" is replaced rather than extended, so 0 then 5 gives "5"; the field holds at
     * most ten digits.
     */
    public final void appendDigit(int digit) {
        if (dialogOpen && dialogOptions[dialogSelected] == optionNone) {
            if (inputValues[dialogSelected].equals("0")) {
                inputValues[dialogSelected] = "" + digit;
            } else if (inputValues[dialogSelected].length() < 10) {
                inputValues[dialogSelected] = inputValues[dialogSelected] + "" + digit;
            }
        }
    }

    /**
     * Drops the last character; removing the only digit leaves "0", so the field is never empty.
     * For example, "305" becomes "30" and "7" becomes "0".
     */
    public final void removeDigit(int index) {
        String current = "";
        for (int i = 0; i < inputValues[index].length() - 1; i++) {
            current = current + "" + inputValues[index].charAt(i);
        }
        if (current.length() == 0) current = "0";
        inputValues[index] = current;
    }

    /**
     * Loads the background and the icon set, then busy-waits 500 ms with yields. A load failure is
     * printed and leaves the remaining images unset; drawScreen's fill covers a missing
     * background.
     */
    public static final void loadImages() {
        framesLoaded = 0;
        try {
            background = Image.createImage(backgroundPath);

            Bablo.loadImageRes(icons, iconLoaded, spritePath_128Lite, true);

            long waitUntil = System.currentTimeMillis() + 500L;
            while (System.currentTimeMillis() < waitUntil) {
                Thread.yield();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads record 1 in exactly the order saveGame writes it: money, date, start time, birthday,
     * day count, then the player's own data. Once saveGame recreates the store, its single record
     * is the first in a new record store and gets ID 1.
     */
    public static final void loadSave() {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(GameCanvas.saveStore.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            player.money = dis.readLong();
            GameState.dayOfMonth = dis.readInt();
            GameState.month = dis.readInt();
            GameState.year = dis.readInt();
            GameState.startTime = dis.readLong();
            GameState.birthDay = dis.readInt();
            GameState.birthMonth = dis.readInt();
            GameState.day = dis.readInt();
            player.load(dis);

            dis.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value as decimal text, so long amounts such as money can prefill a field.
     */
    public final void setInput(int index, long value) {
        inputValues[index] = "" + value;
    }

    /**
     * Integer.parseInt limits a field to int range. A ten-digit entry above 2147483647, or any
     * text that fails to parse, gives 0.
     */
    public final int parseInput(int index) {
        try {
            return Integer.parseInt(inputValues[index]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Keeps exactly one save record: an existing store is closed, deleted and reopened before the
     * new bytes are added. Any storage or stream error is printed and that save is skipped.
     */
    public static final void saveGame() {
        try {
            if (GameCanvas.saveStore.getNumRecords() > 0) {
                GameCanvas.saveStore.closeRecordStore();
                RecordStore.deleteRecordStore(saveRecordName);
                GameCanvas.saveStore = RecordStore.openRecordStore(saveRecordName, true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeLong(player.money);
            dos.writeInt(GameState.dayOfMonth);
            dos.writeInt(GameState.month);
            dos.writeInt(GameState.year);
            dos.writeLong(GameState.startTime);
            dos.writeInt(GameState.birthDay);
            dos.writeInt(GameState.birthMonth);
            dos.writeInt(GameState.day);
            player.save(dos);

            byte[] data = baos.toByteArray();
            GameCanvas.saveStore.addRecord(data, 0, data.length);

            dos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed dialog without blocking; only mode 1, the insufficient-funds notice, sets text
     * and layout. It stays on screen until the next select closes it.
     */
    public final void showDialogMode(int mode) {
        dialogMode = mode;
        dialogOpen = true;

        switch (dialogMode) {
            case 1:
                dialogText = "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 \u0434\u043b\u044f \u043f\u043e\u043a\u0443\u043f\u043a\u0438!";
                layoutDialog();
                break;
        }
    }

    /**
     * Sets up a message dialog without waiting; showMessage adds the blocking loop.
     */
    public final void showDialog(String text) {
        dialogMode = 1000;
        dialogOpen = true;
        dialogText = text;
        layoutDialog();
    }

    /**
     * Shows a question with the given option codes and blocks until a select press closes it, then
     * returns the code at the selected position, not the position. The caller fills any input
     * fields with setInput beforehand and reads them with parseInput afterwards.
     */
    public final int askNumber(String prompt, int[] options) {
        dialogMode = 2000;
        dialogOptions = options;
        dialogSelected = 0;
        dialogOpen = true;
        dialogText = prompt;

        // Starting on an input field marks confirmation as blocked, matching what moveUp and
        // moveLeft set when they land on one.
        if (dialogOptions[dialogSelected] == optionNone) {
            confirmBlocked = true;
        }

        layoutDialog();

        while (dialogOpen) {
            refresh();
            Thread.yield();
            pollKeys();
            Thread.yield();
        }

        confirmBlocked = false;
        return options[dialogSelected];
    }

    /**
     * Buys the catalog item at index, counting the current car, plane or house as trade-in value.
     * A type-103 purchase gets no refund. Returns true only when the new asset was recorded.
     */
    public final boolean buyOrSell(int index) {
        long money = player.money;
        long refund = 0;
        long price = itemPrices[index];

        // the current item is sold back when a new one is bought
        switch (screen) {
            case 100:
                money += Assets.carPrice;
                refund = Assets.carPrice;
                break;
            case 101:
                money += Assets.planePrice;
                refund = Assets.planePrice;
                break;
            case 102:
                money += Assets.housePrice;
                refund = Assets.housePrice;
                break;
        }

        // Example: money 3000 with a car worth 5000 can buy a 7000 car; the refund is credited,
        // the price paid, and 1000 remains.
        if (money < price) {
            showDialogMode(1);
            return false;
        }

        // The refund is credited before paying so that tryPay sees the combined amount checked
        // just above.
        player.addMoney(refund);
        player.tryPay(price);

        switch (screen) {
            case 100:
                Assets.carPrice = price;
                Assets.carName = itemNames[index];
                return true;
            case 101:
                Assets.planePrice = price;
                Assets.planeName = itemNames[index];
                return true;
            case 102:
                Assets.housePrice = price;
                Assets.houseName = itemNames[index];
                return true;
            case 103:
                Assets.loverPrice = price;
                Assets.loverName = itemNames[index];
                return true;
            default:
                return false;
        }
    }
}
