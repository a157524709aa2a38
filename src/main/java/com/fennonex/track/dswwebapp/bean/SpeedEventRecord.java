/*
 * Holds one speed event as text: start and end time, duration, distance, the limit, and the
 * maximum and average speeds reached, each with a getter and setter.
 */
package com.fennonex.track.dswwebapp.bean;

public class SpeedEventRecord {
    private String startTime;
    private String duration;
    /**
     * speedLimit and maxSpeed are stored independently; whether the limit was exceeded, for
     * example 95 against 80, is for the caller to decide after parsing both.
     */
    private String speedLimit;
    private String distance;
    private String maxSpeed;

    private String averageSpeed;
    private String endTime;

    public String getDistance() {
        return distance;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * setIndex, setNote and setRemark accept a value and keep nothing.
     */
    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

    public void setRemark(String remark)
    {}

}
