// Stand-in for Minecraft's SubmitNodeCollector: runs custom geometry at once and records it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
	public RenderType renderType;
	public final VertexConsumer vertices = new VertexConsumer();

	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		// Each call overwrites renderType while vertices keep accumulating.
		this.renderType = renderType;
		renderer.render(poseStack.last(), vertices);
	}

	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer buffer);
	}
}
