/*
 * Plain mutable holder for one event: a name, start and end dates, a description and an id, all
 * kept as strings with no parsing or checks.
 */
package com.lorbedex.lockscreenos11.model;

public class EventModelObject {
    private String nameOfEvent;
    private String startDatesEvent;
    private String endDatesEvent;
    private String descriptionsEvent;
    private String idEvent;

    /**
     * Stores each argument as given; nulls are accepted and the dates are neither validated nor
     * compared, so an end before the start is kept.
     */
    public EventModelObject(String nameOfEvent, String startDatesEvent, String endDatesEvent, String descriptionsEvent, String idEvent) {
        this.nameOfEvent = nameOfEvent;
        this.startDatesEvent = startDatesEvent;
        this.endDatesEvent = endDatesEvent;
        this.descriptionsEvent = descriptionsEvent;
        this.idEvent = idEvent;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public EventModelObject() {
    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public String getStartDatesEvent() {
        return startDatesEvent;
    }

    public void setStartDatesEvent(String startDatesEvent) {
        this.startDatesEvent = startDatesEvent;
    }

    public String getEndDatesEvent() {
        return endDatesEvent;
    }

    public void setEndDatesEvent(String endDatesEvent) {
        this.endDatesEvent = endDatesEvent;
    }

    public String getDescriptionsEvent() {
        return descriptionsEvent;
    }

    public void setDescriptionsEvent(String descriptionsEvent) {
        this.descriptionsEvent = descriptionsEvent;
    }

    /**
     * The id is held as a string, and nothing here makes it unique.
     */
    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }
}
