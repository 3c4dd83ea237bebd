/*
 * Checks the rivals' table against the player's rating, and the status panel toggled by STAR. A
 * day passes before place 5 opens, so that the table holds the player's current rating. The table
 * is kept highest first with a fixed name at the top. addHighScore is called directly to move an
 * entry up the table and back down.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Рейтинг and the status panel: the rivals' table and the player's place in it. */
public class RatingTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.random(99);
        Phone.newGame();
    }

    @Test
    public void theRivalsTableHoldsThePlayersRatingInOrder() throws Exception {
        Phone.passDay();
        Phone.closeDialogs();
        Phone.openPlace(5);
        assertEquals(GameThread.SCREEN_RATING, GameThread.screen);
        int found = -1;
        // The player's row must be present, and every score must be no higher than the one above
        // it.
        for (int i = 0; i < 8; i++) {
            if (GameThread.playerName.equals(GameState.highScoreNames[i]))
                found = i;
            if (i > 0)
                assertTrue(GameState.highScores[i - 1] >= GameState.highScores[i]);
        }
        assertTrue(found >= 0);
        assertEquals(GameThread.player.computeRating(), GameState.highScores[found]);
        assertEquals("Билл", GameState.highScoreNames[0]);
        Phone.press(Phone.POUND);
    }

    @Test
    public void aRisingRatingClimbsTheTable() {
        GameState player = GameThread.player;
        // 60000 moves that entry to second place, under the top name and above the next; the last
        // call lowers it to 12900.
        player.addHighScore("Павел", 60000);
        assertEquals("Билл", GameState.highScoreNames[0]);
        assertEquals("Павел", GameState.highScoreNames[1]);
        assertEquals(60000, GameState.highScores[1]);
        assertEquals("Борис", GameState.highScoreNames[2]);
        player.addHighScore("Павел", 12900);
    }

    @Test
    public void starShowsTheStatusAndHidesItAgain() throws Exception {
        assertEquals(GameThread.SCREEN_PLACES, GameThread.screen);
        Phone.press(Phone.STAR);
        assertEquals(1, GameThread.statsOpen);
        // A pixel in the panel's area is 0 while the panel shows, and the background colour once
        // STAR hides it.
        assertEquals("the status panel", 0, pixel(100, 115));
        Phone.press(Phone.STAR);
        assertEquals(0, GameThread.statsOpen);
        assertEquals("the background", 0x143c14, pixel(100, 115));
    }

    /**
     * Reads one back-buffer pixel with its alpha byte masked off.
     */
    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        GameCanvas.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
