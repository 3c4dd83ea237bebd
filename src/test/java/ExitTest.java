/*
 * Checks that POUND in the main menu ends the MIDlet: MicroEmulator's current MIDlet is Bablo
 * before the press and is not after.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest {

    @Test
    public void poundInTheMenuEndsTheMidlet() throws Exception {
        Phone.start();
        assertSame(Bablo.Instance, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.POUND);
        assertNotSame(Bablo.Instance, MIDletBridge.getCurrentMIDlet());
    }
}
