/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * The image loader of Matisse's own grid. The obfuscated name a.a can't be used for it, since a.a is the package
 * that holds the Glide engine.
 */
package com.zhihu.matisse.a;

public interface ImageEngine
{
}
