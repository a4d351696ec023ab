// Stand-in for Minecraft's Player: level, id, position and chat.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Player {
	private final Level level;
	private final UUID uuid;
	private BlockPos position;

	public Player(Level level, UUID uuid, BlockPos position) {
		this.level = level;
		this.uuid = uuid;
		this.position = position;
	}

	public Level level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public BlockPos blockPosition() {
		return position;
	}

	public void setPos(BlockPos position) {
		this.position = position;
	}

	/**
	 * Prints to standard output, where Minecraft's server player sends the message to the player's
	 * client.
	 */
	public void sendSystemMessage(Component message) {
		System.out.println("[chat] " + message.getString());
	}
}
