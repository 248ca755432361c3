// Stand-in for Minecraft: a vertical list of rows of fixed height, centred on the screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> children = new ArrayList<>();
    protected final int itemHeight;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
    }

    public List<E> children() {
        return children;
    }

    public int getRowWidth() {
        return 220;
    }

    protected int scrollBarX() {
        return x + width / 2 + getRowWidth() / 2 + 6;
    }

    private int rowTop(int index) {
        return y + 4 + index * itemHeight;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = x + width / 2 - getRowWidth() / 2;
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            // Rows that do not fit within the list's height are left out because this stub cannot
            // scroll, unlike the game's list, which scrolls to them.
            if (top + itemHeight > y + height) {
                break;
            }
            E entry = children.get(i);
            entry.setPosition(left, top, getRowWidth(), itemHeight - 4);
            boolean hover = mouseX >= left && mouseX < left + getRowWidth() && mouseY >= top && mouseY < top + itemHeight;
            entry.extractContent(graphics, mouseX, mouseY, hover, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (int i = 0; i < children.size(); i++) {
            // Only the y coordinate picks the row here; the game's list also requires the x to
            // fall inside the row.
            if (event.y() >= rowTop(i) && event.y() < rowTop(i) + itemHeight) {
                return children.get(i).mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int contentX;
        private int contentY;
        private int contentWidth;
        private int contentHeight;

        void setPosition(int x, int y, int width, int height) {
            contentX = x;
            contentY = y;
            contentWidth = width;
            contentHeight = height;
        }

        public int getContentX() {
            return contentX;
        }

        public int getContentY() {
            return contentY;
        }

        public int getContentWidth() {
            return contentWidth;
        }

        public int getContentHeight() {
            return contentHeight;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovering, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }
    }
}
