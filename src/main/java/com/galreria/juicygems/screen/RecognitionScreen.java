/*
 * Shows a screen where the player sets up to six moves, one per slot, by cycling each slot's
 * picture with arrow buttons, starting from whatever the static moves list holds. buildStage adds
 * entries to that shared list and lays out a title, a slot table filled by rebuildTable, and a row
 * of back, camera and confirm buttons. Each slot keeps a Pair tag of picture index into assetLabel
 * and slot index into moves, and its arrows update both. Confirming copies the moves to
 * JuicyGemsGame.curPlayer and switches to the game or puzzle screen chosen by isPuzzle; going back
 * discards them.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.common.Pair;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.PlayerActor;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class RecognitionScreen extends AbstractScreen {

    /**
     * Outer table holding, top to bottom, the title row, the slot table and the button row.
     */
    private Table table;
    private Container<Table> tableContainer;
    private Table contentTable;

    /**
     * Number of move slots drawn; with columns at 1 every slot gets its own row.
     */
    private int maxItems = 6;
    private int columns = 1;

    private boolean isInitialised = false;

    private int rows = (int)Math.ceil(maxItems);
    private float rowPadding = 15 * GameConfig.SCREEN_TO_WORLD_X;
    private float yPadding = 30 * GameConfig.SCREEN_TO_WORLD_Y;

    /**
     * Built while the object is constructed, so the inherited assets must already hold
     * game_font.fnt before buildStage runs.
     */
    private Label.LabelStyle lblTokensStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
    Label lblTokens;

    private int blockWidth;

    /**
     * Picture names indexed 0 to 10 by the slot arrows; the order must match the assetIndex values
     * set in rebuildTable and the names in getMoveFromFile.
     */
    private ArrayList<String> assetLabel = new ArrayList<>();

    private boolean isPuzzle;

    public RecognitionScreen(boolean isPuzzle) {
        tableContainer = new Container<>();

        this.isPuzzle = isPuzzle;
    }

    /**
     * Shared by every instance and across screen switches; slot i in rebuildTable reads and writes
     * entry i, so the list needs at least maxItems entries before the slots are laid out.
     */
    public static ArrayList<PlayerActor.Move> moves = new ArrayList();

    @Override
    public void buildStage() {
        assetLabel.add("forward.png");
        assetLabel.add("backward.png");
        assetLabel.add("left.png");
        assetLabel.add("right.png");
        assetLabel.add("three_forward.png");
        assetLabel.add("four_forward.png");
        assetLabel.add("five_forward.png");
        assetLabel.add("three_backward.png");
        assetLabel.add("four_backward.png");
        assetLabel.add("five_backward.png");
        assetLabel.add("empty.png");

        // From an empty list, these five plus the one rebuildTable appends give six entries,
        // matching maxItems so slot indexes 0 to 5 all exist.
        moves.add(PlayerActor.Move.EMPTY);
        moves.add(PlayerActor.Move.EMPTY);
        moves.add(PlayerActor.Move.EMPTY);
        moves.add(PlayerActor.Move.EMPTY);
        moves.add(PlayerActor.Move.EMPTY);

        BaseActor background;
        background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1f);
        addActor(background);

        // The container takes 80% by 85% of the world and is centred by splitting the leftover
        // space evenly on each side.
        float containerWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float containerHeight = GameConfig.WORLD_HEIGHT * 0.85f;
        tableContainer.setSize(containerWidth, containerHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - containerWidth) / 2, (GameConfig.WORLD_HEIGHT - containerHeight) / 2);
        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        table = new Table();
        table.align(Align.top);
        tableContainer.setActor(table);

        table.row().colspan(3).expandX().fillX().pad(rowPadding);
        lblTokens = new Label("Select your tokens", lblTokensStyle);
        lblTokens.setAlignment(Align.center);
        lblTokens.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.7f);
        lblTokens.setWrap(true);

        table.add(lblTokens).colspan(3).fillX();
        table.setHeight(tableContainer.getHeight());

        contentTable = new Table();
        contentTable.top();

        // rebuildTable measures tableContainer and lblTokens, so it must run after both are sized
        // and created.
        rebuildTable();

        table.row().colspan(3).expandX().fillX().pad(rowPadding);
        table.add(contentTable).top().colspan(3).expand().fill();

        table.row().colspan(3).pad(rowPadding);

        Texture cameraTexture = assets.get("camera.png", Texture.class);
        Image cameraImg = new Image(cameraTexture);
        ImageButton camera = new ImageButton(cameraImg.getDrawable());

        Texture backTexture = assets.get("back.png", Texture.class);
        Image backImg = new Image(backTexture);
        ImageButton back = new ImageButton(backImg.getDrawable());

        Texture startTexture = assets.get("correct.png", Texture.class);
        Image startImg = new Image(startTexture);
        ImageButton start = new ImageButton(startImg.getDrawable());

        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Discards every slot choice so the next visit starts over.
                RecognitionScreen.moves.clear();

                // Captured before showScreen so old is the screen shown when the button was
                // touched; it is disposed only after the switch.
                Screen old = JuicyGemsGame.game.getScreen();
                if (!isPuzzle) {
                    GameScreen.scanCodeHit = false;
                    ScreenManager.getInstance().showScreen(Screens.GAME);
                } else {
                    PuzzleScreen.scanCodeHit = false;
                    ScreenManager.getInstance().showScreen(Screens.PUZZLE);
                }
                old.dispose();

                // Returning false means the listener gets no further events for this touch.
                return false;
            }
        });

        table.add(back).colspan(1).size(160 * GameConfig.SCREEN_TO_WORLD_X, 160 * GameConfig.SCREEN_TO_WORLD_X);
        table.add(camera).colspan(1).size(160 * GameConfig.SCREEN_TO_WORLD_X, 160 * GameConfig.SCREEN_TO_WORLD_X);
        table.add(start).colspan(1).size(160 * GameConfig.SCREEN_TO_WORLD_X, 160 * GameConfig.SCREEN_TO_WORLD_X);

        camera.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                JuicyGemsGame.triggerCamera(isPuzzle);
                return false;
            }
        });

        start.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // With an empty list the press does nothing and this screen stays shown.
                if (moves.size() != 0) {
                    if (!isPuzzle) {
                        GameScreen.scanCodeHit = true;
                        ScreenManager.getInstance().showScreen(Screens.GAME);
                    } else {
                        PuzzleScreen.scanCodeHit = true;
                        ScreenManager.getInstance().showScreen(Screens.PUZZLE);
                    }

                    JuicyGemsGame.curPlayer.moves.clear();
                    // At most six entries are copied; e.g. with seven entries only indexes 0 to 5
                    // reach the player.
                    for(int i=0; i < Math.min(moves.size(), 6); i++) {
                        JuicyGemsGame.curPlayer.moves.add(moves.get(i));
                    }

                    // Cleared only after copying, so nothing set on this screen carries over to
                    // its next build.
                    moves.clear();

                    JuicyGemsGame.curPlayer.setActions();
                }

                return false;
            }
        });

        addActor(tableContainer);
    }

    /**
     * Appends one EMPTY entry to moves, shrinks blockWidth until the slot column fits the
     * container, then replaces contentTable's children with one row per slot whose picture
     * reflects the move at that index.
     */
    void rebuildTable() {
        moves.add(PlayerActor.Move.EMPTY);

        Image forwardImg = new Image(assets.get("next.png", Texture.class));
        Image backImg = new Image(assets.get("back.png", Texture.class));
        Drawable forwardDrawable = forwardImg.getDrawable();
        Drawable backDrawable = backImg.getDrawable();
        forwardImg.setSize(100 * GameConfig.SCREEN_TO_WORLD_X, 100 * GameConfig.SCREEN_TO_WORLD_X);
        backImg.setSize(100 * GameConfig.SCREEN_TO_WORLD_X, 100 * GameConfig.SCREEN_TO_WORLD_X);

        // Starts at the per-column width less one rowPadding; e.g. a width of 800 with rowPadding
        // 15 gives 785.
        blockWidth = Math.round((tableContainer.getWidth() / columns) - ((1) * rowPadding));

        //Check if the calculated elements and spacing will fit into the table:
        float heightLeft = tableContainer.getHeight() - ((maxItems / columns * blockWidth) + lblTokens.getHeight() + (yPadding * 10) + ((maxItems / columns) * 2 * rowPadding) + forwardImg.getHeight());
        float widthLeft = tableContainer.getWidth() - ((columns * blockWidth) + (yPadding * 8) + forwardImg.getWidth() + (2 * rowPadding));

        int i = 1;
        // Each pass measures with the current blockWidth, then sets it to the per-column width
        // less i rowPaddings, so 800 and 15 step through 770, 755, 740 until a measurement leaves
        // no negative space; the height sum counts six blocks because maxItems / columns is
        // integer division.
        while (heightLeft < 0 || widthLeft < 0) {
            heightLeft = tableContainer.getHeight() - ((maxItems / columns * blockWidth) + lblTokens.getHeight() + (yPadding * 10) + ((maxItems / columns) * 2 * rowPadding) + forwardImg.getHeight());
            widthLeft = tableContainer.getWidth() - ((columns * blockWidth) + (yPadding * 8) + forwardImg.getWidth() + (2 * rowPadding));
            i++;
            blockWidth = Math.round((tableContainer.getWidth() / columns) - (i * rowPadding));
        }

        // Clearing first lets resume call this again without stacking a second set of slots.
        contentTable.clearChildren();

        int assetIndex;

        for (int j = 0; j < maxItems; j++) {
            contentTable.row().colspan(columns).expandX().fillX().pad(rowPadding);
            for (int k = 1; k <= columns; k++) {
                // empty.png's index in assetLabel, for a slot with no move
                assetIndex = 10;
                Texture texture;
                // Guards the moves lookup; with columns at 1 the slot index k + columns * j - 1
                // runs 0 to 5.
                if (maxItems > (k + (columns * j)) - 1) {
                    // A move with no case of its own keeps assetIndex at 10.
                    switch (moves.get(k + (columns * j) - 1)) {
                        case FORWARDS:
                            texture = assets.get("forward.png", Texture.class);
                            assetIndex = 0;
                            break;
                        case BACKWARDS:
                            texture = assets.get("backward.png", Texture.class);
                            assetIndex = 1;
                            break;
                        case LEFT:
                            texture = assets.get("left.png", Texture.class);
                            assetIndex = 2;
                            break;
                        case RIGHT:
                            texture = assets.get("right.png", Texture.class);
                            assetIndex = 3;
                            break;
                        case THREE_FORWARD:
                            texture = assets.get("three_forward.png", Texture.class);
                            assetIndex = 4;
                            break;
                        case FOUR_FORWARD:
                            texture = assets.get("four_forward.png", Texture.class);
                            assetIndex = 5;
                            break;
                        case FIVE_FORWARD:
                            texture = assets.get("five_forward.png", Texture.class);
                            assetIndex = 6;
                            break;
                        case THREE_BACKWARD:
                            texture = assets.get("three_backward.png", Texture.class);
                            assetIndex = 7;
                            break;
                        case FOUR_BACKWARD:
                            texture = assets.get("four_backward.png", Texture.class);
                            assetIndex = 8;
                            break;
                        case FIVE_BACKWARD:
                            texture = assets.get("five_backward.png", Texture.class);
                            assetIndex = 9;
                            break;
                        // EMPTY keeps assetIndex 10, empty.png's own.
                        case EMPTY:
                            texture = assets.get("empty.png", Texture.class);
                            break;
                        default:
                            texture = assets.get("empty.png", Texture.class);
                            break;
                    }
                } else {
                    texture = assets.get("empty.png", Texture.class);
                }
                Image_Taggable image = new Image_Taggable(texture);
                // The Pair is shared by both arrow listeners and changed in place, so each press
                // starts from where the last press left it.
                final Pair<Integer, Integer> pair = new Pair<>(assetIndex,(k + (columns * j)) - 1);
                image.setTag(pair);
                image.setWidth(blockWidth);
                image.setHeight(blockWidth);
                ImageButton fBtn = new ImageButton(forwardDrawable);
                ImageButton bBtn = new ImageButton(backDrawable);

                fBtn.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Pair<Integer, Integer> imgIndex = (Pair<Integer, Integer>) image.getTag();
                        // Wraps at 10: 9 becomes 10, and 10 (empty) becomes 0, showing
                        // forward.png.
                        if (imgIndex.first >= 10) {
                            imgIndex.first = 0;
                        } else {
                            imgIndex.first++;
                        }
                        image.setDrawable(new Image(assets.get(assetLabel.get(imgIndex.first), Texture.class)).getDrawable());
                        image.setTag(imgIndex);
                        // Writes the chosen move into this slot's entry, so confirming reads moves
                        // and never the pictures.
                        moves.set(imgIndex.second, getMoveFromFile(assetLabel.get(imgIndex.first)));
                        return false;
                    }
                });

                bBtn.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Pair<Integer, Integer> imgIndex = (Pair<Integer, Integer>) image.getTag();
                        // Wraps at 0: 0 becomes 10, empty.png, and 10 (empty) goes to 9.
                        if (imgIndex.first == 0) {
                            imgIndex.first = 10;
                        } else {
                            imgIndex.first--;
                        }
                        image.setDrawable(new Image(assets.get(assetLabel.get(imgIndex.first), Texture.class)).getDrawable());
                        image.setTag(imgIndex);

                        moves.set(imgIndex.second, getMoveFromFile(assetLabel.get(imgIndex.first)));

                        return false;
                    }
                });



                // Back arrow, picture spanning three columns, forward arrow.
                Table nested = new Table();
                nested.row().colspan(5).expandX().fillX();
                nested.add(bBtn).colspan(1).size(100 * GameConfig.SCREEN_TO_WORLD_X, 100 * GameConfig.SCREEN_TO_WORLD_X).center();
                // The cell size drives the layout, so the picture is drawn 40 wider than
                // blockWidth in each direction.
                nested.add(image).colspan(3).size(blockWidth+40, blockWidth+40).pad(rowPadding/2);
                nested.add(fBtn).colspan(1).size(100 * GameConfig.SCREEN_TO_WORLD_X, 100 * GameConfig.SCREEN_TO_WORLD_X).center();
                contentTable.add(nested);
            }
        }
    }

    /**
     * Maps an assetLabel name to its move; empty.png and any unknown name yield EMPTY.
     */
    private PlayerActor.Move getMoveFromFile(String file) {
        switch(file) {
            case "forward.png":
                return PlayerActor.Move.FORWARDS;
            case "backward.png":
                return PlayerActor.Move.BACKWARDS;
            case "start.png":
                return PlayerActor.Move.START;
            case "left.png":
                return PlayerActor.Move.LEFT;
            case "right.png":
                return PlayerActor.Move.RIGHT;
            case "three_forward.png":
                return PlayerActor.Move.THREE_FORWARD;
            case "four_forward.png":
                return PlayerActor.Move.FOUR_FORWARD;
            case "five_forward.png":
                return PlayerActor.Move.FIVE_FORWARD;
            case "three_backward.png":
                return PlayerActor.Move.THREE_BACKWARD;
            case "four_backward.png":
                return PlayerActor.Move.FOUR_BACKWARD;
            case "five_backward.png":
                return PlayerActor.Move.FIVE_BACKWARD;
            case "empty.png":
            default:
                return PlayerActor.Move.EMPTY;
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Redraws the slots from moves as they stand on resume; each call also appends one more
        // EMPTY entry through rebuildTable.
        rebuildTable();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
