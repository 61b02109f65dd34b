package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The workbench's top text (one entry a line) and image, to share.
 */
public class TopTextShareData {
    public String[] text;
    public String imageUrl;
}
