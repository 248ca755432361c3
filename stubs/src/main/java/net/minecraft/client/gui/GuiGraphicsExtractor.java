// Stand-in for Minecraft: collects what a screen draws (text, fills, images) so the host can show
// it; nothing is rasterised.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    public record Drawn(String kind, String text, int x, int y, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn("text", text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    /**
     * Width is ignored and the text stays on one line, unlike the game, which wraps it at width.
     */
    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        text(font, text, x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", x1 + "," + y1 + " to " + x2 + "," + y2, x1, y1, color));
    }

    public void blit(Identifier texture, int x, int y, int width, int height, float u0, float u1, float v0, float v1) {
        drawn.add(new Drawn("image", texture + " " + width + "x" + height, x, y, 0xFFFFFFFF));
    }
}
