package com.galreria.juicygems.player;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.TrashToken;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;
import com.galreria.juicygems.screen.Screens;
import com.galreria.juicygems.utils.ScreenManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A tractor on the board stage. It carries out a turn's moves one after another on the stage's
 * act: a move that would leave the board is skipped (the tractor stays, and invalidMove denies the
 * turn's navigation points); landing on a gem removes it, ends the moves and shows a question or a
 * tip (in a puzzle, the map's result). The end of a turn is reported to the listeners once the
 * tractor is back on an active screen; the last gem gone ends the game.
 */
public class PlayerActor extends BaseActor {

    public enum Move {
        FORWARDS, BACKWARDS, LEFT, RIGHT, THREE_FORWARD, FOUR_FORWARD, FIVE_FORWARD,
        THREE_BACKWARD, FOUR_BACKWARD, FIVE_BACKWARD, START, EMPTY
    }

    /** What the board screens hear from a tractor. */
    public interface PlayerActions {
        void turnEnded();

        void showPointsAwarded();
    }

    /** Seconds for one square or one quarter turn. */
    static final float STEP_DURATION = 0.25f;

    final GameMap map;
    private int row, column;
    /** Facing in degrees: 0 up (row + 1), 90 left, 180 down, 270 right. */
    private int direction;
    /** Set when a move of this turn would have left the board. */
    public boolean invalidMove = false;
    private boolean paused, puzzle, moving, turnOver, gemReached;
    private final ArrayDeque<Move> pending = new ArrayDeque<>();
    private final ArrayList<PlayerActions> listeners = new ArrayList<>();

    public PlayerActor(GameMap map, MapCell cell, float direction, TextureRegion region) {
        super(region);
        this.map = map;
        this.row = cell.row;
        this.column = cell.column;
        this.direction = normalise(Math.round(direction));
        setSize(map.tileWidth, map.tileHeight);
        setOrigin(map.tileWidth / 2f, map.tileHeight / 2f);
        snap();
    }

    /**
     * The cell and facing {row, column, direction} after a move, board edges ignored. Forward
     * follows the facing, backward goes the other way, LEFT/RIGHT turn a quarter in place.
     */
    static int[] apply(Move move, int row, int column, int direction) {
        int steps = 0;
        switch (move) {
            case LEFT:
                return new int[]{row, column, normalise(direction + 90)};
            case RIGHT:
                return new int[]{row, column, normalise(direction - 90)};
            case FORWARDS: steps = 1; break;
            case THREE_FORWARD: steps = 3; break;
            case FOUR_FORWARD: steps = 4; break;
            case FIVE_FORWARD: steps = 5; break;
            case BACKWARDS: steps = -1; break;
            case THREE_BACKWARD: steps = -3; break;
            case FOUR_BACKWARD: steps = -4; break;
            case FIVE_BACKWARD: steps = -5; break;
            default: break;
        }
        int dRow = direction == 0 ? 1 : direction == 180 ? -1 : 0;
        int dCol = direction == 270 ? 1 : direction == 90 ? -1 : 0;
        return new int[]{row + dRow * steps, column + dCol * steps, direction};
    }

    private static int normalise(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }

    /** Starts a turn with these moves. */
    public void runMoves(List<Move> moves) {
        super.clearActions();
        pending.clear();
        pending.addAll(moves);
        invalidMove = false;
        turnOver = false;
        gemReached = false;
        moving = true;
        nextMove();
    }

    private void nextMove() {
        Move move = pending.poll();
        if (move == null) {
            turnOver = true;
            return;
        }
        int[] next = apply(move, row, column, direction);
        if (!map.contains(next[0], next[1])) {
            invalidMove = true;
            nextMove();
        } else if (next[2] != direction) {
            addAction(Actions.sequence(
                    Actions.rotateBy(normalise(next[2] - direction) == 90 ? 90 : -90, STEP_DURATION),
                    Actions.run(this::nextMove)));
            direction = next[2];
        } else if (next[0] != row || next[1] != column) {
            // One square at a time, then the landing check.
            SequenceAction steps = new SequenceAction();
            int count = Math.abs(next[0] - row) + Math.abs(next[1] - column);
            for (int i = 1; i <= count; i++) {
                float x = column + (next[1] - column) * i / (float) count;
                float y = row + (next[0] - row) * i / (float) count;
                steps.addAction(Actions.moveTo(x * map.tileWidth, y * map.tileHeight, STEP_DURATION));
            }
            steps.addAction(Actions.run(this::landed));
            addAction(steps);
            row = next[0];
            column = next[1];
        } else {
            nextMove();
        }
    }

    private void landed() {
        TrashToken gem = GameMap.gemAt(getCurCell());
        if (gem == null) {
            nextMove();
            return;
        }
        gem.remove();
        pending.clear();
        gemReached = true;
        turnOver = true;
        if (!puzzle) {
            // Either a tip or a question; the screen's buttons award the points and come back.
            ScreenManager.getInstance().showScreen(MathUtils.randomBoolean() ? Screens.QUESTION : Screens.TIP);
        }
    }

    @Override
    public void act(float delta) {
        if (paused) {
            return;
        }
        super.act(delta);
        // The moves just run may have shown a question or tip screen, which pauses the tractor.
        if (turnOver && !paused) {
            turnOver = false;
            moving = false;
            for (PlayerActions listener : new ArrayList<>(listeners)) {
                listener.turnEnded();
                listener.showPointsAwarded();
            }
            if (puzzle) {
                ScreenManager.getInstance().showScreen(gemReached ? Screens.MAP_COMPLETE : Screens.MAP_FAILED);
            } else if (gemReached && GameMap.trashTokens.isEmpty()) {
                JuicyGemsGame.endGame();
            }
        }
    }

    /** Stops the moves under way and puts the tractor squarely on its cell. */
    @Override
    public void clearActions() {
        super.clearActions();
        pending.clear();
        moving = false;
        snap();
    }

    private void snap() {
        setPosition(column * map.tileWidth, row * map.tileHeight);
        setRotation(direction);
    }

    /** While paused (its screen hidden) the tractor neither moves nor ends its turn. */
    public void setPaused(boolean paused, boolean puzzle) {
        this.paused = paused;
        this.puzzle = puzzle;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isMoving() {
        return moving;
    }

    public MapCell getCurCell() {
        return new MapCell(row, column, map);
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getDirection() {
        return direction;
    }

    public void addPlayerActionListener(PlayerActions listener) {
        listeners.add(listener);
    }

    public void removePlayerActionListener(PlayerActions listener) {
        listeners.remove(listener);
    }
}
