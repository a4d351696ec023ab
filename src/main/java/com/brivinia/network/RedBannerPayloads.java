/*
 * Defines the five custom packets for moving banner images between client and server, and how each
 * one is written to and read from a buffer. An upload opens with UploadStart, sends its bytes as
 * numbered UploadChunk packets tied to the same hash, and ends with an UploadResult. A download
 * sends ImageRequest and receives ImageData chunks. Each payload exposes a Type in the redbanner
 * namespace.
 */
package com.brivinia.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 自定义网络载荷定义。图片数据分块传输，由服务端持久化，客户端按哈希按需下载。
 */
public final class RedBannerPayloads {

	private RedBannerPayloads() {
	}

	/**
	 * Puts every packet path under the shared redbanner namespace.
	 */
	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("redbanner", path);
	}

	/** 客户端 → 服务端：开始上传，声明图片名称、字节数、校验和与目标文宣栏。 */
	public record UploadStart(String name, int totalBytes, String sha256, BlockPos pos) implements CustomPacketPayload {
		public static final Type<UploadStart> TYPE = new Type<>(id("upload_start"));
		/**
		 * Fields are encoded in the listed order and decoded through the canonical constructor, so
		 * reordering record components means reordering these pairs too.
		 */
		public static final StreamCodec<FriendlyByteBuf, UploadStart> CODEC = StreamCodec.composite(
				ByteBufCodecs.STRING_UTF8, UploadStart::name,
				ByteBufCodecs.VAR_INT, UploadStart::totalBytes,
				ByteBufCodecs.STRING_UTF8, UploadStart::sha256,
				BlockPos.STREAM_CODEC, UploadStart::pos,
				UploadStart::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** 客户端 → 服务端：一个图片数据分块。 */
	public record UploadChunk(String sha256, int seq, byte[] data) implements CustomPacketPayload {
		public static final Type<UploadChunk> TYPE = new Type<>(id("upload_chunk"));
		/**
		 * Decoding rejects data arrays longer than 32767 bytes, so each chunk sent must stay under
		 * that size; the server's 16384-byte chunks fit.
		 */
		public static final StreamCodec<FriendlyByteBuf, UploadChunk> CODEC = StreamCodec.composite(
				ByteBufCodecs.STRING_UTF8, UploadChunk::sha256,
				ByteBufCodecs.VAR_INT, UploadChunk::seq,
				ByteBufCodecs.byteArray(32767), UploadChunk::data,
				UploadChunk::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** 客户端 → 服务端：请求某个哈希的图片数据。 */
	public record ImageRequest(String sha256) implements CustomPacketPayload {
		public static final Type<ImageRequest> TYPE = new Type<>(id("image_request"));
		public static final StreamCodec<FriendlyByteBuf, ImageRequest> CODEC = StreamCodec.composite(
				ByteBufCodecs.STRING_UTF8, ImageRequest::sha256,
				ImageRequest::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** 服务端 → 客户端：上传结果提示。 */
	public record UploadResult(boolean ok, String message) implements CustomPacketPayload {
		public static final Type<UploadResult> TYPE = new Type<>(id("upload_result"));
		public static final StreamCodec<FriendlyByteBuf, UploadResult> CODEC = StreamCodec.composite(
				ByteBufCodecs.BOOL, UploadResult::ok,
				ByteBufCodecs.STRING_UTF8, UploadResult::message,
				UploadResult::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** 服务端 → 客户端：一个图片数据分块。 */
	public record ImageData(String sha256, int totalBytes, int seq, byte[] data) implements CustomPacketPayload {
		public static final Type<ImageData> TYPE = new Type<>(id("image_data"));
		/**
		 * totalBytes travels with every chunk, so a receiver gets the full length from any single
		 * chunk without a separate start packet.
		 */
		public static final StreamCodec<FriendlyByteBuf, ImageData> CODEC = StreamCodec.composite(
				ByteBufCodecs.STRING_UTF8, ImageData::sha256,
				ByteBufCodecs.VAR_INT, ImageData::totalBytes,
				ByteBufCodecs.VAR_INT, ImageData::seq,
				ByteBufCodecs.byteArray(32767), ImageData::data,
				ImageData::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}
}
