// Stand-in for Blaze3D's NativeImage (Minecraft's renderer): a decoded PNG; other formats are refused, as in the game.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class NativeImage {
	private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

	/**
	 * Pixels sit in a BufferedImage here; Minecraft's NativeImage keeps them in native memory and
	 * is closed after use.
	 */
	private final BufferedImage image;

	private NativeImage(BufferedImage image) {
		this.image = image;
	}

	public static NativeImage read(InputStream in) throws IOException {
		return read(in.readAllBytes());
	}

	public static NativeImage read(byte[] bytes) throws IOException {
		if (bytes.length < 8 || !Arrays.equals(bytes, 0, 8, PNG_SIGNATURE, 0, 8)) {
			throw new IOException("Bad PNG Signature");
		}
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		if (image == null) {
			throw new IOException("Could not load image");
		}
		return new NativeImage(image);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public BufferedImage image() {
		return image;
	}
}
