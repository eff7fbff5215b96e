/*
 * Resolves free-text location strings to six-digit Chinese region codes and maps them to shard
 * routing keys. The singleton's constructor fills every lookup table once, in a fixed order: first
 * the hard-coded city shard ids and pinyin aliases, then name/code pairs read from the regions.csv
 * resource, then two per-province tables derived from those. A lookup runs text through
 * ZHConverter, strips a province prefix, matches tokens against stored names and narrows the code
 * to a province-level city or prefecture. Routing then turns that name into one shard key, or, for
 * a province, into the keys of all its cities. The class's own code writes its tables only during
 * construction.
 */
package com.cyrirex.starfish;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChineseRegion {
    private boolean hasInit = false;
    /**
     * Maps every accepted name to one code, both as read and with its suffix removed; a later code
     * replaces an earlier one only under the rule in addRegion.
     */
    private Map<String, Integer> name2CodeMap;
    /**
     * Reverse of name2CodeMap: each code to its names in insertion order; the first entry is the
     * name that lookups return.
     */
    private Map<Integer, List<String>> code2NamesMap;
    /**
     * Lowercase pinyin spellings to the Chinese name that is tried when a token itself has no
     * code.
     */
    private Map<String, String> aliasMap;
    private ZHConverter zhConverter = ZHConverter.getInstance(1);
    /**
     * City names with a fixed index into shardRoutingArray; several cities share an index, and 未识别
     * (index 11) stands for any unresolved area.
     */
    private Map<String, Integer> city2ShardIdMap;
    /**
     * For each non-municipal province code (ending in 0000), the routing keys that a query over
     * the whole province must visit.
     */
    private Map<Integer, List<String>> provinceCodeRoutingListMap;
    /**
     * For each province code, the first name stored for each of its prefecture codes; used to
     * expand a province into its cities.
     */
    private Map<Integer, List<String>> provinceCodeCityMap;
    /**
     * Shard index to routing key; the 16 keys are distinct, so a collected list of shardSize keys
     * covers every shard.
     */
    private String[] shardRoutingArray = new String[shardSize];
    final static int shardSize = 16;

    private static String[] tailShards = new String[]{"m", "n", "o", "p"};


    /**
     * Created eagerly at class initialization, so regions.csv is read the first time the class is
     * used.
     */
    private static ChineseRegion chineseRegion = new ChineseRegion();


    public static ChineseRegion getInstance() {

        return chineseRegion;
    }

    private ChineseRegion() {
        shardRoutingArray[0] = "e";
        shardRoutingArray[1] = "c";
        shardRoutingArray[2] = "f";
        shardRoutingArray[3] = "1";
        shardRoutingArray[4] = "j";
        shardRoutingArray[5] = "d";
        shardRoutingArray[6] = "i";
        shardRoutingArray[7] = "b";
        shardRoutingArray[8] = "y";
        shardRoutingArray[9] = "l";
        shardRoutingArray[10] = "a";
        shardRoutingArray[11] = "g";
        shardRoutingArray[12] = "q";
        shardRoutingArray[13] = "r";
        shardRoutingArray[14] = "a4";
        shardRoutingArray[15] = "o";
        city2ShardIdMap = new HashMap<>();
        city2ShardIdMap.put("北京", 0);
        city2ShardIdMap.put("上海", 1);
        city2ShardIdMap.put("深圳", 2);
        city2ShardIdMap.put("广州", 3);
        city2ShardIdMap.put("成都", 4);
        city2ShardIdMap.put("重庆", 4);
        city2ShardIdMap.put("武汉", 5);
        city2ShardIdMap.put("南京", 5);
        city2ShardIdMap.put("杭州", 6);
        city2ShardIdMap.put("西安", 6);
        city2ShardIdMap.put("苏州", 7);
        city2ShardIdMap.put("天津", 7);
        city2ShardIdMap.put("郑州", 7);
        city2ShardIdMap.put("长沙", 8);
        city2ShardIdMap.put("沈阳", 8);
        city2ShardIdMap.put("合肥", 8);
        city2ShardIdMap.put("济南", 8);
        city2ShardIdMap.put("大连", 9);
        city2ShardIdMap.put("青岛", 9);
        city2ShardIdMap.put("无锡", 9);
        city2ShardIdMap.put("东莞", 9);
        city2ShardIdMap.put("石家庄", 9);
        city2ShardIdMap.put("哈尔滨", 9);
        city2ShardIdMap.put("佛山", 10);
        city2ShardIdMap.put("宁波", 10);
        city2ShardIdMap.put("福州", 10);
        city2ShardIdMap.put("长春", 10);
        city2ShardIdMap.put("昆明", 10);
        city2ShardIdMap.put("太原", 10);
        city2ShardIdMap.put("南昌", 10);
        city2ShardIdMap.put("厦门", 10);
        city2ShardIdMap.put("常州", 10);

        // Sentinel used by cityName2ShardRouting for null or one-character input.
        city2ShardIdMap.put("未识别", 11);

        name2CodeMap = new HashMap<>();
        code2NamesMap = new HashMap<>();
        aliasMap = new HashMap<>();
        aliasMap.put("beijing", "北京");
        aliasMap.put("shanghai", "上海");
        aliasMap.put("shenzhen", "深圳");
        aliasMap.put("guangzhou", "广州");
        aliasMap.put("chengdu", "成都");
        aliasMap.put("wuhan", "武汉");
        aliasMap.put("hangzhou", "杭州");
        aliasMap.put("xian", "西安");
        aliasMap.put("nanjing", "南京");
        aliasMap.put("suzhou", "苏州");
        aliasMap.put("tianjin", "天津");
        aliasMap.put("chongqing", "重庆");
        aliasMap.put("zhengzhou", "郑州");
        aliasMap.put("changsha", "长沙");
        aliasMap.put("shenyang", "沈阳");
        aliasMap.put("dalian", "大连");
        aliasMap.put("hefei", "合肥");
        aliasMap.put("jinan", "济南");
        aliasMap.put("qingdao", "青岛");
        aliasMap.put("wuxi", "无锡");
        aliasMap.put("dongguan", "东莞");
        aliasMap.put("shijiazhuang", "石家庄");
        aliasMap.put("haerbin", "哈尔滨");
        aliasMap.put("foshan", "佛山");
        aliasMap.put("ningbo", "宁波");
        aliasMap.put("fuzhou", "福州");
        aliasMap.put("changchun", "长春");
        aliasMap.put("kunming", "昆明");
        aliasMap.put("xiamen", "厦门");
        aliasMap.put("changzhou", "常州");
        aliasMap.put("yantai", "烟台");
        aliasMap.put("kunshan", "昆山");
        aliasMap.put("nanchang", "南昌");
        aliasMap.put("zhuhai", "珠海");
        aliasMap.put("taiyuan", "太原");
        aliasMap.put("langfang", "廊坊");
        aliasMap.put("zhongshan", "中山");
        aliasMap.put("xuzhou", "徐州");
        aliasMap.put("yangzhou", "扬州");
        aliasMap.put("baoding", "保定");
        aliasMap.put("nantong", "南通");
        aliasMap.put("wulumuqi", "乌鲁木齐");
        aliasMap.put("luoyang", "洛阳");

        aliasMap.put("tangshan", "唐山");

        try {
            // Each row is tab-separated with the code in column 0 and the name in column 2; blank
            // rows and rows with fewer than three columns are skipped.
            InputStream inputStreamResource = ResourceStreamUtil.getResourceAsStream("regions.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStreamResource, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                String[] items = line.split("\t");
                if (items.length < 3) {
                    continue;
                }

                String name = items[2];
                // Generic placeholder names shared by many codes are skipped so they cannot
                // resolve to an arbitrary code.
                if (name.equals("市辖区") || name.equals("县") || name.equals("自治区直辖县级行政区划") ||
                        name.equals("省直辖县级行政区划")) {
                    continue;
                }
                // A name with a removable suffix is stored twice, e.g. 浙江省 and 浙江, both under the
                // same code.
                String nameNoSuffix = removeRegionSuffix(name);
                // A non-numeric code throws NumberFormatException, which ends the load at that
                // row; rows already read stay in the maps.
                Integer code = Integer.valueOf(items[0]);
                if (code == null) {
                    continue;
                }

                addRegion(name, code);
                if (nameNoSuffix != null) {
                    addRegion(nameNoSuffix, code);
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            hasInit = false;
        }

        // Must run after the CSV loop, because both builders read name2CodeMap and code2NamesMap.
        initProvinceRoutingListMap();
        initProvinceCodeCityMap();
    }

    /**
     * Groups codes ending in 00 but not 0000 under their province, e.g. 320500 under 320000,
     * keeping the first name stored for each code.
     */
    private void initProvinceCodeCityMap() {
        provinceCodeCityMap = new HashMap<>();
        for (Map.Entry<Integer, List<String>> entry : code2NamesMap.entrySet()) {
            if (entry.getKey() % 100 == 0 && entry.getKey() % 10000 != 0) {
                Integer provinceCode = entry.getKey() / 10000 * 10000;
                List<String> cityList = provinceCodeCityMap.get(provinceCode);
                if (cityList == null) {
                    cityList = new ArrayList<>();
                    cityList.add(entry.getValue().get(0));
                    provinceCodeCityMap.put(provinceCode, cityList);
                } else {
                    cityList.add(entry.getValue().get(0));
                }
            }
        }
    }

    /**
     * The first loop adds the distinct keys of each listed city whose code lies in a non-municipal
     * province. The second loop then gives every such province the keys of shards 11 to 15, which
     * unresolved names and unlisted cities reach in cityName2ShardRouting.
     */
    private void initProvinceRoutingListMap() {
        provinceCodeRoutingListMap = new HashMap<>();
        for (Map.Entry<String, Integer> entry : city2ShardIdMap.entrySet()) {
            Integer areaCode = regionName2Code(entry.getKey());
            if (areaCode == null) {
                continue;
            }
            // Truncates to the province, e.g. 320506 / 10000 * 10000 = 320000.
            int provinceCode = areaCode / 10000 * 10000;
            if (isProvinceNotCity(provinceCode)) {
                List<String> provinceRouting = provinceCodeRoutingListMap.get(provinceCode);
                if (provinceRouting == null) {
                    provinceRouting = new ArrayList<>();
                    provinceRouting.add(cityName2ShardRouting(entry.getKey()));
                    provinceCodeRoutingListMap.put(provinceCode, provinceRouting);
                } else {
                    String routing = cityName2ShardRouting(entry.getKey());
                    // Several listed cities share a shard, so each key is added only once per
                    // province.
                    if (provinceRouting.indexOf(routing) < 0) {
                        provinceRouting.add(routing);
                    }
                }
            }
        }

        for (Map.Entry<Integer, List<String>> entry : code2NamesMap.entrySet()) {
            Integer code = entry.getKey();
            // Only non-municipal province codes pass; prefecture, county and the four municipality
            // codes are skipped.
            if (!isProvinceNotCity(code)) {
                continue;
            }
            List<String> provinceRouting = provinceCodeRoutingListMap.get(code);
            if (provinceRouting == null) {
                provinceRouting = new ArrayList<>(5);
                provinceCodeRoutingListMap.put(code, provinceRouting);
            }
            // These keys go to every province, including one with no listed city, so a province
            // query also reaches the shards that unlisted names hash to.
            provinceRouting.add("g");
            provinceRouting.add("q");
            provinceRouting.add("r");
            provinceRouting.add("a4");
            provinceRouting.add("o");
        }
    }

    /**
     * Accepts only six-digit codes and names of two or more characters. A name already held keeps
     * its code when that code ends in 00, or when the new code does not end in 00. So a county
     * code never displaces an earlier code, while a code ending in 00 does displace an earlier
     * county code.
     */
    private boolean addRegion(String name, int code) {

        if (code < 100000 || code > 999999) {
            return false;
        }
        if (name.length() < 2) {
            return false;
        }
        // Storing 220200 as 吉林市, which removeRegionSuffix leaves whole, keeps the prefecture from
        // ever claiming the bare name 吉林.
        if (220200 == code)
            name = "吉林市";
        int codeLevel = 0;
        if (code % 100 == 0) {
            codeLevel = 1;
        } else if (code % 10000 == 0) {
            code = 2;
        }

        if (name2CodeMap.get(name) != null) {
            int oldCode = name2CodeMap.get(name);
            int oldCodeLevel = 0;
            if (oldCode % 100 == 0) {
                oldCodeLevel = 1;
            } else if (oldCode % 10000 == 0) {
                oldCodeLevel = 2;
            }
            if (oldCodeLevel >= codeLevel) {
                return false;
            }
        }

        // The first name appended for a code is the one that
        // getProvinceOrPrefectureCityNameFromResumeArea returns.
        name2CodeMap.put(name, code);
        List<String> nameList = code2NamesMap.get(code);
        if (nameList == null) {
            nameList = new ArrayList<>();
            nameList.add(name);
            code2NamesMap.put(code, nameList);
        } else {
            nameList.add(name);
        }

        return false;
    }

    /**
     * Drops one trailing 省, 区, 县 or 市 from names of three or more characters, e.g. 杭州市 to 杭州.
     * Returns null when nothing is dropped, so a two-character name ending in 市 stays whole and
     * 吉林市 is exempt.
     */
    private String removeRegionSuffix(String name) {

        if (name.length() < 3) {
            return null;
        }
        if (name.equals("吉林市")) {
            return null;
        }
        if (!name.endsWith("省") && !name.endsWith("区") && !name.endsWith("县") && !name.endsWith("市")) {
            return null;
        }
        return name.substring(0, name.length() - 1);
    }


    /**
     * Returns the stripped form only when that form is itself a stored name; otherwise returns the
     * input unchanged.
     */
    public String noSuffixName(String name) {
        String removeRegionSuffixName = removeRegionSuffix(name);
        if (removeRegionSuffixName == null) {
            return name;
        }
        if (name2CodeMap.get(removeRegionSuffixName) != null) {
            return removeRegionSuffixName;
        } else {
            return name;
        }
    }


    /**
     * Returns the first name stored for the resolved code, or null when no code or no name is
     * found.
     */
    public String getProvinceOrPrefectureCityNameFromResumeArea(String resumeArea) {
        Integer regionCode = getProvinceOrPrefectureCityCodeFromResumeArea(resumeArea);
        if (regionCode == null) {
            return null;
        }

        List<String> nameList = code2NamesMap.get(regionCode);
        if (nameList == null || nameList.size() <= 0) {
            return null;
        }

        return nameList.get(0);
    }

    /**
     * True only for the four codes 110000, 120000, 310000 and 500000, which are handled as
     * province-level cities.
     */
    private boolean isProvinceCity(int code) {

        if (code % 10000 == 0) {
            if (code == 110000 || code == 120000 || code == 310000 || code == 500000) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * True for codes ending in 0000 other than those four, i.e. provinces that are split into
     * prefectures.
     */
    private boolean isProvinceNotCity(int code) {
        if (code % 10000 == 0) {
            if (code == 110000 || code == 120000 || code == 310000 || code == 500000) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false for null or unknown names; unlike regionName2Code, it does not try suffix
     * stripping.
     */
    private boolean isProvinceNotCity(String area) {

        if (area == null) {
            return false;
        }
        Integer code = name2CodeMap.get(area);
        if (code == null) {
            return false;
        }
        return isProvinceNotCity(code);
    }

    /**
     * Prefecture level: ends in 00 but not in 0000, e.g. 320500.
     */
    private boolean isPrefectureCity(int code) {
        if (code % 100 == 0 && code % 10000 != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries the name as given, then with one suffix removed, e.g. 苏州市 falls back to 苏州; returns
     * null when neither is stored.
     */
    private Integer regionName2Code(String name) {

        Integer code = name2CodeMap.get(name);
        if (code != null) {
            return code;
        }

        String nameNoSuffix = removeRegionSuffix(name);
        if (nameNoSuffix == null) {
            return null;
        }

        return name2CodeMap.get(nameNoSuffix);
    }

    /**
     * These are the codes at which resolution stops: prefecture codes and the four province-level
     * cities.
     */
    private boolean isProvinceOrPrefectureCity(int code) {

        return isPrefectureCity(code) || isProvinceCity(code);
    }

    /**
     * Strips a leading province name of 2 chars, or else 3, when it maps to a code ending in 0000
     * that is not a provincial-level city, together with a following 省. A 3-char prefix is tried
     * only on names longer than four, so at least two chars always remain. Returns null when
     * nothing is stripped.
     */
    private String removeProvincePrefix(String name) {
        if (name.length() < 4) {
            return null;
        }
        int prefixLen = 2;
        String prefix = name.substring(0, prefixLen);
        Integer code = name2CodeMap.get(prefix);
        // A prefix that is unknown, is below province level or is a province-level city is
        // rejected, so a name starting with such a city is left intact.
        if (code == null || code % 10000 != 0 || isProvinceCity(code)) {
            if (name.length() <= 4) {
                return null;
            }
            prefixLen = 3;
            prefix = name.substring(0, prefixLen);
            code = name2CodeMap.get(prefix);
            if (code == null || code % 10000 != 0 || isProvinceCity(code)) {
                return null;
            }
        }
        // The 省 is skipped only if at least two characters remain after it: if 江苏 maps to a
        // province code, 江苏省苏州 becomes 苏州, but 江苏省市 keeps 省市.
        if (name.charAt(prefixLen) == '省' && name.length() > prefixLen + 2) {
            prefixLen++;
        }


        return name.substring(prefixLen, name.length());
    }

    /**
     * Listed names use their fixed index; null or one-character names become 未识别 (index 11); any
     * other name hashes to 12 to 15.
     */
    private String cityName2ShardRouting(String city) {
        Integer shardId = null;
        if (city == null || city.length() < 2) {
            city = "未识别";
        }
        shardId = city2ShardIdMap.get(city);

        if (shardId == null) {
            // Adds 12 to the sum of the first two chars modulo 4, so the index always falls in 12
            // to 15; e.g. a remainder of 2 gives index 14, key a4.
            shardId = 12 + ((city.charAt(0) + city.charAt(1)) % 4 + 4) % 4;
        }

        return shardRoutingArray[shardId];
    }

    /**
     * Returns the code of the first token that narrows to a province-level city or prefecture;
     * otherwise returns the first token's own code, which may be a province code or null.
     */
    public Integer getProvinceOrPrefectureCityCodeFromResumeArea(String resumeArea) {
        if (resumeArea == null) {
            return null;
        }

        resumeArea = zhConverter.convert(resumeArea);

        // The bare province 广东省 is treated as 广州.
        if (resumeArea.equals("广东省")) {
            resumeArea = "广州";
        }


        // Splits on runs of chars outside the class made of CJK ideographs U+4E00 to U+9FA5, ASCII
        // letters and the literal chars '(', ')' and '|'. For example, 江苏-苏州 工业园 gives 江苏, 苏州 and
        // 工业园, and input that starts with a separator gives an empty first token.
        String[] items = resumeArea.split("[^(\\u4e00-\\u9fa5|a-zA-Z)]+");
        if (items.length == 0) {
            return null;
        }
        // Only the first token is checked for a province prefix, e.g. 浙江杭州 becomes 杭州 when 浙江 maps
        // to a province code.
        String noProvincePrefix = removeProvincePrefix(items[0]);
        if (noProvincePrefix != null) {
            items[0] = noProvincePrefix;
        }
        for (String item : items) {
            if (item.length() < 2) {
                continue;
            }
            Integer code = regionName2Code(item);
            if (code == null) {
                // Pinyin fallback, ignoring case, e.g. Hangzhou is looked up as 杭州.
                String realName = aliasMap.get(item.toLowerCase());
                if (realName != null) {
                    code = regionName2Code(realName);
                }
                if (code == null)
                    continue;
            }
            // Each token resolves in this order: a prefecture or province-level city is returned
            // as is; a code inside such a city returns the city, e.g. 110105 becomes 110000; a
            // county rounds to its prefecture, e.g. 330106 becomes 330100; a plain province code
            // falls through so a later token can narrow it.
            if (isProvinceOrPrefectureCity(code)) {
                return code;
            }

            if (isProvinceCity(code / 10000 * 10000)) {
                return code / 10000 * 10000;
            }

            if (code % 100 != 0) {
                return code / 100 * 100;
            }
        }

        // No token narrowed the result, so the first token's own code is returned; items is never
        // empty here because of the earlier return.
        if (items.length > 0) {
            return regionName2Code(items[0]);
        }

        return null;
    }

    /**
     * A null name, as for an unresolved area, routes to index 11 through 未识别.
     */
    public String area2ShardRouting(String area) {
        return cityName2ShardRouting(getProvinceOrPrefectureCityNameFromResumeArea(area));
    }

    /**
     * A province expands to its stored key list; anything else, including an unresolved area,
     * gives one key. The province list is the map's own object, so callers must not modify it.
     */
    public List<String> area2ShardRoutingList(String area) {
        List<String> routingList = new ArrayList<>();
        if (area == null || area.isEmpty()) {
            return routingList;
        }

        String areaName = getProvinceOrPrefectureCityNameFromResumeArea(area);
        if (isProvinceNotCity(areaName)) {
            routingList = provinceCodeRoutingListMap.get(regionName2Code(areaName));
        } else {
            routingList.add(cityName2ShardRouting(areaName));
        }

        return routingList;

    }


    /**
     * If any entry names a non-municipal province, returns a new list in which each such province
     * is replaced by its prefecture names and other entries keep their order; otherwise returns
     * the input list itself.
     */
    public List<String> province2CityInAreaList(List<String> areaList) {
        if (areaList == null) {
            return null;
        }

        boolean isHasProvince = false;
        for (String area : areaList) {
            Integer code = regionName2Code(area);

            if (code == null && area.length() > 2 && area.endsWith("省")) {
                code = regionName2Code(area.substring(0, area.length() - 1));
            }
            if (code == null) {
                continue;
            }
            if (isProvinceNotCity(code)) {
                isHasProvince = true;
                break;
            }
        }

        if (isHasProvince == false)
            return areaList;


        List<String> cityList = new ArrayList<>();
        for (String area : areaList) {
            Integer provinceCode = regionName2Code(area);
            if (provinceCode == null || !isProvinceNotCity(provinceCode)) {
                cityList.add(area);
            } else {
                cityList.addAll(provinceCodeCityMap.get(regionName2Code(area)));
            }
        }
        return cityList;
    }

    /**
     * Merges the keys of every non-empty area, keeping first-seen order without duplicates; e.g.
     * areas giving [e] and then [e, c] merge to [e, c].
     */
    public List<String> areaList2ShardRoutingList(List<String> areaList) {

        if (areaList == null) {
            return null;
        }
        List<String> shardList = new ArrayList<>();
        for (String area : areaList) {
            if (area == null || area.length() == 0) {
                continue;
            }
            List<String> shardRoutingList = area2ShardRoutingList(area);
            for (String shardRouting : shardRoutingList) {
                if (shardList.indexOf(shardRouting) < 0) {
                    shardList.add(shardRouting);
                }
            }
            // Once all 16 keys are present, the list is cleared, so the method returns null, just
            // as when no key was collected.
            if (shardList.size() == shardSize) {
                shardList.clear();
                break;
            }
        }

        if (shardList.size() == 0) {
            return null;
        }

        return shardList;
    }


    /**
     * Returns the live key view of name2CodeMap, holding every stored name with and without its
     * suffix.
     */
    public Set<String> getAreaSet() {
        return name2CodeMap.keySet();
    }
}
