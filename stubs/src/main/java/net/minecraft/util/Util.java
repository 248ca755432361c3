// Stand-in for Minecraft: opens links; the stand-in records them instead of starting a browser.
package net.minecraft.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static class OS {
        public final List<String> openedUris = new CopyOnWriteArrayList<>();

        public void openUri(String uri) {
            openedUris.add(uri);
        }
    }
}
