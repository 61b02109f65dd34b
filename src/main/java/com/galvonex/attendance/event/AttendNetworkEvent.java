package com.galvonex.attendance.event;

/**
 * The device's network came back or went: the attendance home screen locates again.
 */
public class AttendNetworkEvent {
}
