package com.cyritor.rosepetal.Models;

/**
 * A background theme: its drawable id, and the image name that the shared preferences store.
 */
public class Theme {

    private int imageId;
    private String imageName;

    public Theme(int imageId, String imageName) {
        this.imageId = imageId;
        this.imageName = imageName;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }
}
