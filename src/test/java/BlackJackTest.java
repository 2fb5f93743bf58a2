import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

//the BlackJack MIDlet as MicroEmulator runs it; cards: 1-13 spades A..K, 14-26 clubs, 27-39 diamonds, 40-52 hearts
public class BlackJackTest {

    //each round bets 6: keys '2' and '1'
    static final int BET = 6;
    private BlackJack midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        // The system class loader makes the MIDlet's BlackJack the same class as the test's, so
        // the cast works and the static sum is shared.
        Headless.main(new String[] { "--usesystemclassloader", "BlackJack" });
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof BlackJack);
    }

    //a running BlackJack with its menu showing
    @Before
    public void menu() throws Exception {
        // An earlier test may have exited the MIDlet; start a new one then.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof BlackJack)) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof BlackJack);
        }
        midlet = (BlackJack) MIDletBridge.getCurrentMIDlet();
        // startApp runs on the emulator's thread, so wait until the menu is shown.
        waitFor(() -> midlet.mainList != null && midlet.display.getCurrent() == midlet.mainList);
    }

    @Test
    public void startShowsMenuThenTableWithBalance() throws Exception {
        // Exit first: a running MIDlet does not read the store again. With the store gone, the
        // next start writes 1000.
        exit();
        RecordStore.deleteRecordStore("BJBalance");
        menu();
        BlackJackCanvas canvas = play();
        assertEquals(1000, get(canvas, "sum"));
        back(canvas);
    }

    @Test
    public void betAddsChipsUpToFiftyAndClearDropsIt() throws Exception {
        int balance = BlackJack.sum;
        BlackJackCanvas canvas = play();
        //select before any bet deals nothing
        press(canvas, -5);
        assertEquals(0, get(canvas, "psum"));
        //nor does DEAL, moved to before any bet: the bet keys still work
        press(canvas, -4, -5);
        // '1' adds 1, '2' adds 5 and '3' adds 25, as long as the bet stays at most 50.
        press(canvas, 49);
        assertEquals(1, get(canvas, "bet"));
        press(canvas, 50);
        assertEquals(6, get(canvas, "bet"));
        press(canvas, 51);
        assertEquals(31, get(canvas, "bet"));
        //25 more would pass 50
        press(canvas, 51, 50, 50, 50);
        assertEquals(46, get(canvas, "bet"));
        press(canvas, 50, 49, 49, 49, 49);
        assertEquals(50, get(canvas, "bet"));
        //CLEAR
        press(canvas, -4, -5);
        assertEquals(0, get(canvas, "bet"));
        assertEquals(balance, back(canvas));
    }

    @Test
    public void dealPaysBlackjackThreeToTwo() throws Exception {
        // BET * 3 / 2 is 9 by integer division.
        int balance = BlackJack.sum;
        //player A, K against the dealer's 9, 8
        assertEquals(balance += BET * 3 / 2, round(new Deck(1, 9, 13, 8)));
        //both blackjack: a push
        assertEquals(balance, round(new Deck(1, 26, 13, 14)));
        //the dealer's blackjack under a king takes the bet
        assertEquals(balance - BET, round(new Deck(9, 26, 8, 14)));
    }

    @Test
    public void hitAndStandSettleAgainstTheDealer() throws Exception {
        int balance = BlackJack.sum;
        //player 10, 6 hits a king: bust
        assertEquals(balance -= BET, round(new Deck(10, 9, 6, 7, 13), -5));
        //player 18 stands, the dealer's 14 draws 2 and 3 to 19
        assertEquals(balance -= BET, round(new Deck(10, 9, 8, 5, 2, 3), -4, -5));
        //19 against 17
        assertEquals(balance += BET, round(new Deck(10, 23, 9, 20), -4, -5));
        //17 against 17
        assertEquals(balance, round(new Deck(10, 23, 7, 20), -4, -5));
    }

    @Test
    public void insuranceAgainstTheDealersAce() throws Exception {
        // Insurance costs BET / 2 = 3, so a win with it nets 6 - 3 = 3.
        int balance = BlackJack.sum;
        //taken, and the dealer has A, K
        assertEquals(balance, round(new Deck(10, 14, 9, 26), -5));
        //taken, the dealer has A, 6: it costs half the bet, then 19 wins against 17
        assertEquals(balance += BET - BET / 2, round(new Deck(10, 14, 9, 19), -5, -4, -5));
        //PASS plays on, and 19 wins against 17
        assertEquals(balance += BET, round(new Deck(10, 14, 9, 19), -4, -5, -5));
        //PASS, and the dealer has A, K: the bet is lost at once
        assertEquals(balance - BET, round(new Deck(10, 14, 9, 26), -4, -5));
    }

    @Test
    public void doubleDrawsOneCardAndSettlesTheDoubledBet() throws Exception {
        int balance = BlackJack.sum;
        //player 6, 5 doubles and draws a 9: 20 against 17
        assertEquals(balance + 2 * BET, round(new Deck(6, 23, 5, 20, 9), -4, -4, -5));
    }

    @Test
    public void splitPlaysAndSettlesTwoHands() throws Exception {
        int balance = BlackJack.sum;
        //player 8, 8 against the dealer's 10, Q (20); SPLIT gives the first hand an ace (19), it stands;
        //the second hand hits a king (18) and a 5 of hearts: 23, a bust, though the first hand held the ace
        assertEquals(balance - 2 * BET, round(new Deck(8, 10, 21, 12, 1, 13, 44), -4, -4, -4, -5, -4, -5, -5, -5));
    }

    @Test
    public void backSavesTheBalanceAndAStartReadsItBack() throws Exception {
        //a balance below 0 is kept too
        BlackJack.sum = -20;
        int balance = round(new Deck(1, 9, 13, 8));
        assertEquals(-20 + BET * 3 / 2, balance);
        RecordStore rs = RecordStore.openRecordStore("BJBalance", false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        assertArrayEquals(BlackJack.calcScore(balance), record);

        exit();
        // Zeroed so the check proves the start read the saved record, not the old static.
        BlackJack.sum = 0;
        menu();
        assertEquals(balance, BlackJack.sum);
    }

    @Test
    public void soundItemSwitchesTheTonesOffAndOn() throws Exception {
        // The sound flag lives on the canvas and is toggled from the menu.
        BlackJackCanvas canvas = (BlackJackCanvas) get(midlet, "canvas");
        choose(1);
        waitFor(() -> !canvas.sound);
        choose(1);
        waitFor(() -> canvas.sound);
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        exit();
    }

    @Test
    public void anAceCountsOneWhenElevenWouldBust() throws Exception {
        int balance = BlackJack.sum;
        //player 6, A hits a king: 17 against 17
        assertEquals(balance, round(new Deck(6, 23, 1, 20, 13), -5, -4, -5));
        //the dealer's 5, A draws a king (16) and a 4: 20 against 19
        assertEquals(balance - BET, round(new Deck(10, 18, 9, 14, 26, 17), -4, -5));
    }

    //a Random that deals the given cards first
    static class Deck extends Random {
        private final int[] cards;
        private int next;

        /**
         * Cards go to the player, dealer, player and dealer, then to the draws in order.
         */
        Deck(int... cards) {
            this.cards = cards;
        }

        public int nextInt() {
            // Each card is given back minus one. Past the list the draws are random, so a round
            // must list every card it reaches.
            return next < cards.length ? cards[next++] - 1 : super.nextInt();
        }
    }

    //bet, deal the deck, press the keys, then Back: the balance saved
    private int round(Deck deck, int... keys) throws Exception {
        BlackJackCanvas canvas = play();
        set(canvas, "random", deck);
        // Keys '2' and '1' bet 5 and 1, which makes BET; select then deals.
        press(canvas, 50, 49, -5);
        press(canvas, keys);
        return back(canvas);
    }

    private BlackJackCanvas play() throws Exception {
        choose(0);
        waitFor(() -> midlet.display.getCurrent() instanceof BlackJackCanvas);
        return (BlackJackCanvas) midlet.display.getCurrent();
    }

    private int back(BlackJackCanvas canvas) throws Exception {
        // -7 is Back, which saves the balance and returns to the menu.
        press(canvas, -7);
        waitFor(() -> midlet.display.getCurrent() == midlet.mainList);
        return BlackJack.sum;
    }

    //the menu's Exit: the phone's launcher takes the MIDlet's place
    private void exit() throws Exception {
        choose(2);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BlackJack));
    }

    //select a menu item as the phone's select key does
    private void choose(int item) {
        midlet.mainList.setSelectedIndex(item, true);
        // Select on an IMPLICIT List fires its command, which reaches commandAction with the item
        // just set.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-5);
    }

    private static void press(BlackJackCanvas canvas, int... keys) {
        for (int key : keys) {
            // Key events go straight to the canvas on the test thread, not through the emulator's
            // event queue.
            canvas.keyPressed(key);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries of 25 ms, so 5 seconds, before the assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
