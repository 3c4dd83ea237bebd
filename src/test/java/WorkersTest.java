/*
 * Hires and fires the three workers through the screen and through tryHire and dismiss, and forces
 * a month change to check wages. openWorkers starts one game and opens place 4 once for the whole
 * class. noneHired clears all three hired flags and sets money to 1,000,000 before every test.
 */
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Работники: the doctor, the guard and the lawyer, hired, paid and fired. */
public class WorkersTest {

    @BeforeClass
    public static void openWorkers() throws Exception {
        Phone.random(99);
        Phone.newGame();
        Phone.openPlace(4);
    }

    @Before
    public void noneHired() {
        for (int i = 0; i < 3; i++)
            GameState.hired[i] = false;
        GameThread.player.money = 1000000L;
    }

    @Test
    public void hireTheDoctorThenFireHim() throws Exception {
        GameState player = GameThread.player;
        // Cursor 0 selects hired[0].
        assertEquals(0, GameThread.cursor);
        Phone.press('5');
        assertEquals("Вы хотите его нанять?", GameThread.dialogText);
        Phone.press('5');
        assertTrue(GameState.hired[0]);
        assertEquals(1000000L - 80000L, player.money);
        Phone.press('5');
        assertEquals("Вы хотите его уволить?", GameThread.dialogText);
        Phone.press('5');
        assertFalse(GameState.hired[0]);
        // Hiring costs 80,000 and firing costs 160,000, so 1,000,000 ends at 760,000.
        assertEquals(1000000L - 80000L - 160000L, player.money);
    }

    @Test
    public void hiringWantsMoreThanThePriceAndFiringCostsTwice() {
        GameState player = GameThread.player;
        player.money = 245000;
        // Hiring needs strictly more than the price: 245,000 fails, while 245,001 succeeds and
        // leaves 1.
        assertFalse(player.tryHire(1));
        assertFalse(GameState.hired[1]);
        player.money = 245001;
        assertTrue(player.tryHire(1));
        assertEquals(1, player.money);
        player.money = 400000;
        // 400,000 is below twice 245,000, yet the dismissal still goes through and money ends at
        // 0.
        player.dismiss(1);
        assertFalse(GameState.hired[1]);
        assertEquals(0, player.money);
    }

    @Test
    public void wagesArePaidOnTheFirstOrTheWorkersLeave() throws Exception {
        GameState player = GameThread.player;
        Phone.press(Phone.POUND);
        GameState.hired[2] = true;
        // quiet draws that differ, so that the month's two price regions can differ
        for (int i = 0; i < Bablo.MasRnd.length; i++)
            Bablo.MasRnd[i] = 98 + i % 2;
        // Setting secondaryRegion to 0 first means the check below only passes if the new month
        // sets it again.
        player.secondaryRegion = 0;
        nextDayIsTheFirst();
        Phone.passDay();
        Phone.closeDialogs();
        assertEquals(1, GameState.dayOfMonth);
        // On the first the wage of 170,000 for hired[2] is deducted.
        assertEquals(1000000L - 170000L, player.money);
        assertTrue(GameState.hired[2]);
        // both regions are real cities, and not the same one
        assertNotNull(CityMap.cityNames[player.primaryRegion]);
        assertNotNull(CityMap.cityNames[player.secondaryRegion]);
        assertTrue(player.primaryRegion != player.secondaryRegion);

        // 1000 cannot cover the wage, so the worker leaves and the money stays as it was.
        player.money = 1000;
        nextDayIsTheFirst();
        Phone.passDay();
        assertEquals("У вас не хватило рассчитаться с рабочими и они ушли!", GameThread.dialogText);
        Phone.closeDialogs();
        assertFalse(GameState.hired[2]);
        assertEquals(1000, player.money);
        // This test left the workers screen, so it is reopened for any test that runs after it.
        Phone.openPlace(4);
    }

    private static void nextDayIsTheFirst() {
        Calendar c = Calendar.getInstance();
        c.set(2027, Calendar.FEBRUARY, 1, 12, 0, 0);
        // Moves startTime back by day + 1 days of 86,400,000 ms, so the next passDay lands on the
        // first of a month; with day 10, startTime ends 11 days before that noon.
        GameState.startTime = c.getTime().getTime() - (GameState.day + 1) * 86400000L;
    }
}
