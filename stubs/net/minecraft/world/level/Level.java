// Stand-in for Minecraft's Level: blocks and block entities in memory, on the server's or the client's side.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

public class Level implements BlockGetter {
	private final boolean clientSide;
	private final MinecraftServer server;
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

	public Level(boolean clientSide, MinecraftServer server) {
		this.clientSide = clientSide;
		this.server = server;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public MinecraftServer getServer() {
		return server;
	}

	/**
	 * Ignores the flags and always returns true, where Minecraft returns false when nothing
	 * changed.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		states.put(pos, state);
		blockEntities.remove(pos);
		if (state.getBlock() instanceof EntityBlock entityBlock) {
			BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
			if (blockEntity != null) {
				blockEntity.setLevel(this);
				blockEntities.put(pos, blockEntity);
			}
		}
		return true;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return states.get(pos);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** On the server, hands the block entity's update packet to the client's copy of it. */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		BlockEntity blockEntity = getBlockEntity(pos);
		if (clientSide || blockEntity == null) {
			return;
		}
		// Writes the tag straight into the client's level, where Minecraft sends the packet over
		// the network.
		ClientboundBlockEntityDataPacket packet = blockEntity.getUpdatePacket();
		BlockEntity clientCopy = Minecraft.getInstance().level.getBlockEntity(pos);
		if (packet != null && clientCopy != null) {
			clientCopy.loadCustomOnly(new ValueInput(packet.tag()));
		}
	}
}
