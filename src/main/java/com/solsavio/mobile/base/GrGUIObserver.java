/*
 * Contract for GUI parts that broadcast data with notifyData and receive it in OnDataUpdate.
 */
package com.solsavio.mobile.base;

public interface GrGUIObserver {
    void notifyData(Object object);

    void OnDataUpdate(Object object);
}
