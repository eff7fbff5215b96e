/*
 * Extracts structured hiring requirements from a Chinese job-posting text: sex, age range, degree,
 * school tier, work-year range and major by regular expressions, plus company, position, industry
 * and school names and a short keyword list by word segmentation. parse() runs the regex
 * extractors in a fixed order. After each match, replaceBySpace overwrites the matched characters
 * with the same number of spaces, so later patterns do not see them while every offset into the
 * text stays valid. Text of at most 50 characters then goes through the position, industry, school
 * and company recognizers, which pull matching phrases out of keyPhrases; longer text goes through
 * parseAbilities, appendKeyword and getMaxWeightPhrases, which rank phrases by sentence type and
 * frequency and keep the top five. All results are instance fields read through getters, so one
 * instance holds the state of its latest parse, and calls made concurrently on it would overwrite
 * each other.
 */
package com.cyrirex.starfish;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* 解析招聘岗位描述信息，从描述信息中提取出如下内容
* 1. 学历
* 2. 性别
* 3. 学校类型
* 4. 工作年限范围
* 5. 专业
* 6. 详细职位要求(关键词列表）
* */
public class JobDescription {
    private String schoolType;              // 学校类型，如 985
    private String educationDegree;         // 学历要求
    private String major;                   // 专业要求
    /**
     * Null when no work-year phrase matched, or when the match gave only an upper limit such as
     * 3年以内; parseAbilities saves and restores this value around its own matching.
     */
    private Integer workYearRangeFrom;      // 工作年限要求从
    /**
     * Null when no match, or when the match gave only a lower limit such as 5年以上.
     */
    private Integer workYearRangeTo;        // 工作年限要求到
    private String sex;                     // 性别
    /**
     * After a short parse, the segmented phrases left once the recognizers and merges have removed
     * positions, industries, schools and companies; after a long parse, at most five top-weighted
     * phrases in text order.
     */
    private List<PhrasePosTag> keyPhrases;            // 岗位关键词
    /**
     * Created by parseCompany or parseCompanyAndPosition, and the position list by parsePosition
     * or parseCompanyAndPosition; both are null after cleanResult until one of those runs.
     */
    private List<String> companyTextList;             // 公司列表
    private List<String> positionTextList;            // 岗位列表
    /**
     * Created by parseIndustry and parseSchool respectively, which run only on the short-text path
     * of parse().
     */
    private List<String> industryTextList;            // 所属行业列表
    private List<String> schoolTextList;              // 学校列表
    /**
     * Space-separated join of keyPhrases built by phrases2KeywordsText; an empty string when
     * keyPhrases is empty.
     */
    private String keywordsText;
    /**
     * These four lists are written only by parseAbilities and stay null when no sentence fell into
     * that bucket; cleanResult does not reset them.
     */
    private List<PhrasePosTag> abilityLevel1PhraseList;
    private List<PhrasePosTag> abilityLevel2PhraseList;
    private List<PhrasePosTag> abilityLevel3PhraseList;
    /**
     * Phrases from sentences that hold a work-year match and mention 经验, whatever ability keyword
     * they contain.
     */
    private List<PhrasePosTag> corePhraseList;
    /**
     * Age bounds follow the same null rules as the work-year bounds: 35岁以下 leaves ageRangeFrom
     * null and ageRangeTo at 35.
     */
    private Integer ageRangeFrom;   //年龄范围从
    private Integer ageRangeTo;     //年龄范围到

    /**
     * Numeral characters in value order: a character's index plus one is its value, so 三 at index
     * 2 gives 3 and 十 at index 9 gives 10.
     */
    private final static String chineseNumbers = "一二三四五六七八九十";

    /**
     * 匹配的结果，范围
     */
    public static class MatchRange {
        /**
         * Set to -1 at the start of each parse method and left there on no match; on a match it is
         * an offset into the searched string, and with len it marks the span parse() blanks out.
         */
        int start;  //开始位置
        int len;    //长度
    }

    /**
     * One run of consecutive entries in keyPhrases, beginning at index start and holding count
     * entries, as built by splitPhrasePostTagList.
     */
    public static class IndexRange {
        int start;  //开始索引
        int count;  //数量
    }

    /**
     * One space-delimited piece of text with its offsets in the whole string, end exclusive, as
     * built by splitBySpace.
     */
    private class Sentence {
        private int start;
        private int end;
        private String text;
        public Sentence(String text,  int start, int end)
        {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getText() {
            return text;
        }
    }

    // 工作年限范围正则表达式
    private final static Pattern patternWorkYearRange = Pattern.compile(
            "(?:"+
                    "(?:" +
                          "(?:^|\\D)([0-9]{1,2})(?:[\\-~至到]+([0-9]{1,2})){0,1}" +
                    ")|(?:" +
                          "([一二三四五六七八九十]{1,2})(?:[\\-~至到]([一二三四五六七八九十]{1,2})){0,1}" +
                    ")" +
            ")" +
            "年(?:工作经验|工作|经验){0,1}" +
            "(以上|以下|以内|左右){0,1}" +
            "(?:工作经验|工作|经验){0,1}"
    );
    // 年龄范围正则表达式
    private final static Pattern patternAgeRange = Pattern.compile(
            "(?:" +
                      "(?:(?:^|\\D)([0-9]{2})(?:[\\-~至到]+([0-9]{2})){0,1})" +
                    "|(?:([一二三四五六七八九十]{2,3})(?:[\\-~至到]([一二三四五六七八九十]{2,3})){0,1})" +
            ")" +
            "(?:周岁|岁)" +
            "(以上|以下|以内|左右){0,1}"
    );
    // 学历正则表达式
    private final static Pattern patternEducation = Pattern.compile(
            "(?:^|[^\\u4e00-\\u9fa5])" +
                    "(初中|高中|专科|大专|大本|本科|硕士|研究生|博士)" +
            "(?:$|[^\\u4e00-\\u9fa5])"
    );
    // 学校类型正则表达式
    private final static Pattern patternSchoolType = Pattern.compile("(?:^|\\D)(211|985)(?:\\D|$)");
    // 性别正则表达式
    private final static Pattern patternSex = Pattern.compile(
                    "(?:^|[^\\u4e00-\\u9fa5])" +
                         "(男|女)" +
                         "(?:$|[^\\u4e00-\\u9fa5])"
    );

    // 专业正则表达式
    private final static Pattern patternMajor = Pattern.compile(
            "(?:^|[^\\u4e00-\\u9fa5])(([\\u4e00-\\u9fa5]{2,10})" +
                    "(?:或者相关专业|等相关专业|等专业|相关专业|专业))"
    );
    // 能力关键词级别1的正则表达式
    private final static Pattern patternAbilityKeywordLevel1 = Pattern.compile(
            "(精通|熟练|深入)"
    );
    // 能力关键词级别2的正则表达式
    private final static Pattern patternAbilityKeywordLevel2 = Pattern.compile(
            "(经验|能够|熟悉|具有|经验|掌握|具备|能力|理解|优先)"
    );
    // 能力关键词级别3的正则表达式
    private final static Pattern patternAbilityKeywordLevel3 = Pattern.compile(
            "(了解)"
    );
    /**
     * Each recognizer is obtained through getInstance() when the object is built and is used by
     * the parse helpers and combineCompany to find names from a start offset.
     */
    private CompanyRecognition companyRecognition = CompanyRecognition.getInstance();
    private PositionRecognition positionRecognition = PositionRecognition.getInstance();
    private IndustryRecognition industryRecognition = IndustryRecognition.getInstance();
    private SchoolRecognition schoolRecognition = SchoolRecognition.getInstance();

    /**
     * parseAbilityLevel only tests whether a phrase's text is a key here and drops it if so; a
     * phrase such as 经验 or 一定的 therefore never becomes an ability keyword.
     */
    private final static Map<String, Integer> mapAbilityInvalidWord = new HashMap<String, Integer>() {
        {
            put("掌握", 1);
            put("能力", 1);
            put("运用", 1);
            put("应用", 1);
            put("经验", 1);
            put("工作经验", 1);
            put("一定", 1);
            put("一定的", 1);
            put("的", 1);
        }
    };
    /**
     * Part-of-speech tags a phrase without field flags must carry to be kept as a keyword. The
     * value is a ceiling on the phrase's frequency log, so with every ceiling at 1, a phrase
     * tagged n with a frequency log of 1.5 is dropped while one at 0.8 is kept.
     */
    private final static Map<String, Integer> mapKeyPosTag = new HashMap<String, Integer>() {
        {
            put("el", 1);
            put("n", 1);     // 除专有名词以外的名词
            put("ng", 1);
            put("nr", 1);    // 人名
            put("nx", 1);
            put("nt", 1);
            put("ns", 1);
            put("nz", 1);
            put("an", 1);
            put("m", 1);
            put("mg", 1);
            put("b", 1);
            put("bg",  1);
            put("vn", 1);
        }
    };

    /**
     * Stop words for keyword extraction: a phrase with no field flags whose text maps to a weight
     * of zero or less is skipped, so 要求 or 工作经验 never become keywords on their own.
     */
    protected static final Map<String, Float> mapKeyWordWeight = new HashMap<String, Float>() {
        {
            put("要求", 0.0f);
            put("毕业", 0.0f);
            put("学历", 0.0f);
            put("工作经验", 0.0f);
            put("工作", 0.0f);
            put("经验", 0.0f);
            put("年", 0.0f);
            put("男", 0.0f);
            put("女", 0.0f);
            put("性别", 0.0f);
            put("岗位", 0.0f);
            put("招聘", 0.0f);
            put("职责", 0.0f);
        }
    };

    /**
     * Entry i holds i+1 spaces, from one up to ten; getSpaceString builds longer runs by repeating
     * the last entry.
     */
    protected static final List<String> spaceForReplace = new ArrayList<String>() {
        {
            add(" ");
            add("  ");
            add("   ");
            add("    ");
            add("     ");
            add("      ");
            add("       ");
            add("        ");
            add("         ");
            add("          ");
        }
    };

    // 清理解析结果
    private void cleanResult()
    {
        // Resets the single-value results and the name lists before parse(); the four ability
        // lists are left as they are, and only parseAbilities resets them.
        schoolType = null;              // 学校类型，如 985
        educationDegree = null;         // 学历要求
        major = null;                   // 专业要求
        workYearRangeFrom = null;       // 工作年限要求从
        workYearRangeTo = null;         // 工作年限要求到
        sex = null;                     // 性别
        keyPhrases = null;              // 岗位关键词
        companyTextList = null;         // 公司列表
        positionTextList = null;
        keywordsText = null;
        industryTextList = null;
        schoolTextList = null;
        ageRangeFrom = null;
        ageRangeTo = null;
    }


    // 按照空格将文本拆成句子
    private List<Sentence> splitBySpace(String text)
    {
        // Walks the string piece by piece, with offset holding the position of leftText within the
        // original. For "ab  cd" it yields ("ab",0,2); then, with offset 2 and leftText "  cd", it
        // yields ("cd",4,6).
        List<Sentence> sentenceList = new ArrayList<Sentence>();
        String leftText = text;
        int offset = 0;
        while(!leftText.isEmpty()){
            int start = 0;
            int len = leftText.length();
            while(start < len && leftText.charAt(start) == ' '){start++;}
            // Only spaces remain, so no further piece exists; empty or all-space input gives an
            // empty list.
            if(start >= len){break;}
            int end = start + 1;
            while(end < len && leftText.charAt(end) != ' '){end++;}
            sentenceList.add(new Sentence(leftText.substring(start, end), offset + start, offset + end));
            leftText = leftText.substring(end);
            offset += end;
            // The piece ran to the end of the remaining text, so nothing is left to scan.
            if(end >= len){break;}

        }
        return sentenceList;
    }


    // 将分词列表转换成关键词列表
    private String phrases2KeywordsText(List<PhrasePosTag> listPhrase)
    {
        // lastPosition is the end offset of the last appended phrase. A phrase that starts exactly
        // there is glued on, one that starts later is preceded by a space, and one that starts
        // earlier overlaps text already written and is left out. For java@0, 开发@4 and 经验@8 the
        // result is "java开发 经验".
        String strKeywordsText = new String();
        if(listPhrase.size() == 0){
            return strKeywordsText;
        }
        // Starting at the first phrase's offset means that phrase is appended with no leading
        // space. If it is skipped below, the next kept phrase starts after it and does get a
        // leading space.
        int lastPosition = listPhrase.get(0).getStart();
        for (PhrasePosTag phrase : listPhrase){
            // Positions, areas and companies are reported in their own lists, so they stay out of
            // the keyword text.
            if(phrase.isHasField(PhraseFieldEnum.POSITION) || phrase.isHasField(PhraseFieldEnum.AREA) || phrase.isHasField(PhraseFieldEnum.COMPANY)){
                continue;
            }
            int phraseStart = phrase.getStart();
            if(lastPosition == phraseStart){
                strKeywordsText += phrase.getText();
                lastPosition = phrase.getStart() + phrase.getText().length();
            }else if(lastPosition < phraseStart){
                strKeywordsText += ' ';
                strKeywordsText += phrase.getText();
                lastPosition = phrase.getStart() + phrase.getText().length();
            }
        }
        return strKeywordsText;
    }

    /**
     * Returns exactly count spaces, which is what keeps replaceBySpace from changing the string's
     * length. For 23: the step is 10, giving two full runs of ten and a remainder of 3 taken from
     * entry 2, so 10+10+3.
     */
    protected static String getSpaceString(int count){
        if(count == 0){
            return "";
        }
        String strRt = "";
        int step = spaceForReplace.size();
        int stepCount = count / step;
        int leftCount = count - (count / step) * step;
        for(int i = 0; i < stepCount; i++)
        {
            strRt += spaceForReplace.get(step - 1);
        }
        if(leftCount > 0){
            strRt += spaceForReplace.get(leftCount - 1);
        }
        return strRt;
    }


    // 从一段文本中提取性别含义的内容，无法匹配时返回-1，并将matchRange的start置为-1
    public int parseSex(final String text, MatchRange matchRange)
    {
        // Only a lone 男 or 女 counts: the character must sit at the text's edge or next to a
        // non-Chinese character, so 男性 or 男女 do not match.
        matchRange.start = -1;
        if(text == null){
            return -1;
        }
        Matcher matcher = patternSex.matcher(text);
        if(matcher.find())
        {
            sex = matcher.group(1);      // 这个是性别
            // The match may begin with the boundary character, so searching from matcher.start()
            // locates the sex character itself. For "性别：男" the return value is 2, the full-width
            // colon, while matchRange.start is 3 with len 1.
            matchRange.start = text.indexOf(sex, matcher.start());
            matchRange.len = sex.length();
            return matcher.start();
        }else{
            return -1;
        }
    }

    // 从一段文本中提取专业含义的内容，无法匹配时返回-1，并将matchRange的start置为-1
    public int parseMajor(final String text, MatchRange matchRange)
    {
        matchRange.start = -1;
        if(text == null){
            return -1;
        }
        Matcher matcher = patternMajor.matcher(text);
        if(matcher.find())
        {
            // Group 2 is the 2 to 10 Chinese characters before the suffix. Being greedy, it keeps
            // as many as still let a suffix follow, so for 计算机相关专业 it ends up as 计算机相关, with 专业 as
            // the suffix.
            major = matcher.group(2);      // 这个是专业
            int beginSchoolIndex;
            // 处理专业可能带有 某某学院、某某大学 前缀的问题
            if((beginSchoolIndex = major.indexOf("学院")) >= 0){
                major = major.substring(beginSchoolIndex + 2);
            }else if((beginSchoolIndex = major.indexOf("大学")) >= 0){
                major = major.substring(beginSchoolIndex + 2);
            }else if((beginSchoolIndex = major.indexOf("大学")) >= 0 && beginSchoolIndex >= 1 && beginSchoolIndex <= 2){
                major = major.substring(beginSchoolIndex + 1);
            }
            // The start is found before the trailing words are trimmed, so it marks where the
            // untrimmed major begins in the text.
            matchRange.start = text.indexOf(major, matcher.start());
            // 去掉后缀相关
            String lastWord = major.substring(Math.max(0, major.length() - 2), major.length());
            if(lastWord.equals("相关")){
                major = major.substring(0, major.length() -2);
            }
            // Then drops a trailing 或者, or failing that a single 或, 及 or 等. For 通信或者相关专业 the match
            // gives 通信或者相关, which becomes 通信或者 and then 通信.
            lastWord = major.substring(Math.max(0, major.length() - 2), major.length());
            if(lastWord.equals("或者")){
                major = major.substring(0, major.length() -2);
            }else{
                lastWord = major.substring(Math.max(0, major.length() - 1), major.length());
                if(lastWord.equals("或") || lastWord.equals("及") || lastWord.equals("等")){
                    major = major.substring(0, major.length() -1);
                }
            }
            // len runs from the major's start to the end of the match, covering the trimmed major
            // plus everything after it through the suffix; parse() blanks only the part beyond
            // major.length().
            matchRange.len = matcher.end() - matchRange.start;
            return matchRange.start;
        }else{
            return -1;
        }
    }

    // 从一段文本中提取学校类型的内容，如"211"，"985"，无法匹配时返回-1，并将matchRange的start置为-1
    public int parseSchoolType(final String text, MatchRange matchRange)
    {
        matchRange.start = -1;
        if(text == null){
            return -1;
        }
        Matcher matcher = patternSchoolType.matcher(text);
        if(matcher.find())
        {
            // The non-digit boundaries keep 211 or 985 from matching inside a longer number such
            // as 2110. As in parseSex, the return value may point at the boundary character while
            // matchRange.start points at the digits.
            schoolType = matcher.group(1);      // 这个是211或者985
            matchRange.start = text.indexOf(schoolType, matcher.start());
            matchRange.len = schoolType.length();
            return matcher.start();
        }else{
            return -1;
        }
    }

    // 从一段文本中提取学历要求的内容，无法匹配时返回-1，并将matchRange的start置为-1
    public int parseEducationDegree(final String text, MatchRange matchRange)
    {
        matchRange.start = -1;
        if(text == null){
            return -1;
        }
        Matcher matcher = patternEducation.matcher(text);
        if(matcher.find())
        {
            String degree = matcher.group(1);
            // Synonyms are folded to one label each: 专科 becomes 大专, 大本 becomes 本科 and 研究生 becomes
            // 硕士, while 初中, 高中, 大专, 本科, 硕士 and 博士 pass through.
            if(degree.equals("专科")){
                degree = "大专";
            }else if(degree.equals("大本")){
                degree = "本科";
            }else if(degree.equals("研究生")){
                degree = "硕士";
            }
            educationDegree = degree;      // 这个是学历要求
            // Unlike the other extractors, the range here is the whole match, boundary characters
            // included. For "本科,985" it spans 本科 and the comma (start 0, len 3), so blanking
            // leaves "   985", and 985 still has a non-digit before it.
            matchRange.start = matcher.start();
            matchRange.len = matcher.end() - matchRange.start;
            return matcher.start();
        }else{
            return -1;
        }
    }

    // 将由1到3个汉字组成的数字转成Integer
    private Integer chineseNum2IntegerLimited3Char(final String text)
    {
        // Handles one numeral (五 gives 5), 十 followed by a numeral (十二 gives 12), a numeral
        // followed by 十 (二十 gives 20) and numeral-十-numeral (三十五 gives 35); any other length, or
        // three characters without 十 in the middle, yields null.
        if(text == null){
            return null;
        }
        int index = 0;
        int len = text.length();
        if(len == 1){
            index = chineseNumbers.indexOf(text.charAt(0));
            if(index < 0){
                return null;
            }else{
                return index + 1;
            }
        }else if(len == 2) {
            if (text.charAt(0) == '十') {
                index = chineseNumbers.indexOf(text.charAt(1));
                // For 十二, 二 sits at index 1, so the result is 10 + 1 + 1 = 12.
                return 10 + index + 1;
            } else if (text.charAt(1) == '十') {
                index = chineseNumbers.indexOf(text.charAt(0));
                // For 二十, the result is (1 + 1) * 10 = 20.
                return (index + 1) * 10;
            } else {
                // Two numerals without 十 yield the value of the second character alone, so 五六
                // gives 6.
                index = chineseNumbers.indexOf(text.charAt(1));
                return index + 1;
            }
        }else if(len == 3){
            // For 三十五, the result is (2 + 1) * 10 plus 4 + 1, which gives 35.
            if(text.charAt(1) == '十'){
                Integer value = 0;
                index = chineseNumbers.indexOf(text.charAt(0));
                value = (index + 1) * 10;
                index = chineseNumbers.indexOf(text.charAt(2));
                value += index + 1;
                return value;
            }else{
                return null;
            }
        }else{
            return null;
        }

    }
    // 从一段文本中提取工作年限范围的内容，无法匹配时返回-1，并将matchRange的start置为-1
    public int parseWorkYearRange(final String text, MatchRange matchRange) {
        // Groups 1 and 2 are Arabic bounds of one or two digits, groups 3 and 4 are
        // numeral-character bounds, and group 5 is the qualifier 以上, 以下, 以内 or 左右. The match must
        // contain 年 and may carry 工作经验, 工作 or 经验 around the qualifier. The leading non-digit
        // boundary means digits inside a longer number are not read, so the year in 2019年 gives no
        // match.
        matchRange.start = -1;
        Matcher matcher = patternWorkYearRange.matcher(text);
        String firstY = null;
        if (matcher.find()) {
            // Group 1 being set means the Arabic alternative matched; otherwise the
            // numeral-character alternative did, and groups 3 and 4 hold the bounds.
            if(matcher.group(1) != null){
                // 是阿拉伯数字
                if(matcher.group(2) != null) {
                    // work year range
                    workYearRangeFrom = Integer.parseInt(matcher.group(1));
                    workYearRangeTo = Integer.parseInt(matcher.group(2));
                    // A reversed range such as 5-3年 is swapped to 3 to 5; in range form the
                    // qualifier in group 5 is not consulted.
                    if(workYearRangeFrom > workYearRangeTo){
                        Integer t = workYearRangeTo;
                        workYearRangeTo = workYearRangeFrom;
                        workYearRangeFrom = t;
                    }
                }else{
                    // 单个数字
                    workYearRangeFrom = Integer.parseInt(matcher.group(1));
                    workYearRangeTo = workYearRangeFrom;
                    // A single number sets both bounds, then the qualifier opens one side: 5年以上
                    // gives from 5 and to null, 3年以内 gives from null and to 3, and 5年左右 keeps 5 to
                    // 5.
                    if(matcher.group(5) != null){
                        if(matcher.group(5).equals("以上")) {
                            workYearRangeTo = null;
                        }else if(matcher.group(5).equals("以下") || matcher.group(5).equals("以内"))
                        {
                            workYearRangeFrom = null;
                        }
                    }
                }
                firstY = matcher.group(1);
            }else{
                // 汉字数字
                if(matcher.group(4) != null){
                    // Numeral bounds are converted by chineseNum2IntegerLimited3Char, so 三到五年
                    // gives 3 to 5.
                    workYearRangeFrom = chineseNum2IntegerLimited3Char(matcher.group(3));
                    workYearRangeTo = chineseNum2IntegerLimited3Char(matcher.group(4));
                    if(workYearRangeFrom > workYearRangeTo){
                        Integer t = workYearRangeTo;
                        workYearRangeTo = workYearRangeFrom;
                        workYearRangeFrom = t;
                    }
                }else{
                    workYearRangeFrom = chineseNum2IntegerLimited3Char(matcher.group(3));
                    workYearRangeTo = workYearRangeFrom;
                    if(matcher.group(5) != null){
                        if(matcher.group(5).equals("以上")) {
                            workYearRangeTo = null;
                        }else if(matcher.group(5).equals("以下") || matcher.group(5).equals("以内"))
                        {
                            workYearRangeFrom = null;
                        }
                    }
                }
                firstY = matcher.group(3);
            }
            // firstY locates the first number, skipping the boundary character; len then runs to
            // the end of the match. For "有3-5年工作经验", start is 1 and len is 8, covering 3-5年工作经验
            // but not 有.
            matchRange.start = text.indexOf(firstY, matcher.start());
            matchRange.len = matcher.end() - matchRange.start;
            return matchRange.start;
        } else {
            return -1;
        }
    }
    // 从一段文本中提取年龄范围的内容，无法匹配时返回-1，并将matchRange的start置为-1
    public int parseAgeRange(final String text, MatchRange matchRange) {
        // Follows the same flow as parseWorkYearRange with its own pattern: Arabic bounds must be
        // exactly two digits and numeral bounds two or three characters, followed by 岁 or 周岁 and
        // an optional qualifier in group 5. For "25-35岁" the bounds are 25 and 35; for 三十五岁以下,
        // ageRangeFrom is null and ageRangeTo is 35.
        matchRange.start = -1;
        Matcher matcher = patternAgeRange.matcher(text);
        String firstY = null;
        if (matcher.find()) {
            if(matcher.group(1) != null){
                // 是阿拉伯数字
                if(matcher.group(2) != null) {
                    // 年龄范围
                    ageRangeFrom = Integer.parseInt(matcher.group(1));
                    ageRangeTo = Integer.parseInt(matcher.group(2));
                    if(ageRangeFrom > ageRangeTo){
                        Integer t = ageRangeTo;
                        ageRangeTo = ageRangeFrom;
                        ageRangeFrom = t;
                    }
                }else{
                    ageRangeFrom = Integer.parseInt(matcher.group(1));
                    ageRangeTo = ageRangeFrom;
                    if(matcher.group(5) != null){
                        if(matcher.group(5).equals("以上")) {
                            ageRangeTo = null;
                        }else if(matcher.group(5).equals("以下") || matcher.group(5).equals("以内"))
                        {
                            ageRangeFrom = null;
                        }
                    }
                }
                firstY = matcher.group(1);
            }else{
                // 汉字数字
                if(matcher.group(4) != null){
                    ageRangeFrom = chineseNum2IntegerLimited3Char(matcher.group(3));
                    ageRangeTo = chineseNum2IntegerLimited3Char(matcher.group(4));
                    if(ageRangeFrom > ageRangeTo){
                        Integer t = ageRangeTo;
                        ageRangeTo = ageRangeFrom;
                        ageRangeFrom = t;
                    }
                }else{
                    ageRangeFrom = chineseNum2IntegerLimited3Char(matcher.group(3));
                    ageRangeTo = ageRangeFrom;
                    if(matcher.group(5) != null){
                        if(matcher.group(5).equals("以上")) {
                            ageRangeTo = null;
                        }else if(matcher.group(5).equals("以下") || matcher.group(5).equals("以内"))
                        {
                            ageRangeFrom = null;
                        }
                    }
                }
                firstY = matcher.group(3);
            }
            // As with work years, the range starts at the first number, so a leading boundary
            // character stays in the text.
            matchRange.start = text.indexOf(firstY, matcher.start());
            matchRange.len = matcher.end() - matchRange.start;
            return matchRange.start;
        } else {
            return -1;
        }
    }

    // 从一段文本中提取岗位关键词
    public static List<PhrasePosTag> jobDescription2KeyWords(String text, Segment segment) {

        // Keeps every phrase the segment flags with any field. A plain phrase is kept only if it
        // has at least two characters, is not a zero-weight word in mapKeyWordWeight, carries a
        // tag listed in mapKeyPosTag, and has a frequency log no higher than that tag's ceiling.
        List<PhrasePosTag> listPhraseResult = new ArrayList<PhrasePosTag>();

        // 获取分词列表
        List<PhrasePosTag> listPhrasePosTag = segment.segmentTextWithPosTagFreqLog(text);
        for (PhrasePosTag phrasePosTag : listPhrasePosTag) {

            final String phraseText = phrasePosTag.getText();
            // Fields are looked up by the phrase's text through getPhraseTextFields rather than
            // read from the segmented phrase.
            long fields = segment.getPhraseTextFields(phraseText);

            if (fields == 0) {
                if (phraseText.length() < 2) {
                    continue;
                }
                Float phraseWeight = mapKeyWordWeight.get(phraseText);
                if (phraseWeight != null && phraseWeight <= 0) {
                    continue;
                }
                Integer freqLog = mapKeyPosTag.get(phrasePosTag.getPosTag());
                if (freqLog == null || phrasePosTag.getFreqLog() > freqLog) {
                    continue;
                }
            }

            // The result is a new object carrying start, text, fields and tag; the frequency log
            // is not copied.
            PhrasePosTag phrase = new PhrasePosTag();
            phrase.setStart(phrasePosTag.getStart());
            phrase.setText(phraseText);
            phrase.setFields(fields);
            phrase.setPosTag(phrasePosTag.getPosTag());

            listPhraseResult.add(phrase);
        }
        return listPhraseResult;
    }


    // 用等长的空格替换一段子串
    private static String replaceBySpace(String text, int start, int len)
    {
        // Keeps the string length, so offsets found earlier stay valid for later regexes,
        // recognizers and segmented phrases. replaceBySpace("男,25岁", 0, 1) gives " ,25岁". start +
        // len must lie within the text.
        String strRt = text.substring(0, start);
        strRt += getSpaceString(len);
        strRt += text.substring(start + len, text.length());
        return strRt;
    }


    // 将分词列表合并到权重表中，同一分词保留权重较高者
    private void appendKeyword(Map<String, PhrasePosTag> phrasePosTagMap,
                               Map<String, Float>        phraseWeightMap,
                               List<PhrasePosTag> phrasePosTagList,
                               float weightGain,
                               Segment segment)
    {
        // A null list is skipped, which is how parseAbilities' empty buckets arrive here.
        if(phrasePosTagList == null){
            return;
        }
        for(PhrasePosTag phrasePosTag : phrasePosTagList){
            final String phraseText = phrasePosTag.getText();
            float freqLog = segment.getSummaryPhraseFreqLog(phraseText);
            // The weight is the list's gain minus the phrase's frequency log, so rarer phrases
            // score higher. With a frequency log of 2.5, a core phrase scores 7.0 - 2.5 = 4.5, and
            // the same text from a level-2 list scores 3.0 - 2.5 = 0.5.
            float phraseWeight = weightGain - freqLog;
            Float oldWeight = phraseWeightMap.get(phraseText);
            if(oldWeight != null){
                // Only a strictly higher weight replaces the entry. Since the frequency log
                // depends only on the text, the entry kept for a text is the one from the list
                // with the largest gain, and on equal gain the first one seen.
                if(oldWeight < phraseWeight) {
                    // 已经存在且旧的小于新的，就覆盖
                    phraseWeightMap.put(phraseText, phraseWeight);
                    phrasePosTagMap.put(phraseText, phrasePosTag);
                }
            }else{
                // 原来没有，就添加
                phraseWeightMap.put(phraseText, phraseWeight);
                phrasePosTagMap.put(phraseText, phrasePosTag);
            }

        }
    }

    /**
     * Sets the bit at the enum value's position in the fields mask, so addField(0, COMPANY) gives
     * a mask with only that bit.
     */
    private static long addField(long fields, PhraseFieldEnum fieldEnum)
    {
        fields |= 1 << fieldEnum.getValue();
        return fields;
    }

    // 将分词列表按位置相连或重叠的分词进行分段
    private List<IndexRange> splitPhrasePostTagList(List<PhrasePosTag> phrasePosTagList)
    {
        // Expects keyPhrases ordered by start. A run continues while each phrase begins at or
        // before the end of the previous one, so 数据@0, 分析@2 and 师@5 give runs (0,2) and (2,1),
        // since 5 is past 2 + 2.
        List<IndexRange> phraseIndexRangeList = new ArrayList<IndexRange>();
        int count = phrasePosTagList.size();
        if(count == 0){
            return phraseIndexRangeList;
        }
        int index = 0;
        while(index < count) {
            int nextIndex = index + 1;
            IndexRange indexRange = new IndexRange();
            indexRange.count = 1;
            indexRange.start = index;
            while (nextIndex < count &&
                    phrasePosTagList.get(nextIndex).getStart() <= phrasePosTagList.get(nextIndex - 1).getStart() + phrasePosTagList.get(nextIndex - 1).getText().length()){
                nextIndex++;
                indexRange.count++;
            }
            phraseIndexRangeList.add(indexRange);
            index = nextIndex;
        }
        return phraseIndexRangeList;
    }

    // 合并公司名
    private void combineCompany(String text)
    {
        // Must run after parseCompany, which creates companyTextList. Each run of touching phrases
        // is tested as one candidate company name against text, whose offsets still match the
        // phrases because earlier steps only replaced spans with spaces.
        List<Integer> removeList = new ArrayList<Integer>();
        List<IndexRange> indexRangeList = splitPhrasePostTagList(keyPhrases);
        for (IndexRange indexRange : indexRangeList){
            PhrasePosTag phrasePosTagFirst = keyPhrases.get(indexRange.start);
            int count = indexRange.count;
            PhrasePosTag phrasePosTagTail = keyPhrases.get(indexRange.start + count -1);
            boolean isMatch = false;
            // 先看看是不是公司名字
            if(!phrasePosTagFirst.isHasField(PhraseFieldEnum.POSITION)){
                // tryText spans from the first phrase's start to the tail's end, including any
                // blanked gaps inside the run.
                String tryText = text.substring(phrasePosTagFirst.getStart(), phrasePosTagTail.getStart() + phrasePosTagTail.getText().length());
                // A recognized business suffix, with a tail that is not a position, turns every
                // phrase of the run into a company-only phrase, records their concatenated text as
                // one name and marks them for removal.
                RecognitionResult result = companyRecognition.parseBizSuffix(tryText);
                if(result != null) {
                    boolean isHasOtherField = false;
                    if(phrasePosTagTail.isHasField(PhraseFieldEnum.POSITION)){
                        isHasOtherField = true;
                    }
                    if(!isHasOtherField) {
                        String companyText = "";
                        for (int index = indexRange.start; index < indexRange.start + indexRange.count; index++) {
                            keyPhrases.get(index).setFields(PhraseFieldEnum.COMPANY.asFields());
                            companyText += keyPhrases.get(index).getText();
                            removeList.add(index);
                        }
                        companyTextList.add(companyText);
                        isMatch = true;
                    }
                }
                // Fallback for short runs of 3 to 6 characters: if any phrase already carries the
                // company flag and the tail is not a position, the whole run is taken as one
                // company name in the same way.
                if(!isMatch && tryText.length() >= 3 && tryText.length() <= 6 && !phrasePosTagTail.isHasField(PhraseFieldEnum.POSITION)){
                    // 如果字符串长度大于等于3，小于等于6，且含有公司名的关键字
                    for (int index = indexRange.start; index < indexRange.start + indexRange.count; index++) {
                        if(keyPhrases.get(index).isHasField(PhraseFieldEnum.COMPANY)){
                            isMatch = true;
                            break;
                        }
                    }
                    // 如果是公司名，所有分词都当作公司名
                    if(isMatch){
                        String companyText = "";
                        for (int index = indexRange.start; index < indexRange.start + indexRange.count; index++) {
                            keyPhrases.get(index).setFields(PhraseFieldEnum.COMPANY.asFields());
                            companyText += keyPhrases.get(index).getText();
                            removeList.add(index);
                        }
                        companyTextList.add(companyText);
                    }
                }
            }
            // Without a merge, each phrase with the company flag is reported alone. Only phrases
            // whose flags are exactly the company flag leave keyPhrases; a phrase that also has
            // other flags stays.
            if(!isMatch){
                for (int index = indexRange.start; index < indexRange.start + indexRange.count; index++) {
                    PhrasePosTag phrasePosTag = keyPhrases.get(index);
                    if(phrasePosTag.isHasField(PhraseFieldEnum.COMPANY)){
                        companyTextList.add(phrasePosTag.getText());
                        if(phrasePosTag.getFields() == PhraseFieldEnum.COMPANY.asFields()){
                            removeList.add(index);
                        }
                    }
                }
            }
        }
        // Indices were collected in ascending order, so removing from the last one backwards keeps
        // the remaining indices pointing at the right phrases.
        for(int i = removeList.size() - 1; i >= 0; i--)
        {
            keyPhrases.remove((int)removeList.get(i));
        }
    }

    // 提取公司名列表，并从分词列表中删除相关分词
    private String parseCompany(String text)
    {
        // Scans for company names from left to right, resuming after each match. A match needs at
        // least two characters from start, and the scan ends at the first null result.
        companyTextList = new ArrayList<String>();
        int textLen = text.length();
        for (int start = 0; start <= textLen - 2;)
        {
            RecognitionResult companyResult = companyRecognition.parse(text, start);
            if(companyResult == null){
                break;
            }
            companyTextList.add(text.substring(companyResult.getStart(), companyResult.getEnd()));
            // The name is blanked so later steps and the next recognizer call do not see it, and
            // every key phrase starting inside the match is flagged as a company and removed.
            // Unlike positions, industries and schools, the name is kept even when no phrase
            // starts inside it.
            text = replaceBySpace(text, companyResult.getStart(), companyResult.getEnd() - companyResult.getStart());
            List<Integer> removeList = new ArrayList<Integer>();
            int index = 0;
            for (PhrasePosTag phrasePosTag : keyPhrases){
                // Relies on keyPhrases being ordered by start: earlier phrases are skipped, and
                // the first phrase at or past the match end stops the walk.
                if(phrasePosTag.getStart() < companyResult.getStart()){index++; continue;}
                if(phrasePosTag.getStart() >= companyResult.getEnd()){break;}
                phrasePosTag.setFields(JobDescription.addField(0, PhraseFieldEnum.COMPANY));
                removeList.add(index);
                index++;
            }
            for(int i = removeList.size() - 1; i >= 0; i--)
            {
                keyPhrases.remove((int)removeList.get(i));
            }
            start = companyResult.getEnd();
        }
        return text;
    }

    // 合并岗位名
    private void combinePosition()
    {
        // Must run after parsePosition, which creates positionTextList. Position-flagged phrases
        // that touch, each starting where the previous one ended, are joined into one title, so
        // java@0 and 工程师@4 give java工程师.
        int index = 0;
        String position = "";
        int lastEnd = -1;
        List<Integer> removeList = new ArrayList<Integer>();
        for(PhrasePosTag phrasePosTag : keyPhrases){
            if(phrasePosTag.isHasField(PhraseFieldEnum.POSITION)) {
                // Only phrases whose flags are exactly the position flag leave keyPhrases; ones
                // with other flags stay but still count toward the title.
                if(phrasePosTag.getFields() == PhraseFieldEnum.POSITION.asFields()){
                    removeList.add(index);
                }
                if(phrasePosTag.getStart() == lastEnd){
                    position += phrasePosTag.getText();
                }else{
                    if(!position.isEmpty()){
                        positionTextList.add(position);
                    }
                    position = phrasePosTag.getText();
                }
                lastEnd = phrasePosTag.getStart() + phrasePosTag.getText().length();
            }
            index++;
        }
        if(!position.isEmpty())
        {
            positionTextList.add(position);
        }
        for(int i = removeList.size() - 1; i >= 0; i--)
        {
            keyPhrases.remove((int)removeList.get(i));
        }
    }

    // 提取行业列表，并从分词列表中删除相关分词
    private String parseIndustry(String text)
    {
        // Scans for industry names like parsePosition, but a match is kept only when at least one
        // key phrase starts inside it; otherwise the text is left as is and the scan moves past
        // the match. Removed phrases are not re-flagged.
        industryTextList = new ArrayList<String>();
        int textLen = text.length();
        for (int start = 0; start <= textLen - 2;)
        {
            RecognitionResult recognitionResult = industryRecognition.parse(text, start);
            if(recognitionResult == null){
                break;
            }
            List<Integer> removeList = new ArrayList<Integer>();
            int index = 0;
            boolean isEmpty = true;
            for (PhrasePosTag phrasePosTag : keyPhrases){
                if(phrasePosTag.getStart() < recognitionResult.getStart()){index++; continue;}
                if(phrasePosTag.getStart() >= recognitionResult.getEnd()){break;}
                removeList.add(index);
                isEmpty = false;
                index++;
            }
            if(!isEmpty) {
                industryTextList.add(text.substring(recognitionResult.getStart(), recognitionResult.getEnd()));
                text = replaceBySpace(text, recognitionResult.getStart(), recognitionResult.getEnd() - recognitionResult.getStart());
                for (int i = removeList.size() - 1; i >= 0; i--) {
                    keyPhrases.remove((int) removeList.get(i));
                }
            }
            start = recognitionResult.getEnd();
        }
        return text;
    }

    // 提取岗位列表，并从分词列表中删除相关分词
    private String parsePosition(String text)
    {
        // Scans for position names from left to right. A match counts only when some key phrase
        // starts inside it, in which case it is recorded, blanked and its phrases dropped from
        // keyPhrases. Either way the scan resumes at the match end, and it stops at the first null
        // result.
        positionTextList = new ArrayList<String>();
        int textLen = text.length();
        for (int start = 0; start <= textLen - 2;)
        {
            RecognitionResult positionResult = positionRecognition.parse(text, start);
            if(positionResult == null){
                break;
            }
            List<Integer> removeList = new ArrayList<Integer>();
            int index = 0;
            boolean isEmpty = true;
            for (PhrasePosTag phrasePosTag : keyPhrases){
                if(phrasePosTag.getStart() < positionResult.getStart()){index++; continue;}
                if(phrasePosTag.getStart() >= positionResult.getEnd()){break;}
                // The flag is set before removal, replacing whatever flags the phrase had.
                phrasePosTag.setFields(addField(0, PhraseFieldEnum.POSITION));
                removeList.add(index);
                isEmpty = false;
                index++;
            }
            if(!isEmpty)
            {
                positionTextList.add(text.substring(positionResult.getStart(), positionResult.getEnd()));
                text = replaceBySpace(text, positionResult.getStart(), positionResult.getEnd() - positionResult.getStart());
                for (int i = removeList.size() - 1; i >= 0; i--) {
                    keyPhrases.remove((int) removeList.get(i));
                }
            }
            start = positionResult.getEnd();
        }
        return text;
    }

    // 提取岗位和公司
    public void parseCompanyAndPosition(String text, List<PhrasePosTag> keyPhrases)
    {
        // Works on the given phrase list rather than the field, one space-delimited piece at a
        // time. It runs the company and position recognizers from each piece's start and adds the
        // chosen names to companyTextList and positionTextList.
        companyTextList = new ArrayList<String>();
        positionTextList = new ArrayList<String>();
        List<Sentence> sentenceList = splitBySpace(text);
        int keyPhraseStartIndex = 0;
        int keyPhraseCount = keyPhrases.size();
        for(Sentence sentence : sentenceList)
        {
            RecognitionResult companyResult = companyRecognition.parse(sentence.getText(), 0);
            RecognitionResult positionResult = positionRecognition.parse(sentence.getText(), 0);
            int whichType = 0;
            // 0表示啥都没有，1表示公司，2表示岗位，3表示公司和岗位
            if(companyResult != null && positionResult != null){
                // 两个都匹配到
                if(companyResult.getEnd() - companyResult.getStart() > positionResult.getEnd() - positionResult.getStart()){
                    // When both match, the longer one wins only if it contains the other, so
                    // company 0..6 over position 2..5 gives the company alone. Equal lengths
                    // record both, and a longer match that merely overlaps or lies apart leaves
                    // the piece with nothing recorded.
                    if(companyResult.getStart() <= positionResult.getStart() && companyResult.getEnd() >= positionResult.getEnd()){
                        whichType = 1;
                    }
                }else if(companyResult.getEnd() - companyResult.getStart() < positionResult.getEnd() - positionResult.getStart()){
                    if(companyResult.getStart() >= positionResult.getStart() && companyResult.getEnd() <= positionResult.getEnd()){
                        whichType = 2;
                    }
                }else{
                    whichType = 3;
                }
            }else if(companyResult != null){
                // 仅仅匹配到公司
                whichType = 1;
            }else if(positionResult != null){
                // 仅仅匹配到岗位
                whichType = 2;
            }else{
                // 都没匹配到
                whichType = 0;
            }
            Map<Integer, Boolean> removeMap = new HashMap<Integer, Boolean>();
            if(whichType == 1 || whichType == 3){
                companyTextList.add(sentence.getText().substring(companyResult.getStart(), companyResult.getEnd()));
                // 计算位置，如果分词同时满足大于等于start，分词尾巴小于end，则加到删除列表中
                int rangeLeft = sentence.getStart() + companyResult.getStart();
                int rangeRight = sentence.getStart() + companyResult.getEnd();
                for(int keyPhraseIndex = keyPhraseStartIndex;
                    keyPhraseIndex < keyPhraseCount &&
                    keyPhrases.get(keyPhraseIndex).getStart() < sentence.getEnd();
                    keyPhraseIndex++)
                {
                    if(keyPhrases.get(keyPhraseIndex).getStart() >= rangeLeft &&
                       keyPhrases.get(keyPhraseIndex).getStart() + keyPhrases.get(keyPhraseIndex).getText().length() < rangeRight)
                    {
                        removeMap.put(keyPhraseIndex, true);
                    }
                }
            }
            if(whichType == 2 || whichType == 3){
                positionTextList.add(sentence.getText().substring(positionResult.getStart(), positionResult.getEnd()));
                // 计算位置，如果分词同时满足大于等于start，分词尾巴小于end，则加到删除列表中
                int rangeLeft = sentence.getStart() + positionResult.getStart();
                int rangeRight = sentence.getStart() + positionResult.getEnd();
                for(int keyPhraseIndex = keyPhraseStartIndex;
                    keyPhraseIndex < keyPhraseCount &&
                    keyPhrases.get(keyPhraseIndex).getStart() < sentence.getEnd();
                    keyPhraseIndex++)
                {
                    if(keyPhrases.get(keyPhraseIndex).getStart() >= rangeLeft &&
                       keyPhrases.get(keyPhraseIndex).getStart() + keyPhrases.get(keyPhraseIndex).getText().length() < rangeRight)
                    {
                        removeMap.put(keyPhraseIndex, true);
                    }
                }
            }
            if(whichType == 0){

                // 没有匹配结果时，范围为整个句子
                int rangeLeft = sentence.getStart();
                int rangeRight = sentence.getEnd();

            }
            // Moves past phrases that start before this piece ends, so the next piece's loops
            // begin at its own phrases; this relies on phrases being ordered by start.
            while(keyPhraseStartIndex < keyPhrases.size() && keyPhrases.get(keyPhraseStartIndex).getStart() < sentence.getEnd())
            {
                keyPhraseStartIndex++;
            }
        }
    }

    // 提取学校列表，并从分词列表中删除相关分词
    public String parseSchool(String text)
    {
        // Uses the same scan as parseIndustry for school names: a match is recorded, blanked and
        // its phrases removed only if some key phrase starts inside it, and the scan resumes at
        // the match end.
        schoolTextList = new ArrayList<String>();
        int textLen = text.length();
        for (int start = 0; start <= textLen - 2;)
        {
            RecognitionResult recognitionResult = schoolRecognition.parse(text, start);
            if(recognitionResult == null){
                break;
            }
            List<Integer> removeList = new ArrayList<Integer>();
            int index = 0;
            boolean isEmpty = true;
            for (PhrasePosTag phrasePosTag : keyPhrases){
                if(phrasePosTag.getStart() < recognitionResult.getStart()){index++; continue;}
                if(phrasePosTag.getStart() >= recognitionResult.getEnd()){break;}
                removeList.add(index);
                isEmpty = false;
                index++;
            }
            if(!isEmpty) {
                schoolTextList.add(text.substring(recognitionResult.getStart(), recognitionResult.getEnd()));
                text = replaceBySpace(text, recognitionResult.getStart(), recognitionResult.getEnd() - recognitionResult.getStart());
                for (int i = removeList.size() - 1; i >= 0; i--) {
                    keyPhrases.remove((int) removeList.get(i));
                }
            }
            start = recognitionResult.getEnd();
        }
        return text;
    }

    // 解析，提取信息
    public void parse(String text, Segment segment)
    {
        // 清空老的解析结果
        cleanResult();

        // 把英文字符都转小写
        text = text.toLowerCase();

        // One MatchRange serves every extractor. Each parse method sets start to -1 first, so a
        // failed match never leaves the previous extractor's range behind.
        MatchRange matchRange = new MatchRange();

        //text只用来切割，去除了其中的特征信息
        // 提取性别
        parseSex(text, matchRange);
        // Each match is blanked before the next extractor runs, so its characters cannot be
        // matched again and the text keeps its length for the segmenter.
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取年龄范围
        parseAgeRange(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取学历要求
        parseEducationDegree(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取学校类型
        parseSchoolType(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取工作年限范围
        parseWorkYearRange(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取专业要求
        parseMajor(text, matchRange);
        if(matchRange.start >= 0){
            // Blanks only what follows the trimmed major, such as 相关专业 in 计算机相关专业, leaving the
            // major's own characters for segmentation.
            text = replaceBySpace(text, matchRange.start + major.length(), matchRange.len - major.length());
        }
        // 提取岗位关键词列表
        if(text.length() <= 50)
        {
            // 分词，并标注词性
            keyPhrases = segment.singleSegmentTextAndBigPhrase(text);

            // 提取岗位
            text = parsePosition(text);

            // 提取行业
            text = parseIndustry(text);

            // 提取学校名
            text = parseSchool(text);

            // 提取公司名
            text = parseCompany(text);

            // 合并岗位名
            combinePosition();

            // 合并公司名
            combineCompany(text);

            // The length test in this branch sees the text after blanking, which has the same
            // length as the lowercased input. keyPhrases here has lost every phrase removed by the
            // recognizers and by the position and company merges, and only what remains is joined.
            keywordsText = phrases2KeywordsText(keyPhrases);

        }
        else
        {
            // 各种分词列表
            Map<String, PhrasePosTag> phrasePosTagMap = new HashMap<String, PhrasePosTag>();
            Map<String, Float> phraseWeightMap = new HashMap<String, Float>();

            // Caps keyPhrases at five entries for long text.
            int maxKeywordCount = 5;

            // 提取专业要求信息
            parseAbilities(text, segment);

            //给专业词汇描述加权
            appendKeyword(phrasePosTagMap, phraseWeightMap, corePhraseList, 7.0f, segment);

            //一级能力
            appendKeyword(phrasePosTagMap, phraseWeightMap, abilityLevel1PhraseList, 5.0f, segment);
            //二级能力
            appendKeyword(phrasePosTagMap, phraseWeightMap, abilityLevel2PhraseList, 3.0f, segment);
            //三级能力
            appendKeyword(phrasePosTagMap, phraseWeightMap, abilityLevel3PhraseList, 2.0f, segment);
            // 分词并提取关键词
            List<PhrasePosTag> keywordList = jobDescription2KeyWords(text, segment);
            // Plain keywords get zero gain, so their weight is just minus the frequency log, and a
            // text already found in an ability or core sentence keeps its higher weight.
            appendKeyword(phrasePosTagMap, phraseWeightMap, keywordList, 0.0f, segment);
            keyPhrases = getMaxWeightPhrases(phraseWeightMap, phrasePosTagMap, maxKeywordCount);

            keywordsText = phrases2KeywordsText(keyPhrases);
        }
    }

    /**
     * 解析描述信息，提取各项要求及关键词
     */
    public void parseDescription(String text, Segment segment)
    {
        // Runs the long-text path of parse() on input of any length, but does not call cleanResult
        // or lowercase the text. A field whose pattern finds no match here keeps its value from an
        // earlier call, and the company, position, industry and school lists are left untouched.
        MatchRange matchRange = new MatchRange();
        parseSex(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取年龄范围
        parseAgeRange(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取学历要求
        parseEducationDegree(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取学校类型
        parseSchoolType(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取工作年限范围
        parseWorkYearRange(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start, matchRange.len);
        }
        // 提取专业要求
        parseMajor(text, matchRange);
        if(matchRange.start >= 0){
            text = replaceBySpace(text, matchRange.start + major.length(), matchRange.len - major.length());
        }

        Map<String, PhrasePosTag> phrasePosTagMap = new HashMap<String, PhrasePosTag>();
        Map<String, Float> phraseWeightMap = new HashMap<String, Float>();

        int maxKeywordCount = 5;

        // 提取专业要求信息
        parseAbilities(text, segment);

        appendKeyword(phrasePosTagMap, phraseWeightMap, corePhraseList, 7.0f, segment);
        appendKeyword(phrasePosTagMap, phraseWeightMap, abilityLevel1PhraseList, 5.0f, segment);
        appendKeyword(phrasePosTagMap, phraseWeightMap, abilityLevel2PhraseList, 3.0f, segment);
        appendKeyword(phrasePosTagMap, phraseWeightMap, abilityLevel3PhraseList, 2.0f, segment);

        // 分词并提取关键词
        List<PhrasePosTag> keywordList = jobDescription2KeyWords(text, segment);
        appendKeyword(phrasePosTagMap, phraseWeightMap, keywordList, 0.0f, segment);

        keyPhrases = getMaxWeightPhrases(phraseWeightMap, phrasePosTagMap, maxKeywordCount);
        keywordsText = phrases2KeywordsText(keyPhrases);
    }
    //parseAbilities方法的子方法，提取每一个分句中该level的关键字
    public List<PhrasePosTag> parseAbilityLevel(String text, int level, Segment segment, int startIndex)
    {
        // Level 1, 2 or 3 picks the pattern, and any other level returns an empty list. Only the
        // first keyword found matters: if one is found, the whole sentence is segmented and its
        // phrases filtered; otherwise the result is empty.
        List<PhrasePosTag> phrasePosTagList = new ArrayList<PhrasePosTag>();
        Pattern pattern = null;
        switch(level){
            case 1:
                pattern = patternAbilityKeywordLevel1;
                break;
            case 2:
                pattern = patternAbilityKeywordLevel2;
                break;
            case 3:
                pattern = patternAbilityKeywordLevel3;
                break;
        }
        if(pattern == null){
            return phrasePosTagList;
        }
        // 分词
        Matcher matcher = pattern.matcher(text);
        if(matcher.find()) {
            String keyword = matcher.group();

            List<PhrasePosTag> listPhrasePosTag = segment.segmentTextWithPosTagFreqLog(text);
            for (PhrasePosTag phrase : listPhrasePosTag) {
                final String phraseText = phrase.getText();
                // Drops phrases equal to the matched keyword, such as 熟悉, and any text listed in
                // mapAbilityInvalidWord.
                if(phraseText.equals(keyword) || null != mapAbilityInvalidWord.get(phraseText))
                {
                    continue;
                }
                // Unlike jobDescription2KeyWords, flags are read from the segmented phrase itself;
                // a phrase with any flag skips the length, stop-word and tag checks.
                long fields = phrase.getFields();

                if (fields == 0) {
                    if (phraseText.length() < 2) {
                        continue;
                    }
                    Float phraseWeight = mapKeyWordWeight.get(phraseText);
                    if(phraseWeight != null && phraseWeight <= 0){
                        continue;
                    }
                    Integer freqLog = mapKeyPosTag.get(phrase.getPosTag());
                    if (freqLog == null || phrase.getFreqLog() > freqLog) {
                        continue;
                    }
                }
                // Shifts the phrase's start from a sentence-relative offset to a whole-text
                // offset; the segmenter's object itself is changed and returned.
                phrase.setStart(phrase.getStart() + startIndex);
                phrasePosTagList.add(phrase);
            }
        }
        return phrasePosTagList;
    }
    //通过关键词的权重，返回前needCount个关键词
    List<PhrasePosTag>  getMaxWeightPhrases(Map<String, Float> phraseWeightMap,
                                            Map<String, PhrasePosTag> phrasePosTagMap,
                                            int needCount)
    {

        // Entries are ordered by weight, highest first. Arrays.sort on objects is stable, so equal
        // weights keep the map's iteration order, which a HashMap does not tie to insertion order.
        Map.Entry<String, Float>[] mapEntryArray = phraseWeightMap.entrySet().toArray(new Map.Entry[phraseWeightMap.size()]);

        //权重从大到小排序
        Arrays.sort(mapEntryArray, new Comparator<Map.Entry<String, Float>>() {
            public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                if(o1.getValue() > o2.getValue()){
                    return -1;
                }else if(o1.getValue() < o2.getValue()){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
        // When there are fewer candidates than requested, all of them are returned; an empty map
        // gives an empty list.
        if(needCount > mapEntryArray.length){
            needCount = mapEntryArray.length;
        }
        List<PhrasePosTag> phrasePosTagList = new ArrayList<PhrasePosTag>();
        for(int i = 0; i < needCount; i++){
            // In this class both maps are filled together by appendKeyword under the same key, so
            // each key from the weight map has a phrase.
            phrasePosTagList.add(phrasePosTagMap.get(mapEntryArray[i].getKey()));
        }
        //按照分词出现的先后，排好顺序
        Collections.sort(phrasePosTagList, new Comparator<PhrasePosTag>() {
            // The chosen phrases are re-sorted by start offset, with the longer text first at
            // equal starts, so the output reads in text order. Weights {a@9: 4.5, b@2: 2.0, c@5:
            // -1.0} with needCount 2 give b, then a.
            public int compare(PhrasePosTag o1, PhrasePosTag o2) {
                if(o1.getStart() > o2.getStart()){
                    return 1;
                }else if(o1.getStart() < o2.getStart()){
                    return -1;
                }else{
                    if(o1.getText().length() > o2.getText().length()){
                        return -1;
                    }else if(o1.getText().length() < o2.getText().length()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            }
        });
        return phrasePosTagList;
    }

    //从工作要求/描述等文本中提取出关键字，输出corePhraseList，abilityLevel1PhraseList，abilityLevel2PhraseList，abilityLevel3PhraseList。
    public void parseAbilities(String text, Segment segment)
    {
        // Clears the four buckets so each call starts fresh; a bucket still null afterwards
        // received no sentence.
        corePhraseList = null;
        abilityLevel1PhraseList = null;
        abilityLevel2PhraseList = null;
        abilityLevel3PhraseList = null;

        // 拆成句子
        // Offsets rely on the nodes, separators included, concatenating back to text.
        List<Segment.SplitSentenceNode> sentenceNodes = Segment.split(text);
        // Running offset of the current node in text, advanced by every node including separators,
        // so phrase starts can be shifted to whole-text offsets.
        int sentenceStart = 0;
        for(Segment.SplitSentenceNode sentenceNode: sentenceNodes)
        {
            if(sentenceNode.isSeparator() || sentenceNode.getText().length() == 0){
                sentenceStart += sentenceNode.getText().length();
                continue;
            }
            String sentence = sentenceNode.getText();
            boolean isCore = false;
            int abilityLevel = 0;
            List<PhrasePosTag> phrasePosTagList = null;
            MatchRange matchRange = new MatchRange();
            // 如果句子中包含有工作年限要求，尽可能认为是核心词
            Integer workYearFrom = workYearRangeFrom;
            Integer workYearTo = workYearRangeTo;
            if(parseWorkYearRange(sentence,matchRange) >= 0)
            {
                // A sentence with a work-year match that mentions "经验" is core. Called from
                // parse(), the first work-year match is already blanked, so it cannot make its
                // sentence core.
                if(sentence.indexOf("经验") >= 0)
                {
                    isCore = true;
                }
            }
            // 只用来判断核心句，不改已提取的工作年限
            workYearRangeFrom = workYearFrom;
            workYearRangeTo = workYearTo;

            // 检查是否包含精通，熟练等关键词
            phrasePosTagList = parseAbilityLevel(sentence,1,segment,sentenceStart);
            abilityLevel = 1;
            if(phrasePosTagList.size() == 0){
                // 检查是否包含经验，能够等关键词
                phrasePosTagList = parseAbilityLevel(sentence,2,segment,sentenceStart);
                abilityLevel = 2;
                if(phrasePosTagList.size() == 0){
                    // 检查是否包含了解等关键词
                    phrasePosTagList = parseAbilityLevel(sentence,3,segment,sentenceStart);
                    abilityLevel = 3;
                }
            }
            if(phrasePosTagList.size() == 0){
                abilityLevel = 0;
            }
            // A core sentence adds its phrases to corePhraseList whatever its level, so they are
            // not counted in any level bucket; an empty result still makes corePhraseList
            // non-null.
            if(isCore)
            {
                if(corePhraseList != null) {
                    corePhraseList.addAll(phrasePosTagList);
                }else{
                    // The first list is adopted as the bucket and later ones are appended to it;
                    // parseAbilityLevel builds a new list on each call, so the adopted list is not
                    // held elsewhere.
                    corePhraseList = phrasePosTagList;
                }
            }
            else
            {
                switch (abilityLevel)
                {
                    case 1:
                        if(abilityLevel1PhraseList == null){
                            abilityLevel1PhraseList = phrasePosTagList;
                        }else{
                            abilityLevel1PhraseList.addAll(phrasePosTagList);
                        }
                        break;
                    case 2:
                        if(abilityLevel2PhraseList == null){
                            abilityLevel2PhraseList = phrasePosTagList;
                        }else{
                            abilityLevel2PhraseList.addAll(phrasePosTagList);
                        }
                        break;
                    case 3:
                        if(abilityLevel3PhraseList == null){
                            abilityLevel3PhraseList = phrasePosTagList;
                        }else{
                            abilityLevel3PhraseList.addAll(phrasePosTagList);
                        }
                        break;
                    default:
                        // 普通词语
                        break;
                }
            }
            // Advances by the sentence's length so the next node's offset stays aligned with text.
            sentenceStart += sentence.length();
        }
    }
    // 获取学校类型
    public String getSchoolType() {
        return schoolType;
    }

    // 获取学历要求
    public String getEducationDegree() {
        return educationDegree;
    }

    // 获取专业要求
    public String getMajor() {
        return major;
    }

    // 获取工作年限要求范围起点
    public Integer getWorkYearRangeFrom() {
        return workYearRangeFrom;
    }

    // 获取工作年限要求范围终点
    public Integer getWorkYearRangeTo() {
        return workYearRangeTo;
    }
    // 获取年龄范围起点
    public Integer getAgeRangeFrom() {
        return ageRangeFrom;
    }

    // 获取年龄范围终点
    public Integer getAgeRangeTo() {
        return ageRangeTo;
    }

    // 获取性别要求
    public String getSex() {
        return sex;
    }

    // 获取岗位关键词列表
    public List<PhrasePosTag> getKeyPhrases() {
        // Returns the field itself, so changes a caller makes to the list change this object's
        // result.
        return keyPhrases;
    }

    public String getKeywordsText() {
        return keywordsText;
    }

    /**
     * This and the three list getters below return null after a long-text parse(), which clears
     * the lists and does not rebuild them.
     */
    public List<String> getCompanyTextList() {
        return companyTextList;
    }

    public List<String> getPositionTextList() {
        return positionTextList;
    }

    public List<String> getIndustryTextList() {
        return industryTextList;
    }

    public List<String> getSchoolTextList() {
        return schoolTextList;
    }
}
