/*
 * The custom board: a full plate like the other boards, with a block entity that keeps the hash of
 * the image a player uploaded. Right-clicking it on the client opens the upload screen for this
 * board.
 */
package com.brivinia;

import com.brivinia.client.RedBannerClient;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 自定义展板方块：整板外形，右键打开上传界面。
 */
public class CustomBoardBlock extends PropagandaBlock implements EntityBlock {

    public CustomBoardBlock(BlockBehaviour.Properties properties) {
        super(properties, fullPlateShapes());
    }

    @Override
    protected MapCodec<CustomBoardBlock> codec() {
        return simpleCodec(CustomBoardBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CustomBoardBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The screen lives on the client only; the server side just reports the click as handled.
        if (level.isClientSide()) {
            RedBannerClient.openBoardScreen(pos);
        }
        return InteractionResult.SUCCESS;
    }
}
