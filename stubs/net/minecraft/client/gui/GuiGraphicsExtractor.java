// Stand-in for Minecraft's GuiGraphicsExtractor: draws onto a BufferedImage the size of the screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
	private final Graphics2D graphics;

	public GuiGraphicsExtractor(BufferedImage target) {
		this.graphics = target.createGraphics();
		graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9));
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		graphics.setPaint(new Color(color, true));
		graphics.fillRect(x0, y0, x1 - x0, y1 - y0);
	}

	public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
		graphics.setPaint(new GradientPaint(x0, y0, new Color(colorTop, true), x0, y1, new Color(colorBottom, true)));
		graphics.fillRect(x0, y0, x1 - x0, y1 - y0);
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		graphics.setPaint(new Color(color, true));
		// Ignores font and shadow: text is drawn in a system sans-serif font with no drop shadow,
		// unlike Minecraft.
		graphics.drawString(text, x, y + graphics.getFontMetrics().getAscent());
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		String s = text.getString();
		text(font, s, x - graphics.getFontMetrics().stringWidth(s) / 2, y, color, true);
	}

	public void enableScissor(int x0, int y0, int x1, int y1) {
		// Replaces the clip instead of pushing onto Minecraft's scissor stack, so nested scissors
		// are not restored.
		graphics.setClip(x0, y0, x1 - x0, y1 - y0);
	}

	public void disableScissor() {
		graphics.setClip(null);
	}

	/** Draws the region u, v, regionWidth, regionHeight of a textureWidth x textureHeight texture into width x height at x, y. */
	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
		NativeImage image = Minecraft.getInstance().getTextureManager().getTexture(texture).getPixels();
		double sx = (double) image.getWidth() / textureWidth, sy = (double) image.getHeight() / textureHeight;
		// Ignores pipeline and color, so no tint is applied.
		graphics.drawImage(image.image(), x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
				(int) ((u + regionWidth) * sx), (int) ((v + regionHeight) * sy), null);
	}
}
