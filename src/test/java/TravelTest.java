/*
 * Drives the airport screen with Phone key presses and checks what a flight changes:
 * CityMap.currentCity, the player's money and GameState.day. startGame builds one game for the
 * whole class, so money, day and the current city carry over from test to test. openAirport runs
 * before each test and makes sure each one starts on the city screen.
 */
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Аэропорт: flights to the neighbouring cities, and the map they follow. */
public class TravelTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.random(99);
        Phone.newGame();
    }

    @Before
    public void openAirport() throws Exception {
        Phone.closeDialogs();
        // A previous test can leave another screen open, and pound goes back to the places list
        // before place 3 is opened.
        if (GameThread.screen != GameThread.SCREEN_PLACES)
            Phone.press(Phone.POUND);
        Phone.openPlace(3);
        assertEquals(GameThread.SCREEN_CITY, GameThread.screen);
    }

    @Test
    public void flyingToANeighbourPaysTheFareAndTakesADay() throws Exception {
        GameState player = GameThread.player;
        long money = player.money;
        int day = GameState.day;
        // Key 5 is expected to fly to the first entry of neighborNames.
        String to = CityMap.neighborNames[0];
        Phone.press('5');
        Phone.closeDialogs();
        assertEquals(to, CityMap.currentCity);
        // The fare is 5000, so a player holding M ends with M - 5000.
        assertEquals(money - 5000, player.money);
        assertEquals(day + 1, GameState.day);
        assertEquals(GameThread.SCREEN_PLACES, GameThread.screen);
    }

    @Test
    public void theOwnPlaneFliesFreeAndNoMoneyNoFlight() throws Exception {
        GameState player = GameThread.player;
        // With planePrice set, the flight leaves money unchanged, and resetPlane clears it so
        // later flights pay again.
        Assets.planePrice = 127500000L;
        long money = player.money;
        Phone.press('5');
        Phone.closeDialogs();
        assertEquals(money, player.money);
        GameState.assets.resetPlane();

        // The flight left the airport screen, so it is opened again.
        Phone.openPlace(3);
        String from = CityMap.currentCity;
        // 4999 is one below the 5000 fare, so the flight is refused.
        player.money = 4999;
        Phone.press('5');
        assertEquals("У вас недостаточно денег для перелета.", GameThread.dialogText);
        // This press only closes the refusal dialog.
        Phone.press('5');
        assertEquals(from, CityMap.currentCity);
        assertEquals(4999, player.money);
    }

    @Test
    public void citiesAreJoinedBothWays() {
        // moveTo fills neighborCount and neighborNames in a fixed order, which the checks below
        // rely on.
        GameState.cityMap.moveTo("Москва");
        assertEquals(6, CityMap.neighborCount);
        String[] expected = { "Красноярск", "Питер", "Владивосток", "Казань", "Волгоград", "Краснодар" };
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], CityMap.neighborNames[i]);
        GameState.cityMap.moveTo("Тюмень");
        assertEquals(2, CityMap.neighborCount);
        assertEquals("Питер", CityMap.neighborNames[0]);
        assertEquals("Норильск", CityMap.neighborNames[1]);
    }
}
