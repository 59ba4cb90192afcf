package com.evtanor.paperlessfactory.data.remote.dto;

/**
 * One part as the parts server sends it.
 */
public class PartDto {
    private String number;
    private String name;
    private String description;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
