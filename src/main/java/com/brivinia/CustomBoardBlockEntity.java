/*
 * Keeps the SHA-256 hash of the image shown on a custom board. The hash is saved with the block
 * entity and sent to clients in its update tag, so the client's copy of the board knows which
 * image to ask the server for.
 */
package com.brivinia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * 自定义展板方块实体：保存图片哈希，并同步给客户端。
 */
public class CustomBoardBlockEntity extends BlockEntity {

    private String imageHash = "";

    public CustomBoardBlockEntity(BlockPos pos, BlockState state) {
        super(RedBannerMod.CUSTOM_BOARD_ENTITY, pos, state);
    }

    /** "" when the board has no image. */
    public String imageHash() {
        return imageHash;
    }

    public void setImageHash(String hash) {
        this.imageHash = hash;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("ImageHash", imageHash);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        imageHash = input.getStringOr("ImageHash", "");
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }
}
