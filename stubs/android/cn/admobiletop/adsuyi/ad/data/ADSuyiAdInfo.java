// Stand-in for the ADSuyi ad SDK: an ad shown (the stand-in never shows one).
package cn.admobiletop.adsuyi.ad.data;

public class ADSuyiAdInfo {
}
