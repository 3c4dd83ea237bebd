/*
 * Sets up and runs the MIDlet. The constructor loads the localized texts, fills a 100-entry table
 * of non-negative random numbers and builds the menu and credits string arrays. startApp then
 * creates the single GameCanvas and shows it. Static helpers serve the rest of the game: a cycling
 * random source, text drawing through FontRenderer, loading of packed image resources with
 * progress reported to GameThread, and music and sound-effect playback through AudioClip. pauseApp
 * and ExitToMenu both stop a running game, put GameCanvas into menu mode, restart the music and
 * repaint. They differ only in which menu they show.
 */
import com.samsung.util.AudioClip;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Bablo extends MIDlet {
    public static GameCanvas Menu;
    public static Bablo Instance;

    public static Random Rnd;
    /**
     * Read position in MasRnd, advanced by nextInt and wrapped back to 0 after the last entry.
     */
    public static int CurRnd;
    /**
     * Precomputed random values. nextInt cycles through them, so the sequence repeats every 100
     * calls.
     */
    public static int[] MasRnd;

    public static final long SHOW_LOGO_TIME = 2500;

    public static Image ImgFont;

    public static String[] MenuMain;
    public static String[] MenuMainResume;
    public static String[] MenuOption;
    public static String[] MenuHelp;
    public static String[] MenuRecords;
    public static String[] Info;
    public static String[] Info1;
    public static String[] Help;

    /**
     * Values of the MIDP Graphics anchor flags: 20 is LEFT|TOP (4|16), 3 is HCENTER|VCENTER (1|2),
     * 24 is RIGHT|TOP (8|16). FontRenderer compares anchors against these exact values.
     */
    public static final int LEFTTOP = 20;
    public static final int HCENTERVCENTER = 3;
    public static final int RIGHTTOP = 24;

    public static TextLoader Localization;

    public static final String StrImageFolder = "/128Lite/";

    public static final int SCREEN_W = 128;
    public static final int SCREEN_H = 128;

    public static final int PICT_W = 128;
    public static final int PICT_H = 128;

    public static final int D = 8;

    /**
     * Set for the duration of loadImageRes, including when the load fails.
     */
    public static boolean loading;
    private static AudioClip musicClip = null;
    private static AudioClip clipZero = null;
    private static AudioClip clipOne = null;
    private static AudioClip clipTwo = null;
    private static AudioClip clipThree = null;
    private static AudioClip clipFour = null;
    
    public Bablo () {
                Localization = new TextLoader ();
                Localization.loadTexts ();
                // The Random is used only to fill MasRnd and is then dropped. Every later random
                // number comes from the table through nextInt.
                Rnd = new Random ();
                MasRnd = new int[100];
                for (int i = 0; i < MasRnd.length; i++)
                        MasRnd[i] = abs (Rnd.nextInt ());
                Rnd = null;
                MenuMain = new String[4];
                MenuMain[0] = Localization.getText (10);
                MenuMain[1] = Localization.getText (12);
                MenuMain[2] = Localization.getText (17);
                MenuMain[3] = Localization.getText (14);
                
                
                MenuMainResume = new String[5];
                // This label is a literal, while the other entries come from Localization. The
                // resume menu is the main menu with this entry put in front, so every other index
                // is one higher than in MenuMain.
                MenuMainResume[0] = "ПРОДОЛЖИТЬ";
                MenuMainResume[1] = Localization.getText (10);
                MenuMainResume[2] = Localization.getText (12);
                MenuMainResume[3] = Localization.getText (17);
                MenuMainResume[4] = Localization.getText (14);
                
                MenuRecords = new String[1];
                MenuRecords[0] = Localization.getText (20);
                Info = new String[4];
                Info[0] = "Разработка:";
                Info[1] = "Example Games";
                Info[2] = "www.example-games.example";
                Info[3] = "(c) 2006";
                Info1 = new String[6];
                Info1[0] = "Главный разработчик:";
                Info1[1] = "Иванов Иван";
                Info1[2] = "Геймдизайн:";
                Info1[3] = "Петров Пётр";
                Info1[4] = "Графика:";
                Info1[5] = "Сидоров Сергей";
        }
        
        public static void drawStringImage (Graphics g, String Text, int X, int Y, int Anchor)
        {
            // Wraps at SCREEN_W with the bitmap font, so a string wider than 128 pixels is drawn
            // as several lines going down from Y.
            FontRenderer.drawFitted (g, Text, X, Y, SCREEN_W, Anchor, FontRenderer.PIXEL_FONT);
        }
        

        public void startApp () {
                // A second startApp, for example after a pause, keeps the existing canvas and game
                // state instead of building new ones.
                if (Bablo.Menu != null) {
                        return;
                }
                Bablo.Instance = this;
                Bablo.Menu = new GameCanvas ();
                Display.getDisplay (this).setCurrent (Bablo.Menu);
        }
        
        public void ExitToMenu () {
                // Does nothing unless a game is running. Stopping the thread first means the menu
                // is drawn without the game competing for the screen.
                if (GameThread.running) {
                        GameThread.running = false;
                        System.gc ();
                        Menu.showMainMenu ();
                        GameCanvas.needsClear = true;
                        GameCanvas.menuActive = true;
                        ReplayMusic ();
                        Bablo.Menu.flushScreen ();
                }
        }
        
        public void pauseApp () {
                if (GameThread.running) {
                        System.gc ();
                        // Unlike ExitToMenu, this shows the menu that offers to continue the
                        // interrupted game.
                        Menu.showResumeMenu ();
                        GameThread.running = false;
                        GameCanvas.needsClear = true;
                        GameCanvas.menuActive = true;
                        ReplayMusic ();
                        Bablo.Menu.flushScreen ();
                }
        }

        public void destroyApp (boolean unconditional) {
        }
        
        
        
        /**
         * Get absolute value of <code>i</code>
         * 
         * @param i value
         * @return <code>|i|</code>
         */
        public static int abs (int i) { return i < 0 ? -i : i; }
        
        /**
         * Squared vector length
         * 
         * @param dx dx
         * @param dy dy
         * @return squared vector length
         */
        public static int len (int dx, int dy)
        {
                // Returns the squared length, with no square root. Callers compare it with a
                // squared distance: for dx 3 and dy 4 it returns 25, not 5.
                return dx * dx + dy * dy;
        }
        
        
        
        
        /**
         * Next random integer
         * 
         * @return next random integer
         */
        public static int nextInt () {
                // Wraps the index to 0 once it reaches 100, so the 101st call returns the first
                // value again.
                if (CurRnd == MasRnd.length)
                        CurRnd = 0;
                return MasRnd[CurRnd++];
        }

        public static int GetNormalInt (int Centre, int Half)
        {
                // Averages five draws, each in 0..2*Half-1, and centres the mean on Centre. Half
                // must be positive, because 0 would divide by zero in the modulo.
                int R = 0;
                for (int j = 0; j < 5; j++)
                        R += nextInt () % (2 * Half);
                // Example with Centre 100 and Half 10: draws 3, 17, 8, 12, 5 sum to 45, 45/5 is 9,
                // and 100+9-10 gives 99. Results fall roughly in Centre-Half to Centre+Half-1.
                R = Centre + R / 5 - Half;
                // A result below 1 is replaced by Centre, so the method never returns 0 or a
                // negative value.
                if (R < 1)
                        R = Centre;
                return R;
        }
        
        public static void loadImageRes (Image[] Content, boolean[] Bools, String ResName, boolean withGameTurns) {
                loading = true;

                int n;
                // Reads this resource layout: an int count n, then n int byte sizes, then n image
                // blobs in the same order. The sizes let unwanted blobs be skipped without
                // decoding them.
                DataInputStream f = new DataInputStream (Bablo.Instance.getClass ().getResourceAsStream (ResName));
                try {
                        n = f.readInt ();
                        // framesNeeded and framesLoaded (set below) give GameThread a progress
                        // value of i out of n-1 while the load runs.
                        if (withGameTurns)
                                GameThread.framesNeeded = n-1;
                        int[] sizes = new int [n];
                        for (int i = 0; i < n; i++)
                                sizes [i] = f.readInt ();
                        for (int i = 0; i < n; i++) {
                              // Bools[i] decides whether image i is kept. An image already in
                              // Content is skipped rather than decoded again. An unwanted image is
                              // set to null so its memory can be freed.
                              if (Bools [i]) {
                                  if (Content [i] != null)
                                          f.skipBytes (sizes [i]);
                                  else
                                          Content [i] = readImage (f, sizes [i]);
                              		} else {
                            		  f.skipBytes (sizes [i]);
                            		  Content [i] = null;
                              		}
			     			     if (withGameTurns) {
			     			    	 GameThread.framesLoaded = i;
			     			    	 // Repaints after each image so the progress display updates
			     			    	 // during the load.
			     			    	 Bablo.Menu.flushScreen ();
			     			     }
                        }
                        f.close ();
                } catch (Exception ex) {
                        // On any read error the loop stops and the remaining Content entries keep
                        // whatever values they had.
                        loading = false;
                        ex.printStackTrace ();
                }				
                System.gc ();
                loading = false;
        }
        
        private static Image readImage (DataInputStream f, int size) {				
                byte [] imgb = new byte [size];
                try {
                        f.readFully (imgb);
                } catch (Exception ex) { ex.printStackTrace (); }
                // A blob of 10 bytes or fewer gives no image, which leaves a null slot in Content.
                if (size > 10)
                    return Image.createImage (imgb, 0, size);
                else
                	return null;
        }
        
        private static void loadSounds ()
        {
            try {
                    // Creates each effect clip only once and reuses it on later calls. A failure
                    // while creating one leaves the rest null.
                    if (clipZero == null)
                      clipZero = new AudioClip (1, "/mmf/x0.mmf");
                    if (clipOne == null)
                        clipOne = new AudioClip (1, "/mmf/x1.mmf");
                    if (clipTwo == null)
                            clipTwo = new AudioClip (1, "/mmf/x2.mmf");
                    if (clipThree == null)
                            clipThree = new AudioClip (1, "/mmf/x3.mmf");
                    if (clipFour == null)
                                clipFour = new AudioClip (1, "/mmf/x4.mmf");

            }
            catch (Exception ex) {
            }
            
        }
        
        public static void PlayMusic () {
            
    		// Music depends on soundOn alone. Each call creates a new clip, so ReplayMusic stops
    		// the old one first.
    		if (!GameCanvas.soundOn) return;
            try {
                if (AudioClip.isSupported ()) {
                	musicClip = new AudioClip (1, "/mmf/x.mmf");
                	musicClip.play (2, 5);
                }
            }
            catch (Exception ex) {
            }

        }
        
        public static void PlaySound (int sound) {
        	// Effects play if either soundOn or sfxOn is set.
        	if (!GameCanvas.soundOn && !GameCanvas.sfxOn) return;
            try {
                if (AudioClip.isSupported ()) {
                	loadSounds ();
                	// Stops every effect so that only one plays at a time.
                	clipZero.stop ();
                	clipOne.stop ();
                	clipTwo.stop ();
                	clipThree.stop ();
                	clipFour.stop ();
                	// Only values 0 to 3 start a clip. Any other value, including 4, just leaves
                	// all effects stopped.
                	if (sound == 0)
                		clipZero.play (1, 4);
                	else if (sound == 1)
                    	clipOne.play (1, 4);
                	else if (sound == 2)
                    	clipTwo.play (1, 4);
                	else if (sound == 3)
                    	clipThree.play (1, 4);

                	return;
                }
            }
            catch (Exception ex) {
            }
        }
         
        public static void StopMusic () {
            try {
            	if (musicClip != null) {
                    musicClip.stop ();
                    musicClip = null;
            	}
            }
            catch (Exception ex) {
            }
        }
        
        public static void ReplayMusic () {
        	// Stopping first releases the current clip before PlayMusic creates a new one.
        	StopMusic ();
        	PlayMusic ();
        }

}
