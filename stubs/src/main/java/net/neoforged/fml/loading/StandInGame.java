// Stand-in for FML and the game: loads mods the way NeoForge does (game directory, mod bus, the
// @Mod constructors, registry events, COMMON configs, setup, payloads, renderers, commands), then
// builds a small world with one player joined on the server and on the one local client. The
// example host and the tests both start the game through here.
package net.neoforged.fml.loading;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public final class StandInGame {
    /** The wall: x 0..7, y 64..68 at z 0, facing south; a floor row at y 63 in front of it. */
    public static final int WALL_WIDTH = 8;
    public static final int WALL_HEIGHT = 5;
    public static final int GROUND_Y = 64;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<ModContainer> mods = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client;
    public final ServerPlayer player;

    private StandInGame(Path gameDir, String playerName, Class<?>... modClasses) throws Exception {
        // FML's part: the game directory, then each @Mod class built with the mod bus.
        Files.createDirectories(gameDir);
        FMLPaths.GAMEDIR.set(gameDir);
        client = new Minecraft(gameDir.toFile());
        for (Class<?> modClass : modClasses) {
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            mods.add(container);
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        }
        modBus.post(new RegisterEvent(Registries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE));
        for (ModContainer container : mods) {
            for (ModConfig config : container.getConfigs()) {
                config.spec().load(gameDir.resolve("config").resolve(config.getFileName()));
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));

        // The world: a stone wall with air in front, and the player standing before it.
        ServerLevel level = server.overworld();
        for (int x = 0; x < WALL_WIDTH; x++) {
            for (int y = 0; y < WALL_HEIGHT; y++) {
                level.setBlock(new BlockPos(x, GROUND_Y + y, 0), Blocks.STONE.defaultBlockState());
            }
            for (int z = 1; z <= 5; z++) {
                level.setBlock(new BlockPos(x, GROUND_Y - 1, z), Blocks.STONE.defaultBlockState());
            }
        }
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)), playerName);
        player = new ServerPlayer(server, level, profile);
        player.setPos(3.5, GROUND_Y, 4.5);
        client.level = new ClientLevel(level);
        client.player = new LocalPlayer(client.level, profile, new ClientPacketListener(player));
        server.getPlayerList().getPlayers().add(player);
        // The player is an operator, as the owner of a world with cheats on.
        server.operators.add(playerName);
        level.addFreshEntity(player);
    }

    public static StandInGame start(Path gameDir, String playerName, Class<?>... modClasses) throws Exception {
        return new StandInGame(gameDir, playerName, modClasses);
    }

    /** Runs the server's and the client's queued tasks until both queues are empty. */
    public boolean runTasks() {
        boolean any = false;
        while (server.runAllTasks() | client.runAllTasks()) {
            any = true;
        }
        return any;
    }

    /** Runs tasks until the condition holds; false when it did not within the timeout. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runTasks();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Runs tasks until none has arrived for quietMillis (background work has finished). */
    public void settle(long quietMillis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long deadline = last + 15_000;
        while (System.currentTimeMillis() - last < quietMillis && System.currentTimeMillis() < deadline) {
            if (runTasks()) {
                last = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /** A command typed by the player, sent to the server as the client does. */
    public void playerCommand(String command) {
        client.player.connection.sendCommand(command.startsWith("/") ? command.substring(1) : command);
        runTasks();
    }

    public void consoleCommand(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
        runTasks();
    }

    /** Uses the held item on a block face, as the server does on a use-item-on packet. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        InteractionResult result = held.isEmpty() ? InteractionResult.PASS
                : held.getItem().useOn(new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, pos, face));
        runTasks();
        return result;
    }

    /** The entity under the crosshair within 8 blocks, as the client picks it, or null. */
    public EntityHitResult lookedAt() {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(0.0F).scale(8.0D));
        return ProjectileUtil.getEntityHitResult(player, eye, end, null, Entity::isPickable, 64.0D);
    }

    /** Right-clicks the entity the player looks at, as the server does on an interact packet. */
    public InteractionResult interactLookedAt(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        EntityHitResult entityHit = lookedAt();
        InteractionResult result = entityHit != null
                ? entityHit.getEntity().interact(player, InteractionHand.MAIN_HAND, entityHit.getLocation())
                : InteractionResult.PASS;
        player.setShiftKeyDown(false);
        runTasks();
        return result;
    }

    public GuiGraphicsExtractor renderScreen() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (client.gui.screen() != null) {
            client.gui.screen().extractRenderState(graphics, -1, -1, 0.0F);
        }
        return graphics;
    }

    /** Writes every entity but players to a JSON file. */
    public int saveEntities(Path file) throws Exception {
        List<Map<String, Object>> saved = new ArrayList<>();
        for (Entity entity : server.overworld().getAllEntities()) {
            if (entity instanceof Player) {
                continue;
            }
            CompoundTag tag = new CompoundTag();
            entity.saveWithoutId(new ValueOutput(tag));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", entity.getType().getKey().identifier().toString());
            entry.put("data", tag.asMap());
            saved.add(entry);
        }
        Files.writeString(file, new Gson().toJson(saved));
        return saved.size();
    }

    /** Replaces every entity but players with those saved in the file. */
    public int loadEntities(Path file) throws Exception {
        List<Map<String, Object>> saved = new Gson().fromJson(Files.readString(file),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Entity entity : server.overworld().getAllEntities()) {
            if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
        int loaded = 0;
        for (Map<String, Object> entry : saved) {
            EntityType<?> type = EntityType.byString((String) entry.get("id")).orElse(null);
            if (type == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            CompoundTag tag = new CompoundTag(new LinkedHashMap<>((Map<String, Object>) entry.get("data")));
            Entity entity = type.create(server.overworld());
            entity.load(new ValueInput(tag));
            server.overworld().addFreshEntity(entity);
            loaded++;
        }
        runTasks();
        return loaded;
    }
}
