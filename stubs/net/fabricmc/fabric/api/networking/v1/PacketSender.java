// Stand-in for Fabric API's PacketSender; the mod sends through ServerPlayNetworking instead.
package net.fabricmc.fabric.api.networking.v1;

public final class PacketSender {
}
