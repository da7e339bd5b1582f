/*
 * Declares an empty type with no fields or methods.
 */
package com.evterel.common.entity;

public class fullcoupon {

}
