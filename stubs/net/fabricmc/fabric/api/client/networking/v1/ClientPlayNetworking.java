// Stand-in for Fabric API's ClientPlayNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		return PayloadTypeRegistry.clientboundPlay().receivers
				.putIfAbsent(type.id(), payload -> handler.receive((T) payload, new Context(Minecraft.getInstance()))) == null;
	}

	/** True while joined, for a type the server has a receiver for. */
	public static boolean canSend(CustomPacketPayload.Type<?> type) {
		return ServerPlayNetworking.connected != null && PayloadTypeRegistry.serverboundPlay().receivers.containsKey(type.id());
	}

	/**
	 * Fabric sends to the server; here the payload is encoded and queued in-process until runQueue
	 * delivers it.
	 */
	public static void send(CustomPacketPayload payload) {
		PayloadTypeRegistry.serverboundPlay().transmit(payload);
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
