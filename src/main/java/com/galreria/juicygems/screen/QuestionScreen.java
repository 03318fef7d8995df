/*
 * Asks one multiple-choice question from the loaded question set, scores the answer and returns to
 * the game screen. buildStage lays out the question, one option row per answer and a final tick
 * button. Touching an option's label runs checkAnswer, which awards navigation and bonus points,
 * locks the labels and recolours the rows through showAnswers. The awardedPoints flag links the
 * two exits: the tick button awards points itself only when no option was checked. answerBlocks,
 * answerLabels and the rows of answersTable are all filled in the same option order, and
 * showAnswers depends on that.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.question.Option;
import com.galreria.juicygems.question.Question;
import com.galreria.juicygems.question.Questions;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class QuestionScreen extends AbstractScreen {

	/**
	 * Length in seconds of the shrink animation on options that were neither correct nor picked.
	 */
	private static final float duration = 0.4f;
	/**
	 * Fraction of their size that those options shrink to.
	 */
	private static final float sizeScale = 0.9f;
	Table answersTable;
    Question question;
    Container<Table> tableContainer = new Container<Table>();
    ArrayList<Image_Taggable> answerBlocks = new ArrayList<Image_Taggable>();
    ArrayList<Label> answerLabels = new ArrayList<Label>();
    /**
     * Set once an option has been checked, so the tick button then skips its own point awards.
     */
    boolean awardedPoints = false;
    /**
     * Built but kept hidden; like the tick button, its listener sets GameScreen.scanCodeHit and
     * switches to the game screen.
     */
    BaseActor closeBtn;

	public QuestionScreen() {
        Questions questions = assets.get("data/new_questions.xml", Questions.class);
        // One question per screen instance; Questions.ask decides which one.
        question = questions.ask();
        System.out.println(JuicyGemsGame.curPlayer + ": is NOW answering");
	}

	@Override
	public void buildStage(){
		BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
		background.setPosition(0,0);
		background.setWidth(getWidth());
		background.setHeight(getHeight());
		background.setScale(1);
		addActor(background);

        float width = GameConfig.WORLD_WIDTH * 0.8f;
        float height = GameConfig.WORLD_HEIGHT * 0.85f;
        tableContainer.setSize(width, height);
        // Centres the container, which is 80% of the world width and 85% of the world height.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH-width)/2, (GameConfig.WORLD_HEIGHT-height)/2);

        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        float pad = GameConfig.SCREEN_TO_WORLD_X*15f;
        Table table = new Table();
        table.align(Align.top);
        tableContainer.setActor(table);

        Table questionTable = new Table();
        questionTable.align(Align.center);
        questionTable.pad(pad*5);
        questionTable.setBackground(new Image(assets.get("platform_s.png", Texture.class)).getDrawable());

        Label.LabelStyle questionNumStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label questionNum = new Label("Question " + question.getNumber(), questionNumStyle);
        questionNum.setAlignment(Align.center);
        questionNum.setFontScale(GameConfig.SCREEN_TO_WORLD_X);

        questionTable.row().colspan(3).expandX().fillX().pad(pad);
        questionTable.add(questionNum).fillX();

        Label.LabelStyle questionLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label questionLabel = new Label(question.getQuestion(), questionLabelStyle);

        questionTable.row().colspan(3).expandX().fillX().pad(pad);
        questionLabel.setAlignment(Align.center);
        questionLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.5f);
        questionLabel.setWrap(true);

        questionTable.add(questionLabel).fillX().pad(pad);

        table.add(questionTable).pad(pad*4);

        answersTable = new Table();
        answersTable.align(Align.center);

        ArrayList<Option> options = question.getOptions();
        float answerBtnVPad = GameConfig.SCREEN_TO_WORLD_Y * 25f;
        float answerBtnHPad = GameConfig.SCREEN_TO_WORLD_X * 90f;

        // Each option becomes a row whose background block is tagged with its Option. The label
        // and block are appended to answerLabels and answerBlocks in the same order as the rows.
        for (Option option:options) {

            final Table answerButton = new Table();
            answerButton.align(Align.center);

            final Image_Taggable answerBlock = new Image_Taggable(assets.get("answer_block.png", Texture.class));
            answerBlock.setTag(option);
            answerBlocks.add(answerBlock);
            answerButton.setBackground(answerBlock.getDrawable());

            String optionStr = option.getOption();

            Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
            Label optionText = new Label(optionStr, labelStyle);
            optionText.setAlignment(Align.center);
            optionText.setWrap(true);

            // Text longer than 70 characters gets a smaller scale so it still fits the wrapped
            // row.
            if(optionStr.length() <=70) {
                optionText.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.4f);     // font size
            } else {
                optionText.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.3f);
            }

            answerButton.row().colspan(3).expandX().fillX().pad(answerBtnHPad/2);
            answerButton.add(optionText);
            answerLabels.add(optionText);

            // The option rows share 40% of the container height; with four options, each row gets
            // 0.1 of the height.
            answersTable.row().colspan(3).pad(answerBtnVPad, answerBtnHPad, answerBtnVPad, answerBtnHPad).height(0.40f*height/options.size());
            answersTable.add(answerButton);

            // The listener sits on the label, not the row table, so only touches on the text
            // count, and toggleLabelInteractivity can lock answering by disabling the labels.
            optionText.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    System.out.println("Image_btn: " + answerBlock.getTag().toString() +  " touched");
                    checkAnswer(answerBlock, answerButton);
                    return true;
                }
            });
        }

        BaseActor tickBtn = new BaseActor(assets.get("correct.png", Texture.class));
		// Leaves the screen. If no option was checked, it awards points here: navigation points
		// unless the move was marked invalid, plus a bonus when the current player is an AiPlayer.
		tickBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.scanCodeHit = true;
				ScreenManager.getInstance().showScreen(Screens.GAME);
                System.out.println(JuicyGemsGame.curPlayer.printPlayerPoints());
				if(!awardedPoints) {
				    if(!JuicyGemsGame.curPlayer.playerActor.invalidMove) {
                        JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.NAVIGATION);
                        System.out.println("- navigation points: +" + GameConfig.PointsType.NAVIGATION.getValue());
                    }
                    if(JuicyGemsGame.curPlayer instanceof AiPlayer) {
                        JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.BONUS);
                        System.out.println("- navigation points: +" + GameConfig.PointsType.BONUS.getValue());
                    }
                }

				return false;
			}
		});

        float answerBtnSize = GameConfig.SCREEN_TO_WORLD_Y * 150f;
        // The tick row is added after all option rows, so it is the final cell of answersTable,
        // which showAnswers skips. Its height divides by options.size()+1.
        answersTable.row().colspan(3).expandX().fillX().center().pad(answerBtnVPad*5, answerBtnHPad, answerBtnVPad, answerBtnHPad).height(0.40f * height / (options.size()+1));
        answersTable.add(tickBtn).fillX().size(answerBtnSize, answerBtnSize);

        table.row().colspan(3).expand().fill();
        table.add(answersTable);

		System.out.println("Table Height: " + (GameConfig.WORLD_HEIGHT - height)/2);

		float btnWidth = 136f;
		float btnHeight = 136f;
		closeBtn = new BaseActor(assets.get("close.png", Texture.class));
		closeBtn.setWidth(btnWidth);
		closeBtn.setHeight(btnHeight);
		// Placed from the container's width and height rather than from its position.
		closeBtn.setPosition((width + closeBtn.getScaledWidth()/4), (height + closeBtn.getScaledHeight()/2));
		closeBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.scanCodeHit = true;
				ScreenManager.getInstance().showScreen(Screens.GAME);
				return false;
			}
		});
		closeBtn.setVisible(false);

		addActor(tableContainer);
		addActor(closeBtn);
	}

	/**
	 * Flips each label's touchable state. Labels start touchable, so the call from checkAnswer
	 * disables them all and a second option cannot be scored.
	 */
	private void toggleLabelInteractivity() {
	    for(Label label: answerLabels) {
	        if(label.isTouchable()){
	            label.setTouchable(Touchable.disabled);
            } else {
	            label.setTouchable(Touchable.enabled);
            }
        }
    }

    /**
     * Scores one chosen option. The current player gets navigation points unless its move was
     * marked invalid. A correct answer gives the bonus to the human side: the non-current player
     * when the current one is an AiPlayer, otherwise the current player. A wrong answer gives the
     * bonus to whichever player is an AiPlayer, if either is. Then the rows are recoloured and
     * awardedPoints is set.
     */
    private void checkAnswer(Image_Taggable answerBlock, Table table) {

	    toggleLabelInteractivity();

        System.out.println(JuicyGemsGame.curPlayer.printPlayerPoints());

        if(!JuicyGemsGame.curPlayer.playerActor.invalidMove) {
            JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.NAVIGATION);
            System.out.println("- navigation points: +" + GameConfig.PointsType.NAVIGATION.getValue());
        }

        if(((Option)answerBlock.getTag()).isCorrect()) {
            System.out.println("Correct answer - " + ((Option)answerBlock.getTag()).getOption());
            // Marks the chosen row green at once; showAnswers later sets the same background
            // again.
            table.setBackground(new Image(assets.get("correct_answer.png", Texture.class)).getDrawable());
            if (JuicyGemsGame.curPlayer instanceof AiPlayer) {
                JuicyGemsGame.getNonCurPlayer().awardPoints(GameConfig.PointsType.BONUS);
                System.out.println("- bonus points: +" + GameConfig.PointsType.BONUS.getValue() + " TO human Player");
            } else {
                JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.BONUS);
                System.out.println("- bonus points: +" + GameConfig.PointsType.BONUS.getValue());
            }
        }else {
            if(JuicyGemsGame.curPlayer instanceof AiPlayer) {
                JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.BONUS);
            } else if(JuicyGemsGame.getNonCurPlayer() instanceof AiPlayer) {
                JuicyGemsGame.getNonCurPlayer().awardPoints(GameConfig.PointsType.BONUS);
            }
        }
        showAnswers(answerBlock);
        awardedPoints = true;
        System.out.println("- current total points: " + JuicyGemsGame.curPlayer.printCurPoints());
    }

    /**
     * Walks every cell but the last (the tick button), pairing cell i with answerBlocks.get(i),
     * which holds because rows and blocks were added together in option order. Correct options
     * turn green and the picked wrong one turns red. Every other option also turns red and
     * shrinks.
     */
    private void showAnswers(Image_Taggable userAnswer) {

        Array<Cell> cells = answersTable.getCells();
        for(int i = 0; i < cells.size-1; i++) {
            Table table = (Table) cells.get(i).getActor();
            Image_Taggable answer = answerBlocks.get(i);
            if(((Option) answer.getTag()).isCorrect()) {
                table.setBackground(new Image(assets.get("correct_answer.png", Texture.class)).getDrawable());
            } else if( ((Option) answer.getTag()).getOption().equals(((Option) userAnswer.getTag()).getOption())) {
                table.setBackground(new Image(assets.get("incorrect_answer.png", Texture.class)).getDrawable());
            } else {
                table.setBackground(new Image(assets.get("incorrect_answer.png", Texture.class)).getDrawable());
                Actor actor = cells.get(i).getActor();
                // Shrinks about the centre: over 0.4 seconds a 400-wide row goes to 360 and moves
                // right by 20, half the lost width, so it stays centred; height is handled the
                // same way.
                actor.addAction(Actions.parallel(
                        Actions.sizeTo(actor.getWidth()*sizeScale, actor.getHeight()*sizeScale, duration, Interpolation.smooth),
                        Actions.moveBy((actor.getWidth() - actor.getWidth()*sizeScale)/2, (actor.getHeight() - actor.getHeight()*sizeScale)/2, duration, Interpolation.smooth)
                ));
            }
        }
    }

	@Override
	public void dispose() {
		super.dispose();
	}
}
