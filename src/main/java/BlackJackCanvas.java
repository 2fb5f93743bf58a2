/*
 * Runs a single-player blackjack table on a full-screen canvas, drawing everything into an
 * off-screen image that paint copies to the screen. Key presses move a highlight across on-screen
 * buttons and confirm them, while a numbered state held in a shared field picks which buttons are
 * drawn and what a confirm does. Dealing happens inside paint: setting state 2 and repainting
 * makes drawButtons deal four cards, settle any blackjack and hand control to the insurance,
 * double, split or hit-and-stand states. Hits go through hit, settlements through dealersMove and
 * chip stacks through makeYourBet, all reading and writing the shared totals, ace counts, card
 * positions and balance. Settled rounds end in init, which resets that state for the next bet, and
 * leaving the canvas stores the balance in a record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every drawing call targets the off-screen buffer g, not the screen; only paint copies that
 * buffer out, so a change becomes visible only after repaint and serviceRepaints.
 */
public class BlackJackCanvas extends FullCanvas {

    //cards variables
    private int usedCards[];
    /**
     * usedCards holds the cards dealt in the current round from index 1 in draw order, with the
     * first 0 ending the list; slot is the scan index takecard uses while checking a new card
     * against that list.
     */
    private int slot;

    /**
     * Blackjack value of each card index 1..52, filled in by the constructor: ranks 1 to 9 keep
     * their rank, ranks 10 to 13 count 10, and an ace is stored as 1 so callers can spot it and
     * count it as 11. Index 0 stays 0 and is never dealt.
     */
    private static int points[] = new int[53];
    /**
     * The bet keys keep bet at or below this same value of 50 through their own literal limits.
     */
    static final int MAXBET = 50;
    private int level;
    private int bet;
    private int drawnCard;
    private int secondPlayerCard;
    private int hiddenDealerCard;
    private int firstPlayerCard;
    private int score;
    /**
     * Player balance; init receives it as an argument and keyPressed copies it to BlackJack.sum
     * when leaving the canvas.
     */
    private int sum;
    /**
     * Running totals of the player's current hand and the dealer's hand, with each ace counted as
     * 11 until a total over 21 trades one back down to 1.
     */
    private int psum, dsum;
    /**
     * Totals of the left and right hand after a split; psum is reused while each hand is being
     * played and its result is stored here.
     */
    private int psum1, psum2;
    /**
     * How many aces in the player's and dealer's hands are still counted as 11, so each of them
     * can be discounted by 10 once.
     */
    private int ptuz, dtuz;
    /**
     * pX is where the next player card goes and moves by 15 per card, so cards overlap; pX1 and
     * pX2 are the edges of the two split cards, and pY is the row of the player's cards.
     */
    private int pX, pX1, pX2, pY;
    /**
     * Next dealer card position; dX moves by 15 per card on the dealer's row dY.
     */
    private int dX, dY;
    /**
     * Chip column positions; init places all three on the chYmin row.
     */
    private int chX1, chY1;
    private int chX2, chY2;
    private int chX3, chY3;
    /**
     * Corner of the player's main bet stack; winnings are drawn 40 pixels to its right.
     */
    private int chXmin, chYmin;
    private int chipsCounter1, chipsCounter2, chipsCounter3;
    //buttons	
    private int selected;
    //states:
    //1 - begin a new deal
    //2 - first and second player's cards, dealer's card
    //3 - hit or stand
    //4 - insurance
    //5 - double
    //6 - split
    //7 - first hand split
    //8 - second hand split

    private int state;
    /**
     * Read once in the constructor and used to place text, chips and the buffer.
     */
    private int screenWidth, screenHeight;
    /**
     * font is bold and labels cards and totals; font1 is plain and used for the status line.
     */
    private Font font, font1;

    /**
     * Static images, reassigned on each construction and shared by every instance.
     */
    private static Image background1, background2, cardsBack, table, chips, greenChip, grayChip, redChip, pik, crest, bubn, hearts, card, smallTable, button1, button2;
    /**
     * Card faces rendered at start-up, indexed like points: 1..13, 14..26, 27..39 and 40..52 for
     * the four suit images.
     */
    private static Image cardsImg[] = new Image[53];

    //booleans
    private boolean buttons;
    /**
     * True while the *2 button is still offered for this hand; the first confirm in state 5 or 6
     * clears it.
     */
    private boolean dbl;
    /**
     * True when the first two player cards have equal value and are not aces, which makes state 3
     * forward to state 6.
     */
    private boolean split;
    /**
     * True until dealersMove has turned up the dealer's hidden card in this round; it also decides
     * whether dealersMove draws that card face up.
     */
    private boolean ft;//first time
    private boolean ft2;//first time
    private boolean bGameOver;
    /**
     * Set when the dealer's face-up card is an ace, and cleared as soon as the deal moves to state
     * 4.
     */
    private boolean insurance;
    private Alert gameOverAlert;
    private boolean firstTime;
    private boolean goWait, goOn, first;
    private boolean pause;
    /**
     * Set when the bet was doubled, so a dealer win also wipes the extra chip stack at the right
     * edge.
     */
    private boolean doubleFlag;
    /**
     * Set by hit when the card it dealt took the hand over 21; keyPressed reads it to end a split
     * hand or skip a second settlement.
     */
    private boolean busting;
    private BlackJack midlet;
    private Random random = new Random();
    /**
     * Off-screen Graphics over img; every drawing method writes here and paint copies img to the
     * screen in one call.
     */
    public Graphics g;
    public Image img;
    private Sounds sounds;
    /**
     * Gates every sound effect played during the game.
     */
    boolean sound;
    private final long MIN_MEMORY = 300000;

    /**
     * Builds the canvas: loads the image resources, renders the 52 card faces and their values,
     * creates the sound player and sets up an off-screen buffer the size of the screen.
     */
    BlackJackCanvas(BlackJack midlet) {
        int i = 1;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        //initialize used cards array
        usedCards = new int[21];

        // A resource that fails to load ends the image loop early; a NullPointerException prints
        // the loop index reached, an IOException is ignored, and construction goes on in both
        // cases with the faces drawn so far.
        try {
            background1 = Image.createImage("/background1.png");
            background2 = Image.createImage("/background2.png");
            table = Image.createImage("/table.png");
            chips = Image.createImage("/chips.png");
            smallTable = Image.createImage("/smallTable.png");
            cardsBack = Image.createImage("/card2.png");
            button1 = Image.createImage("/button1.png");
            button2 = Image.createImage("/button2.png");
            greenChip = Image.createImage("/greenChip.png");
            grayChip = Image.createImage("/grayChip.png");
            redChip = Image.createImage("/redChip.png");
            pik = Image.createImage("/1.png");
            crest = Image.createImage("/2.png");
            bubn = Image.createImage("/3.png");
            hearts = Image.createImage("/4.png");
            card = Image.createImage("/card.png");

            // Each pass renders one rank in all four suits: index i for the pik image, i+13 for
            // crest, i+26 for bubn and i+39 for hearts. Example: i = 12 labels four cards "Q" at
            // indices 12, 25, 38 and 51, all worth 10.
            for (i = 1; i < 14; i++) {
                cardsImg[i] = Image.createImage(30, 40);
                cardsImg[i + 13] = Image.createImage(30, 40);
                cardsImg[i + 26] = Image.createImage(30, 40);
                cardsImg[i + 39] = Image.createImage(30, 40);
                String chars = "";
                if (i == 1) {
                    chars = "A";
                } else {
                    if (i == 11) {
                        chars = "J";
                    } else if (i == 12) {
                        chars = "Q";
                    } else if (i == 13) {
                        chars = "K";
                    } else {
                        chars = "" + i;
                    }
                }
                int points1 = 0;

                //pikes
                Graphics gc1 = cardsImg[i].getGraphics();
                // Each face is the blank card image with the rank in the top-left and bottom-right
                // corners and the suit image centred at (15, 20) of the 30 by 40 face.
                gc1.setFont(font);
                gc1.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                gc1.drawString(chars, 3, 3, Graphics.TOP | Graphics.LEFT);
                gc1.drawImage(pik, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                gc1.drawString(chars, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);
                //crests
                Graphics gc2 = cardsImg[i + 13].getGraphics();
                gc2.setFont(font);
                gc2.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                gc2.drawString(chars, 3, 3, Graphics.TOP | Graphics.LEFT);
                gc2.drawImage(crest, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                gc2.drawString(chars, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);
                //bubens
                Graphics gc3 = cardsImg[i + 26].getGraphics();
                gc3.setFont(font);
                gc3.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The third and fourth suits get red labels; the first two keep the default black.
                gc3.setColor(255, 0, 0);
                gc3.drawString(chars, 3, 3, Graphics.TOP | Graphics.LEFT);
                gc3.drawImage(bubn, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                gc3.drawString(chars, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);
                //hearts
                Graphics gc4 = cardsImg[i + 39].getGraphics();
                gc4.setFont(font);
                gc4.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                gc4.setColor(255, 0, 0);
                gc4.drawString(chars, 3, 3, Graphics.TOP | Graphics.LEFT);
                gc4.drawImage(hearts, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                gc4.drawString(chars, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);

                //card values: face cards count as 10
                if (i < 10) {
                    // Ranks 1 to 9 score their rank and 10, J, Q and K score 10; an ace lands here
                    // as 1.
                    points1 = i;
                } else {
                    points1 = 10;
                }
                points[i] = points1;
                points[i + 13] = points1;
                points[i + 26] = points1;
                points[i + 39] = points1;
            }

        } catch (NullPointerException e) {
            System.out.println(i);
        } catch (IOException exception) {
        }

        sounds = new Sounds();
        sound = true;

        //constructing canvas	
        this.midlet = midlet;
        // The buffer below is created only here, so it keeps the size read at construction.
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        img = Image.createImage(screenWidth, screenHeight);
        g = img.getGraphics();
        g.setFont(font);

    }

    /**
     * Starts a new round with the given balance: clears the bet, chips, hand positions, totals,
     * ace counts and flags, empties usedCards, sets state 1 with no button highlighted, and
     * repaints. Settlement paths call it to end a round, so only sum survives from one round to
     * the next.
     */
    public void init(int sum) {
        this.sum = sum;
        System.out.println("inside init()");
        //set parameteres etc
        doubleFlag = false;
        bet = 0;
        chipsCounter3 = 0;
        chipsCounter2 = 0;
        chipsCounter1 = 0;
        state = 1;
        // selected 0 is clamped to 1 by drawButtons on the next paint, so DEAL starts highlighted.
        selected = 0;
        //chips coordinates
        chXmin = 5;
        chYmin = 162;
        chX1 = 5;
        chX2 = 15;
        chX3 = 25;
        chY1 = chYmin;
        chY2 = chYmin;
        chY3 = chYmin;
        //player's hand coordinates
        pX = 60;
        pY = 102;
        //dealer's hand coordinates
        dX = 60;
        dY = 25;
        //sum of card values
        psum = 0;
        dsum = 0;
        //number of aces counted as 11
        ptuz = 0;
        dtuz = 0;

        // Makes the next paint lay background1 over the whole buffer, wiping the previous round's
        // cards and chips.
        first = true;
        //booleans
        buttons = true;
        dbl = true;
        split = false;
        ft = true;
        insurance = false;
        //reset used cards
        drawnCard = 1;

        // drawnCard doubles as the loop index here, so it ends at usedCards.length; the clear
        // starts at 1 because takecard never writes index 0.
        while (drawnCard < usedCards.length) {
            usedCards[drawnCard] = 0;
            drawnCard++;
        }
        bGameOver = false;
        repaint();
        serviceRepaints();

    }


    /**
     * Composes the frame in the off-screen buffer and copies it out. Game logic also runs here:
     * drawButtons is the state machine, so with buttons true a repaint in state 2 deals the cards.
     * The parameter g is the screen, while this.g is the buffer.
     */
    public void paint(Graphics g) {

        if (first) {
            this.g.drawImage(background1, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.g.setFont(font1);
            first = false;
        }
        // Only the bottom strip is redrawn each frame; the table above keeps whatever cards and
        // chips were drawn into the buffer earlier.
        this.g.drawImage(background2, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

        //BETTING
        if (bet == 0) {
            // With no bet placed only the betting prompt and chip legend show; the buttons appear
            // once bet is above zero.
            this.g.drawString("Press 1,2,3 to BET:", 5, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            this.g.drawImage(chips, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        } else
        //BUTTONS
        {
            // buttons is false while a deal or settlement is drawing, so a repaint in that time
            // does not run the state machine again.
            if (buttons) {
                drawButtons(state);
            }
        }

        this.g.setColor(0, 0, 0);
        this.g.setFont(font1);
        this.g.drawString("LAST BET: " + bet, screenWidth - 5, screenHeight - 22, Graphics.BOTTOM | Graphics.RIGHT);
        this.g.drawString("BALANCE: " + sum, 5, screenHeight - 22, Graphics.BOTTOM | Graphics.LEFT);
        this.g.setFont(this.font);
        g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    //the state machine is here

    private void drawButtons(int state) {
        // Stores the requested state as the current one. In the button states it draws the buttons
        // and clamps selected to the range shown, the highlighted one using button2 and black text
        // and the rest button1 and grey text; state 2 plays the whole deal, and state 3 may
        // forward to state 5 or 6.
        this.state = state;
        System.out.println("state=" + state);

        switch (this.state) {
        //DEAL/CLEAR 
        case 1:
            // selected at or below 1 becomes DEAL and anything above becomes CLEAR, so presses
            // past either end are pulled back on the next paint. Example: selected 3 after a RIGHT
            // press is drawn as CLEAR and reset to 2.
            if (selected <= 1) {
                selected = 1;
                g.drawImage(button2, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("DEAL", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("CLEAR", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else {
                selected = 2;
                g.drawImage(button1, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("DEAL", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("CLEAR", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            }
            break;
        //DRAW TWO CARDS
        case 2:
            // Turned off first so any paint triggered during the deal skips drawButtons and cannot
            // deal again.
            buttons = false;
            // An ace (value 1) is added as 11 and counted in ptuz so it can later drop to 1.
            firstPlayerCard = takecard();//the player's card will go here
            if (points[firstPlayerCard] == 1) {
                ptuz++;
                psum += 11;
            } else {
                psum += points[firstPlayerCard];
            }
            // Each card is drawn and flushed to the screen at once, so the four cards appear one
            // by one.
            g.drawImage(cardsImg[firstPlayerCard], pX, pY, Graphics.TOP | Graphics.LEFT);
            repaint();
            serviceRepaints();
            //move x for next card
            pX += 15;
            //dealer's turn
            drawnCard = takecard();
            if (points[drawnCard] == 1) {
                dtuz++;
                // A face-up dealer ace leads to the insurance offer, but only after the blackjack
                // checks below have passed.
                insurance = true;
                dsum += 11;
            } else {
                dsum += points[drawnCard];
            }

            g.drawImage(cardsImg[drawnCard], dX, dY, Graphics.TOP | Graphics.LEFT);
            repaint();
            serviceRepaints();
            //move x for next card  
            dX += 15;
            //final thing - the player's second card
            secondPlayerCard = takecard();

            if (points[secondPlayerCard] == 1) {
                ptuz++;
                psum += 11;
            } else {
                psum += points[secondPlayerCard];
            }

            // state 6 (split)
            split = false; //no split by default
            // Split is offered for any two cards of equal value, so a 10 and a king qualify, but
            // never for two aces. Example: 8 and 8 sets split true.
            if (points[firstPlayerCard] == points[secondPlayerCard]) //check cards values
            {
                if (points[secondPlayerCard] != 1) {
                    split = true; // and make the button active
                }	//no point in splitting Aces
            }
            //aces are discounted from 11 to 1 if gets over 21
            if (psum > 21 && ptuz > 0) {
                // Two aces total 22 at this point; one discount makes it 12.
                ptuz--;
                psum -= 10;
            }
            g.drawImage(cardsImg[secondPlayerCard], pX, pY, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.setFont(font);
            // The player's total is printed right-aligned just left of the first card column at x
            // 60.
            g.drawString("" + psum, 60 - 3, pY, Graphics.TOP | Graphics.RIGHT);
            repaint();
            serviceRepaints();
            //move x for next card
            pX += 15;
            //now give the dealer's hidden card
            drawnCard = takecard();
            if (points[drawnCard] == 1) {
                dtuz++;
                dsum += 11;
            } else {
                dsum += points[drawnCard];
            }
            // hiddenDealerCard keeps the face-down card for dealersMove; drawnCard also still
            // holds it until the next draw, which the blackjack branches below rely on to turn it
            // face up.
            hiddenDealerCard = drawnCard;
            // Only the card back is shown, although dsum already includes the hidden card's value.
            g.drawImage(cardsBack, dX, dY, Graphics.TOP | Graphics.LEFT);
            //aces are discounted from 11 to 1 if gets over 21
            if (dsum > 21 && dtuz > 0) {
                dtuz--;
                dsum -= 10;
            }
            repaint();
            serviceRepaints();
            //some discount of aces
            if (psum > 21 && ptuz > 0) {
                ptuz--;
                psum -= 10;
            }
            if (dsum > 21 && dtuz > 0) {
                dtuz--;
                dsum -= 10;
            }
            //check for blackjack
            //conditions
            if (psum == 21 && dsum != 21) {
                // Player blackjack beats any dealer total other than 21 and pays 3 to 2 with
                // integer division. Example: bet 5 adds 3 * 5 / 2 = 7 to sum; bet 10 adds 15.
                System.out.println("psum=21, dsum!=21");
                g.setColor(255, 255, 0);
                g.drawString("PLAYER WINS!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
                // The winnings are stacked 40 pixels right of the player's bet.
                makeYourBet(bet, chXmin + 40, chYmin, chYmin, chYmin);

                if (sound) {
                    sounds.playthirdSound();
                }
                repaint();
                serviceRepaints();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }

                //update the sum
                sum += 3 * bet / 2;
                this.state = 1;

                // init ends the round; the return keeps the rest of case 2 from running on the
                // freshly reset state.
                init(sum);

                return;
            } else if (psum == 21 && dsum == 21) {
                // Both have 21: the hidden card is turned up and the balance is left unchanged.
                System.out.println("psum=21, dsum=21");

                g.setColor(255, 255, 0);
                g.drawString("DEUCE!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(cardsImg[drawnCard], dX, dY, Graphics.TOP | Graphics.LEFT);

                if (sound) {
                    sounds.playfourthSound();
                }
                repaint();
                serviceRepaints();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }

                this.state = 1;
                init(sum);

                return;
            } else if (insurance) {
                // Insurance is offered only when the player has no 21, since the two branches
                // above come first; a dealer 21 is then resolved in the state 4 handling of
                // keyPressed.
                System.out.println("insurance");

                //state 4
                this.state = 4;
                buttons = true;
                insurance = false;
                repaint();
                serviceRepaints();
                return;

            } else if (dsum == 21 && !insurance) {
                // Reached only with insurance false, so this is a dealer 21 under a non-ace
                // face-up card; the bet is lost at once without the player acting.
                System.out.println("dsum!=21 && !insurance");

                g.setColor(255, 255, 0);
                g.drawString("DEALER HAS BJ!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(cardsImg[drawnCard], dX, dY, Graphics.TOP | Graphics.LEFT);
                // The player's chips are wiped and the bet redrawn on the dealer's row, showing it
                // going to the dealer.
                makeYourBet(0, chXmin, chYmin, chYmin, chYmin);
                makeYourBet(bet, chXmin, dY, dY, dY);

                if (sound) {
                    sounds.playsecondSound();
                }
                repaint();
                serviceRepaints();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }

                this.state = 1;
                //update the sum
                sum -= bet;

                init(sum);

                return;
            }

            System.out.println("state 3");

            // No blackjack: the hit-and-stand state opens, and the repaint paints case 3, which
            // may forward to state 5 or 6.
            buttons = true;
            this.state = 3;

            repaint();
            serviceRepaints();

            break;
        //HIT AND STAND
        case 3:
            //state 6		
            if (split) {
                // While split or double is still on offer, state 3 is replaced by the wider button
                // set of state 6 or 5 and repainted, and the return skips the two-button bar.
                // split is checked first because state 6 also carries the *2 button.
                this.state = 6;
                repaint();
                serviceRepaints();

                return;
            } else if (dbl) //state 5
            {
                this.state = 5;
                repaint();
                serviceRepaints();

                return;
            }

            // Two buttons, clamped like state 1: selected 1 is HIT and 2 is STAND.
            if (selected <= 1) {
                selected = 1;
                g.drawImage(button2, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("HIT", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else {
                selected = 2;
                g.drawImage(button1, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("STAND", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            }

            break;
        //INSURANCE
        case 4:
            System.out.println("State 4");

            // INSUR stakes half the bet on a dealer 21; PASS declines.
            if (selected <= 1) {
                selected = 1;
                g.drawImage(button2, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("INSUR", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("PASS", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else {
                selected = 2;
                g.drawImage(button1, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("INSUR", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("PASS", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            }

            break;
        //DOUBLE
        case 5:
            System.out.println("State 5");

            // Three buttons: the two ends are clamped to 1 and 3, and 2 falls in the middle branch
            // unchanged.
            if (selected <= 1) {
                selected = 1;
                g.drawImage(button2, 23, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("HIT", 23 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 67, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 67 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 111, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("*2", 111 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else if (selected == 2) {
                g.drawImage(button1, 23, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 23 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 67, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("STAND", 67 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 111, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("*2", 111 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else {
                selected = 3;
                g.drawImage(button1, 23, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 23 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 67, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 67 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 111, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("*2", 111 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            }

            break;
        //SPLIT
        case 6:
            System.out.println("State 6");

            // Four buttons with the same clamping; selected 4 is SPLIT.
            if (selected <= 1) {
                selected = 1;
                g.drawImage(button2, 2, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("HIT", 2 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 45, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 45 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 88, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("*2", 88 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 130, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("SPLIT", 130 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else if (selected == 2) {
                g.drawImage(button1, 2, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 2 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 45, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("STAND", 45 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 88, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("*2", 88 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 130, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("SPLIT", 130 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else if (selected == 3) {
                g.drawImage(button1, 2, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 2 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 45, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 45 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 88, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("*2", 88 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 130, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("SPLIT", 130 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else {
                selected = 4;
                g.drawImage(button1, 2, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 2 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 45, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 45 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 88, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("*2", 88 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 130, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("SPLIT", 130 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            }
            break;
        //HIT AND STAND
        case 7:
        case 8:
            // The two split hands share these buttons; the yellow arrow marks the hand being
            // played, left for state 7 and right for state 8.
            if (this.state == 7) {
                g.setColor(255, 255, 0);
                g.drawString("<-", screenWidth / 2 - 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                g.setColor(130, 130, 130);
                g.drawString("->", screenWidth / 2 + 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                g.setColor(255, 255, 0);
            } else {
                g.setColor(130, 130, 130);
                g.drawString("<-", screenWidth / 2 - 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                g.setColor(255, 255, 0);
                g.drawString("->", screenWidth / 2 + 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
            }
            if (selected <= 1) {
                selected = 1;
                g.drawImage(button2, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("HIT", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button1, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("STAND", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            } else {
                selected = 2;
                g.drawImage(button1, 46, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(100, 100, 100);
                g.drawString("HIT", 46 + 20, 192, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(button2, 91, 190, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString("STAND", 91 + 20, 192, Graphics.TOP | Graphics.HCENTER);
            }
            break;

        default:
            break;
        }
    }

    //take a card
    private int takecard() {
        // Draws a card index 1..52 not yet dealt this round and appends it to usedCards. The scan
        // walks the list from slot 1; whenever a dealt card matches k, a new k is drawn and the
        // scan restarts, so the value that reaches the first empty slot has been checked against
        // every card already dealt.
        if (sound) {
            sounds.playfirstSound();
        }
        System.out.println(" in takeCard()");
        slot = 1;
        // Maps a random int onto a card index 1..52. Example: nextInt() of -105 gives 105 % 52 + 1
        // = 2.
        int k = (Math.abs(random.nextInt()) % 52) + 1;

        System.out.println("k=" + k);

        //draw again until the card hasn't been used in this deal
        while (usedCards[slot] != 0) {
            if (usedCards[slot] == k) {
                // slot is set to 0 so the slot++ below restarts the scan at 1.
                slot = 0;
                k = (Math.abs(random.nextInt()) % 52) + 1;
            }
            slot++;
        }
        usedCards[slot] = k;

        return k;
    }

    //MIDP KEYS AND BUTTONS HANDLING
    protected void keyPressed(int keyCode) {
        // Handles one key: the two back codes save and leave, code -5 confirms the highlighted
        // button for the current state, keys 1 to 3 add to the bet, and left and right move the
        // highlight. The state blocks under -5 are separate ifs, so a block that changes state
        // without returning lets the next block run in the same press.
        switch (keyCode) {
        //BACK
        case -6:
        case -7:
            // The balance is copied to the midlet's static field and stored before the menu is
            // shown.
            BlackJack.sum = sum;
            saveBalance();
            midlet.display.setCurrent(midlet.mainList);

            return;
        case -5:
            if (state == 1) //DEAL OR CLEAR CONDITIONS
            {
                // CLEAR: init drops the bet back to 0 and leaves the balance as it is.
                if (selected == 2) //CLEAR THE BOARD AND BETS
                {
                    init(sum);
                    //go to state 1
                    repaint();
                    serviceRepaints();

                    return;
                } else if (selected == 1 && bet > 0) //DEAL. REDRAW THE BUTTONS
                {
                    // DEAL needs a bet above 0; the repaint runs drawButtons in state 2, which
                    // deals.
                    state = 2;
                    repaint();
                    serviceRepaints();

                    return;
                }
            }
            if (state == 3) //HIT OR STAND CONDITIONS
            {
                if (selected == 1) //HIT
                {
                    hit(255, 255, 0);
                    return;
                } else if (selected == 2) //STAND
                {
                    // STAND settles against the dealer, who then draws to 17.
                    dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
                    return;
                }
            }
            if (state == 4) //INSURANCE
            {
                if (selected == 2) //PASS. POINT UP TO THE STATE 3
                {
                    //unless the dealer has BJ: then the bet is settled now
                    if (dsum == 21) {
                        // The player cannot hold 21 here, so with a dealer 21 dealersMove settles
                        // the pass in the dealer's favour without drawing.
                        dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
                        return;
                    }
                    state = 3;
                    repaint();
                    serviceRepaints();

                    return;
                } else if (selected == 1) //INSURANCE IS TAKEN
                {

                    // Insurance chips for half the bet are stacked at the right. Example: bet 15
                    // stacks 7 chips, since bet / 2 uses integer division.
                    makeYourBet(bet / 2, screenWidth - 35, chYmin, chYmin, chYmin);
                    repaint();
                    serviceRepaints();

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    // drawnCard still holds the hidden card, so it is turned face up here. The
                    // main bet chips are wiped, the half-bet stack is drawn again 40 pixels
                    // further left, and sum is left as it was.
                    if (dsum == 21) {

                        g.setColor(255, 255, 0);
                        g.drawString("DEALER HAS BJ!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawImage(cardsImg[drawnCard], dX, dY, Graphics.TOP | Graphics.LEFT);
                        makeYourBet(0, chXmin, chYmin, chYmin, chYmin);
                        makeYourBet(bet / 2, screenWidth - 35 - 40, chYmin, chYmin, chYmin);

                        repaint();
                        serviceRepaints();
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                        }
                        //go to state 1
                        state = 1;
                        init(sum);
                    } else {
                        // No dealer 21: the insurance is lost, its chips are removed, and play
                        // goes on in state 3 on this press's repaint.
                        sum -= bet / 2;
                        makeYourBet(0, screenWidth - 35, chYmin, chYmin, chYmin);
                        state = 3;
                    }
                    repaint();
                    serviceRepaints();

                    return;
                }
            }
            if (state == 5) //DOUBLE
            {
                // Any confirm in state 5 removes the double option, so a later return to state 3
                // shows only HIT and STAND.
                dbl = false; //allows only to double once per hand
                if (selected == 1) //HIT
                {
                    hit(255, 255, 0);
                    return;
                } else if (selected == 2) {
                    //the player stands
                    dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
                    return;
                } else if (selected == 3) //DOUBLE
                {
                    //flag the double and settle the doubled bet
                    //in dealersMove()
                    doubleFlag = true;
                    // The doubled stake shows as a second stack at the right, then bet doubles and
                    // exactly one card is dealt before the dealer plays. If that card busts, hit
                    // has already settled and init has zeroed dsum, so this dealersMove returns at
                    // once.
                    makeYourBet(bet, screenWidth - 35, chYmin, chYmin, chYmin);
                    bet *= 2;

                    hit(255, 255, 0);
                    dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
                    return;
                }
            }
            if (state == 6) //SPLIT
            {
                // Any confirm here removes both double and split for the rest of the hand.
                dbl = false;
                split = false;

                if (selected == 1) {
                    hit(255, 255, 0);
                    return;
                } else if (selected == 2) {
                    //the player stands
                    dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
                    return;
                } else if (selected == 3) {
                    //the player doubles
                    doubleFlag = true;
                    makeYourBet(bet, screenWidth - 35, chYmin, chYmin, chYmin);
                    bet *= 2;
                    hit(255, 255, 0);
                    // A bust has already been settled inside hit, so dealersMove runs only when
                    // the card did not bust.
                    if (busting) {
                        busting = false; //not to call dealersMove()
                    } else {
                        dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
                    }

                    return;
                } else if (selected == 4) //splitting takes place here
                {
                    // The split costs a second bet, shown as a stack at the right; bet itself is
                    // unchanged, and each hand is later settled for bet.
                    makeYourBet(bet, screenWidth - 35, chYmin, chYmin, chYmin);

                    //animatin of splitting
                    pX1 = pX - 5;
                    // pX1 and pX2 start at the two card edges and move 17 pixels apart per frame
                    // for three frames, table tiles erasing the previous frame; secondPlayerCard
                    // goes left anchored by its right edge and firstPlayerCard goes right anchored
                    // by its left edge. Example: pX 90 ends with pX1 = 34 and pX2 = 141.
                    g.drawImage(table, pX - 5, pY, Graphics.TOP | Graphics.LEFT);
                    pX2 = pX;
                    System.out.println(pX1 + "   " + pX2);
                    for (int m = 1; m < 4; m++) {
                        g.drawImage(table, pX2, pY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(table, pX1, pY, Graphics.TOP | Graphics.RIGHT);
                        pX1 -= 17;
                        pX2 += 17;
                        g.drawImage(cardsImg[secondPlayerCard], pX1, pY, Graphics.TOP | Graphics.RIGHT);
                        g.drawImage(cardsImg[firstPlayerCard], pX2, pY, Graphics.TOP | Graphics.LEFT);
                        repaint();
                        serviceRepaints();

                    }
                    //end splitting
                    state = 7;
                    selected = 1;
                    psum = points[secondPlayerCard];
                    pX = pX1 - cardsImg[secondPlayerCard].getWidth() + 15;
                    repaint();
                    serviceRepaints();
                }
            }
            if (state == 7) //HIT OR STAND
            {
                if (selected == 1) //HIT
                {
                    // The colour arguments set the total's colour for this hand. A bust ends the
                    // left hand and moves to the right one as STAND does, keeping the total over
                    // 21 in psum1.
                    hit(210, 230, 190);
                    if (busting) {
                        busting = false;
                        state = 8;
                        pX = pX2 - 15;
                        psum1 = psum;
                        ptuz = 0;
                        psum = points[secondPlayerCard];
                        psum2 = points[secondPlayerCard];
                        repaint();
                        serviceRepaints();
                    }
                    return;
                } else if (selected == 2) //STAND. GO TO STATE 8 FOR THE SECOND PLAYER'S HAND
                {
                    //this state is almost as 3, so use it
                    //store the value of the first player's hand
                    //and continue with the second player's hand
                    state = 8;
                    psum1 = psum;
                    ptuz = 0;
                    psum = points[secondPlayerCard];
                    psum2 = points[secondPlayerCard];
                    // The right hand's cards are laid leftward starting at pX2 - 15, as the state
                    // 8 hit below shows.
                    pX = pX2 - 15;
                    selected = 1;
                    repaint();
                    serviceRepaints();

                    return;
                }
            }
            if (state == 8) //HIT OR STAND
            {
                if (selected == 1) //HIT
                {
                    // hit advances pX by 15 and the line after it takes off 30, a net 15 pixels
                    // left per card. Example: pX2 141 puts the first card at 126 and the next at
                    // 111.
                    hit(255, 255, 0);
                    pX -= 30;

                    if (busting) {

                        // A bust on the right hand settles both hands at once, the left with its
                        // stored total and the right against the same dealer hand; init follows
                        // because dealersMove does not call it in states 7 and 8.
                        psum2 = psum;

                        dealersMove(psum1, 255, 255, 255, chXmin + 40, chXmin);
                        dealersMove(psum2, 255, 255, 0, screenWidth - 75, screenWidth - 35);
                        init(sum);
                    }
                    return;
                } else if (selected == 2) //STAND
                {
                    psum2 = psum; //store the second player's hand
                    // A left total under 22 is settled first and the dealer draws against it. If
                    // the left hand busted, the right hand is settled first and the dealer draws
                    // against it, then the busted left hand is settled as a loss; the arrows mark
                    // which hand is being settled.
                    if (psum1 < 22) {
                        //start from the first
                        g.setColor(255, 255, 0);
                        g.drawString("<-", screenWidth / 2 - 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(130, 130, 130);
                        g.drawString("->", screenWidth / 2 + 10, pY - 10, Graphics.TOP | Graphics.HCENTER);

                        //settle the first hand
                        dealersMove(psum1, 255, 255, 255, chXmin + 40, chXmin);
                        //now start for the second hand
                        g.setColor(130, 130, 130);
                        g.drawString("<-", screenWidth / 2 - 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(255, 255, 0);
                        g.drawString("->", screenWidth / 2 + 10, pY - 10, Graphics.TOP | Graphics.HCENTER);

                        dealersMove(psum2, 255, 255, 0, screenWidth - 75, screenWidth - 35);
                    } else {
                        //if the first hand has busted
                        //start with the second hand

                        //now start for the second hand
                        g.setColor(130, 130, 130);
                        g.drawString("<-", screenWidth / 2 - 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(255, 255, 0);
                        g.drawString("->", screenWidth / 2 + 10, pY - 10, Graphics.TOP | Graphics.HCENTER);

                        dealersMove(psum2, 255, 255, 0, screenWidth - 75, screenWidth - 35);

                        //now start from the first
                        g.setColor(255, 255, 0);
                        g.drawString("<-", screenWidth / 2 - 10, pY - 10, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(130, 130, 130);
                        g.drawString("->", screenWidth / 2 + 10, pY - 10, Graphics.TOP | Graphics.HCENTER);

                        //settle the first hand
                        dealersMove(psum1, 255, 255, 255, chXmin + 40, chXmin);
                    }
                    // Both hands are settled, so the round ends here.
                    init(sum);
                    return;
                }
            }

            break;
        //'1' - BET ONE CHIP
        case Canvas.KEY_NUM1:
            //only in state 1
            if (state > 1) {
                return;
            }
            // Each bet key is refused when it would pass 50: +1 up to 49, +5 up to 45, +25 up to
            // 25, so bet stays at most 50. Example: at 26 key 3 is ignored, but key 2 brings it to
            // 31.
            if (bet > 49) {
                return;
            }

            bet++;
            // The whole stack is redrawn from the new total on each press.
            makeYourBet(bet, chX1, chY1, chY1, chY1);
            repaint();
            serviceRepaints();

            return;
        //'2' - BET FIVE CHIPS
        case Canvas.KEY_NUM2:
            //only in state 1
            if (state > 1) {
                return;
            }
            if (bet > 45) {
                return;
            }

            bet += 5;
            makeYourBet(bet, chX1, chY1, chY1, chY1);
            repaint();
            serviceRepaints();

            return;
        //'3' - BET TWENTY FIVE CHIPS
        case Canvas.KEY_NUM3:
            //only in state 1
            if (state > 1) {
                return;
            }
            if (bet > 25) {
                return;
            }

            bet += 25;
            makeYourBet(bet, chX1, chY1, chY1, chY1);
            repaint();
            serviceRepaints();

            return;
        }
        // selected is not bounded here; drawButtons clamps it on the repaint.
        if (getGameAction(keyCode) == Canvas.RIGHT) {
            selected++;
            repaint();
            serviceRepaints();

            return;
        } else if (getGameAction(keyCode) == Canvas.LEFT) {
            selected--;
            repaint();
            serviceRepaints();

            return;
        }
    }

    /**
     * Deals one card to the hand being played, updates psum with the ace rule, prints the new
     * total in the place used by the current state and draws the card at pX. The three arguments
     * set the total's colour. On a bust it sets busting and, outside the split states, settles the
     * hand at once through dealersMove; otherwise it returns states below 7 to state 3.
     */
    private void hit(int cardR, int cardG, int cardB) {
        busting = false;
        System.out.println("HIT!");
        drawnCard = takecard();
        if (points[drawnCard] == 1) {
            ptuz++;
            psum += 11;
        } else {
            psum += points[drawnCard];
        }
        // One ace is discounted per card dealt. Example: A+6 is 17 with ptuz 1; adding 9 gives 26,
        // the ace drops to 1, and psum becomes 16 with ptuz 0.
        if (psum > 21 && ptuz > 0) {
            ptuz--;
            psum -= 10;
        }
        buttons = false;
        // Split hands show their totals at the screen edges, left for state 7 and right for state
        // 8, over a table tile that covers the old number; other states use the spot left of the
        // first card.
        if (state == 8) {
            g.setColor(cardR, cardG, cardB);
            g.drawImage(smallTable, screenWidth - 5, pY, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("" + psum, screenWidth - 5, pY, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (state == 7) {
            g.setColor(cardR, cardG, cardB);
            g.drawImage(smallTable, 5, pY, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("" + psum, 5, pY, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(smallTable, 60 - 3, pY, Graphics.TOP | Graphics.RIGHT);
            g.setColor(cardR, cardG, cardB);
            g.drawString("" + psum, 60 - 3, pY, Graphics.TOP | Graphics.RIGHT);
        }
        g.drawImage(cardsImg[drawnCard], pX, pY, Graphics.TOP | Graphics.LEFT);
        //move x for next card
        pX += 15;
        repaint();
        serviceRepaints();
        // A bust in state 7 or 8 is left to keyPressed, which moves to the other hand or settles
        // both.
        if (psum > 21) {
            busting = true;
            buttons = true;
            if (state < 7) {
                dealersMove(psum, 255, 255, 255, chXmin + 40, chXmin);
            }
        } else {
            if (state < 7) {
                // Puts states 5 and 6 back to 3 after a hit, so the next paint offers HIT and
                // STAND; dbl and split are already false by then.
                state = 3;
            }
            buttons = true;
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Settles one player total against the dealer: turns up the hidden card on the first call of
     * the round, lets the dealer draw while under 17, shows the result, moves the chips and
     * changes sum by bet. The parameter psum shadows the field, so split hands can pass psum1 or
     * psum2, and the colour and two x positions set where the result and chips go. It ends the
     * round with init only outside the split states.
     */
    private void dealersMove(int psum, int cardR, int cardG, int cardB, int startBetX, int endBetX) {
        // After init both totals are 0, so a settlement call made after the round has already
        // ended does nothing.
        if (psum == 0 || dsum == 0) {
            return;
        }
        if (psum > 21) {
            // A busted total becomes -1, which stops the dealer drawing and loses to any dealer
            // total.
            psum = -1;
        }
        buttons = false;
        g.drawImage(smallTable, 60 - 2, dY, Graphics.TOP | Graphics.RIGHT);
        g.setColor(255, 255, 255);
        g.drawString("" + dsum, 60 - 2, dY, Graphics.TOP | Graphics.RIGHT);

        // Only the first call of a round turns the hidden card over; dX still moves 15 on every
        // call.
        if (ft) {
            g.drawImage(cardsImg[hiddenDealerCard], dX, dY, Graphics.TOP | Graphics.LEFT);
        }
        //move x for next card
        dX += 15;
        repaint();
        serviceRepaints();
        // The dealer draws to 17 and stands on any 17, including one made with an ace counted as
        // 11. Example: 6 and 10 make 16, a drawn 5 makes 21 and the dealer stands.
        while (dsum < 17 && psum > 0) {
            drawnCard = takecard();
            //dealer got a card value
            if (points[drawnCard] == 1) {
                dtuz++;
                dsum += 11;
            } else {
                dsum += points[drawnCard];
            }
            //second Ace discount
            if (dsum > 21 && dtuz > 0) {
                dtuz--;
                dsum -= 10;
            }

            g.drawImage(smallTable, 60 - 2, dY, Graphics.TOP | Graphics.RIGHT);
            g.setColor(255, 255, 255);
            g.drawString("" + dsum, 60 - 2, dY, Graphics.TOP | Graphics.RIGHT);

            //draw the next dealer's card
            g.drawImage(cardsImg[drawnCard], dX, dY, Graphics.TOP | Graphics.LEFT);
            //move x for next card
            dX += 15;
            repaint();
            serviceRepaints();
        }
        buttons = false;
        // ft is cleared so a second call in the same round, as for the other split hand, does not
        // draw the hidden card again.
        if (ft) {
            g.setColor(255, 255, 255);
        } else {
            g.setColor(255, 255, 0);
        }
        ft = false;

        //DEALER WINS, DEUCE, PLAYER WINS
        if (dsum <= 21 && psum <= dsum || psum <= 0) {
            if (dsum > psum) {
                g.setColor(cardR, cardG, cardB);
                g.drawString("DEALER WINS!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
                // The player's stacks are wiped, the doubled stack too when doubleFlag is set, and
                // the bet is redrawn on the dealer's row.
                makeYourBet(0, endBetX, chYmin, chYmin, chYmin);
                if (doubleFlag) {
                    makeYourBet(0, screenWidth - 35, chYmin, chYmin, chYmin);
                }
                makeYourBet(bet, endBetX, dY, dY, dY);

                if (sound) {
                    sounds.playsecondSound();
                }
                repaint();
                serviceRepaints();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }

                sum -= bet;
            } else if (dsum == psum) {
                g.setColor(cardR, cardG, cardB);
                g.drawString("DEUCE!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);

                if (sound) {
                    sounds.playfourthSound();
                }
                repaint();
                serviceRepaints();

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        } else {

            g.setColor(cardR, cardG, cardB);
            g.drawString("PLAYER WINS!", screenWidth / 2, 18, Graphics.BOTTOM | Graphics.HCENTER);
            makeYourBet(bet, startBetX, chYmin, chYmin, chYmin);

            if (sound) {
                sounds.playthirdSound();
            }
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }

            sum += bet;

        }
        //clear the result message
        g.drawImage(smallTable, 50, 5, Graphics.TOP | Graphics.LEFT);
        // Seven more table tiles from x 50 along y 5 cover the result message before the next
        // round.
        for (int k = 1; k < 7; k++) {
            g.drawImage(smallTable, 50 + k * smallTable.getWidth(), 5, Graphics.TOP | Graphics.LEFT);
        }
        //go to state 1
        if (state < 7) {
            // Split hands are settled twice in a row, so keyPressed calls init after the second
            // settlement instead.
            init(sum);
        }
    }

    //YOUR BET METHOD
    private void makeYourBet(int betSum, int betX1, int betY1, int betY2, int betY3) {

        // Draws a bet of betSum as chip stacks whose lower left corner is at betX1, first covering
        // the old stacks with four table tiles. Chips are counted greedily in 25s (green), 5s
        // (red) and 1s (gray), each kind in its own column rising 3 pixels per chip; betY1 to
        // betY3 are the base rows of the gray, red and green columns. betSum 0 or below only
        // clears. Example: 37 gives one green, two red and two gray chips.
        g.drawImage(smallTable, betX1, betY1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(smallTable, betX1 + smallTable.getWidth(), betY1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(smallTable, betX1, betY1 - 6, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(smallTable, betX1 + smallTable.getWidth(), betY1 - 6, Graphics.BOTTOM | Graphics.LEFT);

        while (betSum > 0) {
            if (betSum >= 25) //green chips
            {
                g.drawImage(greenChip, betX1 + 15 + 4, betY3, Graphics.BOTTOM | Graphics.LEFT);
                betSum -= 25;
                betY3 -= 3;
            } else if (betSum < 25 && betSum >= 5) //red chips
            {
                g.drawImage(redChip, betX1 + 5 + 5, betY2, Graphics.BOTTOM | Graphics.LEFT);
                betSum -= 5;
                betY2 -= 3;
            } else if (betSum < 5 && betSum >= 1) //gray chips
            {
                g.drawImage(grayChip, betX1, betY1, Graphics.BOTTOM | Graphics.LEFT);
                betSum -= 1;
                betY1 -= 3;
            }
        }
    }

    /**
     * Writes the balance to record 1 of the BJBalance record store as the first 3 bytes of the
     * array returned by BlackJack.calcScore, and closes the store in finally when it was opened.
     */
    private void saveBalance() {
        //save the balance to the record store

        RecordStore rs = null;

        try {

            // Opened with createIfNecessary false, so the store and record 1 must already exist;
            // otherwise a RecordStoreException is printed and the balance is not written.
            rs = RecordStore.openRecordStore("BJBalance", false);

            //store the balance
            rs.setRecord(1, BlackJack.calcScore(sum), 0, 3);
            System.out.println("data was writen to RMS");

        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }

            rs = null;
        }
    }

    /**
     * Runs when the canvas becomes visible again and repaints it from the current buffer.
     */
    protected void showNotify() {
        repaint();
        serviceRepaints();
    }
}
