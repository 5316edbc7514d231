// Stand-in: the interface of another app (the navigation app), only the members this project
// calls and implements; served by no registry.
package com.autonavi.amapauto.adapter;

interface ISetter {
    void setString(int key, String value);
    void setIntArray(int key, in int[] values);
    void setInt(int key, int value);
    void setFloatArray(int key, in float[] values);
    void setFloat(int key, float value);
    void setBoolean(int key, boolean value);
    boolean isSupport(int key);
}
