package com.evterel.common.entity;

/**
 * Answer of CommonService.authentication; the app reads no field of it.
 */
public class AuthResult {
}
