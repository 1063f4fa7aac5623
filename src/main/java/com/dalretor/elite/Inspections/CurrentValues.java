package com.dalretor.elite.Inspections;

/**
 * The stored rating and comment of one item, as DBUtilities.getItemValues fills them. A condition
 * of 0 means the item has no rating yet.
 */
public class CurrentValues {
    public int condition = 0;
    public String comment = "";
}
