// Stand-in for Blaze3D's VertexConsumer (Minecraft's renderer): records each vertex, moved by the pose.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
	/** Per vertex: x, y, z, u, v, normal x, y, z. */
	public final List<float[]> vertices = new ArrayList<>();

	public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f p = pose.pose().transformPosition(new Vector3f(x, y, z));
		vertices.add(new float[] {p.x, p.y, p.z, 0, 0, 0, 0, 0});
		return this;
	}

	public VertexConsumer setColor(int color) {
		return this;
	}

	public VertexConsumer setUv(float u, float v) {
		float[] last = vertices.get(vertices.size() - 1);
		last[3] = u;
		last[4] = v;
		return this;
	}

	public VertexConsumer setOverlay(int overlay) {
		return this;
	}

	public VertexConsumer setLight(int light) {
		return this;
	}

	public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f n = pose.pose().transformDirection(new Vector3f(x, y, z)).normalize();
		float[] last = vertices.get(vertices.size() - 1);
		last[5] = n.x;
		last[6] = n.y;
		last[7] = n.z;
		return this;
	}
}
