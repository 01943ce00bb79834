/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * GlideEngine: the system picker draws its own thumbnails, so it loads nothing here.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine
{
}
