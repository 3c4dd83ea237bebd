import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Имущество: the car, the home, the plane and the lover, bought from the shop's lists and sold. */
public class PropertyTest {
    /**
     * Buy buttons sit at these even indices, and each one's sell button at the next.
     */
    static final int CAR = 0, HOME = 2, PLANE = 4, LOVER = 6;

    @BeforeClass
    public static void openProperty() throws Exception {
        Phone.random(99);
        Phone.newGame();
        Phone.openPlace(0);
    }

    /**
     * Each test starts on the account screen, backing out of any screen numbered above 200.
     */
    @Before
    public void backToTheList() throws Exception {
        while (GameThread.screen > 200)
            Phone.press(Phone.LEFT);
        assertEquals(GameThread.SCREEN_ACCOUNT, GameThread.screen);
    }

    /** Walks the account screen's buttons to the given one (0 buy car, 1 sell car, 2 buy home ...). */
    static void button(int index) throws Exception {
        Phone.press(Phone.RIGHT);
        for (int i = 0; i < 8 && GameThread.cursor != index; i++)
            Phone.press(Phone.RIGHT);
        assertEquals("button " + index + " reached", index, GameThread.cursor);
    }

    static void buy(int kind, int item) throws Exception {
        button(kind);
        Phone.press('5');
        // DOWN moves to the item-th entry of the shop's list, counted from the top.
        for (int i = 0; i < item; i++)
            Phone.press(Phone.DOWN);
        Phone.press('5');
    }

    /** The name the account screen shows for the car, the home, the plane or the lover. */
    static String shown(int k) {
        String[] names = { GameState.assets.getCarName(), GameState.assets.getHouseName(),
                GameState.assets.getPlaneName(), GameState.assets.getLoverName() };
        return names[k];
    }

    @Test
    public void buySellAndRefuseEachKind() throws Exception {
        GameState player = GameThread.player;
        int[] kinds = { CAR, HOME, PLANE, LOVER };
        String[] names = { "ВАЗ ОКА", "Лачуга", "Cessna 650 Citation III", "Борис Моисеев" };
        long[] prices = { 73060L, 410200L, 127500000L, 100L };
        for (int k = 0; k < kinds.length; k++) {
            player.money = 200000000L;
            buy(kinds[k], 0);
            assertEquals(GameThread.SCREEN_ACCOUNT, GameThread.screen);
            assertEquals(200000000L - prices[k], player.money);
            assertEquals(names[k], shown(k));

            button(kinds[k] + 1);
            Phone.press('5');
            // Selling gives the full price back for the car, the home and the plane, but nothing
            // for the lover.
            long back = kinds[k] == LOVER ? 0 : prices[k];
            assertEquals(200000000L - prices[k] + back, player.money);
            backToTheList();
            assertEquals("нету", shown(k));

            // With 50 in hand every purchase is refused with a dialog, and the money stays as it
            // was.
            player.money = 50;
            buy(kinds[k], 0);
            assertTrue(GameThread.dialogOpen);
            assertEquals("У вас недостаточно денег для покупки!", GameThread.dialogText);
            Phone.press('5');
            assertFalse(GameThread.dialogOpen);
            assertEquals(50, player.money);
            Phone.press(Phone.POUND);
        }
    }

    @Test
    public void theCarOwnedIsTradedInForTheNextOne() throws Exception {
        GameThread.player.money = 100000L;
        buy(CAR, 0);
        assertEquals(100000L - 73060L, GameThread.player.money);
        // 26940 in hand and 73060 for the old car pay for the 91520 one
        buy(CAR, 1);
        assertEquals(100000L - 91520L, GameThread.player.money);
        assertEquals(91520L, Assets.carPrice);
        // Sells the car so the other tests start without one.
        button(1);
        Phone.press('5');
    }

    @Test
    public void theCarListGrowsWithMoney() throws Exception {
        GameThread.player.money = 1000000L;
        // At 1000000 the list holds exactly the 20 cheapest cars.
        assertEquals(20, GameThread.shop.countAffordableCars());
        assertEquals(20, GameThread.shop.getAffordableCarNames().length);
        // the 20 cheapest always show; a fifth of the money adds the 21st at 569400, not the 22nd at 629200
        GameThread.player.money = 2900000L;
        assertEquals(21, GameThread.shop.countAffordableCars());
        assertEquals("Toyota RAV 4 L AWD", GameThread.shop.getAffordableCarNames()[20]);
        // Prices are listed cheapest first.
        assertEquals(73060L, GameThread.shop.getAffordableCarPrices()[0]);
        assertEquals(21, GameThread.shop.getAffordableCarPrices().length);
    }
}
