/*
 * Keeps a serializable in-memory dictionary from phrase text to a bit mask of the PhraseFieldEnum
 * fields the phrase belongs to. inputPhraseOneField adds one field at a time. It creates the entry
 * the first time a text is seen and widens maxPhraseLen. get turns an entry into a new Phrase that
 * carries the text and the raw mask. Both methods share phraseMap, and nothing shown removes
 * entries.
 */
package com.cyrirex.starfish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhraseDict implements Serializable
{
    private static final long serialVersionUID = 2L;

    /**
     * Length in chars of the longest text inserted so far. It is raised only when a new key is
     * created and is never lowered.
     */
    private int maxPhraseLen = 0;

    private static class PhraseDictNode implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * Bit n set means the phrase is in the field whose getValue() is n. addField never sets
         * bit 0, because field values start at 1.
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

        public List<PhraseFieldEnum> getFieldEnumList()
        {
            // Fields start at bit 1, so bit 0 is shifted out first.
            long tempFields = this.fields >> 1;
            List<PhraseFieldEnum> phraseFieldEnumList = new ArrayList<PhraseFieldEnum>();

            // Walking the enum in declaration order lines up with bits 1, 2, 3 and so on, because
            // the values run from 1 to 7 in that order. For example, fields 6 (bits 1 and 2) gives
            // [MAJOR, COMPANY].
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

    private Map<String, PhraseDictNode> phraseMap = new HashMap<String, PhraseDictNode>();

    public void inputPhraseOneField(String phraseText, PhraseFieldEnum fieldEnum)
    {
        // A repeat call for the same text only ORs in the new bit, so adding the same field twice
        // changes nothing.
        PhraseDictNode phraseNode = phraseMap.get(phraseText);
        if (null != phraseNode)
        {
            phraseNode.addField(fieldEnum);
        }
        else
        {
            if (maxPhraseLen < phraseText.length())
            {
                maxPhraseLen = phraseText.length();
            }
            phraseNode = new PhraseDictNode();
            phraseNode.addField(fieldEnum);
            phraseMap.put(phraseText, phraseNode);
        }
    }

    public Phrase get(String phraseText)
    {
        Phrase phrase = null;

        // The text must match the stored key exactly; no case folding is done here.
        PhraseDictNode phraseNode = phraseMap.get(phraseText);
        // An unknown text gives null. Otherwise each call builds a new Phrase holding a copy of
        // the primitive mask, so changes to that Phrase do not reach the dictionary.
        if (null == phraseNode)
        {
            phrase = null;
        }
        else
        {
            phrase = new Phrase();
            phrase.setText(phraseText);
            phrase.setFields(phraseNode.getFields());
        }

        return phrase;
    }
    
    public int getMaxPhraseLen()
    {
        return maxPhraseLen;
    }
}
