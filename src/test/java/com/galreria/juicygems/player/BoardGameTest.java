package com.galreria.juicygems.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galreria.juicygems.GameTestBase;
import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;
import com.galreria.juicygems.question.Option;
import com.galreria.juicygems.question.Question;
import com.galreria.juicygems.question.Questions;
import com.galreria.juicygems.screen.GameScreen;
import com.galreria.juicygems.screen.QuestionScreen;
import com.galreria.juicygems.screen.RecognitionScreen;
import com.galreria.juicygems.screen.SinglePlayerCompetitionScreen;
import com.galreria.juicygems.screen.SinglePlayerContinueStreak;
import com.galreria.juicygems.screen.TipScreen;
import com.galreria.juicygems.screen.WinScreen;
import com.galreria.juicygems.utils.ScreenManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Whole board games from the main menu: moves chosen on the recognition screen, tractors moving,
 * gems collected, questions and tips scored, turns passing, RoboTractor playing, game end.
 */
public class BoardGameTest extends GameTestBase {

    /** Points each player should hold, counted from what happened on the question/tip screens. */
    private final int[] expected = new int[2];
    /** Who moved, turn by turn. */
    private final List<Player> turns = new ArrayList<>();
    private boolean firstTurn = true, answerRight = true;
    /** The human whose current turn began with a move off the board. */
    private Player refused;

    private static Stage stage() {
        return (Stage) screen();
    }

    private void award(Player player, boolean given, GameConfig.PointsType type) {
        if (given) {
            expected[player == JuicyGemsGame.player1 ? 0 : 1] += type.getValue();
        }
    }

    /** The human now to move picks the planner's moves (first turn: a refused move first). */
    private void takeTurn(boolean fromTimer) {
        Player human = JuicyGemsGame.curPlayer;
        turns.add(human);
        List<PlayerActor.Move> plan = new AiPlayer("plan", human.playerActor).plan();
        refused = firstTurn ? human : null;
        if (firstTurn) {
            // The tractor starts on an edge facing inward, so one step back leaves the board.
            plan.add(0, PlayerActor.Move.BACKWARDS);
            firstTurn = false;
        }
        if (!fromTimer) {
            tap(picture(stage(), "enter_code.png"));
        }
        waitForScreen(RecognitionScreen.class);
        frames(2);
        for (int i = 0; i < plan.size(); i++) {
            RecognitionScreen.moves.set(i, plan.get(i));
        }
        tap(picture(stage(), "correct.png"));
        assertTrue(screen() instanceof GameScreen);
    }

    private void answer(boolean tick) {
        frames(2);
        Player mover = JuicyGemsGame.curPlayer, other = JuicyGemsGame.getNonCurPlayer();
        boolean ai = mover instanceof AiPlayer;
        boolean navigation = mover != refused;
        if (screen() instanceof TipScreen) {
            award(mover, navigation, GameConfig.PointsType.NAVIGATION);
            award(ai ? other : mover, true, GameConfig.PointsType.TIP);
        } else if (tick) {
            award(mover, navigation, GameConfig.PointsType.NAVIGATION);
            award(mover, ai, GameConfig.PointsType.BONUS);
        } else {
            Question question = null;
            for (Question q : ScreenManager.getInstance().assets.get("data/new_questions.xml", Questions.class)) {
                if (labels(stage()).contains(q.getQuestion())) {
                    question = q;
                }
            }
            // A human's own question is answered right; RoboTractor's alternately right and wrong.
            boolean right = !ai || answerRight;
            answerRight = !answerRight;
            for (Option option : question.getOptions()) {
                if (option.isCorrect() == right) {
                    tap(label(stage(), option.getOption()));
                    break;
                }
            }
            award(mover, navigation, GameConfig.PointsType.NAVIGATION);
            Player bonus = right ? (ai ? other : mover) : ai ? mover : other instanceof AiPlayer ? other : null;
            award(bonus, bonus != null, GameConfig.PointsType.BONUS);
        }
        tap(picture(stage(), "correct.png"));
    }

    /** Plays as the humans until a screen of the end type shows. */
    private void playUntil(Class<? extends Screen> end, boolean tick, boolean forceTimer) {
        for (int i = 0; i < 30000 && !end.isInstance(screen()); i++) {
            Player cur = JuicyGemsGame.curPlayer;
            if (cur instanceof AiPlayer && (turns.isEmpty() || turns.get(turns.size() - 1) != cur)) {
                turns.add(cur);
            }
            if (screen() instanceof QuestionScreen || screen() instanceof TipScreen) {
                answer(tick);
            } else if (screen() instanceof GameScreen && !(cur instanceof AiPlayer) && !cur.isMoving()) {
                frames(3);
                if (screen() instanceof GameScreen && cur == JuicyGemsGame.curPlayer && !cur.isMoving()) {
                    if (forceTimer) {
                        // Out of time: the game itself shows the recognition screen.
                        GameScreen.timeRemaining = 0.5;
                        waitForScreen(RecognitionScreen.class);
                        forceTimer = false;
                        takeTurn(true);
                    } else {
                        takeTurn(false);
                    }
                }
            } else {
                frames(1);
            }
        }
        assertTrue(end.isInstance(screen()));
        assertTrue(GameMap.trashTokens.isEmpty());
        assertEquals(expected[0], JuicyGemsGame.player1.getPoints());
        assertEquals(expected[1], JuicyGemsGame.player2.getPoints());
        // Every turn reached a gem (the planner always can on this board) and the turns alternated.
        assertEquals(6, turns.size());
        for (int i = 1; i < turns.size(); i++) {
            assertNotEquals(turns.get(i - 1), turns.get(i));
        }
    }

    /** Checks a newly started game. */
    private void started() {
        MathUtils.random.setSeed(7);
        expected[0] = expected[1] = 0;
        turns.clear();
        firstTurn = true;
        waitForScreen(GameScreen.class);
        MapCell one = JuicyGemsGame.player1.playerActor.getCurCell().getOppositeEdgeCell();
        MapCell two = JuicyGemsGame.player2.playerActor.getCurCell();
        // Tractors start on opposite edges; six gems lie on other cells.
        assertTrue(one.getCellPosition() == MapCell.CellPosition.TOP || one.getCellPosition() == MapCell.CellPosition.BOTTOM
                ? one.sameRow(two) : one.sameCol(two));
        assertEquals(6, GameMap.trashTokens.size());
        assertEquals(JuicyGemsGame.player1, JuicyGemsGame.curPlayer);
    }

    @Test
    public void singlePlayerGameAndStreakAgainstRoboTractor() {
        storeAccount();
        launch();
        frames(2);
        tap(label(stage(), "Single Player"));
        started();
        assertTrue(JuicyGemsGame.player2 instanceof AiPlayer);
        playUntil(SinglePlayerCompetitionScreen.class, false, false);
        int first = JuicyGemsGame.player1.getPoints();
        assertEquals(first, JuicyGemsGame.totalPoints);
        assertEquals(first, Gdx.app.getPreferences("sharedPref").getInteger("playerPoints"));

        // As after sending the details: the replay belongs to the competition streak.
        JuicyGemsGame.competitionGame = true;
        frames(2);
        tap(picture(stage(), "close.png"));
        waitForScreen(WinScreen.class);
        frames(2);
        tap(picture(stage(), "replay.png"));
        started();
        playUntil(SinglePlayerContinueStreak.class, false, false);
        assertEquals(first, JuicyGemsGame.totalPoints);
        assertTrue(labels(stage()).contains("Your Score: " + JuicyGemsGame.player1.getPoints() + "\nEnemy Score: "
                + JuicyGemsGame.player2.getPoints() + "\nYour Total Score: " + (first + JuicyGemsGame.player1.getPoints())));
    }

    @Test
    public void twoPlayerGameWithTimer() {
        storeAccount();
        launch();
        frames(2);
        tap(label(stage(), "Multiplayer"));
        started();
        playUntil(WinScreen.class, true, true);
        assertTrue(labels(stage()).contains("Player 1 Score: " + JuicyGemsGame.player1.getPoints()));
        assertTrue(labels(stage()).contains("Player 2 Score: " + JuicyGemsGame.player2.getPoints()));
    }
}
