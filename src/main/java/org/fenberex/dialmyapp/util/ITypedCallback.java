/*
 * Single-method callback that receives a typed result once work finishes.
 */
package org.fenberex.dialmyapp.util;

public interface ITypedCallback<T> {
    void onSucceed(T result);
}
