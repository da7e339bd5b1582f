package com.evterel.common.entity;

/**
 * Answer of CommonService.uploadPic; the app reads no field of it.
 */
public class Pic {
}
