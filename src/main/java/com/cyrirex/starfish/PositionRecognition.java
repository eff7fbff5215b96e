/*
 * Finds a job-title span in free text with one regular expression. The private constructor of the
 * eagerly created singleton returned by getInstance compiles it once. The constructor gathers
 * level prefixes, business words and career words, joins each list into an alternation with
 * collection2RegItems, and assembles the full pattern. parse runs a single search from a given
 * index and reports only the first match's title span as a RecognitionResult, so a sentence naming
 * several titles yields one span per call.
 */
package com.cyrirex.starfish;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 职位识别
 *
 * 一个句子中，可以存在多个职位。例如”兼任食堂厨师与保安“，”同时担任收银员、理货员等“
 * 但是结果只对一个职位负责。
 */
public class PositionRecognition
{
    /**
     * Compiled once in the constructor and only read afterwards. Each parse call makes its own
     * Matcher, since Pattern itself is immutable.
     */
    private Pattern patternFullName;
    /**
     * Built during class initialisation, so the pattern is compiled before the first getInstance
     * call returns.
     */
    private static PositionRecognition positionRecognition = new PositionRecognition();

    public static PositionRecognition getInstance()
    {
        return positionRecognition;
    }

    /**
     * The lists below are joined into alternations inside one pattern, so editing any list changes
     * which titles are found.
     */
    private PositionRecognition()
    {
        List<String> positionCareerSuffix = new ArrayList<String>();
        positionCareerSuffix.add("师");
        positionCareerSuffix.add("员");
        positionCareerSuffix.add("工");
        positionCareerSuffix.add("匠");
        // Optional level prefixes, allowed at most once at the start of a title.
        List<String> positionLevel = new ArrayList<String>();
        positionLevel.add("首席");
        positionLevel.add("资深");
        positionLevel.add("高级");
        // These words are appended to the career list below, so a bare word such as 开发 can also
        // end a title.
        List<String> positionBiz = new ArrayList<String>();
        positionBiz.add("设计");
        positionBiz.add("开发");
        positionBiz.add("研发");
        positionBiz.add("销售");
        positionBiz.add("收银");
        positionBiz.add("保洁");
        positionBiz.add("策划");
        positionBiz.add("运营");
        // Every match must end with one of these words. Repeated entries only repeat an
        // alternative and do not change what matches.
        List<String> positionCareer = new ArrayList<String>();
        positionCareer.add("实验员");
        positionCareer.add("经纪人");
        positionCareer.add("科学家");
        positionCareer.add("专家");
        positionCareer.add("负责人");
        positionCareer.add("工程师");
        positionCareer.add("助理");
        positionCareer.add("经理");
        positionCareer.add("专员");
        positionCareer.add("主管");
        positionCareer.add("总监");
        positionCareer.add("副总监");
        positionCareer.add("会计");
        positionCareer.add("代表");
        positionCareer.add("文员");
        positionCareer.add("会计师");
        positionCareer.add("秘书");
        positionCareer.add("顾问");
        positionCareer.add("主任");
        positionCareer.add("总经理");
        positionCareer.add("副总");
        positionCareer.add("副总经理");
        positionCareer.add("总裁");
        positionCareer.add("副总裁");
        positionCareer.add("出纳员");
        positionCareer.add("接待");
        positionCareer.add("前台");
        positionCareer.add("管理员");
        positionCareer.add("猎头");
        positionCareer.add("司机");
        positionCareer.add("客服");
        positionCareer.add("设计师");
        positionCareer.add("培训师");
        positionCareer.add("讲师");
        positionCareer.add("教师");
        positionCareer.add("执行官");
        positionCareer.add("ceo");
        positionCareer.add("实习生");
        positionCareer.add("店长");
        positionCareer.add("负责人");
        positionCareer.add("施工员");
        positionCareer.add("干部");
        positionCareer.add("研发员");
        positionCareer.add("营业员");
        positionCareer.add("导购员");
        positionCareer.add("店员");
        positionCareer.add("培训生");
        positionCareer.add("coo");
        positionCareer.add("运营官");
        positionCareer.add("检验员");
        positionCareer.add("检测员");
        positionCareer.add("分析员");
        positionCareer.add("cfo");
        positionCareer.add("分析师");
        positionCareer.add("技术员");
        positionCareer.add("原画师");
        positionCareer.add("研究员");
        positionCareer.add("摄影师");
        positionCareer.add("摄像师");
        positionCareer.add("律师");
        positionCareer.add("咨询员");
        positionCareer.add("录入员");
        positionCareer.add("cto");
        positionCareer.add("cio");
        positionCareer.add("厂长");
        positionCareer.add("统计员");
        positionCareer.add("总工");
        positionCareer.add("校长");
        positionCareer.add("操作工");
        positionCareer.add("组长");
        positionCareer.add("兼职");
        positionCareer.add("代理人");
        positionCareer.add("护士");
        positionCareer.add("助教");
        positionCareer.add("审核员");
        positionCareer.add("操盘手");
        positionCareer.add("收银员");
        positionCareer.add("记者");
        positionCareer.add("电工");
        positionCareer.add("演员");
        positionCareer.add("模特");
        positionCareer.add("速递员");
        positionCareer.add("快递员");
        positionCareer.add("医生");
        positionCareer.add("主持人");
        positionCareer.add("司仪");
        positionCareer.add("行长");
        positionCareer.add("制图员");
        positionCareer.add("总编");
        positionCareer.add("评估师");
        positionCareer.add("机修工");
        positionCareer.add("服务员");
        positionCareer.add("单证员");
        positionCareer.add("编剧");
        positionCareer.add("作家");
        positionCareer.add("厨师");
        positionCareer.add("领班");
        positionCareer.add("报关员");
        positionCareer.add("化妆师");
        positionCareer.add("合伙人");
        positionCareer.add("药剂师");
        positionCareer.add("柜员");
        positionCareer.add("造型师");
        positionCareer.add("板金工");
        positionCareer.add("钳工");
        positionCareer.add("业务员");
        positionCareer.add("保安");
        positionCareer.add("调酒师");
        positionCareer.add("茶艺师");
        positionCareer.add("队长");
        positionCareer.add("导游");
        positionCareer.add("公务员");
        positionCareer.add("理货员");
        positionCareer.add("调研员");
        positionCareer.add("教练");
        positionCareer.add("面点师");
        positionCareer.add("焊工");
        positionCareer.add("电焊工");
        positionCareer.add("咨询师");
        positionCareer.add("干事");
        positionCareer.add("促销员");
        positionCareer.add("医师");
        positionCareer.add("老师");
        positionCareer.add("协调员");
        positionCareer.add("农艺师");
        positionCareer.add("叉车工");
        positionCareer.add("组装工");
        positionCareer.add("电梯工");
        positionCareer.add("空调工");
        positionCareer.add("防损员");
        positionCareer.add("主播");
        positionCareer.add("社工");
        positionCareer.add("工作者");
        positionCareer.add("总工程师");
        positionCareer.add("营养师");
        positionCareer.add("美甲师");
        positionCareer.add("美容师");
        positionCareer.add("家教");
        positionCareer.add("冲床工");
        positionCareer.add("车床工");
        positionCareer.add("技师");
        positionCareer.add("投资者");
        positionCareer.add("主厨");
        positionCareer.add("学徒工");
        positionCareer.add("模具工");
        positionCareer.add("工艺师");
        positionCareer.add("护士长");
        positionCareer.add("畜牧师");
        positionCareer.add("院长");
        positionCareer.add("规划师");
        positionCareer.add("学徒");
        positionCareer.add("油漆工");
        positionCareer.add("水工");
        positionCareer.add("木工");
        positionCareer.add("西点师");
        positionCareer.add("搬运工");
        positionCareer.add("理疗师");
        positionCareer.add("验光师");
        positionCareer.add("包装工");
        positionCareer.add("板师");
        positionCareer.add("纸样师");
        positionCareer.add("万能工");
        positionCareer.add("精算师");
        positionCareer.add("志愿者");
        positionCareer.add("义工");
        positionCareer.add("保姆");
        positionCareer.add("配音员");
        positionCareer.add("厨工");
        positionCareer.add("收银员");
        positionCareer.add("麻醉师");
        positionCareer.add("送餐员");
        positionCareer.add("预定员");
        positionCareer.add("样衣工");
        positionCareer.add("代驾");
        positionCareer.add("门卫");
        positionCareer.add("教授");
        positionCareer.add("化验师");
        positionCareer.add("缝纫工");
        positionCareer.add("兽医");
        positionCareer.add("线路工");
        positionCareer.add("仪表工");
        positionCareer.add("安检员");
        positionCareer.add("调色员");
        positionCareer.add("发型师");
        positionCareer.add("灯光师");
        positionCareer.add("杂工");
        positionCareer.add("车工");
        positionCareer.add("机长");
        positionCareer.add("工作员");
        positionCareer.add("传菜员");
        positionCareer.add("操作员");
        positionCareer.add("瓦工");
        positionCareer.add("救生员");
        positionCareer.add("拍卖师");
        positionCareer.add("挡车工");
        positionCareer.add("保洁员");
        // Appended after the career words, so they come last in the alternation.
        positionCareer.addAll(positionBiz);
        // Items are inserted without escaping, so each one is read as regex syntax. The current
        // words are plain letters and CJK characters.
        String regCareer = collection2RegItems(positionCareer);
        String levelReg = collection2RegItems(positionLevel);
        // Group 1 is the title. It has an optional level, then up to 16 units, then a career word,
        // then at most one bracketed suffix of up to 10 units. A unit is 1 to 4 ASCII word
        // characters, one of 、/()（）&.#, or one CJK character. The outer groups require the title
        // to sit at the text edge or next to a character that is not an ASCII letter, digit or CJK
        // character, and a closing bracket right after the title is not accepted as its end. For
        // example, in "，高级java开发工程师，" the units take too much and back off until 工程师 matches
        // before the final comma, so group 1 is 高级java开发工程师.
        String reg = "(?:^|[^0-9a-zA-Z\\u4e00-\\u9fa5])((?:" + levelReg + "){0,1}(([\\w]{1,4})|([、/\\(（\\)）&\\.#])|([\\u4e00-\\u9fa5]{1})){0,16}(" + regCareer + ")(([\\(（])(([\\w、/&\\.#]{1,4})|([\\u4e00-\\u9fa5]{1})){0,10}([\\)）])){0,1})(?:$|[^0-9a-zA-Z\\u4e00-\\u9fa5\\)）])";
        patternFullName = Pattern.compile(reg);
    }

    // item 之间以 | 连接
    private String collection2RegItems(Collection<String> collection)
    {
        // Joins the items with '|' and then drops the trailing one. For example, [首席, 资深, 高级]
        // gives "首席|资深|高级", and an empty collection gives "".
        String regItems = "";
        for (String item : collection)
        {
            regItems += (item + "|");
        }
        if (regItems.length() > 0)
        {
            return regItems.substring(0, regItems.length() - 1);
        }
        return "";
    }

    /**
     * start must lie between 0 and text.length(), or Matcher.find throws
     * IndexOutOfBoundsException. A null text fails when the matcher is built rather than returning
     * null.
     */
    RecognitionResult parse(String text, int start)
    {
        Matcher matcher = patternFullName.matcher(text);
        // find(start) resets the matcher and never begins a match before start, and ^ matches only
        // at index 0. A title that begins exactly at a nonzero start is therefore not matched
        // there, because its leading separator would have to lie at or after start. Because CJK
        // characters are not boundaries, a title inside a run of Chinese text reaches back to the
        // start of that run: "兼任食堂厨师与保安" gives the whole string.
        if (matcher.find(start))
        {
            // Group 1 offsets leave out the boundary characters and are indices into the whole
            // text, not relative to start.
            return new RecognitionResult(matcher.start(1), matcher.end(1));
        }
        // null means no title was found from start onward.
        return null;
    }
}
