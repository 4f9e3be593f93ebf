/*
 * Plain stand-in for the QQ share SDK's error (social share; no registry serves it).
 */
package com.tencent.tauth;

/**
 * Empty here; the QQ SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
