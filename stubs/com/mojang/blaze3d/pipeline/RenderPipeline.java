// Stand-in for the game's RenderPipeline: names how a draw call is rendered.
package com.mojang.blaze3d.pipeline;

/**
 * Holds only a name, unlike the game's RenderPipeline.
 */
public record RenderPipeline(String name) {
}
