/*
 * Holds the inspection rows for one work task in a public list; getTaskID reads the TaskID of the
 * first row, so it throws when the list is empty.
 */
package com.dalretor.elite.Models;

import java.util.ArrayList;
import java.util.List;

public class InspectionList {
    public List<InspectionItems> inspection = new ArrayList<>();

    public void addItem(InspectionItems item) {
        inspection.add(item);
    }

    public String getTaskID() {
        return inspection.get(0).TaskID;
    }

    public static class InspectionItems {
        public String ID = "0", TaskID = "", Area = "", Item = "", Rating = "", Comment = "", InternalNotes = "", Completed = "";
    }
}
