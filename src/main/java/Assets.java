/*
 * Tracks which car, house, plane and lover the player owns, each as a price plus name held in
 * static fields, where a price of zero means none is owned. Name and description getters show the
 * fixed "нету" string for unowned items and otherwise render the name, with the price formatted by
 * GameState. Selling and forfeiting credit money to GameThread.player and then clear the slot. The
 * numeric codes 100 to 103 route menu queries for titles, names, prices and counts to the matching
 * ShopCatalog lists held in GameThread.shop.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Assets
{
    /**
     * All eight fields are static, so every Assets instance shares one set, and constructing a new
     * Assets clears whatever was owned before.
     */
    public static long carPrice;
    public static String carName;
    public static long housePrice;
    public static String houseName;
    public static long planePrice;
    public static String planeName;
    public static long loverPrice;
    public static String loverName;

    /**
     * Starts every slot empty: prices become zero and names become empty strings, so the save
     * method never meets a null name right after construction.
     */
    public Assets()
    {
        resetCar();
        resetHouse();
        resetPlane();
        resetLover();
    }

    /**
     * The name getters decide ownership from the price, not the name, so a slot with a name but
     * zero price still reads as "нету".
     */
    public final String getCarName()
    {
        if(carPrice == 0L)
            return "нету";
        else
            return carName;
    }

    /**
     * Gives the name followed by the formatted price in parentheses with no space, for example a
     * name N at price P gives "N(P)".
     */
    public final String getCarDescription()
    {
        if(carPrice == 0L)
            return "нету";
        else
            return carName + "(" + formatCarPrice() + ")";
    }

    public final String formatCarPrice()
    {
        return GameState.formatNumber(carPrice);
    }

    public final String getPlaneName()
    {
        if(planePrice == 0L)
            return "нету";
        else
            return planeName;
    }

    public final String getPlaneDescription()
    {
        if(planePrice == 0L)
            return "нету";
        else
            return planeName + "(" + formatPlanePrice() + ")";
    }

    public final String formatPlanePrice()
    {
        return GameState.formatNumber(planePrice);
    }

    public final String getLoverName()
    {
        if(loverPrice == 0L)
            return "нету";
        else
            return loverName;
    }

    /**
     * Reads the exact field order that save writes: a long then a UTF string for car, house, plane
     * and lover. If a read fails partway, the fields already read keep their new values and the
     * rest keep their old ones, because the exception is only printed.
     */
    public final void load(DataInputStream datainputstream)
    {
        try
        {
            carPrice = datainputstream.readLong();
            carName = datainputstream.readUTF();
            housePrice = datainputstream.readLong();
            houseName = datainputstream.readUTF();
            planePrice = datainputstream.readLong();
            planeName = datainputstream.readUTF();
            loverPrice = datainputstream.readLong();
            loverName = datainputstream.readUTF();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The write order here and the read order in load must stay identical, or every later field is
     * decoded from the wrong bytes.
     */
    public final void save(DataOutputStream dataoutputstream)
    {
        try
        {
            dataoutputstream.writeLong(carPrice);
            dataoutputstream.writeUTF(carName);
            dataoutputstream.writeLong(housePrice);
            dataoutputstream.writeUTF(houseName);
            dataoutputstream.writeLong(planePrice);
            dataoutputstream.writeUTF(planeName);
            dataoutputstream.writeLong(loverPrice);
            dataoutputstream.writeUTF(loverName);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final String getHouseName()
    {
        if(housePrice == 0L)
            return "нету";
        else
            return houseName;
    }

    public final String getHouseDescription()
    {
        if(housePrice == 0L)
            return "нету";
        else
            return houseName + "(" + formatHousePrice() + ")";
    }

    public final String formatHousePrice()
    {
        return GameState.formatNumber(housePrice);
    }

    /**
     * The has checks treat any nonzero price as owned, while the sell and forfeit methods act only
     * on a price above zero.
     */
    public final boolean hasHouse()
    {
        return housePrice != 0L;
    }

    public final boolean hasCar()
    {
        return carPrice != 0L;
    }

    public final boolean hasPlane()
    {
        return planePrice != 0L;
    }

    public final boolean hasLover()
    {
        return loverPrice != 0L;
    }

    /**
     * Pays back half the price using long division, which drops any remainder: 983579 gives
     * 491789. The slot is cleared after the payment.
     */
    public final void sellCar()
    {
        if(carPrice > 0L)
        {
            GameThread.player.addMoney(carPrice / 2L);
            resetCar();
        }
    }

    public final void sellPlane()
    {
        if(planePrice > 0L)
        {
            GameThread.player.addMoney(planePrice / 2L);
            resetPlane();
        }
    }

    public final void sellHouse()
    {
        if(housePrice > 0L)
        {
            GameThread.player.addMoney(housePrice / 2L);
            resetHouse();
        }
    }

    public final void resetCar()
    {
        carPrice = 0L;
        carName = "";
    }

    public final void resetLover()
    {
        loverPrice = 0L;
        loverName = "";
    }

    public final void resetPlane()
    {
        planePrice = 0L;
        planeName = "";
    }

    public final void resetHouse()
    {
        housePrice = 0L;
        houseName = "";
    }

    /**
     * Unlike the sell methods, the forfeit methods credit the full price before clearing the slot.
     */
    public final void forfeitCar()
    {
        if(carPrice > 0L)
        {
            GameThread.player.addMoney(carPrice);
            resetCar();
        }
    }

    public final void forfeitHouse()
    {
        if(housePrice > 0L)
        {
            GameThread.player.addMoney(housePrice);
            resetHouse();
        }
    }

    public final void forfeitPlane()
    {
        if(planePrice > 0L)
        {
            GameThread.player.addMoney(planePrice);
            resetPlane();
        }
    }

    /**
     * Codes 100 to 103 select car, house, plane and lover. Any other code gets null here, and the
     * matching getItemCounts returns 0.
     */
    public final String getItemTitle(int i)
    {
        switch(i)
        {
        case 100:
            return "Покупка автомобиля";

        case 101:
            return "Покупка дома";

        case 102:
            return "Покупка самолета";

        case 103:
            return "Поиск любовницы";
        }
        return null;
    }

    /**
     * Only the car case is filtered by the player's money. The other cases return the catalog's
     * whole backing arrays, whose unused slots past the count are null, so callers need
     * getItemCounts to know how many entries are real.
     */
    public final String[] getItemNames(int i)
    {
        switch(i)
        {
        case 100:
            return GameThread.shop.getAffordableCarNames();

        case 101:
            return GameThread.shop.houseNames;

        case 102:
            return GameThread.shop.planeNames;

        case 103:
            return GameThread.shop.loverNames;
        }
        return null;
    }

    /**
     * The car prices come from the same affordability count as the car names, so entries at the
     * same index belong together as long as money does not change between the two calls.
     */
    public final long[] getItemPrices(int i)
    {
        switch(i)
        {
        case 100:
            return GameThread.shop.getAffordableCarPrices();

        case 101:
            return GameThread.shop.housePrices;

        case 102:
            return GameThread.shop.planePrices;

        case 103:
            return GameThread.shop.loverValues;
        }
        return null;
    }

    public final int getItemCounts(int i)
    {
        switch(i)
        {
        case 100:
            return GameThread.shop.countAffordableCars();

        case 101:
            return GameThread.shop.houseCount;

        case 102:
            return GameThread.shop.planeCount;

        case 103:
            return GameThread.shop.loverCount;
        }
        return 0;
    }
}
