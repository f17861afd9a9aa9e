package com.mitano.forbes.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 图片引擎
 */
public class MyGlideEngine implements ImageEngine {
}
