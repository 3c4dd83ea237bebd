/*
 * Starts a game from the main menu's first item and checks the opening screen. It checks the place
 * screen with the first place chosen, the starting 1000000, a known current city with neighbours,
 * and the chosen icon's frame in the back buffer. It then starts a new game from the pause menu,
 * checks that car, goods and loans are cleared, and checks that the game thread runs a single
 * GameThread.run.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class NewGameTest {

    @Test
    public void theFirstMenuItemStartsAGameOnTheSixPlaces() throws Exception {
        Phone.start();
        assertEquals(1, GameCanvas.state);
        Phone.press('5');
        assertTrue(GameThread.running);
        assertFalse(GameCanvas.menuActive);
        assertEquals(GameThread.SCREEN_PLACES, GameThread.screen);
        assertEquals(0, GameThread.menuIndex);
        assertEquals(1000000L, GameThread.player.money);
        assertTrue(GameState.cityMap.cityIndex(CityMap.currentCity) > 0);
        assertTrue(CityMap.neighborCount > 0);
        // the first place's icon, framed as the one chosen
        int[] rgb = new int[2];
        GameCanvas.backBuffer.getRGB(rgb, 0, 2, 37, 39, 2, 1);
        assertEquals(0x5a5aa0, rgb[0] & 0xffffff);
        assertEquals(0xffc800, rgb[1] & 0xffffff);

        // from the pause menu a new game starts afresh, on the game thread's one loop
        Assets.carPrice = 73060L;
        GameState.itemAmounts[0] = 7;
        GameState.loans.addLoan(1000, 5);
        // SOFT_RIGHT pauses, and DOWN then 5 picks the pause menu's new game.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertTrue(GameThread.running);
        assertFalse(GameState.assets.hasCar());
        assertEquals(0, GameState.itemAmounts[0]);
        assertEquals(0, GameState.loans.loanCount);
        // Counting GameThread.run frames on the game thread's stack shows the new game did not
        // start a second, nested loop.
        int loops = 0;
        StackTraceElement[] stack = GameCanvas.gameScreen.getStackTrace();
        for (int i = 0; i < stack.length; i++)
            if (stack[i].getClassName().equals("GameThread") && stack[i].getMethodName().equals("run"))
                loops++;
        assertEquals(1, loops);
    }
}
