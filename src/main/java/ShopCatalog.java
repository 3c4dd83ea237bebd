/**
 * Holds the fixed shop catalog as parallel name and value arrays per category, each with a count
 * of filled slots. The constructor allocates each array pair and fills it at once through the add
 * methods, which append at the current count. Cars are then sorted by ascending price, and the
 * affordability methods rely on that order. For a given amount of player money, they all compute
 * the same prefix length and return that many of the cheapest cars. Houses, planes, lovers and
 * businesses keep the order in which they were added.
 */
public final class ShopCatalog
{
    /**
     * Index k of a names array and of its prices or values array describe the same item. Only
     * indices below the matching count are filled, and array lengths are fixed when the catalog is
     * built.
     */
    public String carNames[];
    public long carPrices[];
    public int carCount;
    public String houseNames[];
    public long housePrices[];
    public int houseCount;
    public String planeNames[];
    public long planePrices[];
    public int planeCount;
    public String businessNames[];
    public long businessValues[];
    public int businessCount;
    public String loverNames[];
    public long loverValues[];
    public int loverCount;

    public ShopCatalog()
    {
        carNames = new String[70];
        carPrices = new long[carNames.length];
        carCount = 0;
        initCars();
        houseNames = new String[20];
        housePrices = new long[houseNames.length];
        houseCount = 0;
        initHouses();
        planeNames = new String[25];
        planePrices = new long[planeNames.length];
        planeCount = 0;
        initPlanes();
        loverNames = new String[20];
        loverValues = new long[loverNames.length];
        loverCount = 0;
        initLovers();
        businessNames = new String[5];
        businessValues = new long[businessNames.length];
        businessCount = 0;
        initBusinesses();
    }

    /**
     * Appends at the current count with no capacity check, so adding past an array's length throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addCar(String s, long l)
    {
        carNames[carCount] = s;
        carPrices[carCount] = l;
        carCount++;
    }

    public final void addPlane(String s, long l)
    {
        planeNames[planeCount] = s;
        planePrices[planeCount] = l;
        planeCount++;
    }

    public final void addHouse(String s, long l)
    {
        houseNames[houseCount] = s;
        housePrices[houseCount] = l;
        houseCount++;
    }

    /**
     * The int value is widened to long when stored. The same holds for addLover.
     */
    public final void addBusiness(String s, int i)
    {
        businessNames[businessCount] = s;
        businessValues[businessCount] = i;
        businessCount++;
    }

    public final void addLover(String s, int i)
    {
        loverNames[loverCount] = s;
        loverValues[loverCount] = i;
        loverCount++;
    }

    /**
     * The first 20 cheapest cars are always offered. Further cars are added to the count when
     * their price is below one fifth of the player's money. Because sortCars leaves prices
     * ascending, those cars form a block right after index 19, so copying the first i entries
     * returns exactly the offered cars. With money 10000000, the limit is 2000000, and every car
     * from index 20 on that is cheaper than that is included. This assumes at least 20 cars are
     * present.
     */
    public final String[] getAffordableCarNames()
    {
        int i = 20;
        for(int j = 20; j < carCount; j++)
        {
            // money / 5 uses long division, so the limit is rounded down, and a price equal to the
            // limit is excluded.
            if(carPrices[j] < GameThread.player.money / 5L)
                i++;
        }

        String as[] = new String[i];
        for(int k = 0; k < i; k++)
            as[k] = carNames[k];

        return as;
    }

    public final long[] getAffordableCarPrices()
    {
        int i = 20;
        for(int j = 20; j < carCount; j++)
        {
            if(carPrices[j] < GameThread.player.money / 5L)
                i++;
        }

        long al[] = new long[i];
        for(int k = 0; k < i; k++)
            al[k] = carPrices[k];

        return al;
    }

    /**
     * Uses the same rule as the two array methods, so its result equals their array length for the
     * same money value.
     */
    public final int countAffordableCars()
    {
        int i = 20;
        for(int j = 20; j < carCount; j++)
        {
            if(carPrices[j] < GameThread.player.money / 5L)
                i++;
        }

        return i;
    }

    public final void initCars()
    {
        addCar("Mercedes Benz ML", 2080000L);
        addCar("Hummer H3", 1950000L);
        addCar("Audi A6", 455000L);
        addCar("Chrysler Pacifica AWD", 852800L);
        addCar("Lexus RX-300 AWD", 845000L);
        addCar("Toyota RAV 4 L AWD", 569400L);
        addCar("Infiniti FX35", 1781000L);
        addCar("Honda Accord", 738400L);
        addCar("Honda CR-V", 842400L);
        addCar("Honda Civic", 517400L);
        addCar("Honda S2000", 1261000L);
        addCar("BMW 3", 983579L);
        addCar("BMW 5", 1821819L);
        addCar("BMW X5", 2857400L);
        addCar("Audi A3", 690716L);
        addCar("Audi A4", 841828L);
        addCar("Audi A6", 1310114L);
        addCar("Audi A8", 2464150L);
        addCar("Audi TT", 1481844L);
        addCar("Audi S8", 3962400L);
        addCar("Audi Allroad", 2277496L);
        addCar("Jaguar S-Type", 1453400L);
        addCar("Jaguar X-Type", 881400L);
        addCar("Cadillac CTS", 1223300L);
        addCar("Cadillac Escalade", 2652000L);
        addCar("Land Rover Discovery", 1401400L);
        addCar("Land Rover Range Rover", 2623400L);
        addCar("Lexus LX", 2501200L);
        addCar("Toyota Corolla", 465400L);
        addCar("Toyota Land Cruiser ", 1323400L);
        addCar("Toyota Land Cruiser Prado", 1141400L);
        addCar("Toyota RAV-4", 858000L);
        addCar("Toyota Avensis", 629200L);
        addCar("Hummer H2", 2906800L);
        addCar("Peugeot 207", 436600L);
        addCar("Peugeot 307", 445000L);
        addCar("Peugeot 407", 630000L);
        addCar("ВАЗ 2104", 108680L);
        addCar("ВАЗ 2105", 91520L);
        addCar("ВАЗ 2106", 114700L);
        addCar("ВАЗ 2107", 97760L);
        addCar("ВАЗ 2109", 169900L);
        addCar("ВАЗ 2110", 172120L);
        addCar("ВАЗ 2111", 177580L);
        addCar("ВАЗ 2112", 158340L);
        addCar("ВАЗ 2113", 153920L);
        addCar("ВАЗ 2114", 154960L);
        addCar("ВАЗ 2115", 157040L);
        addCar("ВАЗ Калина", 180180L);
        addCar("ВАЗ ОКА", 73060L);
        addCar("ИЖ 2104", 165500L);
        addCar("УАЗ Patriot ", 394550L);
        addCar("Spyker C8 Double 12S", 8464560L);
        addCar("Rolls-Royce Phantom", 8547500L);
        addCar("Maybach 57", 10805859L);
        addCar("Mercedes-Benz SLR McLaren", 12674999L);
        addCar("Maybach 62", 12715559L);
        addCar("Porsche Carrera GT", 13181999L);
        addCar("Koenigsegg CC8S", 13575120L);
        addCar("Koenigsegg CCR", 14629134L);
        addCar("Pagani Zonda C12S 7.3 convertible", 15548650L);
        addCar("Saleen S7 Twin Turbo", 18082999L);
        addCar("Leblanc Mirabeau", 16772184L);
        addCar("SSC Ultimate Aero", 17017000L);
        addCar("Bugatti Veyron", 30993482L);
        // The sort must run after all cars are added, because the affordability methods take a
        // prefix and need the cheapest cars first.
        sortCars();
    }

    /**
     * Runs a bubble sort that repeats full passes until a pass makes no swap. It moves each name
     * together with its price so the pairs stay aligned.
     */
    public final void sortCars()
    {
        for(boolean flag = true; flag;)
        {
            flag = false;
            for(int i = 1; i < carCount; i++)
            {
                // The strict comparison leaves cars with equal prices in the order they were
                // added, and it lets the loop end once the prices are ascending.
                if(carPrices[i] < carPrices[i - 1])
                {
                    flag = true;
                    long l = carPrices[i];
                    carPrices[i] = carPrices[i - 1];
                    carPrices[i - 1] = l;
                    String s = carNames[i];
                    carNames[i] = carNames[i - 1];
                    carNames[i - 1] = s;
                }
            }

        }

    }

    /**
     * Houses are added in ascending price order and are never sorted. The last two prices exceed
     * the int range, so the long type is required here.
     */
    public final void initHouses()
    {
        addHouse("Лачуга", 410200L);
        addHouse("Однокомнатная", 1025000L);
        addHouse("Двухкомнатная", 1540000L);
        addHouse("Трёхкомнатная", 2013000L);
        addHouse("Четырёхкомнатная", 2550000L);
        addHouse("Пятикомнатная", 3200000L);
        addHouse("Шестикомнатная", 4502000L);
        addHouse("Элитный дом на берегу моря", 13000000L);
        addHouse("Элитный двухэтажный дом", 54690000L);
        addHouse("Элитный трёхэтажный дом", 159240000L);
        addHouse("Элитный четырёхэтажный дом", 265780000L);
        addHouse("Необитаемый остров", 2654000000L);
        addHouse("Остров разврата", 26789000000L);
    }

    /**
     * Planes are stored in the order added and are not sorted, so a position in this list does not
     * follow the price.
     */
    public final void initPlanes()
    {
        addPlane("Cessna 650 Citation III", 127500000L);
        addPlane("Ту-154", 300000000L);
        addPlane("Cessna Citation X", 325000000L);
        addPlane("Bombardier Challenger 850", 756000000L);
        addPlane("Gulfstream G450", 891000000L);
        addPlane("Су-27", 910000000L);
        addPlane("Falcon 2000 EX", 988000000L);
        addPlane("F-35", 1170000000L);
        addPlane("Су-30МКМ", 1404000000L);
        addPlane("Boeing 737", 1430000000L);
        addPlane("Boeing 747", 5694000000L);
        addPlane("Boeing 767", 3718000000L);
        addPlane("Boeing 777", 6008000000L);
        addPlane("Boeing 787", 4082000000L);
        addPlane("Boeing-767-VIP", 26500000000L);
    }

    /**
     * Lover values are passed as int through addLover, so each must fit in the int range. The
     * largest value here, 1750200000, still does.
     */
    public final void initLovers()
    {
        addLover("Борис Моисеев", 100);
        addLover("Катя Пушкарёва", 25400);
        addLover("Регина Дубовицкая", 43700);
        addLover("Клаудия Шифер", 250900);
        addLover("Пенелопа Круз", 430800);
        addLover("Кристина Агилера", 540100);
        addLover("Сильвия Саинт", 1000000);
        addLover("Анжелина Джоли", 2400000);
        addLover("Памела Андерсон", 34500900);
        addLover("Группа Блестящие", 89500000);
        addLover("Группа Виагра", 120030000);
        addLover("Вся фабрика звезд", 1750200000);
    }

    /**
     * Fills three of the five business slots, with values 1, 2 and 3 in the order added.
     */
    public final void initBusinesses()
    {
        addBusiness("Наркотики", 1);
        addBusiness("Оружие", 2);
        addBusiness("Лес", 3);
    }
}
