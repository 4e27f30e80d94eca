// Stand-in for the game server's API, written from the plug-in's calls: a fixed number of item
// slots.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class SimpleItemContainer {
    private final ItemStack[] slots;

    public SimpleItemContainer(short capacity) {
        this.slots = new ItemStack[capacity];
    }

    public short getSlots() {
        return (short) slots.length;
    }

    /** The stack in the slot, or null when it is empty. */
    public ItemStack getItemStack(short slot) {
        return slots[slot];
    }

    public void setItemStackForSlot(short slot, ItemStack stack) {
        slots[slot] = stack;
    }
}
