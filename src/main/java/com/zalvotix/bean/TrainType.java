/*
 * Node of a training category tree: each TrainType has an id, a name and a list of child TrainType
 * nodes. The list is stored as given and stays null wherever setList is not called.
 */
package com.zalvotix.bean;

import java.util.List;

public class TrainType {
    private List<TrainType> list;
    private String trainId;
    private String trainName;

    public List<TrainType> getList() {
        return list;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setList(List<TrainType> list) {
        this.list = list;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }
}
