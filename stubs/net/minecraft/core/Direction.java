// Stand-in for Minecraft's Direction: the four horizontal directions.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
	/**
	 * Ordinals differ: Minecraft's enum begins DOWN, UP.
	 */
	NORTH(180), SOUTH(0), WEST(90), EAST(270);

	private final float yRot;

	Direction(float yRot) {
		this.yRot = yRot;
	}

	public float toYRot() {
		return yRot;
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL;

		@Override
		public Iterator<Direction> iterator() {
			return List.of(NORTH, EAST, SOUTH, WEST).iterator();
		}
	}
}
