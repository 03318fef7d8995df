/*
 * Builds the Questions pool from an XML file when the AssetManager asks for it; each question
 * element becomes a Question holding its option elements as Options, in file order. Being
 * synchronous, the whole parse runs in one load call and nothing else has to load first.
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
import com.galreria.juicygems.question.Option;
import com.galreria.juicygems.question.Question;
import com.galreria.juicygems.question.Questions;

import java.util.ArrayList;

/**
 * Lets the AssetManager load the question pool. The file holds
 * {@code <questions><question text="..."><option correct="true">...</option>...</question></questions>};
 * an option without {@code correct="true"} is a wrong answer.
 */
public class QuestionsAssetLoader extends SynchronousAssetLoader<Questions, AssetLoaderParameters<Questions>> {

    public QuestionsAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Questions load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<Questions> parameter) {
        Questions questions = new Questions();
        // Only direct children of the root named question are read; any other element is skipped.
        for (XmlReader.Element element : new XmlReader().parse(file).getChildrenByName("question")) {
            ArrayList<Option> options = new ArrayList<>();
            for (XmlReader.Element option : element.getChildrenByName("option")) {
                // correct defaults to false, so only options marked correct="true" count as right
                // answers.
                options.add(new Option(option.getText(), option.getBooleanAttribute("correct", false)));
            }
            questions.add(new Question(element.getAttribute("text"), options));
        }
        return questions;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Questions> parameter) {
        // Null tells the AssetManager there is nothing to load before this file.
        return null;
    }
}
