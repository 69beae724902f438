// Stand-in for the game's Packet: something the server sends to a client.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
