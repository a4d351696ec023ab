// Stand-in for Fabric API's ServerPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	/** The joined player, whose client sends the serverbound payloads; the host sets it. */
	public static ServerPlayer connected;

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		return PayloadTypeRegistry.serverboundPlay().receivers
				.putIfAbsent(type.id(), payload -> handler.receive((T) payload, new Context(connected))) == null;
	}

	/**
	 * Ignores player and delivers to the one local client; Fabric sends only to that player.
	 */
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		PayloadTypeRegistry.clientboundPlay().transmit(payload);
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(ServerPlayer player) {
	}
}
