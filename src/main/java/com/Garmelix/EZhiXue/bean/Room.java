/*
 * Room record with code, name, place, facility and subject, usable as an item in the pickerview
 * library's picker through IPickerViewData; toString leaves out flag.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class Room implements IPickerViewData {
    public String id;
    public String roomCode;
    public String roomName;
    public String roomPlace;
    public String roomFacility;
    public String subjectName;
    public String subjectId;

    public String flag;


    @Override
    public String toString() {
        return "Room{" +
                "id='" + id + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", roomName='" + roomName + '\'' +
                ", roomPlace='" + roomPlace + '\'' +
                ", roomFacility='" + roomFacility + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", subjectId='" + subjectId + '\'' +
                '}';
    }

    /**
     * Picker rows show roomName alone, so two rooms with the same name look alike in the picker.
     */
    @Override
    public String getPickerViewText() {
        return roomName;
    }
}
