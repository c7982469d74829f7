package com.eldavik.gmp.xsm.share;

/**
 * What is shared: title, text, image (a drawable id, a URL or a Bitmap) and the link.
 */
public class SocialShareBean {

    private String title;
    private String content;
    /**
     * The field is typed Object because the image can be a drawable id, a URL or a Bitmap, so the
     * share code must check its type.
     */
    private Object image;
    private String url;

    public SocialShareBean(String title, String content, Object image, String url) {
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Object getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
