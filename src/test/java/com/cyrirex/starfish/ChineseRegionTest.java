/*
 * Checks ChineseRegion on the shared instance: resolving free-form resume areas to a name and
 * code, routing areas to shard keys, expanding provinces into their cities, and suffix handling.
 */
package com.cyrirex.starfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ChineseRegionTest
{
    private final ChineseRegion chineseRegion = ChineseRegion.getInstance();

    /**
     * Both the name and the code come from the same area string, and the area is passed as the
     * assertion message so a failure shows which input broke.
     */
    private void assertArea(String area, String name, Integer code)
    {
        assertEquals(area, name, chineseRegion.getProvinceOrPrefectureCityNameFromResumeArea(area));
        assertEquals(area, code, chineseRegion.getProvinceOrPrefectureCityCodeFromResumeArea(area));
    }

    @Test
    public void resolvesResumeAreaToProvinceOrPrefectureCity()
    {
        // Inputs may be a bare city, a province plus city, names with suffixes, a district such as
        // 宝安区, traditional characters or pinyin. 广东省 with its suffix resolves to the capital 广州,
        // while bare 广东 stays the province. An unknown place gives null for both name and code.
        assertArea("深圳", "深圳", 440300);
        assertArea("广东深圳", "深圳", 440300);
        assertArea("广东省深圳市", "深圳", 440300);
        assertArea("深圳市", "深圳", 440300);
        assertArea("宝安区", "深圳", 440300);
        assertArea("海淀区", "北京", 110000);
        assertArea("廣州", "广州", 440100);
        assertArea("Beijing", "北京", 110000);
        assertArea("广东省", "广州", 440100);
        assertArea("广东", "广东", 440000);
        assertArea("火星", null, null);
        // 吉林市与吉林省不混
        assertArea("吉林市", "吉林市", 220200);
        assertArea("吉林", "吉林", 220000);
    }

    @Test
    public void routesAreasToShards()
    {
        assertEquals("f", chineseRegion.area2ShardRouting("深圳"));
        assertEquals("f", chineseRegion.area2ShardRouting("广东深圳"));
        // An area with no known region still routes, here to g.
        assertEquals("g", chineseRegion.area2ShardRouting("火星"));
        assertEquals(Arrays.asList("f"), chineseRegion.area2ShardRoutingList("深圳"));
        // An empty area contributes no shard.
        assertTrue(chineseRegion.area2ShardRoutingList("").isEmpty());
        List<String> guangdong = chineseRegion.area2ShardRoutingList("广东");
        assertEquals(new HashSet<String>(Arrays.asList("f", "1", "l", "a", "g", "q", "r", "a4", "o")),
                new HashSet<String>(guangdong));
        // The size check, together with the set check, shows the nine shards for the province come
        // back without duplicates.
        assertEquals(9, guangdong.size());

        // Shards keep the order in which areas first produce them, and the empty string adds
        // nothing.
        assertEquals(Arrays.asList("f", "1", "g"), chineseRegion.areaList2ShardRoutingList(Arrays.asList("深圳", "广州", "", "火星")));
        // 覆盖全部 16 个分片时返回 null
        assertNull(chineseRegion.areaList2ShardRoutingList(
                Arrays.asList("北京", "上海", "广东", "成都", "武汉", "杭州", "苏州", "长沙")));
    }

    @Test
    public void expandsProvincesAndNames()
    {
        // Province entries are replaced by their cities. 广东省 plus 北京 gives 22 entries, and the
        // province name itself is gone.
        List<String> areas = chineseRegion.province2CityInAreaList(Arrays.asList("广东省", "北京"));
        assertEquals(22, areas.size());
        assertTrue(areas.containsAll(Arrays.asList("广州", "深圳", "东莞", "北京")));
        assertFalse(areas.contains("广东省"));
        List<String> cities = Arrays.asList("深圳", "北京");
        // A list with no province is returned as the very same instance, not a copy.
        assertSame(cities, chineseRegion.province2CityInAreaList(cities));

        assertEquals("深圳", chineseRegion.noSuffixName("深圳市"));
        // Only known names lose their 市 suffix.
        assertEquals("火星市", chineseRegion.noSuffixName("火星市"));
        // The area set holds names both with and without suffixes, but not the placeholder 市辖区.
        assertTrue(chineseRegion.getAreaSet().containsAll(Arrays.asList("深圳", "宝安区", "宝安", "内蒙古")));
        assertFalse(chineseRegion.getAreaSet().contains("市辖区"));
    }
}
