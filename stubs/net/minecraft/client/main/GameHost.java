// Stand-in for the game itself (Minecraft with Fabric Loader): loads the mods, runs a server, both levels and one
// player in this process, and takes commands from standard input in place of a player's hands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GameHost {
	private static final String COMMANDS = "commands: place <block id> <x> <y> <z> <north|south|east|west> | use <x> <y> <z>"
			+ " | click <x> <y> | scroll <amount> | screenshot <file.png> | render <x> <y> <z> | tp <x> <y> <z>"
			+ " | op <true|false> | tab | rejoin | quit";

	public final MinecraftServer server;
	public final Level serverLevel;
	public final Level clientLevel;
	public final ServerPlayer player;
	private final Minecraft minecraft = Minecraft.getInstance();

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
		GameHost host = start(Path.of(args.length > 0 ? args[0] : "run"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			host.run(line);
		}
	}

	/** Loads every fabric.mod.json on the class path, calls its entrypoints, then starts the server and joins. */
	public static GameHost start(Path gameDir) throws Exception {
		FabricLoader.getInstance().setGameDir(gameDir.toAbsolutePath());
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(GameHost.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
				Language.load(mod.get("id").getAsString());
				mods.add(mod);
			}
		}
		for (String side : List.of("main", "client")) {
			for (JsonObject mod : mods) {
				// The entrypoints object and this side's array must both exist, and each entry
				// must be a plain class-name string; Fabric Loader treats missing entrypoints as
				// none and also accepts object entries.
				for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray(side)) {
					Object instance = Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
					if (instance instanceof ModInitializer main) {
						main.onInitialize();
					} else {
						((ClientModInitializer) instance).onInitializeClient();
					}
				}
			}
		}
		return new GameHost(gameDir.toAbsolutePath());
	}

	private GameHost(Path gameDir) {
		server = new MinecraftServer(gameDir.resolve("world"));
		serverLevel = new Level(false, server);
		clientLevel = new Level(true, null);
		// A name-based UUID of the bare name, not of "OfflinePlayer:" plus the name as Minecraft's
		// offline mode uses, so it differs from the UUID a real offline player gets.
		NameAndId nameAndId = new NameAndId(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
		player = new ServerPlayer(serverLevel, nameAndId, new BlockPos(0, 64, 0));
		minecraft.level = clientLevel;
		minecraft.player = new Player(clientLevel, nameAndId.id(), player.blockPosition());
		ServerPlayNetworking.connected = player;
		// Only SERVER_STARTED listeners run here; SERVER_STARTING listeners, which Fabric calls
		// before these, are not called.
		for (ServerLifecycleEvents.ServerStarted callback : ServerLifecycleEvents.SERVER_STARTED.listeners()) {
			callback.onServerStarted(server);
		}
	}

	/** Runs one command, then the network deliveries it caused. */
	public void run(String line) throws IOException {
		String[] a = line.trim().split("\\s+");
		Screen screen = minecraft.screen;
		try {
			switch (a[0]) {
				case "place" -> place(Identifier.parse(a[1]), pos(a, 2), Direction.valueOf(a[5].toUpperCase(Locale.ROOT)));
				case "use" -> use(pos(a, 1));
				case "click" -> System.out.println(screen == null ? "no screen open"
						: "clicked: " + screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(a[1]), Double.parseDouble(a[2])), false));
				case "scroll" -> System.out.println(screen == null ? "no screen open"
						: "scrolled: " + screen.mouseScrolled(0, 0, 0, Double.parseDouble(a[1])));
				case "screenshot" -> screenshot(screen, FabricLoader.getInstance().getGameDir().resolve(a[1]));
				case "render" -> render(pos(a, 1));
				case "tp" -> player.setPos(pos(a, 1));
				case "op" -> {
					if (Boolean.parseBoolean(a[1])) {
						server.getPlayerList().op(player.nameAndId());
					} else {
						server.getPlayerList().deop(player.nameAndId());
					}
				}
				case "tab" -> tab();
				case "rejoin" -> {
					ServerPlayNetworking.connected = null;
					// Only DISCONNECT listeners are called; in the game, joining again would also
					// fire ServerPlayConnectionEvents JOIN, which this command does not.
					for (ServerPlayConnectionEvents.Disconnect callback : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
						callback.onPlayDisconnect(new ServerGamePacketListenerImpl(player), server);
					}
					ServerPlayNetworking.connected = player;
					System.out.println("left and joined again");
				}
				default -> System.out.println(COMMANDS);
			}
		} catch (IndexOutOfBoundsException | IllegalArgumentException e) {
			System.out.println("bad command (" + e.getMessage() + "); " + COMMANDS);
		}
		PayloadTypeRegistry.runQueue();
	}

	private static BlockPos pos(String[] a, int from) {
		return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}

	private static String px(double blocks) {
		return Math.round(blocks * 16) + "/16";
	}

	private void place(Identifier id, BlockPos pos, Direction looking) {
		Block block = BuiltInRegistries.BLOCK.getValue(id);
		if (block == null) {
			System.out.println("unknown block " + id);
			return;
		}
		BlockState state = block.getStateForPlacement(new BlockPlaceContext(looking));
		// The state goes straight into both levels instead of the server sending a block update to
		// the client.
		serverLevel.setBlock(pos, state, Block.UPDATE_CLIENTS);
		clientLevel.setBlock(pos, state, Block.UPDATE_CLIENTS);
		VoxelShape shape = state.getShape(clientLevel, pos);
		System.out.println("placed " + id + " facing " + state.getValue(HorizontalDirectionalBlock.FACING).name().toLowerCase(Locale.ROOT)
				+ ", bounds x " + px(shape.minX()) + " to " + px(shape.maxX()) + ", y " + px(shape.minY()) + " to " + px(shape.maxY())
				+ ", z " + px(shape.minZ()) + " to " + px(shape.maxZ()));
	}

	private void use(BlockPos pos) {
		BlockState state = clientLevel.getBlockState(pos);
		if (state == null) {
			System.out.println("no block at " + pos);
			return;
		}
		System.out.println("client: " + state.useWithoutItem(clientLevel, minecraft.player, new BlockHitResult(pos))
				+ ", server: " + serverLevel.getBlockState(pos).useWithoutItem(serverLevel, player, new BlockHitResult(pos)));
		if (minecraft.screen != null) {
			System.out.println("screen open: " + minecraft.screen.getTitle().getString());
		}
	}

	private void screenshot(Screen screen, Path file) throws IOException {
		if (screen == null) {
			System.out.println("no screen open");
			return;
		}
		BufferedImage image = new BufferedImage(Minecraft.WIDTH, Minecraft.HEIGHT, BufferedImage.TYPE_INT_ARGB);
		screen.extractRenderState(new GuiGraphicsExtractor(image), -1, -1, 0);
		ImageIO.write(image, "png", file.toFile());
		System.out.println("screenshot " + file);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void render(BlockPos pos) {
		BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
		BlockEntityRendererProvider provider = blockEntity == null ? null : BlockEntityRendererRegistry.get(blockEntity.getType());
		if (provider == null) {
			System.out.println("no block entity renderer at " + pos);
			return;
		}
		BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
		BlockEntityRenderState state = renderer.createRenderState();
		// Fixed partial tick 0, camera at the origin and no break overlay.
		renderer.extractRenderState(blockEntity, state, 0, new Vec3(0, 0, 0), null);
		PoseStack poseStack = new PoseStack();
		poseStack.translate(pos.x(), pos.y(), pos.z());
		SubmitNodeCollector collector = new SubmitNodeCollector();
		renderer.submit(state, poseStack, collector, new CameraRenderState());
		if (collector.renderType == null) {
			System.out.println("nothing drawn");
			return;
		}
		System.out.println("texture " + collector.renderType.texture());
		List<float[]> vertices = collector.vertices.vertices;
		for (int i = 0; i + 3 < vertices.size(); i += 4) {
			StringBuilder quad = new StringBuilder("quad");
			for (float[] v : vertices.subList(i, i + 4)) {
				quad.append(String.format(Locale.ROOT, " (%.3f %.3f %.3f)", v[0], v[1], v[2]));
			}
			float[] n = vertices.get(i);
			System.out.println(quad.append(String.format(Locale.ROOT, " normal (%.0f %.0f %.0f)", n[5], n[6], n[7])));
		}
	}

	private void tab() {
		for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
			System.out.println("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " \"" + tab.getDisplayName().getString()
					+ "\", icon " + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()));
			for (ItemStack stack : tab.getDisplayItems()) {
				System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
			}
		}
	}
}
