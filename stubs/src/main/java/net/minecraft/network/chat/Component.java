// Stand-in for Minecraft: chat text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this component and all its parts. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }
}
