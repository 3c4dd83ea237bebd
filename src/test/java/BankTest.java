/*
 * Drives the bank place of a running game through key presses, and calls its loan book directly,
 * to check deposits, withdrawals, loans and their limits. The class setup fixes every random draw
 * at 99, starts a new game and opens place 2. Before each test the loan book is emptied and money
 * is set to 1000000, so every test starts from the same capital. The key-driven tests rely on
 * GameThread.cursor; the refusal test sets it to 2 itself and puts it back to 0 when done.
 */
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Банк: the account, the loans and the bank's limits. */
public class BankTest {

    @BeforeClass
    public static void openBank() throws Exception {
        // Every draw from the game's random table becomes 99, so prices and events repeat on each
        // run.
        Phone.random(99);
        Phone.newGame();
        Phone.openPlace(2);
    }

    @Before
    public void noLoans() {
        // Only the count and the balance are reset here; the loan arrays keep their old values
        // past the count.
        GameState.loans.loanCount = 0;
        GameState.loans.balance = 0;
        GameThread.player.money = 1000000L;
    }

    @Test
    public void depositWithdrawAndTakeALoan() throws Exception {
        GameState player = GameThread.player;
        assertEquals(0, GameThread.cursor);
        // The 5 key opens the deposit entry and "5000" types the amount. RIGHT then 5 confirms,
        // and 5000 moves from money to the account: 1000000 - 5000 = 995000.
        Phone.press('5');
        Phone.press("5000");
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals(5000, GameState.loans.balance);
        assertEquals(995000, player.money);

        // The next button withdraws. Its entry opens holding the whole balance, 5000, so
        // confirming empties the account and money returns to 1000000.
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals("5000", GameThread.inputValues[0]);
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals(0, GameState.loans.balance);
        assertEquals(1000000, player.money);

        // The loan entry opens with 1000000 and 30 days. LEFT drops the last digit, leaving
        // 100000, and two RIGHTs reach the confirm. At a percent a day the dialog asks 100000 +
        // 100000 * 30 / 100 = 130000, and money becomes 1000000 + 100000.
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals("1000000", GameThread.inputValues[0]);
        assertEquals("30", GameThread.inputValues[1]);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals("Вы должны будете вернуть через 30 д. 130000!", GameThread.dialogText);
        Phone.press('5');
        assertEquals(1, GameState.loans.loanCount);
        assertEquals(130000, GameState.loans.loanTotals[0]);
        assertEquals(GameState.day + 30, GameState.loans.loanDueTimes[0]);
        assertEquals(1100000, player.money);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
    }

    @Test
    public void theBankRefusesALoanBeyondTwiceTheCapital() throws Exception {
        // Cursor 2 is the loan button, which the first test reaches with two RIGHTs from 0.
        GameThread.cursor = 2;
        Phone.press('5');
        // Appending "00" turns the offered 1000000 into 100000000, far past twice the capital, so
        // confirming brings the refusal.
        Phone.press("00");
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals("Банк не может дать вам такой кредит!", GameThread.dialogText);
        Phone.press('5');
        assertEquals("12", GameThread.inputValues[1]);
        // Three RIGHTs reach the button that closes the entry; no loan is made and money stays as
        // it was.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertFalse(GameThread.dialogOpen);
        assertEquals(0, GameState.loans.loanCount);
        assertEquals(1000000, GameThread.player.money);
        GameThread.cursor = 0;
    }

    @Test
    public void loansAreLimitedInNumberTermAndSize() {
        DebtBook loans = GameState.loans;
        // Twice the capital is 2000000 with 1000000 held and an empty account: one less is
        // allowed, and that sum itself is not. A term of 0 days is refused.
        assertTrue(loans.canBorrow(1999999, 10));
        assertFalse(loans.canBorrow(2000000, 10));
        assertFalse(loans.canBorrow(1000, 0));
        // addLoan applies the same limits, so a 5000-day term and a 0-day term add nothing.
        assertFalse(loans.addLoan(1000, 5000));
        assertFalse(loans.addLoan(1000, 0));
        // The terms are 40, 30, 20 and 10 days, added in falling order, so the sorted book puts
        // the last one first.
        for (int i = 0; i < 4; i++)
            assertTrue(loans.addLoan(1000, 40 - 10 * i));
        // With four loans open, a fifth is refused by both calls, however small.
        assertFalse(loans.canBorrow(1000, 10));
        assertFalse(loans.addLoan(1000, 10));
        assertEquals(4, loans.loanCount);
        // sorted by the day they fall due, each with a percent a day of interest
        assertEquals(GameState.day + 10, loans.loanDueTimes[0]);
        // A percent a day on 1000: 10 days give 1100 and 40 days give 1400.
        assertEquals(1100, loans.loanTotals[0]);
        assertEquals(1400, loans.loanTotals[3]);
        // A total of 0 marks a loan as paid. removePaid drops entries 0 and 2 and closes the gaps,
        // so the 20-day 1200 and the 40-day 1400 move to 0 and 1.
        loans.loanTotals[0] = 0;
        loans.loanTotals[2] = 0;
        loans.removePaid();
        assertEquals(2, loans.loanCount);
        assertEquals(1200, loans.loanTotals[0]);
        assertEquals(1400, loans.loanTotals[1]);
    }

    @Test
    public void theAccountTakesOnlyTheMoneyHeldAndGivesOnlyWhatItHolds() {
        DebtBook loans = GameState.loans;
        // A deposit larger than the 1000000 held is refused whole; it is not cut down to what is
        // held.
        loans.deposit(1000001);
        assertEquals(0, loans.balance);
        loans.deposit(1000000);
        assertEquals(1000000, loans.balance);
        assertEquals(0, GameThread.player.money);
        // withdraw returns what it pays out, capped at the balance: asking 1500000 of 1000000
        // gives 1000000.
        assertEquals(1000000, loans.withdraw(1500000));
        assertEquals(0, loans.balance);
        // the new year adds five percent of the last year's balance
        loans.balance = 2000;
        // The five percent is taken of balanceBase, not of the balance: 2000 + 1000 * 5 / 100 =
        // 2050. The base then becomes the new balance.
        loans.balanceBase = 1000;
        loans.accrueInterest();
        assertEquals(2050, loans.balance);
        assertEquals(2050, loans.balanceBase);
    }
}
