/*
 * Keeps the player's bank account and up to four loans, moving money to and from GameThread.player
 * and writing its state to and from a save stream. Loans live in three parallel arrays (total
 * owed, due day, date text). Every method keeps these arrays aligned index by index and sorted by
 * due day, and addLoan and removePaid sort again after each change. payDueLoans settles the loans
 * due on the current GameState.day by selling off the player's holdings step by step.
 * accrueInterest grows the deposit.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DebtBook {
        public long balance;
        /**
         * The balance on which the next accrueInterest computes interest. It is updated only
         * there, so deposits and withdrawals made since the last accrual earn nothing until the
         * following one.
         */
        public long balanceBase;
        public int loanCount;
        public long loanTotals[];
        public String loanDates[];
        public long loanDueTimes[];

        public DebtBook() {
                balance = 0;
                loanCount = 0;
                // There are five slots, but addLoan and canBorrow stop at four loans.
                loanTotals = new long[5];
                loanDueTimes = new long[5];
        	    loanDates = new String[5];
        }

        public final String getBalanceText() {
                return GameState.formatNumber(balance);
        }

        public final void deposit(long amount) {
                // A deposit larger than the player's cash is refused entirely, not reduced to fit.
                if (amount > GameThread.player.money)
                        return;
                balance += amount;
                GameThread.player.money -= amount;
        }

        /**
         * A negative result means the due day has passed.
         */
        public final int daysLeft(int index) {
                return (int) (loanDueTimes[index] - GameState.day);
        }

        public final long withdraw(long amount) {
                // Asking for more than the balance empties the account and returns only what was
                // there. Example: balance 300, request 500 returns 300.
                if (amount > balance) { long t = balance; balance = 0; return t; }
                balance -= amount;
                return amount;
        }

        public final long withInterest(long amount, int days) {
                // Simple interest of 1% per day. Example: 1000 for 10 days gives 1000 + 100 =
                // 1100. Integer division truncates, so 50 for 1 day gives 50.
                return amount + (amount * days * 1) / 100;
        }
        
        /**
         * Bubble sort by due day. Each swap moves all three arrays together so one loan's amount,
         * date and due day stay at one index.
         */
        public final void sortByDue() {
                boolean swapped = true;
                while (swapped) {
                        swapped = false;
                        for (int i = 1; i < loanCount; i++) {
                                if (loanDueTimes[i] < loanDueTimes[i-1]) {
                                        swapped = true;
                                        String ts = loanDates[i];
                                        loanDates[i] = loanDates[i-1]; loanDates[i-1] = ts;
                                        long v = loanTotals[i];
                                        loanTotals[i] = loanTotals[i-1]; loanTotals[i-1] = v;
                                        long d = loanDueTimes[i];
                                        loanDueTimes[i] = loanDueTimes[i-1]; loanDueTimes[i-1] = d;
                                }
                        }
                }
        }

        /**
         * load reads these fields back in exactly this order. Only the first loanCount loans are
         * written.
         */
        public final void save(DataOutputStream out) {
                try { 
                	out.writeLong(balance); 
                	out.writeInt(loanCount);
                	for (int i = 0; i < loanCount; i++) {
                    	out.writeLong(loanTotals[i]);
                    	out.writeLong(loanDueTimes[i]);
                    	out.writeUTF(loanDates[i]);
                	}
                } catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * loanCount comes straight from the stream, so the data must have come from save, with at
         * most five loans.
         */
        public final void load(DataInputStream in) {
                try { 
                	balance = in.readLong(); 
                	loanCount = in.readInt();
                	for (int i = 0; i < loanCount; i++) {
                    	loanTotals[i] = in.readLong();
                    	loanDueTimes[i] = in.readLong();
                    	loanDates[i] = in.readUTF();
                	}
                } catch (Exception e) { e.printStackTrace(); }
        }

        public final boolean addLoan(long amount, int days) {
                // Accepts a loan only with fewer than four open loans and a term of 1 to 4999
                // days. The player receives the amount at once but owes the total with interest.
                if (loanCount < 4 && days > 0 && days < 5000) {
                        loanDueTimes[loanCount] = GameState.day + days;
                        loanTotals[loanCount] = withInterest(amount, days);
                        loanDates[loanCount] = GameThread.player.getDateString();
                        loanCount++;
                        GameThread.player.money += amount;
                        sortByDue();
                        return true;
                }
                return false;
        }

        public final boolean payDueLoans() {
        	    long totalPaid = 0;
                for (int i = 0; i < loanCount; i++) {
                        // Only loans whose due day equals today are settled, so a loan whose due
                        // day has already passed is never picked up here.
                        if (loanDueTimes[i] == GameState.day) {
                                totalPaid += loanTotals[i];
                                // Each failed payment raises more cash before the next try: first
                                // the bank balance, then the player's items, then car, house and
                                // plane. The loan is marked paid by setting its total to 0.
                                if (GameThread.player.tryPay(loanTotals[i]))
                                        loanTotals[i] = 0;
                                else {
                                	GameThread.player.money += withdraw(balance);
                    	            if (GameThread.player.tryPay(loanTotals[i]))
                                			loanTotals[i] = 0;
                                    else {
                            			GameThread.player.sellAllItems();
                	                    if (GameThread.player.tryPay(loanTotals[i]))
                            		    	loanTotals[i] = 0;
                            			else {
                                    		GameState.assets.sellCar();
                	                	    if (GameThread.player.tryPay(loanTotals[i]))
                            		    	    loanTotals[i] = 0;
                            				else {
                                        		GameState.assets.sellHouse();
                	                	        if (GameThread.player.tryPay(loanTotals[i]))
                            		    	        loanTotals[i] = 0;
                            					else {
                                            		GameState.assets.sellPlane();
                	                	            // When even the plane sale does not cover the loan,
                	                	            // the method returns false at once. removePaid is
                	                	            // then skipped and no message is shown.
                	                	            if (!GameThread.player.tryPay(loanTotals[i]))
	                            		    	        return false;
	                            				loanTotals[i] = 0;
	                            			}
                            			}
                            		}
                            		}
                                }
                        }
                }
                removePaid();
                // totalPaid holds the amounts owed on the loans that fell due, summed before each
                // payment.
                if (totalPaid > 0) GameCanvas.gameScreen.showMessage("Было заплачено долгов на сумму " + totalPaid + " р.");
                return true;
        }

        public final void removePaid() {
                for (int i = 0; i < loanCount; i++) {
                        if (loanTotals[i] == 0) {
                                // Removes a paid loan by copying the last loan into its slot. The
                                // i-- makes the loop check the moved loan as well, and the sort
                                // after the loop restores the due-day order.
                                loanTotals[i] = loanTotals[loanCount-1];
                                loanDates[i] = loanDates[loanCount-1];
                                loanDueTimes[i] = loanDueTimes[loanCount-1];
                                loanCount--;
                                i--;
                        }
                }
                sortByDue();
        }
        
        public final void accrueInterest() {
                // Adds 5% of the base, then resets the base to the new balance. Example: base 1000
                // and balance 1200 give 1250, and 1250 becomes the next base.
                balance += (balanceBase * 5L) / 100L;
                balanceBase = balance;
        }

        public final boolean canBorrow(long amount, int days) {
                if (loanCount >= 4 || days <= 0) return false;
                // Borrowing is allowed when cash plus assets plus item value is more than half of
                // the requested amount. For 10000 the player needs more than 5000. The upper limit
                // on days is checked only by addLoan.
                long score = (GameThread.player.money + GameThread.player.getAssets() + GameThread.player.getItemsValue());
                if (score > (amount / 2)) 
                	return true;
                else
                	return false;
        }
}
