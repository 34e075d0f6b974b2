/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;

public class EngineOptions {
    private final Camera mCamera;

    public EngineOptions(Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }
}
