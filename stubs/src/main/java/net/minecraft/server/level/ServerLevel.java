// Stand-in for Minecraft: the server's world. Adding an entity starts its tracking by every
// player, and a joining player starts tracking every entity.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerLevel extends Level {
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Integer, Entity> entities = new ConcurrentHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    public final List<String> soundLog = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    /**
     * Stores the state with no update flags, neighbour updates or result, unlike Minecraft's
     * setBlock, which takes flags and returns whether the block changed.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    @Override
    public Iterable<Entity> getEntities() {
        return getAllEntities();
    }

    public Iterable<Entity> getAllEntities() {
        List<Entity> sorted = new ArrayList<>(entities.values());
        sorted.sort((a, b) -> Integer.compare(a.getId(), b.getId()));
        return sorted;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        if (entity instanceof ServerPlayer player) {
            players.add(player);
            for (Entity other : getAllEntities()) {
                if (other != player) {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
                }
            }
        } else {
            for (ServerPlayer player : List.copyOf(players)) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
        players.remove(entity);
    }

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundLog.add(sound.location() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }
}
