/*
 * Joins the command-line arguments into one text, loads the dictionaries from the dict directory,
 * parses that text as a job description and prints each extracted field. It then prints the
 * segmentation of the same text, with each phrase followed by its start offset. The one Segment is
 * used by both the parse and the segmentation, and the factory is uninitialised only after both
 * are done.
 */
import com.cyrirex.starfish.JobDescription;
import com.cyrirex.starfish.Phrase;
import com.cyrirex.starfish.Segment;
import com.cyrirex.starfish.SegmentFactory;

/**
 * 示例：解析命令行给出的岗位描述，打印提取结果和分词结果
 */
public class JobDescriptionExample
{
    public static void main(String[] args)
    {
        String text = String.join(" ", args);
        SegmentFactory segmentFactory = new SegmentFactory();
        // init returns false when the dictionary files cannot be loaded, and the program exits
        // with status 1 before any Segment is requested.
        if (!segmentFactory.init("dict"))
        {
            System.err.println("词典加载失败: dict/");
            System.exit(1);
        }
        Segment segment = segmentFactory.createSegment(null);

        JobDescription jobDescription = new JobDescription();
        jobDescription.parse(text, segment);
        System.out.println("性别: " + jobDescription.getSex());
        System.out.println("年龄: " + jobDescription.getAgeRangeFrom() + " - " + jobDescription.getAgeRangeTo());
        System.out.println("学历: " + jobDescription.getEducationDegree());
        System.out.println("学校类型: " + jobDescription.getSchoolType());
        System.out.println("工作年限: " + jobDescription.getWorkYearRangeFrom() + " - " + jobDescription.getWorkYearRangeTo());
        System.out.println("专业: " + jobDescription.getMajor());
        System.out.println("关键词: " + jobDescription.getKeywordsText());
        System.out.println("职位: " + jobDescription.getPositionTextList());
        System.out.println("行业: " + jobDescription.getIndustryTextList());
        System.out.println("学校: " + jobDescription.getSchoolTextList());
        System.out.println("公司: " + jobDescription.getCompanyTextList());

        StringBuilder phrases = new StringBuilder();
        for (Phrase phrase : segment.segmentText(text))
        {
            // Each phrase prints as text@start, for example java@10, and phrases are separated by
            // one space.
            phrases.append(phrase.getText()).append('@').append(phrase.getStartIndex()).append(' ');
        }
        System.out.println("分词: " + phrases.toString().trim());
        // After unInit the factory no longer hands out segments, so this stays the last call.
        segmentFactory.unInit();
    }
}
