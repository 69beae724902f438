// Stand-in for the game's Permission: here a required operator level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
