/*
 * Splits text into terms, each with a start offset in the input, a part-of-speech tag, a frequency
 * log and a field bitmask. Punctuation and whitespace cut the input into sentence and separator
 * pieces. Each sentence goes to segCore's native segmenter, whose "text tag freqLog" lines become
 * PhrasePosTag entries, and ASCII letter/digit runs found by regex are merged back in by position.
 * Terms of up to MAX_PHRASE_LEN characters can be re-cut into smaller dictionary terms, with or
 * without overlap, and sentence pieces of five or more characters are also searched for entries of
 * a big-phrase map. Options in mapParam, chiefly "source", pick which of these paths segmentText
 * takes.
 */
package com.cyrirex.starfish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//中文分词器，对外提供1.字符串分词，2.取得一个字符串的词频，3.判断一个词组是否在是词库中
public class Segment {
    /**
     * Holder for one piece produced by split: a run of separator characters when isSeparator is
     * true, otherwise the text lying between separators.
     */
    public static class SplitSentenceNode {
        String text;
        boolean isSeparator;
        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
        public boolean isSeparator() {
            return isSeparator;
        }
        public void setIsSeparator(boolean isSeparator) {
            this.isSeparator = isSeparator;
        }
    }

    /**
     * Upper bound on phrase length for re-cutting: segmentPhrase, multiSegmentPhrase and
     * multiSegmentPhraseNoOverlap give up on longer text, and segmentBigPhrase skips sentence
     * pieces no longer than this.
     */
    public static final int MAX_PHRASE_LEN = 4; //词条最长为4

    /**
     * Per-instance options read through getParam, under the keys "source",
     * "isEnableFieldPhraseNotSplit", "isMultiSegment" and "isEnglishLower"; changing one affects
     * every later segmentation on this instance.
     */
    protected Map<String, Object> mapParam = new HashMap<>(); //所有的参数都存在这

    /**
     * Frequency log given to terms built here rather than parsed from native output: regex
     * letter/digit runs, glued single-character runs in combineEngAndNum, and big-phrase matches.
     */
    private static final int minFreqLog = -128;

    //用于把一个字符串分割成多段句法字符串的分割字符串的正则表达式
    private static final String sentenceSplitRegex="[ |!|\\?|，|,|！|；|。|、|？|\n|\t]+";
    /**
     * Inside the brackets every listed character is a separator, including the '|' written between
     * them; the trailing '+' makes a run such as ", " a single separator piece.
     */
    private static final Pattern patternSentenceSlit = Pattern.compile(sentenceSplitRegex);
    private static final Pattern patternNumber=Pattern.compile("[0-9]+");
    private static final Pattern patternEnglish=Pattern.compile("[a-zA-Z]+");
    /**
     * Matches a maximal run of ASCII letters and digits, so "ab12" is one match, not two.
     */
    private static final Pattern patternEnglishOrNumber=Pattern.compile("([a-zA-Z0-9]+)");

    /**
     * 属性分类相关常量
     */
    //不要分词的分类特征值
    private static final long FIELDS_PHRASE_NOT_SPLIT = 0;
    private static final long FIELDS_PHRASE_ALONE = 0;

    /**
     * Source of the native calls jniSegSentenceWithPosTagFreqLog and jniSegPhrase and of the
     * phrase-field, big-phrase and summary-phrase maps.
     */
    private SegCore segCore;


    //只做简单初始化
    Segment(SegCore segCore, String source) {
        // The constructor is package-private, so instances are made from this package. A null
        // source leaves "source" unset, and getParam then reads it as "default", which is neither
        // query nor smallQuery.
        this.segCore = segCore;
        if (source != null) {
            setParam("source", source);
        }
    }

    //判断字符串是不是全部都是数字组成
    private static boolean isNumString(String s) {
        // An empty string passes this loop and the loops of the two checks below, so it counts as
        // numeric, English and alphanumeric. Only ASCII '0' to '9' count; full-width digits fail.
        for(int i=0; i< s.length(); i++) {
            char c = s.charAt(i);
            if (c > '9' || c < '0'){
                return false;
            }
        }
        return true;
    }

    //判断字符串是不是全部都是英文字母组成
    private static boolean isEnglishString(String s) {
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII letters count; accented and full-width letters fail.
            if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    //判断字符串是不是全部都是英文字母或者数字组成
    private static boolean isEnglishOrNumString(String s) {
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            // combineSegEnglish and combineEngAndNum use this check to decide whether a term may
            // be glued to its neighbour, and multiSegmentPhrase uses it to leave such text uncut.
            if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && !(c >= '0' && c <= '9')) {
                return false;
            }
        }
        return true;
    }

    //判断是否是数字字符
    private static boolean isNumChar(char c) {
        if ((c <= '9' && c >= '0')) {
            return true;
        }
        return false;
    }

    //判断是否是英文字符
    private static boolean isEnglishChar(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        }
        return false;
    }

    //判断是否是汉字字符
    private static boolean isChineseChar(char c) {
        // The range is the basic CJK Unified Ideographs block; CJK punctuation, full-width forms
        // and extension blocks are not counted as Chinese.
        if (c >= 0x4e00 && c <= 0x9fa5) {
            return true;
        }
        return false;
    }

    //判断字符串中是否存在汉字字符
    private static boolean existChinese(String s) {
        // Same range as isChineseChar. segmentPhrase uses a false result to skip the native cutter
        // for text made only of letters, digits or punctuation.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x4e00 && c <= 0x9fa5) {
                return true;
            }
        }
        return false;
    }

    //判断是否是英文或数字字符，没有汉字
    private static boolean isEngOrNumChar(char c) {
        // Digits or ASCII letters only; any other character, Chinese included, gives false.
        if ((c <= '9' && c >= '0')) {
            return true;
        }
        if (isEnglishChar(c)) {
            return true;
        }
        return false;
    }

    //判断一个字符是否是一个有效字符
    private static boolean isValidCh(char c) {
        if (isChineseChar(c)) {
            return true;
        }
        if (isNumChar(c)) {
            return true;
        }
        if (isEnglishChar(c)) {
            return true;
        }
        return false;
    }

    //判断当前是否是query的语境
    private boolean isQuerySource() {
        // The cast needs "source" stored as a String, or it throws ClassCastException; a missing
        // or null value reads as "default".
        String source = (String)getParam("source", "default");
        if (source.equals("query")) {
            return true;
        }
        return false;
    }

    //判断当前是否是smallQuery的语境
    private boolean isSmallQuerySource() {
        // The comparison is exact and case-sensitive, so "smallquery" does not select this source.
        String source = (String)getParam("source", "default");
        if (source.equals("smallQuery")) {
            return true;
        }
        return false;
    }

    //是否允许不分词的属性特征词条也参与拼接、切割
    public boolean isEnableFieldPhraseNotSplit() {
        // Query sources default to true and all others to false, and an explicit value from
        // enableFieldPhraseNotSplit overrides either default. The stored value must be a Boolean
        // or the cast throws.
        boolean enableDefault = false;
        if (isQuerySource()) {
            enableDefault = true;
        }
        return (Boolean)getParam("isEnableFieldPhraseNotSplit",  enableDefault);
    }

    //是否允许不分词的属性特征词条也参与拼接、切割
    public void enableFieldPhraseNotSplit(boolean isEnable) {
        // isEnableFieldPhraseNotSplit reads this value for each term in multiSegmentText and
        // multiSegmentTextNoOverlap and for each match in segmentBigPhrase.
        setParam("isEnableFieldPhraseNotSplit", isEnable);
    }

    //用于把一个字符串按照标点符号分割，把分割好的句子段放入一个列表返回
    public static List<SplitSentenceNode> split(String text) {
        // Null or empty input gives an empty list. Otherwise text and separator pieces alternate,
        // and their texts joined in order give back the input exactly, so callers can sum piece
        // lengths to get offsets. Example: "ab, cd!" gives "ab", ", " (separator), "cd", "!"
        // (separator).
        List<SplitSentenceNode> listSplitSentenceNode = new ArrayList<SplitSentenceNode>();
        if (null == text || text.length() == 0) {
            return listSplitSentenceNode;
        }
        Matcher matcher = patternSentenceSlit.matcher(text);
        int start = 0;
        // find(start) resumes the search at the end of the previous separator, and any text before
        // the new match becomes a non-separator piece.
        while (matcher.find(start)) {
            if (matcher.start() > start){
                SplitSentenceNode nodeSentence = new SplitSentenceNode();
                int matchStart = matcher.start();
                nodeSentence.setText(text.substring(start, matchStart));
                nodeSentence.setIsSeparator(false);
                listSplitSentenceNode.add(nodeSentence);
            }
            SplitSentenceNode nodeSeparator = new SplitSentenceNode();
            nodeSeparator.setText(matcher.group());
            nodeSeparator.setIsSeparator(true);
            listSplitSentenceNode.add(nodeSeparator);
            start = matcher.end();
        }
        // Text after the last separator, or the whole input when there is no separator.
        if (start < text.length()) {
            SplitSentenceNode nodeSentence = new SplitSentenceNode();
            nodeSentence.setText(text.substring(start, text.length()));
            nodeSentence.setIsSeparator(false);
            listSplitSentenceNode.add(nodeSentence);
        }
        return listSplitSentenceNode;
    }

    //把一段文本中的英文或者数字提取出来，连续的英文，数字为一个词条
    public static List<PhrasePosTag> parseEnglishOrNumber(String text, int indexOffset) {
        // indexOffset turns match positions into positions in the caller's larger string. Example:
        // text "x9 ab" with offset 10 gives "x9" at 10 and "ab" at 13, both tagged "el".
        List<PhrasePosTag> listPhrasePosTag = new ArrayList<PhrasePosTag>();
        Matcher matcher = patternEnglishOrNumber.matcher(text);
        int index = 0;
        while (matcher.find(index)) {
            if (matcher.group() != null) {
                PhrasePosTag phrasePosTag = new PhrasePosTag();
                phrasePosTag.setText(matcher.group());
                int start = matcher.start();
                int end = matcher.end();
                phrasePosTag.setStart(start + indexOffset);
                phrasePosTag.setFreqLog(minFreqLog);
                // Only the first character picks the tag, so "3d" is tagged "m" and "d3" is tagged
                // "el".
                if (isNumChar(phrasePosTag.getText().charAt(0))) { //数字
                    phrasePosTag.setPosTag("m");
                }
                else {  //英文词
                    phrasePosTag.setPosTag("el");
                }
                listPhrasePosTag.add(phrasePosTag);
                // The next search starts where this run ended, so runs never overlap.
                index = end;
            }
        }
        return listPhrasePosTag;
    }

    //把一段文本中的英文或者数字提取出来，连续的英文，数字为一个词条
    public static List<PhrasePosTag> parseEnglishOrNumber(String text) {
        return parseEnglishOrNumber(text,0);
    }

    /**
     * A new value replaces the old one, and storing null makes getParam fall back to its default.
     */
    public void setParam(String name, Object value) {
        mapParam.put(name, value);
    }

    public Object getParam(String name, Object defaultValue) {
        // A key stored with a null value is treated the same as a missing key.
        Object value = mapParam.get(name);
        if (value == null)
            return defaultValue;
        return value;
    }


    //是否进行多元分词， 如果没传，默认为1
    //特别的，如果是对Query进行分词，一律为单元分词，这时这个属性无效
    private boolean isMultiSegment() {
        // A query source always gets single segmentation, whatever "isMultiSegment" holds.
        if (isQuerySource()) {
            return false;
        }
        // A missing key or a non-Boolean value means multi segmentation; only a stored Boolean
        // false turns it off.
        Object paramValue = mapParam.get("isMultiSegment");
        if (paramValue == null) {
            return true;
        }
        else if (paramValue instanceof Boolean) {
            Boolean isMulti =(Boolean)paramValue;
            return isMulti == null || isMulti == true;
        }
        else {  //不是Boolean类型的默认为是多元分词
            return true;
        }
    }

    /**
     * The order of the checks matters: smallQuery goes to the non-overlapping cut first; query
     * then fails isMultiSegment and takes the single path; any other source takes the multi path
     * unless "isMultiSegment" is false.
     */
    public List <Phrase> segmentText(String text) {
        if (isSmallQuerySource()) { //不重叠的分词
            return segmentTextNoOverlap(text);
        }
        else if (isMultiSegment()) {
            return phrasePosTagList2PhraseList(multiSegmentTextAndBigPhrase(text));
        }
        else {
            return phrasePosTagList2PhraseList(singleSegmentTextAndBigPhrase(text));
        }
    }

    //不重叠的分词,一般用于Query
    public List <Phrase> segmentTextNoOverlap(String text) {
        List<PhrasePosTag> listBigPhrase = new ArrayList<PhrasePosTag>();
        segmentBigPhrase(text, listBigPhrase, true);
        // The result comes from the first-pass terms re-cut without overlap; converting it keeps
        // each term's fields and start but drops its tag and frequency.
        List<PhrasePosTag> listMultiSegPhrase = multiSegmentTextNoOverlap(text);
        return phrasePosTagList2PhraseList(listMultiSegPhrase);
    }

    //把词组分割成没有重叠的更小的词组，递归分割
    public List<PhrasePosTag> multiSegmentPhraseNoOverlap(String phraseText, int minChildLen, int start) {
        // Returns null, not an empty list, when the phrase is too short to cut further, longer
        // than MAX_PHRASE_LEN, or its cut is rejected below; callers then keep the phrase whole.
        int len = phraseText.length();
        if (len <= minChildLen || len > MAX_PHRASE_LEN) { //最长只考虑4元的词组
            return null;
        }
        // maxChildLen is one less than the phrase length, so the native cutter is asked for pieces
        // shorter than the phrase.
        List<PhrasePosTag> listPosTag = segmentPhrase(phraseText, 1, phraseText.length()-1, start); //分词
        //如果分割结果全是单字，或者长度为3的词组分割出了单字，则不分割
        boolean haveSingeWordPhrase = false;
        // If segmentPhrase returned nothing (no Chinese in the text), this flag stays true and the
        // phrase is kept whole.
        boolean isAllSingleWordPhrase = true;
        int totalLen = 0;
        for (PhrasePosTag phrasePosTag : listPosTag) {
            if (phrasePosTag.getText().length() == 1) {
                haveSingeWordPhrase = true;
            }
            else {
                isAllSingleWordPhrase = false;
            }
            totalLen += phrasePosTag.getText().length();
        }
        // Rejects a cut into single characters only, and a cut whose pieces total three characters
        // with at least one single character, such as 2+1 or 1+2.
        if (isAllSingleWordPhrase || (totalLen ==3 && haveSingeWordPhrase)) {
            return null;
        }
        List<PhrasePosTag> listResult = new ArrayList<PhrasePosTag>();
        for (PhrasePosTag phrasePosTag : listPosTag) {
            // Each piece is replaced by its own non-overlapping cut when it has one. Example: a
            // four-character phrase cut into two pairs passes the checks above, and with
            // minChildLen 2 each pair comes back null and is kept as it is.
            List<PhrasePosTag> listChild = multiSegmentPhraseNoOverlap(phrasePosTag.getText(), minChildLen, phrasePosTag.getStart()); //递归切割
            if (listChild == null || listChild.size() == 0) {
                listResult.add(phrasePosTag);
            }
            else {
                listResult.addAll(listChild);
            }
        }
        return listResult;
    }

    //把一段文本进行多元分词
    private List<PhrasePosTag> multiSegmentTextNoOverlap(String text) {
        List<PhrasePosTag> listPhrase = new ArrayList<PhrasePosTag>();
        // The first pass gives non-overlapping terms in start order, with letter/digit runs
        // already merged in.
        List<PhrasePosTag> listFirstSegmentResult = segmentTextWithPosTagFreqLog(text);//第一次分词
        for (PhrasePosTag phrasePosTag : listFirstSegmentResult) {
            List<PhrasePosTag> listChildPhrase = null;
            boolean isNeedRemoveAlonePhraseField = false;
            // One literal phrase is never re-cut, so it always comes out as a single term.
            if (!phrasePosTag.getText().equals("阿里巴巴")) { //如果词条是 阿里巴巴，不再切割
                listChildPhrase = multiSegmentPhraseNoOverlap(phrasePosTag.getText(), 2, phrasePosTag.getStart());  //切割词条
            }
            long fields = getPhraseTextFields(phrasePosTag.getText().toLowerCase());
            // Isolation is judged against the whole input, using the term's absolute start.
            if (!isIsolationChnPhrase(text, phrasePosTag.getStart(), phrasePosTag.getText().length())) {
                isNeedRemoveAlonePhraseField = true;
            }
            if (isNeedRemoveAlonePhraseField && fields != FIELDS_PHRASE_ALONE) {  //去除单点特别属性
                fields = removeFields(fields, FIELDS_PHRASE_ALONE);
            }
            if (fields != FIELDS_PHRASE_NOT_SPLIT
                    && isEnableFieldPhraseNotSplit()
                    && removeFields(fields, FIELDS_PHRASE_NOT_SPLIT) == FIELDS_PHRASE_NOT_SPLIT) {
                listPhrase.add(phrasePosTag);  //不需要分割
                continue;
            }
            // A term that was cut is replaced by its pieces, each given fields looked up for its
            // own lowercased text and then reduced by fieldsForRemove; a term that was not cut
            // passes through unchanged.
            if (listChildPhrase != null && listChildPhrase.size() > 0) { //如果切割了的话, 属性分类要先做切割后再重新拼接
                long fieldsForRemove = removeFields(FIELDS_PHRASE_NOT_SPLIT, fields);
                for(PhrasePosTag childPhrasePosTag : listChildPhrase) {
                    long childFields = getPhraseTextFields(childPhrasePosTag.getText().toLowerCase());
                    childFields = removeFields(childFields, fieldsForRemove); //把需要移除的特征移出
                    childPhrasePosTag.setFields(childFields);
                    listPhrase.add(childPhrasePosTag);    //添加子词
                }
            }
            else {  //长度不够切割或者切割后得到的单字等也放入
                listPhrase.add(phrasePosTag);
            }
        }
        return listPhrase;
    }

    /**
     * Only fields, start and text carry over; the tag and frequency log are dropped.
     */
    public static List<Phrase> phrasePosTagList2PhraseList(List<PhrasePosTag> phrasePosTagList) {
        List<Phrase> phraseList = new ArrayList<Phrase>();
        for (PhrasePosTag phrasePosTag : phrasePosTagList) {
            Phrase phrase = new Phrase();
            phrase.setFields(phrasePosTag.getFields());
            phrase.setStartIndex(phrasePosTag.getStart());
            phrase.setText(phrasePosTag.getText());
            phraseList.add(phrase);
        }
        return phraseList;
    }

    private List<PhrasePosTag> combineSegEnglish(List<PhrasePosTag> phrasePosTagList) {
        // Null input gives null output, unlike the other list helpers here.
        if (phrasePosTagList == null) {
            return null;
        }
        List<PhrasePosTag> combinedPhraseList = new ArrayList<PhrasePosTag>();
        PhrasePosTag lastPhrase = null;
        boolean isLastPhraseIsEngOrNum = false;
        for (PhrasePosTag phrasePosTag : phrasePosTagList) {
            // Neighbours are judged by list order only; start positions are not compared.
            if (isEnglishOrNumString(phrasePosTag.getText())) { //如果是英文字母或数字串,要考虑和下一个合并
                if (isLastPhraseIsEngOrNum) { //前一个是连续的英文串，要合并
                    // The first term of a run absorbs the text of each following alphanumeric term
                    // and takes tag "w"; the later term objects are dropped. Example: "ipad" then
                    // "2" become one term "ipad2" at the first term's start.
                    lastPhrase.setText(lastPhrase.getText() + phrasePosTag.getText());
                    lastPhrase.setFields(FIELDS_PHRASE_NOT_SPLIT);
                    lastPhrase.setPosTag("w");
                }
                else {   //赋值
                    lastPhrase = phrasePosTag;
                    combinedPhraseList.add(phrasePosTag);
                }
                isLastPhraseIsEngOrNum =true; //英文串标识
            }
            else {
                // A term that is not alphanumeric ends the run, so the next alphanumeric term
                // starts a new one.
                lastPhrase = null;
                isLastPhraseIsEngOrNum =false; //非英文串标识
                combinedPhraseList.add(phrasePosTag);
            }
        }
        return combinedPhraseList;
    }


    //把 C层返回的分词结果转化成PhrasePosTag列表返回
    //并把连续的英文串合并起来
    protected List<PhrasePosTag> segmentResult2PhrasePosTag(List<String> listSegmentResult, int start, int minPhraseLen) {
        List<PhrasePosTag> listPhraseTag = new ArrayList<PhrasePosTag> ();
        // index starts at start and grows by the first field of each entry, kept or not, so
        // positions stay in line with the input even when minPhraseLen filters entries out.
        int index = start;
        for (String segmentResult : listSegmentResult) {
            // Each native line is read as "text tag freqLog"; for example "ab n 5" gives text
            // "ab", tag "n" and freqLog 5. A third field that is not an integer makes parseInt
            // throw NumberFormatException.
            String[] splitText = segmentResult.split(" ");
            // A line without exactly three fields makes no term, but its first field still moves
            // the position forward.
            if (splitText.length != 3) {
                if (splitText.length > 0) {
                    index += splitText[0].length();
                }
                continue;
            }
            if (splitText[0].length() >= minPhraseLen) {
                PhrasePosTag phrasePosTag = new PhrasePosTag();
                phrasePosTag.setText(splitText[0]);
                phrasePosTag.setPosTag(splitText[1]);
                phrasePosTag.setFreqLog(Integer.parseInt(splitText[2]));
                phrasePosTag.setStart(index);
                // Fields come from the phrase-field map for the lowercased text, or 0 when there
                // is no entry.
                phrasePosTag.setFields(getPhraseTextFields(phrasePosTag.getText().toLowerCase()));
                listPhraseTag.add(phrasePosTag);
            }
            index += splitText[0].length();
        }
        //合并所有连续的字母数字词条
        return combineSegEnglish(listPhraseTag);
    }

    //对文本进行分词，结果带词性和词频
    //使用C的分词结果，会把连续的字母，数字合并后分出来
    public List<PhrasePosTag> segmentTextWithPosTagFreqLog(String text) {
        // Chinese terms come from the native segmenter, one sentence piece at a time; letter/digit
        // runs come from the regex over the gaps between those terms; the two lists are then
        // merged by start.
        List<PhrasePosTag> listResult = new ArrayList<PhrasePosTag>();
        int index = 0;
        //由C层分出中文词条，再由java层找出所有字母和数字串，然后把两者按位置合并
        List<PhrasePosTag> listChnPhrasePosTag = new ArrayList<PhrasePosTag>();
        List<SplitSentenceNode> listSplitNode = Segment.split(text);
        List<PhrasePosTag> listEnglishOrNumberPhrasePosTag = new ArrayList<PhrasePosTag>();
        // nowIndex is the end, in whole-text positions, of the last native term accepted; the gap
        // from there to the next term is scanned for letter/digit runs.
        int nowIndex = 0;
        for (SplitSentenceNode node : listSplitNode) {
            // Separator pieces, and sentences for which the native call returns nothing, only move
            // index forward; their characters still lie in a later gap, so the regex scan covers
            // them.
            if (node.isSeparator() || node.getText().length() == 0) {
                index += node.getText().length();
                continue;
            }
            List<String> phraseTextList = segCore.jniSegSentenceWithPosTagFreqLog(node.getText());
            if (null == phraseTextList || phraseTextList.size() == 0) {
                index += node.getText().length();
                continue;
            }
            List<PhrasePosTag> listPhrasePosTag = segmentResult2PhrasePosTag(phraseTextList, index, 1);  //得到C分词结果
            for (PhrasePosTag phrasePosTag : listPhrasePosTag) {
                // Single-character terms tagged "w" are dropped, leaving those characters to the
                // gap scan, which recovers the ones that are letters or digits.
                if (phrasePosTag.getText().length() <= 1 && phrasePosTag.getPosTag().equals("w") ) {
                    continue;//跳过单字符的w词条
                }
                listChnPhrasePosTag.add(phrasePosTag);
                // The gap is cut from the whole text, not from the sentence piece, so it can span
                // separators; the regex skips them.
                String leftString = text.substring(nowIndex, phrasePosTag.getStart());
                listEnglishOrNumberPhrasePosTag.addAll(parseEnglishOrNumber(leftString, nowIndex)); //取出此分割段中的英文和数字
                nowIndex = phrasePosTag.getStart() + phrasePosTag.getText().length();
            }
            index += node.getText().length();
        }
        // Collects the letter/digit runs after the last native term, or across the whole text when
        // no native term was accepted.
        if (nowIndex < text.length()) {
            listEnglishOrNumberPhrasePosTag.addAll(parseEnglishOrNumber(text.substring(nowIndex), nowIndex)); //取出最后一段
        }
        int engNumIndex = 0;
        int chnIndex = 0;
        int engNumSize = listEnglishOrNumberPhrasePosTag.size();
        int chnSize = listChnPhrasePosTag.size();
        // Merge by start. When starts are equal only the longer term is kept, the native one on a
        // tie, and both lists move on. Example: native "ab" at 5 and regex "ab12" at 5 keep
        // "ab12".
        while (engNumIndex < engNumSize && chnIndex < chnSize) {
            if (listEnglishOrNumberPhrasePosTag.get(engNumIndex).getStart() < listChnPhrasePosTag.get(chnIndex).getStart()) {
                listResult.add(listEnglishOrNumberPhrasePosTag.get(engNumIndex));
                engNumIndex++;
            }
            else if (listEnglishOrNumberPhrasePosTag.get(engNumIndex).getStart() > listChnPhrasePosTag.get(chnIndex).getStart()) {
                listResult.add(listChnPhrasePosTag.get(chnIndex));
                chnIndex++;
            }
            else {  //如果起始位置相同，则以长的词条为准
                if (listEnglishOrNumberPhrasePosTag.get(engNumIndex).getText().length() > listChnPhrasePosTag.get(chnIndex).getText().length()) {
                    listResult.add(listEnglishOrNumberPhrasePosTag.get(engNumIndex));
                }
                else {
                    listResult.add(listChnPhrasePosTag.get(chnIndex));
                }
                chnIndex++;
                engNumIndex++;
            }
        }
        // Whichever list still has entries is appended in its own order.
        if (engNumIndex >= engNumSize) {
            while (chnIndex < chnSize) {
                listResult.add(listChnPhrasePosTag.get(chnIndex));
                chnIndex++;
            }
        }
        else {
            while (engNumIndex < engNumSize) {
                listResult.add(listEnglishOrNumberPhrasePosTag.get(engNumIndex));
                engNumIndex++;
            }
        }
        // Lowercasing is on by default; storing false under "isEnglishLower" keeps the case. A
        // value that is not a Boolean makes the cast throw.
        if ((Boolean)getParam("isEnglishLower", true)) {
            for (PhrasePosTag phrasePosTag : listResult) {
                phrasePosTag.setText(phrasePosTag.getText().toLowerCase());
            }
        }
        return listResult;
    }

    //把所有连续的字母数字相邻词项合并起来
    private List<PhrasePosTag> combineEngAndNum(List<PhrasePosTag> phrasePosTagList) {
        // Only a list with some "w" tag is rebuilt; otherwise the same list object is returned
        // unchanged.
        boolean hasW = false;
        for (PhrasePosTag phrasePosTag :  phrasePosTagList) {
            if (phrasePosTag.getPosTag().equals("w")) {
                hasW = true;
                break;
            }
        }
        if (!hasW) {//如果没有w词性的词项，则不去处理
            return phrasePosTagList;
        }
        List<PhrasePosTag> rtPhraseList = new ArrayList<PhrasePosTag>();
        //一个正在处理拼接的词条
        int lastStart = 0;
        int lastEnd = 0;
        String phraseEngOrNum = "";
        for (PhrasePosTag phrasePosTag : phrasePosTagList) {
            int len = phrasePosTag.getText().length();
            // Only single-character "w" terms take part in gluing; any other term closes the open
            // run and is copied through.
            if (len == 1 && phrasePosTag.getPosTag().equals("w")) { //单独一个英文或数字
                // A letter or digit starting exactly where the open run ends extends it. Example:
                // "a" at 0 and "b" at 1 followed by a two-character term at 2 give "ab" at 0
                // tagged "n", then the two-character term.
                if (isEnglishOrNumString(phrasePosTag.getText()) && phrasePosTag.getStart() == lastEnd) { //和前面的连续
                    lastEnd = lastEnd + phrasePosTag.getText().length();
                    phraseEngOrNum = phraseEngOrNum + phrasePosTag.getText();
                }
                else {//新开始一个
                    if (lastStart < lastEnd) {//先把之前的加进去
                        PhrasePosTag engOrNumPhrasePosTag = new PhrasePosTag();
                        engOrNumPhrasePosTag.setStart(lastStart);
                        engOrNumPhrasePosTag.setText(phraseEngOrNum);
                        engOrNumPhrasePosTag.setFreqLog(minFreqLog);
                        engOrNumPhrasePosTag.setPosTag("n");
                        rtPhraseList.add(engOrNumPhrasePosTag);
                    }

                    phraseEngOrNum = "";
                    // A new run opens only on a letter or digit.
                    if (isEnglishOrNumString(phrasePosTag.getText())) { //当前的字是字母或数字组成
                        phraseEngOrNum = phrasePosTag.getText();
                        lastStart = phrasePosTag.getStart();
                        lastEnd = lastStart + phrasePosTag.getText().length();
                    }
                    else {//当前的字不是字母或数字组成
                        // A single-character "w" term that is not a letter or digit is not copied
                        // to the output; it only moves the empty run to the position after it.
                        lastStart = phrasePosTag.getStart() + phrasePosTag.getText().length();
                        lastEnd = lastStart; // 没有新条目，正要加，所以起始一样
                    }
                }
            }
            else {
                if (lastStart < lastEnd) {//先把之前的加进去
                    PhrasePosTag engOrNumPhrasePosTag = new PhrasePosTag();
                    engOrNumPhrasePosTag.setStart(lastStart);
                    engOrNumPhrasePosTag.setText(phraseEngOrNum);
                    engOrNumPhrasePosTag.setFreqLog(minFreqLog);
                    engOrNumPhrasePosTag.setPosTag("n");
                    rtPhraseList.add(engOrNumPhrasePosTag);
                }
                phraseEngOrNum = "";
                rtPhraseList.add(phrasePosTag);
                lastStart = phrasePosTag.getStart() + phrasePosTag.getText().length();
                lastEnd = lastStart;
            }
        }
        // Flushes a run still open at the end of the list.
        if (lastStart < lastEnd) {//先把之前的加进去
            PhrasePosTag engOrNumPhrasePosTag = new PhrasePosTag();
            engOrNumPhrasePosTag.setStart(lastStart);
            engOrNumPhrasePosTag.setText(phraseEngOrNum);
            engOrNumPhrasePosTag.setFreqLog(minFreqLog);
            engOrNumPhrasePosTag.setPosTag("n");
            rtPhraseList.add(engOrNumPhrasePosTag);
        }
        return rtPhraseList;
    }

    //对Phrase进行分词,结果与词表相对应
    public List<PhrasePosTag> segmentPhrase(String phraseText, int minChildLen, int maxChildLen, int start) {
        // Text that is too long or has no Chinese gives an empty list without calling the native
        // cutter.
        if (phraseText.length() > MAX_PHRASE_LEN) { //最多处理4元
            return new ArrayList<PhrasePosTag>();
        }
        if (!existChinese(phraseText)) { //只对含汉字的词组分词
            return new ArrayList<PhrasePosTag>();
        }
        List<String> nativeSegResult = segCore.jniSegPhrase(phraseText, maxChildLen);
        // minChildLen is the shortest piece kept, and positions count from start.
        List<PhrasePosTag> phrasePosTagList = segmentResult2PhrasePosTag(nativeSegResult, start, minChildLen);
        //合并所有连续的单个字母数字词项
        return combineEngAndNum(phrasePosTagList);
    }


    //对词组进行递归分词，如果不能分得更小的词，则返回空list
    public List<PhrasePosTag> multiSegmentPhrase(String phraseText, int minChildLen, int start) {
        // Returns every level at once, each piece followed by the pieces cut from it, so results
        // overlap. Example with minChildLen 2: a four-character phrase cut 3+1 lists the
        // three-character piece, then its own pieces, then the single character.
        List<PhrasePosTag> listResult = new ArrayList<PhrasePosTag>();
        int len = phraseText.length();
        // Gives an empty list, never null, for a phrase at or below minChildLen, longer than
        // MAX_PHRASE_LEN, or made only of letters and digits.
        if (len <= minChildLen || len > MAX_PHRASE_LEN || isEnglishOrNumString(phraseText)) { //最多只考虑4元的词组
            return listResult;
        }
        List<PhrasePosTag> listPosTag = segmentPhrase(phraseText, 1, phraseText.length()-1, start); //分词
        for (PhrasePosTag posTag : listPosTag) {
            listResult.add(posTag);
            if (posTag.getText().length() > minChildLen) {
                listResult.addAll(multiSegmentPhrase(posTag.getText(), minChildLen, posTag.getStart())); //递归分词
            }
        }
        return listResult;
    }

    //属性相关操作: 交集， 判断，添加
    //取fields1和fields2的交集
    private static long fieldsIntersection(long fields1, long fields2) {
        // Keeps only the bits set in both masks.
        return fields1 & fields2;
    }

    private static boolean isInField(long fields, PhraseFieldEnum field) {
        // A field is the bit whose index is field.getValue().
        if ((fields & (1<<field.getValue())) != 0) {
            return true;
        }
        return false;
    }

    private static long addField(long fields, PhraseFieldEnum field) {
        fields = fields | (1<<field.getValue());
        return fields;
    }

    private static long removeField(long fields, PhraseFieldEnum field) {
        fields = fields & ~(1<<field.getValue());
        return fields;
    }

    //从fields中去掉fieldsToRemove中所有的属性
    private static long removeFields(long fields, long fieldsToRemove) {
        // Clears each bit that is set in fieldsToRemove; for example 0b1011 with 0b0010 removed
        // gives 0b1001.
        fields = fields & ~(fieldsToRemove);
        return fields;
    }

    private static long getFieldsFromPhraseDictNode(PhraseFieldDict.PhraseDictNode phraseDictNode) {
        // A null node gives 0 fields.
        if (phraseDictNode == null) {
            return 0;
        }
        return phraseDictNode.getFields();
    }

    //对外提供获取各种功能的属性值
    public long getPhraseTextFields(String phraseText) {
        // The key is lowercased here even when the caller has already lowercased it; a missing
        // entry gives 0.
        Map<String, PhraseFieldDict.PhraseDictNode> mapPhraseField = segCore.getMapPhraseField();
        PhraseFieldDict.PhraseDictNode phraseDictNode = mapPhraseField.get(phraseText.toLowerCase());
        if (phraseDictNode == null) {
            return 0;
        }
        return phraseDictNode.getFields();
    }


    //判断是否phraseText属于summaryPhraseMap的摘要词,返回频率,不是则返回-1
    public float getSummaryPhraseFreqLog(String phraseName) {
        // No lowercasing is done, so the name must match a map key exactly; an absent name gives
        // -1.
        Map<String, Float> summaryPhraseFreqLogMap = segCore.getSummaryPhraseFreqLogMap();
        Float freqLog = summaryPhraseFreqLogMap.get(phraseName);
        if (freqLog == null) {
            return -1;
        }
        else {
            return freqLog;
        }
    }

    //判断一个词在整个句子的独立性, 词组的前一个字符和后一个字符不能是中文字符
    private static boolean isIsolationChnPhrase(String originalText, int phraseStart, int phraseLen) {
        // A start at or past the end counts as isolated; otherwise the characters just before and
        // just after the span must not be Chinese. Example: in "ab中cd" the span "cd" at 3 is not
        // isolated because index 2 is Chinese.
        if (phraseStart >= originalText.length()) {
            return true;
        }
        if (phraseStart > 0 && isChineseChar(originalText.charAt(phraseStart-1) )) {
            return false;
        }
        if (phraseStart + phraseLen < originalText.length() && isChineseChar(originalText.charAt(phraseStart + phraseLen))) {
            return false;
        }
        return true;
    }

    //判断一个词在整个句子的独立性, 词组的前一个字符和后一个字符不能是字母数字
    private static boolean isIsolationEngOrNum(String originalText, int phraseStart, int phraseLen) {
        // Same rule as isIsolationChnPhrase, with ASCII letters and digits as the characters that
        // break isolation.
        if (phraseStart >= originalText.length()) {
            return true;
        }
        if (phraseStart > 0 && isEngOrNumChar(originalText.charAt(phraseStart-1) )) {
            return false;
        }
        if (phraseStart + phraseLen < originalText.length() && isEngOrNumChar(originalText.charAt(phraseStart + phraseLen))) {
            return false;
        }
        return true;
    }

    //对text从每个位置开始由长到短匹配大词表，匹配到的词加入phrasePosTagList
    //如果isMultiSeg为true，则进行多元分词，如果为false，则进行单元分词
    private List<PhrasePosTag> splitBigPhrase(String text, int startIndex, boolean isMultiSeg, int minPhraseLen,
                                              List<PhrasePosTag> phrasePosTagList) {
        // In single mode matchLen ends as the longest match, because the loop breaks on the first
        // hit.
        int matchLen = 0;
        Map<String, PhraseFieldDict.PhraseDictNode> mapBigPhrase = segCore.getMapBigPhrase();
        if (text.length() >= minPhraseLen) {
            String tryMatchText;
            PhraseFieldDict.PhraseDictNode phraseDictNode;
            // Prefixes are tried from the whole remaining text down to minPhraseLen; multi mode
            // records every prefix found, and single mode keeps only the longest.
            for (int tryLen = text.length(); tryLen >= minPhraseLen; tryLen--) { //从最长的词组开始尝试
                tryMatchText = text.substring(0, tryLen) ; // 前tryLen 个字符匹配
                //调用查找是否大词汇
                phraseDictNode = mapBigPhrase.get(tryMatchText);
                if (phraseDictNode != null) { //找到词
                    PhrasePosTag phrasePosTag = new PhrasePosTag();
                    phrasePosTag.setFields(phraseDictNode.getFields());
                    phrasePosTag.setText(tryMatchText);
                    phrasePosTag.setStart(startIndex);
                    phrasePosTag.setFreqLog(minFreqLog);
                    phrasePosTagList.add(phrasePosTag);
                    matchLen = tryLen;//匹配到的长度
                    if (!isMultiSeg) { //如果是单元分词,从长到短找到第一个词后直接退出
                        break;
                    }
                }
            }
        }
        // The recursion walks the suffixes: multi mode always moves one character, and single mode
        // jumps past a match, or one character when nothing matched. Example: an 8-character
        // sentence with minPhraseLen 5 tries lengths 8 to 5 at offset 0, 7 to 5 at 1, 6 to 5 at 2
        // and 5 at 3, then stops because 5 is not above 5.
        if (text.length() > minPhraseLen) { //只在字符串长度足够时才进行递归处理
            int span = 1;
            if (!isMultiSeg && matchLen > 0) { //如果是单元分词,且之前已经匹配到了词
                span = matchLen;   //跳过已匹配的词继续
            }
            // In single mode a match that covers the whole remainder leaves nothing to search, so
            // recursion stops.
            if (span < text.length()) {
                splitBigPhrase(text.substring(span), startIndex+span, isMultiSeg, minPhraseLen, phrasePosTagList);
            }
        }
        return phrasePosTagList;
    }

    //对text进行大词组分词，找到的大词加入listOutPhrase，返回被大词占用的字符位置
    //如果isMultiSeg为true，对大词进行多串分词，即多个相邻大词同时分
    //如果isMultiSeg为false，对大词进行单串分词，即每个字符只能属于一个大词
    public boolean[] segmentBigPhrase(String text, List<PhrasePosTag> listOutPhrase, boolean isMultiSeg) {
        if (text == null) {
            return null;
        }
        // Big-phrase lookups use lowercased text, and occupiedPositions indexes this lowercased
        // string.
        text = text.toLowerCase();
        boolean[] occupiedPositions = new boolean[text.length()];
        int maxPhraseLen = 12;
        // Big phrases have at least five characters, so pieces of MAX_PHRASE_LEN characters or
        // fewer are skipped below because they cannot hold one.
        int minPhraseLen = 5;
        List<SplitSentenceNode>  listSplitNode =  Segment.split(text);
        String sentence;
        int i = 0;
        // i is each piece's offset in the whole text, so match starts returned by splitBigPhrase
        // are whole-text positions.
        for (SplitSentenceNode node : listSplitNode) {
            if (node.isSeparator() || node.getText().length() <= MAX_PHRASE_LEN) {
                i += node.getText().length();
                continue;
            }
            sentence = node.getText();
            List<PhrasePosTag> bigPhraseTagList = new ArrayList<PhrasePosTag>();
            splitBigPhrase(sentence, i, isMultiSeg, minPhraseLen, bigPhraseTagList);
            long fields;

            for (PhrasePosTag bigPhraseTag : bigPhraseTagList) {
                fields = bigPhraseTag.getFields();
                // Isolation is checked within the sentence piece, so the start is shifted back by
                // the piece offset i.
                if (!isIsolationChnPhrase(sentence, bigPhraseTag.getStart()-i, bigPhraseTag.getText().length())) {
                    //非独立词不可单点
                    fields = removeFields(fields, FIELDS_PHRASE_ALONE);
                }

                if (fields != FIELDS_PHRASE_NOT_SPLIT) {
                    //单元分词、允许不分词属性或属于不分词短语时，标记其占用的位置
                    if (!isMultiSeg || isEnableFieldPhraseNotSplit() || fieldsIntersection(fields, FIELDS_PHRASE_NOT_SPLIT) != FIELDS_PHRASE_NOT_SPLIT) {
                        // Marks the whole-text positions covered by the phrase;
                        // singleSegmentTextAndBigPhrase later drops single-pass terms that touch
                        // them.
                        for (int j = bigPhraseTag.getStart(); j < bigPhraseTag.getStart()+bigPhraseTag.getText().length(); j++) {
                            occupiedPositions[j] = true;
                        }
                    }
                    bigPhraseTag.setFields(fields);
                    listOutPhrase.add(bigPhraseTag);
                }
            }
            i += node.getText().length();
        }//for-end
        // Null text gives null instead of an array; otherwise the array has one slot per
        // character.
        return occupiedPositions;
    }

    //判断位置是否被占用,一个为true则判定位置被占用
    private static boolean isPositionOccupied(boolean[] occupiedInfo, int start, int len) {
        // A span reaching outside the array counts as occupied, so the caller drops such a term; a
        // zero-length span inside the array is never occupied.
        if (start < 0 || start+len > occupiedInfo.length) {
            return true;
        }
        for (int i=0; i<len; i++) {
            if (occupiedInfo[start+i]) {
                return true;
            }
        }
        return false;
    }

    //对句子进行多元分词
    public List<PhrasePosTag> multiSegmentText(String text) {
        List<PhrasePosTag> listPhrase = new ArrayList<PhrasePosTag>();
        List<PhrasePosTag> listFirstSegmentResult = segmentTextWithPosTagFreqLog(text);//第一次分词
        for (PhrasePosTag phrasePosTag : listFirstSegmentResult) {
            boolean isNeedRemoveAlonePhraseField = false;
            // With minChildLen 2, single characters can appear among the children but are never
            // cut further.
            List<PhrasePosTag> listChildPhrase = multiSegmentPhrase(phrasePosTag.getText(), 2, phrasePosTag.getStart());
            long fields = getPhraseTextFields(phrasePosTag.getText().toLowerCase());
            //如果不是独立词不允许出现单点
            if (!isIsolationChnPhrase(text, phrasePosTag.getStart(), phrasePosTag.getText().length())) {
                isNeedRemoveAlonePhraseField = true;
            }
            //去除单点特别属性
            if (isNeedRemoveAlonePhraseField && fields != FIELDS_PHRASE_ALONE) {
                fields = removeFields(fields, FIELDS_PHRASE_ALONE);
            }
            // The term itself is always added ahead of its children, so the output overlaps.
            // Example: a four-character term at 10 cut into pairs gives the term at 10, then the
            // pairs at 10 and 12.
            listPhrase.add(phrasePosTag); //先添加此词条
            if (fields != FIELDS_PHRASE_NOT_SPLIT
                    && isEnableFieldPhraseNotSplit()
                    && removeFields(fields, FIELDS_PHRASE_NOT_SPLIT) == FIELDS_PHRASE_NOT_SPLIT) {
                continue;//属于不分词的词条，不切割词条
            }
            //属于一般词条切割
            long fieldsForRemove = removeFields(FIELDS_PHRASE_NOT_SPLIT, fields);
            // Each child gets fields looked up for its own text, reduced by fieldsForRemove.
            for(PhrasePosTag childPhrasePosTag : listChildPhrase) {
                long childFields = getPhraseTextFields(childPhrasePosTag.getText().toLowerCase());
                childFields = removeFields(childFields, fieldsForRemove);//把需要移除的特征移出
                childPhrasePosTag.setFields(childFields);
                listPhrase.add(childPhrasePosTag);    //添加子词
            }
        }
        return listPhrase;
    }

    //对句子进行单元分词
    public List<PhrasePosTag> singleSegmentText(String text) {
        List<PhrasePosTag> listSegmentResult = segmentTextWithPosTagFreqLog(text);
        for (PhrasePosTag phrasePosTag : listSegmentResult) {
            boolean isNeedRemoveAlonePhraseField = false;
            // Fields are looked up again from the phrase-field map and stored below, replacing the
            // fields segmentResult2PhrasePosTag set and also giving regex letter/digit runs a
            // value.
            long fields = getPhraseTextFields(phrasePosTag.getText().toLowerCase());
            //如果不是独立词不允许出现单点
            if (!isIsolationChnPhrase(text, phrasePosTag.getStart(), phrasePosTag.getText().length())) {
                isNeedRemoveAlonePhraseField = true;
            }
            //去除单点特别属性
            if (isNeedRemoveAlonePhraseField && fields != FIELDS_PHRASE_ALONE) {
                fields = removeFields(fields, FIELDS_PHRASE_ALONE);
            }
            phrasePosTag.setFields(fields);
        }
        return listSegmentResult;
    }

    /**
     * 合并两个按起始位置有序的PhrasePosTag列表
     * @param listPhrase1 分词有序
     * @param listPhrase2  分词有序
     * @return 合并后的列表
     */
    private static List<PhrasePosTag> mergePhrasePosTagList(List<PhrasePosTag> listPhrase1, List<PhrasePosTag> listPhrase2) {
        // Both inputs must already be sorted by start. Equal starts emit both terms, the longer
        // one first and listPhrase1 first on a tie, and both lists move on. Example: "abcdef" at 0
        // and "ab" at 0 give "abcdef", then "ab".
        List<PhrasePosTag> listResult = new ArrayList<PhrasePosTag>();
        int size1 = listPhrase1.size();
        int size2 = listPhrase2.size();
        int index1 = 0;
        int index2 = 0;
        while (index1 < size1 && index2 < size2) {
            if (listPhrase1.get(index1).getStart() < listPhrase2.get(index2).getStart()) {
                listResult.add(listPhrase1.get(index1));
                index1++;
            }
            else if (listPhrase2.get(index2).getStart() < listPhrase1.get(index1).getStart()) {
                listResult.add(listPhrase2.get(index2));
                index2++;
            }
            else {  //如果起始位置相同，则长的词条在前
                if (listPhrase2.get(index2).getText().length() > listPhrase1.get(index1).getText().length()) {
                    listResult.add(listPhrase2.get(index2));
                    listResult.add(listPhrase1.get(index1));
                }
                else {
                    listResult.add(listPhrase1.get(index1));
                    listResult.add(listPhrase2.get(index2));
                }
                index2++;
                index1++;
            }
        }
        // The rest of whichever list is left over is appended in order.
        while (index1 < size1) {
            listResult.add(listPhrase1.get(index1));
            index1++;
        }
        while (index2 < size2) {
            listResult.add(listPhrase2.get(index2));
            index2++;
        }
        return listResult;
    }

    //对句子进行多元分词，其中的大词也分词,并合并两个结果
    public List<PhrasePosTag> multiSegmentTextAndBigPhrase(String text) {
        List<PhrasePosTag> listBigPhrase = new ArrayList<PhrasePosTag>();
        // In multi mode every big-phrase prefix at every offset is kept, and these are merged with
        // the overlapping multi segmentation without any filtering.
        segmentBigPhrase(text, listBigPhrase, true);
        List<PhrasePosTag> listMultiSegPhrase = multiSegmentText(text);
        return mergePhrasePosTagList(listBigPhrase, listMultiSegPhrase);
    }

    //对句子进行单元分词，其中的大词也分词,并合并两个结果
    public List<PhrasePosTag> singleSegmentTextAndBigPhrase(String text) {
        List<PhrasePosTag> listBigPhrase = new ArrayList<PhrasePosTag>();
        // occupiedPositions marks the characters covered by big phrases, so single-pass terms that
        // touch any of them are dropped and the big phrase stands in for them.
        boolean[] occupiedPositions =  segmentBigPhrase(text, listBigPhrase, false);
        List<PhrasePosTag> listSingSegPhrase = singleSegmentText(text);
        List<PhrasePosTag> listFilterPhrase = new ArrayList<PhrasePosTag>();
        for (PhrasePosTag phrase : listSingSegPhrase) {
            if (!isPositionOccupied(occupiedPositions, phrase.getStart(), phrase.getText().length())) {
                listFilterPhrase.add(phrase);
            }
        }
        // Terms that lie only partly inside a big phrase are dropped as well, since any occupied
        // character excludes the whole term.
        return mergePhrasePosTagList(listBigPhrase, listFilterPhrase);
    }
}
