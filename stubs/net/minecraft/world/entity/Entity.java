// Stand-in for the game's Entity: a thing in a level with a position; no physics.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public abstract class Entity {
    protected ServerLevel level;
    protected UUID uuid = UUID.randomUUID();
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;
    private boolean removed;
    private boolean noGravity;
    private boolean invulnerable;

    protected Entity(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        this.level = level;
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    /**
     * Motion is ignored in this stub, unlike the game, which stores the values as the entity's
     * velocity.
     */
    public void setDeltaMovement(double x, double y, double z) {
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Nothing rides anything in the stand-in. */
    public boolean hasIndirectPassenger(Entity passenger) {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /**
     * The game's Entity.tick runs baseTick, which handles fire, portals and falling out of the
     * world; this empty body does none of that.
     */
    public void tick() {
    }

    public String describe() {
        return getClass().getSimpleName();
    }
}
