// Stand-in for the game server's API, written from the plug-in's calls: a chat or UI text, plain
// or a translation key, with an optional colour.
package com.hypixel.hytale.server.core;

import java.awt.Color;

public class Message {
    private final String text;
    private Color color;

    private Message(String text) {
        this.text = text;
    }

    public static Message raw(String text) {
        return new Message(text);
    }

    /** A key that the client looks up in its language files; the stand-in client shows the key. */
    public static Message translation(String key) {
        return new Message(key);
    }

    public Message color(Color color) {
        this.color = color;
        return this;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public String toString() {
        return text;
    }
}
