// Stand-in for the game server's API, written from the plug-in's calls: records UI commands for a
// client, one line each.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class UICommandBuilder {
    private final List<String> commands = new ArrayList<>();

    public List<String> getCommands() {
        return commands;
    }

    public void remove(String selector) {
        commands.add("remove " + selector);
    }

    /** Appends the markup inside the element the selector names; null appends at the root. */
    public void appendInline(String selector, String markup) {
        commands.add("append " + (selector == null ? "(root)" : selector) + " " + markup.strip());
    }

    public void set(String selector, Message message) {
        Color color = message.getColor();
        commands.add("set " + selector + " = " + message
            + (color == null ? "" : String.format(" [#%06x]", color.getRGB() & 0xFFFFFF)));
    }

    public void set(String selector, List<ItemStack> stacks) {
        commands.add("set " + selector + " = " + stacks);
    }
}
