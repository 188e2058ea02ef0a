/*
 * Holds the ad part of the activate response: the image to show, how long to show it, and what
 * happens afterwards. Per the field comments, eventflag picks the action: 0 shows the picture and
 * exits, 1 follows url, and 2 opens a video, where videoType then picks between playing videoUrl
 * directly (1) and handing off to a third-party address (2). ActivateBean maps its "ad" key into
 * this type with Gson, which matches the remaining JSON keys to these field names, so renaming a
 * field silently stops it being filled.
 */
package com.galbenex.zuoyoutv.bean.httpresponse;

/**
 * ad
 */
public class ActivateAdBean {
    private String pic;//广告图片地址链接
    /**
     * A missing key leaves this at 0, so an absent eventflag falls into the show-and-exit case.
     */
    private int eventflag;//0:表示无任何事件，不跳转，显示图片后就退出 1:跳转到下面的URL链接 2:需要打开对应的视频
    private String url;// url链接
    /**
     * The unit is not fixed here, so the value must be read the same way the server sends it.
     */
    private int showtime;// 广告显示逗留时间
    private int videoType;//1:表示直接播放视频(假如该数据为1，那么直接播放videoUrl里面的视频) 2:表示第三方的视频地址（需要跳转第三方视频）
    private String videoUrl;
    private Content content;

    public String getPic() {
        return pic;
    }

    public int getEventflag() {
        return eventflag;
    }

    public String getUrl() {
        return url;
    }

    public int getShowtime() {
        return showtime;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Content getContent() {
        return content;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setEventflag(int eventflag) {
        this.eventflag = eventflag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    private class Content {
        private String url;
        private String background;
        private String phontopath;

        public String getBackground() {
            return background;
        }

        public String getPhontopath() {
            return phontopath;
        }

        public String getUrl() {
            return url;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setPhontopath(String phontopath) {
            this.phontopath = phontopath;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
