/*
 * Draws a board block's image as a flat textured rectangle near the block's front face. Each
 * frame, extractRenderState copies the texture, aspect ratio and the block's FACING into a State,
 * using ClientImageCache, which may start a server fetch. submit draws nothing until a texture
 * exists. Geometry is built for a south-facing board and rotated about the block centre, and it is
 * emitted as a front quad and a back quad with opposite winding and normals.
 */
package com.brivinia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brivinia.CustomBoardBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.Vec3;

/** 自定义展板渲染器：把展板图片作为自定义几何贴到方块正面。 */
public class CustomBoardRenderer implements BlockEntityRenderer<CustomBoardBlockEntity, CustomBoardRenderer.State> {
    /**
     * Per-frame snapshot filled by extractRenderState; the defaults correspond to a south-facing
     * board with the 4:3 fallback ratio.
     */
    public static class State extends BlockEntityRenderState {
        public Identifier textureId;
        public float aspect = 4f / 3f;
        public Direction facing = Direction.SOUTH;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
            CustomBoardBlockEntity blockEntity, State state, float partialTicks, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
        String hash = blockEntity.imageHash();
        // An empty hash means no image and skips the cache lookup; otherwise ClientImageCache
        // returns null until the texture is ready.
        state.textureId = hash.isEmpty() ? null : ClientImageCache.textureId(hash);
        // aspect falls back to 4:3 for an empty hash or one not loaded yet.
        state.aspect = ClientImageCache.aspect(hash);
        state.facing = blockEntity.getBlockState().getValue(HorizontalDirectionalBlock.FACING);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        if (state.textureId == null) return;

        // 几何按 "朝南" 构建（正面 +Z），再绕 Y 旋转到面朝方向。
        float angle = (360f - state.facing.toYRot()) % 360f;
        // SOUTH (yaw 0) gives angle 0, EAST (270) gives 90 and NORTH (180) gives 180. Translating
        // to the block centre first makes the rotation pivot there instead of at the block corner.
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.rotateDegrees(Axis.YP, angle);
        poseStack.translate(-0.5, -0.5, -0.5);

        // Fits the image in a 27/16 by 27/16 square while keeping its ratio: width starts at the
        // maximum and height is derived, and if that is too tall, height is capped and width
        // shrunk. Aspect 4/3 gives w = 1.6875 and h ≈ 1.266. Aspect 0.5 would give h = 3.375, so h
        // = 1.6875 and w ≈ 0.844.
        float maxW = 27f / 16f;
        float maxH = 27f / 16f;
        float w = maxW;
        float h = w / state.aspect;
        if (h > maxH) {
            h = maxH;
            w = h * state.aspect;
        }
        // The rectangle is centred horizontally on the block's x = 0 edge and vertically at height
        // 1, and z puts it just short of the +Z face.
        float cx = 0.0f, cy = 1.0f;
        float x0 = cx - w / 2, x1 = cx + w / 2;
        float y0 = cy - h / 2, y1 = cy + h / 2;
        float z = 0.9315f;

        // Both quads use the block's own packed light.
        int light = state.lightCoords;
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(state.textureId), (pose, buffer) -> {
            quad(pose, buffer, x0, y0, x1, y1, z, light, false);
            // The back quad sits 0.0008 further toward -Z with reversed winding, so the two faces
            // never share a depth.
            quad(pose, buffer, x0, y0, x1, y1, z - 0.0008f, light, true);
        });

        poseStack.popPose();
    }

    /**
     * The front order is top-left, bottom-left, bottom-right, top-right, with v = 0 at the top.
     * The reversed order walks the same corners backwards and flips the normal to -Z so that face
     * points the other way.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer,
                             float x0, float y0, float x1, float y1, float z, int light, boolean reversed) {
        float nz = reversed ? -1f : 1f;
        if (!reversed) {
            vertex(pose, buffer, x0, y1, z, 0f, 0f, light, nz);
            vertex(pose, buffer, x0, y0, z, 0f, 1f, light, nz);
            vertex(pose, buffer, x1, y0, z, 1f, 1f, light, nz);
            vertex(pose, buffer, x1, y1, z, 1f, 0f, light, nz);
        } else {
            vertex(pose, buffer, x1, y1, z, 1f, 0f, light, nz);
            vertex(pose, buffer, x1, y0, z, 1f, 1f, light, nz);
            vertex(pose, buffer, x0, y0, z, 0f, 1f, light, nz);
            vertex(pose, buffer, x0, y1, z, 0f, 0f, light, nz);
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer,
                               float x, float y, float z, float u, float v, int light, float nz) {
        // White colour and no overlay show the texture unchanged, shaded only by the given light.
        // The normal is transformed by the pose, so it follows the rotation.
        buffer.addVertex(pose, x, y, z)
                .setColor(0xFFFFFFFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0f, 0f, nz);
    }
}
