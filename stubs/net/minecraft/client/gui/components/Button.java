// Stand-in for Minecraft's Button: a labelled rectangle that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
	private final Builder builder;

	private Button(Builder builder) {
		this.builder = builder;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= builder.x && mouseX < builder.x + builder.width && mouseY >= builder.y && mouseY < builder.y + builder.height;
	}

	public void onPress() {
		builder.onPress.onPress(this);
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
		// Draws a flat grey box with no hover highlight, in place of Minecraft's button sprites.
		graphics.fill(builder.x, builder.y, builder.x + builder.width, builder.y + builder.height, 0xFF6F6F6F);
		graphics.centeredText(font, builder.message, builder.x + builder.width / 2, builder.y + (builder.height - 9) / 2, 0xFFFFFFFF);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width, height;

		private Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button build() {
			return new Button(this);
		}
	}
}
