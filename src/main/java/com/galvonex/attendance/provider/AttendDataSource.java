/*
 * A class with no members; AttendStateCalculator stores an instance of it but calls nothing on it.
 */
package com.galvonex.attendance.provider;

public class AttendDataSource {
    
    
}
