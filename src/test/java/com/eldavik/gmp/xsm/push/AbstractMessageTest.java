/*
 * Checks how a PluginMessage parses its JSON: a message without a type is refused, a missing title
 * gives an empty short title, and titles are shortened only past six characters.
 */
package com.eldavik.gmp.xsm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldavik.gmp.xsm.push.message.PluginMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractMessageTest {

    @Test
    public void aMessageNeedsATypeAndItsTitleIsShortenedPastSixCharacters() {
        PluginMessage message = new PluginMessage();
        assertFalse(message.parse("{\"title\":\"News\",\"url\":\"https://h5.example/a\"}"));

        assertTrue(message.parse("{\"type\":\"4\",\"openType\":\"0\",\"url\":\"https://h5.example/a\",\"param\":\"id=7\"}"));
        assertEquals("", message.getShortTitle());
        assertEquals("https://h5.example/a", message.getUrl());
        assertEquals("id=7", message.getParam());

        assertTrue(message.parse("{\"type\":\"4\",\"title\":\"abcdef\"}"));
        assertEquals("abcdef", message.getShortTitle());
        assertTrue(message.parse("{\"type\":\"4\",\"title\":\"abcdefg\"}"));
        // Seven characters exceed the limit, so the first five are kept and "..." is appended; six
        // characters pass unchanged.
        assertEquals("abcde...", message.getShortTitle());
    }
}
