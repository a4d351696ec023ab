// Stand-in for Minecraft's client: its player, level, screen and textures.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public Player player;
	public Level level;
	public final Gui gui = new Gui(this);
	public final Font font = new Font();
	private final TextureManager textureManager = new TextureManager();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}
}
