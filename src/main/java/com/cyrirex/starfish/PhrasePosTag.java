/*
 * Holds one tagged phrase: its text, a part-of-speech tag, a frequency value, a start offset and a
 * field bit mask. In the mask, bit n marks the PhraseFieldEnum whose value is n.
 */
package com.cyrirex.starfish;

import java.util.ArrayList;
import java.util.List;

/**
 * 短语的词性
 */
public class PhrasePosTag
{
    private String text;
    private String posTag;
    private int freqLog;
    private long fields;
    private int start;

    public List<PhraseFieldEnum> getFieldEnumList()
    {
        List<PhraseFieldEnum> phraseFieldEnumList = new ArrayList<PhraseFieldEnum>();

        for (PhraseFieldEnum fieldEnum : PhraseFieldEnum.values())
        {
            // Tests each enum's own bit directly, so the list follows enum declaration order. For
            // example, fields 10 (bits 1 and 3) gives [MAJOR, POSITION].
            long tempFields = (this.fields >> fieldEnum.getValue());

            if ((tempFields & 0x01) != 0)
            {
                phraseFieldEnumList.add(fieldEnum);
            }
        }

        return phraseFieldEnumList;
    }
    
    public boolean isHasField(PhraseFieldEnum phraseFieldEnum)
    {
        if ((fields & (1 << phraseFieldEnum.getValue())) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Both field editors change the mask in place and return the new value, so a caller can store
     * it without a further getFields call.
     */
    public long removeField(PhraseFieldEnum phraseFieldEnum)
    {
        fields &= ~(1 << phraseFieldEnum.getValue());
        return fields;
    }
    
    public long addField(PhraseFieldEnum phraseFieldEnum)
    {
        fields |= (1 << phraseFieldEnum.getValue());
        return fields;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getPosTag()
    {
        return posTag;
    }

    public void setPosTag(String posTag)
    {
        this.posTag = posTag;
    }

    public int getFreqLog()
    {
        return freqLog;
    }

    public void setFreqLog(int freqLog)
    {
        this.freqLog = freqLog;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int start)
    {
        this.start = start;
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
