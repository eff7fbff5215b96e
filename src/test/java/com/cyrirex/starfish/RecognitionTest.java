/*
 * Checks the company, position, industry and school recognisers through the spans they return,
 * including searching from a start offset, and checks splitting of industry strings.
 */
package com.cyrirex.starfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RecognitionTest
{
    /**
     * null when nothing is recognised, otherwise the half-open span of the text.
     */
    private static String span(String text, RecognitionResult result)
    {
        return result == null ? null : text.substring(result.getStart(), result.getEnd());
    }

    private static String company(String text)
    {
        return span(text, CompanyRecognition.getInstance().parse(text, 0));
    }

    @Test
    public void companyParseFindsEachKind()
    {
        // Cases covered: a full registered name ending in 有限公司, city plus name plus trade, a name
        // plus 科技, a name ending in 网, and a 公司： label that is not part of the result. Non-company
        // text and empty text give null.
        assertEquals("深圳市腾讯计算机系统有限公司", company("深圳市腾讯计算机系统有限公司"));
        assertEquals("深圳华强物流", company("深圳华强物流"));
        assertEquals("优信科技", company("优信科技"));
        assertEquals("房天下房产网", company("房天下房产网"));
        assertEquals("腾讯", company("公司：腾讯"));
        assertNull(company("五险一金"));
        assertNull(company(""));
    }

    @Test
    public void companyParseTakesEarliestHitAfterStart()
    {
        // Positions run 曾0 在1, space at 2, 腾讯 from 3, and 优 at 8. From 0 the earliest hit is 腾讯.
        // From 5, 腾讯 is past, so 优信科技 is returned.
        String text = "曾在 腾讯 和 优信科技 工作";
        assertEquals("腾讯", span(text, CompanyRecognition.getInstance().parse(text, 0)));
        assertEquals("优信科技", span(text, CompanyRecognition.getInstance().parse(text, 5)));
    }

    @Test
    public void companyParseBizSuffix()
    {
        String text = "就职 优信科技 三年";
        // The name ending in a business suffix is found inside surrounding text.
        assertEquals("优信科技", span(text, CompanyRecognition.getInstance().parseBizSuffix(text)));
        // 系统 不能作名称结尾
        assertNull(CompanyRecognition.getInstance().parseBizSuffix("优信系统"));
    }

    @Test
    public void positionParse()
    {
        String text = "招聘：高级java开发工程师，五险一金";
        // The level prefix 高级 is part of the position, and the match stops at the comma.
        assertEquals("高级java开发工程师", span(text, PositionRecognition.getInstance().parse(text, 0)));
        assertNull(PositionRecognition.getInstance().parse("五险一金", 0));
    }

    @Test
    public void industryParseAndSplit()
    {
        String text = "行业：互联网/电子商务";
        // 互联网 spans 3 to 6, so searching from 6 finds 电子商务 after the slash.
        assertEquals("互联网", span(text, IndustryRecognition.getInstance().parse(text, 0)));
        assertEquals("电子商务", span(text, IndustryRecognition.getInstance().parse(text, 6)));
        assertNull(IndustryRecognition.getInstance().parse("互联网行业", 0));

        // Splits on / , ， and parentheses. Only the set of results is compared, so order and
        // repeats are not checked here.
        assertEquals(new HashSet<String>(Arrays.asList("互联网", "电子商务", "计算机软件", "IT服务")),
                new HashSet<String>(IndustryRecognition.splitIndustry("互联网/电子商务,计算机软件(含IT服务)，it服务")));
        // Single characters separated by slashes are joined back into one industry.
        assertEquals(Arrays.asList("农林牧渔"), IndustryRecognition.splitIndustry("农/林/牧/渔"));
        // A 61-character input yields no industries.
        assertEquals(0, IndustryRecognition.splitIndustry(String.join("", java.util.Collections.nCopies(61, "金"))).size());
    }

    @Test
    public void schoolParse()
    {
        String text = "本科，清华大学（深圳）";
        // A campus in full-width parentheses stays part of the school span.
        assertEquals("清华大学（深圳）", span(text, SchoolRecognition.getInstance().parse(text, 0)));
        // 从 start 起找下一所
        String twoSchools = "清华大学、北京大学";
        assertEquals("北京大学", span(twoSchools, SchoolRecognition.getInstance().parse(twoSchools, 4)));
        assertNull(SchoolRecognition.getInstance().parse("本科学历", 0));
        // null text gives null instead of throwing.
        assertNull(SchoolRecognition.getInstance().parse(null, 0));
    }
}
