/*
 * Client entry point: attaches CustomBoardRenderer to the board block entity type and registers
 * two server message handlers. UploadResult text is shown to the local player, and ImageData
 * chunks go to ClientImageCache for reassembly.
 */
package com.brivinia.client;

import com.brivinia.RedBannerMod;
import com.brivinia.network.RedBannerPayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class RedBannerClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BlockEntityRendererRegistry.register(RedBannerMod.CUSTOM_BOARD_ENTITY, context -> new CustomBoardRenderer());

        ClientPlayNetworking.registerGlobalReceiver(RedBannerPayloads.UploadResult.TYPE, (payload, context) -> {
            Minecraft client = context.client();
            // The message is dropped when no player exists.
            if (client.player != null) {
                client.player.sendSystemMessage(Component.literal(payload.message()));
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(RedBannerPayloads.ImageData.TYPE, (payload, context) ->
                ClientImageCache.onImageData(payload));
    }

    /** 在客户端打开展板上传界面。 */
    public static void openBoardScreen(BlockPos pos) {
        // The position is stored in the screen and sent with each upload from it.
        Minecraft.getInstance().setScreen(new CustomBoardScreen(pos));
    }
}
