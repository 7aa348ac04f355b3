/*
 * A labelled action for an options dialog; a null label reads back as an empty string.
 */
package com.renreria.bamboopaperforsamsung.menu;

public abstract class MenuItem {

    public String getLabel() {
        return label == null ? "" : label;
    }

    private String label;
    public abstract void run();

    public MenuItem(String label) {
        this.label = label;
    }
}
