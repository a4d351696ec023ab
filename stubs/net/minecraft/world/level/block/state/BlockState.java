// Stand-in for Minecraft's BlockState: a block and the values of its declared properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
	private final Block block;
	private final List<Property<?>> declared;
	private final Map<Property<?>, Object> values;

	public BlockState(Block block, List<Property<?>> declared, Map<Property<?>, Object> values) {
		this.block = block;
		this.declared = declared;
		this.values = values;
	}

	public Block getBlock() {
		return block;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(Property<T> property) {
		return (T) values.get(property);
	}

	/**
	 * Accepts any value, unlike Minecraft, which throws on one the property does not allow.
	 */
	public <T> BlockState setValue(Property<T> property, T value) {
		if (!declared.contains(property)) {
			throw new IllegalArgumentException("Cannot set property " + property.name() + " as it does not exist in this block");
		}
		Map<Property<?>, Object> copy = new HashMap<>(values);
		copy.put(property, value);
		return new BlockState(block, declared, copy);
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return block.getShape(this, level, pos, CollisionContext.empty());
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
		return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
	}
}
