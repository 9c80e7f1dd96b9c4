package org.ralvatix.directionplatemaker.model;

/**
 * Plain holder for a welcome picture: its image resource, file name, author and place. Nothing is
 * checked, so any field may be null or 0.
 */
public class PlateItem {
    private int imageRes;
    private String fileName;
    private String author;
    private String place;

    public int getImageRes() {
        return imageRes;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlace() {
        return place;
    }
}
