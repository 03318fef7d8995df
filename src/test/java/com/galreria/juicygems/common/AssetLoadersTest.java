/*
 * Calls the question and tip loaders' load methods directly on the files in the source tree to
 * check the shipped quiz data. Every question must have text, at least three non-empty options,
 * and exactly one correct option, and every tip must have non-blank text.
 */
package com.galreria.juicygems.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.galreria.juicygems.question.Option;
import com.galreria.juicygems.question.Question;
import com.galreria.juicygems.question.Questions;
import com.galreria.juicygems.question.Tip;
import com.galreria.juicygems.question.Tips;

import java.io.File;

import org.junit.Test;

/** Parses the shipped question and tip files through the loaders LoadingScreen registers. */
public class AssetLoadersTest {

    /**
     * The path is relative to the working directory, so these tests expect to run from the module
     * directory.
     */
    private static FileHandle data(String name) {
        return new FileHandle(new File("src/main/assets/data/" + name));
    }

    @Test
    public void questionsLoadWithExactlyOneCorrectOption() {
        Questions questions = new QuestionsAssetLoader(new InternalFileHandleResolver())
                .load(null, "data/new_questions.xml", data("new_questions.xml"), null);
        // The counts 8 and 7 are tied to the shipped files, so adding or removing a question or
        // tip means updating them.
        assertEquals(8, questions.size());
        for (Question question : questions) {
            assertFalse(question.getQuestion().isEmpty());
            assertTrue(question.getOptions().size() >= 3);
            int correct = 0;
            for (Option option : question.getOptions()) {
                assertFalse(option.getOption().isEmpty());
                correct += option.isCorrect() ? 1 : 0;
            }
            assertEquals(question.getQuestion(), 1, correct);
        }
        // On a freshly loaded set, ask() returns question number 1.
        assertEquals(1, questions.ask().getNumber());
    }

    @Test
    public void tipsLoadWithText() {
        Tips tips = new TipsAssetLoader(new InternalFileHandleResolver())
                .load(null, "data/tips.xml", data("tips.xml"), null);
        assertEquals(7, tips.size());
        for (Tip tip : tips) {
            assertFalse(tip.getTip().trim().isEmpty());
        }
    }
}
