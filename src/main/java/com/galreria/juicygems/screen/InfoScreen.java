/*
 * Builds a static help screen: a background sized to the stage, a centered panel with a heading, a
 * scrollable column of instruction text and token images, a bottom row of three touch targets, and
 * a back button placed above the panel. All layout happens in buildStage, which nests scene2d
 * tables inside one Container and adds the results to this stage. addBackBtn runs last because it
 * positions itself from the container's final size and position. The label styles, padding and
 * imageWidth fields are shared values read throughout the build. Touch listeners hand control to
 * JuicyGemsGame, ScreenManager or Gdx.net rather than changing anything on this screen.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Every actor on this screen is created inside buildStage. To change the help text, images or
 * buttons, edit that method; no other member rebuilds the layout.
 */
public class InfoScreen extends AbstractScreen {
	/**
	 * Single panel that wraps the outer table. buildStage sizes and centers it, and addBackBtn
	 * later reads its height and Y to place the back button.
	 */
	private Container<Table> container = new Container<>();
	/**
	 * These initializers run while the screen is being constructed, not when buildStage runs. The
	 * fonts they fetch from assets must therefore already be loaded by then.
	 */
	private Label.LabelStyle headingLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
	/**
	 * This style and contentLabelStyle are separate instances built from the same font and color.
	 * A change made through one of them does not reach labels that use the other.
	 */
	private Label.LabelStyle paragraphLabelStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
	/**
	 * Used only by the link label and its underline, so those two can be restyled apart from the
	 * body text.
	 */
	private Label.LabelStyle contentLabelStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
	/**
	 * Base gap of 15 screen units converted with the X factor. Most rows pad by this amount, the
	 * panel pads by 4 times it and the scroll area by 7 times it. For example, a factor of 2 gives
	 * 30 world units.
	 */
	private float padding = GameConfig.SCREEN_TO_WORLD_X * 15f;
	private float imageHeading = GameConfig.SCREEN_TO_WORLD_Y * 30f;
	/**
	 * Holds whichever Preferences object the close handler opened most recently, under the
	 * PREFERENCES name. Until that handler runs, it is null.
	 */
	public Preferences preference;
	public static final String PREFERENCES = "sharedPref";
	/**
	 * Assigned only in addBackBtn, which buildStage calls last.
	 */
	private BaseActor backBtn;
	/**
	 * Set in buildStage before any token image is sized. The token tables scale their cells from
	 * this value, so it must be assigned before those tables are built.
	 */
	private float imageWidth;

	/**
	 * Builds the whole scene in one pass. In order: background, panel, heading, scrollable
	 * instructions, bottom buttons, then the back button. Each addActor call draws above the one
	 * before it, so the background is added first and stays underneath.
	 */
	@Override
	public void buildStage() {
		/* create a background */
		BaseActor backGround = new BaseActor(assets.get("background.png", Texture.class));
		// The background is sized from the stage's own width and height. The panel below is sized
		// from GameConfig world constants instead, so the two can differ if the stage size differs
		// from the world size.
		backGround.setPosition(0, 0);
		backGround.setWidth(getWidth());
		backGround.setHeight(getHeight());
		backGround.setScale(1f);
		addActor(backGround);

		// The panel takes 80% of the world width and 85% of the world height.
		float width = GameConfig.WORLD_WIDTH * .8f;
		float height = GameConfig.WORLD_HEIGHT * .85f;
		// Base size for the token images, taken after width is known. Example: a world width of
		// 1000 and a padding of 15 give 800 / 3 + 15 ≈ 281.7. Movement tokens then get 0.5 of that
		// (about 140.8 square) and scanning tokens 0.7 (about 197.2).
		imageWidth = width / 3f + padding * 1;

		container.setSize(width, height);
		// Centers the panel by splitting the leftover space evenly. With a world of 1000 by 2000,
		// the panel is 800 by 1700 and sits at (100, 150), so its top edge lands at 1850.
		container.setPosition((GameConfig.WORLD_WIDTH - width) / 2, (GameConfig.WORLD_HEIGHT - height) / 2);
		// Rounds the child's position and size to whole units when laying out.
		container.setRound(true);

		Image platformImage = new Image(assets.get("platform.png", Texture.class));
		Drawable drawable = platformImage.getDrawable();
		container.setBackground(drawable);
		// Keeps the content 4 paddings inside the edge of the platform image, so text does not
		// overlap its border.
		container.pad(padding * 4f);
		// Filling both axes makes the outer table take the whole padded area. The scroll pane
		// below then has the full height to expand into.
		container.fillX();
		container.fillY();

		// Outer table holding the heading, the scrolling content and the bottom buttons.
		Table outerTable = new Table();
		outerTable.align(Align.top);

		// row() returns the defaults cell for the new row. Colspan 5 here matches the bottom row,
		// whose cells span 1 + 3 + 1 = 5 columns, so the heading and scroller line up across the
		// full width.
		outerTable.row().colspan(5).expandX().fillX().pad(padding);
		Label headingLabel = new Label("Juicy\nGems", headingLabelStyle);
		headingLabel.setAlignment(Align.center);
		// Text scale is tied to the same X conversion factor as padding. Headings use 0.8, section
		// titles 0.7 and body text 0.4 of that factor.
		headingLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.8f);
		headingLabel.setWrap(true);
		// Wrap must be on for the centered two-line heading to take its width from the filled cell
		// and not from its own text.
		outerTable.add(headingLabel).colspan(5).fillX();

		outerTable.setHeight(container.getHeight());
		// The outer table becomes the container's only child. Everything added to it later still
		// shows, because it is the same table.
		container.setActor(outerTable);

		// Holds everything that scrolls. It is wrapped in a ScrollPane only after all rows are
		// added, near the end of the method.
		Table mainTable = new Table();
		mainTable.align(Align.top);

		Label paragraphLabel = new Label("Juicy Gems is a game which introduces players to basic coding concepts, while educating them about agriculture. It can be played " +
				" either as a two-player game, or a player can decide to play against RoboTractor (driven by artificial intelligence algorithms). The objective is to collect the" +
				" gem icons from the farm (grid). Players score points for each icon removed, as well as through answering multiple-choice questions.", paragraphLabelStyle);
		paragraphLabel.setAlignment(Align.left);
		paragraphLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		// Wrapping plus fillX lets each paragraph break lines at the cell's width. Without both, a
		// long string would widen the table.
		paragraphLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		// Each body label spans the 3 columns that most rows of the scrolling table use.
		mainTable.add(paragraphLabel).colspan(3).fillX();

		Label miniHeadingLabel1 = new Label("Getting Started", headingLabelStyle);
		miniHeadingLabel1.setAlignment(Align.left);
		miniHeadingLabel1.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.7f);
		miniHeadingLabel1.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX();
		mainTable.add(miniHeadingLabel1).colspan(3).fillX();

		Label startContentLabel = new Label("1)    Choose either the two-player, or one-player RoboTractor option. The competition dialogue box (when choosing the one-player option)  is related to virtual tournaments.", paragraphLabelStyle);
		startContentLabel.setAlignment(Align.left);
		startContentLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		startContentLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(startContentLabel).colspan(3).fillX();

		startContentLabel = new Label("2)    When it is your turn, move your tractor onto a gem icon (see Moving your Tractor).", paragraphLabelStyle);
		startContentLabel.setAlignment(Align.left);
		startContentLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		startContentLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(startContentLabel).colspan(3).fillX();

		startContentLabel = new Label("3)    When your tractor lands on a gem icon, you will either get a tip or a multiple choice question.", paragraphLabelStyle);
		startContentLabel.setAlignment(Align.left);
		startContentLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		startContentLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(startContentLabel).colspan(3).fillX();

		startContentLabel = new Label("4)    After your turn, give the device to the other player, or watch RoboTractor play.", paragraphLabelStyle);
		startContentLabel.setAlignment(Align.left);
		startContentLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		startContentLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(startContentLabel).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		Label movingLabel = new Label("Moving your Tractor", headingLabelStyle);
		movingLabel.setAlignment(Align.left);
		movingLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.7f);
		movingLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(movingLabel).colspan(3).fillX();

		Label movingContentLabel = new Label("1)    You can either play with physical tokens or by manually selecting from the available tokens. The tokens that can be used to move a tractor are:", paragraphLabelStyle);
		movingContentLabel.setAlignment(Align.left);
		movingContentLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		movingContentLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(movingContentLabel).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		// Each cell reads its texture from assets. The same texture can back several images;
		// forward.png is used again in the scanning example below.
		Image_Taggable imageForwardLabel = new Image_Taggable(assets.get("forward.png", Texture.class));
		Image_Taggable imageBackwardLabel = new Image_Taggable(assets.get("backward.png", Texture.class));
		Image_Taggable imageLeftLabel = new Image_Taggable(assets.get("left.png", Texture.class));
		Image_Taggable imageRightLabel = new Image_Taggable(assets.get("right.png", Texture.class));
		Image_Taggable image3ForwardLabel = new Image_Taggable(assets.get("three_forward.png", Texture.class));
		Image_Taggable image3BackwardLabel = new Image_Taggable(assets.get("three_backward.png", Texture.class));
		Image_Taggable image4ForwardLabel = new Image_Taggable(assets.get("four_forward.png", Texture.class));
		Image_Taggable image4BackwardLabel = new Image_Taggable(assets.get("four_backward.png", Texture.class));
		Image_Taggable image5ForwardLabel = new Image_Taggable(assets.get("five_forward.png", Texture.class));
		Image_Taggable image5BackwardLabel = new Image_Taggable(assets.get("five_backward.png", Texture.class));

		Table contentMovingTable = new Table();
		// The defaults give each cell a padding gap. The first row holds four single-column
		// images, and the next two rows hold three each.
		contentMovingTable.row().colspan(4).expandX().fillX().pad(padding);
		// Every token cell is fixed at half of imageWidth on both axes, so the tokens stay square
		// whatever the shape of the texture.
		contentMovingTable.add(imageForwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(imageBackwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(imageLeftLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(imageRightLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);

		contentMovingTable.row().colspan(4).expandX().fillX().pad(padding);
		contentMovingTable.add(image3BackwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(image4BackwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(image5BackwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);

		contentMovingTable.row().colspan(4).expandX().fillX().pad(padding);
		contentMovingTable.add(image3ForwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(image4ForwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		contentMovingTable.add(image5ForwardLabel).colspan(1).size(imageWidth * 0.5f, imageWidth * 0.5f);
		// This fills the row opened before the images were created. It spans 4 columns here, where
		// neighboring rows span 3.
		mainTable.add(contentMovingTable).colspan(4).expand().fill().pad(padding);

		char singeQuote = '-';
		String quoteText = Character.toString(singeQuote);

		Label contentMoving1Label = new Label("FORWARD - Tractor moves one square in the direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("BACKWARD - Tractor moves one square in the opposite direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("LEFT - Tractor turns to the left, remaining in the same square", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("RIGHT - Tractor turns to the right, remaining in the same square", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("3x FORWARD - Tractor moves 3 squares in the direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("4x FORWARD - Tractor moves 4 squares in the direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("5x FORWARD - Tractor moves 5 squares in the direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("3x BACKWARD - Tractor moves 3 squares in the opposite direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("4x BACKWARD - Tractor moves 4 squares in the opposite direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("5x BACKWARD - Tractor moves 5 squares in the opposite direction it is pointing", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("2)    In the diagram, the tractor needs to move two tiles forward.", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		Image_Taggable imageLabel = new Image_Taggable(assets.get("gameboard.png", Texture.class));
		// Sized from the image actor's own width and height at 70%, not from imageWidth. A larger
		// source texture therefore shows larger here.
		mainTable.add(imageLabel).colspan(3).size(imageLabel.getWidth() * 0.7f, imageLabel.getHeight() * 0.7f).fillX();

		contentMoving1Label = new Label("3)    To play with physical tokens you can download a set from here, print and cut them out. The PDF includes one set of tokens for each player, and will be saved as \"tokens.pdf\" in your device’s \"Download\" folder.", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("4)    Using a maximum of 6 tokens, vertically lay out your move commands.", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		Image_Taggable forwardImageLabel1 = new Image_Taggable(assets.get("forward.png", Texture.class));
		Image_Taggable forwardImageLabel2 = new Image_Taggable(assets.get("forward.png", Texture.class));

		Table contentScanningTable = new Table();
		// Two rows of one image each stack the tokens vertically, matching the written step about
		// laying tokens out in a column.
		contentScanningTable.row().colspan(2).expandX().fillX().pad(padding);
		// These scanning tokens use 0.7 of imageWidth, so they draw larger than the 0.5 movement
		// tokens above.
		contentScanningTable.add(forwardImageLabel1).colspan(1).size(imageWidth * 0.7f, imageWidth * 0.7f);
		contentScanningTable.row().colspan(2).expandX().fillX().pad(padding);
		contentScanningTable.add(forwardImageLabel2).colspan(1).size(imageWidth * 0.7f, imageWidth * 0.7f);
		mainTable.add(contentScanningTable).colspan(3).expand().fill().pad(padding);

		contentMoving1Label = new Label("5)    Click on SCAN CODE and then the camera icon for the app to take a photo of your tokens. Make sure all tokens have squares around them before taking the photo.", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		Table block = new Table();
		block.row().colspan(5).expandX().fillX().pad(padding);
		Image_Taggable enterImageLabel = new Image_Taggable(assets.get("enter_code.png", Texture.class));
		Image_Taggable cameraImageLabel = new Image_Taggable(assets.get("camera.png", Texture.class));
		// Both images are sized from a 160-unit base converted with the X factor. The first is 2.9
		// bases wide by 1 high and spans 4 of the row's 5 columns; the camera icon is 0.9 base
		// square in the last column.
		block.add(enterImageLabel).colspan(4).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 2.9f, GameConfig.SCREEN_TO_WORLD_X * 160).expandX().fillX();
		block.add(cameraImageLabel).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f);
		mainTable.add(block).colspan(3).expand().fill().pad(padding);

		contentMoving1Label = new Label("6)    The app will ask you to confirm that the tokens were identified correctly. You can confirm or retake the photo.", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		Table homeFeedbackTable = new Table();
		homeFeedbackTable.align(Align.top);
		// The row's 8 columns are split 4 + 2 + 2 across the recognition screenshot and the two
		// icons.
		homeFeedbackTable.row().colspan(8).expandX().fillX().pad(padding);
		Image_Taggable tokenRecognitionImageLabel = new Image_Taggable(assets.get("token_recognition.png", Texture.class));
		Image_Taggable feedbackCameraImageLabel = new Image_Taggable(assets.get("camera.png", Texture.class));
		Image_Taggable feedbackCorrectImageLabel = new Image_Taggable(assets.get("correct.png", Texture.class));
		homeFeedbackTable.add(tokenRecognitionImageLabel).colspan(4).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 2.3f, GameConfig.SCREEN_TO_WORLD_X * 160 * 2.2f).expandX().fillX();
		// The two small icons are aligned to the top so they sit level with the top of the taller
		// screenshot beside them.
		homeFeedbackTable.add(feedbackCameraImageLabel).colspan(2).align(Align.top).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.6f, GameConfig.SCREEN_TO_WORLD_X * 160 * 0.6f);
		homeFeedbackTable.add(feedbackCorrectImageLabel).colspan(2).align(Align.top).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.6f, GameConfig.SCREEN_TO_WORLD_X * 160 * 0.6f);
		mainTable.add(homeFeedbackTable).colspan(3).expand().fill().pad(padding);

		contentMoving1Label = new Label("7)    Alternatively you can use the arrows to the left and right of each token on the confirm tokens screen to manually select your 6 tokens", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		contentMoving1Label = new Label("8)    Once confirmed, the commands will be executed by moving your tractor", paragraphLabelStyle);
		contentMoving1Label.setAlignment(Align.left);
		contentMoving1Label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		contentMoving1Label.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(contentMoving1Label).colspan(3).fillX();

		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		Label miniHeadingLabel2 = new Label("Games powered by Brightfield", headingLabelStyle);
		miniHeadingLabel2.setAlignment(Align.left);
		miniHeadingLabel2.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.7f);
		miniHeadingLabel2.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(miniHeadingLabel2).colspan(3).fillX();

		Label endContentLabel = new Label("For more information about us, go to our Facebook page:", paragraphLabelStyle);
		endContentLabel.setAlignment(Align.left);
		endContentLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		endContentLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		mainTable.add(endContentLabel).colspan(3).fillX();

		// Link text drawn in contentLabelStyle. Its leading spaces match the underline label's, so
		// the two line up when stacked.
		Label endContentLinkLabel = new Label("   Games powered by Brightfield.", contentLabelStyle);
		// Tapping the link text opens an external web page through Gdx.net.openURI.
		endContentLinkLabel.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.net.openURI("https://www.facebook.com/BrightfieldStudio/");
				// Returning false leaves the touch unhandled. This listener then gets no touchUp
				// or drag for this touch, and the event keeps propagating.
				return false;
			}
		});
		endContentLinkLabel.setAlignment(Align.left);
		endContentLinkLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		endContentLinkLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		// A row of underscores drawn with the same style, scale and indent as the link text, so it
		// falls under the link's characters.
		Label underlineLabel = new Label("   ___________________________", contentLabelStyle);
		underlineLabel.setAlignment(Align.left);
		underlineLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
		underlineLabel.setWrap(true);
		mainTable.row().colspan(3).expandX().fillX().pad(padding);
		// underline drawn beneath the link text
		Stack overlayLabelUnderline = new Stack(underlineLabel, endContentLinkLabel);

		// A Stack draws its children in order, each filling the same area. The link label, added
		// second, is on top and is the one hit first on touch.
		mainTable.add(overlayLabelUnderline).colspan(3).fillX();

		// Wraps the finished table so the long instructions scroll inside the panel while the
		// heading and bottom buttons stay fixed.
		ScrollPane scroller = new ScrollPane(mainTable);
		outerTable.row().colspan(5).expandX().fillX().pad(padding);
		// Expand and fill let the scroller take all leftover height in the outer table. The
		// 7-padding gap keeps it clear of the panel border.
		outerTable.add(scroller).top().colspan(5).expand().fill().pad(padding * 7);

		outerTable.row().colspan(5).expandX().fillX().pad(padding);
		Image settings = new Image(assets.get("settings.png", Texture.class));
		Drawable settingBackground = settings.getDrawable();
		// An ImageButton built from a single drawable shows the same image in every state.
		ImageButton settingsButton = new ImageButton(settingBackground);
		settingsButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Hands control to JuicyGemsGame.competitionDetails(); this screen changes nothing
				// itself.
				JuicyGemsGame.competitionDetails();
				return false;
			}
		});
		// The settings and close buttons are each 150 converted units square, with 10 units of
		// vertical padding, in one column at each end of the 5-column bottom row.
		outerTable.add(settingsButton).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 150, GameConfig.SCREEN_TO_WORLD_X * 150).expandX().fillX().center().pad(10, 0, 10, 0);

		// A new style is built here instead of reusing headingLabelStyle, so the download label
		// gets its own color and background.
		Label.LabelStyle downloadStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(0, 0.2627f, 1, 1f));
		Label download = new Label("Download Tokens", downloadStyle);
		// Scaled smaller than the heading so the text fits inside the 2.5 × 150 unit button cell.
		download.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.35f);
		download.setAlignment(Align.center);

		Image_Taggable downloadBackground = new Image_Taggable(assets.get("button_background_white.png", Texture.class));
		// downloadStyle is created just above and given only to this label. Setting its background
		// therefore changes no other label.
		download.getStyle().background = downloadBackground.getDrawable();
		download.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Calls JuicyGemsGame.shareTokensPDF(); the shown code does no file work itself.
				JuicyGemsGame.shareTokensPDF();
				return false;
			}
		});
		// Spans the middle 3 of the 5 bottom columns, between the settings and close buttons.
		outerTable.add(download).colspan(3).size(GameConfig.SCREEN_TO_WORLD_X * 150 * 2.5f, GameConfig.SCREEN_TO_WORLD_X * 150).expandX().fillX().center().pad(10, 0, 10, 0);

		Image close = new Image(assets.get("close.png", Texture.class));
		Drawable closeBackground = close.getDrawable();
		ImageButton closeButton = new ImageButton(closeBackground);
		closeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Opens the preferences under PREFERENCES and stores the reference in the
				// preference field.
				preference = Gdx.app.getPreferences(PREFERENCES);
				// Each stored session and profile key is overwritten with null, one by one.
				preference.putString("token", null);
				preference.putString("userID", null);
				preference.putString("first_name", null);
				preference.putString("last_name", null);
				preference.putString("email", null);
				preference.putString("cell_num", null);
				preference.putString("password", null);
				// flush writes the changes to storage before JuicyGemsGame.logout() runs, so the
				// cleared values are stored before control leaves this handler.
				preference.flush();
				JuicyGemsGame.logout();
				return false;
			}
		});
		outerTable.add(closeButton).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 150, GameConfig.SCREEN_TO_WORLD_X * 150).expandX().fillX().center().pad(10, 0, 10, 0);

		// Added after the background so the panel draws above it.
		addActor(container);

		// The panel's top edge in stage coordinates. With the example above, it is 150 + 1700 =
		// 1850.
		float backBtnY = (container.getHeight() + container.getY());
		// Must come after the container is sized and positioned; otherwise the button would be
		// placed from stale values.
		addBackBtn(backBtnY);
	}

	/**
	 * Creates the back button and places it relative to y, the top edge of the panel that
	 * buildStage passes in.
	 */
	private void addBackBtn(float y) {
		backBtn = new BaseActor(assets.get("back.png", Texture.class));
		backBtn.setWidth(this.getWidth());
		// Height is set from the stage width on purpose of shape: both sides come from getWidth,
		// so the actor is square.
		backBtn.setHeight(this.getWidth());

		// Shrinks the square to 13% of its set size when drawn.
		backBtn.setScale(0.13f);

		// Moves the button one scaled width in from the left edge. Its Y is the panel's top minus
		// 1.5 scaled heights, in the units getScaledWidth and getScaledHeight report.
		backBtn.setPosition(backBtn.getScaledWidth(), y - backBtn.getScaledHeight() * 1.5f);
		backBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Switches to the main menu through the ScreenManager singleton.
				ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
				return false;
			}
		});

		// Added last, so it draws above both the background and the panel.
		addActor(backBtn);
	}

	@Override
	public void dispose() {
		// The fonts and textures used here come from assets and are not created by this screen, so
		// it releases nothing beyond what super.dispose() does.
		super.dispose();
	}
}
