// Stand-in for Minecraft's PlayerList: who is an operator.
package net.minecraft.server.players;

import java.util.HashSet;
import java.util.Set;

public class PlayerList {
	private final Set<NameAndId> ops = new HashSet<>();

	public boolean isOp(NameAndId player) {
		return ops.contains(player);
	}

	public void op(NameAndId player) {
		ops.add(player);
	}

	public void deop(NameAndId player) {
		ops.remove(player);
	}
}
