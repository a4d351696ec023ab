// Stand-in for Minecraft's client: its player, level, open screen (on a window of WIDTH x HEIGHT GUI pixels) and textures.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 270;
	private static final Minecraft INSTANCE = new Minecraft();

	public Player player;
	public Level level;
	public Screen screen;
	public final Font font = new Font();
	private final TextureManager textureManager = new TextureManager();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, WIDTH, HEIGHT);
		}
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}
}
