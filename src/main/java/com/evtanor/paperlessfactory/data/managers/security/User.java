/*
 * Immutable holder whose four public final fields are set once in the constructor; none of them is
 * checked, so any may be null.
 */
package com.evtanor.paperlessfactory.data.managers.security;

/**
 * The logged-in user as SecurityManager stored it.
 */
public class User {
    public final String id;
    public final String email;
    public final String name;
    public final String photo;

    public User(String id, String email, String name, String photo) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.photo = photo;
    }
}
