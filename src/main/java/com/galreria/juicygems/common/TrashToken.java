/*
 * Gives each gem its picture and cell through static state shared by all gems. BaseToken's
 * constructor calls setTokens, then setTokenTexture, then placeToken, and only then adds the gem
 * to the list, so during setup the list holds just the gems made before it. An empty list resets
 * the taken cells and pictures; removeAllTokens empties all three.
 */
package com.galreria.juicygems.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * A gem on the board. Like PlayerToken, the textures, the gems and their cells are shared by every
 * gem: each new gem takes the next picture of the shuffled list and a random free candidate cell.
 */
public class TrashToken extends BaseToken {
    private static ArrayList<String> textures = new ArrayList<>();
    private static ArrayList<BaseToken> tokens;
    private static final ArrayList<MapCell> locations = new ArrayList<>();

    public TrashToken(String name, ArrayList<? extends BaseToken> tokens, ArrayList<MapCell> positions, GameMap map, GameConfig.TokenAssets assets) {
        super(name, (ArrayList<BaseToken>) tokens, positions, map, assets);
    }

    @Override
    protected Texture setTokenTexture(GameConfig.TokenAssets tokenAssets) {
        if (textures.isEmpty()) {
            setTextures(tokenAssets.getPaths());
            shuffleTextures();
        }
        // The new gem is not in the list yet, so the index counts earlier gems and wraps: with six
        // pictures the seventh gem reuses the first.
        String path = textures.get(tokens.size() % textures.size());
        setTextureRegion(new TextureRegion(new Texture(path)));
        return (texture = getTextureRegion().getTexture());
    }

    @Override
    protected void shuffleTextures() {
        Collections.shuffle(textures);
    }

    @Override
    protected void placeToken() {
        ArrayList<MapCell> free = new ArrayList<>(positions);
        // removeAll uses MapCell.equals, so any cell already held by a gem is dropped by row and
        // column. With no free cell left, nextInt(0) throws IllegalArgumentException.
        free.removeAll(locations);
        setPosition(free.get(new Random().nextInt(free.size())));
    }

    @Override
    protected void setTextures(ArrayList<String> textures) {
        TrashToken.textures = new ArrayList<>(textures);
    }

    @Override
    protected ArrayList<String> getTextures() {
        return textures;
    }

    @Override
    protected MapLayer getTokenLayer() {
        return map.getPlayerLayer();
    }

    @Override
    protected ArrayList<BaseToken> getTokens() {
        return tokens;
    }

    @Override
    protected void setTokens(ArrayList<BaseToken> tokens) {
        // An empty list starts a new set of gems: no cells taken, pictures reshuffled.
        if (tokens.isEmpty()) {
            locations.clear();
            textures.clear();
        }
        // The list is kept by reference, so gems added or removed here show in the caller's list.
        TrashToken.tokens = tokens;
    }

    @Override
    protected void addTokenLocation(MapCell location) {
        locations.add(location);
    }

    @Override
    protected void removeTokenLocation(BaseToken token) {
        locations.remove(token.curCell);
    }

    @Override
    public ArrayList<MapCell> getLocations() {
        return locations;
    }

    @Override
    public void removeAllTokens() {
        textures.clear();
        // This clears the caller's list too, as it is the same object.
        tokens.clear();
        locations.clear();
    }
}
