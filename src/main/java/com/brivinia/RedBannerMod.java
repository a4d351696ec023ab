/*
 * Registers every block and its block item, the custom board's block entity type, the network
 * payloads and their server handlers, the server lifecycle hooks and one creative tab. The block
 * fields are static initializers, so they register when the class loads. Each goes through
 * register, which appends it to ALL_BLOCKS in declaration order, and that order becomes the tab's
 * listing. onInitialize then does the steps that depend on those blocks: it binds the block entity
 * type to CUSTOM_BOARD and registers payload codecs for both directions. It also routes uploads
 * and image requests to ImageStore and starts and clears that store on server start and player
 * disconnect.
 */
package com.brivinia;

import com.brivinia.network.RedBannerPayloads;
import com.brivinia.server.ImageStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 中国宣传栏 Mod。全部宣传栏共享一个创造模式物品栏标签。
 */
public class RedBannerMod implements ModInitializer {

    public static final String MOD_ID = "redbanner";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Must stay above the block fields, because static initializers run in textual order and
     * register adds to this list; declared later, it would still be null when the first block
     * registers.
     */
    public static final List<Block> ALL_BLOCKS = new ArrayList<>();

    // 横幅（墙深 1/16，全宽，高 12/16，居中）
    public static final Block BANNER_CHUXIN = registerPlate("banner_chuxin", PropagandaBlock.horizontalPlateShapes());
    /**
     * Each registerPlate call builds a new shape map, so blocks never share a map instance.
     */
    public static final Block BANNER_LUSHUI = registerPlate("banner_lushui", PropagandaBlock.horizontalPlateShapes());
    public static final Block BANNER_JIAYOUGAN = registerPlate("banner_jiayougan", PropagandaBlock.horizontalPlateShapes());
    public static final Block BANNER_FENDOU = registerPlate("banner_fendou", PropagandaBlock.horizontalPlateShapes());
    public static final Block BANNER_XINYANG = registerPlate("banner_xinyang", PropagandaBlock.horizontalPlateShapes());
    public static final Block BANNER_ZHONGGUOMENG = registerPlate("banner_zhongguomeng", PropagandaBlock.horizontalPlateShapes());

    // 竖条（X 5–11，墙深 1/16，全高 0–16）
    public static final Block VERTICAL_HEXIN1 = registerPlate("vertical_hexin1", PropagandaBlock.verticalPlateShapes());
    public static final Block VERTICAL_HEXIN2 = registerPlate("vertical_hexin2", PropagandaBlock.verticalPlateShapes());
    public static final Block VERTICAL_HEXIN3 = registerPlate("vertical_hexin3", PropagandaBlock.verticalPlateShapes());
    public static final Block VERTICAL_XIANGCUN = registerPlate("vertical_xiangcun", PropagandaBlock.verticalPlateShapes());

    // 整板（墙深 1/16，全高全宽）
    public static final Block BOARD_HEXIN = registerPlate("board_hexin", PropagandaBlock.fullPlateShapes());
    public static final Block BOARD_WENMING = registerPlate("board_wenming", PropagandaBlock.fullPlateShapes());
    public static final Block BOARD_WENMINGXIN = registerPlate("board_wenmingxin", PropagandaBlock.fullPlateShapes());
    public static final Block BOARD_ANQUAN = registerPlate("board_anquan", PropagandaBlock.fullPlateShapes());

    // 自定义告示牌：玩家上传图片，由服务器保存并按请求下发
    public static final Block CUSTOM_BOARD = register("custom_board",
            CustomBoardBlock::new,
            BlockBehaviour.Properties.of()
                    .strength(0.8F)
                    .sound(SoundType.WOOD)
                    .noOcclusion());

    /**
     * Not final, and null until onInitialize assigns it; anything reading it must run after
     * initialization.
     */
    public static BlockEntityType<CustomBoardBlockEntity> CUSTOM_BOARD_ENTITY;

    /**
     * Every plate uses the same properties: strength 0.8, wood sounds, and noOcclusion so that
     * faces of neighbouring blocks behind the thin plate still render.
     */
    private static Block registerPlate(String name, Map<Direction, VoxelShape> shapes) {
        return register(name,
                props -> new PropagandaBlock(props, shapes),
                BlockBehaviour.Properties.of()
                        .strength(0.8F)
                        .sound(SoundType.WOOD)
                        .noOcclusion());
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties props) {
        // For example, "board_hexin" becomes redbanner:board_hexin, and that same identifier names
        // both the block and its item.
        Identifier id = Identifier.fromNamespaceAndPath(MOD_ID, name);
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        // The registry key is set on the properties before factory.apply, so the block receives it
        // at construction.
        Block block = factory.apply(props.setId(blockKey));
        Registry.register(BuiltInRegistries.BLOCK, id, block);

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        // The item gets a separate key in the item registry under the same identifier, so the
        // block and its item share one name.
        Item item = new BlockItem(block, new Item.Properties().setId(itemKey));
        Registry.register(BuiltInRegistries.ITEM, id, item);
        // CUSTOM_BOARD also passes through here, so it appears in the tab and the loaded count
        // alongside the plates.
        ALL_BLOCKS.add(block);
        return block;
    }

    @Override
    public void onInitialize() {
        // The block entity type is valid only for CUSTOM_BOARD and builds entities with
        // CustomBoardBlockEntity::new.
        CUSTOM_BOARD_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                Identifier.fromNamespaceAndPath(MOD_ID, "custom_board"),
                new BlockEntityType<>(CustomBoardBlockEntity::new, Set.of(CUSTOM_BOARD)));

        // The three serverbound types carry upload start, upload chunks and image requests. The
        // two clientbound types carry upload results and image data back to the client.
        PayloadTypeRegistry.serverboundPlay().register(RedBannerPayloads.UploadStart.TYPE, RedBannerPayloads.UploadStart.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RedBannerPayloads.UploadChunk.TYPE, RedBannerPayloads.UploadChunk.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RedBannerPayloads.ImageRequest.TYPE, RedBannerPayloads.ImageRequest.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RedBannerPayloads.UploadResult.TYPE, RedBannerPayloads.UploadResult.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RedBannerPayloads.ImageData.TYPE, RedBannerPayloads.ImageData.CODEC);

        // Each receiver hands the sending player, taken from the context, together with the
        // payload to the matching ImageStore method.
        ServerPlayNetworking.registerGlobalReceiver(RedBannerPayloads.UploadStart.TYPE,
                (payload, context) -> ImageStore.handleUploadStart(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(RedBannerPayloads.UploadChunk.TYPE,
                (payload, context) -> ImageStore.handleUploadChunk(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(RedBannerPayloads.ImageRequest.TYPE,
                (payload, context) -> ImageStore.handleImageRequest(context.player(), payload));

        // SERVER_STARTED passes the running server to ImageStore.init.
        ServerLifecycleEvents.SERVER_STARTED.register(ImageStore::init);
        // On disconnect, the leaving player is passed to ImageStore.clearPending.
        ServerPlayConnectionEvents.DISCONNECT.register((listener, server) ->
                ImageStore.clearPending(listener.player));

        ResourceKey<CreativeModeTab> tabKey = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.fromNamespaceAndPath(MOD_ID, "main"));
        // The icon supplier is evaluated lazily. displayItems walks ALL_BLOCKS in registration
        // order: six banners, four vertical strips, four boards, then the custom board.
        CreativeModeTab tab = FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.redbanner"))
                .icon(() -> new ItemStack(BOARD_HEXIN))
                .displayItems((params, output) -> ALL_BLOCKS.forEach(output::accept))
                .build();
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, tabKey, tab);
        // With the blocks declared above, this logs 15.
        LOGGER.info("宣传栏 Red Banner 已加载：{} 个方块", ALL_BLOCKS.size());
    }
}
