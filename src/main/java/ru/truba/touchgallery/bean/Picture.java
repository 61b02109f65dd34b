package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * A picture of the gallery that a page opens: its thumbnail, middle and original addresses, its
 * size and its content type.
 */
public class Picture implements Serializable {
    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public int size_pic;
    public String contentType;
}
