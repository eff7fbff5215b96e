/*
 * Lists the field categories a phrase can belong to, each with a bit position and a lower-case
 * name.
 */
package com.cyrirex.starfish;

public enum PhraseFieldEnum
{
    /**
     * Values 1 to 7 are bit positions in the dictionaries' field masks; bit 0 is left unused.
     */
    MAJOR(1, "major"), 
    COMPANY(2, "company"), 
    POSITION(3, "position"), 
    INDUSTRY(4, "industry"), 
    COMPUTER_SKILL(5, "computer_skill"), 
    SCHOOL(6, "school"), 
    AREA(7, "area");

    private final int value;
    private final String name;

    PhraseFieldEnum(int value, String name)
    {
        this.value = value;
        this.name = name;
    }
    
    /**
     * Linear, case-sensitive search on the name; returns null when nothing matches.
     */
    public static PhraseFieldEnum valueOfName(String name)
    {
        for (PhraseFieldEnum phraseGroupEnum : values())
        {
            if (name.equals(phraseGroupEnum.getName()))
            {
                return phraseGroupEnum;
            }
        }
        return null;
    }

    public long asFields()
    {
        // Uses a long shift; for example, AREA gives 1L << 7 = 128.
        return 1L << value;
    }

    public int getValue()
    {
        return this.value;
    }
    
    public String getName()
    {
        return this.name;
    }
}
