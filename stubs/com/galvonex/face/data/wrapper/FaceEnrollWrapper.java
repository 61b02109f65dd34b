package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * Stand-in for the face SDK's enrolment result (the face module can't be had here).
 */
public class FaceEnrollWrapper implements Serializable {
    public Object data;
}
