/*
 * Reads a fixed run of UTF strings from the "/text" resource into a table keyed by number, then
 * returns them by number.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

public final class TextLoader {

        private Hashtable texts;

        public TextLoader()
        {
                texts = new Hashtable();
        }

        public final void loadTexts()
        {
                try
                {
                        DataInputStream f = new DataInputStream(getClass().getResourceAsStream("/text"));
                        // Keys 10 to 43 inclusive, so 34 strings are read in file order.
                        for(int i = 10; i <= 43; i++)
                        {
                                Integer k = new Integer(i);
                                String v = f.readUTF();
                                texts.put(k, v);
                        }

                        // After loading, key 12 is replaced with a fixed string, whatever the file
                        // held there.
                        texts.put(new Integer(12), "РЕКОРДЫ");

                        f.close();
                } catch(Exception ex) {
                        ex.printStackTrace();
                }
        }

        public final String getText(int index)
        {
                // Returns null for any key that was not loaded.
                return (String)texts.get(new Integer(index));
        }
}
