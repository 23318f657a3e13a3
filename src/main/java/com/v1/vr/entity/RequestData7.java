package com.v1.vr.entity;

/**
 * Result of the live application, the real-name certification and the word filter. It is a
 * RequestData, since the live application's caller reads it as one; its body is
 * RequestData.BodyEntity, whose str holds the filtered text.
 */
public class RequestData7 extends RequestData {
}
