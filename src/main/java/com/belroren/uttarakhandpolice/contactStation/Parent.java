package com.belroren.uttarakhandpolice.contactStation;

/**
 * A contact group of ImportantContactActivity; the activity only declares a list of these.
 */
public class Parent {
}
