// Stand-in for Blaze3D's PoseStack: the stand-in GuiGraphics draws nothing, so poses are not kept.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(float dx, float dy, float dz) {
    }
}
