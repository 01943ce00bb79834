/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * a.a.a is the obfuscated GlideEngine. The system picker draws its own thumbnails, so it loads nothing here.
 */
package com.zhihu.matisse.a.a;

import com.zhihu.matisse.a.ImageEngine;

public class a implements ImageEngine
{
}
