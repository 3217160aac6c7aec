// Stand-in for the Tencent X5 web view (com.tencent.smtt.export.external.interfaces): the answer to a
// page's request for the device location.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
