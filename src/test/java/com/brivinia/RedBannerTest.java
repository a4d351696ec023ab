/*
 * Runs the mod inside one GameHost started on a temporary game folder and checks it through text
 * commands whose printed output is captured. capture swaps System.out and then drains
 * PayloadTypeRegistry's queue, so packets sent during an action, and the replies they trigger, are
 * handled before the output is returned. The host, its folder and the colour counter are shared by
 * every test; each test places its board at its own x on row y 64, z 4, so tests do not overwrite
 * each other's boards. Tests that change RedBannerConfig or op status put them back in finally
 * blocks.
 */
package com.brivinia;

import static org.junit.jupiter.api.Assertions.*;

import com.brivinia.client.ClientImageCache;
import com.brivinia.client.CustomBoardScreen;
import com.brivinia.network.RedBannerPayloads.ImageData;
import com.brivinia.network.RedBannerPayloads.UploadChunk;
import com.brivinia.network.RedBannerPayloads.UploadStart;
import com.brivinia.server.ImageStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.main.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Starts the mod once, as GameHost does, in a scratch game folder; each test uses its own board. */
class RedBannerTest {
    static GameHost host;
    static Path game;
    /**
     * Where the server keeps stored images and uploads.json, as the upload tests read them.
     */
    static Path images;
    /**
     * Shared across all tests and bumped by every png call, so the n-th image is filled with n *
     * 0x0A1B2C: the first with 0x0A1B2C, the second with 0x143658. Size alone cannot keep hashes
     * apart, because several tests use the same size.
     */
    static int color = 1;

    @BeforeAll
    static void start() throws Exception {
        game = Files.createTempDirectory("redbanner");
        host = GameHost.start(game);
        images = game.resolve("world/redbanner-images");
    }

    /**
     * Returns everything printed while action runs and while the queued deliveries run after it,
     * decoded as UTF-8 so that the Chinese chat lines compare exactly.
     */
    static String capture(Executable action) throws Throwable {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.execute();
            // Draining inside the capture makes the deliveries print into out; otherwise an
            // UploadStart sent by action would only sit in the queue.
            PayloadTypeRegistry.runQueue();
        } finally {
            // Restored even when action or a delivery throws, so a failing test does not leave
            // System.out redirected for the tests after it.
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs the commands in order and returns their combined output.
     */
    static String run(String... commands) throws Throwable {
        return capture(() -> {
            for (String command : commands) {
                host.run(command);
            }
        });
    }

    /** A PNG of one new colour, so that each has its own hash. */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(color++ * 0x0A1B2C));
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Sends the whole of data as chunk 0 after an UploadStart that declares total and hash for the
     * board at pos. The refusal tests pass a total or hash that does not fit data on purpose.
     */
    static String upload(byte[] data, String hash, int total, BlockPos pos) throws Throwable {
        return capture(() -> {
            ClientPlayNetworking.send(new UploadStart("a.png", total, hash, pos));
            ClientPlayNetworking.send(new UploadChunk(hash, 0, data));
        });
    }

    /**
     * Reads the board from the client's or the server's level, so a test can compare both copies.
     * The cast fails if pos holds another kind of block entity.
     */
    static CustomBoardBlockEntity board(boolean client, BlockPos pos) {
        return (CustomBoardBlockEntity) (client ? host.clientLevel : host.serverLevel).getBlockEntity(pos);
    }

    /**
     * Only x varies. y 64 and z 4 are fixed, which showCached and the render commands also rely
     * on.
     */
    static BlockPos placeBoard(int x, String facing) throws Throwable {
        run("place redbanner:custom_board " + x + " 64 4 " + facing);
        return new BlockPos(x, 64, 4);
    }

    /**
     * Empties the client's uploads folder, then writes the files as a.png, b.png and so on, so
     * their names sort in argument order. With no arguments the folder ends up empty.
     */
    static void uploads(byte[]... files) throws IOException {
        Path dir = Files.createDirectories(CustomBoardScreen.uploadsDir());
        for (File old : dir.toFile().listFiles()) {
            old.delete();
        }
        for (int i = 0; i < files.length; i++) {
            Files.write(dir.resolve((char) ('a' + i) + ".png"), files[i]);
        }
    }

    /**
     * Width of the image the server board now shows, read from the stored file named by its hash.
     * The screen test's images are 11 to 15 pixels wide, so the width tells which one was picked.
     */
    static int shownWidth(BlockPos pos) throws IOException {
        return ImageIO.read(images.resolve(board(false, pos).imageHash() + ".png").toFile()).getWidth();
    }

    @Test
    void loadRegistersBlocksEntityRendererAndReceivers() {
        assertEquals(15, RedBannerMod.ALL_BLOCKS.size());
        for (Block block : RedBannerMod.ALL_BLOCKS) {
            assertSame(block.asItem(), BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(block)));
        }
        assertNotNull(BlockEntityRendererRegistry.get(RedBannerMod.CUSTOM_BOARD_ENTITY));
        assertEquals(3, PayloadTypeRegistry.serverboundPlay().receivers.size());
        assertEquals(2, PayloadTypeRegistry.clientboundPlay().receivers.size());
    }

    @Test
    void tabListsTheBlocksInOrder() throws Throwable {
        List<String> lines = run("tab").lines().collect(Collectors.toList());
        assertEquals("tab redbanner:main \"Red Banner\", icon redbanner:board_hexin", lines.get(0));
        // A header line plus one line per block gives 16 lines for the 15 blocks, with the custom
        // board last.
        assertEquals(16, lines.size());
        assertEquals("  redbanner:banner_chuxin", lines.get(1));
        assertEquals("  redbanner:custom_board", lines.get(15));
    }

    @Test
    void placedBlocksFaceTheLookAndTurnTheirOutline() throws Throwable {
        // Bounds are in sixteenths of a block, and the thin side of each outline moves with
        // facing: the north board is 1/16 deep along z, while the east banner is 1/16 wide along x
        // at the far edge.
        assertTrue(run("place redbanner:banner_chuxin 0 64 3 east").contains(
                "facing east, bounds x 15/16 to 16/16, y 2/16 to 14/16, z 0/16 to 16/16"));
        assertTrue(run("place redbanner:vertical_hexin1 0 65 3 west").contains(
                "facing west, bounds x 0/16 to 1/16, y 0/16 to 16/16, z 5/16 to 11/16"));
        assertTrue(run("place redbanner:board_anquan 0 66 3 north").contains(
                "facing north, bounds x 0/16 to 16/16, y 0/16 to 16/16, z 0/16 to 1/16"));
    }

    @Test
    void configIsRewrittenWhenEmptyOrMalformedAndKeepsHandEdits() throws IOException {
        Path file = RedBannerConfig.path();
        try {
            // Both an empty file and an unparsable one are replaced by defaults, as the quota of
            // 64 and the rewritten allowNonOpUploads line show.
            for (String broken : new String[] {"", "{oops"}) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, broken);
                assertEquals(64, RedBannerConfig.load().maxUploadsPerPlayer);
                assertTrue(Files.readString(file).contains("\"allowNonOpUploads\": true"));
            }
            // A file that sets only two keys keeps them, and maxImageBytes falls back to
            // 2_097_152, which is 2048 × 1024, the 2048KB named in the size refusal later.
            Files.writeString(file, "{\"maxUploadsPerPlayer\": 3, \"allowNonOpUploads\": false}");
            RedBannerConfig edited = RedBannerConfig.load();
            assertEquals(3, edited.maxUploadsPerPlayer);
            assertFalse(edited.allowNonOpUploads);
            assertEquals(2_097_152, edited.maxImageBytes);
        } finally {
            // Deleted afterwards so no hand-edited config is left for later loads.
            Files.deleteIfExists(file);
        }
    }

    @Test
    void screenListsImagesSortedAndScrollsWithinBounds() throws Throwable {
        BlockPos pos = placeBoard(3, "south");
        uploads();
        // With the uploads folder empty, a click where the first row would be selects nothing.
        assertTrue(run("use 3 64 4", "click 200 50").contains("clicked: false"));
        uploads(png(11, 11), png(12, 12), png(13, 13), png(14, 14), png(15, 15));
        // This file sorts before a.png but is not a PNG; the screenshot check below still finds
        // a.png's colour in the first row.
        Files.writeString(CustomBoardScreen.uploadsDir().resolve("0-notes.txt"), "not an image");
        // The click at 100, 245 opens the uploads folder, which the Blaze3D stub prints as an
        // [open] line.
        assertTrue(run("click 100 245").contains("[open] " + CustomBoardScreen.uploadsDir()));
        run("click 300 245", "screenshot list.png");
        BufferedImage shot = ImageIO.read(game.resolve("list.png").toFile());
        assertEquals(ImageIO.read(CustomBoardScreen.uploadsDir().resolve("a.png").toFile()).getRGB(0, 0), shot.getRGB(100, 50));
        // Scrolling by 10 stops at the first entry, so the click at y 33 picks a.png, which is 11
        // pixels wide.
        run("scroll 10", "click 200 33");
        assertEquals(11, shownWidth(pos));
        // The board is used again to reopen the screen. Scrolling by -10 stops at the last entry,
        // so the click at y 229 picks e.png, which is 15 pixels wide.
        run("use 3 64 4", "scroll -10", "click 200 229");
        assertEquals(15, shownWidth(pos));
    }

    @Test
    void uploadStoresCountsAndShowsTheScaledImage() throws Throwable {
        BlockPos pos = placeBoard(2, "south");
        uploads(png(600, 300));
        // Using the board and clicking the first row uploads the only file, a.png.
        assertTrue(run("use 2 64 4", "click 200 50").contains("[chat] 图片已上传并展示"));
        String hash = board(false, pos).imageHash();
        // The client's copy of the board has the same hash, carried by the block update.
        assertEquals(hash, board(true, pos).imageHash());
        BufferedImage stored = ImageIO.read(images.resolve(hash + ".png").toFile());
        // The 600 × 300 image is stored as 512 × 256: scaled down to 512 wide, keeping its 2:1
        // aspect.
        assertEquals(512, stored.getWidth());
        assertEquals(256, stored.getHeight());
        // The uploader's UUID is recorded in uploads.json, which the quota test reads as a
        // per-player count.
        assertTrue(Files.readString(images.resolve("uploads.json")).contains(host.player.getUUID().toString()));
    }

    @Test
    void renderAsksForTheImageThenDrawsItFromTheCache() throws Throwable {
        BlockPos pos = placeBoard(4, "south");
        byte[] image = png(40, 20);
        String hash = ImageStore.sha256Hex(image);
        // Uploads straight through the payloads, so the server stores the image while the client
        // cache has nothing yet.
        upload(image, hash, image.length, pos);
        // The first render finds no cached image and draws nothing; the reply it leads to arrives
        // while capture drains the queue.
        assertTrue(run("render 4 64 4").contains("nothing drawn"));
        // The second render uses a texture named with the first 16 hex digits of the hash.
        assertTrue(run("render 4 64 4").contains("texture redbanner:board_" + hash.substring(0, 16)));
        // The cached file is byte-for-byte the uploaded PNG.
        assertArrayEquals(image, Files.readAllBytes(game.resolve("redbanner-cache/" + hash + ".png")));
    }

    /** Shows an image that only the client's cache holds, so it draws on the first render without asking. */
    static String showCached(BlockPos pos, int width, int height) throws Throwable {
        byte[] image = png(width, height);
        String hash = ImageStore.sha256Hex(image);
        Files.createDirectories(game.resolve("redbanner-cache"));
        Files.write(game.resolve("redbanner-cache/" + hash + ".png"), image);
        // setImageHash sends a block update to the client, whose cache already holds the file.
        board(false, pos).setImageHash(hash);
        // Renders at pos's x, with the y 64 and z 4 that placeBoard uses.
        return run("render " + pos.x() + " 64 4");
    }

    @Test
    void quadKeepsTheAspectAndTurnsWithTheBoard() throws Throwable {
        // For the 40 × 20 image facing south, the quad spans x 4.156 to 5.844 (1.688) and y 64.578
        // to 65.422 (0.844), which keeps 2:1. It lies flat at z 4.931 with normal +z.
        assertTrue(showCached(placeBoard(5, "south"), 40, 20).contains(
                "quad (4.156 65.422 4.931) (4.156 64.578 4.931) (5.844 64.578 4.931) (5.844 65.422 4.931) normal (0 0 1)"));
        // The 20 × 40 image swaps the spans: 0.844 wide and 1.688 high.
        assertTrue(showCached(placeBoard(6, "south"), 20, 40).contains(
                "quad (5.578 65.844 4.931) (5.578 64.156 4.931) (6.422 64.156 4.931) (6.422 65.844 4.931) normal (0 0 1)"));
        // Facing east, the same 1.688 span runs along z, from 5.844 down to 4.156, at x 7.931 with
        // normal +x.
        assertTrue(showCached(placeBoard(7, "east"), 40, 20).contains(
                "quad (7.931 65.422 5.844) (7.931 64.578 5.844) (7.931 64.578 4.156) (7.931 65.422 4.156) normal (1 0 0)"));
    }

    @Test
    void boardKeepsItsImageThroughSaveAndLoad() {
        BlockPos pos = new BlockPos(0, 0, 0);
        // Neither entity is in a level, so setImageHash only marks it changed and sends no block
        // update.
        CustomBoardBlockEntity saved = new CustomBoardBlockEntity(pos, RedBannerMod.CUSTOM_BOARD.defaultBlockState());
        // 64 hex digits, the length of a SHA-256 hex string.
        saved.setImageHash("ab".repeat(32));
        CustomBoardBlockEntity loaded = new CustomBoardBlockEntity(pos, RedBannerMod.CUSTOM_BOARD.defaultBlockState());
        // Round-trips through saveCustomOnly and loadCustomOnly, the same custom data that
        // getUpdateTag sends.
        loaded.loadCustomOnly(new ValueInput(saved.saveCustomOnly(null)));
        assertEquals("ab".repeat(32), loaded.imageHash());
    }

    @Test
    void leavingDropsTheUploadAndCountsSurviveARestart() throws Throwable {
        BlockPos pos = placeBoard(8, "south");
        byte[] image = png(8, 8);
        String hash = ImageStore.sha256Hex(image);
        // Starts an upload but sends no chunk before the player rejoins.
        capture(() -> ClientPlayNetworking.send(new UploadStart("a.png", image.length, hash, pos)));
        run("rejoin");
        // The chunk sent after rejoining prints nothing and no image is stored, so the
        // half-finished upload was dropped when the player left.
        assertEquals("", capture(() -> ClientPlayNetworking.send(new UploadChunk(hash, 0, image))));
        assertFalse(Files.exists(images.resolve(hash + ".png")));

        upload(image, hash, image.length, pos);
        RedBannerConfig config = RedBannerConfig.get();
        int quota = config.maxUploadsPerPlayer;
        try {
            // Re-initialises the store from the same server. The quota is then set to the count
            // that uploads.json holds for this player, so the next upload is refused only if that
            // count was kept.
            ImageStore.init(host.server);
            config.maxUploadsPerPlayer = new Gson().fromJson(Files.readString(images.resolve("uploads.json")), JsonObject.class)
                    .get(host.player.getUUID().toString()).getAsInt();
            byte[] next = png(8, 8);
            assertTrue(upload(next, ImageStore.sha256Hex(next), next.length, pos).contains("已达每人上传数量上限"));
        } finally {
            config.maxUploadsPerPlayer = quota;
        }
    }

    static void refused(String message, byte[] data, String hash, int total, BlockPos pos) throws Throwable {
        assertTrue(upload(data, hash, total, pos).contains("[chat] " + message));
        // Checked under the hash of the data itself, because some calls claim a different hash.
        assertFalse(Files.exists(images.resolve(ImageStore.sha256Hex(data) + ".png")));
    }

    @Test
    void uploadRefusals() throws Throwable {
        BlockPos pos = placeBoard(9, "south");
        RedBannerConfig config = RedBannerConfig.get();
        byte[] image = png(9, 9);
        String hash = ImageStore.sha256Hex(image);
        try {
            // Non-ops are refused, and the same upload passes after op true.
            config.allowNonOpUploads = false;
            refused("服务器仅允许 OP 上传图片", image, hash, image.length, pos);
            run("op true");
            assertTrue(upload(image, hash, image.length, pos).contains("[chat] 图片已上传并展示"));
        } finally {
            config.allowNonOpUploads = true;
            run("op false");
        }
        byte[] fresh = png(9, 9);
        String freshHash = ImageStore.sha256Hex(fresh);
        // The checksum must be lowercase hex: the right hash in upper case is refused as invalid.
        refused("非法的图片校验和", fresh, freshHash.toUpperCase(), fresh.length, pos);
        // A declared total of 0 and one of maxImageBytes + 1 both get the size refusal.
        refused("图片超过大小上限（2048KB）", fresh, freshHash, 0, pos);
        refused("图片超过大小上限（2048KB）", fresh, freshHash, config.maxImageBytes + 1, pos);
        // Declaring one byte less than the chunk carries is refused.
        refused("上传数据超出声明大小", fresh, freshHash, fresh.length - 1, pos);
        // Claiming image's hash for fresh's bytes gives a mismatch.
        refused("图片校验和不匹配", fresh, hash, fresh.length, pos);
        byte[] notPng = "GIF89a, not a PNG".getBytes(StandardCharsets.UTF_8);
        // These bytes carry their own correct hash, so only the PNG check refuses them.
        refused("数据不是有效的 PNG 图片", notPng, ImageStore.sha256Hex(notPng), notPng.length, pos);
        // 1025 pixels in either direction is over the 1024 limit.
        for (byte[] huge : List.of(png(1025, 1), png(1, 1025))) {
            refused("图片尺寸过大或头部异常（长宽上限 1024 像素）", huge, ImageStore.sha256Hex(huge), huge.length, pos);
        }
        // A first chunk with index 1 instead of 0 is refused as out of order.
        assertTrue(capture(() -> {
            ClientPlayNetworking.send(new UploadStart("a.png", fresh.length, freshHash, pos));
            ClientPlayNetworking.send(new UploadChunk(freshHash, 1, fresh));
        }).contains("[chat] 上传分块乱序，请重试"));

        int quota = config.maxUploadsPerPlayer;
        try {
            config.maxUploadsPerPlayer = 0;
            // A quota of 0 refuses fresh, yet image, which was stored earlier in this test, is
            // still shown.
            refused("已达每人上传数量上限（0 张）", fresh, freshHash, fresh.length, pos);
            assertTrue(upload(image, hash, image.length, pos).contains("[chat] 图片已上传并展示"));
        } finally {
            config.maxUploadsPerPlayer = quota;
        }
        // Teleporting to 100, 64, 100 puts the player far from the board. The upload is stored,
        // but the board keeps image's hash.
        run("tp 100 64 100");
        String out = upload(fresh, freshHash, fresh.length, pos);
        run("tp 0 64 0");
        assertTrue(out.contains("[chat] 图片已上传，但目标宣传栏不存在或距离过远"));
        assertEquals(hash, board(false, pos).imageHash());
    }

    @Test
    void chunkCodecRefusesMoreThan32767Bytes() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // A 32768-byte chunk encodes, but decoding refuses it, one byte over 32767.
        UploadChunk.CODEC.encode(buf, new UploadChunk("h", 0, new byte[32768]));
        assertThrows(IllegalArgumentException.class, () -> UploadChunk.CODEC.decode(buf));
    }

    @Test
    void cacheDropsImageDataWhoseHashDoesNotMatch() throws IOException {
        byte[] image = png(6, 6);
        // The claimed hash belongs to a second, different image, so the data does not match it.
        String claimed = ImageStore.sha256Hex(png(6, 6));
        ClientImageCache.onImageData(new ImageData(claimed, image.length, 0, image));
        // Nothing is written to the cache under the claimed hash.
        assertFalse(Files.exists(game.resolve("redbanner-cache/" + claimed + ".png")));
    }
}
