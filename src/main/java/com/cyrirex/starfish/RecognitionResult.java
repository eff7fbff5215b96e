/*
 * Holds one recognised span as a half-open range, so text.substring(start, end) yields exactly the
 * matched characters.
 */
package com.cyrirex.starfish;

/**
 * 识别结果：文本中的一段范围，end 不包含在内
 */
public class RecognitionResult
{
    private int start;
    private int end;

    public RecognitionResult(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }
}
