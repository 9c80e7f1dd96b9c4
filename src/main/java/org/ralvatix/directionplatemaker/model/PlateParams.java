package org.ralvatix.directionplatemaker.model;

/**
 * Position offsets and rotation for a plate, held as plain ints. A new instance has all three at
 * 0.
 */
public class PlateParams {
    private int xOffset;
    private int yOffset;
    private int rotation;

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
