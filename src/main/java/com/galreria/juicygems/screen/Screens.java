/*
 * Lists every screen the game can switch to, each constant acting as a factory whose getScreen
 * builds a new screen on every call. Params pass through untyped, so callers must supply what a
 * constant reads: RECOGNITION and CAMERA_TIPS need a Boolean at index 0 and CONNECTION_REQUEST a non-null object
 * at index 0.
 */
package com.galreria.juicygems.screen;

public enum Screens {
	LOADING {
		public AbstractScreen getScreen(Object... params) {
			return new LoadingScreen();
		}
	},
	MAP {
		// Some constants narrow the return type to the concrete screen class, which an override
		// may do.
		public SelectMapScreen getScreen(Object... params) {
			return new SelectMapScreen(params);
		}
	},
	PACK {
		public AbstractScreen getScreen(Object... params) {
			return new SelectPackScreen();
		}
	},
	MAIN_MENU {
		public AbstractScreen getScreen(Object... params) {
			return new MainMenuScreen();
		}
	},
	INFO {
		public AbstractScreen getScreen(Object... params) {
			return new InfoScreen();
		}
	},
	WIN {
		public AbstractScreen getScreen(Object... params) {
			return new WinScreen();
		}
	},
	GAME {
		public AbstractScreen getScreen(Object... params) {
			return new GameScreen();
		}
	},
	PUZZLE {
		public PuzzleScreen getScreen(Object... params) {
			return new PuzzleScreen();
		}
	},
	QUESTION {
		public AbstractScreen getScreen(Object... params) {
			return new QuestionScreen();
		}
	},
	TIP {
		public AbstractScreen getScreen(Object... params) { return new TipScreen(); }
	},
	RECOGNITION {
		@Override
		public AbstractScreen getScreen(Object... params) {
			// A missing first param throws ArrayIndexOutOfBoundsException and a non-Boolean one
			// throws ClassCastException.
			return new RecognitionScreen((Boolean) params[0]);
		}
	},
	MAP_COMPLETE {
		public MapCompleteScreen getScreen(Object... params) {
			return new MapCompleteScreen();
		}
	},
	SINGLECOMPETITION {
		public SinglePlayerCompetitionScreen getScreen(Object... params) {
			return new SinglePlayerCompetitionScreen();
		}
	},
	SINGLECONTINUESTREAK {
		public SinglePlayerContinueStreak getScreen(Object... params) {
			return new SinglePlayerContinueStreak();
		}
	},
	PACKCOMPETITION {
		@Override
		public PackCompetitionScreen getScreen(Object... params) {
			return new PackCompetitionScreen();
		}
	},
	MAP_FAILED {
		public AbstractScreen getScreen(Object... params) {
			return new MapFailedScreen();
		}
	},
	CONNECTION_REQUEST {
		public AbstractScreen getScreen(Object... params) {
			// toString turns whatever object is passed first into the constructor's string.
			return new ConnectionRequestScreen(params[0].toString());
		}
	},
	CAMERA_TIPS {
		public AbstractScreen getScreen(Object... params) {
			return new CameraTipsScreen((Boolean) params[0]);
		}
	};

	public abstract AbstractScreen getScreen(Object... params);
}
