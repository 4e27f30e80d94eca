// Stand-in for the game server's API, written from the plug-in's calls: a plug-in's logger, which
// prints each line to the console.
package com.hypixel.hytale.logger;

public class HytaleLogger {
    public Api atInfo() {
        return (format, arg) -> System.out.println("[INFO] " + String.format(format, arg));
    }

    public interface Api {
        void log(String format, Object arg);
    }
}
