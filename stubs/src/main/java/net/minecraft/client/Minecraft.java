// Stand-in for Minecraft: the one local client, with its task queue, screen, textures, level and
// player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.thread.BlockableEventLoop;

import java.io.File;

public class Minecraft extends BlockableEventLoop {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static Minecraft instance;

    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final File gameDirectory;
    public ClientLevel level;
    public LocalPlayer player;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public void setScreenAndShow(Screen screen) {
        if (gui.screen() != null && gui.screen() != screen) {
            gui.screen().removed();
        }
        if (screen != null) {
            // Sized to a fixed 480 by 270, where Minecraft uses the window's scaled GUI size.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
        gui.setScreen(screen);
    }
}
