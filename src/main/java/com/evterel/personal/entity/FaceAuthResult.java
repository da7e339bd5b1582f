package com.evterel.personal.entity;

/**
 * Answer of PersenalService.faceState; the app reads no field of it.
 */
public class FaceAuthResult {
}
