package com.galreria.juicygems;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galreria.juicygems.common.BaseToken;
import com.galreria.juicygems.common.TrashToken;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.player.NavTmxMapLoader;
import com.galreria.juicygems.player.Player;
import com.galreria.juicygems.player.PlayerActor;
import com.galreria.juicygems.player.PlayerToken;
import com.galreria.juicygems.screen.GameScreen;
import com.galreria.juicygems.screen.Screens;
import com.galreria.juicygems.utils.ScreenManager;

import java.util.ArrayList;
import java.util.function.ToIntFunction;

/**
 * The libGDX game: one instance, published in {@link #game}. It holds the state the screens share
 * (players, map, points, modes), starts board games, and reaches the Android launcher through the
 * nested interfaces the launcher implements.
 */
public class JuicyGemsGame extends Game {

    /** Native hooks of the hosting activity (see AndroidLauncher). */
    public interface CameraInterface {
        void activateCamera(boolean isPuzzle);
    }

    public interface GeneralNativeFunctions {
        void shareTokensPDF();

        void logout();

        void competitionDetails();
    }

    public interface CheckConnection {
        boolean checkConnection();
    }

    public interface StartScannerListener {
        void StartScanActivity();
    }

    public interface StartPackPasswordListener {
        void StartPackPasswordActivity();
    }

    public interface ShowCompetitionDetails {
        void showDetails();
    }

    private static final String GAMEBOARD = "maps/gameboard.tmx";

    public static JuicyGemsGame game;

    public static Player player1, player2, curPlayer;
    /** The RoboTractor in a single-player game, null in a two-player game. */
    public static AiPlayer aiPlayer;
    public static GameMap map;
    public static Stage mapStage;
    /** The human's points from the finished rounds of a single-player streak. */
    public static int totalPoints = 0;
    public static boolean timerDisabled = false;
    public static boolean competitionGame = false;

    /** Shared list of the two tractors' tokens (PlayerToken keeps it). */
    private static final ArrayList<BaseToken> playerTokens = new ArrayList<>();

    private CameraInterface cameraInterface;
    private GeneralNativeFunctions generalNativeFunctions;
    private CheckConnection connectionInterface;
    private StartScannerListener scannerListener;
    private StartPackPasswordListener passwordListener;
    private ShowCompetitionDetails compDetailsListener;

    public static JuicyGemsGame getInstance() {
        if (game == null) {
            game = new JuicyGemsGame();
        }
        return game;
    }

    @Override
    public void create() {
        ScreenManager.getInstance().initialize(this);
        ScreenManager.getInstance().showScreen(Screens.LOADING);
    }

    public void setCameraInterface(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    public void setGeneralNativeFunctionsInterface(GeneralNativeFunctions functions) {
        this.generalNativeFunctions = functions;
    }

    public void setConnectionInterface(CheckConnection connectionInterface) {
        this.connectionInterface = connectionInterface;
    }

    public void setMyGameCallback(StartScannerListener scannerListener) {
        this.scannerListener = scannerListener;
    }

    public void setPasswordCallback(StartPackPasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public void setCompDetailsCallback(ShowCompetitionDetails compDetailsListener) {
        this.compDetailsListener = compDetailsListener;
    }

    // Calls into the launcher. Its methods start activities (log-out clears the account first),
    // which Android accepts from the render thread, so they are called directly.
    public static void triggerCamera(boolean isPuzzle) {
        game.cameraInterface.activateCamera(isPuzzle);
    }

    public static void startScanner() {
        game.scannerListener.StartScanActivity();
    }

    public static void startPackPasswordActivity() {
        game.passwordListener.StartPackPasswordActivity();
    }

    public static void showDetails() {
        game.compDetailsListener.showDetails();
    }

    public static boolean checkConnection() {
        return game.connectionInterface.checkConnection();
    }

    public static void shareTokensPDF() {
        game.generalNativeFunctions.shareTokensPDF();
    }

    public static void logout() {
        game.generalNativeFunctions.logout();
    }

    public static void competitionDetails() {
        game.generalNativeFunctions.competitionDetails();
    }

    /**
     * A new board game on maps/gameboard.tmx: two tractors on opposite edges, six gems on free
     * cells, Player 1 to move first. In single player the second tractor is RoboTractor.
     */
    public static void initialiseGame(boolean multiplayer, boolean withTimer) {
        timerDisabled = !withTimer;
        // A new game starts with the scan button free and a full clock, however the last one was left.
        GameScreen.scanCodeHit = false;
        GameScreen.timeRemaining = 60;
        clearBoard();
        map = new GameMap(ScreenManager.getInstance().assets.get(GAMEBOARD, TiledMap.class));
        // The TiledMap comes from the asset manager and keeps the last game's tokens.
        while (map.getPlayerLayer().getObjects().getCount() > 0) {
            map.getPlayerLayer().getObjects().remove(0);
        }

        ArrayList<MapCell> edgeCells = new ArrayList<>();
        ArrayList<MapCell> allCells = new ArrayList<>();
        for (int row = 0; row < map.rows; row++) {
            for (int col = 0; col < map.columns; col++) {
                MapCell cell = new MapCell(row, col, map);
                allCells.add(cell);
                if (cell.isEdge()) {
                    edgeCells.add(cell);
                }
            }
        }
        // PlayerToken places the second tractor from player1's cell, so player1 is set first.
        player1 = new Player("Player 1", newTractor("Player 1", edgeCells));
        PlayerActor second = newTractor(multiplayer ? "Player 2" : "RoboTractor", edgeCells);
        if (multiplayer) {
            player2 = new Player("Player 2", second);
        } else {
            player2 = aiPlayer = new AiPlayer("RoboTractor", second);
        }
        allCells.removeAll(playerTokens.get(0).getLocations());
        for (int i = 0; i < GameConfig.TokenAssets.TRASH.getPaths().size(); i++) {
            new TrashToken("Gem " + (i + 1), GameMap.trashTokens, allCells, map, GameConfig.TokenAssets.TRASH);
        }
        curPlayer = player1;
    }

    private static PlayerActor newTractor(String name, ArrayList<MapCell> edgeCells) {
        PlayerToken token = new PlayerToken(name, playerTokens, edgeCells, map, GameConfig.TokenAssets.PLAYER);
        // The actor draws and moves the tractor, so the token itself is not drawn.
        token.setVisible(false);
        return new PlayerActor(map, token.curCell, token.curCell.getInwardDirection(), token.getTextureRegion());
    }

    /** A new game that keeps the streak (totalPoints and competitionGame). */
    public static void restartGame(boolean multiplayer, boolean withTimer) {
        initialiseGame(multiplayer, withTimer);
    }

    /** A new game that starts a fresh streak. */
    public static void restartGameNoStreak(boolean multiplayer, boolean withTimer) {
        totalPoints = 0;
        competitionGame = false;
        restartGame(multiplayer, withTimer);
    }

    /** The next single-player round of a competition streak: the round's points join the total. */
    public static void restartGameStreak() {
        totalPoints += player1.getPoints();
        restartGame(false, !timerDisabled);
    }

    /**
     * Called when the last gem has gone: two players see the win screen; a single player is
     * offered the competition, or the next round once a competition is running.
     */
    public static void endGame() {
        if (aiPlayer == null) {
            ScreenManager.getInstance().showScreen(Screens.WIN);
        } else if (competitionGame) {
            ScreenManager.getInstance().showScreen(Screens.SINGLECONTINUESTREAK);
        } else {
            totalPoints += player1.getPoints();
            ScreenManager.getInstance().showScreen(Screens.SINGLECOMPETITION);
        }
    }

    /** Publishes the showing screen's map stage, disposing the one it replaces. */
    public static void setMapStage(Stage stage) {
        if (mapStage != null) {
            mapStage.dispose();
        }
        mapStage = stage;
    }

    /**
     * Takes away what the last board game or puzzle left: players, the shared token lists (an
     * empty gem list starts a fresh set), the map stage and a puzzle's own map.
     */
    private static void clearBoard() {
        player1 = player2 = curPlayer = aiPlayer = null;
        if (!playerTokens.isEmpty()) {
            playerTokens.get(0).removeAllTokens();
        }
        GameMap.trashTokens.clear();
        setMapStage(null);
        // The gameboard belongs to the asset manager; a puzzle map was loaded here and is ours.
        if (map != null && !ScreenManager.getInstance().assets.containsAsset(map.tiledMap)) {
            map.tiledMap.dispose();
        }
    }

    public static void initialisePuzzle(String mapFile) {
        // A puzzle map (written to local storage by PuzzleXMLGenerator) gives one tractor its
        // start cell and facing and one gem its cell through the map properties.
        clearBoard();
        map = new GameMap(new NavTmxMapLoader(new LocalFileHandleResolver()).load(mapFile));
        MapProperties props = map.tiledMap.getProperties();
        // The loader keeps typed (int/float) properties as numbers and untyped ones as text.
        ToIntFunction<String> prop =
                key -> Math.round(Float.parseFloat(String.valueOf(props.get(key))));
        ArrayList<MapCell> start = new ArrayList<>();
        start.add(new MapCell(prop.applyAsInt("startRow"), prop.applyAsInt("startCol"), map));
        PlayerToken token = new PlayerToken("Player 1", playerTokens, start, map, GameConfig.TokenAssets.PLAYER);
        token.setVisible(false);
        float direction = Float.parseFloat(String.valueOf(props.get("direction")));
        player1 = curPlayer = new Player("Player 1", new PlayerActor(map, token.curCell, direction, token.getTextureRegion()));
        ArrayList<MapCell> gemCell = new ArrayList<>();
        gemCell.add(new MapCell(prop.applyAsInt("gemRow"), prop.applyAsInt("gemCol"), map));
        new TrashToken("Gem", GameMap.trashTokens, gemCell, map, GameConfig.TokenAssets.TRASH);
    }

    public static void restartPuzzle(String mapFile) {
        initialisePuzzle(mapFile);
    }

    public static void setCurPlayer(Player player) {
        curPlayer = player;
        // RoboTractor plans and drives its own turn.
        if (player instanceof AiPlayer) {
            player.setActions();
        }
    }

    public static Player getNonCurPlayer() {
        return curPlayer == player1 ? player2 : player1;
    }

    /** The player with more points; Player 1 on a tie. */
    public static Player getWinningPlayer() {
        return player2.getPoints() > player1.getPoints() ? player2 : player1;
    }

    /** Stops the tractors while their screen is hidden; a puzzle has player1 only. */
    public static void pausePlayers(boolean isPuzzle) {
        setPlayersPaused(true, isPuzzle);
    }

    public static void unPausePlayers(boolean isPuzzle) {
        setPlayersPaused(false, isPuzzle);
    }

    private static void setPlayersPaused(boolean paused, boolean isPuzzle) {
        if (player1 != null) {
            player1.playerActor.setPaused(paused, isPuzzle);
        }
        if (player2 != null && !isPuzzle) {
            player2.playerActor.setPaused(paused, false);
        }
    }
}
