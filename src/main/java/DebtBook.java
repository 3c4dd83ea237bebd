import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DebtBook {
        public long debt;
        public long debtBase;
        public int loanCount;
        public long loanTotals[];
        public String loanCities[];
        public long loanDueTimes[];

        public DebtBook() {
                debt = 0;
                loanCount = 0;
                loanTotals = new long[5];
                loanDueTimes = new long[5];
        	    loanCities = new String[5];
        }

        public final String getDebtText() {
                return GameState.formatNumber(debt);
        }

        public final void repay(long amount) {
                if (amount > GameThread.player.money)
                        return;
                debt += amount;
                GameThread.player.money -= amount;
        }

        public final int daysLeft(int index) {
                return (int) (loanDueTimes[index] - GameState.day);
        }

        public final long reduceDebt(long amount) {
                if (amount > debt) { long t = debt; debt = 0; return t; }
                debt -= amount;
                return amount;
        }

        public final long withInterest(long amount, int rate) {
                return amount + (amount * rate * 1) / 100;
        }
        
        public final void sortByDue() {
                boolean swapped = true;
                while (swapped) {
                        swapped = false;
                        for (int i = 1; i < loanCount; i++) {
                                if (loanDueTimes[i] < loanDueTimes[i-1]) {
                                        swapped = true;
                                        String ts = loanCities[i];
                                        loanCities[i] = loanCities[i-1]; loanCities[i-1] = ts;
                                        long v = loanTotals[i];
                                        loanTotals[i] = loanTotals[i-1]; loanTotals[i-1] = v;
                                        long d = loanDueTimes[i];
                                        loanDueTimes[i] = loanDueTimes[i-1]; loanDueTimes[i-1] = d;
                                }
                        }
                }
        }

        public final void save(DataOutputStream out) {
                try { 
                	out.writeLong(debt); 
                	out.writeInt(loanCount);
                	for (int i = 0; i < loanCount; i++) {
                    	out.writeLong(loanTotals[i]);
                    	out.writeLong(loanDueTimes[i]);
                    	out.writeUTF(loanCities[i]);
                	}
                } catch (Exception e) { e.printStackTrace(); }
        }

        public final void load(DataInputStream in) {
                try { 
                	debt = in.readLong(); 
                	loanCount = in.readInt();
                	for (int i = 0; i < loanCount; i++) {
                    	loanTotals[i] = in.readLong();
                    	loanDueTimes[i] = in.readLong();
                    	loanCities[i] = in.readUTF();
                	}
                } catch (Exception e) { e.printStackTrace(); }
        }

        public final boolean addLoan(long amount, int rate) {
                if (loanCount < 4 && rate > 0 && rate < 5000) {
                        loanDueTimes[loanCount] = GameState.day + rate;
                        loanTotals[loanCount] = withInterest(amount, rate);
                        loanCities[loanCount] = GameThread.player.getDateString();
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
                        if (loanDueTimes[i] == GameState.day) {
                                totalPaid += loanTotals[i];
                                if (GameThread.player.tryPay(loanTotals[i]))
                                        loanTotals[i] = 0;
                                else {
                                	GameThread.player.money += reduceDebt(debt);
                    	            if (GameThread.player.tryPay(loanTotals[i]))
                                			loanTotals[i] = 0;
                                    else {
                            			GameThread.player.sellAllItems();
                	                    if (GameThread.player.tryPay(loanTotals[i]))
                            		    	loanTotals[i] = 0;
                            			else {
                                    		GameState.finances.sellCar();
                	                	    if (GameThread.player.tryPay(loanTotals[i]))
                            		    	    loanTotals[i] = 0;
                            				else {
                                        		GameState.finances.sellHouse();
                	                	        if (GameThread.player.tryPay(loanTotals[i]))
                            		    	        loanTotals[i] = 0;
                            					else {
                                            		GameState.finances.sellPlane();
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
                if (totalPaid > 0) GameCanvas.gameScreen.showMessage("Было заплачено долгов на сумму " + totalPaid + " р.");
                return true;
        }

        public final void removePaid() {
                for (int i = 0; i < loanCount; i++) {
                        if (loanTotals[i] == 0) {
                                loanTotals[i] = loanTotals[loanCount-1];
                                loanCities[i] = loanCities[loanCount-1];
                                loanDueTimes[i] = loanDueTimes[loanCount-1];
                                loanCount--;
                                i--;
                        }
                }
                sortByDue();
        }
        
        public final void accrueInterest() {
                debt += (debtBase * 5L) / 100L;
                debtBase = debt;
        }

        public final boolean canBorrow(long amount, int rate) {
                if (loanCount >= 4 || rate <= 0) return false;
                long score = (GameThread.player.money + GameThread.player.getAssets() + GameThread.player.getItemsValue());
                if (score > (amount / 2)) 
                	return true;
                else
                	return false;
        }
}
