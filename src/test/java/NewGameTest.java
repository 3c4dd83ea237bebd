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
        assertTrue(GameState.market.cityIndex(CityMap.currentCity) > 0);
        assertTrue(CityMap.neighborCount > 0);
        // the first place's icon, framed as the one chosen
        int[] rgb = new int[2];
        GameCanvas.backBuffer.getRGB(rgb, 0, 2, 37, 39, 2, 1);
        assertEquals(0x5a5aa0, rgb[0] & 0xffffff);
        assertEquals(0xffc800, rgb[1] & 0xffffff);
    }
}
