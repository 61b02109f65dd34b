package com.didi.drouter.router;

/**
 * Stand-in for DRouter's route result under its plain name.
 */
public class Result extends k_2 {
}
