package com.evterel.common.entity;

/**
 * Home advertisement from CommonService.getAdvInfo. displayPosition: 1 banner, 2 pop-up, 3 both.
 * Sorted by sort, ascending.
 */
public class AdvInfo implements Comparable<AdvInfo> {
    public String advertisementImg;
    public String urlAddress;
    public int sort;
    public int displayPosition;

    @Override
    public int compareTo(AdvInfo o) {
        return Integer.compare(sort, o.sort);
    }
}
