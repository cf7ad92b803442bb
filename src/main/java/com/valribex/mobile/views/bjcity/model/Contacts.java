package com.valribex.mobile.views.bjcity.model;

/**
 * One city in the search results: its name and its id (null when the city has none).
 */
public class Contacts {

    /**
     * Both fields are final, so a Contacts never changes once built.
     */
    private final String id;
    private final String name;

    public Contacts(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
