// Stand-in for Minecraft's Font: GuiGraphicsExtractor draws text in a system font.
package net.minecraft.client.gui;

public class Font {
}
