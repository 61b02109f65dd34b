package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person a red packet is meant for alone.
 */
public class ExclusiveRedPacketPerson implements Serializable {
    public String avatarUrl;
    public String wbUseId;
    public String name;
}
