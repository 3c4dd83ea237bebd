/**
 * Keeps a fixed map of twelve cities and the links between them in static fields, so every
 * instance shares them, and tracks the current city and its neighbour list. The constructor makes
 * 20-slot tables and fills them through buildMap. Slot 0 is never filled, so 0 also means "not
 * found" in cityIndex. moveTo and randomMove set currentCity and then rebuild the neighbour list
 * in two passes: countNeighbors sets neighborCount, then fillNeighbors sizes and fills
 * neighborNames from it. moveTo then asks the player to update prices.
 */
public final class CityMap {
	public static String currentCity;
	public static int neighborCount;
	
        public static String[] cityNames;
        public static String[] neighborNames;
        public static int cityCount;
        public static byte[][] adjacency;
        
        public CityMap() {
                // Starting at 1 makes addCity fill from slot 1; after buildMap cityCount is 13.
                cityCount = 1;
	        cityNames = new String[20];
                // A zero entry means no link, and the 20-entry tables cap the map at 19 cities.
                adjacency = new byte[20][];
                for (int i = 0; i < 20; i++)
                        adjacency[i] = new byte[20];
                buildMap ();
        }

	public final long travelTime(String from, String to) {
		return 5000;
	}

        public final void addCity(String name) {
                cityNames[cityCount++] = name;
        }

        public final int cityIndex(String name) {
                // A null or unknown name maps to slot 0, whose adjacency row stays all zeros, so
                // that city has no neighbours.
                if (name == null) return 0;
                for (int i = 1; i < cityCount; i++)
                        if (name.equals(cityNames[i])) return i;
                return 0;
        }

        public final void connect(int a, int b) {
                // Setting both directions keeps the links symmetric, so each link shows up from
                // either end.
                adjacency[a][b] = 1;
                adjacency[b][a] = 1;
        }

        public final void buildMap() {
                addCity("Красноярск");
                addCity("Иркутск");
                addCity("Москва");
                addCity("Питер");
                addCity("Норильск");
                addCity("Хабаровск");
                addCity("Владивосток");
                addCity("Барнаул");
                addCity("Тюмень");
                addCity("Казань");
                addCity("Волгоград");
                addCity("Краснодар");
                
                // Indices follow the addCity order above: 1 is Красноярск, 3 is Москва, 12 is
                // Краснодар.
                connect(3, 4);
                connect(3, 1);
                connect(1, 2);
                connect(1, 5);
                connect(3, 10);
                connect(4, 9);
                connect(5, 9);
                connect(3, 12);
                connect(11, 12);
                connect(3, 11);
                connect(8, 2);
                connect(8, 1);
                connect(6, 1);
                connect(6, 7);
                connect(3, 7);
        }

        public final void moveTo(String cityName) {
                currentCity = cityName;
                refreshNeighbors ();
                GameThread.player.updatePrices ();
        }

        public final void randomMove() {
                // city slots start at 1, so pick among the cityCount - 1 filled ones
                currentCity = cityNames[1 + Bablo.nextInt() % (cityCount - 1)];
                refreshNeighbors ();
        }

        public final int countNeighbors() {
                int idx = cityIndex(currentCity);
                int count = 0;
                for (int i = 1; i < cityCount; i++)
                        if (adjacency[idx][i] == 1) count++;
                return count;
        }

        public final void fillNeighbors() {
                int idx = cityIndex(currentCity);
                int k = 0;
                // The array size comes from neighborCount, which must have been counted for this
                // same currentCity. For Москва (3), the links to 4, 1, 10, 12, 11 and 7 give six
                // entries.
                neighborNames = new String[neighborCount];
                for (int i = 1; i < cityCount; i++)
                        if (adjacency[idx][i] == 1)
                                neighborNames[k++] = cityNames[i];
        }
        
        public final void refreshNeighbors() {
        	// This order is required: the count must exist before fillNeighbors allocates and
        	// writes the array.
        	neighborCount = countNeighbors();
        	fillNeighbors();
        }
}
