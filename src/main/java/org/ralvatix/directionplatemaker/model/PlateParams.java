package org.ralvatix.directionplatemaker.model;

/**
 * One train level: the colour resource of its pinyin bar, the string resource shown in the level
 * spinner, and the string resource of the level name written on the plate.
 */
public class PlateParams {
    private int colorRes;
    private int showingNameRes;
    private int nameRes;

    public PlateParams(int colorRes, int showingNameRes, int nameRes) {
        this.colorRes = colorRes;
        this.showingNameRes = showingNameRes;
        this.nameRes = nameRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getShowingNameRes() {
        return showingNameRes;
    }

    public void setShowingNameRes(int showingNameRes) {
        this.showingNameRes = showingNameRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }
}
