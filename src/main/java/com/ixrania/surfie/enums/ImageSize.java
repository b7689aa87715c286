package com.ixrania.surfie.enums;

/**
 * The picture size the server is asked for, sent as its number ("imgSize").
 */
public enum ImageSize {
    SIZE_1(1);

    private final int imageSize;

    private ImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * @return the number sent to the server
     */
    public int getImageSize() {
        return imageSize;
    }
}
