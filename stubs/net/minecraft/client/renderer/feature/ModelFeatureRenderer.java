// Stand-in for Minecraft's ModelFeatureRenderer: only the type of the break overlay.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
	public static class CrumblingOverlay {
	}
}
