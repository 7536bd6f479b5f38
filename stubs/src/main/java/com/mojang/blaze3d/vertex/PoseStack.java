// Stand-in for Blaze3D's PoseStack: only the x/y translation reaches the 2D canvas.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float x;
    private float y;

    public void pushPose() {
        stack.push(new float[] {x, y});
    }

    public void popPose() {
        float[] top = stack.pop();
        x = top[0];
        y = top[1];
    }

    public void translate(float dx, float dy, float dz) {
        x += dx;
        y += dy;
    }

    public int x() {
        return Math.round(x);
    }

    public int y() {
        return Math.round(y);
    }
}
