// Stand-in for Minecraft: the client's open screen, chat lines and action-bar messages.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gui {
    public record Message(Component text, boolean actionBar) {
    }

    public final List<Message> messages = new CopyOnWriteArrayList<>();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void addMessage(Component text, boolean actionBar) {
        messages.add(new Message(text, actionBar));
    }
}
