/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * The image loader of Matisse's own grid.
 */
package com.zhihu.matisse.engine;

/**
 * Empty here; Matisse's ImageEngine declares the methods that load thumbnails and images.
 */
public interface ImageEngine
{
}
