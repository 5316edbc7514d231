// Stand-in: the interface of another app (the navigation app), only the members this project
// calls and implements; served by no registry.
package com.autonavi.amapauto.adapter;

interface IGetter {
    int getInt(int key);
    float getFloat(int key);
    boolean getBoolean(int key);
    String getString(int key);
    int[] getIntArray(int key);
    float[] getFloatArray(int key);
    boolean isSupport(int key);
}
