// Stand-in for Minecraft's ServerPlayer: the player as the server sees it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
	private final NameAndId nameAndId;

	public ServerPlayer(Level level, NameAndId nameAndId, BlockPos position) {
		super(level, nameAndId.id(), position);
		this.nameAndId = nameAndId;
	}

	public NameAndId nameAndId() {
		return nameAndId;
	}
}
