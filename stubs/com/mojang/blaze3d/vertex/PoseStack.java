// Stand-in for Blaze3D's PoseStack (Minecraft's renderer): a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Pose(new Matrix4f()));
	}

	public void pushPose() {
		poses.push(new Pose(new Matrix4f(last().pose)));
	}

	public void popPose() {
		poses.pop();
	}

	public void translate(double x, double y, double z) {
		last().pose.translate((float) x, (float) y, (float) z);
	}

	/**
	 * Minecraft's PoseStack has no such method; callers there use
	 * mulPose(axis.rotationDegrees(degrees)).
	 */
	public void rotateDegrees(Axis axis, float degrees) {
		last().pose.rotate((float) Math.toRadians(degrees), axis.vector());
	}

	public Pose last() {
		return poses.peek();
	}

	public static final class Pose {
		private final Matrix4f pose;

		private Pose(Matrix4f pose) {
			this.pose = pose;
		}

		public Matrix4f pose() {
			return pose;
		}
	}
}
