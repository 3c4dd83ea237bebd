/*
 * Keeps the state of a buy-and-sell game and runs its daily turn. That state covers cash, a
 * six-slot inventory, market prices, hired workers, one timed news event, an eight-entry
 * high-score table and the calendar. Most fields are static, so constructing a GameState resets
 * state that other classes read directly. advanceDay runs each day in a fixed order: nights
 * without a house, a birthday gift, news, due loans, monthly wages and regions, the rating, and
 * prices every fifth day. Buying, selling and valuation read itemPrices indexed by item id. save
 * and load stream the same fields in the same order, delegating the tail to loans and assets.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

public final class GameState {
    /**
     * Instance cash in currency units; the constructor starts it at getStartingCapital, and
     * tryPay, tryHire, dismiss and the trade methods adjust it.
     */
    public long money;
    public static long startTime;
    public static int day;
    public static int dayOfMonth;
    public static int month;
    public static int year;
    /**
     * Scratch buffer for formatNumber, allocated with 12 slots in the constructor, so formatNumber
     * can only be used after a GameState exists.
     */
    public static int[] digits;
    public static Assets assets;
    public static CityMap cityMap;
    public static DebtBook loans;
    public static String[] itemNames;
    public static int[] itemIds;
    public static int[] itemAmounts;
    public static int itemCount;
    public static int[] itemPrices;
    /**
     * Indexed by item id, the same index itemPrices uses. Index 0 matches id 0, which getItemName
     * maps to an empty name and initItems never adds.
     */
    public static int[] basePrices = new int[]{1, 3500, 2000, 45000, 200, 500};
    /**
     * Spread passed with the matching basePrices entry to Bablo.GetNormalInt in updatePrices.
     */
    public static int[] priceVariance;
    /**
     * Re-rolled in pickRegions. When the current city equals primaryRegion, prices are scaled by
     * 3/4, and when it equals secondaryRegion, by 3/2.
     */
    public int primaryRegion;
    public int secondaryRegion;
    public int newsRegion;
    /**
     * Item id (1 to 5) whose price the news changes, compared against the price index in
     * updatePrices.
     */
    public int newsType;
    /**
     * Percentage of the drawn price while the news lasts. It is divided by newsScale, so 250 means
     * two and a half times the price.
     */
    public int newsEffect;
    public int newsScale;
    /**
     * The news price override stops applying once day reaches this value, and new news is only
     * rolled after day passes it by more than 2.
     */
    public int newsEndDay;
    public static boolean[] hired;
    public static final String[] professionNames = new String[]{
            "\u0412\u0440\u0430\u0447", "\u041e\u0445\u0440\u0430\u043d\u0430", "\u042e\u0440\u0438\u0441\u0442"};
    /**
     * Each entry serves as the hiring fee in tryHire, the monthly wage in payWorkers and half the
     * severance in getSeverance.
     */
    public static final int[] professionCosts = new int[]{80000, 245000, 170000};
    public static String[] highScoreNames;
    public static int[] highScores;
    public static int birthDay;
    public static int birthMonth;
    public static String currencySuffix;
    /**
     * Counts nights spent while assets reports no house. Nothing shown here resets it.
     */
    public static int streetNights;

    static {
        priceVariance = new int[]{1, 1000, 1000, 15000, 50, 100};
        itemCount = 0;
        currencySuffix = "\u0440.";
        streetNights = 0;
    }

    /**
     * The arrays must exist before initHighScores and initItems run, because both write into them.
     * Assigning the statics here discards any state left from an earlier instance.
     */
    public GameState() {
        assets = new Assets();
        cityMap = new CityMap();
        loans = new DebtBook();
        itemNames = new String[6];
        itemIds = new int[6];
        itemAmounts = new int[6];
        itemPrices = new int[6];
        itemCount = 0;
        highScoreNames = new String[8];
        highScores = new int[8];
        // With all names null and all scores 0, each of the seven seeded entries goes in by score.
        // This leaves the eighth slot with a null name and score 0.
        initHighScores();
        initItems();
        cityMap.randomMove();
        digits = new int[12];
        // The calendar fields come from the real clock at construction time, not from the day
        // counter.
        this.money = getStartingCapital();
        startTime = System.currentTimeMillis();
        day = 0;
        hired = new boolean[3];
        setDate(startTime);
    }

    public final void initHighScores() {
        addHighScore("\u0413\u043e\u0448\u0430", 21000);
        addHighScore("\u0420\u043e\u043c\u0430", 37400);
        addHighScore("\u0411\u043e\u0440\u0438\u0441", 54560);
        addHighScore("\u0414\u0436\u043e\u043d", 28780);
        addHighScore("\u0414\u043e\u043d\u0430\u043b\u044c\u0434", 21900);
        addHighScore("\u041f\u0430\u0432\u0435\u043b", 12900);
        addHighScore("\u0411\u0438\u043b\u043b", 82900);
    }

    /**
     * Reads in exactly the order save writes: item count, id/amount pairs, three hire flags, eight
     * name/score pairs, the city name, then loans and assets. Any exception ends reading quietly,
     * and fields read before it keep their new values. Money, prices and item names are not in
     * this stream, so the names stay as initItems set them.
     */
    public final void load(DataInputStream is) {
        try {
            itemCount = is.readInt();
            for (int i = 0; i < itemCount; ++i) {
                int id = is.readInt();
                int count = is.readInt();
                itemIds[i] = id;
                itemAmounts[i] = count;
            }
            for (int i = 0; i < hired.length; ++i) {
                hired[i] = is.readBoolean();
            }
            for (int i = 0; i < highScoreNames.length; ++i) {
                highScoreNames[i] = is.readUTF();
                highScores[i] = is.readInt();
            }
            // The stored city is restored by name through cityMap.moveTo.
            cityMap.moveTo(is.readUTF());
            loans.load(is);
            assets.load(is);
        } catch (Exception e) {
        }
    }

    public final void save(DataOutputStream os) {
        try {
            os.writeInt(itemCount);
            for (int i = 0; i < itemCount; ++i) {
                os.writeInt(itemIds[i]);
                os.writeInt(itemAmounts[i]);
            }
            for (int i = 0; i < hired.length; ++i) {
                os.writeBoolean(hired[i]);
            }
            for (int i = 0; i < highScoreNames.length; ++i) {
                os.writeUTF(highScoreNames[i]);
                os.writeInt(highScores[i]);
            }
            os.writeUTF(CityMap.currentCity);
            loans.save(os);
            assets.save(os);
        } catch (Exception e) {
        }
    }

    /**
     * Bubble sort into descending score order, with names moving alongside their scores. It swaps
     * only on strictly greater scores, so equal scores keep their relative order, and it repeats
     * passes until one makes no swap.
     */
    public final void sortHighScores() {
        boolean swapped = true;
        while (swapped) {
            swapped = false;
            for (int i = 1; i < 8; ++i) {
                if (highScores[i] > highScores[i - 1]) {
                    swapped = true;
                    String tmpName = highScoreNames[i];
                    highScoreNames[i] = highScoreNames[i - 1];
                    highScoreNames[i - 1] = tmpName;
                    int tmpScore = highScores[i];
                    highScores[i] = highScores[i - 1];
                    highScores[i - 1] = tmpScore;
                }
            }
        }
    }

    /**
     * An existing entry with the same name, matched by reference or equals, gets its score
     * replaced and the table re-sorted. A null name therefore matches the first empty slot.
     */
    public final void addHighScore(String name, int score) {
        for (int i = 0; i < 8; ++i) {
            if (highScoreNames[i] == name || (name != null && name.equals(highScoreNames[i]))) {
                highScores[i] = score;
                sortHighScores();
                return;
            }
        }
        // Otherwise the new entry lands at the first index, up to 7, whose score is below it.
        // Entries below shift down one, and the last one is dropped. Example: with scores 82900,
        // 54560, 37400, 28780, 21900, 21000, 12900, 0, adding 30000 stops at index 3. The 0 entry
        // falls off.
        int pos = 0;
        while (pos < 7 && highScores[pos] >= score) {
            ++pos;
        }
        if (pos < 8) {
            for (int i = 7; i > pos; --i) {
                highScoreNames[i] = highScoreNames[i - 1];
                highScores[i] = highScores[i - 1];
            }
            highScoreNames[pos] = name;
            highScores[pos] = score;
        }
    }

    public final void randomizeBirthday() {
        // Both fields are later compared with dayOfMonth and month in advanceDay to trigger the
        // gift.
        birthDay = 2 + Bablo.nextInt() % 25;
        birthMonth = 1 + Bablo.nextInt() % 11;
    }

    /**
     * Twice the profession cost, e.g. 80000 gives 160000.
     */
    public final int getSeverance(int i) {
        return professionCosts[i] * 2;
    }

    /**
     * The worker is released even when the money cannot cover severance. In that case money is set
     * to 0 rather than going negative, e.g. 100000 against 160000 leaves 0.
     */
    public final void dismiss(int i) {
        hired[i] = false;
        if (this.money > this.getSeverance(i)) {
            this.money -= this.getSeverance(i);
            return;
        }
        this.money = 0;
    }

    public final boolean tryHire(int i) {
        // Requires strictly more money than the fee, whereas tryPay accepts an exact amount.
        if (this.money > professionCosts[i]) {
            this.money -= professionCosts[i];
            hired[i] = true;
            return true;
        }
        return false;
    }

    /**
     * Adds to an existing slot with the same id, or appends a new slot. Each id occupies at most
     * one slot, which the buy and sell loops rely on.
     */
    public final void addItem(int id, int amount) {
        for (int i = 0; i < itemCount; ++i) {
            if (itemIds[i] == id) {
                itemAmounts[i] += amount;
                return;
            }
        }
        itemAmounts[itemCount] = amount;
        itemIds[itemCount] = id;
        itemNames[itemCount] = this.getItemName(id);
        ++itemCount;
    }

    public final String getItemName(int id) {
        switch (id) {
            case 1:
                return "\u041e\u0440\u0443\u0436\u0438\u0435";
            case 2:
                return "\u041d\u0430\u0440\u043a\u043e\u0442\u0438\u043a\u0438";
            case 3:
                return "\u0411\u0430\u0431\u043e\u0447\u043a\u0438";
            case 4:
                return "\u041b\u0435\u0441";
            case 5:
                return "\u041d\u0435\u0444\u0442\u044c";
            case 0:
            default:
                return "";
        }
    }

    /**
     * Picks one of twelve events and a city. Each event sets newsType to an item id and draws
     * newsEffect from that event's range, e.g. 200 plus up to 499 for event 0, which is two to
     * about seven times the price. The event lasts four to six days. Event values outside 0 to 11
     * leave the earlier news fields partly overwritten and show no message.
     */
    public final void triggerNews() {
        String tmp;
        int event = Bablo.nextInt() % 12;
        // the news always concerns a city other than the current one
        int region = 1 + Bablo.nextInt() % (CityMap.cityCount - 1);
        while (region == cityMap.cityIndex(CityMap.currentCity)) {
            region = 1 + Bablo.nextInt() % (CityMap.cityCount - 1);
        }
        // Fixed divisor that turns newsEffect into a percentage in updatePrices.
        this.newsScale = 100;
        this.newsEndDay = day + 4 + Bablo.nextInt() % 3;
        this.newsRegion = region;
        String prefix = "\u041d\u043e\u0432\u043e\u0441\u0442\u0438." + CityMap.cityNames[region];
        switch (event) {
            case 0: {
                tmp = prefix + ".         \u0423\u043c\u0435\u0440 \u043d\u0435\u0444\u0442\u044f\u043d\u043e\u0439 \u043a\u043e\u0440\u043e\u043b\u044c, \u0446\u0435\u043d\u0430 \u043d\u0430 \u043d\u0435\u0444\u0442\u044c \u0440\u0435\u0437\u043a\u043e \u0432\u043e\u0437\u0440\u043e\u0441\u043b\u0430!";
                this.newsType = 5;
                this.newsEffect = 200 + Bablo.nextInt() % 500;
                break;
            }
            case 1: {
                tmp = prefix + ".         \u0421\u043b\u0443\u0447\u0438\u043b\u0441\u044f \u043f\u043e\u0436\u0430\u0440 \u043d\u0430 \u043d\u0435\u0444\u0442\u0435\u0445\u0440\u0430\u043d\u0438\u043b\u0438\u0449\u0435!";
                this.newsType = 5;
                this.newsEffect = 200 + Bablo.nextInt() % 300;
                break;
            }
            case 2: {
                tmp = prefix + ".         \u041f\u043e\u0432\u0441\u0442\u0430\u043d\u0446\u0430\u043c\u0438 \u0431\u044b\u043b \u043f\u0435\u0440\u0435\u043a\u0440\u044b\u0442 \u043d\u0435\u0444\u0442\u0435\u043f\u0440\u043e\u0432\u043e\u0434!";
                this.newsType = 5;
                this.newsEffect = 200 + Bablo.nextInt() % 100;
                break;
            }
            case 3: {
                tmp = prefix + ".         \u041f\u0440\u043e\u0438\u0437\u043e\u0448\u0435\u043b \u043f\u043e\u0436\u0430\u0440 \u043d\u0430 \u0441\u043a\u043b\u0430\u0434\u0435 \u0441\u0442\u0440\u043e\u0439\u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u043e\u0432!";
                this.newsType = 4;
                this.newsEffect = 150 + Bablo.nextInt() % 100;
                break;
            }
            case 4: {
                tmp = prefix + ".         \u041f\u043b\u0430\u043d\u0438\u0440\u0443\u0435\u0442\u0441\u044f \u0433\u0440\u0430\u043d\u0434\u0438\u043e\u0437\u043d\u043e\u0435 \u0441\u0442\u0440\u043e\u0438\u0442\u0435\u043b\u044c\u0441\u0442\u0432\u043e, \u0438\u0449\u0443\u0442 \u043f\u043e\u0441\u0442\u0430\u0432\u0449\u0438\u043a\u043e\u0432 \u0441\u044b\u0440\u044c\u044f!";
                this.newsType = 4;
                this.newsEffect = 100 + Bablo.nextInt() % 100;
                break;
            }
            case 5: {
                tmp = prefix + ".         \u041c\u0412\u0414 \u043f\u0440\u043e\u0433\u043d\u043e\u0437\u0438\u0440\u0443\u0435\u0442 \u043d\u0430\u0447\u0430\u043b\u043e \u0432\u043e\u043e\u0440\u0443\u0436\u0435\u043d\u043d\u043e\u0433\u043e \u043a\u043e\u043d\u0444\u043b\u0438\u043a\u0442\u0430!";
                this.newsType = 1;
                this.newsEffect = 250 + Bablo.nextInt() % 200;
                break;
            }
            case 6: {
                tmp = prefix + ".         \u041d\u0430\u0439\u0434\u0435\u043d\u043e \u043d\u043e\u0432\u043e\u0435 \u043c\u0435\u0441\u0442\u043e\u0440\u043e\u0436\u0434\u0435\u043d\u0438\u0435 \u043d\u0435\u0444\u0442\u0438!";
                this.newsType = 5;
                this.newsEffect = 80 - Bablo.nextInt() % 50;
                break;
            }
            case 7: {
                tmp = prefix + ".         \u041b\u0435\u0433\u0430\u043b\u0438\u0437\u043e\u0432\u0430\u043b\u0438 \u043e\u0440\u0443\u0436\u0438\u0435!";
                this.newsType = 1;
                this.newsEffect = 80 - Bablo.nextInt() % 50;
                break;
            }
            case 8: {
                tmp = prefix + ".        \u0420\u0435\u0439\u0434 \u0424\u0421\u0411 \u043a\u043e\u043d\u0444\u0438\u0441\u043a\u043e\u0432\u0430\u043b \u0431\u043e\u043b\u044c\u0448\u0443\u044e \u043f\u0430\u0440\u0442\u0438\u044e \u043d\u0430\u0440\u043a\u043e\u0442\u0438\u043a\u043e\u0432!";
                this.newsType = 2;
                this.newsEffect = 300 - Bablo.nextInt() % 50;
                break;
            }
            case 9: {
                tmp = prefix + ".        \u0420\u0435\u0439\u0434 \u0424\u0421\u0411 \u043a\u043e\u043d\u0444\u0438\u0441\u043a\u043e\u0432\u0430\u043b \u0431\u043e\u043b\u044c\u0448\u043e\u0439 \u0433\u0440\u0443\u0437\u043e\u0432\u0438\u043a \u0441 \u043e\u0440\u0443\u0436\u0438\u0435\u043c!";
                this.newsType = 1;
                this.newsEffect = 200 + Bablo.nextInt() % 100;
                break;
            }
            case 10: {
                tmp =
                        prefix + ".        \u0420\u0435\u0439\u0434 \u0424\u0421\u0411 \u0430\u0440\u0435\u0441\u0442\u043e\u0432\u0430\u043b \u043c\u0435\u0441\u0442\u043d\u043e\u0433\u043e \u0441\u0443\u0442\u0438\u043d\u0435\u0440\u0430!";
                this.newsType = 3;
                this.newsEffect = 70 - Bablo.nextInt() % 40;
                break;
            }
            case 11: {
                tmp = prefix + ".        \u0417\u0430\u0434\u0435\u0440\u0436\u0430\u043b\u0438 \u043c\u0435\u0441\u0442\u043d\u043e\u0433\u043e \u043c\u0430\u0444\u0438\u043e\u0437\u0438!";
                this.newsType = 3;
                this.newsEffect = 70 - Bablo.nextInt() % 40;
                break;
            }
            default: {
                return;
            }
        }
        GameCanvas.gameScreen.showMessage(tmp);
    }

    /**
     * The order matters: loans are paid before wages on the first of the month, and the rating is
     * recorded after both so that it sees the reduced money.
     */
    public final void advanceDay() {
        if (!assets.hasHouse()) {
            ++streetNights;
            // Once the count reaches 7, this branch runs on every later call without a house, each
            // time adding 7 sick days. The message is suppressed while GameThread.advancingDays is
            // set, but the days are still added.
            if (streetNights >= 7) {
                if (!GameThread.advancingDays) {
                    GameCanvas.gameScreen.showMessage(
                            "\u0412\u044b \u043d\u043e\u0447\u0435\u0432\u0430\u043b\u0438 \u043d\u0430 \u0443\u043b\u0438\u0446\u0435 \u0438 \u0437\u0430\u0431\u043e\u043b\u0435\u043b\u0438. \u0412\u044b \u043f\u043e\u043f\u0430\u043b\u0438 \u0432 \u0431\u043e\u043b\u044c\u043d\u0438\u0446\u0443 \u043d\u0430 7 \u0434\u043d\u0435\u0439.");
                }
                GameCanvas.gameScreen.addSickDays(7);
            }
        }
        if (dayOfMonth == birthDay && month == birthMonth) {
            // The gift is a share of money plus a fixed 15000. For example, money 1,000,000 and a
            // divisor of 20 give 50000 + 15000 = 65000.
            long gift = this.money / (10 + Bablo.nextInt() % 20);
            gift += 15000L;
            GameCanvas.gameScreen.showMessage(
                    "\u041f\u043e\u0437\u0434\u0440\u0430\u0432\u043b\u044f\u0435\u043c \u0441 \u0414\u043d\u0435\u043c \u0420\u043e\u0436\u0434\u0435\u043d\u0438\u044f, \u043f\u0440\u0438\u043c\u0438\u0442\u0435 \u044d\u0442\u0443 \u0441\u0443\u043c\u043c\u0443 \u043e\u0442 \u0434\u0440\u0443\u0437\u0435\u0439 (" +
                            gift +
                            ").");
            this.money += gift;
        }
        // newsEndDay starts at 0, so news can first be rolled on day 3. Each roll has a 95 percent
        // chance of starting a new event.
        if (day > this.newsEndDay + 2) {
            int chance = Bablo.nextInt() % 100;
            if (chance < 95) {
                this.triggerNews();
            }
        }
        loans.payDueLoans();
        if (dayOfMonth == 1) {
            payWorkers();
        }
        recordRating();
        // Prices refresh on the 5th, 10th, 15th, 20th, 25th and 30th of the month.
        if (dayOfMonth % 5 == 0) {
            updatePrices();
        }
    }

    /**
     * Prices depend on the current city. If GetNormalInt returns 3600 for an item, the price is
     * 2700 in the primary region, 5400 in the secondary one and 3600 elsewhere.
     */
    public final void updatePrices() {
        int index = cityMap.cityIndex(CityMap.currentCity);
        for (int i = 0; i < 6; ++i) {
            if (this.primaryRegion == index) {
                itemPrices[i] = Bablo.GetNormalInt(basePrices[i], priceVariance[i]) * 3 / 4;
            } else if (this.secondaryRegion == index) {
                itemPrices[i] = Bablo.GetNormalInt(basePrices[i], priceVariance[i]) * 3 / 2;
            } else {
                itemPrices[i] = Bablo.GetNormalInt(basePrices[i], priceVariance[i]);
            }
            // an active news event overrides the price of its item in its city
            if (i != this.newsType || index != this.newsRegion || day >= this.newsEndDay) continue;
            // The news price replaces the regional price completely, using a fresh draw.
            itemPrices[i] = Bablo.GetNormalInt(basePrices[i], priceVariance[i]) * this.newsEffect / this.newsScale;
        }
    }

    /**
     * The rating adds 2000 for owning both a plane and a lover and 500 per pass of the
     * money-shrinking loop. It then adds scaled asset prices and the loan balance, and subtracts
     * 500 per loan.
     */
    public final int computeRating() {
        int rating = 0;
        if (assets.hasPlane() && assets.hasLover()) {
            rating += 2000;
        }
        long tmp = this.money;
        // Counts how many times money can be cut to two thirds, with integer truncation, before
        // reaching 0. Money 3 goes 3, 2, 1, 0, which is three passes for 1500 points. Zero or
        // negative money adds nothing.
        while (tmp > 0) {
            rating += 500;
            tmp = tmp * 2L / 3;
        }
        rating += (int) (Assets.carPrice / 10000);
        rating += (int) (Assets.housePrice / 20000);
        rating += (int) (Assets.planePrice / 1000000);
        rating += (int) (Assets.loverPrice / 500000);
        rating += (int) (loans.balance / 500000);
        rating -= loans.loanCount * 500;
        return rating;
    }

    public final void recordRating() {
        int value = this.computeRating();
        // The player's own entry is updated in place by name, so the table holds one row per
        // player name.
        this.addHighScore(GameThread.playerName, value);
    }

    /**
     * Wages are paid in profession order. The first one that cannot be paid fires all three
     * workers and returns before pickRegions, so regions are not re-rolled that month.
     */
    public final void payWorkers() {
        for (int i = 0; i < 3; ++i) {
            if (!hired[i] || this.tryPay(professionCosts[i])) continue;
            GameCanvas.gameScreen.showMessage(
                    "\u0423 \u0432\u0430\u0441 \u043d\u0435 \u0445\u0432\u0430\u0442\u0438\u043b\u043e \u0440\u0430\u0441\u0441\u0447\u0438\u0442\u0430\u0442\u044c\u0441\u044f \u0441 \u0440\u0430\u0431\u043e\u0447\u0438\u043c\u0438 \u0438 \u043e\u043d\u0438 \u0443\u0448\u043b\u0438!");
            for (int k = 0; k < 3; ++k) {
                hired[k] = false;
            }
            return;
        }
        // Runs even when nobody is hired.
        this.pickRegions();
    }

    /**
     * Both regions fall in 1 to cityCount - 1 when the draws are non-negative, and the loop
     * ensures they differ.
     */
    public final void pickRegions() {
        this.primaryRegion = 1 + Bablo.nextInt() % (CityMap.cityCount - 1);
        this.secondaryRegion = 1 + Bablo.nextInt() % (CityMap.cityCount - 1);
        while (this.primaryRegion == this.secondaryRegion) {
            this.secondaryRegion = 1 + Bablo.nextInt() % (CityMap.cityCount - 1);
        }
        // The unused draw still advances Bablo's sequence. Removing it would shift every later
        // random result.
        Bablo.nextInt();
    }

    /**
     * Fills five of the six slots with zero amounts. Ids 1 to 5 therefore always have a slot, and
     * buyItem and sellItem only work on ids that have one.
     */
    public final void initItems() {
        this.addItem(2, 0);
        this.addItem(4, 0);
        this.addItem(5, 0);
        this.addItem(1, 0);
        this.addItem(3, 0);
    }

    public static final void setDate(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(ms));
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the range birthMonth is
        // compared against.
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
    }

    public final String getDateString() {
        String ys = "";
        // The two-digit year is zero-padded. With day 7, month 3 and year 2005, 2005 % 2000 = 5
        // becomes "05", giving "7.3.05".
        if (year % 2000 < 10) {
            ys = "0";
        }
        ys = ys + "" + year % 2000;
        return "" + dayOfMonth + "." + month + "." + ys;
    }

    /**
     * When holding more than the amount, only that amount is sold. Otherwise the whole holding is
     * sold at the current price and the slot is set to 0, so asking for too much never goes
     * negative.
     */
    public final void sellItem(int id, int amount) {
        for (int i = 0; i < itemCount; ++i) {
            if (itemIds[i] != id) continue;
            if (itemAmounts[i] > amount) {
                itemAmounts[i] -= amount;
                this.money += amount * this.getItemPrice(id);
                continue;
            }
            this.money += itemAmounts[i] * this.getItemPrice(id);
            itemAmounts[i] = 0;
        }
    }

    public final void buyItem(int id, int amount) {
        for (int i = 0; i < itemCount; ++i) {
            // The purchase happens only if the full cost is affordable. There is no partial buy.
            if (itemIds[i] != id || this.money < amount * this.getItemPrice(id)) continue;
            itemAmounts[i] += amount;
            this.money -= amount * this.getItemPrice(id);
        }
    }

    /**
     * The parameter is an item id, used directly as the itemPrices index.
     */
    public final long getItemPrice(int i) {
        return itemPrices[i];
    }

    public static final long getStartingCapital() {
        return 1000000L;
    }

    public final String getMoneyString() {
        return this.formatMoney(false);
    }

    public final long getAssets() {
        // Sums car, house and plane prices only. The lover price counts toward the rating but not
        // here.
        return Assets.carPrice + Assets.housePrice + Assets.planePrice;
    }

    public final long getItemsValue() {
        long base = 0L;
        for (int i = 0; i < itemCount; ++i) {
            base += itemAmounts[i] * this.getItemPrice(itemIds[i]);
        }
        return base;
    }

    /**
     * Fills digits from the lowest digit using a do-while, so 0 still yields "0". It then emits
     * them from the highest: 1050 stores 0, 5, 0, 1 and returns "1050". The 12-slot buffer limits
     * this to numbers of at most 12 digits.
     */
    public static final String formatNumber(long n) {
        String result = "";
        int k = 0;
        // collect the digits from the lowest one, then emit them in reverse
        do {
            digits[k] = (int) (n % 10L);
            n /= 10L;
            ++k;
        } while (n > 0L);
        --k;
        for (; k >= 0; --k) {
            result += digits[k];
        }
        return result;
    }

    public final String formatMoney(boolean currency) {
        String result = formatNumber(this.money);
        if (currency) {
            result = result + currencySuffix;
        }
        return result;
    }

    /**
     * Succeeds when price equals money, leaving 0.
     */
    public final boolean tryPay(long price) {
        if (price > this.money) {
            return false;
        }
        this.money -= price;
        return true;
    }

    /**
     * Sells each slot's full amount at current prices through sellItem, leaving every amount at 0.
     */
    public final void sellAllItems() {
        for (int i = 0; i < itemCount; ++i) {
            this.sellItem(itemIds[i], itemAmounts[i]);
        }
    }

    public final void addMoney(long cash) {
        this.money += cash;
    }
}
