/*
 * Holds a text span, its start index and the fields it belongs to, stored as bits of a long
 * indexed by each PhraseFieldEnum value. addField sets a bit and isInField tests one;
 * getFieldEnumList decodes all set bits back into enum values in declaration order.
 */
package com.cyrirex.starfish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Phrase implements Serializable {
    private static final long serialVersionUID = 2L;

    private String text;
    private long fields;
    private int startIndex;



    public boolean isInField(PhraseFieldEnum fieldEnum) {
        // Tests the bit at the enum's value, e.g. value 3 tests mask 8.
        if ((fields & (1 << fieldEnum.getValue())) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void addField(PhraseFieldEnum fieldEnum) {
        fields = fields | (1 << fieldEnum.getValue());
    }


    public List<PhraseFieldEnum> getFieldEnumList() {
        List<PhraseFieldEnum> phraseFieldEnumList = new ArrayList<>();
        for (PhraseFieldEnum e : PhraseFieldEnum.values()) {
            // Shifts the wanted bit into position 0 so that masking with 1 reads it.
            long tempFields = fields >> e.getValue();
            if ((tempFields & 1) != 0) {
                phraseFieldEnumList.add(e);
            }
        }
        return phraseFieldEnumList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getFields() {
        return fields;
    }

    public void setFields(long fields) {
        this.fields = fields;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }


}
