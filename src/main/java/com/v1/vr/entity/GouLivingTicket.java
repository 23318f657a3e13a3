/*
 * Declares a type with no fields or methods of its own.
 */
package com.v1.vr.entity;

public class GouLivingTicket {

}
