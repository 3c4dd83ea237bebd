/*
 * Opens the trade place of a new game with every random draw at 99. It checks buying and selling
 * goods through key presses and the number dialog, then through buyItem and sellItem. It also
 * checks how updatePrices sets prices by region and by news, and how formatNumber writes numbers.
 * Each test sets the money, amounts and regions it depends on.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Торговля: goods bought and sold through the number dialog, and the prices they go at. */
public class TradeTest {

    @BeforeClass
    public static void openTrade() throws Exception {
        Phone.random(99);
        Phone.newGame();
        Phone.openPlace(1);
    }

    @Test
    public void buyThroughTheNumberDialogAndSellBack() throws Exception {
        GameState player = GameThread.player;
        player.money = 1000000L;
        long money = player.money;
        long price = player.getItemPrice(GameState.itemIds[0]);
        assertEquals(GameThread.SCREEN_TABLE, GameThread.screen);
        // The 5 key opens the item's options with buy chosen. The next 5 opens the number dialog,
        // filled with as many units as the money buys, money / price.
        Phone.press('5');
        assertEquals(GameThread.optionBuy, GameThread.dialogOptions[GameThread.dialogSelected]);
        Phone.press('5');
        assertEquals("" + money / price, GameThread.inputValues[0]);
        // LEFT deletes the last digit until only 0 is left, and typing 2 and 4 then replaces the
        // 0.
        while (!GameThread.inputValues[0].equals("0"))
            Phone.press(Phone.LEFT);
        Phone.press("24");
        assertEquals("24", GameThread.inputValues[0]);
        // LEFT drops the 4 and the 5 key types a 5, giving 25; RIGHT then 5 confirms.
        Phone.press(Phone.LEFT);
        Phone.press('5');
        assertEquals("25", GameThread.inputValues[0]);
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertFalse(GameThread.dialogOpen);
        assertEquals(25, GameState.itemAmounts[0]);
        assertEquals(money - 25 * price, player.money);

        // Selling: 5 opens the options, RIGHT picks sell, and 5 opens the dialog filled with the
        // 25 held. Confirming sells them all at the same price, so money ends where it began.
        Phone.press('5');
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals("25", GameThread.inputValues[0]);
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals(0, GameState.itemAmounts[0]);
        assertEquals(money, player.money);
    }

    @Test
    public void goodsAreBoughtOnlyWithTheMoneyAndSoldOnlyAsHeld() {
        GameState player = GameThread.player;
        int id = GameState.itemIds[1];
        long price = player.getItemPrice(id);
        // One short of three units' price buys nothing at all, not two units; exactly three units'
        // price buys all three.
        player.money = 3 * price - 1;
        player.buyItem(id, 3);
        assertEquals(0, GameState.itemAmounts[1]);
        player.money = 3 * price;
        player.buyItem(id, 3);
        assertEquals(3, GameState.itemAmounts[1]);
        assertEquals(0, player.money);
        // Asking to sell 10 of the 2 held sells the 2, so 3 * price comes back in all.
        player.sellItem(id, 1);
        assertEquals(2, GameState.itemAmounts[1]);
        player.sellItem(id, 10);
        assertEquals(0, GameState.itemAmounts[1]);
        assertEquals(3 * price, player.money);
    }

    @Test
    public void pricesFollowTheRegionAndTheNews() {
        GameState player = GameThread.player;
        int here = GameState.cityMap.cityIndex(CityMap.currentCity);
        // with every random draw at 99, a price is its base plus 99 less its variance
        player.primaryRegion = 0;
        player.secondaryRegion = 0;
        player.newsEndDay = 0;
        player.updatePrices();
        assertEquals(1099, GameState.itemPrices[2]);
        assertEquals(249, GameState.itemPrices[4]);
        // The primary region makes prices here three quarters; the secondary region makes them one
        // and a half.
        player.primaryRegion = here;
        player.updatePrices();
        assertEquals(1099 * 3 / 4, GameState.itemPrices[2]);
        player.primaryRegion = 0;
        player.secondaryRegion = here;
        player.updatePrices();
        assertEquals(1099 * 3 / 2, GameState.itemPrices[2]);
        player.secondaryRegion = 0;
        // News of type 4 for this city scales item 4 by 250 / 100 and leaves item 2 alone while
        // newsEndDay is after the day. Once newsEndDay equals the day, the effect is gone.
        player.newsRegion = here;
        player.newsType = 4;
        player.newsEffect = 250;
        player.newsScale = 100;
        player.newsEndDay = GameState.day + 1;
        player.updatePrices();
        assertEquals(249 * 250 / 100, GameState.itemPrices[4]);
        assertEquals(1099, GameState.itemPrices[2]);
        player.newsEndDay = GameState.day;
        player.updatePrices();
        assertEquals(249, GameState.itemPrices[4]);
    }

    @Test
    public void numbersAreWrittenInFull() {
        // Digits are written with no separators, even past the int range.
        assertEquals("0", GameState.formatNumber(0));
        assertEquals("1000000", GameState.formatNumber(1000000L));
        assertEquals("26789000000", GameState.formatNumber(26789000000L));
    }
}
