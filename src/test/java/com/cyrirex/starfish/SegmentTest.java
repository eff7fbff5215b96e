/*
 * Checks SegmentFactory's lifecycle and Segment's modes: multi and single segmentation, POS tags
 * with frequency logs, big-phrase detection, splitting phrases further, field lookups, and
 * sentence splitting. Each test starts from a freshly initialised factory over the dict directory.
 */
package com.cyrirex.starfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SegmentTest
{
    private SegmentFactory segmentFactory;
    private Segment segment;

    @Before
    public void setUp()
    {
        segmentFactory = new SegmentFactory();
        assertTrue(segmentFactory.init("dict"));
        segment = segmentFactory.createSegment(null);
    }

    /** "text@start" of each Phrase or PhrasePosTag, space-separated */
    static String texts(List<?> phrases)
    {
        List<String> items = new ArrayList<String>();
        for (Object item : phrases)
        {
            if (item instanceof Phrase)
            {
                items.add(((Phrase) item).getText() + "@" + ((Phrase) item).getStartIndex());
            }
            else
            {
                items.add(((PhrasePosTag) item).getText() + "@" + ((PhrasePosTag) item).getStart());
            }
        }
        return String.join(" ", items);
    }

    @Test
    public void factoryInitCreatesSegmentsUntilUnInit()
    {
        assertTrue(segmentFactory.isInit());
        assertNotNull(segment);
        segmentFactory.unInit();
        assertFalse(segmentFactory.isInit());
        // Once uninitialised, the factory returns null instead of a segment.
        assertNull(segmentFactory.createSegment(null));
    }

    @Test
    public void factoryInitFailsWithoutDictFiles()
    {
        SegmentFactory factory = new SegmentFactory();
        // A missing dictionary directory makes init return false and leaves the factory unusable.
        assertFalse(factory.init("no-such-dir"));
        assertFalse(factory.isInit());
        assertNull(factory.createSegment(null));
    }

    @Test
    public void segmentTextInEachMode()
    {
        String text = "招聘软件工程师，熟悉Java";
        List<Phrase> multi = segment.segmentText(text);
        // The default mode emits each word followed by its sub-words, down to the single character
        // 师. English is lowercased, and offsets are character indexes.
        assertEquals("招聘@0 软件工程师@2 软件@2 工程师@4 工程@4 师@6 熟悉@8 java@10", texts(multi));
        assertEquals(PhraseFieldEnum.POSITION.asFields(), multi.get(1).getFields());
        assertEquals(PhraseFieldEnum.COMPUTER_SKILL.asFields(), multi.get(7).getFields());

        // With multi-segmentation off only the longest words remain. A query segment behaves the
        // same, while smallQuery splits 软件工程师 into 软件 and 工程师.
        segment.setParam("isMultiSegment", false);
        assertEquals("招聘@0 软件工程师@2 熟悉@8 java@10", texts(segment.segmentText(text)));
        assertEquals("招聘@0 软件工程师@2 熟悉@8 java@10", texts(segmentFactory.createSegment("query").segmentText(text)));
        assertEquals("招聘@0 软件@2 工程师@4 熟悉@8 java@10", texts(segmentFactory.createSegment("smallQuery").segmentText(text)));
    }

    @Test
    public void segmentTextWithPosTagFreqLog()
    {
        String text = "熟悉Java8和MySQL 5年";
        List<PhrasePosTag> phrases = segment.segmentTextWithPosTagFreqLog(text);
        // Spaces are dropped, Java8 stays one token, and the number 5 and 年 are separate tokens.
        assertEquals("熟悉@0 java8@2 和@7 mysql@8 5@14 年@15", texts(phrases));
        assertEquals("v", phrases.get(0).getPosTag());
        assertEquals(9, phrases.get(0).getFreqLog());
        assertEquals("el", phrases.get(3).getPosTag());
        assertEquals(PhraseFieldEnum.COMPUTER_SKILL.asFields(), phrases.get(3).getFields());
        assertEquals("m", phrases.get(4).getPosTag());

        segment.setParam("isEnglishLower", false);
        // With lowercasing off the original case is kept.
        assertEquals("熟悉@0 Java8@2 和@7 MySQL@8 5@14 年@15", texts(segment.segmentTextWithPosTagFreqLog(text)));
    }

    @Test
    public void bigPhrasesInSingleAndMultiSegmentation()
    {
        List<PhrasePosTag> bigPhrases = new ArrayList<PhrasePosTag>();
        boolean[] occupied = segment.segmentBigPhrase("资深人力资源经理", bigPhrases, false);
        assertEquals("人力资源经理@2", texts(bigPhrases));
        // One flag per character marks the chars covered by a big phrase, here 人力资源经理 at indexes 2
        // through 7.
        assertArrayEquals(new boolean[] {false, false, true, true, true, true, true, true}, occupied);
        // 相邻的两个大词都要找到
        bigPhrases.clear();
        segment.segmentBigPhrase("人力资源经理数据分析师", bigPhrases, false);
        assertEquals("人力资源经理@0 数据分析师@6", texts(bigPhrases));

        assertEquals("资深@0 人力资源经理@2", texts(segment.singleSegmentTextAndBigPhrase("资深人力资源经理")));
        // Multi mode adds the parts of each big phrase after it.
        assertEquals("资深@0 人力资源经理@2 人力@2 资源@4 经理@6",
                texts(segment.multiSegmentTextAndBigPhrase("资深人力资源经理")));
    }

    @Test
    public void segmentPhraseIntoSmallerPhrases()
    {
        // The last argument offsets positions, so 工程 at 0 is reported at 5.
        assertEquals("工程@5 师@7", texts(segment.segmentPhrase("工程师", 1, 2, 5)));
        assertEquals("机器@0 机@0 器@1 学习@2 学@2 习@3", texts(segment.multiSegmentPhrase("机器学习", 1, 0)));
        // An English phrase yields no sub-phrases.
        assertEquals("", texts(segment.multiSegmentPhrase("java", 1, 0)));
        assertEquals("机器@0 学习@2", texts(segment.multiSegmentPhraseNoOverlap("机器学习", 2, 0)));
        // 三字词切出单字时不切
        assertNull(segment.multiSegmentPhraseNoOverlap("工程师", 2, 0));
    }

    @Test
    public void phraseFieldsAndSummaryFreqLog()
    {
        assertEquals(PhraseFieldEnum.COMPUTER_SKILL.asFields(), segment.getPhraseTextFields("JAVA"));
        assertEquals(0, segment.getPhraseTextFields("熟悉"));
        // 数据库 has a summary frequency log of 4, and an unknown word gives -1.
        assertEquals(4.0f, segment.getSummaryPhraseFreqLog("数据库"), 0.0001f);
        assertEquals(-1.0f, segment.getSummaryPhraseFreqLog("火星"), 0.0001f);
    }

    @Test
    public void splitAndParseEnglishOrNumber()
    {
        // Separators become nodes of their own, including the trailing space in ", ". null input
        // gives an empty list.
        List<Segment.SplitSentenceNode> nodes = Segment.split("ab, cd");
        assertEquals(3, nodes.size());
        assertEquals("ab", nodes.get(0).getText());
        assertEquals(", ", nodes.get(1).getText());
        assertTrue(nodes.get(1).isSeparator());
        assertEquals("cd", nodes.get(2).getText());
        assertTrue(Segment.split(null).isEmpty());

        // Offsets start at 10. The + signs are not part of the English token c, the Chinese
        // characters are skipped, and 3 is tagged m.
        List<PhrasePosTag> phrases = Segment.parseEnglishOrNumber("会c++和3年", 10);
        assertEquals("c@11 3@15", texts(phrases));
        assertEquals("el", phrases.get(0).getPosTag());
        assertEquals("m", phrases.get(1).getPosTag());
    }
}
