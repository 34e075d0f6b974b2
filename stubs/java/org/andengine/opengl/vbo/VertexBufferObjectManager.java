/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
