/*
 * Holds one recognised plate text, its bounding box, a sighting count starting at zero and an
 * image string that callers fill in.
 */
package com.calrenix.autoscanner.scanner.detectors;

import android.graphics.Rect;

import java.io.Serializable;

public class VinPlateItem implements Serializable, Comparable<VinPlateItem> {
    public String vinPlate;
    public int count;
    public Rect rect;

    public String imageArray;

    public VinPlateItem(String vinPlate, Rect rect){
        // Spaces are stripped, so "AB 12 345" is stored as "AB12345".
        this.vinPlate = vinPlate.trim().replaceAll(" ", "");

        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }

    public String getVinPlate(){
        return this.vinPlate;
    }

    public int getCount() {
        return this.count;
    }

    public void increaseCount() {
        this.count++;
    }

    // Sorts by count, highest first
    @Override
    public int compareTo(VinPlateItem vinItem) {
        return Integer.compare(vinItem.count, this.count);
    }
}
