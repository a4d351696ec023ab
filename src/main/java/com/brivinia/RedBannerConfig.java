/*
 * Holds the server's image-upload limits as hand-editable JSON in the Fabric config directory, and
 * creates the file with default values when it is absent. get loads one shared instance on its
 * first call. load reads the file with Gson and falls back to defaults, writing them back, when
 * the file is missing, unreadable, malformed or empty.
 */
package com.brivinia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可手动编辑的 JSON 配置。
 * 路径：&lt;minecraft&gt;/config/redbanner.json
 */
public class RedBannerConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("redbanner-config");
    /**
     * Pretty printing keeps the saved file readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** 单张图片最大字节数。 */
    public int maxImageBytes = 2_097_152;
    /** 每个玩家的上传数量上限。 */
    public int maxUploadsPerPlayer = 64;
    /** 非 OP 玩家是否可上传。false 则仅 OP 可上传。 */
    public boolean allowNonOpUploads = true;

    /**
     * Stays null until the first get(); load() never assigns it, so calling load() directly
     * returns a new object and leaves the cached one in place.
     */
    private static RedBannerConfig instance;

    public static RedBannerConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("redbanner.json");
    }

    public static RedBannerConfig load() {
        Path path = path();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                RedBannerConfig cfg = GSON.fromJson(reader, RedBannerConfig.class);
                // Gson returns null for an empty file, which falls through to the defaults below.
                if (cfg != null) return cfg;
            } catch (IOException | JsonSyntaxException e) {
                // After a read failure the defaults are saved over the existing file, so a
                // malformed hand edit is replaced.
                LOGGER.warn("Failed to read redbanner.json, using defaults", e);
            }
        }
        RedBannerConfig cfg = new RedBannerConfig();
        cfg.save();
        return cfg;
    }

    public void save() {
        try {
            // createDirectories does nothing if the directory already exists. Write failures are
            // only logged, and the in-memory values are still used.
            Files.createDirectories(path().getParent());
            try (Writer writer = Files.newBufferedWriter(path())) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to write redbanner.json", e);
        }
    }
}
