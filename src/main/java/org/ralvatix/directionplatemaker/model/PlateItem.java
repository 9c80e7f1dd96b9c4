package org.ralvatix.directionplatemaker.model;

/**
 * Plain holder for a code, title, description and url. Nothing is checked, so any field may be
 * null or 0.
 */
public class PlateItem {
    private int code;
    private String title;
    private String description;
    private String url;

    public int getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
