// Stand-in for Minecraft's Gui: holds the open screen, on a window of WIDTH x HEIGHT GUI pixels.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 270;

	private final Minecraft minecraft;
	public Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(minecraft, WIDTH, HEIGHT);
		}
	}
}
