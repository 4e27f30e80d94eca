// Stand-in for the game server's API, written from the plug-in's calls: a filler block of a
// multi-block piece holds its offset from the piece's origin, one byte per axis.
package com.hypixel.hytale.server.core.util;

public final class FillerBlockUtil {
    private FillerBlockUtil() {
    }

    public static int pack(int x, int y, int z) {
        return (x & 0xFF) | (y & 0xFF) << 8 | (z & 0xFF) << 16;
    }

    public static int unpackX(int filler) {
        return filler & 0xFF;
    }

    public static int unpackY(int filler) {
        return filler >> 8 & 0xFF;
    }

    public static int unpackZ(int filler) {
        return filler >> 16 & 0xFF;
    }
}
