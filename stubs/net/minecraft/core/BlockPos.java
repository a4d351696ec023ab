// Stand-in for Minecraft's BlockPos: a block's position.
package net.minecraft.core;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int x, int y, int z) {
	public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of((buf, pos) -> {
		// Three var-ints, not Minecraft's single packed long.
		buf.writeVarInt(pos.x);
		buf.writeVarInt(pos.y);
		buf.writeVarInt(pos.z);
	}, buf -> new BlockPos(buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

	public BlockPos immutable() {
		return this;
	}

	public double distSqr(BlockPos other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}
}
