/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

/** Every entity is an {@link Entity}; the scene graph's members live there. */
public interface IEntity extends IUpdateHandler {
}
