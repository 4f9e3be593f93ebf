/*
 * Plain stand-in for the QQ share SDK's entry object (social share; no registry serves it).
 */
package com.tencent.tauth;

public class c {
}
