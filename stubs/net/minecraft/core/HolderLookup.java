// Stand-in for Minecraft's HolderLookup: only the Provider type that block entity saving names.
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
	}
}
