/*
 * Checks how a tag payload is split: the last eight characters are the delivery unit, anything
 * before them is the prefix, and null parses to null.
 */
package com.evtanor.paperlessfactory.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TagInfoTest {

    private static void assertParsed(String payload, String prefix, String deliveryUnit) {
        TagInfo info = TagInfo.parse(payload);
        assertEquals(prefix, info.getPrefix());
        assertEquals(deliveryUnit, info.getDeliveryUnit());
    }

    @Test
    public void theLastEightCharactersAreTheDeliveryUnit() {
        assertParsed("AB12345678", "AB", "12345678");
        // Payloads of eight or fewer characters give an empty prefix and the whole text as the
        // delivery unit, as 12345 shows.
        assertParsed("12345678", "", "12345678");
        assertParsed("12345", "", "12345");
        assertNull(TagInfo.parse(null));
    }
}
