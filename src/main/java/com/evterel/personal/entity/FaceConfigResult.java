package com.evterel.personal.entity;

/**
 * Answer of PersenalService.faceConfig; the app reads no field of it.
 */
public class FaceConfigResult {
}
