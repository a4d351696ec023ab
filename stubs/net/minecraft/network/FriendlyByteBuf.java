// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with var-ints and byte arrays.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
	private byte[] data = new byte[64];
	private int writerIndex;
	private int readerIndex;

	public void writeByte(int value) {
		if (writerIndex == data.length) {
			data = Arrays.copyOf(data, data.length * 2);
		}
		data[writerIndex++] = (byte) value;
	}

	public byte readByte() {
		if (readerIndex >= writerIndex) {
			throw new IndexOutOfBoundsException("No bytes left to read");
		}
		return data[readerIndex++];
	}

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalArgumentException("VarInt too big");
	}

	public void writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		for (byte b : bytes) {
			writeByte(b);
		}
	}

	public byte[] readByteArray(int maxLength) {
		int length = readVarInt();
		if (length > maxLength) {
			// Throws IllegalArgumentException here where Minecraft throws Netty's
			// DecoderException.
			throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
		}
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = readByte();
		}
		return bytes;
	}
}
