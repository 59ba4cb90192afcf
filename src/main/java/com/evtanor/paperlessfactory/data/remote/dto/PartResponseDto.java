package com.evtanor.paperlessfactory.data.remote.dto;

import java.util.List;

/**
 * The parts server's answer: {"parts": [...]}.
 */
public class PartResponseDto<T> {
    private List<T> parts;

    public List<T> getParts() {
        return parts;
    }
}
