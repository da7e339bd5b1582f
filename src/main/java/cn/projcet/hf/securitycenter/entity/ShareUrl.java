package cn.projcet.hf.securitycenter.entity;

/**
 * The share link the server hands out (CommonService.getUrl): the page and the text that goes with it.
 */
public class ShareUrl {
    public String url;
    public String title;
    public String content;
}
