// Stand-in for Minecraft: the client's world. The stand-in shares the server's blocks and entity
// objects instead of keeping tracked copies.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel mirror;

    public ClientLevel(ServerLevel mirror) {
        super(true);
        this.mirror = mirror;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return mirror.getBlockState(pos);
    }

    @Override
    public Entity getEntity(int id) {
        return mirror.getEntity(id);
    }

    @Override
    public Iterable<Entity> getEntities() {
        return mirror.getAllEntities();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    /**
     * Plays nothing here, unlike the game's client level, which plays the sound locally when the
     * local player caused it.
     */
    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
