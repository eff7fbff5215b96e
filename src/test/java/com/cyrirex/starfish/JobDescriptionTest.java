/*
 * Checks JobDescription end to end and piece by piece. parse on short and long texts, state reset
 * between parses, each single-field parser with its MatchRange and return value, and ability-level
 * keyword extraction.
 */
package com.cyrirex.starfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class JobDescriptionTest
{
    /**
     * A long text holding every field: degree, major, school type, years, ability-level clauses,
     * sex and age.
     */
    private static final String LONG_TEXT = "岗位职责：负责后台系统开发。任职要求：本科，计算机相关专业，985院校优先，"
            + "3年以上java开发经验，精通数据库设计，熟悉分布式系统，了解机器学习，良好的沟通能力，男，25-35岁。";
    private static final String OTHER_LONG_TEXT = "任职要求：熟悉python和mysql，有电子商务平台的开发经验者优先，"
            + "了解前端开发，具备良好的团队合作能力和责任心。";

    private Segment segment;
    private JobDescription jobDescription;
    /**
     * The single-field parsers write the match position into this range, and the tests read start
     * and len back from it.
     */
    private JobDescription.MatchRange matchRange;

    @Before
    public void setUp()
    {
        SegmentFactory segmentFactory = new SegmentFactory();
        segmentFactory.init("dict");
        segment = segmentFactory.createSegment(null);
        jobDescription = new JobDescription();
        matchRange = new JobDescription.MatchRange();
    }

    @Test
    public void parseShortTextThroughRecognizers()
    {
        // The position comes back lowercased. 3年以上 sets only the lower bound, and for this short
        // text the keywords text is the 熟悉mysql span as written.
        jobDescription.parse("腾讯 Java开发工程师 本科 3年以上经验 互联网 清华大学 熟悉mysql", segment);
        assertEquals(Arrays.asList("java开发工程师"), jobDescription.getPositionTextList());
        assertEquals(Arrays.asList("腾讯"), jobDescription.getCompanyTextList());
        assertEquals(Arrays.asList("互联网"), jobDescription.getIndustryTextList());
        assertEquals(Arrays.asList("清华大学"), jobDescription.getSchoolTextList());
        assertEquals("本科", jobDescription.getEducationDegree());
        assertEquals(Integer.valueOf(3), jobDescription.getWorkYearRangeFrom());
        assertNull(jobDescription.getWorkYearRangeTo());
        assertEquals("熟悉mysql", jobDescription.getKeywordsText());
    }

    @Test
    public void parseLongTextKeepsTopWeightedKeywords()
    {
        // For the long text the keywords are the five highest-weighted words joined by spaces, and
        // no position list is produced.
        jobDescription.parse(LONG_TEXT, segment);
        assertEquals("男", jobDescription.getSex());
        assertEquals(Integer.valueOf(25), jobDescription.getAgeRangeFrom());
        assertEquals(Integer.valueOf(35), jobDescription.getAgeRangeTo());
        assertEquals("本科", jobDescription.getEducationDegree());
        assertEquals("985", jobDescription.getSchoolType());
        assertEquals("计算机", jobDescription.getMajor());
        assertEquals("计算机 java 数据库 分布式 机器学习", jobDescription.getKeywordsText());
        assertEquals(5, jobDescription.getKeyPhrases().size());
        assertNull(jobDescription.getPositionTextList());
        // 后面句子里的年限不覆盖已提取的
        jobDescription.parse(LONG_TEXT + "另有10年以上管理经验者优先。", segment);
        // The first match, 3 years, is kept.
        assertEquals(Integer.valueOf(3), jobDescription.getWorkYearRangeFrom());

        // parseDescription 不论长短都按权重取关键词；精通 一句的 java 比其余各词权重高
        JobDescription description = new JobDescription();
        description.parseDescription("精通java。mysql，数据库，分布式，机器学习，计算机，python", segment);
        assertEquals("java mysql 数据库 分布式 机器学习", description.getKeywordsText());
    }

    @Test
    public void reusedJobDescriptionGivesFreshResults()
    {
        // A second parse on the same object must not keep age or keywords from the first. Its
        // keywords equal those of a fresh object.
        jobDescription.parse(LONG_TEXT, segment);
        jobDescription.parse(OTHER_LONG_TEXT, segment);
        JobDescription fresh = new JobDescription();
        fresh.parse(OTHER_LONG_TEXT, segment);
        assertNull(jobDescription.getAgeRangeFrom());
        assertNull(jobDescription.getAgeRangeTo());
        assertEquals("python mysql 电子商务", fresh.getKeywordsText());
        assertEquals(fresh.getKeywordsText(), jobDescription.getKeywordsText());

        jobDescription.parse("本科 清华大学 java开发工程师", segment);
        jobDescription.parse(LONG_TEXT, segment);
        // A school list from an earlier parse is cleared when the next text names no school.
        assertNull(jobDescription.getSchoolTextList());

        JobDescription description = new JobDescription();
        // parseDescription also starts over, so only python@2 from the second call remains.
        description.parseDescription("精通数据库设计。", segment);
        description.parseDescription("熟悉python。", segment);
        assertEquals("python@2", SegmentTest.texts(description.getKeyPhrases()));
    }

    @Test
    public void parseSexAgeDegreeAndSchoolType()
    {
        // 男女不限 names no single sex and returns -1. For 性别：女 the match starts at index 3, after the
        // label.
        assertEquals(-1, jobDescription.parseSex("男女不限", matchRange));
        jobDescription.parseSex("性别：女", matchRange);
        assertEquals("女", jobDescription.getSex());
        assertEquals(3, matchRange.start);

        // Ages given high first are swapped into 25 to 35.
        jobDescription.parseAgeRange("年龄35-25岁", matchRange);
        assertEquals(Integer.valueOf(25), jobDescription.getAgeRangeFrom());
        assertEquals(Integer.valueOf(35), jobDescription.getAgeRangeTo());
        // Chinese numerals are read, and 以下 sets only the upper bound, clearing the lower bound
        // from the previous call.
        jobDescription.parseAgeRange("二十五岁以下", matchRange);
        assertNull(jobDescription.getAgeRangeFrom());
        assertEquals(Integer.valueOf(25), jobDescription.getAgeRangeTo());

        jobDescription.parseEducationDegree("学历：研究生", matchRange);
        // 研究生 is normalised to 硕士.
        assertEquals("硕士", jobDescription.getEducationDegree());
        assertEquals(-1, jobDescription.parseEducationDegree("本科及以上", matchRange));

        jobDescription.parseSchoolType("211院校", matchRange);
        assertEquals("211", jobDescription.getSchoolType());
        // 2110 is not accepted as 211, so the digits must not run on.
        assertEquals(-1, jobDescription.parseSchoolType("2110", matchRange));
    }

    private void assertWorkYears(String text, Integer from, Integer to)
    {
        // A match must return a non-negative start, and both bounds are checked, where null means
        // open.
        assertTrue(text, jobDescription.parseWorkYearRange(text, matchRange) >= 0);
        assertEquals(text, from, jobDescription.getWorkYearRangeFrom());
        assertEquals(text, to, jobDescription.getWorkYearRangeTo());
    }

    @Test
    public void parseWorkYearRange()
    {
        assertWorkYears("3-5年工作经验", 3, 5);
        // Reversed bounds are swapped. 以上 leaves the upper bound null, 以内 leaves the lower bound
        // null, and 左右 sets both to the same value.
        assertWorkYears("5~3年", 3, 5);
        assertWorkYears("三年以上经验", 3, null);
        assertWorkYears("五到十年", 5, 10);
        assertWorkYears("5年以内", null, 5);
        assertWorkYears("有2年左右经验", 2, 2);
        // The match for 有2年左右经验 starts at the digit, index 1.
        assertEquals(1, matchRange.start);
        // A year followed by 年毕业 is not a duration.
        assertEquals(-1, jobDescription.parseWorkYearRange("2019年毕业", matchRange));
    }

    @Test
    public void parseMajorTrimsSuffixesAndSchool()
    {
        // The return value is the match start. The major drops 相关专业, and len 7 covers the whole
        // 计算机相关专业.
        assertEquals(0, jobDescription.parseMajor("计算机相关专业", matchRange));
        assertEquals("计算机", jobDescription.getMajor());
        assertEquals(7, matchRange.len);
        // A leading school name and the 或相关 and 等 suffixes are stripped.
        jobDescription.parseMajor("清华大学计算机或相关专业", matchRange);
        assertEquals("计算机", jobDescription.getMajor());
        jobDescription.parseMajor("软件工程等专业", matchRange);
        assertEquals("软件工程", jobDescription.getMajor());
        assertEquals(-1, jobDescription.parseMajor("专业", matchRange));
        // 去掉学校和后缀后为空
        jobDescription.parseMajor("北京大学相关专业", matchRange);
        // The major becomes an empty string, not null.
        assertEquals("", jobDescription.getMajor());
    }

    @Test
    public void parseCompanyAndPosition()
    {
        String text = "腾讯 java开发工程师 本科";
        // The parser takes the text together with its single segmentation including big phrases.
        jobDescription.parseCompanyAndPosition(text, segment.singleSegmentTextAndBigPhrase(text));
        assertEquals(Arrays.asList("腾讯"), jobDescription.getCompanyTextList());
        assertEquals(Arrays.asList("java开发工程师"), jobDescription.getPositionTextList());
    }

    @Test
    public void abilityLevelsAndKeywords()
    {
        // The last argument is added to start positions, so 数据库 at index 2 is reported at 12. 精通
        // matches level 1 but not level 4, 资深 is not an ability word, and 了解 matches level 3 but
        // not level 2.
        assertEquals("数据库@12", SegmentTest.texts(jobDescription.parseAbilityLevel("精通数据库设计", 1, segment, 10)));
        assertTrue(jobDescription.parseAbilityLevel("精通数据库设计", 4, segment, 0).isEmpty());
        assertTrue(jobDescription.parseAbilityLevel("资深数据库工程师", 1, segment, 0).isEmpty());
        assertTrue(jobDescription.parseAbilityLevel("了解机器学习", 2, segment, 0).isEmpty());
        assertEquals("机器学习@2", SegmentTest.texts(jobDescription.parseAbilityLevel("了解机器学习", 3, segment, 0)));

        // 无属性的词需词频对数不超过 1
        assertEquals("java@2 数据库@7",
                SegmentTest.texts(JobDescription.jobDescription2KeyWords("熟悉java和数据库，有算法经验", segment)));
    }
}
