package com.galvonex.mediapicker.bean;

import java.io.Serializable;

/**
 * A picked media file (image or video) as the picker's folders list them.
 */
public class BMediaFile implements Serializable {
}
