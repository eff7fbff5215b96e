/*
 * Hands out one shared converter that turns traditional Chinese into simplified Chinese through
 * opencc4j. getInstance ignores converterType and returns that same object.
 */
package com.cyrirex.starfish;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * 繁简转换，转换本身交给 opencc4j。只有一种转换类型：1，繁体转简体
 */
public class ZHConverter
{
    private static ZHConverter zhConverter = new ZHConverter();

    public static ZHConverter getInstance(int converterType)
    {
        return zhConverter;
    }

    public String convert(String text)
    {
        return ZhConverterUtil.toSimple(text);
    }
}
