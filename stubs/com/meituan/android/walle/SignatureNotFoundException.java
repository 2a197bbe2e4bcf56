/*
 * Stand-in for Walle's com.meituan.android.walle.SignatureNotFoundException (Walle's channel
 * reader is not served by any package registry here). Thrown when a zip file has no APK Signing
 * Block.
 */
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
