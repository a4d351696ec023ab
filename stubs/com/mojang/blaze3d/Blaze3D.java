// Stand-in for Blaze3D (Minecraft's renderer): there is no desktop here, so openPath prints the folder.
package com.mojang.blaze3d;

import java.nio.file.Path;

public final class Blaze3D {
	public static void openPath(Path path) {
		System.out.println("[open] " + path);
	}
}
