package com.galreria.juicygems.config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared layout values (written by AbstractScreen against a 1080x1920 design), the points a
 * player can earn, and the pictures of the board tokens.
 */
public class GameConfig {

    public static float SCREEN_TO_WORLD_X = 1f;
    public static float SCREEN_TO_WORLD_Y = 1f;
    public static float WORLD_WIDTH = 1080f;
    public static float WORLD_HEIGHT = 1920f;
    public static float MAP_PADDING_H;
    public static float MAP_PADDING_V;

    /** Navigation: reaching a gem with no invalid move; bonus: a right answer; tip: a tip read. */
    public enum PointsType {
        NAVIGATION(10), BONUS(20), TIP(5);

        private final int value;

        PointsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Pictures of the tractors and of the gems. */
    public enum TokenAssets {
        PLAYER("token1.png", "token2.png"),
        TRASH("collectible1.png", "collectible2.png", "collectible3.png",
                "collectible4.png", "collectible5.png", "collectible6.png");

        private final String[] paths;

        TokenAssets(String... paths) {
            this.paths = paths;
        }

        public ArrayList<String> getPaths() {
            return new ArrayList<>(Arrays.asList(paths));
        }
    }
}
