package com.peltaren.convert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void phrasesAndCharactersConvertBothWaysAndOtherTextStays() {
        // "头发" is a phrase entry (发 -> 髮 there, 發 alone); Latin text and digits have no entry.
        assertEquals("頭髮和發展 ok 123", Converter.TRADITIONAL.convert("头发和发展 ok 123"));
        assertEquals("头发和发展", Converter.SIMPLIFIED.convert("頭髮和發展"));
        assertEquals("", Converter.TRADITIONAL.convert(""));
    }
}
