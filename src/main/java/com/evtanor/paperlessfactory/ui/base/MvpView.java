package com.evtanor.paperlessfactory.ui.base;

/**
 * Base interface for all activities and fragments that will interact with presenters
 */
public interface MvpView {}
