package com.tencent.tauth;

/** Stand-in for QQ sign-in (sign-in is not rebuilt here): the SDK only holds this type. */
public class Tencent {
}
