// Stand-in: the interface of another app (the navigation app), only the members this project
// calls and implements; served by no registry.
package com.autonavi.amapauto.adapter;

import com.autonavi.amapauto.adapter.IGetter;
import com.autonavi.amapauto.adapter.ISetter;

interface IAmapAutoService {
    void setAutoGetter(IGetter getter);
    void setAutoSetter(ISetter setter);
    void notifyValueChanged(int key);
}
