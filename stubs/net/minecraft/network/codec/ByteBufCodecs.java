// Stand-in for Minecraft's ByteBufCodecs: the codecs the payloads use.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
	public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of((buf, value) -> buf.writeByte(value ? 1 : 0), buf -> buf.readByte() != 0);
	public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
	/**
	 * No 32767-character limit on writing or reading, unlike Minecraft; reads only cap bytes.
	 */
	public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(
			(buf, value) -> buf.writeByteArray(value.getBytes(StandardCharsets.UTF_8)),
			buf -> new String(buf.readByteArray(32767 * 3), StandardCharsets.UTF_8));

	public static StreamCodec<FriendlyByteBuf, byte[]> byteArray(int maxLength) {
		return StreamCodec.of(FriendlyByteBuf::writeByteArray, buf -> buf.readByteArray(maxLength));
	}
}
