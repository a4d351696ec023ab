/*
 * Checks player-uploaded PNG images, stores them in the world folder named by their SHA-256 hex,
 * and streams them back when a client asks. handleUploadStart checks permission, hash format, size
 * and quota, then records a PendingUpload keyed by player UUID. handleUploadChunk appends chunks
 * in order until the declared length is reached. finishUpload then verifies the bytes, writes the
 * file, counts it and attaches it to a nearby board. init must run first because it sets the paths
 * the handlers resolve against.
 */
package com.brivinia.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivinia.CustomBoardBlockEntity;
import com.brivinia.RedBannerConfig;
import com.brivinia.network.RedBannerPayloads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务端图片库：校验后将 PNG 以内容哈希命名存入世界目录，供客户端按需拉取。
 */
public final class ImageStore {

	private static final Logger LOGGER = LoggerFactory.getLogger("redbanner-images");
	private static final Gson GSON = new Gson();

	/** 图片分块大小（字节）。 */
	private static final int CHUNK_SIZE = 16_384;
	/** PNG 文件头魔数。 */
	private static final byte[] PNG_MAGIC = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
	/** 允许的最大图片边长（像素）。 */
	private static final int MAX_IMAGE_DIM = 1024;

	private static Path imageDir;

	/** 玩家 UUID → 正在上传的图片。 */
	private static final Map<UUID, PendingUpload> PENDING = new HashMap<>();
	/** 玩家 UUID → 已上传数量（持久化）。 */
	private static final Map<UUID, Integer> UPLOAD_COUNTS = new HashMap<>();
	private static Path countsFile;

	private ImageStore() {
	}

	/**
	 * One upload in progress: the expected hash and length, the target board, the bytes received
	 * so far, and the seq the next chunk must carry, which starts at 0.
	 */
	private static class PendingUpload {
		final String hash;
		final int total;
		final BlockPos pos;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nextSeq;

		PendingUpload(String hash, int total, BlockPos pos) {
			this.hash = hash;
			this.total = total;
			this.pos = pos;
		}
	}

	public static void init(MinecraftServer server) {
		// The count file sits inside the image folder, so creating that folder also creates the
		// parent the count file needs.
		imageDir = server.getWorldPath(LevelResource.ROOT).resolve("redbanner-images");
		countsFile = imageDir.resolve("uploads.json");
		try {
			Files.createDirectories(imageDir);
		} catch (IOException e) {
			LOGGER.warn("无法创建图片目录", e);
		}
		loadCounts();
	}

	private static void loadCounts() {
		// Cleared first so counts from an earlier world do not carry over when the file is missing
		// or unreadable.
		UPLOAD_COUNTS.clear();
		if (countsFile == null || !Files.exists(countsFile))
			return;
		try (Reader reader = Files.newBufferedReader(countsFile)) {
			Type type = new TypeToken<Map<String, Integer>>() {
			}.getType();
			Map<String, Integer> raw = GSON.fromJson(reader, type);
			if (raw != null) {
				// Keys are stored as UUID strings; a malformed key lands in the catch, keeping
				// only the entries added before it.
				raw.forEach((k, v) -> UPLOAD_COUNTS.put(UUID.fromString(k), v));
			}
		} catch (Exception e) {
			LOGGER.warn("读取上传计数失败", e);
		}
	}

	private static void saveCounts() {
		try (Writer writer = Files.newBufferedWriter(countsFile)) {
			Map<String, Integer> raw = new HashMap<>();
			UPLOAD_COUNTS.forEach((k, v) -> raw.put(k.toString(), v));
			GSON.toJson(raw, writer);
		} catch (IOException e) {
			LOGGER.warn("写入上传计数失败", e);
		}
	}

	/** 处理上传开始：校验权限、大小、数量配额。 */
	public static void handleUploadStart(ServerPlayer player, RedBannerPayloads.UploadStart payload) {
		RedBannerConfig config = RedBannerConfig.get();
		if (!config.allowNonOpUploads) {
			if (!player.level().getServer().getPlayerList().isOp(player.nameAndId())) {
				reply(player, false, "服务器仅允许 OP 上传图片");
				return;
			}
		}
		String hash = payload.sha256();
		// Accepts only lowercase 64-digit hex, the form sha256Hex produces, so the hash can only
		// name a file directly inside imageDir.
		if (!hash.matches("[0-9a-f]{64}")) {
			reply(player, false, "非法的图片校验和");
			return;
		}
		// Zero and negative lengths are rejected too. The limit is shown in whole KB, so 2000000
		// bytes shows as 1953KB.
		if (payload.totalBytes() <= 0 || payload.totalBytes() > config.maxImageBytes) {
			reply(player, false, "图片超过大小上限（" + config.maxImageBytes / 1024 + "KB）");
			return;
		}
		// 已达上限时，仍允许上传服务端已存在的相同图片
		if (UPLOAD_COUNTS.getOrDefault(player.getUUID(), 0) >= config.maxUploadsPerPlayer
				&& !Files.exists(imageDir.resolve(hash + ".png"))) {
			reply(player, false, "已达每人上传数量上限（" + config.maxUploadsPerPlayer + " 张）");
			return;
		}
		// A new start replaces any earlier pending upload from the same player and discards its
		// buffered bytes.
		PENDING.put(player.getUUID(), new PendingUpload(hash, payload.totalBytes(), payload.pos().immutable()));
	}

	/** 处理上传分块。 */
	public static void handleUploadChunk(ServerPlayer player, RedBannerPayloads.UploadChunk payload) {
		PendingUpload pending = PENDING.get(player.getUUID());
		// A chunk with no matching upload is ignored without cancelling the current one.
		if (pending == null || !pending.hash.equals(payload.sha256())) {
			return;
		}
		// Chunks are appended blindly, so any gap or repeat cancels the whole upload.
		if (payload.seq() != pending.nextSeq) {
			PENDING.remove(player.getUUID());
			reply(player, false, "上传分块乱序，请重试");
			return;
		}
		pending.nextSeq++;
		pending.buffer.write(payload.data(), 0, payload.data().length);
		// With a declared total of 40000 bytes, a chunk that pushes the buffer to 40001 fails
		// here, while one that reaches exactly 40000 completes below.
		if (pending.buffer.size() > pending.total) {
			PENDING.remove(player.getUUID());
			reply(player, false, "上传数据超出声明大小");
			return;
		}
		if (pending.buffer.size() == pending.total) {
			// The upload is removed before finishing so that any later chunk finds no pending
			// entry.
			PENDING.remove(player.getUUID());
			finishUpload(player, pending);
		}
	}

	private static void finishUpload(ServerPlayer player, PendingUpload pending) {
		byte[] bytes = pending.buffer.toByteArray();
		if (bytes.length < 8 || !startsWith(bytes, PNG_MAGIC)) {
			reply(player, false, "数据不是有效的 PNG 图片");
			return;
		}
		if (!hasReasonableDimensions(bytes)) {
			reply(player, false, "图片尺寸过大或头部异常（长宽上限 " + MAX_IMAGE_DIM + " 像素）");
			return;
		}
		// Checking the recomputed hash against the declared one ties the file name to the content.
		String actual = sha256Hex(bytes);
		if (!actual.equals(pending.hash)) {
			reply(player, false, "图片校验和不匹配");
			return;
		}
		try {
			Files.write(imageDir.resolve(pending.hash + ".png"), bytes);
		} catch (IOException e) {
			reply(player, false, "服务端保存图片失败");
			return;
		}
		// The count grows even when an identical file was already stored; merge starts a new
		// player at 1.
		UPLOAD_COUNTS.merge(player.getUUID(), 1, Integer::sum);
		saveCounts();

		// 将图片哈希写入目标文宣栏（校验目标仍是文宣栏且仍在附近）
		BlockEntity be = player.level().getBlockEntity(pending.pos);
		// A squared distance of 256 means the player must be within 16 blocks of the board.
		// Otherwise the file is still kept and counted, but the board is left unchanged.
		if (be instanceof CustomBoardBlockEntity board
				&& pending.pos.distSqr(player.blockPosition()) <= 256.0) {
			board.setImageHash(pending.hash);
			reply(player, true, "图片已上传并展示");
		} else {
			reply(player, true, "图片已上传，但目标宣传栏不存在或距离过远");
		}
	}

	/** 处理图片下载请求：按分块发回 PNG 字节数据。 */
	public static void handleImageRequest(ServerPlayer player, RedBannerPayloads.ImageRequest payload) {
		String hash = payload.sha256();
		// A bad hash, a missing file or an oversized file gets no reply at all.
		if (!hash.matches("[0-9a-f]{64}"))
			return;
		Path file = imageDir.resolve(hash + ".png");
		if (!Files.exists(file))
			return;
		try {
			byte[] bytes = Files.readAllBytes(file);
			// 发送前再校验一次大小，不发送超过当前上限的图片
			if (bytes.length > RedBannerConfig.get().maxImageBytes) {
				return;
			}
			int seq = 0;
			// A 40000-byte image goes out as chunks of 16384, 16384 and 7232 bytes with seq 0, 1
			// and 2.
			for (int offset = 0; offset < bytes.length; offset += CHUNK_SIZE) {
				int len = Math.min(CHUNK_SIZE, bytes.length - offset);
				byte[] chunk = new byte[len];
				System.arraycopy(bytes, offset, chunk, 0, len);
				ServerPlayNetworking.send(player, new RedBannerPayloads.ImageData(hash, bytes.length, seq++, chunk));
			}
		} catch (IOException e) {
			LOGGER.warn("读取图片失败 {}", hash, e);
		}
	}

	private static void reply(ServerPlayer player, boolean ok, String message) {
		ServerPlayNetworking.send(player, new RedBannerPayloads.UploadResult(ok, message));
	}

	/**
	 * Requires data to be at least as long as prefix; finishUpload checks for 8 bytes first.
	 */
	private static boolean startsWith(byte[] data, byte[] prefix) {
		for (int i = 0; i < prefix.length; i++) {
			if (data[i] != prefix[i])
				return false;
		}
		return true;
	}

	/**
	 * 从 PNG IHDR 头读取并校验图片尺寸，拒绝尺寸异常的图片。
	 */
	private static boolean hasReasonableDimensions(byte[] png) {
		// 魔数(8) + IHDR 长度(4) + 'IHDR'(4) + 宽(4) + 高(4)
		if (png.length < 24)
			return false;
		// The first chunk must be IHDR, so that width sits at offset 16 and height at offset 20.
		if (png[12] != 'I' || png[13] != 'H' || png[14] != 'D' || png[15] != 'R')
			return false;
		int width = readIntBE(png, 16);
		int height = readIntBE(png, 20);
		// The values are read as signed ints, so a value with its high bit set is negative and
		// fails the lower bound.
		return width >= 1 && height >= 1 && width <= MAX_IMAGE_DIM && height <= MAX_IMAGE_DIM;
	}

	private static int readIntBE(byte[] data, int offset) {
		// Takes the most significant byte first, and masks each byte to stop sign extension; for
		// example, bytes 00 00 04 00 give 1024.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	public static void clearPending(ServerPlayer player) {
		PENDING.remove(player.getUUID());
	}

	public static String sha256Hex(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
			StringBuilder sb = new StringBuilder(64);
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, which gives the 64-character form
				// that handleUploadStart accepts.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
