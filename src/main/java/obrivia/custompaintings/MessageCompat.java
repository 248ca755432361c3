package obrivia.custompaintings;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * One place that shows a message to a player, so callers on either side do not depend on how the
 * game delivers it.
 */
public final class MessageCompat {
    private MessageCompat() {
    }

    /** Shows the message on the player's action bar when actionBar is true, in chat otherwise. */
    public static void display(Player player, Component message, boolean actionBar) {
        player.displayClientMessage(message, actionBar);
    }
}
