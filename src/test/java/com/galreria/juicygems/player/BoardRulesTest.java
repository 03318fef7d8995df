/*
 * Checks move execution, off-board refusal, tractor placement and RoboTractor planning on GameMaps
 * built in memory from a bare TiledMap, so no map files or textures are loaded. Tokens come from
 * anonymous subclasses whose setTokenTexture returns null. Gems go into the static
 * GameMap.trashTokens list, which is cleared before each test. play animates a batch of moves by
 * stepping act until the actor stops, while end predicts a plan's final state through
 * PlayerActor.apply without moving anything.
 */
package com.galreria.juicygems.player;

import static com.galreria.juicygems.player.PlayerActor.Move.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseToken;
import com.galreria.juicygems.common.TrashToken;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Move, board-edge and RoboTractor rules on boards built in memory (no GL needed). */
public class BoardRulesTest {

    /**
     * TiledMapTileLayer takes width before height, so columns come first here; cells are 128
     * pixels square, which the pixel checks in the first test rely on.
     */
    private static GameMap board(int rows, int columns) {
        TiledMap tiled = new TiledMap();
        TiledMapTileLayer ground = new TiledMapTileLayer(columns, rows, 128, 128);
        ground.setName("ground");
        tiled.getLayers().add(ground);
        MapLayer player = new MapLayer();
        player.setName("player");
        tiled.getLayers().add(player);
        return new GameMap(tiled);
    }

    /** A real gem on one cell; only its picture is left out. */
    private static void gem(GameMap map, int row, int column) {
        // Passing GameMap.trashTokens registers the gem where plan finds it, as the RoboTractor
        // test shows by clearing that list between boards.
        new TrashToken("gem", GameMap.trashTokens, new ArrayList<>(Collections.singletonList(new MapCell(row, column, map))),
                map, GameConfig.TokenAssets.TRASH) {
            @Override
            protected Texture setTokenTexture(GameConfig.TokenAssets assets) {
                return null;
            }
        };
    }

    /** A tractor's token on one of the cells; only its picture is left out. */
    private static PlayerToken tractor(GameMap map, ArrayList<BaseToken> tokens, MapCell... cells) {
        // The cells are candidates only; PlayerToken picks which one becomes curCell, as the
        // placement test checks.
        return new PlayerToken("tractor", tokens, new ArrayList<>(Arrays.asList(cells)), map, GameConfig.TokenAssets.PLAYER) {
            @Override
            protected Texture setTokenTexture(GameConfig.TokenAssets assets) {
                return null;
            }
        };
    }

    /**
     * Steps 0.1 s at a time for at most 500 frames (50 s of game time); the assertion fails the
     * test if the moves are still running then, instead of looping forever.
     */
    private static void play(PlayerActor tractor, PlayerActor.Move... moves) {
        tractor.runMoves(Arrays.asList(moves));
        for (int i = 0; i < 500 && tractor.isMoving(); i++) {
            tractor.act(0.1f);
        }
        assertFalse(tractor.isMoving());
    }

    /**
     * Returns {row, column, direction} after folding every move through PlayerActor.apply from the
     * actor's current state; the actor itself is not moved.
     */
    private static int[] end(PlayerActor tractor, List<PlayerActor.Move> plan) {
        int[] state = {tractor.getRow(), tractor.getColumn(), tractor.getDirection()};
        for (PlayerActor.Move move : plan) {
            state = PlayerActor.apply(move, state[0], state[1], state[2]);
        }
        return state;
    }

    @Before
    public void noGems() {
        // The list is static, so gems from an earlier test would otherwise sit on every later
        // board.
        GameMap.trashTokens.clear();
    }

    @Test
    public void movesFollowTheFacingAndMovesOffTheBoardAreRefused() {
        GameMap map = board(8, 8);
        // Direction 0 faces up the rows: THREE_FORWARD below takes row 0 to row 3.
        PlayerActor tractor = new PlayerActor(map, new MapCell(0, 0, map), 0, new TextureRegion());
        // A one-element array lets the anonymous listener count calls; turnEnded fires once per
        // batch given to play, as the counts 1 and 2 show.
        int[] turns = {0};
        tractor.addPlayerActionListener(new PlayerActor.PlayerActions() {
            public void turnEnded() {
                turns[0]++;
            }

            public void showPointsAwarded() {
            }
        });

        // Up 3, turn right, right 5, nothing, turn left twice (now facing left), back 1 = right 1.
        play(tractor, THREE_FORWARD, RIGHT, FIVE_FORWARD, EMPTY, LEFT, LEFT, BACKWARDS);
        assertEquals(new MapCell(3, 6, map), tractor.getCurCell());
        // Facing 90 is toward lower columns: RIGHT gave 270, five cells reached (3, 5), two LEFTs
        // gave 90, so BACKWARDS went to (3, 6).
        assertEquals(90, tractor.getDirection());
        assertFalse(tractor.invalidMove);
        // Pixel position is cell times 128: column 6 gives x 768, row 3 gives y 384.
        assertEquals(6 * 128f, tractor.getX(), 0.01f);
        assertEquals(3 * 128f, tractor.getY(), 0.01f);
        assertEquals(1, turns[0]);

        // Four back would reach column 10: refused whole, the tractor stays, the next move runs.
        play(tractor, FOUR_BACKWARD, FORWARDS);
        // Still facing 90, FORWARDS took column 6 to 5, so only the off-board move was dropped.
        assertEquals(new MapCell(3, 5, map), tractor.getCurCell());
        assertTrue(tractor.invalidMove);
        assertEquals(2, turns[0]);

        // A new turn starts with a clean record.
        play(tractor, RIGHT, FORWARDS);
        // RIGHT from 90 gives 0, so FORWARDS raises the row from 3 to 4.
        assertEquals(new MapCell(4, 5, map), tractor.getCurCell());
        assertFalse(tractor.invalidMove);
    }

    /**
     * The timeout turns a placement that keeps searching into a failure rather than a hung run.
     */
    @Test(timeout = 10000)
    public void tractorsAcrossTheBoardTakeFreeCellsAndStillStartWhenNoneIsLeft() {
        GameMap map = board(2, 2);
        ArrayList<BaseToken> tokens = new ArrayList<>();
        PlayerToken first = tractor(map, tokens, new MapCell(0, 0, map));
        // The static player1 is reset in the finally block so later tests do not see it.
        JuicyGemsGame.player1 = new Player("Player 1", new PlayerActor(map, first.curCell, 0, new TextureRegion()));
        try {
            MapCell[] edges = {new MapCell(0, 0, map), new MapCell(0, 1, map), new MapCell(1, 0, map), new MapCell(1, 1, map)};
            MapCell second = tractor(map, tokens, edges).curCell;
            MapCell third = tractor(map, tokens, edges).curCell;
            // On a two-row board each new tractor lands in row 1, across from the first one in row
            // 0.
            assertEquals(1, second.row);
            assertEquals(1, third.row);
            assertNotEquals(second, third);
            // Both cells across are taken: the next one still gets placed there.
            assertEquals(1, tractor(map, tokens, edges).curCell.row);
        } finally {
            JuicyGemsGame.player1 = null;
            first.getLocations().clear();
        }
    }

    @Test
    public void roboTractorPlansTheFewestMovesToTheNearestGem() {
        GameMap map = board(8, 8);
        // Facing 0 at (0, 0), the gem at (3, 0) lies straight ahead three cells away, so a single
        // THREE_FORWARD reaches it.
        AiPlayer robo = new AiPlayer("RoboTractor", new PlayerActor(map, new MapCell(0, 0, map), 0, new TextureRegion()));
        gem(map, 7, 7);
        gem(map, 3, 0);
        assertEquals(Collections.singletonList(THREE_FORWARD), robo.plan());

        // One gem, beside the tractor's facing: a turn and a run (two moves).
        GameMap.trashTokens.clear();
        gem(map, 0, 5);
        List<PlayerActor.Move> plan = robo.plan();
        assertEquals(2, plan.size());
        // The turn's side is left to the planner, so only the final cell is checked.
        int[] end = end(robo.playerActor, plan);
        assertEquals(0, end[0]);
        assertEquals(5, end[1]);
    }

    @Test
    public void roboTractorOutOfReachGetsAsCloseAsSixMovesAllow() {
        GameMap map = board(1, 40);
        // Direction 270 faces toward higher columns, straight at the gem 39 cells away.
        AiPlayer robo = new AiPlayer("RoboTractor", new PlayerActor(map, new MapCell(0, 0, map), 270, new TextureRegion()));
        gem(map, 0, 39);
        List<PlayerActor.Move> plan = robo.plan();
        assertEquals(6, plan.size());
        // Six five-cell runs from column 0 end at column 30, nine short of the gem.
        assertEquals(30, end(robo.playerActor, plan)[1]);
    }
}
