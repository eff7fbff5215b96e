/*
 * Finds industry names from the industry.txt resource in free text and splits industry strings
 * into normalized items. The singleton's constructor joins every lowercased, trimmed line into one
 * alternation regex; parse searches it from a given offset and reports the span of the matched
 * name. splitIndustry is static and uses no shared state.
 */
package com.cyrirex.starfish;

import com.cyrirex.starfish.utils.ReadFileUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndustryRecognition {
    Pattern pattern;

    static IndustryRecognition industryRecognition = new IndustryRecognition();

    public static IndustryRecognition getInstance() {
        return industryRecognition;
    }


    private IndustryRecognition() {
        String industries = "";
        List<String> lineList = ReadFileUtil.readLineFromResourceFile("industry.txt");
        for (String line : lineList) {
            line = line.toLowerCase().trim();
            industries += (line + "|");
        }

        industries = industries.substring(0, industries.length() - 1);
        // A match must be bounded by the text's start or end, or by a char that is not a digit,
        // ASCII letter or CJK ideograph, so a name inside a longer word does not match; group 1
        // holds just the name.
        String reg = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])(" + industries + ")(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        pattern = Pattern.compile(reg);
    }

    /**
     * find(start) resets the matcher and searches from index start; the returned span excludes the
     * boundary char. The pattern is case-sensitive and its entries are lowercase.
     */
    public RecognitionResult parse(String text, int start) {
        if (text == null || text.isEmpty()) {
            return null;
        }

        Matcher matcher = pattern.matcher(text);
        if (matcher.find(start)) {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        } else {
            return null;
        }

    }

    /**
     * Strings over 60 chars give an empty list. Splits on ASCII or full-width commas, cuts each
     * part at its first '(' (else '（'), then splits on '/', '|' or '、' and keeps items of two or
     * more chars, uppercased; e.g. 互联网/it,金融（银行） gives 互联网, IT and 金融 in HashSet order.
     */
    public static List<String> splitIndustry(String industries) {
        List<String> industryList = new ArrayList<>();
        if (industries == null || industries.length() > 60) {
            return industryList;
        }

        Set<String> industrySet = new HashSet<>();
        String[] industryArray = industries.split(",|，");
        for (String industry : industryArray) {
            int start = industry.indexOf('(');
            if (start < 0) {
                start = industry.indexOf('（');
            }
            if (start >= 0) {
                industry = industry.substring(0, start);
            }
            // Kept as one item, because splitting on '/' would leave only one-char pieces, which
            // are dropped.
            if (industry.trim().equals("农/林/牧/渔")) {
                industrySet.add("农林牧渔");
            } else {
                String[] industryItems = industry.split("/|\\||、");
                for (String industryItem : industryItems) {
                    industryItem = industryItem.trim();
                    if (industryItem.length() >= 2) {
                        industrySet.add(industryItem.toUpperCase());
                    }
                }
            }
        }

        industryList.addAll(industrySet);
        return industryList;
    }
}
