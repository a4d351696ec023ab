/*
 * Lists image files from the uploads folder under the config directory as a scrolling, clipped
 * list with thumbnails, and uploads the clicked file to the board at boardPos. Drawing,
 * hit-testing and scrolling all derive row positions from the same listX, listTop, ENTRY_HEIGHT
 * and scroll values. A click downscales the image to at most MAX_DIMENSION on its longer side and
 * re-encodes it as PNG. It then hashes the result, sends an UploadStart followed by CHUNK_SIZE
 * chunks, and closes the screen. Thumbnails are decoded on first draw and kept per path.
 */
package com.brivinia.client;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.platform.NativeImage;
import com.brivinia.network.RedBannerPayloads;
import com.brivinia.server.ImageStore;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** 上传界面：列出 uploads 目录图片（缩略图），点击即压缩并上传到指定展板。 */
public class CustomBoardScreen extends Screen {
    /**
     * Row pitch in pixels; each row fills 52 pixels, leaving a 4-pixel gap.
     */
    private static final int ENTRY_HEIGHT = 56;
    private static final int THUMB_SIZE = 48;
    /**
     * Longest side, in pixels, of the image actually uploaded.
     */
    private static final int MAX_DIMENSION = 512;
    /**
     * Bytes per UploadChunk payload; a 20000-byte PNG goes out as 16384 and 3616.
     */
    private static final int CHUNK_SIZE = 16384;

    private final BlockPos boardPos;
    private List<Path> files = List.of();
    private int scroll;
    /**
     * Texture ids per file, filled lazily by thumbnail; thumbnailDims holds the decoded width and
     * height used as the blit source size.
     */
    private final Map<Path, Identifier> thumbnails = new HashMap<>();
    private final Map<Path, int[]> thumbnailDims = new HashMap<>();

    public CustomBoardScreen(BlockPos boardPos) {
        super(Component.translatable("screen.redbanner.custom_board"));
        this.boardPos = boardPos;
    }

    public static Path uploadsDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("redbanner").resolve("uploads");
    }

    @Override
    protected void init() {
        scanFiles();
        // Buttons sit 30 pixels above the bottom edge, below the list band that ends 40 pixels up.
        int buttonY = this.height - 30;
        // Opens the same directory that scanFiles reads.
        this.addRenderableWidget(Button.builder(Component.translatable("screen.redbanner.open_folder"),
                button -> Blaze3D.openPath(uploadsDir()))
                .bounds(this.width / 2 - 152, buttonY, 148, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.redbanner.refresh"),
                button -> scanFiles())
                .bounds(this.width / 2 + 4, buttonY, 148, 20)
                .build());
    }

    private void scanFiles() {
        Path dir = uploadsDir();
        try {
            // The folder is created on demand. Any I/O error leaves an empty list, which shows the
            // empty message.
            Files.createDirectories(dir);
            try (Stream<Path> stream = Files.list(dir)) {
                this.files = stream
                        .filter(p -> {
                            // Extensions are compared in lower case, so PHOTO.JPG is listed; other
                            // extensions never are.
                            String name = p.getFileName().toString().toLowerCase();
                            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                                    || name.endsWith(".gif") || name.endsWith(".bmp");
                        })
                        .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                        .toList();
            }
        } catch (Exception e) {
            this.files = List.of();
        }
        // Drops thumbnail ids for files no longer listed and resets scroll, since row indices may
        // have shifted.
        this.thumbnails.keySet().retainAll(this.files);
        this.scroll = 0;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xD0101010);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFDE00);

        // With no files, only the message is drawn and the list and scissor are skipped.
        if (files.isEmpty()) {
            graphics.centeredText(this.font, Component.translatable("screen.redbanner.empty"),
                    this.width / 2, this.height / 2 - 10, 0xFFAAAAAA);
            return;
        }

        int listX = this.width / 2 - 160;
        int listTop = 32;
        int listBottom = this.height - 40;

        // Clips to the list band, slightly wider than the 320-pixel rows, so partly scrolled rows
        // are cut off.
        graphics.enableScissor(listX - 4, listTop, listX + 324, listBottom);
        for (int i = 0; i < files.size(); i++) {
            Path file = files.get(i);
            // Row i starts i * ENTRY_HEIGHT below listTop, shifted up by scroll; rows wholly
            // outside the band are skipped.
            int y = listTop + i * ENTRY_HEIGHT - scroll;
            if (y + ENTRY_HEIGHT < listTop || y > listBottom) continue;

            // Hover also requires the pointer inside the band, so a clipped-away part cannot
            // highlight. The 4-pixel gap under each row is excluded, matching the fill.
            boolean hovered = mouseX >= listX && mouseX <= listX + 320
                    && mouseY >= y && mouseY < y + ENTRY_HEIGHT - 4
                    && mouseY >= listTop && mouseY < listBottom;
            graphics.fill(listX, y, listX + 320, y + ENTRY_HEIGHT - 4, hovered ? 0x66C8161D : 0x33000000);

            Identifier thumb = thumbnail(file);
            if (thumb != null) {
                int[] dims = this.thumbnailDims.get(file);
                // Source region and texture size are both the image's own dimensions, so the whole
                // image is scaled into a THUMB_SIZE square.
                graphics.blit(RenderPipelines.GUI_TEXTURED, thumb, listX + 4, y + 2, 0, 0,
                        THUMB_SIZE, THUMB_SIZE, dims[0], dims[1], dims[0], dims[1], 0xFFFFFFFF);
            }

            graphics.text(this.font, file.getFileName().toString(), listX + THUMB_SIZE + 12, y + 8, 0xFFFFFFFF, false);
            try {
                // Size is shown in whole KiB, rounded down; if the size cannot be read, the line
                // is omitted.
                long kb = Files.size(file) / 1024;
                graphics.text(this.font, kb + " KB", listX + THUMB_SIZE + 12, y + 24, 0xFF888888, false);
            } catch (Exception ignored) {
            }
        }
        graphics.disableScissor();
    }

    /**
     * The texture id path comes from the file name's hashCode in hex. Any read or decode failure
     * returns null, so the row shows no thumbnail and the next frame tries again.
     */
    private Identifier thumbnail(Path file) {
        Identifier cached = thumbnails.get(file);
        if (cached != null) return cached;
        try {
            NativeImage image = NativeImage.read(Files.readAllBytes(file));
            Identifier id = Identifier.fromNamespaceAndPath("redbanner",
                    "thumb_" + Integer.toHexString(file.getFileName().toString().hashCode()));
            DynamicTexture texture = new DynamicTexture(() -> "redbanner-thumb-" + file.getFileName(), image);
            this.minecraft.getTextureManager().register(id, texture);
            thumbnails.put(file, id);
            thumbnailDims.put(file, new int[]{image.getWidth(), image.getHeight()});
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int listX = this.width / 2 - 160;
        int listTop = 32;
        int listBottom = this.height - 40;
        // Uses the drawn list's bounds. The row index is the pointer offset plus scroll: with
        // scroll 60, a click at listTop + 10 gives (10 + 60) / 56 = 1, the second file. The gap
        // below a row counts toward that row.
        if (mouseY >= listTop && mouseY < listBottom && mouseX >= listX && mouseX <= listX + 320) {
            int index = (int) ((mouseY - listTop + scroll) / ENTRY_HEIGHT);
            if (index >= 0 && index < files.size()) {
                startUpload(files.get(index));
                // The screen closes after every click on a valid row, even when startUpload only
                // reported an error.
                onClose();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // this.height - 72 is the band height (listBottom - listTop), so the last row can reach
        // the band's bottom. One wheel notch with scrollY 1 moves up by a full 56-pixel row.
        int maxScroll = Math.max(0, files.size() * ENTRY_HEIGHT - (this.height - 72));
        this.scroll = Math.max(0, Math.min(maxScroll, this.scroll - (int) (scrollY * ENTRY_HEIGHT)));
        return true;
    }

    private void startUpload(Path file) {
        try {
            byte[] raw = Files.readAllBytes(file);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(raw));
            // ImageIO returns null for data it cannot decode, which is reported as a bad image.
            if (image == null) {
                chat(Component.translatable("screen.redbanner.bad_image"));
                return;
            }
            int w = image.getWidth();
            int h = image.getHeight();
            // Scale only shrinks: 2048x1024 gets 0.25 and becomes 512x256, while 300x200 keeps
            // scale 1. Each side is at least 1 pixel.
            double scale = Math.min(1.0, (double) MAX_DIMENSION / Math.max(w, h));
            int tw = Math.max(1, (int) Math.round(w * scale));
            int th = Math.max(1, (int) Math.round(h * scale));
            BufferedImage scaled = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = scaled.createGraphics();
            // Draws a smoothly resampled copy onto an ARGB canvas, so transparency carries into
            // the PNG.
            g2d.drawImage(image.getScaledInstance(tw, th, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            g2d.dispose();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", png);
            byte[] bytes = png.toByteArray();
            // The hash covers the re-encoded PNG bytes, the same bytes that are chunked, so it
            // identifies exactly what is sent.
            String hash = ImageStore.sha256Hex(bytes);

            // If UploadStart cannot be sent, nothing is sent and no chat message appears.
            if (ClientPlayNetworking.canSend(RedBannerPayloads.UploadStart.TYPE)) {
                ClientPlayNetworking.send(new RedBannerPayloads.UploadStart(
                        file.getFileName().toString(), bytes.length, hash, boardPos));
                int seq = 0;
                // Chunks carry the hash and a sequence number counting from 0, and the last chunk
                // holds the remainder.
                for (int offset = 0; offset < bytes.length; offset += CHUNK_SIZE) {
                    int len = Math.min(CHUNK_SIZE, bytes.length - offset);
                    byte[] chunk = new byte[len];
                    System.arraycopy(bytes, offset, chunk, 0, len);
                    ClientPlayNetworking.send(new RedBannerPayloads.UploadChunk(hash, seq++, chunk));
                }
                chat(Component.translatable("screen.redbanner.uploading"));
            }
        } catch (Exception e) {
            // Any failure while reading, scaling or encoding is reported as a bad image.
            chat(Component.translatable("screen.redbanner.bad_image"));
        }
    }

    private void chat(Component message) {
        // Without a player, the message is dropped.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(message);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the list is open.
        return false;
    }
}
