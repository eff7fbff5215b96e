/*
 * Reads a plain-text dictionary file in which each line holds a phrase and a decimal field bit
 * mask, and builds a map from phrase to a node holding that mask. The nodes use the same bit
 * scheme as PhraseFieldEnum: bit n marks the field whose value is n. loadDictFromSource is the
 * entry point and calls string2Fields for each line. Callers can query or edit the returned nodes
 * through isInField, addField, removeField and getFieldEnumList.
 */
package com.cyrirex.starfish;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhraseFieldDict
{
    public static class PhraseDictNode implements Serializable
    {
        private static final long serialVersionUID = 74793889761357552L;
        /**
         * Bit mask of field values; for example, 16 is bit 4, which is INDUSTRY.
         */
        private long fields;

        public boolean isInField(PhraseFieldEnum fieldEnum)
        {
            if ((fields & (1 << fieldEnum.getValue())) != 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public void addField(PhraseFieldEnum fieldEnum)
        {
            fields |= (1 << fieldEnum.getValue());
        }

        public void removeField(PhraseFieldEnum fieldEnum)
        {
            // Clears only that field's bit and leaves the others. Clearing a field that is not set
            // changes nothing.
            fields &= ~(1 << fieldEnum.getValue());
        }

        public List<PhraseFieldEnum> getFieldEnumList()
        {
            // Fields start at bit 1, so bit 0 is shifted out first.
            long tempFields = this.fields >> 1;
            List<PhraseFieldEnum> phraseFieldEnumList = new ArrayList<PhraseFieldEnum>();

            // After bit 0 is dropped, the values 1 to 7 in declaration order map to bits 1 to 7,
            // so the list follows enum order.
            for (PhraseFieldEnum fieldEnum : PhraseFieldEnum.values())
            {
                if ((tempFields & 0x01) != 0)
                {
                    if (fieldEnum != null)
                    {
                        phraseFieldEnumList.add(fieldEnum);
                    }
                }
                tempFields >>= 1;
            }

            return phraseFieldEnumList;
        }

        public long getFields()
        {
            return fields;
        }

        public void setFields(long fields)
        {
            this.fields = fields;
        }

    }

    /**
     * Parses a decimal mask. A non-numeric string makes Long.parseLong throw
     * NumberFormatException, which loadDictFromSource turns into a null result.
     */
    protected static long string2Fields(String fieldNumString)
    {
        Long fields = Long.parseLong(fieldNumString);
        if (fields == null)
        {
            return 0;
        }

        return fields;
    }

    public static Map<String, PhraseDictNode> loadDictFromSource(String srcFile)
    {
        BufferedReader br = null;
        Map<String, PhraseDictNode> phraseFieldMap = new HashMap<String, PhraseDictNode>();

        try
        {
            FileInputStream fis = new FileInputStream(srcFile);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);

            String line = null;
            while ((line = br.readLine()) != null)
            {
                // Splits only on runs of plain spaces, so a tab stays inside a token. A line such
                // as "java开发 16" gives the phrase "java开发" and the mask 16.
                String[] strArray = line.split("[ ]+");
                // Blank lines and lines without a mask are skipped; any tokens past the second are
                // ignored.
                if (strArray.length < 2)
                {
                    continue;
                }
                long fields = string2Fields(strArray[1]);

                // One-character phrases are dropped.
                if (strArray.length > 0 && strArray[0].length() > 1)
                {
                    PhraseDictNode phrase = phraseFieldMap.get(strArray[0]);
                    // When the exact token is already a key, this line's mask replaces the stored
                    // one instead of being merged with it.
                    if (phrase != null)
                    {
                        phrase.setFields(fields);
                    }
                    else
                    {
                        phrase = new PhraseDictNode();
                        phrase.setFields(fields);
                        // Keys are stored lower-cased, so lookups into the returned map need
                        // lower-case text.
                        phraseFieldMap.put(strArray[0].toLowerCase(), phrase);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file or a bad number, discards everything read so far
            // and returns null rather than a partial map.
            return null;
        }
        finally
        {
            // br is still null if opening the file failed. Errors from close are ignored so they
            // cannot replace the result.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        return phraseFieldMap;
    }
}
