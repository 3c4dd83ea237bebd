/*
 * Draws text with either the device default font or a bitmap font cut from the /font image, and
 * measures and word-wraps text for both. The bitmap sheet holds six rows of glyphs. glyphIndex
 * maps a character to a row, which it stores in fontIndex, and to a column index. currentWidths
 * then returns that row's table of cumulative x offsets, so glyphIndex must run before each
 * currentWidths lookup. drawFitted measures the text with textWidth and either draws it as one
 * line or splits it with wrapText and draws the lines with drawLines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
	
		private static Font defaultFont = Font.getDefaultFont(); 
	
        private static Image fontImage = loadFontImage ();

        /**
         * The sheet is six glyph rows of equal height, so one row's height is the image height
         * divided by 6.
         */
        private static int charHeight = loadFontImage ().getHeight () / 6;

        /**
         * Row of the glyph sheet selected by the most recent glyphIndex call. It is shared static
         * state, which makes the measuring and drawing methods depend on call order.
         */
        private static int fontIndex = 0;
        private static Image fontImageCache = null;
        
        public static final int STRING_FONT = 100;
        public static final int PIXEL_FONT  = 101;
        
        /**
         * Each table lists cumulative x positions within one row. A glyph's width is the next
         * entry minus its own, so each table has one entry more than its row has glyphs.
         */
        public static int[] glyphOffsets0 = { 0, 7, 13, 19, 25, 32, 38, 45, 51, 57, 63, 69, 75, 82, 88, 95, 101, 107, 114, 121, 127, 134, 141, 148, 154, 161, 169, 176, 183, 189, 196, 204, 210, 216 };
        public static int[] glyphOffsets1 = { 0, 6, 13, 19, 24, 31, 37, 44, 50, 56, 62, 67, 73, 80, 86, 92, 98, 104, 110, 115, 121, 128, 135, 142, 148, 155, 163, 170, 177, 183 , 189, 196, 202, 208 };
        public static int[] glyphOffsets2 = { 0, 7, 13, 20, 26, 32, 37, 44, 50, 55, 60, 67, 72, 79, 85, 92, 98, 105, 111, 118, 125, 131, 138, 145, 152, 159, 166 };
        public static int[] glyphOffsets3 = { 0, 6, 12, 18, 24, 30, 35, 41, 46, 51, 56, 61, 66, 73, 79, 85, 91, 97, 102, 108, 113, 119, 124, 131, 136, 142, 148 };
        public static int[] glyphOffsets4 = { 0, 6, 11, 17, 23, 29, 35, 41, 47, 53, 59, 65 };
        public static int[] glyphOffsets5 = { 0, 5, 10, 18, 25, 32, 40, 47, 54, 61, 66, 71, 76, 83, 88, 93, 98, 103, 108, 113, 118, 123, 128, 133, 138, 143, 148, 153 };
        
        
        
        public static final Image loadFontImage()
        {
        	try {
        		// Decodes the image only while the cache is empty, and returns null if decoding
        		// fails.
        		if (fontImageCache == null)
        			fontImageCache = Image.createImage ("/font");
        	} catch(Exception ex) {
        		ex.printStackTrace();
        	}
        	return fontImageCache;
        }

        /**
         * 
         * @param type STRING_FONT or PIXEL_FONT
         * @return metrics of the font
         */
        public static final int getMetric(int type)
        {
        	// Any type other than the two constants gives -1.
        	if (type == PIXEL_FONT)
                return charHeight;
        	else if (type == STRING_FONT)
        		return defaultFont.getHeight();
        	return -1;
        }

        /**
         * Get text render width
         * @param text text
         * @return text render width
         */
        public static final int textWidth(String text, int type)
        {
            if (type == STRING_FONT)
            		return defaultFont.stringWidth(text);
            int width = 0;
            try
            {
                for(int i = 0; i < text.length(); i++)
                {
                    int n = glyphIndex(text.charAt(i));
                    try
                    {
                        // A character that glyphIndex cannot find gives index -1. The lookup then
                        // throws and the character adds no width.
                        width += currentWidths()[n + 1] - currentWidths()[n];
                    } catch(Exception ex) {}
                }
                // Subtracts one pixel per character, because drawText moves each glyph one pixel
                // left onto the previous one. Example: glyphs 6 and 7 wide measure 13 - 2 = 11.
                return width - text.length();
            } catch(Exception ex) {
                return width - text.length();
            }
        }

        /**
         * Draw a set of fixed-size lines
         */
        public static final int drawLines(Graphics g, String[] lines, int x, int y, int limit, int anchor, int type)
        {
            // Draws one line per font height going down from y. The limit parameter is not used,
            // and the method always returns 0.
            for (int i = 0; i < lines.length; i++)
                drawText(g, lines[i], x, y + i * getMetric(type), anchor, type);

            return 0;
        }

        /**
         * Draw a text, wrapping it on the screen
         * @param type STRING_FONT or PIXEL_FONT
         */
        public static final int drawFitted(Graphics g, String text, int x, int y, int limit, int anchor, int type)
        {
            // Text that fits is drawn as a single line at y. Wider text is wrapped and goes down
            // from y, so with the bitmap-font centre anchor only the first line is centred on y.
            if (fits(text, limit, type))
            {
                drawText(g, text, x, y, anchor, type);
                return 0;
            } else
            {
                drawLines(g, wrapUnlimited(text, limit, type), x, y, limit, anchor, type);
                return 0;
            }
        }

        /**
         * Check whether the text could fit into the render bound
         * @param text text
         * @param limit render bound
         * @return true if the text could fit, false otherwise
         */
        public static final boolean fits(String text, int limit, int type)
        {
            if (textWidth(text, type) <= limit)
                return true;
            else
                return false;
        }

        /**
         * Wrap text
         * @param str text to wrap
         * @param limit render bound
         * @return array of lines
         */
        public static final String[] wrapText(String str, int limit, int maxLines, int type)
        {
            String words[] = splitWords(str);
            Vector lines = new Vector();
            // A single word is added here because the loop below starts at index 1 and would not
            // run.
            if (words.length == 1)
                lines.addElement(words[0]);
            String line = words[0];
            int width = textWidth(line, type);
            for (int wordNo = 1; wordNo < words.length; wordNo++)
            {
                // Greedy wrapping: a word goes onto the current line unless the current width plus
                // the word plus one pixel for the space would exceed the limit. A single word
                // wider than the limit still gets a line of its own.
                if (width + textWidth(words[wordNo], type) + 1 > limit)
                {
                    lines.addElement(line);
                    line = words[wordNo];
                    width = textWidth(line, type);
                } else
                {
                    line = line + " " + words[wordNo];
                    width = textWidth(line, type);
                }
                // Adds the last line once the final word has been placed.
                if (wordNo == words.length - 1)
                    lines.addElement(line);
                // Stops once maxLines lines are collected, so any remaining words are dropped. -1
                // means no limit.
                if (maxLines != -1 && lines.size() >= maxLines)
                    break;
            }

            String result[] = new String[lines.size()];
            lines.copyInto(result);
            return result;
        }

        /**
         * Wrap text
         * @param text to wrap
         * @param limit render limit
         * @return array of lines
         */
        public static final String[] wrapUnlimited(String text, int limit, int type)
        {
            return wrapText(text, limit, -1, type);
        }

        /**
         * Split string to words
         * @param str string to split
         * @return array of words
         */
        public static final String[] splitWords(String str)
        {
            str = str.trim();
            Vector words = new Vector();
            int firstCh = 0;
            int i;
            // Splits on every single space, so two spaces in a row produce an empty word between
            // them. The trim stops the ends from adding empty words.
            for (i = 0; i < str.length(); i++)
                if (str.charAt(i) == ' ')
                {
                    words.addElement(str.substring(firstCh, i));
                    firstCh = i + 1;
                }

            words.addElement(str.substring(firstCh, str.length()));
            String result[] = new String[words.size()];
            words.copyInto(result);
            return result;
        }

        /**
         * Draw rendered text
         * @param text text to render
         * @param type STRING_FONT or PIXEL_FONT
         */
        public static final void drawText(Graphics g, String text, int x, int y, int anchor, int type)
        {
        	int charHeight1;
        	if (type == STRING_FONT) {
        		// drawString does not accept VCENTER, so the centre anchor becomes HCENTER|TOP,
        		// which leaves the text top at y instead of centring it vertically. The default
        		// font is always drawn in black, and the caller's colour is restored afterwards.
        		if (anchor == Bablo.HCENTERVCENTER) anchor = Graphics.HCENTER | Graphics.TOP;
                int curColor = g.getColor ();
                g.setColor (0);
                g.drawString (text, x, y, anchor);
                g.setColor (curColor);
                return;
            }
        	charHeight1 = charHeight;
            int clipHeight = g.getClipHeight (); 
            int clipWidth = g.getClipWidth ();
            int clipX = g.getClipX ();
            int clipY = g.getClipY ();
            // Only the centre and right-top anchors are adjusted. Any other anchor value is
            // treated as left-top.
            if (anchor == Bablo.HCENTERVCENTER) {
                x -= textWidth(text, type) / 2;
                y -= charHeight1 / 2;
            }
            if (anchor == Bablo.RIGHTTOP) {
                x -= textWidth(text, type);
            }

            for(int i = 0; i < text.length(); i++)
            {
                int n = glyphIndex (text.charAt(i));
                try
                {
                    // Clips to the glyph's cell and draws the whole sheet shifted so that only
                    // this glyph shows through the clip. The pen then moves left by one pixel,
                    // which textWidth also accounts for.
                    g.setClip(x, y, currentWidths()[n + 1] - currentWidths()[n], charHeight1);
                    g.drawImage (fontImage, x - currentWidths()[n], y - fontIndex * charHeight1, Bablo.LEFTTOP);
                    x += currentWidths()[n + 1] - currentWidths()[n] - 1;
                } catch(Exception ex) { }
            }

            // Restores the clip saved before the loop, because the per-glyph clips would otherwise
            // stay on the Graphics.
            g.setClip (clipX, clipY, clipWidth, clipHeight);
        }

        private static int[] currentWidths()
        {
            switch(fontIndex)
            {
            case 0:
                return glyphOffsets0;

            case 1:
                return glyphOffsets1;

            case 2:
                return glyphOffsets2;

            case 3:
                return glyphOffsets3;

            case 4:
                return glyphOffsets4;

            case 5:
                return glyphOffsets5;
            }
            return null;
        }

        private static int glyphIndex(char ch)
        {
            // These two characters switch to row 1 or row 0 and return index 32, the space
            // character's code, instead of a letter.
            if (ch == '\u0408')
            {
                fontIndex = 1;
                return '\u0020';
            }
            if (ch == '\u03f8')
            {
                fontIndex = 0;
                return '\u0020';
            }
            // Rows: 0 uppercase Cyrillic, 1 lowercase Cyrillic, 2 uppercase Latin, 3 lowercase
            // Latin, 4 digits with space at index 10, 5 punctuation. Each range is offset to start
            // at index 0.
            if (ch >= 'a' && ch <= 'z')
            {
                fontIndex = 3;
                return ch - 'a';
            }
            if (ch >= '\u0430' && ch <= '\u044f')
            {
                fontIndex = 1;
                return ch - '\u0430';
            }
            if (ch >= '0' && ch <= '9')
            {
                fontIndex = 4;
                return ch - '0';
            }
            if (ch >= 'A' && ch <= 'Z')
            {
                fontIndex = 2;
                return ch - 'A';
            }
            if (ch >= '\u0410' && ch <= '\u042f')
            {
                fontIndex = 0;
                return ch - '\u0410';
            }
            if (ch == ' ')
            {
                fontIndex = 4;
                return 10;
            } else
            {
                fontIndex = 5;
                // The glyph index is the character's position in this string. Any character not in
                // it gives -1, and both textWidth and drawText then skip it.
                return "`!@#$%^&*()-+,.\"';:[]{}/\\<>?".indexOf(String.valueOf(ch));
            }
        }

        public FontRenderer()
        {
        }
}
