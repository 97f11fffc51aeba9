package com.weltelor.qicycle1;

/** A module that the other modules name as a field type only. */
public class prefs2 {
}
