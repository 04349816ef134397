// Stand-in for the Qunar IM SDK's Nick: the card of a user or a group.
package com.qunar.im.base.module;

public class Nick {
    private final String id;
    private final String name;

    public Nick(String id, String name) {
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
