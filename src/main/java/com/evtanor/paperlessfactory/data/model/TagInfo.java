/*
 * Splits a tag payload into a trailing delivery unit of at most eight characters and a prefix made
 * of everything before it.
 */
package com.evtanor.paperlessfactory.data.model;

import android.support.annotation.Nullable;

public class TagInfo {
    private static final int DELIVERY_UNIT_MAX_LENGTH = 8;

    /**
     * The fields are public as well as having accessors, so they can be changed without the
     * setters.
     */
    public String prefix;
    public String deliveryUnit;

    public TagInfo() {

    }

    public TagInfo(@Nullable String prefix, @Nullable String deliveryUnit) {
        this();
        this.prefix = prefix;
        this.deliveryUnit = deliveryUnit;
    }

    /**
     * Returns null for a null payload. For "ABCD12345678" (12 chars) the unit length is min(8, 12)
     * = 8, giving prefix "ABCD" and unit "12345678". For "1234" the unit is "1234" and the prefix
     * is "".
     */
    public static TagInfo parse(@Nullable String payload) {
        TagInfo result = null;

        if (payload != null) {
            final int deliveryUnitLength = Math.min(DELIVERY_UNIT_MAX_LENGTH, payload.length());
            result = new TagInfo(payload.substring(0, payload.length() - deliveryUnitLength), // prefix
                payload.substring(payload.length() - deliveryUnitLength)); // delivery unit
        }

        return result;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getDeliveryUnit() {
        return deliveryUnit;
    }

    public void setDeliveryUnit(String deliveryUnit) {
        this.deliveryUnit = deliveryUnit;
    }
}
