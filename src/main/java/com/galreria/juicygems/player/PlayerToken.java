/*
 * Creates a player token on the map by choosing a texture from a shuffled list of asset paths and
 * a starting cell from the candidate positions. The textures, tokens and occupied locations fields
 * are static, so every PlayerToken shares them. When JuicyGemsGame.player1 is still null, the cell
 * is random. Otherwise it is picked from the row or column of the cell opposite the first player's
 * current cell, skipping cells already recorded as occupied while any is free. removeAllTokens
 * empties all three shared lists, so the next token reloads and reshuffles the textures.
 */
package com.galreria.juicygems.player;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseToken;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayerToken extends BaseToken {
    private static ArrayList<String>
            textures;
    private static ArrayList<BaseToken>
            tokens;
    private static ArrayList<MapCell>
            locations = new ArrayList<>();

    public PlayerToken(String name, ArrayList<BaseToken> tokens, ArrayList<MapCell> positions, GameMap map, GameConfig.TokenAssets assets) {
        super(name, tokens, positions, map, assets);
        System.out.println(toString());
    }

    @Override
    protected Texture setTokenTexture(GameConfig.TokenAssets tokenAssets) {
        // The texture is picked by how many tokens already exist: with none the index is 0, with
        // one the index is 1, and so on through the shuffled list.
        int textureIndex = 0;

        // The first call, or the first after removeAllTokens, copies the configured paths and
        // shuffles them once. Later tokens reuse that order, so each takes a different entry.
        if (getTextures() == null || getTextures().size() == 0) {
            setTextures(tokenAssets.getPaths());
            shuffleTextures();
        }

        if (tokens != null && tokens.size() != 0) {
            textureIndex = tokens.size();
        }

        // make sure index doesn't exceed array size
        if (textureIndex >= getTextures().size()) {
            // With four paths and four existing tokens, the index would be 4, so it wraps to 0 and
            // this token shares the first texture.
            textureIndex = 0;
        }

        setTextureRegion(new TextureRegion(new Texture(getTextures().get(textureIndex))));

        // Stores the texture in the inherited field as well as returning it.
        return (this.texture = getTextureRegion().getTexture());
    }

    @Override
    protected void shuffleTextures() {
        Collections.shuffle(getTextures());
    }

    @Override
    protected void placeToken() {
        MapCell randomCell;
        // maxIndex is -1 when there are no positions and 0 when there is exactly one, which
        // selects the branches below.
        int maxIndex = positions.size() - 1,
                randIndex;
        // Works on a copy, so shuffling never reorders the positions list itself.
        ArrayList<MapCell> allPositions = new ArrayList<>();

        allPositions.addAll(positions);

        // With no first player the cell is random; once player1 exists, the second token is placed
        // relative to it.
        if(JuicyGemsGame.player1 == null){
            if (maxIndex == 0) {
                randomCell = allPositions.get(0);
            } else {
                if (maxIndex < 0) {
                    // With no positions at all, the token falls back to cell (0, 0).
                    randomCell = new MapCell(0, 0, null);
                } else {
                    // With three positions maxIndex is 2, so randIndex is 0 or 1, read from the
                    // freshly shuffled copy.
                    randIndex = new Random().nextInt(maxIndex);
                    Collections.shuffle(allPositions);
                    randomCell = allPositions.get(randIndex);
                }
            }
        } else {
            // The cell on the opposite edge from the first player's cell. Its edge decides the
            // filter: TOP or BOTTOM keeps candidates in its row, LEFT or RIGHT keeps candidates in
            // its column.
            MapCell oppositeCell = JuicyGemsGame.player1.playerActor.getCurCell().getOppositeEdgeCell();
            ArrayList<MapCell> suitablePositions = new ArrayList<>();
            for (MapCell candidate : allPositions) {
                switch (oppositeCell.getCellPosition()) {
                    // same row
                    case TOP:
                    case BOTTOM:
                        if (candidate.sameRow(oppositeCell)) {
                            suitablePositions.add(candidate);
                        }
                        break;
                    // same col
                    case LEFT:
                    case RIGHT:
                        if (candidate.sameCol(oppositeCell)) {
                            suitablePositions.add(candidate);
                        }
                        break;
                }
            }

            if(suitablePositions.size() == 1){
                randomCell = suitablePositions.get(0);
            } else if(suitablePositions.size() == 0){
                // When no candidate matches, the token falls back to cell (0, 1).
                randomCell = new MapCell(0, 1, null);
            } else {
                // Repeats until the pick is not already in the shared locations list, or takes the
                // first pick when every candidate is taken. With two candidates nextInt(1) is
                // always 0, so the shuffle alone decides.
                boolean anyFree = !locations.containsAll(suitablePositions);
                while (true) {
                    Collections.shuffle(suitablePositions);
                    randomCell = suitablePositions.get(
                            new Random().nextInt(
                                    suitablePositions.size() - 1
                            )
                    );
                    if (!anyFree || !locations.contains(randomCell)) {
                        break;
                    }
                }
            }
        }

        setPosition(randomCell);
    }

    private void setPlayerTexture() {
        if (JuicyGemsGame.player1 != null) {
            Texture texture = getTextureRegion().getTexture();
            textures.indexOf(texture);
        }
    }

    @Override
    protected void setTextures(ArrayList textures) {
        this.textures = new ArrayList<>(textures);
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
    protected ArrayList getTokens() {
        return tokens;
    }

    @Override
    protected void setTokens(ArrayList tokens) {
        this.tokens = tokens;
    }

    @Override
    protected void addTokenLocation(MapCell location) {
        // Recorded cells are what the occupancy check in placeToken compares against.
        locations.add(location);
    }

    @Override
    protected void removeTokenLocation(BaseToken token) {
        // Removes the entry equal to the token's current cell, so it must run before that cell
        // changes.
        locations.remove(token.curCell);
    }

    @Override
    public ArrayList<MapCell> getLocations() {
        return locations;
    }

    @Override
    public void removeAllTokens() {
        // Clears the lists shared by every PlayerToken, not just this one. textures and tokens
        // must already have been set.
        textures.clear();
        tokens.clear();
        locations.clear();
    }

}
