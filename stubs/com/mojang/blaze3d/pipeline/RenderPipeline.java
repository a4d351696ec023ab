// Stand-in for Blaze3D's RenderPipeline (Minecraft's renderer).
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
