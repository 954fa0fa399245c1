/*
 * A sprite whose draw call wraps the inherited b(GL10) in fixed OpenGL state chosen by blendMode.
 * Tests are enabled before the inherited draw and disabled after it.
 */
package com.jalrimex.town.field;

import javax.microedition.khronos.opengles.GL10;

class BlendSprite extends a.a.f.g {
    protected int blendMode = 0;

    public BlendSprite() {
    }

    public void setBlendMode(int mode) {
        this.blendMode = mode;
    }

    // 2929 = GL_DEPTH_TEST, 3008 = GL_ALPHA_TEST, 516 = GL_GREATER, blend (1, 771) = GL_ONE, GL_ONE_MINUS_SRC_ALPHA
    @Override
    public void b(GL10 gl) {
        // Mode 0 draws with whatever GL state is current.
        if (this.blendMode == 0) {
            super.b(gl);
        } else if (this.blendMode == 1) {
            gl.glEnable(2929);
            gl.glEnable(3008);
            gl.glAlphaFunc(516, 0.0f);
            super.b(gl);
            gl.glDisable(3008);
            gl.glDisable(2929);
        } else if (this.blendMode == 3) {
            gl.glEnable(2929);
            gl.glEnable(3008);
            gl.glAlphaFunc(516, 0.5f);
            gl.glBlendFunc(1, 0);
            super.b(gl);
            gl.glDisable(3008);
            gl.glDisable(2929);
            // Resets the blend function to (1, 771) whatever it was before the draw.
            gl.glBlendFunc(1, 771);
        }
    }
}
