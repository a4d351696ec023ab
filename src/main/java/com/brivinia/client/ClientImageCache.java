/*
 * Resolves a 64-character image hash to a registered GPU texture by checking, in order, the
 * in-memory map, a PNG in the game directory's redbanner-cache folder, and finally a one-time
 * ImageRequest to the server. Server replies arrive as ordered ImageData chunks. onImageData
 * reassembles them per hash, checks them against the hash, writes them to disk and registers the
 * texture. registerTexture fills TEXTURES and ASPECTS together, so once textureId returns
 * non-null, aspect returns the real ratio.
 */
package com.brivinia.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.brivinia.RedBannerMod;
import com.brivinia.network.RedBannerPayloads;
import com.brivinia.server.ImageStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** 客户端图片缓存：本地持久化 + GPU 纹理注册，并按需向服务端拉取缺失图片。 */
public final class ClientImageCache {
    /**
     * Files here are named by the full hash plus .png, both when textureId reads them back and
     * when onImageData writes them.
     */
    private static final Path CACHE_DIR = FabricLoader.getInstance().getGameDir().resolve("redbanner-cache");

    /**
     * Keyed by the full hash; holds the texture id registered for each image loaded from disk or
     * network.
     */
    private static final Map<String, Identifier> TEXTURES = new HashMap<>();
    /**
     * Width divided by height per hash, written together with TEXTURES.
     */
    private static final Map<String, Float> ASPECTS = new HashMap<>();
    /**
     * Hashes already requested from the server. This class never removes entries, so a hash is
     * requested at most once, and after that textureId no longer looks for it on disk.
     */
    private static final Set<String> REQUESTED = new HashSet<>();
    /**
     * Chunk streams still in progress, one per hash. An entry is dropped on completion or on any
     * chunk with the wrong total or sequence.
     */
    private static final Map<String, Incoming> INCOMING = new HashMap<>();

    private ClientImageCache() {}

    /**
     * Reassembly state for one hash: the expected byte count, the bytes received so far, and the
     * sequence number the next chunk must carry, starting at 0.
     */
    private static class Incoming {
        final int total;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nextSeq;

        Incoming(int total) {
            this.total = total;
        }
    }

    /**
     * Only the first 16 hex characters go into the texture path; callers pass hashes already
     * checked to be 64 characters.
     */
    private static Identifier textureName(String hash) {
        return Identifier.fromNamespaceAndPath("redbanner", "board_" + hash.substring(0, 16));
    }

    /** 返回可用于渲染的纹理；尚未就绪时返回 null（并向服务端发起拉取请求）。 */
    @Nullable
    public static Identifier textureId(String hash) {
        // Rejects anything not exactly 64 characters before textureName and registerTexture take
        // substrings that need at least 16.
        if (hash == null || hash.length() != 64) return null;
        Identifier existing = TEXTURES.get(hash);
        if (existing != null) return existing;

        Path file = CACHE_DIR.resolve(hash + ".png");
        // The disk cache is consulted only before a request has been sent; if reading the file
        // fails, control falls through to the network request.
        if (!REQUESTED.contains(hash) && Files.exists(file)) {
            Identifier cached = registerFromFile(hash, file);
            if (cached != null) return cached;
        }

        // The hash is marked as requested even when canSend is false, so a later call sends
        // nothing for it.
        if (REQUESTED.add(hash) && ClientPlayNetworking.canSend(RedBannerPayloads.ImageRequest.TYPE)) {
            ClientPlayNetworking.send(new RedBannerPayloads.ImageRequest(hash));
        }
        return null;
    }

    /** 纹理宽高比，未知时给 4:3 默认值。 */
    public static float aspect(String hash) {
        Float value = ASPECTS.get(hash);
        // Fallback 4/3 ≈ 1.333 applies until registerTexture records the real ratio.
        return value == null ? 4f / 3f : value;
    }

    @Nullable
    private static Identifier registerFromFile(String hash, Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            return registerTexture(hash, NativeImage.read(in));
        } catch (IOException e) {
            RedBannerMod.LOGGER.warn("读取缓存图片失败 {}", hash, e);
            return null;
        }
    }

    /**
     * Math.max(1, height) keeps a zero height from dividing by zero; a 512x384 image records
     * 1.333.
     */
    private static Identifier registerTexture(String hash, NativeImage image) {
        Identifier id = textureName(hash);
        DynamicTexture texture = new DynamicTexture(() -> "redbanner-board-" + hash.substring(0, 12), image);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        TEXTURES.put(hash, id);
        ASPECTS.put(hash, (float) image.getWidth() / Math.max(1, image.getHeight()));
        return id;
    }

    /** 接收服务端推送的图片分片；收齐并校验后落盘、注册纹理。 */
    public static void onImageData(RedBannerPayloads.ImageData payload) {
        String hash = payload.sha256();
        // The first chunk for a hash sizes the buffer from its totalBytes. Later chunks must
        // repeat that total and carry the next sequence number, or the partial stream is
        // discarded; a fresh chunk with seq 0 then starts over.
        Incoming incoming = INCOMING.computeIfAbsent(hash, h -> new Incoming(payload.totalBytes()));
        if (incoming.total != payload.totalBytes() || payload.seq() != incoming.nextSeq) {
            INCOMING.remove(hash);
            return;
        }
        incoming.nextSeq++;
        incoming.buffer.write(payload.data(), 0, payload.data().length);
        // Completion is judged by byte count: a 40000-byte image in 16384-byte chunks finishes on
        // seq 2, after 16384 + 16384 + 7232 bytes.
        if (incoming.buffer.size() < incoming.total) return;

        INCOMING.remove(hash);
        byte[] bytes = incoming.buffer.toByteArray();
        // The reassembled bytes must hash back to their key, so a corrupted or mixed stream is
        // never cached or shown.
        if (!ImageStore.sha256Hex(bytes).equals(hash)) {
            RedBannerMod.LOGGER.warn("图片校验和不匹配，丢弃 {}", hash);
            return;
        }
        try {
            // The file is written before decoding, so a later session can load it from disk
            // through textureId.
            Files.createDirectories(CACHE_DIR);
            Files.write(CACHE_DIR.resolve(hash + ".png"), bytes);
            registerTexture(hash, NativeImage.read(bytes));
        } catch (IOException e) {
            RedBannerMod.LOGGER.warn("保存/注册图片失败 {}", hash, e);
        }
    }
}
