/*
 * Starts the phone once, then checks the main menu through key presses and the back buffer's
 * pixels. It covers the logo and loading before the menu, the empty records table, the sound
 * toggle and its stored choice, and the two about pages. It also checks the pixel font's width and
 * wrapping, and that pack images are read whole from a stream giving few bytes per read. Every
 * test shares the one running MIDlet and its static state.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The main menu: start, records, sound and about. */
public class MenuTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsLogoLoadingThenMainMenuFromText() throws Exception {
        // Phone.start notes the logo when it sees state 0 with the splash image and back buffer
        // both set.
        assertTrue("logo shown first", Phone.sawLogo);
        // The loader reached 19 of the 19 frames it counted, and icon 19 was made.
        assertEquals("loading ran through the pack", 19, GameThread.framesNeeded);
        assertEquals(19, GameThread.framesLoaded);
        assertNotNull(GameThread.icons[19]);
        assertEquals(1, GameCanvas.state);
        assertEquals("НОВАЯ ИГРА", Bablo.MenuMain[0]);
        assertEquals("РЕКОРДЫ", Bablo.MenuMain[1]);
        assertEquals("ЗВУК ВКЛ", Bablo.MenuMain[2]);
        assertEquals("ОБ ИГРЕ", Bablo.MenuMain[3]);
        // the menu is drawn over the background, the selected item between its two pointers
        int[] pixel = new int[1];
        // Pixel 2,2 shows the background colour. The pixel left of the selected item, half the
        // menu width plus 10 left of the centre at 64, is the pointer's colour.
        GameCanvas.backBuffer.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        assertEquals(0x143c14, pixel[0] & 0xffffff);
        GameCanvas.backBuffer.getRGB(pixel, 0, 1, 64 - GameCanvas.menuWidth / 2 - 10, GameCanvas.menuY, 1, 1);
        assertEquals(0xffff00, pixel[0] & 0xffffff);
    }

    @Test
    public void recordsTableIsEmptyUntilARatingIsEntered() throws Exception {
        // DOWN then 5 opens the records table as state 3. With no rating entered, its top score is
        // 0, and 5 returns to the menu as state 1.
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals(3, GameCanvas.state);
        assertEquals(0, GameCanvas.scores[0]);
        Phone.press('5');
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void soundItemTogglesMusicAndKeepsTheChoice() throws Exception {
        // The sound item flips soundOn and its label, and writes the choice to the store, where
        // storedSound reads it back.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertFalse(GameCanvas.soundOn);
        assertEquals("ЗВУК ВЫКЛ", Bablo.MenuMain[2]);
        assertFalse(storedSound());
        Phone.press('5');
        assertTrue(GameCanvas.soundOn);
        assertEquals("ЗВУК ВКЛ", Bablo.MenuMain[2]);
        assertTrue(storedSound());
        // Two UPs put the cursor back on the first item.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
    }

    @Test
    public void aboutHasTwoPagesThenReturnsToTheMenu() throws Exception {
        // UP from the first item reaches the last one, about, so the menu wraps round. Each 5
        // turns a page, and the third 5 returns to the menu.
        Phone.press(Phone.UP);
        Phone.press('5');
        assertEquals(4, GameCanvas.state);
        assertEquals(1, GameCanvas.infoPage);
        Phone.press('5');
        assertEquals(4, GameCanvas.state);
        assertEquals(2, GameCanvas.infoPage);
        Phone.press('5');
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void pixelTextWrapsBetweenWordsWithinTheWidth() {
        // "АА" is 12 pixels wide and "АА АА" 29: each glyph overlaps the next by one
        assertEquals(29, FontRenderer.textWidth("АА АА", FontRenderer.PIXEL_FONT));
        // The limit is inclusive: the 29-pixel text fits in 29 but not in 28.
        assertTrue(FontRenderer.fits("АА АА", 29, FontRenderer.PIXEL_FONT));
        assertFalse(FontRenderer.fits("АА АА", 28, FontRenderer.PIXEL_FONT));
        // In 30 pixels, two words fit at 29 and the third starts a new line. With a limit of 1,
        // wrapText returns one line, and a word wider than the width stays whole.
        String[] lines = FontRenderer.wrapUnlimited("АА АА АА", 30, FontRenderer.PIXEL_FONT);
        assertEquals(2, lines.length);
        assertEquals("АА АА", lines[0]);
        assertEquals("АА", lines[1]);
        assertEquals(1, FontRenderer.wrapText("АА АА АА АА", 30, 1, FontRenderer.PIXEL_FONT).length);
        assertEquals("АА", FontRenderer.wrapUnlimited("АА", 5, FontRenderer.PIXEL_FONT)[0]);
    }

    @Test
    public void packImagesAreReadWholeFromAStreamThatGivesFewerBytesARead() throws Exception {
        // Two images are packed back to back, and readImage must take each one by its byte length.
        byte[] logo = resource("/128Lite/l");
        byte[] loading = resource("/128Lite/s");
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        pack.write(logo);
        pack.write(loading);
        // as an inflating jar stream does: at most 64 bytes a read
        InputStream pieces = new FilterInputStream(new ByteArrayInputStream(pack.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 64));
            }
        };
        DataInputStream f = new DataInputStream(pieces);
        // readImage is private on Bablo, so it is reached by reflection. It must read all the
        // given bytes despite 64-byte reads, or the second image would start in the middle of the
        // first.
        Method readImage = Bablo.class.getDeclaredMethod("readImage", DataInputStream.class, int.class);
        readImage.setAccessible(true);
        Image first = (Image) readImage.invoke(null, f, logo.length);
        Image second = (Image) readImage.invoke(null, f, loading.length);
        assertEquals(100, first.getWidth());
        assertEquals(128, second.getWidth());
        assertEquals(100, second.getHeight());
    }

    /**
     * Reads a class-path resource one byte at a time until the end.
     */
    private static byte[] resource(String name) throws Exception {
        InputStream in = MenuTest.class.getResourceAsStream(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read())
            bytes.write(b);
        return bytes.toByteArray();
    }

    /**
     * Record 1 of the store named Drug holds a name and a score for each records entry, then the
     * sound flag; skipping the pairs in that order reaches the flag.
     */
    private static boolean storedSound() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Drug", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        for (int i = 0; i < GameCanvas.scores.length; i++) {
            in.readUTF();
            in.readInt();
        }
        return in.readBoolean();
    }
}
