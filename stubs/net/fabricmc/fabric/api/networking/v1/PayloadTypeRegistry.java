// Stand-in for Fabric API's PayloadTypeRegistry, and the network between the two sides in this one process.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
	/** Deliveries in both directions, in order; the host runs them after each command. */
	private static final Deque<Runnable> QUEUE = new ArrayDeque<>();

	private final Map<Identifier, StreamCodec<FriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();
	/** The receivers on the side this direction leads to. */
	public final Map<Identifier, Consumer<CustomPacketPayload>> receivers = new HashMap<>();

	public static PayloadTypeRegistry serverboundPlay() {
		return SERVERBOUND;
	}

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND;
	}

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) {
			throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
		}
	}

	/** Encodes the payload with this direction's codec and queues its decoding and delivery. */
	@SuppressWarnings("unchecked")
	public void transmit(CustomPacketPayload payload) {
		Identifier id = payload.type().id();
		StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
		if (codec == null) {
			throw new IllegalArgumentException("Packet type " + id + " has no codec in this direction");
		}
		FriendlyByteBuf buf = new FriendlyByteBuf();
		codec.encode(buf, payload);
		QUEUE.add(() -> {
			CustomPacketPayload decoded = codec.decode(buf);
			Consumer<CustomPacketPayload> receiver = receivers.get(id);
			if (receiver != null) {
				receiver.accept(decoded);
			}
		});
	}

	public static void runQueue() {
		for (Runnable delivery; (delivery = QUEUE.poll()) != null;) {
			delivery.run();
		}
	}
}
