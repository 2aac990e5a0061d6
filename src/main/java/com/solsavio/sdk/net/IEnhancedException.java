/*
 * Describes an exception's origin class and method, code, cause and removable data object.
 */
package com.solsavio.sdk.net;

public interface IEnhancedException {
    String getOriginClass();

    String getOriginMethod();

    String getCode();

    Exception getCausalException();

    Object getDataObject();

    void removeDataObject();
}
