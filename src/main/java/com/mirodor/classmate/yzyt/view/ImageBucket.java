/*
 * Groups one folder's images with its name, a count and a selection flag.
 */
package com.mirodor.classmate.yzyt.view;

import java.util.List;

/**
 * 文件夹信息的JavaBean
 */
public class ImageBucket {
    public int count = 0;

    public String bucketName;

    public boolean selected = false;

    public List<ImageItem> imageList;
}
