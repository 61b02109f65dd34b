package com.galvonex.utils;

/** The kinds of files the app tells apart. */
public enum YZJFileType {
    AUDIO, EXCEL, IMAGE, PDF, PPT, TEXT, VIDEO, WORD, ZIP, OTHER
}
