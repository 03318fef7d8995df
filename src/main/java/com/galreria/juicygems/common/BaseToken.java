package com.galreria.juicygems.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;

import java.util.ArrayList;

/**
 * A token on the board, kept as a picture object in the map's token layer so the map renderer
 * draws it. On creation it joins the shared token list, picks its texture, places itself on one of
 * the candidate cells and records that cell. Subclasses keep the shared lists and the placement
 * rule.
 */
public abstract class BaseToken extends TextureMapObject {

    /** Candidate cells for placement. */
    protected final ArrayList<MapCell> positions;
    protected final GameMap map;
    protected Texture texture;
    public MapCell curCell;

    public BaseToken(String name, ArrayList<BaseToken> tokens, ArrayList<MapCell> positions, GameMap map, GameConfig.TokenAssets assets) {
        setName(name);
        this.positions = positions;
        this.map = map;
        setTokens(tokens);
        setTokenTexture(assets);
        placeToken();
        getTokens().add(this);
        getTokenLayer().getObjects().add(this);
    }

    /** Moves the token to a cell, keeping the recorded locations in step. */
    public void setPosition(MapCell cell) {
        if (curCell != null) {
            removeTokenLocation(this);
        }
        curCell = cell;
        setX(cell.column * map.tileWidth);
        setY(cell.row * map.tileHeight);
        addTokenLocation(cell);
    }

    /** Takes the token off the board. */
    public void remove() {
        removeTokenLocation(this);
        getTokens().remove(this);
        getTokenLayer().getObjects().remove(this);
    }

    protected abstract Texture setTokenTexture(GameConfig.TokenAssets tokenAssets);

    protected abstract void shuffleTextures();

    protected abstract void placeToken();

    protected abstract void setTextures(ArrayList<String> textures);

    protected abstract ArrayList<String> getTextures();

    protected abstract MapLayer getTokenLayer();

    protected abstract ArrayList<BaseToken> getTokens();

    protected abstract void setTokens(ArrayList<BaseToken> tokens);

    protected abstract void addTokenLocation(MapCell location);

    protected abstract void removeTokenLocation(BaseToken token);

    public abstract ArrayList<MapCell> getLocations();

    public abstract void removeAllTokens();

    @Override
    public String toString() {
        return getName() + " at " + curCell;
    }
}
