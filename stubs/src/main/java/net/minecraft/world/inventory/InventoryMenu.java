// Stand-in for Minecraft: the player's inventory screen; the stand-in client reads the same
// inventory, so there is nothing to send.
package net.minecraft.world.inventory;

public class InventoryMenu {
    public void broadcastChanges() {
    }
}
