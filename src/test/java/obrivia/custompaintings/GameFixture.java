package obrivia.custompaintings;

import obrivia.custompaintings.client.DreamcraftNetworksCustomPaintingsClient;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.registry.ModEntities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Gui;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInGame;

import standin.website.PaintingsWebsite;

/** Boots the mod once per test run, the way the example host does, in a fresh game directory. */
public final class GameFixture {
    public static final StandInGame GAME;
    public static final PaintingsWebsite WEBSITE;
    public static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("custompaintings-test");
            // The website goes first so that HTTPS clients trust its certificate.
            WEBSITE = PaintingsWebsite.start(GAME_DIR);
            GAME = StandInGame.start(GAME_DIR, "Steve",
                    DreamcraftNetworksCustomPaintings.class, DreamcraftNetworksCustomPaintingsClient.class);
            Config.ALLOWED_HOSTS.set(List.of("localhost"));
            Config.ALLOWED_HOSTS.save();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private GameFixture() {
    }

    /** Clears what an earlier test left: entities, screen, inventory, messages, view. */
    public static StandInGame reset() throws InterruptedException {
        GAME.settle(50);
        for (Entity entity : GAME.server.overworld().getAllEntities()) {
            if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
        GAME.client.setScreenAndShow(null);
        for (int i = 0; i < Inventory.SIZE; i++) {
            GAME.player.getInventory().setItem(i, ItemStack.EMPTY);
        }
        GAME.player.getInventory().selected = 0;
        GAME.player.getAbilities().instabuild = false;
        GAME.player.setPos(3.5, StandInGame.GROUND_Y, 4.5);
        GAME.client.gui.messages.clear();
        GAME.server.consoleMessages.clear();
        return GAME;
    }

    /** The chat and action-bar lines the player has been shown since the last call. */
    public static String messages() {
        GAME.runTasks();
        String text = GAME.client.gui.messages.stream().map(Gui.Message::text).map(Component::getString)
                .collect(Collectors.joining("\n"));
        GAME.client.gui.messages.clear();
        return text;
    }

    public static String console() {
        String text = GAME.server.consoleMessages.stream().map(Component::getString).collect(Collectors.joining("\n"));
        GAME.server.consoleMessages.clear();
        return text;
    }

    /** Downloads a sample image from the website stand-in, as a player's /custompainting get. */
    public static void download(String file, String name) throws InterruptedException {
        GAME.playerCommand("/custompainting get " + WEBSITE.baseUrl() + "/images/" + file + " " + name);
        GAME.runUntil(() -> GAME.client.gui.messages.stream().anyMatch(m -> m.text().getString().startsWith("Saved painting")
                || m.text().getString().startsWith("Failed to download")), 10_000);
    }

    /** A painting placed directly in the world, as the item does after its checks. */
    public static CustomPaintingEntity place(String image, int x, int y, int width, int height) {
        CustomPaintingEntity painting = new CustomPaintingEntity(ModEntities.CUSTOM_PAINTING.get(), GAME.server.overworld());
        painting.configure(new BlockPos(x, y, 0), Direction.SOUTH, image, width, height);
        GAME.server.overworld().addFreshEntity(painting);
        GAME.runTasks();
        return painting;
    }

    public static List<CustomPaintingEntity> paintings() {
        List<CustomPaintingEntity> found = new ArrayList<>();
        GAME.server.overworld().getAllEntities().forEach(e -> {
            if (e instanceof CustomPaintingEntity p) {
                found.add(p);
            }
        });
        return found;
    }
}
