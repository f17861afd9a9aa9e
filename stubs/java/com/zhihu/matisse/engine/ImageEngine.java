/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the app's way of loading images into the
 * picker. The picker here is the platform's own, which draws its own thumbnails, so nothing is asked of an engine.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
