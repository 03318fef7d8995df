package com.galreria.juicygems.map;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.galreria.juicygems.common.TrashToken;

import java.util.ArrayList;

/**
 * A board: a TMX map whose tile layer "ground" is the grid and whose object layer "player" holds
 * the tokens. Sizes are in pixels; rows and columns count tiles.
 */
public class GameMap {

    /** The gems still on the board; a game ends when none is left. */
    public static final ArrayList<TrashToken> trashTokens = new ArrayList<>();

    public final TiledMap tiledMap;
    public final int tileWidth, tileHeight, columns, rows, mapWidth, mapHeight;

    public GameMap(TiledMap tiledMap) {
        this.tiledMap = tiledMap;
        TiledMapTileLayer ground = (TiledMapTileLayer) tiledMap.getLayers().get("ground");
        tileWidth = (int) ground.getTileWidth();
        tileHeight = (int) ground.getTileHeight();
        columns = ground.getWidth();
        rows = ground.getHeight();
        mapWidth = columns * tileWidth;
        mapHeight = rows * tileHeight;
    }

    public MapLayer getPlayerLayer() {
        return tiledMap.getLayers().get("player");
    }

    /** Whether the cell (row, column) lies on the board. */
    public boolean contains(int row, int column) {
        return row >= 0 && row < rows && column >= 0 && column < columns;
    }

    /** The gem on the cell, or null. */
    public static TrashToken gemAt(MapCell cell) {
        for (TrashToken gem : trashTokens) {
            if (cell.equals(gem.curCell)) {
                return gem;
            }
        }
        return null;
    }
}
