/*
 * Runs game days on a live game by moving the day clock back through Phone.passDay, and checks
 * what the days bring. This covers the news and its price effect, the saved day, the monthly
 * capital check, the paying of due loans, nights on the street, the pause menu with its saved
 * game, and the records. The class setup starts a new game with every draw at 99. Before each
 * test, dialogs are closed, draws reset to 99, a home given by its price, the loan book emptied
 * and money set to 1000000. All tests act on the same static game, so each one sets the day and
 * the values it relies on before a day passes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The game's days: their events, the monthly check, loans falling due, saving, pausing and records. */
public class DayTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.random(99);
        Phone.newGame();
    }

    @Before
    public void quietDayAtHome() throws Exception {
        Phone.closeDialogs();
        Phone.random(99);
        // a home keeps the player off the street and out of hospital
        Assets.housePrice = 410200L;
        GameState.loans.loanCount = 0;
        GameState.loans.balance = 0;
        GameThread.player.money = 1000000L;
    }

    @Test
    public void aDayPassesWithItsNewsAndIsSaved() throws Exception {
        GameState.day = 0;
        GameThread.player.newsEndDay = 0;
        GameState.cityMap.moveTo("Питер");
        Calendar start = Calendar.getInstance();
        start.set(2027, Calendar.MARCH, 10, 12, 0, 0);
        // The date string asserted below is the one for a single day after this start time.
        GameState.startTime = start.getTime().getTime();
        Phone.passDay();
        assertEquals(1, GameState.day);
        assertTrue(GameThread.dialogText.startsWith("Для просмотра текущего статуса нажмите звездочку"));
        Phone.closeDialogs();
        assertEquals("11.3.27", GameThread.player.getDateString());
        // savedDay reads the day back out of the save record, so 1 shows the day was saved as it
        // passed.
        assertEquals(1, savedDay());

        // draws of 50 bring the news of a blocked pipeline in Москва, two days after the last news ended
        Phone.random(50);
        // Two days pass here. The first one's dialogs are closed, and the second brings the news,
        // which stays open until 5 is pressed.
        Phone.passDay();
        Phone.closeDialogs();
        Phone.passDay();
        assertEquals("Новости.Москва.         Повстанцами был перекрыт нефтепровод!", GameThread.dialogText);
        Phone.press('5');
        assertFalse(GameThread.dialogOpen);
        // Once the news is closed, day 3 is in the save.
        assertEquals(3, savedDay());
        // The news multiplies item 5 by 250 / 100 in Москва only: the base 450 becomes 1125 there
        // and stays 450 elsewhere.
        GameState.cityMap.moveTo("Москва");
        assertEquals(450 * 250 / 100, GameState.itemPrices[5]);
        GameState.cityMap.moveTo("Питер");
        assertEquals(450, GameState.itemPrices[5]);
    }

    @Test
    public void theMonthlyCheckTakesCarAndHomeOrRaisesTheTarget() throws Exception {
        // Passing day 3 brings the first check. Its dialog asks for half as much again, and the
        // target becomes the 1000000 held.
        GameState.day = 3;
        Phone.passDay();
        assertTrue(GameThread.dialogText.indexOf("увеличишь свой капитал на 50%") > 0);
        Phone.closeDialogs();
        assertEquals(1000000L, GameThread.targetCapital);

        // At the check thirty days on, 1499999 is one short of 1000000 * 3 / 2. The car, owned
        // through its price, and the home are both taken.
        Assets.carPrice = 73060L;
        GameThread.player.money = 1499999L;
        GameState.day = 33;
        Phone.passDay();
        assertTrue(GameThread.dialogText.startsWith("Ой ой!"));
        Phone.closeDialogs();
        assertFalse(GameState.assets.hasCar());
        assertFalse(GameState.assets.hasHouse());

        // At the next check 1500000 meets the target exactly, so nothing is taken and the target
        // rises to the 1500000 held.
        Assets.housePrice = 410200L;
        GameThread.player.money = 1500000L;
        GameState.day = 63;
        Phone.passDay();
        assertTrue(GameThread.dialogText.startsWith("Привет, как успехи?"));
        Phone.closeDialogs();
        assertEquals(1500000L, GameThread.targetCapital);
    }

    @Test
    public void aDueLoanIsPaidFromMoneyThenTheAccountThenGoodsCarAndHome() throws Exception {
        GameState player = GameThread.player;
        GameState.day = 5;
        // the account covers it: nothing else is touched
        GameState.loans.addLoan(100000, 1);
        player.money = 1000;
        // The whole account joins the money before paying: 1000 + 150000 - 101000 = 50000 is left
        // in hand, 0 in the account, and no goods are sold.
        GameState.loans.balance = 150000;
        GameState.itemAmounts[0] = 10;
        Phone.passDay();
        assertEquals("Было заплачено долгов на сумму 101000 р.", GameThread.dialogText);
        Phone.closeDialogs();
        assertEquals(0, GameState.loans.loanCount);
        assertEquals(50000, player.money);
        assertEquals(0, GameState.loans.balance);
        assertEquals(10, GameState.itemAmounts[0]);

        // nothing but everything: the goods, then half the car, then half the home; the plane stays
        long goods = 10 * player.getItemPrice(GameState.itemIds[0]);
        // A one-day loan of 300000 falls due at 303000, with no money in hand.
        GameState.loans.addLoan(300000, 1);
        player.money = 0;
        // The car and the home bring half their prices: 200000 / 2 = 100000 and 410200 / 2 =
        // 205100. The plane, though owned, is not sold, and what remains after 303000 stays in
        // money.
        Assets.carPrice = 200000L;
        Assets.planePrice = 127500000L;
        Phone.passDay();
        Phone.closeDialogs();
        assertEquals(0, GameState.loans.loanCount);
        assertEquals(0, GameState.itemAmounts[0]);
        assertFalse(GameState.assets.hasCar());
        assertFalse(GameState.assets.hasHouse());
        assertTrue(GameState.assets.hasPlane());
        assertEquals(goods + 100000L + 205100L - 303000L, player.money);
        // The plane is cleared so that later tests do not own it.
        GameState.assets.resetPlane();
    }

    @Test
    public void aWeekOfNightsOnTheStreetSendsThePlayerToHospital() throws Exception {
        // With a home, six street nights do nothing and the day simply moves to 6.
        GameState.day = 5;
        GameState.streetNights = 6;
        Phone.passDay();
        Phone.closeDialogs();
        assertEquals(6, GameState.day);

        // Without the home, the next night on the street opens the illness dialog and the day
        // jumps from 6 to 14.
        GameState.assets.resetHouse();
        GameState.streetNights = 6;
        Phone.passDay();
        assertTrue(GameThread.dialogText.startsWith("Вы ночевали на улице и заболели."));
        Phone.closeDialogs();
        assertEquals(14, GameState.day);
    }

    @Test
    public void pauseAndResumeOrLoadTheSavedGame() throws Exception {
        // SOFT_RIGHT pauses: state 2 shows and the game thread stops. Then 5 on the first item
        // resumes the game.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(2, GameCanvas.state);
        assertFalse(GameThread.running);
        Phone.press('5');
        assertTrue(GameThread.running);
        assertFalse(GameCanvas.menuActive);

        Phone.passDay();
        Phone.closeDialogs();
        long saved = GameThread.player.money;
        int day = GameState.day;
        // POUND during a game opens the same pause menu.
        Phone.press(Phone.POUND);
        assertEquals(2, GameCanvas.state);
        // as when the phone starts again with a saved game: ПРОДОЛЖИТЬ loads it
        GameCanvas.hasProgress = false;
        GameThread.player.money = 1;
        GameState.day = 0;
        Phone.press('5');
        assertTrue(GameThread.running);
        assertEquals(saved, GameThread.player.money);
        assertEquals(day, GameState.day);
    }

    @Test
    public void everyFifteenthDayTheRatingGoesIntoTheRecords() throws Exception {
        // The day after 14 is a fifteenth day, so the rating goes into the records and into record
        // 1 of the store named Drug, name first, then score.
        GameState.day = 14;
        Phone.passDay();
        Phone.closeDialogs();
        assertEquals(GameThread.playerName, GameCanvas.names[0]);
        assertEquals(GameThread.player.computeRating(), GameCanvas.scores[0]);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("Drug", false).getRecord(1)));
        assertEquals(GameThread.playerName, in.readUTF());
        assertEquals(GameCanvas.scores[0], in.readInt());

        // POUND pauses, two DOWNs reach the records item and 5 shows the table as state 3. Two
        // more 5s lead back to the running game.
        Phone.press(Phone.POUND);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals(3, GameCanvas.state);
        Phone.press('5');
        Phone.press('5');
        assertTrue(GameThread.running);
    }

    @Test
    public void recordsKeepTheSixBestInOrder() {
        // Six records of 100000 to 600000 fill the table, highest first.
        for (int i = 0; i < 6; i++)
            Bablo.Menu.insertRecord("r" + i, 100000 * (i + 1));
        assertEquals("r5", GameCanvas.names[0]);
        assertEquals(100000, GameCanvas.scores[5]);
        // 50000 is below the lowest, so nothing changes. 350000 goes in at index 3, under 600000,
        // 500000 and 400000, and pushes 100000 off the end.
        Bablo.Menu.insertRecord("low", 50000);
        assertEquals(100000, GameCanvas.scores[5]);
        Bablo.Menu.insertRecord("mid", 350000);
        assertEquals("mid", GameCanvas.names[3]);
        assertEquals(200000, GameCanvas.scores[5]);
    }

    @Test
    public void theGameStateSurvivesSaveAndLoad() throws Exception {
        GameState player = GameThread.player;
        GameState.itemAmounts[2] = 7;
        GameState.hired[1] = true;
        GameState.loans.addLoan(1000, 20);
        Assets.carPrice = 91520L;
        Assets.carName = "ВАЗ 2105";
        GameState.cityMap.moveTo("Казань");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The state is saved, then changed, then read back with load; the asserts show each change
        // undone.
        player.save(new DataOutputStream(bytes));

        GameState.itemAmounts[2] = 0;
        GameState.hired[1] = false;
        GameState.loans.loanCount = 0;
        GameState.assets.resetCar();
        GameState.cityMap.moveTo("Питер");
        player.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(7, GameState.itemAmounts[2]);
        assertTrue(GameState.hired[1]);
        assertEquals(1, GameState.loans.loanCount);
        // The 1000-for-20-days loan comes back with its total of 1200.
        assertEquals(1200, GameState.loans.loanTotals[0]);
        assertEquals("ВАЗ 2105", GameState.assets.getCarName());
        assertEquals("Казань", CityMap.currentCity);
        // Goods and the hired flag are cleared so that later tests start without them.
        GameState.hired[1] = false;
        GameState.itemAmounts[2] = 0;
    }

    /**
     * Skips the save record's leading fields (a long, three ints, a long and two ints) and returns
     * the int after them, which the tests compare with the day.
     */
    private static int savedDay() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameCanvas.saveStore.getRecord(1)));
        in.readLong();
        in.readInt();
        in.readInt();
        in.readInt();
        in.readLong();
        in.readInt();
        in.readInt();
        return in.readInt();
    }
}
