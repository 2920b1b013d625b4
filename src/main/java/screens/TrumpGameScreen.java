/*
 * Runs one table of a three-seat trick-taking card game on a scene2d Stage: each round deals 30
 * cards, ten per seat, gives each seat a trick target from its place after the dealer, lets the
 * seat after the dealer pick a trump, and then plays ten tricks of three cards. Steps are chained
 * through action callbacks rather than a loop: dealRound leads to showBidDialog or showTrump, then
 * to passCards when exchangesLeft is above zero, then changeTurn, playCard, resolveTrick and
 * celebrateWinner, which calls changeTurn again or showResultDialog after the tenth trick. Static
 * fields imported from GameScreen, such as level, slotGrid, cardGrid, exchangesLeft and
 * roundsPlayed, carry turn and score state across these callbacks and from round to round.
 * scoreTricks turns the tricks a seat fell short of its target into card exchanges at the start of
 * the next round. The exchange and result code treat seat 2 as the user's seat.
 */
package screens;

import static app.game.GameScreen.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;
import java.util.Collections;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import app.game.GameScreen;

import cards.Card;
import cards.CardLayout;
import cards.DeckBuilder;
import cards.PlayerHand;
import cards.TrickLogic;
import cards.WidgetFactory;

/**
 * Extends InputAdapter so it can sit first in the InputMultiplexer built in show, ahead of the
 * stage, and see back or Escape in keyDown before any actor gets the key.
 */
public class TrumpGameScreen extends InputAdapter implements Screen {
    public Stage stage;
    /**
     * Card width and height, copied in show; setThrowPosition reads them, so its spots are valid
     * only after show has run.
     */
    private Vector2 cardSize = new Vector2();
    public AssetManager assets;
    /**
     * Set by the constructor, so it points at the most recently built screen.
     */
    public static TrumpGameScreen instance;
    /**
     * handGroup holds the cards of all three hands, so one listener and one hit test cover the
     * user's cards; trickGroup holds the cards of the trick in play order; tableGroup holds
     * buttons and labels; trumpGroup holds the trump image and hand labels. exitGroup and
     * resultGroup are null whenever their dialog is closed, and the show methods use that null as
     * the test for building a new one.
     */
    Group tableGroup,handGroup,trumpGroup,trickGroup,exitGroup,resultGroup;
    /**
     * Lives on uiStage, which render draws before stage, so the background placed here lies under
     * the table.
     */
    private Group overlayGroup;
    /**
     * Indexed by seat 0 to 2 and rebuilt in show; each card's owner points back to one of these
     * hands, which is how playCard and resolveTrick find a card's seat.
     */
    public static PlayerHand[] piles;
    /**
     * Cards the seat in turn may play. changeTurn clears and fills it for the user when leading;
     * when following, it is read right after TrickLogic.chooseCard is called with the hand and the
     * trick.
     */
    public static ArrayList<Card> eligibleCards;
    private Label [] seatLabels;
    private Label statusLabel,turnLabel,messageLabel,roundLabel,spareLabel;
    private Image backImage;
    Image trumpImage;
    /**
     * First the 30 new cards in dealing order, emptied as they are dealt; then, when the user
     * bids, reused to hold the five cards shown face up. resetRound clears it.
     */
    private ArrayList<Card> deck = new ArrayList<>();
    /**
     * Starts at -1 and is pre-incremented, so the deal visits seats 0, 1, 2, 0, 1, 2 and so on;
     * values stay between -1 and 2.
     */
    byte  dealCursor = -1;
    /**
     * Five distinct positions in the user's sorted hand, drawn from 0 to 9, naming the cards shown
     * before the trump is chosen.
     */
    ArrayList<Integer> chosenIndices = new ArrayList<>();
    /**
     * slotPos, throwPos and labelPos are scratch vectors: the matching set method overwrites one
     * and the caller reads it at once, so a value does not survive the next call.
     */
    private Vector2 slotPos = new Vector2();
    private Vector2 throwPos = new Vector2();
    Vector2 labelPos = new Vector2();
    /**
     * Set once registerCardListener has run, so changeTurn adds the hand listener a single time
     * for the life of the screen.
     */
    public boolean listening;
    /**
     * inputBlocked is set by pause and cleared by resume, and render stops acting both stages
     * while it is set. dialogOpen marks that a dialog is up; keyDown opens the exit dialog only
     * while it is false.
     */
    boolean inputBlocked,dialogOpen;
    /**
     * currentSeat is the seat whose exchange passCards is running, and the hand listener reads it
     * to know where a tapped card goes. userSeat, leadIndex and pendingForUser hold counts copied
     * from the two target columns of that seat's slotGrid row. trickIndex counts cards already
     * landed in the current trick, 0 to 2.
     */
    private int userSeat,currentSeat,trickIndex,pendingForUser,leadIndex;
    /**
     * Tricks finished this round; celebrateWinner ends the round when it reaches 10, one trick per
     * card of a ten-card hand.
     */
    public int trickCount;
    private Group bidGroup;
    /**
     * Where celebrateWinner sends the finished trick; the values persist between calls, so a seat
     * outside 0 to 2 reuses the last target.
     */
    float targetX,targetY;
    /**
     * Records which of the three lead rules a bot used on its last lead.
     */
    int botChoice;

    /**
     * Builds the groups in draw order: the table below the trick, the trick below the hands and
     * the hands below trumpGroup, with a background layer on uiStage. tableGroup starts
     * untouchable and is opened once play begins; trickGroup is never made touchable in this
     * screen. trickGroup covers the whole design area with its origin at the centre, so the scale
     * action in celebrateWinner shrinks the trick around the middle of the screen.
     */
    public TrumpGameScreen(Stage s, AssetManager a) {
        this.stage = s;
        this.assets = a;
        instance = this;
        tableGroup = new Group();
        tableGroup.setTouchable(Touchable.disabled);
        stage.addActor(tableGroup);
        trickGroup = new Group();
        trickGroup.setPosition(0, 0);
        trickGroup.setSize(designWidth, designHeight);
        trickGroup.setTouchable(Touchable.disabled);
        trickGroup.setOrigin(trickGroup.getWidth() / 2.0f, trickGroup.getHeight() / 2.0f);
        stage.addActor(trickGroup);
        handGroup = new Group();
        stage.addActor(handGroup);
        trumpGroup = new Group();
        stage.addActor(trumpGroup);
        eligibleCards = new ArrayList<>();
        overlayGroup = new Group();
        uiStage.addActor(overlayGroup);
    }

    /**
     * Ends the round and takes the screen's groups off their stages, so their pending actions are
     * no longer acted.
     */
    @Override
    public void hide() {
        resetRound();
        dialogOpen = false;
        dispose();
    }

/**
 * Flies the finished trick off toward the winning seat, then starts the next trick or ends the
 * round. Seat 0 sends it left, seat 1 right and seat 2 down. Because trickGroup is exactly
 * designHeight tall, the y target for seats 0 and 1 is designHeight*0.5 - designHeight*0.5 = 0, so
 * those moves are purely sideways; for seat 0 the group ends with its left edge at -0.70 *
 * designWidth.
 */
public void celebrateWinner(final int winHand, final  Card winningCard){
        if(winHand==0) {
            targetX=-designWidth * 0.70f;
            targetY = designHeight * 0.5f - trickGroup.getHeight() * 0.50f;
        }else  if(winHand==1) {
            targetX=designWidth ;
            targetY = designHeight * 0.5f - trickGroup.getHeight() * 0.50f;
        } else if(winHand==2) {
            targetX=designWidth * 0.00f;
            targetY = -designHeight;
        }
    System.out.println("winning hand address "+winHand);
    // The winning card is tinted and blinks 10 times at 0.102 s per blink, about 1.02 s, so it
    // keeps flashing while the group waits 0.251 s and then flies for 0.6 s.
    winningCard.setColor(winTint);
    winningCard.addAction(Actions.repeat(10,Actions.sequence(Actions.fadeOut(0.051f),Actions.fadeIn(0.051f))));
    // Sounds in this screen play only while soundMuted is false.
    if(!soundMuted) handSound.play();
    // Move and shrink run together over 0.6 s. The final run step must put position and scale
    // back, because the next trick's cards are added to this same group and would otherwise appear
    // shrunken and off-screen.
    trickGroup.addAction(Actions.sequence(Actions.delay(0.251f),
            Actions.parallel(Actions.moveTo(targetX,targetY,0.6f, Interpolation.linear),
                    Actions.scaleTo(0,0,0.6f, Interpolation.linear)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // clear drops the three played cards and their actions from the stage;
                    // playCard already took them out of their hands' card lists.
                    trickGroup.clear();
                    trickGroup.setPosition(0,0);
                    trickGroup.setScale(1.0f);
                    // Each hand is split by suit again so its suit lists match its card list after
                    // the played card left.
                    for (byte l = 0; l < 3; l++) {
                        CardLayout.splitBySuit(piles[l]);
                    }
                    // Cleared so the next trick's comparison does not start from this trick's
                    // winner.
                    TrickLogic.maxCard =null;
                    // resolveTrick already set level to the winner, so changeTurn(false) below
                    // lets that seat lead without advancing the turn.
                    trickWinner=winHand;
                    trickIndex=0;
                    trickCount++;
                    // Ten tricks use all ten cards of each hand; the result dialog takes over and
                    // no further turn is started.
                    if(trickCount>=10){
                        System.out.println(" game has been finished "+trickCount);
                        showResultDialog(true);
                    }else {
                        changeTurn(false);
                    }
                }
            })));
}

    /**
     * Adds the single touch listener for the user's hand. changeTurn calls this only once, guarded
     * by listening, so repeated turns do not stack listeners. The same tap means two things: while
     * exchangesLeft is above zero it picks a card to give away in the exchange, otherwise it plays the
     * card into the trick.
     */
    public void registerCardListener() {
        handGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger counts.
                if (pointer == 0) {
                    // hit with touchable true returns the deepest touchable actor under the point,
                    // so cards locked by changeTurn or passCards cannot be picked.
                    Actor touched = handGroup.hit(x, y, true);
                    if (touched != null && touched instanceof Card) {
                        // The whole hand stops taking taps at once, so a second tap cannot start
                        // another move while this card animates; changeTurn or passCards opens it
                        // again.
                        handGroup.setTouchable(Touchable.disabled);
                        Card card = ((Card) touched);
                        if (exchangesLeft > 0) {
                            // Every user card is made touchable again, but the locked handGroup
                            // still blocks taps until passCards opens it.
                            for (int i = 0; i < piles[userIndex].cards.size(); i++) {
                                piles[userIndex].cards.get(i).setTouchable(Touchable.enabled);
                            }
                            System.out.println(" touch down of group object card " + card);
                            // currentSeat 0 here means seat 0 has just sent the user a card in
                            // passCards and this tap picks the card sent back. The card is turned
                            // face down, moved into seat 0's hand and flown to the left side.
                            if (currentSeat == 0) {
                                card.showBack();
                                card.owner = piles[0];
                                piles[2].cards.remove(card);
                                piles[0].cards.add(card);
                                CardLayout.sortCards(piles[2].cards);
                                CardLayout.moveCardsTo(handGroup,piles[2].cards);
                                CardLayout.splitBySuit(piles[2]);
                                CardLayout.layoutHand(piles[2], 0.5f, false);
                                // The counters and the next passCards call wait for the flight to
                                // end, so transfers run strictly one after another.
                                card.addAction(Actions.sequence(Actions.moveTo(0, designHeight * 0.5f - cardHeight * 0.5f, 1.0f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (byte i = 0; i < 1; i++) {
                                                    CardLayout.sortCards(piles[i].cards);
                                                    CardLayout.moveCardsTo(handGroup,piles[i].cards);
                                                    CardLayout.splitBySuit(piles[i]);
                                                }
                                                // One exchange is done: exchangesLeft, seat 0's
                                                // count with seat 2 in column 2 and its total in
                                                // column 0 each drop by one. While seat 0 still owes
                                                // cards it goes again; otherwise passCards moves on
                                                // to seat 1.
                                                exchangesLeft--;
                                                slotGrid[currentSeat][2]--;
                                                slotGrid[currentSeat][0]--;
                                                if (slotGrid[currentSeat][0] > 0) passCards(0);
                                                else passCards(1);
                                            }
                                        })));
                            } else if (currentSeat == 1) {
                                card.showBack();
                                card.owner = piles[1];
                                piles[2].cards.remove(card);
                                piles[1].cards.add(card);
                                CardLayout.sortCards(piles[2].cards);
                                CardLayout.moveCardsTo(handGroup,piles[2].cards);
                                CardLayout.splitBySuit(piles[2]);
                                CardLayout.layoutHand(piles[2], 0.5f, false);
                                card.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth, designHeight * 0.5f - cardHeight * 0.5f, 1.0f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (byte i = 1; i < 2; i++) {
                                                    CardLayout.sortCards(piles[i].cards);
                                                    CardLayout.moveCardsTo(handGroup,piles[i].cards);
                                                    CardLayout.splitBySuit(piles[i]);
                                                }
                                                exchangesLeft--;
                                                slotGrid[currentSeat][1]--;
                                                slotGrid[currentSeat][0]--;
                                                if (slotGrid[currentSeat][0] > 0) passCards(1);
                                                else passCards(2);
                                            }
                                        })));
                            } else if (currentSeat == 2) {
                                card.showBack();
                                // userSeat comes from column 1 of seat 2's row and means the card
                                // goes to seat 0 on the left.
                                if (userSeat > 0) {
                                    card.owner = piles[0];
                                    piles[2].cards.remove(card);
                                    piles[0].cards.add(card);
                                    CardLayout.sortCards(piles[2].cards);
                                    CardLayout.moveCardsTo(handGroup,piles[2].cards);
                                    CardLayout.splitBySuit(piles[2]);
                                    CardLayout.layoutHand(piles[2], 0.5f, false);
                                    card.addAction(Actions.sequence(Actions.moveTo(0, designHeight * 0.5f - cardHeight * 0.5f, 1.0f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The reply card leaves seat 0's hand, is flipped
                                                    // face up, and is detached and added again to
                                                    // handGroup, which puts it on top of the other cards
                                                    // while it flies.
                                                    Card replace = piles[0].pickCardToPlay();
                                                    piles[0].cards.remove(replace);
                                                    piles[2].cards.add(replace);
                                                    replace.owner = piles[2];
                                                    messageLabel.setText("sending to you");
                                                    messageLabel.setPosition(designWidth * 0.10f, designHeight * 0.65f);
                                                    replace.showFace();
                                                    replace.remove();
                                                    handGroup.addActor(replace);
                                                    // It flies to the lower right before the user's hand
                                                    // is sorted and laid out again.
                                                    replace.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth * 0.5f, 0, 1.0f), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CardLayout.sortCards(piles[2].cards);
                                                            CardLayout.moveCardsTo(handGroup,piles[2].cards);
                                                            CardLayout.splitBySuit(piles[2]);
                                                            CardLayout.layoutHand(piles[2], 0.50f, false);
                                                            for (byte i = 0; i < 1; i++) {
                                                                CardLayout.sortCards(piles[i].cards);
                                                                CardLayout.moveCardsTo(handGroup,piles[i].cards);
                                                                CardLayout.splitBySuit(piles[i]);
                                                            }
                                                            // exchangesLeft, seat 2's total and its count with
                                                            // seat 0 each drop by one. passCards(2) repeats
                                                            // while the user still owes cards; passCards(3) goes
                                                            // to the end check.
                                                            exchangesLeft--;
                                                            slotGrid[2][0]--;
                                                            slotGrid[2][1]--;
                                                            if (slotGrid[currentSeat][0] > 0) passCards(2);
                                                            else passCards(3);
                                                        }
                                                    })));
                                                }
                                            })));
                                } else if (leadIndex > 0) {
                                    card.owner = piles[1];
                                    piles[2].cards.remove(card);
                                    piles[1].cards.add(card);
                                    CardLayout.sortCards(piles[2].cards);
                                    CardLayout.moveCardsTo(handGroup,piles[2].cards);
                                    CardLayout.splitBySuit(piles[2]);
                                    CardLayout.layoutHand(piles[2], 0.5f, false);
                                    card.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth, designHeight * 0.5f - cardHeight * 0.5f, 1.0f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Card replace = piles[1].pickCardToPlay();
                                                    piles[1].cards.remove(replace);
                                                    piles[2].cards.add(replace);
                                                    replace.owner = piles[2];
                                                    messageLabel.setText("sending to you");
                                                    messageLabel.setPosition(designWidth * 0.85f, designHeight * 0.65f);
                                                    replace.showFace();
                                                    replace.remove();
                                                    handGroup.addActor(replace);
                                                    replace.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth * 0.5f, 0, 1.0f), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CardLayout.sortCards(piles[2].cards);
                                                            CardLayout.moveCardsTo(handGroup,piles[2].cards);
                                                            CardLayout.splitBySuit(piles[2]);
                                                            CardLayout.layoutHand(piles[2], 0.5f, false);
                                                            for (byte i = 1; i < 2; i++) {
                                                                CardLayout.sortCards(piles[i].cards);
                                                                CardLayout.moveCardsTo(handGroup,piles[i].cards);
                                                                CardLayout.splitBySuit(piles[i]);
                                                            }
                                                            exchangesLeft--;
                                                            slotGrid[2][0]--;
                                                            slotGrid[2][2]--;
                                                            if (slotGrid[currentSeat][0] > 0) passCards(2);
                                                            else passCards(3);
                                                        }
                                                    })));
                                                }
                                            })));
                                }
                            }
                        } else {
                            // Outside the exchange the tap plays the card: a short 1.2x bounce,
                            // then playCard.
                            touched.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
                                    Actions.scaleTo(1.0f, 1.0f, 0.1f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println(" touch down for user turn  on " + card);
                                            // Cards changeTurn lowered as not playable are raised
                                            // by the same 0.21 card heights, so the hand lines up
                                            // again before the played card leaves.
                                            for (int i = 0; i < piles[level].cards.size(); i++) {
                                                if (!eligibleCards.contains(piles[level].cards.get(i))) {
                                                    piles[level].cards.get(i).addAction(Actions.sequence(Actions.moveBy(0, cardHeight * 0.21f, 0.1f)));
                                                }
                                            }
                                            playCard(card);
                                        }
                                    })));
                        }
                    }
                }
                // Returning false gives this listener no touch focus, so it receives no touchUp
                // for the press.
                return false;
            }
        });
    }
    /**
     * Starts the turn of the seat in level. With sequential true it first advances to the next
     * seat, 0 to 1 to 2 and back to 0; with false it keeps level, which is how a trick winner, the
     * end of an exchange or the trump choice hands over the lead. Every hand is locked first, then
     * either the user's playable cards are opened for a tap or a bot picks a card and calls
     * playCard at once.
     */
    public void changeTurn(boolean sequential) {
        messageLabel.setText("");
        statusLabel.setText("");
        if(sequential) level++;
        if(level>2) level = 0;
            turnLabel.setVisible(true);
            // Stopping the old blink and fading in over zero seconds restores full alpha, since
            // clearActions can stop the label mid-fade.
            turnLabel.clearActions();
            turnLabel.addAction(Actions.fadeIn(0));
            setLabelPosition(level);
            turnLabel.setPosition(labelPos.x, labelPos.y);
            turnLabel.setText(isUserSeat(level)?"Your Turn":"Bot "+(level+1)+" Turn");
            // Blinks until a later changeTurn clears it or a finished trick hides the label.
            turnLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f))));
            System.out.println("inside change turn "+level+"    "+turnLabel.getText());
            handGroup.setTouchable(Touchable.disabled);
            for (byte i = 0; i < 3; i++) {
                CardLayout.setHandTouchable(piles[i], Touchable.disabled);
            }
            if (level == userIndex) {
                System.out.println("user  list size "+piles[level].cards.size());
                handGroup.setTouchable(Touchable.enabled);
                eligibleCards.clear();
                // With one card left the choice is forced, so it is played without waiting for a
                // tap.
                if(piles[level].cards.size()==1){
                    System.out.println(" only single card remains");
                    handGroup.setTouchable(Touchable.disabled);
                    for (int i = 0; i < piles[level].cards.size(); i++) eligibleCards.add(piles[level].cards.get(i));
                    playCard(eligibleCards.get(0));
                }else {
                // An empty trick means this seat leads and may play any card.
                if (trickGroup.getChildren().size == 0) {
                    for (int i = 0; i < piles[level].cards.size(); i++) {
                        eligibleCards.add(piles[level].cards.get(i));
                        eligibleCards.get(i).setTouchable(Touchable.enabled);
                    }
                    System.out.println(" user eligible cards when onboard nothing " + eligibleCards);
                } else {
                    // Following a lead: only the cards in eligibleCards after
                    // TrickLogic.chooseCard are made touchable, and the others are lowered by 0.21
                    // card heights, which the hand listener undoes after the play.
                    TrickLogic.chooseCard(piles[level], trickGroup);
                    System.out.println(handGroup.isTouchable()+" picking best card for user  " + eligibleCards);
                    for(int i = 0; i< eligibleCards.size(); i++) {
                        eligibleCards.get(i).setTouchable(Touchable.enabled);
                        System.out.println(eligibleCards.get(i).isTouchable()+" enabling touch of "+ eligibleCards.get(i));
                    }
                    for (int j = 0; j < piles[2].cards.size(); j++) {
                        if (!eligibleCards.contains(piles[level].cards.get(j))) {
                            piles[level].cards.get(j).addAction(Actions.sequence(Actions.moveBy(0, -cardHeight * 0.21f, 0.1f)));
                        }
                    }

                }
            }
// The listener is added on the user's first turn and then stays on handGroup; later turns only
// change touchability.
if(!listening) {
    listening = true;
    registerCardListener();
}
        } else {
            System.out.println(piles[level].cards.size()+"    working for bot "+level);
            // Bot leading; a bot with no cards plays nothing.
            if (trickGroup.getChildren().size == 0 && piles[level].cards.size()>0) {
                trickIndex=0;
                // One of three rules is drawn at random. Rules 0 and 1 use the first non-empty
                // suit list in the order spades, hearts, clubs, diamonds and play its first or
                // last card; rule 2 plays any card of the hand. Example: no spades, three hearts
                // and rule 1 gives hearts.get(2).
                byte choice = (byte)random.nextInt(3);
                botChoice = choice;
                Card picked = null;
                if (choice == 0) {
                    if (piles[level].spades.size() > 0) picked = piles[level].spades.get(0);
                    else if (piles[level].hearts.size() > 0) picked = piles[level].hearts.get(0);
                    else if (piles[level].clubs.size() > 0) picked = piles[level].clubs.get(0);
                    else picked = piles[level].diamonds.get(0);
                } else if(choice==1){
                    if (piles[level].spades.size() > 0) picked = piles[level].spades.get(piles[level].spades.size()-1);
                    else if (piles[level].hearts.size() > 0) picked = piles[level].hearts.get(piles[level].hearts.size()-1);
                    else if (piles[level].clubs.size() > 0) picked = piles[level].clubs.get(piles[level].clubs.size()-1);
                    else picked = piles[level].diamonds.get(piles[level].diamonds.size()-1);
                }else{
                    picked = piles[level].cards.get(random.nextInt(piles[level].cards.size()));
                }
                System.out.println(" on board no card has been thrown so throwing " + picked);
                playCard(picked);
            } else {
                // Bot following: it plays the last card of eligibleCards, or the last card of its
                // hand when eligibleCards is empty.
                if (piles[level].cards.size() > 0) {
                    TrickLogic.chooseCard(piles[level], trickGroup);
                    System.out.println(turnLabel.getText() + "  eligible cards " + eligibleCards);
                    if (eligibleCards.size() > 0) {
                        System.out.println(" throwing " + eligibleCards.get(eligibleCards.size() - 1));
                        playCard(eligibleCards.get(eligibleCards.size() - 1));
                    } else if(piles[level].cards.size()>0) {
                        System.out.println(" so throwing " +piles[level].cards.get(piles[level].cards.size()-1));
                        playCard(piles[level].cards.get(piles[level].cards.size()-1));
                    }
                }
            }
        }
    }
    /**
     * Clears the current round only: trick counters, running actions, every hand's counters and
     * cards, the trick and the deck. roundsPlayed, cardGrid and slotGrid are kept, so the score
     * history and the exchange owed carry into the next deal.
     */
    public void resetRound() {
        trickCount=0;
        trickIndex = 0;
        tableGroup.clearActions();
        handGroup.clearActions();
        trickGroup.clearActions();
        // dealtCount, limit and count are zeroed here directly, next to whatever reset does.
        for (int i = 0; i < piles.length; i++) {
            if (piles[i] != null) {
                piles[i].dealtCount=0;
                piles[i].limit=0;
                piles[i].count=0;
                // Each card is detached from its parent actor first so it leaves the stage before
                // the hand lets it go.
                for (int j = 0; j < piles[i].cards.size(); j++) piles[i].cards.get(j).remove();
                piles[i].reset();
            }
        }
        if (turnLabel != null) {
            turnLabel.setText("");
            turnLabel.clearActions();
        }
           // Removes any cards of an unfinished trick together with their actions.
           trickGroup.clear();
        eligibleCards.clear();
        deck.clear();
    }
    /**
     * Builds the exit dialog once; while exitGroup is not null further calls do nothing. It locks
     * the table and hand, lays a full-screen catcher behind a panel and five named buttons, and
     * acts on the name of the button tapped.
     */
    public void showExitDialog() {
        if (exitGroup == null) {
            exitGroup = new Group();
            stage.addActor(exitGroup);
            dialogOpen = true;
            handGroup.setTouchable(Touchable.disabled);
            tableGroup.setTouchable(Touchable.disabled);
            // The catcher is twice the design size and starts at -designWidth*zoom,
            // -designHeight*zoom so it covers the screen around the design area; it takes taps but
            // has no name, so taps outside the buttons are swallowed and ignored.
            WidgetFactory.addImage(exitGroup,cardPath+"trans.png",-designWidth * zoom,-designHeight * zoom,designWidth * 2.0f * zoom,designHeight * 2.0f * zoom,1.0f,true,Touchable.enabled,null,assets);
            WidgetFactory.addImage(exitGroup,cardPath+"dialog.png",designWidth * 0.25f,designHeight * 0.35f,designWidth * 0.5f,designWidth * 0.25f,1.0f,true,Touchable.disabled,null,assets);
            WidgetFactory.addLabel(exitGroup,"You Will Lose Current Round ?",captionFont,Color.WHITE,designWidth * 0.49f,designHeight * 0.7f,designWidth * 0.02f,true,Touchable.disabled,false,1);
            // Each button's label is held in a Container set as the button's user object, so the
            // press animation can scale button and label together.
            Image son = WidgetFactory.addImage(exitGroup,cardPath+"btn.png",designWidth * 0.28f,designHeight * 0.51f,designWidth * 0.1f,designWidth * 0.05f,1.0f,true, Touchable.enabled ,"home",assets);
            son.setUserObject(WidgetFactory.addContainedLabel(exitGroup,"Home", captionFont,Color.WHITE, son.getX()+son.getWidth()*0.225f, son.getY()+son.getHeight()*0.335f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
            son = WidgetFactory.addImage(exitGroup,cardPath+"btn.png",designWidth * 0.62f,designHeight * 0.51f,designWidth * 0.1f,designWidth * 0.05f,1.0f,true, Touchable.enabled ,"back",assets);
            son.setUserObject(WidgetFactory.addContainedLabel(exitGroup,"Back", captionFont,Color.WHITE, son.getX()+son.getWidth()*0.225f, son.getY()+son.getHeight()*0.335f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
            son = WidgetFactory.addImage(exitGroup,cardPath+"btn.png",designWidth * 0.35f,designHeight * 0.38f,designWidth * 0.1f,designWidth * 0.05f,1.0f,true, Touchable.enabled ,"reset",assets);
            son.setUserObject(WidgetFactory.addContainedLabel(exitGroup,"Reset", captionFont,Color.WHITE, son.getX()+son.getWidth()*0.225f, son.getY()+son.getHeight()*0.335f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
            // The button's name is the action its next tap performs. son sets soundMuted, which mutes
            // this screen, and soff clears it.
            son = WidgetFactory.addImage(exitGroup,cardPath+"btn.png",designWidth * 0.55f,designHeight * 0.38f,designWidth * 0.1f,designWidth * 0.05f,1.0f,true, Touchable.enabled ,soundMuted?"soff":"son",assets);
            son.setUserObject(WidgetFactory.addContainedLabel(exitGroup,"Sound", captionFont,Color.WHITE, son.getX()+son.getWidth()*0.225f, son.getY()+son.getHeight()*0.335f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
            if(soundMuted) son.setColor(Color.GRAY);
            if(soundMuted) ((Label) ((Container<?>) son.getUserObject()).getActor()).setColor(Color.GRAY);
            exitGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // touchDown must return true or the group would not receive the touchUp below.
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer==0) {
                        final Actor hit = exitGroup.hit(x,y,true);
                        if(hit!=null && hit.getName()!=null) {
                        // The group stops taking taps during the press animation; the sound
                        // buttons set childrenOnly again afterwards, while the other buttons close
                        // or leave the dialog.
                        exitGroup.setTouchable(Touchable.disabled);
                        if(!soundMuted) popSound.play();
                        // Buttons made without a contained label have a null user object, so c is
                        // checked before use.
                        final Container c = (Container) hit.getUserObject();
                        if(c!=null) c.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f, 0.1f),Actions.scaleTo(1f,1f,0.1f)));
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f, 0.1f),Actions.scaleTo(1f,1f,0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Reset fades the table stage out, closes the dialog, clears the
                                // round and deals a fresh one while the stage is invisible, then
                                // fades back in; uiStage fades out and in on a matching timing.
                                // roundsPlayed and the exchange plan are kept.
                                if("reset".equalsIgnoreCase(hit.getName())) {
                                    uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f),Actions.fadeIn(0.4f)));
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(exitGroup!=null){
                                                exitGroup.clear();
                                                exitGroup.remove();
                                                exitGroup=null;
                                                dialogOpen=false;
                                            }
                                            resetRound();
                                            dealRound();
                                        }
                                    }),Actions.fadeIn(0.4f)));
                                }
                                else if("son".equalsIgnoreCase(hit.getName())) {
                                    soundMuted=true;
                                    hit.setName("soff");
                                    hit.setColor(Color.GRAY);
                                    ((Label) c.getActor()).setColor(Color.GRAY);
                                    exitGroup.setTouchable(Touchable.childrenOnly);
                                }else if("soff".equalsIgnoreCase(hit.getName())) {
                                    soundMuted=false;
                                    hit.setName("son");
                                    hit.setColor(Color.WHITE);
                                    ((Label) c.getActor()).setColor(Color.WHITE);
                                    exitGroup.setTouchable(Touchable.childrenOnly);
                                }else if("back".equalsIgnoreCase(hit.getName())) {
                                    if(exitGroup!=null){
                                        exitGroup.clear();
                                        exitGroup.remove();
                                        exitGroup=null;
                                        dialogOpen=false;
                                    }
                                    // Back closes the dialog and opens the table and hand to taps
                                    // again.
                                    tableGroup.setTouchable(Touchable.enabled);
                                    handGroup.setTouchable(Touchable.enabled);
                                }else if("home".equalsIgnoreCase(hit.getName())) {
                                    uiStage.addAction(Actions.sequence(Actions.fadeOut(0.5f),Actions.fadeIn(0.5f)));
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The menu screen is set while the stage is faded out;
                                            // the fade-in that follows runs on the same stage the
                                            // menu is given.
                                            GameScreen.instance.setScreen(new MenuScreen(stage,assets));
                                        }
                                    }),Actions.fadeIn(0.5f)));
                                }
                            }
                        })));
                    }
                    }
                }
            });
        }
    }
    /**
     * Anchor for each seat's hand: seat 0 at 12% of the width on the left, seat 1 at 88% on the
     * right, both 30% up, and seat 2 centred at the bottom. Any other slot leaves slotPos as it
     * was.
     */
    public void setSlotPosition(byte slot) {
        if (slot == 0) slotPos.set(designWidth * 0.12f, designHeight * 0.3f);
        else if (slot == 1) slotPos.set(designWidth * 0.88f, designHeight * 0.3f);
        else if (slot == 2) slotPos.set(designWidth * 0.5f - cardWidth * 0.5f, designHeight * 0.0f);
    } public void setThrowPosition(int slot) {
        // Where each seat's card lands in the trick. Seat 0's card sits one card width left of
        // centre and seat 1's starts at centre, so with cards of width w they span designWidth/2 -
        // w to designWidth/2 and designWidth/2 to designWidth/2 + w, edge to edge half a card
        // above the middle; seat 2's card is centred half a card below.
        if (slot == 0) throwPos.set(designWidth * 0.5f - cardSize.x, designHeight * 0.5f + cardSize.y * 0.5f);
        else if (slot == 1) throwPos.set(designWidth * 0.5f, designHeight * 0.5f + cardSize.y * 0.5f);
        else if (slot == 2) throwPos.set(designWidth * 0.5f - cardSize.x * 0.5f, designHeight * 0.5f - cardSize.y * 0.5f);
    } public void setLabelPosition(int slot) {
        // Where the turn label goes for each seat: left and right sides at 62% of the height, and
        // near the lower left for seat 2.
        if (slot == 0) labelPos.set(designWidth * 0.035f , designHeight * 0.62f);
        else if (slot == 1) labelPos.set(designWidth * 0.87f, designHeight * 0.62f);
        else if(slot==2) labelPos.set(designWidth * 0.175f , designHeight * 0.18f);
    }
   /**
    * Shows the chosen trump, then starts either the card exchange or the first turn. suit is 0 to 3,
    * from the bid dialog or the bot's choice, and it also picks the trump texture.
    */
   public void showTrump(final byte suit){
       // Stored in the shared static trumpSuit, which show also uses to choose the first trump
       // texture.
       trumpSuit = suit;
       trumpImage.setVisible(true);
       // The start point comes from suit. The image then flies to the top-left spot where show
       // first placed it.
       trumpImage.setPosition(suit==0?cardWidth*0.5f:suit==1?designWidth*0.5f:designWidth-cardWidth*0.5f,suit<2?designHeight * 0.5f:cardHeight);
       // A new Sprite is built from this suit's texture on each call, replacing the image show
       // drew.
       trumpImage.setDrawable(new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(cardPath+"p"+suit+".png"))));
       // The image flies for 1 s; then the user's hand is laid out and, 0.7 s later, the exchange
       // or the first turn starts.
       trumpImage.addAction(Actions.sequence(Actions.moveTo(designWidth * 0.025f,designHeight * 0.90f, 1.0f, Interpolation.linear), Actions.run(new Runnable() {
           @Override
           public void run() {
               System.out.println(" trump selected ");
               CardLayout.layoutHand(piles[userIndex], 0.7f, true);
               tableGroup.addAction(Actions.sequence(Actions.delay(0.7f), Actions.run(new Runnable() {
                   @Override
                   public void run() {
                       // exchangesLeft holds the exchange total from the previous round's scoreTricks.
                       // When it is above zero the exchange runs first, starting at seat 0, and
                       // play begins when passCards reaches its end.
                       if (exchangesLeft > 0) passCards(0);
                       else  {
                           for (byte t= 0; t < 3; t++) {
                               for (byte i = 0; i < piles[t].cards.size(); i++) {
                                   System.out.println(t + " parent index " + piles[t].seatIndex + "  " + piles[t].cards.get(i));
                               }
                           }
                           // The Score and Exit buttons in tableGroup are opened here, or at the
                           // end of passCards, when play starts.
                           tableGroup.setTouchable(Touchable.enabled);
                           changeTurn(false);
                       }
                   }
               })));
           }
       })));
   }
    /**
     * True for the seat the human plays, userIndex.
     */
    public boolean isUserSeat(int hand){
        return hand==userIndex;
    }
    @Override
    public void resume() {
        // Cleared when the app resumes, so render acts the stages again.
        inputBlocked = false;
    }
    /**
     * Turns this round's results into the exchange plan for the next round. Column 0 of a seat's
     * row holds its shortfall, target minus tricks taken, and columns 1 and 2 hold how many of
     * those cards it trades with each other seat: row 0 uses seats 1 and 2, row 1 uses seats 2 and
     * 0, row 2 uses seats 0 and 1. exchangesLeft ends as the sum of column 0.
     */
    public void scoreTricks(){
        // The whole grid is cleared first so rows of seats that met or passed their target stay
        // zero.
        for(byte i=0;i<slotGrid.length;i++){
            for(byte k=0;k<slotGrid[i].length;k++) slotGrid[i][k]=0;
        }
            for (byte j = 0; j < 3; j++) {
                // A negative diff means the seat fell short; rem is the shortfall. Example: limit
                // 5 and count 3 give rem 2.
                int diff = piles[j].count - piles[j].limit;
                if (diff < 0) {
                    byte rem = (byte) (piles[j].limit - piles[j].count);
                    if (j == 0) {
                        slotGrid[j][0] = rem;
                        // The shortfall is matched to seats that took more than their target:
                        // first a single seat whose surplus equals rem, then both seats when their
                        // surpluses add up to rem, then a lone seat with a larger surplus while
                        // the other is below its target. If none matches, only column 0 is set.
                        // Example with limits 2, 5, 3 and counts 1, 6, 3: seat 0 has rem 1 and
                        // seat 1 a surplus of 1, so slotGrid[0][0] and slotGrid[0][1] become 1.
                        if ((piles[1].count > piles[1].limit) && (rem == (piles[1].count - piles[1].limit))) {
                            slotGrid[j][1] = rem;
                        } else if ((piles[2].count > piles[2].limit) && (rem == (piles[2].count - piles[2].limit))) {
                            slotGrid[j][2] = rem;
                        }else  if ((piles[1].count > piles[1].limit) && (piles[2].count > piles[2].limit) && (rem == (piles[2].count - piles[2].limit + piles[1].count - piles[1].limit))) {
                            slotGrid[j][1] = (piles[1].count - piles[1].limit);
                            slotGrid[j][2] = (piles[2].count - piles[2].limit);
                        }else  if ((piles[1].count > piles[1].limit) && (piles[2].count < piles[2].limit) && (rem < (piles[1].count - piles[1].limit))) {
                            slotGrid[j][1] = rem;
                        }else  if ((piles[2].count > piles[2].limit) && (piles[1].count < piles[1].limit) && (rem < (piles[2].count - piles[2].limit))) {
                            slotGrid[j][2] = rem;
                        }
                    } else if (j == 1) {
                        // Seat 1's row names seat 2 in column 1 and seat 0 in column 2, the order
                        // passCards reads.
                        slotGrid[j][0] = rem;
                        if ((piles[2].count > piles[2].limit) && (rem == (piles[2].count - piles[2].limit))) {
                            slotGrid[j][1] = rem;
                        } else if ((piles[0].count > piles[0].limit) && (rem == (piles[0].count - piles[0].limit))) {
                            slotGrid[j][2] = rem;
                        }else  if ((piles[2].count > piles[2].limit) && (piles[0].count > piles[0].limit) && (rem == (piles[2].count - piles[2].limit + piles[0].count - piles[0].limit))) {
                            slotGrid[j][1] = (piles[2].count - piles[2].limit);
                            slotGrid[j][2] = (piles[0].count - piles[0].limit);
                        }else  if ((piles[2].count > piles[2].limit) && (piles[0].count < piles[0].limit) && (rem < (piles[2].count - piles[2].limit))) {
                            slotGrid[j][1] = rem;
                        }else  if ((piles[0].count > piles[0].limit) && (piles[2].count < piles[2].limit) && (rem < (piles[0].count - piles[0].limit))) {
                            slotGrid[j][2] = rem;
                        }
                    } else if (j == 2) {
                        // Seat 2's row names seat 0 in column 1 and seat 1 in column 2, matching
                        // the prompts passCards shows the user.
                        slotGrid[j][0] = rem;
                        if ((piles[0].count > piles[0].limit) && (rem == (piles[0].count - piles[0].limit))) {
                            slotGrid[j][1] = rem;
                        } else if ((piles[1].count > piles[1].limit) && (rem == (piles[1].count - piles[1].limit))) {
                            slotGrid[j][2] = rem;
                        }else  if ((piles[0].count > piles[0].limit) && (piles[1].count > piles[1].limit) && (rem == (piles[0].count - piles[0].limit +piles[1].count - piles[1].limit))) {
                            slotGrid[j][1] = (piles[0].count - piles[0].limit);
                            slotGrid[j][2] = (piles[1].count - piles[1].limit);
                        }else  if ((piles[0].count > piles[0].limit) && (piles[1].count < piles[1].limit) && (rem < (piles[0].count - piles[0].limit))) {
                            slotGrid[j][1] = rem;
                        }else  if ((piles[1].count > piles[1].limit) && (piles[0].count <  piles[0].limit) && (rem < (piles[1].count - piles[1].limit))) {
                            slotGrid[j][2] = rem;
                        }
                    }
                }
            }
            // exchangesLeft becomes the total number of cards to exchange, the sum of column 0 over
            // all seats. showTrump starts the exchange only when it is above zero, and every
            // completed transfer decrements it.
            exchangesLeft = 0;
            System.out.println(" after working  ");
            for (byte j = 0; j < slotGrid.length; j++) {
                exchangesLeft += slotGrid[j][0];
                for (byte k = 0; k < slotGrid[j].length; k++) {
                    System.out.print("  " + slotGrid[j][k]);
                }
                System.out.println();
            }
        System.out.println(" total send to others "+exchangesLeft);
    }
    @Override
    public void pause() {
        // Freezes all actions while the app is paused; render still draws the last frame.
        inputBlocked = true;
    }
    /**
     * Shows the score table. With done true it is the end of a round: the win sound plays,
     * scoreTricks plans the next exchange, each seat's tricks go into cardGrid and roundsPlayed
     * advances. With done false it comes from the Score button mid-round and adds a Bid row of the
     * current targets below the finished rounds. The table slides in from the left and its
     * listener is attached only when the slide ends.
     */
    public void showResultDialog(boolean done) {
        // Built at most once at a time; resultGroup returns to null whenever the dialog closes.
        if(resultGroup==null) {
            resultGroup = new Group();
            dialogOpen=true;
            stage.addActor(resultGroup);
            resultGroup.setPosition(-designWidth * zoom, 0.0f);
            tableGroup.setTouchable(Touchable.disabled);
            handGroup.setTouchable(Touchable.disabled);
            if (done==true) {
                if(!soundMuted) winSound.play();
                // scoreTricks runs here because the next deal's showTrump reads the exchangesLeft
                // it sets.
                scoreTricks();
                for(byte h =0; h<3; h++){
                    // Row roundsPlayed receives each seat's tricks, then roundsPlayed advances to
                    // count this round.
                    cardGrid[roundsPlayed][h]=piles[h].count;
                }
                roundsPlayed++;
            }else{
                for(byte h =0; h<3; h++) {
                    // The limits are written into the next empty row without advancing roundsPlayed,
                    // so the next finished round overwrites them.
                    cardGrid[roundsPlayed][h] = piles[h].limit;
                }
            }
            // The dim layer stays hidden while the table slides and is shown once it arrives.
            final Image stageImage = WidgetFactory.addImage(resultGroup, cardPath + "transparent.png"
                    , -designWidth * zoom, -designHeight * zoom, designWidth * 2.0f * zoom, designHeight * 2.0f * zoom, 1.0f, false, Touchable.disabled,null, assets);
            WidgetFactory.addImage(resultGroup, cardPath + "dialog.png", designWidth * 0.25f, designHeight * 0.05f, designWidth * 0.50f, designHeight * 0.7f, 1.0f, true, Touchable.disabled,null, assets);
            WidgetFactory.addImage(resultGroup, cardPath + "line.png", designWidth * 0.255f, designHeight * 0.65f, designWidth * 0.49f, designWidth * 0.005f, 1.0f, true, Touchable.disabled,null, assets);
            Image son = WidgetFactory.addImage(resultGroup, cardPath + "btn.png", designWidth *0.75f, designHeight * 0.665f, designWidth * 0.065f, designWidth * 0.05f, 1.0f, true, Touchable.enabled,"close", assets);
            son.setUserObject(WidgetFactory.addContainedLabel(resultGroup,  "X",headingFont,Color.WHITE, son.getX()+son.getWidth()*0.09f, son.getY()+son.getHeight()*0.425f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
            // Column headers: seats 0 and 1 are Bot 1 and Bot 2, seat 2 is You.
            for(byte j=0;j<3;j++) {
                WidgetFactory.addLabel(resultGroup, j == 2 ? "You" : "Bot " + (j+1), bodyFont, Color.WHITE, designWidth * 0.32f + j * (designWidth * 0.150f), designHeight * 0.62f - designWidth * 0.055f * 0.0f, designWidth * 0.1f, true, Touchable.disabled, false, 2);
            }
            for(byte i = 0; i<roundsPlayed;i++){
                    WidgetFactory.addLabel(resultGroup, "R"+(i+1), captionFont, Color.WHITE, designWidth * 0.23f, designHeight * 0.53f - designWidth * 0.04f * i, designWidth * 0.1f, true, Touchable.disabled, false, 0);
                for(byte j=0;j<3;j++) {
                    // Values under 10 get a leading zero, so 3 shows as 03 while 12 stays 12.
                    WidgetFactory.addLabel(resultGroup, cardGrid[i][j]<10?"0"+cardGrid[i][j]:""+cardGrid[i][j], captionFont, Color.WHITE, designWidth * 0.32f + j * (designWidth * 0.150f), designHeight * 0.53f - designWidth * 0.04f * i, designWidth * 0.1f, true, Touchable.disabled, false, 0);
                }
            }
            // The Bid row prints the targets without padding in the row just below the finished
            // rounds.
            if(!done){
                for(byte j=0;j<3;j++) {
                    WidgetFactory.addLabel(resultGroup, ""+cardGrid[roundsPlayed][j], captionFont, Color.WHITE, designWidth * 0.32f + j * (designWidth * 0.150f), designHeight * 0.53f - designWidth * 0.04f * roundsPlayed, designWidth * 0.1f, true, Touchable.disabled, false,0);
                }
            }
            // max starts at seat 0 and tot at 0, and only a strictly larger sum replaces them, so
            // a tie keeps the lower seat. Example: sums 7, 9, 9 mark seat 1.
            byte max=0; float tot=0;
            // Totals appear only at round end once two or more rounds are recorded, on a fixed row
            // five lines down.
            if(done && roundsPlayed>=2) {
                WidgetFactory.addImage(resultGroup, cardPath + "line.png", designWidth * 0.255f, designHeight * 0.54f - designWidth * 0.04f * 4.0f, designWidth * 0.490f, designWidth * 0.005f, 1.0f, true, Touchable.disabled,null, assets);
                WidgetFactory.addLabel(resultGroup, "Ttl", captionFont, Color.GREEN, designWidth * 0.23f, designHeight * 0.52f - designWidth * 0.04f * 5.0f, designWidth * 0.1f, true, Touchable.disabled, false,0);
                for (byte j = 0; j < 3; j++) {
                    int sum = 0;
                    for(int l=0;l<roundsPlayed;l++) {
                        sum += cardGrid[l][j];
                    }
                    if(tot<sum) {
                        max=j; tot=sum;
                    }
                    WidgetFactory.addLabel(resultGroup, sum<10?"0"+sum:""+sum, captionFont, Color.GREEN, designWidth * 0.32f + j * (designWidth * 0.150f), designHeight * 0.52f - designWidth * 0.04f * 5.0f, designWidth * 0.1f, true, Touchable.disabled, false, 0);
                }
                // After the fifth round the leader gets a crown, otherwise a winner badge, placed
                // over the leading column.
                if(roundsPlayed==5)  WidgetFactory.addImage(resultGroup, cardPath + "crown.png", designWidth * 0.3275f + max * (designWidth * 0.150f), designHeight * 0.62f, designWidth * 0.09f, designWidth * 0.06f, 1.0f, true, Touchable.disabled,null, assets);
                else WidgetFactory.addImage(resultGroup, cardPath + "winner.png", designWidth * 0.33f + max * (designWidth * 0.150f), designHeight * 0.61f, designWidth * 0.06f, designWidth * 0.06f, 1.0f, true, Touchable.disabled,null, assets);
            }else if(!done){
                 WidgetFactory.addLabel(resultGroup, "Bid", captionFont, Color.YELLOW, designWidth * 0.23f, designHeight * 0.53f - designWidth * 0.04f * (roundsPlayed+0), designWidth * 0.1f, true, Touchable.disabled, false,0);
           }
            // At five rounds the match is over: the exchange plan, round counter and history are
            // cleared after the table was drawn, so the table still shows the last values while
            // the next deal starts a fresh match.
            if(roundsPlayed>=5){
                exchangesLeft=0;
                 for(byte i=0;i<slotGrid.length;i++){
                    for(byte k=0;k<slotGrid[i].length;k++) slotGrid[i][k]=0;
                }
                roundsPlayed=0;
                for(int i=0;i<cardGrid.length;i++){
                    for(int k=0;k<cardGrid[i].length;k++) cardGrid[i][k]=0;
                }
            }
            // Home, Rate and Play are added only for a finished round; mid-round the X button is
            // the way out.
            if(done) {
                final Image homeButton = WidgetFactory.addImage(resultGroup, cardPath + "btn.png", designWidth * 0.28f, designHeight * 0.08f, designWidth * 0.10f, designWidth * 0.05f, 1.0f, true, Touchable.enabled, "home", assets);
                homeButton.setUserObject(WidgetFactory.addContainedLabel(resultGroup, "Home", smallFont, Color.WHITE, homeButton.getX() + homeButton.getWidth() * 0.225f, homeButton.getY() + homeButton.getHeight() * 0.335f, designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
                final Image rateButton = WidgetFactory.addImage(resultGroup, cardPath + "btn.png", designWidth * 0.45f, designHeight * 0.08f, designWidth * 0.10f, designWidth * 0.05f, 1.0f, true, Touchable.enabled, "rate", assets);
                rateButton.setUserObject(WidgetFactory.addContainedLabel(resultGroup, "Rate", smallFont, Color.WHITE, rateButton.getX() + rateButton.getWidth() * 0.225f, rateButton.getY() + rateButton.getHeight() * 0.335f, designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
                final Image retryButton = WidgetFactory.addImage(resultGroup, cardPath + "btn.png", designWidth * 0.62f, designHeight * 0.08f, designWidth * 0.10f, designWidth * 0.05f, 1.0f, true, Touchable.enabled, "retry", assets);
                retryButton.setUserObject(WidgetFactory.addContainedLabel(resultGroup, "Play", smallFont, Color.WHITE, retryButton.getX() + retryButton.getWidth() * 0.225f, retryButton.getY() + retryButton.getHeight() * 0.335f, designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
            }
            // The outer sequence slides the group in over 0.5 s and then attaches the listener.
            resultGroup.addAction(Actions.sequence(Actions.sequence(Actions.moveTo(0.0f, 0.0f, 0.5f, Interpolation.pow2Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    stageImage.setVisible(true);
                    // With an ad handler set, an interstitial is shown when nextInt(4) returns 1,
                    // one chance in four.
                    if(GameScreen.instance.adHandler!=null && random.nextInt(4)==1) GameScreen.instance.adHandler.showInterstitial();
                    resultGroup.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            return true;
                        }
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer==0) {
                                final Actor hit = resultGroup.hit(x,y,true);
                                if(hit!=null && hit.getName()!=null) {
                                    // Every button closes the table, so it takes no second tap.
                                    resultGroup.setTouchable(Touchable.disabled);
                                    if(!soundMuted) popSound.play();
                                    final Container c = (Container) hit.getUserObject();
                                    if(c!=null) c.addAction(Actions.sequence(Actions.scaleTo(0.947f,0.947f, 0.1f),Actions.scaleTo(1f,1f,0.1f)));
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.947f,0.947f, 0.1f),Actions.scaleTo(1f,1f,0.1f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Play deals the next round behind a fade; the history
                                            // and exchange plan set above carry into it.
                                            if("retry".equals(hit.getName())) {
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(resultGroup!=null){
                                                            resultGroup.clear();
                                                            resultGroup.remove();
                                                            resultGroup=null;
                                                        }
                                                        resetRound();
                                                        dialogOpen=false;
                                                        dealRound();
                                                    }
                                                }),Actions.fadeIn(0.25f)));
                                            }
                                            else if("home".equals(hit.getName()) || "rate".equals(hit.getName())){
                                                // Rate opens the share link from the ad handler and
                                                // then, like Home, goes back to the menu.
                                                if(GameScreen.instance.adHandler!=null && "rate".equals(hit.getName()))  Gdx.net.openURI(GameScreen.instance.adHandler.getShareUrl());
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(resultGroup!=null){
                                                            resultGroup.clear();
                                                            resultGroup.remove();
                                                            resultGroup=null;
                                                        }
                                                        GameScreen.instance.setScreen(new MenuScreen(stage,assets));
                                                        dialogOpen=false;}
                                                }),Actions.fadeIn(0.25f)));
                                            }
                                            else  if(!done &&  "close".equals(hit.getName())) {
                                                // Closing mid-round only removes the table and opens
                                                // the table and hand again; no round state changes.
                                                if(resultGroup!=null){
                                                    resultGroup.clear();
                                                    resultGroup.remove();
                                                    resultGroup=null;
                                                }
                                                tableGroup.setTouchable(Touchable.enabled);
                                                handGroup.setTouchable(Touchable.enabled);
                                                dialogOpen=false;
                                            }
                                            else  if(done &&  "close".equals(hit.getName())) {
                                                // Closing after a finished round behaves like Play:
                                                // reset and deal behind a fade.
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(resultGroup!=null){
                                                            resultGroup.clear();
                                                            resultGroup.remove();
                                                            resultGroup=null;
                                                        }
                                                        resetRound();
                                                        dialogOpen=false;
                                                        dealRound();
                                                    }
                                                }),Actions.fadeIn(0.25f)));
                                            }
                                        }
                                    })));
                                }

                            }
                        }
                    });
                }
            }))));
        }
    }
    /**
     * Builds the table UI, creates the three hands, deals the first round and installs input. The
     * order matters: piles, backImage and the labels must exist before dealRound, which reads all
     * of them.
     */
    @Override
    public void show() {
        if(GameScreen.instance.adHandler!=null)  GameScreen.instance.adHandler.showBanner(false,false);
        // Background goes to overlayGroup on uiStage, drawn before the table stage.
        WidgetFactory.addImage(overlayGroup,cardPath+"bg2.jpg",0,0,designWidth,designHeight,1.0f,true,Touchable.disabled,null,assets);
        // The Score button is named cup and the Exit button exit; the tableGroup listener below
        // acts on these names.
        Image son = WidgetFactory.addImage(tableGroup,cardPath+"btn.png",designWidth * 0.93f,designHeight * 0.82f,designWidth * 0.06f,designWidth * 0.03f,1.0f,true, Touchable.enabled ,"cup",assets);
        son.setUserObject(WidgetFactory.addContainedLabel(tableGroup, "Score", tinyFont,Color.WHITE, son.getX()+son.getWidth()*0.06f, son.getY()+son.getHeight()*0.025f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
        son = WidgetFactory.addImage(tableGroup,cardPath+"btn.png",designWidth * 0.93f,designHeight * 0.92f,designWidth * 0.06f,designWidth * 0.03f,1.0f,true, Touchable.enabled ,"exit",assets);
        son.setUserObject(WidgetFactory.addContainedLabel(tableGroup, "Exit", tinyFont,Color.WHITE, son.getX()+son.getWidth()*0.06f, son.getY()+son.getHeight()*0.025f,designWidth * 0.05f,true, Touchable.disabled,false,2,""));
        // Placed at the top-left spot that showTrump later flies the image back to.
        trumpImage = WidgetFactory.addImage(trumpGroup, cardPath + "p" + trumpSuit + ".png", designWidth * 0.03f, designHeight * 0.9025f, designWidth * 0.04f, designWidth * 0.0425f, 1.0f, true, Touchable.disabled,null, assets);
        // backImage only supplies the start position for the cards built in dealRound; it is taken
        // off the stage right away.
        backImage = WidgetFactory.addImage(tableGroup, cardPath + "back0.png", designWidth * 0.45f, designHeight * 0.40f, cardWidth, cardHeight, 1.0f, true, Touchable.disabled,null, assets);
        backImage.remove();
        cardSize.set(cardWidth, cardHeight);
        // Each hand is built with its seat index and the anchor from setSlotPosition.
        piles = new PlayerHand[3];
        for (byte i = 0; i < piles.length; i++) {
            setSlotPosition(i);
            piles[i] = new PlayerHand(i, slotPos.x, slotPos.y);
        }
        seatLabels = new Label[3];
        for (byte i = 0; i < seatLabels.length; i++) {
            setSlotPosition(i);
            seatLabels[i] = WidgetFactory.addLabel(tableGroup,i == userIndex ? "You" : "Bot" + (i+1), captionFont, Color.WHITE,(i==0?-0.010f:i==1?0.905f:0.450f) * designWidth, (i == 0 || i == 1 ? 0.55f: 0.15f) * designHeight, designWidth * 0.10f, true, Touchable.disabled, false, 2);
        }
        // The turn, status and message labels start at the same spot; changeTurn and passCards
        // move them before showing text.
        turnLabel = WidgetFactory.addLabel(tableGroup, " ", captionFont, Color.YELLOW, designWidth * 0.80f, designHeight * 0.85f, designWidth * 0.10f, true, Touchable.disabled, false, 2);
        statusLabel = WidgetFactory.addLabel(tableGroup, " ", menuFont, Color.WHITE, designWidth * 0.80f, designHeight * 0.85f, designWidth * 0.10f, true, Touchable.disabled, false, 2);
        messageLabel = WidgetFactory.addLabel(tableGroup, " ", captionFont, Color.YELLOW, designWidth * 0.80f, designHeight * 0.85f, designWidth * 0.10f, true, Touchable.disabled, false, 2);
        roundLabel = WidgetFactory.addLabel(tableGroup, " ", captionFont, Color.WHITE, designWidth * 0.02f, designHeight * 0.75f, designWidth * 0.10f, true, Touchable.disabled, false, 2);
        spareLabel = WidgetFactory.addLabel(tableGroup, " ", captionFont, Color.WHITE, designWidth * 0.02f, designHeight * 0.75f, designWidth * 0.10f, true, Touchable.disabled, false, 2);
        // The first round has no exchange.
        exchangesLeft=0;
        // Dealer, turn and last trick winner start at one random seat; dealRound then advances the
        // dealer by one. Example: a draw of 1 makes seat 2 the dealer and seat 0 the bidder.
        dealerIndex=level=trickWinner=random.nextInt(3);
        dealRound();
        // This screen is first in the multiplexer, so keyDown sees keys before the stage.
        Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
        // Keeps the Android back key from being handled by the system so it reaches keyDown.
        Gdx.input.setCatchBackKey(true);
        tableGroup.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer==0) {
                    final Actor hit = tableGroup.hit(x,y,true);
                    // Only named actors, the buttons, react; the table locks and dialogOpen is set
                    // for the press animation.
                    if(hit!=null && hit.getName()!=null){
                        if(!soundMuted) popSound.play();
                        dialogOpen=true;
                        tableGroup.setTouchable(Touchable.disabled);
                        final Container c = (Container) hit.getUserObject();
                        if(c!=null) c.addAction(Actions.sequence(Actions.scaleTo(0.947f,0.947f, 0.1f),Actions.scaleTo(1f,1f,0.1f)));
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.947f,0.947f, 0.1f),Actions.scaleTo(1f,1f,0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The branch is chosen by the button's name once the press
                                // animation ends; any other name falls through to the unlock at
                                // the end.
                                if("retry".equals(hit.getName())) {
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetRound();
                                            dealRound();
                                        }
                                    }),Actions.fadeIn(0.25f)));
                                }
                                else if("exit".equals(hit.getName()) ){
                                    showExitDialog();
                                }else  if("cup".equals(hit.getName())){
                                    showResultDialog(false);
                                }else  if("son".equals(hit.getName()) ){
                                    soundMuted=true; hit.setName("soff"); hit.setColor(Color.GRAY); ((Label) c.getActor()).setColor(Color.GRAY);
                                }else  if("soff".equals(hit.getName()) ){
                                    soundMuted=false; hit.setName("son"); hit.setColor(Color.WHITE); ((Label) c.getActor()).setColor(Color.WHITE);
                                }
                                // A dialog that just opened keeps the table locked until it closes.
                                if(exitGroup!=null || resultGroup!=null) return;
                                dialogOpen=false;
                                tableGroup.setTouchable(Touchable.enabled);
                            }
                        })));
                    }
                }
            }
        });
    }
    /**
     * Lets the user choose the trump from four suit images named 0 to 3. The picker slides in from
     * the left; after a tap it marks the choice with a tick, starts showTrump with that suit and
     * slides out to the right before removing itself.
     */
    public void showBidDialog() {
        if(bidGroup==null) {
            dialogOpen=true;
            bidGroup = new Group();
            stage.addActor(bidGroup);
            // Starts one zoomed width to the left, off-screen, and moves to 0 in 0.65 s.
            bidGroup.setPosition(-designWidth * zoom, 0.0f);
            final Image stageImage = WidgetFactory.addImage(bidGroup, cardPath + "transparent.png"
                    , -designWidth * zoom, -designHeight * zoom, designWidth * 2.0f * zoom, designHeight * 2.0f * zoom, 1.0f, false, Touchable.disabled,null, assets);
            WidgetFactory.addImage(bidGroup, cardPath + "bg2.jpg", designWidth * 0.25f, designHeight * 0.343f, designWidth * 0.50f, designWidth * 0.20f, 1.0f, true, Touchable.disabled,null, assets);
            WidgetFactory.addLabel(bidGroup, "Select Trump", menuFont, Color.WHITE, designWidth * 0.45f, designHeight * 0.54f, designWidth * 0.1f, true, Touchable.disabled, false, 2);
            for (byte i = 0; i < 4; i++) {
                WidgetFactory.addImage(bidGroup,cardPath + "p" + i + ".png", designWidth * 0.29f + i * (designWidth * 0.11f), designHeight * 0.38f, designWidth * 0.08f, designWidth * 0.08f, 1.0f, true, Touchable.enabled,""+i,assets);
            }
            // The tick starts above the first image and is moved under the one tapped.
            final Image tick = WidgetFactory.addImage(bidGroup, cardPath + "tick.png", designWidth * 0.28f, designHeight * 0.55f, designWidth * 0.05f, designWidth * 0.045f, 1.0f, true, Touchable.disabled,null, assets);
            bidGroup.addAction(Actions.sequence(Actions.moveTo(0.0f, 0.0f, 0.65f, Interpolation.pow2Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    stageImage.setVisible(true);
                    // The listener is attached only once the slide-in ends, so taps during the
                    // slide are ignored.
                    bidGroup.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            return true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor suitActor = bidGroup.hit(x, y, true);
                                if (suitActor != null && suitActor.getName() != null) {
                                    // One pick only: the picker takes no more taps while it slides away.
                                    bidGroup.setTouchable(Touchable.disabled);
                                    if (!soundMuted) popSound.play();
                                    tick.setPosition(suitActor.getX() + suitActor.getWidth() * 0.25f, suitActor.getY());
                                    suitActor.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    System.out.println(" bidding group is ready for touch ");
                                                    stageImage.setVisible(false);
                                                    // The image's name is its suit, so parsing gives 0
                                                    // to 3; showTrump starts while the picker slides
                                                    // away.
                                                    byte suit = (byte) Integer.parseInt(suitActor.getName());
                                                    showTrump(suit);
                                                    bidGroup.addAction(Actions.sequence(Actions.moveTo(designWidth * zoom, 0.0f, 0.65f, Interpolation.linear), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(bidGroup!=null) {
                                                                bidGroup.clear();
                                                                bidGroup.remove();
                                                                bidGroup=null;
                                                            }
                                                            dialogOpen=false;
                                                        }
                                                    })));
                                                }
                                            })
                                    ));
                                }
                            }
                        }
                    });
                }
            })));
        }
    }
    /**
     * Updates the viewport for the new window size.
     */
    @Override
    public void resize(int width,int height){
        stage.getViewport().update(width,height);
        // After the update the camera is set to fixed coordinates and update rebuilds its
        // matrices, so the view over the design area does not move on resize.
        stage.getCamera().position.x=640.0f;
        stage.getCamera().position.y=360.0f;
        stage.getCamera().update();
    }
    /**
     * Runs the card exchange one transfer at a time. It finds the first row of slotGrid, in order
     * 0, 1, 2, whose column 0 still owes cards and runs one transfer for it; that transfer's final
     * callback decrements the counts and calls passCards again. Bot to bot transfers are swaps
     * done here, a bot sends the user one card and waits for the user's reply tap, and when the
     * user is the sender it waits for a tap. When no row owes anything, k walks up to 3 and play
     * starts after one second.
     */
    public void passCards(int k) {
        // The counts are reset on each call so a value from an earlier transfer cannot pick a
        // branch.
        userSeat=0; pendingForUser=0; leadIndex=0;
        currentSeat=k;
        System.out.println(exchangesLeft+" inside sending others "+k);
            if(slotGrid[0][0] > 0) {
                // For seat 0, column 1 is the count with seat 1 and column 2 the count with seat
                // 2.
                leadIndex = slotGrid[currentSeat][1];
                 pendingForUser = slotGrid[currentSeat][2];
                System.out.println(" parent 0 is sending card to parent1  "+leadIndex+"  parent2  "+pendingForUser);
                // Seat 0 and seat 1 swap, each giving the card pickCardToPlay returns. Seat 0's
                // card flies right, then seat 1's card flies left, and only then are both hands
                // sorted and the counts updated.
                if (leadIndex > 0) {
                    final Card card = piles[0].pickCardToPlay();
                    Card replace = piles[1].pickCardToPlay();
                    piles[0].cards.remove(card);
                    piles[1].cards.remove(replace);
                    piles[0].cards.add(replace);
                    piles[1].cards.add(card);
                    card.owner = piles[1];
                    replace.owner = piles[0];
                    messageLabel.setText("Sending to bot2");
                    messageLabel.setPosition(designWidth * 0.10f, designHeight * 0.65f);
                    card.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth, designHeight * 0.5f - cardHeight * 0.5f, 1.0f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            messageLabel.setText("Returning to bot1");
                            messageLabel.setPosition(designWidth * 0.85f, designHeight * 0.65f);
                            replace.addAction(Actions.sequence(Actions.moveTo(0, designHeight * 0.5f - cardHeight * 0.5f, 1.0f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    for (byte i = 0; i < 2; i++) {
                                        CardLayout.sortCards(piles[i].cards);
                                        CardLayout.moveCardsTo(handGroup,piles[i].cards);
                                        CardLayout.splitBySuit(piles[i]);
                                    }
                                    // exchangesLeft, seat 0's count with seat 1 and its total each
                                    // drop by one before the next step.
                                    exchangesLeft--;
                                    slotGrid[currentSeat][1]--;
                                    slotGrid[currentSeat][0]--;
                                    if (slotGrid[currentSeat][0] > 0) {
                                        passCards(0);
                                    } else {
                                        passCards(1);
                                    }
                                }
                            })));
                        }
                    })));
                } else if (pendingForUser > 0) {
                    // Seat 0 sends the user one card and gets nothing back here: the hand
                    // listener, with currentSeat 0, handles the user's return card and the
                    // counters.
                    final Card card = piles[0].pickCardToPlay();
                    piles[0].cards.remove(card);
                    piles[2].cards.add(card);
                    card.owner = piles[2];
                    // Detached and added again so it sits on top of handGroup's other cards while
                    // it flies.
                    card.remove();
                    handGroup.addActor(card);
                    messageLabel.setText("Sending to you");
                    messageLabel.setPosition(designWidth * 0.10f, designHeight * 0.65f);
                    card.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth, 0, 0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                            messageLabel.setText("Return Card");
                            messageLabel.setPosition(designWidth * 0.45f, designHeight * 0.27f);
                            CardLayout.sortCards(piles[2].cards);
                            CardLayout.moveCardsTo(handGroup,piles[2].cards);
                            CardLayout.splitBySuit(piles[2]);
                            CardLayout.layoutHand(piles[2], 0.5f, false);
                            // The user's whole hand is opened, since any card may be returned.
                            handGroup.setTouchable(Touchable.enabled);
                            for (byte h = 0; h < piles[userIndex].cards.size(); h++) piles[userIndex].cards.get(h).setTouchable(Touchable.enabled);
                        }
                    })));
                }
            }
            else if(slotGrid[1][0] > 0) {
                // For seat 1, column 1 is the count with seat 2 and column 2 the count with seat
                // 0.
                currentSeat=1;
                    pendingForUser = slotGrid[currentSeat][1];
                    userSeat = slotGrid[currentSeat][2];
                System.out.println(" parent 1 is sending card to parent0  "+userSeat+"  parent2  "+pendingForUser);
                // Seat 1 and seat 0 swap the same way, with 0.5 s flights: seat 1's card flies
                // left and seat 0's card right.
                if (userSeat > 0) {
                    Card card = piles[1].pickCardToPlay();
                    Card replace = piles[0].pickCardToPlay();
                    piles[1].cards.remove(card);
                    piles[0].cards.remove(replace);
                    piles[1].cards.add(replace);
                    piles[0].cards.add(card);
                    card.owner = piles[0];
                    replace.owner = piles[1];
                    messageLabel.setText("Sending to Bot1");
                    messageLabel.setPosition(designWidth * 0.85f, designHeight * 0.65f);
                    card.addAction(Actions.sequence(Actions.moveTo(0, designHeight * 0.5f - cardHeight * 0.5f, 0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            messageLabel.setText("Returning to Bot2");
                            messageLabel.setPosition(designWidth * 0.10f, designHeight * 0.65f);
                            replace.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth, designHeight * 0.5f - cardHeight * 0.5f, 0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    for (byte i = 0; i < 2; i++) {
                                        CardLayout.sortCards(piles[i].cards);
                                        CardLayout.moveCardsTo(handGroup,piles[i].cards);
                                        CardLayout.splitBySuit(piles[i]);
                                    }
                                    exchangesLeft--;
                                    slotGrid[currentSeat][2]--;
                                    slotGrid[currentSeat][0]--;
                                    if (slotGrid[currentSeat][0] > 0) {
                                        passCards(1);
                                    } else {
                                        passCards(2);
                                    }
                                }
                            })));
                        }
                    })));
                } else if (pendingForUser > 0) {
                    // Seat 1 sends the user a card, and the user returns one through the hand
                    // listener with currentSeat 1.
                    Card card = piles[1].pickCardToPlay();
                    piles[1].cards.remove(card);
                    piles[2].cards.add(card);
                    card.owner = piles[2];
                    card.remove();
                    handGroup.addActor(card);
                    messageLabel.setText("Sending to you");
                    messageLabel.setPosition(designWidth * 0.10f, designHeight * 0.65f);
                    card.addAction(Actions.sequence(Actions.moveTo(designWidth - cardWidth, 0, 0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                            messageLabel.setText("Return Card");
                            messageLabel.setPosition(designWidth * 0.45f, designHeight * 0.27f);
                            CardLayout.sortCards(piles[2].cards);
                            CardLayout.moveCardsTo(handGroup,piles[2].cards);
                            CardLayout.splitBySuit(piles[2]);
                            CardLayout.layoutHand(piles[2], 0.5f, false);
                            handGroup.setTouchable(Touchable.enabled);
                            for (byte h = 0; h < piles[userIndex].cards.size(); h++)
                                piles[userIndex].cards.get(h).setTouchable(Touchable.enabled);
                        }
                    })));
                }
            }else if(slotGrid[2][0] > 0) {
                // The user owes cards: column 1 is the count with seat 0 and column 2 with seat 1.
                // Only a prompt is shown and the hand opened; the listener performs the transfer.
                currentSeat=2;
                    userSeat = slotGrid[currentSeat][1];
                    leadIndex = slotGrid[currentSeat][2];
                if (userSeat > 0) {
                    messageLabel.setText("Select & send to Bot1");
                    messageLabel.setPosition(designWidth * 0.45f, designHeight * 0.27f);
                    handGroup.setTouchable(Touchable.enabled);
                    for (byte h = 0; h < piles[userIndex].cards.size(); h++)
                        piles[userIndex].cards.get(h).setTouchable(Touchable.enabled);
                } else if (leadIndex > 0) {
                    messageLabel.setText("Select & send to Bot2");
                    messageLabel.setPosition(designWidth * 0.45f, designHeight * 0.27f);
                    handGroup.setTouchable(Touchable.enabled);
                    for (byte h = 0; h < piles[userIndex].cards.size(); h++) piles[userIndex].cards.get(h).setTouchable(Touchable.enabled);
                }
            }else {
                // No row owes anything. k steps up until it passes seat 2, and at 3 play starts
                // after 1 s with the seat in level. Example: passCards(0) with an empty grid calls
                // passCards(1), passCards(2) and passCards(3).
                if(currentSeat<3 && slotGrid[currentSeat][0]==0) passCards(currentSeat+1);
                else if(currentSeat>=3){
                    System.out.println(" nothing for transferring wait 1 seconds");
                        for (byte t= 0; t < 3; t++) {
                            for (byte i = 0; i < piles[t].cards.size(); i++) {
                                System.out.println(t + " parent index " + piles[t].seatIndex + "  " + piles[t].cards.get(i));
                            }
                        }
                    tableGroup.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            tableGroup.setTouchable(Touchable.enabled);
                            handGroup.setTouchable(Touchable.disabled);
                            changeTurn(false);
                        }
                    })));
                }
            }
    }
    /**
     * Takes the screen's groups off their stages, clearing their children and actions first; the
     * null checks cover groups that exist only while a dialog is open.
     */
    public void dispose() {
        if(tableGroup!=null){
            tableGroup.clear();
            tableGroup.remove();
        }
        if(handGroup!=null){
            handGroup.clear();
            handGroup.remove();
        }
        if (trickGroup != null) {
            trickGroup.clear();
            trickGroup.remove();
        }
       if (exitGroup != null) {
            exitGroup.clear();
            exitGroup.remove();
        }
        if (bidGroup != null) {
            bidGroup.clear();
            bidGroup.remove();
        }
        if (trumpGroup != null) {
            trumpGroup.clear();
            trumpGroup.remove();
        }
        if (overlayGroup != null) {
            overlayGroup.clear();
            overlayGroup.remove();
        }

    }
    /**
     * Starts a round: moves the dealer on, makes the next seat the bidder, builds and deals 30
     * cards, sets each seat's trick target and then gets a trump from the bidder. Example: dealer
     * 2 wraps to 0 and the bidder is seat 1.
     */
    public void dealRound() {
        dealerIndex++;
        if(dealerIndex>2) dealerIndex = 0;
        level = dealerIndex+1;
        if(level>2) level = 0;
        // roundsPlayed counts completed rounds, so the label shows the round being played.
        roundLabel.setText("Round "+(roundsPlayed+ 1));
        // deckValues must hold at least 30 values; they are read in order.
        ArrayList<Integer> deckValues = DeckBuilder.dealDeck();
        for (byte i=0;i<30;i++){
            // Suit comes from value ranges: below 8 is suit 0, 8 to 15 suit 1, 16 to 22 suit 2,
            // the rest suit 3, and cardNumber is value plus one. Example: value 15 gives suit 1
            // and number 16. Every card starts face down and untouchable at backImage's spot.
            final Card c = new Card(WidgetFactory.loadTextureFrom(cardPath + "back0.png", assets), handGroup, piles[i % 3], deckValues.get(i)<8?0:deckValues.get(i)<16?1:deckValues.get(i)<23?2:3, deckValues.get(i)+1,backImage.getX(), backImage.getY() , cardWidth, cardHeight, Touchable.disabled);
            deck.add(c);
        }
        dealCursor=-1;
        for (byte i = 0; i < 30; i++) {
            // The cursor wraps before each increment, giving seats 0, 1, 2 in turn, so card i goes
            // to seat i % 3 and each seat ends with ten.
            if(dealCursor>=2) dealCursor=-1;
            piles[++dealCursor].dealtCount++;
            if (deck.size() > 0) {
                final Card card = deck.get(0);
                deck.remove(card);
                card.remove();
                handGroup.addActor(card);
                piles[dealCursor].addCard(card);
                // Each card is placed at its seat's side: left edge for seat 0, right edge for
                // seat 1, bottom centre for seat 2.
                card.setPosition(dealCursor == 0 ? 0 : dealCursor == 1 ? designWidth - cardWidth : designWidth * 0.50f - cardWidth * 0.5f, dealCursor < 2 ? designHeight * 0.5f - cardHeight * 0.5f : 0);
            }
        }
        // Hands are sorted and split by suit before bidding, since a bot's trump choice compares
        // the sizes of the suit lists.
        for (byte i = 0; i < piles.length; i++) {
            CardLayout.sortCards(piles[i].cards);
            CardLayout.moveCardsTo(handGroup,piles[i].cards);
            CardLayout.splitBySuit(piles[i]);
        }
        System.out.println("dealer is "+dealerIndex);
        // Targets add up to the ten tricks: the dealer gets 2, the seat after it 5 and the
        // remaining seat 3. Example: dealer 1 gives seat 1 a target of 2, seat 2 a target of 5 and
        // seat 0 a target of 3.
        for (byte i = 0; i < piles.length; i++) {
            if(i==dealerIndex) piles[i].limit=2;
            else if(dealerIndex+1<=2 && dealerIndex+1==i)  piles[i].limit=5;
            else if( 1+dealerIndex>2 && i==0)  piles[i].limit=5;
            else piles[i].limit=3;
            piles[i].buildLabels(trumpGroup, "", Color.WHITE, captionFont, assets);
        }
        // The user bids after seeing five random cards of the hand: five distinct indices, sorted,
        // pick those cards, which are turned face up in a row from 25% of the width while the rest
        // of the hand is hidden.
        if (level == userIndex) {
            chosenIndices.clear();
            deck.clear();
            // Loops until five different values from 0 to 9 are drawn, skipping repeats; index 9
            // needs the user's hand to hold ten cards.
            while (chosenIndices.size() < 5) {
                int pick = random.nextInt(10);
                if (!chosenIndices.contains(pick)) {
                    chosenIndices.add(pick);
                }
            }
            Collections.sort(chosenIndices);
            for(byte i=0;i<chosenIndices.size();i++){
                final Card card = piles[userIndex].cards.get(chosenIndices.get(i));
                deck.add(card);
            }
            for (Card card : piles[userIndex].cards) {
                card.setVisible(false);
            }
            for(byte i=0;i<deck.size();i++){
                deck.get(i).setVisible(true);
                deck.get(i).showFace();
                deck.get(i).setX(designWidth * 0.25f+cardWidth*i);
            }
            showBidDialog();
        } else {
            PlayerHand ph = piles[level];
            // A bot picks the suit list with strictly the most cards: diamonds passes 3, hearts 1
            // and spades 0. Anything else, clubs or a tie, passes 2.
            if (ph.diamonds.size() > ph.hearts.size() && ph.diamonds.size() > ph.spades.size() && ph.diamonds.size() > ph.clubs.size()) showTrump((byte) 3);
            else if (ph.hearts.size() > ph.diamonds.size() && ph.hearts.size() > ph.spades.size() && ph.hearts.size() > ph.clubs.size()) showTrump((byte) 1);
            else if (ph.spades.size() > ph.diamonds.size() && ph.spades.size() > ph.hearts.size() && ph.spades.size() > ph.clubs.size()) showTrump((byte) 0);
            else showTrump((byte) 2);
        }
    }
    /**
     * Moves a card from its hand into the trick and advances play. level is the seat in turn, so
     * it picks the landing spot and the hand the card leaves. After the 0.5 s flight trickIndex
     * goes up; the third card starts resolveTrick after 0.1 s, and any earlier card passes the
     * turn to the next seat.
     */
    public void playCard(final Card c) {
        int seat = c.owner.seatIndex;
        // Cards from seats 0 and 1 jump off-screen on their own side first, so they fly in from
        // outside the table.
        if(seat==0) c.setPosition(-designWidth * 0.5f,c.getY());
        else if(seat==1) c.setPosition(designWidth * 1.5f,c.getY());
        setThrowPosition(level);
        piles[level].cards.remove(c);
        c.remove();
        trickGroup.addActor(c);
        c.setScale(1.0f);
        if(!isUserSeat(level)) {
            // A bot's card is turned face up only if its face texture is loaded in the asset
            // manager.
            boolean exist = assets.isLoaded(cardPath + c.cardNumber + ".png");
            if (exist) c.showFace();
        }else{
            // The user's hand closes up around the gap.
            CardLayout.layoutHand(piles[level], 0.25f, false);
        } if(!soundMuted) if(trickIndex==0) takeSound.play();
        // The take sound plays only for the first card of a trick; the card then flies to throwPos
        // in 0.5 s.
        c.addAction(Actions.sequence(Actions.moveTo(throwPos.x, throwPos.y, 0.5f, Interpolation.linear), Actions.run(new Runnable() {
            @Override
            public void run() {
                trickIndex++;
                if (trickIndex == 3) {
                    turnLabel.setVisible(false);
                    trickIndex = 0;
                    statusLabel.setText("");
                    // Resolution runs from an action on statusLabel 0.1 s after the third card
                    // lands.
                    statusLabel.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            resolveTrick();
                        }
                    })));
                } else {
                    changeTurn(true);
                }
            }
        })));
    }
    /**
     * Decides the trick winner, credits that seat with one trick and makes it the next leader. If
     * all cards share one suit, TrickLogic.maxCard wins. If suits are mixed and countTrumpCards
     * finds at least one card, maxCard also wins. If suits are mixed and it finds none, the
     * highest card of the first card's suit wins.
     */
    public void resolveTrick() {
        System.out.println("checking for win max card value "+TrickLogic.maxCard);
            // Each branch credits one trick to the winner's hand, updates its label, sets level to
            // that seat so it leads next, and starts celebrateWinner.
            if(TrickLogic.checkAllSameSuit(trickGroup) && TrickLogic.maxCard!=null) {
                System.out.println(" same color card max card " + TrickLogic.maxCard);
                System.out.println(trickGroup);
                piles[TrickLogic.maxCard.owner.seatIndex].count++;
                piles[TrickLogic.maxCard.owner.seatIndex].updateCountLabel();
                level = TrickLogic.maxCard.owner.seatIndex;
                celebrateWinner(TrickLogic.maxCard.owner.seatIndex,TrickLogic.maxCard);
            }else if(!TrickLogic.checkAllSameSuit(trickGroup) && TrickLogic.countTrumpCards(trickGroup) > 0){
                System.out.println(" not same, and having more than 0  trump card");
                piles[TrickLogic.maxCard.owner.seatIndex].count++;
                piles[TrickLogic.maxCard.owner.seatIndex].updateCountLabel();
                level = TrickLogic.maxCard.owner.seatIndex;
                celebrateWinner(TrickLogic.maxCard.owner.seatIndex,TrickLogic.maxCard);
            }else if(!TrickLogic.checkAllSameSuit(trickGroup) && TrickLogic.countTrumpCards(trickGroup) == 0){
                // Mixed suits with no trump: the first card in trickGroup, the lead since cards
                // are added in play order, starts as best, and only cards of its suit can beat it
                // by value. Example: a lead of suit 1 value 5, then suit 1 value 9, then suit 2
                // value 12 gives the value 9 card.
                TrickLogic.maxCard  = (Card) trickGroup.getChildren().get(0);
                for (int t = 0; t < trickGroup.getChildren().size; t++) {
                    Card k = ((Card) trickGroup.getChildren().get(t));
                    if (k.suit == TrickLogic.maxCard.suit) {
                        if (TrickLogic.maxCard.value < k.value) {
                            TrickLogic.maxCard = k;
                        }
                    }
                }
                System.out.println(" not same and no trump card so max card is "+TrickLogic.maxCard);
                piles[TrickLogic.maxCard.owner.seatIndex].count++;
                piles[TrickLogic.maxCard.owner.seatIndex].updateCountLabel();
                level = TrickLogic.maxCard.owner.seatIndex;
                celebrateWinner(TrickLogic.maxCard.owner.seatIndex,TrickLogic.maxCard);
            }
    }
    /**
     * Clears to black and acts both stages unless paused.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!inputBlocked) {
            uiStage.act();
            stage.act();
        }
        // uiStage is drawn first so the background lies under the table stage.
        uiStage.draw();
        stage.draw();
    }
    @Override
    public boolean keyDown(int keyCode) {
        // Android back key or Escape
        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
            System.out.println(" back has been pressed ");
            // Opens the exit dialog only when none is open and no other dialog is up.
            if(exitGroup ==null && !dialogOpen){
                dialogOpen=true;
                showExitDialog();
            }
        }
        // Returning false lets the multiplexer pass the key on to the stage.
        return false;
    }
}
