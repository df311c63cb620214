/*
 * Shared limits and string names kept as compile-time constants.
 */
package com.mirodor.classmate.yzyt.view;

public class CustomConstants {
    public static final int MAX_IMAGE_SIZE = 9;

    public static final int MAX_CONTENT_SIZE = 140;

    public static final int MAX_CONTENT_SIZE_DISCUSS = 70;

    public static final String APPLICATION_NAME = "myApp";

    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

    /**
     * Read here as ImageChooseTzActivity's default allowance and as the count at which
     * ImagePublishTZAdapter drops its add tile.
     */
    public static final int MAX_IMAGE_SIZE_TZ = 6;   //发布图片模块图片选择的张数
}
