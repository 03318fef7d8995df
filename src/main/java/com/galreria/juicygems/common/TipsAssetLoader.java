/*
 * Builds the Tips pool from an XML file for the AssetManager, turning the text of each tip element
 * under the root into one Tip, in file order, within a single synchronous load call.
 */
package com.galreria.juicygems.common;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.galreria.juicygems.question.Tip;
import com.galreria.juicygems.question.Tips;

/**
 * Lets the AssetManager load the tip pool. The file holds {@code <tips><tip>...</tip>...</tips>}.
 */
public class TipsAssetLoader extends SynchronousAssetLoader<Tips, AssetLoaderParameters<Tips>> {

    public TipsAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Tips load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<Tips> parameter) {
        Tips tips = new Tips();
        // Elements other than direct tip children of the root are ignored.
        for (XmlReader.Element element : new XmlReader().parse(file).getChildrenByName("tip")) {
            tips.add(new Tip(element.getText()));
        }
        return tips;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Tips> parameter) {
        // No other asset has to be loaded before the tips file.
        return null;
    }
}
