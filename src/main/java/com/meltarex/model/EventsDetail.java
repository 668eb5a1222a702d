/*
 * Holds one event row as strings, including the two map coordinates, each read back through its
 * own getter.
 */
package com.meltarex.model;

/**
 * Plain holder for one event row: where and when it takes place, and the map position.
 */
public class EventsDetail {
    String country, place, date, time, longitude, latitude;
    /**
     * Longitude comes before latitude in this constructor, while the event row's map link puts
     * latitude first, so swapping the two arguments moves the marker.
     */
    public EventsDetail(String country, String place, String date, String time, String longitude, String latitude) {
        this.country = country;
        this.place = place;
        this.date = date;
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public String getPlace() {
        return place;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
