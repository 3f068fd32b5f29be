/*
 * Holds one control light's display data, plus the expanded flag that the adapter reads to pick a
 * row layout.
 */
package com.evrirel.service.controllights;

import android.graphics.drawable.Drawable;

/**
 * Object that defines the instances in List of controllights.
 */
public class ControlLightObject {

    /** Name of controllight */
    public String name;
    /** Image of controllight */
    public Drawable drawable;
    /** Description of controllight */
    public String body;
    /** Index number */
    public int index;
    /** Bool that tells if this controllight should be displayed in expanded view */
    public boolean expanded;

    /**
     * Leaves every field unset, and the parser fills name, body, drawable and index one element at
     * a time.
     */
    public ControlLightObject(){

    }

    /**
     * Constructs object with given parameters.
     * @param name Name of controllight.
     * @param image Image of controllight.
     * @param body Desctription of controllight.
     */
    public ControlLightObject(String name, Drawable image, String body){
        this.name = name;
        this.drawable = image;
        this.body = body;
        // This constructor does not set index, so it stays 0.
        this.expanded = false;
    }
}
