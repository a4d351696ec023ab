// Stand-in for Minecraft's Axis: a rotation axis.
package com.mojang.math;

import org.joml.Vector3f;

public record Axis(Vector3f vector) {
	public static final Axis YP = new Axis(new Vector3f(0, 1, 0));
}
