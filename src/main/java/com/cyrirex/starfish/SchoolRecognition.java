/*
 * Finds the first school name from a given index with one regex, compiled by the eagerly created
 * singleton, and returns its span as a RecognitionResult.
 */
package com.cyrirex.starfish;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大学识别
 */
public class SchoolRecognition
{
    Pattern schoolPattern;
    private static SchoolRecognition schoolRecognition = new SchoolRecognition();

    public static SchoolRecognition getInstance()
    {
        return schoolRecognition;
    }

    private SchoolRecognition()
    {
        // Group 1 is 2 to 12 CJK characters, a school word and an optional bracketed 2 to 12 CJK
        // characters, with PositionRecognition's edge rules. In "，东方大学（分校）。" it is 东方大学（分校）.
        String reg = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])([\\u4e00-\\u9fa5]{2,12}(大学|学院|学校|理工)([\\(|（][\\u4e00-\\u9fa5]{2,12}[\\)|）]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5\\)）])";
        schoolPattern = Pattern.compile(reg);
    }

    public RecognitionResult parse(String text, int start)
    {
        // Null or empty text gives null before any matching.
        if (text == null || text.isEmpty())
        {
            return null;
        }
        Matcher matcher = schoolPattern.matcher(text);
        if (matcher.find(start))
        {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }
}
