/*
 * A picked image carried in Intent extras as part of a Serializable list, hence the fixed
 * serialVersionUID.
 */
package com.mirodor.classmate.yzyt.view;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = -7188270558443739436L;
    /** 图片的id */
    public String imageId;
    /** 图片的路径 */
    public String thumbnailPath;
    /** 图片的原始路径 */
    public String sourcePath;
    /** 图片是否被选中 */
    public boolean isSelected = false;

    public String remindIds = "";

}
