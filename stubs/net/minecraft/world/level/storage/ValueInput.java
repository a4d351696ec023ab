// Stand-in for Minecraft's ValueInput: reads a block entity's values from a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public class ValueInput {
	private final CompoundTag tag;

	public ValueInput(CompoundTag tag) {
		this.tag = tag;
	}

	public String getStringOr(String key, String fallback) {
		return tag.getStringOr(key, fallback);
	}
}
