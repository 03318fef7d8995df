package com.galreria.juicygems.common;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galreria.juicygems.map.GameMap;

/**
 * Draws a GameMap, tiles and token pictures, at the origin of its stage's world, through an
 * orthogonal tiled-map renderer viewed by the given camera.
 */
public class TileMapActor extends Actor {

    private final GameMap map;
    private final OrthographicCamera camera;
    private OrthogonalTiledMapRenderer renderer;

    public TileMapActor(GameMap map, OrthographicCamera camera) {
        this.map = map;
        this.camera = camera;
        setSize(map.mapWidth, map.mapHeight);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The board stage's world is the map plus padding; centring its camera on the map leaves
        // the padding on every side.
        if (stage != null) {
            stage.getCamera().position.set(map.mapWidth / 2f, map.mapHeight / 2f, 0);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (renderer == null) {
            renderer = new OrthogonalTiledMapRenderer(map.tiledMap, batch) {
                @Override
                public void renderObject(MapObject object) {
                    if (object.isVisible() && object instanceof TextureMapObject) {
                        TextureMapObject token = (TextureMapObject) object;
                        this.batch.draw(token.getTextureRegion(), token.getX(), token.getY(),
                                TileMapActor.this.map.tileWidth, TileMapActor.this.map.tileHeight);
                    }
                }
            };
        }
        batch.end();
        OrthographicCamera view = (OrthographicCamera) getStage().getCamera();
        camera.position.set(view.position);
        camera.viewportWidth = view.viewportWidth;
        camera.viewportHeight = view.viewportHeight;
        camera.zoom = view.zoom;
        camera.update();
        renderer.setView(camera);
        renderer.render();
        batch.begin();
    }
}
