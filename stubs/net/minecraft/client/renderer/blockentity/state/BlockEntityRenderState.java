// Stand-in for Minecraft's BlockEntityRenderState: position, state and light.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
	public BlockPos blockPos;
	public BlockState blockState;
	public int lightCoords;

	public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
			ModelFeatureRenderer.CrumblingOverlay breakProgress) {
		state.blockPos = blockEntity.getBlockPos();
		state.blockState = blockEntity.getBlockState();
		// Fixed full-bright light, not the world's; breakProgress is ignored.
		state.lightCoords = 0xF000F0;
	}
}
