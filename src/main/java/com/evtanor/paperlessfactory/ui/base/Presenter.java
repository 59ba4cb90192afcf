/*
 * Contract for presenters that are bound to a view between attachView and detachView calls.
 */
package com.evtanor.paperlessfactory.ui.base;

public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
