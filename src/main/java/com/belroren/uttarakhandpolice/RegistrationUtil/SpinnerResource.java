package com.belroren.uttarakhandpolice.RegistrationUtil;

/**
 * One spinner entry: the name is shown, the value (an id or code) is what the forms send.
 */
public class SpinnerResource {
    String relationName;
    String relationValue;

    /**
     * The Lookup placeholder uses "" as its value, and the forms test for that as "not chosen".
     */
    public SpinnerResource(String relationName, String relationValue) {
        this.relationName = relationName;
        this.relationValue = relationValue;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getRelationValue() {
        return relationValue;
    }
}
