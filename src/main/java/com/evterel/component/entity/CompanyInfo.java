package com.evterel.component.entity;

/**
 * The operating company of the passenger's area (server answer, cached as "SP_COMPANY_INFO").
 */
public class CompanyInfo {
    public long id;
    public String city;
    public String area;
    public String cityCode;
    public String adCode;
    public double lat;
    public double lon;
    /** 1 opens the home list screen, anything else the home map screen. */
    public int modeType;
    public String telephone;
}
