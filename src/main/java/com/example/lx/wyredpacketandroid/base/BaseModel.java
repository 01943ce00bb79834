package com.example.lx.wyredpacketandroid.base;

/**
 * 此处无方法，仅作Model层的接口声明
 */

public interface BaseModel
{

}
