// Stand-in for Fabric API's BlockEntityRendererRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRendererRegistry {
	private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();

	public static <E extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<E> type,
			BlockEntityRendererProvider<? super E, S> provider) {
		PROVIDERS.put(type, provider);
	}

	/**
	 * Fabric's registry has no lookup; this returns the stored provider, null if unregistered.
	 */
	public static BlockEntityRendererProvider<?, ?> get(BlockEntityType<?> type) {
		return PROVIDERS.get(type);
	}
}
