/*
 * Checks field dictionaries: loading a phrase-to-field-mask file, merging fields in PhraseDict,
 * and looking up PhraseFieldEnum by name.
 */
package com.cyrirex.starfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PhraseFieldDictTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content as UTF-8 to a new temporary file and returns its path.
     */
    private String dictFile(String content) throws IOException
    {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void loadDictFromSourceKeysLowercasedPhrasesOfTwoOrMoreChars() throws IOException
    {
        // Keys are lowercased, so Java becomes java. Extra spaces and a third column are
        // tolerated. 师 is dropped as a single character, and the blank line and 工程师 with no mask
        // do not become entries, which leaves 2 keys. Mask 32 maps to COMPUTER_SKILL.
        Map<String, PhraseFieldDict.PhraseDictNode> map = PhraseFieldDict.loadDictFromSource(
                dictFile("Java 32\n数据库  32 extra\n师 8\n\n工程师\n"));
        assertEquals(2, map.size());
        assertEquals(32, map.get("java").getFields());
        assertEquals(32, map.get("数据库").getFields());
        assertEquals(Arrays.asList(PhraseFieldEnum.COMPUTER_SKILL), map.get("数据库").getFieldEnumList());
        assertFalse(map.containsKey("师"));
    }

    @Test
    public void loadDictFromSourceFailsWhole() throws IOException
    {
        // One unparsable mask makes the whole load return null, and so does a missing file.
        assertNull(PhraseFieldDict.loadDictFromSource(dictFile("java 32\n数据库 x\n")));
        // 单字短语也先解析掩码
        assertNull(PhraseFieldDict.loadDictFromSource(dictFile("java 32\n师 x\n")));
        assertNull(PhraseFieldDict.loadDictFromSource(new File(folder.getRoot(), "missing.txt").getPath()));
    }

    @Test
    public void phraseDictMergesFieldsOfOnePhrase()
    {
        PhraseDict phraseDict = new PhraseDict();
        phraseDict.inputPhraseOneField("计算机", PhraseFieldEnum.MAJOR);
        phraseDict.inputPhraseOneField("计算机", PhraseFieldEnum.COMPUTER_SKILL);
        phraseDict.inputPhraseOneField("java", PhraseFieldEnum.COMPUTER_SKILL);
        Phrase phrase = phraseDict.get("计算机");
        // Adding the same phrase twice ORs its field bits and lists both enums.
        assertEquals(PhraseFieldEnum.MAJOR.asFields() | PhraseFieldEnum.COMPUTER_SKILL.asFields(), phrase.getFields());
        assertEquals(2, phrase.getFieldEnumList().size());
        // The longest phrase, java, sets the maximum length to 4. Lookup is case-sensitive, so
        // JAVA is not found.
        assertEquals(4, phraseDict.getMaxPhraseLen());
        assertNull(phraseDict.get("JAVA"));
    }

    @Test
    public void phraseFieldEnumValueOfName()
    {
        // valueOfName matches the lowercase name exactly. SCHOOL is bit value 64.
        assertSame(PhraseFieldEnum.SCHOOL, PhraseFieldEnum.valueOfName("school"));
        assertNull(PhraseFieldEnum.valueOfName("School"));
        assertEquals(64, PhraseFieldEnum.SCHOOL.asFields());
    }
}
