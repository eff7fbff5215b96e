/*
 * Finds company names in Chinese text with regular expressions and reports each hit as a span. The
 * constructor builds every pattern once: a list of business phrases, the area names from
 * ChineseRegion plus 中国, and the names in company.txt. parse tries five patterns in a fixed order
 * from a given index and returns the hit that starts earliest. Pattern order breaks ties, and a
 * hit that begins exactly at the index stops the search at once. parseBizSuffix is a separate
 * public check that always scans from index 0.
 */
package com.cyrirex.starfish;

import com.cyrirex.starfish.utils.ReadFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公司识别
 *
 */

public class CompanyRecognition {
    /**
     * Pairs each kind of name part (area, brand, business, title prefix, title) with a numeric
     * value and a Chinese label.
     */
    private enum CompanyFiled {
        AREA(1,"地域"),
        BRAND(2,"品牌名"),
        BUSINESS(3,"业务"),
        TITLE_PREFIX(4,"称谓前缀"),
        TITLE(5,"称谓");

        private final int value;
        private final String name;

        CompanyFiled(int value,String name){
            this.value=value;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order and returns the first one whose label equals
         * the argument, or null if none matches; a null argument throws NullPointerException
         * because equals is called on it.
         */
        public static CompanyFiled valueOfName(String name) {
            for (CompanyFiled companyFiled : values()) {
                if (name.equals(companyFiled.getName())) {
                    return companyFiled;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Created eagerly when the class initializes, so the area lookup, the file read and all
     * pattern compiles run once. An exception thrown there surfaces as a class initialization
     * error.
     */
    private static CompanyRecognition companyRecognition = new CompanyRecognition();
    Map<String,CompanyFiled> companyFiledMap;
    /**
     * Each Pattern is built once in the constructor and never reassigned; every parse method
     * creates its own Matcher from them.
     */
    private Pattern patternFullName;
    private Pattern patternAbbreviation;
    private Pattern patternNetAbbreviation;
    private Pattern patternFirstAreaAbbr1;
    private Pattern patternFirstAreaAbbr2;
    private Pattern patternBizSuffix;
    private Pattern patternCompanyName;

    /**
     * Returns the single shared instance; the constructor is private, so this is the only way to
     * obtain one.
     */
    public static CompanyRecognition getInstance() {
        return companyRecognition;
    }

    private CompanyRecognition(){
        // bizPhraseCanEndList: 可作为名称结尾的业务词；bizPhraseList: 全部业务词
        List<String> bizPhraseCanEndList = new ArrayList<String>();
        // Phrases in bizPhraseCanEndList may end a short name in the suffix pattern; bizPhraseList
        // ends up holding both groups and feeds every other business alternation.
        List<String> bizPhraseList = new ArrayList<String>();
        bizPhraseCanEndList.add("科技");
        bizPhraseCanEndList.add("信息");
        bizPhraseCanEndList.add("技术");
        bizPhraseList.add("管理");
        bizPhraseCanEndList.add("网络");
        bizPhraseCanEndList.add("咨询");
        bizPhraseCanEndList.add("投资");
        bizPhraseList.add("服务");
        bizPhraseCanEndList.add("发展");
        bizPhraseCanEndList.add("企业");
        bizPhraseCanEndList.add("国际");
        bizPhraseCanEndList.add("教育");
        bizPhraseCanEndList.add("软件");
        bizPhraseCanEndList.add("电子");
        bizPhraseCanEndList.add("文化");
        bizPhraseCanEndList.add("商务");
        bizPhraseCanEndList.add("贸易");
        bizPhraseCanEndList.add("金融");
        bizPhraseCanEndList.add("资源");
        bizPhraseCanEndList.add("人力资源");
        bizPhraseCanEndList.add("人力");
        bizPhraseCanEndList.add("工程");
        bizPhraseList.add("顾问");
        bizPhraseCanEndList.add("资产");
        bizPhraseCanEndList.add("传媒");
        bizPhraseCanEndList.add("实业");
        bizPhraseCanEndList.add("装饰");
        bizPhraseCanEndList.add("生物");
        bizPhraseList.add("系统");
        bizPhraseList.add("设备");
        bizPhraseCanEndList.add("房地产");
        bizPhraseCanEndList.add("在线");
        bizPhraseCanEndList.add("商贸");
        bizPhraseCanEndList.add("传播");
        bizPhraseCanEndList.add("数字");
        bizPhraseCanEndList.add("物业");
        bizPhraseCanEndList.add("环保");
        bizPhraseCanEndList.add("医疗");
        bizPhraseCanEndList.add("地产");
        bizPhraseCanEndList.add("财富");
        bizPhraseCanEndList.add("食品");
        bizPhraseCanEndList.add("广告");
        bizPhraseCanEndList.add("机械");
        bizPhraseList.add("营销");
        bizPhraseCanEndList.add("汽车");
        bizPhraseCanEndList.add("健康");

        bizPhraseList.add("设计");
        bizPhraseCanEndList.add("互动");
        bizPhraseCanEndList.add("培训");
        bizPhraseCanEndList.add("建筑");
        bizPhraseCanEndList.add("物流");
        bizPhraseList.add("互联网");
        bizPhraseCanEndList.add("智能");
        bizPhraseList.add("高新");
        bizPhraseCanEndList.add("代理");
        bizPhraseCanEndList.add("旅游");
        bizPhraseCanEndList.add("置业");
        bizPhraseCanEndList.add("基金");
        bizPhraseCanEndList.add("餐饮");
        bizPhraseCanEndList.add("通信");
        bizPhraseCanEndList.add("家居");
        bizPhraseCanEndList.add("远洋");
        bizPhraseCanEndList.add("互联");
        bizPhraseCanEndList.add("经纪");
        bizPhraseCanEndList.add("建设");
        bizPhraseCanEndList.add("商业");
        bizPhraseCanEndList.add("环球");
        bizPhraseCanEndList.add("医院");
        bizPhraseCanEndList.add("英语");
        bizPhraseCanEndList.add("防水");
        bizPhraseCanEndList.add("服饰");
        bizPhraseCanEndList.add("人才");
        bizPhraseCanEndList.add("数码");
        bizPhraseList.add("知识");
        bizPhraseCanEndList.add("数据");
        bizPhraseList.add("销售");
        bizPhraseList.add("策划");
        bizPhraseList.add("产权");
        bizPhraseCanEndList.add("连锁");
        bizPhraseList.add("创业");
        bizPhraseList.add("远程");
        bizPhraseCanEndList.add("航天");
        bizPhraseList.add("环境");
        bizPhraseList.add("经营");
        bizPhraseList.add("生活");
        bizPhraseList.add("儿童");
        bizPhraseList.add("计算机");
        bizPhraseCanEndList.add("保险");
        bizPhraseCanEndList.add("通讯");
        bizPhraseCanEndList.add("体育");
        bizPhraseList.add("运营");
        bizPhraseCanEndList.add("材料");
        bizPhraseList.add("果仁");
        bizPhraseList.add("化妆品");
        bizPhraseCanEndList.add("农业");
        bizPhraseCanEndList.add("能源");
        bizPhraseCanEndList.add("支付");
        bizPhraseCanEndList.add("动力");
        bizPhraseList.add("股权");
        bizPhraseList.add("工业");
        bizPhraseCanEndList.add("新能源");
        bizPhraseList.add("创意");
        bizPhraseCanEndList.add("饮料");
        bizPhraseList.add("信用");
        bizPhraseCanEndList.add("交通");
        bizPhraseList.add("外卖");
        bizPhraseList.add("供应链");
        bizPhraseCanEndList.add("房产");
        bizPhraseList.add("会计");
        bizPhraseCanEndList.add("光电");
        bizPhraseList.add("商品");
        bizPhraseList.add("就业");
        bizPhraseList.add("经济");
        bizPhraseList.add("运动");
        bizPhraseList.add("职业");
        bizPhraseCanEndList.add("租赁");
        bizPhraseCanEndList.add("办公");
        bizPhraseList.add("研修");
        bizPhraseCanEndList.add("工贸");
        bizPhraseList.add("中药");
        bizPhraseCanEndList.add("出行");
        bizPhraseCanEndList.add("家具");
        bizPhraseCanEndList.add("机电");
        bizPhraseCanEndList.add("器械");
        bizPhraseList.add("市场");
        bizPhraseList.add("融资");
        bizPhraseCanEndList.add("娱乐");
        bizPhraseList.add("评级");
        bizPhraseCanEndList.add("图书");
        bizPhraseCanEndList.add("影业");
        bizPhraseCanEndList.add("公关");
        bizPhraseCanEndList.add("新媒体");
        bizPhraseList.add("事业");
        bizPhraseCanEndList.add("啤酒");
        bizPhraseCanEndList.add("服装");
        bizPhraseList.add("自动化");
        bizPhraseList.add("制造");
        bizPhraseList.add("产品");
        bizPhraseCanEndList.add("快递");
        bizPhraseCanEndList.add("美容");
        bizPhraseCanEndList.add("医学");
        bizPhraseCanEndList.add("猎头");
        bizPhraseCanEndList.add("货运");
        bizPhraseList.add("交易");
        bizPhraseList.add("消费");
        bizPhraseList.add("展览");
        bizPhraseCanEndList.add("化工");
        bizPhraseCanEndList.add("制药");
        bizPhraseList.add("住宅");
        bizPhraseCanEndList.add("时装");
        bizPhraseList.add("律师");
        bizPhraseList.add("检测");
        bizPhraseList.add("激光");
        bizPhraseList.add("派遣");
        bizPhraseList.add("翻译");
        bizPhraseCanEndList.add("建材");
        bizPhraseCanEndList.add("园林");
        bizPhraseCanEndList.add("贵金属");
        bizPhraseList.add("金属");
        bizPhraseCanEndList.add("俱乐部");
        bizPhraseCanEndList.add("科贸");
        bizPhraseList.add("控制");
        bizPhraseCanEndList.add("财务");
        bizPhraseCanEndList.add("电力");
        bizPhraseList.add("大米");
        bizPhraseList.add("学科");
        bizPhraseCanEndList.add("制冷");
        bizPhraseList.add("音乐");
        bizPhraseList.add("火柴");
        bizPhraseList.add("仪器");
        bizPhraseCanEndList.add("勘察");
        bizPhraseList.add("合作");
        bizPhraseList.add("机器人");
        bizPhraseList.add("节能");
        bizPhraseList.add("高科技");
        bizPhraseCanEndList.add("电气");
        bizPhraseList.add("设施");
        bizPhraseList.add("基础");
        bizPhraseList.add("装备");
        bizPhraseList.add("农产品");
        bizPhraseList.add("无线电");
        bizPhraseCanEndList.add("健身");
        bizPhraseCanEndList.add("器材");
        bizPhraseCanEndList.add("集成");
        bizPhraseCanEndList.add("担保");
        bizPhraseList.add("传感");
        bizPhraseList.add("注册");
        bizPhraseList.add("搜索");
        bizPhraseCanEndList.add("保健");
        bizPhraseList.add("平台");
        bizPhraseCanEndList.add("乳业");
        bizPhraseList.add("养老");
        bizPhraseCanEndList.add("石化");
        bizPhraseCanEndList.add("五金");
        bizPhraseCanEndList.add("进出口");
        bizPhraseList.add("广播");
        bizPhraseList.add("石油");
        bizPhraseList.add("联网");
        bizPhraseCanEndList.add("纺织品");
        bizPhraseCanEndList.add("家用");
        bizPhraseCanEndList.add("电商");
        bizPhraseCanEndList.add("牧业");
        bizPhraseCanEndList.add("酒业");
        bizPhraseCanEndList.add("鞋业");
        bizPhraseList.add("制品");
        bizPhraseList.add("专利");
        bizPhraseCanEndList.add("百货");
        bizPhraseList.add("房屋");
        bizPhraseCanEndList.add("装修");
        bizPhraseCanEndList.add("航空");
        bizPhraseCanEndList.add("化学");
        bizPhraseList.add("快捷");
        bizPhraseList.add("精密");
        bizPhraseList.add("运输");
        bizPhraseCanEndList.add("美发");
        bizPhraseList.add("电脑");
        bizPhraseList.add("交流");
        bizPhraseList.add("作业");
        bizPhraseList.add("地理");
        bizPhraseList.add("售房");
        bizPhraseList.add("视觉");
        bizPhraseList.add("老人");
        bizPhraseCanEndList.add("会所");
        bizPhraseCanEndList.add("摄影");
        bizPhraseList.add("交友");
        bizPhraseList.add("土地");
        bizPhraseList.add("日用品");
        bizPhraseList.add("安装");
        bizPhraseList.add("科学");
        bizPhraseList.add("全景");
        bizPhraseList.add("评测");
        bizPhraseCanEndList.add("照明");
        bizPhraseCanEndList.add("无线");
        bizPhraseCanEndList.add("电器");
        bizPhraseCanEndList.add("科技园");
        bizPhraseCanEndList.add("光学");
        bizPhraseCanEndList.add("专车");
        bizPhraseList.add("整合");
        bizPhraseCanEndList.add("不动产");
        bizPhraseCanEndList.add("监督");
        bizPhraseList.add("质量");
        bizPhraseList.add("规划");
        bizPhraseList.add("电动");
        bizPhraseList.add("业务");
        bizPhraseCanEndList.add("半导体");
        bizPhraseCanEndList.add("导航");
        bizPhraseCanEndList.add("理财");
        bizPhraseList.add("灌溉");
        bizPhraseList.add("节水");
        bizPhraseCanEndList.add("微电子");
        bizPhraseList.add("药品");
        bizPhraseCanEndList.add("电讯");
        bizPhraseCanEndList.add("交易所");
        bizPhraseList.add("仿真");
        bizPhraseCanEndList.add("测绘");
        bizPhraseList.add("项目");
        bizPhraseList.add("贷款");
        bizPhraseList.add("小额");
        bizPhraseList.add("分包");
        bizPhraseList.add("婚礼");
        bizPhraseCanEndList.add("会馆");
        bizPhraseList.add("文艺");
        bizPhraseCanEndList.add("红酒");
        bizPhraseCanEndList.add("电源");
        bizPhraseCanEndList.add("微生物");
        bizPhraseCanEndList.add("交互");
        bizPhraseList.add("手机");
        bizPhraseCanEndList.add("核能");
        bizPhraseCanEndList.add("陶瓷");
        bizPhraseList.add("音乐厅");
        bizPhraseCanEndList.add("母婴");
        bizPhraseList.add("公共");
        bizPhraseList.add("制作");
        bizPhraseCanEndList.add("农牧");
        bizPhraseList.add("金属");
        bizPhraseCanEndList.add("商行");
        bizPhraseList.add("显示");
        bizPhraseCanEndList.add("超市");
        bizPhraseCanEndList.add("宽带");
        bizPhraseCanEndList.add("消防");
        bizPhraseList.add("推广");
        bizPhraseCanEndList.add("皮具");
        bizPhraseCanEndList.add("茶业");
        bizPhraseCanEndList.add("门窗");
        bizPhraseList.add("实验");
        bizPhraseList.add("采购");
        bizPhraseList.add("会计师");
        bizPhraseList.add("招商");
        bizPhraseList.add("卫星");
        bizPhraseCanEndList.add("生态");
        bizPhraseList.add("传输");
        bizPhraseList.add("生化");
        bizPhraseCanEndList.add("购物");
        bizPhraseCanEndList.add("鲜食");
        bizPhraseList.add("深度");
        bizPhraseList.add("形象");
        bizPhraseCanEndList.add("装潢");
        bizPhraseList.add("程序化");
        bizPhraseList.add("配件");
        bizPhraseList.add("操盘");
        bizPhraseCanEndList.add("电机");
        bizPhraseList.add("胶粘剂");
        bizPhraseCanEndList.add("电工");
        bizPhraseCanEndList.add("厨卫");
        bizPhraseList.add("游乐");
        bizPhraseCanEndList.add("测控");
        bizPhraseList.add("视听");
        bizPhraseCanEndList.add("眼镜");
        bizPhraseCanEndList.add("基因");
        bizPhraseList.add("评估");
        bizPhraseList.add("防火");
        bizPhraseList.add("清真");
        bizPhraseCanEndList.add("木业");
        bizPhraseCanEndList.add("监测");
        bizPhraseList.add("部件");
        bizPhraseCanEndList.add("中医");
        bizPhraseCanEndList.add("仪表");
        bizPhraseCanEndList.add("财税");
        bizPhraseCanEndList.add("地质");
        bizPhraseList.add("美术");
        bizPhraseList.add("婚纱");
        bizPhraseCanEndList.add("光源");
        bizPhraseCanEndList.add("车行");
        bizPhraseCanEndList.add("典当");
        bizPhraseCanEndList.add("财经");
        bizPhraseCanEndList.add("零食");
        bizPhraseList.add("太空");
        bizPhraseList.add("舞蹈");
        bizPhraseList.add("人工");
        bizPhraseCanEndList.add("康复");
        bizPhraseCanEndList.add("保温");
        bizPhraseCanEndList.add("钢管");
        bizPhraseCanEndList.add("传动");
        bizPhraseList.add("配套");
        bizPhraseCanEndList.add("制衣");
        bizPhraseCanEndList.add("电动车");
        bizPhraseList.add("便携");
        bizPhraseCanEndList.add("监理");
        bizPhraseList.add("日光");
        bizPhraseCanEndList.add("整形");
        bizPhraseList.add("电路");
        bizPhraseList.add("对外");
        bizPhraseCanEndList.add("日化");
        bizPhraseCanEndList.add("公益");
        bizPhraseCanEndList.add("土产");
        bizPhraseCanEndList.add("卡通");
        bizPhraseList.add("信息化");
        bizPhraseCanEndList.add("玩具");
        bizPhraseCanEndList.add("科教");
        bizPhraseList.add("工业品");
        bizPhraseList.add("治理");
        bizPhraseList.add("货物");
        bizPhraseCanEndList.add("调味品");
        bizPhraseCanEndList.add("暖通");
        bizPhraseList.add("便利");
        bizPhraseCanEndList.add("空调");
        bizPhraseCanEndList.add("燃器具");
        bizPhraseList.add("技能");
        bizPhraseList.add("信誉");
        bizPhraseList.add("公寓");
        bizPhraseCanEndList.add("船舶");
        bizPhraseCanEndList.add("住房");
        bizPhraseList.add("种植");
        bizPhraseCanEndList.add("橡塑");
        bizPhraseCanEndList.add("数控");
        bizPhraseCanEndList.add("海运");
        bizPhraseCanEndList.add("电能");
        bizPhraseCanEndList.add("事务所");
        bizPhraseCanEndList.add("商旅");
        bizPhraseCanEndList.add("旅行");
        // After this merge bizReg covers all phrases, while canEndBizReg below covers only the
        // can-end group. Duplicates such as 金属, added twice, only repeat an alternative and do not
        // change what matches.
        bizPhraseList.addAll(bizPhraseCanEndList);
        String bizReg = "";
        for(String bizName : bizPhraseList){
            bizReg += bizName + "|";
        }
        // Each phrase was followed by a bar, so the last character is dropped to avoid an empty
        // alternative; this relies on the list being non-empty, which the literal adds above
        // guarantee.
        bizReg =  bizReg.substring(0,bizReg.length()-1);
        String areaReg = "";
        // Area names are joined into the alternation verbatim, so each one is read as regex syntax
        // rather than as quoted text.
        Set<String> areaSet = ChineseRegion.getInstance().getAreaSet();
        for(String area : areaSet){
            areaReg += area + "|";
        }
        // 中国 is appended last with no bar after it, so areaReg needs no trimming, even if the area
        // set is empty.
        areaReg += "中国";
        // 全称：[地域]名称[(括注)][修饰]业务词[(括注)][集团|控股|股份|有限责任|有限]公司
        String reg = "(((?:"+areaReg+")(?:县|市|省|自治区|自治州){0,1}){0,1}([0-9a-zA-Z\\u4e00-\\u9fa5]{2,8}?)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}([\\u4e00-\\u9fa5]{0,6})((?:"
                + bizReg + "){0,4})([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}((?:集团|控股|股份|有限责任|有限)*公司))(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // Group 1 is the whole name: an optional area with an optional 县/市/省/自治区/自治州, a lazy 2 to
        // 8 character core, an optional bracketed note, up to 6 Chinese modifier characters, up to
        // 4 business phrases, another optional note, then any run of 集团/控股/股份/有限责任/有限 ending in
        // 公司. A boundary must follow, but none is required before. For example, in 我在星海科技有限公司。 the
        // match starts at index 0: the core is 我在, the modifier is 星海科技有限, and 公司 is followed by
        // 。.
        patternFullName =  Pattern.compile(reg);

        String abbrReg = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])(((?:"+areaReg
                +")(?:县|市|省|自治区|自治州){0,1}){0,1}([0-9a-zA-Z\\u4e00-\\u9fa5]{2,12}?)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}"
                + "(科技|网络|控股|集团|股份|教育|商贸|金融|投资|电子|软件|实业|通信|通讯|中心|传媒|事务所|环球|寰球|酒店)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // Short form bounded on both sides by the text edge or a non-letter, non-digit, non-CJK
        // character, and ending in one of a fixed set of words (科技, 集团, 中心, 酒店 and others). For
        // example, ，星海科技， yields 星海科技, because the lazy core takes 星海 and 科技 closes the token.
        patternAbbreviation =  Pattern.compile(abbrReg);

        String firstAreaReg1 = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])(((?:"+areaReg+")(?:县|市|省|自治区|自治州){0,1})(?!("
                + areaReg +"))([0-9a-zA-Z\\u4e00-\\u9fa5]{2,6})([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}((?:"
                + bizReg + "){0,4})(网){0,1}([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // Requires a leading area, and the negative lookahead forbids a second area right after
        // it. A greedy 2 to 6 character core follows, with optional business phrases, an optional
        // 网 and optional notes, so any bounded token made of an area plus 2 to 6 characters can
        // match.
        patternFirstAreaAbbr1 =  Pattern.compile(firstAreaReg1);

        String firstAreaReg2 = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])(((?:"+areaReg
                +")(?:县|市|省|自治区|自治州){0,1}){1,2}([0-9a-zA-Z\\u4e00-\\u9fa5]{2,6}?)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}((?:"
                + bizReg + "){1,4})(网){0,1}([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // Allows one or two stacked areas with a lazy 2 to 6 character core, but requires at least
        // one business phrase, so it catches area-first names that the first variant rejects
        // because of its lookahead.
        patternFirstAreaAbbr2 =  Pattern.compile(firstAreaReg2);

        String canEndBizReg = "";
        for(String bizName : bizPhraseCanEndList){
            canEndBizReg += bizName + "|";
        }
        // Built the same way as bizReg but only from the can-end list, so the suffix pattern below
        // must finish on one of those phrases.
        canEndBizReg =  canEndBizReg.substring(0,canEndBizReg.length()-1);
        String bizSuffix = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])((?:[0-9a-zA-Z\\u4e00-\\u9fa5]{2,3}?)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}(?:"
                + bizReg +"){0,1}(" + canEndBizReg + ")([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // A bounded token with a 2 to 3 character lazy core, an optional note, at most one phrase
        // from the full list, then a required can-end phrase. For example, ，星海网络， matches with
        // core 星海 and 网络 as the closing phrase.
        patternBizSuffix =  Pattern.compile(bizSuffix);

        String abbrNet = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])((?:[0-9a-zA-Z\\u4e00-\\u9fa5]{2,8}?)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1}(?:"
                + bizReg +")(网)([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // A bounded token with a 2 to 8 character core and exactly one business phrase directly
        // followed by 网, for example ，星海科技网， giving 星海科技网.
        patternNetAbbreviation =  Pattern.compile(abbrNet);

        List<String> companyNameList = loadCompanyNameList();
        String companyNames = "";
        for(String companyName: companyNameList){
            companyNames += companyName + "|";
        }
        // If company.txt gives no usable entries the string is empty and substring(0, -1) throws,
        // which aborts construction of the singleton.
        companyNames =  companyNames.substring(0,companyNames.length()-1);
        String companyNameReg = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])(((?:"+areaReg+")(?:县|市|省|自治区|自治州){0,1}){0,1}(" + companyNames + ")([\\(|\uFF08][\\u4e00-\\u9fa5]{2,4}[\\)|\uFF09]){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5])";
        // The listed names are inserted as regex alternatives without quoting, and the pattern has
        // no case-insensitive flag. Because names are lowercased on load, Latin letters in them
        // match only lowercase text.
        patternCompanyName =  Pattern.compile(companyNameReg);
    }

    /**
     * Trims and lowercases each line from the resource, then drops lines of length 0 or 1 and
     * lines starting with #. The # check runs after trimming, so an indented # line is skipped
     * too. File order is kept, which is also the order of the regex alternatives.
     */
    private List<String> loadCompanyNameList(){
        List<String> lineList = ReadFileUtil.readLineFromResourceFile("company.txt");
        List<String> companyNameList = new ArrayList<String>();
        for(String line : lineList){
            String name = line.trim().toLowerCase();
            if(name.length()>1){
                if(!name.startsWith("#")){
                    companyNameList.add(name);
                }
            }
        }
        return companyNameList;
    }

    /**
     * Returns the span of group 1 for the first match at or after start, so the boundary
     * characters consumed around it are excluded; returns null when nothing matches.
     */
    private RecognitionResult parseAbbreviation(String text, int start) {
        Matcher matcher = patternAbbreviation.matcher(text);
        if (matcher.find(start)) {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }

    /**
     * Same span rule as the other helpers, applied to the 网-ending pattern.
     */
    private RecognitionResult parseAbbreviationNet(String text, int start) {
        Matcher matcher = patternNetAbbreviation.matcher(text);
        if (matcher.find(start)) {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }

    /**
     * Tries the single-area pattern first and uses the stacked-area pattern only when the first
     * finds no match at all.
     */
    private RecognitionResult parseFirstAreaAbbr(String text, int start) {
        Matcher matcher = patternFirstAreaAbbr1.matcher(text);
        if (matcher.find(start)) {
            String companyText = text.substring(matcher.start(1), matcher.end(1));
            // Spans ending in a school word or a job title are rejected. Because this returns null
            // directly, the stacked-area pattern is not tried for that text, even if it would
            // match elsewhere.
            if (companyText.endsWith("大学") || companyText.endsWith("学院") || companyText.endsWith("学校")) {
                return null;
            } else if (companyText.endsWith("经理") || companyText.endsWith("负责人") || companyText.endsWith("副总") || companyText.endsWith("主管")) {
                return null;
            }
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        // Reached only when patternFirstAreaAbbr1 found nothing from start; the same suffix
        // filters are applied.
        matcher = patternFirstAreaAbbr2.matcher(text);
        if (matcher.find(start)) {
            String companyText = text.substring(matcher.start(1), matcher.end(1));
            if (companyText.endsWith("大学") || companyText.endsWith("学院") || companyText.endsWith("学校")) {
                return null;
            } else if (companyText.endsWith("经理") || companyText.endsWith("负责人") || companyText.endsWith("副总") || companyText.endsWith("主管")) {
                return null;
            }
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }

    /**
     * Matches names from company.txt, optionally preceded by an area and followed by a bracketed
     * note, between boundaries.
     */
    private RecognitionResult parseCompanyName(String text, int start) {
        Matcher matcher = patternCompanyName.matcher(text);
        if (matcher.find(start)) {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }

    /**
     * Unlike the other helpers, this pattern has no leading boundary, so its span can begin
     * exactly at start even when start is past 0.
     */
    private RecognitionResult parseFullName(String text, int start) {
        Matcher matcher = patternFullName.matcher(text);
        if (matcher.find(start)) {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }

    /**
     * Has no start parameter and always searches from index 0, returning the first suffix-style
     * span in the whole text or null.
     */
    public RecognitionResult parseBizSuffix(String text) {
        Matcher matcher = patternBizSuffix.matcher(text);
        if (matcher.find(0)) {
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        return null;
    }

    /**
     * Returns the candidate whose span starts earliest at or after start, or null if all five
     * patterns fail. find(start) resets the matcher to the whole input, so ^ matches only at index
     * 0. For the four boundary-led patterns, a nonzero start is therefore matched through a
     * boundary character at or after start, and their span begins at least at start plus 1.
     */
    public RecognitionResult parse(String text, int start) {
        // Null or empty input returns null before any matcher is built.
        if (text == null || text.isEmpty()) {
            return null;
        }
        RecognitionResult result = null;
        RecognitionResult tryResult = null;
        // The full-name pattern is tried first, so it wins ties. A later candidate replaces the
        // current one only with a strictly smaller start.
        tryResult = parseFullName(text, start);
        // A span beginning exactly at start cannot be beaten, so it is returned without running
        // the remaining patterns.
        if (tryResult != null && tryResult.getStart() == start) {
            return tryResult;
        }
        // result is still null at this point, so any full-name hit simply becomes the current
        // candidate.
        if (tryResult != null) {
            if (result == null) {
                result = tryResult;
            } else if (tryResult.getStart() < result.getStart()) {
                result = tryResult;
            }
        }
        // For example, if the full-name hit starts at 10 and this one at 4, the area-first hit
        // becomes the candidate. If both start at 10, the full-name hit stays.
        tryResult = parseFirstAreaAbbr(text, start);
        if (tryResult != null && tryResult.getStart() == start) {
            return tryResult;
        }
        if (tryResult != null) {
            if (result == null) {
                result = tryResult;
            } else if (tryResult.getStart() < result.getStart()) {
                result = tryResult;
            }
        }
        tryResult = parseAbbreviation(text, start);
        if (tryResult != null && tryResult.getStart() == start) {
            return tryResult;
        }
        if (tryResult != null) {
            if (result == null) {
                result = tryResult;
            } else if (tryResult.getStart() < result.getStart()) {
                result = tryResult;
            }
        }
        tryResult = parseAbbreviationNet(text, start);
        if (tryResult != null && tryResult.getStart() == start) {
            return tryResult;
        }
        if (tryResult != null) {
            if (result == null) {
                result = tryResult;
            } else if (tryResult.getStart() < result.getStart()) {
                result = tryResult;
            }
        }
        tryResult = parseCompanyName(text, start);
        if (tryResult != null && tryResult.getStart() == start) {
            return tryResult;
        }
        if (tryResult != null) {
            // Same rule as the earlier blocks, written as one condition: take the list-name hit if
            // there is no candidate yet or if it starts strictly earlier.
            if (result == null || tryResult.getStart() < result.getStart()) {
                result = tryResult;
            }
        }
        // May be a span starting after start, or null when no pattern matched anywhere from start
        // onward.
        return result;
    }
}
